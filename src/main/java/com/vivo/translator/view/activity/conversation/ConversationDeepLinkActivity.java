/*
 * Forwards a deep link into the conversation screen: it reads the source and the two language
 * query parameters from the intent URI, turns the language codes into display names, and launches
 * ConversationActivity with them. Every path through initUriData ends in finish(), including a
 * null intent, a missing URI and any thrown exception, so this activity never remains open.
 */
package com.vivo.translator.view.activity.conversation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.translator.R;

import com.vivo.translator.common.utils.LanguageUtils;
import app.util.LogUtil2;

import app.base.BaseActivity;

public class ConversationDeepLinkActivity extends BaseActivity {

    @Override
    protected boolean isOrientationUpdateEnabled() {
        // Returning false keeps BaseActivity's orientation handling off for this activity, which
        // finishes during onCreate in any case.
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_conversation_deep_link;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil2.logDebug("ConversationDeepLinkActivity", "onCreate");
        initUriData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil2.logDebug("ConversationDeepLinkActivity", "onDestroy");
    }

    /**
     * Finishes this activity and returns true to report the transparent-window failure as handled.
     */
    public boolean onTransparentWindowException(Bundle savedInstanceState) {
        LogUtil2.logDebug("ConversationDeepLinkActivity", "onTransparentWindowException");
        finish();
        return true;
    }

    private void initUriData() {
        LogUtil2.logDebug("ConversationDeepLinkActivity", "initUriData");
        Intent intent = getIntent();
        try {
            if (intent == null) {
                LogUtil2.logError("ConversationDeepLinkActivity", "intent is null");
                finish();
                return;
            }
            Uri uri = intent.getData();
            if (uri != null) {
                LogUtil2.logInfo("ConversationDeepLinkActivity", "原始uri" + uri.toString());
                String mFrom = uri.getQueryParameter("source");
                String fromLan = uri.getQueryParameter("v_from_language");
                String toLan = uri.getQueryParameter("v_to_language");
                // The caller package, target activity and JSON parameters are only logged here;
                // nothing below reads them.
                LogUtil2.logDebug("ConversationDeepLinkActivity", "mFrom:" + mFrom + ",fromLan:" + fromLan  + ",toLan:" + toLan + ",fromPackage:"
                        + uri.getQueryParameter("__callingPkgName") + ",toActivity:" + uri.getQueryParameter("v_target_activity")
                        + ",json:" + uri.getQueryParameter("v_excess_json"));
                String fromLanguageName = LanguageUtils.getLanguageDisplayText(this, fromLan);
                String toLanguageName = LanguageUtils.getLanguageDisplayText(this, toLan);
                // A display name equal to the raw parameter is treated as an unsupported language.
                // For example, "xx" that resolves to "xx" becomes pref_from_language_default. A
                // missing parameter that resolves to null also matches, because
                // TextUtils.equals(null, null) is true.
                if (TextUtils.equals(fromLanguageName, fromLan)) {
                    fromLanguageName = getString(R.string.pref_from_language_default);
                    LogUtil2.logError("ConversationDeepLinkActivity", "fromLanguageName is not support");
                }
                if (TextUtils.equals(toLanguageName, toLan)) {
                    toLanguageName = getString(R.string.pref_to_language_default);
                    LogUtil2.logError("ConversationDeepLinkActivity", "toLanguageName is not support");
                }
                // A source that is missing or empty is sent as "client". The -1 is passed through
                // unchanged.
                ConversationActivity.launchWithLanguages(
                        this,
                        -1,
                        TextUtils.isEmpty(mFrom)?"client":mFrom,
                        fromLanguageName,
                        toLanguageName
                );
                // Finishing right after the launch keeps this activity off the back stack.
                finish();
            } else {
                LogUtil2.logError("ConversationDeepLinkActivity", "intent getData is null");
                finish();
            }
        } catch (Exception e) {
            // Catches any failure from URI parsing, language lookup or the launch, and still
            // finishes.
            LogUtil2.logError("ConversationDeepLinkActivity", "openCameraActivity exception:" + e);
            finish();
        }
    }
}
