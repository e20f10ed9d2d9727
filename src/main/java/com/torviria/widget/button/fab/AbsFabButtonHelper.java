/*
 * Drives the look of a floating action button through a ViewEffect-based light effect, shadow and
 * focus effects, and reflective material and blur calls on the target view. The constructor
 * installs a shared MaterialConfig and builds the LanItem helper that applyBackgroundBlur later
 * attaches to the view. Flags set through setShadowEnabled, setScaleEnabled and setSelected are
 * read when the effects are built, so they must be set before the matching init or start call.
 * Each toggle and update method does nothing until its effect has been created.
 */
package com.torviria.widget.button.fab;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torviria.core.utils.DeviceUtils2;
import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import l3.DragHelper;
import l3.LanItem;
import l3.MaterialConfig;

import app.lighteffect.ViewEffect;

public class AbsFabButtonHelper {

    private Context context;
    private ViewEffect materialAnimator;
    private ViewEffect shadowAnimator;
    private ViewEffect focusAnimator;
    private LanItem materialHelper;
    /**
     * Defaults to a light grey; it is not read anywhere in this class.
     */
    private int defaultColor = Color.parseColor("#dedede");
    private int backgroundColor = Color.parseColor("#ffffff");
    private int surfaceColor = Color.parseColor("#f2f2f2");
    private int shadowAlpha = 125;
    /**
     * Null means the device check has not run yet; isSupportTransparentColor fills it once and
     * reuses it.
     */
    private Boolean transparentSupported = null;
    //选中状态
    private boolean selected;
    /**
     * Only read when initFocusAnimator or initShadowAnimator builds its effect, so changing it
     * later does not alter effects already built.
     */
    private boolean shadowEnabled;
    private boolean scaleEnabled;

    public AbsFabButtonHelper(Context context) {
        this.context = context;
        initMaterials();
    }

    /**
     * 初始化材质配置
     */
    private void initMaterials() {
        MaterialConfig materialConfig = new MaterialConfig();
        List<DragHelper> dragHelpers = new ArrayList<>();

        // Order matters: applyBackgroundBlur rewrites the entry at index 3, which is the fourth
        // one added here.
        dragHelpers.add(new DragHelper(6, new int[]{0x99, 0x99, 0x99}, 0.99f));
        dragHelpers.add(new DragHelper(13, new int[]{0xFF, 0xFF, 0xFF}, 0.99f));
        dragHelpers.add(new DragHelper(0, new int[]{0xFF, 0xFF, 0xFF}, 0.5f));
        dragHelpers.add(new DragHelper(11, new int[]{0x00, 0x7A, 0xFF}, 0.99f));
        dragHelpers.add(new DragHelper(4, new int[]{0xFF, 0xFF, 0xFF}, 0.1f));
        materialConfig.materials = dragHelpers;
        // Installs the config as the shared instance, so building a second helper replaces the one
        // an earlier helper installed.
        MaterialConfig.setInstance(materialConfig);

        materialHelper = new LanItem(context);
    }

    /**
     * 初始化聚焦动画
     */
    public void initFocusAnimator(View target) {
        focusAnimator = ViewEffect.with(target)
                .asShadow()
                .prepare()
                .setShadowParams(1, 2, 2, 0)
                .setAttached(true)
                .apply(shadowEnabled, 3);
    }

    /**
     * 初始化阴影动画
     */
    public void initShadowAnimator(View target) {
        // The blur radius is 22dp converted to pixels, so it scales with screen density.
        float blurSize = DimenUtils.dp2Px(context, 22.0f);
        BlurMaskFilter blurFilter = new BlurMaskFilter(blurSize, BlurMaskFilter.Blur.NORMAL);
        shadowAnimator = ViewEffect.with(target)
                .asShadow()
                .prepare()
                .setShadowParams(1, 0, 1, 0)
                .setShadowAlpha(240)
                .setMaskFilter(blurFilter)
                .setShadowColor(surfaceColor)
                .setAttached(true)
                .apply(shadowEnabled, 3);

    }

    /**
     * 启动波纹动画
     */
    public void startRippleAnimation(View target, float alpha, int ambientColor, int rippleSize, float translationY, float translationX) {
        // For example, a rippleSize of 100 gives a radius of CORNER_RATIO times 50.
        float rippleRadius = VFabButton.CORNER_RATIO * rippleSize / 2f;

        // 初始化材质动画
        materialAnimator = ViewEffect.with(target)
                .setMode(4, 0)
                .asLight();
        // The light is centred horizontally on the view and vertically within the ripple box: a
        // width of 200, a rippleSize of 100 and zero translations give a centre of (100, 50).
        materialAnimator.addLight(target.getId(), rippleSize, rippleSize, rippleRadius,
                target.getWidth() / 2f + translationX, rippleSize / 2f + translationY);

        // 应用波纹效果
        materialAnimator.setLightAlpha(target.getId(), alpha);
        // With scaling enabled the light starts at scale 0.
        if (scaleEnabled) {
            materialAnimator.setLightScale(target.getId(), 0);
        }
        // Must run after materialAnimator is assigned above, because applyRippleColors skips its
        // work while that field is null.
        applyRippleColors(target, ambientColor);
        // The light only starts here if the selected flag was already true; otherwise
        // setSelectedAnimated starts it later.
        if (selected) {
            materialAnimator.startLight(target.getId());
        }
    }

    /**
     * 设置波纹颜色
     */
    public void applyRippleColors(View target, int ambientColor) {
        if (materialAnimator != null) {
            int[] ambientColors = {ambientColor, ambientColor};
            // Night mode uses stops of 0.2 to 0.6 and day mode 0.7 to 1.0; both are paired with
            // the same single colour.
            float[] ambientStops = ThemeUtils.isNightMode(context) ? new float[]{0.2f, 0.6f} : new float[]{0.7f, 1.0f};
            float[] ambientPositions = {0f, 1f};

            materialAnimator.setLightGradient(target.getId(), ambientColors, ambientStops, ambientPositions);
        }
    }

    public void applyPressedMaterial(View target) {
        // Skips the reflective call entirely on devices without transparent colour support.
        if (isSupportTransparentColor()) {
            try {
                // Invoked by reflection, so any failure, including a missing method, is caught and
                // only logged when debug logging is on.
                ReflectUtils2.invoke(target, "setMaterialCustomized", 0.22f, 0.0f, surfaceColor, 0.99f, 11, 0, 0.0f, 0, 0, 0.0f, 0, 1.0f, 0, 1);
            } catch (Exception e) {
                if (TorviRiaLog.debugEnabled) {
                    TorviRiaLog.logDebug("AbsFabButtonHelper", "serBackGroundBlur error" + e.getMessage());
                }
            }
        }
    }

    public void applyDefaultMaterial(View target) {
        if (isSupportTransparentColor()) {
            try {
                ReflectUtils2.invoke(target, "setMaterialCustomized", 0.1f, 0.4f, backgroundColor, 0.4f, 6, 0, 0.0f, 0, 0, 0.0f, 0, 1.0f, 0, 1);
            } catch (Exception e) {
                if (TorviRiaLog.debugEnabled) {
                    TorviRiaLog.logDebug("AbsFabButtonHelper", "serBackGroundBlur error" + e.getMessage());
                }
            }
        }
    }

    /**
     * Any exception in the steps below falls back to setting resetDrawable as the background.
     */
    public void applyBackgroundBlur(View target, int backgroundColorRed, int radius, Drawable resetDrawable) {
        try {
            List<DragHelper> dots = MaterialConfig.getInstance().materials;
            // The entry is changed in place in the shared list, so the new RGB stays for later
            // callers that read the config.
            dots.get(3).setRgb(splitRgb(backgroundColorRed));
            ReflectUtils2.invoke(target, "setMaterial", 0, 1);
            ReflectUtils2.invoke(target, "setMaterialCornerRadius", radius / 2f);
            materialHelper.attach(target);
            materialHelper.setMaterials(dots);
            // With a radius of 56, the corner radius passed is 28 and both size arguments are 56.
            materialHelper.setShape(radius / 2f, radius, radius);
            ReflectUtils2.invoke(target, "setVibrancyEffect", materialHelper.getEffect(), 1);
        } catch (Exception e) {
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug("AbsFabButtonHelper", "serBackGroundBlur error" + e.getMessage());
            }
            target.setBackground(resetDrawable);
        }
    }

    /**
     * Drops the alpha byte: 0x123456 gives {0x12, 0x34, 0x56}, that is {18, 52, 86}.
     */
    public int[] splitRgb(int intRGB) {
        int colorArr[] = new int[3];
        colorArr[0] = (intRGB >> 16) & 0xFF;
        colorArr[1] = (intRGB >> 8) & 0xFF;
        colorArr[2] = intRGB & 0xFF;
        return colorArr;
    }

    // 工具方法
    protected boolean isSupportTransparentColor() {
        // The first call queries the device and caches the answer; later calls return the cached
        // value.
        if (transparentSupported == null) {
            transparentSupported = DeviceUtils2.supportsTransparentColor(context);
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug("AbsFabButtonHelper", "isLoadBlurMaterial," + "mIsSupportTransparentColor = " + transparentSupported);
            }
        }
        return transparentSupported;
    }

    public void setRippleAlpha(View target, float alpha) {
        if (materialAnimator != null) {
            materialAnimator.setLightAlpha(target.getId(), alpha);
        }
    }

    /**
     * The light is recentred at haloSize / 2 plus the translation on each axis, with centerRadius
     * used for all three size arguments.
     */
    public void updateRippleBounds(View target, float centerRadius, float rippleSize, float haloSize, float translationX, float translationY) {
        if (materialAnimator != null) {
            materialAnimator.setLightAlpha(target.getId(), rippleSize);
            materialAnimator.updateLight(target.getId(), centerRadius, centerRadius, centerRadius,
                    haloSize / 2f + translationX, haloSize / 2f + translationY);
        }
    }

    /**
     * Does nothing until initFocusAnimator has built the focus effect.
     */
    public void toggleFocusAnimation(boolean isFocused) {
        if (focusAnimator != null) {
            if (isFocused) {
                focusAnimator.start();
            } else {
                focusAnimator.stop();
            }
        }
    }

    /**
     * Does nothing until initShadowAnimator has built the shadow effect.
     */
    public void toggleShadowAnimation(boolean shouldShadowish) {
        if (shadowAnimator != null) {
            if (shouldShadowish) {
                shadowAnimator.start();
            } else {
                shadowAnimator.stop();
            }
        }
    }

    /**
     * Only stores the flag; a light that is already running keeps running until
     * setSelectedAnimated is called.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Unlike setSelected, this also starts or stops a light that has already been built.
     */
    public void setSelectedAnimated(View target, boolean selected) {
        this.selected = selected;
        if (materialAnimator != null) {
            if (selected) {
                materialAnimator.startLight(target.getId());
            } else {
                materialAnimator.stopLight(target.getId());
            }
        }
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    /**
     * Declares no members.
     */
    public interface Marker {

    }
}
