/*
 * Holds view identifiers that VToastView looks up in the inflated toast layout: root container,
 * icon, main and secondary text, and text container.
 */
package com.torviria.widget.toast;

public final class R$id {

    public static final int app_icon = 2131296366;

    public static final int main_text = 2131296983;

    public static final int root_view = 2131297291;

    public static final int secondary_text = 2131297332;

    public static final int toast_text_container = 2131297536;
    private R$id() {
    }

}
