package com.torviria.widget.tabs;

/**
 * What a tab layout tells the views around it about itself: its layout type (10 main tabs, 11
 * sub tabs, 12 segment).
 */
public interface SheetConfig {

    int getTabLayoutType();
}
