/*
 * Base fragment for camera-scan components. It reaches the scan controller and camera presenter by
 * casting F() to BaseActivity, and it answers null or does nothing when y() is null or finishing.
 * It can also build a full-size FrameLayout container that subclasses fill through
 * onLayoutCreated.
 */
package com.vivo.camerascan.components;

import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.camerascan.camera.CameraPresenter;
import com.vivo.camerascan.controller.ActivityController;
import com.vivo.camerascan.ui.BaseActivity;

public class BaseComponent extends Fragment{
    protected Handler mHandler;

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // A no-argument Handler binds to the looper of the thread running b, so mHandler stays
        // null until then.
        mHandler = new Handler();
    }

    public CameraPresenter getCameraPresenter() {
        // Returns null when the activity check fails, so callers must handle null.
        if (isActivityAlive()) {
            return ((BaseActivity)F()).getScanController().getCameraPresenter();
        }
        return null;
    }

    public ActivityController getActivityController() {
        if (isActivityAlive()) {
            return ((BaseActivity)F()).getScanController();
        }
        return null;
    }

    /**
     * activity是否处于alive状态
     */
    public boolean isActivityAlive() {
        return y() != null && !y().isFinishing();
    }
    public boolean isReady() {
        return true;
    }

    public void runOnUi(Runnable runnable) {
        // When the activity is gone, the runnable is dropped silently rather than queued.
        if (isActivityAlive()) {
            ((BaseActivity)F()).runOnUiThread(runnable);
        }
    }

    public ViewGroup createLayout(ViewGroup parent) {
        ViewGroup layout = null;
        // Returns null when there is no parent or context. generateViewId gives an id that does
        // not clash with resource ids.
        if(parent != null && parent.getContext() != null) {
            layout = new FrameLayout(parent.getContext());
            layout.setId(View.generateViewId());
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(params);
            // The hook runs only after the id and layout params are set.
            onLayoutCreated(layout);
        }
        return layout;
    }
    protected void onLayoutCreated(ViewGroup view) {

    }
}
