/*
 * Builds a horizontally scrolling tab bar on top of VTabLayoutInternal. The constructor reads
 * styled attributes plus ROM, device and window checks to settle text sizes, tab heights, colors,
 * divider size and segment styling. A selection listener then animates each tab's text color and
 * scale-based size on every selection change. Most setters route through moveType: with 0 they
 * change the superclass, and with 1 they change the inflated items kept in startOverTabItems.
 * Visibility, configuration and window-inset changes call applyDynamicColor and updateContentSize,
 * which recompute colors and padding. onCoordinatorOffsetChanged interpolates text sizes and
 * indicator height while a collapsing layout moves.
 */
package com.torviria.widget.tabs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.StatusBarUtils;
import com.torviria.core.utils.ObjectUtils;
import com.torviria.core.utils.InterpolatorUtils;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.DeviceUtils2;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.FontSizeLimitUtils2;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.VersionUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;

import collapsing.CollapsingItem;
import com.torviria.core.utils.InterpolatorFactory;
import motion.CollapsingTimeInterpolator;
import responsive.grid.ListItemUtils;
import responsive.grid.GridEvent;
import zalrinix.AnimationEndCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class VTabLayout extends VTabLayoutInternal implements SheetConfig {
    /**
     * Reflective handle cached by disableFLayout2 after its first successful lookup, so later
     * calls skip getDeclaredMethod.
     */
    private static Method sSetEnableFLayoutMethod;
    /**
     * Shared curve that lerpVarOverStartEnd feeds to InterpolatorUtils.interpolate when the
     * collapsing percent is positive.
     */
    public static final TimeInterpolator LERP_INTERPOLATOR = new CollapsingTimeInterpolator();
    private boolean scrollEnabled;
    /**
     * 0 routes indicator, color and size changes to the superclass; any other value routes them to
     * the items in startOverTabItems instead.
     */
    private int moveType;
    private int animationType;
    /**
     * Custom tab views that setMoveType installs when switching to move type 1. It is kept in step
     * with the tabs: setMoveType removes entries when switching back, and removeAllTabs clears it.
     */
    private final List<CustomTabView> startOverTabItems;
    private int animationDuration;
    /**
     * Easing shared by the text color and text size animators, so both transitions on one tab
     * follow the same curve.
     */
    private final Interpolator interpolator;
    private int customIndicatorOffset;
    /**
     * Level handed to FontSizeLimitUtils2 when capping text sizes. The constructor lowers it on
     * ROM 16 and later before any size is computed.
     */
    private int fontScaleLevel;
    /**
     * Stricter level applied by setTextWeightAndFontScaleLevel only to right-to-left text in sub
     * tabs (type 11).
     */
    private int selectedFontScaleLevel;
    /**
     * Portrait tab height; -1 means no explicit height, and then setDefaultHeight is never called
     * for it.
     */
    private int tabHeight;
    /**
     * Landscape height, which falls back to tabHeight when the landscape attribute is absent.
     */
    private int landscapeTabHeight;
    private boolean blurEnable;
    private boolean useDefaultBgSolidColor;
    /**
     * When true, a night-mode change does not recompute blur or text colors, but the stored uiMode
     * and the divider are still updated.
     */
    private boolean suppressUiModeUpdate;
    /**
     * True only when card style was requested and the ROM is new enough. cardStyleRequested keeps
     * the raw request so setCardStyle can skip repeated calls.
     */
    private boolean cardStyleActive;
    private boolean cardStyleRequested;
    /**
     * Cleared by the blur callback when blur is applied. While false, applyDividerAlpha makes the
     * solid layer transparent and setCardStyle ignores calls.
     */
    private boolean needShowBackground;
    private float dividerHeight;
    private boolean followSystemBackgroundColor;
    private boolean tabFollowSystemColor;
    private boolean unSelectTabFollowSystemColor;
    private int screenLayout;
    private int uiMode;
    /**
     * Last value passed as the pending argument of onCoordinatorOffsetChanged;
     * setCoordinatorOffsetChanged always passes true.
     */
    private boolean coordinatorOffsetPending;
    private boolean effectInitialized;
    private float dividerAlpha;
    /**
     * One-shot switch: when true, the next divider color comes from backgroundColorResId instead
     * of dividerColor. updateDividerColor and setDividerAlpha reset it.
     */
    private boolean useBackgroundDividerColor;
    private int dividerColor;
    private final Paint dividerPaint;
    /**
     * Set once applyDividerAlpha has installed the layered background. onDraw paints the divider
     * only after that.
     */
    private boolean backgroundDrawn;
    private int backgroundColorResId;
    private VTabLayoutInternal.DeprecatedOnTabSelectedListener tabSelectedListener;
    private float collapseIndicatorHeight;
    private float expandIndicatorHeight;
    CollapsingItem indicatorHelper;
    private int backgroundDrawableResId;
    private int embedToolBarMarginStart;
    private int segmentBackgroundDrawableResId;
    /**
     * Cutout state written by the window-insets listener. updateContentSize uses hasCutout and
     * navigationBarRight for segment margins, and the last left and right values detect when the
     * cutout moves.
     */
    private boolean hasCutout;
    private int lastCutoutLeft;
    private int lastCutoutRight;
    private int navigationBarRight;
    /**
     * Window and grid information, refreshed on each configuration change. Its windowMode decides
     * whether the insets listener is installed.
     */
    private GridEvent displayInfo;

    /**
     * Delegates with no attributes, which leads to the four-argument constructor with default
     * style values of 0.
     */
    public VTabLayout(Context context) {
        this(context, null);
    }

    public VTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Field initialisation order matters here. The attribute reads must all finish before
     * initLegacyStyle or initRom14Style recycles the TypedArray, and tabSelectedListener exists
     * only after one of them has run.
     */
    public VTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        scrollEnabled = true;
        moveType = 0;
        animationType = 0;
        startOverTabItems = new ArrayList<>();
        animationDuration = 250;
        interpolator = InterpolatorFactory.create(0.33f, 0f, 0.67f, 1f);
        fontScaleLevel = 7;
        selectedFontScaleLevel = 6;
        tabHeight = -1;
        landscapeTabHeight = -1;
        // Blur is on by default only when the device supports it and it is enabled; the
        // vblurEnable attribute can override this at the later read.
        blurEnable = DeviceUtils2.isBlurSupported(getContext()) && DeviceUtils2.isBlurEnabled();
        useDefaultBgSolidColor = false;
        suppressUiModeUpdate = false;
        cardStyleActive = false;
        cardStyleRequested = false;
        needShowBackground = true;
        dividerHeight = 0f;
        tabFollowSystemColor = true;
        unSelectTabFollowSystemColor = true;
        coordinatorOffsetPending = true;
        effectInitialized = false;
        dividerAlpha = 0f;
        useBackgroundDividerColor = false;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundDrawn = false;
        embedToolBarMarginStart = -1;
        indicatorHelper = new CollapsingItem();
        // Read before any sizing, because the insets decision at the end of the constructor checks
        // its windowMode.
        displayInfo = ListItemUtils.obtainGridEvent(tabContext);
        scrollStateTracker = new ScrollStateTracker(this, tabContext);
        // The overseas path only fixes layout direction and night mode here. initLegacyStyle
        // captures orientation and screen layout later for that path.
        if (overseas) {
            setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        } else {
            VersionUtils.setComponentVersion(this, "6.1.0.2");

            Configuration config = tabContext.getResources().getConfiguration();
            screenOrientation = config.orientation;
            // Only the long-screen bits are stored, so isScreenLayoutChanged compares like with
            // like.
            screenLayout = config.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
            uiMode = config.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        }

        TypedArray a = ResMapManager.obtainTypedArray(tabContext, attrs, R.styleable.VTabLayout, 0,
                defStyleRes);

        // Default 10. The code treats 10, 11 and 12 as distinct layouts, with 12 getting segment
        // styling.
        tabLayoutType = a.getInt(R.styleable.VTabLayout_tabLayoutType, 10);
        textSizeMode = a.getInt(R.styleable.VTabLayout_vArea, 100);

        if (RomVersionUtils.isRomAtLeast16(tabContext)) {
            // Overrides the default level of 7 on ROM 16 and later: 3 on isVosRom, otherwise 4.
            // The next check raises this by one for type 11.
            fontScaleLevel = RomVersionUtils.isVosRom() ? 3 : 4;
        }

        if (RomVersionUtils.isRomAtLeast16(tabContext) && tabLayoutType == 11) {
            fontScaleLevel = (RomVersionUtils.isVosRom()) ? 4 : 5;
        }

        // Must follow the fontScaleLevel overrides above, because the collapsing text sizes it
        // loads are capped with that level.
        loadTextSizeAndIndicatorDimens();
        if (RomVersionUtils.isRomAtLeast16(tabContext)) {
            // ROM 16 and later always use area mode 100, whatever the vArea attribute held.
            textSizeMode = 100;
        }

        moveType = a.getInt(R.styleable.VTabLayout_vIndicatorMoveType, 0);
        customIndicatorOffset = a.getDimensionPixelSize(
                R.styleable.VTabLayout_customIndicatorOffset,
                ResUtils.getDimensionPixelSizeRes(tabContext, R.dimen.torviria_vtablayout_item_indicator_offset));

        if (RomVersionUtils.isRomAtLeast16(tabContext)) {
            customIndicatorOffset = ResUtils.getDimensionPixelSizeRes(tabContext,
                    TabResourceIds.getIndicatorOffsetDimen());
        }

        // Only a main tab bar (type 10) that already has a positive indicator height gets the ROM
        // 16 expanded height, so a zero height stays hidden.
        if (selectedTabIndicatorHeight > 0 && tabLayoutType == 10) {
            if (RomVersionUtils.isRomAtLeast16(tabContext)) {
                selectedTabIndicatorHeight = ResUtils.getDimensionPixelSizeRes(context,
                        R.dimen.torviria_vtablayout_item_indicator_expand_height_rom_16_0);
                setIndicatorHeight(selectedTabIndicatorHeight);
            }
        }

        // The normal and selected pixel sizes read here are not final for types 10 and 11. They
        // are turned into sp at the next step and rebuilt by setFontScaleLevel at the end of the
        // constructor.
        targetTextSize = a
                .getDimensionPixelSize(
                        R.styleable.VTabLayout_tabNormalTextSize,
                        ResUtils.getDimensionPixelSizeRes(tabContext,
                                R.dimen.torviria_vtablayout_item_normal_text_size_rom15_0));

        currentTextSize = a.getDimensionPixelSize(
                R.styleable.VTabLayout_tabSelectedTextSize,
                ResUtils.getDimensionPixelSizeRes(tabContext,
                        R.dimen.torviria_vtablayout_item_select_text_size_rom15_0));

        // segment平板版字号
        if (tabLayoutType == 12 && ReflectUtils2.isVos7()
                && DeviceUtils3.isPad()) {
            targetTextSize = ResUtils.getDimensionPixelSizeRes(tabContext,
                    R.dimen.torviria_vtablayout_segment_item_normal_pad_text_size);
            currentTextSize = ResUtils.getDimensionPixelSizeRes(tabContext,
                    R.dimen.torviria_vtablayout_segment_item_select_pad_text_size);
        }
        if (tabLayoutType == 11 && ReflectUtils2.isVos7()
                && DeviceUtils3.isPad()) {
            targetTextSize = ResUtils.getDimensionPixelSizeRes(tabContext,
                    R.dimen.torviria_vtablayout_item_normal_text_size_pad_vos7_0);
            currentTextSize = ResUtils.getDimensionPixelSizeRes(tabContext,
                    R.dimen.torviria_vtablayout_item_select_text_size_pad_vos7_0);
        }

        blurEnable = a.getBoolean(R.styleable.VTabLayout_vblurEnable, blurEnable);
        useDefaultBgSolidColor = a.getBoolean(
                R.styleable.VTabLayout_vuseDefaultBgSolidcolor, true);

        // px2dp turns the pixel sizes into the unit values that setFontScaleLevel later caps and
        // converts back to pixels.
        normalTextSizeSp = DimenUtils.px2dp(tabContext, targetTextSize);
        selectedTextSizeSp = DimenUtils.px2dp(tabContext, currentTextSize);

        // -1 when the attribute is absent. initRom14Style may swap this for the ROM 14 integer
        // resource.
        tabTextWeight = a.getInt(R.styleable.VTabLayout_tabTextWeight, -1);

        dividerColor = GlobalThemeUtils.resolveResourceId(tabContext,
                R.color.torviria_vtablayout_divider_color_rom13_0, globalTheme,
                "minelin_tmbsel_text_color_light", "color", "vivo");

        // isVosRom uses its own divider dimension. Other ROMs use the pad dimension on pads and
        // the phone dimension elsewhere.
        dividerHeight = RomVersionUtils.isVosRom() ? ResUtils.getDimensionPixelSizeRes(tabContext,
                R.dimen.torviria_vtablayout_divider_height_vos5_0) : (DeviceUtils3.isPad() ?
                ResUtils.getDimensionPixelSizeRes(tabContext, R.dimen.torviria_vtablayout_divider_height_pad_rom15_0) :
                ResUtils.getDimensionPixelSizeRes(tabContext, R.dimen.torviria_vtablayout_divider_height_rom13_5));

        // Button-style subtitles need the attribute set, a sub tab bar (11), and ROM 15 or ROM 16
        // and later. When any of these is missing, the attribute has no effect.
        subtitleStyle = a.getBoolean(R.styleable.VTabLayout_showButtonStyleForRom15, false)
                && tabLayoutType == 11 && (RomVersionUtils.getMergedRomVersion(tabContext) >= 15
                || RomVersionUtils.isRomAtLeast16(tabContext));

        // -1 when unset. That value goes straight to setTabContentInsets as the end inset unless
        // subtitle style takes the start inset instead.
        int tabContentEnd = a
                .getDimensionPixelSize(
                        R.styleable.VTabLayout_tabContentEnd,
                        -1);

        tabInset = subtitleStyle ? contentInsetStartDefault : tabContentEnd;

        // tabInset is also stored in a field, because updateContentSize subtracts from it again on
        // every layout pass.
        setTabContentInsets(super.contentInsetStartDefault, tabInset);

        // Both branches recycle the TypedArray, so no attribute may be read from it after this
        // point.
        if (overseas) {
            initLegacyStyle(a);
        } else {
            initRom14Style(a);
        }
        // Registered here because tabSelectedListener is created inside whichever init method ran
        // just above.
        addOnTabSelectedListener(tabSelectedListener);
        if (ambientLightPositionsEnlarged) {
            dividerAlpha = 1f;
        }

        // The segment indicator color is used only when no indicatorColor was set. Segment text
        // colors come from resources and are not derived from the tab-type defaults.
        if (tabLayoutType == 12) {
            if (indicatorColor == 0) {
                segmentIndicatorColor = ResUtils.getColorRes(tabContext,
                        R.color.torviria_vtablayout_item_segment_indicator_color_rom13_0);
            }
            segmentBackgroundDrawableResId = R.color.torviria_vtablayout_segment_back_color_rom13_0;
            selectedTextColorInt = getResources().getColor(R.color.torviria_vtablayout_segment_item_select_color_rom15_0);
            unselectedTextColorInt = getResources().getColor(R.color.torviria_vtablayout_segment_item_normal_color_rom15_0);
        }
        // For types 10 and 11 this rebuilds targetTextSize and currentTextSize from the sp values.
        // It therefore also undoes any pixel size read from attributes in favour of the capped
        // one.
        setFontScaleLevel(fontScaleLevel);
        updateTabWidthLimits();
        resetSegmentStyle();
        setupSegmentOutline();
        // Only segment tabs (12) listen to window insets, and only on ROM 16 and later, large
        // screens, or window mode 4.
        if (((RomVersionUtils.isRomAtLeast16(getContext()) || DeviceUtils3.isLargeScreenDevice())
                || (displayInfo != null && displayInfo.windowMode == 4))) {
            if (tabLayoutType == 12) {
                setWindowInsetListener(this);
            }
        }
    }

    /**
     * Animates between the selected and unselected colors in the matching direction. It returns
     * when they are equal and ignores custom views that are not TextViews.
     */
    private void animateTabTextColor(View tabView, boolean isSelected, long duration) {
        int afterColor = isSelected ? selectedTextColorInt : unselectedTextColorInt;
        int beforeColor = isSelected ? unselectedTextColorInt : selectedTextColorInt;
        if (beforeColor == afterColor) {
            return;
        }
        if (tabView instanceof TextView) {
            TextView textView = (TextView) tabView;
            // ofInt on "textColor" calls setTextColor(int) through its setter. ArgbEvaluator
            // blends each channel instead of interpolating the packed integer, which would flash
            // unrelated hues.
            ValueAnimator valueAnimator = ObjectAnimator.ofInt(textView, "textColor", beforeColor, afterColor);
            valueAnimator.setEvaluator(new ArgbEvaluator());
            valueAnimator.setDuration(duration);
            valueAnimator.setInterpolator(interpolator);
            valueAnimator.start();
        }
    }

    private void animateTabTextSize(View tabView, boolean isSelected, long duration) {
        animateTabTextSizeAt(tabView, isSelected, duration, -1);
    }

    /**
     * Two cases. When the normal and selected sizes match and no collapse animation is running,
     * the size is set directly. Otherwise the text keeps the normal font size and a 0 to 1
     * animation (or 1 to 0 when deselecting) scales it toward the selected size.
     */
    private void animateTabTextSizeAt(View tabView, boolean isSelected, final long duration,
            int textSizeMode) {
        if (tabView instanceof TextView) {
            // Marked before any change so the superclass can hold back its next indicator
            // animation while this text resize runs.
            delayNextIndicatorAnimation = true;
            TextView textView = (TextView) tabView;
            // animatingIndicator is forced true by onCoordinatorOffsetChanged when fraction is -1.
            // That sends equal sizes down the animated branch so the scale and minimum width still
            // get reset.
            if (targetTextSize == currentTextSize && !animatingIndicator) {
                if (RomVersionUtils.getMergedRomVersion(tabContext) > 15
                        && tabLayoutType == 10 && !RomVersionUtils.isVosRom()) {
                    FontWeightUtils.setTextWeight(textView, 60);
                }

                // 重置缩放为1, 并且重置锚点
                if (collapsingTabLayout) {
                    textView.setScaleX(1);
                    textView.setScaleY(1);

                    float[] widths = measureTextWidths(textView, targetTextSize, targetTextSize);

                    setPivotToBaseline(textView);
                    setTextSizeSelectPercentAuto(textView, widths[1], widths[0], 0f);
                }

                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);

                if (textView.getParent() instanceof Tab) {
                    // Ellipsizing is reapplied because a changed text size can change whether the
                    // title fits.
                    setTextViewEllipsize((Tab) textView.getParent());
                }
            } else {
                setTextWeight(textView, isSelected);

                // A selected tab animates toward percent 1 (selected size) and a deselected one
                // toward 0, matching the order of the widths passed to setTextSizeSelectPercent.
                float startFloatValue = isSelected ? 0f : 1f;
                float endFloatValue = isSelected ? 1f : 0f;

                float[] widths = measureTextWidths(textView, targetTextSize,
                        currentTextSize);

                final ValueAnimator valueAnimator = ValueAnimator.ofFloat(startFloatValue, endFloatValue);
                valueAnimator.setDuration(duration);
                valueAnimator.setInterpolator(interpolator);

                setPivotToBaseline(textView);
                // Read once before the animation starts, so every frame uses the same pivot side.
                final boolean textRtl = isTextRtl(textView);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setTextSizeSelectPercent(textView, widths[1], widths[0],
                                (float) animation.getAnimatedValue(), textRtl);
                    }
                });

                // Cancel and end both restore ellipsizing, so an interrupted scale does not leave
                // the title clipped without an ellipsis.
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        if (textView.getParent() instanceof Tab) {
                            setTextViewEllipsize((Tab) textView.getParent());
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (textView.getParent() instanceof Tab) {
                            setTextViewEllipsize((Tab) textView.getParent());
                        }
                    }
                });

                valueAnimator.start();
            }
        }
    }

    /**
     * Scaling is anchored at the text baseline so glyphs grow upward and keep the baseline fixed.
     * A baseline of 0 or less means the view has not been laid out, so the pivot is set on the
     * next pre-draw instead.
     */
    private void setPivotToBaseline(TextView textView) {
        int baseline = textView.getBaseline();
        if (baseline > 0) {
            textView.setPivotY(baseline);
        } else {
            final OnPreDrawListener layoutListener =
                    addBaselinePreDrawListener(textView);

            // Remove the pre draw listener appropriately.
            textView.addOnAttachStateChangeListener(
                    new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            textView.removeOnAttachStateChangeListener(this);
                            if (textView.getViewTreeObserver() != null
                                    && textView.getViewTreeObserver().isAlive()) {
                                textView.getViewTreeObserver().removeOnPreDrawListener(layoutListener);
                            }
                        }
                    });
        }
    }

    /**
     * One-shot pre-draw listener. It unregisters itself first, then sets the pivot only when the
     * baseline is now positive, and returns true so the frame still draws.
     */
    private OnPreDrawListener addBaselinePreDrawListener(TextView textView) {
        final OnPreDrawListener listener =
                new OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (textView.getViewTreeObserver() != null
                                && textView.getViewTreeObserver().isAlive()) {
                            textView.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        int baseline = textView.getBaseline();
                        if (baseline > 0) {
                            textView.setPivotY(baseline);
                        }
                        return true;
                    }
                };
        textView.getViewTreeObserver().addOnPreDrawListener(listener);
        return listener;
    }

    /**
     * Loads the three collapsing text sizes as sp-like floats, caps each with fontScaleLevel, and
     * converts them to pixels. It also loads the collapsed and expanded indicator heights for
     * onCoordinatorOffsetChanged.
     */
    private void loadTextSizeAndIndicatorDimens() {
        final int torviria_vtablayout_item_normal_text_min_size_rom16_0 =
                (int) ResUtils.getFloatRes(tabContext,
                        R.dimen.torviria_vtablayout_item_title_normal_text_min_size_rom16_0);

        final int torviria_vtablayout_item_select_text_size_rom16_0 =
                (int) ResUtils.getFloatRes(tabContext,
                        R.dimen.torviria_vtablayout_item_title_select_text_size_rom16_0);

        final int torviria_vtablayout_item_normal_text_size_rom16_0 =
                (int) ResUtils.getFloatRes(tabContext,
                        R.dimen.torviria_vtablayout_item_title_normal_text_size_rom16_0);

        // Field-to-resource mapping as written: the minimum normal size goes to
        // unselectedTextSize, the select size to previousTextSize, and the normal size to
        // selectedTextSize. onCoordinatorOffsetChanged interpolates from these.
        unselectedTextSize = FontSizeLimitUtils2.getLimitedTextSize(tabContext,
                torviria_vtablayout_item_normal_text_min_size_rom16_0, fontScaleLevel);
        previousTextSize = FontSizeLimitUtils2.getLimitedTextSize(tabContext,
                torviria_vtablayout_item_select_text_size_rom16_0, fontScaleLevel);
        selectedTextSize = FontSizeLimitUtils2.getLimitedTextSize(tabContext,
                torviria_vtablayout_item_normal_text_size_rom16_0, fontScaleLevel);

        collapseIndicatorHeight = ResUtils.getDimensionPixelSizeRes(tabContext,
                R.dimen.torviria_vtablayout_item_indicator_collapse_height_rom_16_0);
        expandIndicatorHeight = ResUtils.getDimensionPixelSizeRes(tabContext,
                R.dimen.torviria_vtablayout_item_indicator_expand_height_rom_16_0);

        // getLimitedTextSize returns a sp-scale value, so each result goes through dp2px before it
        // is used as a pixel size.
        unselectedTextSize = DimenUtils.dp2px(tabContext, unselectedTextSize);
        previousTextSize = DimenUtils.dp2px(tabContext, previousTextSize);
        selectedTextSize = DimenUtils.dp2px(tabContext, selectedTextSize);
    }

    /**
     * Resolves background, card style, text sizes, font weight and tab heights for the
     * non-overseas style, recycles the TypedArray, and builds the selection listener.
     */
    private void initRom14Style(TypedArray a) {
        backgroundDrawableResId = R.drawable.torviria_vtablayout_background_solid_rom13_0;

        // Card style is changed only when the attribute is present; otherwise the constructor's
        // false values remain.
        if (a.hasValue(R.styleable.VTabLayout_vIsCardStyle)) {
            cardStyleRequested = a.getBoolean(R.styleable.VTabLayout_vIsCardStyle, false);
            cardStyleActive = cardStyleRequested
                    && RomVersionUtils.getMergedRomVersion(tabContext) >= 15;
        }
        backgroundColorResId = cardStyleActive ? R.color.torviria_vtablayout_bg_card_color_rom13_0
                : R.color.torviria_vtablayout_bg_color_rom13_0;
        if (globalTheme) {
            int bgId = GlobalThemeUtils.getResourceId(tabContext,
                    "vivo_window_statusbar_bg_color", "color", "vivo");
            updateBackgroundDrawableColor(ResUtils.getColorRes(tabContext, bgId));
        }

        // On ROM 14 and later, main tab bars (10) take their sp text sizes from ROM 14 resources,
        // replaced by ROM 16 resources when that check passes. These feed setFontScaleLevel.
        if (RomVersionUtils.getMergedRomVersion(tabContext) >= 14
                && tabLayoutType == 10) {
            selectedTextSizeSp = ResUtils.getFloatRes(tabContext,
                    R.dimen.torviria_vtablayout_item_title_select_text_size_rom14_0);
            normalTextSizeSp = ResUtils.getFloatRes(tabContext,
                    R.dimen.torviria_vtablayout_item_title_normal_text_size_rom14_0);

            if (RomVersionUtils.isRomAtLeast16(tabContext)) {
                selectedTextSizeSp = ResUtils.getFloatRes(tabContext,
                        R.dimen.torviria_vtablayout_item_title_select_text_size_rom16_0);
                normalTextSizeSp = ResUtils.getFloatRes(tabContext,
                        R.dimen.torviria_vtablayout_item_title_normal_text_size_rom16_0);
            }
        }

        if (RomVersionUtils.getMergedRomVersion(tabContext) >= 14
                && tabLayoutType == 10) {
            // The weight is swapped only when the attribute references the ROM 13 integer resource
            // itself. A literal weight or any other resource is kept as read.
            final int textWeightId = a.getResourceId(R.styleable.VTabLayout_tabTextWeight, 0);
            final int textWeightResId = R.integer.tab_main_text_weight_rom13_0;
            if (textWeightId == textWeightResId) {
                tabTextWeight = getResources().getInteger(R.integer.tab_main_text_weight_rom14_0);
            }
        }

        // Height precedence, lowest first: attribute, then pad defaults for types 10 and 11, then
        // ROM 16 values for type 10 and for type 11 under a global theme.
        tabHeight = a.getInt(R.styleable.VTabLayout_layoutHeight, -1);

        // 平板有默认高度
        if (DeviceUtils3.isPad() && tabLayoutType == 10) {
            tabHeight = ResUtils.getIntegerRes(tabContext,
                    R.integer.tab_main_height_pad);
        } else if (DeviceUtils3.isPad() && tabLayoutType == 11) {
            tabHeight = ResUtils.getIntegerRes(tabContext,
                    R.integer.tab_sub_height_pad);
        }

        if (RomVersionUtils.isRomAtLeast16(tabContext)) {
            if (tabLayoutType == 10) {
                // A non-collapsing main bar uses the forced expanded height. A collapsing one uses
                // the collapse or regular ROM 16 height, picked per pad and isVos7.
                if (!collapsingTabLayout) {
                    tabHeight = DeviceUtils3.isPad() ?
                            ResUtils.getIntegerRes(tabContext,
                                    R.integer.tab_main_height_forced_expanded_pad) :
                            (ReflectUtils2.isVos7() ?
                                    ResUtils.getIntegerRes(tabContext,
                                            R.integer.tab_main_height_forced_expanded_vos7_0)
                                    : ResUtils.getIntegerRes(tabContext,
                                            R.integer.tab_main_height_forced_expanded_rom16_0));
                } else {
                    tabHeight = DeviceUtils3.isPad() ? ResUtils.getIntegerRes(tabContext,
                            R.integer.tab_main_height_collapse_pad) :
                            (ReflectUtils2.isVos7() ?
                                    ResUtils.getIntegerRes(tabContext, R.integer.tab_main_height_vos7_0)
                                    : ResUtils.getIntegerRes(tabContext, R.integer.tab_main_height_rom16_0));
                }
            }

            if (tabLayoutType == 11 && globalTheme) {
                tabHeight = ReflectUtils2.isVos7() ? ResUtils
                        .getIntegerRes(tabContext,
                                R.integer.tab_sub_height_vos7_0)
                        : ResUtils.getIntegerRes(tabContext, R.integer.tab_sub_height_rom16_0);
            }
        }

        // Read before recycle, with tabHeight as the fallback, so a missing landscape attribute
        // keeps both orientations the same.
        landscapeTabHeight = a.getInt(R.styleable.VTabLayout_layoutHeight_landscape,
                tabHeight);

        a.recycle();
        if (tabHeight != -1) {
            setDefaultHeight(tabHeight);
        }

        if (subtitleStyle) {
            ButtonStyleHelper.apply(tabContext, this);
        }

        // Shared by both init paths. A skip flag on a tab suppresses exactly one selection change
        // and is then cleared. Otherwise the tab animates when the superclass allows it and
        // fixedTabMode is off, or has its text state set directly.
        tabSelectedListener = new VTabLayoutInternal.DeprecatedOnTabSelectedListener() {
            @Override
            public void onTabReselected(VTabLayoutInternal.Tab tab) {

            }

            @Override
            public void onTabSelected(VTabLayoutInternal.Tab tab) {
                if (!tab.isSkipAnimation()) {
                    if (shouldAnimateSelection() && !fixedTabMode) {
                        animateTabColor(tab.getCustomView(), true);
                        animateTabSize(tab.getCustomView(), true);
                    } else {
                        if (tab.getCustomView() instanceof TextView) {
                            onTabTextStateChanged((TextView) tab.getCustomView(), true);
                        }
                    }
                } else {
                    tab.setSkipAnimation(false);
                }
                // The selected tab's content description becomes the selection-state string.
                // onTabUnselected restores the tab text, so only one tab announces itself as
                // selected.
                tab.view.setContentDescription(ResUtils
                        .getStringRes(tabContext,
                                com.torviria.widget.button.R.string.torviria_accessibility_selection_select_state));
            }

            @Override
            public void onTabUnselected(VTabLayoutInternal.Tab tab) {
                if (!tab.isSkipAnimation()) {
                    if (shouldAnimateSelection() && !fixedTabMode) {
                        animateTabColor(tab.getCustomView(), false);
                        animateTabSize(tab.getCustomView(), false);
                    } else {
                        if (tab.getCustomView() instanceof TextView) {
                            onTabTextStateChanged((TextView) tab.getCustomView(), false);
                        }
                    }
                } else {
                    tab.setSkipAnimation(false);
                }
                tab.view.setContentDescription(tab.getText2());
            }
        };
    }

    /**
     * Overseas path: takes only the height attribute and recycles the TypedArray right after. It
     * applies the ROM 16 main-bar height, builds the same selection behaviour, and stores
     * orientation and screen layout, which the constructor skipped for this path.
     */
    private void initLegacyStyle(TypedArray a) {
        backgroundDrawableResId = R.drawable.torviria_vtablayout_background_solid_vos5_0;

        tabHeight = a.getInt(R.styleable.VTabLayout_layoutHeight, -1);

        a.recycle();
        if (RomVersionUtils.isRomAtLeast16(tabContext)) {
            if (tabLayoutType == 10) {
                tabHeight = ReflectUtils2.isVos7()
                        ? ResUtils.getIntegerRes(tabContext,
                        R.integer.tab_main_height_vos7_0) : ResUtils
                        .getIntegerRes(tabContext,
                                R.integer.tab_main_height_rom16_0);
            }
        }

        if (tabHeight != -1) {
            setDefaultHeight(tabHeight);
        }

        // Same skip-once, animate-or-set-state, content description pattern as initRom14Style.
        tabSelectedListener = new VTabLayoutInternal.DeprecatedOnTabSelectedListener() {
            @Override
            public void onTabReselected(VTabLayoutInternal.Tab tab) {

            }

            @Override
            public void onTabSelected(VTabLayoutInternal.Tab tab) {
                if (!tab.isSkipAnimation()) {
                    if (shouldAnimateSelection() && !fixedTabMode) {
                        animateTabColor(tab.getCustomView(), true);
                        animateTabSize(tab.getCustomView(), true);
                    } else {
                        if (tab.getCustomView() instanceof TextView) {
                            onTabTextStateChanged((TextView) tab.getCustomView(), true);
                        }
                    }
                } else {
                    tab.setSkipAnimation(false);
                }
                tab.view.setContentDescription(ResUtils
                        .getStringRes(tabContext,
                                com.torviria.widget.button.R.string.torviria_accessibility_selection_select_state));
            }

            @Override
            public void onTabUnselected(VTabLayoutInternal.Tab tab) {
                if (!tab.isSkipAnimation()) {
                    if (shouldAnimateSelection() && !fixedTabMode) {
                        animateTabColor(tab.getCustomView(), false);
                        animateTabSize(tab.getCustomView(), false);
                    } else {
                        if (tab.getCustomView() instanceof TextView) {
                            onTabTextStateChanged((TextView) tab.getCustomView(), false);
                        }
                    }
                } else {
                    tab.setSkipAnimation(false);
                }
                tab.view.setContentDescription(tab.getText2());
            }
        };

        Configuration config = tabContext.getResources().getConfiguration();
        screenOrientation = config.orientation;
        screenLayout = config.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;

    }

    /**
     * Compares the long-screen bits with the stored value and updates the stored value on a
     * change. Each change reports true only once, so callers must not call it twice for one event.
     */
    private boolean isScreenLayoutChanged(Configuration config) {
        int currentScreenLayout = config.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
        if (currentScreenLayout != screenLayout) {
            screenLayout = currentScreenLayout;
            return true;
        }
        return false;
    }

    /**
     * True only when the system setting reads exactly 1. A missing setting reads 0, and any
     * exception from the resolver is swallowed so the result is false.
     */
    public static boolean isFreeformMultiWindow(Context context) {
        boolean freeform = false;
        try {
            if (Settings.System.getInt(context.getContentResolver(),
                    "smartmultiwindow_freeform", 0) == 1) {
                freeform = true;
            }
        } catch (Exception unused) {

        }
        return freeform;
    }

    /**
     * Runs its body once per instance, guarded by effectInitialized, and is called from
     * onAttachedToWindow. The flag is set before updateDividerColor runs because that method
     * requires it.
     */
    private void initEffect() {
        if (effectInitialized) {
            return;
        }
        effectInitialized = true;

        if (!overseas) {
            setBlurEnable(blurEnable);
            ReflectUtils2.setViewMode(this, 0);
        }

        if (ambientLightPositionsEnlarged) {
            updateDividerColor();
        }

        // Ambient-light parameters are set up only for plain tab bars: neither button-style
        // subtitles nor segment tabs.
        if (!subtitleStyle && tabLayoutType != 12) {
            TorviRiaLog.logDebug("VTabLayout", "initEffect");
            super.initAmbientLightParams();
        }
    }

    /**
     * Does nothing until initEffect has run and the view is attached. It then uses the background
     * color once if requested, and always switches back to dividerColor afterwards.
     */
    private void updateDividerColor() {
        if (effectInitialized && isAttachedToWindow()) {
            applyDividerAlpha(dividerAlpha,
                    ResUtils.getColorRes(tabContext,
                            useBackgroundDividerColor ? backgroundColorResId : dividerColor));
            useBackgroundDividerColor = false;
        }
    }

    /**
     * Turns off a TextView's setEnableFLayout feature through reflection on ROM 14 and later. The
     * method is looked up on the first TextView class seen, cached, and any failure is logged
     * instead of thrown.
     */
    static void disableFLayout2(Context context, TextView textView) {
        if (RomVersionUtils.getMergedRomVersion(context) < 14) {
            return;
        }

        try {
            if (sSetEnableFLayoutMethod == null) {
                sSetEnableFLayoutMethod = textView.getClass()
                        .getDeclaredMethod("setEnableFLayout", boolean.class);

                sSetEnableFLayoutMethod.setAccessible(true);
            }

            sSetEnableFLayoutMethod.invoke(textView, false);
        } catch (Exception e) {
            TorviRiaLog.logError("vtablayout_6.1.0.2",
                    "disableFLayout() error:" + e.getMessage());
        }
    }

    /**
     * Positive percents are stretched by 1.08 and capped at 1: for 0.5 the input becomes 0.54, and
     * from 0.93 up it is 1. The result then goes through LERP_INTERPOLATOR over 0 to 1.08. Zero
     * and negative percents pass through unchanged, and the result is mapped with input bounds 0
     * and -1.
     */
    private static float lerpVarOverStartEnd(float from, float to, float collapsingPercent, boolean clamp) {
        float fraction;
        if (collapsingPercent > 0.0F) {
            float fractionMinus = Math.min(collapsingPercent * 1.0799999F, 1.0F);
            fraction = InterpolatorUtils.interpolate(0.0F, 1.0799999F, fractionMinus, LERP_INTERPOLATOR);
            TorviRiaLog.logDebug("vtablayout_6.1.0.2",
                    "lerpVarOverStartEnd: [collapsingPercent,fractionMinmus,fraction] = \u3010" + collapsingPercent
                            + ", " + fractionMinus + ", " + fraction + "\u3011;");
        } else {
            fraction = collapsingPercent;
        }
        return InterpolatorUtils.interpolateValue(from, to, 0.0F, -1.0F, fraction, clamp);
    }

    public void addTab(CharSequence tabTitle) {
        addTabSelectable(tabTitle, true);
    }

    /**
     * Sets animate-on-selection from isSelectable before appending. The new tab is selected only
     * when it is the first one and selectable, so adding later tabs never moves the selection.
     */
    public void addTabSelectable(CharSequence tabTitle, final boolean isSelectable) {
        setAnimateOnSelection(isSelectable);
        final Tab tab = newTab().setText(tabTitle);
        // The weight comes before the tab is appended: selecting the first tab measures its
        // selected width with the text's face.
        if (tab.view != null && tab.view.getTextView() != null) {
            TextView textView = tab.view.getTextView();
            setTextWeightAndFontScaleLevel(textView);
        }
        // Index 0 is passed to appendTab only while the count is still zero, which is why the
        // count is read before the tab is appended.
        appendTab(tab,  getTabCount() == 0 && isSelectable);

        // Applied after every add so the new tab's indicator uses the same offset as the existing
        // tabs.
        setIndicatorOffsetY(customIndicatorOffset);

        // Segment tabs set ellipsizing per tab as they are added; other types get it through
        // updateAllTabEllipsize and onTabsChanged.
        if (tabLayoutType == 12) {
            applyTabEllipsize(tab);
        }
    }

    /**
     * Handles three independent changes: freeform recoloring, night-mode switches, and
     * orientation, screen-layout or freeform changes that need the selected tab re-pinned after
     * the next layout.
     */
    @Override
    protected void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        displayInfo = ListItemUtils.obtainGridEvent(tabContext);

        if (isFreeformMultiWindow(tabContext)) {
            applyDynamicColor();
        }

        int currentUiMode = config.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (uiMode != currentUiMode) {
            uiMode = currentUiMode;

            // For segment tabs, the return below leaves this method early on a night-mode change.
            // The divider update and the orientation handling further down are skipped for that
            // call.
            if (!suppressUiModeUpdate) {
                setBlurEnable(blurEnable);
                if (tabLayoutType == 12) {
                    applyDynamicColor();
                    return;
                } else {
                    // Without a global theme, day and night text colors come back from resources.
                    // Overseas builds recompute everything dynamically; other builds apply the
                    // plain resource pair.
                    if (!globalTheme) {
                        selectedTextColorInt = ContextCompat.getColor(getContext(),
                                R.color.torviria_vtablayout_item_select_color_rom13_0);
                        unselectedTextColorInt = ContextCompat.getColor(getContext(),
                                R.color.torviria_vtablayout_item_normal_color_rom13_0);

                        if (overseas) {
                            applyDynamicColor();
                        } else {
                            setTabItemColors(VTabLayoutInternal.createTabTextColorStateList(
                                    unselectedTextColorInt, selectedTextColorInt));
                        }
                    }
                }
            }

            super.setDividerAlphaMode(uiMode);
            updateDividerPaintColor();
        }

        // Short-circuit order matters: when orientation changed, isScreenLayoutChanged is not
        // called, so the stored screen layout is refreshed only on a later change.
        if (screenOrientation != config.orientation || isScreenLayoutChanged(config)
                || isFreeformMultiWindow(tabContext)) {

            final Tab tab = getTabAt(getSelectedTabPosition());
            if (null != tab && null != tab.view) {
                final TabView tabView = tab.view;
                // Scroll offsets are valid only after the new layout, so re-pinning waits for one
                // global layout. The listener removes itself on its first call.
                tabView.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                tabView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // In freeform windows the tab is reselected and sizes recomputed.
                                // Otherwise the strip just jumps to the selected position with no
                                // animation.
                                if (isFreeformMultiWindow(tabContext)) {
                                    selectTabAt(getSelectedTabPosition());
                                    updateContentSize();
                                } else {
                                    setScrollPositionInternal(getSelectedTabPosition(), 0f, false, false);
                                }

                                // Restores the selected text state unless start-over move type is
                                // active. Main tab bars always get it, and other types only off
                                // isVosRom and outside subtitle style.
                                if ((!RomVersionUtils.isVosRom() && !subtitleStyle && moveType != 1)
                                        || (tabLayoutType == 10 && moveType != 1)) {
                                    onTabTextStateChanged(tabView.getTextView(), true);
                                }
                            }
                        });
            }

            if (screenOrientation != config.orientation) {
                screenOrientation = config.orientation;
                updateContentSize();
            }

            // Window mode 4 installs the insets listener and mode 8 removes any listener; other
            // modes leave the current listener in place.
            if (displayInfo != null) {
                if (displayInfo.windowMode == 4) {
                    setWindowInsetListener(this);
                } else if (displayInfo.windowMode == 8) {
                    setOnApplyWindowInsetsListener(null);
                }
            }

            if (!subtitleStyle && moveType != 1 && tabLayoutType == 11) {
                updateAllTabEllipsize();
            }
        }
    }

    /**
     * Returns at once for an empty bar or when the last tab has no view. Otherwise it snaps to the
     * last tab and, 10 ms later, asks that tab for accessibility focus so the focus request lands
     * after the snap.
     */
    void requestEndFocus2() {
        int tabTotal = getTabCount() - 1;
        if (tabTotal < 0) {
            return;
        }

        final Tab tab = getTabAt(tabTotal);
        final TabView view = tab != null ? tab.view : null;
        if (view == null) {
            return;
        }
        snapToTab(tabTotal);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.performAccessibilityAction(
                        AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            }
        }, 10);

        TorviRiaLog.logDebug("vtablayout_6.1.0.2", "requestEndFocus()");
    }

    public void setCoordinatorOffsetChanged(float fraction) {
        onCoordinatorOffsetChanged(fraction, true);
    }

    /**
     * Only collapsing layouts react. Text sizes, indicator height and indicator radius are
     * interpolated from fraction, and a fraction of exactly -1 runs the text update with
     * animatingIndicator set so equal sizes still refresh.
     */
    public void onCoordinatorOffsetChanged(float fraction, boolean pending) {
        this.coordinatorOffsetPending = pending;

        if (!collapsingTabLayout) {
            TorviRiaLog.logDebug("vtablayout_6.1.0.2", "setCoordinatorOffsetChanged vCollapsingTabLayout = false");
            return;
        }

        // The selected size moves between previousTextSize and unselectedTextSize. The normal size
        // moves between selectedTextSize and unselectedTextSize, with clamping off.
        float toIndicatorSize = lerpVarOverStartEnd(previousTextSize, unselectedTextSize, fraction,
                false);
        float fromIndicatorSize = lerpVarOverStartEnd(selectedTextSize, unselectedTextSize,
                fraction,
                false);

        float indicatorHeight = computeCollapsingLerp(collapseIndicatorHeight,
                expandIndicatorHeight,
                fraction);
        float indicatorRadius = computeCollapsingLerp(ambientLightRadius,
                ambientLightMaxRadius, fraction);
        if (fraction == -1) {
            animatingIndicator = true;
        }

        setTextSizes(fromIndicatorSize, toIndicatorSize);
        setIndicatorHeight((int) indicatorHeight);
        // A negative ambientLightRadius leaves the indicator corner radius untouched.
        if (ambientLightRadius >= 0) {
            slidingTabIndicator.setSelectedIndicatorRadius(indicatorRadius);
        }

        // Always cleared after use, so the forced animated path affects only this one call.
        animatingIndicator = false;
    }

    /**
     * Reports the superclass scroll duration once, at registration time. The listener is not
     * stored, so it hears nothing when that duration changes later.
     */
    public void setScrollDurationChangeListener(
            final ScrollDurationChangeListener scrollDurationChangeListener) {
        if (scrollDurationChangeListener != null) {
            scrollDurationChangeListener.onScrollDurationChanged(getScrollDuration());
        }
    }

    public interface ScrollDurationChangeListener {

        void onScrollDurationChanged(final long scrollDuration);
    }

    public void animateTabColor(View tabView, boolean isSelected) {
        animateTabTextColor(tabView, isSelected, animationDuration);
    }

    public void animateTabSize(View tabView, boolean isSelected) {
        animateTabTextSize(tabView, isSelected, animationDuration);
    }

    public int getIndicatorHeight() {
        return selectedTabIndicatorHeight;
    }

    @Override
    public int getTabLayoutType() {
        return tabLayoutType;
    }

    /**
     * Positive fractions count as 0, which returns endValue. For start 2, end 4 and fraction -0.5:
     * 4 + (4 - 2) × -0.5 = 3. A fraction of -1 gives 2, the start value.
     */
    public float computeCollapsingLerp(float startValue, float endValue, double fraction) {
        double collapsingFraction = (fraction > 0) ? 0 : fraction;
        return endValue + (float) ((endValue - startValue) * collapsingFraction);
    }

    /**
     * Joins each tab's getText2 with a trailing space after every entry, so three tabs give "A B C
     * ".
     */
    public String getAllTabText() {
        int tabCount = getTabCount();
        StringBuilder allTabText = new StringBuilder();

        if (tabCount < 0) {
            return allTabText.toString();
        }

        for (int index = 0; index < tabCount; index++) {
            allTabText.append(getTabAt(index).getText2()).append(" ");
        }

        return allTabText.toString();
    }

    /**
     * The superclass indicator always gets the color. Start-over items are also recolored in move
     * type 1.
     */
    private void applyIndicatorColor(int indicatorColor) {
        setSelectedTabIndicatorColor(indicatorColor);
        if (moveType == 1) {
            for (CustomTabView item : startOverTabItems) {
                item.setIndicatorColor(indicatorColor);
            }
        }
    }

    /**
     * Applies a tab's selected or unselected look without animating. Segment tabs only change
     * weight; sub tabs also reset font scaling; button-style subtitles keep their size; everything
     * else applies the normal size, scaled up by percent 1 when selected.
     */
    @Override
    protected void onTabTextStateChanged(TextView tabText, boolean isSelected) {
        if (tabText == null) {
            TorviRiaLog.logError("vtablayout_6.1.0.2", "textView: is null");
            return;
        }

        if (tabLayoutType == 12) {
            // isVosRom uses numeric weights 600 and 500. Other ROMs use the fixed 65 and 55
            // helpers.
            if (RomVersionUtils.isVosRom()) {
                FontWeightUtils.applyTextWeight(tabText, isSelected ? 600 : 500);
            } else {
                if (isSelected) {
                    FontWeightUtils.setTextWeight65(tabText);
                } else {
                    FontWeightUtils.setTextWeight55(tabText);
                }
            }
            return;
        }

        if (tabLayoutType == 11) {
            setTextWeightAndFontScaleLevel(tabText);
        }

        if (subtitleStyle) {
            TorviRiaLog.logDebug("vtablayout_6.1.0.2",
                    "Tab mode is button, Do not set textSize");

            return;
        }

        // With equal sizes there is nothing to scale, so only size and weight are applied. The
        // scale branch also resets the text colors from getTabTextColors.
        if (targetTextSize == currentTextSize) {
            tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
            setSubTabLayoutWeight(tabText);
        } else {
            tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);

            float[] widths = measureTextWidths(tabText, targetTextSize,
                    currentTextSize);

            setPivotToBaseline(tabText);
            setTextSizeSelectPercentAuto(tabText, widths[1], widths[0], isSelected ? 1 : 0);
            tabText.setTextColor(getTabTextColors());
        }
    }

    @Override
    protected void onPrepareScrollAnimation() {
        super.onPrepareScrollAnimation();
    }

    /**
     * Ignores positions outside 0 to count-1. With updateIndicator, or for position 0, the tab is
     * selected normally. Otherwise the strip is positioned after the next layout without moving
     * the indicator animation, and the other tabs are reset to unselected at once.
     */
    public void selectTabPosition(final int position, boolean updateIndicator) {
        int tabCount = getTabCount();
        if (position >= 0 && position < tabCount) {
            final Tab tab = getTabAt(position);
            if (null != tab) {
                if (updateIndicator || position == 0) {
                    selectTab(tab);
                    setAnimateOnSelection(true);

                    // Position 0 also gets its selected color and size applied with zero duration
                    // after layout. The tab-still-at-position check skips this if tabs were
                    // replaced in between.
                    if (position == 0) {
                        getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                if (tab != getTabAt(position)) {
                                    return;
                                }

                                animateTabTextColor(tab.getCustomView(), true, 0);
                                animateTabTextSize(tab.getCustomView(), true, 0);
                            }
                        });
                    }
                } else {
                    // 等布局完成后再定位到该tab
                    getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (tab != getTabAt(position)) {
                                return;
                            }
                            // Jumps the scroll to the tab with offset 0 and no animation, then
                            // applies the selected size with duration 0 so it appears already
                            // selected.
                            setScrollPositionInternal(position, 0f, false, false);

                            if (tab.getCustomView() != null) {
                                animateTabTextSizeAt(tab.getCustomView(), true, 0, position);
                            }
                            setAnimateOnSelection(true);
                        }
                    });
                }
            }

            // update其他tab字体
            if (!updateIndicator) {
                // Runs right away, not after layout, so the other tabs lose any selected styling
                // before the next frame.
                unselectOtherTabs(position);
            }
        }
    }

    /**
     * Only TextView custom views are reset; tabs with other custom views are skipped. A null tab
     * from getTabAt would fail at getCustomView.
     */
    private void unselectOtherTabs(int position) {
        for (int i = 0; i < getTabCount(); i++) {
            if (i == position) {
                continue;
            }

            final Tab tab = getTabAt(i);
            final TextView textView = tab.getCustomView() instanceof TextView
                    ? (TextView) tab.getCustomView() : null;
            if (null != textView) {
                onTabTextStateChanged(textView, false);
            }
        }
    }

    /**
     * Any orientation other than landscape, including undefined, gets the portrait height.
     */
    public int getTabHeight(int screenOrient) {
        return screenOrient == Configuration.ORIENTATION_LANDSCAPE
                ? landscapeTabHeight : tabHeight;
    }

    /**
     * Ensures the background is the layered drawable, loading it from backgroundDrawableResId when
     * the current one is not a LayerDrawable. It marks it drawn so onDraw paints the divider, and
     * refreshes the paint color from the divider fields.
     */
    private void applyDividerAlpha(float alpha, int dividerColor) {
        backgroundDrawn = true;

        Drawable drawable = getBackground();
        LayerDrawable background;
        if (drawable instanceof LayerDrawable) {
            background = (LayerDrawable) drawable;
        } else {
            background = (LayerDrawable) ResUtils
                    .getDrawableRes(tabContext, backgroundDrawableResId);
        }
        // The drawable must hold a GradientDrawable layer with this id; the casts assume both the
        // layer drawable and the layer type.
        GradientDrawable mDrawable = (GradientDrawable) background
                .findDrawableByLayerId(R.id.vtablayout_background_drawable);

        // When blur hides the background, the solid layer is made transparent and the tint cleared
        // so the blur shows through.
        if (useDefaultBgSolidColor && !needShowBackground) {
            mDrawable.setColor(Color.TRANSPARENT);
            setBackgroundTintList(null);
        }

        setBackground(background);
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("vtablayout_6.1.0.2",
                    "setDividerAlpha:" + alpha
                            + " mNeedShowBackground:" + needShowBackground
                            + " dividerColor:" + Integer.toHexString(ViewUtils.applyAlpha(dividerColor, alpha))
                            + " mDividerHeight:" + dividerHeight);
        }
        updateDividerPaintColor();
    }

    /**
     * Three cases. Following the system color uses both dynamic colors. If unselected tabs do not
     * follow it, only the selected color is dynamic. Otherwise the stored pair is kept.
     */
    private void setTabItemColorsFor(int selectedColor, int normalColor) {
        if (tabFollowSystemColor) {
            setTabItemColors(VTabLayoutInternal.createTabTextColorStateList(normalColor, selectedColor));
        } else if (!unSelectTabFollowSystemColor) {
            setTabItemColors(VTabLayoutInternal.createTabTextColorStateList(unselectedTextColorInt, selectedColor));
        } else {
            setTabItemColors(VTabLayoutInternal.createTabTextColorStateList(unselectedTextColorInt, selectedTextColorInt));
        }
    }

    /**
     * Tracks cutout, status bar and navigation bar insets on API 30 and later, and re-lays tab
     * margins when a horizontal cutout is present or has moved. The rectangles are reused across
     * callbacks to avoid allocations.
     */
    private void setWindowInsetListener(View tabLayout) {
        tabLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            private Rect cutoutRect = new Rect();
            private Rect statusBarRect = new Rect();
            private Rect navigationBarRect = new Rect();

            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                // Typed getInsets is API 30 and later, so older releases pass the insets through
                // untouched.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    return insets;
                }

                StringBuffer sb = new StringBuffer().append(
                        "view = " + ObjectUtils.getSimpleName(view)
                                + "-" + ResUtils.getViewEntryName(view) + "@" + view.hashCode() + ";");

                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout == null) {
                    cutoutRect.setEmpty();
                } else {
                    cutoutRect.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                            cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
                }
                sb.append("cutoutInsetRect  = " + cutoutRect + ";");

                Insets statusBarInsets = insets.getInsets(WindowInsets.Type.statusBars());
                statusBarRect.set(statusBarInsets.left, statusBarInsets.top,
                        statusBarInsets.right, statusBarInsets.bottom);
                sb.append("statusBarInsetRect  = " + statusBarRect + ";");

                Insets navigationBarInsets = insets.getInsets(WindowInsets.Type.navigationBars());
                navigationBarRect.set(navigationBarInsets.left, navigationBarInsets.top,
                        navigationBarInsets.right, navigationBarInsets.bottom);
                sb.append("navigationBarInsetRect  = " + navigationBarRect + ";");

                // A cutout counts only when it has left or right safe insets. navigationBarRight
                // is recorded only then, so it keeps its old value once the cutout goes away.
                if (cutoutRect.left == 0 && cutoutRect.right == 0) {
                    hasCutout = false;
                } else {
                    hasCutout = true;
                    navigationBarRight = navigationBarRect.right;
                }

                // 异形屏宽度变化 或 左右异形屏有变化 均需要动态调整
                if ((cutoutRect.left != 0 || cutoutRect.right != 0)
                        || lastCutoutLeft != cutoutRect.left
                        || lastCutoutRight != cutoutRect.right) {
                    updateContentSize();
                }

                lastCutoutLeft = cutoutRect.left;
                lastCutoutRight = cutoutRect.right;

                TorviRiaLog.logDebug("vtablayout_6.1.0.2", " onApplyWindowInsets: sb = " + sb);
                // Hands the insets to the view's default handling so its own inset processing
                // still runs.
                return view.onApplyWindowInsets(insets);
            }
        });
    }

    /**
     * Recomputes padding and insets for main bars or tab mode 0, or margins for segment tabs.
     * Called on attach, on orientation changes and from the insets listener, so it must tolerate
     * repeated calls.
     */
    private void updateContentSize() {
        if (tabLayoutType == 10 || getTabMode() == 0) {
            int inset;
            for (int i = 0; i < getTabCount(); i++) {
                applyTabPadding(getTabAt(i));
            }
            // Fixed-width tabs pull both insets in by 6 dp, for example 18 px at density 3.
            inset = isTabWidthFixed() ? DimenUtils.dp2px(tabContext, 6.0f) : 0;
            if (DeviceUtils3.isPad() || screenOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                if (tabLayoutType == 10) {
                    setDefaultHeight(tabHeight);
                }

                // On foldables with fixed widths and a known toolbar margin, the pull-in becomes
                // that margin capped at contentInsetStartDefault. That cap keeps the start inset
                // from going below zero.
                if (DeviceUtils3.isFoldableDevice() && isTabWidthFixed() && embedToolBarMarginStart != -1) {
                    inset = embedToolBarMarginStart > contentInsetStartDefault ? contentInsetStartDefault
                            : embedToolBarMarginStart;
                }

                setTabContentInsets(contentInsetStartDefault - inset, tabInset - inset);
            } else {
                if (tabLayoutType == 10) {
                    setDefaultHeight(landscapeTabHeight);
                }

                // Landscape phones use the landscape padding on both sides minus the pull-in: 24
                // px padding with an 18 px pull-in leaves 6 px each side.
                inset = ResUtils.getDimensionPixelSizeRes(tabContext,
                        R.dimen.torviria_vtablayout_4_content_padding_landscape) - inset;
                setTabContentInsets(inset, inset);
            }
        } else {
            if (tabLayoutType == 12) {
                // Segment tabs on landscape phones get 24 dp margins (26 dp on isVos7). Every
                // other case uses contentInsetStartDefault on both sides.
                if (!DeviceUtils3.isPad() && screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int contentMargin;
                    contentMargin = DimenUtils.dp2px(tabContext, ReflectUtils2.isVos7() ? 26.0f : 24.0f);

                    // With a cutout and a matching display type or window status, the margin
                    // becomes 10 or 11 dp plus the status bar height, but at least
                    // navigationBarRight. At density 3 with a 90 px status bar: 30 + 90 = 120 px.
                    if (hasCutout) {
                        if (displayInfo != null
                                && (displayInfo.type == 16 || displayInfo.getWindowStatus() == 4)) {
                            contentMargin = DimenUtils.dp2px(tabContext,
                                    ReflectUtils2.isVos7() ? 11.0f : 10.0f);
                            contentMargin = Math.max(navigationBarRight,
                                    (contentMargin + StatusBarUtils.getStatusBarHeight(tabContext)));
                        }
                    }

                    setTabMargins(contentMargin, contentMargin);
                } else {
                    setTabMargins(contentInsetStartDefault, contentInsetStartDefault);
                }
            }
        }
    }

    private void setTextSizeSelectPercentAuto(TextView textView, float fromTextViewWidth,
            float toTextViewWidth, float percent) {
        setTextSizeSelectPercent(textView, fromTextViewWidth, toTextViewWidth, percent, isTextRtl(textView));
    }

    /**
     * Scale grows linearly with percent. Normal 16 px and selected 20 px give a ratio of 0.25, so
     * percent 0.5 scales by 1.125 and percent 1 by 1.25. The minimum width moves from
     * fromTextViewWidth to toTextViewWidth by the same percent.
     */
    private void setTextSizeSelectPercent(TextView textView, float fromTextViewWidth,
            float toTextViewWidth, float percent, boolean textRtl) {

        float ratio = (currentTextSize - targetTextSize) / targetTextSize;
        float scale = ratio * percent + 1f;

        // A NaN scale, for example when both sizes are 0, leaves the view untouched instead of
        // applying an undefined transform.
        if (Float.isNaN(scale)) {
            return;
        }

        float x = fromTextViewWidth + percent * (toTextViewWidth - fromTextViewWidth);

        // The pivot sits at the leading edge: 0 for left-to-right text and the current width for
        // right-to-left text. The visible start of the title therefore stays put while it grows.
        textView.setPivotX(textRtl ? x : 0);

        textView.setScaleX(scale);
        textView.setScaleY(scale);
        // With fullWidthOverride the width is capped at maxTextWidth before it becomes the minimum
        // width.
        if (x > maxTextWidth && fullWidthOverride) {
            x = maxTextWidth;
        }

        textView.setMinWidth((int) (x));

        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("vtablayout_6.1.0.2",
                    "setTextSizeSelectPercent width:" + x + ", textView: " + textView.getText());
        }

    }

    /**
     * Replaces the normal and selected sizes and reapplies them to every tab with zero duration.
     * The loop stops at the first null tab, and start-over items receive the sizes themselves
     * instead.
     */
    @Deprecated
    public void setTextSizes(float fromTextSize, float toTextSize) {
        if (moveType == 0) {
            targetTextSize = fromTextSize;
            currentTextSize = toTextSize;

            for (int i = 0; i < getTabCount(); i++) {
                final Tab tab = getTabAt(i);
                if (null == tab) {
                    break;
                }

                animateTabTextSize(tab.getCustomView(), i == getSelectedTabPosition(), 0);
            }
        } else {
            for (CustomTabView item : startOverTabItems) {
                item.setTextSizes(fromTextSize, toTextSize);
            }
        }
    }

    /**
     * Paints the solid layer only when useDefaultBgSolidColor is on; otherwise the call just logs
     * and returns.
     */
    private void updateBackgroundDrawableColor(int color) {
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("vtablayout_6.1.0.2", "updateBackgroundDrawableColor: #"
                    + Integer.toHexString(color));
        }
        if (!useDefaultBgSolidColor) {
            return;
        }
        Drawable drawable = getBackground();
        LayerDrawable layerDrawable;
        if (drawable instanceof LayerDrawable) {
            layerDrawable = (LayerDrawable) drawable;
        } else {
            layerDrawable = (LayerDrawable) ResUtils.getDrawableRes(tabContext,
                    backgroundDrawableResId);
        }
        GradientDrawable mDrawable = (GradientDrawable) layerDrawable
                .findDrawableByLayerId(R.id.vtablayout_background_drawable);
        mDrawable.setColor(color);
        setBackground(layerDrawable);
    }

    /**
     * The divider is a filled strip across the bottom edge, drawn after the content. It is skipped
     * until the layered background exists and the effect is initialised, and when the height is
     * zero or taller than the view.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (backgroundDrawn && dividerHeight > 0 && effectInitialized && dividerHeight <= getHeight()) {
            canvas.drawRect(0f, getHeight() - dividerHeight, getWidth(),
                    getHeight(), dividerPaint);
        }
    }

    /**
     * Alpha is applied to the resolved color before it is stored in the paint, and invalidate
     * schedules onDraw to use it.
     */
    private void updateDividerPaintColor() {
        if (tabContext != null) {
            dividerPaint.setColor(ViewUtils.applyAlpha(ResUtils
                    .getColorRes(tabContext, useBackgroundDividerColor ? backgroundColorResId : dividerColor),
                    dividerAlpha));
            invalidate();
        }
    }

    /**
     * Pushes the direction into every existing tab as well, since tabs do not take it from this
     * view by themselves here.
     */
    @Override
    public void setLayoutDirection(int layoutDirection) {
        super.setLayoutDirection(layoutDirection);
        for (int index = 0; index < getTabCount(); index++) {
            VTabLayoutInternal.Tab tab = getTabAt(index);
            if (tab != null) {
                tab.setLayoutDirection(layoutDirection);
            }
        }
    }

    /**
     * Hands callbacks to VThemeIconUtils.applySystemColor, which picks the one matching the
     * current theme mode. Each callback recolors the indicator and text, and segment tabs (12)
     * take their own branch everywhere.
     */
    private void applyDynamicColor() {
        VThemeIconUtils.applySystemColor(tabContext, followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                // Segment tabs use one color for selected and unselected text. The tab background
                // uses that color with alpha argument 13 in day mode and 38 in night mode.
                if (tabLayoutType == 12) {
                    indicatorColor = VThemeIconUtils.getThemeColor(tabContext,
                            VThemeIconUtils.COLOR_TYPE_SECONDARY, VThemeIconUtils.LEVEL_BACKGROUND);
                    applyIndicatorColor(indicatorColor);
                    selectedTextColorInt = VThemeIconUtils.getThemeColor(tabContext,
                            VThemeIconUtils.COLOR_TYPE_SECONDARY, VThemeIconUtils.LEVEL_SELECTED_TEXT);
                    unselectedTextColorInt = selectedTextColorInt;
                    setTabBackgroundColor(ResUtils
                            .withAlpha(selectedTextColorInt, 13));
                    setTabItemColors(VTabLayoutInternal.createTabTextColorStateList(unselectedTextColorInt, selectedTextColorInt));
                    return;
                }
                int color = VThemeIconUtils.getThemeColor(tabContext,
                        VThemeIconUtils.COLOR_TYPE_PRIMARY, VThemeIconUtils.LEVEL_INDICATOR);
                applyIndicatorColor(color);
                int selectedColor = VThemeIconUtils.getThemeColor(tabContext,
                        VThemeIconUtils.COLOR_TYPE_SECONDARY, VThemeIconUtils.LEVEL_SELECTED_TEXT);
                int normalColor = VThemeIconUtils.getThemeColor(tabContext,
                        VThemeIconUtils.COLOR_TYPE_SECONDARY, VThemeIconUtils.LEVEL_NORMAL_TEXT);
                setTabItemColorsFor(selectedColor, normalColor);
                // Only day mode updates the background. The card background is used when card
                // style is active, and the plain background otherwise.
                if (followSystemBackgroundColor) {
                    int bgColor1 = VThemeIconUtils.getThemeColor(tabContext,
                            VThemeIconUtils.COLOR_TYPE_SECONDARY, VThemeIconUtils.LEVEL_BACKGROUND);
                    int bgColor2 = VThemeIconUtils.getThemeColor(tabContext,
                            VThemeIconUtils.COLOR_TYPE_SECONDARY, VThemeIconUtils.LEVEL_CARD_BACKGROUND);
                    int currentColor = cardStyleActive ? bgColor2 : bgColor1;
                    updateBackgroundDrawableColor(currentColor);
                }
            }

            @Override
            public void setMyDynamicColorNightMode() {
                if (tabLayoutType == 12) {
                    indicatorColor = VThemeIconUtils.getThemeColor(tabContext,
                            VThemeIconUtils.COLOR_TYPE_SECONDARY, VThemeIconUtils.LEVEL_SELECTED_TEXT);
                    applyIndicatorColor(indicatorColor);
                    selectedTextColorInt = VThemeIconUtils.getThemeColor(tabContext,
                            VThemeIconUtils.COLOR_TYPE_SECONDARY, VThemeIconUtils.LEVEL_SELECTED_TEXT_NIGHT);
                    unselectedTextColorInt = selectedTextColorInt;
                    setTabBackgroundColor(ResUtils
                    .withAlpha(selectedTextColorInt, 38));
                    setTabItemColors(VTabLayoutInternal.createTabTextColorStateList(unselectedTextColorInt, selectedTextColorInt));
                    return;
                }
                int color = VThemeIconUtils.getThemeColor(tabContext,
                        VThemeIconUtils.COLOR_TYPE_PRIMARY, VThemeIconUtils.LEVEL_INDICATOR_NIGHT);
                applyIndicatorColor(color);

                int selectedColor = VThemeIconUtils.getThemeColor(tabContext,
                        VThemeIconUtils.COLOR_TYPE_SECONDARY, VThemeIconUtils.LEVEL_SELECTED_TEXT_NIGHT);
                int normalColor = VThemeIconUtils.getThemeColor(tabContext,
                        VThemeIconUtils.COLOR_TYPE_SECONDARY, VThemeIconUtils.LEVEL_NORMAL_TEXT_NIGHT);
                setTabItemColorsFor(selectedColor, normalColor);
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] systemAccentColor) {
                if (tabLayoutType == 12) {
                    setViewDefaultColor();
                    return;
                }
                // Index 2 of the supplied accent array sets the indicator; text colors are left
                // unchanged in these ROM 14 callbacks.
                applyIndicatorColor(systemAccentColor[2]);
            }

            @Override
            public void setSystemColorNightModeRom14(int[] systemAccentColor) {
                if (tabLayoutType == 12) {
                    setViewDefaultColor();
                    return;
                }
                int vTabSelectedColor = VThemeIconUtils.toNightModeColor(systemAccentColor[2]);
                applyIndicatorColor(vTabSelectedColor);
            }

            @Override
            public void setSystemColorRom13AndLess(float mulBaseColor) {
                if (tabLayoutType == 12) {
                    setViewDefaultColor();
                    return;
                }
                int colorPrimary = VThemeIconUtils.getSystemPrimaryColor();
                // -1 is treated as no system color, and the indicator keeps its current color.
                if (colorPrimary != -1) {
                    applyIndicatorColor(colorPrimary);
                }
            }

            @Override
            public void setViewDefaultColor() {
                if (tabLayoutType == 12) {
                    indicatorColor = segmentIndicatorColor;
                    applyIndicatorColor(indicatorColor);
                    setTabBackgroundColor(getResources()
                            .getColor(segmentBackgroundDrawableResId));
                    setTabItemColors(VTabLayoutInternal.createTabTextColorStateList(unselectedTextColorInt, selectedTextColorInt));
                    return;
                }
                // Under a global theme the indicator color is re-read from the theme resource and
                // saved back into ambientLightColor; otherwise the stored color is reused.
                ambientLightColor = globalTheme ? ResUtils.getColorRes(tabContext, GlobalThemeUtils
                        .getResourceId(tabContext, "title_btn_text_defualt_normal_light", "color",
                                "vivo")) : ambientLightColor;
                applyIndicatorColor(ambientLightColor);

                // Background and text colors are restored only when following the system
                // background and a resource id is set.
                if (followSystemBackgroundColor && backgroundColorResId != 0) {
                    setTabItemColors(VTabLayoutInternal.createTabTextColorStateList(unselectedTextColorInt, selectedTextColorInt));
                    setBackgroundColorResId(backgroundColorResId);
                }
            }
        });
    }

    /**
     * Ignored below ROM 16. Otherwise it goes to the superclass or to each start-over item,
     * depending on moveType.
     */
    @Override
    public void setLightEffectEnable(boolean enable) {
        if (!RomVersionUtils.isRomAtLeast16(tabContext)) {
            return;
        }

        if (moveType == 0) {
            super.setLightEffectEnable(enable);
        } else {
            for (CustomTabView item : startOverTabItems) {
                item.setLightEffectEnable(enable);
            }
        }
    }

    /**
     * Start-over items also receive the current area mode. The type is always stored so items
     * created later by setMoveType get it too.
     */
    public void setAnimationType(int animationType) {
        if (this.moveType != 0) {
            for (CustomTabView item : startOverTabItems) {
                item.setAnimType(animationType);
                item.setTabLayoutArea(textSizeMode);
            }
        }

        this.animationType = animationType;
    }

    /**
     * The effect helper reports through a callback whether blur took hold. needShowBackground
     * follows that result, and without blur and a global theme the solid background color comes
     * back.
     */
    public void setBlurEnable(boolean isBlurEnable) {
        blurEnable = isBlurEnable;
        DeviceUtils2.applyBlurEffect(this, 2, null, false, isBlurEnable,
                globalTheme, false, 0, 1,
                new AnimationEndCallback() {
                    @Override
                    public void onResult(boolean isBlurApplied) {

                        needShowBackground = !isBlurApplied;
                        if (!isBlurApplied && !globalTheme) {
                            updateBackgroundDrawableColor(ResUtils.getColorRes(tabContext, backgroundColorResId));
                        }
                    }
                });
    }

    /**
     * The id is always stored. Under a global theme or with blur on, it is only painted later, by
     * the blur callback or by a dynamic-color pass.
     */
    public void setBackgroundColorResId(int bgColorResId) {
        backgroundColorResId = bgColorResId;
        if (globalTheme || blurEnable) {
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug("vtablayout_6.1.0.2", "setBackgroundColorResId mIsBlurEnable:"
                        + blurEnable + " mIsGlobalTheme:" + globalTheme);
            }
            return;
        }
        updateBackgroundDrawableColor(ResUtils.getColorRes(tabContext, bgColorResId));
    }

    public void setCardStyle(boolean enable) {
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("vtablayout_6.1.0.2", "setCardStyle:" + enable
                    + " mNeedShowBackground:" + needShowBackground);
        }

        // Calls are ignored while blur hides the background or when the request is unchanged. Card
        // style becomes active only on ROM 15 and later.
        if (!needShowBackground || cardStyleRequested == enable) {
            return;
        }
        cardStyleRequested = enable;
        cardStyleActive = enable && ((RomVersionUtils
                .getMergedRomVersion(tabContext) >= 15 || RomVersionUtils.isRomAtLeast15(tabContext)));
        backgroundColorResId = cardStyleActive ? R.color.torviria_vtablayout_bg_card_color_rom13_0 :
                R.color.torviria_vtablayout_bg_color_rom13_0;
        setBackgroundColorResId(backgroundColorResId);
    }

    /**
     * Clears useBackgroundDividerColor so the divider uses dividerColor. The change shows only
     * once initEffect has run and the view is attached.
     */
    public void setDividerAlpha(float alpha) {
        dividerAlpha = alpha;
        useBackgroundDividerColor = false;
        updateDividerColor();
    }

    /**
     * Only stores the height; it shows on the next draw, and onDraw skips heights larger than the
     * view.
     */
    public void setDividerHeight(float height) {
        dividerHeight = height;
    }

    /**
     * Embedding locks tab widths, turns blur off, drops the background and adds a fading edge.
     * Passing false only unlocks widths and leaves the other changes in place.
     */
    public void setEmbedToolBar(boolean embedToolBar) {
        lockedTabWidth = embedToolBar;
        if (embedToolBar) {
            setBlurEnable(false);
            setBackground(null);
            setFadingEdgeLength(ResUtils.getDimensionPixelSizeRes(tabContext,
                    R.dimen.torviria_vtablayout_4_tab_padding_landscape));
        }
    }

    /**
     * Read by updateContentSize on foldables with fixed widths; -1 means no margin is known.
     */
    public void setEmbedToolBarMarginStart(int marginStart) {
        this.embedToolBarMarginStart = marginStart;
    }

    /**
     * Mirrors the state onto each tab view and onto scrolling, then dims the bar to 0.4 alpha in
     * night mode or 0.3 in day mode. A null tab returns before scrolling and alpha are updated.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int length = getTabCount();

        for (int index = 0; index < length; ++index) {
            final Tab tab = getTabAt(index);
            if (null == tab) {
                return;
            }

            tab.view.setEnabled(enabled);
        }

        if (enabled) {
            scrollEnabled = true;
        } else {
            scrollEnabled = false;
        }

        if (VThemeIconUtils.isNightMode(tabContext)) {
            setAlpha(enabled ? 1f : 0.4f);
        } else {
            setAlpha(enabled ? 1f : 0.3f);
        }
    }

    /**
     * Only move type 1 with button-style subtitles passes this on; in other modes the call has no
     * effect.
     */
    public void setFollowNightSystemColor(boolean is) {
        if (moveType == 1 && subtitleStyle) {
            for (CustomTabView item : startOverTabItems) {
                item.setFollowNightSystemColor(is);
            }
        }
    }

    /**
     * Recoloring runs only when the flag actually changes, so repeated calls with the same value
     * cost nothing.
     */
    public void setTabFollowSystemColor(boolean is) {
        if (tabFollowSystemColor != is) {
            tabFollowSystemColor = is;
            applyDynamicColor();
        }
    }

    public void setUnSelectTabFollowSystemColor(boolean is) {
        if (unSelectTabFollowSystemColor != is) {
            unSelectTabFollowSystemColor = is;
            applyDynamicColor();
        }
    }

    public void setFollowSystemBackgroundColor(boolean is) {
        if (is != followSystemBackgroundColor) {
            followSystemBackgroundColor = is;
            applyDynamicColor();
        }
    }

    public void setFollowSystemFillet(boolean enable) {
        if (followSystemFillet != enable) {
            this.followSystemFillet = enable;
            updateFilletIcon();
        }
    }

    /**
     * 101 is passed through unchanged to getSystemFilletRadius together with the follow flag.
     */
    private void updateFilletIcon() {
        segmentCornerRadius = VThemeIconUtils.getSystemFilletRadius(getContext(), 101, followSystemFillet);
    }

    /**
     * Start-over items in move type 1 get the flag too, and colors are recomputed only on a real
     * change.
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        if (super.followSystemColor != followSystemColor) {
            super.followSystemColor = followSystemColor;

            if (moveType == 1) {
                for (CustomTabView item : startOverTabItems) {
                    item.setFollowSystemColor(followSystemColor);
                }
            }
            applyDynamicColor();
        }
    }

    /**
     * Segment tabs keep the sizes set in the constructor. Other types cap the sp sizes with the
     * given level and convert them to pixels, so setTextSizes or selection must run before tabs
     * show the new sizes.
     */
    public void setFontScaleLevel(int fontScaleLevel) {
        if (tabLayoutType == 12) {
            return;
        }

        this.fontScaleLevel = fontScaleLevel;

        currentTextSize = FontSizeLimitUtils2.getLimitedTextSize(tabContext, selectedTextSizeSp,
                fontScaleLevel);
        targetTextSize = FontSizeLimitUtils2.getLimitedTextSize(tabContext, normalTextSizeSp,
                this.fontScaleLevel);

        currentTextSize = DimenUtils.dp2px(tabContext, currentTextSize);
        targetTextSize = DimenUtils.dp2px(tabContext, targetTextSize);
    }

    /**
     * With move type 0 this also sets the superclass indicator duration; otherwise the items get
     * it. The stored duration always drives the text color and size animations.
     */
    public void setAnimationDuration(int duration) {
        if (moveType == 0) {
            indicatorAnimationDuration = duration;
        } else {
            for (CustomTabView item : startOverTabItems) {
                item.setAnimationDuration(duration);
            }
        }

        animationDuration = duration;
    }

    public void setIndicatorColor(int color) {
        ambientLightColor = color;
        applyIndicatorColor(color);
    }

    /**
     * The superclass indicator is used only with move type 0. In other modes each custom item
     * draws its own indicator.
     */
    public void setIndicatorHeight(int indicatorHeight) {
        if (moveType == 0) {
            super.setSelectedTabIndicatorHeight(indicatorHeight);
        } else {
            for (CustomTabView item : startOverTabItems) {
                item.setIndicatorHeight(indicatorHeight);
            }
        }
    }

    /**
     * requestLayout lets the superclass place the indicator at the new offset on the next pass.
     */
    public void setIndicatorOffsetY(int offsetY) {
        if (moveType == 0) {
            indicatorOffsetY = offsetY;
            requestLayout();
        } else {
            for (CustomTabView item : startOverTabItems) {
                item.setIndicatorOffsetY(offsetY);
            }
        }
    }

    /**
     * Runs only on a change. Switching to 1 hides the shared indicator and bottom padding and
     * gives each tab an inflated start-over view that copies its text, animation type and area.
     * Switching away copies the text back and removes those views from the list.
     */
    public void setMoveType(int moveType) {
        if (this.moveType != moveType) {
            this.moveType = moveType;
            int tabCount = getTabCount();

            if (this.moveType == 1) {
                setIndicatorHeight(0);
                super.setTabPaddingBottom(0);

                for (int i = 0; i < tabCount; i++) {
                    final Tab tab = getTabAt(i);
                    if (null != tab) {
                        final VTabItemStartOverImpl tabItem = (VTabItemStartOverImpl) LayoutInflater
                                .from(tabContext)
                                .inflate(R.layout.torviria_vtablayout_start_over_tab_item, null);
                        tabItem.setLayoutDirection(getLayoutDirection());
                        tabItem.setText(tab.getText2());
                        tabItem.setAnimType(animationType);
                        tabItem.setTabLayoutArea(textSizeMode);
                        tab.setCustomView(tabItem);
                        startOverTabItems.add(tabItem);
                    }
                }
            } else {
                for (int i = 0; i < tabCount; i++) {
                    final Tab tab = getTabAt(i);
                    if (null != tab) {
                        if (tab.getCustomView() instanceof VTabItemStartOverImpl) {
                            VTabItemStartOverImpl tabItem = (VTabItemStartOverImpl) tab
                                    .getCustomView();
                            tab.setText(tabItem.getTextView().getText());
                            tab.setCustomView(null);

                            startOverTabItems.remove(tabItem);
                        }
                    }
                }
            }
        }
    }

    public void setScroll(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setSegmentBackgroundDrawableResId(int resourceId) {
        segmentBackgroundDrawableResId = resourceId;
    }

    public void setSelectTab(int position) {
        selectTabPosition(position, true);
    }

    /**
     * Selected and unselected colors are read back from the state list, with resource defaults
     * when a state is missing. The text animations then start from the colors shown.
     */
    public void setTabItemColors(ColorStateList colorStateList) {
        if (moveType == 0) {
            super.setTabTextColors(colorStateList);
        } else {
            for (CustomTabView item : startOverTabItems) {
                item.setColors(colorStateList);
            }
        }

        selectedTextColorInt = colorStateList
                .getColorForState(HorizontalScrollView.ENABLED_SELECTED_STATE_SET,
                        ContextCompat.getColor(tabContext,
                                R.color.torviria_vtablayout_item_select_color_rom13_0));

        unselectedTextColorInt = colorStateList
                .getColorForState(HorizontalScrollView.ENABLED_STATE_SET,
                        ContextCompat.getColor(tabContext,
                                R.color.torviria_vtablayout_item_normal_color_rom13_0));

    }

    @Override
    public void setTabLayoutPaddingEnd(int padding) {
        super.setTabLayoutPaddingEnd(padding);
    }

    /**
     * Resets font scaling on ROM 16 and later and uses the stricter level for right-to-left sub
     * tabs. Non-button sub tabs get the normal size, and each type gets its fixed weight.
     */
    public void setTextWeightAndFontScaleLevel(TextView textView) {
        if (textView == null) {
            TorviRiaLog.logError("vtablayout_6.1.0.2", "textView is null");
            return;
        }

        if (RomVersionUtils.isRomAtLeast16(tabContext)) {
            FontSizeLimitUtils2.resetTextView(tabContext, textView, fontScaleLevel);
        }

        if (RomVersionUtils.getMergedRomVersion(tabContext) >= 14 && tabLayoutType == 11
                && isTextRtl(textView)) {
            FontSizeLimitUtils2.resetTextView(tabContext, textView,
                    selectedFontScaleLevel);
        }

        if (tabLayoutType == 11
                && !subtitleStyle) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
        }

        if (tabLayoutType == 10) {
            if (RomVersionUtils.isVosRom()) {
                // On isVosRom main bars, pads use weight 600 and other devices use tabTextWeight.
                FontWeightUtils.applyTextWeight(textView, DeviceUtils3.isPad()
                        ? 600 : tabTextWeight);
            } else {
                FontWeightUtils.setTextWeight70(textView);
            }
        }

        if (tabLayoutType == 11) {
            if (RomVersionUtils.isVosRom()) {
                FontWeightUtils.applyTextWeight(textView, tabTextWeight);
            } else {
                FontWeightUtils.setTextWeight55(textView);
            }
        }

        if (tabLayoutType == 12) {
            if (RomVersionUtils.isVosRom()) {
                FontWeightUtils.applyTextWeight(textView, 500);
            } else {
                FontWeightUtils.setTextWeight55(textView);
            }
        }
    }

    /**
     * Segment tabs let the tracker claim the gesture first; every other case follows the
     * superclass.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (tabLayoutType == 12 && super.scrollStateTracker.shouldInterceptTouchEvent(ev)) {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Segment tabs always consume touches through the tracker. Other types pass to the superclass
     * only while scrolling is on and swallow its exceptions. Every other path reports the event as
     * handled, so disabled scrolling still blocks touches to views behind the bar.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (tabLayoutType == 12) {
            super.scrollStateTracker.handleTouchEvent(ev);
        } else {
            if (scrollEnabled) {
                try {
                    return super.onTouchEvent(ev);
                } catch (Exception e) {

                }
            }
        }

        return true;
    }

    /**
     * Clears the start-over list with the tabs, so later routing in move type 1 never reaches
     * views that are gone.
     */
    @Override
    public void removeAllTabs() {
        super.removeAllTabs();
        startOverTabItems.clear();
    }

    /**
     * Effects are set up once, and sizes and ellipsizing are applied on every attach, because
     * insets and orientation may have changed while detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initEffect();
        updateContentSize();
        updateAllTabEllipsize();
    }

    protected boolean isCardStyle() {
        return cardStyleActive;
    }

    /**
     * Colors are recomputed each time the view becomes visible, so system color changes made while
     * hidden take effect.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            applyDynamicColor();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            applyDynamicColor();
            updateFilletIcon();
        }
    }

    /**
     * Re-ellipsizes every unselected tab, then sets inTabScroll. Later calls return at once until
     * inTabScroll is set false again.
     */
    @Override
    protected void onTabsChanged() {
        if (inTabScroll) {
            return;
        }

        for (int index = 0; index < getTabCount(); index++) {
            final Tab tab = super.getTabAt(index);
            if (null == tab || tab.isSelected2()) {
                continue;
            }

            setTextViewEllipsize(tab);
        }

        inTabScroll = true;
    }
}
