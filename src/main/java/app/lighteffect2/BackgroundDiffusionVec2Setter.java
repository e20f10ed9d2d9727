/*
 * Forwards a named two-float uniform (x, y) to a BackgroundDiffusionInShader.
 */
package app.lighteffect2;

public final class BackgroundDiffusionVec2Setter {
    public static void setUniform(BackgroundDiffusionInShader shader, String uniformName, float x, float y) {
        shader.setFloatUniform(uniformName, x, y);
    }
}
