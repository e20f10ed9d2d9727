/*
 * A TextView that scales its requested text size and auto-size settings by a font-limit level,
 * keeps overflowing marquee text scrolling, and can force an immediate relayout of itself and two
 * ancestor levels. Sizes given to setTextSize and the auto-size setters are stored raw, then
 * converted through FontSizeLimitUtils2 with the current level before they reach AutoSizeHelper.
 * Changing the level replays the stored values. onMeasure records the last measure specs, which
 * forceLayoutImmeditily reuses. Private TextView state (mLayout, mMarquee) and the parents' old
 * measure specs are reached by reflection.
 */
package androidx.appcompat.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.appcompat.widget.view.autosize.AutoSizeHelper;
import androidx.appcompat.widget.view.autosize.AutoSizeListener;
import androidx.core.widget.AutoSizeableTextView;

import collapsing.CollapsingLayout;
import collapsing.DebugConfig2;

import com.torviria.core.utils.CollectionUtils;
import com.torviria.core.utils.FontSizeLimitUtils2;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.ViewUtils;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Fields with initializers, autoSizeHelper among them, are set only after the TextView constructor
 * returns. Overrides that constructor calls, such as setTextSize, can therefore run while
 * autoSizeHelper is still null, and the null checks on it cover that window.
 */
@SuppressLint("RestrictedApi")
public class VFontLimitedTextView extends TextView implements AutoSizeableTextView {
    /**
     * Raw size last passed to setTextSize, before font limiting. It stays 0 until then, which
     * setFontLimitedLevel treats as no size to replay.
     */
    private float originalFontSize;
    /**
     * Starts at -1, so calling setFontLimitedLevel(-1) first changes nothing.
     */
    private int fontLimitedLevel = -1;
    private int fontUnit = 0;
    /**
     * Raw auto-size bounds and step as passed in, kept at -1 until a call where all three are
     * positive. The getters return these rather than the scaled values the helper holds.
     */
    private int autoSizeMin = -1;
    private int autoSizeMax = -1;
    private int autoSizeStepGranularity = -1;
    private AutoSizeHelper autoSizeHelper = new AutoSizeHelper(this);
    /**
     * Raw preset sizes, replayed by setFontLimitedLevel.
     */
    private int[] presetSizes;

    private int autoSizeTextUnit;
    /**
     * Reflective handle to the marquee's isRunning, looked up while null and then reused.
     */
    private Method isRunningMethod;
    private Object marquee;
    /**
     * Inputs of the last rebuilt layout. On API 35 and up, makeNewLayout compares a new call's
     * arguments with these and skips the rebuild when all of them match.
     */
    private RectF drawingBox = new RectF(-1, -1, -1, -1);
    /**
     * Last specs seen by onMeasure; Integer.MIN_VALUE until the first measure.
     */
    private int oldWidthMeasureSpec = Integer.MIN_VALUE;
    private int oldHeightMeasureSpec = Integer.MIN_VALUE;
    private CollapsingLayout fontLayout;
    private int layoutWidth;

    private int ellipsizeWidth;


    private boolean includePad;

    public VFontLimitedTextView(Context context) {
        this(context, null);
    }

    public VFontLimitedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFontLimitedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VFontLimitedTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        autoSizeHelper.init(attrs, defStyleAttr);

        setTextDirection(View.TEXT_DIRECTION_LOCALE);
    }

    /**
     * Hook for subclasses: a non-null result is installed as the TextView's layout in place of the
     * one the framework just built. The base returns null, so fontLayout stays null and the API 35
     * cache check in makeNewLayout never skips a rebuild.
     */
    protected CollapsingLayout createFontLayout(Layout source,
                                                BoringLayout.Metrics boring, BoringLayout.Metrics hint) {
        return null;
    }

    @Override
    public void makeNewLayout(int w, int hintWidth, BoringLayout.Metrics boring,
                              BoringLayout.Metrics hintBoring, int ellipsisWidth, boolean bringIntoView) {
        if (Build.VERSION.SDK_INT >= 35) {
            // Rebuilds when no replacement layout exists yet, the framework has no layout, the
            // boring bounds moved, or the width, ellipsis width or bringIntoView flag changed. For
            // example, a repeat call with the same width and flags and equal bounds returns
            // without touching the layout.
            if (this.fontLayout == null || getLayout() == null
                    || (boring != null && !drawingBox.equals(boring.getDrawingBoundingBox()))
                    || layoutWidth != w || this.ellipsizeWidth != ellipsisWidth || this.includePad != bringIntoView) {
                // Null boring metrics leave the stored box as it is, so the next comparison uses
                // the last non-null bounds.
                if (boring != null) {
                    this.drawingBox.set(boring.getDrawingBoundingBox());
                }
                this.layoutWidth = w;
                this.ellipsizeWidth = ellipsisWidth;
                this.includePad = bringIntoView;
                applyNewLayout(w, hintWidth, boring, hintBoring, ellipsisWidth, bringIntoView);
            }
        } else {
            // Below API 35 every call rebuilds.
            applyNewLayout(w, hintWidth, boring, hintBoring, ellipsisWidth, bringIntoView);
        }
    }

    private void applyNewLayout(int w, int hintWidth, BoringLayout.Metrics boring,
                                BoringLayout.Metrics hintBoring, int ellipsisWidth, boolean bringIntoView) {
        // The framework layout is built first because createFontLayout takes it as its source.
        super.makeNewLayout(w, hintWidth, boring, hintBoring, ellipsisWidth, bringIntoView);
        fontLayout = createFontLayout(getLayout(), boring, hintBoring);
        if (null != fontLayout) {
            // mLayout 可能不是基类 Layout，在这里强制反射处理
            ReflectUtils2.setFieldValue(this, "mLayout", fontLayout);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Relayout is posted on the animation timeline 150 ms later instead of being requested at
        // once.
        postOnAnimationDelayed(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        }, 150);
    }

    /**
     * Runs a synchronous measure and layout of this view, its parent and its grandparent. This
     * happens only while the view is attached and inside a layout pass; otherwise the method
     * returns, after logging in the second case.
     */
    public void forceLayoutImmeditily() {
        if (!isAttachedToWindow()) {
            return;
        }
        boolean isInLayout = isInLayout();
        boolean isLayoutRequested = isLayoutRequested();
        TorviRiaLog.logDebug("VFontLimitedTextView", "forceLayoutImmeditily: " +
                new StringBuffer()
                        .append("isLayoutRequested  = " + isLayoutRequested + ";")
                        .append("isInLayout  = " + isInLayout + ";"));
        if (!isInLayout) {
            return;
        }
        forceLayout();
        // Reuses the specs recorded by onMeasure, so the view is measured against the same
        // constraints as last time.
        measure(oldWidthMeasureSpec, oldHeightMeasureSpec);
        postInvalidate();
        // Each ancestor is relaid only when relayoutView can read that ancestor's stored measure
        // specs.
        if (getParent() instanceof View) { //使父View上的子View位置重新计算
            relayoutView((View) getParent());
        }
        if (getParent().getParent() instanceof View) { //使父View的父View重新布局
            relayoutView((View) getParent().getParent());
        }
        requestLayout();
        // On the next frame the view asks for layout once more if it is still in layout or a
        // request is still pending.
        postOnAnimation(new Runnable() {
            @Override
            public void run() {
                boolean islayoutrequest = isLayoutRequested();
                boolean isInlayout = isInLayout();
                if (DebugConfig2.enabled) {
                    TorviRiaLog.logDebug("VFontLimitedTextView", "forceLayoutImmeditily$run: " +
                            new StringBuffer()
                                    .append("isLayoutRequested  = " + islayoutrequest + ";")
                                    .append("isInLayout  = " + isInlayout + ";"));
                }
                if (isInlayout || islayoutrequest) {
                    requestLayout();
                }
            }
        });
    }

    public boolean isAutoSizeActive() {
        return autoSizeHelper != null && autoSizeHelper.isAutoSizeEnabled();
    }

    /**
     * Returns the helper's index whether or not auto-size is on, and -1 only when there is no
     * helper. getAutoSizeBestSizeIndex returns 0 instead when auto-size is off.
     */
    public int getAutoBestSizeIndex() {
        return autoSizeHelper != null ? autoSizeHelper.getBestSizeIndex() : -1;
    }

    public int getAutoSizeBestSizeIndex() {
        if (!isAutoSizeActive()) {
            return 0;
        }
        return autoSizeHelper.getBestSizeIndex();
    }

    /**
     * Re-measures and re-lays a view in place, using the specs View kept from its last measure,
     * read by reflection.
     */
    private static void relayoutView(View view) {

        int heightMeasureSpec;
        int widthMeasureSpec;

        Object meventWidth = ReflectUtils2.getFieldValue(view, "mOldWidthMeasureSpec");
        Object meventHeight = ReflectUtils2.getFieldValue(view, "mOldHeightMeasureSpec");

        widthMeasureSpec = StringUtils2.getIntOrDefault(meventWidth, Integer.MIN_VALUE);
        heightMeasureSpec = StringUtils2.getIntOrDefault(meventHeight, Integer.MIN_VALUE);

        // Integer.MIN_VALUE is the fallback for a field that could not be read as an int, so such
        // a view is left alone.
        if (heightMeasureSpec == Integer.MIN_VALUE
                || widthMeasureSpec == Integer.MIN_VALUE) {
            return;
        }

        view.forceLayout();
        view.measure(widthMeasureSpec, heightMeasureSpec);
        int l = view.getLeft();
        int t = view.getTop();
        int r = view.getRight();
        int b = view.getBottom();
        // View.layout treats bounds as changed only when they differ from the current frame.
        // Shifting left by one pixel first makes the second call, back to the original bounds,
        // count as a change, so onLayout receives changed as true.
        view.layout(l + 1, t, r, b);
        view.layout(l, t, r, b);
        view.postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The fading edge is on only while the marquee is actually running, checked after each
        // draw.
        updateFadingEdge();
        if (DebugConfig2.enabled) {
            TorviRiaLog.logDebug("VFontLimitedTextView", "draw:  ");
        }
    }

    private void updateFadingEdge() {
        if (isMarqueeRunning()) {
            setHorizontalFadingEdgeEnabled(true);
        } else {
            setHorizontalFadingEdgeEnabled(false);
        }
    }

    private boolean isTextOverflowing() {
        if (getEllipsize() != TextUtils.TruncateAt.MARQUEE) { //非必要则不处理跑马灯效果
            return false;
        }
        String text = "" + getText();
        if (StringUtils2.isEmptyString(text))
            return false;
        Layout layout = getLayout();
        if (layout == null) return false;

        int usableWidth;
        if (getMaxWidth() > 0 && getMaxWidth() < Integer.MAX_VALUE) {
            usableWidth = getMaxWidth();
        } else {
            int width = getWidth();
            int measuredWidth = getMeasuredWidth();
            usableWidth = width > 0 ? width : measuredWidth;
        }

        int currentWidth = usableWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
        return currentWidth <= 0 || ((layout.getLineWidth(0) <= currentWidth) == false);
    }

    /**
     * Calls the private marquee object's isRunning by reflection; a result that is not a boolean
     * counts as not running.
     */
    private boolean isMarqueeRunning() {
        if (getEllipsize() != TextUtils.TruncateAt.MARQUEE) { //非必要则不处理跑马灯效果
            return false;
        }
        if (getMarqueeObj() == null) {
            return false;
        }
        if (isRunningMethod == null) {
            isRunningMethod = ReflectUtils2.getMethod(marquee, "isRunning", new Class[0]);
        }
        return StringUtils2.getBooleanOrDefault(ReflectUtils2.invokeMethod(marquee, isRunningMethod, new Object[0]), false);
    }

    private Object getMarqueeObj() {
        // The marquee field is re-read on each call until it is non-null, then cached.
        if (marquee == null) {
            marquee = ReflectUtils2.getFieldValue(this, "mMarquee");
        }
        return marquee;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // isSelected reports true for overflowing marquee text. The node is marked unselected so
        // that this forced state is not exposed to accessibility services.
        if (isTextOverflowing()) {
            info.setSelected(false);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    @Override
    public void setEllipsize(final TextUtils.TruncateAt where) {
        // Only a switch into MARQUEE from another mode counts. Setting MARQUEE again, or any other
        // mode, returns right after the super call.
        final boolean isChanged = where == TextUtils.TruncateAt.MARQUEE && getEllipsize() != where;
        super.setEllipsize(where);
        if (!isChanged) {
            return;
        }
        // The current text colours are reapplied through setTextColorInternal, which adjusts them
        // for the selected state.
        ColorStateList mTextColor = getTextColors();
        setTextColorInternal(mTextColor);
    }

    private void setTextColorInternal(ColorStateList colorState) {
        // Passes android.R.attr.state_selected to ViewUtils.setEnabledStateColor before handing
        // the list to TextView.
        ViewUtils.setEnabledStateColor(colorState, android.R.attr.state_selected);
        super.setTextColor(colorState);
    }

    @Override
    public boolean isSelected() {
        // Reporting selected while marquee text overflows lets TextView start the marquee without
        // the view being selected or focused.
        if (isTextOverflowing()) return true;
        return super.isSelected();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Auto-sizing runs after each layout pass, so the chosen size follows the final bounds.
        if (autoSizeHelper != null) {
            autoSizeHelper.autoSizeText();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored after the super call so forceLayoutImmeditily can measure again with the same
        // specs.
        oldWidthMeasureSpec = widthMeasureSpec;
        oldHeightMeasureSpec = heightMeasureSpec;
    }

    /********** auto size begin *********/


    @Override
    public int getAutoSizeMinTextSize() {
        return autoSizeMin;
    }


    @Override
    public int getAutoSizeMaxTextSize() {
        return autoSizeMax;
    }


    @Override
    public int getAutoSizeStepGranularity() {
        return autoSizeStepGranularity;
    }

    @Override
    @SuppressLint("WrongConstant")
    public int getAutoSizeTextType() {
        // The type comes from the helper; it is 0 when there is no helper.
        return autoSizeHelper != null ? autoSizeHelper.getSizeType() : 0;
    }


    @Override
    public int[] getAutoSizeTextAvailableSizes() {
        return autoSizeHelper != null ? autoSizeHelper.getAvailableSizes() : new int[0];
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Unlike onLayout, this runs only while auto-size is enabled.
        if (autoSizeHelper != null && autoSizeHelper.isAutoSizeEnabled()) {
            autoSizeHelper.autoSizeText();
        }
    }

    @Override
    public void setAutoSizeTextTypeWithDefaults(int autoSizeTextType) {
        if (autoSizeHelper != null) {
            autoSizeHelper.setDefaultSizeType(autoSizeTextType);
        }
    }


    @Override
    public void setAutoSizeTextTypeUniformWithConfiguration(int autoSizeMinTextSize, int autoSizeMaxTextSize,
                                                            int autoSizeStepGranularity, int unit) {

        // All three values must be positive. Otherwise the call does nothing and the stored values
        // stay as they were, which is how setFontLimitedLevel's replay ignores the initial -1
        // values.
        if (autoSizeMinTextSize > 0 && autoSizeMaxTextSize > 0 && autoSizeStepGranularity > 0) {

            this.autoSizeMin = autoSizeMinTextSize;
            this.autoSizeMax = autoSizeMaxTextSize;
            this.autoSizeStepGranularity = autoSizeStepGranularity;
            this.autoSizeTextUnit = unit;
            if (autoSizeHelper == null) return;
            // Each value is scaled by the current level and rounded; a scaled size of 13.6 becomes
            // 14 and 13.4 becomes 13.
            int newAutoSizeMinTextSize = Math.round(FontSizeLimitUtils2.getResetTextSize(mContext, autoSizeMinTextSize, fontLimitedLevel));
            int newAutoSizeMaxTextSize = Math.round(FontSizeLimitUtils2.getResetTextSize(mContext, autoSizeMaxTextSize, fontLimitedLevel));
            int newStepGranularity = Math.round(FontSizeLimitUtils2.getResetTextSize(mContext, autoSizeStepGranularity, fontLimitedLevel));

            int autoSizeMinTextSize2 = autoSizeHelper.getMinSize();
            int autoSizeMaxTextSize2 = autoSizeHelper.getMaxSize();
            int autoSizeStepGranularity2 = autoSizeHelper.getStepSize();
            boolean isOriginalAutoSizeTextSizesOk = (this.autoSizeMax == autoSizeMinTextSize) &&
                    (this.autoSizeMin == autoSizeMaxTextSize) &&
                    (this.autoSizeStepGranularity == autoSizeStepGranularity);
            // The helper call is skipped only when both checks hold. The second check requires the
            // helper's current min, max and step to equal the scaled values.
            boolean isAutoSizeTextSizesOk = (autoSizeMinTextSize2 == newAutoSizeMinTextSize) &&
                    (autoSizeMaxTextSize2 == newAutoSizeMaxTextSize) &&
                    (autoSizeStepGranularity2 == newStepGranularity);
            if (isOriginalAutoSizeTextSizesOk && isAutoSizeTextSizesOk) {
                return;
            }
            autoSizeHelper.setUniformSizes(newAutoSizeMinTextSize, newAutoSizeMaxTextSize, newStepGranularity, unit);
        }

    }


    @Override
    public void setAutoSizeTextTypeUniformWithPresetSizes(int[] presetSizes, int unit) {

        // An array whose CollectionUtils.sizeOfInts count is not positive is ignored.
        if (CollectionUtils.sizeOfInts(presetSizes) <= 0) {
            return;
        }
        this.presetSizes = presetSizes;
        this.autoSizeTextUnit = unit;
        if (autoSizeHelper == null) return;
        int presetSizesLength = presetSizes.length;
        int[] newAvailablePresetSizes = new int[presetSizesLength];
        // Each preset is scaled by the current level and rounded one by one, so the output keeps
        // the input's order and length.
        for (int i = 0; i < CollectionUtils.sizeOfInts(presetSizes); i++) {
            newAvailablePresetSizes[i] = Math.round(FontSizeLimitUtils2.getResetTextSize(mContext, presetSizes[i], fontLimitedLevel));
        }
        int[] avaibableSizes = autoSizeHelper.getPresetSizes();
        boolean isParamPresetSizesOk = Arrays.equals(this.presetSizes, presetSizes);
        // The helper's presets are replaced when they differ from the newly scaled array.
        boolean isAvailablePresetSizesOk = Arrays.equals(avaibableSizes, newAvailablePresetSizes);
        if (isParamPresetSizesOk && isAvailablePresetSizesOk) {
            return;
        }
        autoSizeHelper.setPresetSizes(newAvailablePresetSizes, unit);
    }


    /********** auto size end *********/

    @Override
    public void setTextSize(int unit, float size) {

        // The raw size and unit are recorded first so setFontLimitedLevel can replay them.
        this.originalFontSize = size;
        this.fontUnit = unit;
        // Math.round gives a whole number, stored back as a float.
        float resetSize = Math.round(FontSizeLimitUtils2.getResetTextSize(mContext, size, fontLimitedLevel));
        // The scaled size goes to the helper only while auto-size is off. With auto-size on, the
        // call just records the raw values.
        if (autoSizeHelper != null && !autoSizeHelper.isAutoSizeEnabled()) {
            autoSizeHelper.setTextSizeForType(unit, resetSize);
        }

    }

    /**
     * A repeated level does nothing. A new level re-applies the stored text size, uniform
     * configuration and presets. A text size never given is skipped here, and auto-size settings
     * never given are rejected by the positivity and size checks in those setters.
     */
    public void setFontLimitedLevel(int fontLimitedLevel) {
        if (this.fontLimitedLevel == fontLimitedLevel) {
            return;
        }
        this.fontLimitedLevel = fontLimitedLevel;
        if (originalFontSize > 0) {
            setTextSize(fontUnit, originalFontSize);
        }
        setAutoSizeTextTypeUniformWithConfiguration(autoSizeMin, autoSizeMax,
                autoSizeStepGranularity, autoSizeTextUnit);
        setAutoSizeTextTypeUniformWithPresetSizes(presetSizes, autoSizeTextUnit);
    }


    public int getFontLimitedLevel() {
        return fontLimitedLevel;
    }


    /**
     * Returns the size TextView currently holds, after limiting, whereas getTextSize here returns
     * the raw requested size.
     */
    @Deprecated
    public float getFontLimitedSize() {
        return super.getTextSize();
    }

    public float getOriginalFontSizeLimited() {
        return originalFontSize;
    }

    /**
     * Reports the requested size, not the rendered one.
     */
    @Override
    public float getTextSize() {
        return getOriginalFontSizeLimited();
    }


    public int getFontUnit() {
        return fontUnit;
    }

    /**
     * Reports the auto-size unit while auto-size is enabled, otherwise the unit from setTextSize.
     */
    @Override
    public int getTextSizeUnit() {
        return (autoSizeHelper != null && autoSizeHelper.isAutoSizeEnabled()) ? autoSizeTextUnit : fontUnit;
    }

    public int getOldWidthMeasureSpec() {
        return oldWidthMeasureSpec;
    }

    public int getOldHeightMeasureSpec() {
        return oldHeightMeasureSpec;
    }

    public void setOnTextChangedListener(AutoSizeListener listener) {
        if (listener != null) {
            getText();
            throw null;
        }
    }

    @Override
    public void setTextColor(ColorStateList colorState) {
        // Overflowing marquee text takes the selected-state colour path, matching isSelected
        // returning true; other text keeps the plain TextView path.
        if (isTextOverflowing()) {
            setTextColorInternal(colorState);
        } else {
            super.setTextColor(colorState);
        }
    }
}
