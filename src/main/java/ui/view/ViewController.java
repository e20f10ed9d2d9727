package ui.view;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;

/**
 * Starts a property animation on the view it is given and remembers the last animation mode in a
 * static field. Each attach call stores the animator and the mode, then setup registers the
 * end-state callback and starts the animation at once. So callers must configure the animator
 * fully before attaching.
 */
public class ViewController {
    private ViewPropertyAnimatorCompat view;
    /**
     * Static, so every instance shares it and the last attach wins: 1 for overlay (the check boxes
     * slid in), 0 for view (slid out), as ChatListAdapter reads it.
     */
    private static int mode;

    /**
     * The attach methods always pass a null update listener, so only the callback is set on that
     * path. A null view skips both registration and start.
     */
    private void setup(ViewPropertyAnimatorUpdateListener listener, ViewPropertyAnimatorListener callback) {
        view = this.getView();
        if (view != null) {
            if (listener != null) {
                view.setUpdateListener(listener);
            }

            if (callback != null) {
                view.setListener(callback);
            }
        }

        refresh();
    }

    /**
     * The animator is started only after its listeners are set, so the callback cannot miss the
     * animation's start.
     */
    private void refresh() {
        if (view != null) {
            view.start();
        }
    }


    public void attachOverlay(ViewPropertyAnimatorCompat view, ViewPropertyAnimatorListener callback) {
        this.view = view;
        mode = 1;
        setup(null, callback);
    }

    public void attachView(ViewPropertyAnimatorCompat view, ViewPropertyAnimatorListener callback) {
        this.view = view;
        mode = 0;
        setup(null, callback);
    }

    public int getMode() {
        return mode;
    }

    public ViewPropertyAnimatorCompat getView() {
        return view;
    }
}
