/*
 * Leaves the grid layout unchanged: computeLayout returns null for any width and layout.
 */
package ui.layout;

import dalromex.item.GridItemLayout;
import responsive.grid.GridLayoutInfo;

public class EmptyLayoutAdapter implements LayoutAdapter {
    @Override
    public GridLayoutInfo computeLayout(int width, GridItemLayout layout) {
        return null;
    }
}
