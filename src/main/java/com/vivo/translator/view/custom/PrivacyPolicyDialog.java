package com.vivo.translator.view.custom;

import android.app.AlertDialog;
import android.content.Context;

import com.vivo.translator.TranslateApplication;

/**
 * The dialog that shows the privacy policy text with its links (the links' spans colour
 * themselves through the dialog's host).
 */
public class PrivacyPolicyDialog {
    private final Context host;
    private final AlertDialog dialog;

    public PrivacyPolicyDialog(Context host, CharSequence text) {
        this.host = host;
        dialog = new AlertDialog.Builder(host).setMessage(text).create();
    }

    /** The context that shows the dialog; without a dialog, the application. */
    public static Context getHost(PrivacyPolicyDialog dialog) {
        return dialog != null ? dialog.host : TranslateApplication.getContext();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
