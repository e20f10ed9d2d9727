/*
 * Wraps a FlashPointView child in a RelativeLayout and forwards animation control, area, density
 * level, colours and point size to it. The child is looked up once inflation finishes, so until
 * then, or if no such child exists, each forwarded call does nothing and isRunning reports false.
 */
package com.vivo.camerascan.ui.widget.dynamic;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vivo.camerascan.R;
import com.vivo.camerascan.utils.Logger;

public class FlashPointLayout extends RelativeLayout {

    private FlashPointView pointView = null;
    private static final String TAG = "FlashPointLayout";

    public FlashPointLayout (Context context) {
        super(context);
    }

    public FlashPointLayout(Context context ,AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public boolean isRunning () {
        if (pointView != null) {
            return pointView.isRunning();
        }
        return false;
    }

    /**
     * Stops the animation first so no frame callback is still pending when the child clears its
     * points.
     */
    public void release() {
        if (pointView != null) {
            pointView.stopAnimation();
            pointView.release();
        }
    }

    public void startAnimation () {
        if (pointView != null) {
            pointView.startAnimation();
        }
    }

    public void stopAnimation () {
        if (pointView != null) {
            pointView.stopAnimation();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation completes, so the lookup happens here rather than in
        // a constructor.
        pointView = findViewById(R.id.flash_point_view);
    }

    public void setDynamicLevel(int level) {
        if (pointView != null) {
            pointView.setLevel(level);
        }
    }

    public void setDynamicRect(RectF rectF) {
        if (rectF == null) {
            Logger.info(TAG, "setDynamicRect but rect is null,return");
            return;
        }
        if (pointView != null) {
            pointView.setFlashRect(rectF);
        }
    }

    public void setFlashDarkColor(int darkColor) {
        // Goes through a static FlashPoint setter instead of the child, so it takes effect even
        // before the child is found.
        FlashPoint.setDarkColor(darkColor);
    }

    public void setFlashLightColor(int lightColor) {
        FlashPoint.setLightColor(lightColor);
    }

    /**
     * The value is passed on unchanged, and the child resolves it as a dimension resource id, not
     * as a pixel count.
     */
    public void setFlashPointMaxSize(int maxSize) {
        if (pointView != null) {
            pointView.setMaxPointSize(maxSize);
        }
    }
}
