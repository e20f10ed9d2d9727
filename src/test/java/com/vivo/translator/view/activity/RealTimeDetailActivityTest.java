package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.translator.R;
import com.vivo.translator.model.bean.RealTimeBean;
import com.vivo.translator.model.bean.RealTimeDetailBean;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.AppTranslator;
import data.store.DataManager;

@RunWith(RobolectricTestRunner.class)
public class RealTimeDetailActivityTest {

    private static void drain() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private static RealTimeDetailBean sentence(String id, String origin, String translation) {
        RealTimeDetailBean b = new RealTimeDetailBean();
        b.setParentId("record-1");
        b.setId(id);
        b.setOriginText(origin);
        b.setTranslateText(translation);
        b.setFromLanCode("en");
        b.setToLanCode("zh-CHS");
        return b;
    }

    /** A stored record opens with its sentences from the records database; back returns the record. */
    @Test
    public void aRecordShowsItsSentencesAndBackReturnsIt() throws Exception {
        AppTranslator.application = RuntimeEnvironment.getApplication();
        ArrayList<RealTimeDetailBean> sentences = new ArrayList<>();
        sentences.add(sentence("s1", "good morning", "早上好"));
        sentences.add(sentence("s2", "thank you", "谢谢"));
        DataManager.getInstance().insertRealTimeDetails(sentences, false, new DataManager.InsertCallback() {
            @Override
            public <T> void onDataAdded(T data) {
            }

            @Override
            public void onDataAddFail() {
            }
        });
        drain();

        RealTimeBean record = new RealTimeBean();
        record.setId("record-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealTimeDetailActivity.class)
                .putExtra("RealTimeData", record);
        ActivityController<RealTimeDetailActivity> controller =
                Robolectric.buildActivity(RealTimeDetailActivity.class, intent).setup();
        drain();
        RealTimeDetailActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_details);
        assertEquals(2, list.getAdapter().getItemCount());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("record-1", ((RealTimeBean) result.getSerializableExtra("RealTimeData")).getId());
    }
}
