package app.translate;

/**
 * A conversation screen as the audio route monitor sees it: it redraws its route state, hears
 * when playback moves to or from a headphone, and shows the headphone guide when asked.
 */
public interface ActivityCallback {
    void refresh();

    void onHeadphoneModeChanged(boolean headphoneActive);

    void onShowGuide();
}
