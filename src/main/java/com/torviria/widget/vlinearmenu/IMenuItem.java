package com.torviria.widget.vlinearmenu;

import android.graphics.drawable.Drawable;

/**
 * What a linear menu shows of an item.
 */
public interface IMenuItem {
    Drawable getIcon();

    String getIdentifier();

    int getIconResId();

    String getTitle();

    int getItemId();
}
