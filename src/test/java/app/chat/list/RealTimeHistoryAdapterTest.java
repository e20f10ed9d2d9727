package app.chat.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torviria.widget.sideslip.ListAnimatorManager;
import com.vivo.translator.R;
import com.vivo.translator.model.bean.RealTimeBean;

import java.time.Duration;
import java.util.ArrayList;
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
        RealTimeHistoryAdapter.HistoryViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);

        adapter.onBindViewHolder(holder, 0);
        TextView title = holder.itemView.findViewById(R.id.item_title);
        assertEquals("Team meeting", title.getText().toString());

        bean.setTitleState(RealTimeBean.PROCESSING);
        adapter.onBindViewHolder(holder, 0, new ArrayList<>(Collections.singletonList(RealTimeBean.PROCESSING)));
        assertEquals(app.getString(R.string.realtime_history_adapter_loading_hint_process), title.getText().toString());

        bean.setTitle("Budget review");
        bean.setTitleState(RealTimeBean.COMPLETED);
        adapter.onBindViewHolder(holder, 0, new ArrayList<>(Collections.singletonList(RealTimeBean.COMPLETED)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals("Budget review", title.getText().toString());
        assertEquals(1f, title.getAlpha(), 0f);
    }
}
