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

import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.robolectric.shadows.ShadowEnvironment;

import app.util.SpUtils;
import app.util2.CaptureUtils;
import com.vivo.aisdk.AiServiceHost;
import com.vivo.contentcatcher.standin.ContentCatcherStandIn;
import com.vivo.translator.R;

/**
 * The whole-screen overlay service: after consent a start posts its foreground notification and
 * shows the home panel as an overlay window; without consent it shows no overlay. A tap on the
 * panel's full-screen button captures the screen behind through the content catcher.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalTranslateServiceTest {
    @After
    public void tearDown() {
        ContentCatcherStandIn.show(null, null);
    }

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
    public void fullScreenTapCapturesTheScreenAndShowsTheRefusal() throws Exception {
        // a device with external storage (the capture's folder) and a screen-capture system app
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.putPreference(app, "app_init", true);
        Intent catcher = new Intent(ContentCatcherStandIn.CATCHER_ACTION).setPackage(ContentCatcherStandIn.CATCHER_PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(catcher,
                new ComponentName(ContentCatcherStandIn.CATCHER_PACKAGE, "Catcher"), ContentCatcherStandIn.catcherBinder());
        // the app in front: a window with a line of text, the size of the display
        TextView window = new TextView(app);
        window.setText("hello world");
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        window.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, dm.widthPixels, dm.heightPixels);
        ContentCatcherStandIn.show(new ComponentName("com.example.front", "Front"), window);

        Robolectric.buildService(GlobalTranslateService.class,
                new Intent(app, GlobalTranslateService.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        View home = null;
        for (View v : overlayViews(app)) {
            home = v instanceof GlobalHomePage ? v : home;
        }
        View page = home;
        page.findViewById(R.id.ivFullTrans).performClick();
        // the capture is saved and sent to the engine, whose licence check (no auth library on this
        // host) refuses it: the bar leaves the loading tip for the failure text, with no result view
        assertTrue(AiServiceHost.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            TextView status = page.findViewById(R.id.text_status);
            return status != null && status.getText().toString().contains(app.getString(R.string.declaration_text_3));
        }, 10000));
        assertTrue(new File(CaptureUtils.getBitmapSavePath(app)).length() > 0);
        assertEquals(View.GONE, page.findViewById(R.id.result_view).getVisibility());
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
