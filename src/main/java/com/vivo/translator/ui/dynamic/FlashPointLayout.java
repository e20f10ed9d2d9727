/*
 * Container layout that looks up its flash-point child once inflation finishes and passes level,
 * rect, maximum point size, stop and release calls on to it. Each of these calls does nothing
 * while the child is absent, for example before onFinishInflate or when the layout has no view
 * with that id. The dark and light colours go to static setters on FlashPointColors and never
 * touch the child.
 */
package com.vivo.translator.ui.dynamic;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vivo.translator.ui.R;

import com.vivo.translator.utils.LogUtils;

/**
 * 闪点特效的容器
 */
public class FlashPointLayout extends RelativeLayout {
    /**
     * 渲染闪点的view
     */
    private FlashPointView flashPointView = null;

    public FlashPointLayout(Context context) {
        super(context);
    }

    public FlashPointLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void release() {
        // Release first stops the child and then frees it, so no frame is drawn after its
        // resources are gone.
        if (flashPointView != null) {
            flashPointView.stop();
            flashPointView.release();
        }
    }

    public void stop() {
        if (flashPointView != null) {
            flashPointView.stop();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the lookup cannot happen in the constructors.
        flashPointView = findViewById(R.id.flash_point_view);
    }

    public void setDynamicLevel(int newLevel) {
        if (flashPointView != null) {
            flashPointView.setLevel(newLevel);
        }
    }

    public void setDynamicRect(RectF flashRect) {
        // A null rect is logged and dropped instead of being passed to the child.
        if (flashRect == null) {
            LogUtils.w("FlashPointLayout", "setDynamicRect but rect is null,return");
            return;
        }
        if (flashPointView != null) {
            flashPointView.setFlashRect(flashRect);
        }
    }

    public void setFlashDarkColor(int newColor) {
        FlashPointColors.setDarkColor(newColor);
    }

    public void setFlashLightColor(int newColor) {
        FlashPointColors.setLightColor(newColor);
    }

    public void setFlashPointMaxSize(int maxSize) {
        if (flashPointView != null) {
            flashPointView.setMaxPointSize(maxSize);
        }
    }
}
