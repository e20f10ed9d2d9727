/*
 * Static helpers that read and change Android views, layout params, text views, drawables and
 * color state lists. Most of them do nothing on null input and skip a setter when the value
 * already matches. A press animation links several members: setTouchAnimationListener installs one
 * of two shared TouchListener instances and keeps the earlier listener in a view tag. Each touch
 * then runs animateViewDown or animateViewUp, which keep their ValueAnimators and their scale,
 * alpha and type settings in view tags, so a new press or release starts from where the running
 * one stopped. startAnimatedDrawable loops animated vector drawables and stopAnimatedDrawable
 * halts them; both use one shared view tag. Static fields cache results across calls: whether
 * transition alpha works, the font version, whether the compat vector class exists, and the
 * reflected View members.
 */
package com.torviria.core.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.AutoSizeableTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.torviria.core.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewCompat {
    private static long timestamp = 0L;
    private static final ThreadLocal<Matrix> threadMatrix = new ThreadLocal<>();
    private static final ThreadLocal<RectF> threadRectF = new ThreadLocal<>();

    /**
     * With isRtl the left and right fields trade values in place and the same Rect is returned;
     * otherwise both are rewritten with their own values. For example left 10, right 90 becomes
     * left 90, right 10. A null rect comes back as null.
     */
    public static Rect swapRectEdges(Rect rect, boolean isRtl) {
        if (rect == null) return rect;
        int left = rect.left;
        int right = rect.right;
        
        rect.left = isRtl ? right : left;
        rect.right = isRtl ? left : right;
        return rect;
    }

    /**
     * The comparison is by reference, so an equal but distinct ColorStateList still calls
     * setImageTintList; a null tintList clears a tint that is set.
     */
    public static <T extends ImageView> void setImageTint(T imageView, ColorStateList tintList) {
        if (imageView == null) {
            return;
        }
        if (imageView.getImageTintList() != tintList) {
            imageView.setImageTintList(tintList);
        }
    }

    /**
     * Unwraps at most one level to reach a GradientDrawable or CompatGradientDrawable, and returns
     * null when it finds neither. An InsetDrawable yields its inner drawable. A LayerDrawable
     * yields layer 0 only when it has two or more layers, so a single-layer LayerDrawable gives
     * null. The final check rejects an unwrapped result of any other type, so an InsetDrawable
     * around another InsetDrawable also gives null. applyStrokeAndColor and setCornerRadii2 edit
     * whatever shape this returns.
     */
    public static Drawable unwrapToShapeDrawable(Drawable drawable) {
        if (!(drawable instanceof GradientDrawable) && !(drawable instanceof CompatGradientDrawable)) {
            if (drawable instanceof InsetDrawable) {
                drawable = ((InsetDrawable) drawable).getDrawable();
            } else if (drawable instanceof LayerDrawable) {
                LayerDrawable drawable3 = (LayerDrawable) drawable;
                drawable = drawable3.getNumberOfLayers() > 1 ? drawable3.getDrawable(0) : null;
            } else {
                drawable = null;
            }
        }
        return (drawable instanceof GradientDrawable) || (drawable instanceof CompatGradientDrawable) ? drawable : null;
    }

    /**
     * Takes Object, so any value can be passed; non-View values are ignored, and the mode is
     * written only when it differs.
     */
    public static void setImportantForAccessibility(Object obj, int mode) {
        if (obj instanceof View) {
            View view = (View) obj;
            if (view.getImportantForAccessibility() != mode) {
                view.setImportantForAccessibility(mode);
            }
        }
    }

    /**
     * -1 marks the value as not yet looked up; after the first call the field holds the cached
     * result for the rest of the process.
     */
    private static int fontVersion = -1;
    public static int getFontVersion() {
        if (fontVersion != -1) return fontVersion;
        // The version comes from a static getFontVersion method found by reflection. Any
        // exception, such as a missing class or method or a null result failing to unbox, caches 1
        // instead. A cached 1 makes setLayoutSizeDp return early, because that method needs a
        // version above 1.
        try {
            //获取系统字体版本
            fontVersion = (int)Class.forName("android.graphics.text.fontsymbol.FontSymbolSpan").getDeclaredMethod("getFontVersion").invoke(null);
        } catch (Exception e) {
            fontVersion = 1;
        }
        return fontVersion;
    }

    /**
     * Only MarginLayoutParams carry margins, so views with other params or with none are left
     * alone; requestLayout runs only when the value changes.
     */
    public static void setMarginBottom(View view, int bottomMargin) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams.bottomMargin == bottomMargin) {
            return;
        }
        layoutParams.bottomMargin = bottomMargin;
        view.requestLayout();
    }

    /**
     * Returns the object stored under key, or null when the view or the tag is missing; the touch
     * animation reads all its state through this.
     */
    public static Object getViewTag(View view, int key) {
        if (view == null) {
            return null;
        }
        return getTagOrDefault(view, key, null);
    }

    /**
     * resolveLayoutDirection maps the relative start and end margins onto left and right for the
     * view's current direction before the layout request.
     */
    public static void setMarginEnd(View view, int end) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams.getMarginEnd() == end) {
            return;
        }
        layoutParams.setMarginEnd(end);
        layoutParams.resolveLayoutDirection(view.getLayoutDirection());
        view.requestLayout();
    }

    /**
     * The cast is unchecked: a stored tag of another type is returned as is and fails with
     * ClassCastException only where the caller uses it as T. A null tag, like a null view, yields
     * defaultValue.
     */
    public static <T> T getTagOrDefault(View view, int key, T defaultValue) {
        if (view == null) {
            return defaultValue;
        }
        Object tag = view.getTag(key);
        return tag == null ? defaultValue : (T) tag;
    }

    public static void setMarginStart(View view, int start) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams.getMarginStart() == start) {
            return;
        }
        layoutParams.setMarginStart(start);
        layoutParams.resolveLayoutDirection(view.getLayoutDirection());
        view.requestLayout();
    }

    /**
     * Prefers the content description. When StringUtils2.isEmpty judges it empty, a TextView's
     * text is used if that text is not empty. Otherwise the description itself is returned, and it
     * may be null or an empty sequence. The "" + concatenation turns each CharSequence into a
     * String for the check.
     */
    public static CharSequence getContentDescriptionOrText(View view) {
        if (view == null) {
            return null;
        }
        CharSequence charSequence = view.getContentDescription();
        if (charSequence != null && !StringUtils2.isEmpty("" + charSequence)) {
            return charSequence;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (!StringUtils2.isEmpty("" + text)) {
                charSequence = text;
            }
        }
        return charSequence;
    }

    public static void setMarginHorizontal(View view, int horizontalMargin) {
        setMarginStartAndEnd(view, horizontalMargin, horizontalMargin);
    }

    public static <T extends TextView> CharSequence getTextOf(T view) {
        return view == null ? null : view.getText();
    }

    /**
     * Writes both relative margins and requests layout on every call, with no equality check;
     * resolveLayoutDirection applies them to left and right for the view's direction.
     */
    public static void setMarginStartAndEnd(View view, int start, int end) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMarginStart(start);
        layoutParams.setMarginEnd(end);
        layoutParams.resolveLayoutDirection(view.getLayoutDirection());
        view.requestLayout();
    }

    /**
     * Shared with setTransitionAlphaSafe: once either method gets NoSuchMethodError, both stop
     * calling the transition-alpha API for the rest of the process.
     */
    private static boolean transitionAlphaSupported = true;
    //view View渐变透明度
    public static float getTransitionAlpha(View view) {
        if (view == null) {
            return 0;
        }
        // Below Q, or after the API has failed, the method reports 1 rather than the view's real
        // transition alpha; a null view reports 0.
        if (transitionAlphaSupported && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError e) {
                transitionAlphaSupported = false;
            }
        }
        return 1;
    }

    public static void setTopMargin(View view, int topMargin) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams.topMargin == topMargin) {
            return;
        }
        layoutParams.topMargin = topMargin;
        view.requestLayout();
    }

    /**
     * A valid layoutResId replaces the stub's layout before inflating; an invalid one keeps the
     * layout already set on the stub. inflate puts the new view in the stub's place and returns
     * it.
     */
    private static View inflateStub(int layoutResId, ViewStub viewStub) {
        if (viewStub == null) {
            return null;
        }
        if (ResUtils.isValidResId(layoutResId)) {
            viewStub.setLayoutResource(layoutResId);
        }
        return viewStub.inflate();
    }

    /**
     * The early return needs both top and bottom to match. setMargins keeps the current left and
     * right margins and replaces only top and bottom.
     */
    public static void setTopAndBottomMargin(View view, int top, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (params.topMargin == top && params.bottomMargin == bottom) {
            return;
        }
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(params
                .leftMargin, top, params.rightMargin, bottom);
        view.requestLayout();
    }

    /**
     * widthHint and heightHint are used as the MeasureSpec mode with a size of 0, so they should
     * be View.MeasureSpec mode constants. With UNSPECIFIED the view reports its own preferred
     * size, while EXACTLY would force 0. Returns {measuredWidth, measuredHeight}, or {0, 0} for a
     * null view, which is not measured.
     */
    public static int[] measureView(View view, int widthHint, int heightHint) {
        int[] arr = new int[2];
        if (view == null) {
            return arr;
        }
        view.measure(
                View.MeasureSpec.makeMeasureSpec(0, widthHint),
                View.MeasureSpec.makeMeasureSpec(0, heightHint));
        arr[0] = view.getMeasuredWidth();
        arr[1] = view.getMeasuredHeight();
        return arr;
    }

    /**
     * Returns early only when all four margins already match; otherwise it writes them all and
     * requests layout.
     */
    public static void setMarginsStartTopEndBottom(View view, int start, int top, int end, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (params.topMargin == top && params.bottomMargin == bottom && params.getMarginStart() == start && params.getMarginEnd() == end) {
            return;
        }
        params.setMarginStart(start);
        params.topMargin = top;
        params.setMarginEnd(end);
        params.bottomMargin = bottom;
        view.requestLayout();
    }

    /**
     * Looked up once and then reused for every view; setAccessible is needed because View's
     * getListenerInfo method and the mOnTouchListener field on the object it returns are not
     * public.
     */
    private static Method listenerInfoMethod;
    private static Field touchListenerField;
    /**
     * Reads the listener already installed on a view, so that setTouchAnimationListener can keep
     * it and pass events on to it. Any reflection failure, or a value that is not an
     * OnTouchListener, yields null.
     */
    public static View.OnTouchListener getTouchListener(View view) {
        if (view == null) {
            return null;
        }
        try {
            Object mListenerInfo = null;
            if (listenerInfoMethod == null) {
                listenerInfoMethod = ReflectUtils2.getMethod(view, "getListenerInfo", new Class[0]);
            }
            if (listenerInfoMethod != null) {
                listenerInfoMethod.setAccessible(true);
                mListenerInfo = listenerInfoMethod.invoke(view);
            }
            Object tl = null;
            if (touchListenerField == null) {
                touchListenerField = ReflectUtils2.getField(mListenerInfo, "mOnTouchListener");
            }
            if (touchListenerField != null) {
                touchListenerField.setAccessible(true);
                tl = touchListenerField.get(mListenerInfo);
            }
            return tl instanceof View.OnTouchListener ? (View.OnTouchListener) tl : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Views that are not TextViews are ignored; the limit is written only when it differs.
     */
    public static void setMarqueeRepeatLimit(View view, int limit) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        if (textView.getMarqueeRepeatLimit() == limit) {
            return;
        }
        textView.setMarqueeRepeatLimit(limit);
    }

    public static int[] getMeasuredSize(View view) {
        if (view == null) {
            return new int[2];
        }
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * Zero and negative counts are ignored, as are views that are not TextViews.
     */
    public static void setMaxEms(View view, int maxEms) {
        if (!(view instanceof TextView) || maxEms <= 0) {
            return;
        }
        TextView textView = (TextView) view;
        if (textView.getMaxEms() == maxEms) {
            return;
        }
        textView.setMaxEms(maxEms);
    }

    /**
     * View.GONE is reported for a null view.
     */
    public static int getVisibilityOrGone(View view) {
        return view == null ? View.GONE : view.getVisibility();
    }

    public static void setMaxHeight(View view, int maxHeight) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        if (textView.getMaxHeight() == maxHeight) {
            return;
        }
        textView.setMaxHeight(maxHeight);
    }

    /**
     * Runs the press half of the touch animation, driven by view tags. When the enable-check tag
     * allows the check and the view is not both enabled and clickable, nothing animates. The type
     * defaults to 2 (alpha only), the scale to 0.9 and the alpha to 0.3. If the release animator
     * is mid-run, its current scale and alpha become the start values. A quick second press then
     * continues from, say, alpha 0.6 down to 0.3 instead of jumping back to 1 first.
     */
    public static void animateViewDown(final View target) {
        boolean autoAnim = StringUtils2.getBooleanOrDefault(getViewTag(target, R.id.torviria_vcore_viewtouchlistener_checkviewenable_animator_rom14), true);
        if (autoAnim && !isClickableEnabled(target)) {
            return;
        }
        // The press always lasts 200 ms; unlike the release, no tag overrides it.
        final int defaultDownDuration = 200;
        Object downAnimatorObj = getViewTag(target, R.id.torviria_vcore_viewtouchlistener_down_animator_rom14);
        Object upAnimatorObj = getViewTag(target, R.id.torviria_vcore_viewtouchlistener_up_animator_rom14);
        Object animType_rom14Obj = getViewTag(target, R.id.torviria_vcore_viewtouchlistener_animType_rom14);
        Object scale_rom14Obj = getViewTag(target, R.id.torviria_vcore_viewtouchlistener_scale_rom14);
        Object alpha_rom14Obj = getViewTag(target, R.id.torviria_vcore_viewtouchlistener_alpha_rom14);
        final ValueAnimator downAnimator_rom14 = downAnimatorObj instanceof ValueAnimator ? (ValueAnimator) downAnimatorObj : null;
        final ValueAnimator upAnimator_rom14 = upAnimatorObj instanceof ValueAnimator ? (ValueAnimator) upAnimatorObj : null;
        // animType is a bit set of ANIM_TYPE_SCALE and ANIM_TYPE_ALPHA; 3 animates both.
        final int animType = animType_rom14Obj instanceof Integer ? (int) animType_rom14Obj : 2;
        final float defaultScale = scale_rom14Obj instanceof Float ? (float) scale_rom14Obj : 0.9f;
        final float alpha = alpha_rom14Obj instanceof Float ? (float) alpha_rom14Obj : 0.3f;
        float upScaleX = 1;
        float upScaleY = 1;
        float upAlpha = 1;
        // The stored press animator is reused, so its old listeners are removed before a new one
        // is added; otherwise each press would stack one more listener on the same animator.
        if (downAnimator_rom14 != null) {
            if (downAnimator_rom14.isRunning()) {
                downAnimator_rom14.cancel();
            }
            downAnimator_rom14.removeAllUpdateListeners();
            downAnimator_rom14.removeAllListeners();
        }
        if (upAnimator_rom14 != null) {
            if (upAnimator_rom14.isRunning()) {
                // Lookup by name works because the holders are built from View.SCALE_X,
                // View.SCALE_Y and View.ALPHA, whose names are scaleX, scaleY and alpha. The
                // values are read before cancel so they keep what the release had reached.
                upScaleX = (float) upAnimator_rom14.getAnimatedValue("scaleX");
                upScaleY = (float) upAnimator_rom14.getAnimatedValue("scaleY");
                upAlpha = (float) upAnimator_rom14.getAnimatedValue("alpha");
                upAnimator_rom14.cancel();
            }
            upAnimator_rom14.removeAllUpdateListeners();
            upAnimator_rom14.removeAllListeners();
        }
        // A new animator gets the press interpolator and is stored in the tag once, so later
        // presses find and reuse it.
        final ValueAnimator vpva = downAnimator_rom14 == null ? new ValueAnimator() : downAnimator_rom14;
        if (downAnimator_rom14 == null) {
            vpva.setInterpolator(pressInterpolator);
            setTagValue(target, R.id.torviria_vcore_viewtouchlistener_down_animator_rom14, vpva);
        }
        vpva.setDuration(defaultDownDuration);
        vpva.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The pivot is reset to the view's center on every frame, halving width and height
                // with a shift, so scaling shrinks toward the middle even if the size has changed.
                if ((animType & ANIM_TYPE_SCALE) != 0) {
                    target.setPivotX(target.getWidth() >> 1);
                    target.setPivotY(target.getHeight() >> 1);
                    target.setScaleX((float) animation.getAnimatedValue("scaleX"));
                    target.setScaleY((float) animation.getAnimatedValue("scaleY"));
                }
                if ((animType & ANIM_TYPE_ALPHA) != 0) {
                    // Alpha goes through setTransitionAlphaSafe, which uses plain alpha when the
                    // transition-alpha API is missing.
                    setTransitionAlphaSafe(target, (float) animation.getAnimatedValue("alpha"));
                }
            }
        });
        // Each property runs from its start value (1, or the release's current value) to the
        // target; with the defaults that is scale 1 to 0.9 and alpha 1 to 0.3.
        vpva.setValues(PropertyValuesHolder.ofFloat(View.SCALE_X, upScaleX, defaultScale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, upScaleY, defaultScale),
                PropertyValuesHolder.ofFloat(View.ALPHA, upAlpha, alpha));
        vpva.start();
    }

    public static void setMaxLines(View view, int maxLines) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        if (textView.getMaxLines() == maxLines) {
            return;
        }
        textView.setMaxLines(maxLines);
    }

    /**
     * Runs the release half, mirroring animateViewDown with the two animators' roles swapped. The
     * duration comes from a duration tag, with 250 ms passed as the fallback. It drops to 0 when
     * the enable check is on and the view is not enabled and clickable, so a view disabled during
     * a press snaps back at once instead of staying scaled or faded.
     */
    public static void animateViewUp(final View target) {
        boolean autoAnim = StringUtils2.getBooleanOrDefault(getViewTag(target, R.id.torviria_vcore_viewtouchlistener_checkviewenable_animator_rom14), true);
        final long defaultTime = autoAnim && isClickableEnabled(target) ? StringUtils2.getLongOrDefault(getViewTag(target, R.id.torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14), 250) : 0;
        Object downAnimatorObj = getViewTag(target, R.id.torviria_vcore_viewtouchlistener_down_animator_rom14);
        Object upAnimatorObj = getViewTag(target, R.id.torviria_vcore_viewtouchlistener_up_animator_rom14);
        ValueAnimator downAnimator_rom14 = downAnimatorObj instanceof ValueAnimator ? (ValueAnimator) downAnimatorObj : null;
        final ValueAnimator upAnimator_rom14 = upAnimatorObj instanceof ValueAnimator ? (ValueAnimator) upAnimatorObj : null;
        Object animType_rom14Obj = getViewTag(target, R.id.torviria_vcore_viewtouchlistener_animType_rom14);
        Object scale_rom14Obj = getViewTag(target, R.id.torviria_vcore_viewtouchlistener_scale_rom14);
        Object alpha_rom14Obj = getViewTag(target, R.id.torviria_vcore_viewtouchlistener_alpha_rom14);
        final int animType = animType_rom14Obj instanceof Integer ? (int) animType_rom14Obj : 2;
        float defaultScale = scale_rom14Obj instanceof Float ? (float) scale_rom14Obj : 0.9f;
        float defaultScaleY = defaultScale;
        float alpha = alpha_rom14Obj instanceof Float ? (float) alpha_rom14Obj : 0.3f;
        // If the press is still running, the release starts from the scale and alpha the press has
        // reached, for example alpha 0.7, rather than from its 0.3 target.
        if (downAnimator_rom14 != null) {
            if (downAnimator_rom14.isRunning()) {
                defaultScale = (float) downAnimator_rom14.getAnimatedValue("scaleX");
                defaultScaleY = (float) downAnimator_rom14.getAnimatedValue("scaleY");
                alpha = (float) downAnimator_rom14.getAnimatedValue("alpha");
                downAnimator_rom14.cancel();
            }
            downAnimator_rom14.removeAllUpdateListeners();
            downAnimator_rom14.removeAllListeners();
        }
        if (upAnimator_rom14 != null) {
            if (upAnimator_rom14.isRunning()) {
                upAnimator_rom14.cancel();
            }
            upAnimator_rom14.removeAllUpdateListeners();
            upAnimator_rom14.removeAllListeners();
        }
        // Created and stored once with the release interpolator, then reused on later releases.
        final ValueAnimator upAnimator = upAnimator_rom14 == null ? new ValueAnimator() : upAnimator_rom14;
        if (upAnimator_rom14 == null) {
            upAnimator.setInterpolator(releaseInterpolator);
            setTagValue(target, R.id.torviria_vcore_viewtouchlistener_up_animator_rom14, upAnimator);
        }
        upAnimator.setDuration(defaultTime);
        // When the tag already held an animator its listeners were cleared above; this call also
        // covers a freshly created one.
        upAnimator.removeAllUpdateListeners();
        final float defaultScale2 = defaultScale;
        final float defaultScaleY2 = defaultScaleY;
        final float alpha2 = alpha;
        upAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if ((animType & ANIM_TYPE_SCALE) != 0) {
                    target.setPivotX(target.getWidth() >> 1);
                    target.setPivotY(target.getHeight() >> 1);
                    target.setScaleX((float) animation.getAnimatedValue("scaleX"));
                    target.setScaleY((float) animation.getAnimatedValue("scaleY"));
                }
                if ((animType & ANIM_TYPE_ALPHA) != 0) {
                    setTransitionAlphaSafe(target, (float) animation.getAnimatedValue("alpha"));
                }
            }
        });
        // Every property ends at 1, restoring full size and opacity from any starting point.
        upAnimator.setValues(PropertyValuesHolder.ofFloat(View.SCALE_X, defaultScale2, 1),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, defaultScaleY2, 1),
                PropertyValuesHolder.ofFloat(View.ALPHA, alpha2, 1));
        upAnimator.start();
    }

    public static void setMaxWidth(View view, int maxWidth) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        if (textView.getMaxWidth() == maxWidth) {
            return;
        }
        textView.setMaxWidth(maxWidth);
    }

    /**
     * Returns -1 for a null parent or child; otherwise the result of indexOfChild, which is also
     * -1 when the view is not a direct child.
     */
    public static int indexOfChildOrMinus(ViewGroup viewGroup, View child) {
        if (viewGroup == null) {
            return -1;
        }
        return child == null ? -1 : viewGroup.indexOfChild(child);
    }

    public static void setMinimumHeight(View view, int minimumHeight) {
        if (view == null) {
            return;
        }
        if (view.getMinimumHeight() == minimumHeight) {
            return;
        }
        view.setMinimumHeight(minimumHeight);
    }

    /**
     * Both ids must pass ResUtils.isValidResId, or null is returned without a lookup. The view
     * found under viewStubResId is cast to ViewStub, so that id must name a ViewStub; a lookup
     * that finds nothing passes null on and yields null. The result is an unchecked cast to T.
     */
    public static <T extends View> T inflateViewStub(View view, int viewStubResId, int layoutResId) {
        if (view != null && ResUtils.isValidResId(viewStubResId) && ResUtils.isValidResId(layoutResId))
            return (T) inflateStub(layoutResId, (ViewStub) findViewByIdSafe(view, viewStubResId));
        return null;
    }

    public static void setMinimumWidth(View view, int minimumWidth) {
        if (view == null) {
            return;
        }
        if (view.getMinimumWidth() == minimumWidth) {
            return;
        }
        view.setMinimumWidth(minimumWidth);
    }

    /**
     * True only for a non-null activity that is neither finishing nor destroyed.
     */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Each dimension is checked and written separately, so only the one that differs is set.
     */
    public static void setMinimumSize(View view, int minimumWidth, int minimumHeight) {
        if (view == null) {
            return;
        }
        if (view.getMinimumHeight() != minimumHeight) {
            view.setMinimumHeight(minimumHeight);
        }
        if (view.getMinimumWidth() != minimumWidth) {
            view.setMinimumWidth(minimumWidth);
        }
    }

    /**
     * With autoAnim, running means the loop from startAnimatedDrawable is registered, because its
     * tag is set, whatever the drawable is doing at this moment. Without autoAnim the drawable's
     * own isRunning answers. A null view or a drawable that is not an animated vector gives false.
     */
    public static boolean isAnimatedDrawableRunning(View view, Drawable drawable, boolean autoAnim) {
        boolean result = false;
        if (isAnimatedVectorDrawable(drawable) && view != null) {
            Animatable animatable = (Animatable) drawable;
            Object animationCallback = getViewTag(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
            if (autoAnim) {
                result = animationCallback != null;
            } else {
                result = animatable.isRunning();
            }
        }
        return result;
    }

    /**
     * setOnClickListener marks the view clickable even when given null, so a null listener is
     * followed by setClickable(false) to turn that off.
     */
    public static void setClickListenerOrUnclickable(View v, View.OnClickListener clickListener) {
        if (v == null) {
            return;
        }
        v.setOnClickListener(clickListener);
        if (clickListener == null) {
            v.setClickable(false);
        }
    }

    /**
     * The compat type is tested only after isAnimatedVectorCompatAvailable finds its class, so the
     * check is skipped when that class cannot be found at runtime.
     */
    public static boolean isAnimatedVectorDrawable(Drawable drawable) {
        if (drawable instanceof AnimatedVectorDrawable) {
            return true;
        } else if (!isAnimatedVectorCompatAvailable()) {
            return false;
        }
        if (drawable instanceof AnimatedVectorDrawableCompat) {
            return true;
        }
        return false;
    }

    /**
     * Compares each side with the current padding and calls setPadding only when at least one
     * differs.
     */
    public static void setPaddingIfChanged(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }
        if (left != view.getPaddingLeft() || top != view.getPaddingTop()
            || right != view.getPaddingRight() || bottom != view.getPaddingBottom()) {
            view.setPadding(left, top, right, bottom);
        }
    }

    /**
     * True whenever DisplayUtils.isPortrait reports false for the context.
     */
    public static boolean shouldSkipCheck(Context context) {
        return !DisplayUtils.isPortrait(context);
    }

    /**
     * Keeps left, top and right as they are; setPaddingTop and setPaddingVertical follow the same
     * pattern for their sides.
     */
    public static void setPaddingBottom(View view, int bottom) {
        if (view == null) {
            return;
        }
        setPaddingIfChanged(view, view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
    }

    /**
     * Uses the event's x and y as given, which are relative to the view that received the event,
     * and tests them against the view's own bounds.
     */
    public static boolean isTouchInside(View view, MotionEvent motionEvent) {
        return isTouchInsideView(view, motionEvent, false);
    }

    /**
     * Returns true only when a value changed and setPaddingRelative was called; start and end are
     * compared with getPaddingStart and getPaddingEnd, which already follow the layout direction.
     */
    public static boolean setPaddingRelative(View view, int start, int top, int end, int bottom) {
        if (view == null) {
            return false;
        }
        
        // 检查当前padding是否与要设置的值相同（考虑RTL/LTR模式）
        int currentStart = view.getPaddingStart();
        int currentTop = view.getPaddingTop();
        int currentEnd = view.getPaddingEnd();
        int currentBottom = view.getPaddingBottom();
        
        // 只有在padding值发生变化时才设置
        if (start != currentStart || top != currentTop || end != currentEnd || bottom != currentBottom) {
            view.setPaddingRelative(start, top, end, bottom);
            return true;
        }
        return false;
    }

    /**
     * Wraps the event position in a two-element array and passes it on to isPointInsideView.
     */
    public static boolean isTouchInsideView(View view, MotionEvent motionEvent, boolean ignoreParentOffset) {
        return isPointInsideView(view, new float[]{motionEvent.getX(), motionEvent.getY()}, ignoreParentOffset);
    }

    /**
     * Top and bottom are read from the view and passed back unchanged.
     */
    public static void setPaddingStartEnd(View view, int start, int end) {
        setPaddingRelative(view, start, view.getPaddingTop(), end, view.getPaddingBottom());
    }

    public static boolean isPointInside(View view, float[] point) {
        return isPointInsideView(view, point, false);
    }

    public static void setPaddingTop(View view, int top) {
        if (view == null) {
            return;
        }
        setPaddingIfChanged(view, view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Rejects a null view, a view with no parent and a point with fewer than two values. When
     * ignoreParentOffset is false, the point must be in the view's own coordinates, from 0 to
     * width and 0 to height. When it is true, the point is checked against getHitRect, which is in
     * the parent's coordinates and includes the view's position. Coordinates are rounded, and
     * Rect.contains excludes the right and bottom edges: for a 100 by 50 view, the point (99.6,
     * 10) rounds to x 100 and is outside.
     */
    public static boolean isPointInsideView(View view, float[] point, boolean ignoreParentOffset) {
        if (view == null) {
            return false;
        }
        if (view.getParent() == null) {
            return false;
        }
        if (point == null || point.length < 2) {
            return false;
        }
        if (ignoreParentOffset) {
            Rect rect = new Rect();
            view.getHitRect(rect);
            return rect.contains(Math.round(point[0]), Math.round(point[1]));
        }
        return new Rect(0, 0, view.getWidth(), view.getHeight()).contains(Math.round(point[0]), Math.round(point[1]));
    }

    public static void setPaddingVertical(View view, int top, int bottom) {
        if (view == null) {
            return;
        }
        setPaddingIfChanged(view, view.getPaddingLeft(), top, view.getPaddingRight(), bottom);
    }

    /**
     * Uses the same guard as isAnimatedVectorDrawable, with the same cached check for the compat
     * class, before the VectorDrawableCompat test.
     */
    public static boolean isVectorDrawable(Drawable drawable) {
        if (drawable instanceof VectorDrawable) {
            return true;
        } else if (!isAnimatedVectorCompatAvailable()) {
            return false;
        }
        if (drawable instanceof VectorDrawableCompat) {
            return true;
        }
        return false;
    }

    /**
     * Sets stroke and fill on the shape found by unwrapToShapeDrawable and returns that shape
     * rather than the drawable passed in; when none is found nothing changes and null comes back.
     */
    public static Drawable applyStrokeAndColor(Drawable drawable, int color, int strokeWidth, int strokeColor) {
        Drawable shapeDrawable = unwrapToShapeDrawable(drawable);
        if (shapeDrawable instanceof GradientDrawable) {
            ((GradientDrawable) shapeDrawable).setStroke(strokeWidth, strokeColor);
            ((GradientDrawable) shapeDrawable).setColor(color);
        } else if (shapeDrawable instanceof CompatGradientDrawable) {
            ((CompatGradientDrawable) shapeDrawable).setStroke(strokeWidth, strokeColor);
            ((CompatGradientDrawable) shapeDrawable).setColor(color);
        }
        return shapeDrawable;
    }

    /**
     * Appends at the end, with layout params resolved as in addViewAt.
     */
    public static void addView(ViewGroup parent, View view) {
        addViewAt(parent, view, -1, null);
    }

    public static boolean isViewEnabled(View view) {
        return view != null && view.isEnabled();
    }

    public static void setImageScaleType(View view, ImageView.ScaleType scaleType) {
        if (!(view instanceof ImageView)) {
            return;
        }
        ((ImageView) view).setScaleType(scaleType);
    }

    /**
     * Does nothing when the view already belongs to viewGroup, even if index names another slot. A
     * view in another parent is removed from it first, because a view can have only one parent.
     * Params fall back to the view's own and then to wrap_content on both sides. The index is
     * clamped: anything below -1 becomes -1, which appends, and anything above the child count
     * becomes the count; with three children, 7 becomes 3.
     */
    public static void addViewAt(ViewGroup viewGroup, View view, int index, ViewGroup.LayoutParams params) {
        if (viewGroup == null || view == null) {
            return;
        }
        if (view.getParent() == viewGroup) {
            return;
        }
        if (view.getParent() != null) {
            removeFromParent(view.getParent(), view);
        }
        if (params == null) {
            params = view.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        int childCount;
        if (index < -1) {
            index = -1;
        } else if (index > (childCount = viewGroup.getChildCount())) {
            index = childCount;
        }
        viewGroup.addView(view, index, params);
    }

    /**
     * True only for a non-null view that is enabled and clickable; both touch animations use this
     * to decide whether to play.
     */
    public static boolean isClickableEnabled(View view) {
        return isViewEnabled(view) && view.isClickable();
    }

    /**
     * isSingleLine exists only from Q, so on older versions the setter runs every time without a
     * comparison.
     */
    public static void setSingleLine(View view, boolean value) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && textView.isSingleLine() == value) {
            return;
        }
        textView.setSingleLine(value);
    }

    public static void addViewWithParams(ViewGroup viewGroup, View view, ViewGroup.LayoutParams params) {
        addViewAt(viewGroup, view, -1, params);
    }

    /**
     * Tests whether the view lies anywhere below viewGroup. A valid id is looked up with
     * findViewById, and the match must be the same instance, so a different view with that id
     * found first gives false. Without a valid id, the view's plain tag is used the same way, and
     * only when it has neither is the tree walked. A view with no parent never counts as a child.
     */
    public static boolean isChildOf(ViewGroup viewGroup, View view) {
        if (viewGroup == null || view == null) {
            return false;
        }
        if (view.getParent() == null) {
            return false;
        }
        int id = view.getId();
        if (ResUtils.isValidResId(id)) {
            return viewGroup.findViewById(id) == view;
        }
        Object tag = view.getTag();
        return tag != null ? viewGroup.findViewWithTag(tag) == view : containsChildRecursive(viewGroup, view);
    }

    /**
     * -1 means not checked yet, 1 that the compat class was found and 0 that it was not; the
     * answer is cached for the process.
     */
    private static int vectorCompatState = -1;
    private static boolean isAnimatedVectorCompatAvailable() {
        if (vectorCompatState == -1) {
            // A null result from ReflectUtils2.hasClass is taken as the class being absent.
            boolean mIsAvailable = ReflectUtils2.hasClass("androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat") == null ? false : true;
            vectorCompatState = mIsAvailable ? 1 : 0;
        }
        return vectorCompatState != 0;
    }

    // Replaces the color of the {state_enabled, colorsIndex} entry with the default color.
    public static void setEnabledStateColor(ColorStateList colorStateList, int colorsIndex) {
        // Takes the first state array whose first entry is state_enabled and whose second entry
        // equals colorsIndex, so colorsIndex is compared as a state attribute, not used as a
        // position. Arrays with fewer than two entries never match. For a list from
        // createColorStateList, passing android.R.attr.state_pressed selects the {enabled,
        // pressed} entry. When nothing matches the list is left alone. colorStateList must not be
        // null.
        int colorIndex = -1;
        int[][] stateSet = colorStateList.getStates();
        for (int i = 0; i < stateSet.length; i++) {
            int[] currentStates = stateSet[i];
            boolean isMatch = false;
            if (currentStates != null && currentStates.length > 1
                    && currentStates[0] == android.R.attr.state_enabled
                    && currentStates[1] == colorsIndex) {
                isMatch = true;
            }
            if (isMatch) {
                colorIndex = i;
                break;
            }
        }
        if (colorIndex == -1) {
            return;
        }
        colorStateList.getColors()[colorIndex] = colorStateList.getDefaultColor();
    }

    /**
     * Depth-first search through every descendant, returning as soon as the child is found
     * directly or inside a nested ViewGroup.
     */
    private static boolean containsChildRecursive(ViewGroup viewGroup, View child) {
        if (viewGroup == null || child == null) {
            return false;
        }
        if (child.getParent() == null) {
            return false;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View currentChild = viewGroup.getChildAt(i);
            if (currentChild == child) {
                return true;
            }
            if (currentChild instanceof ViewGroup && containsChildRecursive((ViewGroup) currentChild, child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores value under key; storing null removes the tag, which the animated drawable helpers
     * use to end their loop.
     */
    public static void setTagValue(View view, int key, Object value) {
        if (view == null) {
            return;
        }
        view.setTag(key, value);
    }

    /**
     * Multiplies only the alpha channel and truncates the result. Alpha 255 times 0.3 is 76.5,
     * stored as 76, while red, green and blue stay unchanged.
     */
    public static int scaleAlpha(int color, float alphaMultiplier) {
        int alpha = (int) ((float) Color.alpha(color) * alphaMultiplier);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static <T extends TextView> void setTextCharSequence(T view, CharSequence charSequence) {
        if (view == null) {
            return;
        }
        view.setText(charSequence);
    }

    /**
     * Scales red, green and blue by the factor and truncates, keeping alpha; with 0.3, a red of
     * 200 becomes 60.
     */
    public static int darkenColor(int color, float brightnessFactor) {
        int alpha = Color.alpha(color);
        int red = (int) ((float) Color.red(color) * brightnessFactor);
        int green = (int) ((float) Color.green(color) * brightnessFactor);
        return Color.argb(alpha, red, green, (int) ((float) Color.blue(color) * brightnessFactor));
    }

    /**
     * Needs VISIBLE on the view itself and attachment to a window; the parents' visibility is not
     * checked.
     */
    public static boolean isVisibleAndAttached(View view) {
        if (view == null) {
            return false;
        }
        return view.getVisibility() == View.VISIBLE && view.isAttachedToWindow();
    }

    public static <T extends TextView> void setTextValue(T view, String value) {
        if (view == null) {
            return;
        }
        view.setText(value);
    }

    /**
     * Mixes each color channel toward white by blendRatio and rounds the result, keeping alpha. As
     * a color int, -1 is 0xFFFFFFFF, so each channel read from it is 255. With ratio 0.3, red 100
     * becomes 100 × 0.7 + 255 × 0.3 = 146.5, rounded to 147.
     */
    public static int blendWithWhite(int color, float blendRatio) {
        float alpha = Color.alpha(color);
        float red = (float) Color.red(color) * (1.0f - blendRatio) + (float) Color.red(-1) * blendRatio;
        float green = (float) Color.green(color) * (1.0f - blendRatio) + (float) Color.green(-1) * blendRatio;
        float blue = (float) Color.blue(color) * (1.0f - blendRatio) + (float) Color.blue(-1) * blendRatio;
        return Color.argb((int) alpha, Math.round(red), Math.round(green), Math.round(blue));
    }

    public static void performClickIfNonNull(View view) {
        if (view == null) {
            return;
        }
        view.performClick();
    }

    public static <T extends TextView> void setTextColorInt(T view, int textColor) {
        if (view == null) {
            return;
        }
        view.setTextColor(textColor);
    }

    /**
     * Replaces alpha with alphaFraction of 255, truncated, ignoring the color's own alpha: 0.5
     * gives 127.
     */
    public static int withAlphaFraction(int color, float alphaFraction) {
        return Color.argb((int) (alphaFraction * 255.0f), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Compares the drawable's current state with the state the view would apply and calls
     * refreshDrawableState only when they differ.
     */
    public static void refreshStateIfChanged(View view, Drawable drawable) {
        if (drawable == null || view == null) {
            return;
        }
        int[] drawableState = drawable.getState();
        int[] drawableState2 = view.getDrawableState();
        if (Arrays.equals(drawableState, drawableState2)) {
            return;
        }
        view.refreshDrawableState();
    }

    /**
     * A null list is ignored rather than passed on; the comparison with the current colors is by
     * reference.
     */
    public static <T extends TextView> void setTextColorStateList(T textView, ColorStateList textColorStateList) {
        if (textView == null || textColorStateList == null) {
            return;
        }
        if (textView.getTextColors() == textColorStateList) {
            return;
        }
        textView.setTextColor(textColorStateList);
    }

    /**
     * Ids that fail ResUtils.isValidResId return null without a search; otherwise findViewById
     * searches the view and its descendants. The cast to T is unchecked.
     */
    public static <T extends View> T findViewByIdSafe(View view, int id) {
        if (view == null) {
            return null;
        }
        if (!ResUtils.isValidResId(id)) {
            return null;
        }
        return view.findViewById(id);
    }

    /**
     * Removes the child only when parent is its actual current parent and is a ViewGroup; any
     * mismatch does nothing.
     */
    public static void removeFromParent(ViewParent parent, View child) {
        if (parent == null || child == null) {
            return;
        }
        if (child.getParent() != parent) {
            return;
        }
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) parent).removeView(child);
    }

    /**
     * An invalid resource id leaves the text color as it is; a valid one is resolved against the
     * text view's own context.
     */
    public static <T extends TextView> void setTextColorRes(T textView, int textColorResId) {
        if (textView == null) {
            return;
        }
        if (ResUtils.isValidResId(textColorResId)) {
            setTextColorInt(textView, ResUtils.getColorRes(textView.getContext(), textColorResId));
        }
    }

    /**
     * The argument order differs from createColorStateList. The pressed color is used for both the
     * pressed and the selected states, and normal doubles as the focused color, so focus looks the
     * same as rest.
     */
    public static ColorStateList createColorStateList3(int pressed, int disabled, int normal) {
        return createColorStateList(normal, disabled, pressed, pressed, normal);
    }

    /**
     * The target needs a valid id, because traversal order is set by id. Both views are marked
     * important for accessibility before the order is set.
     */
    public static void setTraversalBefore(View view, View traversalView) {
        if (view == null || traversalView == null) {
            return;
        }
        if (!ResUtils.isValidResId(traversalView.getId())) {
            return;
        }
        setImportantForAccessibility(view, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        setImportantForAccessibility(traversalView, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        view.setAccessibilityTraversalBefore(traversalView.getId());
    }

    /**
     * Unit and size both come from the TypedValue that ResUtils returns for the resource and are
     * passed together to setTextSize; an invalid id changes nothing.
     */
    public static <T extends TextView> void setTextSizeRes(T view, int textSizeResId) {
        if (view == null) {
            return;
        }
        if (ResUtils.isValidResId(textSizeResId)) {
            TypedValue typedValue = ResUtils.getTypedValueDeprecated(view.getContext(), textSizeResId);
            view.setTextSize(ResUtils.getComplexUnit(typedValue), ResUtils.typedValueToFloat(typedValue));
        }
    }

    /**
     * Builds the entries in a fixed order because ColorStateList uses the first entry that
     * matches. The order is focused, disabled, pressed, then selected and activated sharing one
     * color. The empty state set comes last: it matches any state, so it holds the normal color as
     * the fallback. A color of 0 drops its entry, so transparent black cannot be given to those
     * states, but normal is always added. Only disabled and pressed set gives three entries:
     * disabled, pressed, default.
     */
    public static ColorStateList createColorStateList(int focused, int disabled, int pressed,
                                                      int selected, int normal) {
        List<int[]> states = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        if (focused != 0) {
            states.add(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused});
            colors.add(focused);
        }
        if (disabled != 0) {
            // A negative attribute means the state must be absent, so this entry matches disabled
            // views.
            states.add(new int[]{-android.R.attr.state_enabled});
            colors.add(disabled);
        }
        if (pressed != 0) {
            states.add(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed});
            colors.add(pressed);
        }
        if (selected != 0) {
            states.add(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected});
            states.add(new int[]{android.R.attr.state_enabled, android.R.attr.state_activated});
            colors.add(selected);
            colors.add(selected);
        }
        states.add(new int[0]);
        colors.add(normal);
        // Copies the boxed colors into an int array index by index, so colors[i] stays paired with
        // stateSet[i].
        int[][] stateSet = states.toArray(new int[states.size()][]);
        int[] colorInts = new int[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            colorInts[i] = colors.get(i);
        }
        return new ColorStateList(stateSet, colorInts);
    }

    /**
     * Presets are rounded to whole numbers because both setters take int sizes: 12.4 becomes 12
     * and 12.5 becomes 13. An array that CollectionUtils.sizeOfFloats reports as empty is ignored.
     * AutoSizeableTextView is tried before the plain TextView setter; views of neither type are
     * left alone.
     */
    @SuppressLint("RestrictedApi")
    public static void setAutoSizePresets(View view, float[] presets, int unit) {
        if (CollectionUtils.sizeOfFloats(presets) <= 0) {
            return;
        }
        int[] intPresets = new int[presets.length];
        for (int i = 0; i < presets.length; i++) {
            intPresets[i] = Math.round(presets[i]);
        }
        if (view instanceof AutoSizeableTextView) {
            ((AutoSizeableTextView) view).setAutoSizeTextTypeUniformWithPresetSizes(intPresets, unit);
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setAutoSizeTextTypeUniformWithPresetSizes(intPresets, unit);
        }
    }

    public static <T extends TextView> void setTextSizeDp(T view, int unit, float size) {
        setTextSizeIfChanged(view, unit, size);
    }

    /**
     * Same as createColorStateListMode with mode 0: pressed, selected and disabled use the base
     * color at 30% of its alpha.
     */
    public static ColorStateList createDefaultColorStateList(int defaultColor) {
        return createColorStateListMode(defaultColor, 0);
    }

    public static <T extends View> void setBackgroundDrawable(T view, Drawable drawable) {
        if (view == null) {
            return;
        }
        view.setBackground(drawable);
    }

    /**
     * getTextSize reports pixels, so the requested size is converted with applyDimension before
     * the comparison. For example, 14 sp at a scaled density of 2 is 28 px, and a text view
     * already at 28 px is left alone and false is returned. Sizes below -1 are rejected. Returns
     * true only when setTextSize was called.
     */
    public static <T extends TextView> boolean setTextSizeIfChanged(T view, int unit, float textSize) {
        if (view == null) {
            return false;
        }
        if (textSize < -1.0f) {
            return false;
        }
        float targetPixels = TypedValue.applyDimension(unit, textSize,
                view.getResources().getDisplayMetrics());
        if (view.getTextSize() == targetPixels) {
            return false;
        }
        view.setTextSize(unit, textSize);
        return true;
    }

    /**
     * mode chooses how the pressed and disabled color comes from baseColor. 0 scales its alpha to
     * 30%, 1 mixes it 30% toward white and -1 scales its color channels to 30%. Any other value
     * uses baseColor unchanged. The list comes from createColorStateList3, so pressed, selected
     * and disabled share that color, while the focused and default states keep baseColor.
     */
    public static ColorStateList createColorStateListMode(int baseColor, int mode) {
        int pressedColor = baseColor;
        if (mode == 0) {
            pressedColor = scaleAlpha(baseColor, 0.3f);
        } else if (mode == 1) {
            pressedColor = blendWithWhite(baseColor, 0.3f);
        } else if (mode == -1) {
            pressedColor = darkenColor(baseColor, 0.3f);
        }
        return createColorStateList3(pressedColor, pressedColor, baseColor);
    }

    /**
     * The tint mode is set to SRC_IN only when a different list is applied; an identical reference
     * returns before the mode is touched.
     */
    public static <T extends View> void setBackgroundTint(T view, ColorStateList tintList) {
        if (view == null) {
            return;
        }
        if (view.getBackgroundTintList() == tintList) {
            return;
        }
        view.setBackgroundTintList(tintList);
        view.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
    }

    /**
     * Sets transition alpha where the platform has it and plain alpha otherwise.
     */
    @SuppressLint("NewApi")
    public static void setTransitionAlphaSafe(View view, float alpha) {
        if (view == null) {
            return;
        }
        // Clamps to 0..1 before use, so 1.4 becomes 1 and -0.2 becomes 0. The try runs on any API
        // level. Where the method is missing, NoSuchMethodError turns the shared flag off, and
        // this call and all later ones set plain alpha instead.
        alpha = Math.max(0, Math.min(1, alpha));
        if (transitionAlphaSupported) {
            try {
                if (view.getTransitionAlpha() == alpha) {
                    return;
                }
                view.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError e) {
                transitionAlphaSupported = false;
            }
        }
        setAlphaClamped(view, alpha);
    }

    /**
     * Returns null for an invalid id; otherwise resolves the color and builds the same list as
     * createDefaultColorStateList.
     */
    public static ColorStateList createColorStateListFromRes(Context context, int colorResId) {
        if (!ResUtils.isValidResId(colorResId)) {
            return null;
        }
        int baseColor = ResUtils.getColorRes(context, colorResId);
        return createColorStateListMode(baseColor, 0);
    }

    /**
     * Installs the alpha-only press animation, using the touch listener that performs a click on
     * release.
     */
    public static void enableTouchAnimation(View view) {
        enableTouchAnimationType(view, ANIM_TYPE_ALPHA, true);
    }

    public static void setTranslationX(View view, float translationX) {
        if (view == null) {
            return;
        }
        if (view.getTranslationX() != translationX) {
            view.setTranslationX(translationX);
        }
    }

    /**
     * Follows getBaseContext through nested ContextWrappers until one is an Activity; a context
     * that is not a wrapper, or a chain that ends without an Activity, yields null.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Passing null as the listener makes setTouchAnimationListener look up and keep the view's
     * current touch listener.
     */
    public static void enableTouchAnimationType(View view, int type, boolean activateAnimation) {
        setTouchAnimationListener(view, type, activateAnimation, null);
    }

    /**
     * The comparison uses the unclamped value, so 1.5 against a current alpha of 1 counts as a
     * change and sets the clamped 1 again.
     */
    public static void setAlphaClamped(View view, float value) {
        if (view == null) {
            return;
        }
        if (view.getAlpha() != value) {
            value = Math.max(0, Math.min(1, value));
            view.setAlpha(value);
        }
    }

    public static float getAlphaOrZero(View view) {
        if (view == null) {
            return 0;
        }
        return view.getAlpha();
    }

    /**
     * Bit flags stored in the animation type tag: 0x1 scales, 0x2 fades, and 0x3 does both.
     */
    private static final int ANIM_TYPE_SCALE = 0x1, ANIM_TYPE_ALPHA = 0x2;
    /**
     * Press and release easing curves, created once and shared by every animator that
     * animateViewDown and animateViewUp create.
     */
    private static final Interpolator pressInterpolator = InterpolatorFactory.createCubicBezier(0.25f, 0.45f, 0.3f, 1f);
    private static final Interpolator releaseInterpolator = InterpolatorFactory.createCubicBezier(0.33f, 0.10f, 0.67f, 1f);
    /**
     * Stores the animation type, then replaces the view's touch listener with one of the two
     * shared TouchListener instances. The previous listener goes into a tag, so each event still
     * reaches it. With no listener given, the one currently installed is read by reflection. The
     * check against the two shared listeners keeps either of them from being stored as the custom
     * listener, or onTouch would pass events to itself and recurse without end. When the view
     * already has one of them installed and it is passed or found, only the type tag changes and
     * activateAnimation has no effect.
     */
    public static void setTouchAnimationListener(View view, final int type, boolean activateAnimation,
                                                 View.OnTouchListener newOnTouchListener) {
        if (newOnTouchListener == null) {
            newOnTouchListener = getTouchListener(view);
        }
        setTagValue(view, R.id.torviria_vcore_viewtouchlistener_animType_rom14, type);
        if (view != null && newOnTouchListener != enabledTouchListener && newOnTouchListener != disabledTouchListener) {
            setTagValue(view, R.id.torviria_vcore_viewtouchlistener_customtouchlistener_rom14, newOnTouchListener);
            view.setOnTouchListener(activateAnimation ? enabledTouchListener : disabledTouchListener);
        }
    }
    /**
     * The only state is the flag, so one instance of each serves every view.
     */
    private static final TouchListener enabledTouchListener = new TouchListener(true),
            disabledTouchListener = new TouchListener(false);
    /**
     * Both instances run the press and release animations; only the one made with true performs a
     * click on release. Its flag is also the return value when no custom listener is stored, so
     * that instance consumes the gesture and the other does not.
     */
    private static final class TouchListener implements View.OnTouchListener {
        private boolean performClickOnUp;
        private TouchListener(boolean performClickOnUp) {
            this.performClickOnUp = performClickOnUp;
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // getAction is compared without masking, so the cases match single-pointer down, up
            // and cancel events.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    animateViewDown(v);
                    break;
                case MotionEvent.ACTION_UP:
                    // A click fires only when the finger lifts inside the view's bounds; dragging
                    // off first skips the click but still plays the release.
                    if (isTouchInside(v, event) && performClickOnUp) {
                        v.performClick();
                    }
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    // Through the fall-through, every up, inside or not, plays the release exactly
                    // as a cancel does.
                    animateViewUp(v);
                    break;
            }
            // Every event, including moves the switch ignores, is passed to the stored listener,
            // and that listener's result is returned.
            Object otherListener = getViewTag(v, R.id.torviria_vcore_viewtouchlistener_customtouchlistener_rom14);
            return otherListener instanceof View.OnTouchListener ? ((View.OnTouchListener) otherListener).onTouch(v, event) : performClickOnUp;
        }
    }

    /**
     * Negative radii are clamped to 0 in place, so an array the caller passed is changed too. The
     * same radii go to the background shape and to an outline provider, and clipping to the
     * outline is on only when some radius is above 0. One value rounds all corners. Four values
     * (top-left, top-right, bottom-right, bottom-left) or eight (x and y per corner) use a path,
     * but only on R and later. Any other count, or four or eight before R, gives a plain
     * rectangle.
     */
    public static void setRoundedCorners(View view, float... radii) {
        if (view == null || radii == null) {
            return;
        }
        boolean hasWidgetEffect = false;
        for (int i = 0; i < radii.length; i++) {
            radii[i] = Math.max(radii[i], 0);
            if (!hasWidgetEffect) {
                hasWidgetEffect = radii[i] > 0;
            }
        }
        setCornerRadii2(view.getBackground(), radii);
        final float[] cornerRadius = radii;
        view.setOutlineProvider(new ViewOutlineProvider() {
            private Path path = new Path();
            @Override
            public void getOutline(View view, Outline outline) {
                if (cornerRadius.length == 1) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius[0]);
                } else if ((cornerRadius.length == 4 || cornerRadius.length == 8) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    float[] cornerRadii = cornerRadius;
                    if (cornerRadius.length == 4) {
                        float topLeft = cornerRadius[0], topRight = cornerRadius[1], bottomRight = cornerRadius[2], bottomLeft = cornerRadius[3];
                        cornerRadii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
                    }
                    // One Path is reused and reset on every outline request, so earlier shapes do
                    // not pile up in it.
                    this.path.reset();
                    this.path.addRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadii, Path.Direction.CW);
                    outline.setPath(this.path);
                } else {
                    // The plain-rectangle case returns here and skips the outline alpha set below.
                    outline.setRect(0, 0, view.getWidth(), view.getHeight());
                    return;
                }
                outline.setAlpha(0.99f);
            }
        });
        view.setClipToOutline(hasWidgetEffect);
    }

    /**
     * The index must lie in 0 to childCount - 1; anything else, or a null parent, gives null. The
     * cast to T is unchecked.
     */
    public static <T extends View> T getChildAtSafe(ViewGroup parent, int index) {
        if (parent == null) {
            return null;
        }
        if (index >= parent.getChildCount() || index < 0) {
            return null;
        }
        return (T) parent.getChildAt(index);
    }

    /**
     * Applies one flag to both clipChildren and clipToPadding, writing each only when it differs;
     * targets that are not ViewGroups are ignored.
     */
    public static void setClipChildrenAndPadding(Object target, boolean clip) {
        if (!(target instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) target;
        if (viewGroup.getClipChildren() != clip) {
            viewGroup.setClipChildren(clip);
        }
        if (viewGroup.getClipToPadding() != clip) {
            viewGroup.setClipToPadding(clip);
        }
    }

    public static void setRoundedCornerRadius(View view, float cornerRadius) {
        if (view == null) {
            return;
        }
        setRoundedCorners(view, cornerRadius);
    }

    /**
     * Null for views that are not TextViews, and also for a text view with no ellipsize set.
     */
    public static TextUtils.TruncateAt getEllipsize2(View view) {
        if (!(view instanceof TextView)) {
            return null;
        }
        return ((TextView) view).getEllipsize();
    }

    public static <T extends View> void setContentDescriptionSafe(T view, CharSequence charSequence) {
        if (view == null) {
            return;
        }
        view.setContentDescription(charSequence);
    }

    public static void setVisibilityIfChanged(View view, int visibility) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Returns the attached child whose adapter position equals position. It returns null when the
     * list has no layout manager or adapter, when position is outside 0 to itemCount - 1, or when
     * the layout manager has no view there.
     */
    public static View findViewByPosition(RecyclerView rv, int position) {
        if (rv == null) {
            return null;
        }
        RecyclerView.LayoutManager layoutManger = rv.getLayoutManager();
        if (layoutManger == null) {
            return null;
        }
        boolean isRtl = layoutManger instanceof LinearLayoutManager ? ((LinearLayoutManager) layoutManger).getReverseLayout() : false;
        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter == null) {
            return null;
        }
        int max = adapter.getItemCount() ;
        if (position < 0 || position >= max) {
            return null;
        }
        if (isRtl) {
            position = ((LinearLayoutManager) layoutManger).findFirstVisibleItemPosition();
        }
        if (layoutManger.findViewByPosition(position) == null) {
            return null;
        }
        // Scans the attached children and matches on getChildAdapterPosition, skipping -1, which
        // marks a child with no adapter position.
        int childCount = rv.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = rv.getChildAt(i);
            int childPosition = rv.getChildAdapterPosition(childView);
            if (childPosition != -1 && childPosition == position) {
                return childView;
            }
        }
        return null;
    }

    /**
     * For a GradientDrawable, the count of radii decides the call. None resets the radius to 0,
     * one sets a uniform radius, four are expanded to x and y per corner, and eight are passed as
     * they are. Any other count leaves the corners unchanged. A CompatGradientDrawable receives
     * the array as given. Returns the unwrapped shape, or null when there is none.
     */
    public static Drawable setCornerRadii2(Drawable drawable, float... cornerRadii) {
        Drawable shapeDrawable = unwrapToShapeDrawable(drawable);
        if (shapeDrawable instanceof GradientDrawable) {
            if (cornerRadii.length == 0) {
                ((GradientDrawable) shapeDrawable).setCornerRadius(0);
            } else if (cornerRadii.length == 1) {
                ((GradientDrawable) shapeDrawable).setCornerRadius(cornerRadii[0]);
            } else if (cornerRadii.length == 4) {
                float cornerRadius = cornerRadii[0], topRightRadius = cornerRadii[1], bottomRightRadius = cornerRadii[2], bottomLeftRadius = cornerRadii[3];
                ((GradientDrawable) shapeDrawable).setCornerRadii(new float[]{cornerRadius, cornerRadius, topRightRadius, topRightRadius,
                        bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
            } else if (cornerRadii.length == 8) {
                ((GradientDrawable) shapeDrawable).setCornerRadii(
                        new float[]{cornerRadii[0], cornerRadii[1], cornerRadii[2], cornerRadii[3],
                        cornerRadii[4], cornerRadii[5], cornerRadii[6], cornerRadii[7]});
            }
        } else if (shapeDrawable instanceof CompatGradientDrawable) {
            ((CompatGradientDrawable) shapeDrawable).setCornerRadii(cornerRadii);
        }
        return shapeDrawable;
    }

    /**
     * setLayoutParams is called with the same object so the view takes up the new width and lays
     * out again; views without params are skipped.
     */
    public static void setLayoutWidth(View view, int width) {
        if (view == null) {
            return;
        }
        if (view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp.width == width) {
            return;
        }
        lp.width = width;
        view.setLayoutParams(lp);
    }

    /**
     * Returns the relative end margin, or 0 when there are no MarginLayoutParams.
     */
    public static int getMarginEndOrZero(View view) {
        if (view == null) {
            return 0;
        }
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).getMarginEnd();
        }
        return 0;
    }

    /**
     * alphaFraction is scaled to 0..255 with truncation, so 0.5 gives 127. When the alpha already
     * matches, the drawable comes back untouched. Otherwise mutate gives it its own state first,
     * so other drawables from the same resource keep their alpha.
     */
    public static Drawable withAlpha(Drawable drawable, float alphaFraction) {
        if (drawable == null) {
            return null;
        }
        if (drawable.getAlpha() == (int) (alphaFraction * 255) ) {
            return drawable;
        }
        Drawable mutatedDrawable = drawable.mutate();
        mutatedDrawable.setAlpha((int) (alphaFraction * 255));
        return mutatedDrawable;
    }

    /**
     * Writes both dimensions, and calls setLayoutParams, only when at least one differs.
     */
    public static void setLayoutSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        if (view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp.width == width && lp.height == height) {
            return;
        }
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /**
     * Returns {start, end}, read through getMarginRect, whose left and right hold the relative
     * margins.
     */
    public static int[] getHorizontalMargins(View view) {
        int[] margins = new int[2];
        Rect marginRect = getMarginRect(view);
        margins[0] = marginRect.left;
        margins[1] = marginRect.right;
        return margins;
    }

    /**
     * Views that are not TextViews are ignored; the mode is written only when it differs.
     */
    public static void setEllipsizeIfChanged(View view, TextUtils.TruncateAt ellipsize) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        if (textView.getEllipsize() == ellipsize) {
            return;
        }
        textView.setEllipsize(ellipsize);
    }

    /**
     * With autoAnim the drawable restarts itself whenever it ends, until stopAnimatedDrawable
     * clears the listener tag on the view.
     */
    public static void startAnimatedDrawable(final View view, Drawable drawable, final boolean autoAnim) {
        // Three paths follow. Without autoAnim, the drawable runs once and the loop tag is
        // cleared, so a loop set up earlier stops at its next end.
        if (!isAnimatedVectorDrawable(drawable) || view == null) {
            return;
        }
        final Animatable animatable = (Animatable) drawable;
        if (!autoAnim) {
            animatable.start();
            setTagValue(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14, null);
        } else if (animatable instanceof AnimatedVectorDrawable) {
            Object animationCallback = getViewTag(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
            if (animationCallback instanceof Animatable2.AnimationCallback) {
                animatable.start();
                return;
            }
            animationCallback = new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    // Reading the tag at every end lets stopAnimatedDrawable, or a later
                    // non-looping start, break the loop just by clearing it.
                    if (getViewTag(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14) == null) {
                        return;
                    }
                    animatable.start();
                }
            };
            ((AnimatedVectorDrawable)animatable).registerAnimationCallback((Animatable2.AnimationCallback)animationCallback);
            setTagValue(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14, animationCallback);
            animatable.start();
        } else {
            // Any other animated vector, here the compat class, is looped through its private
            // mAnimatedVectorState.mAnimators list, read by reflection and played in an
            // AnimatorSet. If either field is missing, or the list has another type, the drawable
            // is just started once with no loop.
            Object animationCallback = getViewTag(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
            // A set stored by an earlier call is restarted instead of building a new one.
            if (animationCallback instanceof AnimatorSet) {
                ((AnimatorSet)animationCallback).start();
                return;
            }
            Object mAnimatedVectorState = ReflectUtils2.getFieldValue(animatable, "mAnimatedVectorState");
            if (mAnimatedVectorState == null) {
                animatable.start();
                return;
            }
            Object mAnimators = ReflectUtils2.getFieldValue(mAnimatedVectorState, "mAnimators");
            if (!(mAnimators instanceof List)) {
                animatable.start();
                return;
            }
            // mAnimators监听兼容
            final AnimatorSet set = new AnimatorSet();
            // The set plays the drawable's own animators together. Its start callback also starts
            // the drawable, and its end callback restarts the set while the tag is still present.
            set.playTogether((ArrayList) mAnimators);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animatable.start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (getViewTag(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14) == null) {
                        return;
                    }
                    set.start();
                }
            });
            // The tag holds the set itself, which stopAnimatedDrawable later pauses.
            setTagValue(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14, set);
            set.start();
        }
    }

    /**
     * Returns {top, bottom}, or {0, 0} without MarginLayoutParams.
     */
    public static int[] getVerticalMargins(View view) {
        int[] margins = new int[2];
        Rect marginRect = getMarginRect(view);
        margins[0] = marginRect.top;
        margins[1] = marginRect.bottom;
        return margins;
    }

    public static void setEnabledSafe(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
    }

    /**
     * The tag is cleared before anything stops, so end callbacks fired by the stop find no tag and
     * do not restart. With no tag, only stop is called. For a platform drawable, the loop callback
     * is unregistered and the drawable stopped. On the compat path, the stored AnimatorSet is
     * paused and the drawable itself is not stopped.
     */
    public static void stopAnimatedDrawable(View view, Drawable drawable) {
        if (!isAnimatedVectorDrawable(drawable) || view == null) {
            return;
        }
        final Animatable animatable = (Animatable) drawable;
        Object animationCallback = getViewTag(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
        if (animationCallback == null) {
            animatable.stop();
            return;
        }
        setTagValue(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14, null);
        if (animatable instanceof AnimatedVectorDrawable) {
            if (!(animationCallback instanceof Animatable2.AnimationCallback)) {
                animatable.stop();
                return;
            }
            ((AnimatedVectorDrawable) animatable).unregisterAnimationCallback((Animatable2.AnimationCallback) animationCallback);
            animatable.stop();
        } else {
            if (!(animationCallback instanceof AnimatorSet)) {
                animatable.stop();
                return;
            }
            ((AnimatorSet) animationCallback).pause();
        }
    }

    /**
     * left and right hold the start and end margins, not the absolute sides, so they are mirrored
     * in right-to-left layouts; all four are 0 without MarginLayoutParams.
     */
    public static Rect getMarginRect(View view) {
        Rect margins = new Rect();
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return margins;
        }
        margins.left = ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).getMarginStart();
        margins.top = ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).topMargin;
        margins.right = ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).getMarginEnd();
        margins.bottom = ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).bottomMargin;
        return margins;
    }

    public static void setFocusableIfChanged(View view, boolean focusable) {
        if (view == null) {
            return;
        }
        if (view.isFocusable() != focusable) {
            view.setFocusable(focusable);
        }
    }

    /**
     * mutate comes first so the tint applies to this drawable's own state rather than to every
     * drawable from the same resource; the mutated drawable is returned and is the one to use.
     */
    public static Drawable applyTint(Drawable drawable, ColorStateList colorStateList, PorterDuff.Mode mode) {
        if (drawable == null) {
            return null;
        }
        Drawable tintDrawable = drawable.mutate();
        tintDrawable.setTintList(colorStateList);
        tintDrawable.setTintMode(mode);
        return tintDrawable;
    }

    /**
     * Views that are not TextViews report Integer.MAX_VALUE.
     */
    public static int getMaxWidthOrMax(View view) {
        if (!(view instanceof TextView)) {
            return Integer.MAX_VALUE;
        }
        return ((TextView) view).getMaxWidth();
    }

    /**
     * A TextView is compared before the setter runs. LinearLayout and RelativeLayout are set
     * without a check, and any other view type is ignored.
     */
    public static void setGravity2(View view, int gravity) {
        if (view == null) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getGravity() == gravity) {
                return;
            }
            textView.setGravity(gravity);
        } else if (view instanceof ViewGroup) {
            if (view instanceof LinearLayout) {
                ((LinearLayout) view).setGravity(gravity);
            }
            if (view instanceof RelativeLayout) {
                ((RelativeLayout) view).setGravity(gravity);
            }
        }
    }

    /**
     * Does nothing for a null view, when RomVersionUtils.isRomAtLeast16 is false, or when
     * getFontVersion is 1 or lower, which includes a failed lookup. Each dimension comes from
     * FontSizeLimitUtils2.getLimitedTextSize with the given type and is truncated to int. A view
     * with no params gets new plain ViewGroup.LayoutParams, which carry no margins.
     */
    public static void setLayoutSizeDp(View view, int widthDp, int heightDp, int maxFontViewType) {
        if (view == null || !RomVersionUtils.isRomAtLeast16(view.getContext()) || getFontVersion() <= 1) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams((int) FontSizeLimitUtils2.getLimitedTextSize(view.getContext(), widthDp, maxFontViewType),
                    (int) FontSizeLimitUtils2.getLimitedTextSize(view.getContext(), heightDp, maxFontViewType));
        } else {
            lp.width = (int) FontSizeLimitUtils2.getLimitedTextSize(view.getContext(), widthDp, maxFontViewType);
            lp.height = (int) FontSizeLimitUtils2.getLimitedTextSize(view.getContext(), heightDp, maxFontViewType);
        }
        view.setLayoutParams(lp);
    }

    /**
     * Returns {paddingStart, paddingEnd}, or {0, 0} for a null view.
     */
    public static int[] getPaddingHorizontal(View view) {
        int[] paddings = new int[2];
        if (view == null) {
            return paddings;
        }
        paddings[0] = view.getPaddingStart();
        paddings[1] = view.getPaddingEnd();
        return paddings;
    }

    /**
     * Writes the height, and calls setLayoutParams, only when it differs; views without params are
     * skipped.
     */
    public static void setLayoutHeight(View view, int height) {
        if (view == null) {
            return;
        }
        if (view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp.height == height) {
            return;
        }
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /**
     * Returns {paddingTop, paddingBottom}, or {0, 0} for a null view.
     */
    public static int[] getPaddingVertical(View view) {
        int[] paddings = new int[2];
        if (view == null) {
            return paddings;
        }
        paddings[0] = view.getPaddingTop();
        paddings[1] = view.getPaddingBottom();
        return paddings;
    }

    public static void setImageDrawableSafe(ImageView imageView, Drawable drawable) {
        if (imageView == null) {
            return;
        }
        imageView.setImageDrawable(drawable);
    }

}
