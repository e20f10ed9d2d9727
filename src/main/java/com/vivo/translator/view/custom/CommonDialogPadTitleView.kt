/*
 * Title bar for common dialogs, built from view_common_title, with a back button, a centred title
 * and a right button. Each constructor inflates the layout into view, swaps the back icon in night
 * mode, sets the back button's left margin on pads, and applies typeface and font-size limits to
 * the title. Setters later change icons, text, clicks and hover handling, and onMeasure fixes the
 * height on pads.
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
import com.torviria.core.utils.DimenUtils
import com.vivo.widget.hover.HoverEffect

/**
 * 通用dialog的顶部title
 */

class CommonDialogPadTitleView : ConstraintLayout {
    /**
     * This setup matches the other two constructors, so any change must be repeated there. Night
     * mode is checked only here, so a later switch leaves the chosen back icon as it was.
     */
    constructor(context: Context) : super(context) {
        view = View.inflate(context, R.layout.view_common_title, this)

        if (CommonUtils.isNightMode()) {
            view.findViewById<ImageView>(R.id.title_left).setImageResource(R.drawable.common_title_back_night)
        }

        // On pads the back button's left margin becomes 14 dp converted to pixels, set by mutating
        // its existing ConstraintLayout params before the first layout pass.
        if (DeviceUtils3.isPad()) {
            val close = findViewById<ImageView>(R.id.title_left)
            val closeParams = close.layoutParams as ConstraintLayout.LayoutParams
            closeParams.leftMargin = DimenUtils.dpToPx(context, 14f)
        }

        TextSizeUtil.applyTypeface(view.findViewById(R.id.title_content), 75)
        FontSizeLimitUtils2.limitFontSize(context, view.findViewById(R.id.title_content), 6)
    }

    constructor(context: Context, attts: AttributeSet) : super(context, attts) {
        view = View.inflate(context, R.layout.view_common_title, this)

        if (CommonUtils.isNightMode()) {
            view.findViewById<ImageView>(R.id.title_left).setImageResource(R.drawable.common_title_back_night)
        }

        if (DeviceUtils3.isPad()) {
            val close = findViewById<ImageView>(R.id.title_left)
            val closeParams = close.layoutParams as ConstraintLayout.LayoutParams
            closeParams.leftMargin = DimenUtils.dpToPx(context, 14f)
        }

        TextSizeUtil.applyTypeface(view.findViewById(R.id.title_content), 75)
        FontSizeLimitUtils2.limitFontSize(context, view.findViewById(R.id.title_content), 6)
    }

    constructor(context: Context, attts: AttributeSet, defStyleAttr: Int) : super(context, attts, defStyleAttr) {
        view = View.inflate(context, R.layout.view_common_title, this)

        if (CommonUtils.isNightMode()) {
            view.findViewById<ImageView>(R.id.title_left).setImageResource(R.drawable.common_title_back_night)
        }

        if (DeviceUtils3.isPad()) {
            val close = findViewById<ImageView>(R.id.title_left)
            val closeParams = close.layoutParams as ConstraintLayout.LayoutParams
            closeParams.leftMargin = DimenUtils.dpToPx(context, 14f)
        }

        TextSizeUtil.applyTypeface(view.findViewById(R.id.title_content), 75)
        FontSizeLimitUtils2.limitFontSize(context, view.findViewById(R.id.title_content), 6)
    }

    /**
     * Declared without an initializer, so every constructor must assign it before any other use,
     * or the class does not compile.
     */
    var view: View

    /**
     * Looked up on each access rather than cached.
     */
    val rightButton: ImageView
        get() = view.findViewById(R.id.img_more)

    /**
     * Ignores zero and negative ids, keeping the current icon.
     */
    fun setLeftButtonIcon(resId: Int) {
        if (resId > 0) {
            view.findViewById<ImageView>(R.id.title_left).setImageResource(resId)
        }
    }

    fun setLeftButtonClickListener(onClickListener: OnClickListener) {
        view.findViewById<ImageView>(R.id.title_left).setOnClickListener(onClickListener)
    }

    /**
     * An empty title leaves the existing text in place rather than clearing it.
     */
    fun setCenterText(title: String) {
        if (!TextUtils.isEmpty(title)) {
            val titleText = view.findViewById<TextView>(R.id.title_content)
            titleText.text = title
        }
    }

    fun setHoverEffect(helper: HoverEffect?) {
        HoverUtils.addDefaultHoverTarget(helper, view.findViewById(R.id.title_left))
        HoverUtils.addDefaultHoverTarget(helper, view.findViewById(R.id.img_more))
    }

    fun setRightButtonClickListener(onClickListener: OnClickListener) {
        view.findViewById<ImageView>(R.id.img_more).setOnClickListener(onClickListener)
    }

    fun setRightButtonIcon(resId: Int) {
        if (resId > 0) {
            view.findViewById<ImageView>(R.id.img_more).setImageResource(resId)
        }
    }

    /**
     * Children are measured by super first; on pads the result is then replaced by the spec width
     * and the fixed common_title_height_pad height, whatever the height spec asked for.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (DeviceUtils3.isPad()) {
            val specWidth = MeasureSpec.getSize(widthMeasureSpec)
            setMeasuredDimension(specWidth, resources.getDimensionPixelSize(R.dimen.common_title_height_pad))
        }
    }
}
