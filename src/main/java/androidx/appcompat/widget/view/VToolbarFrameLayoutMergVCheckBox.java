/*
 * A FrameLayout wrapper for a toolbar item whose shown child is chosen by viewGroupUIMode: the
 * subclass's view from createChildView in mode 0, a VToolbarCheckBox in mode 1, or a VProgressBar
 * in mode 2. setViewGroupUIMode triggers updateChildView, which creates each kind lazily and keeps
 * it for later switches. It then hands the current index-0 child and the new view to
 * ToolbarUtils.attachChild. The click listener and enabled state set on the container are pushed
 * onto the current child, and the container itself is removed from accessibility in favour of that
 * child. Night-mode changes refresh colours through ToolbarUtils.refreshUiMode.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.SheetConfig;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.ToolbarUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarCheckBox;

import listener.IdProvider;

/**
 * Mode 0 is the default, so the subclass's child view is built during construction.
 */
public abstract class VToolbarFrameLayoutMergVCheckBox<ChildView extends View> extends FrameLayout
        implements VThemeIconUtils.ISystemColorRom14 {
    protected ChildView childView;
    protected View checkBoxView;
    /**
     * 0 means no custom colour; non-zero values are reapplied each time the checkbox is shown.
     */
    private int customCheckBackgroundColor = 0;
    private int customCheckFrameColor = 0;
    protected final VToolbar toolbar;
    /**
     * Night-mode bits of the last seen configuration, used to detect a day/night switch.
     */
    private int uiMode;
    protected View progressBarView;
    private VToolbarCheckBox.CheckTypeChangedListener checkTypeChangedListener;
    /*
     VToolbarFrameLayoutMergVCheckBox对应View的UI模式
     0: 默认状态，显示createChildView()创建的子View
     1: 切换为VToolbarCheckBox
     2: 进度条模式
     */
    protected int viewGroupUIMode = 0;
    protected Context context;

    /**
     * init runs inside this constructor, so createChildView and createLayoutParams are called
     * before the subclass constructor body and before its field initializers run.
     */
    public VToolbarFrameLayoutMergVCheckBox(Context context, VToolbar toolbar, int defStyleAttr, int defStyleRes) {
        super(context, null, defStyleAttr, defStyleRes);
        this.context = context;
        this.toolbar = toolbar;
        uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        init();
        SheetConfig.registerComponent(this, "6.1.0.4");
    }

    private void init() {
        ReflectUtils2.setIntField(this, 0);
        setFocusable(true);
        // Wrap-content, centred params of the toolbar's own layout type.
        VToolbarInternal.ToolbarLayoutParams layoutParams = new VToolbarInternal.ToolbarLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        setLayoutParams(layoutParams);
        ViewUtils.enableTouchAnimation(this);
        updateChildView();
    }

    private void updateChildView() {
        // 根据模式，配置要显示的子View
        View tagetChildView = getChildAt(0);
        // Mode 1 builds the checkbox once and reuses it. Its centring, default style and stored
        // custom colours are reapplied on every switch into this mode.
        View tagetMergeView = null;
        if (viewGroupUIMode == 1) {
            if (!(checkBoxView instanceof VToolbarCheckBox)) {
                VToolbarCheckBox.preload(toolbar);
                checkBoxView = new VToolbarCheckBox(getContext(), toolbar);
                checkBoxView.setId(R.id.torviria_vtoolbar_viewgroup_vcheckbox_rom14_0);
                ((VToolbarCheckBox) checkBoxView).setCheckTypeChangedListener(new VToolbarCheckBox.CheckTypeChangedListener() {
                    @Override
                    public void onCheckTypeChanged(CompoundButton buttonView, int select) {
                        // 默认补充一个VToolbarCheckBox关于回调onCheckTypeChanged的值的处理逻辑
                        if (checkTypeChangedListener == null || checkBoxView == null || viewGroupUIMode != 1)
                            return;
                        // Forwards only while mode 1 is active and a listener has been set, so
                        // callbacks from a checkbox kept after switching away are dropped.
                        checkTypeChangedListener.onCheckTypeChanged(buttonView, select);
                    }
                });
            }
            tagetMergeView = checkBoxView;
            ((VToolbarCheckBox) checkBoxView).setGravity(Gravity.CENTER);
            ((VToolbarCheckBox) checkBoxView).applyDefaultStyle();
            if (customCheckFrameColor != 0) {
                ((VToolbarCheckBox) checkBoxView).setCustomCheckFrameColor(customCheckFrameColor);
            }
            if (customCheckBackgroundColor != 0) {
                ((VToolbarCheckBox) checkBoxView).setCustomCheckBackgroundColor(customCheckBackgroundColor);
            }
        } else if (viewGroupUIMode == 2) {
            // The progress bar is likewise created once and kept.
            if (!(progressBarView instanceof VProgressBar)) {
                progressBarView = new VProgressBar(getContext());
                progressBarView.setId(R.id.torviria_vtoolbar_viewgroup_vprogressbar_rom14_0);
            }
            tagetMergeView = progressBarView;
        } else {
            // childView is created once. If createChildView returns null, it is asked again on the
            // next switch to mode 0.
            if (childView == null) {
                childView = createChildView();
            }
            tagetMergeView = childView;
        }
        // The layout params come from the subclass in every mode, including the checkbox and the
        // progress bar.
        ToolbarUtils.attachChild(this, tagetChildView, tagetMergeView, createLayoutParams(tagetMergeView));
        // The new child gets the stored click listener and the container's current enabled state,
        // since a view built later would otherwise miss earlier setOnClickListener or setEnabled
        // calls.
        ViewUtils.setClickListenerOrUnclickable(tagetMergeView, clickListener);
        ViewUtils.setEnabledSafe(tagetMergeView,isEnabled());
        ViewUtils.enableTouchAnimation(tagetMergeView);
        ViewUtils.setFocusableIfChanged(tagetMergeView, false);
        // The container is hidden from accessibility and the shown child is exposed instead.
        ViewUtils.setImportantForAccessibility(this, IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewUtils.setImportantForAccessibility(tagetMergeView, IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    private VProgressBar getVProgressBar() {
        return progressBarView instanceof VProgressBar ? (VProgressBar) progressBarView : null;
    }

    /**
     * Does nothing until a checkbox has been created.
     */
    public void setVCheckBoxListener(int exceptCheckType, VToolbarCheckBox.CheckTypeChangedListener listener) {
        if (getVCheckBox() == null) return;
        getVCheckBox().setCheckTypeListener(exceptCheckType, listener);
    }

    public abstract ChildView createChildView();

    public abstract LayoutParams createLayoutParams(View childView);

    private OnClickListener clickListener;

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener is wrapped with the toolbar, and the wrapper is what the container and
        // existing children receive. The progress bar gets it at its next attach.
        this.clickListener = IdProvider.wrapListener(toolbar,listener);
        super.setOnClickListener(clickListener);
        ViewUtils.setClickListenerOrUnclickable(checkBoxView, clickListener);
        ViewUtils.setClickListenerOrUnclickable(childView, clickListener);
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        // Descriptions go to the mode-0 child, never to the container, which is excluded from
        // accessibility.
        ViewUtils.setContentDescriptionSafe(childView, contentDescription);
    }

    public void setChildViewContentDes(CharSequence contentDescription) {
        ViewUtils.setContentDescriptionSafe(childView, contentDescription);
    }

    public CharSequence getChildViewContentDescription() {
        return childView.getContentDescription();
    }

    public ChildView getChildView() {
        return childView;
    }

    public VToolbarCheckBox getVCheckBox() {
        return checkBoxView instanceof VToolbarCheckBox ? (VToolbarCheckBox) checkBoxView : null;
    }

    public int getVCheckBoxSelectType() {
        // Returns -1 when no checkbox exists yet.
        if (getVCheckBox() == null) return -1;
        return getVCheckBox().getVCheckBoxSelectType();
    }

    public int getViewGroupUIMode() {
        return viewGroupUIMode;
    }

    public void setViewGroupUIMode(int viewGroupUIMode) {
        if (this.viewGroupUIMode == viewGroupUIMode) {
            return;
        }
        this.viewGroupUIMode = viewGroupUIMode;
        // Before switching, any existing checkbox gets an empty listener for check type 30; with
        // no checkbox yet this does nothing.
        setVCheckBoxListener(30, new VToolbarCheckBox.CheckTypeChangedListener() {
            @Override
            public void onCheckTypeChanged(CompoundButton buttonView, int select) {

            }
        });
        updateChildView();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        VToolbar _toolbar = toolbar;
        if (_toolbar != null) {
            // Runs on every visibility change, without the night-mode check used in
            // onConfigurationChanged.
            ToolbarUtils.refreshUiMode(context, _toolbar, this);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int mode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Refreshes only on a real day/night change, and only when the toolbar allows it; the
        // stored mode is updated either way.
        if (uiMode != mode) {
            uiMode = mode;
            if (toolbar.isUiModeRefreshable()) {
                ToolbarUtils.refreshUiMode(context, toolbar, this);
            }
        }
    }

    /**
     * 设置VToolbarCheckBox组件的自定义颜色
     *
     * @param customCheckFrameColor 自定义线框颜色
     */
    public void setCustomCheckFrameColor(int customCheckFrameColor) {
        // Before a checkbox exists, the call is ignored, colour included. Once stored, a non-zero
        // colour is reapplied on each later switch into mode 1.
        if (!(checkBoxView instanceof VToolbarCheckBox)) return;
        VToolbarCheckBox vToolbarCheckBox = (VToolbarCheckBox) checkBoxView;
        this.customCheckFrameColor = customCheckFrameColor;
        vToolbarCheckBox.setCustomCheckFrameColor(customCheckFrameColor);
    }

    /**
     * 设置VToolbarCheckBox组件的自定义颜色
     *
     * @param customCheckBackgroundColor 自定义背景颜色
     */
    public void setCustomCheckBackgroundColor(int customCheckBackgroundColor) {
        // Same rule as setCustomCheckFrameColor.
        if (!(checkBoxView instanceof VToolbarCheckBox)) return;
        VToolbarCheckBox vToolbarCheckBox = (VToolbarCheckBox) checkBoxView;
        this.customCheckBackgroundColor = customCheckBackgroundColor;
        vToolbarCheckBox.setCustomCheckBackgroundColor(customCheckBackgroundColor);
    }

    public void setVCheckTypeChangedListener(VToolbarCheckBox.CheckTypeChangedListener checkTypeChangedListener) {
        // Reached only through the forwarding listener installed in updateChildView, and only in
        // mode 1.
        this.checkTypeChangedListener = checkTypeChangedListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The progress bar is not updated here; it takes the enabled state when it is next
        // attached.
        ViewUtils.setEnabledSafe(checkBoxView,enabled);
        ViewUtils.setEnabledSafe(childView,enabled);
    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemColors) {

    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemColors) {

    }

    @Override
    public void setSystemColorRom13AndLess(float roundRadius) {

    }

    @Override
    public void setViewDefaultColor() {

    }

    @Override
    public void setMyDynamicColorNightMode() {

    }

    @Override
    public void setMyDynamicColor() {

    }

}
