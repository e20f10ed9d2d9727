package com.torviria.widget.sideslip;

import java.util.List;

/** Hears the rows whose check changed in a list's edit mode, and whether they are now checked. */
public interface MultiSelectionListener {
    void onMultiSelection(List<Integer> changedPositions, boolean checked);
}
