package com.vivo.springkit.nestedScroll.nestedrefresh;

/** Told when the user pulled the list past its end and let go, with load-more enabled. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
