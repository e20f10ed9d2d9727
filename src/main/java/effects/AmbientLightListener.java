package effects;

import android.view.View;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.ambientlight.AmbientEffectItem;

import util.EffectDrawer;

/**
 * Callback from the ambient effect. It pulses the host view only while the effect is visible.
 */
class AmbientLightListener implements AmbientEffectItem.AnimationEndListener {
    final AmbientLightDrawable drawable;
    final AmbientLightEffect effect;

    AmbientLightListener(AmbientLightDrawable drawable, AmbientLightEffect effect) {
        this.drawable = drawable;
        this.effect = effect;
    }

    private static void pulseView(View view) {
        EffectDrawer.refresh(view, 2, 1);
    }


    @Override
    public void onAnimationEnd() {
        if (effect.isVisible()) {
            // Goes through withView, so nothing happens if the view is gone or support is
            // disabled.
            drawable.withView(AmbientLightListener::pulseView);
        }
    }
}
