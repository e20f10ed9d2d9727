package com.vivo.livetextsdk.utils

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** The live text windows' outline: a rect of the given size with corners of the given radius. */
class CustomOutlineProvider(private val width: Int, private val height: Int, private val radius: Float) :
    ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, width, height, radius)
    }
}
