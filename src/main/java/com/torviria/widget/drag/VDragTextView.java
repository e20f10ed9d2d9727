/*
 * A TextView that serves as a drag source and keeps track of multi-window mode from
 * responsive-grid events. Each constructor first reads four shadow paddings from dimension
 * resources, then registers the view as a delegate of a lazily created BaseStateManager.
 * Configuration changes go to that manager, and grid events set inMultWindow, which DragSource
 * exposes next to onlyMultWindowDrag. Each getDragShadowBuilder call builds a TextDragShadow
 * around the view using those paddings.
 */
package com.torviria.widget.drag;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.TorviRiaLog;

import responsive.grid.BaseStateManager;
import responsive.grid.ResponsiveGridDelegate;
import responsive.grid.ListItemUtils;
import responsive.grid.GridEvent;

import dragsupport.DragSource;
import dragsupport.DragShadow;
import dragsupport.TextDragShadow;
import dragsupport.ViewAnimatorBuilder;

public class VDragTextView extends TextView implements DragSource, ResponsiveGridDelegate {
    /**
     * Lazily created by getBaseStateManager, first reached from registerDelegate in a constructor.
     */
    private BaseStateManager baseStateManager = null;
    /**
     * False until a grid event sets it through updateMultWindow.
     */
    private boolean inMultWindow = false;
    /**
     * True by default; only setOnlyMultWindowDrag changes it.
     */
    private boolean onlyMultWindowDrag = true;
    private ViewAnimatorBuilder animatorBuilder;
    private ClipData clipData;
    private Context context;
    /**
     * Activity from setActivity, preferred over the context in getResponsiveSubject.
     */
    private Activity activity;
    /**
     * Shadow padding in pixels, read once at construction; later configuration changes do not
     * refresh these four fields.
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    public VDragTextView(Context context) {
        super(context);
        this.context = context;
        initShadowPadding();
        registerDelegate(this);
        initDrag();
    }

    public VDragTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initShadowPadding();
        registerDelegate(this);
        initDrag();
    }

    public VDragTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initShadowPadding();
        registerDelegate(this);
        initDrag();
    }

    private void initShadowPadding() {
        // getDimensionPixelOffset truncates to an int, so 10.7 px becomes 10.
        paddingLeft = getContext().getResources().getDimensionPixelOffset(R.dimen.torviria_vdrag_text_shadow_paddingleft);
        paddingRight = getContext().getResources().getDimensionPixelOffset(R.dimen.torviria_vdrag_text_shadow_paddingright);
        paddingTop = getContext().getResources().getDimensionPixelOffset(R.dimen.torviria_vdrag_text_shadow_paddingtop);
        paddingBottom = getContext().getResources().getDimensionPixelOffset(R.dimen.torviria_vdrag_text_shadow_paddingbottom);
    }

    /**
     * A null event is taken as multi-window; otherwise the window status decides. The field is
     * written, and the change logged, only when the value changes.
     */
    private void updateMultWindow(GridEvent gridEvent) {
        boolean inMultWindowLocal = true;
        if (gridEvent != null) {
            inMultWindowLocal = ListItemUtils.isMultiWindow(gridEvent.getWindowStatus());
        }
        if (inMultWindowLocal != inMultWindow) {
            TorviRiaLog.logInfoWithCaller("updateMultWindow from : " + inMultWindow + " to " + inMultWindowLocal);
            inMultWindow = inMultWindowLocal;
        }
    }

    @Override
    public boolean isOnlyMultWindowDrag() {
        return onlyMultWindowDrag;
    }

    @Override
    public boolean isInMultWindow() {
        return inMultWindow;
    }

    public BaseStateManager getBaseStateManager() {
        if (baseStateManager == null) {
            baseStateManager = new BaseStateManager();
        }
        return baseStateManager;
    }

    @Override
    public ClipData getClipData() {
        // Null until setClipData stores a value.
        return clipData;
    }

    @Override
    public DragShadow getDragShadowBuilder() {
        // A new TextDragShadow on each call, with the paddings passed in left, right, top, bottom
        // order.
        return new TextDragShadow(VDragTextView.this.getView(), paddingLeft, paddingRight, paddingTop, paddingBottom);
    }

    @Override
    public Activity getResponsiveSubject() {
        // Uses the explicit activity first, then the context when it is an Activity, otherwise
        // null.
        if (activity != null) {
            return activity;
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public ViewAnimatorBuilder getViewAnimatorBuilder() {
        if (animatorBuilder == null) {
            animatorBuilder = new ViewAnimatorBuilder(this);
        }
        return animatorBuilder;
    }

    public void registerDelegate(ResponsiveGridDelegate responsiveGridDelegate) {
        getBaseStateManager().addDelegate(responsiveGridDelegate);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hands the new configuration to the delegate manager after the superclass runs.
        getBaseStateManager().dispatchConfigurationChanged(newConfig);
    }

    @Override
    public void onResponsiveConfigChanged(Configuration configuration, GridEvent gridEvent, boolean joinHorListItemChange) {
        // A change flagged with joinHorListItemChange does not touch the multi-window state.
        if (!joinHorListItemChange) {
            updateMultWindow(gridEvent);
        }
    }

    @Override
    public void setActivity(Activity activity) {
        // Saves the activity, then registers this view with the manager once more.
        this.activity = activity;
        registerDelegate(this);
    }

    public void setClipData(ClipData clipData) {
        this.clipData = clipData;
    }

    public void setOnlyMultWindowDrag(boolean onlyMultWindowDrag) {
        if (onlyMultWindowDrag != this.onlyMultWindowDrag) {
            TorviRiaLog.logInfoWithCaller("setOnlyMultWindowDrag from : " + this.onlyMultWindowDrag + " to " + onlyMultWindowDrag);
            this.onlyMultWindowDrag = onlyMultWindowDrag;
        }
    }

    @Override
    public void onGridEvent(GridEvent gridEvent) {
        // Each grid event recomputes the multi-window flag; a null event sets it to true.
        updateMultWindow(gridEvent);
    }
}
