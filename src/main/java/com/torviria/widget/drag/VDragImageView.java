/*
 * An ImageView that serves as a drag source and tracks, from responsive-grid events, whether its
 * window is in multi-window mode. Each constructor registers the view as a delegate of a lazily
 * created BaseStateManager, and configuration changes are forwarded to that manager. Grid events
 * update inMultWindow, which DragSource exposes together with onlyMultWindowDrag. The drag shadow
 * is a new ImageDragShadow on each request, and the ClipData is whatever setClipData stored last.
 */
package com.torviria.widget.drag;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.torviria.core.utils.TorviRiaLog;

import responsive.grid.BaseStateManager;
import responsive.grid.ResponsiveGridDelegate;
import responsive.grid.ListItemUtils;
import responsive.grid.GridEvent;

import dragsupport.DragSource;
import dragsupport.DragShadow;
import dragsupport.ImageDragShadow;
import dragsupport.ViewAnimatorBuilder;

public class VDragImageView extends ImageView implements DragSource, ResponsiveGridDelegate {
    /**
     * Created on first use by getBaseStateManager, which the constructors reach through
     * registerDelegate.
     */
    private BaseStateManager baseStateManager = null;
    /**
     * False until the first grid event arrives; updateMultWindow keeps it current after that.
     */
    private boolean inMultWindow = false;
    /**
     * Defaults to true and is exposed to the drag support code as it is.
     */
    private boolean onlyMultWindowDrag = true;
    private ViewAnimatorBuilder animatorBuilder;
    private ClipData clipData;
    private Context context;
    /**
     * Activity from setActivity; getResponsiveSubject prefers it over the constructor context.
     */
    private Activity activity;

    public VDragImageView(Context context) {
        super(context);
        this.context = context;
        registerDelegate(this);
        initDrag();
    }

    public VDragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        registerDelegate(this);
        initDrag();
    }

    public VDragImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        registerDelegate(this);
        initDrag();
    }

    /**
     * A null event counts as multi-window; otherwise the event's window status decides. The field
     * changes, and the change is logged, only when the value flips.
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
        return clipData;
    }

    @Override
    public DragShadow getDragShadowBuilder() {
        return new ImageDragShadow(VDragImageView.this.getView());
    }

    @Override
    public Activity getResponsiveSubject() {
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
        // Forwards the new configuration to the delegate manager.
        getBaseStateManager().dispatchConfigurationChanged(newConfig);
    }

    @Override
    public void onResponsiveConfigChanged(Configuration configuration, GridEvent gridEvent, boolean joinHorListItemChange) {
        // When joinHorListItemChange is true, the multi-window state is left as it is.
        if (!joinHorListItemChange) {
            updateMultWindow(gridEvent);
        }
    }

    @Override
    public void setActivity(Activity activity) {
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
        updateMultWindow(gridEvent);
    }
}
