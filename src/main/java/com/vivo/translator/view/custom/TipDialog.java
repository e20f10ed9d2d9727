package com.vivo.translator.view.custom;

import android.app.AlertDialog;
import android.content.Context;

import com.vivo.translator.R;

/**
 * A one-button notice that the network is unavailable, shown by the camera and picture screens.
 * The source says which screen opened it ("6" camera).
 */
public class TipDialog {
    private final AlertDialog dialog;
    private final String source;

    public TipDialog(Context context, String source) {
        this.source = source;
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.screens9_error_network)
                .setPositiveButton(R.string.screens9_tip_ok, (d, which) -> d.dismiss())
                .create();
    }

    public String getSource() {
        return source;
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
