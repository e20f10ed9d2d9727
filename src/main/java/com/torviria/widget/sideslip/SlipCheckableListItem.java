package com.torviria.widget.sideslip;

import android.content.Context;
import android.util.AttributeSet;

/** A list row that can be checked in edit mode; its edit control draws the check box. */
public class SlipCheckableListItem extends CheckableRelativeLayout {
    public SlipCheckableListItem(Context context) {
        super(context);
    }

    public SlipCheckableListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
