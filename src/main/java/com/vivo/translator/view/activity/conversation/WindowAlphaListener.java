/*
 * Fades ConversationActivity's window on each animation frame: the animated value becomes the
 * alpha of the layout params, and those params are reapplied to the window.
 */
package com.vivo.translator.view.activity.conversation;

import android.animation.ValueAnimator;
import android.view.WindowManager;

class WindowAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    final ConversationActivity activity;
    final WindowManager.LayoutParams params;

    WindowAlphaListener(ConversationActivity activity, WindowManager.LayoutParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values; any other type makes this cast fail.
        params.alpha = (float) animation.getAnimatedValue();
        activity.getWindow().setAttributes(params);
    }
}
