/*
 * Shows a vertical wheel of strings and turns drags, flings, taps, mouse or rotary scrolls and
 * accessibility actions into a selected index. The strings come from a default resource array,
 * setData, setDataArray or setNumberRange. All scrolling is one pixel offset, mScrollOffsetY,
 * measured from the anchor row mSelectedItemPosition. onTouchEvent and scrollByStep start the
 * PickerScroller and post this Runnable; run() copies the scroller position into the offset each
 * frame, then calls updateCurrentItem to map the offset to an index and notify listeners. onDraw
 * paints each row, optionally bent through a Camera rotation and faded with distance, while a
 * background HandlerThread plays tick feedback and accessibility announcements. onSizeChanged must
 * run before drawing or touch handling, because it sets mItemHeight, which both divide by.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.DecelerateInterpolator;
import android.widget.SeekBar;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.SystemPropertyUtils;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.FontSizeLimitUtils2;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.SheetConfig;

import com.torviria.core.utils.RefreshRateUtils;


import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VScrollNumberPicker extends View implements Runnable {
    /**
     * Static, so setDebug on any instance switches logging for every picker in the process.
     */
    private static boolean debugEnabled = VLogUtils.isDebug;
    /**
     * Read once when the class loads; only the value "1" of this system property lets
     * performFeedback take the reflective vibration path.
     */
    private static final boolean mLraSupported = StringUtils2.isEqual("1", SystemPropertyUtils.get("persist.vivo.support.lra", "0"));

    /**
     * The visible count plus one extra row above and one below, so rows slide in from the edges
     * without a gap while scrolling.
     */
    private int mDrawnItemCount;
    private OnSelectChangedListener mSelectChangedListener;
    private AccessibilityManager accessibilityManager;
    /**
     * Integer half of mDrawnItemCount. With 5 visible rows, 7 are drawn and this is 3, so onDraw
     * walks row offsets -3 to 3 around the centre.
     */
    private int mHalfDrawnItemCount;
    /**
     * Measured content width: the widest item text, at least two digit widths, plus two unit gaps
     * and the unit text width. It is used both by onMeasure and as the touchable column width.
     */
    protected int mMaxTextWidth;
    protected int mTextMaxHeight;
    /**
     * The item at mBoundaryIndex. Reaching it while scrolling toward later items fires
     * OnIndexBoundaryListener in onDraw.
     */
    private String mBoundaryStartText;
    private int mRightAlignOffset;
    /**
     * The item just before mBoundaryIndex, wrapping to the last item when the index is 0. Reaching
     * it while scrolling toward earlier items fires the boundary listener.
     */
    private String mBoundaryEndText;
    private int mLeftAlignOffset;
    /**
     * Width of the digit "0" in mPaint. It is the unit for the alignment offsets and picks "----"
     * over "--" as the placeholder when items are wider than two digits.
     */
    private int mDigitial;
    private int mUnitTextWidth;
    /**
     * Last value computed in computeOffsetStep; it is read only by the debug logs.
     */
    private int checkStep;
    private int mDefSelectedItemTextColor;
    /**
     * Scroller Y seen on the previous frame. run() compares it with the current Y to notice a
     * stalled scroller.
     */
    private int lastScrollOffset;
    private int mDefItemTextColor;
    private int mDefUnitTextColor;
    /**
     * Row height in pixels, set in onSizeChanged; it is zero until the first layout.
     */
    private int mItemHeight;
    private int mCusSelectedItemTextColor;
    /**
     * Half the row height: the snap threshold in computeFlingCorrection and the half-height of the
     * curtain band. It is widened by 1.3 when the Myanmar locale check in onSizeChanged holds.
     */
    private int mHalfItemHeight;
    private int mCusItemTextColor;
    /**
     * Half the drawn height, used as the radius of the curved projection in getCurveHeight and
     * getCurveDepth.
     */
    private int mRadius;
    private int mCusUnitTextColor;
    private boolean isTouching;
    /**
     * Index last resolved by updateCurrentItem or set directly, and the item reported to
     * accessibility.
     */
    private int mCurrentItemPosition;
    /**
     * Lowest allowed scroll offset, which shows the last item. It and mMaxScrollY become the
     * Integer extremes when the wheel is cyclic.
     */
    private int mMinScrollY;
    private int mMaxScrollY;
    /**
     * True when the offset is falling, which moves later items toward the centre. onDraw uses it
     * to choose which boundary text to watch, and run() to choose the nudge direction.
     */
    private boolean scrollDownward;
    private SoundPool mSoundPool;
    private int mCenterX;
    private int mSoundID;
    private HandlerThread mVibrateThread;
    private int mCenterY;
    private Handler mVibrateHandler;
    private int mDrawnCenterX;
    private int mDrawnCenterY;
    private Method mVibratorPro;
    /**
     * Pixel offset of the wheel from the anchor row. A positive value shows earlier items and a
     * negative one later items: the centre index is mSelectedItemPosition + (-offset /
     * mItemHeight).
     */
    private int mScrollOffsetY;
    /**
     * Snapped end offset of a fling with the new scroller; run() aborts the scroller when the
     * offset reaches it.
     */
    private int targetPosition;
    private int lastTouchY;
    private int downTouchY;
    private int downTouchX;
    private VelocityTracker mVelocityTracker;
    private OnItemSelectedListener mItemSelectedListener;
    private OnIndexBoundaryListener scrollerListener;
    private NumberFormat mNumberFormat;
    private Locale mLocale;
    private boolean isNumeric;
    /**
     * While false, the next run() that finds the scroller finished calls updateCurrentItem to
     * report the landed item.
     */
    private boolean isScrollFinished;
    private Vibrator mVibrator;
    private int mScrollDuration;
    private boolean hapticEnabled;
    private boolean mIsSoundOn;
    /**
     * Text last seen in the centre row while drawing; a different text there triggers the tick and
     * the spoken announcement.
     */
    private String mCurrentText;
    /**
     * Main-thread Handler that reposts this Runnable once per frame during scrolling.
     */
    private final Handler handler;
    /**
     * Milliseconds between animation frames, recomputed from the display refresh rate at touch
     * release: 60 Hz gives 16 and 120 Hz gives 8.
     */
    private int mFrameDelay;
    /**
     * Vertical speeds in px/s. Below the minimum a release snaps instead of flinging, and the
     * tracker clamps speed at the maximum.
     */
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    /**
     * A release whose total vertical travel is at most this many pixels counts as a tap.
     */
    private int mTouchSlop;
    /**
     * When zero, a new centre text sends no feedback message and mCurrentText is not updated; the
     * announcement is still sent.
     */
    private int mVibrateNumber;
    private boolean isFlinging;
    protected String mUnitText;
    private int mBoundaryIndex;
    /**
     * Centre-row text from the previous draw, so each boundary text fires the listener only on the
     * frame it first reaches the centre.
     */
    private String mLastAnnouncedText;
    /**
     * When true the unit text is drawn once beside the centre row and the item texts shift left by
     * the unit gap.
     */
    private boolean mHasUnitText;
    /**
     * Factor that gives the smallest text size for edge rows when isTextSizeChanged is set: a size
     * of 36 gives a minimum of 23.
     */
    private float mMinSizeRatio;
    private int mSoundStreamId;
    /**
     * Time of the last played tick. performFeedback chooses the vibration effect and the tick
     * volume from the gap since then.
     */
    private long mLastVibrateTime;
    /**
     * Guards mSoundPool and the stream id across the UI thread, which clears the pool, and the
     * vibrate thread, which plays and releases it.
     */
    private final Object soundLock;
    /**
     * Leftward shift of the item and unit text when the unit would run past the right edge;
     * computed per row in onDraw.
     */
    private int mUnitOffsetX;
    /**
     * When true, run() calls updateCurrentItem on every frame, so listeners hear each passing item
     * instead of only the landed one.
     */
    private boolean scrollCallback;
    /**
     * Placeholder reported in place of an empty start or end item; onDraw overwrites it with
     * "----" or "--" depending on item width.
     */
    private String emptyText;
    private boolean startEmpty;
    private boolean endEmpty;
    /**
     * When true the unit text is appended to each item string instead of being drawn once at the
     * centre.
     */
    private boolean wholeUnit;
    /**
     * The original digit strings from setDataArray, at the same indices as mData. onSelectChanged
     * uses them to hand listeners these strings when mData holds locale-formatted numbers.
     */
    private List<String> mLocalizedItems;
    /**
     * Tap targets built in onDraw while the wheel is at rest: each rectangle maps to its row
     * offset from the centre, negative above and positive below.
     */
    private ConcurrentHashMap<RectF, Integer> itemRects;
    /**
     * Cleared when a touch lands on a running scroll, so that touch only stops the wheel and
     * cannot also select a tapped row.
     */
    private boolean canTapSelect;
    /**
     * Multiplier on the alpha fade in onDraw; updateAtmosphericRatio sets it from the ROM version
     * and night mode.
     */
    private float mAtmosphericRatio;
    private int mTextSizeLimit;
    private boolean mFollowSystemColor;
    /**
     * These flags make loadSystemSettings read the ringer and haptic settings only once; after
     * that the content observers keep the values current.
     */
    private boolean ringerInitialized;
    private boolean hapticInitialized;
    private ContentObserver ringerObserver;
    private ContentObserver hapticObserver;
    /**
     * Width of the widest item text, set only when measureTextSize scans every item, and used for
     * the drawn x centre, curve pivot and unit position.
     */
    private int mItemTextMaxWidth;
    /**
     * mLeftAlignRate and mCurtainRate scale four digit widths into the pivot offsets used for
     * alignment modes 0 and 1–2 respectively.
     */
    private float mLeftAlignRate;
    private float mCurtainRate;
    /**
     * Last index set through setScrollItemPositionByIndex; computeOffsetStep compares a fling's
     * landing digit with it.
     */
    private int scrollItemIndex;
    /**
     * Set by run() when the new scroller reports the same non-zero Y on two frames in a row; the
     * offset then creeps one pixel per frame.
     */
    boolean isOverscrolled;
    /**
     * True for programmatic and snapping scrolls; run() then copies the scroller position without
     * stall detection.
     */
    boolean isAnimating;
    private Context mContext;
    private float mDensity;
    private float mRomVersion;
    private boolean isVos7;
    private List<String> mData;
    private int mItemTextSize;
    private int mUnitTextSize;
    /**
     * Sizes as requested before FontSizeLimitUtils2 clamps them, so setItemTextSizeLimit can clamp
     * again from the originals.
     */
    private int mItemTextSizeOrigin;
    private int mUnitTextSizeOrigin;
    private int mItemTextSizeMin;
    /**
     * Always odd after updateVisibleCount, so there is exactly one centre row.
     */
    private int mVisibleItemCount;
    /**
     * Index shown at offset zero. Every scroll offset is measured from this row, so changing it
     * must come with an offset reset, as setSelectedItemPosition does.
     */
    private int mSelectedItemPosition;
    private boolean mIsSameWidth;
    /**
     * -1 means unset; measureTextSize then falls through to mMaximumWidthText or a full scan.
     */
    private int mMaximumWidthTextPosition;
    private String mMaximumWidthText;
    /**
     * When this equals -1, onDraw skips the two-colour curtain drawing and paints every row in the
     * item colour.
     */
    private int mSelectedItemTextColor;
    private int mItemTextColor;
    private int mUnitTextColor;
    private int mItemSpace;
    private boolean mIsCyclic;
    private boolean mHasIndicator;
    private int mIndicatorColor;
    private int mIndicatorSize;
    private boolean mHasCurtain;
    private int mCurtainColor;
    private boolean mIsAtmospheric;
    private boolean mIsCurved;
    private boolean isTextSizeChanged;
    /**
     * Values 0, 1 and 2 right-align the text at mDrawnCenterX and differ only in the curve pivot;
     * any other value centres it.
     */
    private int mItemAlign;
    private int mUnitTextGap;
    private int itemTextSpace;
    private int stringTextSize;
    private boolean mIsGlobalThemeColor;
    private Paint mPaint;
    private Paint mUnitPaint;
    /**
     * Chosen once in the constructor from the ROM check; it picks the PickerScroller mode and
     * which fling, snap and stall logic applies.
     */
    private boolean useNewScroller;
    private final PickerScroller scroller;
    private Rect mDrawnRect;
    private Rect mUpperIndicatorRect;
    private Rect mLowerIndicatorRect;
    /**
     * Band around the centre row; text inside it is drawn in the selected colour and, with
     * mHasCurtain, the band is filled.
     */
    private Rect mCurtainRect;
    private Camera mCamera;
    private Matrix mCurveMatrix;
    private Matrix mCurveMatrixZ;
    /**
     * Index reported as the old value by the next onSelectChanged; updateCurrentItem, touch down
     * and setScrollItemPositionByIndex refresh it.
     */
    private int mPreviousItemPosition;
    private boolean isGlobalTheme;
    private int uiMode;
    /**
     * Enables tap-to-select on release; set from the ROM version and narrowed by setSlidePosition.
     */
    private boolean isSlidePosition;

    /**
     * Recomputed in onSizeChanged and when the curtain or selected colour changes. The band is
     * needed for two-colour drawing even when no curtain is painted.
     */
    private void updateCurtainRect() {
        if (this.mHasCurtain || this.mSelectedItemTextColor != -1) {
            this.mCurtainRect.set(this.mDrawnRect.left, this.mDrawnCenterY - this.mHalfItemHeight, this.mDrawnRect.right, this.mDrawnCenterY + this.mHalfItemHeight);
        }
    }

    /**
     * Depth pushed away from the viewer for a row rotated by degree: R − R·cos. With R 200, 0°
     * gives 0 and 60° gives 100.
     */
    private float getCurveDepth(float degree) {
        return (float) (this.mRadius - (Math.cos(Math.toRadians(degree)) * ((double) this.mRadius)));
    }

    /**
     * Vertical distance from the centre for a row at degree: R·sin. With R 200, 30° gives 100 and
     * -30° gives -100.
     */
    private float getCurveHeight(float degree) {
        return (float) (Math.sin(Math.toRadians(degree)) * ((double) this.mRadius));
    }

    /**
     * Returns the extra offset that moves a scroll position onto an item boundary, given its
     * remainder flingScrollOffsetY = offset % mItemHeight. With mItemHeight 100, a remainder of 30
     * gives -30 and lands on the nearer boundary. A remainder of -70 gives -100 - (-70) = -30
     * and lands one full item further. The full-item jump follows the sign of the remainder.
     * Extra steps from
     * computeOffsetStep are added only for a 60-item list during a fling faster than 2000 px/s.
     */
    private int computeFlingCorrection(int flingScrollOffsetY, int flingStep, int vel) {
        if (Math.abs(flingScrollOffsetY) > this.mHalfItemHeight) {
            if (flingScrollOffsetY < 0) {
                if (this.mData.size() != 60 || !this.isFlinging || Math.abs(vel) <= 2000) {
                    return (-this.mItemHeight) - flingScrollOffsetY;
                }
                // The -1, 1 or 0 passed here shifts flingStep by branch before its last digit is
                // compared with scrollItemIndex.
                int offsetStep = computeOffsetStep(flingStep, -1);
                debugLog("@@@ flingStep:" + flingStep + "   checkStep:" + this.checkStep + "  offsetStep:" + offsetStep);
                return ((-this.mItemHeight) - flingScrollOffsetY) + (this.mItemHeight * offsetStep);
            } else if (this.mData.size() != 60 || !this.isFlinging || Math.abs(vel) <= 2000) {
                return this.mItemHeight - flingScrollOffsetY;
            } else {
                int offsetStep2 = computeOffsetStep(flingStep, 1);
                debugLog("*** flingStep:" + flingStep + "   checkStep:" + this.checkStep + "  offsetStep:" + offsetStep2);
                return (this.mItemHeight - flingScrollOffsetY) + (this.mItemHeight * offsetStep2);
            }
        } else if (this.mData.size() != 60 || !this.isFlinging || Math.abs(vel) <= 2000) {
            return -flingScrollOffsetY;
        } else {
            int offsetStep3 = computeOffsetStep(flingStep, 0);
            debugLog("### flingStep:" + flingStep + "   checkStep:" + this.checkStep + "  offsetStep:" + offsetStep3);
            return (-flingScrollOffsetY) + (this.mItemHeight * offsetStep3);
        }
    }

    /**
     * Takes the last digit of flingStep + downup against scrollItemIndex: checkStep = |((flingStep
     * + downup) % 10 − (scrollItemIndex + 10)) % 10|, which falls in 0..9. Values 3–7 give
     * checkStep − 5, 0–2 are returned as they are, and 8–9 give -2 and -1. Example: flingStep -23,
     * downup -1, scrollItemIndex 5: -24 % 10 = -4, -4 − 15 = -19, -19 % 10 = -9, so checkStep is 9
     * and the result is -1 row.
     */
    private int computeOffsetStep(int flingStep, int downup) {
        this.checkStep = Math.abs((((flingStep + downup) % 10) - (this.scrollItemIndex + 10)) % 10);
        if (this.checkStep < 8 && this.checkStep > 2) {
            if (this.checkStep < 3 || this.checkStep > 7) {
                return 0;
            }
            return this.checkStep - 5;
        } else if (this.checkStep < 8) {
            return this.checkStep;
        } else {
            return this.checkStep - 10;
        }
    }

    /**
     * For alignments 0–2 the paint is right-aligned, so the x is the right edge of the text
     * column: centre plus half the widest item. The baseline y centres the glyphs: with ascent -30
     * and descent 8 it is mCenterY + 11.
     */
    private void updateDrawnCenter() {
        switch (this.mItemAlign) {
            case 0:
                this.mDrawnCenterX = this.mCenterX + (this.mItemTextMaxWidth / 2);
                break;
            case 1:
                this.mDrawnCenterX = this.mCenterX + (this.mItemTextMaxWidth / 2);
                break;
            case 2:
                this.mDrawnCenterX = this.mCenterX + (this.mItemTextMaxWidth / 2);
                break;
            default:
                this.mDrawnCenterX = this.mCenterX;
                break;
        }
        this.mDrawnCenterY = (int) (((float) this.mCenterY) - ((this.mPaint.ascent() + this.mPaint.descent()) / 2.0f));
    }

    /**
     * For a non-cyclic wheel the maximum offset shows item 0 and the minimum shows the last item.
     * With selected 3, height 100 and 10 items the range is -600 to 300, and offset 300 gives
     * index 3 + (-300 / 100) = 0.
     */
    private void updateScrollBounds() {
        this.mMinScrollY = this.mSelectedItemPosition * this.mItemHeight;
        this.mMaxScrollY = this.mMinScrollY;
        this.mMinScrollY -= this.mItemHeight * (this.mData.size() - 1);
        if (this.mIsCyclic) {
            this.mMinScrollY = Integer.MIN_VALUE;
            this.mMaxScrollY = Integer.MAX_VALUE;
        }
    }

    /**
     * mUpperIndicatorRect is centred on the lower edge of the centre row and mLowerIndicatorRect
     * on its upper edge; each is mIndicatorSize tall and spans the drawn width.
     */
    private void updateIndicatorRects() {
        if (this.mHasIndicator) {
            int indicatorHalfHeight = this.mIndicatorSize / 2;
            int indicatorUpper = this.mCenterY + this.mHalfItemHeight;
            int indicatorLower = this.mCenterY - this.mHalfItemHeight;
            this.mUpperIndicatorRect.set(this.mDrawnRect.left, indicatorUpper - indicatorHalfHeight, this.mDrawnRect.right, indicatorUpper + indicatorHalfHeight);
            this.mLowerIndicatorRect.set(this.mDrawnRect.left, indicatorLower - indicatorHalfHeight, this.mDrawnRect.right, indicatorLower + indicatorHalfHeight);
        }
    }

    /**
     * Picks a reference width in this order: the first item when all share a width, the item at
     * mMaximumWidthTextPosition, mMaximumWidthText, or else a scan of every item. The same-width
     * branch reads item 0, so it needs a non-empty list. The total width then adds two unit gaps
     * and the unit width: reference 80, digit 20, gap 10 and unit 30 give 80 + 20 + 30 = 130.
     */
    private void measureTextSize() {
        int textMaxWidth;
        this.mTextMaxHeight = 0;
        this.mMaxTextWidth = 0;
        if (this.mIsSameWidth) {
            textMaxWidth = (int) this.mPaint.measureText(String.valueOf(this.mData.get(0)));
            this.mMaxTextWidth = textMaxWidth;
        } else if (isValidIndex(this.mMaximumWidthTextPosition)) {
            textMaxWidth = (int) this.mPaint.measureText(String.valueOf(this.mData.get(this.mMaximumWidthTextPosition)));
            this.mMaxTextWidth = textMaxWidth;
        } else if (!TextUtils.isEmpty(this.mMaximumWidthText)) {
            textMaxWidth = (int) this.mPaint.measureText(this.mMaximumWidthText);
            this.mMaxTextWidth = textMaxWidth;
        } else {
            // Only this scan also records mItemTextMaxWidth; the other branches leave it at its
            // previous value.
            for (Object obj : this.mData) {
                int width = (int) this.mPaint.measureText(String.valueOf(obj));
                textMaxWidth = Math.max(this.mMaxTextWidth, width);
                this.mMaxTextWidth = textMaxWidth;
            }
            this.mItemTextMaxWidth = this.mMaxTextWidth;
            debugLog(this + "   tempTextMaxWidth: " + this.mItemTextMaxWidth);
        }
        this.mDigitial = (int) this.mPaint.measureText(String.valueOf(0));
        // With a digit width of 20, the default rates give a right-align offset of 32 and a
        // left-align offset of 8.
        this.mRightAlignOffset = (int) (this.mDigitial * 4 * this.mCurtainRate);
        this.mLeftAlignOffset = (int) (this.mDigitial * 4 * this.mLeftAlignRate);
        this.mUnitTextWidth = (int) this.mUnitPaint.measureText(this.mUnitText);
        this.mMaxTextWidth = Math.max(this.mMaxTextWidth, this.mDigitial * 2) + (this.mUnitTextGap * 2) + this.mUnitTextWidth;
        Paint.FontMetrics fontMetrics = this.mPaint.getFontMetrics();
        // Row height is the font's bottom minus top, enlarged by 10% when the ROM 16 and Myanmar
        // locale checks both hold.
        if (RomVersionUtils.isRomAtLeast16(getContext()) && ResUtils.isMyanmarLocale(getContext())) {
            this.mTextMaxHeight = (int) ((fontMetrics.bottom - fontMetrics.top) * 1.1f);
        } else {
            this.mTextMaxHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        }
    }

    /**
     * Builds the pool once under soundLock, because the vibrate thread plays from it. The tick
     * file is loaded again on every call.
     */
    private void initSoundPool() {
        synchronized (this.soundLock) {
            if (this.mSoundPool == null) {
                AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                this.mSoundPool = new SoundPool.Builder().setMaxStreams(10).setAudioAttributes(attributes).build();
            }
            this.mSoundID = this.mSoundPool.load("/system/media/audio/ui/scroll.ogg", 1);
        }
    }

    /**
     * Runs on the vibrate thread from performFeedback. It fetches the vibrator lazily and reads
     * each setting only until its flag is set, either here or by its observer.
     */
    private void loadSystemSettings() {
        if (this.mVibrator == null) {
            this.mVibrator = (Vibrator) this.mContext.getSystemService("vibrator");
        }
        if (!this.ringerInitialized) {
            // mIsSoundOn is true in silent or vibrate mode, and performFeedback plays the tick only
            // while it is false.
            this.mIsSoundOn = Settings.Global.getInt(this.mContext.getContentResolver(), "mode_ringer", 0) != AudioManager.RINGER_MODE_NORMAL;
            this.ringerInitialized = true;
        }
        if (!this.hapticInitialized) {
            // A missing setting defaults to 1, so haptics count as on unless the setting is
            // explicitly 0.
            this.hapticEnabled = Settings.System.getInt(this.mContext.getContentResolver(), "haptic_feedback_enabled", 1) != 0;
            this.hapticInitialized = true;
        }
    }

    /**
     * The thread must be started before the Handler is built on its looper. Messages: what 0 plays
     * feedback, 1 releases a sound pool, 2 speaks msg.obj. Each part is created only when missing,
     * so the method is called again safely after a detach.
     */
    private void initHandlers() {
        if (this.mVibrateThread == null) {
            this.mVibrateThread = new HandlerThread("vibrate");
            this.mVibrateThread.start();
        }
        initSoundPool();
        if (this.mVibrateHandler == null) {
            this.mVibrateHandler = new Handler(this.mVibrateThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            VScrollNumberPicker.this.performFeedback();
                            return;
                        case 1:
                            // The release is guarded by soundLock, the lock performFeedback holds
                            // while playing. The pool to release is carried in msg.obj, because
                            // mSoundPool was already cleared when the message was sent.
                            synchronized (VScrollNumberPicker.this.soundLock) {
                                if (msg.obj != null) {
                                    ((SoundPool) msg.obj).stop(VScrollNumberPicker.this.mSoundStreamId);
                                    ((SoundPool) msg.obj).release();
                                }
                            }
                            return;
                        case 2:
                            // Interrupting first drops any speech still queued, so fast scrolling
                            // speaks only the newest centre text.
                            if (VScrollNumberPicker.this.accessibilityManager == null) {
                                VScrollNumberPicker.this.accessibilityManager = (AccessibilityManager) VScrollNumberPicker.this.getContext().getSystemService("accessibility");
                            }
                            VScrollNumberPicker.this.accessibilityManager.interrupt();
                            VScrollNumberPicker.this.announceForAccessibility((String) msg.obj);
                            return;
                        default:
                            return;
                    }
                }
            };
        }
    }

    private boolean isLanguage(String language) {
        return StringUtils2.isEqual(language, Locale.getDefault().getLanguage());
    }

    /**
     * For these language codes numeric items are shown through NumberFormat for the system locale,
     * and parsing by number switches to matching formatted text.
     */
    private boolean isLocalizedNumberLanguage() {
        if (isLanguage("fa") || isLanguage("ar") || isLanguage("bn") || isLanguage("ne") || isLanguage("as") || isLanguage("mr") || isLanguage("my")) {
            return true;
        }
        return false;
    }

    /**
     * True only for a non-empty run of ASCII digits or a non-empty run of hyphens: "07" and "--"
     * pass, "7a" and "" do not.
     */
    private boolean isNumericText(String text) {
        if (text == null) {
            return false;
        }
        if (text.matches("[0-9]+")) {
            return true;
        }
        return text.matches("[-]+");
    }

    private boolean isValidIndex(int position) {
        return position >= 0 && position < this.mData.size();
    }

    private void debugLog(String message) {
        if (debugEnabled) {
            VLogUtils.d("VScrollNumberPicker", message);
        }
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST caps the desired size and UNSPECIFIED uses the
     * desired size.
     */
    private int resolveMeasureSize(int measureSpec, int spec, int size) {
        switch (measureSpec) {
            case MeasureSpec.EXACTLY:
                return spec;
            case MeasureSpec.AT_MOST:
                return Math.min(size, spec);
            default:
                return size;
        }
    }

    private void updateTextAlign() {
        switch (this.mItemAlign) {
            case 0:
                this.mPaint.setTextAlign(Paint.Align.RIGHT);
                return;
            case 1:
                this.mPaint.setTextAlign(Paint.Align.RIGHT);
                return;
            case 2:
                this.mPaint.setTextAlign(Paint.Align.RIGHT);
                return;
            default:
                this.mPaint.setTextAlign(Paint.Align.CENTER);
                return;
        }
    }

    /**
     * An even count is raised by one so a centre row exists: 4 becomes 5, giving 7 drawn rows and
     * a half count of 3.
     */
    private void updateVisibleCount() {
        if (this.mVisibleItemCount % 2 == 0) {
            this.mVisibleItemCount++;
        }
        this.mDrawnItemCount = this.mVisibleItemCount + 2;
        this.mHalfDrawnItemCount = this.mDrawnItemCount / 2;
    }

    /**
     * Integer division truncates toward zero, so this assumes the offset has been snapped to a
     * whole row. With selected 2, offset 350, height 100 and 10 items: -350 / 100 = -3, 2 − 3 =
     * -1, then adding 10 gives index 9. OnItemSelectedListener is called every time, even when the
     * index is unchanged; onSelectChanged decides whether anything changed.
     */
    private void updateCurrentItem() {
        if (this.mItemHeight != 0) {
            int currentItemPosition = (this.mSelectedItemPosition + ((-this.mScrollOffsetY) / this.mItemHeight)) % this.mData.size();
            if (currentItemPosition < 0) {
                currentItemPosition += this.mData.size();
            }
            debugLog(currentItemPosition + " :" + this.mData.get(currentItemPosition) + " : " + this.mScrollOffsetY);
            this.mCurrentItemPosition = currentItemPosition;
            if (this.mItemSelectedListener != null) {
                this.mItemSelectedListener.onItemSelected(this, this.mData.get(currentItemPosition), currentItemPosition);
            }
            // Clamps the stored previous index after setData has shrunk the list, so the next get
            // cannot go out of range.
            if (this.mPreviousItemPosition >= this.mData.size()) {
                this.mPreviousItemPosition = this.mData.size() - 1;
            }
            String newVal = this.mData.get(currentItemPosition);
            String oldVal = this.mData.get(this.mPreviousItemPosition);
            // empty start/end slots report the placeholder text instead of the item
            if ((this.startEmpty && currentItemPosition == 0) || (this.endEmpty && currentItemPosition == this.mData.size() - 1)) {
                newVal = this.emptyText;
            }
            if ((this.startEmpty && this.mPreviousItemPosition == 0) || (this.endEmpty && this.mPreviousItemPosition == this.mData.size() - 1)) {
                oldVal = this.emptyText;
            }
            onSelectChanged(currentItemPosition, newVal, oldVal);
            this.mPreviousItemPosition = currentItemPosition;
        }
    }

    /**
     * Runs on the vibrate thread. The gap since the last tick picks one of three vibration effect
     * codes (under 60 ms, under 100 ms, longer) and the volume (1.0 up to 60 ms, else 0.8). The
     * tick plays only when the ringer is in normal mode and at least 15 ms have passed, or any
     * time while a finger is down. mLastVibrateTime moves only when that sound branch runs, and a
     * failing reflective call is swallowed.
     */
    private void performFeedback() {
        boolean isLraVibrator = true;
        loadSystemSettings();
        long now = System.currentTimeMillis();
        long duration = now - this.mLastVibrateTime;
        if (this.mVibrator != null) {
            if (!this.hapticEnabled || !mLraSupported) {
                isLraVibrator = false;
            }
            if (isLraVibrator) {
                try {
                    if (this.mVibratorPro == null) {
                        // The reflected method is looked up once and cached for later ticks.
                        this.mVibratorPro = this.mVibrator.getClass().getDeclaredMethod("vibratorPro", new Class[]{Integer.TYPE, Long.TYPE, Integer.TYPE});
                    }
                    if (duration < 60) {
                        this.mVibratorPro.invoke(this.mVibrator, new Object[]{Integer.valueOf(108), Integer.valueOf(-1), Integer.valueOf(-1)});
                    } else if (duration < 100) {
                        this.mVibratorPro.invoke(this.mVibrator, new Object[]{Integer.valueOf(109), Integer.valueOf(-1), Integer.valueOf(-1)});
                    } else {
                        this.mVibratorPro.invoke(this.mVibrator, new Object[]{Integer.valueOf(110), Integer.valueOf(-1), Integer.valueOf(-1)});
                    }
                } catch (Exception e) {
                }
            }
        }
        if (!this.mIsSoundOn && duration >= ((long) (this.isTouching ? 0 : 15))) {
            synchronized (this.soundLock) {
                if (this.mSoundPool != null) {
                    if (duration <= 60) {
                        this.mSoundStreamId = this.mSoundPool.play(this.mSoundID, 1.0f, 1.0f, 1, 0, 1.0f);
                    } else {
                        this.mSoundStreamId = this.mSoundPool.play(this.mSoundID, 0.8f, 0.8f, 1, 0, 1.0f);
                    }
                }
            }
            this.mLastVibrateTime = System.currentTimeMillis();
        }
    }

    /**
     * Caches the system locale and one NumberFormat for it; onConfigurationChanged replaces both
     * when the locale object changes.
     */
    private void getCurrentNumberFormat() {
        if (this.mLocale == null) {
            this.mLocale = Resources.getSystem().getConfiguration().locale;
        }
        if (this.mNumberFormat == null) {
            this.mNumberFormat = NumberFormat.getInstance(this.mLocale);
        }
    }

    /**
     * Does nothing when old and new text are both non-null and equal. For numeric data in the
     * listed languages both values are mapped by index to the original digit strings in
     * mLocalizedItems. A placeholder value is not in mData, so indexOf returns -1, the lookup
     * throws and is swallowed, and that value is passed on unchanged. The spoken text is always
     * the current mData item plus the unit.
     */
    protected void onSelectChanged(int currentItemPosition, String newVal, String oldVal) {
        if (newVal == null || oldVal == null || !StringUtils2.isEqual(newVal, oldVal)) {
            if (this.mSelectChangedListener != null) {
                String curStr = newVal;
                try {
                    if (this.isNumeric && isLocalizedNumberLanguage()) {
                        int position = this.mData.indexOf(newVal);
                        String localizedNewVal = this.mLocalizedItems.get(position);
                        try {
                            int selectPosition = this.mData.indexOf(oldVal);
                            oldVal = this.mLocalizedItems.get(selectPosition);
                        } catch (Exception e) {
                        }
                        curStr = localizedNewVal;
                    }
                } catch (Exception e2) {
                }
                if (!(curStr == null || oldVal == null)) {
                    StringBuilder append = new StringBuilder().append("onSelectChanged, isNumFlag:").append(this.isNumeric).append(" isLocalNumChanged:").append(isLocalizedNumberLanguage()).append(" curStr:").append(curStr).append("  selectItem:").append(oldVal).append("   mItemTextSize:").append(this.mItemTextSize).append("  mItemSpace:").append(this.mItemSpace).append("  mItemHeight:").append(this.mItemHeight).append("  stringTextSize:").append(this.stringTextSize).append("  mItemTextSizeMin:").append(this.mItemTextSizeMin).append("  mTextMaxHeight:").append(this.mTextMaxHeight).append("  stringTextGap:");
                    debugLog(append.append(this.itemTextSpace).toString());
                    announceForAccessibility(this.mData.get(this.mCurrentItemPosition) + this.mUnitText);
                    this.mSelectChangedListener.onChanged(oldVal, curStr);
                }
            }
        }
    }

    /**
     * VThemeIconUtils.applySystemColor calls one of the three callbacks below. The dynamic-colour
     * callbacks give the selected and unit text one theme colour and the other items another. The
     * default callback resolves ROM-specific defaults, lets a non-zero custom colour replace a
     * default, and lets global-theme resources override both when mIsGlobalThemeColor and
     * isGlobalTheme are both true. A custom colour of 0 therefore means unset.
     */
    private void refreshItemColor2() {
        VThemeIconUtils.applySystemColor(this.mContext, this.mFollowSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                VScrollNumberPicker.this.mSelectedItemTextColor = VScrollNumberPicker.this.mUnitTextColor = VThemeIconUtils.getThemeColor(VScrollNumberPicker.this.mContext, VThemeIconUtils.SYSTEM_COLOR_GROUP, VThemeIconUtils.COLOR_SELECTED_LIGHT);
                VScrollNumberPicker.this.mItemTextColor = VThemeIconUtils.getThemeColor(VScrollNumberPicker.this.mContext, VThemeIconUtils.SYSTEM_COLOR_GROUP, VThemeIconUtils.COLOR_ITEM_LIGHT);
            }

            @Override
            public void setMyDynamicColorNightMode() {
                VScrollNumberPicker.this.mSelectedItemTextColor = VScrollNumberPicker.this.mUnitTextColor = VThemeIconUtils.getThemeColor(VScrollNumberPicker.this.mContext, VThemeIconUtils.SYSTEM_COLOR_GROUP, VThemeIconUtils.COLOR_SELECTED_NIGHT);
                VScrollNumberPicker.this.mItemTextColor = VThemeIconUtils.getThemeColor(VScrollNumberPicker.this.mContext, VThemeIconUtils.SYSTEM_COLOR_GROUP, VThemeIconUtils.COLOR_ITEM_NIGHT);
            }

            @Override
            public void setViewDefaultColor() {
                if (ReflectUtils2.isVos()) {
                    VScrollNumberPicker.this.mDefSelectedItemTextColor = DeviceUtils3.hasRamlessFeature() ? VScrollNumberPicker.this.mContext.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_ramless_vos6_0) : RomVersionUtils.isVosOrFuntouchAbove(VScrollNumberPicker.this.mContext) ? VScrollNumberPicker.this.mContext.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_vos7_0) : VScrollNumberPicker.this.mContext.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_vos6_0);
                    VScrollNumberPicker.this.mDefItemTextColor = VScrollNumberPicker.this.mContext.getResources().getColor(RomVersionUtils.isVosOrFuntouchAbove(VScrollNumberPicker.this.mContext) ? R.color.torviria_vtimepicker_item_text_color_vos7_0 : RomVersionUtils.isVosAbove5(VScrollNumberPicker.this.mContext) ? R.color.torviria_vtimepicker_item_text_color_vos6_0 : R.color.torviria_vtimepicker_item_text_color_vos5_0);
                    VScrollNumberPicker.this.mDefUnitTextColor = DeviceUtils3.hasRamlessFeature() ? VScrollNumberPicker.this.mContext.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_ramless_vos6_0) : RomVersionUtils.isVosOrFuntouchAbove(VScrollNumberPicker.this.mContext) ? VScrollNumberPicker.this.mContext.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_vos7_0) : VScrollNumberPicker.this.mContext.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_vos6_0);
                    VScrollNumberPicker.this.mSelectedItemTextColor = (!VScrollNumberPicker.this.mIsGlobalThemeColor || !VScrollNumberPicker.this.isGlobalTheme) ? VScrollNumberPicker.this.mCusSelectedItemTextColor == 0 ? VScrollNumberPicker.this.mDefSelectedItemTextColor : VScrollNumberPicker.this.mCusSelectedItemTextColor : ResUtils.getColorRes(VScrollNumberPicker.this.mContext, GlobalThemeUtils.getResourceId(VScrollNumberPicker.this.mContext, "selected_item_color_light", "color", "vivo"));
                    VScrollNumberPicker.this.mItemTextColor = (!VScrollNumberPicker.this.mIsGlobalThemeColor || !VScrollNumberPicker.this.isGlobalTheme) ? VScrollNumberPicker.this.mCusItemTextColor == 0 ? VScrollNumberPicker.this.mDefItemTextColor : VScrollNumberPicker.this.mCusItemTextColor : ResUtils.getColorRes(VScrollNumberPicker.this.mContext, GlobalThemeUtils.getResourceId(VScrollNumberPicker.this.mContext, "scroll_item_color_light", "color", "vivo"));
                    VScrollNumberPicker.this.mUnitTextColor = (!VScrollNumberPicker.this.mIsGlobalThemeColor || !VScrollNumberPicker.this.isGlobalTheme) ? VScrollNumberPicker.this.mCusUnitTextColor == 0 ? VScrollNumberPicker.this.mDefUnitTextColor : VScrollNumberPicker.this.mCusUnitTextColor : ResUtils.getColorRes(VScrollNumberPicker.this.mContext, GlobalThemeUtils.getResourceId(VScrollNumberPicker.this.mContext, "picker_text_color_light", "color", "vivo"));
                    return;
                }
                VScrollNumberPicker vScrollNumberPicker;
                // Here custom colours are folded into the default fields first, so the final
                // choice below is only between those defaults and the global theme.
                VScrollNumberPicker.this.mDefSelectedItemTextColor = VScrollNumberPicker.this.mCusSelectedItemTextColor == 0 ? RomVersionUtils.isRomAtLeast16(VScrollNumberPicker.this.mContext) ? VScrollNumberPicker.this.mContext.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_rom16_0) : VScrollNumberPicker.this.mContext.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_rom13_5) : VScrollNumberPicker.this.mCusSelectedItemTextColor;
                if (VScrollNumberPicker.this.mCusItemTextColor == 0) {
                    if (RomVersionUtils.isRomAtLeast16(VScrollNumberPicker.this.mContext)) {
                        vScrollNumberPicker = VScrollNumberPicker.this;
                        vScrollNumberPicker.mDefItemTextColor = VScrollNumberPicker.this.mContext.getResources().getColor(R.color.torviria_vtimepicker_item_text_color_rom16_0);
                    } else if (RomVersionUtils.isRomAtLeast15(VScrollNumberPicker.this.mContext)) {
                        vScrollNumberPicker = VScrollNumberPicker.this;
                        vScrollNumberPicker.mDefItemTextColor = VScrollNumberPicker.this.mContext.getResources().getColor(R.color.torviria_vtimepicker_item_text_color_rom15_0);
                    } else {
                        vScrollNumberPicker = VScrollNumberPicker.this;
                        vScrollNumberPicker.mDefItemTextColor = VScrollNumberPicker.this.mContext.getResources().getColor(R.color.torviria_vtimepicker_item_text_color_rom13_5);
                    }
                } else {
                    vScrollNumberPicker = VScrollNumberPicker.this;
                    vScrollNumberPicker.mDefItemTextColor = VScrollNumberPicker.this.mCusItemTextColor;
                }
                VScrollNumberPicker.this.mDefUnitTextColor = VScrollNumberPicker.this.mCusUnitTextColor == 0 ? RomVersionUtils.isRomAtLeast16(VScrollNumberPicker.this.mContext) ? VScrollNumberPicker.this.mContext.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_rom16_0) : VScrollNumberPicker.this.mContext.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_rom13_5) : VScrollNumberPicker.this.mCusUnitTextColor;
                VScrollNumberPicker.this.mSelectedItemTextColor = (!VScrollNumberPicker.this.mIsGlobalThemeColor || !VScrollNumberPicker.this.isGlobalTheme) ? VScrollNumberPicker.this.mDefSelectedItemTextColor : ResUtils.getColorRes(VScrollNumberPicker.this.mContext, GlobalThemeUtils.getResourceId(VScrollNumberPicker.this.mContext, "selected_item_color_light", "color", "vivo"));
                VScrollNumberPicker.this.mItemTextColor = (!VScrollNumberPicker.this.mIsGlobalThemeColor || !VScrollNumberPicker.this.isGlobalTheme) ? VScrollNumberPicker.this.mDefItemTextColor : ResUtils.getColorRes(VScrollNumberPicker.this.mContext, GlobalThemeUtils.getResourceId(VScrollNumberPicker.this.mContext, "scroll_item_color_light", "color", "vivo"));
                VScrollNumberPicker.this.mUnitTextColor = (!VScrollNumberPicker.this.mIsGlobalThemeColor || !VScrollNumberPicker.this.isGlobalTheme) ? VScrollNumberPicker.this.mDefUnitTextColor : ResUtils.getColorRes(VScrollNumberPicker.this.mContext, GlobalThemeUtils.getResourceId(VScrollNumberPicker.this.mContext, "picker_text_color_light", "color", "vivo"));
            }
        });
        debugLog("-->refreshItemColor(): mIsDefaultGlobalColor=" + this.mIsGlobalThemeColor + " mIsGlobalTheme=" + this.isGlobalTheme + " mSelectedItemTextColor=" + Integer.toHexString(this.mSelectedItemTextColor) + " mItemTextColor=" + Integer.toHexString(this.mItemTextColor) + " mUnitTextColor=" + Integer.toHexString(this.mUnitTextColor));
    }

    /**
     * The pool travels to the vibrate thread inside message 1 and the field is cleared under
     * soundLock, so no later tick can play on a released pool. quitSafely lets the already-queued
     * release message run before the looper stops.
     */
    private void releaseVibrateHandler() {
        if (this.mVibrateHandler != null) {
            synchronized (this.soundLock) {
                this.mVibrateHandler.obtainMessage(1, this.mSoundPool).sendToTarget();
                this.mSoundPool = null;
            }
            this.mVibrateHandler = null;
        }
        if (this.mVibrateThread != null) {
            this.mVibrateThread.quitSafely();
            this.mVibrateThread = null;
        }
    }

    /**
     * Sets the alpha fade factor used in onDraw: 0.55 before ROM 16; from ROM 16 on, 0.54 or 0.52
     * depending on ReflectUtils2.isVos(), or 0.65 in night mode.
     */
    private void updateAtmosphericRatio() {
        this.mAtmosphericRatio = 0.55f;
        if (RomVersionUtils.isRomAtLeast16(this.mContext)) {
            this.mAtmosphericRatio = ReflectUtils2.isVos() ? 0.54f : 0.52f;
            if (VThemeIconUtils.isNightMode(this.mContext)) {
                this.mAtmosphericRatio = 0.65f;
            }
        }
    }

    /**
     * Index 0 in a 60-item list gives start text item 0 and end text item 59. An index outside the
     * list leaves both texts as they were.
     */
    private void updateBoundaryTexts() {
        if (this.mData != null) {
            if (this.mBoundaryIndex >= 0 && this.mBoundaryIndex < this.mData.size()) {
                this.mBoundaryStartText = this.mData.get(this.mBoundaryIndex);
                int index = this.mBoundaryIndex;
                if (index - 1 < 0) {
                    index = this.mData.size();
                }
                this.mBoundaryEndText = this.mData.get(index - 1);
            }
        }
    }

    public VScrollNumberPicker(Context context) {
        this(context, null);
    }

    public VScrollNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: attributes are read first, the visible count is made odd, both paints
     * exist before measureTextSize reads them, and the scroller mode follows the ROM check. The
     * rectangles must exist before onSizeChanged fills them, and colours are resolved last.
     */
    public VScrollNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        boolean globalThemeColor = false;
        this.mScrollDuration = 200;
        this.hapticEnabled = false;
        this.mIsSoundOn = false;
        this.mCurrentText = "";
        this.handler = new Handler();
        this.mFrameDelay = 16;
        this.mMinFlingVelocity = 150;
        this.mMaxFlingVelocity = 6500;
        this.mTouchSlop = 1;
        this.mVibrateNumber = 0;
        this.isFlinging = false;
        this.mUnitText = "";
        this.mBoundaryIndex = 0;
        this.mLastAnnouncedText = "";
        this.mHasUnitText = false;
        this.mMinSizeRatio = 0.65f;
        this.mSoundStreamId = 0;
        this.mLastVibrateTime = 0;
        this.soundLock = new Object();
        this.mUnitOffsetX = 0;
        this.scrollCallback = false;
        this.emptyText = "--";
        this.startEmpty = false;
        this.endEmpty = false;
        this.wholeUnit = false;
        this.mLocalizedItems = new ArrayList<>();
        this.itemRects = new ConcurrentHashMap<>();
        this.canTapSelect = true;
        this.mAtmosphericRatio = 0.55f;
        this.mTextSizeLimit = 4;
        this.mFollowSystemColor = true;
        this.ringerInitialized = false;
        this.hapticInitialized = false;
        this.ringerObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                boolean soundOn = false;
                if (Settings.Global.getInt(VScrollNumberPicker.this.mContext.getContentResolver(), "mode_ringer", 0) != AudioManager.RINGER_MODE_NORMAL) {
                    soundOn = true;
                }
                VScrollNumberPicker.this.mIsSoundOn = soundOn;
                VScrollNumberPicker.this.ringerInitialized = true;
            }
        };
        this.hapticObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                boolean hapticOn = false;
                if (Settings.System.getInt(VScrollNumberPicker.this.mContext.getContentResolver(), "haptic_feedback_enabled", 1) != 0) {
                    hapticOn = true;
                }
                VScrollNumberPicker.this.hapticEnabled = hapticOn;
                VScrollNumberPicker.this.hapticInitialized = true;
            }
        };
        this.mItemTextMaxWidth = 0;
        this.mLeftAlignRate = 0.1f;
        this.mCurtainRate = 0.4f;
        this.scrollItemIndex = 0;
        this.isOverscrolled = false;
        this.isAnimating = false;
        this.mContext = context;
        this.mDensity = context.getResources().getDisplayMetrics().density;
        this.mRomVersion = RomVersionUtils.getMergedRomVersion(context);
        this.isVos7 = RomVersionUtils.isVosOrFuntouchAbove(this.mContext);
        // The default style resource depends on the ROM: one for isVos7, one for
        // ReflectUtils2.isVos() or ROM 14 and later, otherwise the light style.
        int defStyleRes = this.isVos7 ? R.style.Minelin_Widget_VScrollNumberPicker_VOS7_0 : (ReflectUtils2.isVos() || Float.compare(this.mRomVersion, 14.0f) >= 0) ? R.style.Minelin_Widget_VScrollNumberPicker_ROM14_0 : R.style.Minelin_Widget_VScrollNumberPicker_Light;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VScrollNumberPicker, defStyleAttr, defStyleRes);
        // Until setData or a range setter runs, the wheel shows a default string array from
        // resources.
        this.mData = Arrays.asList(getResources().getStringArray(R.array.VScrollArrayDefault));
        this.mItemTextSize = a.getDimensionPixelSize(R.styleable.VScrollNumberPicker_selectedItemSize, 36);
        this.mUnitTextSize = a.getDimensionPixelSize(R.styleable.VScrollNumberPicker_scroll_unit_text_size, 42);
        if (this.isVos7) {
            this.mItemTextSizeOrigin = this.mItemTextSize;
            this.mUnitTextSizeOrigin = this.mUnitTextSize;
            this.mTextSizeLimit = a.getInteger(R.styleable.VScrollNumberPicker_scroll_selected_item_text_size_limit, this.mTextSizeLimit);
            // On isVos7 devices both sizes are clamped through FontSizeLimitUtils2 with the
            // configured limit; the unclamped values stay in the Origin fields.
            this.mItemTextSize = (int) FontSizeLimitUtils2.getLimitedTextSize(this.mContext, this.mItemTextSize, this.mTextSizeLimit);
            this.mUnitTextSize = (int) FontSizeLimitUtils2.getLimitedTextSize(this.mContext, this.mUnitTextSize, this.mTextSizeLimit);
        }
        this.mItemTextSizeMin = (int) (((float) this.mItemTextSize) * this.mMinSizeRatio);
        this.mVisibleItemCount = a.getInt(R.styleable.VScrollNumberPicker_scroll_visible_item_count, 5);
        this.mSelectedItemPosition = a.getInt(R.styleable.VScrollNumberPicker_scroll_selected_item_position, 0);
        this.mIsSameWidth = a.getBoolean(R.styleable.VScrollNumberPicker_scroll_same_width, false);
        this.mMaximumWidthTextPosition = a.getInt(R.styleable.VScrollNumberPicker_scroll_maximum_width_text_position, -1);
        this.mMaximumWidthText = a.getString(R.styleable.VScrollNumberPicker_scroll_maximum_width_text);
        this.mSelectedItemTextColor = a.getColor(R.styleable.VScrollNumberPicker_scroll_selected_item_text_color, -16776961);
        this.mItemTextColor = a.getColor(R.styleable.VScrollNumberPicker_scroll_item_text_color, -7829368);
        this.mUnitTextColor = a.getColor(R.styleable.VScrollNumberPicker_scroll_unit_text_color, -12226561);
        this.mItemSpace = a.getDimensionPixelSize(R.styleable.VScrollNumberPicker_scroll_item_space, getResources().getDimensionPixelSize(R.dimen.scroll_item_space));
        this.mIsCyclic = a.getBoolean(R.styleable.VScrollNumberPicker_scroll_cyclic, true);
        this.mHasIndicator = a.getBoolean(R.styleable.VScrollNumberPicker_scroll_indicator, false);
        this.mIndicatorColor = a.getColor(R.styleable.VScrollNumberPicker_scroll_indicator_color, -1166541);
        this.mIndicatorSize = a.getDimensionPixelSize(R.styleable.VScrollNumberPicker_scroll_indicator_size, getResources().getDimensionPixelSize(R.dimen.scroll_indicator_size));
        this.mHasCurtain = a.getBoolean(R.styleable.VScrollNumberPicker_scroll_curtain, false);
        this.mCurtainColor = a.getColor(R.styleable.VScrollNumberPicker_scroll_curtain_color, -1996488705);
        this.mIsAtmospheric = a.getBoolean(R.styleable.VScrollNumberPicker_scroll_atmospheric, false);
        this.mIsCurved = a.getBoolean(R.styleable.VScrollNumberPicker_scroll_curved, true);
        this.isTextSizeChanged = a.getBoolean(R.styleable.VScrollNumberPicker_scroll_textSize_changed, false);
        this.mItemAlign = a.getInt(R.styleable.VScrollNumberPicker_minelin_scroll_item_align, 0);
        this.mUnitTextGap = a.getDimensionPixelSize(R.styleable.VScrollNumberPicker_scroll_unit_text_gap, getResources().getDimensionPixelSize(R.dimen.scroll_unit_text_gap));
        this.itemTextSpace = a.getDimensionPixelSize(R.styleable.VScrollNumberPicker_scroll_item_text_space, getResources().getDimensionPixelSize(R.dimen.scroll_item_text_space));
        this.stringTextSize = a.getDimensionPixelSize(R.styleable.VScrollNumberPicker_scroll_item_string_size, 18);
        this.mIsGlobalThemeColor = a.getBoolean(R.styleable.VScrollNumberPicker_scroll_globaltheme_color, true);
        a.recycle();
        updateAtmosphericRatio();
        updateVisibleCount();
        this.mPaint = new Paint(69);
        this.mPaint.setTextSize((float) this.mItemTextSize);
        this.mUnitPaint = new Paint(69);
        this.mUnitPaint.setColor(this.mUnitTextColor);
        this.mUnitPaint.setTextSize((float) this.mUnitTextSize);
        if (ReflectUtils2.isVos()) {
            Typeface typeface = FontWeightUtils.createSansSerifTypeface(500);
            this.mPaint.setTypeface(typeface);
            this.mUnitPaint.setTypeface(typeface);
        } else if (this.mRomVersion >= 13.0f) {
            Typeface weightTypeface = FontWeightUtils.getWeightTypeface(70);
            this.mPaint.setTypeface(weightTypeface);
            this.mUnitPaint.setTypeface(weightTypeface);
        }
        updateTextAlign();
        measureTextSize();
        if (ReflectUtils2.isVos()) {
            this.useNewScroller = true;
        } else {
            this.useNewScroller = Float.compare(this.mRomVersion, 13.5f) >= 0;
        }
        if (this.useNewScroller) {
            this.scroller = new PickerScroller(2, context);
        } else {
            this.scroller = new PickerScroller(1, context, new DecelerateInterpolator(3.0f));
        }
        this.mDrawnRect = new Rect();
        this.mUpperIndicatorRect = new Rect();
        this.mLowerIndicatorRect = new Rect();
        this.mCurtainRect = new Rect();
        this.mCamera = new Camera();
        this.mCurveMatrix = new Matrix();
        this.mCurveMatrixZ = new Matrix();
        // Starts as 0, the default current index, so the first reported change compares against
        // item 0.
        this.mPreviousItemPosition = getCurrentItemPosition();
        updateBoundaryTexts();
        setFocusable(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.isGlobalTheme = GlobalThemeUtils.isGlobalThemeActive(context);
        refreshItemColor2();
        VLogUtils.d("VScrollNumberPicker", "vtimepicker_6.0.2.1 mRomVersion=" + this.mRomVersion);
        this.uiMode = context.getResources().getConfiguration().uiMode;
        SheetConfig.register(this, "6.0.2.1");
        if (ReflectUtils2.isVos()) {
            // Tap-to-select is on from version 6 when ReflectUtils2.isVos() holds, and otherwise
            // from ROM 15.
            this.isSlidePosition = this.mRomVersion > 6.0f;
            this.mIsAtmospheric = true;
        } else {
            this.isSlidePosition = Float.compare(this.mRomVersion, 15.0f) >= 0;
            this.mIsAtmospheric = Float.compare(this.mRomVersion, 15.0f) != 0;
        }
        if (this.mIsGlobalThemeColor && this.isGlobalTheme) {
            globalThemeColor = true;
        }
        // This final assignment replaces both earlier ones: rows fade unless global-theme colours
        // are in force.
        this.mIsAtmospheric = !globalThemeColor;
    }

    public void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    /**
     * Any running scroll is stopped first, so its offsets are not applied to the new list. The
     * current index is kept when both stored positions fit; otherwise both are clamped to the last
     * item. An empty list makes that -1, and the following get throws. The offset resets to 0 and
     * the width and bounds are recomputed for the new items.
     */
    public void setData(List data) {
        if (!isScrollerFinished()) {
            stopScroll();
        }
        if (data == null) {
            throw new NullPointerException("ScrollNumberPicker's data can not be null!");
        }
        this.mData = data;
        if (this.mSelectedItemPosition <= data.size() - 1 && this.mCurrentItemPosition <= data.size() - 1) {
            this.mSelectedItemPosition = this.mCurrentItemPosition;
        } else {
            this.mSelectedItemPosition = this.mCurrentItemPosition = data.size() - 1;
        }
        this.mCurrentText = this.mData.get(this.mCurrentItemPosition);
        if ((this.startEmpty || this.endEmpty) && !this.mIsCyclic && (this.mCurrentItemPosition == 0 || this.mCurrentItemPosition == this.mData.size() - 1)) {
            // Non-cyclic wheels with empty start or end slots show a placeholder there: "----" for
            // items wider than two digits, else "--".
            this.mCurrentText = this.mItemTextMaxWidth > this.mDigitial * 2 ? "----" : "--";
        }
        this.mScrollOffsetY = 0;
        measureTextSize();
        updateScrollBounds();
        requestLayout();
        updateBoundaryTexts();
        invalidate();
    }

    @Deprecated
    public void setItemHeight(int itemHeight) {
        debugLog("object: " + this + "  setItemHeight: " + itemHeight);
        this.mItemHeight = itemHeight;
        invalidate();
    }

    /**
     * stepSign true moves toward later items and lowers the offset by mItemHeight per step. A
     * non-cyclic list no longer than the visible count clamps the distance to the items left: size
     * 4, current 1, forward 5 gives 2. Longer non-cyclic lists are refused at the bounds check
     * below. Nothing happens before layout, when mItemHeight is 0.
     */
    public void scrollByStep(boolean stepSign, int distanceSteps) {
        int size = this.mData.size();
        if (!this.mIsCyclic && size <= this.mVisibleItemCount) {
            if ((this.mCurrentItemPosition == 0 && !stepSign) || (this.mCurrentItemPosition == this.mData.size() - 1 && stepSign)) {
                return;
            }
            distanceSteps = Math.min(distanceSteps, Math.max(stepSign ? size - 1 - this.mCurrentItemPosition : this.mCurrentItemPosition, 0));
        }
        if (distanceSteps > 0 && this.mItemHeight != 0) {
            this.isAnimating = true;
            this.isFlinging = false;
            int remain = (stepSign ? -this.mItemHeight : this.mItemHeight) * distanceSteps;
            if (this.mRomVersion >= 14.0f) {
                // From ROM 14 on, this raises the duration to 300 ms for this and every later
                // timed scroll.
                this.mScrollDuration = 300;
            }
            // Index the scroll would land on: offset 0, height 100, selected 3 and two forward
            // steps give 200 / 100 + 3 = 5.
            int itemStep = ((-(this.mScrollOffsetY + remain)) / this.mItemHeight) + this.mSelectedItemPosition;
            if (!this.mIsCyclic && (itemStep < 0 || itemStep >= this.mData.size())) {
                return;
            }
            this.isScrollFinished = false;
            this.scroller.startTimedScroll(0, this.mScrollOffsetY, 0, remain, this.mScrollDuration);
            this.scroller.setFinalY(this.mScrollOffsetY + remain);
            if (this.useNewScroller && (this.mScrollOffsetY > this.mMaxScrollY || this.mScrollOffsetY < this.mMinScrollY)) {
                this.scroller.springBack(this.mScrollOffsetY, this.mMinScrollY, this.mMaxScrollY);
            }
            // Starts the frame loop in run(), which applies the scroller position and reports the
            // landed item.
            this.handler.post(this);
        }
    }

    @Deprecated
    public void stopScroll() {
        this.isScrollFinished = true;
        this.scroller.abortAnimation();
        invalidate();
    }

    public boolean isScrollerFinished() {
        return this.scroller.isFinished();
    }

    /**
     * With exactly two items this steps to the other one: forward from index 0, back from index 1,
     * and only while idle.
     */
    public void adjustForTwoItems() {
        if (this.mData.size() == 2) {
            boolean atStart = this.mCurrentItemPosition == 0;
            if (isScrollerFinished()) {
                scrollByStep(atStart, 1);
            }
        }
    }

    @Deprecated
    public void setListItemTextRightPadding(int paddding) {
    }

    @Deprecated
    public void setScrollItemTextSize(float size) {
        setItemTextSize((int) size);
    }

    @Deprecated
    public void setScrollItemTextColor(int color) {
        setItemTextColor(color);
    }

    @Deprecated
    public void setPickerTextSize(int size) {
        setItemTextSize(size);
        debugLog("object:" + this + "   setPickerTextSize:" + size);
    }

    @Deprecated
    public void setPickerTextColor(int color) {
        setSelectedItemTextColor(color);
        this.mUnitPaint.setColor(color);
        invalidate();
    }

    @Deprecated
    public void setPickerTextLeftPadding(int padding) {
        setItemSpace(padding);
    }

    @Deprecated
    public void setScrollItemBackground(int resid) {
    }

    @Deprecated
    public void setLeftPadding(int paddding) {
    }

    @Deprecated
    public void setInitialOffset(int offset) {
    }

    @Deprecated
    public void setWrapWheel(boolean wrap) {
    }

    @Deprecated
    public void setItemWidth(int itemWidth) {
        this.mMaxTextWidth = itemWidth;
        invalidate();
    }

    @Deprecated
    public void setSelectedItemTextSize(float size) {
        setItemTextSize((int) size);
    }

    @Deprecated
    public void setNumberText(String text) {
    }

    public boolean getStartEmptyStatus() {
        return this.startEmpty;
    }

    public void setStartEmptyStatus(boolean startEmpty) {
        this.startEmpty = startEmpty;
    }

    public boolean getEndEmptyStatus() {
        return this.endEmpty;
    }

    public void setEndEmptyStatus(boolean endEmpty) {
        this.endEmpty = endEmpty;
    }

    public void setScrollCallBack(boolean scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    /**
     * Searches for an exact string match. If none is found the index equals the size and
     * setSelectedItemPosition clamps it to the last item. The call is ignored while the wheel is
     * scrolling.
     */
    public void setScrollItemPositionByRange(String itemName) {
        if (this.scroller.isFinished()) {
            int position = 0;
            while (position < this.mData.size() && !StringUtils2.isEqual(this.mData.get(position), itemName)) {
                position++;
            }
            debugLog("object:" + this + "   name:" + itemName + "  position:" + position);
            setScrollItemPositionByIndex(position);
        }
    }

    /**
     * Besides moving the wheel without animation, this makes the new index the previous value for
     * the next change report and the reference index for computeOffsetStep.
     */
    @Deprecated
    public void setScrollItemPositionByIndex(int position) {
        setSelectedItemPosition(position);
        this.mPreviousItemPosition = position;
        this.scrollItemIndex = position;
        debugLog("object:" + this + "   setScrollItemPositionByIndex:" + position);
    }

    /**
     * In the listed languages the key is formatted with the cached NumberFormat and matched as
     * text, falling back to the last item. Otherwise each item is parsed with
     * StringUtils2.parseInt and compared. A miss leaves i equal to the size, which is clamped to
     * the last item. Ignored while scrolling.
     */
    public void setScrollItemPositionByRange(int itemKey) {
        int i = 0;
        debugLog("object: " + this + "  setScrollItemPositionByRange:" + itemKey);
        if (this.scroller.isFinished()) {
            if (isLocalizedNumberLanguage()) {
                getCurrentNumberFormat();
                String text = this.mNumberFormat.format(itemKey);
                if (!this.mData.contains(text)) {
                    text = this.mData.get(this.mData.size() - 1);
                }
                while (i < this.mData.size() && !StringUtils2.isEqual(text, this.mData.get(i))) {
                    i++;
                }
            } else {
                while (i < this.mData.size() && itemKey != StringUtils2.parseInt(this.mData.get(i))) {
                    i++;
                }
            }
            setScrollItemPositionByIndex(i);
        }
    }

    /**
     * Only the first element decides whether the data is numeric. For numeric data the original
     * strings go to mLocalizedItems and, in the listed languages, the caller's array is rewritten
     * in place with formatted numbers, skipping hyphen-only entries. A parse failure stops
     * formatting the remaining entries. Non-numeric data switches to the string text size and
     * spacing. An empty or null array is ignored.
     */
    public void setDataArray(String[] data, int visibleCount) {
        if (data != null && data.length >= 1) {
            debugLog("object:" + this + "   setRange  isNum:" + isNumericText(data[0]) + "  list0:" + data[0] + "   isLocalNumChanged()" + isLocalizedNumberLanguage() + "  Locale.getDefault().getLanguage():" + Locale.getDefault().getLanguage() + " listSize:" + data.length);
            if (isNumericText(data[0])) {
                this.mLocalizedItems.clear();
                for (int k = 0; k < data.length; k++) {
                    this.mLocalizedItems.add(data[k]);
                }
                this.isNumeric = true;
                try {
                    if (isLocalizedNumberLanguage()) {
                        getCurrentNumberFormat();
                        for (int j = 0; j < data.length; j++) {
                            if (!data[j].matches("[-]+")) {
                                data[j] = this.mNumberFormat.format((long) Integer.parseInt(data[j]));
                            }
                        }
                    }
                } catch (Exception e) {
                }
            } else {
                this.isNumeric = false;
                setItemTextSize(this.stringTextSize);
                setItemSpace(this.itemTextSpace);
            }
            // Cyclic mode is switched off when there are fewer items than visible rows; this
            // method never switches it back on.
            if (data.length < visibleCount) {
                setCyclic(false);
            }
            setData(Arrays.asList(data));
            setVisibleItemCount(visibleCount);
        }
    }

    /**
     * Builds an inclusive range, descending when start is not below end. Values 1–9 get a leading
     * zero, while 0, negatives and values from 10 do not: (12, 8) gives "12", "11", "10", "09",
     * "08".
     */
    public void setNumberRange(int start, int end, int visibleCount) {
        int j;
        String[] data = new String[((Math.abs(end - start) + 1))];
        int step = 1;
        if (start >= end) {
            step = -1;
        }
        for (j = 0; j < data.length; j++) {
            int value = (j * step) + start;
            if (value >= 10 || value <= 0) {
                data[j] = String.valueOf(value);
            } else {
                data[j] = "0" + value;
            }
        }
        debugLog("object: " + this + "  setRange  start: " + start + "   end: " + end + "   maxLines:" + visibleCount);
        setDataArray(data, visibleCount);
    }

    /**
     * The requested value is kept only when allowed: from version 6 when ReflectUtils2.isVos()
     * holds, from ROM 15 otherwise, or, when neither applies, when DeviceUtils3.isOriginalDevice()
     * is false.
     */
    public void setSlidePosition(boolean slidePosition) {
        boolean vosCondition;
        boolean condition;
        if (ReflectUtils2.isVos()) {
            vosCondition = this.mRomVersion > 6.0f;
        } else {
            vosCondition = false;
        }
        if (ReflectUtils2.isVos() || this.mRomVersion < 15.0f) {
            condition = false;
        } else {
            condition = true;
        }
        condition = !(vosCondition | condition) ? !DeviceUtils3.isOriginalDevice() : true;
        this.isSlidePosition = slidePosition & condition;
    }

    public void setStringTextSize(int textSize) {
        this.stringTextSize = textSize;
        setItemTextSize(textSize);
    }

    public void setIndicatorColor(int color) {
        this.mIndicatorColor = color;
        invalidate();
    }

    public void setIndicatorSize(int size) {
        this.mIndicatorSize = size;
        updateIndicatorRects();
        invalidate();
    }

    public void setIndicator(boolean hasIndicator) {
        this.mHasIndicator = hasIndicator;
        updateIndicatorRects();
        invalidate();
    }

    /**
     * Only a uiMode change causes work: the fade ratio and colours are refreshed, and the locale
     * is checked by reference inside that same branch, so a locale change alone is not picked up
     * here.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.uiMode != newConfig.uiMode) {
            this.uiMode = newConfig.uiMode;
            updateAtmosphericRatio();
            refreshItemColor2();
            invalidate();
            if (this.mLocale != newConfig.locale) {
                this.mLocale = newConfig.locale;
                this.mNumberFormat = NumberFormat.getInstance(this.mLocale);
            }
        }
    }

    public void setCurtain(boolean hasCurtain) {
        this.mHasCurtain = hasCurtain;
        updateCurtainRect();
        invalidate();
    }

    public void setCurtainColor(int color) {
        this.mCurtainColor = color;
        invalidate();
    }

    public void setCurtainRate(float curtainRate) {
        this.mCurtainRate = curtainRate;
    }

    public void setItemSpace(int space) {
        this.mItemSpace = space;
        requestLayout();
        invalidate();
    }

    /**
     * The item paint's font variation changes its width, so the size is measured again; the unit
     * paint version only redraws.
     */
    public void setPaintFontVariationSettings(String settings) {
        if (this.mPaint != null) {
            this.mPaint.setFontVariationSettings(settings);
            measureTextSize();
            requestLayout();
        }
    }

    public void setUnitPaintFontVariationSettings(String settings) {
        if (this.mUnitPaint != null) {
            this.mUnitPaint.setFontVariationSettings(settings);
            invalidate();
        }
    }

    public void setTypeface(Typeface typeface) {
        if (this.mPaint != null) {
            this.mPaint.setTypeface(typeface);
            measureTextSize();
            requestLayout();
            invalidate();
        }
    }

    public void setAtmospheric(boolean atmospheric) {
        if (atmospheric != this.mIsAtmospheric) {
            this.mIsAtmospheric = atmospheric;
            invalidate();
        }
    }

    public void setAtmosphericRatio(float atmosphericRatio) {
        this.mAtmosphericRatio = atmosphericRatio;
        invalidate();
    }

    public void setCurved(boolean curved) {
        this.mIsCurved = curved;
        requestLayout();
        invalidate();
    }

    @Deprecated
    public void setChangeTextSize(boolean isChangeTeeSize) {
        this.isTextSizeChanged = isChangeTeeSize;
        invalidate();
    }

    /**
     * Switching cyclic mode swaps the scroll bounds between the item range and the Integer
     * extremes.
     */
    public void setCyclic(boolean isCyclic) {
        this.mIsCyclic = isCyclic;
        updateScrollBounds();
        invalidate();
    }

    public void setSameWidth(boolean sameWidth) {
        this.mIsSameWidth = sameWidth;
        measureTextSize();
        requestLayout();
        invalidate();
    }

    public void setMaximumWidthText(String maximumWidthText) {
        if (maximumWidthText == null) {
            throw new NullPointerException("Maximum width text can not be null!");
        }
        this.mMaximumWidthText = maximumWidthText;
        measureTextSize();
        requestLayout();
        invalidate();
    }

    public String getMaximumWidthText() {
        return this.mMaximumWidthText;
    }

    /**
     * Throws when the position lies outside the current data.
     */
    public void setMaximumWidthTextPosition(int position) {
        if (isValidIndex(position)) {
            this.mMaximumWidthTextPosition = position;
            measureTextSize();
            requestLayout();
            invalidate();
            return;
        }
        throw new ArrayIndexOutOfBoundsException("Maximum width text Position must in [0, " + this.mData.size() + "), but current is " + position);
    }

    public int getMaximumWidthTextPosition() {
        return this.mMaximumWidthTextPosition;
    }

    public Paint getPaint() {
        return this.mPaint;
    }

    public Paint getUnitPaint() {
        return this.mUnitPaint;
    }

    public Typeface getTypeface() {
        return this.mPaint != null ? this.mPaint.getTypeface() : null;
    }

    public int getSelectedItemPosition() {
        return this.mSelectedItemPosition;
    }

    /**
     * Clamps into range, so 15 in a 10-item list gives 9 and -3 gives 0. The offset resets to 0 so
     * the new index becomes the anchor row. Listeners are not notified here.
     */
    public void setSelectedItemPosition(int position) {
        this.mSelectedItemPosition = Math.max(Math.min(position, this.mData.size() - 1), 0);
        this.mCurrentItemPosition = this.mSelectedItemPosition;
        this.mCurrentText = this.mData.get(this.mCurrentItemPosition);
        if ((this.startEmpty || this.endEmpty) && !this.mIsCyclic && (this.mCurrentItemPosition == 0 || this.mCurrentItemPosition == this.mData.size() - 1)) {
            this.mCurrentText = this.mItemTextMaxWidth > this.mDigitial * 2 ? "----" : "--";
        }
        this.mScrollOffsetY = 0;
        updateScrollBounds();
        invalidate();
    }

    public int getCurrentItemPosition() {
        return this.mCurrentItemPosition;
    }

    public int getSelectedItemTextColor() {
        return this.mSelectedItemTextColor;
    }

    /**
     * The same custom colour is applied to the unit text; 0 restores the defaults through
     * refreshItemColor2.
     */
    public void setSelectedItemTextColor(int color) {
        this.mCusSelectedItemTextColor = color;
        this.mCusUnitTextColor = color;
        refreshItemColor2();
        updateCurtainRect();
        invalidate();
        debugLog("-->setSelectedItemTextColor(): mCusSelectedItemTextColor=" + Integer.toHexString(this.mCusSelectedItemTextColor));
    }

    public int getItemTextSize() {
        return this.mItemTextSize;
    }

    /**
     * Setting the text size also updates the minimum edge size, the paint and the measured width.
     */
    public void setItemTextSize(int textSize) {
        if (this.isVos7) {
            this.mItemTextSizeOrigin = textSize;
            this.mItemTextSize = (int) FontSizeLimitUtils2.getLimitedTextSize(this.mContext, textSize, this.mTextSizeLimit);
        } else {
            this.mItemTextSize = textSize;
        }
        this.mItemTextSizeMin = (int) (((float) this.mItemTextSize) * this.mMinSizeRatio);
        this.mPaint.setTextSize((float) this.mItemTextSize);
        measureTextSize();
        requestLayout();
        invalidate();
    }

    public int getItemAlign() {
        return this.mItemAlign;
    }

    public void setItemAlign(int align) {
        this.mItemAlign = align;
        updateTextAlign();
        updateDrawnCenter();
        invalidate();
    }

    public int getItemTextColor() {
        return this.mItemTextColor;
    }

    public void setItemTextColor(int color) {
        this.mCusItemTextColor = color;
        refreshItemColor2();
        invalidate();
        debugLog("-->setItemTextColor(): mCusItemTextColor=" + Integer.toHexString(this.mCusItemTextColor));
    }

    public int getItemSpace() {
        return this.mItemSpace;
    }

    public List getData() {
        return this.mData;
    }

    public int getIndicatorColor() {
        return this.mIndicatorColor;
    }

    public int getIndicatorSize() {
        return this.mIndicatorSize;
    }

    public int getCurtainColor() {
        return this.mCurtainColor;
    }

    public float getCurtainRate() {
        return this.mCurtainRate;
    }

    public int getBoundaryIndex() {
        return this.mBoundaryIndex;
    }

    public void setBoundaryIndex(int index) {
        this.mBoundaryIndex = index;
        updateBoundaryTexts();
    }

    public int getVisibleItemCount() {
        return this.mVisibleItemCount;
    }

    public void setVisibleItemCount(int count) {
        this.mVisibleItemCount = count;
        updateVisibleCount();
        requestLayout();
    }

    public String getmUnitText() {
        return this.mUnitText;
    }

    @Deprecated
    public int getSelectPosition() {
        debugLog("object: " + this + "   getSelectPosition:" + getCurrentItemPosition());
        return getCurrentItemPosition();
    }

    @Deprecated
    public String getSelectItemText() {
        debugLog("object:" + this + "   getSelectItemText:" + this.mData.get(getCurrentItemPosition()).toString());
        return this.mData.get(getCurrentItemPosition()).toString();
    }

    /**
     * A non-empty text turns on separate unit drawing; this method never turns it off.
     */
    public void setPickText(String text) {
        this.mUnitText = text;
        this.mUnitTextWidth = (int) this.mUnitPaint.measureText(text);
        if (this.mUnitText != null && !StringUtils2.isEqual(this.mUnitText, "")) {
            this.mHasUnitText = true;
        }
        measureTextSize();
        requestLayout();
        invalidate();
    }

    public void setVibrateNumber(int vibrateNumber) {
        this.mVibrateNumber = vibrateNumber;
    }

    public void setUnitTextSize(int textSize) {
        if (this.isVos7) {
            this.mUnitTextSizeOrigin = textSize;
            this.mUnitTextSize = (int) FontSizeLimitUtils2.getLimitedTextSize(this.mContext, textSize, this.mTextSizeLimit);
        } else {
            this.mUnitTextSize = textSize;
        }
        this.mUnitPaint.setTextSize((float) this.mUnitTextSize);
        invalidate();
    }

    public void setUnitTextColor(int color) {
        this.mCusUnitTextColor = color;
        refreshItemColor2();
        invalidate();
        debugLog("-->setUnitTextColor(): mCusUnitTextColor=" + Integer.toHexString(this.mCusUnitTextColor));
    }

    public void setUnitTextGap(int gap) {
        this.mUnitTextGap = gap;
        invalidate();
    }

    public int getUnitTextGap() {
        return this.mUnitTextGap;
    }

    public int getUnitTextSize() {
        return this.mUnitTextSize;
    }

    public int getUnitTextColor() {
        return this.mUnitTextColor;
    }

    public void setFollowSystemColor(boolean value) {
        if (this.mFollowSystemColor != value) {
            this.mFollowSystemColor = value;
            refreshItemColor2();
        }
    }

    /**
     * Only on isVos7 devices and only when the limit changes; both sizes are clamped again from
     * their unclamped originals.
     */
    public void setItemTextSizeLimit(int limit) {
        if (this.isVos7 && this.mTextSizeLimit != limit) {
            this.mTextSizeLimit = limit;
            this.mItemTextSize = (int) FontSizeLimitUtils2.getLimitedTextSize(this.mContext, this.mItemTextSizeOrigin, limit);
            this.mUnitTextSize = (int) FontSizeLimitUtils2.getLimitedTextSize(this.mContext, this.mUnitTextSizeOrigin, this.mTextSizeLimit);
            this.mItemTextSizeMin = (int) (((float) this.mItemTextSize) * this.mMinSizeRatio);
            this.mPaint.setTextSize((float) this.mItemTextSize);
            this.mUnitPaint.setTextSize((float) this.mUnitTextSize);
            measureTextSize();
            requestLayout();
            invalidate();
        }
    }

    /**
     * The two modes are exclusive: true appends the unit to every item, false draws it once beside
     * the centre row.
     */
    public void setWholeUnitText(boolean hasUnitText) {
        this.wholeUnit = hasUnitText;
        this.mHasUnitText = !hasUnitText;
        invalidate();
    }

    /**
     * Observers are unregistered and the vibrate thread is released. A SecurityException from the
     * resolver is ignored.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (this.hapticObserver != null) {
                this.mContext.getContentResolver().unregisterContentObserver(this.hapticObserver);
            }
            if (this.ringerObserver != null) {
                this.mContext.getContentResolver().unregisterContentObserver(this.ringerObserver);
            }
        } catch (SecurityException e) {
        }
        releaseVibrateHandler();
    }

    /**
     * initHandlers recreates the thread and sound pool after an earlier detach. The observers keep
     * the haptic and ringer flags current while attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initHandlers();
        try {
            this.mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("haptic_feedback_enabled"), false, this.hapticObserver);
            this.mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor("mode_ringer"), false, this.ringerObserver);
        } catch (SecurityException e) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Tap rectangles are rebuilt only while idle, so rectangles from a moving wheel are never
        // kept.
        if (this.scroller.isFinished()) {
            this.itemRects.clear();
        }
        // First data row to draw. Offset -250, height 100 and half count 3 give 250 / 100 − 3 =
        // -1, so rows selected − 1 to selected + 5 are drawn, shifted by -250 % 100 = -50 pixels.
        int drawnDataStartPos = (-this.mScrollOffsetY) / this.mItemHeight - this.mHalfDrawnItemCount;
        int unitTextGap = this.mHasUnitText ? this.mUnitTextGap : 0;
        int drawnDataPos = this.mSelectedItemPosition + drawnDataStartPos;
        int drawnOffsetPos = -this.mHalfDrawnItemCount;
        while (drawnDataPos < this.mSelectedItemPosition + drawnDataStartPos + this.mDrawnItemCount) {
            String data;
            if (this.mIsCyclic) {
                // Wraps negative positions: -2 in a 60-item list gives -2 % 60 = -2, then 58.
                int actualPos = drawnDataPos % this.mData.size();
                int wrappedPos = actualPos < 0 ? actualPos + this.mData.size() : actualPos;
                data = String.valueOf(this.mData.get(wrappedPos));
            } else {
                // Rows beyond either end of a non-cyclic list are drawn as empty text.
                if (isValidIndex(drawnDataPos)) {
                    data = String.valueOf(this.mData.get(drawnDataPos));
                } else {
                    data = "";
                }
                if ((this.startEmpty && drawnDataPos == 0) || (this.endEmpty && drawnDataPos == this.mData.size() - 1)) {
                    data = this.mItemTextMaxWidth > this.mDigitial * 2 ? "----" : "--";
                    this.emptyText = data;
                }
            }
            this.mPaint.setColor(this.mItemTextColor);
            this.mPaint.setStyle(Paint.Style.FILL);
            this.mUnitPaint.setColor(this.mUnitTextColor);
            debugLog("data:" + data + "  drawnDataStartPos:" + drawnDataStartPos + "  mScrollOffsetY:" + this.mScrollOffsetY + "   mItemHeight:" + this.mItemHeight + "  mHalfDrawnItemCount:" + this.mHalfDrawnItemCount + "  drawnDataPos+" + drawnDataPos + "   mSelectedItemPosition:" + this.mSelectedItemPosition + "   drawnOffsetPos:" + drawnOffsetPos + "   mDrawnItemCount:" + this.mDrawnItemCount);
            // Unbent centre y of this row: the baseline centre plus whole rows plus the sub-row
            // remainder of the offset.
            int drawnItemCenterY = this.mDrawnCenterY + (this.mItemHeight * drawnOffsetPos) + (this.mScrollOffsetY % this.mItemHeight);
            float distanceToCenter;
            if (this.mIsCurved) {
                int ratioY = this.mDrawnCenterY - Math.abs(this.mDrawnCenterY - drawnItemCenterY);
                int top = this.mDrawnRect.top;
                float degree = 90.0f;
                // Maps distance from the centre to an angle of up to 90°, negative below the
                // centre. With centre 300, top 0 and a row at 400: ratioY is 200, 1 − 200 / 300 =
                // 1/3, so the angle is -30°. Clamped to ±90°.
                float temp = -(1.0f - (ratioY - top) * 1.0f / (this.mDrawnCenterY - top)) * 90.0f * (drawnItemCenterY > this.mDrawnCenterY ? 1 : drawnItemCenterY < this.mDrawnCenterY ? -1 : 0);
                if (temp < -90.0f) {
                    degree = -90.0f;
                } else if (!(temp > 90.0f)) {
                    degree = temp;
                }
                distanceToCenter = getCurveHeight(degree);
                int lineCenterX = this.mCenterX;
                // Pivot x for the rotation, shifted from the drawn x by the alignment offset and
                // the unit gap.
                switch (this.mItemAlign) {
                    case 0:
                        lineCenterX = (this.mDrawnCenterX - ((this.mItemTextMaxWidth + this.mLeftAlignOffset) / 2)) - unitTextGap;
                        break;
                    case 1:
                        lineCenterX = (this.mDrawnCenterX - ((this.mItemTextMaxWidth + this.mRightAlignOffset) / 2)) - unitTextGap;
                        break;
                    case 2:
                        lineCenterX = (this.mDrawnCenterX - ((this.mItemTextMaxWidth - this.mRightAlignOffset) / 2)) - unitTextGap;
                        break;
                }
                float translateY = ((float) this.mCenterY) - distanceToCenter;
                // Builds a rotation about the X axis around the pivot, then a push away by the
                // curve depth around the same pivot, and joins them into mCurveMatrix for this
                // row.
                this.mCamera.save();
                this.mCamera.rotateX(degree);
                this.mCamera.getMatrix(this.mCurveMatrix);
                this.mCamera.restore();
                this.mCurveMatrix.preTranslate(-((float) lineCenterX), -translateY);
                this.mCurveMatrix.postTranslate((float) lineCenterX, translateY);
                this.mCamera.save();
                this.mCamera.translate(0.0f, 0.0f, getCurveDepth(degree));
                this.mCamera.getMatrix(this.mCurveMatrixZ);
                this.mCamera.restore();
                this.mCurveMatrixZ.preTranslate(-((float) lineCenterX), -translateY);
                this.mCurveMatrixZ.postTranslate((float) lineCenterX, translateY);
                this.mCurveMatrix.postConcat(this.mCurveMatrixZ);
            } else {
                distanceToCenter = 0.0f;
            }
            // Alpha falls with distance from the centre. With centre 300, a row 150 px away and
            // ratio 0.52: (150 × 0.52) / 300 × 255 gives 66. Older ROMs use a factor of 1, giving
            // 127.
            if (this.mIsAtmospheric) {
                float ratio;
                if (!RomVersionUtils.isVosAbove5(this.mContext) && !RomVersionUtils.isRomAtLeast16(this.mContext)) {
                    ratio = (this.mDrawnCenterY - Math.abs(this.mDrawnCenterY - drawnItemCenterY)) * 1.0f;
                } else {
                    ratio = (this.mDrawnCenterY - Math.abs(this.mDrawnCenterY - drawnItemCenterY)) * this.mAtmosphericRatio;
                }
                int alpha = (int) (ratio / this.mDrawnCenterY * 255.0f);
                if (alpha < 0) {
                    alpha = 0;
                }
                this.mPaint.setAlpha(alpha);
            }
            // A curved row is placed by its projected height; a flat row uses its unbent position.
            int drawnCenterY = (int) (this.mIsCurved ? this.mDrawnCenterY - distanceToCenter : drawnItemCenterY);
            debugLog("data: " + data + "   =====drawnCenterY: " + drawnCenterY + "   mDrawnCenterY: " + this.mDrawnCenterY + "  distanceToCenter: " + distanceToCenter + "   mDrawnItemCenterY: " + drawnItemCenterY);
            // Only the row nearest the centre passes this test.
            if (Math.abs(drawnCenterY - this.mDrawnCenterY) < this.mItemHeight / 2) {
                // The boundary listener fires only while a scroll runs or a touch is tracked, and
                // only on the frame its text first reaches the centre.
                if (this.scrollerListener != null && (!this.scroller.isFinished() || this.mVelocityTracker != null)) {
                    if (this.scrollDownward && StringUtils2.isEqual(data, this.mBoundaryStartText)) {
                        if (!StringUtils2.isEqual(this.mLastAnnouncedText, this.mBoundaryStartText)) {
                            this.scrollerListener.onIndexBoundary(this.scrollDownward);
                        }
                    } else if (!this.scrollDownward && StringUtils2.isEqual(data, this.mBoundaryEndText) && !StringUtils2.isEqual(this.mLastAnnouncedText, this.mBoundaryEndText)) {
                        this.scrollerListener.onIndexBoundary(this.scrollDownward);
                    }
                }
                this.mLastAnnouncedText = data;
                if (!StringUtils2.isEqual(data, this.mCurrentText) && !TextUtils.isEmpty(data)) {
                    if (this.mVibrateNumber != 0) {
                        this.mCurrentText = data;
                        // Recreates the thread if it was released by a detach, so the feedback
                        // message has a live target.
                        if (this.mVibrateHandler == null || this.mVibrateThread == null) {
                            initHandlers();
                        }
                        this.mVibrateHandler.sendEmptyMessage(0);
                    }
                    // The announcement runs on the vibrate thread as message 2, with the unit
                    // appended in whole-unit mode unless the text is only hyphens.
                    Message message = this.mVibrateHandler.obtainMessage(2, data + (this.wholeUnit && !TextUtils.isEmpty(data) && !data.matches("[-]+") ? this.mUnitText : ""));
                    this.mVibrateHandler.sendMessage(message);
                }
            }
            if (this.mHasUnitText) {
                // Width left to the right of the text. With width 300, drawn x 200 and gap 10 it
                // is 110; a gap plus unit of 130 then shifts the text left by 20.
                int remainWidth = getWidth() - ((this.mDrawnCenterX - unitTextGap) + (this.mItemAlign == 3 ? this.mItemTextMaxWidth / 2 : 0));
                if (remainWidth < this.mUnitTextGap + this.mUnitTextWidth) {
                    this.mUnitOffsetX = (this.mUnitTextGap + this.mUnitTextWidth) - remainWidth;
                } else {
                    this.mUnitOffsetX = 0;
                }
            }
            String text = data + (this.wholeUnit && !TextUtils.isEmpty(data) && !data.matches("[-]+") ? this.mUnitText : "");
            // Two-colour drawing: the first pass clips out the curtain band and uses the item
            // colour, the second clips to the band and uses the selected colour, so a row crossing
            // the band edge shows both.
            if (this.mSelectedItemTextColor != -1) {
                canvas.save();
                if (this.mIsCurved) {
                    canvas.concat(this.mCurveMatrix);
                }
                canvas.clipRect(this.mCurtainRect, Region.Op.DIFFERENCE);
                if (this.isTextSizeChanged) {
                    int itemTextSize = this.mItemTextSize;
                    float textSize;
                    if (drawnCenterY <= this.mDrawnCenterY) {
                        // Above the centre the size grows from the minimum at the top to full size
                        // at the centre: minimum 23, full 36, centre 300 and y 150 give 23 + 13 ×
                        // 0.5 = 29.5, stored as 29.
                        textSize = this.mItemTextSizeMin + (itemTextSize - this.mItemTextSizeMin) * ((float) Math.abs(Math.max(drawnCenterY, 0)) / this.mDrawnCenterY);
                    } else {
                        textSize = itemTextSize - (itemTextSize - this.mItemTextSizeMin) * ((float) (drawnCenterY - this.mDrawnCenterY) / this.mDrawnCenterY);
                    }
                    this.mPaint.setTextSize((float) ((int) textSize));
                    debugLog("dataA:" + data + "  mDrawnCenterX:" + this.mDrawnCenterX + "  drawnCenterY: " + drawnCenterY + "   textSize:" + textSize + "  mHalfItemHeight:" + this.mHalfItemHeight + "  mItemTextSizeMin: " + this.mItemTextSizeMin + "  mItemTextSize:" + this.mItemTextSize);
                }
                float textX = this.mDrawnCenterX - unitTextGap - this.mUnitOffsetX;
                float textY = (float) drawnCenterY;
                canvas.drawText(text, textX, textY, this.mPaint);
                // record tap areas of the visible items while the wheel is at rest
                if (this.scroller.isFinished() && Math.abs(drawnOffsetPos) != Math.abs(this.mHalfDrawnItemCount)) {
                    Paint.FontMetrics fontMetrics = this.mPaint.getFontMetrics();
                    float itemTop = fontMetrics.top + textY;
                    float itemBottom = fontMetrics.bottom + textY;
                    // Same touch column as onTouchEvent: half the text width plus a quarter of the
                    // spare width on each side of the centre.
                    int halfTouchWidth = this.mMaxTextWidth / 2 + (getWidth() - this.mMaxTextWidth) / 4;
                    int left = this.mCenterX - halfTouchWidth;
                    int right = this.mCenterX + halfTouchWidth;
                    if (this.mIsCurved) {
                        float[] topLeft = {(float) left, itemTop};
                        this.mCurveMatrix.mapPoints(topLeft);
                        float[] bottomRight = {(float) right, itemBottom};
                        this.mCurveMatrix.mapPoints(bottomRight);
                        // The topmost and bottommost visible rows are stretched to the view's top
                        // and bottom edges, so taps near the edges still hit them.
                        if (drawnOffsetPos == -(this.mHalfDrawnItemCount - 1)) {
                            this.itemRects.put(new RectF((float) left, 0.0f, (float) right, bottomRight[1]), drawnOffsetPos);
                        } else if (drawnOffsetPos == this.mHalfDrawnItemCount - 1) {
                            this.itemRects.put(new RectF((float) left, topLeft[1], (float) right, (float) getHeight()), drawnOffsetPos);
                        } else {
                            this.itemRects.put(new RectF((float) left, topLeft[1], (float) right, bottomRight[1]), drawnOffsetPos);
                        }
                    } else {
                        this.itemRects.put(new RectF((float) left, itemTop, (float) right, itemBottom), drawnOffsetPos);
                    }
                }
                canvas.restore();
                this.mPaint.setColor(this.mSelectedItemTextColor);
                canvas.save();
                if (this.mIsCurved) {
                    canvas.concat(this.mCurveMatrix);
                }
                canvas.clipRect(this.mCurtainRect);
                debugLog("dataB:" + data + "  mDrawnCenterX: " + this.mDrawnCenterX + "  drawnCenterY: " + drawnCenterY);
                canvas.drawText(text, (float) (this.mDrawnCenterX - unitTextGap - this.mUnitOffsetX), textY, this.mPaint);
                canvas.restore();
            } else {
                canvas.save();
                canvas.clipRect(this.mDrawnRect);
                if (this.mIsCurved) {
                    canvas.concat(this.mCurveMatrix);
                }
                canvas.drawText(text, (float) (this.mDrawnCenterX - unitTextGap - this.mUnitOffsetX), (float) drawnCenterY, this.mPaint);
                canvas.restore();
            }
            drawnDataPos++;
            drawnOffsetPos++;
        }
        // In separate-unit mode the unit is drawn once, on the centre row's baseline.
        if (this.mHasUnitText) {
            canvas.drawText(this.mUnitText, (float) (this.mCenterX + (this.mItemTextMaxWidth / 2) - this.mUnitOffsetX), (float) this.mDrawnCenterY, this.mUnitPaint);
        }
        if (this.mHasCurtain) {
            this.mPaint.setColor(this.mCurtainColor);
            this.mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(this.mCurtainRect, this.mPaint);
        }
        if (this.mHasIndicator) {
            this.mPaint.setColor(this.mIndicatorColor);
            this.mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(this.mUpperIndicatorRect, this.mPaint);
            canvas.drawRect(this.mLowerIndicatorRect, this.mPaint);
        }
        // Undoes the per-row size changes so measuring and the next frame start from the
        // configured size.
        this.mPaint.setTextSize((float) this.mItemTextSize);
    }

    /**
     * Scrolling is driven by run() reposting itself on the handler, not by this framework hook.
     */
    @Override
    public void computeScroll() {
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.mSelectChangedListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.mItemSelectedListener = listener;
    }

    /**
     * The boundary texts are recomputed so the new listener compares against the current data.
     */
    public void setOnIndexBoundaryListener(OnIndexBoundaryListener listener) {
        this.scrollerListener = listener;
        updateBoundaryTexts();
    }

    /**
     * Height is visible rows times the text height plus the gaps between them, divided by 1.3 when
     * curved: 5 rows of 50 px with a 20 px gap give 330, or 253 when curved. Padding is added
     * after that.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int resultWidth = this.mMaxTextWidth;
        int resultHeight = this.mTextMaxHeight;
        resultHeight = (this.mItemSpace * (this.mVisibleItemCount - 1)) + (this.mVisibleItemCount * resultHeight);
        if (this.mIsCurved) {
            resultHeight = (int) (((float) resultHeight) / 1.3f);
        }
        debugLog("Wheel's content size is (" + resultWidth + ":" + resultHeight + ")");
        resultWidth += getPaddingLeft() + getPaddingRight();
        resultHeight += getPaddingTop() + getPaddingBottom();
        debugLog("Wheel's size is (" + resultWidth + ":" + resultHeight + ")");
        setMeasuredDimension(resolveMeasureSize(modeWidth, sizeWidth, resultWidth), resolveMeasureSize(modeHeight, sizeHeight, resultHeight));
    }

    /**
     * Sets the drawn area, centre, curve radius and row height, then everything that depends on
     * them; onDraw and touch handling must not run before this.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        this.mDrawnRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        debugLog("Wheel's drawn rect size is (" + this.mDrawnRect.width() + ":" + this.mDrawnRect.height() + ") and location is (" + this.mDrawnRect.left + ":" + this.mDrawnRect.top + ")");
        this.mCenterX = this.mDrawnRect.centerX();
        this.mCenterY = this.mDrawnRect.centerY();
        updateDrawnCenter();
        this.mRadius = this.mDrawnRect.height() / 2;
        this.mItemHeight = this.mDrawnRect.height() / this.mVisibleItemCount;
        // The row height is at least the integer density, for example 3 px on a 3.0 display.
        this.mItemHeight = this.mItemHeight <= ((int) this.mDensity) ? (int) this.mDensity : this.mItemHeight;
        if (RomVersionUtils.isRomAtLeast16(getContext()) && ResUtils.isMyanmarLocale(getContext())) {
            this.mHalfItemHeight = (int) ((((float) this.mItemHeight) / 2.0f) * 1.3f);
        } else {
            this.mHalfItemHeight = this.mItemHeight / 2;
        }
        updateScrollBounds();
        updateIndicatorRects();
        updateCurtainRect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (this.mVelocityTracker == null) {
                    this.mVelocityTracker = VelocityTracker.obtain();
                } else {
                    this.mVelocityTracker.clear();
                }
                this.mVelocityTracker.addMovement(event);
                // Touches outside the central column are refused; returning false on down means
                // the rest of that gesture is not delivered. With width 400 and text width 120 the
                // column is the centre ± 130.
                int halfTouchWidth = this.mMaxTextWidth / 2 + (getWidth() - this.mMaxTextWidth) / 4;
                if (event.getX() < this.mCenterX - halfTouchWidth || event.getX() > this.mCenterX + halfTouchWidth) {
                    return false;
                }
                this.isFlinging = false;
                this.scrollDownward = false;
                this.mPreviousItemPosition = this.mCurrentItemPosition;
                this.mCurrentText = this.mData.get(this.mCurrentItemPosition);
                if ((this.startEmpty || this.endEmpty) && !this.mIsCyclic && (this.mCurrentItemPosition == 0 || this.mCurrentItemPosition == this.mData.size() - 1)) {
                    this.mCurrentText = this.mItemTextMaxWidth > this.mDigitial * 2 ? "----" : "--";
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                this.canTapSelect = true;
                // A touch on a moving wheel stops it and disables tap selection for this gesture.
                if (!this.scroller.isFinished() && !this.isTouching) {
                    this.scroller.abortAnimation();
                    this.isScrollFinished = true;
                    this.canTapSelect = false;
                }
                this.isTouching = true;
                this.downTouchY = this.lastTouchY = (int) event.getY();
                this.downTouchX = (int) event.getX();
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                this.isTouching = false;
                // On release, direction comes from the whole gesture: a finger that ended above
                // its down point counts as scrolling toward later items.
                this.scrollDownward = !(event.getY() > this.downTouchY);
                if (this.mVelocityTracker == null) {
                    this.mVelocityTracker = VelocityTracker.obtain();
                }
                this.mVelocityTracker.addMovement(event);
                this.mVelocityTracker.computeCurrentVelocity(1000, this.mMaxFlingVelocity);
                this.isScrollFinished = false;
                int velocity = (int) this.mVelocityTracker.getYVelocity();
                // The frame delay is set from the display refresh rate before the animation loop
                // starts.
                this.mFrameDelay = 1000 / RefreshRateUtils.getRefreshRate(this.mContext);
                if (Math.abs(velocity) > this.mMinFlingVelocity) {
                    this.isFlinging = true;
                    if (this.useNewScroller) {
                        this.scroller.setFlingParameters(90.0f, 38.0f);
                        int flingOffset = this.mScrollOffsetY + this.scroller.getFlingDistance(velocity);
                        // Predicts where the fling would stop and snaps it to a row. A predicted
                        // offset of -1230 with height 100 has remainder -30, so it lands at -1200.
                        int finalPosition = flingOffset + computeFlingCorrection(flingOffset % this.mItemHeight, flingOffset / this.mItemHeight, velocity);
                        this.targetPosition = finalPosition;
                        this.lastScrollOffset = 0;
                        this.isAnimating = false;
                        // The fling direction is taken from the snapped target rather than the
                        // finger.
                        this.scrollDownward = this.mScrollOffsetY > finalPosition;
                        VLogUtils.logDebugWithCaller("mScrollOffsetY=" + this.mScrollOffsetY + ",finalPosition=" + finalPosition + ",mMinFlingY=" + this.mMinScrollY + ",mMaxFlingY=" + this.mMaxScrollY + ",mItemHeight=" + this.mItemHeight);
                        this.scroller.flingTo(this.mScrollOffsetY, finalPosition, velocity, this.mMinScrollY, this.mMaxScrollY, this.mItemHeight);
                    } else {
                        this.scroller.fling(0, this.mScrollOffsetY, 0, velocity, 0, 0, this.mMinScrollY, this.mMaxScrollY);
                        // The old scroller flings first and then has its end moved onto a row
                        // boundary.
                        this.scroller.setFinalY(this.scroller.getFinalY() + computeFlingCorrection(this.scroller.getFinalY() % this.mItemHeight, this.scroller.getFinalY() / this.mItemHeight, velocity));
                    }
                } else {
                    // a short tap selects the touched item
                    if ((int) Math.abs(event.getY() - this.downTouchY) <= this.mTouchSlop && this.canTapSelect && this.isSlidePosition) {
                        for (Map.Entry<RectF, Integer> entry : this.itemRects.entrySet()) {
                            if (entry.getKey().contains(event.getX(), event.getY())) {
                                int offset = entry.getValue().intValue();
                                scrollByStep(offset >= 0, Math.abs(offset));
                                return true;
                            }
                        }
                        return true;
                    }
                    if (this.useNewScroller) {
                        if (!this.scroller.isOverScrolled()) {
                            this.isAnimating = true;
                            // Snaps to the nearest row unless already aligned or the scroller
                            // reports an overscroll, which springBack handles instead.
                            if (computeFlingCorrection(this.mScrollOffsetY % this.mItemHeight, 0, 0) != 0) {
                                this.scroller.startScroll(0, this.mScrollOffsetY, 0, computeFlingCorrection(this.mScrollOffsetY % this.mItemHeight, 0, 0));
                            }
                        }
                        if (!this.mIsCyclic && (this.mScrollOffsetY > this.mMaxScrollY || this.mScrollOffsetY < this.mMinScrollY)) {
                            this.scroller.springBack(this.mScrollOffsetY, this.mMinScrollY, this.mMaxScrollY);
                        }
                    } else {
                        this.scroller.startScroll(0, this.mScrollOffsetY, 0, computeFlingCorrection(this.mScrollOffsetY % this.mItemHeight, 0, 0));
                    }
                }
                // The old scroller does not bound itself, so a non-cyclic end position is clamped
                // to the scroll range.
                if (!this.useNewScroller && !this.mIsCyclic) {
                    if (this.scroller.getFinalY() > this.mMaxScrollY) {
                        this.scroller.setFinalY(this.mMaxScrollY);
                    } else if (this.scroller.getFinalY() < this.mMinScrollY) {
                        this.scroller.setFinalY(this.mMinScrollY);
                    }
                }
                this.handler.post(this);
                if (this.mVelocityTracker != null) {
                    this.mVelocityTracker.recycle();
                    this.mVelocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (this.mVelocityTracker == null) {
                    this.mVelocityTracker = VelocityTracker.obtain();
                }
                this.mVelocityTracker.addMovement(event);
                float move = event.getY() - this.lastTouchY;
                this.scrollDownward = !(event.getY() > this.lastTouchY);
                // Moves under one pixel leave lastTouchY unchanged, so small moves add up until
                // they pass a pixel.
                if (!(Math.abs(move) < 1.0f)) {
                    this.mScrollOffsetY = (int) (this.mScrollOffsetY + move);
                    this.lastTouchY = (int) event.getY();
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                this.isTouching = false;
                // A cancelled gesture snaps like a slow release, with no fling and no tap
                // selection.
                this.scrollDownward = !(event.getY() > this.downTouchY);
                this.isScrollFinished = false;
                this.mFrameDelay = 1000 / RefreshRateUtils.getRefreshRate(this.mContext);
                if (this.useNewScroller) {
                    if (!this.scroller.isOverScrolled()) {
                        this.isAnimating = true;
                        this.scroller.startScroll(0, this.mScrollOffsetY, 0, computeFlingCorrection(this.mScrollOffsetY % this.mItemHeight, 0, 0));
                    }
                    if (!this.mIsCyclic && (this.mScrollOffsetY > this.mMaxScrollY || this.mScrollOffsetY < this.mMinScrollY)) {
                        this.scroller.springBack(this.mScrollOffsetY, this.mMinScrollY, this.mMaxScrollY);
                    }
                } else {
                    this.scroller.startScroll(0, this.mScrollOffsetY, 0, computeFlingCorrection(this.mScrollOffsetY % this.mItemHeight, 0, 0));
                }
                if (!this.useNewScroller && !this.mIsCyclic) {
                    if (this.scroller.getFinalY() > this.mMaxScrollY) {
                        this.scroller.setFinalY(this.mMaxScrollY);
                    } else if (this.scroller.getFinalY() < this.mMinScrollY) {
                        this.scroller.setFinalY(this.mMinScrollY);
                    }
                }
                this.handler.post(this);
                if (this.mVelocityTracker != null) {
                    this.mVelocityTracker.recycle();
                    this.mVelocityTracker = null;
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // A pointer is read on AXIS_VSCROLL and a rotary encoder on AXIS_SCROLL. A negative value
        // steps forward and zero or positive steps back. Each event moves one item, and only when
        // idle.
        if (event.getAction() == MotionEvent.ACTION_SCROLL) {
            int scrollAxis = -1;
            float vscroll = 0.0f;
            if (event.isFromSource(InputDevice.SOURCE_CLASS_POINTER)) {
                scrollAxis = MotionEvent.AXIS_VSCROLL;
            } else if (event.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)) {
                scrollAxis = MotionEvent.AXIS_SCROLL;
            }
            if (scrollAxis != -1) {
                vscroll = event.getAxisValue(scrollAxis);
            }
            // While a scroll is running, the event goes to the superclass instead.
            if (isScrollerFinished()) {
                boolean stepSign;
                if (vscroll < 0.0f) {
                    stepSign = true;
                } else {
                    stepSign = false;
                }
                scrollByStep(stepSign, 1);
                return true;
            }
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        // The superclass handles standard actions first; a disabled picker refuses the rest.
        if (super.performAccessibilityAction(action, arguments)) {
            return true;
        }
        if (!isEnabled()) {
            return false;
        }
        switch (action) {
            // Forward is the next item. Both report handled even when ignored during a scroll.
            case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
                if (isScrollerFinished()) {
                    scrollByStep(true, 1);
                }
                return true;
            case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
                if (isScrollerFinished()) {
                    scrollByStep(false, 1);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if (isEnabled()) {
            // Spoken text is the current item plus the unit, with the character 〇 replaced by 0,
            // appended to any text already on the node.
            String text = this.mData.get(this.mCurrentItemPosition) + this.mUnitText;
            text = text.toString().replace("〇", "0");
            CharSequence existingText = info.getText();
            if (TextUtils.isEmpty(existingText)) {
                info.setText(text);
            } else {
                info.setText(existingText + " " + text);
            }
            Bundle bundle = info.getExtras();
            // Adds a role description from resources and declares both scroll actions that
            // performAccessibilityAction handles.
            bundle.putCharSequence("AccessibilityNodeInfo.roleDescription", this.mContext.getText(R.string.torviria_timepicker_classname));
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // The node reports the SeekBar class name.
        return SeekBar.class.getName();
    }

    @Override
    public void run() {
        // With no data the loop stops without posting another frame.
        if (this.mData == null || this.mData.size() == 0) {
            return;
        }
        // Runs on the frame after the scroller finishes: the landed item is reported, then
        // computeScrollOffset returns false and the loop ends without reposting.
        if (this.scroller.isFinished() && !this.isScrollFinished) {
            updateCurrentItem();
        }
        if (this.scroller.computeScrollOffset()) {
            // The first frame of a fling, animated scrolls and scroller overscrolls copy the
            // scroller position directly.
            if (this.lastScrollOffset == 0 || this.isAnimating || this.scroller.isOverScrolled()) {
                this.lastScrollOffset = this.scroller.getCurrY();
                this.mScrollOffsetY = this.lastScrollOffset;
                this.isOverscrolled = false;
            } else {
                // With the new scroller, an unchanged non-zero Y between frames marks a stall; the
                // offset then creeps one pixel per frame in the scroll direction until the
                // scroller moves more than 2 px in a frame.
                if (Math.abs(this.lastScrollOffset - this.scroller.getCurrY()) == 0 && this.scroller.getCurrY() != 0 && this.useNewScroller) {
                    this.isOverscrolled = true;
                }
                if (this.isOverscrolled) {
                    if (this.scrollDownward) {
                        this.mScrollOffsetY--;
                    } else {
                        this.mScrollOffsetY++;
                    }
                    if (Math.abs(this.lastScrollOffset - this.scroller.getCurrY()) > 2) {
                        this.mScrollOffsetY = this.scroller.getCurrY();
                    }
                } else {
                    this.mScrollOffsetY = this.scroller.getCurrY();
                }
                this.lastScrollOffset = this.scroller.getCurrY();
            }
            VLogUtils.logDebugWithCaller("mScrollOffsetY = " + this.mScrollOffsetY + ",mScroller.getCurrY()=" + this.scroller.getCurrY() + ",mTargetPosition=" + this.targetPosition + ",mScroller.isOverScrolled()=" + this.scroller.isOverScrolled());
            // A fling ends as soon as the offset reaches the snapped target.
            if (this.useNewScroller && this.mScrollOffsetY == this.targetPosition && this.isFlinging) {
                this.scroller.abortAnimation();
            }
            if (this.scrollCallback) {
                updateCurrentItem();
            }
            postInvalidate();
            // Reposts itself after the frame delay, so the animation runs on the main thread until
            // the scroller finishes.
            this.handler.postDelayed(this, (long) this.mFrameDelay);
        }
    }

    public interface OnWheelChangeListener {
    }

    /**
     * Called with the scroll direction when the boundary text reaches the centre while scrolling.
     */
    public interface OnIndexBoundaryListener {
        void onIndexBoundary(boolean scrollDownward);
    }

    /**
     * Called on every updateCurrentItem with the raw item and its index, even when the index is
     * unchanged.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(VScrollNumberPicker picker, Object data, int position);
    }

    /**
     * Receives the previous and current text only when they differ; placeholders replace empty end
     * items and original digit strings replace localized numbers.
     */
    @Deprecated
    public interface OnSelectChangedListener {
        void onChanged(String previous, String current);
    }
}
