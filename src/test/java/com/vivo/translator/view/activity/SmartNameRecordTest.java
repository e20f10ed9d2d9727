/*
 * Walks a signed-in device from the home screen to the records list and asks the list to name its
 * one record. The test long-presses that record and picks a popup item. It then polls until the
 * first row's title reads "Quarterly budget", which is the record's first two words. `openRecords`
 * and `firstTitle` are the shared helpers: one turns a home-screen click into a built records
 * activity, the other reads the top row. The last check reopens the records screen from the same
 * home activity, which shows that the name was stored and not only shown.
 */
package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.translator.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import app.util.SpUtils;

/** On a signed-in device with the AI brief service, the records screen names a record by its text. */
@RunWith(RobolectricTestRunner.class)
public class SmartNameRecordTest {

    /**
     * Runs both before and after each test, so whatever it resets applies on both sides of every
     * test.
     */
    @Before
    @After
    public void freshProcess() throws Exception {
        SmartNameDevice.freshProcess();
    }

    private static RealTimeTransitionActivity openRecords(MainActivity main) throws Exception {
        main.findViewById(R.id.main_entry_real_time).performClick();
        // Robolectric hands out started intents oldest first, so each call consumes the intent
        // produced by its own click.
        Intent started = shadowOf(main).getNextStartedActivity();
        RealTimeTransitionActivity records =
                Robolectric.buildActivity(RealTimeTransitionActivity.class, started).setup().get();
        RealTimeTransitionActivityTest.drain();
        return records;
    }

    /**
     * Needs at least one laid-out row; with none, getChildAt(0) gives null and the call throws.
     */
    private static String firstTitle(RealTimeTransitionActivity records) {
        RecyclerView list = records.findViewById(R.id.recycler_view);
        return ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString();
    }

    @Test
    public void theItemMenuNamesARecordByItsFirstWordsAndTheRecordKeepsTheName() throws Exception {
        Application app = SmartNameDevice.device();
        // the model holds the naming adapter; the account app is signed in
        Files.write(new File(app.getFilesDir(), "llm/llm_common_3b/lora_global_summary").toPath(), new byte[0]);
        ShadowSystemProperties.override("ro.product.manufacturer", "vivo");
        PackageInfo accountApp = new PackageInfo();
        accountApp.packageName = "com.evmerel.account";
        accountApp.versionCode = 6000000;
        shadowOf(app.getPackageManager()).installPackage(accountApp);
        shadowOf(AccountManager.get(app)).addAccount(new Account("reader@example.com", "BBKOnLineService"));
        SpUtils.putPreference(app, "app_init", true);
        // The text is 24 characters of "Quarterly budget review " plus ten copies of a
        // 28-character phrase, 304 characters in all, of which the expected name keeps just
        // "Quarterly budget".
        RealTimeTransitionActivityTest.insertRecord("record-1", null,
                "Quarterly budget review " + "and the plans for next year ".repeat(10));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("privacy", "privacy")).setup().get();
        SmartNameDevice.drain(250);

        RealTimeTransitionActivity records = openRecords(main);
        RecyclerView list = records.findViewById(R.id.recycler_view);
        list.getChildAt(0).performLongClick();
        // delete, rename, auto name, share, export
        shadowOf(app).getLatestListPopupWindow().performItemClick(2);
        // Allows at most 150 rounds, each sleeping 20 ms of real time for background work and
        // advancing the main looper 100 ms, so about 3 s of wall time and 15 s of looper time.
        for (int i = 0; i < 150 && !"Quarterly budget".equals(firstTitle(records)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The loop ends silently on timeout, so this assertion is what fails when no name arrives.
        assertEquals("Quarterly budget", firstTitle(records));
        // A freshly built records screen reads from storage, so this proves the name persisted.
        assertEquals("Quarterly budget", firstTitle(openRecords(main)));
    }
}
