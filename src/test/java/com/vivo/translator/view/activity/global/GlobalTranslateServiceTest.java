package com.vivo.translator.view.activity.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.util.SpUtils;
import com.vivo.contentcatcher.standin.ContentCatcherStandIn;

/**
 * The whole-screen overlay service: after consent a start posts its foreground notification and
 * shows the home panel as an overlay window; without consent it shows no overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalTranslateServiceTest {

    private List<View> overlayViews(Application app) {
        WindowManager wm = (WindowManager) app.getSystemService(WindowManager.class);
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        return shadow.getViews();
    }

    @Test
    public void startAfterConsentShowsTheOverlay() {
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.putPreference(app, "app_init", true);
        // the screen-capture system app the overlay binds: its stand-in
        Intent catcher = new Intent(ContentCatcherStandIn.CATCHER_ACTION).setPackage(ContentCatcherStandIn.CATCHER_PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(catcher,
                new ComponentName(ContentCatcherStandIn.CATCHER_PACKAGE, "Catcher"), ContentCatcherStandIn.catcherBinder());
        GlobalTranslateService service = Robolectric.buildService(GlobalTranslateService.class,
                new Intent(app, GlobalTranslateService.class)).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(shadowOf(service).getLastForegroundNotification());
        boolean homeShown = false;
        for (View v : overlayViews(app)) {
            homeShown |= v instanceof GlobalHomePage;
        }
        assertTrue(homeShown);
    }

    @Test
    public void startWithoutConsentShowsNoOverlay() {
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.putPreference(app, "app_init", false);
        Robolectric.buildService(GlobalTranslateService.class,
                new Intent(app, GlobalTranslateService.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        for (View v : overlayViews(app)) {
            assertEquals(false, v instanceof GlobalHomePage);
        }
    }
}
