/*
 * Colours the status and navigation bars, fills the window with a layout that finishes on touches
 * outside, and places a new settings fragment in its container. When the configuration changes on
 * a foldable device in its ultra-wide state, this screen finishes and opens SettingActivity
 * instead. The back key first removes a fragment tagged FRAGMENT_TAG if one exists. onDestroy
 * clears the added list of the platform fragment manager by reflection.
 */
package com.vivo.translator.view.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vivo.translator.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.vivo.translator.utils.LogUtils;

import app.compat.BaseCompatActivity;

import statusbar.StatusBarHelper;

import app.util.WindowUtil;

import com.vivo.translator.view.fragment.SettingPreferenceFragment;

/**
 * Full-window settings screen for large displays that hosts the settings fragment (SettingPreferenceFragment).
 */
public class PadSettingActivity extends BaseCompatActivity {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarHelper.with(this)
                .setFitsSystemWindows(true)
                .setStatusBarColor(R.color.pad_setting_window_bg_color)
                .setNavigationBarColor(R.color.pad_setting_window_bg_color)
                .apply();

        setContentView(R.layout.activity_pad_setting);
        //设置窗口大小
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Both dimensions are set to MATCH_PARENT so the window covers the whole display.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        FrameLayout outside = (FrameLayout) findViewById(R.id.setting_fragment_ll);
        //设置点击window外围是否取消弹框
        setFinishOnTouchOutside(true);

        // Runs on every onCreate, including recreation, so a new settings fragment is built each
        // time.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        SettingPreferenceFragment padSettingFragment = new SettingPreferenceFragment();
        fragmentTransaction.replace(R.id.setting_fragment_ll, padSettingFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearFragments();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both checks must hold; then this activity finishes and SettingActivity starts in its
        // place.
        if (WindowUtil.isFoldableDevice() && WindowUtil.isUltraWideScreen(this)) {
            finish();
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FragmentManager manager = getSupportFragmentManager();
        // Only a fragment added under the tag FRAGMENT_TAG is removed, and the key is consumed
        // only in that case. commitAllowingStateLoss lets the removal run even after state has
        // been saved.
        Fragment fragment = manager.findFragmentByTag("FRAGMENT_TAG");
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Works on the platform getFragmentManager, not the support manager used in onCreate, and
     * empties its private mAdded list through reflection. Any failure, such as a missing field, is
     * logged and ignored.
     */
    private void clearFragments() {
        //清除fragment
        try {
            List<?> fragments = getFragmentManager().getFragments();
            if (fragments.size() > 0) {
                Field mAdded = getFragmentManager().getClass().getDeclaredField("mAdded");
                mAdded.setAccessible(true);
                ArrayList<?> list = (ArrayList<?>) mAdded.get(getFragmentManager());
                list.clear();
            }
        } catch (Exception e) {
            LogUtils.e("PadSettingActivity", "clear fragment exception: " + e);
        }
    }
}
