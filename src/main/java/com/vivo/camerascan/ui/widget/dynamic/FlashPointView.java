/*
 * Animates a field of fading points inside a rectangle on a transparent canvas. startAnimation
 * fills the list up to pointCount with staggered starting alphas and posts a ticker. Each tick
 * invalidates the view and re-posts itself, and onDraw draws the points, swapping each point whose
 * draw returns true for a new random one. setLevel and setFlashRect together decide pointCount,
 * and the rectangle also sets the centre and half-diagonal used to size new points. stopAnimation
 * halts the ticks, and release also drops the ticker and the points.
 */
package com.vivo.camerascan.ui.widget.dynamic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.camerascan.R;
import com.vivo.camerascan.utils.Logger;
import com.vivo.camerascan.utils.ScreenUtils3;
import com.vivo.camerascan.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import blur.BlurManager;

public class FlashPointView extends View {
    /**
     * Ordered oldest first: finished points are removed from their slot and their replacements are
     * appended at the end.
     */
    private ArrayList<FlashPoint> points = new ArrayList<>();
    public static final PaintFlagsDrawFilter smoothDrawFilter =
            new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private float flashLeft = 0;
    private float flashTop = 0;
    private float flashRight = 0;
    private float flashBottom = 0;
    private int maxPointSize;
    private Paint paint = new Paint();
    private BlurManager blurManager = null;
    private Context context;
    private boolean running = false;
    private long lastDrawTime = 0;
    private int pointCount = 30;
    /**
     * Count chosen by setLevel before any area scaling; setFlashRect scales from this value, so
     * calling setLevel after setFlashRect resets pointCount to the unscaled count.
     */
    private int basePointCount = 30;
    /**
     * Briefly a start timestamp inside onDraw, then the last draw's duration in ms, which
     * scheduleFrame subtracts from its 40 ms interval.
     */
    private long frameTime;
    private AnimationTicker ticker = new AnimationTicker(this);
    private float centerX = 0;
    private float centerY = 0;
    private float flashWidth = 0;
    private float flashHeight = 0;
    private double halfDiagonal = 0;

    // Holds the view weakly so a pending callback does not keep it alive
    private static class AnimationTicker implements Runnable {

        private WeakReference<FlashPointView> viewRef = null;

        public AnimationTicker (FlashPointView view) {
            viewRef = new WeakReference<>(view);
        }

        public void release () {
            if (viewRef != null) {
                FlashPointView view = viewRef.get();
            }
        }

        @Override
        public void run() {
            // If the view has been collected the tick does nothing, which ends the frame loop.
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().scheduleFrame();
            }
        }
    }

    public FlashPointView(Context context) {
        this(context, null);
        initView(context);
    }

    public FlashPointView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    private void addPoint(int maxRadius, int startAlpha) {
        int x = (int) (flashLeft + getRandomAroundHalf() * (flashRight - flashLeft));
        int y = (int) (flashTop + getRandomAroundHalf() * (flashBottom - flashTop));

        // Distance from the area centre as a fraction of the half-diagonal; points beyond 0.4 get
        // 70% of the maximum size, so maxRadius 20 gives 14.
        double radio = Math.sqrt(Math.pow((x - centerX),2) + Math.pow((y - centerY),2)) / halfDiagonal;
        int size = radio > 0.4 ? (int) (0.7f * maxRadius) : maxRadius;
        boolean isDark = Math.random() >= 0.5;
        FlashPoint point = new FlashPoint(context, x, y, size, paint, startAlpha, isDark);
        points.add(point);
    }

    private void drawPoints(Canvas canvas) {
        int size = points.size();
        // Replacements go to the end, so stepping i and size back draws the element that shifted
        // into slot i, while the new point waits for the next frame.
        for (int i = 0; i < size && i < pointCount; i++) {
            if (points.get(i).draw(canvas)) {
                // A new point starts at the first point's alpha, but never below 31.
                int startAlpha = Math.max(points.get(0).alpha, 31);
                addPoint(maxPointSize, startAlpha);
                points.remove(i);
                i--;
                size--;
            }
        }
    }

    private void initView(Context context) {
        this.context = context;
        flashLeft = 0;
        flashTop = 0;
        flashRight = ScreenUtils3.getScreenWidth();
        flashBottom = ScreenUtils3.getScreenHeight();

        blurManager = BlurManager.getInstance(context);
        maxPointSize = context.getResources().getDimensionPixelOffset(R.dimen.flash_point_max_size);
        paint.setStyle(Paint.Style.FILL);
    }

    // Biased toward the centre: stops at the first near sample, or after two middle or two far ones
    private double getRandomAroundHalf () {
        double random = Math.random();
        double randomDelta = 0;
        int andomSideNear = 0;
        int andomSideMiddle = 0;
        int andomSideFar = 0;
        // Example: samples 0.95 (delta 0.45, far) then 0.6 (delta 0.1, near) end the loop and
        // return 0.6; the result is always the last sample that was classified.
        while (andomSideFar < 2 && andomSideMiddle < 2 && andomSideNear < 1) {
            randomDelta = random - 0.5;
            if (Math.abs(randomDelta) < 0.3) {
                andomSideNear++;
            } else if (Math.abs(randomDelta) < 0.4) {
                andomSideMiddle++;
            } else {
                andomSideFar++;
            }
            random = Math.random();
        }
        return 0.5 + randomDelta;
    }

    private void scheduleFrame() {
        this.invalidate();
        if (ticker != null) {
            removeCallbacks(ticker);
            // Subtracting the last draw time keeps frames about 40 ms apart: a 12 ms draw gives a
            // 28 ms delay.
            postDelayed(ticker, 40 - frameTime);
        }
    }

    public void release () {
        if (ticker != null) {
            ticker.release();
            removeCallbacks(ticker);
            // With the ticker gone, a later startAnimation still adds points but posts no ticks.
            ticker = null;
        }
        if (points != null) {
            points.clear();
        }
        if (blurManager != null) {
            blurManager.release();
        }
    }

    public boolean isRunning () {
        return running;
    }

    public void startAnimation() {
        if (!running && points != null) {
            int initPoints = points.size();
            // Alphas are staggered by 255 / pointCount in integer division: with 30 points the
            // step is 8, so new points start at 31, 39, 47 and so on, and a restart continues from
            // the last point's alpha plus one step.
            int startAlpha = !points.isEmpty() ? points.get(points.size() - 1).getAlpha() + 255 / pointCount : 31;
            // Only tops the list up to pointCount, so points left from an earlier run are kept.
            for (int i = 0; i < pointCount - initPoints; i++) {
                addPoint(maxPointSize, startAlpha);
                startAlpha += 255 / pointCount;
            }
            running = true;
            invalidate();
            Logger.info("FlashPointView","startAnimation");
            if (   ticker != null) {
                removeCallbacks(ticker);
                postDelayed(ticker, 20);
            }
        }
    }

    public void stopAnimation () {
        running = false;
        removeCallbacks(ticker);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        ViewUtils.clearCanvas(canvas, Color.TRANSPARENT);
        frameTime = System.currentTimeMillis();
        lastDrawTime = frameTime - lastDrawTime;
        canvas.setDrawFilter(smoothDrawFilter);
        drawPoints(canvas);
        frameTime = System.currentTimeMillis() - frameTime;
        lastDrawTime = System.currentTimeMillis();
    }

    public void setFlashRect(RectF rectF) {
        if (rectF != null) {
            flashLeft = rectF.left;
            flashTop = rectF.top;
            flashRight = rectF.right;
            flashBottom = rectF.bottom;
            centerX = (flashLeft + flashRight) / 2;
            centerY = (flashTop + flashBottom) / 2;
            flashWidth = rectF.width();
            flashHeight = rectF.height();
            // pointCount then becomes max(3, ceil(min(1, area / 1.222128E6) * basePointCount)): an
            // area half that constant with a base of 30 gives 15 points, and any larger area keeps
            // the full base.
            halfDiagonal = Math.sqrt(Math.pow(flashWidth / 2,2) + Math.pow(flashHeight / 2, 2));
            // Scale the point count down for small areas, keeping at least 3 points
            pointCount = (int) Math.max(3,Math.ceil(Math.min(1,(flashWidth * flashHeight)/1.222128E6f) * basePointCount));
        }
    }

    public void setLevel(int level) {
        switch (level) {
            case 0:
                pointCount = 8;
                basePointCount = pointCount;
                break;
            case 1:
                pointCount = 30;
                basePointCount = pointCount;
                break;
            case 2:
                pointCount = 40;
                basePointCount = pointCount;
                break;
            // Unknown levels leave both counts unchanged.
            default:
                break;
        }
    }

    public void setMaxPointSize(int resId) {
        // The argument is a dimension resource id, resolved to pixels through the stored context.
        maxPointSize = context.getResources().getDimensionPixelOffset(resId);
    }
}
