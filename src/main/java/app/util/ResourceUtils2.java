/*
 * Reads strings, drawables and colors through the application's resources; only getColorById
 * guards against failure.
 */
package app.util;

import android.graphics.drawable.Drawable;

import app.AppTranslator;

public class ResourceUtils2 {
    public static String getStringById(int stringId) {
        return AppTranslator.application.getResources().getString(stringId);
    }

    public static Drawable getDrawableById(int drawableId) {
        return AppTranslator.application.getResources().getDrawable(drawableId);
    }

    public static int getColorById(int textColorId) {
        int color = 0;
        try {
            // Any exception, such as an unknown id, leaves the result at 0.
            color = AppTranslator.application.getResources().getColor(textColorId);
        } catch (Exception e) {
        }

        return color;
    }
}
