/*
 * Shader board loaded from the waves_scan_light_effect raw resource. Each setter writes one
 * uniform, or a pair of arrays for the humps, through the WavesScan helper classes.
 */
package app.lighteffect2;

import android.content.Context;

import com.vivo.systemlighteffect.R;

import shader.RawShaderBoard;

public class WavesScanLightBoard extends RawShaderBoard {
    public WavesScanLightBoard(Context context) {
        super(context, R.raw.waves_scan_light_effect);
    }

    public void setSize(float w, float h) {
        WavesScanFloat2Setter.setFloat2Uniform(this, "uSize", w, h);
    }

    public void setAlpha(float alpha) {
        WavesScanFloatSetter.setFloatUniform(this, "uAlpha", alpha);

    }

    public void setGradientFactor(float value) {
        WavesScanFloatSetter.setFloatUniform(this, "uGradientFactor", value);
    }

    /**
     * Writes downGradientFactor, the one uniform here without the u prefix, so the name must match
     * the shader as written.
     */
    public void setDownGradientFactor(float value) {
        WavesScanFloatSetter.setFloatUniform(this, "downGradientFactor", value);
    }

    public void setBaseLevel(float value) {
        WavesScanFloatSetter.setFloatUniform(this, "uBaseLevel", value);
    }

    /**
     * Positions and heights go to separate uniforms in one call; the sigmas are set separately by
     * setHumpSigma.
     */
    public void setHumps(float[] xs, float[] heights) {
        WavesScanFloatArraySetter.setFloatArrayUniform(this, "uHumpX", xs);
        WavesScanFloatArraySetter.setFloatArrayUniform(this, "uHumpHeight", heights);
    }

    public void setHumpSigma(float[] sigma) {
        WavesScanFloatArraySetter.setFloatArrayUniform(this, "uHumpSigma", sigma);
    }
}
