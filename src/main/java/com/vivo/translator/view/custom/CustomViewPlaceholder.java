/*
 * Empty final class with no members, state or behavior.
 */
package com.vivo.translator.view.custom;

public final class CustomViewPlaceholder {
}
