package app.lighteffect2;

import android.content.Context;

import com.vivo.systemlighteffect.R;

import shader.RawShaderBoard;

/**
 * Board over the fluctuate_board_light raw shader; uniform names here must match that shader
 * source.
 */
public class FluctuateBoard extends RawShaderBoard {
    public FluctuateBoard(Context context) {
        super(context, R.raw.fluctuate_board_light);
    }

    public void setAlpha(float alpha) {
        UniformShaderFloatSetter.setUniform(this, "uAlpha", alpha);
    }

    public void setSize(float width, float height) {
        FluctuateBoardFloat2Setter.setFloat2Uniform(this, "uSize", width, height);
    }

    /**
     * Set the area bottoms of the collapsed state.
     * Area 3 ends at 60% of the way from the end of area 2 to the full width.
     *
     * @param width       Length of the long side
     * @param expandArea1 The length of the long edge of area 1 (in collapsed state)
     * @param expandArea2 The length of the long edge of area 2 (in collapsed state)
     */
    public void setCollapsedAreas(
            float width,
            float expandArea1,
            float expandArea2
    ) {
        // Bottoms are cumulative: area 2's bottom is area 1's length plus area 2's own.
        float area2 = expandArea2 + expandArea1;
        // 0 selects the collapsed layout; only this mode writes uArea3Bottom.
        UniformShaderIntSetter.setUniform(this, "uIsExpand", 0);
        UniformShaderFloatSetter.setUniform(this, "uArea1Bottom", expandArea1);
        UniformShaderFloatSetter.setUniform(this, "uArea2Bottom", area2);
        // Example: width 1000, area1 100, area2 200 gives bottoms 100, 300 and 300 + 700 * 0.6 =
        // 720.
        UniformShaderFloatSetter.setUniform(this, "uArea3Bottom", area2 + (width - area2) * 0.6f);
    }

    /**
     * Set the area bottoms of the expanded state.
     *
     * @param collapsedArea1 The length of the long edge of area 1 (in collapsed state)
     * @param expandedArea2  The length of the long edge of area 2 (in expanded state)
     */
    public void setExpandedAreas(float collapsedArea1, float expandedArea2) {
        // 1 selects the expanded layout. uArea3Bottom is not written here and keeps its last
        // value.
        UniformShaderIntSetter.setUniform(this, "uIsExpand", 1);
        UniformShaderFloatSetter.setUniform(this, "uArea1Bottom", collapsedArea1);
        // Example: collapsedArea1 100, expandedArea2 400 gives bottoms 100 and 500.
        UniformShaderFloatSetter.setUniform(this, "uArea2Bottom", collapsedArea1 + expandedArea2);
    }

    /**
     * Set the direction of gradient color change.
     *
     * @param factor Value of gradient control parameter
     */
    public void setGradientDir(float[] factor) {
        UniformShaderFloatArraySetter.setUniform(this, "uGradientDir", factor);
    }

    /**
     * Set the gradient color type.
     *
     * @param type Type value
     */
    public void setGradientType(int type) {
        UniformShaderIntSetter.setUniform(this, "uGradientType", type);
    }

    /**
     * Set the gradient color width.
     *
     * @param width Width of the transition zone
     */
    public void setGradientWidth(float width) {
        UniformShaderFloatSetter.setUniform(this, "uGradientWidth", width);
    }

    /**
     * Sets the alpha values for areas 2, 3 and 4.
     *
     * @param alpha2 The alpha value for area 2.
     * @param alpha3 The alpha value for area 3.
     * @param alpha4 The alpha value for area 4.
     */
    public void setAreaAlphas(float alpha2, float alpha3, float alpha4) {
        UniformShaderFloatSetter.setUniform(this, "uArea2BottomAlpha", alpha2);
        UniformShaderFloatSetter.setUniform(this, "uArea3BottomAlpha", alpha3);
        UniformShaderFloatSetter.setUniform(this, "uArea4BottomAlpha", alpha4);
    }

    public void setBlankWidth(float width) {
        UniformShaderFloatSetter.setUniform(this, "uBlankWidth", width);
    }
}
