/*
 * Wraps a VDialogBuilder and forwards each setter to it, returning this so calls can be chained
 * before create(). The constructor records the merged ROM version in osVersion and builds the
 * delegate. create() asks the delegate for the Dialog and then passes it to onDialogCreated, so a
 * subclass can adjust the dialog before the caller receives it. Messages can be set from text,
 * from a resource id handed straight to the delegate, or from an id resolved through the
 * delegate's context first.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torviria.core.utils.RomVersionUtils;
import com.torviria.widget.dialog.VDialogBuilder;

/**
 * The delegate is assigned only in the constructor, so every setter and create() work on that one
 * instance.
 */
public class DialogBuilder {
    private VDialogBuilder delegate = null;
    /**
     * Stays -1.0f only until the constructor stores the merged ROM version.
     */
    private float osVersion = -1.0f;

    public DialogBuilder(Context context, int themeResId) {
        osVersion = RomVersionUtils.getMergedRomVersion(context);
        // All three branches construct the delegate with the same context and theme resource id.
        if (DialogUtils.isVosRom()) {
            delegate = new VDialogBuilder(context, themeResId);
        } else if (osVersion >= 13.0f) {
            delegate = new VDialogBuilder(context, themeResId);
        } else {
            delegate = new VDialogBuilder(context, themeResId);
        }
    }

    public Dialog create() {
        // The delegate builds the dialog first, and onDialogCreated sees the finished Dialog
        // before it is returned.
        Dialog dialog = delegate.create();
        onDialogCreated(dialog);
        return dialog;
    }

    public Context getContext() {
        return delegate.getContext();
    }

    public View getContentView() {
        return delegate.getContentView();
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        delegate.setCancelable(cancelable);
        return this;
    }

    public DialogBuilder setIcon(Drawable icon) {
        delegate.setIcon(icon);
        return this;
    }

    public DialogBuilder setTitle(CharSequence title) {
        delegate.setTitle(title);
        return this;
    }

    public DialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        delegate.setMultiChoiceItems(items, checkedItems, listener);
        return this;
    }

    public DialogBuilder setPositiveButton(int buttonTextId, DialogInterface.OnClickListener listener) {
        delegate.setPositiveButton(buttonTextId, listener);
        return this;
    }

    public DialogBuilder setPositiveButton(CharSequence buttonText, DialogInterface.OnClickListener listener) {
        delegate.setPositiveButton(buttonText, listener);
        return this;
    }

    public DialogBuilder setNegativeButton(int buttonTextId, DialogInterface.OnClickListener listener) {
        delegate.setNegativeButton(buttonTextId, listener);
        return this;
    }

    public DialogBuilder setNegativeButton(CharSequence buttonText, DialogInterface.OnClickListener listener) {
        delegate.setNegativeButton(buttonText, listener);
        return this;
    }

    public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        delegate.setOnCancelListener(listener);
        return this;
    }

    public DialogBuilder setNeutralButton(int buttonTextId, DialogInterface.OnClickListener listener) {
        delegate.setNeutralButton(buttonTextId, listener);
        return this;
    }

    public DialogBuilder setNeutralButton(CharSequence buttonText, DialogInterface.OnClickListener listener) {
        delegate.setNeutralButton(buttonText, listener);
        return this;
    }

    public DialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        delegate.setSingleChoiceItems(items, checkedItem, listener);
        return this;
    }

    /**
     * Hands the resource id to the delegate unchanged, unlike setMessageById, which resolves the
     * text first.
     */
    public DialogBuilder setMessageResId(int messageId) {
        delegate.setMessage(messageId);
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        delegate.setMessage(message);
        return this;
    }

    /**
     * Empty hook called by create() after the delegate has built the dialog; a subclass can
     * override it to change the dialog before create() returns it.
     */
    public void onDialogCreated(Dialog dialog) {
    }

    public DialogBuilder setCustomView(View customView) {
        delegate.setCustomView(customView);
        return this;
    }

    public DialogBuilder setDescription(CharSequence description) {
        delegate.setDescription(description);
        return this;
    }

    public DialogBuilder setSummary(CharSequence summary) {
        delegate.setSummary(summary);
        return this;
    }

    /**
     * getText keeps any styling spans of the resource and throws Resources.NotFoundException for
     * an unknown id; the text then goes through setMessageText.
     */
    public DialogBuilder setMessageById(int messageId) {
        CharSequence message = getContext().getText(messageId);
        return setMessageText(message);
    }

    public DialogBuilder setMessageText(CharSequence message) {
        delegate.setMessage(message);
        return this;
    }
}
