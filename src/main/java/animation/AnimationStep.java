package animation;

/**
 * One animation of the light-effect library's scheduler (the tree does not hold it). Stand-in: it holds the
 * state the effects set (enabled, visible, position) and runs its end action when the scheduler finishes it.
 */
public class AnimationStep {
    public boolean enabled = true;
    private boolean visible = true;
    private float x;
    private float y;
    private Runnable endAction;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setEndAction(Runnable endAction) {
        this.endAction = endAction;
    }

    /**
     * Disables the step before its end action runs, so an action that refreshes does not finish it twice.
     */
    public void finish() {
        enabled = false;
        if (endAction != null) {
            endAction.run();
        }
    }
}
