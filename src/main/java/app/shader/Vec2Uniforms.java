package app.shader;

import android.graphics.RuntimeShader;

/**
 * Sets a two-component float uniform of a runtime shader by name (the scan shaders' one-line uniform setter).
 */
public final class Vec2Uniforms {

    private Vec2Uniforms() {
    }

    public static void set(RuntimeShader shader, String name, float x, float y) {
        shader.setFloatUniform(name, x, y);
    }
}
