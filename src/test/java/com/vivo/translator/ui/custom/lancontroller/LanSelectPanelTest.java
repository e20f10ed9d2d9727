/*
 * Tests the language selection panel built by LanSelectController inside a plain FragmentActivity.
 * Each test opens the panel with setDirection, runs the main looper so the panel attaches, then
 * closes it either by tapping a row or by calling dismiss. It then checks the pair reported to the
 * result listener, the panel container's removal and the stored common language. rowShowing is
 * public so other screens' tests can find and tap a language row in the same way.
 */
package com.vivo.translator.ui.custom.lancontroller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.LanguageUtils2;

/** The language panel the screens open from their title bar: choosing a language and what it reports. */
@RunWith(RobolectricTestRunner.class)
public class LanSelectPanelTest {

    /** The row of a panel's list that shows the text (all rows laid out), or null; the screens' tests tap it. */
    public static RecyclerView.ViewHolder rowShowing(RecyclerView list, String text) {
        // A measure spec of 0 is UNSPECIFIED. The layout then gives the list 1080x6000 px, so it
        // binds enough rows for findViewHolderForAdapterPosition to return holders. Positions
        // still unbound come back null and are skipped.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                TextView name = holder.itemView.findViewById(R.id.textLan);
                // contentEquals compares against any CharSequence, including styled text. The
                // first matching row wins.
                if (name != null && text.contentEquals(name.getText())) {
                    return holder;
                }
            }
        }
        return null;
    }

    @Test
    public void tappingASourceLanguageClosesThePanelAndReportsTheNewPair() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The listener writes from and to into this array so the test can read them after the
        // panel closes.
        String[] chosen = new String[2];
        LanSelector panel = LanSelectController.createBuilder(activity)
                .setOptions(LanOptions.TEXT)
                .setFromLanguage("zh-CHS")
                .setToLanguage("en")
                .setResultListener((from, to) -> {
                    chosen[0] = from;
                    chosen[1] = to;
                })
                .build();
        panel.setDirection(0);
        // The panel attaches through posted main-thread work. Without idling, isShowing and the
        // container lookup would run too early.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.isShowing());
        assertNotNull(activity.findViewById(R.id.lanSelect_container_id));

        // The source list is looked up after opening with direction 0.
        RecyclerView sources = activity.findViewById(R.id.recyclerFromLanOptions);
        RecyclerView.ViewHolder french = rowShowing(sources, LanguageUtils2.getLanguageDisplayText(activity, "fr"));
        assertNotNull(french);
        french.itemView.performClick();
        // Closing is not immediate. 500 ms of looper time lets delayed work run before the panel's
        // state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));

        assertFalse(panel.isShowing());
        // a source other than Chinese translates into Chinese only: the target follows
        assertArrayEquals(new String[]{"fr", "zh-CHS"}, chosen);
        // Once closed, the panel's container is removed from the activity's view tree.
        assertNull(activity.findViewById(R.id.lanSelect_container_id));
        // and the choice becomes the common language of typed text
        assertEquals("fr", activity.getSharedPreferences("COMMON_LANGUAGE_SP", 0).getString("COMMON_LANGUAGE_TEXT", null));
    }

    @Test
    public void closingWithoutAChoiceReportsNothing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        boolean[] reported = {false};
        LanSelector panel = LanSelectController.createBuilder(activity)
                .setOptions(LanOptions.TEXT)
                .setFromLanguage("en")
                .setToLanguage("zh-CHS")
                .setResultListener((from, to) -> reported[0] = true)
                .build();
        panel.setDirection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Closing through dismiss, with no row tapped, must not call the result listener.
        panel.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));

        assertFalse(panel.isShowing());
        assertFalse(reported[0]);
        assertNull(activity.findViewById(R.id.lanSelect_container_id));
    }
}
