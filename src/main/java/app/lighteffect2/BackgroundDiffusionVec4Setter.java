/*
 * Forwards a named four-float uniform (x, y, z, w) to a BackgroundDiffusionInShader.
 */
package app.lighteffect2;

public final class BackgroundDiffusionVec4Setter {
    public static void setUniform(BackgroundDiffusionInShader shader, String uniformName, float x, float y, float z, float w) {
        shader.setFloatUniform(uniformName, x, y, z, w);
    }
}
