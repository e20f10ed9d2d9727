package ui.layout;

import responsive.spec.GridItemLayout;
import responsive.grid.GridLayoutInfo;

public class NoopLayoutAdapter implements LayoutAdapter {
    @Override
    public GridLayoutInfo computeLayout(int width, GridItemLayout layout) {
        // Always null; callers treat that as leaving the layout unchanged.
        return null;
    }
}
