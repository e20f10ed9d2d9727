/*
 * Configures the background_diffusion_in raw shader. Each setter writes one uniform by name
 * through a small static helper class that matches the value's type: int, float, float pair or
 * four floats. Colors arrive as a packed ARGB int or as separate 0–255 channels, and are stored in
 * uColor as four 0–1 floats.
 */
package app.lighteffect2;

import android.content.Context;

import com.vivo.systemlighteffect.R;

import shader.RawShaderBoard;

public class BackgroundDiffusionInShader extends RawShaderBoard {

    public BackgroundDiffusionInShader(Context context) {
        super(context, R.raw.background_diffusion_in);
    }

    /**
     * type: 扩散类型
     */
    public void setEffectType(int type) {
        BackgroundDiffusionIntSetter.setUniform(this, "uEffectType", type);
    }

    public void setColor(int color) {

        // The >> shift keeps the sign, so each channel needs & 0xFF: 0x80FF0000 is a negative int,
        // yet it gives a 128, r 255, g 0, b 0.
        int a = (color >> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        setColorRgba(r, g, b, a);
    }

    /**
     * @param r [0, 255]
     * @param g [0, 255]
     * @param b [0, 255]
     * @param a [0, 255]
     */
    public void setColorRgba(int r, int g, int b, int a) {
        // Dividing by 255f maps each channel to 0–1, so 128 becomes about 0.502. Values outside
        // 0–255 are passed on unclamped.
        BackgroundDiffusionVec4Setter.setUniform(this, "uColor", r / 255f, g / 255f, b / 255f, a / 255f);
    }

    public void setOuterAlpha(float alpha) {
        BackgroundDiffusionFloatSetter.setUniform(this, "uOuterAlpha", alpha);
    }

    /**
     * 设置内层扩散渐变宽度
     */
    public void setDiffusionInGradientWidth(float value) {
        BackgroundDiffusionFloatSetter.setUniform(this, "uDiffusionInGradientWidth", value);
    }

    /**
     * 设置扩散位置中心点
     */
    public void setDiffusionPos(float x, float y) {
        BackgroundDiffusionVec2Setter.setUniform(this, "uDiffusionPos", x, y);
    }

    /**
     * 设置扩散矩形的宽度和高度
     */
    public void setDiffusionSize(float x, float y) {
        BackgroundDiffusionVec2Setter.setUniform(this, "uDiffusionSize", x, y);
    }

    /**
     * 设置扩散宽度
     */
    public void setDiffusionWidthScale(float value) {
        BackgroundDiffusionFloatSetter.setUniform(this, "uDiffusionWidthScale", value);
    }

    /**
     * 设置扩散高度
     */
    public void setDiffusionHeightScale(float value) {
        BackgroundDiffusionFloatSetter.setUniform(this, "uDiffusionHeightScale", value);
    }

}
