/*
 * Starts a LocalHelpCenter before each test, seeded with one FAQ entry and one licence, and stops
 * it afterwards. Each test builds an activity and reads the URL its WebView last loaded from the
 * Robolectric shadow. It then fetches that URL over HTTP to confirm the help centre serves the
 * seeded content. Each test then rebuilds its activity with no active network to check the error
 * views, destroying each controller before building the next.
 */
package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.vivo.helpcenter.LocalHelpCenter;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.translator.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.util.NetworkUtil2;

/** The help (FAQ) and licence pages: what they load, and what the help centre serves them. */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {
    private LocalHelpCenter helpCenter;

    @Before
    public void startHelpCenter() throws Exception {
        // The seed data is added before start, so the served pages already hold the question and
        // the licence. The instance start returns is the one baseUrl and stop are called on.
        helpCenter = new LocalHelpCenter()
                .addQuestion("translator", "How do I translate a photo?", "Open the camera page.")
                .addLicence("com.vivo.translator", "OkHttp", "Apache-2.0")
                .start();
    }

    @After
    public void stopHelpCenter() {
        helpCenter.stop();
    }

    /**
     * Does a plain HTTP GET and reads the whole body as UTF-8. An error status makes
     * getInputStream throw, which fails the test.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void helpEntryShowsTheFaqPageOfTheHelpCentre() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)
                .putExtra("jovi_trans", true);
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class, intent).setup();
        CommonWebView webView = controller.get().findViewById(R.id.webView);
        String url = shadowOf((WebView) webView).getLastLoadedUrl();
        // Compared exactly, so the path and the order of the appCode and commonImmersive
        // parameters must both match.
        assertEquals(helpCenter.baseUrl() + "/faqstatic/index.html?appCode=translator&commonImmersive=1", url);
        assertTrue(fetch(url).contains("How do I translate a photo?"));

        // A page that fails to load swaps the page for the network error view.
        webView.getWebCallBack().onReceiverdError("-2");
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.layout_network_error).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        // its reload icon is drawn, and its message lies below the toolbar
        ImageView reload = controller.get().findViewById(R.id.iv_reload);
        assertTrue(reload.isShown() && reload.getDrawable() != null);
        // Idles so layout has run before the message's window position is compared with the
        // toolbar's bottom.
        ShadowLooper.idleMainLooper();
        int[] message = new int[2];
        controller.get().findViewById(R.id.tv_content).getLocationInWindow(message);
        assertTrue(message[1] >= controller.get().findViewById(R.id.camera_toolbar).getBottom());
        controller.pause().stop().destroy();

        // offline the page opens on the error view with its reload icon, which loads the page once the network is back
        ConnectivityManager net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Keeps the current network so it can be restored before the reload click.
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        controller = Robolectric.buildActivity(FeedbackActivity.class, intent).setup();
        webView = controller.get().findViewById(R.id.webView);
        // A null last-loaded URL shows that nothing was loaded while offline.
        assertNull(shadowOf((WebView) webView).getLastLoadedUrl());
        assertTrue(controller.get().findViewById(R.id.iv_reload).isShown());
        shadowOf(net).setActiveNetworkInfo(online);
        controller.get().findViewById(R.id.iv_reload).performClick();
        // The reload must load exactly the URL from the online run.
        assertEquals(url, shadowOf((WebView) webView).getLastLoadedUrl());
        controller.pause().stop().destroy();
    }

    @Test
    public void licencePageListsThePackagesLicencesOrShowsTheErrorOffline() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OspoActivity.class);
        ActivityController<OspoActivity> controller = Robolectric.buildActivity(OspoActivity.class, intent).setup();
        String url = shadowOf((WebView) controller.get().findViewById(R.id.ospowebview)).getLastLoadedUrl();
        // Only the prefix is checked, since more query parameters follow the &; the URL itself
        // serves as the failure message.
        assertTrue(url, url.startsWith(helpCenter.baseUrl() + "/outer/license/v2/detail?name=com.vivo.translator&"));
        assertTrue(fetch(url).contains("OkHttp: Apache-2.0"));
        controller.pause().stop().destroy();

        // The network stays null for the rest of this test, which the final NetworkUtil2 check
        // relies on.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        controller = Robolectric.buildActivity(OspoActivity.class, intent).setup();
        assertNull(shadowOf((WebView) controller.get().findViewById(R.id.ospowebview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.network_error_view).getVisibility());
        assertTrue(!NetworkUtil2.isNetworkConnected());
        controller.pause().stop().destroy();
    }
}
