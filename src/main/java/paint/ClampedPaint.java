/*
 * Paint that clamps alpha to 0..255 and ignores text locale changes; its constructors can also set
 * flags and a PorterDuff transfer mode.
 */
package paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import androidx.core.math.MathUtils;

public class ClampedPaint extends Paint {
    /**
     * Below Android R the clamped alpha is written into the top byte of the color and the RGB is
     * kept. For example, a=300 with color 0x12345678 gives 0xFF345678. From R on, the clamped
     * value goes to super.setAlpha.
     */
    @Override
    public void setAlpha(int a) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int color = getColor();
            int alpha = MathUtils.clamp(a, 0, 255);
            color = (color & 0x00ffffff) | (alpha << 24);
            setColor(color);
        } else {
            super.setAlpha(MathUtils.clamp(a, 0, 255));
        }
    }


    /**
     * Empty override, so locales passed here are never applied to this paint.
     */
    @Override
    public void setTextLocales(LocaleList locales) {
    }


    public ClampedPaint() {
    }

    public ClampedPaint(int flags) {
        super(flags);
    }

    public ClampedPaint(PorterDuff.Mode mode) {
        setXfermode(new PorterDuffXfermode(mode));
    }

    public ClampedPaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }
}
