/*
 * Shows a picture, sends it to TranslateManager for image translation and displays the returned
 * bitmap in its place. It also offers toggling between original and translation, translating a
 * selected region, a dish list with English speech, saving, sharing and a bilingual text view.
 * Startup runs onViewReady, where initializeData loads the bitmap and initViews builds the screen,
 * and then onInitData, which needs those views, picks the languages and calls translateProc. The
 * request passes through startTranslate, checkNetworkAndTranslate and requestTranslate to
 * TranslateResultCallback, which posts to the main thread and ends in showTranslatedBitmap and
 * setOnlineTranslateText. The static sSourceType, sTranslateMode and sPartTranslate are shared by
 * every instance and steer both the request and the analytics maps, while mScalingRatio and
 * mHeightScalingRatio, fixed by the first result, convert between bitmap and view pixels.
 */
package com.vivo.system.translators;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable2;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Gravity;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.vlinearmenu.VLinearMenuItem;
import com.torviria.widget.vlinearmenu.VLinearMenuView;
import com.vivo.livetextsdk.manager.IPhotoPresenter;
import com.vivo.livetextsdk.manager.LiveTextConfig;
import com.vivo.livetextsdk.manager.LiveTextManager;
import com.vivo.livetextsdk.widget.PhotoSelectTextView;
import com.vivo.translator.compressImg.ImageCompressor;
import com.vivo.camerascan.translate.info.DishInfo;
import com.vivo.camerascan.translate.info.ImgWordInfo;
import com.vivo.camerascan.translate.info.TranslateResult;
import com.vivo.translator.ui.custom.lancontroller.LanOptions;
import com.vivo.system.translators.lib.ui.custom.lancontroller.LanSelectController;
import com.vivo.system.translators.lib.ui.custom.lancontroller.LanSelector;
import com.vivo.system.translators.ui.custom.CircleBoundImageView;
import com.vivo.system.translators.ui.custom.CommonLoadingView;
import com.vivo.system.translators.ui.custom.LanguageSwitchView;
import com.vivo.translator.ui.custom.TwoFingerImageView;
import com.vivo.system.translators.utils.TTSPlayUtils;
import com.vivo.system.translators.view.activity.BilingualContrastActivity;
import com.vivo.system.translators.view.activity.ObraRexActivity;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import app.common.AppGlobal;
import io.reactivex.schedulers.Schedulers;
import ui.common.BaseActivity;
import ui.common.DialogHelper;
import ui.common.ToastUtil;
import app.translator.util.AppUtils2;
import app.util2.AudioFocusManager;
import app.translator.util.AudioItem;
import app.translator.util.BitmapUtils;
import app.translator.util.BooleanListener;
import app.translator.util.CallbackRegistry;
import app.translator.util.ConfigHolder;
import app.translator.util.DataAnalytics;
import app.translator.util.DishAdapter;
import app.translator.util.DishSelection;
import app.translator.util.FastClickGuard;
import com.vivo.translator.compressImg.CompressListener;
import app.translator.util.FreeFormUtils;
import app.translator.util.HoverUtils;
import app.translator.util.ImageShareFragment;
import app.translator.util.ImageUtils2;
import app.translator.util.LevelListener;
import app.translator.util.LifecycleCallback;
import app.translator.util.LogUtils2;
import com.vivo.translator.utils.NetworkUtils;
import app.tts.OnlinePlayEngine;
import app.translator.util.PathPair;
import app.translator.util.PictureTools;
import app.translator.util.ReportUtils;
import app.translator.util.ResourceUtils2;
import app.translator.util.RoundCornerHolder;
import app.translator.util.ScreenUtils2;
import app.translator.util.SharePicUtils;
import app.translator.util.ShareUtils;
import app.translator.util.TalkBackUtils2;
import app.translator.util.TaskExecutor;
import app.translator.util.ToastUtils2;
import app.translator.util.TraceReport;
import app.translator.util.VolumeDrawableUtil;
import app.translator.util.WeakRefManager;
import app.translator.util.WindowUtil;
import app.translator.util.WindowUtilsKt;
import responsive.grid.DeviceChecker;
import popup.GuidePopupWindow;
import app.language.BitmapCache;
import app.language.LanguagePrefs;
import app.language.LanguageUtils2;
import app.language.NetworkDialogHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.SingleEmitter;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import app.theme.SymbolsUtils;
import feature.FontSymbolHelper;
import com.bumptech.glide.request.target.Target;
import jp.wasabeef.glide.transformations.BlurTransformation;
import translate.TranslateManager;

/**
 * Clicks on the picture, back, cancel, dish list, refresh tip and start-translate views all arrive
 * at onClick. onChanged receives the task bar visibility and passes it to updateBottomViewMargin.
 * The grid callbacks onLevelChanged, onRangeChanged and onValuesChanged are left empty; only
 * onGridLayoutChanged does work.
 */
public class PictureTranslateMainActivity extends BaseActivity implements LevelListener, View.OnClickListener, BooleanListener {
    private static final String TAG = "PictureTranslateMainActivity";
    /**
     * Where the picture came from, read from the intent extra "source", with -1 when the extra is
     * absent. Because the field is static, a second instance overwrites it for every instance. A
     * value of 0 makes initTranslateView rotate the picture, and 0, 1 and other values pick
     * different analytics source labels.
     */
    private static int sSourceType;
    /**
     * In "menuTranslateOcr" mode the language pair is fixed to English and Simplified Chinese.
     * Language clicks then open a tip dialog instead of the selector, and a tap on a dish frame
     * opens the dish list.
     */
    private static String sTranslateMode = "translateOcr";
    /**
     * Set each time a share file is written and used in the file name, so every share produces a
     * new name.
     */
    public static long sShareTimeMillis;
    /**
     * Taken in onCreate. onImageResult subtracts it to get sCostTimeMillis, so the logged cost
     * covers everything since the activity was created, not only the network request.
     */
    private static long sStartTimeMillis;
    private static long sCostTimeMillis;
    /**
     * True while a region translation runs or is shown. In that state requestTranslate sends
     * partialBitmap, showTranslatedBitmap merges the result into the full picture, and
     * getClickPosition maps rectangles through the selection offset. Leaving selection with back
     * and a configuration change both clear it.
     */
    private static boolean sPartTranslate;
    /**
     * "2" when the activity is in free-form mode and "1" otherwise. It is recomputed just before
     * each result report.
     */
    private static String lastReportSource;
    private int mOrientation;
    private ActivityHandler mHandler;
    private Dialog mNetDialog;
    private int translateType;
    private Dialog mNoDataDialog;
    private Dialog mExitDialog;
    private com.torviria.widget.sheet.BottomSheetDialog mDishDialog;
    public CircleBoundImageView dishListButton;
    private RecyclerView mDishRecycler;
    public ArrayList dishInfos;
    private DishAdapter mDishAdapter;
    /**
     * The selected region, cut from originalBitmap by getCropBitmap when the start-translate
     * button is pressed.
     */
    private Bitmap partialBitmap;
    private boolean mHasMoreDishes;
    /**
     * Selection bounds in the same coordinates as cropRect. Subtracting cropRect.left and
     * cropRect.top gives the offset inside the picture view.
     */
    private float cropLeft;
    private float cropTop;
    private float cropRight;
    private float cropBottom;
    private String originLanguageCode;
    private AnimatedVectorDrawableCompat loadingDrawable;
    private String targetLanguageCode;
    /**
     * Bounds of the picture view within its parent, captured when region selection starts.
     * getCropBitmap and mergeCropBitmap both measure the selection relative to it.
     */
    private RectF cropRect;
    private boolean isTtsLoading;
    private String autoTranslateStatus;
    private int clickedPosition;
    /**
     * The view dimmed to 0.3 alpha by the latest click. Message 0, sent 300 ms after the click,
     * restores it to full alpha.
     */
    private View lastClickedView;
    private LinearLayout timeoutTipLayout;
    private TextView refreshTipView;
    public RelativeLayout resultLayout;
    private RectF startTranslateRect;
    private String fromLanguage;
    private String toLanguage_;
    public LanguageSwitchView languageSwitchView;
    ImageView backButton;
    boolean isPadLayout;
    private String requestId;
    private VButton cancelButton;
    private FrameLayout overlayLayout;
    private VButton startTranslateButton;
    private Context mContext;
    public VLinearMenuView menuView;
    private View titleView;
    private GuidePopupWindow popupWindow;
    private CommonLoadingView loadingView;
    boolean talkBackOn;
    private Disposable disposable;
    private Target<Bitmap> dishThumbTarget;
    private boolean dishTipShown;
    private PhotoSelectTextView selectView;
    private IPhotoPresenter livePresenter;
    private Animatable2.AnimationCallback animationCallback;
    private LiveTextConfig liveTextConfig;
    private ImageView ttsIcon;
    private CountDownLatch decodeLatch;
    private VProgressBar ttsProgress;
    private RelativeLayout rootView;
    private long ttsCostTime;
    private LanSelector languageMenu;
    /**
     * Read from the intent extra "need_scale". isRoundCorner returns it, and initViews then gives
     * the picture 12 dp round corners.
     */
    private boolean needScale = false;
    /**
     * -1 means no dish has been played yet. Otherwise it is the list position whose speaker icon
     * and progress bar ttsIcon and ttsProgress refer to.
     */
    private int lastPlayIndex = -1;
    private Dialog resultDialog = null;
    /**
     * Matches the check in onActivityResult that closes resultDialog.
     */
    private final int requestCode = 111;
    private float dishButtonWidth = 0.0f;
    public TwoFingerImageView pictureView = null;
    /**
     * The picture as loaded. initTranslateView derives scaledOriginalBitmap from it, and that
     * derived bitmap is what is shown and sent when the whole picture is translated.
     */
    private Bitmap originalBitmap = null;
    /**
     * The last translated picture shown, at the size of its source bitmap. toggleOriginal, save,
     * share and live text selection all read it.
     */
    private Bitmap translatedBitmap = null;
    /**
     * rotateBitmap returns its argument for 0 and 360 degrees. Unless a real rotation applies,
     * this is therefore the same object as originalBitmap.
     */
    private Bitmap scaledOriginalBitmap = null;
    /**
     * True while the untranslated picture is displayed. Picture taps flip it through
     * toggleOriginal, and saving, accessibility labels and pinch reports follow its value.
     */
    private boolean showingOriginal = false;
    /**
     * Source and translated strings in matching order, passed as arrays to the bilingual view.
     * cleanTranslations holds only the dish translations collected by buildDishInfos.
     */
    private List originTexts = new ArrayList();
    private List translatedTexts = new ArrayList();
    private List cleanTranslations = new ArrayList();
    private TranslateManager.TranslateCallback resultCallback = null;
    private com.torviria.widget.dialog.VDialog apiDialog = null;
    /**
     * False until a result is displayed. While it is false, a tap on the picture starts
     * translation again instead of toggling.
     */
    private boolean translateSucceeded = false;
    /**
     * Stays 0 here, so initTranslateView asks rotateBitmap for 360 degrees, which it treats as no
     * rotation.
     */
    private int rotationDegrees = 0;
    private ImageView blurView = null;
    private ImgWordInfo imgWordInfo = null;
    /**
     * Dish frames mapped into picture-view coordinates. initDishClickRects fills it, or
     * getClickPosition fills it on demand when it is empty.
     */
    private ArrayList dishRects = new ArrayList();
    /**
     * Reset by startTranslate. reportTranslateDuration reports the milliseconds elapsed since
     * then.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * True when the picture came from a file path. A network failure then shows a toast instead of
     * the network dialog.
     */
    private boolean fromFile = false;
    private int screenType = 1;
    /**
     * View size divided by the source size, one ratio per axis, recomputed for every result by
     * showTranslatedBitmap.
     */
    private float mScaleFito = 1.0f;
    private float mScaleFit = 1.0f;
    private int pictureTopMargin = 0;
    private int pictureBottomMargin = 0;
    /**
     * -1 until the first result arrives. The first result copies mScaleFito and mScaleFit in, and
     * the values are then kept, so region translations reuse the whole-picture ratio when mapping
     * server frames, crops and merges between bitmap and view pixels.
     */
    private float mScalingRatio = -1.0f;
    private float mHeightScalingRatio = -1.0f;
    /**
     * Counts start-translate presses. A configuration change sets it back to 0.
     */
    private int translateClicks = 0;
    /**
     * Allows one plain retry for a non-200 result. It is cleared as soon as any retry is used.
     */
    private boolean retryAllowed = true;
    private boolean showGuide = false;
    /**
     * Counts retries made for result codes that ShareUtils.isRetryCode accepts. Only one such
     * retry is ever made, because the check requires a count below 1.
     */
    private AtomicInteger retryCounter = new AtomicInteger(0);
    /**
     * Target box in dp for the share image, replaced per device class in composeShareBitmap. A
     * picture whose width over height exceeds bgRatioThreshold is stacked vertically; otherwise
     * the two images are laid side by side. textInset is a pixel gap used to place the titles.
     */
    int bgWidthDp = 304;
    int bgHeightDp = 445;
    float bgRatioThreshold = 0.9f;
    int textInset = 4;

    // Expands the dish list to all dishes when the user swipes up on the single-item list
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Y position of the finger at ACTION_DOWN and at the latest move, in the list's own
        // coordinates.
        int posY;
        int curY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                LogUtils2.debug(TAG, "ACTION_DOWN");
                posY = (int) event.getY();
                return true;
            }
            if (action == MotionEvent.ACTION_MOVE) {
                LogUtils2.debug(TAG, "ACTION_MOVE");
                curY = (int) event.getY();
                LogUtils2.debug(TAG, "mCurY = " + curY + "  ;mPosY = " + posY);
                int distance = curY - posY;
                // A negative distance means the finger moved up. More than 15 px, with more dishes
                // waiting, swaps in the full list: posY 400 and curY 380 give -20 and expand the
                // list, while -10 does not. The listener then removes itself, so the expansion
                // happens once.
                if (distance < 0 && Math.abs(distance) > 15 && mHasMoreDishes) {
                    LogUtils2.debug(TAG, "swip up");
                    LogUtils2.debug(TAG, "hasMore = " + mHasMoreDishes);
                    mDishAdapter.updateDishes(dishInfos);
                    mDishRecycler.setOnTouchListener(null);
                    return false;
                }
            } else if (action == MotionEvent.ACTION_UP) {
                LogUtils2.debug(TAG, "mCurY = " + curY + "  ;mPosY = " + posY);
            }
            return false;
        }
    };

    private DishAdapter.DishClickListener dishClickListener = new DishAdapter.DishClickListener() {
        @Override
        public void onDishClick(ImageView view, VProgressBar progressBar, int position, String text) {
            // Dish speech needs the network; without it only the network dialog appears.
            if (!NetworkUtils.isNetworkAvailable()) {
                showTtsNetworkDialog();
                return;
            }
            // Any running speaker animation is stopped and the loading flag cleared. playDishTts
            // then decides between stop and play for the same item by isPlaying alone.
            if (loadingDrawable != null && loadingDrawable.isRunning()) {
                loadingDrawable.stop();
            }
            isTtsLoading = false;
            try {
                playDishTts(text, view, position, progressBar);
            } catch (Exception e) {
                LogUtils2.debug(TAG, "e = " + e);
            }
        }
    };

    /**
     * Watches the system accessibility setting, registered in onViewReady. Only a switch from off
     * to on updates the picture's spoken description. talkBackOn is never cleared here, so changes
     * after that first switch are ignored.
     */
    private final ContentObserver talkBackObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            boolean talkBackEnabled = TalkBackUtils2.isAccessibilityActive();
            LogUtils2.info(TAG, "onChange:" + talkBackOn + ",currentState:" + TalkBackUtils2.isAccessibilityActive());
            if (!talkBackOn && talkBackEnabled) {
                updateTalkBackDescription();
                talkBackOn = true;
                LogUtils2.info(TAG, "talkBackStateChange");
            }
        }
    };

    /**
     * Shows a translated result. The result is scaled or rotated back to its source size, merged
     * into the full picture for region translations and stored in translatedBitmap; loading then
     * ends and live text selection is set up. A null or recycled bitmap only shows a "nothing"
     * toast.
     */
    private void showTranslatedBitmap(Bitmap bitmap, int direction) {
        if (bitmap == null || bitmap.isRecycled()) {
            ToastUtils2.showToast(getString(R.string.jovi_trans_nothing));
            return;
        }
        // xScale and yScale are the result size over the source size, where the source is
        // partialBitmap in region mode and scaledOriginalBitmap otherwise. Example: source
        // 1000x800, result 2000x1600 and view 500x400 give scales of 2 and 2, and mScaleFito = 500
        // / (2000 / 2) = 0.5. The matrix below then shrinks the copy back to 1000x800. For
        // direction 1 or 3 the sides swap, so the width ratio uses the result height and mScaleFit
        // keeps its old value.
        if (direction != 1 && direction != 3) {
            Bitmap sourceBitmap = sPartTranslate && partialBitmap != null ? partialBitmap : scaledOriginalBitmap;
            float xScale = (float) bitmap.getWidth() / sourceBitmap.getWidth();
            float yScale = (float) bitmap.getHeight() / sourceBitmap.getHeight();
            mScaleFito = (pictureView.getWidth() * 1.0f) / (bitmap.getWidth() / xScale);
            mScaleFit = (pictureView.getHeight() * 1.0f) / (bitmap.getHeight() / yScale);
        } else {
            mScaleFito = (pictureView.getWidth() * 1.0f) / bitmap.getHeight();
        }
        LogUtils2.debug(TAG, "mScaleFito:" + mScaleFito + "===" + mScaleFit);
        if (pictureView == null || bitmap.isRecycled()) {
            return;
        }
        Bitmap sourceBitmap = sPartTranslate && partialBitmap != null ? partialBitmap : scaledOriginalBitmap;
        float xScale = (float) bitmap.getWidth() / sourceBitmap.getWidth();
        float yScale = (float) bitmap.getHeight() / sourceBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(1.0f / xScale, 1.0f / yScale);
        Bitmap copyCrop = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        int orientation = directionToDegrees(direction);
        LogUtils2.debug(TAG, "orientation = " + orientation + "widthscal " + xScale + " heightscal " + yScale);
        // A rotated result is built from the bitmap as returned, not from the rescaled copy (a
        // quarter turn swaps its sides), and then scaled to the source bitmap's size.
        if (orientation != 0) {
            copyCrop = rotateBitmap(orientation, bitmap);
            copyCrop = Bitmap.createScaledBitmap(copyCrop, sourceBitmap.getWidth(), sourceBitmap.getHeight(), true);
        }
        // Only the first result sets the bitmap-to-view ratios. Later results, including region
        // ones, keep them, so dish frames and crops stay on one scale.
        if (mScalingRatio == -1.0f) {
            mScalingRatio = mScaleFito;
            mHeightScalingRatio = mScaleFit;
        }
        // Region results are pasted back into the full picture so the display keeps its
        // surroundings.
        if (sPartTranslate) {
            copyCrop = mergeCropBitmap(originalBitmap, copyCrop);
        }
        if (copyCrop != null) {
            pictureView.setImageBitmap(copyCrop);
            translatedBitmap = copyCrop;
            LogUtils2.debug(TAG, "mTranslateBitmap = " + translatedBitmap);
        }
        // Message 1 hides the loading view and re-enables picture taps; live text then scans the
        // new translatedBitmap.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(1);
            initLiveText();
        }
        showingOriginal = false;
    }

    /**
     * Any earlier mobile data dialog is dismissed first so only one stays open. Confirming the new
     * dialog starts translation through RetryTranslateCallback.
     */
    private void showMobileFlowDialog() {
        RetryTranslateCallback dialogCallback = new RetryTranslateCallback(this);
        if (apiDialog != null) {
            apiDialog.dismiss();
            apiDialog = null;
        }
        apiDialog = NetworkDialogHelper.showMobileFlowDialog(this, dialogCallback);
    }

    /**
     * Opens the bilingual text view for the current origin and translated lists, briefly dimming
     * the clicked view if there is one. Without network only the network dialog appears.
     */
    private void onBilingualClick(View view) {
        if (!NetworkUtils.isNetworkAvailable()) {
            showNetworkDialog();
            return;
        }
        if (view != null) {
            view.setAlpha(0.3f);
            lastClickedView = view;
            mHandler.sendEmptyMessageDelayed(0, 300);
        }
        openBilingualContrast();
        reportMenuClick();
    }

    private void showLanguageSelector(View anchor, int type) {
        // Menu mode fixes the languages, so no selector is built.
        if ("menuTranslateOcr".equals(getTranslateMode())) {
            return;
        }
        // The selector opens on the current pair and reports back language codes. A choice with
        // either side empty is ignored.
        languageMenu = LanSelectController.builder(this)
                .setLanCode(LanguageUtils2.getLanguageCode(this, fromLanguage))
                .setEnSection(LanguageUtils2.getLanguageCode(this, toLanguage_))
                .setOptions(LanOptions.PICTURE)
                .setSelectListener(new LanSelector.LanSelectedListener() {
                    @Override
                    public void onLanSelected(String originalIndex, String targetIndex) {
                        LogUtils2.info(TAG, "SelectLan : fromLan " + originalIndex + "  toLan " + targetIndex);
                        if (TextUtils.isEmpty(originalIndex) || TextUtils.isEmpty(targetIndex)) {
                            return;
                        }
                        // The chosen codes are turned into display texts, shown, saved as the left
                        // and right languages and converted back to request codes. The picture is
                        // then translated again.
                        fromLanguage = LanguageUtils2.getLanguageText(mContext, originalIndex);
                        toLanguage_ = LanguageUtils2.getLanguageText(mContext, targetIndex);
                        languageSwitchView.setOriginLanguage(fromLanguage);
                        languageSwitchView.setToLanguage(toLanguage_);
                        LanguagePrefs.saveLeftLanguage(AppGlobal.application, fromLanguage);
                        LanguagePrefs.saveRightLanguage(AppGlobal.application, toLanguage_);
                        originLanguageCode = NetworkDialogHelper.textToLanguageCode(mContext, fromLanguage);
                        targetLanguageCode = NetworkDialogHelper.textToLanguageCode(mContext, toLanguage_);
                        retranslate(-1);
                        // With auto as the source, the status is "1" and the swap button is
                        // disabled. exchangeLanguage also does nothing in that case.
                        if (getResources().getString(R.string.translate_text_auto).equals(fromLanguage)) {
                            autoTranslateStatus = "1";
                        } else {
                            autoTranslateStatus = "0";
                        }
                        languageSwitchView.setEnableSwitch(!getResources().getString(R.string.translate_text_auto).equals(fromLanguage));
                        WeakRefManager.getInstance().dispatch(new PathPair(fromLanguage, toLanguage_));
                        Map map = new HashMap();
                        map.put("status", autoTranslateStatus);
                        map.put("source", "3");
                        DataAnalytics.getInstance().trackTraceEvent("014|001|01|086", map);
                        reportPageEvent("result", "modify_language");
                    }
                })
                .setDismissListener(new LanSelector.ActionListener() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismiss() {
                        // Returns accessibility focus to the language label that opened the
                        // selector.
                        TalkBackUtils2.requestFocusDelayed(anchor);
                    }
                })
                .build();
        languageMenu.setScreenType(screenType);
        languageMenu.setLayoutType(type);
    }

    /**
     * Loads an online result into the screen state. It stores the result, records the detected
     * source when auto is selected, rebuilds dish data and rectangles, and shows the dish button
     * with the first dish's thumbnail. It then fills the text lists and the spoken description. A
     * null result, or one with no entries, changes nothing.
     */
    private void setOnlineTranslateText(ImgWordInfo info) {
        LogUtils2.debug(TAG, "setOnlineTranslateText");
        LogUtils2.debug(TAG, "imgWordInfo = " + info);
        if (info == null) {
            LogUtils2.debug(TAG, "setOnlineTranslateText imgWordInfo is null, so return !");
            return;
        }
        List<TranslateResult> translateResults = info.getResult();
        if (translateResults.isEmpty()) {
            LogUtils2.debug(TAG, "setOnlineTranslateText translateResults is null, so return !");
            return;
        }
        imgWordInfo = info;
        LogUtils2.debug(TAG, "setOnlineTranslateText getFrom = " + imgWordInfo.getFrom());
        LogUtils2.debug(TAG, "setOnlineTranslateText getTo = " + imgWordInfo.getTo());
        String leftLanguage = LanguagePrefs.getLeftLanguage(AppGlobal.application);
        // With auto selected, the language the server reports as source is saved as the origin
        // code.
        if (getString(R.string.translate_text_auto).equals(leftLanguage)) {
            LanguagePrefs.saveLanguageCode(AppGlobal.application, "key_origin_lan", imgWordInfo.getFrom());
        }
        imgWordInfo.getFrom();
        // buildDishInfos appends dish translations to cleanTranslations, so the list is emptied
        // first to drop the previous result's dishes.
        cleanTranslations.clear();
        dishInfos = buildDishInfos(translateResults);
        initDishClickRects();
        directionToDegrees(imgWordInfo.getDirection());
        LogUtils2.debug(TAG, "mDishInfoList size:" + dishInfos.size());
        if (dishInfos != null && !dishInfos.isEmpty()) {
            dishListButton.setVisibility(View.VISIBLE);
            // Glide is not started for a finishing activity. Returning here also leaves the text
            // lists untouched.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // The first dish's thumbnail fills the round button, skipping the memory cache. The
            // target is kept so onDestroy can clear the request.
            dishThumbTarget = Glide.with(this).asBitmap()
                    .load(((DishInfo) dishInfos.get(0)).getThumbnailUrl()).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(dishListButton);
            // The tip toast appears at most once per activity, and only when a dish frame lies
            // fully inside the picture and more than 80 dp from the top.
            RectF firstRect = findFirstDishRect(translateResults);
            if (firstRect != null && firstRect.left >= 0.0f && firstRect.bottom >= 0.0f && !dishTipShown) {
                LogUtils2.debug(TAG, "firstRect left = " + firstRect.left + " ; bottom = " + firstRect.bottom);
                ToastUtils2.showToast(getString(R.string.toast_dish_tips));
                dishTipShown = true;
            }
        } else {
            dishListButton.setVisibility(View.GONE);
        }
        originTexts.clear();
        translatedTexts.clear();
        // Each entry prefers the cleaned dish name and translation and falls back to the raw
        // content when those are empty. This keeps both lists index-aligned with the result
        // entries.
        for (int i = 0; i < translateResults.size(); i++) {
            String originText = TextUtils.isEmpty(translateResults.get(i).getClean_dish_name()) ? translateResults.get(i).getContent()
                    : translateResults.get(i).getClean_dish_name();
            String translatedText = TextUtils.isEmpty(translateResults.get(i).getClean_dish_tran()) ? translateResults.get(i).getTrans_content()
                    : translateResults.get(i).getClean_dish_tran();
            originTexts.add(originText);
            translatedTexts.add(translatedText);
        }
        // Without dishes the spoken description lists all translations; with dishes it lists only
        // the dish translations.
        if (dishListButton.getVisibility() == View.GONE) {
            ResourceUtils2.setButtonAccessibilityWithActions(pictureView, translatedTexts.toString(), getResources().getString(R.string.view_original_text),
                    getResources().getString(R.string.translate_content_copy));
        } else {
            ResourceUtils2.setButtonAccessibilityWithActions(pictureView, cleanTranslations.toString(), getResources().getString(R.string.view_original_text),
                    getResources().getString(R.string.translate_content_copy));
        }
        selectView.setContentDescription("");
    }

    /**
     * Plays one dish name as English speech and toggles per item. A tap on the item that is
     * playing or loading stops it. A tap on another item resets the earlier item's icon and stops
     * it before starting the new one. Example: tap 2 starts 2; tap 2 again while it plays stops
     * it; tap 5 while 2 plays resets item 2 and starts 5.
     */
    private void playDishTts(String text, ImageView playImageView, int position, VProgressBar progressBar) {
        // On the very first call the tapped item counts as the current one.
        if (lastPlayIndex == -1) {
            lastPlayIndex = position;
        }
        // ttsIcon and ttsProgress still point at the previous item's views here, so those are the
        // views reset, and refreshPlayItem redraws that row.
        if (lastPlayIndex != position) {
            ttsProgress.setVisibility(View.GONE);
            ttsIcon.setVisibility(View.VISIBLE);
            if (SymbolsUtils.isSupportAnimationSymbols()) {
                FontSymbolHelper.getInstance().stopAnimation(ttsIcon.getDrawable());
                SymbolsUtils.setImageSymbol(ttsIcon, 917862, ConfigHolder.INSTANCE.getCompatPrimaryColor(), R.drawable.ic_volume_blue_3);
            } else {
                ttsIcon.clearAnimation();
                ttsIcon.setImageResource(R.drawable.ic_volume_blue_3);
            }
            TTSPlayUtils.stopTts();
            mDishAdapter.refreshPlayItem(lastPlayIndex);
        } else {
            if (OnlinePlayEngine.getInstance().isPlaying()) {
                if (SymbolsUtils.isSupportAnimationSymbols()) {
                    FontSymbolHelper.getInstance().stopAnimation(ttsIcon.getDrawable());
                    SymbolsUtils.setImageSymbol(playImageView, 917862, ConfigHolder.INSTANCE.getCompatPrimaryColor(), R.drawable.ic_volume_blue_3);
                } else {
                    playImageView.clearAnimation();
                    playImageView.setImageResource(R.drawable.ic_volume_blue_3);
                }
                TTSPlayUtils.stopTts();
                return;
            }
            if (isTtsLoading) {
                if (SymbolsUtils.isSupportAnimationSymbols()) {
                    FontSymbolHelper.getInstance().stopAnimation(ttsIcon.getDrawable());
                    SymbolsUtils.setImageSymbol(playImageView, 917862, ConfigHolder.INSTANCE.getCompatPrimaryColor(), R.drawable.ic_volume_blue_3);
                } else {
                    playImageView.clearAnimation();
                    playImageView.setImageResource(R.drawable.ic_volume_blue_3);
                }
                TTSPlayUtils.stopTts();
                return;
            }
        }
        // From here the tapped item is current. Its views replace ttsIcon and ttsProgress, and its
        // progress bar shows until onStart.
        lastPlayIndex = position;
        isTtsLoading = true;
        ttsIcon = playImageView;
        ttsProgress = progressBar;
        playImageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        Context context = AppGlobal.application;
        // The language is the code for the English display name, so dish names are always spoken
        // as English.
        String language = LanguageUtils2.getLanguageCode(context, context.getString(R.string.translate_text_en));
        long playStartTime = SystemClock.elapsedRealtime();
        OnlinePlayEngine.getInstance().playText(null, text, language, new LifecycleCallback() {
            // Ends loading, resets the icon and shows the playback error toast.
            @Override
            public void onUnbind() {
                LogUtils2.debug(TAG, "onFailed");
                isTtsLoading = false;
                if (SymbolsUtils.isSupportAnimationSymbols()) {
                    FontSymbolHelper.getInstance().stopAnimation(ttsIcon.getDrawable());
                    SymbolsUtils.setImageSymbol(playImageView, 917862, ConfigHolder.INSTANCE.getCompatPrimaryColor(), R.drawable.ic_volume_blue_3);
                } else {
                    playImageView.clearAnimation();
                    playImageView.setImageResource(R.drawable.ic_volume_blue_3);
                }
                ToastUtils2.showToast(PictureTranslateMainActivity.this.getResources().getString(R.string.tts_play_error_tips));
            }

            @Override
            public void onPause() {
                LogUtils2.debug(TAG, "onResume");
            }

            // Resets the icon. With animated symbols it returns before stopping loadingDrawable,
            // which only the non-symbol path starts.
            @Override
            public void onReset() {
                LogUtils2.debug(TAG, "onPause");
                if (SymbolsUtils.isSupportAnimationSymbols()) {
                    FontSymbolHelper.getInstance().stopAnimation(ttsIcon.getDrawable());
                    SymbolsUtils.setImageSymbol(playImageView, 917862, ConfigHolder.INSTANCE.getCompatPrimaryColor(), R.drawable.ic_volume_blue_3);
                    return;
                }
                playImageView.clearAnimation();
                playImageView.setImageResource(R.drawable.ic_volume_blue_3);
                if (loadingDrawable != null) {
                    loadingDrawable.stop();
                }
            }

            @Override
            public void onFinish() {
                LogUtils2.debug(TAG, "onPlayComplete");
                isTtsLoading = false;
                if (SymbolsUtils.isSupportAnimationSymbols()) {
                    FontSymbolHelper.getInstance().stopAnimation(ttsIcon.getDrawable());
                    SymbolsUtils.setImageSymbol(playImageView, 917862, ConfigHolder.INSTANCE.getCompatPrimaryColor(), R.drawable.ic_volume_blue_3);
                    return;
                }
                playImageView.clearAnimation();
                playImageView.setImageResource(R.drawable.ic_volume_blue_3);
                if (loadingDrawable != null) {
                    loadingDrawable.stop();
                }
            }

            // Ends loading, resets the icon and shows the speech network dialog.
            @Override
            public void onRefresh() {
                isTtsLoading = false;
                LogUtils2.debug(TAG, "onNetworkError");
                playImageView.setImageResource(R.drawable.ic_volume_blue_3);
                showTtsNetworkDialog();
            }

            // Playback began: the progress bar gives way to an animated speaker. ttsCostTime
            // records the milliseconds from the request to this point.
            @Override
            public void onStart() {
                LogUtils2.debug(TAG, "onStart");
                progressBar.setVisibility(View.INVISIBLE);
                playImageView.setVisibility(View.VISIBLE);
                if (SymbolsUtils.isSupportAnimationSymbols()) {
                    SymbolsUtils.registerSymbolAnimCallback(playImageView.getDrawable(), animationCallback);
                    FontSymbolHelper.getInstance().startAnimation(playImageView.getDrawable());
                } else {
                    playImageView.clearAnimation();
                    playImageView.setImageDrawable(VolumeDrawableUtil.getVolumeDrawable(PictureTranslateMainActivity.this, 0));
                    loadingDrawable = (AnimatedVectorDrawableCompat) playImageView.getDrawable();
                    loadingDrawable.start();
                }
                long endTime = SystemClock.elapsedRealtime();
                ttsCostTime = endTime - playStartTime;
                LogUtils2.info(TAG, "dishes play cost time = " + ttsCostTime);
            }

            // Resets the icon and reports a finished playback with code 200, the text length (0
            // for empty text) and ttsCostTime. Free-form mode is marked "2".
            @Override
            public void onBindTo(AudioItem audioItem) {
                LogUtils2.debug(TAG, "onComplete");
                isTtsLoading = false;
                if (SymbolsUtils.isSupportAnimationSymbols()) {
                    FontSymbolHelper.getInstance().stopAnimation(ttsIcon.getDrawable());
                    SymbolsUtils.setImageSymbol(playImageView, 917862, ConfigHolder.INSTANCE.getCompatPrimaryColor(), R.drawable.ic_volume_blue_3);
                } else {
                    playImageView.clearAnimation();
                    playImageView.setImageResource(R.drawable.ic_volume_blue_3);
                    if (loadingDrawable != null) {
                        loadingDrawable.stop();
                    }
                }
                String mos = FreeFormUtils.isFreeFormMode(PictureTranslateMainActivity.this) ? "2" : "1";
                TraceReport.reportBroadcast("4", "5", "en", "0", 200, 1,
                        TextUtils.isEmpty(text) ? "0" : String.valueOf(text.length()), String.valueOf(ttsCostTime), mos);
            }

            @Override
            public void onStop() {
                LogUtils2.debug(TAG, "onStop");
                isTtsLoading = false;
                if (SymbolsUtils.isSupportAnimationSymbols()) {
                    FontSymbolHelper.getInstance().stopAnimation(ttsIcon.getDrawable());
                    SymbolsUtils.setImageSymbol(playImageView, 917862, ConfigHolder.INSTANCE.getCompatPrimaryColor(), R.drawable.ic_volume_blue_3);
                    return;
                }
                playImageView.clearAnimation();
                playImageView.setImageResource(R.drawable.ic_volume_blue_3);
                if (loadingDrawable != null) {
                    loadingDrawable.stop();
                }
            }

            // Resets the icon, shows the network error toast for errorCode and reports that code
            // with an empty cost.
            @Override
            public void onError(int errorCode, String message, String engine) {
                LogUtils2.debug(TAG, "onError");
                if (SymbolsUtils.isSupportAnimationSymbols()) {
                    FontSymbolHelper.getInstance().stopAnimation(ttsIcon.getDrawable());
                    SymbolsUtils.setImageSymbol(playImageView, 917862, ConfigHolder.INSTANCE.getCompatPrimaryColor(), R.drawable.ic_volume_blue_3);
                } else {
                    playImageView.clearAnimation();
                    playImageView.setImageResource(R.drawable.ic_volume_blue_3);
                    if (loadingDrawable != null) {
                        loadingDrawable.stop();
                    }
                }
                String mos = FreeFormUtils.isFreeFormMode(PictureTranslateMainActivity.this) ? "2" : "1";
                ToastUtil.showNetworkErrorToast(PictureTranslateMainActivity.this, errorCode);
                TraceReport.reportBroadcast("4", "5", "en", "0", errorCode, 1,
                        TextUtils.isEmpty(text) ? "0" : String.valueOf(text.length()), "", mos);
            }

            @Override
            public void onBind() {
                LogUtils2.debug(TAG, "onLoading");
            }
        }, "6", "2", "0", "2");
    }

    /**
     * Replaces both text lists; a null list leaves its side empty.
     */
    private void setOfflineTranslateText(List originText, List targetText) {
        LogUtils2.debug(TAG, "setOfflineTranslateText originText = " + originText);
        LogUtils2.debug(TAG, "setOfflineTranslateText targetText = " + targetText);
        originTexts.clear();
        translatedTexts.clear();
        if (originText != null) {
            originTexts.addAll(originText);
        }
        if (targetText != null) {
            translatedTexts.addAll(targetText);
        }
    }

    /**
     * The picture is disabled while translating, so taps cannot start another request until
     * message 1 or a result re-enables it.
     */
    private void setPictureEnabled(boolean enabled) {
        View view = pictureView;
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /**
     * Builds the dish sheet. Collapsed mode shows only the first dish and attaches the swipe
     * listener when more dishes exist; full mode shows every dish passed in. Both modes share
     * dishClickListener.
     */
    private void showDishDialog(boolean isFull, ArrayList dishList) {
        View dialogView = View.inflate(this, R.layout.dialog_dish, null);
        mDishRecycler = dialogView.findViewById(R.id.dish_rv);
        mDishRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        mDishRecycler.setLayoutManager(layoutManager);
        // Change animations are switched off on the next line, so refreshing one row's play state
        // redraws it in place.
        mDishRecycler.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) mDishRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        LogUtils2.info(TAG, "isFull = " + isFull);
        LogUtils2.info(TAG, "dishInfos size = " + dishList.size());
        if (!isFull) {
            ArrayList firstDish = new ArrayList<>();
            firstDish.add((DishInfo) dishList.get(0));
            mDishAdapter = new DishAdapter(this, firstDish);
            mHasMoreDishes = false;
            if (dishList.size() > 1) {
                mDishRecycler.setOnTouchListener(touchListener);
                mHasMoreDishes = true;
                LogUtils2.debug(TAG, "show swip");
            }
        } else {
            mDishAdapter = new DishAdapter(this, dishList);
        }
        mDishRecycler.setAdapter(mDishAdapter);
        mDishAdapter.setClickListener(dishClickListener);
        showDishSheet(dialogView);
        RoundCornerHolder.INSTANCE.createFastScrollerWithPadding(mDishRecycler, 0, WindowUtil.dpToPx(32.0f), 0, WindowUtil.dpToPx(8.0f)).setScrollBarEnabled(true);
    }

    public static boolean isValidUri(String path) {
        if (path == null || path.isEmpty()) {
            LogUtils2.debug(TAG, "uriString is null");
            return false;
        }
        String scheme;
        try {
            scheme = Uri.parse(path).getScheme();
        } catch (Exception e) {
            LogUtils2.errorMessage(TAG, "isValidUri Exception" + e);
            return false;
        }
        return scheme != null;
    }

    /**
     * Entry point used by other activities. A URI is read through the content resolver; a file
     * path is decoded with a sample size and its EXIF rotation, then scaled to the size the
     * display allows. The bitmap goes into BitmapCache under "translate_image_key", and the intent
     * names that key. Any failure is logged and nothing starts.
     */
    public static void actionStartActivity(Activity srcActivity, String srcImgPath) {
        try {
            LogUtils2.debug(TAG, "actionStartActivity screenshotURL = " + srcImgPath);
            Bitmap bitmap;
            if (isValidUri(srcImgPath)) {
                bitmap = getBitmapFromUri(Uri.parse(srcImgPath));
            } else {
                int rotateAngle = ImageUtils2.getExifRotation(srcImgPath);
                Bitmap screenShotBitmap;
                if (rotateAngle != 0) {
                    // The sample size is the rounded-up inverse of the scale ratio. A ratio of 0.3
                    // gives ceil(3.33) = 4, so one pixel in four is decoded along each side.
                    screenShotBitmap = ImageUtils2.rotateBitmap(ImageUtils2.decodeSampled(srcImgPath,
                            (int) Math.ceil(1.0f / ImageUtils2.getScaleRatio(srcImgPath, true))), rotateAngle);
                } else {
                    screenShotBitmap = ImageUtils2.decodeSampled(srcImgPath,
                            (int) Math.ceil(1.0f / ImageUtils2.getScaleRatio(srcImgPath, false)));
                }
                Size displaySize = ScreenUtils2.getImageViewSize(srcActivity, screenShotBitmap, ScreenUtils2.getFocusedDisplayId(srcActivity), true);
                bitmap = Bitmap.createScaledBitmap(screenShotBitmap, displaySize.getWidth(), displaySize.getHeight(), true);
                LogUtils2.info(TAG, "path bitmap size getWidth :" + bitmap.getWidth() + ",getHeight :" + bitmap.getHeight());
            }
            if (bitmap == null) {
                LogUtils2.errorMessage(TAG, "actionStartActivity bitmap is null");
                return;
            }
            BitmapCache.getInstance().putBitmap("translate_image_key", bitmap);
            srcActivity.startActivity(buildReturnIntent(srcActivity, bitmap));
        } catch (Exception e) {
            LogUtils2.errorMessage(TAG, e.getMessage());
        }
    }

    /**
     * Rebuilds the full picture around a region result. The crop is scaled from view pixels back
     * to bitmap pixels by dividing by the stored ratios. The original is drawn with a
     * half-transparent layer over it, and the crop goes on top at the selection offset. Example:
     * ratio 0.5, cropLeft 300 and cropRect.left 100 give x = 200 / 0.5 = 400.
     */
    private Bitmap mergeCropBitmap(Bitmap orignal, Bitmap crop) {
        Bitmap copyCrop = Bitmap.createScaledBitmap(crop, (int) (crop.getWidth() * (1.0f / mScalingRatio)),
                (int) (crop.getHeight() * (1.0f / mHeightScalingRatio)), true);
        int x = (int) ((cropLeft - cropRect.left) * (1.0f / mScalingRatio));
        int y = (int) ((cropTop - cropRect.top) * (1.0f / mHeightScalingRatio));
        // Negative offsets are clamped to the top-left edge.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        Bitmap copyBitmap = Bitmap.createBitmap(orignal.getWidth(), orignal.getHeight(), orignal.getConfig());
        Canvas canvas = new Canvas(copyBitmap);
        canvas.drawBitmap(orignal, new Matrix(), null);
        // A default Paint is black, so alpha 128 darkens everything outside the translated region
        // by about half.
        Paint paint = new Paint();
        paint.setAlpha(128);
        RectF mAllPointRectF = new RectF();
        mAllPointRectF.left = 0;
        mAllPointRectF.top = 0;
        mAllPointRectF.right = copyBitmap.getWidth();
        mAllPointRectF.bottom = copyBitmap.getHeight();
        canvas.drawRect(mAllPointRectF, paint);
        canvas.drawBitmap(copyCrop, x, y, null);
        return copyBitmap;
    }

    /**
     * Returns the highest dish frame that lies fully inside the picture-sized rectangle and more
     * than 80 dp down, or null. Frames are sorted by top and shifted by the view's left and top
     * into parent coordinates. They are then tested against a rectangle of the view's size
     * anchored at 0,0.
     */
    private RectF findFirstDishRect(List translateResults) {
        int orientation = directionToDegrees(imgWordInfo.getDirection());
        ArrayList<RectF> rects = new ArrayList<>();
        for (int i = 0; i < translateResults.size(); i++) {
            RectF rect = getDishRect((TranslateResult) translateResults.get(i), orientation);
            if (rect != null) {
                rects.add(rect);
            }
        }
        rects.sort((lhs, rhs) -> compareRectTop(lhs, rhs));
        RectF viewRect = new RectF(0.0f, 0.0f, pictureView.getWidth(), pictureView.getHeight());
        for (int i = 0; i < rects.size(); i++) {
            RectF rect = rects.get(i);
            rect.left += (float) pictureView.getLeft();
            rect.top += (float) pictureView.getTop();
            rect.right += (float) pictureView.getLeft();
            rect.bottom += (float) pictureView.getTop();
            if (rect.top > WindowUtil.dpToPx(80.0f) && viewRect.contains(rect)) {
                return rect;
            }
        }
        return null;
    }

    /**
     * Writes a share image as a JPEG at quality 90 into files/share_images, after deleting every
     * earlier file there so only the newest remains. The absolute path is returned even when
     * writing failed. A null or recycled bitmap gives "", which the share flow treats as nothing
     * to share. Called on the io scheduler from onShareClick.
     */
    private String saveBitmapToShareFile(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return "";
        }
        Map map = new HashMap();
        if (mContext != null && "menuTranslateOcr".equals(getTranslateMode())) {
            map.put("source", "6");
        } else {
            if (sSourceType == 0) {
                map.put("source", "3");
            } else if (sSourceType == 1) {
                map.put("source", "2");
            } else {
                map.put("source", "5");
            }
        }
        map.put("type", "1");
        DataAnalytics.getInstance().trackTraceEvent(" 004|003|01|086", map);
        File filePathFolder = new File(getFilesDir().getPath() + "/share_images");
        if (!filePathFolder.exists()) {
            filePathFolder.mkdirs();
        }
        if (filePathFolder.isDirectory()) {
            String[] children = filePathFolder.list();
            for (int i = 0; i < children.length; i++) {
                new File(filePathFolder, children[i]).delete();
            }
        }
        // The timestamp makes each name unique, so the delete below only matters for two shares in
        // the same millisecond.
        sShareTimeMillis = System.currentTimeMillis();
        File path = new File(filePathFolder, "share_temp" + sShareTimeMillis + ".jpg");
        if (path.exists()) {
            path.delete();
        }
        try {
            path.createNewFile();
        } catch (IOException e) {
            LogUtils2.errorMessage(TAG, "IOException");
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            LogUtils2.errorMessage(TAG, "FileNotFoundException while bitmap compress");
        } catch (IOException e) {
            LogUtils2.errorMessage(TAG, "IOException while bitmap compress");
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    LogUtils2.errorMessage(TAG, "IOException while close fileOutputStream");
                }
            }
        }
        return path.getAbsolutePath();
    }

    /**
     * Hands the picture to ObraRexActivity through BitmapCache under "image_key". It passes a
     * mutable RGB_565 copy, leaving originalBitmap with this activity. The display rotation,
     * package name and class name go along as extras. Nothing starts without a usable original.
     */
    private void onLocalTranslateClick(View view) {
        if (view != null) {
            view.setAlpha(0.3f);
            lastClickedView = view;
            mHandler.sendEmptyMessageDelayed(0, 300);
        }
        LogUtils2.debug(TAG, "mCurrentBitmapOrignal22 = " + showingOriginal);
        AppGlobal.tagName = "client";
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            Bitmap bitmap = originalBitmap.copy(Bitmap.Config.RGB_565, true);
            BitmapCache.getInstance().putBitmap("image_key", bitmap);
            int screenOrientation = ((WindowManager) AppGlobal.application.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRotation();
            Intent it = new Intent(mContext, ObraRexActivity.class);
            it.putExtra("orientation", screenOrientation);
            it.putExtra("app", getPackageName());
            LogUtils2.debug(TAG, "orientation = " + screenOrientation);
            String appName = mContext != null ? mContext.getClass().getName()
                    : "com.vivo.translator.view.activity.PictureTranslateMainActivity";
            it.putExtra("app_name", appName);
            startActivity(it);
            overridePendingTransition(R.anim.animator_enter_translate_right_in, R.anim.animator_enter_translate_left_out);
        }
    }

    /**
     * Reports a result event. In menu mode a whole-picture result is reported with the fixed
     * English to Simplified Chinese pair and a region result with the saved languages. Otherwise
     * the saved pair is used, and the source label depends on region mode and sSourceType.
     */
    private void reportTranslateResult(String isSuccess, String errorCode) {
        String originLanguage = LanguagePrefs.getLeftLanguage(AppGlobal.application);
        String toLanguage = LanguagePrefs.getLanguageName(AppGlobal.application, "voice_target_language", "zh-CHS");
        String fromLanguage = LanguagePrefs.getLeftLanguage(AppGlobal.application);
        boolean isAuto = AppGlobal.application.getString(R.string.translate_text_auto).equals(fromLanguage);
        if (mContext != null && "menuTranslateOcr".equals(getTranslateMode())) {
            Map map = new HashMap();
            if (sPartTranslate) {
                map.put("source", "13");
                map.put("is_auto_tran", isAuto ? "1" : "0");
                map.put("sourcelang", NetworkDialogHelper.textToLanguageCode(this, originLanguage));
                map.put("targetlang", NetworkDialogHelper.textToLanguageCode(this, toLanguage));
                map.put("errcode", errorCode);
                map.put("is_success", isSuccess);
            } else {
                map.put("source", "24");
                map.put("is_auto_tran", isAuto ? "1" : "0");
                map.put("sourcelang", NetworkDialogHelper.textToLanguageCode(this, getString(R.string.translate_text_en)));
                map.put("targetlang", NetworkDialogHelper.textToLanguageCode(this, getString(R.string.translate_text_zh_CHS)));
                map.put("errcode", errorCode);
                map.put("is_success", isSuccess);
            }
            map.put("is_online", "1");
            map.put("device_type", TraceReport.getDeviceType());
            map.put("source_pkg", AppUtils2.getPackageName());
            DataAnalytics.getInstance().trackTraceEvent("002|002|11|086", map);
            return;
        }
        Map map = new HashMap();
        if (sPartTranslate) {
            map.put("source", "13");
        } else if (sSourceType != 0) {
            map.put("source", "5");
        } else {
            map.put("source", "24");
        }
        map.put("is_auto_tran", isAuto ? "1" : "0");
        map.put("sourcelang", NetworkDialogHelper.textToLanguageCode(this, originLanguage));
        map.put("targetlang", NetworkDialogHelper.textToLanguageCode(this, toLanguage));
        map.put("is_success", isSuccess);
        map.put("errcode", errorCode);
        map.put("is_online", "1");
        map.put("device_type", TraceReport.getDeviceType());
        map.put("source_pkg", AppUtils2.getPackageName());
        DataAnalytics.getInstance().trackTraceEvent("002|002|11|086", map);
    }

    /**
     * Sets the language labels. Menu mode shows the fixed pair. Otherwise, on resume, saved
     * languages that differ from the current ones trigger a new translation, so changes made in
     * another screen apply here.
     */
    private void initLanguage(boolean isResumeRefresh) {
        if (mContext != null && "menuTranslateOcr".equals(getTranslateMode())) {
            languageSwitchView.setOriginLanguage(getString(R.string.translate_text_en));
            languageSwitchView.setToLanguage(getString(R.string.translate_text_zh_CHS));
            return;
        }
        String tempOriginLanguage = LanguagePrefs.getLanguageDisplay(AppGlobal.application, "left_language", "auto");
        String tempToLanguage = LanguagePrefs.getLanguageDisplay(AppGlobal.application, "right_language", "zh-CHS");
        languageSwitchView.setEnableSwitch(!TextUtils.isEmpty(tempOriginLanguage)
                && !getResources().getString(R.string.translate_text_auto).equals(tempOriginLanguage));
        if (isResumeRefresh) {
            LogUtils2.info(TAG, "initLanguage isResumeRefresh");
            if (languageSwitchView != null && !TextUtils.isEmpty(tempOriginLanguage) && !TextUtils.isEmpty(tempToLanguage)) {
                LogUtils2.info(TAG, "initLanguage originLanguageLocal = " + tempOriginLanguage + ", toLanguageLocal = " + tempToLanguage + ", originLanguage = " + fromLanguage + ", toLanguage = " + toLanguage_);
                // When either new code is "ar", the displayed pair stays and the codes are rebuilt
                // from it, yet the picture is still translated again.
                if (!tempOriginLanguage.contentEquals(fromLanguage) || !tempToLanguage.contentEquals(toLanguage_)) {
                    originLanguageCode = NetworkDialogHelper.textToLanguageCode(mContext, tempOriginLanguage);
                    targetLanguageCode = NetworkDialogHelper.textToLanguageCode(mContext, tempToLanguage);
                    LogUtils2.info(TAG, "initLanguage originLanguageCode = " + originLanguageCode + ", targetLanguageCode = " + targetLanguageCode);
                    if (!"ar".equals(originLanguageCode) && !"ar".equals(targetLanguageCode)) {
                        languageSwitchView.setOriginLanguage(tempOriginLanguage);
                        languageSwitchView.setToLanguage(tempToLanguage);
                        fromLanguage = tempOriginLanguage;
                        toLanguage_ = tempToLanguage;
                    } else {
                        originLanguageCode = NetworkDialogHelper.textToLanguageCode(mContext, fromLanguage);
                        targetLanguageCode = NetworkDialogHelper.textToLanguageCode(mContext, toLanguage_);
                    }
                    LogUtils2.info(TAG, "initLanguage originalLanguageCode: " + originLanguageCode + " , targetLanguageCode: " + targetLanguageCode);
                    retranslate(-1);
                }
            }
        }
    }

    /**
     * "photo.GIF" gives false because of the lower-casing, "photo.jpg" gives true, and an empty
     * url gives false.
     */
    private static boolean isNotGif(String url) {
        return !TextUtils.isEmpty(url) && !url.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    /**
     * Starts region selection. The picture view's bounds become cropRect, the untranslated picture
     * is shown and the start button replaces the menu. Without network only the network dialog
     * appears. The result callback also calls this when a region result is unsupported, which
     * sends the user back to selecting.
     */
    private void enterPartialTranslateMode() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showNetworkDialog();
            return;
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
        startTranslateButton.setVisibility(View.VISIBLE);
        if (menuView != null) {
            menuView.setVisibility(View.GONE);
        }
        titleView.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        reportMenuClick();
    }

    private void setSelectViewVisibility(int visibility) {
        if (selectView != null) {
            selectView.setVisibility(visibility);
        }
    }

    /**
     * savePicture runs on a TaskExecutor worker; its toast comes back to the main thread through
     * message 3.
     */
    private void onSaveClick(View v) {
        TaskExecutor.getInstance().submitRunnable(() -> savePicture());
        if (v != null) {
            v.setAlpha(0.3f);
            lastClickedView = v;
            mHandler.sendEmptyMessageDelayed(0, 300);
        }
    }

    /**
     * Finds and wires the views. It runs after initializeData because initTranslateView, called
     * here, needs originalBitmap. mContext must already be set, since several steps are skipped
     * when it is null.
     */
    private void initViews() {
        languageSwitchView = findViewById(R.id.languageSwitchView);
        pictureView = findViewById(R.id.crop_picture);
        selectView = findViewById(R.id.select_view);
        timeoutTipLayout = findViewById(R.id.ll_translate_time_out_tip);
        RoundCornerHolder.INSTANCE.setViewCornerRadius(timeoutTipLayout, getResources().getDimension(R.dimen.g2_radius_dialog));
        refreshTipView = findViewById(R.id.translate_refresh_tip);
        pictureView.setOnClickListener(this);

        TextView tvOriginLanguage = languageSwitchView.getOriginLanguage();
        TextView tvToLanguage = languageSwitchView.getToLanguage();
        if (tvOriginLanguage != null && mContext != null) {
            tvOriginLanguage.setTextColor(mContext.getColor(R.color.color_E6FFFFFF));
        }
        if (tvToLanguage != null && mContext != null) {
            tvToLanguage.setTextColor(mContext.getColor(R.color.color_E6FFFFFF));
        }
        NetworkDialogHelper.applyMarginOnLayout(this, languageSwitchView);

        // Pinch gestures are reported. Zoom and pan changes reset the live text presenter's
        // rectangle so the selection overlay follows the picture.
        pictureView.setOnPinchListener(() -> reportPinch());
        pictureView.setOnRectListener(new TwoFingerImageView.OnRectChangeListener() {
            @Override
            public void onRectChange(RectF rectF) {
                if (rectF == null) {
                    LogUtils2.errorMessage(TAG, "onRectChange rectF is null");
                    return;
                }
                LogUtils2.info(TAG, "onRectChange rectF: " + rectF);
                IPhotoPresenter iPhotoPresenter = livePresenter;
                if (iPhotoPresenter == null) {
                    LogUtils2.errorMessage(TAG, "onRectChange iPhotoPresenter is null");
                    return;
                }
                iPhotoPresenter.resetRect(rectF);
            }
        });
        if (mContext != null) {
            if (isRoundCorner()) {
                int cornerRadius = WindowUtil.dpToPx(12f);
                pictureView.setRoundCornor(cornerRadius);
            }
            // Assigns the field its own getter's value, leaving it as read from the intent.
            sSourceType = getSourceType();
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            LogUtils2.info(TAG, "density===" + metrics.density);
            if (originalBitmap != null) {
                // The density in dpi is 160 times the density factor, so a factor of 3 marks the
                // bitmap as 480 dpi.
                originalBitmap.setDensity((int) (metrics.density * 160));
            }
        }
        dishListButton = findViewById(R.id.btn_jovi_dish_list);
        TalkBackUtils2.setAccessibilityProperty(dishListButton, 1002, getString(R.string.talkback_view_picture));
        // Phones get margin values for the picture and the dish button; tablets keep their layout
        // values.
        if (!WindowUtil.isTablet()) {
            initPictureMargins();
        }
        initTranslateView();
        resultLayout = findViewById(R.id.translate_result);
        blurView = findViewById(R.id.blur_view);
        cancelButton = findViewById(R.id.btn_jovi_cancel);
        startTranslateButton = findViewById(R.id.btn_start_translate);

        initMenu();

        languageSwitchView.setSwitchIcon("menuTranslateOcr".equals(getTranslateMode()));
        // Phone and tablet layouts use different title views.
        if (!isPadLayout) {
            titleView = findViewById(R.id.title_view);
        } else {
            titleView = findViewById(R.id.top_layout);
        }
        // Compact screens pin the title to the top with a 56 dp height.
        if (DeviceChecker.isCompactScreen(this)) {
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
                ((ViewGroup.MarginLayoutParams) layoutParams).height = getResources().getDimensionPixelOffset(R.dimen.dimen_56);
                titleView.setLayoutParams(layoutParams);
            }
        }
        // Both language labels open the selector, with 0 for the source side and 1 for the target.
        // In menu mode they show the fixed-language tip instead.
        languageSwitchView.setOnOriginLanguageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("menuTranslateOcr".equals(getTranslateMode())) {
                    showDishTipDialog();
                    return;
                }
                showLanguageSelector(v, 0);
            }
        });

        languageSwitchView.setOnToLanguageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("menuTranslateOcr".equals(getTranslateMode())) {
                    showDishTipDialog();
                    return;
                }
                showLanguageSelector(v, 1);
            }
        });
        startTranslateButton.setOnClickListener(this);
        // A swap stores the new pair and translates again. In menu mode canSwitch refuses and
        // shows the tip.
        languageSwitchView.setOnLanguageSwitchListener(new LanguageSwitchView.OnLanguageSwitchListener() {
            @Override
            public void onLanguagesSwitched(String leftLanguage, String rightLanguage) {
                fromLanguage = leftLanguage;
                toLanguage_ = rightLanguage;
                exchangeLanguage();
                reportPageEvent("result", "direction_language");
            }

            @Override
            public boolean canSwitch() {
                if ("menuTranslateOcr".equals(getTranslateMode())) {
                    showDishTipDialog();
                    return false;
                }
                return true;
            }
        });

        dishListButton.setStrokeAlpha(255);
        dishListButton.setStrokeColor(Color.WHITE);
        dishListButton.setStrokeWidth(3);
        dishListButton.setRoundCornor(WindowUtil.dpToPx(25.0f));
        backButton = findViewById(R.id.back);
        SymbolType symbolType = SymbolType.VTOOLBAR_ICON;
        SymbolsUtils.fitSymbolInternal(backButton, 1060959, symbolType.getWght(), symbolType.getSize(),
                getColor(R.color.symbol_color_white_80), R.drawable.common_back_white, 4);
        backButton.setContentDescription(getResources().getString(R.string.talkback_back));
        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        dishListButton.setOnClickListener(this);
        refreshTipView.setOnClickListener(this);
        timeoutTipLayout.setOnClickListener(this);

        // Touches anywhere on the root container are forwarded to the picture view through
        // onParentTouch and consumed here.
        findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pictureView.onParentTouch(event);
                return true;
            }
        });
        HoverUtils.addSingleTarget(getHoverEffect(), backButton);
    }

    private void showLoading(boolean isShowLoading) {
        if (isShowLoading) {
            loadingView.setLoadingText(getString(R.string.loading_tips));
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Flips between translatedBitmap and scaledOriginalBitmap. The live text overlay is hidden
     * while the original shows, because it was built from the translated picture. Nothing changes
     * if the bitmap to show is missing or recycled.
     */
    private void toggleOriginal() {
        if (showingOriginal) {
            if (pictureView != null && translatedBitmap != null && !translatedBitmap.isRecycled()) {
                LogUtils2.debug(TAG, "mTranslateBitmap = " + translatedBitmap.getWidth() + "," + translatedBitmap.getHeight());
                pictureView.setImageBitmap(translatedBitmap);
                ResourceUtils2.setButtonAccessibility(pictureView, getResources().getString(R.string.translated_pic), getResources().getString(R.string.view_original_text));
                showingOriginal = false;
                setSelectViewVisibility(View.VISIBLE);
            }
        } else {
            if (pictureView != null && scaledOriginalBitmap != null && !scaledOriginalBitmap.isRecycled()) {
                LogUtils2.debug(TAG, "mOrignalBitmap = " + originalBitmap.getWidth() + "," + originalBitmap.getHeight());
                pictureView.setImageBitmap(scaledOriginalBitmap);
                showingOriginal = true;
                ResourceUtils2.setButtonAccessibility(pictureView, getResources().getString(R.string.artwork_master), getResources().getString(R.string.view_translation));
                setSelectViewVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sends request timing for the current request id, reporting a result of 0 as 200. Example:
     * startTime 10,000 ms and now 12,500 ms report a duration of 2500.
     */
    private void reportTranslateDuration(int result) {
        long costTime = System.currentTimeMillis() - startTime;
        Map map = new HashMap();
        map.put("request_id", requestId);
        boolean isAuto = TextUtils.equals("auto", originLanguageCode);
        map.put("is_auto_tran", Integer.toString(isAuto ? 1 : 0));
        map.put("source", "24");
        map.put("sourcelang", originLanguageCode);
        map.put("targetlang", targetLanguageCode);
        if (result == 0) {
            result = 200;
        }
        map.put("errcode", Integer.toString(result));
        map.put("duration", Long.toString(costTime));
        map.put("device_type", TraceReport.getDeviceType());
        map.put("source_pkg", AppUtils2.getPackageName());
        DataAnalytics.getInstance().trackSingleEvent("00003|086", map);
    }

    /**
     * Builds the share image and writes it on the io scheduler, then shares and reports on the
     * main thread. The subscription is kept so onDestroy can dispose it. Without network only the
     * network dialog appears.
     */
    private void onShareClick(View v) {
        if (!NetworkUtils.isNetworkAvailable()) {
            showNetworkDialog();
            return;
        }
        if (v != null) {
            v.setAlpha(0.3f);
            lastClickedView = v;
            mHandler.sendEmptyMessageDelayed(0, 300);
        }
        LogUtils2.debug(TAG, "mCurrentBitmapOrignal = " + showingOriginal);
        Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public void subscribe(SingleEmitter<Object> emitter) {
                // The share image always pairs the original with the translation, whichever one is
                // on screen.
                Bitmap shareBitmap = composeShareBitmap(scaledOriginalBitmap, translatedBitmap);
                emitter.onSuccess(saveBitmapToShareFile(shareBitmap));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Object>() {
            public void handleSharePath(String filePath) {
                LogUtils2.debug(TAG, "saveBitmapToSDCard onNext " + filePath);
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }
                SharePicUtils.sharePicture(mContext, filePath);
                if (mContext != null && "menuTranslateOcr".equals(getTranslateMode())) {
                    Map map = new HashMap();
                    if (sPartTranslate) {
                        map.put("source", "13");
                    } else {
                        map.put("source", "6");
                    }
                    map.put("type", "1");
                    map.put("source_pkg", AppUtils2.getPackageName());
                    DataAnalytics.getInstance().trackTraceEvent("004|001|01|086", map);
                    return;
                }
                Map map = new HashMap();
                if (sPartTranslate) {
                    map.put("source", "13");
                } else if (sSourceType == 0) {
                    map.put("source", "3");
                } else if (sSourceType == 1) {
                    map.put("source", "2");
                } else {
                    map.put("source", "5");
                }
                map.put("type", "1");
                map.put("source_pkg", AppUtils2.getPackageName());
                DataAnalytics.getInstance().trackTraceEvent("004|001|01|086", map);
            }

            @Override
            public void onError(Throwable e) {
                LogUtils2.debug(TAG, "saveBitmapToSDCard onError " + e.toString());
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onSuccess(Object result) {
                handleSharePath((String) result);
            }
        });
    }

    /**
     * Shows a dialog whose only button closes the activity. hasError picks the general problem
     * text instead of the no-data text; both report the same analytics event.
     */
    private void showNoDataDialog(boolean hasError) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        String content;
        String positiveText;
        if (!hasError) {
            content = getString(R.string.jovi_no_data_tip_messager);
            positiveText = getString(R.string.jovi_no_data_right_tip);
        } else {
            content = getString(R.string.translate_problem);
            positiveText = getString(R.string.jovi_no_data_right_tip);
        }
        mNoDataDialog = DialogHelper.createMessageDialog(this, content, positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                finish();
            }
        });
        Map map = new HashMap();
        map.put("source", "3");
        map.put("errmsg", "3");
        DataAnalytics.getInstance().trackTraceEvent("003|001|02|086", map);
        mNoDataDialog.show();
        // Before Android 11, on phones, the dialog window is set to the common dialog width.
        if (!WindowUtil.isTablet() && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int width = AppGlobal.application.getResources().getDimensionPixelOffset(R.dimen.common_dialog_width);
            mNoDataDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Called after a swap. With a source other than auto, the pair is saved, converted to codes
     * and translated again.
     */
    private void exchangeLanguage() {
        if (mContext != null && "menuTranslateOcr".equals(getTranslateMode())) {
            return;
        }
        if (mContext != null && !getString(R.string.translate_text_auto).equals(fromLanguage)) {
            LanguagePrefs.saveLeftLanguage(AppGlobal.application, fromLanguage);
            LanguagePrefs.saveRightLanguage(AppGlobal.application, toLanguage_);
            originLanguageCode = NetworkDialogHelper.textToLanguageCode(mContext, fromLanguage);
            targetLanguageCode = NetworkDialogHelper.textToLanguageCode(mContext, toLanguage_);
            LogUtils2.debug(TAG, "exchangeLan originalLanguageCode " + originLanguageCode + " targetLanguageCode " + targetLanguageCode);
            retranslate(-1);
        }
    }

    private void reportMenuClick() {
        Map map = new HashMap();
        map.put("source", "13");
        map.put("type", "1");
        map.put("source_pkg", AppUtils2.getPackageName());
        DataAnalytics.getInstance().trackTraceEvent("004|004|01|086", map);
    }

    /**
     * Shows the dish list in a blurred, card-style bottom sheet. When the scrollbar style is
     * unsupported, a solid card color is set instead.
     */
    private void showDishSheet(View sheetView) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        mDishDialog = new com.torviria.widget.sheet.BottomSheetDialog(this);
        mDishDialog.setTitleText(getString(R.string.dishes_title));
        mDishDialog.hideDivider();
        mDishDialog.setContentView(sheetView);
        mDishDialog.getWindow().setNavigationBarContrastEnforced(true);
        mDishDialog.applyContent();
        mDishDialog.setBlurEnabled(true);
        if (!RoundCornerHolder.INSTANCE.isScrollbarSupported()) {
            mDishDialog.setSheetBackgroundColor(AppGlobal.application.getColor(R.color.preference_card_background_rom15_0));
        }
        mDishDialog.setCardStyle(true);
        mDishDialog.show();
    }

    private void reportNoNetwork() {
        if (mContext != null && "menuTranslateOcr".equals(getTranslateMode())) {
            Map map = new HashMap();
            map.put("source", "6");
            map.put("source_pkg", AppUtils2.getPackageName());
            DataAnalytics.getInstance().trackTraceEvent("003|001|02|086", map);
            return;
        }
        Map map = new HashMap();
        if (sSourceType != 0) {
            map.put("source", "5");
        } else {
            map.put("source", "3");
        }
        map.put("source_pkg", AppUtils2.getPackageName());
        DataAnalytics.getInstance().trackTraceEvent("003|001|02|086", map);
    }

    /**
     * Keeps the menu and the result area above the system bars. With a navigation bar both get 48
     * dp. Otherwise a visible task bar puts the menu at the task bar value and the result area at
     * 48 dp, and a hidden one gives 22 and 28 dp.
     */
    private void updateBottomViewMargin(boolean show) {
        LogUtils2.debug(TAG, "updateBottomViewMargin show = " + show);
        if (menuView != null) {
            ViewGroup.LayoutParams menuLayoutParams = menuView.getLayoutParams();
            if (menuLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams menuMarginLayoutParams = (ViewGroup.MarginLayoutParams) menuLayoutParams;
                if (WindowUtil.getNavigationBarHeight(mContext) > 0) {
                    menuMarginLayoutParams.bottomMargin = WindowUtil.dpToPx(48f);
                } else if (mContext != null) {
                    if (show) {
                        menuMarginLayoutParams.bottomMargin = AppGlobal.getInstance().getTaskBarStatus();
                    } else {
                        menuMarginLayoutParams.bottomMargin = WindowUtil.dpToPx(22f);
                    }
                } else {
                    menuMarginLayoutParams.bottomMargin = WindowUtil.dpToPx(22f);
                }
                LogUtils2.debug(TAG, "updateBottomViewMargin mMenuView_layoutParams.bottomMargin: " + menuMarginLayoutParams.bottomMargin);
                menuView.setLayoutParams(menuMarginLayoutParams);
            }
        }
        RelativeLayout.LayoutParams translateResultLayoutParams = (RelativeLayout.LayoutParams) resultLayout.getLayoutParams();
        if (WindowUtil.getNavigationBarHeight(mContext) > 0) {
            translateResultLayoutParams.bottomMargin = WindowUtil.dpToPx(48f);
        } else if (mContext != null) {
            if (show) {
                translateResultLayoutParams.bottomMargin = WindowUtil.dpToPx(48f);
            } else {
                translateResultLayoutParams.bottomMargin = WindowUtil.dpToPx(28f);
            }
        } else {
            translateResultLayoutParams.bottomMargin = WindowUtil.dpToPx(28f);
        }
        resultLayout.setLayoutParams(translateResultLayoutParams);
    }

    /**
     * Reports a translation start, mirroring reportTranslateResult: menu mode uses the fixed pair
     * for whole pictures and the saved pair for regions.
     */
    private void reportTranslateStart() {
        String fromLanguage = LanguagePrefs.getLeftLanguage(AppGlobal.application);
        boolean isAuto = AppGlobal.application.getString(R.string.translate_text_auto).equals(fromLanguage);
        String originLanguage = LanguagePrefs.getLeftLanguage(AppGlobal.application);
        String toLanguage = LanguagePrefs.getRightLanguage(AppGlobal.application);
        if (mContext != null && "menuTranslateOcr".equals(getTranslateMode())) {
            Map map = new HashMap();
            if (sPartTranslate) {
                map.put("source", "13");
            } else {
                map.put("source", "24");
            }
            map.put("is_auto_tran", isAuto ? "1" : "0");
            if (sPartTranslate) {
                map.put("sourcelang", NetworkDialogHelper.textToLanguageCode(this, originLanguage));
                map.put("targetlang", NetworkDialogHelper.textToLanguageCode(this, toLanguage));
            } else {
                map.put("sourcelang", NetworkDialogHelper.textToLanguageCode(this, getString(R.string.translate_text_en)));
                map.put("targetlang", NetworkDialogHelper.textToLanguageCode(this, getString(R.string.translate_text_zh_CHS)));
            }
            map.put("is_online", "1");
            map.put("device_type", TraceReport.getDeviceType());
            map.put("source_pkg", AppUtils2.getPackageName());
            DataAnalytics.getInstance().trackTraceEvent("002|001|11|086", map);
            return;
        }
        Map map = new HashMap();
        if (sPartTranslate) {
            map.put("source", "13");
        } else if (sSourceType != 0) {
            map.put("source", "5");
        } else {
            map.put("source", "24");
        }
        map.put("is_auto_tran", isAuto ? "1" : "0");
        map.put("sourcelang", NetworkDialogHelper.textToLanguageCode(this, originLanguage));
        map.put("targetlang", NetworkDialogHelper.textToLanguageCode(this, toLanguage));
        map.put("is_online", "1");
        map.put("device_type", TraceReport.getDeviceType());
        map.put("source_pkg", AppUtils2.getPackageName());
        DataAnalytics.getInstance().trackTraceEvent("002|001|11|086", map);
    }

    /**
     * Back first leaves region selection, recognised by the visible start button, and restores
     * whichever picture was showing. Only outside selection does it finish the activity.
     */
    private void onBackClick() {
        if (startTranslateButton.getVisibility() == View.VISIBLE) {
            startTranslateButton.setVisibility(View.GONE);
            if (menuView != null) {
                menuView.setVisibility(View.VISIBLE);
            }
            sPartTranslate = false;
            if (showingOriginal) {
                if (pictureView != null && originalBitmap != null && !originalBitmap.isRecycled()) {
                    pictureView.setImageBitmap(originalBitmap);
                    showingOriginal = true;
                }
            } else {
                if (pictureView != null && translatedBitmap != null && !translatedBitmap.isRecycled()) {
                    pictureView.setImageBitmap(translatedBitmap);
                    showingOriginal = false;
                }
            }
            return;
        }
        finish();
    }

    /**
     * Sizes the picture view to the bitmap. Tablets also convert the dp margins to pixels, so 114
     * dp at density 3 becomes 342 px, and they center in landscape or horizontally in portrait.
     * Phones just center in the parent.
     */
    private void resizePictureLayout() {
        if (pictureView == null) {
            return;
        }
        float density = getScreenDensity();
        LogUtils2.debug(TAG, "resizePictureLayout mSource = " + pictureBottomMargin);
        if (WindowUtil.isTablet()) {
            RelativeLayout.LayoutParams pictureViewParams = (RelativeLayout.LayoutParams) pictureView.getLayoutParams();
            pictureViewParams.topMargin = (int) (pictureTopMargin * density);
            pictureViewParams.bottomMargin = (int) (pictureBottomMargin * density);
            pictureViewParams.rightMargin = pictureViewParams.leftMargin = (int) (dishButtonWidth * density);
            pictureViewParams.width = originalBitmap.getWidth();
            pictureViewParams.height = originalBitmap.getHeight();
            LogUtils2.debug(TAG, "==resizePictureLayout:" + pictureViewParams.leftMargin + "===" + pictureViewParams.bottomMargin + "==" + originalBitmap.getWidth() + "======" + originalBitmap.getHeight());
            if (WindowUtil.isLandscape(this)) {
                pictureViewParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                pictureViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                pictureViewParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                pictureViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            pictureView.setLayoutParams(pictureViewParams);
            return;
        }
        RelativeLayout.LayoutParams pictureViewParams = (RelativeLayout.LayoutParams) pictureView.getLayoutParams();
        pictureViewParams.width = originalBitmap.getWidth();
        pictureViewParams.height = originalBitmap.getHeight();
        pictureViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        pictureView.setLayoutParams(pictureViewParams);
    }

    /**
     * Shows over the lock screen and turns the screen on only when the device is locked and the
     * launch came through the double-key path.
     */
    private void initWindowFlags() {
        Window window = getWindow();
        if (window != null) {
            if (ShareUtils.isKeyguardLocked(getApplicationContext()) && isFromDoubleKey()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            ScreenUtils2.setNavigationBarColor(window, 0);
        }
    }

    /**
     * The tip dialog is created once and shown again on later taps.
     */
    private void showDishTipDialog() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (mExitDialog == null) {
            mExitDialog = DialogHelper.showTwoButtonDialog(this, getResources().getString(R.string.jovi_tip), getResources().getString(R.string.jovi_dish_tip_language),
                    null, getResources().getString(R.string.volume_normal_use_guide_exit));
        }
        mExitDialog.show();
    }

    private void showTtsNetworkDialog() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        mNetDialog = DialogHelper.showNetworkErrorDialog(this, "13");
    }

    /**
     * Rebuilds dishRects from the current result. Entries that are not dishes, or that lack four
     * frame points, are skipped, so indices follow dishes rather than result entries.
     */
    private void initDishClickRects() {
        LogUtils2.debug(TAG, "initDishClickRects");
        if (imgWordInfo == null) {
            return;
        }
        List translateResults = imgWordInfo.getResult();
        if (translateResults != null && !translateResults.isEmpty()) {
            int orientation = directionToDegrees(imgWordInfo.getDirection());
            LogUtils2.debug(TAG, "orientation = " + orientation);
            dishRects.clear();
            LogUtils2.debug(TAG, "translateResults size = " + translateResults.size());
            for (int i = 0; i < translateResults.size(); i++) {
                RectF rect = getDishRect((TranslateResult) translateResults.get(i), orientation);
                if (rect != null) {
                    dishRects.add(rect);
                }
            }
        }
    }

    /**
     * Resets the picture's spoken label to match whichever bitmap is showing.
     */
    private void updateTalkBackDescription() {
        if (!showingOriginal) {
            if (pictureView != null && translatedBitmap != null && !translatedBitmap.isRecycled()) {
                ResourceUtils2.setButtonAccessibility(pictureView, getResources().getString(R.string.translated_pic), getResources().getString(R.string.view_original_text));
            }
        } else {
            if (pictureView != null && scaledOriginalBitmap != null && !scaledOriginalBitmap.isRecycled()) {
                ResourceUtils2.setButtonAccessibility(pictureView, getResources().getString(R.string.artwork_master), getResources().getString(R.string.view_translation));
            }
        }
    }

    /**
     * Sets up text selection on the translated picture. The config and presenter are created once
     * and reused. The bitmap is handed over after the next layout pass, with the view's on-screen
     * bounds and the current uptime as an id. The layout listener removes itself, so each call
     * processes the bitmap once.
     */
    private void initLiveText() {
        LogUtils2.debug(TAG, "initLiveText--->");
        if (selectView == null) {
            LogUtils2.errorMessage(TAG, "initLiveText mBgPage is null");
            return;
        }
        selectView.windowClickListener = new PhotoSelectTextView.WindowClickListener() {
            @Override
            public void clickCopy() {
                LogUtils2.debug(TAG, "clickCopy-clearView");
                ToastUtils2.showToast(AppGlobal.application.getString(R.string.selected_text_copied));
                selectView.clearView();
            }
        };
        LogUtils2.debug(TAG, "iPhotoPresenter 1 = " + livePresenter);
        if (liveTextConfig == null) {
            liveTextConfig = new LiveTextConfig();
            LiveTextConfig.Companion.setConfig(liveTextConfig);
            liveTextConfig.updateSourceId("translator");
        }
        if (livePresenter == null) {
            livePresenter = LiveTextManager.Companion.getInstance().getPhotoPresenter();
            LogUtils2.debug(TAG, "initLiveText iPhotoPresenter is null");
        }
        LogUtils2.debug(TAG, "iPhotoPresenter 2 = " + livePresenter);
        // Without a translated picture there is nothing to scan, so the presenter is not attached
        // to the view.
        if (translatedBitmap == null) {
            LogUtils2.errorMessage(TAG, "initLiveText mTransBitmap is null");
            return;
        }
        livePresenter.setView(selectView);
        try {
            pictureView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    pictureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int[] location = new int[2];
                    pictureView.getLocationOnScreen(location);
                    int left = location[0];
                    int top = location[1];
                    int right = pictureView.getWidth() + left;
                    int bottom = pictureView.getHeight() + top;
                    RectF bitmapRect = new RectF(left, top, right, bottom);
                    LogUtils2.debug(TAG, "Adjusted RectF bitmapRect: " + bitmapRect);
                    livePresenter.processByBitmap(translatedBitmap, bitmapRect, "" + SystemClock.uptimeMillis(), 2);
                }
            });
        } catch (RuntimeException e) {
            LogUtils2.errorMessage(TAG, "processByBitmap error:" + e.getMessage());
        } catch (Exception e) {
            LogUtils2.errorMessage(TAG, "processByBitmap error:" + e.getMessage());
        }
    }

    /**
     * Asks the network helper first. A null return means no dialog was needed, and translation
     * starts now. Otherwise the dialog is showing and the cancel button hides; the dialog's
     * confirm starts translation through RetryTranslateCallback.
     */
    private void translateProc() {
        if (NetworkDialogHelper.showNetworkDialog(this, new EmptyTranslateCallback(this), new RetryTranslateCallback(this)) == null) {
            LogUtils2.debug(TAG, "translateProc");
            startTranslate();
            return;
        }
        cancelButton.setVisibility(View.GONE);
    }

    /**
     * Builds the four-item bottom menu. The item ids 0 to 3 are the positions handled in the click
     * switch. Symbol icons replace the drawables where supported, except on the bilingual item.
     */
    private void initMenu() {
        com.torviria.widget.vlinearmenu.VLinearMenuItem localTransItem = new com.torviria.widget.vlinearmenu.VLinearMenuItem(ContextCompat.getDrawable(mContext,
                R.drawable.ic_global_partial), getString(R.string.menu_local_translation), 0);
        com.torviria.widget.vlinearmenu.VLinearMenuItem bilingualItem = new com.torviria.widget.vlinearmenu.VLinearMenuItem(ContextCompat.getDrawable(mContext,
                R.drawable.ic_bilingual_control), getString(R.string.bilingual_control), 1);
        com.torviria.widget.vlinearmenu.VLinearMenuItem saveItem = new com.torviria.widget.vlinearmenu.VLinearMenuItem(ContextCompat.getDrawable(mContext,
                R.drawable.menu_save), getString(R.string.menu_translate_save), 2);
        com.torviria.widget.vlinearmenu.VLinearMenuItem shareItem = new com.torviria.widget.vlinearmenu.VLinearMenuItem(ContextCompat.getDrawable(mContext,
                R.drawable.menu_share), getString(R.string.menu_translate_share), 3);
        if (SymbolsUtils.isSymbolSupported(this)) {
            localTransItem.setIcon(SymbolsUtils.createDefaultSymbolDrawable(this, 1075420,
                    getColor(R.color.symbol_color_white_80), R.drawable.ic_global_partial));
            saveItem.setIcon(SymbolsUtils.createDefaultSymbolDrawable(this, 1075424,
                    getColor(R.color.symbol_color_white_80), R.drawable.menu_save));
            shareItem.setIcon(SymbolsUtils.createDefaultSymbolDrawable(this, 1073222,
                    getColor(R.color.symbol_color_white_80), R.drawable.menu_share));
        }
        ColorStateList whiteColorStateList = ColorStateList.valueOf(Color.WHITE);
        menuView = findViewById(R.id.jovi_translate_edit_layout_menu);
        menuView.setMaterialUIMode(1);
        menuView.setMaterialColors(getColor(R.color.color_66000000), getColor(R.color.color_12000000));
        // The container itself is not reported to accessibility services.
        menuView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        menuView.setMenuIconTint(whiteColorStateList);
        menuView.setMenuTitleTint(whiteColorStateList);
        menuView.addMenuItem(localTransItem)
                .addMenuItem(bilingualItem)
                .addMenuItem(saveItem)
                .addMenuItem(shareItem);
        menuView.setItemLayoutUIMode(3);
        menuView.refreshMenu();
        menuView.setShowPopItemIcon(false);
        menuView.setMenuItemClickListener(new VLinearMenuView.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position) {
                // Clears the selection highlight before handling the item.
                menuView.setSeletedState(false);
                switch (position) {
                    case 0:
                        ReportUtils.reportClick("photo_result", "local_translation", "client");
                        onLocalTranslateClick(null);
                        break;
                    case 1:
                        ReportUtils.reportClick("photo_result", "bilingual", "client");
                        onBilingualClick(null);
                        break;
                    case 2:
                        onSaveClick(null);
                        break;
                    case 3:
                        onShareClick(null);
                        break;
                    default:
                        break;
                }
            }
        });
        HoverUtils.addGroupTargets(getHoverEffect(), menuView);
    }

    /**
     * Maps server direction codes to degrees: 1 is 90, 2 is 180, 3 is 270, and any other value is
     * 0.
     */
    private int directionToDegrees(int direction) {
        int rotation;
        switch (direction) {
            case 1:
                rotation = 90;
                break;
            case 2:
                rotation = 180;
                break;
            case 3:
                rotation = 270;
                break;
            default:
                rotation = 0;
                break;
        }
        return rotation;
    }

    /**
     * Lays out and shows the untranslated picture, then marks the original as showing. For
     * sSourceType 0 the picture goes through rotateBitmap with 360 minus rotationDegrees; other
     * sources use it unchanged. Does nothing if originalBitmap is missing or recycled.
     */
    private void initTranslateView() {
        if (originalBitmap == null || originalBitmap.isRecycled()) {
            LogUtils2.info(TAG, "initTranslateView null == mOrignalBitmap or isRecycled");
            return;
        }
        resizePictureLayout();
        new Matrix().postRotate(360 - rotationDegrees);
        LogUtils2.info(TAG, "matrix.postRotate=" + rotationDegrees);
        if (sSourceType == 0) {
            scaledOriginalBitmap = rotateBitmap(360 - rotationDegrees, originalBitmap);
        } else {
            scaledOriginalBitmap = rotateBitmap(0, originalBitmap);
        }
        LogUtils2.info(TAG, "initView mOrignalBitmap.height=" + originalBitmap.getHeight() + ";mOrignalBitmap.width=" + originalBitmap.getWidth());
        if (pictureView != null) {
            pictureView.setImageBitmap(scaledOriginalBitmap);
        }
        showingOriginal = true;
    }

    /**
     * Finds which dish frame contains a tap point in view coordinates, or returns -1. With cached
     * rectangles, each is mapped through the view's current zoom matrix and, in region mode,
     * scaled by the inverse ratio and shifted by the selection offset; the first hit wins. With an
     * empty cache the rectangles are rebuilt from the results, and the last matching entry's index
     * is returned.
     */
    private int getClickPosition(PointF point) {
        if (imgWordInfo == null) {
            return -1;
        }
        List<TranslateResult> translateResults = imgWordInfo.getResult();
        if (translateResults.isEmpty()) {
            return -1;
        }
        int orientation = directionToDegrees(imgWordInfo.getDirection());
        LogUtils2.debug(TAG, "getClickPosition:" + point.x + " x " + point.y);
        LogUtils2.debug(TAG, "getClickPosition:" + dishRects.isEmpty());
        if (!dishRects.isEmpty()) {
            RectF rectTemp = new RectF();
            LogUtils2.debug(TAG, "getClickPosition left = left = " + cropLeft + "  ;top = " + cropTop);
            LogUtils2.debug(TAG, "getClickPosition mScaleFito = " + mScaleFito);
            getScreenDensity();
            for (int i = 0; i < dishRects.size(); i++) {
                rectTemp.set((RectF) dishRects.get(i));
                Matrix matrix = new Matrix();
                matrix.set(pictureView.getLastMartix());
                matrix.mapRect(rectTemp);
                LogUtils2.debug(TAG, "isPartTranslate = " + sPartTranslate + "===mScalingRatio== " + mScalingRatio + " ===mHeightScalingRatio== " + mHeightScalingRatio
                        + " == " + cropLeft + " == " + pictureView.getLeft());
                if (sPartTranslate) {
                    // Example in region mode: ratio 0.5, cropLeft 300, view left 100 and a mapped
                    // left of 40 give 300 - 100 + 80 = 280.
                    rectTemp.left = cropLeft - pictureView.getLeft() + rectTemp.left * (1.0f / mScalingRatio);
                    rectTemp.top = cropTop - pictureView.getTop() + rectTemp.top * (1.0f / mHeightScalingRatio);
                    rectTemp.right = cropLeft - pictureView.getLeft() + rectTemp.right * (1.0f / mScalingRatio);
                    rectTemp.bottom = cropTop - pictureView.getTop() + rectTemp.bottom * (1.0f / mHeightScalingRatio);
                }
                LogUtils2.debug(TAG, "getClickPosition rectTemp = " + i + "  " + rectTemp.left + "  " + rectTemp.top + "   " + rectTemp.right + "   " + rectTemp.bottom);
                if (rectTemp.contains(point.x, point.y)) {
                    return i;
                }
            }
            return -1;
        }
        int position = -1;
        dishRects.clear();
        for (int i = 0; i < translateResults.size(); i++) {
            TranslateResult translateResult = translateResults.get(i);
            if (getDishRect(translateResult, orientation) != null) {
                RectF rect = getDishRect(translateResult, orientation);
                LogUtils2.debug(TAG, "getClickPosition else = " + i + "   = Trans_content : " + translateResult.getTrans_content() + rect.left
                        + "  " + rect.top + "   " + rect.right + "   " + rect.bottom);
                dishRects.add(rect);
                if (rect.contains(point.x, point.y)) {
                    position = i;
                }
            }
        }
        return position;
    }

    /**
     * Picks the picture margins and the dish button position for phones. Long screens,
     * multi-window and free-form use 114, 126 and 54, with the button at the end edge. Other
     * full-screen layouts use 114, 132 and 109, with a fixed right margin.
     */
    private void initPictureMargins() {
        Configuration configuration = getResources().getConfiguration();
        if (!isInMultiWindowMode() && !WindowUtil.isInVivoFreeform(mContext)) {
            if ((configuration.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_YES) {
                pictureTopMargin = 114;
                pictureBottomMargin = 126;
                dishButtonWidth = 54.0f;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dishListButton.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.setMarginEnd(WindowUtil.dpToPx(20.0f));
                layoutParams.bottomMargin = WindowUtil.dpToPx(8.0f);
                dishListButton.setLayoutParams(layoutParams);
                return;
            }
            pictureTopMargin = 114;
            pictureBottomMargin = 132;
            dishButtonWidth = 109.0f;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dishListButton.getLayoutParams();
            layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_80);
            layoutParams.bottomMargin = WindowUtil.dpToPx(8.0f);
            dishListButton.setLayoutParams(layoutParams);
            return;
        }
        pictureTopMargin = 114;
        pictureBottomMargin = 126;
        dishButtonWidth = 54.0f;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dishListButton.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.setMarginEnd(WindowUtil.dpToPx(20.0f));
        layoutParams.bottomMargin = WindowUtil.dpToPx(8.0f);
        dishListButton.setLayoutParams(layoutParams);
    }

    /**
     * Orders rectangles by top. The difference is truncated, so tops less than 1 px apart, such as
     * 10.7 and 10.2, compare as equal.
     */
    private static int compareRectTop(RectF lhs, RectF rhs) {
        return (int) (lhs.top - rhs.top);
    }

    /**
     * Loads the picture from the intent. Without "pic_path", a bitmap is taken out of BitmapCache
     * under the "image_key" extra. With a path, the file is compressed and decoded, falling back
     * to a sampled decode scaled to the display if compression fails. When no bitmap came from the
     * cache, the copy kept by onSaveInstanceState is tried. The method then blocks until a decode
     * callback counts the latch down.
     */
    private void initializeData() {
        LogUtils2.debug(TAG, "initializeData");
        BaseBundle data = getIntent().getExtras();
        Bitmap bitmap = null;
        if (data != null) {
            String path = data.getString("pic_path", "");
            if (TextUtils.isEmpty(path)) {
                fromFile = false;
                String imageKey = (String) data.get("image_key");
                bitmap = BitmapCache.getInstance().removeBitmap(imageKey);
            } else {
                fromFile = true;
                // The latch lets this method wait for either compressor callback; each one counts
                // it down once.
                decodeLatch = new CountDownLatch(1);
                ImageCompressor.with(this).load(path).ignoreBelow(100).filter(url -> isNotGif(url)).setCompressListener(new CompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        originalBitmap = BitmapFactory.decodeFile(file.getPath());
                        LogUtils2.debug(TAG, "compress success : " + file.toString());
                        decodeLatch.countDown();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils2.errorMessage(TAG, "long img calImageViewSize onError" + e);
                        int rotateAngle = ImageUtils2.getExifRotation(path);
                        Bitmap decodedBitmap;
                        if (rotateAngle != 0) {
                            decodedBitmap = ImageUtils2.rotateBitmap(ImageUtils2.decodeSampled(path,
                                    (int) Math.ceil(1.0f / ImageUtils2.getScaleRatio(path, true))), rotateAngle);
                        } else {
                            decodedBitmap = ImageUtils2.decodeSampled(path, (int) Math.ceil(1.0f / ImageUtils2.getScaleRatio(path, false)));
                        }
                        Size displaySize = ScreenUtils2.getImageViewSize(PictureTranslateMainActivity.this, decodedBitmap,
                                ScreenUtils2.getFocusedDisplayId(PictureTranslateMainActivity.this), true);
                        originalBitmap = Bitmap.createScaledBitmap(decodedBitmap, displaySize.getWidth(), displaySize.getHeight(), true);
                        decodeLatch.countDown();
                    }

                    @Override
                    public void onStart() {
                        LogUtils2.verbose(TAG, "compress start ");
                    }
                }).launch();
            }
            mOrientation = data.getInt("orientation", 0);
            sSourceType = data.getInt("source", -1);
            sTranslateMode = data.getString("translate_mode", "translateOcr");
            needScale = data.getBoolean("need_scale");
        }
        if (bitmap == null) {
            bitmap = BitmapCache.getInstance().removeBitmap("SAVEINSTANCE_STATE_IMG");
            LogUtils2.debug(TAG, "===get Bitmap from SaveInstanceState");
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            originalBitmap = bitmap;
        }
        // An interrupt abandons the wait, and finally clears the latch in both cases.
        if (decodeLatch != null) {
            try {
                decodeLatch.await();
            } catch (InterruptedException e) {
                return;
            } finally {
                decodeLatch = null;
            }
        }
    }

    /**
     * Intent for actionStartActivity. It points at the cached bitmap key, marks source 2 and
     * full-picture OCR mode, and passes the bitmap bounds as both rectangle extras.
     */
    private static Intent buildReturnIntent(Activity activity, Bitmap bitmap) {
        Intent returnIntent = new Intent(activity, PictureTranslateMainActivity.class);
        returnIntent.putExtra("from_album", 2);
        returnIntent.putExtra("image_key", "translate_image_key");
        RectF recfTmp = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        returnIntent.putExtra("source_image_rect", recfTmp);
        returnIntent.putExtra("orientation", 0);
        returnIntent.putExtra("source", 2);
        returnIntent.putExtra("need_map_lang", false);
        returnIntent.putExtra("recf", recfTmp);
        returnIntent.putExtra("need_scale", false);
        returnIntent.putExtra("translate_mode", "translateOcr");
        return returnIntent;
    }

    /**
     * Returns the same bitmap for 0 or 360 degrees and a new rotated one for other angles. It
     * returns null when a rotation is needed but the bitmap is null or recycled.
     */
    private Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
        if (orientation != 0 && orientation != 360) {
            if (bitmap != null && !bitmap.isRecycled()) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return null;
        }
        return bitmap;
    }

    private void showDishButtonIfNeeded() {
        if (dishInfos != null && dishInfos.size() > 0) {
            dishListButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cuts the selected region from the view-sized picture. Example: a 1000x2000 original with
     * ratios of 0.5 becomes 500x1000. A selection from 150,300 to 450,700 with cropRect at 50,100
     * then gives width 300, height 400, left 100 and top 200.
     */
    private Bitmap getCropBitmap(Bitmap crop) {
        LogUtils2.debug(TAG, "getCropBitmap mScalingRatio = " + mScalingRatio);
        int width = (int) (crop.getWidth() * mScalingRatio);
        int height = (int) (crop.getHeight() * mHeightScalingRatio);
        Bitmap copyCrop = Bitmap.createScaledBitmap(crop, width, height, true);
        // If the scaled picture is larger than the view, its size is trimmed to the view size.
        float mWidth = copyCrop.getWidth() > (cropRect.right - cropRect.left) ? (int) (cropRect.right - cropRect.left) : 0;
        if (mWidth > 0) {
            copyCrop.setWidth((int) mWidth);
        }
        float mHeight = copyCrop.getHeight() > (cropRect.bottom - cropRect.top) ? (int) (cropRect.bottom - cropRect.top) : 0;
        if (mHeight > 0) {
            copyCrop.setHeight((int) mHeight);
        }
        // Selection sizes are capped at the bitmap size, and sizes below 1 are raised to 1.
        int cropWidth = (int) (cropRight - cropLeft);
        if (cropWidth > copyCrop.getWidth()) {
            cropWidth = copyCrop.getWidth();
        } else if (cropWidth < 1) {
            cropWidth = 1;
        }
        int cropHeight = (int) (cropBottom - cropTop);
        if (cropHeight > copyCrop.getHeight()) {
            cropHeight = copyCrop.getHeight();
        } else if (cropHeight < 1) {
            cropHeight = 1;
        }
        // Offsets are clamped so the region stays inside the bitmap. With width 300 and a bitmap
        // 500 wide, a left of 350 is moved back to 200.
        int left = (int) (cropLeft - cropRect.left);
        if (left < 0) {
            left = 0;
        } else if ((left + cropWidth) > copyCrop.getWidth()) {
            left = copyCrop.getWidth() - cropWidth;
        }
        int top = (int) (cropTop - cropRect.top);
        if (top < 0) {
            top = 0;
        } else if ((top + cropHeight) > copyCrop.getHeight()) {
            top = copyCrop.getHeight() - cropHeight;
        }
        LogUtils2.info(TAG, "x = " + left + "   ;y = " + top + "  ;width = " + cropWidth + "  ;height = " + cropHeight);
        LogUtils2.info(TAG, "getWidth = " + copyCrop.getWidth() + "   ;getHeight = " + copyCrop.getHeight());
        return Bitmap.createBitmap(copyCrop, left, top, cropWidth, cropHeight);
    }

    private void reportPinch() {
        Map map = new HashMap();
        if (showingOriginal) {
            map.put("type", "1");
        } else {
            map.put("type", "2");
        }
        DataAnalytics.getInstance().trackTraceEvent("004|002|01|086", map);
    }

    /**
     * Saves whichever picture is displayed. This runs off the main thread, so the toast goes
     * through message 3.
     */
    private void savePicture() {
        boolean isSaveSuccess = PictureTools.INSTANCE.savePicture(showingOriginal ? originalBitmap : translatedBitmap);
        String type = String.valueOf(isSaveSuccess ? 1 : 0);
        TraceReport.reportTraceToast("menuTranslateOcr".equals(sTranslateMode) ? "6" :
                sSourceType == 0 ? "3" : "5", type);
        mHandler.sendEmptyMessage(3);
    }

    /**
     * Decodes a content URI, rotates it by its EXIF orientation and scales it to the size the
     * display allows. Returns null for a null URI or on any failure.
     */
    private static Bitmap getBitmapFromUri(Uri uri) {
        LogUtils2.debug(TAG, "getBitmapFromUri");
        if (uri == null) {
            LogUtils2.debug(TAG, "uri is null");
            return null;
        }
        InputStream stream = null;
        try {
            stream = AppGlobal.application.getContentResolver().openInputStream(uri);
            Bitmap tempBitMap = BitmapFactory.decodeStream(stream);
            LogUtils2.info(TAG, "tempBitMap size :" + tempBitMap.getWidth() + "," + tempBitMap.getHeight());
            int rotationAngle = 0;
            try {
                // EXIF orientation values 3, 6 and 8 are the plain 180, 90 and 270 degree turns.
                // Other values, including the mirrored ones, leave the image as decoded. A stream
                // that decodes to null ends in the outer catch, and null is returned. Decoding used
                // up the stream, so the orientation is read from a fresh one.
                stream.close();
                stream = AppGlobal.application.getContentResolver().openInputStream(uri);
                int exifOrientation = new ExifInterface(stream).getAttributeInt("Orientation", 1);
                switch (exifOrientation) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotationAngle = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotationAngle = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotationAngle = 270;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogUtils2.errorMessage(TAG, "get ExifInterface erro :" + e.getMessage());
            }
            if (rotationAngle != 0) {
                tempBitMap = ImageUtils2.rotateBitmap(tempBitMap, rotationAngle);
            }
            Size displaySize = ScreenUtils2.getImageViewSize(AppGlobal.application, tempBitMap, ScreenUtils2.getFocusedDisplayId(AppGlobal.application), true);
            Bitmap bitmap = Bitmap.createScaledBitmap(tempBitMap, displaySize.getWidth(), displaySize.getHeight(), true);
            LogUtils2.info(TAG, "last bitmap size :" + bitmap.getWidth() + "," + bitmap.getHeight());
            return bitmap;
        } catch (Exception e) {
            LogUtils2.errorMessage(TAG, "getBitmapFromUri error : +" + e);
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    LogUtils2.error(TAG, " - Error closing stream", e);
                }
            }
        }
    }

    /**
     * Turns a dish entry's frame into a view rectangle, or null for non-dish entries and frames
     * without exactly four points. Each point is an "x,y" string; the first is taken as top-left
     * and the third as bottom-right, both scaled by the stored ratios, so "120,40" with ratios of
     * 0.5 gives 60,20. The view's current matrix then applies.
     */
    private RectF getDishRect(TranslateResult translateResult, int orientation) {
        if (translateResult == null) {
            return null;
        }
        if (translateResult.getDish_flag()) {
            List<String> frame = translateResult.getFrame();
            RectF rect = new RectF();
            if (frame.size() == 4) {
                for (int i = 0; i < frame.size(); i++) {
                    String item = frame.get(i);
                    if (i == 0) {
                        rect.left = Float.parseFloat(item.split(",")[0]) * mScalingRatio;
                        rect.top = Float.parseFloat(item.split(",")[1]) * mHeightScalingRatio;
                    } else if (i == 2) {
                        rect.right = Float.parseFloat(item.split(",")[0]) * mScalingRatio;
                        rect.bottom = Float.parseFloat(item.split(",")[1]) * mHeightScalingRatio;
                    }
                }
                Matrix matrix = new Matrix();
                matrix.set(pictureView.getLastMartix());
                // Rotated results get an extra turn: 90 rotates about the top-right corner after
                // shifting right by the width, 270 about the bottom-left after shifting down by
                // the height, and 180 about the center.
                if (orientation != 0) {
                    int width = pictureView.getWidth();
                    int height = pictureView.getHeight();
                    if (orientation == 90) {
                        matrix.postTranslate(width, 0);
                        matrix.postRotate(orientation, width, 0);
                    } else if (orientation == 270) {
                        matrix.postTranslate(0, height);
                        matrix.postRotate(orientation, 0, height);
                    } else if (orientation == 180) {
                        matrix.postRotate(orientation, width / 2, height / 2);
                    }
                }
                matrix.mapRect(rect);
                return rect;
            }
        }
        return null;
    }

    /**
     * Starts one translation round. It resets the timer and success flag, shows loading with the
     * picture disabled, swaps the menu and dish button for the cancel button, and then checks the
     * network.
     */
    private void startTranslate() {
        startTime = System.currentTimeMillis();
        translateSucceeded = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPictureEnabled(false);
                showLoading(true);
            }
        });
        if (menuView != null) {
            menuView.setVisibility(View.GONE);
        }
        dishListButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        startTranslateButton.setVisibility(View.GONE);
        checkNetworkAndTranslate();
    }

    /**
     * Builds one DishInfo per dish entry, recording its index in the result list and the first
     * image and thumbnail URLs if present. As a side effect, each dish translation is appended to
     * cleanTranslations.
     */
    private ArrayList buildDishInfos(List translateResults) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < translateResults.size(); i++) {
            TranslateResult translateResult = (TranslateResult) translateResults.get(i);
            if (translateResult.getDish_flag()) {
                List<String> urls = translateResult.getDish_urls();
                List<String> thumbnail = translateResult.getThumbnail_urls();
                DishInfo dish = new DishInfo();
                dish.setOriName(translateResult.getClean_dish_name());
                dish.setTransName(translateResult.getClean_dish_tran());
                cleanTranslations.add(translateResult.getClean_dish_tran());
                dish.setPosition(i);
                if (!urls.isEmpty()) {
                    dish.setUrl(urls.get(0));
                }
                if (!thumbnail.isEmpty()) {
                    dish.setThumbnailUrl(thumbnail.get(0));
                }
                list.add(dish);
            }
        }
        return list;
    }

    /**
     * Sends the current picture: partialBitmap in region mode when it exists, otherwise
     * scaledOriginalBitmap. A new request id is generated per call, so onStop can cancel exactly
     * this request.
     */
    private void requestTranslate() {
        TranslateManager translateManager = TranslateManager.getInstance();
        if (translateManager != null && mContext != null) {
            LogUtils2.info(TAG, "mLaungage: originalLanguage = " + originLanguageCode + " ; targerLanguage = " + targetLanguageCode);
            LanguagePrefs.saveTranslatedLanguage(AppGlobal.application, "global_from_lang_code", originLanguageCode);
            LanguagePrefs.saveTranslatedLanguage(AppGlobal.application, "global_to_lang_code", targetLanguageCode);
            requestId = ShareUtils.generateRequestId();
            translateManager.translateImage((!sPartTranslate || partialBitmap == null) ? scaledOriginalBitmap : partialBitmap,
                    originLanguageCode, targetLanguageCode, resultCallback, translateType, getTranslateMode(), requestId, "joviTranslator");
            reportTranslateStart();
            // change the loading text after 5 seconds
            mHandler.sendEmptyMessageDelayed(4, 5000);
        }
    }

    /**
     * Network type 1004 is the case reported by reportNoNetwork and ends the attempt. Type 1002,
     * without permission to continue on mobile data, opens the data dialog instead.
     */
    private void checkNetworkAndTranslate() {
        int netWorkType = NetworkUtils.getNetworkType();
        if (netWorkType == 1004) {
            reportNoNetwork();
            return;
        }
        if (netWorkType == 1002 && !NetworkDialogHelper.isMobileContinueAllowed(mContext)) {
            showMobileFlowDialog();
            return;
        }
        requestTranslate();
    }

    /**
     * Opens the dish sheet. A position of 0 or more puts that dish first, so position 2 of dishes
     * A, B, C, D gives C, A, B, D; -1 keeps the list order. isAll chooses between the full list
     * and the collapsed first-dish view.
     */
    private void showDishList(int position, boolean isAll) {
        if (imgWordInfo == null) {
            return;
        }
        List<TranslateResult> translateResults = imgWordInfo.getResult();
        if (translateResults == null || translateResults.isEmpty()) {
            return;
        }
        ArrayList reOrderDishInfos = new ArrayList();
        if (position >= 0) {
            reOrderDishInfos.add((DishInfo) dishInfos.get(position));
            for (int i = 0; i < dishInfos.size(); i++) {
                if (i != position) {
                    reOrderDishInfos.add((DishInfo) dishInfos.get(i));
                }
            }
        } else {
            reOrderDishInfos = dishInfos;
        }
        onDishChange(new DishSelection(isAll, reOrderDishInfos));
    }

    /**
     * Draws a blurred copy of the picture behind it, using radius 25 and sampling 3, unless the
     * activity is finishing.
     */
    private void loadBlurBackground() {
        if (!isFinishing() && !isDestroyed()) {
            try {
                if (originalBitmap != null && !originalBitmap.isRecycled()) {
                    Glide.with(this).load(originalBitmap).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3))).into(blurView);
                }
            } catch (Exception e) {
                LogUtils2.errorMessage(TAG, e.getMessage());
            }
        }
    }

    /**
     * Reports a page action with the saved language display names. The source is "5" unless
     * sSourceType is 0.
     */
    public void reportPageEvent(String page, String type) {
        String originLanguage = LanguagePrefs.getLeftLanguage(AppGlobal.application);
        String toLanguage = LanguagePrefs.getRightLanguage(AppGlobal.application);
        Map map = new HashMap();
        map.put("page", page);
        map.put("type", type);
        if (sSourceType != 0) {
            map.put("source", "5");
        } else {
            map.put("source", "3");
        }
        map.put("sourcelang", originLanguage);
        map.put("targetlang", toLanguage);
        DataAnalytics.getInstance().trackTraceEvent("086|22|2|10", map);
    }

    /**
     * Ignored when FastClickGuard reports a rapid repeat, so a quick double tap opens only one
     * sheet.
     */
    public void onDishChange(DishSelection event) {
        LogUtils2.debug(TAG, "dishChange event = " + event.toString());
        if (FastClickGuard.isFastClick()) {
            return;
        }
        showDishDialog(event.isEnabled(), event.getDishInfoList());
    }

    public void openBilingualContrast() {
        LogUtils2.info(TAG, "enterTranslateResultPage--->");
        Intent intent = new Intent(mContext, BilingualContrastActivity.class);
        intent.putExtra("translate_orignal", (String[]) originTexts.toArray(new String[originTexts.size()]));
        intent.putExtra("translate_result", (String[]) translatedTexts.toArray(new String[translatedTexts.size()]));
        intent.putExtra("translate_online_mode", true);
        intent.putExtra("entrance", "overall_translation");
        try {
            startActivity(intent);
        } catch (Exception e) {
            LogUtils2.errorMessage(TAG, "skip to edit activyt error:" + e);
        }
    }

    /**
     * Shows the untranslated picture and starts a new translation 100 ms later. Nothing happens
     * until the picture view, its bitmap and the result area exist.
     */
    public void retranslate(int dishPos) {
        if (pictureView != null && scaledOriginalBitmap != null && !scaledOriginalBitmap.isRecycled() && resultLayout != null) {
            pictureView.setImageBitmap(scaledOriginalBitmap);
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mContext != null) {
                            translateProc();
                        }
                    }
                }, 100);
            }
        }
    }

    /**
     * Always reports RESULT_OK to the caller.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    public float getScreenDensity() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    /**
     * Keeps the column count so an open language selector can follow grid changes.
     */
    @Override
    public void onGridLayoutChanged(int startColumn, int endColumn) {
        super.onGridLayoutChanged(startColumn, endColumn);
        screenType = endColumn;
        if (languageMenu != null && languageMenu.isShowing()) {
            languageMenu.setScreenType(screenType);
        }
    }

    /**
     * Set from onWindowFocusChanged until the guide preference is stored. showBilingualGuide only
     * acts while it is true.
     */
    public void markGuideShown() {
        showGuide = true;
    }

    public boolean isRoundCorner() {
        return needScale;
    }

    @Override
    public void onChanged(boolean show) {
        LogUtils2.debug(TAG, "taskBarStatusChanged show = " + show);
        updateBottomViewMargin(show);
    }

    public int getSourceType() {
        return sSourceType;
    }

    @Override
    public void onLevelChanged(int startColumn, int endColumn) {
    }

    public String getTranslateMode() {
        return sTranslateMode;
    }

    @Override
    public void onRangeChanged(int type, int originalLevel, int targetLevel) {
    }

    /**
     * Starts the first translation. The result callback is created before translateProc so results
     * have a receiver. Menu mode overrides the saved languages with English to Simplified Chinese.
     * It uses languageSwitchView, so initViews must have run.
     */
    @Override
    protected void onInitData() {
        resultCallback = new TranslateResultCallback(this);
        String originLanguage = LanguagePrefs.getLeftLanguage(AppGlobal.application);
        String toLanguage = LanguagePrefs.getRightLanguage(AppGlobal.application);
        if (mContext != null && "menuTranslateOcr".equals(getTranslateMode())) {
            LogUtils2.debug(TAG, "is in menu mode");
            originLanguage = getString(R.string.translate_text_en);
            toLanguage = getString(R.string.translate_text_zh_CHS);
        }
        LogUtils2.debug(TAG, "launageFrom = " + originLanguage + "  ;launageTarget = " + toLanguage);
        fromLanguage = originLanguage;
        toLanguage_ = toLanguage;
        originLanguageCode = NetworkDialogHelper.textToLanguageCode(this, originLanguage);
        targetLanguageCode = NetworkDialogHelper.textToLanguageCode(this, toLanguage_);
        languageSwitchView.setOriginLanguage(fromLanguage);
        languageSwitchView.setToLanguage(toLanguage_);
        translateProc();
    }

    @Override
    public void onValuesChanged(int type, int[] widthAndHeight) {
    }

    /**
     * Locks the activity to portrait and applies the lock screen flags.
     */
    @Override
    public void initWindowAdapter() {
        super.initWindowAdapter();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initWindowFlags();
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == 111) {
            if (resultDialog != null && resultDialog.isShowing()) {
                resultDialog.dismiss();
            }
        }
    }

    /**
     * Dispatches clicks. Cancel, dish list, back and start-translate are handled first; the
     * refresh tip and the picture fall through to the tap logic below.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.translate_refresh_tip && id != R.id.crop_picture) {
            if (id == R.id.btn_jovi_cancel) {
                v.setAlpha(0.3f);
                lastClickedView = v;
                mHandler.sendEmptyMessageDelayed(0, 300);
                showLoading(false);
                finish();
                return;
            }
            if (id == R.id.btn_jovi_dish_list) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    showNetworkDialog();
                    return;
                }
                v.setAlpha(0.3f);
                lastClickedView = v;
                mHandler.sendEmptyMessageDelayed(0, 300);
                LogUtils2.debug(TAG, "click dish menu");
                showDishList(-1, true);
                reportMenuClick();
                return;
            }
            if (id == R.id.back) {
                v.setAlpha(0.3f);
                lastClickedView = v;
                mHandler.sendEmptyMessageDelayed(0, 300);
                onBackClick();
                return;
            }
            // The start button copies the selection into startTranslateRect and reports the click.
            // It then needs network before it cuts the region and starts a region translation.
            if (id == R.id.btn_start_translate) {
                translateClicks++;
                startTranslateRect = new RectF();
                startTranslateRect.left = cropLeft;
                startTranslateRect.top = cropTop;
                startTranslateRect.right = cropRight;
                startTranslateRect.bottom = cropBottom;
                v.setAlpha(0.3f);
                lastClickedView = v;
                mHandler.sendEmptyMessageDelayed(0, 300);
                Map map = new HashMap();
                map.put("source", "13");
                map.put("source_pkg", AppUtils2.getPackageName());
                DataAnalytics.getInstance().trackTraceEvent("002|001|202|086", map);
                if (!NetworkUtils.isNetworkAvailable()) {
                    showNetworkDialog();
                    return;
                }
                sPartTranslate = true;
                partialBitmap = getCropBitmap(originalBitmap);
                startTranslate();
            }
            return;
        }
        LogUtils2.info(TAG, "onclick crop_picture");
        // A tap on the picture or the refresh tip hides the timeout tip. Until a result is shown,
        // the tap retries translation.
        timeoutTipLayout.setVisibility(View.GONE);
        if (!translateSucceeded) {
            translateProc();
            return;
        }
        // In menu mode, with dishes and the translation showing, a tap on a dish frame opens the
        // list with that dish first. Any other tap toggles between original and translation.
        if (!showingOriginal && mContext != null && "menuTranslateOcr".equals(getTranslateMode()) && dishListButton.getVisibility() == View.VISIBLE) {
            reportMenuClick();
            clickedPosition = getClickPosition(pictureView.getLastUpPiont());
            LogUtils2.debug(TAG, "getClickPosition:" + clickedPosition);
            if (clickedPosition != -1) {
                showDishList(clickedPosition, false);
                return;
            }
        }
        toggleOriginal();
    }

    /**
     * On a configuration change, dialogs and popups close and margins are recomputed. The zoom
     * then resets, region mode ends and the full picture is translated again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (mNoDataDialog != null && mNoDataDialog.isShowing()) {
            mNoDataDialog.dismiss();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (mDishDialog != null && mDishDialog.isShowing()) {
            mDishDialog.dismiss();
        }
        LogUtils2.debug(TAG, "JoviPictrueTransLateFragment onConfigurationChanged" + WindowUtil.dpToPx(newConfig.screenWidthDp) + " , " + WindowUtil.dpToPx(newConfig.screenHeightDp));
        updateBottomViewMargin(AppGlobal.getInstance().isTaskBarEnabled());
        isPadLayout = WindowUtil.isTablet();
        if (isPadLayout) {
            // On tablets an open share fragment is removed; phones recompute picture margins
            // instead.
            FragmentManager fm = getSupportFragmentManager();
            ImageShareFragment fragment = (ImageShareFragment) fm.findFragmentByTag("FRAGMENT_TAG");
            if (fragment != null) {
                fm.beginTransaction().remove(fragment).commit();
            }
        } else {
            initPictureMargins();
        }
        if (!isPadLayout) {
            NetworkDialogHelper.applyMarginOnLayout(this, languageSwitchView);
        }
        translateClicks = 0;
        pictureView.reset();
        sPartTranslate = false;
        initTranslateView();
        translateProc();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils2.debug(TAG, "onCreate--->");
        sStartTimeMillis = SystemClock.elapsedRealtime();
        AppGlobal.getInstance().addActivity(this);
        animationCallback = SymbolsUtils.createAnimationCallback();
    }

    @Override
    protected void onDestroy() {
        LogUtils2.debug(TAG, "onDestroy--->");
        CallbackRegistry.getInstance().removeListener(this);
        // Cached bitmaps survive a configuration change, so the copy stored by onSaveInstanceState
        // can be picked up again.
        if (!isChangingConfigurations()) {
            BitmapCache.getInstance().recycleAll();
        }
        if (mNetDialog != null) {
            mNetDialog.dismiss();
            mNetDialog = null;
        }
        if (mNoDataDialog != null) {
            mNoDataDialog.dismiss();
            mNoDataDialog = null;
        }
        if (mExitDialog != null) {
            mExitDialog.dismiss();
            mExitDialog = null;
        }
        if (mDishDialog != null) {
            mDishDialog.dismiss();
            mDishDialog = null;
        }
        if (resultDialog != null) {
            resultDialog.dismiss();
            resultDialog = null;
        }
        // Pending share work and the thumbnail load are cancelled so they do not reach destroyed
        // views.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (dishThumbTarget != null) {
            Request request = dishThumbTarget.getRequest();
            if (request != null) {
                request.clear();
            }
        }
        // Audio focus and the speech engine are released, the bitmaps recycled, and live text,
        // listeners and observers unregistered.
        AudioFocusManager.getInstance().abandonFocus();
        OnlinePlayEngine.getInstance().release();
        BitmapUtils.recycleBitmap(originalBitmap);
        BitmapUtils.recycleBitmap(scaledOriginalBitmap);
        BitmapUtils.recycleBitmap(translatedBitmap);
        if (livePresenter != null) {
            livePresenter.onActivityDestroy();
        }
        AppGlobal.getInstance().removeActivity(this);
        getContentResolver().unregisterContentObserver(talkBackObserver);
        SymbolsUtils.unregisterSymbolAnimCallback(ttsIcon, animationCallback);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        // Back first closes the share fragment and consumes the key. Otherwise onBackClick either
        // leaves partial selection or finishes, and the key is consumed too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag("FRAGMENT_TAG");
            if (fragment != null) {
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
                return true;
            }
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, evt);
    }

    /**
     * A new launch reuses this activity. The intent is tagged with an extra and replaces the old
     * one, and the picture is then reloaded, shown and translated again.
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        LogUtils2.debug(TAG, "onNewIntent() ");
        if (newIntent == null) {
            newIntent = new Intent();
        }
        newIntent.putExtra("jovi_trans", true);
        setIntent(newIntent);
        initializeData();
        initTranslateView();
        translateProc();
        super.onNewIntent(newIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * For request code 11, each denied storage or audio permission increments its own denial
     * counter in preferences, so a stored 2 becomes 3.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11) {
            List<String> unPermissions = new ArrayList<>();
            int length = grantResults == null ? 0 : grantResults.length;
            for (int i = 0; i < length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    unPermissions.add(permissions[i]);
                }
            }
            for (String permission : unPermissions) {
                if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    int countStorage = ((Integer) LanguagePrefs.getDefaultPreference(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE", 0)).intValue() + 1;
                    LanguagePrefs.putDefaultPreference(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE", countStorage);
                } else if (permission.equals("android.permission.RECORD_AUDIO")) {
                    int countAudio = ((Integer) LanguagePrefs.getDefaultPreference(getApplicationContext(), "android.permission.RECORD_AUDIO", 0)).intValue() + 1;
                    LanguagePrefs.putDefaultPreference(getApplicationContext(), "android.permission.RECORD_AUDIO", countAudio);
                }
            }
        }
    }

    /**
     * initLanguage(true) translates again if the saved languages changed while the screen was
     * away. The main views are made visible, and the dish button reappears when dishes exist.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initLanguage(true);
        pictureView.setVisibility(View.VISIBLE);
        languageSwitchView.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        showDishButtonIfNeeded();
    }

    /**
     * An immutable copy of the picture goes into BitmapCache under "SAVEINSTANCE_STATE_IMG", which
     * initializeData reads when no other bitmap is found.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils2.debug(TAG, "===onSaveInstanceState  put bitmap into ImageCache 111");
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            Bitmap copyBitmap = originalBitmap.copy(originalBitmap.getConfig(), false);
            BitmapCache.getInstance().putBitmap("SAVEINSTANCE_STATE_IMG", copyBitmap);
        }
    }

    /**
     * Leaving the screen cancels the request in flight and drops every pending handler message,
     * including the delayed alpha restore and the slow-network text.
     */
    @Override
    protected void onStop() {
        super.onStop();
        TranslateManager translateManager = TranslateManager.getInstance();
        if (translateManager != null) {
            translateManager.cancelTranslate(requestId);
            translateManager.requestId = "";
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Until the guide preference is stored, each focus change marks the bilingual guide as
     * pending.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!(Boolean) LanguagePrefs.getDefaultPreference(this, "BILINGUAL_CONTRAS_GUIDE", Boolean.FALSE)) {
            markGuideShown();
        }
    }

    /**
     * Setup order matters. mContext is set first because many steps skip work when it is null.
     * initializeData loads the picture before initViews uses it. mHandler exists before anything
     * sends messages.
     */
    @Override
    protected void onViewReady() {
        super.onViewReady();
        mContext = this;
        initializeData();
        mHandler = new ActivityHandler(this);
        overlayLayout = findViewById(R.id.translate_overlay);
        LayoutInflater inflater = LayoutInflater.from(this);
        isPadLayout = WindowUtil.isTablet();
        if (isPadLayout) {
            inflater.inflate(R.layout.jovi_picture_translate_fragment, overlayLayout, true);
        } else {
            inflater.inflate(R.layout.jovi_picture_translate_fragment_phone3, overlayLayout, true);
        }
        rootView = findViewById(R.id.root_view);
        LogUtils2.debug(TAG, "NavigationBarHeight = " + WindowUtil.getNavigationBarHeight(mContext));
        loadingView = findViewById(R.id.jovi_progress_layout);
        initViews();
        updateBottomViewMargin(AppGlobal.getInstance().isTaskBarEnabled());
        loadBlurBackground();
        ResourceUtils2.setButtonAccessibility(pictureView, getResources().getString(R.string.artwork_master),
                getResources().getString(R.string.view_original_text));
        if (sSourceType == 0) {
            Map map = new HashMap();
            map.put("source", "1");
            DataAnalytics.getInstance().trackTraceEvent("010|001|02|086", map);
        }
        CallbackRegistry.getInstance().addListener(this);
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("accessibility_enabled"), false, talkBackObserver);
    }

    /**
     * True only when the "lanucher" extra equals "ai_double". Any error while reading the intent
     * counts as false.
     */
    public boolean isFromDoubleKey() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                String launcher = intent.getStringExtra("lanucher");
                return launcher != null && "ai_double".equals(launcher);
            } catch (Exception e) {
                LogUtils2.error(TAG, "isFromDoubleKey is ", e);
                return false;
            }
        }
        return false;
    }

    /**
     * Builds the share image from the original and the translation, with titles and a dashed
     * separator, and returns null if either bitmap is null. A target box in dp is chosen per
     * device class. A picture wider than bgRatioThreshold is stacked vertically, with the origin
     * title above and the translation title below. Otherwise the images sit side by side with both
     * titles on the top row.
     */
    public Bitmap composeShareBitmap(Bitmap bitmapOrigin, Bitmap bitmapTranslate) {
        if (bitmapOrigin == null || bitmapTranslate == null) {
            return null;
        }
        int bgWidth = bitmapOrigin.getWidth();
        int bgHeight = bitmapOrigin.getHeight();
        Configuration configuration = getResources().getConfiguration();
        if (!WindowUtil.isTablet()) {
            if (WindowUtilsKt.isInMultiWindowOrFreeform(this)) {
                bgHeightDp = 445;
                bgWidthDp = 304;
                bgRatioThreshold = 0.9f;
            } else if (WindowUtil.isFoldable()) {
                if ((configuration.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_YES) {
                    bgHeightDp = 445;
                    bgWidthDp = 304;
                } else if (configuration.screenWidthDp < configuration.screenHeightDp) {
                    bgHeightDp = 389;
                    bgWidthDp = 582;
                    bgRatioThreshold = 2f;
                } else {
                    ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                    bgHeightDp = 307;
                    bgWidthDp = 634;
                    bgRatioThreshold = 2.81f;
                }
            } else {
                bgHeightDp = 445;
                bgWidthDp = 304;
                bgRatioThreshold = 0.9f;
            }
        } else {
            bgHeightDp = 512;
            bgWidthDp = 876;
            bgRatioThreshold = 2.87f;
        }
        int sWidth = ScreenUtils2.getScreenWidth();
        int sHeight = ScreenUtils2.getScreenHeight();
        int screenWidth = WindowUtil.dpToPx(bgWidthDp);
        int screenHeight = WindowUtil.dpToPx(bgHeightDp);
        float screenScale = (float) bitmapOrigin.getWidth() / bitmapOrigin.getHeight();
        float screenWidthF = screenWidth;
        boolean isKeepToLeft = screenScale > screenWidthF / screenHeight;
        LogUtils2.info(TAG, "=bgWidth " + bgWidth + "==bgHeight==" + bgHeight + ", screenHeight=" + screenHeight + ", screenWidth=" + screenWidth + " , " + sHeight + " , " + sWidth);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(0.8F);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(ContextCompat.getColor(mContext, R.color.color_ff333333));
        paint.setTextSize(WindowUtil.dpToPx(11f));
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int textHeight = fontMetrics.bottom - fontMetrics.top;
        Bitmap canvasBitmap;
        Bitmap originBitmap;
        Bitmap translateBitmap;
        // Stacked example at density 3, with the 304x445 dp box (912x1335 px) and a textHeight of
        // 40. A 2000x1000 picture gives an available height of 1335 - 80 = 1255. Since 2000 >
        // 1255, each image becomes 627 high and 2000 * 627 / 1000 = 1254 wide, on a 1254x1334
        // canvas.
        if (screenScale > bgRatioThreshold) {
            int titlesHeight = textHeight * 2;
            int availableHeight = screenHeight - titlesHeight;
            if (bgHeight * 2 > availableHeight) {
                int halfHeight = availableHeight / 2;
                bgWidth = bgWidth * halfHeight / bgHeight;
                bgHeight = halfHeight;
            }
            canvasBitmap = Bitmap.createBitmap(bgWidth, bgHeight * 2 + titlesHeight, Bitmap.Config.RGB_565);
            originBitmap = Bitmap.createScaledBitmap(bitmapOrigin, bgWidth, bgHeight, true);
            translateBitmap = Bitmap.createScaledBitmap(bitmapTranslate, bgWidth, bgHeight, true);
        } else {
            // Side-by-side example with the same box: a 1080x1920 picture has ratio 0.5625. Since
            // 2160 > 912, each half is 456 wide and 1920 * 456 / 1080 = 810 high. 810 fits within
            // 1335, so the canvas is 912 by 810 plus textHeight.
            if (bgWidth * 2 > screenWidth) {
                int halfWidth = screenWidth / 2;
                bgHeight = bgHeight * halfWidth / bgWidth;
                bgWidth = halfWidth;
            }
            if (bgHeight > screenHeight) {
                bgWidth = bgWidth * screenHeight / bgHeight;
            } else {
                screenHeight = bgHeight;
            }
            originBitmap = Bitmap.createScaledBitmap(bitmapOrigin, bgWidth, screenHeight, true);
            translateBitmap = Bitmap.createScaledBitmap(bitmapTranslate, bgWidth, screenHeight, true);
            canvasBitmap = Bitmap.createBitmap(bgWidth * 2, screenHeight + textHeight, Bitmap.Config.RGB_565);
            bgHeight = screenHeight;
        }
        LogUtils2.info(TAG, "bgWidth=" + bgWidth + " bgHeight=" + bgHeight + "==isKeepToLeft=" + isKeepToLeft + "===" + canvasBitmap.getWidth() + "," + canvasBitmap.getHeight());
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawColor(getColor(R.color.picture_translate_color));
        // The origin title's baseline sits at -top, so its top touches the canvas edge, inset by 6
        // times textInset (24 px).
        canvas.drawText(getString(R.string.translate_result_origin_title), textInset * 6, -fontMetrics.top, paint);
        Paint dashedLinePaint = new Paint();
        dashedLinePaint.setColor(getColor(R.color.picture_translate_color));
        dashedLinePaint.setStrokeWidth(5.0f);
        dashedLinePaint.setAntiAlias(true);
        int originBottom = bgHeight + textHeight;
        canvas.drawBitmap(originBitmap, null, new Rect(0, textHeight, bgWidth, originBottom), new Paint());
        if (screenScale > bgRatioThreshold) {
            // horizontal dashed separator between the stacked images
            int count = Math.round(screenWidthF / 20f) * 4;
            // Each segment takes four floats and runs 10 px, repeating every 20 px. A 912 px width
            // gives round(45.6) = 46 segments and 184 floats. They are drawn at half the canvas
            // height, which equals originBottom, the seam between the images.
            float[] points = new float[count];
            for (int i = 0; i < points.length; i += 4) {
                int mul = i / 4;
                if (i < points.length) {
                    points[i] = 20 * mul;
                    points[i + 1] = canvasBitmap.getHeight() / 2;
                    points[i + 2] = 20 * mul + 10;
                    points[i + 3] = canvasBitmap.getHeight() / 2;
                }
            }
            canvas.drawLines(points, dashedLinePaint);
            int translateBottom = bgHeight * 2 + textHeight;
            canvas.drawBitmap(translateBitmap, null, new Rect(0, originBottom, bgWidth, translateBottom), new Paint());
            canvas.drawText(getString(R.string.translate_result_title_tip), textInset, translateBottom - fontMetrics.top, paint);
        } else {
            // vertical dashed separator between the side-by-side images
            float round = originBottom / 20f;
            LogUtils2.info(TAG, "round =====" + round + "==" + Math.ceil(round));
            // The vertical dashes run at half the canvas width, which equals bgWidth, from the top
            // down to about originBottom.
            int count = Math.round(round) * 4;
            float[] points = new float[count];
            for (int i = 0; i < points.length; i += 4) {
                int mul = i / 4;
                if (i < points.length) {
                    points[i] = canvasBitmap.getWidth() / 2;
                    points[i + 1] = 20 * mul;
                    points[i + 2] = canvasBitmap.getWidth() / 2;
                    points[i + 3] = 20 * mul + 10;
                }
            }
            canvas.drawLines(points, dashedLinePaint);
            int right = bgWidth * 2;
            canvas.drawBitmap(translateBitmap, null, new Rect(bgWidth, textHeight, right, originBottom), new Paint());
            int textWidth = (int) paint.measureText(getString(R.string.translate_result_title_tip));
            canvas.drawText(getString(R.string.translate_result_title_tip), right - textWidth - textInset * 6, -fontMetrics.top, paint);
        }
        canvas.save();
        canvas.restore();
        return canvasBitmap;
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.picture_translate_activity_main;
    }

    public void showNetworkDialog() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        mNetDialog = DialogHelper.showNetworkErrorDialog(this, "1");
    }

    @Override
    protected boolean needsStatusBarPadding() {
        return false;
    }

    /**
     * Shows the one-time bilingual guide over the menu after a successful result. It is posted so
     * the menu has been measured. With four items, each gets a quarter of the width and the popup
     * spans two. Dismissal stores the preference, so the guide is not shown again.
     */
    public void showBilingualGuide() {
        if (showGuide && menuView.getVisibility() == View.VISIBLE) {
            menuView.post(new Runnable() {
                @Override
                public void run() {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        return;
                    }
                    int itemWidth = menuView.getWidth() / 4;
                    if (!isFinishing() && !isDestroyed()) {
                        popupWindow = new GuidePopupWindow(mContext, itemWidth * 2);
                        popupWindow.setTipText(mContext.getString(R.string.extra_renamed_bilingual));
                        if (!WindowUtil.isTablet()) {
                            popupWindow.setArrowGravity(Gravity.BOTTOM);
                        } else {
                            popupWindow.setArrowGravity(Gravity.START | Gravity.BOTTOM);
                        }
                        popupWindow.setAutoDismiss(true);
                        View itemRoot = menuView.findViewById(com.torviria.widget.vlinearmenu.R.id.item_root);
                        int offset = itemRoot != null ? itemRoot.getMeasuredWidth() / 2 : 0;
                        popupWindow.showAt(menuView, -offset, 0);
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                LanguagePrefs.putDefaultPreference(mContext, "BILINGUAL_CONTRAS_GUIDE", Boolean.TRUE);
                                showGuide = false;
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected boolean isNonGridDevice() {
        return false;
    }

    /**
     * Main-thread message handler that holds the activity weakly, so delayed messages do not keep
     * a destroyed activity alive. Codes: 0 restores the dimmed view, 1 ends loading, 2 handles a
     * network failure, 3 shows the save toast and 4 switches to the slow-network text.
     */
    private static class ActivityHandler extends Handler {
        WeakReference activityRef;

        public ActivityHandler(PictureTranslateMainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PictureTranslateMainActivity activity = (PictureTranslateMainActivity) activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    View view = activity.lastClickedView;
                    if (view != null) {
                        view.setAlpha(1f);
                    }
                    break;
                case 1:
                    activity.showLoading(false);
                    activity.setPictureEnabled(true);
                    break;
                // Network failure path, sent for code 71005 once retries are used up. It shows a
                // toast for file pictures or the network dialog otherwise, and reports "302" as
                // the error code.
                case 2:
                    activity.showLoading(false);
                    if (!activity.translateSucceeded && !NetworkUtils.isNetworkAvailable()) {
                        activity.showNetworkDialog();
                    }
                    activity.setPictureEnabled(true);
                    if (activity.mContext != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        if (activity.fromFile) {
                            ToastUtils2.showToast(activity.getString(R.string.toast_net_error_long_bitmap));
                        } else {
                            DialogHelper.showNetworkAbnormalDialog(activity.mContext);
                        }
                    }
                    lastReportSource = FreeFormUtils.isFreeFormMode(activity) ? "2" : "1";
                    activity.reportTranslateResult("0", "302");
                    lastReportSource = FreeFormUtils.isFreeFormMode(activity) ? "2" : "1";
                    String originLanguage = LanguagePrefs.getLeftLanguage(AppGlobal.application);
                    String toLanguage = LanguagePrefs.getLanguageName(AppGlobal.application, "voice_target_language", "zh-CHS");
                    String fromLanguageCode = NetworkDialogHelper.textToLanguageCode(activity, originLanguage);
                    String toLanguageCode = NetworkDialogHelper.textToLanguageCode(activity, toLanguage);
                    TraceReport.reportDataForTranslate(sSourceType, sTranslateMode, sPartTranslate, "0", "302", "0",
                            "0", "0", "0", lastReportSource, fromLanguageCode, toLanguageCode);
                    break;
                case 3:
                    ToastUtils2.showToast(activity.getString(R.string.jovi_trans_save_tip));
                    break;
                case 4:
                    activity.loadingView.setLoadingText(activity.getString(R.string.jovi_trans_net_slow));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives results from TranslateManager and moves the screen work to the main thread with
     * mHandler.post. It reaches the activity through a weak reference and returns if the activity
     * is gone.
     */
    class TranslateResultCallback implements TranslateManager.TranslateCallback {
        private WeakReference activityRef = null;

        public TranslateResultCallback(PictureTranslateMainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTranslateResult(Bitmap bitmap, List originText, List translateText, boolean success) {
            PictureTranslateMainActivity activity = (PictureTranslateMainActivity) activityRef.get();
            if (activity == null) {
                return;
            }
            activity.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (activity.menuView != null) {
                        activity.menuView.setVisibility(View.VISIBLE);
                    }
                    activity.titleView.setVisibility(View.VISIBLE);
                    activity.cancelButton.setVisibility(View.GONE);
                    activity.startTranslateButton.setVisibility(View.GONE);
                    activity.dishListButton.setVisibility(View.GONE);
                    if (success && (bitmap != null || translateText != null)) {
                        activity.setOfflineTranslateText(originText, translateText);
                        activity.showTranslatedBitmap(bitmap, 0);
                        activity.translateSucceeded = true;
                        return;
                    }
                    activity.translateSucceeded = false;
                }
            });
        }

        @Override
        public void onImageResult(String resultRequestId, int ret, Bitmap bitmap, boolean isBgPic, ImgWordInfo info, boolean success) {
            PictureTranslateMainActivity activity = (PictureTranslateMainActivity) activityRef.get();
            if (activity == null) {
                return;
            }
            // Identical source and target languages only show a toast; processing continues.
            if (info != null && info.getFrom().equals(info.getTo())) {
                ToastUtils2.showToast(activity.getString(R.string.jovi_trans_conflict));
            }
            activity.setPictureEnabled(true);
            ResourceUtils2.setButtonAccessibility(activity.pictureView, activity.getResources().getString(R.string.artwork_master),
                    activity.getResources().getString(R.string.view_original_text));
            sCostTimeMillis = SystemClock.elapsedRealtime() - sStartTimeMillis;
            LogUtils2.info(TAG, "pictureTranslateCostTime = " + sCostTimeMillis);
            activity.mHandler.removeMessages(4);
            // While the timeout tip is visible the result is dropped.
            if (activity.timeoutTipLayout.getVisibility() != View.GONE) {
                return;
            }
            activity.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils2.info(TAG, "--onlineTranslateComplete resultCode:" + ret);
                    lastReportSource = FreeFormUtils.isFreeFormMode(activity) ? "2" : "1";
                    String originLanguage = LanguagePrefs.getLeftLanguage(AppGlobal.application);
                    String toLanguage = LanguagePrefs.getLanguageName(AppGlobal.application, "voice_target_language", "zh-CHS");
                    String fromLanguageCode = NetworkDialogHelper.textToLanguageCode(activity, originLanguage);
                    String toLanguageCode = NetworkDialogHelper.textToLanguageCode(activity, toLanguage);
                    // Example: the first retryable code raises the counter to 1, clears
                    // retryAllowed and retries. A second one skips the retry. If it does not begin
                    // with "12", the non-200 branch finds retryAllowed false and takes the 71005
                    // path or shows the error dialog.
                    if (ShareUtils.isRetryCode(ret)) {
                        activity.reportTranslateResult("0", String.valueOf(ret));
                        TraceReport.reportDataForTranslate(sSourceType, sTranslateMode, sPartTranslate, "0", String.valueOf(ret), "0",
                                "0", "0", "0", lastReportSource, fromLanguageCode, toLanguageCode);
                        activity.reportTranslateDuration(ret);
                        // retry the request once for retryable result codes
                        if (activity.retryCounter.get() < 1) {
                            activity.retryCounter.incrementAndGet();
                            activity.retryAllowed = false;
                            activity.translateProc();
                            return;
                        }
                    }
                    // Codes whose decimal text begins with "12", such as 1203, end with the
                    // network dialog and a failure report, without a retry.
                    if (String.valueOf(ret).startsWith("12")) {
                        if (!activity.isDestroyed() && !activity.isFinishing()) {
                            DialogHelper.showNetworkAbnormalDialog(activity.mContext);
                            activity.showLoading(false);
                            activity.reportTranslateResult("0", String.valueOf(ret));
                            TraceReport.reportDataForTranslate(sSourceType, sTranslateMode, sPartTranslate, "0", String.valueOf(ret), "0",
                                    "0", "0", "0", lastReportSource, fromLanguageCode, toLanguageCode);
                        }
                        return;
                    }
                    // Any other non-200 code uses the single general retry first.
                    if (ret != 200) {
                        if (activity.retryAllowed) {
                            activity.retryAllowed = false;
                            activity.translateProc();
                        } else if (ret == 71005) {
                            Handler handler = activity.mHandler;
                            if (handler != null) {
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            activity.showNoDataDialog(true);
                        }
                        activity.reportTranslateResult("0", String.valueOf(ret));
                        TraceReport.reportDataForTranslate(sSourceType, sTranslateMode, sPartTranslate, "0", String.valueOf(ret), "0",
                                "0", "0", "0", lastReportSource, fromLanguageCode, toLanguageCode);
                        activity.reportTranslateDuration(ret);
                        return;
                    }
                    LogUtils2.info(TAG, "--onlineTranslateComplete success:" + success);
                    activity.showLoading(false);
                    if (!success) {
                        activity.translateSucceeded = false;
                        LogUtils2.info(TAG, "--onlineTranslateComplete false false");
                        if (info != null) {
                            activity.reportTranslateDuration(info.getErrorCode());
                        }
                    }
                    if (info != null) {
                        int errorCode = info.getErrorCode();
                        LogUtils2.info(TAG, "--onlineTranslateComplete errorCode:" + errorCode);
                        // These error codes count as nothing recognised. Region mode goes back to
                        // selection with an unsupported toast; full mode shows the no-data dialog.
                        switch (errorCode) {
                            case 1001:
                            case 1002:
                            case 1003:
                            case 1005:
                            case 1006:
                            case 1007:
                            case 1008:
                            case 1018:
                                if (sPartTranslate) {
                                    ToastUtils2.showToast(activity.getString(R.string.jovi_trans_nosupport));
                                    activity.enterPartialTranslateMode();
                                } else {
                                    LogUtils2.debug(TAG, "has errorCode");
                                    activity.showNoDataDialog(false);
                                }
                                activity.reportTranslateResult("0", String.valueOf(errorCode));
                                TraceReport.reportDataForTranslate(sSourceType, sTranslateMode, sPartTranslate, "0", String.valueOf(ret), "0",
                                        "0", "", "0", lastReportSource, fromLanguageCode, toLanguageCode);
                                activity.reportTranslateDuration(info.getErrorCode());
                                return;
                            default:
                                break;
                        }
                    }
                    if (bitmap != null && info != null && !info.getResult().isEmpty()) {
                        ResourceUtils2.setButtonAccessibility(activity.pictureView, activity.getResources().getString(R.string.translated_pic),
                                activity.getResources().getString(R.string.view_original_text));
                        activity.reportTranslateResult("1", "0");
                        TraceReport.reportDataForTranslate(sSourceType, sTranslateMode, sPartTranslate, "1", "0", "0",
                                "0", "0", "0", lastReportSource, fromLanguageCode, toLanguageCode);
                        if (activity.menuView != null) {
                            activity.menuView.setVisibility(View.VISIBLE);
                            activity.showBilingualGuide();
                        }
                        activity.titleView.setVisibility(View.VISIBLE);
                        activity.cancelButton.setVisibility(View.GONE);
                        activity.startTranslateButton.setVisibility(View.GONE);
                        // When isBgPic is set the bitmap is not drawn, and only the text and dish
                        // data are taken.
                        if (isBgPic) {
                            activity.setOnlineTranslateText(info);
                        } else {
                            activity.showTranslatedBitmap(bitmap, info.getDirection());
                            activity.setOnlineTranslateText(info);
                        }
                        activity.reportTranslateDuration(info.getErrorCode());
                        activity.translateSucceeded = true;
                        return;
                    }
                    LogUtils2.debug(TAG, "imgWordInfo is null");
                    LogUtils2.debug(TAG, "imgWordInfo " + String.valueOf(info));
                    if (info != null) {
                        LogUtils2.debug(TAG, "imgWordInfo.getResult() " + info.getResult());
                    }
                    // No bitmap or no entries: region mode returns to selection and full mode
                    // shows the no-data dialog.
                    if (sPartTranslate) {
                        ToastUtils2.showToast(activity.getString(R.string.jovi_trans_nosupport));
                        activity.enterPartialTranslateMode();
                    } else {
                        activity.showNoDataDialog(false);
                    }
                    activity.reportTranslateResult("0", String.valueOf(ret));
                    TraceReport.reportDataForTranslate(sSourceType, sTranslateMode, sPartTranslate, "0", String.valueOf(ret), "0",
                            "0", "0", "0", lastReportSource, fromLanguageCode, toLanguageCode);
                    if (info != null) {
                        activity.reportTranslateDuration(info.getErrorCode());
                    }
                }
            });
        }
    }

    /**
     * Dialog callback whose cancel and confirm do nothing.
     */
    private static class EmptyTranslateCallback implements NetworkDialogHelper.DialogCallback {
        private WeakReference activityRef = null;

        public EmptyTranslateCallback(PictureTranslateMainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm() {
        }
    }

    /**
     * Confirm starts translation if the activity still exists; cancel does nothing.
     */
    private static class RetryTranslateCallback implements NetworkDialogHelper.DialogCallback {
        private WeakReference activityRef = null;

        public RetryTranslateCallback(PictureTranslateMainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm() {
            PictureTranslateMainActivity activity = (PictureTranslateMainActivity) activityRef.get();
            if (activity != null) {
                activity.startTranslate();
            }
        }
    }
}
