package settings;

import android.content.Context;
import android.provider.Settings;

/**
 * The light-effect library's reader of its debug switches (the tree does not hold it): system settings,
 * with the given default when a key is unset or unreadable.
 */
public final class SettingsHelper {
    private SettingsHelper() {
    }

    public static int getInt(Context context, String key, int def) {
        return Settings.System.getInt(context.getContentResolver(), key, def);
    }

    public static float getFloat(Context context, String key, float def) {
        return Settings.System.getFloat(context.getContentResolver(), key, def);
    }
}
