/*
 * Drives OfflinePackageService through its binder against a local package server that publishes
 * two packages; the server's base is stored under KEY_SERVER before each test. A registered
 * listener receives the package list, the list field holds it, and tests poll it while idling the
 * main looper until a package reaches a given step. The tests cover download and install into
 * files/offline, offline translation after an install, delete results, a restart with a package
 * installed, listing while the server is down, and resuming or cancelling from .part files.
 * tearDown destroys any service that was created and stops the server.
 */
package com.vivo.translator.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.util.SpUtils;
import app.util2.OfflinePackageUtils;
import com.vivo.aisdk.AiServiceHost;
import app.base.TranslateCallback;
import app.tts.TranslateEngine;
import com.vivo.translator.common.databean.BaseTextTranslateBean;
import com.vivo.translator.common.databean.DetectBean;
import com.vivo.translator.common.databean.DownloadInfo;
import com.vivo.translator.model.bean.OfflineTranslateBean;
import com.vivo.translator.model.bean.TranslateWordBean;
import com.vivo.translator.standin.OfflinePackageServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Offline packages: the list from the package server, download and install, delete; an install or a delete changes
 *  the next offline translation at once. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePackageServiceTest {
    private OfflinePackageServer server;
    /**
     * Set by bind, or directly by a test; tearDown destroys it only if it was set.
     */
    private ServiceController<OfflinePackageService> controller;
    /**
     * Holds the latest list handed to a listener; the listener writes it and the polling checks
     * read it.
     */
    private final AtomicReference<ArrayList<DownloadInfo>> list = new AtomicReference<>();
    private final byte[] model = new byte[50_000];

    @Before
    public void setUp() throws Exception {
        // Fills the model with i*31 cut to a byte, so an installed file can be compared byte for
        // byte; for example, index 9 gives 279, which is stored as 23.
        for (int i = 0; i < model.length; i++) model[i] = (byte) (i * 31);
        server = new OfflinePackageServer().start();
        server.publish("nmt_zh_en", model);
        // A three-byte package gives a second, quick download.
        server.publish("nmt_zh_ja", new byte[]{1, 2, 3});
        // Must be stored before the service is created, so that the service lists packages from
        // this server.
        SpUtils.putPreference(RuntimeEnvironment.getApplication(), OfflinePackageService.KEY_SERVER, server.base());
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        server.stop();
    }

    /**
     * Polls up to 500 times, idling the main looper and then sleeping 10 ms, about 5 seconds in
     * all. It returns one last check, so a condition that turns true during the final sleep still
     * counts.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    private DownloadInfo item(String name) {
        // Linear search by resource name; it returns null when the name is absent, so a following
        // getStep call would throw.
        for (DownloadInfo info : list.get()) if (name.equals(info.getAlgorithmResName())) return info;
        return null;
    }

    /**
     * Creates and binds the service, then waits until a list holding both packages arrives; the
     * test fails if that does not happen within the polling limit.
     */
    private OfflinePackageService.OfflineBinder bind() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildService(OfflinePackageService.class, new Intent(app, OfflinePackageService.class)).create();
        OfflinePackageService.OfflineBinder binder = (OfflinePackageService.OfflineBinder) controller.get().onBind(null);
        // Cleared so that the wait below cannot pass on a list left over from an earlier bind.
        list.set(null);
        // While no list is held, only an update with status -1 is accepted; once a list is held,
        // every later update replaces it.
        binder.registerListener((status, updated) -> { if (status == -1 || list.get() != null) list.set(updated); });
        // Two items, because setUp published two packages.
        assertTrue(await(() -> list.get() != null && list.get().size() == 2));
        return binder;
    }

    @Test
    public void aPackageDownloadsInstallsAndThenTranslatesOffline() throws Exception {
        // the offline check's first use reads the installed packages: none yet
        OfflinePackageUtils.refreshOfflinePackages();
        assertFalse(OfflinePackageUtils.isOfflineSupport("zh-CHS", "en"));
        OfflinePackageService.OfflineBinder binder = bind();
        // Before any download the step is 0, and the listed size matches the 50,000 published
        // bytes.
        assertEquals(0, item("nmt_zh_en").getStep());
        assertEquals(model.length, item("nmt_zh_en").getFileSize());

        binder.startDownloadBean(item("nmt_zh_en"));
        // The test expects step 3 once the package is installed; the comparison below checks that
        // the install wrote exactly the published bytes.
        assertTrue(await(() -> item("nmt_zh_en").getStep() == 3));
        File installed = new File(RuntimeEnvironment.getApplication().getFilesDir(), "offline/nmt_zh_en/model.bin");
        assertArrayEquals(model, Files.readAllBytes(installed.toPath()));
        assertTrue(binder.isInstalled("nmt_zh_en"));

        // with the network off, the program's gate (as the detail screen's) picks the offline path, and the
        // engine translates through the offline client and the on-device engine (its stand-in)
        android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        // Null network info makes isNetworkConnected return false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(app.util.NetworkUtil2.isNetworkConnected());
        assertTrue(OfflinePackageUtils.isOfflineSupport("zh-CHS", "en"));
        // The AI service host is installed into the application before the engine is asked to
        // translate.
        AiServiceHost.install(RuntimeEnvironment.getApplication());
        AtomicReference<List<BaseTextTranslateBean>> result = new AtomicReference<>();
        TranslateCallback back = new TranslateCallback() {
            @Override
            public void onProgress(int textRange, int progress) {
            }

            @Override
            public void onError(String from, String to, String detected) {
            }

            @Override
            public void onResult(DetectBean detect, String traceId, List<BaseTextTranslateBean> data, int code) {
                result.set(data);
            }
        };
        assertTrue(await(() -> {
            // translateOffline is called again on each poll while no result has arrived; once
            // onResult stores the list, no further calls are made.
            if (result.get() == null) TranslateEngine.getInstance().translateOffline("zh-CHS", "en", "你好世界", -1, back);
            return result.get() != null;
        }));
        // Index 1 holds the translated word bean and index 2 the offline bean; index 0 is not
        // checked.
        assertEquals("hello world", ((TranslateWordBean) result.get().get(1)).getTranslateWord());
        assertTrue(result.get().get(2) instanceof OfflineTranslateBean);

        // once the package is deleted, the gate no longer picks the offline path
        binder.deleteAlgorithmBean(item("nmt_zh_en"), null);
        assertFalse(OfflinePackageUtils.isOfflineSupport("zh-CHS", "en"));
    }

    @Test
    public void anInstalledPackageIsKnownOnRestartAndDeletesOnlyOnce() throws Exception {
        OfflinePackageService.OfflineBinder binder = bind();
        binder.startDownloadBean(item("nmt_zh_ja"));
        assertTrue(await(() -> item("nmt_zh_ja").getStep() == 3));
        // Destroying the service and binding again creates a new service, which must find the
        // installed package on disk, as step 3 on the fresh list shows.
        controller.destroy();

        binder = bind();
        assertEquals(3, item("nmt_zh_ja").getStep());
        AtomicReference<String> results = new AtomicReference<>("");
        // Each callback appends ok, then code, then a comma, so a first success followed by a
        // failure reads "true0,false1,".
        binder.deleteAlgorithmBean(item("nmt_zh_ja"), (ok, code) -> results.set(results.get() + ok + code + ","));
        binder.deleteAlgorithmBean(item("nmt_zh_ja"), (ok, code) -> results.set(results.get() + ok + code + ","));
        assertEquals("true0,false1,", results.get());
        assertFalse(binder.isInstalled("nmt_zh_ja"));
        // After deletion the listed step returns to 0.
        assertTrue(await(() -> item("nmt_zh_ja").getStep() == 0));
    }

    @Test
    public void withTheServerDownTheInstalledPackagesStayListedAndTheNextListenerReadsTheListAgain() throws Exception {
        // The install is made by hand without any download, so the service must find it from the
        // files directory alone.
        File installed = new File(RuntimeEnvironment.getApplication().getFilesDir(), "offline/nmt_zh_ja");
        assertTrue(installed.mkdirs());
        Files.write(new File(installed, "model.bin").toPath(), new byte[]{1, 2, 3});
        // With the server stopped, the list can only come from disk, so it holds just the one
        // installed package.
        server.stop();
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildService(OfflinePackageService.class, new Intent(app, OfflinePackageService.class)).create();
        OfflinePackageService.OfflineBinder binder = (OfflinePackageService.OfflineBinder) controller.get().onBind(null);
        // This listener accepts every update, unlike the one in bind.
        binder.registerListener((status, updated) -> list.set(updated));
        assertTrue(await(() -> list.get() != null));
        assertEquals(1, list.get().size());
        assertEquals(3, item("nmt_zh_ja").getStep());
        AtomicReference<String> result = new AtomicReference<>();
        binder.deleteAlgorithmBean(item("nmt_zh_ja"), (ok, code) -> result.set(ok + "" + code));
        assertEquals("true0", result.get());
        assertFalse(installed.exists());

        // The server is started again and its base stored again; a new listener must then fetch
        // the list anew and receive both packages.
        SpUtils.putPreference(app, OfflinePackageService.KEY_SERVER, server.start().base());
        list.set(null);
        binder.registerListener((status, updated) -> list.set(updated));
        assertTrue(await(() -> list.get() != null && list.get().size() == 2));
    }

    @Test
    public void aPausedDownloadResumesFromItsPartAndACancelDropsIt() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "offline");
        dir.mkdirs();
        // The first 20,000 bytes serve as a half-finished download; the service lists it at step 2
        // with progress 20,000.
        byte[] half = java.util.Arrays.copyOf(model, 20_000);
        Files.write(new File(dir, "nmt_zh_en.part").toPath(), half);
        Files.write(new File(dir, "nmt_zh_ja.part").toPath(), new byte[]{1});

        OfflinePackageService.OfflineBinder binder = bind();
        assertEquals(2, item("nmt_zh_en").getStep());
        assertEquals(20_000, item("nmt_zh_en").getCurProgress());

        binder.resumeDownloadById("nmt_zh_en");
        assertTrue(await(() -> item("nmt_zh_en").getStep() == 3));
        // The resume must add the remaining bytes to the part already written, so the installed
        // file equals the full model.
        assertArrayEquals(model, Files.readAllBytes(new File(dir, "nmt_zh_en/model.bin").toPath()));

        binder.cancelDownloadBean(item("nmt_zh_ja"));
        // Cancelling moves the item to step 5, and its .part file is removed.
        assertTrue(await(() -> item("nmt_zh_ja").getStep() == 5));
        assertFalse(new File(dir, "nmt_zh_ja.part").exists());
    }
}
