/*
 * Hooks the translation module into the SDK router: initFrame logs the version and initializes
 * shared config and HTTP parameters, releaseFrame clears OfflineNmt's singleton, and createFrame
 * hands out frames.
 */
package com.vivo.aisdk.nmt;

import com.vivo.aisdk.config.ConfigManager;
import com.vivo.aisdk.nmt.impl.OfflineNmt;
import com.vivo.aisdk.router.IFrame;
import com.vivo.aisdk.router.IRouter;
import com.vivo.aisdk.support.HttpParamsUtils;
import com.vivo.aisdk.support.LogUtils;

public class NmtRouter implements IRouter {
    @Override
    public IFrame createFrame() {
        // Each call returns a new frame with its own request list.
        return new NmtFrame();
    }

    @Override
    public void initFrame() {
        LogUtils.i("init nmt version = " + NmtBuildConfig.VERSION_NAME);
        ConfigManager.getInstance();
        HttpParamsUtils.init();
    }

    @Override
    public void releaseFrame() {
        OfflineNmt.getInstance().clear();
    }

}
