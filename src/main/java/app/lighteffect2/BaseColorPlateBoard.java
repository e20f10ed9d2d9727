/*
 * Shader board for a ball color plate. A ColorPlate holds the ball positions, radii and colors,
 * the back color, the saturation and the brightness, and this class copies those values into the
 * base_color_plate_effect uniforms. The constructor sends a count of 8 plus the plate's saturation
 * and brightness. refreshBallColors reseeds the plate and uploads the ball arrays. The update
 * methods change the plate's state and re-send only saturation and brightness.
 */
package app.lighteffect2;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.basecolorplate.BallColorShaderManager;
import com.vivo.systemlighteffect.basecolorplate.ColorPlate;

import shader.RawShaderBoard;

public class BaseColorPlateBoard extends RawShaderBoard {
    /**
     * Source of every ball value sent to the shader; it is created once in the constructor.
     */
    private final ColorPlate colorPlate;

    public BaseColorPlateBoard(Context context, int seed, float radius) {
        super(context, R.raw.base_color_plate_effect);
        // Must be assigned before the state reads below, which all go through colorPlate.
        colorPlate = new ColorPlate(context, seed, radius);
        // The count stays 8 until refreshBallColors sends the plate's own number.
        setActualBallNum(8);
        BallColorShaderManager.BallColorState st = colorPlate.getBallState();
        setSaturation(st.saturation);
        setBrightness(st.brightness);
        setSelfHardLightEnabled(false);
    }

    public void setViewSize(float width, float height) {
        BaseColorPlateFloat2Setter.setFloat2Uniform(this, "uViewSize", width, height);
    }

    public void setGlobalPos(float x, float y) {
        BaseColorPlateFloat2Setter.setFloat2Uniform(this, "uGlobalPos", x, y);
    }

    private void setBackColor(float[] color) {
        BaseColorPlateFloatArraySetter.setFloatArrayUniform(this, "uBackColor", color);
    }

    private void setBallColor(float[] color) {
        BaseColorPlateFloatArraySetter.setFloatArrayUniform(this, "uBallColor", color);
    }

    private void setBallPosAndRadius(float[] scale) {
        BaseColorPlateFloatArraySetter.setFloatArrayUniform(this, "uBallPosAndR", scale);
    }

    public void setBrightness(float brightness) {
        BaseColorPlateFloatSetter.setFloatUniform(this, "uBrightness", brightness);
    }

    public void setSaturation(float saturation) {
        BaseColorPlateFloatSetter.setFloatUniform(this, "uSaturation", saturation);
    }

    /**
     * Reads the plate's brightness, not the value last written to uBrightness.
     */
    public float getBrightness() {
        return colorPlate.getBrightness();
    }

    /**
     * Order matters: the plate is reseeded first, and only then are the positions, colors, back
     * color and count read from it and sent.
     */
    public void refreshBallColors() {
        int seed = BallColorShaderManager.getInstance().nextSeed(200000);
        colorPlate.setRandomSeed(seed);
        setBallPosAndRadius(colorPlate.getBallPosAndRadius());
        setBallColor(colorPlate.getBallColors());
        setBackColor(colorPlate.getBackColor());
        setActualBallNum(colorPlate.getActualBallNum());
    }

    /**
     * Passes the change to the plate, then re-reads its state so that uSaturation and uBrightness
     * follow it. Ball positions and colors are not re-sent; updateBallConfig works the same way.
     */
    public void updateBallState(int screenPodId, boolean screenOff) {
        if (colorPlate != null) {
            colorPlate.updateBall(screenPodId, screenOff);
            BallColorShaderManager.BallColorState st = colorPlate.getBallState();
            setSaturation(st.saturation);
            setBrightness(st.brightness);
        }
    }

    public void updateBallConfig(boolean b30Chip, boolean climate, int mode) {
        if (colorPlate != null) {
            colorPlate.updateBallConfig(b30Chip, climate, mode);
            BallColorShaderManager.BallColorState st = colorPlate.getBallState();
            setSaturation(st.saturation);
            setBrightness(st.brightness);
        }
    }

    private void setActualBallNum(int num) {
        BaseColorPlateIntSetter.setIntUniform(this, "uActualBallNum", num);
    }

    /**
     * Changes only the plate; no uniform is written here.
     */
    public void setPlateSaturation(float saturation) {
        colorPlate.setPlateSaturation(saturation);
    }

    public void setPlateGridSize(int xNum, int yNum) {
        colorPlate.setPlateGridSize(xNum, yNum);
    }

    public void setSelfHardLightEnabled(boolean enabled) {
        BaseColorPlateIntSetter.setIntUniform(this, "uEnableSelfHardLight", enabled ? 1 : 0);
    }
}
