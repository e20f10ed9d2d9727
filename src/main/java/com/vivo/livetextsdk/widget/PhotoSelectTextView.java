/*
 * Lays a selection layer over an image and runs its own gesture recognition (double tap, long
 * press, cursor, drag, cutout picture, QR code) before passing each touch on to the view in the
 * same parent that lies under the finger. dispatchTouchEvent first calls onCustomTouchEvent. That
 * call updates the shared downEventInfo, the selection flags and the pending Handler messages, and
 * returns a model value that decides whether the touch is forwarded or the sibling only gets a
 * cancel. Long press, cursor display, drag start, unselect and popup display all run as delayed
 * Handler messages, so a later touch event can cancel them by removing the message. The rotation
 * angle rotates the canvas in onDraw, and incoming touch points are rotated back the other way.
 */
package com.vivo.livetextsdk.widget;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.livetextsdk.dragdrop.DragDropManager;
import com.vivo.livetextsdk.dragdrop.ShadowViewUtils;
import com.vivo.livetextsdk.dragdrop.TextDragShadowBuilder;
import com.vivo.livetextsdk.manager.LiveTextConfig;
import com.vivo.livetextsdk.manager.LiveTextManager;
import com.vivo.livetextsdk.utils.CheckParamsUtils;
import com.vivo.livetextsdk.utils.Log;
import com.vivo.livetextsdk.utils.RotateUtils;
import com.vivo.livetextsdk.utils.ScreenUtils;
import com.vivo.livetextsdk.utils.SupportUtils;
import com.vivo.livetextsdk.utils.VibratorUtil;
import com.vivo.livetextsdk.widget.cutout.CutoutSelectTextView;

public class PhotoSelectTextView extends CutoutSelectTextView implements IRectFChange {

    private final String TAG = "PhotoSelectTextView";

    /**
     * Sibling view that accepted the ACTION_DOWN of the current gesture; later events of that
     * gesture go straight to it, and resetState clears it at every ACTION_DOWN.
     */
    View touchTarget;
    /**
     * Refilled with the parent's on-screen position on every dispatchTouchEvent call.
     */
    int[] locationViewGroup;

    /**
     * Returned by onCustomTouchEvent only when this view is not visible; dispatchTouchEvent treats
     * it like MODEL_BOTH_DEAL and forwards the event.
     */
    public static int MODEL_SELECT_VIEW_NO_DEAL = -1;  //selectView未处理touch事件，交由父窗口下发
    public static int MODEL_SELECT_VIEW_ONLY_DEAL = 0;//selectView已经处理touch事件
    public static int MODEL_BOTH_DEAL = 1;  //selectView与父窗口都处理touch事件

    /**
     * Set when an ACTION_UP was handled as a dismissal or turned into a cancel;
     * dispactchEventToChild reads it during a double click to replay a click to the sibling.
     */
    boolean isLastUpIsCancel = false;
    /**
     * Cleared at the start of every ACTION_UP and set for a single tap on the selection when no
     * popup was showing before; while true, showPopUpWindowPre defers the popup by 300 ms.
     */
    boolean isSingleClickDealyShow = false;

    /**
     * qrcodeOnShow is called from onLongClick when the QR highlight is requested, cursorOnChange
     * from changeSelected with the new state, and onActionUp after every ACTION_UP that is not a
     * double click.
     */
    public interface CursorVisibleStateListener {
        void qrcodeOnShow();
        void cursorOnChange(Boolean selected);

        void onActionUp();
    }

    /**
     * Called after both copy actions, once the superclass has handled the copy.
     */
    public interface WindowClickListener {
        void clickCopy();
    }

    public PhotoSelectTextView(Context context) {
        this(context, null);
    }

    public PhotoSelectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CursorVisibleStateListener cursorlistener;

    /**
     * Once a listener is stored, later calls do not replace it.
     */
    public void setCursorListener(CursorVisibleStateListener listener) {
        if (cursorlistener == null) {
            cursorlistener = listener;
        }
    }

    /**
     * Public field assigned directly by callers; clickCopy and clickCopyNotNerButton skip it when
     * null.
     */
    public WindowClickListener windowClickListener;

    /**
     * 重置状态
     */
    private void resetState(MotionEvent event) {
        // Only ACTION_DOWN clears the target, so each new gesture searches the siblings again
        // while the rest of the gesture reuses the found one.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchTarget = null;
        }
    }

    /**
     * 分发事件到子窗口
     */
    private boolean dispactchEventToChild(MotionEvent event, View child) {
        boolean isdispactch = false;
        if (child != null) {
            try {
                // Event coordinates are relative to this view; adding the difference in left/top
                // makes them relative to a child of the same parent. Example: this view at left 0,
                // child at left 100, x 150 becomes 50. The shift is undone right after the
                // dispatch, so the caller and super.dispatchTouchEvent see the original values.
                event.offsetLocation((float) (getLeft() - child.getLeft()), (float) (getTop() - child.getTop()));
                isdispactch = child.dispatchTouchEvent(event);
                event.offsetLocation(-(float) (getLeft() - child.getLeft()), -(float) (getTop() - child.getTop()));
                Log.debug(TAG, "dispactchEventToChild clickType = " + downEventInfo.getClickType() + " isLastUpIsCancel = "
                        + isLastUpIsCancel + " isdispactch = " + isdispactch + " touchChild = "
                        + child + " eventAction = " + event.getAction());
                // Click type 2 is the one ACTION_UP sends to onDoubleClickUp. If the previous up
                // was swallowed as a cancel, the sibling missed a click, so a synthetic
                // ACTION_DOWN/ACTION_UP pair, stamped 100 and 110 ms after now and placed in child
                // coordinates, is sent to it.
                if(downEventInfo.getClickType() == 2) {
                    if(isLastUpIsCancel && event.getAction() == MotionEvent.ACTION_UP) {
                        long now = SystemClock.uptimeMillis();
                        MotionEvent downEvent = MotionEvent.obtain(now+100, now+100,
                                MotionEvent.ACTION_DOWN, event.getX() + (getLeft() - child.getLeft()), event.getY() + (getTop() - child.getTop()), 0);
                        MotionEvent upEvent = MotionEvent.obtain(now+100, now+110,
                                MotionEvent.ACTION_UP, event.getX() + (getLeft() - child.getLeft()), event.getY() + (getTop() - child.getTop()), 0);
                        child.dispatchTouchEvent(downEvent);
                        child.dispatchTouchEvent(upEvent);
                        Log.debug(TAG, "dispactchEventToChild imitate double_click ");
                    }
                }
            } catch (Exception e) {

            }
        }
        return isdispactch;
    }

    /**
     * Returns MODEL_SELECT_VIEW_ONLY_DEAL when the down hit the cursor while text is selected, for
     * an UP on a QR code when single tap may show the ner, and for MOVE while the background
     * cutout animation is in STATE_START_BG and the down was on a cutout picture. Every other case
     * shares the event.
     */
    private int getTouchEventModel(int action) {
        if ((downEventInfo.isTouchOnCursor() && mIsSelected) || ((action == MotionEvent.ACTION_UP) && downEventInfo.isTouchOnQRCode &&
                isSingleClickCanShowNer)) {
            return MODEL_SELECT_VIEW_ONLY_DEAL;
        }
        //弹动状态下，selectView处理touch event
        if (action == MotionEvent.ACTION_MOVE) {
            if ("STATE_START_BG".equals(bgCutoutAnimatorState) && downEventInfo.isTouchOnCutoutPic()) {
                return MODEL_SELECT_VIEW_ONLY_DEAL;
            }
        }
        return MODEL_BOTH_DEAL;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean isDispatchEventToView = false;
        resetState(event);

        // The view must be attached to a ViewGroup parent; the cast and getLocationOnScreen fail
        // otherwise.
        ViewGroup viewGroup = (ViewGroup) this.getParent();
        // Gesture recognition runs before forwarding, so the model reflects this event, including
        // an ACTION_UP that onCustomTouchEvent rewrote to ACTION_CANCEL; that rewritten event is
        // what the sibling and the superclass then receive.
        int touchEventModel = onCustomTouchEvent(event);

        if (touchEventModel != MODEL_SELECT_VIEW_ONLY_DEAL) isDispatchEventToView = true;

        locationViewGroup = new int[2];
        viewGroup.getLocationOnScreen(locationViewGroup);

        Log.debug(TAG, "dispatchTouchEvent receiver event = " + event.getAction() + " isNeedDispatchTouchEventToView = "
                +isDispatchEventToView + " x = " + event.getX() + " y = " + event.getY() + " isTouchonPic = " +downEventInfo.isTouchOnCutoutPic());

        if (isDispatchEventToView) {
            //父窗体（范围小一点）遍历所有子窗口
            if (touchTarget == null) {
                // Children are scanned from last to first, so the topmost drawn child is tried
                // first. Layer views of the types excluded below are skipped. Only an ACTION_DOWN
                // that a child consumes stops the loop and fixes touchTarget; other events with no
                // target reach every visible child under the point.
                for (int index = viewGroup.getChildCount() - 1; index >= 0; index--) {
                    final View child = viewGroup.getChildAt(index);
                    if (child != null) {
                        if (canReceivePointerEvents(child)
                                && isTransformedTouchPointInView(event.getX(), event.getY(), child)
                                && !(child instanceof MantleView) && !(child instanceof LiveTextButton) && !(child instanceof PhotoSelectTextView)) {
                            if (dispactchEventToChild(event, child)) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    touchTarget = child;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                //已经找到，直接下发给子窗体进行处理
                dispactchEventToChild(event, touchTarget);
            }
        } else {
            //event是否为cancel进行下发
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // When this view keeps the gesture to itself, only an ACTION_UP makes it send a
                // synthetic ACTION_CANCEL at (0,0) to touchTarget so the sibling ends its own
                // gesture; with no target nothing is sent.
                dispactchEventToChild(MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_CANCEL, 0, 0, 0), touchTarget);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    protected boolean canReceivePointerEvents(View child) {
        return child.getVisibility() == View.VISIBLE;
    }

    /**
     * The point is moved into the parent's space by adding this view's left/top, then tested
     * against the child's bounds, with all four edges included. Example: this view at top 200,
     * touch y 30 gives 230, which falls inside a child spanning 200 to 300.
     */
    protected boolean isTransformedTouchPointInView(float x, float y, View child) {
        float newX = x + getLeft();
        float newY = y + getTop();

        if (child.getLeft() <= newX && newX <= (child.getLeft() + child.getWidth())
                && child.getTop() <= newY && newY <= (child.getTop() + child.getHeight())) {
            return true;
        }
        return false;
    }


    /**
     * Wall-clock time of the previous ACTION_DOWN, used for the 300 ms double-tap window.
     */
    private long mClickTime = 0;
    private final int MSG_SHOW_CURSOR = 0;
    private final int MSG_DOUBLE_CLICK = 1;
    private final int MSG_LONG_CLICK = 2;
    private final int MSG_UNSELECT_ALL = 3;
    private final int MSG_SINGLE_CLICK_SHOW_POPWINDOW = 4;
    private final int MSG_START_DRAG = 5;
    private final int MSG_WAVE_END_DYNAMIC_PIC = 6;
    private final int MSG_RECT_CHANGE = 7;
    private final int MSG_ACTION_UP = 8;

    /**
     * Bound to the looper of the thread that builds the view. Each delayed action below is a
     * message, so touch handling can cancel it with removeMessages or removeCallbacksAndMessages
     * before it fires.
     */
    private final Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "msg=" + msg.what);
            switch (msg.what) {
                case MSG_SINGLE_CLICK_SHOW_POPWINDOW:
                    // Calls the superclass directly, because the override would defer again while
                    // isSingleClickDealyShow is still set.
                    PhotoSelectTextView.super.showPopUpWindowPre(msg.arg1);
                    break;
                case MSG_SHOW_CURSOR:
                case MSG_DOUBLE_CLICK: {
                    // Both codes share the cursor display; only MSG_SHOW_CURSOR, which comes from
                    // a long press, marks the cursor as triggered and vibrates.
                    if (downEventInfo.isShowCursor(downEventInfo.getX(), downEventInfo.getY(),
                                downEventInfo.getDownEventTime())) {
                        showCursor();
                        dismissPopupWindow();
                        if (msg.what == MSG_SHOW_CURSOR) {
                            downEventInfo.setTriggerShowCursor(true);
                            VibratorUtil.instance().play(5, -1, -1);
                        }
                    }
                }
                break;
                case MSG_LONG_CLICK:
                    onLongClick();
                    break;
                case MSG_UNSELECT_ALL:
                    unSelectAll();
                    // Goes to the superclass directly, so the override's check for a pending
                    // MSG_UNSELECT_ALL cannot skip this dismissal.
                    PhotoSelectTextView.super.dismissPopupWindow();
                    break;
                case MSG_START_DRAG:
                    dismissMagnifer();
                    startDrag();
                    break;
                case MSG_WAVE_END_DYNAMIC_PIC:
                    startGoneAniByDynamicPic();
                    break;
                case MSG_RECT_CHANGE:
                    // Shows the popup only if one was showing at the down, and records that so
                    // setResetRectF does not queue another one during the same move.
                    if (downEventInfo.isPopupWindowShowWhenDown) {
                        downEventInfo.setRectChangeShowPopWindow(true);
                        performShow();
                    }
                    break;
                case MSG_ACTION_UP:
                    performShow();
                    break;
                default:
                    break;
            }
            // Returning false lets Handler go on to its own handleMessage, which does nothing for
            // a plain Handler.
            return false;
        }
    });

    /**
     * Works only with a text selection; the old popup is dismissed and the flags are rebuilt from
     * the current start, end and selected text.
     */
    private void performShow() {
        if (mIsSelected) {
            dismissPopupWindow();
            int flags = getFlags(mStartSelect, mLastSelect, getSelectText());
            showPopUpWindowPre(flags);
        }
    }

    /**
     * Returns without dragging when the platform check fails or no text is selected; the text goes
     * into plain ClipData with a text shadow view, tagged "livedragText".
     */
    private void startDrag() {
        Log.d(TAG, "startDrag");
        if (!SupportUtils.isSupportDrag(getContext())) {
            return;
        }
        String selectText = getSelectText();
        if (!selectText.isEmpty() && mIsSelected) {
            View shadowView = ShadowViewUtils.getTextShadowView(selectText);
            TextDragShadowBuilder dragShadowBuilder = new TextDragShadowBuilder(shadowView);
            ClipData clipData = ClipData.newPlainText("Label", selectText);
            DragDropManager.Companion.getInstance().startDrag(this, clipData, dragShadowBuilder, "livedragText");
        }

    }

    /**
     * 自定义手势识别  过滤双击
     */
    public int onCustomTouchEvent(MotionEvent event) {
        Log.d(TAG, "onCustomTouchEvent = " + event.getAction()
                    + "event = " + event.getEventTime() + " x = " + event.getX() + " y = " + event.getY());
        // An invisible view changes no state and lets dispatchTouchEvent forward the event.
        if (getVisibility() != VISIBLE) {
            return MODEL_SELECT_VIEW_NO_DEAL;
        }

        float x1 = 0;
        float y1 = 0;
        // Stores the raw down point before any rotation shift.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downEventInfo.setxOri(event.getX());
            downEventInfo.setyOri(event.getY());
        }

        // The touch point is rotated by -angle about the view centre so hit tests use unrotated
        // layout coordinates, the inverse of onDraw's canvas.rotate. The shift, rounded to whole
        // pixels, is kept in x1/y1 and taken back off before every return.
        if (angle != 0f) {  //处理旋转不为0的情况
            Point pivotPoint = new Point(getWidth()/2,getHeight()/2);
            Point touchPoint = new Point(Math.round(event.getX()),Math.round(event.getY()));
            Point rotatedTouchPoint = RotateUtils.INSTANCE.rotatePoint(touchPoint, -angle,pivotPoint);
            x1 = rotatedTouchPoint.x - event.getX();
            y1 = rotatedTouchPoint.y - event.getY();
            event.offsetLocation(rotatedTouchPoint.x - event.getX(),
                    rotatedTouchPoint.y - event.getY());
            Log.d(TAG,"onCustomTouchEvent x1 = " + x1 +" y1 = " + y1);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Two downs less than 300 ms apart with no move flagged in between form a double
                // tap. Example: downs at 1000 and 1250 give 250, a double tap; 1000 and 1400 give
                // 400, a normal down. mClickTime is updated either way, so a third quick tap also
                // counts as a double tap. The double tap drops every pending message.
                long clickTime = System.currentTimeMillis();
                long time = clickTime - mClickTime;
                mClickTime = clickTime;

                if (time < 300 && !downEventInfo.isMove()) {
                    handler.removeCallbacksAndMessages(null);
                    onDoubleClickDown();
                    if (x1 != 0 || y1 != 0) {
                        event.offsetLocation(-x1, -y1);
                    }
                    return MODEL_BOTH_DEAL;
                }

                // Read before removeCallbacksAndMessages drops the queued MSG_RECT_CHANGE; it
                // records that a rect-change popup was pending while text was selected.
                mIsWillShowPopWindow = handler.hasMessages(MSG_RECT_CHANGE) && mIsSelected;
                onActionDown(event.getX(), event.getY(), event);
                // The hit flags tested below are read after onActionDown, and any leftover popup,
                // unselect or timer message from the previous gesture is dropped here.
                handler.removeCallbacksAndMessages(null);
                Log.debug(TAG, "ACTION_DOWN mIsWillShowPopWindow = " + mIsWillShowPopWindow + " isSelect " + downEventInfo.isTouchOnSelect()
                        + " isTouchOnNer " + downEventInfo.isTouchOnNer() + " isTouchOnSelect =  "
                        + downEventInfo.isTouchOnSelect() +" isTouchonChar = " + downEventInfo.isTouchOnChar()
                        + " isTouchOnCursor = " + downEventInfo.isTouchOnCursor() + " isTouchOnQRCode = " +
                        downEventInfo.isTouchOnQRCode + " isTouchOnCutoutPic = " + downEventInfo.isTouchOnCutoutPic()
                        + " region size = " + mRegionList.size());

                // Tapping a ner on text or a QR code shows the cursor at once. Otherwise a
                // long-press timer starts, and if the down is off the current selection
                // MSG_SHOW_CURSOR is queued first with the same delay, so it is handled before
                // MSG_LONG_CLICK.
                if ((downEventInfo.isTouchOnChar() && !downEventInfo.isTouchOnCursor()) || downEventInfo.isTouchOnQRCode) {

                    if (downEventInfo.isTouchOnNer() && isSingleClickCanShowNer) {
                        // 点击ner区域直接显示cursor
                        showCursor();
                        downEventInfo.setTriggerShowCursor(true);
                    } else {
                        // 没有元素在选中状态时  处理长按事件
                        if (!downEventInfo.isTouchOnSelect()) {
                            handler.sendEmptyMessageDelayed(MSG_SHOW_CURSOR, LONGPRESS_TAP_TIMEOUT);
                        }
                        handler.sendEmptyMessageDelayed(MSG_LONG_CLICK, LONGPRESS_TAP_TIMEOUT);
                    }
                } else if(mIsSelected && !downEventInfo.isTouchOnChar()){
                    handler.sendEmptyMessageDelayed(MSG_LONG_CLICK, LONGPRESS_TAP_TIMEOUT);
                } else if (downEventInfo.isTouchOnCutoutPic() || mRegionList.size() == 0) {
                    if (!downEventInfo.isTouchOnChar()) {
                        handler.sendEmptyMessageDelayed(MSG_LONG_CLICK, LONGPRESS_TAP_TIMEOUT);
                    }
                }

                // A press on selected text starts a drag after the platform-specific delay unless
                // the finger moves more than 10 px first.
                if (downEventInfo.isTouchOnChar() && downEventInfo.isTouchOnSelect()) {
                    handler.sendEmptyMessageDelayed(MSG_START_DRAG, getDragDropDelayTimeMillis(getContext()));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the stored down point. Past 10 px on either axis the
                // gesture counts as a move: the cursor and drag timers, the QR hit and the popup
                // are dropped. MSG_LONG_CLICK is not removed here.
                float offsetX = Math.abs(event.getX() - downEventInfo.getX());
                float offsetY = Math.abs(event.getY() - downEventInfo.getY());
                if (offsetX > 10 || offsetY > 10) {
                    handler.removeMessages(MSG_SHOW_CURSOR);
                    downEventInfo.setMove(true);
                    downEventInfo.isTouchOnQRCode = false;
                    dismissPopupWindow();
                    Log.debug(TAG, "isMove = true offsetX = " + offsetX + " offsetY = " + offsetY + " isShowCutoutBeforeDown = " + isShowCutoutBeforeDown +
                            " mRegionList.size() = " + mRegionList.size() + " bgCutoutAnimatorState = " + bgCutoutAnimatorState);
                    // With regions present, the cutout hit is cleared unless the background
                    // animation has started; during the animation it is cleared only if the click
                    // type is not 3 and the cutout was showing before the down.
                    if (!mRegionList.isEmpty()) {
                        if (!bgCutoutAnimatorState.equals("STATE_START_BG")) {
                            downEventInfo.setTouchOnCutoutPic(false);
                        } else {
                            boolean isSetFalse = downEventInfo.getClickType() != 3 && isShowCutoutBeforeDown;
                            if(isSetFalse) {
                                downEventInfo.setTouchOnCutoutPic(false);
                            }
                        }
                    }

                    handler.removeMessages(MSG_START_DRAG);
                }

                // A one-finger move past TRIGGER_MOVE_DRAG with click type 3 on a cutout, while
                // the background animation runs, cancels the long press and wave messages and
                // starts dragging the cutout.
                if((offsetX > TRIGGER_MOVE_DRAG || offsetY > TRIGGER_MOVE_DRAG)&& downEventInfo.getClickType() == 3
                        && downEventInfo.isTouchOnCutoutPic() && bgCutoutAnimatorState.equals("STATE_START_BG")
                        && !downEventInfo.isPointDown) {
                    handler.removeMessages(MSG_LONG_CLICK);
                    handler.removeMessages(MSG_WAVE_END_DYNAMIC_PIC);
                    triggerMoveDrag();
                }

                // isLongTimeOutDataNotReady is set by onLongClick when no regions existed yet; a
                // move over 30 px before the animation starts drops the cutout hit.
                if(isLongTimeOutDataNotReady && !bgCutoutAnimatorState.equals("STATE_START_BG")) {
                    if (offsetX > 30 || offsetY > 30) {//在识别前滑动，设置不选中
                        downEventInfo.setTouchOnCutoutPic(false);
                        Log.debug(TAG, "bgCutoutAnimatorState = " + bgCutoutAnimatorState + " isLongTimeOutDataNotReady = " + isLongTimeOutDataNotReady);
                    }
                }

                // While the finger is on the cursor, each move after movement, or one where the
                // cursor was not shown by this press, re-runs onLongClick and then moves the
                // handle.
                if (downEventInfo.isTouchOnCursor() && (downEventInfo.isMove() || !downEventInfo.isTriggerShowCursor())) {
                    onLongClick();
                    onActionMovePre(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                 // A second finger blocks the cutout drag above and cancels every pending timer.
                 downEventInfo.isPointDown = true;
                 handler.removeCallbacksAndMessages(null);
                 break;
            case MotionEvent.ACTION_CANCEL:
                onActionCancel();
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG," ACTION_UP mIsSelected = " + mIsSelected + " getIsSelectBeforeDownEvent = " + downEventInfo.getIsSelectBeforeDownEvent()
                        + " clickType = " + downEventInfo.getClickType() + " isTouchonQrcode = " + downEventInfo.isTouchOnQRCode + " isTouchOnCutoutPic = "
                        + downEventInfo.isTouchOnCutoutPic() + " bgCutoutAnimatorState = " + bgCutoutAnimatorState+ " isLastUpIsCancel =" + isLastUpIsCancel);
                isSingleClickDealyShow = false;
                // A double-tap up only runs onDoubleClickUp; pending messages stay and the up
                // listeners are not called.
                if (downEventInfo.getClickType() == 2) {
                    //除了white状态,ACTION_DOWN销毁了选词，双击时应redraw成white状态
                    onDoubleClickUp();
                } else {
                    if (mIsSelected) {
                        // A dismissing tap unselects after 300 ms. While that message is pending,
                        // this class's dismissPopupWindow does nothing, and a double tap in that
                        // window removes the message.
                        if (downEventInfo.isDismissCursor(event.getX(), event.getY(), event.getEventTime())) {
                            // 避免唤起弹窗时的抬起隐藏弹窗
                            handler.sendEmptyMessageDelayed(MSG_UNSELECT_ALL, 300);
                        } else {
                            if(downEventInfo.getClickType() == 1 && downEventInfo.isTouchOnSelect() &&
                                    !downEventInfo.isPopupWindowShowBeforeClick()) {
                                isSingleClickDealyShow = true;
                            }
                        }
                        // An up within 10 px of the down becomes ACTION_CANCEL, so the sibling and
                        // the superclass do not see a click; isLastUpIsCancel is set whatever the
                        // distance.
                        if(Math.abs(event.getX() - downEventInfo.getX()) < 10 && Math.abs(event.getY() - downEventInfo.getY()) < 10) {
                            event.setAction(MotionEvent.ACTION_CANCEL);
                        }
                        isLastUpIsCancel = true;
                    } else if(isShowQrcodeWindow) {
                        // 避免扫码气泡唤起的时候点击文字消失
                        handler.sendEmptyMessageDelayed(MSG_UNSELECT_ALL, 300);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        isLastUpIsCancel = true;
                    } else {   //处理避免扫码气泡的时候点击文字的情况
                        // A QR tap with nothing selected asks for the blue highlight and redraws,
                        // unless the highlight is already shown.
                        if (downEventInfo.isTouchOnQRCode && isSingleClickCanShowNer) {
                            if(qrBlueUIState != QR_BLUE_UI_SHOWED) {
                                qrBlueUIState = QR_BLUE_UI_WILL_SHOW;
                                invalidate();
                            }
                        } else {
                            // When a cutout showed before the down or was hit, with no drag
                            // running, a single tap off the cutouts without moving clears all
                            // cutout selections. A tap on a cutout while one is selected only
                            // becomes a cancel. isLastUpIsCancel is reset only in the outer else,
                            // so other paths keep its old value.
                            if((isShowCutoutBeforeDown || downEventInfo.isTouchOnCutoutPic()) && !isTriggerDrag) {
                                if(downEventInfo.getClickType() == 1) {
                                    if (!downEventInfo.isTouchOnCutoutPic() && !downEventInfo.isMove()) {
                                        clearSelectSet();
                                        dismissPopupWindow();
                                        selectCutoutPicSet.clear();
                                        event.setAction(MotionEvent.ACTION_CANCEL);
                                        isLastUpIsCancel = true;
                                    } else {
                                        if(downEventInfo.isTouchOnCutoutPic() && selectCutoutPicSet.size() != 0) {
                                            event.setAction(MotionEvent.ACTION_CANCEL);
                                            isLastUpIsCancel = true;
                                        }
                                    }
                                    invalidate();
                                }
                            } else {
                                isLastUpIsCancel = false;
                            }
                        }
                    }
                    // Long press, cursor, drag and wave timers end with the finger lifted; popup
                    // and unselect messages are kept.
                    handler.removeMessages(MSG_SHOW_CURSOR);
                    handler.removeMessages(MSG_LONG_CLICK);
                    handler.removeMessages(MSG_START_DRAG);
                    handler.removeMessages(MSG_WAVE_END_DYNAMIC_PIC);

                    onActionUp();
                    if (this.cursorlistener != null) {
                        cursorlistener.onActionUp();
                    }
                }
                break;
        }

        if (x1 != 0 || y1 != 0) {
            event.offsetLocation(-x1, -y1);
        }

        // The model is computed from the action after any rewrite, so an up turned into a cancel
        // is shared unless the cursor was hit while text was selected.
        return getTouchEventModel(event.getAction() & MotionEvent.ACTION_MASK);
    }

    /**
     * With text selected, isTriggerDrag marks a running drag so ACTION_UP skips cutout handling;
     * when the drag ends the popup is re-shown through the 50 ms showPopWindow message. Without a
     * selection the superclass handles it.
     */
    @Override
    public void onDragChanged(View view, DragEvent event) {
        Log.d(TAG, "onDragChanged event = " + event.getAction() + " state = " + event.getLocalState());
        if (mIsSelected) {
            if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
                isTriggerDrag = true;
            } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                isTriggerDrag = false;
                dismissPopupWindow();
                showPopWindow();
            }
        } else {
            super.onDragChanged(view, event);
        }
    }

    /**
     * Claims every event so the superclass dispatch keeps delivering the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Reflects the hit flags of the last down and counts only while the view is visible.
     */
    public boolean isTouchOnChar() {
        Log.d(TAG, "isTouchOnChar isTouchOnCutoutPic = " + downEventInfo.isTouchOnCutoutPic() + " visible = " + getVisibility());
        return (this.downEventInfo.isTouchOnChar() || downEventInfo.isTouchOnQRCode || downEventInfo.isTouchOnCutoutPic())&&(getVisibility()==VISIBLE);
    }

    /**
     * True for a text selection, any selected cutout, or any QR highlight state other than not
     * shown.
     */
    public boolean isSelect() {
        return mIsSelected || !selectCutoutPicSet.isEmpty() || qrBlueUIState != QR_BLUE_NOT_SHOW;
    }

    public boolean isShowPopWinodow() {
        return this.mPopupWindow != null && this.mPopupWindow.isShowing();
    }

    @Override
    public void clickCopy() {
        super.clickCopy();
        if(windowClickListener != null) {
            windowClickListener.clickCopy();
        }
    }

    @Override
    public void clickCopyNotNerButton() {
        super.clickCopyNotNerButton();
        if(windowClickListener != null) {
            windowClickListener.clickCopy();
        }
    }

    /**
     * The canvas is rotated by angle about the centre only when OCR data, code results or nested
     * points exist; touch input is rotated back by the same angle in onCustomTouchEvent.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if(mOcrData == null || mOcrData.size() == 0) {
            if(mCodeLiveTextResultList != null && mCodeLiveTextResultList.size() != 0) {
                canvas.rotate(angle*1.0f,getWidth()/2,getHeight()/2);
            } else if(mNestedPoints.size() != 0) {
                canvas.rotate(angle*1.0f,getWidth()/2,getHeight()/2);
            }
        } else {
            canvas.rotate(angle*1.0f,getWidth()/2,getHeight()/2);
        }
        super.onDraw(canvas);
    }

    /**
     * Three cases: QR code, cutout picture, or other. The superclass long click runs afterwards
     * unless cutout support or the gallery bitmap check fails.
     */
    @Override
    protected void onLongClick() {
        Log.d(TAG, "onLongClick downEventInfo = " + downEventInfo.isTouchOnCutoutPic());
        if (downEventInfo.isTouchOnQRCode) {
            if(qrBlueUIState != QR_BLUE_UI_SHOWED) {
                unSelectAll();
                qrBlueUIState = QR_BLUE_UI_WILL_SHOW;
                if (cursorlistener != null) {
                    cursorlistener.qrcodeOnShow();
                }
            }
            clearSelectSet();
            dismissPopupWindow();
            invalidate();
        } else if (downEventInfo.isTouchOnCutoutPic()) {
            if(!LiveTextManager.Companion.getInstance().isSupportCutoutPic()) {
                Log.d(TAG,"startbgAnimation not support");
                return;
            }
            // A long press on the cutout that is already selected, without moving, plays its
            // animation. A different cutout while another is selected swaps the selection. With
            // none selected, the bitmap is checked, the new cutout is selected and the background
            // animation starts, with the dynamic-picture wave ending after 480 ms.
            if(selectCutoutPicSet.contains(downEventInfo.touchOnCutoutPicIndex)) {
                if(!downEventInfo.isMove()) {
                    dismissPopupWindow();
                    startAnimationTouchOnSelect();
                }
            } else {
                //把之前选中的抠图应用到原图throughTextSelect
                if(!selectCutoutPicSet.isEmpty()) {
                    startOtherBodyIncrease(downEventInfo.touchOnCutoutPicIndex);
                    selectCutoutPicSet.clear();
                    selectCutoutPicSet.add(downEventInfo.touchOnCutoutPicIndex);
                    gengerateUriFromBitmap();
                    unSelectAll();
                    dismissPopupWindow();
                } else {
                    if(!CheckParamsUtils.INSTANCE.checkBitmapParamsLegal(mOriginPicListener.getPictureFromGallery())){
                        Log.d(TAG, "onLongClick getPictureFromGallery is null or recycled");
                        return;
                    }
                    selectCutoutPicSet.add(downEventInfo.touchOnCutoutPicIndex);
                    gengerateUriFromBitmap();
                    unSelectAll();
                    dismissPopupWindow();
                    startbgAnimation();
                    if(mIsDynamicPic) {
                        handler.sendEmptyMessageDelayed(MSG_WAVE_END_DYNAMIC_PIC, 480);
                    }
                }
                invalidate();
            }

        } else {
            // In this branch the cutout flag is already false, so only a non-empty region list
            // clears the selection; an empty list records that data was not ready.
            if(downEventInfo.isTouchOnCutoutPic() || mRegionList.size() != 0) {
                clearSelectSet();
            } else {
                isLongTimeOutDataNotReady = true;
            }
        }
        super.onLongClick();
    }

    @Override
    protected void setSelectInfo() {
        super.setSelectInfo();
    }

    /**
     * Marks the down as on the cursor, so the following moves drag a handle and getTouchEventModel
     * keeps the events for this view.
     */
    private void showCursor() {
        if (this.mCursorlistener != null) {
            // 基线选取的情况下，主动点击是不关注的
            this.mCursorlistener.doUserCursorShowToDiss();
        }
        setSelectInfo();
        changeSelected(true);
        invalidate();
        downEventInfo.setIsTouchOnCursor(true);
        Log.debug(TAG, "showCursor setIsTouchOnCursor true");
    }

    /**
     * Skipped while an unselect is pending, so the popup stays until the MSG_UNSELECT_ALL handler
     * dismisses it through the superclass.
     */
    @Override
    public void dismissPopupWindow() {
        if (!handler.hasMessages(MSG_UNSELECT_ALL)) {
            super.dismissPopupWindow();
        }
    }

    /**
     * Fakes a single-tap down at the given point, hit-tests text there, and only on a hit shows
     * the cursor and the popup.
     */
    public void showCursorByPos(float x, float y) {
        this.downEventInfo.setInfo(x, y, 0, false, false, 0, false, false, 1);
        this.tmpOndownWordIndex = 0;
        this.downEventInfo.setIsTouchOnChar(this.isTouchOnCharSetTempSelect(x, y));
        if (this.downEventInfo.isTouchOnChar()) {
            showCursor();
            int flags = getFlags(this.mStartSelect, this.mLastSelect, getSelectText());
            this.showPopUpWindowPre(flags);
        }
    }

    /**
     * Copies both positions into the existing fields, optionally shows the popup, then marks the
     * view selected; the popup is requested before the selected flag is set.
     */
    public void restoreView(TextSelectPosition startSelect, TextSelectPosition endSelect, boolean isShowPopWindow) {
        this.mStartSelect.copy(startSelect);
        this.mLastSelect.copy(endSelect);
        int flags;
        if (isShowPopWindow) {
            flags = getFlags(this.mStartSelect, this.mLastSelect, this.getSelectText());
            this.showPopUpWindowPre(flags);
        }
        this.changeSelected(true);
        this.mIsSelected = true;
        this.invalidate();
    }

    /**
     * The listener fires only on an actual change; since mIsSelected differs from select there,
     * !mIsSelected equals the new state.
     */
    @Override
    public void changeSelected(boolean select) {
        if (mIsSelected != select) {
            if (cursorlistener != null) {
                cursorlistener.cursorOnChange(!mIsSelected);
            }
        }
        super.changeSelected(select);
    }

    /**
     * During a single-tap delay the flags travel in arg1 of a 300 ms message, and the handler then
     * calls the superclass directly.
     */
    @Override
    public void showPopUpWindowPre(int flags) {
        if(!isSingleClickDealyShow) {
            super.showPopUpWindowPre(flags);
        } else {
            //如果是单击，为了触发style动画，判断下抬起是否走弹窗流程需要delay一会下，
            // 在此期间其它选中不随意变动，因而延时在跳转包一层
            Message message = Message.obtain();
            message.what = MSG_SINGLE_CLICK_SHOW_POPWINDOW;
            message.arg1 = flags;
            handler.sendMessageDelayed(message, 300);
        }
    }

    /**
     * Dropping all messages keeps delayed popups, unselects or drags from firing after the view is
     * cleared.
     */
    @Override
    public void clear() {
        super.clear();
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Both bounds are inclusive.
     */
    private boolean isInCenterArea(float y, int yTopMiddle, int yBottomMiddle) {
        return y >= yTopMiddle && y <= yBottomMiddle;
    }

    /**
     *  冻结后矩形改变气泡实时显示
     */
    @Override
    public void setResetRectF(RectF rectF, int centerPointX, int centerPointY) {
        // The top-right and bottom-left corners are rotated by -angle about the given centre, and
        // for each quarter turn the rotated coordinates are paired so the rect is rebuilt from
        // them. Other angles leave this.rectF as it was, but width and height are still recomputed
        // from it.
        mPath.reset();
        Point centerPoint = new Point(centerPointX, centerPointY);
        Point topRightPoint = new Point((int) rectF.right, (int) rectF.top);
        Point bottomLeftPoint = new Point((int) rectF.left, (int) rectF.bottom);

        Point rotatedTopRightPoint = RotateUtils.INSTANCE.rotatePoint(topRightPoint, -angle, centerPoint);
        Point rotatedBottomLeftPoint = RotateUtils.INSTANCE.rotatePoint(bottomLeftPoint, -angle, centerPoint);

        if(angle == 90.0f) {
            this.rectF.set(rotatedTopRightPoint.x,rotatedTopRightPoint.y,rotatedBottomLeftPoint.x,rotatedBottomLeftPoint.y);
        } else if(angle == 180.0f) {
            this.rectF.set(rotatedTopRightPoint.x,rotatedBottomLeftPoint.y,rotatedBottomLeftPoint.x,rotatedTopRightPoint.y);
        } else if(angle == 0.0f) {
            this.rectF.set(rectF.left,rectF.top,rectF.right,rectF.bottom);
        } else if(angle == 270.0f) {
            this.rectF.set(rotatedBottomLeftPoint.x,rotatedBottomLeftPoint.y,rotatedTopRightPoint.x,rotatedTopRightPoint.y);
        }

        this.width = this.rectF.width();
        this.height = this.rectF.height();
        super.setResetRectF(rectF, centerPointX, centerPointY);

        // Outside the "document" source, a move over a selection whose popup showed at the down
        // queues the rect popup, at most once per gesture.
        if(!"document".equals(LiveTextConfig.Companion.getSource_id())) {
            if((downEventInfo.isMove() && mIsSelected && downEventInfo.isPopupWindowShowWhenDown) && !isTouchOnNotUp) {
                if(!downEventInfo.isRectChangeShowPopWindow()) {
                    showPopWindowByRect();
                }
            }
        }
        if(downEventInfo.isMove()) {
            downEventInfo.setRectChange(true);
        }
        invalidate();
    }

    @Override
    public boolean selectCenterLineStart() {
        // The band is the middle half of the screen height: for 2400 px it runs from 600 to 1800.
        // The superclass runs only if the odd entries of some line's box array, each passed
        // through getRealY, fall in that band; otherwise the result is false.
        int screenHeight = ScreenUtils.getCurrentScreenHeight(ScreenUtils.getScreenConfigRotation());
        int yTopMiddle = screenHeight / 4;
        int yBottomMiddle = yTopMiddle * 3;
        boolean result = false;

        for(int index = 0; index < mOcrData.size(); index++) {
            for (int i = 0; i < mOcrData.get(index).offlineOcrLineItems.size(); i++) {
                float[] boxes = mOcrData.get(index).offlineOcrLineItems.get(i).offlineOcrResultBean.getBoxes();
                if (isInCenterArea(getRealY(boxes[1]), yTopMiddle, yBottomMiddle) ||
                        isInCenterArea(getRealY(boxes[3]), yTopMiddle, yBottomMiddle) ||
                        isInCenterArea(getRealY(boxes[5]), yTopMiddle, yBottomMiddle) ||
                        isInCenterArea(getRealY(boxes[7]), yTopMiddle, yBottomMiddle)) {
                    result = true;
                    break;
                }
            }
            if(result) {
                break;
            }
        }

        if(!result) {
            return false;
        }
        return super.selectCenterLineStart();
    }

    public void setTitleBarHeight(int titleBarHeight) {
        // Values the check rejects are only logged, and the previous height is kept.
        if(CheckParamsUtils.INSTANCE.checkIntParamsNonNegative(titleBarHeight)) {
            mTitleBarHeight = titleBarHeight;
        } else {
            Log.d(TAG,"setTitleBarHeight titleBarHeight = " + titleBarHeight + " is invalid");
        }
    }

    @Override
    public void setRectF(RectF rectF) {
        super.setRectF(rectF);
    }

    /*
    根据angle转化widthOri,heightOri,rectOri，width,height,rectF
     */
    public void setRectFWithBitmapAngle(Integer angle,RectF rectF) {
        // For angle % 360 of 90 or 270 the scales swap the sides. Example: width 1000 and height
        // 500 give scaleWidth 0.5 and scaleHeight 2. The unrotated rect goes to rectOri and the
        // transformed one to rectF, and angle is stored last.
        float scaleWidth = 1.0f;
        float scaleHeight = 1.0f;
        if((angle % 360) * -1 == -90 || (angle % 360) * -1 == -270) {
            scaleWidth = rectF.height()/rectF.width();
            scaleHeight = rectF.width()/rectF.height();
        }
        this.rectOri.set(rectF);
        this.widthOri = this.rectOri.width();
        this.heightOri = this.rectOri.height();

        this.rectF.set(RotateUtils.INSTANCE.rotatePoint(rectF, scaleWidth, scaleHeight, rectF));
        this.width = this.rectF.width();
        this.height = this.rectF.height();
        this.angle = angle;
    }

    /**
     * Replaces a pending rect-change popup with one shown 50 ms later through performShow.
     */
    @Override
    public void showPopWindow() {
        handler.removeMessages(MSG_RECT_CHANGE);
        handler.sendEmptyMessageDelayed(MSG_ACTION_UP,50);
    }

    /**
     * Clears both popup messages first, so rapid rect updates produce a single popup 50 ms after
     * the last one.
     */
    public void showPopWindowByRect() {
        Log.d(TAG,"showPopWindowByRect");
        handler.removeMessages(MSG_RECT_CHANGE);
        handler.removeMessages(MSG_ACTION_UP);
        handler.sendEmptyMessageDelayed(MSG_RECT_CHANGE, 50);
    }

}
