/*
 * Normal upgrade mode, reporting mode 1. isIgnoredToday uses stored preferences to decide whether
 * an automatic check may prompt. The flow offers an update-or-ignore dialog, then a progress
 * dialog whose buttons depend on whether background download is allowed. After download, the APK
 * goes to the system installer, or, for background downloads that pass every check, to a
 * SilentInstaller. mBackgroundDownload is set in startDownloadWorkingBack and gates both progress
 * forwarding to the DownloadManager and the silent-install path.
 */
package com.vivo.upgradelibrary.upmode.modeladapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.Time;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.upmode.DownloadManager;
import com.vivo.upgradelibrary.upmode.PatchTask;
import com.vivo.upgradelibrary.upmode.SilentInstaller;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.appdialog.DialogBuilder;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeBaseActivity;
import com.vivo.upgradelibrary.utils.ActivityTracker;
import com.vivo.upgradelibrary.utils.ApkInstallUtils;

import java.util.List;

/**
 * 1.手动检测或自动检测
 * 2.弹框选择更新
 */
public class UpgradeModeNormal extends  BaseUpgradeMode {

    /**
     * Preference keys read and written by isIgnoredToday: ignore-days setting, ignore-by-days
     * count, last prompt time and ignore start time.
     */
    final private String mKeyIgnoreDays = "vivo_upgrade_pref_normal_mode_ignore_days";
    final private String mKeyIgnoreByDays = "vivo_upgrade_pref_normal_mode_ignore_by_days";
    final private String mKeyLastUsedTime = "vivo_upgrade_pref_normal_mode_lastest_used_time";
    final private String mKeyIgnoreStartTime = "vivo_upgrade_pref_normal_mode_ignore_start_time";

    public static boolean sInstallPending = false;
    public static String sSavedState = null;

    /**
     * Starts from the builder default; isIgnoredToday replaces it with any stored value of 0 or
     * more, and it is shown in slot 7.
     */
    private int mIgnoreDays = UpgradeModleBuilder.sIgnoreDays;
    private DownloadManager mDownloadManager = null;

    /**
     * Fetches the shared DownloadManager on first use and reuses it afterwards.
     */
    private DownloadManager getDownloadManager() {
        if(mDownloadManager == null) {
            mDownloadManager = DownloadManager.getInstance(mContext);
        }
        return mDownloadManager;
    }

    public UpgradeModeNormal(Context context, AppUpdateInfo appUpdateInfo, int i) {
        super(context, appUpdateInfo, i);

        LogPrinter.print("UpgradeModeNormal", "UpgradeModeNormal constructor");
    }

    @Override
    protected final int getMode() {
        return 1;
    }

    /**
     * Only ever set to true here, when the user moves a running download to the background.
     */
    private boolean mBackgroundDownload = false;

    @Override
    public final void onDownloadTaskCanceled() {
        LogPrinter.print("UpgradeModeNormal", "onDownloadTaskCanceled", "download canceled");
        handleDownloadCanceled();
    }

    /**
     * User-started checks and ensure-update checks are never suppressed. With a positive
     * ignore-by-days count N, the first call stores the start time and returns true. Later calls
     * return true until more than N days have passed, then clear the ignore state and return
     * false. With no count, it returns true only if the last prompt fell on today's calendar date.
     */
    @Override
    protected final boolean isIgnoredToday()
    {
        //在忽略天数内或同一天内不再弹框
        if(isCheckedByUser()||isEnsureUpdate())
        {
            LogPrinter.print("UpgradeModeNormal", " checkIgnoredDays", "isCheckedByUser>>", isCheckedByUser(), "isEnsureUpdate>>", isEnsureUpdate());
            return false;
        }

        int ignoreDays = PreferenceHelper.getInt(mKeyIgnoreDays, -1);
        if(ignoreDays >= 0) {
            mIgnoreDays = ignoreDays;
        }

        int ignoreByDays = PreferenceHelper.getInt(mKeyIgnoreByDays, -1);

        if( ignoreByDays > 0) {
            LogPrinter.print("UpgradeModeNormal", "isgnore days:" + ignoreByDays);
            long startTime = PreferenceHelper.getLong(mKeyIgnoreStartTime);
            if(startTime <= 0 ) {
                PreferenceHelper.putLong(mKeyIgnoreStartTime, System.currentTimeMillis());
                return true;
            } else {
                long currentTime = System.currentTimeMillis();
                // 24L forces long math; 3 days is 259,200,000 ms. Int math would overflow past
                // about 24.8 days (2,147,483,647 ms).
                if(currentTime - startTime > ignoreByDays * 24L * 3600 * 1000) {
                    LogPrinter.print("UpgradeModeNormal", "currentTime:", currentTime, "startTime:", startTime);
                    clearIgnoreState();
                    // Records now as the last-used time, so the same-day rule starts from this
                    // prompt.
                    PreferenceHelper.putLong(mKeyLastUsedTime, System.currentTimeMillis());
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            long lastTime = PreferenceHelper.getLong(mKeyLastUsedTime);
            // The stored time is replaced before comparing, so a second call later the same day
            // sees today's date and returns true.
            PreferenceHelper.putLong(mKeyLastUsedTime, System.currentTimeMillis());
            boolean isSameDay = false;
            if (lastTime > 0) {
                // Compares year, month and day of month in the default time zone. Ten minutes
                // before and after midnight count as different days.
                Time mTime = new Time();
                mTime.set(lastTime);

                int thenMonthDay = mTime.monthDay;
                int thenMonth = mTime.month;
                int thenYear = mTime.year;

                mTime.set(System.currentTimeMillis());
                if ((thenYear == mTime.year)
                        && (thenMonth == mTime.month)
                        && (thenMonthDay == mTime.monthDay)) {
                    isSameDay = true;
                }
            }
            LogPrinter.print("UpgradeModeNormal", "sameDay:" + isSameDay);
            return isSameDay;
        }
    }

    @Override
    protected final void applyPatch(String filePath) {
        // Arguments go in the order file path, expected md5, patch size as text (null without
        // patch properties) and the installed APK's sourceDir. The listener receives the result.
        PatchTask patchTask = new PatchTask(PatchTask.Type.NORMAL);
        patchTask.setListener(new NormalPatchListener(this));

        String md5 = mAppUpdateInfo.md5;
        AppUpdateInfo.PatchProperties patchProperties = mAppUpdateInfo.patchProperties;
        String patchSize = patchProperties == null ? null : Long.toString(patchProperties.patchSize);

        String oldFilePath = mPackageInfo.applicationInfo.sourceDir;

        patchTask.execute(new String[]{filePath,
                md5,
                patchSize,
                oldFilePath});
    }

    @Override
    protected final boolean installApk(String str) {
        LogPrinter.print("UpgradeModeNormal", "installApk:", str);
        super.installApk(str);
        // Forwards 3000 to the DownloadManager only if the download went to the background, then
        // returns the installer's own result.
        updateDownloadProgress(3000);
        return ApkInstallUtils.install(mContext, str);
    }

    /**
     * True if either install permission is granted to this package; any exception from the package
     * manager leaves false.
     */
    private boolean hasInstallPermission() {
        boolean result = false;
        try {
            PackageManager pm =  mContext.getPackageManager();
            if(pm.checkPermission("android.permission.INSTALL_PACKAGES", mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED
                    || pm.checkPermission("android.permission.INSTALL_SELF_UPDATES", mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public final void startDownloadWorkingBack() {
        LogPrinter.print("UpgradeModeNormal", "startDownloadWorkingBack");
        // When a download is running, its progress is handed to the DownloadManager, which is
        // registered for later events. The progress dialog is rebuilt either way but not shown.
        if(isDownloadTaskRunning()) {
            LogPrinter.print("UpgradeModeNormal", "startDownloadWorkingBack", "downloadTaskIsRunning true");
            mBackgroundDownload = true;
            // Converts the progress to a whole percent by truncation; for example 0.427 becomes
            // 42.
            getDownloadManager().updateProgress((int)(mDownloadProgress * 100.0F));
            mEventProcessor.register(getDownloadManager());
        }
        int percents = (int)(mDownloadProgress * 100.0F);
        prepareDialog(percents, false);
    }

    @Override
    protected final void showDialogBeforeDownload(boolean bBackToDiag) {
        LogPrinter.print("UpgradeModeNormal", "showDialogBeforeDownload start");
        DialogBuilder dialogBuilder = createDialogBuilder(true);

        // The ignore-days text in slot 7 only appears for automatic checks that are not
        // ensure-update.
        if(!isCheckedByUser()) {
            if(!isEnsureUpdate()) {
                LogPrinter.print("UpgradeModeNormal", " showDialogBeforeDownload", "isCheckedByUser false");
                dialogBuilder.setText(7, Integer.toString(mIgnoreDays));
            }
        }

        dialogBuilder.setText(1,
                highlightText(getText("立即更新")));

        dialogBuilder.setText(3,
                getText("忽略本次"));

        addUpdateInfo(dialogBuilder);

        updateDialog(dialogBuilder, true);
    }

    private void updateDownloadProgress(int progress) {
        // Before the switch to background download, progress is shown only in the dialog.
        if(!mBackgroundDownload) {
            //foreground download
            return;
        }
        getDownloadManager().updateProgress(progress);
    }

    @Override
    public final void onDownloadTaskPrepare() {
        LogPrinter.print("UpgradeModeNormal", "onDownloadTaskPrepare");
        prepareDialog(0, true);
    }

    private void prepareDialog(int progress, boolean dialogShow) {
        LogPrinter.print("UpgradeModeNormal", "prepareDialog");
        DialogBuilder dialogBuilder = createDialogBuilder(false);

        dialogBuilder.setText(10,
                Integer.toString(progress));

        // Background-capable downloads get a background button in slot 1 and a cancel in slot 3.
        // Otherwise a single foreground cancel sits in slot 2.
        if(canDownloadInBackground()) {
            dialogBuilder.setText(1,
                    getText("后台下载"));

            dialogBuilder.setAction(1,
                    new DialogButtonAction(new NormalBackgroundDownloadAction(this),
                            1,
                            2));

            dialogBuilder.setText(3,
                    getText("取消下载"));

            dialogBuilder.setAction(3,
                    new DialogButtonAction(new NormalCancelDownloadAction(this), 1, 5));
        } else  {
            dialogBuilder.setText(2,
                    getText("取消下载"));

            dialogBuilder.setAction(2,
                    new DialogButtonAction(new NormalForegroundCancelAction(this), 1, 4));
        }

        updateDialog(dialogBuilder, dialogShow);

    }

    @Override
    public final void onDownloadTaskNetWorkFailed(int i) {
        LogPrinter.print("UpgradeModeNormal", "onDownloadTaskNetWorkFailed", "download net failed");

        Activity activity = ActivityTracker.getCurrentActivity();
        LogPrinter.print("UpgradeModeNormal", "onDownloadTaskNetWorkFailed", "onDownloadTaskNetWorkFailed activity:", activity);
        // The retry dialog appears at once if any activity is tracked or an upgrade activity is
        // active. Otherwise it is prepared but not shown.
        if(activity != null || VivoUpgradeBaseActivity.isUpgradeActive()) {
            showRetryDialog(true);
        } else {
            showRetryDialog(false);
        }
    }

    @Override
    public final void onDownloadTaskLowDisk(long availableBytes) {
        super.onDownloadTaskLowDisk(availableBytes);
        // Unlike the forced mode, this reopens the pre-download dialog with the back-to-dialog
        // flag set.
        showDialogBeforeDownload(true);
    }

    @Override
    protected final void showDialogFileExists(final String path) {
        LogPrinter.print("UpgradeModeNormal", "showDialogFileAlreadyExistsAfterCheck", path, "exits and is right");
        DialogBuilder dialogBuilder = createDialogBuilder(true);

        dialogBuilder.setText(8, getText("本地新版本"));
        dialogBuilder.setText(6, getText("本地检测到新版本"));

        dialogBuilder.setText(1,
                getText("安装"));

        dialogBuilder.setText(3,
                getText("下次再说"));

        // Only the install button gets an action here, bound to the local file path.
        dialogBuilder.setAction(1,
                new DialogButtonAction(new NormalInstallAction(this, path), 1,
                        1));

        updateDialog(dialogBuilder, true);
    }

    @Override
    protected final void showDialogAfterDownload(String path, String md5) {
        // A stopped upgrade skips both bookkeeping and installation.
        if(mUpgradeStop) {
             LogPrinter.print("UpgradeModeNormal", "after download, mUpgradeStop canceled");
            return;
        } else {
            super.installApk(path);
            updateDownloadProgress(3000);
        }

        boolean needInstallOptimal = false;

        // Each branch logs the first failed condition. Silent install needs all of: a background
        // download, the update info asking for it, an install permission, and a registered
        // InstallOptimal handler.
        if(!mBackgroundDownload) {
            LogPrinter.print("UpgradeModeNormal", "check need install optimal, it's foreground download");
        } else if(!mAppUpdateInfo.isInstallOptimal) {
            LogPrinter.print("UpgradeModeNormal", "check need install optimal, not set install optimal");
        } else if(hasInstallPermission() == false) {
            LogPrinter.print("UpgradeModeNormal", "check need install optimal, not have install silent permission");
        } else if(UpgrageModleHelper.getInstance().getInstallOptimal() == null){
            LogPrinter.print("UpgradeModeNormal", "check need install optimal, install optimal interface is null");
        } else {
            needInstallOptimal = true;
            LogPrinter.print("UpgradeModeNormal", "try install optimal after back download");
        }

        if(needInstallOptimal) {
            SilentInstaller installProcess = new SilentInstaller(mContext, path, md5);

            ActivityManager activityManager = (ActivityManager) (mContext.getSystemService(Activity.ACTIVITY_SERVICE));

            List<ActivityManager.RunningAppProcessInfo> procInfos = null;
            procInfos = activityManager.getRunningAppProcesses();
            boolean isBackground = false;
            // Finds this app's process by name and treats any importance other than foreground as
            // background. If no entry matches, isBackground stays false and the tip path is taken.
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfos) {
                if(runningAppProcessInfo.processName.equals(mContext.getPackageName())) {
                    if(runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isBackground = true;
                        break;
                    } else {
                        isBackground = false;
                        break;
                    }
                }
            }



            // In the background the APK installs silently at once; in the foreground the installer
            // is handed to the host's InstallOptimal, which decides when to run it.
            if(isBackground) {
                LogPrinter.print("UpgradeModeNormal", "this app was background, do install silent now");
                installProcess.install(true);
            } else {
                LogPrinter.print("UpgradeModeNormal", "this app was foreground, prepare show install tips dialog");

                UpgrageModleHelper.getInstance().getInstallOptimal().onApkDownloadEnd(installProcess);
            }
        } else {
            // Any failed condition falls back to the standard package installer.
            ApkInstallUtils.install(mContext, path);
        }
    }
}
