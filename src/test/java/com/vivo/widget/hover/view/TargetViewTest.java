/*
 * Checks that TargetView records a view's alpha and translations when it is built, and later
 * restores either chosen properties through the three-flag clearTarget or all of them through the
 * no-argument form.
 */
package com.vivo.widget.hover.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TargetViewTest {

    @Test
    public void clearTargetPutsBackOnlyTheChosenPropertiesOfTheViewAtRest() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setAlpha(0.6f);
        view.setTranslationX(4f);
        // The rest values are captured here: alpha 0.6 and translationX 4. The changes made
        // afterwards stand in for hover movement and are not recorded.
        TargetView target = new TargetView(view);
        // the hover animations moved the view
        view.setAlpha(0.2f);
        view.setTranslationX(30f);
        view.setTranslationY(12f);

        // With (true, false, true), alpha goes back to 0.6 and translationY to 0, while
        // translationX keeps the moved value of 30.
        target.clearTarget(true, false, true);
        assertEquals(0.6f, view.getAlpha(), 0.0001f);
        assertEquals(30f, view.getTranslationX(), 0.0001f);
        assertEquals(0f, view.getTranslationY(), 0.0001f);

        // The no-argument form restores translationX as well, taking it from 30 back to 4.
        target.clearTarget();
        assertEquals(4f, view.getTranslationX(), 0.0001f);
    }
}
