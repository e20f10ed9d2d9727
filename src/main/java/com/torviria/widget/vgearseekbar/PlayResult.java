/*
 * Builds the drawables a gear-style seekbar draws with, and decides which style applies on the
 * running ROM. Version checks pair the isVosRom flag with RomVersionUtils's merged version, so the
 * VOS checks (5, 6, 7) and the non-VOS checks (14, 15) can never both be true. Track builders
 * stack three layers in a LayerDrawable tagged with the framework background, progress and
 * secondary-progress ids. Thumb builders recolor named paths of a vector resource through hidden
 * VectorDrawable members reached by reflection, and on older VOS they use loadVosDrawable instead.
 * Reflection failures are logged or swallowed, and the drawable is still returned.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.VectorDrawable;
import android.util.ArrayMap;
import android.view.ContextThemeWrapper;
import android.view.Gravity;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.torviria.core.utils.EventReporter;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.drawable.VectorDrawableCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PlayResult {
    /**
     * Read once when the class loads and shared by every version check below, so a later change in
     * what EventReporter.isVos() reports is not seen here.
     */
    public static boolean isVosRom = EventReporter.isVos();
    /**
     * Each spacing is converted once, at class load, through ResUtils.intToPx, and is not
     * recomputed if display metrics change later.
     */
    public static final int gearSpacing6Dp = ResUtils.intToPx(6);
    public static final int gearSpacing4Dp = ResUtils.intToPx(4);
    public static final int gearSpacing3Dp = ResUtils.intToPx(3);
    public static final int gearSpacing0Dp = ResUtils.intToPx(0);
    public static final int gearSpacing4DpAlt = ResUtils.intToPx(4);
    public static final int gearSpacing8Dp = ResUtils.intToPx(8);
    public static final int gearSpacing24Dp = ResUtils.intToPx(24);


    public static boolean isVosAboveVersion5(Context context) {
        return isVosRom && RomVersionUtils.getMergedRomVersion(context) > 5.0f;
    }

    public static boolean isRomAboveVersion5(Context context) {
        return isVosAboveVersion(context, 5.0f);
    }

    public static boolean isRomAboveVersion6(Context context) {
        return isVosAboveVersion(context, 6.0f);
    }

    /**
     * Shared by the two checks above. The comparison is strict, so a merged version of exactly 5.0
     * fails the 5.0 check.
     */
    private static boolean isVosAboveVersion(Context context, float version) {
        return isVosRom && RomVersionUtils.getMergedRomVersion(context) > version;
    }

    /**
     * Reflection handles filled in on the first fillSvgColor call and reused by later calls from
     * any caller.
     */
    private static Method setFillColorMethod;
    private static Method setStrokeColorMethod;
    private static Field cachedVectorStateField;
    private static Field cachedVGTargetsMapField;

    // Recolors named paths through the hidden VectorDrawable state via reflection.
    public static VectorDrawable fillSvgColor(Context context, int id, Map<String, Integer> fillColorMap, Map<String, Integer> strokeColorMap, boolean isFillColor) {
        // Everything after creation is best effort: if any reflective step throws, the drawable is
        // still returned, with only the paths recolored before the failure.
        VectorDrawable drawable = VectorDrawable.create(context.getResources(), id);
        try {
            Class fullPathClass = Class.forName("android.graphics.drawable.VectorDrawable$VFullPath");
            Class vectorDrawableStateClass = Class.forName("android.graphics.drawable.VectorDrawable$VectorDrawableState");
            // The Field and Method lookups are cached, but both Class.forName lookups still run on
            // every call.
            if (cachedVectorStateField == null) {
                cachedVectorStateField = VectorDrawable.class.getDeclaredField("mVectorState");
                cachedVectorStateField.setAccessible(true);
            }
            Object mDrawableState = cachedVectorStateField.get(drawable);
            if (cachedVGTargetsMapField == null) {
                cachedVGTargetsMapField = vectorDrawableStateClass.getDeclaredField("mVGTargetsMap");
                cachedVGTargetsMapField.setAccessible(true);
            }
            // mVGTargetsMap maps path names from the vector XML to their internal path objects. A
            // name missing from it yields null, and invoking an instance method on null throws,
            // which ends the remaining recoloring.
            ArrayMap mVGTargetsMap = (ArrayMap) cachedVGTargetsMapField.get(mDrawableState);
            if (setFillColorMethod == null) {
                setFillColorMethod = fullPathClass.getDeclaredMethod("setFillColor", int.class);
                setFillColorMethod.setAccessible(true);
            }
            if (setStrokeColorMethod == null) {
                setStrokeColorMethod = fullPathClass.getDeclaredMethod("setStrokeColor", int.class);
                setStrokeColorMethod.setAccessible(true);
            }
            // Fill colors are always applied first. The second map is then written either as fill
            // or as stroke, depending on isFillColor.
            for (String key1 : fillColorMap.keySet()) {
                Object object1 = mVGTargetsMap.get(key1);
                setFillColorMethod.invoke(object1, fillColorMap.get(key1));
            }
            if (isFillColor) {
                for (String key2 : strokeColorMap.keySet()) {
                    Object object2 = mVGTargetsMap.get(key2);
                    setFillColorMethod.invoke(object2, strokeColorMap.get(key2));
                }
            } else {
                for (String key2 : strokeColorMap.keySet()) {
                    Object object2 = mVGTargetsMap.get(key2);
                    setStrokeColorMethod.invoke(object2, strokeColorMap.get(key2));
                }
            }
        } catch (Exception e) {
            TorviRiaLog.logDebug("VSeekbarUtil_6.0.2.2", "fillSvgColor error:" + e.getMessage());
        }
        return drawable;
    }

    public static VectorDrawableCompat createThemedVectorCompat(Context context, int themeId, int vectorResId) {
        Context themedContext = new ContextThemeWrapper(context, themeId);
        VectorDrawableCompat vector = VectorDrawableCompat.create(context.getResources(), vectorResId, themedContext.getTheme());
        // mutate() gives this drawable its own state, so recoloring a path does not change other
        // drawables loaded from the same resource.
        return (VectorDrawableCompat) vector.mutate();
    }

    public static Drawable createColoredVector(Context context, int resId, String targetName, int color) {
        VectorDrawableCompat vector = createThemedVectorCompat(context, 0, resId);
        if (vector != null) {
            Object target = vector.getTargetByName(targetName);
            // Only a full path can take a fill color. A group, or a name that matches nothing,
            // leaves the vector as loaded.
            if (target instanceof VectorDrawableCompat.VFullPath) {
                ((VectorDrawableCompat.VFullPath) target).setFillColor(color);
            }
        }
        return vector;
    }

    public static LayerDrawable createGearLayerDrawable(Context context, int progressColor, int secondaryColor, int drawablesColor) {
        // Uses the default gear width dimension, rounded ends and the plain colored-shape layers.
        return createGearLayers(context, progressColor, secondaryColor, drawablesColor,
                context.getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), true, false);
    }

    public static LayerDrawable createGearLayerDrawableWithWidth(Context context, int progressColor,
                                                                  int secondaryColor, int drawablesColor, int gearWidth, boolean useCircleShape) {
        int actualGearWidth = gearWidth;
        // A width of zero or less means "use the default". On VOS the vos5 dimension is chosen,
        // through a fresh EventReporter.isVos() call rather than the cached flag.
        if (gearWidth <= 0) {
            int defaultDimenRes = EventReporter.isVos() ? R.dimen.seekbar_gear_width_vos5 : R.dimen.seekbar_gear_width;
            actualGearWidth = context.getResources().getDimensionPixelSize(defaultDimenRes);
        }
        return createGearLayers(context, progressColor, secondaryColor, drawablesColor, actualGearWidth, useCircleShape, false);
    }

    public static LayerDrawable createGearLayers(Context context, int progressColor, int secondaryColor,
                                                 int drawablesColor, int gearWidth, boolean useCircleShape, boolean useRectangleShape) {
        int actualGearWidth = gearWidth;
        if (gearWidth <= 0) {
            actualGearWidth = context.getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width);
        }
        // Half the bar height gives full pill-shaped ends. For example, a 12 px width gives a
        // radius of 6.
        int radius = actualGearWidth / 2;
        // The first two arguments are -1, so no intrinsic size is set and each shape fills
        // whatever bounds its layer receives. The corner radius starts at 0 and is raised only
        // when useCircleShape is set.
        GradientDrawable background = createGradientShape(-1, -1, progressColor, true, 0.0f);
        GradientDrawable backgroundRight = createGradientShape(-1, -1, drawablesColor, true, 0.0f);
        // A scaleWidth of 1.0 ties the width fully to the drawable's level, and -1 leaves the
        // height unscaled. The ClipDrawable then reveals only the left part in proportion to the
        // level that the progress bar sets.
        ScaleDrawable backgroundRightScale = new ScaleDrawable(backgroundRight,
                Gravity.LEFT, 1.0f, -1.0f);
        ClipDrawable backgroundRightClip = new ClipDrawable(backgroundRightScale,
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
        GradientDrawable backgroundLeft = createGradientShape(-1, -1, secondaryColor, true, 0.0f);
        if (useCircleShape) {
            background.setCornerRadius(radius);
            backgroundRight.setCornerRadius(radius);
            backgroundLeft.setCornerRadius(radius);
        }
        ScaleDrawable backgroundLeftScale = new ScaleDrawable(backgroundLeft,
                Gravity.LEFT, 1.0f, -1.0f);
        ClipDrawable backgroundLeftClip = new ClipDrawable(backgroundLeftScale,
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
        // Layer order is also drawing order. drawablesColor fills the secondary-progress layer and
        // secondaryColor fills the progress layer, which is drawn on top.
        Drawable[] drawables = {background, backgroundRightClip, backgroundLeftClip};
        LayerDrawable layer = new LayerDrawable(drawables);
        layer.setId(0, android.R.id.background);
        layer.setId(1, android.R.id.secondaryProgress);
        layer.setId(2, android.R.id.progress);
        // Only the background layer is given a fixed height and vertical centering. The other two
        // layers fill the full bounds.
        layer.setLayerGravity(0, Gravity.CENTER_VERTICAL);
        layer.setLayerHeight(0, actualGearWidth);
        return layer;
    }

    public static LayerDrawable createGearLayerFromDrawables(Context context, Drawable leftDrawable, Drawable rightDrawable,
                                                             Drawable backgroundDrawable, int gearWidth, boolean skipScaling) {
        // Returns null when either of the two required drawables is missing. A null
        // backgroundDrawable is allowed, and leftDrawable is drawn again in its place.
        if (leftDrawable == null || rightDrawable == null) {
            return null;
        }
        int actualGearWidth = gearWidth;
        if (gearWidth <= 0) {
            actualGearWidth = context.getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width);
        }
        int radius = actualGearWidth / 2;
        Drawable leftLayer = leftDrawable;
        Drawable rightLayer = rightDrawable;
        // Unless scaling is skipped, each source is drawn into a bitmap and wrapped as a rounded
        // bitmap using the half-width radius.
        if (!skipScaling) {
            leftLayer = createScaledDrawable(context, leftDrawable, radius);
            rightLayer = createScaledDrawable(context, rightDrawable, radius);
        }
        ScaleDrawable rightScale = new ScaleDrawable(rightLayer, Gravity.LEFT, 1.0f, -1.0f);
        Drawable backgroundSource = backgroundDrawable != null ? backgroundDrawable : leftDrawable;
        Drawable backgroundRight;
        if (!skipScaling) {
            backgroundRight = createScaledDrawable(context, backgroundSource, radius);
        } else {
            backgroundRight = backgroundSource;
        }
        ScaleDrawable backgroundRightScale = new ScaleDrawable(backgroundRight, Gravity.LEFT, 1.0f, -1.0f);
        // Unlike createGearLayers, slot 1 is progress and slot 2 is secondary progress, and these
        // layers are ScaleDrawables without a ClipDrawable.
        Drawable[] drawables = {leftLayer, rightScale, backgroundRightScale};
        LayerDrawable layer = new LayerDrawable(drawables);
        layer.setId(0, android.R.id.background);
        layer.setId(1, android.R.id.progress);
        layer.setId(2, android.R.id.secondaryProgress);
        layer.setLayerGravity(0, Gravity.CENTER_VERTICAL);
        layer.setLayerGravity(1, Gravity.CENTER_VERTICAL);
        layer.setLayerGravity(2, Gravity.CENTER_VERTICAL);
        // All three layers share the same centered height, so the pieces line up vertically
        // whatever the view's height.
        layer.setLayerHeight(0, actualGearWidth);
        layer.setLayerHeight(1, actualGearWidth);
        layer.setLayerHeight(2, actualGearWidth);
        return layer;
    }

    public static GradientDrawable createGradientShape(int width, int height, int color, boolean isRounded, float cornerRadius) {
        GradientDrawable shape = new GradientDrawable();
        // The size is set only when both width and height are given. A -1 in either leaves the
        // shape with no intrinsic size.
        if (width != -1 && height != -1) {
            shape.setSize(width, height);
        }
        if (isRounded) {
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(cornerRadius);
        } else {
            shape.setShape(GradientDrawable.OVAL);
        }
        shape.setColor(color);
        return shape;
    }

    public static StateListDrawable createThumbStateList(Drawable normal, Drawable pressed, Drawable disabled) {
        if (normal == null) {
            return null;
        }
        StateListDrawable stateList = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so pressed is checked before
        // selected.
        if (pressed != null) {
            stateList.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (disabled != null) {
            stateList.addState(new int[]{android.R.attr.state_selected}, disabled);
        }
        // The empty state set matches every state, so it must be added last or it would hide the
        // pressed and selected entries.
        stateList.addState(new int[]{}, normal);
        return stateList;
    }

    public static boolean isNewStyleSeekbar(Context context) {
        // The first check can pass only on VOS and the second only off VOS. For example, a non-VOS
        // ROM with merged version 15.0 passes through isRomAtLeastVersion15.
        return isRomAboveVersion5(context) || isRomAtLeastVersion15(context);
    }

    /** The newer style's track has rounded ends. */
    public static boolean isNeedRadius(Context context) {
        return isNewStyleSeekbar(context);
    }

    public static boolean isRomAtLeastVersion14(Context context) {
        return RomVersionUtils.getMergedRomVersion(context) >= 14.0f && !isVosRom;
    }

    public static boolean isRomAboveVersion15(Context context) {
        return !isVosRom && RomVersionUtils.getMergedRomVersion(context) > 15.0f;
    }

    public static boolean isRomAtLeastVersion15(Context context) {
        return !isVosRom && RomVersionUtils.getMergedRomVersion(context) >= 15.0f;
    }

    public static boolean isVosBelowVersion7(Context context) {
        return isVosRom && RomVersionUtils.getMergedRomVersion(context) < 7.0f;
    }

    public static boolean isAboveVersion6Any(Context context) {
        return isRomAboveVersion6(context) || isRomAboveVersion15(context);
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // The + 0.5f rounds to the nearest pixel. For example, 6 dp at density 2.75 gives 16.5 +
        // 0.5 = 17.0, so 17 px.
        return (int) (dp * density + 0.5f);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawables with no intrinsic size, such as the unsized shapes above, give null rather
        // than an empty bitmap.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        try {
            ReflectUtils2.setCanvasNightMode(canvas, 0);
        } catch (NoSuchMethodError | Exception ignored) {
            canvas = new Canvas(bitmap);
        }
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static int withAlpha(int color, float alpha) {
        int alphaInt = (int) (Color.alpha(color) * alpha);
        // Scales the existing alpha rather than replacing it. For example, 0x80FF0000 with 0.5
        // gives 128 × 0.5 = 64, so the result is 0x40FF0000.
        return alphaInt << 24 | (color & 0xFFFFFF);
    }

    public static Drawable loadVosDrawable(Context context, int resId) {
        return EmptyDrawables.getEmptyDrawable(context, resId);
    }


    public static Drawable createScaledDrawable(Context context, Drawable source, int radius) {
        // drawableToBitmap returns null for a null or unsized source, and that null is passed on
        // unchanged to the factory.
        Bitmap bitmap = drawableToBitmap(source);
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // Reads the platform's SystemProperties.get(key, default) through reflection. Any
            // failure on the way returns the caller's default.
            Class sysPropClass = Class.forName("android.os.SystemProperties");
            Method getMethod = sysPropClass.getMethod("get", String.class, String.class);
            return (String) getMethod.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    static Drawable createThumbDrawable(Context context, int selected, int pressed, int normal) {
        return createThumbDrawableWithColors(context, selected, pressed, normal, false);
    }

    static Drawable createThumbDrawableWithColors(Context context, int selected, int pressed, int normal, boolean skipScaling) {
        HashMap<String, Integer> pressColor = new HashMap<>();
        HashMap<String, Integer> normalColor = new HashMap<>();
        // Used as the inner color when no color is given.
        int thumbColor = context.getResources().getColor(R.color.torviria_seekbar_thumb_color_rom13_5);
        int drawableRes = selected;
        // When the context is a ContextBridge, the resource id is first mapped through
        // getResMapId, and that mapped id is what gets inflated.
        if (context instanceof ContextBridge) {
            drawableRes = ((ContextBridge) context).getResMapId(drawableRes);
        }
        // Integer.MIN_VALUE acts as the "no color" marker. Any other value, including -1, is used
        // as the inner path's color.
        if (normal != Integer.MIN_VALUE) {
            pressColor.put("SEEKBAR_THUMB_INNER_ROM13_5", normal);
        } else {
            pressColor.put("SEEKBAR_THUMB_INNER_ROM13_5", thumbColor);
        }
        normalColor.put("SEEKBAR_THUMB_ROM13_5", pressed);
        // skipScaling is passed as isFillColor. When true, the outer path's color is written as
        // fill, and when false as stroke.
        return fillSvgColor(context, drawableRes, pressColor, normalColor, skipScaling);
    }

    public static Drawable getThumbDrawable(Context context, int color) {
        // Non-VOS ROMs and VOS above 5 get the recolored vector thumb, with -1 passed as the inner
        // color. Only VOS at 5 or below takes the loadVosDrawable path, with the same int passed
        // as its resource id.
        if (!isVosRom) {
            return getLightThumbDrawable(context, color, -1);
        }
        if (isVosAboveVersion5(context)) {
            return getLightThumbDrawable(context, color, -1);
        }
        return loadVosDrawable(context, color);
    }

    public static Drawable getLightThumbDrawable(Context context, int normalColor, int pressedColor) {
        return createThumbDrawable(context, R.drawable.torviria_seekbar_thumb_normal_light_rom13_5, normalColor, pressedColor);
    }

    public static Drawable getThumbDrawableForMode(Context context, int color1, int color2, boolean useVos) {
        // The vector thumb is used unless all three hold: the ROM is VOS, its merged version is
        // not above 5, and useVos is set.
        if (!isVosRom || isRomAboveVersion5(context) || !useVos) {
            return getLightThumbDrawable(context, color1, color2);
        }
        return loadVosDrawable(context, color1);
    }

    public static Drawable applyFillColors(Drawable drawable, HashMap<String, Integer> colorMap) {
        if (drawable instanceof VectorDrawable) {
            VectorDrawable vectorDrawable = (VectorDrawable) drawable;
            try {
                // Unlike fillSvgColor, these lookups are repeated on every call and are not
                // cached.
                Method getTargetByNameMethod = VectorDrawable.class.getDeclaredMethod("getTargetByName", String.class);
                getTargetByNameMethod.setAccessible(true);
                for (Map.Entry<String, Integer> entry : colorMap.entrySet()) {
                    String name = entry.getKey();
                    Object target = getTargetByNameMethod.invoke(vectorDrawable, name);
                    // getDeclaredMethod searches only the target's own runtime class, not its
                    // superclasses. A null target makes getClass() throw, which is caught and ends
                    // the loop.
                    Method setFillColorMethod = target.getClass().getDeclaredMethod("setFillColor", int.class);
                    setFillColorMethod.setAccessible(true);
                    setFillColorMethod.invoke(target, entry.getValue());
                }
            } catch (Exception e) {
                TorviRiaLog.logError("VSeekbarUtil_6.0.2.2", "getSvgAfterFillColor:" + e.getMessage());
            }
        } else {
            // A drawable that is not a VectorDrawable is logged and returned without any change.
            TorviRiaLog.logError("VSeekbarUtil_6.0.2.2", "not VectorDrawable");
        }
        return drawable;
    }

    public static Drawable applyStrokeColors(Drawable drawable, HashMap<String, Integer> colorMap) {
        if (drawable instanceof VectorDrawable) {
            VectorDrawable vectorDrawable = (VectorDrawable) drawable;
            try {
                Method getTargetByNameMethod = VectorDrawable.class.getDeclaredMethod("getTargetByName", String.class);
                getTargetByNameMethod.setAccessible(true);
                for (Map.Entry<String, Integer> entry : colorMap.entrySet()) {
                    String name = entry.getKey();
                    Object target = getTargetByNameMethod.invoke(vectorDrawable, name);
                    // Same lookup as applyFillColors but for the stroke setter. A failure on one
                    // entry stops every entry after it, and the entries already set keep their new
                    // colors.
                    Method setStrokeColorMethod = target.getClass().getDeclaredMethod("setStrokeColor", int.class);
                    setStrokeColorMethod.setAccessible(true);
                    setStrokeColorMethod.invoke(target, entry.getValue());
                }
            } catch (Exception e) {
                TorviRiaLog.logError("VSeekbarUtil_6.0.2.2", "getSvgAfterFillColor:" + e.getMessage());
            }
        } else {
            TorviRiaLog.logError("VSeekbarUtil_6.0.2.2", "not VectorDrawable");
        }
        return drawable;
    }
}
