// Stands in for the assistant app's link manager service (com.vivo.ai.gptagent/
// com.vivo.ai.gptagent.service.GptLinkManagerService), which the GPT link SDK binds to locate the
// service that runs a skill. "_locate" finds the skill provider service (a subclass of
// skill.provider.SkillProviderService) that the package named by serviceId declares; other meta
// calls answer retCode 1.
package com.vivo.ai.gptagent.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.ai.gptlinksdk.IGptLinkCallback;
import com.vivo.ai.gptlinksdk.IGptLinkRequest;
import com.vivo.ai.gptlinksdk.IGptLinkService;

public class GptLinkManagerService extends Service {
    private static final String PROVIDER_BASE = "skill.provider.SkillProviderService";

    private final IGptLinkService.Stub binder = new IGptLinkService.Stub() {
        @Override
        public IGptLinkRequest call(String method, String arg, Bundle extra, IGptLinkCallback callback)
                throws RemoteException {
            Bundle answer = "_locate".equals(method) ? locate(extra) : failed("not supported: " + method);
            if (callback != null) {
                callback.onResult(null, true, answer);
            }
            return null;
        }
    };

    private static Bundle failed(String log) {
        Bundle b = new Bundle();
        b.putInt("retCode", 1);
        b.putString("log", log);
        return b;
    }

    private Bundle locate(Bundle locateBundle) {
        String serviceId = locateBundle != null ? locateBundle.getString("serviceId") : null;
        if (serviceId == null || serviceId.isEmpty()) {
            return failed("no serviceId");
        }
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo(serviceId, PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            return failed("no package " + serviceId);
        }
        if (info.services != null) {
            for (ServiceInfo service : info.services) {
                if (isSkillProvider(service.name)) {
                    Bundle b = new Bundle();
                    b.putInt("retCode", 0);
                    b.putString("remoteId", "vivoIGptLinkService://" + serviceId + "/" + service.name);
                    b.putString("msgJsonStr", locateBundle.getString("msgJsonStr"));
                    return b;
                }
            }
        }
        return failed("no skill provider in " + serviceId);
    }

    private static boolean isSkillProvider(String className) {
        try {
            return Class.forName(PROVIDER_BASE).isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
