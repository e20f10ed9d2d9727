/*
 * Keeps itself in the foreground while clients use it, posting notifications on a channel it
 * creates. onCreate gets the NotificationManager and promotes the service with a plain
 * notification under id 1. On the first bind, onBind builds a grouped, ongoing notification that
 * opens RealTimeTranslateActivity and promotes again under id 3. Bound clients stop it through the
 * returned LocalBinder, and a system timeout or a failure to go foreground also stops it.
 * onDestroy cancels the notifications and leaves the foreground state.
 */
package com.vivo.translator.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.AppTranslator
import app.translate.BaseService
import app.util.LogUtil2
import app.util.MiscUtil
import app.util.VersionUtils
import app.util2.NotificationUtils
import com.vivo.translator.R
import com.vivo.translator.view.activity.RealTimeTranslateActivity

class RealTimeService : BaseService() {

    val tag: String = "RealTimeService"

    /**
     * Set in onCreate before anything uses it; onDestroy relies on it being initialized.
     */
    private lateinit var notificationManager: NotificationManager
    private var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * Set after the first onBind attempt even when building returned null, so later binds skip
     * promotion. Reset in onDestroy.
     */
    private var foregroundStarted = false

    /**
     * Both branches build the same low-priority, ongoing group summary. On older ROMs the only
     * difference is an extras bundle naming a status-bar summary icon. Any exception yields null,
     * which makes onBind skip startForeground.
     */
    private fun buildForegroundNotification(): NotificationCompat.Builder? = try {
        val intent = Intent(this@RealTimeService, RealTimeTranslateActivity::class.java)
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions. UPDATE_CURRENT
        // with request code 0 makes each build refresh the same pending intent.
        val pendingIntent = PendingIntent.getActivity(AppTranslator.application,
            0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        if (MiscUtil.isRomVersionAtLeast16()) {
            NotificationCompat.Builder(this@RealTimeService,
            "RealTimeServiceChannelID")
                .setContentTitle(AppTranslator.application.getString(R.string.app_name_content))
                .setContentText(AppTranslator.application.getString(R.string.real_time_translate_notification_text))
                .setSmallIcon(R.drawable.offline_translation_icon)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setDefaults(8)
                .setGroup("RealTime")
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setGroupSummary(true)
        } else {
            val bundle = Bundle()
            bundle.putInt("vivo.summaryIconRes", R.drawable.icon_statusbar_aivoice)
            NotificationCompat.Builder(this@RealTimeService,
            "RealTimeServiceChannelID")
                .setContentTitle(AppTranslator.application.getString(R.string.app_name_content))
                .setContentText(AppTranslator.application.getString(R.string.real_time_translate_notification_text))
                .setSmallIcon(R.drawable.offline_translation_icon)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setDefaults(8)
                .setGroup("RealTime")
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setExtras(bundle)
                .setGroupSummary(true)
        }
    } catch (e: Exception) {
        null
    }

    /**
     * Creates the channel with IMPORTANCE_MIN before posting, since startForeground needs an
     * existing channel on Android O and later. Any failure is logged and stops the service.
     */
    private fun startForegroundNotification() {
        try {
            val notification: Notification
            if (VersionUtils.needsNotificationChannel()) {
                NotificationUtils.createChannelByReflection()
            }
            val serviceChannel = NotificationChannel(
                "RealTimeServiceChannelID",
                AppTranslator.application.getString(R.string.realtime_service_channel),
                NotificationManager.IMPORTANCE_MIN
            )
            notificationManager.createNotificationChannel(serviceChannel)
            notification = NotificationCompat.Builder(
                this@RealTimeService, "RealTimeServiceChannelID")
            .setContentTitle(AppTranslator.application.getString(R.string.app_name_content))
                .setContentText(AppTranslator.application.getString(R.string.real_time_translate_notification_text))
                .build()
            // On high versions the microphone foreground type is declared explicitly.
            if (VersionUtils.isHighVersion()) {
                startForeground(
                    1, notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                )
            } else {
                this@RealTimeService.startForeground(1, notification)
            }
        } catch (e: Exception) {
            LogUtil2.logError(tag, "createNotificationChannel Exception:" + e.message)
            this@RealTimeService.stopSelf()
        }
    }

    /**
     * Returns a new LocalBinder on every bind, even when promotion failed and stopSelf was called.
     */
    override fun onBind(intent: Intent?): IBinder {
        LogUtil2.logDebug(tag, "onBind")
        try {
            if (!foregroundStarted) {
                notificationBuilder = buildForegroundNotification()
                notificationBuilder?.let {
                    if (VersionUtils.isHighVersion()) {
                        startForeground(
                            3,
                            it.build(),
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                        )
                    } else {
                        startForeground(3, it.build())
                    }
                }
                foregroundStarted = true
            }
        } catch (e: java.lang.Exception) {
            LogUtil2.logError(tag, "onBind Exception:" + e.message)
            stopSelf()
        }
        return LocalBinder()
    }

    override fun onCreate() {
        super.onCreate()
        LogUtil2.logDebug(tag, "onCreate")
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        startForegroundNotification()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtil2.logDebug(tag, "onStartCommand")
        // Not sticky: if the system kills the service, it is not recreated until started again.
        return Service.START_NOT_STICKY
    }

    /**
     * The system calls this when a time-limited foreground service type runs out, so the service
     * stops itself here.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        super.onTimeout(startId, fgsType)
        this@RealTimeService.stopSelf()
        LogUtil2.logDebug(tag, "onTimeout! stopSelf")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels id 3 explicitly, then every notification this app posted, including id 1 from
        // onCreate.
        notificationManager.cancel(3)
        notificationManager.cancelAll()
        if (foregroundStarted) {
            // Passing true also removes the foreground notification.
            stopForeground(true)
            foregroundStarted = false
        }
    }

    /**
     * Lets a bound client stop the service. The service still stays alive until clients unbind.
     */
    inner class LocalBinder : Binder() {

        fun stopService() {
            LogUtil2.logDebug(tag, "stopSelf")
            this@RealTimeService.stopSelf()
        }
    }

    companion object
}
