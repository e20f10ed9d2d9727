package com.torviria.widget.components.progress;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.torviria.core.utils.VThemeIconUtils;

/**
 * The kit's progress bar: an indeterminate loading circle by default, or a determinate bar when
 * its style says so. Its colour is the theme's main colour; with setFollowSystemColor(true) it
 * takes the ROM's system colour when there is one.
 */
public class VProgressBar extends ProgressBar {
    private boolean followSystemColor = VThemeIconUtils.isFollowSystemColor();
    private boolean adaptNightMode = true;
    private int circleColor;
    private int pointColor;

    public VProgressBar(Context context) {
        this(context, null);
    }

    public VProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public VProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pointColor = VThemeIconUtils.getThemeMainColor(context);
        // the track (the bar's background, the circle behind the point) is the main colour faint, so that the
        // progress shows on it
        circleColor = (pointColor & 0x00FFFFFF) | 0x33000000;
        applyColor();
    }

    public void setFollowSystemColor(boolean follow) {
        followSystemColor = follow;
        applyColor();
    }

    public boolean isFollowSystemColor() {
        return followSystemColor;
    }

    public void setAdaptNightMode(boolean adapt) {
        adaptNightMode = adapt;
        applyColor();
    }

    /** The colours of the loading circle and of its moving point (or of the bar's progress). */
    public void setLoadingColor(int circle, int point) {
        circleColor = circle;
        pointColor = point;
        applyColor();
    }

    public int getCircleColor() {
        return circleColor;
    }

    public int getPointColor() {
        return pointColor;
    }

    /** Starts the loading circle's animation (an indeterminate bar whose drawable animates). */
    public void startLoadingAnimation() {
        Drawable drawable = getIndeterminateDrawable();
        if (isIndeterminate() && drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    /** Stops the loading circle's animation, e.g. while its screen is paused or the bar hidden. */
    public void stopLoadingAnimation() {
        Drawable drawable = getIndeterminateDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    private void applyColor() {
        int point = pointColor;
        if (followSystemColor && VThemeIconUtils.isSystemColorEnabled()) {
            point = VThemeIconUtils.getSystemPrimaryColor();
        }
        if (adaptNightMode && VThemeIconUtils.isNightMode(getContext())) {
            point = VThemeIconUtils.toNightModeColor(point);
        }
        setIndeterminateTintList(ColorStateList.valueOf(point));
        setProgressTintList(ColorStateList.valueOf(point));
        setProgressBackgroundTintList(ColorStateList.valueOf(circleColor));
    }
}
