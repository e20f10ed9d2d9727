/*
 * Holds the text, icon and layout resource read from a tab item's XML attributes; all three are
 * set once in the constructor and exposed as public final fields.
 */
package com.google.android.material.tabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.TintTypedArray;

import com.google.android.material.R;

public class VTabItemInternal extends View {

    @Nullable
    public final CharSequence text;
    @Nullable
    public final Drawable icon;
    public final int layoutRes;

    public VTabItemInternal(@NonNull Context context) {
        // Passing null attributes leaves text and icon null and layoutRes at 0.
        this(context, null);
    }

    public VTabItemInternal(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TabItem);
        text = a.getText(R.styleable.TabItem_android_text);
        icon = a.getDrawable(R.styleable.TabItem_android_icon);
        layoutRes = a.getResourceId(R.styleable.TabItem_android_layout, 0);
        // Recycled only after all three reads, since the array can't be used once it is returned.
        a.recycle();
    }
}
