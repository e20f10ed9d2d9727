package app.lighteffect2;

import android.content.Context;

import com.vivo.systemlighteffect.R;

import shader.RawShaderBoard;

/**
 * Gradient mask whose alpha is controlled per area.
 */
public class GradientMaskBoard extends RawShaderBoard {
    /**
     * Construct the shader object.
     *
     * @param context Context.
     */
    public GradientMaskBoard(Context context) {
        // Built from the gradient_board_mask_light raw shader.
        super(context, R.raw.gradient_board_mask_light);
    }

    /**
     * Set the width and height of the shader region.
     *
     * @param width  Shader width in pixel.
     * @param height Shader height in pixel.
     */
    public void setSize(float width, float height) {
        GradientMaskFloat2Setter.setFloat2Uniform(this, "uSize", width, height);
    }

    /**
     * Set the gradient color type.
     *
     * @param type Type value.
     */
    public void setGradientType(int type) {
        GradientMaskIntSetter.setIntUniform(this, "uGradientType", type);
    }

    /**
     * Set the alphas of areas 1 and 2.
     *
     * @param a1 Alpha value.
     * @param a2 Alpha value.
     */
    public void setAlphas(float a1, float a2) {
        // The two-area overload leaves uArea3BottomAlpha at its previous value.
        GradientMaskFloatSetter.setFloatUniform(this, "uArea1BottomAlpha", a1);
        GradientMaskFloatSetter.setFloatUniform(this, "uArea2BottomAlpha", a2);
    }

    /**
     * Set the alphas of areas 1, 2 and 3.
     *
     * @param a1 Alpha value.
     * @param a2 Alpha value.
     * @param a3 Alpha value.
     */
    public void setAlphas(float a1, float a2, float a3) {
        GradientMaskFloatSetter.setFloatUniform(this, "uArea1BottomAlpha", a1);
        GradientMaskFloatSetter.setFloatUniform(this, "uArea2BottomAlpha", a2);
        GradientMaskFloatSetter.setFloatUniform(this, "uArea3BottomAlpha", a3);
    }

    /**
     * Set the bottoms of areas 1 and 2.
     *
     * @param height   Height value the ratios refer to.
     * @param ratioOfH Height of area 1, expressed in ratio w.r.t. the 'height'.
     * @param height2  Height of area 2, expressed in ratio w.r.t. the 'height'.
     */
    public void setBottoms(float height, float ratioOfH, float height2) {
        // Both ratios scale by height, and the bottoms are cumulative. Example: height 1000,
        // ratioOfH 0.2, height2 0.3 gives 200 and 500.
        float a1 = ratioOfH * height;
        GradientMaskFloatSetter.setFloatUniform(this, "uArea1Bottom", a1);
        GradientMaskFloatSetter.setFloatUniform(this, "uArea2Bottom", a1 + height2 * height);
    }
}
