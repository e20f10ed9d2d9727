/*
 * A menu list item that caps its measured width at 280dp. It measures normally first and measures
 * again with an exact 280dp width only when the result is wider than that.
 */
package com.minelin.funtouchui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.view.menu.ListMenuItemView;

@SuppressLint({"RestrictedApi"})
public class VListMenuItemView extends ListMenuItemView {
    // The 280 here is raw pixels only until a constructor replaces it with the converted dp value.
    private int maxWidth = 280;

    public VListMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maxWidth = dpToPx(280);
    }

    public VListMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.maxWidth = dpToPx(280);
    }

    // Uses the system display density rather than the context's, and adding 0.5 rounds to the
    // nearest pixel. For example, 280dp at density 2.75 gives 770px.
    private int dpToPx(int dp) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) ((dp * scale) + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int maxWidth = this.maxWidth;
        if (width > maxWidth) {
            // The height spec is passed through unchanged, so only the width is forced; items that
            // are already narrower keep their measured size.
            measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
