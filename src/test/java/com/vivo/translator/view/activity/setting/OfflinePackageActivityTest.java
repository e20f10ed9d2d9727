package com.vivo.translator.view.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.translator.R;
import com.vivo.translator.service.OfflinePackageService;
import com.vivo.translator.standin.OfflinePackageServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.AppTranslator;
import app.util.SpUtils;

/** The offline deep link without a language opens the package list, filled from the package server. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePackageActivityTest {

    @Test
    public void theDeepLinkOpensThePackageList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTranslator.application = app;
        SpUtils.putPreference(app, "app_init", true);
        OfflinePackageServer server = new OfflinePackageServer().start();
        try {
            server.publish("nmt_zh_en", new byte[]{1, 2});
            server.publish("nmt_zh_ja", new byte[]{3});
            SpUtils.putPreference(app, OfflinePackageService.KEY_SERVER, server.base());
            Intent link = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("vivotranslator://com.vivo.translator/offline_package_download_start"));
            DeepLinkOfflinePackageActivity deepLink =
                    Robolectric.buildActivity(DeepLinkOfflinePackageActivity.class, link).create().get();
            assertTrue(deepLink.isFinishing());
            Intent started = shadowOf(deepLink).getNextStartedActivity();
            assertEquals(OfflinePackageActivity.class.getName(), started.getComponent().getClassName());

            Intent service = new Intent(app, OfflinePackageService.class);
            OfflinePackageService running = Robolectric.buildService(OfflinePackageService.class, service).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, OfflinePackageService.class), running.onBind(service));
            OfflinePackageActivity page = Robolectric.buildActivity(OfflinePackageActivity.class, started).setup().get();
            RecyclerView list = page.findViewById(R.id.recycler_view);
            for (int i = 0; i < 200 && list.getAdapter().getItemCount() < 2; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(2, list.getAdapter().getItemCount());
            // both rows are laid out in the window
            ShadowLooper.idleMainLooper();
            assertEquals(2, list.getChildCount());
            assertEquals(View.GONE, page.findViewById(R.id.detail_loading).getVisibility());
        } finally {
            server.stop();
        }
    }
}
