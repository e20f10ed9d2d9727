/*
 * Raises its children on a capsule-shaped shadow, using a fixed elevation and an outline provider
 * that recomputes the rounded rect from the view's current size. Touches animate the scale. The
 * stored shadow listener hears the press and a cancel from onTouchEvent. The click reaches it
 * through the View.OnClickListener wrapper that setOnClickListener installs.
 */
package com.torviria.widget.button;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.torviria.core.utils.ResUtils;

/**
 * A floating round button layout: its children sit on a raised, shadowed capsule. A press
 * shrinks it slightly; the shadow click listener hears the press, a cancelled press and the click.
 */
public class VShadowLayout extends FrameLayout {
    /**
     * Scale held during a press; down animates to it, and up or cancel animate back to 1, each
     * over 150 ms.
     */
    private static final float PRESSED_SCALE = 0.92f;
    private OnShadowClickListener shadowClickListener;

    public VShadowLayout(Context context) {
        this(context, null);
    }

    public VShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets children draw into the padding area instead of being clipped at its edge.
        setClipToPadding(false);
        setElevation(ResUtils.intToPx(6));
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int width = view.getWidth();
                int height = view.getHeight();
                // The radius is half the shorter side, which gives a capsule: a 200×80 view gets
                // radius 40, and a square view becomes a circle.
                outline.setRoundRect(0, 0, width, height, Math.min(width, height) / 2f);
            }
        });
    }

    /** Replaces any plain click listener: a tap on the layout calls listener.onShadowClick(). */
    public void setOnClickListener(final OnShadowClickListener listener) {
        shadowClickListener = listener;
        // Passing null clears the View click listener as well as the stored shadow listener.
        super.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShadowClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only an enabled, clickable layout animates or notifies; either way the event still goes
        // on to FrameLayout's handling below.
        if (isEnabled() && isClickable()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(150).start();
                    if (shadowClickListener != null) {
                        shadowClickListener.onShadowDown();
                    }
                    break;
                // On cancel the listener is told before the scale-back animation starts.
                case MotionEvent.ACTION_CANCEL:
                    if (shadowClickListener != null) {
                        shadowClickListener.onShadowCancel();
                    }
                    animate().scaleX(1f).scaleY(1f).setDuration(150).start();
                    break;
                case MotionEvent.ACTION_UP:
                    // Up only restores the scale; onShadowClick comes from the click listener once
                    // the View handling turns the up into a click.
                    animate().scaleX(1f).scaleY(1f).setDuration(150).start();
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    public interface OnShadowClickListener {
        /** The layout is pressed. */
        default void onShadowDown() {
        }

        /** A press ended without a click. */
        default void onShadowCancel() {
        }

        /** The layout is tapped. */
        void onShadowClick();
    }
}
