/*
 * A RuntimeShader built from the circle_gradient raw resource text, which ShaderResources loads.
 * It exposes only its feather float uniform.
 */
package app.lighteffect2;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import shaderutil.ShaderResources;

public class CircleGradientShader extends RuntimeShader {

    public CircleGradientShader(Context context) {
        super(ShaderResources.loadShaderSource(context, R.raw.circle_gradient));
    }

    public void setFeather(float feather) {
        CircleGradientFloatSetter.setUniform(this, "feather", feather);
    }
}
