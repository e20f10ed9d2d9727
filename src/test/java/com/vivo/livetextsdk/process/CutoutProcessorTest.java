/*
 * Checks that cutting out an RGB_565 bitmap leaves the caller's bitmap unrecycled with its pixels
 * intact. The processor answers through ICutoutResultHandler, and either callback sets the same
 * flag. Because the answer arrives asynchronously, the test polls that flag for up to ten seconds,
 * idling the main looper and sleeping 20 ms between checks.
 */
package com.vivo.livetextsdk.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.vivo.livetextsdk.bean.CutoutBean;
import com.vivo.livetextsdk.manager.LiveTextManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cutout of a picture that the caller holds. */
@RunWith(RobolectricTestRunner.class)
public class CutoutProcessorTest {

    /** A picture that is not ARGB_8888 is cut out from a copy: the caller's own bitmap stays usable. */
    @Test
    public void theCallersRgb565PictureIsNotRecycled() {
        LiveTextManager.Companion.getInstance().initSdk(RuntimeEnvironment.getApplication());
        LiveTextManager.Companion.getInstance().setInFreeFormMode(false);
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.RGB_565);
        picture.eraseColor(Color.RED);
        // A one-element array lets the anonymous handler set a flag that the test thread can read
        // afterwards.
        final boolean[] answered = new boolean[1];
        CutoutProcessor processor = new CutoutProcessor();
        processor.setHandler(new ICutoutResultHandler() {
            @Override
            public void processSuccess(CutoutBean result) {
                answered[0] = true;
            }

            @Override
            public void processFailed(int code, String bitmapId) {
                // A failure also counts as an answer, because the test is about the caller's
                // bitmap and not about whether the cutout succeeded.
                answered[0] = true;
            }
        });

        processor.cutout(picture, "picture-1", 0);
        long end = System.currentTimeMillis() + 10000;
        while (!answered[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertTrue("cutout answered", answered[0]);
        assertFalse(picture.isRecycled());
        // Reading red back at (5, 5) shows the caller's pixels were not overwritten by the
        // conversion.
        assertEquals(Color.RED, picture.getPixel(5, 5));
    }
}
