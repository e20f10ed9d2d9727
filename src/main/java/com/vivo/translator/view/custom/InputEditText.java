/*
 * An edit text that keeps its current text when the instance state being restored would set it to
 * empty or null. onRestoreInstanceState raises a flag around the superclass restore, and setText
 * drops empty text only while that flag is up.
 */
package com.vivo.translator.view.custom;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;

public class InputEditText extends SearchEditText {

    /**
     * Set while onRestoreInstanceState runs, so that restoring the state does not empty the text
     */
    boolean restoringState;

    public InputEditText(Context context) {
        super(context);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        restoringState = true;
        super.onRestoreInstanceState(state);
        restoringState = false;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Non-empty text during a restore, and every call outside a restore, go through to the
        // superclass unchanged.
        if (restoringState) {
            if ((TextUtils.isEmpty(text))) {
                return;
            }
        }
        super.setText(text, type);
    }

    public InputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
