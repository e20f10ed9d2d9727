/*
 * Shows an OpenGL ES 2.0 highlight over cut-out subjects: a wave layer for the whole masked body,
 * and for each subject a wave layer, a scaling bitmap, a glow and an outline. Callers first hand
 * over bitmaps, rectangles and touch data through setTouchInfo, and outline paths through
 * setOpenglPointList; onSurfaceCreated then builds parallel renderer lists from them and posts the
 * touch-down animation. Each frame, onDrawFrame reads the scale state and the six alpha lists it
 * shares with animControl. Layout changes come in through setRectInfo under the mMaskRectf lock
 * and are applied on the GL thread at the start of the next frame.
 */
package com.vivo.livetextsdk.widget.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.vivo.livetextsdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 文件描述：该类主要实现了相关动画效果实现及动画时的状态管理
 */

public class CutoutGLTextureView extends GLTextureView implements GLTextureView.Renderer {

    private final static String TAG = CutoutGLTextureView.class.getSimpleName();
    /**
     * Outline paths of the subjects, one per subject; setOpenglPointList samples them into vertex
     * arrays.
     */
    private List<Path> mOriginPathList;
    /**
     * Current bounds of the whole masked body. It is also the lock object that guards isRefresh
     * between setRectInfo and onDrawFrame.
     */
    protected RectF mMaskRectf = new RectF();
    /**
     * Volatile because setTouchInfo writes these references on the caller's thread and
     * onSurfaceCreated reads them on the GL thread.
     */
    private volatile Bitmap mMaskBitmap;
    private volatile List<Bitmap> mBitmapMaskList;
    private volatile List<Bitmap> mBitmapOriginList;
    //高斯模糊后的纹理
    private RenderTexture blurFbo;
    //相加图片后的纹理
    private RenderTexture glowFbo;
    //展示轮廓图形的纹理
    private RenderTexture outlineFbo;
    //外围Glow的渲染器
    private GlowOutlineRender glowOutlineRender;
    //高斯模糊渲染器
    private GaussBlurRender glowGaussBlurRender;
    /**
     * Set by setRectInfo and cleared by onDrawFrame, both while holding mMaskRectf, so each layout
     * change is applied exactly once on the GL thread.
     */
    private boolean isRefresh = false;
    /**
     * Mask rectangle that mRectList currently matches; getMainBodyRectF maps the rects from it to
     * mMaskRectf and then advances it.
     */
    protected RectF mMaskLastRectf = new RectF();
    /**
     * Touch point in view pixels; onDrawFrame turns it into the ripple origin of the touched
     * subject.
     */
    private float mTouchX = 0;
    private float mTouchY = 0;
    /**
     * Per-subject bounds in view pixels. setTouchInfo and setOpenglPointList replace the
     * reference, and getMainBodyRectF changes the rects in place, so the caller's RectF objects
     * move too.
     */
    private List<RectF> mRectList = new ArrayList<>();
    /**
     * Index into mRectList and the per-subject lists; in renderWaveList the same subject sits at
     * mTouchIndex + 1.
     */
    private int mTouchIndex = 0;
    protected boolean isAddView;
    //手指按下且尚未抬起
    public boolean isTouchOnNotUp = true;
    private ReplayDynamicPicListener mReplayDynamicPicListener;
    private DynamicPicHelper dynamicPicHelper;
    /**
     * For each path, x,y,z triples in view pixels with z always 0, closed by repeating the first
     * point at the end.
     */
    private float[][] outPointsCoords;
    /**
     * The same points stored as fractions of the mask rectangle, so updateOpenglPointList can
     * rebuild outPointsCoords when the mask moves or scales.
     */
    private float[][] outPointsnormalCoords;
    //整体波纹效果渲染器
    private ImageWaveRender mImageWaveRender;
    //绘制背景图片 - 图形内部图片
    private List<ImageWaveRender> renderWaveList = new ArrayList<>();
    //绘制外部渐变渲染器
    private List<ImageOutlineRender> renderOutLineList = new ArrayList<>();
    //绘制Glow渲染器
    private List<ImageGlowRender> renderGlowList = new ArrayList<>();
    //绘制过度画面 -
    private List<BitmapScaleRender> renderbitmapList = new ArrayList<>();
    /**
     * Drives the animations by changing the shared alpha lists and mScaleInfoList; clear() sets it
     * to null.
     */
    private GLSurfaceAnimControl animControl;
    private CutoutSelectTextView.ICutoutPicisShowListener mCutoutPicisShowListener;

    //wave 相关
    private final int WAVE_TIME = 480;
    //总长度
    private List<List<Float>> mLengthList = new ArrayList<>();
    /**
     * Total length of each outline path, kept in the same order as mLengthList.
     */
    private List<Float> mLengthSumList = new ArrayList<>();
    private final int DIS_DIVIDER = 10; //绘制时计算并缓存两点之间的最小距离PX

    /**
     * 缩放尺寸对于内部surfaceView 不一样，需要对里面进行相关动画适配，而且涉及到转场问题，需要透传进去相关信
     *
     * @param context
     * @param isVideo
     * @param mCutoutPicisShowListener
     */
    public CutoutGLTextureView(Context context, DynamicPicHelper dynamicPicHelper, boolean isVideo, CutoutSelectTextView.ICutoutPicisShowListener mCutoutPicisShowListener) {
        // Passes no attribute set, so the view is only built from code.
        super(context, null);
        this.dynamicPicHelper = dynamicPicHelper;
        Log.d(TAG, "CutoutGLTextureView");
        // Requests a GLES 2.0 context with 8-bit RGBA, a 16-bit depth buffer and no stencil; the
        // alpha channel lets the transparent clear color show what lies behind the view.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(this);
        //按需渲染
        setRenderMode(0);
        // The six alpha lists are declared at the end of the class, but field initializers run
        // before the constructor body, so they already exist here and are shared with animControl
        // by reference.
        animControl = new GLSurfaceAnimControl(maskLayerOriList, lightAlphaOriList, glowOriList, maskLayerList, lightAlphaList, glowList, dynamicPicHelper);
        this.mCutoutPicisShowListener = mCutoutPicisShowListener;
        animControl.setRemoveListener(new GLSurfaceAnimControl.AnimationEndListener() {
            @Override
            public void cancelComplete() {
                //动画播放完毕以后resetInfo
                Log.d(TAG, "cancelComplete");
                // Once the cancel animation completes, the view takes itself off its parent.
                removeGlSurfaceView();
            }

            @Override
            public void replayDynamicPic() {
                if (mReplayDynamicPicListener != null) {
                    mReplayDynamicPicListener.replayDynamic();
                }
            }
        });
    }

    /**
     * 清除list持有bitmap资源
     *
     * @param bitmapList
     */
    private void clearBitmapList(List<Bitmap> bitmapList) {
        // Does nothing for a null or empty list. Otherwise it recycles every bitmap not yet
        // recycled and empties the list object, which is the same list the caller passed to
        // setTouchInfo.
        if (bitmapList != null && !bitmapList.isEmpty()) {
            for (int i = 0; i < bitmapList.size(); i++) {
                Bitmap bitmap = bitmapList.get(i);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmapList.clear();
        }
    }

    /**
     * 获取主体rectf ，然后利用矩阵映射并返回到过去coordinate 坐标 上去
     */
    private void getMainBodyRectF() {
        // Builds a scale-then-translate matrix that maps mMaskLastRectf onto mMaskRectf, keeping
        // each subject at the same relative place. Example: old left 100 and width 200, new left
        // 50 and width 400 give sxh 2 and dxh -150, so a subject left edge at 150 (a quarter of
        // the way in) maps to 150, a quarter of the way into the new rect. The old rectangle needs
        // a non-zero size.
        float sxh = mMaskRectf.width() / mMaskLastRectf.width();
        float syh = mMaskRectf.height() / mMaskLastRectf.height();
        float dxh = mMaskRectf.left - mMaskLastRectf.left * sxh;
        float dyh = mMaskRectf.top - mMaskLastRectf.top * syh;
        matrix.reset();
        matrix.postScale(sxh, syh);
        matrix.postTranslate(dxh, dyh);
        for (int i = 0; i < mRectList.size(); i++) {
            matrix.mapRect(mRectList.get(i), mRectList.get(i));
        }
        // Without advancing the reference rect, the next call would map from the stale rect and
        // apply the change twice.
        mMaskLastRectf.set(mMaskRectf);
    }

    private float getWaveSpeed() {
        // Gives the wave step per frame, scaled by frame time so the speed per second stays the
        // same on any display. At 60 Hz the frame time is 16.67 ms, which gives 16.67*200/480 ≈
        // 6.94 per frame; at 120 Hz it gives about 3.47.
        float frameTime = 1000f / CommonUtils.getScreenRefreshRate();
        return frameTime * 200 / WAVE_TIME;
    }

    /**
     * The parameter shadows the field; both name the same list when called from refreshPosInfo.
     */
    private void setResetRectF(List<RectF> mRectList) {
        /*
         * change rectFList
         */
        Log.d(TAG, "setResetRectF renderWaveList start");
        // Wave renderer 0 follows the whole mask, and renderer i follows subject i-1.
        for (int i = 0; i < renderWaveList.size(); i++) {
            if (i == 0) {
                renderWaveList.get(i).updatePos(mMaskRectf, getWidth(), getHeight());
            } else {
                renderWaveList.get(i).updatePos(mRectList.get(i - 1), getWidth(), getHeight());
            }
        }
        Log.d(TAG, "setResetRectF renderOutLine start ");
        //update outLine
        updateOpenglPointList();

        for (int i = 0; i < renderOutLineList.size(); i++) {
            renderOutLineList.get(i).updatePos(outPointsCoords[i], getWidth(), getHeight(), mMaskRectf);
        }
        Log.d(TAG, "setResetRectF renderGlowList start ");
        for (int i = 0; i < renderGlowList.size(); i++) {
            renderGlowList.get(i).updatePos(outPointsCoords[i], getWidth(), getHeight(), mMaskRectf);
        }
    }

    /**
     * Also empties every renderer list, so onDrawFrame draws only the clear until onSurfaceCreated
     * builds the lists again.
     */
    protected void clear() {
        Log.d(TAG, "clear");
        // After this animControl is null. Only startbgAniOnActionDown and removeGlSurfaceView check for that.
        animControl.clear();
        animControl = null;
        maskLayerList.clear();
        lightAlphaList.clear();
        glowList.clear();
        maskLayerOriList.clear();
        lightAlphaOriList.clear();
        glowOriList.clear();
        renderWaveList.clear();
        renderOutLineList.clear();
        renderGlowList.clear();
        renderbitmapList.clear();
    }

    public void destroy() {
        Log.d(TAG, "destroy");
        // Frees only the bitmaps; the renderer lists and the alpha lists are left as they are.
        clearBitmapList(mBitmapMaskList);
        clearBitmapList(mBitmapOriginList);
    }

    public void endDragAnimation() {
        animControl.endDragAnimation(mRectList, renderWaveList, this);
    }

    //init change info data
    protected void initChangeInfoData() {
        Log.d(TAG, "initChangeInfoData size =" + mRectList.size());
        // Adds one entry per subject to each list; onDrawFrame indexes the non-Ori lists by
        // subject, so they need an entry for every rect. Start values are mask 0, light 1 and glow
        // 1; the values it rests at are all 0.
        for (int i = 0; i < mRectList.size(); i++) {
            //该状态只是结束态，用于设置边缘灰度值
            maskLayerList.add(0f);
            lightAlphaList.add(0f);
            glowList.add(0f);
            //初始化状态
            maskLayerOriList.add(0f);
            lightAlphaOriList.add(1f);
            glowOriList.add(1f);
        }
    }

    public void initWave(final float touchX, final float touchY, final int index) {
        Log.d(TAG, "initWave mTouchX = " + mTouchX + " mTouchY = " + mTouchY + " size = " + renderWaveList.size());
        //在GLThread 中进行wave 动画的初始化
        queueEvent(() -> {
            for (int i = 0; i < renderWaveList.size(); i++) {
                renderWaveList.get(i).init();
            }
            mTouchIndex = index;
            mTouchX = touchX;
            mTouchY = touchY;
        });
    }

    private float mSpeed = 0;

    @Override
    public void onDrawFrame(GL10 gl) {
        // Takes the same lock as setRectInfo, so a layout update is applied once and before this
        // frame uses any position.
        synchronized (mMaskRectf) {
            if (isRefresh) {
                refreshPosInfo();
                isRefresh = false;
            }
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The list is empty until onSurfaceCreated has run with bitmaps present, so until then the
        // frame is only cleared.
        if (!renderWaveList.isEmpty()) {
            // Scaling bitmaps are drawn first, under the waves, and only while their subject is
            // growing or shrinking.
            for (int i = 0; i < animControl.mScaleInfoList.size(); i++) {
                //获取状态组放大系数
                if (animControl.mScaleInfoList.get(i).isOnIncrease || animControl.mScaleInfoList.get(i).isOnReduce) {
                    renderbitmapList.get(i).updatePos(mRectList.get(i), getWidth(), getHeight(), animControl.mScaleInfoList.get(i).scaleCurrentRatio);
                    renderbitmapList.get(i).draw();
                }
            }
            //主体背景模型
            for (int i = 0; i < renderWaveList.size(); i++) {
                if (i == 0) {
                    //Main Body Wave
                    renderWaveList.get(i).draw(0, 0, getWidth(), getHeight(), mSpeed, false, true, false, animControl.getOverlayTrans(), 0);
                } else {
                    // Wave renderer i draws subject i-1, so this index selects the matching rect,
                    // alpha values and glow renderers.
                    int index = i - 1;
                    float left, top;
                    // Other subjects ripple from their centre. The touched one ripples from the
                    // touch point as a fraction of its rect: with left 100, width 200 and touchX
                    // 150, left becomes 0.25.
                    if ((index != mTouchIndex)) {
                        left = 0.5f;
                        top = 0.5f;
                    } else {
                        left = (mTouchX - mRectList.get(mTouchIndex).left) / mRectList.get(mTouchIndex).width();
                        top = (mTouchY - mRectList.get(mTouchIndex).top) / mRectList.get(mTouchIndex).height();
                    }
                    renderWaveList.get(i).draw(left, top, getWidth(), getHeight(), mSpeed, true, false, true, 0, maskLayerList.get(index));
                    // No glow or outline is drawn while this subject is scaling up.
                    if (!animControl.mScaleInfoList.get(index).isOnIncrease) {
                        // Glow pass: draw into the half-size glowFbo, then hand glowFbo and
                        // blurFbo to the Gaussian renderer. The outline is drawn into the
                        // full-size outlineFbo, and glowOutlineRender combines glowFbo with
                        // outlineFbo onto the screen. The fifth drawGlow argument is 0 when the
                        // mask value is 0, otherwise 1 minus the glow value.
                        glowFbo.bind();
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                        renderGlowList.get(index).drawGlow(glowList.get(index), lightAlphaList.get(index), animControl.isDrawOverlaymanEnabled(index) ? 2 : 1, maskLayerList.get(index) == 0 ? 0f : (1 - glowList.get(index)));
                        glowFbo.unBind();
                        glowGaussBlurRender.draw(glowFbo, blurFbo);
                        outlineFbo.bind();
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                        renderOutLineList.get(index).drawOutline(glowList.get(index), lightAlphaList.get(index));
                        outlineFbo.unBind();
                        glowOutlineRender.draw(glowFbo, outlineFbo, glowList.get(index), lightAlphaList.get(index), getWidth(), getHeight());
                    }
                }
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Maps GL clip space onto the whole new surface size.
        GLES20.glViewport(0, 0, width, height);
        Log.d(TAG, "onSurfaceChanged  width=" + width + ";height=" + height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig c) {
        // Fully transparent clear color, so areas not drawn in the frame stay see-through.
        GLES20.glClearColor(0, 0, 0, 0);
        Log.d(TAG, "onSurfaceCreated");
        // Any renderers from a previous context are dropped before new ones are built for this
        // one.
        renderWaveList.clear();
        renderOutLineList.clear();
        renderGlowList.clear();
        renderbitmapList.clear();
        //待转场结束以后并获取
        if (mBitmapMaskList != null) {
            //Init Image Render
            mImageWaveRender = new ImageWaveRender(getContext(), mMaskBitmap, mMaskRectf, getWidth(), getHeight());
            // Index 0 of renderWaveList is always the whole-mask wave; subject renderers start at
            // index 1.
            renderWaveList.add(mImageWaveRender);
            //独立Render 归属至Render 内部
            for (int i = 0; i < mBitmapMaskList.size(); i++) {
                // Each index needs a matching entry in mRectList, outPointsCoords, mLengthList,
                // mLengthSumList and mBitmapOriginList, so setTouchInfo and setOpenglPointList
                // must both have run before the surface is created.
                final int index = i;
                renderWaveList.add(new ImageWaveRender(getContext(), mBitmapMaskList.get(index), mRectList.get(index), getWidth(), getHeight()));
                renderOutLineList.add(new ImageOutlineRender(getContext(), outPointsCoords[index], mLengthList.get(index), mLengthSumList.get(index), getWidth(), getHeight(), mMaskRectf));
                renderGlowList.add(new ImageGlowRender(getContext(), outPointsCoords[index], mLengthList.get(index), mLengthSumList.get(index), getWidth(), getHeight(), mMaskRectf));
                renderbitmapList.add(new BitmapScaleRender(getContext(), mBitmapOriginList.get(index), mRectList.get(index), getWidth(), getHeight()));
            }
            //glow 相关的纹理与渲染器
            outlineFbo = new RenderTexture(getWidth(), getHeight());
            // Glow and blur textures are half the view size in each dimension; the outline texture
            // is full size.
            glowFbo = new RenderTexture(getWidth() / 2, getHeight() / 2);
            blurFbo = new RenderTexture(getWidth() / 2, getHeight() / 2);
            glowOutlineRender = new GlowOutlineRender(getContext());
            glowGaussBlurRender = new GaussBlurRender(3, getWidth() / 2, getHeight() / 2);
            setPlayWaveDisable();
            // Posted to the UI thread because startbgAniOnActionDown checks view visibility and
            // may remove this view.
            post(() -> startbgAniOnActionDown(mTouchIndex));
        }

    }

    public void reLongPress() {
        animControl.reLongPress(mRectList);
    }

    //布局调整操作信息
    protected void refreshPosInfo() {
        // The rects must be remapped first, because setResetRectF hands them to the renderers.
        getMainBodyRectF();
        setResetRectF(mRectList);
    }

    /**
     * 移除view  - GLTexture
     */
    public void removeGlSurfaceView() {
        // Cleared at once, before the posted removal runs.
        isAddView = false;
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The parent is checked again inside the runnable because the view may have
                    // been detached before it runs.
                    if ((ViewGroup) getParent() != null) {
                        ((ViewGroup) getParent()).removeView(CutoutGLTextureView.this);
                    }
                }
            });
            // animControl is null after clear(), so the reset is skipped then.
            if (animControl != null) {
                animControl.resetValue(mRectList, renderWaveList);
            }
            if (mCutoutPicisShowListener != null) {
                mCutoutPicisShowListener.isCutoutChange(false);
            }
        }
    }

    protected void resumePlaybyDynamicPic() {
        //遮罩分块整体进行wve不透明度渲染
        initWave();
        // initWave only queues the renderer reset on the GL thread; the animation starts right
        // away on this thread.
        animControl.resumePlaybyDynamicPic(mRectList, renderWaveList, this);
    }

    public void reverseAnimation() {
        initWave();
        animControl.reverseAnimation(mRectList, renderWaveList, this);
    }

    public void setDynamicPic() {
        //当前选中为动态状态
        dynamicPicHelper.setResumePlay(true);
    }

    public void setOpenglPointList(List<List<PointF>> pointFListList, List<RectF> rectList, List<Path> originPathList,
                                   RectF maskRectf) {
        mOriginPathList = originPathList;
        // Keeps the caller's list by reference, the same as setTouchInfo.
        mRectList = rectList;
        int pathSize = pointFListList.size();
        //path 对应的顶点信息
        outPointsCoords = new float[pathSize][];
        outPointsnormalCoords = new float[pathSize][];
        mLengthList.clear();
        mLengthSumList.clear();
        //path 的margin distance length
        for (int i = 0; i < pathSize; i++) {
            mLengthList.add(new ArrayList<>());
        }
        // Runs after mLengthList has one empty list per path and before the paths are sampled.
        animControl.initChangeAnimation(this, mRectList, renderWaveList);
        for (int i = 0; i < mOriginPathList.size(); i++) {
            // Samples each path every DIS_DIVIDER pixels. For length 95: 95 % 10 is not 0, so
            // 9*3+6 = 33 floats are allocated. Points are taken at 0, 10, …, 90 (10 points, 30
            // floats), plus 3 for the closing copy of the first point. The segment lengths become
            // 0, nine 10s, then 95-90 = 5. For length 100 the sampled distances are the same, and
            // 10*3+3 = 33 floats fit.
            PathMeasure pathMeasure = new PathMeasure(mOriginPathList.get(i), false);
            float distance = 0f;
            float length = pathMeasure.getLength();
            if (length % DIS_DIVIDER != 0) {
                //单边内存占用 个数定义
                outPointsCoords[i] = new float[(int) (length / DIS_DIVIDER) * 3 + 6];
                outPointsnormalCoords[i] = new float[(int) (length / DIS_DIVIDER) * 3 + 6];
            } else {
                outPointsCoords[i] = new float[(int) (length / DIS_DIVIDER) * 3 + 3];
                outPointsnormalCoords[i] = new float[(int) (length / DIS_DIVIDER) * 3 + 3];
            }
            int count = 0;
            int normalCount = 0;
            final float[] coords = new float[2];
            final float[] normals = new float[2];
            // The first pass samples distance 0 without stepping; later passes step by
            // DIS_DIVIDER. The loop condition uses the distance before the step, so the last
            // sample lies less than one step short of the end.
            while ((distance + DIS_DIVIDER) < length) {
                if (count != 0) {
                    distance = distance + DIS_DIVIDER;
                }
                //获取0-length 平均DIS_DIVIDER px 之间定位点，存到opengl 顶点信息数组
                pathMeasure.getPosTan(distance, coords, normals);
                if (count == 0) {
                    mLengthList.get(i).add(0f);
                } else {
                    mLengthList.get(i).add((float) DIS_DIVIDER);
                }
                outPointsCoords[i][count] = coords[0];
                outPointsCoords[i][count + 1] = coords[1];
                outPointsCoords[i][count + 2] = 0;
                count = count + 3;
                // Stores the point as a fraction of the maskRectf argument, so 0 is its left or
                // top edge and 1 its right or bottom edge.
                outPointsnormalCoords[i][normalCount] = (coords[0] - maskRectf.left) / maskRectf.width();
                outPointsnormalCoords[i][normalCount + 1] = (coords[1] - maskRectf.top) / maskRectf.height();
                outPointsnormalCoords[i][normalCount + 2] = 0;
                normalCount = normalCount + 3;
            }
            //最后一组数据
            outPointsCoords[i][count] = outPointsCoords[i][0];
            outPointsCoords[i][count + 1] = outPointsCoords[i][1];
            outPointsCoords[i][count + 2] = 0;

            outPointsnormalCoords[i][normalCount] = outPointsnormalCoords[i][0];
            outPointsnormalCoords[i][normalCount + 1] = outPointsnormalCoords[i][1];
            outPointsnormalCoords[i][normalCount + 2] = 0;

            // Length of the last, usually shorter, segment from the last sample back to the start
            // of the path.
            mLengthList.get(i).add(length - distance);
            mLengthSumList.add(length);
        }
        Log.d(TAG, "setOpenglPointList");
    }

    public void setPlayWaveDisable() {
        Log.d(TAG, "setPlayWaveEnable ");
        // Uses the bitmap renderer count as the subject count and skips wave renderer 0, so the
        // whole-mask wave is left unchanged.
        for (int i = 0; i < renderbitmapList.size(); i++) {
            renderWaveList.get(i + 1).setTimeEnable(mSpeed);
        }
    }

    protected void setRectInfo(RectF rectF) {
        // Only stores the rect and raises the flag; the costly remapping runs later in onDrawFrame
        // on the GL thread.
        synchronized (mMaskRectf) {
            mMaskRectf.set(rectF);
            isRefresh = true;
        }
    }

    public void setReplayDynamicPicListener(ReplayDynamicPicListener replayDynamicPicListener) {
        mReplayDynamicPicListener = replayDynamicPicListener;
    }

    /**
     * 设置被点击的图片index
     *
     * @param touchIndex
     * @param touchX
     * @param touchY
     */
    public void setTouchIndex(int touchIndex, float touchX, float touchY) {
        // Written directly on the caller's thread, unlike initWave(float, float, int), which
        // writes these fields on the GL thread.
        mTouchIndex = touchIndex;
        mTouchX = touchX;
        mTouchY = touchY;
    }


    /**
     * 获取需要参与抠图的bitmap
     *
     * @param bitmapMaskList
     * @param rectFList
     */
    public void setTouchInfo(Set<Integer> selectCutoutPicSet, Bitmap maskBitmap, List<Bitmap> bitmapMaskList,
                             List<Bitmap> originList, RectF rectF, float touchX, float touchY,
                             int touchIndex, List<RectF> rectFList) {
        Log.d(TAG, "setTouchInfo");
        mMaskBitmap = maskBitmap;
        mBitmapMaskList = bitmapMaskList;
        mBitmapOriginList = originList;
        // Both rects start equal, so the first remap does nothing until setRectInfo supplies a
        // different mask rect.
        mMaskRectf.set(rectF);
        mMaskLastRectf.set(rectF);
        mTouchX = touchX;
        mTouchY = touchY;
        mTouchIndex = touchIndex;
        mRectList = rectFList;
        //固定像素波纹，每秒钟200px
        mSpeed = getWaveSpeed();
        animControl.setSelectCutoutPicSet(selectCutoutPicSet);
    }

    public void startDragAnimation() {
        setPlayWaveDisable();
        animControl.startDragAnimation(mRectList);
    }

    protected void startGoneAniByDynamicPic() {
        animControl.startGoneAniByDynamicPic();
    }

    protected void startIncreaseAlpha(int index) {
        animControl.startIncreaseAlpha(index, mRectList);
    }

    protected void startOnlybgGoneAnimation() {
        animControl.startOnlybgGoneAnimation(mRectList);
    }

    protected void startOtherBodyIncrease(int currentIndex) {
        animControl.startOtherBodyIncrease(currentIndex, mRectList);
    }

    protected void startReduceAlpha(int index) {
        animControl.startReduceAlpha(index, mRectList);
    }

    protected void startbgAniOnActionCancel() {
        // Same call as startbgAniOnActionUp, but without its wave reset for dynamic pictures.
        animControl.startbgAniOnActionUp(mRectList, renderWaveList, this);
    }

    protected void startbgAniOnActionDown(int index) {
        // Takes the view away when the finger has already been lifted, the selection view is not
        // visible or clear() has run; the listener must already be set on this path.
        if (!isTouchOnNotUp || dynamicPicHelper.isSelectTextViewVisible() != VISIBLE || animControl == null) {
            Log.d(TAG, "startbgAniOnActionDown removeGlSurfaceView");
            removeGlSurfaceView();
            mReplayDynamicPicListener.clearState();
            return;
        }
        isAddView = true;
        // Dynamic pictures only have their subject wave timers set; other pictures reset every
        // wave renderer on the GL thread.
        if (dynamicPicHelper.isDynamicPic()) {
            setPlayWaveDisable();
        } else {
            //全部归零params info
            initWave();
        }
        mReplayDynamicPicListener.isTriggerDownPlay();
        // Uses the view size, so it must run after layout, which is why onSurfaceCreated posts it.
        animControl.startbgAniOnActionDown(getWidth(), getHeight(), index);
    }

    protected void startbgAniOnActionUp() {
        if (dynamicPicHelper.isDynamicPic()) {
            initWave();
        }
        animControl.startbgAniOnActionUp(mRectList, renderWaveList, this);
    }

    protected void startbgGoneAnimation() {
        animControl.startbgGoneAnimation(mRectList);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        Log.d(TAG, "surfaceDestroyed");
    }

    public void updateOpenglPointList() {
        //根据归一化坐标和当前遮罩区域还原顶点坐标
        if (outPointsCoords != null) {
            for (int i = 0; i < outPointsCoords.length; i++) {
                if (outPointsCoords[i] != null) {
                    // Rebuilds x and y from the fractions for every point, including the closing
                    // copy; z keeps its 0. Example: fraction 0.5 with mask left 100 and width 400
                    // gives x = 300.
                    for (int j = 0; j < outPointsCoords[i].length; j = j + 3) {
                        outPointsCoords[i][j] = outPointsnormalCoords[i][j] * mMaskRectf.width() + mMaskRectf.left;
                        outPointsCoords[i][j + 1] = outPointsnormalCoords[i][j + 1] * mMaskRectf.height() + mMaskRectf.top;
                    }
                }
            }
        }
        Log.d(TAG, "updateOpenglPointList");
    }

    public interface ReplayDynamicPicListener {
        void clearState();

        void isTriggerDownPlay();

        void replayDynamic();
    }

    protected void startIncreaseAlpha(Set<Integer> allSet) {
        animControl.startIncreaseAlpha(allSet, mRectList);
    }

    /**
     * Resets the wave renderers on the GL thread but, unlike the overload, leaves the touch index
     * and point unchanged.
     */
    public void initWave() {
        //在GLThread 中进行wave 动画的初始化
        queueEvent(() -> {
            Log.d(TAG, "initWave mTouchX = " + mTouchX + " mTouchY = " + mTouchY + " size = " + renderWaveList.size());
            for (int i = 0; i < renderWaveList.size(); i++) {
                renderWaveList.get(i).init();
            }
        });
    }

    //遮罩矩阵转化
    Matrix matrix = new Matrix();

    //各个alpha 比例
    private List<Float> maskLayerOriList = new ArrayList<>();
    /**
     * The Ori lists hold start values and the others the values onDrawFrame reads each frame; all
     * six are shared by reference with animControl.
     */
    private List<Float> lightAlphaOriList = new ArrayList<>();
    private List<Float> glowOriList = new ArrayList<>();
    private List<Float> maskLayerList = new ArrayList<>();
    private List<Float> lightAlphaList = new ArrayList<>();
    private List<Float> glowList = new ArrayList<>();

}
