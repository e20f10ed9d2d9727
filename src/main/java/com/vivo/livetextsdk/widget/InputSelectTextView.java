/*
 * Text-selection view for OCR results that builds a selection from touch input and reports the
 * selected text to a SelectViewCallBack as it changes. A down on a character with nothing selected
 * starts a selection, and a down away from the selection and cursors clears it. A move past a
 * 10-pixel threshold extends the selection through onActionMovePre, and an up reports completion;
 * onTouchEvent returns whether anything is selected. The view can also pick the recognized line
 * nearest the image middle, show a scan guide above it, and drive an animated cursor sweep along
 * it through CursorMoveListener and selectCenterWord. The guide is a GuideViewWrapper or an
 * OfflineOcrPopupWindow, depending on a system version check and the export flag.
 */
package com.vivo.livetextsdk.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.livetextsdk.R;
import com.vivo.livetextsdk.bean.OfflineOcrResultLineBean;
import com.vivo.livetextsdk.manager.GuideViewWrapper;
import com.vivo.livetextsdk.point.TraceManager;
import com.vivo.livetextsdk.utils.CommonUtils;
import com.vivo.livetextsdk.utils.DensityUtils;
import com.vivo.livetextsdk.utils.Log;
import com.vivo.livetextsdk.utils.SystemUtils;

public class InputSelectTextView extends AccessibilitySelectTextView {

    /**
     * Only the first listener passed to setCursortListener is kept. It gets cancelCorner after
     * each touch event that leaves something selected.
     */
    public OnCursorListener listener;

    public interface OnCursorListener {
        void cancelCorner();
    }

    public InputSelectTextView(Context context) {
        this(context, null);
    }

    public InputSelectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final int MSG_GUIDE = 1;

    /**
     * Receives the sweep from selectCenterLineStart and the end signal from selectCenterWord; both
     * use it without a null check.
     */
    public interface CursorMoveListener {
        void onCursorMoveInfo(float startX, float startY, float endX, float endY, int duration);

        void onCursorStart(int x, int y);

        void onCursorEnd();
    }

    CursorMoveListener mCursorlistener;

    public boolean isShownGuidenceWindow() {
        // Checks only the OfflineOcrPopupWindow guide, not the GuideViewWrapper one.
        return (mPopupWindow != null && mPopupWindow.isShowing());
    }

    public boolean isTouchOnChar() {
        // True when the last down event landed on a character or on a QR code.
        return downEventInfo.isTouchOnChar() || downEventInfo.isTouchOnQRCode;
    }

    public interface SelectViewCallBack {
        void updateSelectText(String text);

        void selectTextDone(String text);
    }

    private SelectViewCallBack mSelectViewCallBack = null;

    public void updateData(SelectViewCallBack updateText) {
        // The callback gets the live text on each selection change, an empty string when a down
        // clears the selection, and selectTextDone("") on each up.
        mSelectViewCallBack = updateText;
    }

    public void showGuidenceScanPopWindow(float y) {
        // On newer system versions or export builds, the scan-text style and this view go to the
        // wrapper and y is not used. Otherwise an OfflineOcrPopupWindow is built on each call and
        // placed below.
        if(SystemUtils.isAboveOriginOs3() || CommonUtils.INSTANCE.isExport()) {
            mGuideViewWrapper = new GuideViewWrapper();
            mGuideViewWrapper.performViewGenerate(GuideViewWrapper.Companion.getSTYLE_SCAN_TEXT(), this.getContext(), this);

        }else {

            GuideView guideView = new GuideView(this.getContext(), null);
            guideView.setSource(GuideView.Companion.getSTYLE_SCAN_TEXT());
            guideView.measure(0, 0);
            mPopupWindow =
                    new OfflineOcrPopupWindow.Builder()
                            .setView(guideView)                    //设置主体View
                            .setOutsideTouchable(false)
                            .setParentView(this)
                            .setWidth(guideView.getMeasuredWidth())
                            .setHeight(guideView.getMeasuredHeight())
                            .setAnimation(R.style.popwindow_animation_style)
                            .create(this.getContext());

            int[] location = new int[2];
            this.getLocationInWindow(location);

            int contentWidth = guideView.getMeasuredWidth();
            int contentHeight = guideView.getMeasuredHeight();
            // The popup is centred horizontally on the view in window coordinates, and y is turned
            // from an OCR box value into view pixels by getRealY.
            int x = location[0] + (this.getWidth()/2) - contentWidth/2;
            int y1 = (int) getRealY(y);
            // The popup's bottom sits 4 dp above the line. Example: view top 200 in the window,
            // real y 500, content height 120, and 4 dp as 12 px give 500 + 200 - 120 - 12 = 568.
            int popY = y1 + location[1] - contentHeight - DensityUtils.INSTANCE.dip2px(4.0f);
            mPopupWindow.showAtLocation(this, Gravity.NO_GRAVITY, x, popY);
        }



    }

    public void setCursortListener(OnCursorListener listener) {
        // Once a listener is set, later calls are ignored.
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    @Override
    protected void onActionDown(Float x, Float y, MotionEvent e) {
        // super.onActionDown fills downEventInfo, which both branches below read.
        super.onActionDown(x, y, e);
        // A down on a selection or a cursor leaves the selection as it is; only other downs reach
        // the clearing branch.
        if (!mIsSelected && downEventInfo.isTouchOnChar()) {
            setSelectInfo();
            mIsSelected = true;
            invalidate();
            if (mSelectViewCallBack != null) {
                mSelectViewCallBack.updateSelectText(getSelectText());
            }
        } else if (!downEventInfo.isTouchOnSelect() && !downEventInfo.isTouchOnCursor()) {
            unSelectAll();
            invalidateAccessibilityRoot();
            if (mSelectViewCallBack != null) {
                mSelectViewCallBack.updateSelectText("");
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent event = " + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch first closes any showing guide.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    dismissPopupWindow();
                    dismissGuideViewWrapper();
                }
                onActionDown(event.getX(), event.getY(), event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement of more than 10 pixels on either axis from the down point marks the
                // gesture as a move.
                if (Math.abs(event.getX() - downEventInfo.getX()) > 10 || Math.abs(event.getY() - downEventInfo.getY()) > 10) {
                    // Beyond tolerance, long press event will not trigger
                    downEventInfo.setMove(true);
                }

                // If the gesture did not start on a cursor and text was already selected before
                // it, moving changes nothing. Otherwise, once it counts as a move, the selection
                // is updated and the new text is reported.
                if (!downEventInfo.isTouchOnCursor() && downEventInfo.getIsSelectBeforeDownEvent()) {
                    //Select in last step,now move
                } else {
                    if (downEventInfo.isMove()) {
                        onActionMovePre(event);
                        if (mSelectViewCallBack != null) {
                            mSelectViewCallBack.updateSelectText(getSelectText());
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "mPopupWindow.ACTION_CANCEL");
                // Magnifier exists from API 28, so it is only dismissed there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mMagnifier.dismiss();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mMagnifier.dismiss();
                }

                if (mSelectViewCallBack != null) {
                    // Completion carries an empty string; the selected text itself was already
                    // sent through updateSelectText.
                    mSelectViewCallBack.selectTextDone("");
                }
                this.invalidateAccessibilityRoot();
                break;
        }
        if (listener != null && mIsSelected) {
            listener.cancelCorner();
        }
        // Returning false on ACTION_DOWN when nothing is selected means Android delivers no
        // further events of that gesture to this view.
        return mIsSelected;
    }


    @Override
    protected void setSelectInfo() {
        // After the parent fills in the selection, a trigger_cursor trace event is recorded.
        super.setSelectInfo();
        TraceManager.Companion.getInstance().getDynamicResultClickImpl().start("trigger_cursor", true, null, null, null, null, null);
    }

    /**
     * Get the position of the middle line
     *
     * @return
     */
    private SelectTextView.TextSelectPosition getCenterLine() {
        //Select the line closest to the center
        TextSelectPosition select = new TextSelectPosition();
        // Raw, unrotated boxes are read and not changed, so no copy is needed. A line is chosen
        // only if its mean corner y lies within 0.5 of the middle, and on ties the first line
        // stays.
        float xbias =  0.5f;
        float centerY = 0.5f;
        for (int j = 0; j < mOcrData.size(); j++) {
            for (int k = 0; k < mOcrData.get(j).offlineOcrLineItems.size(); k++) {
                float[] boxes = mOcrData.get(j).offlineOcrLineItems.get(k).offlineOcrResultBean.getBoxes();
                // Distance between the average y of the four corners and the center
                float bias = Math.abs((boxes[1] + boxes[3] + boxes[5] + boxes[7]) / 4 - centerY);
                if (bias < xbias) {
                    select.sectionIndex = j;
                    select.lineIndex = k;
                    xbias = Math.abs((boxes[1] + boxes[3] + boxes[5] + boxes[7]) / 4 - centerY);
                }
            }
        }
        // This method never sets the logged x and y.
        Log.d(TAG, "getCenterLine x = " + select.x + " y = " + select.y);
        return select;
    }

    /**
     * Set by selectCenterLineStart; selectCenterWord does nothing while it is null.
     */
    private SelectTextView.TextSelectPosition centerPosition;

    /**
     * Show the scan guide and start the cursor animation on the center line
     */
    public boolean selectCenterLineStart() {
        if (mOcrData.size() == 0) {
            Log.d(TAG, "selectCenterLine size = 0");
            return false;
        }

        centerPosition = getCenterLine();
        // The guide's anchor y is the average of box values 1 and 3, kept in OCR box units until
        // showGuidenceScanPopWindow converts it.
        float y = (mOcrData.get(centerPosition.sectionIndex).offlineOcrLineItems.get(centerPosition.lineIndex).offlineOcrResultBean.getBoxes()[1] + mOcrData.get(centerPosition.sectionIndex).offlineOcrLineItems.get(centerPosition.lineIndex).offlineOcrResultBean.getBoxes()[3]) / 2;
        // The guide is shown before the sweep is computed, so it appears even for this line's
        // cursor start.
        showGuidenceScanPopWindow(y);
        double angle = Math.toDegrees(mOcrData.get(centerPosition.sectionIndex).offlineOcrLineItems.get(centerPosition.lineIndex).offlineOcrResultBean.getAngle());
        // The line angle is turned into degrees and negated for getLeftTopXY. Unlike the other
        // guide view, the resulting points are not rotated about the view centre.
        angle =  angle * -1f;
        Point point = new Point();
        //Calculate where the cursor should be
        if (mOcrData.get(centerPosition.sectionIndex).offlineOcrLineItems.get(centerPosition.lineIndex).offlineOcrWords.size() == 1) {
            // The cursor is anchored on the word at centerPosition.wordIndex: box values 6 and 7
            // when the line has one word, values 4 and 5 otherwise.
            point.x = (int) getRealX(mOcrData.get(centerPosition.sectionIndex).offlineOcrLineItems.get(centerPosition.lineIndex).offlineOcrWords.get(centerPosition.wordIndex).wordsBoxes[6]);
            point.y = (int) getRealY(mOcrData.get(centerPosition.sectionIndex).offlineOcrLineItems.get(centerPosition.lineIndex).offlineOcrWords.get(centerPosition.wordIndex).wordsBoxes[7]);
        } else {
            point.x = (int) getRealX(mOcrData.get(centerPosition.sectionIndex).offlineOcrLineItems.get(centerPosition.lineIndex).offlineOcrWords.get(centerPosition.wordIndex).wordsBoxes[4]);
            point.y = (int) getRealY(mOcrData.get(centerPosition.sectionIndex).offlineOcrLineItems.get(centerPosition.lineIndex).offlineOcrWords.get(centerPosition.wordIndex).wordsBoxes[5]);
        }

        OfflineOcrResultLineBean bean = mOcrData.get(centerPosition.sectionIndex).offlineOcrLineItems.get(centerPosition.lineIndex).offlineOcrResultBean;
        //Get the start and end points of the motion animation
        float[] startPos = getLeftTopXY(point.x, point.y, (float) angle, mBorderBitmapLeft.getWidth());
        float[] endPos = getLeftTopXY(
                getRealX(bean.getWordsBoxes().get(bean.getWordsBoxes().size() - 1)[4]),  //****Take the position of the last character box******
                getRealY(bean.getWordsBoxes().get(bean.getWordsBoxes().size() - 1)[5]),
                (float) angle, mBorderBitmapLeft.getWidth());
        // onCursorMoveInfo comes before onCursorStart, with a fixed 2000 ms duration.
        mCursorlistener.onCursorMoveInfo(startPos[0], startPos[1], endPos[0], endPos[1], 2000);
        mCursorlistener.onCursorStart((int) startPos[0], (int) startPos[1]);
        return true;
    }

    /**
     * Select the word in the current moving percentage
     *
     * @param index Percentage
     */
    public void selectCenterWord(float index) {
        // Calls made before selectCenterLineStart has chosen a line are ignored.
        if (centerPosition != null) {
            mStartSelect.sectionIndex = centerPosition.sectionIndex;
            mStartSelect.lineIndex = centerPosition.lineIndex;
            mStartSelect.wordIndex = 0;
            mLastSelect.sectionIndex = centerPosition.sectionIndex;
            mLastSelect.lineIndex = centerPosition.lineIndex;
            // Example: 8 word boxes at 50 give (int)(0.5 * 8) = 4; at 100 they give 8, which is
            // capped to the last index, 7.
            int size = (int) (index / 100 * (float) mOcrData.get(centerPosition.sectionIndex).offlineOcrLineItems.get(centerPosition.lineIndex).offlineOcrResultBean.getWordsBoxes().size());
            mLastSelect.wordIndex = Math.min(size, mOcrData.get(centerPosition.sectionIndex).offlineOcrLineItems.get(centerPosition.lineIndex).offlineOcrResultBean.getWordsBoxes().size() - 1);
            mIsSelected = true;
            // Only exactly 100 ends the sweep; lower values redraw the partial selection.
            if(index == 100) {
                mCursorlistener.onCursorEnd();
            }else{
                invalidate();
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        Log.debug(TAG, "setVisibility visibility="+visibility);
        // INVISIBLE and GONE both close the wrapper guide; the OfflineOcrPopupWindow guide is left
        // as it is here.
        if(visibility!=View.VISIBLE){
            dismissGuideViewWrapper();
        }
    }

    private GuideViewWrapper mGuideViewWrapper = null;

    private void dismissGuideViewWrapper() {
        // The wrapper is dismissed but its reference is kept, so later calls dismiss it again.
        if(mGuideViewWrapper != null) {
            Log.debug(TAG, "dismissGuideViewWrapper");
            mGuideViewWrapper.dismiss();
        }
    }

    public void setCursorMoveListener(CursorMoveListener listener) {
        mCursorlistener = listener;
    }
}
