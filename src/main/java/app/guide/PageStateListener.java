package app.guide;

/**
 * Events of the whole-screen translation result pages (the full-screen view and the result view)
 * to the service that shows them. {@code actionType} is the page's state or chosen action.
 */
public interface PageStateListener {
    /** The shown translation mode changed. */
    void onStateChanged(int actionType);

    /** Save the picture of the result. */
    void onStart();

    /** The page was switched; the floating ball collapses. */
    void onPageChanged(int actionType);

    void onProgress(int actionType);

    void onSelect(int actionType);

    /** The page was closed. */
    void onEnd();
}
