/*
 * Forced-upgrade mode, reporting mode 3. Each dialog is built with createDialogBuilder(false),
 * filled by numeric slot with text and DialogButtonAction wrappers around Force* actions, then
 * handed to showDialog, or to updateDialog for retry. In every action here, the first number given
 * to DialogButtonAction equals getMode(). Installing runs beforeInstall, the installer, then
 * finishForceUpgrade(true). A canceled download ends with finishForceUpgrade(false), and low disk
 * space sends the user back to the pre-download dialog.
 */
package com.vivo.upgradelibrary.upmode.modeladapter;

import android.content.Context;

import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.appdialog.DialogBuilder;
import com.vivo.upgradelibrary.utils.ApkInstallUtils;

public class UpgradeModeForce extends BaseUpgradeMode {
    public UpgradeModeForce(Context context, AppUpdateInfo appUpdateInfo, int i) {
        super(context, appUpdateInfo, i);

        LogPrinter.print("UpgradeModeForce", "UpgradeModeForce constructor");
    }

    @Override
    protected final int getMode() {
        return 3;
    }

    @Override
    protected final void showDialogBeforeDownload(boolean bBackToDiag) {
        LogPrinter.print("UpgradeModeForce", "showDialogBeforeDownload");
        DialogBuilder dialogBuilder = createDialogBuilder(false);

        // Slot 14 is only touched, set to null, when returning to this dialog.
        if(bBackToDiag) {
            dialogBuilder.setText(14, null);
        }

        dialogBuilder.setText(1,
                highlightText(getText("更新")));

        dialogBuilder.setText(3,
                getText("退出"));

        addUpdateInfo(dialogBuilder);

        // Only the exit button (slot 3) gets an explicit action here; the update button in slot 1
        // keeps whatever the builder supplies.
        dialogBuilder.setAction(3,
                new DialogButtonAction(new ForceExitAction(this), 3, 5));

        showDialog(dialogBuilder);
    }

    @Override
    protected final void showRetryDialog(boolean bShowNow) {
        DialogBuilder dialogBuilder = createDialogBuilder(false);

        dialogBuilder.setText(14, null);

        dialogBuilder.setText(1,
                highlightText(getText("重新下载")));

        dialogBuilder.setText(3,
                getText("取消"));

        addUpdateInfo(dialogBuilder);

        dialogBuilder.setAction(3,
                new DialogButtonAction(new ForceRetryCancelAction(this), 3, 5));

        // Unlike the other dialogs, the retry dialog goes through updateDialog, so the caller
        // decides whether it appears now.
        updateDialog(dialogBuilder, bShowNow);
    }

    @Override
    protected final void showDialogFileExists(String path) {
        LogPrinter.print("UpgradeModeForce", "showDialogFileAlreadyExistsAfterCheck", path);
        DialogBuilder dialogBuilder = createDialogBuilder(false);

        dialogBuilder.setText(8, getText("本地新版本"));
        dialogBuilder.setText(6, getText("本地检测到新版本"));

        dialogBuilder.setText(1,
                getText("更新"));

        dialogBuilder.setText(3,
                getText("退出"));

        // The install action carries the local path, so pressing update installs that exact file.
        dialogBuilder.setAction(1,
                new DialogButtonAction(new ForceInstallAction(this, path), 3, 1));

        dialogBuilder.setAction(3,
                new DialogButtonAction(new ForceLocalVersionExitAction(this), 3, 5));

        showDialog(dialogBuilder);
    }

    @Override
    protected final boolean installApk(String str) {
        // Install is followed at once by finishForceUpgrade(true), and the method returns true
        // whatever ApkInstallUtils.install reports.
        super.beforeInstall(str);
        ApkInstallUtils.install(mContext, str);
        finishForceUpgrade(true);
        return true;
    }

    @Override
    public final void onDownloadTaskCanceled() {
        finishForceUpgrade(false);
    }

    @Override
    public final void onDownloadTaskLowDisk(long availableBytes) {
        // Base handling runs first, then the pre-download dialog is shown again without the
        // back-to-dialog marker.
        super.onDownloadTaskLowDisk(availableBytes);
        showDialogBeforeDownload(false);
    }

    @Override
    public final void onDownloadTaskPrepare() {
        LogPrinter.print("UpgradeModeForce", "onDownloadTaskPrepare");
        DialogBuilder dialogBuilder = createDialogBuilder(false);

        dialogBuilder.setText(2,
                getText("取消下载"));

        // Slot 10, which the normal mode fills with a percent string, is set to null here.
        dialogBuilder.setText(10,
                null);

        dialogBuilder.setAction(2,
                new DialogButtonAction(new ForceCancelDownloadAction(this), 3, 4));

        showDialog(dialogBuilder);
    }
}
