/*
 * Turns a camera deep link into a launch of the camera screen, finishing itself on every path so
 * it never stays on screen. initUriData reads the source and language query parameters and swaps
 * unrecognized languages for fixed defaults, while getTranslateFlag derives a camera mode from the
 * link's prefix. If the app_init preference is not yet true, openPrivacyStatement hands the same
 * values to PrivacyStatementActivity; otherwise CameraActivity.launchWithParams receives them. A
 * missing intent, a missing URI or any exception thrown along the way is logged and ends the
 * activity.
 */
package com.vivo.translator.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.AppTranslator;

import app.base.BaseActivity;

import com.vivo.translator.R;

import com.vivo.translator.common.utils.LanguageUtils;
import app.util.LogUtil2;
import app.util.SpUtils;

public class CameraDeepLinkActivity extends BaseActivity {
    private static final String TAG = "CameraDeepLinkActivity";

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_transparent;
    }

    @Override
    protected boolean isOrientationUpdateEnabled() {
        return false;
    }

    /**
     * Finishes at once and reports the case as handled by returning true.
     */
    public boolean onTransparentWindowException(Bundle savedInstanceState) {
        LogUtil2.logDebug(TAG, "onTransparentWindowException");
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil2.logInfo(TAG, "onCreate");
        initUriData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil2.logInfo(TAG, "onDestroy");
    }

    private void initUriData() {
        LogUtil2.logInfo(TAG, "initUriData");
        Intent intent = getIntent();
        try {
            if (intent == null) {
                LogUtil2.logError(TAG, "intent is null");
                finish();
                return;
            }
            Uri data = intent.getData();
            if (data != null) {
                LogUtil2.logInfo(TAG, "原始uri：" + data.toString());
                String mFrom = data.getQueryParameter("source");
                String fromLan = data.getQueryParameter("v_from_language");
                String toLan = data.getQueryParameter("v_to_language");
                LogUtil2.logDebug(TAG, "mFrom:" + mFrom + ",fromLan:" + fromLan + ",toLan:" + toLan
                    + ",fromPackage:" + data.getQueryParameter("__callingPkgName")
                    + ",toActivity:" + data.getQueryParameter("v_target_activity")
                    + ",json:" + data.getQueryParameter("v_excess_json"));
                String fromLanguageName = LanguageUtils.getLanguageDisplayText(this, fromLan);
                String toLanguageName = LanguageUtils.getLanguageDisplayText(this, toLan);
                // A display name equal to the raw code is taken to mean the language is not
                // recognized, so the source falls back to the translate_text_zh_CHS string; for
                // example, an unknown code "xx" that comes back as "xx" is replaced.
                if (TextUtils.equals(fromLanguageName, fromLan)) {
                    fromLanguageName = getString(R.string.translate_text_zh_CHS);
                    LogUtil2.logError(TAG, "fromLanguageName is not support");
                }
                // The same rule applies to the target language, with translate_text_en as its
                // fallback.
                if (TextUtils.equals(toLanguageName, toLan)) {
                    toLanguageName = getString(R.string.translate_text_en);
                    LogUtil2.logError(TAG, "toLanguageName is not support");
                }
                // A link without a source parameter is attributed to "client".
                if (TextUtils.isEmpty(mFrom)) {
                    mFrom = "client";
                }
                int translateCameraMode = getTranslateFlag(data);
                // The stored value is cast to boolean, so a non-boolean value would throw
                // ClassCastException, which the catch below turns into a logged finish.
                boolean isRight = (boolean) SpUtils.getPreference(AppTranslator.application, "app_init", false);
                LogUtil2.logInfo(TAG, "initView isRight:" + isRight);
                // Until app_init reads true, the launch detours through the privacy statement,
                // which also finishes this activity, so the return skips the finish below.
                if (!isRight) {
                    openPrivacyStatement(mFrom, fromLanguageName, toLanguageName, translateCameraMode);
                    return;
                }
                CameraActivity.launchWithParams(this, mFrom, fromLanguageName, toLanguageName, translateCameraMode);
                finish();
            } else {
                LogUtil2.logError(TAG, "intent getData is null");
                finish();
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "openCameraActivity exception:" + e);
            finish();
        }
    }

    /**
     * Packs the already resolved values under fixed extra keys and tags privacy_source as camera;
     * overridePendingTransition(0, 0) after finish suppresses the exit animation, so the hand-off
     * shows no transition.
     */
    private void openPrivacyStatement(String source, String from, String to, int flag) {
        Intent intent = new Intent(this, PrivacyStatementActivity.class);
        intent.putExtra("privacy_source", "camera");
        intent.putExtra("pass_source", source);
        intent.putExtra("translate_flag", flag);
        intent.putExtra("v_from_language", from);
        intent.putExtra("v_to_language", to);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * These prefixes are matched against the whole URI string; they are mutable, package-visible
     * statics, so changing them changes the mode mapping for every later link.
     */
    static String arDeepLinkUrl = "vivotranslator://com.vivo.translator/camera_transition_ar";
    static String dishDeepLinkUrl = "vivotranslator://com.vivo.translator/camera_transition_dish";
    /**
     * Mode codes passed on as translateCameraMode are 1 when neither prefix matches, 2 for the AR
     * link and 0 for the dish link.
     */
    static int translateFlagDefault = 1;
    static int translateFlagAr = 2;
    static int translateFlagDish = 0;

    private int getTranslateFlag(final Uri data) {
        if (data == null || data.toString() == null) {
            return translateFlagDefault;
        }
        int flag;
        if (data.toString().contains(arDeepLinkUrl)) {
            flag = translateFlagAr;
        } else if (data.toString().contains(dishDeepLinkUrl)) {
            flag = translateFlagDish;
        } else {
            flag = translateFlagDefault;
        }
        LogUtil2.logInfo(TAG, "getTranslateFlag: flag = " + flag);
        return flag;
    }

}
