package settings;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the device's ambient-light support query of the light-effect library: a device from
 * Android 10 on draws ambient light and shimmer.
 */
public final class AmbientSupport {
    private AmbientSupport() {
    }

    public static boolean isSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isShimmerSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
