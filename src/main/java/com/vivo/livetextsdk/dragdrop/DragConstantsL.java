/*
 * Declares an empty final class with no fields or methods.
 */
package com.vivo.livetextsdk.dragdrop;

public final class DragConstantsL {
}
