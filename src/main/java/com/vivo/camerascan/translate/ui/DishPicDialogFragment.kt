/*
 * Shows a horizontally snapping banner of dish pictures, each with its original and translated
 * name, built from a dish list passed in the fragment arguments. onCreateView calls initViews
 * first, which sets up the RecyclerView with BannerLayoutManager and BannerSnapHelper. It then
 * calls initData, which reads the arguments, attaches DishAdapter and picks a start index.
 * DishAdapter and DishViewHolder both read the outer dishList. The close and list buttons end with
 * the same transaction calls, and the list button first opens a dish list activity.
 */
package com.vivo.camerascan.translate.ui

import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.vivo.camerascan.translate.DrawableRes
import com.vivo.camerascan.translate.IdRes
import com.vivo.camerascan.translate.LayoutRes
import com.vivo.camerascan.translate.info.DishInfo
import com.vivo.camerascan.translate.ui.widget.banner.BannerLayoutManager
import com.vivo.camerascan.translate.ui.widget.banner.BannerSnapHelper
import com.vivo.camerascan.utils.DensityUtils
import com.vivo.camerascan.utils.DeviceUtils

class DishPicDialogFragment: Fragment(), View.OnClickListener {

    /**
     * Gap between banner items: 20dp converted to pixels once, when the fragment is constructed,
     * and passed to the layout manager together with the scale bounds below.
     */
    private val itemSpace = DensityUtils.dip2px(20f)
    private val scaleMax = 1.25f
    private val scaleMin = 1.0f
    private var recyclerView: RecyclerView? = null
    private var dishList: ArrayList<DishInfo>? = null
    /**
     * Comes from the "targetLan" argument and is forwarded unchanged to the list activity. Other
     * classes can read it, but only this class writes it.
     */
    var targetLan: String = ""
        private set

    override fun c(savedInstanceState: Bundle?) {
        super.c(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(LayoutRes.jovi_view_dish_pic_layout, null)
        // The order matters: initData dereferences recyclerView with !!, so initViews must have
        // assigned it first.
        initViews(view)
        initData()

        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Root clicks carry neither button id, so onClick ignores them. Registering the listener
        // still makes the root clickable.
        view.setOnClickListener(this)
        return view
    }

    private fun initViews(view: View) {
        recyclerView = view.findViewById(IdRes.dish_recyclerview)
        val activity: FragmentActivity = activity
        val layoutManager = BannerLayoutManager(activity, 0)
        layoutManager.setItemSpace(itemSpace)
        layoutManager.setScaleMax(scaleMax)
        layoutManager.setScaleMin(scaleMin)
        recyclerView!!.layoutManager = layoutManager
        BannerSnapHelper().attachToRecyclerView(recyclerView)
        val closeView = view.findViewById<ImageView>(IdRes.dish_close)
        val listView = view.findViewById<ImageView>(IdRes.dish_list)
        closeView.setOnClickListener(this)
        listView.setOnClickListener(this)
    }

    fun initData() {
        val args = arguments
        // The arguments must contain "dishList". A missing value casts null to a non-null type and
        // throws.
        dishList = args.getSerializable("dishList") as ArrayList<DishInfo>
        targetLan = args.getString("targetLan")
        val adapter = DishAdapter()
        recyclerView!!.adapter = adapter
        // A stored index is used directly only when "isRealPosition" is true. Otherwise it is a
        // DishInfo.position value. For dishes with positions [3, 5, 7], a value of 5 maps to index
        // 1, and 4 maps to -1.
        var position = args.getInt("position", 0)
        /** 获取真实position  */
        val isRealPosition = args.getBoolean("isRealPosition", false)
        if (!isRealPosition) {
            position = findPosition(dishList!!, position)
        }
        // An unmatched position skips the call, so the banner keeps its default start.
        if(-1 != position) {
            recyclerView!!.h(position)
        }
    }

    override fun ka() {
        super.ka()
    }

    override fun onClick(v: View?) {
        // Both branches finish with the same four transaction calls. The list branch first starts
        // an explicit activity, named by component, with the dish list, the target language and
        // jovi_trans = true.
        val viewId = v!!.id
        if(viewId == IdRes.dish_close) {
            val fm = activity.h()
            val transaction = fm.a()
            transaction.d(this)
            transaction.b()
        } else if(viewId == IdRes.dish_list) {
            val intent = Intent()
            intent.component = ComponentName(activity,
                    "com.vivo.translator.view.activity.JoviDishListActivity")
            intent.putExtra("dishList",dishList)
            intent.putExtra("targetLan", targetLan)
            intent.putExtra("jovi_trans", true)
            startActivity(intent)
            val fm = activity.h()
            val transaction = fm.a()
            transaction.d(this)
            transaction.b()
        }
    }

    inner class DishAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            // The count and binding rely on dishList, which initData assigns before the adapter is
            // attached.
            return dishList!!.size
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup?, i: Int): RecyclerView.ViewHolder {
                val dishView = View.inflate(activity,
                        LayoutRes.jovi_view_dish_pic_item, null)
                return DishViewHolder(dishView)
            }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            if (holder !is DishViewHolder) {
                return
            }

            val dish = dishList!![position]
            val url = dish.url
            val requestBuilder = com.bumptech.glide.Glide.with(this@DishPicDialogFragment)
                    .load(url)
                    .f()
            requestBuilder.a_7(DrawableRes.ic_jovi_dish_holder)
            requestBuilder.b_5(DrawableRes.ic_jovi_dish_holder)
            // Images skip the memory cache. Only the transformed result goes to the disk cache.
            requestBuilder.skipMemoryCache(true)
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.RESULT)
            requestBuilder.into(holder.picView)
            holder!!.oriTextView.setText(dish.oriName)
            holder!!.transTextView.setText(dish.transName)
            // Index 2 of compoundDrawables is the right-hand drawable. Recycled holders may still
            // carry a running animation from an earlier item, so it is stopped and replaced by the
            // static icon.
            val drawable = holder!!.oriTextView.compoundDrawables[2]
            if (drawable is AnimationDrawable) {
                drawable.stop()
            }
            holder!!.oriTextView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    DrawableRes.jovi_va_translate_playsound_playing_blue_3,0)
        }
    }

    /**
     * Holds the picture and both name views for one page. Clicks on the original-name view go to a
     * DishClickListener built with this holder.
     */
    inner class DishViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val picView: ImageView
        val oriTextView: TextView
        val transTextView: TextView

        private val menuLayout: LinearLayout
        private var clickPosition = -1

        init {
            this.picView = view.findViewById(IdRes.jovi_dish_pic)
            this.oriTextView = view.findViewById(IdRes.jovi_dish_ori)
            this.transTextView = view.findViewById(IdRes.jovi_dish_trans)
            this.menuLayout = view.findViewById(IdRes.menu_bot_layout)

            DeviceUtils.adjustView(this.picView,
                0
            )
            DeviceUtils.adjustView(this.menuLayout,
                0
            )

            this.oriTextView.setOnClickListener(DishClickListener(this))
        }

    }

    /** Index of the dish whose position equals [position], or -1 if none matches. */
    private fun findPosition(dishList: List<DishInfo>, position: Int): Int {
        val totalCount = dishList.size
        // The linear scan returns the first match, so duplicate position values resolve to the
        // lowest index.
        for(p in 0 until totalCount) {
            if(dishList[p].position == position){
                return p
            }
        }
        return -1
    }
}
