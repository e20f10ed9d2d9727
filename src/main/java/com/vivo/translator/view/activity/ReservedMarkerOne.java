/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.vivo.translator.view.activity;

public final class ReservedMarkerOne {
}
