/*
 * Four interchangeable entry points, each passing the view and version string straight to
 * SheetConfig.register, so whichever name a caller uses, the registration is the same call.
 */
package com.torviria.core.utils;

import android.view.View;

/**
 * Component version tags of kit views (see SheetConfig).
 */
public class VersionUtils {

    public static void registerVersion(View view, String version) {
        SheetConfig.register(view, version);
    }

    public static void setComponentVersion(View view, String version) {
        SheetConfig.register(view, version);
    }

    public static void setVersionTag(View view, String version) {
        SheetConfig.register(view, version);
    }

    public static void setViewVersion(View view, String version) {
        SheetConfig.register(view, version);
    }
}
