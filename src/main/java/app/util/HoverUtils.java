/*
 * Registers a view with a hover effect as a single scene, either with shadow size, offset and
 * radius read from dimension resources or with values the caller passes. Both methods skip
 * silently when the effect or the view is null.
 */
package app.util;

import android.view.View;

import com.vivo.commonlib.R;
import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.scene.SingleScene;

import app.AppTranslator;

public class HoverUtils {

    public static void addDefaultHoverTarget(HoverEffect mHoverEffect, View hoverTarget) {
        if (mHoverEffect != null && hoverTarget != null) {
            // The shadow size dimension is passed as both the size and the offset argument.
            mHoverEffect.addHoverTarget(hoverTarget, new SingleScene(),
                    AppTranslator.application.getResources().getDimensionPixelSize(R.dimen.shadow_size),
                    AppTranslator.application.getResources().getDimensionPixelSize(R.dimen.shadow_size),
                    AppTranslator.application.getResources().getDimensionPixelSize(R.dimen.shadow_radius));

        }
    }

    public static void addHoverTarget(HoverEffect mHoverEffect, View hoverTarget, int shadowSize, int offset, int shadowRadius) {
        if (mHoverEffect != null && hoverTarget != null) {
            mHoverEffect.addHoverTarget(hoverTarget, new SingleScene(), shadowSize, offset, shadowRadius);
        }
    }
}
