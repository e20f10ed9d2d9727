/*
 * Runtime shader loaded from the flow_trial2 raw resource and driven entirely by its setters. It
 * takes a length, an alpha and a position as single floats, plus three control-point sets. Each
 * set is passed as four floats and split into two two-component uniforms.
 */
package app.lighteffect2;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import shaderutil.ShaderResources;

public class FlowTrialShader extends RuntimeShader {

    public FlowTrialShader(Context context) {
        super(ShaderResources.loadShaderSource(context, R.raw.flow_trial2));
    }


    public void setLength(float length) {
        FlowTrialFloatSetter.setFloatUniform(this, "uLength", length);
    }

    public void setAlpha(float alpha) {
        FlowTrialFloatSetter.setFloatUniform(this, "uAlpha", alpha);
    }


    // 水平 贝塞尔指数函数的控制点参数
    public void setHorizontalControlPoints(float horCP[]) {
        FlowTrialFloat2Setter.setFloat2Uniform(this, "uHorCP1", horCP[0], horCP[1]);
        FlowTrialFloat2Setter.setFloat2Uniform(this, "uHorCP2", horCP[2], horCP[3]);
    }

    // 垂直方向, 贝塞尔指数函数的控制点参数
    public void setVerticalControlPoints(float verCP[]) {
        FlowTrialFloat2Setter.setFloat2Uniform(this, "uVerCP1", verCP[0], verCP[1]);
        FlowTrialFloat2Setter.setFloat2Uniform(this, "uVerCP2", verCP[2], verCP[3]);
    }

    // 垂直缩进处, 贝塞尔指数函数的控制点参数
    public void setVerticalIndentControlPoints(float verCP[]) {
        FlowTrialFloat2Setter.setFloat2Uniform(this, "uVerIndentCP1", verCP[0], verCP[1]);
        FlowTrialFloat2Setter.setFloat2Uniform(this, "uVerIndentCP2", verCP[2], verCP[3]);
    }

    public void setPosition(float pos) {
        FlowTrialFloatSetter.setFloatUniform(this, "uPos", pos);
    }


}
