// Stands in for the device analytics SDK's configuration entry (com.vivo.vcode), absent here:
// it records that a module registered and reports nothing anywhere.
package com.vivo.vcode;

import android.content.Context;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.app.Application;

import com.vivo.vcode.bean.ModuleInfo;

public final class TrackerConfig {

    private static volatile ModuleInfo sModuleInfo;

    private TrackerConfig() {
    }

    public static void initByComponent(Application application, boolean debug, ModuleInfo moduleInfo) {
        sModuleInfo = moduleInfo;
    }

    private static volatile int sIdentifier;

    /** Which device identifiers the module may read (a bit mask); only kept. */
    public static void setIdentifier(String moduleId, int identifier) {
        sIdentifier = identifier;
    }

    public static ModuleInfo getModuleInfo() {
        return sModuleInfo;
    }

    public static void setTrackerEnable(boolean enable) {
        enabled = enable;
    }

    public static boolean isTrackerEnable() {
        return enabled;
    }
}
