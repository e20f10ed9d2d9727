/*
 * Keeps the current text of this drag-enabled edit field when state restoration would set it to
 * empty text. restoringState is true only while onRestoreInstanceState runs, and setText ignores
 * null or empty text while it is set.
 */
package com.vivo.translator.ui.custom;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;

public class InputEditText extends VivoDragEditText {
    /**
     * True only while the super call in onRestoreInstanceState runs.
     */
    boolean restoringState;

    public InputEditText(Context context) {
        super(context);
    }

    public InputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        restoringState = true;
        super.onRestoreInstanceState(state);
        restoringState = false;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Non-empty text is still applied during a restore.
        if (!(restoringState && TextUtils.isEmpty(text))) {
            super.setText(text, type);
        }
    }
}
