/*
 * Gives implementers of Animator.AnimatorListener an empty default onAnimationEnd, so they need
 * not write one.
 */
package animation;

import android.animation.Animator;

public interface AnimatorEndListener  extends Animator.AnimatorListener{
    @Override
    default void onAnimationEnd(Animator animator) {

    }
}
