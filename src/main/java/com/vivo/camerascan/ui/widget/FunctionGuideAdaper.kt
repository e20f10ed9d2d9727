/*
 * Supplies the pages of a guide pager, one per GuideData, each showing a background image and a
 * title and content loaded from resource ids. instantiateItem inflates a fresh page, adds it to
 * the container and returns the root view itself as the page key. isViewFromObject matches pages
 * by identity, and destroyItem removes that same view. With style 0x1000, both text views are
 * shifted upward.
 */
package com.vivo.camerascan.ui.widget

import android.content.Context
import androidx.viewpager.widget.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.vivo.camerascan.IdRes
import com.vivo.camerascan.LayoutRes
import com.vivo.camerascan.utils.DensityUtils

class FunctionGuideAdaper(context: Context, guides: List<GuideData>, style: Int): PagerAdapter(){

    private var guides: List<GuideData> = guides
    private var style: Int = style
    private var context: Context = context

    override fun getCount(): Int {
        return guides!!.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val root = View.inflate(context, LayoutRes.function_guide_adpter_layout, null)
        val guideBkg = root.findViewById<ImageView>(IdRes.guide_bkg)!!
        val guideTitle = root.findViewById<TextView>(IdRes.guide_title)!!
        val guideContent = root.findViewById<TextView>(IdRes.guide_content)!!
        // textTitle and textContent are string resource ids, and imageRes is a drawable id.
        guideTitle.text = context.getText(guides[position].textTitle)
        guideContent.text = context.getText(guides[position].textContent)
        guideBkg.setImageResource(guides[position].imageRes!!)
        // The margin shift subtracts from the current margin. It is applied once here to each
        // newly inflated page, so it never accumulates.
        adjustTextMargins(guideTitle, guideContent)

        //Add View to Container
        container.addView(root)
        return root
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The object is the root returned by instantiateItem, so removing it detaches exactly that
        // page.
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    // Style 0x1000 moves the title and the content up by 70dp
    fun adjustTextMargins(title: TextView, content: TextView) {
        if(style == 0x00001000) {
            var layoutParams = title.layoutParams as RelativeLayout.LayoutParams
            // The margin is reduced in place, not set, so a second call on the same view would
            // move it up another 70dp.
            layoutParams.topMargin -= DensityUtils.dip2px(70f)
            title.layoutParams = layoutParams

            layoutParams = content.layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin -= DensityUtils.dip2px(70f)
            content.layoutParams = layoutParams
        }
    }

    data class  GuideData(val imageRes: Int, val textTitle: Int, val textContent: Int)
}
