/*
 * A title bar that inflates a fixed layout holding a left icon, a centred title and a right icon,
 * then exposes setters that callers use to show, relabel and wire up those parts. At construction
 * it swaps the left icon in night mode and adjusts the title font. On tablets, onMeasure forces a
 * fixed bar height.
 */
package com.vivo.translator.view.custom

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.vivo.translator.R
import com.vivo.translator.utils.CommonUtils
import app.translator.util.FontSizeLimitUtils2
import app.translator.util.TextSizeUtil
import app.util.HoverUtils
import com.torviria.core.utils.DeviceUtils3
import com.vivo.widget.hover.HoverEffect

class CommonTitleView : ConstraintLayout {

    /**
     * Because this layout is passed as the parent, the inflated children are attached here, so
     * every lookup through view searches this layout's own children.
     */
    var view: View

    constructor(context: Context) : super(context)

    constructor(context: Context, attts: AttributeSet) : super(context, attts)

    constructor(context: Context, attts: AttributeSet, i: Int) : super(context, attts, i)

    /**
     * Runs for each of the three constructors after the super call, so all of them build the same
     * bar.
     */
    init {
        view = View.inflate(getContext(), R.layout.view_common_title, this)
        // Only the left icon has a night variant, and a later setLeftButtonIcon call replaces it.
        if (CommonUtils.isNightMode()) {
            view.findViewById<ImageView>(R.id.title_left).setImageResource(R.drawable.common_title_back_night)
        }
        TextSizeUtil.applyTypeface(view.findViewById<TextView>(R.id.title_content), 75)
        FontSizeLimitUtils2.limitFontSize(getContext(), view.findViewById<TextView>(R.id.title_content), 6)
    }

    /**
     * Display left button
     */
    fun showLeftButton() {
        view.findViewById<ImageView>(R.id.title_left).visibility = View.VISIBLE
    }

    /**
     * Display right button
     */
    fun showRightButton() {
        view.findViewById<ImageView>(R.id.img_more).visibility = View.VISIBLE
    }

    /**
     * Get right button
     */
    fun getRightButton(): ImageView {
        return view.findViewById(R.id.img_more)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // super.onMeasure still measures the children first. Only the bar's own height is then
        // overridden, while the width keeps the size from the spec.
        if (DeviceUtils3.isTablet()) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resources.getDimensionPixelSize(R.dimen.common_title_height_pad))
        }
    }

    fun setCenterText(title: String) {
        // An empty title is ignored, so the previous text stays.
        if (!TextUtils.isEmpty(title)) {
            view.findViewById<TextView>(R.id.title_content).text = title
        }
    }

    fun setHoverEffect(hoverEffect: HoverEffect) {
        HoverUtils.addDefaultHoverTarget(hoverEffect, view.findViewById<ImageView>(R.id.title_left))
        HoverUtils.addDefaultHoverTarget(hoverEffect, view.findViewById<ImageView>(R.id.img_more))
    }

    fun setLeftButtonClickListener(onClickListener: OnClickListener) {
        view.findViewById<ImageView>(R.id.title_left).setOnClickListener(onClickListener)
    }

    fun setLeftButtonIcon(resId: Int) {
        // Zero or a negative id is ignored, so an icon cannot be cleared this way.
        if (resId > 0) {
            view.findViewById<ImageView>(R.id.title_left).setImageResource(resId)
        }
    }

    fun setRightButtonClickListener(onClickListener: OnClickListener) {
        view.findViewById<ImageView>(R.id.img_more).setOnClickListener(onClickListener)
    }

    fun setRightButtonIcon(resId: Int) {
        if (resId > 0) {
            view.findViewById<ImageView>(R.id.img_more).setImageResource(resId)
        }
    }
}
