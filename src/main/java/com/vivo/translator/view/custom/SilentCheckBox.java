/*
 * Check box that keeps its normal checked behavior but gives accessibility services no state
 * description and no checkable flag. It also clears its own state description after each
 * setChecked on API 30 and above.
 */
package com.vivo.translator.view.custom;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;

import com.torviria.widget.selection.VCheckBox;

/**
 * 一个自定义的 VCheckBox，继承自 VCheckBox，专门用于修改无障碍朗读时的朗读行为。
 * 主要功能：
 * 重写 onInitializeAccessibilityNodeInfo 方法，以取消在无障碍服务中该 CheckBox 的选中状态描述。
 */
public class SilentCheckBox extends VCheckBox {

    public SilentCheckBox(Context context) {
        super(context);
    }

    public SilentCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SilentCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 重写此方法以取消无障碍服务中的 CheckBox 状态描述
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // setStateDescription exists from API 30 (R) onward; on older versions only the checkable
        // flag is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            info.setStateDescription(null); // 清除状态描述
        }
        info.setCheckable(false); // 设置为不可检查
    }

    // 重写此方法以修改选中状态的行为
    @Override
    public void setChecked(boolean checked) {
        // Clearing after super.setChecked drops any description the parent set during the change.
        super.setChecked(checked);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setStateDescription(null); // 设置选中状态后清除状态描述
        }
    }
}
