/*
 * Checks that the history screen lists what the store holds. One record is inserted through
 * RealTimeTransitionActivityTest's helpers and drained so the insert lands. The activity is then
 * built and drained again before its list's adapter is counted.
 */
package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.AppTranslator;
import app.util.SpUtils;

/** The earlier records list (no caller in the program; started by name) pages in the stored records. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeHistoryActivityTest {

    @Test
    public void theListShowsTheStoredRecords() throws Exception {
        // Marks the agreement as already given, the flag that agreeing sets in SettingPageTest.
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        RealTimeTransitionActivityTest.insertRecord("record-1", "meeting", null);
        RealTimeTransitionActivityTest.drain();

        RealTimeHistoryActivity history = Robolectric.buildActivity(RealTimeHistoryActivity.class).setup().get();
        RealTimeTransitionActivityTest.drain();
        RecyclerView list = history.findViewById(R.id.slip_recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
