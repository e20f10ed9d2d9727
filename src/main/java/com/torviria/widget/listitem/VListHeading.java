/*
 * Renders a list section heading: a title on the start side and, on the end side, an optional
 * summary, arrow, loading spinner and one head widget built here for types 16 to 19. When
 * isSupportedVersion is false, the constructor hands everything to styleDelegate, and every
 * override then forwards to it. Otherwise the view creates its children lazily and measures them
 * one by one. onMeasure then shares the free width between title and summary and sets the row
 * height through setMinimumHeight. onLayout places end-side children first, because summary, title
 * and loading positions are computed from the bounds of children already laid out. Dynamic system
 * colours reach the title and the blue arrow through applyDynamicColor, which runs again each time
 * the view becomes visible.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.Dispatcher;
import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.OsStyleUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.privacycompliance.ClickableSpanTextView;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;

import feature.FontSymbolHelper;

import com.torviria.core.utils.AccessibilityUtils;

import java.util.HashMap;

public class VListHeading extends VListBase {
    /**
     * Type last passed to createWidgetView, recorded even when no view is built for it;
     * layoutWidgetView reads it to choose horizontal offsets and the top offset.
     */
    private int headWidgetType;

    /**
     * Built only for head widget type 16; tintBlueArrow and the uiMode reload in
     * onConfigurationChanged do nothing while it is null.
     */
    private ImageView blueArrowView;
    private int blueArrowResId;
    private ImageView arrowUpView;
    /**
     * Up and down drawable ids are kept so onConfigurationChanged can reload the arrows from
     * resources after a uiMode change.
     */
    private int arrowUpResId2;
    private int arrowDownResId2;
    private ImageView arrowDownView;

    /**
     * Extra top offset handed to layoutChild for the title, the summary and the type 19 text
     * widget; it is read in initChildViews.
     */
    private int titlePaddingTop;

    private View textWidgetView;

    /**
     * Offsets for the arrow, the loading spinner and the type 16 blue arrow, used in the same way
     * as titlePaddingTop.
     */
    private int arrowPaddingTop;
    private int loadPaddingTop;

    private int arrowBluePaddingTop;

    /**
     * When true, shouldTintContent routes colouring to the base class and setWidgetType switches
     * the title to the content title colour.
     */
    private boolean isContentHeading = false;
    private boolean isVosStyle = false;
    /**
     * Requested spinner state; it is only applied to a view once the heading is attached to a
     * window.
     */
    private boolean isLoadingVisible = false;
    /**
     * Both flags are passed unchanged to every FontSymbolHelper drawable created here.
     */
    private boolean isFastDraw = false;
    private boolean isAutoRefreshEnabled = false;
    private boolean isLargeLayout = false;
    /**
     * Single reusable map, cleared and refilled each time a down arrow is built in VOS style.
     */
    private HashMap<String,Integer> arrowDownColorMap = new HashMap<>();

    /**
     * Base row height; it also gives the height of arrow head widgets and the starting minimum
     * before card bleed is added.
     */
    private int minHeight;
    private int arrowSize;
    private int loadingSize;
    /**
     * Initial summary width cap; onMeasure replaces it with setMaxWidth on each pass.
     */
    private int summaryMaxWidth;
    /**
     * Vertical space added above and below the tallest text or widget when onMeasure computes the
     * minimum height.
     */
    private int minPaddingTop;
    private int minPaddingBottom;
    /**
     * Colour restored to the blue arrow when no system colour applies; setArrowBlueWidgetColor
     * replaces it.
     */
    private ColorStateList arrowBlueColor;

    public VListHeading(Context context) {
        this(context, null);
    }

    public VListHeading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListHeading(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VListHeading(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // On unsupported versions the constructor stops here, so none of the fields below are set
        // up; every method then checks isSupportedVersion again and forwards to styleDelegate.
        if (!isSupportedVersion(context)) {
            styleDelegate = new AnimationUtils2(context, attrs, defStyleAttr, defStyleRes, this);
            legacyDelegate = styleDelegate;
            return;
        }
        // Both flags are read before any child is created, because text sizes, font weights and
        // drawables depend on them.
        isLargeLayout = isRom16Device(this.context);
        isVosStyle = RomVersionUtils.isVosOrFuntouchAbove(this.context);

        // Pad devices use separate dimension resources for height and minimum padding; the same
        // isPad choice repeats for top and bottom padding.
        minHeight = ResUtils.getDimensionPixelSizeRes(this.context,
                isPad? R.dimen.torviria_vlistitem_heading_min_height_pad_rom13_5: R.dimen.torviria_vlistitem_heading_min_height_rom13_5);
        arrowSize = ResUtils.getDimensionPixelSizeRes(this.context, R.dimen.torviria_vlistitem_heading_arrow_size_rom13_5);
        loadingSize = ResUtils.getDimensionPixelSizeRes(this.context, R.dimen.torviria_vlistitem_heading_loading_size_rom13_5);
        summaryMaxWidth = ResUtils.getDimensionPixelSizeRes(this.context, R.dimen.torviria_vlistitem_heading_summary_max_width_rom13_5);

        minPaddingTop = ResUtils.getDimensionPixelSizeRes(this.context,
                isPad? R.dimen.torviria_vlistitem_heading_min_height_padding_top_pad_rom16_0: R.dimen.torviria_vlistitem_heading_min_height_padding_top_rom13_5);
        minPaddingBottom = ResUtils.getDimensionPixelSizeRes(this.context,
                isPad? R.dimen.torviria_vlistitem_heading_min_height_padding_bottom_pad_rom16_0: R.dimen.torviria_vlistitem_heading_min_height_padding_bottom_rom13_5);

        setMinimumHeight(minHeight);
        // The TypedArray is recycled at the end of this constructor, so every attribute read must
        // happen before that point.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VListHeading, defStyleAttr, 0);
		// These two flags must be read before createArrowView, which passes them to the font
		// symbol drawable.
		if (a.hasValue(R.styleable.VListHeading_isFastDraw)) {
			isFastDraw = a.getBoolean(R.styleable.VListHeading_isFastDraw, false);
		}
		if (a.hasValue(R.styleable.VListHeading_isAutoRefreshEnabled)) {
			isAutoRefreshEnabled = a.getBoolean(R.styleable.VListHeading_isAutoRefreshEnabled, false);
		}
        createArrowView();

        if (a.hasValue(R.styleable.VListHeading_title)) {
            setTitle(a.getString(R.styleable.VListHeading_title));
        }

        // Only stored here; the spinner itself is created in onAttachedToWindow through
        // updateLoadingVisibility.
        if (a.hasValue(R.styleable.VListHeading_showLoading)) {
            isLoadingVisible = a.getBoolean(R.styleable.VListHeading_showLoading, false);
        }

        if (a.hasValue(R.styleable.VListHeading_summary)) {
            setSummary(a.getString(R.styleable.VListHeading_summary));
        }
        // Types 16 to 19 get a view from createWidgetView, installed at index 4. Type 4 with no
        // view uses the widgetLayout resource if one is given, and any other type goes through
        // setWidgetType. The default of 1 applies only when the attribute cannot be read as an
        // int.
        if (a.hasValue(R.styleable.VListHeading_headWidgetType)) {
            int widgetType = a.getInt(R.styleable.VListHeading_headWidgetType, 1);
            View headWidget = createWidgetView(widgetType, a);
            if (headWidget != null) {
                setWidgetView(4, headWidget);
            } else {
                if (widgetType == 4) {
                    if (a.hasValue(R.styleable.VListHeading_widgetLayout)) {
                        setWidgetLayoutId(widgetType, a.getResourceId(R.styleable.VListHeading_widgetLayout, 0));
                    }
                }else {
                    // isContentHeading is read only after this call, so the title colour check
                    // inside setWidgetType still sees its default false here.
                    setWidgetType(widgetType);
                }
            }
        }

        if (a.hasValue(R.styleable.VListHeading_isContentHeading)) {
            isContentHeading = a.getBoolean(R.styleable.VListHeading_isContentHeading, false);
        }

        // Default blue arrow colour comes from the theme main colour; tintBlueArrow applies it
        // when no system colour is set.
        arrowBlueColor = ColorStateList.valueOf(VThemeIconUtils.getThemeMainColor(this.context));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            // setAccessibilityHeading exists only from API 28, hence the guard.
            setAccessibilityHeading(true);
        }
        // The margin attribute is optional; when it is absent the value from the base class stays.
        if (a.hasValue(R.styleable.VListHeading_vmarginIconAndNaviIcon)) {
            int dimensionPixelSize = a.getDimensionPixelSize(R.styleable.VListHeading_vmarginIconAndNaviIcon, 0);
            setMarginIconAndNaviIcon(dimensionPixelSize);
        }
        a.recycle();
    }

    private void createArrowView() {
        if (!isSupportedVersion(context)) {
            styleDelegate.createArrowView();
            return;
        }
        // Built at most once; later calls leave the existing arrow and its drawable unchanged.
        if (arrowView == null) {
            arrowView = new ImageView(context);
            arrowView.setId(R.id.arrow);
            arrowView.setVisibility(GONE);
            if (!isEnabled()) {
                // A heading created disabled passes that state to each child it creates
                // afterwards, so new children match the row.
                setViewEnabledState(arrowView, false);
            }
            int arrowResId;
            // VOS style has its own arrow drawable; otherwise useFLayoutMeasure chooses between
            // the two standard drawables.
            if (isVosStyle) {
                arrowResId = R.drawable.torviria_vlistitem_heading_icon_arrow_right_normal_vos7_0; //箭头
            } else {
                if(useFLayoutMeasure) {
                    arrowResId = R.drawable.torviria_vlistitem_heading_icon_arrow_right_normal_rom14_0;
                } else {
                    arrowResId = R.drawable.torviria_vlistitem_icon_arrow_normal_rom13_0;
                }
            }
            // Uses the font symbol route unless theme dividers are on, or the merged ROM version
            // is below 13 in non-VOS style. In those cases the id is resolved through
            // GlobalThemeUtils instead and set as a plain resource.
            if (!useThemeDivider&&!(RomVersionUtils.getMergedRomVersion(context)<13.0f&&!isVosStyle)){
                this.arrowResId = arrowResId;
                Drawable arrowDrawable = ResUtils.getDrawableRes(context, arrowResId);
                arrowColorResId = R.color.torviria_vlistitem_arrow_color_rom13_0;
                // On ROM 16 and later the bitmap fallback is tinted before it becomes the default
                // drawable of the font symbol.
                if (RomVersionUtils.isRomAtLeast16(context)) {
                    arrowDrawable = ViewUtils.applyTint(arrowDrawable, ColorStateList.valueOf(ResUtils.getColorRes(context, arrowColorResId)), PorterDuff.Mode.SRC_IN);
                }
                // The helper gets the tinted drawable as its default, and its result is cast back
                // to Drawable before use.
                arrowDrawable = (Drawable) FontSymbolHelper.getInstance().createFontSymbolDrawableWithOptions(context,
                        new FontSymbolHelper.FontSymbolParams()
                                .setSymbolCode(1049896)
                                .setSymbolType(SymbolType.VLISTHEADING_ARROW)
                                .setColorType(ColorType.ICON_G6)
                                .setFixedDrawableSize(true)
                                .setAutoMirror(true)
                                .setDefaultDrawable(arrowDrawable), isFastDraw, isAutoRefreshEnabled);
                arrowView.setImageDrawable(arrowDrawable);
            } else {
                this.arrowResId = GlobalThemeUtils.resolveResourceId(context,arrowResId,true,"minelin_ic_btn_arrow_light", "drawable", "vivo");
                arrowView.setImageResource(this.arrowResId);
            }
            // The arrow starts GONE, so onMeasure and onLayout skip it until it is made visible.
            ViewGroup.LayoutParams lp = generateDefaultLayoutParams();
            addView(arrowView, lp);
        }
    }

    private void createLoadingView() {
        if (!isSupportedVersion(context)) {
            styleDelegate.createLoadingView();
            return;
        }
        // Calling this again after the spinner exists does nothing, so updateLoadingVisibility can
        // call it on every attach.
        if (progressBar != null) {
            return;
        }
        progressBar = ListWidgetFactory.createProgressView(context);
        progressBar.setId(R.id.loading);
        progressBar.setVisibility(GONE);
        if (!isEnabled()) {
            setViewEnabledState(progressBar, false);
        }
        // The spinner is a square of loadingSize in both directions, unlike the other children,
        // which get default layout params.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(loadingSize, loadingSize);
        addView(progressBar, lp);
    }

    private void createTitleView() {
        if (!isSupportedVersion(context)) {
            styleDelegate.createTitleView();
            return;
        }
        if (titleView == null) {
            titleView = new ClickableSpanTextView(context);
            // readNativeIdFlag chooses between the platform title id and this library's own id for
            // the title view.
            if (readNativeIdFlag(context)) {
                titleView.setId(android.R.id.title);
            } else {
                titleView.setId(R.id.title);
            }
            titleView.setVisibility(GONE);
            // Text size table: large layout gives 14 sp with enhanced title style on phones and 13
            // sp otherwise; other layouts give 14 sp with enhanced style, else 12 sp on pads and
            // 13 sp on phones.
            if(isLargeLayout) {
                if(OsStyleUtils.isEnhancedTitleStyle() && !isPad) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                }
            } else {
                if(OsStyleUtils.isEnhancedTitleStyle()) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isPad? 12 : 13);
                }
            }
            if (!isEnabled()) {
                setViewEnabledState(titleView, false);
            }
            int titleColor = isRom16Device(context) ? R.color.torviria_vlistitem_heading_title_color_rom15_0 : R.color.torviria_vlistitem_heading_title_color_rom13_0 ;
            // With theme dividers on, the colour id may be replaced by a theme resource;
            // applyDynamicColor later restores titleColorResId as the default colour.
            titleColorResId = GlobalThemeUtils.resolveResourceId(context, titleColor, useThemeDivider, "minelin_text_color_primary_light", "color","vivo");
            titleView.setTextColor(ResUtils.getColorRes(context, titleColorResId));
            // Enhanced title style uses weight 500; other styles use the weight65 helper.
            if(OsStyleUtils.isEnhancedTitleStyle()) {
                FontWeightUtils.setTextWeightRom14(titleView, 500);
            } else {
                FontWeightUtils.setTextWeight65(titleView);
            }
            titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            titleView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            ViewGroup.LayoutParams lp = generateDefaultLayoutParams();
            // Width 0 in the params; onMeasure sets the real width of the title through
            // setMaxWidth and measureTextView.
            lp.width = 0;
            addView(titleView, lp);
            // On ROM 16 devices the title may wrap to two lines, ending with an ellipsis; the same
            // rule is applied to the summary.
            if (isRom16Device(context)) {
                titleView.setMaxLines(2);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    private void updateLoadingVisibility() {
        // Before attach this does nothing, and onAttachedToWindow calls it again, so a
        // setLoadingVisible made earlier takes effect then.
        if (!isAttachedToWindow()) {
            return;
        }
        // The spinner is created only when it must be shown; a request to hide it never creates
        // one.
        if (isLoadingVisible) {
            createLoadingView();
        }
        if (progressBar == null) {
            return;
        }
        progressBar.setVisibility(isLoadingVisible ? VISIBLE : GONE);
    }

    private ColorStateList createColorStateList(int color) {
        if (!isSupportedVersion(context)) {
            return styleDelegate.createColorStateList(color);
        }
        // ColorStateList uses the first spec that matches, so the pressed-and-enabled state must
        // come before the empty catch-all spec.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
                new int[]{}
        };
        // The pressed colour is the same colour passed through ResUtils.withAlpha with 77; every
        // other state keeps the colour unchanged.
        int[] colorValues = new int[]{
                ResUtils.withAlpha(color, 77),
                color
        };
        return new ColorStateList(states, colorValues);
    }

    private View createWidgetView(int widgetType, TypedArray a) {
        if (!isSupportedVersion(context)) {
            return styleDelegate.createWidgetView(widgetType, a);
        }
        // Returns null for any type other than 16, 17, 18 and 19, and callers then fall back to
        // the base widget handling.
        View widget = null;
        ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
        // Recorded before the switch, so a type with no view still changes how layoutWidgetView
        // places the custom widget.
        headWidgetType = widgetType;
        switch (headWidgetType) {
            case 16:
                blueArrowView = new ImageView(context);
                blueArrowResId = R.drawable.torviria_vlistitem_icon_arrow_right_blue_normal_rom13_5;
                Drawable blueArrowDrawable = ResUtils.getDrawableRes(context, blueArrowResId);
                // Without theme dividers the font symbol drawable is used, with token colour
                // parameters set on it; with them the raw resource drawable is shown untinted.
                if (!useThemeDivider) {
                    blueArrowDrawable = (Drawable) FontSymbolHelper.getInstance().createFontSymbolDrawableWithOptions(context,
                            new FontSymbolHelper.FontSymbolParams()
                                    .setSymbolCode(1048887)
                                    .setSymbolType(SymbolType.VLISTHEADING_ICON)
                                    .setColorType(ColorType.ICON_G2)
                                    .setAutoMirror(true)
                                    .setDefaultDrawable(blueArrowDrawable), isFastDraw, isAutoRefreshEnabled);
                    FontSymbolHelper.getInstance().setSymbolParamsByToken(blueArrowDrawable,
                            "palette/systemBlue#100%_default#100%_systemBlue#10%");
                    blueArrowView.setImageDrawable(blueArrowDrawable);
                }else {
                    blueArrowView.setImageDrawable(blueArrowDrawable);
                }
                // The three arrow types share this setup: clickable with a touch animation only
                // for type 16, centred image, arrowSize wide and minHeight tall, not focusable and
                // hidden from accessibility.
                blueArrowView.setClickable(true);
                ViewUtils.enableTouchAnimation(blueArrowView);
                blueArrowView.setScaleType(ImageView.ScaleType.CENTER);
                layoutParams.height = minHeight;
                layoutParams.width = arrowSize;
                blueArrowView.setLayoutParams(layoutParams);
                widget = blueArrowView;
                widget.setFocusableInTouchMode(false);
                blueArrowView.setFocusable(false);
                blueArrowView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                break;
            case 17:
                arrowUpView = new ImageView(context);
                arrowUpResId2 = R.drawable.torviria_vlistitem_icon_arrow_up_normal_rom13_5;
                arrowColorResId = R.color.torviria_vlistitem_arrow_color_rom13_0;
                Drawable upDrawable = ResUtils.getDrawableRes(context, arrowUpResId2);
                // The up arrow is pre-tinted only below ROM 16, the opposite test from the heading
                // arrow in createArrowView.
                if (!RomVersionUtils.isRomAtLeast16(context)) {
                    upDrawable = ViewUtils.applyTint(upDrawable, ColorStateList.valueOf(ResUtils.getColorRes(context, arrowColorResId)), PorterDuff.Mode.SRC_IN);
                }
                if (!useThemeDivider) {
                    upDrawable = (Drawable) FontSymbolHelper.getInstance().createFontSymbolDrawableWithOptions(context,
                            new FontSymbolHelper.FontSymbolParams()
                                    .setSymbolCode(1049897)
                                        .setSymbolType(SymbolType.VLISTHEADING_ARROW)
                                    .setColorType(ColorType.ICON_G6)
                                    .setDefaultDrawable(upDrawable), isFastDraw, isAutoRefreshEnabled);
                    arrowUpView.setImageDrawable(upDrawable);
                }else {
                    arrowUpView.setImageDrawable(upDrawable);
                }
                arrowUpView.setClickable(true);
                arrowUpView.setScaleType(ImageView.ScaleType.CENTER);
                layoutParams.height = minHeight;
                layoutParams.width = arrowSize;
                arrowUpView.setLayoutParams(layoutParams);
                widget = arrowUpView;
                widget.setFocusableInTouchMode(false);
                arrowUpView.setFocusable(false);
                arrowUpView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                break;
            case 18:
                arrowDownView = new ImageView(context);
                arrowDownView.setClickable(true);
                arrowDownView.setScaleType(ImageView.ScaleType.CENTER);
                arrowDownResId2 = isVosStyle?
                        R.drawable.torviria_vlistitem_icon_arrow_down_normal_vos7_0
                        : R.drawable.torviria_vlistitem_icon_arrow_down_normal_rom13_5;
                boolean enableAccessibility = AccessibilityUtils.getInstance().isAccessibilityEnabled(context);
                // In VOS style with accessibility enabled the down arrow takes the accessibility
                // colour; arrowColorResId is shared, so the last arrow built decides the colour
                // used on uiMode reloads.
                arrowColorResId = isVosStyle && enableAccessibility
                        ? R.color.torviria_vlistitem_arrow_color_accessbility_vos7_0
                        : R.color.torviria_vlistitem_arrow_color_rom13_0;
                Drawable downDrawable = ResUtils.getDrawableRes(context, arrowDownResId2);
                // On ROM 16 and later only VOS style recolours the down arrow through a colour
                // map, so non-VOS keeps its drawable colours. Below ROM 16 it is tinted with
                // arrowColorResId.
                if (RomVersionUtils.isRomAtLeast16(context)) {
                    if (isVosStyle) {
                        if (arrowDownColorMap != null) {
                            arrowDownColorMap.clear();
                            arrowDownColorMap.put("ARROW_DOWN_NORMAL", context.getResources().getColor(arrowColorResId));
                        }
                        downDrawable = Dispatcher.applyColorMap(downDrawable, arrowDownColorMap);
                    }
                } else {
                    downDrawable = ViewUtils.applyTint(downDrawable, ColorStateList.valueOf(ResUtils.getColorRes(context, arrowColorResId)), PorterDuff.Mode.SRC_IN);
                }
                if (!useThemeDivider) {
                    downDrawable = (Drawable) FontSymbolHelper.getInstance().createFontSymbolDrawableWithOptions(context,
                            new FontSymbolHelper.FontSymbolParams()
                                    .setSymbolCode(1049898)
                                        .setSymbolType(SymbolType.VLISTHEADING_ARROW)
                                    .setColorType(ColorType.ICON_G6)
                                    .setDefaultDrawable(downDrawable), isFastDraw, isAutoRefreshEnabled);
                    arrowDownView.setImageDrawable(downDrawable);
                }else {
                    arrowDownView.setImageDrawable(downDrawable);
                }
                layoutParams.height = minHeight;
                layoutParams.width = arrowSize;
                arrowDownView.setLayoutParams(layoutParams);
                widget = arrowDownView;
                widget.setFocusableInTouchMode(false);
                arrowDownView.setFocusable(false);
                arrowDownView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                break;
            case 19:
                textWidgetView = ListWidgetFactory.createTextWidget(context);
                textWidgetView.setClickable(true);
                // The TypedArray is null when the call comes from setWidgetType, so the text
                // widget then starts without text.
                if (a != null) {
                    if (a.hasValue(R.styleable.VListHeading_textWidgetStr)) {
                        ListWidgetFactory.setTextWidgetStr(textWidgetView, a.getString(R.styleable.VListHeading_textWidgetStr));
                    }
                }
                textWidgetView.setLayoutParams(layoutParams);
                widget = textWidgetView;
                break;
        }
        return widget;
    }

    private boolean shouldTintContent(int widgetType) {
        // Types 2 and 16, or any content heading, take the base class colouring; other types use
        // the callback below.
        return widgetType == 2 ||  widgetType == 16  || isContentHeading;
    }

    @Override
    protected void applyDynamicColor() {
        if (!isSupportedVersion(context)) {
            styleDelegate.applyDynamicColor();
            return;
        }
        if (shouldTintContent(getWidgetType())) {
            super.applyDynamicColor();
        } else {
            // The callback methods are picked by VThemeIconUtils according to the system colour
            // mode; each one sets the blue arrow or the title colour.
            VThemeIconUtils.applySystemColor(context, followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setViewDefaultColor() {
                    // 蓝色箭头不需要设置成系统色，只需要恢复默认色
                    tintBlueArrow(arrowBlueColor);
                    // Outside enhanced title style the title colour is not reset here, so it keeps
                    // whatever was set on it last.
                    if (OsStyleUtils.isEnhancedTitleStyle()) {
                        titleView.setTextColor(context.getResources().getColor(titleColorResId));
                    }
                }

                @Override
                public void setMyDynamicColor() {
                    titleView.setTextColor(VThemeIconUtils.getMyDynamicColor(context, VThemeIconUtils.myDynamicColorKey, VThemeIconUtils.myDynamicColorDay));
                }

                @Override
                public void setSystemColorByDayModeRom14(int[] mainColors) {
                    // Day mode takes the colour at index 2 of mainColors and night mode the one at
                    // index 1, so the array must hold at least three entries.
                    int mainColor = mainColors[2];
                    ColorStateList colorStateList = createColorStateList(mainColor);
                    tintBlueArrow(colorStateList);
                }

                @Override
                public void setSystemColorNightModeRom14(int[] mainColors) {
                    int mainColor = mainColors[1];
                   ColorStateList colorStateList = createColorStateList(mainColor);
                   tintBlueArrow(colorStateList);
                }

                @Override
                public void setSystemColorRom13AndLess(float systemAlpha) {
                    ColorStateList colorStateList = createColorStateList(VThemeIconUtils.getSystemPrimaryColor());
                    tintBlueArrow(colorStateList);
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    titleView.setTextColor(VThemeIconUtils.getMyDynamicColor(context, VThemeIconUtils.myDynamicColorKey, VThemeIconUtils.myDynamicColorNight));
                }
            });
        }
    }

    private void tintBlueArrow(ColorStateList color) {
        if (!isSupportedVersion(context)) {
            styleDelegate.tintBlueArrow(color);
            return;
        }
        // Does nothing for heading types with no blue arrow; otherwise it wraps the current
        // drawable in a tinted one and sets it back.
        if (blueArrowView != null) {
            Drawable tint = ViewUtils.applyTint(blueArrowView.getDrawable(), color,
                    PorterDuff.Mode.SRC_IN);
            blueArrowView.setImageDrawable(tint);
        }
    }

    @Override
    protected void ensureSummaryView() {
        if (!isSupportedVersion(context)) {
            styleDelegate.ensureSummaryView();
            return;
        }
        // Lazy creation, at most once, mirroring createTitleView; the summary also starts GONE
        // until text is set through the base class.
        if (summaryView == null) {
            summaryView = new ClickableSpanTextView(context);
            summaryView.setId(R.id.summary);
            summaryView.setVisibility(GONE);
            if (!isEnabled()) {
                setViewEnabledState(summaryView, false);
            }
            // VOS style uses 13 sp text and its own colour resource; other styles use 12 sp.
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isVosStyle ? 13 : 12);
            int summaryColor = isVosStyle
                    ? R.color.torviria_vlistitem_summary_color_vos7_0
                    : R.color.torviria_vlistitem_summary_color_rom13_0 ;
            summaryColorResId = GlobalThemeUtils.resolveResourceId(context, summaryColor, useThemeDivider, "preference_summary_text_color", "color", "vivo");
            summaryView.setTextColor(ResUtils.getColorRes(context, summaryColorResId));
            if(isLargeLayout) {
                FontWeightUtils.setTextWeight60(summaryView);
            } else {
                FontWeightUtils.setTextWeight55(summaryView);
            }
            // Aligned to the end, since layoutSummary places it against the arrow or widget on the
            // end side.
            summaryView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            summaryView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            // Only a starting cap; onMeasure overwrites the max width whenever the title and
            // summary compete for space.
            summaryView.setMaxWidth(summaryMaxWidth);
            ViewGroup.LayoutParams lp = generateDefaultLayoutParams();
            addView(summaryView, lp);
            if (isRom16Device(context)) {
                summaryView.setMaxLines(2);
                summaryView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    @Override
    protected void initChildViews() {
        if (!isSupportedVersion(context)) {
            styleDelegate.initChildViews();
            return;
        }
        // The four vertical offsets are read before the title is created, ready for use in
        // onLayout.
        titlePaddingTop = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vlistitem_heading_title_padding_top);
        arrowPaddingTop = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vlistitem_heading_arrow_padding_top);
        loadPaddingTop = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vlistitem_heading_load_padding_top);
        arrowBluePaddingTop = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vlistitem_heading_arrow_blue_padding_top);
        createTitleView();
    }

    @Override
    protected void updateTitleLayout() {
        // On supported versions the title is placed in onLayout, so this override does nothing
        // there.
        if (!isSupportedVersion(context)) {
            styleDelegate.updateTitleLayout();
            return;
        }
    }

    /**
     * This accessor and the ones below only choose between the delegate and the base
     * implementation.
     */
    @Override
    public ImageView getArrowView() {
        if (!isSupportedVersion(context)) {
            return styleDelegate.getArrowView();
        }
        return super.getArrowView();
    }

    @Override
    public View getCustomWidget() {
        if (!isSupportedVersion(context)) {
            return styleDelegate.getCustomWidget();
        }
        return super.getCustomWidget();
    }

    @Override
    public TextView getSubtitleView() {
        if (!isSupportedVersion(context)) {
            return styleDelegate.getSubtitleView();
        }
        return super.getSubtitleView();
    }

    @Override
    public TextView getSummaryView() {
        if (!isSupportedVersion(context)) {
            return styleDelegate.getSummaryView();
        }
        return super.getSummaryView();
    }

    @Override
    public TextView getTitleView() {
        if (!isSupportedVersion(context)) {
            return styleDelegate.getTitleView();
        }
        return super.getTitleView();
    }

    @Deprecated
    @Override
    public void setTitleWithColor(CharSequence title, ColorStateList colorList) {
        if (!isSupportedVersion(context)) {
            styleDelegate.setTitleWithColor(title, colorList);
            return;
        }
        super.setTitleWithColor(title, colorList);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies a loading state requested before the view was attached.
        updateLoadingVisibility();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // super runs before the version check, so the base class sees every configuration change
        // on both paths.
        super.onConfigurationChanged(newConfig);
        if (!isSupportedVersion(context)) {
            styleDelegate.onConfigurationChanged(newConfig);
            return;
        }
        // The flag is cleared at once, so each uiMode change reloads the arrows once at most.
        if(uiModeChanged) {
            uiModeChanged = false;
            if(!suppressColorUpdate){
                // Only visible arrows are reloaded; hidden ones keep their old drawables.
                if(blueArrowView != null && blueArrowView.getVisibility() == View.VISIBLE){
                    // Setting the plain resource replaces the font symbol drawable and any tint
                    // from tintBlueArrow until applyDynamicColor runs again.
                    blueArrowView.setImageResource(blueArrowResId);
                }
                if(arrowUpView != null && arrowUpView.getVisibility() == View.VISIBLE){
                    Drawable arrowDrawable = ResUtils.getDrawableRes(context, arrowUpResId2);
                    // Reloaded arrows are tinted with arrowColorResId only when theme dividers are
                    // off, not through the font symbol path used at creation.
                    if (!useThemeDivider) {
                        arrowDrawable = ViewUtils.applyTint(arrowDrawable, ColorStateList.valueOf(ResUtils.getColorRes(context, arrowColorResId)), PorterDuff.Mode.SRC_IN);
                        arrowUpView.setImageDrawable(arrowDrawable);
                    }else {
                        arrowUpView.setImageDrawable(arrowDrawable);
                    }
                }
                if(arrowDownView != null && arrowDownView.getVisibility() == View.VISIBLE){
                    Drawable arrowDrawable = ResUtils.getDrawableRes(context, arrowDownResId2);
                    if (!useThemeDivider) {
                        arrowDrawable = ViewUtils.applyTint(arrowDrawable, ColorStateList.valueOf(ResUtils.getColorRes(context, arrowColorResId)), PorterDuff.Mode.SRC_IN);
                        arrowDownView.setImageDrawable(arrowDrawable);
                    }else {
                        arrowDownView.setImageDrawable(arrowDrawable);
                    }
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!isSupportedVersion(context)) {
            styleDelegate.onLayout(changed, l, t, r, b);
            return;
        }
        // Order matters: arrow and widget are placed before the summary, which reads their edges;
        // the summary before the title, which is clamped to it; the title before loading, which
        // sits next to the title outside F layout.
        if (arrowView != null && arrowView.getVisibility() != View.GONE) {
            layoutArrow();
        }
        if (customWidget != null && customWidget.getVisibility() != View.GONE) {
            layoutWidgetView();
        }
        if (summaryView != null && summaryView.getVisibility() != View.GONE) {
            layoutSummary();
        }
        if (titleView != null && titleView.getVisibility() != View.GONE) {
            layoutTitle();
        }
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            layoutLoading();
        }
    }

    private void layoutArrow() {
        if (!isSupportedVersion(context)) {
            styleDelegate.layoutArrow();
            return;
        }
        // In RTL the end side is on the left. In LTR with width 1080, paddingEnd 0, marginEnd 48
        // and arrow width 24, the arrow spans 1008 to 1032.
        if (isLayoutRtl()) {
            int arrowStart = getPaddingEnd() + marginEnd;
            int arrowRight = arrowStart + arrowView.getMeasuredWidth();
            layoutChild(arrowView, arrowStart, arrowRight, getMeasuredHeight(), arrowPaddingTop);
        } else {
            int arrowEnd = getWidth() - getPaddingEnd() - marginEnd;
            int arrowStart = arrowEnd - arrowView.getMeasuredWidth();
            layoutChild(arrowView, arrowStart, arrowEnd, getMeasuredHeight(), arrowPaddingTop);
        }
    }

    private int layoutChild(View child, int start, int end, int containerHeight, int top) {
        if (!isSupportedVersion(context)) {
            return styleDelegate.layoutChild(child, start, end, containerHeight);
        }
        int childHeight = child.getMeasuredHeight();
        int width = child.getMeasuredWidth();
        // Centres the child in the height left after both card bleeds and the top offset, then
        // shifts it down by the leading bleed and the offset. Example: container 200, child 60,
        // bleeds 10 and 10, top 8 gives (200-60-20-8)/2 = 56, plus 18, so top 74 and bottom 134.
        int childTop = (containerHeight - childHeight - cardLeadingBleed - cardTrailingBleed - top) / 2 + cardLeadingBleed + top;
        int childBottom = childTop + childHeight;
        child.layout(start, childTop, end, childBottom);
        return width;
    }

    private void layoutWidgetView() {
        if (!isSupportedVersion(context)) {
            styleDelegate.layoutWidgetView();
            return;
        }
        int widgetStart;
        int widgetEnd;
        // The top offset stays 0 for any type not handled below, so such widgets are centred by
        // layoutChild alone.
        int widgetTop = 0;
        if (isLayoutRtl()) {
            widgetStart = getPaddingEnd() + marginEnd;
            widgetEnd = widgetStart + customWidget.getMeasuredWidth();
            if (headWidgetType == 16) {
                widgetTop = arrowBluePaddingTop;
                // Arrow types sit closer to the edge: 14 dp for type 16 and 18 dp for types 17 and
                // 18 are taken off marginEnd, floored at 0. At density 3 with marginEnd 48, type
                // 16 keeps 48 - 42 = 6 px.
                widgetStart = getPaddingEnd() + Math.max(0, marginEnd - DimenUtils.dp2Px(context, 14));
                widgetEnd = widgetStart + customWidget.getMeasuredWidth();
            } else if (headWidgetType == 18) {
                widgetStart = getPaddingEnd() + Math.max(0, marginEnd - DimenUtils.dp2Px(context, 18));
                widgetEnd = widgetStart + customWidget.getMeasuredWidth();
            } else if (headWidgetType == 17) {
                widgetStart = getPaddingEnd() + Math.max(0, marginEnd - DimenUtils.dp2Px(context, 18));
                widgetEnd = widgetStart + customWidget.getMeasuredWidth();
            } else if (headWidgetType == 19) {
                widgetTop = titlePaddingTop;
            }
        } else {
            // LTR mirrors the RTL branch, measuring from the right edge minus paddingEnd and the
            // reduced margin.
            widgetEnd = getWidth() - getPaddingEnd() - marginEnd;
            widgetStart = widgetEnd - customWidget.getMeasuredWidth();
            if (headWidgetType == 16) {
                widgetTop = arrowBluePaddingTop;
                widgetEnd = getWidth() - getPaddingEnd() - Math.max(0, marginEnd - DimenUtils.dp2Px(context, 14));
                widgetStart = widgetEnd - customWidget.getMeasuredWidth();
            } else if (headWidgetType == 18) {
                widgetEnd = getWidth() - getPaddingEnd() - Math.max(0, marginEnd - DimenUtils.dp2Px(context, 18));
                widgetStart = widgetEnd - customWidget.getMeasuredWidth();
            } else if (headWidgetType == 17) {
                widgetEnd = getWidth() - getPaddingEnd() - Math.max(0, marginEnd - DimenUtils.dp2Px(context, 18));
                widgetStart = widgetEnd - customWidget.getMeasuredWidth();
            } else if (headWidgetType == 19) {
                widgetTop = titlePaddingTop;
            }
        }
        layoutChild(customWidget, widgetStart, widgetEnd, getMeasuredHeight(), widgetTop);
    }

    private void layoutLoading() {
        if (!isSupportedVersion(context)) {
            styleDelegate.layoutLoading();
            return;
        }
        if (isLayoutRtl()) {
            // Outside F layout the spinner follows the title, summaryMarginEnd away from its edge,
            // so the title must already be laid out. In F layout it takes the end slot the arrow
            // uses.
            if(!useFLayoutMeasure) {
                int loadingEnd = titleView.getLeft() - summaryMarginEnd;
                int loadingStart = loadingEnd - progressBar.getMeasuredWidth();
                layoutChild(progressBar, loadingStart, loadingEnd, getMeasuredHeight(), loadPaddingTop);
            } else {
                int loadingStart = getPaddingEnd() + marginEnd;
                int loadingEnd = loadingStart + progressBar.getMeasuredWidth();
                layoutChild(progressBar, loadingStart, loadingEnd, getMeasuredHeight(), loadPaddingTop);
            }
        } else {
            if(!useFLayoutMeasure) {
                int loadingStart = titleView.getRight() + summaryMarginEnd;
                int loadingEnd = loadingStart + progressBar.getMeasuredWidth();
                layoutChild(progressBar, loadingStart, loadingEnd, getMeasuredHeight(), loadPaddingTop);
            } else {
                int loadingEnd = getWidth() - getPaddingEnd() - marginEnd;
                int loadingStart = loadingEnd - progressBar.getMeasuredWidth();
                layoutChild(progressBar, loadingStart, loadingEnd, getMeasuredHeight(), loadPaddingTop);
            }
        }

    }

    private void layoutSummary() {
        if (!isSupportedVersion(context)) {
            styleDelegate.layoutSummary();
            return;
        }
        // The summary sits summaryMarginEnd inside the arrow if one is visible, else inside the
        // widget. With neither, it sits marginEnd from the padding edge; the arrow wins when both
        // are shown.
        if (isLayoutRtl()) {
            int summaryStart = getPaddingEnd();
            if (arrowView != null && arrowView.getVisibility() != View.GONE) {
                summaryStart = arrowView.getRight() + summaryMarginEnd;
            } else if (customWidget != null && customWidget.getVisibility() != View.GONE) {
                summaryStart = customWidget.getRight() + summaryMarginEnd;
            } else {
                summaryStart = summaryStart + marginEnd;
            }
            int summaryEnd = summaryStart + summaryView.getMeasuredWidth();
            layoutChild(summaryView, summaryStart, summaryEnd, getMeasuredHeight(), titlePaddingTop);
        } else {
            int summaryEnd = getWidth() - getPaddingEnd();
            if (arrowView != null && arrowView.getVisibility() != View.GONE) {
                summaryEnd = arrowView.getLeft() - summaryMarginEnd;
            } else if (customWidget != null && customWidget.getVisibility() != View.GONE) {
                summaryEnd = customWidget.getLeft() - summaryMarginEnd;
            } else {
                summaryEnd = summaryEnd - marginEnd;
            }
            int summaryStart = summaryEnd - summaryView.getMeasuredWidth();
            layoutChild(summaryView, summaryStart, summaryEnd, getMeasuredHeight(), titlePaddingTop);
        }
    }

    private void layoutTitle() {
        if (!isSupportedVersion(context)) {
            styleDelegate.layoutTitle();
            return;
        }
        if (isLayoutRtl()) {
            // In RTL the title starts at the right edge and its start is pushed right, away from
            // the summary or widget, so the two never overlap.
            int titleEnd = getWidth() - getPaddingStart() - marginStart;
            int titleStart = titleEnd - titleView.getMeasuredWidth();
            if (summaryView != null && summaryView.getVisibility() != View.GONE) {
                int minStart = summaryView.getRight() + middleMargin;
                if (titleStart < minStart) {
                    titleStart = minStart;
                }
            } else if (customWidget != null && customWidget.getVisibility() != View.GONE) {
                int minStart = customWidget.getRight() + iconTitleMargin;
                if (titleStart < minStart) {
                    titleStart = minStart;
                }
            }
            layoutChild(titleView, titleStart, titleEnd, getMeasuredHeight(), titlePaddingTop);
        } else {
            // LTR example: start 48 and measured width 700 give end 748. A summary whose left edge
            // is 600, with middleMargin 24, cuts the end back to 576.
            int titleStart = getPaddingStart() + marginStart;
            int titleEnd = titleStart + titleView.getMeasuredWidth();
            int maxEnd = getWidth() - getPaddingEnd() - marginEnd;
            // Keeps the title inside the end margin even when no summary or widget is there to
            // clamp it.
            titleEnd = Math.min(titleEnd, maxEnd);
            if (summaryView != null && summaryView.getVisibility() != View.GONE) {
                int maxEndBySummary = summaryView.getLeft() - middleMargin;
                if (titleEnd > maxEndBySummary) {
                    titleEnd = maxEndBySummary;
                }
            } else if (customWidget != null && customWidget.getVisibility() != View.GONE) {
                int maxEndByWidget = customWidget.getLeft() - iconTitleMargin;
                if (titleEnd > maxEndByWidget) {
                    titleEnd = maxEndByWidget;
                }
            }
            layoutChild(titleView, titleStart, titleEnd, getMeasuredHeight(), titlePaddingTop);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first on both paths, so getMeasuredWidth below already holds the width this
        // heading was given.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!isSupportedVersion(context)) {
            styleDelegate.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // A WRAP_CONTENT constant as a spec matches neither AT_MOST nor EXACTLY, so
            // getDefaultSize returns the suggested minimum height; the setMinimumHeight calls
            // therefore set the row height.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(),  ViewGroup.LayoutParams.WRAP_CONTENT));
            return;
        }
        // Summary and arrow are measured only when VISIBLE, while widget, spinner and title are
        // measured unless GONE, so an INVISIBLE summary or arrow keeps its old size.
        if (summaryView != null && summaryView.getVisibility() == View.VISIBLE) {
            measureChildView(summaryView, widthMeasureSpec, heightMeasureSpec);
        }
        if (arrowView != null && arrowView.getVisibility() == View.VISIBLE) {
            measureChildView(arrowView, widthMeasureSpec, heightMeasureSpec);
        }
        if (customWidget != null && customWidget.getVisibility() != View.GONE) {
            // The widget may use at most half the width left after margins: width 1080,
            // middleMargin 24 and margins 48 and 48 give (1080 - 120) * 0.5 = 480 as an AT_MOST
            // spec.
            int expectedDim = (int) ((getMeasuredWidth() - (middleMargin + marginStart + marginEnd)) * 0.5f);
            int childWidthSpec = MeasureSpec.makeMeasureSpec(expectedDim, MeasureSpec.AT_MOST);
            measureChildView(customWidget, childWidthSpec, heightMeasureSpec);
        }
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            measureChildView(progressBar, widthMeasureSpec, heightMeasureSpec);
        }

        if (titleView != null && titleView.getVisibility() != View.GONE) {
            measureChildView(titleView, widthMeasureSpec, heightMeasureSpec);
        }

        int leftTextWidth = 0;
        int rightWidth = 0;

        // Widths of the whole text on one line, before any limit; they decide how the free width
        // is shared below.
        if (titleView != null && titleView.getVisibility() != View.GONE) {
            float titleWidth = measureTextWidth(titleView);
            leftTextWidth = (int) titleWidth;
        }
        if (summaryView != null && summaryView.getVisibility() != View.GONE) {
            float summaryWidth = measureTextWidth(summaryView);
            rightWidth = (int) summaryWidth;
        }
        if (DEBUG) TorviRiaLog.logDebug("vlistitem_6.1.0.2", " leftTextWidth:" + leftTextWidth + " summaryWidth:" + rightWidth + " text:" + titleView.getText());
        int usedWidth = 0;
        // Space not available to text: both margins, the widget width, summaryMarginEnd when a
        // summary is shown and widgetType is not 1, the spinner, and one middleMargin if any
        // end-side child exists.
        usedWidth = marginStart + marginEnd + getWidgetWidth();
        if(summaryView != null&&summaryView.getVisibility()==VISIBLE){
            usedWidth+=widgetType==1?0:summaryMarginEnd;
        }
        // Outside F layout the spinner also costs summaryMarginEnd, matching the gap layoutLoading
        // leaves after the title.
        int progressWidth = progressBar != null && progressBar.getVisibility() == View.VISIBLE
                ? (!useFLayoutMeasure ? summaryMarginEnd + progressBar.getMeasuredWidth() : progressBar.getMeasuredWidth()): 0;
        usedWidth += progressWidth;
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            usedWidth += middleMargin;
        } else if (customWidget != null && customWidget.getVisibility() != View.GONE) {
            usedWidth += middleMargin;
        } else if (summaryView != null && summaryView.getVisibility() != View.GONE) {
            usedWidth += middleMargin;
        }

        // Example: width 1080, margins 48 and 48, no widget or spinner, a visible summary with
        // summaryMarginEnd 12 and middleMargin 24 give usedWidth 132 and availableWidth 948.
        int availableWidth = getMeasuredWidth() - usedWidth;
        if (DEBUG) TorviRiaLog.logDebug("vlistitem_6.1.0.2", "usedWidth:" + usedWidth + " listContentWidth:" + getMeasuredWidth() + " availableWidth:" + availableWidth + " text:" + titleView.getText());
        int maxTitleWidth;
        int maxSummaryWidth;
        // Side cap of 35 percent used when one text would wrap past two lines; 948 gives
        // round(331.8) = 332.
        int maxLength = Math.round(availableWidth * 0.35f);
        // This branch runs only when the texts do not fit together and at least one of them fills
        // the whole free width alone; every other case falls to the half-split branch below.
        if (leftTextWidth + rightWidth > availableWidth
                && (leftTextWidth >= availableWidth || rightWidth >= availableWidth)) {
            if (leftTextWidth >= availableWidth) {
                // When both texts are too wide, each gets half: 948 gives 474 for title and
                // summary.
                if(rightWidth >= availableWidth){ // 标题摘要各占一半
                    maxTitleWidth = Math.round(availableWidth * (1f/2));
                    titleView.setMaxWidth(maxTitleWidth);
                    measureTextView(titleView, maxTitleWidth);
                    if (summaryView != null) {
                        maxSummaryWidth=maxTitleWidth;
                        summaryView.setMaxWidth(maxSummaryWidth);
                        measureTextView(summaryView, maxSummaryWidth);
                    }
                    if (DEBUG) TorviRiaLog.logDebug("vlistitem_6.1.0.2", "divide equally:" + maxTitleWidth + " summaryHeight:" + (summaryView!=null?summaryView.getMeasuredHeight():0) + " text:" + titleView.getText());
                } else {
                    // The title gets whatever the summary leaves. line and mod count how many full
                    // title-width lines the text needs; it fits in two lines only if line is below
                    // 2, or exactly 2 with no remainder.
                    maxTitleWidth = availableWidth - rightWidth;
                    int line = leftTextWidth / maxTitleWidth;
                    int mod = leftTextWidth % maxTitleWidth;
                    if(line <= 2 && (line != 2 || mod == 0)){
                        if (summaryView != null) {
                            maxSummaryWidth=rightWidth;
                            summaryView.setMaxWidth(maxSummaryWidth);
                            measureTextView(summaryView, maxSummaryWidth);
                        }
                    } else {
                        if(rightWidth>maxLength) {
                            if (summaryView != null) {
                                maxSummaryWidth = maxLength;
                                summaryView.setMaxWidth(maxSummaryWidth);
                                measureTextView(summaryView, maxSummaryWidth);
                            }
                            // A summary wider than 35 percent is cut to maxLength, and the title
                            // takes the remaining width instead.
                            maxTitleWidth = availableWidth -  maxLength;
                        }  else {
                            if (summaryView != null) {
                                maxSummaryWidth = rightWidth;
                                summaryView.setMaxWidth(maxSummaryWidth);
                                measureTextView(summaryView, maxSummaryWidth);
                            }
                        }
                    }
                    titleView.setMaxWidth(maxTitleWidth);
                    measureTextView(titleView, maxTitleWidth);
                    if (DEBUG) TorviRiaLog.logDebug("vlistitem_6.1.0.2", "leftTextWidth >= availableWidth line:" + line + " mod:" + mod  + " summaryWidth:" + rightWidth + " maxLength:" + maxLength +" maxWidth:" + maxTitleWidth + " summaryHeight:" + (summaryView!=null?summaryView.getMeasuredHeight():0) + " text:" + titleView.getText());
                }
            } else { // 标题短，摘要长
                // Mirror case with a short title and a long summary: the summary gets what the
                // title leaves and is tested for the same two-line rule.
                maxSummaryWidth = availableWidth - leftTextWidth;
                int line = rightWidth / maxSummaryWidth;
                int mod = rightWidth % maxSummaryWidth;
                if(line <= 2 && (line != 2 || mod == 0)){ // 摘要能展示全
                    maxTitleWidth=leftTextWidth;
                    titleView.setMaxWidth(maxTitleWidth);
                    measureTextView(titleView, maxTitleWidth);
                } else {
                    // If the summary still needs more than two lines, a title wider than maxLength
                    // is capped at it and the summary takes the rest; a narrower title keeps its
                    // full width.
                    if(leftTextWidth>maxLength) {
                        maxTitleWidth=maxLength;
                        titleView.setMaxWidth(maxTitleWidth);
                        measureTextView(titleView, maxTitleWidth);
                        maxSummaryWidth = availableWidth - maxLength;
                    } else {
                        maxTitleWidth=leftTextWidth;
                        titleView.setMaxWidth(maxTitleWidth);
                        measureTextView(titleView, maxTitleWidth);
                    }
                }
                if (summaryView != null) {
                    summaryView.setMaxWidth(maxSummaryWidth);
                    measureTextView(summaryView, maxSummaryWidth);
                }
                if (DEBUG) TorviRiaLog.logDebug("vlistitem_6.1.0.2", "summaryWidth >= availableWidth line:" + line + " mod:" + mod  + " summaryWidth:" + rightWidth + " maxLength:" + maxLength +" maxWidth:" + maxSummaryWidth + " summaryHeight:" + (summaryView!=null?summaryView.getMeasuredHeight():0) + " text:" + titleView.getText());
            }
        } else {
            // Here the texts either fit together, or neither one fills the free width alone; the
            // summary is then capped at half of it.
            boolean isTitleLayoutLonger = leftTextWidth >= rightWidth;
            maxSummaryWidth = Math.round(availableWidth * 0.5f);
                if(isTitleLayoutLonger){ // 标题长
                    int maxTitle=0;
                    // Example: available 948, title 600, summary 300: the half cap is 474, so the
                    // summary keeps 300 and the title may use 648.
                    if(rightWidth>maxSummaryWidth) { // 摘要最多占一半
                        if (summaryView != null) {
                            summaryView.setMaxWidth(maxSummaryWidth);
                            measureTextView(summaryView, maxSummaryWidth);
                        }
                        maxTitle=availableWidth-maxSummaryWidth;
                    } else {
                        if (summaryView != null) {
                            summaryView.setMaxWidth(rightWidth);
                            measureTextView(summaryView, rightWidth);
                        }
                        maxTitle=availableWidth-rightWidth;
                    }
                    titleView.setMaxWidth(maxTitle);
                    measureTextView(titleView, maxTitle);
                    if (DEBUG) TorviRiaLog.logDebug("vlistitem_6.1.0.2", "isTitleLayoutLonger summaryWidth:" + rightWidth + " maxLength:" + maxSummaryWidth + " maxWidth:" + maxTitle + " summaryHeight:" + (summaryView!=null?summaryView.getMeasuredHeight():0) + " text:" + titleView.getText());
                } else { // 摘要长
                    int titleMaxWidth =0;
                    // Longer summary: the title gets at most half and the summary takes what
                    // remains, for example title 300 and summary 900 in 948 give the summary 648.
                    if(leftTextWidth>maxSummaryWidth){ // 标题长，标题的占一半
                        titleView.setMaxWidth(maxSummaryWidth);
                        measureTextView(titleView, maxSummaryWidth);
                        titleMaxWidth = availableWidth - maxSummaryWidth;
                    } else {
                        titleView.setMaxWidth(leftTextWidth);
                        measureTextView(titleView, leftTextWidth);
                        titleMaxWidth = availableWidth - leftTextWidth;
                    }
                    if (summaryView != null) {
                        summaryView.setMaxWidth(titleMaxWidth);
                        measureTextView(summaryView, titleMaxWidth);
                    }
                    if (DEBUG) TorviRiaLog.logDebug("vlistitem_6.1.0.2", "TitleLayoutLess leftTextWidth:" + leftTextWidth + " maxLength:" + maxSummaryWidth + " maxWidth:" + titleMaxWidth + " summaryHeight:" + (summaryView!=null?summaryView.getMeasuredHeight():0) + " text:" + titleView.getText()+" titleWidth:"+titleView.getMeasuredWidth());
                }
        }

        // With card bleed the base height grows by both bleeds; the title rule below may then
        // replace this value.
        if (cardLeadingBleed != 0 || cardTrailingBleed != 0) {
            setMinimumHeight(minHeight + cardLeadingBleed + cardTrailingBleed);
            if (DEBUG) {
                TorviRiaLog.logInfo("vlistitem_6.1.0.2", "increasePaddingTop: " + DimenUtils.px2Dp(cardLeadingBleed) + "mItemIncreasePaddingBottom: " + DimenUtils.px2Dp(cardTrailingBleed) + " getMinimumHeight:" + DimenUtils.px2Dp(getMinimumHeight()));
            }
        }
        // This sets the minimum height outright instead of taking a maximum, so the title height
        // plus paddings, bleeds and minimum paddings replaces the earlier value.
        if (titleView.getVisibility() != View.GONE) {
            setMinimumHeight(titleView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom() + cardLeadingBleed + cardTrailingBleed + minPaddingTop + minPaddingBottom);
        }
        // Summary and widget heights can only raise the minimum; unlike the title rule they leave
        // out the view's top and bottom padding.
        if (summaryView != null && summaryView.getVisibility() != View.GONE) {
            setMinimumHeight(Math.max(summaryView.getMeasuredHeight() + cardLeadingBleed + cardTrailingBleed + minPaddingTop + minPaddingBottom, getMinimumHeight()));
        }
        if (customWidget != null && customWidget.getVisibility() != View.GONE) {
            setMinimumHeight(Math.max(customWidget.getMeasuredHeight() + cardLeadingBleed + cardTrailingBleed + minPaddingTop + minPaddingBottom, getMinimumHeight()));
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(),  ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // super runs before the version check, so the base class sees every visibility change.
        super.onVisibilityChanged(changedView, visibility);
        if (!isSupportedVersion(context)) {
            styleDelegate.onVisibilityChanged(changedView, visibility);
            return;
        }
        // Colours are reapplied whenever the view becomes visible, which picks up system colour
        // changes made while it was hidden.
        if (visibility == View.VISIBLE) {
            applyDynamicColor();
        }
    }

    @Override
    public void setWidgetView(int widgetIndex, View customLayout) {
        if (!isSupportedVersion(context)) {
            styleDelegate.setWidgetView(widgetIndex, customLayout);
            return;
        }
        super.setWidgetView(widgetIndex, customLayout);
    }

    @Override
    public void setArrowBlueWidgetColor(ColorStateList colors) {
        if (!isSupportedVersion(context)) {
            styleDelegate.setArrowBlueWidgetColor(colors);
            return;
        }
        // Has no effect unless a type 16 blue arrow exists; a null argument restores the theme
        // main colour.
        if (blueArrowView != null) {
            if (colors == null) {
                colors = ColorStateList.valueOf(VThemeIconUtils.getThemeMainColor(context));
            }
            // Stored first, because applyDynamicColor reads arrowBlueColor when it restores the
            // default colour.
            this.arrowBlueColor = colors;
            applyDynamicColor();
        }
    }

    @Override
    public void setCardStyle(int marginLeftAndRight) {
        if (!isSupportedVersion(context)) {
            styleDelegate.setCardStyle(marginLeftAndRight);
            return;
        }
        // Only the value 500 is handled; any other value leaves the margins unchanged. With card
        // style support the margins drop to 0, otherwise they go back to defaultMargin.
        if (marginLeftAndRight == 500) {
            if (supportsCardStyle(context)) {
                setMarginStartAndEnd(0);
            } else {
                setMarginStartAndEnd(defaultMargin);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super runs before the version check so the base enabled state is always updated.
        super.setEnabled(enabled);
        if (!isSupportedVersion(context)) {
            styleDelegate.setEnabled(enabled);
            return;
        }
        int widgetType = getWidgetType();
        // Only type 2 and the arrow widget types get the enabled state; a text widget or other
        // custom view keeps its own.
        if (customWidget != null && (widgetType == 2
                || widgetType == 16
                || widgetType == 17
                || widgetType == 18)) {
            setViewEnabledState(customWidget, enabled);
        }
    }

    public void setIsContentHeading(boolean isContentHeading) {
        // The flag takes effect the next time applyDynamicColor or setWidgetType reads it.
        this.isContentHeading = isContentHeading;
        if (titleView != null && !useThemeDivider) {
            titleView.setTextColor(ResUtils.getColorRes(context, R.color.torviria_vlistitem_heading_content_title_color_rom13_0));
            if (!isEnabled()) {
                setViewEnabledState(customWidget, false);
            }
        }
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        if (!isSupportedVersion(context)) {
            styleDelegate.setLoadingVisible(visible);
            return;
        }
        // Returns early when the state is unchanged, so repeated calls do not touch the spinner.
        if (isLoadingVisible == visible) {
            return;
        }
        isLoadingVisible = visible;
        updateLoadingVisibility();
    }

    @Override
    public void setSubTitleColorResId(int colorResId) {
        if (!isSupportedVersion(context)) {
            styleDelegate.setSubTitleColorResId(colorResId);
            return;
        }
        super.setSubTitleColorResId(colorResId);
    }

    @Override
    public void setSummary(CharSequence summary) {
        if (!isSupportedVersion(context)) {
            styleDelegate.setSummary(summary);
            return;
        }
        super.setSummary(summary);
    }

    @Override
    public void setSummaryColorResId(int colorResId) {
        if (!isSupportedVersion(context)) {
            styleDelegate.setSummaryColorResId(colorResId);
            return;
        }
        super.setSummaryColorResId(colorResId);
    }

    @Override
    public void setTextWidgetColor(ColorStateList colors) {
        if (!isSupportedVersion(context)) {
            styleDelegate.setTextWidgetColor(colors);
            return;
        }
        // Acts on whatever custom widget is installed, and does nothing if none is.
        if (customWidget != null) {
            ListWidgetFactory.setTextWidgetColor(customWidget, colors);
        }
    }

    @Override
    public void setTextWidgetStr(String textWidgetStr) {
        if (!isSupportedVersion(context)) {
            styleDelegate.setTextWidgetStr(textWidgetStr);
            return;
        }
        // As with the colour setter, the text goes to the current custom widget, if there is one.
        if (customWidget != null) {
            ListWidgetFactory.setTextWidgetStr(customWidget, textWidgetStr);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (!isSupportedVersion(context)) {
            styleDelegate.setTitle(title);
            return;
        }
        super.setTitle(title);
    }

    @Override
    public void setTitleColorResId(int colorResId) {
        if (!isSupportedVersion(context)) {
            styleDelegate.setTitleColorResId(colorResId);
            return;
        }
        super.setTitleColorResId(colorResId);
    }

    @Override
    public void setWidgetType(int widgetType) {
        if (!isSupportedVersion(context)) {
            styleDelegate.setWidgetType(widgetType);
            return;
        }
        // Passing no TypedArray means a type 19 widget gets no text from attributes;
        // setTextWidgetStr can set it later.
        View x = createWidgetView(widgetType, null);
        if (x != null) {
            // Calls the base setWidgetView directly, which has the same effect on supported
            // versions as the override, since the override only forwards.
            super.setWidgetView(4, x);
        } else {
            super.setWidgetType(widgetType);
        }
        // Types 2 and 16, or a content heading, switch the title to the content title colour, but
        // only when theme dividers are off and a title view exists.
        if (widgetType == 2 || widgetType == 16 || isContentHeading) {
            if (titleView != null && !useThemeDivider) {
                titleView.setTextColor(ResUtils.getColorRes(context, R.color.torviria_vlistitem_heading_content_title_color_rom13_0));
                if (!isEnabled()) {
                    setViewEnabledState(customWidget, false);
                }
            }
        }
    }
}
