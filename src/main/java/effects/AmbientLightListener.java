package effects;

import android.view.View;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.ambientlight.a_2;

import v9.EffectDrawer;

/**
 * Callback from the ambient effect. It pulses the host view only while z() holds.
 */
class AmbientLightListener implements a_2.a_3 {
    final AmbientLightDrawable drawable;
    final AmbientLightEffect effect;

    AmbientLightListener(AmbientLightDrawable drawable, AmbientLightEffect effect) {
        this.drawable = drawable;
        this.effect = effect;
    }

    private static void pulseView(View view) {
        EffectDrawer.attachEffect(view, 2, 1);
    }


    @Override
    public void a() {
        if (effect.z()) {
            // Goes through withView, so nothing happens if the view is gone or support is
            // disabled.
            drawable.withView(AmbientLightListener::pulseView);
        }
    }
}
