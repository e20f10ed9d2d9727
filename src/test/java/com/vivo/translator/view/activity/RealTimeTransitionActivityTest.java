/*
 * Drives the home screen's real-time entry through to the records screen. It also holds the shared
 * helpers that other tests here reuse. insertRecord writes records through DataManager without
 * waiting, and drain then gives the workers time to finish and post back to the main looper. The
 * test seeds two records, then clicks the entry and captures the started intent. It builds the
 * records screen from that intent, so the extras home sets arrive as they would on a device.
 */
package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.translator.R;
import com.vivo.translator.model.bean.RealTimeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.AppTranslator;
import app.util.SpUtils;
import data.store.DataManager;

/** The home screen's real-time entry opens the records screen, which lists the stored records. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeTransitionActivityTest {

    /**
     * Waits about a second in all, 50 rounds of 20 ms. Each round runs whatever the workers have
     * posted to the main looper. It never ends early, so callers pay the full second even when the
     * work is done.
     */
    static void drain() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Stores a 65 s record from English to Chinese with this title and original text (either may be null). */
    static void insertRecord(String id, String title, String originText) {
        RealTimeBean record = new RealTimeBean();
        record.setId(id);
        record.setTitle(title);
        record.setOriginText(originText);
        record.setFromLanCode("en");
        record.setToLanCode("zh-CHS");
        record.setDate(System.currentTimeMillis());
        record.setRecordDuration(65_000L);
        // Both callbacks are empty and the insert is not awaited, so callers must drain before
        // reading the store.
        DataManager.getInstance().insertRealTime(record, new DataManager.InsertCallback() {
            @Override
            public <T> void onDataAdded(T data) {
            }

            @Override
            public void onDataAddFail() {
            }
        });
    }

    @Test
    public void theRealTimeEntryOpensTheRecordsScreenWithTheStoredRecords() throws Exception {
        // Points the app's static application at Robolectric's, so the helpers that read
        // AppTranslator.application use this run's context.
        AppTranslator.application = RuntimeEnvironment.getApplication();
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        for (String title : new String[]{"meeting", "lecture"}) {
            insertRecord("record-" + title, title, null);
        }
        // Lets both inserts land before the screen reads the store.
        drain();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_entry_real_time).performClick();
        // Home only asks for the start; Robolectric records it instead of launching, so the next
        // line checks the target by class name.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RealTimeTransitionActivity.class.getName(), started.getComponent().getClassName());
        RealTimeTransitionActivity records =
                Robolectric.buildActivity(RealTimeTransitionActivity.class, started).setup().get();
        // The list loads after the screen is set up, so it is drained again before counting.
        drain();
        // The source extra comes from home's intent, and home marks it "main".
        assertEquals("main", records.getSource());
        RecyclerView list = records.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // both rows are laid out in the window
        assertEquals(2, list.getChildCount());
    }
}
