package com.torviria.widget.blank;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.List;

/**
 * The icon of a blank (empty or error) page: a drawable, its tint and its animation. Subclasses
 * (LottieBlankHelper) tint and animate their own kinds of drawable.
 */
public class BlankIcon {
    protected Context context;
    protected Drawable drawable;
    /** Explicit colours by key path; once set, the plain tint no longer applies. */
    protected HashMap<String[], Integer> customColorMap;
    protected List<ColorTint> customColors;
    /** The key paths the plain tint colours. */
    protected List<String[]> tintKeyPaths;

    public BlankIcon(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setTintKeyPaths(List<String[]> keyPaths) {
        this.tintKeyPaths = keyPaths;
    }

    /** Tints the icon in the colour (kept as is when the drawable is null). */
    public void setTint(int color) {
        applyTint(color);
    }

    protected void applyTint(int color) {
        if (drawable != null) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setColorMap(HashMap<String[], Integer> colorMap) {
        this.customColorMap = colorMap;
    }

    public void setCustomColors(List<ColorTint> customColors) {
        this.customColors = customColors;
    }

    public void startAnimation() {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public void stopAnimation() {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }
}
