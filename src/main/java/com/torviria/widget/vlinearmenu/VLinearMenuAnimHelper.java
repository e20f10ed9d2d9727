/*
 * Holds the menu view it animates, an optional hover helper, and one path interpolator shared by
 * every instance; the press hook and the listener interface have empty bodies.
 */
package com.torviria.widget.vlinearmenu;

import android.view.animation.PathInterpolator;

public class VLinearMenuAnimHelper {
    private VLinearMenuView menuView;
    private float downX = -1;
    private float downY = -1;
    /**
     * Cubic Bezier easing with control points (0.28, 0.4) and (0.2, 1); being static and final,
     * all helpers reuse one instance.
     */
    private final static PathInterpolator interpolator = new PathInterpolator(0.28f, 0.4f, 0.2f, 1f);


    public VLinearMenuAnimHelper(VLinearMenuView menuView) {
        this.menuView = menuView;
    }

    private VLinearMenuHoverHelper hoverHelper;

    public void setHoverHelper(VLinearMenuHoverHelper helper) {
        this.hoverHelper = helper;
    }

    public void onItemPressed(ItemPressListener listener) {
    }


    public interface ItemPressListener {
    }


}
