// Stands in for the phone maker's framework class android.util.FtFeature (hardware/software feature
// flags of its devices), absent from stock Android: no such feature is present.
package android.util;

public final class FtFeature {
    public static final int FEATURE_CURVED_SCREEN_MASK = 0x1;
    public static final int FEATURE_EAR_PHONE_MASK = 0x20;

    private FtFeature() {
    }

    public static boolean isFeatureSupport(String feature) {
        return false;
    }

    public static boolean isFeatureSupport(int featureMask) {
        return false;
    }
}
