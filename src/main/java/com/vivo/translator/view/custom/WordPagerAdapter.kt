/*
 * Supplies ViewPager pages for a word detail screen, one page per entry in words, each showing the
 * word plus phonetics and up to three dictionary senses built from the shared responseTextBeans
 * list. instantiateItem inflates a page and passes it to showTranslateSource and
 * showDictionaryInterpretation. showTranslateSource wires click listeners that go through the
 * companion play helpers into playTts. playTts starts speech through TTSPlayUtils with
 * ttsListener, which keeps the screen awake during playback, animates the icon held in volumeView
 * and reports timings and errors. The currentBean, volumeView, originText and timestamp fields are
 * shared between the click path and the callbacks, so a helper must set volumeView before calling
 * playTts, and playTts must set the timestamps before the callbacks read them.
 */
package com.vivo.translator.view.custom

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.Animatable2
import android.os.SystemClock
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.torviria.core.utils.ResUtils
import com.torviria.widget.components.progress.VProgressBar
import com.vivo.framework.themeicon.ThemeColorManager
import com.vivo.system.translators.ui.custom.VivoTextView
import com.vivo.translator.R
import com.vivo.translator.common.databean.BaseTextTranslateBean
import com.vivo.translator.common.utils.ScreenUtils
import com.vivo.translator.model.bean.DictionaryInterpretationBean
import com.vivo.system.translators.model.bean.NewTranslateBean
import com.vivo.translator.model.bean.TextChatBean
import com.vivo.translator.model.bean.TextTranslateSourceBean
import com.vivo.translator.ui.custom.VivoFlowLayout
import com.vivo.translator.utils.TTSPlayUtils

import kotlin.jvm.internal.Ref

import app.AppTranslator
import app.base.DialogHelper
import app.base.ToastHelper
import app.listener2.AudioCallback
import app.theme.SymbolsUtils
import app.util.AccessibilityUtil
import app.util.FreeformUtils
import app.util.LogUtil2
import app.util.NetworkUtil2
import app.util.ToastUtil
import app.util2.MainUtils
import app.util2.TraceReporter
import audioplayer.AudioSource
import feature.FontSymbolHelper

/**
 * Takes the word list that sets the page count, the translate beans rendered on every page, and
 * the animation callback attached to the speaker icon while audio plays.
 */
class WordPagerAdapter(
    private val activity: Activity,
    private var words: List<String>,
    private var responseTextBeans: List<BaseTextTranslateBean>,
    private var animationCallback: Animatable2.AnimationCallback
) : PagerAdapter() {

    /**
     * Holds the network error dialog opened by showLoadingDialog when a cancel arrives while
     * offline.
     */
    private var loadingDialog: Dialog? = null
    /**
     * Bean of the last request started by playTts; it is compared by TTS id so that a second tap
     * on the same item stops playback instead of restarting it.
     */
    private var currentBean: TextChatBean? = null
    /**
     * Speaker icon of the item last tapped; the play helpers set it before playTts so that onStart
     * animates that icon and updateVolumeIcon unregisters from it.
     */
    private var volumeView: ImageView? = null
    /**
     * Word of the page instantiated last, which is not necessarily the page on screen; its length
     * goes into the playback trace reports.
     */
    private var originText: String? = null
    /**
     * Milliseconds from the play request to onStart; for example, a request at 1000 and onStart at
     * 1450 give 450.
     */
    private var waitDuration: Long = 0
    private val TAG = "WordPagerAdapter"
    /**
     * elapsedRealtime at the play request, set together with prepareStartTime in playTts.
     */
    private var requestStartTime: Long = 0
    /**
     * Set in onStart and read in onDataReceived to measure how long the audio played.
     */
    private var playStartTime: Long = 0
    private var playDuration: Long = 0
    private var prepareStartTime: Long = 0
    /**
     * Milliseconds from prepareStartTime to onStart, sent as the load time in both trace reports.
     */
    private var loadDuration: Long = 0

    /**
     * Removes the page view that instantiateItem returned as the key object.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return words.size
    }

    /**
     * Inflates a page, fills in the word for this position and renders each translate bean; type 0
     * beans become the phonetic section, type 2 beans become the dictionary senses, and any other
     * type is ignored.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pageView = View.inflate(activity, R.layout.detail_word_page, null)
        originText = words[position]
        pageView.findViewById<VivoTextView>(R.id.word_content_origin).text = originText
        // The same bean list is rendered on every page, so only the origin word differs between
        // positions.
        responseTextBeans?.forEach { responseTextBean ->
            if (responseTextBean.itemType == 0) {
                showTranslateSource(pageView, responseTextBean as TextTranslateSourceBean?)
            } else if (2 == responseTextBean.itemType) {
                val wordAssociationLl = pageView!!.findViewById<LinearLayout>(R.id.word_association_ll)
                showDictionaryInterpretation(wordAssociationLl, responseTextBean as DictionaryInterpretationBean?)
            }
        }
        // The view is both added to the container and returned as the key, which isViewFromObject
        // relies on.
        container.addView(pageView)
        return pageView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * Receives the playback events for every request started by playTts; each event updates the
     * shared TTS state through updateChartBean, and most of them also hold or release the screen
     * timeout.
     */
    private val ttsListener = object : AudioCallback {
        override fun onStart() {
            // Reset the start time of playback.
            playStartTime = SystemClock.elapsedRealtime()
            // Both start times come from playTts, so before any play request they are 0 and these
            // durations equal the full elapsedRealtime.
            waitDuration = playStartTime - requestStartTime
            // Screen is always on.
            ScreenUtils.setKeepScreenOn(activity, true)
            loadDuration = SystemClock.elapsedRealtime() - prepareStartTime
            // The icon animates only when a helper set volumeView before the request; the same
            // callback is unregistered in updateVolumeIcon.
            if (animationCallback != null && volumeView != null) {
                SymbolsUtils.registerSymbolAnimCallback(volumeView?.getDrawable(), animationCallback)
                var result = FontSymbolHelper.getInstance().startAnimation(volumeView?.getDrawable())
                LogUtil2.logDebug(TAG, "onStart start: $result")
            }
            TTSPlayUtils.updateChartBean(3, 3)
        }

        override fun onReset() {
            TTSPlayUtils.updateChartBean(1, 3)
        }

        // Releases the screen hold and posts state 5; unlike onFinish, onReport and onCancel, it
        // leaves the current bean set.
        override fun onStop() {
            // Screen-off time returns to the system setting value.
            ScreenUtils.setKeepScreenOn(activity, false)
            TTSPlayUtils.updateChartBean(5, 3)
        }

        override fun onPause() {
            // Screen-off time returns to the system setting value.
            ScreenUtils.setKeepScreenOn(activity, false)
        }

        override fun onResume() {
            // Screen is always on.
            ScreenUtils.setKeepScreenOn(activity, true)
        }

        // Treated as a failure: shows the generic playback error toast, clears the current bean
        // and sends an error trace.
        override fun onFinish() {
            // Screen-off time returns to the system setting value.
            ScreenUtils.setKeepScreenOn(activity, false)
            ToastUtil.showToast(AppTranslator.application.resources.getString(R.string.tts_play_error_tips))
            TTSPlayUtils.updateChartBean(7, 3)
            TTSPlayUtils.setCurrentBean(null) // set current bean to null.
            TraceReporter.traceTransError("16", "tts play error")
        }

        // Error path with a result code; code 1000001 gets the unsupported language code toast,
        // and any other code is turned into a message by ToastHelper.
        override fun onReport(code: Int, toLanCode: String, result: String) {
            // Screen-off time returns to the system setting value.
            ScreenUtils.setKeepScreenOn(activity, false)
            if (1000001 == code) {
                LogUtil2.logDebug(TAG, "onError toLanCode: $toLanCode")
                ToastUtil.showToast(AppTranslator.application.resources.getString(R.string.tts_play_error_unsupported_lancode_tips))
            } else {
                ToastHelper.showErrorToast(activity, code)
            }
            // A trace is sent only while a current bean exists; it carries duration 0 and the
            // error code, where the success path sends the play time and 200.
            var currentBean: TextChatBean? = TTSPlayUtils.getCurrentBean()
            if (currentBean != null) {
                val isOnline = currentBean.isOnline
                LogUtil2.logDebug(TAG, "onComplete originText.length:" + originText?.length + ",isOnline:" + isOnline + ",toLanCode:" + toLanCode);
                var isInFreeformMode = if (FreeformUtils.isInFreeformMode(activity)) "2" else "1"
                TraceReporter.traceTransBroadcast2(
                    "1",
                    "3",
                    toLanCode,
                    "0",
                    code,
                    isOnline,
                    originText?.length.toString(),
                    loadDuration.toString(),
                    isInFreeformMode
                )
            }
            // The current bean is cleared only after the trace above has read it.
            TTSPlayUtils.updateChartBean(7, 3)
            TTSPlayUtils.setCurrentBean(null) // set current bean to null.
            // TTS exception.
            TraceReporter.traceTransError("16", "tts play error")
            LogUtil2.logDebug(TAG, "tts play onError code: $code result: $result")
        }

        // Success path: audio was delivered, so playDuration runs from onStart to now and is
        // reported with code 200.
        override fun onDataReceived(audioSource: AudioSource) {
            // Screen-off time returns to the system setting value.
            ScreenUtils.setKeepScreenOn(activity, false)
            TTSPlayUtils.updateChartBean(0, 3)
            var currentBean = TTSPlayUtils.getCurrentBean()
            if (currentBean != null) {
                val isOnline = currentBean.isOnline
                val toLanCode = currentBean.toLanCode
                LogUtil2.logDebug(
                    TAG,
                    "onComplete originText.length:${originText?.length},isOnline:$isOnline,toLanCode:$toLanCode"
                )
                var isInFreeformMode = if (FreeformUtils.isInFreeformMode(activity)) "2" else "1"
            // If onStart never fired for this request, playStartTime still holds the value from an
            // earlier play, or 0.
            playDuration = SystemClock.elapsedRealtime() - playStartTime
            TraceReporter.traceTransBroadcast2(
                "1",
                "3",
                toLanCode,
                playDuration.toString(),
                200,
                isOnline,
                originText?.length.toString(),
                loadDuration.toString(),
                isInFreeformMode
            )
            // The current bean is cleared only when the audio tag matches its extra field;
            // TextUtils.equals also counts two nulls as equal, and a mismatching tag leaves the
            // bean in place.
            if (TextUtils.equals(audioSource.tag, currentBean.extra)) {
                LogUtil2.logDebug(TAG, "previewPageListener onComplete " + audioSource.tag)
                TTSPlayUtils.setCurrentBean(null) // set current bean to null.
            }
            }

        }

        // Restores the screen timeout and posts the same state as a completed play.
        override fun onRelease() {
            ScreenUtils.setKeepScreenOn(activity, false)
            TTSPlayUtils.updateChartBean(0, 3)
        }

        // A cancel while offline opens the network error dialog; in every case the state goes to 7
        // and the current bean is cleared.
        override fun onCancel() {
            if (!NetworkUtil2.isNetworkConnected()) {
                showLoadingDialog()
            }
            TTSPlayUtils.updateChartBean(7, 3)
            TTSPlayUtils.setCurrentBean(null)
        }
    }

    /**
     * Opens the dialog only while the activity is neither finishing nor destroyed, since a dialog
     * needs a live window.
     */
    private fun showLoadingDialog() {
        if (!activity.isFinishing && !activity.isDestroyed) {
            loadingDialog = DialogHelper.showNetworkErrorDialogWithReport(activity, "16")
        }
    }

    /**
     * Fills the phonetic section for one source bean: a single slash-wrapped line for zh-CHS,
     * separate UK and USA items with their own speaker buttons for en, and for any language a
     * speaker frame shown only when MainUtils allows the language.
     */
    private fun showTranslateSource(rooView: View?, translateSourceBean: TextTranslateSourceBean?) {
        LogUtil2.logDebug(TAG, "showTranslateSource: $translateSourceBean")
        val phoneticBeans = translateSourceBean?.phoneticBeans
        val fromLanCode = translateSourceBean?.fromLanCode
        // Registers the adapter's animation callback with TTSPlayUtils each time a page is built.
        TTSPlayUtils.setCallback(animationCallback)
        // Padding in pixels for all four sides of each speaker icon, applied only when animated
        // symbols are supported.
        val imgw = ResUtils.getDimensionPixelSizeRes(activity, R.dimen.detail_word_volume_padding)

        // A null or empty phonetic list skips both language branches, but the speaker frame setup
        // below still runs.
        if (phoneticBeans != null && phoneticBeans.isNotEmpty()) {
            // Only the zh-CHS and en source codes get phonetic text; other languages skip both
            // branches.
            if ("zh-CHS" == fromLanCode) {
                phoneticBeans.forEach { phoneticBean: NewTranslateBean.PhoneticBean ->
                    if (TextUtils.isEmpty(phoneticBean.text)) {
                        // An empty phonetic text skips only this entry.
                        return@forEach
                    }
                    // Entries whose type is empty or zh-CHS are shown; each one overwrites the
                    // text, so with two such entries the second one's text remains.
                    if (!TextUtils.isEmpty(phoneticBean.type) && "zh-CHS" != phoneticBean.type) {

                    } else {
                        rooView?.findViewById<VivoTextView>(R.id.word_content_yinbiao_content)?.visibility =
                            View.VISIBLE
                        rooView?.findViewById<VivoFlowLayout>(R.id.word_content_phonetic)?.visibility =
                            View.GONE
                        rooView?.findViewById<VivoTextView>(R.id.word_content_yinbiao_content)
                            ?.setText("/" + phoneticBean.text + "/")
                    }
                }
            } else if ("en" == fromLanCode) {
                // Holder for the bean built by playUkPhonetic; the UK click listener captures it.
                val detailBean = Ref.ObjectRef<TextChatBean?>()
                phoneticBeans.forEach { phoneticBean: NewTranslateBean.PhoneticBean ->

                    if (TextUtils.isEmpty(phoneticBean.text)) {
                        // As above, an empty phonetic text skips only this entry.
                        return@forEach
                    }

                    // Every non-empty English entry switches from the single line to the flow
                    // layout, even one whose type is neither uk nor usa.
                    rooView?.findViewById<LinearLayout>(R.id.word_content_yinbiao_ll)?.visibility =
                        View.GONE
                    rooView?.findViewById<VivoFlowLayout>(R.id.word_content_phonetic)?.visibility =
                        View.VISIBLE


                    // The uk and usa items are each filled from the entry of that type; if two
                    // entries share a type, the later one sets both the text and the click target.
                    if ("uk" == phoneticBean.type) {
                        rooView?.findViewById<FrameLayout>(R.id.word_content_phonetic_uk)?.visibility =
                            View.VISIBLE
                        rooView?.findViewById<VivoTextView>(R.id.word_content_phonetic_uk_tv)?.visibility =
                            View.VISIBLE
                        rooView?.findViewById<VivoTextView>(R.id.word_content_phonetic_uk_tv)
                            ?.text = (activity.getString(R.string.text_trans_detail_phonetic_uk) + " /"
                                + phoneticBean.text + "/")
                        if (SymbolsUtils.isSupportAnimationSymbols()) {
                            rooView?.findViewById<ImageView>(R.id.word_content_phonetic_uk_volume)
                                ?.setPadding(imgw, imgw, imgw, imgw)
                            SymbolsUtils.setImageSymbol(
                                rooView?.findViewById<ImageView>(R.id.word_content_phonetic_uk_volume),
                                917862,
                                ThemeColorManager.getCompatSystemPrimaryColor(),
                                R.drawable.ic_volume_blue_3
                            )
                        }
                        // The listener captures this entry and this page, so a tap plays the UK
                        // recording for this word.
                        rooView?.findViewById<FrameLayout>(R.id.word_content_phonetic_uk)
                            ?.setOnClickListener {
                                playUkPhonetic(
                                    detailBean,
                                    phoneticBean,
                                    fromLanCode,
                                    rooView,
                                    this@WordPagerAdapter,
                                    it
                                )
                            }
                        // Three accessibility settings are applied, first to the UK row and below
                        // to the USA row: type 1002 gets the spoken label plus the phonetic text,
                        // and types 1004 and 1005 get fixed strings.
                        AccessibilityUtil.setAccessibilityByType(
                            rooView?.findViewById<LinearLayout?>(R.id.source_uk_view),
                            1002,
                            activity.getString(R.string.talkback_uk) + phoneticBean.text
                        )
                        AccessibilityUtil.setAccessibilityByType(
                            rooView?.findViewById<LinearLayout?>(R.id.source_uk_view),
                            1004,
                            activity.getString(R.string.button)
                        )
                        AccessibilityUtil.setAccessibilityByType(
                            rooView?.findViewById<LinearLayout?>(R.id.source_uk_view),
                            1005,
                            activity.getString(R.string.talkback_play)
                        )
                    } else if ("usa" == phoneticBean.type) {
                        rooView?.findViewById<FrameLayout?>(R.id.word_content_phonetic_usa)?.visibility =
                            View.VISIBLE
                        rooView?.findViewById<VivoTextView?>(R.id.word_content_phonetic_usa_tv)?.visibility =
                            View.VISIBLE
                        rooView?.findViewById<VivoTextView>(R.id.word_content_phonetic_usa_tv)
                            ?.text = (activity.getString(R.string.text_trans_detail_phonetic_usa) + " /"
                                + phoneticBean.text + "/")
                        if (SymbolsUtils.isSupportAnimationSymbols()) {
                            rooView?.findViewById<ImageView>(R.id.word_content_phonetic_usa_volume)
                                ?.setPadding(imgw, imgw, imgw, imgw)
                            SymbolsUtils.setImageSymbol(
                                rooView?.findViewById<ImageView>(R.id.word_content_phonetic_usa_volume),
                                917862,
                                ThemeColorManager.getCompatSystemPrimaryColor(),
                                R.drawable.ic_volume_blue_3
                            )
                        }
                        // Unlike the UK item, the USA item passes the whole source bean, and
                        // playUsaPhonetic takes the language code from it.
                        rooView?.findViewById<FrameLayout>(R.id.word_content_phonetic_usa)
                            ?.setOnClickListener {
                                playUsaPhonetic(
                                    phoneticBean,
                                    translateSourceBean,
                                    rooView,
                                    this@WordPagerAdapter,
                                    it
                                )
                            }
                        AccessibilityUtil.setAccessibilityByType(
                            rooView?.findViewById<LinearLayout?>(R.id.source_usa_view),
                            1002,
                            activity.getString(R.string.talkback_usa) + phoneticBean.text
                        )
                        AccessibilityUtil.setAccessibilityByType(
                            rooView?.findViewById<LinearLayout?>(R.id.source_usa_view),
                            1004,
                            activity.getString(R.string.button)
                        )
                        AccessibilityUtil.setAccessibilityByType(
                            rooView?.findViewById<LinearLayout?>(R.id.source_usa_view),
                            1005,
                            activity.getString(R.string.talkback_play)
                        )
                    }
                }
                // Drops the flow gap when no UK item is in the list, so the USA item isn't offset.
                if (rooView?.findViewById<FrameLayout?>(R.id.word_content_phonetic_uk)?.visibility == View.GONE) {
                    rooView?.findViewById<VivoFlowLayout>(R.id.word_content_phonetic)
                        ?.setHorizontalGap(0)
                }
            }
        }

        // Shows the speaker frame only for languages MainUtils allows; the click listener is set
        // either way, so it matters only while the frame is visible.
        if (MainUtils.isLanguageAllowed(fromLanCode)) {
            if (SymbolsUtils.isSupportAnimationSymbols()) {
                rooView?.findViewById<ImageView?>(R.id.word_content_yinbiao_volume)
                    ?.setPadding(imgw, imgw, imgw, imgw)
                SymbolsUtils.setImageSymbol(
                    rooView?.findViewById<ImageView>(R.id.word_content_yinbiao_volume),
                    917862,
                    ThemeColorManager.getCompatSystemPrimaryColor(),
                    R.drawable.ic_volume_blue_3
                )
            }
            rooView?.findViewById<FrameLayout?>(R.id.word_content_yinbiao)?.visibility = View.VISIBLE
        } else {
            rooView?.findViewById<FrameLayout?>(R.id.word_content_yinbiao)?.visibility = View.GONE
        }
        // playYinbiao speaks the whole source word rather than a phonetic file.
        rooView?.findViewById<FrameLayout?>(R.id.word_content_yinbiao)?.setOnClickListener {
            playYinbiao(translateSourceBean, fromLanCode, rooView, this@WordPagerAdapter, it)
        }
        // These settings reach the UK, USA and speaker frames whatever their visibility, in
        // addition to the row settings made in the English branch.
        AccessibilityUtil.setAccessibilityByType(
            rooView?.findViewById<FrameLayout?>(R.id.word_content_phonetic_uk),
            1004,
            AppTranslator.application.getString(R.string.button)
        )
        AccessibilityUtil.setAccessibilityByType(
            rooView?.findViewById<FrameLayout?>(R.id.word_content_phonetic_uk),
            1005,
            AppTranslator.application.getString(R.string.talkback_play)
        )
        AccessibilityUtil.setAccessibilityByType(
            rooView?.findViewById<FrameLayout?>(R.id.word_content_phonetic_usa),
            1004,
            AppTranslator.application.getString(R.string.button)
        )
        AccessibilityUtil.setAccessibilityByType(
            rooView?.findViewById<FrameLayout?>(R.id.word_content_phonetic_usa),
            1005,
            AppTranslator.application.getString(R.string.talkback_play)
        )
        AccessibilityUtil.setAccessibilityByType(
            rooView?.findViewById<FrameLayout?>(R.id.word_content_yinbiao),
            1004,
            AppTranslator.application.getString(R.string.button)
        )
        AccessibilityUtil.setAccessibilityByType(
            rooView?.findViewById<FrameLayout?>(R.id.word_content_yinbiao),
            1005,
            AppTranslator.application.getString(R.string.talkback_play)
        )
    }


    /**
     * Rebuilds the senses list for one dictionary bean: up to three rows, each with the part of
     * speech in grey followed by the meanings.
     */
    private fun showDictionaryInterpretation(
        wordAssociationLl: ViewGroup,
        dictionaryInterpretationBean: DictionaryInterpretationBean?
    ) {
        LogUtil2.logDebug(TAG, "showDictionaryInterpretation: $dictionaryInterpretationBean")
        // Clearing first stops senses from piling up when a page renders more than one dictionary
        // bean; only the last such bean's senses stay visible.
        wordAssociationLl.removeAllViews()
        if (dictionaryInterpretationBean != null && dictionaryInterpretationBean.dictionaryList != null && dictionaryInterpretationBean.dictionaryList.size > 0) {
            LogUtil2.logDebug(TAG, "dictionaryList size:" + dictionaryInterpretationBean.dictionaryList.size)
            // Shows at most three senses: a list of 5 shows rows 0 to 2, each cut to one line,
            // while a single sense may wrap to three lines.
            val size = Math.min(3, dictionaryInterpretationBean.dictionaryList.size)
            for (i in 0 until size) {
                val usualBean = dictionaryInterpretationBean.dictionaryList[i]
                //childTextView
                val wordAssociationItemView = View.inflate(activity, R.layout.detail_word_association_item, null)
                val wordAssociationItemTv = wordAssociationItemView as TextView
                //判断是否有多词义，有则单行显示，否则为多行
                wordAssociationItemTv.maxLines = if (dictionaryInterpretationBean.dictionaryList.size > 1) 1 else 3
                // The part of speech is wrapped in a grey font tag, and the meanings follow after
                // two tab characters; Html.fromHtml turns the tag into styled text.
                val text = "<font color=\"#878787\">${usualBean.pos}</font>"
                val content = "${text}\t\t${usualBean.values}"
                wordAssociationItemTv.text = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
                wordAssociationLl.addView(wordAssociationItemTv)
            }
        }
    }

    /**
     * Detaches the animation callback from the icon of the last played item, the one onStart
     * registered it on.
     */
    fun updateVolumeIcon() {
        SymbolsUtils.unregisterSymbolAnimCallback(volumeView, animationCallback)
    }

    /**
     * Starts or toggles speech for one bean: an offline bean only shows a tip, a tap whose TTS id
     * matches the busy request stops it, and any other tap starts a new request.
     */
    private fun playTts(
        currentBean: TextChatBean,
        traceSource: String,
        eventId: String,
        volumeType: String
    ) {
        if (0 == currentBean.isOnline) {
            ToastUtil.showToast(AppTranslator.application.getString(R.string.tts_play_tips))
            return
        }
        // this.currentBean is the previous request and the parameter is the new one; for example,
        // tapping the UK item twice while it plays stops it, while tapping USA during UK playback
        // starts USA as long as their TTS ids differ.
        if (TTSPlayUtils.isTtsBusy() && this.currentBean?.getTtsId() == currentBean.getTtsId()) {
            TTSPlayUtils.stopTts()
        } else {
            // Timestamps are taken before the request so that onStart can compute waitDuration and
            // loadDuration.
            requestStartTime = SystemClock.elapsedRealtime()
            TTSPlayUtils.updateTtsState(3)
            prepareStartTime = SystemClock.elapsedRealtime()
            TTSPlayUtils.playTts(
                currentBean,
                "16",
                traceSource,
                eventId,
                volumeType,
                ttsListener,
                3
            )
            // Stored only when a request starts, so a stop leaves the previous bean in place for
            // the next comparison.
            this.currentBean = currentBean
        }
    }

    /**
     * Click helpers that build a play bean from the tapped page, point the adapter's volumeView at
     * that item's icon and then call playTts; the order matters because onStart animates
     * volumeView.
     */
    companion object{
        private fun playYinbiao(
            translateSourceBean: TextTranslateSourceBean?,
            fromLanCode: String?,
            rooView: View?,
            adapter: WordPagerAdapter,
            it: View
        ) {
            // Uses the bean's TTS id and source word with no file name, so the whole word is
            // spoken in the source language; a null bean passes nulls through.
            val ttsId = translateSourceBean?.ttsId
            val srouceWord = translateSourceBean?.sourceWord
            val currentBean: TextChatBean = MainUtils.createDetailPlayBean(
                null,
                ttsId, srouceWord,
                fromLanCode, rooView?.findViewById<VProgressBar?>(
                    R.id.word_content_phonetic_yinbiao_progress
                ),
                rooView?.findViewById<ImageView?>(R.id.word_content_yinbiao_volume),
                3, 1
            )
            adapter.volumeView = rooView?.findViewById(R.id.word_content_yinbiao_volume)
            // Passes trace values 1 and 1 where the phonetic helpers pass 2 and 2.
            adapter.playTts(
                currentBean,
                "1",
                "0",
                "1"
            )
        }

        private fun playUsaPhonetic(
            phoneticBean: NewTranslateBean.PhoneticBean,
            translateSourceBean: TextTranslateSourceBean?,
            rooView: View?,
            adapter: WordPagerAdapter,
            it: View
        ) {
            // Plays the phonetic entry's own file and TTS id, with no source word.
            val filename = phoneticBean.filename
            val ttsId = phoneticBean.ttsId
            // This requires a non-null bean, since `!!` throws otherwise. The USA item is built
            // with the source language code.
            val toLanCode = translateSourceBean!!.fromLanCode
            val currentBean: TextChatBean = MainUtils.createDetailPlayBean(
                filename,
                ttsId, null,
                toLanCode, rooView?.findViewById<VProgressBar?>(
                    R.id.word_content_phonetic_usa_progress
                ), rooView?.findViewById<ImageView?>(R.id.word_content_phonetic_usa_volume),
                3, 1
            )
            adapter.volumeView = rooView?.findViewById(R.id.word_content_phonetic_usa_volume)
            adapter.playTts(
                currentBean,
                "2",
                "0",
                "2"
            )
        }

        /**
         * Builds the bean into the shared holder, so the last tapped UK item on that page leaves
         * its bean there, and plays it only if the builder returned one.
         */
        @JvmStatic
        private fun playUkPhonetic(
            detailBean: Ref.ObjectRef<TextChatBean?>,
            phoneticBean: NewTranslateBean.PhoneticBean,
            fromLanCode: String?,
            rooView: View?,
            adapter: WordPagerAdapter,
            it: View
        ) {
            val filename = phoneticBean.filename
            val ttsId = phoneticBean.ttsId
            detailBean.element = MainUtils.createDetailPlayBean(
                filename,
                ttsId,
                null,
                fromLanCode, rooView?.findViewById<VProgressBar?>(
                    R.id.word_content_phonetic_uk_progress
                ),
                rooView?.findViewById<ImageView?>(R.id.word_content_phonetic_uk_volume),
                3, 1
            )
            adapter.volumeView = rooView?.findViewById(R.id.word_content_phonetic_uk_volume)
            if (detailBean.element != null) {
                adapter.playTts(
                    detailBean.element!!,
                    "2",
                    "0",
                    "2"
                )
            }
        }
    }
}
