/*
 * Callbacks for bind, unbind, error and playback state events; only onBindTo receives an
 * AudioItem.
 */
package app.translator.util;

public interface LifecycleCallback {

    void onBind();

    void onBindTo(AudioItem audioItem);

    void onUnbind();

    void onError(int i, String str, String str2);

    void onPause();

    void onReset();

    void onFinish();

    void onRefresh();

    void onStart();

    void onStop();

}
