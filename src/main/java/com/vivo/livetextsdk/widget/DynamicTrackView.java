/*
 * Draws four rotated corner bitmaps that frame one OCR text region over a preview, and moves them
 * smoothly whenever the chosen region changes. setData and a touch-down feed findRect, which picks
 * a target box from the result sections, from the engine's own target, or as the box nearest a
 * point, and makes the box now on screen the start of a new transition. A self-rescheduling worker
 * task then eases mLocInfo toward mTargetLocInfo once per screen frame, resizes the corner icons
 * to the box and posts a redraw, while onDraw places and rotates the icons. Drawing is allowed
 * only after start. stop, detaching and the two scale animations end the worker loop by clearing
 * mRunnable.
 */
package com.vivo.livetextsdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;

import com.vivo.livetextsdk.R;
import com.vivo.livetextsdk.bean.OfflineOcrResultSectionBean;
import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean;
import com.vivo.livetextsdk.manager.LiveTextManager;
import com.vivo.livetextsdk.point.TraceManager;
import com.vivo.livetextsdk.presenter.InputPresenter;
import com.vivo.livetextsdk.threadpool.VWorkerManager;
import com.vivo.livetextsdk.utils.BezierUtils;
import com.vivo.livetextsdk.utils.CommonUtils;
import com.vivo.livetextsdk.utils.DensityUtils;
import com.vivo.livetextsdk.utils.ImageTool2;
import com.vivo.livetextsdk.utils.Log;
import com.vivo.livetextsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class DynamicTrackView extends View {
    private final String TAG = "DynamicTrackView";

    /**
     * Region the animation moves toward. Its eight corner values are fractions of the view size,
     * since every use multiplies x by getWidth() and y by getHeight(). start sets it to null and
     * findRect recreates it.
     */
    public OfflineOcrResultSectionBean.LocInfo mTargetLocInfo = new OfflineOcrResultSectionBean.LocInfo(0.f);

    /**
     * Region now on screen, rewritten by the worker task each frame and read by onDraw. It is null
     * after start or stop until the next findRect.
     */
    protected OfflineOcrResultSectionBean.LocInfo mLocInfo = new OfflineOcrResultSectionBean.LocInfo(0.f);

    /**
     * Start point of the running transition, taken from mLocInfo in findRect. Null means no region
     * was on screen, so the box grows out of the target's center instead.
     */
    private OfflineOcrResultSectionBean.LocInfo mLastLocInfo = new OfflineOcrResultSectionBean.LocInfo(0.f);

    private final Float sMinCosChange = 0.1f;//角度误差允许值

    /**
     * Guards mLocInfo and mTargetLocInfo so that start and stop cannot null them halfway through a
     * worker frame that reads and writes them.
     */
    private final Object mLock = new Object();

    private int isStableSize = 10;//初始稳定次数

    private int mClickStableSize = 3;//锁死稳定次数

    protected OfflineOcrResultWrapBean mOcrData;

    private Paint mPaintSelected;

    private float mX_index;

    private float mY_index;

    /**
     * Corner icon side lengths in px. The middle-size tier scales the icon linearly from
     * sMinPicLength up to sMaxPicLength.
     */
    private int sMaxPicLength = DensityUtils.INSTANCE.dip2px(24);//小圆角图片最大长度

    private int sMinPicLength = DensityUtils.INSTANCE.dip2px(10);;//小圆角图片的最小值

    private int sMaxCornerMargin = DensityUtils.INSTANCE.dip2px(8);;//小圆角图片的最大间距（文本框边距与小圆角图标的距离）

    private int sMaxMarginValue = DensityUtils.INSTANCE.dip2px(7);//小圆角图片的最大间距（文本框边距与小圆角图标的距离）

    private int sMinCornerMargin = DensityUtils.INSTANCE.dip2px(9);//小圆角图片的最小间距（文本框边距与小圆角图标的距离）

    private int sMinCornerSectionLength = DensityUtils.INSTANCE.dip2px(22);//小圆角图片的最小长度,最小长度-最小圆角距边距的长度*2

    private int sMaxLocLength = DensityUtils.INSTANCE.dip2px(66);//文本框的长或者宽的最大长度对应的图标最大的值,即为sMaxLocLength

    /**
     * Box side length in px at or below which the icons use the minimum size: 22dp plus two 9dp
     * margins, so 40dp.
     */
    private int sMinLocLength = sMinCornerSectionLength + sMinCornerMargin * 2;//文本框的最小长度,即最小圆角长度+最小间距的两倍

    /**
     * Inset in px between the box edge and each corner icon. It is recomputed with the icon size
     * every frame and used by onDraw.
     */
    private int mCornerMargin = 0;

    private Bitmap leftTopCorner;

    private Bitmap leftBottomCorner;

    private Bitmap rightTopCorner;

    private Bitmap rightBottomCorner;

    /**
     * The frame task. While it is non-null each run schedules the next one, so setting it to null
     * ends the loop after at most one more run.
     */
    private Runnable mRunnable;

    /**
     * Set while expandAnim or reduceAnim is playing, so that findRect does not start a new frame
     * loop during the animation.
     */
    private boolean isStopRunnable = false;

    protected boolean isStart = false;

    private PathInterpolator mPathInterpolator = new PathInterpolator(
            0.2f, 0.16f, 0f, 1f);

    /**
     * One frame period in whole milliseconds, truncated. A 60 Hz display gives 1000 / 60 = 16.67,
     * stored as 16.
     */
    private final long TAG_VIEW_INTERVAL_TIME = (long) (1000f / CommonUtils.getScreenRefreshRate());

    /**
     * Transition progress from 0 to 1. findRect resets it to 0, and the frame task stops changing
     * the box once it reaches exactly 1.
     */
    public float curValue = 0f;

    /**
     * Cubic Bezier control points whose y values form the easing curve. Only y is read, and
     * progress is used directly as the curve parameter.
     */
    private ArrayList<PointF> controlPoints = new ArrayList<>(Arrays.asList(new PointF(0.f, 0.f), new PointF(0.2f, 0.15f), new PointF(0f, 1f), new PointF(1f, 1f)));

    private Matrix mltMatrix = new Matrix();

    private Matrix mlbMatrix = new Matrix();

    private Matrix mrtMatrix = new Matrix();

    private Matrix mrbatrix = new Matrix();

    private Paint mCornerPaint;

    private Path mPath = new Path();

    /**
     * Scratch buffer for the eight interpolated corner values, handed to mLocInfo each frame.
     */
    private float[] corner = new float[8];

    private Float mLastCos = 0f;

    /**
     * Stays true until findRect consumes a touch. start sets it so that the first selection is
     * made around the view center.
     */
    private Boolean isTouched = false;

    private static final int STABLE_SIZE = 10;

    private static final int CLICK_STABLE_SIZE = 3;

    /**
     * Computes the y of a degree-n Bezier segment starting at point i by de Casteljau recursion.
     * Degree 1 blends two neighboring y values linearly, and higher degrees blend two degree n-1
     * results. With control y values 0, 0.15, 1, 1 and u = 0.5, level one gives 0.075, 0.575 and
     * 1, level two gives 0.325 and 0.7875, and the result is 0.55625.
     */
    private static float deCasteljauY(int n, int i, float u, ArrayList<PointF> controlPoints) {
        if (n == 1) {
            return (1 - u) * controlPoints.get(i).y + u * controlPoints.get(i + 1).y;
        } else {
            return (1 - u) * deCasteljauY(n - 1, i, u, controlPoints) + u * deCasteljauY(n - 1, i + 1, u, controlPoints);
        }
    }

    @SuppressLint("ResourceType")
    public DynamicTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintSelected = new Paint();
        mPaintSelected.setColor(getResources().getColor(R.color.rp_rect_fill, null));
        mOcrData = new OfflineOcrResultWrapBean();
        // setAlpha runs after setColor, so the alpha of 55 out of 255 replaces whatever alpha the
        // color resource carries.
        mPaintSelected.setAlpha(55);
        mPaintSelected.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintSelected.setAntiAlias(true);
        mPaintSelected.setShadowLayer(30, 0, 2, getResources().getColor(R.color.rp_rect_shadow, null));
        mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public DynamicTrackView(Context context) {
        this(context, null);
    }

    /**
     * Creates the frame task on first use and submits it to the worker pool. Later calls reuse the
     * same task object and submit it again.
     */
    private void beginExecutor() {
        if (mRunnable == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mRunnable != null) {
                        // Schedules the next frame before doing this one's work, so the loop keeps
                        // ticking even when a frame changes nothing. It ends only when mRunnable
                        // becomes null.
                        VWorkerManager.INSTANCE.executeDelay(TAG_VIEW_INTERVAL_TIME, mRunnable);
                        synchronized (mLock) {
                        // Does nothing once progress is 1, or while start or stop has nulled a
                        // region, yet the task keeps rescheduling itself.
                        if (DynamicTrackView.this.curValue != 1f && mTargetLocInfo != null && mLocInfo != null) {
                            float[] targetCorner = mTargetLocInfo.getCorner();
                            float targetAngel = mTargetLocInfo.getAngle();
                            float targetCenter_x = mTargetLocInfo.getCenterX();
                            float targetCenter_y = mTargetLocInfo.getCenterY();
                            // Advances 0.08 per frame and clamps to 1, so a transition takes 13
                            // frames: twelve steps reach about 0.96 and the thirteenth is clamped
                            // to 1.
                            DynamicTrackView.this.curValue = Math.min(1, DynamicTrackView.this.curValue + 0.08f);
                            // Eases progress through the cubic curve of controlPoints. The result
                            // is 0 at progress 0 and 1 at progress 1, because the first and last
                            // control y values are 0 and 1.
                            float curY = BezierUtils.deCasteljauY(3, 0, DynamicTrackView.this.curValue, controlPoints);
                            // With no start region, each corner is scaled about the target center
                            // by curY, so the box grows from a point to the target. The angle is
                            // not set here because findRect already gave the new mLocInfo the
                            // target angle.
                            if (mLastLocInfo == null) {
                                Log.debug(TAG, "mLastLocInfo == null");
                                corner[0] = targetCenter_x + ((targetCorner[0] - targetCenter_x) * curY);
                                corner[1] = targetCenter_y + ((targetCorner[1] - targetCenter_y) * curY);
                                corner[2] = targetCenter_x + ((targetCorner[2] - targetCenter_x) * curY);
                                corner[3] = targetCenter_y + ((targetCorner[3] - targetCenter_y) * curY);
                                corner[4] = targetCenter_x + ((targetCorner[4] - targetCenter_x) * curY);
                                corner[5] = targetCenter_y + ((targetCorner[5] - targetCenter_y) * curY);
                                corner[6] = targetCenter_x + ((targetCorner[6] - targetCenter_x) * curY);
                                corner[7] = targetCenter_y + ((targetCorner[7] - targetCenter_y) * curY);
                            } else {
                                float[] lastCorner = mLastLocInfo.getCorner();
                                float lastAngle = mLastLocInfo.getAngle();
                                // Blends each corner linearly from the start region to the target
                                // by the eased value. For example, a start x of 0.2, a target of
                                // 0.6 and a curY of 0.5 give 0.4.
                                corner[0] = lastCorner[0] + (targetCorner[0] - lastCorner[0]) * curY;
                                corner[1] = lastCorner[1] + (targetCorner[1] - lastCorner[1]) * curY;
                                corner[2] = lastCorner[2] + (targetCorner[2] - lastCorner[2]) * curY;
                                corner[3] = lastCorner[3] + (targetCorner[3] - lastCorner[3]) * curY;
                                corner[4] = lastCorner[4] + (targetCorner[4] - lastCorner[4]) * curY;
                                corner[5] = lastCorner[5] + (targetCorner[5] - lastCorner[5]) * curY;
                                corner[6] = lastCorner[6] + (targetCorner[6] - lastCorner[6]) * curY;
                                corner[7] = lastCorner[7] + (targetCorner[7] - lastCorner[7]) * curY;
                                // The angle is blended the same way, so the box rotates while it
                                // moves.
                                mLocInfo.setAngle(lastAngle + (targetAngel - lastAngle) * curY);
                            }
                            mLocInfo.setCorner(corner);
                            // Passes the view size to the region before its width and height are
                            // read for the icon tier below.
                            mLocInfo.setBitmapLength(getWidth(), getHeight());
                            float minLength = Math.min(mLocInfo.getWidth(), mLocInfo.getHeight());
                            ImageTool2 imageTool = ImageTool2.INSTANCE;
                            ResourceUtils resUtils = ResourceUtils.INSTANCE;
                            // Picks one of three icon tiers by the box's shorter side. Above 66dp
                            // it uses full-size drawables with an 8dp inset. At or below 40dp it
                            // uses 10dp icons. In between, both size and inset scale with the side
                            // length.
                            if (minLength > sMaxLocLength) {
                                mCornerMargin = sMaxCornerMargin;
                                // The drawables are converted to new bitmaps on every frame,
                                // replacing the ones drawn in the last frame.
                                leftTopCorner = imageTool.drawableToBitmap(resUtils.getDrawable(R.drawable.ic_left_top_corner));
                                leftBottomCorner = imageTool.drawableToBitmap(resUtils.getDrawable(R.drawable.ic_left_bottom_corner));
                                rightTopCorner = imageTool.drawableToBitmap(resUtils.getDrawable(R.drawable.ic_right_top_corner));
                                rightBottomCorner = imageTool.drawableToBitmap(resUtils.getDrawable(R.drawable.ic_right_bottom_corner));
                            } else if (minLength <= sMinLocLength) {
                                // The inset centers a 22dp span in the short side: a 30dp side
                                // gives (30 - 22) / 2 = 4dp, and 40dp gives 9dp. A side under 22dp
                                // gives a negative inset, which moves the icons outward past the
                                // box edges.
                                mCornerMargin = (int) (minLength - sMinCornerSectionLength) / 2;
                                leftTopCorner = imageTool.drawableToWHBitmap(resUtils.getDrawable(R.drawable.ic_left_top_corner), sMinPicLength);
                                leftBottomCorner = imageTool.drawableToWHBitmap(resUtils.getDrawable(R.drawable.ic_left_bottom_corner), sMinPicLength);
                                rightTopCorner = imageTool.drawableToWHBitmap(resUtils.getDrawable(R.drawable.ic_right_top_corner), sMinPicLength);
                                rightBottomCorner = imageTool.drawableToWHBitmap(resUtils.getDrawable(R.drawable.ic_right_bottom_corner), sMinPicLength);

                            } else {
                                // Taking one dp as one pixel, a 53dp side gives (53 - 40) * (24 -
                                // 10) / (66 - 40) + 10 = 17, truncated to int.
                                int currentCornerLength = (int) getMediumCornerLength(minLength);
                                // The inset shrinks as the icon grows: 12 - 7 * 17 / 24 is about
                                // 7.04, kept as 7. It runs from about 9 at a 10dp icon down to 5
                                // at a 24dp icon.
                                mCornerMargin = (int) (DensityUtils.INSTANCE.dip2px(12) - ((float) sMaxMarginValue * currentCornerLength / sMaxPicLength));
                                leftTopCorner = imageTool.drawableToWHBitmap(resUtils.getDrawable(R.drawable.ic_left_top_corner), currentCornerLength);
                                leftBottomCorner = imageTool.drawableToWHBitmap(resUtils.getDrawable(R.drawable.ic_left_bottom_corner), currentCornerLength);
                                rightTopCorner = imageTool.drawableToWHBitmap(resUtils.getDrawable(R.drawable.ic_right_top_corner), currentCornerLength);
                                rightBottomCorner = imageTool.drawableToWHBitmap(resUtils.getDrawable(R.drawable.ic_right_bottom_corner), currentCornerLength);
                            }
                            // Uses postInvalidate rather than invalidate because this code runs on
                            // a worker thread, not the UI thread.
                            postInvalidate();
                        }
                        }
                    }
                }
            };
        }
        // Submits the first run with no delay, and that run schedules the ones that follow.
        if (mRunnable != null) {
            VWorkerManager.INSTANCE.execute(mRunnable);
        }
    }

    private void findRect() {
        // Every call restarts the transition from progress 0, including calls that then return
        // early.
        curValue = 0f;
        if (mOcrData == null) {
            Log.e(TAG, "findRect mOcrData == null");
            return;
        }
        // Gives up only when there are no sections and no engine target. Otherwise each branch
        // below has at least one source to pick from.
        if (mOcrData.getSectionBean().size() <= 0 && mOcrData.getTargetLocInfo() == null) {
            Log.e(TAG, "findRect mOcrData has no value");
            return;
        }

        // After start the target is null, so a fresh one is made. The branches below write into it
        // rather than replacing it, except the select-all branch.
        if (mTargetLocInfo == null) {
            mTargetLocInfo = new OfflineOcrResultSectionBean.LocInfo(0.f);
            mTargetLocInfo.setBitmapLength(getWidth(), getHeight());
        }

        // Branch order sets the priority: first the debug select-all option, then a pending touch,
        // then a target given by the engine, then the section nearest the last region's center.
        if (mOcrData.getSectionBean().size() > 0 && LiveTextManager.Companion.getInstance().getDebugConfig().isCameraSelectAll()) {
            mTargetLocInfo = new OfflineOcrResultSectionBean.LocInfo(0.f);
            //初始化四个角点
            mTargetLocInfo.getCorner()[0] = 1f;
            mTargetLocInfo.getCorner()[1] = 1f;
            mTargetLocInfo.getCorner()[2] = 0f;
            mTargetLocInfo.getCorner()[3] = 1f;
            mTargetLocInfo.getCorner()[4] = 0f;
            mTargetLocInfo.getCorner()[5] = 0f;
            mTargetLocInfo.getCorner()[6] = 1f;
            mTargetLocInfo.getCorner()[7] = 0f;
            // Grows an axis-aligned box over all sections, with corners in the order top-left,
            // top-right, bottom-right, bottom-left. Left x values take the minimum and right ones
            // the maximum; top y values take the minimum and bottom ones the maximum. For example,
            // sections with x1 of 0.3 and 0.1 give 0.1.
            for (int i = 0; i < mOcrData.getSectionBean().size(); i++) {
                //0,1,2,3,4,5,6,7 分别是x1,y1,x2,y2,x3,y3,x4,y4
                //取x1,y1
                mTargetLocInfo.getCorner()[0] = Math.min(mTargetLocInfo.getCorner()[0], mOcrData.getSectionBean().get(i).getLocInfo().getCorner()[0]);
                mTargetLocInfo.getCorner()[1] = Math.min(mTargetLocInfo.getCorner()[1], mOcrData.getSectionBean().get(i).getLocInfo().getCorner()[1]);
                //取x2,y2
                mTargetLocInfo.getCorner()[2] = Math.max(mTargetLocInfo.getCorner()[2], mOcrData.getSectionBean().get(i).getLocInfo().getCorner()[2]);
                mTargetLocInfo.getCorner()[3] = Math.min(mTargetLocInfo.getCorner()[3], mOcrData.getSectionBean().get(i).getLocInfo().getCorner()[3]);

                mTargetLocInfo.getCorner()[4] = Math.max(mTargetLocInfo.getCorner()[4], mOcrData.getSectionBean().get(i).getLocInfo().getCorner()[4]);
                mTargetLocInfo.getCorner()[5] = Math.max(mTargetLocInfo.getCorner()[5], mOcrData.getSectionBean().get(i).getLocInfo().getCorner()[5]);

                mTargetLocInfo.getCorner()[6] = Math.min(mTargetLocInfo.getCorner()[6], mOcrData.getSectionBean().get(i).getLocInfo().getCorner()[6]);
                mTargetLocInfo.getCorner()[7] = Math.max(mTargetLocInfo.getCorner()[7], mOcrData.getSectionBean().get(i).getLocInfo().getCorner()[7]);
            }
        } else if (mOcrData.getSectionBean().size() > 0 && isTouched) {
            // 点击屏幕聚焦时
            float minArea = 0f;
            // Keeps the section whose outline is closest to the touch point. Ties keep the earlier
            // index, since only a strictly smaller value replaces the best. The value is a
            // distance in pixels, not an area.
            int minIndex = 0;
            for (int i = 0; i < mOcrData.getSectionBean().size(); i++) {
                float distanceSquare = getNearestPointToRectangle(mX_index, mY_index, mOcrData.getSectionBean().get(i).getStandardlocInfo().getCorner());
                Log.debug(TAG, "getNearestPointToRectangle i=" + i + ",distance=" + distanceSquare);
                if (i == 0) {
                    minArea = distanceSquare;
                    minIndex = i;
                    mClickStableSize = CLICK_STABLE_SIZE;
                    continue;
                }
                float areaI = distanceSquare;
                if (minArea > areaI) {
                    minArea = areaI;
                    minIndex = i;
                    mClickStableSize = CLICK_STABLE_SIZE;
                }
            }
            Log.debug(TAG, "getNearestPointToRectangle minArea=" + minIndex);
            // Copies the angle and a clone of the corners from the section's own region, while the
            // distance above was measured on its standard region.
            mTargetLocInfo.setAngle(mOcrData.getSectionBean().get(minIndex).getLocInfo().getAngle());
            mTargetLocInfo.setCorner(mOcrData.getSectionBean().get(minIndex).getLocInfo().getCorner().clone());
            // Clears the touch so that later setData calls fall through to the other branches.
            isTouched = false;
        } else if (mOcrData.getTargetLocInfo() != null && mTargetLocInfo != null) {
            // The corners are cloned, so later writes to the target do not change the result
            // bean's array.
            Log.debug(TAG, "mOcrData.getTargetLocInfo() != null");
            //引擎有返回目标区域坐标
            mTargetLocInfo.setAngle(mOcrData.getTargetLocInfo().getAngle());
            mTargetLocInfo.setCorner(mOcrData.getTargetLocInfo().getCorner().clone());
        }
        //否则选取离上次区域中心最近的区域
        else {
            // The search point becomes the last region's center in pixels. Without a last region
            // it stays at the previous touch point or at the view center set by start.
            if (mOcrData.getLastLocInfo() != null) {
                mX_index = mOcrData.getLastLocInfo().getCenterX() * getWidth();
                mY_index = mOcrData.getLastLocInfo().getCenterY() * getHeight();
            }
            int minIndex = 0;
            float minArea = 0f;
            for (int i = 0; i < mOcrData.getSectionBean().size(); i++) {
                float distanceSquare = getNearestPointToRectangle(mX_index, mY_index, mOcrData.getSectionBean().get(i).getStandardlocInfo().getCorner());
                if (i == 0) {
                    minArea = distanceSquare;
                    minIndex = i;
                    mClickStableSize = CLICK_STABLE_SIZE;
                    continue;
                }
                float areaI = distanceSquare;
                if (minArea > areaI) {
                    minArea = areaI;
                    minIndex = i;
                    mClickStableSize = CLICK_STABLE_SIZE;
                }
            }

            // mTargetLocInfo is non-null here because it was created above when missing.
            mTargetLocInfo.setAngle(mOcrData.getSectionBean().get(minIndex).getLocInfo().getAngle());
            mTargetLocInfo.setCorner(mOcrData.getSectionBean().get(minIndex).getLocInfo().getCorner().clone());
        }

        Log.debug(TAG, "x_index=" + mX_index +
                ";y_index=" + mY_index + "datacheck  mTargetCorner[0]=" + mTargetLocInfo.getCorner()[0] +
                "  mTargetCorner[1]=" + mTargetLocInfo.getCorner()[1] +
                "  mTargetCorner[2]=" + mTargetLocInfo.getCorner()[2] +
                "  mTargetCorner[3]=" + mTargetLocInfo.getCorner()[3] +
                "  mTargetCorner[4]=" + mTargetLocInfo.getCorner()[4] +
                "  mTargetCorner[5]=" + mTargetLocInfo.getCorner()[5] +
                "  mTargetCorner[6]=" + mTargetLocInfo.getCorner()[6] +
                "  mTargetCorner[7]=" + mTargetLocInfo.getCorner()[7] + " sin=" + mTargetLocInfo.getAngle());
        // The region on screen becomes the start of the new transition, so mLastLocInfo and
        // mLocInfo now refer to the same object.
        mLastLocInfo = mLocInfo;
        // After start or stop there is no region on screen, so one is made at the target with the
        // target's angle. mLastLocInfo stays null, and the frame task grows the box from the
        // target center.
        if (mLocInfo == null) {
            mLocInfo = new OfflineOcrResultSectionBean.LocInfo(0.f);
            mLocInfo.setAngle(mTargetLocInfo.getAngle());
            mLocInfo.setCorner(mTargetLocInfo.getCorner().clone());
        }
        // Starts the frame loop only if none is running and no scale animation is playing. A
        // running loop picks up the new target on its next frame, since curValue was reset.
        if (mRunnable == null && !isStopRunnable) {
            beginExecutor();
        }
    }

    /**
     * Plain Euclidean distance between two points.
     */
    private double getDistance(float x1, float y1, float x2, float y2) {
        float x_true = x1 - x2;
        float y_true = y1 - y2;
        return Math.sqrt(x_true * x_true + y_true * y_true);
    }

    //传入文本框长宽中的较小值,返回图标应该设置的长度
    private float getMediumCornerLength(float length) {
        // Maps the shorter box side linearly from the 40dp to 66dp range onto an icon length of
        // 10dp to 24dp. It is called only for sides above 40dp and up to 66dp.
        return (length - sMinLocLength) * (sMaxPicLength - sMinPicLength) / (sMaxLocLength - sMinLocLength) + sMinPicLength;
    }

    /**
     * Returns the distance from point (x0, y0) to the segment from (x1, y1) to (x2, y2). The
     * squared side lengths of the triangle decide whether the perpendicular foot falls on the
     * segment.
     */
    private double getNearest(float x0, float y0, float x1, float y1, float x2, float y2) {
        double a = getDistance(x0, y0, x1, y1);
        double b = getDistance(x0, y0, x2, y2);
        double c = getDistance(x1, y1, x2, y2);

        double a2 = a * a;
        double b2 = b * b;
        double c2 = c * c;

        double slength, clength;
        // An obtuse angle at the second endpoint means that endpoint is the closest point, so the
        // distance is b. The next test handles the first endpoint the same way.
        if (a2 > b2 + c2) {
            slength = b;
        } else if (b2 > a2 + c2) {
            slength = a;
        } else {
            // Otherwise the distance is the triangle's height over side c, found with Heron's
            // formula. For (0, 3) against the segment from (-4, 0) to (4, 0): a = b = 5, c = 8, s
            // = 9, area = 12, and the height is 2 * 12 / 8 = 3. A zero-length segment reaches this
            // branch and divides 0 by 0, giving NaN.
            double s = (a + b + c) / 2;
            double area = Math.sqrt(s * (s - a) * (s - b) * (s - c));
            clength = c;
            slength = 2 * area / clength;
        }
        return slength;
    }

    /**
     * Scales the normalized corners to pixels and returns the smallest distance from the point to
     * the four edges 1-2, 2-3, 3-4 and 4-1. A point inside the box scores its distance to the
     * nearest edge, not zero.
     */
    private float getNearestPointToRectangle(float x0, float y0, float[] array) {
        Log.debug(TAG, "getNearestPointToRectangle"
                + " x=" + x0 + ",y=" + y0 + ",array:" + array[0] * getWidth() + "," + array[1] * getHeight()
                + array[2] * getWidth() + "," + array[3] * getHeight()
                + "," + array[4] * getWidth() + "," + array[5] * getHeight()
                + array[6] * getWidth() + "," + array[7] * getHeight());
        double length1 = getNearest(x0, y0, array[0] * getWidth(), array[1] * getHeight(), array[2] * getWidth(), array[3] * getHeight());
        double length2 = getNearest(x0, y0, array[2] * getWidth(), array[3] * getHeight(), array[4] * getWidth(), array[5] * getHeight());
        double length3 = getNearest(x0, y0, array[4] * getWidth(), array[5] * getHeight(), array[6] * getWidth(), array[7] * getHeight());
        double length4 = getNearest(x0, y0, array[6] * getWidth(), array[7] * getHeight(), array[0] * getWidth(), array[1] * getHeight());
        return (float) Math.min((Math.min(length1, length2)), (Math.min(length3, length4)));
    }

    private boolean isBitmapNullAndRecycled(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * Scales and fades the view in from nothing around the target center over 250 ms, using the
     * path interpolator.
     */
    public void expandAnim() {
        if (mTargetLocInfo == null) {
            return;
        }
        ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f, mTargetLocInfo.getCenterX() * getWidth(), mTargetLocInfo.getCenterY() * getHeight());
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(mPathInterpolator);
        set.setDuration(250);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        startAnimation(set);
        // While the animation plays, the frame loop is stopped and findRect will not start
        // another. The next findRect after the end starts it again.
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Nulling the task ends the loop after at most one more run.
                mRunnable = null;
                isStopRunnable = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isStopRunnable = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public OfflineOcrResultSectionBean.LocInfo getTargetLocInfo() {
        return mTargetLocInfo;
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.debug(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        // Ends the frame loop when the view leaves the window.
        mRunnable = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws only after start and while all four icons are usable. stop recycles the icons, so
        // a redraw after stop takes the error branch and draws nothing.
        if (isStart && mOcrData != null && mLocInfo != null
                && !isBitmapNullAndRecycled(leftTopCorner)
                && !isBitmapNullAndRecycled(rightTopCorner)
                && !isBitmapNullAndRecycled(leftBottomCorner)
                && !isBitmapNullAndRecycled(rightBottomCorner)) {
            // All four offsets use the top-right icon's width as the icon size in both directions.
            int width = rightTopCorner.getWidth();
            mltMatrix.reset();
            // Each icon is first placed on the unrotated box, whose edges lie half its pixel width
            // and height from the center, inset by mCornerMargin. It is then rotated with the box
            // about that center, so the translate must come before the rotate.
            mltMatrix.postTranslate(mLocInfo.getCenterX() * getWidth() - mLocInfo.getWidth() / 2 + mCornerMargin,
                    mLocInfo.getCenterY() * getHeight() - mLocInfo.getHeight() / 2 + mCornerMargin);
            mltMatrix.postRotate(mLocInfo.getAngleDegree(), mLocInfo.getCenterX() * getWidth(), mLocInfo.getCenterY() * getHeight());

            mrtMatrix.reset();
            // Right and bottom icons also subtract the icon size, so that their outer edge, not
            // their top-left point, sits at the inset.
            mrtMatrix.postTranslate(mLocInfo.getCenterX() * getWidth() + mLocInfo.getWidth() / 2 - width - mCornerMargin,
                    mLocInfo.getCenterY() * getHeight() - mLocInfo.getHeight() / 2 + mCornerMargin);
            mrtMatrix.postRotate(mLocInfo.getAngleDegree(), mLocInfo.getCenterX() * getWidth(), mLocInfo.getCenterY() * getHeight());


            mlbMatrix.reset();
            mlbMatrix.postTranslate(mLocInfo.getCenterX() * getWidth() - mLocInfo.getWidth() / 2 + mCornerMargin,
                    mLocInfo.getCenterY() * getHeight() + mLocInfo.getHeight() / 2 - width - mCornerMargin);
            mlbMatrix.postRotate(mLocInfo.getAngleDegree(), mLocInfo.getCenterX() * getWidth(), mLocInfo.getCenterY() * getHeight());

            mrbatrix.reset();
            mrbatrix.postTranslate(mLocInfo.getCenterX() * getWidth() + mLocInfo.getWidth() / 2 - width - mCornerMargin,
                    mLocInfo.getCenterY() * getHeight() + mLocInfo.getHeight() / 2 - width - mCornerMargin);
            mrbatrix.postRotate(mLocInfo.getAngleDegree(), mLocInfo.getCenterX() * getWidth(), mLocInfo.getCenterY() * getHeight());

            canvas.drawBitmap(leftTopCorner, mltMatrix, mCornerPaint);
            canvas.drawBitmap(rightTopCorner, mrtMatrix, mCornerPaint);
            canvas.drawBitmap(leftBottomCorner, mlbMatrix, mCornerPaint);
            canvas.drawBitmap(rightBottomCorner, mrbatrix, mCornerPaint);
        } else {
            // Reached when the view is not started, after stop, or before the first frame has
            // built the icons.
            Log.e(TAG, "onDraw error");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOcrData == null) {
            Log.debug(TAG, "onTouchEvent mOcrData == null");
            return false;
        }
        // Only the down event is used: it records the point in view pixels and reselects the
        // region nearest to it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isTouched = true;
            mX_index = event.getX();
            mY_index = event.getY();
            TraceManager.Companion.getInstance().getLiveTextButtonClickImpl().report("focus",false,"doc");
            findRect();
        }
        // Returning false means the view takes no later events of the gesture, and the touch stays
        // available to whatever handles it next.
        return false;
    }

    /**
     * Mirror of expandAnim: shrinks and fades the view out around the target center.
     * inputPresenter must not be null, because both listener callbacks call it.
     */
    public void reduceAnim(InputPresenter inputPresenter) {
        if (mTargetLocInfo == null) {
            return;
        }
        ScaleAnimation scale = new ScaleAnimation(1f, 0f, 1f, 0f, mTargetLocInfo.getCenterX() * getWidth(), mTargetLocInfo.getCenterY() * getHeight());
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(mPathInterpolator);
        set.setDuration(250);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The preview is stopped when the shrink begins and started again when it ends,
                // with the frame loop held off in between.
                inputPresenter.stop();
                mRunnable = null;
                isStopRunnable = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                inputPresenter.startPreview();
                isStopRunnable = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Accepts a new OCR result. Null clears the data and redraws, which then draws nothing. Any
     * other value picks a new target and starts or retargets the animation.
     */
    public void setData(OfflineOcrResultWrapBean ocrData) {
        mOcrData = ocrData;
        if (mOcrData == null) {
            Log.e(TAG, "error :setData ocrData == null");
            postInvalidate();
        } else {
            findRect();
        }
    }

    /**
     * Resets both regions so the next findRect grows a new box from its target center. It also
     * marks a touch at the view center, so findRect first picks the section nearest the center.
     */
    public void start() { // 做准备工作的方法,刷新上次的资源
        Log.debug(TAG, "start()");
        synchronized (mLock) {
            mLocInfo = null;
            mTargetLocInfo = null;
        }
        isStart = true;
        isTouched = true;
        // Uses integer division of the view size, giving a pixel point just like a touch position.
        mX_index = getWidth() / 2;
        mY_index = getHeight() / 2;
    }

    /**
     * Ends the loop, drops the data and the region on screen, and frees the icons. mTargetLocInfo
     * is kept, so expandAnim and reduceAnim still have a center.
     */
    public void stop() {
        Log.debug(TAG, "stop()");
        isTouched = false;
        mOcrData = null;
        synchronized (mLock) {
            mLocInfo = null;
        }
        mRunnable = null;
        isStart = false;
        // Recycles only when all four icons are still valid, then nulls them so onDraw fails its
        // check until the frame task rebuilds them.
        if (!isBitmapNullAndRecycled(leftTopCorner)
                && !isBitmapNullAndRecycled(rightTopCorner)
                && !isBitmapNullAndRecycled(leftBottomCorner)
                && !isBitmapNullAndRecycled(rightBottomCorner)) {
            leftBottomCorner.recycle();
            leftBottomCorner = null;
            leftTopCorner.recycle();
            leftTopCorner = null;
            rightBottomCorner.recycle();
            rightBottomCorner = null;
            rightTopCorner.recycle();
            rightTopCorner = null;
        }
        // The redraw then skips drawing, since isStart is false.
        postInvalidate();
    }
}
