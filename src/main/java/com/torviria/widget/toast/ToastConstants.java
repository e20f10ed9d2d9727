/*
 * Declares an empty final class with no fields or methods.
 */
package com.torviria.widget.toast;

public final class ToastConstants {
}
