/*
 * Implements a toolbar edit-layout button as a text view that paints its own optional icon and a
 * mode-dependent rounded background underneath the text. The integer uiMode chooses text or icon
 * layout, whether there is a tint or solid background, and which padding and margins apply.
 * onMeasure sizes the button from the text or icon, caps it at 30% of the toolbar's free width,
 * and then computes iconRect and uiModeBgRect, which draw uses. The theme callbacks push colors
 * into the text, the icon tint, the background tint and two named icon paths. Two paired alpha
 * animations on one shared animator cross-fade between text and icon.
 */
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;

import androidx.appcompat.widget.view.VFontLimitedTextView;

import com.torviria.core.utils.CollectionUtils;
import com.torviria.core.utils.ComponentVersionUtils;
import com.torviria.core.utils.Dispatcher;
import com.torviria.core.utils.FontSizeLimitUtils2;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.util.HashMap;

public class VEditLayoutButton extends VFontLimitedTextView implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * Shared by every phase of the text/icon switch animations that ensureAnimator configures.
     */
    private static final Interpolator DEFAULT_INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f); // 默认插值器
    private final Context context; // Context：上下文环境
    private final VToolbar toolbar;
    /**
     * Taken from the toolbar once at construction. It picks the mode-specific icon resource, and
     * it picks the branch (>= 7.0 or below) used for circle and point colors in the dynamic-color
     * callbacks.
     */
    private final float romVersion;

    /**
     * The background that draw paints behind the content: primaryBg, secondaryBg or null, as
     * chosen in setCurMenuViewUIMode. verifyDrawable and the state forwarding methods treat it
     * like a view-owned drawable.
     */
    private GradientDrawable bgDrawable; // GradientDrawable：渐变背景图形
    /**
     * Created lazily the first time a tint-background mode is entered, then reused. Tint and
     * corner-radius updates still reach it while another mode is showing.
     */
    private GradientDrawable primaryBg;
    /**
     * The solid-background counterpart of primaryBg, also created lazily and reused across mode
     * changes.
     */
    private GradientDrawable secondaryBg;
    /**
     * The icon that draw paints at iconRect. It is installed only through setIconDrawable, which
     * registers this view as its callback, and it is released through clearIcon.
     */
    private Drawable imageDrawable = null; // Drawable：图像可绘制对象，初始为null
    private int minWidth;
    private int minHeight;
    /**
     * Loading-path defaults resolved in initIconColors. The default-color and ROM 13 callbacks
     * copy them back into circleColor and pointColor.
     */
    private int defaultCircleColor; // int：默认圆形颜色
    private int defaultPointColor; // int：默认点颜色
    /**
     * The current path colors. applyTintToDrawable maps them to circlePathName and pointPathName.
     * Every theme callback reassigns both before it re-tints the icon.
     */
    private int circleColor; // int：圆形颜色
    private int pointColor; // int：点颜色
    private int defaultIconColor; // int：默认图标颜色
    /**
     * Color resources for solid-background modes, read from attributes. They are used whenever a
     * callback passes 0 for the solid color.
     */
    private int textColorRes; // int：文本颜色资源
    private int iconColorRes; // int：图标颜色资源
    /**
     * Copied from the bounds in setIconDrawable. draw skips the icon when either is 0, and
     * getIcon_canvasRect uses them to place it.
     */
    private int iconWidth; // int：图标宽度
    private int iconHeight; // int：图标高度
    /**
     * Set by the first setFrame. Until then createIconBounds returns the square maxIconSize
     * bounds, and setFrame then re-runs setIcon so that real scaled bounds are computed.
     */
    private boolean frameSet = false; // boolean：框架是否已设置
    private Matrix matrix = null; // Matrix：矩阵，初始为null
    /**
     * The icon's own alpha, recorded in setImageDrawableByAnim. setDrawableAlpha scales it by the
     * animated fraction (255 at 0.4 gives 102) and writes it back when it removes the icon.
     */
    private int drawableAlpha = 255; // int：可绘制对象的透明度
    /**
     * Kept in step by the setTextColor overrides. applyAlpha calls super.setTextColor, so faded
     * colors never overwrite this snapshot, and the full colors can be restored after a fade.
     * applyAlpha expects this field to be set.
     */
    private ColorStateList textColors; // ColorStateList：文本颜色状态列表
    /**
     * Created once by whichever of setCurMenuViewUIMode (background color) or applyTextColor
     * (theme color) runs first. It is then reused to create and tint both backgrounds.
     */
    private ColorStateList tintColorList; // ColorStateList：背景色列表
    /**
     * Starts from the system setting. setButtonIconColor and setButtonAppearance clear it, and
     * setTextColorAndFlag sets it. While it is false, the apply color methods return early or
     * clear the background tint, so explicit colors survive theme callbacks.
     */
    private boolean dynamicColorEnabled = VThemeIconUtils.isSystemColorEnabled(); // boolean：动态颜色是否启用
    private boolean backgroundEnabled = true; // boolean：背景是否启用
    private boolean isGlobalThemeEnabled = false; // boolean：全局主题是否启用
    /**
     * padRect is the button padding from the toolbar and is fixed in loadAttributes. marginRect is
     * the extra inset around the mode background and is reloaded on every mode change. In
     * background modes the view padding is their sum.
     */
    private final Rect padRect = new Rect(); // Rect：内边距矩形
    private final Rect marginRect = new Rect(); // Rect：外边距矩形
    /**
     * Starts at 4, the value setTextWithClear switches to for text, while an icon switches to 0.
     * Because of this starting value, an early setCurMenuViewUIMode(4) returns at once and creates
     * no background.
     */
    private int uiMode = 4; // int类型 工具栏编辑菜单按钮的外观样式
    /**
     * Both rectangles are in view coordinates and are recomputed at the end of onMeasure. draw
     * translates to their top-left corners.
     */
    private Rect iconRect = new Rect(); // Rect：图标矩形
    private Rect uiModeBgRect = new Rect(); // Rect：uiMode 矩形
    /**
     * Keys of the color map in applyTintToDrawable, also exposed through the getters below.
     */
    private String circlePathName = "_R_G_L_1_G_D_0_P_0"; // String：圆形路径名
    private String pointPathName = "_R_G_L_0_G_L_0_G_D_0_P_0"; // String：点路径名
    private boolean isStartLoading = false; // boolean：是否开始加载
    /**
     * Integer.MAX_VALUE means there is no fixed size (see hasFixedHeight). Otherwise
     * getRealIconSizeLimited returns this value, and createIconBounds scales the icon so that both
     * sides fit in it.
     */
    int fixedImageHeight = Integer.MAX_VALUE; // int: 当imageDrawable是固定宽高时, 图片的宽和高
    /**
     * Index 0 of ToolbarUtils.getIconSizes. It also gives the square bounds used before the first
     * layout.
     */
    int maxIconSize = Integer.MAX_VALUE; // int: imageDrawable是非固定宽高，图片最大的宽度
    /**
     * Index 2 of the same array. getRealIconSizeLimited uses it instead of maxIconSize in
     * icon-background modes.
     */
    private int iconSizeLimit; //   一级菜单时图标的限制大小
    /**
     * Created by ensureAnimator on first use and shared by text and image animations.
     */
    private DragHelper animator; // 文字与图标切换动画对象
    /**
     * Image switch pair: this listener fades the old text out and clears it at the end, while
     * drawableAlphaListener fades the new icon in.
     */
    private DragHelper.AnimationListener alphaListener; // 透明度动画监听器
    private DragHelper.AnimationListener drawableAlphaListener; // 可绘制对象透明度动画监听器
    /**
     * Text switch pair: this listener sets the new text at start and fades it in, while
     * textDrawableAlphaListener fades the icon out and removes it at the end.
     */
    private DragHelper.AnimationListener textAlphaListener; // 文本透明度动画监听器
    private DragHelper.AnimationListener textDrawableAlphaListener; // 文本可绘制对象透明度动画监听器
    /**
     * Read only when the text animation starts, so the last setTextByAnim call before the start
     * decides the text.
     */
    private CharSequence animText; // 切换动画中要设置的文字
    private boolean attached = false; // boolean：是否附加
    /**
     * Overwritten by setVisibility, onVisibilityChanged and onWindowVisibilityChanged, whichever
     * ran last. It starts as GONE, so icon animations stay off until a visibility arrives.
     */
    private int currentVisibility = GONE; // 当前可见性
    /**
     * True only while the view is attached and currentVisibility is VISIBLE. setAnimatingVisible
     * forwards it to the icon's setVisible.
     */
    private boolean animatingVisible = false; // 是否在动画中可见
    private boolean isAnimating = false; // boolean：是否正在执行动画
    /**
     * Last id given to setImageDrawable. It is reset to 0 when an icon is set from a Drawable or
     * cleared with text. A repeated id returns early, and applyIconColor reloads from this id when
     * it has no mode-specific variant.
     */
    private int imageResId = 0; // int：图片资源 ID
    /**
     * Only the night-mode bits, so onConfigurationChanged can tell a day/night switch from other
     * changes.
     */
    private int uiModeConfig; // 当前配置下的UI模式

    /**
     * The order matters. The toolbar fields must be assigned before initIconColors and
     * loadAttributes read them, and the attribute padding must be in place before initView applies
     * the toolbar style.
     */
    public VEditLayoutButton(final Context context, AttributeSet attrs, int defStyleAttr, int styleRes, VToolbar toolbar) {
        // 调用父类的构造函数，传递Context、属性集、默认样式属性和样式资源。
        super(context, attrs, defStyleAttr, styleRes);
        this.context = context; // 将传入的Context赋值给成员变量context
        this.isGlobalThemeEnabled = toolbar.isGlobalTheme(); // 设置是否启用全局主题
        this.toolbar = toolbar;
        this.romVersion = toolbar.getRomVersion();
        uiModeConfig = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK; // 获取配置中的 UI 模式
        initIconColors(); // 初始化图标颜色
        loadAttributes(attrs); // 加载属性
        initView();
        ComponentVersionUtils.report(this, "6.1.0.4"); // 报告组件版本
    }

    /**
     * A null drawable removes the icon at once, with no animation. Otherwise the new icon is
     * tinted, hidden at alpha 0, and installed without clearing the text, so both exist while the
     * text fades out and the icon fades in.
     */
    public void setImageDrawableByAnim(Drawable imageDrawable) {
        imageResId = 0;
        if (imageDrawable == null) {
            setIconInternal(null, false);
        } else {
            // Path colors are applied before install, so the first visible frame already has them.
            applyTintToDrawable(imageDrawable);
            drawableAlpha = imageDrawable.getAlpha();
            // 让动画启动前目标图标不绘制出来
            imageDrawable.setAlpha(0);
            // clearText is false so the current text stays and can fade out. setIconInternal may
            // still switch uiMode to 0 when the mode is not an icon mode.
            setIconInternal(imageDrawable, false);
            if (alphaListener == null) {
                alphaListener = new DragHelper.AnimationListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue("alpha");
                        // The same fraction fades both the text color and the view background in
                        // applyAlpha.
                        applyAlpha(value);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // 动画启动时文字不透明
                        applyAlpha(1);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 动画结束时清除文字并还原文字颜色
                        applyAlpha(-1);
                    }
                };
            }

            if (drawableAlphaListener == null) {
                drawableAlphaListener = new DragHelper.AnimationListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue("alpha");
                        // The fraction scales the alpha recorded in drawableAlpha rather than the
                        // icon's current alpha, so repeated updates do not compound.
                        setDrawableAlpha(value);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // 出现动画启动时让目标图标透明
                        setDrawableAlpha(0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 出现动画结束时还原目标图标的透明度
                        setDrawableAlpha(1);
                    }
                };
            }

            // Listeners are replaced on every call but are the same cached objects, so repeated
            // calls rebind identical behavior on the shared animator.
            ensureAnimator();
            animator.setImageListeners(alphaListener, drawableAlphaListener);
            animator.startImageAnimation();
        }
    }

    /**
     * The icon is kept during the fade and is removed only by textDrawableAlphaListener at the end
     * (alpha -1). That is why the new text is set with needSame false.
     */
    public void setTextByAnim(CharSequence text) {
        animText = text;
        if (textAlphaListener == null) {
            textAlphaListener = new DragHelper.AnimationListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue("alpha");
                    applyAlpha(value);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // 动画启动时文字透明并设置新文字
                    applyAlpha(0);
                    // needSame false leaves the icon in place. Passing true would remove it before
                    // it could fade out.
                    setTextWithClear(animText, false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Restores the full textColors state list, since mid-fade frames use only its
                    // default color.
                    applyAlpha(1);
                }
            };
        }

        if (textDrawableAlphaListener == null) {
            textDrawableAlphaListener = new DragHelper.AnimationListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue("alpha");
                    setDrawableAlpha(value);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // The icon starts fully opaque and then fades with the animated fraction.
                    setDrawableAlpha(1);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // 动画结束时移除图标
                    setDrawableAlpha(-1);
                }
            };
        }

        ensureAnimator();
        animator.setTextListeners(textAlphaListener, textDrawableAlphaListener);
        animator.startTextAnimation();
    }

    /**
     * The same id returns immediately without reloading. A non-zero mode-specific id from
     * IdProvider replaces the requested one. Installing with clearText true removes any text.
     */
    public void setImageDrawable(int resId) {
        if (imageResId == resId) {
            return;
        }
        imageResId = resId;
        Drawable imageDrawable = null;
        int modeId = IdProvider.getModeResId(resId, context, romVersion);
        if (modeId != 0) {
            imageDrawable = DrawableLoader.getInstance().getDrawable(context, modeId, true);
        } else {
            imageDrawable = DrawableLoader.getInstance().getDrawable(context, resId, true);
        }
        setIconInternal(imageDrawable, true);

        // 图标改变，需要重新设置tint
        if (modeId != 0) {
            VToolbar vToolbar = getVToolBar();
            ToolbarUtils.refreshColors(context, vToolbar, this);
        }

    }

    /**
     * Writes the same limit as setImageDrawableHeight, so the later call wins. Layout is requested
     * because onMeasure derives the icon width from getRealIconSizeLimited.
     */
    public void setImageDrawableWidth(int width) {
        if (fixedImageHeight != width) {
            fixedImageHeight = width;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Same limit as setImageDrawableWidth. createIconBounds scales the icon so both sides fit in
     * it.
     */
    public void setImageDrawableHeight(int height) {
        if (fixedImageHeight != height) {
            fixedImageHeight = height;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Recomputed on attach, detach and every visibility change, so the icon only runs while it can
     * be seen.
     */
    protected void updateAnimatingVisible() {
        boolean isAnimatingVisible = attached && (currentVisibility == VISIBLE);
        setAnimatingVisible(isAnimatingVisible);
    }

    /**
     * Returns when the state is unchanged. The icon's visibility is updated with restart false.
     * The animation is only resumed or paused when isAnimating shows it was running and the icon
     * is Animatable.
     */
    protected synchronized void setAnimatingVisible(boolean isAnimatingVisible) {
        if (animatingVisible == isAnimatingVisible) {
            return;
        }
        animatingVisible = isAnimatingVisible;
        if (imageDrawable != null) {
            imageDrawable.setVisible(isAnimatingVisible, false);
        }
        // only restart animations we were animating last frame
        if (!isAnimating || !(imageDrawable instanceof Animatable)) {
            return;
        }
        if (isAnimatingVisible) {
            startIconAnimation();
        } else {
            stopIconAnimation();
        }
        isAnimating = true;
    }

    /**
     * The icon and mode background are not the view's registered drawables, so without this they
     * could not invalidate or schedule frames on this view.
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        boolean boo = super.verifyDrawable(who);
        if (!boo && imageDrawable != null && who == imageDrawable) {
            return true;
        }
        if (!boo && bgDrawable != null && who == bgDrawable) {
            return true;
        }
        return boo;
    }

    /**
     * Does nothing if the icon is already running or is not Animatable. Drawables that ViewUtils
     * reports as compat-animatable are started through ViewUtils instead of Animatable.start.
     */
    public void startIconAnimation() {
        if (isIconAnimating()) {
            return;
        }
        if (!(imageDrawable instanceof Animatable)) {
            return;
        }
        isAnimating = true;
        if (ViewUtils.isCompatAnimatable(imageDrawable)) {
            // 为了动画的兼容性处理
            ViewUtils.startCompatAnimation(this, imageDrawable, true);
        } else {
            ((Animatable) imageDrawable).start();
        }
    }

    /**
     * The mirror of startIconAnimation. It returns unless the icon is currently running.
     */
    public void stopIconAnimation() {
        if (!isIconAnimating()) {
            return;
        }
        if (!(imageDrawable instanceof Animatable)) {
            return;
        }
        isAnimating = false;
        if (ViewUtils.isCompatAnimatable(imageDrawable)) {
            // 为了动画的兼容性处理
            ViewUtils.stopCompatAnimation(this, imageDrawable);
        } else {
            ((Animatable) imageDrawable).stop();
        }
    }

    /**
     * Compat-animatable icons are asked through ViewUtils. Other Animatable icons report their own
     * isRunning.
     */
    public boolean isIconAnimating() {
        if (!(imageDrawable instanceof Animatable)) {
            return false;
        }
        if (ViewUtils.isCompatAnimatable(imageDrawable)) {
            // 为了动画的兼容性处理
            return ViewUtils.isCompatAnimationRunning(this, imageDrawable, true);
        }
        return ((Animatable) imageDrawable).isRunning();
    }

    /**
     * Lets both extra drawables skip state transitions together with the view's own drawables.
     */
    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (imageDrawable != null) {
            imageDrawable.jumpToCurrentState();
        }
        if (bgDrawable != null) {
            bgDrawable.jumpToCurrentState();
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        updateAnimatingVisible();
    }

    /**
     * The changed drawable is mutated and re-stated before the redraw. Both field identity checks
     * matter, because mutate may replace the stored instance.
     */
    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        if (drawable == imageDrawable) {
            mutateIcon();
            invalidate();
        }
        if (drawable == bgDrawable) {
            mutateBg();
            invalidate();
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (imageDrawable != null) {
            imageDrawable.setHotspot(x, y);
        }
        if (bgDrawable != null) {
            bgDrawable.setHotspot(x, y);
        }
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        if (imageDrawable != null) {
            imageDrawable.setLayoutDirection(layoutDirection);
        }
        if (bgDrawable != null) {
            bgDrawable.setLayoutDirection(layoutDirection);
        }
    }

    /**
     * setState returns true only when the visual state changed, so a redraw is triggered only
     * then.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (imageDrawable != null && imageDrawable.isStateful()
                && imageDrawable.setState(getDrawableState())) {
            invalidateDrawable(imageDrawable);
        }
        if (bgDrawable != null && bgDrawable.isStateful()
                && bgDrawable.setState(getDrawableState())) {
            invalidateDrawable(bgDrawable);
        }
    }

    /**
     * The framework focus highlight is suppressed when either extra drawable handles states
     * itself. From API 31 the drawable must also declare a focused state.
     */
    @Override
    public boolean isDefaultFocusHighlightNeeded(Drawable background, Drawable foreground) {
        boolean iconStateful = imageDrawable != null && imageDrawable.isStateful();
        if (Build.VERSION.SDK_INT >= 31) {
            // API 31 起还要求指定了焦点状态
            iconStateful = iconStateful && imageDrawable.hasFocusStateSpecified();
        }
        boolean bgStateful = bgDrawable != null && bgDrawable.isStateful();
        if (Build.VERSION.SDK_INT >= 31) {
            // API 31 起还要求指定了焦点状态
            bgStateful = bgStateful && bgDrawable.hasFocusStateSpecified();
        }
        return super.isDefaultFocusHighlightNeeded(background, foreground) && !iconStateful && !bgStateful;
    }

    /**
     * Overlapping rendering is reported only when a current background exists.
     */
    @Override
    public boolean hasOverlappingRendering() {
        final Drawable background = getBackground();
        return background != null && background.getCurrent() != null;
    }

    /**
     * Reports the button class, so accessibility services treat this text view as a button.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return Button.class.getName();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateAnimatingVisible();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateAnimatingVisible();
    }

    /**
     * A day/night change refreshes colors only when the toolbar follows the UI mode. Any other
     * configuration change always refreshes them.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (uiModeConfig != newUiMode) {
            uiModeConfig = newUiMode;
            if (toolbar.isUiModeFollowed()) {
                VToolbar vToolbar = getVToolBar();
                ToolbarUtils.refreshColors(context, vToolbar, this);
            }
        } else {
            VToolbar vToolbar = getVToolBar();
            ToolbarUtils.refreshColors(context, vToolbar, this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The mode background and icon are painted before super.draw. The view's own background and
     * the text from super.draw therefore land on top of them.
     */
    @Override
    public void draw(Canvas canvas) {
        // 获取当前的滚动偏移量
        final int offset = getScrollX();

        // draw ui mode bg
        if (bgDrawable != null) {
            final int saveCount = canvas.getSaveCount();
            canvas.save();
            // Adding getScrollX offsets the scroll translation of the canvas, so the background
            // and icon stay in place when the text scrolls, for example during marquee.
            int left = uiModeBgRect.left + offset;
            int top = uiModeBgRect.top;
            canvas.translate(left, top);
            if (matrix != null) {
                canvas.concat(matrix);
            }
            bgDrawable.draw(canvas);
            canvas.translate(-left, -top);
            canvas.restoreToCount(saveCount);
        }

        // draw imageDrawable
        if (imageDrawable != null && iconWidth != 0 && iconHeight != 0) {
            final int saveCount = canvas.getSaveCount();
            int left = iconRect.left + offset;
            int top = iconRect.top;
            canvas.translate(left, top);
            if (matrix != null) {
                canvas.concat(matrix);
            }
            imageDrawable.draw(canvas);
            canvas.translate(-left, -top);
            canvas.restoreToCount(saveCount);
        }
        super.draw(canvas);
    }

    /**
     * After the first frame, setIcon re-runs with frameSet true so that createIconBounds can
     * compute real scaled bounds instead of the initial square.
     */
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        frameSet = true;
        if (imageDrawable != null) {
            setIcon(imageDrawable);
        }
        return changed;
    }

    /**
     * Records the visibility, refreshes theme colors, and updates corner radii. updateCornerRadius
     * only acts when the recorded visibility is VISIBLE.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        currentVisibility = visibility;
        updateAnimatingVisible();

        VToolbar vToolbar = toolbar;
        if (vToolbar != null) {
            ToolbarUtils.refreshColors(context, vToolbar, this);
        }

        if (visibility == View.VISIBLE) {
            AnalyticsClient.updateFontIcon(imageDrawable);
        }

        updateCornerRadius();
    }

    @Override
    @RemotableViewMethod
    public void setVisibility(int v) {
        super.setVisibility(v);
        currentVisibility = v;
        updateAnimatingVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        currentVisibility = visibility;
        updateAnimatingVisible();
    }

    public String getCirclePathName() {
        return circlePathName;
    }

    public String getPointPathName() {
        return pointPathName;
    }

    public void setIsStartLoading(boolean isStartLoading) {
        this.isStartLoading = isStartLoading;
    }

    /**
     * Both setTextColor overrides refresh the textColors snapshot that applyAlpha restores after
     * fading.
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        textColors = getTextColors();
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        textColors = getTextColors();
    }

    /**
     * A primary color of 0 leaves every color untouched. Passing 0 for the pressed and solid
     * arguments makes the apply methods fall back to resource colors, and the loading path colors
     * return to their defaults.
     */
    @Override
    public void setSystemColorRom13AndLess(float romVersion) {
        // 系统主色为0时不处理
        int systemColorPrimary = VThemeIconUtils.getSystemPrimaryColor();
        if (systemColorPrimary == 0) {
            return;
        }
        applyIconColor(systemColorPrimary, 0, 0, 0);
        applyUIModeColor(systemColorPrimary, 0, 0);
        applyIconColors(systemColorPrimary, 0);
        circleColor = defaultCircleColor;
        pointColor = defaultPointColor;
        applyTintToDrawable(getImageDrawable());
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemColorRom14) {
        int systemColorPrimary = CollectionUtils.getOrDefault(systemColorRom14, 2, Color.WHITE);
        applyIconColor(systemColorPrimary, 0, 0, 0);
        applyUIModeColor(systemColorPrimary, 0, 0);
        applyIconColors(systemColorPrimary, 0);
        circleColor = CollectionUtils.getOrDefault(systemColorRom14, 0, Color.WHITE);
        pointColor = CollectionUtils.getOrDefault(systemColorRom14, 2, Color.WHITE);
        applyTintToDrawable(getImageDrawable());
    }

    /**
     * Arrays that VThemeIconUtils reports as lower-version use indices 1 and 5. Otherwise index 2,
     * adjusted for night, is used and the accent stays 0.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] systemColorBlackRom14) {
        final boolean isLowerVersion = VThemeIconUtils.isLowerVersionColors(systemColorBlackRom14);
        int systemColorPrimary = 0;
        int systemColorAccent = 0;
        if (isLowerVersion) {
            systemColorPrimary = CollectionUtils.getOrDefault(systemColorBlackRom14, 1, Color.TRANSPARENT);
            systemColorAccent = CollectionUtils.getOrDefault(systemColorBlackRom14, 5, Color.TRANSPARENT);
        } else {
            systemColorPrimary = CollectionUtils.getOrDefault(systemColorBlackRom14, 2, Color.TRANSPARENT);
            systemColorPrimary = VThemeIconUtils.adjustNightColor(systemColorPrimary);
        }
        // Color.TRANSPARENT is 0. A zero accent makes the solid-background branches of
        // applyIconColor and applyUIModeColor fall back to iconColorRes and textColorRes.
        if (systemColorAccent == 0) {
            systemColorAccent = Color.TRANSPARENT;
        }
        applyIconColor(systemColorPrimary, 0, systemColorAccent, Color.TRANSPARENT);
        applyUIModeColor(systemColorPrimary, systemColorAccent, Color.TRANSPARENT);
        applyIconColors(systemColorPrimary, Color.TRANSPARENT);
        circleColor = CollectionUtils.getOrDefault(systemColorBlackRom14, 3, Color.WHITE);
        pointColor = CollectionUtils.getOrDefault(systemColorBlackRom14, 1, Color.WHITE);
        applyTintToDrawable(getImageDrawable());
    }

    /**
     * Day dynamic theme. From ROM 7.0 the circle color has its own theme level. Below that, the
     * circle is the secondary pressed color at 0.1 alpha.
     */
    @Override
    public void setMyDynamicColor() {
        int systemColorPrimary = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PRIMARY_GROUP, VThemeIconUtils.DAY_PRIMARY_LEVEL);
        int systemColorPrimaryPressed = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.SECONDARY_GROUP, VThemeIconUtils.DAY_PRESSED_LEVEL);
        applyIconColor(systemColorPrimary, systemColorPrimaryPressed, 0, 0);
        applyUIModeColor(systemColorPrimary, 0, 0);
        applyIconColors(systemColorPrimary, 0);
        if (romVersion >= 7.0) {
            circleColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PRIMARY_GROUP, VThemeIconUtils.DAY_CIRCLE_LEVEL);
            pointColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PRIMARY_GROUP, VThemeIconUtils.DAY_PRIMARY_LEVEL);
        } else {
            pointColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PRIMARY_GROUP, VThemeIconUtils.DAY_PRIMARY_LEVEL);
            circleColor = ViewUtils.getColorWithAlpha(VThemeIconUtils.getThemeColor(context, VThemeIconUtils.SECONDARY_GROUP, VThemeIconUtils.DAY_PRESSED_LEVEL), 0.1F);
        }
        applyTintToDrawable(getImageDrawable());
    }

    /**
     * Night dynamic theme with white as the pressed/visible color. Below ROM 7.0 the point uses
     * the day primary level, and the circle is a secondary color at 0.2 alpha.
     */
    @Override
    public void setMyDynamicColorNightMode() {
        int systemColorPrimaryNightMode = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PRIMARY_GROUP, VThemeIconUtils.NIGHT_PRIMARY_LEVEL);
        int systemColorPrimaryPressedNightMode = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PRIMARY_GROUP, VThemeIconUtils.NIGHT_PRESSED_LEVEL);
        applyIconColor(systemColorPrimaryNightMode, 0, systemColorPrimaryPressedNightMode, Color.WHITE);
        applyUIModeColor(systemColorPrimaryNightMode, systemColorPrimaryPressedNightMode, Color.WHITE);
        applyIconColors(systemColorPrimaryNightMode, Color.WHITE);

        if (romVersion >= 7.0) {
            circleColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PRIMARY_GROUP, VThemeIconUtils.NIGHT_CIRCLE_LEVEL);
            pointColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PRIMARY_GROUP, VThemeIconUtils.NIGHT_PRIMARY_LEVEL);
        } else {
            pointColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PRIMARY_GROUP, VThemeIconUtils.DAY_PRIMARY_LEVEL);
            circleColor = ViewUtils.getColorWithAlpha(VThemeIconUtils.getThemeColor(context, VThemeIconUtils.SECONDARY_GROUP, VThemeIconUtils.NIGHT_CIRCLE_LEVEL), 0.2F);
        }
        applyTintToDrawable(getImageDrawable());
    }

    /**
     * Returns the icon, text, background tint and loading-path colors to their defaults. Each step
     * still honors dynamicColorEnabled where it checks it.
     */
    @Override
    public void setViewDefaultColor() {
        applyIconDefaultColor();
        applyDefaultTextColor();
        applyTextColor();
        circleColor = defaultCircleColor;
        pointColor = defaultPointColor;
        applyTintToDrawable(getImageDrawable());
    }

    public Drawable getImageDrawable() {
        return imageDrawable;
    }

    private VToolbar getVToolBar() {
        return toolbar;
    }

    /**
     * A fresh map is built on each call. Dispatcher.setPathColors receives the two path names with
     * the current circle and point colors.
     */
    private void applyTintToDrawable(Drawable drawable) {
        HashMap<String, Integer> colorMap = new HashMap<>();
        colorMap.put(circlePathName, circleColor);
        colorMap.put(pointPathName, pointColor);

        // 按路径名为动画图标着色
        Dispatcher.setPathColors(drawable, colorMap, 1);
    }

    public int getCurMenuViewUIMode() {
        return uiMode;
    }

    /**
     * When dynamic color is on and the mode has a background, both backgrounds get the
     * brand/special list. Otherwise the view's own background tint is cleared.
     */
    public void applyIconColors(int brandColor, int specialColor) {
        if (dynamicColorEnabled && ToolbarUtils.hasModeBackground(uiMode)) {
            ColorStateList tintColor = ToolbarUtils.createColorStateList(brandColor, specialColor);
            ToolbarUtils.setBackgroundTint(context, secondaryBg, uiMode, tintColor);
            ToolbarUtils.setBackgroundTint(context, primaryBg, uiMode, tintColor);
        } else {
            ViewUtils.setBackgroundTint(this, null);
        }
    }

    /**
     * With clearText and a non-null icon, the text is removed first. Passing the current instance
     * returns early, so size changes to the same drawable go through setIcon or setFrame instead.
     * Any running icon animation stops before the swap.
     */
    private void setIconInternal(Drawable imd, boolean clearText) {
        if (clearText && imd != null) {
            setTextWithClear(null, true);
        }

        // No need to do anything if the icons match
        if (imageDrawable == imd) return;

        stopIconAnimation();
        setIcon(imd);
        if (imd != null && !ToolbarUtils.isIconMode(uiMode)) {
            setCurMenuViewUIMode(0);
        }
    }

    /**
     * 根据工具栏可用宽度（扣除编辑布局的内外边距）的 30% 限制按钮的最大宽度。
     */
    private int limitWidth(int maxWidth) {
        // 获取V工具栏的宽度
        int parentWidth = this.toolbar.getWidth();
        int measuredParentWidth = this.toolbar.getMeasuredWidth();

        // 如果宽度为0，尝试使用测量宽度作为替代方案
        if (parentWidth <= 0) {
            parentWidth = measuredParentWidth;
        }

        // 编辑布局两侧内外边距总和
        int additionalWidth = 0;

        // 如果父容器宽度为0或负数，返回初始测量的最大宽度
        if (parentWidth <= 0) {
            return maxWidth;
        } else {
            int rightMargins = 0;
            int leftMargins = 0;

            // 编辑布局的左右内边距
            int[] midMargins = ViewUtils.getHorizontalPadding(this.toolbar.getVEditLayout());
            // 编辑布局的左右外边距
            int[] sideMargins = ViewUtils.getHorizontalMargin(this.toolbar.getVEditLayout());

            // Adds up the edit layout's horizontal padding and its horizontal margins. Both are
            // subtracted from the toolbar width before the 30% share is taken.
            rightMargins = rightMargins + midMargins[0] + midMargins[1];
            leftMargins = leftMargins + sideMargins[0] + sideMargins[1];
            additionalWidth = rightMargins + leftMargins;

            // 内边距总和
            int paddingWidth = padRect.left + padRect.right;

            // 根据计算结果设定最大可见宽度（比例因子0.3）
            int newMaxWidth = Math.round((parentWidth - (additionalWidth + paddingWidth)) * 0.3f) + (padRect.left + padRect.right);

            ViewUtils.setMaxWidth(this, newMaxWidth);

            // 返回新的最大宽度与初始测量的最大宽度中的较小者
            return Math.min(maxWidth, newMaxWidth);
        }
    }

    /**
     * 设置按钮的文字
     *
     * @param text     要设置的文字，可以为null
     * @param needSame 为true且文字非空时，同时清除图标
     */
    public void setTextWithClear(CharSequence text, boolean needSame) {
        if (!(TextUtils.isEmpty(text))
                && needSame) {
            setIconInternal(null, false);
            // 重置 imageResId
            imageResId = 0;
        }
        super.setText(text);
        if (!TextUtils.isEmpty(text)) {
            // 非文字模式时切换为文字样式
            if (!ToolbarUtils.isTextMode(uiMode)) {
                setCurMenuViewUIMode(4);
            }
        }
    }

    /**
     * Icons for which AnalyticsClient.isFontIcon is true get colors through FontSymbolHelper and
     * an explicit invalidateSelf. Other icons get a normal tint. Both paths end with
     * ViewUtils.updateDrawable.
     */
    public void applyIconTint(ColorStateList tintColor, PorterDuff.Mode mode) {
        if (AnalyticsClient.isFontIcon(imageDrawable)) {
            // 设置字体图标的颜色
            feature.FontSymbolHelper.getInstance().setColorStateLists(imageDrawable, 0, tintColor);
            // 设置之后，需要通知一下状态更新，要不然状态更新可能不会触发更新
            imageDrawable.invalidateSelf();
        } else {
            // 直接设置tint
            ViewUtils.setDrawableTint(imageDrawable, tintColor, mode);
        }
        ViewUtils.updateDrawable(this, imageDrawable);
    }

    /**
     * Turning dynamic color off makes later theme callbacks skip the icon, so this explicit color
     * is kept.
     */
    public void setButtonIconColor(ColorStateList colorStateList) {
        // 禁用动态颜色
        dynamicColorEnabled = false;
        applyIconTint(colorStateList, PorterDuff.Mode.SRC_IN);
    }

    /**
     * The flag is set before the refresh, so the refresh already honors it.
     */
    public void setTextColorAndFlag(ColorStateList colorStateList, boolean isCanDynamicColor) {
        setTextColor(colorStateList);
        dynamicColorEnabled = isCanDynamicColor;
        ToolbarUtils.refreshColors(context, getVToolBar(), this);
    }

    public void setButtonBackground(int resId) {
        backgroundEnabled = false;
        setBackgroundResource(resId);
    }

    /**
     * Disables dynamic color so that theme callbacks do not replace the appearance's colors.
     */
    public void setButtonAppearance(int resId) {
        dynamicColorEnabled = false;
        setTextAppearance(context, resId);
    }

    /**
     * Forwards the value unchanged as the marquee repeat limit.
     */
    public void setEditButtonMarqueeCount(int maxWidth) {
        setMarqueeRepeatLimit(maxWidth);
    }

    /**
     * Despite working on colors, this tints the current mode background: primaryBg in tint modes,
     * secondaryBg in solid modes. Outside dynamic background modes it clears the view's background
     * tint.
     */
    public void applyTextColor() {
        if (dynamicColorEnabled && ToolbarUtils.hasModeBackground(uiMode)) {
            if (tintColorList == null) {
                tintColorList = ViewUtils.toColorStateList(ToolbarUtils.getThemeColor(context, isGlobalThemeEnabled));
            }
            if (ToolbarUtils.isTintBackgroundMode(uiMode)) {
                ToolbarUtils.setBackgroundTint(context, primaryBg, uiMode, tintColorList);
            } else if (ToolbarUtils.isSolidBackgroundMode(uiMode)) {
                ToolbarUtils.setBackgroundTint(context, secondaryBg, uiMode, tintColorList);
            }
        } else {
            ViewUtils.setBackgroundTint(this, null);
        }
    }

    /**
     * Below 0: clears the text and restores the colors. At 1 or above: restores textColors. In
     * between: the default color with that alpha, so 0.5 halves its alpha and other state colors
     * are flattened until the fade ends. The background alpha is clamped to 0 or more.
     */
    private void applyAlpha(float alpha) {
        int defaultColor = textColors.getDefaultColor();
        if (alpha < 0.0f) {
            // 小于0时清除文字并还原文字颜色
            setTextWithClear(null, true);
            super.setTextColor(textColors);
        } else if (alpha >= 1.0f) {
            super.setTextColor(textColors);
        } else {
            super.setTextColor(ViewUtils.getColorWithAlpha(defaultColor, alpha));
        }
        ViewUtils.setDrawableAlpha(getBackground(), alpha < 0.0f ? 0.0f : alpha);
    }

    /**
     * Below 0: stops and removes the icon, then restores its recorded alpha so it can be reused.
     * Exactly 0 starts the icon's animation, which happens at fade-in start. Other values scale
     * drawableAlpha.
     */
    private void setDrawableAlpha(float alpha) {
        if (imageDrawable == null) {
            return;
        }
        if (alpha < 0.0f) {
            // 小于0时移除图标并还原其透明度
            stopIconAnimation();
            Drawable drawable = imageDrawable;
            // clearText is true but the drawable is null, so the text is kept.
            setIconInternal(null, true);
            drawable.setAlpha(drawableAlpha);
            return;
        }
        if (alpha == 0.0f) {
            startIconAnimation();
        }
        imageDrawable.setAlpha((int) (drawableAlpha * alpha));
    }

    /**
     * Returns only when the instance, intrinsic size and computed bounds all match. A different
     * size or bounds for the same drawable reinstalls it with new bounds. null clears the icon
     * without a relayout.
     */
    private void setIcon(Drawable imageDrawable) {
        // 获取新图片的尺寸
        int[] newSizes = ToolbarUtils.getDrawableSize(imageDrawable);
        // 创建新的边界矩形
        Rect newBounds = createIconBounds(imageDrawable);

        // 获取当前图片的尺寸和边界
        int[] oldSizes = ToolbarUtils.getDrawableSize(this.imageDrawable);
        Rect oldBounds = ToolbarUtils.getDrawableBounds(this.imageDrawable);

        // 检查新图片是否与当前图片相同（引用、尺寸和边界都相等）
        if (imageDrawable == this.imageDrawable
                && newSizes[0] == oldSizes[0]
                && newSizes[1] == oldSizes[1]
                && newBounds.equals(oldBounds)) {
            return;
        }

        if (imageDrawable == null) {
            // 清除当前图片
            clearIcon();
            // 触发视图重绘
            invalidate();
        } else {
            // 设置新图片的边界
            imageDrawable.setBounds(newBounds);
            // 应用新图片绘制
            setIconDrawable(imageDrawable, newBounds);
            // 请求重新布局
            requestLayout();
            // 触发视图重绘
            invalidate();
        }
    }

    /**
     * 创建并初始化图标的边界矩形。
     */
    private Rect createIconBounds(Drawable icon) {
        Rect bounds = new Rect();
        // 初始化边界为最大尺寸
        bounds.set(0, 0, maxIconSize, maxIconSize);

        // 字体图标、当前无图标或尚未布局时，使用最大尺寸
        if (AnalyticsClient.isFontIcon(icon) || imageDrawable == null || !frameSet) {
            return bounds;
        }
        // 获取图标的尺寸
        int[] iconSize = ToolbarUtils.getDrawableSize(icon);
        // 获取当前图标的尺寸
        int[] currentIconSize = ToolbarUtils.getDrawableSize(imageDrawable);
        // 当前Drawable的边界
        Rect currentBounds = ToolbarUtils.getDrawableBounds(imageDrawable);

        // 图标及尺寸未变且边界与尺寸一致时，沿用当前边界
        if ((icon == imageDrawable)
                && iconSize[0] == currentIconSize[0]
                && iconSize[1] == currentIconSize[1]
                && currentBounds.width() == iconSize[0]
                && currentBounds.height() == iconSize[1]) {
            bounds.set(currentBounds);
            return bounds;
        }

        int realMaxSize = getRealIconSizeLimited();

        // 超过限制或设置了固定尺寸时，保持宽高比缩放
        if (hasFixedHeight() || iconSize[0] > realMaxSize) {
            // 计算缩放比例
            float ratio = (float) realMaxSize / iconSize[0];
            // 调整图标尺寸
            iconSize[0] = realMaxSize;
            iconSize[1] = (int) (iconSize[1] * ratio);
        }

        if (hasFixedHeight() || iconSize[1] > realMaxSize) {
            // 计算缩放比例
            float ratio = (float) realMaxSize / iconSize[1];
            // 调整图标尺寸
            iconSize[1] = realMaxSize;
            iconSize[0] = (int) (iconSize[0] * ratio);
        }

        // 设置图标边界为新的尺寸
        bounds.set(0, 0, iconSize[0], iconSize[1]);
        return bounds;
    }

    /**
     * A fixed size takes priority. Otherwise icon-background modes use iconSizeLimit, and other
     * modes use maxIconSize, possibly scaled.
     */
    public int getRealIconSizeLimited() {
        if (hasFixedHeight()) {
            return fixedImageHeight;
        }
        return ToolbarUtils.isIconBackgroundMode(uiMode) ? iconSizeLimit : scaleIconSize(maxIconSize);
    }

    /**
     * Scaling applies only to Animatable, non-font icons on a supporting ROM without a global
     * theme. In other cases the size is returned unchanged.
     */
    private int scaleIconSize(int size) {
        if (RomVersionUtils.isIconScaleSupported(getContext())
                && !GlobalThemeUtils.isGlobalThemeApplied(getContext())
                && !AnalyticsClient.isFontIcon(imageDrawable)
                && imageDrawable instanceof Animatable) {
            return (int) FontSizeLimitUtils2.getScaledSize(getContext(), size, 5);
        }
        return size;
    }

    private boolean hasFixedHeight() {
        return fixedImageHeight != Integer.MAX_VALUE;
    }

    /**
     * Detaching the callback stops the old drawable from invalidating or scheduling on this view
     * after it is replaced.
     */
    private void clearIcon() {
        if (imageDrawable == null) {
            return;
        }
        // 取消与可绘制对象的回调绑定
        imageDrawable.setCallback(null);
        // 将图标对象设置为null
        imageDrawable = null;
    }

    private void onIconChanged() {
    }

    /**
     * The result of mutate is stored back in the field, so later tints change this view's instance
     * and the identity checks in invalidateDrawable keep working.
     */
    private void mutateIcon() {
        if (imageDrawable == null) {
            return;
        }
        // 使用mutate()创建一个独立的副本，以防止共享状态的潜在问题
        imageDrawable = imageDrawable.mutate();
        // 可绘制项是否支持状态
        final boolean isStateful = imageDrawable.isStateful();
        if (isStateful) {
            // 通知可绘制项当前视图的状态 例如按压、禁用等以便它能适当地更新
            imageDrawable.setState(getDrawableState());
        }
    }

    /**
     * The new icon becomes visible only if the view is attached, its window is visible and it is
     * shown. Its width and height come from the computed bounds, not the intrinsic size.
     */
    private void setIconDrawable(Drawable icon, Rect bounds) {
        // 清除当前图标
        clearIcon();

        imageDrawable = icon;
        imageDrawable.setCallback(this);
        imageDrawable.setLayoutDirection(getLayoutDirection());

        final boolean visible = isAttachedToWindow() && getWindowVisibility() == View.VISIBLE && isShown();
        imageDrawable.setVisible(visible, true);

        // 更新图标的宽度和高度
        iconWidth = bounds.width();
        iconHeight = bounds.height();

        mutateIcon();
        onIconChanged();
    }

    /**
     * The icon is right-aligned in LTR and left-aligned in RTL, and centered vertically. Example
     * in LTR: width 120, icon 48, padRect.right 12 gives left 60; height 96 gives top 24.
     * Icon-background modes also subtract the right margin.
     */
    private void getIcon_canvasRect() {
        // 非图标模式且没有图标时清空图标区域
        if (!ToolbarUtils.isIconMode(uiMode) && imageDrawable == null) {
            iconRect.set(0, 0, 0, 0);
            return;
        }

        // 获取测量后的宽高
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // 获取图标的宽高
        int iconWidth = this.iconWidth;
        int iconHeight = this.iconHeight;
        int left;

        if (ToolbarUtils.isIconBackgroundMode(uiMode)) {
            // RTL 布局时图标靠左
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                left = padRect.right + marginRect.right;
            } else {
                left = (measuredWidth - iconWidth) - (padRect.right + marginRect.right);
            }
        } else {
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                left = padRect.right;
            } else {
                left = (measuredWidth - iconWidth) - padRect.right;
            }
        }
        // 计算图标的上边界，使其垂直居中
        int top = (measuredHeight - iconHeight) / 2;

        // 设置图标的矩形区域
        iconRect.set(left, top, left + iconWidth, top + iconHeight);
    }

    /**
     * 更新 UI 模式背景矩形的位置和大小。
     */
    private void getUIModeBg_canvasRect() {
        // 当前模式没有背景时清空背景矩形
        if (!ToolbarUtils.hasModeBackground(uiMode)) {
            uiModeBgRect.set(0, 0, 0, 0);
            return;
        }
        // 获取测量后的宽度和高度
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // 声明所需的变量
        int width;
        int height;
        int left;
        int top;

        // 根据当前模式确定背景矩形的大小和位置
        if (ToolbarUtils.isIconMode(uiMode)) {
            Rect bgRect = new Rect();
            // 计算图标模式背景矩形
            width = iconWidth + marginRect.left + marginRect.right;
            height = iconHeight + marginRect.top + marginRect.bottom;
            bgRect.set(0, 0, width, height);

            bgDrawable.setBounds(bgRect);
            left = iconRect.left - marginRect.left;
            top = iconRect.top - marginRect.top;
        } else {
            // Text-mode example: measured 200×96, padding 12/12, top and bottom margins 6, text
            // height 40. The result is width 176, height 52, left 12, and top (96 − 40)/2 − 6 =
            // 22.
            Rect bgRect = new Rect();
            // 计算文本模式下的背景矩形
            width = measuredWidth - padRect.left - padRect.right; // 控件宽度减去左右内边距
            height = getLayout().getHeight() + marginRect.top + marginRect.bottom; // 文本高度加上顶部和底部的外边距
            bgRect.set(0, 0, width, height);
            bgDrawable.setBounds(bgRect);

            left = padRect.left;
            top = (measuredHeight - getLayout().getHeight()) / 2 - marginRect.top; // 文本垂直居中
        }

        // 更新 UI 模式背景矩形的位置和大小
        uiModeBgRect.set(left, top, left + width, top + height);
    }

    private void onUIModeChanged() {
    }

    /**
     * The cast is needed because the background field is typed as GradientDrawable.
     */
    private void mutateBg() {
        if (bgDrawable == null) {
            return;
        }
        // 使用mutate()创建一个独立的副本，以防止共享状态的潜在问题
        bgDrawable = (GradientDrawable) bgDrawable.mutate();
        // 可绘制项是否支持状态
        final boolean isStateful = bgDrawable.isStateful();
        if (isStateful) {
            // 通知可绘制项当前视图的状态 例如按压、禁用等以便它能适当地更新
            bgDrawable.setState(getDrawableState());
        }
    }

    /**
     * Same install steps as setIconDrawable. The background is shown only if the view is attached,
     * its window is visible and it is shown.
     */
    private void setUIModeDrawable(GradientDrawable bg) {
        // 清除当前模式背景
        clearUIModeBg();

        bgDrawable = bg;
        bgDrawable.setCallback(this);
        bgDrawable.setLayoutDirection(getLayoutDirection());

        final boolean visible = isAttachedToWindow() && getWindowVisibility() == View.VISIBLE && isShown();
        bgDrawable.setVisible(visible, true);

        mutateBg();
        onUIModeChanged();
    }

    /**
     * Requests for the same mode or an invalid mode are ignored. Padding is updated before the
     * background is chosen. tintColorList must exist before createModeBackground is called. The
     * icon bounds are recomputed because the size limit depends on the mode, and colors are
     * refreshed last.
     */
    public void setCurMenuViewUIMode(int uiMode) {
        if (this.uiMode != uiMode && !ToolbarUtils.isInvalidMode(uiMode)) {
            this.uiMode = uiMode;
            marginRect.set(ToolbarUtils.getModeMargins(getVToolBar(), uiMode));

            if (ToolbarUtils.hasModeBackground(this.uiMode)) {
                if (tintColorList == null) {
                    tintColorList = ViewUtils.toColorStateList(ToolbarUtils.getBackgroundColor(context, isGlobalThemeEnabled));
                }
                ViewUtils.setPadding(this,
                        padRect.left + marginRect.left,
                        padRect.top + marginRect.top,
                        padRect.right + marginRect.right,
                        padRect.bottom + marginRect.bottom);
            } else {
                ViewUtils.setPadding(this, padRect.left, padRect.top, padRect.right, padRect.bottom);
            }

            if (ToolbarUtils.isTintBackgroundMode(uiMode)) {
                if (primaryBg == null) {
                    primaryBg = ToolbarUtils.createModeBackground(context, uiMode, tintColorList);
                }
                setUIModeBackground(primaryBg);
            } else if (ToolbarUtils.isSolidBackgroundMode(uiMode)) {
                if (secondaryBg == null) {
                    secondaryBg = ToolbarUtils.createModeBackground(context, uiMode, tintColorList);
                }
                setUIModeBackground(secondaryBg);
            } else {
                setUIModeBackground(null);
            }
            // 恢复图标
            restoreIcon();

            // 刷新颜色
            VToolbar mToolbar = getVToolBar();
            ToolbarUtils.refreshColors(context, mToolbar, this);
        }
    }

    /**
     * Icon-background modes use iconSizeLimit rather than maxIconSize, so the bounds must be
     * recomputed after a mode switch.
     */
    private void restoreIcon() {
        if (imageDrawable != null && ToolbarUtils.isIconMode(uiMode)) {
            setIcon(imageDrawable);
        }
    }

    private void clearUIModeBg() {
        if (bgDrawable == null) {
            return;
        }
        // 取消与可绘制对象的回调绑定
        bgDrawable.setCallback(null);
        bgDrawable = null;
    }

    /**
     * 设置新的UI模式背景，并重新计算相关矩形。
     */
    public void setUIModeBackground(GradientDrawable background) {
        // No need to do anything if the backgrounds match
        if (bgDrawable == background) {
            return;
        }
        if (background == null) {
            // 清除现有的背景
            clearUIModeBg();

            // 触发视图重绘
            invalidate();
        } else {
            setUIModeDrawable(background);
            // 请求重新布局
            requestLayout();
            // 触发视图重绘
            invalidate();
        }
    }

    /**
     * Tint modes and modes without a background use the theme color, and solid modes use
     * textColorRes. Any other background mode passes null to ViewUtils.setTextColor.
     */
    private void applyDefaultTextColor() {
        if (!dynamicColorEnabled) {
            // 如果动态颜色功能未启用，直接返回
            return;
        }
        ColorStateList tint = null;
        if (ToolbarUtils.isTintBackgroundMode(uiMode)) {
            tint = ViewUtils.toColorStateList(ToolbarUtils.getThemeColor(context, isGlobalThemeEnabled));
        } else if (ToolbarUtils.isSolidBackgroundMode(uiMode)) {
            tint = ViewUtils.getColorStateList(context, textColorRes);
        } else if (!ToolbarUtils.hasModeBackground(uiMode)) {
            tint = ViewUtils.toColorStateList(ToolbarUtils.getThemeColor(context, isGlobalThemeEnabled));
        }

        ViewUtils.setTextColor(this, tint);
    }

    /**
     * An imageResId without a mode-specific variant is reloaded as a plain drawable through
     * setIcon, and no tint is applied. Otherwise the tint depends on the icon sub-mode, and a zero
     * argument falls back to resources or to the default color.
     */
    private void applyIconColor(int iconColorTemp, int iconVisibleColorTemp, int iconSolidColorTemp, int iconSolidPressedTemp) {
        if (!dynamicColorEnabled) {
            // 如果动态颜色功能未启用，直接返回
            return;
        }
        if (!isIconResolved()) {
            // 非动态id
            if (ResUtils.isValidResId(imageResId)) {
                Drawable imageDrawable = ResUtils.getDrawable(context, imageResId, true);
                setIcon(imageDrawable);
            }
        } else {

            ColorStateList tint = null;
            // A zero color in theme mode leaves the current tint untouched.
            if (ToolbarUtils.isIconThemeMode(uiMode)) {
                if (iconColorTemp != 0) {
                    tint = ToolbarUtils.createColorStateList(iconColorTemp, iconSolidPressedTemp);
                    // 设置图标颜色
                    applyIconTint(tint, PorterDuff.Mode.SRC_IN);
                }
            } else if (ToolbarUtils.isIconSolidBackgroundMode(uiMode)) {
                if (iconSolidColorTemp == 0) {
                    int solidColor = ResUtils.getColor(context, iconColorRes);
                    tint = ToolbarUtils.createColorStateList(solidColor, iconSolidPressedTemp);
                } else {
                    tint = ToolbarUtils.createColorStateList(iconSolidColorTemp, iconSolidPressedTemp);
                }
                applyIconTint(tint, PorterDuff.Mode.SRC_IN);
            } else if (ToolbarUtils.isIconVisibleMode(uiMode)) {

                if (iconVisibleColorTemp == 0) {
                    applyIconDefaultColor();
                } else {
                    applyIconTint(ViewUtils.toColorStateList(iconVisibleColorTemp), PorterDuff.Mode.SRC_IN);
                }
            }
        }
    }

    /**
     * True when IdProvider maps the stored id to a non-zero mode-specific resource for this ROM
     * version.
     */
    private boolean isIconResolved() {
        // 根据 imageResId 获取解析后的资源 ID
        int modeId = IdProvider.getModeResId(imageResId, context, romVersion);
        // 如果解析后的资源 ID 有效，则认为图标是动态资源
        return modeId != 0;
    }

    /**
     * Uses the same reload rule as applyIconColor. Otherwise it uses the theme color in icon-theme
     * modes, iconColorRes in solid modes, and defaultIconColor in all other modes.
     */
    public void applyIconDefaultColor() {
        if (!dynamicColorEnabled) {
            // 如果动态颜色功能未启用，直接返回
            return;
        }
        if (!isIconResolved()) {
            // 非动态id
            if (ResUtils.isValidResId(imageResId)) {
                Drawable imageDrawable = ResUtils.getDrawable(context, imageResId, true);
                setIcon(imageDrawable);
            }
        } else {
            // 设置图标默认颜色

            ColorStateList tint = null;
            if (ToolbarUtils.isIconThemeMode(uiMode)) {
                tint = ViewUtils.toColorStateList(ToolbarUtils.getThemeColor(context, isGlobalThemeEnabled));
            } else if (ToolbarUtils.isSolidBackgroundMode(uiMode)) {
                tint = ViewUtils.getColorStateList(context, iconColorRes);
            } else {
                tint = ViewUtils.getColorStateList(context, defaultIconColor);
            }
            applyIconTint(tint, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Tint modes and modes without a background use textColorTemp. Solid modes use
     * textSolidColorTemp, or textColorRes when that is 0. The visible color is the second entry of
     * each state list.
     */
    private void applyUIModeColor(int textColorTemp, int textSolidColorTemp, int textVisibleColorTemp) {
        if (!dynamicColorEnabled) {
            // 如果动态颜色功能未启用，直接返回
            return;
        }
        if (ToolbarUtils.isTintBackgroundMode(uiMode)) {
            ViewUtils.setTextColor(this, ToolbarUtils.createColorStateList(textColorTemp, textVisibleColorTemp));
        } else if (ToolbarUtils.isSolidBackgroundMode(uiMode)) {
            if (textSolidColorTemp == 0) {
                int solidColor = ResUtils.getColor(context, textColorRes);
                ViewUtils.setTextColor(this, ToolbarUtils.createColorStateList(solidColor, textVisibleColorTemp));
            } else {
                ViewUtils.setTextColor(this, ToolbarUtils.createColorStateList(textSolidColorTemp, textVisibleColorTemp));
            }
        } else if (!ToolbarUtils.hasModeBackground(uiMode)) {
            ViewUtils.setTextColor(this, ToolbarUtils.createColorStateList(textColorTemp, textVisibleColorTemp));
        }
    }

    /**
     * 测量文本宽。
     *
     * @return 返回文本的宽度（像素）。
     */
    private int measureTextWidth(Layout layout) {
        // 获取布局的绘制宽度
        float width = layout.getLineWidth(0) + 0.4999f;
        if (getLayout().getEllipsisCount(0) > 0) {
            width = getLayout().getEllipsizedWidth();
        }
        return Math.round(width); // 返回四舍五入后的整数宽度
    }

    /**
     * 加载图标自定义的属性
     */
    private void loadAttributes(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.VActionMenuItemView, R.attr.vToolBarEditButtonStyle, 0);
        defaultIconColor = ta.getResourceId(R.styleable.VActionMenuItemView_android_tint, R.color.torviria_vtoolbar_menu_icon_color_rom13_5);
        defaultIconColor = ToolbarUtils.resolveIconColorRes(this.toolbar, defaultIconColor);
        // 全局颜色相关适配
        defaultIconColor = GlobalThemeUtils.getGlobalIdentifier(context, defaultIconColor, isGlobalThemeEnabled, "window_Title_Color_light", "color", "vivo");

        // 色块模式
        textColorRes = ta.getResourceId(R.styleable.VActionMenuItemView_vtextColorViewModeBgSolid, R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);
        iconColorRes = ta.getResourceId(R.styleable.VActionMenuItemView_viconColorViewModeBgSolid, R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);

        marginRect.set(ToolbarUtils.getModeMargins(toolbar, this.uiMode));
        padRect.set(ToolbarUtils.getButtonPadding(toolbar));
        ta.recycle();

        // 图标的最大尺寸
        int[] iconSizes = ToolbarUtils.getIconSizes(toolbar);
        maxIconSize = iconSizes[0];
        // 一级菜单时图标的最大尺寸
        iconSizeLimit = iconSizes[2];

        // 获取编辑按钮的最小宽高
        int[] minSizes = ToolbarUtils.getMinSizes(romVersion, context);
        // 最小宽度为左右内边距之和
        minWidth = padRect.left + padRect.right;
        minHeight = minSizes[1];
        setMinWidth(minWidth);
        setMinHeight(minHeight);
        // 设置左右内边距
        ViewUtils.setPaddingHorizontal(this, padRect.left, padRect.right);
    }

    // 初始化tint颜色
    private void initIconColors() {
        // 获取UI模式
        int materialUIMode = toolbar.getMaterialUIMode();
        // 获取颜色
        int[] colors = ToolbarUtils.getLoadingColors(context, toolbar.getRomVersion(), materialUIMode);
        // 保存 defaultCircleColor
        int circleColor = GlobalThemeUtils.getGlobalIdentifier(context, colors[0], isGlobalThemeEnabled, "torviria_progressbar_circle_color_rom14_0", "color", context.getPackageName());
        // 保存 defaultPointColor
        int pointColor = GlobalThemeUtils.getGlobalIdentifier(context, colors[1], isGlobalThemeEnabled, "torviria_progressbar_point_color_rom14_0", "color", context.getPackageName());
        if (isGlobalThemeEnabled) {
            defaultCircleColor = ResUtils.getColor(context, circleColor);
            defaultPointColor = ResUtils.getColor(context, pointColor);
        } else {
            defaultCircleColor = VThemeIconUtils.getSystemColor(context, "torviria.progressbar.loading_circle_color", ResUtils.getColor(context, circleColor));
            defaultPointColor = VThemeIconUtils.getSystemColor(context, "torviria.progressbar.loading_point_color", ResUtils.getColor(context, pointColor));
        }
        this.circleColor = defaultCircleColor;
        this.pointColor = defaultPointColor;
    }

    /**
     * Centered gravity, toolbar style, config and text style are applied in order, and the
     * font-size limit level is taken from the toolbar.
     */
    private void initView() {
        setGravity(Gravity.CENTER);
        ToolbarUtils.applyButtonStyle(this, toolbar);
        ToolbarUtils.applyButtonConfig(toolbar, this, ToolbarUtils.DEFAULT_CONFIG);
        // 设置文本字号限制等级
        setFontLimitedLevel(ToolbarUtils.getFontLimitedLevel(toolbar));
        ToolbarUtils.applyTextStyle(this, toolbar);
        setVerticalScrollBarEnabled(false);
        ViewUtils.applyDefaultStyle(this);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        return super.onCreateDrawableState(extraSpace);
    }

    /**
     * Built only once. The first and second phases receive identical duration values (0, 0, 250,
     * 250) and the same interpolator pair.
     */
    private void ensureAnimator() {
        if (animator != null) {
            return;
        }
        final DragHelper.DragCallback callback = new DragHelper.DragCallback();
        callback.setFirstDurations(0L, 0L, 250L, 250L);
        callback.setFirstInterpolators(DEFAULT_INTERPOLATOR, DEFAULT_INTERPOLATOR);
        callback.setSecondDurations(0L, 0L, 250L, 250L);
        callback.setSecondInterpolators(DEFAULT_INTERPOLATOR, DEFAULT_INTERPOLATOR);
        animator = new DragHelper(callback);
    }

    /**
     * 更新边角角度。
     * 该方法检查当前的可见性，如果不是可见状态则直接返回。
     * 如果当前环境支持，该方法将更新 primaryBg 和 secondaryBg 的边角半径。
     */
    private void updateCornerRadius() {
        if (currentVisibility != VISIBLE) {
            return;
        }

        if (ReflectUtils2.shouldKeepCornerRadius()) {
            return;
        }
        int cornerRadius = VThemeIconUtils.getCornerRadius(context, 100, true);

        if (primaryBg != null && primaryBg.getCornerRadius() != cornerRadius) {
            primaryBg.setCornerRadius(cornerRadius);
        }

        if (secondaryBg != null && secondaryBg.getCornerRadius() != cornerRadius) {
            secondaryBg.setCornerRadius(cornerRadius);
        }
    }

    /**
     * Example: icon mode with background, limit 48, margins 8+8 and padding 12+12 gives 48 + 20 +
     * 20 = 88 before limitWidth. An unspecified width becomes AT_MOST of this value. The
     * rectangles are computed last because they read the new measured size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int effectiveWidth = 0; // 用于测量宽度的初始值
        if (ToolbarUtils.hasModeBackground(uiMode)) {
            // 包含内边距和外边距
            if (ToolbarUtils.isIconMode(uiMode)) {
                // 图标按钮模式，图标宽度和左右边距
                int mIconWidth = getRealIconSizeLimited();
                effectiveWidth = mIconWidth + (marginRect.left + padRect.left) + (marginRect.right + padRect.right);
            } else {
                // 文本模式，文本和左右边距
                int mIconHeight = measureTextWidth(getLayout());
                effectiveWidth = mIconHeight + (marginRect.left + padRect.left) + (marginRect.right + padRect.right);
            }
        } else if (ToolbarUtils.isIconMode(uiMode)) {
            // 图标按钮模式，图标宽度和左右内边距
            int mIconWidth = getRealIconSizeLimited();
            effectiveWidth = mIconWidth + padRect.left + padRect.right;
            // In icon mode without a background, a text label widens the button when it is wider
            // than the icon.
            if (!StringUtils2.isEmpty("" + getText())) {
                // 有文字时取图标与文本宽度的较大者
                int mIconHeight = measureTextWidth(getLayout());
                effectiveWidth = Math.max(effectiveWidth, mIconHeight + padRect.left + padRect.right);
            }
        } else {
            // 文本模式
            int mIconHeight = measureTextWidth(getLayout());
            effectiveWidth = mIconHeight + padRect.left + padRect.right;
        }
        // 宽度不超过计算出的宽度，并受工具栏宽度限制
        int widthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(effectiveWidth, MeasureSpec.AT_MOST) : widthMeasureSpec;
        setMeasuredDimension(resolveSizeAndState(limitWidth(effectiveWidth), widthSpec, 0),
                resolveSizeAndState(heightSize, heightMeasureSpec, 0));
        getIcon_canvasRect(); // 计算图标矩形
        getUIModeBg_canvasRect(); // 计算背景矩形
    }

}
