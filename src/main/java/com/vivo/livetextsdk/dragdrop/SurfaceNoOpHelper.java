/*
 * Offers a single static method with an empty body; calling it does nothing.
 */
package com.vivo.livetextsdk.dragdrop;

public final class SurfaceNoOpHelper {

    public static void doNothing() {
    }
}
