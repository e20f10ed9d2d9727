/*
 * Static view helpers for backgrounds, margins, z-order and fade animations. postMarginAdjust
 * posts updateMarginByWidth to the decor view. That method compares the decor view's measured
 * width against a dimension resource and sets the target view's left and right margins through
 * setHorizontalMargin. setRoundedBackground builds a GradientDrawable whose corner radius comes
 * from getRoundCornerRadius. animateVisibility fades a view in or out and applies the target
 * visibility once a hide animation ends or is cancelled.
 */
package app.util;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.commonlib.R;

public class ViewUtils {
	
	public static float getRoundCornerRadius(Context context) {
		// 获取圆角半径
        return VThemeIconUtils.getCornerRadius(context, 101, true);
    }
    
	private static void updateMarginByWidth(View rootView, Activity activity, View view) {
		// Decor views narrower than the dimen_250 resource get the smaller dp_40 margin; all other
		// widths, including equal ones, get dp_55.
		if (rootView.getMeasuredWidth() < com.torviria.core.utils.ResUtils.getDimensionPixelSizeRes(activity, R.dimen.dimen_250)) {
			setHorizontalMargin(view, activity.getResources().getDimensionPixelOffset(R.dimen.dp_40));
		} else {
			setHorizontalMargin(view, activity.getResources().getDimensionPixelOffset(R.dimen.dp_55));
		}
	}

    public static void setViewBackgroundColor(View view, int backgroundColor) {
        if (view == null) {
            // view is null
            LogUtil2.logDebug("ViewUtils", "setBackgroundColor: view is null");
            return;
        }
        view.setBackgroundColor(backgroundColor);
    }
    
    public static void bringViewToFront(View view) {
        if (view == null) {
            // view is null
            return;
        }
        view.bringToFront();
    }
    
    public static void setHorizontalMargin(View view, int marginSize) {
        if (view == null) {
        	// might encounter NullPointerException
            return;
        }
        // Views whose layout params lack margins are left unchanged.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // 设置左右margin
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.leftMargin = marginSize;
            marginLayoutParams.rightMargin = marginSize;
            // Setting the params again requests a new layout, so the margin change takes effect.
            view.setLayoutParams(marginLayoutParams);
        }
    }
    
    public static void postMarginAdjust(Activity activity, View view) {
        if (activity != null && view != null) {
            Window mWindow = activity.getWindow();
            if (mWindow != null) {
                View rootView = mWindow.getDecorView();
                // Posting defers the width check to a later message on the decor view's queue
                // instead of reading the measured width now.
                rootView.post(() -> updateMarginByWidth(rootView, activity, view));
            }
        }
    }
    
    public static void setRoundedBackground(Context context, View view, int strokeColorId, int fillColorId, int cornerStyle) {
        if (view == null || context == null) {
			// return if view is null or context is null
            return;
        }
        // Both color arguments are resource ids, and an unknown id throws from getColor.
        // cornerStyle: GradientDrawable rounds all four corners alike
        android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
        drawable.setCornerRadius(getRoundCornerRadius(context));
        // The stroke is 1 pixel wide.
        drawable.setStroke(1, context.getColor(strokeColorId));
        drawable.setColor(context.getColor(fillColorId));
        view.setBackground(drawable);
    }
    
    /**
     * view must be non-null. Any visibility other than VISIBLE, such as INVISIBLE or GONE, takes
     * the fade-out path and is applied when the fade finishes.
     */
    public static void animateVisibility(View view, int visibility) {
        if (visibility == View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0f);
            // 显示动画：透明度增加
            view.animate()
                    .alpha(1f)
                    .setDuration(250L)
                    .setInterpolator(new PathInterpolator(0.4F, 0.0F, 0.6F, 1.0F))
                    .setListener(null)
                    .start();
        } else {
            // 隐藏动画：透明度减少
            view.animate()
                    .alpha(0f)
                    .setDuration(250L)
                    .setInterpolator(new LinearInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            // 确保视图可见以便动画效果
                            view.setAlpha(1f);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            view.setVisibility(visibility);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            view.setVisibility(visibility);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    })
                    .start();
        }
    }
    
}
