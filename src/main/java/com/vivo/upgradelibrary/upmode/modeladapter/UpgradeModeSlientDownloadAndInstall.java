/*
 * Silent download-and-install mode, reporting mode 8, which shows no dialogs. The pre-download
 * hook starts a download only with storage permission and enough battery, and the post-download
 * and file-exists hooks mark the APK ready. Static fields record downloading, readiness and the
 * APK path for all instances; they are read through static getters and canInstallNow. Failed
 * downloads and low disk report a state and finish the upgrade. Battery is enough at level 30 or
 * above, or while charging or full.
 */
package com.vivo.upgradelibrary.upmode.modeladapter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.upmode.UpGradeState;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.StoragePermissionUtils;

public class UpgradeModeSlientDownloadAndInstall extends BaseUpgradeMode {
    private static String sDownloadedPath = null;
    private static boolean sReadyToInstall = false;
    private static boolean sDownloading = false;

    public static boolean isDownloading() {
        return sDownloading;
    }

    public static String getDownloadedPath() {
        return sDownloadedPath;
    }

    public UpgradeModeSlientDownloadAndInstall(Context context, AppUpdateInfo appUpdateInfo, int i) {
        super(context, appUpdateInfo, i);
        // Disables toasts for the whole library through the builder's static switch, so showToast
        // returns early from then on.
        UpgradeModleBuilder.sToastEnabled = false;
    }

    @Override
    protected final int getMode() {
        return 8;
    }

    @Override
    public final void onDownloadTaskLowDisk(long j) {
        // Low disk reports its own cancel state, clears the downloading flag and ends the upgrade.
        LogPrinter.print("UpgradeModeSlientDownloadAndInstall", "onDownloadTaskLowDisk");
        reportState(UpGradeState.CANCELED_WITH_LOW_DISK);
        sDownloading = false;
        finishUpgrade();
    }

    @Override
    public final void onDownloadProgress(float f) {
    }

    @Override
    public final void onDownloadTaskCanceled() {
        LogPrinter.print("UpgradeModeSlientDownloadAndInstall", "onDownloadTaskCanceled");
        reportState(UpGradeState.CANCELED_WITH_DOWNLOAD_FAILED);
        sDownloading = false;
        finishUpgrade();
    }

    @Override
    protected final void showDialogBeforeDownload(boolean bBackToDiag) {
        LogPrinter.print("UpgradeModeSlientDownloadAndInstall", "showDialogBeforeDownload");
        // Without storage permission or battery, only the reason is reported. The upgrade is not
        // finished here and sDownloading stays unchanged.
        if(StoragePermissionUtils.hasStoragePermission(mContext) == true) {
            if (isBatterySufficient(mContext)) {
                LogPrinter.print("UpgradeModeSlientDownloadAndInstall", "sufficient electricity, start download");
                startDownload(mAppUpdateInfo);
                // Set only after startDownload returns.
                sDownloading = true;
            } else {
                LogPrinter.print("UpgradeModeSlientDownloadAndInstall", "low power now, cancel download");
                reportState(UpGradeState.CANCELED_WITH_LOW_POWER);
            }
        } else {
            LogPrinter.print("UpgradeModeSlientDownloadAndInstall", "no storage permission, abort download");
            reportState(UpGradeState.CANCELED_WITH_WRITE_STORAGE_PERMISSION_DENIED);
        }
    }

    @Override
    protected final void showDialogFileExists(String path) {
        LogPrinter.print("UpgradeModeSlientDownloadAndInstall", "showDialogFileAlreadyExistsAfterCheck");

        // An existing valid file is handled like a finished download: the APK is ready and its
        // path stored.
        onApkReady();

        sReadyToInstall = true;
        sDownloadedPath = path;
    }

    @Override
    public final void onDownloadSuccess(String fullPath) {
        // The base handling runs before the flag is cleared.
        super.onDownloadSuccess(fullPath);
        sDownloading = false;
    }

    @Override
    public final void onDownloadTaskNetWorkFailed(int i) {
        LogPrinter.print("UpgradeModeSlientDownloadAndInstall", "onDownloadTaskNetWorkFailed");
        reportState(UpGradeState.CANCELED_WITH_DOWNLOAD_FAILED);
        sDownloading = false;
        finishUpgrade();
    }

    @Override
    public final void onDownloadTaskPrepare() {
        // Nothing is prepared, since no progress dialog exists in this mode.
        LogPrinter.print("UpgradeModeSlientDownloadAndInstall", "onDownloadTaskPrepare");
    }

    @Override
    protected final void showDialogAfterDownload(String path, String md5) {
        LogPrinter.print("UpgradeModeSlientDownloadAndInstall", "showDialogAfterDownload");
        // The path stored here is what getDownloadedPath returns later.
        onApkReady();

        sReadyToInstall = true;
        sDownloading = false;
        sDownloadedPath = path;
    }

    public static boolean canInstallNow(Context context) {
        // True only once an APK is ready and the battery is sufficient. Each call that finds low
        // battery reports CANCELED_WITH_LOW_POWER again.
        if(sReadyToInstall) {
            if(isBatterySufficient(context)) {
                return true;
            } else {
                LogPrinter.print("UpgradeModeSlientDownloadAndInstall", "low power now, cancel install");
                reportState(UpGradeState.CANCELED_WITH_LOW_POWER);
            }
        }
        return false;
    }

    private static boolean isBatterySufficient(Context context) {
        // Registering a null receiver for the sticky battery broadcast returns the last battery
        // intent without keeping a registration.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // The raw EXTRA_LEVEL is compared to 30. For example, level 25 passes only when the status
        // is charging or full.
        if(level >= 30) {
            return true;
        }

        // Are we charging / charged?
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;


        return isCharging;
    }
}
