/*
 * Callback for a named state toggle, plus cancel and confirm actions.
 */
package com.torviria.widget.privacycompliance;

/**
 *状态回调
 */
public interface PrivacyStateListener {
    public abstract void onStateChanged(String state, boolean checked);

    void onCancel();

    void onConfirm();
}
