package dialog;

import android.view.View;

/**
 * Shows the hover (pointer-over) state on one view of a dialog, such as a sheet's handle bar.
 */
public class HoverHelper {
    private View focusView;
    private boolean hoverVisible = true;

    public void setFocusView(View focusView) {
        this.focusView = focusView;
    }

    public void setHoverVisible(boolean hoverVisible) {
        this.hoverVisible = hoverVisible;
        refreshHover();
    }

    /** Takes the hover state off the view while it is not to be shown. */
    public void refreshHover() {
        if (focusView != null && !hoverVisible) {
            focusView.setHovered(false);
        }
    }
}
