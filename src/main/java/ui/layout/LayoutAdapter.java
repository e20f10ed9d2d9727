package ui.layout;

import android.content.Context;

import dalromex.item.GridItemLayout;
import responsive.grid.GridLayoutInfo;

/**
 * Implementations that need no Context can ignore setContext, since the default does nothing;
 * computeLayout may then run with no context ever set.
 */
public interface LayoutAdapter {
    /**
     * Compute the grid layout info for the given width and grid layout.
     *
     * @param width input window width value
     * @param layout grid layout description
     * @return computed layout info, or {@code null} if the adapter does not update layout
     */
    GridLayoutInfo computeLayout(int width, GridItemLayout layout);

    /**
     * Set the context for this adapter.
     * This method is called to provide the context, which may be used for resource
     * access and other context-dependent operations.
     *
     * @param context The context to be associated with this adapter.
     */
    default void setContext(Context context) {
    }
}
