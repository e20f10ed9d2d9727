/*
 * Wraps the upgrade library's query, download and stop calls behind a singleton that is created on
 * first use. Construction initializes the security module (any Throwable is logged and ignored),
 * then initializes UpgrageModleHelper with an Identifier that supplies the VAID. It also sets the
 * builder to custom night mode, no theme mapping and no library toasts. There are three kinds of
 * query, each using its own configure id. upgradeCheck (id 0, reached through upgradeAuto) reports
 * the result and starts a download for an update with positive size. updateForSettings (67108864)
 * only reports an available update. handleUpgradeType type 2 (67108864) runs the user check that
 * shows its own toasts, and type 4 stops a query.
 */
package app.upgrade;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.torviria.core.utils.AppIconUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.widget.toast.VToastWindow;
import com.vivo.translator.R;
import com.vivo.upgradelibrary.UpgradeConfigure;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.interfaces.NightMode;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import app.AppTranslator;
import app.util.LogUtil2;
import app.util.ToastUtil;
import app.util.VivoIdentifierUtils;
import app.util.WindowUtil;

/**
 * 版本升级处理
 */
public class UpgradeManager {
    private static final String TAG = "VersionUpgradeManager";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile UpgradeManager instance;
    private OnExitApplicationCallback exitCallback;
    /**
     * No-op exit callback that upgrade() passes down, so the user check always hands the library a
     * non-null callback.
     */
    private OnExitApplicationCallback defaultCallback = new OnExitApplicationCallback() {

        @Override
        public void onExitApplication() {
            // 不做处理
        }

    };

    private UpgradeManager() {
        // 初始化安全模块
        try {
            com.vivo.security.SecurityInit.initialize(AppTranslator.application);
        } catch (Throwable e) {
            LogUtil2.logException(TAG, "SecurityInit initialize", e);
        }
        UpgrageModleHelper.getInstance().initialize(AppTranslator.application, new Identifier() {
            @Override
            public String getVaid() {
                // The VAID is fetched anew each time the library calls getVaid.
                return VivoIdentifierUtils.getVivoIdentifier("VAID");
            }
        });
        UpgradeModleBuilder.Builder build = UpgrageModleHelper.getInstance().getBuilder();
        build.setNightMode(NightMode.CUSTOM_NIGHT_MODE);
        build.setIsUseThemeMapping(false);
        // Library toasts are off; userUpgradeCheck shows its own no-update and failure toasts
        // instead.
        build.setIsToastEnabled(false);
    }

    public static UpgradeManager getInstance() {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                // The second check under the lock keeps two racing threads from both constructing,
                // which would repeat the library and security initialization.
                if (instance == null) {
                    instance = new UpgradeManager();
                }
            }
        }
        return instance;
    }

    private static void stopQuery() {
        UpgrageModleHelper.getInstance().doStopQuery();
    }

    /**
     * User-triggered check. On an update, the download flow only starts for an Activity context;
     * other contexts see nothing. With no update, a "latest version" toast is shown; a failed query
     * (null) shows that the check could not be made.
     */
    private void userUpgradeCheck(final Context context, int contextId, OnExitApplicationCallback exitCallback) {
        LogUtil2.logDebug(TAG, "in userUpgradeCheck");
        UpgradeConfigure configure = UpgradeConfigure.getConfigure(contextId);
        UpgrageModleHelper.getInstance().doQueryProgress(configure, new OnUpgradeQueryListener() {
                    @Override
                    public void onUpgradeQueryResult(final AppUpdateInfo updateInfo) {
                        LogUtil2.logInfo(TAG, "onUpgradeQueryResult by user info1 = " + updateInfo);
                        if (updateInfo == null) {
                            // the query failed (no update server reached): say that the check could not be made
                            ToastUtil.showToastFor(context.getString(R.string.vivo_upgrade_query_failed), android.widget.Toast.LENGTH_SHORT);
                        } else if (updateInfo.needUpdate) {
                            //检查到需要升级
                            //自定义UI逻辑
                            if (context instanceof Activity) {
                                LogUtil2.logInfo(TAG, "onUpgradeQueryResult= ");
                                UpgrageModleHelper.getInstance().doDownloadProgress(updateInfo);
                            }
                        } else {
                            // 检查是否需要toast
                            boolean isRomAtLeast16 = RomVersionUtils.isRomAtLeast16(context);
                            boolean isLandscapeLayout = !WindowUtil.isPortraitLayout();
                            if (isRomAtLeast16 && !isLandscapeLayout) {
                                Drawable drawable = AppIconUtils.createAppIconDrawable(context, null, false, false);
                                VToastWindow makeWithIcon = VToastWindow.makeWithIcon(context, R.drawable.translator_launcher, drawable, context.getString(R.string.app_update_already_last_ver), 0);
                                makeWithIcon.setNavBarIgnored(true);
                                makeWithIcon.setGravityOffset(Gravity.BOTTOM, (int) makeWithIcon.getAnimScale(), ResUtils.getDimensionPixelOffsetRes(context, R.dimen.torviria_minelin_screen_bottom_padding_rom14_0));
                                makeWithIcon.show();
                            }else {
                                ToastUtil.showToastFor(context.getString(R.string.app_update_already_last_ver), android.widget.Toast.LENGTH_SHORT);
                            }
                        }
                    }

                },
                exitCallback);
    }

    /**
     * 自动检查更新
     */
    public void upgradeCheck(final Context context, String fragmentTag, final OnExitApplicationCallback exitCallback) {
        LogUtil2.logInfo(TAG, "UpgradeCheck :start");
        // 获取配置文件
        UpgradeConfigure configure = UpgradeConfigure.getConfigure(0);
        // 获取升级查询服务
        UpgrageModleHelper.getInstance().doQueryProgress(configure, new OnUpgradeQueryListener() {
            @Override
            public void onUpgradeQueryResult(final AppUpdateInfo info) {
                LogUtil2.logInfo(TAG, "onUpgradeQueryResult info2 = " + info);
                // The callback hears the result only when it is an UpgradeCallback and info is
                // non-null; a failed query produces no onUpdateChecked call.
                if (exitCallback != null && info != null && exitCallback instanceof UpgradeCallback) {
                    ((UpgradeCallback) exitCallback).onUpdateChecked(info.needUpdate, info.vername);
                }

                // A download starts only for a needed update with positive size; needUpdate true
                // with size 0 just logs "no update". The exit callback is passed to the download,
                // while the query itself gets null.
                if (info != null && info.size > 0 && info.needUpdate) {
                    UpgrageModleHelper.getInstance().doDownloadProgress(info, exitCallback);
                } else {
                    LogUtil2.logInfo(TAG, "no update");
                }
            }
        }, null);
    }

    /**
     * 检查是否有升级包
     *
     * @param context 上下文
     */
    public void updateForSettings(final Context context, final UpgradeCallback callback) {
        LogUtil2.logInfo(TAG, " updateForSettings doQueryProgress start");
        // Same configure id as the user-triggered check in handleUpgradeType.
        UpgradeConfigure configure = UpgradeConfigure.getConfigure(67108864);
        UpgrageModleHelper.getInstance().doQueryProgress(configure, new OnUpgradeQueryListener() {

            @Override
            public void onUpgradeQueryResult(final AppUpdateInfo info) {
                LogUtil2.logInfo(TAG, "onUpgradeQueryResult info1 = " + info);
                // Unlike upgradeCheck, the callback fires only for a needed update with positive
                // size, so it never receives isNeedUpdate false, and nothing is downloaded here.
                if (info != null && info.size > 0 && info.needUpdate) {
                    LogUtil2.logInfo(TAG, "onUpgradeQueryResult info1 = " + info.size);
                    if (callback != null) {
                        callback.onUpdateChecked(info.needUpdate, info.vername);
                    }
                } else {
                    LogUtil2.logInfo(TAG, "no update");
                }
            }

        }, null);
        LogUtil2.logInfo(TAG, " updateForSettings doQueryProgress end");
    }

    public void upgradeAuto(String fragmentTag, OnExitApplicationCallback exitCallback) {
        LogUtil2.logInfo(TAG, " upgradeAuto");
        this.exitCallback = exitCallback;
        // The automatic check always runs with the application context, whatever context the
        // caller holds.
        upgradeCheck(AppTranslator.application, fragmentTag, exitCallback);
    }

    /**
     * 检查更新
     */
    public void upgrade(Context context, int type) {
        LogUtil2.logDebug(TAG, "in VersionUpgradeManager");
        // Routes through handleUpgradeType with the no-op callback; only types 2 and 4 do
        // anything, and other values return silently.
        handleUpgradeType(context, type, defaultCallback);

    }

    /**
     * Synchronized on the singleton so that user checks and stop requests are issued one at a
     * time. A null context ignores every type, stop included.
     */
    public synchronized void handleUpgradeType(final Context context, int checkType, OnExitApplicationCallback exitCallback) {
        if (context == null) {
            return;
        }
        switch (checkType) {
            case 2: // 点击检查更新
                userUpgradeCheck(context, 67108864, exitCallback);
                break;

            case 4: // 停止升级查询
                // Stop takes no configure id and goes straight to the helper's doStopQuery.
                stopQuery();
                break;

            default:
                break;
        }
    }
}
