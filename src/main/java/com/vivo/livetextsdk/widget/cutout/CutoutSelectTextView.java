/*
 * Turns a text-selection view over an image into one that can also pick out segmented subjects,
 * light them up with an OpenGL overlay, and hand the picked subjects on for copy, save, share,
 * "magic move" or drag and drop. setCutoutBean takes subject outlines in mask-pixel space and
 * scales them to 0..1. setResetRectF supplies the image rectangle in view coordinates, and getPath
 * maps the outlines through it into paths, bounds and hit-test regions. Touch callbacks keep
 * selectCutoutPicSet in step with the GL view while bgCutoutAnimatorState moves between not
 * started, shown and dismissed. Each distinct selection is keyed by its sorted indices, and a
 * worker task builds that selection's bitmaps and a media-store URI under the key for the popup
 * actions and drag.
 */
package com.vivo.livetextsdk.widget.cutout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.livetextsdk.R;
import com.vivo.livetextsdk.dragdrop.CutoutDragView;
import com.vivo.livetextsdk.manager.LiveTextConfig;
import com.vivo.livetextsdk.manager.LiveTextManager;
import com.vivo.livetextsdk.point.TraceManager;
import com.vivo.livetextsdk.threadpool.VWorkerManager;
import com.vivo.livetextsdk.utils.CheckParamsUtils;
import com.vivo.livetextsdk.utils.Constants;
import com.vivo.livetextsdk.utils.CutoutUtils;
import com.vivo.livetextsdk.utils.DensityUtils;
import com.vivo.livetextsdk.utils.ImageTool2;
import com.vivo.livetextsdk.utils.InteractionUtils;
import com.vivo.livetextsdk.utils.Log;
import com.vivo.livetextsdk.utils.ProductUtils;
import com.vivo.livetextsdk.utils.ResourceUtils;
import com.vivo.livetextsdk.utils.ScreenUtils;
import com.vivo.livetextsdk.utils.SupportUtils;
import com.vivo.livetextsdk.utils.ToastUtils;
import com.vivo.livetextsdk.utils.VibratorUtil;
import com.vivo.livetextsdk.widget.GuidenceAnimSelectTextView;
import com.vivo.livetextsdk.widget.IOriginPictureCallback;
import com.vivo.livetextsdk.widget.IRectFChange;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Implements IRectFChange so the host can push the image's on-screen rectangle through
 * setResetRectF whenever layout or zoom changes.
 */
public class CutoutSelectTextView extends GuidenceAnimSelectTextView implements IRectFChange {
    /**
     * Told isCutoutChange(true) each time the subject highlight is started in the shown code, and
     * also passed into the GL view when it is created.
     */
    ICutoutPicisShowListener mCutoutPicisShowListener;
    private final String TAG = "CutoutSelectTextView";
    /**
     * Keyed by getKey(); holds the scaled bitmap used as the drag shadow, filled only in the
     * media-store callback once the URI exists.
     */
    protected HashMap<String, Bitmap> mBitmapDragMap = new HashMap<>();
    /**
     * Keyed by getKey(); holds the full-size ARGB_8888 segment bitmap that copy, save, share and
     * magic move read for the current selection.
     */
    protected HashMap<String, Bitmap> mBitmapSelectMainBodyMap = new HashMap<>();
    private CutoutAnimListener mCutoutAnimListener;
    private CutoutGLTextureView mGLTextureView;
    private PictureTextureView mTextureView;
    //opengl
    protected List<List<List<PointF>>> mNestedPoints = new ArrayList<>();
    /**
     * View-space outline of each subject's first contour; a list is added even for a subject with
     * no contours so indices stay aligned with mNestedPoints.
     */
    protected List<List<PointF>> mOpenglPoints = new ArrayList<>();
    private Bitmap mMaskBitmap;
    /**
     * Passed to the segment-bitmap builder and emptied by clear(); nothing in this class fills it.
     */
    protected List<List<List<Point>>> mNestedzeroPoints = new ArrayList<>();
    /**
     * The subject outlines exactly as given to setCutoutBean, in mask-pixel coordinates.
     */
    private List<List<List<Point>>> mNestedSourcePoints = new ArrayList<>();

    /**
     * Hit-test regions, index i matching subject i; rebuilt by getPath whenever the image
     * rectangle or the cutout data changes.
     */
    protected List<Region> mRegionList = new ArrayList<>();
    /**
     * Closed outline path per subject; its size is used throughout as the total number of
     * subjects.
     */
    private List<Path> mOriginPathList = new ArrayList<>();
    /**
     * View-space bounding box of each subject, rebuilt with new RectF objects on every getPath
     * run.
     */
    private List<RectF> mRectMainBodyList = new ArrayList<>();
    /**
     * Snapshot of mRectMainBodyList handed to the GL view; it keeps the RectF objects present when
     * getRectMainBody last copied them, so later getPath runs are not seen until the next copy.
     */
    private List<RectF> mRectMainBodyStableList = new ArrayList<>();
    protected final String STATE_NOT_START = "STATE_NOT_START";
    protected final String STATE_START_BG = "STATE_START_BG";
    protected final String STATE_END_BG = "STATE_END_BG";
    /**
     * Share of the screen area above which the drag bitmap is shrunk by SMALL_RATIO; see
     * isNeedStartDragSmaller.
     */
    private float CHANGE_RATIO = 0.35f;
    private float SMALL_RATIO = 0.6f;
    /**
     * NOT_START until the first highlight or after clear(), STATE_START_BG while subjects are
     * highlighted, STATE_END_BG once the highlight has been dismissed.
     */
    protected String bgCutoutAnimatorState = STATE_NOT_START;

    /**
     * Records whether the highlight was already showing when the finger went down.
     */
    protected boolean isShowCutoutBeforeDown = false;
    /**
     * Copy of rectOri taken when the highlight starts; a zero width means no highlight has been
     * placed since clear().
     */
    private RectF rectFShowCutout = new RectF();
    private Boolean mIsStartDrag = false;
    private boolean mIsDisableCutout = false;
    protected boolean mIsDynamicPic = false;
    /**
     * True from the drag start until dragEnded or clearDragView; while set, isTouchOnCutoutPic
     * reports no hit and onActionUp does nothing.
     */
    public boolean isTriggerDrag = false;
    /**
     * Eight density-independent pixels converted to screen pixels.
     */
    protected final int TRIGGER_MOVE_DRAG = DensityUtils.INSTANCE.dip2px(8);
    /**
     * Selection key to saved-file URI; an entry is put as soon as a task is queued and removed
     * again if that task fails, so a later request for the same selection queues a new task.
     */
    protected HashMap<String, Uri> mUriMap = new HashMap<>();
    private Bitmap mBitmapFromFile;
    private String mBitmapId;
    private CutoutDragView mCutoutDragView;
    /**
     * Set by ACTION_DROP and read then reset when ACTION_DRAG_ENDED arrives, telling dragEnded
     * whether the drop landed in this view.
     */
    private Boolean mIsDropedInView = false;
    private String mOriginPicPath;
    /**
     * Image rectangle in view coordinates; widthOri and heightOri cache its size so normalized
     * points map as x * widthOri + left.
     */
    protected RectF rectOri = new RectF();
    protected float heightOri;
    protected float widthOri;
    private Bitmap mOriginBitmap;
    protected IOriginPictureCallback mOriginPicListener;
    /**
     * Only forwarded to the drag view with the drop data.
     */
    private int mPicAngle;
    public DynamicPicListener dynamicPicListener;
    /**
     * Bound to the looper of the thread that constructs the view; several paths clear every
     * pending task on it with removeCallbacksAndMessages(null).
     */
    private Handler mHandler = new Handler();
    /**
     * Screen rotation recorded by startbgAnimation, compared in onConfigurationChanged.
     */
    private int ori;
    /**
     * Zero on non-foldable devices, 1 when ScreenUtils reports the first fold screen, 2 otherwise.
     */
    private int foldState = 0;
    /**
     * Set by onConfigurationChanged and cleared by the delayed popup repost in setResetRectF or by
     * clearView.
     */
    private boolean mIsConfigChanged = false;
    /**
     * True between a down and the matching up; mirrored into the GL view and required by the
     * long-press highlight.
     */
    protected boolean isTouchOnNotUp = false;
    /**
     * Reset on every down and in clear(); longPressCutout starts the highlight only while it is
     * true.
     */
    protected boolean isLongTimeOutDataNotReady = false;
    private Set<Integer> mLightSet = new HashSet<>();
    protected final int WAVE_TIME = 480;

    // 抠图事件辅助类
    private CutoutEventWrapper cutoutEventWrapper = new CutoutEventWrapper();
    // 动态图辅助类
    private DynamicPicHelper mDynamicPicHelper = new DynamicPicHelper();

    public CutoutSelectTextView(Context context) {
        this(context, null);
    }

    /**
     * The generator lambda reads the live selectCutoutPicSet when it runs, unlike GetUriRunable,
     * which works on a copy taken at queue time.
     */
    public CutoutSelectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cutoutEventWrapper.setDismissListener(() -> clearSelectSet());
        cutoutEventWrapper.setGenerateBitmapInter(() ->
                cutoutEventWrapper.getSegmentResultBitmap(
                        CutoutSelectTextView.this,
                        mOriginPicListener,
                        mMaskBitmap,
                        mNestedzeroPoints,
                        CutoutSelectTextView.this.mNestedSourcePoints,
                        CutoutSelectTextView.this.angle,
                        CutoutSelectTextView.this.mOriginBitmap,
                        CutoutSelectTextView.this.mBitmapFromFile,
                        CutoutSelectTextView.this.mOriginPicPath,
                        CutoutSelectTextView.this.selectCutoutPicSet
                )
        );
    }

    public void setICutoutPicIshowListener(ICutoutPicisShowListener mCutoutPicisShowListener) {
        this.mCutoutPicisShowListener = mCutoutPicisShowListener;
    }


    public void setListener(CutoutAnimListener mCutoutAnimListener) {
        this.mCutoutAnimListener = mCutoutAnimListener;
    }

    /**
     * stop() is called by startbgGoneAnimation just before the state becomes STATE_END_BG.
     */
    public interface CutoutAnimListener {
        void stop();
    }

    public interface ICutoutPicisShowListener {
        void isCutoutChange(boolean isShow);
    }

    /**
     * replay() is invoked from the GL view's replayDynamic callback after the selection has been
     * emptied.
     */
    public interface DynamicPicListener {
        void replay();
    }

    /**
     * Restores a highlight on the last touched subject: selects it, requests its URI, marks it
     * shown, reopens the cutout popup and resumes GL playback; with no subjects it only logs.
     */
    public void resumePlayCutoutAnim() {
        if (!mRectMainBodyList.isEmpty()) {
            Log.d(TAG, "resumePlayCutoutAnim");
            selectCutoutPicSet.add(downEventInfo.touchOnCutoutPicIndex);
            gengerateUriFromBitmap();
            downEventInfo.setTouchOnCutoutPic(true);
            bgCutoutAnimatorState = STATE_START_BG;
            dismissPopupWindow();
            showCutoutPopupWindow();
            if (mGLTextureView != null) {
                mGLTextureView.resumePlaybyDynamicPic();
            }
        } else {
            Log.d(TAG, "resumePlayCutoutAnim no cutbean");
        }
    }

    /**
     * Clears the per-gesture drag state and records whether the highlight was showing before the
     * base class processes the down.
     */
    @Override
    protected void onActionDown(Float x, Float y, MotionEvent event) {
        mIsStartDrag = false;
        isTouchOnNotUp = true;
        isLongTimeOutDataNotReady = false;
        if (bgCutoutAnimatorState.equals(STATE_START_BG)) {
            isShowCutoutBeforeDown = true;
        } else {
            isShowCutoutBeforeDown = false;
        }
        if (mGLTextureView != null) {
            mGLTextureView.isTouchOnNotUp = true;
        }
        super.onActionDown(x, y, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent event = " + event.getKeyCode());
        return super.dispatchKeyEvent(event);
    }

    /**
     * Tests the down point, truncated to int, against each subject's region in index order, so
     * where subjects overlap the lowest index wins and is stored in touchOnCutoutPicIndex; any
     * active guard (word selection, QR window, disabled cutout, drag) makes it report no hit.
     */
    @Override
    public boolean isTouchOnCutoutPic() {
        Log.d(TAG, "isTouchOnCutoutPic isTriggerDrag = " + isTriggerDrag + " mIsDisableCutout = " + mIsDisableCutout
                + " isSingleClickCanShowNer = " + isSingleClickCanShowNer + " isShowQrcodeWindow = " + isShowQrcodeWindow);
        if (!isSingleClickCanShowNer && !mIsSelected && !isShowQrcodeWindow && !mIsDisableCutout && !isTriggerDrag) {
            for (int i = 0; i < mRegionList.size(); i++) {
                if (mRegionList.get(i).contains((int) downEventInfo.getxOri(), (int) downEventInfo.getyOri())) {
                    downEventInfo.touchOnCutoutPicIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isTouchOnCharSetTempSelect(Float x, Float y) {
        // While subjects are highlighted, a touch is never treated as hitting the temporary
        // character selection.
        if (bgCutoutAnimatorState.equals(STATE_START_BG)) {
            return false;
        }
        return super.isTouchOnCharSetTempSelect(x, y);
    }

    /**
     * Splits on whether the up belongs to text or to the highlighted subjects. Example with 3
     * subjects and {0} selected: tapping subject 1 gives {0,1}, size 2 is not 3, so the cutout
     * popup shows; tapping 2 then gives {0,1,2}, which equals the subject count, so the plain
     * popup flag is used; tapping 0 when only {0} is selected dismisses everything.
     */
    @Override
    protected void onActionUp() {
        isTouchOnNotUp = false;
        if (mGLTextureView != null) {
            mGLTextureView.isTouchOnNotUp = false;
        }
        // A drag ends through onDragChanged, so the up of a drag gesture is ignored here.
        if (isTriggerDrag) {
            return;
        }
        Log.d(TAG, "onActionup isDismissByDynamicPic = " + mDynamicPicHelper.isDismissByDynamicPic() + " bgCutoutAnimatorState = " + bgCutoutAnimatorState
                + " clickType = " + downEventInfo.getClickType());
        if ((downEventInfo.isTouchOnChar() || downEventInfo.isTouchOnQRCode) || !bgCutoutAnimatorState.equals(STATE_START_BG)) {
            // A highlight hidden by dynamic-picture playback is brought back on the last touched
            // subject and the GL animation reversed instead of the base up handling.
            if (mDynamicPicHelper.isDismissByDynamicPic()) {
                selectCutoutPicSet.add(downEventInfo.touchOnCutoutPicIndex);
                gengerateUriFromBitmap();
                downEventInfo.setTouchOnCutoutPic(true);
                bgCutoutAnimatorState = STATE_START_BG;
                if (mGLTextureView != null) {
                    mGLTextureView.reverseAnimation();
                }
                dismissPopupWindow();
                showCutoutPopupWindow();
            } else {
                super.onActionUp();
            }
        } else {
            // Click type 3 is set by longPressCutout, so this is the up that ends the long press
            // that started the highlight.
            if (downEventInfo.getClickType() == 3) {
                // 长按抬起后刷新抠图弹窗
                dismissPopupWindow();
                showCutoutPopupWindow();
                if (mGLTextureView != null) {
                    mGLTextureView.startbgAniOnActionUp();
                }
            } else if (downEventInfo.getClickType() == 1) {
                // Tapping a selected subject removes it, and removing the last one dismisses the
                // highlight and the popup.
                if (selectCutoutPicSet.contains(downEventInfo.touchOnCutoutPicIndex)) {
                    Log.d(TAG, "onActionUp size = " + selectCutoutPicSet.size());
                    if (selectCutoutPicSet.size() == 1) {
                        clearSelectSet();
                        dismissPopupWindow();
                    } else {
                        selectCutoutPicSet.remove(downEventInfo.touchOnCutoutPicIndex);
                        gengerateUriFromBitmap();
                        mGLTextureView.startReduceAlpha(downEventInfo.touchOnCutoutPicIndex);
                        dismissPopupWindow();
                        showCutoutPopupWindow();
                    }
                } else if (downEventInfo.isTouchOnCutoutPic() && !selectCutoutPicSet.isEmpty()) {
                    mGLTextureView.startIncreaseAlpha(downEventInfo.touchOnCutoutPicIndex);
                    dismissPopupWindow();
                    selectCutoutPicSet.add(downEventInfo.touchOnCutoutPicIndex);
                    gengerateUriFromBitmap();
                    if (selectCutoutPicSet.size() == mOriginPathList.size()) {
                        showCommonUpPopupWindow(getPopWindowFlag());
                    } else {
                        showCutoutPopupWindow();
                    }
                }
            }
        }
    }

    /**
     * The flag depends on how many subjects are selected, so callers dismiss and reshow it after
     * each selection change.
     */
    private void showCutoutPopupWindow() {
        showCommonUpPopupWindow(getSelectCutoutFlag());
        // 埋点
        TraceManager.Companion.getInstance().getCutoutEnterImpl().startMenu(mOriginPathList.size());
    }

    private void vibrator() {
        VibratorUtil.instance().play(Constants.LINEAR_MOTER_VIBRATE_EFFETID_LIGHT, -1, -1);
    }

    /**
     * Rebuilds path, bounds and region for each subject from contour 0 mapped through rectOri; a
     * subject with no contour still gets an empty entry so every list keeps one item per subject.
     * It must run after rectOri holds the current image rectangle.
     */
    private void getPath() {
        mRegionList.clear();
        mOriginPathList.clear();
        mRectMainBodyList.clear();
        for (int i = 0; i < mNestedPoints.size(); i++) {
            Path p = new Path();
            if (mNestedPoints.get(i).size() > 0) {
                for (int j = 0; j < mNestedPoints.get(i).get(0).size(); j++) {
                    float cutoutPointX = getRealCutoutX(mNestedPoints.get(i).get(0).get(j).x);
                    float cutoutPointY = getRealCutoutY(mNestedPoints.get(i).get(0).get(j).y);
                    if (j == 0) {
                        p.moveTo(cutoutPointX, cutoutPointY);
                    } else {
                        p.lineTo(cutoutPointX, cutoutPointY);
                    }
                }
            }
            p.close();
            RectF r = new RectF();
            p.computeBounds(r, true);
            Region re = new Region();
            // Region.setPath needs a clip; the bounds are truncated to int, so the clip can trim
            // fractional pixels at the right and bottom edges.
            re.setPath(p, new Region((int) r.left, (int) r.top, (int) r.right, (int) r.bottom));
            mRegionList.add(re);
            mRectMainBodyList.add(r);
            mOriginPathList.add(p);
        }
    }

    /**
     * Same coordinate mapping as getPath, but keeps the points as PointF lists for the GL
     * renderer.
     */
    private void getOpenGlData() {
        mOpenglPoints.clear();
        for (int i = 0; i < mNestedPoints.size(); i++) {
            mOpenglPoints.add(new ArrayList<PointF>());
            if (mNestedPoints.get(i).size() > 0) {
                for (int j = 0; j < mNestedPoints.get(i).get(0).size(); j++) {
                    float cutoutPointX = getRealCutoutX(mNestedPoints.get(i).get(0).get(j).x);
                    float cutoutPointY = getRealCutoutY(mNestedPoints.get(i).get(0).get(j).y);
                    PointF pointF = new PointF(cutoutPointX, cutoutPointY);
                    mOpenglPoints.get(mOpenglPoints.size() - 1).add(pointF);
                }
            }
        }
    }


    /**
     * Copies references only, so the stable list shares RectF objects with mRectMainBodyList until
     * getPath replaces them.
     */
    private void getRectMainBody() {
        mRectMainBodyStableList.clear();
        for (int i = 0; i < mRectMainBodyList.size(); i++) {
            mRectMainBodyStableList.add(mRectMainBodyList.get(i));
        }
    }

    /**
     * startbgGoneAnimation(false) also empties the selection, so this only acts while the
     * highlight is shown.
     */
    public void clearSelectSet() {
        if (this.bgCutoutAnimatorState.equals(STATE_START_BG)) {
            startbgGoneAnimation(false);
        }
    }

    /**
     * Exits cutout mode when subjects are selected and either rotation or fold state changed.
     * Example: {1} selected at rotation 0, new rotation 1, so the highlight is dismissed with a
     * toast; in STATE_END_BG only the set is emptied since the animation is already gone.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        mIsConfigChanged = true;
        int newFoldState = 0;
        if (ProductUtils.isFoldableProduct()) {
            newFoldState = ScreenUtils.isFirstFoldScreen() ? 1 : 2;
        }
        int newOri = ScreenUtils.getScreenConfigRotation();
        if (!(selectCutoutPicSet.size() == 0 || (newOri == ori && foldState == newFoldState))) {
            if (bgCutoutAnimatorState.equals(STATE_END_BG)) {
                selectCutoutPicSet.clear();
            } else {
                clearSelectSet();
            }
            dismissPopupWindow();
            ToastUtils.INSTANCE.showToast(ResourceUtils.getString(R.string.livetext_cutout_has_exited_toast));
        }
        // foldState is updated on every change, while ori is refreshed only when a highlight
        // starts.
        foldState = newFoldState;
        super.onConfigurationChanged(newConfig);
        // Free-form window mode is refreshed for every source except "document".
        if (getContext() instanceof Activity && !LiveTextConfig.Companion.getSource_id().equals("document")) {
            LiveTextManager.Companion.getInstance().setInFreeFormMode(SupportUtils.isInFreeFormMode((Activity) getContext()));
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Log.d(TAG, "onVisibilityChanged  visibility=" + visibility + " getSelectSize()=" + getSelectSize());
        // The GL view is paused or resumed only while something is selected.
        if (getSelectSize() > 0 && mGLTextureView != null) {
            if (visibility != View.VISIBLE) {
                mGLTextureView.onPause();
            } else {
                mGLTextureView.onResume();
            }
        }
        mDynamicPicHelper.setSelectTextViewVisible(visibility);
    }

    /**
     * Compares the selection's on-screen area with the screen area. Example: 1080 x 2400 screen is
     * 2,592,000 px, times 0.35 gives 907,200; a 1000 x 1000 selection (1,000,000) is larger, so
     * the drag bitmap is scaled to 600 x 600.
     */
    private boolean isNeedStartDragSmaller(RectF rectFInView) {
        if (rectFInView == null) {
            return false;
        }
        int w = ScreenUtils.getCurrentScreenWidth(ScreenUtils.getScreenConfigRotation());
        int h = ScreenUtils.getCurrentScreenHeight(ScreenUtils.getScreenConfigRotation());
        Log.d(TAG, "isNeedStartDragSmaller rectFInView = " + rectFInView + " w = " + w + " h = " + h);
        if (rectFInView.width() * rectFInView.height() >= w * h * CHANGE_RATIO) {
            return true;
        }
        return false;
    }

    /**
     * Union of the view-space bounds of the given subjects, skipping indices past the list end;
     * with no usable index left stays above right, so width() comes out negative.
     */
    private RectF getRectInView(Set<Integer> selectSet) {
        float left = Float.MAX_VALUE, right = Float.MIN_VALUE, bottom = Float.MIN_VALUE, top = Float.MAX_VALUE;
        for (int selectIndex : selectSet) {
            if (selectIndex < mRectMainBodyList.size()) {
                RectF rectTemp = mRectMainBodyList.get(selectIndex);
                left = Math.min(left, rectTemp.left);
                top = Math.min(top, rectTemp.top);
                right = Math.max(right, rectTemp.right);
                bottom = Math.max(bottom, rectTemp.bottom);
            }
        }
        return new RectF(left, top, right, bottom);
    }

    /**
     * Same union idea, but over the 0..1 normalized outline points of the live selection, giving
     * the selection's bounds as a fraction of the mask.
     */
    private RectF getRectOfBitmap() {
        float left = Float.MAX_VALUE, right = Float.MIN_VALUE, bottom = Float.MIN_VALUE, top = Float.MAX_VALUE;
        for (int selectIndex : selectCutoutPicSet) {
            if (selectIndex < mRectMainBodyList.size() && !mNestedPoints.get(selectIndex).isEmpty()) {
                for (PointF point : mNestedPoints.get(selectIndex).get(0)) {
                    left = Math.min(left, point.x);
                    top = Math.min(top, point.y);
                    right = Math.max(right, point.x);
                    bottom = Math.max(bottom, point.y);
                }
            }
        }
        return new RectF(left, top, right, bottom);
    }

    // The last task queued, which clear() and clearView() take off the queue.
    private Runnable mGetUriRunable = new GetUriRunable("", new HashSet<>());

    /**
     * Makes the bitmap and uri of one selection. Its key and a copy of its set are taken when the
     * task is queued, since the selection can change before the worker runs it.
     */
    private class GetUriRunable implements Runnable {
        private final String selectKey;
        private final Set<Integer> selectSet;

        GetUriRunable(String selectKey, Set<Integer> selectSet) {
            this.selectKey = selectKey;
            this.selectSet = selectSet;
        }

        @Override
        public void run() {
            try {
                Log.d(TAG, "gengerateUriFromBitmap  start");
                // Works from the copied selectSet, so a selection change after queueing does not
                // alter what this task renders.
                Bitmap bitmap = cutoutEventWrapper.getSegmentResultBitmap(CutoutSelectTextView.this, mOriginPicListener, mMaskBitmap, mNestedzeroPoints, CutoutSelectTextView.this.mNestedSourcePoints,
                        CutoutSelectTextView.this.angle, CutoutSelectTextView.this.mOriginBitmap, CutoutSelectTextView.this.mBitmapFromFile, CutoutSelectTextView.this.mOriginPicPath, selectSet);
                // Removing the key undoes the pending mark, so the next request for this selection
                // queues a new task.
                if (bitmap == null) {
                    Log.e(TAG, "gengerateUriFromBitmap  bitmap is null");
                    mUriMap.remove(selectKey);
                    return;
                } else if (bitmap.isRecycled()) {
                    Log.e(TAG, "gengerateUriFromBitmap  bitmap is recycled");
                    mUriMap.remove(selectKey);
                    return;
                }
                // Non-ARGB_8888 results are replaced by a mutable ARGB_8888 copy before storing.
                if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                Log.d(TAG, "mOriginBitmap =" + mOriginBitmap.toString() + "bitmap=" + bitmap.toString());
                // The full-size bitmap is stored before scaling, so the popup actions get the
                // segment at its own resolution.
                mBitmapSelectMainBodyMap.put(selectKey, bitmap);
                Bitmap dstBitmap;
                // The drag bitmap matches the selection's on-screen size, or 60% of it when the
                // selection covers at least 35% of the screen.
                RectF rectFInView = getRectInView(selectSet);
                if (isNeedStartDragSmaller(rectFInView)) {
                    dstBitmap = Bitmap.createScaledBitmap(bitmap, (int) (rectFInView.width() * SMALL_RATIO), (int) (rectFInView.height() * SMALL_RATIO), true);
                } else {
                    dstBitmap = Bitmap.createScaledBitmap(bitmap, (int) rectFInView.width(), (int) rectFInView.height(), true);
                }
                File fileInHideFile = InteractionUtils.INSTANCE.getFileInHideFile();
                // The drag bitmap is saved at quality 100 to a hidden file and inserted into the
                // media store; the URI and drag bitmap are stored only when that insertion calls
                // back, which is what startDrag waits for.
                ImageTool2.INSTANCE.saveBitmap2File(dstBitmap, fileInHideFile.getAbsolutePath(), 100);
                InteractionUtils.INSTANCE.insertMediaStore(fileInHideFile.getAbsolutePath(), getContext(), uri -> {
                    mUriMap.put(selectKey, uri);
                    mBitmapDragMap.put(selectKey, dstBitmap);
                    return null;
                });
                Log.d(TAG, "gengerateUriFromBitmap  end");
            } catch (Exception e) {
                Log.d(TAG, "getUriException e = " + e);
                mUriMap.remove(selectKey);
            }
        }
    }

    /**
     * Key of the most recent selection requested; the popup actions and startDrag read the maps
     * with it, and recycleBitmap spares its bitmaps.
     */
    private String mSelectKey = "";

    /**
     * Queues at most one task per distinct selection: the map entry marks the key before the
     * worker runs. Example: selection {2,0} gives key "0,2,"; if that key is already mapped,
     * nothing is queued.
     */
    protected void gengerateUriFromBitmap() {
        mSelectKey = getKey();
        if (mUriMap.get(mSelectKey) == null) {
            Log.d(TAG, "gengerateUriFromBitmap selectValue = " + mSelectKey);
            mGetUriRunable = new GetUriRunable(mSelectKey, new HashSet<>(selectCutoutPicSet));
            VWorkerManager.INSTANCE.singleExecute(mGetUriRunable);
            // 防止重复任务添加，只是否需要生成的标记
            mUriMap.put(mSelectKey, Uri.parse(""));
        } else {
            Log.d(TAG, "gengerateUriFromBitmap has uri selectValue = " + mSelectKey);
        }
    }

    /**
     * Sorting makes the key independent of set iteration order, e.g. {3,1} and {1,3} both give
     * "1,3,".
     */
    private String getKey() {
        // 由排序后的选中索引拼接成的key
        List<Integer> indexs = new ArrayList<>();
        for (int i : selectCutoutPicSet) {
            indexs.add(i);
        }
        Collections.sort(indexs);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < indexs.size(); i++) {
            builder.append(indexs.get(i));
            builder.append(",");
        }
        return builder.toString();
    }


    @Override
    public void clickCopyPic() {
        // Passes the full-size bitmap for the latest key, which is null until its task has
        // finished.
        cutoutEventWrapper.clickCopyPic(this.getContext(), mOriginPathList.size(), mBitmapSelectMainBodyMap.get(mSelectKey), selectCutoutPicSet);
        dismissPopupWindow();
    }

    @Override
    public void clickSavePic() {
        cutoutEventWrapper.clickSavePic(this.getContext(), mOriginPathList.size(), mBitmapSelectMainBodyMap.get(mSelectKey), selectCutoutPicSet);
        dismissPopupWindow();
    }

    /**
     * The wrapper receives the selection and its rectangles before they are reset; afterwards the
     * selection is emptied, the state becomes STATE_END_BG and the GL surface is removed.
     */
    @Override
    public void clickMagicMove() {
        dismissPopupWindow();
        cutoutEventWrapper.clickMagicMove(mBitmapSelectMainBodyMap.get(mSelectKey), mOriginPathList.size(), mOriginPicListener, selectCutoutPicSet, getRectOfBitmap(), getRectInView(selectCutoutPicSet));
        downEventInfo.setTouchOnCutoutPic(false);
        //清空选择状态
        selectCutoutPicSet.clear();
        bgCutoutAnimatorState = STATE_END_BG;
        mGLTextureView.removeGlSurfaceView();
    }

    private int getPopWindowFlag() {
        return 8738;
    }

    /**
     * Adds the 0x40 bit only when several subjects exist and only some are selected. Example: 3
     * subjects with 1 selected gives base | 0x40; all 3 selected, or a single subject, gives the
     * base flag.
     */
    public int getSelectCutoutFlag() {
        int result = getPopWindowFlag();
        if (mOriginPathList.size() == 1 || selectCutoutPicSet.size() == mOriginPathList.size()) {
            result = getPopWindowFlag();
        } else {
            result = getPopWindowFlag() | 0x40;
        }
        return result;
    }

    /**
     * 长按状态下没有down到主体上 要取消动画和popWindow
     */
    public void onActionCancel() {
        Log.d(TAG, "onActionCancel size = " + selectCutoutPicSet.size());
        // Only reverses the animation when subjects are selected and highlighted; otherwise
        // nothing happens.
        if (mGLTextureView != null && !selectCutoutPicSet.isEmpty() && Objects.equals(bgCutoutAnimatorState, STATE_START_BG)) {
            mGLTextureView.startbgAniOnActionCancel();
        }
    }

    /**
     * With a selection, selects every subject and requests a URI after each addition. Example: {1}
     * of 3: i=0 queues "0,1,", i=1 finds that key already mapped, i=2 queues "0,1,2,"; subjects 0
     * and 2 are brightened.
     */
    @Override
    public void clickSelectAll() {
        Log.d(TAG, "clickSelectAll");
        if (!selectCutoutPicSet.isEmpty()) {
            TraceManager.Companion.getInstance().getCutoutPopClickImpl().start("select_all", mOriginPathList.size(), selectCutoutPicSet.size());
            //选择第x个身体   x范围是0-id.size()-1
            Set<Integer> onlyGetViewIds = new HashSet<>();
            for (int i = 0; i < mOriginPathList.size(); i++) {
                if (!selectCutoutPicSet.contains(i)) {
                    onlyGetViewIds.add(i);
                }
                selectCutoutPicSet.add(i);
                gengerateUriFromBitmap();
            }
            mGLTextureView.startIncreaseAlpha(onlyGetViewIds);
            //弹窗刷新
            mPopupWindow.dismiss();
            showCommonUpPopupWindow(getPopWindowFlag());
        } else {
            super.clickSelectAll();
        }
    }


    @Override
    public void clickShare() {
        Log.d(TAG, "clickShare downEventInfo.isTouchOnCutoutPic = " + downEventInfo.isTouchOnCutoutPic());
        // With no subject selected, sharing falls back to the base text share.
        if (!selectCutoutPicSet.isEmpty()) {
            cutoutEventWrapper.clickShare(this.getContext(), mOriginPathList.size(), mBitmapSelectMainBodyMap.get(mSelectKey), selectCutoutPicSet);
        } else {
            super.clickShare();
        }
    }

    /**
     * Maps a 0..1 x into view space. Example: rectOri.left 40, width 1000, x 0.25 gives 290.
     */
    public float getRealCutoutX(float x) {
        return x * widthOri + rectOri.left;
    }

    public float getRealCutoutY(float y) {
        return y * heightOri + rectOri.top;
    }

    /**
     * While highlighted, returns the centre x with the top edge and the centre x with the bottom
     * edge of the union of the selected subjects' boxes, for popup placement; otherwise the base
     * position.
     */
    @Override
    public float[] getPosition() {
        if (bgCutoutAnimatorState.equals(STATE_START_BG)) {
            Log.d(TAG, "getPosition not rotate angle = " + angle);
            Point point = new Point();
            point.x = getWidth() / 2;
            point.y = getHeight() / 2;
            float popTop = Integer.MAX_VALUE;
            float popBottom = 0;
            float popLeft = Integer.MAX_VALUE;
            float popRight = 0;
            for (int selectIndex : selectCutoutPicSet) {
                if (mRectMainBodyList.size() <= selectIndex) {
                    continue;
                }
                RectF rectMainBody = new RectF(mRectMainBodyList.get(selectIndex));
                float left = rectMainBody.left;
                float top = rectMainBody.top;
                float right = rectMainBody.right;
                float bottom = rectMainBody.bottom;
                float[] coords = new float[]{left, top, right, top, right, bottom, left, bottom};
                // Starting at view width and 0 means a box's left cannot exceed the view width nor
                // its right fall below 0 after the corner scan.
                float minX = getWidth(), maxX = 0;
                float minY = getHeight(), maxY = 0;
                for (int i = 0; i < coords.length; i += 2) {
                    minX = Math.min(coords[i], minX);
                    maxX = Math.max(coords[i], maxX);
                }
                for (int i = 1; i < coords.length; i += 2) {
                    minY = Math.min(coords[i], minY);
                    maxY = Math.max(coords[i], maxY);
                }
                rectMainBody.set(minX, minY, maxX, maxY);
                popLeft = Math.min(popLeft, rectMainBody.left);
                popRight = Math.max(popRight, rectMainBody.right);
                popTop = Math.min(popTop, rectMainBody.top);
                popBottom = Math.max(popBottom, rectMainBody.bottom);
            }
            RectF rectF = new RectF(popLeft, popTop, popRight, popBottom);
            return new float[]{(rectF.left + rectF.right) / 2, (rectF.top), (rectF.left + rectF.right) / 2, (rectF.bottom)};
        }
        return super.getPosition();
    }

    /**
     * Stores the new image rectangle, tears down the highlight when the image moved more than 10
     * px on either axis since it was shown (e.g. left 40 to 55 is 15 px), pushes the rectangle to
     * the GL view and rebuilds the hit-test paths.
     */
    @Override
    public void setResetRectF(final RectF rectF, int width, int height) {
        rectOri.set(rectF);
        widthOri = rectOri.width();
        heightOri = rectOri.height();
        if (rectFShowCutout.width() != 0) {
            //有rect
            float disLeft = rectFShowCutout.left - rectOri.left;
            float disTop = rectFShowCutout.top - rectOri.top;
            if (Math.abs(disLeft) > 10 || Math.abs(disTop) > 10) {
                if (mGLTextureView != null) {
                    selectCutoutPicSet.clear();
                    mHandler.removeCallbacksAndMessages(null);
                    dismissPopupWindow();
                    bgCutoutAnimatorState = STATE_END_BG;
                    mGLTextureView.removeGlSurfaceView();
                }
            }
        }
        if (mNestedPoints.size() != 0) {
            Log.d(TAG, "setResetRectF queueEvent start rectOri = " + rectOri);
            if (mGLTextureView != null) {
                // Once the GL view is attached, the rectangle is handed over through queueEvent so
                // it is applied on the render thread before the next frame.
                if (mGLTextureView.isAddView) {
                    mGLTextureView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            mGLTextureView.setRectInfo(rectF);
                            Log.d(TAG, "setResetRectF queueEvent ");
                            mGLTextureView.requestRender();
                            Log.d(TAG, "setResetRectF queueEvent end ");
                        }
                    });
                } else {
                    mGLTextureView.setRectInfo(rectF);
                    mGLTextureView.refreshPosInfo();
                }
            }
            getPath();
        }

        // After a configuration change, a selected-text popup hidden by it is reshown 300 ms
        // later, unless a finger is still down.
        if (this.mPopupWindow != null && !this.mPopupWindow.isShowing() && mIsSelected && !isTouchOnNotUp &&
                mIsConfigChanged) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsConfigChanged = false;
                    showPopUpWindowPre(mPopupWindow.getFlags());
                }
            }, 300);

        }
    }

    /**
     * Normalizes every outline point by the mask size, e.g. point (256, 512) in a 512 x 1024 mask
     * becomes (0.5, 0.5). New subjects are appended to mNestedPoints, so clear() must run before
     * data for another image. The mask must be non-null, and paths are built with whatever rectOri
     * is current.
     */
    public void setCutoutBean(Bitmap maskBitmap, Bitmap originBitmap, List<List<List<Point>>> nestedSourcePoints, boolean isDrag, String originPicPath,
                              String picId, int picAngle, IOriginPictureCallback listener) {
        mOriginPicListener = listener;
        mOriginPicPath = originPicPath;
        mBitmapId = picId;
        mPicAngle = picAngle;
        mMaskBitmap = maskBitmap;// 原始
        int maskBitmapWidth = mMaskBitmap.getWidth(), maskBitmapHeight = mMaskBitmap.getHeight();
        mNestedSourcePoints = nestedSourcePoints;
        for (int i = 0; i < nestedSourcePoints.size(); i++) {
            List<List<PointF>> tempList = new ArrayList<>();
            for (int j = 0; j < nestedSourcePoints.get(i).size(); j++) {
                List<PointF> mList = new ArrayList<>();
                for (int k = 0; k < nestedSourcePoints.get(i).get(j).size(); k++) {
                    PointF pointF = new PointF();
                    pointF.x = nestedSourcePoints.get(i).get(j).get(k).x * 1.0f / maskBitmapWidth;
                    pointF.y = nestedSourcePoints.get(i).get(j).get(k).y * 1.0f / maskBitmapHeight;
                    mList.add(pointF);
                }
                tempList.add(mList);
            }
            mNestedPoints.add(tempList);
        }

        mOriginBitmap = originBitmap;//未旋转
        getPath();
        postInvalidate();
        if (!isDrag && !mIsDisableCutout) {
            longPressCutout();
        }
        Log.d(TAG, "setCutoutBean isLongTimeOutDataNotReady = " + isLongTimeOutDataNotReady + " isMove = " + downEventInfo.isMove() + " triggerDrag = " + isDrag + " size = " +
                mRectMainBodyList.size() + " mIsPlayDynamicPic = " + mIsDisableCutout);
    }

    /**
     * 外部调用，关闭抠图动画
     */
    public void disableCutoutAnim() {
        Log.d(TAG, "disableCutoutAnim");
        this.mIsDisableCutout = true;
    }

    // 长按触发取词动画
    private void longPressCutout() {
        Log.d(TAG, "longPressCutout isTouchOnNotUp =" + isTouchOnNotUp + " isTouchOnCutoutPic =" + isTouchOnCutoutPic() + " isMove = " + downEventInfo.isMove() + " isLongTimeOutDataNotReady =" + isLongTimeOutDataNotReady);
        VWorkerManager.INSTANCE.executeOnMain(new Runnable() {
            @Override
            public void run() {
                boolean isTouchOnCutoutPicList = isTouchOnCutoutPic();
                if (isTouchOnNotUp && isTouchOnCutoutPicList && !downEventInfo.isMove() && isLongTimeOutDataNotReady) {
                    // The original picture is validated before any selection state changes, so a
                    // failure leaves the view untouched.
                    if (!CheckParamsUtils.INSTANCE.checkBitmapParamsLegal(mOriginPicListener.getPictureFromGallery())) {
                        Log.d(TAG, "longPressCutout mOriginBitmap == null or recycled");
                        TraceManager.Companion.getInstance().getCutoutListenerImpl().start(5);
                        return;
                    }

                    selectCutoutPicSet.clear();
                    selectCutoutPicSet.add(downEventInfo.touchOnCutoutPicIndex);
                    gengerateUriFromBitmap();
                    // Click type 3 makes the following up refresh the cutout popup instead of
                    // toggling a subject.
                    downEventInfo.setClickType(3);
                    unSelectAll();
                    dismissPopupWindow();
                    startbgAnimation();
                    // An extra trace is recorded when the data arrived more than 400 ms after the
                    // long-press timeout elapsed.
                    if (TraceManager.Companion.getInstance().getCutoutListenerImpl().getRequestTime() - downEventInfo.getDownEventTime() -
                            LONGPRESS_TAP_TIMEOUT > 400) {
                        TraceManager.Companion.getInstance().getCutoutListenerImpl().start(2);
                    }
                } else if (!isTouchOnNotUp) {
                    TraceManager.Companion.getInstance().getCutoutListenerImpl()
                        .start(3);
                } else if (isTouchOnCutoutPicList) {
                    TraceManager.Companion.getInstance().getCutoutListenerImpl()
                        .start(5);
                } else {
                    TraceManager.Companion.getInstance()
                        .getCutoutListenerImpl()
                        .start(4);
                }
            }
        });
    }

    /**
     * Starts the touch wave at the down point unless the picture is dynamic, drops pending handler
     * tasks and marks the highlight as shown.
     */
    public void startAnimationTouchOnSelect() {
        if (mGLTextureView != null) {
            if (!mDynamicPicHelper.isDynamicPic()) {
                mGLTextureView.initWave(downEventInfo.getX(), downEventInfo.getY(),
                    downEventInfo.touchOnCutoutPicIndex);
            }
            mGLTextureView.reLongPress();
        }
        mHandler.removeCallbacksAndMessages(null);
        vibrator();
        // 埋点
        TraceManager.Companion.getInstance().getCutoutListenerImpl().start(1);
        bgCutoutAnimatorState = STATE_START_BG;
        if (mCutoutPicisShowListener != null) {
            mCutoutPicisShowListener.isCutoutChange(true);
        }
    }

    /**
     * Does nothing while already highlighted. The first call builds the GL view, gives it one
     * bitmap per subject cut from the mask and from the original image rotated by angle, and adds
     * it to the parent; later calls only retarget it. Both record the rectangle, rotation and fold
     * state that setResetRectF and onConfigurationChanged compare against.
     */
    public void startbgAnimation() {
        Log.d(TAG, "startbgAnimation rectF=" + rectF + " bgCutoutAnimatorState= " + bgCutoutAnimatorState);
        if (bgCutoutAnimatorState.equals(STATE_START_BG)) {
            return;
        }
        TraceManager.Companion.getInstance().getCutoutListenerImpl().start(1);
        boolean isSurfaceReCreate = false;
        if (mGLTextureView == null) {
            // The parent must be a ViewGroup, since the overlay views are added to it as siblings.
            ViewGroup viewGroup = (ViewGroup) getParent();
            mGLTextureView = new CutoutGLTextureView(this.getContext(), mDynamicPicHelper, false, mCutoutPicisShowListener);
            mTextureView = new PictureTextureView(this.getContext());
            mGLTextureView.setPreserveEGLContextOnPause(true);
            mTextureView.setOpaque(false);
            // The original image is fetched from the listener only when none was supplied.
            if (mOriginBitmap == null) {
                mOriginBitmap = mOriginPicListener.getPictureFromGallery();
            }
            Bitmap oriRotatedBitmap;
            if (angle == 0) {
                oriRotatedBitmap = mOriginBitmap;
            } else {
                oriRotatedBitmap = ImageTool2.INSTANCE.rotateNotRecycleCopy(angle, mOriginBitmap);
            }
            mGLTextureView.setTouchInfo(this.selectCutoutPicSet, mMaskBitmap, CutoutUtils.getEachBitmapFromBitmap(mMaskBitmap, mMaskBitmap, mNestedSourcePoints), CutoutUtils.getEachBitmapFromBitmap(oriRotatedBitmap, mMaskBitmap, mNestedSourcePoints), rectOri, downEventInfo.getX(), downEventInfo.getY(), downEventInfo.touchOnCutoutPicIndex, mRectMainBodyStableList);
            mGLTextureView.setOpaque(false);
            // The outline lists and stable boxes must be filled before setOpenglPointList hands
            // them to the GL view.
            getOpenGlData();
            getRectMainBody();
            viewGroup.setBackgroundColor(Color.TRANSPARENT);
            viewGroup.addView(mGLTextureView);
            // Lets the GL view keep this view's state and selection in step with dynamic-picture
            // playback.
            mGLTextureView.setReplayDynamicPicListener(new CutoutGLTextureView.ReplayDynamicPicListener() {
                @Override
                public void clearState() {
                    bgCutoutAnimatorState = STATE_END_BG;
                    selectCutoutPicSet.clear();
                }

                @Override
                public void isTriggerDownPlay() {
                    bgCutoutAnimatorState = STATE_START_BG;
                }

                @Override
                public void replayDynamic() {
                    Log.d(TAG, "replay dynamicPic");
                    downEventInfo.setTouchOnCutoutPic(false);
                    selectCutoutPicSet.clear();
                    if (dynamicPicListener != null) {
                        dynamicPicListener.replay();
                    }
                    mHandler.removeCallbacksAndMessages(null);
                }
            });
            mGLTextureView.setOpenglPointList(mOpenglPoints, mRectMainBodyStableList, this.mOriginPathList, rectOri);
            mGLTextureView.initChangeInfoData();
        } else {
            ViewGroup viewGroup = (ViewGroup) getParent();
            mGLTextureView.setTouchIndex(downEventInfo.touchOnCutoutPicIndex, downEventInfo.getxOri(), downEventInfo.getyOri());
            // A GL view that is no longer attached is re-added and counted as recreated, which
            // skips the down animation below.
            if (mGLTextureView.getParent() == null) {
                viewGroup.addView(mGLTextureView);
                isSurfaceReCreate = true;
            }
            getRectMainBody();
            Log.d(TAG, "startbgAnimation isSurfaceReCreate=" + isSurfaceReCreate);
            if (!isSurfaceReCreate) {//从短暂pause过来的。长按处于开启动画状态
                mGLTextureView.startbgAniOnActionDown(downEventInfo.touchOnCutoutPicIndex);
            }
        }
        rectFShowCutout.set(rectOri);

        vibrator();
        if (mCutoutPicisShowListener != null) {
            mCutoutPicisShowListener.isCutoutChange(true);
        }
        ori = ScreenUtils.getScreenConfigRotation();
        if (ProductUtils.isFoldableProduct()) {
            foldState = ScreenUtils.isFirstFoldScreen() ? 1 : 2;
        }
        return;
    }

    public int getSelectSize() {
        return selectCutoutPicSet.size();
    }

    /**
     * Unlike startbgGoneAnimation, this does not call the animation listener's stop().
     */
    private void startOnlybgGoneAnimation() {
        bgCutoutAnimatorState = STATE_END_BG;
        selectCutoutPicSet.clear();
        if (mGLTextureView != null) {
            mGLTextureView.startOnlybgGoneAnimation();
        }
    }

    /**
     * The gone animation and listener call run once per highlight; passing true keeps the
     * selection so it can be restored after a lifecycle pause.
     */
    public void startbgGoneAnimation(boolean isLifeCyclePaus) {
        Log.d(TAG, "startbgGoneAnimation isLifeCyclePaus = " + isLifeCyclePaus);
        if (!bgCutoutAnimatorState.equals(STATE_END_BG)) {
            if (this.mCutoutAnimListener != null) {
                mCutoutAnimListener.stop();
            }
            bgCutoutAnimatorState = STATE_END_BG;
            if (mGLTextureView != null) {
                mGLTextureView.startbgGoneAnimation();
            }
        }
        if (!isLifeCyclePaus) {
            selectCutoutPicSet.clear();
        }
    }

    /**
     * 开启大面积缩小的动画,触发移动的拖拽准备
     */
    protected void triggerMoveDrag() {
        initDragView();
        startDrag();
    }

    /**
     * The drag only flips GL and flag state when the overlay exists.
     */
    private void dragStarted() {
        if (this.mGLTextureView != null) {
            mGLTextureView.startDragAnimation();
            mDynamicPicHelper.setDismissByDynamicPic(false);
            isTriggerDrag = true;
        }
    }

    /**
     * A drop inside this view restores the highlight and the popup; a drop elsewhere fades the
     * background and empties the selection.
     */
    private void dragEnded(Boolean isDropInview) {
        if (mGLTextureView != null && !selectCutoutPicSet.isEmpty()) {
            dismissPopupWindow();
            if (isDropInview) {
                // 如果是在原view中拖动松手
                bgCutoutAnimatorState = STATE_START_BG;
                showCommonUpPopupWindow(getSelectCutoutFlag());
                mGLTextureView.endDragAnimation();
            } else {
                startOnlybgGoneAnimation();
            }
        }
        isTriggerDrag = false;
    }

    /**
     * Creates the drag overlay once and re-adds it to the parent if it was detached.
     */
    private void initDragView() {
        if (!SupportUtils.isSupportDrag(getContext())) {
            return;
        }

        ViewGroup viewGroup = (ViewGroup) getParent();
        if (mCutoutDragView == null) {
            mCutoutDragView = new CutoutDragView(getContext());
            viewGroup.setBackgroundColor(Color.TRANSPARENT);
            viewGroup.addView(mCutoutDragView);
        } else {
            if (mCutoutDragView.getParent() == null) {
                viewGroup.addView(mCutoutDragView);
            }
        }
    }

    /**
     * Needs both the URI entry and the drag bitmap for the latest key, so a drag started before
     * the worker finishes only logs; mIsStartDrag blocks a second start until the next down.
     */
    private void startDrag() {
        if (mCutoutDragView == null || mIsStartDrag) {
            return;
        }
        if (mUriMap.containsKey(mSelectKey)) {
            Uri uri = mUriMap.get(mSelectKey);
            Bitmap selectBitmap = mBitmapDragMap.get(mSelectKey);
            if (selectBitmap != null) {
                mIsStartDrag = true;
                TraceManager.Companion.getInstance().getCutoutMagicMoveImpl().setSelectedNumber(selectCutoutPicSet.size());
                // Uptime in milliseconds serves as the id that ties this drag's trace records
                // together.
                String dragUuid = String.valueOf(SystemClock.uptimeMillis());
                TraceManager.Companion.getInstance().getCutoutEnterImpl().startDrag(mOriginPathList.size(), dragUuid);
                mCutoutDragView.startDrag(uri, selectBitmap, getRectOfBitmap(), getRectInView(selectCutoutPicSet),
                        cutoutEventWrapper.getSelectedPoints(), dragUuid, mOriginPicPath, mBitmapId, mPicAngle);
            } else {
                Log.e(TAG, "startDrag bitmap is null");
            }
        } else {
            Log.e(TAG, "startDrag mUri is null");
        }
    }

    /**
     * Forwards every event to the drag view, then tracks the drag: DROP arrives before DRAG_ENDED,
     * so the flag it sets is read and reset when the drag ends.
     */
    public void onDragChanged(View v, DragEvent event) {
        if (mCutoutDragView != null) {
            mCutoutDragView.onDragChanged(v, event);
        } else {
            Log.d(TAG, "onDragChanged mCutoutDragView == null");
        }
        if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
            dragStarted();
        } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
            dragEnded(mIsDropedInView);
            mIsDropedInView = false;
        } else if (event.getAction() == DragEvent.ACTION_DROP) {
            mIsDropedInView = true;
        } else if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
            isTriggerDrag = true;
        }
    }

    public void onHomeKeyClicked() {
        if (mCutoutDragView != null) {
            mCutoutDragView.onHomeKeyClicked();
        }
    }

    /**
     * The trace is recorded even when no drag view exists.
     */
    public void onMagicMoveChanged() {
        if (mCutoutDragView != null) {
            mCutoutDragView.onMagicMoveChanged();
        }
        TraceManager.Companion.getInstance().getCutoutMagicMoveImpl().start();
    }

    /**
     * 清理拖拽view
     */
    public void clearDragView() {
        if (mCutoutDragView != null) {
            mCutoutDragView.destroy();
            mCutoutDragView = null;
        }
        isTriggerDrag = false;
    }

    /**
     * 清理抠图view
     */
    public void clearCutoutView() {
        Log.debug(TAG, "clearCutoutView bgCutoutAnimatorState = " + bgCutoutAnimatorState);
        if (bgCutoutAnimatorState.equals(STATE_START_BG)) {
            startbgGoneAnimation(false);
            selectCutoutPicSet.clear();
        }
        mHandler.removeCallbacksAndMessages(null);
        if (mCutoutDragView != null) {
            mCutoutDragView.onSmallAnimation();
        }
        dismissPopupWindow();
    }

    @Override
    public void clearView() {
        // Only the most recently queued URI task is held, so only that one can be taken off the
        // queue.
        VWorkerManager.INSTANCE.removeThread(mGetUriRunable);
        mIsConfigChanged = false;
        clearCutoutView();
        super.clearView();
    }

    /**
     * Resets everything for a new image. Cached bitmaps are recycled except the current key's,
     * then both maps are emptied. The GL view is destroyed at once but detached on a later UI
     * pass, which checks the field again because it may have been replaced.
     */
    @Override
    public void clear() {
        Log.debug(TAG, "clear");
        mUriMap.clear();
        recycleBitmap(mBitmapDragMap);
        recycleBitmap(mBitmapSelectMainBodyMap);
        mBitmapDragMap.clear();
        mBitmapSelectMainBodyMap.clear();
        VWorkerManager.INSTANCE.removeThread(mGetUriRunable);

        mIsDisableCutout = false;
        if (mGLTextureView != null) {
            mGLTextureView.destroy();
            post(() -> {
                // Runs after the current message, so mGLTextureView is read at that time rather
                // than when clear() was called.
                if ((ViewGroup) getParent() != null) {
                    ((ViewGroup) getParent()).removeView(mGLTextureView);
                    if (mGLTextureView != null) {
                        mGLTextureView.clear();
                        mGLTextureView = null;
                    }
                }
            });

        }
        mOriginPicListener = null;
        mOriginPicPath = null;
        mBitmapId = null;
        mPicAngle = 0;
        if (mBitmapFromFile != null) {
            mBitmapFromFile.recycle();
            mBitmapFromFile = null;
        }
        mOriginBitmap = null;
        mNestedPoints.clear();
        mNestedzeroPoints.clear();
        mNestedSourcePoints.clear();
        mRegionList.clear();
        mOriginPathList.clear();
        mRectMainBodyList.clear();
        mLightSet.clear();
        bgCutoutAnimatorState = STATE_NOT_START;
        isLongTimeOutDataNotReady = false;
        selectCutoutPicSet.clear();
        isTouchOnNotUp = false;
        mHandler.removeCallbacksAndMessages(null);
        rectFShowCutout.set(0, 0, 0, 0);
        mOpenglPoints.clear();
        super.clear();
    }

    /**
     * 回收指定的Bitmap，除了正在当前保存用于拖拽进来的Bitmap
     */
    private void recycleBitmap(HashMap<String, Bitmap> map) {
        Set<Map.Entry<String, Bitmap>> entrySet = map.entrySet();
        for (Map.Entry<String, Bitmap> entry : entrySet) {
            if (!entry.getKey().equals(mSelectKey)) {
                map.get(entry.getKey()).recycle();
            }
        }
    }

    /**
     * 设置动态图标志位
     */
    public void setIsDynamicPic(boolean isDynamicPic) {
        Log.d(TAG, "setIsDynamicPic isDynamicPic = " + isDynamicPic);
        this.mIsDynamicPic = isDynamicPic;
        mDynamicPicHelper.setDynamicPic(mIsDynamicPic);
    }

    /**
     * Hides the highlight for dynamic-picture playback but keeps the selection, so onActionUp can
     * restore it.
     */
    public void startGoneAniByDynamicPic() {
        bgCutoutAnimatorState = STATE_END_BG;
        if (mGLTextureView != null) {
            mGLTextureView.startGoneAniByDynamicPic();
        }
    }

    public void setDynamicPicListener(DynamicPicListener dynamicPicListener) {
        this.dynamicPicListener = dynamicPicListener;
    }

    /**
     * Starts the wave at the down point unless the picture is dynamic, then has the GL view
     * brighten the given subject.
     */
    public void startOtherBodyIncrease(int otherBodyIndex) {
        Log.d(TAG, "startOtherBodyIncrease increaseIndex = " + otherBodyIndex);
        if (mGLTextureView != null) {
            if (!mDynamicPicHelper.isDynamicPic()) {
                mGLTextureView.initWave(downEventInfo.getX(), downEventInfo.getY(),
                    downEventInfo.touchOnCutoutPicIndex);
            }
            mGLTextureView.startOtherBodyIncrease(otherBodyIndex);
        }
    }
}
