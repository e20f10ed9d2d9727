/*
 * Static factory for the app's standard dialogs: network error, permission, confirm, translate
 * error, two-button, single-button, overlay permission and traffic reminder. Each public method
 * sets up a DialogBuilder, using style -2 except -1 for the single-button dialog. It wires the
 * buttons to the private handlers below or to listeners passed in by the caller.
 * buildTrafficReminderDialog alone returns the unbuilt builder. The private handlers open the app
 * details page, launch the system settings app, finish the hosting activity, forward to a
 * View.OnClickListener with a null view, or do nothing.
 */
package app.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import app.AppTranslator;

import com.vivo.commonlib.R;

import java.util.HashMap;
import java.util.Map;

import app.util.AppDetailsIntents;
import app.util.VersionUtils;
import app.util.DataAnalytics;

import dialog.DialogBuilder;

/**
 * 对话框工具
 */
public class DialogHelper {

    /**
     * 显示网络错误对话框并上报埋点
     *
     * @param context 应用上下文
     * @param source  埋点来源
     * @return 创建的对话框实例
     */
    public static Dialog showNetworkErrorDialogWithReport(Context context, String source) {
        // 埋点上报
        Map<String, String> data = new HashMap<>();
        // The caller's source fills both the source and errmsg fields. showErrorDialog sends the
        // same event id with the same payload, so both paths report one event.
        data.put("source", source);
        data.put("errmsg", source);
        DataAnalytics.getInstance().onTrace("003|001|02|086", data);

        // Throughout this class the neutral button carries the action and the positive button
        // carries cancel; the builder reports them as BUTTON_POSITIVE and BUTTON_NEGATIVE. Every
        // show method calls show before returning the dialog.
        Dialog dialog = new DialogBuilder(context, -2)
                .setMessageResId(R.string.net_error_dialog_title)
                .setMessageById(R.string.net_error_dialog_text)
                .setNeutralButton(R.string.net_error_dialog_setting, (dialogInterface, which) -> openSettingsFromNetError(dialogInterface, which))
                .setPositiveButton(R.string.jovi_cancel, (dialogInterface, which) -> ignoreReportClick(dialogInterface, which))
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * 通用权限提示
     *
     * @param context 应用上下文
     * @param what    权限类型标识
     * @return 创建的对话框实例
     */
    public static Dialog showPermissionDialog(Context context, int what) {
        // getPermissionTitle returns null for any what outside its mapped codes, and that null is
        // what reaches setMessageText.
        String title = getPermissionTitle(what, context);
        // The go-to-settings button opens this app's details page through AppDetailsIntents;
        // cancel calls ignoreClick, whose body is empty.
        Dialog dialog = new DialogBuilder(context, -2)
                .setMessageResId(R.string.permission_req)
                .setMessageText(title)
                .setSummary(context.getString(R.string.permission_content_tips))
                .setNeutralButton(R.string.go_setting, (dialogInterface, which) -> openPermissionPage(context, dialogInterface, which))
                .setPositiveButton(R.string.jovi_cancel, (dialogInterface, which) -> ignoreClick(dialogInterface, which))
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * 权限提示(去设置并finish)
     *
     * @param context      应用上下文
     * @param isNeedFinish 是否需要关闭当前Activity
     * @param what         权限类型标识
     * @return 创建的对话框实例
     */
    public static Dialog showPermissionDialogFinish(Context context, boolean isNeedFinish, int what) {
        // Same content as showPermissionDialog. When isNeedFinish is true and context is an
        // Activity, both the cancel button and the cancel event finish the hosting activity. The
        // settings button never finishes it.
        String title = getPermissionTitle(what, context);
        Dialog dialog = new DialogBuilder(context, -2)
                .setMessageResId(R.string.permission_req)
                .setMessageText(title)
                .setSummary(context.getString(R.string.permission_content_tips))
                .setNeutralButton(R.string.go_setting, (dialogInterface, which) -> openAppSettings(context, dialogInterface, which))
                .setPositiveButton(R.string.jovi_cancel, (dialogInterface, which) -> finishActivityIfNeeded(isNeedFinish, context, dialogInterface, which))
                // 处理取消事件
                .setOnCancelListener(dialogInterface -> finishActivityOnCancel(isNeedFinish, context, dialogInterface))
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * 根据权限类型获取标题
     */
    private static String getPermissionTitle(int what, Context context) {
        // Code 5 gives the storage title on either version. Codes 11 and 12 give the media images
        // or media audio titles when VersionUtils.isMediaPermissionVersion is true, and the
        // storage title otherwise. Codes 6, 7 and 13 map to camera, audio and bluetooth. Any other
        // value leaves the title null.
        String title = null;
        switch (what) {
            case 5:
                if (VersionUtils.isMediaPermissionVersion()) {
                    title = context.getString(R.string.permission_title_storage);
                } else {
                    title = context.getString(R.string.permission_title_storage);
                }
                break;
            case 6:
                title = context.getString(R.string.permission_title_camera);
                break;
            case 7:
                title = context.getString(R.string.permission_title_audio);
                break;
            case 11:
                if (VersionUtils.isMediaPermissionVersion()) {
                    title = context.getString(R.string.permission_title_media_images);
                } else {
                    title = context.getString(R.string.permission_title_storage);
                }
                break;
            case 12:
                if (VersionUtils.isMediaPermissionVersion()) {
                    title = context.getString(R.string.permission_title_media_aural);
                } else {
                    title = context.getString(R.string.permission_title_storage);
                }
                break;
            case 13:
                title = context.getString(R.string.permission_title_bluetooth);
                break;
        }
        return title;
    }

    /**
     * 显示确认对话框
     *
     * @param activity      所属Activity
     * @param messageText   提示文本
     * @param clickListener 点击监听
     * @return 创建的对话框实例
     */
    public static Dialog showConfirmDialog(Activity activity, String messageText, DialogInterface.OnClickListener clickListener) {
        // Both buttons share clickListener, so the caller tells them apart by the which argument.
        // The dialog is built non-cancelable.
        Dialog dialog = new DialogBuilder(activity, -2)
                .setMessageText(messageText)
                .setNeutralButton(R.string.common_confirm, clickListener)
                .setPositiveButton(R.string.jovi_cancel, clickListener)
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * 显示翻译出错提示对话框
     *
     * @param activity      所属Activity
     * @param clickListener 点击监听
     * @return 创建的对话框实例
     */
    public static Dialog showTranslateErrorDialog(Activity activity, DialogInterface.OnClickListener clickListener) {
        // Retry goes to the caller's listener and cancel to the empty ignoreTranslateClick; the
        // dialog is built non-cancelable.
        Dialog dialog = new DialogBuilder(activity, -2)
                .setMessageById(R.string.translate_problem)
                .setNeutralButton(R.string.retry, clickListener)
                .setPositiveButton(R.string.jovi_cancel, (dialogInterface, which) -> ignoreTranslateClick(dialogInterface, which))
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * 显示网络不可用对话框
     *
     * @param context 应用上下文
     * @return 创建的对话框实例
     */
    public static Dialog showNetworkErrorDialog(Context context) {
        // Same button layout as showNetworkErrorDialogWithReport, but with different strings and
        // no analytics event; the settings button uses openSettings.
        Dialog dialog = new DialogBuilder(context, -2)
                .setMessageResId(R.string.net_abnomal)
                .setMessageById(R.string.toast_net_abnomal)
                .setNeutralButton(R.string.net_error_dialog_setting, (dialogInterface, which) -> openSettings(dialogInterface, which))
                .setPositiveButton(R.string.jovi_cancel, (dialogInterface, which) -> ignoreNetworkClick(dialogInterface, which))
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * 显示带退出按钮的翻译出错提示对话框
     *
     * @param context       应用上下文
     * @param clickListener 退出按钮点击回调
     * @return 创建的对话框实例
     */
    public static Dialog showTranslateExitDialog(Context context, final View.OnClickListener clickListener) {
        // The single exit button adapts the caller's View.OnClickListener through
        // invokeClickListener. Because that passes a null view, the listener must not rely on its
        // argument.
        Dialog dialog = new DialogBuilder(context, -2)
                .setMessageById(R.string.translate_problem)
                .setPositiveButton(R.string.volume_normal_use_guide_exit,
                        (dialogInterface, which) -> invokeClickListener(clickListener, dialogInterface, which))
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * 显示两个按钮对话框
     *
     * @param activity        所属Activity
     * @param titleText       标题文本（未使用）
     * @param titleResId      标题资源ID（未使用）
     * @param messageText     消息文本
     * @param messageResId    消息资源ID（未使用）
     * @param positiveText    正按钮文本
     * @param negativeText    负按钮文本
     * @param positiveListener 正按钮点击监听
     * @param negativeListener 负按钮点击监听
     * @return 创建的对话框实例
     */
    public static Dialog showTwoButtonDialogFull(Activity activity, String titleText, int titleResId, String messageText, int messageResId, String positiveText, String negativeText, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        // runPositiveClick and runNegativeClick adapt each View.OnClickListener. They skip a null
        // listener and call onClick with a null view.
        Dialog dialog = new DialogBuilder(activity, -2)
                .setMessageText(messageText)
                .setNeutralButton(positiveText, (dialogInterface, which) -> runPositiveClick(positiveListener, dialogInterface, which))
                .setPositiveButton(negativeText, (dialogInterface, which) -> runNegativeClick(negativeListener, dialogInterface, which))
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * 显示简单的双按钮对话框
     *
     * @param activity        所属Activity
     * @param titleText       标题文本
     * @param messageText     消息文本
     * @param positiveText    正按钮文本
     * @param negativeText    负按钮文本
     * @param positiveListener 正按钮点击监听
     * @param negativeListener 负按钮点击监听
     * @return 创建的对话框实例
     */
    public static Dialog showSimpleTwoButtonDialog(Activity activity, String titleText, String messageText, String positiveText, String negativeText, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        // Passes 0 for both resource-id parameters.
        return showTwoButtonDialogFull(activity, titleText, 0, messageText, 0, positiveText, negativeText, positiveListener, negativeListener);
    }

    /**
     * 显示单按钮对话框
     *
     * @param activity       所属Activity
     * @param messageText    标题文本
     * @param summaryText    消息文本
     * @param overrideString 未使用
     * @param buttonText     按钮文本
     * @return 创建的对话框实例
     */
    public static Dialog showSimpleDialog(Activity activity, String messageText, String summaryText, String overrideString, String buttonText) {
        // Uses style -1, with setMessage holding messageText and setMessageText holding
        // summaryText; the only button calls the empty ignoreDialogClick.
        Dialog dialog = new DialogBuilder(activity, -1)
                .setMessage(messageText)
                .setMessageText(summaryText)
                .setPositiveButton(buttonText, (dialogInterface, which) -> ignoreDialogClick(dialogInterface, which))
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * 显示悬浮窗权限
     *
     * @param activity      所属Activity
     * @param clickListener 按钮点击监听
     * @return 创建的对话框实例
     */
    public static Dialog showOverlayPermissionDialog(Activity activity, DialogInterface.OnClickListener clickListener) {
        String messageText = activity.getString(R.string.permission_content_draw_overlays);
        // Title and body come from the draw-overlays strings. As in showConfirmDialog, both
        // buttons share clickListener and are told apart by which.
        Dialog dialog = new DialogBuilder(activity, -2)
                .setMessageResId(R.string.permission_title_draw_overlays)
                .setMessageText(messageText)
                .setNeutralButton(R.string.go_setting, clickListener)
                .setPositiveButton(R.string.jovi_cancel, clickListener)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * 构建流量提醒对话框并返回 Builder
     *
     * @param activity      所属Activity
     * @param messageText   消息文本
     * @param clickListener 按钮点击监听
     * @return DialogBuilder 对象
     */
    public static DialogBuilder buildTrafficReminderDialog(Activity activity, String messageText, DialogInterface.OnClickListener clickListener) {
        // Returns the builder without calling create, so the caller builds and shows the dialog
        // itself. The continue and cancel buttons share clickListener, and the builder is
        // non-cancelable.
        return new DialogBuilder(activity, -2)
                .setMessage(activity.getString(R.string.traffic_reminder))
                .setMessageText(messageText)
                .setDescription(activity.getString(R.string.no_remind_again))
                .setNeutralButton(activity.getString(R.string.continue_downloading), clickListener)
                .setPositiveButton(activity.getString(R.string.translate_cancel), clickListener)
                .setCancelable(false);
    }

    /**
     * 统一处理异常记录和对话框显示
     *
     * @param dialog  需要显示的对话框
     * @param source  错误来源描述，为空时不进行埋点
     */
    public static void showErrorDialog(Dialog dialog, String source) {
        // A null or empty source skips analytics. The dialog is shown only when it is non-null and
        // not already showing, so calling this twice with the same dialog shows it once.
        if (!TextUtils.isEmpty(source)) {
            Map<String, String> data = new HashMap<>();
            data.put("source", source);
            data.put("errmsg", source);
            DataAnalytics.getInstance().onTrace("003|001|02|086", data);
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    // ---------------- 以下为私有点击处理方法 ----------------

    private static void invokeClickListener(View.OnClickListener listener, DialogInterface dialog, int which) {
        // Passes null as the view; the DialogInterface and which arguments are not forwarded.
        if (listener != null) {
            listener.onClick(null);
        }
    }

    /**
     * Same adaptation as invokeClickListener; runNegativeClick below does the same for the other
     * button.
     */
    private static void runPositiveClick(View.OnClickListener listener, DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onClick(null);
        }
    }

    private static void runNegativeClick(View.OnClickListener listener, DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onClick(null);
        }
    }

    private static void openPermissionPage(Context context, DialogInterface dialog, int which) {
        // Builds the app-details intent with a null second argument and starts it from the given
        // context; openAppSettings below does the same.
        context.startActivity(AppDetailsIntents.INSTANCE.buildAppDetailsIntent(context, null));
    }

    private static void openAppSettings(Context context, DialogInterface dialog, int which) {
        context.startActivity(AppDetailsIntents.INSTANCE.buildAppDetailsIntent(context, null));
    }

    private static void ignoreClick(DialogInterface dialog, int which) {
        // 无操作，仅关闭对话框
    }

    private static void ignoreDialogClick(DialogInterface dialog, int which) {
        // 无操作，仅关闭对话框
    }

    private static void ignoreNetworkClick(DialogInterface dialog, int which) {
        // 无操作，仅关闭对话框
    }

    private static void ignoreReportClick(DialogInterface dialog, int which) {
        // 无操作，仅关闭对话框
    }

    private static void ignoreTranslateClick(DialogInterface dialog, int which) {
        // 无操作，仅关闭对话框
    }

    private static void finishActivityIfNeeded(boolean isNeedFinish, Context context, DialogInterface dialog, int which) {
        // Only an Activity context can be finished; with a plain Context, or with isNeedFinish
        // false, the click does nothing here.
        if (isNeedFinish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private static void finishActivityOnCancel(boolean isNeedFinish, Context context, DialogInterface dialogInterface) {
        // Same rule as finishActivityIfNeeded, applied to the cancel event instead of a button.
        if (isNeedFinish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private static void openSettings(DialogInterface dialog, int which) {
        // getLaunchIntentForPackage returns null when the settings package has no launch activity,
        // and then nothing starts. The start goes through the application context rather than an
        // Activity, so FLAG_ACTIVITY_NEW_TASK is added on Android P and later.
        final Intent intent = AppTranslator.application.getPackageManager().getLaunchIntentForPackage("com.android.settings");
        if (intent != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            AppTranslator.application.startActivity(intent);
        }
    }

    private static void openSettingsFromNetError(DialogInterface dialog, int which) {
        // Same steps as openSettings; this copy serves the reporting network-error dialog.
        final Intent intent = AppTranslator.application.getPackageManager().getLaunchIntentForPackage("com.android.settings");
        if (intent != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            AppTranslator.application.startActivity(intent);
        }
    }
}
