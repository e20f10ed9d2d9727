/*
 * Entry point for the language selector. createBuilder wraps an activity in a new
 * LanSelectBuilder, and LanDecorView is a FrameLayout subclass that adds only a constructor.
 */
package com.vivo.translator.ui.custom.lancontroller;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Language Select Controller.
 */
public class LanSelectController {
    public static class LanDecorView extends FrameLayout {
        public LanDecorView(Context context) {
            super(context);
        }
    }

    /**
     * Language Select Builder.
     */
    public static LanSelectBuilder createBuilder(androidx.fragment.app.FragmentActivity fragmentManager) {
        return new LanSelectBuilder(fragmentManager);
    }

}
