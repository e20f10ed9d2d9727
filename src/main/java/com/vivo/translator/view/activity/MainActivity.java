package com.vivo.translator.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.translator.R;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.common.databean.BaseTextTranslateBean;
import com.vivo.translator.common.databean.DetectBean;
import com.vivo.translator.common.event.EventBus;
import com.vivo.translator.common.event.HistoryEventListener;
import com.vivo.translator.common.event.changedata.HistoryEvent;
import com.vivo.translator.model.bean.SuggestBean;
import com.vivo.translator.model.bean.TextChatBean;
import com.vivo.translator.model.bean.TextTranslateSourceBean;
import com.vivo.translator.model.bean.TranslateBean;
import com.vivo.translator.utils.TTSPlayUtils;
import com.vivo.translator.view.activity.conversation.ConversationActivity;
import com.vivo.translator.view.activity.detail.DetailActivity;
import com.vivo.translator.view.custom.HistoryView;
import com.vivo.translator.view.custom.InputView;
import com.vivo.translator.view.custom.SuggestView;

import java.util.List;

import app.base.BaseActivity;
import app.listener2.AudioCallback;
import app.tts.TranslateEngine;
import app.util.LanguageUtils2;
import app.util.SpUtils;
import app.util2.MainUtils;
import audioplayer.AudioSource;
import data.store.DataManager;

/**
 * Home screen. PrivacyStatementActivity opens it with privacy="privacy" once consent is stored,
 * MainDeepLinkActivity with pass_source and a language pair, and DetailActivity returns its page
 * (PageState=1) to it, as a new task or as result code 211. Typing asks for suggestions (shown in
 * place of the history while the text has some); the history lists the stored translations, newest
 * first, and follows the history events that the text page posts.
 */
public class MainActivity extends BaseActivity implements InputView.InputCallback, SuggestView.SuggestCallback,
        HistoryView.HistoryListener, HistoryEventListener {
    public static final int REQUEST_DETAIL = 210;
    public static final int RESULT_DETAIL = 211;

    private TextView fromLanguageView;
    private TextView toLanguageView;
    private InputView inputView;
    private SuggestView suggestView;
    private HistoryView historyView;
    private int historyMode;
    private String suggestFor;

    String passSource;
    String fromLan;
    String toLan;
    String originText;
    List<BaseTextTranslateBean> responseBeans;
    DetectBean detectBean;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onSetupViews() {
        fromLanguageView = findViewById(R.id.main_from_language);
        toLanguageView = findViewById(R.id.main_to_language);
        inputView = findViewById(R.id.view_input);
        inputView.setIInput(this);
        suggestView = findViewById(R.id.view_suggest);
        suggestView.setISuggest(this);
        historyView = findViewById(R.id.view_history);
        historyView.setIHistory(this);
        getLifecycle().addObserver(TTSPlayUtils.getInstance());
        // The home screen's entries: camera (photo translation from the album inside it), voice conversation (face to
        // face inside it), the real-time interpretation records (a new session inside them) and the settings.
        findViewById(R.id.main_entry_camera).setOnClickListener(v -> CameraActivity.launch(this));
        findViewById(R.id.main_entry_conversation).setOnClickListener(v -> ConversationActivity.launch(this, 1));
        findViewById(R.id.main_entry_real_time).setOnClickListener(v -> RealTimeTransitionActivity.start(this, "main"));
        findViewById(R.id.main_entry_settings).setOnClickListener(v -> SettingActivity.start(this));
        handleIntent(getIntent());
        setLanguages(null, null);
        historyMode = MainUtils.getChildrenMode(this);
        DataManager.getInstance().loadTranslatePage(historyMode, 0, 0, new DataManager.LoadCallback() {
            @Override
            public <T> void onDataLoaded(T data) {
                historyView.onDataLoaded(historyMode, 1, data);
            }
        });
        EventBus.getInstance().registerHistoryEvents(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregisterHistoryEvents();
        super.onDestroy();
    }

    private String fromCode() {
        return TextUtils.isEmpty(fromLan) ? SpUtils.getString(this, "text_left_language", "zh-CHS") : fromLan;
    }

    private String toCode() {
        return TextUtils.isEmpty(toLan) ? SpUtils.getString(this, "text_right_language", "en") : toLan;
    }

    /**
     * The typed text goes to DetailActivity (source 1: the home screen's input), with the results it
     * brought back when the text is still theirs; the page comes back as result 211. Without a pair
     * of its own the home screen takes the text page's stored one.
     */
    private boolean openDetail(String typed) {
        String text = typed == null ? "" : typed.trim();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String from = fromCode();
        String to = toCode();
        // the text is sent: its suggestions are done with, the history shows again
        suggestFor = null;
        showSuggestions(null);
        if (text.equals(originText) && responseBeans != null && !responseBeans.isEmpty()) {
            DetailActivity.startDetailActivity(this, 1, from, to, text, responseBeans, detectBean, REQUEST_DETAIL, inputView);
        } else {
            DetailActivity.startDetailWithText(this, 1, from, to, text, REQUEST_DETAIL, inputView);
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_DETAIL && data != null) {
            handleIntent(data);
        }
    }

    @SuppressWarnings("unchecked")
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if ("privacy".equals(intent.getStringExtra("privacy"))) {
            TranslateApplication.getInstance().initSdk();
        }
        if (intent.hasExtra("pass_source")) {
            passSource = intent.getStringExtra("pass_source");
            setLanguages(intent.getStringExtra("v_from_language"), intent.getStringExtra("v_to_language"));
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.getInt("PageState") == 1) {
            setLanguages(bundle.getString("FromLanCode"), bundle.getString("TolanCode"));
            originText = bundle.getString("OriginText");
            responseBeans = (List<BaseTextTranslateBean>) bundle.getSerializable("ResponseTextBeans");
            detectBean = (DetectBean) bundle.getSerializable("DetectBean");
            inputView.setOriginTextAndRemoveListener(originText);
            showSuggestions(null);
            if (!TextUtils.isEmpty(originText)) {
                inputView.haveData();
            }
            TextTranslateSourceBean source = null;
            for (int i = 0; responseBeans != null && i < responseBeans.size(); i++) {
                if (responseBeans.get(i) instanceof TextTranslateSourceBean) {
                    source = (TextTranslateSourceBean) responseBeans.get(i);
                }
            }
            inputView.refreshInputPlayIcon(source);
        }
    }

    /** Takes the codes given and shows the names of the pair the screen translates with. */
    private void setLanguages(String from, String to) {
        if (!TextUtils.isEmpty(from)) {
            fromLan = from;
        }
        if (!TextUtils.isEmpty(to)) {
            toLan = to;
        }
        fromLanguageView.setText(LanguageUtils2.getLanguageDisplayText(this, fromCode()));
        toLanguageView.setText(LanguageUtils2.getLanguageDisplayText(this, toCode()));
    }

    /** Suggestions for the text in the box take the history's place; none (or null) shows the history. */
    private void showSuggestions(List<SuggestBean> suggests) {
        boolean show = suggests != null && !suggests.isEmpty();
        suggestView.setSuggests(suggests);
        suggestView.setVisibility(show ? View.VISIBLE : View.GONE);
        historyView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onTextChange(String text) {
        suggestFor = null;
        if (TextUtils.isEmpty(text.trim())) {
            inputView.emptyView();
            showSuggestions(null);
            return;
        }
        inputView.haveData();
        if (!MainUtils.isNeedSuggest(text)) {
            showSuggestions(null);
            return;
        }
        suggestFor = text;
        TranslateEngine.getInstance().suggest(text, fromCode(), toCode(), null, (asked, list) -> runOnUiThread(() -> {
            // only the answer for the text last typed, while it has not been sent to the text page
            if (!isDestroyed() && asked.equals(suggestFor)) {
                showSuggestions(list);
            }
        }));
    }

    @Override
    public void onSubmit(String text) {
        openDetail(text);
    }

    /** The text's source card (from the text page's results) is read aloud through the app's read-aloud. */
    @Override
    public void onPlay(ImageView playIcon, TextChatBean textChatBean) {
        if (TTSPlayUtils.isTtsBusy()) {
            TTSPlayUtils.updateChartBean(0, 0);
            TTSPlayUtils.stopTts();
            return;
        }
        TTSPlayUtils.playTts(textChatBean, "12", "1", "0", "1", playCallback, 0);
    }

    @Override
    public void onSuggestClick(int position, SuggestBean suggestBean) {
        openDetail(suggestBean.getKey());
    }

    /** A row reopens its text and pair on the text page. */
    @Override
    public void onItemClick(TranslateBean item) {
        DetailActivity.startDetailWithText(this, 1, item.getFromLanCode(), item.getToLanCode(), item.getOriginText(),
                REQUEST_DETAIL, historyView);
    }

    @Override
    public void onItemSwipe(View view, TranslateBean item, float[] pos) {
        // a long press on a row opens nothing on the home screen
    }

    @Override
    public void onItemDelete(View view, TranslateBean item) {
        historyView.removeHistory(item);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /** Pulled past its end, the history loads the rows after those it shows. */
    @Override
    public void onRefresh() {
        DataManager.getInstance().loadTranslatePage(historyMode, 0, historyView.getCurrentOffset(), new DataManager.LoadCallback() {
            @Override
            public <T> void onDataLoaded(T data) {
                historyView.onDataLoaded(historyMode, 2, data);
            }
        });
    }

    /** The text page stored a translation: a new one goes on top, one translated again replaces its row. */
    @Override
    public void onHistoryEvent(HistoryEvent event) {
        if (event.replaced == null) {
            historyView.addHistory(event.bean);
        } else {
            historyView.replaceHistory(event.replaced, event.bean);
        }
    }

    /** The play icon shows the loading bar until the audio starts and its icon again when it ends. */
    private final AudioCallback playCallback = new AudioCallback() {
        @Override
        public void onDataReceived(AudioSource audioSource) {
            TTSPlayUtils.updateChartBean(0, 0);
        }

        @Override
        public void onCancel() {
            TTSPlayUtils.updateChartBean(0, 0);
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onReport(int code, String message, String extra) {
        }

        @Override
        public void onFinish() {
            TTSPlayUtils.updateChartBean(0, 0);
        }

        @Override
        public void onRelease() {
            TTSPlayUtils.updateChartBean(0, 0);
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onStart() {
            TTSPlayUtils.updateChartBean(3, 0);
        }

        @Override
        public void onStop() {
            TTSPlayUtils.updateChartBean(0, 0);
        }
    };
}
