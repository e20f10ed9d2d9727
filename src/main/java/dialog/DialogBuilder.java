package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torviria.core.utils.b0_2;

public class DialogBuilder {
    private com.torviria.widget.dialog.a_2 delegate = null;
    private float osVersion = -1.0f;

    /**
     * The value from b0_2.c decides the delegate: g_2 at 13.0 or above, c_2 below. The value is
     * read once, at construction.
     */
    public DialogBuilder(Context context, int themeResId) {
        osVersion = b0_2.c(context);
        if (DialogUtils.isVosRom()) {
            delegate = new com.torviria.widget.dialog.g_2(context, themeResId);
        } else if (osVersion >= 13.0f) {
            delegate = new com.torviria.widget.dialog.g_2(context, themeResId);
        } else {
            delegate = new com.torviria.widget.dialog.c_2(context, themeResId);
        }
    }

    /**
     * onDialogCreated runs after the delegate has built the dialog and before it is returned.
     * Subclasses can override it to adjust the dialog before the caller sees it.
     */
    public Dialog create() {
        Dialog dialog = delegate.c();
        onDialogCreated(dialog);
        return dialog;
    }

    public Context getContext() {
        return delegate.d();
    }

    public View getContentView() {
        return delegate.f();
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        delegate.l(cancelable);
        return this;
    }

    public DialogBuilder setIcon(Drawable icon) {
        delegate.m(icon);
        return this;
    }

    public DialogBuilder setTitle(CharSequence title) {
        delegate.n(title);
        return this;
    }

    public DialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        delegate.o(items, checkedItems, listener);
        return this;
    }

    public DialogBuilder setPositiveButton(int buttonTextId, DialogInterface.OnClickListener listener) {
        delegate.p(buttonTextId, listener);
        return this;
    }

    public DialogBuilder setPositiveButton(CharSequence buttonText, DialogInterface.OnClickListener listener) {
        delegate.q(buttonText, listener);
        return this;
    }

    public DialogBuilder setNegativeButton(int buttonTextId, DialogInterface.OnClickListener listener) {
        delegate.r(buttonTextId, listener);
        return this;
    }

    public DialogBuilder setNegativeButton(CharSequence buttonText, DialogInterface.OnClickListener listener) {
        delegate.s(buttonText, listener);
        return this;
    }

    public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        delegate.t(listener);
        return this;
    }

    public DialogBuilder setNeutralButton(int buttonTextId, DialogInterface.OnClickListener listener) {
        delegate.u(buttonTextId, listener);
        return this;
    }

    public DialogBuilder setNeutralButton(CharSequence buttonText, DialogInterface.OnClickListener listener) {
        delegate.v(buttonText, listener);
        return this;
    }

    public DialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        delegate.w(items, checkedItem, listener);
        return this;
    }

    public DialogBuilder setMessageResId(int messageId) {
        delegate.x(messageId);
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        delegate.y(message);
        return this;
    }

    /**
     * Empty hook for subclasses. create() calls it once per dialog it builds.
     */
    public void onDialogCreated(Dialog dialog) {
    }

    public DialogBuilder setCustomView(View customView) {
        delegate.z(customView);
        return this;
    }

    public DialogBuilder setDescription(CharSequence description) {
        delegate.B(description);
        return this;
    }

    public DialogBuilder setSummary(CharSequence summary) {
        delegate.C(summary);
        return this;
    }

    /**
     * Resolves the text through the builder's context and goes through setMessageText (delegate
     * E). setMessageResId passes the id to a different delegate method (x), so the two are not
     * interchangeable.
     */
    public DialogBuilder setMessageById(int messageId) {
        CharSequence message = getContext().getText(messageId);
        return setMessageText(message);
    }

    public DialogBuilder setMessageText(CharSequence message) {
        delegate.E(message);
        return this;
    }
}
