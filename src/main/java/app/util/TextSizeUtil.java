/*
 * Picks the Typeface used for app text according to the ROM version and the system font setup, and
 * caches what it builds. getTextTypeface is the entry point. From ROM 14 on it asks the platform's
 * hidden getVivoTypeface through loadVivoTypeface. Below that it builds a variable font from a
 * font file with wght and wdth axis settings through createVariationTypeface,
 * getTypefaceWithVariation and buildTypeface. isVivoFontLinked chooses between branches by
 * checking where the system font symlink points, and applyTypeface applies the default-font,
 * scaled result to a TextView.
 */
package app.util;

import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.system.ErrnoException;
import android.system.Os;
import android.widget.TextView;

import app.AppTranslator;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class TextSizeUtil {
    /**
     * Keyed by font path plus variation string, so each file and axis combination is built once.
     */
    private static final ConcurrentHashMap<String, Typeface> typefaceCache = new ConcurrentHashMap<>();
    private static String fallbackFontName = "DroidSansFallbackBBK";
    /**
     * Fixed at class load: releases above Android R read the link under /data/vfonts, older ones
     * under /data/fonts.
     */
    private static String vivoFontPath = Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? "/data/vfonts/VivoFont.ttf" : "/data/fonts/VivoFont.ttf";
    private static final boolean isOverseas = "yes".equals(SystemProperties.get("ro.vivo.product.overseas", "no"));
    /**
     * Read once at class load; 550 is used when the property is unset, and it is the base the font
     * scale divides by.
     */
    private static final int defaultFontSize = SystemProperties.getInt("persist.vivo.defaultsize", 550);
    /**
     * Recomputed on every checked default-font call below ROM 14; it is not read anywhere else in
     * this class.
     */
    private static float fontScale = 0.0f;
    private static String monsterFontPath = "system/fonts/DroidSansFallbackMonster.ttf";
    /**
     * A plain HashMap keyed by typeface name plus weight, such as "default5".
     */
    private static HashMap<String, Typeface> vivoTypefaceCache = new HashMap<>();

    public static Typeface loadVivoTypeface(int weightLevel, String typeface) {
        // The typeface name only forms the cache key; the reflective call receives only
        // weightLevel. So "default" and "vivoqihei" at the same weight are cached separately from
        // identical calls.
        String key = typeface + weightLevel;
        if (vivoTypefaceCache.containsKey(key)) {
            LogUtil2.logDebug("TextSizeUtil", "mVivoTypefaces containsKey key:" + key + ", mVivoTypefaces size:" + vivoTypefaceCache.size());
            return vivoTypefaceCache.get(key);
        }
        try {
            // The system typeface factory is only reachable through reflection
            Class<?> typeFaceCls = Class.forName("android.graphics.Typeface");
            Method getVivoTypefaceMet = typeFaceCls.getDeclaredMethod("getVivoTypeface", Integer.TYPE);
            if (getVivoTypefaceMet != null) {
                getVivoTypefaceMet.setAccessible(true);
                // getVivoTypeface is invoked with the Class object as receiver, which reflection
                // ignores for a static method.
                Object result = getVivoTypefaceMet.invoke(typeFaceCls, Integer.valueOf(weightLevel));
                if (result instanceof Typeface) {
                    Typeface vivoTypeface = (Typeface) result;
                    vivoTypefaceCache.put(key, vivoTypeface);
                    return vivoTypeface;
                }
            }
        } catch (Exception e) {
            LogUtil2.logError("TextSizeUtil", "getVivoTypeface error :" + e.getMessage());
        }
        // Failures return Typeface.DEFAULT without caching it, so the next call with the same key
        // tries the reflection again.
        return Typeface.DEFAULT;
    }

    private static Typeface createVariationTypeface(int fontWeight, int fontWidth) {
        // The axis values are scaled: wght is fontWeight times 10 and wdth is fontWidth times 100.
        // Weight 50 with width 0 gives "'wght' 500". Weight 0 with width 1 gives "'wdth' 100".
        // Both zero gives "", which selects the non-variable font.
        if (fontWeight == 0 && fontWidth == 0) {
            return getTypefaceWithVariation("");
        }
        if (fontWidth == 0) {
            return getTypefaceWithVariation("'wght' " + (fontWeight * 10));
        }
        if (fontWeight == 0) {
            return getTypefaceWithVariation("'wdth' " + (fontWidth * 100));
        }
        return getTypefaceWithVariation("'wght' " + (fontWeight * 10) + ",'wdth' " + (fontWidth * 100));
    }

    public static Typeface getTextTypeface(int weightLevel, int fontWidth, boolean defaultFont, boolean check) {
        // On ROM 14 and later, fontWidth, defaultFont and check are all ignored. A linked system
        // font gives the "default" key, an old default font type of 1 gives "vivoqihei", and
        // anything else gives the platform default.
        if (CaptionUtils.getRomVersionNumber() >= 14.0f) {
            if (isVivoFontLinked()) {
                return loadVivoTypeface(weightLevel, "default");
            }
            if (Settings.Global.getInt(AppTranslator.application.getContentResolver(), "cur_old_def_font_type", 0) == 1) {
                return loadVivoTypeface(weightLevel, "vivoqihei");
            }
            return Typeface.DEFAULT;
        } else if (defaultFont) {
            // Below ROM 14, a default-font request without the linked system font falls back to
            // the platform default instead of building a variable font.
            if (!isVivoFontLinked()) {
                return Typeface.DEFAULT;
            }
            if (check) {
                // Scale the weight by the user's system font size setting
                fontScale = (SystemProperties.getInt("persist.system.vivo.fontsize", defaultFontSize) * 1.0f) / defaultFontSize;
                weightLevel = (int) (((float) weightLevel) * fontScale);
            }
            return createVariationTypeface(weightLevel, fontWidth);
        } else {
            return createVariationTypeface(weightLevel, fontWidth);
        }
    }

    private static Typeface getTypefaceWithVariation(String weightLevel) {
        // An empty settings string builds the plain HYLiLiangHeiJ file. Any other string is
        // applied to the Monster fallback font.
        if (weightLevel.isEmpty()) {
            return buildTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        }
        return buildTypeface(monsterFontPath, weightLevel);
    }

    public static void applyTypeface(TextView tv, int weight) {
        try {
            // Width 0, default font on and scaling on. Any exception thrown while choosing or
            // setting the typeface is logged and the TextView is left as it was.
            tv.setTypeface(getTextTypeface(weight, 0, true, true));
        } catch (Exception e) {
            LogUtil2.logError("TextSizeUtil", "Exception:" + e.getMessage());
        }
    }

    private static Typeface buildTypeface(String fontPath, String variationSettings) {
        Typeface typeface;
        String key = fontPath + variationSettings;
        // The key is the path plus the settings, so the same file with different axis values gets
        // separate entries.
        if (typefaceCache.containsKey(key)) {
            return typefaceCache.get(key);
        }
        try {
            if (!variationSettings.isEmpty()) {
                typeface = new Typeface.Builder(fontPath).setFontVariationSettings(variationSettings).build();
            } else {
                typeface = new Typeface.Builder(fontPath).build();
            }
            // Only successful builds are cached. On an exception null is returned, nothing is
            // stored, and the next call retries.
            typefaceCache.put(key, typeface);
            return typeface;
        } catch (Exception e) {
            LogUtil2.logDebug("TextSizeUtil", "getTypeface exception: " + e.getMessage());
            return null;
        }
    }

    // True when the system font symlink points at the default fallback font
    public static boolean isVivoFontLinked() {
        String vivoFontLinkPath = "";
        // Overseas products always report false without reading the link.
        if (!isOverseas) {
            try {
                // If readlink fails, the path stays empty and the contains check below returns
                // false.
                vivoFontLinkPath = Os.readlink(vivoFontPath);
            } catch (ErrnoException e) {
                LogUtil2.logError("TextSizeUtil", "Font Path: " + e.getMessage());
            }
            return vivoFontLinkPath.contains(fallbackFontName);
        }
        return false;
    }
}
