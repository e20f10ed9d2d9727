/*
 * Maps the system font scale to a 1-based font level and caps text sizes, so that above a chosen
 * level text is scaled as if that level had been picked. getSystemLevels supplies the ordered
 * scale table and caches it in a static field. The table comes from a system property, or else
 * from a built-in table chosen by device type, and every other method reads levels through it.
 * getFontLevel turns the configuration fontScale into a position in that table. The size methods
 * compare that level with a caller-given limit before scaling by the limit's table entry.
 * Separately, isFontLevelHigh judges from a density index setting whether the device uses a large
 * display setting.
 */
package com.torviria.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.torviria.core.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * 说明：系统中大字下的大小写及最大级别获取
 */
public class FontSizeLimitUtils2 {
    
    /**
     * Cached level table. It is null until the first getSystemLevels call and is never reset
     * afterwards, so a later change to the property is not picked up in this process.
     */
    private static float[] levelScales = null;
    
    /**
     * 获取当前字体级别
     * <p>
     * 说明：为了Level的能匹配，不产生差异，边界加了0.001f的冗余值
     *
     * @param context
     * @return 字体级别
     */
    public static int getFontLevel(Context context) {
        float scale = context.getResources().getConfiguration().fontScale;
        float[] sysLevels = getSystemLevels();
        for (int i = 0; i < sysLevels.length; i += 1) {
            // The first entry at or below scale plus the tolerance decides the level. Example with
            // the phone table {0.8, 0.9, 1.0, ...}: fontScale 1.0 fails 0.8 and 0.9, passes 1.0 +
            // 0.001, and returns level 3.
            if (scale < sysLevels[i] + 0.001f) {
                return (i + 1);
            }
        }
        // A scale above every entry returns the top level.
        return sysLevels.length;
    }
    
    /**
     * 获取限制后的字体缩放
     *
     * @param context
     * @param level   字体级别
     * @return
     */
    public static float getLimitScale(Context context, int level) {
        float[] sysLevels = getSystemLevels();
        // level is 1-based, so level 1 reads index 0. Level 0, negative levels and levels past the
        // table fall back to a neutral 1.0 scale.
        if (level <= sysLevels.length && level > 0) {
            return sysLevels[level - 1];
        } else {
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logError("VFontSizeLimitUtils", "getCurrentLimitScale index error");
            }
            return 1.0f;
        }
    }
    
    /**
     * Reads the density index from a secure integer setting. If that setting is not found, it
     * retries through the hidden getIntForUser for user 0 by reflection, and ObjectUtils.toInt
     * turns an unusable result into -1. So -1 means neither source gave a value.
     */
    public static int getDensityIndex(Context context) {
        int densityIndex = -1;
        try {
            densityIndex = Settings.Secure.getInt(context.getContentResolver(), "vivo_settings_density_index");
        } catch (Settings.SettingNotFoundException e) {
            densityIndex = ObjectUtils.toInt(ReflectUtils2.invokeStaticMethod(Settings.Secure.class.getName(), "getIntForUser", new Class[]{ContentResolver.class, String.class, int.class}, new Object[]{context.getContentResolver(), "vivo_settings_density_index", 0}), -1);
        }
        return densityIndex;
    }
    
    /**
     * 获取fontLimit等级所需的字体大小
     *
     * @param context
     * @param textSize
     * @param fontLimit
     * @return
     */
    public static float getLimitedTextSize(Context context, float textSize, int fontLimit) {
        int fontLevel = getFontLevel(context);
        float[] sysLevels = getSystemLevels();
        try {
            // The condition fontLimit < fontLevel <= table length guarantees that fontLimit - 1 is
            // a valid index. Only a level strictly above the limit is capped. At or below the
            // limit, or with fontLimit 0, the size gets the plain configuration scale.
            if (fontLimit > 0 && fontLevel > fontLimit && fontLevel > 0 && fontLevel <= sysLevels.length) {
                //按需限制
                float sysScale = sysLevels[fontLimit - 1];
                // Example: on the phone table, fontScale 1.88 gives level 7. With fontLimit 5 the
                // entry is 1.25, so an input of 16 becomes 20 instead of 30.08.
                float resutlTextSize = textSize * sysScale;
                // Any exception raised in this block, including from this debug-only activity
                // check, is caught below, and the method then returns textSize without scaling.
                if (TorviRiaLog.debugEnabled && ViewCompat.getActivity(context).getClass().getName().contains("VToolbarDemoMainActivity")) {
                    TorviRiaLog.logDebug("VFontSizeLimitUtils", "resetFontsizeIfneeded-getTextSize: " + "sb = " + new StringBuffer().append("curFontLevel  = " + fontLevel + ";").append("fontLimit  = " + fontLimit + ";").append("curTextSize  = " + textSize + ";").append("limitSize  = " + resutlTextSize + ";").append("sysFontLevel  = " + Arrays.toString(sysLevels) + ";"));
                }
                return resutlTextSize;
            } else {
                //默认缩放
                float systemScale = context.getResources().getConfiguration().fontScale;
                // The default path multiplies by the raw configuration fontScale rather than by a
                // table entry.
                return textSize * systemScale;
            }
        } catch (Exception e) {
            TorviRiaLog.logError("VFontSizeLimitUtils", "getFontSizeIfNeeded error=" + e.getMessage());
        }
        // Reached only after an exception, so the input size comes back unscaled.
        return textSize;
    }
    
    
    /**
     * 获取当前系统支持级别及缩放
     *
     * @return 返回系统所有级别的缩放
     */
    public static float[] getSystemLevels() {
        // A cache hit returns the same array instance every time, so callers must not modify it.
        if (levelScales != null) {
            return levelScales;
        }
        try {
            String sysLevel = getSystemProperty("persist.vivo.font_size_level");
            TorviRiaLog.logDebug("VFontSizeLimitUtils", "getSysLevel: " + sysLevel);
            // A null value, which getSystemProperty returns when the reflective lookup fails,
            // skips straight to the built-in tables.
            if (sysLevel != null) {
                // The property is a semicolon-separated list of scales in level order. If any
                // element fails to parse, the catch falls through to the built-in table, which
                // overwrites the partly filled array.
                String[] sysLevelArr = sysLevel.split(";");
                levelScales = new float[sysLevelArr.length];
                for (int i = 0; i < sysLevelArr.length; i += 1) {
                    levelScales[i] = Float.parseFloat(sysLevelArr[i]);
                }
                return levelScales;
            }
        } catch (Exception e) {
            TorviRiaLog.logError("VFontSizeLimitUtils", "getSysLevel error=" + e.getMessage());
        }
        // Fallback tables: tablets get five levels, or six when the customization property equals
        // EEA. Other devices get seven levels, with 1.0 as the third.
        if (ReflectUtils2.isTablet()) {
            String customizeValue = SystemPropertyUtils.getStringProperty("ro.product.customize.bbk", "N");
            if (TextUtils.equals(customizeValue, "EEA")) {
                levelScales = new float[]{0.85f, 1.0f, 1.15f, 1.3f, 1.54f, 2.0f};
            } else {
                levelScales = new float[]{0.85f, 1.0f, 1.15f, 1.3f, 1.54f};
            }
        } else {
            levelScales = new float[]{0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f};
        }
        return levelScales;
    }
    
    /**
     * 获取系统属性
     *
     * @param property 系统属性
     * @return result 返回结果
     */
    public static String getSystemProperty(String property) {
        try {
            // Calls the hidden android.os.SystemProperties.get(String) by reflection. Any failure,
            // such as the class or method not being found, yields null.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);
            getMethod.setAccessible(true);
            return (String) getMethod.invoke(null, property);
        } catch (Exception e) {
            return null;
        }
    }
    
    
    /**
     * 当前字体偏大
     *
     * @param context context
     * @return false：偏小  true 偏大
     */
    public static boolean isFontLevelHigh(Context context) {
        int adjustIndex = 0;
        int index = getDensityIndex(context);
        boolean isTablet = ReflectUtils2.isTablet();  //设备是否为平板
        boolean isDeviceFold = isFoldableDevice();  //是否为折叠屏
        // Threshold on the density index: foldables start one step lower than non-foldables, and
        // tablets one step lower than phones, giving 2, 3, 3 or 4. Example: a non-foldable phone
        // with index 4 counts as high, while the -1 from a missing setting never does.
        if (isDeviceFold) {  //折叠屏的起始边界比非折叠屏低一级
            adjustIndex = isTablet ? 2 : 3;
        } else {
            adjustIndex = isTablet ? 3 : 4;
        }
        return index >= adjustIndex;
    }
    
    /**
     * 是否为折叠屏设备
     *
     * @return true为折叠屏，否则为false
     */
    private static boolean isFoldableDevice() {
        boolean foldable = false;
        try {
            Class ftDeviceInfoFeature = Class.forName("android.util.FtDeviceInfo");
            Method getDeviceTypeMethod = ftDeviceInfoFeature.getDeclaredMethod("getDeviceType");
            getDeviceTypeMethod.setAccessible(true);
            // True only when the hidden FtDeviceInfo.getDeviceType returns exactly foldable. Any
            // reflection failure is swallowed and leaves false.
            foldable = "foldable".equals((String) getDeviceTypeMethod.invoke(null));
        } catch (Exception e) {
        }
        return foldable;
    }
    
    /**
     * 当前字体是否偏大，且字体级别不低于fontLevel
     *
     * @param context    context
     * @param fontLevel  级别
     * @return
     */
    public static boolean isFontLevelAtLeast(Context context, int fontLevel) {
        boolean isFontLevelToBig = isFontLevelHigh(context);
        int level = getFontLevel(context);
        // Both inputs must agree: the density-index judgement and the fontScale-based level are
        // read independently.
        return isFontLevelToBig && level >= fontLevel;
    }
    
    /**
     * 重置TextSize 恢复以前的值
     *
     * @param context
     * @param old_textSize
     * @param old_fontLimit
     * @return
     */
    public static float getResetTextSize(Context context, float old_textSize, int old_fontLimit) {
        int cur_fontLevel = getFontLevel(context);
        float[] sysLevels = getSystemLevels();
        // Unlike getLimitedTextSize, the table-length check sits inside this branch, so a level
        // past the table returns the old size unchanged.
        if (old_fontLimit > 0 && cur_fontLevel > old_fontLimit && cur_fontLevel > 0) {
            try {
                if (cur_fontLevel <= sysLevels.length) {
                    float defaultScale = context.getResources().getConfiguration().fontScale;
                    // Dividing by the current fontScale recovers the base size, which is then
                    // multiplied by the limit's entry. Example: old size 30.08 at fontScale 1.88
                    // gives a base of 16, and with fontLimit 5 (1.25) the result is 20.
                    float old_resutlTextSize = (old_textSize / defaultScale) * sysLevels[old_fontLimit - 1];
                    if (TorviRiaLog.debugEnabled && ViewCompat.getActivity(context).getClass().getName().contains("VToolbarDemoMainActivity")) {
                        TorviRiaLog.logDebug("VFontSizeLimitUtils", "resetFontsizeIfneeded-getTextSize: " + "sb = " + new StringBuffer().append("curFontLevel  = " + cur_fontLevel + ";").append("fontLimit  = " + old_fontLimit + ";").append("curTextSize  = " + old_textSize + ";").append("limitSize  = " + old_resutlTextSize + ";").append("sysFontLevel  = " + Arrays.toString(sysLevels) + ";"));
                    }
                    return old_resutlTextSize;
                }
            } catch (Exception e) {
                TorviRiaLog.logError("VFontSizeLimitUtils", "resetFontsizeIfneeded error=" + e.getMessage());
            }
        }
        return old_textSize;
    }
    
    /**
     * 根据设置的textsizeLimit参数重置字体大小
     *
     * @param textView
     * @param curTextSize
     * @param fontLimit
     * @return
     */
    public static boolean resetTextSize(Context context, TextView textView, float curTextSize, int fontLimit) {
        // Uses dip units, so the capped size is not multiplied again by the font scale.
        return setTextSizeWithUnit(context, textView, curTextSize, fontLimit, TypedValue.COMPLEX_UNIT_DIP);
    }
    
    /**
     * 根据设置的textsizeLimit参数重置字体大小
     *
     * @param textView
     * @param curTextSize
     * @param fontLimit
     * @return
     */
    public static boolean setTextSizeWithUnit(Context context, TextView textView, float curTextSize, int fontLimit, int unit) {
        int curFontLevel = getFontLevel(context);
        float[] sysLevels = getSystemLevels();
        if (fontLimit > 0 && curFontLevel > fontLimit && curFontLevel > 0) {
            try {
                if (curFontLevel <= sysLevels.length) {
                    // curTextSize is treated as an unscaled size and multiplied by the limit's
                    // entry. The method returns true only when this size was applied, and false
                    // when the level is within the limit, past the table, or setTextSize throws.
                    float limitSize = sysLevels[fontLimit - 1] * curTextSize;
                    textView.setTextSize(unit, limitSize);
                    TorviRiaLog.logDebug("VFontSizeLimitUtils", "resetFontsizeIfneeded-getTextSize：curFontLevel = " + curFontLevel + "; fontLimit=" + fontLimit + ", current size=" + curTextSize + ";limitSize = " + limitSize);
                    return true;
                }
            } catch (Exception e) {
                TorviRiaLog.logError("VFontSizeLimitUtils", "resetFontsizeIfneeded error=" + e.getMessage());
            }
        }
        return false;
    }
    
    /**
     * 重置控件字体大小
     *
     * @param textView
     * @param fontLimit
     */
    public static boolean resetTextView(Context context, TextView textView, int fontLimit) {
        // A single non-null view is wrapped in a list so that it shares the tag bookkeeping of the
        // batch path. A null view returns false.
        if (textView != null) {
            List<TextView> list = new ArrayList<>();
            list.add(textView);
            return resetTextViews(context, list, fontLimit);
        }
        return false;
    }
    
    
    /**
     * 重置控件字体大小
     *
     * @param textViews
     * @param fontLimit
     */
    public static boolean resetTextViews(Context context, List<TextView> textViews, int fontLimit) {
        int curFontLevel = getFontLevel(context);
        float[] sysLevels = getSystemLevels();
        StringBuffer sb = new StringBuffer();
        try {
            float defaultScale = context.getResources().getConfiguration().fontScale;
            // Uses >= rather than >, so views are still processed at exactly the limit level,
            // which matters for views that carry tags from earlier calls. The method returns true
            // whenever this branch runs with a non-empty list, even if every view is skipped.
            if (fontLimit > 0 && curFontLevel >= fontLimit && curFontLevel > 0 && curFontLevel <= sysLevels.length) {
                if (ArrayUtils.isEmpty(textViews)) {
                    return false;
                }
                sb.append("【");
                for (TextView textView : textViews) {
                    try {
                        sb.append("textView = " + ResUtils.getViewResourceName(textView) + ";");
                        float curTextSize = textView.getTextSize();
                        float curFontLimit = sysLevels[fontLimit - 1];
                        // getTextSize is in pixels and already includes fontScale. Dividing
                        // removes the scale and the table entry reapplies the capped one. Example:
                        // 60 px at fontScale 1.88 with a 1.25 limit becomes about 39.9.
                        float curToTextSize = (curTextSize / defaultScale) * curFontLimit;
                        
                        //相对于上次值，查看哪个值变化了就应该哪个更改优先级高
                        Object tagCurTextSizeObj = ViewCompat.getViewTag(textView, R.id.tag_last_set_fontlevel_curtextsize);
                        // The tags hold the source size, the limit and the resulting size from
                        // this method's last run on the view. Missing or unconvertible tags read
                        // as -1, which marks the view as never processed.
                        float tagCurTextSize = ObjectUtils.toFloat(tagCurTextSizeObj, -1.0f);
                        Object tagCurFontLimitObj = ViewCompat.getViewTag(textView, R.id.tag_last_set_fontlevel_curfontlimit);
                        int tagCurFontLimit = ObjectUtils.toInt(tagCurFontLimitObj, -1);
                        Object tagCurToTextSizeObj = ViewCompat.getViewTag(textView, R.id.tag_last_set_fontlevel_curtotextsize);
                        float tagCurToTextSize = ObjectUtils.toFloat(tagCurToTextSizeObj, -1.0f);
                        sb.append("curTextSize  = " + curTextSize + ";");
                        sb.append("curFontLimit  =【" + fontLimit + "__" + curFontLimit + "】;");
                        sb.append("curTotextSize  = " + curToTextSize + ";");
                        sb.append("tagCurTextSize  = " + tagCurTextSize + ";");
                        sb.append("tagCurFontLimit  = " + tagCurFontLimit + ";");
                        sb.append("tagCurToTextSize  = " + tagCurToTextSize + ";");
                        String doStr = "===>do[0];";
                        // With a full set of tags, the current size is compared with the size this
                        // method last wrote, to tell whether something else has changed the text
                        // size since then.
                        if (tagCurTextSize > 0 && tagCurToTextSize > 0 && tagCurFontLimit > 0) {
                            // Same size as last written and the same limit means nothing changed,
                            // so the view is skipped and its tags stay as they are.
                            if (curTextSize == tagCurToTextSize && tagCurFontLimit == fontLimit) {
                                doStr = "===>do[continue];";
                                sb.append(doStr);
                                continue;
                            } else if (tagCurToTextSize == curTextSize && tagCurFontLimit != fontLimit) {
                                doStr = "===>do[1];";
                                // The size is untouched but the limit changed, so the method
                                // restarts from the stored source size rather than the already
                                // capped size, which would otherwise be capped twice.
                                curTextSize = tagCurTextSize;
                                curToTextSize = (curTextSize / defaultScale) * curFontLimit;
                            } else if (tagCurToTextSize != curTextSize && tagCurFontLimit == fontLimit) {
                                doStr = "===>do[2];";
                                // The size was changed from outside while the limit stayed the
                                // same, so the new size becomes the source and is capped.
                                curToTextSize = (curTextSize / defaultScale) * curFontLimit;
                            }
                        } else if (curFontLevel == fontLimit) {
                            // An untagged view at exactly the limit level needs no cap and gets no
                            // tags.
                            sb.append("===>do[curFontLevel == curFontLimit];");
                            continue;
                        }
                        // When both the size and the limit changed, the default value computed
                        // from the current size is kept.
                        sb.append(doStr);
                        // The tags are written together with the size so the next call can
                        // recognise its own result. The stored curTextSize is the source size, not
                        // the capped one.
                        ViewCompat.setTagValue(textView, R.id.tag_last_set_fontlevel_curtextsize, curTextSize);
                        ViewCompat.setTagValue(textView, R.id.tag_last_set_fontlevel_curfontlimit, fontLimit);
                        ViewCompat.setTagValue(textView, R.id.tag_last_set_fontlevel_curtotextsize, curToTextSize);
                        ViewCompat.setTextSizeDp(textView, 0, curToTextSize);
                    } catch (Exception e) {
                        // A failure on one view is logged, and the loop goes on with the next
                        // view.
                        TorviRiaLog.logError("VFontSizeLimitUtils", "resetFontsizeIfneeded error=" + e.getMessage());
                    }
                }
                sb.append("】");
                return true;
            }
        } catch (Exception e) {
            // 出错时按未处理返回
        } finally {
            // The collected trace is logged on every exit, including the early returns, but only
            // appears when debug logging is on.
            TorviRiaLog.logDebug("VFontSizeLimitUtils", "resetFontsizeIfneeded-s1: " + "sb = " + sb);
        }
        return false;
    }
}
