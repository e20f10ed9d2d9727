package app.chat.list

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.AppTranslator
import app.theme.SymbolsUtils
import app.util.AccessibilityUtil
import app.util.LogUtil2
import app.util.NightModeUtil
import com.torviria.vbaseres.token.SymbolType
import com.torviria.widget.sideslip.ListAnimatorManager
import com.vivo.system.translators.ui.custom.VivoTextView
import com.vivo.translator.R
import com.vivo.translator.model.bean.RealTimeDetailBean
import feature.FontSymbolHelper

/**
 * Lays out one fixed header at adapter position 0, one row per dataList entry, then one fixed
 * footer at the last position. Every position argument here is an adapter position, and it maps to
 * a data index by subtracting headerCount.
 */
class RealTimeDetailAdapter(private val headerView: View, private val footerView: View) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val logTag: String = "RealTimeDetailAdapter"

    /**
     * Both counts are 1, matching exactly one header row and one footer row. Every conversion
     * between position and index depends on them.
     */
    val headerCount = 1
    val footerCount = 1
    /**
     * The bean at index i is shown at adapter position i + headerCount.
     */
    val dataList: ArrayList<RealTimeDetailBean> = ArrayList()

    /**
     * Keyed by adapter position, not by data index. SparseArray keeps its keys sorted in ascending
     * order, and deleteSelectedItems depends on that order.
     */
    private val selectedItems = SparseArray<RealTimeDetailBean>()
    /**
     * Adapter position of the row currently in state 2 (scroll highlight), or -1 when there is
     * none.
     */
    private var scrollPosition = -1
    /**
     * Adapter position of the row currently in state 1 (play highlight), or -1 when there is none.
     */
    private var playPosition = -1
    /**
     * Snapshot written by recordPlayingItem and read by clearPlayingState. It is an empty id and
     * index -1 when no snapshot exists.
     */
    private var playingId = ""
    private var playingIndex = -1

    private var listAnimatorManager: ListAnimatorManager? = null
    private var listener: ItemActionListener? = null
    private val headerViewType = 0
    private val footerViewType = 1
    private val itemViewType = 2
    /**
     * Equals the bean type value 5 that marks language-switch rows, so one number serves both as
     * item type and view type.
     */
    private val switchLanViewType = 5

    @SuppressLint("NotifyDataSetChanged")
    fun setData(tList: ArrayList<RealTimeDetailBean>) {
        dataList.clear()
        // The list's element references are copied into dataList, so later changes to tList itself
        // do not affect the adapter.
        dataList.addAll(tList)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun deleteSelectedItems() {
        // Deletes only when the selection is no larger than the number of data rows. Otherwise
        // nothing is removed, but the selection is still cleared below.
        if (selectedItems.size() <= itemCount - headerCount - footerCount) {
            val indicesToRemove = mutableListOf<Int>()
            for (index in 0 until selectedItems.size()) {
                val item = selectedItems.keyAt(index)
                LogUtil2.logDebug(logTag, "deleteChoosedItems: index = $item")
                // Converts an adapter position to a data index, e.g. key 3 becomes index 2.
                val indexToRemove = item - headerCount
                indicesToRemove.add(indexToRemove)
            }
            // Keys come out ascending, so removing from the highest index first keeps the lower
            // indices valid. For indices [1, 3], removing 1 first would shift the bean at 3 down
            // to 2.
            indicesToRemove.asReversed().forEach {
                dataList.removeAt(it)
            }
            notifyDataSetChanged()
        }
        // Runs in both branches, so every call leaves nothing selected.
        selectedItems.clear()
    }

    /**
     * Returns the selected beans in ascending adapter-position order. Returns null when nothing is
     * selected, or when the selection exceeds itemCount, which also counts the header and footer.
     */
    fun getSelectedItems(): ArrayList<RealTimeDetailBean>? {
        val itemCount = itemCount
        val selectedSize = selectedItems.size()
        if (selectedSize in 1..itemCount) {
            val list = ArrayList<RealTimeDetailBean>()
            for (index in 0 until selectedItems.size()) {
                val key = selectedItems.keyAt(index)
                val entity = selectedItems[key]
                LogUtil2.logDebug(logTag, "key=${key}, value=${entity}")
                list.add(entity)
            }
            return list
        } else {
            return null
        }
    }

    /**
     * Counts language-switch rows, e.g. types [2, 5, 2, 5] give 2.
     */
    fun getSwitchLanSize(): Int {
        var count = 0
        if (dataList.size == 0) {
            return 0
        }
        for (kdata in dataList) {
            if (kdata.type == switchLanViewType) {
                count++
            }
        }
        LogUtil2.logDebug(logTag, "getSwitchLanSize = $count")
        return count
    }

    /**
     * Holds the original-text and translated-text views of a content row, looked up once when the
     * holder is created.
     */
    class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var originTextView: VivoTextView? = null
        private var translateTextView: VivoTextView? = null

        fun getTranslateTextView(): VivoTextView? {
            return translateTextView
        }

        fun getOriginTextView(): VivoTextView? {
            return originTextView
        }

        init {
            originTextView = itemView.findViewById(R.id.text_list_item_origin)
            NightModeUtil.forbidViewNightMode(originTextView, 0)
            // Without LinkMovementMethod, the ClickableSpan attached in onBindViewHolder would not
            // receive taps.
            originTextView?.let { // 将 TextView 设置为可点击
                it.movementMethod = LinkMovementMethod.getInstance()
            }
            translateTextView = itemView.findViewById(R.id.text_list_item_translate)
        }

    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class SwitchLanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Stores the id and adapter position of the row at playPosition, so that clearPlayingState can
     * later check that the same bean still sits there. If playPosition is outside the data rows,
     * the previous snapshot is kept.
     */
    fun recordPlayingItem() {
        val firstItem = headerCount
        val lastItem = itemCount - footerCount
        if (playPosition in firstItem until lastItem) {
            val index = playPosition - headerCount // 转为数据索引
            val item = dataList.getOrNull(index)
            if (item != null && item.id != null) {
                playingId = item.id
                playingIndex = playPosition
            } else {
                LogUtil2.logError("Error", "Invalid item or ID at position $index")
            }
        }
    }

    fun setListAnimatorManager(listAnimatorManager: ListAnimatorManager) {
        this.listAnimatorManager = listAnimatorManager
    }

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    interface ItemActionListener {
        fun onItemLongClick(view: View, position: Int, realTimeDetailEntity: RealTimeDetailBean)
        fun onTextClick(view: View, position: Int, realTimeDetailEntity: RealTimeDetailBean)
    }


    /**
     * Copies only the originText field into the existing bean at that position. A null argument
     * sets the field to null.
     */
    fun updateOriginText(position: Int, originText: RealTimeDetailBean?) {
        val firstItem = headerCount
        val lastItem = itemCount - footerCount
        if (position in firstItem until lastItem) {
            val item = dataList[position - headerCount]
            item.originText = originText?.originText
            notifyItemChanged(position)
        }
    }

    /**
     * Moves the play highlight: the old row goes back to state 0 and the new row gets state 1,
     * each repainted by notifyItemChanged. Example: playPosition 2, call with 4, so
     * dataList[1].state = 0, dataList[3].state = 1 and playPosition = 4. Calls with -1 or the
     * current position change nothing.
     */
    fun updatePlayPosition(position: Int) {
        LogUtil2.logDebug(logTag, "position:$position,mPrePlayPosition:$playPosition")
        if (position == -1) {
            return
        }
        if (position != playPosition) {
            val firstItem = headerCount
            val lastItem = itemCount - footerCount
            if (playPosition in firstItem until lastItem) {
                val item = dataList[playPosition - headerCount]
                item.state = 0
                notifyItemChanged(playPosition)
            }
            if (position in firstItem until lastItem) {
                val item = dataList[position - headerCount]
                item.state = 1
                notifyItemChanged(position)
            }
            // Stored even when the position lies outside the data rows.
            playPosition = position
        }
    }

    /**
     * Acts only when a snapshot exists and the bean at the recorded position still has the
     * recorded id. updatePlayPosition then changes the highlight only if that position differs
     * from playPosition. The snapshot is reset afterwards in every case.
     */
    fun clearPlayingState() {
        if (playingId.isNotBlank() && playingIndex != -1) {
            val firstItem = headerCount
            val lastItem = itemCount - footerCount
            if (playingIndex in firstItem until lastItem) {
                if (playingId == dataList[playingIndex - headerCount].id) {
                    updatePlayPosition(playingIndex)
                }
            }
        }
        playingId = ""
        playingIndex = -1
    }

    /**
     * Works like updatePlayPosition but with state 2, and with no early return for -1. Passing -1
     * resets the previous row and stores -1.
     */
    fun setScrollPosition(position: Int) {
        LogUtil2.logDebug(logTag, "position:$position,mPreSrcollPostion:$scrollPosition")
        if (position != scrollPosition) {
            val firstItem = headerCount
            val lastItem = itemCount - footerCount
            if (scrollPosition in firstItem until lastItem) {
                val item = dataList[scrollPosition - headerCount]
                item.state = 0
                notifyItemChanged(scrollPosition)
            }
            if (position in firstItem until lastItem) {
                val item = dataList[position - headerCount]
                item.state = 2
                notifyItemChanged(position)
            }
            scrollPosition = position
        }
    }

    /**
     * A null list applies isSelect to every data row. Otherwise only the listed adapter positions
     * are changed.
     */
    fun selectItems(selectedPosition: List<Int>?, isSelect: Boolean) {
        LogUtil2.logDebug(logTag, "selectedPosition:${selectedPosition}")
        if (dataList.size <= 0) {
            return
        }
        if (selectedPosition == null) {
            // Deselecting all empties the selection first. Selecting all relies on put overwriting
            // keys that already exist.
            if (!isSelect) {
                selectedItems.clear()
            }
            for (position in dataList.indices) {
                val item = dataList[position]
                LogUtil2.logDebug(logTag, "bean:${item.isCheckedState},$isSelect")
                // The animator is toggled only for rows whose checked state actually changes,
                // addressed by adapter position. Language-switch rows are never toggled.
                if (item.isCheckedState != isSelect) {
                    if (item.type != switchLanViewType) {
                        listAnimatorManager?.toggleItemChecked(headerCount + position)
                        LogUtil2.logDebug(logTag, "toggleItem:$position")
                    }
                }
                if (isSelect) {
                    if (item.type != switchLanViewType) {
                        selectedItems.put(headerCount + position, item)
                    }
                }
                // The checked flag is set on language-switch rows too, even though they never
                // enter selectedItems.
                item.isCheckedState = isSelect
            }
        } else {
            for (position in selectedPosition) {
                // Header, footer and out-of-range positions are skipped without effect.
                if (position in headerCount until (dataList.size + headerCount)) {
                    val item = dataList[position - headerCount]
                    item.isCheckedState = isSelect
                    if (isSelect) {
                        if (item.type != switchLanViewType) {
                            selectedItems.put(position, item)
                        } else {
                            // Language-switch rows are removed from the selection even when
                            // selecting.
                            selectedItems.delete(position)
                        }
                    } else {
                        selectedItems.delete(position)
                    }
                }
            }
        }
        LogUtil2.logDebug(logTag, "mSelectedItems:${selectedItems.size()}")
    }


    override fun getItemCount(): Int {
        // An empty dataList still gives 2, one for the header and one for the footer.
        return dataList.size + headerCount + footerCount
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is the header and the last position is the footer; since both views have
        // non-null types, these checks reduce to position tests. Example: 3 beans give itemCount
        // 5, position 4 is the footer and position 2 reads dataList[1].
        return if (headerView != null && position == 0) {
            headerViewType
        } else if (footerView != null && position == itemCount - 1) {
            footerViewType
        } else {
            if (dataList[position - headerCount].type == 5) {// 处理指定类型的 item
                switchLanViewType
            } else {// 处理其他类型的 item
                itemViewType
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // Header, footer and language-switch rows show fixed content and bind no data.
        if (holder is HeaderViewHolder || holder is FooterViewHolder || holder is SwitchLanViewHolder) { // 处理头部和底部的绑定
            // 不需要处理数据，直接返回
        } else if (holder is ContentViewHolder) {
            val item = dataList[position - headerCount]
            if (!TextUtils.isEmpty(item.originText)) {
                // The trailing space is the character the edit icon will occupy.
                val spannableStringBuilder = SpannableStringBuilder(item.originText + " ")

                // 添加编辑图标
                val drawable: Drawable = AppTranslator.application.getDrawable(R.drawable.ic_conv_translated_edit)!!
                // ImageSpan draws the drawable at its bounds, so they are set to its intrinsic
                // size.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                val imageSpan = ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM)
                // Tapping the icon reports this row's position and bean to the listener.
                val clickableSpan: ClickableSpan = object : ClickableSpan() {
                    override fun onClick(v: View) {
                        listener?.onTextClick(v, position, item)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.BLUE
                        ds.isUnderlineText = false
                    }
                }
                // 图标占用末尾的空格
                val start = spannableStringBuilder.length - 1
                val end = spannableStringBuilder.length
                spannableStringBuilder.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                // The image and the clickable span share the same single character, so tapping the
                // icon triggers the click.
                spannableStringBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                // The exclusive end keeps this appended space outside both spans.
                spannableStringBuilder.append(" ")
                // When symbols are supported, FontSymbolHelper receives the same start..end range
                // together with colour and size settings.
                if (SymbolsUtils.isSymbolsSupported(AppTranslator.application.applicationContext)) {
                    FontSymbolHelper.getInstance().applyFontSymbolSpan(holder.getOriginTextView(), holder.getOriginTextView()?.context?.let { context ->
                        FontSymbolHelper.FontSymbolParams()
                            .setSymbolType(SymbolType.VTABLAYOUT_SUBTITLE_ICON)
                            .setSymbolCode(0x10087C)
                            .putColorRes(0, context.getColor(R.color.main_FFF4B32B))
                            .setSizeUnit(-1)
                            .setFixedDrawableSize(true)
                            .setSpan(spannableStringBuilder, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    })
                }
                holder.getOriginTextView()?.text = spannableStringBuilder
            } else {
                // An empty original text shows neither text nor icon.
                holder.getOriginTextView()?.text = ""
            }
            holder.getTranslateTextView()?.text = item.translateText

            // State 1 uses the play highlight colour and state 2 the scroll colour; all other
            // states use the normal colour. Binding also writes this position back into
            // playPosition or scrollPosition, so those fields follow the row that carries the
            // state.
            when (item.state) {
                1 -> {
                    holder.getOriginTextView()?.setTextColor(AppTranslator.application.getColor(R.color.main_text_highlight_color))
                    holder.getTranslateTextView()?.setTextColor(AppTranslator.application.getColor(R.color.main_text_highlight_color))
                    playPosition = position
                }

                2 -> {
                    holder.getOriginTextView()?.setTextColor(AppTranslator.application.getColor(R.color.subtitle_content_play_bg))
                    holder.getTranslateTextView()?.setTextColor(AppTranslator.application.getColor(R.color.subtitle_content_play_bg))
                    scrollPosition = position
                }

                else -> {
                    holder.getOriginTextView()?.setTextColor(AppTranslator.application.getColor(R.color.subtitle_content_normal))
                    holder.getTranslateTextView()?.setTextColor(AppTranslator.application.getColor(R.color.subtitle_content_normal))
                }
            }

            // Returning true consumes the long press.
            holder.itemView.setOnLongClickListener {
                listener?.onItemLongClick(it, position, item)
                true
            }

            // Exceptions from updateEditControl are logged and swallowed, so the rest of the
            // binding still runs.
            try {
                listAnimatorManager?.updateEditControl(holder.itemView, position)
            } catch (e: Exception) {
                LogUtil2.logError(logTag, "updateEditControl:" + e.message)
            }

            AccessibilityUtil.setAccessibilityTextAndAction(
                holder.getOriginTextView(),
                null,
                AppTranslator.application.getString(R.string.accessibility_listen_content),
                Button::class.java.getName(),
                null,
                AppTranslator.application.getString(R.string.sub_title_play_voice),
                null
            )
            // The whole row is announced as the original text followed directly by the
            // translation.
            AccessibilityUtil.setAccessibilityTextAndAction(holder.itemView, null, item.originText + item.translateText, null, null, null, null)
        }
    }


    /**
     * Header and footer holders wrap the same View instances passed to the constructor rather than
     * inflating new ones.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            headerViewType -> HeaderViewHolder(headerView)
            footerViewType -> FooterViewHolder(footerView)
            switchLanViewType -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_switch_lan, parent, false)
                SwitchLanViewHolder(itemView)
            }

            else -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_real_time_detail, parent, false)
                ContentViewHolder(itemView)
            }
        }
    }
}
