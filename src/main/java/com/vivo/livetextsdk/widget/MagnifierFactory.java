/*
 * Creates an Android platform Magnifier bound to a given view through one static call.
 */
package com.vivo.livetextsdk.widget;

import android.view.View;
import android.widget.Magnifier;

public final class MagnifierFactory {
    public static Magnifier createMagnifier(View view) {
        return new Magnifier(view);
    }
}
