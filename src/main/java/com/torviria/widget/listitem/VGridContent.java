/*
 * Builds a grid-cell list item that creates its title, subtitle, icon and arrow child views lazily
 * and styles them by layout mode, theme flags and platform version. The shorter constructors all
 * end in the four-argument one, which reads the styled attributes and applies the icon, texts,
 * widget, selector, card style and native ids in that order. Almost every public setter returns at
 * once when isSupportedVersion(context) is false, and onConfigurationChanged then hands the change
 * to compatDelegate instead. The background is one shared ClickSelectorDrawable in
 * selectorDrawable. Its colour resource ids are stored so a UI mode change can resolve them again.
 * Layout mode 1 gets no arrow and ignores every widget setter.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.TextSizeUtils;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.vclickdrawable.ClickSelectorDrawable;

import feature.FontSymbolHelper;

import java.util.Locale;

public class VGridContent extends VGridContentBaseLayout {
    /**
     * Single background drawable, created lazily by applyItemBackground or showItemSelector and
     * reused after that; onConfigurationChanged and onVisibilityChanged touch it only when it is
     * non-null.
     */
    private ClickSelectorDrawable selectorDrawable;
    /**
     * Card corner radius read from resources in initChildViews; updateCardRadius applies a new
     * system radius only while fixedCornerRadius still equals this value.
     */
    private float baseCornerRadius;
    /**
     * Colour resource ids last passed to applyItemBackground, stored unresolved so
     * onConfigurationChanged can turn them into colours again after a UI mode switch.
     */
    private int backgroundColorResId = 0;
    private int strokeColorResId = 0;
    /**
     * Bottom padding placed under the title only while both the title and the subtitle are
     * visible; see updateTitleLayout.
     */
    private int titleSubtitleFontPadding = 0;
    /**
     * Controls whether a selector background is shown at all; when false, showItemSelector and
     * showDefaultItemSelector set the background to null instead.
     */
    private boolean selectable = true;
    /**
     * Language code from construction or from the last configuration change, so line spacing is
     * applied again only when the language actually differs.
     */
    private String lastLanguage;

    public VGridContent(Context context) {
        // Defaults to layout mode 1, which has no arrow and no widget.
        this(context, 1);
    }

    /**
     * VGridContent 代码创建
     *
     * @param context 上下文
     * @param uiType  布局类型
     */
    public VGridContent(Context context, int uiType) {
        // The XML constructor runs the full setup with null attributes first, and only then is
        // layoutMode overwritten, so updateTextSizeForUiType has to run again here for mode 2 to
        // get the larger title.
        this(context, null);
        this.layoutMode = uiType;
        updateTextSizeForUiType();
    }


    /**
     * XML 解析
     *
     * @param context
     * @param attrs
     */
    public VGridContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * XML 解析
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public VGridContent(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VGridContent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Read before any attribute is applied, because setSubtitle below calls updateTitleLayout,
        // which uses this padding.
        titleSubtitleFontPadding = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vlistitem_title_subtitle_font_padding_rom13_5);
        lastLanguage = Locale.getDefault().getLanguage();

        // The default style resource passed here is 0, not defStyleRes.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.VGridContent, defStyleAttr, 0);

        // 布局类型
        if (arr.hasValue(R.styleable.VGridContent_ui_type)) {
            // ui_type is applied before the other attributes so the widget setters further down
            // already see the mode; in mode 1 they then return early.
            layoutMode = arr.getInt(R.styleable.VGridContent_ui_type, 1);
            updateTextSizeForUiType();
        }
        // 初始化图标
        if (arr.hasValue(R.styleable.VGridContent_icon)) {
            int iconId = arr.getResourceId(R.styleable.VGridContent_icon, 0);
            setIcon(ResUtils.getDrawableRes(this.context, iconId));
        }
        // 初始化图标宽高
        if (arr.hasValue(R.styleable.VGridContent_icon_size)) {
            // Treated as dp, since setIconSize converts it with dp2px; zero or negative values,
            // including the -1 default, leave the size unchanged.
            int iconSize = arr.getInt(R.styleable.VGridContent_icon_size, -1);
            if (iconSize > 0) {
                setIconSize(iconSize);
            }
        }
        // 初始化标题
        if (arr.hasValue(R.styleable.VGridContent_title)) {
            setTitle(arr.getText(R.styleable.VGridContent_title));
        }
        // 初始化副标题
        if (arr.hasValue(R.styleable.VGridContent_subtitle)) {
            setSubtitle(arr.getText(R.styleable.VGridContent_subtitle));
        }
        // 初始化Widget类型
        if (arr.hasValue(R.styleable.VGridContent_contentWidgetType)) {
            int type = arr.getInt(R.styleable.VGridContent_contentWidgetType, 1);
            // Type 4 takes its layout from widgetLayout and passes the type and that resource id
            // to setWidgetLayoutId; without widgetLayout nothing is set. Every other type goes to
            // setWidgetType.
            if (type == 4) {
                if (arr.hasValue(R.styleable.VGridContent_widgetLayout)) {
                    setWidgetLayoutId(type, arr.getResourceId(R.styleable.VGridContent_widgetLayout, 0));
                }
            } else {
                setWidgetType(type);
            }
        }
        // 初始化是否启用点击效果
        if (arr.hasValue(R.styleable.VGridContent_showItemSelector)) {
            selectable = arr.getBoolean(R.styleable.VGridContent_showItemSelector, false);
            if (selectable) {
                showDefaultItemSelector();
            }
        }
        // 初始化点击颜色
        if (arr.hasValue(R.styleable.VGridContent_showItemSelectorColor)) {
            // Runs after the default selector, so when showItemSelector was already on, the
            // drawable exists and only its press colour changes; with selectable false the
            // background is cleared.
            showItemSelector(arr.getColor(R.styleable.VGridContent_showItemSelectorColor, -1));
        }

        // 初始化卡片样式
        if (arr.hasValue(R.styleable.VGridContent_vlistitem_card_style)) {
            int cardType = arr.getInt(R.styleable.VGridContent_vlistitem_card_style, 0);
            if (cardType != 0) {
                // Card items drop the bottom divider before the card style is applied.
                showBottomDivider = false;

                setCardStyle(cardType);
            }
        }
        // 是否使用原生ID
        if (arr.hasValue(R.styleable.VGridContent_isNativeId)) {
            // When true, setNativeId switches the title and summary to the framework ids.
            isSymbolHighlighted = arr.getBoolean(R.styleable.VGridContent_isNativeId, false);
            if (isSymbolHighlighted) {
                setNativeId(true);
            }
        }
        // The TypedArray must be recycled once the last attribute has been read.
        arr.recycle();
    }

    public float getWidgetMaxWidth() {
        // Half of the width left after the middle margin, less the end margin. Example: width 400,
        // middleMargin 16, marginEnd 12 gives 384 * 0.5 - 12 = 180. Before measuring, the width is
        // 0 and the result is negative.
        return (getMeasuredWidth() - middleMargin) * 0.5f - marginEnd;
    }

    /**
     * 获取主标题 View
     */
    @Override
    public TextView getTitleView() {
        return titleView;
    }

    /**
     * 获取副标题 View
     */
    @Override
    public TextView getSubtitleView() {
        return super.getSubtitleView();
    }

    /**
     * 获取摘要 View
     */
    @Override
    public TextView getSummaryView() {
        return super.getSummaryView();
    }

    /**
     * 获取右侧箭头
     */
    @Override
    public ImageView getArrowView() {
        return super.getArrowView();
    }

    @Override
    public View getSwitchView() {
        return switchView;
    }

    /**
     * 获取自定义控件
     */
    @Override
    public View getCustomWidget() {
        return super.getCustomWidget();
    }

    @Override
    protected void initChildViews() {
        // On unsupported versions no child views or radii are set up here.
        if(!isSupportedVersion(context)) {
            return;
        }

        // cornerRadius and fixedCornerRadius both start at the base radius; that equality is what
        // later lets updateCardRadius restyle the corners.
        baseCornerRadius = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vlistitem_card_style_corner);
        cornerRadius = baseCornerRadius;
        fixedCornerRadius = baseCornerRadius;

        initTitleView();
        initArrowView();
    }

    /**
     * 初始化标题
     */
    private void initTitleView() {
        if (titleView == null) {
            titleView = new ClickableSpanTextView(context);
            // Uses the framework title id when native ids are wanted by the flag or by
            // readNativeIdFlag; setNativeId can switch it later.
            if (isSymbolHighlighted || readNativeIdFlag(context)) {
                titleView.setId(android.R.id.title);
            } else {
                titleView.setId(R.id.title);
            }
            titleView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setViewEnabledState(titleView, false);
            }

            // 14sp for the new style and 12sp otherwise; updateTextSizeForUiType raises these to
            // 16sp and 14sp in mode 2.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ReflectUtils2.isNewStyle() ? 14 : 12);
            int titleColorResId = VListBase.isPad || VListBase.useFLayoutMeasure ? R.color.torviria_vlistitem_content_title_color_rom14_0 : R.color.torviria_vlistitem_content_title_color_rom13_0;
            // The id is resolved through GlobalThemeUtils with the useThemeDivider flag and a
            // theme resource name; the resolved id is the one stored and applied.
            titleColorResId = GlobalThemeUtils.resolveResourceId(context, titleColorResId, useThemeDivider, "minelin_text_color_primary_light", "color", "vivo");
            titleTextColorResId = titleColorResId;
            titleView.setTextColor(ResUtils.getColorRes(context, titleColorResId));

            // onConfigurationChanged applies this 4.5 spacing again when the language changes.
            TextSizeUtils.setLineSpacingIfNeeded(context, titleView, 4.5f);

            if (ReflectUtils2.isNewStyle()) {
                FontWeightUtils.applyTextWeight(titleView, 500);
            } else {
                FontWeightUtils.setTextWeight60(titleView);
            }
            titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            titleView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            GridLayoutParams params = generateDefaultLayoutParams();
            addView(titleView, params);
        }
    }

    private void initArrowView() {
        if (!isSupportedVersion(context)) return;

        // In mode 1 arrowView stays null, so any code touching it must allow for that.
        if (layoutMode == 1) {
            // 该布局类型下不初始化箭头
            return;
        }
        if (arrowView == null) {
            arrowView = new ImageView(context);
            arrowView.setId(R.id.arrow);
            arrowView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setViewEnabledState(arrowView, false);
            }
            int arrowResourceId;
            // Picks the arrow image: the vos/Funtouch check comes first, then the F layout measure
            // flag, and the rom13 drawable is the fallback.
            if (RomVersionUtils.isVosOrFuntouchAbove(context)) {
                arrowResourceId = R.drawable.torviria_vlistitem_content_icon_arrow_right_normal_vos7_0;
            } else if (VListBase.useFLayoutMeasure) {
                arrowResourceId = R.drawable.torviria_vlistitem_content_icon_arrow_right_normal_rom14_0;
            } else {
                arrowResourceId = R.drawable.torviria_vlistitem_icon_arrow_normal_rom13_0;
            }

            // The font-symbol arrow is used only without the theme divider and with the F layout
            // measure; otherwise the theme-resolved drawable resource is set directly.
            if (!useThemeDivider && VListBase.useFLayoutMeasure) {
                arrowResId = arrowResourceId;
                //当前尺寸化的图需要加tint
                Drawable arrowDrawable = ResUtils.getDrawableRes(context, arrowResourceId);
                // Below ROM 16 the drawable is tinted SRC_IN with the arrow colour, and that
                // colour id is recorded in arrowColorResId.
                if (!RomVersionUtils.isRomAtLeast16(context)) {
                    int colorResId = arrowColorResId = R.color.torviria_vlistitem_arrow_color_rom13_0;
                    arrowDrawable = ViewUtils.applyTint(arrowDrawable, ColorStateList.valueOf(ResUtils.getColorRes(context, colorResId)), PorterDuff.Mode.SRC_IN);
                }
                // The tinted resource drawable is set as the symbol's default drawable; the symbol
                // is auto-mirrored and has a fixed drawable size.
                Drawable symbolDrawable = (Drawable) FontSymbolHelper.getInstance().createFontSymbolDrawableWithOptions(context, new FontSymbolHelper.FontSymbolParams().setSymbolCode(1074472).setSymbolType(SymbolType.VLISTITEM_ARROW).setColorType(ColorType.ICON_G6).setFixedDrawableSize(true).setAutoMirror(true).setDefaultDrawable(arrowDrawable), false, false);
                arrowView.setImageDrawable(symbolDrawable);
            } else {
                arrowResourceId = GlobalThemeUtils.resolveResourceId(context, arrowResourceId, true, "minelin_ic_btn_arrow_light", "drawable", "vivo");
                arrowResId = arrowResourceId;
                arrowView.setImageResource(arrowResourceId);
            }
            GridLayoutParams params = generateDefaultLayoutParams();
            addView(arrowView, params);
        }
    }

    /**
     * 按当前字号设置自动缩放范围
     */
    private void adjustAutoTextSize(TextView view) {
        // Converts the current pixel size to sp and sets an auto-size range from one sp below up
        // to the current size in steps of 1. Example: 14sp gives 13 to 14. Sizes of 1sp or less
        // are skipped, since the lower bound would be 0 or below.
        float textSize = DimenUtils.px2sp(context, view.getTextSize());
        if (textSize <= 1.0f) {
            return;
        }
        TextSizeUtils.setAutoSizeRange(view, textSize - 1.0f, textSize, 1, false);
    }

    private void setAutoTextChange(TextView view) {
        if (view != null) {
            // Posted to the view's queue, so the range is computed from the text size at the time
            // it runs, not at the time of this call.
            view.post(() -> adjustAutoTextSize(view));
        }
    }

    public void setSymbolIconSize(int iconSize) {
        setSymbolIconSizeAndTint(iconSize, -1);
    }
    /**
     * iconSize is in dp; tint is passed on unchanged, and setSymbolIconSize passes -1.
     */
    public void setSymbolIconSizeAndTint(int iconSize, int tint) {
        if (!isSupportedVersion(context)) return;
        ensureIconView();
        int size = DimenUtils.dp2px(context, iconSize);
        ViewUtils.setLayoutSizeDp(iconView, size, size, tint);
        ViewUtils.setImageScaleType(iconView, ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    protected void ensureIconView() {
        if (!isSupportedVersion(context)) return;
        if (iconView == null) {
            iconView = new ImageView(context);
            iconView.setId(android.R.id.icon);
            iconView.setVisibility(View.GONE);
            if (!isEnabled()) {
                // isEnabled() is false inside this branch, so the icon starts out disabled.
                setViewEnabledState(iconView, isEnabled());
            }
            GridLayoutParams params = generateDefaultLayoutParams();
            addView(iconView, params);
        }
    }

    @Override
    protected void ensureNaviIconView() {
        // Left empty, so no navigation icon view is created by this class.
        return;
    }

    @Override
    protected void updateTitleLayout() {

        if (!isSupportedVersion(context)) return;

        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("vlistitem_6.1.0.2", "updateTitlePosition " + titleView.getText() + ",mSubtitleView=" + subtitleView);
        }
        if (titleView == null || subtitleView == null) {
            // 如果titleview或者subtitle为空，标题与副标题之间不需要间距
            if (titleView != null) {
                titleView.setIncludeFontPadding(true);
                titleView.setPadding(0, 0, 0, 0);
            }
            return;
        }
        // The gap is used only when both texts are visible: font padding is turned off and
        // titleSubtitleFontPadding becomes the bottom padding. Otherwise the defaults come back,
        // so a lone title is not shifted.
        boolean allShow = titleView.getVisibility() == View.VISIBLE && subtitleView.getVisibility() == View.VISIBLE;
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("vlistitem_6.1.0.2", "updateTitlePosition " + titleView.getText() + " allShow");
        }
        if (allShow) {
            titleView.setIncludeFontPadding(false);
            titleView.setPadding(0, 0, 0, titleSubtitleFontPadding);
        } else {
            // 未同时显示时，恢复默认设置
            titleView.setIncludeFontPadding(true);
            titleView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void resetItemBackground() {
        if (!isSupportedVersion(context)) return;
        // Passes -1 for both colour ids and keeps the current selectable flag as the effect
        // switch.
        setItemBackgroundColors(-1, -1);
    }

    @Override
    public void setItemBackgroundColors(int backgroundColor, int backgroundStrokeColor) {
        if (!isSupportedVersion(context)) return;
        applyItemBackground(backgroundColor, backgroundStrokeColor, selectable);
    }

    @Override
    public void applyItemBackground(int backgroundColor, int selectedStroke, boolean hasEffect) {
        if (!isSupportedVersion(context)) return;

        // The ids are kept unresolved so onConfigurationChanged can resolve them again for a new
        // UI mode.
        backgroundColorResId = backgroundColor;
        strokeColorResId = selectedStroke;
        int backgroundColor2 = ResUtils.getColorRes(context, backgroundColor);
        int backgroundStrokeColor2 = ResUtils.getColorRes(context, strokeColorResId);

        ClickSelectorDrawable background = selectorDrawable;
        // The first call makes the view clickable and builds the drawable with the card style and
        // effect flag; later calls only update the corner type, and setTouchEnabled below carries
        // the new effect flag.
        if (background == null) {
            setClickable(true);
            background = new ClickSelectorDrawable(context, cardStyle, hasEffect);
            selectorDrawable = background;
        } else {
            background.setCornerType(cardStyle);
        }
        // Custom colours apply only without the theme divider and when at least one resolved
        // colour is non-zero; the press colour comes from backgroundColor and the fill colour from
        // the stroke colour.
        if (!useThemeDivider && (backgroundColor2 != 0 || backgroundStrokeColor2 != 0)) {
            background.setPressColor(ColorStateList.valueOf(backgroundColor2));
            background.setFillColor(ColorStateList.valueOf(backgroundStrokeColor2));
        }
        background.setTouchEnabled(hasEffect);
        setBackground(background);
    }

    @Override
    public void showDefaultItemSelector() {
        if (!isSupportedVersion(context)) return;
        if (selectable) {
            // -1 asks showItemSelector for the default press colour.
            showItemSelector(-1);
        } else {
            // 点击效果被禁用时，设置背景为null
            setBackground(null);
        }
    }

    public void showItemSelector(int color) {

        if (!isSupportedVersion(context)) return;

        if (selectable) {
            setClickable(true);
            // A new drawable takes the given colour unless it is -1; an existing one has its press
            // colour changed only without the theme divider and with a real colour.
            if (selectorDrawable == null) {
                if (color == -1) {
                    selectorDrawable = new ClickSelectorDrawable(context);
                } else {
                    selectorDrawable = new ClickSelectorDrawable(context, color);
                }
            } else {
                if (!useThemeDivider && color != -1) {
                    selectorDrawable.setPressColor(ColorStateList.valueOf(color));
                }
            }
            // The fill colour is reset from resource id -1 on every call, whatever colour was
            // passed.
            selectorDrawable.setFillColor(ColorStateList.valueOf(ResUtils.getColorRes(context, -1)));
            setBackground(selectorDrawable);
        } else {
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug("vlistitem_6.1.0.2", "showListItemSelector, but mIsSelectable is false");
            }
            // 点击效果被禁用时，设置背景为null
            setBackground(null);
        }
    }


    @Override
    public void setIcon(Drawable drawable) {

        if (!isSupportedVersion(context)) return;

        ensureIconView();
        // A null drawable hides the icon; ensureIconView first guarantees the view exists.
        ViewUtils.setVisibilityIfChanged(iconView, drawable == null ? View.GONE : View.VISIBLE);
        ViewUtils.setImageDrawableSafe(iconView, drawable);
    }

    @Override
    public void setIconSize(int iconSize) {

        if (!isSupportedVersion(context)) return;

        ensureIconView();
        // Converts dp to px for a square icon. Example: 24dp at density 3 gives 72 by 72 px.
        int size = DimenUtils.dp2px(context, iconSize);
        ViewUtils.setLayoutSize(iconView, size, size);
        ViewUtils.setImageScaleType(iconView, ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void setCustomIconView(ImageView view) {

        if (!isSupportedVersion(context)) return;

        // ensureIconView guarantees there is an old view to remove. The replacement keeps its own
        // id or takes android.R.id.icon, is forced visible and is appended with default grid
        // params.
        ensureIconView();
        if (iconView != null) {
            removeView(iconView);
            iconView = view;
            iconView.setId(iconView.getId() == View.NO_ID ? android.R.id.icon : iconView.getId());
            iconView.setVisibility(View.VISIBLE);
            GridLayoutParams params = generateDefaultLayoutParams();
            addView(iconView, params);
        }
    }

    @Override
    public void setNaviIcon(Drawable drawable) {
    }

    @Override
    public void setNaviIconSize(int iconSize) {
    }

    @Override
    protected void ensureBadgeView() {
    }

    @Override
    protected void ensureSummaryView() {
        // Empty, so this class never creates a summary view.
        return;
    }

    @Override
    protected void ensureSubtitleView() {
        if (subtitleView == null) {
            subtitleView = new ClickableSpanTextView(context);
            subtitleView.setId(R.id.subtitle);
            subtitleView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setViewEnabledState(subtitleView, false);
            }
            // 12sp with weight 400 for the new style, and 10sp with the 55 weight otherwise.
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ReflectUtils2.isNewStyle() ? 12 : 10);
            int colorResId = R.color.torviria_vlistitem_subtitle_color_rom13_0;
            colorResId = GlobalThemeUtils.resolveResourceId(context, colorResId, useThemeDivider, "minelin_preference_summary_ex_text_color", "color", "vivo");
            subtitleTextColorResId = colorResId;
            subtitleView.setTextColor(ResUtils.getColorRes(context, colorResId));

            TextSizeUtils.setLineSpacingIfNeeded(context, subtitleView, 4.5f);

            if (ReflectUtils2.isNewStyle()) {
                FontWeightUtils.applyTextWeight(subtitleView, 400);
            } else {
                FontWeightUtils.setTextWeight55(subtitleView);
            }
            subtitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            subtitleView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            GridLayoutParams params = generateDefaultLayoutParams();
            addView(subtitleView, params);
        }
    }


    /**
     * 根据不同的UI类型更新文本大小
     */
    private void updateTextSizeForUiType() {
        // Only mode 2 with an existing title is changed; switching back to another mode does not
        // restore the smaller size.
        if (layoutMode == 2 && titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ReflectUtils2.isNewStyle() ? 16 : 14);
            if (ReflectUtils2.isNewStyle()) {
                FontWeightUtils.applyTextWeight(titleView, 500);
            } else {
                FontWeightUtils.setTextWeight60(titleView);
            }
        }
    }

    /**
     * 设置主标题颜色
     *
     * @param id
     */
    @Override
    public void setTitleColorResId(int id) {

        if (!isSupportedVersion(context)) return;

        super.setTitleColorResId(id);
    }

    /**
     * 设置副标题颜色
     *
     * @param id
     */
    @Override
    public void setSubTitleColorResId(int id) {

        if (!isSupportedVersion(context)) return;

        super.setSubTitleColorResId(id);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(!isSupportedVersion(context)) {
            // Unsupported versions give the whole change to compatDelegate and skip the rest.
            compatDelegate.onConfigurationChanged(newConfig);
            return;
        }

        // The uiModeChanged flag is cleared here. Colours are resolved again from the stored ids
        // unless suppressColorUpdate is set.
        if (uiModeChanged) {
            uiModeChanged = false;
            if (!suppressColorUpdate) {
                if (selectorDrawable != null) {
                    int backgroundColor2 = ResUtils.getColorRes(context, backgroundColorResId);
                    int backgroundStrokeColor2 = ResUtils.getColorRes(context, strokeColorResId);

                    // Same rule as applyItemBackground; failing that, card items on supporting
                    // versions take the shared ListItemColors press and fill colours.
                    if (!useThemeDivider && (backgroundColor2 != 0 || backgroundStrokeColor2 != 0)) {
                        selectorDrawable.setPressColor(ColorStateList.valueOf(backgroundColor2));
                        selectorDrawable.setFillColor(ColorStateList.valueOf(backgroundStrokeColor2));
                    } else if (!useThemeDivider && VListBase.supportsCardStyle(context) && cardStyle != 0) {
                        selectorDrawable.setPressColor(ColorStateList.valueOf(ResUtils.getColorRes(context, com.torviria.widget.listitem.ListItemColors.getPressColorResId())));
                        selectorDrawable.setFillColor(ColorStateList.valueOf(ResUtils.getColorRes(context, com.torviria.widget.listitem.ListItemColors.getFillColorResId())));
                    }
                    // Theme colours are refreshed and the drawable is set again, so the new
                    // colours show.
                    selectorDrawable.refreshThemeColors(context);
                    setBackground(selectorDrawable);
                }

                // The divider paint is recoloured only while the divider is shown.
                if (showBottomDivider) {
                    dividerPaint.setColor(ResUtils.getColorRes(context, dividerColorResId));
                }

            }
        }

        // 不同语言下，行间距已经发生变化，需要对textview进行重新设置
        String newLanguage = newConfig.locale.getLanguage();
        // An empty language is ignored; a different one applies line spacing again to the title,
        // subtitle and summary.
        if (StringUtils2.isNotEmpty(newLanguage)) {
            if (!newLanguage.equals(lastLanguage)) {
                lastLanguage = newLanguage;
                // 对三个textview重新设置行间距
                TextSizeUtils.setLineSpacingIfNeeded(context, titleView, 4.5f);
                TextSizeUtils.setLineSpacingIfNeeded(context, subtitleView, 4.5f);
                TextSizeUtils.setLineSpacingIfNeeded(context, summaryView, 4.5f);
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (!isSupportedVersion(context)) return;
        super.setTitle(title);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        if (!isSupportedVersion(context)) return;
        // A subtitle view is created only for non-empty text; empty text hides an existing view,
        // and updateTitleLayout then recomputes the gap.
        if (!TextUtils.isEmpty(subtitle)) {
            ensureSubtitleView();
        }
        if (subtitleView != null) {
            subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
            subtitleView.setText(subtitle);
            updateTitleLayout();
        }
    }

    /**
     * 设置是否跟随系统圆角
     *
     * @param enable
     */
    @Override
    public void setFollowFillet(boolean enable) {

        if (!isSupportedVersion(context)) return;

        // Only an actual change recomputes the radius.
        if (isSystemIconStyle != enable) {
            isSystemIconStyle = enable;
            updateCardRadius();
        }
    }

    /**
     * 添加自定义控件
     */
    @Override
    public void setWidgetView(int resId, View itemView) {
        // Layout mode 1 ignores every widget setter.
        if (layoutMode == 1) {
            return;
        }

        super.setWidgetView(resId, itemView);
    }

    /**
     * 设置widget类型
     */
    @Override
    public void setWidgetType(int resId) {
        if (layoutMode == 1) {
            return;
        }

        super.setWidgetType(resId);
    }

    /**
     * 按布局资源设置widget
     */
    @Override
    public void setWidgetLayoutId(final int resId, final int onClick) {
        if (layoutMode == 1) {
            return;
        }

        super.setWidgetLayoutId(resId, onClick);
    }

    /**
     * 设置自定义控件
     */
    @Override
    public void setCustomWidgetView(View whatTime) {
        if (layoutMode == 1) {
            return;
        }

        super.setCustomWidgetView(whatTime);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!isSupportedVersion(context)) return;
        // Becoming visible refreshes the radius and dynamic colour, and makes the selector active
        // again for a selected item.
        if (visibility == View.VISIBLE) {
            updateCardRadius();
            applyDynamicColor();
            // 如果视图变为可见且处于选中状态，需要重新激活点击效果
            if (isSelected() && getBackground() != null && selectorDrawable != null && selectable) {
                selectorDrawable.setSelectorActive(isSelected());
            }
        }
    }

    private void updateCardRadius() {
        if (!isSupportedVersion(context)) return;

        if (!isSystemIconStyle) {
            return;
        }
        int newRadius;
        // && binds tighter than ||, so the system fillet radius is used either for old style on
        // ROM 15 or later, or on vos/Funtouch. Otherwise the radius level maps 0 to 4dp, 2 to
        // 17dp, 3 to 24dp and anything else to 12dp. Example: level 2 at density 3 gives 51px.
        if (!ReflectUtils2.isNewStyle() && RomVersionUtils.getMergedRomVersion(context) >= 15.0f || RomVersionUtils.isVosOrFuntouchAbove(context)) {
            newRadius = VThemeIconUtils.getSystemFilletRadius(context, 100, isSystemIconStyle);
        } else {
            switch (VThemeIconUtils.getRadiusLevel()) {
                case 0:
                    newRadius = DimenUtils.dp2px(context, 4);
                    break;
                case 2:
                    newRadius = DimenUtils.dp2px(context, 17);
                    break;
                case 3:
                    newRadius = DimenUtils.dp2px(context, 24);
                    break;
                default:
                    newRadius = DimenUtils.dp2px(context, 12);
                    break;
            }
        }
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("vlistitem_6.1.0.2", "newRadius:" + newRadius + " mCurrentRadius:" + cornerRadius + " mCardStyle:" + cardStyle);
        }
        // The int radius is compared with the float cornerRadius. Corners are restyled only for
        // card styles other than 0, and only while fixedCornerRadius still equals the base radius.
        if (newRadius != cornerRadius) {
            cornerRadius = (float) newRadius;

            if (cardStyle != 0) {
                if (fixedCornerRadius == baseCornerRadius) {
                    // Style 1 sets all four flags, style 2 only the first pair and style 3 only
                    // the second pair. Example: style 2 gives (r, true, true, false, false).
                    setCornerStyle(newRadius, cardStyle == 2 || cardStyle == 1, cardStyle == 2 || cardStyle == 1, cardStyle == 3 || cardStyle == 1, cardStyle == 3 || cardStyle == 1);
                }
            }
        }
    }

    public void setSelectable(boolean selectable) {

        if (!isSupportedVersion(context)) return;

        // Only a real change resets the background, which then uses -1 colour ids and the new
        // flag.
        if (this.selectable != selectable) {
            this.selectable = selectable;
            resetItemBackground();
        }
    }


    @Override
    public void setTitleViewEllipsize(TextUtils.TruncateAt ellipsize) {

        if (!isSupportedVersion(context)) return;

        if (titleView != null) {
            // The title is forced to one line so the ellipsize mode takes effect.
            titleView.setMaxLines(1);
            titleView.setEllipsize(ellipsize);
        }
    }

    public void setNativeId(boolean set) {
        // The flag is stored even before the views exist, so initTitleView picks the right id
        // later; the summary id follows the same flag.
        isSymbolHighlighted = set;
        if (titleView != null) {
            titleView.setId(isSymbolHighlighted ? android.R.id.title : R.id.title);
        }
        if (summaryView != null) {
            summaryView.setId(isSymbolHighlighted ? android.R.id.summary : R.id.summary);
        }

    }
}
