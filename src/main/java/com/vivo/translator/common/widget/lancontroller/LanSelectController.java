/*
 * Static factory that wraps the given host in a new LanSelectDialog, plus a plain FrameLayout
 * subclass with only a context constructor.
 */
package com.vivo.translator.common.widget.lancontroller;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Entry point for creating the language selection dialog.
 */

public class LanSelectController {

    public static LanSelectDialog create(androidx.fragment.app.d_2 host) {
        return new LanSelectDialog(host);
    }

    public static class LanDecorView extends FrameLayout {

        public LanDecorView(Context context) {
            super(context);
        }
    }

}
