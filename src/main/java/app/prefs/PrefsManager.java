package app.prefs;

/**
 * Holds the id of the source (the entry the user came in through) that logged durations are
 * filed under; -1 until one is set. Setting it tells the registry's observers.
 */
public final class PrefsManager {
    public static final int PREF_SOURCE_ID = 1;
    private static final PrefsManager INSTANCE = new PrefsManager();
    private volatile int sourceId = -1;

    private PrefsManager() {
    }

    public static PrefsManager getInstance() {
        return INSTANCE;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
        PrefsRegistry.getInstance().notifyChanged(PREF_SOURCE_ID);
    }
}
