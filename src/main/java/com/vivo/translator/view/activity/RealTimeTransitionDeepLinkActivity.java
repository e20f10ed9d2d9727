/*
 * Opens real-time translation from a link or another app, forwards the request and finishes at
 * once. When the offline flag is ready, it goes straight to RealTimeTranslateActivity and ignores
 * the intent. Otherwise it works out a caller source and passes it to
 * RealTimeTransitionActivity.start.
 */
package com.vivo.translator.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.translator.R;
import com.vivo.translator.TranslateApplication;

import app.util.LogUtil2;
import app.util.MiscUtil;

import app.base.BaseActivity;

public class RealTimeTransitionDeepLinkActivity extends BaseActivity {

    /**
     * "client" remains only when neither the URI nor the extras supply a source.
     */
    String source = "client";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openRealTimeTranslate();
    }

    @Override
    protected boolean isOrientationUpdateEnabled() {
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.translate_activity_realtimetransition_deep;
    }

    private void openRealTimeTranslate() {

        LogUtil2.logInfo("RealTimeTransitionDeepLinkActivity", "openRealTimeTranslate--->");
        // This branch ignores the URI and extras, so no source reaches RealTimeTranslateActivity.
        if (TranslateApplication.isOfflineReady) {
            Intent setIntent = new Intent(this, RealTimeTranslateActivity.class);
            startActivity(setIntent);
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            try {
                Uri uri = intent.getData();
                if (uri != null) {
                    LogUtil2.logInfo("RealTimeTransitionDeepLinkActivity", "原始uri" + uri.toString());
                }
                // Source precedence: first the "source" query of a /real_time_transition URI, then
                // the "source" string extra, then "source" read through getExtras().
                if (uri!= null && TextUtils.equals("/real_time_transition", uri.getPath())) {
                    source = MiscUtil.getQueryParam(uri, "source");
                } else if (intent.getStringExtra("source") != null) {
                    source = intent.getStringExtra("source");
                } else if (intent.getExtras() != null && intent.getExtras().getString("source") != null) {
                    source = intent.getExtras().getString("source");
                }
                LogUtil2.logInfo("RealTimeTransitionDeepLinkActivity", "openRealTimeTranslate mFrom: " + source);
                // 未指定来源时使用调用方包名
                if (TextUtils.isEmpty(source) && uri != null) {
                    source = uri.getQueryParameter("__callingPkgName");
                }
                // Null becomes "" so RealTimeTransitionActivity.start always gets a non-null
                // source.
                if (source == null) {
                    source = "";
                }
                RealTimeTransitionActivity.start(this, source);
            } catch (Exception e) {
                LogUtil2.logException("RealTimeTransitionDeepLinkActivity", "deepLink Open Error ", e);
            }
        }
        // Reached after success, failure or a null intent, so this activity never stays on screen.
        finish();
    }

    public boolean onTransparentWindowException(Bundle savedInstanceState) {
        // 处理透明窗口异常
        LogUtil2.logDebug("RealTimeTransitionDeepLinkActivity", "onTransparentWindowException");
        finish();
        return true;
    }
}
