/*
 * Callback pair reporting when a refresh starts and when it ends.
 */
package com.vivo.springkit.nestedScroll.nestedrefresh;

public interface RefreshActionListener {

    void onRefreshStart();

    void onRefreshEnd();
}
