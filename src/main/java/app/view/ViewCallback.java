package app.view;

import android.view.View;

/**
 * Follows a view through an animated change: started, each new bounds, stopped, finished.
 */
public interface ViewCallback {
    void onStarted();

    void onViewChanged(View view, int left, int top, int right, int bottom);

    void onStopped();

    void onFinished();
}
