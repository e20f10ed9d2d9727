package com.torviria.widget.sideslip;

/**
 * 多选控件接口
 */
public interface EditControlProvider {
    /**
     * 获取多选控件实现
     */
     EditControl getEditControl();
}
