/*
 * A dialog-style button bar that lays its children out in a horizontal row and switches to a
 * vertical stack when the row cannot fit the width it is given. The stacked state is not stored
 * separately: the orientation is the state, and setStacked changes orientation, gravity, spacer
 * visibility and child order together. onMeasure drives all switching. It unstacks when the width
 * has grown, measures the row with an AT_MOST width to detect MEASURED_STATE_TOO_SMALL, stacks and
 * measures again if needed, then derives a minimum height from the first visible child.
 * setAllowStacking can turn this off at runtime and requests a fresh layout.
 */
package com.minelin.funtouchui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.minelin.funtouchui.R;

public class VButtonBarLayout extends LinearLayout {
    /**
     * Read from the allowStacking attribute, defaulting to true when the attribute is absent.
     */
    private boolean allowStacking;
    /**
     * Starts at -1 so that the first measurement with any width, even 0, counts as a width
     * increase.
     */
    private int lastWidth;
    private int minHeight;

    public VButtonBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.lastWidth = -1;
        this.minHeight = 0;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonBarLayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveAttributeDataForStyleable(context, R.styleable.ButtonBarLayout, attrs, a, 0, 0);
        }
        this.allowStacking = a.getBoolean(R.styleable.ButtonBarLayout_allowStacking, true);
        a.recycle();
    }

    /**
     * Returns the index of the first VISIBLE child at or after fromIndex, or -1 if there is none;
     * both INVISIBLE and GONE children are skipped.
     */
    private int indexOfVisibleChild(int fromIndex) {
        int count = getChildCount();
        for (int i = fromIndex; i < count; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }

    private boolean isStacked() {
        return getOrientation() == LinearLayout.VERTICAL;
    }

    private void setStacked(boolean stacked) {
        setOrientation(stacked ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // The spacer goes GONE when stacked and INVISIBLE otherwise, so it still takes space in a row.
        setGravity(stacked ? Gravity.CENTER : Gravity.BOTTOM);
        View spacer = findViewById(R.id.spacer);
        if (spacer != null) {
            spacer.setVisibility(stacked ? View.GONE : View.INVISIBLE);
        }
        // Reverse the order of the children
        for (int i = getChildCount() - 2; i >= 0; i--) {
            bringChildToFront(getChildAt(i));
        }
    }

    @Override
    public int getMinimumHeight() {
        // Takes the larger of the field and the View's own minimum, which onMeasure sets through
        // setMinimumHeight.
        return Math.max(this.minHeight, super.getMinimumHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childMeasureSpec;
        int childState = 0;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int minHeight = 0;
        if (this.allowStacking) {
            // Unstacking happens only when the width grew since the last pass, so a stacked bar
            // retries the row after, for example, a rotation, but does not flip back and forth
            // when the width stays the same.
            if (widthSize > this.lastWidth && isStacked()) {
                setStacked(false);
            }
            this.lastWidth = widthSize;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // A row with an exact width is first measured with AT_MOST, so children that do not fit
        // report TOO_SMALL instead of being squeezed.
        // childState = 1 then forces a second pass with the real spec.
        if (isStacked() || widthMode != MeasureSpec.EXACTLY) {
            childMeasureSpec = widthMeasureSpec;
            childState = 0;
        } else {
            childMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
            childState = 1;
        }
        super.onMeasure(childMeasureSpec, heightMeasureSpec);
        // The row did not fit, so stack and measure again.
        if (this.allowStacking && !isStacked() && (getMeasuredWidthAndState() & MEASURED_STATE_MASK) == MEASURED_STATE_TOO_SMALL) {
            setStacked(true);
            childState = 1;
        }
        if (childState != 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        int firstVisible = indexOfVisibleChild(0);
        if (firstVisible >= 0) {
            View firstButton = getChildAt(firstVisible);
            LayoutParams firstParams = (LayoutParams) firstButton.getLayoutParams();
            // Example in row mode: paddingTop 8, button height 48 and zero margins give 56, and
            // the paddingBottom of 8 added below makes 64.
            minHeight = getPaddingTop() + (firstButton.getMeasuredHeight() + firstParams.topMargin + firstParams.bottomMargin);
            if (isStacked()) {
                int secondVisible = indexOfVisibleChild(firstVisible + 1);
                if (secondVisible >= 0) {
                    // When stacked, the height includes the second visible button's top padding
                    // plus 16dp; at density 2.0 that is 32px.
                    minHeight += getChildAt(secondVisible).getPaddingTop() + ((int) (16.0f * getResources().getDisplayMetrics().density));
                }
            } else {
                minHeight += getPaddingBottom();
            }
        }
        // setMinimumHeight is called only when the value changes, so repeated measure passes do
        // not keep asking for another layout.
        if (ViewCompat.getMinimumHeight(this) != minHeight) {
            setMinimumHeight(minHeight);
        }
    }

    public void setAllowStacking(boolean allowStacking) {
        if (this.allowStacking != allowStacking) {
            this.allowStacking = allowStacking;
            // Disabling stacking while stacked returns to a row at once rather than waiting for a
            // width change.
            if (!this.allowStacking && getOrientation() == LinearLayout.VERTICAL) {
                setStacked(false);
            }
            requestLayout();
        }
    }
}
