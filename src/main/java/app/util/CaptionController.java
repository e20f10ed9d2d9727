/*
 * Starts and stops an on-screen caption service hosted by one of three agent packages, checked in
 * a fixed priority order, by sending explicit service intents with command extras. Installation is
 * checked through PackageManager. The caption switch lives in a system setting that callers can
 * read and observe, and that is reset to 0 after a failed stop. Start failures are reported
 * through ErrorReporter instead of being thrown.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import app.report.ErrorReporter;
import app.translator.util.TaskExecutor;

public class CaptionController {

    /**
     * Cached result of the third-priority package lookup; it stays null until that lookup first
     * runs.
     */
    private static Boolean joviBaseInstalled;
    private static String captionLanguageKey = "caption_language";
    /**
     * captionLanguage and sourceLanguage are sent as intent extras under their keys on each open
     * command.
     */
    private static int captionLanguage = 7;

    private static String sourceLanguageKey = "source_language";
    private static int sourceLanguage = 4;

    /**
     * Stops captions by sending a command to the first installed agent package. The
     * highest-priority package gets the command only while the caption setting reads 1, and the
     * other two get it unconditionally. With none installed, only an error is logged.
     */
    public static void closeCaption(final Context context) {
        if (isScreenAgentInstalled(context)) {
            if (isCaptionEnabled(context)) {
                startCaptionService(context, "com.vivo.screenagent",
                        "com.vivo.screenagent.caption.service.CaptionVoiceService");
            } else {
                LogUtil2.logInfo("AICaptionDemo", "CaptionVoiceService is not running");
            }
        } else if (isJoviDesktopInstalled(context)) {
            startCaptionService(context, "com.vivo.agent",
                    "com.vivo.agent.caption.CaptionVoiceService");
        } else if (isJoviBaseInstalled(context)) {
            startCaptionService(context, "com.vivo.base.agent",
                    "com.vivo.agent.caption.CaptionVoiceService");
        } else {
            LogUtil2.logError("AICaptionDemo", "close caption failed");
        }
    }

    /**
     * Sends the stop command as a foreground-service start. If starting throws, a background task
     * checks whether the service is running anyway. If it is, the failure is reported; otherwise
     * the caption setting is forced to 0 so that it matches the stopped service.
     */
    private static void startCaptionService(final Context context, final String packageName, final String serviceName) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, serviceName));
            intent.putExtra("startFrom", 6);
            intent.putExtra("command_type", 3);
            context.startForegroundService(intent);
        } catch (Exception e) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (MiscUtil.isServiceRunning(packageName, serviceName)) {
                        ErrorReporter.getInstance().setEventId("10064_11").setType(3).setErrorCode("10064_11_200").report();
                    } else {
                        setCaptionEnabled(context, 0);
                    }
                }
            });
        }
    }

    private static ContentResolver getContentResolver(Context context) {
        return context.getContentResolver();
    }

    /**
     * Reads an integer meta-data entry from another package's manifest. It returns -1 when the
     * package is not installed, has no meta-data, or lacks the key.
     */
    public static int getMetaData(Context context, String pkg, String metaKey) {
        int metaValue = -1;
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA).metaData;
            metaValue = metaData == null ? -1 : metaData.getInt(metaKey, -1);
            LogUtil2.logError("AICaptionDemo", "getMetaData,pkg: " + pkg + ", metaKey: " + metaKey + ", metaValue " + metaValue);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil2.logError("AICaptionDemo", "getMetaData exception: " + e);
        }
        return metaValue;
    }

    public static boolean isScreenAgentInstalled(Context context) {
        boolean isInstalled = isPackageInstalled(context, "com.vivo.screenagent");
        LogUtil2.logInfo("AICaptionDemo", "isAICaptionScreenInstalled: " + isInstalled);
        return isInstalled;
    }

    /**
     * Installed means PackageManager returns package info. A null context or empty name answers
     * false without a lookup.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

    public static boolean isCaptionEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // Only the exact value 1 counts as enabled; a missing setting defaults to 0.
        return 1 == Settings.System.getInt(getContentResolver(context), "vivo_ai_caption_enable", 0);
    }

    /**
     * The first lookup is stored in joviBaseInstalled for the rest of the process, so later calls
     * skip PackageManager and ignore the context they pass.
     */
    public static boolean isJoviBaseInstalled(Context context) {
        if (joviBaseInstalled == null) {
            joviBaseInstalled = isPackageInstalled(context, "com.vivo.base.agent");
        }
        LogUtil2.logInfo("AICaptionDemo", "isJoviBaseInstalled: " + joviBaseInstalled);
        return joviBaseInstalled;
    }

    public static boolean isJoviDesktopInstalled(Context context) {
        boolean isInstalled = isPackageInstalled(context, "com.vivo.agent");
        LogUtil2.logInfo("AICaptionDemo", "isJoviDesktopInstalled: " + isInstalled);
        return isInstalled;
    }

    /**
     * Starts captions on the first installed agent package, in the same order as closeCaption.
     * Only the highest-priority package is started as a foreground service.
     */
    public static void openCaption(Context context) {
        if (isScreenAgentInstalled(context)) {
            startCaptionCommand(context, new ComponentName("com.vivo.screenagent",
                            "com.vivo.screenagent.caption.service.CaptionVoiceService"), true);
        } else if (isJoviDesktopInstalled(context)) {
            startCaptionCommand(context, new ComponentName("com.vivo.agent",
                            "com.vivo.agent.caption.CaptionVoiceService"), false);
        } else if (isJoviBaseInstalled(context)) {
            startCaptionCommand(context, new ComponentName("com.vivo.base.agent",
                            "com.vivo.agent.caption.CaptionVoiceService"), false);
        } else {
            LogUtil2.logError("AICaptionDemo", "open caption failed");
        }
    }

    /**
     * The open command carries both language extras. A failed start is only reported, whereas the
     * stop path also checks the service and may reset the setting.
     */
    private static void startCaptionCommand(Context context, ComponentName componentName, boolean isFg) {
        try {
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.putExtra("startFrom", 5);
            intent.putExtra("command_type", 5);
            intent.putExtra(sourceLanguageKey, sourceLanguage);
            intent.putExtra(captionLanguageKey, captionLanguage);
            if (isFg) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().setEventId("10064_11").setType(3).setErrorCode("10064_11_100").report();
        }
    }

    /**
     * The observer fires only on changes to the caption setting's own URI, since
     * notifyForDescendants is false. Pair it with unregisterCaptionObserver.
     */
    public static void registerCaptionObserver(Context context, ContentObserver observer) {
        getContentResolver(context).registerContentObserver(Settings.System.getUriFor("vivo_ai_caption_enable"),
                false, observer);
    }

    @SuppressLint("SecDev_Storage_06")
    private static void setCaptionEnabled(Context context, int caption_enable) {
        if (context == null) {
            return;
        }
        if (1 != caption_enable && 0 != caption_enable) {
            LogUtil2.logError("AICaptionDemo", "setSettingValue, value error, must be 0 , 1 ");
        } else {
            Settings.System.putInt(context.getContentResolver(), "vivo_ai_caption_enable", caption_enable);
        }
    }

    public static void unregisterCaptionObserver(Context context, ContentObserver observer) {
        getContentResolver(context).unregisterContentObserver(observer);
    }

}
