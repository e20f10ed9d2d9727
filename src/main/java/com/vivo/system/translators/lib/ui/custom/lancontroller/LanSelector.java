/*
 * Contract for a language picker that can be dismissed, queried and given a layout type, plus its
 * two callbacks.
 */
package com.vivo.system.translators.lib.ui.custom.lancontroller;

public interface LanSelector {
    void dismiss();

    boolean isShowing();

    void setLayoutType(int type);

    /**
     * Optional; implementations that ignore screen type need not override it.
     */
    default void setScreenType(int type){}
    interface ActionListener {
        void onShow();

        void onDismiss();
    }

    interface LanSelectedListener {
        void onLanSelected(String lanCode, String enSection);
    }
}
