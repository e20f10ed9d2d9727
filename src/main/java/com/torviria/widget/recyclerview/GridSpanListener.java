package com.torviria.widget.recyclerview;

/** Set on a VRecyclerView to hear of grid span changes; the list keeps none and calls nothing on it. */
public interface GridSpanListener {
}
