/*
 * Grid entry cell built on VGridEntryContentBaseLayout that creates its icon, title, subtitle,
 * delete icon and function button as child views and styles them by platform level. The
 * four-argument constructor reads VGridEntry XML attributes and passes each through the public
 * setters. Those setters create a child only when it gets non-empty content, and otherwise just
 * hide an existing one. Most methods first check isSupportedVersion(context) and do nothing when
 * it fails. Touch feedback comes from one ClickSelectorDrawable, and the color resource ids given
 * to applySelectorColors are kept so onConfigurationChanged can resolve them again after a UI mode
 * change.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.torviria.widget.button.R.style;
import com.torviria.widget.button.VButton;
import com.torviria.widget.vclickdrawable.ClickSelectorDrawable;

import java.util.Locale;

public class VGridEntryContent extends VGridEntryContentBaseLayout {

    /**
     * Radius read in initChildViews; updateCardRadius compares fixedCornerRadius against it to
     * tell whether a custom fixed radius has replaced the default.
     */
    private float defaultCornerRadius;
    /**
     * Shared background drawable, created on first use by applySelectorColors or showItemSelector
     * and then only updated, so press and fill colors set earlier carry over.
     */
    private ClickSelectorDrawable selectorDrawable;
    /**
     * Color resource ids, not resolved colors, stored by applySelectorColors so
     * onConfigurationChanged can look them up again under the new UI mode.
     */
    private int backgroundColor = 0;
    private int strokeColor = 0;
    /**
     * Bottom padding put under the title only while both title and subtitle are visible; see
     * updateTitleLayout.
     */
    private int titleBottomPadding = 0;

    /**
     * When false, updateSelector and showItemSelector clear the background instead of installing
     * the selector.
     */
    private boolean selectable = true;
    /**
     * Language code last seen, compared in onConfigurationChanged so line spacing is reapplied
     * only when the language really changes.
     */
    private String currentLanguage;

    public VGridEntryContent(Context context) {
        this(context, null);
    }

    public VGridEntryContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VGridEntryContent(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VGridEntryContent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Set after super() returns, so it holds the real padding by the time any setter below
        // calls updateTitleLayout.
        titleBottomPadding = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vlistitem_title_subtitle_font_padding_rom13_5);
        currentLanguage = Locale.getDefault().getLanguage();

        // The order of the checks below matters: selectable must be read before its selector is
        // built, and isSymbolHighlighted must be set before setNativeId re-ids the views.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VGridEntry, defStyleAttr, 0);
        if (a.hasValue(com.torviria.widget.listitem.R.styleable.VGridEntry_icon)) {
            int useIconStyleDrawable = a.getResourceId(com.torviria.widget.listitem.R.styleable.VGridEntry_icon, 0);
            setIcon(ResUtils.getDrawableRes(this.context, useIconStyleDrawable));
        }
        if (a.hasValue(com.torviria.widget.listitem.R.styleable.VGridEntry_icon_size)) {
            // A default of -1 plus the check below means a missing or non-positive size keeps the
            // current icon layout size; the value is taken in dp by setIconSize.
            int iconSize = a.getInt(com.torviria.widget.listitem.R.styleable.VGridEntry_icon_size, -1);
            if (iconSize > 0) {
                setIconSize(iconSize);
            }
        }
        if (a.hasValue(com.torviria.widget.listitem.R.styleable.VGridEntry_title)) {
            setTitle(a.getText(com.torviria.widget.listitem.R.styleable.VGridEntry_title));
        }
        if (a.hasValue(com.torviria.widget.listitem.R.styleable.VGridEntry_subtitle)) {
            setSubtitle(a.getText(com.torviria.widget.listitem.R.styleable.VGridEntry_subtitle));
        }
        if (a.hasValue(com.torviria.widget.listitem.R.styleable.VGridEntry_showItemSelector)) {
            // Reading false here also stops later showItemSelector calls from installing a
            // background.
            selectable = a.getBoolean(com.torviria.widget.listitem.R.styleable.VGridEntry_showItemSelector, false);
            if (selectable) {
                updateSelector();
            }
        }
        if (a.hasValue(com.torviria.widget.listitem.R.styleable.VGridEntry_showItemSelectorColor)) {
            // -1 is the sentinel showItemSelector treats as use the drawable's default colors.
            showItemSelector(a.getColor(com.torviria.widget.listitem.R.styleable.VGridEntry_showItemSelectorColor, -1));
        }
        if (a.hasValue(com.torviria.widget.listitem.R.styleable.VGridEntry_vlistitem_card_style)) {
            int cardStyle = a.getInt(com.torviria.widget.listitem.R.styleable.VGridEntry_vlistitem_card_style, 0);
            // A card style of 0 means no card, so the divider and corner changes are skipped; any
            // other value turns off the bottom divider before applying the style.
            if (cardStyle != 0) {
                showBottomDivider = false;
                setCardStyle(cardStyle);
            }
        }
        if (a.hasValue(com.torviria.widget.listitem.R.styleable.VGridEntry_isNativeId)) {
            // Views that already exist are switched to framework ids by setNativeId; views created
            // later read the same flag in addTitleView.
            this.isSymbolHighlighted = a.getBoolean(com.torviria.widget.listitem.R.styleable.VGridEntry_isNativeId, false);
            if (this.isSymbolHighlighted) {
                setNativeId(true);
            }
        }
        if (a.hasValue(com.torviria.widget.listitem.R.styleable.VGridEntry_showDelete)) {
            boolean showDelete = a.getBoolean(com.torviria.widget.listitem.R.styleable.VGridEntry_showDelete, false);
            setDeleteViewVisible(showDelete);
        }
        if (a.hasValue(com.torviria.widget.listitem.R.styleable.VGridEntry_function_title)) {
            CharSequence functionTitle = a.getText(com.torviria.widget.listitem.R.styleable.VGridEntry_function_title);
            setFunctionButtonTitle(functionTitle);
        }
        // Releases the TypedArray; no attribute may be read from it after this.
        a.recycle();
    }

    @Override
    protected void initChildViews() {
        if (!isSupportedVersion(context)) {
            return;
        }
        // The same dimension is stored in three radius fields, so fixedCornerRadius ==
        // defaultCornerRadius holds until something else changes the fixed radius.
        float originCr = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vlistitem_card_style_corner);
        cornerRadius = originCr;
        defaultCornerRadius = originCr;
        fixedCornerRadius = originCr;
        // Only the title is built up front; icon, subtitle, delete and function views are created
        // on demand by their setters.
        addTitleView();
    }

    private void addDeleteView() {
        if (!isSupportedVersion(context)) {
            return;
        }
        // Created once and added hidden, so setDeleteViewVisible decides visibility; a disabled
        // parent passes its state on so the new child does not look enabled.
        if (deleteView == null) {
            deleteView = new ImageView(context);
            deleteView.setId(R.id.delete);
            deleteView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setViewEnabledState(deleteView, false);
            }
            deleteView.setImageDrawable(ResUtils.getDrawableRes(context, R.drawable.torviria_vlistitem_icon_delete));
            // Square of deleteIconSize pixels on both sides.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(deleteIconSize, deleteIconSize);
            addView(deleteView, layoutParams);
        }
    }

    private void addFunctionButton() {
        if (!isSupportedVersion(context)) {
            return;
        }
        if (functionButton == null) {
            // Built with the VButton_S style and added hidden; setFunctionButtonTitle shows it
            // only for a non-empty title.
            functionButton = new VButton(context, null, 0, style.VButton_S);
            functionButton.setId(R.id.function);
            functionButton.setVisibility(View.GONE);
            if (!isEnabled()) {
                setViewEnabledState(functionButton, false);
            }
            ContentLayoutParams layoutparams = generateDefaultLayoutParams();
            addView(functionButton, layoutparams);
        }
    }

    private void addTitleView() {
        if (this.titleView == null) {
            this.titleView = new ClickableSpanTextView(context);
            // Uses android.R.id.title when native ids are on, from the field or the context flag,
            // so code that looks up the framework id can find the view; otherwise the library's
            // own id.
            if (isSymbolHighlighted || readNativeIdFlag(context)) {
                this.titleView.setId(android.R.id.title);
            } else {
                this.titleView.setId(R.id.title);
            }
            this.titleView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setViewEnabledState(this.titleView, false);
            }
            // Text size and weight depend on ReflectUtils2.isQorNewer(): 14sp with weight 500 when
            // true, 12sp with setTextWeight60 when false.
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP ,ReflectUtils2.isQorNewer() ? 14 : 12);
            // Pad or useFLayoutMeasure layouts use the rom14_0 title color; everything else uses
            // rom13_0. GlobalThemeUtils may then swap in a themed resource depending on
            // useThemeDivider.
            int textColor = VListBase.isPad || VListBase.useFLayoutMeasure ? R.color.torviria_vlistitem_content_title_color_rom14_0 : R.color.torviria_vlistitem_content_title_color_rom13_0;
            titleColorResId = GlobalThemeUtils.resolveResourceId(context, textColor, useThemeDivider, "minelin_text_color_primary_light", "color", "vivo");
            this.titleView.setTextColor(ResUtils.getColorRes(context, titleColorResId));
            TextSizeUtils.setLineSpacingIfNeeded(context, this.titleView, 4.5f);
            if (ReflectUtils2.isQorNewer()) {
                FontWeightUtils.applyTextWeight(this.titleView, 500);
            } else {
                FontWeightUtils.setTextWeight60(this.titleView);
            }
            this.titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            // START gravity together with locale text direction makes right-to-left languages
            // align to the right edge.
            this.titleView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            ContentLayoutParams layoutparams = generateDefaultLayoutParams();
            addView(this.titleView, layoutparams);
        }
    }

    @Override
    protected void ensureSubtitleView() {
        if (this.subtitleView == null) {
            this.subtitleView = new ClickableSpanTextView(context);
            this.subtitleView.setId(R.id.subtitle);
            this.subtitleView.setVisibility(GONE);
            if (!isEnabled()) {
                setViewEnabledState(this.subtitleView, false);
            }
            // Same platform split as the title but smaller: 12sp with weight 400 when true, 10sp
            // with setTextWeight55 when false.
            this.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP ,ReflectUtils2.isQorNewer() ? 12 : 10);
            subtitleColorResId = GlobalThemeUtils.resolveResourceId(context, R.color.torviria_vlistitem_subtitle_color_rom13_0, useThemeDivider, "minelin_preference_summary_ex_text_color", "color", "vivo");
            this.subtitleView.setTextColor(ResUtils.getColorRes(context, subtitleColorResId));
            TextSizeUtils.setLineSpacingIfNeeded(context, this.subtitleView, 4.5f);
            if (ReflectUtils2.isQorNewer()) {
                FontWeightUtils.applyTextWeight(this.subtitleView, 400);
            } else {
                FontWeightUtils.setTextWeight55(this.subtitleView);
            }
            this.subtitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            this.subtitleView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            ContentLayoutParams layoutparams = generateDefaultLayoutParams();
            addView(this.subtitleView, layoutparams);
        }
    }

    @Override
    protected void updateTitleLayout() {
        if (!isSupportedVersion(context)) {
            return;
        }
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("vlistitem_6.1.0.2", "updateTitlePosition " + titleView.getText() + ",mSubtitleView=" + subtitleView);
        }
        // With no subtitle view the title goes back to normal font padding and zero padding, so no
        // spacing is left over from an earlier two-line state.
        if (titleView == null || subtitleView == null) {
            if (titleView != null) {
                titleView.setIncludeFontPadding(true);
                titleView.setPadding(0, 0, 0, 0);
            }
            return;
        }
        boolean allLineShow = titleView.getVisibility() == View.VISIBLE && subtitleView.getVisibility() == View.VISIBLE;
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("vlistitem_6.1.0.2", "updateTitlePosition " + titleView.getText() + " allShow");
        }
        // When both lines show, dropping the title's font padding and adding titleBottomPadding
        // below it sets the gap between the two lines. When only one shows, the defaults come back
        // so the single line centers normally.
        if (allLineShow) {
            titleView.setIncludeFontPadding(false);
            titleView.setPadding(0, 0, 0, titleBottomPadding);
        } else {
            titleView.setIncludeFontPadding(true);
            titleView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Left empty, so this layout never creates a navigation icon view.
     */
    @Override
    protected void ensureNaviIconView() {

    }

    @Override
    public ImageView getArrowView() {
        return super.getArrowView();
    }

    @Override
    protected void ensureIconView() {
        if (!isSupportedVersion(context)) {
            return;
        }
        if (iconView == null) {
            iconView = new ImageView(context);
            iconView.setId(android.R.id.icon);
            iconView.setVisibility(GONE);
            if (!isEnabled()) {
                setViewEnabledState(iconView, isEnabled());
            }
            ContentLayoutParams layoutparams = generateDefaultLayoutParams();
            addView(iconView, layoutparams);
        }
    }

    @Override
    protected void ensureBadgeView() {
        // 不做任何操作
    }

    @Override
    protected void ensureSummaryView() {
        // 不做任何操作
    }

    @Override
    public TextView getSubtitleView() {
        return super.getSubtitleView();
    }

    @Override
    public TextView getSummaryView() {
        return super.getSummaryView();
    }

    @Override
    public View getSwitchView() {
        return switchView;
    }

    @Override
    public View getCustomWidget() {
        return super.getCustomWidget();
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    /**
     * 0.5*有效宽度-末端边距
     */
    public float getWidgetMaxWidth() {
        return (getMeasuredWidth() - middleMargin) * 0.5f - marginEnd;
    }

    @Override
    public void resetSelector() {
        if (!isSupportedVersion(context)) {
            return;
        }
        // -1 for both ids, passed through updateSelectorColors with the current selectable flag.
        updateSelectorColors(-1, -1);
    }

    @Override
    public void updateSelector() {
        if (!isSupportedVersion(context)) {
            return;
        }
        // Rebuilds the selector with default colors when selectable; otherwise removes any
        // background so no press feedback shows.
        if (selectable) {
            showItemSelector(-1);
        } else {
            setBackground(null);
        }
    }

    @Override
    public void setWidgetLayoutId(int type, int layoutRes) {

    }

    @Override
    public void setWidgetType(int type) {

    }

    @Override
    public void setCustomWidgetView(View view) {

    }

    /**
     * 图标圆角模式
     */
    @Override
    public void setFollowFillet(boolean followFillet) {
        if (!isSupportedVersion(context)) {
            return;
        }
        // Acts only on a real change, so repeated calls with the same value do not trigger a
        // radius recompute.
        if (isSystemIconStyle != followFillet) {
            isSystemIconStyle = followFillet;
            updateCardRadius();
        }
    }

    /**
     * 图标大小，单位dp
     *
     * @param dp 图标大小
     */
    @Override
    public void setIconSize(int dp) {
        if (!isSupportedVersion(context)) {
            return;
        }
        ensureIconView();
        // dp is converted to pixels and used for both width and height; FIT_CENTER keeps the
        // drawable's aspect ratio inside that square.
        int pixel = DimenUtils.dp2Px(context, dp);
        ViewUtils.setLayoutSize(iconView, pixel, pixel);
        ViewUtils.setImageScaleType(iconView, ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void setIcon(Drawable icon) {
        if (!isSupportedVersion(context)) {
            return;
        }
        ensureIconView();
        // A null drawable hides the icon view instead of leaving an empty slot that still takes
        // space.
        ViewUtils.setVisibilityIfChanged(iconView, icon == null ? View.GONE : View.VISIBLE);
        ViewUtils.setImageDrawableSafe(iconView, icon);
    }

    @Override
    public void setSubTitleColorResId(int colorId) {
        if (!isSupportedVersion(context)) {
            return;
        }
        super.setSubTitleColorResId(colorId);
    }

    @Override
    public void setSubtitle(CharSequence subTitle) {
        if (!isSupportedVersion(context)) {
            return;
        }
        // The subtitle view is created only for non-empty text; empty or null text on a view that
        // was never created does nothing.
        if (!TextUtils.isEmpty(subTitle)) {
            ensureSubtitleView();
        }
        if (subtitleView != null) {
            subtitleView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
            subtitleView.setText(subTitle);
            // Title padding depends on whether the subtitle is visible, so it is recomputed after
            // every subtitle change.
            updateTitleLayout();
        }
    }

    @Override
    public void setNaviIcon(Drawable icon) {
        // 不做任何操作
    }

    @Override
    public void setNaviIconSize(int dp) {
        // 不做任何操作
    }

    @Override
    public void setWidgetView(int type, View view) {

    }

    public void setSelectable(boolean selectable) {
        if (!isSupportedVersion(context)) {
            return;
        }
        // Acts only on a change; resetSelector rebuilds the background with default color ids and
        // the new flag as touch state.
        if (this.selectable != selectable) {
            this.selectable = selectable;
            resetSelector();
        }
    }

    public void setSymbolIconSize(int dp) {
        // Offset -1 is passed along to ViewUtils.setLayoutSizeDp as the default.
        applySymbolIconSize(dp, -1);
    }

    public void applySymbolIconSize(int sizeRes, int offset) {
        if (!isSupportedVersion(context)) {
            return;
        }
        ensureIconView();
        // sizeRes is treated as a dp count and converted with dp2Px, not looked up as a resource.
        int pixel = DimenUtils.dp2Px(context, sizeRes);
        ViewUtils.setLayoutSizeDp(iconView, pixel, pixel, offset);
        ViewUtils.setImageScaleType(iconView, ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Not gated by isSupportedVersion, so the ids switch on every platform. Title and summary flip
     * together between framework ids (android.R.id.title and android.R.id.summary) and the
     * library's own ids.
     */
    public void setNativeId(boolean isSymbolHighlighted) {
        this.isSymbolHighlighted = isSymbolHighlighted;
        if (titleView != null) {
            titleView.setId(isSymbolHighlighted ? android.R.id.title : R.id.title);
        }
        if (summaryView != null) {
            summaryView.setId(isSymbolHighlighted ? android.R.id.summary : R.id.summary);
        }
    }

    public void setDeleteViewVisible(boolean visible) {
        if (!isSupportedVersion(context)) {
            return;
        }
        // Hiding never creates the view; showing creates it on first use.
        if (visible) {
            addDeleteView();
        }
        if (deleteView != null) {
            deleteView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public ImageView getDeleteView() {
        return deleteView;
    }

    public void setFunctionButtonTitle(CharSequence function_title) {
        if (!isSupportedVersion(context)) {
            return;
        }
        // The button is created only for a non-empty title; an empty title just hides an existing
        // button.
        if (!TextUtils.isEmpty(function_title)) {
            addFunctionButton();
        }
        if (functionButton != null) {
            functionButton.setVisibility(TextUtils.isEmpty(function_title) ? View.GONE : View.VISIBLE);
            functionButton.setText(function_title);
        }
    }

    public VButton getFunctionButton() {
        return functionButton;
    }

    private void applyAutoTextSize(TextView textView) {
        // Current text size in pixels converted to dp is the upper bound; the lower bound is 1
        // less, stepping by 1. For example, 42px at density 3 gives 14, so sizes range over 13 to
        // 14. Sizes of 1 or less are left unchanged.
        float maxValue = DimenUtils.px2Dp(context, textView.getTextSize());
        if (maxValue <= 1) {
            return;
        }
        float minValue = maxValue - 1;
        TextSizeUtils.adjustTextSize(textView, minValue, maxValue, 1, false);
    }

    private void setAutoTextChange(TextView textView) {
        if (textView != null) {
            // Posted so the adjustment runs after the view is attached and laid out, when its
            // width is known.
            textView.post(() -> applyAutoTextSize(textView));
        }
    }

    @Override
    public void updateSelectorColors(int backgroundColor, int strokeColor) {
        if (!isSupportedVersion(context)) {
            return;
        }
        applySelectorColors(backgroundColor, strokeColor, this.selectable);
    }

    @Override
    public void applySelectorColors(int bgSelectorColor, int strokeColor, boolean selectable) {
        if (!isSupportedVersion(context)) {
            return;
        }
        // The raw resource ids are kept before resolving so a later UI mode change can resolve
        // them again in onConfigurationChanged.
        this.backgroundColor = bgSelectorColor;
        this.strokeColor = strokeColor;
        int bgColor = ResUtils.getColorRes(context, bgSelectorColor);
        int strokeColorValue = ResUtils.getColorRes(context, this.strokeColor);

        // On first use the drawable is built with the current cardStyle and the view is made
        // clickable; after that only the corner type is updated, so colors set earlier remain.
        if (selectorDrawable == null) {
            setClickable(true);
            selectorDrawable = new ClickSelectorDrawable(context, cardStyle, selectable);
        } else {
            selectorDrawable.setCornerType(cardStyle);
        }
        // Custom colors are applied only without theme divider colors and only when at least one
        // resolved color is nonzero; otherwise the drawable keeps its own colors.
        if (!useThemeDivider && (bgColor != 0 || strokeColorValue != 0)) {
            selectorDrawable.setPressColor(ColorStateList.valueOf(bgColor));
            selectorDrawable.setFillColor(ColorStateList.valueOf(strokeColorValue));
        }
        // Touch feedback follows the selectable argument, not the field, so callers can override
        // it for this call.
        selectorDrawable.setTouchEnabled(selectable);
        setBackground(selectorDrawable);
    }

    public void showItemSelector(int bgColor) {
        if (!isSupportedVersion(context)) {
            return;
        }
        if (selectable) {
            setClickable(true);
            if (selectorDrawable == null) {
                // -1 selects the drawable's default press color; any other value becomes the
                // initial press color.
                if (bgColor == -1) {
                    selectorDrawable = new ClickSelectorDrawable(context);
                } else {
                    selectorDrawable = new ClickSelectorDrawable(context, bgColor);
                }
            } else {
                // On an existing drawable the press color changes only for a real color and only
                // when theme divider colors are off.
                if (!useThemeDivider && bgColor != -1) {
                    selectorDrawable.setPressColor(ColorStateList.valueOf(bgColor));
                }
            }
            // The fill color is resolved from -1 on every call, so fill is reset each time the
            // selector is shown.
            int strokeColorValue = ResUtils.getColorRes(context, -1);
            selectorDrawable.setFillColor(ColorStateList.valueOf(strokeColorValue));
            setBackground(selectorDrawable);
        } else {
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug("vlistitem_6.1.0.2", "showListItemSelector, but mIsSelectable is false");
            }
            setBackground(null);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!isSupportedVersion(context)) {
            return;
        }
        // On becoming visible the card radius and dynamic colors are refreshed, since system
        // fillet or theme settings may have changed while the view was hidden.
        if (visibility == View.VISIBLE) {
            updateCardRadius();
            applyDynamicColor();
            // A selected item gets its active state again so the highlight shows after returning
            // to visibility.
            if (isSelected() && getBackground() != null && selectorDrawable != null && selectable) {
                selectorDrawable.setSelectorActive(isSelected());
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isSupportedVersion(context)) {
            // On unsupported versions all configuration handling goes to compatDelegate, and
            // nothing below runs.
            compatDelegate.onConfigurationChanged(newConfig);
            return;
        }
        // uiModeChanged is cleared here, so each mode change re-tints at most once.
        if (this.uiModeChanged) {
            uiModeChanged = false;
            if (!this.suppressColorUpdate) {
                if (selectorDrawable != null) {
                    int bgColor = ResUtils.getColorRes(context, backgroundColor);
                    int strokeColorValue = ResUtils.getColorRes(context, strokeColor);
                    // The same test as applySelectorColors. If no stored custom colors resolve to
                    // nonzero, a card-style item falls back to the ListItemCardColors press and
                    // fill colors.
                    if (!useThemeDivider && (bgColor != 0 || strokeColorValue != 0)) {
                        selectorDrawable.setPressColor(ColorStateList.valueOf(bgColor));
                        selectorDrawable.setFillColor(ColorStateList.valueOf(strokeColorValue));
                    } else if (!useThemeDivider && VListBase.supportsCardStyle(context) && cardStyle != 0) {
                        selectorDrawable.setPressColor(ColorStateList.valueOf(ResUtils.getColorRes(context, ListItemCardColors.getPressColorResId())));
                        selectorDrawable.setFillColor(ColorStateList.valueOf(ResUtils.getColorRes(context, ListItemCardColors.getFillColorResId())));
                    }
                    selectorDrawable.refreshThemeColors(context);
                    // Set again so the view picks up the recolored drawable.
                    setBackground(selectorDrawable);
                }
                if (showBottomDivider) {
                    dividerPaint.setColor(ResUtils.getColorRes(context, dividerColorResId));
                }
            }
        }
        String currentLanguageTemp = newConfig.locale.getLanguage();
        // Only a non-empty language code that differs from the stored one triggers a line-spacing
        // update for the title, subtitle and summary.
        if (StringUtils2.isNotEmpty(currentLanguageTemp) && !currentLanguageTemp.equals(currentLanguage)) {
            currentLanguage = currentLanguageTemp;
            TextSizeUtils.setLineSpacingIfNeeded(context, titleView, 4.5f);
            TextSizeUtils.setLineSpacingIfNeeded(context, subtitleView, 4.5f);
            TextSizeUtils.setLineSpacingIfNeeded(context, summaryView, 4.5f);
        }
    }

    /**
     * 按系统图标圆角更新卡片圆角
     */
    private void updateCardRadius() {
        if (!isSupportedVersion(context)) {
            return;
        }
        if (isSystemIconStyle) {
            int newRadius;
            // With && binding tighter than ||, the radius comes from
            // VThemeIconUtils.getSystemFilletRadius when isQorNewer is false and the merged ROM
            // version is at least 15, or when the second RomVersionUtils check passes. Otherwise a
            // fixed dp value is chosen by fillet level.
            if (!ReflectUtils2.isQorNewer() && RomVersionUtils.getMergedRomVersion(context) >= 15.0f || RomVersionUtils.isVosOrFuntouchAbove(context)) {
                newRadius = VThemeIconUtils.getSystemFilletRadius(context, 100, isSystemIconStyle);
            } else {
                // Level 0 gives 4dp, 2 gives 17dp, 3 gives 24dp, and any other level, including 1,
                // gives 12dp.
                switch (VThemeIconUtils.getSystemFilletLevel()) {
                    case 0:
                        newRadius = DimenUtils.dp2Px(context, 4);
                        break;
                    case 2:
                        newRadius = DimenUtils.dp2Px(context, 17);
                        break;
                    case 3:
                        newRadius = DimenUtils.dp2Px(context, 24);
                        break;
                    default:
                        newRadius = DimenUtils.dp2Px(context, 12);
                        break;
                }
            }
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug("vlistitem_6.1.0.2", "newRadius:" + newRadius + " mCurrentRadius:" + cornerRadius + " mCardStyle:" + cardStyle);
            }
            if (newRadius != cornerRadius) {
                cornerRadius = newRadius;
                // Corners are restyled only for a card item whose fixed radius is still the
                // default. cardStyle 1 sets all four flags, 2 sets the first two and 3 sets the
                // last two.
                if (cardStyle != 0 && fixedCornerRadius == defaultCornerRadius) {
                    setCornerStyle(newRadius, cardStyle == 2 || cardStyle == 1, cardStyle == 2 || cardStyle == 1, cardStyle == 3 || cardStyle == 1, cardStyle == 3 || cardStyle == 1);
                }
            }
        }
    }

    /**
     * 设置自定义图标View
     *
     * @param icon 自定义图标View
     */
    @Override
    public void setCustomIconView(ImageView icon) {
        if (!isSupportedVersion(context)) {
            return;
        }
        // Ensures there is a view to swap out, so the custom view takes its place in the child
        // list.
        ensureIconView();
        if (this.iconView != null) {
            removeView(iconView);
            this.iconView = icon;
            // Keeps the caller's id when it has one; otherwise it uses android.R.id.icon so
            // lookups by the framework id still work.
            this.iconView.setId(this.iconView.getId() == View.NO_ID ? android.R.id.icon : this.iconView.getId());
            // The custom icon is always shown, whatever visibility the old icon view had.
            this.iconView.setVisibility(View.VISIBLE);
            ContentLayoutParams layoutparams = generateDefaultLayoutParams();
            addView(this.iconView, layoutparams);
        }
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        if (!isSupportedVersion(context)) {
            return;
        }
        super.setTitle(charSequence);
    }

    @Override
    public void setTitleColorResId(int colorId) {
        if (!isSupportedVersion(context)) {
            return;
        }
        super.setTitleColorResId(colorId);
    }

    /**
     * 添加标题的Ellipsize属性
     */
    @Override
    public void setTitleViewEllipsize(TextUtils.TruncateAt where) {
        if (!isSupportedVersion(context)) {
            return;
        }
        if (titleView != null) {
            // Ellipsizing applies to a single line here, so the title is capped at one line.
            titleView.setMaxLines(1);
            titleView.setEllipsize(where);
        }
    }
}
