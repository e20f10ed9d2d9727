package com.torviria.core.blur;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torviria.core.R;
import com.torviria.core.utils.DeviceUtils2;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;

import zalrinix.AnimationEndCallback;
import zalrinix.BlurParams;

/**
 * A LinearLayout whose background is the window material (blur) where the ROM has it, with a
 * divider along its bottom edge. The header of a scrolling page: as the page scrolls under it the
 * caller raises the blur alpha (0..1), which also fades the divider in. Where the ROM gives no blur
 * the layout keeps its own background.
 */
public class VBlurLinearLayout extends LinearLayout {

    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BlurParams blurParams = new BlurParams();
    private final int dividerHeight;
    private final int dividerColorAlpha;
    private boolean blurEnabled;
    private boolean blurResult;
    private float blurAlpha;

    public VBlurLinearLayout(Context context) {
        this(context, null);
    }

    public VBlurLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBlurLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        blurEnabled = DeviceUtils2.isBlurSupported(context) && DeviceUtils2.isBlurEnabled();
        boolean rom15 = RomVersionUtils.getMergedRomVersion(context) >= 15;
        dividerPaint.setColor(ResUtils.getColorRes(context, rom15
                ? R.color.torviria_vblur_linearlayout_divider_color_rom15_0
                : R.color.torviria_vblur_linearlayout_divider_color_rom13_0));
        dividerHeight = ResUtils.getDimensionPixelSizeRes(context, rom15
                ? R.dimen.torviria_vblur_linearlayout_divider_height_rom15_0
                : R.dimen.torviria_vblur_linearlayout_divider_height_rom13_0);
        dividerColorAlpha = dividerPaint.getAlpha();
        // No divider shows until the blur alpha rises.
        dividerPaint.setAlpha(0);
        setWillNotDraw(false);
    }

    private void blurBackground() {
        DeviceUtils2.applyBlurEffect(this, 2, blurParams, false, blurEnabled,
                GlobalThemeUtils.isGlobalThemeActive(getContext()), false, 0, 1, new AnimationEndCallback() {
                    @Override
                    public void onResult(boolean result) {
                        blurResult = result;
                        if (result) {
                            DeviceUtils2.setMaterialAlpha(VBlurLinearLayout.this, blurAlpha);
                            setBackground(new ColorDrawable(Color.TRANSPARENT));
                        }
                    }
                });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        blurBackground();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dividerPaint.getAlpha() > 0) {
            canvas.drawRect(0, getHeight() - dividerHeight, getWidth(), getHeight(), dividerPaint);
        }
    }

    /** The scroll state of the page under the header, 0..1: the divider fades in with it. */
    public void setBlurAlpha(float alpha) {
        blurAlpha = Math.min(1f, Math.max(alpha, 0f));
        dividerPaint.setAlpha((int) (dividerColorAlpha * blurAlpha));
        invalidate();
    }

    /** setBlurAlpha, and the material behind the layout takes the same alpha. */
    public void setBlurAlphaAndMaterialAlpha(float alpha) {
        setBlurAlpha(alpha);
        if (blurResult) {
            DeviceUtils2.setMaterialAlpha(this, blurAlpha);
        }
    }

    public void setBlurEnabled(boolean enabled) {
        blurEnabled = enabled;
        blurBackground();
    }
}
