/*
 * Computes how strongly the top and bottom of a RecyclerView should be blurred, as fractions from
 * 0 to 1, and reports them through a ScrollPercentCallback. Each fraction comes from the distance
 * between the list's content and a top view or a bottom view. onScrollChanged derives the top from
 * the scroll offset or from item 0's window position and the bottom through updateBottomPercent,
 * and clamps the results itself. calculateNestedScroll switches to nested mode and passes the
 * distances and current percents to ZalriNixCalculator. The layout manager is taken from the first
 * RecyclerView seen and then kept. Once calculateNestedScroll has run, later onScrollChanged calls
 * take the nested paths too.
 */
package zalrinix;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torviria.core.R;
import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.ViewUtils;

/**
 * recyclerView背景模糊功能的计算处理类
 * <p>
 *     onScrollChanged根据滚动距离计算上下边的背景模糊系数，calculateNestedScroll处理内嵌场景，模糊系数通过回调返回
 * </p>
 */
public class RecyclerViewZalriNix {

    private static final String TAG = "VRecycleViewZalriNix";
    @Deprecated
    public static final int DEFAULT_DISTANCE_DP = DimenUtils.dpToPx(12.0f);
    public static final int DEFAULT_DISTANCE = DEFAULT_DISTANCE_DP;
    public static final int BOTTOM_DISTANCE = DimenUtils.dpToPx(12.0f);
    private float maxDistance = DEFAULT_DISTANCE;
    /**
     * Width of the ramp in pixels. A distance of 0 gives full blur, a distance of blurRange or
     * more gives none, and the value falls linearly in between.
     */
    private float blurRange = ResUtils.intToPx(6);
    private RecyclerView.LayoutManager layoutManager;
    private int scrollOffset;

    /**
     * Fixed once per instance from the ROM version. When true, onScrollChanged snaps both percents
     * to 0 or 1 before calling back.
     */
    private final boolean isBlurEnabled = RomVersionUtils.isBelow15(RomVersionUtils.getDefaultRomVersion());
    private float topDistance = 0;
    private float bottomDistance = 0;
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Set only by calculateNestedScroll and never cleared in this class. It switches top and
     * bottom measuring to window coordinates.
     */
    private boolean isNestedScroll = false;
    /**
     * Start values: no top blur and full bottom blur, until the first calculation runs.
     */
    private float topPercent = 0f;
    private float bottomPercent = 1f;

    private void updateTopPercent() {
        if (0.0f <= topDistance && topDistance <= blurRange) {
            // Rounds to two decimals. Example: with blurRange 18 and topDistance 6, (18 - 6) / 18
            // = 0.666... becomes 0.67, while topDistance 0 gives 1 and exactly 18 gives 0.
            topPercent = (float) (Math.round(((blurRange - topDistance) / blurRange) * 100.0) / 100d);
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug(TAG, "The distance between RecyclerView and topView is 0-6dp, topPercent:" + topPercent);
            }
        } else if (topDistance < 0.0f) {//距离小于0的时候按最大值算
            topPercent = 1f;
        } else {//距离大于blurRange的时候
            topPercent = 0;
        }
    }

    /**
     * Both callers in this class pass 0 for toolbarHeight. isNest clamps negative distances to 0,
     * so the nested caller never reaches the below-zero branch and gets full blur through the ramp
     * instead.
     */
    private void updateBottomPercent(int toolbarHeight, RecyclerView recyclerView, View bottomView, boolean isNest) {
        if (layoutManager == null) {
            TorviRiaLog.logDebug(TAG, "LayoutManager is null");
            return;
        }

        // An empty list has nothing to blur under.
        if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
            bottomPercent = 0f;
            return;
        }

        int bottomOffset = -1;
        int bottomItemTop;
        int tempBottom = 0;
        int tempBottomY = 0;
        int lastChildIndex = recyclerView.getAdapter().getItemCount() - 1;
        View lastChild;
        // bottomView.getTop is relative to its own parent, which the non-nested path compares with
        // the last child's getBottom minus toolbarHeight. Only the branch that matches
        // isNestedScroll below reads its own values.
        bottomItemTop = bottomView.getTop();
        // If the manager is a LinearLayoutManager laid out in reverse, the index comes from its
        // first visible position instead of the adapter's last position.
        lastChildIndex = layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getReverseLayout() ? ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() : lastChildIndex;
        // findViewByPosition returns null when that position is not laid out, and both branches
        // below treat that as full blur.
        lastChild = layoutManager.findViewByPosition(lastChildIndex);
        if (isNestedScroll) {
            if (lastChild == null) {
                // 如果没有子view，则认为底部模糊
                bottomPercent = 1f;
                return;
            }

            if (layoutManager instanceof StaggeredGridLayoutManager && ((StaggeredGridLayoutManager) layoutManager).getSpanCount() > 1) {//瀑布流多列情况下，lastChild不一定是最底部的view
                TorviRiaLog.logDebug(TAG, "mLayoutManager is StaggeredGridLayoutManager, spanCount > 1");
                // 遍历所有子项找到真正的最底部项
                int tempChildCount = recyclerView.getChildCount();
                View deepestItem = null;
                float maxBottom = -1;

                for (int i = 0; i < tempChildCount; i++) {
                    View tempChild = recyclerView.getChildAt(i);
                    if (tempChild != null) {
                        // 计算子项的底部位置
                        float childBottom = tempChild.getY() + tempChild.getHeight();
                        if (childBottom > maxBottom) {
                            maxBottom = childBottom;
                            deepestItem = tempChild;
                        }
                    }
                }
                // 如果找到了更深的项，使用它作为lastChild
                if (deepestItem != null) {
                    lastChild = deepestItem;
                }
                if (TorviRiaLog.debugEnabled) {
                    TorviRiaLog.logDebug(TAG, "Found lowest item at position: " + recyclerView.getChildAdapterPosition(deepestItem) + ", bottom Y: " + maxBottom);
                }
            }
            // Window coordinates let the last child and bottomView be compared even when they sit
            // in different parents. The distance is bottomView's top minus the child's bottom.
            int[] lastChildPosition = new int[2];
            lastChild.getLocationInWindow(lastChildPosition);

            tempBottom = lastChildPosition[1] + lastChild.getHeight();
            int[] bottomViewPosition = new int[2];
            bottomView.getLocationInWindow(bottomViewPosition);
            tempBottomY = bottomViewPosition[1];
        } else {
            if (lastChild == null) {
                // 如果没有子view，则认为底部模糊
                bottomPercent = 1f;
                return;
            }
            bottomOffset = lastChild.getBottom() - toolbarHeight;
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug(TAG, "bottomPosition:" + bottomOffset + ", lastChild.getBottom():" + lastChild.getBottom() + ", toolbarHeight:" + toolbarHeight);
            }
        }

        if (isNest) {
            if (isNestedScroll) {
                bottomDistance = Math.max(tempBottomY - tempBottom, 0);
            } else {
                // Clamped at 0 as well, so a last child that already reaches bottomView counts
                // as touching.
                bottomDistance = Math.max(bottomItemTop - bottomOffset, 0);
            }
        } else {
            // Without isNest the distance may be negative, which gives full blur below.
            bottomDistance = isNestedScroll ? tempBottomY - tempBottom : bottomItemTop - bottomOffset;
        }

        if (0.0f <= bottomDistance && bottomDistance <= blurRange) {
            // The same two-decimal ramp as the top: with blurRange 18, a distance of 9 gives 0.5.
            bottomPercent = (float) (Math.round(((blurRange - bottomDistance) / blurRange) * 100.0) / 100d);
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug(TAG, "The distance between RecyclerView and bottomView is 0-12dp, bottomPercent:" + bottomPercent);
            }
        } else if (bottomDistance < 0.0f) {
            bottomPercent = 1f;
        } else {//距离大于blurRange的时候
            bottomPercent = 0f;
        }

        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug(TAG, "calculateNestedScroll: lastChildBottom:" + tempBottom + ", bottomViewTop:" + tempBottomY + ", bottomDistance = " + bottomDistance + ", bottomPercent=" + bottomPercent);
        }

    }

    // 查找位置0的子View
    private View findBottomView(RecyclerView nestedScrollView) {
        if(layoutManager == null){
            TorviRiaLog.logDebug(TAG, "RecyclerView.LayoutManager is null");
            return null;
        }
        // Needs the layout manager cached first, and both entry points set it before reaching
        // here.
        View bottomView = ViewUtils.findViewByPosition(nestedScrollView, 0);
        return bottomView;
    }

    private Rect getDecorationRect(RecyclerView recyclerView, View itemView) {
        Rect decorationRect = new Rect();
        // Any missing piece yields an empty Rect, whose height is 0, so callers then add nothing.
        if (itemView == null || recyclerView == null || recyclerView.getItemDecorationCount() <= 0) {
            return decorationRect;
        }
        RecyclerView.LayoutParams layoutParams = null;
        if (itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        } else {
            return decorationRect;
        }
        // Offsets are used only when the RecyclerView carries a tag under this id that
        // StringUtils2.getBoolean reads as true. A missing tag counts as false.
        if (!StringUtils2.getBoolean(ViewUtils.getViewTag(recyclerView, R.id.torviria_vcore_targetscrollview_itemdecoration_drawacontent_rom16_0), false)) {
            return decorationRect;
        }
        //获取最后一个ItemDecoration给itemview的偏移值
        recyclerView.getItemDecorationAt(recyclerView.getItemDecorationCount() - 1).getItemOffsets(decorationRect, layoutParams.getViewLayoutPosition(), recyclerView);

        return decorationRect;
    }

    /**
     * 内嵌场景下计算recyclerView的背景模糊系数
     *
     * @param recyclerView
     * @param navBarHeight           导航栏高度
     * @param offset                 滚动距离
     * @param statusBarView          顶部View
     * @param bottomView             底部View
     * @param bottomHeight           底部高度
     * @param scrollPercentCallback 滚动模糊系数回调
     */
    public void calculateNestedScroll(RecyclerView recyclerView, int navBarHeight, int offset, View statusBarView, View bottomView, float bottomHeight, ScrollPercentCallback scrollPercentCallback) {
        // A null RecyclerView and a null callback both return here without calling back, though
        // the log names only the first.
        if (recyclerView == null || scrollPercentCallback == null) {
            TorviRiaLog.logError(TAG, "recyclerView is null");
            return;
        }
        // Switches this instance to nested mode for all later calls.
        isNestedScroll = true;

        if (layoutManager == null) {
            layoutManager = recyclerView.getLayoutManager();
        }

        // 处理顶部背景模糊
        if (isNestedScroll) {//按是否存在sv进行顶部模糊系数处理
            // topDistance keeps its previous value here, and only topPercent is reset.
            if (recyclerView.getAdapter() == null || recyclerView.getChildCount() <= 0 || !ViewUtils.isVisibleAndAttached(recyclerView)) {
                // 如果adapter为空或者没有子view，则顶部不模糊
                topPercent = 0f;
            } else {
                // Nested mode only. topDistance is the window y of position 0 plus its decoration
                // height, minus the status bar's bottom. topPercent itself is left to
                // ZalriNixCalculator.
                View bottomItem = findBottomView(recyclerView);
                // statusBarView must be non-null once item 0 is laid out, because its window
                // position is read.
                if (bottomItem != null) {
                    int[] recyclerViewPosition = new int[2];
                    bottomItem.getLocationInWindow(recyclerViewPosition);
                    int bottomItemBottom = recyclerViewPosition[1] + getDecorationRect(recyclerView, bottomItem).height();

                    int[] statusBarViewPosition = new int[2];
                    statusBarView.getLocationInWindow(statusBarViewPosition);
                    int statusBarViewBottom = statusBarViewPosition[1] + statusBarView.getMeasuredHeight();
                    topDistance = bottomItemBottom - statusBarViewBottom;
                } else {
                    // When item 0 has no view, distance 0 and full top blur are passed on.
                    topDistance = 0f;
                    topPercent = 1f;
                }
            }
        }
        // 处理底部背景模糊
        if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
            // An empty adapter reports 0 for both sides directly and skips ZalriNixCalculator.
            topPercent = 0f;
            // 如果adapter为空或者没有子view，则底部不模糊
            bottomPercent = 0f;
            scrollPercentCallback.onTopPercentChanged(topPercent);
            scrollPercentCallback.onBottomPercentChanged(bottomPercent);
            return;
        } else if (bottomView != null) {
            // Without a bottomView, the previous bottomDistance and bottomPercent are passed on
            // unchanged.
            updateBottomPercent(0, recyclerView, bottomView, true);
        }
        //计算处理模糊系数
        ZalriNixCalculator.calculate(isNestedScroll, topDistance, bottomDistance, bottomHeight, blurRange, topPercent, bottomPercent, scrollPercentCallback);
    }

    /**
     * 根据滚动距离计算模糊系数
     *
     * @param recyclerView
     * @param navBarHeight          导航栏固定高度
     * @param offset                滚动距离
     * @param statusBarView         顶部View
     * @param bottomView            底部View
     * @param scrollPercentCallback 滚动模糊系数回调
     */
    public void onScrollChanged(RecyclerView recyclerView, int navBarHeight, int offset, View statusBarView, View bottomView, ScrollPercentCallback scrollPercentCallback) {
        // Returns without any callback, so the receiver keeps its last values.
        if (recyclerView == null) {
            TorviRiaLog.logError(TAG, "recyclerView is null");
            return;
        }

        if (layoutManager == null) {
            layoutManager = recyclerView.getLayoutManager();
        }

        // 处理顶部背景模糊
        if (statusBarView != null) {
            scrollOffset = recyclerView.computeVerticalScrollOffset();
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug(TAG, "Scroll offset：" + scrollOffset);
            }

            if (recyclerView.getAdapter() == null) {
                topPercent = 0f;
            } else {
                int childCount = recyclerView.getChildCount();

                // No items, no attached children or a list that is not visible and attached all
                // mean no top blur.
                if (recyclerView.getAdapter().getItemCount() <= 0 || childCount <= 0 || !ViewUtils.isVisibleAndAttached(recyclerView)) {
                    topPercent = 0f;
                } else {
                    if (isNestedScroll) {//按是否存在sv进行顶部模糊系数处理
                        View bottomItem = findBottomView(recyclerView);
                        if (bottomItem != null) {
                            int[] recyclerViewPosition = new int[2];
                            bottomItem.getLocationInWindow(recyclerViewPosition);
                            int bottomItemBottom = recyclerViewPosition[1] + getDecorationRect(recyclerView, bottomItem).height();

                            int[] statusBarViewPosition = new int[2];
                            statusBarView.getLocationInWindow(statusBarViewPosition);
                            int statusBarViewBottom = statusBarViewPosition[1] + statusBarView.getMeasuredHeight();
                            topDistance = bottomItemBottom - statusBarViewBottom;
                            updateTopPercent();
                        } else {
                            // No view for item 0 gives full top blur, and topDistance keeps its
                            // last value.
                            topPercent = 1f;
                        }
                    } else {//非内嵌sv的处理
                        // Example: with blurRange 18 and navBarHeight 100, an offset of 88 leaves
                        // 12 and gives 0.33, while an offset of 120 gives -20 and full blur.
                        topDistance = navBarHeight - scrollOffset;
                        updateTopPercent();
                    }
                }
            }
            // topPercent is still updated when no callback is given, and only the clamp and snap
            // are skipped.
            if (scrollPercentCallback != null){
                topPercent = Math.min(topPercent, 1.0f);
                //isBlurEnabled时不使用渐变效果，只取0或1
                topPercent = isBlurEnabled ? (topPercent<1.0f ? 0f : 1f) : topPercent;
                scrollPercentCallback.onTopPercentChanged(topPercent);
            }
        }

        // 处理底部背景模糊
        if (bottomView != null) {
            // isNest is false here, so a last child reaching past bottomView gives a negative
            // distance and full blur.
            this.updateBottomPercent(0, recyclerView, bottomView,false);
            // 回调
            if (scrollPercentCallback != null){
                bottomPercent = Math.min(bottomPercent, 1.0f);
                //isBlurEnabled时不使用渐变效果，只取0或1
                bottomPercent = isBlurEnabled ? (bottomPercent<1.0f ? 0f : 1f) : bottomPercent;
                scrollPercentCallback.onBottomPercentChanged(bottomPercent);
            }
        }
    }
}
