/*
 * A ScrollView configured once in its constructor: no outline, no vertical fading edge, the scroll
 * effect from ScrollEffectUtils, a scroll bar size from a dimension resource and, from Android 10
 * on, a custom scroll bar thumb drawable.
 */
package com.vivo.translator.view.custom;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import com.vivo.translator.R;

import effect.ScrollEffectUtils;

public class SpringEffecScrollView extends ScrollView {

    public SpringEffecScrollView(Context context) {
        this(context, null);
    }

    public SpringEffecScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringEffecScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With a null outline provider no outline is computed, so the view casts no elevation
        // shadow.
        setOutlineProvider(null);
        setVerticalFadingEdgeEnabled(false);
        ScrollEffectUtils.applyEffect(getContext(), this, true);
        // getDimensionPixelSize rounds the dimension to whole pixels, giving at least 1 for a
        // non-zero value.
        int scrollBarSize = getResources().getDimensionPixelSize(R.dimen.base_seekbar_padding_new);
        setScrollBarSize(scrollBarSize);
        // setVerticalScrollbarThumbDrawable exists only from API 29 (Q), so older devices keep the
        // default thumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setVerticalScrollbarThumbDrawable(ContextCompat.getDrawable(getContext(), R.drawable.scroll_bar_slider));
        }
    }
}
