package com.torviria.widget.selection;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * The kit's radio button: a platform radio button whose ring and dot take the kit colours, the
 * checked state the theme's main colour and the unchecked ring the kit's frame colour.
 */
public class VRadioButton extends RadioButton {

    private int defaultBackgroundColor;
    private int defaultFrameColor;
    private int defaultTickColor;

    public VRadioButton(Context context) {
        this(context, null);
    }

    public VRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public VRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        updateColor(context, true, true, true);
    }

    /** A radio button in the given style resource. */
    public VRadioButton(Context context, int style) {
        this(context, null, 0, style);
    }

    /**
     * Reloads the default colours from the theme (checked fill, ring, dot), each only when asked,
     * and tints the button with them.
     */
    public void updateColor(Context context, boolean background, boolean frame, boolean tick) {
        if (background) {
            defaultBackgroundColor = VThemeIconUtils.getThemeColor(context, "torviria.radio.background_color", VThemeIconUtils.getThemeMainColor(context));
        }
        if (frame) {
            defaultFrameColor = VThemeIconUtils.getThemeColor(context, "torviria.radio.frame_color", ResUtils.getColorRes(context, ArrayUtils.getFrameColorRes(context)));
        }
        if (tick) {
            defaultTickColor = VThemeIconUtils.getThemeColor(context, "torviria.radio.tick_color", defaultBackgroundColor);
        }
        int checked = defaultTickColor;
        setButtonTintList(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[0]},
                new int[]{checked, defaultFrameColor}));
    }
}
