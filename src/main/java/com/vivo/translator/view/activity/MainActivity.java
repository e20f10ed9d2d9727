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

import java.util.List;

import app.base.BaseActivity;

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
        handleIntent(getIntent());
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
