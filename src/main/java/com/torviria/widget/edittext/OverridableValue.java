/*
 * Holds an int base value and an optional override. getValue returns the override while the flag
 * is set, and isActive needs the flag clear and a base value other than -1. clearOverrides resets
 * only the flags.
 */
package com.torviria.widget.edittext;

import android.content.Context;

public class OverridableValue {
    public Context context;
    public boolean overridden;
    public int overrideValue = -1;
    public int baseValue = -1;

    public OverridableValue(Context context) {
        this.context = context;
    }

    /**
     * 获取生效值（如果生效值被覆盖则返回覆盖后的值，否则返回原始值）
     *
     * @return 最终值（可能是覆盖值或原始值）
     */
    public int getValue() {
        if (overridden) {
            return overrideValue;
        }
        return baseValue;
    }

    /**
     * 查询当前生效值是否为覆盖值
     */
    public boolean isOverridden() {
        return overridden;
    }

    /**
     * 设置对生效值的覆盖值（不修改原始值）
     *
     * @param value 新的覆盖值
     */
    public void setOverrideValue(int value) {
        this.overrideValue = value;
        this.overridden = true;
    }

    public boolean isActive() {
        return !isOverridden() && baseValue != -1;
    }

    /**
     * A null or empty argument is ignored. overrideValue is left as stored, but getValue returns
     * baseValue until setOverrideValue is called again.
     */
    public static void clearOverrides(OverridableValue... values) {
        if (values == null || values.length == 0) return;
        for (OverridableValue value : values) {
            value.overridden = false;
        }
    }
}
