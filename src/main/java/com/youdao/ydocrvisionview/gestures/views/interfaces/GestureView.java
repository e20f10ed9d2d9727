package com.youdao.ydocrvisionview.gestures.views.interfaces;

import com.youdao.ydocrvisionview.gestures.GestureController;

/**
 * A view with {@link GestureController}
 *
 */
public interface GestureView {

    /**
     * Returns the {@link GestureController}
     *
     * @return instance of gestures controller
     */
    GestureController getController();

}
