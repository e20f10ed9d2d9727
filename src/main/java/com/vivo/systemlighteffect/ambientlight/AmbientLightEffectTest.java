/*
 * An AnimationScheduler subclass that adds no behavior: it passes the context up and holds
 * gradient stop defaults, a 350 duration and a Paint.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.graphics.Paint;

import scheduler.AnimationScheduler;

public class AmbientLightEffectTest extends AnimationScheduler {
    public AmbientLightEffectTest(Context context) {
        super(context);
    }

   private int[] colors = null;
   private float[] stopPositions = new float[]{0.0f, 0.7f, 1.0f};
   private float duration = 350;
   private Paint paint = new Paint();
}
