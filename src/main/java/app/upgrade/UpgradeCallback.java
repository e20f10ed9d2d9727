package app.upgrade;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;

/**
 * 升级检查结果回调
 *
 */
public interface UpgradeCallback extends OnExitApplicationCallback {
    /**
     * 检查完成
     * @param isNeedUpdate 是否需要升级 true 需要升级 false 不需要升级
     * @param versionName 版本号，如 1.1.1
     */
    void onUpdateChecked(boolean isNeedUpdate, String versionName);

}
