/*
 * Shows a translation of text handed in by an intent, inside a bottom sheet over the activity
 * window. getContentLayoutId parses the intent first. That step may forward the text to another
 * installed package and finish. It also loads two consent flags. When both flags are false,
 * onPreSetup shows a consent dialog and the other setup methods return early. Otherwise
 * translate() sends the text online or offline through TranslateEngine. mTranslateCallback gets
 * the result, sends any further split segments, and fills the sheet. Its onProgress picks between
 * one automatic retry, an offline fallback and an error view. The language codes, split buffers
 * and responseBeans are shared state that the callbacks write and that the title, detail, share
 * and playback code read afterwards.
 */
package com.vivo.translator.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Animatable2
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.os.SystemClock
import android.provider.MediaStore
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import audioplayer.AudioSource
import app.base.BaseActivity
import app.base.ToastHelper
import app.base.TranslateCallback
import colorwheel.ColorWheelListener
import colorwheel.ColorWheelManager
import com.torviria.core.utils.VThemeIconUtils
import com.torviria.vbaseres.token.SymbolType
import com.torviria.widget.button.VButton
import com.torviria.widget.dialog.VDialogBuilder
import com.torviria.widget.recyclerview.VRecyclerView
import com.torviria.widget.sheet.BottomSheetDialog
import com.torviria.widget.sheet.VBottomSheetBehavior
import com.torviria.widget.toolbar.VToolbar
import com.vivo.springkit.nestedScroll.NestedScrollLayout
import com.vivo.translator.ui.custom.lancontroller.LanOptions
import com.vivo.system.translators.ui.custom.CommonLoadingView
import com.vivo.system.translators.ui.custom.VivoTextView
import com.vivo.system.translators.ui.custom.LanguageSwitchView
import com.vivo.translator.R
import com.vivo.translator.TranslateApplication
import com.vivo.translator.common.databean.BaseTextTranslateBean
import com.vivo.translator.common.databean.DetectBean
import com.vivo.translator.common.utils.ScreenUtils
import com.vivo.translator.framework.nmtlocal.OfflineTranslateImpl
import com.vivo.system.translators.model.bean.NewTranslateBean
import com.vivo.translator.model.bean.TextChatBean
import com.vivo.translator.model.bean.TextTranslateSourceBean
import com.vivo.translator.model.bean.TranslateWordBean
import com.vivo.translator.ui.custom.FloatNetworkErrorView
import com.vivo.translator.ui.custom.FloatTranslateErrorView
import com.vivo.translator.ui.custom.InputEditText
import com.vivo.translator.ui.custom.lancontroller.LanSelectViewFloat
import com.vivo.translator.ui.custom.lancontroller.LanSelector
import com.vivo.translator.utils.TTSPlayUtils
import com.vivo.translator.view.activity.detail.DetailActivity
import com.vivo.translator.view.custom.LanguageTitleView
import com.vivo.translator.view.custom.PrivacyPolicyViewFactory
import com.vivo.translator.view.custom.detail.FloatSourceView
import com.vivo.translator.view.custom.detail.FloatTranslationView
import app.AppTranslator
import app.tts.TranslateEngine
import feature.FontSymbolHelper
import app.util2.CaptureUtils
import app.util2.MainUtils
import app.util2.OfflinePackageUtils
import app.util2.TraceReporter
import app.util2.TrackUtils
import app.ui.StatusAndNavigationBarUtils
import app.ui.ViewHelper
import app.translate.TranslateListener
import app.resources.DrawableLoader
import app.translator.util.ShareAdapter
import app.theme.SymbolsUtils
import app.translator.util.TaskExecutor
import app.listener2.AudioCallback
import app.util.DataAnalytics
import app.util.FreeformUtils
import app.util.ImageUtils2
import app.util.isFreeformMode
import app.util.isInSplitMode
import app.util.KeyboardUtils
import app.util.LanguageUtils2
import app.util.LogUtil2
import app.util.MiscUtil
import app.util.NetworkUtil2
import app.util.NightModeUtil
import app.util.SpUtils
import app.util.ToastUtil
import app.util.WindowUtil
import java.io.File
import java.io.Serializable
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max

/**
 * Implements ColorWheelListener so that theme colour changes retint the source and translation
 * views. It registers itself with ColorWheelManager in onSetupData and removes itself in
 * onDestroy.
 */
class FloatActivity : BaseActivity(), ColorWheelListener {

    companion object {
        private const val TAG = "FloatActivity"
        /**
         * parseIntent reads the text from this extra key first, then from the process-text extra,
         * then from the send-text extra.
         */
        private const val M_ORIGIN_TEXT = "intent_original_text"
        /**
         * When this package is installed, parseIntent forwards the text to it and finishes, so
         * none of this activity's own UI is built.
         */
        private const val PACKAGE_SYSTEM_TRANSLATE_APP = "com.vivo.translator.base"

        /**
         * Launches this activity with the given text under M_ORIGIN_TEXT. Any exception from
         * startActivity is only logged at debug level, so the caller is never told that the launch
         * failed.
         */
        fun start(activity: BaseActivity, originalText: String?) {
            LogUtil2.logInfo(TAG, "actionStartActivity")
            try {
                val intent = Intent(activity, FloatActivity::class.java)
                intent.putExtra(M_ORIGIN_TEXT, originalText)
                activity.startActivity(intent)
            } catch (e: Exception) {
                LogUtil2.logDebug(TAG, "actionStartActivity Exception:$e")
            }
        }
    }

    /**
     * Both codes stay null until initLanguages runs. originLanCode may be the "auto" value.
     * updateLanguageTitle writes both to preferences, and initLanguages reads them back on the
     * next start.
     */
    private var originLanCode: String? = null
    private var targetLanCode: String? = null
    /**
     * Filled from MainUtils.getChildrenMode in onPreSetup. When it is 1, initLanguages fixes the
     * pair to en → zh-CHS and showLanSelector refuses to open.
     */
    private var mode = 0
    /**
     * Set by parseIntent. submitSearch replaces it with edited text. Both online and offline
     * translation read it, and the edit watcher compares typed text against it.
     */
    private var originText: String? = null
    private var extraSource: String? = null
    private var appName: String? = null
    private var traceId: String? = null
    private val processTextExtra = "android.intent.extra.PROCESS_TEXT"
    private val textExtra = "android.intent.extra.TEXT"
    private val sourceExtra = "source"
    private val appnameExtra = "app_name"
    private val traceIdExtra = "trace_id"
    /**
     * Holds the detection result of the last successful translation. refreshTitleView and
     * openDetail read it. It stays null until the first result arrives.
     */
    private var detectBean: DetectBean? = null
    /**
     * The playback queue built by showWordList. playIndex starts at 0, and the ttsListener
     * completion callbacks advance it until it reaches the last index.
     */
    private var mSavedBeans: List<TextChatBean> = ArrayList()
    private var playIndex = 0
    /**
     * Split-mode buffers. originalBuilder keeps the full input text. translationBuilder collects
     * each segment's translated word in order. splitTexts holds the chunks. pronunBeans holds
     * per-segment pronunciations that buildPronunciation later merges. resetTranslationState
     * empties all of them.
     */
    private val originalBuilder = StringBuilder()
    private val translationBuilder = StringBuilder()
    private var splitTexts: MutableList<String> = ArrayList()
    private val pronunBeans: MutableList<NewTranslateBean.TextTranslatePronun> = ArrayList()

    // index of the segment currently being translated in split mode
    private var splitBuilder = 0
    /**
     * Replaced by every result in onResult. The detail screen, the share sheet and the split merge
     * all read it. In split mode it holds only the latest segment's beans until
     * translateNextSegment rewrites them.
     */
    private var responseBeans: MutableList<BaseTextTranslateBean> = ArrayList()
    /**
     * True only while a network or request error view is shown. The network onAvailable callback
     * translates again only when this is true. Loading, content and generic error views clear it.
     */
    private var networkError = false
    private var mNetworkCallback: ConnectivityManager.NetworkCallback? = null
    private var mCm: ConnectivityManager? = null
    /**
     * Becomes true when the edit field holds non-empty text that differs from originText.
     * submitSearch does nothing while it is false.
     */
    private var canEdit = false
    private var statSource = "window"
    private var appInitDialog: Dialog? = null
    /**
     * Both flags default to false and are loaded at the end of parseIntent. The setup and
     * configuration methods skip their work only when both are false, so either flag alone is
     * enough to proceed.
     */
    private var appinit = false
    private var permission = false
    private var mLanController: LanSelector? = null
    /**
     * Counts automatic retries for service error codes. At most one retry is made before falling
     * back. The counter goes back to 0 after any result and after each error outcome.
     */
    private var mRetry = AtomicInteger(0)
    private var isCompactLayout = true

    private lateinit var editButton: VButton
    private lateinit var tvDetailLanType: TextView
    private lateinit var detailScrollView: ConstraintLayout
    private lateinit var layoutEditOriginal: View
    private lateinit var llDetailLayout: LinearLayout
    private lateinit var floatSourceView: FloatSourceView
    private lateinit var floatTranslationView: FloatTranslationView
    private lateinit var inputSearch: InputEditText
    private lateinit var closeIv: ImageView
    private lateinit var mProgressBar: CommonLoadingView
    private lateinit var mNetworkErrorView: FloatNetworkErrorView
    private lateinit var mTitleView: LanguageTitleView
    private lateinit var mTransErrorView: FloatTranslateErrorView
    private lateinit var explainTextView: TextView
    private lateinit var tvTranslationDefault: VivoTextView
    private lateinit var sourceTextView: VivoTextView
    private lateinit var scrollContentLayout: NestedScrollLayout

    private var tvQuestionContent: VivoTextView? = null
    private var lanSelectView: LanSelectViewFloat? = null
    private var mScrollView: NestedScrollView? = null
    private var callback: Animatable2.AnimationCallback? = null
    private var sourceImageView: ImageView? = null
    private var appContext: Context? = null
    private var hostActivity: Activity? = null
    private var playStartTime: Long = 0
    private var playDuration: Long = 0
    private var mainSheet: BottomSheetDialog? = null
    private var lanSelectSheet: BottomSheetDialog? = null
    /**
     * Remembers the bean last sent to playTts. A second tap on a bean with the same ttsId while
     * TTS is busy stops playback instead of starting it again.
     */
    private var lastPlayedBean: TextChatBean? = null
    private var shareSheet: BottomSheetDialog? = null
    /**
     * shareSituationFilePath is written on a worker thread in buildShareSheet. A share-app click
     * reads it and ignores the click while it is null or blank.
     */
    private var shareSituationFilePath: String? = null
    private var bitmap: Bitmap? = null
    /**
     * Insertion-ordered cache of views by id for findViewCached. Lookups that return null are not
     * stored, so they are retried on the next call.
     */
    private val mViewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Receives translation results and errors from TranslateEngine for online, offline and
     * split-segment requests alike. Each callback returns at once when the activity is finishing
     * or destroyed, so late responses never touch released views.
     */
    private var mTranslateCallback: TranslateCallback = object : TranslateCallback {

        override fun onResult(detectBean: DetectBean, text: String, list: List<BaseTextTranslateBean>, delay: Int) {
            if (isFinishing || isDestroyed) return

            TraceReporter.traceTransRequestLan("21", originLanCode, targetLanCode, 200)
            try {
                // The cast and all view updates sit inside the try block. A failure here is only
                // logged, and the retry reset and traces after the block still run.
                val beans = list as MutableList<BaseTextTranslateBean>
                responseBeans = beans
                // translateNextSegment returns true after it has sent the next split chunk. In
                // that case the title and sheet wait for the last segment. fillDetailViews below
                // still runs for every segment's beans.
                if (!translateNextSegment()) {
                    this@FloatActivity.detectBean = detectBean
                    // When MainUtils.isDetectLanguageSupported returns true, the label shows the
                    // detected language's full name formatted into check_lauguage_type, followed
                    // by the no_support_lan text in full-width parentheses. Otherwise the label is
                    // hidden.
                    val supportDetect = MainUtils.isDetectLanguageSupported(this@FloatActivity.detectBean)
                    if (supportDetect) {
                        val detectLanCode = this@FloatActivity.detectBean?.detectLanCode
                        val langName = LanguageUtils2.getFullLanguageName(this@FloatActivity, detectLanCode)
                        val type = getString(R.string.check_lauguage_type)
                        val detectLanName = String.format(type, langName)
                        tvDetailLanType.text = StringBuilder(detectLanName)
                            .append("（").append(getString(R.string.no_support_lan)).append("）")
                        tvDetailLanType.visibility = View.VISIBLE
                    } else {
                        tvDetailLanType.visibility = View.GONE
                    }
                    refreshTitleView()
                    showTranslations(beans)
                }
                // Fills the share layout held in the activity's own view tree, so the phone
                // screenshot path in shareScreenshot has current text to draw.
                fillDetailViews(responseBeans)
                TraceReporter.traceTransWordsResult("21", originText, originLanCode, targetLanCode, 200, delay)
                val positionId = if (WindowUtil.isPhoneLayout()) "2" else "1"
                TraceReporter.traceTransResult("21", originLanCode, targetLanCode, 200, delay, "0", "0", "0", "0", positionId)
            } catch (e: Exception) {
                LogUtil2.logError(TAG, "onDataChanged ACTION_DETAIL Exception:$e")
            }
            // Clears the retry counter on every result, even when the block above threw, so a
            // later service error gets its own single retry again.
            mRetry.set(0)
            TraceReporter.traceTransRequestRes("21", originLanCode, targetLanCode, 200, delay)
            TraceReporter.traceTransRequestDuration("21", originLanCode, targetLanCode, 200, delay)
        }

        // Error callback used by the engine here. It only records a trace and leaves the views
        // unchanged.
        override fun onError(fromLanCode: String, toLanCode: String, detectLanCode: String) {
            if (isFinishing || isDestroyed) return
            TraceReporter.traceTransRequestInput("21", originLanCode, targetLanCode, 200)
        }

        // Handles failures. level 1 is the case that may retry or fall back to offline
        // translation. Any other level goes straight to the generic error view.
        override fun onProgress(level: Int, code: Int) {
            if (isFinishing || isDestroyed) {
                return
            }
            LogUtil2.logError(TAG, "onError:$level,$code")
            if (level == 1) {
                val pronTraceData = HashMap<String, String>()
                pronTraceData["source"] = "21"
                pronTraceData["errmsg"] = code.toString()
                DataAnalytics.getInstance().onTrace("003|001|02|086", pronTraceData)
                LogUtil2.logError(TAG, "ACTION_ERROR:$code")
                // With no network and no offline package for the pair, the no-network view is
                // shown. Its networkError flag lets the network callback translate again once a
                // connection returns.
                if (!OfflinePackageUtils.isOfflineSupport(originLanCode, targetLanCode)
                    && !NetworkUtil2.isNetworkConnected()
                ) {
                    showNoNetworkView()
                    mRetry.set(0)
                } else if (MiscUtil.isServiceErrorCode(code)) {
                    if (mRetry.get() < 1) {
                        LogUtil2.logDebug(TAG, "Auto RetryCount:$mRetry")
                        mRetry.incrementAndGet()
                        translate()
                    } else {
                        if (OfflinePackageUtils.isOfflineSupport(originLanCode, targetLanCode)) {
                            // resetTranslationState runs before the offline call because offline
                            // translation gets the whole originText rather than a chunk. Stale
                            // split buffers would otherwise be merged into its result.
                            resetTranslationState()
                            TranslateEngine.getInstance().translateOffline(originLanCode, targetLanCode, originText, code, this)
                            TrackUtils.reportAutoTranslate(originText, originLanCode, targetLanCode, "0")
                        } else {
                            showRequestErrorView()
                        }
                        mRetry.set(0)
                    }
                } else {
                    // Level-1 failures with other codes skip the retry. They fall back offline
                    // with code -1 when the pair is supported, or show the generic error view.
                    if (OfflinePackageUtils.isOfflineSupport(originLanCode, targetLanCode)) {
                        resetTranslationState()
                        TranslateEngine.getInstance().translateOffline(originLanCode, targetLanCode, originText, -1, this)
                        TrackUtils.reportAutoTranslate(originText, originLanCode, targetLanCode, "0")
                    } else {
                        onTranslateError()
                    }
                    mRetry.set(0)
                }
            } else {
                val pronTraceData = HashMap<String, String>()
                pronTraceData["source"] = "21"
                pronTraceData["errmsg"] = code.toString()
                DataAnalytics.getInstance().onTrace("003|001|02|086", pronTraceData)
                LogUtil2.logError(TAG, "ACTION_ERROR:$code")
                // For any other level the generic error view is shown and the retry counter is
                // cleared. No offline fallback is tried on this path.
                onTranslateError()
                mRetry.set(0)
                // Only this code triggers OfflinePackageUtils.refreshOfflinePackages().
                if (code == 110009) {
                    OfflinePackageUtils.refreshOfflinePackages()
                }
            }
            // These traces put the error code and level in the positions where the success path
            // puts 200 and the delay.
            TraceReporter.traceTransRequestDuration("21", originLanCode, targetLanCode, code, level)
            TraceReporter.traceTransWordsResult("21", originText, originLanCode, targetLanCode, code, level)
            val positionId = if (WindowUtil.isPhoneLayout()) "2" else "1"
            TraceReporter.traceTransResult("21", originLanCode, targetLanCode, code, level, "0", "0", "0", "0", positionId)
        }
    }

    /**
     * The source and translation views call back into the activity through this listener. bind
     * passes it to them in showTranslations. Each override's effect is what its body does, and
     * several bodies are empty.
     */
    private val mTranslateListener = object : TranslateListener {
        override fun showWordList(
            textChatBean: List<TextChatBean>,
            type: String,
            direction: String,
            id: String
        ) {
            // Starts playback of the first bean and resets the queue index. The ttsListener
            // completion callbacks play the remaining beans one after another. An empty list is
            // ignored.
            if (textChatBean.size > 0) {
                mSavedBeans = textChatBean
                playIndex = 0
                playTtsAudio(textChatBean[0], type, direction, id)
            }
        }

        // Ignores the bean and translates the current originText again behind the loading view.
        override fun showTextResult(bean: BaseTextTranslateBean?) {
            showLoadingView()
            translate()
        }

        // Only records a "copy" page-exit event.
        override fun onReset() {
            TrackUtils.reportPageExit(statSource, "copy", appName, traceId)
        }

        // Switches the sheet into edit mode. It stops TTS, shows the edit layout and prompt, hides
        // the detail area and title, and focuses the input with the keyboard. The edit button
        // starts disabled until the TextWatcher sees changed text.
        override fun onFinish() {
            TTSPlayUtils.updateChartBean(0, 0)
            TTSPlayUtils.stopTts()
            TrackUtils.reportPageExit(statSource, "edit", appName, traceId)
            layoutEditOriginal.visibility = View.VISIBLE
            tvQuestionContent?.visibility = View.VISIBLE
            detailScrollView.visibility = View.INVISIBLE
            mTitleView.visibility = View.INVISIBLE
            setupSearchInput()
            closeIv.setImageDrawable(DrawableLoader.load(this@FloatActivity, R.drawable.ic_close_menu))
            canEdit = false
            editButton.isEnabled = false
        }

        override fun setHighlightText(textView: TextView, highlightWord: SpannableStringBuilder) {}

        override fun showTranslation(detectLan: String, sourceText: String) {}

        override fun onLoading() {}

        // Stores the tapped image view so that ttsListener.onStart can animate its drawable once
        // playback actually begins.
        override fun showWordImage(
            imageView: ImageView,
            bean: TextChatBean,
            type: String,
            direction: String,
            id: String
        ) {
            sourceImageView = imageView
            playTtsAudio(bean, type, direction, id)
        }

        // Records a "share" exit. On tablets it builds the share sheet from responseBeans.
        // Elsewhere it renders the share scroll view to an image, with callbacks that do nothing.
        override fun onCancel() {
            TrackUtils.reportPageExit(statSource, "share", appName, traceId)
            if (isPad) {
                buildShareSheet(responseBeans)
            } else {
                shareScreenshot(object : ShareCallback {
                    override fun onFailure() {}

                    override fun onSuccess(path: String) {}
                })
            }
        }

        // Opens the system Wi-Fi settings screen and ignores the bean.
        override fun showSentenceResult(bean: BaseTextTranslateBean?) {
            val wifiSetIntent = Intent("android.settings.WIFI_SETTINGS")
            startActivity(wifiSetIntent)
        }

        override fun hideLoading() {}

        override fun showHistoryResult(bean: BaseTextTranslateBean) {}

        override fun showTextIntoView(textView: TextView, sentenceText: String) {}

        override fun showWordPicture(imageView: ImageView, bean: TranslateWordBean) {}
    }

    /**
     * Callbacks from TTSPlayUtils.playTts. The stopping callbacks clear FLAG_KEEP_SCREEN_ON, while
     * onStart and onResume set it again. Each callback also pushes a state code to
     * TTSPlayUtils.updateChartBean so the player views can update.
     */
    private val ttsListener: AudioCallback = object : AudioCallback {
        // Reports playback only for the current TTSPlayUtils bean, and only when that bean has
        // extra content. It sends the content length and the given duration, and returns silently
        // when no bean is current.
        private fun reportPlayback(code: Int, duration: Long) {
            val currentBean = TTSPlayUtils.getCurrentBean() ?: return
            val isOnline = currentBean.getIsOnline()
            val toLanCode = currentBean.getToLanCode()
            val content = currentBean.getExtra()
            val positionId = if (WindowUtil.isPhoneLayout()) "2" else "1"
            if (null != content) {
                LogUtil2.logDebug(
                    TAG,
                    "onComplete isOnline:$isOnline,toLanCode:$toLanCode,content.length:" + content.length + ",duration:" + duration
                )
                TraceReporter.traceTransBroadcast2(
                    "1",
                    "6",
                    toLanCode,
                    "0",
                    code,
                    isOnline,
                    content.length.toString(),
                    duration.toString(),
                    positionId
                )
            }
        }

        // Completion path. It reports code 200 with the start delay measured in onStart. It clears
        // the current bean only when the finished audio's tag matches that bean's extra, and then
        // moves on to the next queued bean.
        override fun onDataReceived(sagAudioData: AudioSource?) {
            LogUtil2.logDebug(TAG, "playListener onComplete")
            clearKeepScreenFlag()
            TTSPlayUtils.updateChartBean(0, 0)
            reportPlayback(200, playDuration)
            if (sagAudioData != null && TTSPlayUtils.getCurrentBean() != null && TextUtils.equals(
                    sagAudioData.tag,
                    TTSPlayUtils.getCurrentBean()!!.getExtra()
                )
            ) {
                LogUtil2.logDebug(TAG, "previewPageListener onComplete " + sagAudioData.tag)
                TTSPlayUtils.setCurrentBean(null)
            }
            // Advances while there is a later bean. With three saved beans, playIndex goes 0→1→2
            // and stops, because 2 < 2 is false.
            if (mSavedBeans.size > 0 && playIndex < mSavedBeans.size - 1) {
                playIndex++
                playTtsAudio(mSavedBeans[playIndex], "2", "0", "2")
            }
        }

        // The offline toast appears only when there is no connection and the activity is still
        // alive. The failure is still reported with code 7 and the current bean is cleared either
        // way.
        override fun onCancel() {
            LogUtil2.logDebug(TAG, "playListener onNetworkError")
            if (!NetworkUtil2.isNetworkConnected()) {
                if (isFinishing || isDestroyed) {
                    return
                }
                ToastUtil.showToast(getString(R.string.tts_play_tips))
            }
            reportPlayback(7, 0)
            TTSPlayUtils.updateChartBean(7, 0)
            TTSPlayUtils.setCurrentBean(null)
        }

        override fun onReset() {
            LogUtil2.logDebug(TAG, "playListener onLoading")
            TTSPlayUtils.updateChartBean(1, 0)
        }

        // Error path. One specific code gets the unsupported-language toast, and every other code
        // gets ToastHelper's error toast. Then the current bean is cleared and an error trace is
        // sent.
        override fun onReport(code: Int, toLanCode: String, result: String) {
            LogUtil2.logDebug(TAG, "playListener onError $code $toLanCode $result")
            clearKeepScreenFlag()
            if (code == 1000001) {
                LogUtil2.logDebug(TAG, "onError toLanCode: $toLanCode")
                ToastUtil.showToast(AppTranslator.application.resources.getString(R.string.tts_play_error_unsupported_lancode_tips))
            } else {
                ToastHelper.showErrorToast(this@FloatActivity, code)
            }
            reportPlayback(code, 0)
            TTSPlayUtils.updateChartBean(7, 0)
            TTSPlayUtils.setCurrentBean(null)
            val traceData = HashMap<String, String>()
            traceData["source"] = "21"
            traceData["errmsg"] = "tts play error"
            DataAnalytics.getInstance().onTrace("003|001|02|086", traceData)
            LogUtil2.logDebug(TAG, "tts play onError code: $code result: $result")
        }

        // Generic failure. It shows the play-error toast, clears the current bean and sends the
        // same error trace as onReport, without calling reportPlayback.
        override fun onFinish() {
            LogUtil2.logDebug(TAG, "playListener onFailed")
            clearKeepScreenFlag()
            ToastUtil.showToast(AppTranslator.application.resources.getString(R.string.tts_play_error_tips))
            TTSPlayUtils.updateChartBean(7, 0)
            TTSPlayUtils.setCurrentBean(null)
            val traceData = HashMap<String, String>()
            traceData["source"] = "21"
            traceData["errmsg"] = "tts play error"
            DataAnalytics.getInstance().onTrace("003|001|02|086", traceData)
        }

        // Also moves on to the next queued bean, like onDataReceived, but reports nothing and
        // leaves the current bean as it is.
        override fun onRelease() {
            LogUtil2.logDebug(TAG, "playListener onPlayComplete")
            clearKeepScreenFlag()
            TTSPlayUtils.updateChartBean(0, 0)
            if (mSavedBeans.size > 0 && playIndex < mSavedBeans.size - 1) {
                playIndex++
                playTtsAudio(mSavedBeans[playIndex], "2", "0", "2")
            }
        }

        override fun onPause() {
            LogUtil2.logDebug(TAG, "playListener onPause")
            clearKeepScreenFlag()
        }

        override fun onResume() {
            LogUtil2.logDebug(TAG, "playListener onPause")
            keepScreenOn()
        }

        // playDuration is the delay from the playTtsAudio call until audio starts. For example,
        // playStartTime 1000 ms and onStart at 1350 ms give 350, which onDataReceived reports
        // later.
        override fun onStart() {
            LogUtil2.logDebug(TAG, "playListener onStart")
            playDuration = SystemClock.elapsedRealtime() - playStartTime
            keepScreenOn()
            // The symbol animation runs only when callback is set and showWordImage has assigned
            // sourceImageView.
            if (null != callback && null != sourceImageView) {
                val imageView = sourceImageView!!
                SymbolsUtils.registerSymbolAnimCallback(imageView.drawable, callback)
                LogUtil2.logDebug(
                    TAG, "start: " +
                            FontSymbolHelper.getInstance().startAnimation(sourceImageView?.drawable)
                )
            }
            TTSPlayUtils.updateChartBean(3, 0)
        }

        override fun onStop() {
            LogUtil2.logDebug(TAG, "playListener onStop")
            clearKeepScreenFlag()
            TTSPlayUtils.updateChartBean(8, 0)
        }
    }

    /**
     * Checks in order: offline-only beans get a toast, a pronunciation exit is tracked, a missing
     * network gets a toast, and the same bean while busy toggles playback off. Only after these
     * does it start playback. The three string arguments go to playTts unchanged.
     */
    private fun playTtsAudio(
        bean: TextChatBean,
        content: String,
        chartBeanChartBeanId: String,
        langTag: String
    ) {
        if (bean.getIsOnline() == 0) {
            ToastUtil.showToast(AppTranslator.application.getString(R.string.tts_play_tips))
            return
        }
        TrackUtils.reportPageExit(statSource, "pronunciation", appName, traceId)
        if (!NetworkUtil2.isNetworkConnected()) {
            ToastUtil.showToast(getString(R.string.tts_play_tips))
            return
        }
        // Tapping the bean that is already playing stops it rather than restarting it. The ttsId
        // comparison is against lastPlayedBean, which is set only after a successful start.
        if (TTSPlayUtils.isTtsBusy() && lastPlayedBean?.getTtsId() == bean.getTtsId()) {
            TTSPlayUtils.updateChartBean(5, 0)
            TTSPlayUtils.stopTts()
            return
        }
        TTSPlayUtils.updateTtsState(0)
        // Recorded before playTts so onStart can compute playDuration.
        playStartTime = SystemClock.elapsedRealtime()
        TTSPlayUtils.playTts(bean, "12", content, chartBeanChartBeanId, langTag, ttsListener, 0)
        lastPlayedBean = bean
    }

    /**
     * Writes the display names of any non-null codes into the title. It then stores both codes,
     * including nulls, under the keys initLanguages reads. translate() calls this first, so every
     * request saves its language pair.
     */
    private fun updateLanguageTitle() {
        val titleView = mTitleView
        originLanCode?.let {
            titleView.setOriginLanguage(LanguageUtils2.getLanguageDisplayText(this, it))
        }
        targetLanCode?.let {
            titleView.setToLanguage(LanguageUtils2.getLanguageDisplayText(this, it))
        }

        SpUtils.putString(this, "float_left_language", originLanCode)
        SpUtils.putString(this, "float_right_language", targetLanCode)
    }

    override fun onColorWheelStart(startColor: Int, endColor: Int) {}

    /**
     * Only the end colour of the transition is applied to the two views, and startColor and
     * progress are ignored.
     */
    override fun onColorChanged(startColor: Int, endColor: Int, progress: Int) {
        floatSourceView.tintIcons(endColor)
        floatTranslationView.applyThemeColor(endColor)
    }

    override fun onColorWheelChanged(progress: Int, colors: IntArray) {
        applyColorWheel(colors)
    }

    /**
     * Uses colour index 2 by day and index 1 at night. An array shorter than three entries throws,
     * and that is caught and logged, so the views keep their current tint.
     */
    private fun applyColorWheel(themeColors: IntArray) {
        try {
            var i = themeColors[2]
            if (NightModeUtil.isNightModeOn()) {
                i = themeColors[1]
            }
            floatSourceView.tintIcons(i)
            floatTranslationView.applyThemeColor(i)
        } catch (e: Exception) {
            LogUtil2.logError(TAG, "onSystemColorWheelChanged fail $e")
        }
    }

    /**
     * In mode 1 the pair is fixed. Otherwise the stored pair is read, defaulting to auto → zh-CHS
     * on first use. The title is then refreshed and the pair written back.
     */
    private fun initLanguages() {
        if (mode == 1) {
            originLanCode = "en"
            targetLanCode = "zh-CHS"
        } else {
            originLanCode = SpUtils.getString(this, "float_left_language", "auto")
            targetLanCode = SpUtils.getString(this, "float_right_language", "zh-CHS")
        }
        updateLanguageTitle()
        LogUtil2.logDebug(TAG, "init : $originLanCode , $targetLanCode")
    }

    /**
     * Connects the local service only without network and only when local model languages exist;
     * models are preloaded only for a supported pair.
     */
    private fun bindOfflineTranslate() {
        if (!NetworkUtil2.networkConnected) {
            val languages = AppTranslator.languages
            if (languages != null && !languages.isEmpty()) {
                LogUtil2.logDebug(TAG, "bindNmtLocalService!")
                // connectService is paired with disconnectService in onDestroy and in the network
                // onAvailable callback, so the local service is held only while offline.
                OfflineTranslateImpl.instance!!.connectService()
                if (OfflinePackageUtils.isOfflineSupport(originLanCode, targetLanCode)) {
                    OfflineTranslateImpl.instance!!.preloadTranslate(originLanCode, targetLanCode)
                }
            }
        }
    }

    /**
     * Finishes the activity whenever it is called and always returns true.
     */
    fun onTransparentWindowException(params: Bundle?): Boolean {
        LogUtil2.logDebug(TAG, "onTransparentWindowException")
        finish()
        return true
    }

    /**
     * Without either consent flag, only the consent dialog is shown. The remaining setup,
     * including the views that other methods reach through lateinit fields, is never built.
     */
    override fun onPreSetup() {
        super.onPreSetup()
        if (!appinit && !permission) {
            showInitDialog()
            return
        }
        appContext = this
        // callback has to be set before initViews, which passes it to floatSourceView and
        // floatTranslationView for their symbol animations.
        callback = SymbolsUtils.getAnimationCallback()
        mProgressBar = CommonLoadingView(this)
        NightModeUtil.forbidViewNightMode(mProgressBar.getLoadingTextView(), 0)
        val contentLayout = findViewById<ConstraintLayout>(R.id.cl_float_window)
        // MATCH_PARENT on both sides, so the loading view fills the window layout.
        contentLayout.addView(mProgressBar, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        isCompactLayout = WindowUtil.isPortraitLayout()
        // mode is read here so that initLanguages, which runs later in onSetupViews, can apply the
        // fixed pair for mode 1.
        mode = MainUtils.getChildrenMode(this)
        initViews()
        val configuration = resources.configuration
        // Needs the views created by initViews, so it must stay after that call.
        applyConfiguration(configuration)
        TrackUtils.reportTtsSettings(extraSource)
        TrackUtils.reportPageEnter(statSource, null, appName, traceId)
    }

    override fun isOrientationUpdateEnabled(): Boolean {
        return false
    }

    /**
     * Calls parseIntent, which sets originText and the consent flags that the setup methods test.
     * parseIntent may also forward the text elsewhere or call finish() before any view exists.
     */
    override fun getContentLayoutId(): Int {
        parseIntent()
        return R.layout.float_activity_main
    }

    override fun shouldApplyEdgeToEdge(): Boolean {
        return false
    }

    /**
     * Runs for the first launch and again from onNewIntent. It loads the languages and tracking
     * extras, puts the text in the edit field, binds offline support when needed and starts a
     * translation behind the loading view.
     */
    override fun onSetupViews() {
        if (!appinit && !permission) {
            return
        }
        lifecycle.addObserver(TTSPlayUtils.getInstance())
        initLanguages()

        extraSource = intent.getStringExtra(sourceExtra)
        appName = intent.getStringExtra(appnameExtra)
        traceId = intent.getStringExtra(traceIdExtra)
        LogUtil2.logDebug(TAG, "mOriginText : mExtraSource $extraSource ,mExtraAppName $appName")
        // Prefills the edit field so that edit mode starts from the text being translated.
        inputSearch.setText(originText)
        bindOfflineTranslate()
        showLoadingView()
        translate()
    }

    /**
     * Wires the clicks, the edit watcher, the network callback and the colour listener. It runs
     * once per instance and is not repeated by onNewIntent.
     */
    override fun onSetupData() {
        if (!appinit && !permission) {
            return
        }
        closeIv.setOnClickListener { onCloseClick() }
        explainTextView.setOnClickListener { onMoreExplainClick() }
        editButton.setOnClickListener { onEditClick() }
        inputSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Enables editing only for non-empty text that differs from originText. With
            // originText "hello", typing "hello!" enables the button, and deleting back to "hello"
            // disables it. When originText is null nothing changes.
            override fun afterTextChanged(s: Editable) {
                val text = originText
                if (text != null) {
                    if (s.length > 0 && text != s.toString()) {
                        canEdit = true
                        editButton.isEnabled = true
                    } else {
                        canEdit = false
                        editButton.isEnabled = false
                    }
                }
            }
        })
        registerNetworkCallback()
        ColorWheelManager.getInstance().addListener(this)
        // The retry action in the network error view shows the loading view and translates again.
        // The action is made visible here.
        mNetworkErrorView.findViewById<View>(R.id.float_set).setOnClickListener { onRetryNetworkClick() }
        mNetworkErrorView.findViewById<View>(R.id.float_set).visibility = View.VISIBLE
        setupInputFocusListener()
    }

    private fun onCloseClick() {
        handleBackAction()
    }

    private fun onMoreExplainClick() {
        TrackUtils.reportPageExit(statSource, "more_explanations", appName, traceId)
        openDetail()
    }

    private fun onEditClick() {
        submitSearch()
    }

    private fun onRetryNetworkClick() {
        showLoadingView()
        translate()
    }

    override fun onBackPressed() {
        handleBackAction()
    }

    /**
     * Reapplies the compact or expanded layout. An open language selector gets its height
     * recomputed after the next layout pass, because the new sizes are not known yet inside this
     * callback. The source text alpha is set again, with the same night and day values as
     * initViews.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!appinit && !permission) {
            return
        }
        LogUtil2.logDebug(TAG, "onConfigurationChanged  $newConfig")

        applyConfiguration(newConfig)
        val selectView = lanSelectView
        if (selectView != null && selectView.isShowing()) {
            detailScrollView.post { updateLanSelectHeight() }
        }
        setupInputFocusListener()
        mainSheet?.applyConfiguration(newConfig)
        if (NightModeUtil.isNightModeOn()) {
            sourceTextView.alpha = 0.5f
        } else {
            sourceTextView.alpha = 0.47f
        }
    }

    /**
     * Releases everything set up in the other lifecycle methods. It removes the colour listener
     * and network callback, dismisses the sheets, clears the insets listener, disconnects the
     * offline service and unregisters the symbol animation callback.
     */
    override fun onDestroy() {
        super.onDestroy()
        ColorWheelManager.getInstance().removeListener(this)
        val cm = mCm
        if (cm != null && mNetworkCallback != null) {
            cm.unregisterNetworkCallback(mNetworkCallback!!)
            mNetworkCallback = null
        }
        if (mLanController != null) {
            mLanController = null
        }
        if (lanSelectSheet != null && lanSelectSheet?.isShowing == true) {
            lanSelectSheet?.dismiss()
        }
        mainSheet?.dismiss()
        shareSheet?.dismiss()
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView, null)
        OfflineTranslateImpl.instance!!.disconnectService()
        if (callback != null) {
            SymbolsUtils.unregisterSymbolAnimCallback(sourceImageView, callback)
        }
    }

    /**
     * Replaces the stored intent, parses it again and reruns onSetupViews so the new text is
     * translated. onPreSetup and onSetupData are not rerun, so the existing sheet and listeners
     * are reused.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        LogUtil2.logDebug(TAG, "onNewIntent...")
        setIntent(intent)
        parseIntent()
        onSetupViews()
    }

    /**
     * Leaving the screen while in edit mode restores the result view and hides the keyboard. The
     * isInitialized check covers instances where consent stopped initViews from running.
     */
    override fun onStop() {
        super.onStop()
        LogUtil2.logDebug(TAG, "activity onStop")
        if (mainSheet != null && mainSheet!!.isShowing) {
            if (::layoutEditOriginal.isInitialized && layoutEditOriginal.visibility == View.VISIBLE) {
                exitEditMode()
            }
        }
    }

    /**
     * The text comes from the first non-blank of three extras. If all three are blank it shows a
     * toast and calls finish(). finish() does not return from this method, so the package check
     * and the flag loads below still run.
     */
    private fun parseIntent() {
        LogUtil2.logInfo(TAG, "preInit action is :" + intent?.action)
        originText = intent.getStringExtra(M_ORIGIN_TEXT)
        if (originText == null || originText!!.isBlank()) {
            originText = intent.getStringExtra(processTextExtra)
        }
        if (originText == null || originText!!.isBlank()) {
            originText = intent.getStringExtra(textExtra)
        }
        if (originText == null || originText!!.isBlank()) {
            ToastUtil.showToastFor(AppTranslator.application.getString(R.string.float_unrecognized_text), 0)
            finish()
        }
        // The text and the source, app name and trace extras are copied into a TRANSLATE intent
        // aimed at the installed package, with NEW_TASK set. The return skips loading the consent
        // flags.
        if (CaptureUtils.isPackageInstalled(PACKAGE_SYSTEM_TRANSLATE_APP)) {
            LogUtil2.logInfo(TAG, "preInit GlobalUtils.isPackageExists(Constants.PACKAGE_SYSTEM_TRANSLATE_APP)")
            val intent = Intent()
            intent.putExtra(processTextExtra, originText)
            intent.putExtra(sourceExtra, this.intent.getStringExtra(sourceExtra))
            intent.putExtra(appnameExtra, this.intent.getStringExtra(appnameExtra))
            intent.putExtra(traceIdExtra, this.intent.getStringExtra(traceIdExtra))
            intent.setPackage(PACKAGE_SYSTEM_TRANSLATE_APP)
            intent.action = "android.intent.action.TRANSLATE"
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
            return
        }

        // Both flags default to false when the preference is absent. Either one set to true lets
        // the setup methods proceed.
        appinit = SpUtils.getPreference(AppTranslator.application, "app_init", false) as Boolean
        permission = SpUtils.getPreference(applicationContext, "basic_function", false) as Boolean
    }

    /**
     * Shows one consent dialog at a time. Any dismissal, including by back press since the dialog
     * is cancelable, finishes the activity.
     */
    private fun showInitDialog() {
        if (!appinit && !permission) {
            if (appInitDialog != null && appInitDialog!!.isShowing) {
                return
            }
            if (!isFinishing && !isDestroyed) {
                appInitDialog = VDialogBuilder(this, -3)
                    .setCustomView(PrivacyPolicyViewFactory.createView(this) { onInitDialogClick(it) })
                    .create()
                appInitDialog?.setCancelable(true)
                appInitDialog?.setCanceledOnTouchOutside(false)
                appInitDialog?.setOnDismissListener { finish() }
                appInitDialog?.show()
            }
        }
    }

    /**
     * Disagreeing or tapping any unknown view finishes. Agreeing stores app_init, runs the
     * post-consent initialisation, finishes, and restarts this activity with the same intent so
     * the new instance passes the consent check.
     */
    private fun onInitDialogClick(view: View) {
        when (view.id) {
            // Taps on the disclaimer view are ignored, so the dialog stays open.
            R.id.view_disclaimer -> {}
            R.id.policy_disagree_btn -> {
                appInitDialog?.dismiss()
                finish()
            }

            R.id.policy_agree_btn -> {
                appInitDialog?.dismiss()
                SpUtils.putPreference(this, "app_init", true)
                TranslateApplication.getInstance().initAfterAgree()
                finish()
                val options = ActivityOptions.makeCustomAnimation(this, R.anim.anim_fade_in, R.anim.anim_fade_out)
                startActivity(intent, options.toBundle())
            }

            else -> {
                appInitDialog?.dismiss()
                finish()
            }
        }
    }

    /**
     * Registers for networks with the listed capability and transport types. onAvailable
     * translates again only after a network error view. onLost binds the offline service so later
     * requests can run locally. Exceptions during registration are logged, and no callback is
     * active then.
     */
    private fun registerNetworkCallback() {
        try {
            val builder = NetworkRequest.Builder()
            builder.addCapability(12)
            builder.addTransportType(0)
            builder.addTransportType(1)
            builder.addTransportType(4)
            mNetworkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    if (!isFinishing && networkError) {
                        networkError = false
                        // Network callbacks arrive on a connectivity thread, so the retranslation
                        // and service disconnect are moved to the UI thread.
                        runOnUiThread {
                            translate()
                            OfflineTranslateImpl.instance!!.disconnectService()
                        }
                    }
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    LogUtil2.logDebug(TAG, "onLost")
                    bindOfflineTranslate()
                }
            }
            val manager = AppTranslator.application.getSystemService("connectivity") as ConnectivityManager
            mCm = manager
            val networkCallback = mNetworkCallback
            if (networkCallback != null) {
                manager.registerNetworkCallback(builder.build(), networkCallback)
            }
        } catch (e: Exception) {
            LogUtil2.logError(TAG, e.message)
        }
    }

    /**
     * Called from onSetupData and again after each configuration change. It sets the same focus
     * handler each time.
     */
    private fun setupInputFocusListener() {
        LogUtil2.logInfo(TAG, "setInputFocusChangeListener -->")
        inputSearch.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onInputFocusChanged(v, hasFocus)
        }
    }

    /**
     * Focusability is turned back on because hideKeyboard turns it off. The cursor goes to the end
     * of the text. The keyboard is requested 100 ms after focus, and only if the activity is not
     * finishing.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupSearchInput() {
        inputSearch.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
            setText(originText)
            originText?.let { text -> setSelection(text.length) }
            setOnTouchListener { v, event -> onSearchTouch(v, event) }
            postDelayed({ showSearchKeyboard() }, 100L)
        }
    }

    /**
     * Only acts while the main sheet is showing. With focus, phones peek at half the screen height
     * and tablets at 70%: a 2400 px screen gives 1200 px against 1680 px. When focus is lost, the
     * peek returns to 70% and the button margins are restored.
     */
    private fun onInputFocusChanged(view: View, hasFocus: Boolean) {
        val screenHeight = ScreenUtils.getScreenHeight()
        if (mainSheet != null && mainSheet!!.isShowing) {
            if (hasFocus) {
                if (!WindowUtil.isTabletDevice()) {
                    mainSheet?.setPeekHeight((screenHeight * 0.5).toInt())
                } else {
                    mainSheet?.setPeekHeight((screenHeight * 0.7).toInt())
                }
                val params = editButton.layoutParams
                val marginParams = if (params is ViewGroup.MarginLayoutParams) params else null
                if (marginParams != null && !WindowUtil.isTabletDevice()) {
                    marginParams.bottomMargin = AppTranslator.application.resources.getDimensionPixelSize(R.dimen.detail_float_bottom_margin)
                }
                editButton.layoutParams = marginParams
            } else {
                mainSheet?.setPeekHeight((screenHeight * 0.7).toInt())
                updateButtonMargins()
            }
        }
    }

    /**
     * Keeps the parent scroll container from taking over the gesture during down and move, so the
     * edit field can scroll its own text. The hold is released on up. Returning false leaves
     * normal touch handling in place.
     */
    private fun onSearchTouch(view: View?, event: MotionEvent?): Boolean {
        val touchEvent = event!!
        if (touchEvent.action == MotionEvent.ACTION_DOWN) {
            view?.parent?.requestDisallowInterceptTouchEvent(true)
        }
        if (touchEvent.action == MotionEvent.ACTION_MOVE) {
            view?.parent?.requestDisallowInterceptTouchEvent(true)
        }
        if (touchEvent.action == MotionEvent.ACTION_UP) {
            view?.parent?.requestDisallowInterceptTouchEvent(false)
        }
        return false
    }

    private fun showSearchKeyboard() {
        if (!isFinishing) {
            KeyboardUtils.showSoftInput2(inputSearch)
        }
    }

    /**
     * Shows the generic error view with a retry action. networkError is cleared, so a network
     * reconnect does not trigger a retranslation from here.
     */
    private fun onTranslateError() {
        networkError = false
        mTransErrorView.visibility = View.VISIBLE
        tvTranslationDefault.visibility = View.VISIBLE
        mTransErrorView.startAnimation()
        mTransErrorView.setRetryOnClick {
            showLoadingView()
            translate()
        }
        mNetworkErrorView.visibility = View.GONE
        mProgressBar.visibility = View.GONE
        llDetailLayout.visibility = View.GONE
        explainTextView.visibility = View.GONE
        tvDetailLanType.visibility = View.GONE
        mTitleView.visibility = View.INVISIBLE
        mainSheet?.show()
    }

    /**
     * Looks up a view in the activity's content by id and caches it. Only non-null results are
     * stored.
     */
    fun findViewCached(id: Int): View? {
        var view = mViewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                mViewCache.put(id, view)
            }
        }
        return view
    }

    /**
     * Called for each result. With three chunks, the first result moves splitBuilder to 1, appends
     * that chunk's translation and sends chunk 1. The second result sends chunk 2. The third
     * result moves it to 3, which is past the last index, so the buffers are cleared. The last
     * translation is appended, the source bean gets the full text, the word bean gets the joined
     * translation and merged pronunciation, and false is returned. Without a split, the buffers
     * are reset and false is returned.
     */
    private fun translateNextSegment(): Boolean {
        if (splitTexts.size > 1) {
            splitBuilder++
            if (splitBuilder <= splitTexts.size - 1) {
                // Each later chunk is padded with a space on both sides before it is sent.
                val part = " " + splitTexts[splitBuilder] + " "
                translationBuilder.append(firstTranslatedWord())
                val pronunciation = findFirstPronun()
                if (pronunciation != null && pronunciation.getTrgPronun() != null) {
                    pronunBeans.add(pronunciation)
                }
                // The callback is mTranslateCallback, so its onResult calls this method again and
                // continues the chain one segment at a time.
                TranslateEngine.getInstance().translateDetected(originLanCode, targetLanCode, null, part, "21", mTranslateCallback)
                return true
            } else {
                splitBuilder = 0
                splitTexts.clear()
                translationBuilder.append(firstTranslatedWord())
                val pronunciation = findFirstPronun()
                if (pronunciation != null && pronunciation.getTrgPronun() != null) {
                    pronunBeans.add(pronunciation)
                }
                if (responseBeans.size > 0) {
                    for (translateBean in responseBeans) {
                        if (translateBean.getItemType() == BaseTextTranslateBean.TRANSLATE_SOURCE_TYPE) {
                            (translateBean as TextTranslateSourceBean).setSourceWord(originalBuilder.toString())
                            continue
                        }
                        if (translateBean.getItemType() == BaseTextTranslateBean.TRANSLATED_WORD_TYPE) {
                            val wordBean = translateBean as TranslateWordBean
                            wordBean.setTranslateWord(translationBuilder.toString())
                            val mergedPronun = buildPronunciation()
                            if (mergedPronun != null) {
                                wordBean.setTextTranslatePronun(mergedPronun)
                            }
                        }
                    }
                }
            }
        } else {
            resetTranslationState()
        }
        return false
    }

    /**
     * Merges every collected pronunciation in segment order into one bean. Source and target text,
     * segmentation and word lists are each concatenated. The merged source part also uses the
     * TrgPronun type. Returns null when no pronunciations were collected.
     */
    private fun buildPronunciation(): NewTranslateBean.TextTranslatePronun? {
        if (pronunBeans.size > 0) {
            val pronun = NewTranslateBean.TextTranslatePronun()
            val srcText = StringBuilder()
            val srcSegmentation = ArrayList<String>()
            val srcWordList = ArrayList<NewTranslateBean.WordList>()
            val trgText = StringBuilder()
            val trgSegmentation = ArrayList<String>()
            val trgWordList = ArrayList<NewTranslateBean.WordList>()
            for (bean in pronunBeans) {
                val trgPronun = bean.getTrgPronun()
                if (trgPronun != null) {
                    trgText.append(trgPronun.getText())
                    trgSegmentation.addAll(trgPronun.getSegmentation())
                    trgWordList.addAll(trgPronun.getWordList())
                }
                val srcPronun = bean.getSrcPronun()
                if (srcPronun != null) {
                    srcText.append(srcPronun.getText())
                    srcSegmentation.addAll(srcPronun.getSegmentation())
                    srcWordList.addAll(srcPronun.getWordList())
                }
            }
            val mergedTrg = NewTranslateBean.TrgPronun()
            mergedTrg.setText(trgText.toString())
            mergedTrg.setSegmentation(trgSegmentation)
            mergedTrg.setWordList(trgWordList)
            val mergedSrc = NewTranslateBean.TrgPronun()
            mergedSrc.setText(srcText.toString())
            mergedSrc.setSegmentation(srcSegmentation)
            mergedSrc.setWordList(srcWordList)
            pronun.setSrcPronun(mergedSrc)
            pronun.setTrgPronun(mergedTrg)
            return pronun
        }
        return null
    }

    /**
     * With an auto source, if the detected language equals the target, the source becomes the
     * detected code and the target becomes en. For example, auto→zh-CHS with zh-CHS detected
     * becomes zh-CHS→en. That branch updates only the title and does not save the pair. Otherwise
     * the target is taken from the result and the pair is saved, with the source left as auto.
     */
    private fun refreshTitleView() {
        val bean = detectBean ?: return
        LogUtil2.logDebug(TAG, "refreshTitleView:$originLanCode,$targetLanCode")
        if (MainUtils.isAutoLanguage(originLanCode)) {
            if (TextUtils.equals(bean.getDetectLanCode(), targetLanCode)) {
                originLanCode = bean.getDetectLanCode()
                targetLanCode = "en"
                val titleView = mTitleView
                originLanCode?.let {
                    titleView.setOriginLanguage(LanguageUtils2.getLanguageDisplayText(this, it))
                }
                targetLanCode?.let {
                    titleView.setToLanguage(LanguageUtils2.getLanguageDisplayText(this, it))
                }
            } else {
                targetLanCode = bean.getToLanCode()
                updateLanguageTitle()
            }
        } else {
            originLanCode = bean.getFromLanCode()
            targetLanCode = bean.getToLanCode()
            updateLanguageTitle()
        }
    }

    /**
     * An empty list leaves the current view state untouched. Item type 0 binds the source view and
     * type 1 binds the translation view. Every other type is skipped.
     */
    private fun showTranslations(responseBeans: List<BaseTextTranslateBean>) {
        if (responseBeans.size == 0) return
        showContent()
        for (baseBean in responseBeans) {
            val itemType = baseBean.getItemType()
            if (itemType != 0) {
                if (itemType == 1) {
                    floatTranslationView.bindTranslation(
                        llDetailLayout,
                        baseBean as TranslateWordBean,
                        mTranslateListener
                    )
                }
                continue
            }
            floatSourceView.bind(
                originLanCode,
                detectBean,
                baseBean as TextTranslateSourceBean,
                mTranslateListener
            )
        }
    }

    /**
     * Because && binds tighter than ||, the compact layout applies on non-pad devices in freeform
     * mode, or in landscape when WindowUtil reports orientation 0. Compact layout gives one source
     * line and an 8 dp gap. Expanded layout gives four lines when the text size is above 52 px,
     * five otherwise, and a 16 dp gap.
     */
    private fun applyConfiguration(newConfig: Configuration) {
        if (!isPad
            && (isFreeformMode(newConfig) || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                    && WindowUtil.getScreenOrientation() == 0)
        ) {
            floatSourceView.applyCompactLayout()
            sourceTextView.maxLines = 1
            val contentLp = llDetailLayout.layoutParams as ViewGroup.MarginLayoutParams
            llDetailLayout.layoutParams = contentLp
            val transLp = floatTranslationView.layoutParams as ViewGroup.MarginLayoutParams
            transLp.topMargin = WindowUtil.dpToPx(8f)
            floatTranslationView.layoutParams = transLp
        } else {
            floatSourceView.applyExpandedLayout()
            sourceTextView.maxLines = if (sourceTextView.textSize > 52f) 4 else 5
            val contentLp = llDetailLayout.layoutParams as ViewGroup.MarginLayoutParams
            llDetailLayout.layoutParams = contentLp
            val transLp = floatTranslationView.layoutParams as ViewGroup.MarginLayoutParams
            transLp.topMargin = WindowUtil.dpToPx(16f)
            floatTranslationView.layoutParams = transLp
        }
    }

    /**
     * The selector is not available in mode 1 and cannot be opened twice. Opening it stops TTS.
     * type 0 edits the source language and 1 the target. The view height starts at the current
     * scroll content height.
     */
    @SuppressLint("MissingInflatedId", "InflateParams")
    private fun showLanSelector(type: Int) {
        if (mode == 1) return
        if (lanSelectSheet != null && lanSelectSheet?.isShowing == true) return
        lanSelectView = LanSelectViewFloat(this)
        TTSPlayUtils.stopTts()
        TTSPlayUtils.updateChartBean(4, 0)
        lanSelectView?.setLanSelectorListener { fromLan, toLan ->
            onLanSelected(type, fromLan, toLan)
        }
        lanSelectView?.setHeight(scrollContentLayout.height)
        lanSelectView?.visibility = View.VISIBLE
        val sheetTitle = LayoutInflater.from(this).inflate(R.layout.float_lan_sheet_title, null)
        lanSelectView?.show(LanOptions.GLOBAL, originLanCode, targetLanCode, type, sheetTitle)
        val sheet = BottomSheetDialog(this)
        sheet.setCustomTitleView(sheetTitle)
        sheet.setContentView(lanSelectView)
        sheet.applyContent()
        lanSelectSheet = sheet
        sheet.hideDragBar()
        lanSelectSheet?.show()
    }

    private fun onLanSelected(type: Int, fromLan: String, toLan: String) {
        LogUtil2.logDebug(TAG, "SelectLan : fromLan $fromLan  toLan $toLan")
        // setLanguages starts the new translation before the trace, so the trace reports the newly
        // chosen codes.
        setLanguages(fromLan, toLan)
        TraceReporter.traceTextTranslation(
            statSource,
            if (type == 0) "modify_source_language" else "modify_target_language",
            "21",
            originLanCode,
            targetLanCode
        )
        lanSelectSheet?.cancel()
    }

    /**
     * The only path that sets both codes from a picker or swap. It always starts a new
     * translation, even when the codes did not change.
     */
    private fun setLanguages(fromLan: String?, toLan: String?) {
        originLanCode = fromLan
        targetLanCode = toLan
        translate()
    }

    private fun clearKeepScreenFlag() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun keepScreenOn() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Loading hides the results and error views and dismisses the main sheet. showContent or one
     * of the error views shows the sheet again when the request ends.
     */
    private fun showLoadingView() {
        networkError = false
        mProgressBar.visibility = View.VISIBLE
        tvTranslationDefault.visibility = View.VISIBLE
        mTransErrorView.visibility = View.GONE
        mNetworkErrorView.visibility = View.GONE
        llDetailLayout.visibility = View.GONE
        explainTextView.visibility = View.GONE
        mTitleView.visibility = View.INVISIBLE
        val sheet = mainSheet
        if (sheet != null && sheet.isShowing) {
            sheet.dismiss()
        }
    }

    /**
     * Differs from showRequestErrorView only in its message text. Both set networkError, so a
     * later onAvailable triggers a new translation.
     */
    private fun showNoNetworkView() {
        networkError = true
        mNetworkErrorView.visibility = View.VISIBLE
        tvTranslationDefault.visibility = View.VISIBLE
        mNetworkErrorView.startAnimation()
        mNetworkErrorView.setContent(R.string.toast_net_error)
        mTransErrorView.visibility = View.GONE
        mProgressBar.visibility = View.GONE
        llDetailLayout.visibility = View.GONE
        explainTextView.visibility = View.GONE
        tvDetailLanType.visibility = View.GONE
        mTitleView.visibility = View.INVISIBLE
        mainSheet?.show()
    }

    private fun showRequestErrorView() {
        networkError = true
        mNetworkErrorView.visibility = View.VISIBLE
        tvTranslationDefault.visibility = View.VISIBLE
        mNetworkErrorView.startAnimation()
        mNetworkErrorView.setContent(R.string.toast_net_abnormal)
        mTransErrorView.visibility = View.GONE
        mProgressBar.visibility = View.GONE
        llDetailLayout.visibility = View.GONE
        explainTextView.visibility = View.GONE
        tvDetailLanType.visibility = View.GONE
        mTitleView.visibility = View.INVISIBLE
        mainSheet?.show()
    }

    /**
     * Hands the current pair, text, result beans and detection result to DetailActivity under the
     * keys it reads. The task flags start it in a fresh task.
     */
    private fun openDetail() {
        val intent = Intent(this, DetailActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("Source", 8)
        bundle.putString("FromLanCode", originLanCode)
        bundle.putString("TolanCode", targetLanCode)
        bundle.putString("OriginText", originText)
        bundle.putSerializable("ResponseTextBeans", responseBeans as Serializable)
        bundle.putSerializable("DetectBean", detectBean)
        intent.putExtras(bundle)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    /**
     * Results state. The loader, placeholder and both error views are hidden, and the detail list,
     * explanation link and title are shown in the sheet.
     */
    private fun showContent() {
        networkError = false
        mProgressBar.visibility = View.GONE
        tvTranslationDefault.visibility = View.GONE
        mTransErrorView.visibility = View.GONE
        mNetworkErrorView.visibility = View.GONE
        llDetailLayout.visibility = View.VISIBLE
        explainTextView.visibility = View.VISIBLE
        mTitleView.visibility = View.VISIBLE
        mainSheet?.show()
    }

    /**
     * Builds the main sheet around an inflated content layout, with an empty 0×0 title view and a
     * peek of 70% of the screen height. It wires the title's language actions, the insets handling
     * that lifts the sheet above the keyboard, and a show listener for the bar style.
     */
    @SuppressLint("InflateParams")
    private fun initViews() {
        val emptyView = FrameLayout(this)
        emptyView.layoutParams = FrameLayout.LayoutParams(0, 0)
        val contentView = LayoutInflater.from(this).inflate(R.layout.float_detail_content, null)
        editButton = contentView.findViewById(R.id.btn_edit)
        tvDetailLanType = contentView.findViewById(R.id.detail_lan_type)
        detailScrollView = contentView.findViewById(R.id.detail_scrollview)
        scrollContentLayout = contentView.findViewById(R.id.scroll_content)
        layoutEditOriginal = contentView.findViewById(R.id.edit_original_layout)
        llDetailLayout = contentView.findViewById(R.id.float_detail)

        floatSourceView = contentView.findViewById(R.id.float_source_view)
        floatSourceView.setAnimationCallback(callback)
        floatTranslationView = contentView.findViewById(R.id.float_translation_view)
        floatTranslationView.setAnimationCallback(callback)

        inputSearch = contentView.findViewById(R.id.input_search)
        closeIv = contentView.findViewById(R.id.iv_close)
        tvQuestionContent = contentView.findViewById(R.id.tv_question_content)
        mNetworkErrorView = contentView.findViewById(R.id.nt_error_view)
        mTitleView = contentView.findViewById(R.id.title_view)
        mTransErrorView = contentView.findViewById(R.id.trans_error_view)
        explainTextView = contentView.findViewById(R.id.tv_see_more_explain)
        SymbolsUtils.setButtonIconSize(
            explainTextView,
            1062184,
            SymbolType.VTABLAYOUT_SUBTITLE_ICON,
            getColor(R.color.symbol_color_30_60),
            R.drawable.ic_arrow_right,
            4
        )
        tvTranslationDefault = contentView.findViewById(R.id.tv_translation_default)
        sourceTextView = floatSourceView.findViewById(R.id.source_tv)

        // The 60 dp height cap applies alongside the line limit. Phones in split-screen mode get
        // two lines and everything else five, until applyConfiguration adjusts this.
        sourceTextView.maxHeight = WindowUtil.dpToPx(60f)
        sourceTextView.setSingleLine(false)
        if (!isPad && isInSplitMode()) {
            sourceTextView.maxLines = 2
        } else {
            sourceTextView.maxLines = 5
        }

        // At night the content gets a fixed background at 0.9 alpha. The source text alpha is 0.5
        // at night and 0.47 by day, the same values onConfigurationChanged applies.
        if (NightModeUtil.isNightModeOn()) {
            sourceTextView.alpha = 0.5f
            contentView.setBackgroundColor(resources.getColor(R.color.detail_float_content_bg, null))
            contentView.alpha = 0.9f
        } else {
            sourceTextView.alpha = 0.47f
        }

        mTitleView.reloadSwitchView()
        ViewHelper.applyAlpha(
            llDetailLayout,
            resources.getDimension(R.dimen.g2_radius_card)
        )
        mTitleView.hideRightButton()
        mTitleView.setOnOriginLanguageClick { onOriginLanguageClick(it) }
        mTitleView.setOnToLanguageClick { onToLanguageClick(it) }
        mTitleView.setOnLanguageSwitchListener(LanguageSwitchView.OnLanguageSwitchListener { leftLan, rightLan ->
            onLanguageSwitch(leftLan, rightLan)
        })
        mTitleView.setHoverEffect(getHoverEffect())
        mTitleView.resetSwitchView()
        val sheet = BottomSheetDialog(this)
        sheet.setCustomTitleView(emptyView)
        sheet.setContentView(contentView)
        sheet.applyContent()
        mainSheet = sheet
        val screenHeight = ScreenUtils.getScreenHeight()
        mainSheet?.setPeekHeight((screenHeight * 0.7).toInt())
        mainSheet?.setFitsSystemBars(true)
        mainSheet?.setSheetBackgroundColor(AppTranslator.application.getColor(R.color.dialog_card_background_rom15_0))
        mainSheet?.setBlurEnabled(false)
        mainSheet?.setCardStyle(true)
        mainSheet?.getBehavior()?.addBottomSheetCallback(object :
            VBottomSheetBehavior.BottomSheetCallback() {
            override fun onScrollableChanged(isDown: Boolean) {}
            override fun onDraggableChanged(bottomSheet: View, isPeek: Boolean) {}
            override fun onSlide(bottomSheet: View, slideOffset: Float, bottomSheetTop: Int, bottomSheetBottomSpace: Int) {}
            override fun onHideStart() {}
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // 5: the sheet was swiped away
                if (newState == 5) {
                    this@FloatActivity.finish()
                }
            }
        })
        mainSheet?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        mainSheet?.window?.decorView?.setOnApplyWindowInsetsListener { v, insets ->
            onApplyInsets(v, insets)
        }
        // Every time the sheet is shown, its navigation-bar style is applied again.
        mainSheet!!.setOnShowListener { onSheetShown() }
        setupCloseIcon()
    }

    private fun onOriginLanguageClick(view: View) {
        showLanSelector(0)
    }

    private fun onToLanguageClick(view: View) {
        showLanSelector(1)
    }

    /**
     * Converts the swapped display values back to codes. setLanguages then assigns them again and
     * starts a translation.
     */
    private fun onLanguageSwitch(leftLan: String, rightLan: String) {
        TrackUtils.reportPageExit(statSource, "switch", appName, traceId)
        originLanCode = LanguageUtils2.convertLanguage(this, leftLan)
        targetLanCode = LanguageUtils2.convertLanguage(this, rightLan)
        setLanguages(originLanCode, targetLanCode)
    }

    /**
     * Lifts the sheet by the keyboard height minus 32 dp, less the visible navigation bar, and
     * never by a negative amount. With the keyboard at 900 px, 32 dp at density 3 (96 px) and a
     * 126 px bar, the lift is 678 px. With the keyboard hidden, 0 − 96 is clamped to 0. The insets
     * are returned unchanged.
     */
    private fun onApplyInsets(v: View, insets: WindowInsets): WindowInsets {
        try {
            val imeBottomPadding = insets.getInsets(WindowInsets.Type.ime()).bottom - WindowUtil.dpToPx(32f)
            val navigationBottomPadding = insets.getInsets(WindowInsets.Type.navigationBars()).bottom
            val paddingBottomFinal =
                if (insets.isVisible(WindowInsets.Type.navigationBars())
                    && insets.getInsets(WindowInsets.Type.navigationBars()).bottom > 0
                ) {
                    // keep the offset non-negative
                    max(imeBottomPadding - navigationBottomPadding, 0)
                } else {
                    max(imeBottomPadding, 0)
                }
            if (mainSheet != null && mainSheet!!.isShowing) {
                mainSheet?.getContainer()?.translationY = -paddingBottomFinal.toFloat()
            }
        } catch (e: Exception) {
            LogUtil2.logError(TAG, "setOnApplyWindowInsetsListener error:" + e.message)
        }
        return insets
    }

    private fun onSheetShown() {
        applyStatusBarStyle(mainSheet!!)
    }

    /**
     * By day the light navigation bar flag is added to the sheet window. At night the flags are
     * written back unchanged.
     */
    private fun applyStatusBarStyle(dialog: BottomSheetDialog) {
        if (dialog.window == null) {
            return
        }
        if (VThemeIconUtils.isNightMode(this)) {
            dialog.window!!.decorView.systemUiVisibility =
                dialog.window!!.decorView.systemUiVisibility
        } else {
            dialog.window!!.decorView.systemUiVisibility =
                dialog.window!!.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }

    private fun setupCloseIcon() {
        SymbolsUtils.fitSymbolByType(
            closeIv,
            1060978,
            SymbolType.VTOOLBAR_ICON_SLIDE,
            getColor(R.color.symbol_color_80_80),
            R.drawable.ic_conv_popup_close
        )
    }

    /**
     * Makes the selector as tall as the detail area plus the title, and then asks it to lay out
     * again.
     */
    private fun updateLanSelectHeight() {
        val landselector = lanSelectView
        if (landselector != null) {
            val height = detailScrollView.height
            landselector.setHeight(height + mTitleView.height)
        }
        lanSelectView?.requestLayout()
    }

    /**
     * Leaves edit mode first, in every case. Blank text only gets a toast. Only text that is
     * non-empty and differs from originText replaces it, stops TTS and starts a new translation.
     */
    private fun submitSearch() {
        if (!canEdit) return
        exitEditMode()
        val et = inputSearch.text
        if (et != null) {
            if (et.isBlank()) {
                ToastUtil.showToastFor(AppTranslator.application.getString(R.string.float_unrecognized_text), 0)
            } else {
                val text = originText
                if (text != null && et.length > 0 && text != et.toString()) {
                    showLoadingView()
                    originText = et.toString()
                    TTSPlayUtils.stopTts()
                    translate()
                }
            }
        }
    }

    /**
     * On devices with the immersive feature and gesture navigation enabled, both buttons use the
     * sheet bottom margin. Otherwise they use the button margin.
     */
    private fun updateButtonMargins() {
        if (!appinit && !permission) {
            return
        }
        val bottomMarginDp = resources.getDimensionPixelOffset(R.dimen.detail_float_sheet_bottom_margin)
        val buttonMarginBottomDp = resources.getDimensionPixelOffset(R.dimen.detail_float_button_margin_bottom)
        val marginParams = editButton.layoutParams as ViewGroup.MarginLayoutParams
        val shareBtnMarginParams = explainTextView.layoutParams as ViewGroup.MarginLayoutParams

        if (StatusAndNavigationBarUtils.isImmersiveFeatureSupported(this)
            && !StatusAndNavigationBarUtils.isGestureNavigationOff(this)
        ) {
            marginParams.bottomMargin = bottomMarginDp
            shareBtnMarginParams.bottomMargin = bottomMarginDp
        } else {
            marginParams.bottomMargin = buttonMarginBottomDp
            shareBtnMarginParams.bottomMargin = buttonMarginBottomDp
        }
        editButton.layoutParams = marginParams
        explainTextView.layoutParams = shareBtnMarginParams
    }

    /**
     * Back is handled in priority order: edit mode is closed first, then an open language
     * controller, and otherwise the activity finishes.
     */
    private fun handleBackAction() {
        if (::layoutEditOriginal.isInitialized && layoutEditOriginal.visibility == View.VISIBLE) {
            exitEditMode()
            return
        }
        val lanController = mLanController
        if (lanController != null && lanController.isShowing()) {
            mLanController?.dismiss()
            closeIv.setImageDrawable(DrawableLoader.load(this, R.drawable.ic_conv_popup_close))
        } else {
            finish()
        }
    }

    private fun exitEditMode() {
        detailScrollView.visibility = View.VISIBLE
        mTitleView.visibility = View.VISIBLE
        tvQuestionContent?.visibility = View.GONE
        layoutEditOriginal.visibility = View.GONE
        closeIv.setImageDrawable(DrawableLoader.load(this, R.drawable.ic_conv_popup_close))
        hideKeyboard()
    }

    private fun hideKeyboard() {
        inputSearch.isFocusable = false
        inputSearch.isFocusableInTouchMode = false
        inputSearch.clearFocus()
        KeyboardUtils.hideSoftInput(inputSearch)
    }

    /**
     * Offline requests send the whole originText and never split it. Online requests go through
     * prepareTranslateText, which may return only the first chunk and leave the rest to
     * translateNextSegment.
     */
    private fun translate() {
        updateLanguageTitle()
        if (!NetworkUtil2.isNetworkConnected()) {
            if (OfflinePackageUtils.isOfflineSupport(originLanCode, targetLanCode)) {
                TrackUtils.reportAutoTranslate(originText, originLanCode, targetLanCode, "0")
                TranslateEngine.getInstance().translateOffline(originLanCode, targetLanCode, originText, -1, mTranslateCallback)
                return
            }
            showNoNetworkView()
            return
        }
        TranslateEngine.getInstance().detectAndTranslate(originLanCode, targetLanCode, prepareTranslateText(), "21", mTranslateCallback)
        TrackUtils.reportAutoTranslate(originText, originLanCode, targetLanCode, "1")
    }

    /**
     * Resets the split state, then splits only text longer than 4500 characters, so exactly 4500
     * is sent whole. For a 10,000-character text the full text goes into originalBuilder,
     * splitIntoChunks is given 4500 as the limit, and the first chunk is returned.
     */
    private fun prepareTranslateText(): String? {
        resetTranslationState()
        if (!TextUtils.isEmpty(originText)) {
            if (originText!!.length > 4500) {
                originalBuilder.append(originText)
                LogUtil2.logDebug(TAG, "translate preview in split mode length: ${originText!!.length}")
                val chunks = MainUtils.splitIntoChunks(originText, 4500)
                splitTexts = chunks
                if (chunks.size > 0) {
                    return splitTexts[0]
                }
            }
        }
        return originText
    }

    private fun resetTranslationState() {
        splitBuilder = 0
        originalBuilder.delete(0, originalBuilder.length)
        translationBuilder.delete(0, translationBuilder.length)
        splitTexts.clear()
        pronunBeans.clear()
    }

    /**
     * Returns the pronunciation of the first translated-word bean in responseBeans, or null when
     * there is no such bean.
     */
    private fun findFirstPronun(): NewTranslateBean.TextTranslatePronun? {
        if (responseBeans.size > 0) {
            for (translateBean in responseBeans) {
                if (translateBean.getItemType() == BaseTextTranslateBean.TRANSLATED_WORD_TYPE) {
                    return (translateBean as TranslateWordBean).getTextTranslatePronun()
                }
            }
        }
        return null
    }

    /**
     * Returns the translation text of the first translated-word bean in responseBeans, or null.
     * StringBuilder.append adds a null result as the text "null".
     */
    private fun firstTranslatedWord(): String? {
        if (responseBeans.size > 0) {
            for (translateBean in responseBeans) {
                if (translateBean.getItemType() == BaseTextTranslateBean.TRANSLATED_WORD_TYPE) {
                    return (translateBean as TranslateWordBean).getTranslateWord()
                }
            }
        }
        return null
    }

    /**
     * A uk entry replaces everything built so far. usa and zh-CHS entries are appended with "  |
     * " between them. For example, [uk a, usa b] gives the first resource string with /a/, then "
     * |  ", then the second resource string with /b/. A null list gives "".
     */
    private fun joinPhonetics(phonetics: List<NewTranslateBean.PhoneticBean>?): String {
        var builder = ""
        phonetics?.forEach {
            if (it.getType() == "uk") {
                builder = "${getString(2131821641)}/${it.getText()}/"
            }
            if (it.getType() == "usa") {
                val tmp = "${getString(2131821642)}/${it.getText()}/"
                builder = if (TextUtils.isEmpty(builder)) tmp else "$builder  |  $tmp"
            }
            if (it.getType() == "zh-CHS") {
                val tmp = "/${it.getText()}/"
                builder = if (TextUtils.isEmpty(builder)) tmp else "$builder  |  $tmp"
            }
        }
        return builder
    }

    /**
     * For an English target, the UK and US parts are joined like joinPhonetics, and a missing US
     * part returns just the UK part. For other targets the general phonetic is wrapped in slashes.
     * Because the final emptiness check is on a literal empty string, that branch returns "/p/"
     * alone.
     */
    private fun formatPhonetic(bean: TranslateWordBean): String {
        if ("en" == bean.getToLanCode()) {
            var tmp = ""
            if (!TextUtils.isEmpty(bean.getTransBasic()?.getUkPhonetic())) {
                tmp = "${getString(2131821641)}/${bean.getTransBasic()?.getUkPhonetic()}/"
            }
            if (TextUtils.isEmpty(bean.getTransBasic()?.getUsPhonetic())) {
                return tmp
            }
            val text = "${getString(2131821642)}/${bean.getTransBasic()?.getUsPhonetic()}/"
            return if (!TextUtils.isEmpty(tmp)) "$tmp  |  $text" else text
        }
        if (TextUtils.isEmpty(bean.getTransBasic()?.getPhonetic())) {
            return ""
        }
        val tmp = "/${bean.getTransBasic()?.getPhonetic()}/"
        return if (!TextUtils.isEmpty("")) "  |  $tmp" else tmp
    }

    /**
     * Fills the share views in the activity's own layout. A missing view throws from the !!
     * operator, which the try in onResult catches. Phonetic rows are only ever made visible here
     * and are never hidden again.
     */
    private fun fillDetailViews(list: List<BaseTextTranslateBean>) {
        LogUtil2.logDebug(TAG, "getShareFilePath start")
        mScrollView = findViewById(R.id.sv_share)
        val tvOriginContent: VivoTextView = findViewById(R.id.tv_original_text)!!
        val tvOriginLanguage: TextView = findViewById<VivoTextView>(R.id.tv_original_lan)!!
        val tvOriginPhonetic: VivoTextView = findViewById(R.id.tv_original_phonetic)!!
        val tvTranslateContent: VivoTextView = findViewById(R.id.tv_translation_text)!!
        val tvTranslateLanguage: TextView = findViewById<VivoTextView>(R.id.tv_translation_lan)!!
        val tvTransPhonetic: VivoTextView = findViewById(R.id.tv_translation_phonetic)!!
        val tvOriginTagNo: View = findViewById(R.id.view_original_text)!!
        val tvTransTagNo: View = findViewById(R.id.view_translation_text)!!
        val tvOriginTag: VivoTextView = findViewById(R.id.tv_original_tag)!!
        val tvTransTag: VivoTextView = findViewById(R.id.tv_translation_tag)!!
        for (it in list) {
            when (it.getItemType()) {
                0 -> {
                    val bean = it as TextTranslateSourceBean
                    tvOriginContent.text = bean.getSourceWord()
                    tvOriginLanguage.text = LanguageUtils2.getLanguageDisplayText(this, bean.getFromLanCode())
                    val tmp = joinPhonetics(bean.getPhoneticBeans())
                    if (!TextUtils.isEmpty(tmp)) {
                        tvOriginPhonetic.visibility = View.VISIBLE
                        tvOriginPhonetic.text = tmp
                    }
                }

                1 -> {
                    val bean = it as TranslateWordBean
                    tvTranslateContent.text = bean.getTranslateWord()
                    tvTranslateLanguage.text = LanguageUtils2.getLanguageDisplayText(this, bean.getToLanCode())
                    val tmp = formatPhonetic(bean)
                    if (!TextUtils.isEmpty(tmp)) {
                        tvTransPhonetic.visibility = View.VISIBLE
                        tvTransPhonetic.text = tmp
                    }
                    // Centring waits for a layout pass so that lineCount reflects the new text.
                    tvTranslateContent.post {
                        centerShortText(tvOriginContent, tvTranslateContent)
                    }
                }
            }
        }
    }

    // enlarge and center both texts when they fit on a single line
    private fun centerShortText(tvOriginContent: VivoTextView, tvTranslateContent: VivoTextView) {
        LogUtil2.logDebug(TAG, "LineCount:${tvOriginContent.lineCount} ,${tvTranslateContent.lineCount}")
        // Only when both texts fit on one line are they enlarged to 24 and centred. Longer text
        // keeps its size and gravity.
        if (max(tvOriginContent.lineCount, tvTranslateContent.lineCount) < 2) {
            tvOriginContent.setTextSize(24f)
            tvOriginContent.gravity = Gravity.CENTER
            tvTranslateContent.setTextSize(24f)
            tvTranslateContent.gravity = Gravity.CENTER
        }
    }

    /**
     * Reports the outcome of saving a share image. onSuccess carries the saved file path.
     */
    interface ShareCallback {
        fun onFailure()
        fun onSuccess(path: String)
    }

    /**
     * Draws the share scroll view into a bitmap and saves it on a worker thread.
     */
    private fun shareScreenshot(listener: ShareCallback?) {
        // Does nothing without a scroll view, which fillDetailViews looks up, or without a
        // listener. The bitmap is the scroll view's width by its first child's height, drawn over
        // a white background.
        if (mScrollView != null && listener != null) {
            var scrollViewBitmap: Bitmap? = null
            val child = mScrollView?.getChildAt(0)
            if (child != null) {
                val childHeight = child.height
                val scrollView = mScrollView
                if (scrollView != null) {
                    scrollViewBitmap =
                        Bitmap.createBitmap(scrollView.width, childHeight, Bitmap.Config.ARGB_8888)
                }
            }
            val cv = Canvas(scrollViewBitmap)
            cv.drawColor(Color.WHITE)
            mScrollView?.draw(cv)
            if (scrollViewBitmap != null && scrollViewBitmap.isRecycled) {
                LogUtil2.logError(TAG, "bitmap isRecycled")
                listener.onFailure()
                return
            }
            val finalBitmap = scrollViewBitmap
            // The worker thread takes ownership of the bitmap and recycles it. After queuing the
            // save, the card backgrounds and tag colours are pinned to fixed values that night
            // mode does not override.
            TaskExecutor.getInstance().execute {
                saveScreenshotAndNotify(finalBitmap, listener)
            }
            NightModeUtil.forbidViewNightMode(findViewCached(R.id.view_original_text) as ConstraintLayout, 0)
            NightModeUtil.forbidViewNightMode(findViewCached(R.id.view_translation_text) as ConstraintLayout, 0)
            (findViewCached(R.id.view_original_text) as ConstraintLayout).setBackgroundColor(getColor(R.color.color_card_bg_dialog))
            (findViewCached(R.id.view_translation_text) as ConstraintLayout).setBackgroundColor(getColor(R.color.color_card_bg_dialog))
            (findViewCached(R.id.tv_original_tag) as VivoTextView).setTextColor(Color.parseColor("#878787"))
            (findViewCached(R.id.tv_translation_tag) as VivoTextView).setTextColor(Color.parseColor("#878787"))
            LogUtil2.logDebug(TAG, "getShareFilePath end")
            return
        }
        LogUtil2.logDebug(TAG, "initShareView mSvShare is null")
    }

    /**
     * Runs on a TaskExecutor thread, so the listener is also called on that thread. A path counts
     * as success only if the file exists. The scroll view is then hidden on the UI thread, and the
     * bitmap is recycled in finally even when saving throws.
     */
    private fun saveScreenshotAndNotify(bitmap: Bitmap?, listener: ShareCallback) {
        try {
            val path = ImageUtils2.saveShareImage(bitmap)
            LogUtil2.logDebug(TAG, "shareSituationFilePath:$path")
            if (path != null && File(path).exists()) {
                listener.onSuccess(path)
            } else {
                listener.onFailure()
            }
            runOnUiThread { mScrollView?.visibility = View.GONE }
        } finally {
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }

    @SuppressLint("InflateParams", "NotifyDataSetChanged")
    private fun buildShareSheet(list: List<BaseTextTranslateBean>) {
        // A local that the posted render block captures. It is assigned further down in this
        // method, before that block can run, so the worker sees the adapter.
        var shareAppAdapter: ShareAdapter? = null
        val container = FrameLayout(this)
        container.layoutParams = FrameLayout.LayoutParams(0, 0)
        val contentView = LayoutInflater.from(this).inflate(R.layout.float_share_content, null)
        val shareScrollView: NestedScrollView = contentView.findViewById(R.id.sv_share)!!
        val tvOriginContent: VivoTextView = contentView.findViewById(R.id.tv_original_text)!!
        val tvOriginLanguage: TextView = contentView.findViewById<VivoTextView>(R.id.tv_original_lan)!!
        val tvOriginPhonetic: VivoTextView = contentView.findViewById(R.id.tv_original_phonetic)!!
        val tvTranslateContent: VivoTextView = contentView.findViewById(R.id.tv_translation_text)!!
        val tvTranslateLanguage: TextView = contentView.findViewById<VivoTextView>(R.id.tv_translation_lan)!!
        val tvTransPhonetic: VivoTextView = contentView.findViewById(R.id.tv_translation_phonetic)!!
        val listRv: RecyclerView = contentView.findViewById<VRecyclerView>(R.id.rv_share)!!
        val tvOriginTagNo: View = contentView.findViewById(R.id.view_original_text)!!
        val tvTransTagNo: View = contentView.findViewById(R.id.view_translation_text)!!
        val tvOriginTag: TextView = contentView.findViewById<VivoTextView>(R.id.tv_original_tag)!!
        val tvTransTag: TextView = contentView.findViewById<VivoTextView>(R.id.tv_translation_tag)!!
        val toolbar: VToolbar = contentView.findViewById(R.id.toolbar)!!
        toolbar.setVToolbarFitSystemBarHeight(false)
        toolbar.setSheetStyle(true)
        toolbar.setTitle(getString(R.string.translate_share_title))
        toolbar.addMenuItem(R.drawable.ic_close_menu)
        toolbar.setMenuItemClickListener {
            shareSheet?.dismiss()
            true
        }
        toolbar.setHighlightVisibility(false)
        toolbar.setHoverEffect(getHoverEffect())
        for (it in list) {
            when (it.getItemType()) {
                0 -> {
                    val bean = it as TextTranslateSourceBean
                    tvOriginContent.text = bean.getSourceWord()
                    tvOriginLanguage.text = LanguageUtils2.getLanguageDisplayText(this, bean.getFromLanCode())
                    val tmp = joinPhonetics(bean.getPhoneticBeans())
                    if (!TextUtils.isEmpty(tmp)) {
                        tvOriginPhonetic.visibility = View.VISIBLE
                        tvOriginPhonetic.text = tmp
                    }
                }

                1 -> {
                    val bean = it as TranslateWordBean
                    tvTranslateContent.text = bean.getTranslateWord()
                    tvTranslateLanguage.text = LanguageUtils2.getLanguageDisplayText(this, bean.getToLanCode())
                    val tmp = formatPhonetic(bean)
                    if (!TextUtils.isEmpty(tmp)) {
                        tvTransPhonetic.visibility = View.VISIBLE
                        tvTransPhonetic.text = tmp
                    }
                    tvTranslateContent.post {
                        centerShortText(tvOriginContent, tvTranslateContent)
                    }
                }
            }
        }
        shareScrollView.post {
            bitmap = Bitmap.createBitmap(
                shareScrollView.width, shareScrollView.getChildAt(0).height,
                Bitmap.Config.RGB_565
            )
            shareScrollView.draw(Canvas(bitmap!!))
            TaskExecutor.getInstance().execute {
                shareSituationFilePath = ImageUtils2.saveShareImage(bitmap)
                bitmap?.recycle()
                val shareAppList = MiscUtil.getShareAppList()
                runOnUiThread {
                    shareAppAdapter?.setItems(shareAppList)
                    shareAppAdapter?.notifyDataSetChanged()
                }
            }
        }

        NightModeUtil.forbidViewNightMode(tvOriginTagNo, 0)
        NightModeUtil.forbidViewNightMode(tvTransTagNo, 0)
        tvOriginTagNo.setBackgroundColor(getColor(R.color.color_card_bg_dialog))
        tvTransTagNo.setBackgroundColor(getColor(R.color.color_card_bg_dialog))
        tvOriginTag.setTextColor(Color.parseColor("#878787"))
        tvTransTag.setTextColor(Color.parseColor("#878787"))
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        listRv.layoutManager = mLayoutManager
        val adapter = ShareAdapter(this)
        shareAppAdapter = adapter
        adapter.setColumnCount(1)
        adapter.setOnItemClickListener { item ->
            LogUtil2.logDebug(TAG, "mShareSituationFilePath:$shareSituationFilePath")
            val path = shareSituationFilePath
            // Clicks are ignored until the worker has saved the image path. After that each click
            // re-inserts the file into MediaStore to get a content URI for the chosen app.
            if (path != null && !path.isBlank()) {
                val f = File(shareSituationFilePath)
                // MiscUtil.getShareAppList stores the package as the title and the activity class
                // as packageName.
                val componentName = ComponentName(item.getTitle(), item.getPackageName())
                // Replaces the process VM policy with an empty StrictMode policy before the share
                // intent is built.
                StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
                try {
                    val uri = Uri.parse(
                        MediaStore.Images.Media.insertImage(
                            contentResolver, shareSituationFilePath,
                            "IMG" + f.name + System.currentTimeMillis(), null
                        )
                    )
                    val targeted = MiscUtil.createShareIntent(uri)
                    if (uri != null) {
                        // Grants read access on the MediaStore URI to the chosen package before
                        // the targeted intent is started. A null URI skips the grant.
                        grantUriPermission(
                            componentName.packageName, uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        )
                    }
                    targeted.component = componentName
                    targeted.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    LogUtil2.logDebug(TAG, "shareUri:$uri,targeted:$targeted")
                    startActivity(targeted)
                } catch (e: Exception) {
                    LogUtil2.logError(TAG, e.message)
                }
            }
        }
        listRv.adapter = adapter
        val sheet = BottomSheetDialog(this)
        sheet.setCustomTitleView(container)
        sheet.setContentView(contentView)
        // Touches outside do not close this sheet. The toolbar's close item dismisses it.
        sheet.setCanceledOnTouchOutside(false)
        sheet.applyContent()
        shareSheet = sheet
        sheet.setFitsSystemBars(true)
        shareSheet?.setSheetBackgroundColor(AppTranslator.application.getColor(R.color.dialog_card_background_rom15_0))
        shareSheet?.setBlurEnabled(false)
        shareSheet?.setCardStyle(true)
        shareSheet?.show()
    }
}
