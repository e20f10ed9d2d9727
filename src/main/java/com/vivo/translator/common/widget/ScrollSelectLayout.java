/*
 * Lays out a row of text items that can be wider than the screen and slides the whole row with
 * translationX so the selected item sits at the horizontal screen center, with a filled rectangle
 * drawn under it. A tap, a drag that ends in a snap, or setViewGropScrollSelect changes the
 * selection; each path calls selectItem for styling and the listener, then stores selectedIndex.
 * Every layout pass runs syncSelectStatus, which recomputes the drag bounds, animates the
 * indicator width and moves the row so the selection is centered. screenWidth, read from the
 * display at inflation and on configuration change, anchors all of these positions.
 */
package com.vivo.translator.common.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vivo.commonlib.R;

import app.util.LogUtil2;
import app.util.TextSizeUtil;
import app.util.WindowUtil;

public class ScrollSelectLayout extends LinearLayout {
    private static final String TAG = "ScrollSelectLayout";
    /**
     * Starts at 1, so the second child is selected at first; syncSelectStatus reads this child, so
     * the row needs at least two children.
     */
    private int selectedIndex = 1;
    private int downX = 0;
    private int lastX = 0;
    /**
     * Display width in pixels; every centering step uses half of it, so items are centered against
     * the display, not against the parent.
     */
    private int screenWidth;
    private Context context;
    /**
     * Indicator bounds in this view's own coordinates; animateIndicator changes the width and
     * setTranslationX resets the left edge so it stays under the screen center.
     */
    private RectF indicatorRect;
    private Paint indicatorPaint;
    /**
     * Allowed translationX range for dragging: maxOffset centers the first child and minOffset
     * centers the last.
     */
    private int maxOffset;
    private int minOffset;
    /**
     * Width after the previous animation frame, so each frame widens the rectangle only by the
     * change since then.
     */
    private float lastIndicatorWidth;
    private ItemSelectListener itemSelectListener;
    boolean boundsReady = true;
    int lastHeightSpec;
    int lastWidthSpec;

    public ScrollSelectLayout(Context context) {
        super(context);
        initView(context);
    }

    public ScrollSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScrollSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Sums each child's natural width plus its start and end margins, measuring with UNSPECIFIED
     * specs so no child is squeezed by the parent. For children 80, 100 and 90 px wide with 8 px
     * margins on each side, this gives 270 + 48 = 318.
     */
    private int getContentWidth() {
        int width = 0;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            childAt.measure(widthSpec, heightSpec);
            width += childAt.getMeasuredWidth();
            LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
            width += layoutParams.getMarginStart() + layoutParams.getMarginEnd();
        }
        return width;
    }

    private void initView(Context context) {
        this.context = context;
        // A ViewGroup skips onDraw by default, and onDraw is where the indicator is painted.
        setWillNotDraw(false);
        indicatorRect = new RectF();
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.select_pic_bg));
    }

    /**
     * Restyles every child as unselected, then highlights index and notifies the listener if one
     * is set. It does nothing when index is already selected, so callers must set selectedIndex after this
     * call, never before. The text size change requests a layout, and onLayout then re-centers the
     * new selection.
     */
    private void selectItem(int index) {
        if (selectedIndex == index) {
            return;
        }
        TextView currentItem = (TextView) getChildAt(index);
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(ContextCompat.getColor(context, R.color.color_D9FFFFFF));
            ((TextView) getChildAt(i)).setTextSize(14f);
            TextSizeUtil.applyTypeface(((TextView) getChildAt(i)), 60);
        }
        if (currentItem instanceof TextView) {
            currentItem.setTextColor(ContextCompat.getColor(context, R.color.color_f6cf40));
            currentItem.setTextSize(16f);
            TextSizeUtil.applyTypeface(currentItem, 65);
            currentItem.announceForAccessibility(getResources().getString(R.string.selected) +
                currentItem.getText());
        }
        if (null != itemSelectListener) {
            itemSelectListener.onItemSelected(index);
        }
    }

    /**
     * The first time, while the indicator is still empty, it adopts the target outright. Later
     * calls take the new top and bottom at once and animate only the width over 150 ms, leaving
     * the horizontal position to setTranslationX.
     */
    private void animateIndicator(RectF to) {
        if (indicatorRect.equals(to)) {
            return;
        }

        if (indicatorRect.width() == 0) {
            indicatorRect = to;
            return;
        }

        indicatorRect.top = to.top;
        indicatorRect.bottom = to.bottom;
        ValueAnimator animator = ValueAnimator.ofFloat(indicatorRect.width(), to.width());
        animator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
        animator.setDuration(150);
        lastIndicatorWidth = indicatorRect.width();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                float delta = val - lastIndicatorWidth;
                // A negative half delta on both sides widens the rectangle around its center.
                // Going from 80 px toward 100 px, a frame value of 90 gives delta 10 and moves
                // each edge out by 5.
                indicatorRect.inset(-delta / 2, 0f);
                lastIndicatorWidth = indicatorRect.width();
            }
        });
        animator.start();
    }

    /**
     * Picks the child whose on-screen span, its layout edges shifted by translationX, strictly
     * contains the screen center. With screenWidth 1080 and translationX -200, a child from 700 to
     * 800 spans 500 to 600 and covers 540. If the center falls on an edge or in a margin gap,
     * nothing is selected and syncSelectStatus just re-centers the current item.
     */
    private void snapToCenter() {
        int center = screenWidth / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childScreenCenterStart = (int) (child.getLeft() + getTranslationX());
            int childScreenCenterEnd = (int) (child.getRight() + getTranslationX());
            if (childScreenCenterStart < center && childScreenCenterEnd > center) {
                selectItem(i);
                selectedIndex = i;
                break;
            }
        }
        syncSelectStatus(true);
        LogUtil2.logDebug(TAG, "syncSelectStatus");
    }


    private void syncSelectStatus(boolean anim) {
        for (int i = 0; i < this.getChildCount(); i++) {
            TextView childAt = ((TextView) getChildAt(i));
            childAt.setContentDescription(childAt.getText() + getResources().getString(R.string.button));
        }

        // The selected child gets a description that puts the selected label before its text.
        TextView child = ((TextView) getChildAt(selectedIndex));
        child.setContentDescription(getResources().getString(R.string.selected) + child.getText() + getResources().getString(R.string.button));

        // Bounds come from child positions, which exist only after layout. With screenWidth 1080
        // and a first child at left 0 and width 100, maxOffset is 540 - 0 - 50 = 490.
        if (boundsReady && getChildCount() > 0) {
            View firstChild = getChildAt(0);
            View lastChild = getChildAt(getChildCount() - 1);
            maxOffset= screenWidth / 2 - firstChild.getLeft() - firstChild.getWidth() / 2;
            minOffset = screenWidth / 2 - (lastChild.getLeft() + lastChild.getWidth() / 2);
        }

        int childWidth = child.getMeasuredWidth();
        // This target is in screen terms, centered on the display; setTranslationX later moves it
        // into this view's coordinates.
        int to = screenWidth / 2 - childWidth / 2;
        int top = child.getTop();
        int bottom = child.getBottom();
        animateIndicator(new RectF(to, top, to + childWidth, bottom));

        // Translation that puts the selected child's center on the screen center; a child at left
        // 600 with width 120 on a 1080 px screen gives 540 - 660 = -120.
        int dstVal = screenWidth / 2 - (child.getLeft() + child.getMeasuredWidth() / 2);
        LogUtil2.logDebug(TAG, "syncSelectStatus getleft= " + child.getLeft() + ", " + dstVal + " , 中心店距离" + to + " ，getTranslationX " + getTranslationX() + ",width=" + childWidth);
        translateTo(dstVal, anim);
        invalidate();
    }

    /**
     * The animated path sets the translationX property, which calls the overridden setTranslationX
     * on every frame, so the indicator follows the row in both branches.
     */
    private void translateTo(int to, boolean anim) {
        if (anim) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(ScrollSelectLayout.this, "translationX", getTranslationX(), to);
            animator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
            animator.setDuration(150);
            animator.start();
        } else {
            setTranslationX(to);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes screenWidth, for example after rotation; the next layout pass re-centers the
        // selection with the new value.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LogUtil2.logDebug(TAG, "onFinishInflate" + getWidth());
        final DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            // The click listener reads this tag back as the index, so it must match the child's
            // position.
            view.setTag(i);
            TextView itemText = ((TextView) view);
            view.setContentDescription(itemText.getText() + getResources().getString(R.string.button));
            // Gives the styling selectItem would apply, set here directly because selectItem
            // returns early for the index that is already selected.
            if (selectedIndex == i) {
                itemText.setTextColor(ContextCompat.getColor(context, R.color.color_f6cf40));
                itemText.setTextSize(16f);
                TextSizeUtil.applyTypeface(itemText, 65);
            } else {
                itemText.setTextColor(ContextCompat.getColor(context, R.color.color_D9FFFFFF));
                itemText.setTextSize(14f);
                TextSizeUtil.applyTypeface(itemText, 60);
            }

            final int index = i;
            final TextView textView = (TextView) view;
            // Keeps any single label 20 dp narrower than the display.
            textView.setMaxWidth(screenWidth - WindowUtil.dpToPx(20.0f));
            textView.setShadowLayer(2, 0, 0, ContextCompat.getColor(context, R.color.select_pic_bg));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    if (selectedIndex == index) {
                        return;
                    }
                    selectItem(index);
                    selectedIndex = index;
                }
            });

            if (view instanceof TextView) {
                view.setAccessibilityDelegate(new AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        // This check runs each time the node is built, so it reflects the current
                        // selection; the selected item is reported as not clickable and loses its
                        // click action.
                        if (selectedIndex == index) {
                            info.setContentDescription(getResources().getString(R.string.selected) + textView.getText());
                            info.setClickable(false);
                            info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                        } else {
                            info.setContentDescription(getResources().getString(R.string.talkback_unselected) +
                                textView.getText());
                        }
                    }
                });
            }
        }

    }

    /**
     * Lets children receive taps until the finger moves horizontally past the touch slop from the
     * down point, then takes the gesture so the row can be dragged. lastX is reset at that point
     * so the drag starts there instead of jumping by the slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:// 判断是否拦截
                if (Math.abs(ev.getX() - downX) > ViewConfiguration.get(this.getContext()).getScaledTouchSlop()) {
                    lastX = x;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn before the children, so the indicator lies under the selected word.
        canvas.drawRect(indicatorRect, indicatorPaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LogUtil2.logDebug(TAG, "onLayout");
        // Runs after super.onLayout so the child positions it reads are current.
        syncSelectStatus(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtil2.logDebug(TAG, "onMeasure");
        lastWidthSpec = widthMeasureSpec;
        lastHeightSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the measured width with the full content width, so the row can be wider than
        // its parent and slide under translation.
        setMeasuredDimension(getContentWidth(), getMeasuredHeight());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // event.getX() is local and already shifted by translationX. Adding it minus lastX to
            // the current translation gives the translation at interception plus the finger's
            // total movement, so the row tracks the finger.
            int currentX = (int) (event.getX() - lastX);
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    snapToCenter();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int to = (int) (getTranslationX() + currentX);
                    // Strict bounds: a move that would reach or pass the first or last child's
                    // centered position is dropped, and the row stays where it was.
                    if (to < maxOffset && to > minOffset) {
                        translateTo(to, false);
                    }
                    break;
                default:
                    break;
            }
        } catch (IllegalArgumentException e) {
            LogUtil2.logError(TAG, e.toString());
        }
        // Always consuming keeps the rest of the gesture coming to this view, including the final
        // up or cancel that triggers the snap.
        return true;
    }

    public void setItemSelectListener(final ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    @Override
    public void setTranslationX(float translationX) {
        super.setTranslationX(translationX);
        // Keeps the indicator under the screen center whatever the translation. With screenWidth
        // 1080, an indicator 100 wide and translationX -120, its left edge goes to 490 + 120 = 610
        // in local coordinates.
        int to = (int) ((screenWidth - indicatorRect.width()) / 2 - translationX);
        indicatorRect.offsetTo(to, indicatorRect.top);
        invalidate();
    }

    /**
     * Selects an item from code, like a tap.
     */
    public void setViewGropScrollSelect(int index) {
        // Same guard and order as a tap, so the listener fires only on a real change.
        if (selectedIndex == index) {
            return;
        }
        selectItem(index);
        selectedIndex = index;
    }

    public interface ItemSelectListener {
        void onItemSelected(int index);
    }

}
