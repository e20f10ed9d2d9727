package com.vivo.livetextsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.vivo.livetextsdk.R;

/**
 * The live text button shown over a picture once text (or a code, or a cutout subject) was
 * found. A tap switches it between its two states: selected (the text layer is on) and not.
 * The strategy may keep it gone (setStrategyGone), in which case setVisible does not show it.
 * Visibility changes are passed to the listener set with setVisibleListener.
 */
public class LiveTextButton extends AppCompatImageView {
    private boolean mIsSelectImage = false;
    private boolean mStrategyGone = false;
    private boolean mHaveQRCode = false;
    private boolean mCutoutVisible = false;
    private boolean mProcessSuccess = false;
    private IVisibleStateChange mVisibleListener;

    public LiveTextButton(Context context) {
        this(context, null);
    }

    public LiveTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        changeAnnounceState();
    }

    public boolean isSelectImage() {
        return mIsSelectImage;
    }

    /** Switches between selected and not selected. */
    public void changeSelectType() {
        mIsSelectImage = !mIsSelectImage;
        setSelected(mIsSelectImage);
        changeAnnounceState();
    }

    public void resetSelectImage() {
        mIsSelectImage = false;
        setSelected(false);
        changeAnnounceState();
    }

    /** Shows the button, unless the strategy keeps it gone; the result it stands for is there. */
    public void setVisible() {
        mProcessSuccess = true;
        if (!mStrategyGone) {
            setVisibility(View.VISIBLE);
        }
    }

    public void setStrategyGone(boolean gone) {
        mStrategyGone = gone;
        if (gone) {
            setVisibility(View.GONE);
        }
    }

    /** Immersive viewing (the host hid the picture's chrome) keeps the button gone. */
    public boolean isImmerseState() {
        return mStrategyGone;
    }

    public boolean isProcessSuccess() {
        return mProcessSuccess;
    }

    public void setHaveQRCode(boolean haveQRCode) {
        mHaveQRCode = haveQRCode;
    }

    public boolean isHaveQRCode() {
        return mHaveQRCode;
    }

    public void setCutoutVisible(boolean visible) {
        mCutoutVisible = visible;
    }

    public boolean isCutoutVisible() {
        return mCutoutVisible;
    }

    /** Back to not selected; what was found stays. */
    public void recover() {
        resetSelectImage();
    }

    /** Forgets everything found and hides the button. */
    public void clear() {
        mIsSelectImage = false;
        mHaveQRCode = false;
        mCutoutVisible = false;
        mProcessSuccess = false;
        setSelected(false);
        changeAnnounceState();
        setVisibility(View.GONE);
    }

    /** Says the button's state to accessibility services. */
    public void changeAnnounceState() {
        setContentDescription(getContext().getString(mIsSelectImage
                ? R.string.livetext_btn_close_hint : R.string.livetext_btn));
    }

    public void setVisibleListener(IVisibleStateChange listener) {
        mVisibleListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        boolean changed = getVisibility() != visibility;
        super.setVisibility(visibility);
        if (changed && mVisibleListener != null) {
            mVisibleListener.visibleStateOnChange(visibility);
        }
    }
}
