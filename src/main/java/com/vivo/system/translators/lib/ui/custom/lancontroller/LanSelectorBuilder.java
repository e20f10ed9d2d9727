/*
 * Collects the options, current language, listeners and size values for a language picker, then
 * build turns them into a LanSelectFragment returned as a LanSelector. Setters return the builder
 * so calls can be chained, and the values may be set in any order before build.
 */
package com.vivo.system.translators.lib.ui.custom.lancontroller;

import androidx.fragment.app.FragmentActivity;

import com.vivo.translator.ui.custom.lancontroller.LanOptions;

import app.translator.util.LogUtils2;

public class LanSelectorBuilder {
    private final FragmentActivity fragmentManager;
    private LanOptions options;
    private String lanCode;
    private String enSection;
    private LanSelector.ActionListener dismissListener;
    private LanSelector.LanSelectedListener selectListener;
    private int height;
    private int style = 0;


    /**
     * Package-private; compensateHeight has a setter, while offset has none here and defaults to
     * 0.
     */
    int compensateHeight;
    int offset;

    LanSelectorBuilder(FragmentActivity fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public LanSelector build() {
        // A builder made with a null activity yields null, so callers must check the result.
        if (fragmentManager == null) {
            return null;
        }
        LogUtils2.debug("LanSelectorBuilder","build: compensateHeight = " + compensateHeight );
        // All stored values are passed on as they are, with unset ones as null or 0.
        LanSelectFragment bottomSheetFragment = LanSelectFragment.newInstance(options, lanCode, enSection, style, compensateHeight, offset, height);
        bottomSheetFragment.attachActivity(fragmentManager);
        bottomSheetFragment.setColorCallback(selectListener);
        // The select listener is handed over even when null, but the dismiss listener only when
        // one was set.
        if (dismissListener != null) {
            bottomSheetFragment.setDismissListener(dismissListener);
        }
        return bottomSheetFragment;
    }

    public LanSelectorBuilder setLanCode(String lanCode) {
        this.lanCode = lanCode;
        return this;
    }

    public LanSelectorBuilder setDismissListener(LanSelector.ActionListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public LanSelectorBuilder setOptions(LanOptions options) {
        this.options = options;
        return this;
    }

    public LanSelectorBuilder setSelectListener(LanSelector.LanSelectedListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    public LanSelectorBuilder setCompensateHeight(int compensateHeight) {
        LogUtils2.debug("LanSelectorBuilder","setCompensateHeight = " + compensateHeight );
        this.compensateHeight = compensateHeight;
        return this;
    }

    public LanSelectorBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public LanSelectorBuilder setEnSection(String enSection) {
        this.enSection = enSection;
        return this;
    }
}
