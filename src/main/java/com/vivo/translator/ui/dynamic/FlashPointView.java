/*
 * Draws a field of pulsing dots over a rectangle, by default the whole screen. onDraw, when
 * enabled, lets each FlashPointDot draw itself, and a dot that reports it is finished is replaced
 * by a new one at a random spot biased toward the rectangle's middle. refresh invalidates the view
 * and reposts a weakly held RefreshTask so frames repeat about every 40 ms. setLevel picks the
 * base dot count and setFlashRect moves the area and scales that count by its size.
 */
package com.vivo.translator.ui.dynamic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.translator.common.utils.ScreenUtils;
import com.vivo.translator.ui.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.flash.FlashHelper;
import app.util.NightModeUtil;

/**
 * 用来显示动态圈点的控件
 */

public class FlashPointView extends View {

    public static final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Context context;
    private ArrayList<FlashPointDot> points = new ArrayList<FlashPointDot>();

    private float rectLeft = 0;
    private float rectTop = 0;
    private float rectRight = 0;
    private float rectBottom = 0;

    /**
     * One Paint is shared by all dots; each dot sets its colour and alpha on it right before
     * drawing.
     */
    private Paint paint = new Paint();

    private FlashHelper flashHelper = null;
    private boolean enabled = false;

    private long lastDrawTime = 0;

    /**
     * maxPoints caps how many dots are drawn per frame; baseMaxPoints keeps the level's count so
     * setFlashRect can rescale from it.
     */
    private int maxPoints = 30;
    private int baseMaxPoints = 30;
    private RefreshTask refreshTask = new RefreshTask(this);

    private float centerX = 0;
    private float centerY = 0;
    private float rectWidth = 0;
    private float rectHeight = 0;
    private double halfDiagonal = 0;
    private long frameCost;
    private int maxPointSize;

    public FlashPointView(Context context) {
        this(context, null);
        init(context);
    }

    public FlashPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void addPoint(int size, int alpha) {
        int x = (int) (rectLeft + getRandomAroundHalf() * (rectRight - rectLeft));
        int y = (int) (rectTop + getRandomAroundHalf() * (rectBottom - rectTop));

        int r = size;
        double distance = Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2));
        // 计算距离和矩形框的比例从而调整点的大小，离得越远的点越小
        if (distance / halfDiagonal > 0.4) {
            r = (int) (size * 0.7F);
        }
        // 随机一半的点从亮色开始渐变到暗色
        boolean reverse = Math.random() >= 0.5;
        FlashPointDot dot = new FlashPointDot(context, x, y, r, paint, alpha, reverse);
        points.add(dot);
    }

    private void drawPoints(Canvas canvas) {
        int size = points.size();
        for (int i = 0; i < size && i < maxPoints; i++) {
            if (points.get(i).draw(canvas)) {
                // Alpha is at least 31, just above draw's finish threshold of 30; when i is 0 the
                // first dot is the finished one, so this yields 31.
                int alpha = Math.max(points.get(0).alpha, 31);
                addPoint(maxPointSize, alpha);
                // Removing after adding keeps the count unchanged; stepping size and i back
                // revisits the slot the next dot shifted into, and leaves the appended dot undrawn
                // until the next frame.
                points.remove(i);
                size--;
                i--;
            }
        }
    }

    private void init(Context context) {
        this.context = context;
        rectLeft = 0;
        rectTop = 0;
        rectRight = ScreenUtils.getScreenWidth();
        rectBottom = ScreenUtils.getScreenHeight();
        flashHelper = FlashHelper.getInstance();

        maxPointSize = context.getResources().getDimensionPixelOffset(R.dimen.flash_point_max_size);

        paint.setStyle(Paint.Style.FILL);
    }

    private void refresh() {
        invalidate();
        if (refreshTask != null) {
            removeCallbacks(refreshTask);
            // frameCost is the last draw's duration, so frames start about every 40 ms; a draw
            // over 40 ms gives a negative delay, which posts without waiting.
            postDelayed(refreshTask, 40 - frameCost);
        }
    }

    private double getRandomAroundHalf() {
        double random = Math.random();
        double offset = 0;
        int i = 0;
        int j = 0;
        int k = 0;

        // Stops once one offset lies within 0.3 of the middle, or two fall in the 0.3 to 0.4 band,
        // or two fall beyond 0.4, and returns the last draw, so results lie in [0, 1) and mostly
        // in [0.2, 0.8).
        while (i < 2 && j < 2 && k < 1) {
            offset = random - 0.5;
            if (Math.abs(offset) < 0.3) {
                k++;
            } else if (Math.abs(offset) < 0.4) {
                j++;
            } else {
                i++;
            }
            random = Math.random();
        }

        return offset + 0.5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!enabled) {
            return;
        }
        NightModeUtil.forbidCanvasNightMode(canvas,0);

        long now = System.currentTimeMillis();
        // Overwritten below with the time spent in drawPoints, which refresh subtracts from its 40
        // ms delay.
        frameCost = now - lastDrawTime;

        canvas.setDrawFilter(drawFilter);
        drawPoints(canvas);

        frameCost = System.currentTimeMillis() - now;
        lastDrawTime = System.currentTimeMillis();
    }

    /**
     * 设置需要动态圈点的图片在本VIEW内的位置
     *
     * @param rectF 图片在本VIEW内的区域
     */
    public void setFlashRect(RectF rectF) {
        if (rectF != null) {
            rectLeft = rectF.left;
            rectTop = rectF.top;
            rectRight = rectF.right;
            rectBottom = rectF.bottom;
            centerX = (rectLeft + rectRight) / 2;
            centerY = (rectTop + rectBottom) / 2;

            rectWidth = rectF.width();
            rectHeight = rectF.height();
            halfDiagonal = Math.sqrt(Math.pow(rectWidth / 2, 2) + Math.pow(rectHeight / 2, 2));

            float layoutWidth = rectWidth;
            float layoutHeight = rectHeight;
            // Scales the current maxPoints by rect area over 1222128, capped at 1, with a floor of
            // 3 points. For example, 30 points and an area of 611064 give 15. Each call scales
            // the level's count, not the previous result.
            float ratio = Math.min(1, layoutWidth * layoutHeight / 1222128F);
            maxPoints = (int) Math.max(3, Math.ceil(ratio * baseMaxPoints));
        }
    }

    public void setLevel(int level) {
        // Levels 0, 1 and 2 give 8, 30 and 40 dots; other values leave both counts unchanged. This
        // overwrites any area scaling, so call it before setFlashRect.
        switch (level) {
            case 0:
                maxPoints = 8;
                baseMaxPoints = maxPoints;
                break;
            case 1:
                maxPoints = 30;
                baseMaxPoints = maxPoints;
                break;
            case 2:
                maxPoints = 40;
                baseMaxPoints = maxPoints;
                break;
        }
    }

    public void setMaxPointSize(int size) {
        // Takes a dimension resource id, not a pixel size.
        maxPointSize = context.getResources().getDimensionPixelOffset(size);
    }


    private static class RefreshTask implements Runnable {

        /**
         * Held weakly so a pending callback does not keep the view reachable; once the view is
         * collected, run does nothing.
         */
        private WeakReference<FlashPointView> viewRef = null;

        public RefreshTask(FlashPointView view) {
            this.viewRef = new WeakReference<FlashPointView>(view);
        }

        @Override
        public void run() {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().refresh();
            }
        }
    }
}
