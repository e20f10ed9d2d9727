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
import android.widget.PopupWindow;

import com.vivo.livetextsdk.bean.CodeLiveTextResult;
import com.vivo.livetextsdk.bean.OfflineOcrResultLineBean;
import com.vivo.livetextsdk.bean.OfflineOcrResultSectionBean;
import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean;

import java.util.ArrayList;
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
    public static final int QR_BLUE_UI_WILL_SHOW = 1;
    public static final int QR_BLUE_UI_SHOWED = 2;

    /** Popup kinds passed to showCommonUpPopupWindow. */
    public static final int POP_TYPE_COMMON = 0;
    public static final int POP_TYPE_SELECT_ALL = 1;

    /** Sections of lines of words, in reading order. */
    protected List<OfflineSectionItem> mOcrData = new ArrayList<>();
    /** QR / bar code results shown over the picture. */
    protected List<CodeLiveTextResult> mCodeData = new ArrayList<>();
    protected OfflineOcrResultWrapBean mWrapBean;

    protected TextSelectPosition mStartSelect = new TextSelectPosition();
    protected TextSelectPosition mLastSelect = new TextSelectPosition();
    protected TextSelectPosition mTempSelect = new TextSelectPosition();
    protected boolean mIsSelected = false;

    /** Rotation of the picture in degrees (0, 90, 180, 270). */
    protected float angle = 0f;
    protected RectF rectF = new RectF();
    protected float width = 0f;
    protected float height = 0f;

    protected Bitmap mBorderBitmapLeft;
    protected Bitmap mBorderBitmapRight;
    protected Paint mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Path mSelectPath = new Path();
    protected PopupWindow mPopupWindow;

    protected float mDownX;
    protected float mDownY;
    protected boolean isSingleClickCanShowNer = true;
    protected int selectSize = 0;
    protected int qrUiState = 0;

    protected MeumItemClickListener mMeumItemClickListener;
    protected MagnifierListener mMagnifierListener;

    private final GestureDetector mGestureDetector;

    public SelectTextView(Context context) {
        this(context, null);
    }

    public SelectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectPaint.setStyle(Paint.Style.FILL);
        mSelectPaint.setColor(Color.argb(0x66, 0x41, 0x7f, 0xf9));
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
        mCodeData.clear();
        if (codeData != null) {
            mCodeData.addAll(codeData);
        }
        invalidate();
    }

    public List<OfflineSectionItem> getOcrData() {
        return mOcrData;
    }

    public boolean hasData() {
        return !mOcrData.isEmpty() || !mCodeData.isEmpty();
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
        selectSize = mIsSelected ? getSelectText().length() : 0;
        invalidate();
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public boolean isSelectAll() {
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
     * The text from the start word to the last word: words of a line joined (with a space where
     * the line's words are Latin), lines of a section joined by the line's separator, sections by
     * a newline.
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

    /** Hands the selected text to the listener for translation. */
    public void clickTranslate() {
        String text = getSelectText();
        if (mMeumItemClickListener != null && !text.isEmpty()) {
            mMeumItemClickListener.meumItemClick("translate", text);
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
        mCodeData.clear();
        mWrapBean = null;
        mIsSelected = false;
        selectSize = 0;
        dismissPopupWindow();
        invalidate();
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return onCustomTouchEvent(event);
    }

    /** The touch handling of this view, callable by views that wrap it. */
    public boolean onCustomTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                onActionDown(event.getX(), event.getY(), event);
                return true;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onActionUp();
                return true;
            default:
                return true;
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
    }

    public float[] getPosition() {
        return new float[]{getRealX(0f), getRealY(0f)};
    }

    // ---- popup ----

    public void showPopWindow() {
        showCommonUpPopupWindow(isSelectAll() ? POP_TYPE_SELECT_ALL : POP_TYPE_COMMON);
    }

    public void showPopUpWindowPre(int flags) {
        showCommonUpPopupWindow(flags);
    }

    protected void showCommonUpPopupWindow(int type) {
        View content = generateCommonUpPoopWindow(type);
        if (content == null) {
            return;
        }
        dismissPopupWindow();
        mPopupWindow = new PopupWindow(content, ViewGroupLayoutWrap.WRAP, ViewGroupLayoutWrap.WRAP);
    }

    protected View generateCommonUpPoopWindow(int type) {
        return null;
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
        public OfflineOcrResultSectionBean sectionBean;
        public List<OfflineOcrLineItem> offlineOcrLineItems = new ArrayList<>();

        public OfflineSectionItem(OfflineOcrResultSectionBean sectionBean) {
            this.sectionBean = sectionBean;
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

        /** The words first..last; Latin words get a space between them. */
        public String getText(int first, int last) {
            StringBuilder b = new StringBuilder();
            for (int i = Math.max(0, first); i <= last && i < offlineOcrWords.size(); i++) {
                String word = offlineOcrWords.get(i).word;
                if (b.length() > 0 && isLatin(word) && isLatin(offlineOcrWords.get(i - 1).word)) {
                    b.append(' ');
                }
                b.append(word);
            }
            return b.toString();
        }

        private static boolean isLatin(String s) {
            return s != null && !s.isEmpty() && s.charAt(s.length() - 1) < 0x250;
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
}
