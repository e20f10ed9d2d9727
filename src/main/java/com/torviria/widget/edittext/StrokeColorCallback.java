package com.torviria.widget.edittext;

/** Passed to VEditTextStyleHelper.startStrokeAnimation by the edit text; the helper calls nothing on it. */
public interface StrokeColorCallback {
}
