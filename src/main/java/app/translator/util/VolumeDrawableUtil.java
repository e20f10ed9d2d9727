/*
 * Helpers that check language codes and choose an animated volume icon from a style number.
 */
package app.translator.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import app.language.TranslateConfig;

import com.vivo.system.translators.R;

public abstract class VolumeDrawableUtil {

    public static String modeName;

    /**
     * Exact, case-sensitive match on "auto"; a null code returns false.
     */
    public static boolean isAuto(String languageCode) {
        return TextUtils.equals("auto", languageCode);
    }

    /**
     * True only for codes found in the basic language list of TranslateConfig.
     */
    public static boolean isSupportedMode(String languageCode) {
        return TranslateConfig.LanguageLists.basicLanguages.contains(languageCode);
    }

    /**
     * Styles 2 and 4 share the black animation, while styles 1, 3 and 5 each have their own. Any
     * other style, including 0 or a negative number, gets the blue one. Each call creates a new
     * drawable from the resource, so separate callers do not share animation state.
     */
    public static AnimatedVectorDrawableCompat getVolumeDrawable(Context context, int style) {
        if (style == 1) {
            return AnimatedVectorDrawableCompat.create(context, R.drawable.animated_volume_white);
        }
        if (style == 2) {
            return AnimatedVectorDrawableCompat.create(context, R.drawable.animated_volume_black);
        }
        if (style == 3) {
            return AnimatedVectorDrawableCompat.create(context, R.drawable.animated_volume_small);
        }
        if (style == 4) {
            return AnimatedVectorDrawableCompat.create(context, R.drawable.animated_volume_black);
        }
        if (style == 5) {
            return AnimatedVectorDrawableCompat.create(context, R.drawable.animated_volume_white_linear);
        }
        return AnimatedVectorDrawableCompat.create(context, R.drawable.animated_volume_blue);
    }
}
