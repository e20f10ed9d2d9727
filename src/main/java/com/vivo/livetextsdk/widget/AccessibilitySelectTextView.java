/*
 * Exposes the recognized text drawn by SelectTextView to accessibility services as a tree of
 * virtual nodes, and announces selection changes and popup buttons. An ExploreByTouchHelper
 * subclass maps hover points to virtual ids and fills each node's label and bounds from the shared
 * OCR data (mOcrData), the entity lists and the code result list. Ids run from a background node,
 * through two cursor nodes while text is selected, to sections, entities and codes in that order.
 * addDelegate installs the helper and builds the entity list once; clear resets that list. Popup
 * overrides relabel buttons only while accessibility is enabled.
 */
package com.vivo.livetextsdk.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.vivo.livetextsdk.R;
import com.vivo.livetextsdk.bean.CodeLiveTextResult;
import com.vivo.livetextsdk.bean.OfflineOcrResultLineBean;
import com.vivo.livetextsdk.manager.LiveTextConfig;
import com.vivo.livetextsdk.threadpool.VWorkerManager;
import com.vivo.livetextsdk.utils.CalcluteShortDisUtils;
import com.vivo.livetextsdk.utils.CommonUtils;
import com.vivo.livetextsdk.utils.Constants;
import com.vivo.livetextsdk.utils.Log;
import com.vivo.livetextsdk.utils.ResourceUtils;
import com.vivo.livetextsdk.utils.RotateUtils;
import com.vivo.livetextsdk.utils.TalkBackUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Virtual ids: 0 is the background node. While mIsSelected is set, 1 and 2 are the start and end
 * cursors and content ids start at 3; otherwise they start at 1. Example with two sections, one
 * entity and one code while selected: sections are 3 and 4, the entity is 5 and the code is 6.
 * Unselected, they become 1, 2, 3 and 4.
 */
public class AccessibilitySelectTextView extends SelectTextView {

    /**
     * Fixed ids shared by hit-testing, node listing and node population; the content ids that
     * follow are offset past them.
     */
    private static final int VIRTUAL_ID_BOUND = 0;
    private static final int IS_START_CURSOR = 1;
    private static final int IS_LAST_CURSOR = 2;

    protected final String TAG = "AccessibilitySelectTextView";
    /**
     * Set once the entity list is built, so later addDelegate calls do not append duplicates;
     * clear resets it together with both lists.
     */
    private boolean isGetNerList = false;

    /**
     * True only when the two-argument constructor saw one of four source ids. It lets sections,
     * entities and codes be exposed even when isSingleClickCanShowNer is off, and it changes the
     * background node's label.
     */
    private boolean isDynamic;
    /**
     * Tracks whether the helper is installed, so changeSelected installs it only once until
     * removeDelegate clears it.
     */
    private boolean isAddDeletegate = false;

    /**
     * Index-aligned pair: entry i of the beans and entry i of the corner list describe the same
     * entity, because getNerRealBeanList appends to both in the same step. Node population and
     * hit-testing both rely on that alignment.
     */
    private List<OfflineOcrResultLineBean.OfflineOcrNERResultBean> nerResultBeans = new ArrayList<>();
    private List<float[]> nerResultPointList = new ArrayList<>();
    /**
     * Last nodes populated for the cursors. A cursor is not hit-tested until its node has been
     * populated at least once.
     */
    private AccessibilityNodeInfoCompat startCursorNodeInfo;
    private AccessibilityNodeInfoCompat endCursorNodeInfo;

    /**
     * One helper instance, reused across every addDelegate and removeDelegate cycle.
     */
    private SelectViewTouchHelper mTouchhelper;

    public AccessibilitySelectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchhelper = new SelectViewTouchHelper(this);
        // Only this constructor checks the source id; the one-argument constructor leaves
        // isDynamic false.
        if ("inputbox".equals(LiveTextConfig.Companion.getSource_id()) ||
                "vtouch".equals(LiveTextConfig.Companion.getSource_id())
                || "input_method".equals(LiveTextConfig.Companion.getSource_id())
                || "camera".equals(LiveTextConfig.Companion.getSource_id())
                ) {
            isDynamic = true;
        }
    }

    public AccessibilitySelectTextView(Context context) {
        super(context);
        mTouchhelper = new SelectViewTouchHelper(this);
    }


    /**
     * Rotates the Rect's top-left and bottom-right points by the view's angle about the view
     * centre and writes them back into the same Rect. Only those two points move, so afterwards
     * left may exceed right or top may exceed bottom; every caller passes the result through
     * correctRect.
     */
    private Rect rotateRect(@NonNull Rect rect) {
        float[] corner = new float[]{
                rect.left, // LT
                rect.top,
                rect.right, // RB
                rect.bottom
        };
        Point point = new Point(getWidth() / 2, getHeight() / 2);
        // The result is read back from corner, so this relies on RotateUtils rotating the array's
        // coordinate pairs in place.
        RotateUtils.INSTANCE.rotatePoint(corner, angle, point);
        rect.left = (int) corner[0];
        rect.top = (int) corner[1];
        rect.right = (int) corner[2];
        rect.bottom = (int) corner[3];
        return rect;
    }

    /**
     * Acts only when nothing is selected, so a live selection keeps its virtual nodes. Marking the
     * view as hiding its descendants takes the whole subtree out of the accessibility tree along
     * with the delegate.
     */
    public void removeDelegate() {
        if (!mIsSelected) {
            Log.d(TAG, "removeDelegate");
            this.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            isAddDeletegate = false;
            ViewCompat.setAccessibilityDelegate(this, null);
        }
    }

    /**
     * Makes the view important for accessibility, builds the entity list from mOcrData on the
     * first call after a clear, then installs the helper as delegate. mOcrData must already hold
     * the recognized text, because the list is not rebuilt until clear resets isGetNerList.
     */
    public void addDelegate() {
        Log.d(TAG, "addDelegate");
        this.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        if (!isGetNerList) {
            getNerRealBeanList();
            isGetNerList = true;
        }
        isAddDeletegate = true;
        ViewCompat.setAccessibilityDelegate(this, mTouchhelper);
    }


    /**
     * Asks the helper to rebuild the whole virtual tree. This is skipped when accessibility is
     * off, so no node work runs otherwise.
     */
    protected void invalidateAccessibilityRoot() {
        if (TalkBackUtils.INSTANCE.isAccessibilityEnable()) {
            mTouchhelper.invalidateRoot();
        }
    }

    /**
     * Starting a selection installs the helper if it is missing, which makes the cursor nodes
     * reachable; deselecting leaves the helper in place.
     */
    @Override
    public void changeSelected(boolean selected) {
        super.changeSelected(selected);
        if (selected && !isAddDeletegate) {
            addDelegate();
        }
    }

    /**
     * Drops the entity data and resets the build flag so the next addDelegate recomputes them from
     * new OCR data. It then tries to remove the delegate, which removeDelegate skips if
     * mIsSelected is still set.
     */
    @Override
    public void clear() {
        super.clear();
        isGetNerList = false;
        nerResultPointList.clear();
        nerResultBeans.clear();
        removeDelegate();
    }

    /**
     * With accessibility on, this picks the nearest word anywhere instead of using the parent's
     * test. Every word box is scanned, and mTempSelect takes the one with the smallest distance
     * from getShortDistance. The view height is the starting cutoff, so a word counts only if its
     * distance is below that height. With no OCR data, or no word that close, it returns false and
     * leaves mTempSelect untouched.
     */
    @Override
    public boolean isTouchOnCharSetTempSelect(Float cx, Float cy) {
        double minDistance = getHeight();
        boolean catchChar = false;
        if (!TalkBackUtils.INSTANCE.isAccessibilityEnable()) {
            return super.isTouchOnCharSetTempSelect(cx, cy);
        }
        for (int section = 0; section < mOcrData.size(); section++) {
            for (int line = 0; line < mOcrData.get(section).offlineOcrLineItems.size(); line++) {
                for (int ch = 0; ch < mOcrData.get(section).offlineOcrLineItems.get(line).offlineOcrWords.size(); ch++) {
                    double tempDistance = CalcluteShortDisUtils.getShortDistance(cx, cy, getRealFloat(mOcrData.get(section).offlineOcrLineItems.get(line).offlineOcrWords.get(ch).wordsBoxes));
                    // Strict less-than keeps the first word found when two are equally close.
                    if (tempDistance < minDistance) {
                        mTempSelect.setPosition(line, ch, section, cx, cy);
                        minDistance = tempDistance;
                        catchChar = true;
                    }
                }
            }
        }
        return catchChar;
    }

    /**
     * Fires a hover-enter event on the background node, id 0.
     */
    public void sendEventForVirtualView() {
        mTouchhelper.sendEventForVirtualView(0, AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }

    /**
     * Bridges the view to accessibility services. Every method here derives ids from the current
     * mIsSelected, so a given section's id shifts by two whenever the selection state changes.
     */
    private class SelectViewTouchHelper extends ExploreByTouchHelper {

        /**
         * Constructs a new helper that can expose a virtual view hierarchy for
         * the specified host view.
         *
         * @param host view whose virtual view hierarchy is exposed by this
         */
        public SelectViewTouchHelper(@NonNull View host) {
            super(host);
        }

        /**
         * Returns the id under a hover point, or the background id 0 when nothing matches. Hits
         * are tested in this order: start cursor, end cursor, entities, sections, then codes. A
         * point lying in both an entity box and its section box therefore resolves to the entity.
         */
        @Override
        protected int getVirtualViewAt(float x, float y) {
            int virtualViewId = VIRTUAL_ID_BOUND;
            // Box data is unrotated, so the point is rotated by the opposite angle about the view
            // centre before testing; the integer Points drop any fractional part.
            if (angle != 0) {
                Point center = new Point(getWidth() / 2, getHeight() / 2);
                Point touchPoint = new Point((int) x, (int) y);
                Point rotatedPoint = RotateUtils.INSTANCE.rotatePoint(touchPoint, -angle, center);
                x = rotatedPoint.x;
                y = rotatedPoint.y;
            }
            int startReId = 1;

            // Skips past the two cursor ids while selected. This offset must match the one in
            // getVisibleVirtualViews and onPopulateNodeForVirtualView.
            if (mIsSelected) {
                startReId = 3;
            }

            if (mIsSelected) {
                // The null checks on the stored nodes mean a cursor is only hit after its node has
                // been populated once.
                if (startCursorNodeInfo != null && AccessibilitySelectTextView.this.isTouchOnCursor(x, y, mStartSelect, true)) {
                    virtualViewId = IS_START_CURSOR;
                    return virtualViewId;
                } else if (endCursorNodeInfo != null && AccessibilitySelectTextView.this.isTouchOnCursor(x, y, mLastSelect, false)) {
                    virtualViewId = IS_LAST_CURSOR;
                    return virtualViewId;
                }
            }

            if(isSingleClickCanShowNer || isDynamic) {
                // While a popup shows, content nodes cannot be hit, leaving only the background
                // and the cursors.
                if (mPopupWindow == null || !mPopupWindow.isShowing()) {
                    for (int i = 0; i < nerResultPointList.size(); i++) {
                        if (isTouchOnChar(x, y, nerResultPointList.get(i))) {
                            virtualViewId = startReId + mOcrData.size() + i;
                            return virtualViewId;
                        }
                    }
                    for (int i = 0; i < mOcrData.size(); i++) {
                        if (isTouchOnVirtualView(x, y, i)) {
                            virtualViewId = startReId + i;
                            return virtualViewId;
                        }
                    }
                    if (AccessibilitySelectTextView.this.isTouchOnQrcode(x, y) != -1) {
                        // isTouchOnQrcode returns the code index or -1, and the index is placed
                        // after all section and entity ids. Example: unselected, with two
                        // sections, one entity and code index 0, the id is 1+2+1+0 = 4.
                        virtualViewId = startReId + mOcrData.size() + nerResultPointList.size() + AccessibilitySelectTextView.this.isTouchOnQrcode(x, y);
                        return virtualViewId;
                    }
                }
            }
            return virtualViewId;
        }

        /**
         * Lists ids in ascending order: background, cursors while selected, then sections,
         * entities and codes, each block offset by the sizes of the blocks before it. When a popup
         * shows, or neither isDynamic nor isSingleClickCanShowNer is set, only the background and
         * cursors are listed.
         */
        @Override
        protected void getVisibleVirtualViews(List<Integer> visibleViews) {
            visibleViews.add(VIRTUAL_ID_BOUND);

            if (mIsSelected) {
                visibleViews.add(IS_START_CURSOR);
                visibleViews.add(IS_LAST_CURSOR);
            }

            int startIndex = 1;
            if (mIsSelected) {
                startIndex = 3;
            }

            Log.d(TAG, "getVisibleVirtualViews isSelected = " + mIsSelected + " isDynamic = " + isDynamic);
            if (isDynamic || isSingleClickCanShowNer) {
                if (mPopupWindow == null || !mPopupWindow.isShowing()) {

                    for (int i = 0; i < mOcrData.size(); i++) {
                        visibleViews.add(startIndex + i);
                    }
                    // This count sets where the code result ids begin, so it is the number of
                    // entries getNerRealBeanList produced.
                    int nerSize = nerResultBeans.size();
                    for (int i = 0; i < nerSize; i++) {
                        visibleViews.add(startIndex + mOcrData.size() + i);
                    }

                    for (int i = 0; i < mCodeLiveTextResultList.size(); i++) {
                        visibleViews.add(startIndex + mOcrData.size() + nerSize + i);
                    }
                }
            }
        }

        /**
         * Fills a node using the same id layout. listIndex is the id minus the fixed ids, and its
         * range picks the block: below the section count it is a section, then entities, then
         * codes. Anything beyond that gets empty bounds and an empty label.
         */
        @Override
        protected void onPopulateNodeForVirtualView(int virtualViewId, @NonNull AccessibilityNodeInfoCompat node) {
            StringBuilder sb = new StringBuilder();
            Log.d(TAG, "onPopulateNodeForVirtualView virtualViewId = " + virtualViewId);
            if (virtualViewId == VIRTUAL_ID_BOUND) {
                // The background node has empty bounds and carries only a label. While something
                // is selected or a code window shows, it also carries the click that
                // onPerformActionForVirtualView turns into a cancel.
                node.setBoundsInParent(new Rect(0, 0, 0, 0));
                if (mIsSelected || isShowQrcodeWindow) {
                    node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
                    node.setContentDescription(getContext().getString(R.string.livetext_click_cancel_click));
                } else {
                    if (isDynamic) {
                        node.setContentDescription(getContext().getString(R.string.livetext_click_pic));
                    } else {
                        node.setContentDescription(getContext().getString(R.string.livetext_click_cancel_selected));
                    }
                }
            } else if(mIsSelected && (virtualViewId == IS_START_CURSOR || virtualViewId == IS_LAST_CURSOR)) {
                // Passing 1 makes addCursorNodeInfo treat id 1 as the start cursor and any other
                // id as the end cursor.
                addCursorNodeInfo(node, virtualViewId ,1);
            } else {
                int listIndex = virtualViewId - 1;

                if (mIsSelected) {
                    listIndex = virtualViewId - 3;
                }

                if (listIndex < mOcrData.size()) {

                    // A section's label is the concatenation of every line string in it, with no
                    // separator between lines.
                    for (int i = 0; i < mOcrData.get(listIndex).offlineOcrResultSectionBean.getOfflineOcrResultBean().size(); i++) {
                        sb.append(mOcrData.get(listIndex).offlineOcrResultSectionBean.getOfflineOcrResultBean().get(i).getStr());
                    }

                    // Indexes 0,1 and 4,5 of a corner array are used as opposite corners of the
                    // box. getRealX and getRealY convert them to view coordinates before the view
                    // rotation is applied.
                    float[] corner = mOcrData.get(listIndex).offlineOcrResultSectionBean.getLargeWordCorner();
                    Rect virtualBound = new Rect((int) getRealX(corner[0]), (int) getRealY(corner[1]),
                            (int) getRealX(corner[4]), (int) getRealY(corner[5]));
                    virtualBound = rotateRect(virtualBound);

                    // correctRect reorders any edges the rotation swapped, so the bounds stay
                    // well-formed.
                    node.setBoundsInParent(correctRect(virtualBound));

                    node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
                    node.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    node.setContentDescription(sb);
                } else if (listIndex < mOcrData.size() + nerResultBeans.size()) {
                    OfflineOcrResultLineBean.OfflineOcrNERResultBean offlineOcrNERResultBean = nerResultBeans.get(listIndex - mOcrData.size());
                    // The corner list is indexed like the bean list, which holds because both are
                    // appended together.
                    float[] corner = nerResultPointList.get(listIndex - mOcrData.size());
                    Rect virtualBound = new Rect((int) getRealX(corner[0]), (int) getRealY(corner[1]),
                            (int) getRealX(corner[4]), (int) getRealY(corner[5]));
                    virtualBound = rotateRect(virtualBound);

                    node.setBoundsInParent(correctRect(virtualBound));

                    node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
                    node.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    // A tag outside the three handled ones leaves the type text empty, although
                    // getNerRealBeanList keeps only those three tags.
                    String description = new String();
                    if (offlineOcrNERResultBean.getTag().equals("phoneNumLiveText")) {
                        description = getContext().getString(R.string.livetext_common_phone_number);
                    } else if (offlineOcrNERResultBean.getTag().equals("emailNumLiveText")) {
                        description = getContext().getString(R.string.livetext_email);
                    } else if (offlineOcrNERResultBean.getTag().equals("linkNumLiveText")) {
                        description = getContext().getString(R.string.livetext_website);
                    }

                    // The format takes the entity text first and its type label second.
                    node.setContentDescription(String.format(getContext().getString(R.string.livetext_data_hint_to_active), offlineOcrNERResultBean.getText(), description));
                } else if (listIndex < mOcrData.size() + nerResultBeans.size() + mCodeLiveTextResultList.size()) {
                    // Codes come after sections and entities. nerResultPointList has the same size
                    // as nerResultBeans, so either count gives the right offset.
                    CodeLiveTextResult codeLiveTextResult = mCodeLiveTextResultList.get(listIndex - mOcrData.size() - nerResultPointList.size());
                    Rect virtualBound = new Rect((int) getRealX(codeLiveTextResult.getCorner()[0]), (int) getRealY(codeLiveTextResult.getCorner()[1]),
                            (int) getRealX(codeLiveTextResult.getCorner()[4]), (int) getRealY(codeLiveTextResult.getCorner()[5]));
                    virtualBound = rotateRect(virtualBound);

                    node.setContentDescription(getQrTypeString(codeLiveTextResult));
                    node.setBoundsInParent(correctRect(virtualBound));

                    node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
                    node.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                } else {
                    // Ids past the last code get empty bounds and an empty label.
                    node.setBoundsInParent(new Rect(0, 0, 0, 0));
                    node.setContentDescription("");
                    Log.d(TAG, "wrong virtualViewId");
                }
            }
        }

        /**
         * Handles only clicks. A click on the background node while a popup shows or text is
         * selected dismisses the popup and clears the selection. Clicks on any other node, or on
         * the background otherwise, are still reported as handled but do nothing here. Every other
         * action returns false.
         */
        @Override
        protected boolean onPerformActionForVirtualView(int virtualViewId, int action, @Nullable Bundle arguments) {
            Log.d(TAG, "onPerformActionForVirtualView virtualViewId = " + virtualViewId);
            switch (action) {
                case AccessibilityNodeInfoCompat.ACTION_CLICK: {
                    if (((mPopupWindow != null && mPopupWindow.isShowing()) || mIsSelected) && virtualViewId == VIRTUAL_ID_BOUND) {
                        dismissPopupWindow();
                        unSelectAll();
                    }
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * True only when the selection starts at the first word of the first line of the first section
     * and ends at the last word of the last line of the last section. It expects mOcrData to be
     * non-empty and the selection indexes to be in range.
     */
    private boolean isSelectAll() {
        if (mStartSelect.sectionIndex == 0 &&
                mLastSelect.sectionIndex == mOcrData.size() - 1 &&
                mStartSelect.lineIndex == 0 &&
                mLastSelect.lineIndex == mOcrData.get(mLastSelect.sectionIndex).offlineOcrLineItems.size() - 1 &&
                mStartSelect.wordIndex == 0 &&
                mLastSelect.wordIndex == mOcrData.get(mLastSelect.sectionIndex).offlineOcrLineItems.get(mLastSelect.lineIndex).offlineOcrWords.size() - 1) {
            return true;
        }
        return false;
    }

    // 展开选择，粒度：词-句-段落-全选
    @Override
    public void clickExpandSelect() {
        // A partial line means start and end share a line but do not cover all of its words, from
        // the first through the last.
        if (mStartSelect.sectionIndex == mLastSelect.sectionIndex && mStartSelect.lineIndex == mLastSelect.lineIndex &&
                (mStartSelect.wordIndex != 0 || mLastSelect.wordIndex != mOcrData.get(mLastSelect.sectionIndex).offlineOcrLineItems.get(mLastSelect.lineIndex).offlineOcrWords.size() - 1)) {
            // 若当前为词条选择，展开到句子选择
            mStartSelect.wordIndex = 0;
            mLastSelect.wordIndex = mOcrData.get(mLastSelect.sectionIndex).offlineOcrLineItems.get(mLastSelect.lineIndex).offlineOcrWords.size() - 1;
            invalidate();

            TalkBackUtils.INSTANCE.announceForAccessibility(this, String.format(getContext().
                    getString(R.string.livetext_has_expand_sentence), getSelectText()));

        } else if (isSelectAll()) { // 当前为全选，无法再展开，提示
            TalkBackUtils.INSTANCE.announceForAccessibility(this, String.format(getContext().
                    getString(R.string.livetext_hava_selected)));
        } else if (mStartSelect.sectionIndex == mLastSelect.sectionIndex &&
                (mStartSelect.lineIndex != 0 || mLastSelect.lineIndex != mOcrData.get(mLastSelect.sectionIndex).offlineOcrLineItems.size() - 1)) {
            // 展开到段落选择
            mStartSelect.lineIndex = 0;
            // Reached when start and end share a section but not all of its lines. This includes a
            // full line already selected inside a multi-line section.
            mLastSelect.lineIndex = mOcrData.get(mLastSelect.sectionIndex).offlineOcrLineItems.size() - 1;
            mStartSelect.wordIndex = 0;
            mLastSelect.wordIndex = mOcrData.get(mLastSelect.sectionIndex).offlineOcrLineItems.get(mLastSelect.lineIndex).offlineOcrWords.size() - 1;

            invalidate();

            // After widening, a one-section text is now fully selected, so the section message is
            // replaced by the "already selected" one.
            if (!isSelectAll()) {
                TalkBackUtils.INSTANCE.announceForAccessibility(this, String.format(getContext().
                        getString(R.string.livetext_has_expand_section), getSelectText()));
            } else { // 当前为全选，无法再展开
                TalkBackUtils.INSTANCE.announceForAccessibility(this, String.format(getContext().
                        getString(R.string.livetext_hava_selected)));
            }
        } else {
            // 展开到全选
            if (mLastSelect.sectionIndex < mOcrData.size() - 1) {
                // Extending forward moves only the end, to the last word of the next section; the
                // start stays where it was.
                String lastText = getSelectText();
                mLastSelect.sectionIndex += 1;
                mLastSelect.lineIndex = mOcrData.get(mLastSelect.sectionIndex).offlineOcrLineItems.size() - 1;
                mLastSelect.wordIndex = mOcrData.get(mLastSelect.sectionIndex).offlineOcrLineItems.get(mLastSelect.lineIndex).offlineOcrWords.size() - 1;

                invalidate();

                if (!isSelectAll()) {
                    // Only the added text is announced: the old selected text's length is cut off
                    // the front of the new one. Example: old "abc" and new "abcdef" announce
                    // "def". This assumes the new text begins with the old one.
                    String nowTextDescription = getSelectText().substring(lastText.length());
                    TalkBackUtils.INSTANCE.announceForAccessibility(this, String.format(getContext().
                            getString(R.string.livetext_has_expand_section), nowTextDescription));
                } else {
                    TalkBackUtils.INSTANCE.announceForAccessibility(this, String.format(getContext().
                            getString(R.string.livetext_hava_selected)));
                }

            } else if (mStartSelect.sectionIndex > 0) {
                String lastText = getSelectText();
                mStartSelect.sectionIndex -= 1;
                mStartSelect.lineIndex = 0;
                mStartSelect.wordIndex = 0;
                invalidate();
                if (!isSelectAll()) {
                    String nowText = getSelectText();
                    // Here the added section is in front, so the old text's length is cut off the
                    // end instead. Example: old "def" and new "abcdef" leave "abc".
                    String nowTextDescription = nowText.substring(0, nowText.length() - lastText.length());
                    TalkBackUtils.INSTANCE.announceForAccessibility(this, String.format(getContext().
                            getString(R.string.livetext_has_expand_section), nowTextDescription));
                } else {
                    TalkBackUtils.INSTANCE.announceForAccessibility(this, String.format(getContext().
                            getString(R.string.livetext_hava_selected)));
                }

            } else {
                // Reached when the end is already in the last section and the start in the first,
                // so the whole text is selected directly.
                mStartSelect.sectionIndex = 0;
                mLastSelect.sectionIndex = mOcrData.size() - 1;
                mStartSelect.lineIndex = 0;
                mLastSelect.lineIndex = mOcrData.get(mLastSelect.sectionIndex).offlineOcrLineItems.size() - 1;
                mStartSelect.wordIndex = 0;
                mLastSelect.wordIndex = mOcrData.get(mLastSelect.sectionIndex).offlineOcrLineItems.get(mLastSelect.lineIndex).offlineOcrWords.size() - 1;
                invalidate();
                TalkBackUtils.INSTANCE.announceForAccessibility(this, String.format(getContext().
                        getString(R.string.livetext_hava_selected)));
          }
        }
    }

    /**
     * Converts each phone, email and link entity from character offsets within its line into first
     * and last word indexes, plus a box spanning those words. It appends the entity copy and its
     * box to the two index-aligned lists, walking the words with a running total of their lengths.
     * Example: with words "ab", "cd", "ef" and an entity with start 3 and end 5, the total after
     * "cd" is 4 and 4-1 >= 3 makes "cd" the start word. The total after "ef" is 6 >= 5, so word
     * indexes 1 to 2 are stored.
     */
    private void getNerRealBeanList() {
        for (int section = 0; section < mOcrData.size(); section++) {
            for (int line = 0; line < mOcrData.get(section).offlineOcrLineItems.size(); line++) {
                for (int ner = 0; ner < mOcrData.get(section).offlineOcrLineItems.get(line).offlineOcrResultBean.getNerBean().size(); ner++) {
                    String tag = mOcrData.get(section).offlineOcrLineItems.get(line).offlineOcrResultBean.getNerBean().get(ner).getTag();
                    if ("phoneNumLiveText".equals(tag)
                            || "emailNumLiveText".equals(tag)
                            || "linkNumLiveText".equals(tag)) {
                        int startwordsIndex = -1;
                        int endwordsIndex = -1;
                        OfflineOcrResultLineBean.OfflineOcrNERResultBean r = mOcrData.get(section).offlineOcrLineItems.get(line).offlineOcrResultBean.getNerBean().get(ner);

                        int allWordsLength = 0;
                        for (int wordsIndex = 0; wordsIndex < mOcrData.get(section).offlineOcrLineItems.get(line).offlineOcrResultBean
                                .getWordsContentList().size(); wordsIndex++) {
                            allWordsLength += mOcrData.get(section).offlineOcrLineItems.get(line).offlineOcrResultBean
                                    .getWordsContentList().get(wordsIndex).length();

                            // The last character offset covered so far is the total minus one. The
                            // first word to reach the start offset is kept, and later words do not
                            // replace it.
                            if (allWordsLength - 1 >= r.getStartIndex() && startwordsIndex == -1) {
                                startwordsIndex = wordsIndex;
                            }
                            // The end offset counts as exclusive, so the end word is the first one
                            // whose running total reaches it, and the entity is done there. An
                            // entity whose end is never reached adds nothing.
                            if (allWordsLength >= r.getEndIndex()) {
                                endwordsIndex = wordsIndex;

                                // A new bean holds the word indexes, so the line's own entity
                                // keeps its character offsets.
                                OfflineOcrResultLineBean.OfflineOcrNERResultBean temp = new OfflineOcrResultLineBean.OfflineOcrNERResultBean();
                                temp.setText(mOcrData.get(section).offlineOcrLineItems.get(line).offlineOcrResultBean.getNerBean().get(ner).getText());
                                temp.setStartIndex(startwordsIndex);
                                temp.setTag(mOcrData.get(section).offlineOcrLineItems.get(line).offlineOcrResultBean.getNerBean().get(ner).getTag());
                                temp.setEndIndex(endwordsIndex);

                                float[] startChar = mOcrData.get(section).offlineOcrLineItems.get(line).offlineOcrWords.get(startwordsIndex).wordsBoxes;
                                float[] endChar = mOcrData.get(section).offlineOcrLineItems.get(line).offlineOcrWords.get(endwordsIndex).wordsBoxes;

                                // The box takes its left-edge corners from the start word and its
                                // right-edge corners from the end word, keeping the left-top,
                                // right-top, right-bottom, left-bottom order.
                                float[] corner = new float[]{
                                        startChar[0], // LT
                                        startChar[1],
                                        endChar[2], //RT
                                        endChar[3],
                                        endChar[4], // RB
                                        endChar[5],
                                        startChar[6], // LB
                                        startChar[7]
                                };
                                nerResultPointList.add(corner);

                                temp.setCanSegment(mOcrData.get(section).offlineOcrLineItems.get(line).offlineOcrResultBean.getNerBean().get(ner).getCanSegment());
                                nerResultBeans.add(temp);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Tests a point against a section's large box by copying its eight values into a fresh array
     * assigned to the inherited floatTmpArray field, then reusing isTouchOnChar.
     */
    private boolean isTouchOnVirtualView(Float cx, Float cy, int sectionIndex) {
        floatTmpArray = new float[8];
        float[] floats = mOcrData.get(sectionIndex).offlineOcrResultSectionBean.getLargeWordCorner();
        floatTmpArray[0] = floats[0];
        floatTmpArray[1] = floats[1];
        floatTmpArray[2] = floats[2];
        floatTmpArray[3] = floats[3];
        floatTmpArray[4] = floats[4];
        floatTmpArray[5] = floats[5];
        floatTmpArray[6] = floats[6];
        floatTmpArray[7] = floats[7];
        return isTouchOnChar(cx, cy, floatTmpArray);
    }

    /**
     * Chooses the text by the label of the given code: a code node's own, or for the code popup
     * the one under the last down event.
     * Label 0 means barcode, 2 means program code, and anything else means QR code.
     */
    private String getQrTypeString(CodeLiveTextResult code) {
        String title;
        switch (code.getLabel()) {
            case Constants.LIVETEXT_CODE_LABEL.BAR_CODE:
                title = ResourceUtils.getString(R.string.livetext_barcod_on_screen);
                break;
            case Constants.LIVETEXT_CODE_LABEL.WEIXIN_CODE:
                title = ResourceUtils.getString(R.string.livetext_programcode_on_screen);
                break;
            default:
                title = ResourceUtils.getString(R.string.livetext_qrcode_on_screen);
                break;
        }
        return title;
    }

    /**
     * Swaps edges so that left <= right and top <= bottom, mutating and returning the same Rect.
     * Example: left 50, right 20 becomes left 20, right 50; an already ordered Rect comes back
     * unchanged.
     */
    private Rect correctRect(Rect rect) {
        int temp;
        if (rect.left > rect.right) {
            temp = rect.left;
            rect.left = rect.right;
            rect.right = temp;
        }
        if (rect.top > rect.bottom) {
            temp = rect.top;
            rect.top = rect.bottom;
            rect.bottom = temp;
        }
        return rect;
    }

    /**
     * Computes the start cursor's bounds from the start word's left-bottom corner in view
     * coordinates. That corner goes to getLeftTopXY with the line's angle and the left handle
     * bitmap's width. The point is rotated by the angle so the handle can be laid out axis-aligned
     * with the bitmap's size, and the four corners are rotated back. The result is their bounding
     * box.
     */
    private Rect getStartCursor() {
        double angle = mOcrData.get(mStartSelect.sectionIndex).offlineOcrLineItems.get(mStartSelect.lineIndex).offlineOcrResultBean.getAngle();
        // The line angle is converted from radians to degrees and its sign flipped before use.
        angle = Math.toDegrees(angle) * -1;
        OfflineOcrWord offlineOcrWord = mOcrData.get(mStartSelect.sectionIndex).offlineOcrLineItems.get(mStartSelect.lineIndex)
                .offlineOcrWords.get(mStartSelect.wordIndex);
        Point center = new Point(getWidth() / 2, getHeight() / 2);

        float x = getRealX(offlineOcrWord.wordsBoxes[6]);
        float y = getRealY(offlineOcrWord.wordsBoxes[7]);

        float[] startResult = getLeftTopXY(x, y, (float) angle, mBorderBitmapLeft.getWidth());
        RotateUtils.INSTANCE.rotatePoint(startResult, 1.0f * (float) angle, center);
        x = startResult[0] + mBorderBitmapLeft.getWidth();
        y = startResult[1];
        float[] rt = new float[]{x, y};
        x = startResult[0] + mBorderBitmapLeft.getWidth();
        y = startResult[1] + mBorderBitmapLeft.getHeight();
        float[] rb = new float[]{x, y};
        x = startResult[0];
        y = startResult[1] + mBorderBitmapLeft.getHeight();
        float[] lb = new float[]{x, y};

        float[] str = new float[]{startResult[0], startResult[1], rt[0], rt[1],
                rb[0], rb[1], lb[0], lb[1] };

        RotateUtils.INSTANCE.rotatePoint(str, -1.0f * (float) angle, center);

        // The region starts from the first two points as left, top, right and bottom, then grows
        // to cover every x and every y of the four corners. It is therefore a proper bounding box
        // whatever the rotation.
        Rect region = new Rect((int) str[0], (int) str[1], (int) str[2], (int) str[3]);
        for (int i = 0; i < 8; i += 2){
            if (str[i] < region.left) {
                region.left = (int) str[i];
            }
            if (str[i] > region.right) {
                region.right = (int) str[i];
            }
        }

        for (int i = 1; i < 8; i += 2){
            if (str[i] < region.top) {
                region.top = (int) str[i];
            }
            if (str[i] > region.bottom) {
                region.bottom = (int) str[i];
            }
        }
        return region;
    }

    /**
     * Same construction as getStartCursor, but anchored on the end word's right-bottom corner,
     * with 0 as the width passed to getLeftTopXY. The left handle bitmap also supplies this box's
     * size.
     */
    private Rect getEndCursor() {
        double angle = mOcrData.get(mLastSelect.sectionIndex).offlineOcrLineItems.get(mLastSelect.lineIndex).offlineOcrResultBean.getAngle();
        angle = Math.toDegrees(angle) * -1;
        OfflineOcrWord offlineOcrWord = mOcrData.get(mLastSelect.sectionIndex).offlineOcrLineItems.get(mLastSelect.lineIndex)
                .offlineOcrWords.get(mLastSelect.wordIndex);
        Point center = new Point(getWidth() / 2, getHeight() / 2);

        float x = getRealX(offlineOcrWord.wordsBoxes[4]);
        float y = getRealY(offlineOcrWord.wordsBoxes[5]);

        float[] endResult = getLeftTopXY(x, y, (float)angle, 0);
        RotateUtils.INSTANCE.rotatePoint(endResult, 1.0f * (float) angle, center);
        x = endResult[0] + mBorderBitmapLeft.getWidth();
        y = endResult[1];
        float[] rt = new float[]{x, y};
        x = endResult[0] + mBorderBitmapLeft.getWidth();
        y = endResult[1] + mBorderBitmapLeft.getHeight();
        float[] rb = new float[]{x, y};
        x = endResult[0];
        y = endResult[1] + mBorderBitmapLeft.getHeight();
        float[] lb = new float[]{x, y};

        float[] str = new float[]{endResult[0], endResult[1], rt[0], rt[1],
                rb[0], rb[1], lb[0], lb[1] };

        RotateUtils.INSTANCE.rotatePoint(str, -1.0f * (float) angle, center);

        Rect region = new Rect((int) str[0], (int) str[1], (int) str[2], (int) str[3]);
        for (int i = 0; i < 8; i += 2){
            if (str[i] < region.left) {
                region.left = (int) str[i];
            }
            if (str[i] > region.right) {
                region.right = (int) str[i];
            }
        }

        for (int i = 1; i < 8; i += 2){
            if (str[i] < region.top) {
                region.top = (int) str[i];
            }
            if (str[i] > region.bottom) {
                region.bottom = (int) str[i];
            }
        }
        return region;
    }

    /**
     * Both cursor nodes are clickable and take their bounds from the cursor box, rotated by the
     * view angle and reordered. The populated node is stored, which lets getVirtualViewAt start
     * hit-testing that cursor.
     */
    private void addCursorNodeInfo(AccessibilityNodeInfoCompat node, int virtualViewId, int listIndex) {
        node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
        node.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
        if (virtualViewId == listIndex) {
            node.setContentDescription(getContext().getString(R.string.livetext_cursor_start));

            Rect startBounds = correctRect(rotateRect(getStartCursor()));

            node.setBoundsInParent(startBounds);

            this.startCursorNodeInfo = node;
            Log.d(TAG, "addCursorNodeInfo start bounds=" + startBounds);
        } else {
            node.setContentDescription(getContext().getString(R.string.livetext_cursor_end));

            Rect endBounds = correctRect(rotateRect(getEndCursor()));

            node.setBoundsInParent(correctRect(endBounds));
            endCursorNodeInfo = node;
            Log.d(TAG, "addCursorNodeInfo end bounds=" + endBounds);
        }
    }

    /**
     * After the parent builds the popup, relabels its buttons when accessibility is on. Buttons
     * passed through setContentAndRemove also get a new description and lose their plain click
     * action before replaceAccessibilityAction sets the label, role and hint. Copy, share and
     * expand only get the replacement.
     */
    @Override
    protected void showCommonUpPopupWindow(int bt) {
        super.showCommonUpPopupWindow(bt);

        if (TalkBackUtils.INSTANCE.isAccessibilityEnable()) {
            View button = mPopupWindow.getContentView().findViewById(R.id.copy_top_window);
            TalkBackUtils.INSTANCE.replaceAccessibilityAction(button,
                    getContext().getString(R.string.livetext_cm_copy),
                    getContext().getString(R.string.livetext_btn),
                    getContext().getString(R.string.livetext_btn_click_copy_hint));


            View viewLookUp = mPopupWindow.getContentView().findViewById(R.id.lookup_layout);
            setContentAndRemove(viewLookUp, getContext().getString(R.string.livetext_btn_search_hint));
            TalkBackUtils.INSTANCE.replaceAccessibilityAction(viewLookUp,
                    getContext().getString(R.string.livetext_cm_lookup),
                    getContext().getString(R.string.livetext_btn),
                    getContext().getString(R.string.livetext_btn_click_search_hint));

            View viewSelectAll = mPopupWindow.getContentView().findViewById(R.id.select_layout);
            setContentAndRemove(viewSelectAll, getContext().getString(R.string.livetext_btn_select_all_hint));
            TalkBackUtils.INSTANCE.replaceAccessibilityAction(viewSelectAll,
                    getContext().getString(R.string.livetext_cm_select),
                    getContext().getString(R.string.livetext_btn),
                    getContext().getString(R.string.livetext_btn_click_select_all_hint));

            View viewShare = mPopupWindow.getContentView().findViewById(R.id.share_layout);
            TalkBackUtils.INSTANCE.replaceAccessibilityAction(viewShare,
                    getContext().getString(R.string.livetext_cm_share),
                    getContext().getString(R.string.livetext_btn),
                    getContext().getString(R.string.livetext_btn_click_share_hint));

            View viewTranslate = mPopupWindow.getContentView().findViewById(R.id.translate_layout);
            setContentAndRemove(viewTranslate, getContext().getString(R.string.livetext_btn_translate_hint));
            TalkBackUtils.INSTANCE.replaceAccessibilityAction(viewTranslate,
                    getContext().getString(R.string.livetext_cm_translate),
                    getContext().getString(R.string.livetext_btn),
                    getContext().getString(R.string.livetext_btn_click_translate_hint));

            View viewExpandSelect = mPopupWindow.getContentView().findViewById(R.id.expand_select_layout);
            TalkBackUtils.INSTANCE.replaceAccessibilityAction(viewExpandSelect,
                    getContext().getString(R.string.livetext_expand_select),
                    getContext().getString(R.string.livetext_btn),
                    getContext().getString(R.string.livetext_expand_select_hint));

            // The expand button is hidden whenever selectCutoutPicSet holds anything. When
            // CommonUtils.isExport() is true, the separator after it follows the same visibility.
            if (selectCutoutPicSet.size() != 0) {
                viewExpandSelect.setVisibility(View.GONE);
            } else {
                viewExpandSelect.setVisibility(View.VISIBLE);
            }
            if (CommonUtils.INSTANCE.isExport()) {
                View lineExpandSelect = mPopupWindow.getContentView().findViewById(R.id.line_after_expand);
                if(lineExpandSelect != null) {
                    lineExpandSelect.setVisibility(viewExpandSelect.getVisibility());
                }
            }
            // Posted to the main thread, it makes traversal reach this view after the translate
            // button. It does nothing when the popup has no translate button.
            VWorkerManager.INSTANCE.executeOnMain(new Runnable() {
                @Override
                public void run() {
                    if (viewTranslate != null) {
                        setAccessibilityTraversalAfter(viewTranslate.getId());
                    }
                }
            });

        }
    }

    /**
     * A null view is ignored, so a layout lacking a given button is tolerated.
     */
    private void setContentAndRemove(View view, String contentInscription) {
        if (view != null) {
            view.setContentDescription(contentInscription);
            TalkBackUtils.INSTANCE.removeClickAction(view);
        }
    }

    @Override
    protected void showSpecialDropPopupWindow(int attribute, float cx, float cy, float width, float height) {
        super.showSpecialDropPopupWindow(attribute, cx, cy, width, height);
        if (TalkBackUtils.INSTANCE.isAccessibilityEnable()) {
            LinearLayoutCompat linearLayout = mPopupWindow.getContentView().findViewById(R.id.open_website);
            setContentAndRemove(linearLayout, getContext().getString(R.string.livetext_openwebsite_hint));

            linearLayout = mPopupWindow.getContentView().findViewById(R.id.copy);
            setContentAndRemove(linearLayout, getContext().getString(R.string.livetext_btn_copy_hint));

            linearLayout = mPopupWindow.getContentView().findViewById(R.id.share);
            setContentAndRemove(linearLayout, getContext().getString(R.string.livetext_btn_share_hint));

            linearLayout = mPopupWindow.getContentView().findViewById(R.id.make_call);
            setContentAndRemove(linearLayout, getContext().getString(R.string.livetext_makecall_hint));

            linearLayout = mPopupWindow.getContentView().findViewById(R.id.send_msg);
            setContentAndRemove(linearLayout, getContext().getString(R.string.livetext_sendmsg_hint));

            linearLayout = mPopupWindow.getContentView().findViewById(R.id.new_contact);
            setContentAndRemove(linearLayout, getContext().getString(R.string.livetext_sendmsg_newcontact));

            linearLayout = mPopupWindow.getContentView().findViewById(R.id.send_email);
            setContentAndRemove(linearLayout, getContext().getString(R.string.livetext_sendemail_hint));

            TextView textView = mPopupWindow.getContentView().findViewById(R.id.tv_content);
            if (textView != null) {
                String type = new String();
                // Attribute values 2048, 8 and 4 select the website, phone number and email
                // labels; any other value leaves the type empty in the title.
                if (attribute == 2048) {
                    type = getContext().getString(R.string.livetext_website);
                } else if (attribute == 8) {
                    type = getContext().getString(R.string.livetext_common_phone_number);
                } else if (attribute == 4) {
                    type = getContext().getString(R.string.livetext_email);
                }
                textView.setContentDescription(String.format(getContext().getString(R.string.livetext_ner_window_title), type));
            }
        }
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        return mTouchhelper.dispatchHoverEvent(event);
    }

    @Override
    protected void showQrcodePopupWindow(float left, float top, float width, float height) {
        super.showQrcodePopupWindow(left, top, width, height);
        if (TalkBackUtils.INSTANCE.isAccessibilityEnable()) {
            TalkBackUtils.INSTANCE.replaceAccessibilityAction(mPopupWindow.getContentView().findViewById(R.id.layout_qrcode),
                    ((TextView)mPopupWindow.getContentView().findViewById(R.id.tv_qrcode)).getText().toString(),
                    getContext().getString(R.string.livetext_btn),
                    getQrTypeString(mCodeLiveTextResultList.get(downEventInfo.touchOnQRCodeIndex)));
        }
    }
}
