package com.vivo.translator.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.torviria.widget.edittext.VEditText;
import com.vivo.translator.R;
import com.vivo.translator.view.activity.global.GlobalTranslateService;

import app.util.LogUtil2;
import app.util.ToastUtil;

import app.base.BaseActivity;

import app.util2.RetryPolicy;

public class TestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Text field read by the set-delay button. Its text is parsed as milliseconds.
     */
    private VEditText delayInput;
    @Override
    @SuppressLint({"SecDev_Quality_DR_6", "NonConstantResourceId", "IntentWithNullActionLaunch"})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.launcher_icon_switch_btn:
                startForegroundService(new Intent(this, GlobalTranslateService.class));
                break;
            case R.id.tv_short_cut_tips:
                // 支持悬浮翻译时通过 deep link 打开悬浮翻译
                PackageManager pm = getApplication().getPackageManager();
                try {
                    // A missing package throws NameNotFoundException, which the catch below logs.
                    // A missing "com.vivo.support.FLOAT_TRANSLATE" key makes getBoolean return
                    // false, so no link is opened.
                    ApplicationInfo appInfo = pm.getApplicationInfo("com.vivo.translator", PackageManager.GET_META_DATA);
                    Bundle metaData = appInfo.metaData;
                    if (metaData != null) {
                        boolean isSupport = metaData.getBoolean("com.vivo.support.FLOAT_TRANSLATE");
                        if (isSupport) {
                            // The intent carries only a data URI and the EXTRA_PROCESS_TEXT text,
                            // with no action or component. Android resolves it to whichever
                            // activity handles that scheme.
                            Intent shortcutIntent = new Intent();
                            shortcutIntent.setData(Uri.parse("aitranslate://float/translate"));
                            shortcutIntent.putExtra(Intent.EXTRA_PROCESS_TEXT, getString(R.string.translate_play_tts).toString());
                            startActivity(shortcutIntent);
                        }
                    }
                } catch (Exception e) {
                    LogUtil2.logError("TestActivityLog","e "+e);
                }
                break;
            case R.id.tv_set_delay:
                String delayStr = delayInput.getText().toString();
                // Empty input shows a toast and restores the 500 ms delay, the same value the
                // reset button uses.
                if (TextUtils.isEmpty(delayStr)) {
                    ToastUtil.showToastFor(getString(R.string.translate_need_input), Toast.LENGTH_SHORT);
                    RetryPolicy.retryDelayMillis = 500;
                } else {
                    try {
                        // Any value Long.parseLong accepts, including zero or negative, is stored
                        // unchanged. Non-numeric text leaves the previous delay in place.
                        long delay = Long.parseLong(delayStr);
                        RetryPolicy.retryDelayMillis = delay;
                    } catch (NumberFormatException e) {
                    }
                }
                break;
            case R.id.tv_rest_delay:
                RetryPolicy.retryDelayMillis = 500;
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.translate_test_activity;
    }

    @Override
    protected void onPreSetup() {
        super.onPreSetup();
        // Every button shares this activity as its listener. The delay field only needs a
        // reference, since it is read when the set button is clicked.
        findViewById(R.id.launcher_icon_switch_btn).setOnClickListener(this);
        delayInput = findViewById(R.id.rc_edit_delay);
        findViewById(R.id.tv_set_delay).setOnClickListener(this);
        findViewById(R.id.tv_short_cut_tips).setOnClickListener(this);
        findViewById(R.id.tv_rest_delay).setOnClickListener(this);
    }
}
