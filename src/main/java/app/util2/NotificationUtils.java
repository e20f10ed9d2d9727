/*
 * Builds the app's notifications: status and progress notifications for offline package downloads,
 * and the ongoing notification that keeps the global translate service in the foreground.
 * createBuilder supplies the shared small icon, minimum priority and defaults, and the offline
 * builders chain their title, text, intent and group onto it. startForegroundNotify registers the
 * channel, builds the notification through buildGlobalTranslateNotification and calls
 * startForeground. The channel id string is repeated in those paths and must stay identical in
 * each. closeStatusBar collapses the status bar through reflection.
 */
package app.util2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.vivo.translator.R;
import com.vivo.translator.view.activity.global.GlobalTranslateService;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import app.AppTranslator;
import app.util.LogUtil2;
import app.util.MiscUtil;
import app.util.VersionUtils;

/*
 * @ClassName NotificationUtils
 */

public class NotificationUtils {

    public static final String TAG = "NotificationUtils";

    /**
     * Used as the group key for both offline builders, not as a channel id; callers pass the
     * channel id separately.
     */
    public static final String OFFLINE_PACKAGE_CHANNEL_ID = "offlinepackage";

    /**
     * The two branches differ only in the extras bundle with a summary icon resource, added when
     * MiscUtil.isRomVersionAtLeast16() is false. The builder always uses the application context,
     * never the caller's.
     */
    private static NotificationCompat.Builder createBuilder(String channelID) {
        NotificationCompat.Builder builder;
        if (MiscUtil.isRomVersionAtLeast16()) {
            builder = new NotificationCompat.Builder(AppTranslator.application, channelID)
                    .setSmallIcon(R.drawable.notify_small_icon_block_40)
                    .setPriority(Notification.PRIORITY_MIN)
                    .setDefaults(8);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("vivo.summaryIconRes", R.drawable.notify_small_icon_block);
            builder = new NotificationCompat.Builder(AppTranslator.application, channelID)
                    .setSmallIcon(R.drawable.notify_small_icon_block_40)
                    .setPriority(Notification.PRIORITY_MIN)
                    .setDefaults(8)
                    .setExtras(bundle);
        }
        return builder;
    }

    /**
     * Creates the service channel through reflection with minimum importance and with lights and
     * vibration off, then registers it with the notification manager. Any failure, such as a
     * missing class or method, is logged and swallowed, so callers carry on as if it worked.
     */
    public static void createChannelByReflection() {
        NotificationManager manager = (NotificationManager)
                AppTranslator.application.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            Class<?> clazz = Class.forName("android.app.NotificationChannel");
            Constructor<?> constructor = clazz.getConstructor(String.class, CharSequence.class, int.class);
            if (constructor != null) {
                Object channel = constructor.newInstance("GlobalTranslateServiceChannelID",
                        "GlobalTranslateServiceChannelName",
                        NotificationManager.IMPORTANCE_MIN);
                Method method = null;
                Class<?>[] params = null;

                method = clazz.getDeclaredMethod("setDescription", String.class);
                if (method != null) {
                    method.invoke(channel, "GlobalTranslateServiceChannelName");
                }

                if (method != null) {
                    method.invoke(channel, "GlobalTranslateServiceChannelName");
                }
                params = new Class[1];
                params[0] = Boolean.TYPE;
                method = clazz.getDeclaredMethod("enableLights", params);
                if (method != null) {
                    method.invoke(channel, false);
                }

                params = new Class[1];
                params[0] = Boolean.TYPE;
                method = clazz.getDeclaredMethod("enableVibration", params);
                if (method != null) {
                    method.invoke(channel, false);
                }
                // getDeclaredMethod searches only the manager's own runtime class; if
                // createNotificationChannel is declared elsewhere in its hierarchy,
                // NoSuchMethodException ends up in the catch.
                method = manager.getClass().getDeclaredMethod("createNotificationChannel",
                        clazz);
                if (method != null) {
                    method.invoke(manager, channel);
                }
            }
        } catch (Exception e) {
            LogUtil2.logException(TAG, "", e);
        }
    }

    /**
     * Marked as the group summary and set to alert only once, so posting updates under the same id
     * does not alert again. The progress builder joins the same group as a child.
     */
    public static NotificationCompat.Builder createOfflinePackageBuilder(String channelID, PendingIntent pendingIntent, String status, String contentText) {
        return createBuilder(channelID)
                .setContentTitle(status)
                .setContentText(contentText)
                .setContentIntent(pendingIntent).setOnlyAlertOnce(true)
                .setGroup(OFFLINE_PACKAGE_CHANNEL_ID)
                .setGroupSummary(true);
    }

    /**
     * Progress is determinate and out of 100. The value is passed through without clamping.
     */
    public static NotificationCompat.Builder createOfflineProgressBuilder(String channelID, PendingIntent pendingIntent, String status, String contentText, final int progress) {
        return createBuilder(channelID)
                .setContentTitle(status)
                .setContentText(contentText)
                .setProgress(100, progress, false)
                .setGroup(OFFLINE_PACKAGE_CHANNEL_ID)
                .setContentIntent(pendingIntent);
    }

    /**
     * Returns null if building throws, and callers such as startForegroundNotify pass that result
     * on unchecked.
     */
    public static Notification buildGlobalTranslateNotification(Context context, PendingIntent pendingIntent) {
        try {
            Notification.Builder builder
                    = new Notification.Builder(AppTranslator.application, "GlobalTranslateServiceChannelID");
            String contentTitle = context.getString(R.string.global_translation_notification);
            String contentText = context.getString(R.string.global_translation_notification_desc);
            if (MiscUtil.isRomVersionAtLeast16()) {
                builder.setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setContentIntent(pendingIntent)
                        .setPriority(Notification.PRIORITY_MIN)
                        .setDefaults(8)
                        .setSmallIcon(R.drawable.notify_small_icon_block_40)
                        .setOngoing(true);

            } else {
                Bundle myExtras = new Bundle();
                myExtras.putInt("vivo.summaryIconRes", R.drawable.notify_small_icon_block);
                builder.setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setContentIntent(pendingIntent)
                        .setPriority(Notification.PRIORITY_MIN)
                        .setDefaults(8)
                        .setOngoing(true)
                        .setSmallIcon(R.drawable.notify_small_icon_block_40).setExtras(myExtras);
            }
            builder.setSmallIcon(R.drawable.notify_small_icon_block_40);
            Notification notification = builder.build();
            // This assignment replaces every flag that build() set, leaving FLAG_ONGOING_EVENT
            // alone.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            return notification;
        } catch (Exception e) {
            LogUtil2.logException(TAG, "", e);
        }
        return null;
    }

    public static void startForegroundNotify(Service service) {
        try {
            // When a channel is needed, the reflective path runs first. The channel is then
            // created directly with the localized name. Creating a channel with an existing id
            // updates its name instead of adding a second one.
            if (VersionUtils.needsNotificationChannel()) {
                createChannelByReflection();
            }
            NotificationChannel notificationChannel =
                    new NotificationChannel("GlobalTranslateServiceChannelID",
                            service.getString(R.string.notification_channel),
                            NotificationManager.IMPORTANCE_MIN);
            AppTranslator.application.getSystemService(
                            NotificationManager.class)
                    .createNotificationChannel(notificationChannel);
            // Tapping the notification starts GlobalTranslateService as a foreground service.
            // FLAG_IMMUTABLE keeps other apps from changing the wrapped intent.
            Intent intent = new Intent(service, GlobalTranslateService.class);
            int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pendingIntent = PendingIntent.getForegroundService(
                    service, 0, intent, flag);
            Notification notification = NotificationUtils.buildGlobalTranslateNotification(service, pendingIntent);
            // Uses notification id 1, and passes the data-sync service type when
            // isAtLeastTiramisu() is true. Any exception, including one from startForeground, is
            // logged and not rethrown.
            if (VersionUtils.isAtLeastTiramisu()) {
                service.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                service.startForeground(1, notification);
            }
        } catch (Exception e) {
            LogUtil2.logException(TAG, "startForegroundNotify", e);
        }
    }

    /**
     * Invokes collapsePanels reflectively on the object returned for the "statusbar" service. If
     * the method is missing or the call is refused, the exception is logged and nothing else
     * happens.
     */
    public static void closeStatusBar(Context context) {
        try {
            Object statusBar = context.getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method collapse = statusbarManager.getMethod("collapsePanels");
            collapse.invoke(statusBar);
        } catch (Exception e) {
            LogUtil2.logException(TAG, "closeStatusBar", e);
        }
    }
}
