package zalrinix;

/**
 * One corner radius (px) for all corners of a blurred background.
 */
public class BlurCornerRadius extends CornerRadii {
    public BlurCornerRadius(float radius) {
        super(radius, radius, radius, radius);
    }
}
