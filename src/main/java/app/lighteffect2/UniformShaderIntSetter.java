/*
 * Forwards one named int uniform to a FluctuateBoard's setIntUniform.
 */
package app.lighteffect2;

public final class UniformShaderIntSetter {
    public static void setUniform(FluctuateBoard shader, String uniformName, int value) {
        shader.setIntUniform(uniformName, value);
    }
}
