package app.shader;

import android.graphics.RuntimeShader;
import android.graphics.Shader;

/**
 * Binds a child shader (the snapshot's bitmap shader) to a runtime shader's shader uniform by name.
 */
public final class AccessibilityHelper {

    private AccessibilityHelper() {
    }

    public static void setShader(RuntimeShader shader, String name, Shader input) {
        shader.setInputShader(name, input);
    }
}
