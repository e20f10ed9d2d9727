package com.vivo.springkit.nestedScroll.nestedrefresh;

/**
 * A refresh header: told when the refresh it shows is running.
 */
public interface RefreshHeaderListener {

    void onRefreshing();
}
