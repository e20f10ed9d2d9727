/*
 * Shows an editable copy of source text passed in by the caller, lets the user translate it again,
 * and returns the original and translated lines as the activity result. initView reads the intent
 * extras and binds views. initData fills the editor, reads the language codes and attaches
 * listeners, and afterTextChanged keeps the translate button enabled only while the edit differs
 * from the starting text. A click splits the input into chunks, and translateBatch sends them one
 * at a time: each success starts the next request, using the shared executeCount as index, until
 * all pieces are joined and sent back through sendTranslateResults. Back or toolbar navigation
 * instead returns the text as received, through sendResultAndFinish.
 */
package com.vivo.translator.view.activity;

import common.BaseActivity;
import common.DialogHelper;
import common.TranslationContrastAdapter;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.core.widget.NestedScrollView;

import com.torviria.core.utils.b0_2;
import com.torviria.core.utils.g_2;
import com.torviria.widget.button.VButton;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.edittext.VEditText;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.translator.R;
import com.vivo.translator.ui.custom.CommonLoadingView;
import com.vivo.translator.ui.custom.SpringEffecScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.BaseApplication;

import u2.c_2;
import u2.d_2;
import u2.f_2;

import utils.AccessibilityUtils;
import utils.ContrastTracker;
import utils.DensityUtils;
import utils.PreferenceUtils;
import utils.DeviceUtils2;
import utils.FontUtils;
import utils.Logger;
import utils.NetworkUtils;
import utils.ScreenUtils;
import utils.StatisticsReporter;
import utils.TextSplitUtils;
import utils.ToastUtils;
import utils.WindowUtils;

import translate.TranslateManager;

public class OriginalDetailActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Passed through unchanged from the incoming intent (or saved state) to every result intent,
     * together with translatePosition.
     */
    private String translateType;
    private int translatePosition;
    /**
     * Starts empty so the isEmpty and trim checks have a value before initView reads the extras;
     * it stays empty when the intent has no extras.
     */
    private String originalText = "";
    private String translateResult;
    /**
     * Set anew by each translateText run, either from the intent's language codes or from the
     * saved preferences.
     */
    private String fromLanguageCode;
    private String toLanguageCode;

    private CommonLoadingView commonloading;
    private Dialog mProgressDialog;

    private Dialog mErrorDialog;       // 错误弹窗

    /**
     * Filled with the joined source and target text just before a result is built;
     * sendResultAndFinish resets each list to a single entry.
     */
    private List<String> originalCollections = new ArrayList();
    private List<String> targetCollections = new ArrayList();
    /**
     * Read from the intent in readLanguageCodes; translateText uses them only when both are
     * non-empty.
     */
    private String originalLanguageCode;  // 原语言
    private String targetLanguageCode;    // 目标语言
    private VToolbar toolbar;
    private VEditText edit_original;
    private VButton btn_translate;
    private View mBgView;
    private View viewHolding;
    private VDivider mDivider;
    /**
     * Message 0 restores full alpha on the view dimmed by the last click, 300 ms after the press.
     */
    private Handler mHandler;
    /**
     * Index of the next chunk to send and key of its entry in the result maps; onClick resets it
     * to 0 so each run starts at the first chunk.
     */
    private int executeCount = 0;
    private final int commonIndex = 0;
    private final int positioning = 1;
    SpringEffecScrollView scrollView;

    public OriginalDetailActivity() {
        // Returning false after handling means the Handler does not treat the message as consumed
        // by this callback.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == 0) {
                    if (viewHolding != null) {
                        viewHolding.setAlpha(1);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return 2131492997;
    }

    /**
     * Extras are read only when present; otherwise originalText stays empty and the other fields
     * keep their defaults.
     */
    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            originalText = intent.getExtras().getString("translate_orignal");
            translateResult = intent.getExtras().getString("translate_result");
            translateType = intent.getExtras().getString("translate_type");
            translatePosition = intent.getExtras().getInt("translate_position");
            entrance = intent.getExtras().getString("entrance");
            Logger.d("OriginalDetailActivity", "mOriginalDesc = " + originalText + "--- entrance = " + entrance);
        }
        toolbar = (VToolbar) findViewById(R.id.original_toolbar);
        toolbar.setTitle(getString(2131820757));
        toolbar.setNavigationIcon(3859);
        // The icon dims to 0.3 and is restored by the handler, while the screen returns the
        // received text unchanged.
        toolbar.setNavigationOnClickListener(theView -> {
            viewHolding = theView;
            viewHolding.setAlpha(0.3f);
            mHandler.sendEmptyMessageDelayed(0, 300);
            sendResultAndFinish();
        });
        edit_original = (VEditText) findViewById(R.id.edit_original);
        btn_translate = (VButton) findViewById(R.id.btn_translate);
        // The width is fixed before the first layout pass, so the new LayoutParams width is
        // applied without a separate layout request.
        adjustButtonWidth();
        if (btn_translate.isEnabled()) {
            AccessibilityUtils.setButtonAccessibility(btn_translate,
                    btn_translate.getButtonTextView().getText().toString(), getString(2131820610), null);
        } else {
            AccessibilityUtils.setButtonAccessibility(btn_translate,
                    btn_translate.getButtonTextView().getText().toString(), getString(2131820610), null);
        }
        FontUtils.setFontWeight(edit_original, 55);
        scrollView = (SpringEffecScrollView) findViewById(R.id.scrollview);
        commonloading = (CommonLoadingView) findViewById(R.id.ocr_common_loading);
        mBgView = (View) findViewById(R.id.background_view);
        mDivider = (VDivider) findViewById(R.id.titles_divider);
    }


    /**
     * Entry point for a translation run; onClick has already disabled the button, so every early
     * exit here turns it back on.
     */
    private void translateText(String str) {
        String text = str;
        // Without a network connection no request is made and the no-network dialog is shown
        // instead.
        if (!NetworkUtils.isNetworkConnected()) {
            showErrorDialog();
            btn_translate.setEnabled(true);
            return;
        }
        // The tracking label depends on how the screen was opened; only the "overall_translation"
        // entrance counts as a global translation.
        if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
            ContrastTracker.track("contrast", "translation", "global_translation");
        } else {
            ContrastTracker.track("contrast", "translation", "client");
        }
        Logger.d("OriginalDetailActivity", "beginTranslate text= " + text.split("\n").length);
        // The text is cut by TextSplitUtils with 4500 as its limit, and each piece later becomes
        // one request.
        List<String> stringList = TextSplitUtils.split(text, 4500);
        Logger.d("OriginalDetailActivity", "stringList size= " + stringList.size());

        // Both maps sort their keys as strings, and the keys are String.valueOf(executeCount).
        // Because a run may have at most 9 chunks, the keys are "0" to "8", and string order
        // matches chunk order.
        Map<String, String> originalMaps = new TreeMap<String, String>(new StringComparator());
        // order
        Map<String, String> resultMaps = new TreeMap<String, String>(new StringComparator());
        // Example: with no codes in the intent, the preferences are used, defaulting to "auto" and
        // "zh-CHS".
        if (!TextUtils.isEmpty(originalLanguageCode) && !TextUtils.isEmpty(targetLanguageCode)) {
            fromLanguageCode = originalLanguageCode;
            toLanguageCode = targetLanguageCode;
        } else {
            fromLanguageCode = (String) PreferenceUtils.get(BaseApplication.sContext, "global_from_lang_code", "auto");
            toLanguageCode = (String) PreferenceUtils.get(BaseApplication.sContext, "global_to_lang_code", "zh-CHS");
        }
        // Only 1 to 9 chunks are translated; an empty split or 10 or more pieces shows a toast and
        // re-enables the button instead.
        if (stringList.size() > 0 && stringList.size() < 10) {
            showLoading(true);
            translateBatch(stringList, fromLanguageCode, toLanguageCode, originalMaps, resultMaps);
        } else {
            ToastUtils.show(getResources().getString(2131821203));
            btn_translate.setEnabled(true);
        }
    }

    /**
     * Returns the text as it was received, not the edited text, split into lines; the line arrays
     * are added only when both texts are non-empty.
     */
    private void sendResultAndFinish() {
        Intent intent = new Intent();
        originalCollections.clear();
        targetCollections.clear();
        originalCollections.add(originalText);
        targetCollections.add(translateResult);
        if (!TextUtils.isEmpty(originalText) && !TextUtils.isEmpty(translateResult)) {
            intent.putExtra("translate_orignal", originalText.split("\n"));
            intent.putExtra("translate_result", translateResult.split("\n"));
        }
        intent.putExtra("translate_type", translateType);
        intent.putExtra("translate_position", translatePosition);
        intent.putExtra("translate_online_mode", true);
        intent.putExtra("entrance", entrance);
        // Result code 1 is also what sendTranslateResults uses, so the caller receives the same
        // code on both paths.
        setResult(1, intent);
        finish();
    }

    /**
     * Any exception while reading the extras is only logged, which leaves the previous codes,
     * possibly null, in place.
     */
    private void readLanguageCodes() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                originalLanguageCode = intent.getStringExtra("original_language_code");
                targetLanguageCode = intent.getStringExtra("target_language_code");
                Logger.d("OriginalDetailActivity", "getTranslateLanguageCode" + " mOriginalLanguageCode = " + originalLanguageCode + " mTargetLanguageCode = " + targetLanguageCode);
            } catch (Exception e) {
                Logger.e("OriginalDetailActivity", e.getMessage());
            }
        } else {
            Logger.d("OriginalDetailActivity", "intent is null");
        }
    }

    /**
     * The editor is filled before bindListeners adds the TextWatcher, so the initial text does not
     * pass through afterTextChanged, and inputText stays null until the user edits.
     */
    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(originalText) && !TextUtils.isEmpty(originalText.trim())) {
            edit_original.setText(originalText.trim());
            // Puts the cursor at the end of the trimmed text.
            edit_original.setSelection(edit_original.getText().toString().length());
        }
        readLanguageCodes();
        edit_original.setFocusable(true);
        edit_original.setFocusableInTouchMode(true);
        bindListeners();
    }

    private void bindListeners() {
        btn_translate.setOnClickListener(this);
        edit_original.addTextChangedListener(this);
        setupImeInsetsListener();
    }

    //底部离屏优化
    int imeHeight = 0;
    int Y = 0;
    /**
     * Last distance scrolled to lift the cursor above the keyboard; it is reused to scroll back
     * when the keyboard hides or the cursor has room.
     */
    int scrollOffset = 0;
    /**
     * Runs only when the inherited mAdjustImeInsets flag is set and the window is not in
     * multi-window mode. The editor gets a fixed 220 dp bottom padding so its last lines can
     * scroll above the keyboard. Calling it again replaces the decor view's insets listener and
     * sets the same padding, so nothing builds up.
     */
    private void setupImeInsetsListener() {
        if(mAdjustImeInsets && !WindowUtils.isInMultiWindowMode(this)){
            int imeHeight100 = DensityUtils.dp2px(220f);
            edit_original.setPadding(edit_original.getPaddingLeft(), edit_original.getPaddingTop(),
                    edit_original.getPaddingRight(), imeHeight100);
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                    // This local value shadows the imeHeight field, which is only logged.
                    int imeHeight = insets.getInsets(WindowInsets.Type.ime()).bottom;
                    //Y轴的位置等于行的基线和距离左下角的距离之和，它代表了光标纵坐标的实际位置
                    int pos = edit_original.getSelectionStart();
                    Layout layout = edit_original.getLayout();
                    if(layout != null){
                        int line = layout.getLineForOffset(pos);
                        int baseline = layout.getLineBaseline(line);
                        int ascent = layout.getLineAscent(line);
                        // Baseline plus the negative ascent gives the top of the cursor's line.
                        Y = baseline + ascent;
                    }

                    Logger.d("OriginalDetailActivity", "Y:"+Y+","+ScreenUtils.getScreenHeight());
                    if(imeHeight > 0){
                        int TOOLBAR_HEIGHT = 300;
                        // Example: screen height 2400, Y 1500, keyboard 900: 2400 - 1500 - 300 =
                        // 600, which is below 900, so the view scrolls down by the 220 dp padding
                        // and remembers that offset.
                        if((ScreenUtils.getScreenHeight() - Y - TOOLBAR_HEIGHT) < imeHeight){
                            scrollOffset = imeHeight100;
                            scrollView.smoothScrollBy(0 , scrollOffset);
                        }else {
                            scrollView.smoothScrollBy(0 , -scrollOffset);
                        }
                    }else{
                        // With the keyboard hidden, the last offset is scrolled back.
                        scrollView.smoothScrollBy(0 , -scrollOffset);
                    }
                    Logger.d("OriginalDetailActivity", "mImeHeight:"+OriginalDetailActivity.this.imeHeight+",imeHeight:"+imeHeight+",padding:"+DensityUtils.dp2px(220f));
                    return insets;
                }
            });
        }
    }

    /**
     * Skipped once the activity is finishing or destroyed; the dialog is kept so onDestroy can
     * dismiss it.
     */
    private void showErrorDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        mErrorDialog = DialogHelper.showNoNetworkDialog(this, "4");
    }

    /**
     * Translates inputText, the editor's latest contents from afterTextChanged. Disabling the
     * button keeps a second run from starting until the current one ends in success or failure.
     */
    @Override
    public void onClick(View theView) {
        if (theView.getId() == R.id.btn_translate) {
            executeCount = 0;
            viewHolding = theView;
            viewHolding.setAlpha(0.3f);
            mHandler.sendEmptyMessageDelayed(0, 300);
            btn_translate.setEnabled(false);
            translateText(inputText);
        }
    }

    /**
     * Dismisses both dialogs so none outlives the activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }
    }

    /**
     * Dismiss ProgressDialog.
     */
    public void dismissProgressDialog() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Concatenates each collection, splits it on line breaks and drops empty lines, so the two
     * arrays can differ in length. Example: "a\n\nb" becomes ["a", "b"]. It only sets the result;
     * the success path calls finish afterwards.
     */
    public void sendTranslateResults() {
        Intent intent = new Intent();
        Logger.d("OriginalDetailActivity", "enterTranslateResultPage = " + originalCollections.size());

        StringBuffer original = new StringBuffer();
        for (int i = 0; i < originalCollections.size(); i++) {
            original.append(originalCollections.get(i));
        }
        StringBuffer target = new StringBuffer();
        for (int i = 0; i < targetCollections.size(); i++) {
            target.append(targetCollections.get(i));
        }
        String[] originalArrays = original.toString().split("\n");
        String[] targetArrays = target.toString().split("\n");
        Logger.d("OriginalDetailActivity", "orignalArrays = " + originalArrays.length + "===" + targetArrays.length);
        List<String> originalList = Arrays.asList(originalArrays);
        List<String> list_temp = new ArrayList<>();
        for (int i = 0; i < originalList.size(); i++) {
            if (!TextUtils.isEmpty(originalList.get(i))) {
                list_temp.add(originalList.get(i));
            }
        }
        Logger.d("OriginalDetailActivity", "orignalList  remove = " + list_temp.size());

        List<String> targetList = Arrays.asList(targetArrays);
        List<String> target_list_temp = new ArrayList<>();
        for (int i = 0; i < targetList.size(); i++) {
            if (!TextUtils.isEmpty(targetList.get(i))) {
                target_list_temp.add(targetList.get(i));
            }
        }
        Logger.d("OriginalDetailActivity", "targetList  remove = " + target_list_temp.size());

        intent.putExtra("translate_orignal", list_temp.toArray(new String[list_temp.size()]));
        intent.putExtra("translate_result", target_list_temp.toArray(new String[target_list_temp.size()]));
        intent.putExtra("translate_position", translatePosition);
        intent.putExtra("translate_type", translateType);
        intent.putExtra("translate_online_mode", true);
        intent.putExtra("entrance", entrance);
        setResult(1, intent);
    }

    /**
     * config loading view visibility.
     *
     * @param show view show or not
     */
    public void showLoading(boolean show) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (show) {
            commonloading.setVisibility(View.VISIBLE);
        } else {
            commonloading.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the chunk at executeCount. The next chunk is requested only from onSuccess, so
     * requests run strictly one after another. A failure stops the chain, and the partial maps are
     * dropped because each click builds new ones.
     */
    public void translateBatch(final List<String> stringList, final String fromLanguageCode,
                               final String toLanguageCode, final Map<String, String> originalMaps, final Map<String, String> resultMaps) {

        TranslateManager.getInstance().translate("4", stringList.get(executeCount), fromLanguageCode, toLanguageCode,
                new TranslationContrastAdapter() {
                    @Override
                    public void onError(int i) {
                        showLoading(false);
                        Logger.d("OriginalDetailActivity", "onError i = " + i);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("source", "4");
                        map.put("errmsg", "translate text fail");
                        StatisticsReporter.getInstance().reportEvent(
                                "003|001|02|086", map);
                        // Errors that DeviceUtils2 classes as network errors get the dialog; all
                        // others get a toast.
                        if (DeviceUtils2.isNetworkError(i)) {
                            showNetworkErrorDialog();
                        } else {
                            ToastUtils.show(BaseApplication.sContext.getResources().getString(2131821635));
                        }
                        btn_translate.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(String now, String destination) {
                        // The key is taken before the increment. Example: with 3 chunks, the keys
                        // are "0", "1" and "2", and after the third success executeCount reaches
                        // 3, equal to the list size, so the results are joined.
                        originalMaps.put(String.valueOf(executeCount), now);
                        resultMaps.put(String.valueOf(executeCount), destination);
                        executeCount++;
                        Logger.d("OriginalDetailActivity", "excuteCount = " + executeCount + "===" + stringList.size());
                        if (executeCount == stringList.size()) {
                            showLoading(false);
                            // Pieces are concatenated in key order with no separator added between
                            // them.
                            final String nowStr = joinMapValues(originalMaps);
                            final String destinationStr = joinMapValues(resultMaps);
                            // Any exception while building the result is only logged, and the
                            // activity then stays open.
                            try {
                                originalCollections.add(nowStr);
                                targetCollections.add(destinationStr);
                                sendTranslateResults();
                                finish();
                            } catch (Exception e) {
                                Logger.d("OriginalDetailActivity", "e = " + e);
                            }
                        } else {
                            translateBatch(stringList, fromLanguageCode, toLanguageCode, originalMaps, resultMaps);
                        }
                    }
                }, "4");
    }

    /**
     * Walks the keys in the map's own order and turns the buffer into a String by appending "".
     */
    private String joinMapValues(Map<String, String> maps) {
        StringBuffer buffer = new StringBuffer();
        for (String key : maps.keySet()) {
            buffer.append(maps.get(key));
        }
        return buffer + "";
    }

    /**
     * Uses the same keys as the launching intent so a restore mirrors what initView reads. The
     * language codes are not saved; readLanguageCodes reads them from the intent again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("translate_orignal", originalText);
        outState.putString("translate_result", translateResult);
        outState.putString("translate_type", translateType);
        outState.putInt("translate_position", translatePosition);
        outState.putString("entrance", entrance);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            originalText = savedInstanceState.getString("translate_orignal");
            translateResult = savedInstanceState.getString("translate_result");
            translateType = savedInstanceState.getString("translate_type");
            translatePosition = savedInstanceState.getInt("translate_position");
            entrance = savedInstanceState.getString("entrance");
        }
    }

    /**
     * Tells how the screen was opened; it picks the tracking label in translateText and is echoed
     * back in every result.
     */
    String entrance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fields are filled from saved state before super.onCreate runs.
        if (savedInstanceState != null) {
            originalText = savedInstanceState.getString("translate_orignal");
            translateResult = savedInstanceState.getString("translate_result");
            translateType = savedInstanceState.getString("translate_type");
            translatePosition = savedInstanceState.getInt("translate_position");
            entrance = savedInstanceState.getString("entrance");
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Show network unavailable dialog
     */
    public void showNetworkErrorDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = DialogHelper.showNetworkErrorDialog(this);
        }
    }

    /**
     * When f7.a_2.a.c() returns true, mBgView is passed to g_2.y and scroll percentages drive the
     * toolbar blur alpha and g_2.J; otherwise the background just gets a plain color.
     */
    @Override
    protected void initViewEffects() {
        super.initViewEffects();
        toolbar.bringToFront();
        if (f7.a_2.a.c()) {
            g_2.y(mBgView, 0, false, new c_2() {
                @Override
                public void a(boolean stop) {
                    if (stop) {
                        g_2.J(mBgView, 0f);
                    }
                }
            });
        } else {
            mBgView.setBackgroundColor(getColor(2131100312));
        }
        final f_2 zalriNixHelper = new f_2();
        final d_2 scrollCallback = new d_2() {
            @Override
            public void a(float topPercent) {
                toolbar.setVToolbarBlureAlpha(topPercent);
                Logger.d("OriginalDetailActivity", "onScrollTopCalculated: topPercent = $topPercent");
            }

            @Override
            public void b(float bottomPercent) {
                Logger.d("OriginalDetailActivity", "onScrollBottomCalculated: bottomPercent $bottomPercent");
                g_2.J(mBgView, bottomPercent);
            }
        };
        final int bottom = getResources().getDimensionPixelOffset(2131165671);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
              // 添加分割线
                toolbar.setTitleDividerVisibility(scrollY != 0);
                if (f7.a_2.a.c()) {
                    zalriNixHelper.b(scrollView, 0, 0, null, mBgView, scrollCallback);
                }
                // Scroll position at the very bottom: content height minus the visible area (view
                // height minus the bottom dimension and the toolbar height). Example: 3000 - (2000
                // - 100 - 200) = 1300, so the bottom divider hides only at scrollY 1300.
                int measuredHeight = view.getChildAt(0).getMeasuredHeight()
                        - (view.getMeasuredHeight() - bottom - toolbar.getMeasuredHeight());
                Logger.d("OriginalDetailActivity", "scrollY:" + scrollY + ",bottom:" + measuredHeight);
                setDividerVisible(scrollY != measuredHeight);
            }
        });
        // Posted so the toolbar has been measured; read earlier, its height would still be 0.
        toolbar.post(() -> adjustScrollPadding(bottom));
    }

    /**
     * The top padding equals the toolbar height because the toolbar is brought to the front over
     * the scroll view.
     */
    private void adjustScrollPadding(int bottomPadding) {
        int topPadding = toolbar.getMeasuredHeight();
        b0_2.f0(scrollView, scrollView.getPaddingStart(), topPadding, scrollView.getPaddingEnd(), bottomPadding);
    }

    /**
     * The divider can show only when f7.a_2.a.c() is true; otherwise it stays invisible.
     */
    private void setDividerVisible(boolean visible) {
        if (f7.a_2.a.c()) {
            mDivider.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        } else {
            mDivider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Changes the existing LayoutParams object in place; it is called again on configuration
     * changes so the width follows the new resources.
     */
    private void adjustButtonWidth() {
        ViewGroup.LayoutParams mLp = btn_translate.getLayoutParams();
        int mContentWidth = getResources().getDimensionPixelSize(2131165270);
        mLp.width = mContentWidth;
    }

    /**
     * Plain lexicographic order, where "10" sorts before "2"; chunk keys stay single-digit because
     * of the limit in translateText.
     */
    class StringComparator implements Comparator<String> {
        /*
         * int compare(Object o1, Object o2) 返回一个基本类型的整型，
         * 返回负数表示：o1 小于o2，
         * 返回0 表示：o1和o2相等，
         * 返回正数表示：o1大于o2。
         */
        public int compare(String o1, String o2) {
            return o1.compareTo(o2);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Latest editor contents; null until the first edit.
     */
    String inputText;

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        Logger.d("OriginalDetailActivity", "onTextChanged = " + charSequence);
    }

    /**
     * Enables the button, then disables it when the edit is empty, when there is no original text,
     * or when the edit equals the trimmed original. Example: with an original of " hi ", typing
     * back "hi" disables it, while "hi " enables it.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        Logger.d("OriginalDetailActivity", "afterTextChanged = " + editable.toString());
        btn_translate.setEnabled(true);
        if (TextUtils.isEmpty(editable.toString()) || TextUtils.isEmpty(originalText) || TextUtils.isEmpty(originalText.trim())||
                originalText.trim().equals(editable.toString())) {
            btn_translate.setEnabled(false);
        }
        inputText = editable.toString();
    }

    /**
     * sendResultAndFinish sets the result and finishes before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        sendResultAndFinish();
        super.onBackPressed();
    }

    /**
     * Refreshes the button width and reinstalls the insets listener for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.i("OriginalDetailActivity", "onConfigurationChanged");
        adjustButtonWidth();
        setupImeInsetsListener();
    }
}
