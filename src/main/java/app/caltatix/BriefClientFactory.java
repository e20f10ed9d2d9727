/*
 * Binds the remote service described by a static configuration and turns each connected service,
 * identified by name, into a client manager. The static block registers BriefManager under
 * "ai_brief" before any instance passes that configuration to the base class. createManager builds
 * a BriefManager only for "ai_brief" and returns null for every other name.
 */
package app.caltatix;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import app.vas.BaseVasManager;
import app.vas.ServiceManager;
import app.vas.VasServiceConfig;

public class BriefClientFactory extends BaseVasManager {
    private static final Map<Class<?>, String> serviceNames = new HashMap<>();
    private static final VasServiceConfig serviceInfo;

    public BriefClientFactory(Context context, BaseVasManager.ConnectionListener listener, Handler handler) {
        super(serviceInfo, context, listener, handler);
    }

    @Override
    public ServiceManager createManager(String name, IBinder service) {
        switch (name) {
            case "ai_brief":
                return new BriefManager(this, service, getContext());
        }
        return null;
    }

    static {
        serviceNames.put(BriefManager.class, "ai_brief");
        serviceInfo = new VasServiceConfig(
                "com.vivo.connbase.deviceaccessory",
                "com.vivo.vasf_action_ai",
                "com.vivo.vasf.VASAIService",
                serviceNames);
    }
}
