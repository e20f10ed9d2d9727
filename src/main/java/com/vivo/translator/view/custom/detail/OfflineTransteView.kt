/*
 * Shows offline-translation tips whose linked phrases call back into a TranslateListener. initView
 * inflates the layout into this view and gives tv_tips a LinkMovementMethod, which clickable spans
 * need in order to receive taps, so initView must run before showErrorTips. showErrorTips reports
 * the error code, picks one of two annotated string resources by that code, and wraps each
 * recognised "click" annotation range in a span that hands the bean back to the listener.
 */
package com.vivo.translator.view.custom.detail

import android.content.Context
import android.text.Annotation
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.vivo.system.translators.ui.custom.VivoTextView
import com.vivo.translator.R
import com.vivo.translator.model.bean.OfflineTranslateBean
import app.util2.OfflineReporter
import app.translate.TranslateListener

class OfflineTransteView(context: Context) : BaseDetailView(context) {
    val TAG: String = "OfflineTransteView"
    /**
     * Memo for findCachedViewById, keyed by view id.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    var itemView: View? = null

    public override fun initView() {
        super.initView()
        itemView = View.inflate(context, R.layout.vw_translator_offline_layout, this)
        findViewById<VivoTextView>(R.id.tv_tips)!!.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Example: errorCode -1 yields dtl_offline_tips1 with a "start_network" link calling
     * showSentenceResult, and any other code yields dtl_offline_tips0 with a "retry" link calling
     * showTextResult.
     */
    fun showErrorTips(bean: OfflineTranslateBean, mDetail: TranslateListener) {
        // The report comes before the branch, so it happens on every call whichever text follows.
        OfflineReporter.reportOfflineDownload(bean.errorCode)
        if (bean.errorCode == -1) {
            // The cast requires the resource to carry annotation markup, because getText returns a
            // SpannedString only for strings with styling.
            var sp = context.getText(R.string.dtl_offline_tips1) as SpannedString
            val annotations = sp.getSpans(0, sp.length, Annotation::class.java)
            // The copy keeps the same Annotation objects, so getSpanStart and getSpanEnd on ss
            // find each annotation's range.
            val ss = SpannableString(sp)
            annotations.forEach {
                if (it.key == "click") {
                    // Annotations with other keys or values stay plain text.
                    when (it.value) {
                        "start_network" -> {
                            val onClick: ClickableSpan =
                                StartNetworkSpan(mDetail, bean, this@OfflineTransteView)
                            ss.setSpan(
                                onClick,
                                ss.getSpanStart(it),
                                ss.getSpanEnd(it),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }
                findCachedViewById<VivoTextView>(R.id.tv_tips)!!.text = ss
            }
        } else {
            var sp = context.getText(R.string.dtl_offline_tips0) as SpannedString
            val annotations = sp.getSpans(0, sp.length, Annotation::class.java)
            val ss = SpannableString(sp)
            annotations.forEach {
                if (it.key == "click") {
                    when (it.value) {
                        "retry" -> {
                            val onClick: ClickableSpan = RetrySpan(mDetail, bean, this@OfflineTransteView)
                            ss.setSpan(
                                onClick,
                                ss.getSpanStart(it),
                                ss.getSpanEnd(it),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }
                findCachedViewById<VivoTextView>(R.id.tv_tips)!!.text = ss
            }
        }
    }

    private class RetrySpan(
        private val mDetail: TranslateListener,
        private val bean: OfflineTranslateBean,
        private val offlineView: OfflineTransteView
    ) : ClickableSpan() {
        /**
         * Tapping passes the same bean back to the listener's showTextResult.
         */
        override fun onClick(widget: View) {
            mDetail.showTextResult(bean)
        }

        /**
         * Applies the default link styling first, then overrides it with color_primary, no
         * underline and no shadow.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = offlineView.context.getColor(R.color.color_primary)
            ds.isUnderlineText = false
            ds.clearShadowLayer()
        }
    }

    private class StartNetworkSpan(
        private val mDetail: TranslateListener,
        private val bean: OfflineTranslateBean,
        private val offlineView: OfflineTransteView
    ) : ClickableSpan() {
        /**
         * Tapping passes the bean to showSentenceResult instead.
         */
        override fun onClick(widget: View) {
            mDetail.showSentenceResult(bean)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = offlineView.context.getColor(R.color.color_primary)
            ds.isUnderlineText = false
            ds.clearShadowLayer()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedViewById(id: Int): T? {
        // A cached null counts as a miss, so an id that was absent is looked up again on the next
        // call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view
        }
        // Unchecked cast: the caller's T must match the real view type, or the failure surfaces
        // where the result is used.
        return view as T?
    }
}
