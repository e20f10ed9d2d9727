/*
 * Draws a press and selection highlight on top of a two-layer LayerDrawable, where layer 0 holds a
 * fill, a ripple or the given content and layer 1 holds a rounded press layer. Click effects are
 * painted over both layers in draw. View state reaches onStateChange, which decides whether the
 * selector is active. setSelectorActive then either starts an ExpandingClickEffect or moves it
 * into the effects array to exit, and draw prunes finished effects on every frame. Colors are set
 * by the constructors and by refreshThemeColors, which choose them by ROM version, night mode and
 * global theme. The static isVos6 flag is shared by every instance and is rewritten each time
 * isVos6Theme runs.
 */
package com.torviria.widget.vclickdrawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;


import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ClickSelectorDrawable extends LayerDrawable {
    private static final boolean DEBUG = TorviRiaLog.debugEnabled;
    /**
     * Static, so every instance sees the value from the most recent isVos6Theme call, whichever
     * instance made it; onStateChange reads it.
     */
    private static Boolean isVos6 = false;
    /**
     * The effect currently entering or held; it is null while the selector is inactive.
     */
    private ExpandingClickEffect rippleEffect;
    /**
     * Alpha of the pressed color, recomputed in setPressColor, for example 0x33 for 0x33000000.
     */
    private int pressAlpha = 0;
    private boolean selectedEnabled = true;
    /**
     * Effects that are exiting, compacted at the front of the array; effectCount is how many slots
     * are live. The array has 10 slots once created.
     */
    private ClickEffect[] effects;
    private int effectCount = 0;
    private int enterDuration = 0;
    private int exitRadius = 0;
    private int effectRadius = 0;
    private PathInterpolator enterInterpolator;
    private PathInterpolator exitInterpolator;
    /**
     * Evaluated once per instance and handed to applySystemColor on every theme refresh.
     */
    private boolean isRom13 = VThemeIconUtils.isFollowSystemColor();
    private Handler mainHandler;
    private int cornerRadius;
    private boolean topLeftRounded;
    private boolean topRightRounded;
    private boolean bottomLeftRounded;
    private boolean bottomRightRounded;
    private Bitmap centerBitmap;
    private boolean touchEnabled = true;
    /**
     * When true, effects are drawn without corner clipping even if corners are rounded; the card
     * constructor sets it from isVersionInRange.
     */
    private boolean strictPress = true;
    private boolean hoverEnabled = true;
    private int iconTint = 0;
    private int iconAlpha = 0;
    protected boolean isCard;
    protected boolean isGlobalTheme;
    private Paint paint;
    private ColorStateList defaultPressColor;
    private ColorStateList backgroundColor = ColorStateList.valueOf(0);
    /**
     * The last corner type passed to applyCornerState, or -1 if none; refreshThemeColors reads 1
     * to 3 as a rounded card.
     */
    private int stateType = -1;
    private Drawable colorLayer;
    /**
     * Either a color resource id or a raw color; setViewDefaultColor resolves it and uses the raw
     * value when resolution gives 0.
     */
    private int fallbackColor;
    /**
     * Source of the paint color; getPaint resolves it against the current state on each call.
     */
    ColorStateList pressColor = ColorStateList.valueOf(0xFFF2F2F2);
    private boolean selectorActive = false;
    private Context context;
    static final List<String> ANIMATION_SCALE_KEYS =
            Arrays.asList(
                    Settings.Global.WINDOW_ANIMATION_SCALE,
                    Settings.Global.TRANSITION_ANIMATION_SCALE,
                    Settings.Global.ANIMATOR_DURATION_SCALE);
    /**
     * Set only when the constructor wrapped layer 0 in a new RippleDrawable, so setPressColor can
     * recolor it.
     */
    private RippleDrawable ownRipple;
    private boolean useCenterRipple = false;
    private final long ENTER_DURATION = 350;
    private final long EXIT_DURATION = 350;

    private RoundedColorDrawable defaultLayer = new RoundedColorDrawable(0, 0);

    public ClickSelectorDrawable(Context context) {
        // Delegates with the color of a background resource chosen by OS version, used as the
        // default press color.
        this(context, ResUtils.getColorRes(context, pickBackgroundResource(context)));
    }

    private static int pickBackgroundResource(Context context) {
        // New OS picks between the rom13_5 and rom15_0 colors by
        // RomVersionUtils.isBelow15Deprecated; otherwise the VOS 6 theme check picks between the
        // vos6 and vos5 colors.
        return isNewOsVersion(context)
                ? (RomVersionUtils.isBelow15Deprecated(RomVersionUtils.getMergedRomVersion(context))
                ? R.color.torviria_vclickdrawable_background_rom13_5
                : R.color.torviria_vclickdrawable_background_rom15_0)
                : (isVos6Theme(context)
                ? R.color.torviria_vclickdrawable_background_vos6
                : R.color.torviria_vclickdrawable_background_vos5);
    }

    /**
     * True when no corner is rounded, in which case draw uses the plain, unclipped effect path.
     */
    private boolean hasNoCorners() {
        return !topLeftRounded && !topRightRounded && !bottomLeftRounded && !bottomRightRounded;
    }

    public static boolean isNewOsVersion(Context context) {
        // True on any ROM that is not VOS, and on VOS only above 6.0: VOS 6.0 gives false, VOS 6.5
        // gives true.
        return !ReflectUtils2.isVosRom()
                || ReflectUtils2.isVosRom()
                && RomVersionUtils.getMergedRomVersion(context) > 6.0F;
    }

    /**
     * True for VOS up to 6.0 and for other ROMs below 15.0; for example a non-VOS 14.0 gives true,
     * so the card constructor turns on strictPress.
     */
    private boolean isVersionInRange(float version) {
        boolean isRom = ReflectUtils2.isVosRom();
        return (isRom && version <= 6.0F) || (!isRom && version < 15.0F);
    }

    private static boolean isVos6Theme(Context context) {
        float romVersion = RomVersionUtils.getMergedRomVersion(context);
        String romName = RomVersionUtils.getRomName();
        // Needs a version above 5.0 and a ROM name equal to "vos" ignoring case; the result is
        // also stored in the shared static.
        isVos6 = romVersion > 5.0F && "vos".equalsIgnoreCase(romName);
        return isVos6;
    }

    /**
     * Compacts the live effects in place, keeping order. For example [A finished, B, C finished,
     * D] with N=4 becomes [B, D, null, null] with effectCount 2.
     */
    private void removeFinishedEffects() {
        final ClickEffect[] activeEffects = effects;
        final int N = effectCount;

        int i = 0;
        for (int j = 0; j < N; j++) {
            if (!activeEffects[j].isFinished()) {
                activeEffects[i++] = activeEffects[j];
            }
        }

        // Clear old references.
        for (int j = i; j < N; j++) {
            activeEffects[j] = null;
        }

        effectCount = i;
    }

    private void startSelector() {
        // The effects array has 10 slots and stopSelector appends without checking, so no new
        // effect starts once 10 are exiting.
        if (effectCount >= 10) {
            return;
        }
        if (rippleEffect == null) {
            // An existing effect is reused. setVisible can call this while one is already held.
            rippleEffect = new ExpandingClickEffect(this, useCenterRipple);
        }
        rippleEffect.setEnterDuration(enterDuration);
        rippleEffect.setEnterInterpolator(enterInterpolator);
        rippleEffect.setRadius(effectRadius);
        // Settings are pushed before setup and enter so that the effect starts with the current
        // duration, interpolator and radius.
        rippleEffect.setup();
        rippleEffect.enter();
    }

    private void stopSelector() {
        // Moves the held effect into the exiting list so that draw keeps painting it while it
        // exits. Clearing the field lets the next startSelector build a new one.
        final ExpandingClickEffect rippleEffect = this.rippleEffect;
        if (rippleEffect != null) {
            if (effects == null) {
                // Lazily created on the first stop, so clearEffects and draw only touch the array
                // when effectCount is above 0.
                effects = new ClickEffect[10];
            }
            effects[effectCount++] = rippleEffect;

            if (rippleEffect != null) {
                rippleEffect.setExitRadius(exitRadius);
                rippleEffect.setExitInterpolator(exitInterpolator);
                rippleEffect.setRadius(effectRadius);
            }
            rippleEffect.exit();
            this.rippleEffect = null;
        }
    }

    /**
     * Rebuilds both layers from the current radius, corners and background. When buildDefaultLayer
     * returns null, layer 0 is emptied.
     */
    private void refreshLayers() {
        setDrawable(0, buildDefaultLayer());
        setDrawable(1, buildPressLayer());
        invalidateSelf();
    }

    /**
     * Type 1 rounds all corners, 2 rounds only the top, 3 rounds only the bottom, and any other
     * value rounds none; stateType records the type for refreshThemeColors.
     */
    private void applyCornerState(int cornerType) {
        stateType = cornerType;
        switch (cornerType) {
            case 1 -> {
                topLeftRounded = true;
                topRightRounded = true;
                bottomLeftRounded = true;
                bottomRightRounded = true;
            }
            case 2 -> {
                topLeftRounded = true;
                topRightRounded = true;
                bottomLeftRounded = false;
                bottomRightRounded = false;
            }
            case 3 -> {
                topLeftRounded = false;
                topRightRounded = false;
                bottomLeftRounded = true;
                bottomRightRounded = true;
            }
            default -> {
                topLeftRounded = false;
                topRightRounded = false;
                bottomLeftRounded = false;
                bottomRightRounded = false;
            }
        }
    }

    private void readPressColor(TypedArray array) {
        // A missing attribute gives null here, which keeps the existing press color.
        ColorStateList pressColor = array.getColorStateList(R.styleable.ColorDrawable_click_color);

        if (pressColor != null) {
            this.pressColor = pressColor;
        }
    }


    /**
     * Cancels every exiting effect, then nulls their slots and resets the count. When effectCount
     * is 0 the loop never runs, so a null array is never indexed.
     */
    private void clearEffects() {
        final int count = effectCount;
        final ClickEffect[] effects = this.effects;
        for (int i = 0; i < count; i++) {
            effects[i].cancel();;
        }
        if (effects != null) {
            Arrays.fill(effects, 0, count, null);
        }
        effectCount = 0;
        invalidateInternal(false);
    }

    /**
     * Also resets selectorActive, because setSelectorActive only acts on a change; otherwise a
     * later press would be ignored after hiding.
     */
    private void cancelEffects() {
        if (rippleEffect != null) {
            rippleEffect.cancel();
            rippleEffect = null;
            selectorActive = false;
        }
        clearEffects();
    }

    /**
     * Reuses layer 1 when it is already a RoundedColorDrawable and resets it to a transparent
     * color with the current corners, so press visuals come only from the effects drawn in draw.
     */
    private Drawable buildPressLayer() {
        RoundedColorDrawable layer = getPressLayerDrawable();
        if (layer == null) {
            layer = new RoundedColorDrawable(cornerRadius, 0);
            layer.setRoundedCorners(topLeftRounded, topRightRounded, bottomLeftRounded, bottomRightRounded);
        } else {
            layer.setCornerRadius(cornerRadius);
            layer.setBackgroundColor(Color.TRANSPARENT);
            layer.setRoundedCorners(topLeftRounded, topRightRounded, bottomLeftRounded, bottomRightRounded);
        }
        return layer;
    }

    private Drawable buildDefaultLayer() {
        // A default layer is built when the background has a non-zero default color, or on any SDK
        // below Q; otherwise null is returned and layer 0 ends up empty.
        if (backgroundColor.getDefaultColor() != 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            RoundedColorDrawable layer = getDefaultLayerDrawable();
            if (layer == null) {
                layer = new RoundedColorDrawable(cornerRadius, backgroundColor.getDefaultColor());
                layer.setRoundedCorners(topLeftRounded, topRightRounded, bottomLeftRounded, bottomRightRounded);
            } else {
                layer.setCornerRadius(cornerRadius);
                layer.setBackgroundColor(backgroundColor.getDefaultColor());
                layer.setRoundedCorners(topLeftRounded, topRightRounded, bottomLeftRounded, bottomRightRounded);
            }
            return layer;
        }
        return null;
    }
    /**
     * Without a theme the attributes are read unstyled from resources; with one, theme values can
     * resolve attribute references.
     */
    protected static TypedArray obtainAttributes(Resources resources, Resources.Theme theme, AttributeSet attrs, int[] attrIds) {
        if (theme == null) {
            return resources.obtainAttributes(attrs, attrIds);
        }
        return theme.obtainStyledAttributes(attrs, attrIds, 0, 0);
    }

    private RoundedColorDrawable getDefaultLayerDrawable() {
        // Returns layer 0 only if it is a RoundedColorDrawable, so a ripple or ColorDrawable there
        // leads buildDefaultLayer to create a new one.
        var defaultDrawable = getDrawable(0);
        return defaultDrawable instanceof RoundedColorDrawable ? (RoundedColorDrawable) defaultDrawable : null;
    }

    private int getCentralPixelColor(Bitmap bitmap) {
        // Coordinates are rounded halves: a 100 by 51 bitmap samples (50, 26). A 1 pixel wide
        // bitmap gives x = 1, which getPixel rejects, so getPixelColor throws.
        int centerX = Math.round(bitmap.getWidth() / 2.0f);
        int centerY = Math.round(bitmap.getHeight() / 2.0f);
        int pixelValue = getPixelColor(bitmap, centerX, centerY);
        TorviRiaLog.logInfo("vclickdrawable_6.0.0.4","getCentralPixelColorFromBitmap title pixelValue:"
                + Integer.toHexString(pixelValue));
        return pixelValue;
    }


    /**
     * Both card layers use the radius and default card color from resources. Types 1 to 3 follow
     * applyCornerState's corner mapping, and any other type uses radius 0.
     */
    private static Drawable createCardDrawable(Context context, int cornerType) {
        int radius = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vclickdrawable_radius);
        var defaultColor = ResUtils.getColorRes(context, R.color.torviria_vclickdrawable_card_default_background);
        RoundedColorDrawable layer;
        if (cornerType == 1) {
            layer = new RoundedColorDrawable(radius, defaultColor);
        } else if (cornerType == 2) {
            layer = new RoundedColorDrawable(radius, defaultColor);
            layer.setRoundedCorners(true, true, false, false);
        } else if (cornerType == 3) {
            layer = new RoundedColorDrawable(radius, defaultColor);
            layer.setRoundedCorners(false, false, true, true);
        } else {
            layer = new RoundedColorDrawable(0, defaultColor);
            layer.setRoundedCorners(false, false, true, true);
        }
        return layer;
    }

    private RoundedColorDrawable getPressLayerDrawable() {
        Drawable layerDrawable = getDrawable(1);
        return layerDrawable instanceof RoundedColorDrawable ? (RoundedColorDrawable) layerDrawable : null;
    }

    private int getPixelColor(Bitmap bitmap, int x, int y) {
        try {
            // Bitmap.getPixel throws for coordinates outside the bitmap. The wrapper rethrows as a
            // RuntimeException without the cause, which setViewDefaultColor catches.
            return bitmap.getPixel(x, y);
        } catch (Exception e) {
            throw new RuntimeException("Failed to read pixel color from bitmap");
        }
    }

    private static Drawable createRippleOrDrawable(Context context, ColorStateList colorStateList, Drawable drawable) {
        // Calling isVos6Theme here also updates the shared isVos6 flag during construction.
        if (isVos6Theme(context)) {
            TorviRiaLog.logDebug("vclickdrawable_6.0.0.4","isVos6");
            return drawable;
        }
        TorviRiaLog.logDebug("vclickdrawable_6.0.0.4"," not isVos6");
        // The constructor keeps the new ripple per instance for setPressColor.
        return new RippleDrawable(colorStateList, null, new ColorDrawable(Color.WHITE));
    }

    /**
     * Stores the new background and rebuilds both layers, so layer 0 takes the new default color
     * at once.
     */
    public void setFillColor(ColorStateList color) {
        backgroundColor = color;
        refreshLayers();
    }

    public void setBaseColor(int color) {
       // Only acts when colorLayer was set, which the colorRes/fillColorRes constructor does, and
       // when it is a ColorDrawable.
       if (colorLayer == null || !(colorLayer instanceof ColorDrawable)) {
           return;
       }
       ((ColorDrawable) colorLayer).setColor(color);
    }
    public void setPressColor(ColorStateList color) {
        if (color == null) {
            throw new IllegalArgumentException("color cannot be null");
        }
        this.pressColor = color;
        // The pressed entry of the list is used, or the default color when there is none; its
        // alpha becomes pressAlpha.
        var argb = color.getColorForState(
                new int[]{android.R.attr.state_pressed},
                color.getDefaultColor()
        );
        this.pressAlpha = Color.alpha(argb);
        if (DEBUG) {
            TorviRiaLog.logDebug("vclickdrawable_6.0.0.4","pressColor:" + Integer.toHexString(argb) + "  mPressAlpha:" + pressAlpha + " this:" + this);
        }
        // Only the ripple built in the constructor is recolored; effects pick up the new color
        // through getPaint at the next draw.
        if (ownRipple != null) {
            ownRipple.setAlpha(pressAlpha);
            ownRipple.setColor(color);
        }
        invalidateSelf();
    }

    /**
     * Sets the radius and corners explicitly and rebuilds layers; stateType is not changed, so
     * refreshThemeColors still reads the previous corner type.
     */
    public void setRadiusAndCorners(int radius, boolean topLeftRounded, boolean topRightRounded,
                                    boolean bottomLeftRounded, boolean bottomRightRounded
    ) {
        this.cornerRadius = radius;
        this.topLeftRounded = topLeftRounded;
        this.topRightRounded = topRightRounded;
        this.bottomLeftRounded = bottomLeftRounded;
        this.bottomRightRounded = bottomRightRounded;
        refreshLayers();
    }

    public void setSelectedEnabled(boolean selectedEnabled) {
        this.selectedEnabled = selectedEnabled;
    }

    /**
     * Rebuilds layers after changing corners, so the default and press layers match the new shape.
     */
    public void setCornerType(int cornerType) {
        applyCornerState(cornerType);
        refreshLayers();
    }

    public int getPressAlpha() {
        return pressAlpha;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setSelectorActive(boolean active) {
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("vclickdrawable_6.0.0.4",this + " setSelectorActive active=" + active + ",mSelectorActive=" + selectorActive);
        }
        // Only a real change starts or stops the selector, so repeated state updates with the same
        // result leave a running effect alone.
        if (selectorActive != active) {
            selectorActive = active;
            if (active) {
                startSelector();
            } else {
                stopSelector();
            }
        }
    }

    public void refreshThemeColors(Context context) {
        // Passes the callbacks below to VThemeIconUtils.applySystemColor, together with the
        // isRom13 value taken at construction. Each callback sets the press color, and on the VOS
        // 6 theme the day callback also sets the fill, from a different source.
        VThemeIconUtils.applySystemColor(context, this.isRom13, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                if (isVos6Theme(ClickSelectorDrawable.this.context)) {
                    // Cards and corner types 1 to 3 also take the VOS 6 fill color; setFillColor
                    // then rebuilds the layers with it.
                    if ((ClickSelectorDrawable.this.isCard || ClickSelectorDrawable.this.stateType == 1 || ClickSelectorDrawable.this.stateType == 2 || ClickSelectorDrawable.this.stateType == 3)) {
                        var fillColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.THEME_COLOR_TYPE,
                                VThemeIconUtils.COLOR_FILL_VOS6);
                        ClickSelectorDrawable.this.backgroundColor = ColorStateList.valueOf(fillColor);
                        ClickSelectorDrawable.this.setFillColor(ClickSelectorDrawable.this.backgroundColor);
                    }
                    var pressColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.THEME_COLOR_TYPE,
                            VThemeIconUtils.COLOR_PRESS_VOS6);
                    ClickSelectorDrawable.this.setPressColor(ColorStateList.valueOf(pressColor));
                } else {
                    var pressColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.THEME_COLOR_TYPE,
                            VThemeIconUtils.COLOR_PRESS);
                    ClickSelectorDrawable.this.setPressColor(ColorStateList.valueOf(pressColor));
                }
            }

            @Override
            public void setMyDynamicColorNightMode() {
                if (isVos6Theme(ClickSelectorDrawable.this.context)) {
                    var pressColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.THEME_COLOR_TYPE,
                            VThemeIconUtils.COLOR_PRESS_VOS6_NIGHT);
                    ClickSelectorDrawable.this.setPressColor(ColorStateList.valueOf(pressColor));
                } else {
                    // Outside the VOS 6 theme, night mode falls back to the constructor's default
                    // press color.
                    ClickSelectorDrawable.this.setPressColor(ClickSelectorDrawable.this.defaultPressColor);
                }
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] systemColors) {
                setViewDefaultColor();
            }

            @Override
            public void setSystemColorNightModeRom14(int[] systemColors) {
                setViewDefaultColor();
            }

            @Override
            public void setSystemColorRom13AndLess(float defaultColorPart) {
                ClickSelectorDrawable.this.setPressColor(ClickSelectorDrawable.this.defaultPressColor);
            }

            @Override
            public void setViewDefaultColor() {
                // Under a global theme the press color is sampled from the center of a themed
                // bitmap. If decoding or sampling throws, a color list resource chosen by
                // strictPress is used instead.
                if (GlobalThemeUtils.isGlobalThemeActive(context)) {
                    var fallbackResId = strictPress ? R.color.torviria_vclickdrawable_background_rom13_5 : R.color.torviria_vclickdrawable_background_rom15_0;
                    try {
                        // Decoded once and cached per instance, so later refreshes only re-sample
                        // the pixel.
                        if (centerBitmap == null) {
                            centerBitmap = BitmapFactory.decodeResource(ClickSelectorDrawable.this.context.getResources(), GlobalThemeUtils.resolveResourceId(ClickSelectorDrawable.this.context, R.color.torviria_vclickdrawable_background_rom13_5, true, "minelin_preference_unround_bg_selected_light", "drawable", "vivo"));
                        }
                        ClickSelectorDrawable.this.setPressColor(ColorStateList.valueOf(getCentralPixelColor(centerBitmap)));
                    } catch (Exception e) {
                        TorviRiaLog.logErrorException("vclickdrawable_6.0.0.4","minelin_preference_unround_light not found:", e);
                        ClickSelectorDrawable.this.setPressColor(ResUtils.getColorStateListRes(context, GlobalThemeUtils.resolveColor(context, fallbackResId, true, "minelin_color_list_selector_background")));
                    }
                } else {
                    // fallbackColor is tried as a resource first; if it resolves to 0, the value
                    // itself is used as the color.
                    if (fallbackColor != 0) {
                        int colorRes = ResUtils.getColorRes(context, fallbackColor);
                        ClickSelectorDrawable.this.setPressColor(ColorStateList.valueOf(colorRes != 0 ? colorRes : fallbackColor));
                    } else ClickSelectorDrawable.this.setPressColor(ClickSelectorDrawable.this.defaultPressColor);
                }
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        // Layers are drawn first, so the effects always paint over the fill and press layers.
        super.draw(canvas);
        // Pruning happens before the count is read, so finished effects are never drawn.
        removeFinishedEffects();
        final int count = effectCount;
        final ClickEffect active = rippleEffect;
        if (active != null || count > 0) {
            // One paint, colored for the current state, is shared by every effect in this frame.
            final Paint paint = getPaint();
            if (count > 0) {
                final ClickEffect[] effects = this.effects;
                for (int i = 0; i < count; i++) {
                    // Effects are clipped to rounded corners only when some corner is rounded and
                    // strictPress is off.
                    if (hasNoCorners() || strictPress) {
                        effects[i].draw(canvas, paint);
                    } else {
                        effects[i].drawWithCorners(canvas, paint, cornerRadius, topLeftRounded, topRightRounded, bottomLeftRounded, bottomRightRounded);
                    }
                }
            }
            // The active effect is drawn last, on top of the exiting ones.
            if (active != null) {
                if (hasNoCorners() || strictPress) {
                    active.draw(canvas, paint);
                } else {
                    active.drawWithCorners(canvas, paint, cornerRadius, topLeftRounded, topRightRounded, bottomLeftRounded, bottomRightRounded);
                }
            }
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void getOutline(Outline outline) {
        // The outline is always the full bounds rectangle, whatever corners are rounded.
        outline.setRect(getBounds());
        outline.setAlpha(getAlpha() / 255.0f);
    }

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        // Attributes are obtained before super.inflate so that the press color can be read after
        // the layers exist.
        var a = obtainAttributes(r, theme, attrs, R.styleable.ColorDrawable);
        // Stack mode offsets each layer's padding on top of the previous layer's.
        setPaddingMode(PADDING_MODE_STACK);
        super.inflate(r, parser, attrs, theme);
        // The press color is read after the layers inflate. The field is assigned directly, so
        // pressAlpha and ownRipple keep their earlier values. A missing attribute keeps the
        // current color.
        readPressColor(a);
        a.recycle();
    }

    @Override
    public void invalidateSelf() {
        // Routes through invalidateInternal, the same call clearEffects uses, which invalidates
        // via LayerDrawable.
        invalidateInternal(true /* invalidateSelf */);
    }

    @Override
    public boolean isStateful() {
        // Always stateful, so the view keeps sending state changes to onStateChange.
        return true;
    }

    @Override
    public void jumpToCurrentState() {
        super.jumpToCurrentState();

        // The active effect is cancelled but the field keeps its reference, so a later
        // stopSelector still moves it into the exiting list.
        final ClickEffect rippleEffect = this.rippleEffect;
        if (rippleEffect != null) {
            rippleEffect.cancel();
        }

        clearEffects();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Child layers are resized before the effects are told, so the effects see the new bounds.
        super.onBoundsChange(bounds);

        final ClickEffect rippleEffect = this.rippleEffect;
        if (rippleEffect != null) {
            rippleEffect.onBoundsChanged();
        }

        final int count = effectCount;
        if (count > 0) {
            final ClickEffect[] effects = this.effects;
            for (int i = 0; i < count; i++) {
                effects[i].onBoundsChanged();
            }
        }

        invalidateSelf();
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean enabled = false;
        boolean focused = false;
        boolean pressed = false;
        boolean hovered = false;
        boolean selected = false;
        boolean activated = false;

        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_focused) {
                focused = true;
            } else if (state == android.R.attr.state_pressed) {
                pressed = true;
            } else if (state == android.R.attr.state_hovered) {
                // Hover only counts when hoverEnabled is set.
                hovered = hoverEnabled;
            } else if (state == android.R.attr.state_selected || state == android.R.attr.state_active) {
                selected = true;
            } else if (state == android.R.attr.state_activated) {
                activated = true;
            }
        }
        if (DEBUG) {
            TorviRiaLog.logDebug("vclickdrawable_6.0.0.4","enabled:" + enabled
                    + " focused:" + focused
                    + " pressed:" + pressed
                    + " hovered:" + hovered
                    + " selected:" + selected
                    + " activated:" + activated
                    + " color:" + Integer.toHexString(pressColor.getColorForState(getState(), 0xFFF2F2F2)));
        }

        // With touch disabled, state changes never start or stop the selector.
        if (touchEnabled) {
            // The pressed state only drives the selector on newer OS versions or VOS 6.
            if (isNewOsVersion(context) || isVos6) {
                // For example {enabled, pressed} activates here but not in the branch below;
                // selected and activated only count when selectedEnabled is set.
                setSelectorActive((enabled && pressed) ||(enabled && hovered) || (enabled && selected && selectedEnabled) || (enabled && activated && selectedEnabled));
            } else {
                // On older OS versions a press alone does not activate the selector; the layer 0
                // ripple receives the state through LayerDrawable instead.
                setSelectorActive((enabled && hovered) || (enabled && selected && selectedEnabled) || (enabled && activated && selectedEnabled));
            }
        }
        return super.onStateChange(stateSet);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha is ignored.
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter stays on the shared paint, so it applies to every effect drawn later.
        getPaint().setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public boolean setDrawableByLayerId(int id, Drawable drawable) {
        return super.setDrawableByLayerId(id, drawable);
    }

    @Override
    public void setPaddingMode(int mode) {
        super.setPaddingMode(mode);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // The result from LayerDrawable decides whether a restart is needed when the drawable is
        // shown.
        final boolean changed = super.setVisible(visible, restart);

        if (!visible) {
            // Hiding drops the active and exiting effects and resets selectorActive.
            cancelEffects();
        } else if (changed) {
            // When shown again while still active, the effect is restarted. jumpToCurrentState
            // then cancels it and clears the exiting effects.
            if (selectorActive) {
                startSelector();
            }
            jumpToCurrentState();
        }

        return changed;
    }


    public Paint getPaint() {
        // Created lazily with anti-aliasing and fill style; later calls only update the color.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }

        final Paint p = paint;
        // The color is resolved against the current drawable state; 0xFFF2F2F2 is used when no
        // entry matches.
        int color = pressColor.getColorForState(getState(), 0xFFF2F2F2);
        p.setColor(color);
        return paint;
    }

    void invalidateInternal(boolean invalidateSelf) {
        super.invalidateSelf();
    }

    public ClickSelectorDrawable(Context context, int color) {
        // Wraps a single color as the default press color, with an empty ColorDrawable as content.
        this(context, ColorStateList.valueOf(color), new ColorDrawable());
    }

    public ClickSelectorDrawable(Context context,
                                 ColorStateList defaultPressColor, Drawable content) {
        // On a new OS the content is layer 0 as given; otherwise layer 0 is either the content on
        // the VOS 6 theme or a ripple. Layer 1 always starts as a transparent
        // RoundedColorDrawable.
        super(new Drawable[]{isNewOsVersion(context)
                ? content
                : createRippleOrDrawable(context, defaultPressColor, content), new RoundedColorDrawable(0, 0)});
        // Layer 0 differs from content only when createRippleOrDrawable built a ripple.
        ownRipple = getDrawable(0) != content ? (RippleDrawable) getDrawable(0) : null;
        mainHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        // The null check runs after super has already used defaultPressColor to build layer 0.
        if (defaultPressColor == null) {
            throw new IllegalArgumentException("VivoListViewSelectorDrawable requires a non-null color");
        }
        this.defaultPressColor = defaultPressColor;
        isCard = false;
        // Runs last, because the callbacks read context and defaultPressColor set just above.
        refreshThemeColors(context);

        TorviRiaLog.logDebug("vclickdrawable_6.0.0.4","vclickdrawable_6.0.0.4");
    }

    public ClickSelectorDrawable(Context context, int colorRes, int fillColorRes) {
        // fillColorRes is used directly as the color value of layer 0, not resolved as a resource.
        super(new Drawable[]{new ColorDrawable(fillColorRes), new RoundedColorDrawable(0, 0)});
        mainHandler = new Handler(Looper.getMainLooper());
        colorLayer = getDrawable(0);
        this.context = context;
        this.fallbackColor = colorRes;
        int resolvedPressColor = ResUtils.getColorRes(context, colorRes);
        // colorRes may be a resource id or a raw color; when resolution gives 0, the raw value is
        // used.
        var pressColor = ColorStateList.valueOf(resolvedPressColor != 0 ? resolvedPressColor : colorRes);
        if (pressColor == null) {
            throw new IllegalArgumentException("VivoListViewSelectorDrawable requires a non-null color");
        }
        isGlobalTheme = GlobalThemeUtils.isGlobalThemeActive(context);
        if (isGlobalTheme) {
            // Under a global theme the base layer and the default press color both switch to card
            // click colors from resources.
            setBaseColor(ResUtils.getColorRes(context, R.color.torviria_vclickdrawable_card_click_background_global_theme));
            pressColor = ColorStateList.valueOf(ResUtils.getColorRes(context, R.color.torviria_vclickdrawable_card_click_background));
        }
        this.defaultPressColor = pressColor;
        isCard = true;
        // defaultPressColor and isCard must be set before this call, because the callbacks read
        // both.
        refreshThemeColors(context);

        // Assigned after the theme refresh, so it replaces any fill set during it; the layers are
        // not rebuilt here.
        this.backgroundColor = ColorStateList.valueOf(fillColorRes);
        TorviRiaLog.logDebug("vclickdrawable_6.0.0.4","vclickdrawable_6.0.0.4");
    }

    public ClickSelectorDrawable(Context context, int cornerType, boolean touchEnabled) {
        // Both layers start as card drawables with the default card color and corners from
        // cornerType.
        super(new Drawable[]{createCardDrawable(context, cornerType), createCardDrawable(context, cornerType)});
        mainHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.touchEnabled = touchEnabled;
        this.cornerRadius = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vclickdrawable_radius);
        applyCornerState(cornerType);
        // strictPress is true for VOS up to 6.0 and for other ROMs below 15.0.
        strictPress = isVersionInRange(RomVersionUtils.getMergedRomVersion(context));
        isGlobalTheme = GlobalThemeUtils.isGlobalThemeActive(context);
        fallbackColor = R.color.torviria_vclickdrawable_card_click_background;
        int pressColorInt = ResUtils.getColorRes(context, fallbackColor);
        int backgroundColorInt = ResUtils.getColorRes(context, R.color.torviria_vclickdrawable_card_default_background);
        if (isGlobalTheme) {
            backgroundColorInt = ResUtils.getColorRes(context, R.color.torviria_vclickdrawable_card_click_background_global_theme);
            // If the global theme card color resolves to 0, a click color is derived from a themed
            // primary text color.
            if (backgroundColorInt == 0) {
                backgroundColorInt = ClickColorUtils.getClickColor(context, ResUtils.getColorRes(context, GlobalThemeUtils.getResourceId(context, "minelin_text_color_primary_light", "color", "vivo")));
            }
        }
        this.backgroundColor = ColorStateList.valueOf(backgroundColorInt);
        if (isGlobalTheme) {
            // Layers are rebuilt only under a global theme; otherwise they keep the colors
            // createCardDrawable gave them.
            refreshLayers();
        }
        this.defaultPressColor = ColorStateList.valueOf(pressColorInt);

        isCard = true;
        // Runs after defaultPressColor, stateType and isCard are set, since the callbacks use them
        // to choose press and fill colors.
        refreshThemeColors(context);
        TorviRiaLog.logDebug("vclickdrawable_6.0.0.4","vclickdrawable_6.0.0.4");
    }
}
