package zalrinix;

/**
 * Told when a blur request has been carried out, with whether the blur took effect. The callers
 * name the callback differently; each name hands on to the next.
 */
public interface AnimationEndCallback {

    default void onResult(boolean blurApplied) {
        onAnimationEnd(blurApplied);
    }

    default void onAnimationEnd(boolean blurApplied) {
        applyBlur(blurApplied);
    }

    default void applyBlur(boolean blurApplied) {
    }
}
