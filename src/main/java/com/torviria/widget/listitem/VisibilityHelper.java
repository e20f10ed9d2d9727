package com.torviria.widget.listitem;

import android.view.View;
import android.view.ViewGroup;

/** Whether a part of a list item takes room in it: there, a child of the item and not GONE. */
final class VisibilityHelper {

    private VisibilityHelper() {
    }

    static boolean isVisible(ViewGroup item, View view) {
        return view != null && view.getParent() == item && view.getVisibility() != View.GONE;
    }
}
