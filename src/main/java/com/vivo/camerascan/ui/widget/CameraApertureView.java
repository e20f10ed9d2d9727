/*
 * Draws a translucent black mask over the whole view, cuts a rounded-rectangle window out of it
 * and outlines that window in white. getCameraApertureRectF builds the same window from the same
 * static margins and getBottomSize, but returns it as fractions of the current display's width and
 * height. The instance path and the static path share the static currentDisplayId.
 * onMovedToDisplay compares against that id to decide whether the window and mask rectangles must
 * be rebuilt for a new display.
 */
package com.vivo.camerascan.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.camerascan.R;
import com.vivo.camerascan.utils.BitmapUtils;
import com.vivo.camerascan.utils.DensityUtils;
import com.vivo.camerascan.utils.Logger;
import com.vivo.camerascan.utils.ScreenUtils;
import com.vivo.camerascan.utils.ScreenUtils3;

import app.ConfigFlags;

public class CameraApertureView extends View {
    /**
     * Static, so it is shared by every instance and by getCameraApertureRectF; -1 means no display
     * has been looked up yet.
     */
    private static  int currentDisplayId = -1;
    private RectF apertureRect = null;
    private Paint maskPaint = null;
    private Paint clearPaint = null;
    private Paint borderPaint = null;
    private int cornerRadius;
    private static int  leftMargin = 0;
    private static int  topMargin = 0;
    /**
     * Computed once when the class loads, as an absolute pixel x-coordinate; unlike the left and
     * top margins, it is not passed through dp2px.
     */
    private static int  rightMargin = ScreenUtils3.getScreenWidth() - leftMargin;
    private static int extraBottomSize = 0;
    private RectF screenRect = null;
    private PaintFlagsDrawFilter drawFilter = null;

    /**
     * Each edge is divided by the display size, so the result is fractional; e.g. height 2400 and
     * a 100 px bottom bar give bottom = 2300/2400 ≈ 0.958.
     */
    public static RectF getCameraApertureRectF(int cropMode){
        currentDisplayId = ScreenUtils3.getDisplayId(ConfigFlags.AppContext);
        float screenWidth = ScreenUtils3.getDisplayWidth(currentDisplayId);
        float screenHeight = ScreenUtils3.getDisplayHeight(currentDisplayId);
        Logger.debug("CropImageView","getCameraApertureRectF screenSize:" +screenWidth + " x " + screenHeight +",mCurrentDisplayId:" + currentDisplayId);
        Resources res = ConfigFlags.AppContext.getResources();
        float barSizeTop =ScreenUtils.adjustTopMargin(DensityUtils.dp2px(topMargin));
        float barSizeBottom =DensityUtils.dp2px(getBottomSize());
        return new RectF(DensityUtils.dp2px(leftMargin)/(float)screenWidth,barSizeTop/(float)screenHeight,
                rightMargin/(float)screenWidth,
                (float)(screenHeight-barSizeBottom)/(float)screenHeight);
    }

    private void initViews(){

        // A software layer gives the view its own offscreen bitmap, so the DST_OUT cut in onDraw
        // erases only the mask pixels this view drew.
        setLayerType(LAYER_TYPE_SOFTWARE,null);
        Resources res = ConfigFlags.AppContext.getResources();
        float barSize =ScreenUtils.adjustTopMargin(DensityUtils.dp2px(topMargin));
        float barSizeBottom =DensityUtils.dp2px(getBottomSize());
        // The window is in pixels: left and top come from the dp margins, and the bottom is the
        // screen height minus the bottom bar converted to pixels.
        apertureRect = new RectF(DensityUtils.dp2px(leftMargin),barSize,
                rightMargin,
                ScreenUtils3.getScreenHeight()-barSizeBottom);
        currentDisplayId = ScreenUtils3.getDisplayId(getContext());
        maskPaint = new Paint();
        maskPaint.setColor(Color.BLACK);
        // 102 of 255 is about 40% opacity.
        maskPaint.setAlpha(102);

        maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        maskPaint.setXfermode(null);

        clearPaint = new Paint();
        clearPaint.setColor(Color.BLACK);

        // DST_OUT keeps the destination only where the source is transparent, so drawing an opaque
        // shape with this paint clears the mask inside it.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT) );


        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtils.dp2px(1));
        cornerRadius = DensityUtils.dp2px(12);

        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);

    }
    public CameraApertureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    /**
     * Returns a size in dp, which callers convert with dp2px; e.g. extraBottomSize 0 and an
     * ear_height of 30 give 30 dp on an ear screen and 0 otherwise.
     */
    private static float getBottomSize() {
        Resources res = ConfigFlags.AppContext.getResources();
        float adjustBottomSize = extraBottomSize;
        if(BitmapUtils.hasEarScreen(ConfigFlags.AppContext)){
            adjustBottomSize += res.getInteger(R.integer.ear_height);
        }
        return adjustBottomSize;
    }

    public CameraApertureView(Context context) {
        super(context);
        initViews();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Created lazily from the view size on the first draw; onMovedToDisplay replaces it with
        // the display's full size.
        if(screenRect == null){
            screenRect = new RectF(0,0,getWidth(),getHeight());
        }
        canvas.setDrawFilter(drawFilter);
        canvas.drawRect(screenRect,maskPaint);

        // The order matters: the mask first, then the cut, then the border, so the border is drawn
        // after the cut and is not erased by it.
        canvas.drawRoundRect(apertureRect,cornerRadius,cornerRadius,clearPaint);
        canvas.drawRoundRect(apertureRect,cornerRadius,cornerRadius,borderPaint);
    }

    @Override
    public void onMovedToDisplay(int displayId, Configuration config) {
        // Because the id is static, a display already recorded by getCameraApertureRectF or by
        // another instance also skips the rebuild.
        if(currentDisplayId == displayId){
            return;
        }
        currentDisplayId = displayId;

        apertureRect = new RectF(DensityUtils.dp2px(leftMargin),ScreenUtils.adjustTopMargin(DensityUtils.dp2px(topMargin)),
                rightMargin,
                ScreenUtils3.getDisplayHeight(currentDisplayId)-DensityUtils.dp2px(getBottomSize()));
        screenRect = new RectF(0,0,ScreenUtils3.getDisplayWidth(currentDisplayId),ScreenUtils3.getDisplayHeight(currentDisplayId));
    }


}
