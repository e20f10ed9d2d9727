/*
 * Contract for a player of AudioItem entries: add or remove items, set the current one, report
 * state through a callback, release.
 */
package app.translator.util;

public interface PlayEngine {
    void addItem(AudioItem item);

    AudioItem getCurrentItem();

    boolean isPlaying();

    boolean removeItem(AudioItem item);

    void release();

    void setCallback(StateCallback cb);

    void setCurrentItem(AudioItem item);
}
