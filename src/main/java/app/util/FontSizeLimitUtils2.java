/*
 * Caps a TextView's text size at a chosen system font-size level. Levels are 1-based positions in
 * a table of font scales. The table is read once from a system property of semicolon-separated
 * floats and cached, with a built-in seven-entry table as the fallback. getFontSizeLevel maps the
 * configuration's fontScale onto that table, and the limiting code rescales the view's pixel size
 * from the current level's scale to the limit level's scale.
 */
package app.util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class FontSizeLimitUtils2 {
    /**
     * Cached scale table; null until the first getSysFontLevels call.
     */
    private static float[] fontScaleLevels;


    /**
     * Returns a 1-based level: the first entry the font scale does not exceed, within 0.001. With
     * the default table, 1.0 gives 3 and 1.12 gives 4. A scale above every entry gives the last level.
     */
    public static int getFontSizeLevel(Context context) {
        float scaleValue = context.getResources().getConfiguration().fontScale;
        // 浮点比较的容差
        float errorFix = 0.001f;
        float[] fontScaleLevelArray = getSysFontLevels();
        for (int i = 0; i < fontScaleLevelArray.length; i++) {
            if (scaleValue < fontScaleLevelArray[i] + errorFix) {
                return i + 1;
            }
        }
        return fontScaleLevelArray.length;
    }

    /**
     * A null property or any value that Float.parseFloat rejects falls back to the default table.
     * The default is cached too, so the property is read at most once per process.
     */
    private static float[] getSysFontLevels() {
        if (fontScaleLevels != null) {
            return fontScaleLevels;
        }
        try {
            String systemLevel = getSystemProperty("persist.vivo.font_size_level");
            LogUtil2.logDebug("FontSizeLimitUtils", "getSysLevel: " + systemLevel);
            if (systemLevel != null) {
                String[] levels = systemLevel.split(";");
                fontScaleLevels = new float[levels.length];
                for (int i = 0; i < levels.length; i++) {
                    fontScaleLevels[i] = Float.parseFloat(levels[i]);
                }
                return fontScaleLevels;
            }
        } catch (Exception e) {
            LogUtil2.logError("FontSizeLimitUtils", "get SysLevel error=" + e.getMessage());
        }
        fontScaleLevels = new float[]{0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f};
        return fontScaleLevels;
    }


    /**
     * Calls the hidden static android.os.SystemProperties.get(String) by reflection; returns null
     * if the class or method cannot be reached or the call fails.
     */
    private static String getSystemProperty(String prop) {
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            return (String) get.invoke(null, prop);
        } catch (Exception e) {
            LogUtil2.logError("FontSizeLimitUtils", "get System Properties exception, e = " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns true only when the view's size was changed; it returns false for a null view, when
     * no limit is needed, or on an error.
     */
    public static boolean limitFontSize(Context context, TextView textView, int limitLevel) {
        if (textView != null) {
            List<TextView> list = new ArrayList<>();
            list.add(textView);
            return applyFontSizeLimit(context, list, limitLevel);
        }
        return false;
    }

    /**
     * Only shrinks text: it runs when both levels are in range and the current level is above the
     * limit. The size becomes size / currentScale * limitScale; for example, 30.8px at level 6
     * (1.54) with limit 3 (1.0) gives 20px. The size is read back from the view on each call, so
     * calling again on the same view scales it again.
     */
    private static boolean applyFontSizeLimit(Context context, List<TextView> textViewList, int limitLevel) {
        try {
            int currentLevel = getFontSizeLevel(context);
            float[] sysLevelScales = getSysFontLevels();
            if (limitLevel > 0 && currentLevel > limitLevel && currentLevel > 0 && currentLevel <= sysLevelScales.length && textViewList != null) {
                for (TextView textView : textViewList) {
                    float limitSize = textView.getTextSize() / sysLevelScales[currentLevel - 1] * sysLevelScales[limitLevel - 1];
                    LogUtil2.logDebug("FontSizeLimitUtils", "need limt font size, current sys level=" + currentLevel + ", limit level=" + limitLevel
                            + ", current size=" + textView.getTextSize() + ", limit size=" + limitSize);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, limitSize);
                }
                return true;
            }
        } catch (Exception e) {
            LogUtil2.logError("FontSizeLimitUtils", "reset FontsizeIf needed error=" + e.getMessage());
        }
        return false;
    }


}
