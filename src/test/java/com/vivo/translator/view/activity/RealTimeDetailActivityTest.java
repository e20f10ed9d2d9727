/*
 * Stores a record and its two sentences through DataManager, then opens the record from the
 * records list. The test renames the record, reads the new title back from storage, and exports it
 * to a text file. It then opens the export through the snackbar and closes the page with the back
 * arrow. drain() waits for DataManager's asynchronous work between steps. find() locates views
 * that have no id, such as the dialog field and the toolbar arrow.
 */
package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.translator.R;
import com.vivo.translator.model.bean.RealTimeBean;
import com.vivo.translator.model.bean.RealTimeDetailBean;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.AppTranslator;
import app.util.SpUtils;
import data.store.DataManager;

@RunWith(RobolectricTestRunner.class)
public class RealTimeDetailActivityTest {

    /**
     * 50 rounds of a 20 ms sleep plus a main-looper idle give about one second for background work
     * to finish and post its results.
     */
    private static void drain() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Every sentence gets parent id "record-1", which ties it to the stored record, and the pair
     * en → zh-CHS.
     */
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

    /**
     * Depth-first search that returns the first view of the given type, the start view included,
     * or null if there is none.
     */
    private static <V> V find(android.view.View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A stored record's row in the records screen opens it with its sentences; rename opens holding the shown name
     * (a record without a title shows its translation), stores and shows the new title; export writes the sentences
     * to NEW-TITLE.txt; the back arrow returns the changed record.
     */
    @Test
    public void aRecordOpensFromTheListIsRenamedAndExported() throws Exception {
        // The shared application field is set before any DataManager call.
        AppTranslator.application = RuntimeEnvironment.getApplication();
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        RealTimeBean stored = new RealTimeBean();
        stored.setId("record-1");
        // no name of its own: it shows its translation
        stored.setTranslateText("早上好 谢谢");
        stored.setFromLanCode("en");
        stored.setToLanCode("zh-CHS");
        stored.setDate(System.currentTimeMillis());
        // 65_000 ms is a 65-second recording.
        stored.setRecordDuration(65_000L);
        // The insert callbacks do nothing. The drain() calls below are what wait for the inserts.
        DataManager.InsertCallback ignore = new DataManager.InsertCallback() {
            @Override
            public <T> void onDataAdded(T data) {
            }

            @Override
            public void onDataAddFail() {
            }
        };
        DataManager.getInstance().insertRealTime(stored, ignore);
        ArrayList<RealTimeDetailBean> sentences = new ArrayList<>();
        sentences.add(sentence("s1", "good morning", "早上好"));
        sentences.add(sentence("s2", "thank you", "谢谢"));
        DataManager.getInstance().insertRealTimeDetails(sentences, false, ignore);
        drain();

        RealTimeTransitionActivity records = Robolectric.buildActivity(RealTimeTransitionActivity.class).setup().get();
        drain();
        RecyclerView rows = records.findViewById(R.id.recycler_view);
        // measure(0, 0) passes UNSPECIFIED specs. The layout then makes the RecyclerView create
        // its row views so that position 0 has a view holder.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Row 0 is the only stored record, "record-1".
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(records).getNextStartedActivity();
        assertEquals(RealTimeDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<RealTimeDetailActivity> controller =
                Robolectric.buildActivity(RealTimeDetailActivity.class, intent).setup();
        drain();
        RealTimeDetailActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_details);
        assertEquals(2, list.getAdapter().getItemCount());

        activity.findViewById(R.id.btn_rename).performClick();
        ShadowLooper.idleMainLooper();
        Dialog rename = ShadowDialog.getLatestDialog();
        // The rename dialog's field has no id to look it up by, so the first EditText in its
        // window is used.
        EditText name = find(rename.getWindow().getDecorView(), EditText.class);
        // the field opens holding the name the record shows
        assertEquals("早上好 谢谢", name.getText().toString());
        name.setText("standup");
        activity.getConfirmButton().performClick();
        drain();
        assertFalse(rename.isShowing());
        assertEquals("standup", ((VToolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        List<RealTimeBean> read = new ArrayList<>();
        // The record is read back from storage by its id to prove the rename was stored, not just
        // shown.
        DataManager.getInstance().loadRealTimeByText("record-1", new DataManager.LoadCallback() {
            @Override
            public <T> void onDataLoaded(T data) {
                // An unchecked cast: the loaded data is treated as a list of RealTimeBean.
                read.addAll((List<RealTimeBean>) data);
            }
        });
        drain();
        assertEquals("standup", read.get(0).getTitle());

        activity.findViewById(R.id.btn_export).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first export choice writes the text file, checked below.
        shadowOf(actions.getListView()).performItemClick(0);
        drain();
        File exported = new File(activity.getRealTimeBean().getExportTextPath());
        assertEquals("standup.txt", exported.getName());
        // Each sentence contributes its origin line and then its translation line, each ending in
        // "\n".
        assertEquals("good morning\n早上好\nthank you\n谢谢\n",
                new String(Files.readAllBytes(exported.toPath()), StandardCharsets.UTF_8));
        // the snackbar's Open offers to view the exported file
        while (shadowOf(AppTranslator.application).getNextStartedActivity() != null) {
            // drain what opened before
        }
        // the file provider keeps the folders an earlier test's sandbox had: let it read this one's
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The FileProvider keeps a static cache of path roots. Clearing it through reflection
        // makes the provider rebuild the roots for this run's files.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent chooser = shadowOf(AppTranslator.application).getNextStartedActivity();
        // The snackbar starts a chooser that wraps the actual view intent in EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());

        // the title bar's back arrow closes the page
        find(activity.findViewById(R.id.toolbar), ImageButton.class).performClick();
        // The back arrow finishes the page with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("standup", ((RealTimeBean) result.getSerializableExtra("RealTimeData")).getTitle());
        // The result carries the renamed record and, under "type", the page's paused state.
        assertEquals(activity.getPausedState(), result.getIntExtra("type", 0));
    }
}
