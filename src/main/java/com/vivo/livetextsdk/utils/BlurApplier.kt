/*
 * Adapts the AnimationEndCallback interface to BlurUtils.applyBlurFallback: the constructor
 * captures the views, context and radius holder, and each applyBlur call forwards all of them with
 * its screenLocked flag.
 */
package com.vivo.livetextsdk.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.vivo.livetextsdk.widget.WindowView
import kotlin.jvm.internal.Ref
import zalrinix.AnimationEndCallback

class BlurApplier(
    @JvmField val frameView: View,
    @JvmField val blurView: View,
    @JvmField val titleView: TextView,
    @JvmField val context: Context,
    @JvmField val radiusRef: Ref.IntRef,
    @JvmField val cardView: CardView,
    @JvmField val topWindow: WindowView,
    @JvmField val middleWindow: WindowView,
    @JvmField val bottomWindow: WindowView,
    @JvmField val bottomView: View
) : AnimationEndCallback {
    /**
     * radiusRef is handed over as the Ref.IntRef holder itself, not as an int copied at
     * construction.
     */
    override fun applyBlur(screenLocked: Boolean) {
        BlurUtils.applyBlurFallback(
            frameView, blurView, titleView, context, radiusRef,
            cardView, topWindow, middleWindow, bottomWindow, bottomView, screenLocked
        )
    }
}
