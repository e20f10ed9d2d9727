package dialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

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

    private final List<View> targets = new ArrayList<>();
    private ViewGroup root;

    /** Hooks the helper to the window's view tree. */
    public void attach(ViewGroup root, Context context) {
        this.root = root;
    }

    /**
     * Views that show the hover state. The widths and heights (dp) are the hover areas of the
     * targets at the same index; the views' own bounds are used as their areas.
     */
    public void addHoverTargets(ViewGroup container, List<View> views, List<Integer> widths, List<Integer> heights, int radius) {
        for (View view : views) {
            if (view != null && !targets.contains(view)) {
                targets.add(view);
            }
        }
    }

    /** A pointer hover: the target under the pointer is hovered, the others are not. */
    public void onGenericMotionEvent(MotionEvent event) {
        boolean exit = event.getAction() == MotionEvent.ACTION_HOVER_EXIT;
        updateHover(exit ? null : event);
    }

    /** A touch ends the hover state. */
    public void onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            updateHover(null);
        }
    }

    private void updateHover(MotionEvent event) {
        Rect rect = new Rect();
        int[] location = new int[2];
        focusView = null;
        for (View target : targets) {
            boolean inside = false;
            if (event != null && target.getVisibility() == View.VISIBLE) {
                target.getLocationOnScreen(location);
                rect.set(location[0], location[1], location[0] + target.getWidth(), location[1] + target.getHeight());
                inside = rect.contains((int) event.getRawX(), (int) event.getRawY());
            }
            target.setHovered(inside && hoverVisible);
            if (inside) {
                focusView = target;
            }
        }
    }
}
