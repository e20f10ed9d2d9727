/*
 * Tests the update helper singleton against a local update server started before each test and
 * stopped after it. Setup initialises the helper with an Identifier that returns a fixed value and
 * overrides a system property with the server's query address. The tests check that a query with
 * nothing released reports no update, that a release is offered and its apk downloaded byte for
 * byte, and that a query stopped at once never answers. Answers come back asynchronously, so the
 * tests poll with short sleeps.
 */
package com.vivo.upgradelibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradeserver.LocalUpdateServer;

import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class UpgrageModleHelperTest {
    private LocalUpdateServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // A new server for each test, so a release published in one test cannot be seen by the
        // next.
        server = new LocalUpdateServer().start();
        UpgrageModleHelper.getInstance().initialize(context, new Identifier() {
            @Override
            public String getVaid() {
                return "vaid-1";
            }
        });
        // the app's update server setting
        ShadowSystemProperties.override("persist.vivotrans.upgrade.debugUrl", server.query());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 200 times at 20 ms, about four seconds, and idles the main looper each round so
     * callbacks posted to the main thread can deliver the answer. If nothing arrives,
     * assertNotNull fails.
     */
    private AppUpdateInfo check(int flags) throws InterruptedException {
        AtomicReference<AppUpdateInfo> answer = new AtomicReference<>();
        UpgrageModleHelper.getInstance().doQueryProgress(UpgradeConfigure.getConfigure(flags), answer::set, null);
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(answer.get());
        return answer.get();
    }

    @Test
    public void noNewerVersionThenAGivenVersionIsOfferedAndDownloaded() throws Exception {
        // Nothing has been released yet, so the answer says no update is needed.
        assertFalse(check(0).needUpdate);

        byte[] apk = {1, 2, 3, 4, 5};
        // Publishes a release for this app's own package, with version name 9.9.9 and a five-byte
        // apk.
        server.release(context.getPackageName(), 999999, "9.9.9", apk, 1);
        AppUpdateInfo info = check(UpgradeConfigure.FLAG_SETTINGS);
        assertTrue(info.needUpdate);
        assertEquals("9.9.9", info.vername);
        // The reported size is the apk's length of 5 bytes.
        assertEquals(5, info.size);

        UpgrageModleHelper.getInstance().doDownloadProgress(info);
        // This wait only sleeps and does not idle the looper; it stops once getLastDownload
        // returns a file or after about four seconds.
        for (int i = 0; i < 200 && UpgrageModleHelper.getInstance().getLastDownload() == null; i++) {
            Thread.sleep(20);
        }
        assertArrayEquals(apk, Files.readAllBytes(UpgrageModleHelper.getInstance().getLastDownload().toPath()));
    }

    @Test
    public void aStoppedQueryIsNotAnswered() throws Exception {
        AtomicReference<AppUpdateInfo> answer = new AtomicReference<>();
        // The query is stopped straight after being started. Fifty rounds of 20 ms, about one
        // second, with the looper idled each round give a late answer the chance to arrive, and
        // none may.
        UpgrageModleHelper.getInstance().doQueryProgress(UpgradeConfigure.getConfigure(0), answer::set, null);
        UpgrageModleHelper.getInstance().doStopQuery();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(null, answer.get());
    }
}
