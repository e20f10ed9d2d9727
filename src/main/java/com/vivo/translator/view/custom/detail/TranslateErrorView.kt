package com.vivo.translator.view.custom.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.torviria.widget.blank.VBlankView
import com.vivo.translator.R
import com.vivo.translator.model.bean.TranslateErrorBean
import app.translate.TranslateListener
import app.util.MiscUtil

class TranslateErrorView constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : BaseDetailView(context, attrs, defStyleAttr) {
    val TAG: String = "TranslateErrorView"
    private val viewCache = mutableMapOf<Int, View?>()
    var itemView: View? = null
    lateinit var vBlankViewBuilder: VBlankView.Builder

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    public override fun initView() {
        super.initView()
        itemView = View.inflate(context, R.layout.vw_translator_error_layout, this)

        // Must run before showError, because vBlankViewBuilder is lateinit and is only assigned
        // here.
        vBlankViewBuilder = VBlankView.Builder(findCachedViewById<VBlankView>(R.id.error_view))
        vBlankViewBuilder.setType(1)
        vBlankViewBuilder.setCenter(true)
    }

    fun showError(bean: TranslateErrorBean, listener: TranslateListener?) {
        // If the layout has no error_view, return early and leave the builder untouched.
        if (null == findCachedViewById<VBlankView>(R.id.error_view)) {
            return
        }
        if (bean.errorCode == -1) {//No network
            vBlankViewBuilder.setIconResource(R.drawable.common_network_err)
            vBlankViewBuilder.setText(context.getString(R.string.main_network_no_network))
            vBlankViewBuilder.setButtons(
                context.getString(R.string.dt_tl_text),
                context.getString(R.string.setting),
                { onErrorRetryClick(listener, bean, it) },
                {
                    onErrorNetworkClick(listener, bean, it)
                }
            )
        } else {
            // Service error codes are shown with the timeout message and offer both actions.
            if (MiscUtil.isServiceErrorCode(bean.errorCode)) {// NetWork request time out
                vBlankViewBuilder.setText(context.getString(R.string.main_network_time_out))
                vBlankViewBuilder.setButtons(
                    context.getString(R.string.dt_tl_text),
                    context.getString(R.string.setting),
                    { onTimeoutRetryClick(listener, bean, it) },
                    {
                        onTimeoutNetworkClick(listener, bean, it)
                    }
                )
            } else { // unknown error
                // For unknown errors the second label and its click handler are null, so only the
                // retry action is provided.
                vBlankViewBuilder.setText(context.getString(R.string.main_network_unknow))
                vBlankViewBuilder.setButtons(
                    context.getString(R.string.dt_tl_text), null,
                    {
                        onUnknownRetryClick(listener, bean, it)
                    }, null
                )
            }
        }
        // Runs once, after whichever branch above has configured the builder.
        vBlankViewBuilder.apply()
        findCachedViewById<VBlankView>(R.id.error_view)!!.visibility = View.VISIBLE
        findCachedViewById<VBlankView>(R.id.error_view)!!.show()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedViewById(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view
        }
        return view as T?
    }

    private fun onErrorRetryClick(
        mTranslateListener: TranslateListener?,
        bean: TranslateErrorBean,
        it: View?
    ) {
        // The retry actions all call showTextResult. The second actions call showSentenceResult.
        mTranslateListener?.showTextResult(bean)
    }

    private fun onErrorNetworkClick(
        mTranslateListener: TranslateListener?,
        bean: TranslateErrorBean,
        it: View?
    ) {
        mTranslateListener?.showSentenceResult(bean)
    }

    private fun onTimeoutRetryClick(
        mTranslateListener: TranslateListener?,
        bean: TranslateErrorBean,
        it: View?
    ) {
        mTranslateListener?.showTextResult(bean)
    }

    private fun onTimeoutNetworkClick(
        mTranslateListener: TranslateListener?,
        bean: TranslateErrorBean,
        it: View?
    ) {
        mTranslateListener?.showSentenceResult(bean)
    }

    private fun onUnknownRetryClick(
        mTranslateListener: TranslateListener?,
        bean: TranslateErrorBean,
        it: View?
    ) {
        mTranslateListener?.showTextResult(bean)
    }
}
