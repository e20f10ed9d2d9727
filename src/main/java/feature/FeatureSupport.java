package feature;

/**
 * Whether the system theme service that AppGlobal listens to (fillet and colour changes of the
 * theme icons) is on this device: its listener classes are looked up once.
 */
public final class FeatureSupport {
    private static final String THEME_ICON_LISTENER = "vivo.app.themeicon.SystemFilletListener";
    private static volatile FeatureSupport instance;
    private final boolean supported;

    private FeatureSupport() {
        boolean found;
        try {
            Class.forName(THEME_ICON_LISTENER, false, FeatureSupport.class.getClassLoader());
            found = true;
        } catch (ClassNotFoundException | LinkageError e) {
            found = false;
        }
        supported = found;
    }

    public static FeatureSupport getInstance() {
        if (instance == null) {
            synchronized (FeatureSupport.class) {
                if (instance == null) {
                    instance = new FeatureSupport();
                }
            }
        }
        return instance;
    }

    public boolean isSupported() {
        return supported;
    }
}
