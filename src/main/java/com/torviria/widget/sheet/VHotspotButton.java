package com.torviria.widget.sheet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A sheet title button whose touch area (the hot spot, this whole view) is larger than the icon it
 * shows: the icon is a centred child, and a background set on the button is drawn by the icon.
 */
public class VHotspotButton extends FrameLayout {
    private ImageView buttonIcon;

    public VHotspotButton(Context context) {
        this(context, null);
    }

    public VHotspotButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VHotspotButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buttonIcon = new ImageView(context);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        addView(buttonIcon, new LayoutParams(size, size, Gravity.CENTER));
        setClickable(true);
        setFocusable(true);
    }

    public ImageView getButtonIcon() {
        return buttonIcon;
    }

    @Override
    public void setBackground(Drawable background) {
        if (buttonIcon == null) {
            super.setBackground(background);
        } else {
            buttonIcon.setBackground(background);
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        if (buttonIcon == null) {
            super.setBackgroundResource(resid);
        } else {
            buttonIcon.setBackgroundResource(resid);
        }
    }
}
