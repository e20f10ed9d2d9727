/*
 * A RuntimeShader compiled from the flow_full_random_shadow raw resource, which ShaderResources
 * loads as source text. Its two setters write the uShadowSize and uShadowIntensity float uniforms
 * through FlowRandomShadowFloatSetter.
 */
package app.lighteffect2;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import shaderutil.ShaderResources;

public class FlowRandomShadowShader extends RuntimeShader {

    public FlowRandomShadowShader(Context context) {
        super(ShaderResources.loadShaderSource(context, R.raw.flow_full_random_shadow));
    }

    public void setShadowSize(float shadowSize) {
        FlowRandomShadowFloatSetter.setUniform(this, "uShadowSize", shadowSize);
    }

    public void setShadowIntensity(float shadowIntensity) {
        FlowRandomShadowFloatSetter.setUniform(this, "uShadowIntensity", shadowIntensity);
    }
}
