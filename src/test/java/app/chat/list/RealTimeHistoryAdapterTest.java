/*
 * Robolectric tests of the real-time history list adapter. The first drives one view holder
 * through a full bind and then two partial binds that carry a title-state payload, checking the
 * row's title text and alpha. The second puts the adapter into a laid-out RecyclerView, deletes a
 * checked row and checks the position that a later row's tap reports. Both tests set the shared
 * static application and give the adapter a ListAnimatorManager before calling setData.
 */
package app.chat.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.sideslip.ListAnimatorManager;
import com.vivo.translator.R;
import com.vivo.translator.model.bean.RealTimeBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppGlobal;

@RunWith(RobolectricTestRunner.class)
public class RealTimeHistoryAdapterTest {

    @Test
    public void rowShowsTheTitleThenTheNamingHintUntilTheNameArrives() {
        Application app = RuntimeEnvironment.getApplication();
        // The static outlives the test; each test of the file sets it again before building the
        // adapter.
        AppGlobal.application = app;
        RealTimeBean bean = new RealTimeBean();
        bean.setId("r1");
        bean.setTitle("Team meeting");
        bean.setOriginText("hello everyone");
        bean.setDate(0L);
        bean.setRecordDuration(0L);
        ArrayList<RealTimeBean> list = new ArrayList<>();
        list.add(bean);
        RealTimeHistoryAdapter adapter = new RealTimeHistoryAdapter();
        adapter.setListAnimatorManager(new ListAnimatorManager(app));
        adapter.setData(false, list, 18);
        // The parent is a bare FrameLayout outside any RecyclerView, so the test calls the binds
        // itself instead of letting a layout do it.
        RealTimeHistoryAdapter.HistoryViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);

        // A full bind with no payload shows the bean's own title.
        adapter.onBindViewHolder(holder, 0);
        TextView title = holder.itemView.findViewById(R.id.item_title);
        assertEquals("Team meeting", title.getText().toString());

        // The bean's state is changed before the partial bind, and the same constant goes in as
        // the payload, so the bound row is expected to show the loading hint string instead of the
        // title.
        bean.setTitleState(RealTimeBean.PROCESSING);
        adapter.onBindViewHolder(holder, 0, new ArrayList<>(Collections.singletonList(RealTimeBean.PROCESSING)));
        assertEquals(app.getString(R.string.realtime_history_adapter_loading_hint_process), title.getText().toString());

        bean.setTitle("Budget review");
        bean.setTitleState(RealTimeBean.COMPLETED);
        adapter.onBindViewHolder(holder, 0, new ArrayList<>(Collections.singletonList(RealTimeBean.COMPLETED)));
        // Runs the main looper 250 ms ahead, so work the completed bind posts, such as a change of
        // the title's alpha, has finished before text and alpha (1, fully shown) are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals("Budget review", title.getText().toString());
        assertEquals(1f, title.getAlpha(), 0f);
    }

    @Test
    public void afterDeletingAChosenRowATapOnALaterRowGivesItsNewPosition() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobal.application = app;
        ArrayList<RealTimeBean> list = new ArrayList<>();
        for (String id : new String[]{"r1", "r2", "r3"}) {
            RealTimeBean bean = new RealTimeBean();
            bean.setId(id);
            bean.setTitle(id);
            bean.setDate(0L);
            bean.setRecordDuration(0L);
            list.add(bean);
        }
        RealTimeHistoryAdapter adapter = new RealTimeHistoryAdapter();
        adapter.setListAnimatorManager(new ListAnimatorManager(app));
        adapter.setData(false, list, 18);
        // A one-element array lets the anonymous listener store the position, since a plain local
        // int cannot be assigned from inside it; -1 means no tap yet.
        int[] tapped = {-1};
        adapter.setListener(new RealTimeHistoryAdapter.ItemEventListener() {
            @Override
            public void onItemClick(View anchorView, int position, RealTimeBean bean) {
                tapped[0] = position;
            }

            @Override
            public void onItemLongClick(View anchorView, int position, RealTimeBean bean, float[] touchPosition) {
            }
        });
        RecyclerView rows = new RecyclerView(app);
        rows.setLayoutManager(new LinearLayoutManager(app));
        // With no item animator, the removal takes effect at the next layout without any running
        // animation.
        rows.setItemAnimator(null);
        rows.setAdapter(adapter);
        // Measuring and laying out at 1080 by 2000 creates the row holders that
        // findViewHolderForAdapterPosition needs.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 2000);

        // Checks position 0 (r1); after the delete the list is r2, r3.
        adapter.setItemsChecked(new ArrayList<>(Arrays.asList(0)), true);
        adapter.deleteChosenItems();
        // A second layout rebinds the holders to their new positions after the removal.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 2000);
        // Adapter position 1 now holds r3, which sat at position 2 before the delete, so the
        // listener must report 1, the position after removal, and not the one the row was first
        // bound at.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(1, tapped[0]);
    }
}
