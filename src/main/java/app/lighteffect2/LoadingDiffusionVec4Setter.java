/*
 * Forwards a named four-float uniform (x, y, z, w) to a LoadingDiffusionShader.
 */
package app.lighteffect2;

public final class LoadingDiffusionVec4Setter {
    public static void setUniform(LoadingDiffusionShader shader, String uniformName, float x, float y, float z, float w) {
        shader.setFloatUniform(uniformName, x, y, z, w);
    }
}
