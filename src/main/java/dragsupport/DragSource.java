package dragsupport;

import android.app.Activity;
import android.content.ClipData;
import android.view.DragEvent;
import android.view.View;

/**
 * A view that can be dragged out (to another window or app): a long press starts a system drag of
 * its clip data with its shadow. Views that only drag in multi-window mode (the default of the
 * kit's drag views) start none while their window has the screen to itself.
 */
public interface DragSource {

    View getView();

    /** What the drag carries; without it a long press starts no drag. */
    ClipData getClipData();

    DragShadow getDragShadowBuilder();

    ViewAnimatorBuilder getViewAnimatorBuilder();

    boolean isOnlyMultWindowDrag();

    boolean isInMultWindow();

    /** The activity whose window state the view follows. */
    void setActivity(Activity activity);

    /** The drawable resource the drag card shows; sources whose card is their own content keep none. */
    default void setDragDrawableRes(int dragDrawableRes) {
    }

    /** Makes a long press on the view start the drag. */
    default void initDrag() {
        getView().setOnLongClickListener(v -> startDrag());
    }

    /** Starts the drag when the view may drag now; false when it may not or the system refused. */
    default boolean startDrag() {
        ClipData clipData = getClipData();
        if (clipData == null || (isOnlyMultWindowDrag() && !isInMultWindow())) {
            return false;
        }
        View view = getView();
        setDragListener(view);
        return view.startDragAndDrop(clipData, getDragShadowBuilder(), null,
                View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ);
    }

    /**
     * Listens to the drag on v: the view takes its dragged look while the drag runs and its own
     * look back when it ends; the listener then removes itself.
     */
    default void setDragListener(View v) {
        v.setOnDragListener((view, event) -> {
            if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
                getViewAnimatorBuilder().startDragAnimation();
            } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                getViewAnimatorBuilder().endDragAnimation();
                view.setOnDragListener(null);
            }
            return true;
        });
    }
}
