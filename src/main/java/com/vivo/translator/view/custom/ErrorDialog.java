package com.vivo.translator.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.translator.R;

/**
 * The screens' error dialog: a message chosen by the error type, a cancel and a confirm button.
 * The caller binds both buttons and reads {@link #getType()} on confirm to act (open settings,
 * ask for a permission). Types: 3 privacy statement not agreed, 5 permission missing, 6 permission
 * to allow in settings, 7 no network; any other type gives a general message.
 */
public class ErrorDialog extends Dialog {
    public static final int TYPE_PRIVACY = 3;
    public static final int TYPE_PERMISSION = 5;
    public static final int TYPE_SETTINGS = 6;
    public static final int TYPE_NETWORK = 7;

    private final TextView messageView;
    private final Button cancelButton;
    private final Button confirmButton;
    private int type;

    public ErrorDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        messageView = new TextView(context);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        cancelButton.setText(R.string.screens9_cancel);
        confirmButton = new Button(context);
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        root.addView(buttons);
        setContentView(root);
    }

    /** Sets the type, shows its message and shows the dialog. */
    public void setType(int type) {
        this.type = type;
        messageView.setText(messageOf(type));
        confirmButton.setText(type == TYPE_PERMISSION || type == TYPE_SETTINGS || type == TYPE_NETWORK
                ? R.string.screens9_go_settings : R.string.screens9_tip_ok);
        if (!isShowing()) {
            show();
        }
    }

    public void showWithType(int type) {
        setType(type);
    }

    public int getType() {
        return type;
    }

    static int messageOf(int type) {
        switch (type) {
            case TYPE_PRIVACY:
                return R.string.screens9_error_privacy;
            case TYPE_PERMISSION:
                return R.string.screens9_error_permission;
            case TYPE_SETTINGS:
                return R.string.screens9_error_settings;
            case TYPE_NETWORK:
                return R.string.screens9_error_network;
            default:
                return R.string.screens9_error_unknown;
        }
    }

    public TextView getMessageView() {
        return messageView;
    }

    public View getCancelButton() {
        return cancelButton;
    }

    public View getConfirmButton() {
        return confirmButton;
    }

    public View getCancelView() {
        return cancelButton;
    }

    public View getConfirmView() {
        return confirmButton;
    }
}
