/*
 * Exercises the voice list adapter directly, creating and binding view holders by hand instead of
 * through a RecyclerView. It checks that an item marked not clickable is dimmed to alpha 0.3 and
 * ignores clicks. It checks that a clickable item reports its position along with the selection
 * held before the click. It also checks how updateItemState changes the speaker and wave alphas.
 */
package com.vivo.system.translators.view.custom;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;

import com.vivo.translator.model.bean.TimbreBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppGlobal;

@RunWith(RobolectricTestRunner.class)
public class TimbreAdapterTest {

    /**
     * Builds a list item with only the name and the clickable flag set; every other field keeps
     * its default.
     */
    private static TimbreBean.DomesticBean voice(String name, boolean clickable) {
        TimbreBean.DomesticBean bean = new TimbreBean.DomesticBean();
        bean.setTimbre(name);
        bean.setClicked(clickable);
        return bean;
    }

    @Test
    public void onlyEnabledVoicesForwardTheClickWithTheCurrentSelection() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobal.application = app;
        TimbreAdapter adapter = new TimbreAdapter(app, 2);
        List<TimbreBean.DomesticBean> items = new ArrayList<>();
        items.add(voice("Anna", true));
        items.add(voice("Ben", false));
        adapter.setItems(items);
        // The selected item is also the one clicked later, so the listener receives position 0 and
        // old position 0.
        adapter.setSelectedPosition(0);
        List<int[]> clicks = new ArrayList<>();
        adapter.setOnItemClickListener((pos, oldPos) -> clicks.add(new int[]{pos, oldPos}));
        FrameLayout parent = new FrameLayout(app);

        TimbreAdapter.TimbreViewHolder enabled = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(enabled, 0);
        TimbreAdapter.TimbreViewHolder dimmed = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(dimmed, 1);
        assertEquals("Anna", enabled.title.getText().toString());
        assertEquals(0.3f, dimmed.itemView.getAlpha(), 0.001f);

        // The dimmed item is clicked first, and only one click is recorded after both clicks, so
        // the dimmed click added nothing.
        dimmed.itemView.performClick();
        enabled.itemView.performClick();
        assertEquals(1, clicks.size());
        assertEquals(0, clicks.get(0)[0]);
        assertEquals(0, clicks.get(0)[1]);

        // loading state 3 shows the wave and dims the speaker; 7 restores it
        adapter.updateItemState(3, enabled);
        assertEquals(0.3f, enabled.speakerIcon.getAlpha(), 0.001f);
        adapter.updateItemState(7, enabled);
        assertEquals(1f, enabled.speakerIcon.getAlpha(), 0.001f);
        // After state 7 the wave view is fully transparent.
        assertEquals(0f, enabled.soundWaveView.getAlpha(), 0.001f);
    }
}
