package com.torviria.widget.tabs;

import android.content.Context;

import com.torviria.widget.tabs.internal.VTabLayoutInternal;

/**
 * Button-style sub tabs (ROM 15 and later): the selected tab shows as a filled button, so the
 * sliding indicator under it is turned off.
 */
final class ButtonStyleHelper {

    private ButtonStyleHelper() {
    }

    static void apply(Context context, VTabLayoutInternal tabLayout) {
        tabLayout.setSelectedTabIndicatorHeight(0);
    }
}
