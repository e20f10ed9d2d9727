/*
 * Entry point that hands out a LanSelectorBuilder and declares a plain FrameLayout subclass.
 */
package com.vivo.system.translators.lib.ui.custom.lancontroller;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * 选择语言控件
 */
public class LanSelectController {
    /**
     * Each call returns a new builder bound to the given activity; that builder's build returns
     * null if the activity is null.
     */
    public static LanSelectorBuilder builder(androidx.fragment.app.FragmentActivity fragmentManager) {
        return new LanSelectorBuilder(fragmentManager);
    }

    public static class LanDecorView extends FrameLayout {

        public LanDecorView(@NonNull Context context) {
            super(context);
        }
    }
}
