/*
 * Checks under Robolectric that a new VSoundWaveView, once it is an activity's content view,
 * reports its simulation heights as exactly the integer array stored in its small max-height
 * resource.
 */
package com.torviria.widget.soundwave;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;

import com.torviria.widget.soundwave.nonrealtime.VSoundWaveView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VSoundWaveViewTest {

    @Test
    public void aNewWaveTakesTheSmallBarHeightsOfItsResources() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VSoundWaveView wave = new VSoundWaveView(activity);
        activity.setContentView(wave);
        // The array is read through the same activity the view was built with, so both sides
        // resolve against one Resources object.
        int[] small = activity.getResources().getIntArray(com.torviria.widget.vsoundwave.R.array.torviria_soundwave_max_height_small);
        assertArrayEquals(small, wave.getSimulationHeightsArray());
    }
}
