/*
 * Shows a magnifier window on its own transparent surface placed above other content, enlarging
 * the area around a point of a target SurfaceView and of the host window. showMagnifier stores the
 * point, zoom and wanted window center under the object lock and posts one task to a background
 * handler thread. That task snapshots the target SurfaceView once into a cached bitmap with
 * PixelCopy, copies the matching region of the Activity window, lays the window pixels over the
 * SurfaceView pixels, scales the result up to the magnifier size and draws it clipped to a rounded
 * rectangle with a shadow. MoveInfo freezes the geometry of one request and clamps it inside the
 * SurfaceView. dismiss clears the surface on the same thread, frees the snapshot and reports any
 * recorded copy error.
 */
package com.vivo.livetextsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.vivo.livetextsdk.R;
import com.vivo.livetextsdk.point.FfpmManager;
import com.vivo.livetextsdk.utils.CommonUtils;
import com.vivo.livetextsdk.utils.Constants;
import com.vivo.livetextsdk.utils.DensityUtils;
import com.vivo.livetextsdk.utils.Log;
import com.vivo.livetextsdk.utils.ScreenUtils;
import com.vivo.livetextsdk.utils.SystemUtils;

public class MagnifierSurfaceView extends SurfaceView implements
        SurfaceHolder.Callback, Runnable {

    private static String TAG = "MagnifierSurfaceView";
    public static final int SOURCE_BOUND_MAX_VISIBLE = 1;
    /**
     * Wanted center of the magnifier window; MoveInfo may shift and clamp it.
     */
    private int mLocationCenterX;
    private int mLocationCenterY;
    /**
     * Canvas locked from this surface; valid only between lockCanvas and unlockCanvasAndPost.
     */
    private Canvas mCanvas;
    private Paint mPaintShadow;
    private Paint mPaintBitmap;
    private int mWindowWidth;
    private int mWindowHeight;
    private float mWindowCornerRadius;
    // 当前视图x坐标
    private float mShowMagnifierX = 0;
    // 当前视图y坐标
    private float mShowMagnifierY = 0;
    private Path mPath;

    private SurfaceHolder mSurfaceHolder;
    /**
     * Replaced by the zoom passed to each showMagnifier call.
     */
    private float mZoom = 2.5f;
    /**
     * Size of the captured source area, the window size divided by the zoom: 190 / 2.5 gives 76.
     */
    private int mSourceWidth;
    private int mSourceHeight;
    /**
     * Target whose content is magnified; must be set before showMagnifier, since the copy task and
     * MoveInfo read its size.
     */
    private SurfaceView mSurfaceview;
    /**
     * True while the one-time SurfaceView copy is in flight; dismiss then leaves freeing the
     * snapshot to the copy callback.
     */
    private volatile boolean mIsCopySurfaceView;

    /**
     * Volatile because it is written on the caller's thread and read on the handler thread; false
     * makes pending copies skip drawing.
     */
    private volatile boolean mIsDrawing;
    /**
     * Copy tasks, PixelCopy callbacks and dismiss all run on this one thread, so the snapshot and
     * the canvas are touched in sequence.
     */
    private HandlerThread mHandlerThread = new HandlerThread("copyDoDraw");
    private Handler mHandlerOperator;

    /**
     * Snapshot of the whole SurfaceView, taken on the first request and reused until dismiss or
     * the copy callback frees it.
     */
    private Bitmap bitmapSurface;
    // 缓存本视图相对于Window的坐标 x,y
    private int[] position = new int[2];
    /**
     * Text of the latest copy failure; dismiss reports it and empties it.
     */
    private StringBuilder errorInfo = new StringBuilder();

    public MagnifierSurfaceView(Context context) {
        this(context, null);
    }

    public MagnifierSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagnifierSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The thread must be started before getLooper is used for the handler. Window size and corner
     * radius come from Builder defaults.
     */
    private void init() {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        // A transparent format lets everything outside the drawn window show through.
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mHandlerThread.start();
        mHandlerOperator = new Handler(mHandlerThread.getLooper());
        Builder builder = new Builder();
        this.mWindowWidth = builder.mWidth;
        this.mWindowHeight = builder.mHeight;
        this.mWindowCornerRadius = builder.mCornerRadius;
        // Places this surface above the window so the magnifier covers the content it enlarges.
        setZOrderOnTop(true);
    }

    /**
     * Runs from surfaceCreated, so the paints and path exist before any drawing. The shadow paint
     * has blur radius 20 and offset 6, 6.
     */
    private void initView() {
        mPaintShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintShadow.setShadowLayer(20f, 6f, 6f,
                getContext().getColor(R.color.black_2));

        mPaintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPath = new Path();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches pass to the views underneath.
        return false;
    }

    public void setSurfaceview(SurfaceView surfaceview) {
        this.mSurfaceview = surfaceview;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mIsDrawing = true;
        initView();
        drawTranslateBg();
    }

    public void drawTranslateBg() {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before dismiss so copy callbacks still queued skip drawing.
        mIsDrawing = false;
        dismiss();
    }

    @Override
    public void run() {

    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            MoveInfo moveInfo;
            // MoveInfo's field initializers read the fields showMagnifier writes under the same
            // lock, so one request's values are read together.
            synchronized (MagnifierSurfaceView.this) {
                moveInfo = new MoveInfo();
            }
            // The SurfaceView is copied once; later requests reuse the cached snapshot and only
            // copy the window region.
            if (bitmapSurface == null) {
                bitmapSurface = Bitmap.createBitmap(mSurfaceview.getWidth(),
                        mSurfaceview.getHeight(), Bitmap.Config.ARGB_4444);
                mIsCopySurfaceView = true;
                PixelCopy.request(mSurfaceview, new Rect(0, 0,
                        mSurfaceview.getWidth(), mSurfaceview.getHeight()), bitmapSurface, (copyResult) -> {
                    // If dismiss ran while this copy was in flight, it skipped freeing the
                    // snapshot, so the bitmap is freed here.
                    if (mIsDrawing) {
                        if (copyResult == PixelCopy.SUCCESS) {
                            // The window copy is chained only after the snapshot succeeds.
                            pixelCopyWindow(moveInfo);
                        } else {
                            // Only the latest failure is kept.
                            errorInfo.delete(0, errorInfo.length());
                            errorInfo.append("copyResult = " + copyResult);
                            Log.d(TAG, "pixelCopy failed");
                        }
                    } else {
                        if (bitmapSurface != null) {
                            bitmapSurface.recycle();
                        }
                        bitmapSurface = null;

                    }
                    // Cleared last so dismiss cannot free the bitmap while this callback still
                    // uses it.
                    mIsCopySurfaceView = false;
                }, mHandlerOperator);
            } else {
                pixelCopyWindow(moveInfo);
            }
        }

    };
    // 刷新封装数据，截图，放大
    public void showMagnifier(int x, int y,
                              int locationCenterX, int locationCenterY, float zoom) {
        // Drawing is turned back on in case an earlier dismiss or surface loss cleared it, and the
        // still-pending request is dropped.
        mIsDrawing = true;
        stopShowMagnifier();
        synchronized (this) {
            mShowMagnifierX = x;
            mShowMagnifierY = y;
            mZoom = zoom;
            mSourceWidth = Math.round(mWindowWidth / zoom);
            // mZoom was just set to zoom, so both sizes use the same ratio.
            mSourceHeight = Math.round(mWindowHeight / mZoom);
            mLocationCenterX = locationCenterX;
            mLocationCenterY = locationCenterY;
        }

        Log.debug(TAG, "showMagnifier");
        pixelCopySurfaceView();
    }

    private void pixelCopySurfaceView() {
        // Removing before posting leaves at most one queued task, so rapid calls collapse into the
        // newest.
        mHandlerOperator.removeCallbacks(mRunnable);
        mHandlerOperator.post(mRunnable);
    }

    /**
     * Copies the source region from the host Activity window; the copy is skipped for an empty
     * region or a non-Activity context.
     */
    private void pixelCopyWindow(MoveInfo moveInfo) {
        if (moveInfo.showSourceWidth <= 0 || moveInfo.showSourceHeight <= 0) {
            Log.d(TAG, "pixelCopyWindow moveInfo.showSourceWidth <= 0 || moveInfo.showSourceHeight <= 0");
            return;
        }
        Bitmap bitmapWindow = Bitmap.createBitmap(moveInfo.showSourceWidth,
                moveInfo.showSourceHeight, Bitmap.Config.ARGB_4444);

        if (getContext() instanceof Activity) {
            // The view's window offset turns the view-relative cut position into window
            // coordinates.
            PixelCopy.request(((Activity) getContext()).getWindow(), new Rect(position[0] + moveInfo.cutX,
                    position[1] + moveInfo.cutY,
                    position[0] + moveInfo.cutX + moveInfo.showSourceWidth,
                    position[1] + moveInfo.cutY + moveInfo.showSourceHeight), bitmapWindow, (copyResult) -> {
                if (copyResult == PixelCopy.SUCCESS) {
                    conformBitmap(bitmapWindow, moveInfo);
                } else {
                    errorInfo.delete(0, errorInfo.length());
                    errorInfo.append("copyResult = " + copyResult);
                    Log.d(TAG, "pixelCopy failed");
                }
            }, mHandlerOperator);
        }
    }

    /**
     * 只适用于surfaceView
     */
    private void conformBitmap(Bitmap bitmapWindow, MoveInfo moveInfo) {

        // The SurfaceView pixels go down first and the window pixels over them, so transparent
        // parts of the window show the video beneath. Nothing is drawn until a snapshot exists,
        // and both temporary bitmaps are freed afterwards.
        Bitmap bitmap = Bitmap.createBitmap(moveInfo.showSourceWidth,
                moveInfo.showSourceHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        if (bitmapSurface != null && !bitmapSurface.isRecycled()) {
            canvas.drawBitmap(bitmapSurface, new Rect(moveInfo.cutX,
                            moveInfo.cutY, moveInfo.cutX + moveInfo.showSourceWidth,
                            moveInfo.cutY + moveInfo.showSourceHeight),
                    new RectF(0, 0, moveInfo.showSourceWidth, moveInfo.showSourceHeight),
                    null);
            canvas.drawBitmap(bitmapWindow, 0, 0, null);
            doDraw(bitmap, moveInfo);
        }
        bitmapWindow.recycle();
        bitmap.recycle();
    }

    private void stopShowMagnifier() {
        // Drops only the queued task; copies already requested still call back.
        mHandlerOperator.removeCallbacks(mRunnable);
    }

    /**
     * Posted to the handler thread so it runs after tasks and copy callbacks already queued there.
     */
    public void dismiss() {
        stopShowMagnifier();
        mIsDrawing = false;
        if (mHandlerOperator != null) {
            mHandlerOperator.post(() -> {
                mCanvas = mSurfaceHolder.lockCanvas();
                // A copy in flight still writes into the snapshot, so its callback frees it
                // instead.
                if (!mIsCopySurfaceView) {
                    if (bitmapSurface != null) {
                        bitmapSurface.recycle();
                    }
                    bitmapSurface = null;
                }
                Log.d(TAG, "dismiss");
                if (mCanvas != null) {
                    mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mSurfaceHolder.unlockCanvasAndPost(mCanvas);
                }
                if (errorInfo.length() != 0) {
                    // Reporting then emptying the buffer means each recorded failure is sent once.
                    FfpmManager.Companion.getInstance().reportFfpmData("10120_8", "10120_8_1", 3, 1, errorInfo.toString());
                    errorInfo.setLength(0);
                }
            });
        }
    }

    // 绘制带阴影和圆角的放大镜窗口
    public void doDraw(Bitmap bitmap, MoveInfo moveInfo) {
        // Draws the scaled image inside a rounded window centered at the MoveInfo location, with a
        // shadow around it.
        if (!mIsDrawing) {
            return;
        }
        // lockCanvas gives null when the surface is not available, and the frame is skipped.
        mCanvas = mSurfaceHolder.lockCanvas();
        if (mCanvas == null) {
            return;
        }
        // Clears the previous frame so the old window position leaves no trace.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // 绘制放大镜
        mCanvas.drawRoundRect(moveInfo.locationX - mWindowWidth / 2,
                moveInfo.locationY - mWindowHeight / 2,
                moveInfo.locationX + mWindowWidth / 2,
                moveInfo.locationY + mWindowHeight / 2, mWindowCornerRadius, mWindowCornerRadius, mPaintShadow);

        // Save and restore bound the rounded clip to the image draw.
        mCanvas.save();
        //绘制圆角
        mPath.reset();
        // Scaling the small source area up to the window size is what magnifies it, by about the
        // zoom factor.
        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, mWindowWidth, mWindowHeight, true);
        mPath.addRoundRect(moveInfo.locationX - mWindowWidth / 2,
                moveInfo.locationY - mWindowHeight / 2,
                moveInfo.locationX + mWindowWidth / 2,
                moveInfo.locationY + mWindowHeight / 2,
                mWindowCornerRadius, mWindowCornerRadius, Path.Direction.CW);
        mCanvas.clipPath(mPath);
        mCanvas.drawBitmap(bitmap1, moveInfo.locationX - mWindowWidth / 2, moveInfo.locationY - mWindowHeight / 2, mPaintBitmap);

        mCanvas.restore();


        if (mCanvas != null) {
            Log.debug(TAG, "unlockCanvasAndPost");
            mSurfaceHolder.unlockCanvasAndPost(mCanvas);
        }
    }


    public void onDestory() {
        // Drops every pending copy and dismiss task.
        mHandlerOperator.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After the looper quits, tasks posted to mHandlerOperator no longer run.
        mHandlerThread.quit();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps the window offset current, since window copies are placed by it.
        getLocationInWindow(position);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getLocationInWindow(position);
    }

    /**
     * Works out the default window size and corner radius when the view is built.
     */
    public final class Builder {
        Drawable mOverlay;
        private int mWidth;
        private int mHeight;
        private float mElevation;
        private float mCornerRadius;
        private float mZoom;
        private int mSourceWidth;
        private int mSourceHeight;
        private boolean mClippingEnabled;
        private int mLeftContentBound;
        private int mTopContentBound;
        private int mRightContentBound;
        private int mBottomContentBound;

        private int mHorizontalDefaultSourceToMagnifierOffset;
        private int mVerticalDefaultSourceToMagnifierOffset;
        private boolean mIsFishEyeStyle;

        public Builder() {
            applyDefaults();
        }

        private void applyDefaults() {
            final Resources res = getContext().getResources();
            try {
                // When either check is true, the size is fixed at 76 by 49 dp with a 13 dp radius,
                // then adjusted by the theme radius.
                if (SystemUtils.isAboveOriginOs3() || CommonUtils.INSTANCE.isExport()) {
                    mWidth = DensityUtils.INSTANCE.dip2px(76);
                    mHeight = DensityUtils.INSTANCE.dip2px(49);
                    mCornerRadius = DensityUtils.INSTANCE.dip2px(13);
                    mCornerRadius = ScreenUtils.getThemeCustomRadius((int) mCornerRadius);
                } else {
                    // Reads framework dimension names; if one is missing, getIdentifier yields 0
                    // and getDimensionPixelSize throws, falling to the catch.
                    mWidth = res.getDimensionPixelSize(Resources.getSystem().
                            getIdentifier("default_magnifier_width", "dimen", "android"));

                    mHeight = res.getDimensionPixelSize(Resources.getSystem().
                            getIdentifier("default_magnifier_height", "dimen", "android"));

                    mCornerRadius = res.getDimensionPixelSize(Resources.
                            getSystem().getIdentifier("default_magnifier_corner_radius",
                                    "dimen", "android"));
                    mCornerRadius = ScreenUtils.getThemeCustomRadius(mCornerRadius);
                }

            } catch (Exception e) {
                Log.d(TAG, "applyDefaults not getIdentifier");
                // Fixed constants serve when the framework values cannot be read.
                mWidth = Constants.MagniferValues.WIDTH;
                mHeight = Constants.MagniferValues.HEIGHT;
                mCornerRadius = ScreenUtils.getThemeCustomRadius(Constants.MagniferValues.RADIUS);
            }
            mClippingEnabled = true;
            mLeftContentBound = SOURCE_BOUND_MAX_VISIBLE;
            mTopContentBound = SOURCE_BOUND_MAX_VISIBLE;
            mRightContentBound = SOURCE_BOUND_MAX_VISIBLE;
            mBottomContentBound = SOURCE_BOUND_MAX_VISIBLE;
            mIsFishEyeStyle = false;
        }

        private float getDeviceDefaultDialogCornerRadius(Context context) {
            final Context deviceDefaultContext = new ContextThemeWrapper(
                    context,
                    android.R.style.Theme_DeviceDefault);

            final TypedArray ta = deviceDefaultContext.obtainStyledAttributes(
                    new int[]{
                            android.R.attr.dialogCornerRadius
                    });
            final float dialogCornerRadius = ta.getDimension(0, 0);
            ta.recycle();
            return dialogCornerRadius;
        }
    }

    /**
     * Field initializers run in order before the constructor body, so later fields use the sizes
     * and cut values just set.
     */
    public class MoveInfo {
        int showSourceWidth = mSourceWidth;
        int showSourceHeight = mSourceHeight;
        // 放大镜窗口中心坐标
        int locationX = mLocationCenterX;
        int locationY = mLocationCenterY;
        //取色区域的左上角顶点
        int cutX = Math.min(Math.max((int) (mShowMagnifierX - showSourceWidth / 2),
                0), mSurfaceview.getWidth() - showSourceWidth);
        int cutY = Math.min(Math.max((int) (mShowMagnifierY - showSourceHeight / 2),
                0), mSurfaceview.getHeight() - showSourceHeight);
        /**
         * Center of the clamped area; it differs from the touch point only when clamping moved the
         * area.
         */
        float showX = cutX + showSourceWidth / 2;
        float showY = cutY + showSourceHeight / 2;

        public MoveInfo() {
            // Shifting the window by the scaled gap keeps the touched pixel's enlarged image at
            // the wanted center after the source area is clamped.
            if (showX != mShowMagnifierX) {
                // Scaled by the zoom ratio, e.g. 300 / 120 = 2.5. With showX 60 and touch x 30, the
                // window moves 2.5 * 30 = 75 px from the requested center.
                locationX = (int) ((float) mWindowWidth / mSourceWidth
                        * (showX - mShowMagnifierX) + mLocationCenterX);
            }
            if (showY != mShowMagnifierY) {
                locationY = (int) ((float) mWindowHeight / mSourceHeight
                        * (showY - mShowMagnifierY) + mLocationCenterY);
            }
            // Keeps the whole window inside the SurfaceView: the center stays between half the
            // window width and the view width minus that half.
            locationX = Math.min(Math.max(locationX, mWindowWidth / 2),
                    mSurfaceview.getWidth() - mWindowWidth / 2);
            locationY = Math.min(Math.max(locationY, mWindowHeight / 2),
                    mSurfaceview.getHeight() - mWindowHeight / 2);
        }
    }
}
