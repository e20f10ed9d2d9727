/*
 * Draws a dimming overlay over a displayed image and marks recognised content on it. It cuts
 * rounded areas for text lines and QR codes, cuts holes for picture regions, and animates an
 * underline under phone, email and link entities. For the sidebar source it also fades in the
 * background and sweeps a band of light across the text areas. Result coordinates arrive
 * normalised and are mapped through getRealX and getRealY into rectF, which one of setRectF,
 * setAngle, setResetRectF or setRectFWithBitmapAngle must fill before drawing. onDraw renders into
 * an off-screen layer so the SRC and DST_OUT paints only alter the overlay. While the fade-out
 * animation runs, new OCR and QR data wait in temporary fields until the animation ends or
 * changeVisibleState shows the view.
 */
package com.vivo.livetextsdk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.vivo.livetextsdk.R;
import com.vivo.livetextsdk.bean.CodeLiveTextResult;
import com.vivo.livetextsdk.bean.OfflineOcrResultLineBean;
import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean;
import com.vivo.livetextsdk.bean.WindowPicInfoBean;
import com.vivo.livetextsdk.manager.LiveTextConfig;
import com.vivo.livetextsdk.manager.LiveTextManager;
import com.vivo.livetextsdk.threadpool.VWorkerManager;
import com.vivo.livetextsdk.utils.DensityUtils;
import com.vivo.livetextsdk.utils.Log;
import com.vivo.livetextsdk.utils.NightModeUtils;
import com.vivo.livetextsdk.utils.ProductUtils;
import com.vivo.livetextsdk.utils.RotateUtils;
import com.vivo.livetextsdk.utils.ScreenUtils;
import com.vivo.livetextsdk.utils.SystemUtils;
import com.vivo.livetextsdk.utils.ThemeCustomUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IRectFChange so its owner can push the on-screen image rectangle and map normalised
 * result coordinates to pixels through getRealX and getRealY.
 */
public class MantleView extends View implements IRectFChange {

    private static final String TAG = "MantleView";

    /**
     * Duration in milliseconds of the background fade in startDrawBackground, also exposed through
     * getDrawBackgroundAnimatorTime; setData starts the flowing light after the same number of
     * milliseconds.
     */
    public static final int DRAW_BACKGROUND_ANIMATOR_TIME = 100;

    //半透黑   0x4d000000//暗   0x4dffffff//亮
    private int mCurtainColor = 0x4D000000;

    //实体化
    float width = 0;
    /**
     * width and height are rectF's current size; every method that sets rectF recomputes them, and
     * getRealX and getRealY scale normalised coordinates by them.
     */
    float height = 0;
    /**
     * Growth of the entity underlines from 0 to 100, driven by processAni; drawLine and drawQrLine
     * scale each half of a line by process / 100.
     */
    private float process = 0;
    /**
     * Word spans of the entities to underline, built lazily on the first draw with data and only
     * rebuilt after clear() empties the list.
     */
    private List<NerLineInfo> lineInfos = new ArrayList<>();
    /**
     * Scratch matrix reset and reused by every getCirclePaths call.
     */
    private Matrix mMatrix = new Matrix();
    // 旋转之后的实体路径
    private Path mPath;
    /**
     * Scratch path reset for each shape; getCirclePaths transforms and returns this same instance,
     * so copies are stored in mPathList.
     */
    private Path mPathB = new Path();
    /**
     * Unrotated base rectangle that setAngle scales from; set by setRectF and
     * setRectFWithBitmapAngle.
     */
    private RectF bitmapRectF;
    /**
     * Pixel rectangle that normalised results map into; the curtain is drawn over it and expanded
     * QR areas are clamped to it.
     */
    public RectF rectF;
    /**
     * Rectangle last passed in by the caller, kept as given while rectF may be rotated or scaled.
     */
    public RectF rectFBussiness;

    // 旋转角度
    private float angle = 0;

    /**
     * Fade-in and fade-out used by setVisibility, both 300 ms on the same curve.
     */
    private AlphaAnimation alphaAnimVisible = new AlphaAnimation(0.0f, 1.0f);
    private AlphaAnimation alphaAnimGone = new AlphaAnimation(1.0f, 0.0f);
    private ValueAnimator processAni;
    /**
     * True from goneStartAnimation until alphaAnimGone ends; while set, setData and setQrdata only
     * stash their input.
     */
    private boolean isanimalstart = false;

    private Paint mPaint;
    private Paint mMaskPaint;
    private Paint mPaintB;
    private Paint paintNer;
    private Paint painQrcode;
    private Paint mPainLiveTextPic;
    /**
     * Rebuilt on every flowing-light frame; drawFlowingLight skips drawing until the first update
     * has created it.
     */
    private LinearGradient mFlowingLightLinearGradient;
    private Paint mFlowingLightPaint;
    /**
     * Copies of the text-line paths from the last drawTranArea, which drawFlowingLight paints with
     * the gradient shader.
     */
    private List<Path> mPathList = new ArrayList<>();
    private ValueAnimator mFlowingLightAnimator;

    /**
     * Curtain alpha used only for the sidebar source; its default equals 77, the end value of
     * startDrawBackground.
     */
    private int mBackgroundAlpha = 0x4d;
    private ValueAnimator mDrawBackgroundAnimator;
    private List<WindowPicInfoBean> windowPicInfoBeanList = new ArrayList<>();


    /**
     * wrapData is what is drawn; wrapDataTemp holds data that arrived during the fade-out and is
     * swapped in afterwards. The QR lists pair up the same way.
     */
    private OfflineOcrResultWrapBean wrapData;
    private OfflineOcrResultWrapBean wrapDataTemp;
    private List<CodeLiveTextResult> mQrCodeResultList;
    private List<CodeLiveTextResult> mQrCodeResultTmpList;
    private IVisibleStateChange listener;
    /**
     * Read from the XML attribute; when true, onDraw skips the curtain and cut-outs and draws only
     * entity underlines.
     */
    private boolean liveTextJustDrawNerLine;
    /**
     * Save count returned by saveLayer in onDraw, used to restore the canvas after the cut-outs.
     */
    int count = Integer.MIN_VALUE;

    public MantleView(Context context) {
        super(context);
        init(null);
    }

    public MantleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MantleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public MantleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        initAttributes(attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintB = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintB.setColor(Color.parseColor("#33FFFFFF"));
        // SRC replaces the layer pixels under a text area with this paint's own colour instead of
        // blending it over the curtain.
        mPaintB.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        paintNer = new Paint();
        // The underline colour comes from the system theme, using index 3 in custom night mode and
        // 2 otherwise. A result of -1 means no theme colour, so it falls back to a resource colour
        // on OriginOS 5 or above, or to a fixed colour.
        int color = 0;
        if (NightModeUtils.Companion.isNightModeCustom()) {
            color = ThemeCustomUtil.INSTANCE.getSystemColor(3);
        } else {
            color = ThemeCustomUtil.INSTANCE.getSystemColor(2);
        }
        if (color == -1) {
            //使用默认
            if (SystemUtils.isOriginOs5OrAbove()) {
                color = getResources().getColor(R.color.ocr_live_select_color_os5);
            } else {
                color = Color.parseColor("#579CF8");
            }
        }
        paintNer.setColor(color);
        paintNer.setStrokeWidth(DensityUtils.INSTANCE.dip2px(1));
        painQrcode = new Paint(Paint.ANTI_ALIAS_FLAG);
        painQrcode.setColor(Color.WHITE);
        // DST_OUT clears the layer wherever it draws, punching holes in the curtain for QR codes
        // and picture rectangles.
        painQrcode.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        mPainLiveTextPic = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Drawn over a picture hole only when setPicInfo has found results inside that picture.
        mPainLiveTextPic.setColor(Color.parseColor("#1A000000"));
        //debug
        mMaskPaint = new Paint();
        mMaskPaint.setStyle(Paint.Style.STROKE);
        mMaskPaint.setColor(Color.RED);
        mMaskPaint.setStrokeWidth(3f);

        mPath = new Path();
        rectF = new RectF();
        bitmapRectF = new RectF();
        rectFBussiness = new RectF();

        alphaAnimVisible.setDuration(300);
        // Fill-before applies the start alpha at once, so the view does not flash at full opacity
        // before the first frame.
        alphaAnimVisible.setFillBefore(true);

        alphaAnimVisible.setInterpolator(new PathInterpolator(.33f, 0f, .67f, 1f));
        alphaAnimGone.setDuration(300);
        alphaAnimGone.setFillBefore(true);
        alphaAnimGone.setInterpolator(new PathInterpolator(.33f, 0f, .67f, 1f));
        // When the fade-out finishes, pending OCR and QR data replace the drawn data and
        // isanimalstart is cleared, so later setters apply immediately again.
        alphaAnimGone.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (wrapDataTemp != null) {
                    wrapData = wrapDataTemp;
                    wrapDataTemp = null;
                }
                if (mQrCodeResultTmpList != null) {
                    mQrCodeResultList = mQrCodeResultTmpList;
                    mQrCodeResultTmpList = null;
                }
                isanimalstart = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initAttributes(AttributeSet attrs) {
        // Views created from code pass null, which leaves liveTextJustDrawNerLine false.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MantleView);
            try {
                liveTextJustDrawNerLine = a.getBoolean(R.styleable.MantleView_live_text_just_drawline, false);
                Log.d(TAG, "liveTextJustDraw = " + liveTextJustDrawNerLine);
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    public float getRealX(float x) {
        // Maps a normalised x into rectF. For example, with left 100, width 800 and x 0.25, the
        // result is 100 + 200 = 300.
        return x * width + rectF.left;
    }

    @Override
    public float getRealY(float y) {
        // Same mapping for y, using rectF.top and height.
        return y * height + rectF.top;
    }

    /**
     * 画好多条线
     */
    private void parseNerDataAndDraw(List<OfflineOcrResultLineBean> wordsBoxesList, Canvas canvas) {
        //pase ner ,and draw line
        if (lineInfos.size() == 0) {
            // For each phone, email or link entity, walks the line's words while summing their
            // lengths. The first word whose last character reaches startIndex becomes x, and the
            // word where the sum reaches endIndex becomes y. Example with word lengths 4, 3 and 4
            // and an entity spanning 4 to 11: i=0 gives count 4 and no match; i=1 gives count 7
            // with 6 >= 4, so x=1; i=2 gives count 11 >= 11, so y=2 and (1, 2, line) is stored. If
            // endIndex is never reached, nothing is stored.
            for (int index = 0; index < wordsBoxesList.size(); index++) {
                for (int j = 0; j < wordsBoxesList.get(index).getNerBean().size(); j++) {
                    if ("phoneNumLiveText".equals(wordsBoxesList.get(index).getNerBean().get(j).getTag())
                            || "emailNumLiveText".equals(wordsBoxesList.get(index).getNerBean().get(j).getTag())
                            || "linkNumLiveText".equals(wordsBoxesList.get(index).getNerBean().get(j).getTag())
                    ) {
                        int count = 0;
                        int x = -1;
                        int y = -1;
                        for (int i = 0; i < wordsBoxesList.get(index).getWordsContentList().size(); i++) {
                            count += wordsBoxesList.get(index).getWordsContentList().get(i).length();
                            if (count - 1 >= wordsBoxesList.get(index).getNerBean().get(j).getStartIndex() && x == -1) {
                                x = i;
                            }
                            if (count >= wordsBoxesList.get(index).getNerBean().get(j).getEndIndex()) {
                                y = i;
                                lineInfos.add(new NerLineInfo(x, y, index));
                                break;
                            }
                        }
                    }
                }

            }
        }
        Log.debug(TAG, "ner size  = " + lineInfos.size());
        // Rotates about the view centre by angle so the underlines follow the rotated image;
        // onDraw has already restored the canvas, so this rotation is not applied twice.
        canvas.rotate(angle * 1f, getWidth() / 2, getHeight() / 2);
        for (int j = 0; j < lineInfos.size(); j++) {
            // draw a line
            drawLine(lineInfos.get(j).line, lineInfos.get(j).x, lineInfos.get(j).y, wordsBoxesList, canvas);
        }
    }

    /**
     * The underline runs from point 3 (indices 6, 7) of the first word's box to point 2 (indices
     * 4, 5) of the last word's box. Two segments grow outward from their midpoint A; at process
     * 100, A - B reaches point 2 and A + C reaches point 3, and at 50 each covers half its side.
     */
    private void drawLine(int line, int x, int y, List<OfflineOcrResultLineBean> wordsBoxesList, Canvas canvas) {
        float Ax = (getRealX(wordsBoxesList.get(line).getWordsBoxes().get(x)[6]) + getRealX(wordsBoxesList.get(line).getWordsBoxes().get(y)[4])) * 0.5f;
        float Ay = (getRealY(wordsBoxesList.get(line).getWordsBoxes().get(x)[7]) + getRealY(wordsBoxesList.get(line).getWordsBoxes().get(y)[5])) * 0.5f;

        float Bx = Ax - getRealX(wordsBoxesList.get(line).getWordsBoxes().get(y)[4]);
        float By = Ay - getRealY(wordsBoxesList.get(line).getWordsBoxes().get(y)[5]);

        float Cx = getRealX(wordsBoxesList.get(line).getWordsBoxes().get(x)[6]) - Ax;
        float Cy = getRealY(wordsBoxesList.get(line).getWordsBoxes().get(x)[7]) - Ay;

        canvas.drawLine(Ax, Ay, Ax - Bx * process / 100f, Ay - By * process / 100f, paintNer);
        canvas.drawLine(Ax, Ay, Ax + Cx * process / 100f, Ay + Cy * process / 100f, paintNer);
    }

    /**
     * 画二维码之间的线
     */
    private void drawQrLine(float[] corners, Canvas canvas) {
        //draw qrcode line
        float Ax = (getRealX(corners[6]) + getRealX(corners[4])) * 0.5f;
        float Ay = (getRealY(corners[7]) + getRealY(corners[5])) * 0.5f;

        float Bx = getRealX(corners[4]) - Ax;
        float By = getRealY(corners[5]) - Ay;

        float Cx = Ax - getRealX(corners[6]);
        float Cy = Ay - getRealY(corners[7]);

        // One segment grows both ways from the midpoint of QR corners 2 and 3; at process 100, A -
        // C is corner 3 and A + B is corner 2.
        canvas.drawLine(Ax - Cx * process / 100f, Ay - Cy * process / 100f, Ax + Bx * process / 100f, Ay + By * process / 100f, paintNer);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation or size change stops the underline growth at its current process; the null
        // check covers the case where startAnimal never ran.
        if (processAni != null) {
            processAni.cancel();
        }
    }


    /**
     * 闪烁流光走光shader
     *
     * @param canvas
     */
    private void drawFlowingLight(Canvas canvas) {
        try {
            // Draws nothing unless the animator is running and its first update has built the
            // shader, so the light disappears once the sweep ends.
            if (mFlowingLightAnimator == null || !mFlowingLightAnimator.isRunning() || null == mFlowingLightPaint || null == mFlowingLightLinearGradient) {
                return;
            }
            for (int i = 0; i < mPathList.size(); i++) {
                canvas.drawPath(mPathList.get(i), mFlowingLightPaint);
            }
        } catch (Exception e) {
            Log.e(TAG, "drawFlowingLight error", e);
        }
    }

    /**
     * 画图片背景
     *
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        mPaint.setXfermode(null);
        // For the sidebar source, the animated mBackgroundAlpha replaces the curtain colour's own
        // alpha after setColor.
        mPaint.setColor(mCurtainColor);
        if ("sidebar".equals(LiveTextConfig.Companion.getSource_id())) {
            mPaint.setAlpha(mBackgroundAlpha);
        }
        // Draws the curtain over the rotated rectF, then rotates back so the caller can apply its
        // own rotation afterwards.
        canvas.rotate(angle, getWidth() / 2, getHeight() / 2);
        canvas.drawRect(rectF.left, rectF.top, rectF.right, rectF.bottom, mPaint);
        canvas.rotate(-1f * angle, getWidth() / 2, getHeight() / 2);
    }

    /**
     * 画原文实体化区域
     */
    private void drawTranArea(Canvas canvas) {
        mPath.reset();
        // Each QR code area is expanded and clamped by getExpandArea. A rounded rectangle sized to
        // that area is built at the origin, moved to the area's centre without rotation, and drawn
        // with DST_OUT to clear the curtain there.
        if (mQrCodeResultList != null) {
            for (int i = 0; i < mQrCodeResultList.size(); i++) {
                mPathB.reset();
                Float[] areas = getExpandArea(mQrCodeResultList.get(i));
                // 取区域高度作为圆角的参考值
                int round = getQRMantleRoundDp(areas[7] - areas[1]);
                // Width comes from the top edge (x1 - x0) and height from the right edge (y2 - y1)
                // of the expanded corners.
                float right = areas[2] - areas[0];
                float bottom = areas[5] - areas[3];
                float xRounding = DensityUtils.INSTANCE.dip2px(round);
                float yRounding = DensityUtils.INSTANCE.dip2px(round);
                // Traces the rounded rectangle clockwise from the top edge, with each corner a
                // quadratic curve whose control point is the square corner.
                mPathB.moveTo(0 + xRounding, 0);
                mPathB.lineTo(right - xRounding, 0);
                mPathB.quadTo(right, 0, right, 0 + yRounding);
                mPathB.lineTo(right, bottom - yRounding);
                mPathB.quadTo(right, bottom, right - xRounding, bottom);
                mPathB.lineTo(0 + xRounding, bottom);
                mPathB.quadTo(0, bottom, 0, bottom - yRounding);
                mPathB.lineTo(0, 0 + yRounding);
                mPathB.quadTo(0, 0, 0 + xRounding, 0);
                mPathB.close();
                mPathB = getCirclePaths(mPathB, areas[2] - areas[0], areas[7] - areas[1],
                        0f, (areas[0] + areas[2]) / 2f,
                        (areas[1] + areas[7]) / 2f);
                canvas.drawPath(mPathB, painQrcode);
            }
        }
        if (wrapData != null) {
            List<OfflineOcrResultLineBean> data = wrapData.getLineBean();
            // Cleared every draw so the flowing light always uses the paths of the current text
            // areas.
            mPathList.clear();
            for (int i = 0; i < data.size(); i++) {
                mPathB.reset();
                // 默认为横排
                float mantleHeight = data.get(i).getMantleHeight(this::getRealX, this::getRealY);
                float mantleWidth = data.get(i).getMantleWidth(this::getRealX, this::getRealY);
                float width;
                float height;
                // Pads each text area by a fifth of its thickness on each side. A horizontal line
                // of width 200 and height 50 becomes 220 by 70; a vertical row widens its width by
                // 7/5 and lengthens its height by 2/5 of the width.
                if (data.get(i).isVerticalRow()) {
                    // 纵向
                    width = mantleWidth / 5 * 7;
                    height = mantleHeight + mantleWidth / 5 * 2;
                } else {
                    //横向
                    width = mantleWidth + mantleHeight / 5 * 2;
                    height = mantleHeight / 5 * 7;
                }
                // 取区域高度作为圆角的参考值
                int round = getMantleRoundDp(mantleHeight);
                float right = width;
                float bottom = height;
                float xRounding = DensityUtils.INSTANCE.dip2px(round);
                float yRounding = DensityUtils.INSTANCE.dip2px(round);
                mPathB.moveTo(0 + xRounding, 0);
                mPathB.lineTo(right - xRounding, 0);
                mPathB.quadTo(right, 0, right, 0 + yRounding);
                mPathB.lineTo(right, bottom - yRounding);
                mPathB.quadTo(right, bottom, right - xRounding, bottom);
                mPathB.lineTo(0 + xRounding, bottom);
                mPathB.quadTo(0, bottom, 0, bottom - yRounding);
                mPathB.lineTo(0, 0 + yRounding);
                mPathB.quadTo(0, 0, 0 + xRounding, 0);
                mPathB.close();
                mPathB = getCirclePaths(mPathB, width, height,
                        data.get(i).getMantleAngle(),
                        getRealX(data.get(i).getMantleCenterX()),
                        getRealY(data.get(i).getMantleCenterY()));
                canvas.drawPath(mPathB, mPaintB);
                // Stores a copy because mPathB is reset on the next iteration.
                mPathList.add(new Path(mPathB));
            }
            // Debug mode outlines each line box as its four edges: 0 to 1, 1 to 2, 2 to 3 and 0 to
            // 3.
            if (LiveTextManager.Companion.getInstance().getDebugConfig().isCameraDrawLine()) {
                //debug
                for (int i = 0; i < data.size(); i++) {
                    canvas.drawLine(
                            getRealX(data.get(i).getBoxes()[0]),
                            getRealY(data.get(i).getBoxes()[1]),
                            getRealX(data.get(i).getBoxes()[2]),
                            getRealY(data.get(i).getBoxes()[3]), mMaskPaint);
                    canvas.drawLine(
                            getRealX(data.get(i).getBoxes()[2]),
                            getRealY(data.get(i).getBoxes()[3]),
                            getRealX(data.get(i).getBoxes()[4]),
                            getRealY(data.get(i).getBoxes()[5]), mMaskPaint);
                    canvas.drawLine(
                            getRealX(data.get(i).getBoxes()[4]),
                            getRealY(data.get(i).getBoxes()[5]),
                            getRealX(data.get(i).getBoxes()[6]),
                            getRealY(data.get(i).getBoxes()[7]), mMaskPaint);
                    canvas.drawLine(
                            getRealX(data.get(i).getBoxes()[0]),
                            getRealY(data.get(i).getBoxes()[1]),
                            getRealX(data.get(i).getBoxes()[6]),
                            getRealY(data.get(i).getBoxes()[7]), mMaskPaint);
                }
            }
        }
    }

    /**
     * 描活体
     *
     * @param canvas
     */
    public void drawLiveTextPic(Canvas canvas) {
        // Each picture rectangle is cleared from the curtain, then tinted if setPicInfo marked it
        // as containing results; rectangles are used in view pixels as given.
        for (int i = 0; i < windowPicInfoBeanList.size(); i++) {
            canvas.drawRect(windowPicInfoBeanList.get(i).getRectPic(), painQrcode);
            if (windowPicInfoBeanList.get(i).isHaveContent()) {
                canvas.drawRect(windowPicInfoBeanList.get(i).getRectPic(), mPainLiveTextPic);
            }
        }
    }

    /**
     * 计算二维码的实体化扩散的区域
     *
     * @param codeLiveTextResult
     * @return
     */
    private Float[] getExpandArea(CodeLiveTextResult codeLiveTextResult) {
        // Maps the four QR corners to pixels and pushes each 6 dp outward, clamped to rectF. For
        // example, with 6 dp = 18 px and rectF.left 100, a corner x of 105 becomes max(87, 100) =
        // 100.
        Float[] area = new Float[8];
        area[0] = getRealX(codeLiveTextResult.getCorner()[0]);
        area[1] = getRealY(codeLiveTextResult.getCorner()[1]);
        area[2] = getRealX(codeLiveTextResult.getCorner()[2]);
        area[3] = getRealY(codeLiveTextResult.getCorner()[3]);
        area[4] = getRealX(codeLiveTextResult.getCorner()[4]);
        area[5] = getRealY(codeLiveTextResult.getCorner()[5]);
        area[6] = getRealX(codeLiveTextResult.getCorner()[6]);
        area[7] = getRealY(codeLiveTextResult.getCorner()[7]);

        int dp6 = DensityUtils.INSTANCE.dip2px(6f);
        float offX = dp6;
        float offY = dp6;
        area[0] = Math.max(area[0] - offX, rectF.left); // x0
        area[1] = Math.max(area[1] - offY, rectF.top); // y0
        area[2] = Math.min(area[2] + offX, rectF.right); // x1
        area[3] = Math.max(area[3] - offY, rectF.top); // y1
        area[4] = Math.min(area[4] + offX, rectF.right); // x2
        area[5] = Math.min(area[5] + offY, rectF.bottom); // y2
        area[6] = Math.max(area[6] - offX, rectF.left); // x3
        area[7] = Math.min(area[7] + offY, rectF.bottom); // y3
        return area;
    }

    /**
     * 获取二维码圆角值
     *
     * @param height 原始高度
     */
    private int getQRMantleRoundDp(float height) {
        // Converts the pixel height to dp, subtracts 36, scales and truncates, adds 4, then clamps
        // the result to 4..24 dp. A 136 dp area gives int(7.25) + 4 = 11; a 20 dp area gives
        // int(-1.16) + 4 = 3, which is raised to 4.
        int dip = Math.max((int) ((DensityUtils.INSTANCE.px2dip(height) - 36) * 0.072463766f) + 4, 4);
        return Math.min(dip, 24);
    }

    /**
     * 获取实体化圆角值
     *
     * @param height 实际高度
     */
    private int getMantleRoundDp(float height) {
        // Scales the pixel height linearly and clamps the result to 2..24 dp. A height of 230 px
        // gives 8; 30 px gives 1, which is raised to 2.
        int dp = (int) (height / 690 * 24);
        if (dp > 24) {
            dp = 24;
        } else if (dp < 2) {
            dp = 2;
        }
        return dp;
    }

    /**
     * 画弧形
     */
    private Path getCirclePaths(Path rawPaths, Float right, Float bottom, Float angle, Float mCenterPointX, Float mCenterPointY) {
        // Expects a path whose bounding box starts at the origin. It shifts the path so its centre
        // lands on the given centre, then rotates it there. For example, a 200 by 70 path centred
        // at (500, 300) is translated by (400, 265). The path passed in is changed and returned.
        mMatrix.reset();
        float cx = right / 2;
        float cy = bottom / 2;
        mMatrix.postTranslate(mCenterPointX - cx, mCenterPointY - cy);    //原图的中心位置位移到显示范围的中心
        mMatrix.postRotate(angle, mCenterPointX, mCenterPointY);        //展示的时候，再绕显示范围的中心旋转一次
        rawPaths.transform(mMatrix);
        return rawPaths;
    }

    /**
     * 设置旋转角度并重新计算实体化区域
     */
    public void setAngle(Float angle, RectF changeRectF) {
        //归一化角度到[0-360)
        this.angle = angle % 360;
        mPath.reset();
        float scaleW = 1.0f;
        float scaleH = 1.0f;
        Log.d(TAG, "setAngle bitmapRectF = " + bitmapRectF);
        Log.d(TAG, "setAngle angle = " + this.angle);
        Log.d(TAG, "setAngle angleRectF = " + changeRectF);
        // Java's % keeps the sign, so -90 stays -90 and only 0, 90, 180 and 270 are scaled; other
        // angles keep scale 1. At 90 or 270 the image's sides swap on screen: with bitmapRectF
        // 800x600 and changeRectF 300x400, both scales become 0.5.
        if (this.angle == 90 || this.angle == 270) {
            scaleW = changeRectF.width() / bitmapRectF.height();
            scaleH = changeRectF.height() / bitmapRectF.width();
        } else if (this.angle == 180 || this.angle == 0) {
            scaleW = changeRectF.width() / bitmapRectF.width();
            scaleH = changeRectF.height() / bitmapRectF.height();
        }
        Log.d(TAG, "setAngle scalew = " + scaleW + "scaleH = " + scaleH);
        // width and height are refreshed right after, so getRealX and getRealY use the new
        // rectangle on the following invalidate.
        rectF.set(RotateUtils.INSTANCE.rotatePoint(bitmapRectF, scaleW, scaleH, bitmapRectF));
        rectFBussiness.set(changeRectF);
        width = rectF.right - rectF.left;
        height = rectF.bottom - rectF.top;
        Log.d(TAG, "setAngle rectF = " + rectF);
        invalidate();
    }

    public RectF getBitmapRectF() {
        return bitmapRectF;
    }

    /**
     * 设置实体化区域
     */
    @Override
    public void setRectF(RectF rectF1) {
        // Resets all three rectangles to the same value, making this the base later scaled by
        // setAngle; no redraw is requested here.
        rectF.set(rectF1.left, rectF1.top, rectF1.right, rectF1.bottom);
        bitmapRectF.set(rectF);
        rectFBussiness.set(rectF);
        width = rectF.right - rectF.left;
        height = rectF.bottom - rectF.top;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Never consumes touches, so they reach the views beneath the overlay.
        return false;
    }

    /**
     * 清除所有实体化信息
     */
    public void clear() {
        // Drops the shown results, the underline cache and progress. Pending temporary data is
        // kept, and no redraw is requested.
        Log.d(TAG, "clear");
        wrapData = null;
        process = 0;
        windowPicInfoBeanList.clear();
        lineInfos.clear();
        mQrCodeResultList = null;
        mPath.reset();
    }

    /**
     * 初始化set数据
     *
     * @param data
     */
    public void setData(OfflineOcrResultWrapBean data) {
        Log.d(TAG, "setData isanimalstart = " + isanimalstart);
        // Null data is ignored except for the sidebar source, where it is stored and the
        // background still fades in.
        if (data == null && !"sidebar".equals(LiveTextConfig.Companion.getSource_id())) {
            return;
        }
        if (isanimalstart) {
            wrapDataTemp = data;
        } else {
            wrapDataTemp = null;
            wrapData = data;
            invalidate();
        }
        // For the sidebar source, the curtain fades in over 100 ms and the light sweep starts 100
        // ms later on the main thread; startFlowingLight returns early if wrapData is null by
        // then.
        if ("sidebar".equals(LiveTextConfig.Companion.getSource_id())) {
            startDrawBackground();
            VWorkerManager.INSTANCE.executeOnMainDelay(new Runnable() {
                @Override
                public void run() {
                    startFlowingLight();
                }
            }, 100);
        }
    }

    public void setQrdata(List<CodeLiveTextResult> qrdata) {
        Log.d(TAG, "setQrdate isanimalstart = " + isanimalstart);
        // A null list is ignored, so QR results are removed only by clear().
        if (qrdata == null) {
            return;
        }
        if (isanimalstart) {
            mQrCodeResultTmpList = qrdata;
        } else {
            mQrCodeResultList = qrdata;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws into an off-screen layer so DST_OUT and SRC change only the overlay's pixels, not
        // what lies beneath the view.
        count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // With no text and no QR results, only the sidebar curtain is drawn.
        if (wrapData == null && (mQrCodeResultList == null || mQrCodeResultList.size() == 0)) {
            Log.d(TAG, "wrapData = null qrcode size is null");
            if ("sidebar".equals(LiveTextConfig.Companion.getSource_id())) {
                drawBackground(canvas);
            }
            return;
        }
        Log.debug(TAG, "onDraw");
        // Full mode draws the curtain, then rotates the canvas for pictures, text areas and light,
        // and restores to the saved count. parseNerDataAndDraw can then apply its own rotation
        // from a clean state.
        if (!liveTextJustDrawNerLine) {
            drawBackground(canvas);
            canvas.rotate(angle * 1f, getWidth() / 2, getHeight() / 2);
            drawLiveTextPic(canvas);
            drawTranArea(canvas);
            drawFlowingLight(canvas);
            canvas.restoreToCount(count);
        }

        if (wrapData != null) {
            parseNerDataAndDraw(wrapData.getLineBean(), canvas);
        }
    }

    /**
     * 属性动画 打开实体化
     */
    public void startAnimal() {

        // Grows the underlines from 0 to 100 over one second; frames trigger a redraw only when
        // there are underlines or QR results to show.
        processAni = ValueAnimator.ofFloat(0, 100);
        processAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                process = (float) animation.getAnimatedValue();
                if (lineInfos.size() == 0 && (mQrCodeResultList == null || mQrCodeResultList.size() == 0)) {
                    return;
                }
                Log.debug(TAG, "process = " + process);
                invalidate();
            }
        });
        Log.debug(TAG, "process = " + process);
        processAni.setDuration(1000);
        processAni.start();

    }

    public static int getDrawBackgroundAnimatorTime() {
        return DRAW_BACKGROUND_ANIMATOR_TIME;
    }

    /**
     * Marks the fade-out as running, so data arriving meanwhile waits for onAnimationEnd.
     */
    public void goneStartAnimation() {
        alphaAnimVisible.cancel();
        isanimalstart = true;
        this.startAnimation(alphaAnimGone);
    }

    public void visibleStartAnimation() {
        alphaAnimGone.cancel();
        this.startAnimation(alphaAnimVisible);
    }

    @Override
    public void setVisibility(int visibility) {
        // Repeated calls with the current value do nothing. The listener runs before
        // super.setVisibility, so getVisibility inside it still returns the old value.
        if (getVisibility() == visibility) {
            return;
        }
        if (getVisibility() != visibility && listener != null) {
            listener.visibleStateOnChange(visibility);
        }
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            visibleStartAnimation();
        } else {
            goneStartAnimation();
        }
    }


    public void changeVisibleState() {
        // Only GONE counts as hidden; before showing, pending data is promoted in case the
        // fade-out did not finish.
        if (getVisibility() == GONE) {
            if (wrapDataTemp != null) {
                wrapData = wrapDataTemp;
                wrapDataTemp = null;
            }
            if (mQrCodeResultTmpList != null) {
                mQrCodeResultList = mQrCodeResultTmpList;
                mQrCodeResultTmpList = null;
            }
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void setResetRectF(RectF viewRectF, int measuredWidth, int measuredHeight) {
        // Rotates viewRectF's top-right and bottom-left corners by -angle, passing (measuredWidth,
        // measuredHeight) as the centre point. For each quarter turn it orders the results into
        // left, top, right and bottom. Any other angle leaves rectF unchanged while width and
        // height are still recomputed.
        mPath.reset();
        Point mRotateCenterPoint = new Point(measuredWidth, measuredHeight);
        Point pim = RotateUtils.INSTANCE.rotatePoint(new Point((int) viewRectF.right, (int) viewRectF.top), -angle, mRotateCenterPoint);
        Point mlim = RotateUtils.INSTANCE.rotatePoint(new Point((int) viewRectF.left, (int) viewRectF.bottom), -angle, mRotateCenterPoint);
        if (angle == 90) {
            rectF.set(pim.x, pim.y, mlim.x, mlim.y);
        } else if (angle == 180) {
            rectF.set(pim.x, mlim.y, mlim.x, pim.y);
        } else if (angle == 0) {
            rectF.set(viewRectF.left, viewRectF.top, viewRectF.right, viewRectF.bottom);
        } else if (angle == 270) {
            rectF.set(mlim.x, mlim.y, pim.x, pim.y);
        }
        width = rectF.width();
        height = rectF.height();
        rectFBussiness.set(viewRectF);
        Log.debug(TAG, "setResetRectF = " + rectF + "angle = " + this.angle);

        invalidate();
    }

    //根据界面大小变化，计算旋转后在屏幕上的矩形
    public void setRectFWithBitmapAngle(Integer bitmapAngle, RectF bitmapRectFW) {
        float scaleW = 1.0f;
        float scaleH = 1.0f;
        // Multiplying by -1 turns a remainder of 90 or 270 into -90 or -270, so only those quarter
        // turns swap the aspect. An 800x600 rectangle gives scaleW 0.75 and scaleH about 1.33.
        if (bitmapAngle % 360 * -1 == -90 || bitmapAngle % 360 * -1 == -270) {
            scaleW = bitmapRectFW.height() / bitmapRectFW.width();
            scaleH = bitmapRectFW.width() / bitmapRectFW.height();
        }
        rectF.set(RotateUtils.INSTANCE.rotatePoint(bitmapRectFW, scaleW, scaleH, bitmapRectFW));
        width = rectF.right - rectF.left;
        height = rectF.bottom - rectF.top;
        // The derived rectangle becomes the new base for setAngle. The angle is stored without the
        // % 360 step, and no redraw is requested.
        bitmapRectF.set(rectF);
        rectFBussiness.set(bitmapRectFW);
        angle = bitmapAngle;
    }

    /**
     * Finds the widest padded text area, using the same 2/5 padding as drawTranArea, and the
     * widest padded picture, to size the light band. The band is capped at 150 dp, or at 300 dp
     * with doubled width and an 800 ms sweep on the first fold screen.
     */
    private void startFlowingLight() {
        if (wrapData == null) {
            return;
        }
        mFlowingLightPaint = new Paint();
        float ocrMaxWidth = 0;
        List<OfflineOcrResultLineBean> lineBeans = wrapData.getLineBean();
        for (int i = 0; i < lineBeans.size(); i++) {
            float lineHeight = lineBeans.get(i).getMantleHeight(this::getRealX, this::getRealY);
            ocrMaxWidth = Math.max(lineHeight / 5 * 2 + lineBeans.get(i).getMantleWidth(this::getRealX, this::getRealY), ocrMaxWidth);
        }
        if (windowPicInfoBeanList != null) {
            Log.d(TAG, "startFlowingLight before ocrMaxWidth = " + ocrMaxWidth);
            for (int i = 0; i < windowPicInfoBeanList.size(); i++) {
                float picHeight = windowPicInfoBeanList.get(i).getRectPic().height();
                ocrMaxWidth = Math.max(picHeight / 5 * 2 + windowPicInfoBeanList.get(i).getRectPic().width(), ocrMaxWidth);
            }
            Log.d(TAG, "startFlowingLight ocrMaxWidth = " + ocrMaxWidth);
        }
        mFlowingLightAnimator = ValueAnimator.ofFloat(0, 1);
        mFlowingLightAnimator.setInterpolator(new LinearInterpolator());//匀速
        float ocrMaxWidthDefault = DensityUtils.INSTANCE.dip2px(150);
        if (ProductUtils.isFoldableProduct() && ScreenUtils.isFirstFoldScreen()) {
            mFlowingLightAnimator.setDuration(800);
            ocrMaxWidth *= 2;
            ocrMaxWidthDefault = DensityUtils.INSTANCE.dip2px(300);
        } else {
            mFlowingLightAnimator.setDuration(1000);
        }

        float lineWidth = Math.min(ocrMaxWidth, ocrMaxWidthDefault);
        mFlowingLightAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // percent is the band size as a fraction of twice the view width. Stops are placed
            // symmetrically around value and clamped to 0..1. With percent 0.15 and value 0.5, the
            // stops are 0.415, 0.425, 0.44375, 0.4625, 0.5, 0.5375, 0.55625, 0.575 and 0.585.
            float percent = lineWidth / (getMeasuredWidth() * 2);//180/(1080*2)=0.0833
            float x0 = -percent;
            float y0 = -percent;
            float x1 = getMeasuredHeight() + percent;
            float y1 = getMeasuredHeight() + percent;
            int[] colors = new int[]{Color.parseColor("#00000000"), Color.parseColor("#00FFFFFF"), Color.parseColor("#20FFFFFF"), Color.parseColor("#50FFFFFF")
                    , Color.parseColor("#80FFFFFF"), Color.parseColor("#50FFFFFF"), Color.parseColor("#20FFFFFF"), Color.parseColor("#00FFFFFF"), Color.parseColor("#00000000")};
            float[] pisitos = new float[9];
            pisitos[0] = Math.max(value - percent / 2 - 0.01f, 0);
            pisitos[1] = Math.max(value - percent / 2, 0);
            pisitos[2] = Math.max(value - percent * 3 / 8, 0);
            pisitos[3] = Math.max(value - percent / 4, 0);
            pisitos[4] = value;
            pisitos[5] = Math.max(value + percent / 4, 0);
            pisitos[6] = Math.max(value + percent * 3 / 8, 0);
            pisitos[7] = Math.min(value + percent / 2, 1);
            pisitos[8] = Math.min(value + percent / 2 + 0.01f, 1);
            mFlowingLightLinearGradient = new LinearGradient(x0, y0, x1, y1, colors, pisitos, Shader.TileMode.CLAMP);
            mFlowingLightPaint.setShader(mFlowingLightLinearGradient);
            invalidate();
        });
        mFlowingLightAnimator.start();
    }

    /**
     * Indices into the OCR data: x is the first word, y is the last word, and line is the entry in
     * getLineBean.
     */
    class NerLineInfo {
        int x;
        int y;
        int line;

        public NerLineInfo(int x, int y, int line) {
            this.x = x;
            this.y = y;
            this.line = line;
        }
    }

    public void setPicInfo(List<WindowPicInfoBean> windowPicInfoBeanList) {
        // A null list is replaced with an empty one, so drawLiveTextPic and startFlowingLight can
        // loop without checks.
        this.windowPicInfoBeanList = windowPicInfoBeanList != null ? windowPicInfoBeanList : new ArrayList<>();
        Log.d(TAG, "setPicInfo");
        if (windowPicInfoBeanList != null) {
            for (int i = 0; i < windowPicInfoBeanList.size(); i++) {
                Rect rect = windowPicInfoBeanList.get(i).getRectPic();
                //qr
                if (mQrCodeResultList != null) {
                    for (int j = 0; j < mQrCodeResultList.size(); j++) {
                        Float[] areas = new Float[8];
                        CodeLiveTextResult codeLiveTextResult = mQrCodeResultList.get(j);
                        areas[0] = getRealX(codeLiveTextResult.getCorner()[0]);
                        areas[1] = getRealY(codeLiveTextResult.getCorner()[1]);
                        areas[2] = getRealX(codeLiveTextResult.getCorner()[2]);
                        areas[3] = getRealY(codeLiveTextResult.getCorner()[3]);
                        areas[4] = getRealX(codeLiveTextResult.getCorner()[4]);
                        areas[5] = getRealY(codeLiveTextResult.getCorner()[5]);
                        areas[6] = getRealX(codeLiveTextResult.getCorner()[6]);
                        areas[7] = getRealY(codeLiveTextResult.getCorner()[7]);
                        // A picture counts as having content if the first QR edge, corner 0
                        // through corners 1 and 2's x and y, lies inside it, or if any text line's
                        // centre does. Coordinates use the current rectF mapping, so results and
                        // rectangles must be set first. Flags are only ever set to true here.
                        if (areas[0] >= rect.left && rect.right >= areas[2] &&
                                areas[1] >= rect.top && areas[3] <= rect.bottom) {
                            windowPicInfoBeanList.get(i).setHaveContent(true);
                            break;
                        }
                    }
                }
                if (wrapData != null) {
                    List<OfflineOcrResultLineBean> data = wrapData.getLineBean();
                    for (int k = 0; k < data.size(); k++) {
                        float centerX = getRealX(data.get(k).getMantleCenterX());
                        float centerY = getRealY(data.get(k).getMantleCenterY());
                        if (centerX >= rect.left && rect.right >= centerX &&
                                centerY >= rect.top && centerY <= rect.bottom) {
                            windowPicInfoBeanList.get(i).setHaveContent(true);
                            break;
                        }
                    }
                }
                Log.debug(TAG, "setPicInfo setHaveContent = " + windowPicInfoBeanList.get(i).isHaveContent());
            }
        }
    }

    /**
     * Fades the sidebar curtain alpha from 0 to 77 over DRAW_BACKGROUND_ANIMATOR_TIME; the int
     * cast truncates each frame's value, and each call restarts from 0.
     */
    private void startDrawBackground() {
        mBackgroundAlpha = 0;
        mDrawBackgroundAnimator = ValueAnimator.ofFloat(0f, 77f);
        mDrawBackgroundAnimator.setInterpolator(new LinearInterpolator());//匀速
        mDrawBackgroundAnimator.setDuration(DRAW_BACKGROUND_ANIMATOR_TIME);
        mDrawBackgroundAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            mBackgroundAlpha = (int) value;
            invalidate();
        });
        mDrawBackgroundAnimator.start();
    }

    /**
     * Holds a single listener; a new call replaces it, and null stops notifications.
     */
    public void setVisibleListener(IVisibleStateChange visibleListener) {
        listener = visibleListener;
    }
}
