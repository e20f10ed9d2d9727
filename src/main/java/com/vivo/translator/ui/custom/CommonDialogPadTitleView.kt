/*
 * Builds a title bar by inflating a shared title layout into this ConstraintLayout, with a left
 * image button, centred text and a right image button. Each of the three constructors runs the
 * same steps: inflate, swap the left icon in night mode, then widen the left margin on pads. The
 * setters and getters find the child views by id under titleView on every call, so they work on
 * whatever view titleView holds at that moment. On pads, onMeasure also fixes the bar's height.
 */
package com.vivo.translator.ui.custom

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.vivo.translator.ui.R
import com.vivo.widget.hover.HoverEffect
import utils.DensityUtils
import utils.HoverUtils
import utils.ThemeUtils

class CommonDialogPadTitleView : ConstraintLayout {
    /**
     * Because inflate is given this as its root, the inflated layout is attached here and the
     * returned view is this layout itself.
     */
    private var titleView : View

    constructor(context : Context) : super(context) {
        titleView = inflate(getContext(), R.layout.view_common_title, this)
        if (ThemeUtils.isNightMode()) {
            titleView.findViewById<ImageView>(R.id.title_left).setImageResource(R.drawable.selector_common_white)
        }
        if (DensityUtils.isPad()) {
            val layoutParams = findViewById<ImageView>(R.id.title_left).layoutParams as ConstraintLayout.LayoutParams
            // The layout params are changed in place and no requestLayout follows, so the margin
            // applies on the first layout pass after construction.
            layoutParams.leftMargin = DensityUtils.dp2px(14f)
        }
    }

    constructor(context : Context , attts : AttributeSet) : super(context, attts) {
        titleView = inflate(getContext(), R.layout.view_common_title, this)
        if (ThemeUtils.isNightMode()) {
            titleView.findViewById<ImageView>(R.id.title_left).setImageResource(R.drawable.selector_common_white)
        }
        if (DensityUtils.isPad()) {
            val layoutParams = findViewById<ImageView>(R.id.title_left).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.leftMargin = DensityUtils.dp2px(14f)
        }
    }

    constructor(context: Context, attts: AttributeSet, defstyle: Int) : super(context, attts, defstyle) {
        titleView = inflate(getContext(), R.layout.view_common_title, this)
        if (ThemeUtils.isNightMode()) {
            titleView.findViewById<ImageView>(R.id.title_left).setImageResource(R.drawable.selector_common_white)
        }
        if (DensityUtils.isPad()) {
            val layoutParams = findViewById<ImageView>(R.id.title_left).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.leftMargin = DensityUtils.dp2px(14f)
        }
    }

    /**
     * A null effect is passed straight to HoverUtils for both the left and the right button.
     */
    open fun setHoverEffect(typeContinue: HoverEffect?) {
        HoverUtils.applyHoverEffect(typeContinue, titleView.findViewById<ImageView>(R.id.title_left))
        HoverUtils.applyHoverEffect(typeContinue, titleView.findViewById<ImageView>(R.id.img_more))
    }

    fun setCenterText(title : String){
        // An empty string leaves the text already shown unchanged.
        if(!TextUtils.isEmpty(title)) {
            titleView.findViewById<VivoTextView>(R.id.title_content).setText(title)
        }
    }

    fun setLeftButtonIcon(resId : Int){
        // Ids of zero or below are ignored, so the current icon stays.
        if(resId > 0){
            titleView.findViewById<ImageView>(R.id.title_left).setImageResource(resId)
        }
    }

    fun setLeftButtonClickListener(listener : OnClickListener){
        titleView.findViewById<ImageView>(R.id.title_left).setOnClickListener(listener)
    }

    fun setRightButtonIcon(resId : Int){
        if(resId > 0){
            titleView.findViewById<ImageView>(R.id.img_more).setImageResource(resId)
        }
    }


    fun setRightButtonClickListener(listener : OnClickListener){
        titleView.findViewById<ImageView>(R.id.img_more).setOnClickListener(listener)
    }

    fun getRightButton():ImageView{
        return titleView.findViewById<ImageView>(R.id.img_more)
    }

    fun getView(): View {
        return titleView
    }

    /**
     * Later lookups by id search under the new view, and the view is not added to this layout
     * here.
     */
    fun setView(titleView: View) {
        this.titleView = titleView
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super runs first so that every child gets measured; only the bar's own size is
        // overridden afterwards.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (DensityUtils.isPad()) {
            // The width is the spec size whatever the spec mode, and the height comes from the
            // pad_title_height dimension.
            setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                resources.getDimensionPixelSize(R.dimen.pad_title_height)
            )
        }
    }

}
