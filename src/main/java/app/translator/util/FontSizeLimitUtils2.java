/*
 * Caps the text size of a TextView at a chosen font-scale level when the system font scale sits
 * above that level. The level table comes from a semicolon-separated system property read through
 * reflection, falls back to a built-in seven-entry list, and is cached in a static field.
 * getSystemFontLevel maps the current fontScale to a 1-based level in that table. applyFontLimit
 * then rescales each view's pixel size by the ratio of the limit level's scale to the current
 * level's scale.
 */
package app.translator.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class FontSizeLimitUtils2 {

    /**
     * Cached level table; once set, later calls return it without reading the property again.
     */
    private static float[] fontScaleLevels = null;

    /**
     * Returns the 1-based index of the first level at or above the font scale, with 0.001
     * tolerance for float error. A scale above every level gives the highest level.
     */
    private static int getSystemFontLevel(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        float fontScale = configuration.fontScale;
        float[] loadFontScaleLevels = loadFontScaleLevels();
        for (int i = 0; i < loadFontScaleLevels.length; i++) {
            // With the default table and fontScale 1.12, the checks against 0.8, 0.9 and 1.0 fail
            // and the check against 1.12 passes, giving level 4.
            if (fontScale < loadFontScaleLevels[i] + 0.001f) {
                return i + 1;
            }
        }
        return loadFontScaleLevels.length;
    }

    /**
     * Any reflection failure is logged and returns null, which sends loadFontScaleLevels to its
     * defaults.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method declaredMethod = cls.getDeclaredMethod("get", String.class);
            declaredMethod.setAccessible(true);
            return (String) declaredMethod.invoke(null, key);
        } catch (Exception e) {
            AppLogger.errorMessage("FontSizeLimitUtils", "get System Properties exception, e = " + e.getMessage());
            return null;
        }
    }

    /**
     * A null view returns false; otherwise the result is true only when a size was changed.
     */
    public static boolean limitFontSize(Context context, TextView textView, int limitLevel) {
        if (textView != null) {
            ArrayList arrayList = new ArrayList();
            arrayList.add(textView);
            return applyFontLimit(context, arrayList, limitLevel);
        }
        return false;
    }

    private static boolean applyFontLimit(Context context, List<TextView> list, int limitLevel) {
        try {
            int systemFontLevel = getSystemFontLevel(context);
            float[] loadFontScaleLevels = loadFontScaleLevels();
            // When this check passes, limitLevel is below systemFontLevel, which is at most the
            // table length, so both indexes below stay in range.
            if (limitLevel <= 0 || systemFontLevel <= limitLevel || systemFontLevel <= 0 || systemFontLevel > loadFontScaleLevels.length || list == null) {
                return false;
            }
            for (TextView textView : list) {
                // Example with the defaults: a 28px view at level 6 (1.54) limited to level 4
                // (1.12) gives 28 / 1.54 * 1.12 ≈ 20.36px.
                float textSize = (textView.getTextSize() / loadFontScaleLevels[systemFontLevel - 1]) * loadFontScaleLevels[limitLevel - 1];
                AppLogger.debug("FontSizeLimitUtils", "need limt font size, current sys level=" + systemFontLevel + ", limit level=" + limitLevel + ", current size=" + textView.getTextSize() + ", limit size=" + textSize);
                // Pixels, matching the value from getTextSize.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            return true;
        } catch (Exception e) {
            AppLogger.errorMessage("FontSizeLimitUtils", "reset FontsizeIf needed error=" + e.getMessage());
            return false;
        }
    }

    private static float[] loadFontScaleLevels() {
        if (fontScaleLevels != null) {
            return fontScaleLevels;
        }
        try {
            String systemProperty = getSystemProperty("persist.vivo.font_size_level");
            AppLogger.debug("FontSizeLimitUtils", "getSysLevel: " + systemProperty);
            if (systemProperty != null) {
                String[] split = systemProperty.split(";");
                fontScaleLevels = new float[split.length];
                for (int i = 0; i < split.length; i++) {
                    // A part that fails to parse throws, and the half-filled array is then
                    // replaced by the defaults below.
                    fontScaleLevels[i] = Float.parseFloat(split[i]);
                }
                return fontScaleLevels;
            }
        } catch (Exception e) {
            AppLogger.errorMessage("FontSizeLimitUtils", "get SysLevel error=" + e.getMessage());
        }
        float[] fArr = {0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f};
        fontScaleLevels = fArr;
        return fArr;
    }
}
