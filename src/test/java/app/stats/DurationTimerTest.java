package app.stats;

import static org.junit.Assert.assertThrows;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;

/** The duration timer: a stop ends the ticking of every start before it. */
public class DurationTimerTest {

    @Test
    public void aSecondStartLeavesNoEarlierTimerTicking() {
        DurationTimer durationTimer = new DurationTimer("read aloud");
        durationTimer.start(0);
        Timer first = durationTimer.timer;
        durationTimer.start(0);
        durationTimer.stop();
        // a cancelled Timer takes no more tasks; a running one does
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1000));
    }
}
