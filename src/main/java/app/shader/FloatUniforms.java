package app.shader;

import android.graphics.RuntimeShader;

/**
 * Sets a float uniform of a runtime shader by name (the scan shaders' one-line uniform setter).
 */
public final class FloatUniforms {

    private FloatUniforms() {
    }

    public static void set(RuntimeShader shader, String name, float value) {
        shader.setFloatUniform(name, value);
    }
}
