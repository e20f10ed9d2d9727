package app.util;

import android.os.Build;

/**
 * Android version checks the app branches on, by SDK level.
 */
public class VersionUtils {

    /** Android 11 (API 30) or later. */
    public static boolean isAtLeastR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** Android 12 (API 31) or later: bluetooth and exact-alarm permissions exist. */
    public static boolean isAtLeastS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /** Android 13 (API 33) or later. */
    public static boolean isAtLeastT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /** Android 13 (API 33) or later: notifications need the POST_NOTIFICATIONS permission. */
    public static boolean isAtLeastTiramisu() {
        return isAtLeastT();
    }

    /** Android 13 or later, where images are asked for with READ_MEDIA_IMAGES instead of storage. */
    public static boolean isMediaPermissionVersion() {
        return isAtLeastT();
    }

    /** Android 8 (API 26) or later: a notification needs a channel. */
    public static boolean needsNotificationChannel() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Android 12L (API 32) or later, where activity embedding (split screens in one task) exists. */
    public static boolean supportsActivityEmbedding() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2;
    }

    /** Android 9 (API 28) or later: accessibility headings exist. */
    public static boolean isAccessibilityHeadingSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isSupportAccessibilityHeading() {
        return isAccessibilityHeadingSupported();
    }

    /** Android 11 (API 30) or later: accessibility state descriptions exist. */
    public static boolean isSupported() {
        return isAtLeastR();
    }

    /** Android 10 (API 29) or later. */
    public static boolean isHighVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
