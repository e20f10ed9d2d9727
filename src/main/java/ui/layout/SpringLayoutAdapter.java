/*
 * Converts the window width from pixels to dp and wraps it in a new GridLayoutInfo. The level,
 * maximum window width, column count, gutter, margin and card margin are copied into it from the
 * given GridItemLayout.
 */
package ui.layout;

import android.content.Context;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.TorviRiaLog;

import dalromex.item.GridItemLayout;
import responsive.grid.GridLayoutInfo;

public class SpringLayoutAdapter implements LayoutAdapter {
    private static final String TAG = "SpringLayoutAdapter";

    /**
     * Set through setContext and may stay null, in which case computeLayout converts without a
     * context.
     */
    private Context context;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public GridLayoutInfo computeLayout(int width, GridItemLayout layout) {
        int windowWidth = this.context == null ? DimenUtils.pxToDp(width)
                : DimenUtils.pxToDp(this.context, width);
        // Checking the flag first skips building the long log string when debug logging is off.
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug(TAG, "value=" + width + ",windowWidth" + windowWidth + ",level=" + layout.getLevel()
                    + ",maxWindowWidth=" + layout.getMaxWindowWidth() + ",column=" + layout.getColumn() + ",gutter="
                    + layout.getGutter() + ",margin=" + layout.getMargin() + ",cardMargin" + layout.getCardMargin());
        }
        return new GridLayoutInfo(windowWidth, layout.getLevel(), layout.getMaxWindowWidth(), layout.getColumn(),
                layout.getGutter(), layout.getMargin(), layout.getCardMargin());
    }
}
