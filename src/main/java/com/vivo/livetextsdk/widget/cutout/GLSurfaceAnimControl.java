/*
 * Drives the per-region highlight animations of a cutout overlay drawn on a GLTextureView.
 * ValueAnimators on the UI thread compute ramps and post the resulting mask, light and glow
 * multipliers into shared float lists through queueEvent, where the GL thread reads them. Each
 * ramp runs from 0 to BG_ALPHA (50), is normalized as alpha / BG_ALPHA, and is multiplied by a
 * starting value that copyAlphaValue snapshots into the "Ori" lists. The public gesture methods
 * fill the increase and reduce index sets, set the mode flags that choose listener branches, and
 * start the shared animators, while a repeating animator only requests a render each frame.
 * setSelectCutoutPicSet and initChangeAnimation must run before any gesture method, because the
 * selection set and animators start out null.
 */
package com.vivo.livetextsdk.widget.cutout;

import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.animation.PathInterpolator;

import com.vivo.livetextsdk.utils.CutoutUtils;
import com.vivo.livetextsdk.utils.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GLSurfaceAnimControl {
    /**
     * Overlay opacity as an integer percent from 0 to 100, written on the GL thread by the
     * visibility animator and read through getOverlayTrans.
     */
    private int overlayTrans;
    /**
     * Surface size used for scale targets and render placement; both stay 0 until
     * startbgAniOnActionDown stores them.
     */
    private int width, height;
    private final String TAG = "GLSurfaceAnimControl";
    /**
     * Mode flags read by the mask and reduce listeners to pick a branch; a flag keeps its value
     * until another gesture method overwrites it.
     */
    private Boolean isStartDragAnimation = false;
    private Boolean isEndDragAnimation = false;
    private Boolean isPauseAnimation = false;
    private Boolean isOnlyBgRecover = false;
    private boolean isRestart = false;
    private boolean isallDiss = false;
    // 圈选黑底透明度
    private static final int BG_ALPHA = 50;
    // 一张图片识别落定的时间
    private static final long RECOGNIZE_TIME = 100;
    // 持续光圈时间
    private static final long DURING_LIGHT = 1000;

    // 缩放时长
    private static final long DURING_SCALE = 333;
    /**
     * One entry per region: index i matches rectangle i and ImageWaveRender i + 1.
     */
    protected List<ScaleInfo> mScaleInfoList;
    private List<RectF> mScaleRectList;
    // 原始透明度列表
    private List<Float> maskLayerOriList;
    /**
     * The constructor stores these list references as given, so every write here is seen by any
     * other holder of the same lists, such as the renderer.
     */
    private List<Float> lightAlphaOriList;
    private List<Float> glowOriList;
    // 动态变化的透明度列表
    private List<Float> maskLayerList;
    private List<Float> lightAlphaList;
    private List<Float> glowList;
    /**
     * One infinite glow pulse animator per region, rebuilt by initRadianceList.
     */
    private List<ValueAnimator> processRadianceList = new ArrayList<>();
    private ValueAnimator processSelectLightIncrease;
    private ValueAnimator processSelectMaskIncrease;
    private ValueAnimator processRepeat;
    private ValueAnimator processSelectReduce;
    private ValueAnimator processBgAniVisibility;
    private List<ValueAnimator> processScaleList;
    /**
     * Indices whose mask falls and light rises; the light listener removes each index once its
     * ramp completes.
     */
    private Set<Integer> selectIncreaseSet = new HashSet<>();
    /**
     * Indices handled by processSelectReduce; what they do depends on isallDiss.
     */
    private Set<Integer> selectReduceSet = new HashSet<>();
    /**
     * Stays null until setSelectCutoutPicSet runs, so methods that read it throw
     * NullPointerException before then.
     */
    private Set<Integer> mSelectCutoutPicSet = null;
    private PathInterpolator interRadiance = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    // 缩放动画插值器
    private PathInterpolator interScale = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    private AnimationEndListener mAnimationEndListener;
    private DynamicPicHelper dynamicPicHelper;

    /**
     * Only stores the lists and helper; no animator exists until initChangeAnimation runs.
     */
    public GLSurfaceAnimControl(List<Float> maskLayerOriList, List<Float> lightAlphaOriList,
                                   List<Float> glowOriList, List<Float> maskLayerList, List<Float> lightAlphaList, List<Float> glowList, DynamicPicHelper dynamicPicHelper) {
        processScaleList = new ArrayList<ValueAnimator>();
        this.maskLayerOriList = maskLayerOriList;
        this.lightAlphaOriList = lightAlphaOriList;
        this.glowOriList = glowOriList;
        this.maskLayerList = maskLayerList;
        this.lightAlphaList = lightAlphaList;
        this.glowList = glowList;
        overlayTrans = 0;
        this.dynamicPicHelper = dynamicPicHelper;
        mScaleInfoList = new ArrayList<>();
    }

    /**
     * Per-region zoom state: the current ratio, the target from CutoutUtils.getScale, and whether
     * the region is growing or shrinking back.
     */
    class ScaleInfo {
        protected float scaleCurrentRatio = 0;
        protected float scaleTargetRatio = 0;
        protected boolean isOnIncrease;
        protected boolean isOnReduce;
    }

    /**
     * Snapshots the current values as ramp start points for each index below mRectList.size().
     * With a non-empty selection {2}, index 2 keeps its current mask and every other index starts
     * at 1; with an empty selection, all masks are copied. A light or glow of 0 becomes 1 so that
     * multiplying by a rising ramp can still reach full brightness.
     */
    private void copyAlphaValue(List<RectF> mRectList) {
        for (int i = 0; i < mRectList.size(); i++) {
            if (!mSelectCutoutPicSet.isEmpty()) {
                if (mSelectCutoutPicSet.contains(i)) {
                    maskLayerOriList.set(i, maskLayerList.get(i));
                } else {
                    // 未选中项的原始值为1
                    maskLayerOriList.set(i, 1.0f);
                }
            } else {
                maskLayerOriList.set(i, maskLayerList.get(i));
            }

            if (lightAlphaList.get(i) == 0) {
                lightAlphaOriList.set(i, 1.0f);
            } else {
                lightAlphaOriList.set(i, lightAlphaList.get(i));
            }

            if (glowList.get(i) == 0) {
                glowOriList.set(i, 1.0f);
            } else {
                glowOriList.set(i, glowList.get(i));
            }
        }
    }

    /**
     * Uses width * height, which is 0 until startbgAniOnActionDown stores the size and recomputes
     * every target.
     */
    private ScaleInfo generateScanleInfoItem(RectF rect) {
        ScaleInfo scaleInfo = new ScaleInfo();
        scaleInfo.isOnIncrease = false;
        scaleInfo.isOnReduce = false;
        scaleInfo.scaleTargetRatio = CutoutUtils.getScale(rect, width * height);
        return scaleInfo;
    }

    /**
     * Rebuilds both per-region animator lists and mScaleInfoList together, so index i of each
     * refers to the same rectangle.
     */
    private void initRadianceList(PathInterpolator interPolator, GLTextureView surfaceView, List<RectF> mRectList, List<ImageWaveRender> imageWaveRenderList) {
        processRadianceList.clear();
        processScaleList.clear();
        mScaleInfoList.clear();
        mScaleRectList = mRectList;
        for (int i = 0; i < mRectList.size(); i++) {
            // Glow pulses 1 → 0 → 1 every 4 seconds with no end; it is started by the light
            // listener once a region's light ramp reaches BG_ALPHA.
            ValueAnimator processRadiance = ValueAnimator.ofFloat(1f, 0f, 1f);
            processRadiance.setInterpolator(interPolator);
            processRadiance.setDuration(4000);
            processRadiance.setRepeatCount(ValueAnimator.INFINITE);
            int finalI = i;
            processRadiance.addUpdateListener(animator -> {
                float alpha = (Float) animator.getAnimatedValue();
                surfaceView.queueEvent(() -> {
                    glowList.set(finalI, alpha);
                });
            });
            processRadianceList.add(processRadiance);

            // Progress is set per gesture through setFloatValues, for example 1 → scaleTargetRatio
            // to zoom in and the reverse in scaleReset.
            ValueAnimator processRadianceScale = ValueAnimator.ofFloat(0f, 1f);
            processRadianceScale.setInterpolator(interScale);
            processRadianceScale.setDuration(DURING_SCALE);
            mScaleInfoList.add(generateScanleInfoItem(mRectList.get(i)));
            processRadianceScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // scaleCurrentRatio is written both here on the UI thread and inside the
                    // queued GL task below.
                    ScaleInfo scaleItem = mScaleInfoList.get(finalI);
                    surfaceView.queueEvent(()->{
                        scaleItem.scaleCurrentRatio = (float) animation.getAnimatedValue();
                        Log.debug(TAG, "initRadianceList mRectList getAnimatedValue = " + animation.getAnimatedValue());
                        // A copy is scaled, so the stored rectangle is not handed to getScaleRect.
                        RectF newRect = new RectF(mRectList.get(finalI));
                        CutoutUtils.getScaleRect(newRect, scaleItem.scaleCurrentRatio);
                        if (!dynamicPicHelper.isDynamicPic()) {
                            imageWaveRenderList.get(finalI + 1).updatePos(newRect, width, height);
                        }
                        });
                    float ratio = (float) animation.getAnimatedValue();
                    scaleItem.scaleCurrentRatio = ratio;
                    // A shrink finishes at exactly 1, the end value set by scaleReset, which
                    // clears the shrinking flag.
                    if(scaleItem.isOnReduce && ratio == 1f){
                        scaleItem.isOnReduce =false;
                    }
                    // After startGoneAniByDynamicPic sets the dismiss flag, reaching 1 asks the
                    // listener to replay, clears the flag so this fires once, stops the render
                    // loop and clears the caller's selection set.
                    if(ratio == 1.0f && dynamicPicHelper.isDismissByDynamicPic()){
                        if(mAnimationEndListener != null){
                            mAnimationEndListener.replayDynamicPic();
                        }
                        dynamicPicHelper.setDismissByDynamicPic(false);
                        processRepeat.cancel();
                        mSelectCutoutPicSet.clear();
                    }
                }
            });

            processScaleList.add(processRadianceScale);
        }
    }

    /**
     * 停止并释放所有动画，清空选中状态
     */
    protected void clear() {
        // Listeners are removed before cancelling, so these animators can no longer write to the
        // shared lists. Afterward, initChangeAnimation must run again before any start method,
        // because the lists are emptied and listeners are gone.
        isStartDragAnimation = false;
        if (processSelectMaskIncrease != null) {
            processSelectMaskIncrease.removeAllUpdateListeners();
            processSelectMaskIncrease.cancel();
        }
        if (processSelectLightIncrease != null) {
            processSelectLightIncrease.removeAllUpdateListeners();
            processSelectLightIncrease.cancel();
        }
        if (processSelectReduce != null) {
            processSelectReduce.removeAllUpdateListeners();
            processSelectReduce.cancel();
        }
        if (processRepeat != null) {
            processRepeat.removeAllUpdateListeners();
            processRepeat.cancel();
        }
        if (processBgAniVisibility != null) {
            processBgAniVisibility.removeAllUpdateListeners();
            processBgAniVisibility.cancel();
        }
        for (int i = 0; i < processScaleList.size(); i++) {
            processScaleList.get(i).removeAllUpdateListeners();
            processScaleList.get(i).cancel();
        }
        processScaleList.clear();
        // This clears the caller's set object, because setSelectCutoutPicSet stores the reference.
        mSelectCutoutPicSet.clear();
        selectIncreaseSet.clear();
        selectReduceSet.clear();
        for (int i = 0; i < processRadianceList.size(); i++) {
            processRadianceList.get(i).removeAllUpdateListeners();
            processRadianceList.get(i).cancel();
        }
        processRadianceList.clear();
    }

    /**
     * 滑动超过一定范围或滑动展示分析结果图片或往回滑时调用
     * 结束流光动画，所选圈的表面和流光要根据百分比回落
     */
    public void endDragAnimation(List<RectF> mRectList, List<ImageWaveRender> imageWaveRenderList,GLTextureView surfaceView) {
        Log.d(TAG, "endDragAnimation ");
        isStartDragAnimation= false;
        isEndDragAnimation= true;
        // Selected regions restart from 1, so in the increase listeners their mask falls from 1 to
        // 0 while their light and glow rise from 0 to 1.
        for (int i = 0; i < mRectList.size(); i++) {
            if (mSelectCutoutPicSet.contains(i)) {
                maskLayerOriList.set(i, 1.0f);
                lightAlphaOriList.set(i, 1.0f);
                glowOriList.set(i, 1.0f);
            }
            Log.d(TAG, "copyAlphaValue maskLayerOriList " + maskLayerList.get(i));
        }
        isRestart = true;
        processRepeat.start();
        selectIncreaseSet.clear();
        // Runs after isRestart is set and before the increase animators start, so the light
        // listener treats exactly the selected indices as rising.
        for(int i = 0; i < mRectList.size(); i++){
            if (mSelectCutoutPicSet.contains(i)) {
                selectIncreaseSet.add(i);
            }
        }
        if (!imageWaveRenderList.isEmpty()) {
            processSelectMaskIncrease.start();
            processSelectLightIncrease.start();
        }

        // Regions still zoomed are placed back at their unscaled rectangles on the GL thread.
        if (!dynamicPicHelper.isDynamicPic()) {
            surfaceView.queueEvent(()->{
                for(int i = 0; i < mScaleInfoList.size(); i++){
                    if(mScaleInfoList.get(i).isOnIncrease){
                        imageWaveRenderList.get(i +1).updatePos(mRectList.get(i), width, height);
                    }
                }});
        }

    }

    /**
     * 圈选黑底目前透明度
     */
    public float getOverlayTrans() {
        // For example, 50 gives 0.5.
        return (float) overlayTrans / 100;
    }

    /**
     * 动画设置数值
     */
    protected void initChangeAnimation(GLTextureView surfaceView, List<RectF> mRectList, List<ImageWaveRender> imageWaveRenderList) {
        // Must run before every gesture method, since those call start or cancel on the animators
        // assigned here.
        Log.d(TAG, "initChangeAnimation" );
        // The light ramp lasts 1000 ms while the mask ramp lasts 333 ms, so the mask finishes
        // while indices are still in selectIncreaseSet.
        processSelectLightIncrease = ValueAnimator.ofFloat(0, BG_ALPHA);
        processSelectLightIncrease.setInterpolator(interRadiance);
        processSelectLightIncrease.setDuration(DURING_LIGHT);
        //表面底图动画
        processSelectMaskIncrease = ValueAnimator.ofFloat(0, BG_ALPHA);
        processSelectMaskIncrease.setInterpolator(interRadiance);
        processSelectMaskIncrease.setDuration(DURING_SCALE);
        //时间驱动
        processRepeat = ValueAnimator.ofFloat(0, BG_ALPHA);
        processRepeat.setRepeatCount(ValueAnimator.INFINITE);
        processRepeat.addUpdateListener(animator -> {
            surfaceView.requestRender();
        });
        initRadianceList(interRadiance, surfaceView, mRectList, imageWaveRenderList);

        processSelectLightIncrease.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();
            //循环绘制流光
            Set<Integer> increaseSet = new HashSet<>(selectIncreaseSet);
            surfaceView.queueEvent(() -> {
                for (int i = 0; i < mRectList.size(); i++) {
                    if(increaseSet.contains(i) || !isRestart){
                        //选中的流光变为1
                        if(!isRestart && increaseSet.contains(i)){
                            // At alpha 25 the factor is 25 / 50 = 0.5, so an original light of 1.0
                            // becomes 0.5.
                            lightAlphaList.set(i, lightAlphaOriList.get(i) * (alpha / BG_ALPHA));
                            glowList.set(i, glowOriList.get(i) * (alpha / BG_ALPHA));
                        }else if(isRestart && increaseSet.contains(i)){
                            lightAlphaList.set(i, lightAlphaOriList.get(i) * (alpha / BG_ALPHA));
                            glowList.set(i, glowOriList.get(i) * (alpha / BG_ALPHA));
                        }
                    }
                }
            });

                for (int i = 0; i < mRectList.size(); i++) {
                    // At the final frame, each still-pending region leaves the set, starts its
                    // glow pulse and has its mask zeroed.
                    if (alpha == BG_ALPHA) {
                        if (selectIncreaseSet.contains(i)) {
                            selectIncreaseSet.remove(i);
                            processRadianceList.get(i).start();
                            maskLayerList.set(i, 0.0f);
                            Log.debug(TAG, "onAnimation increduce maskLayerList value = " + maskLayerList.get(i) + "i = " + i);
                        }
                    }
                }
        });

        processSelectMaskIncrease.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();
            surfaceView.queueEvent(() -> {
                for (int i = 0; i < mRectList.size(); i++) {
                    // Branches are tested in order, so at most one applies per index. Unselected
                    // regions in restart mode rise to their original mask, newly selected or
                    // end-drag selected regions fall from it, drag start raises every index, and
                    // background-only recovery lowers every index.
                    if(!selectIncreaseSet.contains(i) && isRestart && !isEndDragAnimation && !isStartDragAnimation){
                        maskLayerList.set(i, maskLayerOriList.get(i)* (alpha / BG_ALPHA));
                        Log.debug(TAG, "onAnimation increduce isRestart = true start value = " + maskLayerList.get(i)
                                + " index = " + i + "ori = " + maskLayerOriList.get(i));
                    }else if(!isRestart && selectIncreaseSet.contains(i) && !isEndDragAnimation && !isStartDragAnimation){
                        maskLayerList.set(i, maskLayerOriList.get(i)* (1 - (alpha / BG_ALPHA)));
                        Log.debug(TAG, "onAnimation increduce isRestart = false start value = " + maskLayerList.get(i)
                                + " index = " + i + "ori = " + maskLayerOriList.get(i));
                    }else if(isEndDragAnimation && selectIncreaseSet.contains(i) && !isStartDragAnimation){
                        maskLayerList.set(i, maskLayerOriList.get(i)* (1 - (alpha / BG_ALPHA)));
                    }else if(isStartDragAnimation){
                        // startDragAnimation first sets every original to 1, so at alpha 10 each
                        // mask is 1 × 0.2 = 0.2.
                        maskLayerList.set(i, maskLayerOriList.get(i)* (alpha / BG_ALPHA));
                        Log.debug(TAG, "onAnimation  value = " + maskLayerList.get(i)
                                + "ori = " + maskLayerOriList.get(i) + " index = " + i);
                    }else if(isOnlyBgRecover){
                        maskLayerList.set(i, maskLayerOriList.get(i)* (1 - (alpha / BG_ALPHA)));
                        Log.debug(TAG, "onAnimation  value = " + maskLayerList.get(i)
                                + "ori = " + maskLayerOriList.get(i) + " index = " + i);
                    }
                }
            });
        });

        // Runs from 50 down to 0, so alpha / BG_ALPHA falls from 1 to 0 and 1 − alpha / BG_ALPHA
        // rises from 0 to 1.
        processSelectReduce = ValueAnimator.ofFloat(BG_ALPHA, 0);
        processSelectReduce.setInterpolator(interRadiance);
        processSelectReduce.setDuration(DURING_SCALE);
        processSelectReduce.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                surfaceView.queueEvent(() -> {
                    for (int i = 0; i < mRectList.size(); i++) {
                        // With isallDiss false, a reduced region's mask rises back toward its
                        // original while its light and glow fade out. With isallDiss true, reduced
                        // regions lose their mask and all other regions lose light and glow.
                        if (selectReduceSet.contains(i) && !isallDiss) {
                            maskLayerList.set(i, maskLayerOriList.get(i)* (1 - (alpha / BG_ALPHA)));
                            lightAlphaList.set(i, lightAlphaOriList.get(i)* (alpha / BG_ALPHA));
                            glowList.set(i, glowOriList.get(i)* (alpha / BG_ALPHA));
                            Log.debug(TAG, "onAnimation reduce isallDiss = false start value = " + maskLayerList.get(i)
                                    + " index = " + i + " ori = " + maskLayerOriList.get(i));
                        } else if (selectReduceSet.contains(i) && isallDiss) {
                            maskLayerList.set(i, maskLayerOriList.get(i)* (alpha / BG_ALPHA));
                            Log.debug(TAG, "onAnimation reduce isallDiss = true start value = " + maskLayerList.get(i)
                                    + " index = " + i);
                        } else if (isallDiss && !selectReduceSet.contains(i)) {
                            lightAlphaList.set(i, lightAlphaOriList.get(i)* (alpha / BG_ALPHA));
                            glowList.set(i, glowOriList.get(i)* (alpha / BG_ALPHA));
                            Log.debug(TAG, "onAnimation reduce isallDiss = true start value = " + lightAlphaList.get(i)
                                    + " index = " + i);
                        }
                    }
                });
            }
        });

        // Animates overlay percent; callers replace the endpoints with
        // setFloatValues(overlayTrans, target) so each fade starts from the current opacity.
        processBgAniVisibility = ValueAnimator.ofFloat(0, 100);
        processBgAniVisibility.setInterpolator(interRadiance);
        processBgAniVisibility.setDuration(DURING_SCALE);
        processBgAniVisibility.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float trans = (Float) animation.getAnimatedValue();
                surfaceView.queueEvent(()-> overlayTrans = trans.intValue());
                // Only a fade ending at 0 while paused stops the render loop and reports
                // cancelComplete to the listener.
                if (trans == 0 && isPauseAnimation) {
                    processRepeat.cancel();
                    if(mAnimationEndListener != null){
                        mAnimationEndListener.cancelComplete();
                    }
                }
            }
        });
    }

    protected boolean isDrawOverlaymanEnabled(int index) {
        // With an empty selection this returns false for every index.
        return !mSelectCutoutPicSet.contains(index) && !mSelectCutoutPicSet.isEmpty();
    }

    /**
     * 点击框缩小后再长按。
     */
    public void reLongPress(List<RectF> mRectList) {
        Log.d(TAG, "reLongPress");
        isallDiss = true;
        selectReduceSet.clear();
        // The render loop is started only if it isn't already running, because a plain start would
        // restart it.
        if (!processRepeat.isRunning()) {
            processRepeat.start();
        }

        for (int i = 0; i < mRectList.size(); i++) {
            if (!mSelectCutoutPicSet.contains(i)) {
                selectReduceSet.add(i);
            } else {
                ScaleInfo scaleInfo = mScaleInfoList.get(i);
                scaleInfo.isOnIncrease = true;
                scaleInfo.isOnReduce = false;
            }

            // Every pulse is cancelled, so it does not overwrite the glow values the reduce ramp
            // writes.
            processRadianceList.get(i).cancel();
        }

        copyAlphaValue(mRectList);

        processSelectReduce.setDuration(RECOGNIZE_TIME);
        // Cancel before start makes each ramp begin from its first value, even if it was mid-run.
        processSelectReduce.cancel();
        processSelectLightIncrease.cancel();
        processSelectMaskIncrease.cancel();
        processSelectReduce.start();

        // isPauseAnimation is left as it was, so whether reaching 0 stops rendering depends on the
        // earlier call.
        processBgAniVisibility.setFloatValues(overlayTrans, 0);
        processBgAniVisibility.setDuration(RECOGNIZE_TIME);
        processBgAniVisibility.start();

        // Only the selected regions marked growing above zoom in, over 100 ms.
        for (int i = 0; i < mScaleInfoList.size(); i++) {
            if (!mScaleInfoList.get(i).isOnIncrease) {
                continue;
            }
            ScaleInfo scaleInfo = mScaleInfoList.get(i);
            processScaleList.get(i).setDuration(RECOGNIZE_TIME);
            processScaleList.get(i).setFloatValues(1f, scaleInfo.scaleTargetRatio);
            processScaleList.get(i).start();
        }
    }

    /**
     * Writes directly on the calling thread instead of through queueEvent. mRectList needs at
     * least imageWaveRenderList.size() − 1 entries.
     */
    public void resetValue(List<RectF> mRectList, List<ImageWaveRender> imageWaveRenderList) {
        for (int i = 0; i < maskLayerList.size(); i++) {
            maskLayerList.set(i, 0.0f);
        }

        for (int i = 0; i < glowList.size(); i++) {
            glowList.set(i, 0.0f);
        }

        for (int i = 0; i < lightAlphaList.size(); i++) {
            lightAlphaList.set(i, 0.0f);
        }

        for (int i = 0; i < mScaleInfoList.size(); i++) {
            ScaleInfo scaleInfo = mScaleInfoList.get(i);
            scaleInfo.scaleCurrentRatio = 1.0f;
            scaleInfo.isOnReduce = false;
            scaleInfo.isOnIncrease = false;
        }

        if (!dynamicPicHelper.isDynamicPic()) {
            for (int i = 1; i < imageWaveRenderList.size(); i ++) {
                imageWaveRenderList.get(i).updatePos(mRectList.get(i - 1), width, height);
            }
        }

        overlayTrans = 0;
    }
    //mScaleInfoList size少1，因为imageWaveRenderList 第一个是整体的底图

    public void resumePlay(List<RectF> mRectList, List<ImageWaveRender> imageWaveRenderList,GLTextureView surfaceView){
        Log.d(TAG, "resumePlay isStartDragAnimation = " + isStartDragAnimation);
        // In restart mode the mask listener raises unselected regions back to their originals,
        // while selected ones change through the light ramp.
        isRestart = true;
        selectIncreaseSet.clear();
        for(int i = 0; i < mRectList.size(); i++){
            if (mSelectCutoutPicSet.contains(i)) {
                selectIncreaseSet.add(i);
            }
        }
        // During a drag, the original values were set to 1 by startDragAnimation, so no new
        // snapshot or increase ramp is started.
        if(!isStartDragAnimation){
            copyAlphaValue(mRectList);
            if (!imageWaveRenderList.isEmpty()) {
                processSelectMaskIncrease.start();
                processSelectLightIncrease.start();
            }
        }

        if (!dynamicPicHelper.isDynamicPic()) {
            surfaceView.queueEvent(()->{
                for(int i = 1; i < imageWaveRenderList.size(); i++){
                    if(mScaleInfoList.get(i - 1).isOnIncrease){
                        imageWaveRenderList.get(i).updatePos(mRectList.get(i -1), width, height);
                    }
                }});
        }
        // Cleared before the fade-in, so only a later fade to 0 with the flag set again can stop
        // rendering.
        isPauseAnimation = false;

        // Uses whatever duration is set on this animator, restoring 333 ms after the 100 ms used
        // by other gestures.
        processBgAniVisibility.setFloatValues(overlayTrans, 100);
        processBgAniVisibility.setDuration(DURING_SCALE);
        processBgAniVisibility.start();
    }

    public void resumePlaybyDynamicPic(List<RectF> mRectList, List<ImageWaveRender> imageWaveRenderList,GLTextureView surfaceView){
        // resumePlay does not start the render loop itself, so it is restarted here after the
        // dismiss path cancelled it.
        processRepeat.start();
        resumePlay(mRectList, imageWaveRenderList, surfaceView);
    }

    /**
     * 滑动或用手松开屏幕等，圈选黑底要回落
     */
    public void reverseAnimation(List<RectF> mRectList, List<ImageWaveRender> imageWaveRenderList, GLTextureView surfaceView) {
        Log.d(TAG, "reverseAnimation");
        // Clearing the flag keeps the scale listener from replaying and stopping rendering when a
        // zoom reaches 1.
        dynamicPicHelper.setDismissByDynamicPic(false);
        resumePlay(mRectList, imageWaveRenderList, surfaceView);
    }


    public void setRemoveListener(AnimationEndListener animationEndListener) {
        mAnimationEndListener= animationEndListener;
    }

    public interface AnimationEndListener {
        void cancelComplete();

        void replayDynamicPic();
    }

    /**
     * Stores the caller's set object, not a copy; clear() and the scale listener empty that same
     * set.
     */
    protected void setSelectCutoutPicSet(Set<Integer> selectCutoutPicSet) {
        mSelectCutoutPicSet = selectCutoutPicSet;
    }

    /**
     * 开始拖动时1、2、5系列区域，行为放大表面；
     * 4支除正在交互的子区域外，行为逐渐消失（表面和流光回落）；（有标记框的除外）
     * 3支所有子区域的行为逐渐消失（表面和流光回落）（有标记框的除外）
     */
    public void startDragAnimation(List<RectF> mRectList) {
        Log.d(TAG, "startDragAnimation  size = " + mSelectCutoutPicSet.size());
        isPauseAnimation = false;
        // This flag makes the fourth mask branch apply to every index, overriding the
        // selection-based branches.
        isStartDragAnimation= true;
        processBgAniVisibility.setDuration(RECOGNIZE_TIME);
        processBgAniVisibility.setFloatValues(overlayTrans, 100);
        processBgAniVisibility.start();

        processSelectLightIncrease.cancel();

        for (int i = 0; i < mRectList.size(); i++) {
            processRadianceList.get(i).cancel();
        }

        for (int i = 0; i < mRectList.size(); ++i) {
            maskLayerOriList.set(i, 1.0f);
        }
        // The 100 ms duration stays on this shared animator, so later starts from resumePlay or
        // startIncreaseAlpha also run at 100 ms until another method changes it.
        processSelectMaskIncrease.setDuration(RECOGNIZE_TIME);
        processSelectMaskIncrease.start();
    }

    /**
     * 点击智能分析按钮的表现
     */
    public void startGoneAniByDynamicPic() {
        Log.d(TAG, "startGoneAniByDynamicPic");
        isallDiss = true;
        isPauseAnimation = true;
        // Set before scaleReset so that the shrink's final frame triggers replayDynamicPic in the
        // scale listener.
        dynamicPicHelper.setDismissByDynamicPic(true);
        scaleReset();
    }

    /**
     * 3支的所有子区域行为增强（表面和流光变化）
     */
    public void startIncreaseAlpha(int position, List<RectF> mRectList) {
        Log.d(TAG, "startIncreaseAlpha");
        selectIncreaseSet.clear();
        // With isRestart false and only this index in the set, its mask falls from the snapshot to
        // 0 while light and glow rise, and its glow pulse starts when the light ramp ends.
        isRestart = false;
        selectIncreaseSet.add(position);
        copyAlphaValue(mRectList);
        processSelectMaskIncrease.start();
        processSelectLightIncrease.start();
    }

    /**
     * 3支长按无识别结果的时候，依然跟随点击坐标响应圆环形流光效果，过渡至圆形跟随。
     */
    public void startOnlybgGoneAnimation(List<RectF> mRectList) {
        Log.d(TAG, "startbgonlyGoneAnimation");
        isallDiss = true;
        selectReduceSet.clear();
        // Paused, so once the overlay reaches 0 the render loop stops and cancelComplete fires.
        isPauseAnimation = true;
        processBgAniVisibility.setFloatValues(overlayTrans, 0);
        processBgAniVisibility.setDuration(DURING_SCALE);
        processBgAniVisibility.start();
        selectIncreaseSet.clear();
        isStartDragAnimation = false;
        // With no increased indices, isRestart false and drag start off, the fifth mask branch
        // lowers every mask from 1 to 0.
        isOnlyBgRecover = true;
        isRestart = false;
        for (int i = 0; i < mRectList.size(); ++i) {
            maskLayerOriList.set(i, 1.0f);
        }
        processSelectMaskIncrease.setDuration(DURING_SCALE);
        processSelectMaskIncrease.start();
    }

    /**
     * 3支，别的区域增强
     */
    public void startOtherBodyIncrease(int position, List<RectF> mRectList) {
        Log.d(TAG, "startOtherBodyIncrease");
        isallDiss = true;
        selectReduceSet.clear();
        // Only the two increase ramps are cancelled; processSelectReduce is started again below,
        // which begins it from its first value.
        processSelectMaskIncrease.cancel();
        processSelectLightIncrease.cancel();
        for (int i = 0; i < mRectList.size(); i++) {
            if (!mSelectCutoutPicSet.contains(i)) {
                selectReduceSet.add(i);
            }
            processRadianceList.get(i).cancel();
        }
        copyAlphaValue(mRectList);
        processSelectReduce.setDuration(RECOGNIZE_TIME);
        processSelectReduce.start();

        processBgAniVisibility.setFloatValues(overlayTrans, 0);
        processBgAniVisibility.setDuration(DURING_SCALE);
        processBgAniVisibility.start();

        // The tapped region zooms in over 333 ms while every unselected region fades out.
        mScaleInfoList.get(position).isOnIncrease = true;
        mScaleInfoList.get(position).isOnReduce = false;
        processScaleList.get(position).setDuration(DURING_SCALE);
        processScaleList.get(position).setFloatValues(1f, mScaleInfoList.get(position).scaleTargetRatio);
        processScaleList.get(position).start();
    }

    /**
     * 3支除当前主体外，别的区域均减弱
     */
    public void startReduceAlpha(int position, List<RectF> mRectList) {
        Log.d(TAG, "startReduceAlpha");
        processSelectLightIncrease.cancel();
        processSelectMaskIncrease.cancel();
        // isallDiss false selects the branch that restores this region's mask and fades its light
        // and glow.
        isallDiss = false;
        selectReduceSet.clear();
        selectReduceSet.add(position);
        copyAlphaValue(mRectList);
        // Its pulse is stopped, so it does not overwrite the fading glow.
        processRadianceList.get(position).cancel();
        processSelectReduce.setDuration(DURING_SCALE);
        processSelectReduce.start();
    }

    /**
     * 点击左下底图
     */
    public void startbgAniOnActionDown(int width, int height,int index) {
        Log.d(TAG, "startbgAniOnActionDown index = " + index);
        // Every mode flag and both index sets are reset, so no earlier gesture's listener branch
        // stays active.
        isStartDragAnimation = false;
        isEndDragAnimation = false;
        isOnlyBgRecover = false;
        dynamicPicHelper.setDismissByDynamicPic(false);
        processSelectLightIncrease.cancel();
        processSelectMaskIncrease.cancel();
        processSelectReduce.cancel();
        selectReduceSet.clear();
        selectIncreaseSet.clear();
        // Cancel then start restarts the render loop.
        processRepeat.cancel();
        this.width = width;
        this.height = height;
        // Targets are recomputed now that the surface size is known, using the rectangles saved by
        // initRadianceList. index must be below mScaleInfoList.size().
        for (int i = 0; i < mScaleInfoList.size(); i++) {
            mScaleInfoList.get(i).scaleTargetRatio = CutoutUtils.getScale(mScaleRectList.get(i), width * height);
        }
        selectIncreaseSet.add(index);
        processRepeat.start();
        mScaleInfoList.get(index).isOnIncrease = true;
        processScaleList.get(index).setDuration(DURING_SCALE);
        processScaleList.get(index).setFloatValues(1f, mScaleInfoList.get(index).scaleTargetRatio);
        processScaleList.get(index).start();
    }

    /**
     * 点击左下底图
     */
    public void startbgAniOnActionUp(List<RectF> mRectList, List<ImageWaveRender> imageWaveRenderList,GLTextureView surfaceView) {
        Log.d(TAG, "startbgAniOnActionUp");
        isPauseAnimation = false;
        resumePlay(mRectList, imageWaveRenderList, surfaceView);
        // Runs after resumePlay, which repositions zoomed regions, and then shrinks them back.
        scaleReset();
    }

    /**
     * 5点击2支，4系列圈选
     */
    public void startbgGoneAnimation(List<RectF> mRectList) {
        Log.d(TAG, "startbgGoneAnimation");
        isallDiss = true;
        selectReduceSet.clear();
        for (int i = 0; i < mRectList.size(); i++) {
            if (!mSelectCutoutPicSet.contains(i)) {
                selectReduceSet.add(i);
            }
            processRadianceList.get(i).cancel();
        }
        copyAlphaValue(mRectList);
        processSelectLightIncrease.cancel();
        processSelectReduce.cancel();
        processSelectReduce.setDuration(DURING_SCALE);
        processSelectReduce.start();

        // Paused, so when the overlay fade reaches 0 the loop stops and cancelComplete fires.
        isPauseAnimation = true;
        processBgAniVisibility.setFloatValues(overlayTrans, 0);
        processBgAniVisibility.setDuration(DURING_SCALE);
        processBgAniVisibility.start();
    }

    /**
     * 按钮动画退场后，流光重新循环
     */
    public void startIncreaseAlpha(Set select, List<RectF> mRectList) {
        Log.d(TAG, "startIncreaseAlpha");
        isRestart = false;
        // The reduce ramp is cancelled so it cannot write to the same indices while they rise.
        processSelectReduce.cancel();
        selectIncreaseSet.clear();
        selectIncreaseSet.addAll(select);
        copyAlphaValue(mRectList);
        processSelectLightIncrease.start();
        processSelectMaskIncrease.start();
    }

    /**
     * 放大中的区域缩回原始大小
     */
    private void scaleReset(){
        // Each growing region reverses from its target back to 1: 83 ms for a dynamic picture,
        // otherwise 333 ms. Cancel then start restarts the animation from the target even if a
        // zoom is mid-run.
        for (int i = 0; i < mScaleInfoList.size(); i++) {
            if (mScaleInfoList.get(i).isOnIncrease) {
                ScaleInfo scaleInfo = mScaleInfoList.get(i);
                processScaleList.get(i).setFloatValues(scaleInfo.scaleTargetRatio, 1f);
                scaleInfo.isOnIncrease = false;
                scaleInfo.isOnReduce = true;
                if (dynamicPicHelper.isDynamicPic()) {
                    processScaleList.get(i).setDuration(83);
                } else {
                    processScaleList.get(i).setDuration(DURING_SCALE);
                }
                processScaleList.get(i).cancel();
                processScaleList.get(i).start();
            }
        }
    }

}
