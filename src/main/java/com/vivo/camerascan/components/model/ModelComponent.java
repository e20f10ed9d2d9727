/*
 * A fragment that hosts camera models. It keeps every added model in a list and builds a
 * ModelItemView for each model meant for the menu. It lays the visible items out in a menu sorted
 * by position and switches the camera controller to the chosen model's config inside a display
 * container. createView inflates the layout, recreates the collections that onDestroyView nulls,
 * registers on the RxBus and starts a ModelPresenter, which loads the models. Touches on the
 * display container go to the presenter only after a first-frame event, and onPause detaches them
 * again.
 */
package com.vivo.camerascan.components.model;

import android.os.Bundle;
import android.util.AndroidRuntimeException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vivo.camerascan.R;
import com.vivo.camerascan.engine.rx.RxBus;
import com.vivo.camerascan.ui.widget.ModelItemView;
import com.vivo.camerascan.utils.Logger;

import base.BaseFragment;

import model.Model;
import model.ModelManager;
import model.ModelPresenter;

import controller.CameraController;

import events.AutoRecogEvent;
import events.FunctionGuideEvent;
import events.PictureReloadEvent;

import camera.ToastEvent;

import debug.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ModelComponent extends BaseFragment implements ModelItemView.SelectCallback,
        ModelManager {
    private static final String TAG = "ModelComponent";

    private LinearLayout menuContainer;
    private ViewGroup displayContainer;
    private ViewGroup rootView;
    private RelativeLayout bgLayout;
    /**
     * Every added model, including ones hidden from the menu; releaseModels sets it to null and
     * createView builds a new one.
     */
    private ArrayList<Model> models = new ArrayList<>();
    /**
     * Item views keyed by model; only models whose shouldShowInMenu was true when added have an
     * entry.
     */
    private HashMap<Model, ModelItemView> modelViews = new HashMap<>();
    private Model currentModel;
    /**
     * Set true on resume and false on stop; judgeNeedsAnalyzedImmediately overwrites it from the
     * controller's recognizing or analyzing state.
     */
    private boolean needsAnalyzedImmediately;
    private ModelPresenter presenter = null;
    /**
     * Set by a PictureReloadEvent and reset each time createView runs.
     */
    public boolean needReload = false;

    /**
     * Hides the background layout and refreshes the analysis flag before handing the models list
     * to the presenter, so the presenter must already exist.
     */
    private void updateViews() {
        getController();
        bgLayout.setVisibility(View.GONE);
        judgeNeedsAnalyzedImmediately();
        presenter.loadModels(models);
    }

    private void initPresenter() {
        // The presenter receives this component as its ModelManager and is started before
        // updateViews asks it to load models.
        presenter = new ModelPresenter(this, getHostActivity());
        presenter.start();
        updateViews();
    }

    private void judgeNeedsAnalyzedImmediately() {
        CameraController controller = getController();
        // Without a controller the flag keeps whatever value it had before.
        if (null == controller) {
            Logger.d(TAG, "--judgeNeedsAnalyzedImmediately null == controll");
            return;
        }
        needsAnalyzedImmediately =
                null != controller
                        && (controller.isRecognizing() || controller.isAnalyzing());
    }

    private void onModelAdded(Model model) {
        sortAndLayoutModels();
    }

    private void sortAndLayoutModels() {
        // Sorts ascending by getPosition; signum only reduces the difference to -1, 0 or 1, so
        // positions 3 and 1 give 1 and the model at 1 comes first.
        Collections.sort(models, new Comparator<Model>() {
            @Override
            public int compare(Model lhs, Model rhs) {
                return Integer.signum(lhs.getPosition() - rhs.getPosition());
            }
        });
        // Only models that have an item view and whose view is VISIBLE go into the menu; the
        // others are skipped but stay in models.
        ArrayList<Model> modelList = new ArrayList<>();
        for (Model model : models) {
            View itemView = modelViews.get(model);
            if (null != itemView) {
                if (itemView.getVisibility() == View.VISIBLE) {
                    modelList.add(model);
                }
            }
        }
        if (null != menuContainer) {
            // Clears the old menu first, because adding a view that still has a parent throws
            // IllegalStateException.
            menuContainer.removeAllViews();
        }
        if (modelList.size() > 0) {
            // The first visible item has no leading margin
            View firstView = modelViews.get(modelList.get(0));
            if (null == firstView) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = firstView.getLayoutParams();
            if (null != layoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).setMarginStart(0);
                firstView.setLayoutParams(layoutParams);
            } else {
                // A new view has no layout params until it is added to the container, so the
                // margin reset waits for its first layout pass and then the listener removes
                // itself.
                firstView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        ViewGroup.LayoutParams lp = v.getLayoutParams();
                        if (null != lp) {
                            ((LinearLayout.LayoutParams) lp).setMarginStart(0);
                            v.setLayoutParams(lp);
                            v.removeOnLayoutChangeListener(this);
                        }
                    }
                });
            }
        }
        if (null != menuContainer) {
            for (Model model : modelList) {
                // Views are added in sorted order, so positions 2, 0, 1 end up in the menu as 0,
                // 1, 2.
                menuContainer.addView(modelViews.get(model));
            }
        }
    }

    /**
     * Changes only views whose clickable state differs; models without a view are skipped.
     */
    private void setModelsClickable(boolean clickable) {
        for (Model model : models) {
            if (null == modelViews.get(model)) {
                continue;
            }
            ModelItemView itemView = modelViews.get(model);
            if (null != itemView && itemView.isClickable() != clickable) {
                itemView.setClickable(clickable);
            }
        }
    }

    private void findViews(ViewGroup viewGroup) {
        // Looks the views up in rootView, so it must run after the layout is inflated.
        menuContainer = (LinearLayout) rootView.findViewById(R.id.camera_model_menu_container);
        displayContainer = (ViewGroup) rootView.findViewById(R.id.camera_model_display_container);
        bgLayout = (RelativeLayout) rootView.findViewById(R.id.function_component_bg_layout);
    }

    @RxBus.Subscribe(scheduler = RxBus.RunningThreadType.mainThread)
    private void onCameraReady(ToastEvent event) {
        // Event type 5: first frame available
        if (5 == event.type) {
            Logger.d(TAG, "CameraEvent.Event.FIRST_FRAME_AVAILABLE");
            // The presenter becomes the touch listener only once the first frame exists; onPause
            // clears it again.
            displayContainer.setOnTouchListener(presenter);
        }
    }

    //create subViews
    private ModelItemView createModelItemView(Model model) {
        ModelItemView itemView = new ModelItemView(getContext());
        itemView.setImage(model.getImageRes());
        itemView.setText(model.getTitle());
        itemView.setModel(model);
        // The item view reports user selection back to this component through its SelectCallback
        // methods.
        itemView.setSelectCallback(this);
        return itemView;
    }

    private void releaseModels() {
        for (Model model : models) {
            // Each model releases its resources against the host activity before the list is
            // dropped.
            model.release(getHostActivity());
        }
        models.clear();
        // From here until createView runs again, getModels returns null.
        models = null;
    }

    private void releaseModelViews() {
        modelViews.clear();
        modelViews = null;
    }

    @Override
    public void setSelect(Model model, boolean selected) {
        // Models without a menu view can be neither selected nor unselected, so nothing happens
        // for them.
        if (null == modelViews.get(model)) {
            return;
        }
        Logger.d(TAG, "[setSelect] model: " + model.getClass().getSimpleName());
        ModelItemView itemView = modelViews.get(model);
        if (null != itemView) {
            boolean currentSelected = itemView.isSelected();
            // Acts only on a real change: it flips the view state and calls onUnselected or
            // onSelected once, so a repeated call with the same value does nothing.
            if (currentSelected != selected) {
                itemView.setSelected(!currentSelected);
                if (currentSelected) {
                    model.onUnselected();
                } else {
                    model.onSelected();
                }
            }
        }
    }

    @Override
    public void onTakePictureClick() {
        CameraController controller = getController();
        if (null == controller) {
            Logger.d(TAG, "mTakePictureButton onclick: null == controller");
            return;
        }
        // Capture is delegated to the controller's capture handler.
        controller.getCaptureHandler().takePicture();
    }

    @Override
    public void enableModels() {
        setModelsClickable(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Models are released before their views, and the presenter is stopped and dropped before
        // the component leaves the bus that createView registered it with.
        releaseModels();
        releaseModelViews();
        if (null != menuContainer) {
            menuContainer.removeAllViews();
        }
        presenter.stop();
        presenter = null;
        RxBus.getInstance().unregister(this);
    }

    @RxBus.Subscribe(scheduler = RxBus.RunningThreadType.mainThread)
    public void enableAutoRecogState(AutoRecogEvent event) {
        if (null != currentModel) {
            throw null;
        }
    }

    @Override
    public ArrayList<Model> getModels() {
        return models;
    }

    @RxBus.Subscribe(scheduler = RxBus.RunningThreadType.mainThread)
    public void functionGuideResult(FunctionGuideEvent event) {
        //refresh
        if (null != presenter) {
            presenter.refresh();
        }
    }

    @Override
    public void addModel(Model model) {
        if (model == null) {
            return;
        }
        // Duplicates are ignored, and a model that is not also a BaseFragment is never added.
        if (!models.contains(model)) {
            if (model instanceof BaseFragment) {
                models.add(model);
                // A model hidden from the menu is still kept in models but gets no item view and
                // causes no new layout pass.
                if (model.shouldShowInMenu()) {
                    modelViews.put(model, createModelItemView(model));
                    onModelAdded(model);
                }
            }
        }
    }

    public void dispatchActionEvent(MotionEvent event) {
        DebugLog.d(TAG, "actionEventTransmission");
        CameraController controller = getController();
        if (null == controller) {
            Logger.d(TAG, "mTakePictureButton onclick: null == controller");
            return;
        }
        // Forwards the raw touch event to the capture handler; without a controller nothing is
        // sent.
        controller.getCaptureHandler().dispatchTouch(event);
    }

    @Override
    public Model getCurrentModel() {
        return currentModel;
    }

    @Override
    public void onStop() {
        super.onStop();
        needsAnalyzedImmediately = false;
    }

    @Override
    public void onSelect(Model model) {
        // Deselects every other model first so at most one item view stays selected, then switches
        // the display to the chosen model and marks its view selected.
        for (Model m : models) {
            if (m != model) {
                setSelect(m, false);
            }
        }
        selectModel(model, false);
        setSelect(model, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        needsAnalyzedImmediately = true;
    }

    @Override
    public ViewGroup createView(ViewGroup parent) {
        // Returns null without inflating when there is no parent or context.
        if (null == parent || null == parent.getContext()) {
            return null;
        }
        rootView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_model, parent, false);
        findViews(parent);
        // onDestroyView nulls both collections, so a view recreated for the same fragment needs
        // fresh ones.
        if (null == models) {
            models = new ArrayList<>();
        }
        if (null == modelViews) {
            modelViews = new HashMap<>();
        }
        //register event
        RxBus.getInstance().register(this);
        // Runs after findViews because updateViews uses bgLayout, and after registering so bus
        // events can reach this component while models load.
        initPresenter();
        needReload = false;
        return rootView;
    }

    @RxBus.Subscribe(scheduler = RxBus.RunningThreadType.mainThread)
    public void reloadPicture(PictureReloadEvent event) {
        // Marks that a reload was requested, then refreshes the presenter if one exists.
        needReload = true;
        if (null != presenter) {
            presenter.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log(TAG, "onPause set touchlistener null");
        // displayContainer is dereferenced without a check, so this relies on createView having
        // found it.
        displayContainer.setOnTouchListener(null);
    }

    //select model
    @Override
    public void selectModel(Model model, boolean needSelected) {
        // Selection is ignored until createView has found the display container.
        if (null == displayContainer) {
            return;
        }
        displayContainer.setEnabled(true);
        if (!models.contains(model)) {
            // Selecting a model that was never added throws.
            throw new AndroidRuntimeException("model is not added to menu,please add first!");
        }
        // The switch happens when it is forced or when the model changes; selecting the current
        // model with needSelected false does nothing. currentModel changes only when a controller
        // performs the switch, so without a controller it keeps its old value.
        if (needSelected || model != currentModel) {
            CameraController controller = getController();
            if (null != controller) {
                controller.switchModel(displayContainer.getId(), model
                        .getModelConfig());
                currentModel = model;
            }
        }
    }

}
