/*
 * Checks under Robolectric that a SpringScroller flung from x 500 toward 40 reports each frame to
 * its AnimationDriver, calls stop when it settles exactly on 40, and that abortAnimation on a
 * running spring keeps the position without calling stop. Frames run as the main looper is idled
 * by hand.
 */
package springback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SpringScrollerTest {

    @Test
    public void aFlungWindowSpringsToItsEdgeFrameByFrameAndStopsThere() {
        SpringScroller scroller = new SpringScroller(RuntimeEnvironment.getApplication());
        scroller.setTensionAndFriction(228f, 30f);
        List<Integer> positions = new ArrayList<>();
        // A one-element array, because the anonymous driver can capture only effectively final
        // locals but must still set this flag.
        boolean[] stopped = {false};
        scroller.flingToX(500, 40, -2000);
        scroller.start(new AnimationDriver() {
            @Override
            public void update() {
                positions.add(scroller.getCurrX());
            }

            @Override
            public void stop() {
                stopped[0] = true;
            }
        });
        // Right after start the spring must still be running; its frames advance as the main
        // looper is idled below.
        assertFalse(scroller.isFinished());

        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(stopped[0]);
        assertTrue(scroller.isFinished());
        assertEquals(40, scroller.getCurrX());
        assertTrue("frames: " + positions.size(), positions.size() > 10);
        // The second recorded frame must already have moved left of the 500 start, toward 40.
        assertTrue(positions.get(1) < 500);

        // an aborted spring stays where it was and tells no one
        scroller.springBackX(40, 300, 0);
        stopped[0] = false;
        scroller.start(new AnimationDriver() {
            @Override
            public void update() {
            }

            @Override
            public void stop() {
                stopped[0] = true;
            }
        });
        scroller.abortAnimation();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(stopped[0]);
        assertEquals(40, scroller.getCurrX());
    }
}
