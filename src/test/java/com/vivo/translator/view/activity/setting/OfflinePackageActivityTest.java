/*
 * Robolectric tests of the offline-package deep links and the package list page, run against a
 * local OfflinePackageServer. openList starts the server, publishes two packages and stores the
 * server's address under KEY_SERVER. openPage then follows the deep link, binds the page to a
 * running OfflinePackageService and sets the page up. Downloads, deletes and list loads finish off
 * the main thread, so await polls the file system or views while draining the main looper. Under
 * filesDir/offline, an installed package is a directory and a paused download is a ".part" file.
 */
package com.vivo.translator.view.activity.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.translator.R;
import com.vivo.translator.service.OfflinePackageService;
import com.vivo.translator.standin.OfflinePackageServer;
import com.vivo.translator.view.custom.OfflinePackageAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.AppTranslator;
import app.util.SpUtils;

/**
 * The offline deep links: without a language the package list opens, filled from the package server; with one, the
 * link starts or stops that package's download. On mobile data (the host's network) a download asks first; an
 * installed package is deleted only after OK.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePackageActivityTest {
    /**
     * A new server per test instance, since JUnit creates one instance per test. Only tests that
     * go through openList, or that start it directly, start it.
     */
    private final OfflinePackageServer server = new OfflinePackageServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs after each test, passed or failed, so the server's listener does not outlive the
        // test.
        server.stop();
    }

    @Test
    public void theDeepLinkOpensThePackageList() throws Exception {
        OfflinePackageActivity page = openList();
        // both rows are laid out in the window
        ShadowLooper.idleMainLooper();
        // Two children means both published packages got a laid-out row.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildCount());
        // The loading indicator is hidden once the list has loaded.
        assertEquals(View.GONE, page.findViewById(R.id.detail_loading).getVisibility());
    }

    @Test
    public void onMobileDataADownloadAsksFirstAndContinueDownloads() throws Exception {
        OfflinePackageActivity page = openList();
        // The directory a finished nmt_zh_en download leaves; its absence shows that nothing was
        // installed.
        File installed = new File(app.getFilesDir(), "offline/nmt_zh_en");

        tapRow(page, 0);
        // This test sets no Wi-Fi network, so the tap opens a dialog instead of starting the
        // download.
        VDialog asked = (VDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view is the checkbox. It stays unchecked, which is why the second
        // tap asks again.
        VCheckBox noRemind = (VCheckBox) asked.getCustomView();
        assertTrue(noRemind.isShown());
        assertEquals(app.getString(R.string.no_remind_again), noRemind.getText().toString());
        button(asked, DialogInterface.BUTTON_NEGATIVE, R.string.translate_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(asked.isShowing());
        // Cancel started nothing, so no package directory appears.
        assertFalse(installed.exists());

        // nothing started: the row still offers the download, which asks again
        tapRow(page, 0);
        VDialog again = (VDialog) ShadowDialog.getLatestDialog();
        // A new dialog instance, not the dismissed one shown again.
        assertNotSame(asked, again);
        button(again, DialogInterface.BUTTON_POSITIVE, R.string.continue_downloading).performClick();
        // Continue starts the download; await gives it up to 500 polls to create the directory.
        assertTrue(await(installed::exists));
    }

    @Test
    public void anInstalledPackageIsDeletedOnlyAfterOk() throws Exception {
        File installed = new File(app.getFilesDir(), "offline/nmt_zh_en");
        // Created before the page opens, so row 0 shows as installed and its button offers delete
        // rather than download.
        assertTrue(installed.mkdirs());
        OfflinePackageActivity page = openList();

        tapRow(page, 0);
        // Cancel must leave the directory in place.
        button((VDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE, R.string.jovi_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(installed.exists());

        tapRow(page, 0);
        button((VDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE, R.string.common_confirm).performClick();
        // The delete finishes asynchronously, so the test polls until the directory is gone.
        assertTrue(await(() -> !installed.exists()));
    }

    /** The package page filled with the server's two packages. */
    private OfflinePackageActivity openList() throws Exception {
        // Sets the static application before the page or service can read it.
        AppTranslator.application = app;
        // The same app_init flag that the consent flow stores; true lets the pages open without
        // that step.
        SpUtils.putPreference(app, "app_init", true);
        server.start();
        // nmt_zh_en serves two bytes and nmt_zh_ja one; the paused-download test checks model.bin
        // against these two bytes.
        server.publish("nmt_zh_en", new byte[]{1, 2});
        server.publish("nmt_zh_ja", new byte[]{3});
        // Must be stored before the service loads the list; otherwise the service would not reach
        // this local server.
        SpUtils.putPreference(app, OfflinePackageService.KEY_SERVER, server.base());
        OfflinePackageActivity page = openPage();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Waits until the adapter holds both published packages.
        assertTrue(await(() -> list.getAdapter().getItemCount() == 2));
        return page;
    }

    /** From the deep link to the package page, with the page bound to the package service. */
    private OfflinePackageActivity openPage() {
        // A link without a v_nmt_lan parameter, so the deep link only opens the list.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("vivotranslator://com.vivo.translator/offline_package_download_start"));
        DeepLinkOfflinePackageActivity deepLink =
                Robolectric.buildActivity(DeepLinkOfflinePackageActivity.class, link).create().get();
        // The deep-link activity forwards the link and finishes itself.
        assertTrue(deepLink.isFinishing());
        Intent started = shadowOf(deepLink).getNextStartedActivity();
        assertEquals(OfflinePackageActivity.class.getName(), started.getComponent().getClassName());

        Intent service = new Intent(app, OfflinePackageService.class);
        // A service created directly, so that its binder can be handed to bindService below.
        OfflinePackageService running = Robolectric.buildService(OfflinePackageService.class, service).create().get();
        // Without this registration, the page's bindService would reach no service under
        // Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OfflinePackageService.class), running.onBind(service));
        // setup drives the page through create, start, resume and visible.
        return Robolectric.buildActivity(OfflinePackageActivity.class, started).setup().get();
    }

    /** With the package server unreachable the page says that no packages could be loaded, with no blank image above. */
    @Test
    public void withTheServerUnreachableThePageSaysNoPackagesCouldBeLoaded() throws Exception {
        AppTranslator.application = app;
        SpUtils.putPreference(app, "app_init", true);
        // The server is started only to get an address and then stopped, so the stored address has
        // nothing listening.
        SpUtils.putPreference(app, OfflinePackageService.KEY_SERVER, server.start().base());
        server.stop();
        VBlankView empty = openPage().findViewById(R.id.ll_empty_tips);
        assertTrue(await(empty::isShown));
        assertEquals("No offline packages could be loaded", ((TextView) empty.getBlankTextView()).getText().toString());
        // The failure tip shows its text with the icon hidden.
        assertEquals(View.GONE, empty.getIconView().getVisibility());
    }

    /** A paused download's button names the paused state, and a tap on it continues the download. */
    @Test
    public void aPausedDownloadSaysPausedAndATapContinuesIt() throws Exception {
        File offline = new File(app.getFilesDir(), "offline");
        assertTrue(offline.mkdirs());
        // A one-byte partial file for nmt_zh_en, which the page lists as a paused download.
        Files.write(new File(offline, "nmt_zh_en.part").toPath(), new byte[]{1});
        OfflinePackageActivity page = openList();
        ShadowLooper.idleMainLooper();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // A paused row is driven through its downloading button, not through the mix button that
        // tapRow uses.
        VButton button = ((OfflinePackageAdapter.OfflinePackageViewHolder) list.findViewHolderForAdapterPosition(0)).getDownloadingButton();
        assertEquals("Paused", button.getText().toString());
        button.performClick();
        File installed = new File(offline, "nmt_zh_en/model.bin");
        assertTrue(await(installed::exists));
        // After continuing, model.bin holds exactly the two published bytes.
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(installed.toPath()));
    }

    /** Taps the button of the list's row (download, delete …). */
    private static void tapRow(OfflinePackageActivity page, int position) {
        // Runs pending layout so the row's view holder is bound; findViewHolderForAdapterPosition
        // returns null for a row that is not laid out.
        ShadowLooper.idleMainLooper();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        ((OfflinePackageAdapter.OfflinePackageViewHolder) list.findViewHolderForAdapterPosition(position)).getMixButton().performClick();
    }

    private VButton button(VDialog dialog, int which, int label) {
        // The label check below ensures the button for that index is the one the test means to
        // press.
        VButton button = (VButton) dialog.getButton(which);
        assertEquals(app.getString(label), button.getButtonTextView().getText().toString());
        return button;
    }

    /** The links with a package, opened as links: start downloads and installs it, stop drops a paused download. */
    @Test
    public void theOfflineLinksStartAndStopTheirPackagesDownload() throws Exception {
        // A local server that shadows the field's server; it is stopped in the finally block here.
        Application app = RuntimeEnvironment.getApplication();
        AppTranslator.application = app;
        SpUtils.putPreference(app, "app_init", true);
        // Wi-Fi is set so the start link downloads without the mobile-data dialog.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File offline = new File(app.getFilesDir(), "offline");
        assertTrue(offline.mkdirs());
        // A paused download for nmt_zh_ja, which the stop link is expected to delete.
        Files.write(new File(offline, "nmt_zh_ja.part").toPath(), new byte[]{3});
        OfflinePackageServer server = new OfflinePackageServer().start();
        try {
            server.publish("nmt_zh_en", new byte[]{1, 2});
            server.publish("nmt_zh_ja", new byte[]{3, 4});
            SpUtils.putPreference(app, OfflinePackageService.KEY_SERVER, server.base());
            Intent service = new Intent(app, OfflinePackageService.class);
            OfflinePackageService running = Robolectric.buildService(OfflinePackageService.class, service).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, OfflinePackageService.class), running.onBind(service));

            // v_nmt_lan names the package that the link acts on.
            openLink(app, "vivotranslator://com.vivo.translator/offline_package_download_start?v_nmt_lan=nmt_zh_en");
            assertTrue(await(() -> new File(offline, "nmt_zh_en/model.bin").exists()));
            openLink(app, "vivotranslator://com.vivo.translator/offline_package_download_stop?v_nmt_lan=nmt_zh_ja");
            // Stop drops the paused download by removing its ".part" file.
            assertTrue(await(() -> !new File(offline, "nmt_zh_ja.part").exists()));
        } finally {
            server.stop();
        }
    }

    /** Opens a link as another app does: it resolves to the deep link, which opens the package page. */
    private static void openLink(Application app, String uri) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Checks that the manifest routes this link to the deep-link activity, as it would for
        // another app.
        assertEquals(DeepLinkOfflinePackageActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        DeepLinkOfflinePackageActivity deepLink = Robolectric.buildActivity(DeepLinkOfflinePackageActivity.class, link).create().get();
        // Builds the page from the intent that the deep link started; the page then acts on the
        // link's package.
        Robolectric.buildActivity(OfflinePackageActivity.class, shadowOf(deepLink).getNextStartedActivity()).setup();
    }

    /**
     * Polls up to 500 times, 10 ms apart, draining the main looper each time so posted callbacks
     * run. It returns a final check, so a caller's assertTrue fails on timeout.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return done.getAsBoolean();
    }
}
