/*
 * Gives no drawable: getEmptyDrawable returns null for any context and brightness.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.graphics.drawable.Drawable;

class EmptyDrawables {

    static Drawable getEmptyDrawable(final Context context, int currentBrightness) {
        return null;
    }
}
