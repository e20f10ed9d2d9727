package com.vivo.livetextsdk.widget;

/**
 * Told when a view over the picture changes its visibility (View.VISIBLE, INVISIBLE or GONE).
 */
public interface IVisibleStateChange {
    void visibleStateOnChange(int visibility);
}
