package com.vivo.system.translators.ui.custom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The round thumbnail of a dish picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleBoundImageViewTest {

    @Test
    public void aWidePictureWithNoImageMatrixCoversTheRoundThumbnailFromItsLeftInsteadOfBeingSqueezedIntoIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CircleBoundImageView view = new CircleBoundImageView(activity, Robolectric.buildAttributeSet().build());
        // a picture twice as wide as high: red on its left half, blue on its right half
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Canvas left = new Canvas(picture);
        left.clipRect(0, 0, 100, 100);
        left.drawColor(Color.RED);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageBitmap(picture);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);

        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));

        // scaled to the thumbnail's height, the picture's red half fills the whole circle
        assertEquals(Color.RED, shown.getPixel(75, 50));
    }
}
