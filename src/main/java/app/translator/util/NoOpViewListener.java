/*
 * Gives every ViewCallback method an empty body, so a subclass overrides only the events it needs.
 */
package app.translator.util;

import android.view.View;

import app.view.ViewCallback;

public abstract class NoOpViewListener implements ViewCallback {
    @Override // ViewCallback
    public void onStarted() {
    }

    @Override // ViewCallback
    public void onViewChanged(View view, int left, int top, int right, int bottom) {
    }

    @Override // ViewCallback
    public void onStopped() {
    }

    @Override // ViewCallback
    public void onFinished() {
    }
}
