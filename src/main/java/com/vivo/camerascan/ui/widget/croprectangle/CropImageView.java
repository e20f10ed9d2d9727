/*
 * Draws a draggable crop rectangle over an image and lets a one-finger drag resize or move it. The
 * rectangle's four sides are held in the Edge constants. configureBounds or setEdgeRect seed them.
 * On touch down a CropWindowEdgeSelector is picked, and on each move it shifts the edges. onDraw
 * reads the edges back to paint the dimmed overlay, the corner markers and the border. After each
 * move and on release the edges are copied into the static edgeRect, and every draw posts the
 * current rectangle on RxBus. The static fields and the Edge constants are shared by every
 * instance of this view.
 */
package com.vivo.camerascan.ui.widget.croprectangle;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.widget.ImageView;

import bitmap.BitmapRecycler;

import com.vivo.camerascan.CameraScanApplication;
import com.vivo.camerascan.R;
import com.vivo.camerascan.engine.rx.RxBus;
import com.vivo.camerascan.utils.BitmapUtils;
import com.vivo.camerascan.utils.DensityUtils;
import com.vivo.camerascan.utils.Logger;
import com.vivo.camerascan.utils.ScreenUtils3;
import com.vivo.camerascan.utils.ViewUtils;

import display.DisplayUtils;

public class CropImageView extends ImageView {
    private static final String TAG = "CropImageView";
    /**
     * Static, so every instance shares it. syncEdgeRect writes the Edge coordinates into this same
     * object in place, so a caller still holding the RectF it passed to setEdgeRect sees each
     * update.
     */
    private static RectF edgeRect = null;
    private float cornerStrokeWidth;
    private Context context = null;
    private Paint borderPaint;
    private float screenWidth = 0;
    private float screenHeight = 0;
    /**
     * Area the crop window may move within, passed to the selector on every move. It starts from
     * the configureBounds limits and is replaced by setBitmapRect, which clamps the new rect to
     * those limits first.
     */
    private RectF bitmapRect = null;
    private Paint cornerPaint;
    /**
     * Filled by CropSelectorFinder on touch down and added to every later move position.
     */
    private PointF touchOffset = new PointF();

    // The Bitmap used to draw the crop window corner
    private Bitmap cropBitmap = null;
    /**
     * Read from resources and passed to CropSelectorFinder.findSelector along with the touch point
     * and the four edges.
     */
    private float cornerRadius;
    // The selector corresponding to which corner or edge is currently active
    private CropWindowEdgeSelector activeSelector;

    private boolean boundsChanged = false;
    private boolean firstDown = false;
    /**
     * While true, onTouchEvent consumes no events at all.
     */
    private boolean searchingState = false;

    /**
     * The limits from configureBounds, truncated to int. clampToBounds and setupEdges read them,
     * and rectBottom also places the lower overlay band and the bottom limit when a navigation bar
     * is present.
     */
    private int rectTop = 0;
    private int rectBottom = 0;
    private int bitmapHeight = 0;
    private int rectLeft = 0;
    private int rectRight = 0;
    private int navBarHeight;
    private float startLeft;
    private float startTop;
    private float startRight;
    private float startBottom;
    private RectF apertureRect = null;

    private Paint clipPaint = null;
    private Paint guidePaint = null;

    /**
     * Static, so every instance shares it. initViews sets it, and onMovedToDisplay compares
     * against it to skip a move to the display already recorded.
     */
    private static int focusedDisplayId = -1;

    private int savedState = 0;
    private boolean enterAnimStart = false;
    private boolean boundsReset = false;
    /**
     * 边框是否移动过
     */
    private boolean moved = false;

    /**
     * Becomes true once setBitmapRect receives a non-null rect. In any mode other than 0,
     * drawOverlay draws nothing until then.
     */
    private boolean hasBitmapRect = false;

    /**
     * Copied from the focus argument of configureBounds. A value of 0 gives the four-band overlay,
     * and any other value, including the starting -1, gives the rounded mask.
     */
    private int cropMode = -1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        screenWidth = ScreenUtils3.getScreenWidth(focusedDisplayId);
        screenHeight = ScreenUtils3.getScreenHeight(focusedDisplayId);

        Logger.d(TAG, " CropImageView init mCurrentDisplayId:" + focusedDisplayId + ",mScreenWidth:" + screenWidth + ",mScreenHeight:" + screenHeight);
        // The limit fields are still 0 here, so bitmapRect starts as an empty rect at the origin
        // until configureBounds replaces it.
        if (bitmapRect == null) {
            bitmapRect = new RectF(rectLeft, rectTop, rectRight, rectBottom);
        }
    }

    /**
     * Clips the rect in place to the configured limits, side by side, and ignores null. Example:
     * with limits 0,100,1080,1800, the rect 20,50,1200,1700 becomes 20,100,1080,1700.
     */
    private void clampToBounds(RectF rect) {
        if (rect != null) {
            if (rect.top < rectTop) {
                rect.top = rectTop;
            }
            if (rect.bottom > rectBottom) {
                rect.bottom = rectBottom;
            }
            if (rect.left < rectLeft) {
                rect.left = rectLeft;
            }
            if (rect.right > rectRight) {
                rect.right = rectRight;
            }
        }
    }

    private boolean scaleEnabled = false;

    /**
     * Mode 0 darkens everything outside the crop window with four rectangles: above, below, left
     * and right of it. With a navigation bar the lower band ends 132 dp below rectBottom; without
     * one it ends at the screen height. Other modes draw a rounded, translucent panel over
     * bitmapRect and cut the crop window out of it.
     */
    private void drawOverlay(Canvas canvas) {
        {
            if (cropMode == 0) {
                borderPaint.setAlpha(80);
                canvas.drawRect(0, 0, screenWidth, (float) Edge.TOP.getCoordinate(), borderPaint);
                if (DisplayUtils.hasNavigationBar(context)) {
                    canvas.drawRect(0, (float) Edge.BOTTOM.getCoordinate(), screenWidth, rectBottom + DensityUtils.dpToPx(context, 132), borderPaint);
                } else {
                    canvas.drawRect(0, (float) Edge.BOTTOM.getCoordinate(), screenWidth, screenHeight, borderPaint);
                }
                canvas.drawRect(0, (float) Edge.TOP.getCoordinate(), (float) Edge.LEFT.getCoordinate(), (float) Edge.BOTTOM.getCoordinate(), borderPaint);
                canvas.drawRect((float) Edge.RIGHT.getCoordinate(), (float) Edge.TOP.getCoordinate(), screenWidth, (float) Edge.BOTTOM.getCoordinate(), borderPaint);
            } else {
                if (hasBitmapRect) {
                    borderPaint.setAlpha(50);
                    int radius = DensityUtils.dpToPx(context, 12);
                    // A separate layer is needed so the SRC_IN pass touches only the panel just
                    // drawn and not the image below. restore composites the layer back.
                    canvas.saveLayer(bitmapRect, borderPaint);
                    canvas.drawRoundRect(bitmapRect, radius, radius, borderPaint);
                    // SRC_IN keeps the source only where the panel already has alpha. With a
                    // source alpha of 0, the crop window area turns transparent, which leaves a
                    // hole.
                    borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    borderPaint.setAlpha(0);
                    canvas.drawRect(new Rect((int) Edge.LEFT.getCoordinate(), (int) Edge.TOP.getCoordinate(), (int) Edge.RIGHT.getCoordinate(),
                            (int) Edge.BOTTOM.getCoordinate()), borderPaint);
                    // borderPaint is reused on later frames, so its xfermode is cleared here. Mode
                    // 0 sets its own alpha of 80 before drawing.
                    borderPaint.setXfermode(null);
                    borderPaint.setAlpha(77);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Draw the four corner bitmaps of the crop rectangle and post its bounds.
     *
     * @param canvas the canvas to draw on
     */
    private void drawCorners(Canvas canvas) {
        float strokeOffset;
        // With scaling enabled the markers sit flush with the edges. Otherwise they are pushed
        // outward by the stroke width. Example: left 100 and stroke 4 give x1 = 96; right 500 and
        // a dot size of 40 give x3 = 464.
        if (scaleEnabled) {
            strokeOffset = 0;
        } else {
            strokeOffset = cornerStrokeWidth;
        }
        float dotWidth = getResources().getDimensionPixelOffset(R.dimen.crop_dot_size);
        float x1 = (float) Edge.LEFT.getCoordinate() - strokeOffset;
        float y1 = (float) Edge.TOP.getCoordinate() - strokeOffset;
        float x3 = (float) Edge.RIGHT.getCoordinate() - dotWidth + strokeOffset;
        float y3 = (float) Edge.BOTTOM.getCoordinate() - dotWidth + strokeOffset;

        float left = (float) Edge.LEFT.getCoordinate();
        float top = (float) Edge.TOP.getCoordinate();
        float right = (float) Edge.RIGHT.getCoordinate();
        float bottom = (float) Edge.BOTTOM.getCoordinate();
        cornersRect = new RectF();
        cornersRect.left = left;
        cornersRect.top = top;
        cornersRect.right = right;
        cornersRect.bottom = bottom;
        Logger.d(TAG, "drawCorners navBarHeight = " + navBarHeight);

        // Posted on every draw, so subscribers receive the rectangle after each invalidate, not
        // only when the finger is lifted.
        RxBus.getInstance().post(new CropRectEvent(left, top, right, bottom));
        // Each corner image is decoded again on every draw. The field ends up holding only the
        // bottom-left one, which onDetachedFromWindow recycles.
        cropBitmap = BitmapUtils.decodeResource(context, R.drawable.ic_crop_corner_left_top);
        canvas.drawBitmap(cropBitmap, x1, y1, cornerPaint);

        cropBitmap = BitmapUtils.decodeResource(context, R.drawable.ic_crop_corner_right_top);
        canvas.drawBitmap(cropBitmap, x3, y1, cornerPaint);

        cropBitmap = BitmapUtils.decodeResource(context, R.drawable.ic_crop_corner_right_bottom);
        canvas.drawBitmap(cropBitmap, x3, y3, cornerPaint);

        cropBitmap = BitmapUtils.decodeResource(context, R.drawable.ic_crop_corner_left_bottom);
        canvas.drawBitmap(cropBitmap, x1, y3, cornerPaint);
    }

    private static RectF cornersRect;

    /**
     * Strokes the four sides of the crop window with the 1 dp guide paint.
     */
    private void drawGuideLines(Canvas canvas) {
        float left = (float) Edge.LEFT.getCoordinate();
        float top = (float) Edge.TOP.getCoordinate();
        float right = (float) Edge.RIGHT.getCoordinate();
        float bottom = (float) Edge.BOTTOM.getCoordinate();
        canvas.drawLine(left, top, right, top, guidePaint);
        canvas.drawLine(left, top, left, bottom, guidePaint);
        canvas.drawLine(left, bottom, right, bottom, guidePaint);
        canvas.drawLine(right, top, right, bottom, guidePaint);
    }

    /**
     * Runs from the constructor before the screen size lookups, because it sets focusedDisplayId,
     * which those lookups read. It also reads the hit radius and stroke width and builds the
     * paints.
     */
    private void initViews(Context context) {
        this.context = context;
        focusedDisplayId = ScreenUtils3.getFocusedDisplayId(getContext());
        cornerRadius = this.context.getResources().getDimensionPixelOffset(R.dimen.choose_image_scale_radius);
        cornerStrokeWidth = this.context.getResources().getDimensionPixelOffset(R.dimen.choose_image_corder_stroke_width);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(getResources().getColor(R.color.border_bg));
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setAlpha(80);
        borderPaint.setStrokeWidth(0.5f);

        cornerPaint = new Paint();
        cornerPaint.setAlpha(255);
        cornerPaint.setAntiAlias(true);
        initGuidePaint();
    }

    /**
     * 初始化边框
     */
    private void initCropEdges(RectF edge) {
        Logger.d(TAG, "initCropEdgeWindow edgeRect:" + edge);
        Edge.LEFT.initCoordinate(edge.left);
        Edge.TOP.initCoordinate(edge.top);
        Edge.RIGHT.initCoordinate(edge.right);
        Edge.BOTTOM.initCoordinate(edge.bottom);
    }

    /**
     * Sets the lowest allowed crop bottom, then resets the window to cover the full configured
     * limits. With a navigation bar the bottom limit is rectBottom plus 132 dp minus a resource
     * margin. Without one it is the screen height minus that margin.
     */
    private void setupEdges() {
        if (DisplayUtils.hasNavigationBar(context)) {
            Edge.sMaxCropBottomPx = rectBottom + DensityUtils.dpToPx(132) - CameraScanApplication.getInstance().getApplication().getResources().getDimensionPixelSize(R.dimen.crop_picture_edge_bottom_max2);
        } else {
            Edge.sMaxCropBottomPx = ScreenUtils3.getScreenHeight(ScreenUtils3.getFocusedDisplayId(CameraScanApplication.getInstance().getApplication())) - CameraScanApplication.getInstance().getApplication().getResources().getDimensionPixelSize(R.dimen.crop_picture_edge_bottom_max2);
        }

        startLeft = rectLeft;
        startTop = rectTop;
        startRight = rectRight;
        startBottom = rectBottom;
        Logger.d(TAG, "startLeft = " + startLeft);
        Logger.d(TAG, "startTop = " + startTop);
        Logger.d(TAG, "startRight = " + startRight);
        Logger.d(TAG, "startBottom = " + startBottom);
        Edge.LEFT.initCoordinate(startLeft);
        Edge.TOP.initCoordinate(startTop);
        Edge.RIGHT.initCoordinate(startRight);
        Edge.BOTTOM.initCoordinate(startBottom);
    }

    private void initGuidePaint() {
        guidePaint = new Paint();
        guidePaint.setColor(getResources().getColor(R.color.crop_line_clor));
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(DensityUtils.dpToPx(context, 1));
    }

    /**
     * If findSelector returns null, activeSelector stays null and onActionMove ignores the drag
     * until the next down.
     */
    private void onActionDown(float x, float y) {
        Logger.v(TAG, "onActionDown x = " + x + ",y = " + y + ",mFirstDown = " + firstDown);
        float left = (float) Edge.LEFT.getCoordinate();
        float top = (float) Edge.TOP.getCoordinate();
        float right = (float) Edge.RIGHT.getCoordinate();
        float bottom = (float) Edge.BOTTOM.getCoordinate();
        activeSelector = CropSelectorFinder.findSelector(x, y, left, top, right, bottom, cornerRadius);

        if (null != activeSelector) {
            CropSelectorFinder.computeTouchOffset(activeSelector, x, y, left, top, right, bottom, touchOffset);
            invalidate();
        }
    }

    /**
     * Shifts the touch point by the offset from the down event. The selector then moves its edges
     * within bitmapRect, and the result is copied into edgeRect before redrawing.
     */
    private void onActionMove(float x, float y) {
        if (null == activeSelector) {
            return;
        }
        moved = true;
        x += touchOffset.x;
        y += touchOffset.y;
        Logger.v(TAG, "onActionMove ,x: " + x + ",y:" + y);

        activeSelector.updateCropWindow(x, y, bitmapRect);
        syncEdgeRect();
        invalidate();
    }

    /**
     * Clearing the selector makes later moves do nothing until the next down. edgeRect is synced
     * once more with the final edges.
     */
    private void onActionUp() {
        Logger.v(TAG, "onActionUp ,mFirstDown = " + firstDown);
        if (activeSelector != null) {
            activeSelector = null;
            syncEdgeRect();
            invalidate();
        }
    }

    /**
     * Returns the shared static object itself, so a caller's changes affect later refreshEdges
     * calls.
     */
    public RectF getEdgeRect() {
        return edgeRect;
    }

    /**
     * Does nothing until setEdgeRect has supplied a rect.
     */
    private void syncEdgeRect() {
        if (edgeRect != null) {
            edgeRect.left = (float) Edge.LEFT.getCoordinate();
            edgeRect.top = (float) Edge.TOP.getCoordinate();
            edgeRect.right = (float) Edge.RIGHT.getCoordinate();
            edgeRect.bottom = (float) Edge.BOTTOM.getCoordinate();
        }
    }

    /**
     * The reverse of syncEdgeRect: pushes edgeRect back into the Edge constants.
     */
    public void refreshEdges() {
        if (edgeRect != null) {
            initCropEdges(edgeRect);
        }
    }

    /**
     * Zeroes both limits held on Edge. setEdgeLimits sets them again.
     */
    public void resetEdgeLimits() {
        Edge.sMinCropTopPx = 0;
        Edge.sMaxCropBottomPx = 0;
    }

    /**
     * Matches the no-navigation-bar branch of setupEdges: the focused display height minus the
     * resource margin.
     */
    public void setEdgeLimits() {
        Edge.sMaxCropBottomPx = ScreenUtils3.getScreenHeight(ScreenUtils3.getFocusedDisplayId(CameraScanApplication.getInstance().getApplication())) - CameraScanApplication.getInstance().getApplication().getResources().getDimensionPixelSize(R.dimen.crop_picture_edge_bottom_max2);
        Edge.sMinCropTopPx = 0;
    }

    /**
     * Recycles only the last decoded corner bitmap. drawCorners decodes new ones on the next draw.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (cropBitmap != null) {
            if (!cropBitmap.isRecycled()) {
                BitmapRecycler.recycle(cropBitmap);
            }
            cropBitmap = null;
        }
    }

    /**
     * Each step paints over the previous one, so the overlay, corners and border must come after
     * ImageView draws the image.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        ViewUtils.clearCanvas(canvas, 0);
        super.onDraw(canvas);
        drawOverlay(canvas);
        drawCorners(canvas);
        drawGuideLines(canvas);
    }


    /**
     * 配置边框
     */
    public void configureBounds(int focus, float left, float top, float right, float bottom) {
        moved = false;
        cropMode = focus;
        Logger.d(TAG, "getFocusedDisplayId:" + focusedDisplayId);
        navBarHeight = ScreenUtils3.getNavBarHeight(context);
        Logger.d(TAG, "navBarHeight = " + navBarHeight);
        rectLeft = (int) left;
        rectRight = (int) right;
        rectTop = (int) top;
        rectBottom = (int) bottom;
        Logger.d(TAG, "mMaxBitmapRectWidth = " + rectRight);
        Logger.d(TAG, "mMaxBitmapRectHeight = " + rectBottom);
        bitmapHeight = rectBottom;
        bitmapRect = new RectF(rectLeft, rectTop, rectRight, rectBottom);
        boundsReset = false;
        setupEdges();
        invalidate();
    }

    @Override
    public void onMovedToDisplay(int displayId, Configuration newConfig) {
        Logger.d(TAG, "onMovedToDisplay:" + displayId);
        if (focusedDisplayId == displayId) {
            return;
        }
        focusedDisplayId = displayId;
        screenWidth = ScreenUtils3.getScreenWidth(displayId);
        screenHeight = ScreenUtils3.getScreenHeight(focusedDisplayId);

        // height difference between the default display and display 4096
        int difHeight = Math.abs(ScreenUtils3.getScreenHeight(Display.DEFAULT_DISPLAY) - ScreenUtils3.getScreenHeight(4096));

        if (edgeRect != null) {
            Logger.d(TAG, " mApertureRect:" + apertureRect + ",edge bottom:" + Edge.BOTTOM.getCoordinate());
            if (4096 == focusedDisplayId) {
                if (edgeRect.bottom - difHeight <= bitmapRect.bottom) {
                    edgeRect.bottom -= difHeight;
                }
            } else if (focusedDisplayId == Display.DEFAULT_DISPLAY) {
                if (edgeRect.bottom + difHeight <= bitmapRect.bottom) {
                    edgeRect.bottom += difHeight;
                }
            }
            // Loads the shifted rect into Edge so the next draw uses it.
            refreshEdges();
        }
        Logger.d(TAG, " mApertureRect:" + apertureRect + ",edge bottom:" + Edge.BOTTOM.getCoordinate());
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && !searchingState) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    boolean handled = true;
                    firstDown = true;
                    onActionDown(event.getX(), event.getY());
                    return handled;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                // A second finger lifting also ends the drag.
                case MotionEvent.ACTION_POINTER_UP:
                    if (firstDown) {
                        firstDown = false;
                        getParent().requestDisallowInterceptTouchEvent(false);
                        onActionUp();
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (firstDown) {
                        onActionMove(event.getX(), event.getY());
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return firstDown;

                default:
                    return false;
            }
        }
        Logger.v(TAG, "onTouchEvent return event = " + event.getAction() + ",isEnabled = " + isEnabled() +
                ",mSearchingState = " + searchingState);
        return false;
    }

    public interface Callback {

    }

    public void setCallback(Callback callback) {

    }

    public void refreshScreenSize() {
        screenWidth = ScreenUtils3.getScreenWidth(focusedDisplayId);
        screenHeight = ScreenUtils3.getScreenHeight(focusedDisplayId);
    }

    /**
     * Clamps the given rect in place, keeps it as the movement area and turns on the rounded
     * overlay. A null rect is ignored.
     */
    public void setBitmapRect(RectF rectf) {
        if (rectf != null) {
            clampToBounds(rectf);
            bitmapRect = rectf;
            hasBitmapRect = true;
        }
    }

    /**
     * Unlike setBitmapRect there is no null check here, so a null rect throws in initCropEdges.
     */
    public void setEdgeRect(RectF rectf) {
        clampToBounds(rectf);
        edgeRect = rectf;
        initCropEdges(rectf);
    }

    public void setEnterAnimStart(boolean b) {
        enterAnimStart = b;
    }

    public void setMoved(boolean moved) {
        this.moved = moved;
    }

    /**
     * Read by drawCorners: when true, the corner markers sit flush with the edges.
     */
    public void setScaleFlag(boolean enable) {
        this.scaleEnabled = enable;
    }

    public void setSearchingState(boolean b) {
        searchingState = b;
    }
}
