package com.vivo.translator.view.custom;

import android.app.AlertDialog;
import android.content.Context;

import com.vivo.translator.R;
import com.vivo.translator.utils.NetworkUtils;

/**
 * Tells the user the device is offline; its button opens the network settings. The source says
 * which screen opened it (kept for reports, "99" from settings).
 */
public class NoNetworkDialog {
    private final AlertDialog dialog;
    private final String source;

    public NoNetworkDialog(Context context, String source) {
        this.source = source;
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.screens9_error_network)
                .setNegativeButton(R.string.screens9_cancel, (d, which) -> d.dismiss())
                .setPositiveButton(R.string.screens9_network_settings,
                        (d, which) -> NetworkUtils.refresh(context))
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
