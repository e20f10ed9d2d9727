/*
 * Never updates the layout; computeLayout ignores both arguments and returns null.
 */
package ui.layout;

import dalromex.item.GridItemLayout;
import responsive.grid.GridLayoutInfo;

public class NoopLayoutAdapter implements LayoutAdapter {
    @Override
    public GridLayoutInfo computeLayout(int width, GridItemLayout layout) {
        return null;
    }
}
