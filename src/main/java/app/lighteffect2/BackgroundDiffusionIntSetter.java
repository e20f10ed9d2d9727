/*
 * Forwards one named int uniform value to a BackgroundDiffusionInShader's setIntUniform.
 */
package app.lighteffect2;

public final class BackgroundDiffusionIntSetter {
    public static void setUniform(BackgroundDiffusionInShader shader, String uniformName, int value) {
        shader.setIntUniform(uniformName, value);
    }
}
