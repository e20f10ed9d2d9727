/*
 * A camera preview fragment that inflates its layout, hands the texture and focus views to a
 * PreviewPresenter, and delegates camera state, touch input and frame queries to it. The lifecycle
 * sets the order: views are created in onCreateView, the presenter in onActivityCreated, preview
 * starts on resume and stops on pause, and the presenter is released in onDestroy. The fragment
 * registers with RxBus when its view is created and unregisters in onDestroy, receiving display
 * moves on the main thread. It also shows a loading overlay, using either an animated flash-point
 * layout or a progress view depending on a global style flag.
 */
package com.vivo.camerascan.components.camera;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.camerascan.R$dimen;
import com.vivo.camerascan.R$id;
import com.vivo.camerascan.R$layout;
import com.vivo.camerascan.engine.rx.RxBus;
import com.vivo.camerascan.ui.widget.BlurImageView;
import com.vivo.camerascan.ui.widget.CameraApertureView;
import com.vivo.camerascan.ui.widget.dynamic.FlashPointLayout;
import com.vivo.camerascan.utils.BitmapUtils;
import com.vivo.camerascan.utils.Constants;
import com.vivo.camerascan.utils.ViewUtils;
import com.vivo.camerascan.utils.ScreenUtils2;
import com.vivo.camerascan.utils.Logger;
import com.vivo.camerascan.utils.ScreenUtils3;
import com.vivo.translator.common.utils.PreferenceUtils;

import debug.DebugLog;

import base.BaseFragment;

import base.CameraPreviewView;

import voice.VoiceEvent;

import events.DisplayMoveEvent;
import events.FirstFrameEvent;
import events.ToastEvent;

import app.ConfigFlags;

import progress.ProgressBarUtils;

public class CameraComponentAPI2 extends BaseFragment implements CameraPreviewView {
    private CameraApertureView apertureView;
    private BlurImageView blurImageView;
    private RelativeLayout showPictureParent;
    private ImageView showPictureView;
    /**
     * Defaults to 0 and is updated from DisplayMoveEvent; getPreviewRect uses it to pick which
     * screen's size to report.
     */
    private int displayId;
    private AutoFitTextureView textureView;
    private ImageView focusView;
    private TextView zoomTipsView;
    private TextView parallelTipsView;
    private PreviewPresenter presenter;
    private ViewGroup rootView;
    /**
     * Both loading overlays are created on the first showLoading call, added to the root once, and
     * then only shown or hidden afterwards.
     */
    private FlashPointLayout flashPointLayout = null;
    private View loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host attaches the returned view itself.
        this.rootView = (ViewGroup) inflater.inflate(R$layout.camera_main, container, false);
        initViews(this.rootView);
        RxBus.get().register(this);
        return this.rootView;
    }

    private void initViews(View rootView) {
        this.textureView = (AutoFitTextureView) rootView.findViewById(R$id.camera_main_texture);
        this.focusView = (ImageView) rootView.findViewById(R$id.img_focus_view);
        ViewUtils.applyStyle(this.focusView, 0);
        this.zoomTipsView = (TextView) rootView.findViewById(R$id.tv_zoom_tips);
        this.parallelTipsView = (TextView) rootView.findViewById(R$id.tv_parallel_tips);
        this.showPictureView = (ImageView) rootView.findViewById(R$id.camera_main_show_picture);
        this.blurImageView = rootView.findViewById(R$id.blur_image_view);
        this.apertureView = rootView.findViewById(R$id.aperture);
        this.showPictureParent = rootView.findViewById(R$id.camera_main_show_picture_parent);
        applyLayoutMargins();
        // The preview fades in from transparent to opaque over 2 seconds.
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(2000L);
        this.textureView.startAnimation(animation);
    }

    private void applyLayoutMargins() {
        int capturePreviewControlHeight = getResources().getDimensionPixelSize(R$dimen.stable_toast_margin_top);
        if (BitmapUtils.isEarScreen(getContext())) {
            capturePreviewControlHeight = getResources().getDimensionPixelOffset(R$dimen.ear_height);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("CameraComponentAPI2", "==========CameraComponentAPI2===onDestroy");
        // The loading overlay is hidden, which stops the flash animation, before the presenter is
        // released. The release relies on onActivityCreated having created the presenter.
        hideLoading();
        this.presenter.release();
        RxBus.get().unregister(this);
        if (this.flashPointLayout != null) {
            this.flashPointLayout.release();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.presenter = new PreviewPresenter(getContext(), this);
        this.presenter.bindViews(this.textureView, this.focusView);
        // When the "app_photograph" preference is false or unset, the zoom tip stays visible for 2
        // seconds before the parallel tip replaces it; otherwise the swap happens immediately.
        if (!((Boolean) PreferenceUtils.get(getActivity(), "app_photograph", false)).booleanValue()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CameraComponentAPI2.this.zoomTipsView.setVisibility(View.GONE);
                    CameraComponentAPI2.this.parallelTipsView.setVisibility(View.VISIBLE);
                }
            }, 2000L);
        } else {
            this.zoomTipsView.setVisibility(View.GONE);
            this.parallelTipsView.setVisibility(View.VISIBLE);
        }
        hidePicture();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The constant is compared from the literal side, so a null exitAction still restores the
        // preview; only the value "in" skips it.
        if (!"in".equals(Constants.exitAction)) {
            restoreBlurPreview();
        }
    }

    /**
     * Hides any still picture first so the restarted preview is not covered, then plays the blur
     * effect over the presenter's last preview frame.
     */
    public void restoreBlurPreview() {
        hidePicture();
        this.presenter.startPreview();
        this.blurImageView.playBlur(this.presenter.getLastPreviewFrame());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter is marked inactive before the preview is stopped.
        this.presenter.setActive(false);
        RxBus.get().post(new ToastEvent(8));
        hideLoading();
        pausePreview();
    }

    public void pausePreview() {
        this.presenter.stopPreview();
        this.blurImageView.clearAnimation();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can arrive before onActivityCreated has created the presenter,
        // hence the null check.
        if (this.presenter != null) {
            this.presenter.onConfigurationChanged();
        }
    }

    @RxBus.Subscribe(scheduler = RxBus.RunningThreadType.mainThread)
    public void onMoveToDisplay(DisplayMoveEvent event) {
        this.displayId = event.getDisplayId();
        Logger.d("CameraComponentAPI2", "onMoveToDisplay:" + this.displayId);
    }

    @RxBus.Subscribe(scheduler = RxBus.RunningThreadType.mainThread)
    private void doVoiceTranslation(VoiceEvent voiceEvent) {
        throw null;
    }

    @Override
    public boolean isCameraReady() {
        return this.presenter.isCameraReady();
    }

    @Override
    public void showLoading() {
        // The global style flag selects the overlay; hideLoading reads the same flag to decide
        // which overlay to hide.
        if (!ViewUtils.isProgressLoadingStyle()) {
            if (this.flashPointLayout == null) {
                this.flashPointLayout = (FlashPointLayout) LayoutInflater.from(getContext()).inflate(R$layout.flash_point_layout, null);
                this.rootView.addView(this.flashPointLayout);
            }
            this.flashPointLayout.setVisibility(View.VISIBLE);
            // The dynamic level is reset to 0 on every show, so a repeated show starts the
            // animation from the beginning.
            this.flashPointLayout.setDynamicLevel(0);
            Resources res = ConfigFlags.AppContext.getResources();
            int flashPointAreaLeftLTR = res.getDimensionPixelSize(R$dimen.flash_point_area_left);
            // Only the top edge is shifted by the screen top offset; the other edges come straight
            // from dimension resources as left/top/right/bottom coordinates.
            int flashPointAreaTopLTR = res.getDimensionPixelSize(R$dimen.flash_point_area_top) + ScreenUtils2.getTopOffset();
            int flashPointAreaRightLTR = res.getDimensionPixelSize(R$dimen.flash_point_area_right);
            int flashPointAreaBottomLTR = res.getDimensionPixelSize(R$dimen.flash_point_area_bottom);
            RectF rectF = new RectF(flashPointAreaLeftLTR, flashPointAreaTopLTR, flashPointAreaRightLTR, flashPointAreaBottomLTR);
            this.flashPointLayout.setDynamicRect(rectF);
            this.flashPointLayout.startAnimation();
        } else {
            if (this.loadingView == null) {
                this.loadingView = LayoutInflater.from(getContext()).inflate(R$layout.cs_view_jovi_progress, null);
                ProgressBar loadingProgressBar = this.loadingView.findViewById(R$id.translator_loading);
                ViewUtils.applyStyle(loadingProgressBar, 0);
                ProgressBarUtils.applyTint(loadingProgressBar);
                TextView loadingTextView = this.loadingView.findViewById(R$id.tv_loading);
                // -1 as a color int is 0xFFFFFFFF, which is opaque white.
                loadingTextView.setTextColor(-1);
                // -1 is MATCH_PARENT for both sides, so the progress view covers the whole root.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
                this.rootView.addView(this.loadingView, params);
            }
            this.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        // Safe to call before any showLoading, because each overlay is null-checked; onPause and
        // onDestroy both rely on this.
        if (!ViewUtils.isProgressLoadingStyle()) {
            if (this.flashPointLayout != null) {
                this.flashPointLayout.setVisibility(View.GONE);
                this.flashPointLayout.stopAnimation();
            }
        } else if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getState() {
        return this.presenter.getState();
    }

    @Override
    public Bitmap getPreviewBitmap() {
        return this.presenter.getPreviewBitmap();
    }

    /**
     * The FirstFrameEvent is posted only when the texture view does not exist; otherwise the view
     * is simply made visible.
     */
    public void showTextureView() {
        if (this.textureView != null) {
            this.textureView.setVisibility(View.VISIBLE);
        } else {
            postFirstFrameEvent();
        }
    }

    private void postFirstFrameEvent() {
        RxBus.get().post(new FirstFrameEvent());
    }

    @Override
    public RectF getPreviewRect() {
        // The rectangle spans the full screen of the current display starting at the origin, not
        // the bounds of the texture view.
        int width = ScreenUtils3.getScreenWidth(this.displayId);
        int height = ScreenUtils3.getScreenHeight(this.displayId);
        return new RectF(0.0f, 0.0f, width, height);
    }

    @Override
    public void transmitActionEvent(MotionEvent motionEvent) {
        DebugLog.d("CameraComponentAPI2", "actionEventTransmission");
        this.presenter.handleTouchEvent(motionEvent);
    }

    public void hidePicture() {
        this.showPictureView.setImageBitmap(null);
        this.showPictureParent.setVisibility(View.GONE);
    }

    public void updateTextureSize(int cameraId) {
        if (this.presenter != null) {
            // Passes the texture's current size, which is 0x0 until the view has been laid out.
            this.presenter.resizeTexture(cameraId, this.textureView.getWidth(), this.textureView.getHeight());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        notifyStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info("CameraComponentAPI2", "==========CameraComponentAPI2===onStop");
    }

    @Override
    public boolean hasOverlay() {
        return false;
    }
}
