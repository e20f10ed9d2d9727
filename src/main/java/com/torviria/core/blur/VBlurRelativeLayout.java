/*
 * A RelativeLayout that asks DeviceUtils2 to apply a material blur to itself and draws a
 * full-width divider strip over its children. Blur is requested on attach, on a uiMode change and
 * from setBlurEnabled. The result arrives through a callback: on success the layout gets its
 * material alpha and group and a transparent background, and then every child is re-tinted and
 * tagged with blurAlpha, descending into nested groups when clearChildBackgrounds is set. Divider
 * colour and height come from resources chosen by ROM version, its bounds are set in onMeasure,
 * and it is painted in dispatchDraw at an alpha driven by setDividerAlpha or setBlurAlpha. The
 * material, group, night-mode and source setters only store values that the next blurBackground
 * call reads.
 */
package com.torviria.core.blur;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torviria.core.R;
import com.torviria.core.utils.DeviceUtils2;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.ViewUtils;

import zalrinix.AnimationEndCallback;
import zalrinix.BlurParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings({"ALL", "unused"})
public class VBlurRelativeLayout extends RelativeLayout {

    // True puts the strip on the bottom edge and false on the top edge; onMeasure reads it, so a
    // change needs a new layout pass.
    private boolean dividerAtBottom;
    private boolean blurEnabled;
    private int materialNightMode;
    private int lastUiMode;
    private Drawable dividerDrawable;
    private boolean isDarkMode;
    // Fraction from 0 to 1 that scales the divider colour's own alpha; it starts at 0, so the
    // divider is invisible until an alpha setter raises it.
    private float dividerAlpha;
    // Zero counts as unset; any other value replaces dividerColor whenever the paint colour is
    // rebuilt.
    private int customDividerColor;
    private Context context;
    private int blurSource;
    private Paint dividerPaint;
    private int dividerColor;
    private int dividerHeight;
    private float blurAlpha;
    // -1 means no share group: the blur callback then leaves the material group alone.
    private int materialGroupId;
    // Holds the last value passed to the blur callback and stays false until that callback first
    // runs; addView re-applies child styling from it.
    private boolean blurResult;
    private int material;
    private BlurParams blurParams;
    private Map<View, Drawable> childBackgrounds;
    private boolean clearChildBackgrounds;
    private int dividerColorRes;
    private int dividerHeightRes;
    private int dividerLeft;
    private int dividerTop;
    private int dividerRight;
    private int dividerBottom;
    private boolean showDivider;
    // Copy-on-write list, so dispatchBlurAlpha walks a snapshot and a listener may add or remove
    // listeners while being notified.
    private final List<BlurAlphaListener> alphaListeners;

    public VBlurRelativeLayout(Context context) {
        this(context, null);
    }

    public VBlurRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBlurRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VBlurRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        material = 2;
        materialNightMode = 0;
        childBackgrounds = new HashMap<>();
        lastUiMode = -1;
        clearChildBackgrounds = false;
        dividerAtBottom = true;
        dividerDrawable = null;
        dividerAlpha = 0.0f;
        showDivider = true;
        alphaListeners = new CopyOnWriteArrayList<>();
        blurSource = 1;
        this.context = context;
        // Blur is on only when the device supports it and it is enabled globally; setBlurEnabled
        // can override this later.
        blurEnabled = DeviceUtils2.isBlurSupported(getContext()) && DeviceUtils2.isBlurEnabled();
        Configuration config = context.getResources().getConfiguration();
        // The starting uiMode is recorded so that onConfigurationChanged reloads colours and blur
        // only when the mode really changes.
        lastUiMode = config.uiMode;
        isDarkMode = GlobalThemeUtils.isGlobalThemeActive(context);
        ViewUtils.setClickListenerOrUnclickable(this, v -> {
        });
        @SuppressLint("CustomViewStyleable") TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VBlurRelativeLayout, defStyleAttr, 0);
        // A missing attribute gives -1, which means no group.
        materialGroupId = a.getInteger(R.styleable.VBlurRelativeLayout_blurShareGroupId, -1);
        a.recycle();
        blurParams = new BlurParams();
        // Must run after context and isDarkMode are assigned, because initDividerStyle reads both.
        initDividerStyle();
    }


    // Touches only direct children unless clearChildBackgrounds allows recursion. With blur true,
    // every child, including one that opts out, is tagged and has its material cleared before the
    // opt-out check. Children that do not opt out get a fully transparent tint when blur is on or
    // no tint when it is off, plus the current blurAlpha tag. A nested child can opt out only if
    // its own layout params are BlurLayoutParams.
    private void applyChildrenBlur(View parent, boolean blur) {
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) parent;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);

            if (blur) {
                ViewUtils.setTagValue(child, R.id.tag_child_view_clear_material, true);
                DeviceUtils2.clearMaterial(child);
            }

            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // 1：该子View忽略父组件的模糊效果
            if (lp instanceof BlurLayoutParams && ((BlurLayoutParams) lp).blurEffect == 1) {
                TorviRiaLog.logDebug("VBlurRelativeLayoutBase", "child: " + child + " ignore blur");
                continue;
            }
            ViewUtils.setBackgroundTint(child, blur ? ColorStateList.valueOf(0) : null);
            ViewUtils.setTagValue(child, R.id.tag_child_view_material_blur_alpha, blurAlpha);

            // 递归处理子容器
            if (clearChildBackgrounds && child instanceof ViewGroup) {
                applyChildrenBlur(container.getChildAt(i), blur);
            }
        }
    }

    /**
     * 初始化 divier 样式
     */
    @SuppressLint("PrivateResource")
    private void initDividerStyle() {
        // Default divider resources; they are replaced below when the merged ROM version is 15 or
        // higher.
        dividerColorRes = R.color.torviria_vblur_linearlayout_divider_color_rom13_0;
        dividerHeightRes = R.dimen.torviria_vblur_linearlayout_divider_height_rom13_0;
        if (RomVersionUtils.getMergedRomVersion(context) >= 15) {
            dividerColorRes = R.color.torviria_vblur_linearlayout_divider_color_rom15_0;
            dividerHeightRes = R.dimen.torviria_vblur_linearlayout_divider_height_rom15_0;
        }

        if (isDarkMode) {
            // The drawable is looked up by name in another package; an invalid id makes ResUtils
            // return null, and dispatchDraw then falls back to the paint.
            dividerDrawable = ResUtils.getDrawableRes(context, GlobalThemeUtils.getResourceId(context, "minelin_linear_view_divider_light", "drawable", "vivo"));
        }

        dividerColor = ResUtils.getColorRes(context, dividerColorRes);
        dividerHeight = ResUtils.getDimensionPixelSizeRes(context, dividerHeightRes);

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(dividerHeight);
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(dividerColor);
        // Starts fully transparent to match the initial dividerAlpha of 0.
        dividerPaint.setAlpha(0);
    }

    private void dispatchBlurAlpha(float alpha) {
        for (BlurAlphaListener l : alphaListeners) {
            // The list accepts null entries, so they are skipped here rather than dereferenced.
            if (l != null) {
                l.onAlphaChanged(alpha);
            }
        }
    }

    // Created only through generateLayoutParams(AttributeSet), so only children inflated from XML
    // carry blurEffect; children added in code with other params always follow the parent's blur.
    // The attribute defaults to 0.
    public static class BlurLayoutParams extends RelativeLayout.LayoutParams {
        int blurEffect;

        public BlurLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            @SuppressLint("CustomViewStyleable") TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.VBlurRelativeLayout_Layout);
            blurEffect = a.getInt(R.styleable.VBlurRelativeLayout_Layout_layout_os50_blur_effect, 0);
            a.recycle();
        }
    }

    // Receives blurAlpha exactly as passed to applyBlurAlpha; no clamping is applied on the way.
    public interface BlurAlphaListener {
        void onAlphaChanged(float alpha);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // applyChildrenBlur walks the argument's children, so it runs on this layout once the
        // child is in: the new child gets the current blur state as blurBackground gives it.
        super.addView(child, index, params);
        // Every existing child is styled again as well, not only the one just added.
        applyChildrenBlur(this, blurResult);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the divider lands on top of them.
        super.dispatchDraw(canvas);

        ReflectUtils2.setCanvasFlag(canvas, 0);

        if (!showDivider) {
            return;
        }

        // The themed drawable is used only when the global theme was active at construction and
        // the drawable loaded. Its alpha follows dividerAlpha, e.g. 0.5 gives (int) 127.5 = 127.
        if (isDarkMode && dividerDrawable != null) {
            dividerDrawable.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            dividerDrawable.setAlpha((int) (dividerAlpha * 255));
            dividerDrawable.draw(canvas);
        } else {
            // The paint's alpha was already scaled by setDividerAlpha, setCustomDividerColor or
            // onConfigurationChanged, so no scaling happens here.
            canvas.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, dividerPaint);
        }

    }

    public void blurBackground() {
        TorviRiaLog.logDebug("VBlurRelativeLayoutBase", "BlurRelativeLayout-blurBackground-blurEnabled:" + blurEnabled + "," +
                "global blur enabled:" + DeviceUtils2.isBlurSupported(getContext()) + "," +
                "view blur enabled:" + DeviceUtils2.isBlurEnabled());
        // The global-theme state is read again on each call instead of reusing isDarkMode. The
        // callback is the only place blurResult changes.
        DeviceUtils2.applyBlurEffect(this, material, blurParams, false, blurEnabled,
                GlobalThemeUtils.isGlobalThemeActive(context)
                , false, materialNightMode, blurSource, new AnimationEndCallback() {
                    @Override
                    public void onResult(boolean result) {
                        blurResult = result;
                        TorviRiaLog.logDebug("VBlurRelativeLayoutBase", "blurBackground-result:" + result);
                        if (result) {
                            DeviceUtils2.setMaterialAlpha(VBlurRelativeLayout.this, blurAlpha);
                            if (materialGroupId != -1) {
                                DeviceUtils2.setMaterialGroupAuto(VBlurRelativeLayout.this, false);
                                DeviceUtils2.setMaterialGroupId(VBlurRelativeLayout.this, materialGroupId);
                            }
                        }
                        if (result) {
                            // Only a successful blur replaces the background; on failure the
                            // current background is left as it is.
                            setBackground(new ColorDrawable(Color.TRANSPARENT));
                        }
                        // Runs on both outcomes: false clears child tints without clearing their
                        // materials.
                        applyChildrenBlur(VBlurRelativeLayout.this, result);
                    }
                });
    }

    @Override
    public BlurLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new BlurLayoutParams(getContext(), attrs);
    }

    public float getBlurAlpha() {
        return blurAlpha;
    }

    public BlurParams getBlurParams() {
        return blurParams;
    }

    public boolean getBlurResult() {
        return blurResult;
    }

    // The alpha is stored unclamped, and only setDividerAlpha clamps its own copy. The view's
    // material alpha is not set here; it is applied on the next successful blur. Unlike
    // applyChildrenBlur, the tags go to every direct child, including those that opt out, and
    // never to deeper levels.
    public void applyBlurAlpha(float alpha, boolean applyChildAlpha) {
        this.blurAlpha = alpha;
        if (applyChildAlpha) {
            setDividerAlpha(alpha);
        }

        dispatchBlurAlpha(this.blurAlpha);
        for (int i = 0; i < getChildCount(); i++) {
            ViewUtils.setTagValue(getChildAt(i), R.id.tag_child_view_material_blur_alpha, blurAlpha);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Snapshots each child's current background, replacing whatever an earlier attach stored.
        childBackgrounds.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            childBackgrounds.put(child, child.getBackground());
        }
        blurBackground();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TorviRiaLog.logDebug("VBlurRelativeLayoutBase", "onConfigurationChanged");
        // The whole uiMode value is compared, so a change in any of its bits, not just night mode,
        // triggers the reload.
        int changes = newConfig.uiMode;
        if (changes != lastUiMode) {
            lastUiMode = changes;
            // The colour resource is read again so that a night-specific colour is picked up.
            dividerColor = ResUtils.getColorRes(context, dividerColorRes);
            int color = 0;
            if (customDividerColor != 0) {
                color = customDividerColor;
            } else {
                color = dividerColor;
            }

            int alpha = Color.alpha(color);
            dividerPaint.setColor(color);
            // For example, a colour alpha of 255 and a dividerAlpha of 0.4 give a paint alpha of
            // 102.
            dividerPaint.setAlpha((int) (alpha * dividerAlpha));

            if (dividerDrawable != null) {
                // The drawable itself is not reloaded for the new mode; only its alpha is reset.
                dividerDrawable.setAlpha((int) (dividerAlpha * 255));
            }

            // The material is cleared before blurBackground applies it again with the current
            // settings.
            DeviceUtils2.clearMaterial(this);
            blurBackground();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        childBackgrounds.clear();

        // Listeners are dropped on detach, so they must register again after a later attach.
        alphaListeners.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: with a measured height of 300 and a dividerHeight of 2, a bottom divider covers
        // rows 298 to 300, and a top one covers rows 0 to 2.
        dividerLeft = 0;
        dividerRight = getMeasuredWidth();
        if (dividerAtBottom) {
            dividerTop = getMeasuredHeight() - dividerHeight;
            dividerBottom = getMeasuredHeight();
        } else {
            dividerTop = 0;
            dividerBottom = dividerHeight;
        }

    }

    public void setBlurAlpha(float alpha) {
        // Also drives the divider alpha, unlike applyBlurAlpha(alpha, false).
        applyBlurAlpha(alpha, true);
    }

    public void setBlurEnabled(boolean enabled) {
        TorviRiaLog.logDebug("VBlurRelativeLayoutBase", "setBlurEnabled:" + enabled);
        this.blurEnabled = enabled;
        // Applies at once, while the other blur setters wait for the next blurBackground call.
        blurBackground();
    }

    public void setBlurSource(int blurSource) {
        // Stored only; it takes effect at the next attach, uiMode change or setBlurEnabled call.
        this.blurSource = blurSource;
    }

    public void setCustomDividerColor(int color) {
        customDividerColor = color;
        // Passing 0 paints with colour 0 here, while setDividerAlpha and onConfigurationChanged
        // treat 0 as unset and fall back to dividerColor. The themed drawable is not affected.
        dividerPaint.setColor(color);
        int alpha = Color.alpha(customDividerColor);
        dividerPaint.setAlpha((int) (alpha * dividerAlpha));
        invalidate();
    }

    /**
     * 设置指定分隔线的透明度。
     *
     * @param alpha 分隔线透明度，在0到1之间
     */
    public void setDividerAlpha(float alpha) {
        // Clamps into 0 to 1, e.g. 1.7 becomes 1 and -0.2 becomes 0.
        alpha = Math.min(1f, Math.max(alpha, 0f));
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("VBlurRelativeLayoutBase", "setDividerAlpha-alpha: " + alpha + ",mDividerAlpha:" + dividerAlpha);
        }

        // An unchanged value returns early, skipping both the repaint and the log of a new value.
        if (alpha == dividerAlpha) {
            return;
        }

        dividerAlpha = alpha;

        int color = 0;
        if (customDividerColor != 0) {
            color = customDividerColor;
        } else {
            color = dividerColor;
        }

        int originalAlpha = Color.alpha(color);
        // The colour's own alpha is scaled, e.g. an alpha of 200 at 0.5 gives 100.
        dividerPaint.setAlpha((int) (originalAlpha * dividerAlpha));

        invalidate();
    }

    public void setDividerBottom(boolean dividerAtBottom) {
        this.dividerAtBottom = dividerAtBottom;
        // The bounds are computed in onMeasure, so a layout pass is needed before the move shows.
        requestLayout();
        invalidate();
    }

    /**
     * 设置分隔线的高度。
     *
     * @param height 分隔线高度，单位为px
     */
    public void setDividerHeight(int height) {
        dividerHeight = height;
        requestLayout();
        invalidate();
    }

    public void setMaterial(int material) {
        this.material = material;
    }

    public void setMaterialGroupId(int materialGroupId) {
        this.materialGroupId = materialGroupId;
    }

    public void setMaterialNightMode(int materialNightMode) {
        this.materialNightMode = materialNightMode;
    }

    public void setNeedClearAllChildBackground(boolean clearChildBackground) {
        // Only later applyChildrenBlur passes read this, from the next addView or blur callback.
        this.clearChildBackgrounds = clearChildBackground;
    }
}
