/*
 * Declares guide callbacks for selection, start, state, page change, progress and end.
 */
package app.guide;

public interface Presenter {
    void onSelect(int id);

    void onStart();

    void onStateChanged(int state);

    void onPageChanged(int position);

    void onProgress(int position);

    void onEnd();
}
