package com.torviria.widget.listitem;

import android.content.Context;
import android.view.View;

import com.torviria.widget.components.switches.VMoveBoolButton;

/** The switch a list item shows as its end widget (type 3): the kit's switch. */
final class SwitchHelper {

    private SwitchHelper() {
    }

    static View create(Context context) {
        return new VMoveBoolButton(context);
    }

    static void applyFollowSystemColor(View switchView, boolean followSystemColor) {
        if (switchView instanceof VMoveBoolButton) {
            ((VMoveBoolButton) switchView).setFollowSystemColor(followSystemColor);
        }
    }
}
