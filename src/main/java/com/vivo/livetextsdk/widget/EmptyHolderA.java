/*
 * Declares an empty final class with no fields or behavior.
 */
package com.vivo.livetextsdk.widget;

public final class EmptyHolderA {
}
