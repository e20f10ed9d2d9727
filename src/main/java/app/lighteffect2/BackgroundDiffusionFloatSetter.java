/*
 * Forwards one named float uniform value to a BackgroundDiffusionInShader's setFloatUniform.
 */
package app.lighteffect2;

public final class BackgroundDiffusionFloatSetter {
    public static void setUniform(BackgroundDiffusionInShader shader, String uniformName, float value) {
        shader.setFloatUniform(uniformName, value);
    }
}
