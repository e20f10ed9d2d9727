/*
 * Shows a popup beside a tapped word, with a pager of segmented words and their translations and a
 * detail link that hands the word on the current page to a WordSelectListener. The constructor
 * inflates the layout, picks the found or not-found layout depending on whether a DetectBean was
 * given, and wires the pager and a page tracker. It also chooses a background drawable from a
 * reflected feature check and the SDK level. showAtTarget measures the content, places it above or
 * below the anchor, keeps it inside the screen margins and aims the arrow at the anchor's centre.
 * dismiss clears the listeners of both speech engines.
 */
package com.vivo.translator.view.custom

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Animatable2
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.viewpager.widget.ViewPager
import app.tts.OnlinePlayEngine
import app.tts.TtsEngineManager
import app.ui.ViewHelper
import app.util.LogUtil2
import app.util.NightModeUtil
import app.util.WindowUtil
import app.util2.TraceReporter
import com.vivo.system.translators.ui.custom.VivoTextView
import com.vivo.translator.R
import com.vivo.translator.common.databean.BaseTextTranslateBean
import com.vivo.translator.common.databean.DetectBean
import java.lang.reflect.Method

class SingleWordPopupWindow(
    context: Activity,
    bean: DetectBean?,
    responseTextBeans: List<BaseTextTranslateBean>,
    segResultList: MutableList<String>,
    listener: WordSelectListener,
    animationCallback: Animatable2.AnimationCallback
) : PopupWindow(context) {
    private val tag = "SingleWordPopupWindow"
    private val activity = context
    /**
     * Stored from the constructor argument, which is non-null, so the non-null assertion when
     * building the pager adapter cannot fail.
     */
    private var animationCallback: Animatable2.AnimationCallback?
    private var pagerAdapter: WordPagerAdapter?
    private var featureMethod: Method? = null
    private var anchorView: View? = null

    init {
        contentView = View.inflate(activity, R.layout.layout_single_word, null)
        NightModeUtil.forbidViewNightMode(contentView.findViewById(R.id.word_check_detail), 0)
        NightModeUtil.forbidViewNightMode(contentView.findViewById(R.id.word_arrow_up), 0)
        NightModeUtil.forbidViewNightMode(contentView.findViewById(R.id.word_arrow_down), 0)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(null)
        isFocusable = true
        isOutsideTouchable = true
        isTouchable = true
        this.animationCallback = animationCallback
        val backgroundAlpha = activity.resources.getDimension(R.dimen.card_view_alpha_value)
        val layoutBackground = contentView.findViewById<LinearLayout>(R.id.layout_bg)
        ViewHelper.applyAlpha(layoutBackground, backgroundAlpha)
        // With no DetectBean the not-found layout shows segResultList[0], so the caller must pass
        // at least one segment in that case or the constructor throws.
        if (bean != null) {
            //翻译结果
            contentView.findViewById<VivoTextView>(R.id.word_nothing).visibility = View.GONE
            contentView.findViewById<VivoTextView>(R.id.word_source_text).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.word_have).visibility = View.VISIBLE
        } else {
            //未识别结果
            contentView.findViewById<VivoTextView>(R.id.word_nothing).visibility = View.VISIBLE
            contentView.findViewById<VivoTextView>(R.id.word_source_text).visibility = View.VISIBLE
            contentView.findViewById<VivoTextView>(R.id.word_source_text).text =
                segResultList[0]
            contentView.findViewById<LinearLayout>(R.id.word_have).visibility = View.GONE
        }
        pagerAdapter = WordPagerAdapter(
            activity, segResultList, responseTextBeans, this.animationCallback!!
        )

        // Shared between the page listener and the detail click handler; it starts at 0 and
        // follows the selected page, so the detail link reports the word on the visible page.
        var currentPos = 0
        // 监听ViewPager的页面切换
        contentView.findViewById<ViewPager>(R.id.word_vp).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                LogUtil2.logDebug(tag, "onPageSelected $position")
                currentPos = position
            }
        })
        contentView.findViewById<ViewPager>(R.id.word_vp).adapter = pagerAdapter
        contentView.findViewById<VivoTextView>(R.id.word_check_detail)
            .setOnClickListener(View.OnClickListener { view: View? ->
                TraceReporter.traceTextTranslation(
                    "result",
                    "word",
                    "12",
                    null, null
                )
                // The trace is sent before this check, so a tap with no segments is still traced
                // but is not passed on to the listener.
                if (segResultList.isEmpty()) {
                    return@OnClickListener
                }
                listener.onWordSelected(
                    contentView, segResultList[currentPos]
                )
            })

        // Outside the supported range the drawable paints its bounds with a transparent paint, so
        // no fill colour shows; inside it, the bounds are filled with whole_bg_color.
        if (!isSupportedSdkVersion) {
            val backgroundColor = activity.getColor(R.color.window_background)
            setBackgroundDrawable(object : ColorDrawable(backgroundColor) {
                override fun draw(canvas: Canvas) {
                    val rect = bounds
                    val backgroundPaint = Paint().apply {
                        color = Color.TRANSPARENT
                    }
                    canvas.drawRect(rect, backgroundPaint)
                }
            })
        } else {
            val backgroundColor = activity.getColor(R.color.whole_bg_color)
            setBackgroundDrawable(object : ColorDrawable(backgroundColor) {
                override fun draw(canvas: Canvas) {
                    val rect = bounds
                    val backgroundPaint = Paint().apply {
                        color = activity.getColor(R.color.whole_bg_color)
                    }
                    canvas.drawRect(rect, backgroundPaint)
                }
            })
        }
        elevation = context.resources.getDimensionPixelSize(R.dimen.dp_5).toFloat()
    }

    /**
     * True only when the reflected feature check passes and the SDK level is above S (31) and
     * below UPSIDE_DOWN_CAKE (34), that is on 32 or 33.
     */
    private val isSupportedSdkVersion: Boolean
        get() = isFeatureSupported && Build.VERSION.SDK_INT > Build.VERSION_CODES.S && Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE

    private val isFeatureSupported: Boolean
        get() {
            // Looks up and caches the static method once, then calls it with a null receiver and
            // the feature name. A missing class or method, or a failed call or cast, is logged and
            // yields false.
            try {
                if (featureMethod == null) {
                    val featureClass = Class.forName("android.util.FtFeature")
                    featureMethod = featureClass.getDeclaredMethod(
                        "isFeatureSupport",
                        String::class.java
                    )
                    if (featureMethod != null) {
                        featureMethod!!.isAccessible = true
                    }
                }
                return featureMethod!!.invoke(null, "vivo.software.spacesystem") as Boolean
            } catch (e: Exception) {
                LogUtil2.logError("VTipsPopupWindow", "isFeatureSupport failed: $e")
            }
            return false
        }

    interface WordSelectListener {
        fun onWordSelected(pop: View, item: String)
    }

    fun getActivity(): Activity {
        return activity
    }

    /**
     * Listener clearing runs after the window is closed, and runs on every dismiss, including
     * dismissals caused by outside touches.
     */
    override fun dismiss() {
        super.dismiss()
        TtsEngineManager.getInstance().clearListener()
        OnlinePlayEngine.getInstance().clearListener()
    }

    /**
     * Anchor bounds, when given, are read as x, y, width and height, so a non-empty array needs at
     * least four entries. Without them, the anchor's location in the window and its size are used.
     * Vertical placement is chosen first, then horizontal clamping, then the arrow offset.
     */
    fun showAtTarget(anchorView: View, anchorTipsBound: IntArray?) {
        this.anchorView = anchorView
        // Zero for both measure specs means UNSPECIFIED, so the measured size is the content's
        // natural wrap size before it is shown.
        contentView.measure(0, 0)
        val popupWidth = contentView.measuredWidth
        val popupHeight = contentView.measuredHeight

        // 获取 anchorView 的坐标和尺寸
        val anchorViewWidth: Int
        val anchorViewHeight: Int

        val x: Int
        val y: Int
        // 如果提供了 anchorTipsBound，则使用它，否则使用 anchorView 的实际尺寸
        if (anchorTipsBound != null && anchorTipsBound.isNotEmpty()) {
            x = anchorTipsBound[0]
            y = anchorTipsBound[1]
            anchorViewWidth = anchorTipsBound[2]
            anchorViewHeight = anchorTipsBound[3]
        } else {
            anchorViewWidth = anchorView.width
            anchorViewHeight = anchorView.height

            val location = IntArray(2)
            anchorView.getLocationInWindow(location)

            x = location[0]
            y = location[1]
        }

        // 获取屏幕尺寸
        val displayMetrics = DisplayMetrics()
        val windowManager = activity.windowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenWidth = displayMetrics.widthPixels
        var popupX: Int

        // 计算 PopupWindow 的位置
        val popupY: Int
        // Goes below the anchor when the space above is smaller than the anchor height plus the
        // popup height plus 10dp plus the status bar. For example, with y 300, an anchor height of
        // 60, a popup height of 400, a 10dp gap of 30 px and a status bar of 80, 300 < 570 places
        // the popup below.
        if (y < anchorViewHeight + popupHeight + WindowUtil.dpToPx(10.0f) + WindowUtil.getStatusBarHeight()) {
            // 如果上方空间不足，弹出 item 设置在 anchorView 下方
            animationStyle = R.style.popup_anim_style_up
            popupY = if (anchorTipsBound != null && anchorTipsBound.isNotEmpty()) {
                y + WindowUtil.dpToPx(4.0f)
            } else {
                y + WindowUtil.dpToPx(4.0f) + anchorViewHeight
            }
            contentView.findViewById<View>(R.id.word_arrow_down).visibility = View.GONE
            contentView.findViewById<View>(R.id.word_arrow_up).visibility = View.VISIBLE
        } else {
            // 否则，弹出 item 设置在 anchorView 上方
            animationStyle = R.style.popup_anim_style
            // Above the anchor, the tips-bound case also subtracts the anchor height, and both
            // cases then add back 30dp.
            popupY = if (anchorTipsBound != null && anchorTipsBound.isNotEmpty()) {
                y - popupHeight - WindowUtil.dpToPx(10.0f) - anchorViewHeight
            } else {
                y - popupHeight - WindowUtil.dpToPx(10.0f)
            } + activity.resources.getDimensionPixelSize(R.dimen.dp_30)
            contentView.findViewById<View>(R.id.word_arrow_down).visibility = View.VISIBLE
            contentView.findViewById<View>(R.id.word_arrow_up).visibility = View.GONE
        }

        // 确保 popupWindow 不会显示在屏幕之外，计算时考虑左右边距
        val rightMargin = WindowUtil.dpToPx(15.0f)
        popupX = rightMargin

        val anchorCenterX = x + anchorViewWidth / 2
        val anchorPopupX = anchorCenterX - WindowUtil.dpToPx(6.0f)

        val popupCenterX = popupWidth / 2
        // The popup is centred on the anchor unless that would cross a side margin. For example,
        // with a margin of 45 px, an anchorCenterX of 100 and a popupWidth of 600, 100 - 300 < 45
        // gives popupX 45. On a 1080 px screen, an anchorCenterX of 1000 gives 1000 + 300 > 1035,
        // so popupX = 1080 - 600 - 45 = 435.
        if (anchorCenterX - popupCenterX < rightMargin) {
            popupX = rightMargin
        } else if (anchorCenterX + popupCenterX > screenWidth - rightMargin) {
            popupX = screenWidth - popupWidth - rightMargin
        } else {
            popupX = anchorCenterX - popupCenterX
        }

        // 设置箭头的 margin，使箭头指向 anchorView 的中心位置
        val arrowDown =
            contentView.findViewById<View>(R.id.word_arrow_down).layoutParams as ViewGroup.MarginLayoutParams
        val arrowUp =
            contentView.findViewById<View>(R.id.word_arrow_up).layoutParams as ViewGroup.MarginLayoutParams

        // The arrow starts 6dp left of the anchor's centre, relative to the popup's left edge.
        // With an anchorCenterX of 100, a 6dp offset of 18 px and popupX 45, the margin is 82 - 45
        // = 37.
        val arrowMargin = anchorPopupX - popupX
        arrowDown.leftMargin = arrowMargin
        arrowUp.leftMargin = arrowMargin

        // 显示 PopupWindow
        showAtLocation(anchorView, Gravity.NO_GRAVITY, popupX, popupY)
    }

    /**
     * Only asks the pager adapter to refresh its volume icon, and does nothing when there is no
     * adapter.
     */
    fun stopAnimation() {
        if (pagerAdapter != null) {
            pagerAdapter!!.updateVolumeIcon()
        }
    }

}
