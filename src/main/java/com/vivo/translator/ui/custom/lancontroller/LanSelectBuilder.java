/*
 * Collects the settings for a language selector through chained setters and turns them into a
 * LanSelectFragment when build() is called, so all setters should run before build(). Each setter
 * stores one value and returns the same builder. build() passes the options, language pair,
 * direction, style flags, common language and height to the fragment factory, then attaches the
 * host activity and the listeners.
 */
package com.vivo.translator.ui.custom.lancontroller;


public class LanSelectBuilder {

    /**
     * Holds the host activity despite its name. build() returns null when it is null and otherwise
     * hands it to the fragment.
     */
    private final androidx.fragment.app.FragmentActivity fragmentManager;
    private LanOptions options;
    private LanSelector.LanSelectedListener resultListener;
    private LanSelector.LanSelectorVisibilityListener dismissListener;
    private int direction = 0;
    private String fromLanguage;
    private String toLanguage;
    int styleFlags;
    /**
     * Stays 0 unless setHeight is called, and is passed to the fragment as is.
     */
    private int height;
    private String commonLanguage;

    LanSelectBuilder(androidx.fragment.app.FragmentActivity fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public LanSelector build() {
        if (fragmentManager == null) {
            return null;
        }
        LanSelectFragment dialog = LanSelectFragment.newInstance(options, fromLanguage, toLanguage, direction,
                styleFlags, commonLanguage, height);
        dialog.setHostActivity(fragmentManager);
        dialog.setSelectListener(resultListener);
        // The dismiss listener is optional and is attached only when given. The select listener is
        // passed on as is, even when null.
        if (dismissListener != null) {
            dialog.setDismissListener(dismissListener);
        }
        return dialog;
    }

    public LanSelectBuilder setFromLanguage(String fromLan) {
        this.fromLanguage = fromLan;
        return this;
    }

    public LanSelectBuilder setDismissListener(LanSelector.LanSelectorVisibilityListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public LanSelectBuilder setCommonLanguage(String commonLanguage) {
        this.commonLanguage = commonLanguage;
        return this;
    }

    public LanSelectBuilder setOptions(LanOptions options) {
        this.options = options;
        return this;
    }

    public LanSelectBuilder setResultListener(LanSelector.LanSelectedListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public LanSelectBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public LanSelectBuilder setToLanguage(String toLan) {
        this.toLanguage = toLan;
        return this;
    }
}
