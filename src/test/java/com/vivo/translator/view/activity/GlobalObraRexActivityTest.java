/*
 * Starts a local TranslationServer and points the SDK's debug URL property at it. It then writes a
 * one-line white capture at the path the region activity reads its screenshot from. The first test
 * drives GlobalObraRexActivity through fragment setup, language choice, a synthetic smear gesture
 * and the result sheet, and stops the server in finally so a failed assertion does not leave it
 * running. The second test checks that a new intent does not add another fragment. Language choice
 * reuses DetailActivityTest.choose, and each wait idles the main looper inside its condition.
 */
package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.AiServiceHost;
import com.vivo.aiservice.standin.TranslationServer;
import com.vivo.translator.R;
import com.vivo.translator.view.activity.detail.DetailActivityTest;
import com.vivo.translator.view.activity.global.GlobalTranslateService;
import com.youdao.standin.OcrTranslateServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

import app.obrarex.ObraRexFragment;
import app.translator.util.AppUtils2;
import app.translator.util.TranslateEngine;
import app.util.LanguageUtils2;

/**
 * Region translation opened from the whole-screen overlay: it shows the region fragment over the captured screen;
 * the languages chosen on its language panel translate the region smeared; going back from the overlay's entrance
 * starts the overlay service again.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalObraRexActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the smear is drawn into the region's picture
    public void showsTheRegionFragmentAndBackRestartsTheOverlay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TranslationServer server = new TranslationServer();
        // The address returned by server.start() becomes the debug URL property, so the SDK's
        // translation requests reach this server.
        ShadowSystemProperties.override("persist.aisdk.nmt.debugUrl", server.start());
        try {
            // the SDK's translation server is set by the text engine (another screen starts it; this path sets none)
            TranslateEngine.getInstance();
            new AISdkManager.Builder().context(app).userId(app.getPackageName())
                    .appId("YOUR_APP_ID").broadcastEnable(false).verifyEnable(false).init();
            ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A connected Wi-Fi NetworkInfo, so the activity sees the network as up.
            shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // the overlay's capture of the screen behind: one line of text
            Bitmap screen = Bitmap.createBitmap(app.getResources().getDisplayMetrics().widthPixels, 400, Bitmap.Config.ARGB_8888);
            // Width is the display width, so the capture spans the screen across. Its height stays
            // 400, which the touch row calculation below depends on.
            screen.eraseColor(Color.WHITE);
            OcrTranslateServer.drawText(screen, "HELLO WORLD", 20, 100, 4, Color.BLACK);
            // The capture is written to the path AppUtils2 gives for the catcher image, and mkdirs
            // creates missing parent folders first.
            File capture = new File(AppUtils2.getCatcherImagePath(app));
            capture.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(capture)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the written
                // file.
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            Intent intent = new Intent(app, GlobalObraRexActivity.class)
                    .putExtra("entrance", "overall_translation").putExtra("app", "com.example.reader");
            GlobalObraRexActivity activity = Robolectric.buildActivity(GlobalObraRexActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The cast and non-null check confirm that a fragment tagged ObraRex exists after the
            // first idle.
            assertNotNull((ObraRexFragment) activity.getSupportFragmentManager().findFragmentByTag("ObraRex"));
            // the language pair sits clear of the back icon
            assertTrue(activity.findViewById(R.id.back).getRight() <= activity.findViewById(R.id.languageSwitchView).getLeft());
            ImageView smearView = activity.findViewById(R.id.smear_View);
            // Waits until smear_View has a drawable, meaning the capture is shown, before any
            // touch coordinates are computed from its position.
            assertTrue(AiServiceHost.await(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return smearView.getDrawable() != null;
            }, 5000));

            // two changes on the language panel: source English, then target Traditional Chinese
            DetailActivityTest.choose(activity, R.id.left_lan_tv, R.id.recyclerFromLanOptions, "en");
            DetailActivityTest.choose(activity, R.id.right_lan_tv, R.id.recyclerToLanOptions, "zh-CHT");
            assertEquals(LanguageUtils2.getLanguageDisplayText(app, "en"), ((TextView) activity.findViewById(R.id.left_lan_tv)).getText().toString());
            assertEquals(LanguageUtils2.getLanguageDisplayText(app, "zh-CHT"), ((TextView) activity.findViewById(R.id.right_lan_tv)).getText().toString());

            // a finger smeared over the line translates it with that pair
            View smearArea = activity.findViewById(R.id.root_container);
            // the capture lies below the title bar, at its own size in the middle of the room left to it
            float lineY = smearView.getTop() + (smearView.getHeight() - 400) / 2f + 114;
            // All events share one down time t, each MOVE comes 10 ms after the one before it, and
            // the ACTION_UP at t+50 ends the stroke at x 600.
            long t = SystemClock.uptimeMillis();
            float[] xs = {10, 200, 400, 600};
            for (int i = 0; i < xs.length; i++) {
                // The first event is ACTION_DOWN and the rest ACTION_MOVE, sweeping x from 10 to
                // 600 along one row of root_container.
                smearArea.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xs[i], lineY, 0));
            }
            smearArea.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 600, lineY, 0));
            // The result is expected as a dialog holding an rv list, which the following wait
            // looks for.
            activity.findViewById(R.id.bt_translation).performClick();
            assertTrue(AiServiceHost.await(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                Dialog sheet = ShadowDialog.getLatestDialog();
                return sheet != null && sheet.isShowing() && sheet.findViewById(R.id.rv) != null;
            }, 10000));
            RecyclerView lines = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
            // The row is created and bound by hand through the adapter, so its texts can be read
            // without the list being laid out.
            RecyclerView.ViewHolder row = lines.getAdapter().createViewHolder(lines, lines.getAdapter().getItemViewType(0));
            lines.getAdapter().bindViewHolder(row, 0);
            assertEquals("HELLO WORLD", ((TextView) row.itemView.findViewById(R.id.tv_original_text)).getText().toString());
            assertEquals("你好世界", ((TextView) row.itemView.findViewById(R.id.tv_translation_text)).getText().toString());
            ShadowDialog.getLatestDialog().dismiss();

            // For the overall_translation entrance, back must finish the activity and queue a
            // start of GlobalTranslateService on the shadow.
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            Intent service = shadowOf(activity).getNextStartedService();
            assertEquals(GlobalTranslateService.class.getName(), service.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    /** A new start while the region page shows no result yet keeps its one region fragment. */
    @Test
    public void aNewStartKeepsTheOneRegionFragment() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, GlobalObraRexActivity.class).putExtra("entrance", "overall_translation");
        ActivityController<GlobalObraRexActivity> controller = Robolectric.buildActivity(GlobalObraRexActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Delivers the same intent again, as a second start would, before any result shows.
        controller.newIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // getFragments counts every fragment the manager holds, so a region fragment added by the
        // new intent would raise this to 2.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
