/*
 * Configures the loading_diffusion_shader raw shader with a diffusion progress float, an alpha
 * float and a color. setColor unpacks the ARGB int itself and sends the four 0–1 floats straight
 * to uColor through LoadingDiffusionVec4Setter.
 */
package app.lighteffect2;

import android.content.Context;

import com.vivo.systemlighteffect.R;

import shader.RawShaderBoard;

public class LoadingDiffusionShader extends RawShaderBoard {
    public LoadingDiffusionShader(Context context) {
        super(context, R.raw.loading_diffusion_shader);
    }

    public void setDiffusionProgress(float diffusionProgress) {
        LoadingDiffusionFloatSetter.setUniform(this, "uDiffusionProgress", diffusionProgress);
    }

    public void setAlpha(float alpha) {
        LoadingDiffusionFloatSetter.setUniform(this, "uAlpha", alpha);
    }

    public void setColor(int color) {
        // Masking after each shift keeps every channel in 0–255, even when a high alpha makes the
        // int negative. Each channel is then divided by 255f.
        int a = (color >> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        LoadingDiffusionVec4Setter.setUniform(
            this,
            "uColor",
            r / 255f,
            g / 255f,
            b / 255f,
            a / 255f
        );
    }
}
