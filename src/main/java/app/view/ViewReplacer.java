/*
 * Records where an anchor view sits so it can be put back: replace saves the anchor, a paired
 * view, the anchor's layout params, parent and child index, and tags the anchor with the paired
 * view; restore re-adds the anchor there and clears everything.
 */
package app.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.torviria.core.utils.ViewCompat;
import com.torviria.widget.vcoordinatorbase.R;

public class ViewReplacer {
    private View view;
    private View anchorView;
    private ViewParent parent;
    private ViewGroup.LayoutParams layoutParams;
    private int index = -1;

    private void clearState() {
        // The tag is removed before anchorView is nulled, since afterwards the anchor can no
        // longer be reached.
        ViewCompat.setTagValue(anchorView, R.id.torviria_vcoordinatorbase_tag_menuitemview_rom16_0, null);
        view = null;
        anchorView = null;
        parent = null;
        layoutParams = null;
        index = -1;
    }

    public void restore() {
        ViewCompat.addViewAt((ViewGroup) parent, anchorView, index, layoutParams);
        clearState();
    }

    /**
     * Save view and anchorView, together with anchorView's layout params and position in its parent.
     */
    public void replace(View view, View anchorView) {
        clearState();
        if (anchorView == null) {
            return;
        }
        this.view = view;
        this.anchorView = anchorView;
        ViewCompat.setTagValue(anchorView, R.id.torviria_vcoordinatorbase_tag_menuitemview_rom16_0, view);
        layoutParams = anchorView.getLayoutParams();
        parent = anchorView.getParent();
        // A parent that is not a ViewGroup leaves index at -1, as clearState set it.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) this.parent;
        index = ViewCompat.indexOfChildOrMinus(parent, anchorView);
    }
}
