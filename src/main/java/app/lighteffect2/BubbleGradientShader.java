/*
 * Configures the bubble_gradient_light raw shader with its size, two area boundaries and three
 * per-area alpha values. Each value is written as a named uniform through the float and float-pair
 * helper classes.
 */
package app.lighteffect2;

import android.content.Context;

import com.vivo.systemlighteffect.R;

import shader.RawShaderBoard;

public class BubbleGradientShader extends RawShaderBoard {

    public BubbleGradientShader(Context context) {
        super(context, R.raw.bubble_gradient_light);
    }

    public void setSize(float width, float height) {
        BubbleGradientVec2Setter.setUniform(this, "uSize", width, height);
    }

    public void setAreaBottom(float height, float a1BottomRatio, float a2BottomRatio) {
        // Both boundaries are absolute distances built from ratios of height, and the second is
        // stacked on the first. For example, height 1000 with ratios 0.2 and 0.3 gives
        // uArea1Bottom 200 and uArea2Bottom 500.
        float a1Bottom = height * a1BottomRatio;
        float a2Bottom = a1Bottom + height * a2BottomRatio;
        BubbleGradientFloatSetter.setUniform(this, "uArea1Bottom", a1Bottom);
        BubbleGradientFloatSetter.setUniform(this, "uArea2Bottom", a2Bottom);
    }

    public void setAreaBottomAlpha(float a1BottomAlpha, float a2BottomAlpha, float a3BottomAlpha) {
        BubbleGradientFloatSetter.setUniform(this, "uArea1BottomAlpha", a1BottomAlpha);
        BubbleGradientFloatSetter.setUniform(this, "uArea2BottomAlpha", a2BottomAlpha);
        BubbleGradientFloatSetter.setUniform(this, "uArea3BottomAlpha", a3BottomAlpha);
    }
}
