/*
 * A VRadioButton for dialogs that can take its text color from a color resource. The resource
 * comes from GlobalThemeUtils by name when DialogUtils.isCachedEnabled, or from setTextColorResId.
 * The color is set again after setTextAppearance and, when the debug flag is on, after a uiMode
 * change together with updateColor. lastUiMode starts from the current configuration, so a change
 * that keeps the same mode does nothing.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.widget.selection.VRadioButton;

import dialog.DialogUtils;

public class VDialogCustomRadioButton extends VRadioButton {

    private int lastUiMode = 0;

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only with the debug flag on, and only for a different uiMode, are the colors refreshed;
        // the resource color is set after updateColor.
        if (DialogUtils.isDebugFlag()) {
            int currentNightMode = newConfig.uiMode;
            if (lastUiMode != currentNightMode) {
                lastUiMode = currentNightMode;
                updateColor(getContext(), true, true, true);
                if (textColorRes != 0) {
                    setTextColor(getResources().getColor(textColorRes));
                }
            }
        }
    }

    @Override
    public void setTextAppearance(Context context, int id) {
        // super.setTextAppearance can set the style's text color, so the resource color is applied
        // afterwards to stay in effect.
        super.setTextAppearance(context, id);
        if (textColorRes != 0) {
            setTextColor(context.getResources().getColor(textColorRes));
        }
    }

    private int textColorRes = 0;

    /**
     * 设置文字颜色参数
     *
     * @hide
     */
    public void setTextColorResId(int resId) {
        // Only stored, not applied; it takes effect on the next setTextAppearance or uiMode
        // change. Passing 0 turns the override off.
        textColorRes = resId;
    }

    public VDialogCustomRadioButton(Context context) {
        this(context, null);
    }

    public VDialogCustomRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDialogCustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VDialogCustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRe) {
        super(context, attrs, defStyleAttr, defStyleRe);
        lastUiMode = context.getResources().getConfiguration().uiMode;
        if (DialogUtils.isCachedEnabled(context)) {
            // The color id is looked up by name, and 0 is treated as not found, which leaves the
            // inherited color.
            textColorRes = GlobalThemeUtils.getResourceId(context, "dialog_text_color", "color", "vivo");
            if (textColorRes != 0) {
                setTextColor(context.getResources().getColor(textColorRes));
            }
        }
    }

    public VDialogCustomRadioButton(Context context, int style) {
        // This constructor does not chain to the others, so it repeats the same uiMode and color
        // setup.
        super(context, style);
        lastUiMode = context.getResources().getConfiguration().uiMode;
        if (DialogUtils.isCachedEnabled(context)) {
            textColorRes = GlobalThemeUtils.getResourceId(context, "dialog_text_color", "color", "vivo");
            if (textColorRes != 0) {
                setTextColor(context.getResources().getColor(textColorRes));
            }
        }
    }
}
