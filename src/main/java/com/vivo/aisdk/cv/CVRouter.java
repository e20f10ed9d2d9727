/*
 * Router hooks for the CV module. createFrame returns a new CVFrame on each call. initFrame sets
 * up offline connections, checks capability metadata and prepares configuration. releaseFrame
 * hands off to the offline manager.
 */
package com.vivo.aisdk.cv;

import com.vivo.aisdk.DomainHelper;
import com.vivo.aisdk.config.ConfigManager;
import com.vivo.aisdk.cv.api.connection.OfflineCvManager;
import com.vivo.aisdk.cv.capability.CVConfigHelper;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.router.IFrame;
import com.vivo.aisdk.router.IRouter;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;

/**
 * CV 模块路由器，负责创建、初始化和释放 CVFrame。
 */
public class CVRouter implements IRouter {

    @Override
    public IFrame createFrame() {
        return new CVFrame();
    }

    @Override
    public void initFrame() {
        LogUtils.i("init cv version = " + CvBuildConfig.versionName);
        OfflineCvManager.getInstance().initConnections();
        CVConfigHelper.getInstance().checkAllMeta();
        // Called only to create the singleton; the returned instance is discarded.
        ConfigManager.getInstance();
        // Domain setup runs only when Utils.isOverseas() is true, and it uses the global context.
        if (Utils.isOverseas()) {
            DomainHelper.getInstance().init(FbeCompat.getGlobalContext(), true);
        }
    }

    @Override
    public void releaseFrame() {
        OfflineCvManager.getInstance().init2();
    }
}
