package shader;

import android.content.Context;
import android.graphics.RuntimeShader;

import shaderutil.ShaderResources;

/**
 * The light-effect library's shader base (the tree does not hold it): a runtime shader compiled from
 * the AGSL source kept in a raw resource. Subclasses set its uniforms by name.
 */
public class RawShaderBoard extends RuntimeShader {

    public RawShaderBoard(Context context, int rawId) {
        super(ShaderResources.loadShaderSource(context, rawId));
    }
}
