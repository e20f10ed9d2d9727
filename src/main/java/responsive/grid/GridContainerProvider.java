package responsive.grid;

/**
 * A view that hands out the grid container doing its indenting.
 */
public interface GridContainerProvider {
    GridContainer getGridContainer();

    /** The listener told of break-point changes of the view's rule; none by default. */
    default dalromex.item.BreakPointChangeListener getBreakPointChangeListener() {
        return null;
    }
}
