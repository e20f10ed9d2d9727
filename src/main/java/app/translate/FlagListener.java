/*
 * Callback pair reporting a change in an enabled flag and in whether buffering is in progress.
 */
package app.translate;

public interface FlagListener {
    void onEnabledChanged(boolean enabled);
    void onBufferingChanged(boolean isBuffering);
}
