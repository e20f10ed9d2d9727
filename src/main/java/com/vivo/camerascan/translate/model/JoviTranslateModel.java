/*
 * Runs a camera mode that translates text in two ways: it grabs one frame or album picture and
 * hands it to a separate picture-translation activity, or it runs continuous real-time AR
 * translation over the live preview. The layout is picked at creation from pad, multi-window and
 * long-screen checks. A three-position selector on phones, or two text tabs on pads, sets the mode
 * kept in currentPosition. AR is started and stopped through startArTranslate and stopArTranslate,
 * driven by selector changes, RxBus events, a connectivity receiver, stability callbacks and
 * visibility changes. AR results come back through ArEventListener, which posts its work to the UI
 * thread, and analytics reports are sent at each mode switch and AR outcome.
 */
package com.vivo.camerascan.translate.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.resource.bitmap.v_2;
import com.vivo.cameracontroller.CameraController;
import com.vivo.camerascan.CameraScanApplication;
import com.vivo.camerascan.components.model.ModelComponent;
import com.vivo.camerascan.engine.rx.RxBus;
import com.vivo.camerascan.translate.R;
import com.vivo.camerascan.translate.TranslateModelApplication;
import com.vivo.camerascan.translate.ui.widget.NineGridView;
import com.vivo.camerascan.utils.ArTimer;
import com.vivo.camerascan.utils.BitmapCache;
import com.vivo.camerascan.utils.Constants;
import com.vivo.camerascan.utils.DensityUtils;
import com.vivo.camerascan.utils.ImageUtils;
import com.vivo.camerascan.utils.PreferenceUtils;
import com.vivo.camerascan.utils.ScreenUtils3;
import com.vivo.camerascan.utils.TimeTracker;
import com.vivo.camerascan.utils.ToastUtils;
import com.vivo.camerascan.utils.ViewUtils;
import com.vivo.translator.common.utils.MultiWindowHelper;
import com.vivo.translator.common.utils.TalkBackUtils;
import com.vivo.translator.common.widget.ScrollSelectLayout;
import com.youdao.ar.online.sdk.ARNewTextureView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ar.ArPresenter;
import ar.ArView;
import arevent.ArStartEvent;
import arevent.ArStopEvent;
import arevent.MenuModeEvent;
import base.BaseModelFragment;
import base.ModelCallback;
import camera.CameraModel;
import component.TranslateComponent;
import config.ConfigFlags;
import dialog.DialogUtils;
import event.LanguageChangedEvent;
import event.StartArEvent;
import event.ToastEvent;
import event.UserActionEvent;
import helper.LanguageCodeUtils;
import helper.SpHelper;
import helper.VoiceTranslateHelper;
import com.vivo.camerascan.utils.Logger;
import message.NetworkEvent;
import message.VoiceEvent;
import permission.PermissionCallback;
import permission.PermissionHelper;
import presenter.ModelPresenter;
import presenter.PresenterManager;
import tip.TipDialog;
import util.Analytics;
import util.DisplayUtils;
import util.TextSizeUtils;

import z7.i_2;

/**
 * One instance plays several roles at once: model callback, AR view, click listener and presenter
 * model listener. Presenter callbacks such as produceArTranslate and onStableChanged, AR draw
 * notifications and button clicks therefore all read and write the same fields. Those fields are
 * the view references, the dialog handles and the AR flags declared below.
 */
public class JoviTranslateModel extends BaseModelFragment implements ModelCallback, ArView, View.OnClickListener, PresenterManager.ModelListener {
    private static final String TAG = "JoviTranslateModel";
    private ViewGroup rootView;
    private RelativeLayout bottomView;
    private ScrollSelectLayout scrollSelectLayout;
    /**
     * Only assigned on the pad path in creation, from the configuration orientation at that
     * moment; it is not updated on later configuration changes.
     */
    private boolean isPortrait = true;
    private ImageView cameraButton;
    private ImageView albumButton;
    private ImageView flashButton;
    public TextView realTimeTextView;
    private TextView normalTextView;
    /**
     * Pad-only snapshots taken in onDown. The fling handler decides the tab switch from the
     * selection as it was before the gesture, not from any change made during it.
     */
    private boolean realTimeSelectedBeforeTouch;
    private boolean normalSelectedBeforeTouch;
    private Context context;
    private NineGridView nineGridView;
    /**
     * Used by findCameraId and getPreviewSizes; it is set from the application context during view
     * creation, so both methods must run after that point.
     */
    CameraManager cameraManager;
    String backCameraId;
    List<Size> previewSizes;
    /**
     * Screen size in pixels, read through ScreenUtils3 during view creation.
     */
    int screenWidth, screenHeight;
    Activity activity;
    /**
     * Copied from DisplayUtils.isPad() after the layout is inflated but before initScrollSelect
     * and initViews run, because both take pad-or-phone branches on it.
     */
    private boolean isPadLayout;
    /**
     * Found only in the pad and standard phone layouts; the sub-screen layout branch leaves it
     * null, and adjustPreviewMargins dereferences it, so that method is only called on the pad
     * path.
     */
    private LinearLayout layoutWidget;

    private TipDialog tipDialog;
    /**
     * Message code that the handler maps to startAr2; stopArTranslate also passes it to
     * removeCallbacksAndMessages before stopping.
     */
    private static final int ARTRANS_SENT = 100;
    private RelativeLayout overlayLayout;
    /**
     * Holds the dialog returned by LanguageCodeUtils.showDownloadDialog. startArTranslate treats a
     * null value here as permission to start AR and a non-null value as a reason to stop instead.
     */
    private AlertDialog arDialog = null;
    private AlertDialog retryDialog = null;
    /**
     * Makes sure the AR success report is sent once per visible session; notifyArDraw sets it and
     * onVisible clears it.
     */
    private boolean hasShownArResult = false;
    private ArEventListener arEventListener;
    private ArPresenter arPresenter = null;
    /**
     * Set only by onStableChanged and cleared in stopArTranslate when the presenter was running.
     * notifyArDraw shows the AR texture only while this is true.
     */
    private boolean arStable = false;
    /**
     * Both sizes go to TextView.setTextSize(float), which takes scaled-pixel units: 12 for the tab
     * that is not selected and 14 for the selected one.
     */
    private static final float smallTextSize = 12f;

    private static final float largeTextSize = 14f;
    private ARNewTextureView arTextureView;

    /**
     * Holds the fragment through a WeakReference so that a dialog outliving the fragment does not
     * keep it in memory. Confirm restarts AR without checking canRunAr; cancel does nothing.
     */
    private static class ArRetryCallback implements LanguageCodeUtils.Callback {
        private WeakReference<JoviTranslateModel> modelRef;

        public ArRetryCallback(JoviTranslateModel model) {
            this.modelRef = new WeakReference<>(model);
        }

        @Override
        public void onConfirm() {
            JoviTranslateModel model = modelRef.get();
            if (model != null) {
                model.startAr2();
            }
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Unlike ArRetryCallback, confirm restarts AR only if the presenter exists and canRunAr()
     * still holds, so a user who has left real-time mode while the dialog was open gets no AR.
     */
    private static class ArDialogCallback implements LanguageCodeUtils.Callback {
        private WeakReference<JoviTranslateModel> modelRef;

        public ArDialogCallback(JoviTranslateModel model) {
            this.modelRef = new WeakReference<>(model);
        }

        @Override
        public void onConfirm() {
            JoviTranslateModel model = modelRef.get();
            if (model != null) {
                if (model.arPresenter != null) {
                    if (model.canRunAr()) {
                        model.startAr2();
                    }
                }
            }
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Builds both callbacks fresh on each call and returns whatever showDownloadDialog returns.
     * Callers read a null result as meaning no prompt was needed.
     */
    private AlertDialog createArDialog() {
        LanguageCodeUtils.Callback retryCallback = new ArRetryCallback(this);
        LanguageCodeUtils.Callback dialogCallback = new ArDialogCallback(this);
        return LanguageCodeUtils.showDownloadDialog(getActivity(), retryCallback, dialogCallback);
    }

    /**
     * Stops AR before any dialog is shown. The retry dialog appears only when no download prompt
     * came back, so at most one of the two dialogs is raised for one error. The failure is
     * reported with is_success "0" and the error code as a string.
     */
    private void showArError(int errorCode) {
        stopAr();
        if (arDialog == null || !arDialog.isShowing()) {
            arDialog = createArDialog();
        }
        if (arDialog == null) {
            showRetryDialog();
        }
        reportArResult("0", errorCode + "");
    }

    /**
     * Receives AR engine callbacks. Each UI change goes through postToUi, so callbacks arriving on
     * another thread do not touch views directly, and a fragment that has been collected is
     * skipped.
     */
    private static class ArEventListener implements TranslateModel.ArCallback {
        private WeakReference<JoviTranslateModel> modelRef;

        private ArEventListener(JoviTranslateModel model) {
            this.modelRef = new WeakReference<>(model);
        }

        @Override
        public void notifyArError(final int errorCode) {
            Logger.debug(TAG, "notifyArError : " + errorCode);
            final JoviTranslateModel model = modelRef.get();
            if (model != null) {
                model.postToUi(new Runnable() {
                    @Override
                    public void run() {
                        model.showArError(errorCode);
                    }
                });
            }
        }

        @Override
        public void notifyArDraw() {
            long endARTime = System.currentTimeMillis();
            Logger.debug(TAG, "endARTime = " + endARTime);

            Boolean data = (Boolean) SpHelper.getValue(TranslateModelApplication.getInstance().getApplication(), "performance_test_flag", Boolean.FALSE);
            if (data) {
                ToastUtils.show(TranslateModelApplication.getInstance().getApplication().getResources().getString(R.string.ar_excute_time) + "-" + (endARTime - ArTimer.getStartTime()) + "ms");
            }
            JoviTranslateModel model = modelRef.get();
            Logger.debug(TAG, "notifyArDraw isStable:" + (model != null ? model.arStable : ""));
            if (model != null) {
                model.postToUi(new Runnable() {
                    @Override
                    public void run() {
                        if (model.arStable) {
                            model.arTextureView.setVisibility(View.VISIBLE);
                            model.hideArLoading();
                            if (!model.hasShownArResult) {
                                model.reportArResult("1", "0");
                                model.hasShownArResult = true;
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void notifyArStop() {
            JoviTranslateModel model = modelRef.get();
            if (model != null) {
                model.postToUi(new Runnable() {
                    @Override
                    public void run() {
                        model.stopArTranslate(true);
                    }
                });
            }
        }
    }

    /**
     * Installs the gesture listener only when AR is supported. initViews installs its own listener
     * only when AR is not supported, so exactly one touch listener is in place either way. On pads
     * it also wires the real-time tab here.
     */
    private void setupTouchGestures() {
        if (!ConfigFlags.arSupported) {
            return;
        }
        if (isPadLayout) {
            realTimeTextView = rootView.findViewById(R.id.select_real_time);
            realTimeTextView.setOnClickListener(this);
        }
        rootView.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
                // Minimum travel in pixels along either axis for a fling to count as a swipe.
                private final int touchSlop = 50;

                @Override
                public boolean onDown(MotionEvent e) {
                    // Records the tab selection at the start of each gesture, for use by onFling.
                    if (isPadLayout) {
                        normalSelectedBeforeTouch = normalTextView.isSelected();
                        realTimeSelectedBeforeTouch = realTimeTextView.isSelected();
                    }
                    return super.onDown(e);
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    Logger.debug(TAG, "onScrooll el = " + e1.getX() + "    e2 = " + e2.getX() + "   distanceX = " + distanceX);
                    RxBus.getDefault().post(new UserActionEvent());
                    // A fling that moves neither left nor up by more than 50 px, but does move
                    // right or down by more than 50 px, steps the selector back one position; any
                    // fling moving left or up by more than 50 px steps it forward. Example: start
                    // x=300, end x=100 moves left by 200, so from position 1 the selector goes to
                    // 2. A fling under 50 px in all directions changes nothing.
                    if (!(e1.getX() - e2.getX() > touchSlop) && !(e1.getY() - e2.getY() > touchSlop)) { //向右滑
                        if (e2.getX() - e1.getX() > touchSlop || e2.getY() - e1.getY() > touchSlop) {
                            Logger.debug(TAG, "currentPosition = " + currentPosition);
                            if (!isPadLayout) {
                                if (currentPosition == 1) {
                                    scrollSelectLayout.setViewGropScrollSelect(0);
                                } else if (currentPosition == 2) {
                                    scrollSelectLayout.setViewGropScrollSelect(1);
                                }
                            } else if (realTimeSelectedBeforeTouch) {
                                realTimeTextView.setSelected(false);
                                normalTextView.setSelected(true);
                                updateTextSizes(normalTextView);
                                leaveRealTimeMode();
                            }
                        }
                    } else { //向左滑
                        if (!isPadLayout) {
                            if (currentPosition == 0) {
                                scrollSelectLayout.setViewGropScrollSelect(1);
                            } else if (currentPosition == 1) {
                                scrollSelectLayout.setViewGropScrollSelect(2);
                            }
                        } else if (normalSelectedBeforeTouch) {
                            normalTextView.setSelected(false);
                            realTimeTextView.setSelected(true);
                            updateTextSizes(realTimeTextView);
                            enterRealTimeMode();
                        }
                    }
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
            };
            private GestureDetector gestureDetector = new GestureDetector(context, gestureListener);

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Every event goes to the gesture detector first and then to the ModelComponent.
                // Returning true consumes the whole stream, so the detector receives the move and
                // up events it needs to recognise a fling.
                gestureDetector.onTouchEvent(event);
                Logger.info(TAG, "================onTouch two");

                ModelPresenter presenter = getPresenter();
                if (presenter != null) {
                    ModelComponent component = (ModelComponent) presenter.getComponent(ModelComponent.class);
                    if (component != null) {
                        component.dispatchActionEvent(event);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Phone-only: every selector change updates currentPosition (0 menu, 1 normal, 2 real-time),
     * tells the host activity, and then starts or stops AR for the new position.
     */
    private void initScrollSelect() {
        scrollSelectLayout = rootView.findViewById(R.id.scrollSelectLayout);
        scrollSelectLayout.setItemSelectListener(new ScrollSelectLayout.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                currentPosition = position;
                if (getActivity() instanceof TranslateHost) {
                    ((TranslateHost) getActivity()).setButtonState(currentPosition);
                }
                if (currentPosition == 0) {
                    // The first-use dialog for position 0 is shown once per install: the flag is
                    // written false before the dialog opens, so later selections skip it.
                    if (PreferenceUtils.getBoolean(FIRST_USE_FLAG, true)) {
                        PreferenceUtils.putBoolean(FIRST_USE_FLAG, false);
                        showFirstUseDialog(false);
                    }
                    RxBus.getDefault().post(new MenuModeEvent(true));
                    stopAr();
                } else if (currentPosition == 2) {
                    RxBus.getDefault().post(new MenuModeEvent(false));
                    Map extra = new HashMap();
                    extra.put("source", "2");
                    Analytics.getInstance(TranslateModelApplication.getInstance().getApplication()).report("002|001|202|086", extra);
                    // toggleRealTime reads currentPosition, which was already set to 2 above, so
                    // on phones it starts AR.
                    toggleRealTime();

                    HashMap<String, String> voiceStartBbk = new HashMap<>();
                    voiceStartBbk.put("status", "1");
                    Analytics.getInstance(TranslateModelApplication.getInstance().getApplication()).report("009|001|01|086", voiceStartBbk);
                } else {
                    stopAr();
                    RxBus.getDefault().post(new MenuModeEvent(false));
                }
            }
        });
    }

    /**
     * Stops AR and posts the stop state only when the phone selector is not on real-time; the
     * non-menu mode event is posted in both cases.
     */
    private void leaveRealTimeMode() {
        if (currentPosition != 2) {
            stopAr();
            postArState(false);
        }
        RxBus.getDefault().post(new MenuModeEvent(false));
    }

    /**
     * The pad flow calls this right after selecting the real-time tab, so canRunAr passes as long
     * as AR is supported.
     */
    private void enterRealTimeMode() {
        Map extra = new HashMap();
        extra.put("source", "2");
        Analytics.getInstance(TranslateModelApplication.getInstance().getApplication()).report("002|001|202|086", extra);
        PreferenceUtils.getBoolean(AR_STATE_KEY, false);
        if (canRunAr()) {
            startAr2();
        }
        RxBus.getDefault().post(new MenuModeEvent(false));
    }

    /**
     * Reads the saved source and target languages and pushes them into the TranslateModel
     * singleton before any AR run uses them.
     */
    private void refreshLanguage() {
        String auto = PreferenceUtils.getString("auto_trans", "");
        boolean autoTranslate = "auto".equals(auto);
        String current = SpHelper.getSourceLanguage(CameraScanApplication.getInstance().getApplication());
        String target = SpHelper.getTargetLanguage(CameraScanApplication.getInstance().getApplication());
        TranslateModel.getInstance().setLanguage(current, target);
    }

    /**
     * The listener is created before the presenter. The initial stop state is posted so that
     * subscribers start from AR off.
     */
    private void initPresenters() {
        arEventListener = new ArEventListener(this);
        arPresenter = new ArPresenter(this);
        postArState(false);
    }

    private void initViews(ViewGroup rootView) {

        if (rootView == null) {
            return;
        }
        ModelPresenter presenter = getPresenter();
        if (presenter != null) {
            // imageSource becomes 0 in screen mode, 1 in preview mode and 2 otherwise.
            // openPictureTranslate later sends from_album=true only for 2, and
            // reportTranslateSource treats any non-zero value as source "5".
            imageSource = presenter.isScreenMode() ? 0 : presenter.isPreviewMode() ? 1 : 2;
        }
        // The AR texture is linked to the shared AR manager at 10 fps and stays invisible until
        // notifyArDraw sees a stable frame.
        arTextureView = rootView.findViewById(R.id.gl_surface_view);
        arTextureView.setArManager(TranslateModel.getInstance().getArManager());
        arTextureView.setFps(10);
        arTextureView.setVisibility(View.INVISIBLE);

        overlayLayout = rootView.findViewById(R.id.overlay_layout);
        albumButton = rootView.findViewById(R.id.btn_album);
        albumButton.setContentDescription(getResources().getString(R.string.view_photos));
        cameraButton = rootView.findViewById(R.id.btn_camera);
        cameraButton.setContentDescription(getResources().getString(R.string.translate_photo));
        flashButton = rootView.findViewById(R.id.btn_switch_flash);
        flashButton.setContentDescription(getResources().getString(R.string.electric_torch));

        ViewUtils.setVisibility(cameraButton, View.VISIBLE);
        ViewUtils.setVisibility(albumButton, View.VISIBLE);
        ViewUtils.setVisibility(flashButton, View.VISIBLE);
        if (isPadLayout) {
            normalTextView = rootView.findViewById(R.id.select_normal);
            normalTextView.setOnClickListener(this);
        }
        bottomView = rootView.findViewById(R.id.bottom_view);
        // Posts menu mode true and then false below, so subscribers end this method in non-menu
        // mode.
        RxBus.getDefault().post(new MenuModeEvent(true));
        modelSelected = true;
        albumButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        Logger.debug(TAG, "getNavBarHeight = " + getNavBarHeight());
        RxBus.getDefault().post(new MenuModeEvent(false));
        // Fallback swipe handling for builds without AR. It only moves the phone selector and
        // ignores pad tabs, because no real-time tab exists there.
        if (!ConfigFlags.arSupported) {
            rootView.setOnTouchListener(new View.OnTouchListener() {
                private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
                    private final int touchSlop = 50;

                    @Override
                    public boolean onDown(MotionEvent e) {
                        return super.onDown(e);
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        Logger.debug(TAG, "onScrooll el = " + e1.getAction() + "    e2 = " + e2.getAction() + "   distanceX = " + distanceX);
                        if (!(e1.getX() - e2.getX() > touchSlop) && !(e1.getY() - e2.getY() > touchSlop)) {
                            if (e2.getX() - e1.getX() > touchSlop || e2.getY() - e1.getY() > touchSlop) { //向右滑
                                if (!isPadLayout) {
                                    if (currentPosition == 1) {
                                        scrollSelectLayout.setViewGropScrollSelect(0);
                                    } else if (currentPosition == 2) {
                                        scrollSelectLayout.setViewGropScrollSelect(1);
                                    }
                                }
                            }
                        } else { //向左滑
                            if (!isPadLayout) {
                                if (currentPosition == 0) {
                                    scrollSelectLayout.setViewGropScrollSelect(1);
                                } else if (currentPosition == 1) {
                                    scrollSelectLayout.setViewGropScrollSelect(2);
                                }
                            }
                        }
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }
                };
                private GestureDetector gestureDetector = new GestureDetector(context, gestureListener);

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    gestureDetector.onTouchEvent(event);
                    Log.i(TAG, "================onTouch one");

                    ModelPresenter presenter = getPresenter();
                    if (presenter != null) {
                        ModelComponent component = (ModelComponent) presenter.getComponent(ModelComponent.class);
                        if (component != null) {
                            component.dispatchActionEvent(event);
                        }
                    }
                    return true;
                }
            });
        }

        // Runs after the fallback listener is set; it returns at once when AR is unsupported, so
        // it never replaces that listener.
        setupTouchGestures();
        // Pads start with the normal tab selected and sized large.
        if (isPadLayout) {
            normalTextView.setSelected(true);
            updateTextSizes(normalTextView);
        }
    }

    /**
     * Returns true only when a navigation bar is present and the global setting
     * navigation_gesture_on reads 0 (0 is also the default when the setting is missing).
     */
    private boolean hasGestureNavigation(Context context) {
        if (hasNavigationBar(context)) {
            return Settings.Global.getInt(context.getContentResolver(), "navigation_gesture_on", 0) == 0;
        }
        return false;
    }

    /**
     * Both buttons clear retryDialog after dismissing, so the next showRetryDialog call builds a
     * new dialog instead of reusing a closed one. Positive retries only if real-time is still
     * selected.
     */
    private void onRetryDialogClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                stopAr();
                dialog.dismiss();
                retryDialog = null;
                break;
            case DialogInterface.BUTTON_POSITIVE:
                if (canRunAr()) {
                    startAr2();
                }
                dialog.dismiss();
                retryDialog = null;
                break;
        }
    }

    /**
     * The auto flag is "1" only when the auto_trans preference equals "auto". Source and target
     * are read from SpHelper at report time, so they reflect the latest language change.
     */
    private void reportArStart() {
        Map<String, String> report = new HashMap<>();

        report.put("source", "2");
        boolean autoTranslate = "auto".equals(PreferenceUtils.getString("auto_trans", ""));
        String from = SpHelper.getSourceLanguage(TranslateModelApplication.getInstance().getApplication());
        String to = SpHelper.getTargetLanguage(TranslateModelApplication.getInstance().getApplication());

        report.put("is_auto_tran", autoTranslate ? "1" : "0");
        report.put("sourcelang", from);
        report.put("targetlang", to);
        report.put("is_online", "1");
        Analytics.getInstance(TranslateModelApplication.getInstance().getApplication()).report("002|001|11|086", report);
    }

    /**
     * In normal mode (position 1) the source sent is "6". Otherwise it is "3" for a camera capture
     * (imageSource 0) and "5" for any other source.
     */
    private void reportTranslateSource() {
        Map<String, String> report = new HashMap<>();
        if (currentPosition == 1) {
            Map extra = new HashMap();
            extra.put("source", "6");
            Analytics.getInstance(TranslateModelApplication.getInstance().getApplication()).report("002|001|202|086", extra);
        } else {
            if (imageSource != 0) {
                report.put("source", "5");
            } else {
                report.put("source", "3");
            }
            Analytics.getInstance(TranslateModelApplication.getInstance().getApplication()).report("002|001|202|086", report);
        }
    }

    private void reportArResult(String isSuccess, String errcode) {
        Map<String, String> report = new HashMap<>();
        report.put("source", "2");
        boolean autoTranslate = "auto".equals(PreferenceUtils.getString("auto_trans", ""));
        String from = SpHelper.getSourceLanguage(TranslateModelApplication.getInstance().getApplication());
        String to = SpHelper.getTargetLanguage(TranslateModelApplication.getInstance().getApplication());
        report.put("is_auto_tran", autoTranslate ? "1" : "0");
        report.put("sourcelang", from);
        report.put("targetlang", to);
        report.put("is_success", isSuccess);
        report.put("errcode", errcode);
        report.put("is_online", "1");
        Analytics.getInstance(TranslateModelApplication.getInstance().getApplication()).report("002|002|11|086", report);
    }

    private void reportRealTimeStart() {
        Map<String, String> report = new HashMap<>();
        report.put("source", "2");
        Analytics.getInstance(TranslateModelApplication.getInstance().getApplication()).report("002|001|202|086", report);
    }

    /**
     * Needs an attached activity. Returns 0 when the platform dimension is missing or
     * hasGestureNavigation is false, and the system navigation bar height in pixels otherwise.
     */
    private int getNavBarHeight() {
        Resources resources = getActivity().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height;
        //获取navigation_bar_height的值
        if (resourceId > 0) {
            boolean hasNI = hasGestureNavigation(context);
            if (hasNI) {
                height = resources.getDimensionPixelSize(resourceId);
            } else {
                height = 0;
            }
        } else {
            height = 0;
        }
        return height;
    }

    /**
     * The top margin is chosen per multi-window state, for example 129 for half-height portrait,
     * and then passed through dpToPx. The right margin is used as read, and stays 0 for the split
     * portrait and picture states.
     */
    private void adjustPreviewMargins() {
        int phoneTopMargin = 0;
        int phoneRightMargin = 0;
        windowState = multiWindowHelper.getWindowState();
        switch (windowState) {
            case PORTRAIT_ONE_THIRD:
                phoneTopMargin = 50;
                break;
            case PORTRAIT_ONE_SECOND:
                phoneTopMargin = 129;
                break;
            case PORTRAIT_TWO_THIRDS:
                phoneTopMargin = 187;
                break;
            case PORTRAIT_FULL_SCREEN:
                phoneTopMargin = getResources().getDimensionPixelSize(R.dimen.pad_margin_port_preview_top);
                phoneRightMargin = getResources().getDimensionPixelSize(R.dimen.pad_margin_port_preview_right);
                break;
            case LANDSCAPE_ONE_THIRD:
            case LANDSCAPE_ONE_SECOND:
            case LANDSCAPE_TWO_THIRDS:
            case LANDSCAPE_FULL_SCREEN:
                phoneTopMargin = getResources().getDimensionPixelSize(R.dimen.pad_margin_land_preview_top);
                phoneRightMargin = getResources().getDimensionPixelSize(R.dimen.pad_margin_land_preview_right);
                break;
            case PICTURE_MODE:
                phoneTopMargin = 220;
                break;

        }
        // Writes into the existing layout params object; layoutWidget must already be found, which
        // holds on the pad path that calls this.
        if (context != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutWidget.getLayoutParams();
            lp.topMargin = DensityUtils.dpToPx(phoneTopMargin);
            lp.rightMargin = phoneRightMargin;
        }
    }

    /**
     * The start time is recorded for TimeTracker before the capture work is queued on the
     * presenter's handler.
     */
    private void captureAndTranslate() {
        TimeTracker.getInstance().setStartTime(System.currentTimeMillis());

        ModelPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // A cached album image under recog_image_ori takes priority over a fresh
                    // preview frame; onAlbumResult fills that entry before calling this method.
                    Bitmap bitmap = BitmapCache.getInstance().get("recog_image_ori");
                    if (bitmap == null) {
                        Logger.info(TAG, "create bitmap=" + bitmap);
                        bitmap = getPreviewBitmap();
                    }

                    if (bitmap == null || bitmap.isRecycled()) {
                        Logger.info(TAG, "isRecycled bitmap=" + bitmap);
                        return;
                    }
                    Logger.debug(TAG, "CAMERA_IMAGE_SEND_TO_TRANSLATE bitmap :"
                            + bitmap.getWidth() + " x "
                            + bitmap.getHeight());
                    // Stored under the same key that openPictureTranslate passes as the image_key
                    // extra, so the picture activity can look the bitmap up.
                    BitmapCache.getInstance().put("translate_image_key", bitmap);
                    if (isModelActive()) {
                        openTranslatePicture();
                    } else {
                        Logger.error(TAG, "[savePictureAndAnalysis] bitmap bytes is null");
                    }
                }
            });
        }
    }

    private void postArState(boolean start) {
        if (start) {
            RxBus.getDefault().post(new ArStartEvent());
        } else {
            RxBus.getDefault().post(new ArStopEvent());
        }
    }

    /**
     * The normal tab is always reset to small size and weight 65 first, then the selected tab is
     * made large with weight 70. When normalTextView itself is the one selected, it ends up large.
     */
    private void updateTextSizes(TextView selectedTextView) {
        TextSizeUtils.setFontWeight(normalTextView, 65);
        normalTextView.setTextSize(smallTextSize);
        selectedTextView.setTextSize(largeTextSize);
        TextSizeUtils.setFontWeight(selectedTextView, 70);
    }

    /**
     * On pads the real-time tab's selection decides; on phones the selector position must be 2.
     * Either way AR support must be configured.
     */
    private boolean canRunAr() {
        if (isPadLayout) {
            return ConfigFlags.arSupported && realTimeTextView.isSelected();
        } else {
            return ConfigFlags.arSupported && currentPosition == 2;
        }
    }

    @Override
    public void produceArTranslate() {
        Logger.info(TAG, "---produceArTranslate");
        translateBitmap(getPreviewBitmap());
    }

    public ImageView getAlbumButton() {
        return albumButton;
    }

    @Override
    public CameraModel getModel() {
        return this;
    }

    /**
     * Returns early when no activity is attached or F0() is true. An already showing retry dialog
     * is kept, so repeated errors do not stack dialogs.
     */
    private void showRetryDialog() {
        final FragmentActivity context = getActivity();
        if (context == null || F0()) {
            return;
        }
        if (retryDialog == null || !retryDialog.isShowing()) {
            retryDialog = DialogUtils.showConfirmDialog(context,
                    w0(R.string.ar_error_tips),
                    w0(R.string.retranslation),
                    (dialog, which) -> onRetryDialogClick(dialog, which));
        }
    }


    /**
     * Shows a tip dialog the first time the dish mode is selected.
     */
    private void showFirstUseDialog(boolean isFullOrientationScreen) {
        // Any previous first-use dialog is dismissed so that only one instance is shown.
        if (null != firstUseDialog) {
            firstUseDialog.dismiss();
        }
        firstUseDialog = new Dialog(getActivity(), R.style.dish_dialog);
        firstUseDialog.setContentView(R.layout.view_jovi_dish_first_use);
        View dialog_layout = firstUseDialog.findViewById(R.id.dialog_layout);
        // The background drawable depends on whether the application's mlevel is non-zero.
        if (TranslateModelApplication.getInstance().mlevel != 0) {
            dialog_layout.setBackgroundResource(R.drawable.pop_up_white);
        } else {
            dialog_layout.setBackgroundResource(R.drawable.pop_up_white_0);
        }
        LottieAnimationView animationView = firstUseDialog.findViewById(R.id.lottie_likeanim);
        animationView.k();

        ViewUtils.setVisibility(animationView, View.VISIBLE);
        TextView title = firstUseDialog.findViewById(R.id.tv_menu_title);
        TextSizeUtils.setFontWeight(title, 75);
        TextView contextTip = firstUseDialog.findViewById(R.id.tv_context_tip);

        TextView mConfirmView = firstUseDialog.findViewById(R.id.jovi_dish_first_use_confirm);
        if (mConfirmView != null) {
            mConfirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstUseDialog.dismiss();
                }
            });
        }
        TalkBackUtils.setAccessibilityInfo(mConfirmView, mConfirmView.getText().toString(), w0(R.string.button), null);
        firstUseDialog.setCancelable(false);
        firstUseDialog.setCanceledOnTouchOutside(false);

        // The window attributes are changed after show(). The dialog is pinned to the bottom at
        // full width and gets 58 dp of bottom padding.
        firstUseDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        firstUseDialog.show();
        firstUseDialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attr = firstUseDialog.getWindow().getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        firstUseDialog.getWindow().getDecorView().setPadding(0, 0, 0, DensityUtils.dpToPxInContext(context, 58f));
        firstUseDialog.getWindow().setAttributes(attr);
        // In multi-window mode on a screen that is not large, and only in portrait rotation, the
        // tip's top margin is cleared and the confirm button gets a 12-pixel top margin to fit the
        // shorter window.
        if (getActivity().isInMultiWindowMode() && !DisplayUtils.isLargeScreen(getActivity())) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int ort = wm.getDefaultDisplay().getRotation();
            boolean isLand = (ort == Surface.ROTATION_90 || ort == Surface.ROTATION_270);
            if (!isLand) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contextTip.getLayoutParams();
                lp.topMargin = 0;
                lp = (LinearLayout.LayoutParams) mConfirmView.getLayoutParams();
                lp.topMargin = 12;
            }
        }
    }

    /**
     * Full start: judgeOnly is false, so enterArMode runs before the presenter starts.
     */
    private void startAr2() {
        startArTranslate(false);
    }

    /**
     * A fresh download prompt is requested unless one is already showing. When none is needed
     * (null), loading is shown, the model is resumed and AR enabled, and, if judgeOnly is false,
     * AR mode is entered before the presenter starts. Example: onStableChanged(true) passes true
     * and skips enterArMode because the mode is already active. When a prompt exists, AR is
     * stopped instead and the outcome is reported.
     */
    private void startArTranslate(boolean judgeOnly) {
        if (arDialog == null || !arDialog.isShowing()) {
            arDialog = createArDialog();
        }
        Logger.debug(TAG, "startArTranslate " + (arDialog == null));
        if (arDialog == null) {
            showArLoading();
            TranslateModel.getInstance().setPaused(false);
            TranslateModel.getInstance().setArEnabled(true);
            if (arPresenter != null) {
                if (!judgeOnly) {
                    enterArMode();
                }
                arPresenter.start();
                reportArStart();

            }
        } else {
            stopAr();
            postArState(false);
            Map extra = new HashMap();
            extra.put("source", "2");
            Analytics.getInstance(TranslateModelApplication.getInstance().getApplication()).report("003|001|02|086", extra);
        }
    }

    /**
     * Full stop: judgeOnly is false, so exitArMode runs.
     */
    private void stopAr() {
        stopArTranslate(false);
    }

    /**
     * Pending ARTRANS_SENT work is dropped first so a queued restart cannot follow this stop.
     * arStable is cleared only if the presenter was running. With judgeOnly true the AR mode is
     * kept but the texture is still hidden.
     */
    private void stopArTranslate(boolean judgeOnly) {
        Logger.debug(TAG, "stopArTranslate");
        if (handler != null) {
            handler.removeCallbacksAndMessages(ARTRANS_SENT);
        }
        hideArLoading();
        if (arPresenter != null && arPresenter.isRunning()) {
            arPresenter.stop();
            arStable = false;
        }
        if (!judgeOnly) {
            exitArMode();
        }
        if (arTextureView != null) {
            arTextureView.setVisibility(View.INVISIBLE);
        }
        TranslateModel.getInstance().stopAr();
    }

    private void openTranslatePicture() {
        openPictureTranslate();
    }

    /**
     * Receives VoiceEvent on the main thread, while the fragment is registered with RxBus, and
     * passes the text to VoiceTranslateHelper.
     */
    @RxBus.Subscribe(scheduler = RxBus.RunningThreadType.mainThread)
    private void doVoiceTranslation(VoiceEvent event) {
        if (event != null) {
            VoiceTranslateHelper.translate(context, event.getText(), getActivity());
        }
    }

    /**
     * Saves true only when AR is supported and the phone selector is on real-time. On pads this
     * depends on currentPosition, not on the tabs.
     */
    private void saveArState() {
        PreferenceUtils.putBoolean(AR_STATE_KEY, ConfigFlags.arSupported && currentPosition == 2);
    }

    /**
     * The translate component is reset, refreshed and restarted in that order; this does nothing
     * without a presenter or component.
     */
    private void refreshComponents() {
        ModelPresenter presenter = getPresenter();
        if (presenter == null) {
            return;
        }
        TranslateComponent component = (TranslateComponent) presenter.getComponent(TranslateComponent.class);
        if (component != null) {
            component.reset();
            component.refresh();
            component.restart();
        }
    }

    /**
     * Starts from the platform config_showNavigationBar flag. The qemu.hw.mainkeys system property
     * is then read by reflection: "1" forces false, "0" forces true, and any other value keeps the
     * resource value. If reflection fails, the error is logged and the resource value returned.
     */
    private boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBarNew = false;
        if (id > 0) {
            hasNavBarNew = resources.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavBarNew = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavBarNew = true;
            }
        } catch (Exception e) {
            Logger.error(TAG, "exception = " + e.getMessage());
        }
        return hasNavBarNew;
    }

    /**
     * Also subscribed to ToastEvent, so it logs the type of every event that onSimulateTakePicture
     * also receives.
     */
    @RxBus.Subscribe(scheduler = RxBus.RunningThreadType.mainThread)
    private void onCameraReady(ToastEvent event) {
        Logger.info(TAG, "---onCameraReady:" + event.type);
    }

    @RxBus.Subscribe(scheduler = RxBus.RunningThreadType.mainThread)
    private void onLaungageChanged(LanguageChangedEvent event) {
        Logger.debug(TAG, "onLaungageChanged form:" + event.getFrom() + ",to:" + event.getTo());
        stopAr();

        TranslateModel.getInstance().setLanguage(event.getFrom(), event.getTo());

        if (canRunAr()) {
            startAr2();
        }
    }


    /**
     * Only type 4 triggers a capture, and only while the model is active, O0() holds and this mode
     * is selected.
     */
    @RxBus.Subscribe(scheduler = RxBus.RunningThreadType.mainThread)
    private void onSimulateTakePicture(ToastEvent event) {
        if (event.type == 4) {
            Logger.debug(TAG, "onSimulateTakePicture, mIsSelected= " + modelSelected);
            // 栏目选择了时再进行拍摄
            if (isModelActive() && O0() && modelSelected) {
                captureAndTranslate();
            }
        }
    }

    private void noOp() {
    }

    /**
     * The field is nulled even when the dialog was not showing, so the next show call always
     * builds a new one.
     */
    private void dismissRetryDialog() {
        if (retryDialog != null && retryDialog.isShowing()) {
            retryDialog.dismiss();
        }
        retryDialog = null;
    }

    private void dismissArDialog() {
        if (arDialog != null && arDialog.isShowing()) {
            arDialog.dismiss();
        }
        arDialog = null;
    }

    /**
     * Ignored unless O0() holds. Any network type other than NULL counts as connected. On
     * reconnect the posted AR state comes from the saved preference, which defaults to true when
     * unset, and AR restarts if real-time is selected.
     */
    @RxBus.Subscribe(broadcastAction = ConnectivityManager.CONNECTIVITY_ACTION, scheduler = RxBus.RunningThreadType.mainThread)
    private void receivedNetworkEvent(NetworkEvent event) {
        if (!O0()) {
            return;
        }
        boolean connect = event.getNetworkType() != Constants.NetWorkType.NULL ? true : false;
        if (!connect) {
            stopAr();
            noOp();
            Logger.info(TAG, "receivedNetworkEvent, notConnect");
            postArState(false);

        } else {

            postArState(PreferenceUtils.getBoolean(AR_STATE_KEY, true));
            if (canRunAr()) {
                startAr2();
            }
            Logger.info(TAG, "receivedNetworkEvent, Connect");
        }
    }

    /**
     * Skips the frame when the model is inactive, O0() is false, or the bitmap is null or
     * recycled. Exceptions from the translate call are logged and dropped, so a failed frame does
     * not stop later frames.
     */
    private void translateBitmap(Bitmap bitmap) {
        try {
            if (!isModelActive() || !O0()) {
                return;
            }
            TranslateModel translate = TranslateModel.getInstance();
            if (bitmap != null && !bitmap.isRecycled()) {
                translate.translate(bitmap, arEventListener);
            }
        } catch (Exception e) {
            Logger.debug(TAG, "doARTranslate exception");
        }
    }

    /**
     * Starts AR from the event only if the current selection allows it.
     */
    @RxBus.Subscribe(scheduler = RxBus.RunningThreadType.mainThread)
    private void startAr(StartArEvent event) {
        if (canRunAr()) {
            startAr2();
        }
    }

    /**
     * On pads an already selected real-time tab returns at once, with nothing reported and no
     * state saved. Otherwise the tab is selected, AR state posted, the start reported and AR
     * started. On phones the action follows currentPosition. Both paths that reach the end save
     * the AR state.
     */
    private void toggleRealTime() {
        if (isPadLayout) {
            if (realTimeTextView.isSelected()) {
                return;
            }
            normalTextView.setSelected(false);
            realTimeTextView.setSelected(true);
            updateTextSizes(realTimeTextView);
            if (realTimeTextView.isSelected()) {
                postArState(true);
                reportRealTimeStart();
                if (canRunAr()) {
                    startAr2();
                }
            } else {
                postArState(false);
                stopAr();
            }
            boolean selected = realTimeTextView.isSelected();
            Map msg = new HashMap();
            msg.put("status", selected ? "1" : "0");
            Analytics.getInstance(TranslateModelApplication.getInstance().getApplication()).report("009|001|01|086", msg);
        } else {
            if (currentPosition == 2) {
                postArState(true);
                reportRealTimeStart();
                if (canRunAr()) {
                    startAr2();
                }
            } else {
                postArState(false);
                stopAr();
            }
        }
        saveArState();

    }

    /**
     * Any download prompt blocks the picker. Otherwise the image picker activity starts with
     * request code 3, which onAlbumResult checks. trans_mode is "2" in normal mode and "1" in
     * every other mode.
     */
    private void pickAlbumImage() {
        new ArRetryCallback(this);
        LanguageCodeUtils.Callback dialogCallback = new ArDialogCallback(JoviTranslateModel.this);

        if (LanguageCodeUtils.showDownloadDialog(getActivity(), null, dialogCallback) != null) {
            return;
        }

        if (checkCameraPermission()) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context,
                    "com.vivo.translator.view.activity.JoviImagePickActivity"));
            intent.putExtra("trans_mode", currentPosition == 1 ? "2" : "1");
            getActivity().startActivityForResult(intent, 3);
        }


    }

    /**
     * imageSource is set to 0 before capture so later reports and the picture activity treat the
     * image as a camera shot. AR is stopped right before capture starts. The source report is sent
     * even when permission is not granted.
     */
    private void takePicture() {
        new ArRetryCallback(this);
        LanguageCodeUtils.Callback dialogCallback = new ArDialogCallback(JoviTranslateModel.this);

        if (LanguageCodeUtils.showDownloadDialog(getActivity(), null, dialogCallback) != null) {
            return;
        }
        imageSource = 0;
        if (checkCameraPermission()) {
            ModelPresenter presenter = getPresenter();
            if (presenter != null) {
                ModelComponent component = (ModelComponent) presenter.getComponent(ModelComponent.class);
                if (component != null) {
                    stopAr();
                    component.startCapture();
                }
            }
        }
        reportTranslateSource();
    }

    /**
     * The result is whatever the callback wrote before requestPermissions returns. If no callback
     * has run by then, the array keeps its default and false is returned. A permanent denial also
     * tells the host that AR stopped.
     */
    public boolean checkCameraPermission() {
        final boolean[] granted = new boolean[1];
        PermissionHelper.requestPermissions(getActivity(), new PermissionCallback() {
            @Override
            public void onDeniedForever() {
                if (getActivity() instanceof TranslateHost) {
                    ((TranslateHost) getActivity()).onArStopped();
                }
                granted[0] = false;
            }

            @Override
            public void onDenied() {
                granted[0] = false;
            }

            @Override
            public void onGranted() {
                granted[0] = true;
            }
        });
        return granted[0];
    }

    /**
     * need_map_lang is true only for camera captures (imageSource 0) when the language is not
     * locked. translate_mode is the menu variant only at position 0. The source rect is sent under
     * both source_image_rect and recf. Exceptions from startActivity are printed and not rethrown.
     */
    private void openPictureTranslate() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context,
                "com.vivo.translator.view.activity.JoviPictureTranslateActivity"));
        boolean isFromAlbum = imageSource == 2;
        intent.putExtra("from_album", isFromAlbum);
        intent.putExtra("image_key", "translate_image_key");
        intent.putExtra("source_image_rect", previewInfo.getSourceRect());
        intent.putExtra("orientation", previewInfo.getOrientation());
        intent.putExtra("source", imageSource);
        intent.putExtra("need_map_lang", imageSource == 0 && !languageLocked);
        intent.putExtra("recf", previewInfo.getSourceRect());
        intent.putExtra("need_scale", previewInfo.needScale());
        intent.putExtra("translate_mode", this.currentPosition == 0 ? "menuTranslateOcr" : "translateOcr");
        try {
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the hosting activity keep the selector position across fragment recreation: u1 writes
     * it through setButtonState and view creation reads it back through getButtonState.
     */
    public interface TranslateHost {
        /**
         * @param buttonState 0 for the menu, 1 for normal, 2 for real-time translation.
         */
        void setButtonState(int buttonState);

        int getButtonState();

        void onArStopped();
    }


    /**
     * Defaults to 1 (normal) when the host is not a TranslateHost.
     */
    private int buttonState = 1;

    /**
     * Six LIKE clauses joined by or, matched by position to the six patterns in imageSuffixes; the
     * two arrays must keep the same count.
     */
    private String imageQuerySelection = MediaStore.Images.ImageColumns.DATA + " like ? or "
            + MediaStore.Images.ImageColumns.DATA + " like ? or "
            + MediaStore.Images.ImageColumns.DATA + " like ? or "
            + MediaStore.Images.ImageColumns.DATA + " like ? or "
            + MediaStore.Images.ImageColumns.DATA + " like ? or "
            + MediaStore.Images.ImageColumns.DATA + " like ?";
    private String[] imageSuffixes = new String[]{"%.bmp", "%.jpeg", "%.jpg", "%.png", "%.webp", "%.WEBP"};

    /**
     * Starts at 1 (normal). On phones it changes only through the selector callback; other classes
     * can also write it, since it is public.
     */
    public int currentPosition = 1;

    private Dialog firstUseDialog;

    private Size previewSize = null;

    boolean isSubLcd = false;

    /**
     * Preference keys: the first marks whether the first-use dialog is still due; the second
     * records whether real-time AR was active.
     */
    private static final String FIRST_USE_FLAG = "jovi_dish_first_use";
    private static final String AR_STATE_KEY = "jovi_ar_state";

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * builds the fragment. b1 nulls it, so code that uses it checks for null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ARTRANS_SENT) {
                startAr2();
            }
        }
    };

    MultiWindowHelper multiWindowHelper = null;
    MultiWindowHelper.ActivityWindowState windowState = null;
    /**
     * Registered on the application context during view creation and unregistered in b1. On a live
     * connection it drops any download prompt and restarts AR, but not while a retry dialog is
     * open, so the user's choice there is not overridden.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                Logger.info(TAG, "network changed");
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    dismissArDialog();
                    if (canRunAr()) {
                        if (retryDialog == null || !retryDialog.isShowing()) {
                            startAr2();
                        }
                    }
                }
            }
        }
    };

    public JoviTranslateModel() {
        super();
    }

    @Override
    public int getPosition() {
        // Fixed slot index of this mode among the camera modes.
        return 3;
    }

    @Override
    public int getIconRes() {
        return R.drawable.camera_model_translate;
    }

    @Override
    public void Q0(Bundle savedInstanceState) {
        super.Q0(savedInstanceState);
        Logger.info(TAG, "---onActivityCreated");
        setModelCallback(this);
        initPresenters();
        onModeChanged(imageSource, languageLocked);
        refreshLanguage();
    }

    @Override
    public View a1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PreferenceUtils.putBoolean(AR_STATE_KEY, false);
        context = getActivity();
        Configuration config = getResources().getConfiguration();

        if (DisplayUtils.isPad()) {
            rootView = (ViewGroup) inflater.inflate(R.layout.camera_model_jovi_translate, container, false);
            layoutWidget = rootView.findViewById(R.id.ll_widght);

            isPortrait = (config.orientation == Configuration.ORIENTATION_PORTRAIT) ? true : false;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutWidget.getLayoutParams();
            if (isPortrait) {
                lp.topMargin = DensityUtils.dpToPx(370f);
            } else {
                lp.topMargin = DensityUtils.dpToPx(220f);
            }
            // Uses the activity field, which T0 assigns from the context it receives, so T0 must
            // run before this.
            multiWindowHelper = new MultiWindowHelper(activity);
            adjustPreviewMargins();
        } else if (getActivity().isInMultiWindowMode()) {
            isSubLcd = true;
            rootView = (ViewGroup) inflater.inflate(R.layout.sublcd_camera_model_jovi_translate, container, false);
        } else if ((config.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_YES) {
            isSubLcd = true;
            rootView = (ViewGroup) inflater.inflate(R.layout.sublcd_camera_model_jovi_translate, container, false);
        } else {
            isSubLcd = false;
            rootView = (ViewGroup) inflater.inflate(R.layout.camera_model_jovi_translate_phone, container, false);
            layoutWidget = rootView.findViewById(R.id.ll_widght);
            // Portrait is taken as screen width smaller than height in dp.
            if (config.screenWidthDp < config.screenHeightDp) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutWidget.getLayoutParams();
                lp.rightMargin = DensityUtils.dpToPxInContext(context, 42f);
                lp.topMargin = DensityUtils.dpToPxInContext(context, 270f);
            } else {//手机屏幕旋转
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                int ort = wm.getDefaultDisplay().getRotation();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutWidget.getLayoutParams();
                lp.removeRule(RelativeLayout.CENTER_VERTICAL);
                // For rotation 90 the margins are 42 dp right and 171 dp top; for 270, 72 dp right
                // and 171 dp top; any other rotation uses the portrait values of 42 and 270.
                switch (ort) {
                    case Surface.ROTATION_90:
                        lp.rightMargin = DensityUtils.dpToPxInContext(context, 42f);
                        lp.topMargin = DensityUtils.dpToPxInContext(context, 171f);
                        break;
                    case Surface.ROTATION_270:
                        lp.rightMargin = DensityUtils.dpToPxInContext(context, 72f);
                        lp.topMargin = DensityUtils.dpToPxInContext(context, 171f);
                        break;
                    default:
                        lp.rightMargin = DensityUtils.dpToPxInContext(context, 42f);
                        lp.topMargin = DensityUtils.dpToPxInContext(context, 270f);
                        break;
                }
            }

        }
        nineGridView = rootView.findViewById(R.id.nineGridView);
        ViewUtils.setVisibility(nineGridView, View.VISIBLE);

        cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        backCameraId = findCameraId(false);
        if (!TextUtils.isEmpty(backCameraId)) {
            previewSizes = getPreviewSizes(backCameraId, SurfaceTexture.class);
        }
        // When no back camera exists, or it reports no sizes, the list falls back to a single
        // entry equal to the screen size, so it is never null or empty afterwards.
        if (previewSizes == null || previewSizes.size() == 0) {
            previewSizes = new ArrayList<>();
            previewSizes.add(new Size(ScreenUtils3.getScreenWidth(), ScreenUtils3.getScreenHeight()));
        }
        screenWidth = ScreenUtils3.getWidth(ScreenUtils3.getDisplayInfo(context));
        screenHeight = ScreenUtils3.getHeight(ScreenUtils3.getDisplayInfo(context));
        isPadLayout = DisplayUtils.isPad();
        if (getActivity() instanceof TranslateHost) {
            buttonState = ((TranslateHost) getActivity()).getButtonState();
        }

        if (!isPadLayout) {
            initScrollSelect();
        }
        initViews(rootView);
        Logger.info(TAG, "---onCreateView");
        // register netwrok connect receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        getActivity().getApplication().registerReceiver(networkReceiver, filter);

        // Only the phone sub-screen layout moves the bottom bar above a navigation bar, with a 67
        // dp top margin in multi-window mode and 97 dp otherwise.
        if (!isPadLayout && isSubLcd) {
            int navHei = getNavBarHeight();
            if (navHei > 0) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bottomView.getLayoutParams();
                lp.bottomMargin = navHei;
                if (getActivity().isInMultiWindowMode()) {
                    lp.topMargin = DensityUtils.dpToPx(67f);
                } else {
                    lp.topMargin = DensityUtils.dpToPx(97f);
                }
            }

        }

        // A full stop here puts the AR engine and views in the off state before any restored
        // selection can start them.
        stopArTranslate(false);
        Logger.info(TAG, "============---onCreateView  btnState" + buttonState);

        // The restored selection is posted so it runs after layout. Position 1 needs no call
        // because it is the default.
        if (buttonState == 2) {
            if (!isPadLayout) {
                scrollSelectLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollSelectLayout.setViewGropScrollSelect(2);
                    }
                });
            }
        } else if (buttonState == 0) {
            if (!isPadLayout) {
                scrollSelectLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollSelectLayout.setViewGropScrollSelect(0);
                    }
                });
            }
        }

        return rootView;
    }


    @Override
    public void onModelAttached(Activity activity) {

    }

    @Override
    public void b1() {
        Logger.info(TAG, "---onDestroy");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (arPresenter != null) {
            arPresenter.release();
        }
        if (arEventListener != null) {
            arEventListener = null;
        }
        TranslateModel.getInstance().release();
        dismissArDialog();
        dismissRetryDialog();
        if (networkReceiver != null) {
            V1().getApplication().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        super.b1();
    }

    @Override
    public void onModelEnter() {
        Logger.info(TAG, "enter to translate model");
        modelSelected = true;
        TimeTracker.getInstance().setModelName("JoviTranslate");
    }

    @Override
    public void onModelDestroy(Activity activity) {
        Logger.info(TAG, "destroy translate model");
        modelSelected = false;
        stopAr();

        if (getPresenter() != null) {
            getPresenter().unregisterModel(this);
        }
    }

    @Override
    public void onModelExit() {
        Logger.info(TAG, "exit translate model");
        modelSelected = false;


    }

    @Override
    public boolean isLanguageLocked() {
        return languageLocked;
    }


    @Override
    public void T0(Context context) {
        super.T0(context);
        this.activity = (Activity) context;
    }


    protected void onModeChanged(int mode, boolean radius) {
        // Both arguments are ignored; any mode change only refreshes the translate component.
        refreshComponents();
    }

    @Override
    public boolean isModelEnabled() {
        return !ViewUtils.isDisabled();
    }

    @Override
    public boolean isProcessing() {
        return processing;
    }

    @Override
    public int getPreviewMode() {
        return 0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.debug(TAG, "================onConfigurationChanged view");
        super.onConfigurationChanged(newConfig);
        if (DisplayUtils.isPad()) {
            adjustPreviewMargins();
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    @Override
    public void m1() {
        onHidden();
        RxBus.getDefault().unregister(this);
        super.m1();
    }

    @Override
    protected void onHidden() {
        stopAr();

        flashButton.setSelected(false);
        Logger.info(TAG, "----onHidden");
        super.onHidden();
    }

    @Override
    public void s1(Bundle outState) {
        super.s1(outState);
        Logger.debug(TAG, "================onSaveInstanceState view");
    }

    @Override
    public void w1(Bundle savedInstanceState) {
        super.w1(savedInstanceState);
    }

    @Override
    public void r1() {
        super.r1();
        Logger.info(TAG, "---onResume");
        RxBus.getDefault().register(this);
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
        if (isSubLcd && (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_YES) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bottomView.getLayoutParams();
            lp.bottomMargin = DensityUtils.dpToPxInContext(context, 67f);
        }
        onVisible();
        stopAr();
        String sourceLang = SpHelper.getSourceLanguage(TranslateModelApplication.getInstance().getApplication());
        String targetLang = SpHelper.getTargetLanguage(TranslateModelApplication.getInstance().getApplication());
        TranslateModel.getInstance().setLanguage(sourceLang, targetLang);
        if (canRunAr()) {
            startAr2();
        }
        z7.d_2.b(new z7.d_2.a_2<String>() {
            @Override
            public void call(i_2<? super String> subscriber) {
                // Queries images matching the suffix patterns, newest first by DATE_ADDED. Only
                // the first row's path is sent because the loop breaks after one row. The cursor
                // is closed in finally even if reading fails.
                Cursor imageCursors = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null,
                        imageQuerySelection, imageSuffixes,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (imageCursors != null) {
                    try {
                        while (imageCursors.moveToNext()) {
                            String path = imageCursors.getString(imageCursors.getColumnIndex(
                                    MediaStore.Images.Media.DATA));
                            Logger.debug("JoviImagePickActivity", "bucketId:" + imageCursors.getString(imageCursors.getColumnIndex(
                                    MediaStore.Images.Media.BUCKET_ID)) + ",path:" + imageCursors.getString(imageCursors.getColumnIndex(
                                    MediaStore.Images.Media.DATA)));
                            subscriber.onNext(path);
                            break;
                        }
                    } finally {
                        imageCursors.close();
                    }
                }
            }
        }).s(f8.a_2.e()).f(b8.a_2.b()).q(new i_2<String>() {
            @Override
            public void onCompleted() {

            }

            // Query or load errors are ignored; the album button keeps its current image.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String path) {
                ((com.bumptech.glide.e_2) ((com.bumptech.glide.e_2) ((com.bumptech.glide.e_2) ((com.bumptech.glide.e_2) com.bumptech.glide.b_2
                        .t(context).s(path)
                        .a(new com.bumptech.glide.request.e_2().f0(new com.bumptech.glide.load.resource.bitmap.i_2(),
                                new v_2(DensityUtils.dpToPx(4f))))
                        .z0(p1.c_2.e(new x1.a_2.a_3(500).b(true).a()))
                        .a0(true)).f(com.bumptech.glide.load.engine.h_2.b))
                        .h(R.drawable.ic_jovi_album)).S(R.drawable.ic_jovi_album))
                        .s0(albumButton);
            }
        });
    }

    @Override
    public void t1() {
        super.t1();
    }

    @Override
    public void u1() {
        Logger.info(TAG, "==============----onStop");
        if (currentPosition == 2) {
            buttonState = 2;
        } else if (currentPosition == 0) {
            buttonState = 0;
        } else {
            buttonState = 1;
        }
        if (getActivity() instanceof TranslateHost) {
            ((TranslateHost) getActivity()).setButtonState(buttonState);
        }
        stopAr();
        dismissArDialog();

        super.u1();
    }

    @Override
    public boolean shouldKeepPreview() {
        return false;
    }


    @Override
    protected void onVisible() {
        Logger.info(TAG, "---onVisible:" + Constants.exitAction);
        if ("in".equals(Constants.exitAction)) {
            if (rootView.getVisibility() == View.VISIBLE) {
                rootView.setVisibility(View.GONE);
            }
        } else {

            hasShownArResult = false;
            super.onVisible();
            onModeChanged(imageSource, languageLocked);
            if (canRunAr()) {
                startAr2();
            } else {
                stopAr();
            }
            ModelPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.onModelVisible();
            }
            noOp();
        }
    }

    /**
     * Returns the id of the front or back camera.
     */
    public String findCameraId(boolean front) {
        // Returns the first camera whose lens faces the requested way, and null when none matches
        // or camera access fails.
        CameraCharacteristics characteristics;
        try {
            for (String camId : cameraManager.getCameraIdList()) {
                characteristics = cameraManager.getCameraCharacteristics(camId);
                if(front){
                    if (characteristics.get(CameraCharacteristics.LENS_FACING) ==
                            CameraCharacteristics.LENS_FACING_FRONT) {
                        return camId;
                    }
                }else{
                    if (characteristics.get(CameraCharacteristics.LENS_FACING) ==
                            CameraCharacteristics.LENS_FACING_BACK) {
                        return camId;
                    }
                }

            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    public List<Size> getPreviewSizes(String cameraId, final Class aClass) {
        // Returns output sizes for the given target class sorted by area, largest first. For
        // example, 1920x1080 (2073600 pixels) comes before 1280x720 (921600). Returns null if
        // camera access fails.
        CameraCharacteristics characteristics;
        try {
            characteristics = cameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap configs = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] outputSizes = configs.getOutputSizes(aClass);
            List<Size> list = Arrays.asList(outputSizes);
            Collections.sort(list, new Comparator<Size>() {
                @Override
                public int compare(Size o1, Size o2) {
                    return o1.getWidth() * o1.getHeight() - o2.getWidth() * o2.getHeight();
                }
            });
            Collections.reverse(list);
            return list;

        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onStableChanged(boolean stable) {
        if (arStable == stable || !ConfigFlags.arSupported) {
            return;
        }
        arStable = stable;
        if (stable) {
            if (canRunAr()) {
                startArTranslate(true);
            }
        } else {
            if (arStable) {
                return;
            }
            stopArTranslate(true);
            if (currentPosition == 2) {
                ToastUtils.show(getResources().getString(R.string.jovi_ar_tip_stable));
            }
        }
    }

    @Override
    public void onClick(View v) {
        RxBus.getDefault().post(new UserActionEvent());
        int id = v.getId();
        if (id == R.id.btn_album) {
            pickAlbumImage();
        } else if (id == R.id.btn_camera) {
            takePicture();
        } else if (id == R.id.btn_switch_flash) {
            CameraController controller = CameraController.Companion.getInstance(context.getApplicationContext());
            controller.setTorch(!flashButton.isSelected());
            flashButton.setSelected(!flashButton.isSelected());
        } else if (id == R.id.select_menu || id == R.id.menu) {
            normalTextView.setSelected(false);
            stopAr();
            RxBus.getDefault().post(new MenuModeEvent(true));
        } else if (id == R.id.select_normal || id == R.id.normal) {
            normalTextView.setSelected(true);
            if (ConfigFlags.arSupported) {
                realTimeTextView.setSelected(false);

            }
            updateTextSizes(normalTextView);
            stopAr();
            RxBus.getDefault().post(new MenuModeEvent(false));
        } else if (id == R.id.select_real_time || id == R.id.real_time) {
            Map extra = new HashMap();
            extra.put("source", "2");
            Analytics.getInstance(TranslateModelApplication.getInstance().getApplication()).report("002|001|202|086", extra);
            toggleRealTime();
            RxBus.getDefault().post(new MenuModeEvent(false));
        }
    }

    public void onAlbumResult(int requestCode, int resultCode, Intent data) {
        // onVisible runs first even when no data is returned, so the mode's view state is restored
        // after any return from the picker.
        onVisible();
        if(data==null){
            return;
        }
        Logger.debug(TAG, "requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data.getStringExtra("path"));
        if (requestCode == 3) {
            try {
                String path = data.getStringExtra("path");
                int ort = ImageUtils.readOrientation(path);
                Bitmap newBitmap = null;
                if (ort != 0) {
                    // The decode factor is the ceiling of the reciprocal of getScale; for example
                    // a scale of 0.3 gives 1/0.3 = 3.33, rounded up to 4. With a non-zero EXIF
                    // orientation the image is also rotated by that angle.
                    int scale = (int) Math.ceil(1/ImageUtils.getScale(path,true));
                    newBitmap = ImageUtils.decode(path,scale);
                    newBitmap = ImageUtils.rotate(newBitmap,ort);
                }else{
                    int scale = (int) Math.ceil(1/ImageUtils.getScale(path,false));
                    newBitmap = ImageUtils.decode(path,scale);
                }

                Logger.debug(TAG, "albumCallback bitmap width=" + newBitmap.getWidth() + "height====" + newBitmap.getHeight());
                if (!newBitmap.isRecycled()) {
                    // The bitmap is resized to fit the display; a recycled bitmap is replaced by
                    // null before caching.
                    Size dispRatio = ScreenUtils3.getFitSize(V(), newBitmap, ScreenUtils3.getDisplayInfo(V()), true);
                    int width = dispRatio.getWidth();
                    int height = dispRatio.getHeight();
                    newBitmap = Bitmap.createScaledBitmap(newBitmap, width, height, true);
                } else {
                    newBitmap = null;
                }
                // The cache entry and imageSource 2 are set before captureAndTranslate, which
                // reads the cached image and marks the request as from the album.
                BitmapCache.getInstance().put("recog_image_ori", newBitmap);
                imageSource = 2;
                captureAndTranslate();
                reportTranslateSource();
            } catch (Exception e) {
                Logger.debug(TAG, e + "");
            }

        }
    }

}
