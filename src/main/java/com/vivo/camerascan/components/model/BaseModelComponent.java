/*
 * Gives camera model components a shared base: it inflates a common menu layout, and onCreate
 * builds a ModelController for the host activity, takes the presenter from the activity controller
 * and keeps the camera presenter. Visibility changes go to the onShown and onHidden hooks, which
 * subclasses override. Subclasses reach the controller and presenter only through wrappers that
 * check for null, so the wrappers do nothing or return a default before onCreate or when no
 * presenter exists.
 */
package com.vivo.camerascan.components.model;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.vivo.aisdk.base.request.ClientRequest;
import com.vivo.camerascan.LayoutRes;
import com.vivo.camerascan.camera.CameraPresenter;
import com.vivo.camerascan.control.ActivityController;
import com.vivo.camerascan.control.ModelController;
import com.vivo.camerascan.components.BaseComponent;
import com.vivo.camerascan.components.ComponentPresenter;

public class BaseModelComponent extends BaseComponent {
    private int menuViewId;
    protected int stateCode;

    protected boolean processing = false;
    protected boolean completed = false;
    protected ClientRequest request = null;
    protected boolean requestHandled = false;
    protected String title = "";
    protected ComponentPresenter presenter;
    private ModelController controller;
    private CameraPresenter helper;
    private ActivityController factory;

    protected void startController() {
        if (this.controller != null) {
            this.controller.start();
        }
    }

    protected void stopController() {
        if (this.controller != null) {
            this.controller.stop();
        }
    }

    @Override
    public ViewGroup createLayout(ViewGroup viewGroup) {
        // Passing false for attachToRoot keeps the inflated menu out of viewGroup, so the caller
        // must attach the returned view itself.
        ViewGroup menuView = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.camera_component_base_menu_layout, viewGroup, false);
        this.menuViewId = menuView.getId();
        return menuView;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The controller is created only here, so startController, stopController and setListener
        // calls made before onCreate are silently dropped.
        this.controller = new ModelController(getHostActivity());
        this.factory = getActivityController();
        // With no activity controller, presenter stays null, so isReady returns false and
        // getPreviewBitmap returns null.
        if (factory != null) {
            this.presenter = factory.getPresenter();
        }
        this.helper = getCameraPresenter();
    }

    // Dispatches to onShown/onHidden depending on the new visibility
    @Override
    public void onVisibilityChanged(boolean z) {
        super.onVisibilityChanged(z);
        if (z) {
            onShown();
        } else {
            onHidden();
        }
    }

    protected void reset() {
        if (this.presenter != null) {
            this.presenter.reset();
        }
    }

    protected void onShown() {
    }

    protected void onHidden() {
    }

    /**
     * Readiness is decided entirely by the presenter, and a missing presenter counts as not ready.
     */
    public boolean isReady() {
        if (this.presenter != null) {
            return this.presenter.isReady();
        }
        return false;
    }

    public void resume() {
        if (this.presenter != null) {
            this.presenter.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void setListener(ModelController.ModelListener listener) {
        if (this.controller != null) {
            this.controller.setListener(listener);
        }
    }

    public Bitmap getPreviewBitmap() {
        if (presenter != null) {
            return presenter.getPreviewBitmap();
        }
        return null;
    }
}
