/*
 * Extends EditText with a background managed by a VEditTextStyleHelper, plus cursor, selection
 * highlight and handle tints taken from system theme colors. The constructor resolves a context
 * mapped by ROM version and the night-mode bits. It then loads background attributes, refreshes
 * the background, applies system colors, registers with DalroMexManager and sets a minimum height
 * for complex-script locales. Public color setters tell the helper that a color was set. The theme
 * callbacks recolor text, hint, stroke and fill only when the helper reports those colors as unset
 * or default. An ancestor view with a configured id can stand in for this view's bounds in focus,
 * visible-rect and scroll requests.
 */
package com.torviria.widget.edittext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ObjectUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.TextSizeUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.FontSizeLimitUtils2;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.EventReporter;
import com.torviria.core.utils.SheetConfig;
import com.torviria.resmap.ResMapManager;
import dalromex.manager.DalroMexManager;
import dalromex.DalroMex;
import dalromex.DalroMexOwner;

public class VEditText extends EditText implements VThemeIconUtils.ISystemColorRom14, DalroMexOwner {
    public static String styleColorKey = "torviria.vedittext.style_color";
    /**
     * Sub-keys append a suffix to styleColorKey; for example, cursorColorKey is
     * "torviria.vedittext.style_color.cursor".
     */
    public static String cursorColorKey = styleColorKey + ".cursor";
    public static String highlightColorKey = styleColorKey + ".highlight";
    public static String handleColorKey = styleColorKey + ".handle";

    private Context romContext;
    /**
     * Kept by setTintStates and handed to ColorStateHelper.resolveLineColors in
     * setViewDefaultColor.
     */
    private ColorStateList textTint;
    private ColorStateList highlightTint;
    private ColorStateList handleTint;
    /**
     * The helper is built in a field initializer, which runs only after the EditText constructor
     * returns. Overrides called during that constructor therefore see null here.
     */
    private final VEditTextStyleHelper backgroundManager = new VEditTextStyleHelper(this);
    private boolean followSystemColor;
    /**
     * Null until the first isNightMode call, then reused.
     */
    private Boolean cachedNightMode = null;
    private int uiModeFlags;
    /**
     * Default color of the last cursor tint, used to skip repeated tinting. It is -1 after a null
     * tint.
     */
    private int lastCursorColor;
    /**
     * Cached after the first successful ancestor lookup in getKeyBoardFocusView.
     */
    private View keyboardFocusView;
    private boolean keyBoardFocusEnabled = true;

    public VEditText(Context context) {
        this(context, null);
    }

    public VEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        // The default style depends on whether the first locale uses a complex script.
        this(context, attrs, defStyleAttr, isHighAscenderLanguage(context) ? R.style.VEditText_Default_BottomLine_Bold_my : R.style.VEditText_Default_BottomLine_Bold);
    }

    @SuppressLint("RestrictedApi")
    public VEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        followSystemColor = VThemeIconUtils.isFollowSystemColor();
        // The mapped context is used for theme colors and line colors throughout this class.
        romContext = ResMapManager.byRomVer(context);
        uiModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        EventReporter.register(this, 0);
        // initBackground loads attributes and computes the helper's colors. initStyle then
        // refreshes the background and applies system colors, which can replace colors computed
        // here.
        this.initBackground(attrs, defStyleAttr, defStyleRes);
        this.initStyle();
        SheetConfig.register(this, "6.0.2.1");
        this.applyDalroMex(attrs, defStyleAttr, defStyleRes);
        // Called with the constructor context here, and with romContext on configuration changes.
        setHighAscenderLanguageMinHeight(context);
    }

    public void setVbackgroundStrokeColor(int endColor) {
        // Passes false, so the stroke jumps from the current focused color to endColor without
        // animation.
        animateStrokeColor(endColor, false);
    }

    public int getVbackgroundStrokeColor() {
        ColorStateList colorStateList = backgroundManager.getBackgroundStrokeColorList();
        if (colorStateList == null) {
            return 0;
        }
        // Reports the focused-state color, falling back to the list's default color.
        return colorStateList.getColorForState(new int[]{android.R.attr.state_focused}, colorStateList.getDefaultColor());
    }

    /**
     * 矢量图形填充内部的颜色
     *
     * @param color 填充色
     */
    public void setVbackgroundSolidColor(int color) {
        backgroundManager.setBackgroundColor(color);
    }

    public int getVbackgroundSolidColor() {
        ColorStateList colorStateList = backgroundManager.getBackgroundSolidColorList();
        if (colorStateList == null) {
            return 0;
        }
        return colorStateList.getColorForState(new int[]{android.R.attr.state_focused}, colorStateList.getDefaultColor());
    }

    /**
     * 设置背景描边隐藏的边界标志位
     *
     * @param flag 边界隐藏标志位
     */
    public void setVbackgroundStrokeBoundHide(int flag) {
        backgroundManager.setStrokeBoundHideFlag(flag);
    }

    public int getVbackgroundStrokeBoundHideFlag() {
        return backgroundManager.getStrokeBoundHideFlag();
    }

    /**
     * 设置矢量图形描边宽度
     *
     * @param width 描边宽度
     */
    public void setVbackgroundStrokeWidth(int width) {
        backgroundManager.setBackgroundStrokeWidth(width);
    }

    public int getVbackgroundStrokeWidth() {
        return backgroundManager.getBackgroundStrokeWidth();
    }

    public void setViewRadius(int radius) {
        backgroundManager.setBackgroundRadius(radius);
    }

    public float getViewRadius() {
        return backgroundManager.getBackgroundRadius();
    }

    public View getView() {
        return this;
    }

    public float getRomVersion() {
        return RomVersionUtils.getMergedRomVersion(getContext());
    }

    private void applySystemColor() {
        VThemeIconUtils.setSystemColor(romContext, followSystemColor, this);
    }

    public void setFollowSystemColor(boolean isFollowSystemColor) {
        if (this.followSystemColor != isFollowSystemColor) {
            this.followSystemColor = isFollowSystemColor;
            // System colors are reapplied only on an actual change.
            applySystemColor();
        }
    }

    @Override
    public void setMyDynamicColor() {
        int textColor = VThemeIconUtils.getThemeColor(romContext, VThemeIconUtils.SYSTEM_COLOR_NEUTRAL, VThemeIconUtils.TONE_TEXT_DAY);
        int hintColor = VThemeIconUtils.getThemeColor(romContext, VThemeIconUtils.SYSTEM_COLOR_NEUTRAL, VThemeIconUtils.TONE_HINT_DAY);
        int lineColor = VThemeIconUtils.getThemeColor(romContext, VThemeIconUtils.SYSTEM_COLOR_NEUTRAL, VThemeIconUtils.TONE_LINE_DAY);
        int accentColor = VThemeIconUtils.getThemeColor(romContext, VThemeIconUtils.SYSTEM_COLOR_PRIMARY, VThemeIconUtils.TONE_ACCENT_DAY);
        // The highlight uses the accent color with its alpha scaled by 0.35. Cursor and handles
        // use the full accent color.
        applyTintColors(accentColor, ViewUtils.scaleAlpha(accentColor, 0.35f), accentColor, false);
        if (!backgroundManager.isTextColorSet()) {
            setTextColorInternal(ColorStateHelper.createTintColorStateList(textColor));
        }
        if (!backgroundManager.isHintColorSet()) {
            setHintTextColorInternal(ColorStateHelper.createTintColorStateList(hintColor));
        }
        // The stroke and fill change only while the helper still reports them at their defaults,
        // so colors set by the caller survive.
        if (backgroundManager.isStrokeColorDefault()) {
            backgroundManager.setBackgroundStrokeStates(VEditTextResHelper.getStrokeColorStateList(getRomVersion(), lineColor));
        }
        if (backgroundManager.isSolidColorDefault()) {
            backgroundManager.setBackgroundSolidColor(lineColor);
        }
    }

    @Override
    public void setMyDynamicColorNightMode() {
        int textColor = VThemeIconUtils.getThemeColor(romContext, VThemeIconUtils.SYSTEM_COLOR_NEUTRAL, VThemeIconUtils.TONE_TEXT_NIGHT);
        int hintColor = VThemeIconUtils.getThemeColor(romContext, VThemeIconUtils.SYSTEM_COLOR_NEUTRAL, VThemeIconUtils.TONE_HINT_NIGHT);
        // Night text color with alpha scaled by 0.2, used for both the stroke state list and the
        // solid fill.
        int solidColor = ViewUtils.scaleAlpha(VThemeIconUtils.getThemeColor(romContext, VThemeIconUtils.SYSTEM_COLOR_NEUTRAL, VThemeIconUtils.TONE_TEXT_NIGHT), 0.2f);
        int accentColor = VThemeIconUtils.getThemeColor(romContext, VThemeIconUtils.SYSTEM_COLOR_PRIMARY, VThemeIconUtils.TONE_ACCENT_NIGHT);
        // Unlike day mode, the night highlight uses the full accent color.
        applyTintColors(accentColor, accentColor, accentColor, false);
        if (!backgroundManager.isTextColorSet()) {
            setTextColorInternal(ColorStateHelper.createTintColorStateList(textColor));
        }
        if (!backgroundManager.isHintColorSet()) {
            setHintTextColorInternal(ColorStateHelper.createTintColorStateList(hintColor));
        }
        if (backgroundManager.isStrokeColorDefault()) {
            backgroundManager.setBackgroundStrokeStates(VEditTextResHelper.getStrokeColorStateList(getRomVersion(), solidColor));
        }
        // On the ROM versions this check accepts, the night solid fill is left unchanged.
        if (RomVersionUtils.isVosOrFuntouchAbove(romContext)) {
            return;
        }
        if (backgroundManager.isSolidColorDefault()) {
            backgroundManager.setBackgroundSolidColor(solidColor);
        }
    }

    @Override
    public void setViewDefaultColor() {
        ColorStateList[] lineStates = ColorStateHelper.resolveLineColors(
                romContext,
                isNightMode(),
                backgroundManager.getBackgroundStyle(),
                new ColorStateList[]{textTint, highlightTint, handleTint});
        // forceHighlight is true, so applyTints changes the highlight only when the helper reports
        // a highlight color as set.
        applyTints(lineStates[0], lineStates[1], lineStates[2], true);
        backgroundManager.applyTextColor();
        backgroundManager.applyHintColor();
        backgroundManager.updateBackgroundColors();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps only the night bits of uiMode. Then all colors, the system colors and the minimum
        // height are recomputed for the new configuration.
        uiModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        backgroundManager.applyAllColors();
        applySystemColor();
        setHighAscenderLanguageMinHeight(romContext);
    }

    public boolean isNightMode() {
        if (cachedNightMode == null) {
            // Computed once from GlobalThemeUtils and reused on later calls.
            cachedNightMode = GlobalThemeUtils.isGlobalThemeActive(getContext());
        }
        return ObjectUtils.isTrue(cachedNightMode);
    }

    public void setFollowSystemFillet(boolean isFollowSystemFillet) {
        backgroundManager.setFollowSystemFillet(isFollowSystemFillet);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        super.setBackgroundDrawable(d);
        // The null check covers calls made by the EditText constructor before the helper field is
        // assigned.
        if (backgroundManager != null) {
            backgroundManager.markBackgroundDirty();
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Lets the helper refresh its background after every padding change.
        backgroundManager.updateBackgroundState();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        backgroundManager.updateBackgroundState();
    }

    public void setKeyBoardFocusedViewEnabled(boolean enabled) {
        keyBoardFocusEnabled = enabled;
    }

    public void setKeyboardFocusViewResId(int resId) {
        backgroundManager.setKeyboardFocusViewId(resId);
    }

    public int getKeyboardFocusViewResId() {
        return backgroundManager.getKeyboardFocusViewId();
    }

    public void setBackgroundFitContentPadding(boolean fitContentPadding) {
        backgroundManager.setBackgroundFitContentPadding(fitContentPadding);
    }

    public void setOnCursorVisibleChangeListener(OnCursorVisibleChangeListener l) {
    }

    public static boolean isHighAscenderLanguage(Context context) {
        if (context == null) {
            return false;
        }
        // Only the first locale in the configuration's list is checked.
        return TextSizeUtils.isComplexScriptLocale(context.getResources().getConfiguration().getLocales().get(0));
    }

    private void setHighAscenderLanguageMinHeight(Context context) {
        if (isHighAscenderLanguage(context)) {
            // Scales the base dimension by max((fontLevel - 2) * 0.15 + 1, 1). Example: font level
            // 4 gives 1.3 times the base; level 1 gives 0.85, which is clamped to 1.
            int minHeight = (int) (context.getResources().getDimension(R.dimen.torviria_vedittext_high_ascender_language_min_height_vos7_0) * Math.max((((float) FontSizeLimitUtils2.getFontLevel(context) - 2) * 0.15f) + 1.0f, 1));
            setMinHeight(minHeight);
        }
    }

    public EditTextBackground getBackgroundAttrInfo() {
        if (backgroundManager == null) {
            return null;
        }
        return backgroundManager.getBackgroundHelper();
    }

    public void resetBackground() {
        // Only marks the hint color as caller-set; setCustomHintTextColor calls this before
        // applying its color.
        backgroundManager.markHintColorDirty();
    }

    // 向上查找 id 与键盘焦点视图 id 相同的视图（包括自身）
    private View getKeyBoardFocusView() {
        // Searches only when nothing is cached and the configured id is valid. The walk starts at
        // this view and climbs through View parents.
        if (keyboardFocusView == null && ResUtils.isValidResId(backgroundManager.getKeyboardFocusViewId())) {
            View curView = this;
            while (true) {
                if (curView.getId() == backgroundManager.getKeyboardFocusViewId()) {
                    keyboardFocusView = curView;
                    break;
                }
                ViewParent parent = curView.getParent();
                if (parent instanceof View) {
                    curView = (View) parent;
                } else {
                    curView = null;
                }
                // Reached at the first parent that is not a View. The cache stays null, so the
                // next call searches again.
                if (curView == null) return keyboardFocusView;
            }
        }
        return keyboardFocusView;
    }

    @Override
    public void getFocusedRect(Rect r) {
        super.getFocusedRect(r);
        View keyBoardFocusView = getKeyBoardFocusView();
        if (!shouldUseKeyboardFocusView(keyBoardFocusView)) {
            return;
        }
        // Only the bottom edge is replaced, taken from the ancestor's focused rect.
        if (r != null && keyBoardFocusView != this) {
            Rect focusRect = new Rect();
            keyBoardFocusView.getFocusedRect(focusRect);
            r.bottom = focusRect.bottom;
        }
    }

    @Override
    public boolean getGlobalVisibleRect(Rect r, Point offset) {
        View keyboardFocusView = getKeyBoardFocusView();
        if (!shouldUseKeyboardFocusView(keyboardFocusView)) {
            return super.getGlobalVisibleRect(r, offset);
        }
        // Reports the ancestor's visible rect in place of this view's.
        return keyboardFocusView.getGlobalVisibleRect(r, offset);
    }

    @Override
    public boolean requestRectangleOnScreen(Rect r) {
        View keyboardFocusView = getKeyBoardFocusView();
        if (!shouldUseKeyboardFocusView(keyboardFocusView)) {
            return super.requestRectangleOnScreen(r);
        }
        if (r != null && keyboardFocusView != this) {
            // Extends the requested rectangle downward by the height difference. Example: ancestor
            // 200 high and this view 120 give 80 extra pixels.
            int height = keyboardFocusView.getHeight() - getHeight();
            Rect tmp = new Rect(r.left, r.top, r.right, r.bottom + height);
            return super.requestRectangleOnScreen(tmp);
        } else {
            return super.requestRectangleOnScreen(r);
        }
    }

    @Override
    public DalroMex getDalroMex() {
        // Both DalroMex calls use the DalroMexManager singleton keyed by this view.
        return DalroMexManager.getInstance().getDalroMex(getView());
    }

    public void applyDalroMex(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DalroMexManager.getInstance().initDalroMex(getView(), attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setTextColor(int color) {
        // Public setters notify the helper, so theme callbacks leave the text color alone.
        // setTextColorInternal skips that notice.
        this.setTextColorInternal(color);
        if (backgroundManager != null) {
            backgroundManager.markTextColorDirty();
        }
    }

    void setTextColorInternal(int color) {
        super.setTextColor(color);
    }

    @Override
    public void setTextColor(ColorStateList color) {
        this.setTextColorInternal(color);
        if (backgroundManager != null) {
            backgroundManager.markTextColorDirty();
        }
    }

    void setTextColorInternal(ColorStateList color) {
        super.setTextColor(color);
    }

    public void setCustomHintTextColor(int color) {
        // Marks the hint as caller-set before applying it, so later theme updates keep it.
        this.resetBackground();
        this.setHintTextColorInternal(ColorStateList.valueOf(color));
    }

    public void setCustomHintTextColor(ColorStateList colors) {
        this.resetBackground();
        this.setHintTextColorInternal(colors);
    }

    void setHintTextColorInternal(ColorStateList colors) {
        super.setHintTextColor(colors);
    }

    @Override
    public void setHighlightColor(int color) {
        // The public setter notifies the helper. applyTints uses setHighlightColorInternal, so
        // theme tints do not count as set by the caller.
        super.setHighlightColor(color);
        if (backgroundManager != null) {
            backgroundManager.markHighlightColorDirty();
        }
    }

    private void setHighlightColorInternal(int color) {
        super.setHighlightColor(color);
    }

    @Override
    public void setTextCursorDrawable(Drawable textCursorDrawable) {
        super.setTextCursorDrawable(textCursorDrawable);
        if (backgroundManager != null) {
            backgroundManager.markCursorColorDirty();
        }
    }

    void setEditTextCursorDrawableTint(ColorStateList textTint) {
        // The cursor drawable APIs used here exist from API level 29, so older versions are
        // skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        // Re-tints when the tint is null or its default color differs from the last one. A second
        // call with the same default color does nothing.
        if (textTint == null || textTint.getDefaultColor() != lastCursorColor) {
            Drawable textCursorDrawable = getTextCursorDrawable();
            setTextCursorDrawable(ViewUtils.applyTint(textCursorDrawable, textTint, PorterDuff.Mode.SRC_IN));
            lastCursorColor = (textTint == null) ? -1 : textTint.getDefaultColor();
        }
    }

    private void setSelectHandleTint(ColorStateList selectHandlerTint) {
        // The select-handle drawable APIs also need API level 29.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        Drawable textSelectHandleLeft = getTextSelectHandleLeft();
        Drawable textSelectHandleRight = getTextSelectHandleRight();
        Drawable textSelectHandle = getTextSelectHandle();
        // Each handle is tinted only if the theme supplies that drawable.
        if (textSelectHandleLeft != null) {
            setTextSelectHandleLeft(ViewUtils.applyTint(textSelectHandleLeft, selectHandlerTint, PorterDuff.Mode.SRC_IN));
        }
        if (textSelectHandleRight != null) {
            setTextSelectHandleRight(ViewUtils.applyTint(textSelectHandleRight, selectHandlerTint, PorterDuff.Mode.SRC_IN));
        }
        if (textSelectHandle != null) {
            setTextSelectHandle(ViewUtils.applyTint(textSelectHandle, selectHandlerTint, PorterDuff.Mode.SRC_IN));
        }
    }

    public void setEditTextCursorTint(ColorStateList tint) {
        // One tint is used for the cursor, the highlight and the handles.
        setTintStates(tint, tint, tint);
    }

    public void setTintStates(ColorStateList textTint, ColorStateList highlightTint, ColorStateList handleTint) {
        // Kept so that setViewDefaultColor can feed them back into resolveLineColors.
        this.textTint = textTint;
        this.highlightTint = highlightTint;
        this.handleTint = handleTint;
        applyTints(textTint, highlightTint, handleTint, false);
    }

    private void applyTintColors(int textColor, int highlightColor, int handleColor, boolean forceHighlight) {
        ColorStateList textTint = ColorStateList.valueOf(textColor);
        ColorStateList highlightTint = ColorStateList.valueOf(highlightColor);
        ColorStateList handleTint = ColorStateList.valueOf(handleColor);
        applyTints(textTint, highlightTint, handleTint, forceHighlight);
    }

    private void applyTints(ColorStateList textTint, ColorStateList highlightTint, ColorStateList handleTint, boolean forceHighlight) {
        setEditTextCursorDrawableTint(textTint);
        // The highlight is skipped when it is too close to the current text color. When
        // forceHighlight is true, it is applied only if the helper reports a highlight color as
        // set. The handles are always tinted.
        if (highlightTint != null && !ColorStateHelper.isColorClose(highlightTint.getDefaultColor(), getCurrentTextColor())) {
            if (!forceHighlight || backgroundManager.isHighlightColorSet()) {
                setHighlightColorInternal(highlightTint.getDefaultColor());
            }
        }
        setSelectHandleTint(handleTint);
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        // Uses the third entry of the system palette, so colors needs at least three elements.
        int color = colors[2];
        applyTintColors(color, ViewUtils.scaleAlpha(color, 0.35f), color, false);
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        int color = VThemeIconUtils.getNightModeColor(colors[2]);
        applyTintColors(color, ViewUtils.scaleAlpha(color, 0.35f), color, false);
    }

    @Override
    public void setSystemColorRom13AndLess(float yiqColor) {
        final int color = VThemeIconUtils.getSystemPrimaryColor();
        // -1 means no system primary color is available, so tints stay as they are.
        if (color == -1) {
            return;
        }
        applyTintColors(color, ViewUtils.scaleAlpha(color, 0.35f), color, false);
    }

    public void transitStrokeColor(int fromColor, int toColor, boolean animate) {
        startStrokeColorTransition(fromColor, toColor, animate, null);
    }

    public void startStrokeColorTransition(int fromColor, int toColor, boolean animate, StrokeAnimationListener listener) {
        Integer[] colors = {fromColor, toColor};
        // The colors go in as from, to, with the two other slots null.
        backgroundManager.setStrokeColorAnimation(colors, null, null, animate, false, listener);
    }

    // 从当前描边色过渡到指定色值
    public void animateStrokeColor(int endColor, boolean animate) {
        // The current focused stroke color is the start of the transition.
        transitStrokeColor(getVbackgroundStrokeColor(), endColor, animate);
    }

    private boolean shouldUseKeyboardFocusView(View keyboardFocusView) {
        // True when an ancestor was found and the feature is enabled. It is also true when the
        // found view is this view itself, even if disabled.
        return (keyboardFocusView != null && keyBoardFocusEnabled) || keyboardFocusView == this;
    }

    private void initBackground(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        backgroundManager.loadAttributes(romContext, attrs, defStyleAttr, defStyleRes);
        backgroundManager.updateBackgroundColors();
    }

    private void initStyle() {
        backgroundManager.refreshBackground();
        this.applySystemColor();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        if (ic != null) {
            // Fills the editor info's hint from this view only when a connection exists and the
            // hint was not already set.
            if (outAttrs.hintText == null) {
                outAttrs.hintText = getHint();
            }
        }
        return ic;
    }

    /**
     * 监听当前光标是否可见的对象
     */
    public interface OnCursorVisibleChangeListener {
    }
}
