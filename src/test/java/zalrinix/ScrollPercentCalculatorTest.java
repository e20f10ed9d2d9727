/*
 * Checks under Robolectric that ScrollPercentCalculator maps a NestedScrollView's offset to top
 * and bottom blur percentages through the shared callback. It uses a hand-laid 480x500 view
 * holding a 2000 px page, tested at the start of the scroll range, just past it and near its end.
 */
package zalrinix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
// its pixel figures are those of the default display (320x470 px, mdpi)
@Config(qualifiers = "w320dp-h470dp-mdpi")
public class ScrollPercentCalculatorTest {
    private ActivityController<Activity> controller;

    private Activity open() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        return controller.get();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private float top = -1f;
    private float bottom = -1f;

    /** Overrides the names the translation screens use. */
    private final ScrollPercentCallback callback = new ScrollPercentCallback() {
        @Override
        public void onScrollTopCalculated(float topPercent) {
            top = topPercent;
        }

        @Override
        public void onScrollBottomCalculated(float bottomPercent) {
            bottom = bottomPercent;
        }
    };

    @Test
    public void theBarsBlurInOverSixDpOfContentReachingUnderThem() {
        Activity activity = open();
        NestedScrollView scrollView = new NestedScrollView(activity);
        View page = new View(activity);
        page.setMinimumHeight(2000);
        scrollView.addView(page, new FrameLayout.LayoutParams(480, 2000));
        activity.setContentView(scrollView);
        // Measuring and laying out directly at 480x500 fixes the scroll range at 2000 - 500 = 1500
        // px without waiting for the activity's layout pass.
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 480, 500);
        View toolbar = new View(activity);
        View bottomBar = new View(activity);
        ScrollPercentCalculator calculator = new ScrollPercentCalculator();

        // At offset 0 nothing has scrolled under the top bar, while 1500 px of page still lies
        // below the view, so the top percent is 0 and the bottom percent is 1.
        calculator.calculate(scrollView, 12, 0, toolbar, bottomBar, callback);
        assertEquals(0f, top, 0f);
        assertEquals(1f, bottom, 0f);

        scrollView.scrollTo(0, 15);
        calculator.calculate(scrollView, 12, 0, toolbar, bottomBar, callback);
        // The expected 0.5 matches offset 15 minus the 12 passed, 3 px, over the six dp of the
        // test name (6 px at mdpi).
        assertEquals(0.5f, top, 0f);

        scrollView.scrollTo(0, 1497);
        calculator.calculate(scrollView, 12, 0, toolbar, bottomBar, callback);
        assertEquals(1f, top, 0f);
        // 1497 is 3 px short of the 1500 px end, half of 6 px, hence 0.5 for the bottom bar.
        assertEquals(0.5f, bottom, 0f);

        // pulled 1490px down past the top, the content is back under the bar only by 7px
        bottom = -1f;
        calculator.update(scrollView, 12, 0, toolbar, null, 1490f, callback);
        assertEquals(0f, top, 0f);
        // No bottom bar is passed, so bottom is expected to keep the -1 it was reset to.
        assertEquals(-1f, bottom, 0f);
    }
}
