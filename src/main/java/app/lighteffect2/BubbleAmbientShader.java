package app.lighteffect2;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import shaderutil.ShaderResources;

/**
 * Deprecated shader compiled from the bubble_ambient_light raw resource.
 */
@Deprecated
public class BubbleAmbientShader extends RuntimeShader {
    /**
     * Construct the shader object.
     *
     * @param context Context.
     */
    public BubbleAmbientShader(Context context) {
        super(ShaderResources.loadShaderSource(context, R.raw.bubble_ambient_light));
    }

    /**
     * Set the width and height of the shader region.
     *
     * @param width  Shader width in pixel.
     * @param height Shader height in pixel.
     */
    public void setSize(float width, float height) {
        // This uniform is named "size" without a u prefix, unlike uAlpha; it must match the
        // shader.
        BubbleAmbientFloat2Setter.setFloat2Uniform(this, "size", width, height);
    }

    /**
     * Set scanner alpha value at current moment.
     *
     * @param alpha Alpha value.
     */
    public void setAlpha(float alpha) {
        BubbleAmbientFloatSetter.setFloatUniform(this, "uAlpha", alpha);
    }

    /**
     * Set positions and alphas of three characteristic light circles.
     *
     * @param edgeLeft  Left edge.
     * @param center    Horizontal position of circle center.
     * @param edgeRight Right edge.
     * @param alpha1    Alpha value at the start position.
     * @param alpha2    Alpha value at the middle position.
     * @param alpha3    Alpha value at the end position.
     */
    public void setPositionsAndAlphas(float edgeLeft, float center, float edgeRight,
                                      float alpha1, float alpha2, float alpha3) {
        // Positions and alphas pair by order: edgeLeft with alpha1, center with alpha2, edgeRight
        // with alpha3.
        BubbleAmbientFloatSetter.setFloatUniform(this, "startPos", edgeLeft);
        BubbleAmbientFloatSetter.setFloatUniform(this, "midPos", center);
        BubbleAmbientFloatSetter.setFloatUniform(this, "endPos", edgeRight);
        BubbleAmbientFloatSetter.setFloatUniform(this, "startAlpha", alpha1);
        BubbleAmbientFloatSetter.setFloatUniform(this, "midAlpha", alpha2);
        BubbleAmbientFloatSetter.setFloatUniform(this, "endAlpha", alpha3);
    }
}
