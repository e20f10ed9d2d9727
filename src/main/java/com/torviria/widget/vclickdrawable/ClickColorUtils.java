package com.torviria.widget.vclickdrawable;

import android.content.Context;

import com.torviria.core.utils.ViewUtils;

/**
 * The press colour made from a base (text) colour: the colour at 10 % opacity, as the kit's
 * pressed backgrounds are drawn.
 */
public class ClickColorUtils {

    public static int getClickColor(Context context, int baseColor) {
        return ViewUtils.scaleAlpha(baseColor | 0xFF000000, 0.1f);
    }
}
