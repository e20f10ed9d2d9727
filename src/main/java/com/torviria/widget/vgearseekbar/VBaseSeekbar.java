/*
 * Extends its superclass into a themed seek bar that recolors itself from the system palette,
 * pulls the track out like rubber when dragged past either end, draws a circular inner thumb,
 * positions a value toast and sends accessibility announcements. The constructor resolves a theme
 * context, reads dimensions and attributes, creates the paints and drawables, then registers a
 * color listener whose callbacks choose progress, thumb, toast and tick colors. During a drag,
 * handleStretchTouch decides whether the finger has overshot an end, then applyStretchOffsets and
 * updateStretchFromTouch resize the track and thumb. On release, resetStretchState either springs
 * the stretch back or shrinks the thumb. Drawing and thumb layout read the shared fields
 * stretchLeft, stretchRight, progressHeight, thumbSize and trackThickness, which these steps keep
 * up to date.
 */
package com.torviria.widget.vgearseekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.IdProvider;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.VersionReporter;
import com.torviria.core.utils.ViewUtils;
import com.torviria.resmap.ResMapManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class VBaseSeekbar extends IUniqueSeekbar implements GearSeekbarDefaults {
    /**
     * Version string handed to VersionReporter at the end of the constructor; TAG embeds the same
     * value so log lines carry it.
     */
    protected static final String SEEKBAR_UI_JOVI = "6.0.2.2";
    protected static final String TAG = "VBaseSeekbar_6.0.2.2";
    protected int thumbColor;
    protected int thumbColorSecondary;
    protected String broadcastComponentName;
    protected TickLabelFormatter talkbackCallback;
    protected SpringAnimation stretchAnimator;
    protected Drawable thumbDrawable;
    /**
     * Screen x of the end edge of the content area, set by captureTouchBounds; handleStretchTouch
     * uses it as the stretch threshold when downStartX is 0.
     */
    protected float rightBound;
    protected float stretchFraction;
    /**
     * Screen x of the start edge of the content area, the mirror of rightBound for overshoot
     * toward the left.
     */
    protected float leftBound;
    /**
     * Raw screen x recorded by captureStartTouch when progress sat at an end; 0 means no start was
     * recorded, so the bounds serve as the threshold instead.
     */
    protected float downStartX;
    /**
     * Raw x of the latest touch handled by handleStretchTouch.
     */
    protected float touchX;
    /**
     * When true, setEnabled posts a follow-up 100 ms later that either releases the stretch or
     * re-lays out the thumb.
     */
    protected boolean deferEnableChange;
    protected Drawable userProgressDrawable;
    /**
     * progressHeight at the moment startThumbAnimation starts; each frame interpolates from it
     * toward minHeight.
     */
    protected int animStartHeight;
    protected CircleThumbDrawable innerThumbDrawable;
    /**
     * thumbSize at the moment startThumbAnimation starts; each frame interpolates from it toward
     * the cached thumb's intrinsic height.
     */
    protected int animStartWidth;
    protected ValueAnimator stretchRestoreAnimator;
    protected int progressHeight;
    protected int progressColor;
    /**
     * Drawable given to setTickMark, kept so updateTickMarks can reinstall it after a color
     * change.
     */
    private Drawable tickMarkSource;
    protected int currentThumbColor;
    /**
     * Cached view of the progress drawable as a LayerDrawable, whose layer 0 height follows
     * trackThickness; it is cleared on configuration change so the next setStretchHeight looks it
     * up again.
     */
    private LayerDrawable progressLayerDrawable;
    /**
     * Holder for the release spring's value, which runs from 0 to 1 and is reset to 0 before each
     * release.
     */
    private FloatValueHolder stretchSpringValue;
    protected Vibrator vibrator;
    protected PathInterpolator pressInterpolator;
    protected int trackMaxHeight;
    protected int toastColor;
    protected StateListDrawable stateThumbDrawable;
    protected ValueAnimator pressAnimator;
    /**
     * Progress drawable used instead of generated layers whenever the global theme applies.
     */
    protected LayerDrawable themedProgressDrawable;
    protected ValueAnimator mThumbAnimator;
    protected PathInterpolator restoreInterpolator;
    /**
     * Optional view beside the minimum end that moves outward by 55% of the stretch offset on that
     * end.
     */
    private View startStretchView;
    /**
     * Optional view beside the maximum end that moves outward by 55% of the stretch offset on that
     * end.
     */
    private View endStretchView;
    protected Drawable thumb;
    protected Drawable tickMark;
    protected int thumbOffset;
    protected TextView textView;
    protected int thumbSize;
    protected int thumbWidth;
    protected int innerThumbSize;
    protected int thumbIntrinsicWidth;
    protected int toastExtraOffset;
    protected int thumbIntrinsicHeight;
    protected Bitmap stretchBitmap;
    protected Drawable progressDrawable;
    /**
     * Last thumb drawable built from colors; startThumbAnimation takes its intrinsic height as the
     * size the thumb shrinks back to.
     */
    protected Drawable thumbDrawableCache;
    protected BaseSeekbarListener baseSeekbarListener;
    protected int toastOffsetY;
    protected int stretchHeight;
    /**
     * Caller-supplied exclusion rectangles, merged with the thumb rectangle each time
     * updateGestureExclusion runs.
     */
    protected List<Rect> systemGestureExclusionRects = Collections.emptyList();
    /**
     * Reused list handed to the system: the thumb rectangle first, then the caller's rectangles.
     */
    protected final List<Rect> gestureExclusionRects = new ArrayList<>();
    protected final Rect gestureRect = new Rect();
    protected int progressBase;
    protected int realMin;
    protected int progressExtra;
    /**
     * Magnitude of a negative minimum. setMin stores 0 as the real minimum and setMax adds this
     * amount, so after setMin(-20) a call to setMax(80) stores 100 and the range keeps its width
     * of 100.
     */
    protected int negativeMinOffset;
    protected boolean useDisableAlpha;
    protected boolean allowDispatchTouchEvent;
    protected boolean touchable;
    protected int thumbPosition;
    /**
     * Background color paired with customProgressColor whenever progressColorSet is true;
     * Integer.MIN_VALUE marks it unset.
     */
    protected int dynamicThemeColor;
    protected int customProgressColor;
    protected int customTickColor;
    /**
     * True after applyCustomThumb; setThumb clears it, so at most one of this flag and
     * thumbFromUser is set by those two methods.
     */
    protected boolean thumbCustomized;
    /**
     * True after setThumb with a caller drawable; it blocks the inner circle thumb, the press
     * animation and stretching.
     */
    protected boolean thumbFromUser;
    /**
     * When set, every color path builds the track from dynamicThemeColor and customProgressColor
     * instead of theme colors.
     */
    protected boolean progressColorSet;
    /**
     * Set by the public setProgressDrawable; it makes the color paths reuse userProgressDrawable
     * and turns stretching off.
     */
    protected boolean progressDrawableFromUser;
    /**
     * True after setTickMarkColorPair accepted a color; updateTickMarks then keeps that color over
     * theme colors.
     */
    protected boolean tickMarkSet;
    /**
     * True after setTickMark; updateTickMarks reinstalls tickMarkSource instead of generating a
     * shape.
     */
    protected boolean tickMarkFromDrawable;
    protected int tickMarkColor;
    protected int tickMarkAlpha;
    protected Drawable generatedTickMark;
    protected boolean followSystemColor;
    protected boolean toastColorCustom;
    protected int thumbTint;
    protected int thumbColorPrimary;
    protected int maxHeight;
    protected int minHeight;
    protected FrameLayout frameLayout;
    protected ViewGroup rootView;
    protected PopupWindow popupWindow;
    protected View toastView;
    protected boolean isStating;
    protected boolean needLayout;
    protected boolean continuous;
    protected boolean compatible;
    protected boolean forceSeekbarChangeCallback;
    /**
     * In RTL layout this enables the mirrored toast limits and the shifted bitmap placement in
     * drawStretchProgressBitmap.
     */
    protected boolean rtlMagicAnim;
    /**
     * How far the toast may extend past the seek bar's start side; values of 0 or less, such as
     * the default -1, turn the limit off.
     */
    protected int mLeftLocaOverSeekbar;
    protected int mRightLocaOverSeekbar;
    protected StringBuilder mFormatBuilder;
    /**
     * Caller switch for the overscroll stretch; isStretchAllowed checks it together with the other
     * conditions.
     */
    protected boolean allowStretch;
    /**
     * True while a drag holds the track past an end; the release spring's end listener clears it.
     */
    protected boolean stretching;
    /**
     * True while the release spring runs, so a second release does not start another spring over
     * it.
     */
    protected boolean releasing;
    protected boolean minelinStyle;
    protected int stretchLeft;
    protected int stretchRight;
    /**
     * True when the stretch sits at the minimum-progress end: the left in LTR layout and the right
     * in RTL.
     */
    protected boolean stretchFromStart;
    protected float lastProgressX;
    protected boolean inTouch;
    protected long pressDuration;
    protected long restoreDuration;
    /**
     * Pixels the finger has moved past the threshold, the input to computeStretchDistance;
     * movement back toward the track gives 0.
     */
    protected int touchOffset;
    protected boolean useAllCallbackForAccessibility;
    protected boolean progressInThumbCenter;
    protected boolean roundedCorners;
    /**
     * Set when progress is at min or max as a touch begins, so the next captureStartTouch records
     * a start x once.
     */
    protected boolean awaitingFirstTouch;
    /**
     * Track height captured as the start point of a stretch interpolation; -1 until first
     * captured, which interpolateStretchSizes skips.
     */
    protected int stretchStartProgress;
    protected int stretchStartWidth;
    /**
     * Lets stopStretchAnimation capture the sizes from an interrupted press animation only on the
     * first pass of a stretch.
     */
    protected boolean firstStretchRestore;
    protected long lastEventTime;
    /**
     * Stretch rate with no stretch yet; it falls toward stretchFactorSecond as the stretch grows,
     * which stiffens the pull.
     */
    private final float stretchFactorBase;
    private final float stretchFactorSecond;
    /**
     * Rate recomputed by computeStretchDistance on each move, from the two factors and the current
     * stretch width.
     */
    protected float stretchRate;
    /**
     * Set once a start stretch view is given; it widens the start side's stretch limit and bounds
     * isTouchInsideStretchRange.
     */
    protected boolean hasStartStretchView;
    protected boolean hasEndStretchView;
    private final float stretchViewTranslationRatio;
    /**
     * Path and rectangle reused by drawProgressRect on each draw to build the rounded progress
     * fill.
     */
    private final Path clipPath;
    private final float[] cornerRadii;
    private final RectF clipRect;
    protected boolean isMakeHapticFeedback;
    /**
     * x of the thumb's left bound inside the content area, written by layoutStretchThumb and added
     * by drawThumb for the circle thumb.
     */
    protected int thumbDrawOffset;
    protected Context originalContext;
    public boolean applyGlobalTheme;
    protected Context themeContext;
    protected boolean needRadius;
    protected boolean enableBackgroundCorner;
    protected int defaultMaxHeight;
    protected int defaultMinHeight;
    /**
     * Track and thumb size reached at full stretch on the maximum end.
     */
    protected final int rightStretchHeight;
    protected final int leftStretchHeight;
    /**
     * Stretch limit for an end that has a stretch view beside it; maxStretchDistanceNoIcon applies
     * to an end without one.
     */
    protected int maxStretchDistance;
    protected int maxStretchDistanceNoIcon;
    private int toastRightPadding;
    private int toastLeftPadding;
    protected int toastMargin;
    protected final int maxStretchDiffHeight;
    protected final int minStretchDiffHeight;
    protected int defaultThumbSize;
    protected int seekbarPaddingLeft;
    protected final int effectMinPadding;
    /**
     * Inner-circle diameters that getThumbInnerRadius blends between; the enlarged end size is
     * used when the subclass does not use the inner style.
     */
    private final int thumbInnerStartSize;
    protected final int incrementalValue;
    private final int thumbInnerEndSize;
    private final int enlargedThumbInnerEndSize;
    protected int tickMarkColorDefault;
    protected boolean followRadius;
    protected AccessibilityManager accessibilityManager;
    protected Paint progressPaint;
    protected Paint backgroundPaint;
    protected boolean useStateThumb;
    /**
     * Height of the background track; it starts at half defaultMinHeight for older VOS themes in
     * compatible mode and grows while the minimum end is stretched.
     */
    protected int trackThickness;

    /**
     * Turns off clipping on the direct parent so the stretched track and thumb, which draw past
     * this view's padding box, stay visible.
     */
    private void disableParentClip() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.setClipToPadding(false);
            viewGroup.setClipChildren(false);
        }
    }

    private void setSeekbarViewDefaultColor() {
        // Picks the track first from custom colors, then a caller drawable, then the global theme
        // drawable, then the system main color; a main color of 0 leaves the current drawable
        // untouched.
        TorviRiaLog.logDebug(TAG, "setSeekbarViewDefaultColor:" + this.applyGlobalTheme + ",isSetProgressColor:" + this.progressColorSet + ",isProgressDrawableFromUser:" + this.progressDrawableFromUser + ",mUserProgressDrawable:" + this.userProgressDrawable);
        if (this.progressColorSet) {
            Drawable drawable = PlayResult.createGearLayers(this.themeContext, this.dynamicThemeColor, this.customProgressColor, this.customTickColor, this.minHeight, this.enableBackgroundCorner, this.useDisableAlpha);
            setProgressDrawableInternal(drawable);
        } else if (this.progressDrawableFromUser && this.userProgressDrawable != null) {
            setProgressDrawableInternal(this.userProgressDrawable);
        } else if (this.applyGlobalTheme && this.themedProgressDrawable != null) {
            setProgressDrawableInternal(this.themedProgressDrawable);
        } else {
            int mainSystemColor = VThemeIconUtils.getThemeMainColor(this.themeContext);
            if (mainSystemColor != 0) {
                TorviRiaLog.logDebug(TAG, "setSeekbarViewDefaultColor:mainThemeColor:" + Integer.toHexString(mainSystemColor));
                // Without the inner style, 0 is passed for both progress colors, so only the
                // background color reaches the layers; the paints below still get the main color
                // for drawProgressRect.
                Drawable drawable2 = PlayResult.createGearLayers(this.themeContext, this.themeContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5), usesInnerStyle() ? mainSystemColor : 0, usesInnerStyle() ? ResUtils.getColorRes(this.themeContext, R.color.torviria_seekbar_progress_horizontal_second_color_rom13_5) : 0, this.minHeight, this.enableBackgroundCorner, this.useDisableAlpha);
                setProgressDrawableInternal(drawable2);
                setProgressColors(mainSystemColor, this.themeContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5));
            }
        }
        // Thumb follows the same order: custom colors, then the caller's drawable, then the system
        // main color.
        if (this.thumbCustomized) {
            applyThumbColor(this.thumbColor, this.thumbTint);
        } else if (this.thumbFromUser && this.thumbDrawable != null) {
            setThumbInternal(this.thumbDrawable);
        } else {
            int mainSystemColor2 = VThemeIconUtils.getThemeMainColor(this.themeContext);
            if (mainSystemColor2 != 0) {
                setThumbColorDefault(mainSystemColor2);
            }
        }
        if (this.toastColorCustom) {
            setToastColor2(this.toastColor, false);
        } else {
            int mainSystemColor3 = VThemeIconUtils.getThemeMainColor(this.themeContext);
            // The toast always gets a color: the system main color, or a resource color when the
            // system reports 0.
            int color = mainSystemColor3 == 0 ? this.themeContext.getResources().getColor(R.color.torviria_vseekbar_toast_color_rom14_0) : mainSystemColor3;
            setToastColor2(color, false);
        }
        // Integer.MIN_VALUE tells updateTickMarks to use tickMarkColorDefault for both tick
        // colors.
        updateTickMarks(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * Explicit tick colors win over a caller drawable, which wins over theme colors; an
     * Integer.MIN_VALUE argument falls back to tickMarkColorDefault.
     */
    private void updateTickMarks(int tickColor, int thumbSeparatorColor) {
        if (this.tickMarkSet) {
            setTickMarkColorPair(this.tickMarkColor, this.tickMarkAlpha);
        } else if (this.tickMarkFromDrawable && this.tickMarkSource != null) {
            setTickMarkInternal(this.tickMarkSource);
        } else {
            int resolvedColor = tickColor == Integer.MIN_VALUE ? this.tickMarkColorDefault : tickColor;
            int resolvedThumbSeparatorColor = thumbSeparatorColor == Integer.MIN_VALUE ? this.tickMarkColorDefault : thumbSeparatorColor;
            updateTickMarkDrawable(resolvedColor, resolvedThumbSeparatorColor);
        }
    }

    /**
     * Both checks use >= and <=, so a progress outside the range still counts as being at that
     * end.
     */
    private boolean isAtMaxProgress() {
        int maxProgress = getMax();
        return getProgress() >= maxProgress;
    }

    private boolean isAtMinProgress() {
        int minProgress = getMin();
        return getProgress() <= minProgress;
    }

    /**
     * The end at the physical right: maximum progress in LTR layout, minimum in RTL.
     */
    private boolean isAtLeadingEdge() {
        if (isLayoutRtl()) {
            return isAtMinProgress();
        }
        return isAtMaxProgress();
    }

    /**
     * The end at the physical left: minimum progress in LTR layout, maximum in RTL.
     */
    private boolean isAtTrailingEdge() {
        if (isLayoutRtl()) {
            return isAtMaxProgress();
        }
        return isAtMinProgress();
    }

    /**
     * Gives 0 when no stretch is under way, which makes updateStretchFromTouch use a ratio of 0
     * rather than divide by zero.
     */
    private int getMaxStretchDistance() {
        if (!this.stretching) {
            return 0;
        }
        if (this.stretchFromStart) {
            return this.hasStartStretchView ? this.maxStretchDistance : this.maxStretchDistanceNoIcon;
        }
        return this.hasEndStretchView ? this.maxStretchDistance : this.maxStretchDistanceNoIcon;
    }

    public VBaseSeekbar(Context context) {
        this(context, null);
    }

    public VBaseSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBaseSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Order matters: attributes are read before the paints and drawables are built; useStateThumb
     * is read after initDrawables has run, and ensureInnerThumb depends on useStateThumb through
     * usesInnerThumb.
     */
    public VBaseSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyle) {
        super(context, attrs, defStyleAttr, defStyle);
        this.progressBase = 0;
        this.realMin = 0;
        this.progressExtra = 0;
        this.negativeMinOffset = 0;
        this.useDisableAlpha = true;
        this.allowDispatchTouchEvent = false;
        this.touchable = true;
        this.thumbPosition = 0;
        // Integer.MIN_VALUE marks each color field as unset; the color paths and
        // setTickMarkColorPair test for it.
        this.dynamicThemeColor = Integer.MIN_VALUE;
        this.customProgressColor = Integer.MIN_VALUE;
        this.customTickColor = Integer.MIN_VALUE;
        this.thumbCustomized = false;
        this.thumbFromUser = false;
        this.progressColorSet = false;
        this.progressDrawableFromUser = false;
        this.tickMarkSet = false;
        this.tickMarkFromDrawable = false;
        this.tickMarkColor = -1;
        this.tickMarkAlpha = -1;
        this.generatedTickMark = null;
        this.followSystemColor = VThemeIconUtils.isFollowSystemColor();
        this.toastColorCustom = false;
        this.thumbTint = Integer.MIN_VALUE;
        this.thumbColorPrimary = Integer.MIN_VALUE;
        this.maxHeight = -1;
        this.minHeight = -1;
        this.frameLayout = null;
        this.rootView = null;
        this.popupWindow = null;
        this.toastView = null;
        this.isStating = false;
        this.needLayout = false;
        this.continuous = false;
        this.compatible = true;
        this.forceSeekbarChangeCallback = false;
        this.rtlMagicAnim = true;
        this.mLeftLocaOverSeekbar = -1;
        this.mRightLocaOverSeekbar = -1;
        this.mFormatBuilder = new StringBuilder();
        this.allowStretch = true;
        this.stretching = false;
        this.releasing = false;
        this.minelinStyle = true;
        this.stretchLeft = 0;
        this.stretchRight = 0;
        this.stretchFromStart = false;
        this.lastProgressX = -10000.0f;
        this.inTouch = false;
        this.pressDuration = 200L;
        this.restoreDuration = 200L;
        this.touchOffset = 0;
        this.useAllCallbackForAccessibility = true;
        this.progressInThumbCenter = true;
        this.roundedCorners = true;
        this.awaitingFirstTouch = false;
        this.stretchStartProgress = -1;
        this.stretchStartWidth = -1;
        this.firstStretchRestore = true;
        this.lastEventTime = 0L;
        // Overseas builds use a slightly softer pull: 0.07 falling to 0.02, against 0.08 falling
        // to 0.03.
        boolean overseas = PlayResult.isVosRom;
        this.stretchFactorBase = overseas ? 0.07f : 0.08f;
        this.stretchFactorSecond = overseas ? 0.02f : 0.03f;
        this.stretchRate = this.stretchFactorBase;
        this.hasStartStretchView = false;
        this.hasEndStretchView = false;
        this.stretchViewTranslationRatio = 0.55f;
        this.clipPath = new Path();
        this.cornerRadii = new float[8];
        this.clipRect = new RectF();
        this.isMakeHapticFeedback = true;
        this.thumbDrawOffset = 0;
        this.originalContext = context;
        // With the global theme, colors resolve through a context that has its color XML loaded;
        // otherwise through the ROM-versioned resources.
        this.applyGlobalTheme = GlobalThemeUtils.isApplyGlobalTheme(context);
        if (!this.applyGlobalTheme) {
            this.themeContext = ResMapManager.byRomVer(context);
        } else {
            this.themeContext = ResMapManager.byRomVer(context).loadIsolateResourceXml(R.xml.global_theme_color);
        }
        // Both corner flags start from the same platform answer; setEnableBackgroundCorner and
        // setNeedRadius later change them separately.
        this.enableBackgroundCorner = this.needRadius = PlayResult.isNeedRadius(context);
        this.defaultMaxHeight = ResUtils.getDimensionPixelSizeRes(context, R.dimen.minelin_seekbar_maxHeight);
        this.defaultMinHeight = ResUtils.getDimensionPixelSizeRes(context, R.dimen.minelin_seekbar_minHeight);
        this.rightStretchHeight = ResUtils.getDimensionPixelSizeRes(context, R.dimen.seekbar_right_stretching_height);
        this.leftStretchHeight = ResUtils.getDimensionPixelSizeRes(context, R.dimen.seekbar_left_stretching_height);
        this.maxStretchDistance = ResUtils.getDimensionPixelSizeRes(context, R.dimen.seekbar_max_stretch_distance);
        this.maxStretchDistanceNoIcon = ResUtils.getDimensionPixelSizeRes(context, R.dimen.seekbar_max_stretch_distance_no_icon);
        // Both toast margins start equal; attachAnchor and the toast setters may replace them.
        this.toastLeftPadding = this.toastRightPadding = ResUtils.getDimensionPixelSizeRes(context, R.dimen.seekbar_toast_margin_screen);
        this.toastMargin = ResUtils.getDimensionPixelSizeRes(this.themeContext, R.dimen.v_seekbar_margin_toast);
        this.maxStretchDiffHeight = ResUtils.getDimensionPixelSizeRes(context, R.dimen.seekbar_max_stretch_diff_height);
        this.minStretchDiffHeight = ResUtils.getDimensionPixelSizeRes(context, R.dimen.seekbar_min_stretch_diff_height);
        this.defaultThumbSize = ResUtils.getDimensionPixelSizeRes(context, R.dimen.seekbar_thumb_size);
        this.seekbarPaddingLeft = ResUtils.getDimensionPixelSizeRes(context, R.dimen.seek_bar_padding_left);
        this.effectMinPadding = ResUtils.getDimensionPixelSizeRes(this.themeContext, R.dimen.seekbar_effect_min_padding);
        this.thumbInnerStartSize = ResUtils.getDimensionPixelSizeRes(this.themeContext, R.dimen.seekbar_thumb_inner_start_size_rom15_0);
        this.incrementalValue = ResUtils.getDimensionPixelSizeRes(this.themeContext, R.dimen.torviria_seekbar_incremental);
        this.thumbInnerEndSize = ResUtils.getDimensionPixelSizeRes(this.themeContext, R.dimen.seekbar_thumb_inner_end_size_rom15_0);
        this.enlargedThumbInnerEndSize = ResUtils.getDimensionPixelSizeRes(this.themeContext, R.dimen.seekbar_enlarged_thumb_inner_end_size_rom15_0);
        this.tickMarkColorDefault = ResUtils.getColorRes(this.themeContext, PlayResult.isVosRom ? R.color.torviria_seekbar_color_seekbar_tick_mark_vos5_0 : R.color.torviria_seekbar_color_seekbar_tick_mark_rom13_5);
        this.followRadius = VThemeIconUtils.isFollowSystemFillet();
        if (context != null) {
            // The string is the constant that Context.ACCESSIBILITY_SERVICE holds; a null context
            // skips the lookup and leaves the field null.
            this.accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
        }
        ReflectUtils2.setNightMode(this, 0);
        readAttributes(context, attrs, defStyleAttr, defStyle);
        this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initDrawables();
        // A state-list thumb counts only when the global theme is on and initDrawables produced
        // one.
        this.useStateThumb = this.applyGlobalTheme && this.stateThumbDrawable != null;
        ensureInnerThumb();
        registerColorListener();
        VersionReporter.registerVersion(this, SEEKBAR_UI_JOVI);
        // Depends on compatible, which readAttributes has just set.
        this.trackThickness = this.compatible && PlayResult.isVosRom && !PlayResult.isRomAboveVersion5(this.themeContext) ? this.defaultMinHeight / 2 : this.defaultMinHeight;
        // Posted because the view has no parent while its constructor runs.
        postParentClipReset();
    }

    /**
     * Called again by several setters and on configuration change, so every color is recomputed;
     * VThemeIconUtils.applySystemColor decides which callback runs, and each callback forwards to
     * the matching private method.
     */
    protected void registerColorListener() {
        VThemeIconUtils.applySystemColor(getContext(), this.followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                VBaseSeekbar.this.applyDynamicColor();
            }

            @Override
            public void setMyDynamicColorNightMode() {
                VBaseSeekbar.this.applyDynamicColorNightMode();
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] colors) {
                VBaseSeekbar.this.setSeekbarSystemColorByDayModeRom14(colors);
            }

            @Override
            public void setSystemColorNightModeRom14(int[] colors) {
                VBaseSeekbar.this.setSeekbarSystemColorNightModeRom14(colors);
            }

            @Override
            public void setSystemColorRom13AndLess(float systemColor) {
                VBaseSeekbar.this.setSeekbarSystemColorRom13AndLess(systemColor);
            }

            @Override
            public void setViewDefaultColor() {
                VBaseSeekbar.this.applyViewDefaultColor();
            }
        });
    }

    /**
     * Overseas counterpart of setSeekbarViewDefaultColor; when the system main color is 0 and
     * nothing is customized, progress, thumb and toast are all left as they are.
     */
    private void applyOverseasDefaultColors() {
        int rom14SystemColor = VThemeIconUtils.getThemeMainColor(this.themeContext);
        if (this.progressColorSet) {
            setProgressColors(this.customProgressColor, this.dynamicThemeColor);
            this.progressDrawable = PlayResult.createGearLayerDrawableWithWidth(this.themeContext, this.dynamicThemeColor, this.customProgressColor, this.customTickColor, this.minHeight, this.needRadius);
            setProgressDrawableInternal(this.progressDrawable);
        } else if (this.progressDrawableFromUser && this.userProgressDrawable != null) {
            setProgressDrawableInternal(this.userProgressDrawable);
        } else if (rom14SystemColor != 0) {
            // VOS below version 5 in compatible mode keeps the older background color.
            boolean shouldUsePreStyleOnCurrentVos = PlayResult.isVosRom && !PlayResult.isRomAboveVersion5(this.themeContext) && this.compatible;
            int colorRes = this.themeContext.getResources().getColor(R.color.torviria_seekbar_progress_background_color_vos6_0);
            int colorRes1 = this.themeContext.getResources().getColor(R.color.torviria_seekbar_background_color_vos_5);
            int backgroundColor = shouldUsePreStyleOnCurrentVos ? colorRes1 : colorRes;
            setProgressColors(rom14SystemColor, backgroundColor);
            // Without the inner style both progress colors are 0, so the layer drawable shows only
            // the background.
            int progressColor1 = usesInnerStyle() ? rom14SystemColor : 0;
            int progressColor2 = usesInnerStyle() ? this.themeContext.getResources().getColor(R.color.torviria_seekbar_progress_color_vos6_0) : 0;
            this.progressDrawable = PlayResult.createGearLayerDrawableWithWidth(this.themeContext, backgroundColor, progressColor1, progressColor2, this.minHeight, this.needRadius);
            setProgressDrawableInternal(this.progressDrawable);
        }
        if (this.thumbCustomized) {
            applyThumbColor(this.thumbColor, this.thumbTint);
        } else if (this.thumbFromUser && this.thumbDrawable != null) {
            setThumbInternal(this.thumbDrawable);
        } else if (rom14SystemColor != 0) {
            // Passing -1 does not decide the center color: since the thumb is neither custom nor
            // the caller's, applyThumbColor swaps in the resource center color.
            applyThumbColor(rom14SystemColor, -1);
        }
        if (this.toastColorCustom) {
            setToastColor2(this.toastColor, false);
        } else if (rom14SystemColor != 0) {
            setToastColor2(rom14SystemColor, false);
        }
        updateTickMarks(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    private void applyDynamicColor() {
        TorviRiaLog.logDebug(TAG, " setDynamicColor");
        // Older themes in compatible mode tint only the progress and the thumb, leaving the toast
        // and tick marks alone.
        if (!PlayResult.isRomAboveVersion5(this.themeContext) && this.compatible) {
            int secondary = VThemeIconUtils.getDynamicColor(this.themeContext, VThemeIconUtils.PRIMARY_GROUP, VThemeIconUtils.DAY_PRIMARY_LEVEL);
            applyColorPair(this.dynamicThemeColor, secondary);
            applyThumbColor(secondary, -1);
            return;
        }
        // Newer themes choose day or night palette levels from the current night-mode state of the
        // theme context.
        int defPrimary = VThemeIconUtils.DAY_PRIMARY_LEVEL;
        int defSeconadry = VThemeIconUtils.TEXT_DAY;
        if (VThemeIconUtils.isNightMode(this.themeContext)) {
            defPrimary = VThemeIconUtils.NIGHT_PRIMARY_LEVEL;
            defSeconadry = VThemeIconUtils.TEXT_NIGHT;
        }
        int primary = VThemeIconUtils.getDynamicColor(this.themeContext, VThemeIconUtils.PRIMARY_GROUP, defPrimary);
        int secondary2 = VThemeIconUtils.getDynamicColor(this.themeContext, VThemeIconUtils.COLOR_TYPE_NEUTRAL, defSeconadry);
        int primaryText = VThemeIconUtils.getDynamicColor(this.themeContext, VThemeIconUtils.PRIMARY_GROUP, VThemeIconUtils.LEVEL_TOAST_TEXT_DAY);
        int seconadryText = VThemeIconUtils.getDynamicColor(this.themeContext, VThemeIconUtils.COLOR_TYPE_NEUTRAL, VThemeIconUtils.TEXT_DAY);
        // Tick marks use the neutral text color at 25% alpha, and the unaltered text color as the
        // second tick color.
        int alphaTickColor = ViewUtils.getColorWithAlpha(seconadryText, 0.25f);
        if (this.progressColorSet) {
            applyColorPair(this.dynamicThemeColor, this.customProgressColor);
        } else {
            // Default background is the neutral color at 10% alpha, against 20% in night mode.
            int backgroundColor = ViewUtils.getColorWithAlpha(secondary2, 0.1f);
            applyColorPair(backgroundColor, primary);
        }
        // An explicit text color is passed, so applyToastStyle skips its black-or-white choice.
        applyToastStyle(primary, primaryText, false);
        updateTickMarks(alphaTickColor, seconadryText);
        if (this.thumbCustomized) {
            applyThumbColor(this.thumbColor, this.thumbTint);
        } else {
            setThumbColorDefault(primary);
        }
    }

    private void applyDynamicColorNightMode() {
        TorviRiaLog.logDebug(TAG, " setDynamicColorNightMode");
        if (!PlayResult.isRomAboveVersion5(this.themeContext) && this.compatible) {
            int secondary = VThemeIconUtils.getDynamicColor(this.themeContext, VThemeIconUtils.PRIMARY_GROUP, VThemeIconUtils.NIGHT_PRIMARY_LEVEL);
            applyColorPair(this.dynamicThemeColor, secondary);
            applyThumbColor(secondary, -1);
            return;
        }
        int primary = VThemeIconUtils.getDynamicColor(this.themeContext, VThemeIconUtils.PRIMARY_GROUP, VThemeIconUtils.NIGHT_PRIMARY_LEVEL);
        int secondary2 = VThemeIconUtils.getDynamicColor(this.themeContext, VThemeIconUtils.COLOR_TYPE_NEUTRAL, VThemeIconUtils.TEXT_NIGHT);
        int primaryText = VThemeIconUtils.getDynamicColor(this.themeContext, VThemeIconUtils.PRIMARY_GROUP, VThemeIconUtils.LEVEL_TOAST_TEXT_NIGHT);
        // Night tick colors: neutral at 35% alpha, and the toast text color at 40% alpha as the
        // second color.
        int alphaTickColor = ViewUtils.getColorWithAlpha(secondary2, 0.35f);
        int tickColor = ViewUtils.getColorWithAlpha(VThemeIconUtils.getDynamicColor(this.themeContext, VThemeIconUtils.PRIMARY_GROUP, VThemeIconUtils.LEVEL_TOAST_TEXT_NIGHT), 0.4f);
        if (this.progressColorSet) {
            applyColorPair(this.dynamicThemeColor, this.customProgressColor);
        } else {
            int backgroundColor = ViewUtils.getColorWithAlpha(secondary2, 0.2f);
            applyColorPair(backgroundColor, primary);
        }
        applyToastStyle(primary, primaryText, false);
        updateTickMarks(alphaTickColor, tickColor);
        if (this.thumbCustomized) {
            applyThumbColor(this.thumbColor, this.thumbTint);
        } else {
            setThumbColorDefault(primary);
        }
    }

    /**
     * Fills the array Path.addRoundRect expects, x and y radius for each corner from top-left
     * clockwise: the two left corners get the given radii and the right corners stay square, so
     * the fill is rounded only at its left end.
     */
    private void setCornerRadii(float startRadius, float endRadius) {
        float[] radii = this.cornerRadii;
        radii[1] = startRadius;
        radii[0] = startRadius;
        radii[3] = 0.0f;
        radii[2] = 0.0f;
        radii[5] = 0.0f;
        radii[4] = 0.0f;
        radii[7] = endRadius;
        radii[6] = endRadius;
    }

    /**
     * Element 2 of the palette colors the thumb, progress and toast, element 9 the tick marks;
     * custom thumb and progress colors still win.
     */
    private void setSeekbarSystemColorByDayModeRom14(int[] colors) {
        TorviRiaLog.logDebug(TAG, "setSeekbarSystemColorByDayModeRom14");
        if (this.thumbCustomized) {
            applyThumbColor(this.thumbColor, this.thumbTint);
        } else {
            setThumbColorDefault(colors[2]);
        }
        if (this.progressColorSet) {
            applyColorPair(this.dynamicThemeColor, this.customProgressColor);
        } else {
            applyColorPair(this.themeContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5), colors[2]);
        }
        setToastColor2(colors[2], false);
        updateTickMarks(colors[9], colors[9]);
    }

    /**
     * Same as the day variant, with element 2 converted for night mode first.
     */
    private void setSeekbarSystemColorNightModeRom14(int[] colors) {
        TorviRiaLog.logDebug(TAG, "setSeekbarSystemColorNightModeRom14");
        int primary = VThemeIconUtils.toNightModeColor(colors[2]);
        if (this.thumbCustomized) {
            applyThumbColor(this.thumbColor, this.thumbTint);
        } else {
            setThumbColorDefault(primary);
        }
        if (this.progressColorSet) {
            applyColorPair(this.dynamicThemeColor, this.customProgressColor);
        } else {
            applyColorPair(this.themeContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5), primary);
        }
        // Dark toast text is chosen whenever the palette has night-mode colors.
        setToastColor2(primary, VThemeIconUtils.hasNightModeColor(colors));
        updateTickMarks(colors[9], colors[9]);
    }

    /**
     * The argument is not read; a system color of -1 means none is available and nothing changes.
     */
    private void setSeekbarSystemColorRom13AndLess(float pKey) {
        int systemColor = VThemeIconUtils.getSystemPrimaryColor();
        if (systemColor == -1) {
            return;
        }
        setThumbColorDefault(systemColor);
        applyColorPair(this.themeContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5), systemColor);
        setToastColor2(systemColor, false);
    }

    /**
     * progressPaint fills the progress and backgroundPaint the track in drawProgressRect; both
     * paints are still null during the early part of the constructor, so calls made then change
     * nothing.
     */
    protected void setProgressColors(int progressColor, int backColor) {
        if (this.progressPaint != null) {
            this.progressPaint.setColor(progressColor);
            this.progressColor = progressColor;
            // Hook for subclasses, run after each progress color change.
            onSeekbarInit();
        }
        if (this.backgroundPaint != null) {
            this.backgroundPaint.setColor(backColor);
        }
    }

    /**
     * Builds the circle thumb once, only when usesInnerThumb allows it; the inner size field holds
     * half the start diameter, a radius.
     */
    protected void ensureInnerThumb() {
        if (usesInnerThumb() && this.innerThumbDrawable == null) {
            this.innerThumbSize = this.thumbInnerStartSize / 2;
            this.thumbSize = this.defaultThumbSize;
            this.innerThumbDrawable = new CircleThumbDrawable(this.themeContext);
            this.innerThumbDrawable.setRadii(this.defaultThumbSize, this.innerThumbSize);
        }
    }

    /**
     * Clips the view to a rounded rectangle that follows its current size; a null view is ignored.
     */
    protected void setViewRoundedOutline(final View view, final float cornerRadiusPx) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View aview, Outline outline) {
                IdProvider.setRoundRectOutline(outline, 0, 0, aview.getWidth(), aview.getHeight(), cornerRadiusPx, aview);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * Called on each move: it stops any release spring so the finger takes over again.
     */
    protected void stopStretchAnimation() {
        if (this.stretchAnimator != null && this.stretchAnimator.isRunning()) {
            this.stretchAnimator.cancel();
        }
        // A press animation still running while stretched is cut short, and its current sizes
        // become the stretch's starting sizes, but only on the first such pass.
        if (this.stretching && this.pressAnimator != null && this.pressAnimator.isRunning()) {
            this.pressAnimator.cancel();
            if (this.firstStretchRestore) {
                this.stretchStartProgress = this.progressHeight;
                this.stretchStartWidth = this.thumbSize;
                this.firstStretchRestore = false;
            }
        }
        // Outside a stretch, the baseline follows the current sizes on every call.
        if (!this.stretching) {
            this.stretchStartProgress = this.progressHeight;
            this.stretchStartWidth = this.thumbSize;
        }
    }

    /**
     * Release of a stretch: a spring from 0 to 1 shrinks the offset linearly and returns the sizes
     * to their defaults; for a start distance of 40 px, a spring value of 0.25 leaves 30 px.
     */
    protected void startStretchAnimation() {
        // The releasing guard keeps a second release from restarting the spring mid-flight.
        if (!this.stretching || this.releasing) {
            return;
        }
        if (this.stretchSpringValue == null) {
            this.stretchSpringValue = new FloatValueHolder();
        }
        // The holder is reused, so it is reset to 0 before the new spring starts.
        this.stretchSpringValue.setValue(0.0f);
        final int startDistance = getStretchWidth();
        this.stretchStartProgress = this.progressHeight;
        this.stretchStartWidth = this.thumbSize;
        final int startHeight = this.trackThickness;
        this.releasing = true;
        // A 0.6 s response with no bounce gives a critically damped spring that does not
        // overshoot.
        SpringAnimation animation = new SpringAnimation(this.stretchSpringValue).setSpring(springOf(1.0f, 0.6f, 0.0f)).setMinimumVisibleChange(0.01f).setStartVelocity(0.0f);
        animation.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                if (VBaseSeekbar.this.stretching && VBaseSeekbar.this.releasing) {
                    // Frames are ignored once a new drag has cleared stretching or releasing.
                    int distance = (int) (startDistance * (1.0f - value));
                    if (VBaseSeekbar.this.stretchFromStart) {
                        VBaseSeekbar.this.interpolateStretchSizes(value, VBaseSeekbar.this.stretchStartProgress, VBaseSeekbar.this.defaultMinHeight, VBaseSeekbar.this.stretchStartWidth, VBaseSeekbar.this.defaultThumbSize);
                        // Only the minimum end changes track thickness while stretching, so only
                        // this side animates trackThickness back from its start height to
                        // defaultMinHeight.
                        VBaseSeekbar.this.setStretchHeight(VBaseSeekbar.this.trackThickness = (int) (startHeight + (value * (VBaseSeekbar.this.defaultMinHeight - startHeight))));
                        VBaseSeekbar.this.applyStretchOffsets(VBaseSeekbar.this.isLayoutRtl() ? 0 : distance, VBaseSeekbar.this.isLayoutRtl() ? distance : 0);
                        return;
                    }
                    VBaseSeekbar.this.interpolateStretchSizes(value, VBaseSeekbar.this.stretchStartProgress, VBaseSeekbar.this.defaultMinHeight, VBaseSeekbar.this.stretchStartWidth, VBaseSeekbar.this.defaultThumbSize);
                    VBaseSeekbar.this.applyStretchOffsets(VBaseSeekbar.this.isLayoutRtl() ? distance : 0, VBaseSeekbar.this.isLayoutRtl() ? 0 : distance);
                }
            }
        });
        // Runs on cancel as well, so a cancelled release also ends the stretch state.
        animation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                VBaseSeekbar.this.releasing = false;
                VBaseSeekbar.this.stretching = false;
            }
        });
        this.stretchAnimator = animation;
        if (animation != null) {
            animation.start();
        }
    }

    /** A spring to finalPosition given as response (seconds per cycle) and bounce (0 = no overshoot). */
    private static SpringForce springOf(float finalPosition, float response, float bounce) {
        // Angular frequency 2π divided by the response; with unit mass the stiffness is its
        // square, so a 0.6 s response gives about 10.47 rad/s and a stiffness of about 109.7, and
        // a bounce of 0 gives a damping ratio of 1.
        double omega = 2 * Math.PI / response;
        return new SpringForce(finalPosition).setStiffness((float) (omega * omega)).setDampingRatio(1.0f - bounce);
    }

    // Damped overscroll: grows quickly at first and approaches the maximum stretch distance.
    protected int computeStretchDistance(int touchOffset) {
        // Returns 0 whenever stretching is disallowed, so callers clear the offsets.
        if (!isStretchAllowed()) {
            return 0;
        }
        // The curve approaches this distance, which is larger than the limit applied at the end,
        // so the clamp at the end is what ends the stretch.
        int initialDistance = getCurrentMaxStretchDistance() + PlayResult.gearSpacing24Dp;
        float stretchWidth = getStretchWidth();
        float distance = initialDistance;
        // The rate slides from the base factor toward the second as the current width nears the
        // curve's limit: with a limit of 100 px and a width of 50 px, 0.08 + 0.5 × (0.03 − 0.08) =
        // 0.055.
        this.stretchRate = this.stretchFactorBase + (stretchWidth / distance) * (this.stretchFactorSecond - this.stretchFactorBase);
        // Decays as 100 to the power of minus (offset × rate / limit): an offset of 250 px at rate
        // 0.08 on a 100 px limit gives 100^-0.2 ≈ 0.398, so the stretch is about 60 px.
        double springValue = Math.pow(100.0d, -Math.max(0.0f, touchOffset * this.stretchRate) / distance);
        return Math.min((int) (initialDistance * (1.0d - springValue)), getMaxStretchDistance());
    }

    /**
     * On VOS the thumb shrinks back only under newer or non-compatible styling; elsewhere it does
     * unless a global-theme state thumb is in use.
     */
    protected void animateThumbIfNeeded() {
        if (PlayResult.isVosRom) {
            if (!shouldUseCompatColor()) {
                return;
            }
            startThumbAnimation();
        } else if (!this.applyGlobalTheme || this.stateThumbDrawable == null) {
            startThumbAnimation();
        }
    }

    /**
     * Maps progress onto 0..1 across min..max: min 0, max 200 and progress 50 give 0.25; an empty
     * or reversed range gives 0.
     */
    protected float getProgressFraction(float progress) {
        int minCompat = getMinCompat();
        int range = getMax() - minCompat;
        return range > 0 ? (progress - minCompat) / range : 0.0f;
    }

    /**
     * Bounds keep their previous values while a restore animation runs.
     */
    protected void captureTouchBounds() {
        if (this.stretchRestoreAnimator != null && this.stretchRestoreAnimator.isRunning()) {
            return;
        }
        this.leftBound = getLocationOnScreen()[0] + getPaddingStart();
        this.rightBound = getLocationOnScreen()[0] + getWidth() - getPaddingEnd();
        // Arms captureStartTouch only when progress starts exactly at min or max.
        this.awaitingFirstTouch = getProgress() == getMinCompat() || getProgress() == getMax();
    }

    /**
     * The system is told to leave touches on the thumb to this view: the thumb's bounds, shifted
     * into view coordinates, go first, followed by the caller's rectangles. Without a thumb only
     * the caller's list is passed.
     */
    protected void updateGestureExclusion() {
        if (this.thumb == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                super.setSystemGestureExclusionRects(this.systemGestureExclusionRects);
            }
            return;
        }
        this.gestureExclusionRects.clear();
        this.thumb.copyBounds(this.gestureRect);
        this.gestureRect.offset(getPaddingStart() - this.thumbOffset, getPaddingTop());
        // Grows the thumb rectangle to a square the size of the smaller of the view height and
        // trackMaxHeight, so a small thumb still gets a usable gesture area.
        expandRectToSize(this.gestureRect, Math.min(getHeight(), this.trackMaxHeight));
        this.gestureExclusionRects.add(this.gestureRect);
        this.gestureExclusionRects.addAll(this.systemGestureExclusionRects);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.setSystemGestureExclusionRects(this.gestureExclusionRects);
        }
    }

    /**
     * Grows a rectangle about its center to at least size on each axis, never shrinking it; an odd
     * surplus goes to the top or left: height 10 toward 15 moves top by 3 and bottom by 2.
     */
    public void expandRectToSize(Rect rect, int size) {
        int heightDiff = size - rect.height();
        if (heightDiff > 0) {
            rect.top -= (heightDiff + 1) / 2;
            rect.bottom += heightDiff / 2;
        }
        int widthDiff = size - rect.width();
        if (widthDiff > 0) {
            rect.left -= (widthDiff + 1) / 2;
            rect.right += widthDiff / 2;
        }
    }

    /**
     * Records a start x only once per arming, keeping the first contact point as the reference for
     * overshoot.
     */
    protected void captureStartTouch(MotionEvent event) {
        if (!this.awaitingFirstTouch) {
            return;
        }
        this.awaitingFirstTouch = false;
        // Progress away from both ends stores 0, so the bounds become the threshold instead.
        if (getProgress() > getMinCompat() && getProgress() < getMax()) {
            this.downStartX = 0.0f;
        } else {
            this.downStartX = event.getRawX();
        }
    }

    /**
     * Accepts touches up to half a thumb past the content on a side with a stretch view; a side
     * without one is unbounded, and with neither view every x is accepted.
     */
    protected boolean isTouchInsideStretchRange(MotionEvent event) {
        int thumbRange = this.thumbSize / 2;
        int startBound = getPaddingStart() - thumbRange;
        int endBound = getWidth() - getPaddingEnd() + thumbRange;
        if (this.hasStartStretchView && this.hasEndStretchView) {
            return event.getX() >= ((float) startBound) && event.getX() <= ((float) endBound);
        }
        if (this.hasStartStretchView) {
            return event.getX() >= ((float) startBound);
        } else if (this.hasEndStretchView) {
            return event.getX() <= ((float) endBound);
        } else {
            return true;
        }
    }

    /**
     * Only newer themes use the circle thumb, and not when a state thumb or a caller's thumb
     * drawable is present.
     */
    protected boolean usesInnerThumb() {
        return PlayResult.isAboveVersion6Any(this.themeContext) && !this.useStateThumb && (!this.thumbFromUser || this.thumbDrawable == null);
    }

    protected boolean shouldUseCompatColor() {
        return PlayResult.isRomAboveVersion5(this.themeContext) || !this.compatible;
    }

    /**
     * With an anchor container the toast counts as shown only while toastView is visible.
     */
    protected boolean isToastShowing() {
        return (this.popupWindow != null && this.popupWindow.isShowing()) || ((this.frameLayout != null || this.rootView != null) && this.toastView.getVisibility() == View.VISIBLE);
    }

    protected boolean hasToastContainer() {
        return this.frameLayout != null || this.rootView != null;
    }

    /**
     * Limits the toast's start x: first inside the anchor root, then within the allowed overhang
     * past the seek bar, then inside the side paddings of the root or the screen. For example,
     * screen 1080, toast 200 and right padding 24 with target 900 give 1080 − 200 − 24 = 856.
     */
    protected int computeToastX(int targetX) {
        int toastWidth = this.toastView.getWidth();
        // Width of the anchor root here excludes its start padding.
        if (this.rootView != null) {
            int rootWidth = this.rootView.getWidth() - this.rootView.getPaddingStart();
            if (targetX <= this.toastLeftPadding) {
                return this.toastLeftPadding;
            }
            if (targetX + toastWidth + this.toastRightPadding >= rootWidth) {
                return rootWidth - toastWidth - this.toastRightPadding;
            }
        }
        // In mirrored RTL mode the overhang limits are measured from the right edge of the screen.
        if (isLayoutRtl() && this.rtlMagicAnim) {
            if (this.mRightLocaOverSeekbar > 0 && targetX + toastWidth > o2ScreenWidth() - getLocationOnScreen()[0] + this.mRightLocaOverSeekbar) {
                return o2ScreenWidth() - getLocationOnScreen()[0] + this.mRightLocaOverSeekbar - toastWidth;
            }
            if (this.mLeftLocaOverSeekbar > 0 && targetX < o2ScreenWidth() - (getLocationOnScreen()[0] + getWidth() + this.mLeftLocaOverSeekbar)) {
                return o2ScreenWidth() - (getLocationOnScreen()[0] + getWidth() + this.mLeftLocaOverSeekbar);
            }
        } else {
            // Overhang limits in LTR: the toast may reach mLeftLocaOverSeekbar before the seek
            // bar's left edge and mRightLocaOverSeekbar past its right edge.
            if (this.mLeftLocaOverSeekbar > 0 && targetX < getLocationOnScreen()[0] - this.mLeftLocaOverSeekbar) {
                return getLocationOnScreen()[0] - this.mLeftLocaOverSeekbar;
            }
            if (this.mRightLocaOverSeekbar > 0 && targetX + toastWidth > getLocationOnScreen()[0] + getWidth() + this.mRightLocaOverSeekbar) {
                return getLocationOnScreen()[0] + getWidth() + this.mRightLocaOverSeekbar - toastWidth;
            }
        }
        // The left padding clamp applies after the overhang checks, so it wins over them.
        if (targetX <= this.toastLeftPadding) {
            return this.toastLeftPadding;
        }
        if (this.rootView != null) {
            if (targetX + toastWidth + this.toastRightPadding < this.rootView.getMeasuredWidth()) {
                return targetX;
            }
            return this.rootView.getMeasuredWidth() - toastWidth - this.toastRightPadding;
        }
        // Without an anchor root, the screen width is the right limit.
        if (targetX + toastWidth + this.toastRightPadding < o2ScreenWidth()) {
            return targetX;
        }
        return o2ScreenWidth() - toastWidth - this.toastRightPadding;
    }

    private int o2ScreenWidth() {
        return DeviceUtils3.getScreenWidth(this.themeContext);
    }

    /**
     * Places the toast above the anchor point, toastMargin above its top, centered on toastX: a
     * 120 px toast at x 300 gets x 240.
     */
    protected void computeToastOffset(int[] offset, int toastX) {
        if (this.toastView == null) {
            return;
        }
        // A toast with no size yet is measured here so the offsets do not collapse to 0.
        if (this.toastView.getMeasuredWidth() == 0 || this.toastView.getMeasuredHeight() == 0) {
            this.toastView.measure(0, 0);
        }
        offset[1] = -this.toastMargin - this.toastView.getMeasuredHeight();
        offset[0] = toastX - (this.toastView.getMeasuredWidth() / 2);
    }

    /**
     * Any user thumb, state thumb or user progress drawable turns stretching off, as does the
     * non-minelin style.
     */
    protected boolean isStretchAllowed() {
        // The view must also run on a version-6 theme and keep both allowStretch and
        // progressInThumbCenter; every stretch method returns early or gives 0 when this is false.
        return PlayResult.isAboveVersion6Any(this.themeContext) && this.allowStretch && this.minelinStyle && this.progressInThumbCenter && !this.thumbFromUser && !this.useStateThumb && !this.progressDrawableFromUser;
    }

    /**
     * Sum of both ends' offsets; a drag only sets one end at a time, so this is that end's offset.
     */
    protected int getStretchWidth() {
        if (!isStretchAllowed()) {
            return 0;
        }
        return this.stretchRight + this.stretchLeft;
    }

    /**
     * Callers pass offsets for the physical left and right; in RTL layout they are swapped, so
     * stretchLeft always grows at the minimum end and stretchRight at the maximum end. Each is
     * capped by the current limit, which is 0 outside a stretch.
     */
    protected void applyStretchOffsets(int leftPx, int rightPx) {
        this.stretchLeft = Math.min(isLayoutRtl() ? rightPx : leftPx, getCurrentMaxStretchDistance());
        this.stretchRight = Math.min(!isLayoutRtl() ? rightPx : leftPx, getCurrentMaxStretchDistance());
        // Only the view on the stretched side moves, outward by 55% of its offset; the sign flips
        // with layout direction.
        if (this.stretchFromStart && this.startStretchView != null) {
            this.startStretchView.setTranslationX((isLayoutRtl() ? this.stretchLeft : -this.stretchLeft) * 0.55f);
        } else if (this.endStretchView != null) {
            this.endStretchView.setTranslationX((isLayoutRtl() ? -this.stretchRight : this.stretchRight) * 0.55f);
        }
        // Re-lays out the thumb so it follows the moved track end.
        updateThumbLayout(getWidth(), getHeight());
    }

    /**
     * Linear blend between start and end sizes; a non-positive endpoint such as the -1 sentinel
     * leaves that size alone. Start 12, end 4 and fraction 0.5 give 8.
     */
    private void interpolateStretchSizes(float fraction, int startHeight, int endHeight, int startThumbSize, int endThumbSize) {
        if (startHeight > 0 && endHeight > 0) {
            this.progressHeight = (int) (startHeight + ((endHeight - startHeight) * fraction));
        }
        if (startThumbSize > 0 && endThumbSize > 0) {
            this.thumbSize = (int) (startThumbSize + (fraction * (endThumbSize - startThumbSize)));
        }
    }

    /**
     * Shrinks the thumb back after a press: the track height goes to minHeight and the thumb size
     * to the cached thumb's intrinsic height. Caller thumbs are never animated, and a running
     * press animation is cancelled first.
     */
    protected void startThumbAnimation() {
        if (this.thumbFromUser) {
            return;
        }
        if (this.pressAnimator != null && this.pressAnimator.isRunning()) {
            this.pressAnimator.cancel();
        }
        if (this.mThumbAnimator == null) {
            this.mThumbAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            this.mThumbAnimator.setInterpolator(this.restoreInterpolator);
            this.mThumbAnimator.setDuration(this.restoreDuration);
        }
        // Starting sizes are the current ones, so an interrupted press reverses smoothly from
        // wherever it stopped.
        this.animStartHeight = this.progressHeight;
        this.animStartWidth = this.thumbSize;
        this.mThumbAnimator.start();
        // thumbDrawableCache is read on every frame, so it has to be set before this runs. The
        // animator is reused, so the listener of an earlier call goes first.
        this.mThumbAnimator.removeAllUpdateListeners();
        this.mThumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                VBaseSeekbar.this.progressHeight = (int) (VBaseSeekbar.this.animStartHeight + ((VBaseSeekbar.this.minHeight - VBaseSeekbar.this.animStartHeight) * progress));
                VBaseSeekbar.this.thumbSize = (int) (VBaseSeekbar.this.animStartWidth + ((VBaseSeekbar.this.thumbDrawableCache.getIntrinsicHeight() - VBaseSeekbar.this.animStartWidth) * progress));
                VBaseSeekbar.this.updateThumbLayout(VBaseSeekbar.this.getWidth(), VBaseSeekbar.this.getHeight());
            }
        });
    }

    /**
     * Called on release: a live stretch springs back, otherwise the thumb shrinks.
     */
    protected void resetStretchState() {
        this.inTouch = false;
        if (isStretchAllowed() && this.stretching) {
            startStretchAnimation();
        } else {
            animateThumbIfNeeded();
        }
    }

    /**
     * Turns the current stretch width into sizes: the ratio of width to limit, 0 to 1, drives the
     * blend. A width of 20 on a 40 px limit gives 0.5, so a start height of 12 heading to 20
     * becomes 16.
     */
    protected void updateStretchFromTouch(MotionEvent event) {
        if (!isStretchAllowed() || event == null) {
            return;
        }
        stopStretchAnimation();
        // Side code: 1 for the minimum end, 0 for the maximum end, -1 when not stretching.
        int stretchSide = this.stretching ? this.stretchFromStart ? 1 : 0 : -1;
        int maxStretchDistance = getMaxStretchDistance();
        float maxDistance;
        if (maxStretchDistance == 0) {
            maxDistance = 0.0f;
        } else {
            maxDistance = (float) getStretchWidth() / maxStretchDistance;
        }
        if (stretchSide == 0) {
            int newProgressHeight = (int) (this.stretchStartProgress + ((this.rightStretchHeight - this.stretchStartProgress) * maxDistance));
            this.progressHeight = newProgressHeight;
            this.thumbSize = (int) (this.stretchStartWidth + (maxDistance * (this.rightStretchHeight - this.stretchStartWidth)));
            // The thumb never becomes smaller than the progress bar it sits on.
            if (this.thumbSize <= newProgressHeight) {
                this.thumbSize = newProgressHeight;
            }
            setStretchHeight(this.defaultMinHeight);
        } else if (stretchSide == 1) {
            // The minimum end keeps the bar at the pressed height and thickens the background
            // track toward leftStretchHeight.
            this.progressHeight = this.defaultMaxHeight;
            int newHeight = (int) (this.defaultMinHeight + ((this.leftStretchHeight - this.defaultMinHeight) * maxDistance));
            this.trackThickness = newHeight;
            if (this.stretchStartWidth > 0) {
                this.thumbSize = (int) (this.stretchStartWidth + (maxDistance * (this.rightStretchHeight - this.stretchStartWidth)));
            }
            setStretchHeight(newHeight);
        } else {
            // With no stretch, bar and thumb both take the pressed height and the track returns to
            // its default thickness.
            this.progressHeight = this.defaultMaxHeight;
            this.thumbSize = this.progressHeight;
            setStretchHeight(this.defaultMinHeight);
        }
        updateThumbLayout(getWidth(), getHeight());
    }

    /**
     * Decides on each move whether the finger is past an end: at the physical-right end past the
     * recorded start or the right bound, at the physical-left end below it. Otherwise the stretch
     * is cleared, and updateStretchFromTouch then resizes from the new state.
     */
    protected void handleStretchTouch(MotionEvent event) {
        if (!isStretchAllowed() || event == null) {
            return;
        }
        // Moves are ignored while a restore animation runs.
        if (this.stretchRestoreAnimator == null || !this.stretchRestoreAnimator.isRunning()) {
            captureStartTouch(event);
            this.touchX = event.getRawX();
            if (isAtLeadingEdge() && this.touchX > (this.downStartX == 0.0f ? this.rightBound : this.downStartX)) {
                this.stretching = true;
                // The right-side end is the minimum end only in RTL layout.
                this.stretchFromStart = isLayoutRtl();
                if (this.downStartX != 0.0f) {
                    this.touchOffset = (int) Math.abs(this.downStartX - this.touchX);
                    // Moving back past the recorded start counts as no overshoot.
                    if (this.downStartX >= this.touchX) {
                        this.touchOffset = 0;
                    }
                } else {
                    this.touchOffset = (int) Math.abs(this.rightBound - this.touchX);
                }
                applyStretchOffsets(0, computeStretchDistance(this.touchOffset));
            } else if (isAtTrailingEdge() && this.touchX < (this.downStartX == 0.0f ? this.leftBound : this.downStartX)) {
                // The left-side end is the minimum end in LTR layout.
                this.stretching = true;
                this.stretchFromStart = !isLayoutRtl();
                if (this.downStartX != 0.0f) {
                    this.touchOffset = (int) Math.abs(this.downStartX - this.touchX);
                    if (this.downStartX <= this.touchX) {
                        this.touchOffset = 0;
                    }
                } else {
                    this.touchOffset = (int) Math.abs(this.leftBound - this.touchX);
                }
                applyStretchOffsets(computeStretchDistance(this.touchOffset), 0);
            } else {
                // Between the ends the recorded start is reset to 0, so a later overshoot is
                // measured from the track bound.
                this.stretching = false;
                this.touchOffset = 0;
                if (getProgress() > getMinCompat() && getProgress() < getMax()) {
                    this.awaitingFirstTouch = true;
                    captureStartTouch(event);
                }
                // Zero offsets clear both ends and any edge-view translation.
                applyStretchOffsets(this.touchOffset, this.touchOffset);
            }
            updateStretchFromTouch(event);
        }
    }

    /**
     * All three attributes default to true when absent.
     */
    protected void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SeekBar, defStyleAttr, defStyle);
        this.compatible = typedArray.getBoolean(R.styleable.SeekBar_isCompatible, true);
        this.progressInThumbCenter = typedArray.getBoolean(R.styleable.SeekBar_isProgressInThumbCenter, true);
        this.allowStretch = typedArray.getBoolean(R.styleable.SeekBar_isAllowStretch, true);
        typedArray.recycle();
    }

    /**
     * Empty hook, called whenever setProgressColors changes the progress color.
     */
    protected void onSeekbarInit() {
    }

    /**
     * Sets the background track thickness and layer 0 of the progress drawable to match; this only
     * works when that drawable is a LayerDrawable.
     */
    protected void setStretchHeight(int height) {
        if (!isStretchAllowed()) {
            return;
        }
        this.trackThickness = height;
        // The first call caches the drawable and sets its height from trackThickness; later calls
        // reuse the cache.
        if (this.progressLayerDrawable == null) {
            Drawable drawable = getProgressDrawable();
            if (drawable instanceof LayerDrawable) {
                this.progressLayerDrawable = (LayerDrawable) drawable;
                this.progressLayerDrawable.setLayerHeight(0, this.trackThickness);
            }
            return;
        }
        this.progressLayerDrawable.setLayerHeight(0, height);
    }

    /**
     * Sets the paints and rebuilds the progress drawable: VOS layers with the fore color at 30% as
     * the third color, the global-theme drawable, or generated layers with the fore color at 46%.
     */
    protected void applyColorPair(int backColor, int foreColor) {
        setProgressColors(foreColor, backColor);
        if (PlayResult.isVosRom) {
            this.progressDrawable = PlayResult.createGearLayerDrawableWithWidth(this.themeContext, backColor, foreColor, PlayResult.withAlpha(foreColor, 0.3f), this.minHeight, this.needRadius);
            setProgressDrawableInternal(this.progressDrawable);
        } else if (this.applyGlobalTheme && this.themedProgressDrawable != null) {
            setProgressDrawableInternal(this.themedProgressDrawable);
        } else {
            // Rounded corners apply when either the background-corner or the radius flag is set.
            this.progressDrawable = PlayResult.createGearLayers(this.themeContext, backColor, usesInnerStyle() ? foreColor : 0, usesInnerStyle() ? PlayResult.withAlpha(foreColor, 0.46f) : 0, this.minHeight, this.enableBackgroundCorner || this.needRadius, this.useDisableAlpha);
            setProgressDrawableInternal(this.progressDrawable);
        }
        // Redraws only the area of the progress drawable.
        invalidate(this.progressDrawable.getBounds());
    }

    /**
     * Draws the thumb in content coordinates, shifted back by half its size when progress sits at
     * the thumb's center. The circle thumb is placed by thumbDrawOffset and centered vertically;
     * other thumbs start at the top padding.
     */
    protected void drawThumb(Canvas canvas) {
        if (this.thumb != null) {
            int save = canvas.save();
            float halfThumb = this.thumbSize / 2.0f;
            float shift = 0.0f;
            // Before a size is known, half the intrinsic width is used, rounded down by integer
            // division.
            if (halfThumb == 0.0f) {
                halfThumb = this.thumb.getIntrinsicWidth() / 2;
            }
            if (this.progressInThumbCenter) {
                shift = halfThumb;
            }
            if (this.thumb instanceof CircleThumbDrawable) {
                canvas.translate(getPaddingStart() - shift + this.thumbDrawOffset, (getHeight() - this.thumbSize) / 2.0f);
            } else {
                canvas.translate(getPaddingStart() - shift, getPaddingTop());
            }
            this.thumb.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    /**
     * Passes touch hotspots to the thumb so its ripple or state follows the finger.
     */
    @Override
    public void drawableHotspotChanged(float x2, float y2) {
        super.drawableHotspotChanged(x2, y2);
        if (this.thumb != null) {
            this.thumb.setHotspot(x2, y2);
        }
    }

    /**
     * Keeps the thumb and tick mark in step with the view's state, redrawing only those whose
     * state actually changed.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (this.thumb != null && this.thumb.isStateful() && this.thumb.setState(getDrawableState())) {
            invalidateDrawable(this.thumb);
        }
        if (this.tickMark != null && this.tickMark.isStateful() && this.tickMark.setState(getDrawableState())) {
            invalidateDrawable(this.tickMark);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!this.allowDispatchTouchEvent) {
            int action = ev.getAction();
            // Parents such as scrolling containers are kept from stealing the drag from DOWN to UP,
            // unless dispatch is explicitly allowed.
            if (action == MotionEvent.ACTION_DOWN) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_UP) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Either the view's own direction or the theme's configuration can make the layout RTL.
     */
    @Override
    public boolean isLayoutRtl() {
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            return true;
        }
        return this.themeContext != null && this.themeContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Each attach re-reads both heights from the themed resources and resets progressHeight to the
     * minimum, so the thumb lays out with fresh sizes.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.themeContext == null) {
            return;
        }
        this.maxHeight = this.themeContext.getResources().getDimensionPixelSize(R.dimen.minelin_seekbar_maxHeight);
        this.minHeight = this.progressHeight = this.themeContext.getResources().getDimensionPixelSize(R.dimen.minelin_seekbar_minHeight);
        updateThumbLayout(getWidth(), getHeight());
    }

    /**
     * Colors are recomputed and the cached layer drawable dropped, because the progress drawable
     * may be replaced.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.progressLayerDrawable = null;
        registerColorListener();
        updateThumbLayout(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateThumbLayout(w, h);
        updateProgressBitmap();
    }

    /**
     * Builds the track bitmap at a height between the track heights: min 4 and max 12 give a
     * toastOffsetY of 8 and a height of 10.
     */
    protected void updateProgressBitmap() {
        int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (visibleWidth <= 0 || this.progressHeight <= 0) {
            return;
        }
        this.toastOffsetY = (this.minHeight + this.maxHeight) / 2;
        this.stretchHeight = (this.toastOffsetY + this.maxHeight) / 2;
        if (this.stretchHeight > 0) {
            this.stretchBitmap = createTrackBitmap(visibleWidth, this.stretchHeight);
        }
    }

    public Drawable getThumb() {
        return this.thumb;
    }

    public int getThumbOffset() {
        return this.thumbOffset;
    }

    protected int getRealMin() {
        return this.realMin;
    }

    /**
     * Fraction of the current progress, used for the fill and thumb positions.
     */
    protected float getScale() {
        return getProgressFraction(getProgress());
    }

    /**
     * Limit for the stretched end: the larger distance when that end has a stretch view, otherwise
     * the no-icon distance, and 0 outside a stretch.
     */
    protected int getCurrentMaxStretchDistance() {
        if (!this.stretching) {
            return 0;
        }
        if (this.stretchFromStart) {
            return this.hasStartStretchView ? this.maxStretchDistance : this.maxStretchDistanceNoIcon;
        }
        return this.hasEndStretchView ? this.maxStretchDistance : this.maxStretchDistanceNoIcon;
    }

    /**
     * Only older VOS themes move the background ripple hotspot.
     */
    protected void setBackgroundHotspot(float x2, float y2) {
        if (PlayResult.isVosRom && !PlayResult.isVosAboveVersion5(this.themeContext)) {
            Drawable background = getBackground();
            if (background != null) {
                background.setHotspot(x2, y2);
            }
        }
    }

    /**
     * Integer.MIN_VALUE makes applyThumbColor use the resource center color.
     */
    protected void setThumbColorDefault(int colorSource) {
        applyThumbColor(colorSource, Integer.MIN_VALUE);
    }

    /**
     * VOS uses the overseas defaults; everything else uses the standard ones.
     */
    protected void applyViewDefaultColor() {
        if (PlayResult.isVosRom) {
            applyOverseasDefaultColors();
        } else {
            setSeekbarViewDefaultColor();
        }
    }

    /**
     * Recolors the thumb, trying the circle thumb first, then tinting the caller's drawable, then
     * falling back to a built or theme drawable.
     */
    protected void applyThumbColor(int thumbColor, int thumbCenterColor) {
        this.currentThumbColor = thumbColor;
        // The center color given is used only for custom or caller thumbs; otherwise, and for
        // Integer.MIN_VALUE, the resource center color is used.
        if (thumbCenterColor == Integer.MIN_VALUE || (!this.thumbCustomized && !this.thumbFromUser)) {
            thumbCenterColor = ResUtils.getColorRes(this.themeContext, R.color.torviria_seekbar_thumb_color_rom13_5);
        }
        TorviRiaLog.logDebug(TAG, " changeThumbColor isApplyGlobalTheme :" + this.applyGlobalTheme + " isOverSeas:" + PlayResult.isVosRom + " VSeekbarUtil.isOverseasVos6(mContext):" + PlayResult.isRomAboveVersion5(this.themeContext) + " isCompatible:" + this.compatible);
        // VOS builds its thumb per compatibility mode and has no state-thumb branch.
        if (PlayResult.isVosRom) {
            if (drawInnerThumb(thumbColor, thumbCenterColor)) {
                return;
            }
            // A caller's thumb is tinted over its own pixels with SRC_IN.
            if (this.thumbFromUser && this.thumbDrawable != null) {
                this.thumbDrawable.setColorFilter(thumbColor, PorterDuff.Mode.SRC_IN);
                setThumbInternal(this.thumbDrawable);
                return;
            }
            this.thumbDrawableCache = PlayResult.getThumbDrawableForMode(this.themeContext, thumbColor, thumbCenterColor, this.compatible);
            if (this.thumbDrawableCache != null) {
                setThumbInternal(this.thumbDrawableCache);
            }
            return;
        }
        if (drawInnerThumb(thumbColor, thumbCenterColor)) {
            return;
        }
        // Non-VOS order: caller thumb, then global-theme state thumb, then a built light thumb.
        if (this.thumbFromUser && this.thumbDrawable != null) {
            this.thumbDrawable.setColorFilter(thumbColor, PorterDuff.Mode.SRC_IN);
            setThumbInternal(this.thumbDrawable);
        } else if (this.applyGlobalTheme && this.stateThumbDrawable != null) {
            setThumbInternal(this.stateThumbDrawable);
        } else {
            this.thumbDrawableCache = PlayResult.getLightThumbDrawable(this.themeContext, thumbColor, thumbCenterColor);
            setThumbInternal(this.thumbDrawableCache);
        }
    }

    protected void updateLayerType() {
        // Without the inner style no software layer is used.
        if (!usesInnerStyle()) {
            setLayerType(View.LAYER_TYPE_NONE, null);
            return;
        }
        // The condition matches drawTrack's choice of the bitmap path, so DST_IN composites
        // against this view's own layer.
        if (!supportsHardwareLayer() && needsSoftwareLayer()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /**
     * In this class only the circle thumb's radii follow size changes; subclasses can lay out the
     * rest.
     */
    protected void updateThumbLayout(int width, int height) {
        updateInnerThumbBounds();
    }

    protected void onAnchorChanged() {
    }

    // Uses the vendor vibrator's hidden method when the device reports LRA support.
    protected void performHapticFeedback() {
        // isMakeHapticFeedback turns feedback off; the vibrator service is fetched once and then
        // cached.
        if (!this.isMakeHapticFeedback) {
            return;
        }
        if (this.vibrator == null) {
            this.vibrator = getContext().getSystemService(Vibrator.class);
        }
        // Requires a system property equal to "1" and the haptic feedback setting being on, which
        // counts as on when it is absent.
        boolean supportLra = "1".equals(PlayResult.getSystemProperty("persist.vivo.support.lra", "0"));
        if (this.vibrator != null && supportLra && Settings.System.getInt(getContext().getContentResolver(), "haptic_feedback_enabled", 1) != 0) {
            Class<?> vibratorClass = this.vibrator.getClass();
            try {
                // A missing method or failed call is logged and otherwise ignored, so no feedback
                // is given.
                Method method = vibratorClass.getDeclaredMethod("vibratorPro", int.class, long.class, int.class);
                if (method != null) {
                    method.invoke(this.vibrator, 113, -1, -1);
                }
            } catch (Exception e) {
                TorviRiaLog.logDebug(TAG, "trigger vibrate error");
            }
        }
    }

    public void setCustomLogicListener(CustomLogicListener listener) {
    }

    /**
     * Uses the anchor's parent as the toast container.
     */
    public void setCustomAnchor(ViewGroup viewGroup) {
        attachAnchor(viewGroup, false);
    }

    public void setToastLeftPadding(int toastLeftPadding) {
        this.toastLeftPadding = toastLeftPadding;
    }

    public void setToastRightPadding(int toastRightPadding) {
        this.toastRightPadding = toastRightPadding;
    }

    /**
     * Values of 0 or less switch the overhang limit off in computeToastX.
     */
    public void setToastLeftOverSeekbar(int toastLeftOverSeekbar) {
        this.mLeftLocaOverSeekbar = toastLeftOverSeekbar;
    }

    public void setToastRightOverSeekbar(int toastRightOverSeekbar) {
        this.mRightLocaOverSeekbar = toastRightOverSeekbar;
    }

    /**
     * Ignored until the toast text view exists.
     */
    public void setToastMinWidth(int minWidth) {
        if (this.textView == null) {
            return;
        }
        ViewUtils.setMinWidth(this.textView, minWidth);
    }

    /**
     * Sets the toast's minimum width to fit the sample text plus horizontal padding: 60 px of text
     * with 12 px padding on each side gives 84.
     */
    public void setToastMinWidthFormString(String formatValue) {
        if (this.textView == null || formatValue == null || formatValue.isEmpty()) {
            return;
        }
        Paint paint = this.textView.getPaint();
        if (paint == null) {
            return;
        }
        int formatWidth = (int) (paint.measureText(formatValue) + this.textView.getPaddingStart() + this.textView.getPaddingEnd());
        if (this.textView != null) {
            ViewUtils.setMinWidth(this.textView, formatWidth);
        }
    }

    /**
     * Stored only; this class does not read it.
     */
    public void setBroadcastComponentName(String componentName) {
        this.broadcastComponentName = componentName;
    }

    /**
     * Empty in this class.
     */
    void updateToast() {
    }

    void announceProgress() {
        if (AccessibilityManager.getInstance(this.themeContext).isEnabled() && !isIndeterminate()) {
            AccessibilityEvent accessibilityEvent = AccessibilityEvent.obtain();
            accessibilityEvent.setAction(Integer.MAX_VALUE);
            // Nothing is sent when accessibility is off or the bar is indeterminate.
            accessibilityEvent.setEventType(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
            // Marks the state description as changed so accessibility services read it again.
            accessibilityEvent.setContentChangeTypes(AccessibilityEvent.CONTENT_CHANGE_TYPE_STATE_DESCRIPTION);
            sendAccessibilityEventUnchecked(accessibilityEvent);
        }
    }

    /**
     * Empty text is skipped; the announcement is posted so it runs after the current UI work.
     */
    protected void announceText(final String announceText) {
        if (StringUtils2.isEmpty(announceText)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                VBaseSeekbar.this.announceForAccessibility(announceText);
            }
        });
    }

    public void setTouchable(boolean touchable) {
        TorviRiaLog.logDebugWithCaller(TAG + " setTouchable touchable:" + touchable);
        this.touchable = touchable;
    }

    /**
     * The bitmap mask path runs only when the view lacks a hardware layer and needs a software
     * one; otherwise the track is drawn as rounded rectangles.
     */
    protected void drawTrack(Canvas canvas) {
        if (this.progressPaint == null) {
            return;
        }
        if (!supportsHardwareLayer() && needsSoftwareLayer()) {
            drawStretchProgressBitmap(canvas);
        } else {
            drawProgressRect(canvas);
        }
    }

    /**
     * Returns true in this class, so drawTrack and updateLayerType take the direct path unless a
     * subclass returns false.
     */
    protected boolean supportsHardwareLayer() {
        return true;
    }

    /**
     * A software layer is needed for older non-compatible VOS styling, a state thumb, the
     * non-minelin style or a caller progress drawable.
     */
    protected boolean needsSoftwareLayer() {
        return (PlayResult.isVosRom && !PlayResult.isRomAboveVersion5(this.themeContext) && !this.compatible) || this.useStateThumb || !this.minelinStyle || (this.progressDrawableFromUser && this.userProgressDrawable != null);
    }

    /**
     * Masks what is already drawn to a rounded bar: DST_IN keeps existing pixels only where the
     * bitmap is opaque.
     */
    protected void drawStretchProgressBitmap(Canvas canvas) {
        // The mask spans the content plus half a thumb (or thumbOffset when stretching is off)
        // plus the stretch width, so the ends stay covered.
        int bitmapWidth = getWidth() - getPaddingLeft() - getPaddingRight() + (isStretchAllowed() ? this.thumbSize / 2 : this.thumbOffset) + getStretchWidth();
        // Masks only while the bar is taller than its minimum, that is, while pressed or
        // stretched.
        if (this.minHeight <= 0 || this.progressHeight <= this.minHeight || bitmapWidth <= 0) {
            return;
        }
        this.stretchBitmap = createStretchBitmap(bitmapWidth, this.progressHeight);
        if (this.stretchBitmap == null) {
            return;
        }
        // Aligns with the current progress drawable's top when there is one, otherwise centers
        // vertically.
        int top = (getHeight() - this.progressHeight) / 2;
        if (getCurrentDrawableCompat() != null) {
            top = getCurrentDrawableCompat().getBounds().top;
        }
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        this.progressPaint.reset();
        this.progressPaint.setAntiAlias(true);
        // The mode is set only for this draw and cleared afterward, so other uses of the paint
        // stay normal.
        this.progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        if (!isLayoutRtl() || !this.rtlMagicAnim) {
            canvas.drawBitmap(this.stretchBitmap, getPaddingLeft(), top, this.progressPaint);
        } else {
            // In RTL the mask shifts left by the stretch width plus half a thumb.
            canvas.drawBitmap(this.stretchBitmap, getPaddingStart() - (isStretchAllowed() ? getStretchWidth() + (this.thumbSize / 2) : this.thumbOffset), top, this.progressPaint);
        }
        this.progressPaint.setXfermode(null);
    }

    /**
     * Only a circle thumb needs its radii refreshed.
     */
    protected void updateInnerThumbBounds() {
        if (this.thumb instanceof CircleThumbDrawable) {
            updateInnerThumbRadius();
        }
    }

    /**
     * Returns true when the circle thumb has been recolored, telling applyThumbColor to stop;
     * returns false when the circle thumb does not apply or cannot be built.
     */
    protected boolean drawInnerThumb(int fillColor, int strokeColor) {
        if (!usesInnerThumb()) {
            return false;
        }
        float radius = this.thumbSize / 2.0f;
        // A circle thumb already installed is recolored in place.
        if (this.thumb instanceof CircleThumbDrawable) {
            ((CircleThumbDrawable) this.thumb).setColorsAndRadii(fillColor, strokeColor, radius, getThumbInnerRadius());
            return true;
        }
        // Otherwise the cached circle thumb is built if needed and installed.
        if (this.innerThumbDrawable == null) {
            ensureInnerThumb();
        }
        if (this.innerThumbDrawable == null) {
            return false;
        }
        this.innerThumbDrawable.setColorsAndRadii(fillColor, strokeColor, radius, getThumbInnerRadius());
        setThumbInternal(this.innerThumbDrawable);
        return true;
    }

    /**
     * Outer radius is half of thumbSize; the inner radius follows the press state through
     * getThumbInnerRadius.
     */
    protected void updateInnerThumbRadius() {
        if (this.thumb instanceof CircleThumbDrawable) {
            ((CircleThumbDrawable) this.thumb).setRadii(this.thumbSize / 2.0f, getThumbInnerRadius());
        }
    }

    /**
     * Returns half of a diameter blended between the start and end inner sizes. With the inner
     * style the ratio is 0 at defaultThumbSize and 1 at defaultMaxHeight; start 8, end 4 and ratio
     * 0.5 give (8 + 0.5 × (4 − 8)) / 2 = 3.
     */
    protected float getThumbInnerRadius() {
        int targetEndSize;
        float ratio;
        if (usesInnerStyle()) {
            // Fraction of the way from the pressed height to the full thumb size.
            float pressProgress = (float) (this.thumbSize - this.defaultMaxHeight) / (this.defaultThumbSize - this.defaultMaxHeight);
            targetEndSize = this.thumbInnerEndSize;
            ratio = Math.max(1.0f - pressProgress, 0.0f);
        } else {
            targetEndSize = this.enlargedThumbInnerEndSize;
            // Without the inner style the ratio grows by 1 for each incrementalValue of
            // enlargement and has no upper bound.
            ratio = (float) (this.thumbSize - this.defaultThumbSize) / this.incrementalValue;
        }
        int targetStartSize = this.thumbInnerStartSize;
        return (targetStartSize + (ratio * (targetEndSize - targetStartSize))) / 2.0f;
    }

    /**
     * Re-runs the color listener because the color choice depends on this flag.
     */
    public void setCompatible(boolean isCompatible) {
        this.compatible = isCompatible;
        registerColorListener();
    }

    public void setContinuous(boolean isContinuous) {
        this.continuous = isContinuous;
        registerColorListener();
    }

    public void setForceSeekbarChangeCallback(boolean isCallback) {
        this.forceSeekbarChangeCallback = isCallback;
    }

    /**
     * Takes effect at the next isStretchAllowed check; a stretch already under way is left as it
     * is.
     */
    public void setAllowStretch(boolean isallowStretch) {
        if (this.allowStretch == isallowStretch) {
            return;
        }
        this.allowStretch = isallowStretch;
    }

    public void setAllowDispatchTouchEvent(boolean allow) {
        TorviRiaLog.logDebug(TAG, "setAllowDispatchTouchEvent allow:" + allow);
        this.allowDispatchTouchEvent = allow;
    }

    /**
     * Read only when the track drawable is rebuilt.
     */
    public void setEnableBackgroundCorner(boolean enableBackgroundCorner) {
        this.enableBackgroundCorner = enableBackgroundCorner;
    }

    public void setFollowRadius(boolean followRadius) {
        this.followRadius = followRadius;
        updateToastRadius();
    }

    /**
     * Re-registering applies the change at once; an unchanged value does nothing.
     */
    public void setFollowSystemColor(boolean enable) {
        TorviRiaLog.logDebug(TAG, "setFollowSystemColor enable:" + enable);
        if (this.followSystemColor == enable) {
            return;
        }
        this.followSystemColor = enable;
        registerColorListener();
    }

    /**
     * A null view is ignored and keeps the earlier view and flag.
     */
    public void setStartStretchView(View view) {
        if (view == null) {
            return;
        }
        this.startStretchView = view;
        this.hasStartStretchView = true;
    }

    public void setEndStretchView(View view) {
        if (view == null) {
            return;
        }
        this.endStretchView = view;
        this.hasEndStretchView = true;
    }

    /**
     * computeStretchDistance recomputes the rate on each move.
     */
    public void setStretchRate(float stretchRate) {
        this.stretchRate = stretchRate;
    }

    public void setProgressInThumbCenter(boolean progressInThumbCenter) {
        this.progressInThumbCenter = progressInThumbCenter;
    }

    public void setUseAllCallbackForAccessibility(boolean useAllCallback) {
        TorviRiaLog.logDebug(TAG, " setUseAllCallbackForAccessibility:" + useAllCallback);
        this.useAllCallbackForAccessibility = useAllCallback;
    }

    public void setUseDisableAlpha(boolean useDisableAlpha) {
        this.useDisableAlpha = useDisableAlpha;
    }

    public void setMinelinStyle(boolean minelinStyle) {
        this.minelinStyle = minelinStyle;
    }

    /**
     * The offset from a negative minimum is added so the stored range keeps its intended width.
     */
    @Override
    public synchronized void setMax(int max) {
        super.setMax(max + this.negativeMinOffset);
        updateThumbLayout(getWidth(), getHeight());
    }

    /**
     * A negative minimum is stored as 0, and its magnitude is kept for setMax; setMin(-20) keeps
     * 20 and stores 0.
     */
    @Override
    public synchronized void setMin(int min) {
        if (min < 0) {
            this.negativeMinOffset = Math.abs(min);
            min = 0;
        } else {
            this.negativeMinOffset = 0;
        }
        super.setMin(min);
        // A positive minimum also becomes the secondary progress.
        if (min > 0) {
            setSecondaryProgress(min);
        }
        updateThumbLayout(getWidth(), getHeight());
    }

    /**
     * The stretch defaults follow only while stretching is allowed.
     */
    @Override
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        if (isStretchAllowed()) {
            this.defaultMaxHeight = maxHeight;
        }
    }

    /**
     * Also resets the current bar height to the new minimum.
     */
    @Override
    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        this.progressHeight = minHeight;
        if (isStretchAllowed()) {
            this.defaultMinHeight = minHeight;
            this.trackThickness = minHeight;
        }
    }

    /**
     * Stores the caller's list and merges it with the thumb rectangle.
     */
    @Override
    public void setSystemGestureExclusionRects(List<Rect> rects) {
        this.systemGestureExclusionRects = rects;
        updateGestureExclusion();
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (this.thumb != null) {
            this.thumb.jumpToCurrentState();
        }
        if (this.tickMark != null) {
            this.tickMark.jumpToCurrentState();
        }
    }

    /**
     * The public entry marks the drawable as the caller's, dropping custom colors and disabling
     * stretching.
     */
    @Override
    public void setProgressDrawable(Drawable d2) {
        this.progressColorSet = false;
        this.progressDrawableFromUser = true;
        this.userProgressDrawable = d2;
        updateLayerType();
        setProgressDrawableInternal(d2);
    }

    /**
     * Used by the color paths so themed drawables are not marked as the caller's.
     */
    protected void setProgressDrawableInternal(Drawable d2) {
        super.setProgressDrawable(d2);
    }

    boolean isSeekbarInteractive() {
        return !isIndeterminate() && isEnabled();
    }

    /**
     * The toast container is the anchor's root view or its parent; when neither is a ViewGroup the
     * anchor itself serves, with the anchor margins.
     */
    public void attachAnchor(ViewGroup anchorView, boolean useRootView) {
        if (useRootView) {
            if (anchorView.getRootView() instanceof ViewGroup) {
                this.rootView = (ViewGroup) anchorView.getRootView();
            }
        } else if (anchorView.getParent() instanceof ViewGroup) {
            this.rootView = (ViewGroup) anchorView.getParent();
        }
        // Reached only while no container has been found yet.
        if (this.rootView == null) {
            this.rootView = anchorView;
            this.toastLeftPadding = this.toastRightPadding = ResUtils.getDimensionPixelSizeRes(this.themeContext, R.dimen.seekbar_toast_margin_screen_in_anchor);
        }
        onAnchorChanged();
    }

    protected void applyProgress(int progress, boolean fromUser) {
        setProgress(progress, fromUser);
    }

    @Override
    public boolean canChangeProgress(int progress, boolean fromUser, boolean animate) {
        return GearSeekbarDefaults.super.canChangeProgress(progress, fromUser, animate);
    }

    /**
     * getCurrentDrawable needs API 29; older versions use the current state of the progress
     * drawable.
     */
    protected Drawable getCurrentDrawableCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getCurrentDrawable();
        }
        return getProgressDrawable() != null ? getProgressDrawable().getCurrent() : getProgressDrawable();
    }

    protected synchronized int getProgressInternal() {
        return super.getProgress();
    }

    protected int getMinCompat() {
        return getMin();
    }

    /**
     * Before API 29 the width limits fall back to the view width.
     */
    protected int getMaxWidthCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getMaxWidth();
        }
        return getWidth();
    }

    /**
     * Before API 29 the height limits fall back to fixed sizes converted by ResUtils.intToPx.
     */
    protected int getMaxHeightCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getMaxHeight();
        }
        return ResUtils.intToPx(4);
    }

    protected int getMinWidthCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getMinWidth();
        }
        return getWidth();
    }

    protected int getMinHeightCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getMinHeight();
        }
        return ResUtils.intToPx(2);
    }

    /**
     * Returns the magnitude of a negative minimum, or 0.
     */
    public int getSetMinValue() {
        return this.negativeMinOffset;
    }

    /**
     * Disabled bars fade to 30% when useDisableAlpha is set; enabling always restores full
     * opacity.
     */
    @Override
    public void setEnabled(final boolean enabled) {
        if (!enabled && this.useDisableAlpha) {
            setAlpha(0.3f);
        } else {
            setAlpha(1.0f);
        }
        super.setEnabled(enabled);
        // The follow-up runs 100 ms later: disabling releases any stretch, enabling re-lays out
        // the thumb.
        if (this.deferEnableChange) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!enabled) {
                        VBaseSeekbar.this.resetStretchState();
                    } else {
                        VBaseSeekbar.this.updateThumbLayout(VBaseSeekbar.this.getWidth(), VBaseSeekbar.this.getHeight());
                    }
                }
            }, 100L);
        }
    }

    /**
     * Replaces the cached stretch bitmap, recycling the old one first, and fills it with a rounded
     * bar in the progress paint.
     */
    protected Bitmap createStretchBitmap(int width, int height) {
        if (this.progressPaint == null) {
            return null;
        }
        if (this.stretchBitmap != null) {
            this.stretchBitmap.recycle();
        }
        this.stretchBitmap = Bitmap.createBitmap(this.themeContext.getResources().getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.stretchBitmap);
        ReflectUtils2.setCanvasNightMode(canvas, 0);
        // Rounded corners use half the height, giving a pill shape.
        canvas.drawRoundRect(0.0f, 0.0f, width, height, this.roundedCorners ? height / 2 : 0.0f, this.roundedCorners ? height / 2 : 0.0f, this.progressPaint);
        return this.stretchBitmap;
    }

    /**
     * Unlike createStretchBitmap, this does not touch the cache; the caller keeps the result.
     */
    protected Bitmap createTrackBitmap(int width, int height) {
        if (this.progressPaint == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(this.themeContext.getResources().getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ReflectUtils2.setCanvasNightMode(canvas, 0);
        canvas.drawRoundRect(0.0f, 0.0f, width, height, this.roundedCorners ? height / 2 : 0.0f, this.roundedCorners ? height / 2 : 0.0f, this.progressPaint);
        return bitmap;
    }

    /**
     * Draws the background pill, extended by the stretch on both ends, then, with the inner style,
     * the progress fill from the minimum end up to the current fraction.
     */
    protected void drawProgressRect(Canvas canvas) {
        if (this.progressPaint == null) {
            return;
        }
        int barWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int save = canvas.save();
        // Track corners use half the track thickness.
        float backgroundRadius = this.roundedCorners ? this.trackThickness / 2.0f : 0.0f;
        int top = (getHeight() - this.trackThickness) / 2;
        canvas.translate(getPaddingStart(), top);
        // The track extends left by stretchLeft and right by stretchRight beyond the content.
        canvas.drawRoundRect(-this.stretchLeft, 0.0f, this.stretchRight + barWidth, this.trackThickness, backgroundRadius, backgroundRadius, this.backgroundPaint);
        canvas.restoreToCount(save);
        // The fill is drawn only with the inner style.
        if (usesInnerStyle()) {
            int progressSave = canvas.save();
            float progressRadius = this.roundedCorners ? this.progressHeight / 2.0f : 0.0f;
            float progressTop = (getHeight() - this.progressHeight) / 2.0f;
            canvas.translate(getPaddingStart(), progressTop);
            float rightEdge = (getScale() * barWidth) + this.stretchRight;
            // When progress sits at the thumb's center, the fill stays hidden until it passes half
            // the thumb, so the thumb covers it.
            if (!this.progressInThumbCenter || rightEdge > this.thumbSize / 2.0f) {
                this.clipPath.reset();
                if (!this.progressInThumbCenter) {
                    // Otherwise the fill's end is kept between a quarter thumb from each side: bar
                    // 400 and thumb 40 limit it to 10..390.
                    rightEdge = Math.min(Math.max(rightEdge, this.thumbSize / 4.0f), barWidth - (this.thumbSize / 4.0f));
                }
                // The fill starts behind the minimum-end stretch, so it follows the pulled track.
                this.clipRect.set(-this.stretchLeft, 0.0f, rightEdge, this.progressHeight);
                setCornerRadii(progressRadius, progressRadius);
                this.clipPath.addRoundRect(this.clipRect, this.cornerRadii, Path.Direction.CW);
                canvas.drawPath(this.clipPath, this.progressPaint);
            }
            canvas.restoreToCount(progressSave);
        }
    }

    /**
     * Positions the thumb at the progress fraction across the content plus the stretch width, then
     * sets its bounds, the background hotspot and the gesture exclusion.
     */
    protected void layoutStretchThumb(int width, Drawable thumbDrawable, float scale, int top) {
        if (thumbDrawable == null) {
            TorviRiaLog.logInfo(TAG, "setStretchThumbPos thumb is null");
            return;
        }
        int size = this.thumbSize;
        if (size == 0) {
            size = thumbDrawable.getIntrinsicHeight();
        }
        // Rounded to the nearest pixel: a 500 px view with 50 px paddings at 0.5 gives 200. When
        // progress is not at the thumb's center, the thumb size is subtracted so the thumb stays
        // inside.
        this.thumbPosition = (int) (scale * (width - getPaddingLeft() - getPaddingRight() + getStretchWidth() + (!this.progressInThumbCenter ? -this.thumbSize : 0)) + 0.5f);
        int bottom;
        // Integer.MIN_VALUE keeps the thumb's current vertical bounds.
        if (top == Integer.MIN_VALUE) {
            Rect bounds = thumbDrawable.getBounds();
            top = bounds.top;
            bottom = bounds.bottom;
        } else {
            bottom = top + size;
        }
        // Shifted by the minimum-end stretch so the thumb follows that end.
        this.thumbDrawOffset = this.thumbPosition - this.stretchLeft;
        int right = this.thumbDrawOffset + size;
        Drawable background = getBackground();
        if (background != null) {
            // Hotspot bounds are in view coordinates, so the padding and thumbOffset are added
            // back.
            int offsetX = getPaddingLeft() - this.thumbOffset;
            int paddingTop = getPaddingTop();
            background.setHotspotBounds(this.thumbDrawOffset + offsetX, top + paddingTop, offsetX + right, paddingTop + bottom);
        }
        thumbDrawable.setBounds(this.thumbDrawOffset, top, right, bottom);
        invalidate();
        updateGestureExclusion();
    }

    /**
     * Passes -1 as the center color; since applyCustomThumb sets thumbCustomized first,
     * applyThumbColor keeps it.
     */
    public void setThumbColorPair(int primaryColor, int secondaryColor) {
        applyCustomThumb(primaryColor, secondaryColor, -1);
    }

    /**
     * Only replaces a tick mark that already exists, with a gear-width shape in the given color;
     * Integer.MIN_VALUE uses the resource tick color.
     */
    public void updateTickMarkDrawable(int color, int secondColor) {
        if (this.tickMark == null) {
            return;
        }
        int resolvedColor = color == Integer.MIN_VALUE ? ResUtils.getColorRes(this.themeContext, R.color.torviria_seekbar_color_seekbar_tick_mark_rom13_5) : color;
        Resources resources = getResources();
        this.tickMark = PlayResult.createGradientShape(resources.getDimensionPixelSize(R.dimen.seekbar_gear_width), getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), resolvedColor, false, 0.0f);
        setTickMarkInternal(this.tickMark);
    }

    /**
     * Integer.MIN_VALUE is ignored; otherwise the color becomes the explicit tick color kept by
     * updateTickMarks.
     */
    public void setTickMarkColorPair(int color, int alpha) {
        if (color == Integer.MIN_VALUE) {
            return;
        }
        this.tickMarkSet = true;
        this.tickMarkFromDrawable = false;
        this.tickMarkColor = color;
        this.tickMarkAlpha = alpha;
        // A shape is generated only when a tick mark already exists.
        if (this.tickMark != null) {
            int thickness = ResUtils.getDimensionPixelSizeRes(this.themeContext, R.dimen.seekbar_gear_width);
            this.generatedTickMark = PlayResult.createGradientShape(thickness, thickness, color, false, 0.0f);
        }
        // With alpha -1, as setTickMarkColor passes, the generated shape becomes the tick mark.
        if (this.tickMarkAlpha == -1 && this.tickMarkColor != Integer.MIN_VALUE) {
            this.tickMark = this.generatedTickMark;
        }
    }

    /**
     * Marks the thumb as color-customized, so later theme changes keep these colors.
     */
    public void applyCustomThumb(int primaryColor, int secondaryColor, int centerColor) {
        this.thumbFromUser = false;
        this.thumbCustomized = true;
        this.thumbColorPrimary = primaryColor;
        this.thumbColor = primaryColor;
        this.thumbColorSecondary = secondaryColor;
        this.thumbTint = centerColor;
        applyThumbColor(primaryColor, centerColor);
        updateThumbLayout(getWidth(), getHeight());
    }

    /**
     * -1 leaves the text color to the black-or-white choice.
     */
    protected void setToastColor2(int colorSource, boolean useDarkText) {
        applyToastStyle(colorSource, -1, useDarkText);
    }

    /**
     * Recolors the toast background. Text color: an explicit one unless it is -1, then black for
     * dark text, else white. The corner radius is updated even when no text view exists.
     */
    protected void applyToastStyle(int backgroundColor, int textColor, boolean useDarkText) {
        if (this.textView != null) {
            GradientDrawable gd2 = new GradientDrawable();
            gd2.setShape(0);
            gd2.setCornerRadius(ResUtils.intToPx(0));
            gd2.setColor(backgroundColor);
            this.textView.setBackground(gd2);
            // -1 means no explicit text color was given.
            if (textColor != -1) {
                this.textView.setTextColor(textColor);
            } else if (useDarkText) {
                this.textView.setTextColor(Color.parseColor("#000000"));
            } else {
                this.textView.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
        updateToastRadius();
    }

    /**
     * Moves the toast through its margins, using the limited x from computeToastX.
     */
    protected void placeToast(int[] toastXY) {
        int targetDistance = computeToastX(toastXY[0]);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.toastView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setMarginStart(targetDistance);
            layoutParams.topMargin = toastXY[1];
            this.toastView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Converts a point in seek bar content coordinates into the container's coordinates, starting
     * at the top of a max-height track.
     */
    protected int[] computeToastPosition(int[] result) {
        int[] loc = new int[2];
        int[] seekbarLoc = new int[2];
        int[] toastXY = new int[2];
        // Top of a max-height track centered in the view.
        int toastY = (getHeight() - this.maxHeight) / 2;
        // With an anchor root, positions are relative to that root's location and its start
        // padding.
        if (this.rootView != null) {
            this.rootView.getLocationOnScreen(loc);
            getLocationOnScreen(seekbarLoc);
            toastXY[0] = seekbarLoc[0] - loc[0] - this.rootView.getPaddingStart() + getPaddingStart() + result[0];
            toastXY[1] = seekbarLoc[1] - loc[1] + result[1] + toastY;
            return toastXY;
        }
        // Without an anchor root, the frame layout is used as the container.
        this.frameLayout.getLocationOnScreen(loc);
        getLocationOnScreen(seekbarLoc);
        if (isLayoutRtl()) {
            // In RTL the x is measured from the right edge of the screen.
            toastXY[0] = DeviceUtils3.getScreenWidth(this.themeContext) - (seekbarLoc[0] + getWidth() - getPaddingStart()) + result[0] - loc[0];
        } else {
            toastXY[0] = result[0] + seekbarLoc[0] + getPaddingStart() - loc[0];
        }
        toastXY[1] = seekbarLoc[1] + toastY + result[1];
        return toastXY;
    }

    /**
     * Level 0 gives 3, 2 gives 11, 3 gives 15; any other level gives 9 on VOS and 8 elsewhere,
     * each converted by ResUtils.intToPx. Nothing happens before the toast views exist.
     */
    public void setToastRadius(int isComposeRadius) {
        if (this.textView == null || this.toastView == null) {
            return;
        }
        switch (isComposeRadius) {
            case 0:
                setViewRoundedOutline(this.toastView, ResUtils.intToPx(3));
                break;
            case 2:
                setViewRoundedOutline(this.toastView, ResUtils.intToPx(11));
                break;
            case 3:
                setViewRoundedOutline(this.toastView, ResUtils.intToPx(15));
                break;
            default:
                setViewRoundedOutline(this.toastView, ResUtils.intToPx(PlayResult.isVosRom ? 9 : 8));
                break;
        }
    }

    /**
     * The system corner level applies only when followRadius is set and the theme is not VOS below
     * version 7; otherwise level 1 selects the default radius.
     */
    protected void updateToastRadius() {
        if (this.followRadius && !PlayResult.isVosBelowVersion7(this.themeContext)) {
            setToastRadius(VThemeIconUtils.getCornerLevel());
            return;
        }
        setToastRadius(1);
    }

    /**
     * Deferred to a later message, when the parent is attached.
     */
    protected void postParentClipReset() {
        post(new Runnable() {
            @Override
            public void run() {
                VBaseSeekbar.this.disableParentClip();
            }
        });
    }

    /**
     * Same effect as setTalkbackCallback.
     */
    public void setSeekBarTalkCallback(TickLabelFormatter seekBarTalkCallback) {
        this.talkbackCallback = seekBarTalkCallback;
    }

    public void setNeedRadius(boolean isNeedRadius) {
        this.needRadius = isNeedRadius;
    }

    public void setTalkbackCallback(TickLabelFormatter talkbackCallback) {
        this.talkbackCallback = talkbackCallback;
    }

    /**
     * Kept for compatibility: these overloads store nothing, and only
     * setOnSeekBarChangeListener(BaseSeekbarListener) stores a listener.
     */
    @Deprecated
    public void setOnSeekBarChangeListener(MinelinSeekbar.Listener listener) {
    }

    @Deprecated
    public void setOnSeekBarChangeListener(VAbsSeekbar.Listener listener) {
    }

    public void setOnSeekBarChangeListener(BaseSeekbarListener listener) {
        this.baseSeekbarListener = listener;
    }

    /**
     * The caller's thumb is recorded with its intrinsic sizes, a null thumb giving 0, and custom
     * thumb colors are dropped.
     */
    public void setThumb(Drawable thumb) {
        this.thumbCustomized = false;
        this.thumbFromUser = true;
        this.thumbDrawable = thumb;
        this.thumbIntrinsicWidth = thumb == null ? 0 : thumb.getIntrinsicWidth();
        this.thumbWidth = this.thumbIntrinsicWidth;
        this.thumbIntrinsicHeight = thumb == null ? 0 : thumb.getIntrinsicHeight();
        this.thumbSize = this.thumbIntrinsicHeight;
        setThumbInternal(thumb);
    }

    public void setThumbColor(int color) {
        setThumbColorPair(color, -1);
    }

    /**
     * Installs a thumb: it detaches the old one, attaches this view as callback, matches layout
     * direction and state, and lays it out again.
     */
    public void setThumbInternal(Drawable thumb) {
        boolean needUpdate;
        // Reinstalling the same drawable counts as no change.
        if (this.thumb != null && thumb != this.thumb) {
            this.thumb.setCallback(null);
            needUpdate = true;
        } else {
            needUpdate = false;
        }
        if (thumb != null) {
            thumb.setCallback(this);
            if (canResolveLayoutDirection()) {
                thumb.setLayoutDirection(getLayoutDirection());
            }
            // Layout is requested only when the intrinsic size differs from the old thumb's.
            if (needUpdate && (thumb.getIntrinsicWidth() != this.thumb.getIntrinsicWidth() || thumb.getIntrinsicHeight() != this.thumb.getIntrinsicHeight())) {
                requestLayout();
            }
        }
        this.thumb = thumb;
        invalidate();
        // A replacement stateful thumb gets the current state so it does not show a stale one.
        if (needUpdate && thumb != null && thumb.isStateful()) {
            thumb.setState(getDrawableState());
        }
        updateThumbLayout(getWidth(), getHeight());
    }

    /**
     * Only redraws; the thumb bounds are not recomputed here.
     */
    public void setThumbOffset(int thumbOffset) {
        this.thumbOffset = thumbOffset;
        invalidate();
    }

    public Drawable getTickMark() {
        return this.tickMark;
    }

    /**
     * A null drawable is ignored; otherwise it overrides any explicit tick color.
     */
    public void setTickMark(Drawable tickMark) {
        if (tickMark == null) {
            return;
        }
        this.tickMarkSet = false;
        this.tickMarkSource = tickMark;
        this.tickMarkFromDrawable = true;
        setTickMarkInternal(tickMark);
    }

    public void setTickMarkColor(int color) {
        setTickMarkColorPair(color, -1);
    }

    /**
     * Installs a tick mark, detaching the old one and matching the new one's layout direction and
     * state.
     */
    public void setTickMarkInternal(Drawable tickMark) {
        if (this.tickMark != null) {
            this.tickMark.setCallback(null);
        }
        this.tickMark = tickMark;
        if (tickMark != null) {
            tickMark.setCallback(this);
            tickMark.setLayoutDirection(getLayoutDirection());
            if (tickMark.isStateful()) {
                tickMark.setState(getDrawableState());
            }
        }
        invalidate();
    }

    /**
     * Called once from the constructor, after the paints exist and before useStateThumb is
     * computed.
     */
    protected abstract void initDrawables();

    /**
     * Chooses between the inner fill style and the plain style for drawing, layering and thumb
     * sizing.
     */
    protected abstract boolean usesInnerStyle();
}
