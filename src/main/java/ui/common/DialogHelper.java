/*
 * Static builders for the app's dialogs on top of DialogBuilder: a one-button message dialog, a
 * two-button dialog, and three network dialogs whose positive button opens the system Settings
 * app. Each click handler is a private static method reached through a lambda, and the negative
 * handlers are empty. Settings is started from the application object rather than from the
 * dialog's context. Most builders show the dialog before returning it; createMessageDialog leaves
 * showing to the caller, and showNetworkSettingDialog returns nothing.
 */
package ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.vivo.system.translators.R;

import java.util.HashMap;
import java.util.Map;

import dialog.DialogBuilder;

import app.translator.util.DataAnalytics;

import app.common.AppGlobal;

public class DialogHelper {
    public static Dialog createMessageDialog(Activity activityContext, String message, String primaryText, DialogInterface.OnClickListener onPrimaryClicked) {
        // Built but not shown, so the caller must call show(); only a positive button is set.
        return new DialogBuilder(activityContext, -1)
                .setMessageText(message)
                .setPositiveButton(primaryText, onPrimaryClicked)
                .create();
    }

    private static void noopClick(DialogInterface dialog, int which) {
    }

    public static Dialog showTwoButtonDialog(Activity activityContext, String title, String message, String secondaryText, String primaryText) {
        // Both buttons run empty handlers, so neither click adds an action of its own.
        Dialog dialog = new DialogBuilder(activityContext, -1)
                .setTitle(title)
                .setMessageText(message)
                .setPositiveButton(primaryText, (dialog1, which) -> DialogHelper.noopClick(dialog1, which))
                .setNegativeButton(secondaryText, (dialog1, which) -> DialogHelper.noopClick(dialog1, which))
                .create();
        dialog.show();
        return dialog;
    }

    private static void openSettingsFromDialog(DialogInterface unused, int things) {
        // Settings is found through its package's launch intent; if the package has none, the
        // click does nothing.
        Intent appStartIntent = AppGlobal.application.getPackageManager().getLaunchIntentForPackage("com.android.settings");
        if (appStartIntent == null) return;

        // FLAG_ACTIVITY_NEW_TASK is what API 28 and later require when starting an
        // activity from a non-Activity context such as the application.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            appStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        AppGlobal.application.startActivity(appStartIntent);
    }

    private static void noopCancel(DialogInterface dialog, int which) {
    }

    public static Dialog showNetworkAbnormalDialog(Context context) {
        Dialog dialog = new DialogBuilder(context, -2)
                .setTitle(context.getString(R.string.net_abnomal))
                .setMessageResId(R.string.toast_net_abnomal)
                .setPositiveButton(R.string.net_error_dialog_setting, (dlg, which) -> DialogHelper.openSettingsFromDialog(dlg, which))
                .setNegativeButton(R.string.jovi_cancel, (dlg, which) -> DialogHelper.noopCancel(dlg, which))
                .create();
        dialog.show();
        return dialog;

    }

    private static void openSettingsThenNotify(final View.OnClickListener onSettingsClicked, DialogInterface unused, int things) {
        Intent appStartIntent = AppGlobal.application.getPackageManager().getLaunchIntentForPackage("com.android.settings");
        if (appStartIntent != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            AppGlobal.application.startActivity(appStartIntent);
        }
        // Runs even when Settings could not be launched, and receives a null View.
        if (onSettingsClicked != null) {
            onSettingsClicked.onClick(null);
        }
    }

    private static void noopRetry(DialogInterface dialog, int which) {
    }

    public static void showNetworkSettingDialog(Context context, final View.OnClickListener onSettingsClicked) {
        // Like showNetworkAbnormalDialog but with different texts, an optional extra callback on
        // the positive button and no return value.
        new DialogBuilder(context, -2).setTitle(context.getString(R.string.net_abnomal))
                .setMessageResId(R.string.net_error_dialog_text)
                .setPositiveButton(R.string.jovi_set_network, (dlg, which) -> DialogHelper.openSettingsThenNotify(onSettingsClicked, dlg, which))
                .setNegativeButton(R.string.jovi_cancel, (dialog, which) -> DialogHelper.noopRetry(dialog, which))
                .create().show();
    }

    private static void openSettingsFromErrorDialog(DialogInterface unused, int things) {
        Intent appStartIntent = AppGlobal.application.getPackageManager().getLaunchIntentForPackage("com.android.settings");
        if (appStartIntent == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            appStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        AppGlobal.application.startActivity(appStartIntent);
    }

    private static void noopDismiss(DialogInterface dialog, int which) {
    }

    public static Dialog showNetworkErrorDialog(Context context, String errorCode) {
        // The error code is sent under both source and errmsg in a trace event before the dialog
        // is built.
        Map<String, String> data = new HashMap<>();
        data.put("source", errorCode);
        data.put("errmsg", errorCode);
        DataAnalytics.getInstance().trackTraceEvent("003|001|02|086", data);

        Dialog dialog = new DialogBuilder(context, -2)
                .setTitle(context.getString(R.string.net_error_dialog_title))
                .setMessageResId(R.string.net_error_dialog_text)
                .setPositiveButton(R.string.net_error_dialog_setting, (dialog1, which) -> openSettingsFromErrorDialog(dialog1, which))
                .setNegativeButton(R.string.jovi_cancel, (dialog1, which) -> DialogHelper.noopDismiss(dialog1, which))
                .create();
        dialog.show();
        return dialog;
    }

}
