package com.torviria.widget.sideslip;

import java.util.List;

/** Hears the rows checked in a list's edit mode: the checked positions and whether all rows are. */
public interface MultiSelectionListener {
    void onMultiSelection(List<Integer> checkedPositions, boolean selectAll);
}
