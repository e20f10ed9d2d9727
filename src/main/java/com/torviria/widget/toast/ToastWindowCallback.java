/*
 * Declares three callbacks for an implementer: one receiving a window IBinder token, plus one each
 * for show and hide.
 */
package com.torviria.widget.toast;

import android.os.IBinder;

public interface ToastWindowCallback {
    void onWindowTokenAttached(IBinder token);

    void onShow();

    void onHide();

}
