/*
 * Checks that the size found by TextSizeFitter.findMaxTextSize for a 300-wide, 60-high box agrees
 * with the fitter's own layout and height check, and that a longer text gets a smaller size.
 */
package com.youdao.ar.online.sdk.other;

import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.text.StaticLayout;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** AR translation draws each translated region's text in the largest size that fits the region. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextSizeFitterTest {

    @Test
    public void theTranslationGetsTheLargestSizeThatFitsItsRegion() {
        TextSizeFitter fitter = TextSizeFitter.getInstance();
        Paint paint = new Paint();
        String shortText = "Exit";
        String longText = "Please keep this door closed at all times, the exit is on the left side";

        // Both texts use the same paint and box, so only the text decides the size.
        float shortSize = fitter.findMaxTextSize(shortText, paint, 10f, 300f, 60f);
        float longSize = fitter.findMaxTextSize(longText, paint, 10f, 300f, 60f);

        assertTrue("short " + shortSize + " long " + longSize, longSize < shortSize);
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextSize(longSize);
        // The layout built at the chosen size must be no taller than 60.
        StaticLayout layout = fitter.createRoundedLayout(longText, textPaint, 300f);
        assertTrue(layout.getHeight() <= 60);
        assertTrue(fitter.fitsInHeight(longText, paint, longSize, 300f, 60f));
        // Four points more must no longer fit, so the result lies within 4 of the largest size
        // that fits.
        assertTrue(!fitter.fitsInHeight(longText, paint, longSize + 4f, 300f, 60f));
    }
}
