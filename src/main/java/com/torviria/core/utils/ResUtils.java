/*
 * Static resource and locale helpers that return fallback values instead of throwing. Each typed
 * getter first rejects ids that isValidResId refuses, then reads the resource inside a try block.
 * Any exception, including one from a null context, turns into a default: 0, false, null or an
 * empty string. The name helpers fall back to the id rendered as a number. The pixel conversions
 * hand off to DimenUtils.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

@SuppressWarnings({"ALL", "unused"})
public class ResUtils {

    public static boolean isChineseLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Only the first, highest-priority locale is examined.
        Locale locale = configuration.getLocales().get(0);

        String temp = locale.getLanguage() + "-" + locale.getCountry();
        // For example, "zh-CN" and a Chinese locale with no country ("zh-") return true, while
        // "zh-TW" returns false.
        return temp.endsWith("zh-") || temp.endsWith("zh-CN") || temp.endsWith("zh-rCN");
    }

    /**
     * 利用此方法将pixel单位的变量转换为dp单位
     *
     * @param pxValue 输入的pixel参数
     * @return 输出的dp参数
     * @deprecated (6O 2025.12.22 建议换用带有context的方法)
     */
    @Deprecated(since = "6O 2025.12.22 建议换用带有context的方法")
    public static int pxToDp(int pxValue) {
        // Uses system display density, e.g. 300 px at density 3.0 gives 100.
        return Math.round((pxValue / Resources.getSystem().getDisplayMetrics().density));
    }

    /**
     * 利用此方法将pixel单位的变量转换为dp单位
     *
     * @param context 上下文
     * @param pxValue 输入的pixel参数
     * @return 输出的dp参数
     * @deprecated (6O 2025.12.22 建议换用VPixelUtils.px2dp())
     */
    @Deprecated(since = "6O 2025.12.22 建议换用VPixelUtils.px2dp()")
    public static int pxToDpWithContext(Context context, int pxValue) {
        return DimenUtils.pxToDp(context, pxValue);
    }

    /**
     * 设置一个颜色的透明度
     *
     * @param color 颜色
     * @param alpha 透明度  0-255 之间
     * @return 带透明度的色值
     */
    public static int withAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Replaces only the top byte, e.g. color 0xFF112233 with alpha 0x80 gives 0x80112233.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }


    /**
     * 利用此方法将float变量转换为pixel单位
     *
     * @param value 输入的float参数
     * @return 输出的整型px值
     * @deprecated (6O 2025.12.22 建议换用带有context的方法)
     */
    @Deprecated(since = "6O 2025.12.22 建议换用带有context的方法")
    public static int floatToPx(float value) {
        return DimenUtils.dpToPx(value);
    }


    /**
     * 利用此方法将int变量转换为pixel单位
     *
     * @param value 输入的int参数
     * @return 输出的整型px值
     * @deprecated (6O 2025.12.22 建议换用带有context的方法)
     */
    @Deprecated(since = "6O 2025.12.22 建议换用带有context的方法")
    public static int intToPx(int value) {
        return DimenUtils.dpToPx(value);
    }

    /**
     * 利用此方法将dp单位的变量转换为px单位
     *
     * @param context 当前进程上下文
     * @param dpValue dp参数
     * @return px参数
     * @deprecated (6O 2025.12.22 建议换用VPixelUtils.dp2Px())
     */
    @Deprecated(since = "6O 2025.12.22 建议换用VPixelUtils.dp2Px()")
    public static int dpToPx(Context context, float dpValue) {
        return DimenUtils.dpToPxWithContext(context, dpValue);
    }

    /**
     * 获取资源类型为 bool 的资源数据
     */
    public static boolean getBooleanRes(Context context, int resId) {
        // With no null check on context, a null context throws inside the try block and ends as
        // false.
        boolean value = false;
        try {
            if (!isValidResId(resId)) {
                return value;
            }
            value = context.getResources().getBoolean(resId);
        } catch (Exception e) {

        }
        return value;
    }

    public static int getColorRes(Context context, int resId) {
        if (context == null) {
            return 0;
        }
        int color = 0;
        try {
            if (!isValidResId(resId)) {
                return color;
            }
            // The theme-less getColor overload is used, so theme attributes inside a colour
            // resource are not resolved.
            color = context.getResources().getColor(resId);
        } catch (Exception e) {

        }
        return color;

    }

    public static ColorStateList getColorStateListRes(Context context, int resId) {
        if (context == null) {
            return null;
        }
        ColorStateList value = null;
        try {
            if (!isValidResId(resId)) {
                return null;
            }
            value = context.getResources().getColorStateList(resId);
        } catch (Exception e) {

        }
        return value;
    }


    // Reads the raw TypedValue, so both float and dimension resources work; any other type gives
    // 0.
    public static float getFloatRes(Context context, int resId) {
        float floatRes = 0;
        if (context == null) {
            return floatRes;
        }
        try {
            if (!isValidResId(resId)) {
                return floatRes;
            }
            TypedValue typedValue = getTypedValueDeprecated(context, resId);
            floatRes = typedValueToFloat(typedValue);
        } catch (Exception e) {

        }
        return floatRes;
    }

    public static int getDimensionPixelOffsetRes(Context context, int resId) {
        if (context == null) {
            return 0;
        }
        int value = 0;
        try {
            if (!isValidResId(resId)) {
                return value;
            }
            // Offsets truncate toward zero, while getDimensionPixelSizeRes rounds and keeps a
            // nonzero size at least 1 px.
            value = context.getResources().getDimensionPixelOffset(resId);
        } catch (Exception e) {

        }
        return value;
    }

    public static int getDimensionPixelSizeRes(Context context, int resId) {
        if (context == null) {
            return 0;
        }
        int value = 0;
        try {
            if (!isValidResId(resId)) {
                return value;
            }
            value = context.getResources().getDimensionPixelSize(resId);

        } catch (Exception e) {

        }
        return value;
    }

    public static int getDimensionPx(Context context, int resId, boolean isZoom) {
        if (context == null) {
            return 0;
        }
        int value = 0;
        try {
            if (!isValidResId(resId)) {
                return value;
            }
            value = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {

        }
        // Scaling also applies to the 0 returned after a failure.
        return isZoom ? DisplayUtils.scaleSize(context, value) : value;
    }


    @Deprecated
    public static TypedValue getTypedValueDeprecated(Context context, int resId) {
        return getTypedValueRes(context, resId);
    }

    public static TypedValue getTypedValueRes(Context context, int resId) {
        if (context == null) {
            return null;
        }
        TypedValue value = null;
        try {
            if (!isValidResId(resId)) {
                return value;
            }
            value = new TypedValue();
            // Passing true resolves references, so an alias resource yields its final value.
            context.getResources().getValue(resId, value, true);
        } catch (Exception e) {
            value = null;
        }
        return value;
    }


    public static Drawable getDrawableRes(Context context, int mResId) {
        return ResUtils.getDrawable(context, mResId, false);
    }

    public static Drawable getDrawable(Context context, int resId, boolean islegacy) {
        if (context == null) {
            return null;
        }
        Drawable value = null;
        try {
            if (!isValidResId(resId)) {
                return value;
            }
            // Context.getDrawable applies the context's theme.
            value = context.getDrawable(resId);
        } catch (Exception e) {

        }
        return value;
    }


    public static String getResourceEntryName2(Context context, int resId) {
        // Falls back to the decimal id, e.g. "2131230720", when the id has no entry name.
        String name = "" + resId;
        try {
            name = context.getResources().getResourceEntryName(resId);
        } catch (Exception e) {

        }
        return name;
    }

    public static String getViewEntryName(View view) {
        if (view == null) {
            return null;
        }
        return getResourceEntryName2(view.getContext(), view.getId());
    }

    public static String getResourceName2(Context context, int resId) {
        // Falls back to a hex form, e.g. "0X7f0a0001".
        String name = "0X" + Integer.toHexString(resId);
        try {
            name = context.getResources().getResourceName(resId);
        } catch (Exception e) {

        }
        return name;
    }

    public static String getViewResourceName(View view) {
        if (view == null) {
            return null;
        }
        return getResourceName2(view.getContext(), view.getId());
    }

    public static int getResourceId(Context context, String name, String defType, String defPackage) {
        int resId = -1;
        // Returns -1 on a null context, while getIdentifier returns 0 for a name it cannot find;
        // isValidResId rejects both.
        if (context == null || context.getResources() == null) {
            return resId;
        }
        try {
            resId = context.getResources().getIdentifier(name, defType, defPackage);
        } catch (Exception e) {

        }
        return resId;
    }


    public static int getIntegerRes(Context context, int resId) {
        int integer = 0;
        try {
            if (!isValidResId(resId)) {
                return integer;
            }
            integer = context.getResources().getInteger(resId);
        } catch (Exception e) {

        }
        return integer;
    }


    public static String getStringRes(Context context, int resId) {
        if (context == null) {
            return null;
        }
        // Invalid ids and failures give an empty string, but a null context gives null, so callers
        // must handle both.
        String strValue = "";
        try {
            if (!isValidResId(resId)) {
                return strValue;
            }
            strValue = context.getString(resId);
        } catch (Exception e) {

        }
        return strValue;
    }

    public static String getFormattedString(Context context, int resId, Object... formatArgs) {
        if (context == null) {
            return null;
        }
        String formatted = "";
        try {
            if (!isValidResId(resId)) {
                return formatted;
            }
            formatted = context.getString(resId, formatArgs);
        } catch (Exception e) {

        }
        return formatted;
    }


    public static int getComplexUnit(TypedValue typedValue) {
        if (typedValue == null) {
            return 0;
        }
        return typedValue.getComplexUnit();
    }

    // A dimension comes back in its own unit with no pixel conversion, e.g. 12sp gives 12.0. A
    // float is decoded from its raw bits, and any other type gives 0.
    public static float typedValueToFloat(TypedValue typedValue) {
        if (typedValue == null) {
            return 0;
        }
        float fontOffset = 0;
        if (typedValue.type == TypedValue.TYPE_DIMENSION) {
            fontOffset = TypedValue.complexToFloat(typedValue.data);
        } else if (typedValue.type == TypedValue.TYPE_FLOAT) {
            fontOffset = Float.intBitsToFloat(typedValue.data);
        }
        return fontOffset;
    }


    // 包字节和类型字节都不为 0 时才是有效的资源 id
    public static boolean isValidResId(int id) {
        // For example, 0x7F010005 passes, while 0x00010005 (package byte 0) and 0x7F000005 (type
        // byte 0) fail.
        return id != -1 && (0xFF000000 & id) != 0 && (0x00FF0000 & id) != 0;
    }

    public static boolean isMyanmarLocale(Context context) {
        if (context == null) {
            return false;
        }

        Configuration configuration = context.getResources().getConfiguration();
        LocaleList locales = configuration.getLocales();

        Locale locale = locales.get(0);
        // Only the language of the first locale is compared, so any region counts.
        String languageTag = locale.getLanguage();
        return TextUtils.equals(languageTag, "my");
    }
}
