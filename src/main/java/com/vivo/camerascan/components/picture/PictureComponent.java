/*
 * Shows a still picture, either a decoded image file or a screenshot, as a fixed preview with a
 * blurred backdrop and an optional scan overlay. loadPicture decodes the bitmap on a background
 * task and works out previewSize and fullSize. It then starts the blur and passes the bitmap to
 * the UI thread, where showBitmap stores it in the view tag. startEnterAnimation then fades the
 * root in, resizes the picture and may slide it up; when that motion ends, updateBitmap moves the
 * tagged bitmap into currentBitmap and posts an event. The scan overlay is inflated on the first
 * startScanAnimation, re-run on layout passes while it is running, and stopped, detached and
 * released by the lifecycle callbacks.
 */
package com.vivo.camerascan.components.picture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Size;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vivo.camerascan.CameraScanApplication;
import com.vivo.camerascan.R;
import com.vivo.camerascan.components.model.ModelComponent;
import com.vivo.camerascan.engine.rx.RxBus;
import com.vivo.camerascan.ui.widget.CameraApertureView;
import com.vivo.camerascan.ui.widget.RoundImageView;
import com.vivo.camerascan.ui.widget.dynamic.FlashPointLayout;
import com.vivo.camerascan.utils.BitmapCache;
import com.vivo.camerascan.utils.BlurJNI;
import com.vivo.camerascan.utils.CameraScanThreadExecutor;
import com.vivo.camerascan.utils.DensityUtils;
import com.vivo.camerascan.utils.ImageUtils;
import com.vivo.camerascan.utils.Logger;
import com.vivo.camerascan.utils.NotchUtils;
import com.vivo.camerascan.utils.RotateUtils;
import com.vivo.camerascan.utils.ScreenUtils3;
import com.vivo.camerascan.utils.TaskExecutor;
import com.vivo.camerascan.utils.ViewUtils;

import bitmaps.BitmapUtils;

import component.BaseFragment;
import component.CameraPreviewView;

import events.DisplayMoveEvent;
import events.ToastEvent;

import model.ModelInfo;

import page.PageInfo;

import screenshot.ScreenShotLoadedEvent;

import z7.i_2;

public class PictureComponent extends BaseFragment implements CameraPreviewView {
    private static final String TAG = "PictureComponent";
    //返回图片缩放比（保证全屏显示*）
    public static float getImageScale(String imagePath, boolean isHeightFirst) {
        final Size imageSize;
        if (isHeightFirst) {
            Size originalSize = ImageUtils.getImageSize(imagePath);
            imageSize = new Size(originalSize.getHeight(), originalSize.getWidth());
        } else {
            imageSize = ImageUtils.getImageSize(imagePath);
        }
        int phoneWidth = ScreenUtils3.getScreenWidth();
        int phoneHeight = ScreenUtils3.getScreenHeight();
        float scale = 1.0f;
        if (imageSize.getWidth() > phoneWidth && imageSize.getHeight() < phoneHeight) {//宽图
            scale = (float) phoneWidth / (float) imageSize.getWidth();
        } else if (imageSize.getWidth() < phoneWidth && imageSize.getHeight() > phoneHeight) {//长图
            scale = (float) phoneHeight / (float) imageSize.getHeight();
        } else {
            // Reached when both sides exceed the screen, both fit, or one side equals it; the side
            // that is larger relative to the screen's aspect ratio decides the scale.
            float ratio = (float) imageSize.getWidth() / (float) imageSize.getHeight();
            if (ratio > ((float) phoneWidth / phoneHeight)) {//宽图
                scale = (float) phoneWidth / (float) imageSize.getWidth();
            } else {//长图
                scale = (float) phoneHeight / (float) imageSize.getHeight();
            }
        }
        return scale;
    }

    private ViewGroup rootView;
    private RoundImageView pictureView;
    private Size previewSize;
    private Size fullSize;
    /**
     * Null until the first startScanAnimation inflates it and adds it to rootView; after that it
     * is reused and only hidden.
     */
    private FlashPointLayout flashPointLayout = null;
    /**
     * Set in bindViews and replaced by onMoveToDisplay; getContentOffset and startEnterAnimation
     * use it to read the display height.
     */
    private int displayId = Display.INVALID_DISPLAY;
    private ImageView blurView = null;
    /**
     * Picture bounds in root coordinates, including the vertical translation; recomputed at every
     * scan start.
     */
    private RectF apertureRect;
    /**
     * Set only by updateBitmap after the enter motion ends, so getBitmap returns null or the
     * previous picture until then.
     */
    private Bitmap currentBitmap;
    private Context context = null;
    /**
     * True when fullSize is taller than the display's maximum picture height, as worked out in
     * startEnterAnimation.
     */
    boolean isTall = false;
    /**
     * Picks which event updateBitmap posts; cleared in onCreateView and set by loadScreenShot.
     */
    private boolean isScreenShot =false;
    /**
     * Kept so onDestroyView can remove the same listener it added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener scanLayoutListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.camera_stable_picture, container, false);
        // Must be set before bindViews, which reads the context field to get displayId.
        context = requireContext();
        isScreenShot = false;
        bindViews(rootView);
        return rootView;
    }

    @Override
    public boolean isTallPicture() {
        return isTall;
    }

    @Override
    public int getPreviewType() {
        return 0;
    }

    @Override
    public RectF getPictureRect() {
        // Adds translationY to the top and bottom so the rect follows the upward slide from
        // startEnterAnimation.
        return new RectF(pictureView.getLeft(),pictureView.getTop()+pictureView.getTranslationY(),pictureView.getRight(),pictureView.getBottom()+pictureView.getTranslationY());
    }

    @Override
    public boolean isLivePreview() {
        return false;
    }

    @Override
    public void startScanAnimation() {//触发扫描动画
        if (null == flashPointLayout) {
            LayoutInflater mInflater = LayoutInflater.from(requireContext());
            flashPointLayout = (FlashPointLayout) mInflater.inflate(R.layout.flash_point_layout, null);
            rootView.addView(flashPointLayout);
            // Registered once, with the first inflation. On each later layout pass while the
            // overlay is running, the scan is restarted so its rect follows the picture's new
            // bounds, for example during the tall-picture resize.
            pictureView.getViewTreeObserver().addOnGlobalLayoutListener(scanLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {//view层级变换

                    if (flashPointLayout.isRunning()) {
                        startScanAnimation();
                    }
                }
            });
        }
        // Each call, including those from the layout listener, recomputes the rect and restarts
        // the overlay. Without a PageInfo the overlay is shown but not animated.
        flashPointLayout.setVisibility(View.VISIBLE);
        apertureRect = new RectF(pictureView.getLeft(),pictureView.getTop()+pictureView.getTranslationY(),pictureView.getRight(),pictureView.getBottom()+pictureView.getTranslationY());
        flashPointLayout.setDynamicLevel(0);
        PageInfo pageInfo = getPageInfo();
        if (pageInfo != null) {
            // Aperture kind 0 is used for camera mode, 1 for screenshot mode and 2 otherwise;
            // clipRect treats the returned rect as fractions of the screen.
            RectF rectF = CameraApertureView.getCameraApertureRectF(pageInfo.isCameraMode() ? 0 : (pageInfo.isScreenShotMode() ? 1 : 2));
            rectF = clipRect(rectF,apertureRect);
            flashPointLayout.setDynamicRect(rectF);
            flashPointLayout.startAnimation();
        }
    }

    @Override
    public Bitmap getBitmap() {
        return currentBitmap;
    }

    @Override
    public void stopScanAnimation() {
        if (null != flashPointLayout) {
            flashPointLayout.stopAnimation();
            flashPointLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here leaves the overlay inflated, so the next startScanAnimation reuses it.
        stopScanAnimation();
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the view goes away; the overlay itself is released later,
        // in onDestroy.
        if (scanLayoutListener != null) {
            pictureView.getViewTreeObserver().removeOnGlobalLayoutListener(scanLayoutListener);
            scanLayoutListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (flashPointLayout != null) {
            flashPointLayout.release();
        }
        // Recycles the blurred backdrop that blurBitmap cached under this key; this happens when
        // the fragment is destroyed, not when its view is.
        Bitmap bitmap = BitmapCache.getInstance().get("blur_bitmap");
        if(bitmap != null && !bitmap.isRecycled()){
            BitmapUtils.recycle(bitmap);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView exists for resetAlpha.
        loadPicture();
    }

    /**
     * Marks the load as a screenshot so that updateBitmap posts ScreenShotLoadedEvent. It switches
     * the current model again with the true flag, then loads the picture the same way as on
     * creation.
     */
    public void loadScreenShot() {
        isScreenShot = true;
        PageInfo pageInfo = getPageInfo();
        if (pageInfo != null) {
            ModelComponent modelComponent = (ModelComponent) pageInfo.getComponent(ModelComponent.class);
            if (modelComponent != null) {
               ModelInfo modelInfo = modelComponent.getCurrentModel();
               if (modelInfo != null){
                   modelComponent.switchModel(modelInfo,true);
               }
            }
        }
        loadPicture();
    }

    /**
     * Makes rootView transparent first so the new picture can fade in, then decodes on a
     * TaskExecutor task. Any early return leaves rootView transparent.
     */
    private void loadPicture() {
        resetAlpha();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                PageInfo pageInfo = getPageInfo();
                if (pageInfo == null ) return;
                Bundle arg = pageInfo.getArguments();
                if (null == arg) return;
                String imagePath = arg.getString("image_path");
                if (pageInfo.isImageMode()) {
                    final int orientation = ImageUtils.getOrientation(imagePath);

                    // With a nonzero orientation, the sample size is computed with width and
                    // height swapped, because the decoded bitmap is then rotated by that
                    // orientation. A scale of 0.36 gives ceil(2.78) = 3.
                    if (orientation != 0) {
                        bitmap = ImageUtils.rotateBitmap(ImageUtils.decodeSampledBitmap(imagePath, (int) Math.ceil(1.0f / getImageScale(imagePath, true))), orientation);
                    } else {
                        bitmap = decodeScaledBitmap(imagePath);
                    }

                    if (null != bitmap) {
                        int displayRotation = ScreenUtils3.getDisplayId(getActivity());
                        // previewSize is asked for with the true flag and fullSize with false;
                        // tall pictures later animate from fullSize down to previewSize.
                        previewSize = ScreenUtils3.getPictureSize(context, bitmap, displayRotation, true);
                        fullSize = ScreenUtils3.getPictureSize(context, bitmap, displayRotation, false);
                    }
                } else if(pageInfo.isScreenShotMode()) {
                   // A screenshot already in the cache is preferred; otherwise the screen is
                   // captured and rotated by the display value.
                   bitmap = BitmapCache.getInstance().get("screenShot");
                   if(null == bitmap) {
                       int rotate = ScreenUtils3.getDisplayId(CameraScanApplication.getInstance().getApplication());
                       bitmap = RotateUtils.rotate(ViewUtils.captureScreen(requireContext(),rotate), rotate);
                   }
                   if (null != bitmap && !bitmap.isRecycled()) {
                       int displayRotation = ScreenUtils3.getDisplayId(getActivity());
                       previewSize = ScreenUtils3.getPictureSize(requireContext(), bitmap, displayRotation, true);
                       fullSize = ScreenUtils3.getPictureSize(requireContext(), bitmap, displayRotation, false);
                   }else{
                       Logger.error(TAG, "[screenShotAndLaunchPictureMainActivity] bitmap is null!");
                   }
                }

                // A null or recycled bitmap, or a missing previewSize, stops the load before any
                // blur or UI work.
                if (null == bitmap || bitmap.isRecycled()) return;

                if(null == previewSize) return;

                // The mutable copy, not the original, is what gets blurred and shown from here on.
                if (!bitmap.isMutable()) {
                    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                blurBitmap(bitmap);
                Bitmap finalBitmap = bitmap;
                // The result is dropped unless isActive() returns true when the UI-thread task
                // runs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isActive()) {
                            showBitmap(finalBitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Recycles the previous currentBitmap unless it is already recycled. It then posts
     * ScreenShotLoadedEvent for screenshot loads, or ToastEvent(5) otherwise.
     */
    private void updateBitmap(Bitmap bitmap) {
        if (null != currentBitmap && !currentBitmap.isRecycled()) {
            BitmapUtils.recycle(currentBitmap);
        }
        currentBitmap = bitmap;
        if (isScreenShot){
            RxBus.getDefault().post(new ScreenShotLoadedEvent());
        }else{
            RxBus.getDefault().post(new ToastEvent(5));
        }
    }

    /**
     * Fades rootView to full opacity over 150 ms while sizing the picture. A tall picture shrinks
     * from fullSize to previewSize over 250 ms while its corner radius grows from 0 to 12 dp. Any
     * other picture gets previewSize at once.
     */
    private void startEnterAnimation() {
        isTall = false;
        rootView.animate().alpha(1.0f).setDuration(150).start();
        final int screenHeight = ScreenUtils3.getMaxPictureHeight(ScreenUtils3.getDisplayHeight(displayId), requireContext());
        final int bitmapHeight = null != fullSize ? fullSize.getHeight() : 0;
        if (bitmapHeight > screenHeight) {
            isTall = true;
        } else {
            isTall = false;
        }
        int offset = getContentOffset();
        final int radius = DensityUtils.dp2px(12);
        if (isTall) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 1);
            valueAnimator.setInterpolator(new PathInterpolator(0.05f, 0.26f, 0.05f, 1f));
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    float cutOutside = fraction * radius;
                    pictureView.setRoundCornor(cutOutside);
                    // Each side moves linearly by its size gap. With fullSize 1080x4000 and
                    // previewSize 540x2000 at fraction 0.5, the height is 4000 - 2000*0.5 = 3000
                    // and the width is 1080 - 540*0.5 = 810.
                    float newHeight = fullSize.getHeight() - Math.abs(fullSize.getHeight() - previewSize.getHeight()) * fraction;
                    float newWidth = fullSize.getWidth() - Math.abs(fullSize.getWidth() - previewSize.getWidth()) * fraction;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pictureView.getLayoutParams();
                    layoutParams.height = (int) newHeight;
                    layoutParams.width = (int) newWidth;
                    pictureView.setLayoutParams(layoutParams);
                }
            });
            valueAnimator.setDuration(250);
            valueAnimator.start();
        } else {
            ViewGroup.LayoutParams layoutParams = pictureView.getLayoutParams();
            if (null != previewSize) {
                layoutParams.width = previewSize.getWidth();
                layoutParams.height = previewSize.getHeight();
                pictureView.setLayoutParams(layoutParams);
            }
        }
        // With a positive offset, the picture slides up that many pixels over 350 ms and
        // currentBitmap is set when the slide ends. With zero offset it is set at once, taking the
        // bitmap from the tag set in showBitmap.
        if (offset > 0) {
            pictureView.animate().translationY(-offset).setDuration(350).setInterpolator(new PathInterpolator(0.28f, 0.85f, 0.36f, 1f)).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    updateBitmap((Bitmap) pictureView.getTag());
                }
            }).start();
        } else {
            updateBitmap((Bitmap) pictureView.getTag());
        }
    }

    /**
     * Scales srcRectF from screen fractions to pixels and intersects it with dstRectF. A dst with
     * zero width and height gives an empty rect. On a 1080-wide screen, src left 0.1 and right 0.9
     * map to 108 and 972, and a dst of 0..1080 leaves them unchanged.
     */
    private RectF clipRect(RectF srcRectF ,RectF dstRectF ){
        RectF result = new RectF();
        if (dstRectF.width() == 0 && dstRectF.height() == 0)return result;
        float width = ScreenUtils3.getScreenWidth();
        float height = ScreenUtils3.getScreenHeight();
        result.left = Math.max(srcRectF.left * width, dstRectF.left);
        result.right = Math.min(srcRectF.right * width, dstRectF.right);
        result.top = Math.max(srcRectF.top * height, dstRectF.top);
        result.bottom = Math.min(srcRectF.bottom * height, dstRectF.bottom);
        return result;
    }
    /**
     * Picks the upward slide for the picture. A picture that fits in the height below the
     * controller margin gets 48 dp. If its height plus 200 dp plus twice the notch height exceeds
     * the screen, it gets 16 dp plus half the notch height; otherwise it gets 0. On a screen 2340
     * px high with a 300 px margin, no notch and 200 dp = 600 px: a 2000 px picture fits in 2040
     * px and gets 48 dp, while a 2100 px picture totals 2700 > 2340 and gets 16 dp.
     */
    private int getContentOffset() {
        final Context context = requireContext();
        final int screenHeight = ScreenUtils3.getDisplayHeight(displayId);
        // Without previewSize, the screen height is used, so the first test fails unless the
        // margin is zero or less.
        final int bitmapHeight = null != previewSize ? previewSize.getHeight() : screenHeight;
        final int usableHeight = screenHeight - (int) requireContext().getResources().getDimension(R.dimen.camera_model_controller_margin_top);
        int earHeight = 0;
        boolean hasEar = NotchUtils.hasEar(context);
        if (hasEar) {//刘海屏
            earHeight = context.getResources().getDimensionPixelOffset(R.dimen.ear_height);
        }
        if (bitmapHeight <= usableHeight) {
            return DensityUtils.dp2px(48);
        } else if ((bitmapHeight + DensityUtils.dp2px(200) + earHeight * 2) > screenHeight) {
            return DensityUtils.dp2px(16) + earHeight / 2;
        }
        return 0;
    }

    /**
     * The sample size is the ceiling of the inverse fit scale: a scale of 0.4 gives ceil(2.5) = 3,
     * and a scale of 2.0 gives ceil(0.5) = 1.
     */
    private Bitmap decodeScaledBitmap(String path) {
        int inSampleSize = (int) Math.ceil(1.0f / getImageScale(path, false));
        return ImageUtils.decodeSampledBitmap(path, inSampleSize);
    }

    private void resetAlpha() {
        rootView.setAlpha(0);
    }

    /**
     * Sizes the picture from currentBitmap for the given display and stretches it with FIT_XY; it
     * therefore reflects only a picture whose enter motion has finished.
     */
    private void adjustSizeForDisplay(int displayId) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pictureView.getLayoutParams();
        final Size size = ScreenUtils3.getPictureSize(requireContext(), getBitmap(), displayId, true);
        layoutParams.width = size.getWidth();
        layoutParams.height = size.getHeight();
        pictureView.setScaleType(ImageView.ScaleType.FIT_XY);
        pictureView.setLayoutParams(layoutParams);
    }

    /**
     * Makes a half-size copy of the bitmap, blurs that copy in place through BlurJNI and logs the
     * time taken, leaving the input bitmap untouched. The executor from CameraScanThreadExecutor
     * is passed to the chain. The final callback caches the copy as blur_bitmap and sets it as
     * blurView's background.
     */
    private void blurBitmap(final Bitmap bitmap) {
        z7.d_2.b(new z7.d_2.a_2<Bitmap>() {
            @Override
            public void call(i_2<? super Bitmap> subscriber) {
                final Matrix matrix = new Matrix();
                // A 1080x2340 input gives a 540x1170 copy with filtering on.
                matrix.setScale(0.5f, 0.5f);
                Bitmap dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                long t = System.currentTimeMillis();
                BlurJNI.blurBitmap(dstBitmap);
                Logger.debug(TAG, "bitmap blur cost=" + (System.currentTimeMillis() - t));
                subscriber.onNext(dstBitmap);
            }
        }).s(f8.a_2.b(CameraScanThreadExecutor.Companion.getInstance().getExecutor()))
                .f(b8.a_2.b()).p(new c8.b_2<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                // Stored under the key that onDestroy reads and recycles.
                BitmapCache.getInstance().put("blur_bitmap", bitmap);
                if (null != blurView) {
                    blurView.setVisibility(View.VISIBLE);
                    blurView.setBackground(new BitmapDrawable(bitmap));
                }
            }
        });
    }

    /**
     * The tag must be set before startEnterAnimation, because that method reads the bitmap back
     * from the tag when the motion ends.
     */
    private void showBitmap(Bitmap bitmap) {
        pictureView.setImageBitmap(bitmap);
        pictureView.setTag(bitmap);
        startEnterAnimation();
    }

    private void bindViews(View rootView) {
        pictureView = (RoundImageView) rootView.findViewById(R.id.camera_stable_picture_content);
        blurView = (ImageView) rootView.findViewById(R.id.gus_blur_view);
        displayId = ScreenUtils3.getDisplayId(context);
    }

    /**
     * Runs on the main thread, as the annotation asks. Events for the display already in use are
     * ignored; otherwise the picture is resized for the new display.
     */
    @RxBus.Subscribe(scheduler = RxBus.RunningThreadType.mainThread)
    public void onMoveToDisplay(DisplayMoveEvent displayMoveEvent) {
        if (displayId == displayMoveEvent.getDisplayId()) return;
        displayId = displayMoveEvent.getDisplayId();
        Logger.info(TAG, "onMoveToDisplay:" + displayId);
        adjustSizeForDisplay(displayId);
    }
}
