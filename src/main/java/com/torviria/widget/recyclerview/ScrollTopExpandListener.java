package com.torviria.widget.recyclerview;

/** Set on a VRecyclerView to hear of the scroll-to-top expansion; the list keeps none and calls nothing on it. */
public interface ScrollTopExpandListener {
}
