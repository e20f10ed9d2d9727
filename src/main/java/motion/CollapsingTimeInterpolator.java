package motion;

import android.animation.TimeInterpolator;
import android.view.animation.PathInterpolator;

/**
 * The easing of a collapsing header: the kit's standard curve, cubic bezier (0.33, 0, 0.67, 1),
 * slow at both ends.
 */
public class CollapsingTimeInterpolator implements TimeInterpolator {

    private final PathInterpolator curve = new PathInterpolator(0.33f, 0f, 0.67f, 1f);

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
