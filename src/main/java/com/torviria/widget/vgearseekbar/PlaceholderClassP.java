/*
 * Declares an empty public final class that has no members of its own.
 */
package com.torviria.widget.vgearseekbar;

public final class PlaceholderClassP {
}
