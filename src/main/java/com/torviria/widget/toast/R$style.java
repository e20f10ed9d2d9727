/*
 * Holds style identifiers for the toast's general animation and its ROM 16.0 animation variant.
 */
package com.torviria.widget.toast;

public final class R$style {

    /**
     * VToast 通用动画样式
     */
    public static final int VToastAnimation = 2131887023;

    /**
     * VToast Rom16.0 动画样式
     */
    public static final int VToastAnimation_Rom16_0 = 2131887024;
    private R$style() {
    }

}
