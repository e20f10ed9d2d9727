/*
 * Drives an animated text-selection guide over OCR results drawn by the parent view.
 * selectCenterLineStart picks the recognized line whose vertical middle lies nearest the image
 * middle and stores it in centerPosition. It then hands the listener the start and end view points
 * of a cursor sweep along that line. The caller feeds progress percentages to selectCenterWord,
 * which grows the selection from the line's first word and signals the end at 100. Two guide
 * popups, one built from a GuideView and one from a GuideViewWrapper, are placed above the current
 * selection by getLocation and are closed together by disGuideViewWindow.
 */
package com.vivo.livetextsdk.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import com.vivo.livetextsdk.R;
import com.vivo.livetextsdk.bean.OfflineOcrResultLineBean;
import com.vivo.livetextsdk.manager.GuideViewWrapper;
import com.vivo.livetextsdk.utils.Log;
import com.vivo.livetextsdk.utils.RotateUtils;

public class GuidenceAnimSelectTextView extends AccessibilitySelectTextView {

    private static final String TAG = "MoveSelectTextView";

    /**
     * Built by the first showGuidenceScanPopWindow call and reused by every later one.
     */
    OfflineOcrPopupWindow mPopupGuideViewOS3;
    /**
     * Replaced by a new wrapper on each showGuidenceScanPopWindowOS4 call.
     */
    GuideViewWrapper mPopupGuideView;

    /**
     * Line chosen by the last selectCenterLineStart call; selectCenterWord reads it without a null
     * check, so that method must have returned true first.
     */
    private SelectTextView.TextSelectPosition centerPosition;


    /**
     * Receives the sweep path and timing from selectCenterLineStart and the end signal from
     * selectCenterWord.
     */
    public interface CursorMoveListener {
        void onCursorMoveInfo(float startX, float startY, float endX, float endY, int duration);

        void onCursorStart(int x, int y);

        void onCursorEnd();

        void doUserCursorShowToDiss();

    }

    /**
     * Used without a null check in selectCenterLineStart and selectCenterWord, so
     * setCursorMoveListener has to be called before either.
     */
    protected CursorMoveListener mCursorlistener;

    public GuidenceAnimSelectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取中间位置的行索引
     *
     * @return
     */
    private SelectTextView.TextSelectPosition getCenterLine() {
        //新建一个struct保存最靠近中间的行信息
        TextSelectPosition select = new TextSelectPosition();
        //与中间位置的最小偏移，初始为0.5
        float xbias = 0.5f;
        // The rotation pivot and centerY are both 0.5, matching box values that getRealX and
        // getRealY later turn into view coordinates.
        PointF matrixCenter = new PointF(0.5f, 0.5f);
        //中间位置
        float centerY = 0.5f;
        for (int j = 0; j < mOcrData.size(); j++) {
            for (int k = 0; k < mOcrData.get(j).offlineOcrLineItems.size(); k++) {
                //得到当前行的角度
                float nowAngle = (float) (Math.toDegrees(mOcrData.get(j).offlineOcrLineItems.get(k).offlineOcrResultBean.getAngle()) * -1);
                // rotatePointF writes its result back into the array it is given, so the clone
                // keeps the stored OCR box unchanged.
                float[] boxes = mOcrData.get(j).offlineOcrLineItems.get(k).offlineOcrResultBean.getBoxes().clone();
                //逆向旋转识别块
                RotateUtils.INSTANCE.rotatePointF(boxes, nowAngle, matrixCenter);
                //如果找到的行更靠近中间，则更新
                if (Math.abs((boxes[1] + boxes[3] + boxes[5] + boxes[7]) / 4 - centerY) < xbias) {
                    // Strict less-than keeps the earliest of equally close lines, and a line whose
                    // mean y is 0.5 or more from the middle is never picked, which leaves select
                    // at its initial values. Example: mean y values 0.30 and 0.55 give biases 0.20
                    // and 0.05, so the second line wins.
                    select.sectionIndex = j;
                    select.lineIndex = k;
                    xbias = Math.abs((boxes[1] + boxes[3] + boxes[5] + boxes[7]) / 4 - centerY);
                }
            }
        }
        // The loop never sets wordIndex, so it keeps the value TextSelectPosition starts with.
        Log.d(TAG, "getCenterLine lineIndex = " + select.lineIndex + " w = " + select.wordIndex);
        return select;
    }

    /**
     * 自动闪烁光标位置选择
     */
    public boolean selectCenterLineStart() {
        // With no OCR data there is no line to animate, so the caller gets false and no listener
        // call is made.
        if (mOcrData.size() == 0) {
            Log.d(TAG, "selectCenterLine size = 0");
            return false;
        }
        centerPosition = getCenterLine();
        Point point = new Point();
        //算出光标应该在的右下角位置
        if (mOcrData.get(centerPosition.sectionIndex).offlineOcrLineItems.get(centerPosition.lineIndex).offlineOcrWords.size() == 1) {
            // The cursor is anchored on the word at centerPosition.wordIndex: box values 6 and 7
            // when the line has a single word, values 4 and 5 otherwise.
            point.x = (int) getRealX(mOcrData.get(centerPosition.sectionIndex).offlineOcrLineItems.get(centerPosition.lineIndex).offlineOcrWords.get(centerPosition.wordIndex).wordsBoxes[6]);
            point.y = (int) getRealY(mOcrData.get(centerPosition.sectionIndex).offlineOcrLineItems.get(centerPosition.lineIndex).offlineOcrWords.get(centerPosition.wordIndex).wordsBoxes[7]);
        } else {
            point.x = (int) getRealX(mOcrData.get(centerPosition.sectionIndex).offlineOcrLineItems.get(centerPosition.lineIndex).offlineOcrWords.get(centerPosition.wordIndex).wordsBoxes[4]);
            point.y = (int) getRealY(mOcrData.get(centerPosition.sectionIndex).offlineOcrLineItems.get(centerPosition.lineIndex).offlineOcrWords.get(centerPosition.wordIndex).wordsBoxes[5]);
        }
        // The sweep ends at values 4 and 5 of the line's last word box, so the animation spans the
        // whole line.
        OfflineOcrResultLineBean bean = mOcrData.get(centerPosition.sectionIndex).offlineOcrLineItems.get(centerPosition.lineIndex).offlineOcrResultBean;
        //得到移动动画中的开始点和结束点位置
        float[] startPos = getLeftTopXY(point.x, point.y, angle, mBorderBitmapLeft.getWidth());
        float[] endPos = getLeftTopXY(
                getRealX(bean.getWordsBoxes().get(bean.getWordsBoxes().size() - 1)[4]),  //*****取最后一个字符框的位置********
                getRealY(bean.getWordsBoxes().get(bean.getWordsBoxes().size() - 1)[5]),
                angle, mBorderBitmapLeft.getWidth());
        // Both points are rotated by the view angle about the view centre, so the sweep follows
        // the rotated text as drawn.
        Point centerPoint = new Point(getWidth()/2, getHeight()/2); // 计算中点坐标
        RotateUtils.INSTANCE.rotatePoint(startPos, angle, centerPoint);
        RotateUtils.INSTANCE.rotatePoint(endPos, angle, centerPoint);
        // onCursorMoveInfo is called before onCursorStart, with a fixed 1500 ms duration.
        mCursorlistener.onCursorMoveInfo(startPos[0], startPos[1], endPos[0], endPos[1],1500);
        mCursorlistener.onCursorStart((int) startPos[0], (int) startPos[1]);
        return true;
    }

    /**
     * 按照当前移动的百分比选择单词
     *
     * @param index 百分比
     */
    public void selectCenterWord(float index) {
        // The selection always runs from word 0 of the center line to a word picked by the
        // progress value.
        mStartSelect.sectionIndex = centerPosition.sectionIndex;
        mStartSelect.lineIndex = centerPosition.lineIndex;
        mStartSelect.wordIndex = 0;
        mLastSelect.sectionIndex = centerPosition.sectionIndex;
        mLastSelect.lineIndex = centerPosition.lineIndex;
        // Example: with 10 word boxes, index 35 gives (int)(0.35 * 10) = 3; index 100 gives 10,
        // which the min below caps at the last index, 9.
        int size = (int) (index / 100 * (float) mOcrData.get(centerPosition.sectionIndex).offlineOcrLineItems.get(centerPosition.lineIndex).offlineOcrResultBean.getWordsBoxes().size());
        mLastSelect.wordIndex = Math.min(size, mOcrData.get(centerPosition.sectionIndex).offlineOcrLineItems.get(centerPosition.lineIndex).offlineOcrResultBean.getWordsBoxes().size() - 1);
        mIsSelected = true;
        // This is an exact float comparison: only a value of exactly 100 ends the sweep through
        // onCursorEnd, and any other value just redraws the growing selection.
        if (index == 100) {
            mCursorlistener.onCursorEnd();
        } else {
            invalidate();
        }
    }

    public void setCursorMoveListener(CursorMoveListener listener) {
        mCursorlistener = listener;
    }


    /**
     * 引导模式
     */
    public void showGuidenceScanPopWindow() {
        //在选中位置上方弹出引导
        GuideView guideView = new GuideView(this.getContext(), null);
        // A new GuideView is built and measured on every call, but only the first becomes popup
        // content, because the window is created once; later ones serve only for sizing.
        guideView.setSource(GuideView.Companion.getSTYLE_PHOTO_GUIDENCE_TEXT());
        // A measure spec of 0 means UNSPECIFIED with size 0, so the view reports its natural size.
        guideView.measure(0, 0);
        int mPopWindowWidth = guideView.getMeasuredWidth();
        int mPopWindowHeight = guideView.getMeasuredHeight();
        if(mPopupGuideViewOS3==null) {
            mPopupGuideViewOS3 = new OfflineOcrPopupWindow.Builder()
                    .setView(guideView)
                    .setOutsideTouchable(false)
                    .setParentView(this)
                    .setWidth(mPopWindowWidth)
                    .setHeight(mPopWindowHeight)
                    .setAnimation(R.style.popwindow_animation_style)
                    .create(getContext());
        }
        // getLocation reads mStartSelect and mLastSelect, so a selection must exist before the
        // guide is shown.
        Point point = getLocation(mPopWindowWidth, mPopWindowHeight);
        mPopupGuideViewOS3.showAtLocation(this,0, point.x, point.y);
    }

    //计算引导弹窗的位置：位于选中文字的上方，水平居中
    private Point getLocation(int popwindoMeasuredWidth, int popwindoMeasuredHeight) {

        float point_X = 0;
        float point_Y = 0;
        float center_X;
        float center_Y;

        /**
         *  横轴
         *
         *  center_x - popwindowWidth/2 //选中起止字符框的中线到popwindow左边的距离
         */
        float[] selectWordsBoxes_start = mOcrData.get(mStartSelect.sectionIndex).offlineOcrLineItems.get(mStartSelect.lineIndex).offlineOcrResultBean.getWordsBoxes().get(mStartSelect.wordIndex);
        // The start box comes from the first selected word and the end box from the last, so a
        // multi-word selection is spanned by both.
        float[] selectWordsBoxes_end = mOcrData.get(mLastSelect.sectionIndex).offlineOcrLineItems.get(mLastSelect.lineIndex).offlineOcrResultBean.getWordsBoxes().get(mLastSelect.wordIndex);


        //转换为视图坐标
        float[] startPointXY = getRealFloat(selectWordsBoxes_start);
        // getRealFloat converts a whole 8-value box to view coordinates; both boxes are then
        // rotated about the view centre by the view angle, as the cursor path is.
        float[] endPointXY = getRealFloat(selectWordsBoxes_end);
        //按角度旋转坐标
        RotateUtils.INSTANCE.rotatePoint(startPointXY, angle, new Point(this.getWidth() / 2, this.getHeight() / 2));
        RotateUtils.INSTANCE.rotatePoint(endPointXY, angle, new Point(this.getWidth() / 2, this.getHeight() / 2));

        //计算出中点的x坐标
        center_X = (startPointXY[6] + endPointXY[4]) / 2.0f;

        //获取顶部位置
        float[] topPosition = getTopPosition();

        //计算center点的y坐标的值
        center_Y = topPosition[5];


        /**
         * 纵轴
         */
        double angle = Math.toDegrees(mOcrData.get(mStartSelect.sectionIndex).offlineOcrLineItems.get(mStartSelect.lineIndex).offlineOcrResultBean.getAngle());

        //根据四边形的块的角度调整弹出位置
        //如果角度绝对值不小于90度，高度需要去掉光标图的高度
        if (angle >= 90 || angle <= -90) {
            // The local angle shadows the field and holds the start line's own angle in degrees.
            // At or beyond ±90° the popup is lifted by the cursor bitmap height.
            point_Y = center_Y - mBorderBitmapLeft.getHeight();
        } else {
            point_Y = center_Y;
        }

        int[] location = new int[2];
        this.getLocationInWindow(location);
        // Converts to window coordinates and puts the popup's bottom one margin above the anchor.
        // Example: anchor y 600, view top 200 in the window, popup height 150 and margin 20 give
        // 600 + 200 - 150 - 20 = 630.
        point_Y = point_Y + location[1] - popwindoMeasuredHeight - this.popwindoCommonMargin;
        // Halving the popup width is integer division, so a 301-pixel popup shifts left by 150.
        point_X = center_X - popwindoMeasuredWidth / 2 + location[0];


        //处理一下超出左右边界的情况
        if (point_X < popwindoCommonMargin) {
            // The clamp compares against the view's own width. Example: view width 1080, margin
            // 24, popup 300 and point_X 900: 900 + 300 exceeds 1056, so point_X becomes 1080 - 24
            // - 300 = 756.
            point_X = popwindoCommonMargin;
        } else if (point_X + popwindoMeasuredWidth > getWidth() - popwindoCommonMargin) {
            point_X = (getWidth() - popwindoCommonMargin - popwindoMeasuredWidth);
        }
        return  new Point((int) point_X, (int) point_Y);
    }

    /**
     * 引导模式下的os4
     */
    /** The size the popup's content wants, measured without limits. */
    private static Size contentSize(android.widget.PopupWindow window) {
        View content = window.getContentView();
        if (content == null) {
            // A popup without content is sized 0 by 0, which getLocation then places as a
            // zero-size popup.
            return new Size(0, 0);
        }
        // Passing UNSPECIFIED as the whole spec asks for the natural size with no bound.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return new Size(content.getMeasuredWidth(), content.getMeasuredHeight());
    }

    public void showGuidenceScanPopWindowOS4() {
        // The wrapper's popup is measured, placed above the current selection by getLocation, and
        // shown at that window point.
        mPopupGuideView = new GuideViewWrapper();
        mPopupGuideView.performViewGenerate(GuideViewWrapper.Companion.getSTYLE_PHOTO_GUIDENCE_TEXT(), getContext(), null);
        Size size = contentSize(mPopupGuideView.getMVTipsPopupWindow());
        Point point = getLocation(size.getWidth(), size.getHeight());
        mPopupGuideView.getMVTipsPopupWindow().showAtLocation(this, 0, point.x, point.y);
    }

    public void disGuideViewWindow() {
        // Either popup may never have been created. Each one that exists is dismissed, and both
        // references are kept.
        if (mPopupGuideView != null) {
            mPopupGuideView.dismiss();
        }
        if(mPopupGuideViewOS3 !=null) {
            mPopupGuideViewOS3.dismiss();
        }
    }


}
