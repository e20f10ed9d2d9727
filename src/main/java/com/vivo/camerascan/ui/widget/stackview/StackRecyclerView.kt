/*
 * RecyclerView subclass for stacked layouts that adds a public expanded flag, which starts as
 * false.
 */
package com.vivo.camerascan.ui.widget.stackview

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.util.AttributeSet

/**
 * 用于堆叠型布局展示
 */
class StackRecyclerView : RecyclerView {

    /**
     * The shorter constructors pass null attributes and style 0 on to the three-argument
     * constructor.
     */
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    var expanded = false
}
