package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The kit's dialog: a title, a message, a custom view or a list, and up to three buttons, laid
 * out by VDialogBuilder. A button click calls its listener and then dismisses the dialog.
 */
public class VDialog extends Dialog {
    final Map<Integer, View> buttons = new HashMap<>();
    TextView titleView;
    TextView messageView;
    ListView listView;
    View customView;
    View contentView;

    public VDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** The button of DialogInterface.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL, or null. */
    public View getButton(int which) {
        return buttons.get(which);
    }

    public ListView getListView() {
        return listView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public View getCustomView() {
        return customView;
    }

    /** The whole laid-out content of the dialog. */
    public View getContentView() {
        return contentView;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    void onButton(int which, DialogInterface.OnClickListener listener) {
        if (listener != null) {
            listener.onClick(this, which);
        }
        dismiss();
    }
}
