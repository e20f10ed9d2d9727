/*
 * Forwards one named float uniform to a FluctuateBoard's setFloatUniform.
 */
package app.lighteffect2;

public final class UniformShaderFloatSetter {
    public static void setUniform(FluctuateBoard shader, String uniformName, float value) {
        shader.setFloatUniform(uniformName, value);
    }
}
