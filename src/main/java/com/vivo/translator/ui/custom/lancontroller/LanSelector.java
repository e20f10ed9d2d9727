package com.vivo.translator.ui.custom.lancontroller;

/**
 * Language select UI.
 */
public interface LanSelector {
    /**
     * Optional; a no-op unless an implementation overrides it.
     */
    default void setScreenType(int screenType) {
    }

    void setDirection(int direction);

    boolean isShowing();

    void dismiss();

    /**
     * Shown and hidden notifications; build() attaches one only when it is non-null.
     */
    interface LanSelectorVisibilityListener {
        void onShown();

        void onHidden();
    }

    interface LanSelectedListener {
        /**
         * Called with the chosen languages when the selector closes.
         *
         * @param from the language to translate from.
         * @param to   the target language to translate to.
         */
        void onLanguagesChosen(String from, String to);
    }
}
