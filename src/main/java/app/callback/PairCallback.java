/*
 * Callback that receives two FrameSource objects together in one call.
 */
package app.callback;

import frame.FrameSource;

public interface PairCallback {
    void onPair(FrameSource sourceA, FrameSource sourceB);
}
