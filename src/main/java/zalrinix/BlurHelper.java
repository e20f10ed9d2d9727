package zalrinix;

/**
 * The shape a blur is drawn in: its corner radius (px).
 */
public class BlurHelper {
    private final int radius;

    public BlurHelper(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }

    public CornerRadii getCornerRadii() {
        return new BlurCornerRadius(radius);
    }
}
