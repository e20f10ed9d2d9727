package app.listener;

/**
 * Told when an animation ends, and whether it was canceled before reaching its end.
 */
public interface AnimEndListener {
    void onAnimEnd(boolean canceled);
}
