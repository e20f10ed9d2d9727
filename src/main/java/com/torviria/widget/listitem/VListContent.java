/*
 * A single list row that places start-side text (title, optional badge, subtitle, descriptive
 * title) against end-side content (summary, arrow, switch or custom widget), with optional icon
 * and navi icon at the start. Every overridden method first checks isSupportedVersion and, when it
 * fails, forwards to compatDelegate, which only the four-argument constructor creates. onMeasure
 * measures the children, gets the free text width from calcAvailableWidth, caps each text view's
 * width in limitTextWidths, then sets vertical padding and minimum height in adjustItemHeight.
 * onLayout then places edge-anchored children before the text, because title, subtitle, summary
 * and badge positions are computed from bounds already assigned to the icons, arrow, switch and
 * custom widget. Child views are created lazily, each added once. Selector colour resource ids are
 * kept so a UI-mode change can resolve them again.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.ObjectUtils;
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
import feature.FontSymbolHelper.FontSymbolParams;

import java.util.Locale;

public class VListContent extends VListBase {

    /** 默认圆角半径, 单位px */
    private float defaultCornerRadius;
    /**
     * When true, onMeasure forces the measured height to fixedItemHeight, and adjustItemHeight
     * stops choosing the shorter singleLineMinHeight for icon-less rows with widget type 1 or 2.
     */
    private boolean disableHeightAdjust = false;
    /**
     * Exact pixel height applied by onMeasure while disableHeightAdjust is set; if the view
     * already measures this tall, no exact spec is built and the suggested minimum height is used
     * instead.
     */
    private int fixedItemHeight = 0;
    /**
     * When true, adjustItemHeight still computes padding for its height sums but does not write it
     * into the view's top and bottom padding.
     */
    private boolean paddingAdjustDisabled = false;
    /**
     * When true, adjustItemHeight computes the content height but never calls setMinimumHeight, so
     * the row keeps whatever minimum height it already had.
     */
    private boolean minHeightDisabled = false;
    /**
     * Selector colour resource ids, stored unresolved by applySelectorColors so
     * onConfigurationChanged can resolve them again against the new configuration.
     */
    private int selectorColor = 0;
    private int selectorColorEnd = 0;
    /**
     * Bottom padding given to the title by updateTitleLayout while both title and subtitle are
     * visible, in place of font padding.
     */
    private int titleSubtitlePadding = 0;
    /**
     * Background selector, created on the first applySelectorColors or showListItemSelector call
     * and reused afterwards so colour updates go to the same drawable.
     */
    private ClickSelectorDrawable selectorDrawable;
    /**
     * Gates the selector: while false, showDefaultSelector and showListItemSelector clear the
     * background, and the value is also passed as autoTint by setSelectorColor.
     */
    private boolean selectable = true;
    /**
     * Read once in the constructor; switches text sizes, the width-splitting rules in
     * limitTextWidths and calcAvailableWidth, and whether setDescriptiveTitle does anything.
     */
    private boolean descriptiveEnabled = false;
    /**
     * Pixel dimensions loaded in the constructor, each picked from a pad or phone resource;
     * adjustItemHeight uses them as the vertical padding and minimum-height candidates.
     */
    private int multiLinePadding, singleLinePadding, singleLineMinHeight, singleLineWithIconMinHeight, multiLineMinHeight, descriptiveTitlePaddingTop;
    /**
     * Language of the last seen configuration; onConfigurationChanged re-runs text line spacing
     * only when the new language differs.
     */
    private String currentLanguage;

    /**
     * Extra downward offset passed to layoutChild for the arrow only; every other child is centred
     * with an offset of zero.
     */
    private int arrowPaddingTop;

    public VListContent(Context context) {
        // Passing null attrs means no styled attributes are read, so only defaults apply.
        this(context, null);
    }

    /**
     * 向列表项添加右侧箭头图标容器与资源。
     */
    private void addArrowView() {
        // Creates the arrow once, hidden; visibility is changed elsewhere and onLayout places it
        // only once it becomes visible.
        if (!isSupportedVersion(context)) {
            compatDelegate.addArrowView();
            return;
        }
        if (arrowView == null) {
            arrowView = new ImageView(context);
            arrowView.setId(R.id.arrow);
            arrowView.setVisibility(View.GONE);

            if (!isEnabled()) {
                setViewEnabledState(arrowView, false);
            }
            int backgroundDrawableId;
            // The drawable resource is chosen by ROM family first, then by whether FLayout
            // measuring is in use; the chosen id is also what the fallback branch resolves.
            if (RomVersionUtils.isVosOrFuntouchAbove(context)) {
                backgroundDrawableId = R.drawable.torviria_vlistitem_content_icon_arrow_right_normal_vos7_0;
            } else {
                if (useFLayoutMeasure) {
                    backgroundDrawableId = R.drawable.torviria_vlistitem_content_icon_arrow_right_normal_rom14_0;
                } else {
                    backgroundDrawableId = R.drawable.torviria_vlistitem_icon_arrow_normal_rom13_0;
                }
            }

            // The font-symbol path is used only when the row does not follow system colour and
            // FLayout measuring is on; otherwise the plain drawable resource is shown.
            if (!followSystemColor && useFLayoutMeasure) {
                arrowResId = backgroundDrawableId;
                // ── FLayout 路径：从资源加载 XML 箭头后，升级为字体符号矢量图 ─────
                Drawable defaultArrow = ResUtils.getDrawableRes(context, backgroundDrawableId);
                // Below ROM 16 the XML fallback arrow is tinted with the rom13 arrow colour before
                // being wrapped, so the fallback drawable matches the older colour scheme.
                if (!RomVersionUtils.isRomAtLeast16(context)) {
                    arrowColorResId = R.color.torviria_vlistitem_arrow_color_rom13_0;
                    defaultArrow = ViewUtils.applyTint(defaultArrow,
                            ColorStateList.valueOf(ResUtils.getColorRes(context, arrowColorResId)),
                            PorterDuff.Mode.SRC_IN);
                }
                // Wraps the XML arrow as the default drawable of a font-symbol drawable with fixed
                // size and auto-mirroring; fastDraw and autoRefreshEnabled must already be set,
                // which is why the constructor reads those attributes before calling this method.
                defaultArrow = (Drawable) FontSymbolHelper.getInstance().createFontSymbolDrawableWithOptions(context,
                        new FontSymbolParams()
                                .setSymbolCode(1074472)
                                .setSymbolType(SymbolType.VLISTITEM_ARROW)
                                .setColorType(ColorType.ICON_G6)
                                .setFixedDrawableSize(true)
                                .setAutoMirror(true)
                                .setDefaultDrawable(defaultArrow),
                        fastDraw, autoRefreshEnabled);
                arrowView.setImageDrawable(defaultArrow);
            } else {
                // ── 回退路径：直接设置 XML 背景资源 ─────────────────────────────
                arrowResId = backgroundDrawableId = GlobalThemeUtils.resolveResourceId(context, backgroundDrawableId,
                        true,
                        "minelin_ic_btn_arrow_light", "drawable", "vivo");
                arrowView.setImageResource(backgroundDrawableId);
            }

            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug("vlistitem_6.1.0.2", "mFastDraw: " + fastDraw + ", mAutoRefreshEnabled: " + autoRefreshEnabled);
            }
            // Added with default layout params; real bounds come from measureChildren and
            // layoutArrowView.
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            this.addView(arrowView, params);
        }
    }

    private void addTitleView() {
        // Called from initChildViews, so the title exists before any setter or measure pass that
        // dereferences titleView.
        if (!isSupportedVersion(context)) {
            compatDelegate.addTitleView();
            return;
        }
        if (titleView == null) {
            titleView = new ClickableSpanTextView(context);
            // Uses the platform title id when native ids are requested by the field or by
            // readNativeIdFlag, otherwise the library id; setNativeId can switch it later.
            if (!useNativeId && !readNativeIdFlag(context)) {
                titleView.setId(R.id.title);
            } else {
                titleView.setId(android.R.id.title);
            }
            titleView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setViewEnabledState(titleView, false);
            }
            // Descriptive mode: 17sp on new-style phones, 16sp on pads or old style. Normal mode:
            // 17sp on any new-style device, otherwise 15sp on pad and 16sp on phone.
            if (descriptiveEnabled) {
                if (ReflectUtils2.isNewRomStyle() && !isPad) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
                } else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                }
            } else {
                if (ReflectUtils2.isNewRomStyle()) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
                } else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isPad ? 15f : 16f);
                }
            }

            // The rom13 title colour is used only on phones without FLayout measuring; pads and
            // FLayout rows use the rom14 colour.
            int defaultTitleColor = !isPad && !useFLayoutMeasure ? R.color.torviria_vlistitem_content_title_color_rom13_0 : R.color.torviria_vlistitem_content_title_color_rom14_0;
            // The theme lookup may swap the colour for a themed one when following system colour;
            // the result is stored in titleColorResId so it can be reapplied later.
            defaultTitleColor = titleColorResId = GlobalThemeUtils.resolveResourceId(context, defaultTitleColor, followSystemColor, "minelin_text_color_primary_light", "color", "vivo");
            titleView.setTextColor(ResUtils.getColorRes(context, defaultTitleColor));
            // Line spacing is set through the helper here and re-run by onConfigurationChanged
            // when the language changes.
            TextSizeUtils.setLineSpacingIfNeeded(context, titleView, 4.5f);
            if (ReflectUtils2.isNewRomStyle()) {
                FontWeightUtils.applyTextWeight(titleView, 400);
            } else {
                FontWeightUtils.setTextWeight60(titleView);
            }

            // Text starts at the leading edge and is vertically centred within the height the view
            // is laid out with.
            titleView.setGravity(android.view.Gravity.START | android.view.Gravity.CENTER_VERTICAL);
            titleView.setTextDirection(TextView.TEXT_DIRECTION_LOCALE);
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            this.addView(titleView, params);
        }
    }

    /**
     * Called by onMeasure after limitTextWidths, so max widths and measured heights already
     * reflect the capped widths. width is the available text width, titleAndBadgeWidth the widest
     * start-side text, summaryWidth the summary text width, titleWidth the raw title width.
     */
    private void adjustItemHeight(int width, int titleAndBadgeWidth, int summaryWidth, int titleWidth) {
        if (!isSupportedVersion(context)) {
            compatDelegate.adjustItemHeight(width, titleAndBadgeWidth, summaryWidth, titleWidth);
            return;
        }
        // 无图标且控件类型为 1 或 2 时使用普通单行最小高度
        boolean noIconWithWidget = !isVisibleView(iconView) && !isVisibleView(naviIconView) && (widgetType == 1 || widgetType == 2);

        int paddingTopBottom = 0;
        int minHeight;
        // Title plus subtitle is a two-line layout: it always takes multiLineMinHeight, and gets
        // multi-line padding when start and end text cannot share one row or the subtitle holds a
        // newline, else single-line padding.
        if (subtitleView != null && subtitleView.getVisibility() == View.VISIBLE && titleView.getVisibility() == View.VISIBLE) {
            minHeight = multiLineMinHeight;
            if (titleAndBadgeWidth + summaryWidth >= width) {
                paddingTopBottom = multiLinePadding;
            } else if (subtitleView.getVisibility() == View.VISIBLE) {
                if (subtitleView.getText().toString().contains("\n")) {
                    paddingTopBottom = multiLinePadding;
                } else {
                    paddingTopBottom = singleLinePadding;
                }
            }
        } else {
            // Without a subtitle the base height depends on icons and widget type; on pads in
            // normal mode singleLineMinHeight is always used.
            if (descriptiveEnabled) {
                minHeight = noIconWithWidget && !disableHeightAdjust ? singleLineMinHeight : singleLineWithIconMinHeight;
            } else {
                minHeight = isPad ? singleLineMinHeight : (noIconWithWidget && !disableHeightAdjust ? singleLineMinHeight : singleLineWithIconMinHeight);
            }

            // A text counts as wrapping when its natural width exceeds the max width
            // limitTextWidths just set, e.g. title 520px against a 400px cap.
            boolean hasMultiLine = titleWidth > titleView.getMaxWidth() || (summaryView != null && summaryWidth > summaryView.getMaxWidth());
            if (DEBUG) {
                TorviRiaLog.logInfo("vlistitem_6.1.0.2", "titleWidth:" + titleWidth + " title max:" + titleView.getMaxWidth() + " summaryWidth:" + summaryWidth + " summary max:" + (summaryView != null ? summaryView.getMaxWidth() : 0) + " hasMultiLine:" + hasMultiLine);
            }
            // A visible switch keeps single-line padding at zero in new-style layouts; the switch
            // height is not added here, only icons and the custom widget are.
            boolean isHasSwitch = switchView != null && switchView.getVisibility() == View.VISIBLE;
            if (descriptiveEnabled) {
                if (hasMultiLine) {
                    paddingTopBottom = multiLinePadding;
                } else {
                    // Single-line padding applies only on new-style phones without a switch; in
                    // every other single-line case padding stays 0.
                    if (ReflectUtils2.isNewRomStyle() && !isHasSwitch && !isPad) {
                        paddingTopBottom = singleLinePadding;
                    }
                }
            } else {
                if (hasMultiLine) {
                    paddingTopBottom = multiLinePadding;
                } else {
                    // Same rule as the descriptive branch, except pads are not excluded here.
                    if (ReflectUtils2.isNewRomStyle() && !isHasSwitch) {
                        paddingTopBottom = singleLinePadding;
                    }
                }
            }
        }

        // Padding is applied during measure, so the layout pass that follows already sees the new
        // top and bottom padding.
        if (!paddingAdjustDisabled) {
            setPaddingRelative(getPaddingStart(), paddingTopBottom, getPaddingEnd(), paddingTopBottom);
        }

        int contentHeight;

        // Each visible part proposes its own height plus padding on both sides, and minHeight
        // becomes the largest proposal. Example: title 60px, padding 24px gives 108px, which
        // replaces a 96px base.
        if (titleView.getVisibility() != View.GONE && (subtitleView == null || subtitleView.getVisibility() == View.GONE)) {
            contentHeight = titleView.getMeasuredHeight() + paddingTopBottom + paddingTopBottom;
            if (minHeight < contentHeight) {
                minHeight = contentHeight;
            }
        }

        if (subtitleView != null && subtitleView.getVisibility() != View.GONE) {
            if (titleView.getVisibility() != View.GONE) {
                contentHeight = titleView.getMeasuredHeight() + subtitleView.getMeasuredHeight() + paddingTopBottom + paddingTopBottom;
                if (minHeight < contentHeight) {
                    minHeight = contentHeight;
                }
            } else {
                contentHeight = subtitleView.getMeasuredHeight() + paddingTopBottom + paddingTopBottom;
                if (minHeight < contentHeight) {
                    minHeight = contentHeight;
                }
            }
        }

        // Stacks title, subtitle and descriptive title with the descriptive gap above and below;
        // subtitleView is dereferenced here, and setDescriptiveTitle only shows this view while a
        // subtitle is visible.
        if (descriptiveTitleView != null && descriptiveTitleView.getVisibility() != View.GONE) {
            contentHeight = titleView.getMeasuredHeight() + subtitleView.getMeasuredHeight() + descriptiveTitleView.getMeasuredHeight() + (descriptiveTitlePaddingTop * 2) + paddingTopBottom + paddingTopBottom;
            if (minHeight < contentHeight) {
                minHeight = contentHeight;
            }
        }

        if (summaryView != null && summaryView.getVisibility() != View.GONE) {
            contentHeight = summaryView.getMeasuredHeight() + paddingTopBottom + paddingTopBottom;
            if (minHeight < contentHeight) {
                minHeight = contentHeight;
            }
        }

        // Icons and the custom widget are sized by their measured height, so a tall icon can grow
        // the row past the text-based minimum.
        if (isVisibleView(iconView)) {
            contentHeight = iconView.getMeasuredHeight() + paddingTopBottom + paddingTopBottom;
            if (minHeight < contentHeight) {
                minHeight = contentHeight;
            }
        }

        if (isVisibleView(naviIconView)) {
            contentHeight = naviIconView.getMeasuredHeight() + paddingTopBottom + paddingTopBottom;
            if (minHeight < contentHeight) {
                minHeight = contentHeight;
            }
        }
        if (isVisibleView(customWidget)) {
            contentHeight = customWidget.getMeasuredHeight() + paddingTopBottom + paddingTopBottom;
            if (minHeight < contentHeight) {
                minHeight = contentHeight;
            }
        }
        // Card bleed is added after the maximum is taken, so the content area excluding bleed
        // still reaches the computed minimum.
        minHeight += cardLeadingBleed + cardTrailingBleed;
        if (!minHeightDisabled) {
            setMinimumHeight(minHeight);
        }

    }

    /**
     * Sets each text view's max width and re-measures it at that width. availableWidth comes from
     * calcAvailableWidth; titleWidth is the widest start text including badge and 1dp slack, and
     * summaryWidth includes 1dp slack.
     */
    private void limitTextWidths(int availableWidth, int titleWidth, int summaryWidth) {
        if (!isSupportedVersion(context)) {
            compatDelegate.limitTextWidths(availableWidth, titleWidth, summaryWidth);
            return;
        }
        // Cap for the shorter side when the other would otherwise wrap past two lines; e.g. 600px
        // available gives 210px.
        int singleLineLimit = Math.round(availableWidth * 0.35f);
        // Descriptive mode splits relative to half the item's measured width instead of the
        // line-count rules below.
        if (descriptiveEnabled) {
            int summaryMargin;
            // Summary margin only counts when the summary is visible; widget type 1 uses
            // marginEnd, other types summaryMarginEnd.
            if (summaryView != null && summaryView.getVisibility() == View.VISIBLE) {
                summaryMargin = widgetType == 1 ? marginEnd : summaryMarginEnd;
            } else {
                summaryMargin = 0;
            }
            int titleMarginStart;
            if (!isVisibleView(iconView) && !isVisibleView(naviIconView)) {
                titleMarginStart = marginStart;
            } else {
                titleMarginStart = iconTitleMargin;
            }
            int totalWidth = titleWidth + summaryWidth;
            // Both fit on one row, so each gets its natural width; the title subtracts badge width
            // because titleWidth includes it.
            if (totalWidth <= availableWidth) {
                if (titleView != null) {
                    titleView.setMaxWidth(titleWidth - getBageWidth());
                    measureTextView(titleView, titleWidth - getBageWidth());
                }
                if (subtitleView != null) {
                    subtitleView.setMaxWidth(titleWidth);
                    measureTextView(subtitleView, titleWidth);
                }
                if (descriptiveTitleView != null) {
                    descriptiveTitleView.setMaxWidth(titleWidth);
                    measureTextView(descriptiveTitleView, titleWidth);
                }
                if (summaryView != null) {
                    summaryView.setMaxWidth(summaryWidth);
                    measureTextView(summaryView, summaryWidth);
                }
            } else if (totalWidth > availableWidth) {
                // The summary side is under half the row, so it keeps its natural width and the
                // start text takes the rest. Example: available 600, summary 150 gives the start
                // text 450px, less the badge for the title.
                if (summaryWidth + summaryMargin + getWidgetWidth() < getMeasuredWidth() * 0.5f) {
                    if (summaryView != null) {
                        summaryView.setMaxWidth(summaryWidth);
                        measureTextView(summaryView, summaryWidth);
                    }
                    int titleMax = availableWidth - summaryWidth;
                    if (titleView != null) {
                        titleView.setMaxWidth(titleMax - getBageWidth());
                        measureTextView(titleView, titleMax - getBageWidth());
                    }
                    if (subtitleView != null) {
                        subtitleView.setMaxWidth(titleMax);
                        measureTextView(subtitleView, titleMax);
                    }
                    if (descriptiveTitleView != null) {
                        descriptiveTitleView.setMaxWidth(titleMax);
                        measureTextView(descriptiveTitleView, titleMax);
                    }
                } else if (titleWidth + titleMarginStart + getIconWidth() + getNaviIconWidth() < getMeasuredWidth() * 0.5f) {
                    if (titleView != null) {
                        titleView.setMaxWidth(titleWidth - getBageWidth());
                        measureTextView(titleView, titleWidth - getBageWidth());
                    }
                    if (subtitleView != null) {
                        subtitleView.setMaxWidth(titleWidth);
                        measureTextView(subtitleView, titleWidth);
                    }
                    if (descriptiveTitleView != null) {
                        descriptiveTitleView.setMaxWidth(titleWidth);
                        measureTextView(descriptiveTitleView, titleWidth);
                    }
                    int summaryMax = availableWidth - titleWidth;
                    if (summaryView != null) {
                        summaryView.setMaxWidth(summaryMax);
                        measureTextView(summaryView, summaryMax);
                    }
                } else {
                    // Both sides want more than half, so each gets half of (measured width minus
                    // middleMargin) minus its own decorations. Example: 1000px and 40px margin
                    // give 480px per side before subtracting widget, icon and margins.
                    int summaryMax = Math.round((getMeasuredWidth() - middleMargin) * 0.5f) - getWidgetWidth() - summaryMargin;
                    if (summaryView != null) {
                        summaryView.setMaxWidth(summaryMax);
                        measureTextView(summaryView, summaryMax);
                    }
                    int titleMax = Math.round((getMeasuredWidth() - middleMargin) * 0.5f) - getIconWidth() - getNaviIconWidth() - titleMarginStart;
                    if (titleView != null) {
                        titleView.setMaxWidth(titleMax - getBageWidth());
                        measureTextView(titleView, titleMax - getBageWidth());
                    }
                    if (subtitleView != null) {
                        subtitleView.setMaxWidth(titleMax);
                        measureTextView(subtitleView, titleMax);
                    }
                    if (descriptiveTitleView != null) {
                        descriptiveTitleView.setMaxWidth(titleMax);
                        measureTextView(descriptiveTitleView, titleMax);
                    }
                }
            }
            // The descriptive rules are final; the line-count rules below run only in normal mode.
            return;
        }
        // Taken when the texts overflow together and at least one alone fills the available width;
        // otherwise the half-split rules at the end apply.
        if (titleWidth + summaryWidth > availableWidth && (titleWidth >= availableWidth || summaryWidth >= availableWidth)) {

            // Both alone fill the row, so title, subtitle and summary each get half, e.g. 300px of
            // 600px.
            if (titleWidth >= availableWidth && summaryWidth >= availableWidth) {
                int halfLimit = Math.round(availableWidth * 0.5f);
                titleView.setMaxWidth(halfLimit);
                measureTextView(titleView, halfLimit);
                if (subtitleView != null) {
                    subtitleView.setMaxWidth(halfLimit);
                    measureTextView(subtitleView, halfLimit);
                }
                if (summaryView != null) {
                    summaryView.setMaxWidth(halfLimit);
                    measureTextView(summaryView, halfLimit);
                }
                if (DEBUG) {
                    TorviRiaLog.logDebug("vlistitem_6.1.0.2", "divide equally:" + halfLimit + " summaryHeight:" + (summaryView != null ? summaryView.getMeasuredHeight() : 0) + " text:" + titleView.getText());
                }
            } else {
                if (titleWidth >= availableWidth) {
                    int title = availableWidth - summaryWidth;
                    int line = titleWidth / title;
                    int n1 = titleWidth % title;
                    // More than two rows triggers capping the summary at singleLineLimit when it
                    // is wider, which frees room for the title; a summary already narrower keeps
                    // its width.
                    if ((line > 2 || (line == 2 && n1 != 0))) {
                        if (summaryWidth > singleLineLimit) {
                            if (summaryView != null) {
                                summaryView.setMaxWidth(singleLineLimit);
                                measureTextView(summaryView, summaryView.getMaxWidth());
                            }
                            title = availableWidth - singleLineLimit;
                        } else {
                            if (summaryView != null) {
                                summaryView.setMaxWidth(summaryWidth);
                                measureTextView(summaryView, summaryView.getMaxWidth());
                            }
                        }
                    } else {
                        if (summaryView != null) {
                            summaryView.setMaxWidth(summaryWidth);
                            measureTextView(summaryView, summaryView.getMaxWidth());
                        }
                    }
                    // The subtitle shares the title's cap so both start-side lines wrap at the
                    // same edge.
                    titleView.setMaxWidth(title);
                    measureTextView(titleView, titleView.getMaxWidth());
                    if (subtitleView != null) {
                        subtitleView.setMaxWidth(title);
                        measureTextView(subtitleView, subtitleView.getMaxWidth());
                    }
                    if (DEBUG) {
                        TorviRiaLog.logDebug("vlistitem_6.1.0.2", "leftTextWidth >= availableWidth line:" + line + " mod:" + n1 + " summaryWidth:" + summaryWidth + " maxLength:" + singleLineLimit + " maxWidth:" + title + " summaryHeight:" + (summaryView != null ? summaryView.getMeasuredHeight() : 0) + " text:" + titleView.getText());
                    }
                } else {
                    // Mirror of the title case: the summary gets what the title leaves, and a long
                    // title is capped at singleLineLimit when the summary would need more than two
                    // rows.
                    int summary = availableWidth - titleWidth;
                    int line = summaryWidth / summary;
                    int n1 = summaryWidth % summary;
                    if (line > 2 || (line == 2 && n1 != 0)) {
                        if (titleWidth > singleLineLimit) {
                            titleView.setMaxWidth(singleLineLimit);
                            measureTextView(titleView, titleView.getMaxWidth());
                            if (subtitleView != null) {
                                subtitleView.setMaxWidth(singleLineLimit);
                                measureTextView(subtitleView, subtitleView.getMaxWidth());
                            }
                            summary = availableWidth - singleLineLimit;
                        } else {
                            titleView.setMaxWidth(titleWidth);
                            measureTextView(titleView, titleView.getMaxWidth());
                            if (subtitleView != null) {
                                subtitleView.setMaxWidth(titleWidth);
                                measureTextView(subtitleView, subtitleView.getMaxWidth());
                            }
                        }
                    } else {
                        titleView.setMaxWidth(titleWidth);
                        measureTextView(titleView, titleView.getMaxWidth());
                        if (subtitleView != null) {
                            subtitleView.setMaxWidth(titleWidth);
                            measureTextView(subtitleView, subtitleView.getMaxWidth());
                        }
                    }
                    if (summaryView != null) {
                        summaryView.setMaxWidth(summary);
                        measureTextView(summaryView, summaryView.getMaxWidth());
                    }
                    if (DEBUG) {
                        TorviRiaLog.logDebug("vlistitem_6.1.0.2", "summaryWidth >= availableWidth line:" + line + " mod:" + n1 + " summaryWidth:" + summaryWidth + " maxLength:" + singleLineLimit + " maxWidth:" + summary + " summaryHeight:" + (summaryView != null ? summaryView.getMeasuredHeight() : 0) + " text:" + titleView.getText());
                    }
                }
            }
        } else {
            // Neither side alone fills the row. The shorter side is capped at half the available
            // width and the longer side takes the rest. Example: available 600, title 400, summary
            // 350: summary capped at 300, title 300.
            boolean isTitleLayoutLonger = titleWidth >= summaryWidth;
            final int maxLength = Math.round(availableWidth * 0.5f);
            if (isTitleLayoutLonger) {
                int maxWidth;
                // Uses >= here while the title-shorter branch uses > for the same half cap, so
                // equal widths cap the summary but not the title.
                if (summaryWidth >= maxLength) {
                    if (summaryView != null) {
                        summaryView.setMaxWidth(maxLength);
                        measureTextView(summaryView, summaryView.getMaxWidth());
                    }
                    maxWidth = availableWidth - maxLength;
                } else {
                    maxWidth = availableWidth - summaryWidth;
                    if (summaryView != null) {
                        summaryView.setMaxWidth(summaryWidth);
                        measureTextView(summaryView, summaryView.getMaxWidth());
                    }
                }

                titleView.setMaxWidth(maxWidth);
                measureTextView(titleView, titleView.getMaxWidth());
                if (subtitleView != null) {
                    subtitleView.setMaxWidth(maxWidth);
                    measureTextView(subtitleView, subtitleView.getMaxWidth());
                }
                if (DEBUG) {
                    TorviRiaLog.logDebug("vlistitem_6.1.0.2", "isTitleLayoutLonger summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + maxWidth + " summaryHeight:" + (summaryView != null ? summaryView.getMeasuredHeight() : 0) + " text:" + titleView.getText());
                }
            } else {
                // The summary is longer: the title and subtitle get at most half, and the summary
                // gets the remainder.
                int maxWidth;
                if (titleWidth > maxLength) {
                    titleView.setMaxWidth(maxLength);
                    measureTextView(titleView, titleView.getMaxWidth());
                    if (subtitleView != null) {
                        subtitleView.setMaxWidth(maxLength);
                        measureTextView(subtitleView, subtitleView.getMaxWidth());
                    }
                    maxWidth = availableWidth - maxLength;
                } else {
                    titleView.setMaxWidth(titleWidth);
                    measureTextView(titleView, titleView.getMaxWidth());
                    if (subtitleView != null) {
                        subtitleView.setMaxWidth(titleWidth);
                        measureTextView(subtitleView, subtitleView.getMaxWidth());
                    }
                    maxWidth = availableWidth - titleWidth;
                }
                if (summaryView != null) {
                    summaryView.setMaxWidth(maxWidth);
                    measureTextView(summaryView, summaryView.getMaxWidth());
                }
                if (DEBUG) {
                    TorviRiaLog.logDebug("vlistitem_6.1.0.2", "TitleLayoutLess leftTextWidth:" + titleWidth + " maxLength:" + maxLength + " maxWidth:" + maxWidth + " summaryHeight:" + (summaryView != null ? summaryView.getMeasuredHeight() : 0) + " text:" + titleView.getText());
                }
            }
        }
    }

    /**
     * 根据图标、控件宽度等信息，计算列表项内容区域的剩余可用宽度。
     * <p>
     * 可用宽度用于限制标题、副标题等文本的最大显示宽度。
     * </p>
     *
     * @return 可用于文本显示的宽度（像素）
     */
    private int calcAvailableWidth() {
        // Widths are the children's measured widths from measureChildren, so it must run after
        // that step; onMeasure keeps this order.
        if (!isSupportedVersion(context)) {
            return compatDelegate.calcAvailableWidth();
        }
        // The local marginEnd shadows the field and starts at middleMargin, the gap between start
        // text and end content.
        int iconWidth = 0, naviIconWidth = 0, marginEnd = this.middleMargin, titleMarginStart = 0, widgetWidth = 0, badgeWidth = 0, summaryMargin = 0;
        if (isVisibleView(iconView)) {
            // The icon's share includes marginStart because the icon sits at the start margin; the
            // navi icon's share comes from getNaviIconWidth.
            iconWidth = iconView.getMeasuredWidth() + this.marginStart;
        }
        if (isVisibleView(naviIconView)) {
            naviIconWidth = getNaviIconWidth();
        }

        if (isVisibleView(this.badgeView)) {
            badgeWidth = this.badgeView.getMeasuredWidth() + badgeMarginStart;
        }

        // The title's start margin is iconTitleMargin after an icon and marginStart when the row
        // starts with text.
        titleMarginStart = (isVisibleView(iconView) || isVisibleView(naviIconView)) ? iconTitleMargin : this.marginStart;
        widgetWidth = getWidgetWidth();
        // With a visible summary its own margin is reserved; without one, widget type 1 uses the
        // marginEnd field as the end gap instead of middleMargin.
        if (isVisibleView(this.summaryView)) {
            summaryMargin = this.widgetType == 1 ? this.marginEnd : this.summaryMarginEnd;
        } else {
            if (this.widgetType == 1) {
                marginEnd = this.marginEnd;
            }
        }

        int width;
        // Descriptive mode leaves badge width out here because its rules in limitTextWidths
        // subtract the badge from the title cap directly. Example: 1000px wide, icon 100 (with
        // margin), title margin 20, summary margin 10, end gap 30, no padding gives 840px.
        if (descriptiveEnabled) {
            width = getMeasuredWidth() - (iconWidth + naviIconWidth + titleMarginStart + widgetWidth + summaryMargin + marginEnd) - getPaddingStart() - getPaddingEnd();
        } else {
            width = getMeasuredWidth() - (iconWidth + naviIconWidth + titleMarginStart + widgetWidth + summaryMargin + marginEnd + badgeWidth) - getPaddingStart() - getPaddingEnd();
        }

        if (DEBUG) {
            StringBuffer sb = new StringBuffer();
            sb.append("iconWidth  = " + iconWidth + ";");
            sb.append("naviIconWidth  = " + naviIconWidth + ";");
            sb.append("titleMarginStart  = " + titleMarginStart + ";");
            sb.append("widgetWidth  = " + widgetWidth + ";");
            sb.append("badgeWidth  = " + badgeWidth + ";");
            sb.append("summaryMarginEnd  = " + summaryMargin + ";");
            sb.append("listContentWidth  = " + getMeasuredWidth() + ";");
            sb.append("availableWidth  = " + width + ";");
            sb.append("text  = " + titleView.getText() + ";");
            TorviRiaLog.logDebug("vlistitem_6.1.0.2", "calcAvailableWidth: sb = " + sb.toString());
        }

        return width;
    }

    private void layoutArrowView() {
        if (!isSupportedVersion(context)) {
            compatDelegate.layoutArrowView();
            return;
        }
        // The arrow sits at the end edge inset by marginEnd, on the left in RTL; its top offset is
        // arrowPaddingTop.
        if (isLayoutRtl()) {
            int paddingStart = getPaddingEnd() + marginEnd;
            layoutChild(arrowView, paddingStart, paddingStart + arrowView.getMeasuredWidth(), getMeasuredHeight(), arrowPaddingTop);
        } else {
            int paddingEnd = getWidth() - getPaddingEnd() - marginEnd;
            layoutChild(arrowView, paddingEnd - arrowView.getMeasuredWidth(), paddingEnd, getMeasuredHeight(), arrowPaddingTop);
        }
    }

    /**
     * Must run after the title is laid out, as onLayout ensures; the badge attaches to the title's
     * trailing edge and is centred on the title's measured height.
     */
    private void layoutBadgeView() {
        if (!isSupportedVersion(context)) {
            compatDelegate.layoutBadgeView();
            return;
        }
        if (isLayoutRtl()) {
            // The badge's size comes from its layout params, i.e. badgeSize from ensureBadgeView,
            // not its measured size.
            ViewGroup.LayoutParams lp = badgeView.getLayoutParams();
            if (titleView != null && titleView.getVisibility() != View.GONE) {
                int pr = this.titleView.getLeft() - badgeMarginStart;
                int t = this.titleView.getTop() + (this.titleView.getMeasuredHeight() - lp.height) / 2;
                badgeView.layout(pr - lp.width, t, pr, t + lp.height);
            }
        } else {
            ViewGroup.LayoutParams lp = badgeView.getLayoutParams();
            if (titleView != null && titleView.getVisibility() != View.GONE) {
                int pl = this.titleView.getRight() + badgeMarginStart;
                int t = this.titleView.getTop() + (this.titleView.getMeasuredHeight() - lp.height) / 2;
                badgeView.layout(pl, t, pl + lp.width, t + lp.height);
            }
        }
    }

    /**
     * Centres the child vertically within textBottomLimit (the item height) minus card bleed and
     * topOffset, and returns its measured width. The compat path drops topOffset.
     */
    private int layoutChild(View child, int l, int r, int textBottomLimit, int topOffset) {
        if (!isSupportedVersion(context)) {
            return compatDelegate.layoutChild(child, l, r, textBottomLimit);
        }
        int measuredHeight = child.getMeasuredHeight();
        int childWidth = child.getMeasuredWidth();
        int top;
        // 在去掉卡片上下留白与额外偏移后的区域内垂直居中
        top = (textBottomLimit - measuredHeight - cardLeadingBleed - cardTrailingBleed - topOffset) / 2 + cardLeadingBleed + topOffset;
        // A custom widget with MATCH_PARENT height fills the padded area, from top padding to
        // bottom padding, instead of being centred.
        if (child == customWidget && child.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
            top = getPaddingTop();
            measuredHeight = textBottomLimit - getPaddingTop() - getPaddingBottom();
        }
        child.layout(l, top, r, top + measuredHeight);
        return childWidth;
    }

    private void layoutCustomWidget() {
        if (!isSupportedVersion(context)) {
            compatDelegate.layoutCustomWidget();
            return;
        }
        // Same end-edge slot as the arrow but without the arrow's top offset.
        if (isLayoutRtl()) {
            int pe = getPaddingEnd() + marginEnd;
            layoutChild(customWidget, pe, pe + customWidget.getMeasuredWidth(), getMeasuredHeight(), 0);
        } else {
            int pe = getWidth() - getPaddingEnd() - marginEnd;
            layoutChild(customWidget, pe - customWidget.getMeasuredWidth(), pe, getMeasuredHeight(), 0);
        }
    }

    /**
     * Returns the view the title starts after: the icon when visible (even when the navi icon is
     * also visible, since the icon is placed after it), else the navi icon, else null.
     */
    private View getTitleStartToEnd() {
        View titleStartToEnd = null;
        if (isVisibleView(iconView) && isVisibleView(naviIconView)) {
            titleStartToEnd = iconView;
        } else if (isVisibleView(iconView)) {
            titleStartToEnd = iconView;
        } else if (isVisibleView(naviIconView)) {
            titleStartToEnd = naviIconView;
        }
        return titleStartToEnd;
    }

    /**
     * Runs only while the descriptive title is visible, and after layoutSubtitleView, so its stack
     * of title, descriptive title and subtitle replaces the earlier vertical positions while
     * keeping the title's horizontal bounds.
     */
    private void layoutTitleAndSummary() {
        if (!isSupportedVersion(context)) {
            compatDelegate.layoutSubtitleView();
            return;
        }
        int labRight;
        int labLeft;
        int margin;
        if (isLayoutRtl()) {
            int pl = getPaddingEnd() + marginEnd;
            labRight = titleView.getRight();
            int height = titleView.getMeasuredHeight(), height1 = subtitleView.getMeasuredHeight(), title_summary = this.descriptiveTitleView.getMeasuredHeight();
            // Centres the three-line stack, including the descriptive gap above and below the
            // middle line, in the height minus card bleed; the result is the title's top.
            margin = (getMeasuredHeight() - height - height1 - title_summary - (descriptiveTitlePaddingTop * 2) - cardLeadingBleed - cardTrailingBleed) / 2 + cardLeadingBleed;
            titleView.layout(titleView.getLeft(), margin, labRight, margin + titleView.getMeasuredHeight());
            this.descriptiveTitleView.layout(labRight - this.descriptiveTitleView.getMeasuredWidth(), titleView.getBottom() + descriptiveTitlePaddingTop, labRight, titleView.getBottom() + descriptiveTitlePaddingTop + this.descriptiveTitleView.getMeasuredHeight());
            int summaryTop = this.descriptiveTitleView.getBottom() + descriptiveTitlePaddingTop;
            labLeft = labRight - subtitleView.getMeasuredWidth();
            // The subtitle's far edge is pulled back so it stays middleMargin clear of a visible
            // arrow, summary and switch, then kept inside end padding plus marginEnd.
            if (isVisibleView(arrowView) && labLeft < arrowView.getRight() + middleMargin) {
                labLeft = arrowView.getRight() + middleMargin;
            }

            if (isVisibleView(this.summaryView) && labLeft < this.summaryView.getRight() + middleMargin) {
                labLeft = this.summaryView.getRight() + middleMargin;
            }
            if (isVisibleView(switchView) && labLeft < switchView.getRight() + middleMargin) {
                labLeft = switchView.getRight() + middleMargin;
            }
            if (labLeft < pl) {
                labLeft = pl;
            }
            this.subtitleView.layout(labLeft, summaryTop, labRight, summaryTop + subtitleView.getMeasuredHeight());
        } else {
            int pl = getPaddingEnd() + marginEnd;
            labLeft = titleView.getLeft();
            int height = titleView.getMeasuredHeight(), height1 = subtitleView.getMeasuredHeight(), title_summary = this.descriptiveTitleView.getMeasuredHeight();
            // Same centring as the RTL branch; the descriptive title is left-aligned under the
            // title and the subtitle follows one gap below it.
            margin = (getMeasuredHeight() - height - height1 - title_summary - (descriptiveTitlePaddingTop * 2) - cardLeadingBleed - cardTrailingBleed) / 2 + cardLeadingBleed;
            titleView.layout(labLeft, margin, titleView.getRight(), margin + titleView.getMeasuredHeight());
            this.descriptiveTitleView.layout(labLeft, titleView.getBottom() + descriptiveTitlePaddingTop, labLeft + this.descriptiveTitleView.getMeasuredWidth(), titleView.getBottom() + descriptiveTitlePaddingTop + this.descriptiveTitleView.getMeasuredHeight());
            int summaryTop = this.descriptiveTitleView.getBottom() + descriptiveTitlePaddingTop;
            labRight = labLeft + subtitleView.getMeasuredWidth();
            if (isVisibleView(arrowView) && labRight > arrowView.getLeft() - middleMargin) {
                labRight = arrowView.getLeft() - middleMargin;
            }
            if (isVisibleView(this.summaryView) && labRight > this.summaryView.getLeft() - middleMargin) {
                labRight = this.summaryView.getLeft() - middleMargin;
            }
            if (isVisibleView(switchView) && labRight > switchView.getLeft() - middleMargin) {
                labRight = switchView.getLeft() - middleMargin;
            }
            if (labRight > getWidth() - pl) {
                labRight = getWidth() - pl;
            }
            this.subtitleView.layout(labLeft, summaryTop, labRight, summaryTop + subtitleView.getMeasuredHeight());
        }
    }

    /**
     * With a visible navi icon the icon is placed after it, offset by getNaviIconWidth, so the
     * navi icon is always outermost at the start.
     */
    private void layoutIconView() {
        if (!isSupportedVersion(context)) {
            compatDelegate.layoutIconView();
            return;
        }

        if (isVisibleView(naviIconView)) {
            if (isLayoutRtl()) {
                int pl = getWidth() - getPaddingStart() - marginStart - getNaviIconWidth();
                layoutChild(iconView, pl - iconView.getMeasuredWidth(), pl, getMeasuredHeight(), 0);
            } else {
                int pl = getPaddingStart() + marginStart + getNaviIconWidth();
                layoutChild(iconView, pl, pl + iconView.getMeasuredWidth(), getMeasuredHeight(), 0);
            }
        } else {
            if (isLayoutRtl()) {
                int pr = getWidth() - getPaddingStart() - marginStart;
                layoutChild(iconView, pr - iconView.getMeasuredWidth(), pr, getMeasuredHeight(), 0);
            } else {
                int pl = getPaddingStart() + marginStart;
                layoutChild(iconView, pl, pl + iconView.getMeasuredWidth(), getMeasuredHeight(), 0);
            }
        }
    }

    private void layoutNaviIconView() {
        if (!isSupportedVersion(context)) {
            compatDelegate.layoutNaviIconView();
            return;
        }
        // The navi icon always sits at the start padding plus marginStart, mirrored in RTL.
        if (isLayoutRtl()) {
            int pr = getWidth() - getPaddingStart() - marginStart;
            layoutChild(naviIconView, pr - naviIconView.getMeasuredWidth(), pr, getMeasuredHeight(), 0);
        } else {
            int pl = getPaddingStart() + marginStart;
            layoutChild(naviIconView, pl, pl + naviIconView.getMeasuredWidth(), getMeasuredHeight(), 0);
        }
    }

    /**
     * Runs after layoutTitleView. With a visible title it re-centres title and subtitle as a pair
     * and puts the subtitle directly under the title; otherwise the subtitle is centred alone
     * where the title would start.
     */
    private void layoutSubtitleView() {
        if (!isSupportedVersion(context)) {
            compatDelegate.layoutSubtitleView();
            return;
        }
        int labRight;
        int labLeft;
        View relView = getTitleStartToEnd();
        int margin;
        if (isLayoutRtl()) {
            int pl = getPaddingEnd() + marginEnd;
            if (isVisibleView(titleView)) {
                labRight = titleView.getRight();
                int height = titleView.getMeasuredHeight(), height1 = subtitleView.getMeasuredHeight();
                // Example: height 200, title 50, subtitle 40, no bleed: top 55, title 55 to 105,
                // subtitle from 105.
                margin = ((getMeasuredHeight() - height - height1) - cardLeadingBleed - cardTrailingBleed) / 2 + cardLeadingBleed;
                titleView.layout(titleView.getLeft(), margin, labRight, margin + titleView.getMeasuredHeight());
                margin = titleView.getBottom();
            } else {
                int pr = getWidth() - getPaddingStart();
                if (isVisibleView(relView)) {
                    labRight = relView.getLeft() - iconTitleMargin;
                } else {
                    labRight = pr - marginStart;
                }
                int height1 = subtitleView.getMeasuredHeight();
                margin = cardLeadingBleed + ((getMeasuredHeight() - height1 - cardLeadingBleed - cardTrailingBleed) / 2);
            }
            labLeft = labRight - subtitleView.getMeasuredWidth();
            if (isVisibleView(arrowView) && labLeft < arrowView.getRight() + middleMargin) {
                labLeft = arrowView.getRight() + middleMargin;
            }
            // In normal mode the subtitle also keeps clear of a visible custom widget; descriptive
            // mode skips this check.
            if (!descriptiveEnabled && isVisibleView(customWidget) && labLeft < customWidget.getRight() + middleMargin) {
                labLeft = customWidget.getRight() + middleMargin;
            }
            if (isVisibleView(this.summaryView) && labLeft < this.summaryView.getRight() + middleMargin) {
                labLeft = this.summaryView.getRight() + middleMargin;
            }
            if (isVisibleView(switchView) && labLeft < switchView.getRight() + middleMargin) {
                labLeft = switchView.getRight() + middleMargin;
            }

            // Final clamp so the subtitle never crosses the end padding plus marginEnd, even when
            // no trailing view is visible.
            if (labLeft < pl) {
                labLeft = pl;
            }
            this.subtitleView.layout(labLeft, margin, labRight, margin + subtitleView.getMeasuredHeight());
        } else {
            int pl = getPaddingEnd() + marginEnd;

            if (isVisibleView(titleView)) {
                labLeft = titleView.getLeft();
                int height = titleView.getMeasuredHeight(), height1 = subtitleView.getMeasuredHeight();
                margin = ((getMeasuredHeight() - height - height1) - cardLeadingBleed - cardTrailingBleed) / 2 + cardLeadingBleed;
                titleView.layout(labLeft, margin, titleView.getRight(), margin + titleView.getMeasuredHeight());
                margin = titleView.getBottom();
            } else {
                int pl1 = getPaddingStart();
                if (isVisibleView(relView)) {
                    labLeft = relView.getRight() + iconTitleMargin;
                } else {
                    labLeft = pl1 + marginStart;
                }
                int height1 = subtitleView.getMeasuredHeight();
                margin = cardLeadingBleed + ((getMeasuredHeight() - height1 - cardLeadingBleed - cardTrailingBleed) / 2);
            }
            labRight = labLeft + subtitleView.getMeasuredWidth();
            if (isVisibleView(arrowView) && labRight > arrowView.getLeft() - middleMargin) {
                labRight = arrowView.getLeft() - middleMargin;
            }
            if (!descriptiveEnabled && isVisibleView(customWidget) && labRight > customWidget.getLeft() - middleMargin) {
                labRight = customWidget.getLeft() - middleMargin;
            }
            if (isVisibleView(this.summaryView) && labRight > this.summaryView.getLeft() - middleMargin) {
                labRight = this.summaryView.getLeft() - middleMargin;
            }

            if (isVisibleView(switchView) && labRight > switchView.getLeft() - middleMargin) {
                labRight = switchView.getLeft() - middleMargin;
            }
            if (labRight > getWidth() - pl) {
                labRight = getWidth() - pl;
            }
            this.subtitleView.layout(labLeft, margin, labRight, margin + subtitleView.getMeasuredHeight());
        }
    }

    /**
     * Must run after arrow, custom widget and switch are laid out. The summary ends
     * summaryMarginEnd before the first of those that is not GONE, checked in that order, or
     * marginEnd inside the end padding.
     */
    private void layoutSummaryView() {
        if (!isSupportedVersion(context)) {
            compatDelegate.layoutSummaryView();
            return;
        }
        int rightWidth;
        if (isLayoutRtl()) {
            rightWidth = getPaddingEnd();
            // INVISIBLE views count here because only GONE is skipped, so an invisible arrow still
            // reserves its space.
            if (this.arrowView != null && this.arrowView.getVisibility() != View.GONE) {
                rightWidth = this.arrowView.getRight() + summaryMarginEnd;
            } else if (this.customWidget != null && this.customWidget.getVisibility() != View.GONE) {
                rightWidth = this.customWidget.getRight() + summaryMarginEnd;
            } else if (this.switchView != null && this.switchView.getVisibility() != View.GONE) {
                rightWidth = this.switchView.getRight() + summaryMarginEnd;
            } else {
                rightWidth += marginEnd;
            }
            layoutChild(this.summaryView, rightWidth, rightWidth + this.summaryView.getMeasuredWidth(), getMeasuredHeight(), 0);
        } else {
            rightWidth = getWidth() - getPaddingEnd();
            if (this.arrowView != null && this.arrowView.getVisibility() != View.GONE) {
                rightWidth = this.arrowView.getLeft() - summaryMarginEnd;
            } else if (this.customWidget != null && this.customWidget.getVisibility() != View.GONE) {
                rightWidth = this.customWidget.getLeft() - summaryMarginEnd;
            } else if (this.switchView != null && this.switchView.getVisibility() != View.GONE) {
                rightWidth = this.switchView.getLeft() - summaryMarginEnd;
            } else {
                rightWidth -= marginEnd;
            }

            layoutChild(this.summaryView, rightWidth - this.summaryView.getMeasuredWidth(), rightWidth, getMeasuredHeight(), 0);
        }
    }

    private void layoutSwitchView() {
        if (!isSupportedVersion(context)) {
            compatDelegate.layoutSwitchView();
            return;
        }
        // The switch has its own end inset, switchMarginEnd, separate from the arrow's marginEnd.
        if (isLayoutRtl()) {
            int start = getPaddingEnd() + switchMarginEnd;
            layoutChild(switchView, start, start + switchView.getMeasuredWidth(), getMeasuredHeight(), 0);
        } else {
            int pl = getWidth() - getPaddingEnd() - switchMarginEnd;
            layoutChild(switchView, pl - switchView.getMeasuredWidth(), pl, getMeasuredHeight(), 0);
        }

    }

    /**
     * The title starts iconTitleMargin after the icon chosen by getTitleStartToEnd, or at padding
     * plus marginStart, and spans its measured width as capped by limitTextWidths.
     */
    private void layoutTitleView() {
        if (!isSupportedVersion(context)) {
            compatDelegate.layoutTitleView();
            return;
        }
        int labRight;
        int labLeft;
        View relView = getTitleStartToEnd();
        if (isLayoutRtl()) {
            int pr = getWidth() - getPaddingStart();
            if (relView != null) {
                labRight = relView.getLeft() - iconTitleMargin;
            } else {
                labRight = pr - marginStart;
            }
            layoutChild(titleView, labRight - titleView.getMeasuredWidth(), labRight, getMeasuredHeight(), 0);
        } else {
            int pl = getPaddingStart();
            if (relView != null) {
                labLeft = relView.getRight() + iconTitleMargin;
            } else {
                labLeft = pl + marginStart;
            }
            layoutChild(titleView, labLeft, labLeft + titleView.getMeasuredWidth(), getMeasuredHeight(), 0);
        }
    }

    /**
     * Measures each existing child once with the parent's specs; text views are measured again at
     * their capped widths inside limitTextWidths.
     */
    private void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isSupportedVersion(context)) {
            compatDelegate.measureChildren(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The summary is checked with isVisibleView while the others use ViewUtils.isNotEmpty.
        if (isVisibleView(this.summaryView)) {
            this.measureChildView(this.summaryView, widthMeasureSpec, heightMeasureSpec);
        }
        if (ViewUtils.isNotEmpty(arrowView)) {
            this.measureChildView(arrowView, widthMeasureSpec, heightMeasureSpec);
        }
        if (ViewUtils.isNotEmpty(switchView)) {
            this.measureChildView(switchView, widthMeasureSpec, heightMeasureSpec);
        }
        if (ViewUtils.isNotEmpty(customWidget)) {
            this.measureChildView(customWidget, widthMeasureSpec, heightMeasureSpec);
        }
        if (ViewUtils.isNotEmpty(naviIconView)) {
            this.measureChildView(naviIconView, widthMeasureSpec, heightMeasureSpec);
        }
        if (ViewUtils.isNotEmpty(iconView)) {
            this.measureChildView(iconView, widthMeasureSpec, heightMeasureSpec);
        }
        if (ViewUtils.isNotEmpty(badgeView)) {
            this.measureChildView(badgeView, widthMeasureSpec, heightMeasureSpec);
        }
        if (ViewUtils.isNotEmpty(titleView)) {
            this.measureChildView(titleView, widthMeasureSpec, heightMeasureSpec);
        }
        if (ViewUtils.isNotEmpty(subtitleView)) {
            this.measureChildView(subtitleView, widthMeasureSpec, heightMeasureSpec);
        }
        if (ViewUtils.isNotEmpty(descriptiveTitleView)) {
            this.measureChildView(descriptiveTitleView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void updateCornerRadius() {
        if (!isSupportedVersion(context)) {
            compatDelegate.updateCornerRadius();
            return;
        }
        // Only rows that follow the system icon style track the theme's corner radius; others keep
        // their own radius.
        if (isSystemIconStyle) {
            int newCornerRadius = 0;
            // Older-style ROM 15+ and the ROM families from isVosOrFuntouchAbove ask the theme
            // utility for the radius; other devices map the fillet level to a fixed dp.
            if ((!ReflectUtils2.isNewRomStyle() && RomVersionUtils.getMergedRomVersion(context) >= 15.0f) || RomVersionUtils.isVosOrFuntouchAbove(context)) {
                newCornerRadius = VThemeIconUtils.getFilletRadius(context, 100, isSystemIconStyle);
            } else {
                int defaultRid = VThemeIconUtils.getFilletLevel();
                // Fillet level 0 gives 4dp, 2 gives 17dp, 3 gives 24dp, and any other level 12dp.
                newCornerRadius = switch (defaultRid) {
                    case 0 ->
                            DimenUtils.dpToPx(context, 4.0f);
                    case 2 ->
                            DimenUtils.dpToPx(context, 17.0f);
                    case 3 ->
                            DimenUtils.dpToPx(context, 24.0f);
                    default ->
                            DimenUtils.dpToPx(context, 12.0f);
                };
            }
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug("vlistitem_6.1.0.2", "newRadius:" + newCornerRadius + " mCurrentRadius:" + cornerRadius + " mCardStyle:" + cardStyle);
            }
            float newRadius = newCornerRadius;
            // Corners are restyled only when the radius changes, and only for card rows whose
            // fixed radius is still the default. Card style 1 passes true for all four corner
            // flags, 2 for the first two, 3 for the last two.
            if (newRadius != cornerRadius) {
                cornerRadius = newRadius;
                if (cardStyle != 0 && fixedCornerRadius == defaultCornerRadius) {
                    setCornerStyle(newRadius, cardStyle == 2 || cardStyle == 1, cardStyle == 2 || cardStyle == 1, cardStyle == 3 || cardStyle == 1, cardStyle == 3 || cardStyle == 1);
                }
            }
        }
    }

    @Override
    protected void ensureSummaryView() {
        // Overrides the base creation so the summary gets this class's text size, colour, weight
        // and end gravity.
        if (!isSupportedVersion(context)) {
            compatDelegate.ensureSummaryView();
            return;
        }
        if (summaryView == null) {
            summaryView = new ClickableSpanTextView(context);
            // Uses the platform summary id when useNativeId is set; setNativeId can switch it
            // after creation.
            summaryView.setId(useNativeId ? android.R.id.summary : R.id.summary);
            summaryView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setViewEnabledState(summaryView, false);
            }
            // Descriptive mode: 14sp on new-style phones, else 13sp. Normal mode: 14sp on new
            // style, otherwise 12sp on pad, 13sp on phone.
            if (descriptiveEnabled) {
                if (ReflectUtils2.isNewRomStyle() && !isPad) {
                    summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                } else {
                    summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                }
            } else {
                if (ReflectUtils2.isNewRomStyle()) {
                    summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                } else {
                    summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isPad ? 12f : 13f);
                }
            }

            // The base colour is chosen by device type first, then ROM family, before the theme
            // lookup may replace it.
            if (isPad) {
                summaryColorResId = R.color.torviria_vlistitem_summary_color_pad_rom13_0;
            } else if (RomVersionUtils.isVosOrFuntouchAbove(context)) {
                summaryColorResId = R.color.torviria_vlistitem_summary_color_vos7_0;
            } else {
                summaryColorResId = R.color.torviria_vlistitem_summary_color_rom13_0;
            }
            summaryColorResId = GlobalThemeUtils.resolveResourceId(context, summaryColorResId, followSystemColor, "preference_summary_text_color", "color", "vivo");

            summaryView.setTextColor(ResUtils.getColorRes(context, summaryColorResId));
            TextSizeUtils.setLineSpacingIfNeeded(context, summaryView, 4.5f);
            if (ReflectUtils2.isNewRomStyle()) {
                FontWeightUtils.applyTextWeight(summaryView, 400);
            } else {
                FontWeightUtils.setTextWeight55(summaryView);
            }
            // End gravity keeps summary text against the trailing side when its box is wider than
            // the text.
            summaryView.setGravity(android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL);
            summaryView.setTextDirection(TextView.TEXT_DIRECTION_LOCALE);
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            this.addView(this.summaryView, params);
        }
    }

    @Override
    protected void initChildViews() {
        if (!isSupportedVersion(context)) {
            compatDelegate.initChildViews();
            return;
        }
        defaultCornerRadius = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vlistitem_card_style_corner);
        fixedCornerRadius = cornerRadius = defaultCornerRadius;
        addTitleView();
    }

    @Override
    protected void updateTitleLayout() {
        if (!isSupportedVersion(context)) {
            compatDelegate.updateTitleLayout();
            return;
        }
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("vlistitem_6.1.0.2", "updateTitlePosition " + titleView.getText() + ",mSubtitleView=" + subtitleView);
        }
        if (titleView != null && subtitleView != null) {
            boolean allShow = (titleView.getVisibility() == VISIBLE) && subtitleView.getVisibility() == VISIBLE;
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug("vlistitem_6.1.0.2", "updateTitlePosition " + titleView.getText() + " allShow");
            }
            // With both lines shown, font padding is dropped and titleSubtitlePadding is used
            // instead, so the gap between the lines comes from a fixed dimension.
            if (allShow) {
                titleView.setIncludeFontPadding(false);
                titleView.setPadding(0, 0, 0, titleSubtitlePadding);
            } else {
                titleView.setIncludeFontPadding(true);
                titleView.setPadding(0, 0, 0, 0);
            }
        } else if (titleView != null) {
            titleView.setIncludeFontPadding(true);
            titleView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Not version-gated; setDescriptiveTitle calls it only for non-empty text while title and
     * subtitle are visible.
     */
    protected void addDescriptiveTitleView() {
        if (descriptiveTitleView == null) {
            descriptiveTitleView = new ClickableSpanTextView(context);
            descriptiveTitleView.setId(R.id.descriptiveTitle);
            descriptiveTitleView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setViewEnabledState(descriptiveTitleView, false);
            }
            // 15sp on new-style phones, 12sp on pads or older style; it uses the same base colour
            // resource as the subtitle.
            if (ReflectUtils2.isNewRomStyle() && !isPad) {
                descriptiveTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            } else {
                descriptiveTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            }

            int defaultTitleColor = R.color.torviria_vlistitem_subtitle_color_rom13_0;

            defaultTitleColor = descriptiveTitleColorResId = GlobalThemeUtils.resolveResourceId(context, defaultTitleColor, followSystemColor, "minelin_preference_summary_ex_text_color", "color", "vivo");
            descriptiveTitleView.setTextColor(ResUtils.getColorRes(context, defaultTitleColor));
            TextSizeUtils.setLineSpacingIfNeeded(context, descriptiveTitleView, 4.5f);
            if (ReflectUtils2.isNewRomStyle()) {
                FontWeightUtils.applyTextWeight(descriptiveTitleView, 500);
            } else {
                FontWeightUtils.setTextWeight60(descriptiveTitleView);
            }
            descriptiveTitleView.setGravity(android.view.Gravity.START | android.view.Gravity.CENTER_VERTICAL);
            descriptiveTitleView.setTextDirection(TextView.TEXT_DIRECTION_LOCALE);
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            this.addView(descriptiveTitleView, params);
        }
    }

    @Override
    public ImageView getArrowView() {
        if (!isSupportedVersion(context)) {
            return compatDelegate.getArrowView();
        }
        return super.getArrowView();
    }

    @Override
    public View getCustomWidget() {
        if (!isSupportedVersion(context)) {
            return compatDelegate.getCustomWidget();
        }
        return super.getCustomWidget();
    }

    @Override
    public TextView getSubtitleView() {
        if (!isSupportedVersion(context)) {
            return compatDelegate.getSubtitleView();
        }
        return super.getSubtitleView();
    }

    @Override
    public TextView getSummaryView() {
        if (!isSupportedVersion(context)) {
            return compatDelegate.getSummaryView();
        }
        return super.getSummaryView();
    }

    @Override
    public View getSwitchView() {
        if (!isSupportedVersion(context)) {
            return compatDelegate.getSwitchView();
        }
        // Returns the field directly rather than calling the base getter.
        return switchView;
    }

    @Override
    public TextView getTitleView() {
        if (!isSupportedVersion(context)) {
            return compatDelegate.getTitleView();
        }
        return titleView;
    }

    /**
     * 获取 Switch、Button、SeekBar 等自定义控件的最大可用宽度。
     *
     * @return 控件的最大可用宽度（像素）
     */
    public float getWidgetMaxWidth() {
        // Half of (measured width minus middleMargin), less marginEnd, matching the half split
        // used in limitTextWidths. Example: 1000px, 40px, 24px gives 456px.
        return (getMeasuredWidth() - middleMargin) * 0.5f - marginEnd;
    }


    @Override
    public void refreshSelector() {
        if (!isSupportedVersion(context)) {
            compatDelegate.refreshSelector();
            return;
        }
        // Reapplies the selector with -1 for both colour ids and the current selectable flag as
        // autoTint.
        setSelectorColor(-1, -1);
    }

    @Override
    public void showDefaultSelector() {
        if (!isSupportedVersion(context)) {
            compatDelegate.showDefaultSelector();
            return;
        }
        // -1 asks showListItemSelector for the default colours when it creates the drawable.
        if (selectable) {
            showListItemSelector(-1);
        } else {
            super.setBackground(null);
        }
    }

    @Override
    public void applySelectorColors(int start, int end, boolean autoTint) {
        if (!isSupportedVersion(context)) {
            compatDelegate.applySelectorColors(start, end, autoTint);
            return;
        }
        // The raw resource ids are stored before resolution so onConfigurationChanged can resolve
        // them again after a theme change.
        selectorColor = start;
        selectorColorEnd = end;
        start = ResUtils.getColorRes(context, start);
        end = ResUtils.getColorRes(context, selectorColorEnd);
        // The first call makes the row clickable and creates the drawable for the current card
        // style; later calls only update the card style.
        if (selectorDrawable == null) {
            setClickable(true);
            selectorDrawable = new ClickSelectorDrawable(context, this.cardStyle, autoTint);
        } else {
            selectorDrawable.setCardStyle(this.cardStyle);
        }
        // Custom colours are applied only when not following system colour and at least one
        // resolved colour is non-zero; otherwise the drawable keeps its own colours.
        if (!followSystemColor) {
            if (start != 0 || end != 0) {
                selectorDrawable.setHighColor(ColorStateList.valueOf(start));
                selectorDrawable.setLowColor(ColorStateList.valueOf(end));
            }
        }
        selectorDrawable.setAutoTint(autoTint);
        super.setBackground(selectorDrawable);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The base handler runs first; the uiModeChanged flag checked below is consumed here by
        // resetting it.
        super.onConfigurationChanged(newConfig);
        if (!isSupportedVersion(context)) {
            compatDelegate.onConfigurationChanged(newConfig);
            return;
        }
        boolean accept = false;
        if (uiModeChanged) {
            uiModeChanged = false;
            if (!suppressColorUpdate) {
                if (selectorDrawable != null) {
                    int start = ResUtils.getColorRes(context, selectorColor);
                    int end = ResUtils.getColorRes(context, selectorColorEnd);
                    // Following system colour, or having no custom colours, leaves the drawable's
                    // colours except on card rows, which are reset to the card selector defaults;
                    // otherwise the stored ids are re-resolved and applied.
                    if (followSystemColor || (start == 0 && end == 0)) {
                        if (!followSystemColor && VListBase.supportsCardStyle(context) && cardStyle != 0) {
                            // 重置为卡片默认的高低色
                            selectorDrawable.setHighColor(ColorStateList.valueOf(ResUtils.getColorRes(context, ListItemSelectorColors.getHighColorResId())));
                            selectorDrawable.setLowColor(ColorStateList.valueOf(ResUtils.getColorRes(context, ListItemSelectorColors.getLowColorResId())));
                        }
                    } else {
                        selectorDrawable.setHighColor(ColorStateList.valueOf(start));
                        selectorDrawable.setLowColor(ColorStateList.valueOf(end));
                    }
                    // Colours are refreshed and the background re-set so the new state is drawn.
                    selectorDrawable.refreshColors(context);
                    super.setBackground(selectorDrawable);
                }
                // The divider paint is recoloured only while a bottom divider is shown.
                if (showBottomDivider) {
                    dividerPaint.setColor(ResUtils.getColorRes(context, dividerColorResId));
                }
            }
        }
        // An empty language is ignored and does not update currentLanguage.
        String language = newConfig.locale.getLanguage();
        if (ObjectUtils.isNotEmpty(language)) {
            accept = !language.equals(currentLanguage);
            currentLanguage = language;

            // A new language re-runs the line-spacing helper on every text view that exists.
            if (accept) {
                if (titleView != null) {
                    TextSizeUtils.setLineSpacingIfNeeded(context, titleView, 4.5f);
                }
                if (subtitleView != null) {
                    TextSizeUtils.setLineSpacingIfNeeded(context, subtitleView, 4.5f);
                }
                if (descriptiveTitleView != null) {
                    TextSizeUtils.setLineSpacingIfNeeded(context, descriptiveTitleView, 4.5f);
                }
                if (summaryView != null) {
                    TextSizeUtils.setLineSpacingIfNeeded(context, summaryView, 4.5f);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!isSupportedVersion(context)) {
            compatDelegate.onLayout(changed, l, t, r, b);
            return;
        }
        // Order matters: icons, arrow, custom widget and switch first; summary reads the trailing
        // views' bounds; title and subtitle read icon and trailing bounds; the descriptive stack
        // overrides the subtitle; the badge reads the final title bounds.
        if (isVisibleView(naviIconView)) {
            layoutNaviIconView();
        }
        if (isVisibleView(iconView)) {
            layoutIconView();
        }
        if (isVisibleView(arrowView)) {
            layoutArrowView();
        }
        if (isVisibleView(customWidget)) {
            layoutCustomWidget();
        }
        if (isVisibleView(switchView)) {
            layoutSwitchView();
        }
        if (isVisibleView(this.summaryView)) {
            layoutSummaryView();
        }
        if (isVisibleView(titleView)) {
            layoutTitleView();
        }
        if (isVisibleView(subtitleView)) {
            layoutSubtitleView();
        }
        if (isVisibleView(descriptiveTitleView)) {
            layoutTitleAndSummary();
        }
        if (isVisibleView(badgeView)) {
            layoutBadgeView();
        }
        // The divider is laid out on every pass, whatever children are visible.
        layoutDivider();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!isSupportedVersion(context)) {
            int measureSpec = compatDelegate.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // A zero result from the delegate falls back to the suggested minimum height.
            setMeasuredDimension(View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), measureSpec == 0 ? View.getDefaultSize(getSuggestedMinimumHeight(), -2) : measureSpec);
            return;
        }
        // Steps run in order: measure children, compute text widths, get free width, cap widths,
        // then set padding and minimum height before the final dimension.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int badgeWidth = 0;
        int titleAndBadgeWidth = 0;
        int titleWidth = 0;
        int subtitleWidth = 0;
        int titleSummaryWidth = 0;
        int summaryWidth = 0;
        if (badgeView != null && badgeView.getVisibility() == View.VISIBLE) {
            badgeWidth = badgeView.getMeasuredWidth() + badgeMarginStart;
        }
        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
            titleWidth = (int) measureTextWidth(titleView);
            titleAndBadgeWidth = titleWidth + badgeWidth;
        }
        if (subtitleView != null && subtitleView.getVisibility() == View.VISIBLE) {
            subtitleWidth = (int) measureTextWidth(subtitleView);
        }
        if (descriptiveTitleView != null && descriptiveTitleView.getVisibility() == View.VISIBLE) {
            titleSummaryWidth = (int) measureTextWidth(descriptiveTitleView);
        }

        // Each side gets 1dp of slack because the float text widths are truncated to int, so a cap
        // equal to the truncated width could wrap the last glyph.
        summaryWidth = summaryView == null || summaryView.getVisibility() != View.VISIBLE ? 0 : (int) measureTextWidth(summaryView) + DimenUtils.dpToPx(context, 1.0f);
        // Start-side width is the widest of title plus badge, subtitle and descriptive title,
        // since they share one column.
        final int titleAndBadgeWidth1 = Math.max(Math.max(titleAndBadgeWidth, subtitleWidth), titleSummaryWidth) + DimenUtils.dpToPx(context, 1.0f);
        if (DEBUG) {
            TorviRiaLog.logDebug("vlistitem_6.1.0.2", "badgeWidth:" + badgeWidth + " titleAndBadgeWidth:" + titleAndBadgeWidth + " subtitleWidth:" + subtitleWidth + " descriptiveTitleWidth:" + titleSummaryWidth + " summaryWidth:" + summaryWidth + " leftTextWidth:" + titleAndBadgeWidth1 + ", descriptiveTitleWidth:" + titleSummaryWidth + " text:" + titleView.getText());
        }
        int maxWidth = calcAvailableWidth();
        limitTextWidths(maxWidth, titleAndBadgeWidth1, summaryWidth);
        adjustItemHeight(maxWidth, titleAndBadgeWidth1, summaryWidth, titleWidth);

        // A zero heightSize means no exact height was forced.
        int heightSize = 0;
        if (disableHeightAdjust) {
            int currentHeight = getMeasuredHeight();
            heightSize = View.MeasureSpec.makeMeasureSpec(fixedItemHeight, View.MeasureSpec.EXACTLY);
            if (currentHeight == fixedItemHeight) {
                heightSize = 0;
            }
            if (DEBUG) {
                TorviRiaLog.logInfo("vlistitem_6.1.0.2", "getminHeight:" + getMinimumHeight() + " mDisableHeightAdjust:" + disableHeightAdjust + " fixItemHeight:" + fixedItemHeight + " currentHeight:" + currentHeight + " title:" + titleView.getText());
            }
        }
        // -2 matches none of the MeasureSpec modes, so getDefaultSize returns the suggested
        // minimum height, which adjustItemHeight has just raised via setMinimumHeight.
        this.setMeasuredDimension(View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), heightSize == 0 ? View.getDefaultSize(getSuggestedMinimumHeight(), -2) : heightSize);
        // The card divider is measured after the row's own size is set.
        if (cardDividerView != null) {
            measureChildView(cardDividerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!isSupportedVersion(context)) {
            compatDelegate.onVisibilityChanged(changedView, visibility);
            return;
        }
        // Becoming visible re-checks the theme corner radius and text colours, and restores the
        // selector's selected state for selected, selectable rows that have a background.
        if (visibility == View.VISIBLE) {
            updateCornerRadius();
            updateTextColors();
            if (this.isSelected() && super.getBackground() != null && this.selectorDrawable != null && selectable) {
                this.selectorDrawable.setSelectedState(this.isSelected());
            }
        }
    }


    /**
     * Converts dp to px and sets a square size with the given tint; the compat path ignores tint.
     */
    public void applySymbolIconSize(int dpSize, int tint) {
        if (!isSupportedVersion(context)) {
            compatDelegate.setIconSize(dpSize);
            return;
        }
        ensureIconView();
        int sizePx = DimenUtils.dpToPx(context, dpSize);
        ViewUtils.setLayoutSizeDp(iconView, sizePx, sizePx, tint);
        ViewUtils.setImageScaleType(iconView, ImageView.ScaleType.FIT_CENTER);
    }

    public void applySymbolNaviIconSize(int dpSize, int tint) {
        if (!isSupportedVersion(context)) {
            compatDelegate.setNaviIconSize(dpSize);
            return;
        }
        ensureNaviIconView();
        int sizePx = DimenUtils.dpToPx(context, dpSize);
        ViewUtils.setLayoutSizeDp(naviIconView, sizePx, sizePx, tint);
        ViewUtils.setImageScaleType(naviIconView, ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * 为列表项设置自定义选中高亮色，并立即刷新显示效果。
     *
     * @param highColor 高亮背景色
     */
    public void showListItemSelector(int highColor) {
        // A highColor of -1 creates the default-coloured drawable. An existing drawable gets the
        // new high colour only when not following system colour, while the low colour is reset on
        // every call.
        if (!isSupportedVersion(context)) {
            compatDelegate.showListItemSelector(highColor);
            return;
        }
        if (selectable) {
            setClickable(true);
            if (selectorDrawable == null) {
                selectorDrawable = (highColor == -1 ? new ClickSelectorDrawable(context) : new ClickSelectorDrawable(context, highColor));
            } else if (!followSystemColor && highColor != -1) {
                selectorDrawable.setHighColor(ColorStateList.valueOf(highColor));
            }
            selectorDrawable.setLowColor(ColorStateList.valueOf(ResUtils.getColorRes(context, -1)));
            super.setBackground(selectorDrawable);
        } else {
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug("vlistitem_6.1.0.2", "showListItemSelector, but mIsSelectable is false");
            }
            super.setBackground(null);
        }
    }

    @Override
    public void setSelectorColor(int start, int end) {
        if (!isSupportedVersion(context)) {
            compatDelegate.setSelectorColor(start, end);
            return;
        }
        // The selectable flag doubles as autoTint.
        applySelectorColors(start, end, selectable);
    }

    @Override
    public void setBadgeVisible(boolean visible) {
        if (!isSupportedVersion(context)) {
            compatDelegate.setBadgeVisible(visible);
            return;
        }
        // Hiding never creates a badge view; showing creates it first.
        if (visible) {
            ensureBadgeView();
        }
        if (badgeView != null) {
            badgeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 使用自定义 View 替换默认的标题左侧 Icon View。
     *
     * @param view 需要展示的自定义 Icon View
     */
    @Override
    public void setCustomIconView(ImageView view) {
        if (!isSupportedVersion(context)) {
            compatDelegate.setCustomIconView(view);
            return;
        }
        // Ensures an icon view exists so there is one to remove; the new view must be non-null,
        // gets the platform icon id if it has none, and is made visible.
        ensureIconView();
        if (iconView != null) {
            removeView(iconView);
            iconView = view;
            iconView.setId(iconView.getId() == View.NO_ID ? android.R.id.icon : iconView.getId());
            iconView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            this.addView(iconView, params);
        }
    }

    @Override
    public void setCustomNaviIconView(ImageView view) {
        if (!isSupportedVersion(context)) {
            compatDelegate.setCustomNaviIconView(view);
            return;
        }
        // Same replacement as the icon, falling back to the library navi icon id.
        ensureNaviIconView();
        if (naviIconView != null) {
            removeView(naviIconView);
            naviIconView = view;
            naviIconView.setId(naviIconView.getId() == View.NO_ID ? R.id.navi_icon : naviIconView.getId());
            naviIconView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            this.addView(naviIconView, params);
        }
    }

    @Override
    public void setDescriptiveTitle(CharSequence title) {
        // Ignored outside descriptive mode and unless title and subtitle are both visible, so it
        // must be called after those are set, as the constructor does.
        if (!descriptiveEnabled) {
            return;
        }
        if (titleView == null || (titleView != null && titleView.getVisibility() != View.VISIBLE)) {
            return;
        }
        if (subtitleView == null || (subtitleView != null && subtitleView.getVisibility() != View.VISIBLE)) {
            return;
        }

        // Empty text never creates the view; it only hides one that already exists.
        if (!TextUtils.isEmpty(title)) {
            this.addDescriptiveTitleView();
        }
        if (descriptiveTitleView != null) {
            descriptiveTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            descriptiveTitleView.setText(title);
        }
    }

    @Override
    public void setFollowFillet(boolean followFillet) {
        if (!isSupportedVersion(context)) {
            compatDelegate.setFollowFillet(followFillet);
            return;
        }
        // Only a change triggers recomputing the radius.
        if (isSystemIconStyle != followFillet) {
            isSystemIconStyle = followFillet;
            updateCornerRadius();
        }
    }

    @Override
    public void setIcon(Drawable resId) {
        if (!isSupportedVersion(context)) {
            compatDelegate.setIcon(resId);
            return;
        }
        ensureIconView();
        // A null drawable hides the icon; the view is still created.
        ViewUtils.setVisibilityIfChanged(iconView, resId == null ? View.GONE : View.VISIBLE);
        ViewUtils.setImageDrawableSafe(iconView, resId);
    }

    @Override
    public void setIconSize(int iconSize) {
        if (!isSupportedVersion(context)) {
            compatDelegate.setIconSize(iconSize);
            return;
        }

        ensureIconView();
        // The size is in dp and converted to pixels for a square layout size.
        int size = DimenUtils.dpToPx(context, iconSize);
        ViewUtils.setLayoutSize(iconView, size, size);
        ViewUtils.setImageScaleType(iconView, ImageView.ScaleType.FIT_CENTER);
    }

    public void setNativeId(boolean nativeId) {
        // Switches ids of existing title and summary views; views created later read useNativeId
        // themselves.
        this.useNativeId = nativeId;
        if (titleView != null) {
            titleView.setId(nativeId ? android.R.id.title : R.id.title);
        }
        if (summaryView != null) {
            summaryView.setId(this.useNativeId ? android.R.id.summary : R.id.summary);
        }
    }

    @Override
    public void setNaviIcon(Drawable resId) {
        if (!isSupportedVersion(context)) {
            compatDelegate.setNaviIcon(resId);
            return;
        }
        ensureNaviIconView();
        ViewUtils.setVisibilityIfChanged(naviIconView, resId == null ? View.GONE : View.VISIBLE);
        ViewUtils.setImageDrawableSafe(naviIconView, resId);
    }

    @Override
    public void setNaviIconSize(int iconSize) {
        if (!isSupportedVersion(context)) {
            compatDelegate.setNaviIconSize(iconSize);
            return;
        }
        ensureNaviIconView();
        int size = DimenUtils.dpToPx(context, iconSize);
        ViewUtils.setLayoutSize(naviIconView, size, size);
        ViewUtils.setImageScaleType(naviIconView, ImageView.ScaleType.FIT_CENTER);
    }


    public void setSelectable(boolean selectable) {
        if (!isSupportedVersion(context)) {
            compatDelegate.setSelectable(selectable);
            return;
        }
        // Only a change refreshes the selector.
        if (this.selectable != selectable) {
            this.selectable = selectable;
            refreshSelector();
        }
    }


    @Override
    public void setSubTitleColorResId(int colorResId) {
        if (!isSupportedVersion(context)) {
            compatDelegate.setSubTitleColorResId(colorResId);
            return;
        }
        super.setSubTitleColorResId(colorResId);
    }

    @Override
    public void setSubtitle(CharSequence title) {
        if (!isSupportedVersion(context)) {
            compatDelegate.setSubtitle(title);
            return;
        }
        // Empty text hides an existing subtitle without creating one; any change re-runs
        // updateTitleLayout so the title's bottom padding follows.
        if (!TextUtils.isEmpty(title)) {
            ensureSubtitleView();
        }
        if (subtitleView != null) {
            subtitleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
            subtitleView.setText(title);
            updateTitleLayout();
        }
    }

    @Override
    public void setSummary(CharSequence summary) {
        if (!isSupportedVersion(context)) {
            compatDelegate.setSummary(summary);
            return;
        }
        super.setSummary(summary);
    }

    @Override
    public void setSummaryColorResId(int colorResId) {
        if (!isSupportedVersion(context)) {
            compatDelegate.setSummaryColorResId(colorResId);
            return;
        }
        super.setSummaryColorResId(colorResId);
    }

    public void setSymbolIconSize(int dpSize) {
        applySymbolIconSize(dpSize, -1);
    }

    public void setSymbolNaviIconSize(int dpSize) {
        applySymbolNaviIconSize(dpSize, -1);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (!isSupportedVersion(context)) {
            compatDelegate.setTitle(title);
            return;
        }
        super.setTitle(title);
    }

    @Override
    public void setTitleColorResId(int colorResId) {
        if (!isSupportedVersion(context)) {
            compatDelegate.setTitleColorResId(colorResId);
            return;
        }
        super.setTitleColorResId(colorResId);
    }

    @Override
    public void setTitleViewEllipsize(TextUtils.TruncateAt where) {
        if (!isSupportedVersion(context)) {
            compatDelegate.setTitleViewEllipsize(where);
            return;
        }
        if (titleView != null) {
            // Ellipsizing forces the title to one line.
            titleView.setMaxLines(1);
            titleView.setEllipsize(where);
        }
    }

    @Override
    protected void ensureBadgeView() {
        if (!isSupportedVersion(context)) {
            compatDelegate.ensureBadgeView();
            return;
        }
        if (badgeView == null) {
            badgeView = new ImageView(context);
            badgeView.setId(R.id.badge);
            badgeView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setViewEnabledState(badgeView, false);
            }
            // The background is recoloured as a GradientDrawable; if the cast or recolouring
            // throws, the uncoloured resource is used instead.
            try {
                GradientDrawable getBadgeDrawable = (GradientDrawable) ResUtils.getDrawableRes(context, R.drawable.torviria_vlistitem_badge_background_rom13_0);
                int defaultBadgeColor = R.color.torviria_vlistitem_badge_color_rom13_0;
                defaultBadgeColor = ResUtils.getColorRes(context, defaultBadgeColor);
                getBadgeDrawable.setColor(defaultBadgeColor);
                badgeView.setImageDrawable(getBadgeDrawable);
            } catch (Exception er) {
                TorviRiaLog.logErrorException("vlistitem_6.1.0.2", "addBadgeView error:", er);
                badgeView.setImageDrawable(ResUtils.getDrawableRes(context, R.drawable.torviria_vlistitem_badge_background_rom13_0));
            }
            // The badge is a square of badgeSize, which layoutBadgeView reads back from these
            // params.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(badgeSize, badgeSize);
            this.addView(badgeView, params);
        }
    }

    @Override
    protected void ensureIconView() {
        if (!isSupportedVersion(context)) {
            compatDelegate.ensureIconView();
            return;
        }
        if (iconView == null) {
            iconView = new ImageView(context);
            iconView.setId(android.R.id.icon);
            iconView.setVisibility(View.GONE);
            if (!isEnabled()) {
                // Inside this branch isEnabled() is false, so the icon is disabled like the other
                // children.
                setViewEnabledState(iconView, isEnabled());
            }
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            this.addView(iconView, params);
        }
    }

    @Override
    protected void ensureNaviIconView() {
        if (!isSupportedVersion(context)) {
            compatDelegate.ensureNaviIconView();
            return;
        }
        if (naviIconView == null) {
            naviIconView = new ImageView(context);
            naviIconView.setId(R.id.navi_icon);
            naviIconView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setViewEnabledState(naviIconView, false);
            }
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            this.addView(naviIconView, params);
        }
    }

    @Override
    protected void ensureSubtitleView() {
        if (!isSupportedVersion(context)) {
            compatDelegate.ensureSubtitleView();
            return;
        }
        if (subtitleView == null) {
            subtitleView = new ClickableSpanTextView(context);
            subtitleView.setId(R.id.subtitle);
            subtitleView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setViewEnabledState(subtitleView, false);
            }
            // 14sp on new-style phones, 13sp on new-style pads, 11sp on older style.
            if (ReflectUtils2.isNewRomStyle()) {
                subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isPad ? 13f : 14f);
            } else {
                subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            }

            int defaultTitleColor = R.color.torviria_vlistitem_subtitle_color_rom13_0;
            defaultTitleColor = subtitleColorResId = GlobalThemeUtils.resolveResourceId(context, defaultTitleColor, followSystemColor, "minelin_preference_summary_ex_text_color", "color", "vivo");
            subtitleView.setTextColor(ResUtils.getColorRes(context, defaultTitleColor));
            TextSizeUtils.setLineSpacingIfNeeded(context, subtitleView, 4.5f);
            if (ReflectUtils2.isNewRomStyle()) {
                FontWeightUtils.applyTextWeight(subtitleView, 400);
            } else {
                FontWeightUtils.setTextWeight55(subtitleView);
            }
            subtitleView.setGravity(android.view.Gravity.START | android.view.Gravity.CENTER_VERTICAL);
            subtitleView.setTextDirection(TextView.TEXT_DIRECTION_LOCALE);
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            this.addView(subtitleView, params);
        }
    }

    public VListContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListContent(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * On unsupported versions only the compat delegate is built and none of the fields below are
     * loaded, so every method must forward to it.
     */
    public VListContent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isSupportedVersion(context)) {
            compatDelegate = new SheetConfig(context, attrs, defStyleAttr, defStyleRes, this);
            legacyDelegate = (SheetConfig) compatDelegate;
            return;
        }
        // Descriptive mode and dimensions are read before any child views that use them are
        // created here.
        descriptiveEnabled = isDescriptiveEnabled(this.context);
        multiLinePadding = ResUtils.getDimensionPixelSizeRes(context, isPad ? R.dimen.torviria_vlistitem_content_muliline_pad_padding_rom16_0 : R.dimen.torviria_vlistitem_content_muliline_padding_rom13_5);
        singleLinePadding = ResUtils.getDimensionPixelSizeRes(context, isPad ? R.dimen.torviria_vlistitem_content_singleline_pad_padding_rom13_5 : R.dimen.torviria_vlistitem_content_singleline_padding_rom13_5);
        singleLineMinHeight = ResUtils.getDimensionPixelSizeRes(context, isPad ? R.dimen.torviria_vlistitem_content_singleline_pad_min_height_rom13_5 : R.dimen.torviria_vlistitem_content_singleline_min_height_rom13_5);
        singleLineWithIconMinHeight = ResUtils.getDimensionPixelSizeRes(context, isPad ? R.dimen.torviria_vlistitem_content_singleline_with_icon_pad_min_height_rom16_0 : R.dimen.torviria_vlistitem_content_singleline_with_icon_min_height_rom13_5);
        multiLineMinHeight = ResUtils.getDimensionPixelSizeRes(context, isPad ? R.dimen.torviria_vlistitem_content_multiline_pad_min_height_rom13_5 : R.dimen.torviria_vlistitem_content_multiline_min_height_rom13_5);

        titleSubtitlePadding = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vlistitem_title_subtitle_font_padding_rom13_5);

        descriptiveTitlePaddingTop = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vlistitem_content_descriptive_title_padding_top);
        currentLanguage = Locale.getDefault().getLanguage();

        arrowPaddingTop = ResUtils.getDimensionPixelSizeRes(this.context, R.dimen.torviria_vlistitem_content_arrow_padding_top);

        // Attributes are read in a fixed order because later setters depend on earlier ones.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VListContent, defStyleAttr, 0);

        // fastDraw and autoRefreshEnabled are read first because addArrowView passes them to the
        // font-symbol drawable.
        if (ta.hasValue(R.styleable.VListContent_isFastDraw)) {
            fastDraw = ta.getBoolean(R.styleable.VListContent_isFastDraw, false);
        }
        if (ta.hasValue(R.styleable.VListContent_isAutoRefreshEnabled)) {
            autoRefreshEnabled = ta.getBoolean(R.styleable.VListContent_isAutoRefreshEnabled, false);
        }

        this.addArrowView();

        if (ta.hasValue(R.styleable.VListContent_icon)) {
            int iconId = ta.getResourceId(R.styleable.VListContent_icon, 0);
            this.setIcon(ResUtils.getDrawableRes(this.context, iconId));
        }
        if (ta.hasValue(R.styleable.VListContent_icon_size)) {
            int iconSize = ta.getInt(R.styleable.VListContent_icon_size, -1);
            // Only a positive size is applied.
            if (iconSize > 0) this.setIconSize(iconSize);
        }

        if (ta.hasValue(R.styleable.VListContent_title)) {
            this.setTitle(ta.getText(R.styleable.VListContent_title));
        }
        if (ta.hasValue(R.styleable.VListContent_subtitle)) {
            this.setSubtitle(ta.getText(R.styleable.VListContent_subtitle));
        }
        // Set after title and subtitle because setDescriptiveTitle requires both to be visible.
        if (ta.hasValue(R.styleable.VListContent_descriptiveTitle)) {
            this.setDescriptiveTitle(ta.getText(R.styleable.VListContent_descriptiveTitle));
        }

        boolean showBadge = ta.getBoolean(R.styleable.VListContent_showBadge, false);
        this.setBadgeVisible(showBadge);

        if (ta.hasValue(R.styleable.VListContent_summary)) {
            this.setSummary(ta.getText(R.styleable.VListContent_summary));
        }

        // Type 4 uses a widget layout resource, applied only when that attribute exists; other
        // types go through setWidgetType.
        if (ta.hasValue(R.styleable.VListContent_contentWidgetType)) {
            int widgetType = ta.getInt(R.styleable.VListContent_contentWidgetType, 1);
            if (widgetType == 4) {
                if (ta.hasValue(R.styleable.VListContent_widgetLayout)) {
                    int layoutId = ta.getResourceId(R.styleable.VListContent_widgetLayout, 0);
                    this.setWidgetLayoutId(widgetType, layoutId);
                }
            } else {
                this.setWidgetType(widgetType);
            }
        }
        // The assignment stores the attribute in selectable, so an explicit false disables the
        // selector; when the attribute is absent selectable stays true and no selector is shown
        // here.
        if (ta.hasValue(R.styleable.VListContent_showItemSelector) && (selectable = ta.getBoolean(R.styleable.VListContent_showItemSelector, false))) {
            this.showDefaultSelector();
        }
        if (ta.hasValue(R.styleable.VListContent_showItemSelectorColor)) {
            // -1 is the fallback colour, which showListItemSelector treats as the default.
            int highColor = ta.getColor(R.styleable.VListContent_showItemSelectorColor, -1);
            this.showListItemSelector(highColor);
        }

        if (ta.hasValue(R.styleable.VListContent_vlistitem_card_style)) {
            int cardStyle = ta.getInt(R.styleable.VListContent_vlistitem_card_style, 0);
            // Any non-zero card style turns off the bottom divider before the style is applied.
            if (cardStyle != 0) {
                showBottomDivider = false;
                setCardStyle(cardStyle);
            }
        }

        if (ta.hasValue(R.styleable.VListContent_isNativeId)) {
            this.useNativeId = ta.getBoolean(R.styleable.VListContent_isNativeId, false);
            // Only true triggers setNativeId; false leaves the ids chosen at creation.
            if (this.useNativeId) setNativeId(true);
        }

        if (ta.hasValue(R.styleable.VListContent_vmarginIconAndNaviIcon)) {
            setMarginIconAndNaviIcon(ta.getDimensionPixelSize(R.styleable.VListContent_vmarginIconAndNaviIcon, 0));
        }

        // The TypedArray must be recycled after the last read.
        ta.recycle();
    }
}
