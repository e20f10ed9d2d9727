/*
 * Configures the flow_trial_color raw shader with several uniforms: position, length and alpha
 * floats, a color, and three control-point uniform pairs (Hor, Ver, VerIndent). The scalars and
 * the color go through the FlowTrialColor helper classes, and the control points go through
 * ShaderFloat2Setter.
 */
package app.lighteffect2;

import android.content.Context;

import com.vivo.systemlighteffect.R;

import shader.RawShaderBoard;

public class FlowTrialColorShader extends RawShaderBoard {

    public FlowTrialColorShader(Context context) {
        super(context, R.raw.flow_trial_color);
    }

    public void setPos(float posRatio) {
        FlowTrialColorFloatSetter.setUniform(this, "uPos", posRatio);
    }

    public void setLength(float posRatio) {
        FlowTrialColorFloatSetter.setUniform(this, "uLength", posRatio);
    }

    public void setAlpha(float alpha) {
        FlowTrialColorFloatSetter.setUniform(this, "uAlpha", alpha);
    }

    public void setColor(int color) {
        // Each channel is shifted down and then masked with 0xFF. The mask removes the sign bits
        // that >> copies in when alpha is 128 or more.
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        int a = (color >> 24) & 0xFF;
        setColorRgba(r, g, b, a);
    }

    /**
     * @param r [0, 255]
     * @param g [0, 255]
     * @param b [0, 255]
     * @param a [0, 255]
     */
    public void setColorRgba(int r, int g, int b, int a) {
        FlowTrialColorVec4Setter.setUniform(this, "uColor", r / 255f, g / 255f, b / 255f, a / 255f);
    }

    /**
     * cps must hold at least four values, or an ArrayIndexOutOfBoundsException is thrown. cps[0]
     * and cps[1] form the first point, cps[2] and cps[3] the second, and later entries are
     * ignored; the Ver and VerIndent setters use the same layout.
     */
    public void setHorCP(float[] cps) {
        ShaderFloat2Setter.setFloat2Uniform(this, "uHorCP1", cps[0], cps[1]);
        ShaderFloat2Setter.setFloat2Uniform(this, "uHorCP2", cps[2], cps[3]);
    }

    public void setVerCP(float[] cps) {
        ShaderFloat2Setter.setFloat2Uniform(this, "uVerCP1", cps[0], cps[1]);
        ShaderFloat2Setter.setFloat2Uniform(this, "uVerCP2", cps[2], cps[3]);
    }

    public void setVerIndentCP(float[] cps) {
        ShaderFloat2Setter.setFloat2Uniform(this, "uVerIndentCP1", cps[0], cps[1]);
        ShaderFloat2Setter.setFloat2Uniform(this, "uVerIndentCP2", cps[2], cps[3]);
    }

}
