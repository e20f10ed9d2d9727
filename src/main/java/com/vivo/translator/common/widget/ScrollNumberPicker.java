/*
 * A vertical wheel picker view that draws a list of strings as rows moved by a pixel offset, bends
 * them onto a cylinder with Camera rotations when curved is set, recolors the text inside a
 * one-row center band, and draws an optional unit label beside the wheel. Touch input changes
 * scrollOffsetY directly. On release a Scroller fling or snap starts, and run() is posted to
 * mainHandler; it copies the scroller position every 16 ms and, once the animation ends, turns the
 * offset plus selectedItemPosition into currentItemPosition. The geometry that drawing needs
 * (drawnRect, itemHeight, radius, the center band) is set in onSizeChanged, and most setters
 * recompute text metrics or scroll limits before requesting layout or a redraw. While rows pass
 * the center during drawing, a message goes to a background HandlerThread that plays a short tick
 * through a SoundPool, subject to the ringer setting watched by a ContentObserver registered while
 * attached.
 */
package com.vivo.translator.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.vivo.commonlib.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.vivo.camerascan.utils.Logger;
import com.torviria.core.utils.FontSizeLimitUtils2;

/**
 * Implements Runnable so the same instance can be posted to mainHandler as the per-frame step of a
 * scroll animation; see run().
 */
public class ScrollNumberPicker
        extends View
        implements Runnable{

    private static final String TAG;
    /**
     * These static flags are shared by every instance; setDebug writes sDebugMode, so turning it
     * on for one picker enables the debug overlays and extra debug logging for all of them, while
     * logEnabled gates what logDebug actually prints.
     */
    private static boolean logEnabled;
    private static boolean overrideFlag;
    private static boolean overrideCurved;
    private static boolean overrideChangeTextSize;
    private static boolean sDebugMode;
    static {
        TAG = "ScrollNumberPicker";
    }

    private Context context;
    /**
     * Horizontal gap in pixels between the wheel text and the unit label; updateTextMetrics counts
     * it twice in contentWidth and onDraw uses it once to place the label.
     */
    private int unitTextGap;
    /**
     * Both widths are derived in updateTextMetrics from the width of the digit 0 and curtainRate
     * or sideRate, and they shift the rotation pivot x for curved rows.
     */
    private int curtainTextWidth;
    private int sideTextWidth;
    private int curtainColor;
    /**
     * Only read by updateTextMetrics, so a value given to setCurtainRate takes effect at the next
     * metrics update.
     */
    private float curtainRate;

    private int unitTextWidth;

    public interface OnItemSelectedListener {
    }

    @Deprecated
    public interface OnSelectChangedListener {
    }

    public interface OnWheelChangeListener {
    }

    public interface OnIndexBoundaryListener {
    }

    /**
     * Rows shrink to this fraction of itemTextSize when changeTextSize is on; with a 36 px item
     * size the minimum is (int)(36 * 0.56) = 20 px.
     */
    private static final float MIN_TEXT_SIZE_RATIO = 0.56F;
    private static final int SCROLL_NUMBER_DEFAULT_CURTAIN_COLOR = -1996488705;
    private static final float SCROLL_NUMBER_DEFAULT_CURTAIN_RATE = 0.4F;
    private static final int SCROLL_NUMBER_DEFAULT_INDICATOR_COLOR = -1166541;
    private static final int SCROLL_NUMBER_DEFAULT_ITEM_STRING_TEXT_SIZE = 18;
    private static final int SCROLL_NUMBER_DEFAULT_ITEM_TEXT_COLOR = Color.GRAY;
    private static final int SCROLL_NUMBER_DEFAULT_SELECTED_ITEM_TEXT_COLOR = Color.BLUE;
    private static final int SCROLL_NUMBER_DEFAULT_SELECTED_ITEM_TEXT_SIZE_SP = 36;
    private static final float SCROLL_NUMBER_DEFAULT_SIDE_RATE = 0.1F;
    private static final int SCROLL_NUMBER_DEFAULT_UNIT_TEXT_COLOR = -12226561;
    private static final int SCROLL_NUMBER_DEFAULT_UNIT_TEXT_SIZE = 42;
    private boolean atmosphericEnabled;
    /**
     * Index last set by setScrollItemPositionByIndex; computeOffsetStep measures fast-fling
     * landings against it in steps of ten rows.
     */
    private int baseIndex;
    /**
     * Index whose text, together with its predecessor's text, updateBoundaryText caches in
     * boundaryText and boundaryPrevText.
     */
    private int boundaryIndex;
    private String boundaryPrevText;
    private String boundaryText;
    private Rect curtainRect;
    private boolean curtainEnabled;
    private boolean changeTextSize;
    /**
     * visibleItemCount plus two, so a partly visible row can be drawn above and below the visible
     * ones while scrolling.
     */
    private int drawnItemCount;
    private boolean cyclic;
    private List<String> data;
    /**
     * Coordinates of ACTION_DOWN; ACTION_UP compares against them with touchSlop to tell a drag
     * from a tap.
     */
    private int downTouchY;
    private int downTouchX;
    private float density;
    /**
     * Y of the last MOVE that was applied; moves under one pixel leave it unchanged so small steps
     * add up.
     */
    private int lastTouchY;
    private int touchSlop;
    private int itemTextSize;
    private int itemTextSizeMin;
    private List<String> dataList;
    /**
     * Direction of the latest gesture; true when the finger moved up or a tap landed below center.
     */
    private boolean scrollUp;
    private boolean indicatorEnabled;
    private int indicatorColor;
    private int indicatorSize;
    private int visibleItemCount;
    /**
     * Bound to the looper of the thread that builds the view; run() reposts itself here for each
     * animation frame.
     */
    private final Handler mainHandler = new Handler();
    private Paint paint;
    private Paint paintOfUnit;
    private Vibrator vibrator;
    private Scroller scroller;
    private ContentObserver hapticObserver;
    private ContentObserver ringerObserver;
    private String maximumWidthText;
    private int maximumWidthTextPosition;
    private VelocityTracker velocityTracker;
    /**
     * Fling thresholds in pixels per second: slower releases only snap to the nearest row, and
     * velocity is capped at 6500 before the fling starts.
     */
    private int minFlingVelocity = 150;
    private int maxFlingVelocity = 6500;
    /**
     * Pixel offset of the wheel from the row at selectedItemPosition; each itemHeight of negative
     * offset moves the center one row toward later items, positive offset toward earlier ones.
     */
    private int scrollOffsetY;
    /**
     * Scroll range set by updateScrollLimits; unbounded in cyclic mode.
     */
    private int minScrollOffset;
    private int maxScrollOffset;
    /**
     * Center index before the current gesture or settle; passed as the old value to onItemChanged.
     */
    private int lastPosition;
    /**
     * Last value computed by computeOffsetStep, kept for logging.
     */
    private int checkStep;
    /**
     * Row height in pixels, the drawn-area height divided by visibleItemCount in onSizeChanged;
     * zero before the first layout, which run() checks for.
     */
    private int itemHeight;
    private int halfDrawnItemCount;
    private int halfItemHeight;
    /**
     * Data index that sits at the center when scrollOffsetY is zero; offsets and scroll limits are
     * measured relative to it.
     */
    private int selectedItemPosition;
    /**
     * Data index at the center once scrolling has settled; run() recomputes it, and scrollByItems
     * moves it directly when the wheel cannot wrap.
     */
    private int currentItemPosition;
    private boolean curved;
    private int itemTextColor;
    private int unitTextColor;
    private int unitTextSize;
    private int itemStringTextSize;
    private int itemTextSpace;
    private boolean flingAborted;
    private String unitText;
    private int centerY;
    private int itemSpace;

    private int drawnCenterY;
    private int drawnCenterX;
    /**
     * Set to zero by the constructor, so ticks stay off until setVibrateNumber passes a non-zero
     * value.
     */
    private int vibrateNumber;
    /**
     * Text the last tick was queued for; onDraw queues a new tick only when the centered row's
     * text differs, and ACTION_DOWN resets it to the current item.
     */
    private String selectedText = "";
    private int zeroWidth;
    /**
     * One of ALIGN_LEFT, ALIGN_RIGHT or ALIGN_CENTER; updateTextAlign and updateTextPosition pair
     * a Paint alignment with a drawn x for each.
     */
    private int itemAlign;
    private boolean hapticEnabled = false;
    private boolean silentMode = false;
    private Locale locale;

    public ScrollNumberPicker(Context context) {
        this(context, null);
    }

    public void setAtmospheric(boolean enabled) {
        atmosphericEnabled = enabled;
        invalidate();
    }

    /**
     * Refreshes boundaryText right away; an index outside the data leaves the cached texts as they
     * were.
     */
    public void setBoundaryIndex(int index) {
        boundaryIndex = index;
        updateBoundaryText();
    }

    public void setChangeTextSize(boolean changeTextSize) {
        this.changeTextSize = changeTextSize;
        invalidate();
    }

    /**
     * The band rectangle is computed only while the curtain or the selected-color pass is in use,
     * so it is refreshed here.
     */
    public void setCurtain(boolean enabled) {
        curtainEnabled = enabled;
        updateCurtainRect();
        invalidate();
    }

    public void setCurtainColor(int color) {
        curtainColor = color;
        invalidate();
    }

    public void setCurtainRate(float rate) {
        curtainRate = rate;
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        requestLayout();
        invalidate();
    }

    /**
     * Limits are recomputed because cyclic mode removes the scroll bounds entirely.
     */
    public void setCyclic(boolean rotatable) {
        cyclic = rotatable;
        updateScrollLimits();
        invalidate();
    }

    /**
     * Keeps currentItemPosition as the new center when it still fits; otherwise both positions
     * move to the last index, e.g. shrinking to 5 items while on index 8 gives 4. The offset is
     * reset to zero so the wheel rests on that item, and metrics, limits and boundary text are
     * rebuilt for the new list.
     */
    public void setData(List data) {
        if (data != null) {
            this.data = data;
            if (selectedItemPosition > data.size() - 1 || currentItemPosition > data.size() - 1) {
                selectedItemPosition = currentItemPosition = data.size() - 1;
            } else {
                selectedItemPosition = currentItemPosition;
            }
            scrollOffsetY = 0;
            updateTextMetrics();
            updateScrollLimits();
            requestLayout();
            updateBoundaryText();
            invalidate();
        } else {
            throw new NullPointerException("ScrollNumberPicker's data can not be null!");
        }
    }

    public void setDebug(boolean debug) {
        sDebugMode = debug;
    }

    public void setIndicator(boolean enabled) {
        indicatorEnabled = enabled;
        updateIndicatorRects();
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorSize(int size) {
        indicatorSize = size;
        updateIndicatorRects();
        invalidate();
    }

    @Deprecated
    public void setInitialOffset(int mInitialOffset) {
        logDebug("object:" + this + "   setInitialOffset:" + mInitialOffset);
    }

    public void setItemAlign(int itemAlign) {
        this.itemAlign = itemAlign;
        updateTextAlign();
        updateTextPosition();
        invalidate();
    }

    /**
     * The value is replaced by drawnRect.height() / visibleItemCount at the next onSizeChanged.
     */
    @Deprecated
    public void setItemHeight(int itemHeight) {
        logDebug("object:" + this + "   setItemHeight:" + itemHeight);
        this.itemHeight = itemHeight;
        invalidate();
    }

    public void setItemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
        requestLayout();
        invalidate();
    }

    public void setItemTextColor(int itemTextColor) {
        this.itemTextColor = itemTextColor;
        invalidate();
    }

    /**
     * Also derives the minimum size used by changeTextSize, e.g. 50 px gives (int)(50 * 0.56) = 28
     * px, and remeasures because contentWidth and itemTextHeight come from this paint.
     */
    public void setItemTextSize(int itemTextSize) {
        this.itemTextSize = itemTextSize;
        itemTextSizeMin = (int) ((float) itemTextSize * textSizeRatio);
        paint.setTextSize(this.itemTextSize);
        updateTextMetrics();
        requestLayout();
        invalidate();
    }

    /**
     * onMeasure reads contentWidth, and the next updateTextMetrics call overwrites it, so this
     * width lasts only until metrics are recomputed.
     */
    @Deprecated
    public void setItemWidth(int itemWidth) {
        contentWidth = itemWidth;
        invalidate();
    }

    @Deprecated
    public void setLeftPadding(int padding) {
        logDebug("object:" + this + "   setLeftPadding:" + padding);
        setPadding(padding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Deprecated
    public void setListItemTextRightPadding(int padding) {
        logDebug("object:" + this + "   setListItemTextRightPadding:" + padding);
    }

    /**
     * Used for width only when sameWidth is off and maximumWidthTextPosition is not a valid index;
     * see updateTextMetrics.
     */
    public void setMaximumWidthText(String maximumWidthText) {
        if (maximumWidthText != null) {
            this.maximumWidthText = maximumWidthText;
            updateTextMetrics();
            requestLayout();
            invalidate();
        } else {
            throw new NullPointerException("Maximum width text can not be null!");
        }
    }

    /**
     * A valid index takes precedence over maximumWidthText in updateTextMetrics; an index outside
     * the current data throws.
     */
    public void setMaximumWidthTextPosition(int position) {
        if (isValidPosition(position)) {
            this.maximumWidthTextPosition = position;
            updateTextMetrics();
            requestLayout();
            invalidate();
        } else {
            throw new ArrayIndexOutOfBoundsException("Maximum width text Position must in [0, " + this.data.size() + "), but current is " + position);
        }
    }

    /**
     * Bounds check against the current list; negative values such as the default -1 fail.
     */
    private boolean isValidPosition(int position) {
        return position >= 0 && position < this.data.size();
    }

    private void logDebug(String msg) {
        if (logEnabled) {
            Logger.log(TAG, msg);
        }
    }

    @Deprecated
    public void setNumberText(String text) {
        logDebug("object:" + this + "   setNumberText:" + text);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
    }

    public void setOnIndexBoundaryListener(OnIndexBoundaryListener listener) {
        updateBoundaryText();
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
    }

    /**
     * Sets the unit label; its measured width is added to contentWidth, so layout is requested.
     */
    public void setPickText(String text) {
        unitText = text;
        updateTextMetrics();
        requestLayout();
        invalidate();
    }

    /**
     * Sets both the band text color and the unit label color.
     */
    @Deprecated
    public void setPickerTextColor(int color) {
        setSelectedItemTextColor(color);
        paintOfUnit.setColor(color);
        invalidate();
    }

    @Deprecated
    public void setPickerTextLeftPadding(int padding) {
        setItemSpace(padding);
    }

    @Deprecated
    public void setPickerTextSize(int size) {
        setItemTextSize(size);
        logDebug("object:" + this + "   setPickerTextSize:" + size);
    }

    /**
     * When on, updateTextMetrics sizes the wheel from the first item alone, which needs at least
     * one item.
     */
    public void setSameWidth(boolean sameWidth) {
        this.sameWidth = sameWidth;
        updateTextMetrics();
        requestLayout();
        invalidate();
    }

    @Deprecated
    public void setScrollItemBackground(int mBackgroundColor) {
    }

    /**
     * Besides centering the item, records it as the previous center and as baseIndex, the
     * reference that computeOffsetStep uses for fast flings on 60-item lists.
     */
    @Deprecated
    public void setScrollItemPositionByIndex(int index) {
        setSelectedItemPosition(index);
        lastPosition = index;
        baseIndex = index;
        logDebug("object:" + this + "   setScrollItemPositionByIndex:" + index);
    }

    /**
     * Ignored while a scroll animation runs. Finds the row whose text represents position and
     * centers it; if none matches, index ends at data.size(), which setSelectedItemPosition clamps
     * to the last row while lastPosition and baseIndex keep data.size().
     */
    public void setScrollItemPositionByRange(int position) {
        logDebug("object:" + this + "  setScrollItemPositionByRange:" + position);
        if (scroller.isFinished()) {
            // The number is formatted with the locale of the system resources, so the string
            // follows that locale's digits and grouping.
            locale = Resources.getSystem().getConfiguration().locale;
            String dataPos = NumberFormat.getInstance(locale).format(position);
            // For the five listed languages the formatted string is matched against the items,
            // falling back to the last item when absent; other languages parse every item with
            // Integer.valueOf, which throws NumberFormatException on a non-numeric item.
            boolean specialLocale = isSpecialLocale();
            if (specialLocale) {
                if (!data.contains(dataPos)) {
                    dataPos = data.get(data.size() - 1);
                }
            }
            int index = 0;
            if (specialLocale) {
                while (index < data.size()) {
                    if (dataPos.equals(data.get(index))) {
                        break;
                    }
                    index++;
                }
            } else {
                while (index < data.size()) {
                    if (position == Integer.valueOf(data.get(index))) {
                        break;
                    }
                    index++;
                }
            }
            setScrollItemPositionByIndex(index);
        }
    }

    /**
     * Reads Locale.getDefault(), not the system-resources locale used for formatting, and checks
     * only the language code.
     */
    private boolean isSpecialLocale() {
        String language = Locale.getDefault().getLanguage();
        return "ar".equals(language) ||
                "bn".equals(language) ||
                "ne".equals(language) ||
                "as".equals(language) ||
                "mr".equals(language);
    }

    /**
     * Exact text match; no match gives index data.size(), which setSelectedItemPosition clamps to
     * the last row. Ignored while a scroll animation runs.
     */
    public void setScrollItemPositionByRange(String string) {
        if (scroller.isFinished()) {
            int index;
            for (index = 0; index < data.size(); index++) {
                if (data.get(index).equals(string)) {
                    break;
                }
            }
            logDebug("object:" + this + "   name:" + string + "  position:" + index);
            setScrollItemPositionByIndex(index);
        }
    }

    @Deprecated
    public void setScrollItemTextColor(int color) {
        setItemTextColor(color);
    }

    @Deprecated
    public void setScrollItemTextSize(float size) {
        setItemTextSize((int) size);
    }

    /**
     * Clamps into [0, size - 1], e.g. 99 with 60 items gives 59 and -3 gives 0, then makes that
     * item the zero-offset center. Resetting selectedText to its text keeps onDraw from ticking
     * for it, and the limits are recomputed because they depend on selectedItemPosition.
     */
    public void setSelectedItemPosition(int position) {
        selectedItemPosition = Math.max(Math.min(position, data.size() - 1), 0);
        currentItemPosition = selectedItemPosition;
        selectedText = data.get(currentItemPosition);
        scrollOffsetY = 0;
        updateScrollLimits();
        requestLayout();
        invalidate();
    }

    /**
     * Any value other than -1 turns on the two-pass band drawing in onDraw, which clips to
     * curtainRect, so the rectangle is refreshed here.
     */
    public void setSelectedItemTextColor(int selectedItemTextColor) {
        this.selectedItemTextColor = selectedItemTextColor;
        updateCurtainRect();
        invalidate();
    }

    @Deprecated
    public void setSelectedItemTextSize(float size) {
        setItemTextSize((int) size);
    }

    /**
     * Does nothing before the paint exists.
     */
    public void setTypeface(Typeface tf) {
        if (paint != null) {
            paint.setTypeface(tf);
            updateTextMetrics();
            requestLayout();
            invalidate();
        }
    }

    public void setUnitTextColor(int color) {
        unitTextColor = color;
        paintOfUnit.setColor(color);
        invalidate();
    }

    public void setUnitTextGap(int unitTextGap) {
        this.unitTextGap = unitTextGap;
        invalidate();
    }

    public void setUnitTextSize(int size) {
        unitTextSize = size;
        paintOfUnit.setTextSize(size);
        invalidate();
    }

    public void setVibrateNumber(int vibrateNumber) {
        this.vibrateNumber = vibrateNumber;
    }

    /**
     * Counts below 2 throw, and even counts are raised by one, so getVisibleItemCount can return
     * count + 1. itemHeight is recomputed only in onSizeChanged.
     */
    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
        updateDrawnItemCount();
        requestLayout();
    }

    @Deprecated
    public void setWrapWheel(boolean wrapWheel) {
    }

    public int getBoundaryIndex() {
        return boundaryIndex;
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public int getCurtainColor() {
        return curtainColor;
    }

    public float getCurtainRate() {
        return curtainRate;
    }

    public List getData() {
        return data;
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public int getIndicatorSize() {
        return indicatorSize;
    }

    public int getItemAlign() {
        return itemAlign;
    }

    public int getItemSpace() {
        return itemSpace;
    }

    public int getItemTextColor() {
        return itemTextColor;
    }

    public int getItemTextSize() {
        return itemTextSize;
    }

    public String getMaximumWidthText() {
        return maximumWidthText;
    }

    public int getMaximumWidthTextPosition() {
        return maximumWidthTextPosition;
    }

    @Deprecated
    public String getSelectItemText() {
        logDebug("object:" + this + "   getSelectItemText:" + data.get(getCurrentItemPosition()).toString());
        return data.get(getCurrentItemPosition()).toString();
    }

    @Deprecated
    public int getSelectPosition() {
        logDebug("object:" + this + "   getSelectPosition:" + getCurrentItemPosition());
        return getCurrentItemPosition();
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public int getSelectedItemTextColor() {
        return selectedItemTextColor;
    }

    public Typeface getTypeface() {
        if (paint != null) {
            return paint.getTypeface();
        }
        return null;
    }

    public int getUnitTextColor() {
        return unitTextColor;
    }

    public int getUnitTextGap() {
        return unitTextGap;
    }

    public int getUnitTextSize() {
        return unitTextSize;
    }

    public int getVisibleItemCount() {
        return visibleItemCount;
    }

    public String getmUnitText() {
        return unitText;
    }

    /**
     * Starts the tick thread, and recreates the sound pool only when a previous detach released
     * it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initVibrateThread();
        if (soundPool == null) {
            initSoundPool();
        }
        // Registered while attached; detach unregisters them.
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED), false, hapticObserver);
        // Calling onChange directly reads the current haptic and ringer settings now instead of
        // waiting for the first change notification.
        hapticObserver.onChange(false);
        context.getContentResolver().registerContentObserver(Settings.Global.getUriFor(Settings.Global.MODE_RINGER), false, ringerObserver);
        ringerObserver.onChange(false);
    }

    /**
     * Loads the system scroll sound from a fixed file path into a pool of up to ten streams, so
     * quick ticks can overlap; soundId is what playScrollSound plays.
     */
    private void initSoundPool() {
        AudioAttributes build = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
        soundPool = new SoundPool.Builder().setMaxStreams(10).setAudioAttributes(build).build();
        soundId = soundPool.load("/system/media/audio/ui/scroll.ogg", 1);
    }

    /**
     * Undoes what attach set up; the tick handler and the pool reference are set to null, so
     * attach and the lazy creation in onDraw can build new ones.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hapticObserver != null) {
            context.getContentResolver().unregisterContentObserver(hapticObserver);
        }
        if (ringerObserver != null) {
            context.getContentResolver().unregisterContentObserver(ringerObserver);
        }
        releaseVibrateThread();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Draws drawnItemCount rows around the center, then the unit label, the curtain, the
     * indicators and the debug overlays on top of them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // First row to draw, relative to selectedItemPosition. With 7 drawn rows (half 3),
        // itemHeight 100 and scrollOffsetY -250, the start is 250 / 100 - 3 = -1, so indices
        // selectedItemPosition - 1 through selectedItemPosition + 5 are drawn at slot offsets -3
        // to +3.
        int drawnDataStartPos = -scrollOffsetY / itemHeight - halfDrawnItemCount;
        int drawnDataPos = selectedItemPosition + drawnDataStartPos;
        int drawnOffsetPos = -halfDrawnItemCount;
        for (; drawnDataPos < selectedItemPosition + drawnDataStartPos + drawnItemCount; drawnDataPos++) {
            String data = "";
            // In cyclic mode indices wrap; Java's % keeps the sign, so -1 % 60 = -1 becomes 59.
            // Outside cyclic mode an index off either end draws an empty string.
            if (cyclic) {
                int itemPosition = drawnDataPos % this.data.size();
                if (itemPosition < 0) {
                    itemPosition = itemPosition + this.data.size();
                }
                data = String.valueOf(this.data.get(itemPosition));
            } else if (isValidPosition(drawnDataPos)) {
                data = String.valueOf(this.data.get(drawnDataPos));
            }
            // setColor also resets alpha, undoing the previous row's atmospheric alpha.
            paint.setColor(itemTextColor);
            paint.setStyle(Paint.Style.FILL);
            if (sDebugMode) {
                logDebug("data:" + data + "  drawnDataStartPos:" + drawnDataStartPos + "  mScrollOffsetY:" + scrollOffsetY + "   mItemHeight:" + itemHeight + "  mHalfDrawnItemCount:" + halfDrawnItemCount + "  drawnDataPos+" + drawnDataPos + "   mSelectedItemPosition:" + selectedItemPosition + "   drawnOffsetPos:" + drawnOffsetPos + "   mDrawnItemCount:" + drawnItemCount);
            }
            // Row center before curving: its slot offset plus the part of the scroll that is not
            // yet a whole row. Java's % keeps the sign, so in the example above -250 % 100 = -50
            // lifts every row by 50 px.
            int mDrawnItemCenterY = drawnCenterY + (drawnOffsetPos * itemHeight) + (scrollOffsetY % itemHeight);
            // correct ratio of item's height of triangle and circle
            float ratio = (float) (drawnCenterY - Math.abs(drawnCenterY - mDrawnItemCenterY));
            // correct unit degree of item's height of triangle and circle
            float degree = -(1 - 1.0F * (ratio - drawnRect.top) / (drawnCenterY - drawnRect.top)) * 90 * (mDrawnItemCenterY > drawnCenterY ? 1 : mDrawnItemCenterY < drawnCenterY ? -1 : 0);
            // degree maps distance from center to a tilt. With drawnRect.top 0 and drawnCenterY
            // 250, a row at y 150 has ratio 150, giving -(1 - 150/250) * 90 * -1 = 36 degrees;
            // rows below center tilt negative. The clamps cover the extra rows drawn beyond the
            // rect, whose ratio falls below top.
            if (degree < -90) {
                degree = -90;
            }
            if (degree > 90) {
                degree = 90;
            }
            float translateY = 0;
            if (curved) {
                // On the curve the row moves by radius * sin(degree); with radius 250 and 36
                // degrees that is about 147 px, so the row is drawn at 250 - 147 = 103 instead of
                // 150, packing rows toward the edges.
                translateY = getCurveOffset(degree);
                // children transformation
                int mDrawItemCenterX = centerX;
                // Pivot x for the tilt: drawnCenterX minus half of itemTextWidth adjusted by
                // sideTextWidth or curtainTextWidth, depending on itemAlign; any other value keeps
                // centerX.
                switch (itemAlign) {
                    case ALIGN_LEFT:
                        mDrawItemCenterX = drawnCenterX - (itemTextWidth + sideTextWidth) / 2;
                        break;
                    case ALIGN_RIGHT:
                        mDrawItemCenterX = drawnCenterX - (itemTextWidth + curtainTextWidth) / 2;
                        break;
                    case ALIGN_CENTER:
                        mDrawItemCenterX = drawnCenterX - (itemTextWidth - curtainTextWidth) / 2;
                        break;
                }
                // Pivot y is the row's curved position, so each row rotates about its own line.
                float centerY = this.centerY - translateY;

                // calculate transformation matrix
                camera.save();
                // save and restore stop each row's rotation from accumulating in camera;
                // translating by minus the pivot before and by the pivot after makes the rotation
                // turn around the pivot instead of the origin.
                camera.rotateX(degree);
                camera.getMatrix(upperMatrix);
                camera.restore();
                upperMatrix.preTranslate(-mDrawItemCenterX, -centerY);
                upperMatrix.postTranslate(mDrawItemCenterX, centerY);

                // The second matrix pushes the row back along z by radius * (1 - cos(degree)),
                // about 48 px at 36 degrees with radius 250, so tilted rows also look smaller.
                camera.save();
                camera.translate(0, 0, getDepthOffset(degree));
                camera.getMatrix(lowerMatrix);
                camera.restore();
                lowerMatrix.preTranslate(-mDrawItemCenterX, -centerY);
                lowerMatrix.postTranslate(mDrawItemCenterX, centerY);

                // upperMatrix now holds the rotation followed by the depth shift and is applied to
                // the canvas in the drawing passes below.
                upperMatrix.postConcat(lowerMatrix);
            }
            if (atmosphericEnabled) {
                // Alpha falls linearly with distance from center: 255 at center, (150 / 250) * 255
                // = 153 at 100 px away with drawnCenterY 250, and 0 for rows farther than
                // drawnCenterY.
                int alpha = (int) ((drawnCenterY - Math.abs(drawnCenterY - mDrawnItemCenterY)) * 1.0F / drawnCenterY * 255);
                if (alpha < 0) {
                    alpha = 0;
                }
                paint.setAlpha(alpha);
            }
            // correct item's drawn centerY base on curved state
            int drawnTextY = (int) (curved ? drawnCenterY - translateY : mDrawnItemCenterY);
            // The tick sound is queued when the row is within 60 px (while
            // flinging) or 20 px of the center, when its text differs from the last announced
            // text, and when vibrateNumber is non-zero.
            if (Math.abs(drawnTextY - drawnCenterY) < (flinging ? 60 : 20)) {
                // selectedItemText takes the text of any row near center on every frame, whether
                // or not a tick is queued.
                selectedItemText = data;
                if (!data.equals(selectedText) && vibrateNumber != 0) {
                    selectedText = data;
                    // The tick handler is created again lazily because detach sets it to null.
                    if ((vibrateHandler == null) || (vibrateThread == null)) {
                        initVibrateThread();
                    }
                    vibrateHandler.sendEmptyMessage(0);
                }
            }
            // With a selected text color set, each row is drawn twice, once outside the band in
            // itemTextColor and once clipped to the band in selectedItemTextColor, so a row
            // crossing the band edge changes color right at the edge.
            if (selectedItemTextColor != -1) {
                canvas.save();
                if (curved) {
                    canvas.concat(upperMatrix);
                }
                canvas.clipRect(curtainRect, Region.Op.DIFFERENCE);
                // Text size runs from itemTextSizeMin at y 0 up to itemTextSize at center and back
                // down below it. With sizes 36 and 20 and drawnCenterY 250, rows at y 125 and y
                // 375 both get 20 + 16 * 0.5 = 28.
                if (changeTextSize) {
                    float textSize;
                    if (drawnTextY <= drawnCenterY) {
                        textSize = itemTextSizeMin + (itemTextSize - itemTextSizeMin) * ((float) Math.abs(Math.max(drawnTextY, 0)) / drawnCenterY);
                    } else {
                        textSize = itemTextSize - (itemTextSize - itemTextSizeMin) * ((float) (drawnTextY - drawnCenterY) / drawnCenterY);
                    }
                    paint.setTextSize((int) (textSize));
                    if (sDebugMode) {
                        logDebug("dataA:" + data + "  mDrawnCenterX:" + drawnCenterX + "  drawnCenterY:" + drawnTextY + "   textSize:" + textSize + "  mHalfItemHeight:" + halfItemHeight + "  mItemTextSizeMin:" + itemTextSizeMin + "  mItemTextSize:" + itemTextSize);
                    }
                }
                canvas.drawText(data, drawnCenterX, drawnTextY, paint);
                canvas.restore();

                // The band pass reuses whatever text size the paint holds after the first pass.
                paint.setColor(selectedItemTextColor);

                canvas.save();
                if (curved) {
                    canvas.concat(upperMatrix);
                }
                canvas.clipRect(curtainRect);
                if (sDebugMode) {
                    logDebug("dataB:" + data + "  mDrawnCenterX:" + drawnCenterX + "  drawnCenterY:" + drawnTextY);
                }
                int strWidth = (int) paint.measureText(data);
                // Text wider than the band is cut to its first half plus an ellipsis, e.g. a
                // nine-character string keeps four characters.
                if (strWidth > curtainRect.width()) {
                    String showText = data.substring(0, data.length() / 2) + "...";
                    canvas.drawText(showText, drawnCenterX, drawnTextY, paint);
                } else {
                    canvas.drawText(data, drawnCenterX, drawnTextY, paint);
                }
                canvas.restore();
            } else {
                // Without a band color each row is drawn once in itemTextColor; here the clip is
                // set before the matrix, so drawnRect is in view coordinates.
                canvas.save();
                canvas.clipRect(drawnRect);
                if (curved) {
                    canvas.concat(upperMatrix);
                }
                canvas.drawText(data, drawnCenterX, drawnTextY, paint);
                canvas.restore();
            }

            // Debug overlay: a line at each slot's unrotated center and a box one row high around
            // it.
            if (sDebugMode) {
                canvas.save();
                canvas.clipRect(drawnRect);
                paint.setColor(SCROLL_NUMBER_DEFAULT_INDICATOR_COLOR);
                int lineCenterY = centerY + (itemHeight * drawnOffsetPos);
                if (sDebugMode) {
                    logDebug("lineCenterY:" + lineCenterY + "   ");
                }
                canvas.drawLine(drawnRect.left, lineCenterY, drawnRect.right, lineCenterY, paint);
                paint.setColor(0xFF3333EE);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(drawnRect.left, lineCenterY - halfItemHeight, drawnRect.right, lineCenterY - halfItemHeight + itemHeight, paint);
                canvas.restore();
            }

            // Moves to the next slot down; drawnOffsetPos runs from -halfDrawnItemCount upward in
            // step with drawnDataPos.
            drawnOffsetPos++;
        }
        // The unit label sits right of the text block, at centerX plus half of itemTextWidth plus
        // unitTextGap, on the center row's baseline; it is drawn unless unitText is empty.
        if (!unitText.equals("")) {
            canvas.drawText(unitText, centerX + itemTextWidth / 2 + unitTextGap, drawnCenterY, paintOfUnit);
        }
        // Curtain and indicators come after the text so they paint over it.
        if (curtainEnabled) {
            paint.setColor(curtainColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(curtainRect, paint);
        }
        if (indicatorEnabled) {
            paint.setColor(indicatorColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(indicatorTopRect, paint);
            canvas.drawRect(indicatorBottomRect, paint);
        }

        if (sDebugMode) {
            paint.setColor(0x4433EE33);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, getPaddingLeft(), getHeight(), paint);
            canvas.drawRect(0, 0, getWidth(), getPaddingTop(), paint);
            canvas.drawRect(getWidth() - getPaddingRight(), 0, getWidth(), getHeight(), paint);
            canvas.drawRect(0, getHeight() - getPaddingBottom(), getWidth(), getHeight(), paint);
        }
        // Restores the base text size, because per-row sizing changed the shared paint and
        // updateTextPosition reads its ascent and descent.
        paint.setTextSize(itemTextSize);
    }

    /**
     * radius * (1 - cos(degree)): zero at center and equal to radius at plus or minus 90 degrees.
     */
    private float getDepthOffset(float degree) {
        return (float) (radius - radius * Math.cos(Math.toRadians(degree)));
    }

    /**
     * radius * sin(degree): the vertical shift of a row on a cylinder of this radius, positive
     * above center.
     */
    private float getCurveOffset(float degree) {
        return (float) (Math.sin(Math.toRadians(degree)) * radius);
    }

    /**
     * Asks for room for visibleItemCount lines plus the gaps between them. With itemTextHeight 50,
     * 5 rows and itemSpace 10 that is 250 + 40 = 290 px, or (int)(290 / 1.3) = 223 px when curved,
     * before padding is added. Width is contentWidth from updateTextMetrics plus horizontal
     * padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int contentWidth = this.contentWidth;
        int contentHeight = itemTextHeight * visibleItemCount + itemSpace * (visibleItemCount - 1);
        if (curved) {
            contentHeight = (int) (contentHeight / 1.3f);
        }
        if (sDebugMode) {
            logDebug("Wheel's content size is (" + contentWidth + ":" + contentHeight + ")");
        }
        contentWidth += getPaddingLeft() + getPaddingRight();
        contentHeight += getPaddingTop() + getPaddingBottom();
        if (sDebugMode) {
            logDebug("Wheel's size is (" + contentWidth + ":" + contentHeight + ")");
        }

        int width;
        int height;

        width = resolveSize(widthMode, widthSize, contentWidth);
        height = resolveSize(heightMode, heightSize, contentHeight);
        setMeasuredDimension(width, height);
    }

    /**
     * Differs from View.resolveSize by its three parameters; the mode decides whether the content
     * size or the parent's size wins.
     */
    private int resolveSize(int mode, int size, int contentSize) {
        switch (mode) {
            case MeasureSpec.EXACTLY:
                //The parent has determined an exact size for the child.
                return size;
            case MeasureSpec.AT_MOST:
                //The child can be as large as it wants up to the specified size.
                return Math.min(contentSize, size);
            default:
                //The parent has not imposed any constraint on the child.
                return contentSize;
        }
    }

    /**
     * Derives all layout geometry from the padded drawing area, in the order later steps need: the
     * center first, then text position, radius and row height, and finally the limits, indicators
     * and band that use itemHeight. A 500 px tall area with 5 visible rows gives radius 250,
     * itemHeight 100 and halfItemHeight 50.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        drawnRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (sDebugMode) {
            logDebug("Wheel's drawn rect size is (" + drawnRect.width() + ":" + drawnRect.height() + ") and location is (" + drawnRect.left + ":" + drawnRect.top + ")");
        }

        centerX = drawnRect.centerX();
        centerY = drawnRect.centerY();

        updateTextPosition();

        radius = drawnRect.height() / 2;

        itemHeight = drawnRect.height() / visibleItemCount;
        halfItemHeight = itemHeight / 2;

        updateScrollLimits();

        updateIndicatorRects();

        updateCurtainRect();
    }

    /**
     * Update scroll offset boundaries, change when data or initial status change.
     */
    private void updateScrollLimits() {
        // Non-cyclic limits stop the center at the first and last items. With 10 items,
        // selectedItemPosition 3 and itemHeight 100, max is 300 (offset -3, index 0) and min is
        // -900 + 300 = -600 (offset 6, index 9). Before layout itemHeight is zero, so both limits
        // are zero until onSizeChanged.
        minScrollOffset = (cyclic) ? Integer.MIN_VALUE : -itemHeight * (data.size() - 1) + selectedItemPosition * itemHeight;
        maxScrollOffset = (cyclic) ? Integer.MAX_VALUE : selectedItemPosition * itemHeight;
    }

    /**
     * Update draw position of text inside wheel item, change when height & padding change.
     */
    private void updateTextPosition() {
        // Picks the drawing x to match the paint alignment from updateTextAlign: left alignment
        // centers text on centerX, right and center alignment right-align it at centerX +
        // itemTextWidth / 2, and case 3 centers it on centerX.
        switch (itemAlign) {
            case ALIGN_LEFT:
                drawnCenterX = centerX;
                break;
            case ALIGN_RIGHT:
                drawnCenterX = centerX + itemTextWidth / 2;
                break;
            case ALIGN_CENTER:
                drawnCenterX = centerX + itemTextWidth / 2;
                break;
            case 3:
                drawnCenterX = centerX;
                break;
        }
        // Baseline that centers the glyphs vertically: ascent is negative, so with ascent -30 and
        // descent 8 the baseline lands 11 px below centerY.
        drawnCenterY = (int) (centerY - ((paint.ascent() + paint.descent()) / 2));
    }

    /**
     * Always consumes the event. DOWN stops a running fling and records the start, MOVE shifts
     * scrollOffsetY by the finger's travel, and UP either flings, snaps, or turns a tap on an
     * off-center row into scrollByItems.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                flinging = false;
                scrollUp = false;
                // Remembers the center before the gesture so onItemChanged can report the old
                // text; resetting selectedText keeps the starting row from ticking.
                lastPosition = currentItemPosition;
                selectedText = data.get(lastPosition);
                // Keeps scrolling parents from taking over the gesture while the wheel is dragged;
                // released again on UP and CANCEL.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);
                // A scroll started by a tap is left to finish. Stopping a fling sets flingAborted,
                // so the next UP takes the drag branch and snaps even if the finger did not move,
                // and run() skips its settle step until then.
                if (!scroller.isFinished() && !clicked) {
                    // Abort the running fling when the user touches the list again.
                    scroller.abortAnimation();
                    flingAborted = true;
                }
                downTouchY = (int) event.getY(); //Absolute Y
                lastTouchY = (int) event.getY(); //Absolute Y
                downTouchX = (int) event.getX(); //Absolute X
                break;

            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(event);
                float scrollSpace = event.getY() - lastTouchY;
                scrollUp = event.getY() <= lastTouchY;
                // Moves under one pixel are skipped without updating lastTouchY, so they add up
                // until they reach a full pixel.
                if (Math.abs(scrollSpace) < 1) {
                    break;
                }
                // Finger travel maps one to one onto the offset; limits are applied only when the
                // release animation is set up.
                scrollOffsetY = (int) (scrollOffsetY + scrollSpace);
                lastTouchY = (int) event.getY();
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Drag branch: taken when the finger moved at least touchSlop on either axis, or
                // when this touch stopped a fling.
                if ((flingAborted || (Math.abs(event.getY() - downTouchY) >= touchSlop || Math.abs(event.getX() - downTouchX) >= touchSlop))) {
                    clicked = false;
                    scrollUp = event.getY() <= downTouchY;
                    velocityTracker.addMovement(event);
                    // Velocity in pixels per second, capped at maxFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    flingAborted = false;
                    int initialVelocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(initialVelocity) > minFlingVelocity) {
                        flinging = true;
                        // The fling is bounded by the scroll limits, and its end is then moved by
                        // computeFlingOffset so it lands on a row boundary.
                        scroller.fling(0, scrollOffsetY, 0, initialVelocity, 0, 0, minScrollOffset, maxScrollOffset);
                        scroller.setFinalY(scroller.getFinalY() + computeFlingOffset(scroller.getFinalY() % itemHeight, scroller.getFinalY() / itemHeight, initialVelocity));
                    } else {
                        // Too slow to fling: animate from the current offset to the nearest row
                        // boundary.
                        scroller.startScroll(0, scrollOffsetY, 0, computeFlingOffset(scrollOffsetY % itemHeight, 0, 0));
                    }
                    // Outside cyclic mode the snapped end is clamped again, since snapping can
                    // push it up to a row past a limit.
                    if (!cyclic) {
                        if (scroller.getFinalY() > maxScrollOffset) {
                            scroller.setFinalY(maxScrollOffset);
                        } else if (scroller.getFinalY() < minScrollOffset) {
                            scroller.setFinalY(minScrollOffset);
                        }
                    }
                    // run() drives the animation from here; the velocity tracker goes back to the
                    // pool, and DOWN obtains a new one.
                    mainHandler.post(this);
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                } else if (Math.abs(centerY - event.getY()) < itemHeight / 2) {
                    //click to center
                    break;
                } else {
                    // Tap away from center: scrolls by the rows between tap and center, rounding
                    // up from .6. With itemHeight 100, a tap 160 px away gives (int)(0.4 + 1.6) =
                    // 2 rows and one 140 px away gives 1, while taps 50 to 59 px away give 0 and
                    // scrollByItems then does nothing. Taps below center move to later items;
                    // ignored while an animation runs.
                    if (scroller.isFinished()) {
                        scrollUp = event.getY() > centerY;
                        int scrollUpPosition = (int) (0.4f + Math.abs((event.getY() - centerY) / itemHeight));
                        flinging = true;
                        scrollByItems(scrollUp, scrollUpPosition);
                        clicked = true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        return true;
    }

    /**
     * Returns the distance to add to an end offset so it rests on a row boundary, given remainder
     * = end % itemHeight. With itemHeight 100, a remainder of 30 returns -30 (330 to 300); past
     * half a row, 70 returns 30 (370 to 400) when scrollOffsetY is not negative, and -70 returns
     * -30 (-370 to -400) when it is. The direction follows the sign of the current scrollOffsetY.
     */
    private int computeFlingOffset(int remainder, int flingSize, int velocity) {
        if (Math.abs(remainder) > halfItemHeight) {
            if (scrollOffsetY < 0) {
                // Only for a 60-item list during a fling faster than 2000 px/s is the landing also
                // shifted by computeOffsetStep rows.
                if (data.size() == 60 && flinging && Math.abs(velocity) > 2000) {
                    int offsetStep = computeOffsetStep(flingSize, -1);
                    logDebug("@@@ flingStep:" + flingSize + "   checkStep:" + checkStep + "  offsetStep:" + offsetStep);
                    return -itemHeight - remainder + offsetStep * itemHeight;
                } else {
                    return -itemHeight - remainder;
                }
            } else {
                if (data.size() == 60 && flinging && Math.abs(velocity) > 2000) {
                    int offsetStep = computeOffsetStep(flingSize, 1);
                    logDebug("*** flingStep:" + flingSize + "   checkStep:" + checkStep + "  offsetStep:" + offsetStep);
                    return itemHeight - remainder + offsetStep * itemHeight;
                } else {
                    return itemHeight - remainder;
                }
            }
        } else {
            if (data.size() == 60 && flinging && Math.abs(velocity) > 2000) {
                int offsetStep = computeOffsetStep(flingSize, 0);
                logDebug("### flingStep:" + flingSize + "   checkStep:" + checkStep + "  offsetStep:" + offsetStep);
                return -remainder + offsetStep * itemHeight;
            } else {
                return -remainder;
            }
        }
    }

    /**
     * Reduces the landing row, adjusted by scrollUpB, to a digit 0 to 9 relative to baseIndex,
     * then maps it to a shift of -2 to +2 rows: 0, 1 and 2 stay, 3 to 7 become -2 to 2, and 8 and
     * 9 become -2 and -1. Example: flingStep -7, scrollUpB -1 and baseIndex 3 give |(-8 - 13) %
     * 10| = |-21 % 10| = 1, so one row is added.
     */
    private int computeOffsetStep(int flingStep, int scrollUpB) {
        checkStep = Math.abs((((flingStep + scrollUpB) % 10) - (baseIndex + 10)) % 10);
        int offsetStep = checkStep;
        if (checkStep >= 8 || checkStep <= 2) {
            if (checkStep >= 8) {
                offsetStep = checkStep - 10;
            }
        } else if (checkStep >= 3 && checkStep <= 7) {
            offsetStep = checkStep - 5;
        }
        return offsetStep;
    }

    /**
     * Runs on mainHandler. Scroller.computeScrollOffset returns true for the last frame and marks
     * the scroller finished, so the next call sees a finished scroller, settles the position from
     * the final offset, and stops reposting.
     */
    @Override
    public void run() {
        if (data == null || data.size() == 0) {
            return;
        }
        // Settle step, skipped while a touch has stopped a fling.
        if (scroller.isFinished() && !flingAborted) {
            if (itemHeight == 0) {
                return;
            }
            // Center index from the offset: scrollOffsetY -250 with itemHeight 100 and
            // selectedItemPosition 3 gives 2 + 3 = 5. The modulo, plus adding data.size() to a
            // negative result, wraps it in cyclic mode, e.g. -1 with 60 items becomes 59.
            int offset = -scrollOffsetY / itemHeight;
            int position = (offset + selectedItemPosition) % data.size();
            if (position < 0) {
                position = position + data.size();
            }
            if (sDebugMode) {
                logDebug(position + " :" + data.get(position) + " : " + scrollOffsetY);
            }
            currentItemPosition = position;
            // lastPosition can exceed the list after setData shrinks it, or equal data.size()
            // after an unmatched setScrollItemPositionByRange call, so it is clamped before
            // reading.
            if (lastPosition >= data.size()) {
                lastPosition = data.size() - 1;
            }
            onItemChanged(position, data.get(position), data.get(lastPosition));

            lastPosition = position;
        }

        // Each animation frame copies the scroller's y, redraws with it, and reposts after 16 ms.
        if (scroller.computeScrollOffset()) {
            scrollOffsetY = scroller.getCurrY();
            postInvalidate();
            mainHandler.postDelayed(this, 16);
        }
    }

    /**
     * Attempt to scroll a certain number of items.
     *
     * @param up    True to scroll up, false to scroll down.
     * @param items Items to scroll.
     */
    public void scrollByItems(boolean up, int items) {
        // When the wheel cannot wrap (not cyclic, or no more items than visible rows), it stops at
        // the ends and cuts items to what is left: with 10 items at index 8, scrolling up 3 moves
        // only 1, to index 9. In that case currentItemPosition changes at once; otherwise run()
        // sets it when the animation ends.
        int size = this.data.size();
        if (!this.cyclic || size <= this.visibleItemCount) {
            if ((this.currentItemPosition == 0 && !up) || (this.currentItemPosition == this.data.size() - 1 && up)) {
                return;
            }
            if (up) {
                items = Math.min(items, Math.max((this.data.size() - 1) - this.currentItemPosition, 0));
                this.currentItemPosition += items;
            } else {
                items = Math.min(items, Math.max(this.currentItemPosition, 0));
                this.currentItemPosition -= items;
            }
        }

        // Zero rows leaves nothing to animate.
        if (items <= 0) {
            return;
        }
        // Moving to later items needs a negative offset change, e.g. 2 rows of 100 px give -200,
        // animated over 200 ms.
        int itemHeight = (up ? -1 : 1) * ((items) * this.itemHeight);
        int duration = 200;

        scroller.startScroll(0, scrollOffsetY, 0, itemHeight, duration);

        scroller.setFinalY(scrollOffsetY + itemHeight);
        mainHandler.post(this);
    }

    /**
     * Called by run() after each settle with the new center index, its text and the previous
     * center's text.
     */
    protected void onItemChanged(int position, final String nowTime, final String oldTime) {
        if (nowTime != null && oldTime != null && !nowTime.equals(oldTime)) {
        }
    }

    @Override
    public void computeScroll() {
        // Nullify scrolling by super's implementation
    }

    /**
     * Caches the boundary item and the one before it; for index 0 the previous text wraps to the
     * last item, e.g. index 59 of 60.
     */
    private void updateBoundaryText() {
        if (data != null && boundaryIndex >= 0 && boundaryIndex < data.size()) {
            boundaryText = data.get(boundaryIndex);
            int prevIndex = boundaryIndex - 1 >= 0 ? boundaryIndex : data.size();
            boundaryPrevText = data.get(prevIndex - 1);
        }
    }

    /**
     * Left alignment draws centered text, right and center alignment draw right-aligned text, and
     * anything else is centered; updateTextPosition picks the matching x.
     */
    private void updateTextAlign() {
        switch (itemAlign) {
            case ALIGN_LEFT:
                paint.setTextAlign(Paint.Align.CENTER);
                break;
            case ALIGN_RIGHT:
                paint.setTextAlign(Paint.Align.RIGHT);
                break;
            case ALIGN_CENTER:
                paint.setTextAlign(Paint.Align.RIGHT);
                break;
            default:
                paint.setTextAlign(Paint.Align.CENTER);
                break;
        }
    }

    /**
     * Forces an odd visible count so one row sits exactly at center: 4 becomes 5, giving 7 drawn
     * rows and a half count of 3.
     */
    private void updateDrawnItemCount() {
        if (visibleItemCount < 2) {
            throw new ArithmeticException("Wheel's visible item count can not be less than 2!");
        }

        if (visibleItemCount % 2 == 0) {
            visibleItemCount += 1;
        }
        drawnItemCount = visibleItemCount + 2;
        halfDrawnItemCount = drawnItemCount / 2;
    }

    /**
     * Band one row high centered on centerY across the full drawn width; it serves both as the
     * curtain fill and as the clip for selected-color text.
     */
    private void updateCurtainRect() {
        if (curtainEnabled || selectedItemTextColor != -1) {
            curtainRect.set(drawnRect.left, centerY - halfItemHeight, drawnRect.right, centerY + halfItemHeight);
        }
    }

    /**
     * Two bars indicatorSize thick centered on the band edges; indicatorTopRect sits on the lower
     * edge at centerY + halfItemHeight and indicatorBottomRect on the upper edge.
     */
    private void updateIndicatorRects() {
        if (indicatorEnabled) {
            int halfIndicatorSize = this.indicatorSize / 2;
            int indicatorEnd = this.centerY + this.halfItemHeight;
            int indicatorStart = this.centerY - this.halfItemHeight;
            this.indicatorTopRect.set(this.drawnRect.left, indicatorEnd - halfIndicatorSize, this.drawnRect.right, indicatorEnd + halfIndicatorSize);
            this.indicatorBottomRect.set(this.drawnRect.left, indicatorStart - halfIndicatorSize, this.drawnRect.right, indicatorStart + halfIndicatorSize);
        }
    }

    /**
     * Picks the width source in this order: the first item when sameWidth is on, the item at a
     * valid maximumWidthTextPosition, a non-empty maximumWidthText, else the widest item measured
     * one by one. Only the last case updates itemTextWidth.
     */
    private void updateTextMetrics() {
        contentWidth = 0;
        itemTextHeight = 0;

        if (sameWidth) {
            contentWidth = (int) paint.measureText(String.valueOf(data.get(0)));
        } else if (isValidPosition(maximumWidthTextPosition)) {
            contentWidth = (int) paint.measureText(String.valueOf(data.get(maximumWidthTextPosition)));
        } else if (!TextUtils.isEmpty(maximumWidthText)) {
            contentWidth = (int) paint.measureText(maximumWidthText);
        } else {
            for (Object object : data) {
                String text = String.valueOf(object);
                int width = (int) paint.measureText(text);
                contentWidth = Math.max(contentWidth, width);
            }
            itemTextWidth = contentWidth;
            logDebug(this + "   tempTextMaxWidth:" + itemTextWidth);
        }

        // Widths come from the digit 0: with zeroWidth 20, curtainRate 0.4 and sideRate 0.1,
        // curtainTextWidth is 32 and sideTextWidth is 8.
        zeroWidth = (int) paint.measureText(String.valueOf(0));
        curtainTextWidth = (int) (curtainRate * (4 * zeroWidth));
        sideTextWidth = (int) (4 * zeroWidth * sideRate);
        unitTextWidth = (int) paintOfUnit.measureText(unitText);
        // The final width keeps room for at least two zeros, plus the gap on both sides and the
        // unit label: widest text 60, zeroWidth 20, gap 8 and unit 30 give 60 + 16 + 30 = 106.
        contentWidth = Math.max(contentWidth, 2 * zeroWidth) + (2 * unitTextGap) + unitTextWidth;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Full line height from the top to the bottom of the font metrics, used by onMeasure.
        itemTextHeight = (int) (metrics.bottom - metrics.top);
    }

    private int itemTextWidth;
    private int contentWidth;
    private int itemTextHeight;
    private boolean sameWidth;
    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_RIGHT = 1;
    private static final int ALIGN_CENTER = 2;
    private float sideRate;
    /**
     * Half the drawn height, the cylinder radius for curved drawing.
     */
    private int radius;
    /**
     * Reused for every row, so onDraw allocates nothing per frame; upperMatrix ends up holding the
     * combined transform.
     */
    private Camera camera;
    private Matrix upperMatrix;
    private Matrix lowerMatrix;
    /**
     * True after a tap on an off-center row starts a scroll; that scroll is not stopped by the
     * next DOWN, and its ticks skip the 15 ms spacing.
     */
    private boolean clicked;
    /**
     * Cleared on DOWN and set once a fling or a tap-driven scroll starts; onDraw and
     * computeFlingOffset read it.
     */
    private boolean flinging;
    private HandlerThread vibrateThread;
    private Handler vibrateHandler;

    /**
     * Creates the thread and the handler only when they are null; the handler runs on the thread's
     * looper, so playScrollSound runs off the UI thread whenever message 0 arrives.
     */
    private void initVibrateThread() {
        if (vibrateThread == null) {
            vibrateThread = new HandlerThread("vibrate");
            vibrateThread.start();
        }
        if (vibrateHandler == null) {
            vibrateHandler = new Handler(vibrateThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            playScrollSound();
                            break;
                    }
                }
            };
        }
    }

    /**
     * Stops the thread's looper and drops queued ticks; onDraw creates both again lazily when it
     * next needs to queue one.
     */
    private void releaseVibrateThread() {
        if (vibrateThread != null) {
            vibrateThread.quit();
            vibrateThread = null;
        }
        if (vibrateHandler != null) {
            vibrateHandler.removeCallbacksAndMessages(null);
            vibrateHandler = null;
        }
    }

    private String selectedItemText;
    private int selectedItemTextColor;
    private float textSizeRatio;
    private SoundPool soundPool;
    private int soundId;
    /**
     * Read and written only in playScrollSound, on the tick thread.
     */
    private long lastSoundTime;

    /**
     * Plays when silentMode is off, a pool exists and at least 15 ms have passed since the last
     * tick, with no minimum for a tap-driven scroll. Ticks within 60 ms of the previous one play
     * at full volume and others at 0.8, e.g. 40 ms apart gives 1.0 and 200 ms gives 0.8.
     */
    private void playScrollSound() {
        long intervalTime = System.currentTimeMillis() - lastSoundTime;
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // Detach releases and clears soundPool on the UI thread, so a tick still running here
        // reads it once.
        SoundPool pool = soundPool;
        if (!silentMode && pool != null && intervalTime >= (clicked ? 0 : 15)) {
            if (intervalTime <= 60) {
                pool.play(soundId, 1, 1, 1, 0, 1.0F);
            } else {
                pool.play(soundId, 0.8F, 0.8F, 1, 0, 1.0F);
            }
            lastSoundTime = System.currentTimeMillis();
        }
    }

    private int centerX;
    /**
     * The view minus padding, set in onSizeChanged; rows, band and indicators are all laid out
     * inside it.
     */
    private Rect drawnRect;
    private Rect indicatorTopRect;
    private Rect indicatorBottomRect;

    /**
     * Uses the scrollNumberPicker theme attribute for default styling.
     */
    public ScrollNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.scrollNumberPicker);
    }

    /**
     * Fixed defaults come first, then the styled attributes, then the paints, metrics, scroller
     * and rectangles; defStyleAttr is passed only to obtainStyledAttributes.
     */
    public ScrollNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.touchSlop = 1;
        this.vibrateNumber = 0;
        this.flinging = false;
        this.dataList = new ArrayList<>();
        this.unitText = "";
        this.boundaryIndex = 0;
        this.selectedItemText = "";
        this.textSizeRatio = MIN_TEXT_SIZE_RATIO;
        this.lastSoundTime = 0L;
        // Both observers post to a Handler on the constructing thread's looper; silentMode is true
        // for any ringer mode other than 2, read with a default of 0.
        this.ringerObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                ScrollNumberPicker scrollNumberPicker = ScrollNumberPicker.this;
                scrollNumberPicker.silentMode = Settings.Global.getInt(scrollNumberPicker.context.getContentResolver(), "mode_ringer", 0) != 2;
            }
        };
        // hapticEnabled stays true unless the setting is 0; a missing value counts as 1.
        this.hapticObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                ScrollNumberPicker scrollNumberPicker = ScrollNumberPicker.this;
                scrollNumberPicker.hapticEnabled = Settings.System.getInt(scrollNumberPicker.context.getContentResolver(), "haptic_feedback_enabled", 1) != 0;
            }
        };
        this.itemTextWidth = 0;
        this.sideRate = SCROLL_NUMBER_DEFAULT_SIDE_RATE;
        this.curtainRate = SCROLL_NUMBER_DEFAULT_CURTAIN_RATE;
        this.baseIndex = 0;
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
        // The pool is created here so it exists before the first attach; attach makes a new one
        // only after detach has released it.
        initSoundPool();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrollNumberPicker, defStyleAttr, 0);
        // Items come from a string-array resource, falling back to a default array; Arrays.asList
        // gives a fixed-size list.
        int dataId = typedArray.getResourceId(R.styleable.ScrollNumberPicker_scroll_data, R.array.ScrollArrayDefault);
        this.data = Arrays.asList(getResources().getStringArray(dataId));
        // The default is passed to getDimensionPixelSize unchanged, so it counts as 36 px.
        this.itemTextSize = typedArray.getDimensionPixelSize(R.styleable.ScrollNumberPicker_selectedItemSize, SCROLL_NUMBER_DEFAULT_SELECTED_ITEM_TEXT_SIZE_SP);
        this.itemTextSizeMin = (int) (this.itemTextSize * this.textSizeRatio);
        this.visibleItemCount = typedArray.getInt(R.styleable.ScrollNumberPicker_scroll_visible_item_count, 5);
        this.selectedItemPosition = typedArray.getInt(R.styleable.ScrollNumberPicker_scroll_selected_item_position, 0);
        this.sameWidth = typedArray.getBoolean(R.styleable.ScrollNumberPicker_scroll_same_width, false);
        // -1 is not a valid index, so by default the width comes from maximumWidthText or the
        // widest item.
        this.maximumWidthTextPosition = typedArray.getInt(R.styleable.ScrollNumberPicker_scroll_maximum_width_text_position, -1);
        this.maximumWidthText = typedArray.getString(R.styleable.ScrollNumberPicker_scroll_maximum_width_text);
        this.selectedItemTextColor = typedArray.getColor(R.styleable.ScrollNumberPicker_scroll_selected_item_text_color, SCROLL_NUMBER_DEFAULT_SELECTED_ITEM_TEXT_COLOR);
        this.itemTextColor = typedArray.getColor(R.styleable.ScrollNumberPicker_scroll_item_text_color, SCROLL_NUMBER_DEFAULT_ITEM_TEXT_COLOR);
        this.unitTextColor = typedArray.getColor(R.styleable.ScrollNumberPicker_scroll_unit_text_color, SCROLL_NUMBER_DEFAULT_UNIT_TEXT_COLOR);
        this.unitTextSize = typedArray.getDimensionPixelSize(R.styleable.ScrollNumberPicker_scroll_unit_text_size, SCROLL_NUMBER_DEFAULT_UNIT_TEXT_SIZE);
        this.itemSpace = typedArray.getDimensionPixelSize(R.styleable.ScrollNumberPicker_scroll_item_space, getResources().getDimensionPixelSize(R.dimen.scroll_item_space));
        this.cyclic = typedArray.getBoolean(R.styleable.ScrollNumberPicker_scroll_cyclic, true);
        this.indicatorEnabled = typedArray.getBoolean(R.styleable.ScrollNumberPicker_scroll_indicator, false);
        this.indicatorColor = typedArray.getColor(R.styleable.ScrollNumberPicker_scroll_indicator_color, SCROLL_NUMBER_DEFAULT_INDICATOR_COLOR);
        this.indicatorSize = typedArray.getDimensionPixelSize(R.styleable.ScrollNumberPicker_scroll_indicator_size, getResources().getDimensionPixelSize(R.dimen.scroll_indicator_size));
        this.curtainEnabled = typedArray.getBoolean(R.styleable.ScrollNumberPicker_scroll_curtain, false);
        this.curtainColor = typedArray.getColor(R.styleable.ScrollNumberPicker_scroll_curtain_color, SCROLL_NUMBER_DEFAULT_CURTAIN_COLOR);
        this.atmosphericEnabled = typedArray.getBoolean(R.styleable.ScrollNumberPicker_scroll_atmospheric, false);
        this.curved = typedArray.getBoolean(R.styleable.ScrollNumberPicker_scroll_curved, true);
        this.changeTextSize = typedArray.getBoolean(R.styleable.ScrollNumberPicker_scroll_textSize_changed, false);
        this.itemAlign = typedArray.getInt(R.styleable.ScrollNumberPicker_scroll_item_align, 0);
        this.unitTextGap = typedArray.getDimensionPixelSize(R.styleable.ScrollNumberPicker_scroll_unit_text_gap, getResources().getDimensionPixelSize(R.dimen.scroll_unit_text_gap));

        this.itemTextSpace = typedArray.getDimensionPixelSize(R.styleable.ScrollNumberPicker_scroll_item_text_space, getResources().getDimensionPixelSize(R.dimen.scroll_item_text_space));
        this.itemStringTextSize = typedArray.getDimensionPixelSize(R.styleable.ScrollNumberPicker_scroll_item_string_size, SCROLL_NUMBER_DEFAULT_ITEM_STRING_TEXT_SIZE);
        int stringTextSize = itemStringTextSize;
        Logger.log(TAG, "stringTextSize = " + stringTextSize);
        itemStringTextSize = (int) FontSizeLimitUtils2.getLimitedTextSize(this.context, stringTextSize, 4);
        Logger.log(TAG, "after stringTextSize = " + itemStringTextSize);
        typedArray.recycle();

        // Runs straight after the attributes are read, so an even visible count is raised or one
        // below 2 rejected before anything uses it.
        updateDrawnItemCount();

        // Bold default typeface at the item size; every wheel row is drawn with this one paint.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(itemTextSize);

        paintOfUnit = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
        paintOfUnit.setColor(unitTextColor);
        paintOfUnit.setTextSize(unitTextSize);

        // Needs both paints: metrics measure item text with paint and the unit label with
        // paintOfUnit.
        updateTextAlign();
        updateTextMetrics();

        // The static override flags replace the curved and changeTextSize attributes for every
        // instance built while they are set.
        if (overrideFlag) {
            curved = overrideCurved;
            changeTextSize = overrideChangeTextSize;
        }

        // Deceleration factor 3 makes snaps and flings slow sharply toward their end.
        scroller = new Scroller(context, new DecelerateInterpolator(3));
        ViewConfiguration conf = ViewConfiguration.get(context);
        // Scaled touch slop separates a tap from a drag in onTouchEvent.
        touchSlop = conf.getScaledTouchSlop();

        // onSizeChanged fills these rectangles before the first draw.
        drawnRect = new Rect();
        indicatorTopRect = new Rect();
        indicatorBottomRect = new Rect();
        curtainRect = new Rect();
        camera = new Camera();
        upperMatrix = new Matrix();
        lowerMatrix = new Matrix();

        lastPosition = getCurrentItemPosition();

        // Initial reads of the settings, so silentMode and hapticEnabled have values before the
        // observers are registered on attach.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        hapticEnabled = Settings.System.getInt(this.context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0;
        silentMode = Settings.Global.getInt(this.context.getContentResolver(), Settings.Global.MODE_RINGER, 0) != 2;

        updateBoundaryText();
    }
}
