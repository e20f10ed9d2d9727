/*
 * Callbacks for the stages of a pull-to-refresh: pull start, state change, refresh start, reset,
 * completion and release.
 */
package com.vivo.springkit.nestedScroll.nestedrefresh;

public interface RefreshStateListener {

    void onPullStart();

    void onStateChanged(int oldState, boolean isRefreshing, boolean triggerToRefresh, boolean isOverRange);

    void onRefreshStart();

    void onReset();

    void onComplete();

    void onRelease();
}
