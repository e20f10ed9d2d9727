/*
 * Declares an empty final class; it has no fields or methods.
 */
package com.vivo.livetextsdk.utils;

public final class UtilMarkerF {
}
