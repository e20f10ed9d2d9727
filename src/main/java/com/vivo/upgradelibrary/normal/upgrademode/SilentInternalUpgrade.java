/*
 * Silent download-and-install mode, reported as level 9. startUpgrade runs a SilentUpgradeRunnable
 * on a new thread. download builds a DownloadTask with this object as listener and observer and
 * the inner ResumeCallback as resume checker, and runs it through DownloadTaskManager under
 * downloadKey. Before a resume the checker can demote the upgrade to level 1 when it is over time,
 * or when power saving is on and no progress has arrived yet. After a successful download, or when
 * the file already exists and the version is not ignored, each configured install timing arms a
 * trigger.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.text.TextUtils;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.RequestBridge;
import com.vivo.upgradelibrary.common.request.UpdateRequester;
import com.vivo.upgradelibrary.common.upgrademode.AbstractUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadListener;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadObserver;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadState;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadTask;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadTaskManager;
import com.vivo.upgradelibrary.common.upgrademode.download.Downloader;
import com.vivo.upgradelibrary.common.upgrademode.download.ResumeChecker;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.DelaySilentTime;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.DirectSilentTime;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.ListenerSilentTime;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.NetChangeAndChargingSilentTime;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentOverTime;
import com.vivo.upgradelibrary.common.utils.CancelUtils;
import com.vivo.upgradelibrary.common.utils.NetUtils;
import com.vivo.upgradelibrary.common.utils.PowerUtils;
import com.vivo.upgradelibrary.common.utils.UpgradeUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public class SilentInternalUpgrade extends UiBaseUpgrade {
    /**
     * onProgressUpdate sets this on the first progress callback; once it is set, power saving no
     * longer demotes the upgrade.
     */
    private boolean downloadStarted;
    /**
     * checkSilentStop passes this to SilentOverTime.isOverTime to decide whether the silent window
     * has run out.
     */
    AppUpdateInfo timingInfo;
    /**
     * A single checker instance is handed to every task that download builds.
     */
    ResumeCallback resumeCallback = new ResumeCallback((byte) 0);

    final class ResumeCallback implements ResumeChecker {
        // 0 resume, 1 no wifi, 2 power fail, 3 save power, 4 newer info, 5 break
        @Override
        public final int canResumeDownload(boolean skipCheck) {
            // The stop check runs first because it also demotes the upgrade when it fires; Wi-Fi,
            // power and server checks follow in that order.
            if (checkSilentStop()) {
                UpgradeLog.info("SilentInternalUpgrade", "canResumeDownload downUpgradeLevel ResumeState.BREAK");
                return 5;
            } else if (!NetUtils.isWifi(context)) {
                UpgradeLog.debug("SilentInternalUpgrade", "canResumeDownload is NOT_WIFI");
                return 1;
            } else {
                // Battery level is checked only when there is no sic or its condition is true;
                // with sic.condition false, a low battery does not block resuming.
                if (!((appUpdateInfo != null && appUpdateInfo.sic != null && !appUpdateInfo.sic.condition) || UpgradeUtils.isPowerEnough(context))) {
                    UpgradeLog.debug("SilentInternalUpgrade", "canResumeDownload is POWER_FAIL");
                    return 2;
                } else if (isSavePowerMode()) {
                    UpgradeLog.debug("SilentInternalUpgrade", "canResumeDownload is SAVE_POWER_FAIL");
                    return 3;
                } else if (!skipCheck) {
                    UpgradeLog.debug("SilentInternalUpgrade", "canResumeDownload start check new update info");
                    UpdateRequester<AppUpdateInfo> requester = RequestBridge.getInstance().getUpdateRequester();
                    if (requester == null) {
                        return 0;
                    }
                    AppUpdateInfo newInfo = requester.request(RequestBridge.getInstance().getRequestParams());
                    if (newInfo == null) {
                        UpgradeLog.debug("SilentInternalUpgrade", "check request info : CAN_RESUME . check request fail");
                        return 0;
                    }
                    String newVersionInfo = UpgradeUtils.getVersionInfo(newInfo, context);
                    String originVersionInfo = UpgradeUtils.getVersionInfo(appUpdateInfo, context);
                    // An empty or unchanged version resumes; a different version returns 4, so the
                    // old download is not continued.
                    if (TextUtils.isEmpty(newVersionInfo) || newVersionInfo.equals(originVersionInfo)) {
                        UpgradeLog.debug("SilentInternalUpgrade", "check request info : RESUME");
                        return 0;
                    }
                    UpgradeLog.debug("SilentInternalUpgrade", "check request info : BREAK origin info is " + originVersionInfo + "，new info is " + newVersionInfo);
                    return 4;
                } else {
                    UpgradeLog.info("SilentInternalUpgrade", "canResumeDownload CAN_RESUME");
                    return 0;
                }
            }
        }

        @Override
        public final boolean canResumeAgain(int resumeCount) {
            // Without a sic, regainCount is 0 and no resume is allowed. With regainCount 3, counts
            // 0, 1 and 2 return true and 3 returns false.
            int regainCount;
            if (appUpdateInfo == null || appUpdateInfo.sic == null) {
                regainCount = 0;
            } else {
                regainCount = appUpdateInfo.sic.regainCount;
            }
            boolean countOver = false;
            if (resumeCount >= regainCount) {
                countOver = true;
            }
            UpgradeLog.debug("SilentInternalUpgrade", "isDownCountOver is " + countOver + "，currentResumeCount is " + resumeCount + " , serverCount is " + regainCount);
            return !countOver;
        }

        private ResumeCallback() {
        }

        ResumeCallback(byte b) {
            this();
        }

        final boolean checkSilentStop() {
            String str = "SilentInternalUpgrade";
            // Over time sets reason 1 and records 3. Power saving before any progress sets reason
            // 2 and records 2. Power saving after progress returns false here, but
            // canResumeDownload can still return 3 and pause.
            if (SilentOverTime.isOverTime(SilentInternalUpgrade.this.timingInfo)) {
                SilentInternalUpgrade.this.appUpdateInfo.silentDownUpgradeReason = 1;
                UpgradeLog.info(str, "over time.");
                UpgradeUtils.recordDownUpgrade(SilentInternalUpgrade.this.appUpdateInfo, 3);
                rollbackToNormalUpgrade();
                return true;
            } else if (!isSavePowerMode() || SilentInternalUpgrade.this.downloadStarted) {
                return false;
            } else {
                UpgradeLog.info(str, "save power mode, Downloading not started.");
                SilentInternalUpgrade.this.appUpdateInfo.silentDownUpgradeReason = 2;
                rollbackToNormalUpgrade();
                UpgradeUtils.recordDownUpgrade(SilentInternalUpgrade.this.appUpdateInfo, 2);
                return true;
            }
        }

        private void rollbackToNormalUpgrade() {
            // The net/charging install trigger is removed so a silent install cannot fire after
            // the demotion.
            NetChangeAndChargingSilentTime.unregister(SilentInternalUpgrade.this.context);
            UpgradeLog.info("SilentInternalUpgrade", "downUpgradeLevel to LEVEL_NORMAL_UPGRADE and unRegisterInstall");
            // The level is set to 1 on the shared info before building, because the builder takes
            // the level to pick the new mode.
            SilentInternalUpgrade.this.appUpdateInfo.level = 1;
            AbstractUpgrade.Builder builder = new AbstractUpgrade.Builder(SilentInternalUpgrade.this.context, SilentInternalUpgrade.this.appUpdateInfo.level);
            AbstractUpgrade upgrade = builder.setIgnoreDays(UpgradeModleBuilder.getsIgnoreDays()).setAppUpdateInfo(SilentInternalUpgrade.this.appUpdateInfo).setExitCallback(SilentInternalUpgrade.this.exitCallback).setButtonClickListener(SilentInternalUpgrade.this.getOnUpgradeButtonOnClickListener()).setUpgradeConfig(ModuleBridge.getInstance().getUpgradeConfig()).build();
            // When build returns null, nothing is restarted.
            if (upgrade != null) {
                UpgradeLog.info("SilentInternalUpgrade", "restart download with LEVEL_NORMAL_UPGRADE");
                upgrade.startUpgrade();
            }
        }

        private boolean isSavePowerMode() {
            // Power saving counts only when there is no sic or sic.condition is true, the same
            // waiver used for the battery check.
            if ((appUpdateInfo == null || appUpdateInfo.sic == null || appUpdateInfo.sic.condition) && PowerUtils.isPowerSaving(context)) {
                return true;
            }
            return false;
        }
    }

    public SilentInternalUpgrade(AbstractUpgrade.Builder builder) {
        super(builder);
    }

    @Override
    protected final void handleDownloadFailure(boolean retry) {
        // Clears the static SilentOverTime.counter before the base class handles the failure.
        SilentOverTime.counter = 0;
        super.handleDownloadFailure(retry);
    }

    @Override
    public void dealDownloadFileExist(String str) {
        super.dealDownloadFileExist(str);
        UpgradeLog.debug("SilentInternalUpgrade", "dealDownloadFileExist " + str);
        // An ignored version leaves the existing file uninstalled and arms no install triggers.
        if (UpgradeUtils.IgnoreChecker.isIgnored(this.appUpdateInfo)) {
            UpgradeLog.debug("SilentInternalUpgrade", "file exist but upgrade is stop because Ignore Version");
        } else {
            installWhenFileExist(str);
        }
    }

    @Override
    public void download(boolean resume) {
        DownloadTask.Builder builder = new DownloadTask.Builder(new Downloader()).setAppUpdateInfo(this.appUpdateInfo);
        // This object receives the download callbacks; the resume flag and the shared checker
        // decide how an interrupted task continues.
        DownloadTask task = builder.setDownloadListener((DownloadListener) this).setResume(resume).setResumeChecker(this.resumeCallback).setObserver((DownloadObserver) this).build();
        DownloadTaskManager.getInstance().start(this.downloadKey, task);
    }

    @Override
    public int getUpgradeLevel() {
        return 9;
    }

    @Override
    public void installAfterDownload(String str) {
        super.installAfterDownload(str);
    }

    @Override
    public void installWhenFileExist(String str) {
        super.installWhenFileExist(str);
        // After the base class handles the existing file, the silent install triggers are armed.
        scheduleSilentInstalls();
    }

    @Override
    public void onDownloadCancel() {
        CancelUtils.handle();
    }

    @Override
    public void onDownloadFailed(DownloadState state) {
        // A null state is only logged; otherwise its recoverability is passed on as the retry
        // flag.
        if (state == null) {
            UpgradeLog.debug("SilentInternalUpgrade", "state null ,return");
        } else {
            handleDownloadFailure(state.isRecoverable());
        }
    }

    @Override
    public void onDownloadSuccess(String str) {
        UpgradeLog.debug("SilentInternalUpgrade", "onDownloadSuccess ， path is " + str);
        scheduleSilentInstalls();
    }

    @Override
    public void onProgressUpdate(float progress, boolean done) {
        this.downloadStarted = true;
    }

    @Override
    public void prepareDownload(float progress) {
    }

    @Override
    public void prepareUpgrade(boolean force) {
        UpgradeLog.debug("SilentInternalUpgrade", "prepareUpgrade");
        prepare("SilentInternalUpgrade", force);
    }

    @Override
    public void startUpgrade() {
        AppUpdateInfo appUpdateInfo = this.appUpdateInfo;
        if (appUpdateInfo != null) {
            // The upgrade runs on its own thread; with null info nothing starts.
            new Thread(new SilentUpgradeRunnable(this)).start();
        }
    }

    private void scheduleSilentInstalls() {
        AppUpdateInfo appUpdateInfo = this.appUpdateInfo;
        // Each non-null entry in insTime arms one trigger; a missing or empty list arms none.
        if (appUpdateInfo != null && appUpdateInfo.sic != null && this.appUpdateInfo.sic.insTime != null && this.appUpdateInfo.sic.insTime.size() != 0) {
            for (AppUpdateInfo.SilentInstallConfig.InstallTime installTime : this.appUpdateInfo.sic.insTime) {
                if (installTime != null) {
                    scheduleSilentTiming(installTime.insTiming, installTime.insExtra);
                }
            }
        }
    }

    // Starts the silent-install trigger for the given timing type.
    private void scheduleSilentTiming(int type, int extra) {
        // Type 1 waits extra seconds (extra 30 gives 30000 ms). Type 2 installs directly. Type 3
        // adds a listener timing to ModuleBridge. Type 4 registers for net and charging changes
        // and installs at once if canInstall already holds. Any other type is ignored.
        if (type == 1) {
            new DelaySilentTime(this.appUpdateInfo, extra * 1000).start(this.context);
        } else if (type == 2) {
            new DirectSilentTime(this.appUpdateInfo).start(this.context);
        } else if (type == 3) {
            ModuleBridge.getInstance().addSilentTime(new ListenerSilentTime(this.appUpdateInfo));
        } else if (type == 4) {
            NetChangeAndChargingSilentTime silentTime = new NetChangeAndChargingSilentTime(this.appUpdateInfo);
            NetChangeAndChargingSilentTime.register(this.context);
            if (silentTime.canInstall(this.context)) {
                UpgradeLog.debug("SilentInternalUpgrade", "NetChangeAndChargingSilentTime installing ");
                NetChangeAndChargingSilentTime.install(this.context);
            }
        }
    }
}
