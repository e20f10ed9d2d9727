/*
 * Shader board built from the arc_trans_board_light raw resource that exposes the shader's
 * uniforms through typed setters. Each setter writes one named uniform through the ArcBoard helper
 * classes, so the setters take effect independently and can be called in any order.
 */
package app.lighteffect2;

import android.content.Context;

import com.vivo.systemlighteffect.R;

import shader.RawShaderBoard;

public class ArcTransBoard extends RawShaderBoard {
    public ArcTransBoard(Context context) {
        super(context, R.raw.arc_trans_board_light);
    }

    public void setTime(float time) {
        ArcBoardFloatSetter.setFloatUniform(this, "iTime", time);
    }

    public void setDisplacementSpeed(float displacementSpeed) {
        ArcBoardFloatSetter.setFloatUniform(this, "displacementSpeed", displacementSpeed);
    }

    /**
     * Width and height go into iResolution together as one two-component value.
     */
    public void setResolution(float width, float height) {
        ArcBoardFloat2Setter.setFloat2Uniform(this, "iResolution", width, height);
    }

    public void setOuterRadius(float outerRadius) {
        ArcBoardFloatSetter.setFloatUniform(this, "outerRadius", outerRadius);
    }

    public void setInsideRadius(float insideRadius) {
        ArcBoardFloatSetter.setFloatUniform(this, "insideRadius", insideRadius);
    }

    public void setBrightness(float brightness) {
        ArcBoardFloatSetter.setFloatUniform(this, "brightness", brightness);
    }

    public void setColor(float[] color) {
        ArcBoardFloatArraySetter.setFloatArrayUniform(this, "color", color);
    }

    /**
     * The shader receives an int, not a boolean: isArcMoving gets 1 for true and 0 for false.
     */
    public void setArcMoving(boolean isRotationEnable) {
        ArcBoardIntSetter.setIntUniform(this, "isArcMoving", isRotationEnable ? 1 : 0);
    }
}
