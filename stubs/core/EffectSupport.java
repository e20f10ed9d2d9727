package core;

/**
 * Stand-in for the light-effect library's switch for system effects on the device: they are on.
 */
public final class EffectSupport {
    private static final EffectSupport INSTANCE = new EffectSupport();

    private EffectSupport() {
    }

    public static EffectSupport getInstance() {
        return INSTANCE;
    }

    public boolean isSystemEffectSupported() {
        return true;
    }
}
