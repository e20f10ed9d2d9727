package com.vivo.translator.view.activity.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;

import app.util.FileNameUtil;
import app.util.SpUtils;
import app.translator.util.TranslateEngine;
import app.util2.CaptureUtils;
import app.util2.RetryPolicy;
import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.VDialog;
import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.AiServiceHost;
import com.vivo.aiservice.standin.TranslationServer;
import com.vivo.aiservice.standin.WordDictionary;
import com.vivo.contentcatcher.standin.ContentCatcherStandIn;
import com.vivo.translator.R;
import com.vivo.translator.view.activity.DeepLinkActivity;
import com.vivo.translator.view.activity.TransparentActivity;
import com.youdao.standin.OcrTranslateServer;

/**
 * The whole-screen overlay service: the deep link starts it; after consent a start posts its foreground
 * notification and shows the home panel as an overlay window; without consent it shows no overlay. A tap on
 * the panel's full-screen button captures the screen behind through the content catcher and translates it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the catcher stand-in draws the window behind into its capture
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

    /** The screen-capture system app the overlay binds: its stand-in. */
    private static void installCatcher(Application app) {
        Intent catcher = new Intent(ContentCatcherStandIn.CATCHER_ACTION).setPackage(ContentCatcherStandIn.CATCHER_PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(catcher,
                new ComponentName(ContentCatcherStandIn.CATCHER_PACKAGE, "Catcher"), ContentCatcherStandIn.catcherBinder());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        boolean found = false;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found |= shows(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return found;
    }

    /** The deep link (overlay permission granted) starts the service: its floating panel shows, and on first use the guide bubble. */
    @Test
    public void deepLinkStartsTheOverlayWithItsFirstUseGuide() {
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.putPreference(app, "app_init", true);
        installCatcher(app);
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("vivotranslator://com.vivo.translator/global_translate?source=test"))).create();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(GlobalTranslateService.class.getName(), start.getComponent().getClassName());
        GlobalTranslateService service = Robolectric.buildService(GlobalTranslateService.class, start)
                .create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertNotNull(shadowOf(service).getLastForegroundNotification());
        boolean homeShown = false;
        boolean guideShown = false;
        for (View v : overlayViews(app)) {
            homeShown |= v instanceof GlobalHomePage;
            guideShown |= shows(v, app.getString(R.string.guide_global_trans));
        }
        assertTrue(homeShown);
        assertTrue(guideShown);
    }

    /** Without the overlay permission the deep link asks for it: "Go to settings" opens its settings, "Cancel" closes. */
    @Test
    public void withoutOverlayPermissionTheLinkOpensItsSettingsOrCloses() {
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.putPreference(app, "app_init", true);
        ShadowSettings.setCanDrawOverlays(false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vivotranslator://com.vivo.translator/global_translate?source=test"));
        DeepLinkActivity page = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();
        askedButton(DialogInterface.BUTTON_POSITIVE, app.getString(R.string.go_setting)).performClick();
        assertEquals("android.settings.MANAGE_APP_OVERLAY_PERMISSION", shadowOf(page).getNextStartedActivity().getAction());
        assertFalse(page.isFinishing());

        DeepLinkActivity again = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();
        askedButton(DialogInterface.BUTTON_NEGATIVE, app.getString(R.string.jovi_cancel)).performClick();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }

    /** The button of the dialog the page shows (500 ms after it opens) under which, with its label. */
    private static VButton askedButton(int which, String label) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        VButton button = (VButton) ((VDialog) ShadowDialog.getLatestDialog()).getButton(which);
        assertEquals(label, button.getButtonTextView().getText().toString());
        return button;
    }

    /**
     * A tap on full screen captures the screen behind (two lines drawn in the stand-in reader's type). The engine's
     * licence check (no auth library on this host) refuses it and the bar shows the failure. Behind the check (the
     * test starts the SDK with its own verifyEnable(false)) the failure's retry link translates it: the result view
     * shows, and its copy button puts each line's translation on the clipboard; its save button opens the save page,
     * and the translated screen is saved to the gallery.
     */
    @Test
    public void fullScreenTapTranslatesEachLineOfTheScreenBehind() throws Exception {
        TranslationServer server = new TranslationServer();
        ShadowSystemProperties.override("persist.aisdk.nmt.debugUrl", server.start());
        try {
            // a device on the network with external storage (the capture's folder) and a screen-capture system app
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Application app = RuntimeEnvironment.getApplication();
            ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            SpUtils.putPreference(app, "app_init", true);
            installCatcher(app);
            // the app in front: a display-sized window holding two lines of text
            DisplayMetrics dm = app.getResources().getDisplayMetrics();
            Bitmap screen = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
            screen.eraseColor(Color.WHITE);
            OcrTranslateServer.drawText(screen, "HELLO WORLD", 20, 100, 4, Color.BLACK);
            OcrTranslateServer.drawText(screen, "GOOD CAT", 20, 200, 4, Color.BLACK);
            View window = new View(app);
            window.setBackground(new BitmapDrawable(app.getResources(), screen));
            window.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, dm.widthPixels, dm.heightPixels);
            ContentCatcherStandIn.show(new ComponentName("com.example.front", "Front"), window);
            // the SDK's translation server is set by the text engine (another screen starts it; this path sets none)
            TranslateEngine.getInstance();

            GlobalTranslateService service = Robolectric.buildService(GlobalTranslateService.class,
                    new Intent(app, GlobalTranslateService.class)).create().startCommand(0, 1).get();
            shadowOf(Looper.getMainLooper()).idle();
            View home = null;
            for (View v : overlayViews(app)) {
                home = v instanceof GlobalHomePage ? v : home;
            }
            View page = home;
            page.findViewById(R.id.ivFullTrans).performClick();
            TextView status = page.findViewById(R.id.text_status);
            assertTrue(AiServiceHost.await(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return status != null && status.getText().toString().equals(
                        app.getString(R.string.declaration_text_3, app.getString(R.string.retry)));
            }, 10000));
            assertTrue(new File(CaptureUtils.getBitmapSavePath(app)).length() > 0);
            assertEquals(View.GONE, page.findViewById(R.id.result_view).getVisibility());

            new AISdkManager.Builder().context(app).userId(app.getPackageName())
                    .appId("YOUR_APP_ID").broadcastEnable(false).verifyEnable(false).init();
            // the service refuses a capture within RetryPolicy.retryDelayMillis of the last one
            Thread.sleep(RetryPolicy.retryDelayMillis);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Spanned failure = (Spanned) status.getText();
            failure.getSpans(0, failure.length(), ClickableSpan.class)[0].onClick(status);
            assertTrue(AiServiceHost.await(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return page.findViewById(R.id.result_view).getVisibility() == View.VISIBLE;
            }, 10000));
            page.findViewById(R.id.tv_back_main).performClick();
            ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
            String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            assertTrue(copied, copied.contains(WordDictionary.translate("hello world", "en", "zh-CHS"))
                    && copied.contains(WordDictionary.translate("good cat", "en", "zh-CHS")));

            // save opens its page, which hands the save to the service; the service saves the translated screen to the gallery
            shadowOf(app).clearStartedServices();
            page.findViewById(R.id.tv_continue_record).performClick();
            Intent savePage = shadowOf(app).getNextStartedActivity();
            assertEquals(TransparentActivity.class.getName(), savePage.getComponent().getClassName());
            Robolectric.buildActivity(TransparentActivity.class, savePage).setup();
            Intent save = shadowOf(app).getNextStartedService();
            assertEquals("SAVE_PICTURE", save.getStringExtra("typeName"));
            service.onStartCommand(save, 0, 2);
            File gallery = new File(FileNameUtil.getImageSaveDir());
            long end = System.currentTimeMillis() + 5000;
            while (gallery.list() == null || gallery.list().length == 0) {
                // the picture is written on the service's worker thread
                assertTrue(System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        } finally {
            server.stop();
        }
    }

    /** Without consent a start shows the consent dialog and no overlay; agreeing stores it and restarts the service, which shows it. */
    @Test
    public void startWithoutConsentAsksForItFirst() {
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.putPreference(app, "app_init", false);
        installCatcher(app);
        Robolectric.buildService(GlobalTranslateService.class,
                new Intent(app, GlobalTranslateService.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        for (View v : overlayViews(app)) {
            assertEquals(false, v instanceof GlobalHomePage);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.policy_agree_btn).performClick();
        assertTrue((Boolean) SpUtils.getPreference(app, "app_init", false));
        Intent restart = shadowOf(app).getNextStartedService();
        Robolectric.buildService(GlobalTranslateService.class, restart).create().startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        boolean homeShown = false;
        for (View v : overlayViews(app)) {
            homeShown |= v instanceof GlobalHomePage;
        }
        assertTrue(homeShown);
    }

    /** Turning the device while the consent dialog shows brings up no overlay. */
    @Test
    public void turningTheDeviceBeforeConsentShowsNoOverlay() {
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.putPreference(app, "app_init", false);
        installCatcher(app);
        GlobalTranslateService service = Robolectric.buildService(GlobalTranslateService.class,
                new Intent(app, GlobalTranslateService.class)).create().startCommand(0, 1).get();
        Configuration turned = new Configuration(app.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        service.onConfigurationChanged(turned);
        shadowOf(Looper.getMainLooper()).idle();
        for (View v : overlayViews(app)) {
            assertEquals(false, v instanceof GlobalHomePage);
        }
    }
}
