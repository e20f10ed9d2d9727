/*
 * A loading indicator built as a LinearLayout. The constructor reads the optional loading text and
 * style from XML attributes, then inflates a layout holding a progress bar and a text label into
 * itself. Style 1 switches the label to white text with a soft shadow. The text can be replaced
 * later through setLoadingText.
 */
package com.vivo.translator.ui.custom

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torviria.core.utils.VThemeIconUtils
import com.torviria.core.utils.t_2
import com.torviria.widget.components.progress.VProgressBar
import com.vivo.translator.ui.R
import utils.DeviceUtils

class CommonLoadingView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
): LinearLayout (context, attributeSet, defStyleAttr) {
    private var loadingText: String = ""
    private var loadingStyle: Int = 0
    /**
     * Set by initView from the init block, so it is ready before either public method can be
     * called.
     */
    private lateinit var loadingTextView: TextView
    val views = mutableMapOf<Int, View>()

    init {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(
                attributeSet,
                R.styleable.LoadingView, defStyleAttr, 0
            )
        // A missing attribute keeps the empty default, which initView treats as "leave the
        // layout's own text".
        typedArray.getString(R.styleable.LoadingView_loadingText)?.let {
            loadingText = it
        }
        // Only 1 changes anything in initView; the default 0 and any other value keep the layout's
        // text colour.
        loadingStyle = typedArray.getInteger(
            R.styleable.LoadingView_loadingStyle,
            0
        )
        // The values are copied out before recycling, because the array must not be read
        // afterwards.
        typedArray.recycle()

        initView()
    }

    private fun initView () {
        // With this layout as parent, inflate attaches the children and returns this layout, so
        // view is the same object.
        val view = View.inflate(context, R.layout.common_loading_view, this)
        val loadingProgress = view.findViewById<VProgressBar>(R.id.loading_progress)
        DeviceUtils.setNightMode(loadingProgress, 0)
        loadingProgress.setAdaptNightMode(false) // 关闭系统自动适配UI，即获取自己定义
        loadingProgress.x(t_2.e(view.context, R.color.progressbar_circle_color), VThemeIconUtils.x(view.context, "torviria.progressbar.loading_point_color", t_2.e(view.context, R.color.torviria_progressbar_point_color_rom14_0)))
        loadingTextView = view.findViewById(R.id.tv_loading)
        if(loadingText.isNotEmpty()) {
            loadingTextView.text = loadingText
        }
        if (loadingStyle == 1) {
            loadingTextView.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_progress_bar_white
                )
            )
            loadingTextView.setShadowLayer(
                5.0f,
                0.0f,
                0.0f,
                ContextCompat.getColor(
                    context,
                    R.color.color_progress_bar_shadow
                )
            )
        }
    }

    fun getLoadingTextView(): View {
        return loadingTextView
    }

    fun setLoadingText(loadingText: String) {
        // An empty string is ignored, so this method cannot clear the current text.
        if (loadingText.isNotEmpty()) {
            loadingTextView.text = loadingText
        }
    }
}
