/*
 * Horizontal scroll view that lets touches scroll only when its child is wider than itself. It
 * measures the descendant with id child. Both onMeasure and onSizeChanged set isScrollable true
 * when the view is at least as wide as that child, and onTouchEvent then consumes touches without
 * scrolling.
 */
package com.vivo.livetextsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.vivo.livetextsdk.R;

public class CustomtHorizontalScrollView extends HorizontalScrollView {

    private boolean isScrollable = true;
    private int childMeasuredWidth = 0;

    public CustomtHorizontalScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomtHorizontalScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public CustomtHorizontalScrollView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Requires a view with id child; findViewById returns null otherwise and this line throws.
        this.childMeasuredWidth = findViewById(R.id.child).getMeasuredWidth();
        this.isScrollable = getMeasuredWidth() >= this.childMeasuredWidth;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width < this.childMeasuredWidth) {
            this.isScrollable = false;
        } else {
            this.isScrollable = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Despite the name, true here means the content fits, e.g. view 400 px and child 300 px,
        // so events are swallowed.
        if (isScrollable) {
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }
}
