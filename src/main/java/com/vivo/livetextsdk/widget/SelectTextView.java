package com.vivo.livetextsdk.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewConfiguration;
import android.graphics.Point;

import com.vivo.livetextsdk.R;
import com.vivo.livetextsdk.utils.RotateUtils;

import com.vivo.livetextsdk.bean.CodeLiveTextResult;
import com.vivo.livetextsdk.bean.OfflineOcrResultLineBean;
import com.vivo.livetextsdk.bean.OfflineOcrResultSectionBean;
import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

/**
 * Root of the select-text views laid over a picture: it holds the OCR result as sections of lines
 * of words (normalized 0..1 picture coordinates), maps them to its own pixels through the picture's
 * rect (IRectFChange), and keeps a selection from a start word to a last word that a touch on a
 * word, a long press, a drag or "select all" sets. The selected words are drawn as highlighted
 * quads and their text can be read (getSelectText) or copied.
 */
public class SelectTextView extends View implements IRectFChange {

    private static final String TAG = "SelectTextView";

    /** QR state: the blue QR frame is about to show / is shown. */
    public static final int QR_BLUE_NOT_SHOW = 0;
    public static final int QR_BLUE_UI_WILL_SHOW = 1;
    public static final int QR_BLUE_UI_SHOWED = 2;

    /** Popup kinds passed to showCommonUpPopupWindow. */
    public static final int POP_TYPE_COMMON = 0;
    public static final int POP_TYPE_SELECT_ALL = 1;

    /** Sections of lines of words, in reading order. */
    protected List<OfflineSectionItem> mOcrData = new ArrayList<>();
    /** QR / bar code results shown over the picture. */
    protected List<CodeLiveTextResult> mCodeLiveTextResultList = new ArrayList<>();
    protected OfflineOcrResultWrapBean mWrapBean;

    public TextSelectPosition mStartSelect = new TextSelectPosition();
    public TextSelectPosition mLastSelect = new TextSelectPosition();
    protected TextSelectPosition mTempSelect = new TextSelectPosition();
    public Boolean mIsSelected = false;
    /** The lines the selection touches. */
    protected List<OfflineOcrResultLineBean> mSelectLines = new ArrayList<>();
    /** The word index a down landed on, for the double-tap that follows. */
    protected int tmpOndownWordIndex = 0;
    /** Whether the popup is to show again once the picture's rect settles. */
    protected boolean mIsWillShowPopWindow = false;
    /** Outline of the code and picture frames. */
    protected Path mPath = new Path();
    protected Paint painQrcode = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** This view's place on screen (left, top). */
    protected int[] viewPosition = new int[2];
    /** Radius of the round grip at each end of the selection, in pixels. */
    protected float borderPointRadius;

    /** Rotation of the picture in degrees (0, 90, 180, 270). */
    protected float angle = 0f;
    protected RectF rectF = new RectF();
    protected float width = 0f;
    protected float height = 0f;

    protected Bitmap mBorderBitmapLeft;
    protected Bitmap mBorderBitmapRight;
    protected Paint mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Path mSelectPath = new Path();
    protected OfflineOcrPopupWindow mPopupWindow;
    /** What the last ACTION_DOWN hit and how the gesture went on. */
    protected DownEventInfo downEventInfo = new DownEventInfo();
    /** Indices of the cut-out pieces the user selected. */
    protected Set<Integer> selectCutoutPicSet = new HashSet<>();
    /** Whether the popup of a code (QR) result is shown. */
    protected boolean isShowQrcodeWindow = false;
    /** Shows the magnifier through the MagnifierListener. */
    protected Magnifier mMagnifier = new Magnifier();
    /** Scratch array for box corners. */
    protected float[] floatTmpArray = new float[8];
    /** Margin between a popup and the screen edge, in pixels. */
    protected int popwindoCommonMargin;
    /** Height of the host's title bar, which a popup must not cover. */
    protected int mTitleBarHeight = 0;
    /** The long-press time, after which a press on a word selects it. */
    protected static final int LONGPRESS_TAP_TIMEOUT = ViewConfiguration.getLongPressTimeout();

    protected float mDownX;
    protected float mDownY;
    protected boolean isSingleClickCanShowNer = true;
    protected int selectSize = 0;
    /** State of the blue frame over a found code: QR_BLUE_NOT_SHOW, _WILL_SHOW or _SHOWED. */
    protected int qrBlueUIState = QR_BLUE_NOT_SHOW;
    /** Whether the text layer is on (the live text button is selected). */
    protected boolean mHasFocus = false;
    /** Height of the status bar of a small window, which moves the popups down. */
    protected int mSmallWindowStatusBarHeight = 0;

    protected MeumItemClickListener mMeumItemClickListener;
    protected MagnifierListener mMagnifierListener;

    private final GestureDetector mGestureDetector;

    public SelectTextView(Context context) {
        this(context, null);
    }

    public SelectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        popwindoCommonMargin = (int) (12 * context.getResources().getDisplayMetrics().density);
        mSelectPaint.setStyle(Paint.Style.FILL);
        mSelectPaint.setColor(Color.argb(0x66, 0x41, 0x7f, 0xf9));
        borderPointRadius = 6 * context.getResources().getDisplayMetrics().density;
        mBorderBitmapLeft = Bitmap.createBitmap(24, 48, Bitmap.Config.ARGB_8888);
        mBorderBitmapRight = Bitmap.createBitmap(24, 48, Bitmap.Config.ARGB_8888);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onDoubleClickDown();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                onLongClick();
            }
        });
    }

    // ---- data ----

    /** Takes an OCR result: its sections, lines and words become the selectable text. */
    public void setData(OfflineOcrResultWrapBean data) {
        mWrapBean = data;
        mOcrData.clear();
        mIsSelected = false;
        if (data != null) {
            for (OfflineOcrResultSectionBean section : data.getSectionBean()) {
                mOcrData.add(new OfflineSectionItem(section));
            }
            // No sections (not divided yet): each line is a section of its own.
            if (mOcrData.isEmpty()) {
                for (OfflineOcrResultLineBean line : data.getLineBean()) {
                    OfflineSectionItem item = new OfflineSectionItem(null);
                    item.offlineOcrLineItems.add(new OfflineOcrLineItem(line));
                    mOcrData.add(item);
                }
            }
        }
        invalidate();
    }

    /** Takes the code (QR / bar code) results found in the picture. */
    public void setData(List<CodeLiveTextResult> codeData) {
        mCodeLiveTextResultList.clear();
        if (codeData != null) {
            mCodeLiveTextResultList.addAll(codeData);
        }
        invalidate();
    }

    /** Builds the sections from an OCR result (as setData does); callers cache a copy of mOcrData. */
    public void setWrapBeanToSectionData(OfflineOcrResultWrapBean data) {
        setData(data);
    }

    /** Takes an OCR result with sections built before (a cached copy), without building them again. */
    public void setSectionData(OfflineOcrResultWrapBean data, List<OfflineSectionItem> sections) {
        mWrapBean = data;
        mOcrData.clear();
        mIsSelected = false;
        if (sections != null) {
            mOcrData.addAll(sections);
        }
        invalidate();
    }

    public List<OfflineSectionItem> getOcrData() {
        return mOcrData;
    }

    public boolean hasData() {
        return !mOcrData.isEmpty() || !mCodeLiveTextResultList.isEmpty();
    }

    // ---- coordinates (IRectFChange) ----

    @Override
    public void setRectF(RectF rectF1) {
        rectF.set(rectF1);
        width = rectF.width();
        height = rectF.height();
        invalidate();
    }

    @Override
    public void setResetRectF(RectF viewRectF, int measuredWidth, int measuredHeight) {
        setRectF(viewRectF);
    }

    @Override
    public float getRealX(float x) {
        return x * width + rectF.left;
    }

    @Override
    public float getRealY(float y) {
        return y * height + rectF.top;
    }

    /** Maps a box of x,y pairs in picture coordinates to view pixels. */
    public float[] getRealFloat(float[] boxes) {
        float[] real = new float[boxes.length];
        for (int i = 0; i + 1 < boxes.length; i += 2) {
            real[i] = getRealX(boxes[i]);
            real[i + 1] = getRealY(boxes[i + 1]);
        }
        return real;
    }

    public RectF getRectF() {
        return rectF;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    // ---- selection ----

    /**
     * Finds the word under (cx, cy) and keeps it in mTempSelect; false when no word box holds the
     * point.
     */
    public boolean isTouchOnCharSetTempSelect(Float cx, Float cy) {
        for (int section = 0; section < mOcrData.size(); section++) {
            List<OfflineOcrLineItem> lines = mOcrData.get(section).offlineOcrLineItems;
            for (int line = 0; line < lines.size(); line++) {
                List<OfflineOcrWord> words = lines.get(line).offlineOcrWords;
                for (int w = 0; w < words.size(); w++) {
                    if (isInside(getRealFloat(words.get(w).wordsBoxes), cx, cy)) {
                        mTempSelect.setPosition(line, w, section, cx, cy);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Whether (x, y) lies in the quad of four x,y pairs (crossing-number test). */
    protected static boolean isInside(float[] quad, float x, float y) {
        if (quad == null || quad.length < 8) {
            return false;
        }
        boolean inside = false;
        for (int i = 0, j = 3; i < 4; j = i++) {
            float xi = quad[i * 2], yi = quad[i * 2 + 1];
            float xj = quad[j * 2], yj = quad[j * 2 + 1];
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** Selects the whole line of the word in mTempSelect. */
    public void selectTempLine() {
        mStartSelect.set(mTempSelect);
        mStartSelect.wordIndex = 0;
        mLastSelect.set(mTempSelect);
        mLastSelect.wordIndex = Math.max(0, wordCount(mTempSelect.sectionIndex, mTempSelect.lineIndex) - 1);
        changeSelected(true);
    }

    /** Selects every word of every section. */
    public void selectAll() {
        if (mOcrData.isEmpty()) {
            return;
        }
        mStartSelect.setPosition(0, 0, 0, 0f, 0f);
        int lastSection = mOcrData.size() - 1;
        int lastLine = Math.max(0, mOcrData.get(lastSection).offlineOcrLineItems.size() - 1);
        mLastSelect.setPosition(lastLine, Math.max(0, wordCount(lastSection, lastLine) - 1), lastSection, 0f, 0f);
        changeSelected(true);
    }

    public void clickSelectAll() {
        selectAll();
        showPopWindow();
    }

    public void unSelectAll() {
        changeSelected(false);
    }

    public void changeSelected(boolean selected) {
        mIsSelected = selected && !mOcrData.isEmpty();
        mSelectLines.clear();
        if (mIsSelected) {
            for (int s = mStartSelect.sectionIndex; s <= mLastSelect.sectionIndex && s < mOcrData.size(); s++) {
                List<OfflineOcrLineItem> lines = mOcrData.get(s).offlineOcrLineItems;
                int firstLine = s == mStartSelect.sectionIndex ? mStartSelect.lineIndex : 0;
                int lastLine = s == mLastSelect.sectionIndex ? mLastSelect.lineIndex : lines.size() - 1;
                for (int l = Math.max(0, firstLine); l <= lastLine && l < lines.size(); l++) {
                    mSelectLines.add(lines.get(l).offlineOcrResultBean);
                }
            }
        }
        selectSize = mIsSelected ? getSelectText().length() : 0;
        invalidate();
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public boolean isSelect() {
        return mIsSelected;
    }

    /** The live text button was clicked: a code frame about to show is shown, a shown one hides. */
    public void changeBlueUIState() {
        if (qrBlueUIState == QR_BLUE_UI_SHOWED) {
            qrBlueUIState = QR_BLUE_NOT_SHOW;
        } else if (qrBlueUIState == QR_BLUE_UI_WILL_SHOW) {
            qrBlueUIState = QR_BLUE_UI_SHOWED;
        }
        invalidate();
    }

    /** The text layer turns on: the words become selectable. */
    public void getFocus() {
        mHasFocus = true;
        invalidate();
    }

    /** The text layer turns off: the selection and its popup go. */
    public void cancelFocus() {
        mHasFocus = false;
        dismissPopupWindow();
        changeSelected(false);
    }

    public boolean hasTextFocus() {
        return mHasFocus;
    }

    public float getBorderPointRadius() {
        return borderPointRadius;
    }

    /** Lets go of the selection grips' bitmaps; the view draws no grips after this. */
    public void recycleBitmap() {
        if (mBorderBitmapLeft != null && !mBorderBitmapLeft.isRecycled()) {
            mBorderBitmapLeft.recycle();
        }
        if (mBorderBitmapRight != null && !mBorderBitmapRight.isRecycled()) {
            mBorderBitmapRight.recycle();
        }
    }

    public void dismissMagnifer() {
        if (mMagnifierListener != null) {
            mMagnifierListener.dismiss();
        }
    }

    public void setSmallWinodwStatusBar(int height) {
        mSmallWindowStatusBarHeight = height;
    }

    protected boolean isWholeTextSelected() {
        if (!mIsSelected || mOcrData.isEmpty()) {
            return false;
        }
        int lastSection = mOcrData.size() - 1;
        int lastLine = mOcrData.get(lastSection).offlineOcrLineItems.size() - 1;
        return mStartSelect.sectionIndex == 0 && mStartSelect.lineIndex == 0 && mStartSelect.wordIndex == 0
                && mLastSelect.sectionIndex == lastSection && mLastSelect.lineIndex == lastLine
                && mLastSelect.wordIndex == wordCount(lastSection, lastLine) - 1;
    }

    protected int wordCount(int section, int line) {
        if (section < 0 || section >= mOcrData.size()) {
            return 0;
        }
        List<OfflineOcrLineItem> lines = mOcrData.get(section).offlineOcrLineItems;
        if (line < 0 || line >= lines.size()) {
            return 0;
        }
        return lines.get(line).offlineOcrWords.size();
    }

    public TextSelectPosition getStartSelect() {
        return mStartSelect;
    }

    public TextSelectPosition getLastSelect() {
        return mLastSelect;
    }

    /** Restores a saved selection from start to end (both inclusive). */
    public void setSelectPosition(TextSelectPosition start, TextSelectPosition end) {
        if (start == null || end == null) {
            return;
        }
        mStartSelect.set(start);
        mLastSelect.set(end);
        changeSelected(true);
    }

    /**
     * The text from the start word to the last word: words of a line joined as they are (the OCR's
     * words hold their spaces, as the line's text does), lines of a section joined by the line's
     * separator, sections by a newline.
     */
    public String getSelectText() {
        if (!mIsSelected || mOcrData.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int s = mStartSelect.sectionIndex; s <= mLastSelect.sectionIndex && s < mOcrData.size(); s++) {
            List<OfflineOcrLineItem> lines = mOcrData.get(s).offlineOcrLineItems;
            int firstLine = s == mStartSelect.sectionIndex ? mStartSelect.lineIndex : 0;
            int lastLine = s == mLastSelect.sectionIndex ? mLastSelect.lineIndex : lines.size() - 1;
            for (int l = firstLine; l <= lastLine && l < lines.size(); l++) {
                OfflineOcrLineItem line = lines.get(l);
                int firstWord = (s == mStartSelect.sectionIndex && l == mStartSelect.lineIndex) ? mStartSelect.wordIndex : 0;
                int lastWord = (s == mLastSelect.sectionIndex && l == mLastSelect.lineIndex)
                        ? mLastSelect.wordIndex : line.offlineOcrWords.size() - 1;
                builder.append(line.getText(firstWord, lastWord));
                if (l < lastLine) {
                    builder.append(line.offlineOcrResultBean.isConcurrent()
                            ? (line.offlineOcrResultBean.isLastWordEnglish() ? " " : "") : "\n");
                }
            }
            if (s < mLastSelect.sectionIndex) {
                builder.append("\n");
            }
        }
        return builder.toString();
    }

    /** The text of every section. */
    public String getAllText() {
        if (mWrapBean != null) {
            return mWrapBean.getAllText();
        }
        return "";
    }

    /** Puts the selected text on the clipboard and drops the selection. */
    public void clickCopy() {
        String text = getSelectText();
        if (text.isEmpty()) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("live text", text));
        }
        if (mMeumItemClickListener != null) {
            mMeumItemClickListener.meumItemClick("copy", text);
        }
        dismissPopupWindow();
        changeSelected(false);
    }

    public void clickCopyNotNerButton() {
        clickCopy();
    }

    /** Hands the selected text to the listener for translation, or without one translates it (InteractionUtils). */
    public void clickTranslate() {
        String text = getSelectText();
        if (mMeumItemClickListener != null && !text.isEmpty()) {
            mMeumItemClickListener.meumItemClick("translate", text);
        } else if (!text.isEmpty()) {
            com.vivo.livetextsdk.utils.InteractionUtils.INSTANCE.translate(this, text);
        }
        dismissPopupWindow();
    }

    public void clickShare() {
        if (mMeumItemClickListener != null) {
            mMeumItemClickListener.meumItemClick("share", getSelectText());
        }
        dismissPopupWindow();
    }

    public void clickExpandSelect() {
        selectAll();
    }

    public void clear() {
        mOcrData.clear();
        mCodeLiveTextResultList.clear();
        mWrapBean = null;
        mIsSelected = false;
        selectSize = 0;
        dismissPopupWindow();
        invalidate();
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        onCustomTouchEvent(event);
        return true;
    }

    /**
     * The touch handling of this view, callable by views that wrap it; answers how the event was
     * dealt with (0: this view handled it).
     */
    public int onCustomTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            mGestureDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                downEventInfo.setInfo(event.getX(), event.getY(), event.getEventTime(), mIsSelected,
                        isShowPopupWindow(), 0, false, false, 1);
                downEventInfo.setxOri(event.getX());
                downEventInfo.setyOri(event.getY());
                onActionDown(event.getX(), event.getY(), event);
                mGestureDetector.onTouchEvent(event);
                return 0;
            case MotionEvent.ACTION_MOVE:
                onActionMovePre(event);
                return 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onActionUp();
                return 0;
            default:
                return 0;
        }
    }

    /** A press on a word selects its line; elsewhere the selection is dropped. */
    protected void onActionDown(Float x, Float y, MotionEvent event) {
        if (isTouchOnCharSetTempSelect(x, y)) {
            selectTempLine();
            setSelectInfo();
        } else if (mIsSelected) {
            dismissPopupWindow();
            changeSelected(false);
        }
    }

    /** Dragging from the selection's start extends it to the word under the finger. */
    protected void onActionMove(Float x, Float y) {
        if (mIsSelected && isTouchOnCharSetTempSelect(x, y)) {
            if (mTempSelect.compareTo(mStartSelect) < 0) {
                mStartSelect.set(mTempSelect);
            } else {
                mLastSelect.set(mTempSelect);
            }
            changeSelected(true);
        }
    }

    protected void onActionUp() {
        if (mIsSelected) {
            showPopWindow();
        }
    }

    protected void onLongClick() {
        if (isTouchOnCharSetTempSelect(mDownX, mDownY)) {
            selectTempLine();
            setSelectInfo();
        }
    }

    protected void onDoubleClickDown() {
        selectAll();
        setSelectInfo();
    }

    /** Called after the selection was set by a touch. */
    protected void setSelectInfo() {
        selectSize = getSelectText().length();
        reportWordInfo();
    }

    /** Told when text of this picture was selected by a touch; hosts that count words report them here. */
    public void reportWordInfo() {
    }

    public void setTitleBarHeight(int height) {
        mTitleBarHeight = height;
    }

    /** Whether the press is on a cut-out piece; plain text views have none. */
    public boolean isTouchOnCutoutPic() {
        return false;
    }

    public void clickCopyPic() {
        dismissPopupWindow();
    }

    public void clickSavePic() {
        dismissPopupWindow();
    }

    public void clickMagicMove() {
        dismissPopupWindow();
    }

    /** Clears what this view shows over the picture (selection, popup, frames) but keeps the data. */
    public void clearView() {
        dismissPopupWindow();
        selectCutoutPicSet.clear();
        isShowQrcodeWindow = false;
        mPath.reset();
        changeSelected(false);
    }

    /**
     * Whether (x, y) is on the grip at the start (isStart) or the end of the selection: within
     * three grip radii of the first word's left-bottom or the last word's right-bottom corner.
     */
    protected boolean isTouchOnCursor(float x, float y, TextSelectPosition position, boolean isStart) {
        if (!mIsSelected || position.sectionIndex >= mOcrData.size()) {
            return false;
        }
        List<OfflineOcrLineItem> lines = mOcrData.get(position.sectionIndex).offlineOcrLineItems;
        if (position.lineIndex >= lines.size()) {
            return false;
        }
        List<OfflineOcrWord> words = lines.get(position.lineIndex).offlineOcrWords;
        if (position.wordIndex >= words.size()) {
            return false;
        }
        float[] q = getRealFloat(words.get(position.wordIndex).wordsBoxes);
        if (q.length < 8) {
            return false;
        }
        float cx = isStart ? q[6] : q[4];
        float cy = isStart ? q[7] : q[5];
        return Math.hypot(x - cx, y - cy) <= borderPointRadius * 3;
    }

    /** The index of the code whose frame holds (x, y), or -1. */
    protected int isTouchOnQrcode(float x, float y) {
        for (int i = 0; i < mCodeLiveTextResultList.size(); i++) {
            if (isInside(getRealFloat(mCodeLiveTextResultList.get(i).getCorner()), x, y)) {
                return i;
            }
        }
        return -1;
    }

    public float[] getPosition() {
        return new float[]{getRealX(0f), getRealY(0f)};
    }

    // ---- popup ----

    public void showPopWindow() {
        showCommonUpPopupWindow(isWholeTextSelected() ? POP_TYPE_SELECT_ALL : POP_TYPE_COMMON);
    }

    public void showPopUpWindowPre(int flags) {
        showCommonUpPopupWindow(flags);
    }

    /** Shows the selection's popup above the selection (or below it when there is no room). */
    protected void showCommonUpPopupWindow(int type) {
        dismissPopupWindow();
        View content = generateCommonUpPoopWindow(type);
        if (content == null || mPopupWindow == null || getWindowToken() == null) {
            return;
        }
        float[] top = getTopPosition();
        int[] location = new int[2];
        getLocationInWindow(location);
        content.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int x = (int) Math.max(popwindoCommonMargin, location[0] + top[0] - content.getMeasuredWidth() / 2f);
        int y = (int) (location[1] + top[1] - content.getMeasuredHeight() - popwindoCommonMargin);
        if (y < mTitleBarHeight + mSmallWindowStatusBarHeight) {
            y = (int) (location[1] + top[1] + popwindoCommonMargin);
        }
        mPopupWindow.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
        // the card shown: its report keeps the selection the menu buttons' reports count
        com.vivo.livetextsdk.point.TraceManager.Companion.getInstance().getShowCardReportImpl().report("text", "", getSelectText(), mSelectLines);
    }

    /**
     * Builds the popup for type (flags of OfflineOcrPopupWindow: copy, select all, translate,
     * share...) and keeps it in mPopupWindow; its buttons call the click* methods.
     */
    protected View generateCommonUpPoopWindow(int type) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.live_text_offline_ocr_popwindow_layout, null);
        int flags = type == POP_TYPE_COMMON || type == POP_TYPE_SELECT_ALL
                ? getFlags(mStartSelect, mLastSelect, getSelectText()) : type;
        OfflineOcrPopupWindow.updateViewByFlag(flags, view, false);
        mPopupWindow = new OfflineOcrPopupWindow.Builder().setView(view).setOutsideTouchable(false)
                .setParentView(this).setCallback(new PopWindowCallback()).create(getContext());
        mPopupWindow.setFlags(flags);
        int[] ids = {R.id.copy_layout, R.id.select_layout, R.id.translate_layout, R.id.share_layout,
                R.id.copy_pic_layout, R.id.save_pic_layout, R.id.expand_select_layout, R.id.lookup_layout,
                R.id.magicmove_layout};
        for (int id : ids) {
            View button = view.findViewById(id);
            if (button != null) {
                button.setOnClickListener(mPopupWindow);
            }
        }
        return view;
    }

    /** The popup's buttons for a text selection: copy and share always, select all unless all is selected. */
    public int getFlags(TextSelectPosition start, TextSelectPosition last, String text) {
        int flags = OfflineOcrPopupWindow.FLAG_COPY | OfflineOcrPopupWindow.FLAG_SHARE;
        if (text != null && !text.trim().isEmpty()) {
            flags |= OfflineOcrPopupWindow.FLAG_TRANSLATE;
        }
        if (!isWholeTextSelected()) {
            flags |= OfflineOcrPopupWindow.FLAG_SELECT;
        }
        return flags;
    }

    /** Where a popup points: the middle of the top edge of the selection, in view pixels. */
    public float[] getTopPosition() {
        if (!mIsSelected || mOcrData.isEmpty()) {
            return new float[]{getWidth() / 2f, getHeight() / 2f};
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE;
        for (OfflineOcrWord word : selectedWords()) {
            float[] q = getRealFloat(word.wordsBoxes);
            for (int i = 0; i + 1 < q.length; i += 2) {
                minX = Math.min(minX, q[i]);
                maxX = Math.max(maxX, q[i]);
                minY = Math.min(minY, q[i + 1]);
            }
        }
        if (minX == Float.MAX_VALUE) {
            return new float[]{getWidth() / 2f, getHeight() / 2f};
        }
        return new float[]{(minX + maxX) / 2f, minY};
    }

    /** The selected words in reading order. */
    protected List<OfflineOcrWord> selectedWords() {
        List<OfflineOcrWord> out = new ArrayList<>();
        if (!mIsSelected) {
            return out;
        }
        for (int s = mStartSelect.sectionIndex; s <= mLastSelect.sectionIndex && s < mOcrData.size(); s++) {
            List<OfflineOcrLineItem> lines = mOcrData.get(s).offlineOcrLineItems;
            int firstLine = s == mStartSelect.sectionIndex ? mStartSelect.lineIndex : 0;
            int lastLine = s == mLastSelect.sectionIndex ? mLastSelect.lineIndex : lines.size() - 1;
            for (int l = Math.max(0, firstLine); l <= lastLine && l < lines.size(); l++) {
                List<OfflineOcrWord> words = lines.get(l).offlineOcrWords;
                int first = (s == mStartSelect.sectionIndex && l == mStartSelect.lineIndex) ? mStartSelect.wordIndex : 0;
                int last = (s == mLastSelect.sectionIndex && l == mLastSelect.lineIndex) ? mLastSelect.wordIndex : words.size() - 1;
                for (int w = Math.max(0, first); w <= last && w < words.size(); w++) {
                    out.add(words.get(w));
                }
            }
        }
        return out;
    }

    /**
     * The left-top corner of a selection grip of the given width anchored at (x, y) on a line turned
     * by angle degrees: (x, y) is turned back about the view's centre and the grip placed to its left.
     */
    protected float[] getLeftTopXY(float x, float y, float angle, int width) {
        float[] p = new float[]{x, y};
        RotateUtils.INSTANCE.rotatePoint(p, -angle, new Point(getWidth() / 2, getHeight() / 2));
        return new float[]{p[0] - width, p[1]};
    }

    /** Whether (x, y) lies in the quad of view pixels. */
    protected boolean isTouchOnChar(float x, float y, float[] quad) {
        return isInside(quad, x, y);
    }

    /** How long a press must last before a drag starts. */
    protected long getDragDropDelayTimeMillis(Context context) {
        return ViewConfiguration.getLongPressTimeout();
    }

    /** A move: counts as a move once the finger left the touch slop; the selection follows. */
    protected void onActionMovePre(MotionEvent event) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (Math.abs(event.getX() - downEventInfo.getxOri()) > slop
                || Math.abs(event.getY() - downEventInfo.getyOri()) > slop) {
            downEventInfo.setMove(true);
        }
        onActionMove(event.getX(), event.getY());
    }

    /** The second tap of a double tap was released. */
    protected void onDoubleClickUp() {
        if (mIsSelected) {
            showPopWindow();
        }
    }

    protected void showQrcodePopupWindow(float left, float top, float width, float height) {
    }

    protected void showSpecialDropPopupWindow(int attribute, float cx, float cy, float width, float height) {
    }

    public boolean isShowPopupWindow() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismissPopupWindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    public void setMeumItemClickListener(MeumItemClickListener listener) {
        mMeumItemClickListener = listener;
    }

    public void setMagnifierListener(MagnifierListener listener) {
        mMagnifierListener = listener;
    }

    public void setSingleClickCanShowNer(boolean can) {
        isSingleClickCanShowNer = can;
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mIsSelected) {
            return;
        }
        mSelectPath.reset();
        for (int s = mStartSelect.sectionIndex; s <= mLastSelect.sectionIndex && s < mOcrData.size(); s++) {
            List<OfflineOcrLineItem> lines = mOcrData.get(s).offlineOcrLineItems;
            int firstLine = s == mStartSelect.sectionIndex ? mStartSelect.lineIndex : 0;
            int lastLine = s == mLastSelect.sectionIndex ? mLastSelect.lineIndex : lines.size() - 1;
            for (int l = firstLine; l <= lastLine && l < lines.size(); l++) {
                List<OfflineOcrWord> words = lines.get(l).offlineOcrWords;
                int firstWord = (s == mStartSelect.sectionIndex && l == mStartSelect.lineIndex) ? mStartSelect.wordIndex : 0;
                int lastWord = (s == mLastSelect.sectionIndex && l == mLastSelect.lineIndex) ? mLastSelect.wordIndex : words.size() - 1;
                for (int w = Math.max(0, firstWord); w <= lastWord && w < words.size(); w++) {
                    float[] q = getRealFloat(words.get(w).wordsBoxes);
                    if (q.length < 8) {
                        continue;
                    }
                    mSelectPath.moveTo(q[0], q[1]);
                    mSelectPath.lineTo(q[2], q[3]);
                    mSelectPath.lineTo(q[4], q[5]);
                    mSelectPath.lineTo(q[6], q[7]);
                    mSelectPath.close();
                }
            }
        }
        canvas.drawPath(mSelectPath, mSelectPaint);
    }

    private static final class ViewGroupLayoutWrap {
        static final int WRAP = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    // ---- nested types ----

    /** A word of the selection: section, line and word index, and the touch point that set it. */
    public static class TextSelectPosition implements Comparable<TextSelectPosition> {
        public int sectionIndex;
        public int lineIndex;
        public int wordIndex;
        public float x;
        public float y;

        public TextSelectPosition() {
        }

        public TextSelectPosition(int lineIndex, int wordIndex, int sectionIndex) {
            this.lineIndex = lineIndex;
            this.wordIndex = wordIndex;
            this.sectionIndex = sectionIndex;
        }

        public void setPosition(int lineIndex, int wordIndex, int sectionIndex, float x, float y) {
            this.lineIndex = lineIndex;
            this.wordIndex = wordIndex;
            this.sectionIndex = sectionIndex;
            this.x = x;
            this.y = y;
        }

        public void set(TextSelectPosition other) {
            setPosition(other.lineIndex, other.wordIndex, other.sectionIndex, other.x, other.y);
        }

        /** Takes the place of other. */
        public void copy(TextSelectPosition other) {
            if (other != null) {
                set(other);
            }
        }

        public TextSelectPosition getCopyData() {
            return copy();
        }

        public TextSelectPosition copy() {
            TextSelectPosition p = new TextSelectPosition();
            p.set(this);
            return p;
        }

        @Override
        public int compareTo(TextSelectPosition o) {
            if (sectionIndex != o.sectionIndex) {
                return Integer.compare(sectionIndex, o.sectionIndex);
            }
            if (lineIndex != o.lineIndex) {
                return Integer.compare(lineIndex, o.lineIndex);
            }
            return Integer.compare(wordIndex, o.wordIndex);
        }

        @Override
        public String toString() {
            return "[" + sectionIndex + "," + lineIndex + "," + wordIndex + "]";
        }
    }

    /** A section (paragraph) of the OCR result and its lines. */
    public static class OfflineSectionItem {
        public OfflineOcrResultSectionBean offlineOcrResultSectionBean;
        public List<OfflineOcrLineItem> offlineOcrLineItems = new ArrayList<>();

        public OfflineSectionItem(OfflineOcrResultSectionBean sectionBean) {
            this.offlineOcrResultSectionBean = sectionBean;
            if (sectionBean != null) {
                for (OfflineOcrResultLineBean line : sectionBean.getOfflineOcrResultBean()) {
                    offlineOcrLineItems.add(new OfflineOcrLineItem(line));
                }
            }
        }
    }

    /** A line of the OCR result and its words. */
    public static class OfflineOcrLineItem {
        public OfflineOcrResultLineBean offlineOcrResultBean;
        public List<OfflineOcrWord> offlineOcrWords = new ArrayList<>();

        public OfflineOcrLineItem(OfflineOcrResultLineBean bean) {
            this.offlineOcrResultBean = bean;
            List<float[]> boxes = bean.getWordsBoxes();
            List<String> contents = bean.getWordsContentList();
            for (int i = 0; i < boxes.size(); i++) {
                String word = i < contents.size() ? contents.get(i)
                        : (i < bean.getStr().length() ? String.valueOf(bean.getStr().charAt(i)) : "");
                offlineOcrWords.add(new OfflineOcrWord(boxes.get(i), word));
            }
            // A line without word boxes is one word with the line's box.
            if (offlineOcrWords.isEmpty()) {
                offlineOcrWords.add(new OfflineOcrWord(bean.getBoxes(), bean.getStr()));
            }
        }

        /** The words first..last, joined as they are (spaces are words of their own). */
        public String getText(int first, int last) {
            StringBuilder b = new StringBuilder();
            for (int i = Math.max(0, first); i <= last && i < offlineOcrWords.size(); i++) {
                b.append(offlineOcrWords.get(i).word);
            }
            return b.toString();
        }
    }

    /** A word: its box (four x,y pairs in picture coordinates) and its text. */
    public static class OfflineOcrWord {
        public float[] wordsBoxes;
        public String word;

        public OfflineOcrWord(float[] wordsBoxes, String word) {
            this.wordsBoxes = wordsBoxes;
            this.word = word;
        }
    }

    /** Told what the user picked in the selection's menu: the item's title and the selected text. */
    public interface MeumItemClickListener {
        void meumItemClick(String title, String data);
    }

    /** Told where the magnifier should show (a point, the line's top, its offset and size) or to hide. */
    public interface MagnifierListener {
        void dismiss();

        void moveInfo(int x, int y, int top, int offset, float dp);
    }

    /** The clicks of a popup's buttons: copy and share act on the selection, any other closes it. */
    public class PopWindowClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == com.vivo.livetextsdk.R.id.copy) {
                clickCopy();
            } else if (id == com.vivo.livetextsdk.R.id.share) {
                clickShare();
            } else {
                dismissPopupWindow();
            }
        }
    }

    /** The magnifier, shown and hidden through the MagnifierListener. */
    public class Magnifier {
        public void show(int x, int y, int top, int offset, float dp) {
            if (mMagnifierListener != null) {
                mMagnifierListener.moveInfo(x, y, top, offset, dp);
            }
        }

        public void dismiss() {
            if (mMagnifierListener != null) {
                mMagnifierListener.dismiss();
            }
        }
    }

    /** The popup's buttons, handed to the click* methods of this view. */
    protected class PopWindowCallback implements OfflineOcrPopupWindow.IPopWindowCallback {
        @Override public void copyPic() { dismissPopupWindow(); }
        @Override public void savePic() { dismissPopupWindow(); }
        @Override public void mail() { dismissPopupWindow(); }
        @Override public void dismiss() { dismissPopupWindow(); }
        @Override public void copy() { clickCopy(); }
        @Override public void selectAll() { clickSelectAll(); }
        @Override public void search() { clickTranslate(); }
        @Override public void share() { clickShare(); }
        @Override public void expandSelect() { clickExpandSelect(); }
        @Override public void translate() { clickTranslate(); }
        @Override public void showPrePage() { }
        @Override public void showNextPage() { }
        @Override public void magicMove() { dismissPopupWindow(); }
    }

    /**
     * What the last ACTION_DOWN hit (a word, a grip, a code, a cut-out piece, a picture, the
     * selection) and how the gesture went on (moved, how many taps, whether a popup was up).
     */
    public static class DownEventInfo {
        public boolean isPointDown;
        public boolean isTouchOnPic;
        public boolean isTouchOnQRCode;
        public boolean isPopupWindowShowWhenDown;
        public int touchOnCutoutPicIndex = -1;
        public int touchOnPicIndex = -1;
        public int touchOnQRCodeIndex = -1;
        private float x;
        private float y;
        private float xOri;
        private float yOri;
        private long downEventTime;
        private int clickType;
        private boolean isSelectBeforeDownEvent;
        private boolean move;
        private boolean popupWindowShowBeforeClick;
        private boolean rectChange;
        private boolean rectChangeShowPopWindow;
        private boolean touchOnChar;
        private boolean touchOnCursor;
        private boolean touchOnCutoutPic;
        private boolean touchOnNer;
        private boolean touchOnSelect;
        private boolean triggerShowCursor;

        /**
         * A new down: where and when, whether text was selected and a popup up before it, the
         * code it hit, whether it hit the selection or an entity, and the tap count (1 single,
         * 2 double, 3 long press).
         */
        public void setInfo(float x, float y, long downEventTime, boolean isSelectBeforeDownEvent,
                            boolean popupWindowShowBeforeClick, int touchOnQRCodeIndex, boolean touchOnSelect,
                            boolean touchOnNer, int clickType) {
            this.x = x;
            this.y = y;
            this.downEventTime = downEventTime;
            this.isSelectBeforeDownEvent = isSelectBeforeDownEvent;
            this.popupWindowShowBeforeClick = popupWindowShowBeforeClick;
            this.touchOnQRCodeIndex = touchOnQRCodeIndex;
            this.touchOnSelect = touchOnSelect;
            this.touchOnNer = touchOnNer;
            this.clickType = clickType;
            this.move = false;
            this.touchOnChar = false;
            this.touchOnCursor = false;
            this.isPointDown = false;
            this.isTouchOnPic = false;
            this.isTouchOnQRCode = false;
        }

        public float getX() { return x; }
        public float getY() { return y; }
        public float getxOri() { return xOri; }
        public float getyOri() { return yOri; }
        public void setxOri(float xOri) { this.xOri = xOri; }
        public void setyOri(float yOri) { this.yOri = yOri; }
        public long getDownEventTime() { return downEventTime; }
        public int getClickType() { return clickType; }
        public void setClickType(int clickType) { this.clickType = clickType; }
        public boolean getIsSelectBeforeDownEvent() { return isSelectBeforeDownEvent; }
        public boolean isMove() { return move; }
        public void setMove(boolean move) { this.move = move; }
        public boolean isPopupWindowShowBeforeClick() { return popupWindowShowBeforeClick; }
        public void setRectChange(boolean rectChange) { this.rectChange = rectChange; }
        public boolean isRectChangeShowPopWindow() { return rectChangeShowPopWindow; }
        public void setRectChangeShowPopWindow(boolean show) { this.rectChangeShowPopWindow = show; }
        public boolean isTouchOnChar() { return touchOnChar; }
        public void setIsTouchOnChar(boolean touchOnChar) { this.touchOnChar = touchOnChar; }
        public boolean isTouchOnCursor() { return touchOnCursor; }
        public void setIsTouchOnCursor(boolean touchOnCursor) { this.touchOnCursor = touchOnCursor; }
        public boolean isTouchOnCutoutPic() { return touchOnCutoutPic; }
        public void setTouchOnCutoutPic(boolean touchOnCutoutPic) { this.touchOnCutoutPic = touchOnCutoutPic; }
        public boolean isTouchOnNer() { return touchOnNer; }
        public boolean isTouchOnSelect() { return touchOnSelect; }
        public boolean isTriggerShowCursor() { return triggerShowCursor; }
        public void setTriggerShowCursor(boolean trigger) { this.triggerShowCursor = trigger; }

        /** A press that stayed put for the long-press time on a word shows the grips. */
        public boolean isShowCursor(float x, float y, long downTime) {
            return touchOnChar && !move && android.os.SystemClock.uptimeMillis() - downTime >= LONGPRESS_TAP_TIMEOUT;
        }

        /** A quick tap that did not move, away from the grips, drops the selection. */
        public boolean isDismissCursor(float x, float y, long eventTime) {
            return !move && !touchOnCursor && eventTime - downEventTime < LONGPRESS_TAP_TIMEOUT
                    && Math.abs(x - this.x) < 20 && Math.abs(y - this.y) < 20;
        }
    }
}
