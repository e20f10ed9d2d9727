package com.torviria.widget.toast;

/**
 * Told by VToastPresenter when its toast view has been added to (onShow) or removed from
 * (onHide) the window. VToastWindow.ToastListenerDispatcher forwards both to the toast's listeners.
 */
public interface ToastStateListener {
    void onShow();

    void onHide();
}
