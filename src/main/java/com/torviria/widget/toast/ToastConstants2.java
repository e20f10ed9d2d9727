/*
 * Final class with no constants, fields, constructors or methods declared.
 */
package com.torviria.widget.toast;

public final class ToastConstants2 {
}
