/*
 * Binds a list of DownloadInfo records to the rows of the offline language package list. Each
 * row's buttons, progress bar, size text, badge and accessibility text are switched on the
 * record's step value. onCreateViewHolder inflates a row, and the holder's init looks up its views
 * and prepares the progress bar, badge and alpha once. onBindViewHolder then rewrites the views
 * for the current record, so each step branch sets every visibility again for recycled rows.
 * Button taps go to an ItemActionListener with the bound position and record, and callers redraw
 * rows through refreshAll or refreshItem after changing the shared list.
 */
package com.vivo.translator.view.custom

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.Formatter
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.AppTranslator
import app.util.AccessibilityUtil
import app.util.LogUtil2
import app.util.MiscUtil
import app.util.NightModeUtil
import app.util.WindowUtil
import app.util2.OfflinePackageUtils
import app.util2.OfflineReporter
import app.ui.ViewHelper
import com.torviria.core.utils.VThemeIconUtils
import com.torviria.widget.button.VButton
import com.torviria.widget.components.progress.VProgressBar
import com.torviria.widget.vbadgedrawable.BadgeDrawable
import com.torviria.widget.vbadgedrawable.BadgeUtils
import com.vivo.framework.themeicon.ThemeColorManager
import com.vivo.system.translators.ui.custom.VivoTextView
import com.vivo.translator.R
import com.vivo.translator.common.databean.DownloadInfo

/**
 * 离线语言包下载列表的RecycleView适配器
 */
class OfflinePackageAdapter(
    list: ArrayList<DownloadInfo>,
    private var context: Context?
) : RecyclerView.Adapter<OfflinePackageAdapter.OfflinePackageViewHolder>() {

    private val tag = "OfflinePackageAdapter"

    /**
     * The caller's list itself is kept, not a copy, so edits the caller makes to it show up on the
     * next bind or refresh; getItemCount and onBindViewHolder both read it.
     */
    private var downloadList: ArrayList<DownloadInfo> = list
    /**
     * Optional receiver of button taps; while it is null, taps on any row button do nothing.
     */
    private var listener: ItemActionListener? = null

    // 存储 ProgressBar 的列表
    private var progressBars: ArrayList<VProgressBar> = ArrayList()

    // 存储 TextView 的列表
    private var textViews: ArrayList<TextView> = ArrayList()

    /**
     * Read by setButtonColors to choose between the given fill and the system colour.
     * onBindViewHolder overwrites it before each setButtonColors call, so a value passed through
     * setHasDarkFill lasts only until the next such bind.
     */
    private var hasDarkFill = false

    fun getContext() = context

    /**
     * Implemented by the owning screen; onItemCancel is reached only from the cancel button, while
     * onItemAction is shared by the mix button and the downloading button, so the receiver has to
     * tell them apart by the record's step.
     */
    interface ItemActionListener {
        fun onItemCancel(position: Int, bean: DownloadInfo)
        fun onItemAction(position: Int, bean: DownloadInfo)
    }

    /**
     * Takes effect only on a later setButtonColors call, and onBindViewHolder resets the flag in
     * its step 0, 3 and 5 branches.
     */
    fun setHasDarkFill(hasDarkFill: Boolean) {
        this@OfflinePackageAdapter.hasDarkFill = hasDarkFill
    }

    fun setListener(listener: ItemActionListener?) {
        this@OfflinePackageAdapter.listener = listener
    }

    /**
     * 设置按钮颜色
     */
    private fun setButtonColors(
        button: VButton,
        fillColor: Int,
        textColor: Int
    ) {
        // Any exception from the widget or theme calls is logged under the adapter tag and
        // swallowed, so a failed colour change leaves the button with its previous colours instead
        // of breaking the bind.
        try {
            // With hasDarkFill the given fill is applied as is. Otherwise the given fill is used
            // only when VThemeIconUtils.shouldUseSystemColor returns false. When it returns true, the system primary
            // colour replaces the fill and the button is set to follow it.
            if (hasDarkFill) {
                button.setFillColor(fillColor)
            } else if (!VThemeIconUtils.shouldUseSystemColor(context)) {
                button.setFillColor(fillColor)
            } else {
                button.setFillColor(ThemeColorManager.getCompatSystemPrimaryColor())
                button.setFollowColor(true)
            }
            button.setTextColor(textColor)
        } catch (e: Exception) {
            LogUtil2.logError(tag, "setButtonColors error: ${e.message}")
        }
    }

    /**
     * Holds the views of one row; views are looked up once here and reused across binds as
     * RecyclerView recycles the holder.
     */
    @SuppressLint("WrongConstant")
    inner class OfflinePackageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * One badge per holder; onBindViewHolder attaches it to the name view on every bind and
         * removes it only in the step 5 branch.
         */
        val badge: BadgeDrawable = BadgeUtils.createBadge(context, 1)

        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val progressBar: VProgressBar = itemView.findViewById(R.id.pb_progress)
        val progressSizeView: TextView = itemView.findViewById(R.id.tv_progress)
        val progressTipView: TextView = itemView.findViewById(R.id.tv_progress_tip)
        val cancelButton: VButton = itemView.findViewById(R.id.vbtn_cancle)
        val mixButton: VButton = itemView.findViewById(R.id.vbtn_mix)
        val mixTextView: VivoTextView = itemView.findViewById(R.id.tv_mix)
        val downloadingButton: VButton = itemView.findViewById(R.id.vbtn_downloading)

        init {
            // Animation is started as soon as the row is created; the step 4, 5 and 3 branches
            // stop it when the bar is hidden.
            progressBar.startLoadingAnimation()
            progressBar.setFollowSystemColor(true)
            NightModeUtil.forbidViewNightMode(progressBar, 0)

            badge.setBadgeGravity(Gravity.END or Gravity.CENTER_VERTICAL)
            badge.setHorizontalOffset(WindowUtil.dpToPx(8.0f))

            // Tablet rows use a different typeface, a 12sp size and the subtitle colour for the
            // mix text; other devices keep the layout's values.
            if (WindowUtil.isTabletDevice()) {
                mixTextView.setTypeFace(55)
                mixTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
                mixTextView.setTextColor(ContextCompat.getColor(
                    AppTranslator.application,
                    R.color.text_subtitle
                ))
            }

            // The item's alpha comes from a dimension resource and is skipped when the adapter's
            // context is null.
            context?.let { ctx ->
                ctx.resources?.let { res ->
                    val cardViewAlphaValue = res.getDimension(R.dimen.card_view_alpha_value)
                    ViewHelper.applyAlpha(itemView, cardViewAlphaValue)
                }
            }
        }
    }

    /**
     * Rebuilds the row at position from its DownloadInfo: name, accessibility text, badge, then
     * the step layout, then the click handlers. Each step branch sets the visibility of every
     * state view, because a recycled holder may still show another step's layout. A step not
     * matched by the when only logs, and leaves the views as the previous bind set them.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(
        holder: OfflinePackageViewHolder,
        position: Int
    ) {
        // Guards against binding when the list has been emptied; an out-of-range position with a
        // non-empty list would still throw.
        if (downloadList.size > 0) {
            val bean = downloadList[position]

            holder.apply {
                // 语言包名称
                val packageName = MiscUtil.getOfflinePackageName(
                    context,
                    bean.algorithmResName
                )
                nameView.text = packageName

                // Accessibility text is the package name followed directly by the short size
                // string, with the size left out when fileSize is zero or less.
                var allText = nameView.text.toString()
                // 语言包大小
                if (bean.fileSize > 0) {
                    allText =
                        allText + Formatter.formatShortFileSize(context, bean.fileSize)
                }

                AccessibilityUtil.setAccessibilityByType(
                    itemView,
                    1002,
                    allText
                )

                // Attached on every bind, including rows that are later detached in the step 5
                // branch of the same call.
                BadgeUtils.attachBadgeDrawable(this.badge, this.nameView)

                // 不同的下载状态显示不同的布局
                when (bean.step) {
                    // Step 0 hides the progress bar, shows the total size if it is known, and
                    // shows the mix button with the download label in the secondary colours.
                    0 -> {
                        progressBar.visibility = View.GONE
                        progressBar.progress = 0
                        // A zero fileSize hides the size text; in steps 1 and 2 the same check
                        // also keeps the percentage division from dividing by zero.
                        if (bean.fileSize == 0L) {
                            progressSizeView.visibility = View.GONE
                        } else {
                            progressSizeView.visibility = View.VISIBLE
                            progressSizeView.text = Formatter.formatShortFileSize(
                                context,
                                bean.fileSize
                            )
                        }
                        progressTipView.visibility = View.GONE
                        progressTipView.text = ""
                        cancelButton.visibility = View.GONE
                        mixTextView.visibility = View.GONE
                        mixButton.visibility = View.VISIBLE
                        mixButton.text = AppTranslator.application.getString(
                            R.string.download_offline_package_btn_downland
                        )
                        downloadingButton.visibility = View.GONE

                        // 设置按钮颜色
                        hasDarkFill = false
                        setButtonColors(
                            mixButton,
                            AppTranslator.application.getColor(R.color.color_control_subline),
                            AppTranslator.application.getColor(R.color.text_secondary)
                        )
                    }

                    // Step 1 shows the progress bar, the transferred and total sizes, the cancel
                    // button and the downloading button with its downloading label.
                    1 -> {
                        progressBar.visibility = View.VISIBLE
                        progressBar.startLoadingAnimation()
                        if (bean.fileSize == 0L) {
                            progressSizeView.visibility = View.GONE
                        } else {
                            // Percentage is worked out in Long arithmetic before toInt, for
                            // example curProgress 512 and fileSize 2048 give 51200 / 2048 = 25.
                            val progress = (bean.curProgress * 100 / bean.fileSize).toInt()
                            progressBar.progress = progress
                            progressSizeView.visibility = View.VISIBLE
                            progressSizeView.text = Formatter.formatShortFileSize(
                                context,
                                bean.curProgress
                            ) + "/" + Formatter.formatShortFileSize(context, bean.fileSize)
                        }
                        progressTipView.visibility = View.GONE
                        progressTipView.text = ""
                        cancelButton.visibility = View.VISIBLE
                        mixTextView.visibility = View.GONE
                        mixButton.visibility = View.GONE
                        downloadingButton.visibility = View.VISIBLE
                        downloadingButton.text = AppTranslator.application.getString(
                            R.string.download_offline_package_btn_downloading
                        )
                    }

                    // Step 2 shows the same layout as step 1, but the downloading button has the
                    // pause label and a pause tip is added to the accessibility text.
                    2 -> {
                        progressBar.visibility = View.VISIBLE
                        progressBar.startLoadingAnimation()
                        if (bean.fileSize == 0L) {
                            progressSizeView.visibility = View.GONE
                        } else {
                            val progress = (bean.curProgress * 100 / bean.fileSize).toInt()
                            progressBar.progress = progress
                            progressSizeView.visibility = View.VISIBLE
                            progressSizeView.text = Formatter.formatShortFileSize(
                                context,
                                bean.curProgress
                            ) + "/" + Formatter.formatShortFileSize(context, bean.fileSize)
                        }
                        progressTipView.visibility = View.GONE
                        progressTipView.text = ""
                        cancelButton.visibility = View.VISIBLE
                        mixTextView.visibility = View.GONE
                        mixButton.visibility = View.GONE
                        downloadingButton.visibility = View.VISIBLE
                        downloadingButton.text = AppTranslator.application.getString(
                            R.string.download_offline_package_btn_pause
                        )

                        AccessibilityUtil.setAccessibilityByType(
                            itemView,
                            1002,
                            allText + AppTranslator.application.getString(
                                R.string.download_offline_package_tips_pause
                            )
                        )
                    }

                    // Step 4 hides and resets the progress bar, shows a red failure tip, and
                    // offers the continue-download label on the downloading button.
                    4 -> {
                        progressBar.visibility = View.GONE
                        progressBar.progress = 0
                        progressBar.stopLoadingAnimation()
                        if (bean.fileSize == 0L) {
                            progressSizeView.visibility = View.GONE
                        } else {
                            progressSizeView.visibility = View.VISIBLE
                            progressSizeView.text = Formatter.formatShortFileSize(
                                context,
                                bean.fileSize
                            )
                        }
                        progressTipView.visibility = View.VISIBLE
                        progressTipView.setTextColor(AppTranslator.application.getColor(R.color.text_red))
                        progressTipView.text = AppTranslator.application.getString(
                            R.string.download_offline_package_tips_failed
                        )
                        cancelButton.visibility = View.GONE
                        mixTextView.visibility = View.GONE
                        mixButton.visibility = View.GONE
                        downloadingButton.visibility = View.VISIBLE
                        downloadingButton.text = AppTranslator.application.getString(
                            R.string.download_offline_package_btn_continue_download
                        )

                        AccessibilityUtil.setAccessibilityByType(
                            itemView,
                            1002,
                            allText + AppTranslator.application.getString(
                                R.string.download_offline_package_tips_failed
                            )
                        )

                        // Reported on every bind of a row in this step, so scrolling a row back
                        // into view or refreshing it reports the same step again.
                        OfflineReporter.reportOfflineStatus(
                            bean.step,
                            bean.algorithmResName
                        )
                    }

                    // Step 5 shows the full size and the mix button with the to-use label, removes
                    // the name badge and adds a begin-use tip to the accessibility text.
                    5 -> {
                        progressBar.visibility = View.GONE
                        progressBar.progress = 100
                        progressBar.stopLoadingAnimation()
                        if (bean.fileSize == 0L) {
                            progressSizeView.visibility = View.GONE
                        } else {
                            progressSizeView.visibility = View.VISIBLE
                            progressSizeView.text = Formatter.formatShortFileSize(
                                context,
                                bean.fileSize
                            )
                        }
                        progressTipView.visibility = View.GONE
                        progressTipView.text = ""
                        cancelButton.visibility = View.GONE
                        mixTextView.visibility = View.GONE
                        mixButton.visibility = View.VISIBLE
                        mixButton.text = AppTranslator.application.getString(
                            R.string.download_offline_package_btn_to_use
                        )
                        hasDarkFill = false
                        setButtonColors(
                            mixButton,
                            AppTranslator.application.getColor(R.color.color_control_subline),
                            AppTranslator.application.getColor(R.color.text_secondary)
                        )
                        downloadingButton.visibility = View.GONE

                        BadgeUtils.detachBadgeDrawable(this.badge, this.nameView)
                        AccessibilityUtil.setAccessibilityByType(
                            itemView,
                            1002,
                            allText + AppTranslator.application.getString(
                                R.string.download_offline_package_tips_begin_use
                            )
                        )

                        OfflineReporter.reportOfflineStatus(
                            bean.step,
                            bean.algorithmResName
                        )
                    }

                    // Step 3 shows the size with a has-use note in full-width brackets, for
                    // example a size string followed by the note inside "（" and "）".
                    3 -> {
                        progressBar.visibility = View.GONE
                        progressBar.progress = 100
                        progressBar.stopLoadingAnimation()
                        if (bean.fileSize == 0L) {
                            progressSizeView.visibility = View.GONE
                        } else {
                            progressSizeView.visibility = View.VISIBLE
                            progressSizeView.text = Formatter.formatShortFileSize(
                                context,
                                bean.fileSize
                            ) + "（" + AppTranslator.application.getString(
                                R.string.download_offline_package_tips_has_use
                            ) + "）"
                        }
                        progressTipView.visibility = View.GONE
                        progressTipView.text = ""
                        cancelButton.visibility = View.GONE

                        // When deletion is supported, the mix button becomes a delete button in
                        // red; otherwise the mix button is hidden and the has-use text is shown in
                        // its place.
                        if (OfflinePackageUtils.isSupportOfflineDelete()) {
                            mixButton.visibility = View.VISIBLE
                            mixButton.text = AppTranslator.application.getString(
                                R.string.download_offline_package_btn_delete
                            )
                            mixTextView.visibility = View.GONE

                            // 设置按钮颜色
                            hasDarkFill = true
                            // hasDarkFill was set to true just above, so setButtonColors applies
                            // the red fill as given, without the system-colour check.
                            setButtonColors(
                                mixButton,
                                AppTranslator.application.getColor(R.color.color_control_magic_red),
                                AppTranslator.application.getColor(R.color.red)
                            )
                        } else {
                            mixButton.visibility = View.GONE
                            mixTextView.text = AppTranslator.application.getString(
                                R.string.download_offline_package_tips_has_use
                            )
                            mixTextView.visibility = View.VISIBLE

                            hasDarkFill = false
                            // The mix button is hidden in this case, so these colours only take
                            // effect if a later bind shows the button again without recolouring
                            // it.
                            setButtonColors(
                                mixButton,
                                AppTranslator.application.getColor(R.color.color_control_subline),
                                AppTranslator.application.getColor(R.color.text_secondary)
                            )
                        }

                        downloadingButton.visibility = View.GONE
                        AccessibilityUtil.setAccessibilityByType(
                            itemView,
                            1002,
                            allText + AppTranslator.application.getString(
                                R.string.download_offline_package_tips_has_use
                            )
                        )

                        OfflineReporter.reportOfflineStatus(
                            bean.step,
                            bean.algorithmResName
                        )
                    }

                    else -> {
                        // 处理其他 step 情况
                        LogUtil2.logError(tag, "Other Step!")
                    }
                }

                // 绑定点击事件
                cancelButton.setOnClickListener { v ->
                    listener?.onItemCancel(position, bean)
                }

                // The mix button and the downloading button both call onItemAction. Position and
                // bean are captured at bind time, so a tap after the list changes without a rebind
                // reports the old position and record.
                mixButton.setOnClickListener { v ->
                    listener?.onItemAction(position, bean)
                }

                downloadingButton.setOnClickListener { v ->
                    listener?.onItemAction(position, bean)
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OfflinePackageViewHolder {
        // Inflated with the application context rather than the parent's, and with attachToRoot
        // false so RecyclerView adds the view itself.
        val view = LayoutInflater.from(AppTranslator.application)
            .inflate(R.layout.layout_offline_language_pack_item, parent, false)
        return OfflinePackageViewHolder(view)
    }

    /** Redraws every row (after the whole list was replaced or the colours changed). */
    fun refreshAll() = notifyDataSetChanged()

    /** Redraws the row at [position] (a download's progress or a finished delete). */
    fun refreshItem(position: Int) = notifyItemChanged(position)

    /**
     * Size of the shared list; after the caller changes that list, one of the refresh methods must
     * be called for RecyclerView to see it.
     */
    override fun getItemCount(): Int = downloadList.size
}
