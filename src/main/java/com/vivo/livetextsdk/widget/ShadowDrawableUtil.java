package com.vivo.livetextsdk.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A rounded background in one colour with a soft shadow around it, on the sides TypeEnum names;
 * the view gets padding so that its content stays inside the card.
 */
public final class ShadowDrawableUtil {

    /** The sides that cast the shadow. */
    public enum TypeEnum {
        All, Top, Bottom, Left, Right
    }

    private ShadowDrawableUtil() {
    }

    /**
     * @param radius       corner radius in dp
     * @param bgColor      card colour, "#RRGGBB" or "#AARRGGBB"
     * @param shadowRadius blur radius of the shadow in dp
     * @param shadowColor  shadow colour
     * @param offset       room kept for the shadow around the card, in dp
     */
    public static void setShadowDrawable(View view, int radius, TypeEnum type, String bgColor,
                                         int shadowRadius, String shadowColor, int offset) {
        float density = view.getResources().getDisplayMetrics().density;
        ShadowDrawable drawable = new ShadowDrawable(radius * density, Color.parseColor(bgColor),
                shadowRadius * density, Color.parseColor(shadowColor), (int) (offset * density), type);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(drawable);
        int o = drawable.offset;
        view.setPadding(view.getPaddingLeft() + (type == TypeEnum.All || type == TypeEnum.Left ? o : 0),
                view.getPaddingTop() + (type == TypeEnum.All || type == TypeEnum.Top ? o : 0),
                view.getPaddingRight() + (type == TypeEnum.All || type == TypeEnum.Right ? o : 0),
                view.getPaddingBottom() + (type == TypeEnum.All || type == TypeEnum.Bottom ? o : 0));
    }

    private static final class ShadowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private final float radius;
        private final int offset;
        private final TypeEnum type;

        ShadowDrawable(float radius, int color, float shadowRadius, int shadowColor, int offset, TypeEnum type) {
            this.radius = radius;
            this.offset = offset;
            this.type = type;
            paint.setColor(color);
            paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            rect.set(bounds.left + (type == TypeEnum.All || type == TypeEnum.Left ? offset : 0),
                    bounds.top + (type == TypeEnum.All || type == TypeEnum.Top ? offset : 0),
                    bounds.right - (type == TypeEnum.All || type == TypeEnum.Right ? offset : 0),
                    bounds.bottom - (type == TypeEnum.All || type == TypeEnum.Bottom ? offset : 0));
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRoundRect(rect, radius, radius, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
