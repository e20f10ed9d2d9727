package layout;

/**
 * Hooks for widths below the two items' summed minimums or above their summed maximums.
 */
public interface PriorityAdjuster {

    void applyMinLayout(int priority, float totalValue, LayoutItem p1, LayoutItem p2);

    void applyMaxLayout(int priority, float totalValue, LayoutItem p1, LayoutItem p2);
}
