// Stands in for the analytics (vcode) SDK's com.vivo.vcode.TrackerConfig (vendor SDK, not in the
// tree): the modules that registered, whether reporting is on, and the app identifiers.
package com.vivo.vcode;

import android.content.Context;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TrackerConfig {
    private static final Map<String, ModuleInfo> MODULES = new ConcurrentHashMap<>();
    private static final Map<String, Integer> IDENTIFIERS = new ConcurrentHashMap<>();
    private static volatile boolean enabled = true;

    private TrackerConfig() {
    }

    public static void initByComponent(Context context, boolean isDebug, ModuleInfo moduleInfo) {
        TrackerConfigImpl.getInstance().setContext(context);
        if (moduleInfo != null && moduleInfo.getModuleId() != null) {
            MODULES.put(moduleInfo.getModuleId(), moduleInfo);
        }
    }

    public static void setTrackerEnable(boolean enable) {
        enabled = enable;
    }

    public static boolean isTrackerEnable() {
        return enabled;
    }

    public static void setIdentifier(String appId, int identifier) {
        IDENTIFIERS.put(appId, identifier);
    }

    public static ModuleInfo getModuleInfo(String moduleId) {
        return MODULES.get(moduleId);
    }
}
