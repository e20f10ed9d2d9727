/*
 * View identifiers; the builder finds the snackbar's message and action views by the two vsnackbar
 * ids.
 */
package com.torviria.widget.snackbar;

public final class R$id {
    private R$id() {
    }

    public static final int fade = 2131296657;
    public static final int slide = 2131297387;
    public static final int vsnackbar_action = 2131297807;
    public static final int vsnackbar_text = 2131297808;
}
