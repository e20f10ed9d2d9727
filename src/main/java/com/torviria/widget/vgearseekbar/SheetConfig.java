package com.torviria.widget.vgearseekbar;

/** Marks the kit's seekbar factory; it declares no calls of its own. */
public interface SheetConfig {
}
