/*
 * Backs a RecyclerView of live speech-translation rows with one list of MyRealTimeInfo entries.
 * Entry type 0 shows source and translated text, type 5 shows a language-switch tip, and every
 * other type shows a placeholder header whose minimum height is tuned. Callers add, replace or
 * remove the newest entry through appendInfo, updateLastInfo, insertLanData and the silent
 * variants, and appendInfo and addInfoSilently also move currentPosition, which picks the row
 * drawn in the highlighted style. updateHeadHeight needs a layout manager from setLayoutManager
 * and a total from setHeadTotalHeight. It measures the laid-out rows and shrinks the header so
 * header plus rows fill that total, and visibleLiveData reports when the header has run out of
 * room.
 */
package app.chat.list

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.AppTranslator
import app.util.WindowUtil
import app.util.LogUtil2
import app.util.MultiWindowUtil
import com.torviria.core.utils.RomVersionUtils
import com.torviria.widget.dividerline.VDivider
import com.vivo.system.translators.ui.custom.VivoTextView
import com.vivo.translator.R
import com.vivo.translator.model.bean.MyRealTimeInfo
import responsive.grid.DeviceChecker

/**
 * Positions handed to RecyclerView are indexes into realTimeInfoList, so each mutation below has
 * to be matched by a notify call, or the displayed rows fall out of step with the list until
 * something notifies.
 */
class RealTimeAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tag = "RealTimeAdapter"

    // 影响平板上文本的左右padding
    private var isSubtitleMode = false
    /**
     * Needed by updateHeadHeight to find laid-out row views; while null that method does nothing.
     */
    private var layoutManager: LinearLayoutManager? = null
    private var currentPosition = -1 //最后一条数据的position
    /**
     * Set by updateLastInfo to the last index and its on-screen holder when it rebinds that row
     * without notifying; nothing else in this class reads them.
     */
    private var lastPosition: Int? = null
    private var lastViewHolder: RecyclerView.ViewHolder? = null
    /**
     * Sum of the measured heights of the rows found in the latest updateHeadHeight pass; reset to
     * 0 at the start of each pass.
     */
    private var itemViewTotalHeight = 0
    /**
     * Scratch values reused across loop iterations in updateHeadHeight.
     */
    private var measuredView: View? = null
    private var widthMeasureSpec: Int? = null
    private var heightMeasureSpec: Int? = null
    /**
     * Cached list size, refreshed at the start of each method that uses it; the getItemCount
     * override reads the list directly instead.
     */
    private var itemCount = 0
    /**
     * View type returned for any entry whose type is neither 0 nor 5.
     */
    private val headType = 1
    /**
     * Captured in onBindViewHolder when the header row is bound; updateHeadHeight checks
     * isInitialized before touching it.
     */
    private lateinit var headHolder: HeadViewHolder
    private var headTotalHeight = 1 // 头占位的全部高度
    private var headViewHeight = 1 // 已经变化的头占位的高度
    private var lastHeadViewHeight = 0 // 上次计算时的头占位高度
    private var headTextView: TextView? = null
    fun getHeadViewHeight(): Int {
        return headViewHeight
    }

    /**
     * Setting a positive value re-enables updateHeadHeight, which returns early once the height
     * has reached zero.
     */
    fun setHeadViewHeight(height: Int) {
        headViewHeight = height
    }

    fun setHeadTotalHeight(height: Int) {
        headTotalHeight = height
    }

    // 包含原文和译文的大类型
    private val realTimeType = 0

    // 切换语种提示
    private val switchLanType = 5
    /**
     * Gets true when rows have filled the header's space and false while room remains, on each
     * updateHeadHeight pass that gets past its early return and has more than one entry.
     */
    private val visibleLiveData = MutableLiveData<Boolean>()
    fun getVisibleLiveData(): MutableLiveData<Boolean> {
        return visibleLiveData
    }

    /**
     * Must run on the main thread, since it sets visibleLiveData.value. Example: headTotalHeight
     * 1200 and rows measuring 300 and 400 give 500, so the header text gets minHeight 499 and
     * visibleLiveData false. Rows totalling 1300 give -100, which is clamped to 0, giving
     * minHeight 1 and visibleLiveData true.
     */
    fun updateHeadHeight() {
        if (headViewHeight <= 0) return
        // 改ID要同步改两个地方
        layoutManager?.let { layoutManager ->
            itemCount = realTimeInfoList.size
            // With one entry or none there are no rows below the header to measure, so the else
            // branch gives the header the whole height.
            if (itemCount > 1) {
                itemViewTotalHeight = 0
                // Position 0 is left out of the sum, and positions with no laid-out view
                // contribute nothing, so the total covers only rows that are currently attached.
                for (itemIndex in 1..itemCount) {
                    //遍历底下的item，获取item的高度
                    measuredView = layoutManager.findViewByPosition(itemIndex)
                    measuredView?.let {
                        // Measures at the row's current width with unlimited height, so the result
                        // is the height its content wants rather than one the parent constrains.
                        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                            it.width,
                            View.MeasureSpec.EXACTLY
                        )
                        heightMeasureSpec =
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        widthMeasureSpec?.let { width ->
                            heightMeasureSpec?.let { height ->
                                it.measure(width, height)
                            }
                        }
                        itemViewTotalHeight += it.measuredHeight
                    }
                }

                headViewHeight = headTotalHeight - itemViewTotalHeight
                // 头占位高度不足时置零，并通知外部
                if (headViewHeight <= 0) {
                    headViewHeight = 0
                    visibleLiveData.value = true
                } else {
                    visibleLiveData.value = false
                }

                // Only a clamped height that differs from the previous pass is logged and written
                // to the header view.
                if (lastHeadViewHeight != headViewHeight) {
                    LogUtil2.logDebug(
                        tag,
                        "mHeadViewTotalHeight:$headTotalHeight ,itemViewTotalHeight:$itemViewTotalHeight ,mHeadViewHeight:$headViewHeight"
                    )
                    if (this::headHolder.isInitialized) {
                        headTextView = headHolder.itemView.findViewById(R.id.main_chat_item)
                        // One pixel less than the computed room, with 1 as the floor when no room
                        // is left.
                        headTextView?.minHeight = if (headViewHeight > 0) {
                            headViewHeight - 1
                        } else {
                            1
                        }
                    }
                    lastHeadViewHeight = headViewHeight
                }

            } else {
                // Same min-height rule, based on the full headTotalHeight; lastHeadViewHeight and
                // visibleLiveData are left untouched here.
                if (this::headHolder.isInitialized) {
                    headTextView = headHolder.itemView.findViewById(R.id.main_chat_item)
                    headTextView?.minHeight = if (headTotalHeight > 0) {
                        headTotalHeight - 1
                    } else {
                        1
                    }
                }
            }
        }
    }

    fun getLayoutManager(): LinearLayoutManager? {
        return layoutManager
    }

    fun setLayoutManager(mlinear: LinearLayoutManager?) {
        layoutManager = mlinear
    }

    /**
     * getRealTimeInfoList returns this same instance, so changes made through it bypass the notify
     * calls and the itemCount cache.
     */
    private var realTimeInfoList: ArrayList<MyRealTimeInfo> = ArrayList<MyRealTimeInfo>()

    fun getRealTimeInfoList(): ArrayList<MyRealTimeInfo> {
        return realTimeInfoList
    }

    /**
     * Maps entry type 0 to realTimeType and 5 to switchLanType; any other value falls back to
     * headType. A position outside the list throws.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            realTimeInfoList[position].type == 0 -> {
                realTimeType
            }

            realTimeInfoList[position].type == 5 -> {
                switchLanType
            }

            else -> {
                headType
            }
        }
    }

    /**
     * Padding is set once from the device class at creation and may be replaced on each bind on
     * tablets.
     */
    class RealTimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var srcTextView: VivoTextView? = null
        private var resultTextView: VivoTextView? = null
        private var paddingWidth = 0
        private var isCurrent = false
        fun bind(
            myRealTimeInfo: MyRealTimeInfo,
            currentPosition: Int,
            isSubtitleMode: Boolean
        ) {
            srcTextView?.text = myRealTimeInfo.intermediateSrc
            val intermediateResult = myRealTimeInfo.intermediateResult
            // A null result leaves the view's previous text in place, which on a recycled holder
            // is the text of the entry it showed before.
            if (intermediateResult != null) {
                resultTextView?.text = intermediateResult
            }
            // Only the row whose adapter position equals the passed currentPosition gets the
            // highlighted style; all others get the plain one.
            isCurrent = adapterPosition == currentPosition
            applyTextStyle(srcTextView, isCurrent, true)
            applyTextStyle(resultTextView, isCurrent, false)
            // WindowUtil decides tablet here while the init block uses DeviceChecker; on tablets
            // this padding replaces the dp_12 set at creation.
            val isTabletDevice = WindowUtil.isTabletDevice()

            // pad设置一个padding
            if (isTabletDevice) {
                updateTextPadding(isSubtitleMode)
            }
        }

        /**
         * Subtitle mode uses dp_336 on both sides, otherwise dp_108 plus dp_114; top and bottom
         * padding are kept.
         */
        private fun updateTextPadding(isSubtitleMode: Boolean) {
            paddingWidth = if (isSubtitleMode) {
                AppTranslator.application.resources.getDimensionPixelSize(R.dimen.dp_336)
            } else {
                AppTranslator.application.resources.getDimensionPixelSize(R.dimen.dp_108) +
                        AppTranslator.application.resources.getDimensionPixelSize(R.dimen.dp_114)
            }
            // Only the source view's left padding is compared, so both views are reset together
            // when it differs and left alone otherwise.
            if (srcTextView?.paddingLeft != paddingWidth) {
                srcTextView?.setPadding(
                    paddingWidth,
                    srcTextView?.paddingTop ?: 0,
                    paddingWidth,
                    srcTextView?.paddingBottom ?: 0
                )
                resultTextView?.setPadding(
                    paddingWidth,
                    resultTextView?.paddingTop ?: 0,
                    paddingWidth,
                    resultTextView?.paddingBottom ?: 0
                )
            }
        }

        private fun applyTextStyle(
            textView: VivoTextView?, isCurrent: Boolean, isSrc: Boolean
        ) {
            // On the lock screen the style is not touched, so a recycled holder keeps whichever
            // style it last had.
            if (MultiWindowUtil.isLockScreen) return
            // The current row uses weight 70 and input_cursor, with source at 16 and translation
            // at 18; every other row uses size 14, weight 60 and input_text for both views.
            if (isCurrent) {
                if (textView?.wght != 70) {
                    textView?.setTypeFace(70)
                }
                textView?.setTextColor(
                    ContextCompat.getColor(
                        AppTranslator.application,
                        R.color.input_cursor
                    )
                )
                if (isSrc) {
                    if (textView?.textSize != 16f) {
                        textView?.textSize = 16f
                    }
                } else {
                    if (textView?.textSize != 18f) {
                        textView?.textSize = 18f
                    }
                }
            } else {
                if (textView?.textSize != 14f) {
                    textView?.textSize = 14f
                }
                if (textView?.wght != 60) {
                    textView?.setTypeFace(60)
                }
                textView?.setTextColor(
                    ContextCompat.getColor(
                        AppTranslator.application,
                        R.color.input_text
                    )
                )
            }
        }

        /**
         * Runs at creation only: dp_12 on each side for tablets, dp_8 otherwise. The !! reads are
         * evaluated only after the safe call has found the view.
         */
        init {
            srcTextView = itemView.findViewById(R.id.text_view)
            resultTextView = itemView.findViewById(R.id.result_text_view)
            val context = itemView.context
            // 根据设备类型设置padding
            if (DeviceChecker.isTablet(context)) {
                srcTextView?.setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.dp_12),
                    srcTextView!!.paddingTop,
                    context.resources.getDimensionPixelSize(R.dimen.dp_12),
                    srcTextView!!.paddingBottom
                )
                resultTextView?.setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.dp_12),
                    resultTextView!!.paddingTop,
                    context.resources.getDimensionPixelSize(R.dimen.dp_12),
                    resultTextView!!.paddingBottom
                )
            } else {
                srcTextView?.setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.dp_8),
                    srcTextView!!.paddingTop,
                    context.resources.getDimensionPixelSize(R.dimen.dp_8),
                    srcTextView!!.paddingBottom
                )
                resultTextView?.setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.dp_8),
                    resultTextView!!.paddingTop,
                    context.resources.getDimensionPixelSize(R.dimen.dp_8),
                    resultTextView!!.paddingBottom
                )
            }
        }
    }

    /**
     * Inflates rv_right_msg for source/translation rows, realtime_switch_lan_item for switch tips
     * and main_chat_item_head for every other view type.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == realTimeType) {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.rv_right_msg, parent, false)
            RealTimeViewHolder(view)
        } else if (viewType == switchLanType) {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.realtime_switch_lan_item, parent, false)
            SwitchLanViewHolder(view)
        } else {
            val inflate = LayoutInflater.from(parent.context)
                .inflate(R.layout.main_chat_item_head, parent, false)
            HeadViewHolder(inflate)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is RealTimeViewHolder) {
            holder.bind(
                realTimeInfoList[position],
                currentPosition,
                isSubtitleMode
            )
        } else if (holder is HeadViewHolder) {
            // Remembered so updateHeadHeight can later resize this header without waiting for
            // another bind.
            headHolder = holder
            // Uses headViewHeight as is, whereas updateHeadHeight writes one pixel less.
            holder.getHeadTextView()?.minHeight =
                headViewHeight
        } else if (holder is SwitchLanViewHolder) {
            holder.getTitleView()?.setTextColor(ContextCompat.getColor(AppTranslator.application,
                R.color.high_contract_main_text_color))
            // ROM versions below 15 take the lower divider color; both dividers always share one
            // color.
            val romVersion = RomVersionUtils.getMergedRomVersion(AppTranslator.application)
            var dividerColor = if (RomVersionUtils.isBelow15(romVersion)) {
                ContextCompat.getColor(AppTranslator.application, R.color.seperate_line_on_bg_color_lower)
            } else {
                ContextCompat.getColor(AppTranslator.application, R.color.seperate_line_on_bg_color)
            }
            holder.getTopDivider()?.setDividerColor(dividerColor)
            holder.getBottomDivider()?.setDividerColor(dividerColor)
        }
    }

    /**
     * 用来更新占位
     */
    class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var headTextView: TextView? = null

        fun getHeadTextView(): TextView? {
            return headTextView
        }

        init {
            headTextView = itemView.findViewById(R.id.main_chat_item)
        }
    }

    /**
     * Its title and both dividers are colored in onBindViewHolder, not here.
     */
    class SwitchLanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var titleView: TextView? = null
        private var topDivider: VDivider? = null
        private var bottomDivider: VDivider? = null

        init {
            titleView = itemView.findViewById(R.id.switch_lan)
            topDivider = itemView.findViewById(R.id.top_divider)
            bottomDivider = itemView.findViewById(R.id.bottom_divider)
        }

        fun getTopDivider(): VDivider? {
            return topDivider
        }

        fun getBottomDivider(): VDivider? {
            return bottomDivider
        }

        fun getTitleView(): TextView? {
            return titleView
        }
    }

    override fun getItemCount(): Int {
        return realTimeInfoList.size
    }

    /**
     * Makes the new entry the highlighted one and animates its insertion; the previously
     * highlighted row is not rebound. The return value reflects the last updateHeadHeight pass,
     * since headViewHeight is not recalculated here.
     */
    fun appendInfo(mMyAsrInfoBean: MyRealTimeInfo): Boolean {
        realTimeInfoList.add(mMyAsrInfoBean)
        itemCount = realTimeInfoList.size
        currentPosition = itemCount - 1
        notifyItemInserted(currentPosition)
        return headViewHeight > 0
    }

    /**
     * 静默添加条目，无动画
     */
    fun addInfoSilently(mMyAsrInfoBean: MyRealTimeInfo) {
        // Same list and currentPosition change as appendInfo, but RecyclerView is not notified and
        // nothing is returned.
        realTimeInfoList.add(mMyAsrInfoBean)
        itemCount = realTimeInfoList.size
        currentPosition = itemCount - 1
    }

    // 插入同传语音切换提示，插入之前要检查最后一个item是否为语音切换提示
    fun insertLanData(myRealTimeInfo: MyRealTimeInfo) {
        // Skips the insert when the last entry is already a switch tip. The list must not be
        // empty, since index size - 1 would be -1 and throw. currentPosition and itemCount are not
        // updated.
        if (realTimeInfoList[realTimeInfoList.size - 1].type != switchLanType) {
            LogUtil2.logDebug(tag, "insertLanData: insert REAL_TIME_TYPE_SWITCH_LAN")
            realTimeInfoList.add(myRealTimeInfo)
            notifyItemInserted(realTimeInfoList.size - 1)
        } else {
            LogUtil2.logDebug(tag, "insertLanData: 已有切换语种提示")
        }
    }

    /**
     * No-op on an empty list; currentPosition is not changed.
     */
    fun removeLastInfo() {
        itemCount = realTimeInfoList.size
        if (itemCount > 0) {
            realTimeInfoList.removeAt(itemCount - 1)
            notifyItemRemoved(itemCount - 1)
        }
    }

    /**
     * Example: [header, A, tip] loses A at index 1 and becomes [header, tip, B], so rows 1 and 2
     * are notified; [header, A] becomes [header, B] with firstChanged 1. With fewer than two
     * entries nothing is removed, so the list grows by one. currentPosition is not changed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateLastInfo(mMyAsrInfoBean: MyRealTimeInfo, rlList: RecyclerView): Boolean {
        itemCount = realTimeInfoList.size
        // The first row whose entry changes: a trailing tip moves up into the row before the last.
        var firstChanged = itemCount - 1
        if (itemCount >= 2) {
            if (realTimeInfoList[itemCount - 1].type == switchLanType) {
                realTimeInfoList.removeAt(itemCount - 2)
                firstChanged = itemCount - 2
            } else {
                realTimeInfoList.removeAt(itemCount - 1)
            }
        }
        realTimeInfoList.add(mMyAsrInfoBean)
        // A finished sentence, or rows that a moved tip changed, go through notifyItemRangeChanged.
        // An in-progress one rebinds the on-screen holder directly without any notify, so no
        // change animation runs. If that row is not laid out, nothing is redrawn until the next bind.
        if (itemCount >= 2) {
            if (mMyAsrInfoBean.isSentenceOver || firstChanged < itemCount - 1) {
                notifyItemRangeChanged(firstChanged, itemCount - firstChanged)
            } else {
                lastPosition = itemCount - 1
                val tempHolder = rlList.findViewHolderForAdapterPosition(lastPosition!!)
                lastViewHolder = tempHolder
                if (tempHolder is RealTimeViewHolder) {
                    val data = realTimeInfoList[lastPosition!!]
                    tempHolder.bind(data, currentPosition, isSubtitleMode)
                }
            }
        } else {
            notifyDataSetChanged()
        }
        // Reports header room from the last updateHeadHeight pass; this method does not recompute
        // it.
        return headViewHeight > 0
    }

    /**
     * Replaces the last entry without any notify and without moving a trailing switch tip; with
     * fewer than two entries it appends instead.
     */
    fun replaceLastInfoSilently(mMyAsrInfoBean: MyRealTimeInfo) {
        itemCount = realTimeInfoList.size
        if (itemCount >= 2) {
            realTimeInfoList.removeAt(itemCount - 1)
        }
        realTimeInfoList.add(mMyAsrInfoBean)
    }

    /**
     * Only stored; rows pick up the new padding on their next bind on a tablet.
     */
    fun setCompactMode(compact: Boolean) {
        this.isSubtitleMode = compact
    }

    /**
     * Moves the highlight to the last index, or -1 for an empty list, without rebinding any row.
     */
    fun setCurrentPositionToLast() {
        currentPosition = realTimeInfoList.size - 1
    }

    fun getCurrentPosition(): Int {
        return currentPosition
    }
}
