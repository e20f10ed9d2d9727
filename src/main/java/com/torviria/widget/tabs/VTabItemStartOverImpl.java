/*
 * Draws one tab: a FrameLayout around the TextView R.id.tab_text, whose color, scale and minimum
 * width move between a normal and a selected look, with a rounded indicator drawn under the text.
 * A single `progress` value (0 = normal, 1 = selected) holds the state; setSelected sets it
 * directly or animates it, and each animation frame calls updateTextStyle. On select, each frame
 * also calls updateDrawablePositions, which places the ambient and border EffectDrawables supplied
 * by the tab layout. onDraw reads `progress`, `textScale` and the text widths measured by
 * updateTextSize to place the indicator. onFinishInflate has to run first, because setSelected,
 * setColors and the style updates use tabText without a null check.
 */
package com.torviria.widget.tabs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.DisplayUtils;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LightEffectUtils;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.StringUtils2;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.tabs.internal.StartOverEffectCallback;

import com.torviria.core.utils.InterpolatorFactory;
import effects.EffectDrawable;

public class VTabItemStartOverImpl extends FrameLayout implements CustomTabView {
    /**
     * Vertical gap between the bottom of the text and the indicator. It is used by getBaseY and is
     * added into the measured height in onMeasure.
     */
    private int indicatorOffsetY;
    /**
     * Holds only the night-mode bits, masked with UI_MODE_NIGHT_MASK. onConfigurationChanged
     * compares against it to detect a switch between light and dark.
     */
    protected int uiMode;
    private EffectDrawable ambientDrawable;
    private EffectDrawable borderDrawable;
    private float ambientLightHeight;
    private int tabLayoutAmbientLightId;
    /**
     * Centre point of the ambient light falloff, recomputed in updateDrawablePositions from the
     * indicator bounds plus the transition offsets.
     */
    private float ambientX;
    private float ambientY;
    /**
     * Holds a reference to either darkAlphas or lightAlphas, chosen by updateAmbientAlphas. It is
     * passed with indicatorColors to the ambient gradient.
     */
    private float[] ambientAlphas;
    /**
     * Widths of the text measured at the selected and the normal text size, each capped at the
     * TextView's max width. currentTextWidth is the value between them for the current progress.
     */
    float selectTextWidth;
    float normalTextWidth;
    float currentTextWidth;
    /**
     * Equals 1 at normal size and selectTextSize / normalTextSize when progress is 1.
     */
    private float textScale;
    private final Interpolator lightInInterpolator = InterpolatorFactory.create(0.25f, 0.35f, 0.25f, 1f);
    private final Interpolator lightOutInterpolator = InterpolatorFactory.create(0.01f, 0.01f, 0.25f, 1f);
    public final Interpolator selectInterpolator = InterpolatorFactory.create(0.36f, 0.3f, 0.1f, 1f);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentColor;
    /**
     * Area code set by the tab layout. onDraw draws the animType 0 indicator only for 100, or for
     * 200 on the matching ROM, and getBaseY uses the view bottom for other areas below ROM 16.
     */
    protected int tabLayoutArea = 100;
    /**
     * Both entries get the same indicatorColor, so the ambient gradient keeps one hue and only its
     * alpha changes along ambientPositions.
     */
    private final int[] indicatorColors;
    private final float[] ambientPositions = {0.0f, 1.0f};
    private float indicatorWidth;
    private int indicatorHeight = 0;
    private float indicatorRadius;
    private int indicatorColor;
    private boolean shadowEnabled;
    private float[] borderBounds;
    private int lineWidth = 0;
    /**
     * Shared animation state: 0 means normal, 1 means selected. It is written by setSelected and
     * its animators and read by updateTextStyle, updateDrawablePositions and onDraw.
     */
    private float progress = 0f;
    private final float maxRadius = 10f;
    private float lightEffectWidth = 0f;
    /**
     * Runs between 0 and lightEffectWidth through the light animators. drawIndicator uses it as
     * the shadow-layer radius when drawable effects are not supported.
     */
    private float lightEffectProgress = 0f;
    private ValueAnimator lightInAnimator;
    private ValueAnimator lightOutAnimator;
    private int lightEffectDuration = 400;
    private ValueAnimator selectAnimator;
    private ValueAnimator deselectAnimator;
    /**
     * setAnimationDuration sets both durations. animationDuration also serves as the light-out
     * start delay, so the fade-out begins once the light-in run ends.
     */
    private int animDuration = 350;
    private int animationDuration = 350;
    private TextView tabText;
    private float normalTextSize;
    private float selectTextSize;
    private int normalColor;
    private int selectedColor;
    private Context themeContext;
    private boolean animEnabled;
    private int animType = 0;
    private boolean isCollapsing = true;
    private float transitionX;
    private float transitionY;
    /**
     * True only below ROM 16 when the legacy style is reported. It fixes the minimum height, puts
     * the animType 1 indicator at x = 0, and makes every measure pass re-measure the text.
     */
    private final boolean isLegacy;
    /**
     * True while a global theme is active. onFinishInflate then takes text and indicator colors
     * from theme resources, and initialize turns off the light effect.
     */
    private boolean isVivoTheme = false;
    private boolean lightEffectEnabled;
    protected final float[] darkAlphas;
    protected final float[] lightAlphas;
    private int[] innerBorderEffectColors;
    private final float baseOffset = 0f;

    @Override
    public ImageView getIconView() {
        return null;
    }

    /**
     * Returns the y coordinate of the indicator's centre line. Below ROM 16 with an area other
     * than 100, the centre sits half a stroke above the view bottom, so the stroke ends at the
     * bottom edge. Otherwise it sits under the text. With text bottom 40, offset 4 and height 6,
     * ROM 16 gives 44 (the rect spans 41 to 47). Below ROM 16 it gives 44 + 3 + 1 = 48, so the
     * stroke spans 45 to 51.
     */
    private float getBaseY() {
        if (tabLayoutArea != 100 && !RomVersionUtils.isRomAtLeast16(themeContext)) {
            return this.getBottom() - (float) this.indicatorHeight / 2f;
        } else {
            return RomVersionUtils.isRomAtLeast16(themeContext) ? this.tabText.getBottom() + indicatorOffsetY :
                    this.tabText.getBottom() + (float) indicatorOffsetY + (float) this.indicatorHeight / 2f + 1f;
        }
    }

    /**
     * Builds each light animator only once. The 0..lightEffectWidth range is fixed from the width
     * at that moment. The in-animator only stores the value; the out-animator also invalidates, so
     * the fading shadow is redrawn.
     */
    private void createLightAnimators() {
        if (this.lightInAnimator == null) {
            this.lightInAnimator = ValueAnimator.ofFloat(0f, lightEffectWidth);
            this.lightInAnimator.setInterpolator(lightInInterpolator);
            this.lightInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    lightEffectProgress = (Float) animation.getAnimatedValue();
                }
            });
        }
        if (this.lightOutAnimator == null) {
            this.lightOutAnimator = ValueAnimator.ofFloat(lightEffectWidth, 0f);
            this.lightOutAnimator.setInterpolator(lightOutInterpolator);
            this.lightOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    lightEffectProgress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
    }

    /**
     * On ROM 16+, insets the span by 10% on each side, then centres it within the maximum width.
     * For 0..200 with a max of 100: the inset gives 20..180, width 160, then startX = 20 + 30 = 50
     * and endX = 150. indicatorWidth keeps the final width for the border drawable and the ambient
     * falloff.
     */
    private void drawIndicator(Canvas canvas, float startX, float endX, float baseY) {
        if (RomVersionUtils.isRomAtLeast16(themeContext)) {
            float width = endX - startX;
            startX += width * 0.1f;
            endX -= width * 0.1f;
            int indicatorWidthMax = ResUtils.getDimensionPixelSizeRes(themeContext, R.dimen.torviria_vtablayout_item_subtitle_indicator_max_width_rom16_0);
            if ((endX - startX) > indicatorWidthMax) {
                startX = startX + ((endX - startX) - indicatorWidthMax) / 2f;
                endX = startX + indicatorWidthMax;
                indicatorWidth = indicatorWidthMax;
            } else {
                indicatorWidth = endX - startX;
            }
            // At progress 0 the span can be zero or negative, and then nothing is drawn.
            if (endX > startX) {
                // The ambient glow is drawn before the bar so it sits behind it.
                if (ambientDrawable != null && isSelected() && shadowEnabled) {
                    ambientDrawable.draw(canvas);
                }

                // The paint shadow is the fallback glow, used when drawable effects are not
                // supported.
                if (!shadowEnabled) {
                    paint.setShadowLayer(lightEffectProgress, 0f, 0f, indicatorColor);
                }

                canvas.drawRoundRect(startX, baseY - (float) indicatorHeight / 2f, endX, baseY + (float) indicatorHeight / 2f,
                        indicatorRadius, indicatorRadius, paint);
                if (borderDrawable != null && isSelected() && shadowEnabled) {
                    // The border drawable draws from its own origin, so the canvas is moved to the
                    // bar's top-left and then restored.
                    int saveCount = canvas.save();
                    canvas.translate(startX, baseY - (float) indicatorHeight / 2f);
                    borderDrawable.setCorners((int) indicatorWidth, indicatorHeight).draw(canvas);
                    canvas.restoreToCount(saveCount);
                }
            }
        } else {
            canvas.drawRoundRect(startX, baseY - (float) indicatorHeight / 2f, endX, baseY + (float) indicatorHeight / 2f,
                    indicatorRadius, indicatorRadius, paint);

        }
    }

    public VTabItemStartOverImpl(Context context) {
        this(context, null);
    }

    private void updateAmbientAlphas(int uiMode) {
        if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
            this.ambientAlphas = this.darkAlphas;
        } else {
            this.ambientAlphas = this.lightAlphas;
        }
    }

    // Linearly blends two ARGB colors, with progress clamped to [0, 1].
    private int evaluateColor(float progress, int start, int end) {
        if (progress < 0f) progress = 0f;
        if (progress > 1f) progress = 1f;
        int startA = (start >> 24) & 0xff;
        int startR = (start >> 16) & 0xff;
        int startG = (start >> 8) & 0xff;
        int startB = start & 0xff;
        int endA = (end >> 24) & 0xff;
        int endR = (end >> 16) & 0xff;
        int endG = (end >> 8) & 0xff;
        int endB = end & 0xff;
        float a = startA + (endA - startA) * progress;
        float r = startR + (endR - startR) * progress;
        float g = startG + (endG - startG) * progress;
        float b = startB + (endB - startB) * progress;
        // Example: progress 0.5 from 0xFF000000 to 0xFFFFFFFF gives r = g = b = 127.5, which
        // rounds to 128, so the result is 0xFF808080.
        return (Math.round(a) << 24) | (Math.round(r) << 16) | (Math.round(g) << 8) | Math.round(b);
    }

    /**
     * Applies the current progress to the text. The color blends from normalColor to
     * selectedColor. For animType 0 the text also scales: with sizes 14 and 16 at progress 0.5,
     * textScale = 1 + 0.5 × 2/14 ≈ 1.071.
     */
    private void updateTextStyle() {
        currentColor = evaluateColor(progress, normalColor, selectedColor);
        tabText.setTextColor(currentColor);
        if (animType == 0) {
            textScale = 1f + progress * ((selectTextSize - normalTextSize) / normalTextSize);
            int baseline = tabText.getBaseline();
            // Pivoting at the baseline keeps the baseline fixed while the text grows upward. A
            // baseline of 0 or less means there is no layout yet.
            if (baseline > 0) {
                tabText.setPivotY(baseline);
            }
            tabText.setScaleX(textScale);
            tabText.setScaleY(textScale);
            currentTextWidth = normalTextWidth + (selectTextWidth - normalTextWidth) * progress;
            // The horizontal pivot sits at the start edge (the right edge for RTL text), so the
            // text grows away from its start.
            tabText.setPivotX(isTextRtl(tabText) ? currentTextWidth : 0);
            // Scaling does not change layout size, so the min width reserves room for the wider,
            // scaled text.
            tabText.setMinWidth((int) currentTextWidth);
        }
        requestLayout();
    }

    public VTabItemStartOverImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Skips null entries and animators that are not started, so it is harmless to pass animators
     * that were never created.
     */
    private void cancelAnimators(Animator... animators) {
        if (animators == null) return;
        for (Animator animator : animators) {
            if (animator != null && (animator.isStarted() || animator.isRunning())) {
                animator.cancel();
            }
        }
    }

    /**
     * themeContext must be set before isLegacy and initialize, because both resolve ROM-dependent
     * resources through it.
     */
    public VTabItemStartOverImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lightEffectEnabled = LightEffectUtils.isLightEffectEnabled(getContext());
        shadowEnabled = LightEffectUtils.isLightEffectSupported();
        indicatorColors = new int[2];
        ambientAlphas = new float[]{0.3f, 0.2f};
        darkAlphas = new float[]{0.5f, 0.3f};
        lightAlphas = new float[]{0.3f, 0.2f};
        transitionX = 0f;
        transitionY = 0f;
        themeContext = ResMapManager.byRomVer(context);
        isLegacy = !RomVersionUtils.isRomAtLeast16(themeContext) && ReflectUtils2.isLegacyStyle();
        uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Replaces the literal ambientAlphas above with the array that matches the current night
        // mode.
        updateAmbientAlphas(uiMode);
        initialize(context);
        // FrameLayout skips onDraw by default, and the indicator is painted in onDraw.
        setWillNotDraw(false);
        if (isLegacy) {
            setMinimumHeight(DimenUtils.dpToPx(themeContext, ResUtils.getIntegerRes(themeContext, R.integer.tab_sub_height_vos5_0)));
        }
    }

    /**
     * Loads sizes and colors from resources. The light effect is turned off while a global theme
     * is active or below ROM 16.
     */
    private void initialize(Context context) {
        isVivoTheme = GlobalThemeUtils.isGlobalThemeActive(context);
        themeContext = ResMapManager.byRomVer(context);
        if (isVivoTheme) {
            lightEffectEnabled = false;
        }

        normalTextSize = getResources().getDimensionPixelOffset(R.dimen.torviria_vtablayout_item_normal_text_size);
        selectTextSize = getResources().getDimensionPixelOffset(R.dimen.torviria_vtablayout_item_select_text_size);
        indicatorRadius = ResUtils.getDimensionPixelSizeRes(themeContext, TabResourceIds.getIndicatorRadiusId());
        lightEffectWidth = (float) ResUtils.getDimensionPixelSizeRes(themeContext, TabResourceIds.getLightEffectWidthId());
        if (RomVersionUtils.isRomAtLeast16(context)) {
            // isCollapsing still holds its initial true here, so ROM 16+ always starts with a
            // bottom padding of lightEffectWidth, which leaves room for the glow.
            // setCollapsingTabLayout(false) replaces this padding later.
            if (isCollapsing) {
                this.setPadding(0, 0, 0, (int) lightEffectWidth);
            }
        } else {
            lightEffectEnabled = false;
        }

        indicatorHeight = ResUtils.getDimensionPixelSizeRes(themeContext, TabResourceIds.getIndicatorHeightId());
        // The stroke width sets the line thickness for the drawLine path below ROM 16.
        paint.setStrokeWidth(indicatorHeight);
        indicatorColor = ContextCompat.getColor(themeContext, R.color.torviria_vtablayout_item_indicator_color_rom13_0);
        paint.setColor(indicatorColor);

        indicatorOffsetY = getResources().getDimensionPixelOffset(R.dimen.torviria_vtablayout_item_indicator_offset);
    }

    /**
     * Weight 70 when selected, 60 otherwise.
     */
    private void setTextWeight(boolean isSelected) {
        if (isSelected) {
            FontWeightUtils.setTextWeightRom14(tabText, 70);
        } else {
            FontWeightUtils.setTextWeightRom14(tabText, 60);
        }
    }

    /**
     * Needs a visible indicator, a positive glow width and the enabled flag all at once.
     */
    private boolean hasLightEffect() {
        return this.indicatorHeight > 0 && this.lightEffectWidth > 0f && lightEffectEnabled;
    }

    /**
     * Turns off clipping here and on the parent, so the glow and shadow can extend past this
     * view's bounds and padding. It runs through post from onFinishInflate, when a parent may be
     * attached.
     */
    private void disableClipping() {
        super.setClipToPadding(false);
        super.setClipChildren(false);
        ViewParent parent = this.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) parent;
            vp.setClipToPadding(false);
            vp.setClipChildren(false);
        }
    }

    /**
     * A no-op until the tab layout supplies an ambient drawable.
     */
    private void refreshAmbientDrawable() {
        if (this.ambientDrawable == null) {
            return;
        }
        indicatorColors[0] = indicatorColors[1] = indicatorColor;
        this.ambientDrawable.setGradient(tabLayoutAmbientLightId, indicatorColors, ambientAlphas, ambientPositions);
    }

    /**
     * Runs on each select-animation frame. The span runs from the text's left edge to progress ×
     * selectTextWidth, the same end onDraw uses while selected. The falloff width comes from
     * indicatorWidth as last stored by drawIndicator, not from these bounds.
     */
    private void updateDrawablePositions() {
        refreshAmbientDrawable();
        if (tabText == null) {
            return;
        }
        float targetLeft = tabText.getLeft();
        float targetRight = progress * selectTextWidth;
        float[] bounds = computeIndicatorBounds(targetLeft, targetRight);
        float width = bounds[1] - bounds[0];
        if (ambientDrawable != null) {
            float baseY = getBaseY();
            // The glow is centred on the indicator horizontally, placed at its bottom edge, then
            // moved by the transition offsets from setAnimType.
            ambientX = bounds[0] + width / 2f + transitionX;
            ambientY = baseY + indicatorHeight / 2f + transitionY;
            ambientDrawable.setGradient(tabLayoutAmbientLightId, indicatorColors, ambientAlphas, ambientPositions)
                    .setFalloff(tabLayoutAmbientLightId, indicatorWidth, ambientLightHeight, ambientX, ambientY);
        }
        if (borderDrawable != null) {
            // Color stops for the inner border are recomputed from the current indicator size, so
            // the border follows width changes.
            float[] cumulativeWeights = LightEffectUtils.getCumulativeWeights(indicatorWidth, indicatorHeight);
            borderBounds = cumulativeWeights;
            borderDrawable.setColorStops(innerBorderEffectColors, cumulativeWeights)
                    .setOffset(indicatorRadius, indicatorRadius);
        }
    }

    // On ROM 16+ the indicator is inset by 10% on each side and, for anim type 0, capped to a maximum width.
    private float[] computeIndicatorBounds(float left, float right) {
        float[] bounds = {left, right};
        if (RomVersionUtils.isRomAtLeast16(themeContext)) {
            float mbw = (bounds[1] - bounds[0]) * 0.1f;
            bounds[0] = bounds[0] + mbw;
            bounds[1] = bounds[1] - mbw;
            if (animType == 0) {
                int indicatorWidthMax = ResUtils.getDimensionPixelSizeRes(
                        themeContext,
                        R.dimen.torviria_vtablayout_item_subtitle_indicator_max_width_rom16_0
                );
                if ((bounds[1] - bounds[0]) > indicatorWidthMax) {
                    bounds[0] = bounds[0] + ((bounds[1] - bounds[0]) - indicatorWidthMax) / 2f;
                    bounds[1] = bounds[0] + indicatorWidthMax;
                }
            }

        }
        // An inverted span becomes 0.5 px wide. For left 10 and right 0 on ROM 16, the inset gives
        // 9 and 1, so right becomes 9.5.
        if (bounds[1] < bounds[0]) {
            bounds[1] = bounds[0] + 0.5f;
        }
        return bounds;
    }

    /**
     * Measures the text with the TextView's own paint, first at the selected size and then at the
     * normal size, leaving the paint at the normal size. Scaling supplies the selected look. With
     * measured widths 120 and 105 and a max width of 110, this gives selectTextWidth 110 and
     * normalTextWidth 105.
     */
    private void updateTextSize() {
        VTabLayout.disableFLayout2(themeContext, tabText);
        if (animType == 0) {
            if (RomVersionUtils.getMergedRomVersion(themeContext) > 15 && !RomVersionUtils.isOverseas()) {
                setTextWeight(tabText.isSelected());
            }
            tabText.getPaint().setTextSize(selectTextSize);
            int mw = tabText.getMaxWidth();
            float mmw = tabText.getPaint().measureText(tabText.getText().toString());
            selectTextWidth = Math.min(mmw, mw);

            tabText.getPaint().setTextSize(normalTextSize);
            mmw = tabText.getPaint().measureText(tabText.getText().toString());
            normalTextWidth = Math.min(mmw, mw);
            // The min width matches the current state until updateTextStyle interpolates it.
            tabText.setMinWidth((int) (isSelected() ? selectTextWidth : normalTextWidth));
        }
        requestLayout();
    }

    @Override
    public void setSelected(boolean selected) {
        // Repeating the current state returns here, so no animation restarts.
        if (selected == this.isSelected()) {
            return;
        }
        boolean isBold = selected;
        tabText.setSelected(selected);
        // The weight change affects measured widths, so widths are re-measured before any progress
        // is applied.
        if (RomVersionUtils.getMergedRomVersion(themeContext) > 15 && animType == 0 && !RomVersionUtils.isOverseas()) {
            setTextWeight(isBold);
            updateTextSize();
        }
        // Without animation, pending animators are cancelled and progress jumps to its end value.
        if (!animEnabled) {
            cancelAnimators(selectAnimator, deselectAnimator);
            progress = selected ? 1f : 0f;
            updateTextStyle();
            super.setSelected(selected);
            return;
        }

        if (selected) {
            if (hasLightEffect()) {
                createLightAnimators();
            }

            if (selectAnimator == null) {
                selectAnimator = new ValueAnimator();
                selectAnimator.setInterpolator(selectInterpolator);
                // The value is read by the holder name "progress" set in setValues before each
                // start.
                selectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        progress = (float) animation.getAnimatedValue("progress");
                        updateTextStyle();
                        updateDrawablePositions();
                    }
                });

                selectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (ambientDrawable != null) {
                            ambientDrawable.setAnimationMode(tabLayoutAmbientLightId);
                        }
                        if (borderDrawable != null) {
                            borderDrawable.show();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        if (ambientDrawable != null) {
                            ambientDrawable.setAnimationListener(tabLayoutAmbientLightId);
                        }
                        if (borderDrawable != null) {
                            borderDrawable.hide();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (ambientDrawable != null) {
                            ambientDrawable.setAnimationListener(tabLayoutAmbientLightId);
                        }
                        if (borderDrawable != null) {
                            borderDrawable.hide();
                        }
                    }
                });
            }
            if (deselectAnimator != null && deselectAnimator.isRunning()) {
                deselectAnimator.cancel();
            }
            // Setting the values on each start resets the range, so a new select always starts
            // from 0.
            selectAnimator.setValues(PropertyValuesHolder.ofFloat("progress", 0f, 1f));
            selectAnimator.setDuration(animDuration);
            selectAnimator.start();

            // The glow grows over animationDuration. The fade-out starts after that delay and runs
            // for lightEffectDuration.
            if (hasLightEffect()) {
                if (lightInAnimator != null) {
                    lightInAnimator.setDuration(animationDuration);
                    lightInAnimator.start();
                }
                if (lightOutAnimator != null) {
                    lightOutAnimator.setStartDelay(animationDuration);
                    lightOutAnimator.setDuration(lightEffectDuration);
                    lightOutAnimator.start();
                }
            }
        } else {
            // Deselect frames restyle only the text. The drawables are not moved.
            if (deselectAnimator == null) {
                deselectAnimator = new ValueAnimator();
                deselectAnimator.setInterpolator(selectInterpolator);
                deselectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        progress = (float) animation.getAnimatedValue("progress");
                        updateTextStyle();
                    }
                });

            }
            if (selectAnimator != null && selectAnimator.isRunning()) {
                selectAnimator.cancel();
            }
            // Both light animators are stopped and the shadow radius reset, so no glow stays on a
            // deselected tab.
            if (lightInAnimator != null && lightInAnimator.isRunning()) {
                lightInAnimator.cancel();
                lightEffectProgress = 0f;
            }
            if (lightOutAnimator != null) {
                lightOutAnimator.cancel();
                lightEffectProgress = 0f;
            }
            deselectAnimator.setValues(PropertyValuesHolder.ofFloat("progress", 1f, 0f));
            deselectAnimator.setDuration(animDuration);
            deselectAnimator.start();
        }
        // The View selected state changes after the animators have started. onDraw reads it to
        // choose between the growing bar and the fading bar.
        super.setSelected(selected);
    }

    @Override
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        // Reapplies the new color to the ambient gradient so it stays the same hue as the bar.
        refreshAmbientDrawable();
        this.paint.setColor(this.indicatorColor);
        invalidate();
    }

    @Override
    public void setLightEffectEnable(boolean enable) {
        this.lightEffectEnabled = enable;
    }

    @Override
    public void setColors(ColorStateList colors) {
        // Colors come from the enabled and the enabled+selected states. The current text color is
        // the fallback for a missing state.
        normalColor = currentColor = colors.getColorForState(FrameLayout.ENABLED_STATE_SET, tabText.getCurrentTextColor());
        selectedColor = colors.getColorForState(FrameLayout.ENABLED_SELECTED_STATE_SET, tabText.getCurrentTextColor());
        updateTextStyle();
    }

    @Override
    public TextView getTextView() {
        return tabText;
    }

    /**
     * A positive value replaces normalTextWidth as the fixed indicator length for animType 1 in
     * onDraw.
     */
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setIcon(Drawable icon) {

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only reacts when an ambient drawable is set. Otherwise uiMode keeps its old value.
        if (ambientDrawable != null) {
            int mode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (this.uiMode != mode) {
                updateAmbientAlphas(mode);
                this.uiMode = mode;
                ambientDrawable.setGradient(tabLayoutAmbientLightId,
                        indicatorColors,
                        ambientAlphas,
                        ambientPositions);
            }
        }
    }

    public void setText(CharSequence text) {
        if (tabText != null) {
            tabText.setText(text);
        }
    }

    /**
     * Draws the indicator under the text. Nothing is drawn for an animType other than 0 or 1, or
     * for other tabLayoutArea values under animType 0.
     */
    @Override
    public void onDraw(Canvas canvas) {
        float startX = 0f, endX;
        final float baseY = getBaseY();
        if (animType == 0) {
            if (tabLayoutArea == 100 || (tabLayoutArea == 200 && RomVersionUtils.isVosOrFuntouchAbove(themeContext))) {
                startX = tabText.getLeft();
                // When selected, the bar grows from the text's left edge with progress. When not
                // selected, it keeps the scaled width, capped at the text's inner width, and
                // fades. During a deselect, progress 0.5 gives alpha 127.
                if (isSelected()) {
                    endX = progress * selectTextWidth;
                    paint.setAlpha(255);
                } else {
                    endX = Math.min(tabText.getWidth() - tabText.getPaddingLeft() - tabText.getPaddingRight(), textScale * selectTextWidth);
                    paint.setAlpha((int) (progress * 255));
                }
                if (RomVersionUtils.isRomAtLeast16(themeContext)) {
                    drawIndicator(canvas, startX, endX, baseY);
                } else {
                    canvas.drawLine(startX, baseY, endX, baseY, paint);
                }
            }
        } else if (animType == 1) {
            // animType 1 uses a fixed bar length. It is centred in the text width, or starts at x
            // = 0 for the legacy style. The selected bar grows with progress and the unselected
            // one fades.
            if (lineWidth > 0) {
                normalTextWidth = lineWidth;
            }
            float w = normalTextWidth;
            if (isLegacy) {
                startX = 0f;
            } else {
                startX = (tabText.getWidth() - w) / 2;
            }
            endX = startX + (isSelected() ? progress * w : w);
            if (!isSelected()) {
                paint.setAlpha((int) (progress * 255));
            } else {
                paint.setAlpha(255);

            }

            if (RomVersionUtils.isRomAtLeast16(themeContext)) {
                drawIndicator(canvas, startX, endX, baseY);
            } else {
                canvas.drawLine(startX, baseY, endX, baseY, paint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Text colors are resolved in order: the TextView's own colors, then ROM 16 and resource
        // overrides, then the global theme values. normalColor is replaced by the resource even
        // when currentColor keeps the inflated value.
        tabText = findViewById(R.id.tab_text);
        normalColor = currentColor = tabText.getTextColors().getColorForState(FrameLayout.ENABLED_STATE_SET, tabText.getCurrentTextColor());
        selectedColor = tabText.getTextColors().getColorForState(FrameLayout.ENABLED_SELECTED_STATE_SET, tabText.getCurrentTextColor());
        if (RomVersionUtils.isRomAtLeast16(themeContext)) {
            selectedColor = ResUtils.getColorRes(themeContext, R.color.torviria_vtablayout_item_select_color_rom16_0);
            setClipChildren(false);
        }
        normalColor = ResUtils.getColorRes(themeContext, R.color.torviria_vtablayout_item_normal_color_rom13_0);

        if (isVivoTheme) {
            selectedColor = ResUtils.getColorRes(themeContext, GlobalThemeUtils.getResourceId(themeContext,
                    "text_menu_color", "color", "vivo"));
            normalColor = currentColor = ResUtils.getColorRes(themeContext, GlobalThemeUtils.getResourceId(themeContext,
                    "minelin_tmbsel_text_color_light", "color", "vivo"));
            indicatorColor = ResUtils.getColorRes(themeContext, GlobalThemeUtils.getResourceId(themeContext,
                    "title_btn_text_defualt_normal_light", "color", "vivo"));
            paint.setColor(indicatorColor);
        }
        FontWeightUtils.setTextWeight65(tabText);
        // Each text change re-measures both widths, so the indicator and min width follow the new
        // label.
        tabText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateTextSize();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tabText.setEllipsize(TextUtils.TruncateAt.END);
        post(new Runnable() {
            @Override
            public void run() {
                disableClipping();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (tabText != null) {
            // Height is the content height scaled like the text, plus the offset, the indicator
            // and the glow. For 60 px at scale 1 with offset 4, height 6 and glow 8, this gives
            // 78. Fixed heights replace it when not collapsing or for animType 1, and animType 1
            // takes precedence.
            int heightAll = (int) (getMeasuredHeight() * tabText.getScaleY()) + indicatorOffsetY + indicatorHeight + (int) lightEffectWidth;
            if (!isCollapsing) {
                heightAll = ResUtils.getDimensionPixelSizeRes(getContext(), R.dimen.torviria_vtablayout_coordinator_main_height_rom16_0);
            }
            if (animType == 1) {
                heightAll = DimenUtils.dpToPx(themeContext, ResUtils.getIntegerRes(themeContext, R.integer.tab_sub_height_rom16_0));
            }
            setMeasuredDimension(getMeasuredWidth(), heightAll);
        }
        // The legacy style re-measures the text widths on every measure pass.
        if (isLegacy) {
            updateTextSize();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Pivots and min width depend on layout, so the style is reapplied after a size change.
        updateTextStyle();
    }

    @Override
    public void setTabLayoutArea(int area) {
        this.tabLayoutArea = area;
    }

    @Override
    public void setIndicatorOffsetY(int offsetY) {
        this.indicatorOffsetY = offsetY;
        invalidate();
    }

    @Override
    public void setTabLayoutAmbientDrawable(EffectDrawable ambientDrawable) {
        this.ambientDrawable = ambientDrawable;
    }

    @Override
    public void setTabLayoutBorderDrawable(EffectDrawable borderDrawable) {
        this.borderDrawable = borderDrawable;
    }

    public EffectDrawable getTabLayoutAmbientDrawable() {
        return ambientDrawable;
    }

    public EffectDrawable getTabLayoutBorderDrawable() {
        return borderDrawable;
    }

    protected void setTabLayoutAmbientLightId(int tabLayoutId) {
        this.tabLayoutAmbientLightId = tabLayoutId;
    }

    @Override
    public void setTabTextSize(float textSizeNoSelect, float textSizeSelect) {
        this.normalTextSize = textSizeNoSelect;
        this.selectTextSize = textSizeSelect;
        updateTextSize();
        updateTextStyle();
    }

    @Override
    public void setAnimEnabled(boolean enable) {
        this.animEnabled = enable;
    }

    @Override
    public void setStartOverEffectCallback(StartOverEffectCallback effect) {

    }

    @Override
    public void setAnimType(int type) {
        this.animType = type;
        // Types other than 0 get the glow height and transition offsets scaled to 75%, so a 40 px
        // glow becomes 30 px.
        float scale = (this.animType == 0) ? 1f : 0.75f;

        ambientLightHeight = ResUtils.getDimensionPixelSizeRes(themeContext,
                R.dimen.torviria_vtablayout_ambient_light_height) * scale;
        transitionX = ResUtils.getIntegerRes(themeContext, R.integer.tab_effect_transition_x) * scale;
        transitionY = ResUtils.getIntegerRes(themeContext, R.integer.tab_effect_transition_y) * scale;
    }

    @Override
    public void setAnimationDuration(int duration) {
        // The new duration applies to both select and deselect, and the light-out delay picks it
        // up on the next select.
        animationDuration = duration;
        animDuration = animationDuration;
        if (selectAnimator != null) {
            selectAnimator.setDuration(animationDuration);
        }
        if (deselectAnimator != null) {
            deselectAnimator.setDuration(animationDuration);
        }
    }

    /**
     * Non-collapsing mode uses the expanded indicator height and replaces the glow padding set in
     * initialize. The new bottom padding is 0, or a fixed dp value for the legacy style on ROM
     * 16+.
     */
    protected void setCollapsingTabLayout(boolean isCollapsing) {
        this.isCollapsing = isCollapsing;
        if (!this.isCollapsing) {
            indicatorHeight = ResUtils.getDimensionPixelSizeRes(themeContext, R.dimen.torviria_vtablayout_item_indicator_expand_height_rom_16_0);
            int sub = 0;
            if (ReflectUtils2.isLegacyStyle() && RomVersionUtils.isRomAtLeast16(themeContext)) {
                sub = DimenUtils.dpToPx(themeContext, ResUtils.getIntegerRes(themeContext, R.integer.tab_main_title_start_over_padding_bottom));
            }
            setPadding(0, 0, 0, sub);
            indicatorHeight = ResUtils.getDimensionPixelSizeRes(themeContext, R.dimen.torviria_vtablayout_item_indicator_expand_height_rom_16_0);
            // Goes through setIndicatorHeight so the paint stroke is updated and the view redrawn.
            setIndicatorHeight(indicatorHeight);
            updateTextStyle();
        }
    }

    protected void setInnerBorderEffectColors(int... colors) {
        this.innerBorderEffectColors = colors;
    }

    @Override
    public void setIndicatorHeight(int height) {
        // The stroke width sets the line thickness below ROM 16. On ROM 16+ the rect height comes
        // from indicatorHeight itself.
        this.indicatorHeight = height;
        this.paint.setStrokeWidth(indicatorHeight);
        invalidate();
    }

    /**
     * True when either the text itself or the device locale is right-to-left.
     */
    public boolean isTextRtl(TextView textView) {
        if (StringUtils2.isRtlText(textView)
                || DisplayUtils.isRtlLocale()) {
            return true;
        }
        return false;
    }
}
