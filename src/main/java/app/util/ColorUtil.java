/*
 * Builds ARGB color ints: withAlpha swaps a color's top byte for a given alpha, and
 * getThemePrimaryColor applies alpha 85 to the theme primary color.
 */
package app.util;

import com.vivo.commonlib.R;

import app.AppTranslator;

public class ColorUtil {
    public static int withAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Keeps the low 24 RGB bits and puts alpha in bits 24 to 31, so 0xFF123456 with alpha 85
        // (0x55) becomes 0x55123456.
        color = (color & 0xffffff) | (alpha << 24);
        return color;
    }

    public static int getThemePrimaryColor() {
        return withAlpha(AppTranslator.application.getColor(R.color.vivo_theme_custom_primary_color), 85);
    }
}
