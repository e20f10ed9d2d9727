/*
 * Shows a picture, translates it online and displays the translated bitmap, letting the user flip
 * back to the original, translate a cropped part, look up dishes, save or share, and open a
 * bilingual text view. onInitViews loads rawBitmap through initializeData (blocking on a latch for
 * long images) and builds the views; initViews and initTranslateView derive originalBitmap and
 * size pictureView. initData sets the languages, and it and most later actions call
 * startTranslateProcess, which leads through startPictureTranslate and doPictureTranslate to
 * translateOnline. The result arrives in OnlineTranslateCallback, which posts to uiHandler and
 * then retries, shows an error dialog, or calls applyTranslatedBitmap and setOnlineTranslateText.
 * The three bitmaps, showingOriginal, translateDone, isPartTranslate, the selection rect fields
 * and scaleRatioX/Y are shared across all of these steps, and ActivityHandler messages 0 to 4
 * finish delayed UI updates.
 */
package com.vivo.translator.view.activity;

import adapter.DishAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.AppGlobals;

import base.BaseActivity;
import base.DialogHelper;
import base.ErrorToastHelper;

import blur.BlurTransform;

import bus.RxBus;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.f_2;
import com.torviria.widget.vlinearmenu.VLinearMenuView;
import com.vivo.camerascan.translate.info.DishInfo;
import com.vivo.camerascan.translate.info.ImgWordInfo;
import com.vivo.camerascan.translate.info.TranslateResult;
import com.vivo.livetextsdk.manager.IPhotoPresenter;
import com.vivo.livetextsdk.manager.LiveTextConfig;
import com.vivo.livetextsdk.manager.LiveTextManager;
import com.vivo.livetextsdk.widget.PhotoSelectTextView;
import com.vivo.translator.R;
import com.vivo.translator.common.event.changedata.LanguageEvent;
import com.vivo.translator.compressImg.CompressListener;
import com.vivo.translator.compressImg.ImageCompressor;
import com.vivo.translator.ui.custom.CircleBoundImageView;
import com.vivo.translator.ui.custom.CommonLoadingView;
import com.vivo.translator.ui.custom.LanguageSwitchView;
import com.vivo.translator.ui.custom.TwoFingerImageView;
import com.vivo.translator.ui.custom.lancontroller.LanOptions;
import com.vivo.translator.ui.custom.lancontroller.LanSelectController;
import com.vivo.translator.ui.custom.lancontroller.LanSelectDialog;
import com.vivo.translator.utils.TTSPlayUtils;

import dish.DishChangeEvent;

import executor.ThreadPool;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import mainthread.MainThreadScheduler;

import ocr.PictureTranslateManager;

import reactive.ResultEmitter;
import reactive.ResultObserver;
import reactive.SingleTask;
import reactive.TaskSource;

import res.DrawableLoader;

import schedulers.WorkerPools;

import screen.ScreenChangeListener;
import screen.ScreenChangeManager;

import share.ShareDialogFragment;

import speech.TtsCallback;

import target.ImageTarget;

import theme.StatusBarUtils;
import theme.ThemeUtils;

import tips.GuidePopupWindow;

import toast.TipToast;

import tools.DeviceTypeUtils;
import tools.DrawableUtils;

import trace.TraceReporter;

import tts.OfflineTtsManager;
import tts.TtsManager;

import utils.AccessibilityUtils;
import utils.BitmapRecycler;
import utils.BitmapUtils;
import utils.ClickUtils;
import utils.ContrastTracker;
import utils.DeviceUtils2;
import utils.ImageCache;
import utils.ImageSaver;
import utils.LanguageUtils;
import utils.LayoutStateBinder;
import utils.Logger;
import utils.NetworkUtils;
import utils.NotchUtils;
import utils.PaintUtils;
import utils.PreferenceUtils;
import utils.ScreenUtils;
import utils.StatisticsReporter;
import utils.TalkBackUtils;
import utils.ToastUtils;
import utils.TranslateHelper;

import voice.SpeechResult;

/**
 * Implements the screen-change callbacks as empty methods. A single onClick dispatches every
 * clickable view by its id: the picture and header, close, cancel, thumbnail and crop-translate
 * button.
 */
public class JoviPictureTranslateActivity extends BaseActivity implements ScreenChangeListener, View.OnClickListener {

    private static final String TAG = "Jovi-PictureTranslateActivity";

    /**
     * Static, so it outlives the activity. It is rewritten each time saveBitmapToShareFile writes
     * a file, and it forms the file name "share_temp<millis>.jpg".
     */
    public static long shareTimestamp;
    private ImageView backgroundView = null;
    public RelativeLayout bottomBar;
    public CircleBoundImageView thumbnailView;
    public RelativeLayout menuContainer;
    public TwoFingerImageView pictureView = null;
    private View translateResultView;
    View closeView;
    private RectF selectedRect;
    /**
     * pictureView's bounds in its parent, captured by resetToOriginal. getCropBitmap and
     * buildPartialBitmap subtract its left and top from the selection edges to get offsets inside
     * the bitmap, and they use its width and height as the displayed picture size.
     */
    private RectF displayRect;
    private VButton cancelButton;
    private VButton cropTranslateButton;
    private LinearLayout cropLayout;
    private TextView headerText;
    public VLinearMenuView menuView;
    public LanguageSwitchView languageSwitch;
    /**
     * Selection edges, in the same parent coordinates as displayRect. getCropBitmap,
     * buildPartialBitmap and getClickedIndex read them, and a crop-translate click copies them
     * into selectedRect.
     */
    private float rectLeft;
    private float rectTop;
    private float rectRight;
    private float rectBottom;
    /**
     * Held in dp. resizePictureLayout multiplies it by the display density, so 54 at density 3.0
     * becomes a 162 px side margin on tablets.
     */
    private float sideMargin = 0;
    /**
     * The decoded input picture, as loaded by initializeData. initTranslateView derives
     * originalBitmap from it, crops are cut from it, and it is the background for partial results.
     */
    private Bitmap rawBitmap = null;
    /**
     * The bitmap currently shown as the translation, set only by applyTranslatedBitmap. It is the
     * source for live text selection and for saving while showingOriginal is false.
     */
    private Bitmap translatedBitmap = null;
    /**
     * What is sent for full-picture translation and shown when the user flips back to the
     * original. composeShareBitmap pairs it with translatedBitmap.
     */
    private Bitmap originalBitmap = null;
    /**
     * True while pictureView shows the untranslated picture. Picture taps use it to decide which
     * way to flip, exportCurrentBitmap uses it to pick the bitmap to save, and reportPinch uses it
     * to pick the reported type.
     */
    private boolean showingOriginal = false;
    /**
     * Holds only results flagged as dishes, in result order. Entry 0 supplies the thumbnail image,
     * and the collapsed dish sheet shows entry 0 alone.
     */
    public ArrayList<DishInfo> dishInfoList;
    /**
     * Language codes from TranslateHelper.getLanguageCode, and the values sent with each request.
     * fromLanguage and toLanguage hold the matching preference keys shown in languageSwitch.
     */
    private String originalLanguage;
    private String targetLanguage;
    private String fromLanguage;
    private String toLanguage;
    private Disposable disposable;
    /**
     * Reported as "1" when the picker's source language is the auto entry and "0" otherwise.
     */
    private String languageStatus;
    /**
     * Parallel lists in which index i of each belongs to the same result. Each translation
     * rebuilds them, and openBilingualContrast passes them on as string arrays.
     */
    private List<String> originTexts = new ArrayList<String>();
    private List<String> translatedTexts = new ArrayList<String>();
    /**
     * Filled as a side effect of buildDishInfos and cleared by setOnlineTranslateText just before
     * that call. When dishes exist, it becomes the picture's accessibility description.
     */
    private List<String> dishNames = new ArrayList<String>();
    private PictureTranslateManager.Callback translateCallback = null;
    private f_2 translateDialog = null;
    /**
     * Reset to false at the start of each translation and set to true only after a result is
     * applied. While it is false, tapping the picture starts a translation instead of flipping
     * images.
     */
    private boolean translateDone = false;
    private int translateType;
    /**
     * With rotation at 0, initTranslateView passes 360 to rotateBitmap, and rotateBitmap treats
     * 360 as no rotation.
     */
    private int rotation = 0;
    boolean isTablet;
    /**
     * The last online result whose list was non-empty. Dish hit testing and the dish list read
     * their rectangles and dishes from it.
     */
    private ImgWordInfo imgWordInfo = null;
    /**
     * Dish hit areas in pictureView coordinates, built by initDishClickRects or lazily by
     * getClickedIndex. getClickedIndex maps each area through the current zoom matrix before
     * testing a tap against it.
     */
    private ArrayList<RectF> clickRects = new ArrayList<RectF>();
    private FrameLayout contentFrame;
    /**
     * Reset in startPictureTranslate. reportTranslateFinish reports the time since then as the
     * request duration.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * A fresh id is created per request in translateOnline. onStop cancels the request by this id,
     * and reportTranslateFinish reports it.
     */
    private String requestId;
    private Context activityContext;
    /**
     * True when the intent carried a file path. Handler message 2 then shows a toast instead of
     * the service error dialog.
     */
    private boolean isLongImage = false;
    /**
     * Ratio of pictureView size to the original bitmap size, computed by applyTranslatedBitmap.
     * Example: a 500 px wide view over a 1000 px wide original gives 0.5.
     */
    private float scaleFitX = 1.0f;
    private float scaleFitY = 1.0f;
    private int picTopMargin = 0;
    private int picBottomMargin = 0;
    /**
     * -1 means not yet set. The first applied result copies scaleFitX/Y into these fields, and
     * they then stay fixed. Crops, partial overlays and dish rectangles all convert between
     * display and bitmap pixels with them.
     */
    private float scaleRatioX = -1;
    private float scaleRatioY = -1;
    /**
     * True from a crop-translate click until back, a configuration change, or a reset. While it is
     * true, partialBitmap is sent instead of the whole picture and the result is drawn over the
     * dimmed raw bitmap.
     */
    private boolean isPartTranslate;
    private Bitmap partialBitmap;
    private RecyclerView dishRecycler;
    /**
     * Non-null only while a long image is being compressed. initializeData waits on it so that
     * rawBitmap is set before the views are built.
     */
    private CountDownLatch loadLatch;
    /**
     * The spinner drawable started in the speech onStart callback. The play callbacks and the row
     * click listener stop it, which is why it is kept in a field.
     */
    private androidx.vectordrawable.graphics.drawable.c_2 loadingDrawable;
    /**
     * Obtained once in initLiveText. onRectChange forwards picture zoom and pan rectangles to it
     * so the selectable text follows the image.
     */
    private IPhotoPresenter photoPresenter;

    private View tipView;
    /**
     * Created per error by showErrorExitDialog. It is dismissed on configuration change and on
     * destroy.
     */
    private Dialog finishDialog;
    /**
     * Saves the bitmap currently shown (raw or translated) on a pool thread. exportCurrentBitmap
     * then posts message 3 for the confirmation toast.
     */
    private void shareImage(View view) {
        ThreadPool.getInstance().execute(() -> exportCurrentBitmap());

        // Press feedback: the view is dimmed to 0.3 alpha and message 0 restores it after 300 ms.
        // The menu passes null, so menu items get no dimming.
        if (null != view) {
            view.setAlpha(0.3f);
            mPressedView = view;
            uiHandler.sendEmptyMessageDelayed(0, 300);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("source", "3");
        map.put("type", "1");
        StatisticsReporter.getInstance().reportSingle("004|003|01|086", map);
    }

    /**
     * Needs a connection. It composes the original and translated pictures into one image, writes
     * it to a private file and opens the share page for that path.
     */
    private void saveBitmapToSdCard(View view) {
        if (!NetworkUtils.isConnected()) {
            showNetworkUnavailable();
            return;
        }

        if (null != view) {
            view.setAlpha(0.3f);
            mPressedView = view;
            uiHandler.sendEmptyMessageDelayed(0, 300);
        }
        Logger.debug(TAG, "mCurrentBitmapOrignal = " + showingOriginal);
        // composeShareBitmap returns null when either bitmap is missing, and saveBitmapToShareFile
        // then returns an empty string. onSuccess skips the share page in that case.
        SingleTask.create(new TaskSource<String>() {
            @Override
            public void subscribe(ResultEmitter<String> emitter) {
                Bitmap shareBitmap;
                shareBitmap = composeShareBitmap(originalBitmap, translatedBitmap);
                emitter.onSuccess(saveBitmapToShareFile(shareBitmap));
            }
        })
                .scheduleOn(WorkerPools.io())
                .scheduleOn(MainThreadScheduler.get())
                .subscribe(new ResultObserver<String>() {

                    @Override
                    public void onSuccess(String filePath) {
                        Logger.debug(TAG, "saveBitmapToSDCard onNext " + filePath);
                        if (!TextUtils.isEmpty(filePath)){
                            openSharePage(filePath);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG, "saveBitmapToSDCard onError " + e.toString());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can dispose the task if it is still pending.
                        disposable = d;
                    }

                });
    }

    /**
     * Must run before every request. It clears translateDone, shows the spinner, locks the picture
     * and swaps the menu and thumbnail for the cancel button before handing off to
     * doPictureTranslate. The spinner and lock run through runOnUiThread; the visibility changes
     * run on the calling thread.
     */
    private void startPictureTranslate() {
        startTime = System.currentTimeMillis();
        translateDone = false;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Logger.debug(TAG, "pictureTranslate");
                setPictureEnabled(false);
                setLoadingVisible(true);
            }
        });
        if (null != menuView) {
            menuView.setVisibility(View.GONE);
        }
        thumbnailView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        cropTranslateButton.setVisibility(View.GONE);
        doPictureTranslate();
    }

    /**
     * Returns quietly if the manager or the context is missing. Otherwise it sends the cropped
     * bitmap when a partial crop exists, or the whole original.
     */
    private void translateOnline() {
        PictureTranslateManager translateManager = PictureTranslateManager.getInstance();
        if (null == translateManager || null == activityContext) {
            return;
        }
        Logger.info(TAG, "mLaungage: originalLanguage = " + originalLanguage + " ; targerLanguage = " + targetLanguage);
        requestId = DeviceUtils2.createRequestId();
        if (isPartTranslate && (partialBitmap != null)) {
            translateManager.translate(partialBitmap, originalLanguage, targetLanguage, translateCallback, translateType, getTranslateMode(), requestId, "joviTranslator");
        } else {
            translateManager.translate(originalBitmap, originalLanguage, targetLanguage, translateCallback, translateType, getTranslateMode(), requestId, "joviTranslator");
        }
        reportTranslateStart();
        // Message 4 changes the loading text after 5 s. The result callback removes message 4, so
        // a reply that arrives sooner never shows the second text.
        uiHandler.sendEmptyMessageDelayed(4, 5000);
    }
    /**
     * Row index of the dish whose name was last played. playTextSpeech compares it with the tapped
     * row to tell a new row from a second tap on the same one.
     */
    private int playingIndex;
    private boolean isPlaying;
    /**
     * Row play button handler. It needs a connection, stops any running spinner and clears
     * isPlaying before delegating; exceptions from playback are only logged.
     */
    private DishAdapter.OnPlayClickListener dishClickListener = new DishAdapter.OnPlayClickListener() {
        @Override
        public void onPlayClick(ImageView imageView, int curIndex, String text) {
            if (!NetworkUtils.isConnected()) {
                showNetworkErrorDialog();
                return;
            }
            // Stopping the shared spinner here keeps a spinner on a different row from running on
            // after the new tap.
            if (loadingDrawable != null && loadingDrawable.isRunning()) {
                loadingDrawable.stop();
            }
            isPlaying = false;
            try {
                playTextSpeech(text, imageView, curIndex);
            } catch (Exception e) {
                Logger.debug(TAG, "e = " + e);
            }
        }
    };

    /**
     * A tap on another row stops the old playback, resets that row's icon and then starts the new
     * row. A repeat tap on the same row while speech is playing, or while isPlaying is set, stops
     * playback and restores the idle icon. Example: row 0 playing, tap row 2: playingIndex 0
     * differs from 2, so row 0 is reset and row 2 starts.
     */
    private void playTextSpeech(String text, final ImageView imageView, int curIndex) {
        if (-1 == playingIndex) {
            playingIndex = curIndex;
        }
        // clearAnimation here acts on the newly tapped row's image; the old row's icon is reset
        // through the adapter.
        if (playingIndex != curIndex) {
            imageView.clearAnimation();
            TTSPlayUtils.stopPlay();
            dishAdapter.resetPlayIcon(playingIndex);
        } else if (TtsManager.getInstance().isPlaying()) {
            imageView.clearAnimation();
            imageView.setImageResource(2131231338);
            TTSPlayUtils.stopPlay();
            return;
        } else if (isPlaying){
            imageView.clearAnimation();
            imageView.setImageDrawable(DrawableLoader.load(this, 2131231338));
            TTSPlayUtils.stopPlay();
            return;
        }

        // Reached for a new row, or for the same row when nothing is playing. The animated icon's
        // drawable must implement Animatable, or the cast on the next line throws.
        playingIndex = curIndex;
        imageView.setImageDrawable(DrawableLoader.load(this, 2131231536));
        ((Animatable)imageView.getDrawable()).start();
        isPlaying = true;

        // The speech language comes from a fixed string resource, not from the languages chosen in
        // the picker.
        Context context = AppGlobals.context;
        String speakLang = LanguageUtils.getLanguageName(context, context.getString(2131821644));
        // Each callback returns the icon to the idle image. onStart swaps in the loading drawable
        // and stores it so the completion, error and stop callbacks can stop it.
        TtsManager.getInstance().speak(null, text, speakLang, new TtsCallback() {
            @Override
            public void onNetworkError() {
                isPlaying = false;
                Logger.debug(TAG, "onNetworkError");
                imageView.setImageResource(2131231338);
                showNetworkErrorDialog();
            }

            @Override
            public void onComplete(SpeechResult result) {
                Logger.debug(TAG, "onComplete");
                isPlaying = false;
                imageView.clearAnimation();
                imageView.setImageResource(2131231338);
                if (loadingDrawable != null) {
                    loadingDrawable.stop();
                }
            }

            @Override
            public void onLoading() {
                Logger.debug(TAG, "onLoading");
            }

            @Override
            public void onError(int code, String s, String s1) {
                Logger.debug(TAG, "onError");
                imageView.clearAnimation();
                imageView.setImageResource(2131231338);
                if (loadingDrawable != null) {
                    loadingDrawable.stop();
                }
                ErrorToastHelper.showError(JoviPictureTranslateActivity.this, code);
            }

            @Override
            public void onFailed() {
                Logger.debug(TAG, "onFailed");
                isPlaying = false;
                imageView.clearAnimation();
                imageView.setImageResource(2131231338);
                ToastUtils.show(getResources().getString(2131821688));
            }

            @Override
            public void onPlayComplete() {
                Logger.debug(TAG, "onPlayComplete");
                isPlaying = false;
                imageView.clearAnimation();
                imageView.setImageResource(2131231338);
                if (loadingDrawable != null) {
                    loadingDrawable.stop();
                }
            }

            @Override
            public void onPause() {
                Logger.debug(TAG, "onPause");
                loadingDrawable.stop();
                imageView.setImageResource(2131231338);
            }

            @Override
            public void onResume() {
                Logger.debug(TAG, "onResume");
            }

            // The drawable from DrawableUtils is cast to the spinner type; keeping it in
            // loadingDrawable lets other callbacks and the row listener stop it.
            @Override
            public void onStart() {
                Logger.debug(TAG, "onStart");
                imageView.clearAnimation();
                imageView.setImageDrawable(DrawableUtils.getLoadingDrawable(JoviPictureTranslateActivity.this, 0));
                loadingDrawable = (androidx.vectordrawable.graphics.drawable.c_2) imageView.getDrawable();
                loadingDrawable.start();
            }

            @Override
            public void onStop() {
                Logger.debug(TAG, "onStop");
                isPlaying = false;
                if (!isPlaying) {
                    imageView.clearAnimation();
                    if (loadingDrawable != null) {
                        loadingDrawable.stop();
                    }
                    imageView.setImageResource(2131231338);
                }
            }
        },"6", "2", "0", "2");
    }


    /**
     * Rebuilt on each showBottomSheet call. It is dismissed on configuration change and on
     * destroy.
     */
    private com.torviria.widget.sheet.a_2 bottomSheet;

    /**
     * Skips when the activity is going away, since a sheet cannot be shown on a finishing window.
     * A new sheet wraps the given content each time.
     */
    private void showBottomSheet(View contentView) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        bottomSheet = new com.torviria.widget.sheet.a_2(this);
        bottomSheet.R(getString(2131820752));
        bottomSheet.E();
        bottomSheet.setContentView(contentView);
        bottomSheet.getWindow().setNavigationBarContrastEnforced(true);
        bottomSheet.z();
        bottomSheet.N(true);
        // The explicit color is applied only when the system color theme is off.
        if (!ThemeUtils.INSTANCE.isSystemColorEnabled()) {
            bottomSheet.K(AppGlobals.context.getColor(2131100724));
        }
        bottomSheet.J(true);
        bottomSheet.show();
    }

    private DishAdapter dishAdapter;

    /**
     * Orders rectangles by top edge. The difference is truncated to int, so tops of 10.2 and 10.9
     * give (int)(-0.7) = 0 and count as equal.
     */
    private static int compareRectTop(RectF rectLeft, RectF rectRight) {
        return (int) (rectLeft.top - rectRight.top);
    }
    private int clickedDishIndex;

    /**
     * Reports type "1" while the original is shown and "2" while the translation is shown.
     */
    private void reportPinch() {
        Map<String, String> map = new HashMap<>();
        if (this.showingOriginal) {
            map.put("type", "1");
        } else {
            map.put("type", "2");
        }
        StatisticsReporter.getInstance().reportSingle("004|002|01|086", map);
    }


    /**
     * Draws a blurred copy of rawBitmap behind the picture. It is skipped while finishing and when
     * the bitmap is missing or recycled, and load errors are only logged.
     */
    private void loadBackgroundBlur() {
        if (isFinishing() || isDestroyed()) {
            Logger.error(TAG, "processBackgroundImage isFinishing or isDestroyed");
            return;
        }
        try {
            Logger.debug(TAG, "processBackgroundImage");
            if (rawBitmap != null && !rawBitmap.isRecycled()) {
                Glide.u(this).load(rawBitmap)
                        .apply(RequestOptions.bitmapTransform(new BlurTransform(25, 3))).into(backgroundView);
            }
        }catch (Exception e){
            Logger.error(TAG, e.getMessage());
        }
    }
    /**
     * Any earlier dialog is dismissed first so only one traffic prompt is open. Confirming it
     * restarts the translation through TranslateRetryListener.
     */
    private void showPromptDialog() {
        Logger.debug(TAG, "promptDoTranslate");
        TranslateRetryListener listener = new TranslateRetryListener(this);
        if (null != translateDialog) {
            translateDialog.dismiss();
            translateDialog = null;
        }
        translateDialog = TranslateHelper.showTrafficDialog(this, listener);
    }

    /**
     * Always reports source "13", whatever the mode or launch source.
     */
    private void reportTranslateClick() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("source", "13");
        map.put("type", "1");
        StatisticsReporter.getInstance().reportSingle("004|004|01|086", map);
    }

    /**
     * Source is "6" in menu mode, otherwise "5" for a non-zero sourceType and "3" for zero.
     * Because sourceType defaults to -1, a launch without a source extra reports "5".
     */
    private void reportOpenEvent() {
        if (null != activityContext && "menuTranslateOcr".equals(getTranslateMode())) {
            Map<String, String> map = new HashMap<>();
            map.put("source", "6");
            StatisticsReporter.getInstance().reportSingle("003|001|02|086", map);
        } else {
            Map<String, String> map = new HashMap<>();
            if (0 != sourceType) {
                map.put("source", "5");
            } else {
                map.put("source", "3");
            }
            StatisticsReporter.getInstance().reportSingle("003|001|02|086", map);
        }
    }

    /**
     * initializeData reads image_key (the ImageCache key), orientation, source (2 here),
     * translate_mode and need_scale from these extras. The rectangle covers the whole bitmap.
     */
    private static Intent buildScreenshotIntent(Activity activity, Bitmap bitmap) {
        Intent intent = new Intent(activity, JoviPictureTranslateActivity.class);
        intent.putExtra("from_album", 2);

        String imageKey = "translate_image_key";
        intent.putExtra("image_key", imageKey);
        RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        intent.putExtra("source_image_rect", rectF);
        intent.putExtra("orientation", 0);
        intent.putExtra("source", 2);
        intent.putExtra("need_map_lang", false);
        intent.putExtra("recf", rectF);
        intent.putExtra("need_scale", false);
        intent.putExtra("translate_mode", "translateOcr");
        return intent;
    }

    /**
     * Decodes the screenshot file and stores the bitmap in ImageCache under the same key the
     * intent names, so the new activity can fetch it without passing pixels through the intent. A
     * failed decode or any exception is logged and nothing is launched.
     */
    public static void startWithScreenshot(Activity activity, String screenshotPath) {
        try {
            Logger.debug(TAG, "actionStartActivity screenshotURL = " + screenshotPath);
            Bitmap bitmap = BitmapFactory.decodeFile(screenshotPath);
            if (bitmap == null) {
                Logger.error(TAG, "actionStartActivity bitmap is null");
                return;
            }
            ImageCache.getInstance().put("translate_image_key", bitmap);
            Intent intent = buildScreenshotIntent(activity, bitmap);
            activity.startActivity(intent);
        }catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }

    }
    /**
     * In menu mode with a full picture, the languages reported come from fixed resources, matching
     * what initData sends. Otherwise they come from the stored preferences. is_auto_tran is "1"
     * when the stored origin equals the auto resource string.
     */
    private void reportTranslateStart() {
        String source_lang = PreferenceUtils.getOriginLanguage(AppGlobals.context);
        boolean isAutoTrans = AppGlobals
                .context.getString(2131821640).equals(source_lang);
        String sourcelang = PreferenceUtils.getOriginLanguage(AppGlobals.context);
        String targetLang = PreferenceUtils.getTargetLanguage(AppGlobals.context);

        if (null != activityContext && "menuTranslateOcr".equals(getTranslateMode())) {

            Map<String, String> map = new HashMap<>();
            if (isPartTranslate) {
                map.put("source", "13");
            } else {
                map.put("source", "6");
            }
            map.put("is_auto_tran", isAutoTrans ? "1" : "0");
            if (isPartTranslate) {
                map.put("sourcelang", TranslateHelper.getLanguageCode(this, sourcelang));
                map.put("targetlang", TranslateHelper.getLanguageCode(this, targetLang));
            } else {
                map.put("sourcelang", TranslateHelper.getLanguageCode(this, getString(2131821644)));
                map.put("targetlang", TranslateHelper.getLanguageCode(this, getString(2131821675)));
            }
            map.put("is_online", "1");
            map.put("device_type", DeviceTypeUtils.getDeviceType());
            StatisticsReporter.getInstance().reportSingle("002|001|11|086", map);
        } else {
            Map<String, String> map = new HashMap<>();
            if (isPartTranslate) {
                map.put("source", "13");
            } else if (0 != sourceType) {
                map.put("source", "5");
            } else {
                map.put("source", "3");
            }
            map.put("is_auto_tran", isAutoTrans ? "1" : "0");
            map.put("sourcelang", TranslateHelper.getLanguageCode(this, sourcelang));
            map.put("targetlang", TranslateHelper.getLanguageCode(this, targetLang));
            map.put("is_online", "1");
            map.put("device_type", DeviceTypeUtils.getDeviceType());
            StatisticsReporter.getInstance().reportSingle("002|001|11|086", map);
        }
    }

    /**
     * Built like reportTranslateStart with success and error fields added. The target language
     * here comes from the "voice_target_language" preference (default "zh-CHS"), not from the
     * target language getter used in reportTranslateStart.
     */
    private void reportTranslateOutcome(String isSuccess, String errCode) {
        String originalLanguage = PreferenceUtils.getOriginLanguage(AppGlobals.context);
        // Read from a different preference key than reportTranslateStart uses for the target
        // language.
        String targetLanguage = PreferenceUtils.getString(AppGlobals.context, "voice_target_language", "zh-CHS");
        String source_lang = PreferenceUtils.getOriginLanguage(AppGlobals.context);
        boolean isAutoTrans =
                AppGlobals.context.getString(2131821640).equals(source_lang);
        if (null != activityContext && "menuTranslateOcr".equals(getTranslateMode())) {
            Map<String, String> map = new HashMap<>();
            if (isPartTranslate) {
                map.put("source", "13");
                map.put("is_auto_tran", isAutoTrans ? "1" : "0");
                map.put("sourcelang", TranslateHelper.getLanguageCode(this, originalLanguage));
                map.put("targetlang", TranslateHelper.getLanguageCode(this, targetLanguage));
                map.put("errcode", errCode);
                map.put("is_success", isSuccess);
            } else {
                map.put("source", "6");
                map.put("is_auto_tran", isAutoTrans ? "1" : "0");
                map.put("sourcelang", TranslateHelper.getLanguageCode(this, getString(2131821644)));
                map.put("targetlang", TranslateHelper.getLanguageCode(this, getString(2131821675)));
                map.put("errcode", errCode);
                map.put("is_success", isSuccess);
            }

            map.put("is_online", "1");
            map.put("device_type", DeviceTypeUtils.getDeviceType());
            StatisticsReporter.getInstance().reportSingle("002|002|11|086", map);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            if (isPartTranslate) {
                map.put("source", "13");
            } else if (0 != sourceType) {
                map.put("source", "5");
            } else {
                map.put("source", "3");
            }
            map.put("is_auto_tran", isAutoTrans ? "1" : "0");
            map.put("sourcelang", TranslateHelper.getLanguageCode(this, originalLanguage));
            map.put("targetlang", TranslateHelper.getLanguageCode(this, targetLanguage));
            map.put("is_success", isSuccess);
            map.put("errcode", errCode);
            map.put("is_online", "1");
            map.put("device_type", DeviceTypeUtils.getDeviceType());
            StatisticsReporter.getInstance().reportSingle("002|002|11|086", map);
        }
    }

    /**
     * Branches on the network type. For 1004 only the open event is reported and no request is
     * sent. For 1002 without traffic permission the traffic prompt is shown instead. Every other
     * type goes straight to translateOnline.
     */
    private void doPictureTranslate() {
        Logger.debug(TAG, "doPictureTranslate");
        int errCode = NetworkUtils.getNetworkType();
        if (errCode == 1004) {
            reportOpenEvent();
        } else if (errCode == 1002 && !TranslateHelper.isTrafficAllowed(activityContext)) {
            showPromptDialog();
        } else {
            translateOnline();
        }
    }

    /**
     * Sizes pictureView to rawBitmap's pixel size, so rawBitmap must be non-null;
     * initTranslateView checks this before calling. On tablets the dp margins set by
     * adjustControlLayout are scaled by density, and the centring rule depends on screen width.
     */
    private void resizePictureLayout() {
        if (pictureView == null) {
            return;
        }
        // Density converts the dp margin fields into pixels, for example 114 dp at 3.0 gives 342
        // px.
        float m = getDensity();
        Logger.debug(TAG, "resizePictureLayout mSource = " + picBottomMargin);
        if (PaintUtils.isTablet()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pictureView.getLayoutParams();
            layoutParams.topMargin = (int) (picTopMargin * m);
            layoutParams.bottomMargin = (int) (picBottomMargin * m);
            layoutParams.leftMargin = (int) (sideMargin * m);
            layoutParams.rightMargin = (int) (sideMargin * m);
            layoutParams.width = rawBitmap.getWidth();
            layoutParams.height = rawBitmap.getHeight();
            Logger.debug(TAG, "==resizePictureLayout:" + layoutParams.leftMargin + "===" + layoutParams.bottomMargin + "==" + rawBitmap.getWidth() + "======" + rawBitmap.getHeight());
            if (ScreenUtils.isWideScreen()) {
                layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            pictureView.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pictureView.getLayoutParams();
            layoutParams.width = rawBitmap.getWidth();
            layoutParams.height = rawBitmap.getHeight();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            pictureView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Handles both online and offline results. A missing or recycled bitmap only shows a toast.
     * Otherwise it computes the display scale, brings the result back to the original's pixel
     * size, rotates it if the result reports a direction, overlays it on the raw picture for
     * partial crops, shows it, and starts live text. The scale fields must be set before
     * setOnlineTranslateText builds dish rectangles.
     */
    private void applyTranslatedBitmap(Bitmap translateBitmap, int orientation) {
        if (null == translateBitmap || translateBitmap.isRecycled()) {
            ToastUtils.show(getString(2131820934));
            return;
        }

        // For directions 1 and 3 (90 and 270 degrees) only scaleFitX is recomputed, from the
        // result's height because width and height are swapped; scaleFitY keeps its earlier value.
        if (orientation == 1 || orientation == 3) {
            this.scaleFitX = 1.0f * pictureView.getWidth() / translateBitmap.getHeight();
        } else {
            Bitmap originBitmap;
            if (isPartTranslate && (partialBitmap != null)) {
                originBitmap = partialBitmap;
            } else {
                originBitmap = originalBitmap;
            }
            // The result may come back at a different resolution. Example: a 2000 px result for a
            // 1000 px original gives widthScaling 2, so 2000 / 2 = 1000, and a 500 px view gives
            // scaleFitX 0.5.
            float widthScaling = (float) translateBitmap.getWidth() / (float) originBitmap.getWidth();
            float heightScaling = (float) translateBitmap.getHeight() / (float) originBitmap.getHeight();

            scaleFitX = (1.0f * pictureView.getWidth()) / (translateBitmap.getWidth() / widthScaling);
            scaleFitY = (1.0f * pictureView.getHeight()) / (translateBitmap.getHeight() / heightScaling);
        }
        Logger.debug(TAG, "mScaleFito:" + scaleFitX + "===" + scaleFitY);
        if (pictureView == null || translateBitmap.isRecycled()) {
            return;
        }
        Bitmap originBitmap;
        if (isPartTranslate && (partialBitmap != null)) {
            originBitmap = partialBitmap;
        } else {
            originBitmap = originalBitmap;
        }
        // The matrix scales by the inverse ratio, so a 2000x1200 result for a 1000x600 original
        // comes out at 1000x600.
        float widthScaling = (float) translateBitmap.getWidth() / (float) originBitmap.getWidth();
        float heightScaling = (float) translateBitmap.getHeight() / (float) originBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(1.0f / widthScaling, 1.0f / heightScaling);
        Bitmap bitmapComp = Bitmap.createBitmap(translateBitmap, 0, 0, translateBitmap.getWidth(), translateBitmap.getHeight(), matrix, true);
        int degree = orientationToDegrees(orientation);
        Logger.debug(TAG, "orientation = " + degree + "widthscal " + widthScaling + " heightscal " + heightScaling);
        // A turned result is turned back as returned, then scaled to the original's size.
        if (degree != 0) {
            bitmapComp = rotateBitmap(degree, translateBitmap);
            bitmapComp = Bitmap.createScaledBitmap(bitmapComp, originBitmap.getWidth(), originBitmap.getHeight(), true);
        }
        // Only the first result fixes the ratios. Later crops and dish rectangles keep using that
        // first scale.
        if (scaleRatioX == -1) {
            scaleRatioX = scaleFitX;
            scaleRatioY = scaleFitY;
        }

        // For a crop, the translated piece is pasted onto a dimmed full picture so the whole image
        // stays visible.
        if (isPartTranslate) {
            bitmapComp = buildPartialBitmap(rawBitmap, bitmapComp);
        }
        if (bitmapComp != null) {
            pictureView.setImageBitmap(bitmapComp);
            translatedBitmap = bitmapComp;
        }
        // Message 1 hides the spinner and re-enables the picture. Live text is then built from the
        // new translatedBitmap.
        if (null != uiHandler) {
            uiHandler.sendEmptyMessage(1);
            initLiveText();
        }
        showingOriginal = false;
    }

    /**
     * Turns the on-screen selection into a piece of rawBitmap. The bitmap is first scaled to
     * display size by scaleRatioX/Y and clamped to displayRect's size, then the selection is
     * clamped to fit. The result feeds partialBitmap, so it depends on displayRect and the scale
     * fields already being set.
     */
    private Bitmap getCropBitmap(Bitmap srcBitmap) {
        Logger.debug(TAG, "getCropBitmap mScalingRatio = " + scaleRatioX);
        // Scaling first lets the selection, which is in display pixels, be cut directly. Example:
        // a 2000 px wide bitmap at ratio 0.5 becomes 1000 px.
        srcBitmap = Bitmap.createScaledBitmap(srcBitmap, (int) (srcBitmap.getWidth() * scaleRatioX), (int) (srcBitmap.getHeight() * scaleRatioY), true);
        if (srcBitmap.getWidth() > (displayRect.right - displayRect.left) && ((int) (displayRect.right - displayRect.left)) > 0) {
            srcBitmap.setWidth((int) (displayRect.right - displayRect.left));
        }
        if (srcBitmap.getHeight() > (displayRect.bottom - displayRect.top) && ((int) (displayRect.bottom - displayRect.top)) > 0) {
            srcBitmap.setHeight((int) (displayRect.bottom - displayRect.top));
        }
        // Crop size is capped at the bitmap size, and a size below 1 (right edge at or left of the
        // left edge) becomes 1 px.
        int cropWidth = (int) (rectRight - rectLeft);
        if (cropWidth > srcBitmap.getWidth()) {
            cropWidth = srcBitmap.getWidth();
        } else if (cropWidth < 1) {
            cropWidth = 1;
        }
        int cropHeight = (int) (rectBottom - rectTop);
        if (cropHeight > srcBitmap.getHeight()) {
            cropHeight = srcBitmap.getHeight();
        } else if (cropHeight < 1) {
            cropHeight = 1;
        }
        // Offsets are clamped so the crop lies inside the bitmap. Example: bitmap 1000 wide, crop
        // 300, x 800: 800 + 300 exceeds 1000, so x becomes 700.
        int x = (int) (rectLeft - displayRect.left);
        if (x < 0) {
            x = 0;
        } else if (x + cropWidth > srcBitmap.getWidth()) {
            x = srcBitmap.getWidth() - cropWidth;
        }
        int y = (int) (rectTop - displayRect.top);
        if (y < 0) {
            y = 0;
        } else if (y + cropHeight > srcBitmap.getHeight()) {
            y = srcBitmap.getHeight() - cropHeight;
        }
        Logger.info(TAG, "x = " + x + "   ;y = " + y + "  ;width = " + cropWidth + "  ;height = " + cropHeight);
        Logger.info(TAG, "getWidth = " + srcBitmap.getWidth() + "   ;getHeight = " + srcBitmap.getHeight());
        srcBitmap = Bitmap.createBitmap(srcBitmap, x, y, cropWidth, cropHeight);
        return srcBitmap;
    }

    /**
     * Returns the absolute path of a JPEG (quality 90), or an empty string for a null or recycled
     * bitmap. Write and close failures are only logged, and the path is returned even then.
     */
    private String saveBitmapToShareFile(Bitmap srcBitmap) {
        if (null !=srcBitmap && !srcBitmap.isRecycled()) {
            Map<String, String> map = new HashMap<String, String>();
            if (null != activityContext && "menuTranslateOcr".equals(getTranslateMode())) {
                map.put("source", "6");
            } else {
                if (0 == sourceType) {
                    map.put("source", "3");

                } else if (1 == sourceType) {
                    map.put("source", "2");
                } else {
                    map.put("source", "5");
                }
            }
            map.put("type", "1");
            StatisticsReporter.getInstance().reportSingle(" 004|003|01|086", map);
            // Files go to a share_images folder under app-private storage, which is created on
            // first use.
            File filePath = new File(getFilesDir().getPath() + "/share_images");
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            // Only one shared image is kept at a time
            if (filePath.isDirectory()) {
                String[] childPath = filePath.list();
                for (int i = 0; i < childPath.length; i++) {
                    new File(filePath, childPath[i]).delete();
                }
            }
            shareTimestamp = System.currentTimeMillis();
            File file = new File(filePath, "share_temp" + shareTimestamp + ".jpg");
            if (file.exists()) {
                file.delete();
            }
            // A create failure is logged, and the write below is still attempted.
            try {
                file.createNewFile();
            } catch (IOException e) {
                Logger.error(TAG, "IOException");
            }
            FileOutputStream fs = null;
            try {
                fs = new FileOutputStream(file);
                srcBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fs);
                fs.flush();
            } catch (FileNotFoundException e) {
                Logger.error(TAG, "FileNotFoundException while bitmap compress");
            } catch (IOException e) {
                Logger.error(TAG, "IOException while bitmap compress");
            } finally {
                if (null != fs) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                        Logger.error(TAG, "IOException while close fileOutputStream");
                    }
                }
            }
            return file.getAbsolutePath();
        }
        return "";
    }

    /**
     * Returns the same instance for 0 or 360 degrees, even for a null bitmap. A null or recycled
     * bitmap with any other angle returns null, and a real rotation returns a new filtered bitmap.
     */
    private Bitmap rotateBitmap(int rotateDegree, Bitmap bitmap) {
        if (rotateDegree == 0 || rotateDegree == 360) {
            return bitmap;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Matrix mtx = new Matrix();
        mtx.postRotate(rotateDegree);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
        return bitmap;
    }

    private void setPictureEnabled(boolean enabled) {
        if (null != pictureView) {
            pictureView.setEnabled(enabled);
        }
    }

    /**
     * Opens the dish sheet. A non-negative index moves that dish to the front and keeps the rest
     * in order; example: index 2 of four dishes gives order 2, 0, 1, 3. -1 passes dishInfoList as
     * it is. It returns early when there is no result.
     */
    private void showDishInfoList(int clickCount,boolean show) {
        if (imgWordInfo == null) {
            return;
        }
        List<TranslateResult> translateResults = imgWordInfo.getResult();
        if (translateResults == null || translateResults.isEmpty()) {
            return;
        }
        ArrayList<DishInfo> sortList = new ArrayList<DishInfo>();
        // clickCount must be a valid index into dishInfoList, or get throws.
        if (clickCount >= 0) {
            sortList.add(dishInfoList.get(clickCount));
            for (int i = 0; i < dishInfoList.size(); i++) {
                if (i == clickCount) {
                    continue;
                }
                sortList.add(dishInfoList.get(i));
            }
        } else {
            sortList = dishInfoList;
        }
        DishChangeEvent dishChange = new DishChangeEvent(show,sortList);
        onDishChange(dishChange);
    }

    /**
     * Replaces both text lists. A null list leaves that side empty rather than keeping stale text.
     */
    private void setOfflineTranslateText(List<String> originText, List<String> translatedText) {
        Logger.debug(TAG, "setOfflineTranslateText originText = " + originText);
        Logger.debug(TAG, "setOfflineTranslateText targetText = " + translatedText);
        originTexts.clear();
        translatedTexts.clear();
        if (null != originText) {
            originTexts.addAll(originText);
        }
        if (translatedText != null) {
            translatedTexts.addAll(translatedText);
        }
    }

    /**
     * Finds the views and wires their listeners. adjustControlLayout runs before initTranslateView
     * because resizePictureLayout reads the margins it sets, and initMenu must run before
     * languageSwitch and the menu are used below.
     */
    private void initViews() {
        languageSwitch = (LanguageSwitchView) findViewById(R.id.layout_language_switch);
        pictureView = (TwoFingerImageView) findViewById(R.id.crop_picture);
        selectTextView = (PhotoSelectTextView) findViewById(R.id.bg_page);
        cropLayout = (LinearLayout) findViewById(R.id.layout_crop);

        ThemeUtils.INSTANCE.setCornerRadius(cropLayout, getResources().getDimension(2131165424));
        headerText = (TextView) findViewById(R.id.header);
        pictureView.setOnClickListener(this);
        pictureView.setOnPinchListener(() -> reportPinch());
        // Zoom and pan changes are pushed to the live text presenter, which is null until the
        // first result, so early changes are only logged.
        pictureView.setOnRectListener(new TwoFingerImageView.OnRectChangeListener() {
            @Override
            public void onRectChange(RectF rectF) {
                if (rectF == null) {
                    Logger.error(TAG, "onRectChange rectF is null");
                    return;
                }
                Logger.error(TAG, "onRectChange rectF: " + rectF);
                if(photoPresenter==null){
                    Logger.error(TAG, "onRectChange iPhotoPresenter is null");
                    return;
                }
                photoPresenter.resetRect(rectF);
            }
        });
        if (null != activityContext) {
            // Rounded corners are applied only when the intent asked for scaling.
            if (isNeedScale()) {
                int radius = PaintUtils.dp2px(12.0f);
                pictureView.setRoundCornor(radius);
            }
            sourceType = getSource();

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            Logger.info(TAG, "density===" + dm.density);
            // Stores density * 160 as the bitmap's dpi, for example 3.0 gives 480, so the bitmap
            // draws at its pixel size on this screen.
            if (null != rawBitmap) {
                int density = (int)(dm.density * 160f);
                rawBitmap.setDensity(density);
            }

        }

        thumbnailView = (CircleBoundImageView) findViewById(R.id.thumb_nail);
        TalkBackUtils.setAccessibilityRole(thumbnailView, 1002, getString(2131821593));
        if (!PaintUtils.isTablet()) {
            adjustControlLayout();
        }
        // Builds originalBitmap and sizes the picture before the rest of the controls are found.
        initTranslateView();
        bottomBar = (RelativeLayout) findViewById(R.id.layout_menu);
        backgroundView = (ImageView) findViewById(R.id.picture_translate_view);
        cancelButton = (VButton) findViewById(R.id.btn_cancel);
        cropTranslateButton = (VButton) findViewById(R.id.btn_crop_translate);

        initMenu();
        languageSwitch.setSwitchIcon("menuTranslateOcr".equals(getTranslateMode()));
        // Phones and tablets inflate different result layouts in onInitViews, so the result
        // container has a different id on each.
        if (!isTablet) {
            translateResultView = findViewById(R.id.content_result);
        } else {
            translateResultView = findViewById(R.id.content_pad);
        }

        tipView=findViewById(R.id.tv_tip_text);
        // In menu mode the languages are fixed, so language taps and swaps only show the notice
        // dialog.
        languageSwitch.setOnOriginLanguageClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("menuTranslateOcr".equals(getTranslateMode())) {
                    showErrorDialog();
                } else {
                    showLanguagePicker(view,0);
                }


            }
        });
        languageSwitch.setOnToLanguageClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ("menuTranslateOcr".equals(getTranslateMode())) {
                    showErrorDialog();
                } else {
                    showLanguagePicker(view,1);
                }
            }
        });
        cropTranslateButton.setOnClickListener(this);
        languageSwitch.setOnLanguageSwitchListener(new LanguageSwitchView.LanguageSwitchListener() {
            @Override
            public void onLanguageSwitch(String fromLanguage, String toLanguage) {
                JoviPictureTranslateActivity.this.fromLanguage = fromLanguage;
                JoviPictureTranslateActivity.this.toLanguage = toLanguage;
                exchangeLanguage();
                reportPageEvent("result", "direction_language");
            }

            @Override
            public boolean isSwitchable() {
                if ("menuTranslateOcr".equals(getTranslateMode())) {
                    showErrorDialog();
                    return false;
                }
                return true;
            }
        });
        thumbnailView.setStrokeAlpha(255);
        thumbnailView.setStrokeColor(-1);
        thumbnailView.setStrokeWidth(3.f);
        thumbnailView.setRoundCornor(PaintUtils.dp2px(25.0f));
        closeView = findViewById(R.id.iv_close);
        // The close button's parent layout differs between the tablet and phone layouts, so its
        // layout params are cast to different types.
        if (PaintUtils.isTablet()) {
            ((RelativeLayout.LayoutParams) closeView.getLayoutParams()).setMarginStart(PaintUtils.dp2px(14f));
        } else {
            ((ConstraintLayout.LayoutParams) closeView.getLayoutParams()).setMarginStart(PaintUtils.dp2px(12f));
        }
        closeView.setContentDescription(getResources().getString(2131821531));
        closeView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        thumbnailView.setOnClickListener(this);
        headerText.setOnClickListener(this);
        cropLayout.setOnClickListener(this);
        (findViewById(R.id.title)).setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.debug(TAG, "ACETEST onTouch");
                pictureView.onParentTouch(event);
                return true;
            }
        });
        LayoutStateBinder.bindView(getLayoutState(),closeView);

    }

    /**
     * Stores a non-empty online result and derives everything from it: auto-detected source saved
     * to preferences, the dish list and hit rectangles, the thumbnail and first-dish toast, the
     * parallel text lists, and the picture's accessibility text. It relies on the scale fields
     * already being set.
     */
    private void setOnlineTranslateText(ImgWordInfo info) {
        Logger.debug(TAG, "setOnlineTranslateText");
        Logger.debug(TAG, "imgWordInfo = " + info);
        if (info == null) {
            Logger.debug(TAG, "setOnlineTranslateText imgWordInfo is null, so return !");
            return;
        }
        List<TranslateResult> translateResults = info.getResult();
        if (translateResults.isEmpty()) {
            Logger.debug(TAG, "setOnlineTranslateText translateResults is null, so return !");
            return;
        }

        imgWordInfo = info;
        Logger.debug(TAG, "setOnlineTranslateText getFrom = " + imgWordInfo.getFrom());
        Logger.debug(TAG, "setOnlineTranslateText getTo = " + imgWordInfo.getTo());
        // When the saved source is the auto entry, the detected language is written back as the
        // origin preference.
        String orignalLangLocal = PreferenceUtils.getOriginLanguage(AppGlobals.context);
        if (getString(2131821640).equals(orignalLangLocal)) {
            PreferenceUtils.putString(AppGlobals.context, "key_origin_lan", imgWordInfo.getFrom());
        }
        imgWordInfo.getFrom();
        dishNames.clear();
        // dishNames was cleared just above, so buildDishInfos refills it from this result only.
        dishInfoList = buildDishInfos(translateResults);
        initDishClickRects();
        orientationToDegrees(imgWordInfo.getDirection());
        Logger.debug(TAG, "mDishInfoList size:" + dishInfoList.size());
        if (dishInfoList != null && !dishInfoList.isEmpty()) {
            thumbnailView.setVisibility(View.VISIBLE);
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // The thumbnail shows the first dish's thumbnail URL and keeps the request target so
            // onDestroy can clear it.
            glideRequestTarget = ((RequestBuilder) ((RequestBuilder) Glide.u(this)
                    .b()
                    .load(dishInfoList.get(0).getThumbnailUrl())
                    .B0(true))
                    .diskCacheStrategy(DiskCacheStrategy.d))
                    .into(thumbnailView);
            RectF firstDishRectF = findFirstDishRect(translateResults);
            // firstRectShown limits the hint toast to once per activity instance, and only when a
            // dish rectangle is fully on the picture.
            if (firstDishRectF != null && firstDishRectF.left >= 0 && firstDishRectF.bottom >= 0 && !firstRectShown) {
                Logger.debug(TAG, "firstRect left = " + firstDishRectF.left +
                        " ; bottom = " + firstDishRectF.bottom);
                ToastUtils.show(getString(2131821615));
                firstRectShown = true;
            }
        } else {
            thumbnailView.setVisibility(View.GONE);
        }

        originTexts.clear();
        translatedTexts.clear();
        // Prefers the cleaned dish name and translation when present, otherwise the raw content,
        // so dish rows show tidy names.
        for (int i = 0; i < translateResults.size(); i++) {
            String originText = TextUtils.isEmpty(translateResults.get(i).getClean_dish_name()) ? translateResults.get(i).getContent() : translateResults.get(i).getClean_dish_name();
            String targetDishTran = TextUtils.isEmpty(translateResults.get(i).getClean_dish_tran()) ? translateResults.get(i).getTrans_content() : translateResults.get(i).getClean_dish_tran();
            originTexts.add(originText);
            translatedTexts.add(targetDishTran);
        }
        // With no dishes the translated texts describe the picture for accessibility; with dishes
        // the dish names do.
        if (thumbnailView.getVisibility() == View.GONE) {
            AccessibilityUtils.setContentDescription(pictureView, translatedTexts.toString(), getResources().getString(2131821700));
        } else {
            AccessibilityUtils.setContentDescription(pictureView, dishNames.toString(), getResources().getString(2131821700));
        }
    }

    /**
     * Recovery after a failed crop translation. It needs a connection, captures pictureView's
     * bounds into displayRect for later crops, shows the raw picture and brings back the crop
     * button.
     */
    private void resetToOriginal() {
        if (!NetworkUtils.isConnected()) {
            showNetworkUnavailable();
            return;
        }

        // getCropBitmap and buildPartialBitmap read displayRect, so it must be captured before the
        // next crop.
        displayRect = new RectF();
        if (null != pictureView) {
            displayRect.left = pictureView.getLeft();
            displayRect.top = pictureView.getTop();
            displayRect.right = pictureView.getRight();
            displayRect.bottom = pictureView.getBottom();
        }

        if (null != pictureView) {
            if (rawBitmap != null && !rawBitmap.isRecycled()) {
                pictureView.setImageBitmap(rawBitmap);
            }
        }

        cropTranslateButton.setVisibility(View.VISIBLE);
        if (null != menuView) {
            menuView.setVisibility(View.GONE);
        }
        translateResultView.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        reportTranslateClick();
    }

    private void setLiveTextVisibility(int visible) {
        if (null !=selectTextView) {
            selectTextView.setVisibility(visible);
        }
    }

    /**
     * Flips between translated and original. Live text is hidden over the original because it was
     * built from the translated bitmap. If the bitmap to switch to is missing or recycled, the
     * view and flag stay as they were.
     */
    private void toggleOriginalImage() {
        if (showingOriginal) {
            if (pictureView != null && translatedBitmap != null && !translatedBitmap.isRecycled()) {
                Logger.debug(TAG, "mTranslateBitmap = " + translatedBitmap.getWidth() + "," + translatedBitmap.getHeight());
                pictureView.setImageBitmap(translatedBitmap);
                AccessibilityUtils.setContentDescription(pictureView, getResources().getString(2131821678), getResources().getString(2131821700));
                showingOriginal = false;
                setLiveTextVisibility(View.VISIBLE);
            }
        } else {
            if (pictureView != null && originalBitmap != null && !originalBitmap.isRecycled()) {
                Logger.debug(TAG, "mOrignalBitmap = " + rawBitmap.getWidth() + "," + rawBitmap.getHeight());
                pictureView.setImageBitmap(originalBitmap);
                showingOriginal = true;
                AccessibilityUtils.setContentDescription(pictureView, getResources().getString(2131820585), getResources().getString(2131821702));
                setLiveTextVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Applies a language swap from languageSwitch. It does nothing in menu mode or when the new
     * source is the auto entry. Otherwise it saves both keys, derives the codes and retranslates.
     */
    private void exchangeLanguage() {
        if (null != activityContext && "menuTranslateOcr".equals(getTranslateMode())) {
            return;
        }

        if (null != activityContext) {

            // A swap that puts the auto entry on the source side is dropped without saving or
            // retranslating.
            if (getString(2131821640).equals(fromLanguage)) {
                return;
            }
            PreferenceUtils.saveOriginLanguage(AppGlobals.context, fromLanguage);
            PreferenceUtils.saveTargetLanguage(AppGlobals.context, toLanguage);
            originalLanguage = TranslateHelper.getLanguageCode(activityContext, fromLanguage);
            targetLanguage = TranslateHelper.getLanguageCode(activityContext, toLanguage);
            Logger.debug(TAG, "exchangeLan originalLanguageCode " + originalLanguage + " targetLanguageCode " + targetLanguage);
            onTranslateLanguagesChanged(-1);
        }

    }

    /**
     * Lets the window turn the screen on and show over the lock screen, but only when the device
     * is locked and the launch came from the "ai_double" source.
     */
    private void setupWindowFlags() {
        Window window = getWindow();
        if (null == window) {
            return;
        }

        if (DeviceUtils2.isKeyguardLocked(getApplicationContext()) && isFromDoubleKey()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        ScreenUtils.setStatusBarPadding(window, 0);
    }

    /**
     * While the crop button is visible, back leaves crop mode: partial mode is cleared and the
     * last shown image returns. Otherwise the activity finishes. In crop mode with the original
     * showing, rawBitmap is shown rather than originalBitmap.
     */
    private void handleBack() {
        if (cropTranslateButton.getVisibility() == View.VISIBLE) {
            cropTranslateButton.setVisibility(View.GONE);
            if (null != menuView) {
                menuView.setVisibility(View.VISIBLE);
            }
            isPartTranslate = false;
            if (showingOriginal) {
                if (pictureView != null && rawBitmap != null && !rawBitmap.isRecycled()) {
                    pictureView.setImageBitmap(rawBitmap);
                    showingOriginal = true;
                }
            } else {
                if (pictureView != null && translatedBitmap != null && !translatedBitmap.isRecycled()) {
                    pictureView.setImageBitmap(translatedBitmap);
                    showingOriginal = false;
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Opens sharing for a written image and always reports the share event, even when the page
     * could not be opened.
     */
    private void openSharePage(String imagePath) {
        if (null != activityContext && !isDestroyed()) {
            // Tablets reuse a share fragment found by the "FRAGMENT_TAG" tag; phones start
            // ImageShareActivity with the image path.
            if (isTablet) {
                String tag = "FRAGMENT_TAG";
                FragmentManager fragmentManager = getSupportFragmentManager();
                ShareDialogFragment shareFragment = (ShareDialogFragment) fragmentManager.findFragmentByTag(tag);
                if (shareFragment == null) {
                    shareFragment = ShareDialogFragment.newInstance(imagePath);
                    shareFragment.setHostActivity(this);
                }
                shareFragment.showDialog();
            } else {
                Intent intent = new Intent(activityContext, ImageShareActivity.class);
                intent.putExtra("share_img_path", imagePath);
                startActivity(intent);
            }
        }
        if (null != activityContext && "menuTranslateOcr".equals(getTranslateMode())) {

            Map<String, String> map = new HashMap<>();
            if (isPartTranslate) {
                map.put("source", "13");
            } else {
                map.put("source", "6");
            }
            map.put("type", "1");
            StatisticsReporter.getInstance().reportSingle("004|001|01|086", map);

        } else {
            Map<String, String> map = new HashMap<String, String>();
            if (isPartTranslate) {
                map.put("source", "13");
            } else {
                if (0 == sourceType) {
                    map.put("source", "3");
                } else if (1 == sourceType) {
                    map.put("source", "2");
                } else {
                    map.put("source", "5");
                }
            }
            map.put("type", "1");
            StatisticsReporter.getInstance().reportSingle("004|001|01|086", map);
        }
    }

    /**
     * Returns the index of the dish rectangle containing the tap, or -1. Stored rectangles are
     * first mapped through pictureView's current matrix so zoom and pan are respected, then the
     * first hit wins. With no stored rectangles it builds them from the result and returns the
     * last matching result index.
     */
    private int getClickedIndex(PointF point) {
        if (imgWordInfo == null) {
            return -1;
        }
        List<TranslateResult> translateResults = imgWordInfo.getResult();
        if (translateResults.isEmpty()) {
            return -1;
        }
        int clickedIndex = -1;
        int orientation = orientationToDegrees(imgWordInfo.getDirection());
        Logger.debug(TAG, "getClickPosition:" + point.x + " x " + point.y);
        Logger.debug(TAG, "getClickPosition:" + clickRects.isEmpty());
        // For a crop, the mapped rectangle is shifted by the selection's offset and divided by the
        // scale. Example: rectLeft 100, view left 20, mapped left 50, scaleRatioX 0.5 gives 80 +
        // 100 = 180.
        if (!clickRects.isEmpty()) {
            RectF rectTemp = new RectF();
            Logger.debug(TAG, "getClickPosition left = left = " + rectLeft + "  ;top = " + rectTop);
            Logger.debug(TAG, "getClickPosition mScaleFito = " + scaleFitX);
            getDensity();
            for (int i = 0; i < clickRects.size(); i++) {
                rectTemp.set(clickRects.get(i));
                Matrix lastMartix = new Matrix();
                lastMartix.set(pictureView.getLastMartix());
                lastMartix.mapRect(rectTemp);
                Logger.debug(TAG, "isPartTranslate = " + isPartTranslate + "===mScalingRatio== "
                        + scaleRatioX + " ===mHeightScalingRatio== " +scaleRatioY+
                        " == " + rectLeft + " == " + pictureView.getLeft());
                if (isPartTranslate) {
                    rectTemp.left = rectLeft - pictureView.getLeft() + (rectTemp.left * (1f / scaleRatioX));
                    rectTemp.top = rectTop- pictureView.getTop() + (rectTemp.top* (1f / scaleRatioY));
                    rectTemp.right = rectLeft - pictureView.getLeft() + (rectTemp.right * (1f / scaleRatioX));
                    rectTemp.bottom = rectTop - pictureView.getTop() + (rectTemp.bottom * (1f / scaleRatioY));
                }
                Logger.debug(TAG, "getClickPosition rectTemp = " + i + "  " + rectTemp.left + "  " +
                        rectTemp.top +
                        "   " + rectTemp.right + "   " + rectTemp.bottom);
                if (rectTemp.contains(point.x, point.y)) {
                    return i;
                }
            }
        } else {
            // This path indexes by position in the full result list, and the rectangles it builds
            // are kept for later taps.
            clickRects.clear();
            for (int i = 0; i < translateResults.size(); i++) {
                TranslateResult translateResult = translateResults.get(i);
                if (getDishRect(translateResult, orientation) != null) {
                    RectF rectF = getDishRect(translateResult, orientation);
                    Logger.debug(TAG, "getClickPosition else = " + i + "   = " + "Trans_content : " + translateResult.getTrans_content() + rectF.left + "  " +
                            rectF.top + "   " + rectF.right + "   " + rectF.bottom);
                    clickRects.add(rectF);
                    if (rectF.contains(point.x, point.y)) {
                        clickedIndex = i;
                    }
                }
            }
        }
        return clickedIndex;
    }

    /**
     * Created on first use and reused. It is dismissed on destroy.
     */
    private Dialog noticeDialog;

    /**
     * Shown when a language action is blocked in menu mode; it skips while finishing.
     */
    private void showErrorDialog() {
        if (isDestroyed()
                || isFinishing()) {
            return;
        }
        if (null == noticeDialog) {
            noticeDialog = DialogHelper.createNoticeDialog(JoviPictureTranslateActivity.this,
                    getResources().getString(2131820930),
                    getResources().getString(2131820921), null,
                    getResources().getString(2131821800));
        }
        noticeDialog.show();
    }

    /**
     * Reads the saved languages (defaults "auto" and "zh-CHS") or, in menu mode, fixed resource
     * languages. It sets both the display keys and the codes, then starts the first translation.
     * languageSwitch must already exist, so initViews has to have run.
     */
    @Override
    protected void initData() {
        translateCallback = new OnlineTranslateCallback(this);
        String lauageFrom = PreferenceUtils.getStringValue(AppGlobals.context, "left_language", "auto");
        String launageTarget = PreferenceUtils.getStringValue(AppGlobals.context, "right_language", "zh-CHS");
        // Menu mode ignores the saved preferences and always uses the fixed resource languages.
        if (null != activityContext && "menuTranslateOcr".equals(getTranslateMode())) {
            Logger.debug(TAG, "is in menu mode");

            lauageFrom = getString(2131821644);
            launageTarget =  getString(2131821675);
        }

        Logger.debug(TAG, "launageFrom = " + lauageFrom + "  ;launageTarget = " + launageTarget);
        fromLanguage = lauageFrom;
        toLanguage = launageTarget;
        originalLanguage = TranslateHelper.getLanguageCode(this, lauageFrom);
        targetLanguage = TranslateHelper.getLanguageCode(this,toLanguage);
        languageSwitch.setOriginLanguage(fromLanguage);
        languageSwitch.setToLanguage(toLanguage);
        startTranslateProcess();


    }

    /**
     * Gives a dish's rectangle in pictureView coordinates, or null for a null result, a non-dish
     * result, or a frame without exactly four points. Each point is "x,y"; point 0 is the top-left
     * and point 2 the bottom-right. A point without a comma throws. It relies on scaleRatioX/Y
     * having been set by applyTranslatedBitmap.
     */
    @SuppressLint("SecDev_Quality_DR_6")
    private RectF getDishRect(TranslateResult translateResult, int orientation) {
        if (null == translateResult){
            return null;
        }
        // Each call builds a new RectF, so callers can shift the result without touching
        // clickRects.
        if (translateResult.getDish_flag()) {
            List<String> mDishPoints = translateResult.getFrame();
            RectF rectBg = new RectF();
            // Example: point 0 "100,40" with scaleRatioX 0.5 gives left 50 before the view matrix
            // is applied.
            if (mDishPoints.size() == 4) {
                for (int i = 0; i < mDishPoints.size(); i++) {

                    String regex = ",";
                    if ( i == 0) {
                        rectBg.left = Float.parseFloat(mDishPoints.get(i).split(regex)[0]) * scaleRatioX;
                        rectBg.top = Float.parseFloat(mDishPoints.get(i).split(regex)[1]) * scaleRatioY;
                    } else if (i==2) {
                        rectBg.right = Float.parseFloat(mDishPoints.get(i).split(regex)[0]) * scaleRatioX;
                        rectBg.bottom = Float.parseFloat(mDishPoints.get(i).split(regex)[1]) * scaleRatioY;
                    }
                }
                Matrix lastMartix = new Matrix();
                lastMartix.set(pictureView.getLastMartix());
                // For 90 degrees the box is moved right by the view width and rotated about
                // (width, 0); for 270 it is moved down by the height and rotated about (0,
                // height); for 180 it is rotated about the centre.
                if (orientation != 0) {
                    int centerX = pictureView.getWidth();
                    int mCenterY = pictureView.getHeight();
                    if (orientation == 90) {
                        lastMartix.postTranslate(centerX, 0);
                        lastMartix.postRotate(orientation, centerX, 0);
                    } else if (orientation == 270) {
                        lastMartix.postTranslate(0, mCenterY);
                        lastMartix.postRotate(orientation, 0, mCenterY);
                    } else if (orientation == 180) {
                        lastMartix.postRotate(orientation, centerX /2, mCenterY /2);
                    }
                }
                lastMartix.mapRect(rectBg);

                return rectBg;
            }
        }
        return null;
    }

    public int getSource() {
        return sourceType;
    }

    public String getTranslateMode() {
        return translateMode;
    }

    /**
     * The loading text is reset each time the spinner is shown, because message 4 may have changed
     * it during the previous request.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingView.setLoadingText(getString(2131821163));
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds this screen's status bar style and lock-screen flags on top of the base window setup.
     */
    @Override
    public void setupWindow() {
        super.setupWindow();
        StatusBarUtils.INSTANCE.setStatusBarStyle(this, 1);
        setupWindowFlags();

    }

    /**
     * Keeps only dish-flagged results. position is the index in the full list; example: results
     * [text, dish, text, dish] give two entries with positions 1 and 3. Only the first URL and the
     * first thumbnail URL are used, and empty lists leave those unset. Each dish's translation is
     * appended to dishNames.
     */
    private ArrayList<DishInfo> buildDishInfos(List<TranslateResult> translateResults) {

        ArrayList<DishInfo> dishInfoList = new ArrayList<DishInfo>();
        for (int i = 0; i < translateResults.size(); i++) {

            TranslateResult dishResult = translateResults.get(i);
            if (dishResult.getDish_flag()) {

                List<String> dishUrls = dishResult.getDish_urls();
                List<String> thumbnailUrls = dishResult.getThumbnail_urls();
                DishInfo dishInfo = new DishInfo();
                dishInfo.setOriName(dishResult.getClean_dish_name());
                dishInfo.setTransName(dishResult.getClean_dish_tran());
                dishNames.add(dishResult.getClean_dish_tran());
                dishInfo.setPosition(i);
                if (!dishUrls.isEmpty()) {
                    dishInfo.setUrl(dishUrls.get(0));
                }
                if (!thumbnailUrls.isEmpty()) {
                    dishInfo.setThumbnailUrl(thumbnailUrls.get(0));
                }
                dishInfoList.add(dishInfo);
            }
        }
        return dishInfoList;

    }


    /**
     * InitPositon picks which side the dialog opens on; the callers pass 0 for the origin and 1
     * for the target. It is not available in menu mode.
     */
    private void showLanguagePicker(View view,int InitPositon) {
        if ("menuTranslateOcr".equals(getTranslateMode())) {
            return;
        }
        LanSelectController.with(this).setFromLanguage(LanguageUtils.getLanguageName(this,fromLanguage))
                .setToLanguage(LanguageUtils.getLanguageName(this,toLanguage))
                .setOptions(LanOptions.PICTURE)
                .setOnSelectListener(new LanSelectDialog.OnSelectListener() {
            @Override
            public void onSelect(String fromLan, String toLan) {
                Logger.info(TAG, "SelectLan : fromLan " + fromLan
                        + "  toLan " + toLan);
                // Empty picks are ignored. Otherwise the names are turned into preference keys,
                // saved, turned into codes, and the picture is retranslated.
                if (TextUtils.isEmpty(fromLan) || TextUtils.isEmpty(toLan)) {
                    return;
                }
                fromLanguage = LanguageUtils.getLanguageKey(activityContext, fromLan);
                toLanguage = LanguageUtils.getLanguageKey(activityContext, toLan);
                languageSwitch.setOriginLanguage(fromLanguage);
                languageSwitch.setToLanguage(toLanguage);
                PreferenceUtils.saveOriginLanguage(AppGlobals.context, fromLanguage);
                PreferenceUtils.saveTargetLanguage(AppGlobals.context, toLanguage);
                originalLanguage = TranslateHelper.getLanguageCode(activityContext, fromLanguage);
                targetLanguage = TranslateHelper.getLanguageCode(activityContext, toLanguage);
                onTranslateLanguagesChanged(-1);

                // The swap button is disabled when the source is the auto entry, matching
                // exchangeLanguage, which ignores that case.
                if (getResources().getString(2131821640).equals(fromLanguage)) {
                    languageStatus = "1";
                } else {
                    languageStatus = "0";
                }

                languageSwitch.setEnableSwitch(!getResources().getString(2131821640).equals(fromLanguage));
                RxBus.getInstance().post(new LanguageEvent(fromLanguage, toLanguage));
                Map<String, String> map = new HashMap<>();
                map.put("status", languageStatus);
                map.put("source", "3");
                StatisticsReporter.getInstance().reportSingle("014|001|01|086", map);
                reportPageEvent("result", "modify_language");
            }
        })
                .setOnDialogListener(new LanSelectDialog.OnDialogListener(){
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismiss() {

                        TalkBackUtils.requestAccessibilityFocus(view);
                    }
                }).build().show(InitPositon);

    }

    /**
     * Replaces errorDialog with a new network dialog; onDestroy dismisses whichever is current.
     */
    private void showNetworkErrorDialog() {
        if (isDestroyed()
                || isFinishing()) {
            return;
        }
        errorDialog = DialogHelper.showNetworkDialog(JoviPictureTranslateActivity.this, "13");
    }


    /**
     * Dismissed when request code 111 returns and on destroy.
     */
    private Dialog activityResultDialog = null;

    private final int requestCode = 111;

    /**
     * Inflates the dish list into a bottom sheet. Collapsed mode (show false) lists only the first
     * dish and needs at least one entry. If there are more dishes, an upward swipe expands the
     * list. Full mode lists every dish given.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showDishSheet(boolean show, ArrayList<DishInfo> dishInfos) {

        View view = View.inflate(this, 2131492961, null);
        dishRecycler = (RecyclerView) view.findViewById(R.id.rv_dish);
        dishRecycler.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.E2(RecyclerView.VERTICAL);
        dishRecycler.setLayoutManager(manager);
        dishRecycler.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) dishRecycler.
                getItemAnimator()).setSupportsChangeAnimations(false);

        Logger.info(TAG, "isFull = " + show);
        Logger.info(TAG, "dishInfos size = " + dishInfos.size());

        // hasMore tells swipeListener whether expanding has anything to add.
        if (!show) {
            ArrayList<DishInfo> dishInfoListSpd = new ArrayList<DishInfo>();
            dishInfoListSpd.add(dishInfos.get(0));
            dishAdapter = new DishAdapter(this,dishInfoListSpd);
            hasMore = false;
            if (dishInfos.size() > 1) {
                dishRecycler.setOnTouchListener(swipeListener);
                hasMore = true;
                Logger.debug(TAG, "show swip");
            }
        } else {
            dishAdapter = new DishAdapter(this,dishInfos);
        }
        dishRecycler.setAdapter(dishAdapter);
        dishAdapter.setOnPlayClickListener(dishClickListener);
        showBottomSheet(view);
        ThemeUtils.INSTANCE.setPadding(dishRecycler, 0,PaintUtils.dp2px(32.0f),
                0, PaintUtils.dp2px(8f))
                .enable(true);
    }

    private boolean hasMore;
    /**
     * Expands the collapsed dish sheet once. DOWN returns true so MOVE events keep arriving. An
     * upward move of more than 15 px loads the full dishInfoList and removes the listener;
     * example: down at y 400, move to 380 gives -20, enough to expand. The expanded list is in
     * dishInfoList's own order.
     */
    private View.OnTouchListener swipeListener = new View.OnTouchListener() {
        int posY;
        int curY;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Logger.debug(TAG, "ACTION_DOWN");
                    posY = (int) event.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    Logger.debug(TAG, "ACTION_MOVE");

                    curY = (int) event.getY();
                    Logger.debug(TAG, "mCurY = " + curY + "  ;mPosY = " + posY);
                    // A negative difference means the finger moved up; small jitters of 15 px or
                    // less are ignored.
                    if ((curY - posY < 0) && (Math.abs(curY - posY) > 15) && hasMore) {
                        Logger.debug(TAG, "swip up");
                        Logger.debug(TAG, "hasMore = " + hasMore);
                        dishAdapter.updateData(dishInfoList);
                        dishRecycler.setOnTouchListener(null);
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                    Logger.debug(TAG, "mCurY = " + curY + "  ;mPosY = " + posY);
                    return false;
                default:
                    return false;
            }
        }
    };

    /**
     * Holds the activity weakly so pending delayed messages do not keep a destroyed activity
     * alive. Messages are 0 (restore a dimmed view), 1 (result shown), 2 (failure), 3 (saved
     * toast) and 4 (slow-request text).
     */
    private static class ActivityHandler extends Handler {
        WeakReference<JoviPictureTranslateActivity> mActivity;

        public ActivityHandler(JoviPictureTranslateActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JoviPictureTranslateActivity activity = mActivity.get();
            if (activity != null) {
                // Case 4 falls through into default, which only breaks.
                switch (msg.what) {
                    case 0:
                        if (null != activity.mPressedView) {
                            activity.mPressedView.setAlpha(1.0f);
                        }
                        break;
                    case 1:
                        activity.setLoadingVisible(false);
                        activity.setPictureEnabled(true);
                        break;
                    // Sent for error 71005 once the automatic retry is used up. It shows a toast
                    // for long images and a service error dialog otherwise, and reports failure
                    // code "302".
                    case 2:
                        activity.setLoadingVisible(false);
                        if (!activity.translateDone && !NetworkUtils.isConnected()) {
                            activity.showNetworkUnavailable();
                        }
                        activity.setPictureEnabled(true);
                        if (null != activity.activityContext && !activity.isDestroyed()
                                && !activity.isFinishing()) {
                            if (activity.isLongImage) {
                                ToastUtils.show(activity.getString(2131821619));
                            } else {
                                DialogHelper.showServiceErrorDialog(activity.activityContext, null);
                            }
                        }
                        activity.reportTranslateOutcome("0", "302");
                        break;
                    case 3:
                        ToastUtils.show(activity.getString(2131820935));
                        break;
                    case 4:
                        activity.loadingView.setLoadingText(activity.getString(2131820932));
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Loads rawBitmap from one of three sources: a file path (long image, compressed
     * asynchronously), an ImageCache key from the intent, or the copy saved by
     * onSaveInstanceState. It also reads orientation, source, mode and scale flags. For long
     * images it blocks until the compressor reports back, so it must complete before the views are
     * built.
     */
    private void initializeData() {
        Bitmap bg = null;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String picPath = bundle.getString("pic_path", "");
            // With no path, the picture comes from ImageCache under the key the launcher stored.
            if (TextUtils.isEmpty(picPath)) {
                isLongImage = false;
                String bgPicKey = (String) bundle.get("image_key");
                Logger.info(TAG, "initializeData bgPicKey = " + bgPicKey);
                bg = ImageCache.getInstance().get(bgPicKey);
            } else {
                isLongImage = true;

                loadLatch = new CountDownLatch(1);
                // Files below the compressor's 100 threshold are skipped by it, and GIF paths are
                // filtered out. Both callbacks count the latch down so the wait below ends.
                ImageCompressor.with(this).load(picPath).ignoreBelow(100).filter(path -> isNotGif(path)).setCompressListener(new CompressListener() {
                    @Override
                    public void onStart() {
                        Logger.warn(TAG, "compress start ");
                    }

                    @Override
                    public void onSuccess(File file) {
                        rawBitmap = BitmapFactory.decodeFile(file.getPath());
                        Logger.debug(TAG, "compress success ");
                        loadLatch.countDown();
                    }

                    // Fallback decode: the sample size is ceil(1 / scale ratio), for example a
                    // ratio of 0.3 gives 4. The image is rotated by its EXIF angle when non-zero,
                    // then scaled to the size calculated for the screen area.
                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "long img calImageViewSize onError" + e);
                        Bitmap bg;
                        int orientation = BitmapUtils.getExifRotation(picPath);
                        if (0!= orientation) {
                            bg = BitmapUtils.rotateBitmap(BitmapUtils.decodeSampledBitmap(picPath,
                                    (int) Math.ceil(1f / BitmapUtils.getScaleRatio(picPath, true))), orientation);
                        } else {
                            bg = BitmapUtils.decodeSampledBitmap(picPath, (int) Math.ceil(1f / BitmapUtils.getScaleRatio(picPath,false)));
                        }
                        Size size = ScreenUtils.calculateImageSize(JoviPictureTranslateActivity.this, bg, ScreenUtils.getScreenArea(JoviPictureTranslateActivity.this), true);
                        rawBitmap = (Bitmap.createScaledBitmap(bg, size.getWidth(), size.getHeight(), true));
                        loadLatch.countDown();
                    }
                }).launch();
            }

            orientation = bundle.getInt("orientation", 0);
            // A missing source extra gives -1, which counts as non-zero wherever the source is
            // reported.
            sourceType = bundle.getInt("source", -1);
            translateMode = bundle.getString("translate_mode", "translateOcr");
            needScale = bundle.getBoolean("need_scale");
        }
        // After recreation the intent's cache entry may be gone, so the copy made in
        // onSaveInstanceState is used instead.
        if (bg == null) {
            bg = ImageCache.getInstance().get("SAVEINSTANCE_STATE_IMG");
            Logger.debug(TAG, "===get Bitmap from SaveInstanceState");
        }
        if (bg != null && !bg.isRecycled()) {
            rawBitmap = bg;
        }

        // Waits for the long image to finish compressing
        if (loadLatch != null) {
            try {
                loadLatch.await();
            } catch (InterruptedException e) {
                Logger.error(TAG, "long img calImageViewSize onError");
            } finally {
                loadLatch = null;
            }
        }
    }

    /**
     * Sets the dp margins later used by resizePictureLayout and places the thumbnail. In
     * multi-window, small windows and long screens the thumbnail sits at the end above the menu.
     * Otherwise it sits right of the menu container at the bottom, raised further when a bottom
     * bar exists.
     */
    private void adjustControlLayout() {
        Configuration mConfiguration = getResources().getConfiguration();
        if (isInMultiWindowMode() || PaintUtils.isSmallWindow(activityContext)) {
            picTopMargin = 114;
            picBottomMargin = 126;
            sideMargin = 54.0f;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbnailView.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.RIGHT_OF);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.layout_menu);
            layoutParams.setMarginEnd(PaintUtils.dp2px(20f));
            layoutParams.bottomMargin = PaintUtils.dp2px(16f);
            return;
        }
        // Long-screen detection uses the standard screenLayout long mask.
        boolean isLongScreen = (mConfiguration.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_YES;

        if (isLongScreen) {
            picTopMargin = 114;
            picBottomMargin = 126;
            sideMargin = 54.0f;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbnailView.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.removeRule(RelativeLayout.RIGHT_OF);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.layout_menu);
            layoutParams.setMarginEnd(PaintUtils.dp2px(20f));
            layoutParams.bottomMargin = PaintUtils.dp2px(16f);
        } else {
            // Wider side margins (109 dp) are used on screens that are not long.
            picTopMargin = 114;
            picBottomMargin = 132;
            sideMargin = 109;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbnailView.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ABOVE);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.layout_menu_container);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.leftMargin = PaintUtils.dp2px(24f);
            if (ScreenUtils.getBottomBarHeight(this) > 0) {
                layoutParams.bottomMargin = PaintUtils.dp2px(46f);
            } else {
                layoutParams.bottomMargin = PaintUtils.dp2px(28f);
            }

            thumbnailView.setLayoutParams(layoutParams);
        }

    }

    /**
     * Created once and registered globally with the "translator" source id before the presenter is
     * requested.
     */
    private LiveTextConfig mLiveTextConfig;
    private PhotoSelectTextView selectTextView;
    /**
     * Binds selectable text to translatedBitmap. Copying shows a toast and clears the selection.
     * The presenter is fetched once. Nothing is processed without a translated bitmap.
     */
    private void initLiveText() {
        Logger.debug(TAG, "initLiveText--->");
        if (null == selectTextView) {
            Logger.error(TAG, "initLiveText mBgPage is null");
            return;
        }
        selectTextView.windowClickListener = new PhotoSelectTextView.WindowClickListener() {
            @Override
            public void clickCopy() {
                Logger.debug(TAG, "clickCopy-clearView");
                TipToast.make(getString(2131821501)).show();
                selectTextView.clearView();
            }
        };

        // The config is registered only on the first call, so later results reuse it.
        if (mLiveTextConfig == null) {
            mLiveTextConfig = new LiveTextConfig();
            LiveTextConfig.Companion.setConfig(mLiveTextConfig);
            mLiveTextConfig.updateSourceId("translator");
        }
        if (null == photoPresenter) {
            photoPresenter = LiveTextManager.Companion.getInstance().getPhotoPresenter();
        }

        // The presenter stays created even when there is no bitmap yet, so rect changes can reach
        // it later.
        if (translatedBitmap == null) {
            Logger.error(TAG, "initLiveText mTransBitmap is null");
            return;
        }
        photoPresenter.setView(selectTextView);

        try {
            // Processing waits for the next layout pass so the screen position matches the new
            // image; the listener removes itself so it runs once per call. The uptime string
            // serves as a request id.
            pictureView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    pictureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int[] location = new int[2];
                    pictureView.getLocationOnScreen(location);
                    int left = location[0];
                    int top = location[1];
                    int right = left + pictureView.getWidth();
                    int bottom = top + pictureView.getHeight();
                    RectF bitmapRect = new RectF(left, top, right, bottom);
                    Logger.debug(TAG, "Adjusted RectF bitmapRect: " + bitmapRect);
                    photoPresenter.processByBitmap(translatedBitmap, new RectF(left, top, right, bottom), ""+SystemClock.uptimeMillis(), 2);
                }
            });
        } catch (RuntimeException ex) {
            Logger.error(TAG, "processByBitmap error:" + ex.getMessage());
        } catch (Exception e){
            Logger.error(TAG, "processByBitmap error:" + e.getMessage());
        }

    }

    /**
     * Builds four menu items whose ids 0 to 3 the click callback dispatches. Id 0 composes and
     * opens sharing, id 1 saves the shown bitmap, id 2 opens the bilingual view, and id 3 opens
     * the crop screen.
     */
    private void initMenu() {

        com.torviria.widget.vlinearmenu.a_2 saveItem = new com.torviria.widget.vlinearmenu.a_2(ContextCompat.e(activityContext, 2131231387),
                getString(2131821207), 0);
        com.torviria.widget.vlinearmenu.a_2 shareItem = new com.torviria.widget.vlinearmenu.a_2(ContextCompat.e(activityContext, 2131231386),
                getString(2131821206), 1);
        com.torviria.widget.vlinearmenu.a_2 bilingualItem = new com.torviria.widget.vlinearmenu.a_2(ContextCompat.e(activityContext, 2131231119),
                getString(2131820606), 2);
        com.torviria.widget.vlinearmenu.a_2 partialItem = new com.torviria.widget.vlinearmenu.a_2(ContextCompat.e(activityContext, 2131231186),
                getString(2131821205), 3);
        ColorStateList menuSelectColor = ColorStateList.valueOf(-1);
        menuContainer = (RelativeLayout) findViewById(R.id.layout_menu_container);
        menuView = (VLinearMenuView) findViewById(R.id.object_menu);
        menuView.setMaterialUIMode(1);
        int defaultColor = getColor(2131099716);
        int bkgColor = getColor(2131099706);
        menuView.o0(defaultColor, bkgColor);
        menuView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        menuView.setMenuIconTint(menuSelectColor);
        menuView.setMenuTitleTint(menuSelectColor);
        menuView.I(saveItem)
                .I(shareItem)
                .I(bilingualItem)
                .I(partialItem);
        menuView.setItemLayoutUIMode(3);
        menuView.S();
        menuView.setShowPopItemIcon(false);
        // The selected state is cleared on every click so items act as plain buttons.
        menuView.q0(new VLinearMenuView.k_2() {
            @Override
            public void c(int id) {
                menuView.setSeletedState(false);
                switch (id) {
                    case 0:
                        saveBitmapToSdCard(null);
                        break;
                    case 1:
                        shareImage(null);
                        break;
                    case 2:
                        ContrastTracker.track("photo_result",
                                "bilingual", "client");
                        onBilingualClick(null);
                        break;
                    case 3:
                        ContrastTracker.track("photo_result",
                                "local_translation", "client");
                        openObraRex(null);
                        break;
                    default:
                }
            }
        });
        LayoutStateBinder.bindMenuView(getLayoutState(), menuView);

    }

    public boolean isNeedScale() {
        return needScale;
    }
    /**
     * The view dimmed by the last press. Message 0 restores its alpha to 1.0 after 300 ms.
     */
    private View mPressedView;

    /**
     * Created in onInitViews. onStop removes all of its pending messages.
     */
    private ActivityHandler uiHandler;

    @Override
    protected int getLayoutResId() {
        return 2131493189;
    }

    /**
     * activityContext is set first because later steps check it. initializeData must load
     * rawBitmap before initViews builds the picture, and the tablet or phone result layout is
     * inflated into the frame before initViews looks up ids inside it.
     */
    @Override
    protected void onInitViews() {
        super.onInitViews();
        // Many branches treat a null activityContext as not ready, so it is set before anything
        // else.
        activityContext = this;
        initializeData();
        uiHandler = new ActivityHandler(this);
        contentFrame = (FrameLayout) findViewById(R.id.translate_result_root);
        LayoutInflater inflater = LayoutInflater.from(this);

        // On phones the result content is pushed below the status bar by the status bar height.
        isTablet =PaintUtils.isTablet();
        if (isTablet) {
            inflater.inflate(2131492995, contentFrame, true);
        } else {
            inflater.inflate(2131492996, contentFrame, true);
            ConstraintLayout content= (ConstraintLayout) findViewById(R.id.content_result);
            RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) content.getLayoutParams();
            lps.topMargin = PaintUtils.getStatusBarHeight();
        }
        int sbh = ScreenUtils.getNavigationBarHeight(activityContext);
        Logger.debug(TAG, "NavigationBarHeight = " + sbh);
        loadingView = (CommonLoadingView) findViewById(R.id.loading_view);
        initViews();
        // Margins depend on whether a navigation bar exists and on capture mode;
        // updateBottomMargins needs bottomBar from initViews.
        updateBottomMargins(AppGlobals.getInstance().isCaptureMode());
        loadBackgroundBlur();
        AccessibilityUtils.setContentDescription(pictureView, getResources().getString(2131820585), getResources().getString(2131821700));
        if (0 == sourceType) {
            Map<String, String> map = new HashMap<>();
            map.put("source", "1");
            StatisticsReporter.getInstance().reportSingle("010|001|02|086", map);
        }
        ScreenChangeManager.getInstance().register(this);
    }

    /**
     * Reuses the running activity for a new picture. A null intent is replaced with an empty one
     * and a boolean marker extra is added. The bitmap is then reloaded, the picture rebuilt and
     * blurred, and a retranslation is scheduled.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.debug(TAG, "onNewIntent ...");
        if (null == intent) {
            Logger.error(TAG, "onNewIntent intent is null");
            intent = new Intent();
        }
        intent.putExtra("jovi_trans", true);
        setIntent(intent);
        initializeData();
        initTranslateView();
        loadBackgroundBlur();
        onTranslateLanguagesChanged(-1);
        super.onNewIntent(intent);
    }

    /**
     * Picks up languages changed elsewhere while paused, then shows the main views again and the
     * thumbnail when dishes exist.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume ...");
        initLanguage(true);
        pictureView.setVisibility(View.VISIBLE);
        languageSwitch.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        showThumbnailIfDishes();
    }

    private CommonLoadingView loadingView;

    private boolean needScale = false;

    private boolean showGuide = false;
    private GuidePopupWindow guidePopup;
    /**
     * Share layout limits. composeShareBitmap overwrites all three on each call, and the defaults
     * match its phone default branch.
     */
    float aspectThreshold = 0.9f;
    int bgWidthDp = 304;
    int bgHeightDp = 445;
    private String translateMode = "translateOcr";

    /**
     * Menu mode always shows the fixed languages. Otherwise the swap button is disabled for an
     * auto source. On resume, saved languages that differ from the current ones are adopted and
     * the picture retranslated. If either new code is "ar", the codes are recomputed from the
     * current languages and the display stays unchanged, but a retranslation still runs.
     */
    private void initLanguage(boolean isResumeRefresh){
        if (activityContext != null && "menuTranslateOcr".equals(getTranslateMode())) {
            languageSwitch.setOriginLanguage(getString(2131821644));
            languageSwitch.setToLanguage(getString(2131821675));
            Logger.error(TAG, "initLanguage return");
            return;
        }
        String originLanguageLocal = PreferenceUtils.getStringValue(AppGlobals.context,
                "left_language", "auto");
        String toLanguageLocal = PreferenceUtils.getStringValue(AppGlobals.context, "right_language",
                "zh-CHS");
        // An empty or auto source disables the swap button.
        languageSwitch.setEnableSwitch(!TextUtils.isEmpty(originLanguageLocal) && !getResources().getString(2131821640).equals(originLanguageLocal));

        if (isResumeRefresh) {
            Logger.debug(TAG, "initLanguage isResumeRefresh");
            if (null == languageSwitch || TextUtils.isEmpty(originLanguageLocal) || TextUtils.isEmpty(toLanguageLocal)) {
                return;
            }
            Logger.debug(TAG, "initLanguage originLanguageLocal = " + originLanguageLocal + ", toLanguageLocal = " + toLanguageLocal + ", originLanguage = " + fromLanguage + ", toLanguage = " + toLanguage);

            // Only a real difference between saved and current languages triggers work, so an
            // ordinary resume does not retranslate.
            if (!originLanguageLocal.contentEquals(fromLanguage) || !toLanguageLocal.contentEquals(toLanguage)) {
                originalLanguage = TranslateHelper.getLanguageCode(activityContext, originLanguageLocal);
                targetLanguage = TranslateHelper.getLanguageCode(activityContext, toLanguageLocal);
                Logger.debug(TAG, "initLanguage originLanguageCode = " + originalLanguage + ", targetLanguageCode = " + targetLanguage);
                // Example: saved target maps to "ar": the codes are rebuilt from the current
                // fromLanguage and toLanguage instead.
                if (!originalLanguage.equals("ar") && !targetLanguage.equals("ar")) {
                    languageSwitch.setOriginLanguage(originLanguageLocal);
                    languageSwitch.setToLanguage(toLanguageLocal);
                    fromLanguage = originLanguageLocal;
                    toLanguage = toLanguageLocal;
                } else {
                    originalLanguage = TranslateHelper.getLanguageCode(activityContext, fromLanguage);
                    targetLanguage = TranslateHelper.getLanguageCode(activityContext, toLanguage);
                }

                Logger.debug(TAG, "initLanguage originalLanguageCode " + originalLanguage + " targetLanguageCode " + targetLanguage);
                onTranslateLanguagesChanged(-1);
            }
        }
    }

    /**
     * Cancels the in-flight request by its id, clears the manager's tag, and drops all pending
     * handler messages, including press restores and the slow-request text.
     */
    @Override
    protected void onStop() {
        super.onStop();
        PictureTranslateManager manager = PictureTranslateManager.getInstance();
        if (null != manager) {
            manager.cancel(requestId);
            manager.requestTag = "";
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Public so ActivityHandler can call it. It replaces errorDialog and skips while finishing.
     */
    public void showNetworkUnavailable() {
        if (isDestroyed()
                || isFinishing()) {
            return;
        }
        errorDialog = DialogHelper.showNetworkDialog(JoviPictureTranslateActivity.this, "1");
    }

    /**
     * With a navigation bar, both bars sit 48 dp up. Without one, capture mode also uses 48 dp,
     * and otherwise the menu container uses 22 dp and the bottom bar 28 dp. bottomBar must exist;
     * menuContainer may be null.
     */
    private void updateBottomMargins(boolean isCaptureMode) {
        if (null != menuContainer) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menuContainer.getLayoutParams();
            if (PaintUtils.getNavigationHeight(activityContext) > 0) {
                layoutParams.bottomMargin = PaintUtils.dp2px(48f);
            } else if (null != activityContext) {
                if (isCaptureMode) {
                    layoutParams.bottomMargin = PaintUtils.dp2px(48f);
                } else {
                    layoutParams.bottomMargin = PaintUtils.dp2px(22.0f);
                }
            } else {
                layoutParams.bottomMargin = PaintUtils.dp2px(22.0f);
            }
            menuContainer.setLayoutParams(layoutParams);
        }

        // bottomBar has no null check, so this must run after initViews.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        if (PaintUtils.getNavigationHeight(activityContext) > 0) {
            layoutParams.bottomMargin = PaintUtils.dp2px(48f);
        } else if (null != activityContext) {
            if (isCaptureMode) {
                layoutParams.bottomMargin = PaintUtils.dp2px(48f);
            } else {
                layoutParams.bottomMargin = PaintUtils.dp2px(28f);
            }
        } else {
            layoutParams.bottomMargin = PaintUtils.dp2px(28f);
        }
        bottomBar.setLayoutParams(layoutParams);
    }

    /**
     * Needs a connection and opens the bilingual view with the current text lists.
     */
    private void onBilingualClick(View view) {
        if (!NetworkUtils.isConnected()) {
            showNetworkUnavailable();
            return;
        }

        if (null != view) {
            view.setAlpha(0.3f);
            mPressedView = view;
            uiHandler.sendEmptyMessageDelayed(0, 300);
        }
        openBilingualContrast();
        reportTranslateClick();
    }

    /**
     * Opens the crop screen with an RGB_565 copy of the raw picture in ImageCache under
     * "image_key". It passes the display rotation, the package and the calling class name. Nothing
     * happens without a valid raw bitmap.
     */
    private void openObraRex(View view) {
        if (null != view) {
            view.setAlpha(0.3f);
            mPressedView = view;
            uiHandler.sendEmptyMessageDelayed(0, 300);
        }
        Logger.debug(TAG, "mCurrentBitmapOrignal22 = " + showingOriginal);
        AppGlobals.partialSource = "client";
        if (rawBitmap != null && !rawBitmap.isRecycled()) {
            // A copy is stored so the crop screen's use of the bitmap cannot affect rawBitmap
            // here.
            Bitmap bitmapCopy = rawBitmap.copy(Bitmap.Config.RGB_565, true);
            ImageCache.getInstance().put("image_key", bitmapCopy);
            int rotation = ((WindowManager) AppGlobals.context.getSystemService("window"))
                    .getDefaultDisplay().getRotation();
            Intent intent = new Intent(activityContext, ObraRexActivity.class);
            intent.putExtra("orientation", rotation);
            intent.putExtra("app", getPackageName());
            Logger.debug(TAG, "orientation = " + rotation);
            intent.putExtra("app_name", activityContext != null
                    ? activityContext.getClass().getName()
                    : "com.vivo.translator.view.activity.JoviPictureTranslateActivity");
            startActivity(intent);
            overridePendingTransition(R.anim.animator_enter_translate_right_in, R.anim.animator_enter_translate_left_out);
        }
    }

    /**
     * Reports the raw preference values, not language codes. Source is "5" for a non-zero
     * sourceType and "3" otherwise.
     */
    public void reportPageEvent(String pageName, String actionName) {
        String sourcelang = PreferenceUtils.getOriginLanguage(AppGlobals.context);
        String targetlang = PreferenceUtils.getTargetLanguage(AppGlobals.context);
        Map<String, String> map = new HashMap<>();
        map.put("page", pageName);
        map.put("type", actionName);
        if(0 != sourceType){
            map.put("source", "5");
        }else{
            map.put("source", "3");
        }
        map.put("sourcelang", sourcelang);
        map.put("targetlang", targetlang);
        StatisticsReporter.getInstance().reportSingle("086|22|2|10", map);
    }

    /**
     * Only enables the guide; showBilingualGuide shows it later. onWindowFocusChanged calls it
     * while the guide preference is not yet set.
     */
    public void markGuideShown() {
        showGuide = true;
    }

    /**
     * Shows the guide only when enabled and the menu is visible. Posting waits until the menu has
     * a width. The offset is a quarter of that width; example: 800 px gives 200, the constructor
     * gets 400 and the anchor x offset is 100. Dismissal saves the preference and disables the
     * guide.
     */
    public void showBilingualGuide() {
        if(!showGuide || menuView.getVisibility() != View.VISIBLE){
            return;
        }
        // An open guide is not stacked, and nothing is shown once the activity is finishing.
        menuView.post(new Runnable() {
            @Override
            public void run() {
                if (null != guidePopup && guidePopup.isShowing()) {
                    return;
                }

                int arrowOffset = menuView.getWidth() / 4;

                if (isFinishing() || isDestroyed()) {
                    return;
                }
                guidePopup = new GuidePopupWindow(activityContext, arrowOffset * 2);
                guidePopup.setText(activityContext.getString
                        (2131820766));
                guidePopup.setArrowGravity(85);
                guidePopup.setCloseEnabled(true);

                guidePopup.getContentLayout().getWidth();
                guidePopup.showAtAnchor(menuView, arrowOffset / 2, 0);
                // Saving the preference on dismissal stops onWindowFocusChanged from enabling the
                // guide again.
                guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        PreferenceUtils.put(activityContext, "BILINGUAL_CONTRAS_GUIDE"
                                , Boolean.TRUE);
                        showGuide = false;
                    }
                });
            }
        });

    }

    /**
     * Draws original and translation into one RGB_565 bitmap with a label for each, divided by a
     * dashed line. Pictures wider than aspectThreshold go one above the other, others side by
     * side, each fitted to a dp box chosen by device type, notch, multi-window and orientation. It
     * returns null if either bitmap is missing.
     */
    public Bitmap composeShareBitmap(Bitmap originalBitmap,
                                     Bitmap translateBitmap) {
        if (null == originalBitmap || null == translateBitmap) {
            return null;
        }
        int bgWidth = originalBitmap.getWidth();
        int bgHeight = originalBitmap.getHeight();
        Configuration mConfiguration = JoviPictureTranslateActivity.this.getResources().getConfiguration();
        // Phones with a notch and non-multi-window phones use a 304x445 dp box and threshold 0.9.
        // Multi-window phones on a long screen keep the current threshold. Other multi-window
        // phones use wider boxes and higher thresholds. Tablets use 438x216 dp and 2.87.
        if (!PaintUtils.isTablet()) {
            if (NotchUtils.hasNotch(JoviPictureTranslateActivity.this)) {
                bgHeightDp = 445;
                bgWidthDp = 304;
                aspectThreshold = 0.9f;
            } else {
                if (PaintUtils.isMultiWindow()) {
                    boolean isLongScreen = (mConfiguration.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_YES;
                    if (isLongScreen) {
                        bgHeightDp = 445;
                        bgWidthDp = 304;
                    } else {
                        if (mConfiguration.screenWidthDp < mConfiguration.screenHeightDp) {
                            bgHeightDp = 389;
                            bgWidthDp = 582;
                            aspectThreshold = 2f;
                        } else {
                            ((WindowManager) JoviPictureTranslateActivity.this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                            bgHeightDp = 307;
                            bgWidthDp = 634;
                            aspectThreshold = 2.81f;
                        }
                    }
                } else {
                    bgHeightDp = 445;
                    bgWidthDp = 304;
                    aspectThreshold = 0.9f;
                }
            }
        } else {
            bgHeightDp = 216;
            bgWidthDp = 438;
            aspectThreshold = 2.87f;
        }

        // Screen size and the isKeepToLeft flag computed below are only logged.
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        int maxWidth = PaintUtils.dp2px(bgWidthDp);
        int maxHeight = PaintUtils.dp2px(bgHeightDp);
        float bgRatio = (float) originalBitmap.getWidth() / (float) originalBitmap.getHeight();
        float maxWidthF = maxWidth;
        // The text line height is reserved above each picture so labels never overlap the images.
        boolean isKeepToLeft = bgRatio > maxWidthF / maxHeight;

        Logger.info(TAG, "=bgWidth " + bgWidth + "==bgHeight==" + bgHeight +
                ", screenHeight=" + maxHeight + ", screenWidth=" + maxWidth + " , "
                + screenHeight + " , " + screenWidth);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(0.8f);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(ContextCompat.c(activityContext, 2131099734));
        textPaint.setTextSize(PaintUtils.dp2px(11.0f));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
        // Full line height from top to bottom of the font metrics, used as the label band.
        int textHeight = metricsInt.bottom - metricsInt.top;
        Bitmap retBitmap;
        Bitmap decodeBitmap;
        Bitmap bitmapView;

        // Wide images are stacked vertically, others side by side
        if (bgRatio > aspectThreshold) {
            // Example, with maxHeight 1335 px and textHeight 40: available height 1255. A 1000x600
            // picture needs 1200, which fits, so the output is 1000 x 1280.
            int textSpace = textHeight * 2;
            int availableHeight = maxHeight - textSpace;
            if (bgHeight * 2 > availableHeight) {
                int halfHeight = availableHeight / 2;
                bgWidth = bgWidth * halfHeight / bgHeight;
                bgHeight = halfHeight;
            }
            retBitmap = Bitmap.createBitmap(bgWidth, bgHeight * 2 + textSpace, Bitmap.Config.RGB_565);
            decodeBitmap = Bitmap.createScaledBitmap(originalBitmap, bgWidth, bgHeight, true);
            bitmapView = Bitmap.createScaledBitmap(translateBitmap, bgWidth, bgHeight, true);
        } else {
            // Example, with maxWidth 912: a 600x1200 picture needs 1200, more than 912, so each
            // half becomes 456 x 912. With maxHeight 1335, maxHeight then shrinks to 912.
            if (bgWidth * 2 > maxWidth) {
                int halfWidth = maxWidth / 2;
                bgHeight = bgHeight * halfWidth / bgWidth;
                bgWidth = halfWidth;
            }
            // When the height is still too tall, the width is scaled to fit maxHeight; otherwise
            // maxHeight becomes the picture height so the output has no empty band.
            if (bgHeight > maxHeight) {
                bgWidth = bgWidth * maxHeight / bgHeight;
            } else {
                maxHeight = bgHeight;
            }
            decodeBitmap = Bitmap.createScaledBitmap(originalBitmap, bgWidth, maxHeight, true);
            bitmapView = Bitmap.createScaledBitmap(translateBitmap, bgWidth, maxHeight, true);
            retBitmap = Bitmap.createBitmap(bgWidth * 2, maxHeight + textHeight, Bitmap.Config.RGB_565);
            bgHeight = maxHeight;
        }
        Logger.info(TAG, "bgWidth=" + bgWidth + " bgHeight=" + bgHeight + "==isKeepToLeft=" + isKeepToLeft +
                "===" + retBitmap.getWidth() + "," + retBitmap.getHeight());

        // Background first, then the first label with textPadding, then the original under the
        // label band.
        Canvas canvas = new Canvas(retBitmap);
        canvas.drawColor(getColor(2131100722));
        canvas.drawText(getString(2131821636), textPadding, -metricsInt.top, textPaint);
        Paint eraserPaint = new Paint();
        eraserPaint.setColor(getColor(2131100722));
        eraserPaint.setStrokeWidth(5f);
        eraserPaint.setAntiAlias(true);
        // firstBottom is the lower edge of the first picture, counting the label band above it.
        int firstBottom = bgHeight + textHeight;
        Rect target = new Rect(0, textHeight, bgWidth, firstBottom);
        canvas.drawBitmap(decodeBitmap, null, target, new Paint());
        if (bgRatio > aspectThreshold) {
            // Dashed horizontal divider between the two images
            int count = Math.round(maxWidthF / 20f) * 4;
            // Each dash takes four floats (x0, y0, x1, y1): 10 px long every 20 px, and i advances
            // by four per dash.
            float[] xy = new float[count];
            for (int i = 0; i < count; i++) {
                int index = i / 4;
                if (i < count) {
                    int x = index * 20;
                    xy[i] = x;
                    xy[i + 1] = retBitmap.getHeight() / 2;
                    xy[i + 2] = x + 10;
                    i += 3;
                    xy[i] = retBitmap.getHeight() / 2;
                }
            }
            canvas.drawLines(xy, eraserPaint);
            int secondBottom = bgHeight * 2 + textHeight;
            Rect target1 = new Rect(0, firstBottom, bgWidth, secondBottom);
            canvas.drawBitmap(bitmapView, null, target1, new Paint());
            canvas.drawText(getString(2131821637), textPadding, secondBottom - metricsInt.top, textPaint);
        } else {
            // Dashed vertical divider between the two images
            float round = firstBottom / 20f;
            // The dash count comes from the column height, so the dashes span the label band and
            // the first picture.
            Logger.info(TAG, "round =====" + round + "==" + Math.ceil(round));
            int count = Math.round(round) * 4;
            float[] xy = new float[count];
            for (int i = 0; i < count; i++) {
                int index = i / 4;
                if (i < count) {
                    xy[i] = retBitmap.getWidth() / 2;
                    int y = index * 20;
                    xy[i + 1] = y;
                    xy[i + 2] = retBitmap.getWidth() / 2;
                    i += 3;
                    xy[i] = y + 10;
                }
            }
            canvas.drawLines(xy, eraserPaint);
            int right = bgWidth * 2;
            Rect target1 = new Rect(bgWidth, textHeight, right, firstBottom);
            canvas.drawBitmap(bitmapView, null, target1, new Paint());
            int w1 = (int) textPaint.measureText(getString(2131821637));
            canvas.drawText(getString(2131821637), right - w1 - textPadding, -metricsInt.top, textPaint);
        }
        canvas.save();
        canvas.restore();
        return retBitmap;
    }

    /**
     * Pixel inset of the labels from the edges of the composed image.
     */
    int textPadding = 4;

    /**
     * Sends the parallel text lists as arrays and marks online mode. A failed start is only
     * logged.
     */
    public void openBilingualContrast() {
        Intent intent = new Intent(activityContext, BilingualContrastActivity.class);
        intent.putExtra("translate_orignal", (String[]) originTexts.toArray(
                new String[originTexts.size()]));
        intent.putExtra("translate_result", (String[]) translatedTexts.toArray(
                new String[translatedTexts.size()]));
        intent.putExtra("translate_online_mode", true);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "skip to edit activyt error:" + e);
        }
    }

    /**
     * Repeated fast taps are dropped so only one sheet opens.
     */
    public void onDishChange(DishChangeEvent event) {
        Logger.debug(TAG, "dishChange event = " + event.toString());
        if (ClickUtils.isFastClick()) {
            return;
        }
        showDishSheet(event.isFull(), event.getDishInfos());
    }

    private Dialog errorDialog;

    /**
     * Shows the original and retranslates after 100 ms. direction is only logged. Nothing happens
     * without a valid originalBitmap and bottomBar, or once the handler is gone.
     */
    public void onTranslateLanguagesChanged(int direction) {

        Logger.debug(TAG, "onTranslateLanguagesChanged direct = " + direction);
        if (pictureView != null && originalBitmap != null && !originalBitmap.isRecycled() && bottomBar != null) {
            pictureView.setImageBitmap(originalBitmap);
            if (uiHandler != null) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != activityContext) {
                            startTranslateProcess();
                        }
                    }
                }, 100);
            }
        }
    }

    /**
     * Screen-change callbacks are registered in onInitViews but do nothing here.
     */
    @Override
    public void onSizeChanged(int orientation, int[] size) {

    }

    @Override
    public void onStatusChanged(int keyboardheight, int screenHeight, int statucBarHeight) {

    }

    @Override
    public void onScreenChanged(int width, int height) {

    }

    /**
     * Needs a valid rawBitmap. It sizes the picture, derives originalBitmap and shows it as the
     * original. With rotation at 0, both branches hand rawBitmap to rotateBitmap with 360 or 0
     * degrees, so originalBitmap is the same object as rawBitmap.
     */
    private void initTranslateView() {
        if (rawBitmap == null || rawBitmap.isRecycled()) {
            Logger.info(TAG, "initTranslateView null == mOrignalBitmap or isRecycled");
            return;
        }
        resizePictureLayout();
        Matrix matrix = new Matrix();
        matrix.postRotate(360 - rotation);
        Logger.info(TAG, "matrix.postRotate=" + rotation + ", mSource: " + sourceType);
        // Only source 0 applies the rotation; every other source keeps the picture as it is.
        if (0 == sourceType) {
            originalBitmap = rotateBitmap(360 - rotation, rawBitmap);
        } else {
            originalBitmap = rotateBitmap(0, rawBitmap);
        }

        Logger.info(TAG, "initView mOrignalBitmap.height=" + rawBitmap.getHeight()
                + ";mOrignalBitmap.width=" + rawBitmap.getWidth());
        if (null != pictureView) {
            pictureView.setImageBitmap(originalBitmap);
        }
        showingOriginal = true;
    }

    /**
     * Swipe-back is off so picture drags are not taken as a back gesture.
     */
    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Dismisses popups tied to the old layout, recomputes margins and placement, removes the
     * tablet share fragment, then resets zoom and crop mode and retranslates the whole picture for
     * the new size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        StatusBarUtils.INSTANCE.setStatusBarStyle(this, 1);
        if (finishDialog != null && finishDialog.isShowing()) {
            finishDialog.dismiss();
        }
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        Logger.debug(TAG, "JoviPictrueTransLateFragment onConfigurationChanged" + PaintUtils.dp2px(newConfig.screenWidthDp) + " , " + PaintUtils.dp2px(newConfig.screenHeightDp));
        updateBottomMargins(AppGlobals.getInstance().isCaptureMode());
        isTablet =PaintUtils.isTablet();
        if (isTablet) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            ShareDialogFragment shareFragment = (ShareDialogFragment) fragmentManager.findFragmentByTag("FRAGMENT_TAG");
            if (shareFragment != null) {
                fragmentManager.beginTransaction().o(shareFragment).h();
            }
        } else {
            adjustControlLayout();
        }
        // The crop count and partial mode are reset because selections from the old layout no
        // longer match the picture.
        clickCount = 0;
        pictureView.reset();
        isPartTranslate = false;
        initTranslateView();
        startTranslateProcess();
    }

    /**
     * checkTranslateDialog returns null when no confirmation is needed, and translation starts at
     * once. Otherwise the dialog decides, and TranslateRetryListener.onConfirm starts it.
     */
    private void startTranslateProcess() {
        Logger.debug(TAG, "translateProc");
        if (null == TranslateHelper.checkTranslateDialog(this, new NoOpDialogListener(this), new TranslateRetryListener(this))) {
            Logger.debug(TAG, "translateProc");
            startPictureTranslate();
        }

    }

    /**
     * Picture or header tap: hides the crop hint, then translates if not done yet, otherwise tests
     * for a dish hit and flips images. Close leaves crop mode or finishes, cancel finishes, the
     * thumbnail opens all dishes, and crop-translate translates the selection.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.header || id == R.id.crop_picture) {
            Logger.info(TAG, "onclick crop_picture");
            cropLayout.setVisibility(View.GONE);
            if (!this.translateDone) {
                startTranslateProcess();
            } else {
                // Dish hits are checked only in menu mode while the translation is shown and
                // dishes exist; a hit opens that dish first instead of flipping.
                if (!this.showingOriginal && null != activityContext && "menuTranslateOcr".equals(getTranslateMode())) {
                    if (thumbnailView.getVisibility() == View.VISIBLE) {
                        reportTranslateClick();
                        clickedDishIndex = getClickedIndex(pictureView.getLastUpPiont());
                        Logger.debug(TAG, "getClickPosition:" + clickedDishIndex);

                        if (clickedDishIndex != -1) {
                            showDishInfoList(clickedDishIndex,false);
                            return;
                        }
                    }
                }
                toggleOriginalImage();
            }
        } else if (id == R.id.iv_close) {
            view.setAlpha(0.3f);
            mPressedView = view;
            uiHandler.sendEmptyMessageDelayed(0, 300);
            handleBack();
        } else if (id == R.id.btn_cancel) {
            view.setAlpha(0.3f);
            mPressedView = view;
            uiHandler.sendEmptyMessageDelayed(0, 300);
            setLoadingVisible(false);
            finish();
        } else if (id == R.id.thumb_nail) {
            if (!NetworkUtils.isConnected()) {
                showNetworkUnavailable();
                return;
            }

            view.setAlpha(0.3f);
            mPressedView = view;
            uiHandler.sendEmptyMessageDelayed(0, 300);
            Logger.debug(TAG, "click dish menu");
            showDishInfoList(-1,true);
            reportTranslateClick();
        } else if (id == R.id.btn_crop_translate) {
            // The selection is recorded and reported before the network check, so an offline tap
            // still counts.
            clickCount++;
            selectedRect = new RectF();
            selectedRect.left = rectLeft;
            selectedRect.top = rectTop;
            selectedRect.right = rectRight;
            selectedRect.bottom = rectBottom;
            view.setAlpha(0.3f);
            mPressedView = view;
            uiHandler.sendEmptyMessageDelayed(0, 300);
            Map<String, String> map = new HashMap<>();
            map.put("source", "13");
            StatisticsReporter.getInstance().reportSingle("002|001|202|086", map);
            if (!NetworkUtils.isConnected()) {
                showNetworkUnavailable();
                return;
            }
            // Partial mode must be set before the crop and request so translateOnline sends
            // partialBitmap and the result is overlaid.
            isPartTranslate = true;
            partialBitmap = getCropBitmap(rawBitmap);
            startPictureTranslate();
        }
    }

    /**
     * Allows one automatic retry for non-200 errors outside the "12" group; after the first use it
     * stays false.
     */
    private boolean canRetry = true;

    /**
     * False for null, empty, or any path ending in ".gif" in any case; example: "A.GIF" gives
     * false.
     */
    private static boolean isNotGif(String path) {
        return !(TextUtils.isEmpty(path) || path.toLowerCase(Locale.ROOT).endsWith(".gif"));
    }

    /**
     * The thumbnail comes back only when the current result had dishes.
     */
    private void showThumbnailIfDishes() {
        if (dishInfoList != null && dishInfoList.size() > 0) {
            thumbnailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on a pool thread. It saves the raw or translated bitmap by showingOriginal, then posts
     * message 3 for the toast.
     */
    private void exportCurrentBitmap() {
        ImageSaver.INSTANCE.save(showingOriginal ? rawBitmap : translatedBitmap);
        uiHandler.sendEmptyMessage(3);
    }

    /**
     * Kept so onDestroy can clear the thumbnail request.
     */
    private ImageTarget glideRequestTarget;

    /**
     * Finds the topmost dish rectangle that is a usable hint target. Rectangles are sorted by top,
     * shifted into parent coordinates, and the first one lower than 80 dp that lies inside the
     * 0..width, 0..height box is returned, or null. getDishRect returns new objects, so the shifts
     * do not touch clickRects.
     */
    private RectF findFirstDishRect(List<TranslateResult> translateResults) {
        int orientation = orientationToDegrees(imgWordInfo.getDirection());
        ArrayList<RectF> sortRects = new ArrayList<RectF>();
        for (int i = 0; i < translateResults.size(); i++) {
            RectF itemRect = getDishRect(translateResults.get(i),orientation);
            if (itemRect != null) {
                sortRects.add(itemRect);
            }
        }
        // compareRectTop truncates to int, so rectangles less than 1 px apart keep their list
        // order.
        sortRects.sort((rectF1, rectF2) -> compareRectTop(rectF1, rectF2));
        RectF pictureRect = new RectF(0,0,pictureView.getWidth(),pictureView.getHeight());
        for (int j = 0 ;j < sortRects.size();j ++){
            RectF firstRect = sortRects.get(j);
            firstRect.left = firstRect.left + pictureView.getLeft();
            firstRect.top = firstRect.top + pictureView.getTop();
            firstRect.right = firstRect.right + pictureView.getLeft();
            firstRect.bottom = firstRect.bottom + pictureView.getTop();
            // The 80 dp limit skips rectangles under the title area.
            if (firstRect.top > PaintUtils.dp2px(80f) && pictureRect.contains(firstRect)){
                return firstRect;
            }
        }
        return  null;
    }

    /**
     * Rebuilds clickRects from the current result, skipping entries that are not dishes, so
     * getClickedIndex uses the mapped-matrix path.
     */
    private void initDishClickRects() {
        Logger.debug(TAG, "initDishClickRects");
        if (imgWordInfo == null) {
            return;
        }
        List<TranslateResult> translateResults = imgWordInfo.getResult();
        if (translateResults != null && !translateResults.isEmpty()) {
            int orientation = orientationToDegrees(imgWordInfo.getDirection());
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
    }

    /**
     * Makes the partial result image. The translated crop is scaled back to raw pixels by 1 /
     * scaleRatio, drawn over the raw picture dimmed with half-transparent black, and placed at the
     * selection's offset converted the same way. Negative offsets are clamped to 0.
     */
    private Bitmap buildPartialBitmap(Bitmap srcBitmap, Bitmap bitmap) {
        Bitmap crop = Bitmap.createScaledBitmap(bitmap,
                (int)(bitmap.getWidth() * (1 / scaleRatioX)),
                (int)(bitmap.getHeight() * (1 / scaleRatioY)),
                true);
        // Example: selection left 300, display left 100, scaleRatioX 0.5: (300 - 100) * 2 = 400.
        int x = (int)((rectLeft - displayRect.left) * (1 / scaleRatioX));
        int y = (int)((rectTop - displayRect.top) * (1 / scaleRatioY));
        if (x < 0) {
            x = 0;
        }
        if (y<  0) {
            y = 0;
        }
        // Dims the original image and draws the translated crop over it
        Bitmap bgBitmap = Bitmap.createBitmap(srcBitmap.getWidth(),
                srcBitmap.getHeight(), srcBitmap.getConfig());
        Canvas canvas = new Canvas(bgBitmap);
        canvas.drawBitmap(srcBitmap, new Matrix(), null);
        // A default Paint is black, so alpha 128 gives a half-transparent black dim over the whole
        // picture.
        Paint p1 = new Paint();
        p1.setAlpha(128);
        RectF r1 = new RectF();
        r1.left = 0;
        r1.top = 0;
        r1.right = bgBitmap.getWidth();
        r1.bottom = bgBitmap.getHeight();
        canvas.drawRect(r1, p1);
        canvas.drawBitmap(crop, x, y, null);
        return bgBitmap;
    }

    /**
     * Maps direction 1, 2 and 3 to 90, 180 and 270 degrees; any other value, including 0 or 4,
     * gives 0.
     */
    private int orientationToDegrees(int orientation) {
        int rotationDegrees = 0;
        switch (orientation) {
        case 1: {
            rotationDegrees = 90;
            break;
        }
        case 2: {
            rotationDegrees = 180;
            break;
        }
        case 3: {
            rotationDegrees = 270;
            break;
        }
        }
        return rotationDegrees;
    }

    /**
     * Incremented per crop-translate click and reset on configuration change.
     */
    private int clickCount = 0;

    private VButton cancelButtonPlaceholderUnused;

    /**
     * Keeps the first-dish hint to one toast per activity instance.
     */
    private boolean firstRectShown =false;

    /**
     * Read fresh from the default display on each call, so it follows density changes.
     */
    public float getDensity() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    /**
     * Limits retries for retryable codes to one: a count below 1 allows a retry, so the second
     * retryable failure falls through to the other error handling.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * Stores an immutable copy of the raw picture in ImageCache. initializeData falls back to it
     * after recreation, and onDestroy keeps the cache during configuration changes so the copy
     * survives.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug(TAG, "===onSaveInstanceState  put bitmap into ImageCache 111");
        if (rawBitmap != null && !rawBitmap.isRecycled()) {
            Bitmap bitmap = rawBitmap.copy(rawBitmap.getConfig(), false);
            ImageCache.getInstance().put("SAVEINSTANCE_STATE_IMG", bitmap);
        }
    }

    /**
     * Error code 0 is reported as 200. is_auto_tran compares the code with "auto", and duration
     * runs from startTime. Source is 6 in menu mode, else 3 or 5 by sourceType.
     */
    private void reportTranslateFinish(int errorCode) {
        long duration = System.currentTimeMillis() - startTime;
        int source = 3;
        if (null != activityContext && "menuTranslateOcr".equals(getTranslateMode())) {
            source = 6;
        } else if (0 == sourceType) {
            source = 3;
        } else {
            source = 5;
        }

        Map<String, String> context = new HashMap<>();
        context.put("request_id", requestId);
        context.put("is_auto_tran", Integer.toString(TextUtils.equals("auto", originalLanguage) ? 1 : 0));
        context.put("source", Integer.toString(source));
        context.put("sourcelang", originalLanguage);
        context.put("targetlang", targetLanguage);
        // Example: errorCode 0 reports "200", errorCode 71005 reports "71005".
        context.put("errcode", Integer.toString((errorCode == 0) ? 200 : errorCode));
        context.put("duration", Long.toString(duration));
        context.put("device_type", DeviceTypeUtils.getDeviceType());

        StatisticsReporter.getInstance().reportTrace("00003|086", context);
    }

    /**
     * Unregisters first, then clears the image cache unless this is a configuration change,
     * dismisses dialogs, disposes the share task, clears the thumbnail load, releases speech,
     * recycles the bitmaps and tells the presenter. super runs last so all of this sees a live
     * activity.
     */
    @Override
    protected void onDestroy() {
        ScreenChangeManager.getInstance().unregister(this);
        // During a configuration change the cache keeps the saved-state copy for the recreated
        // activity.
        if (!isChangingConfigurations()){
            ImageCache.getInstance().clear();
        }
        if (null != errorDialog) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        if (null != finishDialog) {
            finishDialog.dismiss();
            finishDialog = null;
        }
        if (null != noticeDialog) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
        if (null != bottomSheet) {
            bottomSheet.dismiss();
            bottomSheet = null;
        }
        if (null != activityResultDialog) {
            activityResultDialog.dismiss();
            activityResultDialog = null;
        }
        if (null != disposable && ! disposable.isDisposed()) {
            disposable.dispose();
        }
        if (glideRequestTarget != null) {
            Request request = glideRequestTarget.getRequest();
            if (request != null) {
                request.clear();
            }
        }

        OfflineTtsManager.getInstance().release();
        TtsManager.getInstance().release();

        // After this the bitmaps cannot be drawn, so nothing may show them once destroy starts.
        BitmapRecycler.recycle(rawBitmap);
        BitmapRecycler.recycle(originalBitmap);
        BitmapRecycler.recycle(translatedBitmap);
        if (null != photoPresenter) {
            photoPresenter.onActivityDestroy();
        }

        super.onDestroy();
    }

    /**
     * Back is always consumed: an open share fragment is removed first, otherwise handleBack
     * leaves crop mode or finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("FRAGMENT_TAG");
            if (fragment != null) {
                fragmentManager.beginTransaction().o(fragment).i();
                return true;
            }
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * For request 11, counts denials per permission in preferences. Only storage and microphone
     * are counted. A null result array counts nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11) {
            List<String> deniedList = new ArrayList<>();
            int length = grantResults == null ? 0 : grantResults.length;
            for (int i = 0; i < length; i++) {
                // A non-zero grant result means denied, because PERMISSION_GRANTED is 0.
                if (grantResults[i] != 0) {
                    deniedList.add(permissions[i]);
                }
            }
            // Counts how often each permission was denied
            for (String permission : deniedList) {
                if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    int count = ((Integer) PreferenceUtils.get(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE", 0))
                            .intValue() + 1;
                    PreferenceUtils.put(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE", count);
                } else if (permission.equals("android.permission.RECORD_AUDIO")) {
                    int count = ((Integer) PreferenceUtils.get(getApplicationContext(), "android.permission.RECORD_AUDIO", 0))
                            .intValue() + 1;
                    PreferenceUtils.put(getApplicationContext(), "android.permission.RECORD_AUDIO", count);
                }
            }
        }
    }

    /**
     * Runs on every focus change and enables the guide until the guide preference has been saved
     * as true.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!(Boolean) PreferenceUtils.get(this, "BILINGUAL_CONTRAS_GUIDE", Boolean.FALSE)) {
            markGuideShown();
        }
    }

    private int orientation;

    /**
     * Listener whose callbacks do nothing; it is passed to checkTranslateDialog and keeps the
     * activity only weakly.
     */
    private static class NoOpDialogListener implements TranslateHelper.DialogListener {

        private WeakReference<JoviPictureTranslateActivity> mActivity = null;

        public NoOpDialogListener(JoviPictureTranslateActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onConfirm() {

        }

    }

    /**
     * Restarts translation on confirm if the activity is still alive; cancel does nothing. The
     * weak reference lets a lingering dialog avoid holding the activity.
     */
    private static class TranslateRetryListener implements TranslateHelper.DialogListener {

        private WeakReference<JoviPictureTranslateActivity> mActivity = null;

        public TranslateRetryListener(JoviPictureTranslateActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onConfirm() {
            JoviPictureTranslateActivity activity = mActivity.get();
            if (activity != null) {
                activity.startPictureTranslate();
            }
        }
    }

    /**
     * Receives translation results, possibly off the main thread, and posts the online handling to
     * uiHandler. It holds the activity weakly and ignores results once it is gone.
     */
    static class OnlineTranslateCallback implements PictureTranslateManager.Callback {

        private WeakReference<JoviPictureTranslateActivity> mActivity = null;

        public OnlineTranslateCallback(JoviPictureTranslateActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * Order of handling: same-language toast, then retryable codes (one retry), codes starting
         * with "12", other non-200 codes, result error codes, and finally success or the generic
         * failure. Online results are handled only while cropLayout is hidden.
         */
        @Override
        public void onTranslateComplete(String requestId,int errorCode, Bitmap bitmap, boolean b, ImgWordInfo imgWordInfo,
                boolean success) {
            JoviPictureTranslateActivity activity = mActivity.get();
            if(activity == null){
                return;
            }
            // A result whose source and target language match only adds a toast; handling
            // continues.
            if (imgWordInfo != null && ( imgWordInfo.getFrom().equals(imgWordInfo.getTo()))) {
                ToastUtils.show(activity.getString(2131820931));
            }
            activity.setPictureEnabled(true);
            AccessibilityUtils.setContentDescription(activity.pictureView, activity.getResources().getString(2131820585),
                    activity.getResources().getString(2131821700));
            activity.uiHandler.removeMessages(4);
            // While the crop hint layout is visible the result is ignored apart from re-enabling
            // the picture.
            if (activity.cropLayout.getVisibility() == View.GONE) {
                activity.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG, "--onlineTranslateComplete resultCode:" + errorCode);
                        // A retryable code is reported; with retryCount at 0 it retries once,
                        // otherwise handling falls through to the later checks.
                        if (DeviceUtils2.isRetryableCode(errorCode)) {
                            activity.reportTranslateOutcome("0", String.valueOf(errorCode));
                            activity.reportTranslateFinish(errorCode);
                            if (activity.retryCount.get() < 1) {
                                activity.retryCount.incrementAndGet();
                                activity.canRetry = false;
                                activity.startTranslateProcess();
                                return;
                            }
                        }

                        // Example: 1203 becomes "1203", which starts with "12", so the service
                        // error dialog is shown and no retry happens.
                        if (String.valueOf(errorCode).startsWith("12")) {
                            if (activity.isDestroyed() || activity.isFinishing()) {
                                return;
                            }

                            DialogHelper.showServiceErrorDialog(activity.activityContext, null);
                            activity.setLoadingVisible(false);
                            activity.reportTranslateOutcome("0", String.valueOf(errorCode));
                            return;
                        }
                        else if (!String.valueOf(errorCode).startsWith("12") && errorCode != 200) {
                            if (activity.canRetry) {
                                activity.canRetry = false;
                                activity.startTranslateProcess();
                            } else {
                                if (errorCode == 71005) {
                                    if (activity.uiHandler != null) {
                                        activity.uiHandler.sendEmptyMessage(2);
                                    }
                                } else {
                                    activity.showErrorExitDialog(true);
                                }
                            }
                            activity.reportTranslateOutcome("0", String.valueOf(errorCode));
                            activity.reportTranslateFinish(errorCode);
                            return;
                        }
                        Logger.info(TAG, "--onlineTranslateComplete success:" + success);
                        activity.setLoadingVisible(false);
                        // A false success flag clears translateDone but still lets a result with a
                        // bitmap and text be shown below.
                        if (!success) {
                            activity.translateDone = false;
                            Logger.info(TAG, "--onlineTranslateComplete false false");
                            if (imgWordInfo != null) {
                                activity.reportTranslateFinish(imgWordInfo.getErrorCode());
                            }
                        }
                        // These result error codes end the request: a crop failure returns to the
                        // crop screen, a full failure shows the exit dialog.
                        if (imgWordInfo != null) {
                            int errorCodeInfo = imgWordInfo.getErrorCode();
                            Logger.info(TAG, "--onlineTranslateComplete errorCode:" + errorCodeInfo);
                            if (errorCodeInfo == 1018
                                    || errorCodeInfo == 1001
                                    || errorCodeInfo == 1002
                                    || errorCodeInfo == 1003
                                    || errorCodeInfo == 1005
                                    || errorCodeInfo == 1006
                                    || errorCodeInfo == 1007
                                    || errorCodeInfo == 1008) {
                                TraceReporter.newEvent().setEventId("10064_5").setSubEventId("10064_5_1").commit();
                                if (activity.isPartTranslate) {
                                    ToastUtils.show(activity.getString(2131820933));
                                    activity.resetToOriginal();
                                } else {
                                    Logger.debug(TAG, "has errorCode");
                                    activity.showErrorExitDialog(false);
                                }
                                activity.reportTranslateOutcome("0", String.valueOf(errorCodeInfo));
                                activity.reportTranslateFinish(imgWordInfo.getErrorCode());
                                return;
                            }
                        }
                        // Success needs a bitmap and a non-empty result list. It shows the menu
                        // and may show the guide.
                        if (bitmap != null && imgWordInfo != null && !imgWordInfo.getResult().isEmpty()) {
                            AccessibilityUtils.setContentDescription(activity.pictureView, activity.getResources().getString(2131821678),
                                    activity.getResources().getString(2131821700));
                            activity.reportTranslateOutcome("1", "0");
                            if (null != activity.menuView) {
                                activity.menuView.setVisibility(View.VISIBLE);
                                activity.showBilingualGuide();
                            }
                            activity.translateResultView.setVisibility(View.VISIBLE);
                            activity.cancelButton.setVisibility(View.GONE);
                            activity.cropTranslateButton.setVisibility(View.GONE);
                            // When b is true only the text and dish data are set and the new
                            // bitmap is not shown. Otherwise the bitmap goes first because dish
                            // rectangles need the scale it sets.
                            if (b) {
                                activity.setOnlineTranslateText(imgWordInfo);
                            } else {
                                activity.applyTranslatedBitmap(bitmap, imgWordInfo.getDirection());

                                activity.setOnlineTranslateText(imgWordInfo);
                            }
                            activity.reportTranslateFinish(imgWordInfo.getErrorCode());
                            activity.translateDone = true;
                            return;
                        }
                        Logger.debug(TAG, "imgWordInfo is null");
                        Logger.debug(TAG, "imgWordInfo " + String.valueOf(imgWordInfo));
                        if (imgWordInfo != null) {
                            Logger.debug(TAG, "imgWordInfo.getResult() " + imgWordInfo.getResult());
                        }
                        // Any other outcome, including 200 without usable data, is treated as a
                        // failure.
                        if (activity.isPartTranslate) {
                            ToastUtils.show(activity.getString(2131820933));
                            activity.resetToOriginal();
                        } else {
                            activity.showErrorExitDialog(false);
                        }
                        activity.reportTranslateOutcome("0", String.valueOf(errorCode));
                        if (imgWordInfo != null) {
                            activity.reportTranslateFinish(imgWordInfo.getErrorCode());
                        }
                    }
                });
            }
        }

        /**
         * Offline results always restore the menu and hide the thumbnail, because there are no
         * dish results. Failure, or neither bitmap nor text, leaves translateDone false. Otherwise
         * the text lists are set and the bitmap applied with no rotation.
         */
        @Override
        public void onLocalTranslateComplete(Bitmap bitmap, List<String> originTextList, List<String> translateTextList,
                boolean success) {
            JoviPictureTranslateActivity activity = mActivity.get();
            if(activity == null){
                return;
            }
            activity.uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (null != activity.menuView) {
                        activity.menuView.setVisibility(View.VISIBLE);
                    }
                    activity.translateResultView.setVisibility(View.VISIBLE);
                    activity.cancelButton.setVisibility(View.GONE);
                    activity.cropTranslateButton.setVisibility(View.GONE);
                    activity.thumbnailView.setVisibility(View.GONE);
                    // A null bitmap with text present still goes on, and applyTranslatedBitmap
                    // then shows its toast without changing the picture.
                    if (!success || (null == bitmap && null == translateTextList)) {
                        activity.translateDone = false;
                        return;
                    }

                    activity.setOfflineTranslateText(originTextList, translateTextList);
                    activity.applyTranslatedBitmap(bitmap, 0);
                    activity.translateDone = true;
                }
            });
        }

    }

    /**
     * The header text differs by flag and the body is the same. Confirming finishes the activity.
     * An error event is reported each time.
     */
    private void showErrorExitDialog(boolean hasHeaderTitle) {
        if(isDestroyed()|| isFinishing() ){
            return;
        }
        String header;
        String content;
        if (!hasHeaderTitle) {
            header = getString(2131820926);
            content = getString(2131820925);
        } else {
            header = getString(2131821635);
            content = getString(2131820925);
        }
        finishDialog = DialogHelper.createFinishDialog(this, header, content, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        Map<String, String> map = new HashMap<>();
        map.put("source", "3");
        map.put("errmsg", "3");
        StatisticsReporter.getInstance().reportSingle("003|001|02|086", map);

        finishDialog.show();
        // On phones before Android R the dialog width is set from a dimension resource.
        if(!PaintUtils.isTablet() && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            finishDialog.getWindow().setLayout(AppGlobals.context.getResources().getDimensionPixelOffset(2131165296), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Launch source from the intent, -1 when absent. Reports use it as 0 for "3" and any other
     * value for "5" (or "2" for 1 in share reports).
     */
    private int sourceType;

    /**
     * True only when the "lanucher" extra equals "ai_double"; a missing extra or an exception
     * gives false.
     */
    public boolean isFromDoubleKey() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                String from = intent.getStringExtra("lanucher");
                return from != null && "ai_double".equals(from);
            } catch (Exception e){
                Logger.errorWithCause(TAG, "isFromDoubleKey is ", e);
            }
        }
        return false;
    }

    /**
     * Always sets result -1 (Activity.RESULT_OK), whichever path finishes the activity.
     */
    @Override
    public void finish(){
        setResult(-1);
        super.finish();
    }

    /**
     * A return for request 111 closes activityResultDialog if it is still showing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 111) {
            if(null != activityResultDialog && activityResultDialog.isShowing()) {
                activityResultDialog.dismiss();
            }
        }
    }
}
