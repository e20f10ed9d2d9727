/*
 * Listener whose item and progress hooks default to doing nothing, so implementers only need
 * onComplete.
 */
package app.callback;

public interface StateListener {

    default void onItem(TextEffectResult result) {}


    default void onProgress(float progress) {}

    void onComplete();
}
