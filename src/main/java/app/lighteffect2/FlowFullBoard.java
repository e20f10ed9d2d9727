/*
 * Shader board loaded from the flow_full raw resource whose only exposed control is the uAlpha
 * uniform, set through FlowFullFloatSetter.
 */
package app.lighteffect2;

import android.content.Context;

import com.vivo.systemlighteffect.R;

import shader.RawShaderBoard;

public class FlowFullBoard extends RawShaderBoard {

    public FlowFullBoard(Context context) {
        super(context, R.raw.flow_full);
    }

    public void setAlpha(float value) {
        FlowFullFloatSetter.setFloatUniform(this, "uAlpha", value);
    }
}
