/*
 * Builds a red 40 by 20 image and a black mask with two white 10 by 10 squares, finds the mask's
 * contours natively, and cuts the image into one bitmap per subject. Each bitmap keeps the image's
 * pixels inside its own subject and is transparent elsewhere.
 */
package com.vivo.livetextsdk;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import com.vivo.livetextimageprocess.ImageProcessJni;
import com.vivo.livetextsdk.utils.CutoutUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Subject cutout: the mask's subjects become one bitmap each, holding only that subject's pixels. */
@RunWith(RobolectricTestRunner.class)
public class CutoutSplitTest {

    @Test
    public void eachSubjectOfTheMaskIsCutOutOnItsOwn() {
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        Bitmap mask = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.BLACK);
        // The squares cover x 2 to 11 and x 26 to 35 on rows 4 to 13, leaving a black gap at x 12
        // to 25 that keeps their contours apart.
        for (int y = 4; y < 14; y++) {
            for (int x = 2; x < 12; x++) {
                mask.setPixel(x, y, Color.WHITE);       // subject 1
                mask.setPixel(x + 24, y, Color.WHITE);  // subject 2
            }
        }

        // Each subject is a list of contours, and each contour a list of points.
        List<List<List<Point>>> subjects = ImageProcessJni.processContoursPoints(mask, 0.0125f, 0);
        assertEquals(2, subjects.size());
        List<Bitmap> pieces = CutoutUtils.getEachBitmapFromBitmap(image, mask, subjects);

        assertEquals(2, pieces.size());
        // (6, 8) lies inside the first square, (30, 8) inside the second and (20, 2) in the black
        // area above the gap; 0 is a fully transparent pixel.
        assertEquals(Color.RED, pieces.get(0).getPixel(6, 8));
        assertEquals(0, pieces.get(0).getPixel(30, 8));   // the other subject is not in piece 1
        assertEquals(0, pieces.get(0).getPixel(20, 2));   // nor is the background
        assertEquals(Color.RED, pieces.get(1).getPixel(30, 8));
        assertEquals(0, pieces.get(1).getPixel(6, 8));
    }
}
