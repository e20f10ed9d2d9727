package fontweight;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Whether the user has turned on bold text: the system then reports a positive font weight
 * adjustment in the configuration. A null context reads the system configuration.
 */
public class FontWeightModeHelper {
    private static final FontWeightModeHelper INSTANCE = new FontWeightModeHelper();

    public static FontWeightModeHelper getInstance() {
        return INSTANCE;
    }

    public boolean isBoldMode(Context context) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        Configuration configuration = resources == null ? null : resources.getConfiguration();
        if (configuration == null) {
            return false;
        }
        int adjustment = configuration.fontWeightAdjustment;
        return adjustment != Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED && adjustment > 0;
    }
}
