/*
 * An editor screen for changing a source text and translating it again online, then handing both
 * texts back to the calling screen as line arrays. onViewReady and onInitData load the text from
 * saved state or intent extras into the editor, and the text watcher keeps inputText and the
 * translate button's enabled state in step. A tap on the button checks the network, splits the
 * text into pieces and translates them one after another through TranslateEngine, each success
 * callback storing its piece and starting the next request. When the last piece arrives, the
 * joined texts are split into non-empty lines, set as the result, and the activity finishes; back
 * and the toolbar navigation return the unedited texts instead. Scroll, inset and layout listeners
 * keep the cursor clear of the keyboard and match the toolbar blur, divider and button background
 * to the scroll position.
 */
package com.vivo.system.translators.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;

import com.torviria.core.utils.DeviceUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.edittext.VEditText;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.system.translators.R;
import com.vivo.translator.ui.custom.SpringEffecScrollView;
import com.vivo.system.translators.ui.custom.CommonLoadingView;

import zalrinix.AnimationEndCallback;
import zalrinix.ScrollPercentCalculator;
import zalrinix.ScrollPercentCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.translator.util.WindowUtilsKt;
import app.translator.util.ReportUtils;
import app.translator.util.RoundCornerHolder;
import app.translator.util.TraceReport;
import app.translator.util.WindowUtil;
import app.translator.util.TalkBackUtils2;
import app.translator.util.ToastUtils2;
import app.translator.util.TranslateEngine;
import app.translator.util.ScreenSizeHelper;
import app.translator.util.StringUtils2;
import app.translator.util.FreeFormUtils;
import app.translator.util.ScreenUtils2;
import app.translator.util.DataAnalytics;
import app.translator.util.TextSizeUtil;
import app.translator.util.ShareUtils;
import app.translator.util.LogUtils2;
import app.util.NetworkUtil2;

import app.common.AppGlobal;

import app.language.LanguagePrefs;
import app.language.NetworkDialogHelper;

import ui.common.BaseActivity;
import ui.common.DialogHelper;
import ui.common.StatusListener;

/**
 * Acts as its own click listener for the translate button and as the editor's TextWatcher; both
 * are registered in bindListeners.
 */
public class OriginalDetailActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private final static String TAG = "OriginalDetailActivity";
    /**
     * Read from intent extras by readIntentLanguages; beginTranslate only checks whether either is
     * empty, to choose which stored preferences supply the request languages.
     */
    private String originalLanguageCode;
    private String targetLanguageCode;
    /**
     * Languages actually sent with each request, set again on every beginTranslate call.
     */
    private String fromLanCode ;
    private String toLanCode ;
    /**
     * Latest editor text, written only by afterTextChanged and read by onClick as the text to
     * translate.
     */
    private String inputText ;
    private ScreenSizeHelper multiWindowHelper;
    private VToolbar toolbar;
    private VEditText editText;
    private VButton translateButton;
    private Dialog networkDialog;
    private Dialog retryDialog;
    /**
     * Text the screen was opened with; starts empty but becomes null when the bundle or extras
     * lack the key, which the TextUtils checks tolerate.
     */
    private String originalText = "";
    /**
     * Translation handed back unchanged by finishWithResult.
     */
    private String resultText;
    /**
     * translateType, position and entrance are not used for translating; they pass through
     * unchanged into every result intent.
     */
    private String translateType;
    private int position;
    String entrance;
    /**
     * Set on each translate tap; costTime measures from it to success or failure for the trace
     * report.
     */
    private long startTime;
    private long costTime;
    private String originalLanguageName;
    private String targetLanguageName;

    /**
     * Joined original and translated texts; finishWithResult resets each list to one entry, while
     * the success path appends the new pair before finishWithTranslateResult concatenates them.
     */
    private List originalResults = new ArrayList();
    private List translatedResults = new ArrayList();
    /**
     * Message codes for alphaHandler; defaultMode (0) is the only code sent and the only one
     * handled.
     */
    private final int defaultMode = 0;
    private final int alternateMode = 1;
    private View pressedView;
    /**
     * Restores the pressed view's alpha when the delayed message arrives; the Handler takes the
     * constructing thread's looper, so the callback runs on the UI thread.
     */
    private Handler alphaHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case defaultMode:
                    if (pressedView != null) {
                        pressedView.setAlpha(1f);
                    }
                    break;
            }
            return false;
        }
    });
    /**
     * Index of the next text piece to translate and, after the last success, the number
     * translated; reset to 0 on each tap.
     */
    private int translatedCount = 0;
    /**
     * Bar behind the translate button; its height and top edge drive scroll and divider decisions,
     * and its alpha follows the scroll.
     */
    private View buttonBackground;
    private VDivider divider;
    private SpringEffecScrollView scrollView;
    private CommonLoadingView loadingView;
    private View emptyView;
    /** Whether the editor lifts the cursor above the keyboard (setupImeInsets); nothing turns it off. */
    private boolean imeInsetsEnabled = true;



    /**
     * Orders map keys by plain String order. Keys are piece indexes as text, and beginTranslate
     * allows at most nine pieces, so keys are the single digits "0" to "8", where string order
     * equals numeric order.
     */
    class StringAscComparator implements Comparator {
        public int compareStrings(String first, String second) {
            return first.compareTo(second);
        }

        @Override
        public int compare(Object first, Object second) {
            return compareStrings((String) first, (String) second);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state is read before super.onCreate so the fields are already set when the base
        // class does its creation work.
        if (savedInstanceState != null) {
             originalText = savedInstanceState.getString("translate_orignal");
            resultText = savedInstanceState.getString("translate_result");
            translateType = savedInstanceState.getString("translate_type");
            position = savedInstanceState.getInt("translate_position");
            entrance = savedInstanceState.getString("entrance");

        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys as the intent extras and the result intent, so one set of names
        // carries these values in all three places.
        outState.putString("translate_orignal", originalText);
        outState.putString("translate_result", resultText);
        outState.putString("translate_type", translateType);
        outState.putInt("translate_position", position);
        outState.putString("entrance", entrance);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onStart, so these saved values replace whatever the fields held after
        // creation.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            originalText = savedInstanceState.getString("translate_orignal");
            resultText = savedInstanceState.getString("translate_result");
            translateType = savedInstanceState.getString("translate_type");
            position = savedInstanceState.getInt("translate_position");
            entrance = savedInstanceState.getString("entrance");
        }
    }

    @Override
    protected boolean isNonGridDevice() {
        return false;
    }

    @Override
    protected boolean isOrientationLocked() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still showing are dismissed so they do not outlive the activity's window.
        dismissRetryDialog();
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.jovi_translate_original_detail;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        Intent intent = getIntent();
        // Extras take precedence over restored state for these five fields; without extras, the
        // restored or default values stay.
        if (intent.getExtras() != null) {
            originalText = intent.getExtras().getString("translate_orignal");
            resultText = intent.getExtras().getString("translate_result");
            translateType = intent.getExtras().getString("translate_type");
            position = intent.getExtras().getInt("translate_position");
            entrance = intent.getExtras().getString("entrance");
            LogUtils2.debug(TAG, "mOriginalDesc = " + originalText);
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.edit_original));
        toolbar.setNavigationIcon(3859);
        // Navigation returns the unedited texts through onNavigationClick; a tap on the title
        // scrolls the content back to the top.
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
        toolbar.setOnTitleClickListener(v -> scrollToTop(v));
        editText = findViewById(R.id.original_detail_edit);
        emptyView = findViewById(R.id.empty_view);
        translateButton = findViewById(R.id.original_detail_stanslate);
        // Width is fixed here before the first layout and again in onConfigurationChanged.
        updateButtonWidth();
        if (translateButton.isEnabled()) {
            TalkBackUtils2.setAccessibilityLabels(translateButton, translateButton.getButtonTextView().getText().toString(), getString(R.string.button), null);
        } else {
            TalkBackUtils2.setAccessibilityLabels(translateButton, translateButton.getButtonTextView().getText().toString(), getString(R.string.button), null);
        }
        TextSizeUtil.applyTypeface(editText, 55);
        scrollView = findViewById(R.id.fl_content_view);
        loadingView = findViewById(R.id.loading_view);
        buttonBackground = findViewById(R.id.btn_bg);
        divider = findViewById(R.id.vdivider);
        // Names for the trace reports come from the left and right languages stored in
        // preferences, not from the intent codes.
        String srcLanguage = LanguagePrefs.getLeftLanguage(AppGlobal.application);
        String dstLanguage = LanguagePrefs.getRightLanguage(AppGlobal.application);
        originalLanguageName = NetworkDialogHelper.textToLanguageCode(this, srcLanguage);
        targetLanguageName = NetworkDialogHelper.textToLanguageCode(this, dstLanguage);
    }

    /**
     * Calculates the cursor gap between the bottom of the screen and the cursor.
     *
     * @param editText EditText控件
     * @return 游标距离底部的间隙
     */
    private int getCursorBottomGap(EditText editText) {
        DisplayMetrics displayMetrics = new DisplayMetrics();//获取屏幕宽高度
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int heightSc = displayMetrics.heightPixels;
        Layout layout = editText.getLayout();
        // -1 means there is no layout yet or no selection; scrollEditIntoView compares it with a
        // positive height, so it counts as too close to the bottom.
        if (layout == null)
            return -1;
        //光标的位置
        int selectionStart = editText.getSelectionStart();
        if (selectionStart == -1) {
            return -1;
        }
        // The line bottom is in layout coordinates, so adding the editor's screen top gives the
        // cursor's screen Y. For example, screen height 2400, editor top 300 and line bottom 1500
        // give a gap of 600 px.
        int line = layout.getLineForOffset(selectionStart);
        float cursorY = layout.getLineBottom(line);
        int[] location = new int[2];//获取到EditText在屏幕中的位置
        editText.getLocationOnScreen(location);
        final int editBottomY = location[1] + (int) cursorY;
        return heightSc - editBottomY;

    }

    /**
     * Appends the values in the map's key order with no separator, so each piece's own newlines
     * are what divide lines; with the TreeMaps from beginTranslate, pieces "0", "1", "2" come out
     * in request order. An empty map yields an empty string.
     */
    private String concatMapValues(Map map){
        StringBuffer valuesBuffer = new StringBuffer();
        Set keySet = map.keySet();
        Iterator keyIterator = keySet.iterator();
        while (keyIterator.hasNext()) {
            String valueString = (String) keyIterator.next();
            valuesBuffer.append((String) map.get(valueString));
        }
        return valuesBuffer + "";
    }

    private void onNavigationClick(View v) {
        // Dims the icon for feedback and restores it after 300 ms through alphaHandler; the
        // activity finishes right after.
        v.setAlpha(0.3f);
        pressedView = v;
        alphaHandler.sendEmptyMessageDelayed(0, 300);
        finishWithResult();
    }

    /**
     * Without a connection, the network dialog is shown, the button is enabled again, and nothing
     * is reported or sent.
     */
    private void beginTranslate(String source) {
        if (!NetworkUtil2.isNetworkConnected()) {
            showNetworkDialog();
            translateButton.setEnabled(true);
            return;
        }
        LogUtils2.info(TAG, "beginTranslate entrance:" + entrance);
        // The click report separates the overall_translation entrance from every other value,
        // including a null entrance.
        if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
            ReportUtils.reportClick("contrast","translation","global_translation");
        } else {
            ReportUtils.reportClick("contrast","translation","client");
        }
        LogUtils2.debug(TAG, "beginTranslate text= " + source.split("\n").length);
        // Each piece from StringUtils2.split becomes a separate request, and the piece count
        // decides below whether translation starts.
        List stringList = StringUtils2.split(source, 4500);
        LogUtils2.debug(TAG, "stringList size= " + stringList.size());
        Map originalMap = new TreeMap(new StringAscComparator());
        Map resultMap = new TreeMap(new StringAscComparator());
        // The intent codes only choose the preference source: if either is empty, the global_*
        // preferences are used, otherwise left_language and right_language; both pairs fall back
        // to auto and zh-CHS.
        if (TextUtils.isEmpty(originalLanguageCode) || TextUtils.isEmpty(targetLanguageCode)) {
            String leftLanCode = (String) LanguagePrefs.getDefaultPreference(AppGlobal.application, "global_from_lang_code", "auto");
            String rightLanCode = (String) LanguagePrefs.getDefaultPreference(AppGlobal.application, "global_to_lang_code", "zh-CHS");
            fromLanCode = leftLanCode;
            toLanCode = rightLanCode;
        } else {
            String leftLanguage = LanguagePrefs.getStringPreference(AppGlobal.application, "left_language", "auto");
            String rightLanguage = LanguagePrefs.getStringPreference(AppGlobal.application, "right_language", "zh-CHS");
            fromLanCode = leftLanguage;
            toLanCode = rightLanguage;
        }
        LogUtils2.info(TAG, "beginTranslate mFromLanCode:" + fromLanCode + ",mToLanCode:" + toLanCode);
        // One to nine pieces start the chain; zero pieces, or ten or more, show the length-limit
        // toast and re-enable the button. For example, three pieces produce three requests in
        // sequence.
        if (stringList.size() > 0 && stringList.size() < 10) {
            setLoadingVisible(true);
            translateRecursively(stringList, fromLanCode, toLanCode, originalMap, resultMap);
        } else {
            ToastUtils2.showToast(getResources().getString(R.string.maximum_text_length));
            translateButton.setEnabled(true);
        }
    }

    /**
     * Sends the piece at translatedCount and starts the next request only from the success
     * callback, so requests run one at a time and in order. The two maps collect results keyed by
     * piece index; the caller must first set translatedCount to 0, as onClick does.
     */
    public void translateRecursively(List stringList, String fromLanCode, String toLanCode, Map originalMap, Map resultMap) {
        LogUtils2.info(TAG, "recursionTransLate fromLanCode: " + fromLanCode + ", toLanCode: " + toLanCode);
        TranslateEngine.getInstance().translateText("4", (String) stringList.get(translatedCount), fromLanCode, toLanCode, new StatusListener() {
            @Override
            public void onStatusChanged(int code) {
                // A failure stops the chain: loading hides, the failure is traced with its status
                // code and elapsed time, codes ShareUtils recognizes show the retry dialog and
                // others a toast, and the button is re-enabled. Pieces already translated are
                // dropped along with the local maps.
                setLoadingVisible(false);
                LogUtils2.debug(TAG, "onError i = " + code);
                costTime = SystemClock.elapsedRealtime() - startTime;
                String isFreeForm = FreeFormUtils.isFreeFormMode(OriginalDetailActivity.this) ? "2" : "1";
                TraceReport.reportDataForOther("11", "0", String.valueOf(code), originalLanguageName, targetLanguageName, "0", "0", "0", String.valueOf(costTime), isFreeForm);
                Map map = new HashMap();
                map.put("source", "4");
                map.put("errmsg", "translate text fail");
                DataAnalytics.getInstance().trackTraceEvent("003|001|02|086", map);
                if (ShareUtils.isKnownErrorCode(code)) {
                    showRetryDialog();
                } else {
                    ToastUtils2.showToast(AppGlobal.application.getResources().getString(R.string.translate_problem));
                }
                translateButton.setEnabled(true);
            }

            @Override
            public void onEvent(String originalText, String transPlanText) {
                // Stores under the current index before incrementing. With three pieces the keys
                // are "0", "1", "2", and the count reaches 3 after the last, which matches the
                // list size and ends the chain.
                originalMap.put(String.valueOf(translatedCount), originalText);
                resultMap.put(String.valueOf(translatedCount), transPlanText);
                translatedCount++;
                LogUtils2.debug(TAG, "excuteCount = " + translatedCount + "===" + stringList.size());
                if (translatedCount == stringList.size()) {
                    setLoadingVisible(false);
                    String original = concatMapValues(originalMap);
                    String result = concatMapValues(resultMap);
                    // The result must be set before finish() for the caller to receive it; an
                    // exception in this block is only logged.
                    try {
                        originalResults.add(original);
                        translatedResults.add(result);
                        finishWithTranslateResult();
                        finish();
                    } catch (Exception e) {
                        LogUtils2.debug(TAG, "e = " + e);
                    }
                } else {
                    translateRecursively(stringList, fromLanCode, toLanCode, originalMap, resultMap);
                }
            }
        }, "4");
    }

    public void setLoadingVisible(boolean isLoading) {
        // Skipped once the activity is finishing or destroyed, since callbacks can arrive after
        // the screen closes.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (isLoading) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The unedited result is set first, so it is in place before the default back handling
        // runs.
        finishWithResult();
        super.onBackPressed();
    }

    // Screen categories that count as a multi-window layout
    private boolean isMultiWindowMode(int screenCategory) {
        // True for 0, 1, 2, 4, 5, 6 and 8; any other value, such as 3 or 7, is false and lets
        // scrollEditIntoView adjust the scroll.
        return screenCategory == 8
                || screenCategory == 0
                || screenCategory == 1
                || screenCategory == 2
                || screenCategory == 4
                || screenCategory == 5
                || screenCategory == 6;
    }

    private boolean onEditTouch(View v, MotionEvent event) {
        // On finger lift the scroll check is posted, so it runs after the editor has placed the
        // cursor; returning false keeps normal touch handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            scheduleScrollCheck();
        }
        return false;
    }

    private void applyScrollPadding(final int menuHeight) {
        int toolbarHeight = toolbar.getMeasuredHeight();
        // Top padding equals the toolbar height and bottom padding the menu height, so content
        // starts below the toolbar and can scroll clear of the bottom bar.
        ViewUtils.setPaddingRelative(scrollView, scrollView.getPaddingStart(), toolbarHeight, scrollView.getPaddingEnd(), menuHeight);
    }

    private void scrollToTop(View v) {
        scrollView.smoothScrollTo(0, 0);
    }

    private void updateDividerVisibility(boolean scrollVisible) {
        // Without scrollbar support the divider stays hidden at any scroll position.
        if (RoundCornerHolder.INSTANCE.isScrollbarSupported()) {
            divider.setVisibility(scrollVisible ? View.VISIBLE : View.INVISIBLE);
        } else {
            divider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the texts the screen was opened with and ignores any edits. Line arrays are added
     * only when both texts are non-empty, and unlike the translated path, blank lines are kept.
     * The lists are reset to this single pair.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        originalResults.clear();
        translatedResults.clear();
        originalResults.add(originalText);
        translatedResults.add(resultText);
        if (!TextUtils.isEmpty(originalText) && !TextUtils.isEmpty(resultText)) {
            data.putExtra("translate_orignal", originalText.split("\n"));
            data.putExtra("translate_result", resultText.split("\n"));
        }
        data.putExtra("translate_type", translateType);
        data.putExtra("translate_position", position);
        data.putExtra("translate_online_mode", true);
        data.putExtra("entrance", entrance);
        // RESULT_CANCELED is 0, so the result code is 1, the same code the translated path uses.
        setResult(Activity.RESULT_CANCELED + 1, data);
        finish();
    }

    /**
     * Builds the result from the accumulated lists but does not finish; its caller in
     * translateRecursively calls finish() afterwards.
     */
    public void finishWithTranslateResult() {
        Intent data = new Intent();
        LogUtils2.debug(TAG, "enterTranslateResultPage = " + originalResults.size());
        StringBuffer mOriginalDesc = new StringBuffer();
        StringBuffer mTranslateResultMsg = new StringBuffer();
        for (int i = 0; i < originalResults.size(); i++) {
            mOriginalDesc.append((String) originalResults.get(i));
        }
        for (int i = 0; i < translatedResults.size(); i++) {
            mTranslateResultMsg.append((String) translatedResults.get(i));
        }
        // String.split already drops trailing empty strings, and the loops below drop the inner
        // ones: "a\n\nb" gives [a, , b], then [a, b]. Each side is filtered on its own, so the two
        // arrays can differ in length.
        String[] orignalArrays = mOriginalDesc.toString().split("\n");
        String[] resultArrays = mTranslateResultMsg.toString().split("\n");
        LogUtils2.debug(TAG, "orignalArrays = " + orignalArrays.length + "===" + resultArrays.length);
        List orignalList = Arrays.asList(orignalArrays);
        List resultList = Arrays.asList(resultArrays);

        List orignalFinalResult = new ArrayList();
        List targetFinalResult = new ArrayList();
        //remove blank lines from source text list
        for (int j = 0; j < orignalList.size(); j++) {
            if (!TextUtils.isEmpty((String) orignalList.get(j))) {
                orignalFinalResult.add((String) orignalList.get(j));
            }
        }
        LogUtils2.debug(TAG, "orignalList  remove = " + orignalFinalResult.size());
        //remove blank lines from translated text list
        for (int j = 0; j < resultList.size(); j++) {
            if (!TextUtils.isEmpty((String) resultList.get(j))) {
                targetFinalResult.add((String) resultList.get(j));
            }
        }
        // The success trace uses the same report as the failure path, with status 0 and the time
        // since the tap.
        costTime = SystemClock.elapsedRealtime() - startTime;
        String isFreeForm = FreeFormUtils.isFreeFormMode(this) ? "2" : "1";
        TraceReport.reportDataForOther("11", "1", "0", originalLanguageName, targetLanguageName, "0", "0", "0", String.valueOf(costTime), isFreeForm);
        LogUtils2.debug(TAG, "targetList  remove = " + targetFinalResult.size());
        data.putExtra("translate_orignal", (String[]) orignalFinalResult.toArray(new String[orignalFinalResult.size()]));
        data.putExtra("translate_result", (String[]) targetFinalResult.toArray(new String[targetFinalResult.size()]));
        data.putExtra("translate_position", position);
        data.putExtra("translate_type", translateType);
        data.putExtra("translate_online_mode", true);
        data.putExtra("entrance", entrance);
        setResult(Activity.RESULT_CANCELED + 1, data);
    }

    private void readIntentLanguages() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // getStringExtra returns null for a missing key, which beginTranslate treats as
                // empty.
                originalLanguageCode = intent.getStringExtra("original_language_code");
                targetLanguageCode = intent.getStringExtra("target_language_code");
                LogUtils2.debug(TAG, "getTranslateLanguageCode mOriginalLanguageCode = " + originalLanguageCode + " mTargetLanguageCode = " + targetLanguageCode);
            } catch (Exception e) {
                LogUtils2.errorMessage(TAG, e.getMessage());
            }
        } else {
            LogUtils2.debug(TAG, "intent is null");
        }
    }

    private void bindListeners() {
        translateButton.setOnClickListener(this);
        editText.addTextChangedListener(this);
        editText.setOnTouchListener(this::onEditTouch);
        setupImeInsets();
    }

    /**
     * cursorY is shared with the insets listener and keeps its last value when the layout is null.
     * lastScrollOffset records how far the listener scrolled for the keyboard, so it can scroll
     * back. The field imeHeight appears in the listener's log, where a local variable of the same
     * name hides it.
     */
    int imeHeight = 0;
    int cursorY = 0;
    int lastScrollOffset = 0;

    private void setupImeInsets() {
        if (!imeInsetsEnabled) {
            return;
        }
        // In multi-window or freeform mode, neither the padding nor the listener is installed.
        if (WindowUtilsKt.isInMultiWindowOrFreeform(this)) {
            return;
        }
        // 220 dp of bottom padding lets the editor's last lines scroll above the keyboard.
        // setPadding sets absolute values, so repeat calls from onConfigurationChanged do not add
        // up, and setting the decor listener replaces the previous one.
        int paddingWithME = WindowUtil.dpToPx(220.0F);
        editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(),
                editText.getPaddingRight(), paddingWithME);
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                int imeHeight = insets.getInsets(WindowInsets.Type.ime()).bottom;
                int cursorPosition = editText.getSelectionStart();
                Layout layout = editText.getLayout();
                if (layout != null) {
                    int line = layout.getLineForOffset(cursorPosition);
                    int baseline = layout.getLineBaseline(line);
                    int ascent = layout.getLineAscent(line);
                    // Ascent is negative, so baseline plus ascent is the top of the cursor line in
                    // layout coordinates.
                    cursorY = baseline + ascent;
                }
                LogUtils2.debug(TAG, "Y:" + cursorY + "," + ScreenUtils2.getScreenHeight());
                if (imeHeight > 0) {
                    // Keeps a 300 px margin above the cursor. For example, screen height 2400 and
                    // cursorY 1300 give 800; a 900 px keyboard exceeds that, so the view scrolls
                    // down by the padding once. A non-zero lastScrollOffset blocks a second scroll
                    // until the keyboard hides or the cursor has room again, which scrolls back by
                    // the stored amount.
                    int topDistance = ScreenUtils2.getScreenHeight() - cursorY - 300;
                    if (topDistance < imeHeight) {
                        if (lastScrollOffset == 0) {
                            lastScrollOffset = paddingWithME;
                            scrollView.smoothScrollBy(0, paddingWithME);
                        }
                    } else {
                        scrollView.smoothScrollBy(0, -lastScrollOffset);
                        lastScrollOffset = 0;
                    }
                } else {
                    scrollView.smoothScrollBy(0, -lastScrollOffset);
                    lastScrollOffset = 0;
                }
                LogUtils2.debug(TAG, "mImeHeight:" + OriginalDetailActivity.this.imeHeight + ",imeHeight:" + imeHeight + ",padding:" + WindowUtil.dpToPx(220.0F));
                // Insets are returned unconsumed, so the rest of the view hierarchy still receives
                // them.
                return insets;
            }
        });
    }

    private void scheduleScrollCheck() {
        editText.post(() -> scrollEditIntoView());
    }

    private void scrollEditIntoView() {
        int bottom = getCursorBottomGap(editText);
        LogUtils2.debug(TAG, "bottom = " + bottom);
        // multiWindowHelper is created in onInitData before the touch listener is bound, so it
        // exists whenever this runs from a touch.
        boolean multiWindowMode = isMultiWindowMode(multiWindowHelper.getScreenCategory());
        LogUtils2.debug(TAG, "multiWindowMode = " + multiWindowMode);
        int buttonSize = buttonBackground.getHeight();
        if (multiWindowMode) {
            return;
        }
        // The threshold is the button bar plus the empty view. For example, heights of 200 and 100
        // px mean a cursor gap under 300 px scrolls the content up by 300 px.
        int height = buttonSize + emptyView.getHeight();
        if (bottom < height) {
            LogUtils2.info(TAG, "scroll up = " + height);
            scrollView.smoothScrollBy(0, height);
        } else {
            LogUtils2.info(TAG, "not scroll up , not multiWindowMode ,height = " + height);
        }
    }

    private void showNetworkDialog() {
        if (!isFinishing() && !isDestroyed()) {
            networkDialog = DialogHelper.showNetworkErrorDialog(this, "4");
        }
    }

    public void showRetryDialog() {
        // Skipped while the activity is closing, and a dialog already showing is kept rather than
        // stacked.
        if (!isFinishing() && !isDestroyed()) {
            if (retryDialog != null && retryDialog.isShowing()) {
                return;
            }
            retryDialog = DialogHelper.showNetworkAbnormalDialog(this);
        }
    }

    public void dismissRetryDialog() {
        if (retryDialog != null && retryDialog.isShowing()) {
            retryDialog.dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtils2.debug(TAG, "onTextChanged = " + s);
    }

    @Override
    public void afterTextChanged(Editable s) {
        LogUtils2.debug(TAG, "afterTextChanged = " + s.toString());
        // Enabled by default, then disabled for empty text, an empty or blank original, or text
        // equal to the trimmed original. For example, an original of " hi " loads as "hi", so
        // typing back to "hi" disables the button again.
        translateButton.setEnabled(true);
        if (TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(originalText) || TextUtils.isEmpty(originalText.trim()) || originalText.trim().equals(s.toString())) {
            translateButton.setEnabled(false);
        }
        inputText = s.toString();
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        // Draws the toolbar above the scroll content, which is padded to start under it.
        toolbar.bringToFront();
        // With scrollbar support, the toolbar blur starts at alpha 0 and the button bar gets a
        // blur whose material alpha is set to 0 once applied; otherwise the bar gets a solid color
        // resource.
        if (RoundCornerHolder.INSTANCE.isScrollbarSupported()) {
            toolbar.setVToolbarBlureAlpha(0);
            DeviceUtils2.applyBlur(buttonBackground, 0, null, false, new DeviceUtils2.BlurResultCallback() {
                @Override
                public void onResult(boolean blurApplied) {
                    if (blurApplied) {
                        DeviceUtils2.setMaterialAlpha(buttonBackground, 0);
                    }
                }
            });
        } else {
            buttonBackground.setBackgroundColor(getColor(R.color.night_ffffff_000000));
        }
        ScrollPercentCalculator calculator = new ScrollPercentCalculator();
        ScrollPercentCallback callback = new ScrollPercentCallback() {
            @Override
            public void onScrollTopCalculated(float topPercent) {
                toolbar.setVToolbarBlureAlpha(topPercent);
                LogUtils2.debug(TAG, "onScrollTopCalculated: topPercent = " + topPercent);
            }

            @Override
            public void onScrollBottomCalculated(float bottomPercent) {
                LogUtils2.debug(TAG, "onScrollBottomCalculated: bottomPercent = " + bottomPercent);
                DeviceUtils2.setMaterialAlpha(buttonBackground, bottomPercent);
            }
        };
        final int menuHeight = this.getResources().getDimensionPixelOffset(R.dimen.menuview_height);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The title divider shows whenever content has scrolled off the top.
                toolbar.setTitleDividerVisibility(scrollY != 0);

                if (RoundCornerHolder.INSTANCE.isScrollbarSupported()) {
                    calculator.calculate(scrollView, 0, 0 + ResUtils.getDimensionPixelSizeRes(OriginalDetailActivity.this, R.dimen.dimen_220), toolbar, buttonBackground, callback);
                }
                // contentBottom is the child height minus the visible area between toolbar and
                // menu. For example, child 3000, view 2000, menu 200 and toolbar 150 leave 1650
                // visible and give 1350; the divider shows while scrollY is at most 1350 minus the
                // dimen_220 size.
                int contentBottom = v.getChildAt(0).getMeasuredHeight()
                        - (v.getMeasuredHeight() - menuHeight - toolbar.getMeasuredHeight());
                LogUtils2.debug(TAG, "scrollY:" + scrollY + ",bottom:" + contentBottom);
                boolean contentScrollable = scrollY <= contentBottom - ResUtils.getDimensionPixelSizeRes(OriginalDetailActivity.this, R.dimen.dimen_220);
                updateDividerVisibility(contentScrollable);
            }
        });
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Posted, so the padding reads the toolbar's measured height later rather than during
        // setup.
        decorView.post(() -> applyScrollPadding(menuHeight));
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on its first call, so the overlap check runs once: if the editor extends
                // below the button bar's top, the divider and an opaque bar show; otherwise both
                // are hidden.
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if(editText.getBottom()>buttonBackground.getTop()){
                    divider.setVisibility(View.VISIBLE);
                    DeviceUtils2.setMaterialAlpha(buttonBackground, 1);
                }else{
                    DeviceUtils2.setMaterialAlpha(buttonBackground, 0);
                    divider.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void onInitData() {
        // Text is trimmed on load, which is why afterTextChanged compares against the trimmed
        // original; the cursor is placed at the end.
        if (!TextUtils.isEmpty(originalText) && !TextUtils.isEmpty(originalText.trim())) {
            editText.setText(originalText.trim());
            editText.setSelection(editText.getText().toString().length());
        }
        readIntentLanguages();

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        multiWindowHelper = new ScreenSizeHelper(this);

        // Runs after setText above, so the initial text does not reach the watcher and inputText
        // is first set by a later edit.
        bindListeners();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.original_detail_stanslate) {
            // Reset before beginTranslate, because translateRecursively reads the piece index from
            // this field.
            translatedCount = 0;
            v.setAlpha(0.3f);
            pressedView = v;
            alphaHandler.sendEmptyMessageDelayed(0, 300);
            startTime = SystemClock.elapsedRealtime();
            // Disabled to block repeated taps while requests run; the no-network, length-limit and
            // failure paths enable it again.
            translateButton.setEnabled(false);
            beginTranslate(inputText);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils2.info(TAG, "onConfigurationChanged");
        // Both are reapplied after a configuration change; setupImeInsets again returns early in
        // multi-window or freeform mode.
        updateButtonWidth();
        setupImeInsets();
    }

    private void updateButtonWidth() {
        ViewGroup.LayoutParams layoutParams = translateButton.getLayoutParams();
        // Changes the existing params object in place; the new width shows on the next layout
        // pass.
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.bottom_one_button_xl_width);
    }
}
