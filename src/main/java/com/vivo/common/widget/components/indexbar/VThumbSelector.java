/*
 * Draws a vertical index strip into one bitmap and shows it as the button's image: header bitmaps
 * first, then the alphabet entries, then footer bitmaps, each in an equal row. It also turns
 * touches into an entry index. setAlphabet keeps the full list in alphabetBackup. A condensed mode
 * swaps the shown list for a short fixed letter run, and maps touches back to full-list indexes by
 * interpolating between the letter centres recorded while drawing. Layout redraws the bitmap only
 * when the size changes or needsLayout is set, so alphabetPositions must be filled before a
 * condensed touch can resolve. Touch results go to the overridable onIndexTouched hook, and a down
 * touch can fire a reflective vibration when a system property and the watched haptic setting both
 * allow it.
 */
package com.vivo.common.widget.components.indexbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.vivo.common.widget.components.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VThumbSelector extends ImageButton {
    /**
     * Looked up once by getSystemProperty and shared by all instances; it stays null until the
     * first successful lookup.
     */
    private static Method systemPropertiesGetMethod;
    /**
     * Pixel band at the top and bottom where a condensed-mode touch snaps to the first or last
     * backup entry; nothing assigns it, so it stays 0.
     */
    private float edgeMargin;
    /**
     * Measured height above which auto-switch shows the full list; at or below it the condensed
     * list is used.
     */
    private int autoSwitchHeight;
    /**
     * Size of the last layout; a change forces the bitmap to be rebuilt.
     */
    private int lastHeight;
    private int lastWidth;
    /**
     * Set when the backup holds lowercase letters, so the condensed run is lowercased to match the
     * backup's first characters.
     */
    private boolean lowerCaseAlphabet;

    public VThumbSelector(Context context) {
        this(context, null);
    }

    public interface SlideListener {}

    public VThumbSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * Entries currently drawn, either a copy of the backup or the condensed run.
     */
    private List<String> alphabet;
    /**
     * Filled only in condensed mode: backup indexes for the shown entries, with -1 for an entry
     * that matched nothing.
     */
    private List<Integer> alphabetIndexes;
    /**
     * Filled while drawing with each shown entry's vertical centre in bitmap pixels, or -1 for a
     * "·" separator; the lookups rely on these -1 markers.
     */
    private List<Float> alphabetPositions;
    /**
     * The full list from setAlphabet; condensed mode reads it and never changes it.
     */
    private List<String> alphabetBackup;
    private Vibrator vibrator;
    /**
     * Static, so every construction rewrites it for all instances.
     */
    private static boolean lraSupported;
    private Context context;
    private boolean hapticEnabled;
    /**
     * Half the pixels left over when the content height does not divide evenly by the row count.
     */
    private int headerOffset;
    private List<Bitmap> footer;
    private List<Bitmap> header;
    /**
     * Content height divided by the row count, remainder dropped; it is 0 until the first layout,
     * and onTouchEvent ignores touches until then.
     */
    private int itemHeight;
    private int itemWidth;
    /**
     * Set when the bitmap is out of date; layoutItems clears it after drawing.
     */
    private boolean needsLayout;


    private boolean simpledMode;
    private boolean autoSwitchEnabled;
    /**
     * Fixed condensed run; its size of 15 is also the length a list must exceed to be condensed.
     */
    private List<String> defaultAlphabet;
    private int selectedIndex;
    private Paint textPaint;

    /**
     * Keeps hapticEnabled in step with the system setting between attach and detach.
     */
    private ContentObserver hapticObserver;
    /**
     * The context field stays null until the last steps, but the observer reads it only when a
     * change arrives, and that needs the registration made in onAttachedToWindow.
     */
    public VThumbSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        itemHeight = 0;
        itemWidth = 0;
        lastWidth = 0;
        lastHeight = 0;
        alphabet = new ArrayList();
        alphabetIndexes = new ArrayList();
        alphabetPositions = new ArrayList();
        alphabetBackup = new ArrayList();
        header = new ArrayList();
        footer = new ArrayList();
        needsLayout = true;
        simpledMode = false;
        autoSwitchEnabled = false;
        lowerCaseAlphabet = false;

        defaultAlphabet = Arrays.asList(new String[]{
                "A", "·", "D", "·", "G", "·", "J", "·",
                "M", "·", "Q", "·", "T", "·", "Z"});

        selectedIndex = -1;
        headerOffset = 0;
        this.context = null;
        hapticEnabled = false;
        hapticObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                // A missing setting counts as enabled, through the default of 1.
                hapticEnabled = Settings.System.getInt(
                        VThumbSelector.this.context.getContentResolver(),
                        "haptic_feedback_enabled", 1) != 0;
            }
        };

        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.VThumbSelector, defStyleAttr,
                R.style.Minelin_Widget_VThumbSelector);
        // At density 3 the defaults come to 3000px for autoSwitchHeight and 42px for the text
        // size.
        autoSwitchHeight = (int) a.getDimension(R.styleable.VThumbSelector_autoSwitchHeight, density * 1000.0f);
        textPaint.setTextSize(a.getDimension(R.styleable.VThumbSelector_thumbSelectorTextSize, density * 14.0f));
        textPaint.setColor(a.getColor(R.styleable.VThumbSelector_thumbSelectorTextColor, Color.BLACK));
        textPaint.setAntiAlias(true);
        this.vibrator = (Vibrator) context.getSystemService("vibrator");
        // If the property cannot be read, the default "0" is used and LRA vibration stays off.
        lraSupported = "1".equals(getSystemProperty("persist.vivo.support.lra", "0"));
        a.recycle();

        this.context = context;
        // Read once here; after that only the observer updates it.
        hapticEnabled = Settings.System.getInt(context.getContentResolver(), "haptic_feedback_enabled", 1) != 0;
    }
    /**
     * In full mode the row index passes through unchanged. In condensed mode the method returns an
     * alphabetBackup index: it finds the drawn entries around the touch, spreads the backup
     * entries between them evenly, and picks the nearest one. Example: lower entry at y 100 with
     * backup index 2, upper at y 160 with index 5. Spacing is 60/(3*2)=10. A touch at 125 gives
     * offset 2.5, and 3.5/2 truncates to 1, so the result is 3; a touch at 131 gives 4.
     */
    private int resolveTouchIndex(MotionEvent event, int touchedIndex, int offsetY) {
        if (!simpledMode) {
            return touchedIndex;
        }

        float touchY = event.getY() - offsetY;
        if (touchY <= edgeMargin) {
            return 0;
        }

        if (touchY >= getHeight() - edgeMargin) {
            return alphabetBackup.size() - 1;
        }

        int lowerIndex = findLowerIndex(touchY);
        int upperIndex = findUpperIndex(touchY);
        float lowerY = alphabetPositions.get(lowerIndex);
        float upperY = alphabetPositions.get(upperIndex);
        // Half the gap per backup step, so each backup entry owns a band two spacings tall. Adding
        // 1 before halving rounds to the nearest entry.
        float spacing = (upperY - lowerY) /
                ((alphabetIndexes.get(upperIndex) - alphabetIndexes.get(lowerIndex)) * 2);
        float offset = (touchY - lowerY) / spacing;
        return alphabetIndexes.get(lowerIndex) + (int) ((offset + 1.0f) / 2.0f);
    }

    /**
     * Finds a vibratorPro method declared on the vibrator's runtime class by reflection and calls
     * it with fixed arguments; if the method is absent or the call throws, the trace is printed
     * and nothing vibrates.
     */
    private void triggerVibration() {
        if (this.vibrator == null) {
            return;
        }
        Method method;
        Class vibratorClass = this.vibrator.getClass();
        try {
            Class clsInt = Integer.TYPE;
            method = vibratorClass.getDeclaredMethod("vibratorPro", clsInt, Long.TYPE, clsInt);
            if (method != null) {
                ((Long) method.invoke(this.vibrator, Integer.valueOf(112), -1, -1)).longValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for a one-character ASCII letter; rebuildAlphabet uses it to find where the
     * backup's leading non-letter entries end.
     */
    private boolean isAlphabetLetter(String token) {
        return token != null && token.length() == 1 && ((token.charAt(0) >= 'A' && token.charAt(0) <= 'Z') ||
                (token.charAt(0) >= 'a' && token.charAt(0) <= 'z'));
    }


    /**
     * One running row counter i places header bitmaps, then text, then footer bitmaps, each row
     * itemHeight tall and shifted down by headerOffset. A bitmap is centred when narrower than the
     * row, but its destination always ends at itemWidth, so it stretches to the right edge. It
     * needs itemWidth, itemHeight and headerOffset from layoutItems.
     */
    private Bitmap createIndexBitmap(int width, int height) {
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int i = 0;
        Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        float itemWidth = (float) this.itemWidth;
        int itemHeight = this.itemHeight;
        canvas.setBitmap(bitmap);
        Rect dst;
        for (Bitmap next : this.header) {
            Rect rect = new Rect(0, 0, next.getWidth(), next.getHeight());
            float posX = itemWidth > ((float) next.getWidth()) ? (float) ((int) ((itemWidth - ((float) next.getWidth())) / 2.0f)) : 0.0f;
            float posY = (float) ((i * itemHeight) + this.headerOffset);
            dst = new Rect((int) posX, (int) posY, (int) itemWidth, (int) (((float) itemHeight) + posY));
            i++;
            canvas.drawBitmap(next, rect, dst, this.textPaint);
        }
        // Rebuilt on every draw so its entries line up one for one with alphabet.
        this.alphabetPositions.clear();
        int textHeight = (int) Math.abs(fontMetrics.top - fontMetrics.bottom);
        for (String value : this.alphabet) {
            float posX = itemWidth > this.textPaint.measureText(value) ? (itemWidth - this.textPaint.measureText(value)) / 2.0f : 0.0f;
            // baseline: text centered in its row when it fits, else bottom-aligned
            float posY = ((float) this.headerOffset) + (itemHeight > textHeight ? ((i * itemHeight) + ((itemHeight - textHeight) / 2) + textHeight - Math.abs(fontMetrics.descent)) : (((i + 1) * itemHeight) - Math.abs(fontMetrics.descent)));
            if (value.equals("·")) {
                 this.alphabetPositions.add(Float.valueOf(-1.0f));
            } else {
                 // Baseline minus half the ascent gives roughly the glyph's vertical centre.
                 // Example: itemHeight 40, textHeight 30, row 2, headerOffset 2 and descent 7 give
                 // a baseline of 2+80+5+30-7 = 110.
                 this.alphabetPositions.add(Float.valueOf(posY - (Math.abs(fontMetrics.ascent) / 2.0f)));
            }

            canvas.drawText(value, posX, posY, this.textPaint);
            i += 1;
        }
        for (Bitmap next : this.footer) {
            Rect rect = new Rect(0, 0, next.getWidth(), next.getHeight());
            float posX = itemWidth > ((float) next.getWidth()) ? (float) ((int) ((itemWidth - ((float) next.getWidth())) / 2.0f)) : 0.0f;
            float posY = (float) ((i * itemHeight) + this.headerOffset);
            dst = new Rect((int) posX, (int) posY, (int) itemWidth, (int) (((float) itemHeight) + posY));
            i += 1;
            canvas.drawBitmap(next, rect, dst, this.textPaint);
        }
        return bitmap;
    }

    /**
     * Its argument is the touch y. It finds the first entry centred below y, then steps back one
     * or two places to an entry with a positive centre, skipping a -1 separator. If neither of
     * those two places qualifies, or the hit is among the first entries, it returns 0. With
     * nothing below y it returns the last index.
     */
    private int findLowerIndex(float itemHeight) {
        for (int i = 0; i < this.alphabetPositions.size(); i++) {
            if (itemHeight < this.alphabetPositions.get(i).floatValue()) {
                if (i > 1 && this.alphabetPositions.get(i - 1).floatValue() > 0.0f) {
                    return i - 1;
                }
                if (i > 2 && this.alphabetPositions.get(i - 2).floatValue() > 0.0f) {
                    return i - 2;
                }
                return 0;
            }
        }
        return this.alphabetPositions.size() - 1;
    }

    /**
     * Returns the first entry centred below the touch y. Separators at -1 never pass this test
     * because the caller has already handled touches at or above 0. With none below, it returns
     * the last index.
     */
    private int findUpperIndex(float itemHeight) {
        for (int i = 0; i < this.alphabetPositions.size(); i++) {
            if (itemHeight < this.alphabetPositions.get(i).floatValue()) {
                return i;
            }
        }
        return this.alphabetPositions.size() - 1;
    }

    /**
     * Hook for subclasses, called for every event once rows are laid out. The index is the row,
     * header rows included, in full mode; an alphabetBackup index in condensed mode; or -1 for a
     * full-mode touch outside the rows.
     */
    protected void onIndexTouched(MotionEvent event, int index) {
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each layout pass lets layoutItems decide whether the bitmap must be redrawn.
        layoutItems(right - left, bottom - top);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow; while detached, hapticEnabled is not
        // updated.
        this.context.getContentResolver().registerContentObserver(Settings.System.getUriFor("haptic_feedback_enabled"), false, this.hapticObserver);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.hapticObserver != null) {
            this.context.getContentResolver().unregisterContentObserver(this.hapticObserver);
        }
    }

    /**
     * The default measure runs first to get the proposed size. Any dimension that is not EXACTLY
     * is then grown to fit the content, and the view is measured again with EXACTLY specs.
     * defWidth2 carries the width and defWidth the height.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defWidth;
        int defHeight;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int defWidth2 = getMeasuredWidth();
        defWidth = getMeasuredHeight();
        // The mode is picked from the proposed height, and switching here changes alphabet before
        // its text widths are measured below.
        if (this.autoSwitchEnabled) {
            if (defWidth > this.autoSwitchHeight) {
                setSimpledMode(false);
            } else {
                setSimpledMode(true);
            }
        }
        if (modeWidth != MeasureSpec.EXACTLY) {
            // Only alphabet text widths count here; header and footer bitmaps do not widen the
            // view.
            int maxWidth = 0;
            for (String value : this.alphabet) {
                if (maxWidth < ((int) this.textPaint.measureText(value))) {
                    maxWidth = (int) this.textPaint.measureText(value);
                }
            }
            maxWidth += getPaddingLeft() + getPaddingRight();
            if (maxWidth > defWidth2) {
                defWidth2 = maxWidth;
            }
        }
        if (modeHeight != MeasureSpec.EXACTLY) {
            Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
            // Example: a 50px font line, 17 rows and 10px padding top and bottom give 870px, used
            // when larger than the proposed height.
            defHeight = ((int) Math.abs(fontMetrics.bottom - fontMetrics.top)) * getItemCount();
            defHeight += getPaddingTop() + getPaddingBottom();
            if (defHeight > defWidth) {
                defWidth = defHeight;
            }
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(defWidth2, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(defWidth, MeasureSpec.EXACTLY));
    }

    /**
     * Redraws only when the content area is positive, there is at least one row, and the size
     * changed or needsLayout is set. Example: content height 500 with 15 rows gives itemHeight 33
     * and 5 leftover pixels, so headerOffset 2 centres the rows.
     */
    private void layoutItems(int width, int height) {
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int contentHeight = height - getPaddingTop() - getPaddingBottom();
        if (contentWidth > 0 && contentHeight > 0) {
            if (!(this.lastWidth == width && this.lastHeight == height)) {
                this.lastWidth = width;
                this.lastHeight = height;
                this.needsLayout = true;
            }
            if (this.needsLayout && getItemCount() > 0) {
                this.itemHeight = contentHeight / getItemCount();
                this.itemWidth = contentWidth;
                this.headerOffset = (contentHeight - (getItemCount() * this.itemHeight)) / 2;
                this.headerOffset = this.headerOffset > 0 ? this.headerOffset : 0;
                setImageBitmap(createIndexBitmap(contentWidth, contentHeight));
                this.needsLayout = false;
            }
        }
    }

    /**
     * Header bitmaps, shown entries and footer bitmaps each take one row.
     */
    private int getItemCount() {
        return (this.alphabet.size() + this.header.size()) + this.footer.size();
    }

    /**
     * A list counts as condensable only when it has more entries than defaultAlphabet (15) and
     * every entry from index 2 on starts with an ASCII letter. The first two entries are not
     * checked. Any lowercase letter sets lowerCaseAlphabet, which each check works out afresh.
     */
    private boolean checkAlphabetLetters(List<String> alphabet) {
        int i = 0;
        if (alphabet == null || alphabet.size() <= this.defaultAlphabet.size()) {
            return false;
        }
        // Reset only after the size test passes, so a list too short to condense keeps the
        // previous value.
        this.lowerCaseAlphabet = false;
        boolean valid = true;
        for (i = 2; i < alphabet.size(); i++) {
            char c = alphabet.get(i).charAt(0);
            if ((c < 'A' || c > 'Z') && (c < 'a' || c > 'z')) {
                valid = false;
            }
            if ('a' <= c && c <= 'z') {
                this.lowerCaseAlphabet = true;
            }
        }
        return valid;
    }

    /**
     * Calls android.os.SystemProperties.get through reflection and caches the method; any failure,
     * such as the class being absent, returns defaultValue.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            if (systemPropertiesGetMethod == null) {
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                systemPropertiesGetMethod = systemPropertiesClass.getMethod("get",
                        new Class[]{ String.class, String.class });
            }
            return (String) systemPropertiesGetMethod.invoke(null, new Object[]{key, value});
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Returns the live list, not a copy; edits show only after invalidateAlphabet and are replaced
     * on the next rebuild or setAlphabet.
     */
    public List<String> getAlphabet() {
        return this.alphabet;
    }

    public List<String> getAlphabetBackup() {
        return this.alphabetBackup;
    }

    public int getAutoSwitchHeight() {
        return this.autoSwitchHeight;
    }

    public List<Bitmap> getFooter() {
        return this.footer;
    }

    /**
     * Live list of header bitmaps; call invalidateAlphabet after editing it, since the bitmap is
     * built only during layout.
     */
    public List<Bitmap> getHeader() {
        return this.header;
    }

    public int getTextColor() {
        return this.textPaint.getColor();
    }

    public float getTextSize() {
        return this.textPaint.getTextSize();
    }

    public void invalidateAlphabet() {
        // The bitmap is marked for a rebuild in any state. A gone view is not laid out, so it asks
        // for a layout only while visible or invisible; showing a gone view lays it out again.
        this.needsLayout = true;
        if (getVisibility() != View.GONE) {
            requestLayout();
        }
    }

    /**
     * In condensed mode the shown list becomes the backup's entries before its first single
     * letter, then the fixed run, lowercased when the backup uses lowercase. Example: a backup of
     * "#" followed by "A" to "Z" gives "#", "A", "·", "D", and so on to "Z", 16 entries. Full mode
     * copies the backup as it is.
     */
    private void rebuildAlphabet(boolean simpleMode) {
        this.alphabet.clear();
        this.alphabetIndexes.clear();
        if (simpleMode) {
            for (String alpha : this.alphabetBackup) {
                if (isAlphabetLetter(alpha)) {
                    break;
                }
                this.alphabet.add(alpha);
            }
            for (String letter : this.defaultAlphabet) {
                this.alphabet.add(lowerCaseAlphabet ? letter.toLowerCase() : letter);
            }
            // For each shown entry, every backup entry with the same first character adds its
            // index, and an entry with no match adds -1.
            for (String simple : this.alphabet) {
                boolean needFill = true;
                for (int i = 0; i < this.alphabetBackup.size(); i++) {
                    if (simple.charAt(0) == this.alphabetBackup.get(i).charAt(0)) {
                        this.alphabetIndexes.add(i);
                        needFill = false;
                    }
                }
                if (needFill) {
                    this.alphabetIndexes.add(-1);
                }
            }
        } else {
            for (String letter : this.alphabetBackup) {
                this.alphabet.add(letter);
            }
        }
        invalidateAlphabet();
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The parent is kept from intercepting while a finger drags along the index.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        int marginTop = this.headerOffset + getPaddingTop();
        if (getItemCount() > 0 && this.itemHeight > 0) {
            // The cast truncates toward zero, so a touch less than one row above the first row
            // still maps to row 0; rows past either end give -1.
            int row = (int) ((event.getY() - ((float) marginTop)) / ((float) this.itemHeight));
            int selectItem = (row < getItemCount() && row >= 0) ? row : -1;
            selectItem = resolveTouchIndex(event, selectItem, marginTop);
            // A down touch outside the rows skips the switch, but onIndexTouched still receives it
            // with -1.
            if (selectItem >= 0 || event.getAction() != MotionEvent.ACTION_DOWN) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Vibrates only when the device reports LRA support and the haptic setting
                        // is on.
                        if (lraSupported && this.hapticEnabled ) {
                            triggerVibration();
                            break;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        this.selectedIndex = -1;
                        break;
                    default:
                        break;
                }
            }
            onIndexTouched(event, selectItem);
        }
        // Consumes every event so moves and the up keep arriving, even before the rows are laid
        // out.
        return true;
    }

    /**
     * The list is copied into both the shown and backup lists. A null list empties both. In
     * condensed mode the new list is condensed again, or shown in full where it does not qualify.
     */
    public void setAlphabet(List<String> list) {
        this.alphabet.clear();
        this.alphabetBackup.clear();
        if (list != null) {
            for (String value : list) {
                this.alphabet.add(value);
                this.alphabetBackup.add(value);
            }
        }
        // setSimpledMode acts only when the mode changes, so the flag is cleared first to force a
        // condensed rebuild of the new list.
        if (this.simpledMode) {
            this.simpledMode = false;
            setSimpledMode(true);
        }
        invalidateAlphabet();
    }

    /**
     * Compared with the measured height on each measure while auto-switch is on.
     */
    public void setAutoSwitchHeight(int height) {
        this.autoSwitchHeight = height;
    }

    /**
     * Takes effect on the next measure, where the measured height picks the mode.
     */
    public void setEnableAutoSwitchMode(boolean autoSwitchEnable) {
        this.autoSwitchEnabled = autoSwitchEnable;
    }

    /**
     * Switches only when the backup qualifies and the mode actually changes; with a list that does
     * not qualify the call does nothing, in either direction.
     */
    public void setSimpledMode(boolean simpledModeEnable) {
        if (this.alphabetBackup != null && checkAlphabetLetters(this.alphabetBackup) && this.simpledMode != simpledModeEnable) {
            this.simpledMode = simpledModeEnable;
            rebuildAlphabet(simpledModeEnable);
        }
    }

    public void setSlideListener(SlideListener slideListener) {
    }

    /**
     * Text is baked into the bitmap, so a color change needs a rebuild.
     */
    public void setTextColor(int color) {
        this.textPaint.setColor(color);
        invalidateAlphabet();
    }

    public void setTextSize(float size) {
        // A size change needs a new bitmap and, through requestLayout, a new measure.
        this.textPaint.setTextSize(size);
        invalidateAlphabet();
    }
}
