/*
 * Plain data holder for one component: its name, process identifier, free-form and split-screen
 * geometry, and a list of WindowPicInfoBean items. It exposes getters and setters and does no
 * checks.
 */
package com.vivo.livetextsdk.bean;

import java.util.List;

public class ComponentPicInfoBean {
    private String componentName; //app进程中正在显示的Activity组件名称带上包名
    /**
     * Both rectangles are kept as raw strings, and nothing here parses them.
     */
    private String freeFormRect;//freeForm的大小
    /**
     * Unset numeric fields read as 0.
     */
    private float freeFormScale;
    private List<WindowPicInfoBean> itemJsonArray;//内容列表
    private int processIdentifier;
    private String splitRect;//分屏的大小

    public String getComponentName() {
        return componentName;
    }

    public String getFreeFormRect() {
        return freeFormRect;
    }

    public float getFreeFormScale() {
        return freeFormScale;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this bean; it is null
     * until set.
     */
    public List<WindowPicInfoBean> getItemJsonArray() {
        return itemJsonArray;
    }

    public int getProcessIdentifier() {
        return processIdentifier;
    }

    public String getSplitRect() {
        return splitRect;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setFreeFormRect(String freeFormRect) {
        this.freeFormRect = freeFormRect;
    }

    public void setFreeFormScale(float freeFormScale) {
        this.freeFormScale = freeFormScale;
    }

    public void setItemJsonArray(List<WindowPicInfoBean> itemJsonArray) {
        this.itemJsonArray = itemJsonArray;
    }

    public void setProcessIdentifier(int processIdentifier) {
        this.processIdentifier = processIdentifier;
    }

    public void setSplitRect(String splitRect) {
        this.splitRect = splitRect;
    }
}
