package dragsupport;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torviria.widget.drag.R;

/**
 * The drag card of a layout: the given drawable at its own size when there is one (resource id not
 * 0), else the layout as it shows.
 */
public class LinearDragShadow extends DragShadow {
    private final Drawable drawable;

    public LinearDragShadow(View view, int drawableRes) {
        super(view, R.dimen.torviria_vdrag_corner_radius);
        drawable = drawableRes == 0 ? null : view.getContext().getDrawable(drawableRes);
        if (drawable != null) {
            drawable.setBounds(0, 0, getContentWidth(), getContentHeight());
        }
    }

    @Override
    protected int getContentWidth() {
        return drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getView().getWidth();
    }

    @Override
    protected int getContentHeight() {
        return drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getView().getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        } else {
            getView().draw(canvas);
        }
    }
}
