/*
 * Returns a new SurfaceControl.Transaction on each call; nothing here applies or closes it.
 */
package com.vivo.livetextsdk.dragdrop;

import android.view.SurfaceControl;

public final class SurfaceTransactionHelper {

    public static SurfaceControl.Transaction newTransaction() {
        return new SurfaceControl.Transaction();
    }
}
