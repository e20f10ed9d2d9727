/*
 * Checks the adapter's insert notifications and a late read-aloud callback. The first message is
 * reported as one insert of two rows at position 0. Each later addData call is reported as a
 * single row. The second test builds the conversation screen and clears its list. It then delivers
 * the end of a read that was bound to a row the clear removed.
 */
package app.chat.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.translator.model.bean.ChatBean;
import com.vivo.translator.view.activity.conversation.ConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.AppTranslator;
import app.util.SpUtils;

/** The conversation list: the rows it adds are reported to the list at the places they take. */
@RunWith(RobolectricTestRunner.class)
public class ChatListAdapterTest {

    @Test
    public void theFirstCardWithItsLoadingRowAndEachTurnAfterItAreReportedWhereTheyGo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatListAdapter adapter = new ChatListAdapter(activity, new Handler(Looper.getMainLooper()), null);
        List<String> inserted = new ArrayList<>();
        // Each insert is logged as start+count, so the whole sequence can be compared as one
        // string.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });

        // The rows from this call show up only after main-looper work; the loop idles it for at
        // most 10 s until two items exist.
        adapter.addMessageAndScroll(new ChatBean("你好", "Hello", 0, 1, 0, "zh-CHS", "en"), new RecyclerView(activity));
        long deadline = System.currentTimeMillis() + 10000;
        while (adapter.getItemCount() < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        adapter.addData(new ChatBean("good morning", "bonjour", 0, 1, 0, "English", "French"), null);
        adapter.addData(new ChatBean("merci", "thank you", 1, 1, 1, "English", "French"), null);

        // Trace: 0+2 puts the first call's two rows at 0 and 1, then each turn goes in at 1 and
        // then at 2, just ahead of the last row. That leaves four items, with the turns at 1 and 2
        // and the first call's second row pushed to 3.
        assertEquals(4, adapter.getItemCount());
        assertEquals("[0+2, 1+1, 2+1]", inserted.toString());
        assertEquals("good morning", adapter.getChatBeans().get(1).getSource());
        assertEquals("merci", adapter.getChatBeans().get(2).getSource());
    }

    /** A card's reading that ends after the list was cleared leaves the screen running. */
    @Test
    public void aReadingThatEndsAfterTheListWasClearedDoesNotCrashTheScreen() throws Exception {
        // The screen is built only after recording permission is granted and app_init is stored;
        // the test then works on the screen's own adapter.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        ChatListAdapter adapter = screen.listAdapter;
        adapter.addData(new ChatBean("good morning", "bonjour", 0, 1, 0, "English", "French"), null);
        int card = adapter.getItemCount() - 1;
        // The callback is bound to the last row's position, which no longer exists once the list
        // is cleared.
        ChatListAdapter.TtsCallback reading = adapter.new TtsCallback(new ImageView(screen), adapter, card, 0, 7, false);

        adapter.clearData();
        // Delivering null data after the clear, then idling the looper, must neither throw nor add
        // rows back; the count stays 0.
        reading.onDataReceived(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adapter.getItemCount());
    }
}
