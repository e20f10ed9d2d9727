/*
 * Builds an abstract list row as a ViewGroup. The row holds text views (title, subtitle,
 * descriptive title, summary), icon, navigation icon, badge, progress bar and one right-side
 * widget: an arrow, a switch or a custom view, chosen by widgetType. Most methods first call
 * isSupportedVersion; when it is false they hand the whole call to legacyDelegate and return, so
 * the fields here go unused on those systems. The four-argument constructor resolves the context
 * through ResMapManager and reads dimensions. It then runs initMargins, initDivider,
 * initCardStyleBleed and the subclass's initChildViews, in that order. Subclasses measure and lay
 * out with helpers such as getWidgetWidth, getTitleWidgetWidth and measureTextWidth, and
 * layoutDivider stores the rectangle that onDraw paints. Colours come from resource ids, are
 * refreshed when the night-mode bit changes, or come from system colours through
 * applyDynamicColor.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torviria.core.utils.ColorUtils;
import com.torviria.core.utils.Dispatcher;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VersionReporter;
import com.torviria.core.utils.ViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.vclickdrawable.ClickSelectorDrawable;
import com.torviria.widget.vclickdrawable.ThemeColorHelper;

import com.torviria.core.utils.AccessibilityUtils;

import dalromex.manager.DalroMexManager;

import dalromex.DalroMex;
import dalromex.DalroMexOwner;

import feature.FontSymbolHelper;

import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class VListBase extends ViewGroup implements ListItemContract, DalroMexOwner {
    /**
     * Copied once, when the class loads, from TorviRiaLog.debugEnabled. It only gates the error
     * log written when the reflective text measurement fails.
     */
    protected final static boolean DEBUG = TorviRiaLog.debugEnabled;
    /**
     * Static cache for the reflective Paint method used by measureTextWidth. It is shared by every
     * instance, is looked up at most once, and stays null until a lookup runs.
     */
    private static Method measureTextMethod = null;
    /**
     * Static cache for the TextView check method. It is looked up only when the running SDK equals
     * TIRAMISU.
     */
    private static Method solvedMeasureMethod = null;
    /**
     * Set only by a constructor that finds isSupportedVersion false, copied from
     * ListItemDelegate's defaults. Because the field is static, the most recently constructed row
     * decides the value.
     */
    public static int fallbackDefaultWidth = 0;
    public static int fallbackDefaultHeight = 0;
    /** 是否使用FLayout测量 */
    protected static boolean useFLayoutMeasure = false;
    /** 列表默认的左右边距 */
    public static int marginStartEnd = 0;
    /** 平板上的列表默认的左右边距 */
    public static int marginStartEndPad = 0;
    /** 平板设备*/
    protected static boolean isPad = false;
    /** 标题控件 */
    protected TextView titleView;
    /** 描述控件 */
    protected TextView summaryView;
    /** 副标题控件 */
    protected TextView subtitleView;
    /** 辅助说明控件 */
    protected TextView descriptiveTitleView;
    /** 左图标控件 */
    protected ImageView iconView;
    /** 跳转图标 */
    protected ImageView naviIconView;
    /** 进度控件 */
    protected ProgressBar progressBar;
    /** 徽标控件 */
    protected ImageView badgeView;
    /** 自定义右展示控件 */
    protected View customWidget;
    /** 右向箭头 */
    protected ImageView arrowView;
    /** Switch控件 */
    protected View switchView;
    /** View本体的上下文 */
    protected Context context;
    /** 控件类型：1默认、2箭头、3开关、4自定义，默认为1 */
    protected int widgetType = 1;
    /** 是否启用了全局主题 */
    protected boolean useThemeDivider = false;
    /** 是否同时给自定义控件的子项设置透明度 */
    private boolean applyAlphaToChildren = true;
    /** 分割线高度 */
    protected float dividerHeight;
    /** 画笔 */
    protected Paint dividerPaint;
    /** 分割线起始位置 */
    protected float contentLeft;
    /** 分割线结束位置 */
    protected float contentRight;
    /** 分割线顶部位置 */
    protected float dividerTop;
    /** 分割线底部位置 */
    protected float dividerBottom;
    /** 是否显示底部分割线 */
    protected boolean showBottomDivider = false;
    /** 分割线对齐方式 true: 和标题对齐, false:和itemview左右对齐*/
    private boolean alignToTitle = true;
    /** 当前圆角的大小 */
    protected float cornerRadius;
    /** 自定义圆角大小 */
    protected float fixedCornerRadius = cornerRadius;
    /** 四个角是否为圆角 */
    private boolean roundTopLeft;
    /**
     * The four corner flags are written by setCornerStyle and setCardStyle. applyClickRadius
     * passes them to ClickSelectorDrawable in the order top-left, top-right, bottom-right,
     * bottom-left.
     */
    private boolean roundTopRight;
    private boolean roundBottomLeft;
    private boolean roundBottomRight;
    /** 分割线颜色资源 */
    protected int dividerColorResId = R.color.torviria_vlistitem_divider_color;
    /** 自定义背景 */
    protected Drawable customBackground;
    /** 全局主题分割线背景 */
    protected Drawable dividerBackground;
    /**
     * Inflated and added as a child only when useThemeDivider is true and the theme resource
     * lookup returns a non-zero id. Otherwise it stays null and layoutDivider leaves it alone.
     */
    protected View cardDividerView;
    /** UI模式是否变化 */
    protected boolean uiModeChanged = true;
    /**
     * Holds uiMode masked with UI_MODE_NIGHT_MASK. onConfigurationChanged compares against it, so
     * text colours are refreshed only when the night bit flips, not on other configuration
     * changes.
     */
    protected int nightModeFlags;
    /** 颜色更新抑制 */
    protected boolean suppressColorUpdate = false;
    /** 标题颜色亮度值 */
    private int titleColorLuma = -1;
    /** 标题颜色 */
    protected int titleColorResId;
    /** 副标题颜色 */
    protected int subtitleColorResId;
    /** 描述性标题颜色 */
    protected int descriptiveTitleColorResId;
    /** 描述颜色 */
    protected int summaryColorResId;
    /** 箭头图片资源 */
    protected int arrowResId;
    /** 箭头颜色 */
    protected int arrowColorResId;
    /** 向上箭头 */
    private final int arrowUpResId = R.drawable.torviria_vlistitem_icon_arrow_up_normal_rom14_0;
    /** 向下箭头 */
    private final int arrowDownResId = R.drawable.torviria_vlistitem_icon_arrow_down_normal_rom14_0;
    /** 右箭头（蓝色） */
    private final int arrowRightBlueResId = R.drawable.torviria_vlistitem_icon_arrow_right_blue_normal_rom14_0;
    /** 图标与跳转图标的间距 */
    protected int marginIconAndNaviIcon;
    /** 左边距 */
    protected int marginStart;
    /** 右边距 */
    protected int marginEnd;
    /** 卡片起始侧出血 */
    protected int cardLeadingBleed;
    /** 卡片结束侧出血 */
    protected int cardTrailingBleed;
    /** 计算后调整的结束边距 */
    protected int adjustedMarginEnd;
    /** 开关宽度调整 */
    private int switchAdjust;
    /**
     * Copied from marginStart by initMargins. setCardStyle puts it back when card styles are not
     * supported.
     */
    protected int defaultMargin;
    protected int iconTitleMargin;
    protected int middleMargin;
    protected int summaryMarginEnd;
    /** 标题与徽标的边距 */
    protected int titleBadgeMargin = 0;
    /** 徽标大小 */
    protected int badgeSize = 0;
    protected boolean isSymbolHighlighted = false;
    /** 分组样式 */
    protected int cardStyle = 0;
    /**
     * Read by initCardStyleBleed, and stays 0 on the delegated path. setCardStyle styles 1 to 3
     * use it as the leading and/or trailing bleed.
     */
    private int cardStyleBleed = 0;
    /** 是否应用卡片边距 */
    private boolean hasAppliedCardMargin = false;
    /**
     * Scratch map that is cleared and refilled before each Dispatcher.applyColorMap call. It only
     * ever holds the single key ARROW_RIGHT_NORMAL, mapped to the arrow colour being applied.
     */
    private HashMap<String, Integer> tintMap = new HashMap<>();
    /**
     * Both symbol flags are passed unchanged to every createFontSymbolDrawableWithOptions call in
     * this class.
     */
    protected boolean isSymbolOutline = false;
    protected boolean isSymbolFilled = false;
    /**
     * Set in the constructor from RomVersionUtils.isVosOrFuntouchAbove. setViewDefaultColor uses
     * it, together with the live accessibility-service state, to pick the arrow colour path.
     */
    private boolean isAccessibilityMode = false;
    /** 清单文件中配置的nativeId标志 */
    private boolean isNativeId = false;
    /** 是否跟随系统颜色 */
    protected boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();
    /** 系统样式 */
    protected boolean isSystemIconStyle = VThemeIconUtils.isSystemIconStyle();
    /**
     * Receives every call redirected when isSupportedVersion is false. The redirecting methods
     * dereference it without a null check.
     */
    protected ListItemDelegate legacyDelegate;
    protected SheetConfig compatDelegate;
    protected AnimationUtils2 styleDelegate;

    /**
     * Chains to the four-argument constructor with null attributes and zero style values.
     */
    public VListBase(Context context) {
        this(context, null);
    }

    /**
     * 添加switch开关
     */
    private void addSwitchView() {
        // Creates the switch only on the first call; later calls keep the existing instance. The
        // switch copies this row's disabled state, because setEnabled calls made before it existed
        // could not reach it. It is added hidden (GONE), and setWidgetView makes it visible.
        if (!isSupportedVersion(context)) {
            legacyDelegate.addSwitchView();
            return;
        }
        if (switchView == null) {
            switchView = SwitchHelper.create(context);
            if (!isEnabled()) {
                switchView.setEnabled(false);
            }
            SwitchHelper.applyFollowSystemColor(switchView, followSystemColor);
            switchView.setId(R.id.switch_btn);
            switchView.setVisibility(GONE);
            LayoutParams params = generateDefaultLayoutParams();
            addView(switchView, params);
        }
    }

    /**
     * Card styles are honoured only on ROM 15 or later. Otherwise setCardStyle only restores the
     * default margins.
     */
    public static boolean supportsCardStyle(Context context) {
        return RomVersionUtils.isRomAtLeast15(context);
    }

    /**
     * On the delegated path this returns early, leaving cardStyleBleed at 0.
     */
    private void initCardStyleBleed() {
        if (!isSupportedVersion(context)) return;

        cardStyleBleed = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vlistitem_card_style_bleed);
    }

    /**
     * 初始化分割线
     */
    private void initDivider() {
        if (!isSupportedVersion(context)) {
            legacyDelegate.initDivider();
            return;
        }
        // The bottom divider is shown by default when the merged ROM version is at least 15.0 or
        // isVosOrFuntouchAbove is true. setDividerAlignment and setCardStyle can change it later.
        showBottomDivider = RomVersionUtils.getMergedRomVersion(context) >= 15.0f || RomVersionUtils.isVosOrFuntouchAbove(context);
        // Tablets use their own line-height dimen. The pixel height also becomes the paint stroke
        // width and the divider's vertical extent in layoutDivider.
        dividerHeight = isPad ? context.getResources().getDimensionPixelSize(R.dimen.torviria_vlistitem_divider_line_height_pad_rom15_0)
                : context.getResources().getDimensionPixelSize(R.dimen.torviria_vlistitem_divider_line_height_rom13_5);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // When the global theme is active, the divider is a separate child view. onDraw skips
        // painting the line in that case, so no divider appears at all if the lookup returns 0 and
        // cardDividerView stays null.
        if (useThemeDivider) {
            //底部分割线适配
            int id = GlobalThemeUtils.getResourceId(context, "minelin_linear_view_divider_light", "drawable", "vivo");
            if (id != 0) {
                cardDividerView = LayoutInflater.from(context).inflate(R.layout.torviria_card_theme_divider_rom15_0, this, false);
                addView(cardDividerView);
                // If loading the themed drawable fails, the error is logged and the inflated
                // divider keeps the background from its layout.
                try {
                    dividerBackground = ResUtils.getDrawableRes(getContext(), id);
                    if (dividerBackground != null) {
                        cardDividerView.setBackground(dividerBackground);
                    }
                } catch (Exception e) {
                    TorviRiaLog.logErrorException("vlistitem_6.1.0.2", "GlobalTheme getDrawable error:", e);
                }
            }
        }
        // The divider is painted with drawRect, so FILL style is used. The stroke width has no
        // effect on a filled rectangle. setAntiAlias(false) runs last, so it overrides the
        // ANTI_ALIAS_FLAG passed to the constructor.
        dividerPaint.setColor(ResUtils.getColorRes(context, dividerColorResId));
        dividerPaint.setStrokeWidth(dividerHeight);
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(false);
    }


    /**
     * 初始化边距
     */
    private void initMargins() {
        if (!isSupportedVersion(context)) {
            legacyDelegate.initMargins();
            return;
        }
        // Depends on the static margins and switchAdjust read earlier in the constructor. For
        // example, marginStartEnd 48 and switchAdjust 8 give marginStart 48, marginEnd 48 and
        // adjustedMarginEnd 40. Only the switch width in getWidgetWidth uses adjustedMarginEnd.
        if (isPad) {
            marginStart = marginStartEndPad;
            marginEnd = marginStartEndPad;
            adjustedMarginEnd = marginEnd - switchAdjust;
        } else {
            marginStart = marginStartEnd;
            marginEnd = marginStartEnd;
            adjustedMarginEnd = marginEnd - switchAdjust;
        }
        defaultMargin = marginStart;
    }



    /**
     * 更新文本颜色
     */
    private void updateTextColors() {
        if (!isSupportedVersion(context)) {
            legacyDelegate.updateTextColors();
            return;
        }
        // Only views that are currently VISIBLE are recoloured; hidden ones keep their old colour
        // until the next call.
        if (titleView != null && titleView.getVisibility() == VISIBLE) {
            titleView.setTextColor(ResUtils.getColorRes(context, titleColorResId));
        }
        if (subtitleView != null && subtitleView.getVisibility() == VISIBLE) {
            subtitleView.setTextColor(ResUtils.getColorRes(context, subtitleColorResId));
        }
        if (descriptiveTitleView != null && descriptiveTitleView.getVisibility() == VISIBLE) {
            descriptiveTitleView.setTextColor(ResUtils.getColorRes(context, descriptiveTitleColorResId));
        }
        if (summaryView != null && summaryView.getVisibility() == VISIBLE) {
            summaryView.setTextColor(ResUtils.getColorRes(context, summaryColorResId));
        }
        if (arrowView != null && arrowView.getVisibility() == VISIBLE) {
            Drawable arrowDrawable = ResUtils.getDrawableRes(context, arrowResId);
            // With the global theme active, the raw arrow drawable is used as is. Otherwise the
            // drawable is tinted on ROMs below 16 and then wrapped in a font-symbol drawable, with
            // the tinted drawable as its default.
            if (!useThemeDivider) {
                if (!RomVersionUtils.isRomAtLeast16(context)) {
                    arrowDrawable = ViewUtils.applyTint(arrowDrawable, ColorStateList.valueOf(ResUtils.getColorRes(context, arrowColorResId)), PorterDuff.Mode.SRC_IN);
                }
                Drawable fontDrawable = (Drawable) FontSymbolHelper.getInstance().createFontSymbolDrawableWithOptions(context,
                        new FontSymbolHelper.FontSymbolParams()
                                .setSymbolCode(1074472)
                                .setSymbolType(SymbolType.VLISTITEM_ARROW)
                                .setColorType(ColorType.ICON_G6)
                                .setFixedDrawableSize(true)
                                .setAutoMirror(true)
                                .setDefaultDrawable(arrowDrawable), isSymbolOutline, isSymbolFilled);
                arrowView.setImageDrawable(fontDrawable);
            } else {
                arrowView.setImageDrawable(arrowDrawable);
            }
        }
    }

    /**
     * 应用点击半径
     *
     * @param newBg 新背景
     */
    private boolean applyClickRadius(Drawable newBg) {
        if (!isSupportedVersion(context)) {
            return legacyDelegate.applyClickRadius(newBg);
        }
        // Returns true only for a ClickSelectorDrawable. The float radius is truncated by the int
        // cast, so 12.7 becomes 12.
        if (newBg instanceof ClickSelectorDrawable) {
            ((ClickSelectorDrawable) newBg).setRadiusAndCorners((int) cornerRadius, roundTopLeft, roundTopRight, roundBottomRight, roundBottomLeft);
            return true;
        }
        return false;
    }

    /**
     * 添加自定义控件
     */
    private void attachCustomWidget(int widgetId) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.attachCustomWidget(widgetId);
            return;
        }
        if (customWidget == null) return;

        // The widget is detached from any previous parent first, because ViewGroup.addView throws
        // IllegalStateException for a child that already has a parent.
        if (customWidget.getParent() instanceof ViewGroup) {
            ((ViewGroup) customWidget.getParent()).removeView(customWidget);
        }

        customWidget.setId(widgetId);
        // The widget's own LayoutParams are kept when present. A view inflated with a null root,
        // as in setWidgetLayoutId, has none and gets the default params.
        LayoutParams params = customWidget.getLayoutParams() != null ? customWidget.getLayoutParams() : generateDefaultLayoutParams();
        addView(customWidget, params);
    }


    /**
     * 提取通用测量逻辑
     */
    protected void measureChildView(View view, int widthMeasureSpec, int heightMeasureSpec) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.measureChildView(view, widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Reads this row's current measured size, so a MATCH_PARENT child gets whatever the last
        // setMeasuredDimension stored. Math.max keeps the size at 0 or above if padding is larger.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            TorviRiaLog.logDebug("vlistitem_6.1.0.2", "getLayoutParams is null , childMeasure error");
            // Without LayoutParams, the child is bounded AT_MOST by the padded size in both
            // directions. For example, 1080 wide with 48 padding on each side gives AT_MOST 984.
            view.measure(MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST));
        } else {
            // A MATCH_PARENT child gets an EXACTLY spec of the padded measured size, for example
            // 1080 - 48 - 48 = 984. Any other width goes through getChildMeasureSpec against the
            // incoming spec minus padding.
            int childWidthMeasureSpec = layoutParams.width == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY) :
                    ViewGroup.getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), layoutParams.width);
            int childHeightMeasureSpec = layoutParams.height == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY) :
                    ViewGroup.getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), layoutParams.height);
            view.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    public void applyGridAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Hands the raw XML attributes to DalroMexManager for this view. The constructor calls
        // this last, after child views exist.
        DalroMexManager.getInstance().applyAttributes(getView(), attrs, defStyleAttr, defStyleRes);
    }



    /**
     * 布局底部分割线
     */
    protected void layoutDivider() {
        if (!isSupportedVersion(context)) {
            legacyDelegate.layoutDivider();
            return;
        }
        // Does nothing until the row has a non-zero measured size, so the divider fields keep
        // their previous values, initially all 0.
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            //判断是从左到右布局、还是从右到左布局
            if (isLayoutRtl()) {
                contentLeft = 0;
                //需要统一标题和剩余的内容起点位置
                if (alignToTitle) {
                    if (titleView != null && titleView.getVisibility() != GONE) {
                        contentRight = titleView.getRight();
                    } else if (subtitleView != null && subtitleView.getVisibility() != GONE) {
                        contentRight = subtitleView.getRight();
                    }
                } else {
                    contentRight = getMeasuredWidth();
                }
            } else {
                contentRight = getMeasuredWidth();
                //需要统一标题和剩余的内容起点位置
                if (alignToTitle) {
                    if (titleView != null && titleView.getVisibility() != GONE) {
                        contentLeft = titleView.getLeft();
                    } else if (subtitleView != null && subtitleView.getVisibility() != GONE) {
                        contentLeft = subtitleView.getLeft();
                    }
                } else {
                    contentLeft = 0;
                }
            }
            // The line sits on the bottom edge. For example, a height of 200 with dividerHeight 2
            // gives top 198 and bottom 200.
            dividerTop = getMeasuredHeight() - dividerHeight;
            dividerBottom = getMeasuredHeight();

            // The themed divider view is placed at the bottom between contentLeft and
            // contentRight, using its own measured height, so it must already be measured in this
            // pass. Clip-to-padding is switched off while it is shown and restored when it is
            // hidden.
            if (showBottomDivider && cardDividerView != null) {
                setClipToPadding(false);
                cardDividerView.setVisibility(VISIBLE);
                cardDividerView.layout((int) contentLeft, getMeasuredHeight() - cardDividerView.getMeasuredHeight(), (int) contentRight, getMeasuredHeight());
            } else if (cardDividerView != null) {
                setClipToPadding(true);
                cardDividerView.setVisibility(GONE);
            }
        }
    }


    /**
     * 是否走当前版本的逻辑，否则交给 legacyDelegate 处理
     */
    public boolean isSupportedVersion(Context context) {
        // Evaluated fresh on every call, with no caching. It is true unless ReflectUtils2 reports
        // an unsupported system, and isVosOrFuntouchAbove makes it true in either case.
        return !ReflectUtils2.isUnsupportedSystem() || RomVersionUtils.isVosOrFuntouchAbove(context);
    }

    /**
     * 读取清单文件中的 nativeId 配置
     *
     * @return 是否正确的清单文件配置
     */
    protected boolean readNativeIdFlag(Context context) {
        // A true result is cached and returned without reading the manifest again. A false result
        // is re-read on each call. A missing or empty meta-data value gives false, and
        // Boolean.parseBoolean is true only for "true" in any letter case.
        if (isNativeId) return isNativeId;
        try {
            BaseBundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                Object locationKey = bundle.get("torviria.listitem.nativeId");
                if (locationKey != null) {
                    String stringValue = locationKey.toString();
                    if (!TextUtils.isEmpty(stringValue)) {
                        isNativeId = Boolean.parseBoolean(stringValue);
                        TorviRiaLog.logInfoWithCaller("getIsNativeID mIsNativeID : " + isNativeId);
                        return isNativeId;
                    }
                }
            }
        } catch (Exception e) {
            if (TorviRiaLog.debugEnabled)
                TorviRiaLog.logErrorException("vlistitem_6.1.0.2", "getIsNativeID error = ", e);
        }
        return isNativeId;
    }

    /**
     * 是否是16的rom版本
     */
    public boolean isRom16Device(Context context) {
        return RomVersionUtils.isRomAtLeast16(context);
    }

    /**
     * 提取文本测量逻辑
     */
    protected void measureTextView(TextView textView, int availableWidth) {
        // A null view returns before the version check, so a null is never passed to the delegate.
        if (textView == null) return;
        if (!isSupportedVersion(context)) {
            legacyDelegate.measureTextView(textView, availableWidth);
            return;
        }
        // The width is capped AT_MOST availableWidth and the height is unspecified, so the text
        // wraps and takes whatever height it needs.
        textView.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * 测量全部文本
     */
    protected float measureTextWidth(TextView textView) {
        // Returns the single-line width of the whole text plus the left and right compound
        // drawables; top and bottom drawables are ignored. For example, text 100 wide with a 24 px
        // start drawable and 8 px padding gives 100 + 24 + 8 = 132.
        if (!isSupportedVersion(context)) {
            return legacyDelegate.measureTextWidth(textView);
        }
        Paint paint = textView.getPaint();
        String text = textView.getText().toString();
        float textWidth;
        // The reflective path is used only when useFLayoutMeasure is set; the constructor sets it
        // on the supported path. Any exception in lookup or invoke falls back to
        // Paint.measureText.
        if (useFLayoutMeasure) {
            try {
                // On TIRAMISU, the measure method is looked up only if the TextView check reports
                // true. If it reports false and no earlier lookup filled the cache,
                // measureTextMethod is null, so the invoke below throws and the catch uses
                // paint.measureText.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                    //是否进行了修复
                    if (solvedMeasureMethod == null) {
                        solvedMeasureMethod = TextView.class.getDeclaredMethod("isSolvedMeasureTextUseFLayoutNE");
                        solvedMeasureMethod.setAccessible(true);
                    }
                    if ((boolean) solvedMeasureMethod.invoke(textView)) {
                        //系统已修复
                        if (measureTextMethod == null) {
                            measureTextMethod = Paint.class.getDeclaredMethod("measureTextUseFLayout", String.class);
                            measureTextMethod.setAccessible(true);
                        }
                    }
                } else {
                    if (measureTextMethod == null) {
                        measureTextMethod = Paint.class.getDeclaredMethod("measureTextUseFLayout", String.class);
                        measureTextMethod.setAccessible(true);
                    }
                }
                // The reflective result is boxed, so it is turned into a String and parsed back
                // into a float.
                textWidth = Float.parseFloat(measureTextMethod.invoke(paint, text).toString());
            } catch (Exception e) {
                //出错时回退到普通测量
                textWidth = paint.measureText(text);
                if (DEBUG) {
                    TorviRiaLog.logError("VListBase", "measureTextUseFLayout error:" + e.getMessage());
                }
            }
        } else {
            textWidth = paint.measureText(text);
        }
        Drawable[] drawables = textView.getCompoundDrawables();
        int compoundDrawablePadding = textView.getCompoundDrawablePadding();
        if (drawables[0] != null) {
            textWidth += drawables[0].getIntrinsicWidth() + compoundDrawablePadding;
        }
        if (drawables[2] != null) {
            textWidth += drawables[2].getIntrinsicWidth() + compoundDrawablePadding;
        }
        return textWidth;
    }



    /**
     * 统一设置 enable 状态
     */
    protected void setViewEnabledState(View view, boolean enabled) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setViewEnabledState(view, enabled);
            return;
        }
        // Null views are skipped. Alpha is set before the enabled flag, both from the same
        // boolean.
        if (view != null) {
            setViewAlpha(view, enabled);
            view.setEnabled(enabled);
        }
    }

    protected void setViewAlpha(View view, boolean enabled) {
        if (view == null) {
            TorviRiaLog.logDebug("vlistitem_6.1.0.2", "view is null");
            return;
        }
        if (!isSupportedVersion(context)) {
            legacyDelegate.setViewAlpha(view, enabled);
            return;
        }
        // Under the global theme, the title colour's luminance is computed once and cached, with
        // -1 meaning not yet computed. This needs titleView to be non-null. Disabled alpha is then
        // 0.45 above ThemeColorHelper.lumaThreshold and 0.4 otherwise; without the theme it is 0.4
        // at night and 0.3 by day. Enabled is always 1.
        if (useThemeDivider) {
            if (titleColorLuma == -1) {
                int titleFontColor = titleView.getCurrentTextColor();
                titleColorLuma = (int) ColorUtils.luminance(titleFontColor);
            }
            if (titleColorLuma > ThemeColorHelper.lumaThreshold) {
                view.setAlpha(enabled ? 1f : 0.45f);
            } else {
                view.setAlpha(enabled ? 1f : 0.4f);
            }
        } else if (VThemeIconUtils.isNightMode(context)) {
            view.setAlpha(enabled ? 1f : 0.4f);
        } else {
            view.setAlpha(enabled ? 1f : 0.3f);
        }
    }


    /**
     * 用于判断这个view 是否正常展示 主要预估可见性使用
     */
    public boolean isVisibleView(View view) {
        // The visibility rule lives entirely in VisibilityHelper, called with this row as the
        // parent.
        return VisibilityHelper.isVisible(this, view);
    }


    /**
     * 应用动态颜色和主题色适配
     */
    protected void applyDynamicColor() {
        if (!isSupportedVersion(context)) {
            legacyDelegate.applyDynamicColor();
        }
        // The colour work runs only when ReflectUtils2.isUnsupportedSystem is true.
        // VThemeIconUtils.applySystemColorRom14 then calls one of the three callbacks below: day,
        // night or default colours.
        if (ReflectUtils2.isUnsupportedSystem()) {
            VThemeIconUtils.applySystemColorRom14(context, followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setMyDynamicColor() {
                    // 统一设置文本颜色
                    ViewUtils.setTextColorInt(titleView, VThemeIconUtils.getSystemColor(context, VThemeIconUtils.systemColors, VThemeIconUtils.titleColorDay));
                    ViewUtils.setTextColorInt(subtitleView, VThemeIconUtils.getSystemColor(context, VThemeIconUtils.systemColors, VThemeIconUtils.secondaryColorDay));
                    ViewUtils.setTextColorInt(descriptiveTitleView, VThemeIconUtils.getSystemColor(context, VThemeIconUtils.systemColors, VThemeIconUtils.secondaryColorDay));
                    ViewUtils.setTextColorInt(summaryView, VThemeIconUtils.getSystemColor(context, VThemeIconUtils.systemColors, VThemeIconUtils.secondaryColorDay));
                    // The arrow colour is applied twice: through the tint map on the fallback
                    // drawable, and through setColor on the font-symbol drawable. Under the global
                    // theme the arrow is left unchanged.
                    if (arrowView != null && !useThemeDivider) {
                        int arrowColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.systemColors, VThemeIconUtils.secondaryColorDay);
                        Drawable arrowDrawable = ResUtils.getDrawableRes(context, arrowResId);
                        if (tintMap != null) {
                            tintMap.clear();
                            tintMap.put("ARROW_RIGHT_NORMAL", arrowColor);
                        }
                        arrowDrawable = Dispatcher.applyColorMap(arrowDrawable, tintMap);

                        Drawable fontDrawable = (Drawable) FontSymbolHelper.getInstance().createFontSymbolDrawableWithOptions(context,
                                new FontSymbolHelper.FontSymbolParams()
                                        .setSymbolCode(1074472)
                                        .setSymbolType(SymbolType.VLISTITEM_ARROW)
                                        .setColorType(ColorType.ICON_G6)
                                        .setFixedDrawableSize(true)
                                        .setAutoMirror(true)
                                        .setDefaultDrawable(arrowDrawable), isSymbolOutline, isSymbolFilled);
                        FontSymbolHelper.getInstance().setColor(fontDrawable, 0, arrowColor);
                        arrowView.setImageDrawable(fontDrawable);

                    }
                    // dividerPaint can be null if initDivider took the delegated path. The divider
                    // takes the title colour with a lowered alpha; the night branch uses a
                    // different alpha.
                    if (dividerPaint != null) {
                        int dividerColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.systemColors, VThemeIconUtils.titleColorDay);
                        dividerPaint.setColor(ResUtils.withAlpha(dividerColor, 38));
                    }
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    // Night mirrors the day callback, using titleColorNight and
                    // secondaryColorNight.
                    ViewUtils.setTextColorInt(titleView, VThemeIconUtils.getSystemColor(context, VThemeIconUtils.systemColors, VThemeIconUtils.titleColorNight));
                    ViewUtils.setTextColorInt(subtitleView, VThemeIconUtils.getSystemColor(context, VThemeIconUtils.systemColors, VThemeIconUtils.secondaryColorNight));
                    ViewUtils.setTextColorInt(descriptiveTitleView, VThemeIconUtils.getSystemColor(context, VThemeIconUtils.systemColors, VThemeIconUtils.secondaryColorNight));
                    ViewUtils.setTextColorInt(summaryView, VThemeIconUtils.getSystemColor(context, VThemeIconUtils.systemColors, VThemeIconUtils.secondaryColorNight));
                    if (arrowView != null && !useThemeDivider) {
                        int arrowColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.systemColors, VThemeIconUtils.secondaryColorNight);
                        Drawable arrowDrawable = ResUtils.getDrawableRes(context, arrowResId);
                        if (tintMap != null) {
                            tintMap.clear();
                            tintMap.put("ARROW_RIGHT_NORMAL", arrowColor);
                        }
                        arrowDrawable = Dispatcher.applyColorMap(arrowDrawable, tintMap);

                        Drawable fontDrawable = (Drawable) FontSymbolHelper.getInstance().createFontSymbolDrawableWithOptions(context,
                                new FontSymbolHelper.FontSymbolParams()
                                        .setSymbolCode(1074472)
                                        .setSymbolType(SymbolType.VLISTITEM_ARROW)
                                        .setColorType(ColorType.ICON_G6)
                                        .setFixedDrawableSize(true)
                                        .setAutoMirror(true)
                                        .setDefaultDrawable(arrowDrawable), isSymbolOutline, isSymbolFilled);
                        FontSymbolHelper.getInstance().setColor(fontDrawable, 0, arrowColor);
                        arrowView.setImageDrawable(fontDrawable);

                    }
                    if (dividerPaint != null) {
                        int dividerColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.systemColors, VThemeIconUtils.titleColorNight);
                        dividerPaint.setColor(ResUtils.withAlpha(dividerColor, 51));
                    }
                }

                @Override
                public void setViewDefaultColor() {
                    try {
                        // 统一处理颜色设置
                        ViewUtils.setTextColorRes(titleView, titleColorResId);
                        ViewUtils.setTextColorRes(subtitleView, subtitleColorResId);
                        ViewUtils.setTextColorRes(descriptiveTitleView, descriptiveTitleColorResId);
                        ViewUtils.setTextColorRes(summaryView, summaryColorResId);
                        if (arrowView != null && arrowView.getVisibility() == VISIBLE) {
                            Drawable arrowDrawable = ResUtils.getDrawableRes(context, arrowResId);
                            boolean accessServiceEnable = AccessibilityUtils.getInstance().isAccessibilityEnabled(context);
                            // arrowColorResId is reassigned here on every call. The accessibility
                            // colour is chosen only when isAccessibilityMode is true and an
                            // accessibility service is currently enabled.
                            arrowColorResId = isAccessibilityMode && accessServiceEnable ? R.color.torviria_vlistitem_arrow_color_accessbility_vos7_0 : R.color.torviria_vlistitem_arrow_color_rom13_0;
                            if (!useThemeDivider) {
                                // In accessibility mode, the colour goes through the tint map, and
                                // setColor overrides the symbol colour only while a service is
                                // enabled. Otherwise the arrow is tinted with SRC_IN as in
                                // updateTextColors.
                                if (isAccessibilityMode) {
                                    if (tintMap != null) {
                                        tintMap.clear();
                                        tintMap.put("ARROW_RIGHT_NORMAL", context.getResources().getColor(arrowColorResId));
                                    }
                                    arrowDrawable = Dispatcher.applyColorMap(arrowDrawable, tintMap);
                                    Drawable fontDrawable = (Drawable) FontSymbolHelper.getInstance().createFontSymbolDrawableWithOptions(context,
                                            new FontSymbolHelper.FontSymbolParams()
                                                    .setSymbolCode(1074472)
                                                    .setSymbolType(SymbolType.VLISTITEM_ARROW)
                                                    .setColorType(ColorType.ICON_G6)
                                                    .setFixedDrawableSize(true)
                                                    .setAutoMirror(true)
                                                    .setDefaultDrawable(arrowDrawable), isSymbolOutline, isSymbolFilled);
                                    if (accessServiceEnable) {
                                        FontSymbolHelper.getInstance().setColor(fontDrawable, 0, context.getResources().getColor(R.color.torviria_vlistitem_arrow_color_accessbility_vos7_0));
                                    }
                                    arrowView.setImageDrawable(fontDrawable);
                                } else {
                                    arrowDrawable = ViewUtils.applyTint(arrowDrawable, ColorStateList.valueOf(ResUtils.getColorRes(context, arrowColorResId)), PorterDuff.Mode.SRC_IN);
                                    Drawable fontDrawable = (Drawable) FontSymbolHelper.getInstance().createFontSymbolDrawableWithOptions(context,
                                            new FontSymbolHelper.FontSymbolParams()
                                                    .setSymbolCode(1074472)
                                                    .setSymbolType(SymbolType.VLISTITEM_ARROW)
                                                    .setColorType(ColorType.ICON_G6)
                                                    .setFixedDrawableSize(true)
                                                    .setAutoMirror(true)
                                                    .setDefaultDrawable(arrowDrawable), isSymbolOutline, isSymbolFilled);
                                    arrowView.setImageDrawable(fontDrawable);
                                }
                            } else {
                                arrowView.setImageDrawable(arrowDrawable);
                            }
                        }
                    } catch (Exception e) {
                        TorviRiaLog.logDebug("vlistitem_6.1.0.2", "setViewDefaultColor failed");
                    }
                }
            });
        }
    }


    /**
     * 设置圆角样式
     */
    protected void setCornerStyle(float cornerRadius, boolean isTopLeftRound, boolean isTopRightRound, boolean isBottomRightRound, boolean isBottomLeftRound) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setCornerStyle(cornerRadius, isTopLeftRound, isTopRightRound, isBottomRightRound, isBottomLeftRound);
            return;
        }
        // Stores the radius and corners, then sets the current background again.
        // setBackgroundDrawable then runs applyClickRadius, which pushes the new corners into a
        // ClickSelectorDrawable.
        this.cornerRadius = cornerRadius;
        this.roundTopLeft = isTopLeftRound;
        this.roundTopRight = isTopRightRound;
        this.roundBottomRight = isBottomRightRound;
        this.roundBottomLeft = isBottomLeftRound;

        Drawable background = getBackground();
        if (background != null) {
            this.setBackground(background);
        }
    }

    @Override
    public ImageView getArrowView() {
        if (!isSupportedVersion(context)) {
            return legacyDelegate.getArrowView();
        }
        return arrowView;
    }

    @Override
    public Drawable getBackground() {
        // A custom background, when set, is reported in place of the View's own background.
        return getBackgroundDrawableInternal();
    }


    /**
     * 获取背景Drawable对象
     *
     * @return 背景Drawable对象
     */

    protected Drawable getBackgroundDrawableInternal() {
        return customBackground != null ? customBackground : super.getBackground();
    }

    @Override
    public ImageView getBadgeView() {
        if (!isSupportedVersion(context)) {
            return legacyDelegate.getBadgeView();
        }
        ensureBadgeView();
        return badgeView;
    }

    /**
     * 获取徽标宽度
     */
    protected int getBageWidth() {
        int width = 0;
        // Counts only a VISIBLE badge, so an INVISIBLE one adds 0. For example, an 18 px badge
        // with an 8 px margin gives 26.
        if (badgeView != null && badgeView.getVisibility() == VISIBLE) {
            width = badgeView.getMeasuredWidth() + titleBadgeMargin;
        }
        return width;
    }

    /**
     * 获取自定义控件
     */
    @Override
    public View getCustomWidget() {
        if (!isSupportedVersion(context)) {
            return legacyDelegate.getCustomWidget();
        }
        return customWidget;
    }

    /**
     * 获取辅助说明控件 用于确定其文本大小和颜色
     *
     * @return 辅助说明容器
     */
    public TextView getDescriptiveTitleView() {
        return descriptiveTitleView;
    }

    @Override
    public DalroMex getDalroMex() {
        return DalroMexManager.getInstance().getDalroMex(getView());
    }

    @Override
    public ImageView getIconView() {
        if (!isSupportedVersion(context)) {
            return legacyDelegate.getIconView();
        }
        ensureIconView();
        return iconView;
    }

    /**
     * 获取图标宽度
     */
    protected int getIconWidth() {
        int width = 0;
        // Adds marginStart to the icon's measured width, for example 72 + 48 = 120.
        if (isVisibleView(iconView)) {
            width = iconView.getMeasuredWidth() + marginStart;
        }
        return width;
    }

    public int getMarginIconAndNaviIcon() {
        return marginIconAndNaviIcon;
    }

    /**
     * 获取内联场景下的图标间距
     */
    protected int getMergeMarginIconAndNaviIcon() {
        // The gap counts only when both the icon and the navigation icon are visible.
        if (isVisibleView(iconView) && isVisibleView(naviIconView)) {
            return marginIconAndNaviIcon;
        }
        return 0;
    }

    /**
     * 合并后的mergeWidgetView
     */
    protected View getMergeWidgetView() {
        // widgetType 1, and any value outside 2 to 4, yields null. A selected widget that is not
        // visible also yields null; for example, type 3 with a hidden switch gives null.
        View mergeWidgetView = null;
        if (widgetType == 1) {
            mergeWidgetView = null;
        } else if (widgetType == 2) {
            if (isVisibleView(arrowView)) {
                mergeWidgetView = arrowView;
            }
        } else if (widgetType == 3) {
            if (isVisibleView(switchView)) {
                mergeWidgetView = switchView;
            }
        } else if (widgetType == 4) {
            if (isVisibleView(customWidget)) {
                mergeWidgetView = customWidget;
            }
        }
        return mergeWidgetView;
    }

    public ImageView getNaviIconView() {
        if (!isSupportedVersion(context)) {
            return legacyDelegate.getNaviIconView();
        }
        ensureNaviIconView();
        return naviIconView;
    }

    /**
     * 获取跳转图标宽度
     */
    protected int getNaviIconWidth() {
        if (!isVisibleView(naviIconView)) return 0;
        // For example, a 24 px navigation icon adds a 12 px gap only if the icon is also visible,
        // giving 36 in that case and 24 otherwise.
        int width = naviIconView.getMeasuredWidth() + getMergeMarginIconAndNaviIcon();
        return width;
    }

    @Override
    public TextView getSubtitleView() {
        if (!isSupportedVersion(context)) {
            return legacyDelegate.getSubtitleView();
        }
        ensureSubtitleView();
        return subtitleView;
    }

    @Override
    public TextView getSummaryView() {
        if (!isSupportedVersion(context)) {
            return legacyDelegate.getSummaryView();
        }
        ensureSummaryView();
        return summaryView;
    }

    @Override
    public TextView getTitleView() {
        if (!isSupportedVersion(context)) {
            return legacyDelegate.getTitleView();
        }
        return titleView;
    }

    /**
     * 预估标题到边界距离
     */
    protected int getTitleWidgetWidth() {
        // Example: marginStart 48, gap 12, navigation icon 24, icon 72 and a visible 20 px badge
        // with an 8 px margin give 48 + 12 + 24 + 72 + 28 = 184. The icon's width counts only when
        // it is exactly VISIBLE.
        int title_widget_width = 0;
        if (isVisibleView(naviIconView) || isVisibleView(iconView)) {
            int iconWidth = marginStart;
            if (isVisibleView(naviIconView) && isVisibleView(iconView)) {
                iconWidth += marginIconAndNaviIcon;
            }
            if (isVisibleView(naviIconView)) {
                iconWidth += naviIconView.getMeasuredWidth();
            }
            if (iconView != null && iconView.getVisibility() == VISIBLE) {
                iconWidth += iconView.getMeasuredWidth();
            }
            title_widget_width += iconWidth;
        }
        if (badgeView != null && badgeView.getVisibility() == VISIBLE) {
            title_widget_width += badgeView.getMeasuredWidth() + titleBadgeMargin;
        }
        return title_widget_width;
    }

    public View getView() {
        return this;
    }

    protected int getWidgetMeasureHeight() {
        if (!isSupportedVersion(context)) {
            return legacyDelegate.getWidgetMeasureHeight();
        }
        // The merged widget may be null; index 1 of the returned size is the height and index 0 is
        // the width.
        int[] size = ViewUtils.getMeasuredSize(getMergeWidgetView());
        return size[1];
    }

    protected int getWidgetMeasureWidth() {
        if (!isSupportedVersion(context)) {
            return legacyDelegate.getWidgetWidth();
        }
        int[] size = ViewUtils.getMeasuredSize(getMergeWidgetView());
        return size[0];
    }

    /**
     * 获取控件类型
     */
    public int getWidgetType() {
        if (!isSupportedVersion(context)) {
            return legacyDelegate.getWidgetType();
        }
        return widgetType;
    }

    protected int getWidgetWidth() {
        if (!isSupportedVersion(context)) {
            return legacyDelegate.getWidgetWidth();
        }
        int widgetWidth = 0;
        // Includes the end margin. The switch uses adjustedMarginEnd, so a 100 px switch with
        // marginEnd 48 and switchAdjust 8 gives 140. Type 1 and other values give 0.
        switch (widgetType) {
            case 2:
                if (arrowView != null && arrowView.getVisibility() != GONE) {
                    widgetWidth = arrowView.getMeasuredWidth() + marginEnd;
                }
                break;
            case 3:
                if (switchView != null && switchView.getVisibility() != GONE) {
                    widgetWidth = switchView.getMeasuredWidth() + adjustedMarginEnd;
                }
                break;
            case 4:
                if (customWidget != null && customWidget.getVisibility() != GONE) {
                    widgetWidth = customWidget.getMeasuredWidth() + marginEnd;
                }
                break;
        }
        return widgetWidth;
    }

    @Override
    public void setDividerAlignment(boolean showBottomDivider, boolean alignToTitle) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setDividerAlignment(showBottomDivider, alignToTitle);
            return;
        }
        // Only stores the flags. They take effect at the next layoutDivider and onDraw, since
        // nothing here requests a layout or redraw.
        this.showBottomDivider = showBottomDivider;
        this.alignToTitle = alignToTitle;
    }


    @Override
    public boolean isLayoutRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void setWidgetLayoutId(int widgetType, int layoutResId) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setWidgetLayoutId(widgetType, layoutResId);
            return;
        }
        // Inflating with a null root leaves the view without LayoutParams, so attachCustomWidget
        // gives it default params.
        View customView = LayoutInflater.from(context).inflate(layoutResId, null);
        if (customView == null) return;
        setWidgetView(widgetType, customView);
    }

    @Override
    public void setCardLeadingBleed(int cardLeadingBleed) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setCardLeadingBleed(cardLeadingBleed);
            return;
        }
        this.cardLeadingBleed = cardLeadingBleed;
    }

    @Override
    public void setCornerRadiusStyle(float cornerRadius, boolean isTopLeftRound, boolean isTopRightRound, boolean isBottomRightRound, boolean isBottomLeftRound) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setCornerRadiusStyle(cornerRadius, isTopLeftRound, isTopRightRound, isBottomRightRound, isBottomLeftRound);
            return;
        }
        // Also records the radius as fixedCornerRadius before applying corners and background
        // through setCornerStyle.
        this.cornerRadius = cornerRadius;
        fixedCornerRadius = cornerRadius;
        setCornerStyle(cornerRadius, isTopLeftRound, isTopRightRound, isBottomRightRound, isBottomLeftRound);
    }

    @Override
    @Deprecated
    public void setTitleWithColor(CharSequence title, ColorStateList colors) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setTitleWithColor(title, colors);
            return;
        }
        // A null or empty title hides the view. Explicit colours replace any resource colour until
        // the next recolour call.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        titleView.setText(title);
        titleView.setTextColor(colors);
        updateTitleLayout();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isSupportedVersion(context)) {
            legacyDelegate.onConfigurationChanged(newConfig);
            return;
        }
        // Only the night bit is compared. With suppressColorUpdate set, the new mode is still
        // recorded but the colours are not refreshed.
        int newMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (newMode != nightModeFlags) {
            nightModeFlags = newMode;
            uiModeChanged = true;
            if (!suppressColorUpdate) {
                updateTextColors();
            }
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (!isSupportedVersion(context)) {
            legacyDelegate.onDraw(c);
            return;
        }
        // onDraw runs for this ViewGroup because the constructor calls setWillNotDraw(false). The
        // rectangle comes from layoutDivider; before the first layout it is 0,0,0,0 and draws
        // nothing.
        if (showBottomDivider && !useThemeDivider) {
            // 绘制分割线
            ReflectUtils2.applyCanvasLayer(c, LAYER_TYPE_NONE);
            c.drawRect(contentLeft, dividerTop, contentRight, dividerBottom, dividerPaint);
        }

    }

    @Override
    public void setWidgetView(int widgetType, View customView) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setWidgetView(widgetType, customView);
            return;
        }
        // Type 4 requires a view. Choosing the same non-custom type again returns early, while
        // type 4 is always re-applied so the custom view can be replaced.
        if (widgetType == 4) {
            if (customView == null) {
                throw new IllegalArgumentException("custom view can't be null");
            }
        }
        if (this.widgetType == widgetType && widgetType != 4) {
            return;
        }
        this.widgetType = widgetType;

        // 根据类型决定开关、箭头、自定义控件的可见性
        int switchVisibility = GONE;
        int arrowVisibility = GONE;
        int customVisibility = GONE;
        switch (widgetType) {
            case 4:
                // The previous custom widget is detached before being replaced, so it does not
                // remain a child alongside the new one.
                if (this.customWidget != null && this.customWidget.getParent() instanceof ViewGroup) {
                    ((ViewGroup) this.customWidget.getParent()).removeView(this.customWidget);
                }
                this.customWidget = customView;
                if (!isEnabled()) {
                    if (applyAlphaToChildren) setViewAlpha(customWidget, false);
                    customWidget.setEnabled(false);
                }
                // An id of -1 (View.NO_ID) is replaced with R.id.widget before attaching.
                attachCustomWidget(customWidget.getId() != -1 ? customWidget.getId() : R.id.widget);
                customVisibility = VISIBLE;
                break;
            case 2:
                arrowVisibility = VISIBLE;
                break;
            case 3:
                addSwitchView();
                switchVisibility = VISIBLE;
                break;
        }
        // The switch and arrow stay attached when another type is selected; they are only hidden.
        if (switchView != null) switchView.setVisibility(switchVisibility);
        if (arrowView != null) arrowView.setVisibility(arrowVisibility);
        if (customWidget != null) customWidget.setVisibility(customVisibility);
    }

    @Override
    public void setCardTrailingBleed(int cardTrailingBleed) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setCardTrailingBleed(cardTrailingBleed);
            return;
        }
        this.cardTrailingBleed = cardTrailingBleed;
    }

    @Override
    public void setBackgroundDrawable(Drawable newBg) {
        // A custom background always takes precedence over the drawable passed in. On the
        // supported path, corners are applied first, and both paths store the drawable through the
        // super setter.
        Drawable backgroundDrawable = customBackground != null ? customBackground : newBg;
        if (!isSupportedVersion(context)) {
            setBackgroundDrawableInternal(backgroundDrawable);
            return;
        }
        applyClickRadius(backgroundDrawable);
        setBackgroundDrawableInternal(backgroundDrawable);
    }

    /** Lets the card margins just set take effect. */
    protected void applyCardMargin() {
        // Only requests a layout, so the margin fields already set are used by the next measure
        // and layout.
        requestLayout();
    }

    /** Lets the default margins just restored take effect. */
    protected void restoreDefaultMargin() {
        requestLayout();
    }

    /** The size the older systems' delegate measured for this item. */
    void setLegacyMeasuredDimension(int width, int height) {
        // Gives classes in this package access to the protected setMeasuredDimension.
        setMeasuredDimension(width, height);
    }

    /**
     * 设置背景Drawable对象（内部使用，防止调用自己）
     *
     * @param background 背景Drawable对象
     */
    protected void setBackgroundDrawableInternal(Drawable background) {
        // Calls the super setter directly, so the override that prefers customBackground is not
        // entered again.
        super.setBackgroundDrawable(background);
    }

    @Override
    public void setCardStyle(int cardStyle) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setCardStyle(cardStyle);
            return;
        }
        // Style 1 rounds all corners, uses bleed on both sides and hides the divider. Style 2
        // rounds only the top, with leading bleed and the divider shown. Style 3 rounds only the
        // bottom, with trailing bleed and no divider. Any other value clears bleed and corners and
        // shows the divider.
        if (supportsCardStyle(context)) {
            this.cardStyle = cardStyle;
            switch (cardStyle) {
                case 1:
                    setCardLeadingBleed(cardStyleBleed);
                    setCardTrailingBleed(cardStyleBleed);
                    setDividerAlignment(false, true);
                    roundTopLeft = true;
                    roundTopRight = true;
                    roundBottomLeft = true;
                    roundBottomRight = true;
                    break;
                case 2:
                    setCardLeadingBleed(cardStyleBleed);
                    setCardTrailingBleed(0);
                    setDividerAlignment(true, true);
                    roundTopLeft = true;
                    roundTopRight = true;
                    roundBottomLeft = false;
                    roundBottomRight = false;
                    break;
                case 3:
                    setCardLeadingBleed(0);
                    setCardTrailingBleed(cardStyleBleed);
                    setDividerAlignment(false, true);
                    roundTopLeft = false;
                    roundTopRight = false;
                    roundBottomLeft = true;
                    roundBottomRight = true;
                    break;
                default:
                    setCardLeadingBleed(0);
                    setCardTrailingBleed(0);
                    setDividerAlignment(true, true);
                    roundTopLeft = false;
                    roundTopRight = false;
                    roundBottomLeft = false;
                    roundBottomRight = false;
                    break;
            }
            // Reapplies the current cornerRadius with the new corner flags, which also refreshes
            // the background's click radius.
            setCornerStyle(cornerRadius, roundTopLeft, roundTopRight, roundBottomRight, roundBottomLeft);
            //卡片样式时设置左右边距，已经应用过则跳过
            if (!hasAppliedCardMargin) {
                int cardMargin = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vlistitem_card_margin_start_end_rom15_0);
                setMarginStartAndEnd(cardMargin);
                hasAppliedCardMargin = true;
            }
            applyCardMargin();
        } else {
            // Shares hasAppliedCardMargin with the branch above, so the default margin is restored
            // at most once.
            if (!hasAppliedCardMargin) {
                setMarginStartAndEnd(defaultMargin);
                restoreDefaultMargin();
                hasAppliedCardMargin = true;
            }
        }
    }

    /**
     * 设置自定义背景Drawable对象
     *
     * @param background 自定义背景Drawable对象
     */
    public void setCustomItemBackground(Drawable background) {
        // Re-passing the same drawable does nothing. Passing null clears the override, so the
        // background falls back to whatever is passed in afterwards; here that is null, which
        // removes it.
        if (customBackground == background) {
            return;
        }
        customBackground = background;
        setBackgroundDrawable(background);
    }

    protected void setCustomWidgetEnable(boolean enabled) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setCustomWidgetEnable(enabled);
            return;
        }
        // Only the direct children of a ViewGroup widget are changed; deeper descendants and
        // non-group widgets are left alone.
        if (!(customWidget instanceof ViewGroup)) return;
        ViewGroup viewGroup = (ViewGroup) customWidget;
        int count = viewGroup.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View childView = viewGroup.getChildAt(i);
                childView.setEnabled(enabled);
                if (applyAlphaToChildren) setViewAlpha(childView, enabled);
            }
        }
    }

    /**
     * 设置自定义控件View
     *
     * @param layoutId 自定义控件布局
     */
    public void setCustomWidgetView(int layoutId) {
        setWidgetLayoutId(4, layoutId);
    }

    /**
     * 设置辅助说明控件文本颜色
     *
     * @param resId 辅助说明文本颜色
     */
    public void setDescriptiveTitleColorResId(int resId) {
        // Unlike the other colour setters, this has no version check. The id is stored only when
        // the view exists, so recolour passes reuse only accepted ids.
        if (descriptiveTitleView != null) {
            descriptiveTitleColorResId = resId;
            descriptiveTitleView.setTextColor(ResUtils.getColorStateListRes(context, resId));
        } else if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("vlistitem_6.1.0.2",
                    "setDescriptiveTitleColorResId mDescriptiveTitleView is null");
        }
    }

    @Override
    public void setDividerLineColor(int dividerColorResId) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setDividerLineColor(dividerColorResId);
            return;
        }
        this.dividerColorResId = dividerColorResId;
        // dividerPaint must already exist from initDivider. No invalidate is issued, so the new
        // colour appears at the next draw.
        dividerPaint.setColor(ResUtils.getColorRes(context, dividerColorResId));
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super.setEnabled runs first on both paths. Each part is then disabled with its alpha
        // through setViewEnabledState, while the switch only gets setEnabled.
        super.setEnabled(enabled);
        if (!isSupportedVersion(context)) {
            legacyDelegate.setEnabled(enabled);
            return;
        }
        setViewEnabledState(titleView, enabled);
        setViewEnabledState(subtitleView, enabled);
        setViewEnabledState(descriptiveTitleView, enabled);
        setViewEnabledState(summaryView, enabled);
        setViewEnabledState(naviIconView, enabled);
        setViewEnabledState(iconView, enabled);
        setViewEnabledState(badgeView, enabled);

        setViewEnabledState(progressBar, enabled);

        setViewEnabledState(arrowView, enabled);
        setCustomWidgetEnable(enabled);
        if (switchView != null) switchView.setEnabled(enabled);

    }

    @Override
    public void setFollowFillet(boolean isFollowFillet) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setFollowFillet(isFollowFillet);
        }
    }

    @Override
    public void setFollowSystemColor(boolean followSystemColor) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setFollowSystemColor(followSystemColor);
            return;
        }
        // Only a real change triggers recolouring. The switch, if created, is updated to follow
        // the same setting.
        if (this.followSystemColor != followSystemColor) {
            this.followSystemColor = followSystemColor;
            applyDynamicColor();
            if (switchView != null)
                SwitchHelper.applyFollowSystemColor(switchView, this.followSystemColor);
        }
    }


    @Override
    public void setMarginEnd(int marginEnd) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setMarginEnd(marginEnd);
            return;
        }
        // adjustedMarginEnd is recomputed from the new marginEnd so the switch width stays
        // consistent.
        this.marginEnd = marginEnd;
        adjustedMarginEnd = marginEnd - switchAdjust;
        requestLayout();
    }

    @Override
    public void setMarginIconAndNaviIcon(int marginIcon) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setMarginIconAndNaviIcon(marginIcon);
            return;
        }
        // An unchanged gap skips the layout request.
        if (marginIconAndNaviIcon == marginIcon) return;
        marginIconAndNaviIcon = marginIcon;
        requestLayout();
    }

    @Override
    public void setMarginStart(int marginStart) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setMarginStart(marginStart);
            return;
        }
        this.marginStart = marginStart;
        requestLayout();
    }

    @Override
    public void setMarginStartAndEnd(int marginStartAndEnd) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setMarginStartAndEnd(marginStartAndEnd);
            return;
        }
        this.marginStart = marginStartAndEnd;
        marginEnd = marginStartAndEnd;
        adjustedMarginEnd = marginStartAndEnd - switchAdjust;
        requestLayout();
    }

    public void setPreferenceUpdateColor(boolean followSystemColor) {
        // Passing false does nothing; it does not restore the resource colours.
        if (!followSystemColor) return;
        applyDynamicColor();
    }

    /**
     * 设置子标题颜色资源ID
     *
     * @param subTitleColorResId 颜色资源ID
     */
    public void setSubTitleColorResId(int subTitleColorResId) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setSubTitleColorResId(subTitleColorResId);
            return;
        }
        if (subtitleView != null) {
            this.subtitleColorResId = subTitleColorResId;
            subtitleView.setTextColor(ResUtils.getColorStateListRes(context, subTitleColorResId));
        } else if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("vlistitem_6.1.0.2",
                    "setSubTitleColorResId mSubtitleView is null");
        }
    }


    public void setSubtitleMaxline(int maxLines) {
        // Sets the line limit, then adds END ellipsizing only if no ellipsize mode is set, so a
        // caller's choice is kept.
        ViewUtils.setMaxLines(getSubtitleView(), maxLines);
        if (ViewUtils.getEllipsize2(getSubtitleView()) == null) { //没设置过才修改处理
            ViewUtils.setEllipsizeIfChanged(getSubtitleView(), TextUtils.TruncateAt.END);
        }
    }

    @Override
    public void setSummary(CharSequence summary) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setSummary(summary);
            return;
        }
        // The view is ensured only for non-empty text, so clearing a summary that never existed
        // does nothing.
        if (!TextUtils.isEmpty(summary)) {
            ensureSummaryView();
        }
        if (summaryView != null) {
            summaryView.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
            summaryView.setText(summary);
        }
    }

    /**
     * 设置描述文本颜色资源ID
     *
     * @param summaryColorResId 颜色资源ID
     */
    public void setSummaryColorResId(int summaryColorResId) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setSummaryColorResId(summaryColorResId);
            return;
        }
        if (summaryView != null) {
            this.summaryColorResId = summaryColorResId;
            summaryView.setTextColor(ResUtils.getColorStateListRes(context, summaryColorResId));
        } else if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("vlistitem_6.1.0.2",
                    "setSummaryColorResId mSummaryView is null");
        }
    }

    public void setSummaryMaxline(int maxLines) {
        ViewUtils.setMaxLines(getSummaryView(), maxLines);
        if (ViewUtils.getEllipsize2(getSummaryView()) == null) { //没设置过才修改处理
            ViewUtils.setEllipsizeIfChanged(getSummaryView(), TextUtils.TruncateAt.END);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setTitle(title);
            return;
        }
        // titleView is used without a null check, so initChildViews must create it.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        titleView.setText(title);
        updateTitleLayout();
    }

    /**
     * 设置标题颜色资源ID
     *
     * @param titleColorResId 标题颜色资源ID
     */
    public void setTitleColorResId(int titleColorResId) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setTitleColorResId(titleColorResId);
            return;
        }
        if (titleView != null) {
            this.titleColorResId = titleColorResId;
            titleView.setTextColor(ResUtils.getColorStateListRes(context, titleColorResId));
        } else if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("vlistitem_6.1.0.2", "setTitleColorResId mTitleView is null");
        }
    }

    public void setTitleMaxLine(int maxLines) {
        ViewUtils.setMaxLines(getTitleView(), maxLines);
        if (ViewUtils.getEllipsize2(getTitleView()) == null) { //没设置过才修改处理
            ViewUtils.setEllipsizeIfChanged(getTitleView(), TextUtils.TruncateAt.END);
        }
    }

    @Override
    public void setWidgetType(int widgetType) {
        if (!isSupportedVersion(context)) {
            legacyDelegate.setWidgetType(widgetType);
            return;
        }
        // Type 4 needs a view, so it is rejected here; setCustomWidgetView must be used for it
        // instead.
        if (widgetType == 4) {
            throw new IllegalArgumentException("this interface can only pass default types");
        }
        setWidgetView(widgetType, null);
    }

    /**
     * 确保标题徽标就绪
     */
    protected void ensureBadgeView() {
        // On the supported path these ensure methods do nothing in this class.
        if (!isSupportedVersion(context)) {
            legacyDelegate.ensureBadgeView();
        }
    }

    /**
     * 确保图标就绪
     */
    protected void ensureIconView() {
        if (!isSupportedVersion(context)) {
            legacyDelegate.ensureIconView();
        }
    }

    /**
     * 确保导航图标就绪
     */
    protected void ensureNaviIconView() {
        if (!isSupportedVersion(context)) {
            legacyDelegate.ensureNaviIconView();
        }
    }

    /**
     * Empty hook; getSubtitleView and the subtitle max-line setter call it before reading
     * subtitleView.
     */
    protected void ensureSubtitleView() {
    }

    /**
     * setSummary calls this for non-empty text and then checks summaryView. If an implementation
     * leaves it null, the text is dropped without an error.
     */
    protected abstract void ensureSummaryView();

    /**
     * 初始化子控件
     */
    protected abstract void initChildViews();

    /**
     * 更新标题布局
     */
    protected abstract void updateTitleLayout();

    /**
     * Chains with defStyleAttr 0.
     */
    public VListBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A null view reaches setWidgetView as type 4 and throws IllegalArgumentException.
     */
    public void setCustomWidgetView(View customView) {
        setWidgetView(4, customView);
    }

    /**
     * Chains with defStyleRes 0.
     */
    public VListBase(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VListBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        //适配成系统资源并拿到实际Context
        this.context = ResMapManager.byRomVer(context);
        // On the delegated path, construction stops here: only the static fallback size is set,
        // and every other field keeps its default.
        if (!isSupportedVersion(context)) {
            fallbackDefaultWidth = ListItemDelegate.defaultWidth;
            fallbackDefaultHeight = ListItemDelegate.defaultHeight;
            return;
        }
        useThemeDivider = GlobalThemeUtils.isGlobalThemeActive(this.context);
        isAccessibilityMode = RomVersionUtils.isVosOrFuntouchAbove(this.context);
        VersionReporter.registerVersion(this, "6.1.0.2");
        iconTitleMargin = ResUtils.getDimensionPixelSizeRes(this.context, R.dimen.torviria_vlistitem_icon_title_margin_rom13_5);
        // These statics are overwritten by every row constructed on the supported path.
        marginStartEnd = ResUtils.getDimensionPixelSizeRes(this.context, R.dimen.torviria_vlistitem_margin_start_end_rom13_5);
        marginStartEndPad = ResUtils.getDimensionPixelSizeRes(this.context, R.dimen.torviria_vlistitem_margin_start_end_pad_rom13_5);
        useFLayoutMeasure = RomVersionUtils.getMergedRomVersion(context) >= 14.0f || isSupportedVersion(this.context);
        isPad = DeviceUtils3.isTablet();
        // A tablet takes the pad dimen first; otherwise ROM 16 takes its own dimen, and the rest
        // use the default.
        middleMargin = ResUtils.getDimensionPixelSizeRes(this.context, isPad ? R.dimen.torviria_vlistitem_middle_margin_pad_rom13_5 : isRom16Device(this.context) ? R.dimen.torviria_vlistitem_middle_margin_rom16 : R.dimen.torviria_vlistitem_middle_margin_rom13_5);
        summaryMarginEnd = ResUtils.getDimensionPixelSizeRes(this.context, R.dimen.torviria_vlistitem_summary_margin_end_rom13_5);
        switchAdjust = ResUtils.getDimensionPixelSizeRes(this.context, R.dimen.torviria_vlistitem_switch_adjust_rom13_5);
        titleBadgeMargin = ResUtils.getDimensionPixelSizeRes(this.context, R.dimen.torviria_vlistitem_title_badge_margin_rom13_5);
        badgeSize = ResUtils.getDimensionPixelSizeRes(this.context, R.dimen.torviria_vlistitem_badge_size_rom13_5);

        // initMargins needs switchAdjust and the static margins read above. initDivider adds
        // cardDividerView before initChildViews adds the subclass's children.
        initMargins();
        initDivider();
        initCardStyleBleed();
        // 初始化基础View
        initChildViews();
        // Without this, a ViewGroup skips onDraw and the painted divider would never appear.
        setWillNotDraw(false);

        // Records the starting night bit, so the first onConfigurationChanged refreshes colours
        // only on an actual change.
        nightModeFlags = this.context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        ReflectUtils2.applyViewLayer(this, LAYER_TYPE_NONE);
        applyGridAttributes(attrs, defStyleAttr, defStyleRes);
        TorviRiaLog.logDebug("VListBase", "vlistitem_6.1.0.2");
    }
}
