package com.vivo.translator.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.vivo.translator.R;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.common.databean.BaseTextTranslateBean;
import com.vivo.translator.common.databean.DetectBean;
import com.vivo.translator.view.activity.conversation.ConversationActivity;
import com.vivo.translator.view.activity.detail.DetailActivity;

import java.util.List;

import app.base.BaseActivity;
import app.util.SpUtils;

/**
 * Home screen. PrivacyStatementActivity opens it with privacy="privacy" once consent is stored,
 * MainDeepLinkActivity with pass_source and a language pair, and DetailActivity returns its page
 * (PageState=1) to it, as a new task or as result code 211.
 */
public class MainActivity extends BaseActivity {
    public static final int REQUEST_DETAIL = 210;
    public static final int RESULT_DETAIL = 211;

    private TextView fromLanguageView;
    private TextView toLanguageView;
    private EditText inputView;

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
        inputView = findViewById(R.id.main_input);
        inputView.setOnEditorActionListener((v, actionId, event) -> openDetail());
        // The home screen's entries: camera (photo translation from the album inside it), voice conversation (face to
        // face inside it), the real-time interpretation records (a new session inside them) and the settings.
        findViewById(R.id.main_entry_camera).setOnClickListener(v -> CameraActivity.launch(this));
        findViewById(R.id.main_entry_conversation).setOnClickListener(v -> ConversationActivity.launch(this, 1));
        findViewById(R.id.main_entry_real_time).setOnClickListener(v -> RealTimeTransitionActivity.start4(this, "main"));
        findViewById(R.id.main_entry_settings).setOnClickListener(v -> SettingActivity.start(this));
        handleIntent(getIntent());
    }

    /**
     * The typed text goes to DetailActivity (source 1: the home screen's input), with the results it
     * brought back when the text is still theirs; the page comes back as result 211. Without a pair
     * of its own the home screen takes the text page's stored one.
     */
    private boolean openDetail() {
        String text = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String from = TextUtils.isEmpty(fromLan) ? SpUtils.getString(this, "text_left_language", "zh-CHS") : fromLan;
        String to = TextUtils.isEmpty(toLan) ? SpUtils.getString(this, "text_right_language", "en") : toLan;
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
            inputView.setText(originText);
        }
    }

    private void setLanguages(String from, String to) {
        if (!TextUtils.isEmpty(from)) {
            fromLan = from;
            fromLanguageView.setText(from);
        }
        if (!TextUtils.isEmpty(to)) {
            toLan = to;
            toLanguageView.setText(to);
        }
    }
}
