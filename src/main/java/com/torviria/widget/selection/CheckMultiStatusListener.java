package com.torviria.widget.selection;

/**
 * Told when a checkbox's multi-status (checked, unchecked, partly checked) changes.
 */
public interface CheckMultiStatusListener {
    void onCheckMultiStatusChanged(VCheckBox checkBox, int status);
}
