/*
 * Handles the /global_translate deep link by starting GlobalTranslateService in the foreground,
 * but only once the app may draw overlays. Without that permission, onCreate waits 500 ms and
 * shows a permission dialog whose positive button opens the system overlay settings with request
 * code 0. On return, onActivityResult checks the permission again and, if it is granted, runs
 * handleDeepLink after 200 ms; a denial, a cancel or any other result finishes the activity.
 * handleDeepLink finishes whether or not a service was started, and onDestroy dismisses any dialog
 * still showing.
 */
package com.vivo.translator.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import app.AppTranslator;

import app.base.BaseActivity;
import app.base.DialogHelper;

import com.vivo.translator.R;
import com.vivo.translator.view.activity.global.GlobalTranslateService;

import app.util.LogUtil2;
import app.util.MiscUtil;

public class DeepLinkActivity extends BaseActivity {

    private static final String TAG = "DeepLinkActivity";
    /**
     * Kept so a second dialog is not stacked on a visible one and so onDestroy can dismiss it.
     */
    private Dialog permissionDialog;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_placeholder;
    }

    @Override
    protected boolean isOrientationUpdateEnabled() {
        return false;
    }

    public boolean onTransparentWindowException(Bundle savedInstanceState) {
        LogUtil2.logDebug(TAG, "onTransparentWindowException");
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posting on the decor view defers the dialog by 500 ms instead of showing it during
        // onCreate.
        if (!Settings.canDrawOverlays(this)) {
            getWindow().getDecorView().postDelayed(this::showDialogDelayed, 500);
        } else {
            handleDeepLink();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil2.logInfo(TAG, "onActivityResult:" + requestCode + "," + resultCode + "," + data);
        // Request code 0 is the one openOverlayPermissionSettings uses for both settings actions;
        // the permission is read again instead of trusting resultCode.
        if (requestCode == 0) {
            if (Settings.canDrawOverlays(this)) {
                LogUtil2.logInfo(TAG, "permission allowed!");
                getWindow().getDecorView().postDelayed(this::retryAfterPermission, 200);
            } else {
                LogUtil2.logError(TAG, "permission denied for window!");
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Close the dialog when the activity exits
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    private void retryAfterPermission() {
        handleDeepLink();
    }

    private void showDialogDelayed() {
        showPermissionDialog(); // 权限提示框
    }

    /**
     * The positive button opens the overlay settings and waits for onActivityResult, and the
     * negative button closes both the dialog and the activity; any other button only finishes,
     * leaving onDestroy to dismiss the dialog.
     */
    private void onPermissionDialogClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: // 确认键
                openOverlayPermissionSettings(this); // 开启权限
                dialog.dismiss();
                break;

            case DialogInterface.BUTTON_NEGATIVE: // 取消键
                dialog.dismiss();
                finish(); // 关闭跳转页面
                break;

            default:
                finish();
                break;
        }
    }

    /**
     * Only a URI whose path is exactly /global_translate starts the service; its source query
     * parameter goes to AppTranslator.tag, and the int extra "from" (0 when absent) is read from
     * the intent itself, not from the URI, and forwarded to the service.
     */
    private void handleDeepLink() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                Uri data = intent.getData();
                if (data != null) {
                    LogUtil2.logError(TAG, "原始uri" + data.toString());
                    if (intent.getData() != null && TextUtils.equals("/global_translate", data.getPath())) {
                        AppTranslator.tag = MiscUtil.getQueryParam(data, "source");
                        int from = intent.getIntExtra("from", 0);
                        Intent serviceIntent = new Intent(this, GlobalTranslateService.class);
                        serviceIntent.putExtra("from", from);
                        // Platform rules require a service started this way to call
                        // startForeground soon after it starts.
                        startForegroundService(serviceIntent);
                    }
                } else {
                    LogUtil2.logError(TAG, "intent uri is null");
                }
            } catch (Exception e) {
                LogUtil2.logException(TAG, "deepLink Open Error ", e);
            }
        }
        // Reached on every path, including a null intent, a null URI, a different path or a caught
        // exception.
        finish();
    }

    /**
     * Up to Android 10 the standard ACTION_MANAGE_OVERLAY_PERMISSION action is used, and later
     * versions use the android.settings.MANAGE_APP_OVERLAY_PERMISSION action string; both carry a
     * package: URI for this app and request code 0, which onActivityResult expects.
     */
    public static void openOverlayPermissionSettings(Activity context) {
        LogUtil2.logInfo("FunctionDialogFactory", "pkg name  : " + context.getPackageName() + " want't to open float window permission !");
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            context.startActivityForResult(intent, 0);
        } else {
            Intent intent = new Intent("android.settings.MANAGE_APP_OVERLAY_PERMISSION", Uri.parse("package:" + context.getPackageName()));
            context.startActivityForResult(intent, 0);
        }
    }

    private void showPermissionDialog() {
        // The check matters because the call arrives 500 ms after onCreate, when the activity may
        // already be finishing or destroyed; in that case it just finishes.
        if (!isFinishing() && !isDestroyed()) {
            if (permissionDialog != null && permissionDialog.isShowing()) return;

            permissionDialog = DialogHelper.showOverlayPermissionDialog(this, this::onPermissionDialogClick);
        } else {
            finish();
        }
    }
}
