/*
 * Declares an empty final class with no members.
 */
package com.torviria.widget.toast;

public final class ToastUtils2 {
}
