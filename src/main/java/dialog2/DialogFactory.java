/*
 * Builds, shows and returns ready-made dialogs through two builders: a dialog holding a custom
 * view, a one-button confirmation, an item list, and two message dialogs that pair a cancel label
 * with a caller-supplied action. Each method calls show() before returning, so callers always get
 * back a dialog that is already visible.
 */
package dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.dialog.VDialogBuilder;
import com.vivo.commonlib.R;

import dialog.DialogBuilder;

public class DialogFactory {
    public static Dialog showViewDialog(Activity activity, String title, View view, DialogInterface.OnClickListener listener){
        Dialog dialog = new DialogBuilder(activity, -2)
                .setMessage(title)
                .setCustomView(view)
                .setNegativeButton(R.string.jovi_cancel, null)
                .setPositiveButton(R.string.translate_ok, listener)
                .create();
        // Only taps outside the window are blocked here; whether the back key closes it is left as
        // the builder sets it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The tag is set after show() on the window's decor view, not on the passed custom view.
        dialog.getWindow().getDecorView().setTag("vivoadjustanimations:" + 100);
        return dialog;
    }

    /**
     * Offers a single neutral button wired to the caller's listener, and marks the dialog
     * non-cancelable on the builder rather than on the created dialog.
     */
    public static Dialog showConfirmDialog(Activity activity, String detailstr, String title,  DialogInterface.OnClickListener listener){
        Dialog dialog = new DialogBuilder(activity, -2)
                .setMessage(detailstr)
                .setTitle(title)
                .setCancelable(false)
                .setNeutralButton(R.string.jovi_dish_first_use_confirm, listener)
                .create();
        dialog.show();
        return dialog;
    }

    public static Dialog showListDialog(Activity activity, String[] items, DialogInterface.OnClickListener listener) {
        VDialogBuilder dialogBuilder = new VDialogBuilder(activity, -4);
        dialogBuilder.setItems(items,listener);
        dialogBuilder.setPositiveButton(R.string.jovi_cancel, null);
        VDialog dialog = dialogBuilder.create();
        dialog.show();
        // The list view is read from the created dialog after show(), not from the builder.
        ListView listView = dialog.getListView();
        ViewUtils.setNightMode(listView,0);
        return dialog;
    }

    public static Dialog showAlertDialog(Context mContext,String lyric,String btnText, DialogInterface.OnClickListener listener){
        // Unlike the other message dialogs, the cancel label sits in the positive slot with no
        // listener, and the caller's action goes in the neutral slot.
        Dialog dialog = new DialogBuilder(mContext, -3)
                .setMessage(lyric)
                .setPositiveButton(R.string.jovi_cancel, null)
                .setNeutralButton(btnText, listener)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static Dialog showNonCancelableDialog(Context mContext,String title,String lyric,String btnText, DialogInterface.OnClickListener listener){
        Dialog dialog = new DialogBuilder(mContext, -3)
                .setMessage(title)
                .setMessageText(lyric)
                .setNegativeButton(R.string.jovi_cancel, null)
                .setPositiveButton(btnText, listener)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        // Together with the line above, neither the back key nor an outside tap closes the dialog,
        // so the user has to pick one of its buttons.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
