/*
 * Measures and positions an icon, a merge widget, titleView and subtitleView for a grid-style list
 * item, using one of three arrangements selected by layoutMode. onMeasure hands off to a per-mode
 * routine that measures each visible child against the width and height already used, then sums or
 * takes the maximum of their sizes. onLayout then places the children in a fixed order. The icon
 * goes first, and titleView is placed before subtitleView, because later steps read getTop,
 * getLeft, getRight or getBottom of views already placed in the same pass. The position helpers
 * share 14dp grid margins per side and a 10dp top offset, added to the padding and to the
 * contentPaddingTop/contentPaddingBottom fields inherited from VListBase.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.CollectionUtils;
import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格模式开启后，由于各个布局下都包含了图标、标题、副标题、挂件，可以把共同的属性放到本类。
 */
public abstract class VGridContentBaseLayout extends VListBase {
    protected boolean isCompactMode = false;
    private float weightRatio = 0.5f;
    /**
     * Selects the measure routine in onMeasure and the branch taken in each layout helper, so
     * changing it needs a new measure and layout pass.
     */
    protected int layoutMode = VGRID_MODE_1;
    /**
     * Holds the {width, height} pair, state bits included, that onMeasure last passed to
     * setMeasuredDimension.
     */
    private int[] measuredSizes = new int[]{0, 0};
    final static int VGRID_MODE_1 = 1;
    final static int VGRID_MODE_2 = 2;
    final static int VGRID_MODE_3 = 3;

    /**
     * An inner, non-static class, so each instance keeps a reference to the enclosing layout. It
     * only exposes the MarginLayoutParams constructors, and the margin helpers and measureChild
     * depend on that through their unchecked casts.
     */
    public class GridLayoutParams extends MarginLayoutParams {
        public GridLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public GridLayoutParams(LayoutParams source) {
            super(source);
        }

        public GridLayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public GridLayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public VGridContentBaseLayout(Context context) {
        super(context);
    }

    public VGridContentBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        isCompactMode = isCompactStyle(this.context);
    }

    public VGridContentBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VGridContentBaseLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // This constructor and the two-argument constructor assign isCompactMode. The other
        // constructors do not set it themselves.
        isCompactMode = isCompactStyle(this.context);
    }

    /**
     * 获取当前布局的左、右缩进距离。
     *
     * @return 像素值。
     */
    protected int getGridMarginStart() {
        // Both grid margins are 14dp converted to pixels. A subclass override of either one
        // changes the centering thresholds, the start and end edges, and the horizontal totals
        // used during measuring.
        return DimenUtils.dp2Px(context, 14);
    }

    protected int getGridMarginEnd() {
        return DimenUtils.dp2Px(context, 14);
    }

    // 宽度足够时水平居中，否则靠起始边
    private int getStartX(View view) {
        int width = getMeasuredWidth() - ViewUtils.getMeasuredSize(view)[0];//测量宽度减去实际视图包裹的宽度
        // Example at density 1 with no padding: a measured width of 400 and a view width of 100
        // leave 300, which is at least 14 + 14. The left edge is then round(300 / 2) = 150, so the
        // view is centered. With only 20 free pixels it falls back to the start edge instead: left
        // 14 in LTR, or 400 - 14 - 100 = 286 in RTL.
        if (width >= getGridMarginStart() + getGridMarginEnd() + getPaddingStart() + getPaddingEnd()) {
            return Math.round(width / 2f);//大于等于两侧间距+两侧间隙，那就居中
        } else {
            return isLayoutRtl() ? getMeasuredWidth() - (getPaddingStart() + getGridMarginStart()) - ViewUtils.getMeasuredSize(view)[0] : getPaddingStart() + getGridMarginStart();//否则就按左或者右，看是不是rtl布局，按有间距间隙数据来
        }
    }


    private int getEndX(View view) {
        // Returns a left edge at the start side: paddingStart + gridMarginStart in LTR. In RTL it
        // is the mirrored position measured from the right edge minus the view's own width, using
        // paddingStart on that side too.
        int width = isLayoutRtl() ? getMeasuredWidth() - (getPaddingStart() + getGridMarginStart()) - view.getMeasuredWidth() : getPaddingStart() + getGridMarginStart();//实际绘制宽度减去当前视图的宽度（没偏移）
        // Any view other than naviIconView is moved further from the start edge by
        // getNaviIconWidth(), so it lands past the navigation icon's slot instead of on top of it.
        if (view != null && view != naviIconView) {//非导航图标时，需要考虑导航图标
            width = isLayoutRtl() ? width - getNaviIconWidth() : width + getNaviIconWidth();//减去导航图标宽度，也就是留出导航图标绘制的空间
        }
        return width;
    }

    private int getMergeEndX(View view, boolean needIcon) {
        // Returns the left edge that puts the view flush against the end side. In LTR that is
        // measuredWidth - paddingEnd - gridMarginEnd - view width; in RTL it is just paddingEnd +
        // gridMarginEnd. Example in LTR: width 400, padding 0, margin 14 and a 40-wide view give
        // 346.
        int width = isLayoutRtl() ? getPaddingEnd() + getGridMarginEnd() : getMeasuredWidth() - (getPaddingEnd() + getGridMarginEnd()) - view.getMeasuredWidth();
        // The extra shift by the merge widget's measured width happens only when needIcon is true
        // and the view is not the merge widget itself.
        if (view != null && view != getMergeWidgetView() && needIcon) {//非挂件视图时，要留出挂件的宽度
            width = isLayoutRtl() ? width-ViewUtils.getMeasuredSize(getMergeWidgetView())[0] : width+ViewUtils.getMeasuredSize(getMergeWidgetView())[0];//按挂件的宽度偏移
        }
        return width;
    }

    private int getCenterY(View view) {
        int start = getMeasuredHeight() - ViewUtils.getMeasuredSize(view)[1];
        // Centers when the free height is at least the content padding plus 10dp plus the view
        // padding, otherwise pins to that top offset. Example at density 1 with no padding: height
        // 120 and a 40-tall view leave 80, which is at least 10, so the top is round(80 / 2) = 40.
        start = (start >= contentPaddingTop + contentPaddingBottom + DimenUtils.dp2Px(context, 10) + getPaddingTop() + getPaddingBottom()) ? Math.round(start / 2f) : getPaddingTop() + contentPaddingTop + DimenUtils.dp2Px(context, 10);
        return start;
    }

    private int getTopY(View view) {
        // The top edge is the same for any view passed in: paddingTop + contentPaddingTop + 10dp,
        // for example 0 + 8 + 10 = 18 at density 1.
        return getPaddingTop() + contentPaddingTop +
                DimenUtils.dp2Px(context, 10);
    }

    private int getHorizontalMargins(View view) {
        // Casts without checking, so the child must carry MarginLayoutParams; the
        // generateLayoutParams overrides below supply GridLayoutParams, which qualifies.
        MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
        return params.leftMargin + params.rightMargin;
    }

    private int getVerticalMargins(View view) {
        MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
        return params.topMargin + params.bottomMargin;
    }


    /**
     * Builds a rect of the view's measured size anchored at (left, top); no margins are applied
     * here.
     */
    private Rect createBounds(View view, int left, int top) {
        Rect bounds = new Rect();
        int l = left, t = top, r, b;
        bounds.left = l;
        bounds.top = t;
        r = bounds.left + view.getMeasuredWidth();
        bounds.right = r;
        b = bounds.top + view.getMeasuredHeight();
        bounds.bottom = b;
        return bounds;
    }

    /**
     * Treats the views as one vertical block. totalHeight adds each view's measured height plus
     * its top and bottom margins. The block is centered within centerView's measured height, or
     * starts at the fixed top offset when centerView is null. Passing the layout itself as
     * centerView centers the block on the whole layout, because its own top is taken as 0.
     */
    private List<Integer> computeChildTops(List<View> childViews, View centerView) {//把需要应用间距和margin的view放到列表中，按居中除以全部内容后得到当前子视图的y轴偏移
        int totalHeight = 0;
        for (int i = 0; i < CollectionUtils.size(childViews); i++) {
            View child = CollectionUtils.getItemAt(childViews, i);
            totalHeight += ViewUtils.getMeasuredSize(child)[1] + ViewUtils.getVerticalMargins(child)[0] + ViewUtils.getVerticalMargins(child)[1];//所有的视图高，加上上下的边距
        }
        int topStart;
        if (centerView == null) {
            int start = getPaddingTop() + contentPaddingTop +
                    DimenUtils.dp2Px(context, 10);
            topStart = start;
        } else {
            // Example: a 48-tall icon and a single 24-tall widget with no margins give an offset
            // of round((48 - 24) / 2) = 12, so with the icon at top 18 the widget starts at 30. A
            // block taller than centerView gives a negative offset and starts above centerView's
            // top.
            int offset = Math.round((ViewUtils.getMeasuredSize(centerView)[1] - totalHeight) / 2f);//居中的视图的y轴减去子视图总高，居中
            int top = (centerView == this ? 0 : centerView.getTop()) + offset;
            topStart = top;
        }
        List<Integer> startTop = new ArrayList<>();
        for (int i = 0; i < CollectionUtils.size(childViews); i++) {
            // The first pass asks for index -1; when getItemAt yields null there, the first view
            // starts at topStart plus its own top margin. Each later view stacks below
            // aboveView.getBottom(), which reflects the most recent layout() call on that view.
            View aboveView = CollectionUtils.getItemAt(childViews, i - 1);
            View currentView = CollectionUtils.getItemAt(childViews, i);
            if (aboveView == null) {
                startTop.add(topStart + ViewUtils.getVerticalMargins(currentView)[0]);
            } else {
                int top = aboveView.getBottom() + ViewUtils.getVerticalMargins(aboveView)[1] + ViewUtils.getVerticalMargins(currentView)[0];
                startTop.add(top);
            }
        }
        return startTop;
    }

    /**
     * 实现一个独立的视图居中的方法。
     * @return 返回视图宽度，方便外部刷新宽度数量。
     */
    private int layoutCenteredVertically(View v, int left, int right, int myHeight, int start) {
        // Example with start 0: myHeight 100 and a child 30 tall give childTop (100 - 30 - 0) / 2
        // + 0 = 35. The left and right passed in are used as given, and the return value is the
        // measured width.
        int childHeight = v.getMeasuredHeight();
        int childWidth = v.getMeasuredWidth();
        int childTop = (myHeight - childHeight - start) / 2 + start;
        // A customWidget whose height is MATCH_PARENT instead fills the space between the top and
        // bottom padding, and start is ignored.
        if (v == customWidget && v.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
            childTop = getPaddingTop();
            childHeight = myHeight - getPaddingTop() - getPaddingBottom();
        }
        v.layout(left, childTop, right, childTop + childHeight);
        return childWidth;
    }

    private void layoutIcon() {
        if (!isVisibleView(iconView)) {
            return;
        }
        int l = 0, t = 0;
        // Mode 1 centers the icon horizontally, when there is room, at the fixed top offset. Modes
        // 2 and 3 put it at the start side after the navigation icon width: at the top in mode 2,
        // vertically centered in mode 3.
        if (layoutMode == VGRID_MODE_1) {
            l = getStartX(iconView);
            t = getTopY(iconView);
        } else if (layoutMode == VGRID_MODE_2) {
            l = getEndX(iconView);
            t = getTopY(iconView);
        } else if (layoutMode == VGRID_MODE_3) {
            l = getEndX(iconView);
            t = getCenterY(iconView);
        }
        Rect bounds = createBounds(iconView, l, t);
        iconView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    private void layoutMergeWidget() {
        if (!isVisibleView(getMergeWidgetView())) {
            return;
        }
        int l = 0, t = 0;
        View mergeWidgetView = getMergeWidgetView();
        // Modes 1 and 2 pin the widget to the end side and center it on the icon's vertical span.
        // This needs iconView already laid out in this pass, which is why onLayout calls
        // layoutIcon first. In mode 1 without a visible icon, the widget sits at the fixed top
        // offset.
        if (layoutMode == VGRID_MODE_1) {
            l = getMergeEndX(mergeWidgetView,false);
            View iconView = isVisibleView(this.iconView) ? this.iconView : null;
            List<View> tops = new ArrayList<>();
            tops.add(mergeWidgetView);
            t = CollectionUtils.getIntFromList(computeChildTops(tops, iconView), 0, 0);
        } else if (layoutMode == VGRID_MODE_2) {//没有图标时，相对整个布局居中
            l = getMergeEndX(mergeWidgetView, false);
            View iconView = isVisibleView(this.iconView) ? this.iconView : this;
            List<View> tops = new ArrayList<>();
            tops.add(mergeWidgetView);
            t = CollectionUtils.getIntFromList(computeChildTops(tops, iconView), 0, 0);
        } else if (layoutMode == VGRID_MODE_3) {
            // Mode 3 keeps the widget at the end side and centers it on the layout's full height
            // via getCenterY.
            l = getMergeEndX(mergeWidgetView, true);
            t = getCenterY(mergeWidgetView);
        }
        Rect bounds = createBounds(mergeWidgetView, l, t);
        mergeWidgetView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    /**
     * 模式3下布局副标题：有标题时标题和副标题整体垂直居中，否则副标题单独垂直居中。
     */
    private void layoutTitleModeThree() {
        View titleStartToEndView = getTitleStartToEnd();
        // Both branches read titleView's left and right, which layoutSubtitleModeThree set earlier
        // in the same onLayout, so the call order in onLayout must stay as it is.
        if (isLayoutRtl()) {
            int paddingEnd = getPaddingEnd();
            int r, top;
            if (isVisibleView(this.titleView)) {
                r = this.titleView.getRight();
                int titleViewHeight = this.titleView.getMeasuredHeight();
                int subTitleHeight = this.subtitleView.getMeasuredHeight();
                // Example: height 100, a 30-tall titleView and a 20-tall subtitleView give
                // titleTop (100 - 30 - 20 - 0) / 2 = 25, and subtitleView starts at 55, centering
                // the two as one block. titleView keeps its horizontal span and only moves
                // vertically from where layoutCenteredVertically put it.
                int titleTop = (getMeasuredHeight() - titleViewHeight - subTitleHeight - DimenUtils.dp2Px(context, 0)) / 2;//居中的高度应该是减去标题和副标题的高度
                this.titleView.layout(this.titleView.getLeft(), titleTop, r, titleTop + this.titleView.getMeasuredHeight());
                top = this.titleView.getBottom() + DimenUtils.dp2Px(context, 0);
            } else {
                int start = getWidth() - getPaddingStart();
                // Without a visible titleView, the right edge sits 8dp before the reference view's
                // left, or 10dp inside width - paddingStart when there is no reference view. The
                // subtitle alone is then centered vertically.
                r = isVisibleView(titleStartToEndView) ? (titleStartToEndView.getLeft() - DimenUtils.dp2Px(context, 8)) : start - DimenUtils.dp2Px(context, 10);
                int subTitleHeight = this.subtitleView.getMeasuredHeight();
                top = (getMeasuredHeight() - subTitleHeight) / 2;
            }
            int right = r;
            int left = right - this.subtitleView.getMeasuredWidth();
            // The left edge is raised so it never lies left of arrowView's or switchView's right
            // edge, and never below paddingEnd. Since right stays fixed, a subtitle wider than the
            // room gets laid out narrower than measured.
            if (isVisibleView(this.arrowView)) {
                left = left >= this.arrowView.getRight() ? left : this.arrowView.getRight();
            }
            if (isVisibleView(this.switchView)) {
                left = left >= this.switchView.getRight() ? left : this.switchView.getRight();
            }
            left = left >= paddingEnd ? left : paddingEnd;
            this.subtitleView.layout(left, top, right, top + this.subtitleView.getMeasuredHeight());
        } else {
            int paddingEnd = getPaddingEnd();
            int l, top;
            if (isVisibleView(this.titleView)) {
                l = this.titleView.getLeft();
                int titleViewHeight = this.titleView.getMeasuredHeight();
                int subTitleHeight = this.subtitleView.getMeasuredHeight();
                // Same block centering as in the RTL branch.
                int titleTop = (getMeasuredHeight() - titleViewHeight - subTitleHeight - DimenUtils.dp2Px(context, 0)) / 2;//居中的高度应该是减去标题和副标题的高度
                this.titleView.layout(l, titleTop, this.titleView.getRight(), titleTop + this.titleView.getMeasuredHeight());
                top = this.titleView.getBottom() + DimenUtils.dp2Px(context, 0);
            } else {
                int paddingStart = getPaddingStart();
                // Mirrors the RTL case: the left edge is 8dp after the reference view's right, or
                // paddingStart + 10dp when there is no reference view.
                l = isVisibleView(titleStartToEndView) ? (titleStartToEndView.getRight() + DimenUtils.dp2Px(context, 8)) : paddingStart + DimenUtils.dp2Px(context, 10);
                int subTitleHeight = this.subtitleView.getMeasuredHeight();
                top = (getMeasuredHeight() - subTitleHeight) / 2;
            }
            // right is clamped to arrowView's and switchView's left edges and to width -
            // paddingEnd, so the subtitle keeps its left edge and is cut to whatever space is
            // left.
            int right = this.subtitleView.getMeasuredWidth() + l;
            if (isVisibleView(this.arrowView)) {
                right = right <= this.arrowView.getLeft() ? right : this.arrowView.getLeft();
            }
            if (isVisibleView(this.switchView)) {
                right = right <= this.switchView.getLeft() ? right : this.switchView.getLeft();
            }
            right = right <= getWidth() - paddingEnd ? right : getWidth() - paddingEnd;
            this.subtitleView.layout(l, top, right, top + this.subtitleView.getMeasuredHeight());
        }
    }

    /**
     * 获取标题的开始、结束方向参考哪一个
     *
     * @return 模式3下作为参照的视图，没有则返回 null
     */
    private View getTitleStartToEnd() {
        // Outside mode 3 there is no reference view. Within mode 3, a visible iconView is chosen
        // even when naviIconView is also visible; naviIconView is used only when the icon is
        // hidden.
        if (layoutMode != VGRID_MODE_3) {
            return null;
        }
        if (isVisibleView(this.iconView) && isVisibleView(this.naviIconView)) {
            return this.iconView;
        } else if (isVisibleView(this.iconView)) {
            return this.iconView;
        } else if (isVisibleView(this.naviIconView)) {
            return this.naviIconView;
        }
        return null;
    }


    private void layoutTitle() {
        // Positions subtitleView and does nothing when it is not visible. In mode 3 it also moves
        // titleView vertically, so it has to run after layoutSubtitle.
        if (!isVisibleView(subtitleView)) {
            return;
        }
        if (layoutMode == VGRID_MODE_1) {
            layoutTitleModeOne();
        } else if (layoutMode == VGRID_MODE_2) {
            layoutTitleModeTwo();
        } else if (layoutMode == VGRID_MODE_3) {
            layoutTitleModeThree();
        }
    }

    private void layoutTitleModeOne() {
        int l, t;
        // Stacks subtitleView below the other content: the fixed top offset, plus the icon height
        // and an 8dp gap when the icon is visible, plus the title height with a 0dp gap. Example
        // at density 1: top 18, icon 48 and title 20 give 18 + 48 + 8 + 20 = 94.
        l = getStartX(subtitleView);
        t = getTopY(subtitleView);
        t = isVisibleView(iconView) ? (t + iconView.getMeasuredHeight() + DimenUtils.dp2Px(context, 8)) : t;
        t = isVisibleView(titleView) ? (t + titleView.getMeasuredHeight() + DimenUtils.dp2Px(context, 0)) : t;
        Rect bounds = createBounds(subtitleView, l, t);
        subtitleView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    private void layoutTitleModeTwo() {
        int l, t;
        // Same vertical stacking as mode 1, but the left edge comes from getEndX, so the text
        // starts at the start side after the navigation icon width.
        l = getEndX(subtitleView);
        t = getTopY(subtitleView);
        t = isVisibleView(iconView) ? (t + iconView.getMeasuredHeight() + DimenUtils.dp2Px(context, 8)) : t;
        t = isVisibleView(titleView) ? (t + titleView.getMeasuredHeight() + DimenUtils.dp2Px(context, 0)) : t;
        Rect bounds = createBounds(subtitleView, l, t);
        subtitleView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    private void layoutSubtitle() {
        // Positions titleView and does nothing when titleView is not visible.
        if (!isVisibleView(titleView)) {
            return;
        }
        if (layoutMode == VGRID_MODE_1) {
            layoutSubtitleModeOne();
        } else if (layoutMode == VGRID_MODE_2) {
            layoutSubtitleModeTwo();
        } else if (layoutMode == VGRID_MODE_3) {
            layoutSubtitleModeThree();
        }
    }

    private void layoutSubtitleModeOne() {
        int l, t;
        // titleView is centered horizontally when there is room and sits 8dp below the icon when
        // one is visible.
        l = getStartX(titleView);
        t = getTopY(titleView);
        t = isVisibleView(iconView) ? (t + iconView.getMeasuredHeight() + DimenUtils.dp2Px(context, 8)) : t;
        Rect bounds = createBounds(titleView, l, t);
        titleView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    private void layoutSubtitleModeThree() {
        View titleStartToEndView = getTitleStartToEnd();
        if (isLayoutRtl()) {
            // 初始化和右边间隙
            int l, r;
            // The right edge is 8dp before the reference view's left, or 10dp in from width -
            // paddingStart. The title spans its measured width leftward from there and is centered
            // on the full height.
            r = getWidth() - getPaddingStart();
            r = titleStartToEndView != null ? (titleStartToEndView.getLeft() - DimenUtils.dp2Px(context, 8)) : r - DimenUtils.dp2Px(context, 10);
            l = r - titleView.getMeasuredWidth();
            layoutCenteredVertically(titleView, l, r, getMeasuredHeight(), 0);
        } else {
            // 初始化和左边间隙
            int l, r;
            l = getPaddingStart();
            // The left edge is 8dp after the reference view's right, or paddingStart + 10dp, and
            // the title is centered on the full height.
            l = titleStartToEndView != null ? (titleStartToEndView.getRight() + DimenUtils.dp2Px(context, 8)) : l + DimenUtils.dp2Px(context, 10);
            r = l + titleView.getMeasuredWidth();
            layoutCenteredVertically(titleView, l, r, getMeasuredHeight(), 0);
        }
    }

    private void layoutSubtitleModeTwo() {
        int l, t;
        View titleStartToEnd = getTitleStartToEnd();
        // getTitleStartToEnd returns null outside mode 3, so on this mode-2 path l comes from
        // getEndX.
        if (titleStartToEnd == null) {
            l = getEndX(titleView);
        } else {
            l = isLayoutRtl() ? (titleStartToEnd.getLeft() - titleView.getMeasuredWidth()) : (titleStartToEnd.getRight() + 0);
        }
        t = getTopY(titleView);
        t = isVisibleView(iconView) ? (t + iconView.getMeasuredHeight() + DimenUtils.dp2Px(context, 8)) : t;
        Rect bounds = createBounds(titleView, l, t);
        titleView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }


    @Override
    protected void internalSetPadding(int left, int top, int right, int bottom) {
        // Forwards the padding unchanged to VListBase.
        super.internalSetPadding(left, top, right, bottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Order matters here. The icon goes first because the widget's modes 1 and 2 center on
        // iconView.getTop(). layoutSubtitle (titleView) runs before layoutTitle (subtitleView)
        // because the mode-3 subtitle reads titleView's left and right.
        layoutIcon();
        layoutMergeWidget();
        layoutSubtitle();
        layoutTitle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] measureSpec = measureByLayoutMode(widthMeasureSpec, heightMeasureSpec);
        measuredSizes = measureSpec;
        setMeasuredDimension(measuredSizes[0], measuredSizes[1]);
    }

    private int[] measureByLayoutMode(int widthMeasureSpec, int heightMeasureSpec) {
        switch (layoutMode) {
            case VGRID_MODE_1:
                return measureLayoutOne(widthMeasureSpec, heightMeasureSpec);
            case VGRID_MODE_2:
                return measureLayoutTwo(widthMeasureSpec, heightMeasureSpec);
            case VGRID_MODE_3:
                return measureLayoutThree(widthMeasureSpec, heightMeasureSpec);
            default:
                return new int[]{widthMeasureSpec, heightMeasureSpec};
        }
    }

    private int[] measureLayoutOne(int widthMeasureSpec, int heightMeasureSpec) {
        int topOffsets = 0;
        int titleHeight = 0;
        int subHeight = 0;
        int bottomOffsets = 0;
        int titleWidth = 0;
        int childState = 0;
        // heightPaddings holds the horizontal space already used and is passed as widthUsed, while
        // the vertical totals go in as heightUsed.
        int heightPaddings = getContentHorizontalMarginTotal();
        // 测量图标
        if (isVisibleView(iconView)) {
            // topOffsets and bottomOffsets are the icon's and the widget's heights including
            // margins. Only the larger of the two is added to the total, since they share one
            // vertical band.
            topOffsets = measureChildHeight(iconView, widthMeasureSpec, heightPaddings, heightMeasureSpec, getContentVerticalMarginTotal());
            // The widget is then measured with the icon's width plus margins counted as already
            // used.
            heightPaddings += iconView.getMeasuredWidth() + getHorizontalMargins(iconView);
            childState = View.combineMeasuredStates(childState, iconView.getMeasuredState());
        }

        // 测量挂件
        if (isVisibleView(getMergeWidgetView())) {
            bottomOffsets = measureChildHeight(getMergeWidgetView(), widthMeasureSpec, heightPaddings, heightMeasureSpec, getContentVerticalMarginTotal());
            childState = View.combineMeasuredStates(childState, getMergeWidgetView().getMeasuredState());
        }

        // 测量标题
        heightPaddings = getContentHorizontalMarginTotal();
        // Text is measured against the full width minus the grid margins and the height used so
        // far. The 8dp gap below a visible icon is folded into titleHeight.
        int startMargin = getContentVerticalMarginTotal() + StringUtils2.getMax(topOffsets, bottomOffsets);
        if (isVisibleView(titleView)) {
            int spaceTop = isVisibleView(iconView) ? DimenUtils.dp2Px(context, 8) : 0;
            titleHeight = measureChildHeight(titleView, widthMeasureSpec, heightPaddings, heightMeasureSpec, startMargin) + spaceTop;
            childState = View.combineMeasuredStates(childState, titleView.getMeasuredState());
        }

        // 测量副标题
        heightPaddings = getContentHorizontalMarginTotal();
        startMargin = getContentVerticalMarginTotal() + StringUtils2.getMax(topOffsets, bottomOffsets) + titleHeight;
        if (isVisibleView(subtitleView)) {
            int spaceTop = isVisibleView(titleView) ? DimenUtils.dp2Px(context, 0) : 0;
            subHeight = measureChildHeight(subtitleView, widthMeasureSpec, heightPaddings, heightMeasureSpec, startMargin) + spaceTop;
            childState = View.combineMeasuredStates(childState, subtitleView.getMeasuredState());
        }
        // 计算宽、高，模式1的宽度只取左右边距
        titleWidth = heightPaddings;
        // Example at density 1 with contentPadding 8 top and bottom: 36 + max(48 icon, 24 widget)
        // + (20 title + 8) + 16 subtitle = 128.
        int mh = getContentVerticalMarginTotal() + StringUtils2.getMax(topOffsets, bottomOffsets) + titleHeight + subHeight;
        int mw = Math.max(titleWidth, getSuggestedMinimumWidth());
        int[] sizes = new int[2];
        // Child states are split the way the framework's own layouts do it: the width part is
        // masked with MEASURED_STATE_MASK, and the state is shifted by MEASURED_HEIGHT_STATE_SHIFT
        // for the height, so a child's too-small flag is passed up.
        sizes[0] = View.resolveSizeAndState(mw, widthMeasureSpec, childState & View.MEASURED_STATE_MASK);
        sizes[1] = View.resolveSizeAndState(Math.max(mh, getSuggestedMinimumHeight()), heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT);
        return sizes;
    }

    private int getContentHorizontalMarginTotal() {
        return getGridMarginStart() + getGridMarginEnd();
    }

    private int getContentVerticalMarginTotal() {
        // Two 10dp offsets, one above and one below, plus the content padding. Example at density
        // 1 with contentPadding 8 and 8: 8 + 8 + 20 = 36.
        return contentPaddingTop + contentPaddingBottom + DimenUtils.dp2Px(context, 10) * 2;
    }

    // 模式二宽度 = 左右边距 + 标题、副标题中较宽的一个
    // 高度 = 上下边距 + 图标、挂件中较高的一个 + 标题 + 副标题 + 文字间隔（如果有）
    private int[] measureLayoutTwo(int widthMeasureSpec, int heightMeasureSpec) {
        int topOffsets = 0;
        int titleHeight = 0;
        int subHeight = 0;
        int bottomOffsets = 0;
        int titleWidth = 0;
        int childState = 0;
        int heightPaddings = getContentHorizontalMarginTotal();
        // 测量图标
        if (isVisibleView(iconView)) {
            topOffsets = measureChildHeight(iconView, widthMeasureSpec, heightPaddings, heightMeasureSpec, getContentVerticalMarginTotal());
            heightPaddings += iconView.getMeasuredWidth() + getHorizontalMargins(iconView);
            childState = View.combineMeasuredStates(childState, iconView.getMeasuredState());
        }

        // 测量挂件
        if (isVisibleView(getMergeWidgetView())) {
            bottomOffsets = measureChildHeight(getMergeWidgetView(), widthMeasureSpec, heightPaddings, heightMeasureSpec, getContentVerticalMarginTotal());
            childState = View.combineMeasuredStates(childState, getMergeWidgetView().getMeasuredState());
        }

        // 测量标题
        heightPaddings = getContentHorizontalMarginTotal();
        int startMargin = getContentVerticalMarginTotal() + Math.max(topOffsets, bottomOffsets);
        if (isVisibleView(titleView)) {
            int spaceTop = isVisibleView(iconView) ? DimenUtils.dp2Px(context, 8) : 0;
            titleHeight = measureChildHeight(titleView, widthMeasureSpec, heightPaddings, heightMeasureSpec, startMargin) + spaceTop;
            childState = View.combineMeasuredStates(childState, titleView.getMeasuredState());
        }

        // 测量副标题
        heightPaddings = getContentHorizontalMarginTotal();
        startMargin = getContentVerticalMarginTotal() + Math.max(topOffsets, bottomOffsets) + titleHeight;
        if (isVisibleView(subtitleView)) {
            int spaceTop = isVisibleView(titleView) ? DimenUtils.dp2Px(context, 0) : 0;
            subHeight = measureChildHeight(subtitleView, widthMeasureSpec, heightPaddings, heightMeasureSpec, startMargin) + spaceTop;
            childState = View.combineMeasuredStates(childState, subtitleView.getMeasuredState());
        }

        // Width is the grid margins plus the wider of the two text views including margins; the
        // icon does not add to it. Example at density 1: 28 + max(120, 90) = 148.
        titleWidth = getContentHorizontalMarginTotal() + StringUtils2.getMax(ViewUtils.getMeasuredWidthWithMargins(titleView), ViewUtils.getMeasuredWidthWithMargins(subtitleView));
        int mh = getContentVerticalMarginTotal() + Math.max(topOffsets, bottomOffsets) + titleHeight + subHeight;
        int mw = Math.max(titleWidth, getSuggestedMinimumWidth());

        int[] sizes = new int[2];
        sizes[0] = View.resolveSizeAndState(mw, widthMeasureSpec, childState & View.MEASURED_STATE_MASK);
        sizes[1] = View.resolveSizeAndState(Math.max(mh, getSuggestedMinimumHeight()), heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT);
        return sizes;
    }


    // 模式3：图标、挂件、文字横向排列，高度取图标、挂件、文字三者中最高的一个
    private int[] measureLayoutThree(int widthMeasureSpec, int heightMeasureSpec) {
        int iconWidth = 0;
        int iconHeight = 0;
        int widgetWidth = 0;
        int widgetHeight = 0;
        int titleHeight = 0;
        int subHeight = 0;
        int titleWidth = 0;
        int childState = 0;
        int heightPaddings = getContentHorizontalMarginTotal();
        // 测量图标
        if (isVisibleView(iconView)) {
            // 和导航图标的间距，需要处理一下
            int space = getMergeMarginIconAndNaviIcon();
            // The icon is measured with the navigation spacing counted as used width. iconWidth
            // keeps that spacing, so every later child sees it as used.
            measureChild(iconView, widthMeasureSpec, heightPaddings + space, heightMeasureSpec, getContentVerticalMarginTotal(), -1);
            iconWidth = space + iconView.getMeasuredWidth() + getHorizontalMargins(iconView);
            iconHeight = iconView.getMeasuredHeight() + getVerticalMargins(iconView);
            childState = View.combineMeasuredStates(childState, iconView.getMeasuredState());
        }

        // 测量挂件
        heightPaddings = getContentHorizontalMarginTotal() + iconWidth;
        // The widget is measured with the icon's height also counted as used, whereas the text
        // below counts only the vertical totals.
        int bottomPaddings = getContentVerticalMarginTotal() + iconHeight;
        View mergeWidgetView = getMergeWidgetView();
        if (isVisibleView(mergeWidgetView)) {
            measureChild(mergeWidgetView, widthMeasureSpec, heightPaddings, heightMeasureSpec, bottomPaddings, -1);
            widgetWidth = mergeWidgetView.getMeasuredWidth() + getHorizontalMargins(mergeWidgetView);
            widgetHeight = mergeWidgetView.getMeasuredHeight() + getVerticalMargins(mergeWidgetView);
            childState = View.combineMeasuredStates(childState, mergeWidgetView.getMeasuredState());
        }

        // 测量标题
        heightPaddings = getContentHorizontalMarginTotal() + iconWidth + widgetWidth;
        bottomPaddings = getContentVerticalMarginTotal();
        if (isVisibleView(titleView)) {
            // The title gets an extra 8dp of used width for the gap after the icon and widget; the
            // subtitle then counts the title's height as used.
            titleHeight = measureChildHeight(titleView, widthMeasureSpec, heightPaddings + DimenUtils.dp2Px(context, 8), heightMeasureSpec, bottomPaddings);
            childState = View.combineMeasuredStates(childState, titleView.getMeasuredState());
        }

        // 测量副标题
        heightPaddings = getContentHorizontalMarginTotal() + iconWidth + widgetWidth + DimenUtils.dp2Px(context, 8);
        bottomPaddings = getContentVerticalMarginTotal() + titleHeight;
        if (isVisibleView(subtitleView)) {
            subHeight = measureChildHeight(subtitleView, widthMeasureSpec, heightPaddings, heightMeasureSpec, bottomPaddings) + DimenUtils.dp2Px(context, 0);
            childState = View.combineMeasuredStates(childState, subtitleView.getMeasuredState());
        }
        // 计算宽、高
        titleWidth = getContentHorizontalMarginTotal() + iconWidth + widgetWidth +
                StringUtils2.getMax(ViewUtils.getMeasuredWidthWithMargins(subtitleView), ViewUtils.getMeasuredWidthWithMargins(titleView));
        // Height is the vertical total plus the tallest of icon, widget and the text block.
        // Example: 36 + max(40, 24, 20 + 16) = 76.
        int mh = getContentVerticalMarginTotal() + StringUtils2.getMaxOfThree(iconHeight, widgetHeight, titleHeight + subHeight);
        int mw = Math.max(titleWidth, getSuggestedMinimumWidth());

        int[] sizes = new int[2];
        sizes[0] = View.resolveSizeAndState(mw, widthMeasureSpec, childState & View.MEASURED_STATE_MASK);
        sizes[1] = View.resolveSizeAndState(Math.max(mh, getSuggestedMinimumHeight()), heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT);
        return sizes;
    }


    /**
     * 全局测量视图方法，方便给布局偏移量，使其更加直观简易
     *
     * @param child
     * @param parentWidthMeasureSpec
     * @param widthUsed
     * @param parentHeightMeasureSpec
     * @param heightUsed
     * @param overrideHeight 大于等于 0 时按此高度精确测量
     */
    private void measureChild(View child, int parentWidthMeasureSpec,
                              int widthUsed, int parentHeightMeasureSpec, int heightUsed, int overrideHeight) {
        // The cast needs MarginLayoutParams, which the generateLayoutParams overrides supply for
        // children given params through them.
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight()
                        + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
        int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                getPaddingTop() + getPaddingBottom()
                        + lp.topMargin + lp.bottomMargin + heightUsed, lp.height);
        int heightSpecMode = MeasureSpec.getMode(childHeightMeasureSpec);
        // Forces an exact height when overrideHeight is 0 or more and the spec is not already
        // EXACTLY; at this point the variable holds the chosen size. Example: AT_MOST 300 with
        // overrideHeight 50 becomes EXACTLY 50, and under UNSPECIFIED overrideHeight is used as
        // is.
        if (heightSpecMode != MeasureSpec.EXACTLY && overrideHeight >= 0) {
            heightSpecMode = heightSpecMode != MeasureSpec.UNSPECIFIED ? Math.min(MeasureSpec.getSize(childHeightMeasureSpec),
                    overrideHeight) : overrideHeight;
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSpecMode, MeasureSpec.EXACTLY);
        }
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    private int measureChildHeight(View child, int parentWidthMeasureSpec,
                                   int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        measureChild(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed, -1);
        // Returns the measured height plus top and bottom margins, the amount callers add to their
        // running height totals.
        return child.getMeasuredHeight() + getVerticalMargins(child);
    }

    @Override
    protected GridLayoutParams generateDefaultLayoutParams() {
        // Children without their own params get WRAP_CONTENT in both directions and zero margins.
        return new GridLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public GridLayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return new GridLayoutParams(getContext(), attributeSet);
    }

    @Override
    protected GridLayoutParams generateLayoutParams(LayoutParams p) {
        // Margins are copied when the source carries them, while plain LayoutParams keep only
        // width and height. A GridLayoutParams source goes through the MarginLayoutParams
        // constructor.
        if (p instanceof GridLayoutParams) {
            return new GridLayoutParams((GridLayoutParams) p);
        } else if (p instanceof MarginLayoutParams) {
            return new GridLayoutParams((MarginLayoutParams) p);
        }
        return new GridLayoutParams(p);
    }
}
