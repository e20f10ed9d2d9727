package account;

/**
 * System properties for the account SDK (read through RegionInfo's reader).
 */
public final class SystemPropertyUtils {
    private SystemPropertyUtils() {
    }

    public static String get(String key, String def) {
        return RegionInfo.getSystemProperty(key, def);
    }
}
