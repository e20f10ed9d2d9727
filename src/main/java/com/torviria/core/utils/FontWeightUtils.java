/*
 * Picks typefaces of a given weight and applies them to TextViews, choosing a path from what the
 * system reports. Variable-font settings are built from a weight level when the ROM version is at
 * least 14 and the platform font link marks the custom font. Sans-serif weight families are used
 * on ROM 15 and above. Default or default-bold faces are used when no custom font is detected.
 * Weights arrive either as setting weights (55 to 95) or as levels (10 to 80), and toFontLevel and
 * toSettingWeight convert between them so each entry point can hand off to the other path. Built
 * variable typefaces are kept in a static concurrent cache keyed by font path plus variation
 * string.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.system.Os;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 根据系统设置，对文字进行加粗显示的公共工具类
 */
public class FontWeightUtils {
    /**
     * Keyed by font path concatenated with the variation string; failed builds are not stored, so
     * they are retried on the next request.
     */
    private static final ConcurrentHashMap<String, Typeface> fontCache = new ConcurrentHashMap<>();
    /**
     * A symlink whose target names the active system font; the directory differs above API 30, and
     * both font-detection methods read it.
     */
    private static final String vivoFontPath = Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? "/data/vfonts/VivoFont.ttf" : "/data/fonts/VivoFont.ttf";
    /**
     * Reference size read once at class load, defaulting to 550; getScaledTypeface divides the
     * current size setting by it.
     */
    private static final int defaultWeightSize = SystemPropertyUtils.getInt("persist.vivo.defaultsize", 550);
    private static Typeface defaultTypeface = null;
    private static boolean allowVariableFont = true;
    private static boolean allowFallback = true;

    /**
     * Drops the ones digit and subtracts one tens step, clamped to 10..80: 55 gives 40, 65 gives
     * 50, 75 gives 60, anything up to 25 gives 10 and anything above 85 gives 80.
     */
    public static int toFontLevel(int level) {
        if (level <= 25) {
            return 10;
        }
        if (level > 85) {
            return 80;
        }
        return ((level / 10) - 1) * 10;
    }

    /**
     * Buckets a level back to a setting weight, so 40 gives 55 and 50 gives 65, undoing
     * toFontLevel for those weights; any level above 70 gives 95.
     */
    public static int toSettingWeight(int level) {
        if (level <= 20) {
            return 35;
        }
        if (level <= 30) {
            return 45;
        }
        if (level <= 40) {
            return 55;
        }
        if (level <= 50) {
            return 65;
        }
        if (level <= 60) {
            return 75;
        }
        if (level <= 70) {
            return 85;
        }
        return 95;
    }

    /**
     * Chinese locales get the fixed font file with no variation settings; other locales go through
     * the bold lookup.
     */
    public static Typeface getDefaultTypeface(Context context) {
        if (ResUtils.isChineseLocale(context)) {
             return getCachedTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        } else {
            return getBoldTypeface();
        }
    }

    /**
     * @return 可变字体文件路径
     */
    private static String getSystemFontPath() {
        //Android 15及以上统一使用这个字体
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return "system/fonts/vivoSansENVF.ttf";
        } else{
          return "system/fonts/DroidSansFallbackMonster.ttf";
        }
    }

    /**
     * On supported ROMs the weight becomes a level for getTypefaceForLevel, otherwise it goes
     * straight to getScaledTypeface with the class-wide flags. Since getTypefaceForLevel sends
     * unsupported cases back here, the two hand off only once as long as isRom14Supported answers
     * the same.
     */
    public static Typeface getWeightTypeface(int fontweight) {
        if (isRom14Supported()) {
           return getTypefaceForLevel(toFontLevel(fontweight),0);
        } else {
    return  getScaledTypeface(fontweight, 0, 0, allowVariableFont, allowFallback);
        }
    }



    /**
     * @param weight 字重级别，实际字重为其10倍
     * @param width  字体宽度，实际值为其100倍
     * @param opticalSize 字体光学尺寸，限制在（10 - 22）
     * @return 根据配置解析的typeface
     */
    private static Typeface buildVariationTypeface(int weight, int width, int opticalSize) {
        // Builds a variation list: weight 65, width 0 and optical size 14 give "'wght' 650,'opsz'
        // 14". An axis is skipped when its argument is 0 or less, and a comma precedes it only
        // after an earlier axis.
        String fontVariationSettings = "";
        if (weight > 0) {
            int realWeight = weight * 10;
            // From API 35 the wght axis is capped at 900, so level 95 yields 900 rather than 950.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && realWeight > 900) {
                realWeight = 900;
            }
            fontVariationSettings = "'wght' " + realWeight;
        }
        if (width > 0) {
            if (TextUtils.isEmpty(fontVariationSettings)) {
                fontVariationSettings += "'wdth' " + width * 100;
            } else {
                fontVariationSettings += ",'wdth' " + width * 100;
            }
        }
        if (opticalSize > 0) {
            // Clamped into 10..22, so text measured at 30dp asks for 'opsz' 22.
            if (opticalSize < 10) {
                opticalSize = 10;
            }
            if (opticalSize > 22) {
                opticalSize = 22;
            }

            if (TextUtils.isEmpty(fontVariationSettings)) {
                fontVariationSettings += "'opsz' " + opticalSize;
            } else {
                fontVariationSettings += ",'opsz' " + opticalSize;
            }

        }

        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("TextWeightUtilsDemestic","fontVariationSettings = " + fontVariationSettings);
        }
        // With no axis requested the fixed non-variable font file is used instead of the variable
        // system font.
        if (fontVariationSettings.isEmpty()) {
            return getCachedTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        } else {
            return getCachedTypeface(getSystemFontPath(), fontVariationSettings);
        }
    }

    /**
     * 按字重级别解析字体，输出typeface
     *
     * @param fontWeightLevel 字重级别
     * @param width 字体宽度，为0表示采用字体默认定义宽度
     * @param opticalSize 字体光学尺寸
     * @param allowVariableFont 为true时未使用VIVO字体则返回默认字体，否则按系统字号缩放字重
     * @param allowFallBack 为true时总是按系统字号缩放字重
     * @return 根据配置解析的typeface
     */

    public static Typeface getScaledTypeface(
            int fontWeightLevel, int width, int opticalSize, boolean allowVariableFont, boolean allowFallBack) {
        // Without either custom font, Typeface.DEFAULT is returned and the level is ignored.
        if (allowVariableFont) {
            // 未使用VIVO字体时直接返回默认字体
            if (!isBbkFontInstalled() && !isVivoQiHeiFont()) {
                return Typeface.DEFAULT;
            }
            float scale = 1.0f;
            // With the reference at 550 and a size setting of 660 the scale is 1.2, so level 50
            // becomes 60; the int cast truncates any fraction.
            if (allowFallBack || RomVersionUtils.getDefaultRomVersion() >= 14.0f) {
                // 按系统字号与默认字号的比例缩放字重级别
                int defaultSize = defaultWeightSize;
                int systemSize = SystemPropertyUtils.getInt("persist.system.vivo.fontsize", defaultSize);
                scale = (systemSize * 1.0f) / defaultSize;
                fontWeightLevel = (int) (fontWeightLevel * scale);
            }
            return buildVariationTypeface(fontWeightLevel, width, opticalSize);
        } else {
            // With variable fonts disallowed, the level is used unscaled and no font detection is
            // done.
            return buildVariationTypeface(fontWeightLevel, width, opticalSize);
        }
    }

    /**
     * 按字重级别获取typeface，宽度使用字体默认值
     *
     * @param fontWeightLevel 字重级别
     * @param opticalSize 字体光学尺寸
     * @return 根据配置解析的typeface
     */
    public static Typeface getTypefaceForLevel(int fontWeightLevel,int opticalSize) {
        // 支持动态字重接口
        if (isRom14Supported()) {
            //  wdth 为0，表示采用字体默认定义值。
            return getScaledTypeface(fontWeightLevel, 0,opticalSize, allowVariableFont, allowFallback);
        } else {
            // On older ROMs the level is mapped back to a setting weight, so 50 becomes 65 before
            // getWeightTypeface.
            return getWeightTypeface(toSettingWeight(fontWeightLevel));
        }
    }

    /**
     * 根据weightValue创建带字重的Typeface字体
     *
     * @param weightValue 字重（100 - 900的整百值对应sans-serif系列字体）
     * @return 根据配置解析的typeface
     */
    public static Typeface createSansSerifTypeface(int weightValue) {
        String type = "";
        // Only exact hundreds from 100 to 900 map to a named family; any other value, such as 450,
        // leaves type empty and takes the numeric-weight path below.
        switch (weightValue) {
            case 100:
                type = "sans-serif-thin";
                break;
            case 200:
                type = "sans-serif-extralight";
                break;
            case 300:
                type = "sans-serif-light";
                break;
            case 400:
                type = "sans-serif";
                break;
            case 500:
                type = "sans-serif-medium";
                break;
            case 600:
                type = "sans-serif-semibold";
                break;
            case 700:
                type = "sans-serif-bold";
                break;
            case 800:
                type = "sans-serif-extrabold";
                break;
            case 900:
                type = "sans-serif-black";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(type)) {
            return Typeface.create(type, Typeface.NORMAL);
        } else {
            // Typeface.create with a numeric weight exists from API 28; earlier versions get bold
            // at 600 or more and normal otherwise.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Typeface.create(Typeface.DEFAULT, weightValue, false);
            }
            return Typeface.create(Typeface.DEFAULT, weightValue >= 600 ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    private static int getTextSizeAsDp(TextView textView) {
        if (textView == null) {
            return 0;
        }
        // applyDimension with COMPLEX_UNIT_PX returns the size unchanged, so this rounds the pixel
        // text size and converts it to dp; callers use the result as optical size.
        int textSizeLevelDp =  DimenUtils.pxToDp(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize(), textView.getResources().getDisplayMetrics())));
        return textSizeLevelDp;
    }
    /**
     * 获取粗体typeface
     *
     * @return typeface
     */
    @Deprecated
    public static Typeface getBoldTypeface() {
        Typeface typeface;
        // With a custom font, setting weight 75 (level 60) is requested, and a null build also
        // falls back to DEFAULT_BOLD.
        if (!isBbkFontInstalled() && !isVivoQiHeiFont()) {
            typeface = Typeface.DEFAULT_BOLD;
        } else {
            typeface = getWeightTypeface(75);
            if (typeface == null) {
                typeface = Typeface.DEFAULT_BOLD;
            }
        }
        return typeface;
    }

    /**
     * 获取Typeface文件，并对其字重和宽度进行调整
     *
     * @param fontPath 字体文件路径
     * @param fontVariationSettings 字体可变参数字串，例如："'wght' 650,'wdth' 100"
     * @return 缓存的typeface
     */
    private static Typeface getCachedTypeface(String fontPath, String fontVariationSettings) {
        String key = fontPath + fontVariationSettings;
        if (fontCache.containsKey(key)) {
            return fontCache.get(key);
        } else {
            try {
                Typeface typeface;
                TorviRiaLog.logDebug("TextWeightUtilsDemestic","getTypeface build and cache , key :  " + key);
                // An empty variation string builds the file with its default axes, matching a key
                // that is only the path.
                if (!fontVariationSettings.isEmpty()) {
                    typeface = new Typeface.Builder(fontPath).setFontVariationSettings(fontVariationSettings).build();
                } else {
                    typeface = new Typeface.Builder(fontPath).build();
                }
                fontCache.put(key, typeface);
                return typeface;
            } catch (Exception exception) {
                TorviRiaLog.logDebug("TextWeightUtilsDemestic","getTypeface exception: " + exception.getMessage());
                // Returns null on a build failure; the view-setting callers substitute a default
                // face when they get null.
                return null;
            }
        }
    }




    /**
     * RomVersionUtils.getDefaultRomVersion() >= 14 且 isBbkFontInstalled()
     *
     * @return 是否支持14字重接口
     */
    public static boolean isRom14Supported() {
        // Both conditions are evaluated afresh on every call, and the font check rereads the
        // symlink each time.
        return RomVersionUtils.getDefaultRomVersion() >= 14 && isBbkFontInstalled();
    }

    public static boolean isVivoQiHeiFont() {
        try {
            // readlink throws when the path is missing or is not a symlink, which is reported as
            // false.
            return Os.readlink(vivoFontPath).contains("vivo旗黑");
        } catch (Exception ignored) {}
        return false;
    }
    /**
     * 根据不同型号的ROM版本，有选择性的设置文本框字体加粗
     *
     * @param textView 需要特殊处理加粗属性的对象
     */
    public static void setTextWeight55(TextView textView) {
        setTextWeight(textView, 55);
    }

    /**
     * 根据不同型号的ROM版本，有选择性的设置文本框字体加粗
     *
     * @param textView 需要特殊处理加粗属性的对象
     */
    public static void setTextWeight60(TextView textView) {
        setTextWeight(textView, 60);
    }

    /**
     * 根据不同型号的ROM版本，有选择性的设置文本框字体加粗
     *
     * @param textView 需要特殊处理加粗属性的对象
     */
    public static void setTextWeight65(TextView textView) {
        setTextWeight(textView, 65);
    }

    /**
     * 根据不同型号的ROM版本，有选择性的设置文本框字体加粗
     *
     * @param textView 需要特殊处理加粗属性的对象
     */
    public static void setTextWeight70(TextView textView) {
        setTextWeight(textView, 70);
    }

    /**
     * 根据不同型号的ROM版本，有选择性的设置文本框字体加粗
     *
     * @param textView 需要特殊处理加粗属性的对象
     */
    public static void setTextWeight75(TextView textView) {
        setTextWeight(textView, 75);
    }

    /**
     * 根据不同型号的ROM版本，有选择性的设置文本框字体加粗
     *
     * @param textView 需要特殊处理加粗属性的对象
     */
    public static void setTextWeight(TextView textView, int fontWeight) {
        // On supported ROMs the setting weight becomes a level (65 gives 50), and the text's dp
        // size is passed on as optical size.
        if (isRom14Supported()) {
            //Level 是（10 - 80）
            int newWeight = toFontLevel(fontWeight);
            applyVariableWeight(textView, newWeight, getTextSizeAsDp(textView));
            return;
        }
        if (textView == null) {
            return;
        }
        // An exception while resolving or setting the face is swallowed and leaves the view as it
        // was.
        try {
            if (!isBbkFontInstalled() && !isVivoQiHeiFont()) {
                // Without a custom font only two faces are used, and 65 or more counts as bold.
                if (fontWeight >= 65) {
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    textView.setTypeface(Typeface.DEFAULT);
                }
                return;
            }
            Typeface tf = getWeightTypeface(fontWeight);
            if (tf == null) {
                if (fontWeight >= 65) {
                    tf = Typeface.DEFAULT_BOLD;
                } else {
                    tf = Typeface.DEFAULT;
                }
            }
            textView.setTypeface(tf);
        } catch (Exception e) {
        }
    }


    /**
     * Sets an absolute font weight (100 to 900, 400 regular, 700 bold) on the text's typeface.
     * A null view is ignored.
     */
    public static void applyTextWeight(TextView textView, int weight) {
        if (textView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Derives a non-italic face of the given numeric weight from the view's current
            // typeface.
            textView.setTypeface(Typeface.create(textView.getTypeface(), weight, false));
        } else {
            textView.setTypeface(weight >= 600 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    /**
     * 根据不同型号的ROM版本，有选择性的设置文本框字体加粗
     *
     * @param textView 需要特殊处理加粗属性的对象
     */
    public static void setTextWeightRom14(TextView textView, int newWeight) {
        if (TorviRiaLog.debugEnabled) {
            // The global font-type setting is read only for this debug line.
            int fontType = Settings.Global.getInt(textView.getContext().getContentResolver(), "cur_old_def_font_type", 0);
            TorviRiaLog.logDebug("TextWeightUtilsDemestic","setTextWeightRom14 = " + isRom14Supported() + " , textView : " + textView + " , newWeight:" + newWeight + " , isVivoQiHeiFont:" + isVivoQiHeiFont() + " , type:" + fontType);
        }

        if (isRom14Supported()) {
            applyVariableWeight(textView, newWeight, getTextSizeAsDp(textView));
        } else {
            // On unsupported ROMs the level is mapped back to a setting weight and handled by
            // setTextWeight.
            setTextWeight(textView, toSettingWeight(newWeight));
        }


    }


    /**
     * 采用动态字体修改方式，设置文本的字重级别
     *  @param textView 目标TextView
     * @param fontLevel 字体级别
     * @param textSizeLevelDp 字体对应的字号级别
     */
    public static void applyVariableWeight(TextView textView, int fontLevel, int textSizeLevelDp) {
        // Public callers can reach this directly, so support is rechecked; unsupported ROMs
        // convert the level back, so 50 becomes 65.
        if (!isRom14Supported()) {
            // 根据Level 获取对应老的 Weight设置
            setTextWeight(textView, toSettingWeight(fontLevel));
            return;
        }
        if (textView == null) {
            return;
        }
        try {
            boolean bbkFontInstalled = isBbkFontInstalled();
            // With neither custom font, level 50 or more is bold and anything lower is normal.
            if (!bbkFontInstalled && !isVivoQiHeiFont()) {
                // 未使用VIVO字体时只区分粗体和常规
                if (fontLevel >= 50) {
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    textView.setTypeface(Typeface.DEFAULT);
                }
                return;
            }
            Typeface tf;
            // With the custom font on ROM 15 or above, the level times ten picks a sans-serif
            // weight: 50 gives sans-serif-medium and 45 gives numeric 450. Otherwise the variable
            // path uses the text's dp size as optical size.
            if (bbkFontInstalled && RomVersionUtils.getDefaultRomVersion() >=15.0f){
                //[10-90]级别 对应 [100-900]字重
                tf = createSansSerifTypeface(fontLevel * 10);
            } else {
                tf = getTypefaceForLevel(fontLevel, textSizeLevelDp);
            }
            // A null face from a failed build falls back at the same level-50 threshold.
            if (tf == null) {
                if (fontLevel >= 50) {
                    tf = Typeface.DEFAULT_BOLD;
                } else {
                    tf = Typeface.DEFAULT;
                }
            }

            textView.setTypeface(tf);

        } catch (Exception ignored) {
        }
    }

    /**
     * 判断系统字体是否为BBK字体
     *
     * @return VIVO字体链接是否指向DroidSansFallbackBBK
     */
    public static boolean isBbkFontInstalled() {
        try {
            // Reads the same symlink as isVivoQiHeiFont but tests its target for a different
            // marker.
            String vivoType = Os.readlink(vivoFontPath);
            return vivoType.contains("DroidSansFallbackBBK");
        } catch (Exception ignored) {
        }
        return false;
    }




}
