package zalrinix;

/**
 * What a blurred background asks for: blur mode, type and style, radius, scale, saturation, the
 * colour laid over it and its alpha, and its shape (corner radii or a BlurHelper).
 */
public class BlurParams {
    private int mode;
    private int blurType;
    private int style;
    private float radius;
    private float scale = 1f;
    private float saturation = 1f;
    private float alpha = 1f;
    private int color;
    private int backgroundColor;
    private CornerRadii cornerRadii;
    private BlurHelper blurHelper;
    private int cornerMode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getBlurType() {
        return blurType;
    }

    public void setBlurType(int blurType) {
        this.blurType = blurType;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public float getAlpha() {
        return alpha;
    }

    /** Clamped to 0..1. */
    public void setAlpha(float alpha) {
        this.alpha = Math.max(0f, Math.min(1f, alpha));
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /** The shape's radii: those set, else the BlurHelper's, else none. */
    public CornerRadii getCornerRadii() {
        if (cornerRadii == null && blurHelper != null) {
            return blurHelper.getCornerRadii();
        }
        return cornerRadii;
    }

    public void setCornerRadii(CornerRadii cornerRadii) {
        this.cornerRadii = cornerRadii;
    }

    public BlurParams setCornerRadius(BlurCornerRadius cornerRadius) {
        this.cornerRadii = cornerRadius;
        return this;
    }

    /** 0: the corner radii hold as set; -1: the radius is larger than the shape allows. */
    public int getCornerMode() {
        return cornerMode;
    }

    public BlurParams setCornerMode(int cornerMode) {
        this.cornerMode = cornerMode;
        return this;
    }

    public BlurHelper getBlurHelper() {
        return blurHelper;
    }

    public void setBlurHelper(BlurHelper blurHelper) {
        this.blurHelper = blurHelper;
    }
}
