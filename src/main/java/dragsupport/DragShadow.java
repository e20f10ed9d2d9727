package dragsupport;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import com.torviria.widget.drag.R;

/**
 * The picture that follows the finger during a drag: a card (the kit's drag background, rounded,
 * with a soft shadow below) of the size the kind of shadow gives, holding its content. The finger
 * holds the card at its centre.
 */
public abstract class DragShadow extends View.DragShadowBuilder {
    protected final Paint cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final int shadowMargin;
    protected final float cornerRadius;
    private final RectF card = new RectF();

    protected DragShadow(View view, int cornerRadiusRes) {
        super(view);
        Resources res = view.getResources();
        cornerRadius = res.getDimension(cornerRadiusRes);
        float shadowRadius = res.getDimension(R.dimen.torviria_vdrag_shadow_radius);
        float yOffset = res.getDimension(R.dimen.torviria_vdrag_shadow_yoffset);
        shadowMargin = (int) Math.ceil(shadowRadius + Math.abs(yOffset));
        cardPaint.setColor(view.getContext().getColor(R.color.torviria_vdrag_background));
        cardPaint.setShadowLayer(shadowRadius, 0, yOffset, view.getContext().getColor(R.color.torviria_vdrag_shadow_color));
    }

    /** Width of the card's content. */
    protected abstract int getContentWidth();

    /** Height of the card's content. */
    protected abstract int getContentHeight();

    /** Draws the content into the card, whose top left is the canvas origin. */
    protected abstract void drawContent(Canvas canvas);

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        int width = Math.max(1, getContentWidth() + 2 * shadowMargin);
        int height = Math.max(1, getContentHeight() + 2 * shadowMargin);
        outShadowSize.set(width, height);
        outShadowTouchPoint.set(width / 2, height / 2);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        card.set(shadowMargin, shadowMargin, shadowMargin + getContentWidth(), shadowMargin + getContentHeight());
        canvas.drawRoundRect(card, cornerRadius, cornerRadius, cardPaint);
        int save = canvas.save();
        canvas.translate(shadowMargin, shadowMargin);
        drawContent(canvas);
        canvas.restoreToCount(save);
    }
}
