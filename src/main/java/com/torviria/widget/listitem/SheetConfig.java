package com.torviria.widget.listitem;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older systems' delegate of VListContent (a content row: icon, title, subtitle, summary,
 * badge and end widget). Its content-row members are not written yet, so VListContent stays out
 * of the build; VListBase names this type for the delegate it holds.
 */
public class SheetConfig extends ListItemDelegate {

    public SheetConfig(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VListBase host) {
        super(context, attrs, defStyleAttr, defStyleRes, host);
    }
}
