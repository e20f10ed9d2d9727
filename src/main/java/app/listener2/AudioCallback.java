/*
 * Callback contract for audio playback: received AudioSource data, lifecycle events from start to
 * release, and reports with a code, message and extra text.
 */
package app.listener2;

import audioplayer.AudioSource;

public interface AudioCallback {
    void onDataReceived(AudioSource audioSource);

    void onCancel();

    void onReset();

    void onReport(int code, String message, String extra);

    void onFinish();

    void onRelease();

    void onPause();

    void onResume();

    void onStart();

    void onStop();
}
