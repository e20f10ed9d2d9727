/*
 * A RuntimeShader built from the flow_trial_highlight raw resource. It takes position, length,
 * alpha, uHlAlpha and uHlWidthRatio floats, a color, and three control-point uniform pairs (Hor,
 * Ver, VerIndent). Every value is written by name through the FlowTrialHighlight float, two-float
 * and four-float helper classes.
 */
package app.lighteffect2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import shaderutil.ShaderResources;

public class FlowTrialHighlightShader extends RuntimeShader {

    public FlowTrialHighlightShader(Context context) {
        super(ShaderResources.loadShaderSource(context, R.raw.flow_trial_highlight));
    }

    public void setPos(float posRatio) {
        FlowTrialHighlightFloatSetter.setUniform(this, "uPos", posRatio);
    }

    public void setLength(float posRatio) {
        FlowTrialHighlightFloatSetter.setUniform(this, "uLength", posRatio);
    }

    public void setAlpha(float alpha) {
        FlowTrialHighlightFloatSetter.setUniform(this, "uAlpha", alpha);
    }

    public void setHlAlpha(float hlAlpha) {
        FlowTrialHighlightFloatSetter.setUniform(this, "uHlAlpha", hlAlpha);
    }

    public void setColor(int color) {
        // Color.red, green, blue and alpha pull the same 0–255 channels from a packed ARGB int
        // that shifting and masking would. For example, 0x80FF0000 gives r 255, g 0, b 0, a 128.
        setColorRgba(Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
    }

    /**
     * @param r [0, 255]
     * @param g [0, 255]
     * @param b [0, 255]
     * @param a [0, 255]
     */
    public void setColorRgba(int r, int g, int b, int a) {
        // Division by 255f maps each channel to 0–1. Out-of-range inputs are not clamped.
        FlowTrialHighlightVec4Setter.setUniform(this, "uColor", r / 255f, g / 255f, b / 255f, a / 255f);
    }

    public void setHlWidthRatio(float ratio) {
        FlowTrialHighlightFloatSetter.setUniform(this, "uHlWidthRatio", ratio);
    }

    /**
     * cps needs at least four values: indices 0 and 1 go to uHorCP1, and 2 and 3 go to uHorCP2.
     * The Ver and VerIndent setters follow the same layout.
     */
    public void setHorCP(float[] cps) {
        FlowTrialHighlightVec2Setter.setUniform(this, "uHorCP1", cps[0], cps[1]);
        FlowTrialHighlightVec2Setter.setUniform(this, "uHorCP2", cps[2], cps[3]);
    }

    public void setVerCP(float[] cps) {
        FlowTrialHighlightVec2Setter.setUniform(this, "uVerCP1", cps[0], cps[1]);
        FlowTrialHighlightVec2Setter.setUniform(this, "uVerCP2", cps[2], cps[3]);
    }

    public void setVerIndentCP(float[] cps) {
        FlowTrialHighlightVec2Setter.setUniform(this, "uVerIndentCP1", cps[0], cps[1]);
        FlowTrialHighlightVec2Setter.setUniform(this, "uVerIndentCP2", cps[2], cps[3]);
    }

}
