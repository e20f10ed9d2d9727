/*
 * Reports whether the capacity-key settings package is installed and enabled, caching the answer
 * in a static field. Its guide is shown or hidden by explicit broadcasts to that package.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class CapacityKeyUtil {
    /**
     * Tri-state cache: -1 means not yet known, 0 installed but disabled, and 1 enabled.
     */
    private static int capacityKeyState = -1;

    public static boolean isCapacityKeyEnabled(Context context) {
        PackageManager pm;
        ApplicationInfo info;
        // Once known, the answer is reused for the life of the process, so a later change to the
        // package's enabled state is not noticed.
        if (capacityKeyState != -1) {
            return capacityKeyState == 1;
        }
        pm = context.getPackageManager();
        try {
            info = pm.getApplicationInfo("com.vivo.capacitykeysettings", 0);
            if (info != null) {
                if (info.enabled) {
                    capacityKeyState = 1;
                    return true;
                } else {
                    capacityKeyState = 0;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is missing the cache stays -1, so every later call queries the
            // package manager again and returns false.
            LogUtil2.logInfo("CapacityKeyUtil", "can not find apk");
        }
        return false;
    }

    public static void hideGuide(Context context) {
        if (context != null) {
            Intent intent = new Intent("com.vivo.capacitykeysettings.ACTION_GUIDE_HIDE");
            // setPackage limits delivery of the broadcast to that single package.
            intent.setPackage("com.vivo.capacitykeysettings");
            context.sendBroadcast(intent);
        }
    }

    public static void showGuide(Context context) {
        if (context != null) {
            Intent intent = new Intent("com.vivo.capacitykeysettings.ACTION_GUIDE_SHOW");
            intent.setPackage("com.vivo.capacitykeysettings");
            context.sendBroadcast(intent);
        }
    }
}
