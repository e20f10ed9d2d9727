/*
 * Provides one shared instance, created lazily through a nested holder class, that reports system
 * theme-icon settings and takes listener registrations. As written, color mode always reads false,
 * the fillet level reads 0, the color-wheel array call throws, and the register and unregister
 * methods keep no reference to the listener they are given.
 */
package com.vivo.framework.themeicon;

import vivo.app.themeicon.SystemColorListener;
import vivo.app.themeicon.SystemColorWheelListener;
import vivo.app.themeicon.SystemFilletListener;

public class ThemeIconManager {

    private ThemeIconManager() {
    }

    /**
     * The JVM initializes this holder only when getInstance first reads INSTANCE, so the single
     * instance is built on first use without explicit locking.
     */
    private static class SingletonHolder {
        private static final ThemeIconManager INSTANCE = new ThemeIconManager();
    }

    public static ThemeIconManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Every call throws, so any caller must catch RuntimeException.
     */
    public int[] getSystemColorWheelIntArray() {
        throw new RuntimeException("This is a RuntimeException");
    }

    public boolean isEnableSystemColorMode() {
        return false;
    }

    public int getSystemFilletLevel() {
        return 0;
    }

    public void registerSystemColorChangeListener(SystemColorListener listener) {
    }

    public void registerSystemColorWheelChangeListener(SystemColorWheelListener listener) {
    }

    public void registerSystemFilletChangeListener(SystemFilletListener listener) {
    }

    public void unregisterSystemColorChangeListener(SystemColorListener listener) {
    }

    public void unregisterSystemColorWheelChangeListener(SystemColorWheelListener listener) {
    }

    public void unregisterSystemFilletChangeListener(SystemFilletListener listener) {
    }
}
