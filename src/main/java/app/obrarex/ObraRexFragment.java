/*
 * Runs a partial image translation screen: the captured bitmap is loaded off the main thread into
 * a smear view, the user paints over the part to translate, and the toolbar's translate action
 * sends the smeared view's bitmap to TranslateManager with the current language codes. The static
 * TranslateResultCallback reposts each answer onto the main thread, where error codes are sorted
 * into a retry dialog, a network settings dialog or a toast, and a good result fills two parallel
 * text lists shown in a bottom sheet. Language state is held twice, as display names and as codes,
 * and is read from and saved to preferences under different keys depending on whether the entrance
 * is "overall_translation". Title and toolbar margins are recomputed from device kind, orientation
 * and task bar state on creation, resume, configuration change and task bar callbacks, and
 * analytics events are sent at request, result and language-change points.
 */
package app.obrarex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Animatable2;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.sheet.VBottomSheetBehavior;
import com.vivo.system.translators.R;
import com.vivo.camerascan.translate.info.ImgWordInfo;
import com.vivo.camerascan.translate.info.TranslateResult;
import com.vivo.translator.ui.custom.CanvasView;
import com.vivo.system.translators.lib.ui.custom.CustomSmearView;
import com.vivo.translator.ui.custom.lancontroller.LanOptions;
import com.vivo.system.translators.lib.ui.custom.lancontroller.LanSelectController;
import com.vivo.system.translators.lib.ui.custom.lancontroller.LanSelector;
import com.vivo.system.translators.ui.custom.CommonLoadingView;
import com.vivo.system.translators.ui.custom.LanguageSwitchView;
import com.vivo.system.translators.utils.TTSPlayUtils;
import com.vivo.system.translators.view.activity.BilingualContrastActivity;
import com.vivo.system.translators.view.custom.PartBootomToolView;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.common.AppGlobal;
import app.language.BitmapCache;
import app.language.LanguagePrefs;
import app.language.LanguageUtils2;
import app.language.NetworkDialogHelper;
import app.theme.SymbolsUtils;
import app.translator.util.AppUtils2;
import app.translator.util.BooleanListener;
import app.translator.util.CallbackRegistry;
import app.translator.util.ContrastSentenceAdapter;
import app.translator.util.DataAnalytics;
import app.translator.util.FreeFormUtils;
import app.translator.util.LevelListener;
import app.translator.util.LogUtils2;
import com.vivo.translator.utils.NetworkUtils;
import app.translator.util.NightUtils;
import app.translator.util.PathPair;
import app.translator.util.RoundCornerHolder;
import app.translator.util.ScreenUtils2;
import app.translator.util.ShareUtils;
import app.translator.util.ReportUtils;
import app.translator.util.StatusAndNavigationBarUtils;
import app.translator.util.TalkBackUtils2;
import app.translator.util.ToastUtils2;
import app.translator.util.TraceReport;
import app.translator.util.VolumeDrawableUtil;
import app.translator.util.WeakRefManager;
import app.translator.util.WindowUtil;


import responsive.grid.BaseStateManager;
import responsive.grid.DeviceChecker;
import responsive.grid.GridEvent;
import responsive.grid.GridLayoutInfo;
import responsive.grid.ResponsiveGridDelegate;

import translate.TranslateManager;

import ui.common.DialogHelper;

/**
 * Registers itself as a task bar listener with AppGlobal and with CallbackRegistry in onCreate and
 * removes both in onDestroy. The task bar callback onChanged feeds updateBottomMargin, the
 * LevelListener callbacks are empty, and grid changes arrive through the ResponsiveGridDelegate
 * methods once onCreateView binds gridSystemHelper.
 */
public class ObraRexFragment extends Fragment implements BooleanListener, LevelListener, ResponsiveGridDelegate {
    private static final String TAG = "ObraRexFragment";
    /**
     * Starting value of orientation; updateOrientation later writes 0 for landscape and 1 for
     * portrait, and the layout code tests only for 0.
     */
    public final int defaultOrientation = 1;
    public final int maxOrientation = 3;
    protected Context context;
    private final int initialState = 0;
    /**
     * Hides the brush-size preview 2 seconds after the last width change (message 1) and also
     * carries the adapter refresh posted by onValuesChanged. It holds the fragment weakly, so a
     * queued message cannot keep a destroyed fragment alive.
     */
    private CanvasHideHandler delayedHandler = new CanvasHideHandler(this);
    /**
     * Built with the looper of the thread that constructs the fragment, and the result callback
     * posts its main-thread work here. Message 3 shows the save tip, message 2 cancels the current
     * request and opens the network settings dialog, and any other value does nothing. Returning
     * false lets Handler also run its own handleMessage after this callback.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    ToastUtils2.showToast(getString(R.string.jovi_trans_save_tip));
                    break;
                case 2:
                    TranslateManager manager = TranslateManager.getInstance();
                    if (manager != null) {
                        // requestId is whatever the most recent requestTranslation assigned, so
                        // only that request is cancelled; before any request it is still null.
                        manager.cancelTranslate(requestId);
                    }

                    DialogHelper.showNetworkSettingDialog(context,
                            null);
                    break;
                default:
            }
            return false;
        }
    });
    private PartBootomToolView bottomToolView;
    private TextView smearTipsView;
    private String leftLanguage;
    private String rightLanguage;
    private CustomSmearView smearView;
    private LanguageSwitchView languageSwitchView;
    private com.torviria.widget.sheet.BottomSheetDialog bottomSheet;
    private int statusBarHeight;
    private CommonLoadingView loadingView;
    private LinearLayout timeOutTipLayout;
    private RecyclerView recyclerView;
    private ContrastSentenceAdapter resultAdapter;
    @Nullable
    private PageActionListener pageListener;
    @Nullable
    private String entrance;
    private ConstraintLayout titleView;
    @Nullable
    private TranslateManager.TranslateCallback translateCallback = null;
    private Dialog tipDialog;
    /**
     * Written on an io thread by loadOriginalBitmap; onDestroy recycles it only when the activity
     * is not being recreated for a configuration change.
     */
    private Bitmap originalBitmap;
    /**
     * originalTexts and resultTexts are parallel: index i of each comes from the same
     * TranslateResult. They are cleared and refilled by showOnlineTranslateText, handed by
     * reference to each new adapter, and copied into arrays for the result page.
     */
    private List<String> originalTexts = new ArrayList<>();
    private List<String> resultTexts = new ArrayList<>();
    private ImageView backButton;
    /**
     * The bitmap taken from the smear view when translate is tapped; retries reuse it, so a retry
     * resends the same image even if the user has painted more since.
     */
    private Bitmap croppedBitmap;
    private int orientation = defaultOrientation;
    public CanvasView paintCanvasView;
    private Animatable2.AnimationCallback animationCallback;
    private String autoFlag;
    public String app;
    public String appName;
    /**
     * Static, so every instance shares one start time; it is reset on each translate tap and every
     * duration report subtracts it from the current time.
     */
    private static long startTimeMillis = System.currentTimeMillis();
    /**
     * Holds the subscription from the most recent loadOriginalBitmap call; onDestroy disposes it
     * so a late result cannot reach the views.
     */
    private Disposable disposable;
    /**
     * Captured once in onCreateView from the toolbar frame; updateBottomMargin mutates it and sets
     * it back, so it must be non-null by the time that method runs.
     */
    FrameLayout.LayoutParams bottomLayoutParams;
    LanSelector languageDialog;
    private com.torviria.widget.dialog.VDialog confirmDialog = null;
    /**
     * Only incremented, so the retry dialog for error codes that ShareUtils knows is shown at most
     * once per fragment instance; later known errors fall through to the other checks.
     */
    private AtomicInteger errorRetryCount = new AtomicInteger(0);
    /**
     * Gates the retry dialog for other failing codes; any branch that shows the dialog clears it,
     * so a second such failure shows a toast instead.
     */
    private boolean retryAllowed = true;
    private String fromLangCode;
    private String toLangCode;
    private Context responsiveContext;
    private BaseStateManager gridSystemHelper = new BaseStateManager();
    /**
     * A fresh UUID per request, used to cancel it and as request_id in the duration report.
     */
    private String requestId;
    boolean customDesktopMode = false;
    /**
     * Default 1; adaptScreen overwrites it from the grid column count and it is applied to the
     * language selector when built or already showing.
     */
    private int screenType = 1;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_partial_translation, container, false);

        boolean firstUse = (Boolean) LanguagePrefs.getDefaultPreference(context, "PART_TRANSLATION", Boolean.TRUE);
        titleView = rootView.findViewById(R.id.title_view);
        // Holds the navigation bar resource height despite the field name; onStart compares a
        // fresh reading with it to detect a change.
        statusBarHeight  = WindowUtil.getNavigationBarResHeight(context);
        // 初始化 UI 控件
        backButton = rootView.findViewById(R.id.back);
        // The cast requires the back button's parent to be a ConstraintLayout; the start margin is
        // then 14 dp on tablets and 12 dp elsewhere.
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) backButton.getLayoutParams();
        loadingView = (CommonLoadingView) rootView.findViewById(R.id.loading_view);
        if (WindowUtil.isTablet()) {
            layoutParams.setMarginStart(WindowUtil.dpToPx(14));
        } else {
            layoutParams.setMarginStart(WindowUtil.dpToPx(12));
        }
        TalkBackUtils2.setAccessibilityLabels(backButton, getResources().getString(R.string.talkback_back), getResources().getString(R.string.button), null);
        responsiveContext = getContext();
        // After binding, grid changes call back into onGridConfigChanged and onGridSystemUpdated,
        // which drive updateGridSystem.
        gridSystemHelper.bind(this);
        // The listener is told before the activity is finished, and finish is skipped when the
        // activity is already finishing.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageListener != null) {
                    pageListener.onBackClicked();
                }
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        });

        // 初始化 LanguageSwitchView
        languageSwitchView = rootView.findViewById(R.id.languageSwitchView);
        languageSwitchView.setSwitchIcon(false);
        NetworkDialogHelper.applyMarginOnLayout(getActivity(), languageSwitchView);
        TextView originLanguage = languageSwitchView.getOriginLanguage();
        TextView toLanguage = languageSwitchView.getToLanguage();

        if (originLanguage != null && context != null) {
            originLanguage.setTextColor(context.getColor(R.color.color_E6FFFFFF));
        }
        if (toLanguage != null && context != null) {
            toLanguage.setTextColor(context.getColor(R.color.color_E6FFFFFF));
        }

        // For "overall_translation" the codes come from the global preference keys (defaults
        // "auto" and "zh-CHS") and the names are derived from them; otherwise the names are read
        // and the codes derived. Either way both pairs describe the same languages after this
        // block.
        if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
            fromLangCode = (String) LanguagePrefs.getDefaultPreference(
                getContext(), "global_from_lang_code", "auto");
            toLangCode = (String) LanguagePrefs.getDefaultPreference(
                getContext(), "global_to_lang_code", "zh-CHS");
            leftLanguage = LanguageUtils2.getLanguageText(getContext(), fromLangCode);
            rightLanguage = LanguageUtils2.getLanguageText(getContext(), toLangCode);
        } else {
            leftLanguage = LanguagePrefs.getLeftLanguage(AppGlobal.application);
            rightLanguage = LanguagePrefs.getRightLanguage(AppGlobal.application);
            fromLangCode = NetworkDialogHelper.textToLanguageCode(getActivity(), leftLanguage);
            toLangCode = NetworkDialogHelper.textToLanguageCode(getActivity(), rightLanguage);
        }

        // Swapping is allowed only when a source name exists and it is not the auto-detect label,
        // since canSwitch below also refuses to swap from auto.
        languageSwitchView.setEnableSwitch(
            !TextUtils.isEmpty(leftLanguage) && !getResources().getString(R.string.translate_text_auto).equals(leftLanguage));
        LogUtils2.info(TAG,"launageFrom = " + leftLanguage + "  ;launageTarget = " + rightLanguage);

        languageSwitchView.setOriginLanguage(leftLanguage);
        languageSwitchView.setToLanguage(rightLanguage);
        languageSwitchView.setOnToLanguageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument is the selector layout type: 1 from the target label, 0 from
                // the source label.
                showLanguageDialog(v, 1);
            }
        });

        languageSwitchView.setOnOriginLanguageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog(v, 0);
            }
        });

        languageSwitchView.setOnLanguageSwitchListener(new LanguageSwitchView.OnLanguageSwitchListener() {
            @Override
            public void onLanguagesSwitched(String fromLang, String toLang) {
                WeakRefManager.getInstance().clearWindow();
                LogUtils2.info(TAG, "onLanguageSwitch");
                leftLanguage = fromLang;
                rightLanguage = toLang;
                fromLangCode = LanguageUtils2.getLanguageCode(context,leftLanguage);
                toLangCode = LanguageUtils2.getLanguageCode(context,rightLanguage);
                saveLanguagesAndNotify();
                languageSwitchView.setEnableSwitch(!context.getResources().getString(R.string.translate_text_auto).equals(leftLanguage));
                messageHandler.sendEmptyMessageDelayed(0,300L);
                reportPageEvent("preview","direction_language");
            }

            @Override
            public boolean canSwitch() {
                if (getActivity().getResources().getString(R.string.translate_text_auto).equals(leftLanguage)) {
                    WeakRefManager.getInstance().clearWindow();
                    LogUtils2.info(TAG, "onPreAllowSwitch");
                    return false;
                }
                return true;
            }
        });

        // Title height and top margin by device: custom desktop gets no margin and dimen_56;
        // foldables on API 30 or later get 52 dp with no margin in landscape on ultra-tall screens
        // and otherwise a 30 dp margin with dimen_76; phones get 52 dp in landscape or a
        // status-bar margin with dimen_76 in portrait. Tablets and foldables below API 30 keep the
        // layout values. orientation here still comes from the arguments or saved state.
        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        if(DeviceChecker.isCustomDesktopMode(getContext())) {
            titleLayoutParams.topMargin = 0;
            if (context != null) {
                titleLayoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.dimen_56);
            }
        } else if (WindowUtil.isFoldable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (WindowUtil.isUltraTallScreen(context)) {
                    // orientation 0 为横屏
                    if (orientation == 0) {
                        titleLayoutParams.setMargins(0, 0, 0, 0);
                        titleLayoutParams.height = WindowUtil.dpToPx(52);
                    } else {
                        titleLayoutParams.setMargins(0, WindowUtil.dpToPx(30), 0, 0);
                        titleLayoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.dimen_76);
                    }
                } else {
                    titleLayoutParams.setMargins(0, WindowUtil.dpToPx(30), 0, 0);
                    titleLayoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.dimen_76);
                }
            }
        } else {
            if (!WindowUtil.isTablet()) {
                if (orientation == 0) {
                    titleLayoutParams.setMargins(0, 0, 0, 0);
                    titleLayoutParams.height = WindowUtil.dpToPx(52);
                } else {
                    titleLayoutParams.setMargins(0, WindowUtil.getStatusBarHeight(), 0, 0);
                    titleLayoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.dimen_76);
                }
            }
        }

        smearTipsView = rootView.findViewById(R.id.tv_smear_tips);
        timeOutTipLayout = rootView.findViewById(R.id.rl_translate_time_out_tip);
        smearView = rootView.findViewById(R.id.smear_View);
        smearView.setEnabled(true);
        TalkBackUtils2.setAccessibilityProperty(smearView, 1005, null);
        TalkBackUtils2.setAccessibilityLabels(smearView, getString(R.string.artwork_master), getString(R.string.talkback_smear_content), null);
        TalkBackUtils2.requestFocusDelayed(smearView);
        NightUtils.forbidNightMode(smearView, 0);
        // A count of 0 or below shows the smear tips, except -1 which hides them like any positive
        // count. Each change also hides the brush preview and the seek bar and hands the count to
        // the toolbar's mask.
        smearView.setCallBackListener(new CustomSmearView.OnCountChangeListener() {
            @Override
            public void onCountChanged(int count) {
                if (count <= 0 && count != -1) {
                    smearTipsView.setVisibility(View.VISIBLE);
                } else {
                    smearTipsView.setVisibility(View.INVISIBLE);
                }
                paintCanvasView.setVisibility(View.GONE);
                bottomToolView.getSeekBar().setVisibility(View.INVISIBLE);
                bottomToolView.setMaskFramelayoutVisiBility(count);
            }
        });

        // 初始化图片显示和涂抹视图
        ImageView imgBitmap = rootView.findViewById(R.id.imgBitmap);
        paintCanvasView = rootView.findViewById(R.id.paint_size_view);

        // 底部工具栏
        bottomToolView = rootView.findViewById(R.id.bottom_tool_view);
        // Only taken when the toolbar and its frame exist; otherwise bottomLayoutParams stays
        // null.
        if (bottomToolView != null && bottomToolView.getmBottomFramelayout() != null) {
            bottomLayoutParams = (FrameLayout.LayoutParams) bottomToolView.getmBottomFramelayout().getLayoutParams();
        }
        bottomToolView.setCallbackListener(new PartBootomToolView.ToolbarCallback() {
            @Override
            public void onTranslate() {
                startTimeMillis = System.currentTimeMillis();
                Bitmap viewBitmap = smearView.getBitmap();
                imgBitmap.setImageBitmap(viewBitmap);
                croppedBitmap = viewBitmap;
                showTipDialog();
                if (tipDialog == null || !tipDialog.isShowing()) {
                    setLoadingVisibility(true);
                    requestTranslation();
                }
            }

            @Override
            public void onClear() {
                smearView.clear();
            }

            @Override
            public void onPaintWidthChanged(int progress) {
                paintCanvasView.setVisibility(View.VISIBLE);
                // Removing pending message 1 before sending a new one restarts the 2 second hide
                // timer, so the preview stays visible while the slider keeps moving.
                delayedHandler.removeMessages(1);
                LogUtils2.info(TAG,"==============radius" + progress);
                delayedHandler.sendEmptyMessageDelayed(1, 2000);
                LanguagePrefs.putDefaultPreference(getContext(),"PAINT_WIDTH_NEW", progress);
                // The preview circle takes half the progress as its radius, so progress 40 draws a
                // radius of 20 while the brush itself is set to width 40.
                paintCanvasView.setCircleradius(progress / 2);
                smearView.setPaintWidth(progress);
            }

            @Override
            public void onUndo() {
                smearView.undo();
            }
        });
        // Starts the asynchronous bitmap load; the smear view receives the image later on the main
        // thread.
        loadOriginalBitmap();
        View contentView = rootView.findViewById(R.id.root_container);
        // Touches anywhere in the root container are forwarded to the smear view and always
        // consumed, so painting also works outside the view's own bounds.
        contentView.setOnTouchListener((v, event) -> onRootTouch(v, event));
        if (!firstUse) {
            smearTipsView.setVisibility(View.VISIBLE);
            if(bottomToolView != null && bottomToolView.getmBottomFramelayout() != null){
                // Posted so the toolbar frame has been laid out and reports a real height when the
                // tips offset is computed.
                bottomToolView.getmBottomFramelayout().post(()->adjustBottomToolLayout());
            }

            paintCanvasView.setVisibility(View.GONE);
            // Moves the brush preview from above the toolbar to the centre of its parent with a 30
            // dp bottom margin.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) paintCanvasView.getLayoutParams();
            params.removeRule(RelativeLayout.ABOVE);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.bottomMargin = WindowUtil.dpToPx(30);
            bottomToolView.getSeekBar().setVisibility(View.INVISIBLE);
            }
            // Written on every creation, so firstUse is true only for the very first one.
            LanguagePrefs.putDefaultPreference(context,"PART_TRANSLATION" , Boolean.FALSE);
            updateBottomMargin(AppGlobal.getInstance().isTaskBarEnabled());

        // TTSPlayUtils observes the fragment lifecycle from here on.
        getLifecycle().addObserver(TTSPlayUtils.getInstance());
        SymbolType type = SymbolType.VTOOLBAR_ICON;
        SymbolsUtils.fitSymbolInternal(backButton, 1060959, type.getWght(), type.getSize(), context.getColor(R.color.symbol_color_white_80), R.drawable.common_back_white, 4);
        // Delayed 100 ms so the event is sent after the new view hierarchy is attached.
        backButton.postDelayed(() -> sendAccessibilityFocus(), 100 );

        return rootView;
    }

    private void sendAccessibilityFocus() {
        // The hover-enter event on the back button is how this screen steers accessibility focus
        // to it after setup.
        backButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }

    /**
     * The margin is only logged; screenType is stored for the next selector build and also pushed
     * into a selector that is showing now.
     */
    public void adaptScreen(int margin, int screenSizeType) {
        LogUtils2.info(TAG,"adapterScreen: margin="+margin+",screenType="+screenSizeType);
        screenType = screenSizeType;
        if (languageDialog != null && languageDialog.isShowing()) {
            languageDialog.setScreenType(screenType);
        }
    }

    /**
     * Both lists go to BilingualContrastActivity as String arrays, the entrance extra is added
     * only for "overall_translation", and the online mode flag is always true. If starting the
     * activity throws, the error is logged and the listener is not told.
     */
    public void openResultPage() {
            LogUtils2.info(TAG,"enterTranslateResultPage--->");
            Intent intent = new Intent(context, BilingualContrastActivity.class);
            intent.putExtra("translate_orignal",
                    originalTexts.toArray(new String[originalTexts.size()]));
            intent.putExtra("translate_result",
                    resultTexts.toArray(new String[resultTexts.size()]));
        if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
            intent.putExtra("entrance", "overall_translation");
        }
            intent.putExtra("translate_online_mode", true);
            try {
                context.startActivity(intent);
                if (pageListener != null) {
                    pageListener.onResultPageOpened();
                }
            } catch (Exception e) {
                LogUtils2.errorMessage(TAG, "skip to edit activyt error:" + e);
            }

    }

    /**
     * Lets the host react to the back button and to the result page being opened.
     */
    public interface PageActionListener {
        void onBackClicked();
        void onResultPageOpened();
    }

    public void setPageListener(@Nullable PageActionListener pageListener) {
        this.pageListener = pageListener;
    }

    /** Whether the result sheet is up: GlobalObraRexActivity then keeps this fragment as it is. */
    public boolean hasResult() {
        return bottomSheet != null && bottomSheet.isShowing();
    }

    /**
     * Reads density from the default display of the attached activity, so it requires
     * getActivity() to be non-null.
     */
    public float getScreenDensity () {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    /**
     * Uses the same keys as newInstance so onCreate can read either source the same way.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("param1", orientation);
        outState.putString("param2", entrance);
        outState.putString("app", app);
        outState.putString("app_name", appName);
    }

    @Override
    public Activity getResponsiveSubject() {
        if(responsiveContext == null){
            return null;
        }
        if(responsiveContext instanceof Activity){
            return (Activity) responsiveContext;
        }

        return null;
    }

    /**
     * Passed as the first callback to showNetworkDialog; both of its actions do nothing.
     */
    private static class EmptyPromptListener implements NetworkDialogHelper.DialogCallback {
        private WeakReference fragmentRef = null;
        public EmptyPromptListener(ObraRexFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onCancel() {

        }
        @Override
        public void onConfirm() {

        }
    }

    /**
     * A confirm retries through handleTranslateRetry when the fragment is still reachable; the
     * weak reference keeps a dialog from holding the fragment in memory.
     */
    private static class RetryPromptListener implements NetworkDialogHelper.DialogCallback {
        private WeakReference fragmentRef = null;
        public RetryPromptListener(ObraRexFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onCancel() {
        }
        @Override
        public void onConfirm() {
            ObraRexFragment fragment = (ObraRexFragment) fragmentRef.get();
            if (fragment != null) {
                fragment.handleTranslateRetry();
            }
        }
    }

    /**
     * Uses the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the fragment. Only message 1 is acted on, and only while the fragment can still
     * be reached.
     */
    static class CanvasHideHandler extends android.os.Handler {
        private final WeakReference fragmentRef;
        CanvasHideHandler(ObraRexFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            ObraRexFragment fragment = (ObraRexFragment) fragmentRef.get();
            if (msg.what == 1 && fragment != null) {
                fragment.paintCanvasView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * TranslateManager keeps this callback for the duration of a request, so it holds the fragment
     * weakly and checks isAdded before touching any view.
     */
    static class TranslateResultCallback implements  TranslateManager.TranslateCallback {
        private WeakReference fragmentRef = null;
        public TranslateResultCallback(ObraRexFragment frag) {
            fragmentRef = new WeakReference(frag);
        }

        @Override
        public void onTranslateResult(Bitmap bitmap, List originPath, List words, boolean needOnlineTrans) {
            ObraRexFragment fragment = (ObraRexFragment) fragmentRef.get();
            if (fragment != null) {
                fragment.isAdded();
            }
        }

        @Override
        public void onImageResult(String requestId, int errorCode, Bitmap origBitmap,
                                  boolean useOsr, ImgWordInfo imgWordInfo,boolean langIsSupported) {

            ObraRexFragment fragment = (ObraRexFragment) fragmentRef.get();
            if (fragment != null) {
                // Only logs when the detected source equals the target; processing continues
                // either way.
                if (imgWordInfo != null && imgWordInfo.getFrom().equals(imgWordInfo.getTo())) {
                    LogUtils2.info(TAG, "--onlineTranslateComplete from:" + imgWordInfo.getFrom() + "===" + imgWordInfo.getTo());
                }
                // A result that arrives after the fragment is detached is dropped.
                if (!fragment.isAdded()) {
                    return;
                }
                fragment.messageHandler.removeMessages(4);

                // While the time-out tip layout is VISIBLE or INVISIBLE the result is ignored;
                // only GONE lets it through.
                if (fragment.timeOutTipLayout.getVisibility() != View.GONE) {
                    return;
                }
                // The work is posted to messageHandler's looper and isAdded is checked again
                // there, because the fragment can detach between the callback and the post
                // running.
                fragment.messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment.isAdded()) {
                            LogUtils2.info(TAG,  "--onlineTranslateComplete resultCode:" + errorCode);
                                        // Codes ShareUtils knows are reported first; the first
                                        // such failure opens the retry dialog and stops, and later
                                        // ones fall through to the checks below, which report them
                                        // again.
                                        if (ShareUtils.isKnownErrorCode(errorCode)) {
                                            fragment.reportOnlineTranslate("0",
                                                    String.valueOf(errorCode));
                                            fragment.reportTranslateEvent("0", String.valueOf(errorCode),
                                                    "0", "0", "0", "0");
                                            fragment.reportTranslateDuration(errorCode);
                                            if (fragment.errorRetryCount.get() < 1) {
                                                fragment.errorRetryCount.incrementAndGet();
                                                fragment.retryAllowed = false;
                                                fragment.showRetryDialog();
                                                return;
                                            }
                                        }
                                        // Codes whose decimal text starts with "12", such as 1205,
                                        // open the network settings dialog whose click hides the
                                        // loading view; no duration is reported on this path.
                                        if (String.valueOf(errorCode).startsWith("12")) {
                                            DialogHelper.showNetworkSettingDialog(fragment.context, new View.OnClickListener() {
                                                @Override
                                                public void onClick(final View v) {
                                                    fragment.setLoadingVisibility(false);
                                                }
                                            });
                                            fragment.reportOnlineTranslate("0",
                                                    String.valueOf(errorCode));
                                            fragment.reportTranslateEvent("0", String.valueOf(errorCode),
                                                    "0", "0", "0", "0");
                                            return;
                                        }
                                        // Any remaining code other than 200 shows the retry dialog
                                        // once and a toast after that, because retryAllowed stays
                                        // false once cleared.
                                        if (!String.valueOf(errorCode).startsWith("12")
                                                && errorCode != 200) {
                                            if (fragment.retryAllowed) {
                                                fragment.retryAllowed = false;
                                                fragment.showRetryDialog();
                                            } else {
                                                {
                                                    ToastUtils2.showToast(fragment.getString(R.string.translate_error));
                                                }
                                            }
                                            fragment.reportOnlineTranslate("0",
                                                    String.valueOf(errorCode));
                                            fragment.reportTranslateEvent("0", String.valueOf(errorCode),
                                                    "0", "0", "0", "0");
                                            fragment.reportTranslateDuration(errorCode);

                                            return;
                                        }

                                        LogUtils2.info(TAG,  "--onlineTranslateComplete success:" + langIsSupported);
                                        // From here the code is 200; the loading view is hidden
                                        // before the payload checks below.
                                        fragment.setLoadingVisibility(false);
                                        if (!langIsSupported) {
                                            LogUtils2.info(TAG,  "--onlineTranslateComplete false false");
                                            if (imgWordInfo != null) {
                                                fragment.reportTranslateDuration(imgWordInfo.getErrorCode());
                                            }
                                        }
                                        if (imgWordInfo != null) {
                                            int err = imgWordInfo.getErrorCode();
                                            LogUtils2.info(TAG,  "--onlineTranslateComplete errorCode:" + err);
                                            // Even with code 200 the payload can carry its own
                                            // error code; these listed values end with a toast and
                                            // the same reports.
                                            if (err == 1018 || err == 1001 || err == 1002 || err == 1003
                                                    || err == 1005 || err == 1006 || err == 1007 || err == 1008) {
                                                LogUtils2.debug(TAG, "has errorCode");
                                                fragment.setLoadingVisibility(false);
                                                ToastUtils2.showToast(fragment.getString(R.string.translate_error));
                                                fragment.reportOnlineTranslate("0",
                                                        String.valueOf(err));
                                                fragment.reportTranslateEvent("0", String.valueOf(errorCode),
                                                        "0", "0", "0", "0");
                                                fragment.reportTranslateDuration(imgWordInfo.getErrorCode());

                                                return;
                                            }
                                        }
                                        // A missing bitmap, missing payload or empty result list
                                        // also ends with a toast; getResult is assumed non-null
                                        // here.
                                        if (origBitmap == null || imgWordInfo == null || imgWordInfo.getResult().isEmpty()) {
                                            LogUtils2.debug(TAG, "imgWordInfo is null");
                                            LogUtils2.debug(TAG, "imgWordInfo " + String.valueOf(imgWordInfo));
                                            if (imgWordInfo != null) {
                                                LogUtils2.debug(TAG, "imgWordInfo.getResult() " + imgWordInfo.getResult());

                                            }
                                            fragment.setLoadingVisibility(false);
                                            ToastUtils2.showToast(fragment.getString(R.string.translate_error));
                                            fragment.reportOnlineTranslate("0",
                                                    String.valueOf(errorCode));
                                            fragment.reportTranslateEvent("0", String.valueOf(errorCode),
                                                    "0", "0", "0", "0");
                                            if (imgWordInfo != null) {
                                                fragment.reportTranslateDuration(imgWordInfo.getErrorCode());
                                            }
                                            return;
                                        }
                                        fragment.reportOnlineTranslate("1",
                                                "0");
                                        // Elapsed time from the translate tap, which set the
                                        // static startTimeMillis, to this point on the main
                                        // thread.
                                        long cost = System.currentTimeMillis() - startTimeMillis;
                                            fragment.reportTranslateEvent("1", "0",
                                                    "0", "0", "0", String.valueOf(cost));

                                        // The lists must be filled before showResultSheet, because
                                        // the new adapter reads them when it is built.
                                        fragment.showOnlineTranslateText(imgWordInfo);
                                        fragment.showResultSheet();
                                        fragment.reportTranslateDuration(imgWordInfo.getErrorCode());
                                    LogUtils2.info(TAG,  "onlineTranslateComplete end");

                        }
                    }
                });
            }
        }
    }

    /**
     * Releases the image and drops the cached entry only when the activity is not being recreated
     * for a configuration change, so a recreated fragment can still fetch the same cached image.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null && !getActivity().isChangingConfigurations()) {
            if (originalBitmap != null) {
                originalBitmap.recycle();
            }

            BitmapCache cache = BitmapCache.getInstance();
            cache.pollBitmap("image_key");
        }
        // Disposing the pending load stops its onSuccess from touching views that are being torn
        // down.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // Undoes both registrations made in onCreate.
        AppGlobal.getInstance().unregisterTaskBarStatusListener(this);
        CallbackRegistry.getInstance().removeListener(this);
        if (languageDialog != null) {
            languageDialog.dismiss();
        }
        if (smearView != null) {
            smearView = null;
        }
        if (bottomToolView != null) {
            bottomToolView = null;
        }
        // Removes every queued message and posted runnable, including result processing posted by
        // the callback.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }

        if (resultAdapter != null) {
            resultAdapter.clearAnimationCallback();
        }
    }

    /**
     * When the navigation bar height has changed to a positive value, a showing sheet is dismissed
     * and rebuilt so it picks up the new system bar layout.
     */
    @Override
    public void onStart() {
        super.onStart();
        int navigationBarHeight = WindowUtil.getNavigationBarResHeight(context);
        if (navigationBarHeight > 0 && statusBarHeight != navigationBarHeight) {
            statusBarHeight = navigationBarHeight;
            if (bottomSheet != null && bottomSheet.isShowing()) {
                bottomSheet.dismiss();
                showResultSheet();
            }
        }
    }

    /**
     * Builds a fresh sheet view, list and adapter over the shared text lists each time. A new
     * dialog is created only when none is showing; otherwise the method returns before configuring
     * any dialog.
     */
    @SuppressLint("InflateParams")
    private void showResultSheet() {
        View bottomSheetView = LayoutInflater.from(context).inflate(R.layout.partial_translation, null);
        recyclerView = bottomSheetView.findViewById(R.id.rv);
        TextView seeMoreExplain = bottomSheetView.findViewById(R.id.tv_more_explain);
        NightUtils.forbidNightMode(seeMoreExplain, 0);
        // The more-explain link opens the full bilingual page with the same texts.
        seeMoreExplain.setOnClickListener(this::onMoreExplainClick);
        TalkBackUtils2.setAccessibilityLabels(seeMoreExplain, getResources().getString(R.string.see_more_explain), getResources().getString(R.string.button), getResources().getString(R.string.talkback_selection));
        // Change animations are switched off so refreshing an item does not cross-fade it.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        resultAdapter = new ContrastSentenceAdapter(context, originalTexts, resultTexts, entrance, animationCallback, "9", app);
        resultAdapter.setLanguages(leftLanguage, rightLanguage);
        recyclerView.setAdapter(resultAdapter);

        com.torviria.widget.scrollbar.ScrollBar fastScroller = RoundCornerHolder.INSTANCE.createFastScroller(recyclerView);
        fastScroller.setScrollBarVisible(true);
        // Posted so the scroll bar is enabled after the list has been laid out.
        recyclerView.post(() -> showScrollbarThumb(fastScroller));

        if (bottomSheet == null || !bottomSheet.isShowing()) {
            // 创建 BottomSheetDialog 实例，使用当前对象的上下文
            bottomSheet = new com.torviria.widget.sheet.BottomSheetDialog(context);
        }else{
            return;
        }
        bottomSheet.hideDivider();
        bottomSheet.setTitle(R.string.partial_translaton);
        bottomSheet.setContentView(bottomSheetView);
        bottomSheet.applyContent();
        bottomSheet.setFitsSystemBars(true);
        // Sets a transparent, light navigation bar on the sheet's own window each time it is
        // shown.
        bottomSheet.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                StatusAndNavigationBarUtils.INSTANCE.setLightNavigationBar(bottomSheet.getWindow(), Color.TRANSPARENT);
                ScreenUtils2.setNavigationBarColor(bottomSheet.getWindow(), Color.TRANSPARENT);
            }
        });

        // 设置 BottomSheetDialog 的行为，特别是关于拖动关闭的处理
        bottomSheet.getBehavior().addBottomSheetCallback(new VBottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Entering state 5 stops any text-to-speech playback started from the list.
                if (newState == 5) {
                    TTSPlayUtils.stopTts();
                }
            }
            @Override
            public void onDraggableChanged(View peekView, boolean slideDown) {
            }
            @Override
            public void onScrollableChanged(boolean isScrolling) {
            }
            @Override
            public void onSlide(View bottomSheet, float slideOffset, int peekTop, int contentTop) {
            }
            @Override
            public void onHideStart() {
            }
        });
        // Closing the sheet by any means sends the close click report.
        bottomSheet.setOnDismissListener(dialog -> onSheetDismissed(dialog));
        bottomSheet.show();
    }

    private void onMoreExplainClick(View view) {
        ReportUtils.reportClick("local_result", "more_network", null);
        openResultPage();
    }

    /**
     * Does nothing when TranslateManager or the context is unavailable, and the request report is
     * sent only when a request was actually made. Each call makes a new requestId, so message 2's
     * cancel targets only the latest request, and the answer comes back through translateCallback.
     */
    private void requestTranslation() {
        TranslateManager manager = TranslateManager.getInstance();
        if (manager != null  && context != null) {
            requestId = ShareUtils.randomUuid();
            LogUtils2.debug(TAG, "launageFromCode = " + fromLangCode + "  ;launageTargetCode = " + toLangCode);
            manager.translateImage(croppedBitmap,fromLangCode,toLangCode,translateCallback,
                0,"translateOcr",requestId,"joviTranslator");
            reportTranslateRequest();
        }
    }

    private static void showScrollbarThumb(com.torviria.widget.scrollbar.ScrollBar scrollBar) {
        scrollBar.setScrollBarEnabled(true);
    }

    /**
     * Always returns true, so the root container consumes every touch after handing it to the
     * smear view.
     */
    private boolean onRootTouch(View view, MotionEvent event) {
        smearView.handleTouch(event);
        return true;
    }
    private static void onSheetDismissed(DialogInterface dialog) {
        ReportUtils.reportClick("local_result", "close", null);
    }
    /**
     * Maps the codes from a result to names. The switch labels change only when the source code is
     * non-empty, supported by VolumeDrawableUtil and different from the target code, while the
     * adapter always gets the names. The language fields are not changed here, so an auto source
     * stays auto for the next request.
     */
    private void updateLanguages(String fromCode, String toCode) {
        String fromLang = LanguageUtils2.getLanguageText(getContext(), fromCode);
        String toLang = LanguageUtils2.getLanguageText(getContext(), toCode);

        if (!TextUtils.isEmpty(fromCode) && VolumeDrawableUtil.isSupportedMode(fromCode)) {
            LogUtils2.debug(TAG, "launageFrom = " + fromCode + "  ;launageTarget = " + toCode);

            // 语言是否相同，不同才更新
            if (!fromCode.equals(toCode)) {
                languageSwitchView.setOriginLanguage(fromLang);
                languageSwitchView.setToLanguage(toLang);
                }
        }

        if (resultAdapter != null) {
            resultAdapter.setLanguages(fromLang, toLang);
        }
    }

    /**
     * Persists codes under the global keys for "overall_translation" and display names otherwise,
     * the same split used when the screen reads its languages, then dispatches the new pair
     * through WeakRefManager and reapplies the switch view's margins.
     */
    private void saveLanguagesAndNotify() {
        if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
            LanguagePrefs.saveTranslatedLanguage(AppGlobal.application, "global_from_lang_code", fromLangCode);
            LanguagePrefs.saveTranslatedLanguage(AppGlobal.application, "global_to_lang_code", toLangCode);
        } else {
            LanguagePrefs.saveTranslatedLanguage(AppGlobal.application, "left_language", leftLanguage);
            LanguagePrefs.saveTranslatedLanguage(AppGlobal.application, "right_language", rightLanguage);
        }
        WeakRefManager.getInstance().dispatch(new PathPair(leftLanguage, rightLanguage));
        NetworkDialogHelper.applyMarginOnLayout(getActivity(), languageSwitchView);
    }

    /**
     * The argument keys match onSaveInstanceState and onCreate; orientation uses the 0 landscape,
     * 1 portrait convention.
     */
    public static ObraRexFragment newInstance(int orientation, @Nullable String entrance,@Nullable String app,
                                                         @Nullable String appName) {
        ObraRexFragment fragment = new ObraRexFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("param1", orientation);
        bundle.putString("param2", entrance);
        bundle.putString("app", app);
        bundle.putString("app_name", appName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Ignored once the activity is finishing or destroyed, so late results cannot touch the
     * loading view.
     */
    private void setLoadingVisibility(boolean visible) {
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            if (visible) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    private void reportOnlineTranslate(String success, String errorReason) {
        // Requires fromLangCode to be non-null; is_auto_tran is "1" only for the exact code
        // "auto".
        boolean isAuto = fromLangCode.equals("auto");

        Map<String, String> analyticsData = new HashMap<>();
        analyticsData.put("source", "13");
        analyticsData.put("is_auto_tran", isAuto ? "1" : "0");
        analyticsData.put("sourcelang", fromLangCode);
        analyticsData.put("targetlang", toLangCode);
        analyticsData.put("is_success", success);
        analyticsData.put("errcode", errorReason);
        analyticsData.put("is_online", "1");
        analyticsData.put("device_type", TraceReport.getDeviceType());
        analyticsData.put("source_pkg", AppUtils2.getPackageName());

        DataAnalytics.getInstance().trackTraceEvent("002|002|11|086", analyticsData);
    }

    /**
     * Builds a new selector on each call, preselected with the codes derived from the current
     * names; type tells it which side was tapped.
     */
    private void showLanguageDialog(View view, int type) {
        LogUtils2.info(TAG,"showLanguageDialog");

        languageDialog = LanSelectController.builder(getActivity())
            .setLanCode(LanguageUtils2.getLanguageCode(getActivity(), leftLanguage))
            .setEnSection(LanguageUtils2.getLanguageCode(getActivity(), rightLanguage))
            .setOptions(LanOptions.PICTURE)
            .setSelectListener(new LanSelector.LanSelectedListener() {
                @Override
                public void onLanSelected(String translatedFromCode,String translatedToCode) {
                    LogUtils2.info(TAG,"SelectLan : fromLan " + translatedFromCode + "  toLan " + translatedToCode);
                    // Both codes must be non-empty; otherwise the selection is ignored and nothing
                    // is saved.
                    if(!TextUtils.isEmpty(translatedFromCode) && !TextUtils.isEmpty(translatedToCode)){
                        fromLangCode = translatedFromCode;
                        toLangCode = translatedToCode;
                        leftLanguage = LanguageUtils2.getLanguageText(getActivity(), fromLangCode);
                        rightLanguage = LanguageUtils2.getLanguageText(getActivity(), toLangCode);
                        languageSwitchView.setOriginLanguage(leftLanguage);
                        languageSwitchView.setToLanguage(rightLanguage);

                        // Same preference split as saveLanguagesAndNotify: codes for
                        // "overall_translation", display names otherwise.
                        if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")){
                            LanguagePrefs.saveTranslatedLanguage(AppGlobal.application, "global_from_lang_code", translatedFromCode);
                            LanguagePrefs.saveTranslatedLanguage(AppGlobal.application,"global_to_lang_code", translatedToCode);
                        }else {
                            LanguagePrefs.saveTranslatedLanguage(AppGlobal.application,"left_language", leftLanguage);
                            LanguagePrefs.saveTranslatedLanguage(AppGlobal.application,"right_language", rightLanguage);
                        }

                        // Swapping is disabled and autoFlag becomes "1" when the chosen source is
                        // the auto-detect label; autoFlag is reported as the status value below.
                        if (getActivity().getResources().getString(R.string.translate_text_auto).equals(leftLanguage)){
                            languageSwitchView.setEnableSwitch(false);
                            autoFlag = "1";
                        }else{
                            languageSwitchView.setEnableSwitch(true);
                            autoFlag = "0";
                        }
                        WeakRefManager.getInstance().dispatch(new PathPair(leftLanguage, rightLanguage));

                        Map hashMap = new HashMap();
                        hashMap.put("status", autoFlag);
                        hashMap.put("source", "3");
                        DataAnalytics.getInstance().trackTraceEvent("014|001|01|086", hashMap);
                        reportPageEvent("preview", "modify_language");
                    }
                }
            })
            .setDismissListener(new LanSelector.ActionListener(){

                @Override
                public void onShow() {

                }

                @Override
                public void onDismiss() {
                    // When the selector closes, accessibility focus goes back to the label that
                    // opened it.
                    TalkBackUtils2.requestFocusDelayed(view);
                }
            })
            .build();

        // Set after build, so the selector gets the latest screen type and the side that was
        // tapped.
        languageDialog.setScreenType(screenType);
        languageDialog.setLayoutType(type);

   }

    /**
     * Reports display names, not codes, as sourcelang and targetlang.
     */
    public void reportPageEvent(String page, String type) {
        Map hashMap = new HashMap();
        hashMap.put("page", page);
        hashMap.put("type", type);
        hashMap.put("source", "3");
        hashMap.put("sourcelang", leftLanguage);
        hashMap.put("targetlang", rightLanguage);
        DataAnalytics.getInstance().trackTraceEvent("086|22|2|10", hashMap);
    }

    private void showRetryDialog() {
        EmptyPromptListener emptyListener = new EmptyPromptListener(this);
        RetryPromptListener retryListener = new RetryPromptListener(this);
        // When the helper returns null the retry runs at once without waiting for the user.
        if (NetworkDialogHelper.showNetworkDialog(getActivity(), emptyListener, retryListener) == null) {
            handleTranslateRetry();
        }

    }

    /**
     * Network type 1004 stops the retry outright; for type 1002 the retry runs only when mobile
     * data use is allowed, otherwise the mobile data dialog asks first; any other type retries at
     * once.
     */
    private void handleTranslateRetry() {
        if (getActivity() == null) {
            return;
        }
        final int networkType = NetworkUtils.getNetworkType();
        if (networkType == 1004) {
            return;
        }
        if (networkType == 1002) {
            final boolean continueAllowed = NetworkDialogHelper.isMobileContinueAllowed(context);
            if (continueAllowed) {
                requestTranslation();
                return;
            }
            showNetworkErrorDialog();
            return;
        }
        requestTranslation();

    }

    /**
     * Dismisses any earlier dialog so at most one is open; its confirm goes back through
     * handleTranslateRetry, which checks the network again.
     */
    private void showNetworkErrorDialog() {
        final RetryPromptListener retryListener = new RetryPromptListener(this);
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        confirmDialog = NetworkDialogHelper.showMobileFlowDialog(getActivity(), retryListener);
    }

    private void reportTranslateRequest() {
        // Requires fromLangCode to be non-null, and the report is skipped when there is no
        // context.
        boolean isAutoDetect = fromLangCode.equals("auto");
        if (context != null) {
            Map p = new HashMap<String, String>();
            p.put("source", "19");
            p.put("is_auto_tran", isAutoDetect ?
                    "1" : "0");
            p.put("sourcelang", fromLangCode);
            p.put("targetlang", toLangCode);
            p.put("is_online", "1");
            p.put("device_type", TraceReport.getDeviceType());
            p.put("source_pkg", AppUtils2.getPackageName());
            DataAnalytics.getInstance().trackTraceEvent("002|001|11|086", p);
        }
    }

    /**
     * translation_type is "9" when app equals the package name compared below and "7" otherwise.
     * Casting context to Activity means this needs an Activity host; screen_status is "2" in
     * free-form mode and "1" otherwise. Failure paths pass "0" for every timing field.
     */
    private void reportTranslateEvent(String isSuccess, String msg, String leftTime, String rightTime, String time4, String totalTime){
        Map kvm = new HashMap<String, String>();;
        String trantype;
        if (TextUtils.equals(app, "com.vivo.translator")) {
            trantype = "9";
        }
        else  {
            trantype = "7";
        }
        LogUtils2.info(TAG,  "reportDataForTranslate: translateType=" + trantype);
        kvm.put("translation_type", trantype);
        kvm.put("sourcelang", fromLangCode);
        kvm.put("targetlang", toLangCode);
        kvm.put("is_succ", isSuccess);
        kvm.put("errcode", msg);
        kvm.put("is_online", "1");
        kvm.put("source_pkg", AppUtils2.getPackageName());
        kvm.put("screen_status", FreeFormUtils.isFreeFormMode((Activity) context) ? "2" : "1");
        kvm.put("duration_input", leftTime);
        kvm.put("duration_lan", rightTime);
        kvm.put("duration_res", time4);
        kvm.put("duration", totalTime);
        DataAnalytics.getInstance().trackTraceEvent("086|10008", kvm);
    }

    /**
     * Duration runs from the last translate tap: a result handled 1500 ms after the tap reports
     * "1500". The error code goes out as text.
     */
    private void reportTranslateDuration(int errorCode) {
        long duration = System.currentTimeMillis() - startTimeMillis;
        Map map = new HashMap<String, String>();
        map.put("request_id", requestId);
        map.put("is_auto_tran", Integer.toString(TextUtils.equals("auto", fromLangCode) ? 1 : 0));
        map.put("source", "19");
        map.put("sourcelang", fromLangCode);
        map.put("targetlang", toLangCode);
        // 0 按成功码 200 上报
        map.put("errcode", Integer.toString(errorCode == 0 ? 200 : errorCode));
        map.put("duration", Long.toString(duration));
        map.put("device_type", TraceReport.getDeviceType());
        map.put("source_pkg", AppUtils2.getPackageName());
        DataAnalytics.getInstance().trackSingleEvent("00003|086", map);
    }

    /**
     * Only an offline device gets the dialog; tipDialog keeps it so onTranslate can tell whether
     * it is showing.
     */
    private void showTipDialog() {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            boolean connected = NetworkUtils.isNetworkAvailable();
            if (!connected) {
                tipDialog = DialogHelper.showNetworkErrorDialog(getContext(), "1");
            }
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onValuesChanged(int percent, int[] rows) {
        if (delayedHandler != null) {
            delayedHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (resultAdapter != null) {
                        resultAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Rotation 90 or 270 gives 0 (landscape); 0 or 180 gives 1 (portrait), read from the
     * application's default display.
     */
    private void updateOrientation() {
        Display defaultDisplay = ((android.view.WindowManager) AppGlobal.application.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int displayRotation = defaultDisplay.getRotation();
        // 横屏为 0，竖屏为 1
        if (displayRotation == Surface.ROTATION_90 || displayRotation == Surface.ROTATION_270) {
            orientation = 0;
        } else {
            orientation = 1;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        gridSystemHelper.onConfigurationChanged(newConfig);
        updateOrientation();
        loadOriginalBitmap();
        bottomToolView.setMaskFramelayoutVisiBility(0);
        updateBottomMargin(AppGlobal.getInstance().isTaskBarEnabled());
    }

    /**
     * On phones, portrait uses the navigation bar height when it is positive (a 96 px bar gives a
     * 96 px margin), otherwise 28 dp, and landscape uses 7 dp. Tablets use ScreenUtils2's bar
     * height for the orientation. Foldables on API 30 or later follow the ultra-tall and task bar
     * branches below, and below API 30 the margin is left as it is but set again.
     * bottomLayoutParams must be non-null.
     */
    private void updateBottomMargin(boolean result) {
        if (WindowUtil.isFoldable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (WindowUtil.isUltraTallScreen(context)) {
                    if (orientation == 0) {
                        bottomLayoutParams.bottomMargin = WindowUtil.dpToPx(7);
                    } else {
                        // In ultra-tall portrait, an enabled task bar or any navigation bar gives
                        // 48 dp, otherwise 28 dp; both sides of the operator are always evaluated.
                        bottomLayoutParams.bottomMargin = result | WindowUtil.getNavigationBarResHeight(context) > 0 ? WindowUtil.dpToPx(48)
                                : WindowUtil.dpToPx(28);
                    }
                } else {
                    if (WindowUtil.getNavigationBarResHeight(context) > 0) {
                        bottomLayoutParams.bottomMargin = WindowUtil.getNavigationBarResHeight(context);
                    } else {
                        bottomLayoutParams.bottomMargin = result ? WindowUtil.dpToPx(48) : WindowUtil.dpToPx(28);
                    }
                }
            }
        } else {
            if (WindowUtil.isTablet()) {
                int navigationHeight = ScreenUtils2.getNavBarHeight(getContext(), orientation);
                bottomLayoutParams.bottomMargin = navigationHeight;
            } else {
                if (orientation == 0) {
                    bottomLayoutParams.bottomMargin = WindowUtil.dpToPx(7);;
                } else {
                    if (WindowUtil.getNavigationBarResHeight(context) > 0) {
                        bottomLayoutParams.bottomMargin = WindowUtil.getNavigationBarResHeight(context);
                    } else {
                        bottomLayoutParams.bottomMargin = WindowUtil.dpToPx(28);
                    }
                }
            }
        }
        if (bottomToolView != null && bottomToolView.getmBottomFramelayout() != null) {
            bottomToolView.getmBottomFramelayout().setLayoutParams(bottomLayoutParams);
        }
    }

    @Override
    public void onLevelChanged(int level, int max) {}

    @Override
    public void onRangeChanged(int range, int min, int max) {}

    /**
     * Re-reads the task bar state so a change made while the fragment was paused is applied.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateBottomMargin(AppGlobal.getInstance().isTaskBarEnabled());
    }

    @Override
    public void onChanged(boolean result) {
        updateBottomMargin(result);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            orientation = savedInstanceState.getInt("param1");
            entrance = savedInstanceState.getString("param2");
            app = savedInstanceState.getString("app");
            appName = savedInstanceState.getString("app_name");
        }

        if (getArguments() != null) {
            LogUtils2.info(TAG,  "onCreate"+app);
            orientation = getArguments().getInt("param1");
            entrance = getArguments().getString("param2");
            app = getArguments().getString("app");
            appName = getArguments().getString("app_name");
        }
        if(AppGlobal.getInstance() != null){
            AppGlobal.getInstance().registerTaskBarStatusListener(this);
        }
        CallbackRegistry.getInstance().addListener(this);

        initTranslateCallback();
        animationCallback = SymbolsUtils.getAnimationCallback();
    }

    /**
     * On an io thread the image is decoded from the capture path for "overall_translation" or
     * taken from BitmapCache otherwise, then delivered on the main thread. With RxJava 2 a null
     * passed to onSuccess is turned into an error, and the empty onError leaves the smear view
     * unchanged.
     */
    private void loadOriginalBitmap() {
        Single.create(new SingleOnSubscribe<Bitmap>(){
            @Override
            public void subscribe(SingleEmitter<Bitmap> emitter) {
                getScreenDensity();
                BitmapFactory.Options options = new BitmapFactory.Options();
                String imagePath = AppUtils2.getCatcherImagePath(context);
                // 判断是否是全局翻译功能
                if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
                    originalBitmap = BitmapFactory.decodeFile(imagePath, options);
                }else {
                    // 从 BitmapCache 中获取原始图片
                    originalBitmap = BitmapCache.getInstance().getBitmap("image_key");
                }
                LogUtils2.info(TAG, "init mOrignalBitmap =" + originalBitmap);
                emitter.onSuccess(originalBitmap);
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<Bitmap>() {
                public void showBitmap(Bitmap origBitmap) {
                    // smearView may be null after onDestroy. The view keeps the layout's room below
                    // the title bar and fits the bitmap to its centre, as imgBitmap does.
                    if (origBitmap != null && smearView != null) {
                        smearView.setImageBitmap(origBitmap);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                }
                @Override
                public void onSubscribe(Disposable disposable) {
                    // Stored so onDestroy can dispose it; each new load replaces the stored
                    // subscription.
                    ObraRexFragment.this.disposable = disposable;
                }
                @Override
                public void onSuccess(Bitmap t) {
                    showBitmap(t);
                }
            });
    }

    /**
     * Must run after layout, since it reads the toolbar frame's height. The tips are pinned to the
     * bottom and lifted by dimen_126 plus that height, for example 300 + 180 = 480 px.
     */
    private void adjustBottomToolLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) smearTipsView.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if(bottomToolView == null || bottomToolView.getmBottomFramelayout() == null) {
            return;
        }
        int tipsOffset = getResources().getDimensionPixelSize(R.dimen.dimen_126);
        int frameHeight = bottomToolView.getmBottomFramelayout().getHeight();
        layoutParams.bottomMargin = tipsOffset + frameHeight;
        smearTipsView.setLayoutParams(layoutParams);
    }

    /**
     * Wraps this fragment in the weakly-held callback that requestTranslation passes to
     * TranslateManager.
     */
    private void initTranslateCallback() {
        translateCallback = new TranslateResultCallback(this);
    }

    /**
     * Each result item prefers its clean name and clean translation when they are non-empty, and
     * otherwise uses content and trans_content. An item with an empty clean name, content "Hola"
     * and trans_content "Hello" adds "Hola" and "Hello" at the same index. Both lists are cleared
     * first so the indices stay aligned.
     */
    private void showOnlineTranslateText(ImgWordInfo imgWordInfo) {
        LogUtils2.debug(TAG, "setOnlineTranslateText");
        LogUtils2.debug(TAG, "imgWordInfo = " + imgWordInfo);
        if (imgWordInfo == null) {
            LogUtils2.debug(TAG, "setOnlineTranslateText imgWordInfo is null, so return !");
            return;
        }

        List translateResults = imgWordInfo.getResult();
        if (translateResults.isEmpty()) {
            LogUtils2.debug(TAG, "setOnlineTranslateText translateResults is null, so return !");
            return;
        }
        LogUtils2.debug(TAG, "setOnlineTranslateText getFrom = " + imgWordInfo.getFrom());
        LogUtils2.debug(TAG, "setOnlineTranslateText getTo = " + imgWordInfo.getTo());

        // Only labels and adapter change here; the language fields keep their values, which is why
        // the next check can still see the auto-detect label.
        updateLanguages(imgWordInfo.getFrom(), imgWordInfo.getTo());
        if (getString(R.string.translate_text_auto).equals(leftLanguage)) {
                // While the source is auto-detect, the source code detected in this result is
                // saved under key_origin_lan.
                LanguagePrefs.saveLanguageCode(AppGlobal.application, "key_origin_lan", imgWordInfo.getFrom());
        }

        originalTexts.clear();
        resultTexts.clear();

        for (int i = 0; i < translateResults.size(); i++) {
            String content;
            String transContent;

            content = TextUtils.isEmpty(((TranslateResult) translateResults.get(i)).getClean_dish_name())
                    ? ((TranslateResult) translateResults.get(i)).getContent()
                    : ((TranslateResult) translateResults.get(i)).getClean_dish_name();
            transContent = TextUtils.isEmpty(((TranslateResult) translateResults.get(i)).getClean_dish_tran())
                    ? ((TranslateResult) translateResults.get(i)).getTrans_content()
                    : ((TranslateResult) translateResults.get(i)).getClean_dish_tran();

            originalTexts.add(content);
            resultTexts.add(transContent);
        }
    }

    /**
     * Reuses this fragment for a new capture: new arguments are stored, the image is reloaded, any
     * result sheet is closed and the smear strokes are cleared. Language fields and layout margins
     * keep their current values.
     */
    public void resetWithArguments(int newOrientation, @Nullable String newEntrance, @Nullable String newApp, @Nullable String newAppName) {
        orientation = newOrientation;
        entrance = newEntrance;
        app = newApp;
        appName = newAppName;

        // 1. 重新加载原始图片
        loadOriginalBitmap();

        // 2. 关闭并清理已有的 BottomSheetDialog
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet = null;
        }

        // 3. 重置 SmearView（清除旧的涂抹）
        if (smearView != null) {
            smearView.clear();
        }
    }

    /**
     * Acts only in custom desktop mode: column counts 2, 4 and 8 map to screen types 1, 2 and 3,
     * with the grid margin converted to pixels; any other count leaves screenType as it was.
     */
    public void updateGridSystem() {
        GridEvent gridEvent = gridSystemHelper.getGridEvent();
        if (gridEvent != null) {
            customDesktopMode = DeviceChecker.isCustomDesktopMode(getContext());
            LogUtils2.debug(TAG,"updateGridSystem : " + gridEvent + ", isCustomDesktopMode: " + customDesktopMode);

            if (customDesktopMode) {
                GridLayoutInfo gride = gridEvent.getLayoutInfo();
                int margin = gride.getMargin();
                int gutter = gride.getGutter();
                int gridWidth = gride.getGridWidth();
                int columnCount = gride.getColumnCount();

                LogUtils2.info(TAG,"updateGridSystem : " + "layout=" + columnCount + ", margin=" + margin + ", gutter=" + gutter +
                        ", gridWidth=" + com.torviria.core.utils.DimenUtils.dp2Px(responsiveContext, gridWidth));
                if (columnCount == 2) {
                    adaptScreen(com.torviria.core.utils.DimenUtils.dp2Px(responsiveContext,margin),1);
                } else if (columnCount == 4) {
                    com.torviria.core.utils.DimenUtils.dp2Px(responsiveContext,margin);
                    com.torviria.core.utils.DimenUtils.dp2Px(responsiveContext,gutter);
                    adaptScreen(com.torviria.core.utils.DimenUtils.dp2Px(responsiveContext,margin),2);
                } else if (columnCount == 8) {
                    com.torviria.core.utils.DimenUtils.dp2Px(responsiveContext,margin);
                    com.torviria.core.utils.DimenUtils.dp2Px(responsiveContext,gutter);
                    adaptScreen(com.torviria.core.utils.DimenUtils.dp2Px(responsiveContext,margin),3);
                }
            }
        }
    }

    @Override
    public void onGridConfigChanged(@Nullable Configuration configuration, @NonNull GridEvent gridEvent, boolean isStateChanged) {
        updateGridSystem();
    }

    @Override
    public void onGridSystemUpdated(@NonNull GridEvent gridEvent) {
        ResponsiveGridDelegate.super.onGridSystemUpdated(gridEvent);
        updateGridSystem();
    }
}
