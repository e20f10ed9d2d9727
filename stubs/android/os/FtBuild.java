// Stands in for the phone maker's framework class android.os.FtBuild (build facts of its own ROM),
// absent from stock Android: it answers as a device without that ROM (version 0, no OS version).
package android.os;

public final class FtBuild {
    private FtBuild() {
    }

    /** The maker's ROM version, 0 where there is none. */
    public static float getRomVersion() {
        return 0f;
    }

    /** The maker's OS version name, empty where there is none. */
    public static String getOsVersion() {
        return "";
    }

    public static String getProductName() {
        return Build.PRODUCT == null ? "" : Build.PRODUCT;
    }
}
