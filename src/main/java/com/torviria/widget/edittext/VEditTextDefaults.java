/*
 * Declares an empty final class with no fields or methods.
 */
package com.torviria.widget.edittext;

public final class VEditTextDefaults {
}
