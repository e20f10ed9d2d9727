/*
 * Inflates empty_layout into this LinearLayout and starts the animation of the
 * AnimatedVectorDrawable shown by its iv_empty ImageView. Each of the three constructors repeats
 * the same two steps, so the animation runs as soon as the view is built, by code or from XML.
 */
package com.vivo.translator.view.custom

import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.vivo.translator.R

class EmptyView : LinearLayout {

    constructor(context: Context) : super(context) {
        // Adds the layout's views as children of this view, which must happen before findViewById
        // can find iv_empty.
        View.inflate(context, R.layout.empty_layout, this)
        // Throws if iv_empty is missing or its drawable is not an AnimatedVectorDrawable.
        val vectorDrawable: AnimatedVectorDrawable =
            findViewById<ImageView>(R.id.iv_empty)!!.drawable as AnimatedVectorDrawable
        vectorDrawable.start()
    }

    constructor(context: Context, attts: AttributeSet) : super(context, attts) {
        View.inflate(context, R.layout.empty_layout, this)
        val vectorDrawable: AnimatedVectorDrawable =
            findViewById<ImageView>(R.id.iv_empty)!!.drawable as AnimatedVectorDrawable
        vectorDrawable.start()
    }

    constructor(context: Context, attts: AttributeSet, defStyleAttr: Int) : super(
        context,
        attts,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.empty_layout, this)
        val vectorDrawable: AnimatedVectorDrawable =
            findViewById<ImageView>(R.id.iv_empty)!!.drawable as AnimatedVectorDrawable
        vectorDrawable.start()
    }

}
