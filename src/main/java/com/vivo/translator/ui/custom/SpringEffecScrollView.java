/*
 * Scroll view that only chains its constructors down to VFastNestedScrollView, passing null
 * attributes and style 0 where they are not given.
 */
package com.vivo.translator.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.torviria.widget.scrollbar.VFastNestedScrollView;

public class SpringEffecScrollView extends VFastNestedScrollView {
    public SpringEffecScrollView(Context context) {
        this(context, null);
    }

    public SpringEffecScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringEffecScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
