/*
 * Shows a picture supplied by the host activity, sends it or a cropped part of it for online
 * translation, and displays the translated bitmap over the original with menu actions for share,
 * save, bilingual view and partial translation. onViewCreated reads the languages and calls
 * startOcrRequest; from there control runs through resetToTranslateState, startTranslation and
 * refreshSourceBitmap to startOnlineTranslate, while a 10-second MSG_TIMEOUT message is armed on
 * uiHandler. TranslateResultCallback receives the outcome, posts work onto uiHandler and calls
 * showTranslatedBitmap and showOnlineResult, which set the shared scale fields, the dish list and
 * the dish click rectangles. Crop coordinates arrive as RxBus CropRectEvents and are combined with
 * scaleX and scaleY to cut out and blend back partial results. onDestroy clears queued messages,
 * recycles the bitmaps it holds and cancels the pending request.
 */
package com.vivo.translator.view.activity;

import com.vivo.translator.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.torviria.widget.vlinearmenu.VLinearMenuView;
import com.vivo.camerascan.engine.rx.RxBus;
import com.vivo.camerascan.translate.TranslateModelApplication;
import com.vivo.camerascan.translate.info.DishInfo;
import com.vivo.camerascan.translate.info.ImgWordInfo;
import com.vivo.camerascan.translate.info.TranslateResult;
import com.vivo.camerascan.translate.model.TranslateModel;
import com.vivo.camerascan.translate.ui.TwoFingerImageView;
import com.vivo.camerascan.ui.widget.CircleBoundImageView;
import com.vivo.camerascan.ui.widget.croprectangle.CropImageView;
import com.vivo.camerascan.ui.widget.croprectangle.CropRectEvent;
import com.vivo.camerascan.utils.BitmapCache;
import com.vivo.camerascan.utils.CommonUtils;
import com.vivo.camerascan.utils.DensityUtils;
import com.vivo.camerascan.utils.ScreenUtils3;
import com.vivo.camerascan.utils.ThreadPool;
import com.vivo.camerascan.utils.TimeRecorder;
import com.vivo.camerascan.utils.TimeUtils;
import com.vivo.camerascan.utils.ToastUtils;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.common.utils.Constants;
import com.vivo.translator.common.utils.LanguageUtils;
import com.vivo.translator.common.utils.MultiWindowHelper;
import com.vivo.translator.common.utils.NetworkTypeUtils;
import com.vivo.translator.common.utils.TalkBackUtils;
import com.vivo.translator.common.widget.LanguageSwitchView2;
import com.vivo.translator.common.widget.lancontroller.LanOptions;
import com.vivo.translator.common.widget.lancontroller.LanSelectController;
import com.vivo.translator.common.widget.lancontroller.LanSelectPopup;
import com.vivo.translator.utils.ClickUtils;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vivowidget.AnimButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import b3.GalleryUtils;
import b8.AndroidSchedulers;
import c3.BitmapUtils;
import f8.Schedulers;
import k3.VoiceEvent;
import l3.LanguageChangedEvent;
import l3.LanguageTipEvent;
import l3.TipDialogEvent;
import o4.ConfigFlags;
import p3.DishListEvent;
import q3.LanguageCodeUtils;
import q3.NetworkUtils;
import q3.PreferenceUtils;
import q3.ShareDialogFragment;
import q4.TrackBuilder;
import r3.Logger;
import t3.DialogUtils;
import u4.NavigationBarListener;
import u4.NavigationBarObserver;
import u5.GuidePopupWindow;
import v4.ScaleChangeListener;
import w2.MenuItem;
import w4.Analytics;
import w4.DisplayUtils;
import w4.HoverEffectHelper;
import w4.TextSizeUtils;
import w4.TrackingUtils;
import w4.ViewUtils;
import x4.PermissionHelper;
import x4.PermissionResult;
import y4.ErrorDialogHelper;
import y4.NetworkDialogHelper;
import y6.BlurTransformation;
import z7.Observable;
import z7.Subscriber;

/**
 * Serves as the click listener for its own buttons, the picture and the dish thumbnail, as a
 * NavigationBarListener registered in onViewCreated, and as the ScaleChangeListener whose callback
 * re-skins the menu background.
 */
public class JoviPictureTranslateFragment extends Fragment implements View.OnClickListener,
        NavigationBarListener, ScaleChangeListener {
    /**
     * Tag used to look up a ShareDialogFragment in shareImage and onConfigurationChanged.
     */
    private static final String FRAGMENT_TAG = "FRAGMENT_TAG";
    private static final String TAG = "JoviPictureTranslateFragment";

    /**
     * Message codes handled by uiHandler; codes 0 and 1 are used as bare numbers elsewhere, with 0
     * restoring a pressed view's alpha and 1 hiding the loading view after a result is drawn.
     */
    private static final int MSG_TIMEOUT = 2;
    private static final int MSG_SAVED_TO_GALLERY = 3;
    private static final int MSG_LOADING_SHOW = 4;
    /**
     * Delay in milliseconds after a request is sent before MSG_LOADING_SHOW changes the status
     * text; an arriving online result removes that message so the text only changes on slow
     * requests.
     */
    private static final long TIME_INTERVAL = 5000;

    /**
     * Invoked when a network check fails; the click handlers only return early when a callback has
     * been set, so with no callback they carry on with their action.
     */
    public interface NetworkCallback {
        void onNetworkUnavailable();
    }

    /**
     * Implemented by the context passed to onAttach; it supplies the picture, the source type and
     * the translate mode, where the mode "menuTranslateOcr" fixes both languages and turns
     * language taps into a LanguageTipEvent.
     */
    public interface PictureHost {
        boolean isRoundCorner();

        int getSourceType();

        boolean shouldShowDishTip();

        Bitmap getOriginalBitmap();

        String getTranslateMode();
    }

    /**
     * Dialog callback held through a weak reference so the dialog does not keep the fragment
     * alive; onConfirm restarts translation through resetToTranslateState, and it is used both by
     * startOcrRequest and by showMobileDataDialog.
     */
    private static class FallbackCallback implements LanguageCodeUtils.DialogCallback {
        private WeakReference<JoviPictureTranslateFragment> fragmentRef = null;

        public FallbackCallback(JoviPictureTranslateFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onConfirm() {
            JoviPictureTranslateFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.resetToTranslateState();
            }
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Unlike FallbackCallback, onConfirm here only sets pendingTranslate; the translation itself
     * starts the next time onStart runs and calls translateOnNetwork.
     */
    private static class InstallCallback implements LanguageCodeUtils.DialogCallback {
        private WeakReference<JoviPictureTranslateFragment> fragmentRef = null;

        public InstallCallback(JoviPictureTranslateFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onConfirm() {
            JoviPictureTranslateFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.markPendingTranslate();
            }
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Receives results from TranslateModel, so every touch of views is posted onto uiHandler, and
     * O0() is checked again inside each posted Runnable because the fragment state can change
     * between post and run.
     */
    static class TranslateResultCallback implements TranslateModel.TranslateCallback {
        private WeakReference<JoviPictureTranslateFragment> fragmentRef = null;

        public TranslateResultCallback(JoviPictureTranslateFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Offline results are accepted only when bELType is true and either the bitmap or the
         * target text is present; any other result leaves hasTranslateResult false so the next
         * picture tap starts a new request.
         */
        @Override
        public void onOfflineTranslateComplete(final Bitmap bitmap, final List<String> originText,
                final List<String> targerText, final boolean bELType) {
            final JoviPictureTranslateFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.O0()) {
                fragment.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!fragment.O0()) {
                            return;
                        }
                        if (fragment.menuView != null) {
                            fragment.menuView.setVisibility(View.VISIBLE);
                        }
                        fragment.translateResultLayout.setVisibility(View.VISIBLE);
                        fragment.closeButton.setVisibility(View.GONE);
                        fragment.cropButton.setVisibility(View.GONE);
                        fragment.dishThumbnailView.setVisibility(View.GONE);

                        // A null bitmap with text still counts: showTranslatedBitmap then shows a
                        // toast and returns, while the texts are stored for the bilingual view and
                        // hasTranslateResult becomes true.
                        if (bELType && (bitmap != null || targerText != null)) {
                            fragment.setOfflineTexts(originText, targerText);
                            fragment.showTranslatedBitmap(bitmap, 0);
                            fragment.hasTranslateResult = true;
                            if (fragment.O0() && fragment.host.shouldShowDishTip()) {
                                fragment.showNoDishToast();
                            }
                            return;
                        }
                        fragment.hasTranslateResult = false;
                    }
                });
            }
        }

        /**
         * Checks run in a fixed order: same-language notice, O0()/E0() gating, bottom-panel gate,
         * server result code, missing bitmap flag, the listed ImgWordInfo error codes, and finally
         * the success test on bitmap plus non-empty result list.
         */
        @Override
        public void onOnlineTranslateComplete(final String requestId, final int resultCode, final Bitmap bitmap,
                final boolean isEmptyBackGroud, final ImgWordInfo imgWordInfo,
                final boolean isTranslateBitmap) {
            final JoviPictureTranslateFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // A result whose detected source equals its target shows a notice but is still
            // processed below; it only suppresses the no-dish toast further down.
            if (imgWordInfo != null && imgWordInfo.getFrom().equals(imgWordInfo.getTo())) {
                ToastUtils.show(TranslateModelApplication.getInstance().getApplication().getString(2131820915));
            }
            if (fragment.E0()) {
                fragment.setPictureEnabled(true);
                fragment.showPerformanceTime();

                ViewUtils.setAccessibilityInfo(fragment.pictureView, fragment.getResources().getString(2131820581),
                        fragment.getResources().getString(2131821298));

                // Removing MSG_LOADING_SHOW here means the slow-request status text is never shown
                // once any online result has come back.
                fragment.uiHandler.removeMessages(MSG_LOADING_SHOW);
                // While the bottom panel is visible the result is not applied at all; MSG_TIMEOUT
                // is only removed inside the Runnable below, so on this path the timeout message
                // stays queued.
                if (fragment.bottomPanel.getVisibility() != View.GONE) {
                    return;
                }
                fragment.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!fragment.O0()) {
                            return;
                        }
                        if (fragment.uiHandler != null) {
                            fragment.uiHandler.removeMessages(MSG_TIMEOUT);
                        }

                        Logger.info(TAG, "--onlineTranslateComplete resultCode:" + resultCode);
                        // The code is tested as decimal text, so 12, 1201 and 120000 all open the
                        // error dialog; any other value than 200, for example 500, falls into the
                        // next branch.
                        if (String.valueOf(resultCode).startsWith("12")) {
                            ErrorDialogHelper.getInstance().show(fragment.context, null);
                            fragment.reportOnlineResult("0", String.valueOf(resultCode));
                            return;
                        }
                        // The first non-200 failure calls startOcrRequest once; because
                        // isFirstRetry is never set back to true, every later failure in the
                        // fragment's lifetime posts the online-error tip instead.
                        if (!String.valueOf(resultCode).startsWith("12") && resultCode != 200) {
                            // the first failure is retried once before the tip is shown
                            if (fragment.isFirstRetry) {
                                fragment.isFirstRetry = false;
                                fragment.startOcrRequest();
                            } else {
                                fragment.postTipEvent(true);
                            }
                            fragment.reportOnlineResult("0", String.valueOf(resultCode));
                            fragment.reportTranslateResult(resultCode);
                            return;
                        }
                        Logger.info(TAG, "--onlineTranslateComplete success:" + isTranslateBitmap);
                        fragment.setLoadingVisible(false);
                        // When no translated bitmap was produced hasTranslateResult is cleared,
                        // but processing continues so the error-code switch and the success test
                        // below still decide what the user sees.
                        if (!isTranslateBitmap) {
                            fragment.hasTranslateResult = false;
                            Logger.info(TAG, "--onlineTranslateComplete false false");
                            if (fragment.uiHandler != null) {
                                fragment.uiHandler.removeMessages(MSG_TIMEOUT);
                            }
                            if (imgWordInfo != null) {
                                fragment.reportTranslateResult(imgWordInfo.getErrorCode());
                            }
                        }

                        if (imgWordInfo != null) {
                            int errorCode = imgWordInfo.getErrorCode();
                            Logger.info(TAG, "--onlineTranslateComplete errorCode:" + errorCode);
                            // These error codes end the result: in partial mode the crop frame is
                            // shown again so the user can pick another area, otherwise a
                            // non-online tip event is posted.
                            switch (errorCode) {
                                case 1001:
                                case 1002:
                                case 1003:
                                case 1005:
                                case 1006:
                                case 1007:
                                case 1008:
                                case 1018:
                                    TrackBuilder.create().setEventId("10064_5")
                                            .setHierarchyId("10064_5_1").report();
                                    if (fragment.isPartTranslate) {
                                        ToastUtils.show(fragment.getString(2131820917));
                                        fragment.enterPartTranslate();
                                    } else {
                                        Logger.debug(TAG, "has errorCode");
                                        fragment.postTipEvent(false);
                                    }
                                    fragment.reportOnlineResult("0", String.valueOf(errorCode));
                                    fragment.reportTranslateResult(imgWordInfo.getErrorCode());
                                    return;
                                default:
                                    break;
                            }
                        }

                        // Success needs all three: a bitmap, an ImgWordInfo and at least one
                        // TranslateResult; any other combination falls through to the same failure
                        // handling as an empty result.
                        if (bitmap != null && imgWordInfo != null && !imgWordInfo.getResult().isEmpty()) {
                            ViewUtils.setAccessibilityInfo(fragment.pictureView,
                                    fragment.getResources().getString(2131821284),
                                    fragment.getResources().getString(2131821298));

                            fragment.reportOnlineResult("1", "0");

                            // The bilingual guide is only attempted when the menu exists, since
                            // showBilingualGuide anchors its popup on menuView.
                            if (fragment.menuView != null) {
                                fragment.menuView.setVisibility(View.VISIBLE);
                                fragment.showBilingualGuide();
                            }
                            fragment.translateResultLayout.setVisibility(View.VISIBLE);
                            fragment.closeButton.setVisibility(View.GONE);
                            fragment.cropButton.setVisibility(View.GONE);
                            // exitFlag is only ever assigned "exit" in this class, so this call
                            // shows the result bar.
                            fragment.setResultBarVisible("exit".equals(fragment.exitFlag));
                            // With an empty background flag the returned bitmap is not drawn; the
                            // picture view keeps its current image and only texts, dish data and
                            // accessibility text are refreshed.
                            if (isEmptyBackGroud) {
                                fragment.showOnlineResult(imgWordInfo);
                            } else {
                                fragment.showTranslatedBitmap(bitmap, imgWordInfo.getDirection());
                                fragment.showOnlineResult(imgWordInfo);
                            }

                            fragment.reportTranslateResult(imgWordInfo.getErrorCode());
                            fragment.hasTranslateResult = true;

                            // The no-dish toast is skipped when the detected source equals the
                            // target, matching the notice shown at the start of this method.
                            if (fragment.O0() && fragment.host.shouldShowDishTip()
                                    && !imgWordInfo.getFrom().equals(imgWordInfo.getTo())) {
                                fragment.showNoDishToast();
                            }
                            return;
                        }
                        Logger.debug(TAG, "imgWordInfo is null");
                        Logger.debug(TAG, "imgWordInfo " + String.valueOf(imgWordInfo));
                        if (imgWordInfo != null) {
                            Logger.debug(TAG, "imgWordInfo.getResult() " + imgWordInfo.getResult());
                        }
                        // Reached when the result lacks a bitmap, an ImgWordInfo or any text
                        // entries; partial mode returns to the crop frame, otherwise a non-online
                        // tip is posted.
                        if (fragment.isPartTranslate) {
                            ToastUtils.show(fragment.getString(2131820917));
                            fragment.enterPartTranslate();
                        } else {
                            fragment.postTipEvent(false);
                        }
                        fragment.reportOnlineResult("0", String.valueOf(resultCode));
                        if (imgWordInfo != null) {
                            fragment.reportTranslateResult(imgWordInfo.getErrorCode());
                        }
                    }
                });
            }
        }
    }

    /**
     * Taken from the host; 0 makes initPictureView rotate by 360 minus rotationDegrees and makes
     * analytics report source "3", any other value reports "5" in most events.
     */
    private int sourceType;
    /**
     * fromLanguage and toLanguage hold display names; sourceLangCode and targetLangCode hold the
     * codes derived from them with LanguageCodeUtils and are what is sent with the request.
     */
    private String fromLanguage;
    private String toLanguage;
    public LanguageSwitchView2 languageSwitchView;
    View backButton;
    private AnimButton closeButton;
    private AnimButton cropButton;
    public VLinearMenuView menuView;
    boolean isMultiWindow;
    public RelativeLayout bottomLayout;
    private View translateResultLayout;
    private GuidePopupWindow guidePopup;
    private ImageView voiceButton;
    /**
     * A new id is generated for every request in startOnlineTranslate; it is used to cancel the
     * request on timeout and in onDestroy, and is reported with each translate result.
     */
    private String requestId;
    private NetworkCallback networkCallback;
    private int requestType;
    public CircleBoundImageView dishThumbnailView;
    public ArrayList<DishInfo> mDishInfoList;
    private View resultBar;
    private View loadingView;
    private TextView statusText;
    private CropImageView cropView;
    /**
     * True from a confirmed crop until handleBack leaves crop mode or a configuration change
     * resets it; it selects partBitmap as the upload and makes the result be blended into the
     * original.
     */
    private boolean isPartTranslate;
    private Bitmap partBitmap;
    private View anchorView;
    private PopupWindow dishPopup;
    private View rootView;
    /**
     * cropLeft, cropTop, cropRight and cropBottom hold the latest crop frame from CropRectEvent,
     * in the same coordinates as the picture view's left and top, which cropBitmap subtracts from
     * them.
     */
    private float cropLeft;
    /**
     * Set in onAttach and cleared in onDestroy; many methods check it for null, but initViews and
     * the language click handlers call it directly.
     */
    protected PictureHost host;
    private float cropTop;
    private float cropRight;
    private float cropBottom;
    private String sourceLangCode;
    private String targetLangCode;
    private View zoomView;
    private int NavigationBarHeight;
    /**
     * Picture view bounds captured in enterPartTranslate; it is non-null whenever the crop button
     * can be clicked, because enterPartTranslate is the only place that makes that button visible.
     */
    private RectF cropRect;
    public RelativeLayout actionBar;
    private String autoTranslateFlag;
    private int clickedIndex;
    private View pressedView;
    private RelativeLayout bottomPanel;
    private TextView tipText;
    /**
     * Last confirmed crop frame; when cropCount is non-zero, enterPartTranslate restores it on the
     * crop view so the user starts from their previous selection.
     */
    private RectF partRect;
    private float sideMarginDp = 0;
    private Context context = null;
    private RelativeLayout pictureContainer = null;
    public TwoFingerImageView pictureView = null;
    /**
     * originalBitmap comes from the host and is what the user sees untranslated; rotatedBitmap is
     * derived from it, sourceBitmap is a mutable copy of rotatedBitmap that is uploaded, and
     * translatedBitmap is the last drawn result.
     */
    private Bitmap originalBitmap = null;
    private Bitmap translatedBitmap = null;
    private Bitmap rotatedBitmap = null;
    private RelativeLayout bottomContainer = null;
    /**
     * Tracks which of originalBitmap and translatedBitmap is on screen; toggleOriginal flips it,
     * saving picks the shown bitmap from it, and pinch analytics report type "1" or "2" from it.
     */
    private boolean isShowingOriginal = false;
    private Bitmap sourceBitmap = null;
    /**
     * originTexts and targetTexts are parallel lists, entry i of one matching entry i of the
     * other, passed as string arrays to the bilingual activity.
     */
    private List<String> originTexts = new ArrayList<>();
    private List<String> targetTexts = new ArrayList<>();
    /**
     * Filled with the translated dish names while buildDishInfos runs and used as the picture's
     * accessibility text whenever the dish thumbnail is visible.
     */
    private List<String> dishNames = new ArrayList<>();
    private boolean pendingTranslate = false;
    private TranslateModel.TranslateCallback translateCallback = null;
    private AlertDialog mobileDialog = null;
    /**
     * False until a result is shown; a picture tap while it is false starts a new request instead
     * of toggling, and the timeout handler only calls the network callback while it is false.
     */
    private boolean hasTranslateResult = false;
    /**
     * No code in this class changes it from 0, so 360 minus it is 360, which rotateBitmap treats
     * as no rotation.
     */
    private int rotationDegrees = 0;
    private ImageView blurView = null;
    private int displayWidth = ScreenUtils3.getDisplayWidth(V());
    private ImgWordInfo imgWordInfo = null;
    private Bitmap blurBitmap = null;
    /**
     * Dish rectangles in view coordinates, built by initDishClickRects after each online result;
     * findClickedDish builds them itself when the list is still empty.
     */
    private ArrayList<RectF> clickRects = new ArrayList<>();
    /**
     * Reset in resetToTranslateState; reportTranslateResult reports the time since then as the
     * request duration.
     */
    private long startTime = System.currentTimeMillis();

    /**
     * Created with a Callback, so it runs on the looper of the thread constructing the fragment;
     * delayed press feedback, timeout and save notices all pass through it, and onDestroy removes
     * every pending message.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Ends the 300 ms press feedback that click handlers start by setting a view's
                // alpha to 0.3.
                case 0:
                    if (pressedView != null) {
                        pressedView.setAlpha(1.0f);
                    }
                    break;
                // Sent from showTranslatedBitmapImpl after a result is drawn: the spinner goes
                // away and the picture becomes tappable again.
                case 1:
                    setLoadingVisible(false);
                    setResultBarVisible("exit".equals(exitFlag));
                    setPictureEnabled(true);
                    break;
                // Fires 10 seconds after startTranslateTimeoutCheck unless a result removes it; it
                // reports error code "302", cancels the request by requestId and shows the error
                // dialog even when the network callback was also invoked.
                case MSG_TIMEOUT:
                    setLoadingVisible(false);
                    if (!hasTranslateResult
                            && !NetworkUtils.isNetworkAvailable(TranslateModelApplication.getInstance().getApplication())
                            && networkCallback != null) {
                        networkCallback.onNetworkUnavailable();
                    }
                    setPictureEnabled(true);
                    TranslateModel translateModel = TranslateModel.getInstance();
                    if (translateModel != null) {
                        translateModel.cancelRequest(requestId);
                    }
                    ErrorDialogHelper.getInstance().show(context, null);
                    reportOnlineResult("0", "302");
                    break;
                case MSG_SAVED_TO_GALLERY:
                    ToastUtils.show(getString(2131820919));
                    break;
                // Changes the loading text once a request has taken longer than TIME_INTERVAL.
                case MSG_LOADING_SHOW:
                    statusText.setText(2131820916);
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run as well, which for a plain Handler
            // does nothing.
            return false;
        }
    });

    /**
     * View pixels per pixel of the uploaded bitmap, computed in showTranslatedBitmap from the view
     * size and the size of the returned bitmap.
     */
    private float scaleFitX = 1.0f;
    private float scaleFitY = 1.0f;
    private String exitFlag = "exit";
    private int topMarginDp = 0;
    private int bottomMarginDp = 0;
    private int topSafeDp = 0;
    /**
     * -1 marks that no full-picture result has been scaled yet; afterwards they hold the fit scale
     * of the last full-picture result and drive crop, blend and dish rectangle maths.
     */
    private float scaleX = -1;
    private float scaleY = -1;
    private final int initialMode = 0;
    private int cropCount = 0;
    MultiWindowHelper.ActivityWindowState windowState = null;
    MultiWindowHelper multiWindowHelper = null;
    /**
     * Allows exactly one automatic retry on a non-200 server code for the whole life of the
     * fragment, since nothing sets it back to true.
     */
    private boolean isFirstRetry = true;
    /**
     * Set by setShowGuide and cleared when the guide popup is dismissed, so the bilingual guide
     * appears at most once per request to show it.
     */
    private boolean needShowGuide = false;
    /**
     * Size budget in dp and aspect threshold for the share image; composeShareBitmap overwrites
     * all three for the current screen type before using them.
     */
    int cropWidthDp = 304;
    int cropHeightDp = 445;
    float aspectRatio = 0.9f;
    /**
     * Horizontal pixel inset of the "original" and "translation" labels drawn on the share image.
     */
    int textMargin = 4;

    /**
     * Returns the platform navigation_bar_height dimension only when hasNavigationBar reports a
     * visible soft bar, otherwise 0; it calls getActivity(), so it must only run while attached.
     */
    private int getNavigationBarHeight() {
        Resources res = getActivity().getResources();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0 && hasNavigationBar(context)) {
            return res.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Sets scaleFitX and scaleFitY so later maths can convert uploaded-bitmap pixels to view
     * pixels. Example: uploaded 1000x2000, returned 500x1000, view 400x800; scalingRatio is 0.5,
     * 500/0.5 is 1000, so scaleFitX is 400/1000 = 0.4, and scaleFitY is 800/2000 = 0.4.
     */
    private void showTranslatedBitmap(Bitmap bitmap, int direction) {
        if (bitmap == null || bitmap.isRecycled()) {
            ToastUtils.show(getString(2131820918));
            return;
        }
        //比例是 = 服务器返回的大小 / 图片的大小
        Bitmap btTemp = sourceBitmap;
        if (isPartTranslate && partBitmap != null) {
            btTemp = partBitmap;
        }
        // For results turned a quarter turn, only scaleFitX is recomputed, from the view width
        // against the returned height; scaleFitY keeps its value from the previous result.
        if (direction == 1 || direction == 3) {
            scaleFitX = pictureView.getWidth() * 1.0f / bitmap.getHeight();
        } else {
            float scalingRatio = (float) bitmap.getWidth() / btTemp.getWidth();
            float heightScalingRatio = (float) bitmap.getHeight() / btTemp.getHeight();
            scaleFitX = pictureView.getWidth() * 1.0f / (bitmap.getWidth() / scalingRatio);
            scaleFitY = pictureView.getHeight() * 1.0f / (bitmap.getHeight() / heightScalingRatio);
        }
        Logger.debug(TAG, "mScaleFito:" + scaleFitX + "===" + scaleFitY);

        // Records the end time of the measured translation before the bitmap is drawn.
        TimeRecorder.getInstance().setEndTime(System.currentTimeMillis());
        showTranslatedBitmapImpl(bitmap, direction);
    }

    /**
     * Scales the returned bitmap back to the size of the uploaded bitmap, rotates it if needed,
     * blends it for partial results and then displays it. Example: a 500x1000 result for a
     * 1000x2000 upload has both ratios 0.5, so the matrix scales by 2 and gives 1000x2000.
     */
    private void showTranslatedBitmapImpl(Bitmap bitmap, int direction) {
        if (pictureView != null && !bitmap.isRecycled()) {
            Bitmap btTemp = sourceBitmap;
            if (isPartTranslate && partBitmap != null) {
                btTemp = partBitmap;
            }
            float scalingRatio = (float) bitmap.getWidth() / btTemp.getWidth();
            float heightScalingRatio = (float) bitmap.getHeight() / btTemp.getHeight();
            Matrix martix = new Matrix();
            martix.setScale(1.0f / scalingRatio, 1.0f / heightScalingRatio);
            Bitmap temp = Bitmap
                .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), martix, true);

            int orientation = rotationFromDirection(direction);
            Logger.debug(TAG,
                "orientation = " + orientation + "widthscal " + scalingRatio + " heightscal "
                    + heightScalingRatio);
            // For a rotated result the bitmap as returned is turned back, then scaled to the size
            // of the bitmap that was sent. It is also stored unrotated in BitmapCache under "uuu".
            if (orientation != 0) {
                temp = rotateBitmap(orientation, bitmap);
                temp = Bitmap.createScaledBitmap(temp, btTemp.getWidth(), btTemp.getHeight(), true);
                BitmapCache.getInstance().put("uuu", bitmap);
            }

            // scaleX and scaleY start at -1 and take the fit scale of every full-picture result.
            // Part results keep the last full-picture scale, because crop, blend and dish
            // rectangles are measured against the full picture.
            if (scaleX == -1 || !isPartTranslate) {
                scaleX = scaleFitX;
                scaleY = scaleFitY;
            }

            if (isPartTranslate) {
                temp = blendPartBitmap(originalBitmap, temp);
            }

            // temp is null when rotateBitmap received a recycled bitmap; the previous image and
            // translatedBitmap then stay as they were.
            if (temp != null) {
                pictureView.setImageBitmap(temp);
                translatedBitmap = temp;
            }
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(1);
            }

            // From here the picture shows the translation, so the next tap in onClick toggles back
            // to the original.
            isShowingOriginal = false;
            setResultBarVisible("exit".equals(exitFlag));
        }
    }

    /**
     * Disabled while a request runs so a tap cannot start a second request; it is enabled again on
     * timeout, on message 1 and when an online result arrives.
     */
    private void setPictureEnabled(boolean enabled) {
        View pictureView = this.pictureView;
        if (pictureView != null) {
            pictureView.setEnabled(enabled);
        }
    }

    /**
     * Stores the result, rebuilds dish data, click rectangles and the dish popup, and refills the
     * bilingual text lists; it returns early without any change when the info is null or has no
     * results.
     */
    private void showOnlineResult(ImgWordInfo imgWordInfo) {
        Logger.debug(TAG, "setOnlineTranslateText");
        Logger.debug(TAG, "imgWordInfo = " + imgWordInfo);
        if (imgWordInfo == null) {
            Logger.debug(TAG, "setOnlineTranslateText imgWordInfo is null, so return !");
            return;
        }
        List<TranslateResult> translateResults = imgWordInfo.getResult();
        if (translateResults.isEmpty()) {
            Logger.debug(TAG, "setOnlineTranslateText translateResults is null, so return !");
            return;
        }
        this.imgWordInfo = imgWordInfo;

        Logger.debug(TAG, "setOnlineTranslateText getFrom = " + this.imgWordInfo.getFrom());
        Logger.debug(TAG, "setOnlineTranslateText getTo = " + this.imgWordInfo.getTo());

        String launageFrom = PreferenceUtils
            .getFromLanguage(TranslateModelApplication.getInstance().getApplication());
        // When the stored from-language is the entry that analytics report as is_auto_tran 1, the
        // language detected by the server is saved under "key_origin_lan".
        if (getString(2131821246).equals(launageFrom)) {
            PreferenceUtils.putString(TranslateModelApplication.getInstance().getApplication(),
                    "key_origin_lan", this.imgWordInfo.getFrom());
        }
        this.imgWordInfo.getFrom();

        // Cleared first because buildDishInfos appends to dishNames rather than replacing it.
        dishNames.clear();
        mDishInfoList = buildDishInfos(translateResults);
        // Must come after the field assignment above, since initDishClickRects reads
        // this.imgWordInfo rather than the parameter.
        initDishClickRects();
        int orientation = rotationFromDirection(this.imgWordInfo.getDirection());
        Logger.debug(TAG, "mDishInfoList size:" + mDishInfoList.size());
        if (mDishInfoList == null || mDishInfoList.isEmpty()) {
            dishThumbnailView.setVisibility(View.GONE);
        } else {
            dishThumbnailView.setVisibility(View.VISIBLE);
            // Only the first dish's thumbnail is loaded; the rest are reachable through the dish
            // list posted on click.
            Glide.with(getActivity())
                .d().load(mDishInfoList.get(0).getThumbnailUrl())
                .a0(true).diskCacheStrategy(DiskCacheStrategy.d).into(dishThumbnailView);
            //显示浮层
            RectF rectF = findFirstDishRect(translateResults);
            // The popup needs a dish rectangle with non-negative left and bottom; it is then only
            // shown for an upright result of the full picture, since rotated and partial
            // coordinates would not line up with the anchor.
            if (rectF != null && rectF.left >= 0 && rectF.bottom >= 0) {
                Logger.debug(TAG, "firstRect left = " + rectF.left + " ; bottom = " + rectF.bottom);
                View contentView = getActivity().getLayoutInflater().inflate(2131493130, null);
                contentView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                contentView.setFocusableInTouchMode(false);
                LinearLayout dishPopupLayout = contentView.findViewById(2131296536);
                ImageView dishPopupImage = contentView.findViewById(2131296535);
                TextView dishPopupText = contentView.findViewById(2131296534);
                dishPopupText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                dishPopupText.setFocusableInTouchMode(false);
                dishPopupLayout.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                      if (dishPopup != null && dishPopup.isShowing()) {
                          dishPopup.dismiss();
                      }
                   }
                });
                CommonUtils.applyViewMode(dishPopupLayout, 0);
                CommonUtils.applyViewMode(dishPopupImage, 0);
                CommonUtils.applyViewMode(dishPopupText, 0);
                // Dismissing the earlier popup before replacing the field prevents an older popup
                // staying on screen without a reference to close it.
                if (dishPopup != null && dishPopup.isShowing()) {
                    dishPopup.dismiss();
                }
                dishPopup = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
                dishPopup.setFocusable(false);
                getScreenDensity();
                Logger.debug(TAG, "dddddd orientation = " + orientation);
                if (orientation == 0 && !isPartTranslate) {
                    dishPopup.showAsDropDown(anchorView, (int) rectF.left, (int) rectF.bottom);
                }
            }

        }
        originTexts.clear();
        targetTexts.clear();
        // Dish entries prefer the cleaned dish name and translation; other entries fall back to
        // the raw content. Example: an entry with an empty clean dish name and content "Soup" adds
        // "Soup" to originTexts.
        for (int i = 0; i < translateResults.size(); i++) {
            String str = TextUtils.isEmpty(translateResults.get(i).getClean_dish_name()) ?
                    translateResults.get(i).getContent() :
                    translateResults.get(i).getClean_dish_name();
            String str2 = TextUtils.isEmpty(translateResults.get(i).getClean_dish_tran()) ? translateResults
                    .get(i).getTrans_content() : translateResults.get(i).getClean_dish_tran();
            originTexts.add(str);
            targetTexts.add(str2);
        }
        // Screen readers get the translated texts for plain results and the dish names when the
        // thumbnail shows dishes.
        if (dishThumbnailView.getVisibility() == View.GONE) {
            ViewUtils.setAccessibilityInfo(pictureView, targetTexts.toString(),
                    getResources().getString(2131821298));
        } else {
            ViewUtils.setAccessibilityInfo(pictureView, dishNames.toString(),
                    getResources().getString(2131821298));
        }

    }

    /**
     * Called when the guide popup is dismissed; the stored flag and the cleared needShowGuide keep
     * showBilingualGuide from showing it again.
     */
    private void saveGuideFlag() {
        Logger.debug(TAG, "popup 保存成功了");
        PreferenceUtils.put(context, "BILINGUAL_CONTRAS_GUIDE", Boolean.TRUE);
        needShowGuide = false;
    }

    /**
     * host and the context field are only set when the context implements PictureHost; otherwise
     * both stay null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null && context instanceof PictureHost) {
            host = (PictureHost) context;
            this.context = context;
        }
    }

    /**
     * The matching unregister call is in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigFlags.getInstance().register(this);
    }

    /**
     * Large screens inflate one layout and choose picture margins from the multi-window state;
     * other screens inflate another layout, pad the result bar by the status bar height and add
     * the voice button. The calls after the branch depend on order: initViews finds the views that
     * initCallback, updateBottomMargins, loadBlurBackground and cropView.init use.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isMultiWindow = DisplayUtils.isLargeScreen();
        if (isMultiWindow) {
            multiWindowHelper = new MultiWindowHelper((Activity) context);
            windowState = multiWindowHelper.getWindowState();
            switch (windowState) {
                case LANDSCAPE_ONE_THIRD:
                case LANDSCAPE_ONE_SECOND:
                    topMarginDp = 91;
                    bottomMarginDp = 112;
                    sideMarginDp = 54;
                    break;
                case LANDSCAPE_TWO_THIRDS:
                    topMarginDp = 119;
                    bottomMarginDp = 78;
                    sideMarginDp = 96;
                    break;
                case LANDSCAPE_FULL_SCREEN:
                    sideMarginDp = getResources().getDimensionPixelSize(2131166151);
                    topMarginDp = getResources().getDimensionPixelSize(2131166154);
                    bottomMarginDp = getResources().getDimensionPixelSize(2131166150);
                    break;
                case PORTRAIT_ONE_THIRD:
                    topMarginDp = 87;
                    bottomMarginDp = 120;
                    sideMarginDp = 96;
                    break;
                case PORTRAIT_ONE_SECOND:
                    topMarginDp = 107;
                    bottomMarginDp = 120;
                    sideMarginDp = 96;
                    break;
                case PICTURE_MODE:
                case PORTRAIT_TWO_THIRDS:
                case PORTRAIT_FULL_SCREEN:
                    sideMarginDp = getResources().getDimensionPixelSize(2131166156);
                    topMarginDp = getResources().getDimensionPixelSize(2131166160);
                    bottomMarginDp = getResources().getDimensionPixelSize(2131166155);
                    break;
                default:
                    break;
            }
            rootView = inflater.inflate(2131493015, container, false);
        } else {
            rootView = inflater.inflate(2131493017, container, false);
            ((RelativeLayout.LayoutParams) ((ConstraintLayout) rootView.findViewById(2131297250))
                    .getLayoutParams()).topMargin = ScreenUtils3.getStatusBarHeight();
            voiceButton = rootView.findViewById(2131296684);
            voiceButton.setVisibility(View.VISIBLE);
            voiceButton.setImageResource(2131231870);
            TalkBackUtils.applyTalkBack(voiceButton, TalkBackUtils.TalkBackType.CONTENT, getString(2131821397));
            voiceButton.setOnClickListener(new View.OnClickListener() {
                // Stores 1 under the permission name once a request has been made, whatever the
                // outcome, so the next denied click can take the guide path below.
                private void onPermissionResult(PermissionResult result) {
                    PreferenceUtils.put((Activity) host, "android.permission.RECORD_AUDIO", 1);
                }

                @Override
                public void onClick(View v) {
                    TrackingUtils.trackClick("photo_result", "phone", "client");
                    // The network check comes before the fast-click guard, so every click while
                    // offline shows the network dialog.
                    if (!NetworkUtils.isNetworkAvailable(ConfigFlags.appContext)) {
                        NetworkDialogHelper.show(context, "1");
                        return;
                    }
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // The original bitmap is placed in BitmapCache under "translate_image_key"
                    // before the voice screen may start.
                    BitmapCache.getInstance().put("translate_image_key", originalBitmap);
                    Map<String, String> params = new HashMap<>();
                    params.put("source", "14");
                    params.put("is_auto_tran",
                            "auto".equals(PreferenceUtils.get(context, "auto_trans", "")) ? "1" : "0");
                    params.put("sourcelang", fromLanguage);
                    params.put("targetlang", toLanguage);
                    params.put("is_online", "1");
                    Analytics.getInstance(TranslateApplication.getAppContext()).onTraceEvent("002|001|11|086", params);
                    // A result other than PERMISSION_GRANTED (0) means the record permission is
                    // missing.
                    if (ContextCompat.checkSelfPermission((Activity) host,
                            "android.permission.RECORD_AUDIO") != 0) {
                        // a denied permission that was asked before is handled by the activity's guide
                        if (PermissionHelper.shouldShowPermissionTip((Activity) host, "android.permission.RECORD_AUDIO")
                                && ((Integer) PreferenceUtils.get((Activity) host,
                                "android.permission.RECORD_AUDIO", 0)).intValue() > 0) {
                            PictureHost pictureHost = host;
                            if (pictureHost instanceof JoviPictureTranslateActivity) {
                                ((JoviPictureTranslateActivity) pictureHost).showPermissionGuide(7);
                                return;
                            }
                        }
                        PermissionHelper.requestPermission((Activity) host, result -> onPermissionResult(result),
                                "android.permission.RECORD_AUDIO");
                    } else {
                        // With the permission granted, the voice translation screen opens
                        // directly.
                        startActivity(new Intent(context, VoiceTranslate2Activity.class));
                    }
                }
            });
        }
        Logger.debug(TAG, "NavigationBarHeight = " + ScreenUtils3.getNavigationBarHeight(context));
        initViews();
        initCallback();
        updateBottomMargins(ConfigFlags.getInstance().isNavigationBarShown());
        loadBlurBackground();
        ViewUtils.setAccessibilityInfo(pictureView, getResources().getString(2131820581),
                getResources().getString(2131821298));
        cropView.init();
        ProgressBar progressBar = rootView.findViewById(2131297303);
        CommonUtils.applyViewMode(progressBar, 0);
        ViewUtils.applyProgressStyle(progressBar);
        TextView loadingText = rootView.findViewById(2131297334);
        loadingText.setTextColor(-1);
        TextSizeUtils.limitFontScale(loadingText, 55);
        return rootView;
    }

    /**
     * Finds and configures every view, reads the picture from the host and prepares rotatedBitmap
     * and sourceBitmap; host must be set, because the mode checks here call it without a null
     * test.
     */
    private void initViews() {

        languageSwitchView = rootView.findViewById(2131296765);
        pictureContainer = rootView.findViewById(2131297037);
        pictureView = rootView.findViewById(2131296493);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pictureContainer
            .getLayoutParams();
        // The picture container is lifted by the navigation bar height when there is one, so the
        // picture is not drawn under the bar.
        if (ScreenUtils3.getNavigationBarHeight(context) > 0) {
            layoutParams.bottomMargin = ScreenUtils3.getNavigationBarHeight(context);
        } else {
            layoutParams.bottomMargin = 0;
        }
        zoomView = rootView.findViewById(2131296380);
        bottomPanel = rootView.findViewById(2131297045);
        tipText = rootView.findViewById(2131297276);
        TextSizeUtils.limitFontScale(tipText, 65);
        pictureView.setOnClickListener(this);
        pictureView.setOnPinchListener(new TwoFingerImageView.OnPinchListener() {
            @Override
            public void onPinch() {
                Map<String, String> params = new HashMap<>();
                if (isShowingOriginal) { // 正在显示原图
                    params.put("type", "1");
                } else {
                    params.put("type", "2");
                }
                Analytics.getInstance(TranslateModelApplication.getInstance().getApplication())
                        .onTraceEvent("004|002|01|086", params);
            }
        });
        int radius;
        if (host != null) {
            if (host.isRoundCorner()) {
                radius = DensityUtils.dp2px(context, 12.0F);

                pictureView.setRoundCornor(radius);
            }
            sourceType = host.getSourceType();
            originalBitmap = host.getOriginalBitmap();

            WindowManager wm2 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics m = new DisplayMetrics();
            wm2.getDefaultDisplay().getMetrics(m);
            Logger.info(TAG, "density===" + m.density);
            // density times 160 is the display dpi; giving the bitmap the display's density keeps
            // Android from rescaling it when drawn.
            if (originalBitmap != null) {
                originalBitmap.setDensity((int) (m.density * 160.0F));
            }
        }
        NavigationBarHeight = getNavigationBarHeight();

        dishThumbnailView = rootView.findViewById(2131296395);
        TalkBackUtils
            .applyTalkBack(dishThumbnailView, TalkBackUtils.TalkBackType.CONTENT,
                getString(2131821210));

        // Only non-large screens adjust margins and thumbnail placement here; large screens took
        // their margins in onCreateView.
        if (!DisplayUtils.isLargeScreen()) {
            adjustLayoutForSize();
        }

        initPictureView();
        // sourceBitmap gets its own mutable copy so that recycling it in refreshSourceBitmap or
        // onDestroy leaves rotatedBitmap untouched.
        if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
            sourceBitmap = rotatedBitmap.copy(rotatedBitmap.getConfig(), true);
        }

        resultBar = rootView.findViewById(2131297280);
        bottomContainer = rootView.findViewById(2131297278);
        actionBar = rootView.findViewById(2131297277);
        loadingView = rootView.findViewById(2131296743);
        statusText = rootView.findViewById(2131296744);
        blurView = rootView.findViewById(2131296375);
        // A blurred background cached under "blur_bitmap" is used when present and not recycled;
        // otherwise a plain color resource fills the view.
        Bitmap backgroundBlur = BitmapCache.getInstance().get("blur_bitmap");
        blurBitmap = backgroundBlur;
        if (backgroundBlur != null && !backgroundBlur.isRecycled()) {
            blurView.setBackground(new BitmapDrawable(blurBitmap));
        } else {
            blurView.setBackgroundColor(ContextCompat.getColor(context, 2131100476));
        }
        closeButton = rootView.findViewById(2131296393);
        TextSizeUtils.limitFontScale(closeButton, 80);
        closeButton.setAllowAnim(true);
        CommonUtils.applyViewMode(closeButton, 0);
        cropButton = rootView.findViewById(2131296398);
        TextSizeUtils.limitFontScale(cropButton, 80);
        cropButton.setAllowAnim(true);
        initMenu();
        // In menu mode the language labels are fixed, so the switch icon changes and taps on
        // either label post a LanguageTipEvent instead of opening the selector.
        if ("menuTranslateOcr".equals(host.getTranslateMode())) {
            languageSwitchView.setSwitchIcon(true);
        } else {
            languageSwitchView.setSwitchIcon(false);
        }
        if (!isMultiWindow) {
            if (TranslateModelApplication.getInstance().isSupportThemeCustom) {
                updateMenuBackground(ThemeIconManager.getInstance()
                        .getSystemFilletLevel());
            }
            // The view that shows and hides the translate result controls depends on the layout
            // inflated in onCreateView.
            translateResultLayout = rootView.findViewById(2131297250);
        } else {
            translateResultLayout = rootView.findViewById(2131297256);
        }

        anchorView = rootView.findViewById(2131297013);
        languageSwitchView.setOnOriginLanguageClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("menuTranslateOcr".equals(host.getTranslateMode())) {
                    postEmptyEvent();
                } else {
                    showLanguageSelector(0);
                }
            }
        });
        languageSwitchView.setOnToLanguageClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("menuTranslateOcr".equals(host.getTranslateMode())) {
                    postEmptyEvent();
                } else {
                    showLanguageSelector(1);
                }
            }
        });
        cropButton.setOnClickListener(this);
        // With false, refreshLanguages only sets labels or the switch's enabled state and never
        // starts a translation, so it is safe to call before cropView is found on the next line.
        refreshLanguages(false);
        cropView = rootView.findViewById(2131296492);
        // A swap stores the new pair and retranslates through saveLanguagePrefs; canSwitch refuses
        // in menu mode and posts the tip instead.
        languageSwitchView.setOnLanguageSwitchListener(new LanguageSwitchView2.OnLanguageSwitchListener() {
            @Override
            public void onSwitch(String from, String to) {
                fromLanguage = from;
                toLanguage = to;
                saveLanguagePrefs();
                reportPageEvent("result", "direction_language");
            }

            @Override
            public boolean canSwitch() {
                if ("menuTranslateOcr".equals(host.getTranslateMode())) {
                    postEmptyEvent();
                    return false;
                }
                return true;
            }
        });

        dishThumbnailView.setStrokeAlpha(255);
        dishThumbnailView.setStrokeColor(-1);
        dishThumbnailView.setStrokeWidth(3.0F);
        radius = DensityUtils.dp2px(context, 25.0F);
        dishThumbnailView.setRoundCornor(radius);
        backButton = rootView.findViewById(2131296363);
        if (DisplayUtils.isLargeScreen()) {
            RelativeLayout.LayoutParams titleParams =
                    (RelativeLayout.LayoutParams) backButton.getLayoutParams();
            titleParams.setMarginStart(DensityUtils.dpToPx(14.0F));
        } else {
            ConstraintLayout.LayoutParams constraintParams =
                    (ConstraintLayout.LayoutParams) backButton.getLayoutParams();
            constraintParams.setMarginStart(DensityUtils.dpToPx(8.0F));
        }
        backButton.setContentDescription(getResources().getString(2131821163));
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        dishThumbnailView.setOnClickListener(this);
        tipText.setOnClickListener(this);
        bottomPanel.setOnClickListener(this);
        // Touches on this overlay are forwarded to the picture's zoom handling and consumed, so
        // the overlay itself never gets click events.
        rootView.findViewById(2131297047).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.info(TAG, "initView mOrignalBitmap.height=");
                pictureView.dispatchZoomTouch(event);
                return true;
            }
        });
        // Casts the activity to JoviPictureTranslateActivity; the same cast is in initMenu, so the
        // fragment relies on being hosted by that activity.
        HoverEffectHelper
            .addHoverEffect(((JoviPictureTranslateActivity) getActivity()).getHoverEffect(), backButton);
    }

    /**
     * Three cases: multi-window or small window, and long screens, both place the dish thumbnail
     * at the end above the action bar; other screens put it right of the action bar at the bottom,
     * with 46 dp above the bottom when a navigation bar exists and 28 dp otherwise.
     */
    private void adjustLayoutForSize() {
        Configuration config = getResources().getConfiguration();
        if (getActivity().isInMultiWindowMode() || DisplayUtils.isSmallWindow(context)) {
            topMarginDp = 114;
            bottomMarginDp = 126;
            sideMarginDp = 54;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dishThumbnailView
                    .getLayoutParams();
            params.removeRule(RelativeLayout.RIGHT_OF);
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.ABOVE, 2131297277);
            params.setMarginEnd(DensityUtils.dp2px(context, 20.0F));
            params.bottomMargin = DensityUtils.dp2px(context, 16.0F);
            return;
        }

        if ((config.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK)
                == Configuration.SCREENLAYOUT_LONG_YES) {
            topMarginDp = 114;
            bottomMarginDp = 126;
            sideMarginDp = 54;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dishThumbnailView
                    .getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.removeRule(RelativeLayout.RIGHT_OF);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.ABOVE, 2131297277);
            params.setMarginEnd(DensityUtils.dp2px(context, 20.0F));
            params.bottomMargin = DensityUtils.dp2px(context, 16.0F);
        } else {
            topMarginDp = 114;
            bottomMarginDp = 132;
            sideMarginDp = 109;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dishThumbnailView
                    .getLayoutParams();
            params.removeRule(RelativeLayout.ABOVE);
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.RIGHT_OF, 2131297277);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.leftMargin = DensityUtils.dp2px(context, 24.0F);
            if (ScreenUtils3.getNavigationBarHeight(context) > 0) {
                params.bottomMargin = DensityUtils.dp2px(context, 46.0F);
            } else {
                params.bottomMargin = DensityUtils.dp2px(context, 28.0F);
            }
            dishThumbnailView.setLayoutParams(params);
        }
    }

    /**
     * The callback holds the fragment only weakly; onDestroy drops this reference, and
     * startOnlineTranslate passes it with each request.
     */
    private void initCallback() {
        translateCallback = new TranslateResultCallback(this);
    }

    /**
     * Menu positions 0 to 3 are share, save, bilingual and partial translate; the click switch
     * below depends on this insertion order.
     */
    private void initMenu() {
        MenuItem itemShare = new MenuItem(getResources().getDrawable(2131231979, null),
                getString(2131820965), 0);
        MenuItem itemSave = new MenuItem(getResources().getDrawable(2131231977, null),
                getString(2131820964), 1);
        MenuItem itemBilingual = new MenuItem(getResources().getDrawable(2131231799, null),
                getString(2131820606), 2);
        MenuItem itemPartial = new MenuItem(getResources().getDrawable(2131231957, null),
                getString(2131820963), 3);

        ColorStateList stateList = ColorStateList.valueOf(-1);
        bottomLayout = rootView.findViewById(2131297039);
        menuView = rootView.findViewById(2131296746);

        menuView.setItemIconColor(stateList);
        menuView.setItemTextColor(stateList);
        menuView.addMenuItem(itemShare);
        menuView.addMenuItem(itemSave);
        menuView.addMenuItem(itemBilingual);
        menuView.addMenuItem(itemPartial);
        menuView.setMode(2);
        menuView.notifyMenuChanged();
        menuView.setShowPopItemIcon(false);
        menuView.setOnMenuItemClickListener(new VLinearMenuView.OnMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Clears the menu's selected state before handling the tap.
                menuView.setSeletedState(false);

                switch (position) {
                    case 0:
                        onShareClick(null);
                        break;
                    case 1:
                        onSaveClick(null);
                        break;
                    case 2:
                        TrackingUtils.trackClick("photo_result", "bilingual", "client");
                        onBilingualClick(null);
                        break;
                    case 3:
                        TrackingUtils.trackClick("photo_result", "local_translation", "client");
                        onPartialTranslateClick(null);
                        break;
                    default:
                        break;
                }

            }
        });
        HoverEffectHelper
            .addMenuHoverEffect(((JoviPictureTranslateActivity) getActivity()).getHoverEffect(), menuView);
    }

    /**
     * Returns the same bitmap object for 0 or 360, a new rotated bitmap for any other angle, and
     * null when the source is null or recycled. Example: 90 applied to a 400x300 bitmap gives
     * 300x400.
     */
    private Bitmap rotateBitmap(int oritation, Bitmap btSrc) {
        Bitmap result = null;
        if ((oritation != 0) && (oritation != 360)) {
            if (btSrc != null && !btSrc.isRecycled()) {
                Matrix matrix = new Matrix();
                matrix.postRotate(oritation);
                result = Bitmap
                    .createBitmap(btSrc, 0, 0, btSrc.getWidth(), btSrc.getHeight(), matrix, true);
            }
        } else {
            result = btSrc;
        }

        return result;
    }

    /**
     * Does nothing without a usable original; otherwise sizes the picture view, derives
     * rotatedBitmap and shows the original. With rotationDegrees at 0 the angle passed is 360, so
     * rotatedBitmap is the original bitmap object itself.
     */
    private void initPictureView() {
        if (originalBitmap == null || originalBitmap.isRecycled()) {

            Logger.info(TAG, "initTranslateView null == mOrignalBitmap or isRecycled");
            return;
        }
        resizePictureLayout();
        Matrix matrix = new Matrix();
        matrix.postRotate(360 - rotationDegrees);
        Logger.info(TAG, "matrix.postRotate=" + rotationDegrees);
        if (sourceType == 0) {
            rotatedBitmap = rotateBitmap(360 - rotationDegrees, originalBitmap);
        } else {
            rotatedBitmap = rotateBitmap(0, originalBitmap);
        }
        Logger.info(TAG,
            "initView mOrignalBitmap.height=" + originalBitmap.getHeight() + ";mOrignalBitmap.width="
                + originalBitmap.getWidth());

        if (pictureView != null) {
            pictureView.setImageBitmap(originalBitmap);
        }
        isShowingOriginal = true;
    }

    /**
     * On large screens the dp margins are multiplied by density, e.g. 91 dp at density 3 gives 273
     * px; on both paths the view is given the bitmap's pixel width and height.
     */
    private void resizePictureLayout() {
        if (pictureView == null) {
            return;
        }
        float oneDp = getScreenDensity();
        Logger.debug(TAG, "resizePictureLayout mSource = " + bottomMarginDp);
        if (DisplayUtils.isLargeScreen()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pictureView
                    .getLayoutParams();
            params.topMargin = (int) (topMarginDp * oneDp);

            params.bottomMargin = (int) (bottomMarginDp * oneDp);
            params.leftMargin = (int) (sideMarginDp * oneDp);
            params.rightMargin = (int) (sideMarginDp * oneDp);
            params.width = originalBitmap.getWidth();
            params.height = originalBitmap.getHeight();
            Logger.debug(TAG,
                "==resizePictureLayout:" + params.leftMargin + "===" + params.bottomMargin + "=="
                    + originalBitmap.getWidth() + "======" + originalBitmap.getHeight());

            // Landscape centres the picture in both directions; portrait centres it horizontally
            // only.
            if (ScreenUtils3.isLandscape()) {
                params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                params.removeRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }

            pictureView.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pictureView
                    .getLayoutParams();
            params.width = originalBitmap.getWidth();
            params.height = originalBitmap.getHeight();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            pictureView.setLayoutParams(params);
        }

    }

    /**
     * Used for the spinner shown while a request is pending and hidden on result, timeout or
     * destroy.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Skipped in menu mode and when the from-language is the entry that analytics report as
     * is_auto_tran 1; otherwise the pair is stored, the codes recomputed and a new translation
     * started.
     */
    private void saveLanguagePrefs() {
        if (host != null && "menuTranslateOcr".equals(host.getTranslateMode())) {
            return;
        }

        if (getString(2131821246).equals(fromLanguage)) {
            return;
        }
        PreferenceUtils.setFromLanguage(TranslateModelApplication.getInstance().getApplication(), fromLanguage);
        PreferenceUtils.setToLanguage(TranslateModelApplication.getInstance().getApplication(), toLanguage);

        sourceLangCode = LanguageCodeUtils.getLanguageCode(getActivity(), fromLanguage);
        targetLangCode = LanguageCodeUtils.getLanguageCode(getActivity(), toLanguage);
        refreshLanguageAndTranslate(-1);
    }

    /**
     * A navigation bar counts as present only when the device has soft keys and the global
     * "navigation_gesture_on" setting is 0.
     */
    private boolean hasNavigationBar(Context context) {
        return (hasSoftNavigationBar(context) && (Settings.Global
                .getInt(context.getContentResolver(), "navigation_gesture_on", 0) == 0));
    }

    /**
     * Starts from the framework's config_showNavigationBar flag, then lets the qemu.hw.mainkeys
     * system property override it, read through reflection: "1" gives false and "0" gives true;
     * any reflection failure keeps the framework value.
     */
    private boolean hasSoftNavigationBar(Context context) {
        boolean hasSoftwareKeys = false;
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasSoftwareKeys = resources.getBoolean(id);
        }
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(c, "qemu.hw.mainkeys");

            if ("1".equals(navBarOverride)) {
                hasSoftwareKeys = false;
            } else if ("0".equals(navBarOverride)) {
                hasSoftwareKeys = true;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "exception = " + e.getMessage());
        }

        return hasSoftwareKeys;
    }

    /**
     * languageType tells the selector which side to open first, 0 for the source language and 1
     * for the target; names are converted to keys for the popup and back to names on selection.
     */
    private void showLanguageSelector(int languageType) {
        if ("menuTranslateOcr".equals(host.getTranslateMode())) {
            return;
        }
        LanSelectController.create(getActivity())
                .setFromLanguage(LanguageUtils.toLanguageKey(getActivity(), fromLanguage))
                .setToLanguage(LanguageUtils.toLanguageKey(getActivity(), toLanguage))
                .setOptions(LanOptions.PICTURE)
                .setCallback(new LanSelectPopup.LanSelectCallback() {
                    @Override
                    public void onLanSelected(String fromlan, String tolan) {
                        Logger.info(TAG, "SelectLan : fromLan " + fromlan + "  toLan " + tolan);
                        // An empty selection on either side leaves languages unchanged.
                        if (TextUtils.isEmpty(fromlan) || TextUtils.isEmpty(tolan)) {
                            return;
                        }
                        fromLanguage = LanguageUtils.toLanguageName(getActivity(), fromlan);
                        toLanguage = LanguageUtils.toLanguageName(getActivity(), tolan);
                        languageSwitchView.setOriginLanguage(fromLanguage);
                        languageSwitchView.setToLanguage(toLanguage);
                        PreferenceUtils.setFromLanguage(
                            TranslateModelApplication.getInstance().getApplication(),
                            fromLanguage);
                        PreferenceUtils.setToLanguage(
                            TranslateModelApplication.getInstance().getApplication(),
                            toLanguage);
                        sourceLangCode = LanguageCodeUtils.getLanguageCode(getActivity(), fromLanguage);
                        targetLangCode = LanguageCodeUtils.getLanguageCode(getActivity(), toLanguage);
                        // The new pair is persisted and translated before the switch state and the
                        // RxBus LanguageChangedEvent are updated.
                        refreshLanguageAndTranslate(-1);
                        if (getActivity().getResources().getString(2131821246).equals(fromLanguage)) {
                            autoTranslateFlag = "1";
                        } else {
                            autoTranslateFlag = "0";
                        }
                        languageSwitchView.setEnableSwitch(
                            !getActivity().getResources().getString(2131821246).equals(fromLanguage));
                        RxBus.getDefault().post(new LanguageChangedEvent(fromLanguage, toLanguage));
                        Map<String, String> params = new HashMap<>();
                        params.put("status", autoTranslateFlag);
                        params.put("source", "3");
                        Analytics.getInstance(getActivity()).onTraceEvent("014|001|01|086", params);
                        reportPageEvent("result", "modify_language");
                    }
                }).build().show(languageType);
    }

    /**
     * Returns the index of the dish rectangle under the tap, or -1. With rectangles cached, each
     * is mapped through the picture's current matrix and, in partial mode, shifted by the crop
     * offset and divided by the scale; e.g. cropLeft 200, view left 50, rect left 30 and scaleX
     * 0.5 give 150 + 60 = 210.
     */
    private int findClickedDish(PointF clickPosition) {

        if (imgWordInfo == null) {
            return -1;
        }
        List<TranslateResult> translateResults = imgWordInfo.getResult();
        if (translateResults.isEmpty()) {
            return -1;
        }

        int orientation = rotationFromDirection(imgWordInfo.getDirection());
        Logger.debug(TAG, "getClickPosition:" + clickPosition.x + " x " + clickPosition.y);
        Logger.debug(TAG, "getClickPosition:" + clickRects.isEmpty());
        if (!clickRects.isEmpty()) {
            RectF rectTemp = new RectF();
            Logger.debug(TAG,
                "getClickPosition left = " + "left = " + cropLeft + "  ;top = " + cropTop);
            Logger.debug(TAG, "getClickPosition mScaleFito = " + scaleFitX);
            getScreenDensity();
            for (int i = 0; i < clickRects.size(); i++) {
                rectTemp.set(clickRects.get(i));
                Matrix matrix = new Matrix();
                matrix.set(pictureView.getLastMartix());
                matrix.mapRect(rectTemp);
                Logger.debug(TAG,
                    "isPartTranslate = " + isPartTranslate + "===mScalingRatio== " + scaleX
                        + " ===mHeightScalingRatio== " + scaleY + " == " + cropLeft + " == "
                        + pictureView.getLeft());
                if (isPartTranslate) {
                    rectTemp.left = cropLeft - pictureView.getLeft() + rectTemp.left * ((float) 1 / scaleX);
                    rectTemp.top = cropTop - pictureView.getTop() + rectTemp.top * ((float) 1 / scaleY);
                    rectTemp.right = cropLeft - pictureView.getLeft() + rectTemp.right * ((float) 1 / scaleX);
                    rectTemp.bottom = cropTop - pictureView.getTop() + rectTemp.bottom * ((float) 1 / scaleY);
                }
                Logger.debug(TAG, "getClickPosition rectTemp = " + i + "  " +
                    rectTemp.left + "  " + rectTemp.top + "   " + rectTemp.right + "   " + rectTemp.bottom);
                // The first containing rectangle wins; its index is a position in clickRects.
                if (rectTemp.contains(clickPosition.x, clickPosition.y)) {
                    return i;
                }
            }
        } else {
            // With no cached rectangles they are built here, and the last result that contains the
            // tap wins; its index is a position in translateResults.
            int clickedIndex = -1;
            clickRects.clear();
            for (int i = 0; i < translateResults.size(); i++) {
                TranslateResult result = translateResults.get(i);
                if (getDishRect(result, orientation) != null) {
                    RectF rectF = getDishRect(result, orientation);
                    Logger.debug(TAG, "getClickPosition else = " + i + "   = Trans_content : " +
                        result.getTrans_content() + rectF.left + "  " + rectF.top +
                        "   " + rectF.right + "   " + rectF.bottom);
                    clickRects.add(rectF);
                    if (rectF.contains(clickPosition.x, clickPosition.y)) {
                        clickedIndex = i;
                    }
                }
            }
            return clickedIndex;
        }
        return -1;
    }

    /**
     * Reports a request attempt with source "6" in menu mode, otherwise "5" or "3" by sourceType.
     */
    private void reportRequestEvent() {

        if (host != null && "menuTranslateOcr".equals(host.getTranslateMode())) {
            Map<String, String> params = new HashMap<>();
            params.put("source", "6");
            Analytics.getInstance(TranslateModelApplication.getInstance().getApplication())
                    .onTraceEvent("003|001|02|086", params);
        } else {

            Map<String, String> params = new HashMap<>();

            if (sourceType != 0) {
                params.put("source", "5");
            } else {
                params.put("source", "3");
            }

            Analytics.getInstance(TranslateModelApplication.getInstance().getApplication())
                    .onTraceEvent("003|001|02|086", params);
        }
    }

    /**
     * Reports a sent online request; in menu mode a full-picture request reports the codes of the
     * two fixed menu-mode languages, while partial requests and other modes use the stored
     * language pair.
     */
    private void reportOnlineRequest() {
        String launageFrom = PreferenceUtils
            .getFromLanguage(TranslateModelApplication.getInstance().getApplication());
        boolean is_auto_tran = TranslateModelApplication.getInstance().getApplication().getString(
            2131821246).equals(launageFrom);
        String fromLanguage = PreferenceUtils
            .getFromLanguage(TranslateModelApplication.getInstance().getApplication());
        String toLanguage = PreferenceUtils
            .getToLanguage(TranslateModelApplication.getInstance().getApplication());

        if (host != null && "menuTranslateOcr".equals(host.getTranslateMode())) {
            Map<String, String> params = new HashMap<>();
            if (isPartTranslate) {
                params.put("source", "13");
            } else {
                params.put("source", "6");
            }

            params.put("is_auto_tran", is_auto_tran ? "1" : "0");
            if (isPartTranslate) {
                params.put("sourcelang", LanguageCodeUtils.getLanguageCode(getActivity(), fromLanguage));
                params.put("targetlang", LanguageCodeUtils.getLanguageCode(getActivity(), toLanguage));
            } else {
                params.put("sourcelang",
                        LanguageCodeUtils.getLanguageCode(getActivity(), getString(2131821250)));
                params.put("targetlang",
                        LanguageCodeUtils.getLanguageCode(getActivity(), getString(2131821281)));
            }

            params.put("is_online", "1");

            Analytics.getInstance(TranslateModelApplication.getInstance().getApplication())
                    .onTraceEvent("002|001|11|086", params);
        } else {

            Map<String, String> params = new HashMap<>();
            if (isPartTranslate) {
                params.put("source", "13");
            } else {
                if (sourceType != 0) {
                    params.put("source", "5");
                } else {
                    params.put("source", "3");
                }
            }

            params.put("is_auto_tran", is_auto_tran ? "1" : "0");
            params.put("sourcelang", LanguageCodeUtils.getLanguageCode(getActivity(), fromLanguage));
            params.put("targetlang", LanguageCodeUtils.getLanguageCode(getActivity(), toLanguage));
            params.put("is_online", "1");

            Analytics.getInstance(TranslateModelApplication.getInstance().getApplication())
                    .onTraceEvent("002|001|11|086", params);
        }
    }

    /**
     * Reports a request outcome with isSuccess "1" or "0"; the target language comes from
     * "voice_target_language", defaulting to "zh-CHS", not from the picture's own target.
     */
    private void reportOnlineResult(String isSuccess, String errorCode) {
        String fromLanguage = PreferenceUtils
            .getFromLanguage(TranslateModelApplication.getInstance().getApplication());
        String targetLanguage = PreferenceUtils
            .getString(
                TranslateModelApplication.getInstance().getApplication(),
                "voice_target_language", "zh-CHS");
        String launageFrom = PreferenceUtils
            .getFromLanguage(TranslateModelApplication.getInstance().getApplication());
        boolean is_auto_tran = TranslateModelApplication.getInstance().getApplication().getString(
            2131821246).equals(launageFrom);

        if (host != null && "menuTranslateOcr".equals(host.getTranslateMode())) {
            Map<String, String> params = new HashMap<>();
            if (isPartTranslate) {
                params.put("source", "13");
                params.put("is_auto_tran", is_auto_tran ? "1" : "0");
                params.put("sourcelang", LanguageCodeUtils.getLanguageCode(getActivity(), fromLanguage));
                params.put("targetlang", LanguageCodeUtils.getLanguageCode(getActivity(), targetLanguage));
                params.put("errcode", errorCode);
                params.put("is_success", isSuccess);

            } else {
                params.put("source", "6");
                params.put("is_auto_tran", is_auto_tran ? "1" : "0");
                params.put("sourcelang",
                        LanguageCodeUtils.getLanguageCode(getActivity(), getString(2131821250)));
                params.put("targetlang",
                        LanguageCodeUtils.getLanguageCode(getActivity(), getString(2131821281)));
                params.put("errcode", errorCode);
                params.put("is_success", isSuccess);
            }
            params.put("is_online", "1");

            Analytics.getInstance(TranslateModelApplication.getInstance().getApplication())
                    .onTraceEvent("002|002|11|086", params);
        } else {
            Map<String, String> params = new HashMap<>();

            if (isPartTranslate) {
                params.put("source", "13");
            } else {
                if (sourceType != 0) {
                    params.put("source", "5");
                } else {
                    params.put("source", "3");
                }
            }

            params.put("is_auto_tran", is_auto_tran ? "1" : "0");
            params.put("sourcelang", LanguageCodeUtils.getLanguageCode(getActivity(), fromLanguage));
            params.put("targetlang", LanguageCodeUtils.getLanguageCode(getActivity(), targetLanguage));
            params.put("is_success", isSuccess);
            params.put("errcode", errorCode);
            params.put("is_online", "1");

            Analytics.getInstance(TranslateModelApplication.getInstance().getApplication())
                    .onTraceEvent("002|002|11|086", params);
        }

    }

    /**
     * Shows the one-time bilingual guide above the menu when host, context, E0() and needShowGuide
     * allow it and the menu is visible; the work is posted to menuView so its size is known.
     */
    public void showBilingualGuide() {
        if (host == null) {
            return;
        }
        if (context == null) {
            return;
        }

        if (!E0()) {
            return;
        }
        if (!needShowGuide) {
            return;
        }

        if (menuView.getVisibility() != View.VISIBLE) {
            return;
        }

        menuView.post(new Runnable() {
            @Override
            public void run() {
                if (guidePopup != null && guidePopup.isShowing()) {
                    return;
                }
                guidePopup = new GuidePopupWindow(context);

                guidePopup.setFocusable(false);

                View contentView = guidePopup.setContentLayout(2131493023);
                TextView textView = (TextView) contentView.findViewById(2131297312);
                textView.setText(context.getString(2131820756));

                textView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                textView.setFocusableInTouchMode(false);
                guidePopup.setArrowGravity(Gravity.BOTTOM);
                guidePopup.setPopupBackgroundColor(ContextCompat.getColor(context, 2131100745));
                guidePopup.setOnDismissListener(() -> saveGuideFlag());

                // A quarter of the menu width per item, as the menu has four. Example: menu 1080
                // px wide gives btnWidth 270; a 400 px popup gives offset 100 and an x offset of
                // 135 - 100 = 35.
                int btnWidth = menuView.getWidth() / 4;

                Size popupSize = guidePopup.getContentSize();

                int offset = guidePopup.getContentSize().getWidth() / 4;
                Logger.debug(TAG,
                    "offset: " + offset + " size: " + popupSize.toString() + " btnWidth:"
                        + btnWidth);
                guidePopup.setArrowOffset(offset);
                Logger.debug(TAG, "xOff:" + (popupSize.getWidth() - btnWidth) * -1 / 2);
                // With a navigation bar the popup is raised by its height as well, so it stays
                // above the bar.
                if (getNavigationBarHeight() > 0) {
                    guidePopup
                        .showAtLocation(menuView, Gravity.BOTTOM, btnWidth / 2 - offset,
                            menuView.getHeight() + guidePopup.getArrowHeight() + getNavigationBarHeight());
                } else {
                    guidePopup
                        .showAtLocation(menuView, Gravity.BOTTOM, btnWidth / 2 - offset,
                            menuView.getHeight() + guidePopup.getArrowHeight());
                }
            }
        });
    }

    /**
     * Runs the first translation: languages come from preferences, or from the fixed menu-mode
     * strings, and are turned into codes before startOcrRequest. fromLanguage and toLanguage are
     * set here before onResume reads them in refreshLanguages.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String launageFrom = PreferenceUtils
            .getFromLanguage(TranslateModelApplication.getInstance().getApplication());
        String toLanguage =
            PreferenceUtils.getToLanguage(TranslateModelApplication.getInstance().getApplication());
        if (host != null && "menuTranslateOcr".equals(host.getTranslateMode())) {
            Logger.debug(TAG, "is in menu mode");
            launageFrom = getString(2131821250);
            toLanguage = getString(2131821281);
        }
        Logger.debug(TAG,
            "launageFrom = " + launageFrom + "  ;launageTarget = " + toLanguage);
        this.fromLanguage = launageFrom;
        this.toLanguage = toLanguage;
        sourceLangCode = LanguageCodeUtils.getLanguageCode(getActivity(), this.fromLanguage);
        targetLangCode = LanguageCodeUtils.getLanguageCode(getActivity(), this.toLanguage);
        languageSwitchView.setOriginLanguage(this.fromLanguage);
        languageSwitchView.setToLanguage(this.toLanguage);

        startOcrRequest();

        // Unregistered in onDestroy.
        NavigationBarObserver.getInstance().register(this);

    }

    public void handleBackPressed() {
        handleBack();
    }

    /**
     * A visible crop button means crop mode is active: back leaves crop mode and restores
     * whichever bitmap was shown before; otherwise back finishes the activity.
     */
    private void handleBack() {
        if (cropButton.getVisibility() == View.VISIBLE) {
            cropButton.setVisibility(View.GONE);
            if (menuView != null) {
                menuView.setVisibility(View.VISIBLE);
            }
            cropView.setVisibility(View.GONE);
            isPartTranslate = false;
            if (!isShowingOriginal) {
                if (pictureView != null && translatedBitmap != null && !translatedBitmap.isRecycled()) {
                    pictureView.setImageBitmap(translatedBitmap);
                    isShowingOriginal = false;
                }
            } else {
                if (pictureView != null && originalBitmap != null && !originalBitmap.isRecycled()) {
                    pictureView.setImageBitmap(originalBitmap);
                    isShowingOriginal = true;
                }
            }
        } else {
            getActivity().finish();
        }
    }

    /**
     * Read once in the next onStart, which translates and clears it.
     */
    public void markPendingTranslate() {
        pendingTranslate = true;
    }

    /**
     * Either callback may later start translation; when LanguageCodeUtils returns no dialog,
     * nothing needs confirming and translation starts right away.
     */
    private void startOcrRequest() {
        InstallCallback installcb = new InstallCallback(this);
        FallbackCallback fallbackcb = new FallbackCallback(this);
        Dialog dialog = LanguageCodeUtils.showNetworkTipDialog(getActivity(), installcb, fallbackcb);

        // no dialog is needed, so translate right away
        if (dialog == null) {
            resetToTranslateState();
        }
    }

    /**
     * Re-skins the menu background for the new scale.
     */
    @Override
    public void onScaleChanged(int curScale, int changeValue) {
        updateMenuBackground(curScale);
    }

    public void setNetworkCallback(NetworkCallback cb) {
        networkCallback = cb;
    }

    /**
     * Builds DishInfo entries only for results flagged as dishes, keeping each one's index in the
     * result list and the first dish URL and thumbnail URL when the lists are non-empty.
     */
    private ArrayList<DishInfo> buildDishInfos(List<TranslateResult> translateResults) {
        ArrayList<DishInfo> dishInfoList = new ArrayList<>();
        for (int i = 0; i < translateResults.size(); i++) {
            TranslateResult translateResult = translateResults.get(i);
            if (translateResult.getDish_flag()) {

                List<String> url = translateResult.getDish_urls();
                List<String> thumbnailUrl = translateResult.getThumbnail_urls();
                DishInfo dishInfo = new DishInfo();
                dishInfo.setOriName(translateResult.getClean_dish_name());
                dishInfo.setTransName(translateResult.getClean_dish_tran());
                dishNames.add(translateResult.getClean_dish_tran());
                dishInfo.setPosition(i);
                if (!url.isEmpty()) {
                    dishInfo.setUrl(url.get(0));
                }
                if (!thumbnailUrl.isEmpty()) {
                    dishInfo.setThumbnailUrl(thumbnailUrl.get(0));
                }
                dishInfoList.add(dishInfo);
            }

        }

        return dishInfoList;
    }

    /**
     * Offline with a callback set, the callback runs instead; the press feedback is only applied
     * when a view is passed, and menu clicks pass null.
     */
    private void onBilingualClick(View view) {
        if (!NetworkUtils.isNetworkAvailable(TranslateModelApplication.getInstance().getApplication())) {
            if (networkCallback != null) {
                networkCallback.onNetworkUnavailable();
                return;
            }
        }

        if (view != null) {
            view.setAlpha(0.3f);
            pressedView = view;
            uiHandler.sendEmptyMessageDelayed(0, 300);
        }
        startBilingualActivity();
        reportCropEvent();

    }

    /**
     * Opens the bilingual activity by class name with the parallel text arrays; a failed start is
     * logged, not thrown.
     */
    public void startBilingualActivity() {
        Intent intent = new Intent();

        intent.setComponent(
            new ComponentName(context,
                "com.vivo.translator.view.activity.BilingualContrastActivity2"));
        intent.putExtra("translate_orignal",
                originTexts.toArray(new String[originTexts.size()]));
        intent.putExtra("translate_result",
                targetTexts.toArray(new String[targetTexts.size()]));
        intent.putExtra("translate_online_mode", true);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "skip to edit activyt error:" + e);
        }

    }

    /**
     * Reads the display density through the activity's WindowManager, so it needs an attached
     * activity.
     */
    public float getScreenDensity() {

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics m = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(m);
        return m.density;
    }

    /**
     * Emits the analytics event "004|004|01|086" with source "13"; several unrelated clicks share
     * it.
     */
    private void reportCropEvent() {
        Map<String, String> params = new HashMap<>();
        params.put("source", "13");
        params.put("type", "1");
        Analytics.getInstance(TranslateModelApplication.getInstance().getApplication())
                .onTraceEvent("004|004|01|086", params);
    }

    /**
     * Opens a separate screen for area translation: a mutable ARGB_8888 copy of the original goes
     * into BitmapCache under "image_key", and the screen orientation and this context's class name
     * go in the intent.
     */
    private void onPartialTranslateClick(View view) {
        if (view != null) {
            view.setAlpha(0.3f);
            pressedView = view;
            uiHandler.sendEmptyMessageDelayed(0, 300);
        }

        Logger.debug(TAG, "mCurrentBitmapOrignal22 = " + isShowingOriginal);
        ConfigFlags.source = "client";
        if (originalBitmap == null || originalBitmap.isRecycled()) {
            return;
        }
        Bitmap btTemp = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);

        BitmapCache.getInstance().put("image_key", btTemp);
        int orientation = getResources().getConfiguration().orientation;
        Intent intent = new Intent(context,
                ObraRexActivity.class);

        intent.putExtra("orientation", orientation);

        intent.putExtra("app", context.getPackageName());
        Logger.debug(TAG, "orientation = " + orientation);
        String appName;
        if (context != null) {
            appName = context.getClass().getName();
        } else {
            appName =
                    "com.vivo.translator.view.activity.JoviPictureTranslateActivity";
        }
        intent.putExtra("app_name", appName);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.bomb_enter_interpolator, R.anim.blur_enter_short_anim);
    }

    /**
     * Re-enters the in-place crop frame after a partial result fails: the picture's current bounds
     * become cropRect and the original is shown under the frame. The first time the frame covers
     * the whole view; after a confirmed crop it is restored from partRect.
     */
    private void enterPartTranslate() {

        if (!NetworkUtils.isNetworkAvailable(TranslateModelApplication.getInstance().getApplication())) {
            if (networkCallback != null) {
                networkCallback.onNetworkUnavailable();
                return;
            }
        }
        cropRect = new RectF();
        if (pictureView != null) {
            cropRect.left = pictureView.getLeft();
            cropRect.top = pictureView.getTop();
            cropRect.right = pictureView.getRight();
            cropRect.bottom = pictureView.getBottom();
        }
        if (pictureView != null && originalBitmap != null && !originalBitmap.isRecycled()) {
            pictureView.setImageBitmap(originalBitmap);
        }

        cropButton.setVisibility(View.VISIBLE);
        if (menuView != null) {
            menuView.setVisibility(View.GONE);
        }
        translateResultLayout.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
        cropView.setScaleFlag(false);
        if (cropCount != 0) {
            Logger.debug(TAG,
                    "partRect left = " + partRect.left + "   " + partRect.top + "   " + partRect.right + "   " + partRect.bottom);
            cropView.configureBounds(0, cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
            cropView.setEdgeRect(partRect);
        } else {
            cropView
                .configureBounds(0, cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
        }
        Logger.debug(TAG, "entryPartTranslate defultCropRectF  left  = " + cropRect.left + "   " + cropRect.top + "    " +
                cropRect.right + "    " + cropRect.bottom);
        cropView.setVisibility(View.VISIBLE);
        reportCropEvent();
    }

    /**
     * Builds a side-by-side share image and writes it to a file inside the Observable's subscribe
     * call; onNext shares only a non-empty path while an activity is still attached.
     */
    private void onShareClick(View view) {
        if (!NetworkUtils.isNetworkAvailable(TranslateModelApplication.getInstance().getApplication())) {
            if (networkCallback != null) {
                networkCallback.onNetworkUnavailable();
                return;
            }
        }
        if (view != null) {
            view.setAlpha(0.3f);
            pressedView = view;
            uiHandler.sendEmptyMessageDelayed(0, 300);
        }

        Logger.debug(TAG, "mCurrentBitmapOrignal = " + isShowingOriginal);

        Observable.b(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Bitmap bitmap = composeShareBitmap(originalBitmap,
                    translatedBitmap);
                subscriber.onNext(saveBitmapToFile(bitmap));
                subscriber.onCompleted();
            }
        }).s(Schedulers.e()).f(AndroidSchedulers.b()).q(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                Logger.debug(TAG, "saveBitmapToSDCard onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.debug(TAG, "saveBitmapToSDCard onError " + e.toString());
            }

            @Override
            public void onNext(String path) {
                Logger.debug(TAG, "saveBitmapToSDCard onNext " + path);
                if (!TextUtils.isEmpty(path) && getActivity() != null) {
                    shareImage(context, "", path);
                }
            }
        });

    }

    /**
     * Multi-window uses a ShareDialogFragment: a new one is created for filePath when the call
     * with FRAGMENT_TAG returns null, otherwise the returned one is shown. Other screens open the
     * share activity with the path. Sources reported: "13" partial, "6" menu mode, then "3", "2"
     * or "5" by sourceType.
     */
    private void shareImage(Context context, String tag, String filePath) {
        if (isMultiWindow) {
            ShareDialogFragment fragment = (ShareDialogFragment) getActivity().getSupportFragmentManager()
                    .h0(FRAGMENT_TAG);
            if (fragment == null) {
                fragment = ShareDialogFragment.newInstance(filePath);
                fragment.setHostActivity(getActivity());
            }
            fragment.showDialog();
        } else {
            Intent intent = new Intent();

            intent.setComponent(new ComponentName(this.context,
                "com.vivo.translator.view.activity.ImageShareActivity"));
            intent.putExtra("share_img_path", filePath);
            startActivity(intent);
        }

        Map<String, String> params = new HashMap<>();
        if (host != null && "menuTranslateOcr".equals(host.getTranslateMode())) {

            if (isPartTranslate) {
                params.put("source", "13");
            } else {
                params.put("source", "6");
            }

            params.put("type", "1");
            Analytics.getInstance(TranslateModelApplication.getInstance().getApplication())
                    .onTraceEvent("004|001|01|086", params);

        } else {
            if (isPartTranslate) {
                params.put("source", "13");
            } else {
                if (sourceType == 0) {
                    params.put("source", "3");
                } else if (sourceType == 1) {
                    params.put("source", "2");
                } else {
                    params.put("source", "5");
                }
            }

            params.put("type", "1");
            Analytics.getInstance(TranslateModelApplication.getInstance().getApplication())
                    .onTraceEvent("004|001|01|086", params);
        }
    }

    /**
     * Saves whichever bitmap isShowingOriginal selects when the pool task runs, then sends
     * MSG_SAVED_TO_GALLERY so the toast appears through uiHandler.
     */
    private void onSaveClick(View view) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                GalleryUtils.saveToGallery(isShowingOriginal ? originalBitmap : translatedBitmap);
                uiHandler.sendEmptyMessage(MSG_SAVED_TO_GALLERY);
            }
        });
        if (view != null) {
            view.setAlpha(0.3f);
            pressedView = view;
            uiHandler.sendEmptyMessageDelayed(0, 300);
        }

        Map<String, String> params = new HashMap<>();
        params.put("source", "3");
        params.put("type", "1");
        Analytics.getInstance(TranslateModelApplication.getInstance().getApplication())
                .onTraceEvent("004|003|01|086", params);
    }

    /**
     * Scale values 0, 2 and 3 each have their own background; 1 and any other value use the
     * default.
     */
    void updateMenuBackground(int scale) {
        if (menuView != null) {
            switch (scale) {
                case 0:
                    menuView.setBackgroundResource(2131232136);
                    break;
                case 2:
                    menuView.setBackgroundResource(2131232137);
                    break;
                case 3:
                    menuView.setBackgroundResource(2131232138);
                    break;
                default:
                    menuView.setBackgroundResource(2131232135);
                    break;
            }
        }
    }

    /**
     * The ids match views found in initViews: back button, crop button, close button, tip text,
     * picture and dish thumbnail, in that order of cases.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296363:
                v.setAlpha(0.3f);
                pressedView = v;
                uiHandler.sendEmptyMessageDelayed(0, 300);
                handleBack();
                break;
            // partRect and cropCount are updated before the network check, so the frame is
            // remembered even when an offline callback stops the request.
            case 2131296398:
                cropCount++;
                partRect = new RectF();
                partRect.left = cropLeft;
                partRect.top = cropTop;
                partRect.right = cropRight;
                partRect.bottom = cropBottom;
                v.setAlpha(0.3f);
                pressedView = v;
                uiHandler.sendEmptyMessageDelayed(0, 300);

                Map<String, String> params = new HashMap<>();
                params.put("source", "13");
                Analytics.getInstance(TranslateModelApplication.getInstance().getApplication())
                        .onTraceEvent("002|001|202|086", params);

                if (!NetworkUtils.isNetworkAvailable(TranslateModelApplication.getInstance().getApplication())) {
                    if (networkCallback != null) {
                        networkCallback.onNetworkUnavailable();
                        return;
                    }
                }
                isPartTranslate = true;

                // partBitmap is cut from the original using the current crop frame and scale, then
                // a fresh request is started with it.
                partBitmap = cropBitmap(originalBitmap);
                resetToTranslateState();
                break;

            case 2131296393:
                v.setAlpha(0.3f);
                pressedView = v;
                uiHandler.sendEmptyMessageDelayed(0, 300);
                setLoadingVisible(false);
                getActivity().finish();
                break;

            // A tap hides the bottom panel; with no result it retranslates; in menu mode, on a
            // translated view with dishes, a hit on a dish posts the dish list; every other tap
            // toggles original and translation.
            case 2131297276:
            case 2131296493:
                Logger.info(TAG, "onclick crop_picture");
                bottomPanel.setVisibility(View.GONE);

                if (!hasTranslateResult) {
                    startOcrRequest();
                    return;
                }
                if (!isShowingOriginal && host != null && "menuTranslateOcr".equals(host.getTranslateMode())
                        && dishThumbnailView.getVisibility() == View.VISIBLE) {
                    reportCropEvent();
                    clickedIndex = findClickedDish(pictureView.getLastUpPiont());
                    Logger.debug(TAG, "getClickPosition:" + clickedIndex);
                    if (clickedIndex != -1) {
                        postDishList(clickedIndex, false);
                        return;
                    }
                }
                toggleOriginal();
                break;
            case 2131296395:
                if (!NetworkUtils.isNetworkAvailable(TranslateModelApplication.getInstance().getApplication())) {
                    if (networkCallback != null) {
                        networkCallback.onNetworkUnavailable();
                        return;
                    }
                }
                v.setAlpha(0.3f);
                pressedView = v;
                uiHandler.sendEmptyMessageDelayed(0, 300);
                Logger.debug(TAG, "click dish menu");
                postDishList(-1, true);
                reportCropEvent();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the original and starts the request 100 ms later; it does nothing until the views and
     * the original bitmap exist.
     */
    public void refreshLanguageAndTranslate(int languageType) {
        if (pictureView != null && originalBitmap != null && !originalBitmap.isRecycled()
                && bottomContainer != null) {
            pictureView.setImageBitmap(originalBitmap);
            if (uiHandler != null) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startOcrRequest();
                    }
                }, 100);
            }
        }
    }

    /**
     * Re-reads the picture and recomputes margins for the new window state, then resets crop mode,
     * the crop view and the zoom matrix before translating the whole picture again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug(TAG, "JoviPictrueTransLateFragment onConfigurationChanged"
                + DensityUtils.dpToPx(newConfig.screenWidthDp) + " , "
                + DensityUtils.dpToPx(newConfig.screenHeightDp));
        if (host != null) {
            originalBitmap = host.getOriginalBitmap();
        }

        updateBottomMargins(ConfigFlags.getInstance().isNavigationBarShown());

        isMultiWindow = DisplayUtils.isLargeScreen();
        if (isMultiWindow) {
            // A share dialog found under FRAGMENT_TAG is passed to the manager's transaction calls
            // so it does not outlive the old window state.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            ShareDialogFragment fragment = (ShareDialogFragment) fragmentManager
                    .h0(FRAGMENT_TAG);
            if (fragment != null) {
                fragmentManager.l().q(fragment).i();
            }
            multiWindowHelper = new MultiWindowHelper((Activity) context);
            windowState = multiWindowHelper.getWindowState();
            switch (windowState) {
                case LANDSCAPE_ONE_THIRD:
                case LANDSCAPE_ONE_SECOND:
                    topMarginDp = 91;
                    bottomMarginDp = 112;
                    sideMarginDp = 54;
                    break;
                case LANDSCAPE_TWO_THIRDS:
                    topMarginDp = 119;
                    bottomMarginDp = 78;
                    sideMarginDp = 96;
                    break;
                case LANDSCAPE_FULL_SCREEN:
                    sideMarginDp = getResources().getDimensionPixelSize(2131166151);
                    topMarginDp = getResources().getDimensionPixelSize(2131166154);
                    bottomMarginDp = getResources().getDimensionPixelSize(2131166150);
                    break;
                case PORTRAIT_ONE_THIRD:
                    topMarginDp = 87;
                    bottomMarginDp = 120;
                    sideMarginDp = 96;
                    break;
                case PORTRAIT_ONE_SECOND:
                    topMarginDp = 107;
                    bottomMarginDp = 120;
                    sideMarginDp = 96;
                    break;
                case PICTURE_MODE:
                case PORTRAIT_TWO_THIRDS:
                case PORTRAIT_FULL_SCREEN:
                    sideMarginDp = getResources().getDimensionPixelSize(2131166156);
                    topMarginDp = getResources().getDimensionPixelSize(2131166160);
                    bottomMarginDp = getResources().getDimensionPixelSize(2131166155);
                    break;
                default:
                    break;
            }
        } else {
            adjustLayoutForSize();
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pictureContainer
            .getLayoutParams();
        if (ScreenUtils3.getNavigationBarHeight(context) > 0) {
            layoutParams.bottomMargin = ScreenUtils3.getNavigationBarHeight(context);
        } else {
            layoutParams.bottomMargin = 0;
        }
        // cropCount is reset so the next crop starts from the full picture instead of the old
        // partRect.
        cropView.release();
        cropView.init();
        cropView.reset();
        cropCount = 0;
        pictureView.resetMatrix();
        isPartTranslate = false;
        initPictureView();
        startOcrRequest();
    }

    /**
     * Clears hasTranslateResult and replaces any pending MSG_TIMEOUT, so only one 10-second
     * deadline is active at a time.
     */
    public void startTranslateTimeoutCheck() {
        hasTranslateResult = false;
        if (uiHandler != null) {
            uiHandler.removeMessages(MSG_TIMEOUT);
            uiHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 10000L);
        }
    }

    public void setShowGuide() {
        needShowGuide = true;
    }

    /**
     * Registering with RxBus here is what lets onCropRectChanged receive crop frames; a
     * translation deferred by InstallCallback runs once.
     */
    @Override
    public void onStart() {
        super.onStart();
        RxBus.getDefault().register(this);
        if (pendingTranslate) {
            translateOnNetwork();
        }
        pendingTranslate = false;
    }

    /**
     * The mobile data dialog is dismissed and dropped; after unregistering, crop events sent while
     * stopped are not received.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mobileDialog != null) {
            mobileDialog.dismiss();
            mobileDialog = null;
        }
        RxBus.getDefault().unregister(this);
    }

    /**
     * Pending messages are removed before the bitmaps are recycled, so no queued handler step
     * touches a recycled bitmap; the picture view is cleared and the open request cancelled
     * afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "-onDestroy");
        ConfigFlags.getInstance().unregister(this);
        setLoadingVisible(false);
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            BitmapUtils.recycle(sourceBitmap);
            sourceBitmap = null;
        }
        if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
            BitmapUtils.recycle(rotatedBitmap);
            rotatedBitmap = null;
        }
        if (translatedBitmap != null && !translatedBitmap.isRecycled()) {
            BitmapUtils.recycle(translatedBitmap);
            translatedBitmap = null;
        }
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            BitmapUtils.recycle(originalBitmap);
            originalBitmap = null;
        }
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            BitmapUtils.recycle(blurBitmap);
            blurBitmap = null;
        }
        if (guidePopup != null) {
            guidePopup.dismiss();
        }
        if (dishPopup != null && dishPopup.isShowing()) {
            dishPopup.dismiss();
        }
        if (host != null) {
            host = null;
        }
        NavigationBarObserver.getInstance().unregister(this);
        translateCallback = null;
        cropView.release();
        pictureView.setImageBitmap(null);
        TranslateModel translateModel = TranslateModel.getInstance();
        if (translateModel != null) {
            translateModel.cancelRequest(requestId);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.info(TAG, "-onDetach");
    }

    @RxBus.Subscribe(scheduler = RxBus.RunningThreadType.mainThread)
    private void doVoiceTranslation(VoiceEvent event) {
        new StringBuilder().append("doVoiceTranslation:");
        throw null;
    }

    /**
     * Stores the latest crop frame; it is read when the crop is confirmed and when partial results
     * are blended or hit-tested.
     */
    @RxBus.Subscribe(scheduler = RxBus.RunningThreadType.mainThread)
    private void onCropRectChanged(CropRectEvent event) {
        Logger.debug(TAG, "left = " + event.getLeft() + "  " + event.getTop() + "   " + event.getRight()
                + "   " + event.getBottom());
        cropLeft = event.getLeft();
        cropTop = event.getTop();
        cropRight = event.getRight();
        cropBottom = event.getBottom();
    }

    /**
     * Scales the original to view pixels, limits it to the crop bounds and cuts out the frame.
     * Example: 1000x2000 at scale 0.4 gives 400x800; with cropRect 50..450 by 100..900 and a frame
     * 150..350 by 300..500, the cut is 200x200 at x 100, y 200.
     */
    private Bitmap cropBitmap(Bitmap btTemp) {
        Logger.debug(TAG, "getCropBitmap mScalingRatio = " + scaleX);
        int pictureViewWidth = (int) (btTemp.getWidth() * scaleX);
        int pictureViewHeight = (int) (btTemp.getHeight() * scaleY);
        Bitmap result = Bitmap.createScaledBitmap(btTemp, pictureViewWidth, pictureViewHeight, true);
        if (result.getWidth() > cropRect.right - cropRect.left) {
            result.setWidth((int) (cropRect.right - cropRect.left));
        }
        if (result.getHeight() > cropRect.bottom - cropRect.top) {
            result.setHeight((int) (cropRect.bottom - cropRect.top));
        }

        // A frame wider than the scaled bitmap is clamped to its width, and a negative width
        // becomes 1; the height below follows the same rules.
        int cropWidth = (int) (cropRight - cropLeft);
        if (cropWidth > result.getWidth()) {
            cropWidth = result.getWidth();
        } else if (cropWidth < 0) {
            cropWidth = 1;
        }
        int cropHeight = (int) (cropBottom - cropTop);
        if (cropHeight > result.getHeight()) {
            cropHeight = result.getHeight();
        } else if (cropHeight < 0) {
            cropHeight = 1;
        }
        // Offsets below 0 become 0, and offsets that would run past the edge are moved back so the
        // cut still fits.
        int x = (int) (cropLeft - cropRect.left);
        if (x < 0) {
            x = 0;
        } else if (x + cropWidth > result.getWidth()) {
            x = result.getWidth() - cropWidth;
        }

        int y = (int) (cropTop - cropRect.top);
        if (y < 0) {
            y = 0;
        } else if (y + cropHeight > result.getHeight()) {
            y = result.getHeight() - cropHeight;
        }
        Logger.info(TAG, "x = " + x + "   ;y = " + y + "  ;width = " + cropWidth + "  ;height = " + cropHeight);
        Logger.info(TAG, "getWidth = " + result.getWidth() + "   ;getHeight = " + result.getHeight());
        return Bitmap.createBitmap(result, x, y, cropWidth, cropHeight);
    }

    /**
     * Undoes the view scale: a 200x200 part at scale 0.4 becomes 500x500, and a crop offset of
     * (100, 200) view pixels becomes (250, 500) original pixels; the original is drawn, dimmed by
     * half-transparent black from the default Paint colour, and the part drawn on top.
     */
    private Bitmap blendPartBitmap(Bitmap background, Bitmap partTranslated) {
        Bitmap scaled = Bitmap.createScaledBitmap(partTranslated,
                (int) (partTranslated.getWidth() * (1.0f / scaleX)),
                (int) (partTranslated.getHeight() * (1.0f / scaleY)), true);
        int left = (int) ((cropLeft - cropRect.left) * (1.0f / scaleX));
        int top = (int) ((cropTop - cropRect.top) * (1.0f / scaleY));
        int x = left < 0 ? 0 : left;
        int y = top < 0 ? 0 : top;
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), background.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, new Matrix(), null);
        // dim the whole picture, then draw the translated part on top
        Paint paint = new Paint();
        paint.setAlpha(128);
        RectF rect = new RectF();
        rect.left = 0.0f;
        rect.top = 0.0f;
        rect.right = result.getWidth();
        rect.bottom = result.getHeight();
        canvas.drawRect(rect, paint);
        canvas.drawBitmap(scaled, x, y, null);
        return result;
    }

    /**
     * Replaces both text lists; a null list leaves its side empty.
     */
    private void setOfflineTexts(List<String> originText, List<String> targerText) {
        Logger.debug(TAG, "setOfflineTranslateText originText = " + originText);
        Logger.debug(TAG, "setOfflineTranslateText targetText = " + targerText);
        originTexts.clear();
        targetTexts.clear();
        if (originText != null) {
            originTexts.addAll(originText);
        }

        if (targerText != null) {
            targetTexts.addAll(targerText);
        }

    }

    /**
     * Sizes the picture view from ScreenUtils3's display size for the original bitmap; FIT_XY
     * stretches the bitmap to exactly that size.
     */
    public void refreshImageView(int displayCutoff) {
        if (originalBitmap == null) {
            Logger.debug(TAG,
                "refreshImageView fail since original bitmap is null");
            return;
        }

        Logger.debug(TAG,
            "refreshImageView mOrignalBitmap size:" + originalBitmap.getWidth() + " x " + originalBitmap
                .getHeight());

        Size displaySize = ScreenUtils3.getDisplaySize(context, originalBitmap, displayCutoff, true);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pictureView.getLayoutParams();
        params.width = displaySize.getWidth();
        params.height = displaySize.getHeight();
        pictureView.setScaleType(ImageView.ScaleType.FIT_XY);
        pictureView.setLayoutParams(params);
    }

    /**
     * isOnlineError is true for rejected server codes and false for empty or flagged results.
     */
    private void postTipEvent(boolean isOnlineError) {
        Logger.debug(TAG, "showTipDialog");
        RxBus.getDefault().post(new TipDialogEvent(false, isOnlineError));
    }

    /**
     * Posted in menu mode when the user tries to change a fixed language.
     */
    private void postEmptyEvent() {
        RxBus.getDefault().post(new LanguageTipEvent());
    }

    /**
     * Callers pass ConfigFlags' navigation bar flag or the observer's value. A gesture bar gives
     * 48 dp; otherwise, with a host, true gives 48 dp and false gives 22 dp for the menu row and
     * 28 dp for the result container; without a host 22 and 28 dp are used.
     */
    private void updateBottomMargins(boolean isDarkMode) {
        if (bottomLayout != null) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            if (DisplayUtils.getGestureBarHeight(context) > 0) {
                params.bottomMargin = DensityUtils.dp2px(context, 48.0F);
            } else if (host != null) {
                if (isDarkMode) {
                    params.bottomMargin = DensityUtils.dp2px(context, 48.0F);
                } else {
                    params.bottomMargin = DensityUtils.dp2px(context, 22.0F);
                }
            } else {
                params.bottomMargin = DensityUtils.dp2px(context, 22.0F);
            }
            bottomLayout.setLayoutParams(params);
        }

        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();
        if (DisplayUtils.getGestureBarHeight(context) > 0) {
            params.bottomMargin = DensityUtils.dp2px(context, 48.0F);
        } else if (host != null) {
            if (isDarkMode) {
                params.bottomMargin = DensityUtils.dp2px(context, 48.0F);
            } else {
                params.bottomMargin = DensityUtils.dp2px(context, 28.0F);
            }
        } else {
            params.bottomMargin = DensityUtils.dp2px(context, 28.0F);
        }
        bottomContainer.setLayoutParams(params);
    }

    /**
     * Switches only when the other bitmap is usable; otherwise isShowingOriginal keeps its value
     * and nothing changes.
     */
    private void toggleOriginal() {
        if (isShowingOriginal) {
            if (pictureView != null && translatedBitmap != null && !translatedBitmap.isRecycled()) {
                Logger.debug(TAG,
                    "mTranslateBitmap = " + translatedBitmap.getWidth() + "," + translatedBitmap
                        .getHeight());
                pictureView.setImageBitmap(translatedBitmap);
                ViewUtils.setAccessibilityInfo(pictureView, getResources().getString(2131821284),
                        getResources().getString(2131821298));
                isShowingOriginal = false;
            }
        } else {
            if (pictureView != null && originalBitmap != null && !originalBitmap.isRecycled()) {
                Logger.debug(TAG,
                    "mOrignalBitmap = " + originalBitmap.getWidth() + "," + originalBitmap
                        .getHeight());

                pictureView.setImageBitmap(originalBitmap);
                isShowingOriginal = true;
                ViewUtils.setAccessibilityInfo(pictureView, getResources().getString(2131820581),
                        getResources().getString(2131821300));
            }
        }
    }

    /**
     * Returns the lowest dish on screen whose top lies more than 80 dp down and that fits the
     * picture rectangle, offset into parent coordinates for use as the popup's drop-down offset;
     * it reads the imgWordInfo field, so showOnlineResult must have set it first.
     */
    private RectF findFirstDishRect(List<TranslateResult> results) {
        int orientation = rotationFromDirection(imgWordInfo.getDirection());
        ArrayList<RectF> rectFArrayList = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            RectF rectF = getDishRect(results.get(i), orientation);
            if (rectF != null) {
                rectFArrayList.add(rectF);
            }
        }
        // Sorting by top in descending order puts the dish nearest the bottom first.
        Collections.sort(rectFArrayList, new Comparator<RectF>() {
            @Override
            public int compare(RectF o1, RectF o2) {
                if (o1 == null) {
                    return 1;
                }
                if (o2 == null) {
                    return -1;
                }
                return Float.compare(o2.top, o1.top);
            }
        });
        RectF pictureRectF = new RectF(0, 0, pictureView.getWidth(), pictureView.getHeight());
        for (int i = 0; i < rectFArrayList.size(); i++) {
            RectF rectF = rectFArrayList.get(i);
            rectF.left = rectF.left + pictureView.getLeft();
            rectF.top = rectF.top + pictureView.getTop();
            rectF.right = rectF.right + pictureView.getLeft();
            rectF.bottom = rectF.bottom + pictureView.getTop();
            if (rectF.top > DensityUtils.dp2px(context, 80.0F) && pictureRectF.contains(rectF)) {
                return rectF;
            }
        }
        return null;
    }

    // maps the dish frame of a result into view coordinates, or null when it is not a dish
    private RectF getDishRect(TranslateResult translateResult, int orientation) {
        if (translateResult == null) {
            return null;
        }
        if (!translateResult.getDish_flag()) {
            return null;
        }
        List<String> frames = translateResult.getFrame();
        RectF rectF = new RectF();
        if (frames.size() == 4) {
            for (int m = 0; m < frames.size(); m++) {
                String str = frames.get(m);
                if (m == 0) { // 左上角
                    rectF.left = Float.parseFloat(str.split(",")[0]) * scaleX;
                    rectF.top = Float.parseFloat(str.split(",")[1]) * scaleY;
                } else if (m == 2) { // 右下角
                    rectF.right = Float.parseFloat(str.split(",")[0]) * scaleX;
                    rectF.bottom = Float.parseFloat(str.split(",")[1]) * scaleY;
                }
            }

            Matrix matrix = new Matrix();
            matrix.set(pictureView.getLastMartix());

            // For 90 degrees the rectangle is shifted right by the view width and rotated about
            // the view's top-right corner; 270 uses the bottom-left corner and 180 the view
            // centre.
            if (orientation != 0) {
                int displayWidth = pictureView.getWidth();
                int displayHeight = pictureView.getHeight();
                if (orientation == 90) {
                    matrix.postTranslate(displayWidth, 0);
                    matrix.postRotate(orientation, displayWidth, 0);
                } else if (orientation == 270) {
                    matrix.postTranslate(0, displayHeight);
                    matrix.postRotate(orientation, 0, displayHeight);
                } else if (orientation == 180) {
                    matrix.postRotate(orientation, displayWidth / 2, displayHeight / 2);
                }
            }
            matrix.mapRect(rectF);
            return rectF;
        }

        return null;
    }

    /**
     * An index of -1 posts mDishInfoList itself; any other index must be valid in mDishInfoList
     * and moves that dish to the front ahead of the others in their original order.
     */
    private void postDishList(int index, boolean isFromThumbnail) {

        if (imgWordInfo != null) {
            List<TranslateResult> translateResults = imgWordInfo.getResult();
            if (translateResults != null && !translateResults.isEmpty()) {
                ArrayList<DishInfo> moveDishInfoList = new ArrayList<>();
                // the clicked dish goes first
                if (index >= 0) {
                    moveDishInfoList.add(mDishInfoList.get(index));
                    for (int i = 0; i < mDishInfoList.size(); i++) {
                        if (i != index) {
                            moveDishInfoList.add(mDishInfoList.get(i));
                        }
                    }
                } else {
                    moveDishInfoList = mDishInfoList;
                }
                RxBus.getDefault().post(new DishListEvent(isFromThumbnail, moveDishInfoList));

            }

        }
    }

    /**
     * Rebuilds clickRects from the current result, keeping only entries that getDishRect maps, so
     * its indices count dishes rather than results.
     */
    private void initDishClickRects() {
        Logger.debug(TAG, "initDishClickRects");
        if (imgWordInfo == null) {
            return;
        }
        List<TranslateResult> translateResults = imgWordInfo.getResult();

        if (translateResults == null || translateResults.isEmpty()) {
            return;
        }

        int orientation = rotationFromDirection(imgWordInfo.getDirection());
        Logger.debug(TAG, "orientation = " + orientation);
        clickRects.clear();
        Logger.debug(TAG, "translateResults size = " + translateResults.size());
        for (int i = 0; i < translateResults.size(); i++) {
            RectF rectF = getDishRect(translateResults.get(i), orientation);
            if (rectF != null) {
                clickRects.add(rectF);
            }

        }
    }

    /**
     * Maps the server direction 0 to 3 to quarter turns, e.g. 3 gives 270; any other value gives
     * 0.
     */
    private int rotationFromDirection(int direction) {
        int result = 0;
        switch (direction) {
            case 0:
                result = 0;
                break;
            case 1:
                result = 90;
                break;
            case 2:
                result = 180;
                break;
            case 3:
                result = 270;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * Uploads partBitmap in partial mode and sourceBitmap otherwise under a new request id, then
     * schedules the slow-request text after TIME_INTERVAL.
     */
    private void startOnlineTranslate() {
        TranslateModel translateModel = TranslateModel.getInstance();
        if (translateModel != null && host != null) {
            Logger.info(TAG, "mLaungage: originalLanguage = " + sourceLangCode + " ; targerLanguage = "
                + targetLangCode);
            String imeiId = CommonUtils.generateRequestId();
            requestId = imeiId;
            Bitmap btTemp = sourceBitmap;
            if (isPartTranslate && partBitmap != null) {
                btTemp = partBitmap;
            }
            translateModel
                .translate(btTemp, sourceLangCode, targetLangCode,
                    translateCallback, requestType, host.getTranslateMode(), imeiId);
            reportOnlineRequest();
            uiHandler.sendEmptyMessageDelayed(MSG_LOADING_SHOW, TIME_INTERVAL);
        }
    }

    /**
     * Shows the elapsed time since TimeUtils.getStartTime only while the "performance_test_flag"
     * preference is true.
     */
    private void showPerformanceTime() {
        long currentTimeMillis = System.currentTimeMillis();
        Logger.debug(TAG, "time result = " + currentTimeMillis);
        if ((Boolean) PreferenceUtils.get(TranslateModelApplication.getInstance().getApplication(),
                "performance_test_flag", Boolean.FALSE)) {
            ToastUtils.show(TranslateModelApplication.getInstance().getApplication().getResources()
                    .getString(2131821048) + "-" + (currentTimeMillis - TimeUtils.getStartTime()) + "ms");
        }
    }

    /**
     * A code of 0 is reported as 200, and is_auto_tran is 1 only when the source code is "auto".
     */
    private void reportTranslateResult(int code) {
        long timeTotal = System.currentTimeMillis() - startTime;
        int from;
        if (host != null && "menuTranslateOcr".equals(host.getTranslateMode())) {
            from = 6;
        } else {
            from = sourceType == 0 ? 3 : 5;
        }
        Map<String, String> params = new HashMap<>();
        params.put("request_id", requestId);
        boolean autoFrom = TextUtils.equals("auto", sourceLangCode);
        params.put("is_auto_tran", Integer.toString(autoFrom ? 1 : 0));
        params.put("source", Integer.toString(from));
        params.put("sourcelang", sourceLangCode);
        params.put("targetlang", targetLangCode);
        params.put("errcode", Integer.toString(code == 0 ? 200 : code));
        params.put("duration", Long.toString(timeTotal));
        Analytics.getInstance(V()).onSingleEvent("00003|086", params);
    }

    /**
     * No network reports the attempt and does nothing else; mobile data asks for confirmation
     * first; any other type translates at once.
     */
    private void translateOnNetwork() {
        Constants.NetWorkType type = NetworkTypeUtils.getNetWorkType(context);
        if (type == Constants.NetWorkType.NULL) {
            onNoNetwork();
            reportRequestEvent();
        } else if (type == Constants.NetWorkType.MOBILE) {
            showMobileConfirm();
        } else {
            resetToTranslateState();
        }
    }

    private void onNoNetwork() {
    }

    /**
     * The loading state and the 10-second timeout are set on the UI thread before startTranslation
     * runs. With no network startTranslation sends nothing, so that timeout is what later hides
     * the spinner and shows the error dialog.
     */
    private void resetToTranslateState() {
        startTime = System.currentTimeMillis();
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setPictureEnabled(false);
                    startTranslateTimeoutCheck();
                    setLoadingVisible(true);
                    setResultBarVisible(true);
                }
            });
        }
        if (menuView != null) {
            menuView.setVisibility(View.GONE);
        }
        dishThumbnailView.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        cropButton.setVisibility(View.GONE);
        cropView.setVisibility(View.GONE);
        startTranslation();
    }

    /**
     * Mobile data without stored permission opens the data dialog instead; a NULL network type
     * sends nothing.
     */
    private void startTranslation() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        refreshSourceBitmap();

        Constants.NetWorkType netType = NetworkTypeUtils.getNetWorkType(activity);
        if (netType != Constants.NetWorkType.NULL) {
            if (netType == Constants.NetWorkType.MOBILE && !LanguageCodeUtils.isMobileDataAllowed(context)) {
                showMobileDataDialog();
            } else {
                startOnlineTranslate();
            }
        }
    }

    /**
     * Recycles the previous upload copy and makes a fresh one from rotatedBitmap, which must
     * already be set by initPictureView whenever the original is usable.
     */
    private void refreshSourceBitmap() {
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            BitmapUtils.recycle(sourceBitmap);
            sourceBitmap = null;
        }
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            sourceBitmap = rotatedBitmap.copy(rotatedBitmap.getConfig(), true);
        }
    }

    /**
     * Once the user accepts, "croppicture_mobile_continue" is stored so later requests on mobile
     * data skip the dialog; declining calls onNoNetwork, which does nothing.
     */
    private void showMobileConfirm() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!preferences.getBoolean("croppicture_mobile_continue", false)) {
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    preferences.edit().putBoolean("croppicture_mobile_continue", true).apply();
                    resetToTranslateState();
                }
            };

            DialogInterface.OnClickListener negetiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    onNoNetwork();
                }
            };

            DialogUtils.showConfirmDialog(2131820899,
                    2131820914, getActivity(), 2131820897,
                    2131820900, negetiveListener, positiveListener);
        } else {
            resetToTranslateState();
        }
    }

    /**
     * Any earlier data dialog is dismissed first so only one is open; confirming it restarts
     * translation through FallbackCallback.
     */
    private void showMobileDataDialog() {
        FallbackCallback fallbackcb = new FallbackCallback(this);
        if (mobileDialog != null) {
            mobileDialog.dismiss();
            mobileDialog = null;
        }
        mobileDialog = LanguageCodeUtils.showMobileDataDialog(getActivity(), fallbackcb);
    }

    private void setResultBarVisible(boolean visible) {
        if (resultBar != null) {
            if (visible) {
                resultBar.setVisibility(View.VISIBLE);
            } else {
                resultBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks up language changes made on other screens, fixes the bottom panel margin at 42 dp and,
     * when "key_lan_show" is set, opens the source language selector once and clears the flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        refreshLanguages(true);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomPanel
                .getLayoutParams();
        layoutParams.bottomMargin = DensityUtils.dp2px(context, 42.0F);
        Application application = TranslateModelApplication.getInstance().getApplication();
        Boolean defaultValue = Boolean.FALSE;
        if ((Boolean) PreferenceUtils.get(application, "key_lan_show", defaultValue)) {
            showLanguageSelector(0);
            PreferenceUtils.put(TranslateModelApplication.getInstance().getApplication(),
                    "key_lan_show", defaultValue);
        }
    }

    /**
     * Reports the stored language names, not the codes, together with a page and action type.
     */
    public void reportPageEvent(String page, String type) {
        String fromLanguage = PreferenceUtils
            .getFromLanguage(TranslateModelApplication.getInstance().getApplication());
        String toLanguage = PreferenceUtils
            .getToLanguage(TranslateModelApplication.getInstance().getApplication());
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("type", type);
        if (sourceType != 0) {
            params.put("source", "5");
        } else {
            params.put("source", "3");
        }
        params.put("sourcelang", fromLanguage);
        params.put("targetlang", toLanguage);
        Analytics.getInstance(getActivity()).onTraceEvent("086|22|2|10", params);
    }

    /**
     * Menu mode just shows the fixed languages. Otherwise, on refresh, a stored pair that differs
     * from the current one is adopted and retranslated; if either stored code is "ar", the codes
     * are rebuilt from the current names and the labels stay unchanged, but a new translation
     * still starts.
     */
    private void refreshLanguages(boolean isRefresh) {
        if (host != null && "menuTranslateOcr".equals(host.getTranslateMode())) {
            languageSwitchView.setOriginLanguage(getString(2131821250));
            languageSwitchView.setToLanguage(getString(2131821281));
            return;
        }
        String beforeFrom = PreferenceUtils
            .getFromLanguage(TranslateModelApplication.getInstance().getApplication());
        String beforeTo =
                PreferenceUtils.getToLanguage(TranslateModelApplication.getInstance().getApplication());
        // The swap control is disabled when no source is stored or the source is the entry
        // analytics report as is_auto_tran 1.
        languageSwitchView.setEnableSwitch(!TextUtils.isEmpty(beforeFrom)
                && !getResources().getString(2131821246).equals(beforeFrom));
        if (isRefresh
                && languageSwitchView != null
                && !TextUtils.isEmpty(beforeFrom)
                && !TextUtils.isEmpty(beforeTo)
                && (!beforeFrom.contentEquals(fromLanguage) || !beforeTo
                .contentEquals(toLanguage))) {

            sourceLangCode = LanguageCodeUtils.getLanguageCode(getActivity(), beforeFrom);
            targetLangCode = LanguageCodeUtils.getLanguageCode(getActivity(), beforeTo);
            if (sourceLangCode.equals("ar") || targetLangCode.equals("ar")) {
                sourceLangCode = LanguageCodeUtils.getLanguageCode(getActivity(), fromLanguage);
                targetLangCode = LanguageCodeUtils.getLanguageCode(getActivity(), toLanguage);
            } else {
                languageSwitchView.setOriginLanguage(beforeFrom);
                languageSwitchView.setToLanguage(beforeTo);
                fromLanguage = beforeFrom;
                toLanguage = beforeTo;
            }

            refreshLanguageAndTranslate(-1);

        }
    }

    /**
     * Returns "" for a missing bitmap, so onNext skips sharing. Every earlier file in
     * "share_images" is deleted first. "" is also returned when the file cannot be written, and the
     * file is written as JPEG at quality 90.
     */
    private String saveBitmapToFile(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return "";
        }

        Map<String, String> params = new HashMap<>();

        if (host != null && "menuTranslateOcr".equals(host.getTranslateMode())) {
            params.put("source", "6");
        } else {
            if (sourceType == 0) {
                params.put("source", "3");
            } else if (sourceType == 1) {
                params.put("source", "2");
            } else {
                params.put("source", "5");
            }
        }
        params.put("type", "1");
        Analytics.getInstance(TranslateModelApplication.getInstance().getApplication())
                .onTraceEvent(" 004|003|01|086", params);
        // The directory lives under the app's external cache directory and is created on first
        // use.
        File baseDir = new File(context.getExternalCacheDir() + "/share_images");
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }
        // only the newest shared image is kept
        if (baseDir.isDirectory()) {
            String[] files = baseDir.list();
            for (int i = 0; i < files.length; i++) {
                new File(baseDir, files[i]).delete();
            }
        }

        // The timestamp in the name makes each shared file distinct from the one deleted just
        // before.
        File imgCachePath = new File(baseDir, "share_temp"
            + System.currentTimeMillis() + ".jpg");
        if (imgCachePath.exists()) {
            imgCachePath.delete();
        }
        try {
            imgCachePath.createNewFile();
            // The passed false makes the file readable and writable by every user, not only its
            // owner.
            imgCachePath.setWritable(true, false);
            imgCachePath.setReadable(true, false);
        } catch (IOException ex) {
            Logger.error(TAG, "IOException");
            return "";
        }

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(imgCachePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            Logger.error(TAG, "FileNotFoundException while bitmap compress");
            return "";
        } catch (IOException e) {
            Logger.error(TAG, "IOException while bitmap compress");
            return "";
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Logger.error(TAG, "IOException while close fileOutputStream");
                }
            }
        }

        return imgCachePath.getAbsolutePath();
    }

    // puts original and translation side by side (or one above the other) into one bitmap
    public Bitmap composeShareBitmap(Bitmap originalBitmap, Bitmap translatedBitmap) {
        if (originalBitmap == null || translatedBitmap == null) {
            return null;
        }
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();
        translatedBitmap.getWidth();
        translatedBitmap.getHeight();
        // Picks the size budget and aspect threshold for this screen: most phone and multi-window
        // cases use 304x445 dp with 0.9, foldables differ by layout and orientation, and large
        // screens use 438x216 dp with 2.87.
        Configuration cf = getResources().getConfiguration();
        if (!DisplayUtils.isLargeScreen()) {
            if (getActivity().isInMultiWindowMode()) {
                cropHeightDp = 445;
                cropWidthDp = 304;
                aspectRatio = 0.9f;
            } else if (DisplayUtils.isFoldable()) {
                if ((cf.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK)
                        == Configuration.SCREENLAYOUT_LONG_YES) {
                    cropHeightDp = 445;
                    cropWidthDp = 304;
                } else if (cf.screenWidthDp < cf.screenHeightDp) {
                    cropHeightDp = 389;
                    cropWidthDp = 582;
                    aspectRatio = 2.0f;
                } else {
                    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay().getRotation();
                    cropHeightDp = 307;
                    cropWidthDp = 634;
                    aspectRatio = 2.81f;
                }
            } else {
                cropHeightDp = 445;
                cropWidthDp = 304;
                aspectRatio = 0.9f;
            }
        } else {
            cropHeightDp = 216;
            cropWidthDp = 438;
            aspectRatio = 2.87f;
        }

        int maxHeight = ScreenUtils3.getScreenHeight();
        int maxWidth = ScreenUtils3.getScreenWidth();
        int cropWidth = DensityUtils.dpToPx(cropWidthDp);
        int cropHeight = DensityUtils.dpToPx(cropHeightDp);

        float oriAspectRatio = (float) originalBitmap.getWidth() / originalBitmap.getHeight();
        float cropWidthF = cropWidth;

        // keepToLeft is only logged; the layout choice below compares against aspectRatio instead.
        boolean keepToLeft = oriAspectRatio > cropWidthF / cropHeight;
        Logger.info(TAG, "=bgWidth " + originalWidth + "==bgHeight==" + originalHeight
                + ", screenHeight=" + cropHeight + ", screenWidth=" + cropWidth + " , " +
                maxWidth + " , " + maxHeight);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(0.8f);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(ContextCompat.getColor(context, 2131099776));
        paint.setTextSize(DensityUtils.dpToPx(12.0F));
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        int textHeight = fmi.bottom - fmi.top;
        Bitmap bitmap;
        Bitmap scaledOri;
        Bitmap scaleTr;
        // Pictures wider than aspectRatio are stacked vertically; the rest go side by side.
        // Example: a 1200x600 original has ratio 2.0, so it is stacked; if the budget height minus
        // two text lines is 1239 px, 600 * 2 fits and no scaling happens, giving a 1200 x (1200 +
        // padding) bitmap.
        if (oriAspectRatio > aspectRatio) {
            // wide picture: original above, translation below
            int oriPadding = textHeight * 2;

            cropHeight -= oriPadding;
            if (originalHeight * 2 > cropHeight) {
                int scaleHeight = cropHeight / 2;
                originalWidth = originalWidth * scaleHeight / originalHeight;
                originalHeight = scaleHeight;
            }

            bitmap = Bitmap
                    .createBitmap(originalWidth, originalHeight * 2 + oriPadding, Bitmap.Config.ARGB_8888);
            scaledOri = Bitmap.createScaledBitmap(originalBitmap, originalWidth, originalHeight, true);
            scaleTr = Bitmap.createScaledBitmap(translatedBitmap, originalWidth, originalHeight, true);
        } else {
            // tall picture: original left, translation right
            if (originalWidth * 2 > cropWidth) {
                int scaleWidth = cropWidth / 2;
                originalHeight = originalHeight * scaleWidth / originalWidth;
                originalWidth = scaleWidth;
            }
            if (originalHeight > cropHeight) {
                originalWidth = originalWidth * cropHeight / originalHeight;
                originalHeight = cropHeight;
            }

            scaledOri = Bitmap.createScaledBitmap(originalBitmap, originalWidth, originalHeight, true);
            scaleTr = Bitmap.createScaledBitmap(translatedBitmap, originalWidth, originalHeight, true);
            bitmap = Bitmap.createBitmap(originalWidth * 2, originalHeight + textHeight, Bitmap.Config
                    .ARGB_8888);
        }
        Logger.info(TAG, "bgWidth=" + originalWidth + " bgHeight=" + originalHeight + "==isKeepToLeft="
                + keepToLeft + "===" + bitmap.getWidth() + "," + bitmap.getHeight());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(-1);

        // 画文字标签
        canvas.drawText(getString(2131821241), textMargin, -fmi.top, paint);

        Paint pts = new Paint();
        pts.setColor(-1);
        pts.setStrokeWidth(5.0F);
        pts.setAntiAlias(true);

        // 画原文
        int oriBottom = originalHeight + textHeight;
        canvas.drawBitmap(scaledOri, null, new Rect(0, textHeight, originalWidth, oriBottom), new Paint());

        if (oriAspectRatio > aspectRatio) {
            //画虚线
            int co = Math.round(cropWidthF / 20.0f) * 4;
            float[] pt = new float[co];
            for (int i = 0; i < co; i++) {
                int n = i / 4;
                if (i < co) {
                    pt[i] = 20 * n;
                    pt[++i] = bitmap.getHeight() / 2;
                    pt[++i] = 20 * n + 10;
                    pt[++i] = bitmap.getHeight() / 2;
                }
            }

            for (int i = 0; i < co; i++) {
                Logger.info(TAG, "pts[i]=" + pt[i]);
            }

            canvas.drawLines(pt, pts);
            // 画译文
            int trBottom = originalHeight * 2 + textHeight;
            canvas.drawBitmap(scaleTr, null, new Rect(0, oriBottom, originalWidth, trBottom), new Paint());
            canvas.drawText(getString(2131821243), textMargin, trBottom - fmi.top, paint);
        } else {

            // Vertical dashes down the middle, one per 20 px of the original's bottom edge, again
            // four floats and 10 px per dash.
            float paddingf = oriBottom / 20.0f;
            Logger.info(TAG, "round =====" + paddingf + "==" + Math.ceil(paddingf));
            int co = Math.round(paddingf) * 4;
            float[] pt = new float[co];
            for (int i = 0; i < co; i++) {
                int n = i / 4;
                if (i < co) {
                    pt[i] = bitmap.getWidth() / 2;
                    pt[++i] = 20 * n;
                    pt[++i] = bitmap.getWidth() / 2;
                    pt[++i] = 20 * n + 10;
                }
            }

            for (int i = 0; i < co; i++) {
                Logger.info(TAG, "i=" + i + ",pts[i]= " + pt[i]);
            }

            canvas.drawLines(pt, pts);
            int trRight = originalWidth * 2;
            canvas.drawBitmap(scaleTr, null, new Rect(originalWidth, textHeight, trRight, oriBottom), new Paint());
            int wi = (int) paint.measureText(getString(2131821243));
            // The translation label is right-aligned by subtracting its measured width and the
            // margin from the right edge.
            canvas.drawText(getString(2131821243), trRight - wi - textMargin, -fmi.top, paint);
        }
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * Shown only when the result has no dishes and performance testing is off.
     */
    private void showNoDishToast() {
        if ((mDishInfoList == null || mDishInfoList.isEmpty())
                && !(Boolean) PreferenceUtils.get(TranslateModelApplication.getInstance().getApplication(),
                    "performance_test_flag", Boolean.FALSE)) {
            ToastUtils.showWithDuration(getActivity().getText(2131820898).toString(), 0);
        }
    }

    /**
     * A half-size copy of the original is blurred by Glide and loaded into blurView's image, on
     * top of the background set in initViews; nothing happens without a usable original.
     */
    private void loadBlurBackground() {
        Matrix matrix = new Matrix();
        matrix.setScale(0.5f, 0.5f);
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            Bitmap bm = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),
                    originalBitmap.getHeight(), matrix, false);
            Glide.with(this)
                    .load(bm)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3)))
                    .into(blurView);
        }
    }

    /**
     * Applies the new navigation bar state to the bottom margins through updateBottomMargins.
     */
    @Override
    public void onNavigationBarChanged(boolean isDarkMode) {
        updateBottomMargins(isDarkMode);
    }
}
