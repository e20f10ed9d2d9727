/*
 * Lays out a RecyclerView's items as overlapping cards. On the first layout pass it shrinks and
 * shifts each deeper card. With three or fewer items, it also sets the host list's height to the
 * summed stackHeight. firstLayoutDone carries across passes so that these changes happen only
 * once.
 */
package com.vivo.carddemo

import android.content.Context
import android.support.v4.view.MotionEventCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.vivo.camerascan.ui.widget.stackview.StackRecyclerView
import com.vivo.camerascan.utils.DensityUtils

class StackLayoutManager(context: Context, val recyclerView: StackRecyclerView, private var callback: ItemTouchHelper.Callback?) : RecyclerView.LayoutManager() {

    /**
     * Set at the end of every layout pass; once it is true, later passes skip the scale,
     * translation and host-resize steps.
     */
    private var firstLayoutDone = false

    /**
     * Pixel total kept across layout passes; it is written to the host's layout params only in the
     * three-or-fewer branch.
     */
    private var stackHeight = 0

    inner class StackTouchListener : View.OnTouchListener{

        private val itemTouchHelper = ItemTouchHelper(this@StackLayoutManager.callback)

        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            val childViewHolder = recyclerView.g(view)
            if (MotionEventCompat.a(event) == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.b(childViewHolder)
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false
        }
    }

    private val touchListener = StackTouchListener()

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        a(recycler)


        val itemCount = j()
        // Above three items, only positions 3 down to 0 are placed and higher positions are not
        // laid out.
        if (itemCount > 3) {
            //遍历方向一定要注意顺序
            for (i in 3 downTo 0) {
                val view = recycler.getViewForPosition(i)
                b(view)
                a(view, 0, 0)
                val widthSpace = r() - h(view)
                val heightSpace = h() - g(view)
                b(view, widthSpace / 2, heightSpace / 2, widthSpace / 2 + h(view), heightSpace / 2 + g(view))

                if (!firstLayoutDone) {
                    if(i == 3){
                        //最底部不可见的卡片
                        val scale = 1 - i * 0.1f
                        view.scaleX = scale
                        view.scaleY = scale
                        view.translationY =  ((i - 1) * view.measuredHeight / 14).toFloat()
                        stackHeight -= view.measuredHeight - view.translationY.toInt() + DensityUtils.dp2px(4f)
                    } else if(i>0){
                        val scale = 1 - i * 0.1f
                        view.scaleX = scale
                        view.scaleY = scale
                        // The division is done on integers before conversion, so a 280px card
                        // moves 20px at i = 1 and 40px at i = 2, scaled 0.9 and 0.8.
                        view.translationY =  (view.measuredHeight * i / 14).toFloat()
                        stackHeight -= view.measuredHeight - view.translationY.toInt() + DensityUtils.dp2px(4f)
                    }
                }
            }
            firstLayoutDone = true

        }else{
            for (i in itemCount - 1 downTo 0) {
                val view = recycler.getViewForPosition(i)
                b(view)
                a(view, 0, 0)
                val widthSpace = r() - h(view)
                val heightSpace = h() - g(view)
                b(view, widthSpace / 2, heightSpace / 2, widthSpace / 2 + h(view), heightSpace / 2 + g(view))
                stackHeight += view.measuredHeight
                if (i>0 && !firstLayoutDone) {
                    val scale = 1 - i * 0.1f
                    view.scaleX = scale
                    view.scaleY = scale
                    view.translationY =  (view.measuredHeight * i / 14).toFloat()
                    // For i > 0 the add and subtract leave translationY minus 4dp in pixels, so
                    // three 280px cards total 280 + 20 + 40 minus two 4dp gaps.
                    stackHeight -= view.measuredHeight - view.translationY.toInt() + DensityUtils.dp2px(4f)
                }
            }

            // On a first pass with no items the loop is skipped, so the host gets height 0.
            if (!firstLayoutDone) {
                val layoutParams = recyclerView.layoutParams
                layoutParams.height = stackHeight
                recyclerView.layoutParams = layoutParams
            }
            firstLayoutDone = true
        }
    }

    /**
     * New children default to wrap_content in both dimensions.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
