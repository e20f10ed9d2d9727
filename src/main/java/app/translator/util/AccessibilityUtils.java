package app.translator.util;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import app.AppTranslator;
import app.util.AccessibilityUtil;
import app.util.VersionUtils;

/**
 * Accessibility and platform-feature checks of the photo-translation screens.
 */
public final class AccessibilityUtils {
    private AccessibilityUtils() {
    }

    /** Activity embedding (split layouts) exists from Android 12L. */
    public static boolean isEmbeddingSupported() {
        return VersionUtils.supportsActivityEmbedding();
    }

    /** AccessibilityNodeInfo state descriptions exist from Android 11. */
    public static boolean isStateDescriptionSupported() {
        return VersionUtils.isAtLeastR();
    }

    /** Any accessibility service is on. */
    public static boolean isAccessibilityEnabled() {
        AccessibilityManager manager = (AccessibilityManager) AppTranslator.application
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }

    /** TalkBack or another screen reader is on. */
    public static boolean isTalkBackOn() {
        return AccessibilityUtil.isTalkBackOpen2();
    }
}
