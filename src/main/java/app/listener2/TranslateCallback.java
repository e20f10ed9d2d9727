/*
 * Callback contract for translation results tied to an AudioSource: received, updated, cleared,
 * copied and spoken results, source changes, and state changes that carry a PlayerError.
 */
package app.listener2;

import audioplayer.AudioSource;
import audioplayer.PlayerError;

public interface TranslateCallback {
    void onResultReceived(AudioSource audioSource);

    void onResultUpdated(AudioSource audioSource);

    void onResultCleared(AudioSource audioSource);

    void onSourceChanged(AudioSource audioSource);

    void onStateChanged(AudioSource audioSource, PlayerError playerError);

    void onResultCopied(AudioSource audioSource);

    void onResultSpoken(AudioSource audioSource);
}
