package dalromex.item;

import android.view.View;

import responsive.grid.GridContainer;
import responsive.grid.GridContainerProvider;

/**
 * The break-point listener of a grid view: when the window width crosses a break point the view's
 * grid container drops its computed indent and the view is laid out again under the new rule.
 */
public class VGridBreakPointListener implements BreakPointChangeListener {
    private final GridContainerProvider provider;

    public VGridBreakPointListener(GridContainerProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onBreakPointChanged(GridRuleItem gridRuleItem) {
        if (provider == null) {
            return;
        }
        GridContainer container = provider.getGridContainer();
        if (container != null) {
            container.resetIndent();
        }
        if (provider instanceof View) {
            ((View) provider).requestLayout();
        }
    }
}
