/*
 * Backs a RecyclerView list of RealTimeBean history entries. setData, removeItem and
 * deleteChosenItems maintain dataList, and the full bind turns each bean into a card showing a
 * title, the remaining text, the date, an optional record duration and accessibility text. Title
 * progress arrives through updateTextLoading, which sends the title state as an Int payload so the
 * partial bind only runs updateSmartNameState, which starts or ends a loading effect on the title.
 * Running effects are kept per bean id in loadingMap, and an effect is ended by calling onText on
 * its callback. Checked state lives both on each bean and in selectedItems, keyed by position.
 * setListAnimatorManager must be called before any bind, because updateItemPadding dereferences
 * the manager with !!.
 */
package app.chat.list

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.AppGlobal
import app.callback.TextCallback
import com.torviria.widget.components.progress.VProgressBar
import com.torviria.widget.teltano.VLuminTextView
import com.torviria.widget.sideslip.ListAnimatorManager
import com.torviria.widget.sideslip.SlipCheckableListItem
import com.vivo.translator.R
import com.vivo.translator.model.bean.RealTimeBean
import style.ChartOptions
import app.theme.SymbolsUtils
import app.util.AccessibilityUtil
import app.util.FontSizeLimitUtils2
import app.util.LogUtil2
import app.util.TimeFormatUtil

/**
 * 同声传译的历史记录列表
 */
class RealTimeHistoryAdapter : RecyclerView.Adapter<RealTimeHistoryAdapter.HistoryViewHolder>() {
    private val tag = "RealTimeHistoryAdapter"
    /**
     * Backing list; itemCount is its size, and adapter positions are used directly as indices into
     * it.
     */
    private val dataList = ArrayList<RealTimeBean>()
    /**
     * Keys are adapter positions at the time of checking and values the beans; filled by
     * setItemsChecked, read by getChosenItems and deleteChosenItems, and not re-keyed by
     * removeItem.
     */
    private val selectedItems = SparseArray<RealTimeBean>()
    /**
     * Number of characters of text used as the title when a bean has no title; 0 or less disables
     * cutting. Replaced by setData and setMaxTextLength.
     */
    private var maxTextLength = 18

    /**
     * 记录按下的坐标
     */
    private val touchPosition = FloatArray(2)
    /**
     * When null, clicks are ignored and long clicks return false.
     */
    private var listener: ItemEventListener? = null
    private var listAnimatorManager: ListAnimatorManager? = null
    /**
     * Bean id to the callback returned by startLoadingEffect; values may be null when the title
     * view is missing. Insertion order is kept, and stopAnimators follows it.
     */
    private val loadingMap: MutableMap<String, TextCallback?> = LinkedHashMap()

    /**
     * Implemented by the host; position and bean are the ones captured when the row was last fully
     * bound.
     */
    interface ItemEventListener {
        /**
         * 点击事件回调
         *
         * @param anchorView 当前点击的条目
         * @param position   条目的位置
         */
        fun onItemClick(anchorView: View?, position: Int, bean: RealTimeBean?)

        /**
         * 长按事件回调
         *
         * @param anchorView 当前点击的条目
         * @param position   条目的位置
         */
        fun onItemLongClick(anchorView: View?, position: Int, bean: RealTimeBean?, touchPosition: FloatArray)
    }

    /**
     * Looks up child views once at creation so rebinding reuses them; setters are private so only
     * init assigns them, and any view is null if the layout lacks its id.
     */
    class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var contentView: View? = null
            private set
        var iconView: ImageView? = null
            private set
        var titleView: VLuminTextView? = null
            private set
        var durationView: TextView? = null
            private set
        var dateView: TextView? = null
            private set
        var translateView: TextView? = null
            private set
        var progressBar: VProgressBar? = null
            private set

        init {
            contentView = itemView.findViewById(R.id.item_content)
            titleView = itemView.findViewById<VLuminTextView>(R.id.item_title)
            translateView = itemView.findViewById<TextView?>(R.id.item_content_translated)
            dateView = itemView.findViewById<TextView?>(R.id.item_date)
            durationView = itemView.findViewById<TextView?>(R.id.item_record_duration)
            iconView = itemView.findViewById<ImageView?>(R.id.item_record_icon)
            progressBar = itemView.findViewById<VProgressBar?>(R.id.view_loading)

            titleView?.setNightMode(0)
            // Font-size limits are applied once per holder here rather than on every bind, since
            // holders are recycled.
            FontSizeLimitUtils2.limitFontSize(AppGlobal.application, titleView, 5)
            FontSizeLimitUtils2.limitFontSize(
                AppGlobal.application,
                translateView,
                5
            )
            FontSizeLimitUtils2.limitFontSize(
                AppGlobal.application,
                dateView,
                5
            )
            FontSizeLimitUtils2.limitFontSize(
                AppGlobal.application,
                durationView,
                5
            )
        }
    }

    /**
     * Title used by updateSmartNameState: bean.title if set, otherwise translated text (falling
     * back to original) cut to maxTextLength. Example: no title, empty translateText, 25-char
     * originText, maxTextLength 18 gives the first 18 chars. Unlike the full bind, the remainder
     * is dropped.
     */
    private fun getDisplayText(bean: RealTimeBean): String {
        var text = bean.translateText
        if (TextUtils.isEmpty(text)) {
            text = bean.originText
        }
        if (TextUtils.isEmpty(bean.title)) {
            if (maxTextLength > 0 && text.length > maxTextLength) {
                text = text.substring(0, maxTextLength)
            }
        } else {
            text = bean.title
        }
        return text
    }

    /**
     * 根据智能命名状态刷新标题和加载动画
     */
    private fun updateSmartNameState(
        titleState: Int,
        bean: RealTimeBean,
        holder: HistoryViewHolder
    ) {
        // Any effect already running for this id is ended and removed first, so the map holds at
        // most one callback per id.
        if (titleState == RealTimeBean.PROCESSING) {
            LogUtil2.logInfo(tag, "smart name processing")
            var loadingInterceptor = loadingMap[bean.id]
            loadingInterceptor?.onText(null, null)
            loadingMap.remove(bean.id)

            holder.progressBar?.setVisibility(View.VISIBLE)
            holder.titleView?.setText(
                AppGlobal.application.getString(R.string.realtime_history_adapter_loading_hint_process)
            )
            // The effect range covers the whole hint, [0, length - 1]; if the title view or its
            // text is null the range is null.
            val chartOptions = ChartOptions(
                0,
                holder.titleView?.text?.let {
                    val end = it.length - 1
                    LogUtil2.logDebug(tag, "length = " + holder.titleView?.text?.length?.minus(1))
                    intArrayOf(0, end)
                }
            )
            chartOptions.setShowShadow(true)
            // The returned callback is stored so a later COMPLETED state can swap the final title
            // in through it.
            loadingInterceptor = holder.titleView?.startLoadingEffect(chartOptions)
            loadingMap[bean.id] = loadingInterceptor
        } else if (titleState == RealTimeBean.QUEUED) {
            LogUtil2.logInfo(tag, "smart name queued")
            var loadingInterceptor = loadingMap[bean.id]
            loadingInterceptor?.onText(null, null)
            loadingMap.remove(bean.id)

            holder.titleView?.setText(
                AppGlobal.application.getString(R.string.realtime_history_adapter_loading_hint_queue)
            )
            holder.progressBar?.setVisibility(View.VISIBLE)
            val chartOptions = ChartOptions(
                0,
                holder.titleView?.text?.let {
                    val end = it.length - 1
                    LogUtil2.logDebug(tag, "length = " + holder.titleView?.text?.length?.minus(1))
                    intArrayOf(0, end)
                }
            )
            chartOptions.setShowShadow(true)
            loadingInterceptor = holder.titleView?.startLoadingEffect(chartOptions)
            loadingMap[bean.id] = loadingInterceptor
        } else if (titleState == RealTimeBean.COMPLETED) {
            val displayText = getDisplayText(bean)
            LogUtil2.logInfo(tag, "smart name completed, title = $displayText")
            holder.progressBar?.setVisibility(View.GONE)
            val interceptor = loadingMap[bean.id]
            if (interceptor == null) {
                LogUtil2.logError(tag, "loadingInterceptor is null")
                holder.titleView?.setText(displayText)
            } else {
                interceptor.onText(displayText) {
                    LogUtil2.logInfo(tag, "onReplacingTextFinished , title = $displayText")
                    loadingMap.remove(bean.id)
                }
            }
        } else if (titleState == RealTimeBean.FAIL) {
            val displayText = getDisplayText(bean)
            LogUtil2.logInfo(tag, "smart name fail, title = $displayText")
            loadingMap[bean.id]?.onText(null, null)
            loadingMap.remove(bean.id)

            holder.progressBar?.setVisibility(View.GONE)
            holder.titleView?.setText(displayText)
        } else if (titleState == RealTimeBean.IDLE) {
            val displayText = getDisplayText(bean)
            LogUtil2.logInfo(tag, "smart name idle, title = $displayText")
            loadingMap[bean.id]?.onText(null, null)
            loadingMap.remove(bean.id)

            holder.progressBar?.setVisibility(View.GONE)
            holder.titleView?.setText(displayText)
        }
    }

    /**
     * Append mode inserts at the end and notifies only that range, e.g. 10 items plus 5 gives
     * notifyItemRangeInserted(10, 5); existing rows are not rebound with the new maxTextLength.
     * Otherwise the list is replaced and fully refreshed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(isAppend: Boolean, tList: ArrayList<RealTimeBean>, maxTextLength: Int) {
        this.maxTextLength = maxTextLength
        if (isAppend) {
            val insertStart = itemCount
            dataList.addAll(insertStart, tList)
            notifyItemRangeInserted(insertStart, tList.size)
        } else {
            dataList.clear()
            dataList.addAll(tList)
            notifyDataSetChanged()
        }
    }

    /**
     * Out-of-range positions are ignored. Rows after the removed one are rebound so their click
     * listeners capture the new positions; e.g. size 6, remove 2, gives notifyItemRangeChanged(2,
     * 3).
     */
    fun removeItem(position: Int) {
        if (position < 0 || position >= dataList.size) {
            return
        }
        dataList.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, dataList.size - position)
    }

    /**
     * 删除列表中选中的数据
     */
    fun deleteChosenItems() {
        val size: Int = itemCount
        if (selectedItems.size() in 1..size) {
            for (i in 0..<selectedItems.size()) {
                val data: RealTimeBean = selectedItems.valueAt(i)
                if (data.isCheckedState()) {
                    val index = dataList.indexOf(data)
                    LogUtil2.logDebug(tag, "deleteChoosedItems: index = $index")
                    dataList.remove(data)
                    notifyItemRemoved(index)
                    notifyItemRangeChanged(index, dataList.size - index)
                }
            }
        }
        selectedItems.clear()
    }

    /**
     * 获取列表中选中的数据
     */
    fun getChosenItems(): ArrayList<RealTimeBean>? {
        val dataBeanCount: Int = itemCount
        if (selectedItems.size() < 1 || selectedItems.size() > dataBeanCount) {
            return null
        }
        val list = ArrayList<RealTimeBean>()
        for (i in 0..<selectedItems.size()) {
            val index: Int = selectedItems.keyAt(i)
            val value: RealTimeBean? = selectedItems.get(index)
            LogUtil2.logDebug(tag, "key=$index, value=$value")
            list.add(dataList.get(index))
        }
        return list
    }

    /**
     * Full bind: text split, date, recording info, click and touch listeners, title state, edit
     * control, padding and accessibility, in that order.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        val dataBean: RealTimeBean = dataList[position]
        if (position >= dataList.size) {
            LogUtil2.logError(tag, "dataBean is null  or position >= mDataList.size")
            return
        }

        // Body text is the translation, or the original text when the translation is empty.
        var content = dataBean.translateText
        if (TextUtils.isEmpty(dataBean.translateText)) {
            content = dataBean.originText
        }

        // Without a title, the first maxTextLength chars become the title and the rest goes below.
        // Example: maxTextLength 18, 30-char content gives an 18-char title and 12 chars in
        // translateView; 18 chars or fewer shows it all as the title and hides translateView.
        var title = dataBean.title
        if (TextUtils.isEmpty(dataBean.title)) {
            if (!TextUtils.isEmpty(content)) {
                holder.titleView?.setVisibility(View.VISIBLE)
                if (maxTextLength > 0 && content.length > maxTextLength) {
                    title = content.substring(0, maxTextLength)
                    holder.titleView?.setText(title)
                    holder.translateView?.setVisibility(View.VISIBLE)
                    content = content.substring(maxTextLength, content.length)
                } else {
                    holder.titleView?.setText(content)
                    holder.translateView?.setVisibility(View.GONE)
                }
                holder.translateView?.setText(content)
            } else {
                holder.titleView?.setVisibility(View.GONE)
                holder.translateView?.setVisibility(View.GONE)
            }
        } else {
            // With a title, the whole body text is shown under it.
            holder.titleView?.setVisibility(View.VISIBLE)
            holder.titleView?.setText(dataBean.title)
            if (!TextUtils.isEmpty(content)) {
                holder.translateView?.setVisibility(View.VISIBLE)
                holder.translateView?.setText(content)
            } else {
                holder.translateView?.setVisibility(View.GONE)
            }
        }

        val formattedDate: String = TimeFormatUtil.formatDateTime(dataBean.date)
        holder.dateView?.setText(formattedDate)

        // Duration and record icon are shown only for recorded entries and hidden otherwise, so
        // recycled rows do not keep them.
        if (dataBean.isRecorded()) {
            holder.durationView?.setVisibility(View.VISIBLE)
            holder.iconView?.setVisibility(View.VISIBLE)
            val recordDuration: Long = dataBean.recordDuration
            val formattedDuration = TimeFormatUtil.formatDuration(recordDuration)
            holder.durationView?.setText(formattedDuration)
            SymbolsUtils.fitSymbol(
                holder.iconView,
                1061081,
                400,
                12,
                R.color.symbol_record_color,
                R.drawable.ic_sym_untitled_record
            )
        } else {
            holder.durationView?.setVisibility(View.GONE)
            holder.iconView?.setVisibility(View.GONE)
        }

        // Listeners are replaced on every bind and capture this position and bean, so rows must be
        // rebound when positions shift.
        holder.itemView.setOnClickListener(View.OnClickListener { view: View? ->
            if (listener == null) {
                return@OnClickListener
            }
            listener?.onItemClick(view, position, dataBean)
        })
        // Returning false leaves the long click unconsumed.
        holder.itemView.setOnLongClickListener(View.OnLongClickListener { view: View? ->
            if (listener == null) {
                return@OnLongClickListener false
            }
            listener?.onItemLongClick(view, position, dataBean, touchPosition)
            false
        })
        // Records the latest touch coordinates into the shared array passed to onItemLongClick;
        // returning false lets click and long-click handling continue.
        holder.itemView.setOnTouchListener(View.OnTouchListener { v, event ->
            touchPosition[0] = event.getX()
            touchPosition[1] = event.getY()
            false
        })

        // Applied after the text split so a loading hint or stored title can override what was set
        // above.
        updateSmartNameState(dataBean.getTitleState(), dataBean, holder)

        // Failures from the edit control are logged and swallowed so the rest of the bind still
        // runs.
        try {
            listAnimatorManager?.updateEditControl(holder.itemView, position)
        } catch (e: Exception) {
            LogUtil2.logError(tag, "updateEditControl:" + e.message)
        }

        updateItemPadding(holder)

        holder.durationView?.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        holder.dateView?.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        holder.itemView.setBackgroundResource(R.drawable.sol_list_item_card_background)

        // Card padding is reset from dimensions on every bind, using the date view's context.
        val resources = holder.dateView?.getContext()?.getResources()
        holder.itemView.setPaddingRelative(
            resources?.getDimensionPixelSize(R.dimen.conv_list_item_padding)!!,
            resources.getDimensionPixelSize(R.dimen.conv_list_item_padding),
            resources.getDimensionPixelSize(R.dimen.conv_list_item_end_padding),
            resources.getDimensionPixelSize(R.dimen.conv_list_item_padding)
        )
        holder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)

        // Spoken text joins title, body, date and duration with ", ", skipping empty parts; when
        // the title was cut from the body, the two parts together cover the full text once.
        val time = TimeFormatUtil.formatSeconds(dataBean.recordDuration)
        val date = TimeFormatUtil.formatFullDateTime(dataBean.date)
        val accessibilityContent = arrayOf(title, content, date, time)
        val targetContent = accessibilityContent.filter { it.isNullOrEmpty().not() }.joinToString(", ")
        AccessibilityUtil.setAccessibilityByType(holder.itemView, 1002, targetContent)
        AccessibilityUtil.setAccessibilityByType(
            holder.itemView,
            1005,
            AppGlobal.application.getString(R.string.double_tap_to_view_details)
        )
        AccessibilityUtil.setAccessibilityByType(
            holder.itemView,
            1006,
            AppGlobal.application.getString(R.string.click_to_choose_item)
        )
    }

    /**
     * An empty payload list means a full bind; otherwise only the payloads are applied.
     */
    override fun onBindViewHolder(
        holder: HistoryViewHolder, position: Int,
        payloads: MutableList<Any?>
    ) {
        val dataBean: RealTimeBean = dataList[position]
        if (position >= dataList.size) {
            LogUtil2.logError(tag, "dataBean is null  or position >= mDataList.size")
            return
        }
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            LogUtil2.logInfo(tag, "onBindViewHolder:payloads is empty")
        } else {
            applyPayloads(payloads, dataBean, holder, position)
        }
    }

    /**
     * Int payloads are title states sent by updateTextLoading and only redraw the title and
     * loading effect; any other payload triggers a full bind. Several merged payloads are applied
     * in order.
     */
    private fun applyPayloads(
        payloads: MutableList<Any?>,
        dataBean: RealTimeBean,
        holder: HistoryViewHolder,
        position: Int
    ) {
        LogUtil2.logInfo(tag, "payloads:" + payloads)
        for (payload in payloads) {
            if (payload is Int) {
                updateSmartNameState(payload, dataBean, holder)
            } else {
                LogUtil2.logInfo(tag, "onBindViewHolder:payloads is not String")
                onBindViewHolder(holder, position)
            }
        }
    }

    /**
     * Inflated without attaching to the parent, as RecyclerView attaches rows itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val view: View = LayoutInflater.from(AppGlobal.application)
            .inflate(R.layout.item_realtime_history, parent, false)
        val holder: HistoryViewHolder = HistoryViewHolder(view)
        return holder
    }

    fun setListener(listener: ItemEventListener?) {
        this.listener = listener
    }

    /**
     * Full refresh because every row's title split depends on this value.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setMaxTextLength(maxTextLength: Int) {
        this.maxTextLength = maxTextLength
        notifyDataSetChanged()
    }

    /**
     * 停止加载动画
     */
    fun stopAnimators() {
        LogUtil2.logInfo(tag, "stopAnimator ,loadingMap size = " + loadingMap.size)
        for ((_, interceptor) in loadingMap) {
            interceptor?.onText(null, null)
        }
    }

    /**
     * Copies title and title state into the stored bean and triggers a full rebind, not a payload
     * bind; bean must be non-null when position is in range.
     */
    fun updateItemData(position: Int, bean: RealTimeBean?) {
        LogUtil2.logDebug(tag, "updateData position = " + position + ", title = " + bean?.title)
        if (position >= 0 && position < dataList.size) {
            dataList.get(position).title = bean?.title
            dataList.get(position).titleState = bean?.getTitleState()!!
            notifyItemChanged(position)
        }
    }

    /**
     * 回显列表中已选中的数据
     */
    fun setItemsChecked(positions: MutableList<Int?>?, checked: Boolean) {
        if (dataList.size <= 0) {
            return
        }

        if (positions == null) {
            if (!checked) {
                selectedItems.clear()
            }
            for (i in dataList.indices) {
                val realTimeBean: RealTimeBean = dataList.get(i)
                if (realTimeBean.isCheckedState() != checked) {
                    listAnimatorManager?.toggleItemChecked(i)
                }
                if (checked) {
                    selectedItems.put(i, realTimeBean)
                }
                realTimeBean.setCheckedState(checked)
            }
        } else {
            for (position in positions) {
                val realTimeBean: RealTimeBean = dataList.get(position!!)
                realTimeBean.setCheckedState(checked)
                if (checked) {
                    selectedItems.put(position, realTimeBean)
                } else {
                    selectedItems.delete(position)
                }
            }
        }
    }

    /**
     * Like updateItemData, but notifies with the new title state as an Int payload, so
     * onBindViewHolder routes it through applyPayloads to updateSmartNameState only.
     */
    fun updateTextLoading(position: Int, bean: RealTimeBean?) {
        LogUtil2.logDebug(tag, "updateTextLoading position = " + position)
        if (position >= 0 && position < dataList.size) {
            dataList.get(position).title = bean?.title
            dataList.get(position).titleState = bean?.getTitleState()!!

            var title: String = getDisplayText(bean)
            LogUtil2.logDebug(tag, "updateTextLoading title = " + title)
            notifyItemChanged(position, bean.getTitleState())
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Must be set before the first bind.
     */
    fun setListAnimatorManager(listAnimatorManager: ListAnimatorManager) {
        this.listAnimatorManager = listAnimatorManager
    }

    /**
     * In edit mode on a SlipCheckableListItem, reserves the edit control's width on the end side;
     * otherwise the end padding is reset to 0. Example: LTR, control width 48 gives right padding
     * 48, and leaving edit mode sets it back to 0.
     */
    private fun updateItemPadding(holder: HistoryViewHolder) {
        val isEditModeEnable: Boolean = listAnimatorManager!!.isEditModeEnable()
        LogUtil2.logDebug(tag, "updateItemPadding " + isEditModeEnable)
        if (isEditModeEnable && holder.itemView is SlipCheckableListItem) {
            val w: Int = (holder.itemView as SlipCheckableListItem).getEditControl().getControlWidth()
            LogUtil2.logDebug(tag, "w:" + w)
            // In RTL the control width goes to the left padding, and the right padding takes the
            // current left value.
            if ((holder.itemView as RelativeLayout).isLayoutRtl()) {
                LogUtil2.logDebug(tag, "is Layout Rtl")
                holder.contentView?.setPadding(
                    w,
                    holder.contentView!!.getPaddingTop(),
                    holder.contentView?.getPaddingLeft()!!,
                    holder.contentView?.getPaddingBottom()!!
                )
            } else {
                LogUtil2.logDebug(tag, "is not Layout Rtl")
                holder.contentView?.setPadding(
                    holder.contentView?.getPaddingLeft()!!,
                    holder.contentView?.getPaddingTop()!!,
                    w,
                    holder.contentView?.getPaddingBottom()!!
                )
            }
        } else {
            LogUtil2.logDebug("RealTimeHistoryAdapter", "mListAnimatorManager.isEditModeEnable = " + listAnimatorManager)
            val isRtl = holder.itemView.layoutDirection == View.LAYOUT_DIRECTION_RTL
            holder.contentView?.setPadding(
                if (isRtl) 0 else holder.contentView?.getPaddingLeft()!!,
                holder.contentView?.getPaddingTop()!!,
                if (isRtl) holder.contentView?.getPaddingRight()!! else 0,
                holder.contentView?.getPaddingBottom()!!
            )
        }
    }
}
