/*
 * Draws a horizontally and vertically centred row of equal circular dots, one per ViewPager page,
 * and paints the dot at the selected index in its own color. Radius, spacing and both colors are
 * fixed once in init. setupWithViewPager supplies the count and keeps the selected index in step
 * with page changes, redrawing on each change.
 */
package com.vivo.translator.view.activity.global

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.vivo.translator.R

class OvalIndicator @JvmOverloads constructor(context: Context, set: AttributeSet? = null) : View(context, set) {
    private var itemCount = 0
    private var selectedIndex = 0
    private var dotRadius = 8f
    private var selectedColor = Color.RED
    private var unselectedColor = Color.WHITE
    private var dotSpacing = 8f

    private val selectedPaint = Paint()
    private val unselectedPaint = Paint()

    init {
        // Attributes are read by position in the OvalIndicator styleable: index 1 is the radius, 0
        // the spacing, 2 the selected color and 3 the unselected color, each falling back to the
        // field's default.
        val styleAttr = context.obtainStyledAttributes(set, R.styleable.OvalIndicator)
        dotRadius = styleAttr.getDimension(1, 8f)
        dotSpacing = styleAttr.getDimension(0, 8f)
        selectedColor = styleAttr.getColor(2, Color.RED)
        unselectedColor =
            styleAttr.getColor(3, Color.WHITE)
        styleAttr.recycle()
        selectedPaint.color = selectedColor
        unselectedPaint.color = unselectedColor
    }

    override fun onDraw(canvas: Canvas) {
        if (canvas == null) return
        if (itemCount < 1) return
        val len = dotRadius * 2
        // This is the left edge of the first dot that centres the whole row: with width 100, three
        // dots of radius 8 and spacing 8, beginX is (100 - 48 - 16) / 2 = 18, giving dots at 18,
        // 42 and 66.
        val beginX = (width - itemCount * len - dotSpacing * (itemCount - 1)) / 2f
        for (i in 0 until itemCount) {
            val left = beginX + i * (len + dotSpacing)
            canvas.drawOval(
                left,
                height / 2f - dotRadius,
                left + len,
                height / 2f + dotRadius,
                if (i == selectedIndex) selectedPaint else unselectedPaint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is the spec size whatever its mode; height ignores the spec and is the dot
        // diameter truncated, so radius 8.5 gives 17.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (dotRadius * 2).toInt())
    }

    fun setupWithViewPager(viewPager: ViewPager) {
        // The count is read only at this call, so later adapter changes do not alter the number of
        // dots.
        itemCount = viewPager.adapter?.count ?: 0
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                selectedIndex = position
                invalidate()
            }

        })
        invalidate()
    }
}
