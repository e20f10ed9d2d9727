/*
 * A touch-driven view that extends the text-selection view with picture handling. setPicInfo
 * stores picture rectangles in view coordinates, onDraw outlines each one with a blurred glow, and
 * a touch down hit-tests them. When a picture is hit, the popup offers share, copy and save, and a
 * long press drags either the selected text or the touched picture. windowPicInfoBeanList and
 * downEventInfo.touchOnPicIndex are shared state: the touch handlers set the index, and the drag,
 * popup, actions and drawing read it, so setPicInfo must run before touches reach pictures. A
 * one-time guide is remembered in preferences, and dismissing it moves the glow animation to a
 * steady half level.
 */
package com.vivo.livetextsdk.widget;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.livetextsdk.R;
import com.vivo.livetextsdk.bean.WindowPicInfoBean;
import com.vivo.livetextsdk.dragdrop.DragDropManager;
import com.vivo.livetextsdk.dragdrop.ShadowViewUtils;
import com.vivo.livetextsdk.dragdrop.TextDragShadowBuilder;
import com.vivo.livetextsdk.manager.GuideViewWrapper;
import com.vivo.livetextsdk.point.TraceManager;
import com.vivo.livetextsdk.threadpool.VWorkerManager;
import com.vivo.livetextsdk.utils.CommonUtils;
import com.vivo.livetextsdk.utils.DensityUtils;
import com.vivo.livetextsdk.utils.ImageTool2;
import com.vivo.livetextsdk.utils.InteractionUtils;
import com.vivo.livetextsdk.utils.Log;
import com.vivo.livetextsdk.utils.PicDownloadManager;
import com.vivo.livetextsdk.utils.PrefsUtils;
import com.vivo.livetextsdk.utils.ScreenUtils;
import com.vivo.livetextsdk.utils.SupportUtils;
import com.vivo.livetextsdk.utils.ToastUtils;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PhotoSelectPhotoView extends SelectTextView implements IRectFChange {

    private final String TAG = "PhotoSelectPhotoView";
    private Paint mPaintDrawPic;
    /**
     * Filled paint with an outer blur mask that draws the glow around every picture. The
     * animations replace its blur radius on each frame.
     */
    private Paint mlightPaintshadow;
    /**
     * Timestamp of the previous ACTION_DOWN, used to spot a double click within 300 ms.
     */
    private long mClickTime = 0;
    private final int MSG_LONG_CLICK = 0;
    /**
     * Replaced as a whole by setPicInfo. downEventInfo.touchOnPicIndex indexes into this list.
     */
    private List<WindowPicInfoBean> windowPicInfoBeanList = new ArrayList<>();
    /**
     * Last file written by clickSavePic. It is assigned on a worker thread.
     */
    public File hideMediaFile = null;
    public int mUserId = 0;
    public String mPackageName = null;
    /**
     * Set to true when getPosition places the popup over a picture, and cleared in
     * dismissPopupWindow.
     */
    public boolean isShowSelectPhotoWindow = false;
    private SharePicListener mSharePicListener;
    /**
     * Picture rectangle with the largest visible area inside this view, kept by the screen-based
     * setPicInfo. A zero width means no guide is shown.
     */
    public Rect mMaxPicRect = new Rect(0, 0, 0, 0);
    private GuideViewWrapper mGuideViewWrapper;
    private ValueAnimator processAniVisible;
    private ValueAnimator processAniGone;
    private ValueAnimator processAniStop;
    /**
     * Glow level shared by the three animators. The blur radius is 50 * process / 100 pixels, so
     * level 100 gives 50 and level 50 gives 25.
     */
    private float process = 0;

    /**
     * Runs on the looper of the thread that built the view. The delayed MSG_LONG_CLICK queued on
     * ACTION_DOWN starts a drag unless a move, up, cancel or clear removes it first.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_LONG_CLICK) {
                startPicOrTextDrag();
            }
            return false;
        }
    });

    @Override
    protected void onActionDown(Float x, Float y, MotionEvent event) {
        super.onActionDown(x, y, event);
        // Pictures are hit-tested only when the down lands on no character, QR code or cursor, so
        // text takes precedence over a picture beneath it.
        if (!downEventInfo.isTouchOnChar() && !downEventInfo.isTouchOnQRCode && !downEventInfo.isTouchOnCursor()) {
            isTouchOnPic(x, y);
        }

        if (mIsSelected && !downEventInfo.isTouchOnCursor()) {
            dismissPopupWindow();
        }
        // A tap while the QR or picture popup is showing clears the selection and closes the popup
        // before anything else.
        if (isShowQrcodeWindow || isShowSelectPhotoWindow) {
            unSelectAll();
            dismissPopupWindow();
        }

        // The first touch on a character with nothing selected creates a selection. A touch
        // outside both the selection and the cursor clears it.
        if (!mIsSelected && downEventInfo.isTouchOnChar() && !downEventInfo.isTouchOnQRCode) {
            setSelectInfo();
            mIsSelected = true;
            invalidate();
        } else if (!downEventInfo.isTouchOnSelect() && !downEventInfo.isTouchOnCursor()) {
            unSelectAll();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Two downs less than 300 ms apart take the double-click path. For example, downs
                // at 1000 and 1250 ms give 250, so onDoubleClickDown runs. mClickTime is updated
                // either way, so a third tap at 1500 ms also counts as a double click.
                long time = System.currentTimeMillis();
                long difTime = time - mClickTime;
                mClickTime = time;
                if (difTime < 300) {
                    onDoubleClickDown();
                } else {
                    onActionDown(event.getX(), event.getY(), event);
                }
                // The long-press timer is armed only on selected text or on a picture, with the
                // delay taken from getDragDropDelayTimeMillis.
                if ((downEventInfo.isTouchOnChar() && downEventInfo.isTouchOnSelect()) || downEventInfo.isTouchOnPic) {
                    handler.sendEmptyMessageDelayed(MSG_LONG_CLICK, getDragDropDelayTimeMillis(getContext()));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving more than 10 px on either axis marks the gesture as a move and drops the
                // pending long press, so a sliding finger never starts drag-and-drop.
                if (Math.abs(event.getX() - downEventInfo.getX()) > 10 || Math.abs(event.getY() - downEventInfo.getY()) > 10) {
                    downEventInfo.setMove(true);
                    handler.removeCallbacksAndMessages(null);
                }
                if ((downEventInfo.isTouchOnCursor() || !downEventInfo.getIsSelectBeforeDownEvent()) && downEventInfo.isMove()) {
                    onLongClick();
                    onActionMovePre(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "mPopupWindow.ACTION_UP");
                handler.removeCallbacksAndMessages(null);
                // Click type 2 means the down was handled as a double click, so the matching up
                // handler runs.
                if (downEventInfo.getClickType() == 2) {
                    onDoubleClickUp();
                } else {
                    onActionUp();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "mPopupWindow.ACTION_CANCEL");
                handler.removeCallbacksAndMessages(null);
                // The magnifier is dismissed only on API 28 and above.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    mMagnifier.dismiss();
                }
                break;
            default:
                break;
        }

        // Returning false on ACTION_DOWN tells the framework this view wants no further events for
        // that gesture, so the view keeps events only while a selection, QR code or picture is
        // involved.
        if (mIsSelected || downEventInfo.isTouchOnQRCode || downEventInfo.isTouchOnPic) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fires from the long-press message. With a selection, the selected text is dragged as plain
     * text. Otherwise, the touched picture is dragged as an image URI, and an empty selection or
     * an unreadable picture ends the drag quietly.
     */
    private void startPicOrTextDrag() {
        if (!SupportUtils.isSupportDrag(getContext())) {
            return;
        }
        Log.d(TAG, "startPicOrTextDrag " + " mIsSelected=" + mIsSelected + "  downEventInfo.isTouchOnPic=" + downEventInfo.isTouchOnPic);
        if (mIsSelected) {
            String content = getSelectText();
            if (content.isEmpty()) {
                return;
            }
            TextDragShadowBuilder shadowBuilder = new TextDragShadowBuilder(ShadowViewUtils.getTextShadowView(content));
            ClipData clipData = ClipData.newPlainText("livetext text", content);
            DragDropManager.Companion.getInstance().startDrag(this, clipData, shadowBuilder, null);
        } else if (downEventInfo.isTouchOnPic) {
            Uri insertMediaStore = null;
            // The cache key is the picture's image URI when it has one, otherwise its image URL.
            // The cached value is the URI passed to the content resolver below.
            if (!TextUtils.isEmpty(windowPicInfoBeanList.get(downEventInfo.touchOnPicIndex).getImageUri())) {
                insertMediaStore = PicDownloadManager.Companion.getInstance().getCachehashMap().get(windowPicInfoBeanList.get(downEventInfo.touchOnPicIndex).getImageUri());
            } else {
                insertMediaStore = PicDownloadManager.Companion.getInstance().getCachehashMap().get(windowPicInfoBeanList.get(downEventInfo.touchOnPicIndex).getImageUrl());
            }
            Log.d(TAG, "insertMediaStore=" + insertMediaStore);
            String path = "";
            // Resolves the URI to a file path through the DATA column. If the query fails or
            // returns no row, path stays empty, decodeFile yields null, and the method returns.
            try {
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContext().getContentResolver().query(insertMediaStore, projection, null, null, null);
                if (cursor != null) {
                    int column = 0;
                    if (cursor.moveToFirst()) {
                        column = cursor.getColumnIndex(projection[0]);
                        path = cursor.getString(column);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "e=" + e);
            }
            Bitmap drawBitmap = BitmapFactory.decodeFile(path);
            if (drawBitmap == null) {
                return;
            }
            // The shadow is an 88 dp square center crop with 4 dp rounded corners. Each step can
            // return null, which ends the drag.
            drawBitmap = ImageTool2.INSTANCE.centerCrop(drawBitmap, DensityUtils.INSTANCE.dip2px(88), DensityUtils.INSTANCE.dip2px(88));
            if (drawBitmap == null) {
                return;
            }
            drawBitmap = ImageTool2.INSTANCE.getRoundedCornerBitmap(drawBitmap, DensityUtils.INSTANCE.dip2px(4));
            if (drawBitmap == null) {
                return;
            }
            final View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(ShadowViewUtils.getImageShadowView(getContext(), drawBitmap));

            final ClipData.Item item = new ClipData.Item(insertMediaStore);
            final ClipData clipData = new ClipData(
                    new ClipDescription("livetext image", new String[]{"image/*"}),
                    item);
            DragDropManager.Companion.getInstance().startDrag(this, clipData, shadowBuilder, null);
        }

    }

    /**
     * Records the first picture whose rectangle contains the point by setting isTouchOnPic and
     * touchOnPicIndex. Nothing is changed on a miss.
     */
    protected void isTouchOnPic(Float x, Float y) {
        if (windowPicInfoBeanList.isEmpty()) {
            return;
        }
        int startIndex = 0;
        int endIndex = windowPicInfoBeanList.size();
        int step = 1;
        // Search from the last picture when the first one has no image uri
        if (TextUtils.isEmpty(windowPicInfoBeanList.get(0).getImageUri())) {
            startIndex = windowPicInfoBeanList.size() - 1;
            endIndex = -1;
            step = -1;
        }

        for (int i = startIndex; i != endIndex; i += step) {
            Rect rect = windowPicInfoBeanList.get(i).getRectPic();
            if (isTouchOnRect(x, y, rect)) {
                downEventInfo.isTouchOnPic = true;
                downEventInfo.touchOnPicIndex = i;
                break;
            }
        }
    }

    /**
     * All four edges count as inside. The Float arguments are unboxed for the comparison.
     */
    public boolean isTouchOnRect(Float x, Float y, Rect rect) {
        return x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom;
    }

    /**
     * For a touched picture, the anchor is the horizontal center at its top and bottom edges. For
     * example, rect (100,200,300,400) gives {200,200,200,400}. This call also marks the picture
     * popup as shown.
     */
    @Override
    public float[] getPosition() {
        if (downEventInfo.isTouchOnPic) {
            isShowSelectPhotoWindow = true;
            Rect rect = windowPicInfoBeanList.get(downEventInfo.touchOnPicIndex).getRectPic();
            return new float[]{(rect.left + rect.right) / 2f, rect.top, (rect.left + rect.right) / 2f, rect.bottom};
        } else {
            return super.getPosition();
        }
    }

    /**
     * Fixed flag set that onActionUp passes to showCommonUpPopupWindow for the picture popup.
     */
    public int getSelectPhotoFlag() {
        return 515;
    }

    /**
     * True only if the guide has never been shown and setPicInfo found a picture with a nonzero
     * visible width.
     */
    public boolean isShowGuideView() {
        return !PrefsUtils.getBoolean("has_show_pic_guidence", false) && mMaxPicRect.width() != 0;
    }

    /**
     * The preference flag is written right after the guide is generated, so the guide appears at
     * most once. Dismissing it settles the glow through startHalfTranshateAnimation.
     */
    public void setGuideView() {
        Log.d(TAG, "setGuideView");
        if (PrefsUtils.getBoolean("has_show_pic_guidence", false)) {
            return;
        }
        if (mMaxPicRect.width() == 0) {
            return;
        }
        mGuideViewWrapper = new GuideViewWrapper();
        mGuideViewWrapper.performViewGenerate(GuideViewWrapper.Companion.getSTYLE_SIDEBAR_GUIDENCE_PIC(), getContext(), this);
        mGuideViewWrapper.setDismissListener(() -> {
            startHalfTranshateAnimation();
            return null;
        });
        PrefsUtils.putBoolean("has_show_pic_guidence", true);
    }

    @Override
    public void clear() {
        super.clear();
        handler.removeCallbacksAndMessages(null);
        if (mGuideViewWrapper != null) {
            mGuideViewWrapper.dismiss();
        }
        if (this.processAniStop != null) {
            this.processAniStop.cancel();
        }
        if (this.processAniGone != null) {
            this.processAniGone.cancel();
        }
        if (this.processAniVisible != null) {
            this.processAniVisible.cancel();
        }
    }

    /**
     * A double tap first discards any existing selection, then selects again when the touch is on
     * a character.
     */
    @Override
    protected void onDoubleClickDown() {
        super.onDoubleClickDown();
        if (mIsSelected) {
            unSelectAll();
        }
        if (downEventInfo.isTouchOnChar()) {
            setSelectInfo();
            mIsSelected = true;
            invalidate();
        }
    }

    /**
     * Order of precedence on release: picture popup, then QR popup, then the selection popup, and
     * otherwise the popup is dismissed.
     */
    @Override
    protected void onActionUp() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            mMagnifier.dismiss();
        }
        Log.d(TAG, "onActionUp isTouchOnPic = " + downEventInfo.isTouchOnPic);
        if (downEventInfo.isTouchOnPic) {
            showCommonUpPopupWindow(getSelectPhotoFlag());
            TraceManager.Companion.getInstance().getShowCardReportImpl().report("rec_pic", "", "", mSelectLines);
        } else if (downEventInfo.isTouchOnQRCode && !downEventInfo.isTouchOnNer() && !downEventInfo.isTouchOnPic && !mIsSelected && !isShowQrcodeWindow) {
            showPopUpWindowPre(4096);
            if (qrBlueUIState != QR_BLUE_UI_SHOWED) {
                qrBlueUIState = QR_BLUE_UI_WILL_SHOW;
                invalidate();
            }
        } else if (mIsSelected) {
            // getFlags reports which actions fit the current selection. A value below 1 means no
            // action applies, so the popup is closed.
            int displayFlag = getFlags(mStartSelect, mLastSelect, getSelectText());
            Log.d(TAG, "flags=" + displayFlag);
            if (displayFlag >= 1) {
                // A single click shows the popup only if it was hidden before the click, so
                // tapping a selection toggles the popup. Click type 3 always shows it, and any
                // other type closes it.
                if (downEventInfo.getClickType() == 1 && !downEventInfo.isPopupWindowShowBeforeClick()) {
                    showPopUpWindowPre(displayFlag);
                } else if (downEventInfo.getClickType() == 3) {
                    showPopUpWindowPre(displayFlag);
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

    /**
     * Returns the DATA column of the first row for the URI. It returns an empty string when the
     * query throws, yields no cursor or has no rows.
     */
    private String findPathForUri(Uri insertMediaStore) {
        String path = "";
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContext().getContentResolver().query(insertMediaStore, projection, null, null, null);
            if (cursor != null) {
                int column = 0;
                if (cursor.moveToFirst()) {
                    column = cursor.getColumnIndex(projection[0]);
                    path = cursor.getString(column);
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "findPathForUri e=" + e);
        }
        return path;
    }

    /**
     * Without a touched picture, sharing falls back to the text share of the parent class.
     * Otherwise, the cached URI (keyed by URI first, then URL) is resolved to a path and passed to
     * the listener with an empty type. Lookup errors are caught and logged.
     */
    public void clickShare() {
        if (!downEventInfo.isTouchOnPic) {
            super.clickShare();
        } else {
            TraceManager.Companion.getInstance().getLiveTextButtonClickImpl().report("share", true);
            try {
                if (!TextUtils.isEmpty(windowPicInfoBeanList.get(downEventInfo.touchOnPicIndex).getImageUri())) {
                    String path = findPathForUri(PicDownloadManager.Companion.getInstance().getCachehashMap().get(windowPicInfoBeanList.get(downEventInfo.touchOnPicIndex).getImageUri()));
                    if (mSharePicListener != null) {
                        mSharePicListener.shareImage(getContext(), path, "");
                    }
                } else if (!TextUtils.isEmpty(windowPicInfoBeanList.get(downEventInfo.touchOnPicIndex).getImageUrl())) {
                    String path = findPathForUri(PicDownloadManager.Companion.getInstance().getCachehashMap().get(windowPicInfoBeanList.get(downEventInfo.touchOnPicIndex).getImageUrl()));
                    if (mSharePicListener != null) {
                        mSharePicListener.shareImage(getContext(), path, "");
                    }
                } else {
                    Log.d(TAG, "clickShare uri & url is null");
                }
            } catch (Exception e) {
                Log.d(TAG, "clickShare e = " + e.toString());
            }

        }
    }


    /**
     * The download cache is cleared before the parent view clears itself.
     */
    public void clearView() {
        PicDownloadManager.Companion.getInstance().clear();
        super.clearView();
    }

    /**
     * Also resets the picture-popup flag, so the next down does not treat the picture window as
     * still open.
     */
    @Override
    public void dismissPopupWindow() {
        super.dismissPopupWindow();
        isShowSelectPhotoWindow = false;
    }

    /**
     * Copies the cached URI of the touched picture, using the same URI-then-URL key order as
     * sharing. The toast is skipped when isExport is true, and the popup is closed whatever branch
     * ran.
     */
    public void clickCopyPic() {
        Log.d(TAG, "clickCopyPic");
        TraceManager.Companion.getInstance().getLiveTextButtonClickImpl().report("copy_pic", false);
        if (!TextUtils.isEmpty(windowPicInfoBeanList.get(downEventInfo.touchOnPicIndex).getImageUri())) {
            Uri uri = PicDownloadManager.Companion.getInstance().getCachehashMap().get(windowPicInfoBeanList.get(downEventInfo.touchOnPicIndex).getImageUri());
            InteractionUtils.INSTANCE.copy(uri, getContext(), null);
            if (!CommonUtils.INSTANCE.isExport()) {
                ToastUtils.INSTANCE.showToast(getContext().getString(R.string.livetext_has_copy));
            }
        } else if (!TextUtils.isEmpty(windowPicInfoBeanList.get(downEventInfo.touchOnPicIndex).getImageUrl())) {
            Uri uri = PicDownloadManager.Companion.getInstance().getCachehashMap().get(windowPicInfoBeanList.get(downEventInfo.touchOnPicIndex).getImageUrl());
            InteractionUtils.INSTANCE.copy(uri, getContext(), null);
            if (!CommonUtils.INSTANCE.isExport()) {
                ToastUtils.INSTANCE.showToast(getContext().getString(R.string.livetext_has_copy));
            }
        } else {
            Log.d(TAG, "clickCopyPic uri is null");
        }
        dismissPopupWindow();
    }

    /**
     * The popup closes before any work starts. The file name follows the pattern
     * IMG_yyyyMMdd_HHmmss.jpg in US locale, and the target folder is DCIM plus getFileName.
     * Whether the source app is hidden is read on the calling thread and then captured by the
     * worker task.
     */
    public void clickSavePic() {
        dismissPopupWindow();
        TraceManager.Companion.getInstance().getLiveTextButtonClickImpl().report("save", false);
        try {
            String displayName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(System.currentTimeMillis())) + ".jpg";
            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + getFileName();
            boolean isHide = InteractionUtils.INSTANCE.isPkgHide(mPackageName, mUserId);
            Log.d(TAG, "clickSavePic isHide = " + isHide);
            // A picture with a URI is streamed from the content resolver on a worker thread. The
            // hide flag selects the toast text.
            if (!TextUtils.isEmpty(windowPicInfoBeanList.get(downEventInfo.touchOnPicIndex).getImageUri())) {
                String imageUri = windowPicInfoBeanList.get(downEventInfo.touchOnPicIndex).getImageUri();
                VWorkerManager.INSTANCE.singleExecute(() -> {
                    try {
                        Uri uri = Uri.parse(imageUri);
                        InputStream isBm = getContext().getContentResolver().openInputStream(uri);
                        if (isBm != null) {
                            String hideToast = isHide ? getContext().getString(R.string.livetext_save_hide_cutout_ic_toast) : getContext().getString(R.string.livetext_save_cutout_pic_toast);
                            hideMediaFile = InteractionUtils.INSTANCE.savePhotoToSDCard(isBm, filePath, displayName, getContext(), isHide, hideToast);
                        } else {
                            Log.d(TAG, "clickSavePic uri is null");
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "clickSavePic e = " + e);
                    }
                });
            } else {
                // Without a URI, the downloaded file recorded under the picture's URL is copied on
                // a worker thread.
                File file = new File(PicDownloadManager.Companion.getInstance().getPicHashMap().get(windowPicInfoBeanList.get(downEventInfo.touchOnPicIndex).getImageUrl()));
                File dest = new File(filePath, displayName);
                VWorkerManager.INSTANCE.singleExecute(() -> {
                    hideMediaFile = InteractionUtils.INSTANCE.copyFile(file, dest.getAbsolutePath(), getContext(), isHide);
                });
            }

        } catch (Exception e) {
            Log.d(TAG, "clickSavePic e = " + e);
        }

    }

    /**
     * The folder name starts with a slash because it is appended directly to the DCIM path.
     * isExport picks between the two names.
     */
    private String getFileName() {
        if (CommonUtils.INSTANCE.isExport()) {
            Log.d("ZZZ", "isExport");
            return "/Live image text";
        } else {
            Log.d("ZZZ", "!isExport");
            return "/\u5373\u523b\u56fe\u6587";
        }
    }

    public PhotoSelectPhotoView(Context context) {
        this(context, null);
    }

    /**
     * Sets up two white paints: a 2 dp stroke for picture outlines, and a fill with a 40 px outer
     * blur for the glow, which the animators later override.
     */
    public PhotoSelectPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintDrawPic = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintDrawPic.setStrokeWidth(DensityUtils.INSTANCE.dip2px(2));
        mPaintDrawPic.setStyle(Paint.Style.STROKE);
        mPaintDrawPic.setColor(Color.parseColor("#FFFFFF"));

        mlightPaintshadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        mlightPaintshadow.setColor(Color.WHITE);
        mlightPaintshadow.setStrokeWidth(DensityUtils.INSTANCE.dip2px(2));
        mlightPaintshadow.setStyle(Paint.Style.FILL);
        BlurMaskFilter mLightBlurMaskFilter = new BlurMaskFilter(40, BlurMaskFilter.Blur.OUTER);
        mlightPaintshadow.setMaskFilter(mLightBlurMaskFilter);
    }


    /**
     * Ping-pong glow. The visible animator runs the level from 1 to 100 in 1 s and starts the gone
     * animator when it reaches 100. The gone animator runs back to 1 and restarts the visible one.
     * The cycle repeats until startHalfTranshateAnimation or clear cancels it.
     */
    public void startBreathAnimation() {
        this.processAniVisible = ValueAnimator.ofFloat(1, 100);
        this.processAniGone = ValueAnimator.ofFloat(100, 1);
        PathInterpolator pathInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
        this.processAniVisible.setInterpolator(pathInterpolator);
        this.processAniGone.setInterpolator(pathInterpolator);

        this.processAniVisible.addUpdateListener(animation -> {
            process = (float) animation.getAnimatedValue();
            mlightPaintshadow.setMaskFilter(new BlurMaskFilter(50 * process / 100, BlurMaskFilter.Blur.OUTER));
            // Relies on the last update reporting exactly the end value. This interpolator ends at
            // (1,1), so the final frame yields 100.
            if (process == 100) {
                processAniGone.setDuration(1000);
                processAniGone.start();
            }
            invalidate();
        });

        this.processAniGone.addUpdateListener(animation -> {
            process = (float) animation.getAnimatedValue();
            mlightPaintshadow.setMaskFilter(new BlurMaskFilter(50 * process / 100, BlurMaskFilter.Blur.OUTER));
            if (process == 1) {
                processAniVisible.setDuration(1000);
                processAniVisible.start();
            }
            invalidate();
        });

        processAniVisible.setDuration(1000);
        processAniVisible.start();
    }

    /**
     * Stops the breathing cycle and eases from the current level to 50 over 3 s, leaving a 25 px
     * blur. For example, from level 80 the blur shrinks from 40 px to 25 px.
     */
    public void startHalfTranshateAnimation() {

        if (this.processAniVisible != null) {
            this.processAniVisible.cancel();
        }
        if (this.processAniGone != null) {
            this.processAniGone.cancel();
        }
        PathInterpolator pathInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
        processAniStop = ValueAnimator.ofFloat(process, 50);
        processAniStop.setInterpolator(pathInterpolator);
        processAniStop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                process = (float) animation.getAnimatedValue();
                mlightPaintshadow.setMaskFilter(new BlurMaskFilter(50 * process / 100, BlurMaskFilter.Blur.OUTER));
                if (process == 50) {
                    return;
                }
                invalidate();
            }
        });
        processAniStop.setDuration(3000);
        processAniStop.start();
    }

    /**
     * The parent content is drawn first, then the picture outlines and glow, then the highlight of
     * the touched picture on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        performDrawPicBorder(canvas);
        performDrawSelectPic(canvas);
    }

    /**
     * All outlines go into the shared path and are stroked in one draw. Each is inset by half the
     * stroke width (1 dp), so the 2 dp line stays inside the rectangle. Each glow is a rounded
     * rectangle 3 px larger on every side with 8 px corners.
     */
    private void performDrawPicBorder(Canvas canvas) {
        mPath.reset();
        for (int i = 0; i < windowPicInfoBeanList.size(); i++) {
            Rect rect = windowPicInfoBeanList.get(i).getRectPic();
            int widthPic = DensityUtils.INSTANCE.dip2px(2) / 2;
            mPath.moveTo(rect.left + widthPic, rect.top + widthPic);
            mPath.lineTo(rect.right - widthPic, rect.top + widthPic);
            mPath.lineTo(rect.right - widthPic, rect.bottom - widthPic);
            mPath.lineTo(rect.left + widthPic, rect.bottom - widthPic);
            mPath.lineTo(rect.left + widthPic, rect.top + widthPic);
            canvas.drawRoundRect(rect.left - 3, rect.top - 3, rect.right + 3, rect.bottom + 3, 8, 8, mlightPaintshadow);
        }


        canvas.drawPath(mPath, mPaintDrawPic);
    }

    /**
     * Reuses mPath after the outlines have been drawn, so resetting it here does not erase them.
     */
    private void performDrawSelectPic(Canvas canvas) {
        if (downEventInfo.isTouchOnPic) {
            mPath.reset();
            Rect rect = windowPicInfoBeanList.get(downEventInfo.touchOnPicIndex).getRectPic();
            mPath.addRect(rect.left, rect.top, rect.right, rect.bottom, Path.Direction.CW);
            canvas.drawPath(mPath, painQrcode);
        }
    }

    @Override
    protected void setSelectInfo() {
        super.setSelectInfo();
        TraceManager.Companion.getInstance().getDynamicResultClickImpl().start("trigger_cursor", false, null, null, null, null, null);
    }

    /**
     * Area of the rectangle clipped to the view bounds, or 0 when they do not overlap. For
     * example, in a 1000x2000 view, rect (-100,1900,300,2100) gives (2000-1900) * (300-0) = 30000.
     */
    private int getVisibleSize(Rect rect) {
        return Math.max(0, Math.min(getHeight(), rect.bottom) - Math.max(0, rect.top)) * Math.max(0, Math.min(getWidth(), rect.right) - Math.max(0, rect.left));
    }

    /**
     * Maps window-based rectangles into this view's coordinates by subtracting the window origin
     * and dividing by prePictureSize. For example, left 500, window left 100 and scale 2 give
     * (500-100)/2 = 200. The int cast truncates toward zero, and mMaxPicRect is not touched here.
     */
    public void setPicInfo(List<WindowPicInfoBean> parsePicInfo, float prePictureSize, String windowRect, int userId, String packageName) {
        this.windowPicInfoBeanList = parsePicInfo;
        this.mUserId = userId;
        this.mPackageName = packageName;
        Rect baseRect = ScreenUtils.getRectFromRectString(windowRect);
        for (int i = 0; i < parsePicInfo.size(); i++) {
            Rect rect = ScreenUtils.getRectFromRectString(parsePicInfo.get(i).getRect());
            rect.left -= baseRect.left;
            rect.right -= baseRect.left;
            rect.top -= baseRect.top;
            rect.bottom -= baseRect.top;
            rect.left = (int) (rect.left / prePictureSize);
            rect.right = (int) (rect.right / prePictureSize);
            rect.top = (int) (rect.top / prePictureSize);
            rect.bottom = (int) (rect.bottom / prePictureSize);
            parsePicInfo.get(i).setRectPic(rect);
        }
    }

    /**
     * Maps screen rectangles into view coordinates by subtracting this view's on-screen position,
     * then tracks the picture with the largest visible area in mMaxPicRect.
     */
    public void setPicInfo(List<WindowPicInfoBean> parsePicInfo, int userId, String packageName) {
        getLocationOnScreen(viewPosition);
        this.windowPicInfoBeanList = parsePicInfo;
        this.mUserId = userId;
        mPackageName = packageName;
        Log.d(TAG, "setPicInfo screen left = " + viewPosition[0] + " top = " + viewPosition[1]);
        for (int i = 0; i < parsePicInfo.size(); i++) {
            Rect rect = ScreenUtils.getRectFromRectString(parsePicInfo.get(i).getRect());
            rect.left -= viewPosition[0];
            rect.right -= viewPosition[0];
            // The top is clamped to 0 only when it was on screen before the shift. The rectangle
            // is stored before the clamp, but it is the same object, so the stored copy is clamped
            // as well.
            boolean isTopOnScreen = false;
            if (rect.top >= 0) {
                isTopOnScreen = true;
            }
            rect.top -= viewPosition[1];
            rect.bottom -= viewPosition[1];
            parsePicInfo.get(i).setRectPic(rect);
            if (isTopOnScreen) {
                if (rect.top < 0) {
                    rect.top = 0;
                }
            }
            // Compared against the current mMaxPicRect, which this method does not reset between
            // calls.
            if (getVisibleSize(rect) > getVisibleSize(mMaxPicRect)) {
                mMaxPicRect = rect;
            }
        }
    }

    /**
     * Receives the resolved file path in the url parameter. clickShare always passes an empty
     * type.
     */
    public interface SharePicListener {
        void shareImage(Context context, String url, String type);
    }

    /**
     * With no listener set, picture sharing resolves the path but sends it nowhere.
     */
    public void setSharePicListener(SharePicListener sl) {
        this.mSharePicListener = sl;
    }
}
