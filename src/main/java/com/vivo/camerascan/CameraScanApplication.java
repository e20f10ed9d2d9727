/*
 * Plugs the camera-scan module into the host's lifecycle through DragHelper. injectServiceImpl
 * registers a factory for CameraScanService with ServiceManager, attachBaseContext stores the
 * context, and onCreate initialises the YouDao SDK and IrregularScreenUtils with that context.
 * attachBaseContext must run before onCreate, because onCreate dereferences the stored context.
 */
package com.vivo.camerascan;

import android.content.Context;
import android.content.res.Configuration;

import com.youdao.sdk.app.YouDaoApplication;

import annotation.ModelKeep;

import module.DragHelper;
import module.ServiceManager;

import service.CameraScanService;

import app.util.IrregularScreenUtils;
import app.util.SystemPropertyUtil;
import app.util.LogUtil2;

@ModelKeep
public class CameraScanApplication implements DragHelper {
    private static final String TAG = "CameraScanApplication";
    private final String YD_AR_LOG = "com.vivo.translator.ar.log";
    Context context;

    @Override
    public void injectServiceImpl() {
        // Registers a callback that builds a new CameraScanService each time create is called,
        // rather than a ready-made instance.
        ServiceManager.getInstance().register(CameraScanService.class, new ServiceManager.ServiceCallback<CameraScanService>() {
            @Override // module.ServiceManager.ServiceCallback
            public CameraScanService create() {
                return new CameraScanService();
            }
        });
    }

    @Override // module.DragHelper
    public void attachBaseContext(Context base) {
        LogUtil2.logInfo(TAG, "attachBaseContext: ");
        this.context = base;
    }

    @Override // module.DragHelper
    public void onCreate() {
        LogUtil2.logInfo(TAG, "onCreate: ");
        String appKey;
        // The app key name depends on the host package: the translator package gets its own key,
        // and any other host gets the default one.
        if ("com.vivo.translator".equals(this.context.getPackageName())) {
            appKey = "YOUDAO_APP_KEY_TRANSLATOR";
        } else {
            appKey = "YOUDAO_APP_KEY_DEFAULT";
        }
        YouDaoApplication.init(this.context, appKey);
        // SDK debug logging follows the YD_AR_LOG system property, with false as the fallback
        // value.
        YouDaoApplication.setDebugOn(SystemPropertyUtil.getBoolean(YD_AR_LOG, false));
        IrregularScreenUtils.init(this.context);
    }

    @Override // module.DragHelper
    public void onConfigurationChanged(Configuration config) {
    }

    @Override // module.DragHelper
    public void onLowMemory() {
    }

    @Override // module.DragHelper
    public void onTrimMemory(int level) {
    }
}
