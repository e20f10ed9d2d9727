/*
 * Drives a picture-translation result screen: it shows a captured picture, sends the whole picture
 * or a user-cropped part of it to OnlineTranslator, and swaps in the translated rendering along
 * with dish lists, sharing, saving and language pickers. The attached context must implement
 * PictureHost, which supplies the source bitmap, entry mode and flags. Layout margins are chosen
 * from device type and window state before the picture is scaled to fit. A request runs
 * startTranslationIfAllowed, startTranslating, startRequest, doTranslate; results return through
 * TranslateResultCallback, which posts to the shared handler and then calls applyTranslatedBitmap
 * and applyOnlineResult. The handler also carries timeouts, press feedback and toasts as numbered
 * messages, and RxBus events deliver crop rectangles and voice state.
 */
package com.vivo.camerascan.translate.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.vivo.camerascan.camera2.bitmap.BitmapRecycler;
import com.vivo.camerascan.camera2.gallery.GallerySaver;
import com.vivo.camerascan.engine.EventReporter;
import com.vivo.camerascan.engine.rx.RxBus;
import com.vivo.camerascan.engine.rx.event.VoiceStateEvent;
import com.vivo.camerascan.event.CloseTranslateEvent;
import com.vivo.camerascan.event.LanguageChangedEvent;
import com.vivo.camerascan.event.TipDialogEvent;
import com.vivo.camerascan.translate.R;
import com.vivo.camerascan.translate.TranslateModelApplication;
import com.vivo.camerascan.translate.event.dish.DishListEvent;
import com.vivo.camerascan.translate.info.DishInfo;
import com.vivo.camerascan.translate.info.ImgWordInfo;
import com.vivo.camerascan.translate.info.TranslateResult;
import com.vivo.camerascan.translate.log.TranslateLog;
import com.vivo.camerascan.translate.model.OnlineTranslator;
import com.vivo.camerascan.ui.widget.CircleBoundImageView;
import com.vivo.camerascan.ui.widget.croprectangle.CropImageView;
import com.vivo.camerascan.ui.widget.croprectangle.CropRect;
import com.vivo.camerascan.ui.widget.dialog.DialogHelper;
import com.vivo.camerascan.utils.BitmapCache;
import com.vivo.camerascan.utils.CommonUtils;
import com.vivo.camerascan.utils.Constants;
import com.vivo.camerascan.utils.DisplayUtils;
import com.vivo.camerascan.utils.MultiWindowHelper;
import com.vivo.camerascan.utils.NetworkUtils;
import com.vivo.camerascan.utils.PerformanceRecorder;
import com.vivo.camerascan.utils.PerformanceTimer;
import com.vivo.camerascan.utils.ScreenUtils;
import com.vivo.camerascan.utils.ThreadPool;
import com.vivo.camerascan.utils.ToastUtils;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.translator.common.report.ErrorReporter;
import com.vivo.translator.common.theme.FilletChangeListener;
import com.vivo.translator.common.theme.FilletManager;
import com.vivo.translator.common.util.DeviceUtils;
import com.vivo.translator.common.util.FontUtils;
import com.vivo.translator.common.util.LanguageConverter;
import com.vivo.translator.common.util.ProgressBarUtils;
import com.vivo.translator.common.widget.LanguageSwitchView2;
import com.vivo.translator.common.widget.NetworkErrorTip;
import com.vivo.translator.common.widget.lancontroller.LanOptions;
import com.vivo.translator.common.widget.lancontroller.LanSelectController;
import com.vivo.translator.common.widget.lancontroller.callback.OnLanSelectedListener;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vivowidget.AnimButton;
import com.vivo.widget.toolbar.LinearMenuView;
import com.vivo.widget.toolbar.MenuItem;
import com.vos.helptips.HelpTipsPopup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

// 拍照翻译结果页的主界面 Fragment
// 包含拍照翻译、局部翻译等逻辑
public class JoviPictureTranslateFragment extends Fragment implements View.OnClickListener, FilletChangeListener {
    private static final String TAG = "JoviPictureTranslateFragment";
    /**
     * Set in onAttach when the attached context implements PictureHost, and cleared in P().
     * initViews and the language click handlers call it directly, so attaching to a PictureHost is
     * required before the view is built.
     */
    protected PictureHost host;
    public RelativeLayout translateResultView;
    public LinearMenuView menuView;
    public CircleBoundImageView dishListButton;
    /**
     * Dish entries built by buildDishList from the latest result, in result order. postDishList
     * indexes into it with positions that come from hit-testing dishRects, so both lists must
     * follow the same dish order.
     */
    public ArrayList<DishInfo> dishInfoList;
    private AnimButton cancelButton;
    private AnimButton startTranslateButton;
    private View titleView;
    private HelpTipsPopup bilingualTip;
    /**
     * Passed through to OnlineTranslator.translate unchanged with every request.
     */
    private int translateType;
    private View resultParentView;
    private View progressLayout;
    private TextView progressText;
    private ImageView recordingView;
    private RelativeLayout topLayout;
    private CropImageView cropImageView;
    /**
     * True while the current request is for a cropped region. It makes doTranslate send
     * cropBitmap, makes applyTranslatedBitmap blend the result over the original, and selects the
     * part-mode branches of error handling and reporting. Back press and configuration changes
     * clear it.
     */
    private boolean isPartTranslate;
    private Bitmap cropBitmap;
    private View referView;
    private PopupWindow dishTipPopup;
    public LanguageSwitchView2 languageSwitchView;
    View backView;
    boolean isPad;
    private View rootView;
    private int sourceType;
    private LimitCallback limitCallback;
    /**
     * Latest crop rectangle received through onCropRectChanged, in the same coordinate space as
     * pictureRect (the picture view's bounds in its parent). cropSelectedArea, blendPartBitmap and
     * getClickedResultIndex subtract the picture's left and top from these values.
     */
    private float cropLeft;
    private float cropTop;
    private float cropRight;
    private float cropBottom;
    private String originLanguageCode;
    private String targetLanguageCode;
    private View bottomView;
    private int navigationBarHeight;
    /**
     * Picture view bounds captured when crop mode is entered; crop math treats them as the extent
     * of the view-sized picture.
     */
    private RectF pictureRect;
    private String autoStatus;
    private int clickPosition;
    /**
     * View dimmed to 0.3 alpha by a tap; handler message 0 restores it to full alpha 300 ms later.
     */
    private View pressedView;
    private RelativeLayout timeoutTipLayout;
    private TextView refreshTipView;
    /**
     * Crop rectangle of the last part translation, saved when the start button is tapped and
     * restored as the crop edge when crop mode is entered again.
     */
    private RectF partRect;
    private String originLanguage;
    private String targetLanguage;
    /**
     * Created fresh in doTranslate for each request and sent to the translator;
     * reportTranslateDuration reports the same id.
     */
    private String requestId;
    /**
     * Picture margins in dp. The defaults fit a phone; onCreateView, onConfigurationChanged and
     * updateDishButtonLayout overwrite them per device and window state before resizePictureLayout
     * converts them to pixels.
     */
    private float pictureSideMarginDp = 54.0F;
    private Context context = null;
    public TwoFingerImageView pictureView = null;
    /**
     * Starts as the host's bitmap, but resizePictureLayout replaces it with a copy scaled to fit
     * the view, so crop and blend math works in view-sized pixels. onConfigurationChanged reloads
     * the host's bitmap before resizing again, so scaling does not compound.
     */
    private Bitmap originalBitmap = null;
    /**
     * Last translated rendering shown in the picture view, already scaled to the request size and,
     * in part mode, blended over the original.
     */
    private Bitmap translatedBitmap = null;
    /**
     * Request-orientation version of originalBitmap. rotateBitmap returns its input for 0 or 360
     * degrees, so this can be the very same object as originalBitmap; that is why every recycle in
     * P() checks isRecycled first.
     */
    private Bitmap rotatedBitmap = null;
    private RelativeLayout resultLayout = null;
    /**
     * Tracks which bitmap the picture view shows. toggleOriginalPicture flips it, and saving, the
     * pinch report and crop-mode exit read it.
     */
    private boolean isShowingOriginal = false;
    /**
     * Fresh mutable copy of rotatedBitmap made by saveSnapshot before each request, so recycling
     * it leaves the displayed bitmaps alone. Full-picture requests send this copy.
     */
    private Bitmap requestBitmap = null;
    /**
     * Parallel lists with one entry per translation result, filled by applyOnlineResult and handed
     * to the bilingual contrast screen; both are empty before the first result.
     */
    private List<String> originalTexts = new ArrayList<>();
    private List<String> translatedTexts = new ArrayList<>();
    /**
     * Set through ResumeCallback; the next j() call runs resumeTranslate once and then clears it.
     */
    private boolean pendingResume = false;
    /**
     * Strong reference to the one callback used for every request; the callback keeps only a weak
     * reference back to this fragment. P() clears it.
     */
    private OnlineTranslator.TranslateCallback translateCallback = null;
    private AlertDialog mobileDataDialog = null;
    /**
     * False from resetTimeoutTimer until a successful result. While it is false, taps on the
     * picture retry the request and the timeout may fire the limit callback.
     */
    private boolean hasTranslated = false;
    /**
     * Rotation in degrees applied in resetPictureView as 360 minus this value. With 0 it yields
     * 360, which rotateBitmap treats as no rotation.
     */
    private int rotation = 0;
    private ImageView blurView = null;
    private int screenOrientation = ScreenUtils.getOrientation(s());
    /**
     * Latest non-empty result metadata; it drives dish rectangles, tap hit-testing and the dish
     * list.
     */
    private ImgWordInfo imgWordInfo = null;
    private Bitmap blurBitmap = null;
    /**
     * Cached view-space rectangles of dish results, rebuilt by initDishClickRects after each
     * result and used to hit-test taps on the picture.
     */
    private ArrayList<RectF> dishRects = new ArrayList<>();
    /**
     * Reset at the start of every request; reportTranslateDuration subtracts it from the current
     * time.
     */
    private long translateStartTime = System.currentTimeMillis();
    /**
     * Message codes: 0 restores a dimmed button, 1 ends the progress state after a translated
     * bitmap is applied, 2 is the 10-second timeout, 3 confirms a gallery save, and 4 swaps in the
     * slow-network text after 5 seconds. The handler is built with the looper of the thread that
     * constructs the fragment, so posted work runs there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Restores whichever view a tap dimmed last.
                    if (JoviPictureTranslateFragment.this.pressedView != null) {
                        JoviPictureTranslateFragment.this.pressedView.setAlpha(1.0F);
                    }
                    break;
                case 1:
                    // Sent by applyTranslatedBitmap: stops the spinner, shows the result panel
                    // only while voiceState equals "exit", and lets the picture take taps again.
                    JoviPictureTranslateFragment.this.showProgress(false);
                    JoviPictureTranslateFragment.this.showResultParent("exit".equals(JoviPictureTranslateFragment.this.voiceState));
                    JoviPictureTranslateFragment.this.setPictureEnabled(true);
                    break;
                case 2:
                    // Timeout armed by resetTimeoutTimer 10 seconds after a request starts and
                    // removed when a result is handled; reaching it means no answer arrived in
                    // time.
                    JoviPictureTranslateFragment.this.showProgress(false);
                    // The limit callback fires here only when nothing has been translated yet,
                    // access is denied and a callback is set.
                    if (!JoviPictureTranslateFragment.this.hasTranslated
                            && !TranslateAccess.isAllowed(TranslateModelApplication.getInstance().getApplication())
                            && JoviPictureTranslateFragment.this.limitCallback != null) {
                        JoviPictureTranslateFragment.this.limitCallback.onLimitReached();
                    }
                    JoviPictureTranslateFragment.this.setPictureEnabled(true);
                    // Cancels the outstanding request before the network tip is shown and the
                    // failure is reported with code 302.
                    OnlineTranslator translator = OnlineTranslator.getInstance();
                    if (translator != null) {
                        translator.cancel();
                    }
                    NetworkErrorTip.getInstance().show(JoviPictureTranslateFragment.this.context, null);
                    JoviPictureTranslateFragment.this.reportTranslateResult("0", "302");
                    break;
                case 3:
                    ToastUtils.show(JoviPictureTranslateFragment.this.getString(R.string.jovi_trans_save_tip));
                    break;
                case 4:
                    // Posted by doTranslate 5 seconds after sending; TranslateResultCallback
                    // removes it as soon as any result arrives.
                    JoviPictureTranslateFragment.this.progressText.setText(R.string.jovi_trans_net_slow);
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Ratio of picture view size to request bitmap size, computed in applyTranslatedBitmap. For
     * example a 900 px wide view over an 1800 px wide source gives 0.5.
     */
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    /**
     * Last voice state from VoiceStateEvent; the result panel is shown only while it equals
     * "exit".
     */
    private String voiceState = "exit";
    private int pictureTopMarginDp = 114;
    private int pictureBottomMarginDp = 126;
    private int tipMargin = 40;
    /**
     * -1 means not yet set. The first applied result copies scaleX and scaleY here and later
     * results keep them; cropping, blending and frame mapping all convert between bitmap pixels
     * and view pixels with these ratios.
     */
    private float scalingRatioX = -1.0F;
    private float scalingRatioY = -1.0F;
    private final int defaultState = 0;
    /**
     * Counts start-button taps. A non-zero value makes enterPartTranslateMode restore the previous
     * crop edge; configuration changes reset it to 0.
     */
    private int partTranslateCount = 0;
    MultiWindowHelper.ActivityWindowState windowState = null;
    MultiWindowHelper multiWindowHelper = null;
    /**
     * Allows one automatic retry after a non-200 result code; TranslateResultCallback clears it on
     * first use.
     */
    private boolean canRetry = true;
    private boolean pendingBilingualTip = false;
    /**
     * Compose area in dp and aspect threshold for composeResultImage; that method overwrites them
     * on every call according to device and window mode.
     */
    int composeWidthDp = 304;
    int composeHeightDp = 445;
    float ratioThreshold = 0.9F;
    /**
     * Pixel inset of the title text from the left or right edge of the composed image.
     */
    int textPadding = 4;

    /**
     * Contract the attached context must fulfil: a source type (0 selects rotation in
     * resetPictureView and source code 3 in reports), whether the picture gets rounded corners,
     * the bitmap to translate, the entry mode string and whether auto translation is on.
     */
    public interface PictureHost {
        int getSourceType();

        boolean hasRoundCorners();

        Bitmap getOriginalBitmap();

        String getEntryMode();

        boolean isAutoTranslateEnabled();
    }

    /**
     * Invoked instead of an action when TranslateAccess denies it. Each gated method stops only
     * when this callback is set; with no callback set the action carries on.
     */
    public interface LimitCallback {
        void onLimitReached();
    }

    /**
     * Tablets choose picture margins by multi-window state; in the landscape splits the navigation
     * bar height is added to the bottom margin as returned, and resizePictureLayout later
     * multiplies the sum by density. Phones keep the field defaults and push the title below the
     * status bar. Views must be bound by initViews before blurBackground and
     * cropImageView.initCrop run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.isPad = DeviceUtils.isPad();
        if (this.isPad) {
            // The context stored in onAttach is cast to Activity here, so on tablets the host must
            // be an Activity.
            this.multiWindowHelper = new MultiWindowHelper((Activity) this.context);
            this.windowState = this.multiWindowHelper.getWindowState();
            switch (this.windowState) {
                case LANDSCAPE_ONE_THIRD:
                case LANDSCAPE_ONE_SECOND:
                    this.pictureTopMarginDp = 91;
                    this.pictureBottomMarginDp = getNavigationBarHeight() + 112;
                    this.pictureSideMarginDp = 54.0f;
                    break;
                case LANDSCAPE_TWO_THIRDS:
                    this.pictureTopMarginDp = 119;
                    this.pictureBottomMarginDp = getNavigationBarHeight() + 78;
                    this.pictureSideMarginDp = 96.0f;
                    break;
                case LANDSCAPE_FULL_SCREEN:
                    this.pictureTopMarginDp = 96;
                    this.pictureBottomMarginDp = getNavigationBarHeight() + 94;
                    this.pictureSideMarginDp = 154.0f;
                    break;
                case PORTRAIT_ONE_THIRD:
                    this.pictureTopMarginDp = 87;
                    this.pictureBottomMarginDp = 120;
                    this.pictureSideMarginDp = 96.0f;
                    break;
                case PORTRAIT_ONE_SECOND:
                    this.pictureTopMarginDp = 107;
                    this.pictureBottomMarginDp = 120;
                    this.pictureSideMarginDp = 96.0f;
                    break;
                case PICTURE_MODE:
                case PORTRAIT_TWO_THIRDS:
                case PORTRAIT_FULL_SCREEN:
                    this.pictureTopMarginDp = 154;
                    this.pictureBottomMarginDp = 154;
                    this.pictureSideMarginDp = 96.0f;
                    break;
                default:
                    break;
            }
            this.rootView = inflater.inflate(R.layout.jovi_picture_translate_fragment, container, false);
        } else {
            this.rootView = inflater.inflate(R.layout.jovi_picture_translate_fragment_phone2, container, false);
            // The phone layout's title sits below the status bar by taking the status bar height
            // as its top margin.
            ConstraintLayout title = this.rootView.findViewById(R.id.title_view);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
            params.topMargin = ScreenUtils.getStatusBarHeight();
        }
        // initViews binds every view, loads the host bitmap and fits it; the calls after it depend
        // on those fields.
        initViews();
        initTranslateCallback();
        // Needs originalBitmap, which initViews has just loaded from the host and resized.
        blurBackground();
        this.cropImageView.initCrop();
        ProgressBar loadingBar = this.rootView.findViewById(R.id.translator_loading);
        CommonUtils.setNightMode(loadingBar, 0);
        ProgressBarUtils.applyStyle(loadingBar);
        TextView textLoading = this.rootView.findViewById(R.id.tv_loading);
        // -1 is opaque white as an ARGB colour int.
        textLoading.setTextColor(-1);
        FontUtils.setFontWeight(textLoading, 55);
        return this.rootView;
    }

    /**
     * Rebuilds the screen for the new window size: reload the host's bitmap, recompute margins,
     * drop crop state, re-fit the picture and translate again from scratch.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TranslateLog.debug(TAG, "JoviPictrueTransLateFragment onConfigurationChanged");
        if (this.host != null) {
            // resizePictureLayout overwrote the field with a scaled copy, so the host's bitmap is
            // fetched again before the next fit.
            this.originalBitmap = this.host.getOriginalBitmap();
        }
        this.isPad = DeviceUtils.isPad();
        if (this.isPad) {
            // On tablets, a share dialog fragment registered under FRAGMENT_TAG, the tag
            // shareTranslatedImage uses, is passed to the calls below when one exists.
            androidx.fragment.app.k fragmentManager = u().m();
            ShareDialogFragment fragment = (ShareDialogFragment) fragmentManager.a("FRAGMENT_TAG");
            if (fragment != null) {
                fragmentManager.a().a(fragment).b();
            }
            this.multiWindowHelper = new MultiWindowHelper((Activity) this.context);
            this.windowState = this.multiWindowHelper.getWindowState();
            // The portrait values here (80 or 100 dp top, 154 dp bottom) differ from those chosen
            // in onCreateView (87 or 107 dp top, 120 dp bottom).
            switch (this.windowState) {
                case LANDSCAPE_ONE_THIRD:
                case LANDSCAPE_ONE_SECOND:
                    this.pictureTopMarginDp = 91;
                    this.pictureBottomMarginDp = getNavigationBarHeight() + 112;
                    this.pictureSideMarginDp = 54.0f;
                    break;
                case LANDSCAPE_TWO_THIRDS:
                    this.pictureTopMarginDp = 119;
                    this.pictureBottomMarginDp = getNavigationBarHeight() + 78;
                    this.pictureSideMarginDp = 96.0f;
                    break;
                case LANDSCAPE_FULL_SCREEN:
                    this.pictureTopMarginDp = 96;
                    this.pictureBottomMarginDp = getNavigationBarHeight() + 94;
                    this.pictureSideMarginDp = 154.0f;
                    break;
                case PORTRAIT_ONE_THIRD:
                    this.pictureTopMarginDp = 80;
                    this.pictureBottomMarginDp = 154;
                    this.pictureSideMarginDp = 96.0f;
                    break;
                case PORTRAIT_ONE_SECOND:
                    this.pictureTopMarginDp = 100;
                    this.pictureBottomMarginDp = 154;
                    this.pictureSideMarginDp = 96.0f;
                    break;
                case PORTRAIT_TWO_THIRDS:
                case PORTRAIT_FULL_SCREEN:
                    this.pictureTopMarginDp = 154;
                    this.pictureBottomMarginDp = 154;
                    this.pictureSideMarginDp = 96.0f;
                    break;
                default:
                    break;
            }
        } else {
            // Phones re-place the dish button and reset the picture margins for the new screen
            // shape.
            updateDishButtonLayout();
        }
        // Crop state and the part-translate counter are discarded because pictureRect and the crop
        // coordinates describe the old picture size.
        this.cropImageView.clearCrop();
        this.cropImageView.initCrop();
        this.cropImageView.resetCrop();
        this.partTranslateCount = 0;
        this.pictureView.reset();
        this.isPartTranslate = false;
        // Re-fits the reloaded bitmap with the new margins and rebuilds rotatedBitmap before the
        // new request.
        resetPictureView();
        startTranslationIfAllowed();
    }

    /**
     * Builds a four-item bottom menu whose ids 0 to 3 are the positions handled by the listener:
     * share composes and shares the combined image, save stores the shown picture, bilingual opens
     * the text contrast screen, and the local-translation item enters crop mode.
     */
    private void setupEditMenu() {
        MenuItem shareItem = new MenuItem(x().getDrawable(R.drawable.menu_share, null),
                getString(R.string.menu_translate_share), 0);
        MenuItem saveItem = new MenuItem(x().getDrawable(R.drawable.menu_sava, null),
                getString(R.string.menu_translate_save), 1);
        MenuItem bilingualItem = new MenuItem(x().getDrawable(R.drawable.ic_bilingual_control, null),
                getString(R.string.bilingual_control), 2);
        MenuItem toggleItem = new MenuItem(x().getDrawable(R.drawable.local_translation, null),
                getString(R.string.menu_local_translation), 3);
        this.menuView = this.rootView.findViewById(R.id.jovi_translate_edit_layout_menu);
        this.menuView.addMenuItem(shareItem).addMenuItem(saveItem).addMenuItem(bilingualItem).addMenuItem(toggleItem);
        this.menuView.setMode(2);
        this.menuView.rebuildMenu();
        this.menuView.setShowPopItemIcon(false);
        this.menuView.setClickListener(new LinearMenuView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemSelected(int position) {
                JoviPictureTranslateFragment.this.menuView.setSeletedState(false);
                switch (position) {
                    case 0:
                        // A null view means no press dimming is applied for menu clicks.
                        JoviPictureTranslateFragment.this.saveComposedImage(null);
                        break;
                    case 1:
                        JoviPictureTranslateFragment.this.saveOriginalToGallery(null);
                        break;
                    case 2:
                        JoviPictureTranslateFragment.this.onBilingualClick(null);
                        break;
                    case 3:
                        JoviPictureTranslateFragment.this.onToggleClick(null);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Languages come from stored preferences, except in menuTranslateOcr entry mode, which fixes
     * the English and Simplified Chinese names. Codes are derived from the names before the first
     * request starts, and the fillet listener registered here is removed in P().
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String originalLanguage = TranslatePreferences.getOriginLanguage(
                TranslateModelApplication.getInstance().getApplication());
        String targetLanguage = TranslatePreferences.getTargetLanguage(
                TranslateModelApplication.getInstance().getApplication());
        if (this.host != null && "menuTranslateOcr".equals(this.host.getEntryMode())) {
            TranslateLog.debug(TAG, "is in menu mode");
            originalLanguage = getString(R.string.translate_text_en);
            targetLanguage = getString(R.string.translate_text_zh_CHS);
        }
        TranslateLog.debug(TAG, "launageFrom = " + originalLanguage + "  ;launageTarget = " + targetLanguage);
        this.originLanguage = originalLanguage;
        this.targetLanguage = targetLanguage;
        this.originLanguageCode = TranslateHelper.getLanguageCode(u(), this.originLanguage);
        this.targetLanguageCode = TranslateHelper.getLanguageCode(u(), this.targetLanguage);
        this.languageSwitchView.setOriginLanguage(this.originLanguage);
        this.languageSwitchView.setToLanguage(this.targetLanguage);
        // First request for this picture; it may show a start dialog instead, whose callbacks
        // continue later.
        startTranslationIfAllowed();
        FilletManager.getInstance().register(this);
    }

    /**
     * Redraws the menu background for the new corner level.
     */
    @Override
    public void onFilletChanged(int filletLevel, int screenShape) {
        updateMenuBackground(filletLevel);
    }

    /**
     * Drops the mobile-data dialog and stops RxBus delivery, undoing the registration made in j();
     * crop and voice events are therefore received only between j() and k().
     */
    @Override
    public void k() {
        super.k();
        if (this.mobileDataDialog != null) {
            this.mobileDataDialog.dismiss();
            this.mobileDataDialog = null;
        }
        RxBus.getInstance().unregister(this);
    }

    /**
     * Both host and context stay null when the context does not implement PictureHost.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null && (context instanceof PictureHost)) {
            this.host = (PictureHost) context;
            this.context = context;
        }
    }

    @Override
    public void z_() {
        super.z_();
        TranslateLog.info(TAG, "-onDetach");
    }

    /**
     * Registers for RxBus events (crop rectangles, voice state) and runs a deferred
     * resumeTranslate when ResumeCallback asked for one; the flag is cleared afterwards so it runs
     * only once.
     */
    @Override
    public void j() {
        super.j();
        RxBus.getInstance().register(this);
        if (this.pendingResume) {
            resumeTranslate();
        }
        this.pendingResume = false;
    }

    /**
     * Binds views and listeners. It also pulls sourceType and the bitmap from the host and calls
     * resetPictureView, which scales that bitmap, so it must run before anything reads
     * originalBitmap's size.
     */
    private void initViews() {
        this.languageSwitchView = this.rootView.findViewById(R.id.languageSwitchView2);
        this.pictureView = this.rootView.findViewById(R.id.crop_picture);
        this.bottomView = this.rootView.findViewById(R.id.bottom_view);
        this.timeoutTipLayout = this.rootView.findViewById(R.id.rl_translate_time_out_tip);
        this.refreshTipView = this.rootView.findViewById(R.id.translate_refresh_tip);
        FontUtils.setFontWeight(this.refreshTipView, 65);
        this.pictureView.setOnClickListener(this);
        // Pinch gestures are reported for statistics only; zooming is handled by the picture view.
        this.pictureView.setOnPinchListener(new TwoFingerImageView.OnPinchListener() {
            @Override
            public void onPinch() {
                Map<String, String> map = new HashMap<>();
                if (JoviPictureTranslateFragment.this.isShowingOriginal) {
                    // Type 1 when the original is on screen, 2 when the translation is.
                    map.put("type", "1");
                } else {
                    map.put("type", "2");
                }
                EventReporter.get(TranslateModelApplication.getInstance().getApplication())
                        .reportSingleEvent("004|002|01|086", map);
            }
        });
        if (this.host != null) {
            if (this.host.hasRoundCorners()) {
                // 12 dp corner radius when the host asks for rounded corners.
                int corner = DisplayUtils.dpToPx(this.context, 12.0f);
                this.pictureView.setRoundCornor(corner);
            }
            this.sourceType = this.host.getSourceType();
            this.originalBitmap = this.host.getOriginalBitmap();
        }
        this.navigationBarHeight = getNavigationBarHeight();
        this.dishListButton = this.rootView.findViewById(R.id.btn_jovi_dish_list);
        if (!DeviceUtils.isPad()) {
            updateDishButtonLayout();
        }
        resetPictureView();
        // Initial request copy; saveSnapshot recycles and replaces it before each request.
        if (this.rotatedBitmap != null && !this.rotatedBitmap.isRecycled()) {
            this.requestBitmap = this.rotatedBitmap.copy(this.rotatedBitmap.getConfig(), true);
        }
        this.resultParentView = this.rootView.findViewById(R.id.translate_result_parent);
        this.resultLayout = this.rootView.findViewById(R.id.translate_result_layout);
        this.translateResultView = this.rootView.findViewById(R.id.translate_result);
        this.progressLayout = this.rootView.findViewById(R.id.jovi_progress_layout);
        this.progressText = this.rootView.findViewById(R.id.jovi_progress_text);
        this.blurView = this.rootView.findViewById(R.id.blur_view);
        // The bitmap cached under "blur_bitmap" becomes the backdrop while it is alive; otherwise
        // a flat colour fills the view.
        this.blurBitmap = BitmapCache.getInstance().get("blur_bitmap");
        if (this.blurBitmap != null && !this.blurBitmap.isRecycled()) {
            this.blurView.setBackground(new BitmapDrawable(this.blurBitmap));
        } else {
            this.blurView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.question_card_title_color));
        }
        this.cancelButton = this.rootView.findViewById(R.id.btn_jovi_cancel);
        FontUtils.setFontWeight(this.cancelButton, 80);
        this.cancelButton.setAllowAnim(true);
        CommonUtils.setNightMode(this.cancelButton, 0);
        this.startTranslateButton = this.rootView.findViewById(R.id.btn_start_translate);
        FontUtils.setFontWeight(this.startTranslateButton, 80);
        this.startTranslateButton.setAllowAnim(true);
        setupEditMenu();
        // menuTranslateOcr entry shows the switch icon; in that mode the language controls close
        // the screen instead of opening pickers.
        if ("menuTranslateOcr".equals(this.host.getEntryMode())) {
            this.languageSwitchView.setSwitchIcon(true);
        } else {
            this.languageSwitchView.setSwitchIcon(false);
        }
        // Phones follow the system fillet level for the menu background when theme customisation
        // is supported; the title view is a different view on tablets.
        if (!this.isPad) {
            if (TranslateModelApplication.getInstance().isSupportThemeCustom) {
                updateMenuBackground(ThemeIconManager.getInstance().getSystemFilletLevel());
            }
            this.titleView = this.rootView.findViewById(R.id.title_view);
        } else {
            this.titleView = this.rootView.findViewById(R.id.top_layout);
        }
        this.referView = this.rootView.findViewById(R.id.refer);
        // These two views are looked up through u(), not in rootView.
        this.recordingView = u().findViewById(R.id.stanslate_recording);
        this.topLayout = u().findViewById(R.id.rl_top_layout);
        // In menuTranslateOcr mode a tap on either language posts CloseTranslateEvent; otherwise a
        // picker opens with 0 for the source side and 1 for the target side.
        this.languageSwitchView.setOnOriginLanguageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("menuTranslateOcr".equals(JoviPictureTranslateFragment.this.host.getEntryMode())) {
                    JoviPictureTranslateFragment.this.postCloseEvent();
                } else {
                    JoviPictureTranslateFragment.this.openLanguageSelector(0);
                }
            }
        });
        this.languageSwitchView.setOnToLanguageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("menuTranslateOcr".equals(JoviPictureTranslateFragment.this.host.getEntryMode())) {
                    JoviPictureTranslateFragment.this.postCloseEvent();
                } else {
                    JoviPictureTranslateFragment.this.openLanguageSelector(1);
                }
            }
        });
        this.startTranslateButton.setOnClickListener(this);
        // Runs before cropImageView is bound; with false, refreshLanguageUi only updates the
        // language switch.
        refreshLanguageUi(false);
        this.cropImageView = this.rootView.findViewById(R.id.crop_pic);
        // A swap stores the exchanged names and lets onLanguageSwitched persist them and
        // retranslate. canSwitch vetoes swaps in menuTranslateOcr mode and closes the screen
        // instead.
        this.languageSwitchView.setOnLanguageSwitchListener(new LanguageSwitchView2.OnLanguageSwitchListener() {
            @Override
            public void onLanguageSwitch(String languageFrom, String languageTo) {
                JoviPictureTranslateFragment.this.originLanguage = languageFrom;
                JoviPictureTranslateFragment.this.targetLanguage = languageTo;
                JoviPictureTranslateFragment.this.onLanguageSwitched();
                JoviPictureTranslateFragment.this.reportPageView("result", "direction_language");
            }

            @Override
            public boolean canSwitch() {
                if ("menuTranslateOcr".equals(JoviPictureTranslateFragment.this.host.getEntryMode())) {
                    JoviPictureTranslateFragment.this.postCloseEvent();
                    return false;
                }
                return true;
            }
        });
        // White 3 px ring with a 25 dp corner radius around the dish thumbnail button.
        this.dishListButton.setStrokeAlpha(255);
        this.dishListButton.setStrokeColor(-1);
        this.dishListButton.setStrokeWidth(3.0f);
        this.dishListButton.setRoundCornor(DisplayUtils.dpToPx(this.context, 25.0f));
        this.backView = this.rootView.findViewById(R.id.back);
        this.backView.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.dishListButton.setOnClickListener(this);
        this.refreshTipView.setOnClickListener(this);
        this.timeoutTipLayout.setOnClickListener(this);
        // Forwards every touch on the root container to the picture view and consumes it by
        // returning true.
        this.rootView.findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                JoviPictureTranslateFragment.this.pictureView.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Phone-only placement of the dish button and picture margins. Full-screen on a configuration
     * whose long-layout bits equal SCREENLAYOUT_LONG_YES (32 under mask 0x30), or in multi-window
     * or small-screen mode, the button sits at the end edge above translate_result; other
     * full-screen shapes place it right of translate_result at the parent bottom, with a 109 dp
     * side margin for the picture.
     */
    private void updateDishButtonLayout() {
        Configuration configuration = x().getConfiguration();
        if (!u().isInMultiWindowMode() && !DeviceUtils.isSmallScreenMode(this.context)) {
            // The rule numbers are RelativeLayout verbs: 12 ALIGN_PARENT_BOTTOM, 1 RIGHT_OF, 21
            // ALIGN_PARENT_END and 2 ABOVE. Rules of the other placement are removed first because
            // the button may be switching between placements.
            if ((configuration.screenLayout & 0x30) == 32) {
                this.pictureTopMarginDp = 114;
                this.pictureBottomMarginDp = 126;
                this.pictureSideMarginDp = 54.0F;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.dishListButton.getLayoutParams();
                params.removeRule(12);
                params.removeRule(1);
                params.addRule(21);
                params.addRule(2, R.id.translate_result);
                params.setMarginEnd(DisplayUtils.dpToPx(this.context, 20.0f));
                params.bottomMargin = DisplayUtils.dpToPx(this.context, 16.0f);
            } else {
                this.pictureTopMarginDp = 114;
                this.pictureBottomMarginDp = 132;
                this.pictureSideMarginDp = 109.0F;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.dishListButton.getLayoutParams();
                params.removeRule(2);
                params.removeRule(21);
                params.addRule(1, R.id.translate_result);
                params.addRule(12);
                params.leftMargin = DisplayUtils.dpToPx(this.context, 24.0f);
                // The bottom margin grows from 28 to 46 dp when a navigation bar height is
                // reported.
                if (ScreenUtils.getNavigationBarHeight(this.context) > 0) {
                    params.bottomMargin = DisplayUtils.dpToPx(this.context, 46.0f);
                } else {
                    params.bottomMargin = DisplayUtils.dpToPx(this.context, 28.0f);
                }
                // Only this branch calls setLayoutParams; the other branches edit the existing
                // params object in place.
                this.dishListButton.setLayoutParams(params);
            }
        } else {
            this.pictureTopMarginDp = 114;
            this.pictureBottomMarginDp = 126;
            this.pictureSideMarginDp = 54.0F;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.dishListButton.getLayoutParams();
            params.removeRule(1);
            params.removeRule(12);
            params.addRule(21);
            params.addRule(2, R.id.translate_result);
            params.setMarginEnd(DisplayUtils.dpToPx(this.context, 20.0f));
            params.bottomMargin = DisplayUtils.dpToPx(this.context, 16.0f);
        }
    }

    /**
     * Syncs the language switch with stored preferences. menuTranslateOcr entry shows the fixed
     * English and Simplified Chinese names and returns. Swapping is enabled unless the stored
     * source is empty or the auto-detect name. With ask set, a stored pair that differs from the
     * current names triggers a retranslation.
     */
    private void refreshLanguageUi(boolean ask) {
        if (this.host != null && "menuTranslateOcr".equals(this.host.getEntryMode())) {
            this.languageSwitchView.setOriginLanguage(getString(R.string.translate_text_en));
            this.languageSwitchView.setToLanguage(getString(R.string.translate_text_zh_CHS));
            return;
        }
        String originalLanguage = TranslatePreferences.getOriginLanguage(
                TranslateModelApplication.getInstance().getApplication());
        String targetLanguage = TranslatePreferences.getTargetLanguage(
                TranslateModelApplication.getInstance().getApplication());
        this.languageSwitchView.setEnableSwitch(!TextUtils.isEmpty(originalLanguage)
                && !x().getString(R.string.translate_text_auto).equals(originalLanguage));
        if (ask && this.languageSwitchView != null && !TextUtils.isEmpty(originalLanguage) && !TextUtils.isEmpty(targetLanguage)) {
            if (!originalLanguage.contentEquals(this.originLanguage) || !targetLanguage.contentEquals(this.targetLanguage)) {
                this.originLanguageCode = TranslateHelper.getLanguageCode(u(), originalLanguage);
                this.targetLanguageCode = TranslateHelper.getLanguageCode(u(), targetLanguage);
                // If either new code is "ar", the codes are recomputed from the current names and
                // the switch keeps showing them; otherwise the stored pair is adopted. Both paths
                // retranslate.
                if (this.originLanguageCode.equals("ar") || this.targetLanguageCode.equals("ar")) {
                    this.originLanguageCode = TranslateHelper.getLanguageCode(u(), this.originLanguage);
                    this.targetLanguageCode = TranslateHelper.getLanguageCode(u(), this.targetLanguage);
                } else {
                    this.languageSwitchView.setOriginLanguage(originalLanguage);
                    this.languageSwitchView.setToLanguage(targetLanguage);
                    this.originLanguage = originalLanguage;
                    this.targetLanguage = targetLanguage;
                }
                refreshAfterLanguageChange(-1);
            }
        }
    }

    /**
     * One callback instance serves every request made by this fragment.
     */
    private void initTranslateCallback() {
        this.translateCallback = new TranslateResultCallback(this);
    }

    /**
     * Fits originalBitmap to the view, derives rotatedBitmap from it and shows the original. It
     * returns with nothing changed when the bitmap is missing or recycled. Source type 0 is
     * rotated by 360 minus rotation; other sources keep the bitmap as it is.
     */
    private void resetPictureView() {
        if (this.originalBitmap == null || this.originalBitmap.isRecycled()) {
            TranslateLog.info(TAG, "initTranslateView null == mOrignalBitmap or isRecycled");
            return;
        }
        resizePictureLayout();
        Matrix matrix = new Matrix();
        matrix.postRotate((float) (360 - this.rotation));
        TranslateLog.info(TAG, "matrix.postRotate=" + this.rotation);
        if (this.sourceType == 0) {
            // With rotation 0 this passes 360, and rotateBitmap returns the same object.
            this.rotatedBitmap = rotateBitmap(360 - this.rotation, this.originalBitmap);
        } else {
            this.rotatedBitmap = rotateBitmap(0, this.originalBitmap);
        }
        TranslateLog.info(TAG, "initView mOrignalBitmap.height=" + this.originalBitmap.getHeight()
                + ";mOrignalBitmap.width=" + this.originalBitmap.getWidth());
        if (this.pictureView != null) {
            this.pictureView.setImageBitmap(this.originalBitmap);
        }
        this.isShowingOriginal = true;
    }

    /**
     * TranslateHelper.showStartDialogIfNeeded returns null when no dialog is needed, and the
     * request starts at once. Otherwise the dialog's callbacks continue later: RetryCallback
     * starts translating directly, and ResumeCallback marks a pending resume for the next j().
     */
    private void startTranslationIfAllowed() {
        ResumeCallback resumeCallback = new ResumeCallback(this);
        RetryCallback retryCallback = new RetryCallback(this);
        if (TranslateHelper.showStartDialogIfNeeded(u(), resumeCallback, retryCallback) == null) {
            startTranslating();
        }
    }

    /**
     * Re-reads languages with ask set, so a pair changed elsewhere is retranslated. The menu and
     * result panel sit 42 and 48 dp above the bottom when a navigation bar height is reported, 20
     * and 28 dp otherwise. When "key_lan_show" is set, the source-language picker opens once and
     * the flag is cleared.
     */
    @Override
    public void N() {
        super.N();
        TranslateLog.debug(TAG, "onResume");
        refreshLanguageUi(true);
        if (this.menuView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.menuView.getLayoutParams();
            if (DeviceUtils.getNavigationBarHeight(this.context) > 0) {
                params.bottomMargin = DisplayUtils.dpToPx(this.context, 42.0f);
            } else {
                params.bottomMargin = DisplayUtils.dpToPx(this.context, 20.0f);
            }
            this.menuView.setLayoutParams(params);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.resultLayout.getLayoutParams();
        if (DeviceUtils.getNavigationBarHeight(this.context) > 0) {
            params.bottomMargin = DisplayUtils.dpToPx(this.context, 48.0f);
        } else {
            params.bottomMargin = DisplayUtils.dpToPx(this.context, 28.0f);
        }
        this.resultLayout.setLayoutParams(params);
        // The timeout tip's margin is changed on its params object in place.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.timeoutTipLayout.getLayoutParams();
        layoutParams.bottomMargin = DisplayUtils.dpToPx(this.context, 42.0f);
        if ((Boolean) TranslatePreferences.get(TranslateModelApplication.getInstance().getApplication(),
                "key_lan_show", Boolean.valueOf(false))) {
            openLanguageSelector(0);
            TranslatePreferences.put(TranslateModelApplication.getInstance().getApplication(),
                    "key_lan_show", Boolean.valueOf(false));
        }
    }

    /**
     * Releases what the fragment holds: pending handler messages, all bitmaps, the dish tip, the
     * host, the fillet registration and the translate callback, then cancels any request in
     * flight. Each recycle is guarded by isRecycled because rotatedBitmap may be the same object
     * as originalBitmap.
     */
    @Override
    public void P() {
        super.P();
        TranslateLog.info(TAG, "-onDestroy");
        showProgress(false);
        if (this.handler != null) {
            // Clearing messages first keeps a queued timeout or message 1 from touching views
            // after teardown.
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.requestBitmap != null && !this.requestBitmap.isRecycled()) {
            BitmapRecycler.recycle(this.requestBitmap);
            this.requestBitmap = null;
        }
        if (this.rotatedBitmap != null && !this.rotatedBitmap.isRecycled()) {
            BitmapRecycler.recycle(this.rotatedBitmap);
            this.rotatedBitmap = null;
        }
        if (this.translatedBitmap != null && !this.translatedBitmap.isRecycled()) {
            BitmapRecycler.recycle(this.translatedBitmap);
            this.translatedBitmap = null;
        }
        if (this.originalBitmap != null && !this.originalBitmap.isRecycled()) {
            BitmapRecycler.recycle(this.originalBitmap);
            this.originalBitmap = null;
        }
        if (this.blurBitmap != null && !this.blurBitmap.isRecycled()) {
            BitmapRecycler.recycle(this.blurBitmap);
            this.blurBitmap = null;
        }
        if (this.dishTipPopup != null && this.dishTipPopup.isShowing()) {
            this.dishTipPopup.dismiss();
        }
        if (this.host != null) {
            this.host = null;
        }
        FilletManager.getInstance().unregister(this);
        // The callback keeps only a weak reference back, so after this nothing in the fragment
        // points at it.
        this.translateCallback = null;
        this.cropImageView.clearCrop();
        this.pictureView.setImageBitmap(null);
        OnlineTranslator translator = OnlineTranslator.getInstance();
        if (translator != null) {
            translator.cancel();
        }
    }

    /**
     * Dispatches taps by view id. Tapped buttons are dimmed to 0.3 alpha and restored by message 0
     * after 300 ms.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.translate_refresh_tip || id == R.id.crop_picture) {
            TranslateLog.info(TAG, "onclick crop_picture");
            this.timeoutTipLayout.setVisibility(View.GONE);
            // Before any success, tapping the picture or the refresh tip simply starts the request
            // again.
            if (!this.hasTranslated) {
                startTranslationIfAllowed();
                return;
            }
            // In menuTranslateOcr mode with the translation on screen and the dish button visible,
            // a tap on a dish opens the dish list with that dish first; taps elsewhere fall
            // through to toggling between original and translation.
            if (!this.isShowingOriginal && this.host != null
                    && "menuTranslateOcr".equals(this.host.getEntryMode())
                    && this.dishListButton.getVisibility() == View.VISIBLE) {
                reportPartTranslateClick();
                this.clickPosition = getClickedResultIndex(this.pictureView.getLastUpPiont());
                TranslateLog.debug(TAG, "getClickPosition:" + this.clickPosition);
                if (this.clickPosition != -1) {
                    postDishList(this.clickPosition, false);
                    return;
                }
            }
            toggleOriginalPicture();
        } else if (id == R.id.btn_jovi_cancel) {
            view.setAlpha(0.3f);
            this.pressedView = view;
            this.handler.sendEmptyMessageDelayed(0, 300L);
            showProgress(false);
            // Cancel stops the spinner and calls finish() on u().
            u().finish();
        } else if (id == R.id.btn_jovi_dish_list) {
            // Access check: when access is denied and a LimitCallback is set, the callback fires
            // and the tap is ignored; without a callback the action continues.
            if (!TranslateAccess.isAllowed(TranslateModelApplication.getInstance().getApplication())) {
                if (this.limitCallback != null) {
                    this.limitCallback.onLimitReached();
                    return;
                }
            }
            view.setAlpha(0.3F);
            this.pressedView = view;
            this.handler.sendEmptyMessageDelayed(0, 300L);
            TranslateLog.debug(TAG, "click dish menu");
            postDishList(-1, true);
            reportPartTranslateClick();
        } else if (id == R.id.back) {
            view.setAlpha(0.3f);
            this.pressedView = view;
            this.handler.sendEmptyMessageDelayed(0, 300L);
            handleBackPress();
        } else if (id == R.id.btn_start_translate) {
            // Starts a part translation. The crop rectangle last received through
            // onCropRectChanged is saved as partRect so re-entering crop mode restores it; the
            // selected area of the view-sized original is then cut out and sent.
            this.partTranslateCount++;
            this.partRect = new RectF();
            this.partRect.left = this.cropLeft;
            this.partRect.top = this.cropTop;
            this.partRect.right = this.cropRight;
            this.partRect.bottom = this.cropBottom;
            view.setAlpha(0.3f);
            this.pressedView = view;
            this.handler.sendEmptyMessageDelayed(0, 300L);
            Map<String, String> map = new HashMap<String, String>();
            map.put("source", "13");
            EventReporter.get(TranslateModelApplication.getInstance().getApplication())
                    .reportSingleEvent("002|001|202|086", map);
            if (!TranslateAccess.isAllowed(TranslateModelApplication.getInstance().getApplication())) {
                if (this.limitCallback != null) {
                    this.limitCallback.onLimitReached();
                    return;
                }
            }
            this.isPartTranslate = true;
            // cropSelectedArea relies on pictureRect from enterPartTranslateMode and on
            // scalingRatioX/Y from an earlier applied full result.
            this.cropBitmap = cropSelectedArea(this.originalBitmap);
            startTranslating();
        }
    }

    /**
     * Used by the share menu item: composes the original and the translation into one image,
     * writes it as a JPEG into the share cache and opens sharing with the file path. An empty
     * path, from missing bitmaps or a write failure, skips sharing; errors are only logged.
     */
    private void saveComposedImage(View view) {
        if (!TranslateAccess.isAllowed(TranslateModelApplication.getInstance().getApplication())) {
            if (this.limitCallback != null) {
                this.limitCallback.onLimitReached();
                return;
            }
        }
        if (view != null) {
            view.setAlpha(0.3f);
            this.pressedView = view;
            this.handler.sendEmptyMessageDelayed(0, 300L);
        }
        TranslateLog.debug(TAG, "mCurrentBitmapOrignal = " + this.isShowingOriginal);
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // composeResultImage returns null if either bitmap is missing, and saveShareImage
                // turns null into an empty path.
                Bitmap composed = JoviPictureTranslateFragment.this.composeResultImage(
                        JoviPictureTranslateFragment.this.originalBitmap, JoviPictureTranslateFragment.this.translatedBitmap);
                subscriber.onNext(JoviPictureTranslateFragment.this.saveShareImage(composed));
                subscriber.onCompleted();
            }
        }).b(rx.e.a.e()).a(rx.a.b.a.a()).subscribe(new Subscriber<String>() {
            @Override
            public void onNext(String path) {
                TranslateLog.debug(TAG, "saveBitmapToSDCard onNext " + path);
                if (!TextUtils.isEmpty(path)) {
                    JoviPictureTranslateFragment.this.shareTranslatedImage(JoviPictureTranslateFragment.this.context,
                            "", path);
                }
            }

            @Override
            public void onCompleted() {
                TranslateLog.debug(TAG, "saveBitmapToSDCard onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                TranslateLog.debug(TAG, "saveBitmapToSDCard onError " + e.toString());
            }
        });
    }

    /**
     * Saves whichever bitmap is on screen on a ThreadPool thread and then posts message 3 for the
     * confirmation toast, which runs on the handler's thread. The event is reported right away,
     * before the save finishes.
     */
    private void saveOriginalToGallery(View view) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                GallerySaver.save(JoviPictureTranslateFragment.this.isShowingOriginal
                        ? JoviPictureTranslateFragment.this.originalBitmap
                        : JoviPictureTranslateFragment.this.translatedBitmap);
                JoviPictureTranslateFragment.this.handler.sendEmptyMessage(3);
            }
        });
        if (view != null) {
            view.setAlpha(0.3f);
            this.pressedView = view;
            this.handler.sendEmptyMessageDelayed(0, 300L);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("source", "3");
        map.put("type", "1");
        EventReporter.get(TranslateModelApplication.getInstance().getApplication())
                .reportSingleEvent("004|003|01|086", map);
    }

    /**
     * Builds a white image holding the original and the translation with a title for each. A
     * picture whose width-to-height ratio exceeds ratioThreshold is stacked, original over
     * translation; otherwise the two sit side by side. Both halves share one size, fitted to a
     * compose area chosen from device mode. Returns null when either input is null.
     */
    public Bitmap composeResultImage(Bitmap originalBitmap, Bitmap transBitmap) {
        if (originalBitmap == null || transBitmap == null) {
            return null;
        }
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        transBitmap.getWidth();
        transBitmap.getHeight();
        Configuration configuration = x().getConfiguration();
        // Compose area and threshold by mode: phones and multi-window use 304x445 dp and 0.9;
        // foldables use 304x445 on long layouts (keeping the earlier threshold), 582x389 and 2.0
        // when narrower than tall, 634x307 and 2.81 otherwise; tablets use 438x216 and 2.87.
        if (!DeviceUtils.isPad()) {
            if (u().isInMultiWindowMode()) {
                this.composeHeightDp = 445;
                this.composeWidthDp = 304;
                this.ratioThreshold = 0.9f;
            } else if (DeviceUtils.isFoldable()) {
                if ((configuration.screenLayout & 0x30) == 32) {
                    this.composeHeightDp = 445;
                    this.composeWidthDp = 304;
                } else if (configuration.screenWidthDp < configuration.screenHeightDp) {
                    this.composeHeightDp = 389;
                    this.composeWidthDp = 582;
                    this.ratioThreshold = 2.0f;
                } else {
                    ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay().getRotation();
                    this.composeHeightDp = 307;
                    this.composeWidthDp = 634;
                    this.ratioThreshold = 2.81f;
                }
            } else {
                this.composeHeightDp = 445;
                this.composeWidthDp = 304;
                this.ratioThreshold = 0.9f;
            }
        } else {
            this.composeHeightDp = 216;
            this.composeWidthDp = 438;
            this.ratioThreshold = 2.87f;
        }
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        int screenWidthPx = DisplayUtils.dpToPx(this.composeWidthDp);
        int screenHeightPx = DisplayUtils.dpToPx(this.composeHeightDp);
        // bitmapRatio is width over height of the original.
        float bitmapRatio = (float) originalBitmap.getWidth() / originalBitmap.getHeight();
        float screenWidthF = screenWidthPx;
        boolean isKeepToLeft = bitmapRatio > screenWidthF / screenHeightPx;
        TranslateLog.info(TAG, "=bgWidth " + width + "==bgHeight==" + height
                + ", screenHeight=" + screenHeightPx
                + ", screenWidth=" + screenWidthPx
                + " , " + screenHeight
                + " , " + screenWidth);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(0.8f);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(ContextCompat.getColor(this.context, R.color.color_ff333333));
        textPaint.setTextSize(DisplayUtils.dpToPx(12.0f));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // One title line is fontHeight pixels tall; the layouts reserve one line per title.
        int fontHeight = fontMetrics.bottom - fontMetrics.top;
        Bitmap composed;
        Bitmap scaledOriginal;
        Bitmap scaledTranslate;
        // ratioThreshold decides the layout: above it the halves are stacked, at or below it they
        // sit side by side.
        if (bitmapRatio > this.ratioThreshold) {
            // Original above translation, one title line for each
            int titlesHeight = fontHeight * 2;
            // Stacked example: a 1200x900 picture (ratio 1.33) in a 912x1335 px area with 40 px
            // lines leaves 1255 px; 1800 exceeds it, so each half becomes 836x627 and the canvas
            // 836x1334. Only height is bounded here, so the width can exceed the compose area.
            int availableHeight = screenHeightPx - titlesHeight;
            if (height * 2 > availableHeight) {
                int halfHeight = availableHeight / 2;
                width = width * halfHeight / height;
                height = halfHeight;
            }
            composed = Bitmap.createBitmap(width, height * 2 + titlesHeight, Bitmap.Config.ARGB_8888);
            scaledOriginal = Bitmap.createScaledBitmap(originalBitmap, width, height, true);
            scaledTranslate = Bitmap.createScaledBitmap(transBitmap, width, height, true);
        } else {
            // Original and translation side by side
            if (width * 2 > screenWidthPx) {
                // Side-by-side example: an 800x1000 picture (ratio 0.8) in a 912x1335 px area:
                // 1600 exceeds 912, so each half is 456x570; 570 fits the height, and with 40 px
                // titles the canvas is 912x610.
                int halfWidth = screenWidthPx / 2;
                height = height * halfWidth / width;
                width = halfWidth;
            }
            // A second clamp keeps a tall half within the compose height, shrinking the width in
            // proportion.
            if (height > screenHeightPx) {
                width = width * screenHeightPx / height;
                height = screenHeightPx;
            }
            scaledOriginal = Bitmap.createScaledBitmap(originalBitmap, width, height, true);
            scaledTranslate = Bitmap.createScaledBitmap(transBitmap, width, height, true);
            composed = Bitmap.createBitmap(width * 2, height + fontHeight, Bitmap.Config.ARGB_8888);
        }
        TranslateLog.info(TAG, "bgWidth=" + width + " bgHeight=" + height + "==isKeepToLeft=" + isKeepToLeft
                + "===" + composed.getWidth() + "," + composed.getHeight());
        // Drawing order: white fill, original title at the top left, original below it, separator,
        // then the translation and its title.
        Canvas canvas = new Canvas(composed);
        canvas.drawColor(-1);
        // FontMetrics top is negative, so drawing at -top puts the text's top edge at y 0.
        canvas.drawText(getString(R.string.translate_result_origin_title), this.textPadding, -fontMetrics.top, textPaint);
        Paint linePaint = new Paint();
        // The separator paint is white (-1) and 5 px wide.
        linePaint.setColor(-1);
        linePaint.setStrokeWidth(5.0f);
        linePaint.setAntiAlias(true);
        // originBottom is where the original half ends: one title line plus the half's height.
        int originBottom = height + fontHeight;
        canvas.drawBitmap(scaledOriginal, null, new Rect(0, fontHeight, width, originBottom), new Paint());
        if (bitmapRatio > this.ratioThreshold) {
            // Dashed separator line across the middle
            int linesTotal = Math.round(screenWidthF / 20.0F) * 4;
            float[] splits = new float[linesTotal];
            for (int i = 0; i < linesTotal; i++) {
                int index = i / 4;
                if (i < linesTotal) {
                    int start = index * 20;
                    splits[i] = start;
                    i++;
                    splits[i] = composed.getHeight() / 2;
                    i++;
                    splits[i] = start + 10;
                    i++;
                    splits[i] = composed.getHeight() / 2;
                }
            }
            for (int i = 0; i < linesTotal; i++) {
                TranslateLog.info(TAG, "pts[i]=" + splits[i]);
            }
            canvas.drawLines(splits, linePaint);
            // The translation takes the lower half and its title is drawn beneath it on the last
            // line, since the canvas is two halves plus two title lines tall.
            int translateBottom = height * 2 + fontHeight;
            canvas.drawBitmap(scaledTranslate, null, new Rect(0, originBottom, width, translateBottom), new Paint());
            canvas.drawText(getString(R.string.translate_result_title_tip),
                    this.textPadding, translateBottom - fontMetrics.top, textPaint);
        } else {
            // Dashed separator line down the middle
            float lineUnits = originBottom / 20.0F;
            TranslateLog.info(TAG, "round =====" + lineUnits + "==" + Math.ceil(lineUnits));
            // Vertical dashes run down the canvas centre, 10 px long every 20 px over
            // originBottom; for originBottom 610, Math.round(30.5) gives 31 dashes and 124 floats.
            int linesTotal = Math.round(lineUnits) * 4;
            float[] splits = new float[linesTotal];
            for (int i = 0; i < linesTotal; i++) {
                int index = i / 4;
                if (i < linesTotal) {
                    splits[i] = composed.getWidth() / 2;
                    i++;
                    int start = index * 20;
                    splits[i] = start;
                    i++;
                    splits[i] = composed.getWidth() / 2;
                    i++;
                    splits[i] = start + 10;
                }
            }
            for (int i = 0; i < linesTotal; i++) {
                TranslateLog.info(TAG, "i=" + i + ",pts[i]= " + splits[i]);
            }
            canvas.drawLines(splits, linePaint);
            // The translation fills the right half, and its title is right-aligned on the top line
            // by subtracting its measured width and the padding.
            int translateRight = width * 2;
            canvas.drawBitmap(scaledTranslate, null, new Rect(width, fontHeight, translateRight, originBottom), new Paint());
            int titleWidth = (int) textPaint.measureText(getString(R.string.translate_result_title_tip));
            canvas.drawText(getString(R.string.translate_result_title_tip),
                    translateRight - titleWidth - this.textPadding, -fontMetrics.top, textPaint);
        }
        canvas.save();
        canvas.restore();
        return composed;
    }

    /**
     * Gated by TranslateAccess like the other actions; opens the contrast screen with the current
     * text lists.
     */
    private void onBilingualClick(View view) {
        if (!TranslateAccess.isAllowed(TranslateModelApplication.getInstance().getApplication())) {
            if (this.limitCallback != null) {
                this.limitCallback.onLimitReached();
                return;
            }
        }
        if (view != null) {
            view.setAlpha(0.3f);
            this.pressedView = view;
            this.handler.sendEmptyMessageDelayed(0, 300L);
        }
        openBilingualContrast();
        reportPartTranslateClick();
    }

    /**
     * Resets the picture view before entering crop mode, since enterPartTranslateMode captures the
     * view's bounds.
     */
    private void onToggleClick(View view) {
        if (view != null) {
            view.setAlpha(0.3f);
            this.pressedView = view;
            this.handler.sendEmptyMessageDelayed(0, 300L);
        }
        TranslateLog.debug(TAG, "mCurrentBitmapOrignal22 = " + this.isShowingOriginal);
        this.pictureView.reset();
        enterPartTranslateMode();
    }

    /**
     * Switches between original and translation. The flag changes only when the target bitmap is
     * alive, so with no translation yet the original stays on screen.
     */
    private void toggleOriginalPicture() {
        if (this.isShowingOriginal) {
            if (this.pictureView != null && this.translatedBitmap != null && !this.translatedBitmap.isRecycled()) {
                this.pictureView.setImageBitmap(this.translatedBitmap);
                this.isShowingOriginal = false;
            }
        } else {
            if (this.pictureView != null && this.originalBitmap != null && !this.originalBitmap.isRecycled()) {
                this.pictureView.setImageBitmap(this.originalBitmap);
                this.isShowingOriginal = true;
            }
        }
    }

    /**
     * Shows the crop overlay over the original picture. pictureRect records the picture view's
     * bounds in its parent and the crop bounds are limited to it. After an earlier part
     * translation, the previous crop rectangle is restored as the starting edge.
     * TranslateResultCallback also re-enters this mode when a part request fails.
     */
    private void enterPartTranslateMode() {
        if (!TranslateAccess.isAllowed(TranslateModelApplication.getInstance().getApplication())) {
            if (this.limitCallback != null) {
                this.limitCallback.onLimitReached();
                return;
            }
        }
        this.pictureRect = new RectF();
        if (this.pictureView != null) {
            this.pictureRect.left = this.pictureView.getLeft();
            this.pictureRect.top = this.pictureView.getTop();
            this.pictureRect.right = this.pictureView.getRight();
            this.pictureRect.bottom = this.pictureView.getBottom();
        }
        if (this.pictureView != null && this.originalBitmap != null && !this.originalBitmap.isRecycled()) {
            this.pictureView.setImageBitmap(this.originalBitmap);
        }
        // Crop mode shows the start button and title and hides the top bar, menu and cancel
        // button; handleBackPress reverses these changes.
        this.startTranslateButton.setVisibility(View.VISIBLE);
        this.topLayout.setVisibility(View.GONE);
        if (this.menuView != null) {
            this.menuView.setVisibility(View.GONE);
        }
        this.titleView.setVisibility(View.VISIBLE);
        this.cancelButton.setVisibility(View.GONE);
        this.cropImageView.setScaleFlag(false);
        if (this.partTranslateCount != 0) {
            TranslateLog.debug(TAG, "partRect left = " + this.partRect.left + "   "
                    + this.partRect.top + "   " + this.partRect.right + "   " + this.partRect.bottom);
            this.cropImageView.setCropBounds(0, this.pictureRect.left, this.pictureRect.top, this.pictureRect.right,
                    this.pictureRect.bottom);
            this.cropImageView.setEdgeRect(this.partRect);
        } else {
            this.cropImageView.setCropBounds(0, this.pictureRect.left, this.pictureRect.top, this.pictureRect.right,
                    this.pictureRect.bottom);
        }
        TranslateLog.debug(TAG, "entryPartTranslate defultCropRectF  left  = " + this.pictureRect.left + "   "
                + this.pictureRect.top + "    " + this.pictureRect.right + "    " + this.pictureRect.bottom);
        this.cropImageView.setVisibility(View.VISIBLE);
        reportPartTranslateClick();
    }

    /**
     * Cuts the crop rectangle out of the bitmap after scaling it by scalingRatioX/Y into view
     * pixels. The scaled copy is trimmed to pictureRect's size, the crop width and height are
     * capped at the copy's size, and the origin is moved inward so the region stays inside the
     * copy.
     */
    private Bitmap cropSelectedArea(Bitmap bitmap) {
        TranslateLog.debug(TAG, "getCropBitmap mScalingRatio = " + this.scalingRatioX);
        int scaledWidth = (int) (bitmap.getWidth() * this.scalingRatioX);
        int scaledHeight = (int) (bitmap.getHeight() * this.scalingRatioY);
        int height = 1;
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        // Bitmap.setWidth and setHeight shrink the reported size in place, clipping the scaled
        // copy to the picture view's extent.
        if (scaledBitmap.getWidth() > this.pictureRect.right - this.pictureRect.left) {
            scaledBitmap.setWidth((int) (this.pictureRect.right - this.pictureRect.left));
        }
        if (scaledBitmap.getHeight() > this.pictureRect.bottom - this.pictureRect.top) {
            scaledBitmap.setHeight((int) (this.pictureRect.bottom - this.pictureRect.top));
        }
        // Width rule: capped at the copy's width, and a negative width becomes 1.
        int width = (int) (this.cropRight - this.cropLeft);
        if (width > scaledBitmap.getWidth()) {
            width = scaledBitmap.getWidth();
        } else if (width < 0) {
            width = 1;
        }
        // Height rule: capped at the copy's height, a non-negative value is used as is, and a
        // negative value leaves the default of 1.
        int cropHeight = (int) (this.cropBottom - this.cropTop);
        if (cropHeight > scaledBitmap.getHeight()) {
            height = scaledBitmap.getHeight();
        } else if (cropHeight >= 0) {
            height = cropHeight;
        }
        // Example: pictureRect.left 100, cropLeft 300 and cropRight 700 on a 1000 px wide copy
        // give x 200 and width 400. With cropLeft 800 and cropRight 1200, x 700 would overrun and
        // is pulled back to 600.
        int x = (int) (this.cropLeft - this.pictureRect.left);
        if (x < 0) {
            x = 0;
        } else if (x + width > scaledBitmap.getWidth()) {
            x = scaledBitmap.getWidth() - width;
        }
        // A crop top above the picture keeps y at 0; otherwise y is pulled up if the region would
        // run past the bottom.
        int y = 0;
        int cropY = (int) (this.cropTop - this.pictureRect.top);
        if (cropY >= 0) {
            if (cropY + height > scaledBitmap.getHeight()) {
                y = scaledBitmap.getHeight() - height;
            } else {
                y = cropY;
            }
        }
        TranslateLog.info(TAG, "x = " + x + "   ;y = " + y + "  ;width = " + width + "  ;height = " + height);
        TranslateLog.info(TAG, "getWidth = " + scaledBitmap.getWidth() + "   ;getHeight = " + scaledBitmap.getHeight());
        return Bitmap.createBitmap(scaledBitmap, x, y, width, height);
    }

    /**
     * Reported with the same parameters from crop mode, dish taps, the dish button and the
     * bilingual action.
     */
    private void reportPartTranslateClick() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("source", "13");
        map.put("type", "1");
        EventReporter.get(TranslateModelApplication.getInstance().getApplication())
                .reportSingleEvent("004|004|01|086", map);
    }

    private void postCloseEvent() {
        RxBus.getInstance().post(new CloseTranslateEvent());
    }

    /**
     * Posts the current dish list over RxBus. With a position, that dish goes first and the rest
     * keep their order, so position 1 of [A, B, C] gives [B, A, C]; with -1 the stored list itself
     * is posted. Nothing is posted until a non-empty result exists.
     */
    private void postDishList(int position, boolean needAnim) {
        if (this.imgWordInfo == null) {
            return;
        }
        List<TranslateResult> translateResults = this.imgWordInfo.getResult();
        if (translateResults == null || translateResults.isEmpty()) {
            return;
        }
        ArrayList<DishInfo> list = new ArrayList<>();
        if (position >= 0) {
            list.add(this.dishInfoList.get(position));
            for (int i = 0; i < this.dishInfoList.size(); i++) {
                if (i != position) {
                    list.add(this.dishInfoList.get(i));
                }
            }
        } else {
            list = this.dishInfoList;
        }
        RxBus.getInstance().post(new DishListEvent(needAnim, list));
    }

    /**
     * In crop mode (start button visible) it leaves that mode, redisplays whichever bitmap
     * isShowingOriginal names and, on phones, restores the top bar and recording view. Outside
     * crop mode it calls finish() on u().
     */
    private void handleBackPress() {
        if (this.startTranslateButton.getVisibility() == View.VISIBLE) {
            this.startTranslateButton.setVisibility(View.GONE);
            if (!this.isPad) {
                this.topLayout.setVisibility(View.VISIBLE);
                this.recordingView.setVisibility(View.VISIBLE);
            }
            if (this.menuView != null) {
                this.menuView.setVisibility(View.VISIBLE);
            }
            this.cropImageView.setVisibility(View.GONE);
            this.isPartTranslate = false;
            // Crop mode put the original on screen, so the bitmap shown before entering it is put
            // back here.
            if (this.isShowingOriginal) {
                if (this.pictureView != null
                        && this.originalBitmap != null && !this.originalBitmap.isRecycled()) {
                    this.pictureView.setImageBitmap(this.originalBitmap);
                    this.isShowingOriginal = true;
                }
            } else if (this.pictureView != null
                    && this.translatedBitmap != null && !this.translatedBitmap.isRecycled()) {
                this.pictureView.setImageBitmap(this.translatedBitmap);
                this.isShowingOriginal = false;
            }
        } else {
            u().finish();
        }
    }

    /**
     * A swap is neither stored nor retranslated in menuTranslateOcr mode or when the source is the
     * auto-detect name. Otherwise both names are persisted, the codes recomputed and the picture
     * retranslated.
     */
    private void onLanguageSwitched() {
        if ("menuTranslateOcr".equals(this.host.getEntryMode())) {
            return;
        }
        if (getString(R.string.translate_text_auto).equals(this.originLanguage)) {
            return;
        }
        TranslatePreferences.setOriginLanguage(
                TranslateModelApplication.getInstance().getApplication(), this.originLanguage);
        TranslatePreferences.setTargetLanguage(
                TranslateModelApplication.getInstance().getApplication(), this.targetLanguage);
        this.originLanguageCode = TranslateHelper.getLanguageCode(u(), this.originLanguage);
        this.targetLanguageCode = TranslateHelper.getLanguageCode(u(), this.targetLanguage);
        refreshAfterLanguageChange(-1);
    }

    /**
     * Opens the language picker preset to the current pair; type is forwarded to show() and is 0
     * for the source side and 1 for the target side as passed by the click handlers. Does nothing
     * in menuTranslateOcr mode.
     */
    private void openLanguageSelector(int type) {
        if ("menuTranslateOcr".equals(this.host.getEntryMode())) {
            return;
        }
        LanSelectController.with(u()).setFromLan(LanguageConverter.toKey(u(), this.originLanguage))
                .setToLan(LanguageConverter.toKey(u(), this.targetLanguage)).setOptions(LanOptions.PICTURE)
                .setListener(new OnLanSelectedListener() {
                    @Override
                    public void onSelected(String fromLan, String toLan) {
                        TranslateLog.info(TAG, "SelectLan : fromLan " + fromLan + "  toLan " + toLan);
                        // Empty selections are ignored. A selection updates the names, the switch,
                        // preferences and codes, retranslates, broadcasts LanguageChangedEvent and
                        // reports whether the source is auto-detect (status 1) or fixed (status
                        // 0).
                        if (!TextUtils.isEmpty(fromLan) && !TextUtils.isEmpty(toLan)) {
                            JoviPictureTranslateFragment.this.originLanguage = LanguageConverter.toName(
                                    JoviPictureTranslateFragment.this.u(), fromLan);
                            JoviPictureTranslateFragment.this.targetLanguage = LanguageConverter.toName(
                                    JoviPictureTranslateFragment.this.u(), toLan);
                            JoviPictureTranslateFragment.this.languageSwitchView.setOriginLanguage(
                                    JoviPictureTranslateFragment.this.originLanguage);
                            JoviPictureTranslateFragment.this.languageSwitchView.setToLanguage(
                                    JoviPictureTranslateFragment.this.targetLanguage);
                            TranslatePreferences.setOriginLanguage(TranslateModelApplication.getInstance().getApplication(),
                                    JoviPictureTranslateFragment.this.originLanguage);
                            TranslatePreferences.setTargetLanguage(TranslateModelApplication.getInstance().getApplication(),
                                    JoviPictureTranslateFragment.this.targetLanguage);
                            JoviPictureTranslateFragment.this.originLanguageCode = TranslateHelper.getLanguageCode(
                                    JoviPictureTranslateFragment.this.u(), JoviPictureTranslateFragment.this.originLanguage);
                            JoviPictureTranslateFragment.this.targetLanguageCode = TranslateHelper.getLanguageCode(
                                    JoviPictureTranslateFragment.this.u(), JoviPictureTranslateFragment.this.targetLanguage);
                            JoviPictureTranslateFragment.this.refreshAfterLanguageChange(-1);
                            if (JoviPictureTranslateFragment.this.u().getResources().getString(R.string.translate_text_auto)
                                    .equals(JoviPictureTranslateFragment.this.originLanguage)) {
                                JoviPictureTranslateFragment.this.autoStatus = "1";
                            } else {
                                JoviPictureTranslateFragment.this.autoStatus = "0";
                            }
                            // Swapping is disabled while the source is the auto-detect name.
                            JoviPictureTranslateFragment.this.languageSwitchView.setEnableSwitch(
                                    !JoviPictureTranslateFragment.this.u().getResources()
                                            .getString(R.string.translate_text_auto)
                                            .equals(JoviPictureTranslateFragment.this.originLanguage));
                            RxBus.getInstance().post(new LanguageChangedEvent(JoviPictureTranslateFragment.this.originLanguage,
                                    JoviPictureTranslateFragment.this.targetLanguage));
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("status", JoviPictureTranslateFragment.this.autoStatus);
                            map.put("source", "3");
                            EventReporter.get(JoviPictureTranslateFragment.this.u())
                                    .reportSingleEvent("014|001|01|086", map);
                            JoviPictureTranslateFragment.this.reportPageView("result", "modify_language");
                        }
                    }
                }).build().show(type);
    }

    /**
     * Reports with the languages read from preferences rather than the fields, and with source 5
     * for non-zero source types and 3 otherwise.
     */
    public void reportPageView(String pageType, String via) {
        String originalLanguage = TranslatePreferences.getOriginLanguage(
                TranslateModelApplication.getInstance().getApplication());
        String targetLanguage = TranslatePreferences.getTargetLanguage(
                TranslateModelApplication.getInstance().getApplication());
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", pageType);
        map.put("type", via);
        if (this.sourceType != 0) {
            map.put("source", "5");
        } else {
            map.put("source", "3");
        }
        map.put("sourcelang", originalLanguage);
        map.put("targetlang", targetLanguage);
        EventReporter.get(u()).reportSingleEvent("086|22|2|10", map);
    }

    /**
     * Keeps only results flagged as dishes, in result order. Each entry stores its index in the
     * full result list as its position plus the first URL and thumbnail when the lists are
     * non-empty; the URL lists themselves must be non-null.
     */
    private ArrayList<DishInfo> buildDishList(List<TranslateResult> translateResults) {
        ArrayList<DishInfo> list = new ArrayList<DishInfo>();
        for (int i = 0; i < translateResults.size(); i++) {
            TranslateResult result = translateResults.get(i);
            if (result.getDish_flag()) {
                List<String> urls = result.getDish_urls();
                List<String> thumbnailUrls = result.getThumbnail_urls();
                DishInfo info = new DishInfo();
                info.setOriName(result.getClean_dish_name());
                info.setTransName(result.getClean_dish_tran());
                info.setPosition(i);
                if (!urls.isEmpty()) {
                    info.setUrl(urls.get(0));
                }
                if (!thumbnailUrls.isEmpty()) {
                    info.setThumbnailUrl(thumbnailUrls.get(0));
                }
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Picks the dish rectangle that anchors the tip popup. Dish frames are mapped to view space,
     * sorted by top in descending order so the lowest dish comes first, and shifted by the picture
     * view's left and top. The first whose top lies below 80 dp and which fits inside a
     * picture-sized rectangle at the origin is returned; otherwise null.
     */
    private RectF findFirstDishRect(List<TranslateResult> translateResults) {
        int orientation = getOrientationDegrees(this.imgWordInfo.getDirection());
        ArrayList<RectF> list = new ArrayList<RectF>();
        for (int i = 0; i < translateResults.size(); i++) {
            RectF rectT = mapResultFrame(translateResults.get(i), orientation);
            if (rectT != null) {
                list.add(rectT);
            }
        }
        Collections.sort(list, new Comparator<RectF>() {
            @Override
            public int compare(RectF lhs, RectF rhs) {
                if (lhs == null) {
                    return 1;
                }
                if (rhs == null) {
                    return -1;
                }
                // Comparing rhs to lhs gives descending order by top.
                return Float.compare(rhs.top, lhs.top);
            }
        });
        RectF viewRect = new RectF(0.0F, 0.0F, this.pictureView.getWidth(), this.pictureView.getHeight());
        for (int i = 0; i < list.size(); i++) {
            RectF rectF = list.get(i);
            rectF.left += (float) this.pictureView.getLeft();
            rectF.top += (float) this.pictureView.getTop();
            rectF.right += (float) this.pictureView.getLeft();
            rectF.bottom += (float) this.pictureView.getTop();
            if (rectF.top > DisplayUtils.dpToPx(this.context, 80.0f) && viewRect.contains(rectF)) {
                return rectF;
            }
        }
        return null;
    }

    /**
     * Turns a dish result's four-point frame into a view-space rectangle; non-dish results and
     * frames without exactly four points give null. Point 0 supplies left and top, point 2 right
     * and bottom, each an "x,y" string scaled by scalingRatioX/Y. The view's last matrix plus the
     * text orientation then map it, and mapRect keeps the axis-aligned bounds.
     */
    private RectF mapResultFrame(TranslateResult result, int orientation) {
        if (result == null) {
            return null;
        }
        if (!result.getDish_flag()) {
            return null;
        }
        List<String> frame = result.getFrame();
        RectF dstRectF = new RectF();
        if (frame.size() == 4) {
            for (int roi = 0; roi < frame.size(); roi++) {
                String point = frame.get(roi);
                switch (roi) {
                    case 0:
                        // A point that is not two comma-separated numbers throws
                        // NumberFormatException or ArrayIndexOutOfBoundsException here.
                        dstRectF.left = Float.parseFloat(point.split(",")[0]) * this.scalingRatioX;
                        dstRectF.top = Float.parseFloat(point.split(",")[1]) * this.scalingRatioY;
                        break;
                    case 2:
                        dstRectF.right = Float.parseFloat(point.split(",")[0]) * this.scalingRatioX;
                        dstRectF.bottom = Float.parseFloat(point.split(",")[1]) * this.scalingRatioY;
                        break;
                    default:
                        break;
                }
            }
            Matrix martix = new Matrix();
            martix.set(this.pictureView.getLastMartix());
            if (orientation != 0) {
                int w = this.pictureView.getWidth();
                int h = this.pictureView.getHeight();
                // For 90 degrees, translating by w and rotating about (w, 0) maps (x, y) to (w -
                // y, x): with w 1000, (100, 200) becomes (800, 100).
                if (orientation == 90) {
                    martix.postTranslate(w, 0.0F);
                    martix.postRotate(orientation, w, 0.0F);
                } else if (orientation == 270) {
                    martix.postTranslate(0.0F, h);
                    martix.postRotate(orientation, 0.0F, h);
                } else if (orientation == 180) {
                    martix.postRotate(orientation, w / 2, h / 2);
                }
            }
            martix.mapRect(dstRectF);
            return dstRectF;
        }
        return null;
    }

    /**
     * Hit-tests a tap point against dish rectangles. With cached dishRects, each is mapped through
     * the view's last matrix, shifted onto the crop origin in part mode, and the first containing
     * one returns its index in dishRects. Without a cache, rectangles are rebuilt from the results
     * and the last containing one gives its index in the result list. Returns -1 when nothing
     * matches.
     */
    private int getClickedResultIndex(PointF point) {
        if (this.imgWordInfo == null) {
            return -1;
        }
        List<TranslateResult> translateResults = this.imgWordInfo.getResult();
        if (translateResults.isEmpty()) {
            return -1;
        }
        int orientation = getOrientationDegrees(this.imgWordInfo.getDirection());
        TranslateLog.debug(TAG, "getClickPosition:" + point.x + " x " + point.y);
        TranslateLog.debug(TAG, "getClickPosition:" + this.dishRects.isEmpty());
        int resultIndex = -1;
        if (!this.dishRects.isEmpty()) {
            RectF rectT = new RectF();
            TranslateLog.debug(TAG, "getClickPosition left = left = " + this.cropLeft + "  ;top = " + this.cropTop);
            TranslateLog.debug(TAG, "getClickPosition mScaleFito = " + this.scaleX);
            getDensity();
            for (int i = 0; i < this.dishRects.size(); i++) {
                rectT.set(this.dishRects.get(i));
                Matrix martix = new Matrix();
                martix.set(this.pictureView.getLastMartix());
                martix.mapRect(rectT);
                TranslateLog.debug(TAG, "isPartTranslate = " + this.isPartTranslate);
                if (this.isPartTranslate) {
                    // Part-mode example: cropLeft 300, picture left 100 and scalingRatioX 0.5 turn
                    // a mapped left of 40 into 200 + 80 = 280.
                    rectT.left = this.cropLeft - this.pictureView.getLeft() + rectT.left * (1.0f / this.scalingRatioX);
                    rectT.top = this.cropTop - this.pictureView.getTop() + rectT.top * (1.0f / this.scalingRatioY);
                    rectT.right = this.cropLeft - this.pictureView.getLeft() + rectT.right * (1.0f / this.scalingRatioX);
                    rectT.bottom = this.cropTop - this.pictureView.getTop() + rectT.bottom * (1.0f / this.scalingRatioY);
                }
                TranslateLog.debug(TAG, "getClickPosition rectTemp = " + i + "  "
                        + rectT.left + "  " + rectT.top + "   " + rectT.right + "   " + rectT.bottom);
                if (rectT.contains(point.x, point.y)) {
                    return i;
                }
            }
        } else {
            this.dishRects.clear();
            for (int i = 0; i < translateResults.size(); i++) {
                TranslateResult translateResult = translateResults.get(i);
                if (mapResultFrame(translateResult, orientation) != null) {
                    RectF rectTemp = mapResultFrame(translateResult, orientation);
                    TranslateLog.debug(TAG, "getClickPosition else = " + i + "   = Trans_content : "
                            + translateResult.getTrans_content() + rectTemp.left
                            + "  " + rectTemp.top + "   " + rectTemp.right + "   " + rectTemp.bottom);
                    this.dishRects.add(rectTemp);
                    if (rectTemp.contains(point.x, point.y)) {
                        resultIndex = i;
                    }
                }
            }
        }
        return resultIndex;
    }

    /**
     * Tablets show a ShareDialogFragment found under FRAGMENT_TAG, creating and attaching one when
     * none exists; phones start ImageShareActivity by component name with the path in
     * "share_img_path". The share is reported with source 13 for part translation, 6 for
     * menuTranslateOcr, or 3, 2 and 5 for source types 0, 1 and others.
     */
    private void shareTranslatedImage(Context context, String url, String path) {
        if (this.isPad) {
            ShareDialogFragment fragment = (ShareDialogFragment) u().m().a("FRAGMENT_TAG");
            if (fragment == null) {
                fragment = ShareDialogFragment.newInstance(path);
                fragment.attach(u());
            }
            fragment.showShare();
        } else {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(this.context, "com.vivo.translator.view.activity.ImageShareActivity"));
            intent.putExtra("share_img_path", path);
            startActivity(intent);
        }
        if (this.host != null && "menuTranslateOcr".equals(this.host.getEntryMode())) {
            Map<String, String> map = new HashMap<String, String>();
            if (this.isPartTranslate) {
                map.put("source", "13");
            } else {
                map.put("source", "6");
            }
            map.put("type", "1");
            EventReporter.get(TranslateModelApplication.getInstance().getApplication())
                    .reportSingleEvent("004|001|01|086", map);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            if (this.isPartTranslate) {
                map.put("source", "13");
            } else if (this.sourceType == 0) {
                map.put("source", "3");
            } else if (this.sourceType == 1) {
                map.put("source", "2");
            } else {
                map.put("source", "5");
            }
            map.put("type", "1");
            EventReporter.get(TranslateModelApplication.getInstance().getApplication())
                    .reportSingleEvent("004|001|01|086", map);
        }
    }

    /**
     * Refreshes the request copy, then branches on network type. With no network nothing is sent,
     * and the 10-second timeout armed by startTranslating reports the failure. Mobile data without
     * stored permission shows the data dialog; any other connection sends right away.
     */
    private void startRequest() {
        androidx.fragment.app.c activity = u();
        if (activity == null) {
            return;
        }
        // Must come before doTranslate so the request copy reflects the current rotated bitmap.
        saveSnapshot();
        Constants.NetWorkType networkType = NetworkUtils.getNetworkType(activity);
        if (networkType != Constants.NetWorkType.NULL) {
            if (networkType == Constants.NetWorkType.MOBILE && !TranslateHelper.isMobileDataAllowed(this.context)) {
                showMobileDataDialog();
            } else {
                doTranslate();
            }
        }
    }

    /**
     * Resets the start time, then on the UI thread disables picture taps, arms the timeout and
     * shows the spinner and result panel; every control except cancel is hidden before the request
     * starts. The view changes outside runOnUiThread require the caller to be on the UI thread
     * already.
     */
    private void startTranslating() {
        this.translateStartTime = System.currentTimeMillis();
        if (u() != null) {
            u().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JoviPictureTranslateFragment.this.setPictureEnabled(false);
                    JoviPictureTranslateFragment.this.resetTimeoutTimer();
                    JoviPictureTranslateFragment.this.showProgress(true);
                    JoviPictureTranslateFragment.this.showResultParent(true);
                }
            });
        }
        this.topLayout.setVisibility(View.GONE);
        if (this.menuView != null) {
            this.menuView.setVisibility(View.GONE);
        }
        this.dishListButton.setVisibility(View.GONE);
        this.cancelButton.setVisibility(View.VISIBLE);
        this.startTranslateButton.setVisibility(View.GONE);
        this.cropImageView.setVisibility(View.GONE);
        startRequest();
    }

    /**
     * Sends the crop in part mode when one exists, otherwise the full request copy, with the
     * current language codes and a new request id; the answer comes back through
     * translateCallback. The slow-network message follows after 5 seconds unless a result removes
     * it. Does nothing without a translator instance or host.
     */
    private void doTranslate() {
        OnlineTranslator translator = OnlineTranslator.getInstance();
        if (translator == null || this.host == null) {
            return;
        }
        TranslateLog.info(TAG, "mLaungage: originalLanguage = " + this.originLanguageCode
                + " ; targerLanguage = " + this.targetLanguageCode);
        this.requestId = CommonUtils.createRequestId();
        Bitmap bitmap = this.requestBitmap;
        if (this.isPartTranslate && this.cropBitmap != null) {
            bitmap = this.cropBitmap;
        }
        translator.translate(bitmap, this.originLanguageCode, this.targetLanguageCode, this.translateCallback,
                this.translateType, this.host.getEntryMode(), this.requestId);
        reportRequestParams();
        this.handler.sendEmptyMessageDelayed(4, 5000L);
    }

    /**
     * Source 6 in menuTranslateOcr mode, else 5 or 3 by source type.
     */
    private void reportTranslateStart() {
        if (this.host != null && "menuTranslateOcr".equals(this.host.getEntryMode())) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("source", "6");
            EventReporter.get(TranslateModelApplication.getInstance().getApplication())
                    .reportSingleEvent("003|001|02|086", map);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            if (this.sourceType != 0) {
                map.put("source", "5");
            } else {
                map.put("source", "3");
            }
            EventReporter.get(TranslateModelApplication.getInstance().getApplication())
                    .reportSingleEvent("003|001|02|086", map);
        }
    }

    /**
     * Reports the request. is_auto_tran is "1" when the stored source is the auto-detect name. In
     * menuTranslateOcr mode full-picture requests report fixed English and Simplified Chinese
     * codes, while part requests report the stored languages.
     */
    private void reportRequestParams() {
        String originalLanguage = TranslatePreferences.getOriginLanguage(TranslateModelApplication.getInstance().getApplication());
        boolean requestnew = TranslateModelApplication.getInstance().getApplication()
                .getString(R.string.translate_text_auto).equals(originalLanguage);
        String sourcelang = TranslatePreferences.getOriginLanguage(
                TranslateModelApplication.getInstance().getApplication());
        String targetlang = TranslatePreferences.getTargetLanguage(
                TranslateModelApplication.getInstance().getApplication());
        if (this.host != null && "menuTranslateOcr".equals(this.host.getEntryMode())) {
            Map<String, String> map = new HashMap<String, String>();
            if (this.isPartTranslate) {
                map.put("source", "13");
            } else {
                map.put("source", "6");
            }
            map.put("is_auto_tran", requestnew ? "1" : "0");
            if (this.isPartTranslate) {
                map.put("sourcelang", TranslateHelper.getLanguageCode(u(), sourcelang));
                map.put("targetlang", TranslateHelper.getLanguageCode(u(), targetlang));
            } else {
                map.put("sourcelang", TranslateHelper.getLanguageCode(u(), getString(R.string.translate_text_en)));
                map.put("targetlang", TranslateHelper.getLanguageCode(u(), getString(R.string.translate_text_zh_CHS)));
            }
            EventReporter.get(TranslateModelApplication.getInstance().getApplication())
                    .reportSingleEvent("002|001|11|086", map);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            if (this.isPartTranslate) {
                map.put("source", "13");
            } else if (this.sourceType != 0) {
                map.put("source", "5");
            } else {
                map.put("source", "3");
            }
            map.put("is_auto_tran", requestnew ? "1" : "0");
            map.put("sourcelang", TranslateHelper.getLanguageCode(u(), sourcelang));
            map.put("targetlang", TranslateHelper.getLanguageCode(u(), targetlang));
            EventReporter.get(TranslateModelApplication.getInstance().getApplication())
                    .reportSingleEvent("002|001|11|086", map);
        }
    }

    /**
     * Reports the outcome with is_success "1" or "0" and an error code. The target language comes
     * from the "voice_target_language" preference, defaulting to "zh-CHS", not from
     * targetLanguage.
     */
    private void reportTranslateResult(String isSuccess, String errorCode) {
        String fromLan = TranslatePreferences.getOriginLanguage(
                TranslateModelApplication.getInstance().getApplication());
        String targetlang = TranslatePreferences.getString(
                TranslateModelApplication.getInstance().getApplication(),
                "voice_target_language", "zh-CHS");
        String originalLanguage = TranslatePreferences.getOriginLanguage(
                TranslateModelApplication.getInstance().getApplication());
        boolean requestnew = TranslateModelApplication.getInstance().getApplication()
                .getString(R.string.translate_text_auto).equals(originalLanguage);
        if (this.host != null && "menuTranslateOcr".equals(this.host.getEntryMode())) {
            Map<String, String> map = new HashMap<String, String>();
            if (this.isPartTranslate) {
                map.put("source", "13");
                map.put("is_auto_tran", requestnew ? "1" : "0");
                map.put("sourcelang", TranslateHelper.getLanguageCode(u(), fromLan));
                map.put("targetlang", TranslateHelper.getLanguageCode(u(), targetlang));
                map.put("errcode", errorCode);
                map.put("is_success", isSuccess);
            } else {
                map.put("source", "6");
                map.put("is_auto_tran", requestnew ? "1" : "0");
                map.put("sourcelang", TranslateHelper.getLanguageCode(u(), getString(R.string.translate_text_en)));
                map.put("targetlang", TranslateHelper.getLanguageCode(u(), getString(R.string.translate_text_zh_CHS)));
                map.put("errcode", errorCode);
                map.put("is_success", isSuccess);
            }
            EventReporter.get(TranslateModelApplication.getInstance().getApplication())
                    .reportSingleEvent("002|002|11|086", map);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            if (this.isPartTranslate) {
                map.put("source", "13");
            } else if (this.sourceType != 0) {
                map.put("source", "5");
            } else {
                map.put("source", "3");
            }
            map.put("is_auto_tran", requestnew ? "1" : "0");
            map.put("sourcelang", TranslateHelper.getLanguageCode(u(), fromLan));
            map.put("targetlang", TranslateHelper.getLanguageCode(u(), targetlang));
            map.put("is_success", isSuccess);
            map.put("errcode", errorCode);
            EventReporter.get(TranslateModelApplication.getInstance().getApplication())
                    .reportSingleEvent("002|002|11|086", map);
        }
    }

    /**
     * Lets the host route its back key through the same crop-mode handling as the on-screen back
     * button.
     */
    public void onBack() {
        handleBackPress();
    }

    /**
     * Replaces any earlier dialog so only one is tracked; its retry starts translating again, and
     * k() dismisses it.
     */
    private void showMobileDataDialog() {
        RetryCallback retryClick = new RetryCallback(this);
        if (this.mobileDataDialog != null) {
            this.mobileDataDialog.dismiss();
            this.mobileDataDialog = null;
        }
        this.mobileDataDialog = TranslateHelper.showMobileDataDialog(u(), retryClick);
    }

    /**
     * Marks the picture as not yet translated and restarts the 10-second timeout; removing message
     * 2 first keeps a single timer pending.
     */
    public void resetTimeoutTimer() {
        this.hasTranslated = false;
        if (this.handler != null) {
            this.handler.removeMessages(2);
            this.handler.sendEmptyMessageDelayed(2, 10000L);
        }
    }

    private void showProgress(boolean show) {
        if (show) {
            this.progressLayout.setVisibility(View.VISIBLE);
        } else {
            this.progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing before the result parent view is bound.
     */
    private void showResultParent(boolean show) {
        if (this.resultParentView == null) {
            return;
        }
        if (show) {
            this.resultParentView.setVisibility(View.VISIBLE);
        } else {
            this.resultParentView.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the elapsed time since translateStartTime with source 6, 3 or 5. An error code of 0
     * is reported as 200, and is_auto_tran compares the source code with "auto".
     */
    private void reportTranslateDuration(int errorCode) {
        long duration = System.currentTimeMillis() - this.translateStartTime;
        int trafficSource;
        if (this.host != null && "menuTranslateOcr".equals(this.host.getEntryMode())) {
            trafficSource = 6;
        } else if (this.sourceType == 0) {
            trafficSource = 3;
        } else {
            trafficSource = 5;
        }
        Map<String, String> map = new HashMap<>();
        map.put("request_id", this.requestId);
        map.put("is_auto_tran", Integer.toString(TextUtils.equals("auto", this.originLanguageCode) ? 1 : 0));
        map.put("source", Integer.toString(trafficSource));
        map.put("sourcelang", this.originLanguageCode);
        map.put("targetlang", this.targetLanguageCode);
        map.put("errcode", Integer.toString(errorCode == 0 ? 200 : errorCode));
        map.put("duration", Long.toString(duration));
        EventReporter.get(s()).reportTraceEvent("00003|086", map);
    }

    /**
     * Posts a TipDialogEvent; the flag marks the slow-network case (true after a repeated bad
     * result code) as opposed to a generic failure.
     */
    private void showErrorTip(boolean isNetSlow) {
        TranslateLog.debug(TAG, "showTipDialog");
        RxBus.getInstance().post(new TipDialogEvent(false, isNetSlow));
    }

    /**
     * Shows the original and schedules a new request 100 ms later on the handler. Does nothing
     * while the picture view, a live original or the result layout is missing.
     */
    public void refreshAfterLanguageChange(int mode) {
        if (this.pictureView == null || this.originalBitmap == null || this.originalBitmap.isRecycled()) {
            return;
        }
        if (this.resultLayout == null) {
            return;
        }
        this.pictureView.setImageBitmap(this.originalBitmap);
        if (this.handler != null) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    JoviPictureTranslateFragment.this.startTranslationIfAllowed();
                }
            }, 100L);
        }
    }

    /**
     * Starts BilingualContrastActivity by component name with the original and translated lines as
     * parallel string arrays; a launch failure is logged and ignored.
     */
    public void openBilingualContrast() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this.context, "com.vivo.translator.view.activity.BilingualContrastActivity"));
        intent.putExtra("translate_orignal", this.originalTexts.toArray(new String[this.originalTexts.size()]));
        intent.putExtra("translate_result", this.translatedTexts.toArray(new String[this.translatedTexts.size()]));
        intent.putExtra("translate_online_mode", true);
        try {
            this.context.startActivity(intent);
        } catch (Exception e) {
            TranslateLog.error(TAG, "skip to edit activyt error:" + e);
        }
    }

    public void markPendingResume() {
        this.pendingResume = true;
    }

    /**
     * Chooses how to restart by network type: none only reports the start, mobile data asks first,
     * and any other connection translates directly.
     */
    private void resumeTranslate() {
        Constants.NetWorkType netWorkType = NetworkUtils.getNetworkType(this.context);
        if (netWorkType == Constants.NetWorkType.NULL) {
            onNoNetwork();
            reportTranslateStart();
        } else if (netWorkType == Constants.NetWorkType.MOBILE) {
            showDataNetworkDialog();
        } else {
            startTranslating();
        }
    }

    /**
     * Asks on mobile data until the user continues once; that choice is stored as
     * "croppicture_mobile_continue" and later calls translate without asking.
     */
    private void showDataNetworkDialog() {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
        if (!sp.getBoolean("croppicture_mobile_continue", false)) {
            DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sp.edit().putBoolean("croppicture_mobile_continue", true).apply();
                    JoviPictureTranslateFragment.this.startTranslating();
                }
            };
            DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JoviPictureTranslateFragment.this.onNoNetwork();
                }
            };
            DialogHelper.showConfirmDialog(R.string.jovi_connect_data_network, R.string.jovi_tip, u(),
                    R.string.jovi_cancel, R.string.jovi_continue_connect_data_network, no, ok);
        } else {
            startTranslating();
        }
    }

    public void markHelpTipPending() {
        this.pendingBilingualTip = true;
    }

    /**
     * Shows the bilingual help tip above the menu only when a tip is pending and the menu is
     * visible. Posting to the menu waits until it has been laid out, and a tip already showing is
     * left alone. Dismissal stores "BILINGUAL_CONTRAS_GUIDE" and clears the pending flag.
     */
    public void showBilingualTip() {
        if (this.pendingBilingualTip && this.menuView.getVisibility() == View.VISIBLE) {
            this.menuView.post(new Runnable() {
                @Override
                public void run() {
                    if (JoviPictureTranslateFragment.this.bilingualTip != null
                            && JoviPictureTranslateFragment.this.bilingualTip.isShowing()) {
                        return;
                    }
                    JoviPictureTranslateFragment.this.bilingualTip = new HelpTipsPopup(JoviPictureTranslateFragment.this.context);
                    View view = JoviPictureTranslateFragment.this.bilingualTip.setContentLayout(R.layout.layout_bilingual_bbktips);
                    ((TextView) view.findViewById(R.id.tv_bbktip))
                            .setText(JoviPictureTranslateFragment.this.getString(R.string.extra_renamed_bilingual));
                    JoviPictureTranslateFragment.this.bilingualTip.setArrowGravity(80);
                    JoviPictureTranslateFragment.this.bilingualTip.setTipBackgroundColor(ContextCompat.getColor(
                            JoviPictureTranslateFragment.this.context, R.color.vivo_theme_custom_primary_color));
                    JoviPictureTranslateFragment.this.bilingualTip.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            TranslateLog.debug(TAG, "popup \u4fdd\u5b58\u6210\u529f\u4e86");
                            TranslatePreferences.put(JoviPictureTranslateFragment.this.context,
                                    "BILINGUAL_CONTRAS_GUIDE", Boolean.valueOf(true));
                            JoviPictureTranslateFragment.this.pendingBilingualTip = false;
                        }
                    });
                    // With four menu items one button is a quarter of the menu; a 1000 px menu and
                    // a 400 px tip give btnWidth 250, offset 100 and an x offset of 125 - 100 =
                    // 25.
                    int btnWidth = JoviPictureTranslateFragment.this.menuView.getWidth() / 4;
                    Size size = JoviPictureTranslateFragment.this.bilingualTip.getContentSize();
                    int offset = JoviPictureTranslateFragment.this.bilingualTip.getContentSize().getWidth() / 4;
                    TranslateLog.debug(TAG, "offset: " + offset + " size: " + size.toString() + " btnWidth:" + btnWidth);
                    JoviPictureTranslateFragment.this.bilingualTip.setArrowOffset(offset);
                    TranslateLog.debug(TAG, "xOff:" + (size.getWidth() - btnWidth) * -1 / 2);
                    // Gravity 80 is Gravity.BOTTOM, so the y offset lifts the tip above the menu
                    // and its arrow, plus the navigation bar when one is counted.
                    if (JoviPictureTranslateFragment.this.getNavigationBarHeight() > 0) {
                        JoviPictureTranslateFragment.this.bilingualTip.showAtLocation(JoviPictureTranslateFragment.this.menuView,
                                80, btnWidth / 2 - offset,
                                JoviPictureTranslateFragment.this.menuView.getHeight()
                                        + JoviPictureTranslateFragment.this.bilingualTip.getArrowHeight()
                                        + JoviPictureTranslateFragment.this.getNavigationBarHeight());
                    } else {
                        JoviPictureTranslateFragment.this.bilingualTip.showAtLocation(JoviPictureTranslateFragment.this.menuView,
                                80, btnWidth / 2 - offset,
                                JoviPictureTranslateFragment.this.menuView.getHeight()
                                        + JoviPictureTranslateFragment.this.bilingualTip.getArrowHeight());
                    }
                }
            });
        }
    }

    /**
     * Returns the input itself for 0 or 360 degrees, null for a missing or recycled input, and
     * otherwise a new filtered copy rotated by the given degrees. When no rotation happens the
     * result must not be recycled separately from the input.
     */
    private Bitmap rotateBitmap(int orientation, Bitmap originalBitmap) {
        if (orientation == 0 || orientation == 360) {
            return originalBitmap;
        }
        if (originalBitmap == null || originalBitmap.isRecycled()) {
            return null;
        }
        Matrix m = new Matrix();
        m.postRotate(orientation);
        return Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), m, true);
    }

    /**
     * Fits the translated bitmap to the request size and shows it. The orientation argument is the
     * raw direction code (1 and 3 are quarter turns in getOrientationDegrees). scaleX/scaleY
     * become view size over request size, and the first call freezes them as scalingRatioX/Y. In
     * part mode the result is blended over the original before display.
     */
    private void applyTranslatedBitmap(Bitmap bitmapT, int orientation) {
        if (bitmapT == null || bitmapT.isRecycled()) {
            ToastUtils.show(getString(R.string.jovi_trans_nothing));
            return;
        }
        // Example: an 1800x1200 result for a 900x600 source gives ratio 2; with a 900x600 view,
        // scaleX = 900 / (1800 / 2) = 1.
        if (orientation != 1 && orientation != 3) {
            Bitmap source = this.requestBitmap;
            if (this.isPartTranslate && this.cropBitmap != null) {
                source = this.cropBitmap;
            }
            float ratioX = (float) bitmapT.getWidth() / source.getWidth();
            float ratioY = (float) bitmapT.getHeight() / source.getHeight();
            this.scaleX = this.pictureView.getWidth() * 1.0F / (bitmapT.getWidth() / ratioX);
            this.scaleY = this.pictureView.getHeight() * 1.0F / (bitmapT.getHeight() / ratioY);
        } else {
            // For quarter turns scaleX uses the result's height as its width, and scaleY keeps its
            // earlier value.
            this.scaleX = this.pictureView.getWidth() * 1.0F / bitmapT.getHeight();
        }
        TranslateLog.debug(TAG, "mScaleFito:" + this.scaleX + "===" + this.scaleY);
        PerformanceRecorder.getInstance().setResultTime(System.currentTimeMillis());
        if (this.pictureView != null && bitmapT != null && !bitmapT.isRecycled()) {
            Bitmap source = this.requestBitmap;
            if (this.isPartTranslate && this.cropBitmap != null) {
                source = this.cropBitmap;
            }
            Bitmap localBitmap;
            int orientationT = getOrientationDegrees(orientation);
            TranslateLog.debug(TAG, "orientation = " + orientationT);
            if (orientationT != 0) {
                // The returned bitmap is turned (a quarter turn for 1 and 3), so it is turned back
                // first and then scaled to the source size.
                localBitmap = rotateBitmap(orientationT, bitmapT);
                localBitmap = Bitmap.createScaledBitmap(localBitmap, source.getWidth(), source.getHeight(), true);
                // The unrotated result is also kept in BitmapCache under "uuu".
                BitmapCache.getInstance().put("uuu", bitmapT);
            } else {
                float ratioX = (float) bitmapT.getWidth() / source.getWidth();
                float ratioY = (float) bitmapT.getHeight() / source.getHeight();
                Matrix m = new Matrix();
                // Scaling by the inverse ratio brings the result to the source size; a 2x result
                // is scaled by 0.5.
                m.setScale(1.0f / ratioX, 1.0f / ratioY);
                localBitmap = Bitmap.createBitmap(bitmapT, 0, 0, bitmapT.getWidth(), bitmapT.getHeight(), m, true);
            }
            // -1 marks unset ratios, so later results keep the ratios of the first applied one.
            if (this.scalingRatioX == -1.0F) {
                this.scalingRatioX = this.scaleX;
                this.scalingRatioY = this.scaleY;
            }
            if (this.isPartTranslate) {
                localBitmap = blendPartBitmap(this.originalBitmap, localBitmap);
            }
            if (localBitmap != null) {
                this.pictureView.setImageBitmap(localBitmap);
                this.translatedBitmap = localBitmap;
            }
            if (this.handler != null) {
                // Message 1 finishes the progress state on the handler's thread.
                this.handler.sendEmptyMessage(1);
            }
            this.isShowingOriginal = false;
            showResultParent("exit".equals(this.voiceState));
        }
    }

    /**
     * Stores a non-empty result and updates what depends on it: the detected source language when
     * auto-detect is selected, the dish list and click rectangles, the dish button and tip popup,
     * and the text lists for the contrast screen. A null or empty result changes nothing.
     */
    private void applyOnlineResult(ImgWordInfo imgWordInfo) {
        TranslateLog.debug(TAG, "setOnlineTranslateText");
        TranslateLog.debug(TAG, "imgWordInfo = " + imgWordInfo);
        if (imgWordInfo == null) {
            TranslateLog.debug(TAG, "setOnlineTranslateText imgWordInfo is null, so return !");
            return;
        }
        List<TranslateResult> translateResults = imgWordInfo.getResult();
        if (translateResults.isEmpty()) {
            TranslateLog.debug(TAG, "setOnlineTranslateText translateResults is null, so return !");
            return;
        }
        this.imgWordInfo = imgWordInfo;
        TranslateLog.debug(TAG, "setOnlineTranslateText getFrom = " + this.imgWordInfo.getFrom());
        TranslateLog.debug(TAG, "setOnlineTranslateText getTo = " + this.imgWordInfo.getTo());
        String originalLanguage = TranslatePreferences.getOriginLanguage(
                TranslateModelApplication.getInstance().getApplication());
        if (getString(R.string.translate_text_auto).equals(originalLanguage)) {
            // The detected source language is stored under "key_origin_lan" when auto-detect is
            // selected.
            TranslatePreferences.putString(TranslateModelApplication.getInstance().getApplication(), "key_origin_lan",
                    this.imgWordInfo.getFrom());
        }
        this.imgWordInfo.getFrom();
        this.dishInfoList = buildDishList(translateResults);
        // Must follow the imgWordInfo assignment because initDishClickRects reads that field.
        initDishClickRects();
        int orientation = getOrientationDegrees(this.imgWordInfo.getDirection());
        TranslateLog.debug(TAG, "mDishInfoList size:" + this.dishInfoList.size());
        if (this.dishInfoList != null && !this.dishInfoList.isEmpty()) {
            this.dishListButton.setVisibility(View.VISIBLE);
            // Loads the first dish's thumbnail into the button through Glide.
            Glide.with(u()).h().load(this.dishInfoList.get(0).getThumbnailUrl()).b(true)
                    .diskCacheStrategy(DiskCacheStrategy.d).into(this.dishListButton);
            RectF firRectf = findFirstDishRect(translateResults);
            // The tip is anchored at the chosen dish's left and bottom, offset from referView, and
            // is shown only for upright text outside part mode.
            if (firRectf != null && firRectf.left >= 0.0F && firRectf.bottom >= 0.0F) {
                TranslateLog.debug(TAG, "firstRect left = " + firRectf.left + " ; bottom = " + firRectf.bottom);
                View contentView = u().getLayoutInflater().inflate(R.layout.pop_dish_tip, null);
                LinearLayout dishTip = contentView.findViewById(R.id.dish_tip_title);
                ImageView dishTipGes = contentView.findViewById(R.id.dish_tip_ges);
                TextView dishTipDesc = contentView.findViewById(R.id.dish_tip_desc);
                dishTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (JoviPictureTranslateFragment.this.dishTipPopup != null
                                && JoviPictureTranslateFragment.this.dishTipPopup.isShowing()) {
                            JoviPictureTranslateFragment.this.dishTipPopup.dismiss();
                        }
                    }
                });
                CommonUtils.setNightMode(dishTip, 0);
                CommonUtils.setNightMode(dishTipGes, 0);
                CommonUtils.setNightMode(dishTipDesc, 0);
                // An earlier tip is dismissed before a new one replaces the field; -2 sizes the
                // popup as WRAP_CONTENT and true makes it focusable.
                if (this.dishTipPopup != null && this.dishTipPopup.isShowing()) {
                    this.dishTipPopup.dismiss();
                }
                this.dishTipPopup = new PopupWindow(contentView, -2, -2, true);
                getDensity();
                TranslateLog.debug(TAG, "orientation = " + orientation);
                if (orientation == 0 && !this.isPartTranslate) {
                    this.dishTipPopup.showAsDropDown(this.referView, (int) firRectf.left, (int) firRectf.bottom);
                }
            }
        } else {
            this.dishListButton.setVisibility(View.GONE);
        }
        this.originalTexts.clear();
        this.translatedTexts.clear();
        // Cleaned dish names and translations are used when present, otherwise the raw content and
        // translation.
        for (int i = 0; i < translateResults.size(); i++) {
            String originalText = TextUtils.isEmpty(translateResults.get(i).getClean_dish_name())
                    ? translateResults.get(i).getContent() : translateResults.get(i).getClean_dish_name();
            String transText = TextUtils.isEmpty(translateResults.get(i).getClean_dish_tran())
                    ? translateResults.get(i).getTrans_content() : translateResults.get(i).getClean_dish_tran();
            this.originalTexts.add(originalText);
            this.translatedTexts.add(transText);
        }
    }

    /**
     * Rebuilds dishRects from the current result; only dish results with four-point frames
     * contribute, so the order follows the dish order.
     */
    private void initDishClickRects() {
        TranslateLog.debug(TAG, "initDishClickRects");
        if (this.imgWordInfo == null) {
            return;
        }
        List<TranslateResult> translateResults = this.imgWordInfo.getResult();
        if (translateResults == null || translateResults.isEmpty()) {
            return;
        }
        int orientation = getOrientationDegrees(this.imgWordInfo.getDirection());
        TranslateLog.debug(TAG, "orientation = " + orientation);
        this.dishRects.clear();
        TranslateLog.debug(TAG, "translateResults size = " + translateResults.size());
        for (int i = 0; i < translateResults.size(); i++) {
            RectF rectF = mapResultFrame(translateResults.get(i), orientation);
            if (rectF != null) {
                this.dishRects.add(rectF);
            }
        }
    }

    /**
     * Recycles the previous request copy and makes a new mutable copy of rotatedBitmap while the
     * original is alive; resetPictureView must have set rotatedBitmap beforehand.
     */
    private void saveSnapshot() {
        if (this.requestBitmap != null && !this.requestBitmap.isRecycled()) {
            BitmapRecycler.recycle(this.requestBitmap);
            this.requestBitmap = null;
        }
        if (this.originalBitmap != null && !this.originalBitmap.isRecycled()) {
            this.requestBitmap = this.rotatedBitmap.copy(this.rotatedBitmap.getConfig(), true);
        }
    }

    /**
     * Toasts when there are no dishes, unless the "performance_test_flag" preference is on.
     */
    private void showNoDishToast() {
        if ((this.dishInfoList == null || this.dishInfoList.isEmpty())
                && !(Boolean) TranslatePreferences.get(TranslateModelApplication.getInstance().getApplication(),
                "performance_test_flag", Boolean.valueOf(false))) {
            ToastUtils.show(u().getText(R.string.jovi_click_show_orignal_toast).toString(), 0);
        }
    }

    /**
     * With the performance flag on, toasts the time since PerformanceTimer's start in
     * milliseconds.
     */
    private void showPerformanceTime() {
        long currentTime = System.currentTimeMillis();
        TranslateLog.debug(TAG, "time result = " + currentTime);
        if ((Boolean) TranslatePreferences.get(TranslateModelApplication.getInstance().getApplication(),
                "performance_test_flag", Boolean.valueOf(false))) {
            ToastUtils.show(TranslateModelApplication.getInstance().getApplication().getResources()
                    .getString(R.string.pic_excute_time) + "-" + (currentTime - PerformanceTimer.getStartTime()) + "ms");
        }
    }

    /**
     * Writes the bitmap as a quality-90 JPEG into share_images under the external cache directory
     * and returns its absolute path, or an empty string for a missing bitmap or any file error.
     * The directory is emptied first so earlier share files are removed, and the new file is made
     * readable and writable by all.
     */
    private String saveShareImage(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return "";
        }
        Map<String, String> map = new HashMap<>();
        if (this.host != null && "menuTranslateOcr".equals(this.host.getEntryMode())) {
            map.put("source", "6");
        } else {
            Map<String, String> mapParams = new HashMap<String, String>();
            if (this.sourceType == 0) {
                mapParams.put("source", "3");
            } else if (this.sourceType == 1) {
                mapParams.put("source", "2");
            } else {
                mapParams.put("source", "5");
            }
            map.putAll(mapParams);
        }
        map.put("type", "1");
        EventReporter.get(TranslateModelApplication.getInstance().getApplication())
                .reportSingleEvent(" 004|003|01|086", map);
        File shareImgCacheDir = new File(this.context.getExternalCacheDir() + "/share_images");
        if (!shareImgCacheDir.exists()) {
            shareImgCacheDir.mkdirs();
        }
        if (shareImgCacheDir.isDirectory()) {
            String[] children = shareImgCacheDir.list();
            for (int i = 0; i < children.length; i++) {
                new File(shareImgCacheDir, children[i]).delete();
            }
        }
        // A timestamp in the name gives each share its own path.
        File shareImg = new File(shareImgCacheDir, "share_temp" + System.currentTimeMillis() + ".jpg");
        if (shareImg.exists()) {
            shareImg.delete();
        }
        try {
            shareImg.createNewFile();
            shareImg.setWritable(true, false);
            shareImg.setReadable(true, false);
        } catch (IOException e) {
            TranslateLog.error(TAG, "IOException");
            return "";
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(shareImg);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            TranslateLog.error(TAG, "FileNotFoundException while bitmap compress");
            return "";
        } catch (IOException e) {
            TranslateLog.error(TAG, "IOException while bitmap compress");
            return "";
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    TranslateLog.error(TAG, "IOException while close fileOutputStream");
                }
            }
        }
        return shareImg.getAbsolutePath();
    }

    /**
     * Converts the dp margins with the display density, asks ScreenUtils.calculateFitSize for a
     * size fitting inside them, replaces originalBitmap with a copy of exactly that size and sizes
     * the picture view to match. Example at density 3 with no navigation bar height: side 54 dp is
     * 162 px, top 114 dp is 342 px and bottom 126 dp is 378 px.
     */
    private void resizePictureLayout() {
        if (this.pictureView == null) {
            return;
        }
        float density = getDensity();
        if (this.originalBitmap != null && !this.originalBitmap.isRecycled()) {
            int sideMargin = (int) (this.pictureSideMarginDp * density);
            // A reported navigation bar height is subtracted from the bottom margin passed to the
            // fit calculation.
            int bottom = this.navigationBarHeight > 0
                    ? (int) (this.pictureBottomMarginDp * density) - this.navigationBarHeight
                    : (int) (this.pictureBottomMarginDp * density);
            Size scaledRectSize = ScreenUtils.calculateFitSize(s(), sideMargin, (int) (this.pictureTopMarginDp * density),
                    sideMargin, bottom, this.originalBitmap, ScreenUtils.getOrientation(s()), true);
            this.originalBitmap = Bitmap.createScaledBitmap(this.originalBitmap, scaledRectSize.getWidth(),
                    scaledRectSize.getHeight(), true);
        }
        TranslateLog.debug(TAG, "resizePictureLayout mSource = " + this.sourceType);
        if (DeviceUtils.isPad()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.pictureView.getLayoutParams();
            layoutParams.topMargin = (int) (this.pictureTopMarginDp * density);
            if (this.navigationBarHeight > 0) {
                layoutParams.bottomMargin = (int) (this.pictureBottomMarginDp * density);
            } else {
                layoutParams.bottomMargin = (int) (this.pictureBottomMarginDp * density);
            }
            layoutParams.leftMargin = (int) (this.pictureSideMarginDp * density);
            layoutParams.rightMargin = (int) (this.pictureSideMarginDp * density);
            // The view is sized to the fitted bitmap, so view pixels and bitmap pixels coincide
            // for crop and frame math.
            layoutParams.width = this.originalBitmap.getWidth();
            layoutParams.height = this.originalBitmap.getHeight();
            // Landscape tablets centre the picture in both directions; portrait ones centre it
            // horizontally.
            if (ScreenUtils.isLandscape()) {
                layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            this.pictureView.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.pictureView.getLayoutParams();
            layoutParams.width = this.originalBitmap.getWidth();
            layoutParams.height = this.originalBitmap.getHeight();
            layoutParams.topMargin = (int) (this.pictureTopMarginDp * density);
            layoutParams.bottomMargin = (int) (this.pictureBottomMarginDp * density);
            layoutParams.leftMargin = (int) (this.pictureSideMarginDp * density);
            layoutParams.rightMargin = (int) (this.pictureSideMarginDp * density);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.pictureView.setLayoutParams(layoutParams);
        }
    }

    /**
     * RxBus subscriber on the main thread; the result panel is hidden while the voice state is
     * anything other than "exit".
     */
    @RxBus.Subscribe(thread = RxBus.RunningThreadType.mainThread)
    private void doVoiceTranslation(VoiceStateEvent event) {
        TranslateLog.debug(TAG, "doVoiceTranslation:" + event.getState());
        this.voiceState = event.getState();
        showResultParent("exit".equals(this.voiceState));
    }

    private void setPictureEnabled(boolean enabled) {
        if (this.pictureView != null) {
            this.pictureView.setEnabled(enabled);
        }
    }

    /**
     * Reads density from the default display's metrics through the window service of u().
     */
    public float getDensity() {
        WindowManager wm = (WindowManager) u().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.density;
    }

    /**
     * RxBus subscriber on the main thread; stores each crop rectangle update for the start button,
     * cropSelectedArea, blendPartBitmap and tap hit-testing.
     */
    @RxBus.Subscribe(thread = RxBus.RunningThreadType.mainThread)
    private void onCropRectChanged(CropRect cropRect) {
        TranslateLog.debug(TAG, "left = " + cropRect.getLeft() + "  " + cropRect.getTop()
                + "   " + cropRect.getRight() + "   " + cropRect.getBottom());
        this.cropLeft = cropRect.getLeft();
        this.cropTop = cropRect.getTop();
        this.cropRight = cropRect.getRight();
        this.cropBottom = cropRect.getBottom();
    }

    /**
     * Composes a part result: a copy of the original is dimmed with a half-transparent black
     * rectangle (default paint colour at alpha 128), and the translated crop, scaled back by
     * 1/scalingRatio, is drawn at the crop's position. Example with ratio 0.5: cropLeft 300 and
     * picture left 100 give x = 200 * 2 = 400, and a 200 px wide crop becomes 400 px.
     */
    private Bitmap blendPartBitmap(Bitmap originalBitmap, Bitmap translatedBitmap) {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(translatedBitmap,
                (int) (translatedBitmap.getWidth() * (1.0F / this.scalingRatioX)),
                (int) (translatedBitmap.getHeight() * (1.0F / this.scalingRatioY)), true);
        int x = (int) ((this.cropLeft - this.pictureRect.left) * (1.0F / this.scalingRatioX));
        int y = (int) ((this.cropTop - this.pictureRect.top) * (1.0F / this.scalingRatioY));
        // Crops that start above or left of the picture are pinned to its edge.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        Bitmap bot = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
        Canvas canvas = new Canvas(bot);
        canvas.drawBitmap(originalBitmap, new Matrix(), null);
        // Dim the whole picture, then draw the translated part on top
        Paint paint = new Paint();
        paint.setAlpha(128);
        RectF whole = new RectF();
        whole.left = 0.0F;
        whole.top = 0.0F;
        whole.right = bot.getWidth();
        whole.bottom = bot.getHeight();
        canvas.drawRect(whole, paint);
        canvas.drawBitmap(scaledBitmap, x, y, null);
        return bot;
    }

    /**
     * Starts from the platform's config_showNavigationBar flag, then lets the qemu.hw.mainkeys
     * system property, read through reflection, override it: "1" forces false, "0" forces true,
     * other values keep it. Reflection failures are logged and the resource value stands.
     */
    private boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = id > 0 ? rs.getBoolean(id) : false;
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            String navBarOverride = (String) systemPropertiesClass.getMethod("get", String.class)
                    .invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            LogUtil.e("JoviPictureTranslateFragment", "exception = " + e.getMessage());
        }
        return hasNavigationBar;
    }

    /**
     * Returns the platform navigation_bar_height dimension in pixels only when isGestureNavigation
     * is true, else 0; the margin code treats 0 as no bar.
     */
    private int getNavigationBarHeight() {
        Resources resources = u().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0 && isGestureNavigation(this.context)) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * True when a bar exists and the "navigation_gesture_on" global setting reads 0, which is also
     * the default when the setting is absent.
     */
    private boolean isGestureNavigation(Context context) {
        return hasNavigationBar(context) && Settings.Global.getInt(context.getContentResolver(),
                "navigation_gesture_on", 0) == 0;
    }

    /**
     * Without a callback the access checks let gated actions proceed.
     */
    public void setLimitCallback(LimitCallback callback) {
        this.limitCallback = callback;
    }

    /**
     * Levels 0, 2 and 3 pick their own rounded background; 1 and any other value use the default
     * shape. Does nothing before the menu exists.
     */
    void updateMenuBackground(int filletLevel) {
        if (this.menuView == null) {
            return;
        }
        switch (filletLevel) {
            case 0:
                this.menuView.setBackgroundResource(R.drawable.shape_translate_edit_white_round_bg1);
                break;
            case 2:
                this.menuView.setBackgroundResource(R.drawable.shape_translate_edit_white_round_bg3);
                break;
            case 3:
                this.menuView.setBackgroundResource(R.drawable.shape_translate_edit_white_round_bg4);
                break;
            default:
                this.menuView.setBackgroundResource(R.drawable.shape_translate_edit_white_round_bg);
                break;
        }
    }

    /**
     * Downscales the original to half size and has Glide load it into blurView with the
     * transformation built from (25, 3). originalBitmap must already be loaded here.
     */
    private void blurBackground() {
        Matrix matrix = new Matrix();
        matrix.setScale(0.5F, 0.5F);
        Bitmap source = this.originalBitmap;
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), this.originalBitmap.getHeight(), matrix, false);
        Glide.with(this).load(bitmap)
                .apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.b(25, 3)))
                .into(this.blurView);
    }

    private void onNoNetwork() {
    }

    /**
     * Maps the API direction code to degrees: 1 is 90, 2 is 180, 3 is 270, and 0 or any unknown
     * value is 0.
     */
    private int getOrientationDegrees(int apiOrientation) {
        switch (apiOrientation) {
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
            case 0:
            default:
                return 0;
        }
    }

    /**
     * Receives translator results holding the fragment only weakly, so a collected fragment is
     * skipped. Work is posted to the fragment's handler, and only while C() holds and the timeout
     * tip is hidden.
     */
    static class TranslateResultCallback implements OnlineTranslator.TranslateCallback {
        private WeakReference<JoviPictureTranslateFragment> fragmentRef = null;

        public TranslateResultCallback(JoviPictureTranslateFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onTranslateComplete(final int resultCode, final Bitmap bitmapON, final boolean isCurrentMode,
                final ImgWordInfo imgWordInfo, final boolean translateSuccess) {
            final JoviPictureTranslateFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Matching source and target languages show a conflict toast, but processing
            // continues.
            if (imgWordInfo != null && imgWordInfo.getFrom().equals(imgWordInfo.getTo())) {
                ToastUtils.show(TranslateModelApplication.getInstance().getApplication().getString(R.string.jovi_trans_conflict));
            }
            if (fragment.C()) {
                fragment.showPerformanceTime();
                // The slow-network message is dropped as soon as any result arrives.
                fragment.handler.removeMessages(4);
                if (fragment.timeoutTipLayout.getVisibility() == View.GONE) {
                    fragment.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!fragment.H()) {
                                return;
                            }
                            if (fragment.handler != null) {
                                // Removing the timeout here keeps message 2 from overriding this
                                // result.
                                fragment.handler.removeMessages(2);
                            }
                            TranslateLog.info(TAG, "--onlineTranslateComplete resultCode:" + resultCode);
                            String resultCodeText = String.valueOf(resultCode);
                            // Codes whose decimal form starts with "12", such as 1203, are handled
                            // as network errors: the tip is shown, the failure reported, and no
                            // retry follows.
                            if (resultCodeText.startsWith("12")) {
                                NetworkErrorTip.getInstance().show(fragment.context, null);
                                fragment.reportTranslateResult("0", String.valueOf(resultCode));
                                return;
                            }
                            // Any other non-200 code retries once through
                            // startTranslationIfAllowed; a second such code shows the slow-network
                            // error tip.
                            if (!resultCodeText.startsWith("12") && resultCode != 200) {
                                // Retry once before showing the error tip
                                if (fragment.canRetry) {
                                    fragment.canRetry = false;
                                    fragment.startTranslationIfAllowed();
                                } else {
                                    fragment.showErrorTip(true);
                                }
                                fragment.reportTranslateResult("0", String.valueOf(resultCode));
                                fragment.reportTranslateDuration(resultCode);
                                return;
                            }
                            TranslateLog.info(TAG, "--onlineTranslateComplete success:" + translateSuccess);
                            fragment.showProgress(false);
                            if (!translateSuccess) {
                                fragment.hasTranslated = false;
                                TranslateLog.info(TAG, "--onlineTranslateComplete false false");
                                if (fragment.handler != null) {
                                    fragment.handler.removeMessages(2);
                                }
                                if (imgWordInfo != null) {
                                    fragment.reportTranslateDuration(imgWordInfo.getErrorCode());
                                }
                            }
                            if (imgWordInfo != null) {
                                int errorCode = imgWordInfo.getErrorCode();
                                TranslateLog.info(TAG, "--onlineTranslateComplete errorCode:" + errorCode);
                                // These API error codes end the request: a part request reopens
                                // crop mode with a not-supported toast, while a full request shows
                                // the generic error tip.
                                switch (errorCode) {
                                    case 1001:
                                    case 1002:
                                    case 1003:
                                    case 1005:
                                    case 1006:
                                    case 1007:
                                    case 1008:
                                    case 1018:
                                        ErrorReporter.getInstance().setEventId("10064_5").setSubEventId("10064_5_1").report();
                                        if (fragment.isPartTranslate) {
                                            ToastUtils.show(fragment.getString(R.string.jovi_trans_nosupport));
                                            fragment.enterPartTranslateMode();
                                        } else {
                                            TranslateLog.debug(TAG, "has errorCode");
                                            fragment.showErrorTip(false);
                                        }
                                        fragment.reportTranslateResult("0", String.valueOf(errorCode));
                                        fragment.reportTranslateDuration(imgWordInfo.getErrorCode());
                                        return;
                                    default:
                                        break;
                                }
                            }
                            // Success needs a bitmap and at least one result. With isCurrentMode
                            // set only the text metadata is applied and the picture stays as it
                            // is; otherwise the bitmap is fitted and shown first, then the
                            // metadata.
                            if (bitmapON != null && imgWordInfo != null && !imgWordInfo.getResult().isEmpty()) {
                                fragment.reportTranslateResult("1", "0");
                                if (fragment.menuView != null) {
                                    fragment.menuView.setVisibility(View.VISIBLE);
                                    fragment.showBilingualTip();
                                }
                                fragment.titleView.setVisibility(View.VISIBLE);
                                if (!fragment.isPad) {
                                    fragment.topLayout.setVisibility(View.VISIBLE);
                                }
                                fragment.cancelButton.setVisibility(View.GONE);
                                fragment.startTranslateButton.setVisibility(View.GONE);
                                fragment.showResultParent("exit".equals(fragment.voiceState));
                                if (isCurrentMode) {
                                    fragment.applyOnlineResult(imgWordInfo);
                                } else {
                                    fragment.applyTranslatedBitmap(bitmapON, imgWordInfo.getDirection());
                                    fragment.applyOnlineResult(imgWordInfo);
                                }
                                fragment.reportTranslateDuration(imgWordInfo.getErrorCode());
                                // Marks success, so picture taps toggle views instead of retrying.
                                fragment.hasTranslated = true;
                                // When auto translation is on and the languages differ, a toast
                                // appears if no dishes were found.
                                if (fragment.H() && fragment.host.isAutoTranslateEnabled()
                                        && !imgWordInfo.getFrom().equals(imgWordInfo.getTo())) {
                                    fragment.showNoDishToast();
                                }
                                return;
                            }
                            TranslateLog.debug(TAG, "imgWordInfo is null");
                            TranslateLog.debug(TAG, "imgWordInfo " + String.valueOf(imgWordInfo));
                            if (imgWordInfo != null) {
                                TranslateLog.debug(TAG, "imgWordInfo.getResult() " + imgWordInfo.getResult());
                            }
                            // Fallback for an empty or missing result, split between part and full
                            // requests as for the error codes above.
                            if (fragment.isPartTranslate) {
                                ToastUtils.show(fragment.getString(R.string.jovi_trans_nosupport));
                                fragment.enterPartTranslateMode();
                            } else {
                                fragment.showErrorTip(false);
                            }
                            fragment.reportTranslateResult("0", String.valueOf(resultCode));
                            if (imgWordInfo != null) {
                                fragment.reportTranslateDuration(imgWordInfo.getErrorCode());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Dialog callback that starts translating again on positive; negative does nothing. The
     * fragment is held weakly, so an open dialog does not keep it reachable.
     */
    private static class RetryCallback implements TranslateHelper.DialogCallback {
        private WeakReference<JoviPictureTranslateFragment> fragmentRef = null;

        public RetryCallback(JoviPictureTranslateFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPositive() {
            JoviPictureTranslateFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                fragment.startTranslating();
            }
        }

        @Override
        public void onNegative() {
        }
    }

    /**
     * Positive defers the retry: it only sets pendingResume, and j() later calls resumeTranslate.
     */
    private static class ResumeCallback implements TranslateHelper.DialogCallback {
        private WeakReference<JoviPictureTranslateFragment> fragmentRef = null;

        public ResumeCallback(JoviPictureTranslateFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPositive() {
            JoviPictureTranslateFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                fragment.markPendingResume();
            }
        }

        @Override
        public void onNegative() {
        }
    }
}
