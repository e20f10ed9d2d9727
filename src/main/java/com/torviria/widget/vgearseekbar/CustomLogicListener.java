package com.torviria.widget.vgearseekbar;

/** Asks the app for each gear's content description (setCustomLogicListener); the seekbars only keep it. */
public interface CustomLogicListener {
}
