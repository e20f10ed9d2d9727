/*
 * Everything rests on one shared progress value, 0 in normal mode and 1 in edit mode. A
 * ValueAnimator drives it, and on each frame every visible row's ListItemAnimator is set to it,
 * while a row bound later is snapped to 0 or 1 by updateEditControl. Row animators are made
 * lazily, one per row view, and kept in a weak map, so onInitItem runs once per view and only when
 * the ListAnimatorListener is already set at that moment. Checks are kept by adapter position and
 * cleared on every mode switch. The multi-selection listener reaches the SlipRecyclerView
 * whichever of the two setters is called first.
 */
package com.torviria.widget.sideslip;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Runs a list's edit mode: switching to it shows each row's check box (EditControl) and slides the
 * rows' content aside with a short animation (each row's ListItemAnimator), switching back hides
 * them. It keeps which positions are checked and reports each changed row with its new check to
 * the MultiSelectionListener. Outside edit mode a SlipGestureHandler follows sideways slips.
 */
public class ListAnimatorManager {

    /** Hears the edit-mode animation; onInitItem sets up the animator of each row. */
    public interface ListAnimatorListener {
        void onInitItem(ListItemAnimator itemAnimator, View view);

        void onAnimationStart(boolean toEditMode);

        void onAnimationUpdate(float progress, boolean toEditMode);

        void onAnimationEnd(boolean toEditMode);
    }

    /**
     * Length (ms) of each mode switch; it is the same however far the progress has to travel.
     */
    private static final long DURATION = 250L;

    private final Context context;
    private final SlipGestureHandler slipGestureHandler = new SlipGestureHandler();
    private final SparseBooleanArray checkedPositions = new SparseBooleanArray();
    /**
     * Weak keys: a row view no longer referenced elsewhere is not kept alive by this map, and its
     * animator goes with it.
     */
    private final WeakHashMap<View, ListItemAnimator> itemAnimators = new WeakHashMap<>();
    private SlipRecyclerView recyclerView;
    private ListAnimatorListener listAnimatorListener;
    private MultiSelectionListener multiSelectionListener;
    private ValueAnimator animator;
    private boolean editMode;
    private boolean multiSelectionEnabled;
    private boolean slipEnabled = true;
    /**
     * A new switch animates from this value; animate ends any running switch first, which sets it
     * to that switch's end, so a switch starts from 0 or 1.
     */
    private float progress;

    public ListAnimatorManager(Context context) {
        this.context = context;
    }

    public void setRecyclerView(SlipRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // A listener given before the list view is known is handed on now.
        if (multiSelectionListener != null) {
            recyclerView.setOnMultiSelectionListener(multiSelectionListener);
        }
    }

    public SlipGestureHandler getSlipGestureHandler() {
        return slipGestureHandler;
    }

    public void setSlipStateListener(SlipGestureHandler.SlipStateListener listener) {
        slipGestureHandler.setSlipStateListener(listener);
    }

    public void setListAnimatorListener(ListAnimatorListener listener) {
        listAnimatorListener = listener;
    }

    public void setOnMultiSelectionListener(MultiSelectionListener listener) {
        multiSelectionListener = listener;
        if (recyclerView != null) {
            recyclerView.setOnMultiSelectionListener(listener);
        }
    }

    public void setMultiSelectionEnabled(boolean enabled) {
        multiSelectionEnabled = enabled;
    }

    public boolean isMultiSelectionEnable() {
        return multiSelectionEnabled;
    }

    public boolean isEditModeEnable() {
        return editMode;
    }

    /** Sideways slips are followed outside edit mode only. */
    public boolean isSlipEnable() {
        return slipEnabled && !editMode;
    }

    public void setSlipEnabled(boolean enabled) {
        slipEnabled = enabled;
    }

    public boolean isItemChecked(int position) {
        // A position never toggled reads as unchecked.
        return checkedPositions.get(position, false);
    }

    /** Checks an unchecked row or unchecks a checked one (edit mode only) and reports the set. */
    public void toggleItemChecked(int position) {
        // Outside edit mode a toggle does nothing and reports nothing.
        if (!editMode) {
            return;
        }
        // Flips the entry: position 3 unchecked becomes true, and unchecking it again leaves an
        // entry holding false rather than removing it.
        checkedPositions.put(position, !isItemChecked(position));
        if (recyclerView != null) {
            // Only a row on screen has a holder; a row off screen takes its state from
            // updateEditControl when it is bound.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                updateEditControl(holder.itemView, position);
            }
        }
        // Reported after the row is redrawn, with a list holding just this position and its new
        // check.
        dispatchSelection(position);
    }

    /** Brings a (re)bound row in line with the mode and its checked state. */
    public void updateEditControl(View itemView, int position) {
        if (itemView instanceof EditControlProvider) {
            EditControl control = ((EditControlProvider) itemView).getEditControl();
            // GONE as well as INVISIBLE hide the check box; outside edit mode it is also shown
            // unchecked.
            control.setVisible(editMode ? View.VISIBLE : View.GONE);
            control.setChecked(editMode && isItemChecked(position));
        }
        ListItemAnimator itemAnimator = animatorOf(itemView);
        // Snaps a newly bound row to the mode's end; if a switch is running, the next frame of
        // applyProgress moves it along with the other rows.
        itemAnimator.update(editMode ? 1f : 0f);
    }

    public List<Integer> getCheckedPositions() {
        List<Integer> positions = new ArrayList<>();
        // Only true entries count, because unchecking leaves a false entry behind;
        // SparseBooleanArray keeps keys sorted, so positions come out in ascending order.
        for (int i = 0; i < checkedPositions.size(); i++) {
            if (checkedPositions.valueAt(i)) {
                positions.add(checkedPositions.keyAt(i));
            }
        }
        return positions;
    }

    public void switchToEditModel() {
        if (!editMode) {
            editMode = true;
            // Each switch, either way, starts with nothing checked, so a checked set never carries
            // over.
            checkedPositions.clear();
            animate(true);
        }
    }

    public void switchToNormalModel() {
        if (editMode) {
            editMode = false;
            checkedPositions.clear();
            animate(false);
        }
    }

    /** Ends a running mode animation at once, at its final state. */
    public void endCurrentAnimate() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    private void dispatchSelection(int position) {
        if (multiSelectionListener == null) {
            return;
        }
        multiSelectionListener.onMultiSelection(Collections.singletonList(position), isItemChecked(position));
    }

    private ListItemAnimator animatorOf(View itemView) {
        ListItemAnimator known = itemAnimators.get(itemView);
        if (known != null) {
            return known;
        }
        ListItemAnimator itemAnimator = new ListItemAnimator();
        if (listAnimatorListener != null) {
            listAnimatorListener.onInitItem(itemAnimator, itemView);
        }
        itemAnimators.put(itemView, itemAnimator);
        return itemAnimator;
    }

    private void animate(final boolean toEditMode) {
        // end() fires the end listener of the running switch, so progress jumps to that switch's
        // end before the new one starts.
        endCurrentAnimate();
        if (recyclerView != null) {
            // Check boxes of visible rows appear or vanish at once and all start unchecked; only
            // the sideways slide is animated.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                if (child instanceof EditControlProvider) {
                    ((EditControlProvider) child).getEditControl().setVisible(toEditMode ? View.VISIBLE : View.GONE);
                    ((EditControlProvider) child).getEditControl().setChecked(false);
                }
            }
        }
        if (listAnimatorListener != null) {
            listAnimatorListener.onAnimationStart(toEditMode);
        }
        // Runs from the current progress to the mode's end, e.g. 0 to 1 when entering edit mode.
        animator = ValueAnimator.ofFloat(progress, toEditMode ? 1f : 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            applyProgress(progress);
            if (listAnimatorListener != null) {
                listAnimatorListener.onAnimationUpdate(progress, toEditMode);
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Set exactly to 0 or 1 so the rows rest precisely at the end, also when end() cut
                // the animation short.
                progress = toEditMode ? 1f : 0f;
                applyProgress(progress);
                if (listAnimatorListener != null) {
                    listAnimatorListener.onAnimationEnd(toEditMode);
                }
            }
        });
        animator.start();
    }

    private void applyProgress(float value) {
        if (recyclerView == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            // A child seen for the first time gets its animator here, which calls onInitItem for
            // it before it is moved.
            animatorOf(recyclerView.getChildAt(i)).update(value);
        }
    }
}
