/*
 * Sends one usage report per combination of app package, app version code and SDK version code. It
 * does so only on devices using file-based encryption, and only while the user is unlocked. A
 * preference flag keyed by that combination records that the report went out, so later calls with
 * the same key do nothing.
 */
package account;

import android.content.Context;
import android.os.Bundle;

import account2.AccountUtils;
import account.AidlServiceHolder;

import java.util.concurrent.ThreadPoolExecutor;

public final class FbeReportPresenter {

    /**
     * Form is package_versionCode_sdkVersionCode, for example "a.b_12_300"; a new app or SDK
     * version gives a new key and therefore a new report.
     */
    public String reportKey;
    public final Context context;

    public FbeReportPresenter(Context context) {
        super();
        this.context = context;
    }

    public void reportFbeInfoOnce() {
        if (context == null) {
            return;
        }
        if (AccountUtils.isExtrasDatabaseSupported()) {
            // This system property reads "file" on file-based encrypted devices; any other value,
            // including the "unknown" default, skips the report.
            String prop = RegionInfo.getSystemProperty("ro.crypto.type", "unknown");
            boolean isFBE = "file".equals(prop);
            AccountLog.logDebug("AccountFBEUtils", "isFBE=" + isFBE + ",prop=" + prop);
            if (isFBE) {
                // Before unlock, credential-encrypted storage, where app preferences live by
                // default, is not available, so the flag could be neither read nor written.
                if (FbeUtils.isUserUnlocked(context)) {
                    AppPackageInfo info = AppPackageInfo.getInstance();
                    StringBuffer sf = new StringBuffer();
                    sf.append(info.packageName);
                    sf.append("_");
                    sf.append(info.versionCode);
                    sf.append("_");
                    sf.append(info.sdkVersionCode);
                    reportKey = sf.toString();
                    boolean hasReported = false;
                    // A failed read leaves hasReported false, so the report is sent.
                    try {
                        hasReported = context.getSharedPreferences("accountSdk_shared_info", Context.MODE_PRIVATE)
                                .getBoolean(reportKey, false);
                    } catch (Exception e) {
                        AccountLog.logError("AccountPreferencesHelper", "getBoolean failed key: " + reportKey);
                    }
                    AccountLog.logInfo("ReporterPresenter", "hasReported: " + hasReported);
                    if (!hasReported) {
                        Bundle params = new Bundle();

                        params.putString("sdkAppPackage", AppPackageInfo.getInstance().packageName);//包名
                        params.putString("sdkAppVersionName", AppPackageInfo.getInstance().versionName);//接入方的版本名
                        params.putString("sdkAppVersionCode", String.valueOf(AppPackageInfo.getInstance().versionCode));//接入方的版本号
                        params.putString("accountSdkVersionCode",
                                String.valueOf(AppPackageInfo.getInstance().sdkVersionCode));//账户SDK库版本
                        params.putString("passportSdkVersionCode",
                                String.valueOf(AidlServiceHolder.getInstance().getPassportSdkVersion()));//通行证SDK库版本
                        params.putString("sdkAppIsSystemApp",
                                AppPackageInfo.getInstance().isSystemApp ? "system" : "non-system");//接入是否为系统应用
                        String currentTime = String.valueOf(System.currentTimeMillis());
                        ThreadPoolExecutor executor = CommandExecutor.EXECUTOR;
                        AccountLog.logDebug("CommandExecutor", "reporterEvents");
                        ReportEventCommand reportEventCommand = new ReportEventCommand(currentTime, params);
                        reportEventCommand.start();
                        // The flag is set as soon as the command starts, not when a result comes
                        // back, so a send that fails later is not retried.
                        AccountPreferencesHelper.setBoolean(context, reportKey);
                    }
                }
            }
        }
    }
}
