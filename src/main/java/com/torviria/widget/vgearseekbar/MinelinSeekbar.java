/*
 * Configures a Minelin-style seekbar on top of BaseMinelinSeekbar. initDrawables uses themed thumb
 * and track drawables when the global theme supplies them, falls back to colour-built ones
 * otherwise, and then sets up the value toast and the animation parameters. onAnchorChanged places
 * the toast view in one of three containers: a supplied root view, the activity's content
 * FrameLayout, or a PopupWindow. onDetachedFromWindow hides the toast according to that same
 * choice. Order inside initDrawables matters because initAnimators reads the thumb set earlier.
 */
package com.torviria.widget.vgearseekbar;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;

public abstract class MinelinSeekbar extends BaseMinelinSeekbar {
    /**
     * Screen orientation, read from the configuration each time initAnimators runs.
     */
    protected int currentOrientation;
    /** Set through setAllowRefreshColorWhenAttach: the colours are refreshed on attach. */
    protected boolean allowRefreshColorWhenAttach;
    /** Set through setProgressChangeImmediately. */
    protected boolean progressChangeImmediately;

    public MinelinSeekbar(Context context) {
        this(context, null);
    }

    public MinelinSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinelinSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        // The three-argument path supplies Widget_TorviRia_SeekBar as the default style resource.
        this(context, attrs, defStyleAttr, R.style.Widget_TorviRia_SeekBar);
    }

    public MinelinSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 获取toast显示anchorview
     */
    @Override
    protected void onAnchorChanged() {
        // Inflated only once, with no parent, and reused on every later anchor change.
        if (toastView == null) {
            toastView = LayoutInflater.from(themeContext).inflate(R.layout.torviria_layout_seekbar_toast_rom14_0, null);
        }

        // A view can have only one parent, and addView throws if it already has one, so the toast
        // is detached before it is placed in its new container.
        if (toastView != null && toastView.getParent() != null) {
            ((ViewGroup) toastView.getParent()).removeView(toastView);
        }
        // Cleared so that only the branch taken below leaves frameLayout or popupWindow set, never
        // a stale one from an earlier anchor.
        frameLayout = null;
        popupWindow = null;

        //生成或者添加toast视图
        if (rootView != null) {
            // A supplied rootView takes priority; the toast is added at wrap-content size and
            // stays invisible until it is shown.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootView.addView(toastView, params);
            toastView.setVisibility(View.INVISIBLE);
        } else if (getContext() instanceof Activity && ((Activity) getContext()).findViewById(android.R.id.content) instanceof FrameLayout) {
            // Used when there is no rootView and the context is an Activity whose content view is
            // a FrameLayout.
            frameLayout = ((Activity) getContext()).findViewById(android.R.id.content);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frameLayout.addView(toastView, params);
            toastView.setVisibility(View.INVISIBLE);
        } else {
            // Last resort when neither container exists; the toast is then shown through a
            // PopupWindow with its own animation style.
            popupWindow = new PopupWindow(toastView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.Widget_TorviRia_SeekBar_PopupAnimation);
        }
        if (toastView != null) {
            // Draws the toast above its siblings in whichever container now holds it.
            toastView.bringToFront();
        }
        // Resolved on every anchor change, but applied below only on the first pass.
        toastColor = GlobalThemeUtils.resolveResourceId(themeContext, R.color.torviria_vseekbar_toast_color_rom14_0,
                applyGlobalTheme, "torviria_vseekbar_toast_color_rom14_0", "color", "vivo");
        // This block runs only while the text view has not been looked up yet, so the font weight,
        // width update and tint happen once per seekbar rather than on each anchor change.
        if (textView == null) {
            textView = toastView.findViewById(R.id.torviria_toast_textview);
            ReflectUtils2.setViewMode(textView, 0);
            // Weight 60 applies only when the merged ROM version is 14 or higher.
            if (RomVersionUtils.getMergedRomVersion(themeContext) >= 14) {
                FontWeightUtils.setTextWeight60(textView);
            }

            updateToastWidth();


            if (applyGlobalTheme) {
                // toastColor is a resource id, so 0 or less means none was resolved and the
                // background keeps its own colour; SRC_ATOP tints only pixels the background
                // already draws.
                if (toastColor > 0 && textView != null && textView.getBackground() != null) {
                    textView.getBackground().setColorFilter(new PorterDuffColorFilter(ResUtils.getColorRes(themeContext, toastColor), PorterDuff.Mode.SRC_ATOP));
                }
            }
        }
        // Unlike the block above, the corner radius is refreshed on every anchor change.
        updateToastRadius();
    }

    @Override
    protected void initDrawables() {
        TorviRiaLog.logDebug("vseekbar_6.0.2.2_Minelin", "init");
        // 加载thumb可改变样式
        if (applyGlobalTheme) {
            final int thumbNormal = GlobalThemeUtils.getResourceId(themeContext, "minelin_seek_thumb_normal_light", "drawable", "vivo");
            final int thumbPressed = GlobalThemeUtils.getResourceId(themeContext, "minelin_seek_thumb_pressed_light", "drawable", "vivo");
            final int thumbSelectId = GlobalThemeUtils.getResourceId(themeContext, "minelin_seek_thumb_selected_light", "drawable", "vivo");

            // Thumb state list built from normal, pressed and selected drawables that are looked
            // up by name in the global theme.
            stateThumbDrawable = PlayResult.createThumbStateList(ResUtils.getDrawableRes(themeContext, thumbNormal), ResUtils.getDrawableRes(themeContext, thumbPressed), ResUtils.getDrawableRes(themeContext, thumbSelectId));
            if (stateThumbDrawable != null) {
                setThumbInternal(stateThumbDrawable);
            }

        }


        // Runs when the global theme is off or yielded no thumb state list, so a thumb is always
        // set before initAnimators reads it.
        if (!applyGlobalTheme || stateThumbDrawable == null) {
            final int end = ResUtils.getColorRes(themeContext, R.color.torviria_seekbar_track_gradient_endColor_rom13_5);
            thumbDrawableCache = PlayResult.getThumbDrawable(themeContext, end);
            setThumbInternal(thumbDrawableCache);
        }

        rtlMagicAnim = true;

        // With a themed thumb the offset is half its width, so a thumb 40 px wide gives 20;
        // otherwise a dimension resource gives the offset.
        setThumbOffset(stateThumbDrawable == null ? ResUtils.getDimensionPixelSizeRes(themeContext, R.dimen.seekbar_thumb_offset) : stateThumbDrawable.getIntrinsicWidth()/2);
        touchSlop = ViewConfiguration.get(themeContext).getScaledTouchSlop();
        trackMaxHeight = getResources().getDimensionPixelSize(R.dimen.seekbar_thumb_exclusion_max_size);

        // 加载progress可改变样式
        if (applyGlobalTheme) {
            final int progressbg = GlobalThemeUtils.getResourceId(themeContext, "minelin_progress_horizontal_background_bg_light", "drawable", "vivo");
            final int progresspri = GlobalThemeUtils.getResourceId(themeContext, "minelin_progress_horizontal_progress_bg_light", "drawable", "vivo");
            final int progresssub = GlobalThemeUtils.getResourceId(themeContext, "minelin_progress_horizontal_secondery_bg_light", "drawable", "vivo");
            // minHeight here is the value held before initAnimators, which fills in a default
            // later only when it is 0 or less.
            themedProgressDrawable = PlayResult.createGearLayerFromDrawables(themeContext, ResUtils.getDrawableRes(themeContext, progressbg), ResUtils.getDrawableRes(themeContext, progresspri), ResUtils.getDrawableRes(themeContext, progresssub), minHeight, true);
            if (themedProgressDrawable != null) {
                setProgressDrawableInternal(themedProgressDrawable);
            }
        }

        // Follows the same fallback rule as the thumb: colour-built gear layers are used when
        // theming is off or produced nothing.
        if (!applyGlobalTheme || themedProgressDrawable == null) {
            progressDrawable = PlayResult.createGearLayers(themeContext, themeContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5), themeContext.getResources().getColor(R.color.torviria_seekbar_track_gradient_startColor_rom13_5), themeContext.getResources().getColor(R.color.torviria_seekbar_progress_horizontal_second_color_rom13_5), minHeight, enableBackgroundCorner, useDisableAlpha);
            setProgressDrawableInternal(progressDrawable);
        }

        // 设置档位
        setTickMarkInternal(PlayResult.createGradientShape(getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), themeContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_tick_mark_rom13_5), false, 0));

        // Needs themeContext and applyGlobalTheme, both of which are read while building the
        // toast.
        onAnchorChanged();

        // Must follow the thumb setup above, because it reads the thumb's intrinsic height.
        initAnimators();

        postParentClipReset();
    }

    /**
     * 开始滑动时调用
     */
    @Override
    void notifyStartTracking() {
        super.notifyStartTracking();
    }

    /**
     * 结束滑动时调用
     */
    @Override
    void notifyStopTracking() {
        super.notifyStopTracking();
    }

    @Deprecated
    public interface Listener {
    }

    /**
     * 动画相关的默认变量
     */
    public void initAnimators() {
        currentOrientation = getResources().getConfiguration().orientation;

        // A positive maxHeight given earlier is kept; 0 or less is replaced by the
        // minelin_seekbar_maxHeight dimension.
        maxHeight = (maxHeight > 0) ? maxHeight : themeContext.getResources().getDimensionPixelSize(R.dimen.minelin_seekbar_maxHeight);
        // Same rule for minHeight, and progressHeight starts equal to it.
        minHeight = progressHeight = (minHeight > 0) ? minHeight : themeContext.getResources().getDimensionPixelSize(R.dimen.minelin_seekbar_minHeight);
        // ProgressBar.setMinHeight exists only from API 29, so older platforms keep minHeight in
        // the field only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setMinHeight(minHeight);
        }

        // These casts throw ClassCastException if a resource is not a path interpolator.
        pressInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_strengthen_interpolator_rom13_5);
        restoreInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_shrink_interpolator_rom13_5);
        progressInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_translate_interpolar_rom14_0);

        pressDuration = themeContext.getResources().getInteger(R.integer.minelin_seekbar_shrengthen_time);
        restoreDuration = themeContext.getResources().getInteger(R.integer.minelin_seekbar_shrink_time);
        animDuration = themeContext.getResources().getInteger(R.integer.torviria_seekbar_translate_time);

        // The animator runs from 0 to 1 and starts with the restore interpolator and duration; the
        // press values stay in their fields.
        mThumbAnimator = ValueAnimator.ofFloat(0f, 1f);
        // thumb was set by initDrawables before this point; thumbSize copies its intrinsic height.
        thumbSize = thumb.getIntrinsicHeight();
        mThumbAnimator.setInterpolator(restoreInterpolator);
        mThumbAnimator.setDuration(restoreDuration);
        updateLayerType();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is read only here, so it must be set before the view is attached to affect that
        // attach.
        if (allowRefreshColorWhenAttach) {
            registerColorListener();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending dismiss work is dropped first so it cannot run after detach.
        uiHandler.removeCallbacks(dismissTask);
        // Hiding follows the container chosen in onAnchorChanged. With a rootView the toast is
        // hidden at once and popupAnimating is reset.
        if (rootView != null) {
            popupAnimating = false;
            toastView.setTranslationX(toastView.getTranslationX());
            toastView.setTranslationY(toastView.getTranslationY());
            toastView.setVisibility(View.INVISIBLE);
        } else if (hasToastContainer()) {
            hidePopupAnimated();
        } else if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Superclass teardown runs last, after the toast has been hidden.
        super.onDetachedFromWindow();
    }

    @Override
    public void setAllowRefreshColorWhenAttach(boolean allow) {
        // Takes effect only on the next attach; see onAttachedToWindow.
        allowRefreshColorWhenAttach = allow;
    }

    @Override
    public void setProgressChangeImmediately(boolean immediately) {
        progressChangeImmediately = immediately;
    }
}
