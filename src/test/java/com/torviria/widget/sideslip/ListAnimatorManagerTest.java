/*
 * Tests a manager that switches a SlipRecyclerView of three SlipCheckableListItem rows between
 * normal and edit mode. The adapter passes every row it binds to the manager's updateEditControl.
 * Outside edit mode, toggling checks nothing and slipping is enabled. In edit mode, slipping is
 * off, and each toggle checks or unchecks a row and reports the change to the multi-selection
 * listener. Going back to normal mode removes the edit controls and drops the checks.
 */
package com.torviria.widget.sideslip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListAnimatorManagerTest {

    private static class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Must be set before the adapter is attached, because every bind calls it and a null would
         * throw on the first row.
         */
        ListAnimatorManager manager;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = new SlipCheckableListItem(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Each bound row is handed to the manager with its position, so its edit control
            // matches the current mode.
            manager.updateEditControl(holder.itemView, position);
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    @Test
    public void editModeShowsTheCheckBoxesAndReportsTheCheckedRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlipRecyclerView list = new SlipRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RowAdapter adapter = new RowAdapter();
        ListAnimatorManager manager = new ListAnimatorManager(activity);
        adapter.manager = manager;
        list.setAdapter(adapter);
        list.setListAnimatorManager(manager);
        // A 1000 px height with 100 px rows fits all three rows, so findViewByPosition(1) has a
        // view to return.
        activity.setContentView(list, new ViewGroup.LayoutParams(500, 1000));
        List<List<Integer>> heard = new ArrayList<>();
        List<Boolean> all = new ArrayList<>();  // the checked state heard with each change
        manager.setOnMultiSelectionListener((changed, checked) -> {
            heard.add(changed);
            all.add(checked);
        });
        // Runs the first layout so the rows are bound before any toggle.
        shadowOf(Looper.getMainLooper()).idle();

        // outside edit mode a tap checks nothing, and slips are followed
        manager.toggleItemChecked(0);
        assertTrue(heard.isEmpty());
        assertTrue(manager.isSlipEnable());

        manager.switchToEditModel();
        // 500 ms of looper time lets the mode switch finish before the row is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        SlipCheckableListItem row1 = (SlipCheckableListItem) list.getLayoutManager().findViewByPosition(1);
        assertTrue(row1.getEditControl().isEditMode());
        assertFalse(manager.isSlipEnable());

        manager.toggleItemChecked(1);
        assertTrue(row1.isChecked());
        // Each callback carries the changed positions as a list plus their checked state; checking
        // row 1 gives [1] and true.
        assertEquals(Arrays.asList(1), heard.get(0));
        assertTrue(all.get(0));
        // a second tap unchecks, and the listener hears the row as unchecked
        manager.toggleItemChecked(1);
        assertEquals(Arrays.asList(1), heard.get(1));
        assertFalse(all.get(1));
        // After one check and one uncheck, no positions remain checked.
        assertEquals(Arrays.asList(), manager.getCheckedPositions());

        // back to normal mode: the boxes go and the checks are dropped
        manager.switchToNormalModel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(row1.getEditControl().isEditMode());
        assertFalse(manager.isItemChecked(1));
    }
}
