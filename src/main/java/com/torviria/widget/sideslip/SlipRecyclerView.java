/*
 * Extends VRecyclerView with horizontal slip gestures and drag multi-select on list items. A
 * ListAnimatorManager supplies both the SlipGestureHandler and each item's checked state.
 * dispatchTouchEvent feeds each event to the handler before normal dispatch while slipping is
 * enabled and edit mode is off, and tracks velocity and travel to flag a horizontal slip. Every
 * constructor chain adds a DragSelectTouchListener whose callbacks toggle items through the
 * manager.
 */
package com.torviria.widget.sideslip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.VersionUtils;
import com.torviria.widget.recyclerview.VRecyclerView;

/**
 * 侧滑列表
 */
 public class SlipRecyclerView extends VRecyclerView {

    /**
     * 侧滑状态手势处理
     */
    private SlipGestureHandler slipTouchHandler;

    /**
     * Must be set through setListAnimatorManager before drag selection reports items, since the
     * selection callbacks and toggleItemSelection call it.
     */
    private ListAnimatorManager listAnimatorManager;

    private MultiSelectionListener onMultiSelectionListener;

    /*
 * 手指在屏幕上的速度
 */
    private VelocityTracker velocityTracker;

    /**
     * True from a horizontal move until 150 ms after the gesture ends; also set on a press while
     * the slip handler status is not 0.
     */
    private boolean slipping;
    /**
     * Press point, the origin of the horizontal and vertical travel compared in updateSlipState.
     */
    private float downX;
    private float downY;

    private int touchSlop;

     private DragSelectTouchListener dragSelectTouchListener;

    public SlipRecyclerView(final Context context) {
        this(context, null);
    }

    /**
     * Marks a slip once horizontal speed exceeds 600 px/s and the vertical speed, or horizontal
     * travel reaches touchSlop and exceeds vertical travel; a press at (100, 500) moving to (140,
     * 510) with touchSlop 24 slips on distance alone. The flag stays set for the rest of the
     * gesture, and release or cancel recycles the tracker.
     */
    private boolean updateSlipState(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        trackVelocity(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                slipping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    // Units of 1000 give velocities in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                }
                float xVelocity = velocityTracker.getXVelocity();
                float yVelocity = velocityTracker.getYVelocity();
                if ((Math.abs(xVelocity) > 600 && Math.abs(xVelocity) > Math.abs(yVelocity))
                        || (Math.abs((x - downX)) >= touchSlop && Math.abs((x - downX)) > Math.abs((y - downY)))) {
                    slipping = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Delaying the clear keeps isSlipping true for 150 ms after the gesture ends.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slipping = false;
                    }
                }, 150);
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return slipping;
    }

     /**
      * onItemSelected ignores its flag and toggles the item; onItemRangeSelected toggles only
      * items in the inclusive range whose checked state differs from the requested one, so
      * repeated reports leave them as they are.
      */
     private void initDragSelect() {
         dragSelectTouchListener = new DragSelectTouchListener();
         addOnItemTouchListener(dragSelectTouchListener);
         dragSelectTouchListener.setListener(new DragSelectTouchListener.DragSelectListener() {
             @Override
             public void onItemSelected(int index, boolean end) {
                 toggleItemSelection(index);
             }

             @Override
             public void onItemRangeSelected(int start, int end, boolean isSelected) {
                 for(int i = start;i<=end;i++){
                     if(isSelected != listAnimatorManager.isItemChecked(i)){
                         toggleItemSelection(i);
                     }
                 }
             }

             @Override
             public void onSelectionReset(int curSelectPosition) {
             }
         });
     }

    /**
     * Creates the tracker on first use in a gesture; recycleVelocityTracker drops it on release.
     */
    private void trackVelocity(MotionEvent ev) {
        if (null == velocityTracker) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (null != velocityTracker) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 是否可以开始滑动
     * @return boolean
     */
    public boolean canSlip() {
        return slipTouchHandler == null ? true : slipTouchHandler.getStatus() == 0
                || slipTouchHandler.getStatus() == 2;
    }

    /**
     * 是否正在滑动
     * @return boolean
     */
    public boolean isSlipping() {
        return this.slipping;
    }

    /**
     * 是否允许侧滑
     * @return boolean
     */
    public boolean isSlipEnabled() {
        return listAnimatorManager != null ? listAnimatorManager.isSlipEnable() : false;
    }

    /**
     * Edit mode bypasses slip handling. With slipping enabled and a handler, the handler sees each
     * event before the children, and release or cancel is reported as not consumed whatever the
     * children returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

         if(ev.getAction() == MotionEvent.ACTION_DOWN){
             if(TorviRiaLog.debugEnabled){
                 int getStatus = slipTouchHandler == null ? -1 : slipTouchHandler.getStatus();
                 boolean isEditModeEnable = listAnimatorManager == null ? false : listAnimatorManager.isEditModeEnable();
                 boolean isMultiSelectionEnable = listAnimatorManager == null ? false : listAnimatorManager.isMultiSelectionEnable();
                 TorviRiaLog.logDebugWithCaller("dispatchTouchEvent isEditModeEnable: "+isEditModeEnable + " , isEnabled : " + isEnabled() + " , isSlipEnabled : " +  isSlipEnabled() + " , getStatus : " + getStatus + " , isMultiSelectionEnable : " + isMultiSelectionEnable);
             }
         }

         boolean isEditModeEnable = false;
         if (listAnimatorManager != null) {
            isEditModeEnable = listAnimatorManager.isEditModeEnable();
         }
        if (isEditModeEnable) {
            return super.dispatchTouchEvent(ev);
        }
        if (isSlipEnabled() && slipTouchHandler != null) {

             slipTouchHandler.onTouch(this, ev);

            // Updated before dispatch, so isSlipping already reflects this event while children
            // handle it.
            updateSlipState(ev);

            // ACTION_DOWN时，侧滑状态不为0则视为正在滑动
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (slipTouchHandler.getStatus() != 0) {
                    slipping = true;
                }
            }

            boolean handled = super.dispatchTouchEvent(ev);

             // ACTION_UP、ACTION_CANCEL时不消费事件
             if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL){
                 return false;
             }
            return handled;
        } else {
            return super.dispatchTouchEvent(ev);
        }

    }

    /**
     * Links the manager back to this view and takes its slip handler; a null manager leaves
     * slipTouchHandler as it was.
     */
    public SlipRecyclerView setListAnimatorManager(ListAnimatorManager listAnimatorManager) {

        this.listAnimatorManager = listAnimatorManager;

        if(this.listAnimatorManager != null){
            this.listAnimatorManager.setRecyclerView(this);
            slipTouchHandler = this.listAnimatorManager.getSlipGestureHandler();
        }

        return this;
    }

     /**
      * Toggles only an enabled item that has a view in the layout; other positions are left as
      * they are.
      */
     protected void toggleItemSelection(int position) {
         View clickView = getLayoutManager().findViewByPosition(position);
         if (clickView != null) {
             if (clickView.isEnabled()) {
                 listAnimatorManager.toggleItemChecked(position);
             }
         }
     }

     public DragSelectTouchListener getDragSelectTouchListener() {
         return dragSelectTouchListener;
     }

     public ListAnimatorManager getListAnimatorManager(){
         return listAnimatorManager;
     }

     public MultiSelectionListener getOnMultiSelectionListener(){
        return onMultiSelectionListener;
     }

    public void setOnMultiSelectionListener(MultiSelectionListener onMultiSelectionListener){
        this.onMultiSelectionListener = onMultiSelectionListener;
    }

    public SlipRecyclerView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlipRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        //最小滑动距离，低于这个值会过滤掉
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Marks only this view as not important for accessibility; the flag alone does not change
        // how its children are reported.
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // 禁止将多点触控事件拆分给不同子View
        setMotionEventSplittingEnabled(false);
        VersionUtils.registerVersion(this, "6.0.0.3");

        // Runs last, so every instance registers the drag-select item touch listener.
        initDragSelect();

    }

}
