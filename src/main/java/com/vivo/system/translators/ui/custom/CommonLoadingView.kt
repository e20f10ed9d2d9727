/*
 * Shows a loading indicator by inflating a layout with a progress bar and a text label into this
 * LinearLayout. The constructor reads the optional text and style from the LoadingView attributes.
 * initView then styles the progress bar and applies the text and style to the label, and
 * setLoadingText can change the label afterwards.
 */
package com.vivo.system.translators.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.torviria.core.utils.VThemeIconUtils

import com.torviria.widget.components.progress.VProgressBar
import com.vivo.system.translators.R

import app.translator.util.AppLogger
import app.translator.util.NightUtils

class CommonLoadingView : LinearLayout {

    private var loadingText: String = ""
    private lateinit var loadingTextView: TextView

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        AppLogger.debug("CommonLoadingView initView", "initView 1.1")
        val ta = context.obtainStyledAttributes(attrs, R.styleable.LoadingView, defStyleAttr, 0)
        val value = ta.getString(R.styleable.LoadingView_loadingText)
        if (value != null) {
            loadingText = value
        }

        // loadingStyle's initializer runs before this constructor body, so the value read here is
        // not reset to 0. Both fields must be set before initView reads them.
        loadingStyle = ta.getInteger(R.styleable.LoadingView_loadingStyle, 0)
        ta.recycle()
        initView()
    }

    private var loadingStyle = 0
    private fun initView() {
        val view = View.inflate(context, R.layout.common_loading_view, this)
        val loadngProgress: VProgressBar = view.findViewById<VProgressBar>(R.id.loading_progress)!!;
        // The progress bar is kept out of night-mode adaptation and given fixed colors. Its point
        // color comes from a theme attribute, with the library color as fallback.
        NightUtils.forbidNightMode(loadngProgress, 0);
        loadngProgress.setAdaptNightMode(false);
        loadngProgress.setLoadingColor(ContextCompat.getColor(view.context, R.color.progressbar_circle_color), VThemeIconUtils.getThemeAttrColor(view.context, "torviria.progressbar.loading_point_color", ContextCompat.getColor(view.context, com.torviria.widget.components.R.color.torviria_progressbar_point_color_rom14_0)))
        loadingTextView = view.findViewById<TextView>(R.id.tv_loading)!!
        if (loadingText.isNotEmpty()) {
            loadingTextView.text = loadingText
        }
        // Style 1 makes the label white with a shadow of radius 5 and no offset. Any other value
        // keeps the layout's own text appearance.
        if (loadingStyle == 1) {
            loadingTextView.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_progress_bar_white
                )
            )
            loadingTextView.setShadowLayer(
                5f,
                0f,
                0f,
                ContextCompat.getColor(context, R.color.color_progress_bar_shadow)
            )
        }
    }

    fun getLoadingTextView(): View {
        return loadingTextView
    }

    fun setLoadingText(loadingText: String) {
        // An empty string is ignored, so the current text stays in place.
        if (loadingText.isNotEmpty()) {
            loadingTextView.text = loadingText
        }
    }
}
