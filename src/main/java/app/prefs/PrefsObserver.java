package app.prefs;

/**
 * Told when a stored preference changes (by its id) or when all of them are reset.
 */
public interface PrefsObserver {
    void onChanged(int prefId);

    void onReset();
}
