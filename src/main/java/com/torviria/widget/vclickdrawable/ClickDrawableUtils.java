package com.torviria.widget.vclickdrawable;

import android.view.View;

/**
 * Gives a view the kit's press feedback: a ClickSelectorDrawable behind it (a rounded fill that
 * shows while the view is pressed), and makes it clickable so it receives the press.
 */
public class ClickDrawableUtils {

    public static ClickSelectorDrawable applyClickEffect(View view) {
        if (view == null) {
            return null;
        }
        ClickSelectorDrawable drawable = new ClickSelectorDrawable(view.getContext());
        view.setBackground(drawable);
        view.setClickable(true);
        return drawable;
    }
}
