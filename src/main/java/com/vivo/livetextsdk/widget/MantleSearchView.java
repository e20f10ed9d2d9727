/*
 * Highlights matches of a search string over OCR text lines by dimming a mapped area and painting
 * translucent rounded boxes over each hit. setRectF, setRectFWithBitmapAngle, setAngle and
 * setResetRectF keep rectF and its cached width and height, which getRealX and getRealY use to
 * turn normalized box coordinates into view pixels. setData stores OCR results, and search copies
 * them into the thread-local, scans the lines case-insensitively and records line and word ranges
 * for each hit, then shows the view and invalidates. onDraw rotates the canvas by angle and paints
 * the curtain once plus one rounded box per recorded hit.
 */
package com.vivo.livetextsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.vivo.livetextsdk.bean.OfflineOcrResultLineBean;
import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean;
import com.vivo.livetextsdk.utils.CommonUtils;
import com.vivo.livetextsdk.utils.DensityUtils;
import com.vivo.livetextsdk.utils.Log;
import com.vivo.livetextsdk.utils.RotateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MantleSearchView extends View implements IRectFChange {
    private static final String TAG = "MantleSearchView";
    /**
     * Highlight colour in ARGB; the high byte 0x33 makes the fill partly transparent.
     */
    private int searchColor = 0x33F8DB57;
    private OfflineOcrResultWrapBean wrapData;
    private Paint mPaint;
    private Paint painSearch;
    private Path mPath;
    /**
     * Cached size of rectF that getRealX and getRealY scale by; each method that sets rectF
     * refreshes these.
     */
    float width = 0;
    float height = 0;
    public RectF rectF;
    /**
     * Reference area recorded by setRectF and setRectFWithBitmapAngle; setAngle scales from it, so
     * repeated angle changes start from the same base.
     */
    private RectF bitmapRectF;
    private IVisibleStateChange listener;
    private Matrix mMatrix = new Matrix();
    private Path mPathB = new Path();
    private String searchContent;
    /**
     * Display rotation in degrees; onDraw rotates the canvas by it, and setResetRectF and setAngle
     * only handle 0, 90, 180 and 270.
     */
    private float angle = 0;
    private AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
    private int mCurtainColor = 0x4D000000;
    private boolean isDrawBackGround = false;
    /**
     * Parallel to searchVerticalList: entry i there tells whether the line of hit i here runs
     * vertically; search fills both together so their sizes match.
     */
    private List<int[]> searchResultList = new ArrayList<>();
    private List<Boolean> searchVerticalList = new ArrayList<>();
    /**
     * Data being searched, held per thread; search sets it and onDraw reads it, so onDraw finds
     * data only on the thread that last called search.
     */
    private ThreadLocal<OfflineOcrResultWrapBean> threadLocal = new ThreadLocal<>();
    /**
     * Save count from saveLayer, used to restore the canvas at the end of onDraw.
     */
    int count = Integer.MIN_VALUE;

    public MantleSearchView(Context context) {
        super(context);
        init();
    }

    public MantleSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MantleSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MantleSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * Sets up the paints, paths and fade-in; every constructor calls it.
     */
    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        painSearch = new Paint(Paint.ANTI_ALIAS_FLAG);
        painSearch.setColor(searchColor);
        // SRC replaces the curtain pixels in the layer with the highlight colour instead of
        // blending over them, so hits show as lighter windows in the dimmed area.
        painSearch.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mPath = new Path();
        rectF = new RectF();
        bitmapRectF = new RectF();
        // 200 ms fade from transparent to opaque, held at full opacity once finished.
        alphaAnim.setDuration(200);
        alphaAnim.setFillAfter(true);
    }


    private void drawBackground(Canvas canvas) {
        mPaint.setXfermode(null);
        mPaint.setColor(mCurtainColor);
        canvas.drawRect(rectF.left, rectF.top, rectF.right, rectF.bottom, mPaint);
    }

    // Each search result item holds {line index, start word index, end word index}
    private void drawSearchArea(Canvas canvas) {
        // Per hit: corner points of the matched words, their centre, a padded box size, then a
        // rounded rectangle moved and rotated onto the hit.
        for (int i = 0; i < searchResultList.size(); i++) {

            float width = 0;
            float height = 0;
            int[] searchItem = searchResultList.get(i);
            float[] floatRect = generateFloat(threadLocal.get().getLineBean(), searchItem[0], searchItem[1]
                    , searchItem[2]);
            // Width runs from top-left to top-right corner, height from top-right to bottom-right,
            // both in view pixels.
            float lineWidth = CommonUtils.distance(floatRect[0], floatRect[1], floatRect[2], floatRect[3]);
            float lineHeight = CommonUtils.distance(floatRect[2], floatRect[3], floatRect[4], floatRect[5]);
            float centerXY = (floatRect[0] + floatRect[2] + floatRect[4] + floatRect[6]) / 4.0f;
            float centerYX = (floatRect[1] + floatRect[3] + floatRect[5] + floatRect[7]) / 4.0f;
            // Padding is one fifth of the cross size. Horizontal example: lineWidth 100,
            // lineHeight 50 gives offset 10, so the box is 120 wide and 70 tall, reaching 10 past
            // each end and 10 above and below the text.
            if (searchVerticalList.get(i))
            {
                float offset = lineWidth / 5.0f;
                height = offset * 2 + lineHeight;
                width = 7 * offset;
            }
            else
            {
                float offset = lineHeight / 5.0f;
                width = lineWidth + 2 * offset;
                height = offset * 7;
            }
            // The radius comes from lineHeight for both orientations and is converted from dp to
            // px below.
            int radius = getMantleRoundDp(lineHeight);
            mPathB.reset();
            // Built at the origin so getCirclePaths can move its centre onto the hit and rotate it
            // by the line's angle.
            mPathB.addRoundRect(0, 0, width, height, DensityUtils.INSTANCE.dip2px(radius), DensityUtils.INSTANCE.dip2px(radius), Path.Direction.CW);
            mPathB = getCirclePaths(mPathB, width, height, threadLocal.get().getLineBean().get(searchItem[0]).getMantleAngle(),
                    centerXY, centerYX);
            performDraw(canvas);
        }
    }

    /**
     * Makes the view visible, which starts the fade if it was hidden, then paints one hit.
     */
    private void performDraw(Canvas canvas) {
        setVisibility(View.VISIBLE);
        // The curtain is drawn at most once per frame; onDraw clears the flag before drawing.
        if (!isDrawBackGround) {
            drawBackground(canvas);
            isDrawBackGround = true;
        }
        canvas.drawPath(mPathB, painSearch);
    }

    /**
     * Builds the hit's corners: top-left and bottom-left from the first word's box, top-right and
     * bottom-right from the last word's box, each box holding 8 normalized values in that
     * clockwise order, mapped to pixels by getRealX and getRealY.
     */
    private float[] generateFloat(List<OfflineOcrResultLineBean> lineBean, int lineNumber, int startWord,
                                  int endWord) {
        float[] floatRect = new float[8];
        floatRect[0] = getRealX(lineBean.get(lineNumber).getWordsBoxes().get(startWord)[0]);
        floatRect[1] = getRealY(lineBean.get(lineNumber).getWordsBoxes().get(startWord)[1]);
        floatRect[2] = getRealX(lineBean.get(lineNumber).getWordsBoxes().get(endWord)[2]);
        floatRect[3] = getRealY(lineBean.get(lineNumber).getWordsBoxes().get(endWord)[3]);
        floatRect[4] = getRealX(lineBean.get(lineNumber).getWordsBoxes().get(endWord)[4]);
        floatRect[5] = getRealY(lineBean.get(lineNumber).getWordsBoxes().get(endWord)[5]);
        floatRect[6] = getRealX(lineBean.get(lineNumber).getWordsBoxes().get(startWord)[6]);
        floatRect[7] = getRealY(lineBean.get(lineNumber).getWordsBoxes().get(startWord)[7]);
        return floatRect;
    }


    /**
     * Translates so a box drawn from the origin gets its centre at (centerX, centerY), then
     * rotates about that centre; the order matters, as rotating first would pivot the box around
     * the wrong point. The passed path is changed in place and returned.
     */
    private Path getCirclePaths(Path path, Float lineWidth, Float lineHeight, Float rotateAngle, Float centerX, Float centerY) {
        mMatrix.reset();
        mMatrix.postTranslate(centerX - lineWidth / 2.0f, centerY - lineHeight / 2.0f);
        mMatrix.postRotate(rotateAngle, centerX, centerY);
        path.transform(mMatrix);
        return path;
    }

    /**
     * Scales the corner radius at 24 dp per 690 px of line height, clamped to 2..24 dp; e.g. 100
     * px gives 3 dp, and 30 px gives 1, raised to 2.
     */
    private int getMantleRoundDp(float lineHeight) {
        int radius = (int) ((lineHeight / 690.0f) * 24);
        if (radius > 24) {
            radius = 24;
        } else if (radius < 2) {
            radius = 2;
        }
        return radius;
    }

    /**
     * Null is ignored so earlier data stays; the data takes effect only at the next search call,
     * and nothing is redrawn here.
     */
    public void setData(OfflineOcrResultWrapBean dataResult) {
        Log.d(TAG, "setData ocrData = ");
        if (dataResult == null) {
            return;
        }
        wrapData = dataResult;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Offscreen layer so the SRC highlight replaces only the curtain drawn in this layer, not
        // content beneath the view.
        count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        if (threadLocal.get() == null) {
            Log.d(TAG, "wrapData = null");
            canvas.restoreToCount(count);
            return;
        }
        // Rotation about the view centre, applied before any drawing so curtain and hits turn
        // together.
        canvas.rotate(1.0f * angle, getWidth() / 2, getHeight() / 2);
        // Lets the first hit of this frame draw the curtain again.
        isDrawBackGround = false;
        if (searchContent != null) {
            drawSearchArea(canvas);
        }
        canvas.restoreToCount(count);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Never consumes touches, so they reach views beneath.
        return false;
    }


    @Override
    public void setVisibility(int visibility) {
        // Repeating the current state does nothing, so the listener is not told twice and the fade
        // does not restart.
        if (visibility == getVisibility()) {
            return;
        }
        if (getVisibility() != visibility) {
            if (listener != null) {
                listener.visibleStateOnChange(visibility);
            }
        }
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            startAnimation(alphaAnim);
        } else {
            clearAnimation();
        }
    }

    @Override
    public float getRealX(float x) {
        // x is normalized across rectF; e.g. left 100, width 400, x 0.25 gives 200.
        return x * width + rectF.left;
    }

    @Override
    public float getRealY(float y) {
        return y * height + rectF.top;
    }

    @Override
    public void setResetRectF(RectF rect, int centerX, int centerY) {
        Log.d(TAG, "centerx = " + centerX + " centerY = " + centerY + " rect = " + rectF.toString());
        mPath.reset();
        Point center = new Point(centerX, centerY);
        RotateUtils mRotateUtils = RotateUtils.INSTANCE;
        // Rotates two opposite corners of rect by -angle about the given centre; which rotated
        // point supplies which edge depends on the angle. Other angles leave rectF as it was but
        // still refresh width and height.
        Point p1 = mRotateUtils.rotatePoint(new Point((int) rect.right, (int) rect.top), -angle, center);
        Point p2 = mRotateUtils.rotatePoint(new Point((int) rect.left, (int) rect.bottom), -angle, center);
        if (angle == 90) {
            rectF.set(p1.x, p1.y, p2.x, p2.y);
        } else if (angle == 180) {
            rectF.set(p1.x, p2.y, p2.x, p1.y);
        } else if (angle == 0) {
            rectF.set(rect.left, rect.top, rect.right, rect.bottom);
        } else if (angle == 270) {
            rectF.set(p2.x, p2.y, p1.x, p1.y);
        }
        this.width = rectF.width();
        this.height = rectF.height();
        invalidate();
    }


    public void setAngle(Float val, RectF parentRect) {
        // The remainder keeps the sign of val, so only 0, 90, 180 and 270 pick a scale; any other
        // value keeps both scales at 1.
        angle = val % 360;
        mPath.reset();
        float scaleW = 1;
        float scaleH = 1;

        // At 90 or 270 the area is turned, so parent width is matched to bitmap height and vice
        // versa; e.g. parent 1080x1920 with a bitmap rect 1920 wide and 1080 tall gives scales 1
        // and 1.
        if (angle == 90 || angle == 270) {
            scaleW = parentRect.width() / bitmapRectF.height();
            scaleH = parentRect.height() / bitmapRectF.width();
        } else if (angle == 180 || angle == 0) {
            scaleW = parentRect.width() / bitmapRectF.width();
            scaleH = parentRect.height() / bitmapRectF.height();
        }
        Log.d(TAG, "setAngle scalew = " + scaleW + "scaleH = " + scaleH);
        // The rotated and scaled rectangle replaces rectF while bitmapRectF is kept unchanged.
        rectF.set(RotateUtils.INSTANCE.rotatePoint(bitmapRectF, scaleW, scaleH, bitmapRectF));
        width = rectF.right - rectF.left;
        height = rectF.bottom - rectF.top;

        Log.d(TAG, "setAngle rectF = " + rectF);
        invalidate();
    }


    @Override
    public void setRectF(RectF rect) {
        // Sets both the display area and the reference area setAngle scales from; no redraw is
        // requested.
        rectF.set(rect.left, rect.top, rect.right, rect.bottom);
        bitmapRectF.set(rectF);
        width = rectF.right - rectF.left;
        height = rectF.bottom - rectF.top;
    }

    public void setRectFWithBitmapAngle(Integer val, RectF parentRect) {
        RotateUtils mRotateUtils = RotateUtils.INSTANCE;
        float scaleW = 1;
        float scaleH = 1;
        // True only for positive val leaving remainder 90 or 270; the aspect ratio is then
        // swapped, e.g. parent 1000x2000 gives scaleW 2 and scaleH 0.5.
        if ((val % 360) * -1 == -90 || (val % 360) * -1 == -270) {
            scaleW = parentRect.height() / parentRect.width();
            scaleH = parentRect.width() / parentRect.height();
        }
        rectF.set(mRotateUtils.rotatePoint(parentRect, scaleW, scaleH, parentRect));
        width = rectF.right - rectF.left;
        height = rectF.bottom - rectF.top;
        bitmapRectF.set(rectF);
        // angle keeps val unreduced here, unlike setAngle.
        angle = val;
    }

    public void setVisibleListener(IVisibleStateChange listener) {
        this.listener = listener;
    }


    /**
     * Hides the view and drops the query but keeps the hit lists and thread-local data, which
     * clear removes.
     */
    public void clearView() {
        Log.d(TAG, "clearView");
        searchContent = null;
        clearAnimation();
        mPath.reset();
        setVisibility(GONE);
    }

    /**
     * Resets all search state, including this thread's data, but leaves visibility unchanged.
     */
    public void clear() {
        Log.d(TAG, "clear");
        searchContent = null;
        wrapData = null;
        threadLocal.remove();
        searchResultList.clear();
        searchVerticalList.clear();
        clearAnimation();
        mPath.reset();
    }

    public void clearSearchContent() {
        // With no query onDraw skips the highlights and the curtain.
        searchContent = null;
    }


    public void search(String content) {
        Log.d(TAG, "search synchronized content = " + content);
        // Null or empty input, or missing data, is ignored and the previous results stay.
        if (TextUtils.isEmpty(content) || wrapData == null) {
            return;
        }
        threadLocal.set(wrapData);
        // Query and lines are both upper-cased with ROOT, so matching ignores case the same way in
        // every locale.
        searchContent = content.toUpperCase(Locale.ROOT);
        searchResultList.clear();
        searchVerticalList.clear();
        List<OfflineOcrResultLineBean> lineBeanList = threadLocal.get().getLineBean();
        int startIndex = 0;
        int lineNum = 0;

        // Finds every non-overlapping occurrence per line; when no more are found, the scan moves
        // to the next line from index 0.
        while (lineNum < lineBeanList.size()) {
            startIndex = lineBeanList.get(lineNum).getStr().toUpperCase(Locale.ROOT).indexOf(searchContent, startIndex);
            if (startIndex == -1) {
                lineNum++;
                startIndex = 0;
                continue;
            }
            // Maps the hit's character range to word indices by summing word lengths, counting
            // words as if back to back in the line string. Example: words "AB","CD","EF" and hit
            // "BCD" at 1: after AB the total 2 gives 2-1 >= 1, so start 0; after CD the total 4 >=
            // 1+3, so end 1.
            int currentLength = 0;
            int wordStart = -1;
            int wordEnd = -1;
            for (int i = 0; i < lineBeanList.get(lineNum).getWordsContentList().size(); i++) {
                currentLength = currentLength + lineBeanList.get(lineNum).getWordsContentList().get(i).length();
                if (currentLength - 1 >= startIndex && wordStart == -1) {
                    wordStart = i;
                }
                if (currentLength >= startIndex + searchContent.length()) {
                    wordEnd = i;
                    break;
                }
            }
            int[] searchItem = new int[]{lineNum, wordStart, wordEnd};
            searchResultList.add(searchItem);
            searchVerticalList.add(lineBeanList.get(lineNum).isVerticalRow());
            // Moves past the hit so the same text is not found again.
            startIndex = startIndex + searchContent.length();

        }

        Log.d(TAG, "search searchResultList = " + searchResultList.size() + " rect = " + rectF.toString());
        // Shows and redraws only when something matched; with no hits the lists stay empty and
        // nothing is highlighted.
        if (searchResultList.size() != 0) {
            mPath.reset();
            setVisibility(VISIBLE);
            invalidate();
        }

    }

}
