package com.vivo.upgradelibrary.common.interfaces;

/**
 * Called when a forced upgrade is refused and the app has to close.
 */
public interface OnExitApplicationCallback {
    void onExitApplication();
}
