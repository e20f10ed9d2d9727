package app.listener;

/**
 * Told when a user action (a drag or fling) starts an animation.
 */
public interface ActionListener {
    void onActionStart();
}
