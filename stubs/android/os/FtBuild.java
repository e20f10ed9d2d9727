// Stands in for the phone maker's framework class android.os.FtBuild (build facts of its own ROM),
// absent from stock Android: the ROM version comes from the build property ro.vivo.rom.version as that ROM sets it
// ("rom_16.0"); without it, it answers as a device without that ROM (version 0, no OS version).
package android.os;

public final class FtBuild {
    private FtBuild() {
    }

    /** The maker's ROM version ("rom_16.0" gives 16.0), 0 where there is none. */
    public static float getRomVersion() {
        String value = SystemProperties.get("ro.vivo.rom.version", "");
        try {
            return value.isEmpty() ? 0f : Float.parseFloat(value.substring(value.indexOf('_') + 1));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** The maker's OS version name, empty where there is none. */
    public static String getOsVersion() {
        return "";
    }

    public static String getProductName() {
        return Build.PRODUCT == null ? "" : Build.PRODUCT;
    }
}
