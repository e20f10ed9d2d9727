/*
 * Singleton holding one on/off flag that is shared by every caller of getInstance.
 */
package com.youdao.sdk.app.other;

/**
 * 开关状态类，单例。
 */
public class ToggleState {
    public static ToggleState getInstance(){
        return Holder.instance;
    }

    /**
     * Starts false until setEnabled is called; access is not synchronized.
     */
    private boolean enabled;

    public boolean getEnabled() {
        return enabled;//默认为关
    }

    private ToggleState() {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    static class Holder {
        static ToggleState instance = new ToggleState();
    }
}
