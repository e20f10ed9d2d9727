/*
 * Models one pulsing dot that FlashPointView draws each frame: every draw call steps its alpha by
 * 18, rising until it reaches 255 and then falling, and scales both its radius and its colour
 * blend by alpha's share of 255. Once alpha has fallen to 30 or below, draw reports the dot as
 * finished instead of drawing it.
 */
package com.vivo.translator.ui.dynamic;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.translator.ui.R;

/**
 * 描述单个动态圈点
 */

public class FlashPointDot {
    private Context context;
    int x;
    int y;
    int radius;
    Paint paint;
    int alpha;
    /**
     * True means alpha is falling; it flips on at 255 and is reset when the dot finishes.
     */
    boolean fadingIn = false;
    boolean reverse;
    ArgbEvaluator evaluator = null;
    static int lightColor;
    static int darkColor;

    public FlashPointDot(Context context, int x, int y, int radius, Paint paint, int alpha, boolean reverse) {
        this.context = context;
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.paint = paint;
        this.alpha = alpha;

        this.reverse = reverse;

        evaluator = new ArgbEvaluator();
        lightColor = context.getResources().getColor(R.color.flash_point_light_color);
        darkColor = context.getResources().getColor(R.color.flash_point_dark_color);
    }

    /**
     * 通过canvas在对应位置画点
     *
     * @param canvas 画布
     * @return 返回true表明本点需要销毁，false表示不需要销毁并重新初始化
     */
    public boolean draw(Canvas canvas) {

        if (alpha <= 30) {
            fadingIn = false;
            return true;
        }

        if (alpha >= 255) {
            fadingIn = true;
        }

        if (fadingIn) {
            alpha -= 18;
        } else {
            alpha += 18;
        }

        if (alpha > 255) {
            alpha = 255;
        }

        // Integer division runs before rounding, so ratio keeps whole hundredths: alpha 128 gives
        // 12800/255 = 50, ratio 0.5, half the radius.
        float ratio = Math.round(alpha * 100 / 255) / 100f;
        int drawRadius = (int) (radius * ratio);
        int color = reverse ? (int) evaluator.evaluate(ratio, lightColor, darkColor) : (int) evaluator.evaluate(ratio, darkColor, lightColor);
        paint.setColor(color);
        paint.setAlpha(alpha);
        canvas.drawCircle(x, y, drawRadius * 100 / 100f, paint);
        return false;
    }
}
