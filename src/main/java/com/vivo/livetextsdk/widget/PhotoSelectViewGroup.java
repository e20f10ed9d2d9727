/*
 * Hosts one VivoDocSelectTextView per on-screen bitmap id as a transparent overlay and takes every
 * touch itself. Views are bound to an id through their tag, kept in mSelectArrayList while bound
 * and parked in mSelectCacheList for reuse; onScreenShow, clear and setWrapBean move them between
 * the two. On ACTION_DOWN each visible child is loaded with section data from the two LRU caches
 * and gets the event through onCustomTouchEvent; unless a cursor was hit, the event is then passed
 * to the topmost sibling under the finger in the parent. Child popup actions are relayed to the
 * outer WindowClickListener with the child's bitmap id. Word statistics are computed on a worker
 * and kept per id, guarded by a generation counter that onDestory raises.
 */
package com.vivo.livetextsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean;
import com.vivo.livetextsdk.manager.LiveTextConfig;
import com.vivo.livetextsdk.manager.LiveTextManager;
import com.vivo.livetextsdk.point.TraceManager;
import com.vivo.livetextsdk.threadpool.VWorkerManager;
import com.vivo.livetextsdk.utils.Log;
import com.vivo.livetextsdk.utils.PointUtils;
import com.vivo.livetextsdk.utils.SupportUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotoSelectViewGroup extends FrameLayout {
    private final String TAG = "PhotoSelectViewGroup";
    /**
     * Views currently bound to a bitmap id (their tag); changeCacheList moves them to
     * mSelectCacheList, and getSelectViewFromCache takes from there before creating new children.
     */
    public List<VivoDocSelectTextView> mSelectArrayList = new LinkedList<>();
    public List<VivoDocSelectTextView> mSelectCacheList = new LinkedList<>();
    /**
     * Filled lazily on ACTION_DOWN with a private copy of a child's mOcrData; with the default
     * sizeOf, 100 means at most 100 bitmap ids.
     */
    public LruCache<String, List<SelectTextView.OfflineSectionItem>> sectionItemLruCache = new LruCache<>(100);
    /**
     * Replaced as a whole by the cache passed to onScreenShow; ACTION_DOWN reads wrap beans from
     * it by bitmap id.
     */
    public LruCache<String, OfflineOcrResultWrapBean> wrapbeanLruCache = new LruCache<>(100);
    private WindowClickListener mWindowClickListener;

    /**
     * The same map instance is handed to every child created in getSelectViewFromCache, and
     * setResetRectF and both setRectByBitmapId overloads write into it.
     */
    public HashMap<String, RectF> mRectMap = new HashMap<>();
    /**
     * Index of the child that was selected when the current gesture went down, or -1; reset on
     * every ACTION_DOWN along with the next two fields.
     */
    private int selectViewSelectedLast = -1;
    private int selectViewCurrentTouchOn = -1;
    private boolean isTouchOnCursor = false;
    private MoveCursorListener mMoveListener;
    /**
     * Sibling that consumed the ACTION_DOWN; later events of the same gesture go straight to it
     * until resetState clears it on the next down.
     */
    private View touchTarget;
    /**
     * Scratch lists reused by onScreenShow, cleared at the start of each call.
     */
    List<String> bitmapidNeedShow = new ArrayList<>();
    List<VivoDocSelectTextView> selectViewListTmp = new ArrayList<>();
    private HashMap<String, WordInfo> wordInfoHashMap = new HashMap<>();
    /**
     * A WordInfo task stores its result only if this counter still equals the value captured at
     * submission, so results started before onDestory are dropped.
     */
    private volatile int wordInfoGeneration = 0;

    class WordInfo {
        private void setWordInfo(OfflineOcrResultWrapBean wrapBean) {
            // Captured on the calling thread before the task is queued, so a later onDestory makes
            // this task's result stale.
            final int generation = wordInfoGeneration;
            // The counts are computed off the UI thread; until the task finishes, changeWordInfo
            // finds no entry for this bitmap id.
            VWorkerManager.INSTANCE.singleExecute(() -> {
                totalWordNum = PointUtils.getTotalNumber(wrapBean);
                totalRareWordNum = PointUtils.getRareNumber(wrapBean);
                minorLangNumberJson = PointUtils.getMinorLangNumJson(wrapBean.getTextContent());
                // Locking the same map as onDestory makes the generation check and the put one
                // step relative to the increment and clear.
                synchronized (wordInfoHashMap) {
                    if (generation == wordInfoGeneration) {
                        wordInfoHashMap.put(wrapBean.getBitmapId(), WordInfo.this);
                    }
                }
            });
        }

        int totalWordNum, totalRareWordNum;
        String minorLangNumberJson;
    }

    public PhotoSelectViewGroup(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public interface MoveCursorListener {
        void moveCursor(float x, float y);
    }

    public interface WindowClickListener {

        void copyPic(String bitmapId);

        void copytext(String bitmapId);

        void summary(String bitmapId);

        void savePic(String bitmapId);

        void extract(String text);

        void showPopwindow();

        void translate(String text);

        void writing();

        boolean isSupportAi();

        boolean isSupportOS6Ai();

        String getExtractContent();

        String getCenterContent();

        String getWritingContent();

        void cursorShow();
    }

    public void setWindowClickListener(WindowClickListener listener) {
        mWindowClickListener = listener;
    }

    /**
     * Adapts the child's parameterless callbacks to the group listener, adding the child's tag as
     * bitmap id or its selected text; with no listener set, actions do nothing and queries return
     * false or "".
     */
    private void addCallBack(VivoDocSelectTextView view) {
        view.setWindowClickListener(new VivoDocSelectTextView.WindowClickListener() {
            @Override
            public void copyPic() {
                if (mWindowClickListener != null) {
                    mWindowClickListener.copyPic((String)view.getTag());
                }
            }

            @Override
            public void copytext() {
                if (mWindowClickListener != null) {
                    mWindowClickListener.copytext((String)view.getTag());
                }
            }

            @Override
            public void summary() {
                if (mWindowClickListener != null) {
                    mWindowClickListener.summary((String)view.getTag());
                }
            }

            @Override
            public void extract() {
                if (mWindowClickListener != null) {
                    mWindowClickListener.extract(view.getSelectText());
                }
            }

            @Override
            public void savePic() {
                if (mWindowClickListener != null) {
                    mWindowClickListener.savePic((String)view.getTag());
                }
            }

            @Override
            public void changeWordInfo(String bitmapId) {
                WordInfo wordInfo;
                synchronized (wordInfoHashMap) {
                    wordInfo = wordInfoHashMap.get(bitmapId);
                }
                if (wordInfo != null) {
                    TraceManager.Companion.getInstance().setWordNumberInfo(wordInfo.totalWordNum, wordInfo.totalRareWordNum, wordInfo.minorLangNumberJson);
                }
            }

            @Override
            public void showPopwindow() {
                if (mWindowClickListener != null) {
                    mWindowClickListener.showPopwindow();
                }
            }

            @Override
            public void translate() {
                if (mWindowClickListener != null) {
                    mWindowClickListener.translate(view.getSelectText());
                }
            }

            @Override
            public void writing() {
                if (mWindowClickListener != null) {
                    mWindowClickListener.writing();
                }
            }

            @Override
            public boolean isSupportAi() {
                if (mWindowClickListener != null) {
                   return  mWindowClickListener.isSupportAi();
                }
                return false;
            }

            @Override
            public boolean isSupportOS6Ai() {
                if (mWindowClickListener != null) {
                    return  mWindowClickListener.isSupportOS6Ai();
                }
                return false;
            }

            @Override
            public String getWritingContent() {
                if (mWindowClickListener != null) {
                    return  mWindowClickListener.getWritingContent();
                }
                return "";
            }

            @Override
            public String getExtractContent() {
                if (mWindowClickListener != null) {
                    return  mWindowClickListener.getExtractContent();
                }
                return "";
            }

            @Override
            public String getCenterContent() {
                if (mWindowClickListener != null) {
                    return  mWindowClickListener.getCenterContent();
                }
                return "";
            }

        });

        // When a cursor appears in one child, any text selection in another child is cleared
        // first, so a cursor and a selection are not shown together.
        view.setCursorListener(new PhotoSelectTextView.CursorVisibleStateListener() {
            @Override
            public void cursorOnChange(Boolean visible) {
                if (visible) {
                    int childCount = getChildCount();
                    // Stops at the first selected child found, so at most one child is unselected
                    // here.
                    for (int index = 0; index < childCount; index++) {
                        VivoDocSelectTextView child = (VivoDocSelectTextView) getChildAt(index);
                        if (child.mIsSelected) {
                            child.unSelectAll();
                            child.dismissPopupWindow();
                            break;
                        }
                    }
                    if (mWindowClickListener != null) {
                        mWindowClickListener.cursorShow();
                    }
                }
            }

            @Override
            public void onActionUp() {

            }

            @Override
            public void qrcodeOnShow() {

            }

        });
    }

    public void setMoveCursorListener(MoveCursorListener listener) {
        mMoveListener = listener;
    }

    /**
     * Unbinds a view: a null tag keeps id lookups from matching it. Callers collect views in a
     * separate list first, because this removes from mSelectArrayList and must not run inside a
     * loop over it.
     */
    private void changeCacheList(VivoDocSelectTextView view) {
        mSelectArrayList.remove(view);
        mSelectCacheList.add(view);
        view.setTag(null);
        view.dismissPopupWindow();
        view.setVisibility(View.GONE);
    }

    /**
     * Both views are children of the same parent, so the difference of their left/top moves the
     * point into the sibling's space; e.g. group top 100, sibling top 0: y 50 becomes 150. The
     * shift is undone so the caller keeps the original coordinates. Any exception yields false.
     */
    private boolean dispactchEventToChild(MotionEvent ev, View child) {
        boolean handled = false;
        if (child != null) {
            try {
                ev.offsetLocation(getLeft() - child.getLeft(), getTop() - child.getTop());
                boolean result = child.dispatchTouchEvent(ev);
                ev.offsetLocation(-(getLeft() - child.getLeft()), -(getTop() - child.getTop()));
                handled = result;
            } catch (Exception ignored) {
            }
        }
        return handled;
    }


    /**
     * Always returns true so this group keeps the whole gesture; children see events only through
     * onCustomTouchEvent, never through normal view dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int count = getChildCount();

        // Masking with 255 drops the pointer index bits, so ACTION_POINTER_DOWN (5) does not match
        // ACTION_DOWN (0) and goes to the else branch.
        int maskedAction = event.getAction() & 255;
        if (maskedAction == MotionEvent.ACTION_DOWN) {
            selectViewSelectedLast = -1;
            selectViewCurrentTouchOn = -1;
            isTouchOnCursor = false;
            for (int i = 0; i < count; i++) {
                VivoDocSelectTextView child = (VivoDocSelectTextView) getChildAt(i);
                if (child.mIsSelected) {
                    selectViewSelectedLast = i;
                }
                if (child.getVisibility() == VISIBLE) {
                    String bitmapId = (String) child.getTag();
                    child.isDownVisible = true;
                    if (bitmapId != null) {
                        // First touch on this id: the child builds its sections from the wrap bean
                        // and a copy is cached; later downs hand the cached list back through
                        // setSectionData instead of rebuilding.
                        if (sectionItemLruCache.get(bitmapId) == null) {
                            child.setWrapBeanToSectionData(wrapbeanLruCache.get(bitmapId));
                            //这边应该创建一个新的，因为sectionItemLruCache共享了
                            List<SelectTextView.OfflineSectionItem> datas = new ArrayList<>();
                            datas.addAll(child.mOcrData);
                            sectionItemLruCache.put(bitmapId, datas);
                        } else {
                            child.setSectionData(wrapbeanLruCache.get(bitmapId), sectionItemLruCache.get(bitmapId));
                        }
                    }
                    child.onCustomTouchEvent(event);
                    // A later child that is also hit overwrites the index, so the highest-indexed
                    // hit child wins.
                    if (child.downEventInfo.isTouchOnCursor() || child.downEventInfo.isTouchOnChar()) {
                        selectViewCurrentTouchOn = i;
                    }
                    if (child.downEventInfo.isTouchOnCursor()) {
                        isTouchOnCursor = true;
                    }
                } else {
                    child.isDownVisible = false;
                }
            }

            // Popups close when a selection existed elsewhere; e.g. selected child 0 and touch on
            // child 2, or on nothing (-1), dismisses; touch on child 0 keeps them.
            if (selectViewSelectedLast != -1 && selectViewSelectedLast != selectViewCurrentTouchOn) {
                disPopwindow();
            }
        } else {
            int eventAction = event.getAction();
            for (int i = 0; i < count; i++) {
                // Restores the original action before each child, so every child receives the same
                // action even if an earlier child changed the shared event.
                event.setAction(eventAction);
                VivoDocSelectTextView child = (VivoDocSelectTextView) getChildAt(i);
                if (child.getVisibility() == VISIBLE) {
                    child.onCustomTouchEvent(event);
                }
            }
        }
        // isTouchOnCursor is fixed at ACTION_DOWN for the whole gesture: cursor drags go only to
        // mMoveListener in this group's coordinates, every other gesture is forwarded to siblings.
        if (!isTouchOnCursor) {
            dispatchTouchEvent(event, true);
        } else {
            if (null != mMoveListener) {
                mMoveListener.moveCursor(event.getX(), event.getY());
            }
        }
        return true;
    }

    /**
     * Acts only on bound views; views in mSelectCacheList already had their popups dismissed when
     * recycled.
     */
    public void disPopwindow() {
        Log.d(TAG, "disPopwindow");
        for (VivoDocSelectTextView ptsv : mSelectArrayList) {
            ptsv.dismissPopupWindow();
        }
    }


    /**
     * Intercepting everything sends each event to this group's onTouchEvent when the overload
     * calls super.dispatchTouchEvent, and never to the children through normal dispatch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return true;
    }

    /**
     * Text of the first bound view that reports a selection, or "" when none does.
     */
    public String getSelectText() {
        String selectText = "";
        for (int i = 0; i < mSelectArrayList.size(); i++) {
            if (mSelectArrayList.get(i).isSelect()) {
                selectText = mSelectArrayList.get(i).getSelectText();
                break;
            }
        }
        return selectText;
    }

    /**
     * Scans from the last child, which is drawn on top, and answers true for the first visible
     * child hit on a character.
     */
    public boolean isTouchOnChar() {
        int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            VivoDocSelectTextView child = (VivoDocSelectTextView) getChildAt(i);
            if (child.isTouchOnChar()) {
                if (child.getVisibility() == VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only bound, visible, selected views with cached sections and non-empty OCR data can report a
     * cursor hit; the first match returns true.
     */
    public boolean isTouchOnCursor(float x, float y) {
        for (VivoDocSelectTextView ptsv : mSelectArrayList) {
            String bitmapId = (String) ptsv.getTag();
            if (bitmapId != null && sectionItemLruCache.get(bitmapId) != null) {
                if (ptsv.mOcrData.size() == 0) {
                    continue;
                }
                if (ptsv.getVisibility() == VISIBLE) {

                    if (ptsv.mIsSelected) {
                        if (ptsv.isTouchonCursor(x, y)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isSelect() {
        for (VivoDocSelectTextView ptsv : mSelectArrayList) {
            if (ptsv.mIsSelected) {
                return true;
            }
        }
        return false;
    }

    /**
     * x and y are in this group's space; adding its left/top gives parent coordinates, where
     * sibling bounds live. E.g. group top 100, y 20 gives 120, inside a sibling spanning 100 to
     * 300. All edges count as inside.
     */
    protected boolean isTransformedTouchPointInView(float x, float y, View child) {
        float localX = x + (float) getLeft();
        float localY = y + (float) getTop();
        return child.getLeft() <= localX && localX <= child.getLeft() + child.getWidth() && child.getTop() <= localY && localY <= child.getTop() + child.getHeight();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The Activity check guards the cast that SupportUtils needs; the free-form state is
        // refreshed for every source except "document".
        if (getContext() instanceof Activity && !LiveTextConfig.Companion.getSource_id().equals("document")) { //分屏处理
            LiveTextManager.Companion.getInstance().setInFreeFormMode(SupportUtils.isInFreeFormMode((Activity) getContext()));
        }
    }

    /**
     * keyset holds the ids to keep. A view outside it is recycled when unselected, but only hidden
     * when selected, so its selection stays bound and can show again later.
     */
    public void clear(Set<String> keyset) {
        disPopwindow();
        Log.d(TAG, "clear size = " + keyset.size());
        List<VivoDocSelectTextView> viewList = new ArrayList<>();
        for (VivoDocSelectTextView ptsv : mSelectArrayList) {
            String bitmapId = (String) ptsv.getTag();
            boolean isContains = keyset.contains(bitmapId);
            if (!isContains && !ptsv.mIsSelected) {
                viewList.add(ptsv);
            } else {
                if (!isContains) {
                    if (ptsv.mIsSelected) {
                        ptsv.setVisibility(GONE);
                    }
                }
            }
        }
        for (VivoDocSelectTextView ptsv : viewList) {
            changeCacheList(ptsv);
        }
        // Touch state is reset because child indices may no longer match the views touched
        // earlier.
        selectViewCurrentTouchOn = -1;
        isTouchOnCursor = false;
    }

    public void clearView() {
        for (VivoDocSelectTextView ptsv : mSelectArrayList) {
            ptsv.clearView();
        }
    }

    /**
     * Views are hidden but stay bound; raising the generation under the lock makes any WordInfo
     * task still running discard its result.
     */
    public void onDestory() {
        disPopwindow();
        for (VivoDocSelectTextView ptsv : mSelectArrayList) {
            ptsv.setVisibility(GONE);
        }
        selectViewCurrentTouchOn = -1;
        isTouchOnCursor = false;
        synchronized (wordInfoHashMap) {
            wordInfoGeneration++;
            wordInfoHashMap.clear();
        }
    }

    /**
     * bitmapids are the ids now on screen. For example, bound {A, B}, ids [B, C] and A unselected:
     * A is recycled, B is shown, and C is bound only if the passed cache holds its wrap bean.
     */
    public void onScreenShow(LruCache<String, OfflineOcrResultWrapBean> wrapbeanLruCache, List<String> bitmapids) {
        bitmapidNeedShow.clear();
        selectViewListTmp.clear();
        bitmapidNeedShow.addAll(bitmapids);
        for (VivoDocSelectTextView ptsv : mSelectArrayList) {
            // Every bound view gets the new id order, including views hidden or recycled below.
            ptsv.setSortList(bitmapids);
            String tag = (String) ptsv.getTag();
            boolean find = false;
            for (String bitmapid : bitmapids) {
                if (bitmapid.equals(tag)) {
                    // Removes from the copy, not from bitmapids being iterated, so the loop is
                    // unaffected.
                    bitmapidNeedShow.remove(bitmapid);
                    ptsv.setVisibility(VISIBLE);
                    find = true;
                    break;
                }
            }
            if (!find) {
                // Selected views outside the screen are hidden rather than recycled, like in
                // clear.
                if (ptsv.mIsSelected) {
                    ptsv.setVisibility(GONE);
                    ptsv.dismissPopupWindow();
                } else {
                    selectViewListTmp.add(ptsv);
                }
            }
        }

        for (VivoDocSelectTextView ptsv : selectViewListTmp) {
            changeCacheList(ptsv);
        }

        Log.debug(TAG, "onScreenShow size = " + wrapbeanLruCache.size() + " bitmapsize = " + bitmapids.size()
                + " needshow = " + bitmapidNeedShow.size() + " cachesize = " + mSelectCacheList.size()
                + " canSeesize = " + mSelectArrayList.size());

        // Ids left here have no bound view yet; ids without a wrap bean in the new cache get none.
        for (String bitmapid : bitmapidNeedShow) {
            if (wrapbeanLruCache.get(bitmapid) == null) {
                continue;
            }
            getSelectViewFromCache(bitmapid);
        }
        // Stored after binding, so the next ACTION_DOWN reads wrap beans from this cache.
        this.wrapbeanLruCache = wrapbeanLruCache;
    }


    /**
     * Returns the view already bound to this id. Otherwise it reuses the first cached view, which
     * is already a child with callbacks and the rect map from its creation, or creates, adds and
     * wires a full-size child. The result is visible and in mSelectArrayList.
     */
    private VivoDocSelectTextView getSelectViewFromCache(String bitmapId) {
        for (int i = 0; i < mSelectArrayList.size(); i++) {
            if (bitmapId.equals((String) mSelectArrayList.get(i).getTag())) {
                return mSelectArrayList.get(i);
            }
        }
        if (mSelectCacheList.size() == 0) {
            VivoDocSelectTextView vdstv = new VivoDocSelectTextView(getContext());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            vdstv.setLayoutParams(params);
            mSelectArrayList.add(vdstv);
            addView(vdstv, params);
            vdstv.setVisibility(VISIBLE);
            vdstv.setSelectTextRectMap(mRectMap);
            addCallBack(vdstv);
            vdstv.setTag(bitmapId);
            return vdstv;
        } else {
            VivoDocSelectTextView vdstv = mSelectCacheList.get(0);
            mSelectCacheList.remove(vdstv);
            vdstv.setTag(bitmapId);
            vdstv.setVisibility(VISIBLE);
            mSelectArrayList.add(vdstv);
            return vdstv;
        }
    }

    /**
     * Pairs keys and rects by index; entries beyond the shorter list are ignored.
     */
    public void setRectByBitmapId(List<String> keys, List<RectF> rectfs) {
        for (int i = 0; i < rectfs.size(); i++) {
            if (i < keys.size()) {
                mRectMap.put(keys.get(i), rectfs.get(i));
            }
        }
    }

    /**
     * Only bound views whose id is in the map are updated, both in the view and in mRectMap.
     */
    public void setResetRectF(Map<String, RectF> rectFMap, int oriwidth, int oriheight) {
        for (int i = 0; i < mSelectArrayList.size(); i++) {
            String bitmapId = (String) mSelectArrayList.get(i).getTag();
            if (bitmapId == null) continue;
            RectF rectF = rectFMap.get(bitmapId);
            if (rectF == null) continue;

            mSelectArrayList.get(i).setResetRectF(rectFMap.get(bitmapId), oriwidth, oriheight);
            mRectMap.put(bitmapId, rectFMap.get(bitmapId));
        }
    }

    public void setRectByBitmapId(String bitmapId, RectF rectF) {
        mRectMap.put(bitmapId, rectF);
    }

    /**
     * Returns at once; the statistics become readable by changeWordInfo only after the worker task
     * stores them.
     */
    public void setWordInfo(OfflineOcrResultWrapBean wrapBean) {
        WordInfo wordInfo = new WordInfo();
        wordInfo.setWordInfo(wrapBean);
    }

    /**
     * Binds or creates the view for this id and applies a rect already stored for it; section data
     * is loaded later, on ACTION_DOWN, from wrapbeanLruCache.
     */
    public void setWrapBean(OfflineOcrResultWrapBean wrapBean) {
        VivoDocSelectTextView vdstv = getSelectViewFromCache(wrapBean.getBitmapId());
        if (mRectMap.get((wrapBean.getBitmapId())) != null) {
            vdstv.setRectF(mRectMap.get((wrapBean.getBitmapId())));
        } else {
            Log.d(TAG, "setWrapBean  bitmapId = " + wrapBean.getBitmapId() + "rectF is null");
        }
        Log.d(TAG, "setWrapBean bitmapId = " + wrapBean.getBitmapId() + "visible size = " + mSelectArrayList.size());
    }

    /**
     * A new gesture must look for its target again.
     */
    private void resetState(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchTarget = null;
        }
    }

    int[] locationViewGroup;

    /**
     * With needDispatchToTopView, the first event of a gesture walks the parent's children from
     * top to bottom, skipping PhotoSelectViewGroup instances, and dispatches to each visible one
     * under the point until one consumes an ACTION_DOWN; that view gets the rest of the gesture.
     */
    public boolean dispatchTouchEvent(MotionEvent event, boolean needDispatchToTopView) {
        resetState(event);
        // Requires a ViewGroup parent; the siblings searched are its children.
        ViewGroup parentView = (ViewGroup) getParent();
        locationViewGroup = new int[2];
        parentView.getLocationOnScreen(locationViewGroup);
        if (needDispatchToTopView) {
            if (touchTarget == null) {//寻找最上layer,防遮挡;
                int childCount = parentView.getChildCount();
                for (int i = childCount - 1; i >= 0; i--) {
                    View view = parentView.getChildAt(i);
                    if (null != view) {
                        boolean canReceive = canReceivePointerEvents(view);
                        boolean isTrans = isTransformedTouchPointInView(event.getX(), event.getY(), view);
                        if (canReceive && isTrans) {
                            if (!(view instanceof PhotoSelectViewGroup)) {
                                // Stops only on a consumed ACTION_DOWN; otherwise lower siblings
                                // under the point also receive the event.
                                if (dispactchEventToChild(event, view) && event.getAction() == MotionEvent.ACTION_DOWN) {
                                    touchTarget = view;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                dispactchEventToChild(event, touchTarget);
            }
        } else {
            if (event.getAction() == MotionEvent.ACTION_UP) { // up cancel
                // Keeps the gesture's down time so the target treats the cancel as part of the
                // same gesture; with no target, dispactchEventToChild does nothing.
                MotionEvent cancelEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                        MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
                dispactchEventToChild(cancelEvent, touchTarget);
            }
        }
        // super calls FrameLayout's dispatch, not this class's override, so there is no recursion;
        // with interception on, the event ends in onTouchEvent.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Only visibility is checked, so a visible sibling under the point is tried whether or not it
     * is clickable.
     */
    protected boolean canReceivePointerEvents(View view) {
        return view.getVisibility() == VISIBLE;
    }
}
