/*
 * Makes the content as large as the view plus the paddings, so the card leaves room round the
 * text, and draws the view shifted by the left and top padding.
 */
package dragsupport;

import android.graphics.Canvas;
import android.view.View;

import com.torviria.widget.drag.R;

/** The drag card of a text view: the text as it shows, with the given paddings round it. */
public class TextDragShadow extends DragShadow {
    private final int paddingLeft;
    private final int paddingRight;
    private final int paddingTop;
    private final int paddingBottom;

    public TextDragShadow(View view, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        super(view, R.dimen.torviria_vdrag_corner_radius);
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
    }

    @Override
    protected int getContentWidth() {
        return getView().getWidth() + paddingLeft + paddingRight;
    }

    @Override
    protected int getContentHeight() {
        return getView().getHeight() + paddingTop + paddingBottom;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // DragShadow restores the canvas after drawContent, so this shift needs no save of its
        // own; a 200 px view with 10 px left padding is drawn at x = 10 inside a card whose
        // content is 210 px wide plus the right padding.
        canvas.translate(paddingLeft, paddingTop);
        getView().draw(canvas);
    }
}
