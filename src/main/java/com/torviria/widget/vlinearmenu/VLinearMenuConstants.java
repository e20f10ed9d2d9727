/*
 * Final class with no members, so it defines no constants.
 */
package com.torviria.widget.vlinearmenu;

public final class VLinearMenuConstants {
}
