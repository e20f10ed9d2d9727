/*
 * Helpers for kit views, colours and drawables, most of which return 0 or null, or do nothing,
 * when given a null view or drawable, and otherwise forward to the Android call. Alpha setters
 * clamp fractions to 0..1, the colour helpers build or derive ColorStateLists, and the compat
 * animation methods are renamed pass-throughs to inherited ViewCompat helpers. Nothing is kept
 * between calls except the touch listener put on an icon.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The kit's view helpers: those of ViewCompat (inherited, so callers reach them through either
 * name) and the few the callers name only here.
 */
public class ViewUtils extends ViewCompat {

    /** A view that is there and not GONE. */
    public static boolean isNotEmpty(View view) {
        return view != null && view.getVisibility() != View.GONE;
    }

    public static float getAlpha(View view) {
        return view == null ? 0f : view.getAlpha();
    }

    public static void setViewAlpha(View view, float alpha) {
        if (view != null) {
            // Out-of-range fractions are clamped before they reach the view, so 1.4 becomes 1 and
            // -0.2 becomes 0.
            view.setAlpha(Math.max(0f, Math.min(1f, alpha)));
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    /**
     * The kit's press look for an icon button: the icon dims to 30 % while a finger is down on it
     * and comes back on release or cancel. The touch is not consumed, so clicks still arrive.
     */
    public static void setIconPressEffect(ImageView icon) {
        if (icon == null) {
            return;
        }
        // A view holds one touch listener, so this replaces any the icon already had, and calling
        // it again just installs a fresh one.
        icon.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            // Masked actions are compared so that secondary-pointer downs and ups match neither
            // branch and leave the alpha alone; 77 of 255 is the 30 % dim.
            if (action == MotionEvent.ACTION_DOWN) {
                ((ImageView) v).setImageAlpha(77);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                ((ImageView) v).setImageAlpha(255);
            }
            return false;
        });
    }

    public static void setNightMode(View view, int mode) {
        ReflectUtils2.setNightMode(view, mode);
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            view.setPadding(left, top, right, bottom);
        }
    }

    public static void setMinWidth(TextView view, int minWidth) {
        if (view != null) {
            view.setMinWidth(minWidth);
        }
    }

    public static void setPaddingHorizontal(View view, int left, int right) {
        if (view != null) {
            // Only left and right change; the current top and bottom are read back so they
            // survive.
            view.setPadding(left, view.getPaddingTop(), right, view.getPaddingBottom());
        }
    }

    public static int getHorizontalPadding(View view) {
        return view == null ? 0 : view.getPaddingLeft() + view.getPaddingRight();
    }

    public static int getHorizontalMargin(View view) {
        // Plain LayoutParams carry no margins, so such a view, or one with no params yet, counts 0
        // instead of failing the cast below.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return 0;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return lp.leftMargin + lp.rightMargin;
    }

    public static int getMeasuredWidthWithMargins(View view) {
        // Only GONE takes no room; an INVISIBLE view still adds its measured width, e.g. 200 px
        // plus margins 16 and 16 gives 232.
        if (view == null || view.getVisibility() == View.GONE) {
            return 0;
        }
        return view.getMeasuredWidth() + getHorizontalMargin(view);
    }

    public static void setTextColor(TextView view, ColorStateList colors) {
        if (view != null && colors != null) {
            view.setTextColor(colors);
        }
    }

    public static void setTextColor(TextView view, int color) {
        if (view != null) {
            view.setTextColor(color);
        }
    }

    public static ColorStateList colorStateListOf(int color) {
        return ColorStateList.valueOf(color);
    }

    public static ColorStateList toColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return context == null || resId == 0 ? null : context.getColorStateList(resId);
    }

    /** The colour with its alpha multiplied by the fraction. */
    public static int getColorWithAlpha(int color, float fraction) {
        return scaleAlpha(color, fraction);
    }

    public static int applyAlpha(int color, float fraction) {
        return scaleAlpha(color, fraction);
    }

    /** The list with the colour of the given state dimmed to 30 %, the kit's pressed look. */
    public static ColorStateList adjustStateColor(ColorStateList list, int state) {
        if (list == null) {
            return null;
        }
        int normal = list.getDefaultColor();
        // Asking with a one-state set gives the list's own colour for that state, or normal when
        // the list has nothing particular for it.
        int stateColor = list.getColorForState(new int[]{state}, normal);
        // The first matching spec wins and the empty spec matches every state, so it must come
        // last. Only these two entries exist, so any other states the input list styled fall back
        // to normal. A list that already had its own colour for the state keeps it; otherwise the
        // state gets a dimmed copy of the default.
        return new ColorStateList(new int[][]{{state}, {}},
                new int[]{stateColor == normal ? scaleAlpha(normal, 0.3f) : stateColor, normal});
    }

    public static void setDrawableTint(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        if (drawable != null) {
            // A null list clears the tint; the mode changes only when one is given, so otherwise
            // the drawable's current mode stays.
            drawable.setTintList(tint);
            if (mode != null) {
                drawable.setTintMode(mode);
            }
        }
    }

    public static void setDrawableAlpha(Drawable drawable, float alpha) {
        if (drawable != null) {
            // The clamped fraction is scaled to 0..255; 0.5 gives 127 because the cast drops the
            // .5.
            drawable.setAlpha((int) (255 * Math.max(0f, Math.min(1f, alpha))));
        }
    }

    /** Applies the view's drawable state to the drawable and redraws the view. */
    public static void refreshDrawable(View view, Drawable drawable) {
        if (drawable != null && view != null) {
            // Only stateful drawables take the state, but the view is redrawn either way.
            if (drawable.isStateful()) {
                drawable.setState(view.getDrawableState());
            }
            view.invalidate();
        }
    }

    public static void updateDrawable(View view, Drawable drawable) {
        refreshDrawable(view, drawable);
    }

    public static boolean isCompatAnimatable(Drawable drawable) {
        // Like the three methods below, forwards unchanged to an inherited ViewCompat helper under
        // another name.
        return isAnimatedVectorDrawable(drawable);
    }

    public static boolean isCompatAnimationRunning(View view, Drawable drawable, boolean autoAnim) {
        return isAnimatedDrawableRunning(view, drawable, autoAnim);
    }

    public static void startCompatAnimation(View view, Drawable drawable, boolean autoAnim) {
        startAnimatedDrawable(view, drawable, autoAnim);
    }

    public static void stopCompatAnimation(View view, Drawable drawable) {
        stopAnimatedDrawable(view, drawable);
    }

    static int opaque(int color) {
        // Keeps red, green and blue and forces alpha to 255, e.g. 0x80112233 becomes 0xFF112233.
        return Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
    }
}
