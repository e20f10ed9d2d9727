/*
 * A FrameLayout that inflates one layout holding an icon, a main text and a secondary text, colors
 * them from the theme, and gives the container either a blurred or a stroked rounded background.
 * The constructor resolves colors and minimum size before inflating, because initViews applies
 * them, and only then builds the responsive grid delegate and registers a type-2 rule. Through
 * that rule, onBreakPointChanged receives the column count that updateWidth uses to cap the
 * container's width. Every measure pass calls updateWidth, which re-reads colors, reapplies the
 * background style and sets the root layout width. The owner supplies the orientation and
 * small-height listeners and may call addWindowAttachListener to get the reflective shadow.
 */
package com.torviria.widget.toast;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.DeviceUtils2;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.DisplayUtils;
import com.torviria.core.utils.FontSizeLimitUtils2;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.IdProvider;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.SheetConfig;
import com.torviria.core.utils.VThemeIconUtils;

import dalromex.DalroMex;
import dalromex.ResponsiveGridDelegate;
import dalromex.item.BreakPointChangeListener;
import dalromex.item.GridRuleItem;
import responsive.grid.GridContainer;
import responsive.grid.VGridDelegate;
import zalrinix.BlurHelper;
import zalrinix.BlurParams;

import java.lang.reflect.Method;

public class VToastView extends FrameLayout implements ResponsiveGridDelegate, BreakPointChangeListener {

    /**
     * The inflated layout, added as the only child of this view.
     */
    private View contentView;

    /**
     * Hidden until setIcon makes it visible; its visibility adds icon width in updateWidth.
     */
    private ImageView iconView;

    /**
     * 主标题
     */
    private TextView mainTextView;

    /**
     * 副标题
     */
    private TextView secondaryTextView;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 背景色
     */
    private int backgroundColor;

    /**
     * 描边色
     */
    private int strokeColor;

    /**
     * 主标题 颜色
     */
    private int mainTextColor;

    /**
     * 副标题 颜色
     */
    private int secondaryTextColor;

    /**
     * 圆角半径
     */
    private int cornerRadius;


    /**
     * 主标题
     */
    private CharSequence mainText;

    /**
     * 副标题
     */
    private CharSequence secondaryText;

    /**
     * 布局填充器
     */
    private LayoutInflater layoutInflater;

    /**
     * 背景布局
     */
    private LinearLayout rootLayout;

    /**
     * 最小宽度
     */
    private int minWidth;

    /**
     * 最小高度
     */
    private int minHeight;

    /**
     * 布局管理器
     */
    private VGridDelegate gridContainer;

    /**
     * 跟随圆角
     */
    private boolean followRadius = true;


    /**
     * Result of GlobalThemeUtils.isGlobalThemeActive; passed to every resolveColor call.
     */
    private boolean isNightMode;
    /**
     * Passed as the animate flag to DeviceUtils2.applyBlur.
     */
    private boolean animateEnabled = true;
    /**
     * Last seen configuration orientation, so the orientation listener fires only on a real
     * change.
     */
    private int orientation;

    // 模糊是否生效
    private boolean blurStatus = false;

    /**
     * Called from onConfigurationChanged whenever the orientation differs from the stored value.
     */
    private OrientationChangeListener orientationChangeListener;

    /**
     * Receives small-height requests derived from the grid size type in onBreakPointChanged.
     */
    private NeedSmallHeightListener needSmallHeightListener;

    public VToastView(Context context) {
        this(context, null);
    }

    public VToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        isNightMode = GlobalThemeUtils.isGlobalThemeActive(context);
        orientation =context.getResources().getConfiguration().orientation;
        layoutInflater = LayoutInflater.from(context);

        // Minimum size only matters below ROM 16, and initViews applies it under the same
        // condition; on ROM 16 and later minWidth and minHeight stay 0.
        if (!RomVersionUtils.isRomAtLeast16(this.context)) {
            updateMinSize();
        }

        // Must run before initViews, which reads mainTextColor, secondaryTextColor and
        // backgroundColor.
        updateColors();

        initViews();

        // 创建 Grid 系统
        gridContainer = new VGridDelegate(this, true, context, attrs, defStyleAttr, 0);
        // The grid delegate is created after initViews, and setDalroMex does nothing while it is
        // null, so the rule can only be registered from this point on.
        DalroMex rule = new DalroMex.DalroMexBuilder().build();
        rule.setRuleType(2);
        // Adds this view as the rule's breakpoint listener and hands the rule to the grid
        // container.
        setDalroMex(rule);
    }


    /**
     * Each themed color resolves a resource id from a fallback resource, the night flag and a
     * theme key, then reads the color; updateWidth calls this again on every measure so theme
     * changes are picked up.
     */
    private void updateColors() {
        int backgroundColorResId = GlobalThemeUtils.resolveColor(context, R.color.torviria_vtoast_background_color_rom13_5, isNightMode, "vivo_window_statusbar_bg_color");
        backgroundColor = context.getResources().getColor(backgroundColorResId);

        int textColorResId = GlobalThemeUtils.resolveColor(context, R.color.torviria_vtoast_text_color_rom13_5, isNightMode, "text_menu_color");
        mainTextColor = context.getResources().getColor(textColorResId);

        // ROM 16 and later use their own secondary-text fallback color.
        int secondaryColorResId = RomVersionUtils.isRomAtLeast16(context) ? R.color.torviria_vtoast_secondary_text_color_rom16_0 : R.color.torviria_vtoast_secondary_text_color_rom13_5;
        int secondaryTextColorResId = GlobalThemeUtils.resolveColor(context, secondaryColorResId, isNightMode, "minelin_tmbsel_text_color_dark");
        secondaryTextColor = context.getResources().getColor(secondaryTextColorResId);

        // The stroke color bypasses theme resolution.
        strokeColor = context.getResources().getColor(R.color.torviria_vtoast_background_stroke_color_rom13_5);
    }


    /**
     * 更新最小尺寸（适配平板和手机）
     */
    private void updateMinSize() {
        // Tablets take the pad dimensions; phones take the rom13_5 width and the rom15 height.
        boolean isPad = DeviceUtils3.isTablet();
        minWidth = context.getResources().getDimensionPixelOffset(isPad ? R.dimen.torviria_pad_toast_min_width_rom13_5 : R.dimen.torviria_toast_min_width_rom13_5);
        minHeight = context.getResources().getDimensionPixelOffset(isPad ? R.dimen.torviria_pad_toast_min_height_rom13_5 : R.dimen.torviria_toast_min_height_rom15);
    }

    /**
     * 初始化视图组件
     */
    private void initViews() {
        // Inflated without a parent and added as this view's child after the text and icon are
        // configured.
        contentView = layoutInflater.inflate(R.layout.torviria_vtoast_view_layout_rom_13_5, null);
        rootLayout = contentView.findViewById(R.id.root_view);

        // Only below ROM 16, matching updateMinSize.
        if(!RomVersionUtils.isRomAtLeast16(context)) {
            rootLayout.setMinimumHeight(minHeight);
            rootLayout.setMinimumWidth(minWidth);
        }

        // Runs once here and again on every updateWidth; it also fills cornerRadius through
        // getCornerRadius.
        updateBackgroundStyle();

        // 配置主文字视图
        mainTextView = contentView.findViewById(R.id.main_text);
        mainTextView.setTextColor(mainTextColor);

        // Legacy style uses 15sp at weight 500 with resetTextSize; otherwise 14sp at weight 60
        // with resetTextView. The last argument differs between the two branches (5 versus 6).
        if (ReflectUtils2.isLegacyStyle()) {
            mainTextView.setTextSize(15);
            FontWeightUtils.setTextWeight(mainTextView, 500);
            FontSizeLimitUtils2.resetTextSize(context, mainTextView, 15, 5);
        } else {
            FontWeightUtils.setTextWeight(mainTextView, 60);
            mainTextView.setTextSize(14);
            FontSizeLimitUtils2.resetTextView(context, mainTextView, 6);
        }

        // 配置副文字视图
        secondaryTextView = contentView.findViewById(R.id.secondary_text);
        secondaryTextView.setTextColor(secondaryTextColor);

        // 配置图片控件
        iconView = contentView.findViewById(R.id.app_icon);
        // Clips the icon to its own outline.
        iconView.setClipToOutline(true);
        addView(contentView);

        // Reports the accessibility class name through SheetConfig.
        SheetConfig.setAccessibilityClassName(this, true, "GridView");
    }

    /**
     * 更新背景样式（圆角、阴影）
     */
    private void updateBackgroundStyle() {
        // getCornerRadius also stores the value in the cornerRadius field, which the blur callback
        // and updateBackground read later.
        int radius = getCornerRadius();

        // Outline, clipping and elevation are set only when the merged ROM version is at most
        // 15.0; for example 15.0 gets them and 15.5 does not.
        if (RomVersionUtils.getMergedRomVersion(context) <= 15.0f) {

            // 设置Outline轮廓
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // On Android R and later the outline comes from IdProvider; earlier versions
                    // use a plain round rect with the same captured radius.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        IdProvider.setRoundRectOutline(outline, 0, 0, view.getWidth(), view.getHeight(), radius, view);
                    } else {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                    }
                }
            });

            // 裁剪轮廓
            setClipToOutline(true);

            // 设置阴影高度
            int elevationResId = DeviceUtils3.isTablet() ?
                    R.dimen.torviria_pad_toast_elevation_rom13_5 : R.dimen.torviria_toast_elevation_rom13_5;
            setElevation(context.getResources().getDimensionPixelSize(elevationResId));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setOutlineSpotShadowColor(Color.parseColor("#000000"));
            }
        }

        // The blur setup is posted, so it runs after the current message and isCapsule sees the
        // measured size from the pass in progress.
        if (!ReflectUtils2.isLegacyStyle()) {
            post(() -> {
                BlurHelper blurHelper = new BlurHelper(radius);
                BlurParams blurParams = new BlurParams();

                // ROM 16 and later switch the blur to style 2.
                if (RomVersionUtils.isRomAtLeast16(this.context)) {
                    blurParams.setStyle(2);
                }

                blurParams.setBlurHelper(blurHelper);
                // A capsule shape gets a transparent blur background color; other shapes get -1.
                blurParams.setBackgroundColor(IdProvider.isCapsule(getMeasuredWidth(), getMeasuredHeight(), radius) ? Color.TRANSPARENT : -1);
                // The callback records whether the blur took effect; if not, it falls back to the
                // stroked drawable using the cornerRadius value current at callback time.
                DeviceUtils2.applyBlur(this, 7, blurParams, true, animateEnabled, GlobalThemeUtils.isGlobalThemeActive(context), false, 0, 0, value -> {
                    blurStatus = value;
                    if (!value) {
                        updateBackground(backgroundColor, cornerRadius);
                    }
                });
            });
        } else {
            // Legacy style never blurs and uses the stroked drawable straight away.
            updateBackground(backgroundColor, cornerRadius);
        }
    }

    private int getCornerRadius() {
        // Starts from the dimension resource. ROM 15 and later take the system radius for key 101.
        // Below 15, if followRadius is set, the system corner level selects 0→6dp, 2→24dp, 3→34dp,
        // and anything else, including 1, →17dp; with followRadius off, the resource value is
        // kept.
        cornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.torviria_toast_background_corner_rom13_5);
        if (RomVersionUtils.isRomAtLeast15(context)) {
            cornerRadius = VThemeIconUtils.getSystemCornerRadius(context, 101, followRadius);
        } else if (followRadius){
            switch (VThemeIconUtils.getSystemCornerLevel()) {
                case 0:
                    cornerRadius = DimenUtils.dp2Px(context, 6f);
                    break;
                case 2:
                    cornerRadius = DimenUtils.dp2Px(context, 24f);
                    break;
                case 3:
                    cornerRadius = DimenUtils.dp2Px(context, 34f);
                    break;
                default:
                    cornerRadius = DimenUtils.dp2Px(context, 17f);
                    break;
            }
        }
        return cornerRadius;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The grid delegate sees every configuration change, so it can report new breakpoints.
        gridContainer.onConfigurationChanged(newConfig);
        // The listener is called before the stored orientation is updated; it is not checked for
        // null here.
        if (this.orientation != newConfig.orientation) {
            orientationChangeListener.onOrientationChanged(newConfig.orientation);
            this.orientation = newConfig.orientation;
        }
    }

    /**
     * Registered only from addWindowAttachListener; reapplies the shadow after each layout change,
     * since size changes alter the outline.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // 布局改变时重新应用阴影效果
            applyShadow(v);
        }
    };


    /**
     * Each attach adds the layout listener and replaces the outline provider with one that reads
     * the cornerRadius field on every getOutline call, so later radius changes show up without a
     * new provider. Without this call, applyShadow never runs.
     */
    public void addWindowAttachListener() {
        getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {


            @Override
            public void onWindowAttached() {
                // 添加布局改变监听器
                addOnLayoutChangeListener(layoutChangeListener);

                // 设置Outline轮廓
                setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                    }
                });

                // 裁剪轮廓
                setClipToOutline(true);
            }

            @Override
            public void onWindowDetached() {
            }
        });
    }

    /**
     * Sets shadow colors on P and later, then calls the View methods setLightSourceGeometry and
     * setLightSourceAlpha by reflection. If either lookup or invoke throws, the catch path sets a
     * tablet-aware elevation and only the spot color.
     */
    private void applyShadow(View view) {
        int shadowColor = Color.parseColor("#000000");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // 设置阴影的颜色
                view.setOutlineSpotShadowColor(shadowColor);
                view.setOutlineAmbientShadowColor(shadowColor);
            }

            // Both methods are looked up before the elevation is set, so a failed lookup leaves
            // elevation to the catch branch.
            Method setLightSourceGeometry = View.class.getMethod("setLightSourceGeometry", new Class[]{float.class, float.class, float.class, float.class});
            Method setLightSourceAlpha = View.class.getMethod("setLightSourceAlpha", new Class[] {float.class, float.class});

            // 设置阴影的高度
            view.setElevation(context.getResources().getDimensionPixelSize(R.dimen.torviria_toast_elevation_rom13_5));

            // Light source at x=0, y=0 and a z of 2800dp with an 883dp radius, each converted to
            // pixels.
            float light_source_x = 0.0f;
            float light_source_y = 0.0f;
            float light_source_z = DimenUtils.dp2Px(context,2800f);;
            float light_source_radius = DimenUtils.dp2Px(context,883f);;

            // 设置光源位置和半径
            setLightSourceGeometry.setAccessible(true);
            setLightSourceGeometry.invoke(view, light_source_x, light_source_y, light_source_z, light_source_radius);

            //设置阴影的不透明度
            float ambientShadowAlpha = 0.06f;
            float spotShadowAlpha = 0.15f;

            setLightSourceAlpha.setAccessible(true);
            setLightSourceAlpha.invoke(view, ambientShadowAlpha, spotShadowAlpha);

            // Redraws this view, not the view argument.
            invalidate();
        } catch (Exception e) {

            // 设置阴影的高度
            int elevationResId = DeviceUtils3.isTablet() ?
                    R.dimen.torviria_pad_toast_elevation_rom13_5 : R.dimen.torviria_toast_elevation_rom13_5;
            view.setElevation(context.getResources().getDimensionPixelSize(elevationResId));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                view.setOutlineSpotShadowColor(shadowColor);
            }
        }
    }

    private void updateBackground(int backgroundColor, float radiusPx) {
        // 1dp stroke; the float radius is truncated to int for the drawable.
        int strokeWidth = DimenUtils.dp2Px(context, 1f);
        RoundedRectDrawable drawable = new RoundedRectDrawable(backgroundColor, strokeColor, strokeWidth, (int) radiusPx);
        this.setBackground(drawable);
    }


    @Override
    public void setDalroMex(DalroMex rule) {
        // Ignored if either the grid container or the rule is null; otherwise this view is added
        // as a listener before the grid receives the rule.
        if (getGridContainer() != null && rule != null) {
            rule.addRuleItem(getBreakPointChangeListener());
            getGridContainer().setDalroMex(rule);
        }
    }

    /**
     * The column count becomes lineCount, which selects the width cap. Size type 2 asks for small
     * height, 4 and 8 do not, and other types leave it unchanged. Without a listener the size type
     * is not reported.
     */
    @Override
    public void onBreakPointChanged(GridRuleItem current) {
        // The rule's grid: its column count and its level (2, 4, 8 or 12) as the size type.
        responsive.grid.GridLayoutInfo spec = current == null ? null : current.getLayoutInfo();
        if (spec == null) {
            return;
        }
        lineCount = spec.getColumnCount();
        int type = spec.getLayoutType();
        if (needSmallHeightListener == null) {
            // No listener set yet (e.g. a view made without VToastWindow): skip.
        } else if (type == 2) {
            needSmallHeightListener.onSmallHeightChanged(true);
        } else if (type == 4) {
            needSmallHeightListener.onSmallHeightChanged(false);
        } else if (type == 8) {
            needSmallHeightListener.onSmallHeightChanged(false);
        }
        // Recomputes the width right away so the new lineCount applies without waiting for a
        // measure.
        updateWidth();
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets the root layout width before children are measured. It reads mainTextView's width
        // from the previous pass, so on the first pass that width is 0.
        updateWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * -1 until the first breakpoint arrives, which selects the default width rules in updateWidth.
     */
    private int lineCount = -1;

    public int updateWidth() {
        // Colors and background are refreshed on every call, so theme and radius changes are
        // applied on each measure.
        updateColors();
        mainTextView.setTextColor(mainTextColor);
        secondaryTextView.setTextColor(secondaryTextColor);

        updateBackgroundStyle();

        int textWidth = mainTextView.getMeasuredWidth();//文本长度
        //最大宽度
        int maxWidth = DeviceUtils3.getScreenWidth(getContext());
        // Screen width minus a side margin of 44dp (legacy) or 40dp; for example 1080px at density
        // 3 gives 1080 − 120 = 960.
        int maxToastWidth = maxWidth - DimenUtils.dp2Px(context, ReflectUtils2.isLegacyStyle() ? 44 : 40);
        int maxTextWidth = 0;

        final float W15 = 468.0f;
        final float W14 = 332.0f;
        final float W13 = 304.0f;

        // Before any breakpoint, the cap starts narrow (304dp, or 332dp overseas). It stays narrow
        // for a portrait phone on a flip outer screen and for a phone whose docked side is 3;
        // otherwise it widens to 468dp, or 510dp overseas.
        if (lineCount == -1) {
            if (RomVersionUtils.isOverseas()) {
                maxTextWidth = DimenUtils.dp2Px(context, W14);
            } else {
                maxTextWidth = DimenUtils.dp2Px(context, W13);
            }
            if (DeviceUtils3.isFlipOuterScreen(context) && !DeviceUtils3.isTablet() && DisplayUtils.isPortrait(context)) {
                // 保持默认宽度
            } else if (DisplayUtils.getCurrentDockedSide(context) == 3 && !DeviceUtils3.isTablet()) {
                if (RomVersionUtils.isOverseas()) {
                    maxTextWidth = DimenUtils.dp2Px(context, W14);
                } else {
                    maxTextWidth = DimenUtils.dp2Px(context, W13);
                }
            } else {
                if (RomVersionUtils.isOverseas()) {
                    maxTextWidth = DimenUtils.dp2Px(context, 510.0f);
                } else {
                    maxTextWidth = DimenUtils.dp2Px(context, W15);
                }
            }
        } else if (lineCount < 4) {
            // Fewer than 4 columns allow two lines with the narrow cap.
            mainTextView.setMaxLines(2);
            if (RomVersionUtils.isOverseas()) {
                maxTextWidth = DimenUtils.dp2Px(context, W14);
            } else {
                maxTextWidth = DimenUtils.dp2Px(context, W13);
            }
        } else {
            // 4 or more columns allow one line with the wide cap.
            mainTextView.setMaxLines(1);
            if (RomVersionUtils.isOverseas()) {
                maxTextWidth = DimenUtils.dp2Px(context, 510.0f);
            } else {
                maxTextWidth = DimenUtils.dp2Px(context, W15);
            }
        }

        int textWidthWithIcon = textWidth;
        if (iconView.getVisibility() == VISIBLE) {
            // A visible icon adds 28dp in legacy style and 26dp otherwise.
            textWidthWithIcon += DimenUtils.dp2Px(context, ReflectUtils2.isLegacyStyle() ? 28 : 26);
        }

        // Overflow case: the width is the smaller of the screen-based and text caps. For example,
        // at density 3 with maxToastWidth 960 and maxTextWidth 912, text of 1000px gets 912.
        if (textWidthWithIcon > maxToastWidth) {
            int toastWidth = maxToastWidth;
            if (maxToastWidth > maxTextWidth) {
                toastWidth = maxTextWidth;
            }

            FrameLayout.LayoutParams layoutParams = (LayoutParams) rootLayout.getLayoutParams();
            layoutParams.width = toastWidth;
            rootLayout.setLayoutParams(layoutParams);
            return toastWidth;
        } else {
            // Fit case: a visible icon adds 26dp whatever the style. The width is only forced when
            // it exceeds maxTextWidth, yet maxTextWidth is returned either way; for example, 600px
            // plus 78px is 678 < 912, so nothing changes and 912 is returned.
            if (iconView.getVisibility() == VISIBLE) {
                textWidth += DimenUtils.dp2Px(context, 26);
            }
            if (textWidth > maxTextWidth) {
                FrameLayout.LayoutParams layoutParams = (LayoutParams) rootLayout.getLayoutParams();
                layoutParams.width = maxTextWidth;
                rootLayout.setLayoutParams(layoutParams);
            }
            return maxTextWidth;
        }
    }

    /**
     * Implemented by the owner to learn the new orientation value.
     */
    public interface OrientationChangeListener {
        void onOrientationChanged(int orientation);
    }

    /**
     * True asks for the smaller height layout; false withdraws it.
     */
    public interface NeedSmallHeightListener {
        void onSmallHeightChanged(boolean needSmallHeight);
    }

    /**
     * Returns the view as a plain View; callers cast it if they need TextView methods.
     */
    public View getMainTextView() {
        return mainTextView;
    }

    public View getSecondaryTextView(){
        return secondaryTextView;
    }

    /**
     * 获取图标
     */
    public View getIconView(){
        return iconView;
    }

    /**
     * 设置跟随圆角
     * @param followRadius 是否跟随系统缩放圆角
     */
    public void setFollowRadius(boolean followRadius) {
        // Recomputes the radius and sets the stroked drawable at once, whatever the blur state;
        // the next measure runs updateBackgroundStyle again.
        this.followRadius = followRadius;
        updateBackground(backgroundColor, getCornerRadius());
    }


    /**
     * 设置图标
     */
    public void setIcon(Drawable icon){
        // Makes the icon visible, which widens the text estimate in updateWidth.
        if (iconView != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(icon);
        }
    }

    /**
     * The text is also kept for the accessibility description.
     */
    public void setMainText(CharSequence text) {
        if (mainTextView != null) {
            mainTextView.setText(text);
            mainText = text;
        }
    }

    /**
     * Shows the secondary text view and keeps the text for accessibility.
     */
    public void setSecondaryText(CharSequence text) {
        if (secondaryTextView != null) {
            secondaryTextView.setVisibility(VISIBLE);
            secondaryTextView.setText(text);
            secondaryText = text;
        }
    }

    @Override
    public BreakPointChangeListener getBreakPointChangeListener() {
        // This view itself receives breakpoints.
        return this;
    }

    @Override
    public GridContainer getGridContainer() {
        return gridContainer;
    }

    public void setOrientationChange(OrientationChangeListener orientationChangeListener) {
        this.orientationChangeListener = orientationChangeListener;
    }
    public void setNeedSmallHeightListener(NeedSmallHeightListener listener){
        this.needSmallHeightListener = listener;
    }

    /**
     * Reflects the last applyBlur callback; false until it reports.
     */
    protected  boolean getBlurStatus() {
        return blurStatus;
    }


    /**
     * 分发窗口属性异常时的回调
     *
     * @param attrs 窗口属性束
     */
    public boolean dispatchTransparentWindowException(Bundle attrs) {
        // Only logs, and returns true whatever the bundle holds.
        TorviRiaLog.logInfo("VToastView","dispatchTransparentWindowException");
        return true;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Joins the main and secondary text with no separator and skips empty or null parts; for
        // example "Saved" and "Undo" become "SavedUndo".
        StringBuilder builder = new StringBuilder();
        if(!TextUtils.isEmpty(mainText)){
            builder.append(mainText);
        }
        if(!TextUtils.isEmpty(secondaryText)){
            builder.append(secondaryText);
        }
        event.setContentDescription(builder.toString());
        return super.dispatchPopulateAccessibilityEvent(event);
    }
}
