/*
 * A RelativeLayout whose checked state, drawing and drawable handling are passed to an EditControl
 * that each constructor creates through initControl, so that controller holds all of the shared
 * state. An accessibility delegate reports the layout as a checkable checkbox only while the
 * controller is in edit mode. The null checks on editControl cover overridden callbacks that can
 * run inside the superclass constructor, before initControl sets the field.
 */
package com.torviria.widget.sideslip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import com.torviria.core.utils.ResUtils;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * A layout that supports {@link android.widget.Checkable}.
 */
public class CheckableRelativeLayout extends RelativeLayout
        implements Checkable, EditControlProvider {
    private EditControl editControl;

    public CheckableRelativeLayout(Context context) {
        super(context);
        initControl(context);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context);
    }

    /**
     * 初始化
     */
    private void initControl(Context context) {
        // A ViewGroup skips onDraw by default, so the edit control painted in onDraw would never
        // appear without this call.
        setWillNotDraw(false);
        // 初始化编辑控制
        editControl = new EditControl(context, this);
        // This runs after editControl is assigned because the delegate's callbacks call
        // isEditMode, which dereferences the controller.
        updateAccessibilityDelegate();
    }

    /**
     * 是否编辑状态
     */
    public boolean isEditMode() {
        return editControl.isEditMode();
    }

    public void updateAccessibilityDelegate() {
        AccessibilityDelegateCompat d = ViewCompat.getAccessibilityDelegate(this);
        // The delegate is set again only when a different one, or none, is installed. Callers can
        // use this to put it back after other code replaces it.
        if (d == null || d != accessibilityDelegate) {
            ViewCompat.setAccessibilityDelegate(this, accessibilityDelegate);
        }
    }

    // 编辑状态下按复选框提供无障碍信息
    AccessibilityDelegateCompat accessibilityDelegate = new AccessibilityDelegateCompat() {
        // Outside edit mode the event keeps the defaults set by the superclass.
        @Override
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onInitializeAccessibilityEvent(host, event);
            if (isEditMode()) {
                event.setChecked(isChecked());
            }
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            if (isEditMode()) {
                info.setCheckable(true);
                info.setChecked(isChecked());
                // On API level 30 and above, the state description comes from the platform strings
                // named "checked" and "not_checked", which are looked up by name in the android
                // package.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    int checkedId = ResUtils.getResourceId(getContext(), "checked", "string", "android");
                    int uncheckedId = ResUtils.getResourceId(getContext(), "not_checked", "string", "android");
                    String desc = "";
                    // If either lookup returns -1, no state description is set.
                    if (checkedId != -1 && uncheckedId != -1) {
                        desc = info.isChecked() ? getContext().getString(checkedId) : getContext().getString(uncheckedId);
                        info.setStateDescription(desc);
                    }
                }
            }
        }

    };

    @Override
    public CharSequence getAccessibilityClassName() {
        // In edit mode the layout is reported as a CheckBox so that accessibility services
        // announce it as one. Otherwise an empty name is returned.
        if (isEditMode()) {
            return CheckBox.class.getName();
        }
        return "";
    }

    /**
     * 获取编辑模式控制器
     */
    @Override
    public EditControl getEditControl() {
        return editControl;
    }

    @Override
    public boolean isChecked() {
        return editControl.isChecked();
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        // This can run before the constructor body has created the controller.
        if (editControl != null) {
            editControl.jumpDrawablesToCurrentState();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (editControl != null) {
            // In a ViewGroup, onDraw runs before the children are drawn, so the edit control is
            // painted beneath child views.
            editControl.draw(canvas);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        editControl.setChecked(checked);
    }

    /**
     * 设置编辑控件的可见度
     */
    public void setEditControlVisible(int visible) {
        editControl.setVisible(visible);
        // The layout is redrawn so the visibility change shows at once.
        invalidate();
    }

    @Override
    public void toggle() {
        editControl.toggle();
        // The layout is redrawn so the toggled check mark shows.
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Redraw and claim the drawable when it belongs to the edit control; otherwise the return
        // value comes from the superclass.
        if (editControl != null && editControl.verifyDrawable(who)) {
            invalidate();
            return true;
        }
        return super.verifyDrawable(who);
    }
}
