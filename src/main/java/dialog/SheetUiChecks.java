package dialog;

import android.content.Context;
import android.os.Build;

/**
 * Which look a bottom sheet takes: the ROM 14 style (title image on the left, symbol buttons) from
 * Android 14 on, the 15 style from Android 15 on, and the large-font layout from a font scale of
 * 1.3 on.
 */
public final class SheetUiChecks {
    private static final float LARGE_FONT_SCALE = 1.3f;

    private SheetUiChecks() {
    }

    public static boolean isRomStyle(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    public static boolean isFos15Style(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }

    public static boolean isLargeFontStyle(Context context) {
        return context != null && context.getResources().getConfiguration().fontScale >= LARGE_FONT_SCALE;
    }

    /** The ROM 14 close icon may still be used; callers add the ROM and device checks. */
    public static boolean isLegacyExitEnabled() {
        return true;
    }
}
