/*
 * Reads the widget's style attributes, keeps text, hint, highlight, cursor and keyboard focus
 * values in OverridableValue holders, and forwards background changes to an EditTextBackground.
 * loadAttributes must run first. It sets the round style flag, resolves default resource ids
 * through VEditTextResHelper, and applies text color, hint color and text size. It then fills the
 * background fields and clears the override flags of the background and the four color holders.
 * setStrokeColorAnimation drives one shared ValueAnimator whose two properties run from 1 through
 * 0 to -1. On each frame, applyColorStates turns those values into stroke, fill and cursor tint
 * colors by fading the old color out and the new one in.
 */
package com.torviria.widget.edittext;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import com.torviria.core.utils.CollectionUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.InterpolatorFactory;
import com.torviria.resmap.ResMapManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 对VEdittext背景、文字颜色等样式的逻辑
 */
class VEditTextStyleHelper {
    private static final Interpolator EASE_INTERPOLATOR = InterpolatorFactory.create( 0.25f, 0.1f, 0.25f, 1.0f); // cubic ease

    /**
     * Created on the first setStrokeColorAnimation call and reused afterwards, so its duration is
     * fixed by that first call's isCursorUpdate: 250 ms when true, 0 ms when false.
     */
    private ValueAnimator colorAnimator;

    /**
     * Set to the inverse of isLinearInput in loadAttributes, so it is false until that runs and
     * also when the attribute is absent.
     */
    private boolean roundStyle;

    private final VEditText editText;
    private final Context context;
    private final EditTextBackground backgroundHelper;

    /**
     * Each holder keeps a base value read from attributes plus an overridden flag that the mark
     * methods set.
     */
    private final OverridableValue textColorState;
    private final OverridableValue hintColorState;
    private final OverridableValue highlightColorState;
    private final OverridableValue cursorColorState;
    private final OverridableValue keyboardFocusState;

    VEditTextStyleHelper(VEditText editText) {
        this.editText = editText;
        this.context = editText.getContext();
        this.backgroundHelper = new EditTextBackground(editText.getContext());

        textColorState = new OverridableValue(editText.getContext());
        hintColorState = new OverridableValue(editText.getContext());
        highlightColorState = new OverridableValue(editText.getContext());
        cursorColorState = new OverridableValue(editText.getContext());
        keyboardFocusState = new OverridableValue(editText.getContext());
    }

    /**
     * Sets only the flag; the base value stays as loaded.
     */
    void markTextColorDirty() {
        textColorState.overridden = true;
    }

    void markHintColorDirty() {
        hintColorState.overridden = true;
    }

    void markHighlightColorDirty() {
        highlightColorState.overridden = true;
    }

    void markCursorColorDirty() {
        cursorColorState.overridden = true;
    }

    void markBackgroundDirty() {
        backgroundHelper.overridden = true;
    }

    /**
     * Unlike the mark methods, this stores the view id as an override value rather than only
     * setting a flag.
     */
    void setKeyboardFocusViewId(int viewId) {
        keyboardFocusState.setOverrideValue(viewId);
    }

    public void setBackgroundColor(int edgeColor) {
        // Passes false as the second argument, where applyColorStates passes the focus flag.
        backgroundHelper.setFillColor(edgeColor, false);

    }

    void setBackgroundSolidColor(int edgeColor) {
        backgroundHelper.applyFillColor(edgeColor);
    }


    public void setStrokeBoundHideFlag(int baseWidth) {
        backgroundHelper.setEdgeFlags(baseWidth);

    }

    void setBackgroundStrokeStates(ColorStateList stateList) {
        // Keeps the current stroke width and only swaps the color list.
        backgroundHelper.applyStrokeColor(backgroundHelper.getStrokeWidth(), stateList);
    }

    @SuppressLint("ObjectAnimatorBinding")
    public void setStrokeColorAnimation(Integer[] colors, Integer[] cursor_colors, Integer[] hilight_colors, boolean isCursorUpdate, boolean hasFoucs, StrokeAnimationListener value) {
        if (colorAnimator == null) {
            colorAnimator = new ValueAnimator();
            colorAnimator.setDuration(isCursorUpdate ? 250 : 0L);
            colorAnimator.setInterpolator(EASE_INTERPOLATOR);
        }
        // Removing every listener first means each call animates only with its own colors and
        // callback; listeners from an earlier call never fire again.
        colorAnimator.removeAllListeners();
        colorAnimator.removeAllUpdateListeners();
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float borderValue = StringUtils2.toFloat(animation.getAnimatedValue("strokeColor"), 1.0f);
                float fillValue = StringUtils2.toFloat(animation.getAnimatedValue("solidColor"), 1.0f);
                applyColorStates(hasFoucs, borderValue, fillValue,colors, cursor_colors, hilight_colors);
            }
        });
        // The caller's listener is attached both as a lifecycle listener and as an update
        // listener.
        if (value != null) {
            colorAnimator.addListener(value);
            colorAnimator.addUpdateListener(value);
        }
        colorAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Start applies fraction 1, the old colors at full alpha factor.
                applyColorStates(hasFoucs, 1.0f, 1.0f,colors,cursor_colors,hilight_colors);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End applies -1, the new colors at full alpha factor, so the widget settles on
                // the new colors.
                applyColorStates(hasFoucs, -1.0f, -1.0f,colors,cursor_colors,hilight_colors);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                ValueAnimator animator = (ValueAnimator) animation;
                // A cancel restores the old colors at factor 1.
                applyColorStates(hasFoucs, 1.0f, 1.0f,colors,cursor_colors,hilight_colors);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The cancel runs after the new listeners are attached, so stopping a running animation
        // fires this call's callbacks, not the previous call's.
        if (colorAnimator.isRunning()) {
            colorAnimator.cancel();
        }
        List<PropertyValuesHolder> propertyValuesHolders = new ArrayList<>();
        // Three keyframes 1, 0, -1: per blendColor, the first half fades the old color out and the
        // second half fades the new one in.
        propertyValuesHolders.add(PropertyValuesHolder.ofFloat("strokeColor", 1f, 0f, -1f));
        propertyValuesHolders.add(PropertyValuesHolder.ofFloat("solidColor", 1f, 0f, -1f));
        colorAnimator.setValues(CollectionUtils.toArray(propertyValuesHolders,new PropertyValuesHolder[0]));
        // The hex pairs of the first two entries are only built when debug logging is on.
        if(TorviRiaLog.debugEnabled){
            StringBuffer stringBuffer = new StringBuffer();
            if( colors != null && colors.length >= 2) {
                stringBuffer.append(" strokeColor = 【"+Integer.toHexString(CollectionUtils.getArrayItemOrDefault(colors, 0, 0))+"，"+Integer.toHexString(CollectionUtils.getArrayItemOrDefault(colors, 1, 0))+"】;");
            }
            if( cursor_colors != null && cursor_colors.length >= 2) {
                stringBuffer.append(" strokeColor = 【"+Integer.toHexString(CollectionUtils.getArrayItemOrDefault(cursor_colors, 0, 0))+"，"+Integer.toHexString(CollectionUtils.getArrayItemOrDefault(cursor_colors, 1, 0))+"】;");
            }
            TorviRiaLog.logDebug("VEditTextStyleHelper", ":setVbackgroundStrokeSolidColor: " + stringBuffer);
        }
        colorAnimator.start();
    }

    private void applyColorStates(boolean isCursorUpdate,float borderValue, float fillValue, Integer[] colors, Integer[] cursor_colors, Integer[] hilight_colors) {
        // Each array is used only when it has at least two entries, index 0 being the old color
        // and index 1 the new one; shorter or null arrays leave that part unchanged.
        if(CollectionUtils.sizeOfArray(colors)>=2){
            //以borderValue百分比来计算新的描边颜色，borderValue从1~0，0~-1
            int strokeColor = blendColor(colors[0], colors[1], borderValue);
            backgroundHelper.setStrokeColorList(ColorStateList.valueOf(strokeColor), isCursorUpdate);
        }
        if(CollectionUtils.sizeOfArray(cursor_colors)>=2){
            // The cursor_colors pair drives the background fill and follows the solidColor
            // property.
            int fillColor = blendColor(cursor_colors[0], cursor_colors[1], fillValue);
            backgroundHelper.setFillColor(fillColor, isCursorUpdate);
        }
        if(CollectionUtils.sizeOfArray(hilight_colors)>=2){
            // The hilight_colors pair tints the cursor drawable and follows the strokeColor
            // property.
            int cursorColor = blendColor(hilight_colors[0], hilight_colors[1], borderValue);
            editText.setEditTextCursorDrawableTint(ColorStateList.valueOf(cursorColor));
        }
    }

    private int blendColor(int colorFrom, int colorTo, float fraction) {
        // For example, 0.5 passes colorFrom with factor 0.5 and -0.4 passes colorTo with factor
        // 0.4; exactly 0 takes the else branch, colorTo with factor 0.
        if (fraction > 0) {
            return ViewUtils.scaleAlpha(colorFrom, fraction);
        } else {
            return ViewUtils.scaleAlpha(colorTo, (-fraction));
        }
    }

    private float getRomVersion(){
        return editText.getRomVersion();
    }

    private boolean isRoundStyle(){
        // the box (round) style is the one that is not a linear (bottom-line) input
        return roundStyle;
    }

    public void setBackgroundStrokeWidth(int baseWidth) {
        backgroundHelper.setStrokeWidthOverride(baseWidth);
    }

    public void setBackgroundRadius(int baseWidth) {
        backgroundHelper.setFixedRadius(editText,baseWidth);

    }

    public void updateBackgroundState() {
        backgroundHelper.applyContentInsets(editText);
    }

    boolean isHighlightColorSet() {
        return highlightColorState.isActive();
    }

    boolean isTextColorSet() {
        return textColorState.isActive();
    }

    boolean isHintColorSet() {
        return hintColorState.isActive();
    }

    public void refreshBackground() {
        backgroundHelper.refreshRadius(editText);
    }

    public EditTextBackground getBackgroundHelper() {
        return backgroundHelper;
    }

    int getKeyboardFocusViewId() {
        return keyboardFocusState.getValue();
    }

    /** 基础属性读取器 */
    void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Attributes are read through the ResMapManager map chosen by ROM version.
        TypedArray a = ResMapManager.obtainTypedArray(ResMapManager.byRomVer(context), attrs, R.styleable.VEditText, defStyleAttr, defStyleRes);
        // Must precede the color lookups below, which read isRoundStyle.
        roundStyle = !a.getBoolean(R.styleable.VEditText_isLinearInput, true);
        // A value of -1 means no focus view was given.
        keyboardFocusState.baseValue = a.getResourceId(R.styleable.VEditText_veditKeyBoardFocusViewResId,-1);

        // Text and hint ids go through the resolvers that remap 13.5 defaults; highlight and
        // cursor ids are stored as read.
        textColorState.baseValue = VEditTextResHelper.getTextColorRes(context, getRomVersion(), isRoundStyle(), a.getResourceId(R.styleable.VEditText_android_textColor, -1));
        hintColorState.baseValue = VEditTextResHelper.getHintColorRes(this.context, getRomVersion(), isRoundStyle(), a.getResourceId(R.styleable.VEditText_android_textColorHint, -1));
        highlightColorState.baseValue = a.getResourceId(R.styleable.VEditText_android_textColorHighlight, -1);
        cursorColorState.baseValue = a.getResourceId(R.styleable.VEditText_android_textCursorDrawable, -1);
        // getColorStateList returns null for an invalid id, so an unset color passes null here.
        ViewUtils.setTextColorStateList(editText, ColorStateHelper.getColorStateList(this.context, textColorState.baseValue));
        editText.setHintTextColor(ColorStateHelper.getColorStateList(this.context, hintColorState.baseValue));

        final boolean linearInputStyle = a.getBoolean(R.styleable.VEditText_isLinearInput, true);
        
        // The default is the 13.5 text size id, which getTextSizeRes remaps for tablets and newer
        // versions.
        int linearTextSizeRes = a.getResourceId(R.styleable.VEditText_android_textSize, R.dimen.torviria_vedittext_text_size_rom13_5);
        final int textSizeRes = VEditTextResHelper.getTextSizeRes(getRomVersion(), linearTextSizeRes, linearInputStyle);
        if(ResUtils.isValidResId(textSizeRes)) {
            ViewUtils.setTextSizeRes(editText, textSizeRes);
        }
        // Weight 0 is used when the attribute is absent.
        final int defaultFontWeight = a.getInteger(R.styleable.VEditText_android_textFontWeight, 0);
        FontWeightUtils.setTextWeight(editText, defaultFontWeight);
        // Only tablets get the single-line minimum height and the 400 or 500 weight.
        if(DeviceUtils3.isTablet()){
            // Reads getMaxLines at this moment, so the max line count must already be set when
            // loadAttributes runs.
            FontWeightUtils.applyTextWeight(editText, applySingleLineHeight(context,a,linearInputStyle,0));
        }

        //获取背景信息
        backgroundHelper.baseValue = a.getResourceId(R.styleable.VEditText_android_background, -1);
        // Background fields are read only when the holder reports active after its base value is
        // set.
        if (backgroundHelper.isActive()) {
            backgroundHelper.state = a.getInt(R.styleable.VEditText_vedittext_warningType, 0);
            backgroundHelper.fitContentPadding = a.getBoolean(R.styleable.VEditText_vbackgroundIsFitContentPadding, false);
            backgroundHelper.edgeFlags = a.getInt(R.styleable.VEditText_vbackgroundStrokeBoundHide, 0);
            backgroundHelper.verticalInset = a.getDimensionPixelSize( R.styleable.VEditText_vbackgroundPaddingTop, 0);
            // Bottom padding and stroke width both pass the resource id and the pixel size of the
            // same attribute, so an id of 0 falls back to that pixel size.
            backgroundHelper.bottomInset = VEditTextResHelper.getStrokePaddingBottom(context, getRomVersion(), a.getResourceId(R.styleable.VEditText_vbackgroundPaddingBottom, 0), a.getDimensionPixelSize(R.styleable.VEditText_vbackgroundPaddingBottom, 0));
            backgroundHelper.cornerRadius = a.getDimensionPixelSize(R.styleable.VEditText_vbackgroundCornersRadius, 0);
            // Stays -1 when the height attribute is absent.
            backgroundHelper.gradientEnd = a.getDimensionPixelSize(R.styleable.VEditText_vbackgroundSizeHeight, -1);
            backgroundHelper.strokeWidth = VEditTextResHelper.getStrokeWidth(context, getRomVersion(), a.getResourceId(R.styleable.VEditText_vbackgroundStrokeWidth, 0), a.getDimensionPixelSize(R.styleable.VEditText_vbackgroundStrokeWidth, 0));
            // Transparent is not one of the 13.5 default ids, so an unset stroke or fill color
            // stays transparent.
            backgroundHelper.strokeColorRes = VEditTextResHelper.getStrokeColorRes(context, getRomVersion(), isRoundStyle(), a.getResourceId(R.styleable.VEditText_vbackgroundStrokeColor, android.R.color.transparent));
            backgroundHelper.fillColorRes = VEditTextResHelper.getSolidColorRes(context, getRomVersion(), isRoundStyle(), a.getResourceId(R.styleable.VEditText_vbackgroundSolidColor, android.R.color.transparent));
            backgroundHelper.gradientColorRes = VEditTextResHelper.getSolidDisableColorRes(context,getRomVersion(),isRoundStyle(),a.getResourceId(R.styleable.VEditText_vbackgroundSolidColorDisenable,android.R.color.transparent));
        }
        // Recycled only after every read from the array.
        a.recycle();

        // Runs after every base value is set, so the flags cover only changes made after loading.
        OverridableValue.clearOverrides(backgroundHelper, textColorState, hintColorState, highlightColorState, cursorColorState);
    }

    void applyTextColor() {
        if (textColorState.isActive()) {
            // Re-resolves the stored color id on each call and builds a list whose second slot is
            // the 30% alpha copy.
            editText.setTextColorInternal(ColorStateHelper.createTintColorStateList(ResUtils.getColorRes(editText.getContext(),textColorState.baseValue)));
        }
    }

    void applyHintColor() {
        if (hintColorState.isActive()) {
            editText.setHintTextColorInternal(ColorStateHelper.createTintColorStateList(ResUtils.getColorRes(editText.getContext(), hintColorState.baseValue)));
        }
    }

    /**
     * Text and hint first, then the background is rebuilt before its radius is refreshed.
     */
    void applyAllColors() {
        applyTextColor();
        applyHintColor();
        updateBackgroundColors();
        refreshBackground();
    }

    public void setBackgroundFitContentPadding(boolean focused) {
        backgroundHelper.setFitContentPadding(editText,focused);
    }

    public void setFollowSystemFillet(boolean pressed) {
        backgroundHelper.setFollowSystemFillet(editText,pressed);
    }

    public void updateBackgroundColors() {
        backgroundHelper.createBackground(editText);
    }

    public int getBackgroundStyle() {
        return backgroundHelper.getState();
    }

    public ColorStateList getBackgroundStrokeColorList() {
        return backgroundHelper.getStrokeColorList();
    }

    public int getStrokeBoundHideFlag() {
        return backgroundHelper.getEdgeFlags();
    }

    public int getBackgroundStrokeWidth() {
        return backgroundHelper.getStrokeWidth();
    }

    public ColorStateList getBackgroundSolidColorList() {
        return backgroundHelper.getFillColorList();
    }

    public int getBackgroundSolidColor() {
        // Returns the default color of the fill list.
        return backgroundHelper.getFillColorList().getDefaultColor();
    }

    public float getBackgroundRadius() {
        return backgroundHelper.getCornerRadius();
    }

    public boolean isSolidColorDefault() {
        return backgroundHelper.hasFillColor();
    }

    public boolean isStrokeColorDefault() {
        return backgroundHelper.hasStrokeColor();
    }

    /**
     * Chooses weight 500 for a linear single-line field without structured grouping, or for a
     * round field with more than one line; every other case gets 400. For example, a linear field
     * with maxLines 1 and grouping on gets 400 but still gets the minimum height.
     */
    private int applySingleLineHeight(Context context, TypedArray a, boolean linearInputStyle, int defaultFontWeight){
        //针对平板修改类型
        int lines = editText.getMaxLines();
        boolean isStructuredGrouping= a.getBoolean(R.styleable.VEditText_isStructuredGrouping, false);
        if((linearInputStyle && lines == 1 && !isStructuredGrouping) || (!linearInputStyle && lines > 1)){
            defaultFontWeight = context.getResources().getInteger(  R.integer.torviria_vedittext_pad_text_fontweight_500_rom16_0);
        }else{
            defaultFontWeight = context.getResources().getInteger(  R.integer.torviria_vedittext_pad_text_fontweight_400_rom16_0);
        }
        if((linearInputStyle && lines == 1)){
            // Only linear single-line fields get the minimum height, whether grouped or not.
            int minHeight = context.getResources().getDimensionPixelSize(R.dimen.torviria_vedittext_pad_single_line_min_height_rom16_0);
            editText.setMinHeight(minHeight);
        }
        return defaultFontWeight;
    }
}
