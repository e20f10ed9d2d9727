package com.youdao.ydocrvisionview.gestures.views.interfaces;

import com.youdao.ydocrvisionview.gestures.animation.ViewPositionAnimator;

/**
 * A view with {@link ViewPositionAnimator}
 *
 */
public interface AnimatorView {

    /**
     * Returns the {@link ViewPositionAnimator}
     *
     * @return instance of position animator
     */
    ViewPositionAnimator getPositionAnimator();

}
