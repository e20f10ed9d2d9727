package responsive.grid;

/**
 * A view that hands out the grid container doing its indenting.
 */
public interface GridContainerProvider {
    GridContainer getGridContainer();
}
