package com.torviria.widget.popup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The icon of a popup list row. The popup tints it with the row's text colours, so an icon
 * follows the row's normal, selected and disabled states.
 */
public class VListPopupWindowImageView extends ImageView {

    public VListPopupWindowImageView(Context context) {
        this(context, null);
    }

    public VListPopupWindowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageTintListTorviRia(ColorStateList tint) {
        setImageTintList(tint);
    }
}
