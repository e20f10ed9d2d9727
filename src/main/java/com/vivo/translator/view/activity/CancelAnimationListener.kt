/*
 * An animation listener that ignores start and repeat and calls cancel on the animation as soon as
 * it ends.
 */
package com.vivo.translator.view.activity

import android.view.animation.Animation

class CancelAnimationListener internal constructor() : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        animation.cancel()
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
