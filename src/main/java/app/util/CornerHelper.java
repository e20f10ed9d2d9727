package app.util;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds the chosen corners of views by their outline and clips the views to it, so children
 * cannot draw past the rounded corners. The default radius is 54 px, as the app's corner utilities
 * use.
 */
public final class CornerHelper {
    public static final CornerHelper INSTANCE = new CornerHelper();
    static final float DEFAULT_RADIUS = 54f;

    private CornerHelper() {
    }

    /** Rounds all four corners with the default radius. */
    public void apply(View view) {
        applyCorner(view);
    }

    /** Rounds all four corners with the default radius. */
    public void applyCorner(View view) {
        applyCorners(true, true, true, true, view);
    }

    /** Rounds the chosen corners (top left, top right, bottom left, bottom right) of each view. */
    public void applyCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight, View... views) {
        for (View view : views) {
            if (view != null) {
                round(view, DEFAULT_RADIUS, topLeft, topRight, bottomLeft, bottomRight);
            }
        }
    }

    /** Rounds all four corners of the view with the given radius in pixels. */
    public void setRoundCorner(View view, float radius) {
        if (view != null) {
            round(view, radius, true, true, true, true);
        }
    }

    private static void round(View view, final float radius, final boolean topLeft, final boolean topRight,
                              final boolean bottomLeft, final boolean bottomRight) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                int width = v.getWidth();
                int height = v.getHeight();
                if (topLeft && topRight && bottomLeft && bottomRight) {
                    outline.setRoundRect(0, 0, width, height, radius);
                    return;
                }
                float[] radii = {
                        topLeft ? radius : 0, topLeft ? radius : 0,
                        topRight ? radius : 0, topRight ? radius : 0,
                        bottomRight ? radius : 0, bottomRight ? radius : 0,
                        bottomLeft ? radius : 0, bottomLeft ? radius : 0};
                Path path = new Path();
                path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
                outline.setPath(path);
            }
        });
        view.setClipToOutline(true);
        view.invalidateOutline();
    }
}
