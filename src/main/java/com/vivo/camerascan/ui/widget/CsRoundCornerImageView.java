/*
 * Draws the bitmap clipped to the shape of the card_image_mask resource. Inside an offscreen layer
 * it first draws the mask, scaled to the view width and centered, and then draws the bitmap with
 * SRC_IN. Only bitmap pixels over opaque mask pixels remain. Both draws are rotated by the view's
 * rotation. The layer is bounded by viewWidth and viewHeight from onSizeChanged. setIfIsAppIcon
 * switches on an extra zoom that depends on transparent rows near the bitmap's bottom.
 */
package com.vivo.camerascan.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vivo.camerascan.R;

public class CsRoundCornerImageView extends ImageView {
    private int viewWidth;
    private int viewHeight;
    private boolean isAppIcon = false;

    public CsRoundCornerImageView(Context context) {
        super(context);
    }

    public CsRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CsRoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void drawRoundedBitmap(Canvas canvas, Bitmap bitmap) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // SRC_IN keeps the source (the bitmap) only where the destination (the mask already in the
        // layer) has alpha.
        PorterDuffXfermode xfermodeDstIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        // The layer isolates the compositing, so SRC_IN works against the mask alone and not
        // against what is behind the view; restore at the end merges the layer back.
        canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.card_image_mask);
        paint.setXfermode(null);
        int imageSize = maskBitmap.getWidth();
        int imageSize2 = getWidth();
        Matrix matrix = new Matrix();
        // E.g. a 200 px mask in a 300 px view gives 1.5 × 0.985 = 1.4775, a scaled width of 295.65
        // and transX ≈ 2.18, rounded to 2. The mask is slightly inset and centered, using the
        // width for both axes.
        float factor = (imageSize2 * 1.0f) / (imageSize * 1.0f) * 0.985f;
        float transX = ((1.0f * imageSize2) - (imageSize * factor)) * 0.5f;
        matrix.setScale(factor, factor);
        matrix.postTranslate(Math.round(transX), Math.round(transX));
        matrix.postRotate(getRotation(), (float) (imageSize2 / 2), (float) (imageSize2 / 2));
        canvas.drawBitmap(maskBitmap, matrix, paint);
        paint.setXfermode(xfermodeDstIn);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float scaleDeletedBlankRow = 1.0f;
        if (isAppIcon) {
            // Scans the column at x = bitmapHeight/2, from the bottom row up to the middle,
            // counting every transparent pixel. E.g. height 100 gives tempStart 50; 10 transparent
            // pixels give 1 − 10/50 = 0.8, so the scale below is divided by 0.8, a 1.25× zoom.
            int tempStart = bitmapHeight / 2;
            int i = 0;
            int deletedBlankRowCount = 0;
            while (i <= tempStart) {
                if (Color.alpha(bitmap.getPixel(tempStart, (bitmapHeight - i) - 1)) == 0) {
                    deletedBlankRowCount++;
                }
                i++;
            }
            scaleDeletedBlankRow = 1.0f - (float) deletedBlankRowCount / tempStart;
        }
        int viewW = getWidth();
        int viewH = getHeight();
        Matrix matrix2 = new Matrix();
        float scale;
        // Chooses the larger of the two fit scales, so the bitmap covers the view. E.g. a 200x100
        // bitmap in a 100x100 view gives scale 1 and dx = −50, which centers the overflow.
        if (bitmapWidth * viewH > bitmapHeight * viewW) {
            scale = (((float) viewH) * 1.0f) / (((float) bitmapHeight) * 1.0f);
        } else {
            scale = (((float) viewW) * 1.0f) / (((float) bitmapWidth) * 1.0f);
        }
        scale /= scaleDeletedBlankRow;
        float dx = (((float) viewW) - (((float) bitmapWidth) * scale)) * 0.5f;
        float dy = (((float) viewH) - (((float) bitmapHeight) * scale)) * 0.5f;
        matrix2.setScale(scale, scale);
        matrix2.postTranslate(dx, dy);
        matrix2.postRotate(getRotation(), (float) (viewW / 2), (float) (viewH / 2));
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, matrix2, paint);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // With no drawable or a zero size, nothing is drawn.
        if (drawable != null && getWidth() != 0 && getHeight() != 0) {
            if (getImageMatrix() != null || getPaddingTop() != 0 || getPaddingLeft() != 0) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // A null or recycled bitmap cannot be drawn, so the view draws nothing in that
                // case.
                if (bitmap != null && !bitmap.isRecycled()) {
                    drawRoundedBitmap(canvas, bitmap);
                    return;
                }
                return;
            }
            // This path draws the drawable as it is, without the mask.
            drawable.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    /**
     * Takes effect on the next onDraw; call invalidate for the change to show.
     */
    public void setIfIsAppIcon(boolean isAppIcon2) {
        this.isAppIcon = isAppIcon2;
    }
}
