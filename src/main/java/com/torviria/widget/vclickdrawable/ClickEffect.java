package com.torviria.widget.vclickdrawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A press effect that a ClickSelectorDrawable draws over its layers until it is finished.
 */
public abstract class ClickEffect {
    protected final ClickSelectorDrawable owner;

    protected ClickEffect(ClickSelectorDrawable owner) {
        this.owner = owner;
    }

    /** Draws the effect with the paint (whose colour is the press colour). */
    public abstract void draw(Canvas canvas, Paint paint);

    /** Draws the effect clipped to the bounds with the given corners rounded. */
    public void drawWithCorners(Canvas canvas, Paint paint, float radius, boolean topLeft, boolean topRight,
                                boolean bottomLeft, boolean bottomRight) {
        int save = canvas.save();
        canvas.clipPath(RoundedColorDrawable.roundedPath(new RectF(owner.getBounds()), radius, topLeft, topRight, bottomLeft, bottomRight));
        draw(canvas, paint);
        canvas.restoreToCount(save);
    }

    public abstract boolean isFinished();

    public abstract void cancel();

    public void onBoundsChanged() {
    }
}
