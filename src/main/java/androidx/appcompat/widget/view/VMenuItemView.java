/*
 * Renders one toolbar menu item as a text view that paints its own icon and optional mode
 * background, and recolors them for several color schemes. The constructor stores the item,
 * night-mode bits and toolbar reference, reads style attributes and sizes, wires the collapsing
 * item, then applies the theme through ToolbarUtils. setCurMenuViewUIMode switches padding and
 * background drawables and reapplies the theme, while setIcon sizes a drawable through
 * computeIconBounds before attaching it. onMeasure derives the width from the icon or text plus
 * padding, caps it relative to the toolbar, and fills iconRect and uiModeBgRect. draw() uses those
 * rectangles to paint the background and icon before the text. The system-color callbacks at the
 * end route colors into applyIconTint, applyIconColor and applyBackgroundTint.
 */
package androidx.appcompat.widget.view;

import android.annotation.SuppressLint;
import android.compat.annotation.UnsupportedAppUsage;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.VToolbarInternal;

import collapsing.CollapsingItem;
import collapsing.CollapsingLayout;

import com.torviria.core.utils.CollectionUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.SheetConfig;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.IdProvider;
import com.torviria.widget.toolbar.AnalyticsClient;
import com.torviria.widget.toolbar.AccountChangeAidlCallback;
import com.torviria.widget.toolbar.ToolbarUtils;

import feature.FontSymbolHelper;

import widget.support.MenuItemImpl;

/**
 * The four ISystemColorRom14 callbacks near the end, plus setViewDefaultColor, are the entry
 * points that recolor icon, text and background together.
 */
public class VMenuItemView extends VFontLimitedTextView implements VThemeIconUtils.ISystemColorRom14 {

    // 上下文
    private final Context context;
    // ROM版本号
    private final float romVersion;
    /**
     * Set from GlobalThemeUtils.isGlobalThemeActive once at construction and passed to every
     * theme-color lookup, so a later theme switch is not reflected in this field.
     */
    private final boolean lightSystem;

    // 容器工具栏的内部引用
    private VToolbarInternal toolbarInternal;
    // 容器工具栏
    private VToolbar toolbar;
    // 菜单项图标
    private Drawable icon;
    // UI模式背景
    private Drawable uiModeBackground;
    // 背景色调色列表
    private ColorStateList backgroundTint;
    /**
     * Created lazily in setCurMenuViewUIMode and used when the mode is a tinted-text mode, then
     * reused on later switches back to that mode.
     */
    private GradientDrawable solidBackground;
    /**
     * Created lazily in setCurMenuViewUIMode and used when the mode is a solid-background mode;
     * despite the name, solid-background mode draws this drawable, not solidBackground.
     */
    private GradientDrawable strokeBackground;

    // 关联的菜单项数据
    private MenuItemImpl itemData;

    // 当前菜单项UI模式
    private int menuViewUIMode = 0;

    // 当前图标宽度
    @UnsupportedAppUsage
    private int iconWidth;
    /**
     * Together with iconWidth, this is the laid-out icon size written by applyIconBounds; draw()
     * skips the icon while either is zero, and onMeasure and the rect calculations read both.
     */
    @UnsupportedAppUsage
    private int iconHeight;

    // 图标默认颜色
    private int iconColor;
    // 文字默认颜色
    private int textColor;

    // 自定义图标尺寸
    private int customIconSize = Integer.MAX_VALUE;

    // 图标缩放矩阵
    private Matrix iconMatrix = null;
    // UI模式背景缩放矩阵
    private Matrix uiModeBgMatrix = null;

    // 图标绘制区域的矩形
    private Rect iconRect = new Rect();
    // UI模式背景绘制区域的矩形
    private Rect uiModeBgRect = new Rect();

    // 菜单项内边距Padding
    private final Rect paddingRect = new Rect();
    // 模式背景的内边距Padding
    private final Rect paddingRectMode = new Rect();

    // 折叠动画项
    private CollapsingItem collapsingItem = new CollapsingItem();

    // 最小宽度
    private int minWidth;
    // 最小高度
    private int minHeight;
    // 自定义图标尺寸上限
    private int minIconSize;

    // 图标尺寸
    private int defaultIconSize;
    /**
     * Indices 1 and 2 of ToolbarUtils.getMenuIconSizes; getIconSize picks among default, night and
     * bold sizes according to mode and argument.
     */
    private int nightIconSize;
    private int boldIconSize;

    // 实色背景模式文字颜色资源ID
    private int solidTextColorRes;

    // 实色背景模式图标颜色资源ID
    private int solidIconColorRes;

    // 是否跟随系统颜色
    private boolean customTintFollowSystem;

    // 动画状态
    private boolean animating = false;
    // 是否允许动画
    private boolean animationAllowed = false;

    // 夜间模式标志位
    private int uiModeFlags;

    // 图标状态追踪
    private int iconState = -1;
    /**
     * Kept by onAttachedToWindow and onDetachedFromWindow so refreshAnimation can combine
     * attachment with visibility.
     */
    private boolean attachedToWindow = false;
    /**
     * Starts as GONE, so updateCornerRadius and refreshAnimation do nothing until a visibility
     * callback records VISIBLE. It is written by setVisibility, onVisibilityChanged (whose
     * changedView may be an ancestor) and onWindowVisibilityChanged, and the last writer wins.
     */
    private int visibility = View.GONE;

    /**
     * 构造函数
     */
    public VMenuItemView(Context context, VToolbarInternal toolbarInternal, MenuItemImpl itemData) {
        // Uses no XML attributes and vActionButtonStyle as the default style attribute, so every
        // value comes from the theme style.
        this(context, null, R.attr.vActionButtonStyle, 0, toolbarInternal, itemData);
    }

    /**
     * 构造函数完整版本
     */
    public VMenuItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbarInternal toolbarInternal, MenuItemImpl itemData) {
        // The order below matters: attributes must be read before the collapsing item is set up
        // and before refreshTint, because theme application reads the color resource ids and sizes
        // filled in by readAttributes.
        super(context, attrs, defStyleAttr, defStyleRes);

        // 1. 初始化基本字段
        this.itemData = itemData;
        this.context = context;
        this.toolbarInternal = toolbarInternal;
        // toolbarInternal is dereferenced here, so this constructor requires a non-null
        // toolbarInternal.
        this.romVersion = toolbarInternal.getRomVersion();
        this.lightSystem = GlobalThemeUtils.isGlobalThemeActive(context);
        // Only the night bits are kept; onConfigurationChanged compares against them to tell a
        // night-mode switch from other configuration changes.
        this.uiModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // 2. 解析XML属性
        readAttributes(attrs, defStyleAttr, defStyleRes);

        // 3. 初始化折叠动画项
        initCollapsingItem();

        SheetConfig.recordVersion(this, "6.1.0.4");

        // 4. 应用初始样式
        refreshTint();

        ReflectUtils2.setViewNightMode(this, 0);
    }

    /**
     * 当前菜单项图标是否支持着色
     */
    @SuppressLint("WrongConstant")
    private boolean hasIconTint() {
        // With no item there is nothing to look up, and callers treat false as meaning the icon
        // cannot be tinted.
        if (itemData == null) {
            return false;
        }
        int itemId = itemData.getIconResId();
        // IdProvider maps the item's icon resource to a tintable icon id for this context and ROM
        // version; a result of 0 means no tintable variant exists, and callers then reload the
        // plain icon instead of tinting.
        int iconRes = IdProvider.getTintableIconId(itemId, context, romVersion);
        return iconRes != 0;
    }

    /**
     * 支持外部自定义style的配置
     *
     * @param a 样式属性, 为空时读取默认样式
     */
    public void applyStyledAttributes(TypedArray a, boolean refresh) {
        TypedArray typedArray;
        boolean shouldRecycle = false;

        // A null array makes this method obtain its own array from the default style and set
        // shouldRecycle; an array passed in by the caller is never recycled here, which is why
        // readAttributes recycles its own.
        if (a == null) {
            // 如果a为空，获取默认的TypedArray
            typedArray = context.obtainStyledAttributes(
                    null,
                    R.styleable.VActionMenuItemView,
                    R.attr.vActionButtonStyle,
                    0
            );
            shouldRecycle = true;
        } else {
            typedArray = a;
        }

        // 获取图标颜色资源ID
        int iconColorResId = typedArray.getResourceId(
                R.styleable.VActionMenuItemView_android_tint,
                R.color.torviria_vtoolbar_menu_icon_color_rom13_5
        );
        // iconColor ends up holding a color resource id, not a color value: the tint attribute is
        // adjusted by ToolbarUtils for the toolbar, then resolved through GlobalThemeUtils with
        // lightSystem. applyDefaultIconTint later turns it into a list with getColorStateList.
        iconColorResId = ToolbarUtils.getMenuIconColorRes(getVToolBar(), iconColorResId);
        iconColor = iconColorResId;
        iconColor = GlobalThemeUtils.resolveResourceId(
                context,
                iconColor,
                lightSystem,
                "window_Title_Color_light",
                "color",
                "vivo"
        );

        // 获取文字颜色资源ID
        int textColorResId = typedArray.getResourceId(
                R.styleable.VActionMenuItemView_vtextColorViewModeBgNo,
                R.color.torviria_vtoolbar_menu_text_color_rom13_5
        );
        // textColor is likewise a resource id; applyIconColor resolves it with
        // ResUtils.getColorRes and applyDefaultTextColor passes it to
        // ToolbarUtils.getMenuTextColor.
        textColor = ToolbarUtils.getMenuTextColorRes(getVToolBar(), textColorResId);

        // 获取UI模式背景色相关资源ID
        solidTextColorRes = typedArray.getResourceId(
                R.styleable.VActionMenuItemView_vtextColorViewModeBgSolid,
                R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5
        );
        // Both solid-background attributes fall back to the same color resource, so without
        // overrides text and icon share one color in solid-background mode.
        solidIconColorRes = typedArray.getResourceId(
                R.styleable.VActionMenuItemView_viconColorViewModeBgSolid,
                R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5
        );

        // The array is recycled only when this method obtained it, and only after all reads,
        // because reading a recycled TypedArray throws.
        if (shouldRecycle) {
            typedArray.recycle();
        }

        // The constructor passes false because refreshTint applies the theme once everything else
        // is initialised; external callers pass true to restyle at once.
        if (refresh) {
            ToolbarUtils.applyMenuItemTheme(context, getVToolBar(), this);
        }
    }

    /**
     * 清除图标资源
     */
    private void clearIcon() {
        // Clearing the callback stops the discarded drawable from invalidating this view;
        // iconState returns to -1 so the next icon starts untracked.
        if (icon == null) {
            return;
        }
        icon.setCallback(null);
        icon = null;
        iconState = -1;
    }

    /**
     * 清除模式背景
     */
    private void clearUIModeBackground() {
        // The callback is detached before the reference is dropped so the old background can no
        // longer request redraws of this view.
        if (uiModeBackground == null) {
            return;
        }
        uiModeBackground.setCallback(null);
        uiModeBackground = null;
    }

    /**
     * 读取样式属性
     */
    private void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // applyStyledAttributes receives this array without recycling it, so the a.recycle() below
        // is its only release.
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.VActionMenuItemView, defStyleAttr, defStyleRes
        );
        applyStyledAttributes(a, false);

        // 尺寸相关属性
        final int[] toolbarArray = ToolbarUtils.getMenuItemMinSize(toolbar, context);
        // The toolbar field is read directly here; it is only set if the earlier getVToolBar call
        // inside applyStyledAttributes found a VToolbar parent, so these helpers may receive null.
        minWidth = toolbarArray[0];
        minHeight = toolbarArray[1];
        setMinWidth(minWidth);
        setMinHeight(minHeight);
        // The larger of the two minimum dimensions caps custom icon sizes; for example a 48 by 40
        // minimum allows custom icons up to 48.
        minIconSize = Math.max(minWidth, minHeight);

        final int[] toolbarArrayVal = ToolbarUtils.getMenuIconSizes(toolbar);
        // Indices 0, 1 and 2 are stored as the default, night and bold sizes that getIconSize
        // chooses from.
        defaultIconSize = toolbarArrayVal[0];
        nightIconSize = toolbarArrayVal[1];
        boldIconSize = toolbarArrayVal[2];

        // 内边距
        paddingRectMode.set(ToolbarUtils.getModeBgPadding(getVToolBar(), menuViewUIMode));
        // paddingRect is the base padding; setCurMenuViewUIMode adds paddingRectMode on top of it
        // for modes with a background, and setMenuCustomIconSize rebuilds it from this same
        // source.
        paddingRect.set(ToolbarUtils.getMenuItemPadding(getVToolBar()));
        a.recycle();

        // A multiplier of 1.0 leaves only the extra spacing from the toolbar in effect.
        setLineSpacing(ToolbarUtils.getLineSpacingExtra(getVToolBar()), 1.0f);
        setIncludeFontPadding(false);
        ToolbarUtils.applyTextStyle(this, toolbar);
        ToolbarUtils.applyTextSize(toolbar, this, ToolbarUtils.DEFAULT_TEXT_SIZE);
        setFontLimitedLevel(ToolbarUtils.getFontLimitedLevel(toolbar));
        ToolbarUtils.applyItemStyle(this, toolbar);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * The item is attached to this view before the toolbar configures and binds it, and it ends in
     * collapse state 1. The ROM 16 update step runs only when no global theme is active, and
     * onConfigurationChanged repeats it under the same condition.
     */
    private void initCollapsingItem() {
        collapsingItem.attachView(this);
        ToolbarUtils.setupCollapsingItem(toolbar, collapsingItem);
        if (RomVersionUtils.isRomAtLeast16(context) && !GlobalThemeUtils.isGlobalThemeActive(context)) {
            ToolbarUtils.updateCollapsingItem(toolbar, collapsingItem);
        }
        ToolbarUtils.bindCollapsingItem(toolbar, collapsingItem);
        collapsingItem.setCollapseState(1);
    }

    /**
     * 通过反射调用父类的View#isDefaultFocusHighlightNeeded
     */
    private boolean invokeSuperFocusHighlight(Drawable previouslyFocusedDrawable, Drawable currentFocusedDrawable, boolean lackFocusStateIcon, boolean lackFocusStateUIModeBg) {
        // The superclass method is reached by reflection by name with its two Drawable parameters,
        // and the result is cast to Boolean. The two lack flags are only written to the debug log.
        boolean isFocusHighlightNeeded = ((Boolean) ReflectUtils2.invokeMethod(this, "isDefaultFocusHighlightNeeded", new Class[]{Drawable.class, Drawable.class}, new Object[]{previouslyFocusedDrawable, currentFocusedDrawable}, true)).booleanValue();
        TorviRiaLog.logDebug("VMenuItemView", "invokeSuperIsFocusHighlightNeeded() isFocusHighlightNeeded: " + isFocusHighlightNeeded + " lackFocusStateIcon: " + lackFocusStateIcon + " lackFocusStateUIModeBg: " + lackFocusStateUIModeBg);
        return isFocusHighlightNeeded;
    }

    /**
     * 夜间模式变化时是否需要刷新样式, 没有绑定工具栏时总是刷新
     */
    private boolean isToolbarAvailable() {
        // Without a toolbar the answer is always true, so onConfigurationChanged reapplies the
        // theme on every night-mode switch; with a toolbar, its isFollowNightMode setting decides.
        if (getVToolBar() == null) {
            return true;
        }
        return getVToolBar().isFollowNightMode();
    }

    /**
     * 判断是否有自定义的菜单项图标大小
     *
     * @return
     */
    private boolean hasCustomIconSize() {
        // Integer.MAX_VALUE is the sentinel for no custom size; setMenuCustomIconSize stores a
        // size of at most minIconSize, so a stored value never matches the sentinel.
        return customIconSize != Integer.MAX_VALUE;
    }

    /**
     * 图标和UI模式背景都缺少焦点状态时才需要默认焦点高亮
     */
    @Override
    public boolean isDefaultFocusHighlightNeeded(Drawable previouslyFocusedDrawable, Drawable currentFocusedDrawable) {
        // A drawable lacks focus state when it is absent or not stateful. On API 31 and later the
        // || short-circuits, so hasFocusStateSpecified is only called on a drawable that exists
        // and is stateful.
        boolean lackFocusStateIcon = icon == null || !icon.isStateful();
        boolean lackFocusStateUIModeBg = uiModeBackground == null || !uiModeBackground.isStateful();
        if (Build.VERSION.SDK_INT >= 31) {
            lackFocusStateIcon = lackFocusStateIcon || !icon.hasFocusStateSpecified();
            lackFocusStateUIModeBg = lackFocusStateUIModeBg || !uiModeBackground.hasFocusStateSpecified();
        }
        // The reflective superclass check runs first, so it is always evaluated and logged; the
        // default highlight is used only if it agrees and neither the icon nor the mode background
        // can show focus itself.
        return invokeSuperFocusHighlight(previouslyFocusedDrawable, currentFocusedDrawable, lackFocusStateIcon, lackFocusStateUIModeBg) && lackFocusStateIcon && lackFocusStateUIModeBg;
    }

    /**
     * 重新应用主题样式
     */
    public void reapplyTint() {
        ToolbarUtils.applyMenuItemTheme(context, getVToolBar(), this);
    }

    /**
     * 重新应用视图的主题样式
     */
    private void refreshTint() {
        // Disabling state saving keeps the view from restoring saved state over the styling
        // applied here; the theme is then applied once at the end of construction.
        setSaveEnabled(false);
        ToolbarUtils.applyMenuItemTheme(context, getVToolBar(), this);
    }

    /**
     * 设置UIMode模式下的背景颜色
     *
     * @param uiColor
     * @param overrideAlphaValue
     */
    public void applyBackgroundTint(int uiColor, int overrideAlphaValue) {
        // Modes without a background clear the view background and stop. Otherwise both background
        // drawables get the same tint list, whether or not the current mode displays them.
        if (!ToolbarUtils.hasModeBackground(menuViewUIMode)) {
            ViewUtils.setBackground(this, null);
            return;
        }

        // 获取背景色调
        ColorStateList tintStateList = ToolbarUtils.createColorStateList(uiColor, overrideAlphaValue);
        // 应用背景色调
        ToolbarUtils.setModeBackgroundTint(context, strokeBackground, menuViewUIMode, tintStateList);
        ToolbarUtils.setModeBackgroundTint(context, solidBackground, menuViewUIMode, tintStateList);
    }

    /**
     * 重置背景色调
     */
    public void applyDefaultBackgroundTint() {
        // The default tint is built lazily from the theme color and cached in backgroundTint,
        // which setCurMenuViewUIMode may also have created.
        if (!ToolbarUtils.hasModeBackground(menuViewUIMode)) {
            ViewUtils.setBackground(this, null);
            return;
        }

        if (backgroundTint == null) {
            backgroundTint = ViewUtils.colorStateListOf(ToolbarUtils.getThemeColor(context, lightSystem));
        }

        // 应用背景色调
        if (ToolbarUtils.isTintedTextMode(menuViewUIMode)) {
            ToolbarUtils.setModeBackgroundTint(context, solidBackground, menuViewUIMode, backgroundTint);
        } else if (ToolbarUtils.isSolidBgMode(menuViewUIMode)) {
            ToolbarUtils.setModeBackgroundTint(context, strokeBackground, menuViewUIMode, backgroundTint);
        }
    }

    /**
     * 按当前UI模式重置图标色调, 菜单项自定义了色调时优先使用
     */
    public void applyDefaultIconTint() {
        // 如果没有图标数据，直接返回
        if (itemData == null) {
            return;
        }

        // 处理不支持着色的图标
        if (!hasIconTint()) {
            // An icon with no tintable variant and no tint of its own is reloaded from its
            // resource through AccountChangeAidlCallback, so an earlier tint does not stick to it.
            if (itemData.getIconTintList() == null && ResUtils.isValidResId(itemData.getIconResId())) {
                setIcon(AccountChangeAidlCallback.getInstance().loadIcon(context, itemData.getIconResId(), true));
            }
            return;
        }

        // 获取图标色调
        ColorStateList iconTintList = itemData.getIconTintList();

        // 根据不同模式选择不同的图标色调
        if (iconTintList == null) {
            if (ToolbarUtils.isTintedIconMode(menuViewUIMode)) {
                iconTintList = ViewUtils.colorStateListOf(ToolbarUtils.getThemeColor(context, lightSystem));
            } else if (ToolbarUtils.isSolidBgMode(menuViewUIMode)) {
                iconTintList = ViewUtils.getColorStateList(context, solidIconColorRes);
            } else {
                iconTintList = ViewUtils.getColorStateList(context, iconColor);
            }
        }

        // 应用图标色调
        applyIconTintList(iconTintList, PorterDuff.Mode.SRC_IN);
    }

    /**
     * 设置和重置当前视图的文字颜色状态列表
     */
    public void applyDefaultTextColor() {
        if (itemData == null) {
            return;
        }

        // 尝试获取已保存的色调列表
        ColorStateList savedTintList = itemData.getSavedTintList();
        // A saved tint list on the item overrides every mode-based choice and ends the method.
        if (savedTintList != null) {
            ViewUtils.setTextColor(this, savedTintList);
            return;
        }

        // 根据不同模式确定文字颜色列表
        ColorStateList stateList = null;

        // If the mode matches none of the three branches, stateList stays null and null is passed
        // to setTextColor.
        if (ToolbarUtils.isTintedTextMode(menuViewUIMode)) {
            stateList = ViewUtils.colorStateListOf(ToolbarUtils.getThemeColor(context, lightSystem));
        } else if (ToolbarUtils.isSolidBgMode(menuViewUIMode)) {
            stateList = ViewUtils.colorStateListOf(ResUtils.getColorRes(context, solidTextColorRes));
        } else if (!ToolbarUtils.hasModeBackground(menuViewUIMode)) {
            // 无背景模式
            stateList = ViewUtils.colorStateListOf(ToolbarUtils.getMenuTextColor(context, romVersion, lightSystem, toolbarInternal.textTintEnabled, textColor));
        }

        ViewUtils.setTextColor(this, stateList);
    }

    /**
     * 设置菜单文字颜色
     *
     * @param uiColor
     * @param darkUIColor
     * @param overrideAlphaValue
     */
    public void applyIconColor(int uiColor, int darkUIColor, int overrideAlphaValue) {
        // Despite its name this sets only the text color; uiColor is the color from the caller,
        // darkUIColor replaces the solid-background text color when non-zero, and
        // overrideAlphaValue is passed to each list built from them.
        if (itemData == null) {
            return;
        }

        // 不跟随系统色且已有自定义色调时使用自定义色调
        boolean shouldFollowSystem = customTintFollowSystem || (itemData.getSavedTintList() == null);
        if (!shouldFollowSystem) {
            ColorStateList savedTintList = itemData.getSavedTintList();
            if (savedTintList != null) {
                ViewUtils.setTextColor(this, savedTintList);
                return;
            }
        }

        // 根据不同的UI模式应用颜色
        if (ToolbarUtils.isTintedTextMode(menuViewUIMode)) {
            ColorStateList colorStateList = ToolbarUtils.createColorStateList(uiColor, overrideAlphaValue);
            ViewUtils.setTextColor(this, colorStateList);
        } else if (ToolbarUtils.isSolidBgMode(menuViewUIMode)) {
            ColorStateList colorStateList;
            // A darkUIColor of 0 means none was supplied, so the solid-background text color
            // resource is used with the same alpha override.
            if (darkUIColor == 0) {
                colorStateList = ToolbarUtils.createColorStateList(ResUtils.getColorRes(context, solidTextColorRes), overrideAlphaValue);
            } else {
                colorStateList = ToolbarUtils.createColorStateList(darkUIColor, overrideAlphaValue);
            }
            ViewUtils.setTextColor(this, colorStateList);
        } else if (!ToolbarUtils.hasModeBackground(menuViewUIMode)) {
            // 无背景模式
            if (ToolbarUtils.isTextTintEnabled(romVersion, toolbarInternal.textTintEnabled)) {
                ColorStateList colorStateList = ToolbarUtils.createColorStateList(uiColor, overrideAlphaValue);
                ViewUtils.setTextColor(this, colorStateList);
            } else {
                ColorStateList colorStateList = ViewUtils.colorStateListOf(ResUtils.getColorRes(context, textColor));
                ViewUtils.setTextColor(this, colorStateList);
            }
        }
    }

    /**
     * 设置菜单图标的着色
     *
     * @param stateList
     * @param mode
     */
    public void applyIconTintList(ColorStateList stateList, PorterDuff.Mode mode) {
        // The tint goes to the item's own drawable, not to the icon field; a null item icon leaves
        // nothing to tint. itemData is dereferenced here, so callers must ensure it is present.
        Drawable icon = itemData.getIcon();
        if (icon == null) {
            return;
        }
        // For one specific item id, and only when the RomVersionUtils check passes, the
        // pressed-state entry of stateList is adjusted through ViewUtils before tinting.
        if (RomVersionUtils.isLegacyOrSupported(getContext()) && (itemData.getItemId() == 3873)) {
            ViewUtils.adjustStateColor(stateList, android.R.attr.state_pressed);
        }
        // 如果是字体图标，使用FontSymbolHelper设置着色
        if (AnalyticsClient.isSymbolDrawable(icon)) {
            // Symbol drawables take their colors through FontSymbolHelper and must be invalidated
            // by hand; a null list leaves a symbol icon unchanged, while other drawables always
            // receive the list and mode.
            if (stateList != null) {
                FontSymbolHelper.getInstance().setColorStateLists(
                        icon, 0, stateList);
                icon.invalidateSelf();
            }
        } else {
            // 应用图标着色和模式
            ViewUtils.setDrawableTint(icon, stateList, mode);
        }

        // The view refresh runs on both paths so the new tint shows at once.
        ViewUtils.refreshDrawable(this, icon);
    }

    /**
     * 设置菜单图标颜色
     *
     * @param uiColor 主色
     * @param defaultIconColor 默认图标模式下的颜色, 为0时使用默认色调
     * @param solidIconColor 实色背景模式下的颜色, 为0时使用资源颜色
     * @param overrideAlphaValue 透明度
     */
    private void applyIconTint(int uiColor, int defaultIconColor, int solidIconColor, int overrideAlphaValue) {
        // Zero in any color argument means not supplied. Icons without a tintable variant are only
        // reloaded plain, exactly as in applyDefaultIconTint.
        if (!hasIconTint()) {
            if (itemData.getIconTintList() == null && ResUtils.isValidResId(itemData.getIconResId())) {
                setIcon(AccountChangeAidlCallback.getInstance().loadIcon(context, itemData.getIconResId(), true));
            }
            return;
        }

        // 获取自定义色调列表和模式
        ColorStateList colorStateList = itemData.getIconTintList();
        PorterDuff.Mode tintMode = itemData.getIconTintMode();

        // 没有自定义色调时按UI模式着色
        if (colorStateList == null && tintMode == null) {
            if (ToolbarUtils.isTintedIconMode(menuViewUIMode)) {
                // In tinted-icon mode a zero uiColor leaves the current tint unchanged, with no
                // fallback.
                if (uiColor != 0) {
                    ColorStateList colorStateList1 = ToolbarUtils.createColorStateList(uiColor, overrideAlphaValue);
                    applyIconTintList(colorStateList1, PorterDuff.Mode.SRC_IN);
                }
            } else if (ToolbarUtils.isSolidBgMode(menuViewUIMode)) {
                // In solid-background mode a zero solidIconColor falls back to the solid icon
                // color resource with the same alpha override.
                if (solidIconColor == 0) {
                    ColorStateList colorStateList1 = ToolbarUtils.createColorStateList(ResUtils.getColorRes(context, solidIconColorRes), overrideAlphaValue);
                    applyIconTintList(colorStateList1, PorterDuff.Mode.SRC_IN);
                } else {
                    ColorStateList colorStateList1 = ToolbarUtils.createColorStateList(solidIconColor, overrideAlphaValue);
                    applyIconTintList(colorStateList1, PorterDuff.Mode.SRC_IN);
                }
            } else if (ToolbarUtils.isDefaultIconMode(menuViewUIMode)) {
                // In default-icon mode a zero defaultIconColor falls back to applyDefaultIconTint;
                // a non-zero value is applied without the alpha override.
                if (defaultIconColor == 0) {
                    applyDefaultIconTint();
                } else {
                    ColorStateList colorStateList1 = ViewUtils.colorStateListOf(defaultIconColor);
                    applyIconTintList(colorStateList1, PorterDuff.Mode.SRC_IN);
                }
            }
        }
    }

    /**
     * 更新圆角
     */
    private void updateCornerRadius() {
        // Only a visible view updates its radius, so onVisibilityChanged calls this again when the
        // view becomes visible.
        if (visibility != View.VISIBLE) {
            return;
        }

        if (ReflectUtils2.isRoundCornerDisabled()) {
            return;
        }

        // 计算新的圆角半径
        float newCornerRadius = VThemeIconUtils.getCornerRadius(context, 100, true);

        if (solidBackground != null && solidBackground.getCornerRadius() != newCornerRadius) {
            solidBackground.setCornerRadius(newCornerRadius);
        }

        if (strokeBackground != null && strokeBackground.getCornerRadius() != newCornerRadius) {
            strokeBackground.setCornerRadius(newCornerRadius);
        }
    }

    /**
     * 图标模式下按当前图标重新计算边界
     */
    private void updateIconBounds() {
        // getIconSize depends on the mode (bold mode has its own size), so the icon's bounds are
        // recomputed after a mode switch; the return value of applyIconBounds is ignored because
        // the icon is already attached.
        if (icon != null && ToolbarUtils.isIconMode(menuViewUIMode)) {
            applyIconBounds(icon);
        }
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getCurMenuViewUIMode() {
        return menuViewUIMode;
    }

    public MenuItemImpl getItemData() {
        return itemData;
    }

    /**
     * 设置菜单项UI模式, 并更新内边距、模式背景和样式
     *
     * @param menuViewUIMode UI模式
     */
    public void setCurMenuViewUIMode(int menuViewUIMode) {
        // A value equal to the current mode, or one ToolbarUtils marks invalid, changes nothing.
        // Modes with a background sum both paddings per side, for example a base left of 12 plus a
        // mode left of 8 gives a left padding of 20.
        if (this.menuViewUIMode != menuViewUIMode && !ToolbarUtils.isInvalidMode(menuViewUIMode)) {
            this.menuViewUIMode = menuViewUIMode;
            paddingRectMode.set(ToolbarUtils.getModeBgPadding(getVToolBar(), this.menuViewUIMode));
            if (ToolbarUtils.hasModeBackground(menuViewUIMode)) {
                if (backgroundTint == null) {
                    backgroundTint = ViewUtils.colorStateListOf(ToolbarUtils.getThemeColor(context, lightSystem));
                }
                ViewUtils.setPadding(this, paddingRect.left + paddingRectMode.left, paddingRect.top + paddingRectMode.top,
                        paddingRect.right + paddingRectMode.right, paddingRect.bottom + paddingRectMode.bottom);
            } else {
                ViewUtils.setPadding(this, paddingRect.left, paddingRect.top, paddingRect.right, paddingRect.bottom);
            }
            if (ToolbarUtils.isTintedTextMode(this.menuViewUIMode)) {
                // Each background drawable is created once with the current backgroundTint and
                // reused on later switches.
                if (solidBackground == null) {
                    solidBackground = ToolbarUtils.createModeBackground(context, this.menuViewUIMode, backgroundTint);
                }
                setUIModeBackground(solidBackground);
            } else if (ToolbarUtils.isSolidBgMode(this.menuViewUIMode)) {
                if (strokeBackground == null) {
                    strokeBackground = ToolbarUtils.createModeBackground(context, this.menuViewUIMode, backgroundTint);
                }
                setUIModeBackground(strokeBackground);
            } else {
                setUIModeBackground(null);
            }
            // Bounds are refreshed before the theme is reapplied so the new mode's icon size is in
            // place when the icon is tinted.
            updateIconBounds();
            ToolbarUtils.applyMenuItemTheme(context, getVToolBar(), this);
        }
    }

    /**
     * 获取菜单项图标的尺寸
     *
     * @param isNight 未自定义尺寸且未折叠时选择图标尺寸
     * @return 图标尺寸（像素）
     */
    public int getIconSize(boolean isNight) {
        // Precedence: custom size, then bold size in bold modes, then the collapsing item's
        // current width while collapsing (23.6 rounds to 24), then the night or default size.
        if (hasCustomIconSize()) {
            return customIconSize;
        }
        if (ToolbarUtils.isBoldIconMode(menuViewUIMode)) {
            return boldIconSize;
        }
        return collapsingItem.isCollapsing() ?
                Math.round(collapsingItem.getCurrentIconSize()[0]) :
                (isNight ? nightIconSize : defaultIconSize);
    }

    /**
     * 设置菜单自定义图标尺寸
     *
     * @param size 自定义尺寸（像素）
     */
    public void setMenuCustomIconSize(int size) {
        // Negative sizes are ignored. The size is capped at minIconSize, and half the difference
        // from the default size is added to each side of the base padding: default 24 and custom
        // 20 add 2 per side, while a custom size above the default adds a negative amount.
        // paddingRect is rebuilt from the toolbar first so repeated calls do not accumulate, and
        // setIcon(icon) then resizes the current icon; the new padding reaches onMeasure and
        // background placement through paddingRect.
        if (size < 0) {
            return;
        }

        customIconSize = Math.min(size, minIconSize);

        // 计算尺寸差值用于调整padding
        int paddingAdjust = (defaultIconSize - customIconSize) / 2;

        // 调整左右padding
        paddingRect.set(ToolbarUtils.getMenuItemPadding(getVToolBar()));
        paddingRect.left += paddingAdjust;
        paddingRect.right += paddingAdjust;

        // 重新设置图标以应用新尺寸
        setIcon(icon);
    }

    public void setMarqueeCount(int count) {
        ViewUtils.setMarqueeRepeatLimit(this, count);
    }

    /**
     * 设置是否跟随系统色
     *
     * @param isFollowSystem
     */
    public void setCustomMenuTintFolllowSystemColor(boolean isFollowSystem) {
        // The flag is read by applyIconColor; the theme is reapplied at once so the choice takes
        // effect.
        customTintFollowSystem = isFollowSystem;
        ToolbarUtils.applyMenuItemTheme(context, getVToolBar(), this);
    }

    @Override
    @RemotableViewMethod
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The value is recorded before refreshAnimation, which reads it.
        this.visibility = visibility;
        refreshAnimation();
    }


    /**
     * 停止图标动画
     */
    public void stopAnimation() {
        // Clearing animationAllowed makes setAnimating ignore later start requests; a running
        // Animatable icon is stopped at once.
        animationAllowed = false;
        if (!(icon instanceof Animatable)) {
            return;
        }
        final Animatable avd = (Animatable) icon;
        if (!avd.isRunning()) {
            return;
        }
        avd.stop();
    }

    /**
     * 设置菜单图标
     *
     * @param item
     */
    public void setIcon(Drawable item) {
        // 图标和边界未变化或已清除时直接返回
        if (applyIconBounds(item)) {
            return;
        }

        // 绑定新图标
        attachIcon(item);
        // The icon size feeds onMeasure and the drawing rectangles, so both a new layout pass and
        // a redraw are needed after attaching it.
        requestLayout();
        invalidate();
    }

    /**
     * 设置UI模式背景
     *
     * @param item
     */
    public void setUIModeBackground(Drawable item) {
        // Passing the drawable already in place does nothing, so repeated mode applications do not
        // re-attach it.
        if (uiModeBackground == item) {
            return;
        }

        // 清除背景
        if (item == null) {
            // Clearing needs only a redraw; nothing is re-measured here.
            clearUIModeBackground();
            invalidate();
            return;
        }

        // 应用背景
        attachUIModeBackground(item);

        requestLayout();
        invalidate();
    }

    /**
     * 更新标题和内容描述
     */
    private void updateTitle() {
        CharSequence title = itemData.getTitle();
        // Text shows only for a non-empty title on an item without an icon; the non-short-circuit
        // & evaluates both sides.
        final boolean showText = !TextUtils.isEmpty(title) & itemData.getIcon() == null;
        if (!showText) {
            title = null;
        }
        setText(title);
        CharSequence contentDescription = itemData.getDescription();
        // An explicit description always wins. Otherwise the description is null when the title is
        // visible as text, so it is not announced twice, and it is the title for icon-only items.
        if (TextUtils.isEmpty(contentDescription)) {
            if (showText) {
                contentDescription = null;
            } else {
                contentDescription = itemData.getTitle();
            }
        }
        setContentDescription(contentDescription);
    }

    /**
     * 设置图标并初始化相关属性
     *
     * @param item
     */
    private void attachIcon(Drawable item) {
        // 清除已有的图标
        clearIcon();

        // 设置新的图标
        icon = item;

        // The callback routes the drawable's invalidations through invalidateDrawable and
        // verifyDrawable; the layout direction is copied so mirrored drawables follow the view.
        icon.setCallback(this);
        icon.setLayoutDirection(getLayoutDirection());

        // 设置图标的可见性
        boolean isVisible = isAttachedToWindow() && getWindowVisibility() == VISIBLE && isShown();
        // Passing true as the restart argument restarts animated drawables when they become
        // visible.
        icon.setVisible(isVisible, true);

        // 初始化图标状态
        mutateIconState();
        onIconAttached();
    }

    private void onIconAttached() {
    }

    /**
     * 初始化图标状态
     */
    private void mutateIconState() {
        if (icon == null) {
            return;
        }
        // mutate() gives the icon its own state, so tinting it does not change other drawables
        // that share its resource; the field is reassigned because mutate() may return a different
        // instance.
        icon = icon.mutate();
        if (icon.isStateful()) {
            icon.setState(getDrawableState());
        }
    }

    /**
     * 设置UI模式背景并初始化相关属性
     *
     * @param item
     */
    private void attachUIModeBackground(Drawable item) {
        // 清除已有的背景
        clearUIModeBackground();
        // 设置新的背景
        uiModeBackground = item;
        // This mirrors attachIcon: the callback, layout direction, visibility and mutated state
        // are set up the same way for the mode background.
        uiModeBackground.setCallback(this);
        uiModeBackground.setLayoutDirection(getLayoutDirection());
        // 设置背景的可见性
        boolean isVisible = isAttachedToWindow() && getWindowVisibility() == VISIBLE && isShown();
        uiModeBackground.setVisible(isVisible, true);
        // 初始化背景状态
        mutateUIModeBackgroundState();
        onUIModeBackgroundAttached();
    }

    private void onUIModeBackgroundAttached() {
    }

    /**
     * 初始化UI模式背景状态
     */
    private void mutateUIModeBackgroundState() {
        if (uiModeBackground == null) {
            return;
        }
        // The background is mutated so per-view tints and corner radii do not leak into other
        // drawables built from the same resource.
        uiModeBackground = uiModeBackground.mutate();
        if (uiModeBackground.isStateful()) {
            uiModeBackground.setState(getDrawableState());
        }
    }

    /**
     * 计算菜单图标的显示尺寸，确保图标在视图中正确显示
     *
     * @param d 要显示的图标
     *
     * @return 返回计算后的图标边界矩形
     */
    private Rect computeIconBounds(Drawable d) {
        // 获取图标的固有尺寸
        final int[] intrinsicSize = ToolbarUtils.getIntrinsicSize(d);
        // The item's isTintFollowSystem flag is passed as getIconSize's isNight argument, so it
        // selects the night size over the default one.
        final boolean isSystemIcon = itemData.isTintFollowSystem();
        int iconSize = getIconSize(isSystemIcon);
        final Rect bounds = new Rect(0, 0, iconSize, iconSize);

        // 图标的宽高一致，无需调整
        if (intrinsicSize[0] == intrinsicSize[1]) {
            // Square icons, including those with equal zero or negative sizes, keep the square
            // iconSize bounds unchanged.
            return bounds;
        }

        // 处理无效尺寸的情况
        if (intrinsicSize[0] <= 0 || intrinsicSize[1] <= 0) {
            // With one non-positive dimension both are treated as iconSize, which leads to square
            // iconSize bounds below.
            intrinsicSize[0] = iconSize;
            intrinsicSize[1] = iconSize;
        }

        // 字体图标无需调整
        if (AnalyticsClient.isSymbolDrawable(d)) {
            // Symbol drawables keep the square bounds; draw() re-centres them at their intrinsic
            // size.
            return bounds;
        }

        // 调整非等比例图标的尺寸
        // 如果宽度不等于标准尺寸，或者有自定义图标尺寸
        if (intrinsicSize[0] != iconSize || hasCustomIconSize()) {
            // Width is scaled to iconSize first and height is then scaled to iconSize, so every
            // non-square bitmap ends with height equal to iconSize. With iconSize 24 and an
            // intrinsic size of 48 by 32, the first pass gives 24 by 16 and the second 36 by 24;
            // 24 by 12 skips the first pass and becomes 48 by 24. Each result is truncated by the
            // int cast.
            final float scale = iconSize / (float) intrinsicSize[0];
            intrinsicSize[0] = iconSize;
            intrinsicSize[1] = (int) (intrinsicSize[1] * scale);
        }

        // 如果高度不等于标准尺寸，或者有自定义图标尺寸
        if (intrinsicSize[1] != iconSize || hasCustomIconSize()) {
            final float scale = iconSize / (float) intrinsicSize[1];
            intrinsicSize[1] = iconSize;
            intrinsicSize[0] = (int) (intrinsicSize[0] * scale);
        }

        // 更新边界矩形
        bounds.set(0, 0, intrinsicSize[0], intrinsicSize[1]);

        return bounds;
    }

    /**
     * 应用图标的边界设置
     *
     * @param item
     *
     * @return 图标无需重新绑定时返回true
     */
    private boolean applyIconBounds(Drawable item) {
        // Returns true in two cases: the same drawable with unchanged intrinsic size and bounds,
        // or a null item, which clears the icon. Otherwise it sets the new bounds, records
        // iconWidth and iconHeight, and returns false so setIcon attaches the drawable.
        final int[] newIconSize = ToolbarUtils.getIntrinsicSize(item);
        Rect newBounds = computeIconBounds(item);
        final int[] oldIconSize = ToolbarUtils.getIntrinsicSize(icon);
        final Rect oldBounds = ToolbarUtils.getDrawableBounds(icon);
        // 比较图标和边界是否变化
        final boolean equal = item == icon && newIconSize[0] == oldIconSize[0] && newIconSize[1] == oldIconSize[1] && newBounds.equals(oldBounds);

        if (equal) {
            return true;
        }
        // 清除图标
        if (item == null) {
            clearIcon();
            invalidate();
            return true;
        }

        // 更新图标边界
        item.setBounds(newBounds);
        // 更新图标宽高
        iconWidth = newBounds.width();
        iconHeight = newBounds.height();

        return false;
    }

    /**
     * 计算图标绘制区域
     */
    private void getIcon_canvasRect() {
        // Outside icon modes the rectangle is empty. Otherwise the icon is centred in the measured
        // view: a 48 by 40 view with a 24 by 24 icon gives left 12, top 8 and the rectangle (12,
        // 8, 36, 32). Odd differences round down through integer division.
        if (!ToolbarUtils.isIconMode(menuViewUIMode)) {
            iconRect.set(0, 0, 0, 0);
            return
                    ;
        }

        int canvasWidth = this.getMeasuredWidth();
        int canvasHeight = this.getMeasuredHeight();
        int w = iconWidth;
        int h = iconHeight;

        int left = (canvasWidth - w) / 2;
        int top = (canvasHeight - h) / 2;
        iconRect.set(left, top, left + w, top + h);
    }

    private int[] getMatrixIconSizeWH() {
        // Returns a fresh array of the laid-out icon width and height, which onMeasure uses as the
        // icon's contribution to the width.
        return new int[]{iconWidth, iconHeight};
    }

    /**
     * 计算UI模式背景绘制区域
     */
    private void getUIModeBg_canvasRect() {
        // The background bounds are set at the origin because draw() translates the canvas to
        // uiModeBgRect first. This must run after getIcon_canvasRect, since icon modes position
        // the background from iconRect.
        if (!ToolbarUtils.hasModeBackground(menuViewUIMode)) {
            uiModeBgRect.set(0, 0, 0, 0);
            return;
        }
        int canvasWidth = this.getMeasuredWidth();
        int canvasHeight = this.getMeasuredHeight();
        int w;
        int h;
        int left;
        int top;

        if (ToolbarUtils.isIconMode(menuViewUIMode)) {
            Rect bgRect = new Rect();
            // In icon modes the background wraps the icon plus the mode padding: a 24 pixel icon
            // at left 12 with 6 pixels of padding per side gives a 36 pixel background starting at
            // 6.
            w = iconWidth + paddingRectMode.left + paddingRectMode.right;
            h = iconHeight + paddingRectMode.top + paddingRectMode.bottom;
            bgRect.set(0, 0, w, h);
            uiModeBackground.setBounds(bgRect);
            left = iconRect.left - paddingRectMode.left;
            top = iconRect.top - paddingRectMode.top;
        } else {
            Rect bgRect = new Rect();
            // In text modes the background spans the view width minus the base padding, and its
            // height is the text layout height plus the vertical mode padding, centred on the
            // text.
            w = canvasWidth - paddingRect.left - paddingRect.right;
            h = getLayout().getHeight() + paddingRectMode.top + paddingRectMode.bottom;
            bgRect.set(0, 0, w, h);
            uiModeBackground.setBounds(bgRect);
            left = paddingRect.left;
            top = (canvasHeight - getLayout().getHeight()) / 2 - paddingRectMode.top;
        }

        uiModeBgRect.set(left, top, left + w, top + h);
    }

    /**
     * 获取容器{@link VToolbar}组件
     */
    private VToolbar getVToolBar() {
        // The toolbar is found lazily as the parent of toolbarInternal and cached once found;
        // until that parent is a VToolbar, this returns null and is looked up again on the next
        // call.
        if (toolbar != null) {
            return toolbar;
        }
        if (toolbarInternal != null && toolbarInternal.getParent() instanceof VToolbar) {
            toolbar = (VToolbar) toolbarInternal.getParent();
        }
        return toolbar;
    }

    /**
     * 创建用于绘制标题文本的布局
     *
     * @param tl 文本布局
     * @param tm 文本度量
     * @param btm 另一组文本度量
     * @return 文本布局
     */
    @Override
    protected CollapsingLayout createFontLayout(Layout tl, BoringLayout.Metrics tm, BoringLayout.Metrics btm) {
        // The text layout shares collapsingItem, so the title follows the same collapse state as
        // the icon; updateTextLayoutState marks it for an update after measuring.
        return new CollapsingLayout(tl, this, collapsingItem, tm, btm);
    }

    /**
     * 手动绘制UI模式背景和菜单图标
     *
     * @param canvas
     */
    @Override
    public void draw(Canvas canvas) {
        ReflectUtils2.setCanvasNightMode(canvas, 0);
        // The canvas arrives shifted by the view's scroll offset; adding getScrollX() undoes the
        // horizontal part so the background and icon stay put while the text scrolls.
        int translateX = getScrollX();
        if (uiModeBackground != null) {
            // 绘制UI模式背景, 再恢复Canvas
            final int uiModeBgcount = canvas.getSaveCount();
            // The background is drawn under a saved canvas state and restored to its save count,
            // so its translation and collapse matrix do not affect the icon or the text.
            canvas.save();
            // 设置UIModeBackground在Canvas中的位置
            canvas.translate(translateX + uiModeBgRect.left, uiModeBgRect.top);
            // The scale matrix applies only while the collapsing item is collapsing; otherwise the
            // background draws at its laid-out size.
            if (uiModeBgMatrix != null && collapsingItem.isCollapsing()) {
                canvas.concat(uiModeBgMatrix);
            }
            uiModeBackground.draw(canvas);
            canvas.translate(-(translateX + uiModeBgRect.left), -(uiModeBgRect.top));
            canvas.restoreToCount(uiModeBgcount);
        }

        // 判断图标是否需要绘制
        if (icon != null && iconWidth != 0 && iconHeight != 0) {
            final int count = canvas.getSaveCount();
            // 设置图标在Canvas中的位置
            canvas.translate(translateX + iconRect.left, iconRect.top);
            // A symbol icon is re-centred at its intrinsic size inside its current bounds on every
            // draw: bounds 0 to 24 with an intrinsic size of 20 become 2 to 22. Other icons
            // instead get the collapse matrix while collapsing.
            if (AnalyticsClient.isSymbolDrawable(icon)) {
                // 字体图标按固有尺寸居中显示
                final Rect rect = icon.getBounds();
                final int[] size = ToolbarUtils.getIntrinsicSize(icon);
                rect.left = rect.centerX() - (size[0] / 2);
                rect.top = rect.centerY() - (size[1] / 2);
                rect.right = rect.left + size[0];
                rect.bottom = rect.top + size[1];
                icon.setBounds(rect);
            } else if (iconMatrix != null && collapsingItem.isCollapsing()) {
                canvas.concat(iconMatrix);
            }
            icon.draw(canvas);
            canvas.translate(-(translateX + iconRect.left), -iconRect.top);
            canvas.restoreToCount(count);
        }

        // 绘制文字
        super.draw(canvas);

    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        // The touch hotspot is forwarded so ripple-style icon and background drawables start their
        // effect where the user touched.
        super.drawableHotspotChanged(x, y);
        if (icon != null) {
            icon.setHotspot(x, y);
        }
        if (uiModeBackground != null) {
            uiModeBackground.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // setState returns true only when the drawable's appearance changed, and only then is it
        // invalidated.
        if (icon != null && icon.isStateful() && icon.setState(getDrawableState())) {
            invalidateDrawable(icon);
        }
        if (uiModeBackground != null && uiModeBackground.isStateful() && uiModeBackground.setState(getDrawableState())) {
            invalidateDrawable(uiModeBackground);
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Accessibility services see this view as a Button, so it is announced as an actionable
        // control rather than plain text.
        return Button.class.getName();
    }

    public CollapsingItem getCollapsingItem() {
        return collapsingItem;
    }

    /**
     * 获取实际图标宽度, 与{@link #getIconSize(boolean)}不同,
     * 返回的是矩阵缩放以后的实际大小
     */
    @Deprecated
    public int getRealIconSize() {
        // 原始图标宽度
        int size = iconWidth;

        // 未自定义尺寸的字体图标使用固有尺寸
        if (AnalyticsClient.isSymbolDrawable(icon) && !hasCustomIconSize()) {
            // A symbol icon without a custom size reports its intrinsic width instead of the
            // laid-out width.
            final int[] iconSize = ToolbarUtils.getIntrinsicSize(icon);
            size = iconSize[0];
        }

        // 应用矩阵计算最终实际图标宽度
        if (iconMatrix != null && collapsingItem.isCollapsing()) {
            float[] coordinate = new float[9];
            iconMatrix.getValues(coordinate);
            // Value index 0 of a Matrix is the x scale; a 24 pixel icon at scale 0.75 reports 18.
            size = Math.round(size * coordinate[0]);
        }

        return size;
    }

    /**
     * 获取实际图标宽高
     *
     * @return
     */
    public int[] getRealIconWidthHeight() {
        // 原始图标宽高
        int w = iconWidth;
        int h = iconHeight;

        // 未自定义尺寸的字体图标使用固有尺寸
        if (AnalyticsClient.isSymbolDrawable(icon) && !hasCustomIconSize()) {
            final int[] iconSize = ToolbarUtils.getIntrinsicSize(icon);
            w = iconSize[0];
            h = iconSize[1];
        }

        // 应用矩阵计算最终实际图标宽高
        if (iconMatrix != null && collapsingItem.isCollapsing()) {
            float[] coordinate = new float[9];
            iconMatrix.getValues(coordinate);
            w = Math.round(w * coordinate[0]);
            // Indices 0 and 4 are the x and y scale factors, so each dimension is scaled
            // separately and rounded.
            h = Math.round(h * coordinate[4]);
        }

        return new int[]{w, h};
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        // An invalidation from either owned drawable re-applies mutation and the current drawable
        // state before redrawing, so drawables that changed themselves stay in sync with the
        // view's state.
        if (drawable == icon) {
            mutateIconState();
            invalidate();
        }
        if (drawable == uiModeBackground) {
            mutateUIModeBackgroundState();
            invalidate();
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (icon != null) {
            // Both owned drawables skip their state transition animations when the view does, for
            // example when it is first shown.
            icon.jumpToCurrentState();
        }
        if (uiModeBackground != null) {
            uiModeBackground.jumpToCurrentState();
        }
    }

    /**
     * 按窗口附着和可见状态刷新动画
     */
    protected void refreshAnimation() {
        // Animation should run only while the view is attached and the last recorded visibility is
        // VISIBLE; setAnimating ignores repeated values.
        final boolean isInFront = attachedToWindow && visibility == View.VISIBLE;
        setAnimating(isInFront);
    }

    /**
     * 标记文本布局需要更新
     */
    public void updateTextLayoutState(final View tv) {
        // Only a TextView whose layout is a CollapsingLayout is marked; anything else is left
        // untouched.
        if ((tv instanceof TextView)) {
            final TextView textView = (TextView) tv;
            if ((textView.getLayout() instanceof CollapsingLayout)) {
                ((CollapsingLayout) textView.getLayout()).setNeedUpdate(true);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        refreshAnimation();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 更新菜单title的内容
        updateTitle();

        int nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // A change in the night bits reapplies the theme only when the toolbar follows night mode
        // or there is no toolbar; any other configuration change always reapplies it.
        if (uiModeFlags != nightMode) {
            uiModeFlags = nightMode;
            if (isToolbarAvailable()) {
                ToolbarUtils.applyMenuItemTheme(context, getVToolBar(), this);
            }
        } else {
            ToolbarUtils.applyMenuItemTheme(context, getVToolBar(), this);
        }
        // This repeats the conditional collapsing-item update from initCollapsingItem so new
        // configuration values reach the collapse animation.
        if (RomVersionUtils.isRomAtLeast16(context) && !GlobalThemeUtils.isGlobalThemeActive(context)) {
            ToolbarUtils.updateCollapsingItem(getVToolBar(), collapsingItem);
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        refreshAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 按图标或文字宽度加内边距测量宽度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so the text layout exists before getLayout() is read below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST) {
            Math.min(widthSize, minWidth);
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            Math.min(heightSize, minHeight);
        }

        int width;
        int iconSizeWH [] = getMatrixIconSizeWH();
        // The width is the content width plus padding on both sides: in an icon mode with a
        // background, a 24 pixel icon plus mode padding of 6 per side and base padding of 12 per
        // side gives 60.
        if (ToolbarUtils.hasModeBackground(menuViewUIMode)) {
            if (ToolbarUtils.isIconMode(menuViewUIMode)) {
                // 图标宽度加模式背景内边距和内边距
                width = (iconSizeWH[0] + (paddingRectMode.left + paddingRectMode.right)) + (paddingRect.left + paddingRect.right);
            } else {
                // 文字宽度加模式背景内边距和内边距
                width = measureTextLayoutWidth(getLayout()) + (paddingRectMode.left + paddingRectMode.right) + (paddingRect.left + paddingRect.right);
            }
        } else {
            if (ToolbarUtils.isIconMode(menuViewUIMode)) {
                // 图标宽度加内边距
                width = iconSizeWH[0] + (paddingRect.left + paddingRect.right);
            } else {
                // 文字宽度加内边距
                width = measureTextLayoutWidth(getLayout()) + (paddingRect.left + paddingRect.right);
            }
        }

        // Using the computed width as an AT_MOST limit means the result never exceeds the capped
        // width; the height is always the size from the incoming spec, whatever its mode.
        final int size = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        setMeasuredDimension(
                resolveSizeAndState(computeMaxWidth(width), size, 0),
                resolveSizeAndState(heightSize, heightMeasureSpec, 0));

        // 测量后计算图标的绘制区域
        getIcon_canvasRect();

        // 测量后计算UI模式背景的绘制区域
        getUIModeBg_canvasRect();

        // The drawing rectangles above are computed after setMeasuredDimension because they read
        // the measured size; the text layout is then marked for an update.
        updateTextLayoutState(this);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        // Direction changes are forwarded to both owned drawables so mirrored icons and
        // backgrounds flip with the view.
        super.onRtlPropertiesChanged(layoutDirection);
        if (icon != null) {
            icon.setLayoutDirection(layoutDirection);
        }
        if (uiModeBackground != null) {
            uiModeBackground.setLayoutDirection(layoutDirection);
        }
    }

    @Override
    public void onVisibilityAggregated(boolean aggregated) {
        // The icon's visibility follows the aggregated visibility without restarting its
        // animation, since the restart argument is false.
        super.onVisibilityAggregated(aggregated);
        refreshAnimation();
        if (icon != null) {
            icon.setVisible(aggregated, false);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be an ancestor, so this records the visibility reported for that view.
        // Becoming visible also refreshes a symbol icon and lets updateCornerRadius run.
        this.visibility = visibility;
        refreshAnimation();
        if (visibility == View.VISIBLE) {
            AnalyticsClient.refreshSymbol(icon);
        }
        updateCornerRadius();
    }

    @Override
    protected void onWindowVisibilityChanged(int v) {
        super.onWindowVisibilityChanged(v);
        // The window's visibility overwrites the same field that refreshAnimation reads.
        this.visibility = v;
        refreshAnimation();
    }

    /**
     * 测量文字布局宽度
     *
     * @param layout 文字布局
     *
     * @return
     */
    private int measureTextLayoutWidth(Layout layout) {
        // When getText() is non-null the whole text is measured with the paint as one line; the
        // first line's width is used only otherwise. Adding 0.4999 before rounding rounds almost
        // any fraction up: 40.2 becomes 41 and 40.0 stays 40.
        float width = layout.getLineWidth(0) + 0.4999f;
        return Math.round(getText() != null ? getPaint().measureText(getText().toString()) : width);
    }

    /**
     * 计算最大宽度, 并设置为视图的最大宽度
     *
     * @param maxWidth
     *
     * @return
     */
    private int computeMaxWidth(int maxWidth) {
        // The toolbar's laid-out width is preferred, with its measured width as the fallback. With
        // no toolbar or a zero width, the requested width becomes both the max width and the
        // result.
        final VToolbar vToolbar = getVToolBar();
        int toolBarWidth = vToolbar != null ? vToolbar.getWidth() : 0;
        int toolBarMeasureWidth = vToolbar != null ? vToolbar.getMeasuredWidth() : 0;
        toolBarWidth = toolBarWidth > 0 ? toolBarWidth : toolBarMeasureWidth;
        if (toolBarWidth <= 0) {
            ViewUtils.setMaxWidth(this, maxWidth);
            return maxWidth;
        }

        // 把菜单宽度限制在工具栏宽度的40%
        int limitWidth = Math.round(toolBarWidth * 0.4f);
        if (getText() != null) {
            String text = getText().toString();
            // The single-character width is the larger of the last character's width and the
            // average character width. For empty text the float division gives NaN, which casts to
            // 0, so no exception is thrown.
            int singleLimitWidth = Math.max(
                    text.length() > 1 ? (int) getPaint().measureText(text, text.length() - 1, text.length()) : 0,
                    (int) (getPaint().measureText(text) / text.length()));
            // 超出限制的部分不足一个字符宽度时, 不做限制
            if (limitWidth < maxWidth && maxWidth - limitWidth < singleLimitWidth) {
                limitWidth = maxWidth;
            }
        }
        // The max width is set on the view on every measure, so later text changes are bounded by
        // the latest limit.
        ViewUtils.setMaxWidth(this, limitWidth);
        return Math.min(maxWidth, limitWidth);
    }

    /**
     * 设置动画状态
     *
     * @param animating 是否进行动画
     */
    protected synchronized void setAnimating(boolean animating) {
        // 状态未变化时不执行
        if (this.animating == animating) {
            // The new state is recorded even when animation is not allowed, but the icon is only
            // started or stopped while animationAllowed is set and the icon is Animatable.
            return;
        }
        this.animating = animating;
        if (!animationAllowed) {
            return;
        }
        if (icon instanceof Animatable) {
            final Animatable avd = (Animatable) icon;

            if (animating) {
                if (!avd.isRunning()) {
                    avd.start();
                }
            } else {
                if (avd.isRunning()) {
                    avd.stop();
                }
            }
        }
    }

    /**
     * 验证指定的Drawable是否为当前View的Drawable
     * {@link Drawable.Callback}
     *
     * @return
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting the owned icon and background here lets their invalidations and scheduled
        // animation frames reach this view; without it, View would ignore them.
        boolean verifyResult = super.verifyDrawable(who);
        if (!verifyResult && icon != null && who == icon) {
            return true;
        }
        if (!verifyResult && uiModeBackground != null && who == uiModeBackground) {
            return true;
        }
        return verifyResult;
    }

    @Override
    public void setSystemColorRom13AndLess(float curRom13Version) {
        // A zero primary color means none is available, and nothing is changed. The zeros passed
        // below mean not supplied, so the solid and default icon colors fall back to their
        // resources.
        int originColorRom13 = VThemeIconUtils.getSystemPrimaryColor();
        if (originColorRom13 == 0) {
            return;
        }
        applyIconTint(originColorRom13, 0,0, 0);
        applyIconColor(originColorRom13, 0,0);
        applyBackgroundTint(originColorRom13, 0);
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colorValues) {
        // Index 2 of the array is read with 0 as the default; a zero result leaves the colors
        // unchanged.
        int colorN60 = CollectionUtils.getIntFromArray(colorValues, 2, 0);
        if (colorN60 == 0) {
            return;
        }
        applyIconTint(colorN60, 0,0, 0);//图标
        applyIconColor(colorN60, 0,0);//文字
        applyBackgroundTint(colorN60,0);//背景色
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colorValues) {
        int colorN60Night = 0;
        int colorN30Night = 0;
        // Arrays that VThemeIconUtils recognises as night arrays supply both colors directly from
        // indices 1 and 5; otherwise the index 2 color is converted with toNightColor and
        // colorN30Night stays 0.
        if (VThemeIconUtils.isNightColorArray(colorValues)) {
            colorN60Night = CollectionUtils.getIntFromArray(colorValues, 1, 0);
            colorN30Night = CollectionUtils.getIntFromArray(colorValues, 5, 0);
        } else {
            int colorN60 = CollectionUtils.getIntFromArray(colorValues, 2, 0);
            colorN60Night = VThemeIconUtils.toNightColor(colorN60);
        }

        if (colorN60Night == 0) {
            return;
        }

        // A zero colorN30Night makes applyIconTint use the solid icon color resource and
        // applyIconColor use the solid text color resource.
        applyIconTint(colorN60Night, 0, colorN30Night != 0 ? colorN30Night : 0, 0);
        applyIconColor(colorN60Night, colorN30Night == 0 ? 0 : colorN30Night, 0);
        applyBackgroundTint(colorN60Night,0);
    }

    @Override
    public void setMyDynamicColor() {
        // The primary color drives icon, text and background, while colorN80 becomes the
        // default-mode icon color; both values are then logged in hex at error level.
        int colorN60 = VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.COLOR_TYPE_PRIMARY, VThemeIconUtils.LEVEL_PRIMARY_DAY);
        int colorN80 = VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.COLOR_TYPE_NEUTRAL, VThemeIconUtils.LEVEL_NEUTRAL_DAY);
        //应用颜色
        applyIconTint(colorN60, colorN80, 0, 0);//图标
        applyIconColor(colorN60, 0, 0);//文字
        applyBackgroundTint(colorN60, 0);//背景色
        //打印色值
        StringBuilder sb = new StringBuilder();
        String str1 = Integer.toHexString(colorN80);
        sb.append("neutral_N10  = " + str1 + ";");
        String str2 = Integer.toHexString(colorN60);
        sb.append("primary_N40  = " + str2 + ";");
        TorviRiaLog.logError("VMenuItemView", "setMyDynamicColor: sb = " + sb.toString());
    }

    @Override
    public void setMyDynamicColorNightMode() {
        int colorN80 = VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.COLOR_TYPE_PRIMARY, VThemeIconUtils.LEVEL_PRIMARY_NIGHT);
        int colorN30 = VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.COLOR_TYPE_PRIMARY, VThemeIconUtils.LEVEL_SOLID_NIGHT);
        //应用颜色
        applyIconTint(colorN80, 0, colorN30, -0x1);//图标
        applyIconColor(colorN80, colorN30, -0x1);//文字
        applyBackgroundTint(colorN80, -0x1);//背景色
    }

    @Override
    public void setViewDefaultColor() {
        // This resets icon, text and background to their mode-based defaults, the same precedence
        // the apply*Default methods use when no system color is supplied.
        applyDefaultIconTint();
        applyDefaultTextColor();
        applyDefaultBackgroundTint();
    }

}
