/*
 * Drag multi-select for a RecyclerView: a vertical drag that starts in a narrow strip at the
 * leading edge (left, or right under RTL) over a checkable item begins a range, and a tap in that
 * strip toggles the item. onInterceptTouchEvent decides when to begin and turns enabled on through
 * setActive, so RecyclerView then routes the gesture to onTouchEvent, which moves the range end
 * and starts or stops edge auto-scrolling. Each change is sent to DragSelectListener as the
 * difference from the bounds last reported. A self-reposting Runnable scrolls once per frame while
 * the finger stays in the top or bottom band, and reset ends everything.
 */
package com.torviria.widget.sideslip;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.RefreshRateUtils;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.RomVersionUtils;

/**
 * 多选拖动监听
 */
 public class DragSelectTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Set on ACTION_DOWN when drag is not enabled, or when a drag starts after longPressTimeout;
     * while true, startSelection keeps the start item's current state as the target and skips
     * onItemSelected.
     */
    private boolean pendingStart;
    /**
     * Adapter positions where the drag began and where the finger now is; either may be the
     * larger, and NO_POSITION means no range.
     */
    private int startPosition;
    private int endPosition;
    /**
     * Bounds of the range last reported to the listener, kept so updateSelection only reports
     * items that entered or left it.
     */
    private int firstSelected;
    private int lastSelected;
    /**
     * Target checked state for items entering the range; items leaving it get the opposite.
     */
    private boolean selectState;
    /**
     * Position from the previous end update, used to keep the end from moving back while
     * auto-scrolling.
     */
    private int lastScrollPosition;
    private int scrollDistance;//单次滑动距离
    /**
     * Height in pixels of the top and bottom bands that trigger auto-scroll, 56dp from the system
     * display density.
     */
    private final int edgeSize;
    private final int edgeThreshold;//单帧自动滚动的基准距离
    private final int slopThreshold;//判断左右滑动和上下滑动阈值
    private int edgeWidth = DimenUtils.dp2Px(46.0f);//左右边缘可触发拖动多选的宽度
    /**
     * Otherwise holds RecyclerView.SCROLL_STATE_SETTLING while scrolling down and
     * SCROLL_STATE_DRAGGING while scrolling up; these constants serve only as direction markers
     * here.
     */
    private int scrollState = 3;//自动滚动状态，3为未滚动
    /**
     * Signed pixels per frame passed to scrollBy: negative scrolls up, positive down.
     */
    private int scrollDirection;
    private int topEdge;//上边边缘区域触发范围
    private int bottomEdge;//下边边缘区域触发范围
    private RecyclerView recyclerView;
    private boolean scrollingUp;//是否向上滑动
    private boolean scrollingDown;//是否向下滑动
    private float scrollSpeed;//自动滚动帧率
    /**
     * Last touch point inside an edge band; Float.MIN_VALUE in both means none, so autoScroll
     * skips updating the end.
     */
    private float lastRawX;
    private float lastRawY;
    float lastTouchX;//滑动后的x
    float lastTouchY;//滑动后的y
    float downX;//按压的x
    float downY;//按压的y
    private DragSelectListener listener;
    /**
     * True only while a drag selection is under way; setActive sets it, reset clears it, and it
     * picks the branch onInterceptTouchEvent takes and whether onTouchEvent acts.
     */
    private boolean enabled;//多选是否开启
    private long lastDownTime = 0;//按压时间
    /**
     * Twice the system long-press timeout, in milliseconds.
     */
    private static final int longPressTimeout=ViewConfiguration.getLongPressTimeout()* 2;//按压时长
    /**
     * Cleared for the rest of the gesture once a move that cannot start a drag arrives later than
     * longPressTimeout after the press.
     */
    boolean allowSelect = true;//判断是否多选拖动触发
    /**
     * Set once a drag begins in the current gesture, so ACTION_UP does not also treat the press as
     * an edge tap.
     */
    boolean selectionStarted = false;//是否多选中
    /**
     * Must be true for the edge strip to start a drag or handle a tap; it is also what
     * onInterceptTouchEvent returns while a selection is active.
     */
    boolean dragEnabled = false;//拖动多选功能码
    private int scrollStepSize = 4;
    private int scrollCountLimit = 20;

    /**
     * reset runs before any RecyclerView or listener is attached, so it only clears state;
     * initScrollSpeed must follow the edgeThreshold assignment because it scales that value.
     */
    public DragSelectTouchListener() {
        edgeSize = (int) (56 * Resources.getSystem().getDisplayMetrics().density);
        edgeThreshold = DimenUtils.dp2Px(7);
        slopThreshold = DimenUtils.dp2Px(8);
        reset();
        initScrollSpeed();
    }

    /**
     * Returns the last (refBottom) or first visible adapter position, or NO_POSITION with no
     * layout manager or one that is not a LinearLayoutManager or subclass.
     */
    private int getEdgePosition(final boolean refBottom) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null){
            return RecyclerView.NO_POSITION;
        }
        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) lm;
            if (refBottom) {
                return llm.findLastVisibleItemPosition();
            } else {
                return llm.findFirstVisibleItemPosition();
            }
        } else {
            return RecyclerView.NO_POSITION;
        }
    }

    /**
     * Sets the frame rate and per-frame step so auto-scroll covers the same distance per second at
     * any rate: the display refresh rate is used under a device-brand and ROM-version check,
     * otherwise 60. For example with edgeThreshold at 21 px, 60 Hz gives 21 px per frame and 120
     * Hz gives (int)(0.5 * 21) = 10 px. Any exception falls back to 60 and edgeThreshold.
     */
    private void initScrollSpeed() {
        try {
            if (DeviceUtils3.isVivoBrand() && ((!RomVersionUtils.isOverseas() && RomVersionUtils.getDefaultRomVersion() > 14) || RomVersionUtils.isOverseas() && RomVersionUtils.getDefaultRomVersion() > 5)) {
                scrollSpeed = RefreshRateUtils.getRefreshRate(null);
            } else {
                scrollSpeed = 60;
            }
            scrollDistance = (int) (60 / scrollSpeed * edgeThreshold);
        } catch (Exception e) {
            scrollSpeed = 60;
            scrollDistance = edgeThreshold;
            TorviRiaLog.logError("DragSelectTouchListener","initScrollDistance fail, use default");
        }
    }

    /**
     * Reports only the change between the previous bounds and the new ordered range. For example
     * with bounds 5..8 and start 5, moving the end to 10 sends 9..10 with selectState; moving back
     * to 7 sends 8..8 with the opposite; crossing the start to 3 with bounds 5..7 sends 3..4 with
     * selectState and 6..7 with the opposite.
     */
    private void updateSelection() {
        if (listener == null){
            return;
        }
        if (startPosition == RecyclerView.NO_POSITION || endPosition == RecyclerView.NO_POSITION){
            return;
        }
        final int min = Math.min(startPosition, endPosition);
        final int max = Math.max(startPosition, endPosition);
        // With no previous bounds the whole range is reported, except that two adjacent positions
        // report only the lower one.
        if (firstSelected == RecyclerView.NO_POSITION || lastSelected == RecyclerView.NO_POSITION) {
            // first time
            if(max - min == 1){
                listener.onItemRangeSelected(min, min, selectState);
            }else {
                listener.onItemRangeSelected(min, max, selectState);
            }
        } else {
            if (min > firstSelected) {
                listener.onItemRangeSelected(firstSelected, min - 1, !selectState);
            } else if (min < firstSelected) {
                listener.onItemRangeSelected(min, firstSelected - 1, selectState);
            }
            if (max > lastSelected) {
                listener.onItemRangeSelected(lastSelected + 1, max, selectState);
            } else if (max < lastSelected) {
                listener.onItemRangeSelected(max + 1, lastSelected, !selectState);
            }
        }
        // Bounds move to the new range even when no call was made, so the next diff starts from
        // here.
        firstSelected = min;
        lastSelected = max;
    }

    /**
     * A finger at or above topEdge, or at or below bottomEdge, sets the step direction and starts
     * the runnable on entering the band; scrollDirection is refreshed on every move, so moving
     * into the other band reverses at once. Anywhere between stops scrolling and forgets the
     * stored point.
     */
    private void handleEdgeScroll(final MotionEvent e) {
        final int y = (int) e.getY();
        if (y <= topEdge) {
            lastRawX = e.getX();
            lastRawY = e.getY();
            scrollDirection = -scrollDistance;
            if (!scrollingUp) {
                scrollingUp = true;
                startAutoScroll();
            }
        } else if (y >= bottomEdge) {
            lastRawX = e.getX();
            lastRawY = e.getY();
            scrollDirection = scrollDistance;
            if (!scrollingDown) {
                scrollingDown = true;
                startAutoScroll();
            }
        } else {
            scrollingDown = false;
            scrollingUp = false;
            lastRawX = Float.MIN_VALUE;
            lastRawY = Float.MIN_VALUE;
            stopAutoScroll();
        }
    }

    /**
     * Clears enabled, tells the listener the end position before the positions are cleared, and
     * stops auto-scroll; stopAutoScroll checks for a null RecyclerView, so this also runs from the
     * constructor.
     */
    private void reset() {
        setActive(false);
        if (listener != null && listener instanceof DragSelectListener)
            listener.onSelectionReset(endPosition);
        startPosition = RecyclerView.NO_POSITION;
        endPosition = RecyclerView.NO_POSITION;
        firstSelected = RecyclerView.NO_POSITION;
        lastSelected = RecyclerView.NO_POSITION;
        scrollingUp = false;
        scrollingDown = false;
        lastRawX = Float.MIN_VALUE;
        lastRawY = Float.MIN_VALUE;
        stopAutoScroll();
    }

    /**
     * One frame of auto-scroll: record the direction, scroll, then recompute the end from the
     * stored finger point, since content moved under a still finger.
     */
    private void autoScroll(int scrollDistance) {
        scrollState = scrollDistance > 0 ? RecyclerView.SCROLL_STATE_SETTLING : RecyclerView.SCROLL_STATE_DRAGGING;
        recyclerView.scrollBy(0, scrollDistance);
        if(lastRawX != Float.MIN_VALUE && lastRawY != Float.MIN_VALUE){
            updateEndPosition(recyclerView, lastRawX, lastRawY);
        }
    }

    /**
     * Reposts itself every 1000 / scrollSpeed ms (16 ms at 60 Hz after truncation) until
     * stopAutoScroll removes it.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            autoScroll(scrollDirection);
            ViewCompat.postOnAnimationDelayed(recyclerView, this, (long) (1000 / scrollSpeed));
        }
    };

    /**
     * Removing before posting keeps a single copy of the runnable queued.
     */
    private void startAutoScroll() {
        if (this.recyclerView ==null){
            return;
        }
        this.recyclerView.removeCallbacks(autoScrollRunnable);
        ViewCompat.postOnAnimation(this.recyclerView, autoScrollRunnable);
    }

    /**
     * Begins a range with all four positions at start. Without pendingStart the target is the
     * inverse of the item's checked state and onItemSelected reports it at once; with pendingStart
     * the target is the item's current state and no call is made.
     */
    private void startSelection(final int start, boolean isItemSelect) {
        selectState = pendingStart == isItemSelect;
        setActive(true);
        startPosition = start;
        endPosition = start;
        firstSelected = start;
        lastSelected = start;
        if (listener != null && listener instanceof DragSelectListener && !pendingStart) {
            listener.onItemSelected(start, selectState);
        }
    }

    /**
     * scrollState returns to 3 only when a RecyclerView is attached.
     */
    private void stopAutoScroll() {
        if (recyclerView!=null){
            recyclerView.removeCallbacks(autoScrollRunnable);
            scrollState = 3;
        }
    }

    /**
     * Ignores NO_POSITION and an unchanged end, so updateSelection runs only on real moves.
     */
    private void setEndPosition(final int position) {
        if (position != RecyclerView.NO_POSITION && endPosition != position) {
            endPosition = position;
            updateSelection();
        }
    }

    /**
     * With no child under the point during auto-scroll, the end jumps to the last visible position
     * when scrolling down or the first when scrolling up. Otherwise the child's position is used,
     * clamped by max or min against lastScrollPosition while auto-scrolling so the end only moves
     * in the scroll direction; scrolling down with lastScrollPosition 12 and a child at 11 keeps
     * 12.
     */
    private void updateEndPosition(RecyclerView recyclerView, final float x, final float y) {
        int currentPosition = -1;
        View child = recyclerView.findChildViewUnder(x, y);
        if (child == null) {
            if (scrollState != 3) {
                if (scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                    currentPosition = getEdgePosition(true);
                    int scrollRange = Math.max(lastScrollPosition, currentPosition);
                    setEndPosition(scrollRange);
                } else if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    currentPosition = getEdgePosition(false);
                    int scrollRange = Math.min(lastScrollPosition, currentPosition);
                    setEndPosition(scrollRange);
                }
            }
        }
        if (child == null){
            return;
        }
        currentPosition = recyclerView.getChildAdapterPosition(child);
        if (scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
            currentPosition = Math.max(lastScrollPosition, currentPosition);
        } else if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
            currentPosition = Math.min(lastScrollPosition, currentPosition);
        }
        lastScrollPosition = currentPosition;
        setEndPosition(currentPosition);
    }

    /**
     * While no selection is active, or the adapter is empty, the first branch watches the gesture
     * and may start one, returning false except for an edge tap on release. Once active, the
     * return value is dragEnabled, so RecyclerView routes the rest of the gesture to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(final RecyclerView rv, MotionEvent e) {
        if (!enabled || rv.getAdapter().getItemCount() == 0) {
            int action = e.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Press time, compared with longPressTimeout to tell a quick drag from one
                    // after a long hold.
                    lastDownTime = System.currentTimeMillis();
                    if (!dragEnabled) {
                        pendingStart = true;
                    }
                    allowSelect = true;
                    selectionStarted = false;
                    downX = e.getX();
                    downY = e.getY();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (allowSelect && dragEnabled) {
                        lastTouchX = e.getX();
                        lastTouchY = e.getY();
                        // A drag starts only when the press lies in the edgeWidth strip inside the
                        // leading padding and this vertical travel exceeds slopThreshold; in LTR
                        // with paddingLeft 0, edgeWidth 138 px and slopThreshold 24 px, a press at
                        // x 50 moving down 30 px qualifies.
                        float slop = Math.abs(lastTouchY - downY);
                        if (rv.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            // Under RTL the strip is the edgeWidth just inside the right padding.
                            if (!(downX < rv.getWidth() - rv.getPaddingRight() && downX > rv.getWidth() - rv.getPaddingRight() - edgeWidth && slop > slopThreshold)) {
                                if (System.currentTimeMillis() - lastDownTime > longPressTimeout) {
                                    allowSelect = false;
                                }
                                return false;
                            }
                        } else {
                            if (!(rv.getPaddingLeft() < downX && downX < rv.getPaddingLeft() + edgeWidth && slop > slopThreshold)) {
                                if (System.currentTimeMillis() - lastDownTime > longPressTimeout) {
                                    allowSelect = false;
                                }
                                return false;
                            }
                        }
                        // The start is the item under the original press point, not the current
                        // one.
                        View itemView = rv.findChildViewUnder(downX, downY);
                        if (itemView == null){
                            return false;
                        }
                        int downPosition = rv.getChildAdapterPosition(itemView);
                        boolean isItemSelect = false;
                        // Only a SlipCheckableListItem view can start a drag, and its checked
                        // state sets the target state.
                        if (rv.getChildViewHolder(itemView)!= null) {
                            View view = rv.getChildViewHolder(itemView).itemView;
                            if (view instanceof SlipCheckableListItem){
                                SlipCheckableListItem checkableItemView = (SlipCheckableListItem) view;
                                isItemSelect = checkableItemView.isChecked();
                            }else {
                                return false;
                            }
                        }
                        // Clears any earlier range before attaching this RecyclerView and
                        // computing the bands from its current height.
                        reset();
                        this.recyclerView = rv;
                        int height = rv.getHeight();
                        topEdge = edgeSize + rv.getPaddingTop();
                        // Measured from the full height: height 2000 px and edgeSize 168 px give
                        // bottomEdge 1832.
                        bottomEdge = height - edgeSize;
                        // A drag that begins after the long hold keeps item states instead of
                        // toggling the start item.
                        if (System.currentTimeMillis() - lastDownTime > longPressTimeout) {
                            pendingStart = true;
                        }
                        startSelection(downPosition, isItemSelect);
                        selectionStarted = true;
                        // pendingStart has been read by startSelection and is cleared for the next
                        // gesture.
                        pendingStart = false;
                        return false;
                    } else {
                        return false;
                    }
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // A release with no drag started toggles the pressed item when the press was
                    // in the edge strip; returning true claims the event.
                    if (dragEnabled && !selectionStarted) {
                        if (rv.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            if (!(downX < rv.getWidth() - rv.getPaddingRight() && downX > rv.getWidth() - rv.getPaddingRight() - edgeWidth)) {
                                break;
                            }
                        } else {
                            if (!(rv.getPaddingLeft() < downX && downX < rv.getPaddingLeft() + edgeWidth)) {
                                break;
                            }
                        }
                        View itemView = rv.findChildViewUnder(downX, downY);
                        if (itemView == null){
                            return false;
                        }
                        int downPosition = rv.getChildAdapterPosition(itemView);
                        boolean isItemSelect = false;
                        if (rv.getChildViewHolder(itemView)!= null) {
                            View view = rv.getChildViewHolder(itemView).itemView;
                            if (view instanceof SlipCheckableListItem){
                                SlipCheckableListItem checkableItemView = (SlipCheckableListItem) view;
                                isItemSelect = checkableItemView.isChecked();
                            }else {
                                return false;
                            }
                        }
                        // The toggle is skipped while pendingStart is still set.
                        if (listener != null && listener instanceof DragSelectListener && !pendingStart) {
                            listener.onItemSelected(downPosition, !isItemSelect);
                        }
                        pendingStart = false;
                        reset();
                        return true;
                    }
                    break;
                default:
                    return false;
            }
            // Cancel, a release outside the strip and other fall-through cases end here, clearing
            // pendingStart and any state.
            pendingStart = false;
            reset();
            return false;
        }

        int action = e.getAction();
        // A new press while active clears the previous range; reset also clears enabled.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            reset();
        }
        this.recyclerView = rv;
        int height = rv.getHeight();
        topEdge = edgeSize + rv.getPaddingTop();
        bottomEdge = height - edgeSize;
        return dragEnabled;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!enabled){
            return;
        }
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (!scrollingUp && !scrollingDown) {
                    updateEndPosition(rv, e.getX(), e.getY());
                }
                handleEdgeScroll(e);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting or cancelling ends the selection and stops auto-scroll.
                reset();
                break;
        }
    }

    /**
     * Read on each press, move and release, so a change applies from the next event.
     */
    public void setDragEnabled(final boolean enable) {
        dragEnabled = enable;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Only starts or stops event handling; positions are set by startSelection and cleared by
     * reset.
     */
    public void setActive(final boolean active) {
        enabled = active;
    }

    public DragSelectTouchListener setListener(final DragSelectListener listener) {
        this.listener = listener;
        return this;
    }

     /**
      * Positions are adapter positions, ranges are inclusive at both ends, and onSelectionReset
      * receives the end position the selection had.
      */
     public interface DragSelectListener {
        void onItemSelected(int index, boolean selected);
        void onItemRangeSelected(int start, int end, boolean selected);
        void onSelectionReset(int currentSelectedIndex);
    }
}
