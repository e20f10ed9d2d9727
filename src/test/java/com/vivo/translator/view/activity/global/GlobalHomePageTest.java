/*
 * Robolectric tests of the overlay home panel and of SlideAnimHelper. The first test shows the
 * panel through the system WindowManager, clicks three of its buttons and checks which listener
 * callbacks ran, and in what order. The second test moves a window's layout params and ends a
 * slide. It then reads the stored location back through a separate helper instance, so the values
 * must outlive the helper that wrote them.
 */
package com.vivo.translator.view.activity.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.WindowManager;

import com.vivo.translator.R;
import com.vivo.translator.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.animation.SlideAnimHelper;

/** The whole-screen overlay's home panel and the slide helper that places its window. */
@RunWith(RobolectricTestRunner.class)
public class GlobalHomePageTest {

    /**
     * The Robolectric application, used by both tests for the window service and the helpers.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Shown as an overlay window, the panel's buttons reach the service's option listener. */
    @Test
    public void panelButtonsReachTheOptionListener() {
        // The lambda ignores every event; only the option listener is under test.
        GlobalHomePage page = new GlobalHomePage(context, event -> { });
        // Each callback appends its tag in call order. Minimize, expand and close are never
        // clicked, so a tag from any of them would break the list equality below.
        List<String> calls = new ArrayList<>();
        page.setMainOptionListener(new GlobalHomePage.MainOptionListener() {
            @Override public void onMinimizeClick() { calls.add("min"); }
            @Override public void onExpandClick() { calls.add("expand"); }
            @Override public void onCloseClick() { calls.add("close"); }
            @Override public void onTranslateClick() { calls.add("translate"); }
            @Override public void onFullScreenClick() { calls.add("full"); }
            @Override public void onSettingsClick() { calls.add("settings"); }
        });
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        page.show(wm, new SlideAnimHelper(context));
        // Runs the main-thread work that show posted, so the window is attached before
        // isShowingWindow is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isShowingWindow());
        page.findViewById(R.id.ivTrans).performClick();
        page.findViewById(R.id.ivFullTrans).performClick();
        page.findViewById(R.id.ivSetting).performClick();
        // Exact equality: an extra or reordered callback, for example one fired by show itself,
        // fails the test.
        assertEquals(List.of("translate", "full", "settings"), calls);
    }

    /**
     * When a slide ends the window's side (left/right of the screen middle) and its height ratio
     * are stored and read back; a cancelled slide stores nothing.
     */
    @Test
    public void finishedSlideStoresSideAndRatio() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        android.view.View view = new android.view.View(context);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(100, 100);
        SlideAnimHelper helper = new SlideAnimHelper(context);
        helper.attach(wm, view, lp);

        // Ten pixels right of the screen middle puts the window on the right side. The helper is
        // expected to store 4 for that side.
        lp.x = ScreenUtils.getScreenWidth() / 2 + 10;
        // A quarter of the screen height gives an expected ratio of about 0.25. The test compares
        // it as lp.y / height within 0.0001.
        lp.y = ScreenUtils.getScreenHeight() / 4;
        helper.onAnimEnd(false);
        SlideAnimHelper reloaded = new SlideAnimHelper(context);
        reloaded.loadLocation();
        assertEquals(4, reloaded.getHorizontalLocation());
        assertEquals((float) lp.y / ScreenUtils.getScreenHeight(), reloaded.getRatio(), 0.0001f);

        // A left-side x. The slide is then cancelled, so the stored side must stay 4.
        lp.x = 0;
        helper.onAnimEnd(true);
        // Reuses the same reader; loadLocation reads the stored values again rather than keeping
        // the earlier ones.
        reloaded.loadLocation();
        assertEquals(4, reloaded.getHorizontalLocation());
    }
}
