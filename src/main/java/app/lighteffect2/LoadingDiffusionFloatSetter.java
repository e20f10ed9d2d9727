/*
 * Forwards one named float uniform to a LoadingDiffusionShader's setFloatUniform.
 */
package app.lighteffect2;

public final class LoadingDiffusionFloatSetter {
    public static void setUniform(LoadingDiffusionShader shader, String uniformName, float value) {
        shader.setFloatUniform(uniformName, value);
    }
}
