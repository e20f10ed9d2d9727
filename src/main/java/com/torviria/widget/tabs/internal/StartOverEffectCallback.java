package com.torviria.widget.tabs.internal;

/**
 * Told by a start-over tab item when its selection light runs.
 */
public interface StartOverEffectCallback {
}
