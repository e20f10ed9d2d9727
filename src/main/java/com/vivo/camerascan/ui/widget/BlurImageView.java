/*
 * An ImageView that keeps a blurred bitmap under a lock and can fade it out: the hide animation
 * fades from opaque to transparent over 100 ms, then hides the view, clears its image and recycles
 * the bitmap. Drawing is wrapped so that an exception from a recycled bitmap is logged instead of
 * thrown.
 */
package com.vivo.camerascan.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import app.util.BitmapHandleUtil;
import app.util.LogUtil2;

public class BlurImageView extends ImageView {
    private final Object lock = new Object();
    private Bitmap blurBitmap = null;

    public BlurImageView(Context context) {
        super(context);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private AlphaAnimation getHideBlurAnimator() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(100);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil2.logInfo("BlurImageView", "onAnimationEnd: animation end");
                setVisibility(View.GONE);
                synchronized (lock) {
                    // The image is cleared before recycling so the view no longer draws from the
                    // bitmap once it is recycled. The lock keeps the null check, the recycle and
                    // the reset together.
                    setImageBitmap(null);
                    if (blurBitmap != null && !blurBitmap.isRecycled()) {
                        BitmapHandleUtil.recycleBitmap(blurBitmap);
                        blurBitmap = null;
                    }
                    clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Drawing a recycled bitmap throws, and catching it here skips that frame with only a
            // debug log.
            super.onDraw(canvas);
        } catch (Exception e) {
            LogUtil2.logDebug("BlurImageView", "onDraw: try to use a recycled bitmap");
        }
    }
}
