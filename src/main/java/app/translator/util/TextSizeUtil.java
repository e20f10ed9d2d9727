/*
 * Picks typefaces for text from system font files or a method on Typeface found by reflection,
 * caching each result by a string key. getTypeface branches on the ROM version. At 14 and above it
 * asks for a weight through getVivoTypeface. Below that it builds a variable font from a file
 * using wght and wdth settings, optionally scaling the weight by the system font-size property.
 * isVivoFontLinked reads a symbolic link to see whether the system font points at the fallback
 * font, and applyTypeface combines these for a TextView.
 */
package app.translator.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.system.ErrnoException;
import android.system.Os;
import android.widget.TextView;

import app.common.AppGlobal;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public abstract class TextSizeUtil {
    private static final ConcurrentHashMap<String, Typeface> typefaceCache = new ConcurrentHashMap<>();
    private static String fallbackFontName = "DroidSansFallbackBBK";
    private static String vivoFontPath = Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? "/data/vfonts/VivoFont.ttf" : "/data/fonts/VivoFont.ttf";
    private static final boolean isOverseas = "yes".equals(SystemProperties.get("ro.vivo.product.overseas", "no"));
    private static final int defaultFontSize = SystemProperties.getInt("persist.vivo.defaultsize", 550);

    private static float currentScale = 0.0F;
    private static String monsterFontPath = "system/fonts/DroidSansFallbackMonster.ttf";
    /**
     * Cache of reflective results, keyed by font name plus weight, for example default400.
     */
    private static HashMap mVivoTypefaces = new HashMap();


    /**
     * Uses a new Paint on each call; a null typeface leaves Paint's default face.
     */
    public static float measureTextWidth(String text, float textSize, Typeface typeface) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        return paint.measureText(text);
    }

    /**
     * Turns axis values into a variation string, multiplying weight by 10 and width by 100. Weight
     * 40 with width 1 gives 'wght' 400,'wdth' 100. When both are 0, the plain font file is loaded
     * with no variation.
     */
    private static Typeface buildTypeface(int wght, int wdth) {

        if (wght == 0 && wdth == 0) {
            return getTypefaceByName("");
        }
        if (wdth == 0) {
            return getTypefaceByName("'wght' " + (wght * 10));
        }
        if (wght == 0) {
            return getTypefaceByName("'wdth' " + (wdth * 100));
        }
        return getTypefaceByName("'wght' " + (wght * 10) + ",'wdth' " + (wdth * 100));
    }


    public static Typeface getTypeface(int wght, int wdth, boolean checkFont, boolean needChangeFontSize) {
        // At ROM 14 and above, width and both flags are ignored. The weight goes to
        // getVivoTypeface under the name default or vivoqihei, and otherwise the platform default
        // is returned.
        if (CaptionUtils.getRomVersion() >= 14.0f) {
            if (isVivoFontLinked()) {
                return getVivoTypeface(wght, "default");
            }
            if (Settings.Global.getInt(AppGlobal.application.getContentResolver(), "cur_old_def_font_type", 0) == 1) {
                return getVivoTypeface(wght, "vivoqihei");
            }
            return Typeface.DEFAULT;
        }

        if (checkFont) {
            if (isVivoFontLinked()) {
                if (needChangeFontSize) {
                    // The scale is the current font-size property divided by its default. A
                    // property of 660 over the default of 550 gives 1.2, so weight 50 becomes 60.
                    currentScale = SystemProperties.getInt("persist.system.vivo.fontsize", defaultFontSize) * 1.0f / defaultFontSize;
                    int newWeight = (int) (wght * currentScale);
                    wght = newWeight;
                }
                return buildTypeface(wght, wdth);
            }
            // With checkFont set but the link check failing, no variation font is built.
            return Typeface.DEFAULT;
        } else {
            return buildTypeface(wght, wdth);
        }

    }

    public static Typeface getVivoTypeface(int weight, String fontName) {
        // The name only forms the cache key; the reflective call receives just the weight.
        String key = fontName + weight;
        if (mVivoTypefaces.containsKey(key)) {
            AppLogger.debug("TextSizeUtil", "mVivoTypefaces containsKey key:" + key + ", mVivoTypefaces size:" + mVivoTypefaces.size());
            return (Typeface) mVivoTypefaces.get(key);
        }

        try {
            Class cls = Class.forName("android.graphics.Typeface");
            Method method = cls.getDeclaredMethod("getVivoTypeface", new Class[]{Integer.TYPE});
            if (method != null) {
                method.setAccessible(true);
                // Invoked as a static method with the weight. Only a Typeface result is cached;
                // anything else falls through to the default.
                Object reflectTypeface = method.invoke(cls, weight);
                if (reflectTypeface instanceof Typeface) {
                    Typeface vivoTypeface = (Typeface) reflectTypeface;
                    mVivoTypefaces.put(key, vivoTypeface);
                    return vivoTypeface;
                }
            }
        } catch (Exception e) {
            // A failed lookup or call is logged and nothing is cached, so the reflection is tried
            // again on the next call.
            AppLogger.errorMessage("TextSizeUtil", "getVivoTypeface error :" + e.getMessage());
        }
        return Typeface.DEFAULT;
    }

    /**
     * Empty settings load the plain HYLiLiangHeiJ file; any variation string uses the font at
     * monsterFontPath.
     */
    private static Typeface getTypefaceByName(String type) {
        if (type.isEmpty()) {
            return loadTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        } else {
            return loadTypeface(monsterFontPath, type);
        }
    }

    /**
     * The cache key is the path plus the settings. A build that throws returns null without
     * caching anything, so the next call tries again.
     */
    private static Typeface loadTypeface(String fontPath, String variationSettings) {
        String key = fontPath + variationSettings;

        if (typefaceCache.containsKey(key)) {
            return typefaceCache.get(key);
        } else {
            try {
                Typeface typeface;
                if (!variationSettings.isEmpty()) {
                    Typeface.Builder builder = new Typeface.Builder(fontPath);
                    typeface = builder.setFontVariationSettings(variationSettings).build();
                } else {
                    Typeface.Builder builder = new Typeface.Builder(fontPath);
                    typeface = builder.build();
                }
                typefaceCache.put(key, typeface);
                return typeface;
            } catch (Exception e) {
                AppLogger.debug("TextSizeUtil", "getTypeface exception: " + e.getMessage());
                return null;
            }
        }
    }

    public static void applyTypeface(TextView textView, int weight) {
        try {
            // Requests the link check and font-size scaling with no width axis. Any exception is
            // logged and leaves the view's current typeface.
            textView.setTypeface(getTypeface(weight, 0, true, true));
        } catch (Exception e) {
            AppLogger.errorMessage("TextSizeUtil", "Exception:" + e.getMessage());
        }
    }

    public static boolean isVivoFontLinked() {
        // The overseas flag is read once, at class load, from a system property; when it is set,
        // the result is always false.
        if (!isOverseas) {
            String linkTarget = "";
            try {
                // A failed read is logged and leaves the target empty, so the method returns
                // false.
                linkTarget = Os.readlink(vivoFontPath);
            } catch (ErrnoException e) {
                AppLogger.errorMessage("TextSizeUtil", "Font Path: " + e.getMessage());
            }
            return linkTarget.contains(fallbackFontName);
        }
        return false;
    }
}
