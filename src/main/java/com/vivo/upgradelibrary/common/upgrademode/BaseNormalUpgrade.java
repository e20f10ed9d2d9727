/*
 * Runs the normal (level 1) upgrade flow: it decides whether a prompt may be shown again and
 * reacts to each download callback by updating notifications and an optional UpgradeNotifier
 * listener. checkCanContinueUpgrade lets certain mode flags through, and otherwise applies either
 * a once-per-day rule or an ignore-for-N-days window, both kept in UpgradePreferences. The
 * download callbacks share the fields progress, isBackDownload and errorCode/lastErrorCode:
 * progress is recorded by the prepare and update calls and reused when the download moves to the
 * background. A failure code repeated on two calls in a row also raises an error, and success or
 * cancel resets that comparison. canInstallOptimal only returns true after switchDownloadToBack
 * has marked the download as running in the background.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.text.format.DateUtils;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.InstallChecker;
import com.vivo.upgradelibrary.common.modulebridge.ModeFlagHelper;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeStatus;
import com.vivo.upgradelibrary.common.pref.UpgradePreferences;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadStatus;
import com.vivo.upgradelibrary.common.utils.UpgradeUtils;

/**
 * 普通升级模式
 */
public abstract class BaseNormalUpgrade extends BaseUpgrade {

    public static final String TAG = "BaseNormalUpgrade";

    /**
     * Last progress value received, reused when the download is moved to the background.
     */
    protected float progress;

    /**
     * Optional UI callback; when it is null, most handlers skip their notifications and callbacks.
     */
    public UpgradeNotifier listener;

    /**
     * -1 means the last-reminder time has not yet been loaded from preferences.
     */
    private long latestUsedTime = -1;

    /**
     * Set only by switchDownloadToBack and required by canInstallOptimal.
     */
    private boolean isBackDownload;

    /**
     * Code of the current failure; comparing it with lastErrorCode detects the same failure
     * reported twice in a row.
     */
    private int errorCode = -1;

    private int lastErrorCode = -1;

    protected abstract void retryUpgrade();

    /**
     * All state setup is left to BaseUpgrade; this constructor only logs.
     */
    public BaseNormalUpgrade(UpgradeParams upgradeParams) {
        super(upgradeParams);
        UpgradeLog.log(TAG, "BaseNormalUpgrade constructor");
    }

    @Override
    public int getUpgradeLevel() {
        return 1;
    }

    /**
     * Mode flag 67108864 or 8 always allows continuing; otherwise the stored ignore-days value
     * chooses between a daily rule and an ignore window.
     */
    @Override
    public boolean checkCanContinueUpgrade() {
        UpgradeLog.log(TAG, "checkCanContinueUpgrade");
        if (appUpdateInfo == null) {
            UpgradeLog.log(TAG, "appupdate info is null");
            return false;
        }
        if (ModeFlagHelper.hasFlag(appUpdateInfo.modeFlag, 67108864)) {
            return true;
        }

        if (ModeFlagHelper.hasFlag(appUpdateInfo.modeFlag, 8)) {
            return true;
        }

        //当忽略版本天数小于等于0时，每天只提醒一次
        long days = UpgradePreferences.getInstance().getInt("vivo_upgrade_pref_normal_mode_ignore_by_days", -1);
        // Zero or negative days means no ignore window is set, so the user is reminded at most
        // once per calendar day.
        if (days <= 0) {

            // The stored time is loaded once and kept in the field; the write below updates only
            // the preference, not this cached value.
            if(latestUsedTime == -1){
                latestUsedTime = UpgradePreferences.getInstance()
                        .getLong("vivo_upgrade_pref_normal_mode_lastest_used_time");
            }

            // Checked before the write below, so a reminder time from yesterday still counts as
            // not reminded today and returns true.
            boolean hasRemindToady = DateUtils.isToday(latestUsedTime);

            if (latestUsedTime == -1 || !DateUtils.isToday(latestUsedTime)) {
                UpgradePreferences.getInstance()
                        .putLong("vivo_upgrade_pref_normal_mode_lastest_used_time",
                                System.currentTimeMillis());
            }
            UpgradeLog.log(TAG, "hasRemindToady :" + hasRemindToady);
            // A missing or non-positive stored time also allows the reminder.
            if (latestUsedTime <= 0 || !hasRemindToady) {
                return true;
            }

            return false;
        }

        //忽略判断
        UpgradeLog.log(TAG, "isgnore days:" + days);
        long startTime = UpgradePreferences.getInstance()
                .getLong("vivo_upgrade_pref_normal_mode_ignore_start_time");
        // The first call inside an ignore window records its start and still returns true.
        if (startTime <= 0) {
            UpgradePreferences.getInstance()
                    .putLong("vivo_upgrade_pref_normal_mode_ignore_start_time",
                            System.currentTimeMillis());
            return true;
        }
        long currentTime = System.currentTimeMillis();
        // days is a long, so the product is computed without int overflow; for example 3 days
        // gives 259,200,000 ms.
        if(currentTime - startTime > days * 24 * 3600 * 1000){
            UpgradeLog
                    .log(TAG, "currentTime:" + currentTime + " startTime:" + startTime);
            // When the window expires, the days and start time are cleared so later calls use the
            // daily rule; the two writes below leave the last-reminder time at now.
            UpgradePreferences.getInstance().putInt("vivo_upgrade_pref_normal_mode_ignore_by_days",-1);
            UpgradePreferences.getInstance()
                    .putLong("vivo_upgrade_pref_normal_mode_ignore_start_time",-1L);
            UpgradePreferences.getInstance()
                    .putLong("vivo_upgrade_pref_normal_mode_lastest_used_time",-1L);
            UpgradePreferences.getInstance().putLong("vivo_upgrade_pref_normal_mode_lastest_used_time",System.currentTimeMillis());
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void installAfterDownload(String path) {
        super.installAfterDownload(path);
    }


    /**
     * Clearing both codes makes the next failure count as a first occurrence rather than a repeat.
     */
    private void resetErrorCodes() {
        this.errorCode = -1;
        this.lastErrorCode = -1;
    }

    /**
     * 下载成功,文件存在处理
     */
    @Override
    public void dealDownloadFileExist(String filePath) {
        super.dealDownloadFileExist(filePath);
        UpgradeLog.log(TAG, "dealDownloadFileExist");
        // Unless mode flag 67108864 is set, an existing file of a version the user ignored is not
        // installed.
        if (!ModeFlagHelper.hasFlag(appUpdateInfo.modeFlag, 67108864)
                && UpgradeUtils
                .IgnoreChecker.isIgnoredVersion(appUpdateInfo)) {
            UpgradeLog.log(TAG, "file exist but upgrade is stop because Ignore Version");
            return;
        }
        installWhenFileExist(filePath);
    }


    @Override
    public void installWhenFileExist(String path) {
        super.installWhenFileExist(path);
    }

    /**
     * 下载失败处理
     */
    @Override
    public void onDownloadFailed(DownloadStatus downloadStatus) {
        // Returning early here also skips updating lastErrorCode and sending event 10.
        if (downloadStatus == null) {
            UpgradeLog.log(TAG, "download state is null");
            return;
        }
        if (listener == null) {
            return;
        }
        // For example, code 1 arriving twice in a row pauses both times, but the second call also
        // reports error 59.
        errorCode = downloadStatus.getCode();
        UpgradeLog.log(TAG,
                "onDownloadFailed:" + downloadStatus.getMessage() + " code:"
                        + errorCode);
        switch (downloadStatus.getCode()) {
            case 1:
                UpgradeNotifier.showNotification(-4);
                listener.onMobilePause();
                if (errorCode == lastErrorCode) {
                    listener.onError(UpgradeUtils
                                    .getErrorMessage(59),
                            59);
                }
                break;
            case 2:
                UpgradeNotifier.showNotification(-1);
                listener.onNoNetwork();
                if (errorCode == lastErrorCode) {
                    // A repeated no-network failure reports message 63 with error code 1, the same
                    // pair used by dealNoneNetWorkBeforeDownload.
                    listener.onError(UpgradeUtils
                            .getErrorMessage(63), 1);
                }
                break;
            case 3:
                UpgradeNotifier.showNotification(-2);
                listener.onDownloadError();
                break;
            case 23: {
                UpgradeLog.log(TAG,
                        "onDownloadSuccess, but "+downloadStatus.getMessage());
                UpgradeNotifier.showNotification(2100);
                listener.onSpaceNotEnough();
                break;
            }
            // Code 21 restarts the download through the subclass instead of notifying.
            case 21:{
                retryUpgrade();
                break;
            }
            // Code 24 shows nothing but still records the code and sends the event below.
            case 24:
                break;
            // Any unlisted code cancels the notification and is only logged.
            default:
                UpgradeNotifier.cancelNotification();
                UpgradeLog.log(TAG,
                        "downloadFailed" + downloadStatus.toString());
                break;
        }
        // Recorded after the switch so the checks above compare with the previous call's code.
        lastErrorCode = errorCode;
        ModuleBridge.getInstance()
                .getDownloadEventListener().onEvent(10,null);
    }

    /**
     * 下载取消处理
     */
    @Override
    public void onDownloadCancel() {
        // The notification is cancelled only when a listener is set, while the error codes are
        // always reset.
        UpgradeLog.log(TAG, "onDownloadCanceled");
        if (listener != null) {
            UpgradeNotifier.cancelNotification();
        }
        resetErrorCodes();
    }

    /**
     * 下载成功处理
     */
    @Override
    public void onDownloadSuccess(String path) {
        UpgradeLog.log(TAG,
                "onDownloadSuccess: file path is " + path);
        resetErrorCodes();
        if (listener != null) {
            UpgradeNotifier.cancelNotification();
        }
        // Checked after cancelling the notification, so a stopped upgrade ends with no
        // notification shown.
        if (UpgradeStatus.isStopped()) {
            UpgradeLog.log(TAG, "noraml upgrade has stop!");
            return;
        }

        if (listener != null) {
            UpgradeNotifier
                    .showNotification(2200);
        }

        // Installation happens only if InstallChecker accepts the downloaded file.
        if (!InstallChecker.getInstance().check(path)) {
            return;
        }

        installAfterDownload(path);
    }

    /**
     * Stores the starting progress, reports it as foreground progress to the listener, then sends
     * download event 6.
     */
    @Override
    public void prepareDownload(float progress) {
        UpgradeLog.log(TAG, "prepareDownload");
        this.progress = progress;
        if (this.listener != null) {
            this.listener.onProgress(progress, true);
            this.listener.onDownloadPrepared();
        }
        ModuleBridge.getInstance()
                .getDownloadEventListener().onEvent(6,"");
    }

    @Override
    public void prepareUpgrade(boolean isWifi) {
        UpgradeLog.log(TAG, "prepareUpgrade");
        if (this.listener != null) {
            this.listener.onPrepareUpgrade();
        }
    }

    /**
     * 更新进度处理
     */
    @Override
    public void onProgressUpdate(float progressValue, boolean isForeground) {
        // Stored before the listener check, so switchDownloadToBack has the latest value even when
        // no listener is set.
        this.progress = progressValue;
        if (this.listener == null) {
            return;
        }
        // The main progress notification is only maintained in debug mode, and is first shown in
        // the foreground if it has not been shown yet.
        boolean debugMode = false;
        if (ModuleBridge.getInstance().getNotifyController() != null) {
            debugMode = ModuleBridge.getInstance().getNotifyController().isDebugMode();
        }
        if (debugMode) {
            if (isForeground && !ModuleBridge.getInstance().getNotifyController().hasShownNotification()) {
                UpgradeNotifier.showNotification(1000);
            }
            UpgradeNotifier.updateProgress(this.progress);
        }

        // Secondary progress is pushed only when the download event listener has progress
        // callbacks enabled and ready.
        if (ModuleBridge.getInstance().getDownloadEventListener() != null
                && ModuleBridge.getInstance().getDownloadEventListener().isProgressCallbackEnabled()) {
            if (ModuleBridge.getInstance().getDownloadEventListener().isProgressCallbackReady()) {
                UpgradeNotifier.updateSecondaryProgress(this.progress);
            }
        }
    }

    /**
     * 切换下载到后台
     */
    @Override
    public void switchDownloadToBack() {
        // Only status 50 lets the switch proceed; any other status returns and leaves
        // isBackDownload unchanged.
        if (UpgradeStatus.getStatus() != 50) {
            UpgradeLog.log(TAG,
                    "switchDownloadToBack： not donwloading , return !");
            return;
        }
        isBackDownload = true;
        if (listener != null) {
            listener.onProgress(this.progress, false);
            UpgradeNotifier.showNotification(1000);
            UpgradeNotifier.updateProgress(this.progress);
        }
    }

    /**
     * Reports a missing network before the download starts as error code 1 with message 63.
     */
    @Override
    public void dealNoneNetWorkBeforeDownload() {
        super.dealNoneNetWorkBeforeDownload();
        UpgradeLog.log(TAG, "handle none network");
        if (listener != null) {
            listener.onError(UpgradeUtils
                    .getErrorMessage(63), 1);
        }
    }

    /**
     * All four checks must pass, in order: background download, the install-optimal setting,
     * silent-install permission, and a registered install-optimal interface.
     */
    public final boolean canInstallOptimal() {
        if (!isBackDownload){
            UpgradeLog.log(TAG, "check need install optimal, it's foreground download");
            return false;
        }
        if (!appUpdateInfo.isInstallOptimal) {
            UpgradeLog.log(TAG, "check need install optimal, not set install optimal");
            return false;
        }
        if (!UpgradeUtils.hasInstallSilentPermission(context)) {
            UpgradeLog.log(TAG, "check need install optimal, not have install silent permission");
            return false;
        }
        if (ModuleBridge.getInstance().getInstallOptimalInterface() == null) {
            UpgradeLog.log(TAG, "check need install optimal, install optimal interface is null");
            return false;
        }
        UpgradeLog
                .log(TAG, "try install optimal after back download");
        return true;
    }
}
