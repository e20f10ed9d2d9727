/*
 * Shows a settings list loaded from an XML preference resource together with the current version
 * name, and handles taps on three keys: check_update, faq and privacy. Update checks run only when
 * a network is available; otherwise a no-network dialog appears. Faq opens FeedbackActivity only
 * once READ_PHONE_STATE is granted, and privacy opens UserPrivacyPolicyActivity. Update and
 * privacy taps, and each opened feedback screen, are reported through ReportManager with click ids
 * "3", "2" and "1".
 */
package com.vivo.translator.view.activity.settings;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.camerascan.report.ReportManager;
import com.vivo.translator.R;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.core.permission.PermissionChecker;
import com.vivo.translator.upgrade.UpgradeManager;
import com.vivo.translator.utils.CommonUtils;
import com.vivo.translator.utils.NetworkUtils;
import com.vivo.translator.utils.StringUtils;
import com.vivo.translator.view.custom.NoNetworkDialog;

import java.util.HashMap;
import java.util.Map;

public class SettingsMainActivity extends PreferenceActivity {
    private final String checkUpdateKey = "check_update";
    private final String faqKey = "faq";
    private final String privacyKey = "privacy";

    /**
     * Returns true when the permission is held or when mRequest is false. Only when the permission
     * is missing and mRequest is true does it request the permission with code 11 and return
     * false.
     */
    private boolean checkPhoneStatePermission(boolean mRequest) {
        //检查读取手机状态权限
        if (!PermissionChecker.hasPermission(TranslateApplication.getInstance(), Manifest.permission.READ_PHONE_STATE) && mRequest) {
            //申请读取手机状态权限
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                    11);
            return false;
        }
        return true;
    }

    /**
     * Opens feedback only if the permission is already held. When it is missing, the tap only
     * triggers the request, so nothing opens and nothing is reported.
     */
    private void handleFaqClick() {
        if (checkPhoneStatePermission(true)) {
            openFeedback();
        }
    }

    /**
     * Carries the same boolean extra set to true as the privacy intent.
     */
    private void startFeedbackActivity() {
        Intent ad = new Intent(this, FeedbackActivity.class);
        ad.putExtra("jovi_trans",true);
        startActivity(ad);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setStatusBarColor(Color.WHITE);
        }
        setContentView(R.layout.drawer_main);

        // The format string is filled with UpgradeManager.getVersionName() and set before the
        // preference list is added.
        TextView nowVersion = (TextView) findViewById(R.id.now_version);
        nowVersion.setText(String.format(TranslateApplication.getInstance().
                getString(R.string.setting_now_version), UpgradeManager.getVersionName()));
        addPreferencesFromResource(R.xml.nav_setting_list);
        ImageView backTv = (ImageView) findViewById(R.id.back_button);
        // Night mode swaps in a different back icon.
        if (CommonUtils.isNightMode()) {
            backTv.setImageResource(R.drawable.ic_jovi_btn_black_back_pressed_os);
        }
        backTv.setOnClickListener(new SettingsBackListener(this));
    }

    /**
     * Every preference needs a key, since a switch on a null String throws NullPointerException.
     * The faq case leaves id empty so the final reportClick skips it, because openFeedback reports
     * "1" itself. Always returns true, which marks the click as handled.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String id = "";
        String key = preference.getKey();
        switch (key) {
            case checkUpdateKey:
                if (NetworkUtils.isNetworkAvailable(SettingsMainActivity.this)){
                    UpgradeManager.checkUpdate(SettingsMainActivity.this);
                } else {
                    NoNetworkDialog noNetworkDialog = new NoNetworkDialog(SettingsMainActivity.this, "99");
                    noNetworkDialog.show();
                }
                id = "3";
                break;
            case faqKey:
                handleFaqClick();
                break;
            case privacyKey:
                Intent intent=new Intent(SettingsMainActivity.this, UserPrivacyPolicyActivity.class);
                intent.putExtra("jovi_trans",true);
                startActivity(intent);
                id = "2";
                break;
            default:

        }
        reportClick(id);
        return true;
    }

    /**
     * Holds 11, the same value as the request code passed in checkPhoneStatePermission.
     */
    private final int permissionRequestCode = 11;

    private void openFeedback() {
        startFeedbackActivity();
        reportClick("1");
    }

    /**
     * An empty id means nothing is reported; otherwise one event is sent with the id under
     * clickid.
     */
    private void reportClick(String id) {
        if (!StringUtils.isEmpty(id)) {
            Map<String, String> mMap = new HashMap<>();
            mMap.put("clickid", id);
            ReportManager.getInstance(TranslateApplication.getInstance()).reportEvent("013|002|01|086", mMap);
        }
    }

}
