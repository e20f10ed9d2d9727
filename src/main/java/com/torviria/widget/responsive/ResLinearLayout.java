package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import responsive.grid.BaseStateManager;
import responsive.grid.ResponsiveGridDelegate;

/**
 * The kit's responsive LinearLayout: delegates registered on it hear of the window's grid state
 * when the layout's configuration changes; the activity set is the window they read it from.
 */
public class ResLinearLayout extends LinearLayout {
    private final BaseStateManager stateManager = new BaseStateManager();
    protected Activity responsiveActivity;

    public ResLinearLayout(Context context) {
        super(context);
    }

    public ResLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ResLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void registerDelegate(ResponsiveGridDelegate delegate) {
        stateManager.addDelegate(delegate);
    }

    public void setActivity(Activity activity) {
        responsiveActivity = activity;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        stateManager.dispatchConfigurationChanged(newConfig);
    }
}
