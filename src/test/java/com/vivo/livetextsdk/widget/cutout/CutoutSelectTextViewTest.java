/*
 * Checks that when the selection of cut-out pieces changes while the worker is busy, each
 * selection keeps its own bitmap in mBitmapSelectMainBodyMap. A red picture and a mask with two
 * white squares give two contour pieces. A task blocking on a latch holds the worker while piece 0
 * and then piece 1 are picked. One more task submitted with singleExecute is awaited before the
 * bitmaps are read. Each bitmap must hold red only where its own pieces lie.
 */
package com.vivo.livetextsdk.widget.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.vivo.livetextimageprocess.ImageProcessJni;
import com.vivo.livetextsdk.manager.LiveTextConfig;
import com.vivo.livetextsdk.manager.LiveTextManager;
import com.vivo.livetextsdk.threadpool.VWorkerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Cut-out pieces of a picture: each selection of pieces gets its own cut-out bitmap, for copy, share and drag. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutSelectTextViewTest {

    @Test
    public void aSelectionChangedBeforeItsBitmapIsMadeKeepsItsOwnBitmap() throws Exception {
        LiveTextManager.Companion.getInstance().initSdk(RuntimeEnvironment.getApplication());
        LiveTextConfig config = new LiveTextConfig();
        LiveTextConfig.Companion.setConfig(config);
        config.updateSourceId(LiveTextConfig.TRANSLATOR);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        CutoutSelectTextView view = new CutoutSelectTextView(activity);
        parent.addView(view, 200, 100);
        activity.setContentView(parent);
        view.setResetRectF(new RectF(0, 0, 200, 100), 200, 100);
        // as the photo presenter sets it while the live text button is off: a tap is for the pieces
        view.setSingleClickCanShowNer(false);
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Bitmap mask = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.BLACK);
        // Pixels 20–79 on both axes are white for piece 0, and x 120–179 for piece 1, so a press
        // at (50, 50) lands in piece 0 and one at (150, 50) in piece 1.
        for (int y = 20; y < 80; y++) {
            for (int x = 20; x < 80; x++) {
                mask.setPixel(x, y, Color.WHITE);        // piece 0
                mask.setPixel(x + 100, y, Color.WHITE);  // piece 1
            }
        }
        // Turns the white regions of the mask into the pieces, each a list of contours of points,
        // that the presses are tested against.
        List<List<List<Point>>> pieces = ImageProcessJni.processContoursPoints(mask, 0.0125f, 0);
        view.setCutoutBean(mask, picture, pieces, true, null, "1", 0, null);
        // the worker is busy while the user picks piece 0, then piece 1 as well
        CountDownLatch busy = new CountDownLatch(1);
        // This task waits on busy for up to five seconds, so work queued behind it with
        // singleExecute cannot start until busy.countDown() runs after both picks.
        VWorkerManager.INSTANCE.singleExecute(() -> {
            try {
                busy.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        pick(view, 50, 50);
        pick(view, 150, 50);
        busy.countDown();
        CountDownLatch done = new CountDownLatch(1);
        // The test waits for a last task to count done down, which gives the work queued before it
        // time to run before the map is read.
        VWorkerManager.INSTANCE.singleExecute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));

        // The keys list the picked piece indices, each followed by a comma: "0," for the first
        // selection and "0,1," after the second pick.
        Bitmap first = view.mBitmapSelectMainBodyMap.get("0,");
        Bitmap both = view.mBitmapSelectMainBodyMap.get("0,1,");
        assertEquals(Color.RED, first.getPixel(50, 50));
        // (150, 50) lies inside piece 1, which is not part of the first selection, so that bitmap
        // is transparent there (pixel 0) while the combined bitmap is red.
        assertEquals(0, first.getPixel(150, 50));
        assertEquals(Color.RED, both.getPixel(150, 50));
    }

    /** A press on a piece, then the piece is added to the selection. */
    private static void pick(CutoutSelectTextView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Asserting here makes a press that misses a piece fail at the pick itself, not later at
        // the bitmap checks.
        assertTrue(view.isTouchOnCutoutPic());
        view.resumePlayCutoutAnim();
    }
}
