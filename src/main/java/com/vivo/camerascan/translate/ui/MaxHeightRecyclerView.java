/*
 * Extends RecyclerView with a measuring step that never lets its height exceed the
 * picture_view_height dimension. The constructors read two optional integer attributes (taken as
 * dp, defaulting to 634 and 84), convert them to pixels, and load the height limit before any
 * measuring happens. onMeasure then rewrites only the height spec and leaves the width spec
 * untouched.
 */
package com.vivo.camerascan.translate.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.camerascan.translate.R;
import com.vivo.camerascan.utils.DensityUtils;

public class MaxHeightRecyclerView extends RecyclerView {
    /**
     * Holds a dp value until initAttributes converts it, so after construction it is in pixels.
     */
    private int itemMaxHeight = 634;
    private int itemHeight = 84;
    /**
     * Measured in pixels as a float, loaded from resources in initAttributes.
     */
    private float pictureViewHeight;
    private Context hostContext;

    public MaxHeightRecyclerView(Context context) {
        super(context);
        hostContext = context;
        initAttributes(context, null);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = null;
        if (attrs != null) {
            // Without attrs (the code-only constructor) there is no styled array, and the defaults
            // are kept.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecycler);
        }
        if (typedArray != null) {
            try {
                // The attributes are read as plain integers and only become dp values in the
                // conversion below. For example, an XML value of 500 at density 3 becomes 1500 px.
                itemMaxHeight = typedArray.getInteger(
                        R.styleable.MaxHeightRecycler_itemMaxHeight, itemMaxHeight);
                itemHeight = typedArray.getInteger(
                        R.styleable.MaxHeightRecycler_itemHeight, itemHeight);
            } finally {
                // The array is recycled in finally, so it goes back to the system even if a read
                // throws. It must not be used after this point.
                typedArray.recycle();
            }
        }
        itemMaxHeight = DensityUtils.dp2px(itemMaxHeight);
        itemHeight = DensityUtils.dp2px(itemHeight);
        pictureViewHeight = getResources().getDimension(R.dimen.picture_view_height);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        // Every mode caps the height at picture_view_height; UNSPECIFIED becomes AT_MOST. A 900 px spec with
        // a 600.5 px limit becomes 600 (truncated); smaller sizes pass unchanged.
        if (heightMode == View.MeasureSpec.EXACTLY) {
            heightSize = heightSize <= pictureViewHeight ? heightSize : (int) pictureViewHeight;
        }
        if (heightMode == View.MeasureSpec.UNSPECIFIED) {
            heightSize = (int) pictureViewHeight;
            heightMode = View.MeasureSpec.AT_MOST;
        }
        if (heightMode == View.MeasureSpec.AT_MOST) {
            heightSize = heightSize <= pictureViewHeight ? heightSize : (int) pictureViewHeight;
        }
        // The mode may have changed from UNSPECIFIED to AT_MOST above, so the spec is rebuilt from
        // both adjusted values.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(heightSize, heightMode));
    }
}
