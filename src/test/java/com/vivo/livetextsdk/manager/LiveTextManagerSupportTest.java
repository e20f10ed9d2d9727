package com.vivo.livetextsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.AiServiceHost;
import com.vivo.aiservice.standin.TranslationServer;
import com.vivo.livetextsdk.R;
import com.vivo.livetextsdk.utils.InteractionUtils;
import com.vivo.livetextsdk.widget.PhotoSelectTextView;
import com.vivo.translator.TranslateApplication;
import com.youdao.standin.OcrTranslateServer;

import com.vivo.livetextsdk.utils.SupportUtils;
import com.vivo.livetextsdk.utils.ToastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.translator.util.TranslateEngine;
import app.util.SpUtils;

/**
 * Whether live text is offered on a phone: the system switch must be on, and then the translator's
 * own source always gets it while other sources lose it in free-form windows. Toasts of the SDK go
 * out through LiveTextManager's context.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTextManagerSupportTest {
    private final LiveTextManager manager = LiveTextManager.Companion.getInstance();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager.initSdk(app);
        manager.setInFreeFormMode(false);
    }

    @After
    public void tearDown() {
        manager.setInFreeFormMode(false);
        LiveTextConfig.Companion.setSource_id("");
    }

    @Test
    public void phoneSupportFollowsSwitchSourceAndWindowMode() {
        Settings.System.putInt(app.getContentResolver(), SupportUtils.LIVE_TEXT_SWITCH, 0);
        LiveTextConfig.Companion.setSource_id(LiveTextConfig.TRANSLATOR);
        assertFalse(manager.isSupport());

        Settings.System.putInt(app.getContentResolver(), SupportUtils.LIVE_TEXT_SWITCH, 1);
        assertTrue(manager.isSupport());

        LiveTextConfig.Companion.setSource_id(LiveTextConfig.ALBUM);
        assertTrue(manager.isSupport());
        manager.setInFreeFormMode(true);
        assertFalse(manager.isSupport());

        LiveTextConfig.Companion.setSource_id(LiveTextConfig.TRANSLATOR);
        assertTrue(manager.isSupport());
    }

    /**
     * The photo presenter the manager hands the photo screen, over the system vision service: the
     * text lines drawn on a picture are found and shown in the select view, the selection's menu
     * copies them and translates them.
     */
    @Test
    public void aPicturesTextIsFoundCopiedAndTranslated() throws Exception {
        Settings.System.putInt(app.getContentResolver(), SupportUtils.LIVE_TEXT_SWITCH, 1);
        AiServiceHost.install(app);
        // the selection is translated online, by the AI SDK's translation server
        TranslationServer server = new TranslationServer();
        ShadowSystemProperties.override("persist.aisdk.nmt.debugUrl", server.start());
        // the SDK's translation server is set by the text engine (another screen starts it)
        TranslateEngine.getInstance();
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SpUtils.putPreference(app, "app_init", true);
        TranslateApplication.getInstance().initAfterAgree();
        // the AI SDK's caller check needs its native library: started again as the SDK's other tests start it
        new AISdkManager.Builder().context(app).userId(app.getPackageName())
                .appId("YOUR_APP_ID").broadcastEnable(false).verifyEnable(false).init();
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        OcrTranslateServer.drawText(picture, "HELLO WORLD", 20, 40, 4, Color.BLACK);
        OcrTranslateServer.drawText(picture, "GOOD CAT", 20, 140, 4, Color.BLACK);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoSelectTextView view = new PhotoSelectTextView(screen);
        screen.setContentView(view, new ViewGroup.LayoutParams(320, 240));
        // as the photo screen starts live text
        LiveTextConfig config = new LiveTextConfig();
        LiveTextConfig.Companion.setConfig(config);
        config.updateSourceId(LiveTextConfig.TRANSLATOR);
        IPhotoPresenter presenter = manager.getPhotoPresenter();
        presenter.setView(view);
        presenter.processByBitmap(picture, new RectF(0, 0, 320, 240), "1", 2);

        assertTrue(AiServiceHost.await(view::hasData, 10000));
        assertEquals("HELLO WORLD\nGOOD CAT", view.getAllText().trim());
        // the selection's menu shows 50 ms after the selection
        view.selectAll();
        view.showPopWindow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.copy_layout).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("HELLO WORLD\nGOOD CAT", clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim());
        view.selectAll();
        view.showPopWindow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.translate_layout).performClick();
        TextView translation = InteractionUtils.INSTANCE.getTranslatePopupWindow().getContentView().findViewById(R.id.tv_translate);
        assertTrue(AiServiceHost.await(() -> translation.getText().length() > 0, 10000));
        assertEquals("你好世界\n好猫", translation.getText().toString());
        server.stop();
    }

    @Test
    public void toastShowsTheMessage() {
        ToastUtils.INSTANCE.showToast("Text copied");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Text copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aQuickRepeatOfTheSameToastKeepsTheShownOne() {
        ToastUtils.INSTANCE.showToast("Saved to album");
        shadowOf(Looper.getMainLooper()).idle();
        ToastUtils.INSTANCE.showToast("Saved to album");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }
}
