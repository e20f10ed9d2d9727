/*
 * Gives DragShadow a square content size read from the kit's resources and draws the view's image
 * into it, clipped to the card's rounded corners. A view that is not an ImageView, or shows no
 * drawable, is drawn itself into the clipped square.
 */
package dragsupport;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.torviria.widget.drag.R;

/** The drag card of an image: a square of the kit's drag image size, the picture cropped into it. */
public class ImageDragShadow extends DragShadow {
    private final int size;

    public ImageDragShadow(View view) {
        super(view, R.dimen.torviria_vdrag_image_corner_radius);
        size = view.getResources().getDimensionPixelSize(R.dimen.torviria_vdrag_image_size);
    }

    @Override
    protected int getContentWidth() {
        return size;
    }

    @Override
    protected int getContentHeight() {
        return size;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        Path clip = new Path();
        clip.addRoundRect(0, 0, size, size, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clip);
        Drawable drawable = getView() instanceof ImageView ? ((ImageView) getView()).getDrawable() : null;
        if (drawable == null) {
            getView().draw(canvas);
            return;
        }
        // centre crop: the shorter side fills the square
        int w = Math.max(1, drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size);
        // Drawables with no intrinsic size report -1 and count as the square's size; max(1, …)
        // keeps the divisions below from dividing by zero.
        int h = Math.max(1, drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size);
        // For a 100 px square and a 200×100 image, scale = max(0.5, 1) = 1, so dw = 200, dh = 100
        // and left = -50: 50 px is cut from each side.
        float scale = Math.max(size / (float) w, size / (float) h);
        int dw = Math.round(w * scale);
        int dh = Math.round(h * scale);
        int left = (size - dw) / 2;
        int top = (size - dh) / 2;
        // The drawable's bounds are restored afterwards because it is the same object the
        // ImageView shows.
        Rect old = new Rect(drawable.getBounds());
        drawable.setBounds(left, top, left + dw, top + dh);
        drawable.draw(canvas);
        drawable.setBounds(old);
    }
}
