/*
 * Caps the measured height of this VRecyclerView at the picture_view_height dimension, whatever
 * the parent's measure mode. initAttributes loads the cap in pixels once at construction, and
 * onMeasure rewrites the height spec before the list measures itself. It also reads an item height
 * and an item maximum height from XML and converts both from dp to pixels.
 */
package com.vivo.translator.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.translator.ui.R;

import app.util.WindowUtil;

/**
 * 可设置最大高度的RecyclerView
 */
public class MaxHeightRecyclerView extends VRecyclerView {
    private Context context;
    /**
     * Defaults in dp; initAttributes converts them, so after construction both hold pixels.
     */
    private int itemMaxHeight = 634;
    private int itemHeight = 84;
    /**
     * Height cap in pixels from getDimension; its fraction is dropped when applied in onMeasure.
     */
    private float pictureViewHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
        this.context = context;
        initAttributes(context, null);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Without attrs, as for a view built in code, nothing is read and the defaults stay.
        TypedArray typedArray = attrs == null ? null : context.obtainStyledAttributes(attrs,
                R.styleable.MaxHeightRecycler);
        if (typedArray != null) {
            try {
                // Read with getInteger, so the XML values are plain integers in dp rather than
                // dimensions; the finally block recycles the array even if a read throws.
                itemMaxHeight = typedArray.getInteger(R.styleable.MaxHeightRecycler_itemMaxHeight,
                        634);
                itemHeight = typedArray.getInteger(R.styleable.MaxHeightRecycler_itemHeight,
                        84);
            } finally {
                typedArray.recycle();
            }
        }
        // The conversion runs for XML values and defaults alike.
        itemMaxHeight = WindowUtil.dpToPx(itemMaxHeight);
        itemHeight = WindowUtil.dpToPx(itemHeight);
        pictureViewHeight = getResources().getDimension(R.dimen.picture_view_height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every mode is capped at picture_view_height, truncated to int. For example, 400.7px caps
        // an EXACTLY 600 to 400. UNSPECIFIED becomes AT_MOST picture_view_height.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            heightSize = heightSize > pictureViewHeight ? (int)pictureViewHeight : heightSize;
        }
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = (int)pictureViewHeight;
            heightMode = MeasureSpec.AT_MOST;
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = heightSize > pictureViewHeight ? (int)pictureViewHeight : heightSize;
        }
        // EXACTLY and AT_MOST are kept, so an EXACTLY spec stays exact at the capped size.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
