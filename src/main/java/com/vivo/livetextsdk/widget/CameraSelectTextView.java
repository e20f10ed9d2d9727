/*
 * Handles taps, double taps and drags for camera text selection on top of
 * AccessibilitySelectTextView. onTouchEvent sends a down within 300 ms of the previous down to
 * onDoubleClickDown and other downs to onActionDown. Moves past 10 px become selection drags, and
 * an up goes to onDoubleClickUp or onActionUp according to the click type in downEventInfo. The
 * inherited mIsSelected and downEventInfo carry state between these steps.
 */
package com.vivo.livetextsdk.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.vivo.livetextsdk.point.TraceManager;
import com.vivo.livetextsdk.utils.Log;

public class CameraSelectTextView extends AccessibilitySelectTextView {

    private long mClickTime = 0;

    private static final int DOUBLE_TAP_TIMEOUT = 300;

    public CameraSelectTextView(Context context) {
        super(context);
    }

    public CameraSelectTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onActionDown(Float x, Float y, MotionEvent motionEvent) {
        super.onActionDown(x, y, motionEvent);
        // With a selection, a down anywhere but the cursor hides the popup; a cursor drag keeps
        // it.
        if (this.mIsSelected.booleanValue() && !this.downEventInfo.isTouchOnCursor()) {
            dismissPopupWindow();
        }
        if (isShowQrcodeWindow) {
            unSelectAll();
            dismissPopupWindow();
        }
        // A new selection starts only when none exists and the touch hits a character outside a QR
        // code; otherwise the selection is cleared unless the touch is on it or on the cursor.
        if (this.mIsSelected.booleanValue() ||
                (!this.downEventInfo.isTouchOnChar() || this.downEventInfo.isTouchOnQRCode)) {
            if (!this.downEventInfo.isTouchOnSelect() && !this.downEventInfo.isTouchOnCursor()) {
                unSelectAll();
            }
        } else {
            setSelectInfo();
            this.mIsSelected = Boolean.TRUE;
            invalidate();
        }
    }

    @Override
    protected void onActionUp() {
        // Magnifier exists only from API 28, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mMagnifier.dismiss();
        }
        DownEventInfo downEventInfo = this.downEventInfo;
        // A tap on a QR code with no selection, no open QR window and isTouchOnNer false shows
        // popup flags 4096 and requests the blue QR overlay unless it already shows.
        if (downEventInfo.isTouchOnQRCode && !downEventInfo.isTouchOnNer() && !this.mIsSelected &&
                !this.isShowQrcodeWindow) {
            showPopUpWindowPre(4096);
            if (this.qrBlueUIState != SelectTextView.QR_BLUE_UI_SHOWED) {
                this.qrBlueUIState = SelectTextView.QR_BLUE_UI_WILL_SHOW;
                invalidate();
            }
        } else if (this.mIsSelected) {
            int flags =
                    getFlags(this.mStartSelect, this.mLastSelect, getSelectText());
            Log.d("AccessibilitySelectTextView", "flags=" + flags);
            // Flags below 1 hide the popup; otherwise click type 1 shows it only if it was closed
            // before the tap, type 3 always shows it, and other types hide it.
            if (flags >= 1) {
                if (this.downEventInfo.getClickType() == 1 &&
                        !this.downEventInfo.isPopupWindowShowBeforeClick()) {
                    showPopUpWindowPre(flags);
                } else if (this.downEventInfo.getClickType() == 3) {
                    showPopUpWindowPre(flags);
                } else {
                    dismissPopupWindow();
                }
            } else {
                dismissPopupWindow();
            }
        } else {
            dismissPopupWindow();
        }
    }

    @Override
    protected void onDoubleClickDown() {
        super.onDoubleClickDown();
        if (this.mIsSelected.booleanValue()) {
            unSelectAll();
        }
        if (this.downEventInfo.isTouchOnChar()) {
            setSelectInfo();
            this.mIsSelected = Boolean.TRUE;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    if (action == 3) {
                        Log.d("AccessibilitySelectTextView", "mPopupWindow.ACTION_CANCEL");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            this.mMagnifier.dismiss();
                        }
                    }
                } else {
                    // A move counts only past 10 px on either axis from the down point, so small
                    // jitter does not start a drag.
                    if (Math.abs(motionEvent.getX() - this.downEventInfo.getX()) > 10.0f ||
                            Math.abs(motionEvent.getY() - this.downEventInfo.getY()) > 10.0f) {
                        this.downEventInfo.setMove(true);
                    }
                    if ((this.downEventInfo.isTouchOnCursor() ||
                            !this.downEventInfo.getIsSelectBeforeDownEvent()) &&
                            this.downEventInfo.isMove()) {
                        onLongClick();
                        onActionMovePre(motionEvent);
                    }
                }
            } else {
                Log.d("AccessibilitySelectTextView", "mPopupWindow.ACTION_UP");
                if (this.downEventInfo.getClickType() == 2) {
                    onDoubleClickUp();
                } else {
                    onActionUp();
                }
            }
        } else {
            // mClickTime updates on every down, so with taps 200 ms apart the second and third
            // both count as double taps.
            long currentTimeMillis = System.currentTimeMillis();
            long lastClickTime = this.mClickTime;
            this.mClickTime = currentTimeMillis;
            if (currentTimeMillis - lastClickTime < 300) {
                onDoubleClickDown();
            } else {
                onActionDown(motionEvent.getX(), motionEvent.getY(), motionEvent);
            }
        }
        // Returning false on a down makes Android stop sending the rest of that gesture here.
        if (this.downEventInfo.isTouchOnQRCode) {
            return true;
        }
        return this.mIsSelected.booleanValue();
    }

    @Override
    protected void setSelectInfo() {
        super.setSelectInfo();
        TraceManager.Companion.getInstance().getDynamicResultClickImpl().
                start("trigger_cursor", false, null, null,
                        null, null, null);
    }
}
