/*
 * Shows a photo-translation result as two read-only text panes, the original and the translation,
 * each with copy, fullscreen-preview and speak buttons. onCreate reads the sentence arrays and
 * language settings from the intent and preferences, builds the title bar and text views, and
 * sizes the two panes. Speech runs through playSpeech, which shares currentView, playingAnimation,
 * loadingFlag and playingFlag with its playback listener and the lifecycle callbacks, so that one
 * speaker icon animates at a time. Back, the title's left button, one More-popup item and a tap on
 * the original text start another screen and finish this one. Configuration changes re-run
 * adjustLayout and reopen whichever sentence-contrast panel or dialog was showing.
 */
package com.vivo.translator.view.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Handler
import android.os.Message
import android.text.InputType
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import base.BaseActivity
import com.vivo.camerascan.translate.TranslateModelApplication
import com.vivo.camerascan.translate.model.TranslateModel
import com.vivo.camerascan.utils.Constants
import com.vivo.camerascan.utils.DensityUtils
import com.vivo.camerascan.utils.Logger
import com.vivo.camerascan.utils.NetworkUtils
import com.vivo.camerascan.utils.ScreenUtils3
import com.vivo.camerascan.utils.ViewUtils
import com.vivo.translator.R
import com.vivo.translator.TranslateApplication
import com.vivo.translator.common.utils.LanguageUtils
import com.vivo.translator.common.utils.PreferenceUtils
import com.vivo.translator.common.utils.TalkBackUtils
import com.vivo.translator.utils.ToastUtils
import com.vivo.translator.view.activity.conversation.FullscreenPreviewActivity
import com.vivo.translator.view.custom.AnimationDrawables
import com.vivo.translator.view.custom.CommonTitleView
import com.vivo.translator.view.custom.ErrorDialog
import com.vivo.translator.view.custom.FloatingPanel
import com.vivo.translator.view.custom.FullTextDialog
import com.vivo.translator.view.custom.MorePopupWindow
import dialog.ErrorDialogHelper
import helper.Analytics
import helper.DisplayUtils
import helper.SpeakerViewUtils
import helper.TextSizeUtils
import language.LanguageCodeUtils
import launcher.ActionIntents
import launcher.ConfigFlags
import listener.PlaybackListener
import log.LogUtils
import permission.PermissionCallback
import permission.PermissionHelper
import playback.PlaybackResult
import speech.OnlinePlayEngine
import speech.TtsManager
import statusbar.StatusBarHelper
import java.lang.ref.WeakReference
import java.util.function.Consumer
import kotlin.math.abs

/**
 * 拍照翻译文本Activity
 */
class JoviPictureTranslateResultEditActivity : BaseActivity(), TranslateModel.TranslateModelListener, View.OnClickListener {

    /**
     * TAG labels every log line from this class. onRequestPermissionsResult handles only results
     * that carry PERMISSION_REQUEST_CODE. GALLERY_CODE is the request code that launchActionIntent
     * passes to startActivityForResult.
     */
    companion object {
        private const val TAG = "TranslateResultFragment"
        private const val PERMISSION_REQUEST_CODE:Int = 11
        private const val GALLERY_CODE: Int = 112
    }

    /**
     * Built by joinLines from the "translate_orignal" array, so each sentence ends with a newline.
     * It is shown trimmed and is forwarded whole to OriginalDetailActivity.
     */
    private var originalText: String? = null
        //原文
    private var resultText: String? = null // 译文
    /**
     * Taken from the "translate_online_mode" extra, and false when that extra is absent.
     */
    private var onlineMode = false
    /**
     * Set to 1 after the translation speak button is handled and to 0 after the original's. It
     * stays -1 until either button is handled.
     */
    private var speechSource: Int = -1
    /**
     * These raw sentence arrays, not the joined strings, are what openBilingualContrast forwards.
     */
    private  var originalSentences:Array<String>? = null
    private  var resultSentences:Array<String>? = null
    /**
     * True only when the "auto_trans" preference equals autoLanguage. A missing preference yields
     * "", which gives false.
     */
    private var autoTranslate = false
    /**
     * onCreate sets this from the "left_language" preference, with "zh-CHS" as the default, or
     * from a string resource in menu-tab mode. Speaking the original may replace it with a name
     * taken from the "key_origin_lan" preference.
     */
    private var fromLanguage: String? = null
    private var toLanguage: String? = null
        //目标语言
    private var currentView: ImageView? = null
    /**
     * Holds the animated drawable started in the playback listener's onStart. It is stopped before
     * a new playback and on pause, completion, failure, error and the activity's onPause. It may
     * still point at a finished animation.
     */
    private var playingAnimation: AnimatedVectorDrawableCompat? = null
        //播放动画
    private var animatingView: View? = null
    /**
     * The real display height in pixels from getRealMetrics, including system bars. onCreate and
     * adjustLayout both overwrite it.
     */
    private var availableHeight = 0
    /**
     * Compared against the "auto_trans" preference to set autoTranslate.
     */
    private val autoLanguage = "auto"
        //自动检测
    private var pendingText: String? = ""
    /**
     * onResume calls handleNetworkState only while this is true, then clears it, so the check runs
     * at most once for each time the flag is set.
     */
    private var pendingNetworkCheck = false
    /**
     * Keeps the dialog returned by the latest showLoadingDialog call. Each call replaces the
     * reference.
     */
    private var loadingDialog: AlertDialog? = null
    /**
     * True from the moment playSpeech asks the engine to play until completion, stop, failure,
     * error or onPause clears it. While it is true, a second tap on the same icon cancels instead
     * of starting again.
     */
    private var loadingFlag: Boolean? = false
    /**
     * playSpeech sets this to true before each playback. The listener's onStop resets the icon
     * only while it is true, and onStop and onPause both leave it true.
     */
    private var playingFlag: Boolean? = false
    /**
     * Taken from the "translate_position" extra, with 0 as the default. It is forwarded unchanged
     * to every screen this activity opens.
     */
    private var translatePosition = 0
    /**
     * When this is null or empty, the title's right button opens the speech settings panel.
     * Otherwise it opens the More popup. setupTitleBar picks the icon and title from the same
     * test.
     */
    private var translateType: String? = null
    /**
     * onCreate sets this to the activity itself. The More popup, the floating panel and the
     * full-text dialog are all built with it.
     */
    private var activity: Activity? = null
    /**
     * showSentenceContrast creates a new panel on each call for screen types other than 4 and 5.
     * Back and configuration changes check isShowing on it.
     */
    private var floatingPanel: FloatingPanel? = null
    /**
     * Created once and then reused. Later calls only change its type, and the confirm button reads
     * that type when clicked.
     */
    private var translateDialog: ErrorDialog? = null
    /**
     * Used only on screen types 4 and 5. Any dialog that is already showing is dismissed before a
     * new one replaces it.
     */
    private var sentenceDialog: FullTextDialog? = null
    /**
     * Assigned in initializeData. Many later calls dereference it with !!, so initializeData must
     * run before the views and listeners that use it.
     */
    private var appContext: Context? = null
        // global app context
    private var morePopup: MorePopupWindow? = null

    /**
     * The message code that the copy and fullscreen buttons post. uiHandler restores the alpha of
     * animatingView when it receives this code.
     */
    private var messageId:Int = 0
    private val defaultMessageId = 10
    /**
     * The copy and fullscreen buttons dim to alpha 0.3 and post messageId with a 300 ms delay.
     * This callback then sets animatingView back to 1.0. It returns false, so the Handler's own
     * handleMessage still runs.
     */
    private val uiHandler: Handler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == messageId && animatingView != null) {
                animatingView!!.alpha = 1.0f
            }
            return false
        }
    })

    /**
     * Asks for permission through LanguageCodeUtils only when it is not yet granted. The callback
     * holds the activity weakly, so a pending request does not keep a destroyed activity alive.
     * Neither outcome triggers further work.
     */
    private fun requestPermissionOrRun() {
        val permissionRequestCallback: LanguageCodeUtils.OnResultListener =
            WeakActivityPermissionCallback(this)
        if (!LanguageCodeUtils.isGranted(appContext)) {
            LanguageCodeUtils.request(this, permissionRequestCallback)
        } else {
            doNothing()
        }
    }

    /**
     * Returns null until showMorePopup first builds the popup, or when activity was null at that
     * point.
     */
    fun getMorePopup(): MorePopupWindow? {
        return morePopup
    }

    /**
     * Returns null until showSentenceContrast creates a panel on a screen type other than 4 or 5.
     */
    fun getFloatingPanel(): FloatingPanel? {
        return floatingPanel
    }

    /**
     * The first back press only hides an open floating panel. Otherwise it opens the bilingual
     * contrast screen and finishes, and super.onBackPressed is never called.
     */
    override fun onBackPressed() {
        if (floatingPanel != null && floatingPanel!!.isShowing()) {
            if (floatingPanel != null) {
                floatingPanel!!.setShowing(false, findViewById(R.id.linearlayout))
            }
        } else {
            openBilingualContrast()
        }
    }

    /**
     * Puts the text on the clipboard as plain text with the label "Label", then logs an analytics
     * event. text_type is "1" for the original and "2" for the translation.
     */
    private fun copyToClipboard(isOriginal: Boolean, text: String?) {
        (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
            ClipData.newPlainText("Label", text)
        )
        val hashMap: HashMap<String, String> = HashMap()
        hashMap["source"] = "4"
        hashMap["text_type"] = if (isOriginal) "1" else "2"
        Analytics.getInstance(TranslateApplication.get()).onEvent("007|002|01|086", hashMap)
    }

    /**
     * A named no-op that fills the branches and callbacks where nothing happens.
     */
    private fun doNothing() {
        // Intentionally empty
    }

    /**
     * Sends the unedited sentence arrays, the type and the position back to
     * BilingualContrastActivity. Online mode is always true here, whatever onlineMode holds.
     * finish() then takes this activity off the back stack.
     */
    private fun openBilingualContrast() {
        val intent = Intent()
        intent.setClass(this, BilingualContrastActivity::class.java)
        intent.putExtra("translate_orignal", originalSentences)
        intent.putExtra("translate_result", resultSentences)
        intent.putExtra("translate_type", translateType)
        intent.putExtra("translate_position", translatePosition)
        intent.putExtra("translate_online_mode", true)
        startActivity(intent)
        finish()
    }


    /**
     * Gives FullTextDialog a callback whose canPlay always returns true, so the dialog never
     * blocks playback.
     */
    private class AlwaysAllowCallback : FullTextDialog.DialogCallback {
        override fun canPlay(): Boolean {
            return true
        }
    }

    /**
     * Holds the activity through a WeakReference. onConfirm runs only if the activity has not yet
     * been collected, and onCancel does nothing.
     */
    private class WeakActivityPermissionCallback(activity: JoviPictureTranslateResultEditActivity) : LanguageCodeUtils.OnResultListener {
        private val activityRef: WeakReference<JoviPictureTranslateResultEditActivity> = WeakReference(activity)

        override fun onConfirm() {
            activityRef.get()?.doNothing()
        }

        override fun onCancel() {
            // Intentionally empty
        }
    }

    /**
     * Registered with the TranslateModel singleton in initializeData. The weak reference keeps
     * that long-lived singleton from holding this activity.
     */
    private class WeakActivityTranslateListener(activity: JoviPictureTranslateResultEditActivity) : TranslateModel.TranslateModelListener {
        private val activityRef: WeakReference<JoviPictureTranslateResultEditActivity> = WeakReference(activity)
    }


    /**
     * Appends a newline after every element, trailing one included. For example, ["Hi", "Yo"]
     * gives "Hi\nYo\n". A null or empty array gives "", which later leaves every icon disabled.
     */
    private fun joinLines(array: Array<String>?): String {
        if (array == null || array.isEmpty()) return ""
        val sb = StringBuilder()
        for (s in array) sb.append(s).append("\n")
        return sb.toString()
    }

    /**
     * Action 6 starts the ActionIntents intent directly. Action 5 starts it for a result with
     * GALLERY_CODE. Any other value does nothing. The action comes from the error dialog's type,
     * and onNeverAsk uses 5.
     */
    private fun launchActionIntent(action: Int) {
        if (action == 6) {
            startActivity(ActionIntents.createIntent(this, null))
        } else if (action == 5) {
            startActivityForResult(ActionIntents.createResultIntent(this, null), GALLERY_CODE)
        }
    }

    /**
     * Does nothing with no network. On mobile data it asks for permission if needed. Every other
     * network type does nothing.
     */
    private fun handleNetworkState() {
        when (NetworkUtils.getNetworkType(appContext!!)) {
            Constants.NetWorkType.NULL -> return
            Constants.NetWorkType.MOBILE -> requestPermissionOrRun()
            else -> doNothing()
        }
    }

    /**
     * Needs translateType from initializeData, so onCreate calls it after initializeData. The two
     * branches differ only in the right icon, the centre title and the accessibility text.
     */
    private fun setupTitleBar() {
        if (TextUtils.isEmpty(translateType)) {
            findViewById<CommonTitleView>(R.id.title_view)
                .setRightButtonIcon(2131232087)
            findViewById<CommonTitleView>(R.id.title_view)
                .setCenterText(getString(2131821137))
            TalkBackUtils.applyTalkBack(
                findViewById<CommonTitleView>(R.id.title_view).getRightButton(),
                TalkBackUtils.TalkBackType.CONTENT,
                getString(2131821049)
            )
        } else {
            findViewById<CommonTitleView>(R.id.title_view)
                .setRightButtonIcon(2131232078)
            findViewById<CommonTitleView>(R.id.title_view)
                .setCenterText(getString(R.string.full_text_contrast_title))
            TalkBackUtils.applyTalkBack(
                findViewById<CommonTitleView>(R.id.title_view).getRightButton(),
                TalkBackUtils.TalkBackType.CONTENT,
                getString(2131821179)
            )
        }
        // The left button goes back to the bilingual contrast screen, which also finishes this
        // activity.
        findViewById<CommonTitleView>(R.id.title_view)
            .setLeftButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    openBilingualContrast()
                    uiHandler.sendEmptyMessageAtTime(messageId, 300L)
                }
            })
        findViewById<CommonTitleView>(R.id.title_view).showRightButton()
        // The click re-reads translateType, so the action always matches the icon chosen above.
        findViewById<CommonTitleView>(R.id.title_view).setRightButtonClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (TextUtils.isEmpty(translateType)) {
                        // toLanguage is converted at click time, so the values onCreate later
                        // loads from preferences are the ones used.
                        val speechLanguage:String = LanguageUtils.convertLanguage(appContext, (toLanguage))
                        showSentenceContrast(speechLanguage)
                        val hashMap: HashMap<String, String> = HashMap()
                        hashMap["source"] = "3"
                        hashMap["text_type"] = "3"
                        hashMap["type"] = "broadcast_setting"
                        Analytics.getInstance(TranslateApplication.get()).onEvent("086|7|5|10", hashMap)
                    } else {
                        val rightButton: View = findViewById<CommonTitleView>(R.id.title_view).getRightButton()
                        val language: String = LanguageUtils.convertLanguage(appContext, (toLanguage))
                        showMorePopup(rightButton, language)
                    }
                }
            })
        findViewById<CommonTitleView>(R.id.title_view).setHoverEffect(hoverEffect)
    }

    /**
     * Shows the original trimmed, with the cursor at its end. TYPE_NULL keeps the keyboard from
     * opening, and isSingleLine false keeps line breaks. The translation is set untrimmed,
     * including joinLines' trailing newline.
     */
    fun setupTextViews() {
        findViewById<EditText>(R.id.translate_origin).setText(originalText.toString().trim())
        findViewById<EditText>(R.id.translate_origin).setSelection(findViewById<EditText>(R.id.translate_origin).getText().toString().trim().length)
        findViewById<TextView>(R.id.translate_origin).inputType = InputType.TYPE_NULL
        findViewById<TextView>(R.id.translate_origin).isSingleLine = false
        // downY and upY live outside the listener, so the value recorded on ACTION_DOWN is still
        // there at ACTION_UP.
        var downY = 0
        var upY = 0
        findViewById<EditText>(R.id.translate_origin).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    downY = event.y.toInt()
                } else if (MotionEvent.ACTION_UP == event.action) {
                    upY = event.y.toInt()
                    // A vertical move under 50 px counts as a tap. For example, down at 200 and up
                    // at 230 gives 30, which opens OriginalDetailActivity. Up at 300 gives 100,
                    // which counts as a scroll and is ignored. Returning false lets the EditText
                    // keep handling scrolling.
                    if (abs(upY - downY) < 50) {
                        val intent = Intent()
                        intent.putExtra("translate_orignal", originalText)
                        intent.putExtra("translate_result", resultText)
                        intent.putExtra("translate_position", translatePosition)
                        intent.putExtra("translate_type", translateType)
                        if (appContext != null) {
                            intent.setClass(appContext!!, OriginalDetailActivity::class.java)
                        }
                        startActivity(intent)
                        finish()
                    }
                }
                return false
            }
        })

        // Enables or disables all six icons together, depending only on whether the joined
        // translation is empty.
        setIconsEnabled(!TextUtils.isEmpty(resultText))
        findViewById<EditText>(R.id.translate_result).setText(resultText)
        LogUtils.d(TAG, "resutl-01:=$resultText")
        // Copies whatever the translation field holds at click time, not resultText. The button
        // dims and then recovers through uiHandler after 300 ms.
        findViewById<ImageView>(R.id.jovi_translate_result_copy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ToastUtils.show(
                    TranslateApplication.get(),
                    TranslateModelApplication.getInstance().getApplication().getString(2131820906)
                )
                copyToClipboard(false, findViewById<EditText>(R.id.translate_result).text.toString())
                findViewById<ImageView>(R.id.jovi_translate_result_copy).alpha = 0.3f
                animatingView = findViewById<ImageView>(R.id.jovi_translate_result_copy)
                uiHandler.sendEmptyMessageDelayed(messageId, 300L)
            }
        })
        // Does the same as the translation copy button, but for the original field, and tags the
        // analytics event as original text.
        findViewById<ImageView>(R.id.jovi_translate_orignal_copy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ToastUtils.show(
                    TranslateApplication.get(),
                    TranslateModelApplication.getInstance().getApplication().getString(2131820906)
                )
                copyToClipboard(true, findViewById<EditText>(R.id.translate_origin).text.toString())
                findViewById<ImageView>(R.id.jovi_translate_orignal_copy).alpha = 0.3f
                animatingView = findViewById<ImageView>(R.id.jovi_translate_orignal_copy)
                uiHandler.sendEmptyMessageDelayed(messageId, 300L)
            }
        })

        // The four speak and fullscreen buttons are handled by this activity's onClick, keyed by
        // view id.
        findViewById<ImageView>(R.id.jovi_translate_orignal_speech).setOnClickListener(this)
        findViewById<ImageView>(R.id.jovi_translate_orignal_full_screen).setOnClickListener(this)
        findViewById<ImageView>(R.id.jovi_translate_result_full_screen).setOnClickListener(this)
        findViewById<ImageView>(R.id.jovi_translate_result_speech).setOnClickListener(this)
        // In night mode, the three divider lines get the same fixed colour resource after
        // ViewUtils' night-mode call.
        if (ViewUtils.isNightMode()) {
            ViewUtils.setNightMode(findViewById(R.id.origin_line_bottom), 0)
            ViewUtils.setNightMode(findViewById(R.id.result_line_bottom), 0)
            findViewById<View>(R.id.origin_line_bottom).setBackgroundColor(
                appContext!!.getResources().getColor(2131100569, null)
            )
            findViewById<View>(R.id.result_line_bottom).setBackgroundColor(
                appContext!!.getResources().getColor(2131100569, null)
            )
            ViewUtils.setNightMode(findViewById(R.id.translate_line), 0)
            findViewById<View>(R.id.translate_line).setBackgroundColor(
                appContext!!.getResources().getColor(2131100569, null)
            )
        }

        // talkback
        TalkBackUtils.applyTalkBack(
            findViewById<ImageView>(R.id.jovi_translate_orignal_speech),
            TalkBackUtils.TalkBackType.ACTION_CLICK,
            getString(2131821186)
        )
        TalkBackUtils.applyTalkBack(
            findViewById<ImageView>(R.id.jovi_translate_orignal_copy),
            TalkBackUtils.TalkBackType.ACTION_CLICK,
            getString(2131820633)
        )
        TalkBackUtils.applyTalkBack(
            findViewById<ImageView>(R.id.jovi_translate_orignal_full_screen),
            TalkBackUtils.TalkBackType.ACTION_CLICK,
            getString(2131821172)
        )
        TalkBackUtils.applyTalkBack(
            findViewById<ImageView>(R.id.jovi_translate_result_speech),
            TalkBackUtils.TalkBackType.ACTION_CLICK,
            getString(2131821186)
        )
        TalkBackUtils.applyTalkBack(
            findViewById<ImageView>(R.id.jovi_translate_result_copy),
            TalkBackUtils.TalkBackType.ACTION_CLICK,
            getString(2131820633)
        )
        TalkBackUtils.applyTalkBack(
            findViewById<ImageView>(R.id.jovi_translate_result_full_screen),
            TalkBackUtils.TalkBackType.ACTION_CLICK,
            getString(2131821172)
        )
    }

    /**
     * Reads the sentence arrays, joins them into the display strings and reads the position, mode
     * and type. If the intent is null, every field keeps its default.
     */
    private fun initializeData() {
        appContext = applicationContext
        if (intent != null) {
            originalSentences = intent.getStringArrayExtra("translate_orignal")
            originalText = joinLines(originalSentences)

            resultSentences = intent.getStringArrayExtra("translate_result")
            resultText = joinLines(resultSentences)

            translatePosition = intent.getIntExtra("translate_position", 0)
            Logger.log(TAG, "initializeData" + translatePosition);
            // Registers the weak listener each time this runs, replacing whatever listener the
            // singleton held.
            TranslateModel.getInstance().setListener(WeakActivityTranslateListener(this))
            onlineMode = intent.getBooleanExtra("translate_online_mode", false)
            translateType = intent.getStringExtra("translate_type")
        }
    }

    /**
     * Stops any running animation first. If a different icon was playing, stops both speech
     * engines before starting the new text. If the same icon is tapped while the online engine is
     * playing or loading, the tap stops playback, restores the static icon and returns.
     */
    private fun playSpeech(isOriginal: Boolean, text: String, language: String, imageView: ImageView) {
        if (playingAnimation != null && playingAnimation!!.isRunning) {
            playingAnimation!!.stop()
        }
        playingFlag = true
        if (currentView != null) {
            Logger.log(TAG, "currentView is not null")
            // Reference comparison, so only the exact same ImageView counts as a repeat tap.
            if (currentView !== imageView) {
                Logger.log(TAG, "currentView clear anima")
                currentView!!.clearAnimation()
                TtsManager.getInstance().stop()
                if (OnlinePlayEngine.getInstance(appContext).isPlaying()) {
                    OnlinePlayEngine.getInstance(appContext).stop()
                }
            } else {
                Logger.log(
                    TAG, "showLoadingView = $loadingFlag"
                )
                // The local TTS engine is stopped for a repeat tap too, before the online engine's
                // state is checked.
                TtsManager.getInstance().stop()
                if (OnlinePlayEngine.getInstance(appContext).isPlaying()) {
                    loadingFlag = false
                    OnlinePlayEngine.getInstance(appContext).stop()
                    imageView.clearAnimation()
                    imageView.setImageDrawable(getDrawable(2131231926))
                    return
                } else if (loadingFlag!!) {
                    loadingFlag = false
                    imageView.clearAnimation()
                    imageView.setImageDrawable(getDrawable(2131231926))
                    OnlinePlayEngine.getInstance(appContext).stop()
                    return
                }
            }
        }
        // From here on, a new playback begins: the tapped icon becomes current and is prepared
        // before the engine call.
        currentView = imageView
        imageView.clearAnimation()
        SpeakerViewUtils.prepare(currentView!!)
        LinearInterpolator()
        Logger.log(TAG, "startAnimation")
        // Marks a request as in flight, so a repeat tap before onStart still counts as a cancel.
        loadingFlag = true
        // The last four string arguments are passed through unchanged. The second and fourth are
        // "1" for the original and "2" for the translation.
        OnlinePlayEngine.getInstance(appContext).play(
            null,
            text,
            language,
            object : PlaybackListener {
                // Swaps the static icon for the speech animation and starts it. The cast requires
                // AnimationDrawables to return an AnimatedVectorDrawableCompat.
                override fun onStart() {
                    Logger.log(TAG, "ITtsListener | onPlayBegin: ")
                    imageView.clearAnimation()
                    imageView.setImageDrawable(
                        AnimationDrawables.getSpeechAnimation(
                            appContext,
                            0
                        )
                    )
                    playingAnimation =
                        imageView.getDrawable() as AnimatedVectorDrawableCompat
                    playingAnimation!!.start()
                }

                // Shows the static icon and stops the animation, but leaves loadingFlag unchanged.
                override fun onPause() {
                    imageView.setImageDrawable(getDrawable(2131231926))
                    if (playingAnimation != null) {
                        playingAnimation!!.stop()
                    }
                    Logger.log(TAG, "onPause")
                }

                // Clears loadingFlag so the next tap starts a fresh playback, and puts the static
                // icon back.
                override fun onCompleted(playbackResult: PlaybackResult) {
                    Logger.log(TAG, "onPlayCompleted")
                    loadingFlag = false
                    imageView.clearAnimation()
                    imageView.setImageDrawable(getDrawable(2131231926))
                    if (playingAnimation != null) {
                        playingAnimation!!.stop()
                    }
                }

                // Clears loadingFlag. It resets the icon and animation only while playingFlag is
                // true, and leaves playingFlag true afterwards.
                override fun onStop() {
                    loadingFlag = false
                    Logger.log(TAG, "onStop")
                    if (!loadingFlag!!) {
                        if (playingFlag == true) {
                            Logger.log(
                                TAG,
                                "isIdentical$playingFlag"
                            )
                            imageView.clearAnimation()
                            playingAnimation?.stop()
                            imageView.setImageDrawable(getDrawable(2131231926))
                        }
                        playingFlag = true
                    }
                }

                // Shows the static icon and opens the network error dialog through
                // showLoadingDialog.
                override fun onNetworkError() {
                    imageView.setImageDrawable(getDrawable(2131231926)) // 停止动态图，显示静态图片
                    Logger.log(TAG, "onNetworkError")
                    showLoadingDialog()
                }

                // Resets the state the same way as onError, then shows a generic failure toast.
                override fun onFailed() {
                    loadingFlag = false
                    imageView.clearAnimation()
                    imageView.setImageDrawable(getDrawable(2131231926)) // 停止动态图，显示静态图片
                    Logger.log(TAG, "onFailed")
                    if (playingAnimation != null) {
                        playingAnimation!!.stop()
                    }
                    ToastUtils.show(
                        TranslateApplication.get(),
                        TranslateApplication.get().getResources().getString(2131821289)
                    )
                }

                /**
                 * 播放错误
                 */
                override fun onError(errorCode: Int, toLanCode: String, result: String) {
                    // Clears loadingFlag, restores the static icon and stops the animation.
                    // ToastUtils.showError picks the message from errorCode.
                    loadingFlag = false
                    imageView.clearAnimation()
                    imageView.setImageDrawable(getDrawable(2131231926)) // 停止动态图，显示静态图片
                    Logger.log(TAG, "onError")
                    if (playingAnimation != null) {
                        playingAnimation!!.stop()
                    }
                    ToastUtils.showError(appContext, errorCode)
                }

                override fun onResume() {
                    Logger.log(TAG, "onResume")
                }

                override fun onLoading() {
                    Logger.log(TAG, "onLoading")
                }
            },
            "4",
            if (isOriginal) "1" else "2",
            "0",
            if (isOriginal) "1" else "2"
        )
    }


    /**
     * Restores only the icon and animation of the last spoken view. The playback engines are not
     * stopped here.
     */
    private fun resetCurrentView() {
        if (currentView != null) {
            currentView!!.setImageDrawable(getDrawable(2131231926))
        }
        if (playingAnimation != null) {
            playingAnimation!!.stop()
        }
    }

    /**
     * Enabled icons get alpha 1.0 and disabled ones get 0.3. This matches the 0.3 that taps
     * briefly apply, so a dimmed icon reads as inactive.
     */
    private fun setIconsEnabled(enabled: Boolean) {
        if (enabled) {
            findViewById<ImageView>(R.id.jovi_translate_result_copy).alpha = 1.0f
            findViewById<ImageView>(R.id.jovi_translate_result_copy).isEnabled = true
            findViewById<ImageView>(R.id.jovi_translate_result_full_screen).alpha = 1.0f
            findViewById<ImageView>(R.id.jovi_translate_result_full_screen).isEnabled = true
            findViewById<ImageView>(R.id.jovi_translate_orignal_copy).alpha = 1.0f
            findViewById<ImageView>(R.id.jovi_translate_orignal_copy).isEnabled = true
            findViewById<ImageView>(R.id.jovi_translate_orignal_full_screen).alpha = 1.0f
            findViewById<ImageView>(R.id.jovi_translate_orignal_full_screen).isEnabled = true
            findViewById<ImageView>(R.id.jovi_translate_result_speech).alpha = 1.0f
            findViewById<ImageView>(R.id.jovi_translate_result_speech).isEnabled = true
            findViewById<ImageView>(R.id.jovi_translate_orignal_speech).alpha = 1.0f
            findViewById<ImageView>(R.id.jovi_translate_orignal_speech).isEnabled = true
        } else {
            findViewById<ImageView>(R.id.jovi_translate_result_copy).alpha = 0.3f
            findViewById<ImageView>(R.id.jovi_translate_result_copy).isEnabled = false
            findViewById<ImageView>(R.id.jovi_translate_result_full_screen).alpha = 0.3f
            findViewById<ImageView>(R.id.jovi_translate_result_full_screen).isEnabled = false
            findViewById<ImageView>(R.id.jovi_translate_orignal_copy).alpha = 0.3f
            findViewById<ImageView>(R.id.jovi_translate_orignal_copy).isEnabled = false
            findViewById<ImageView>(R.id.jovi_translate_orignal_full_screen).alpha = 0.3f
            findViewById<ImageView>(R.id.jovi_translate_orignal_full_screen).isEnabled = false
            findViewById<ImageView>(R.id.jovi_translate_result_speech).alpha = 0.3f
            findViewById<ImageView>(R.id.jovi_translate_result_speech).isEnabled = false
            findViewById<ImageView>(R.id.jovi_translate_orignal_speech).alpha = 0.3f
            findViewById<ImageView>(R.id.jovi_translate_orignal_speech).isEnabled = false
        }
    }

    /**
     * On large screens, sets the content margins by screen type, with only types 4 and 5 changed.
     * Otherwise, in landscape, it reserves the status-bar height on the left for side 2 or on the
     * right for side 3. It then splits the remaining height between the two panes.
     */
    private fun adjustLayout() {
        // 调整容器参数
        var containerParams: FrameLayout.LayoutParams? =
            findViewById<LinearLayout>(R.id.linearlayout).getLayoutParams() as FrameLayout.LayoutParams

        // 大屏模式下设置左右边距
        if (DisplayUtils.isLargeScreen()) {
            val contentParams: LinearLayout.LayoutParams = findViewById<LinearLayout>(
                R.id.ll_content_view
            ).getLayoutParams() as LinearLayout.LayoutParams
            when (DisplayUtils.getLargeScreenType(this)) {
                4 -> {
                    contentParams.leftMargin = getResources().getDimensionPixelSize(2131165523)
                    contentParams.rightMargin = getResources().getDimensionPixelSize(2131165523)
                }
                5 -> {
                    contentParams.leftMargin = getResources().getDimensionPixelSize(2131166142)
                    contentParams.rightMargin = getResources().getDimensionPixelSize(2131166142)
                }
            }
        } else {
            // Side values other than 2 and 3 clear both margins.
            if (DisplayUtils.getLandscapeSide(this) == 2) {
                containerParams!!.leftMargin = ScreenUtils3.getStatusBarHeight()
                containerParams.rightMargin = 0
            } else if (DisplayUtils.getLandscapeSide(this) == 3) {
                containerParams!!.leftMargin = 0
                containerParams.rightMargin = ScreenUtils3.getStatusBarHeight()
            } else {
                containerParams!!.leftMargin = 0
                containerParams.rightMargin = 0
            }
        }

        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getRealMetrics(metrics)
        availableHeight = metrics.heightPixels
        // In multi-window under display mode 0, both panes fill their parent instead of sharing a
        // computed height.
        if (DisplayUtils.getDisplayMode() == 0 && isInMultiWindowMode()) {
            findViewById<View>(R.id.translate_result_optration).layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

            findViewById<View>(R.id.source_layout)
                .setLayoutParams(
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
        } else {
            // The params are read again, so the height below is written to the container's current
            // LayoutParams.
            containerParams = findViewById<LinearLayout>(R.id.linearlayout).getLayoutParams() as FrameLayout.LayoutParams
            if (DisplayUtils.hasNavigationBar()) {
                containerParams!!.height =
                    availableHeight - DisplayUtils.getNavigationBarHeight()
            } else {
                containerParams!!.height = availableHeight
            }
            // For example, with a real height of 2400 px, a 100 px navigation bar and density 3,
            // the container gets 2300. Subtracting 114 dp (342) and 5 dp (15) leaves 1943. Each
            // pane then gets 971, because integer division drops the remainder.
            val height: Int =
                containerParams.height - DensityUtils.dp2px(114.0f) - DensityUtils.dp2px(
                    5.0f
                )
            Logger.d(
                TAG,
                "screenHeight= $availableHeight" + "  WindowUtil.getNavigationBarHeight()= " + DisplayUtils.getNavigationBarHeight() + " height = " + height + "   statusBarHeight" + ScreenUtils3.getStatusBarHeight()
            )
            findViewById<View>(R.id.translate_result_optration).layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height / 2)
            findViewById<View>(R.id.source_layout).layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height / 2
                )
        }
    }

    /**
     * Reuses the popup once it exists. Its click listener and dismiss handling are wired only on
     * the first build. The anchor stays disabled while the popup is open and is re-enabled on
     * dismiss, so repeated taps cannot stack popups.
     */
    private fun showMorePopup(view: View, fromLanguage: String) {
        Logger.log(TAG, "MorePopupWindow show More Popu")
        if (morePopup != null) {
            morePopup!!.show(view)
        } else {
            morePopup = if (activity != null) MorePopupWindow(activity!!,
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Closes the popup and restores the speaker icon before acting on the
                        // chosen item.
                        morePopup!!.dismiss()
                        resetCurrentView()
                        when (v.getId()) {
                            // Logs the sentence-contrast event, then leaves for the bilingual
                            // contrast screen, which finishes this activity.
                            2131296615 -> {
                                val hashMap: HashMap<String, String> = HashMap()
                                hashMap["source"] = "3"
                                hashMap["text_type"] = "3"
                                hashMap["type"] = "sentence_contrast"
                                Analytics.getInstance(TranslateApplication.get()).onEvent(
                                    "086|7|5|10",
                                    hashMap
                                )
                                openBilingualContrast()
                            }

                            // Opens the sentence-contrast panel or dialog, but only when a target
                            // language is known.
                            R.id.menu_contrast -> {
                                if (morePopup != null) {
                                    morePopup!!.dismiss()
                                }
                                if (toLanguage != null) {
                                    showSentenceContrast(
                                        LanguageUtils.convertLanguage(appContext, (toLanguage))
                                    )
                                }
                            }
                        }
                    }
                }) else null
            view.isEnabled = false
            morePopup!!.setOnDismissListener(PopupWindow.OnDismissListener {
                view.isEnabled = true
            })
            morePopup!!.setTitle(
                getString(2131821137)
            )
            morePopup!!.show(view)
        }
    }


    /**
     * Shows the network error dialog with source "3" and keeps the returned dialog in
     * loadingDialog.
     */
    private fun showLoadingDialog() {
        loadingDialog = ErrorDialogHelper.showNetworkDialog(this,"3")
    }

    /**
     * Does nothing while the dialog is showing. The first call builds the dialog and its buttons.
     * Later calls only update the type, which the confirm button passes to launchActionIntent when
     * clicked.
     */
    private fun showTranslateDialog(type: Int) {
        if (translateDialog != null && translateDialog!!.isShowing) {
            return
        }
        if (translateDialog == null) {
            translateDialog = ErrorDialog(this)
            translateDialog!!.setType(type)
            translateDialog!!.getCancelButton()
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        translateDialog!!.dismiss()
                    }
                })
            translateDialog!!.getConfirmButton().setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    launchActionIntent(translateDialog!!.getType())
                    translateDialog!!.dismiss()
                }
            })
        } else {
            translateDialog!!.setType(type)
        }
    }

    /**
     * Logs the fullscreen event with text_type "1" for both panes, then opens
     * FullscreenPreviewActivity with the given text.
     */
    private fun openFullscreenPreview(text: String) {
        val hashMap = HashMap<String, String>()
        hashMap["source"] = "4"
        hashMap["text_type"] = "1"
        Analytics.getInstance(TranslateApplication.get()).onEvent("007|003|01|086", hashMap)
        // Open fullscreen preview
        FullscreenPreviewActivity.start(this, text)
    }


    /**
     * Screen types 4 and 5 get a FullTextDialog, and any open one is dismissed first. Every other
     * type gets a new FloatingPanel added to the decor view, whose dismiss callback stops both
     * speech engines. Both paths log the same two analytics events.
     */
    private fun showSentenceContrast(fromLanguage: String) {
        if (DisplayUtils.getScreenType(this) != 4 && DisplayUtils.getScreenType(this) != 5) {
            this.floatingPanel = FloatingPanel()
            var view: View? = null
            if (this.activity != null) {
                view = this.floatingPanel!!.createView(activity!!, fromLanguage, "4")
            }
            (this.getWindow().getDecorView() as ViewGroup).addView(view)
            val panel = this.floatingPanel
            if (panel != null) {
                panel.setShowing(true, findViewById(R.id.linearlayout))
            }
            val callbackPanel = this.floatingPanel
            if (callbackPanel != null) {
                callbackPanel.setCallback(object : FloatingPanel.FloatingPanelCallback {
                    override fun requestPermission(): Boolean {
                        // The panel's permission query gets the value requestPermissionBlocking
                        // returns once checkPermission has returned.
                        return requestPermissionBlocking()
                    }
                    override fun dismiss() {
                        OnlinePlayEngine.getInstance(appContext!!.getApplicationContext()).stop()
                        TtsManager.getInstance().stop()
                        if (floatingPanel != null) {
                            floatingPanel!!.setShowing(false, findViewById(R.id.linearlayout))
                        }
                    }
                })
            }
        } else {
            if (sentenceDialog != null && sentenceDialog!!.isShowing) {
                sentenceDialog!!.dismiss()
            }
            sentenceDialog =
                FullTextDialog(activity!!, fromLanguage, "4")
            sentenceDialog!!.setCallback(AlwaysAllowCallback())
            sentenceDialog!!.show()
        }
        val hashMap = HashMap<String, String>()
        hashMap["source"] = "3"
        hashMap["text_type"] = "3"
        hashMap["type"] = "broadcast_setting"
        Analytics.getInstance(TranslateApplication.get()).onEvent("086|7|5|10", hashMap)
        val hashMap2 = HashMap<String, String>()
        hashMap2["source"] = "4"
        Analytics.getInstance(TranslateApplication.get()).onEvent("086|20|1|10", hashMap2)
    }

    /**
     * Applies fixed window flag and system UI visibility values, and sets the navigation bar
     * colour to 0. onResume calls this each time, so the values are applied again after returning.
     */
    private fun setupFullscreenWindow() {
        val window = window
        if (window != null) {
            window.setFlags(512, 512)
            window.getDecorView().systemUiVisibility = 9232
            ScreenUtils3.setNavigationBarColor(window, 0)
        }
    }

    /**
     * The one-element array lets the anonymous callback change a captured value. The method
     * returns whatever the callback has written by the time checkPermission returns, so if none
     * has run yet the result is false. A never-ask denial opens the error dialog with type 5.
     */
    fun requestPermissionBlocking(): Boolean {
        val granted = booleanArrayOf(false)
        PermissionHelper.checkPermission(this, object : PermissionCallback {
            override fun onGranted() {
                granted[0] = true
            }
            override fun onDenied() {
                granted[0] = false
            }
            override fun onNeverAsk() {
                // 执行被拒绝后的操作
                showTranslateDialog(5)
                granted[0] = false
            }
        })
        return granted[0]
    }

    /**
     * Both speak buttons first require permission and a connection. With no connection they show
     * the network dialog and stop. The translation speaks in toLanguage and the original in
     * fromLanguage, and exceptions during playback are only logged.
     */
    override fun onClick(v: View?) {
        val viewId = v?.id

        when (viewId) {
            R.id.jovi_translate_result_speech -> {
                if (!requestPermissionBlocking()) {
                    return
                }
                if (!NetworkUtils.isConnected()) {
                    showLoadingDialog()
                    return
                } else {
                    LanguageCodeUtils.prepare()
                }
                // Resets the other pane's speaker icon, so only the pane being spoken shows
                // activity.
                val imageView = findViewById<ImageView>(R.id.jovi_translate_orignal_speech)
                imageView.setImageDrawable(appContext!!.getDrawable(2131231926))
                try {
                    val text = findViewById<EditText>(R.id.translate_result).text.toString()
                    val uiSpeechLanguage = LanguageUtils.convertLanguage(appContext, (toLanguage))
                    playSpeech(false, text, uiSpeechLanguage, findViewById(R.id.jovi_translate_result_speech))
                } catch (e: Exception) {
                    Logger.log(TAG, "e = $e")
                }
                speechSource = 1
            }
            R.id.jovi_translate_orignal_speech -> {
                if (!requestPermissionBlocking()) {
                    return
                }
                if (!NetworkUtils.isConnected()) {
                    showLoadingDialog()
                    return
                } else {
                    LanguageCodeUtils.prepare()
                }
                
                val imageView = findViewById<ImageView>(R.id.jovi_translate_result_speech)
                imageView.setImageDrawable(appContext!!.getDrawable(2131231926))
                try {
                    // When fromLanguage equals this string resource, it is replaced with the name
                    // stored under "key_origin_lan", with "zh-CHS" as the default. The new value
                    // persists for later taps.
                    if(getString(2131821246) == fromLanguage){
                        fromLanguage = LanguageUtils.getLanguageName(
                            appContext,
                            PreferenceUtils.getString(
                                TranslateModelApplication.getInstance().getApplication(),
                                "key_origin_lan",
                                "zh-CHS"
                            )
                        )
                    }
                    Logger.log(TAG, "mFromLanguage = $fromLanguage")
                    val originText = findViewById<EditText>(R.id.translate_origin).text.toString()
                    val originSpeechLanguage = LanguageUtils.convertLanguage(appContext, (fromLanguage))
                    playSpeech(true, originText, originSpeechLanguage, findViewById(R.id.jovi_translate_orignal_speech))
                } catch (e: Exception) {
                    Logger.log(TAG, "e = $e")
                }
                speechSource = 0
            }
            // Dims the button, which uiHandler restores after 300 ms, and previews the current
            // text of the original field.
            R.id.jovi_translate_orignal_full_screen -> {
                findViewById<ImageView>(R.id.jovi_translate_orignal_full_screen).alpha = 0.3f
                animatingView = findViewById(R.id.jovi_translate_orignal_full_screen)
                uiHandler.sendEmptyMessageDelayed(messageId, 300L)
                val text = findViewById<EditText>(R.id.translate_origin).text.toString()
                openFullscreenPreview(text)
            }
            // Works like the original's fullscreen button, but previews the translation field's
            // current text.
            R.id.jovi_translate_result_full_screen -> {
                findViewById<ImageView>(R.id.jovi_translate_result_full_screen).alpha = 0.3f
                animatingView = findViewById(R.id.jovi_translate_result_full_screen)
                uiHandler.sendEmptyMessageDelayed(messageId, 300L)
                val text = findViewById<EditText>(R.id.translate_result).text.toString()
                openFullscreenPreview(text)
            }
            else -> {
                onClick(v)
            }
        }
    }

    /**
     * Re-runs the layout for the new screen. Any open panel or dialog is rebuilt through
     * showSentenceContrast, which picks the panel or the dialog again for the new screen type.
     */
    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        adjustLayout()
        if (floatingPanel != null && floatingPanel!!.isShowing()) {
            if (floatingPanel != null) {
                floatingPanel!!.setShowing(false, findViewById(R.id.linearlayout))
            }
            val speechLanguage = LanguageUtils.convertLanguage(appContext, (toLanguage))
            showSentenceContrast(speechLanguage)
        }
        if (sentenceDialog != null && sentenceDialog!!.isShowing) {
            sentenceDialog!!.dismiss()
            val speechLang = LanguageUtils.convertLanguage(appContext, (toLanguage))
            showSentenceContrast(speechLang)
        }
    }

    /**
     * The order matters: activity and content are set up first, then initializeData, before the
     * title bar and text views that read its fields. The languages are loaded last, which works
     * because they are only read when a button is clicked.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val statusBarHelper = StatusBarHelper.with(this)
        val statusBarHelper2 = statusBarHelper.fitsSystemWindows(false)
        statusBarHelper2.transparentStatusBar().transparentNavigationBar().init()
        this.activity = this
        setContentView(2131493019)
        initializeData()
        setupTitleBar()
        autoTranslate = autoLanguage == PreferenceUtils.get(
            this,
            "auto_trans",
            ""
        )
        adjustLayout()
        setupTextViews()
        // Caps the text size of the two titles and the two text fields at the given values.
        TextSizeUtils.limitTextSize(findViewById(R.id.translate_origin_title), 65)
        TextSizeUtils.limitTextSize(findViewById(R.id.translate_result_title), 65)
        TextSizeUtils.limitTextSize(findViewById(R.id.translate_origin), 55)
        TextSizeUtils.limitTextSize(findViewById(R.id.translate_result), 55)

        // translateStatistics
        Analytics.getInstance(TranslateApplication.get()).onEvent("007|001|02|086", null)
        fromLanguage = PreferenceUtils.getString(
            TranslateApplication.get(),
            "left_language",
            "zh-CHS"
        )
        toLanguage = PreferenceUtils.getString(
            TranslateApplication.get(),
            "right_language",
            "en"
        )
        // In menu-tab mode, both languages come from string resources instead of the stored
        // preferences.
        if (PreferenceUtils.get(
                TranslateApplication.get(),
                "in_menu_tab",
                false
            ) as Boolean
        ) {
            fromLanguage = getString(2131821250)
            toLanguage = getString(2131821281)
        }
        // Measures the real display height again, the same way adjustLayout does.
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getRealMetrics(metrics)
        availableHeight = metrics.heightPixels
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending callback and message on the engine's
     * handler, so none of them runs after this activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (OnlinePlayEngine.getInstance(appContext).handler != null) {
            OnlinePlayEngine.getInstance(appContext).handler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Stops the online engine if it is playing, and always stops the local TTS engine.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (OnlinePlayEngine.getInstance(appContext).isPlaying()) {
            OnlinePlayEngine.getInstance(appContext).stop()
        }
        TtsManager.getInstance().stop()
    }

    /**
     * Both speaker icons go back to static and both flags are reset. The speech engines are
     * stopped only when an animation has been started at some point.
     */
    override fun onPause() {
        super.onPause()
        findViewById<ImageView>(R.id.jovi_translate_orignal_speech).setImageDrawable(
            getDrawable(
                2131231926
            )
        )
        findViewById<ImageView>(R.id.jovi_translate_result_speech).setImageDrawable(
            getDrawable(
                2131231926
            )
        )
        loadingFlag = false
        playingFlag = true
        if (playingAnimation != null) {
            playingAnimation!!.stop()
            OnlinePlayEngine.getInstance(this).stop()
            TtsManager.getInstance().stop()
        }
    }

    /**
     * Only delegates to the framework implementation.
     */
    override fun onPerformDirectAction(
        actionId: String,
        arguments: Bundle,
        cancellationSignal: CancellationSignal,
        resultListener: Consumer<Bundle>
    ) {
        super.onPerformDirectAction(actionId, arguments, cancellationSignal, resultListener)
    }

    /**
     * Ignores other request codes. For each denied permission, it keeps a count in preferences,
     * keyed by the permission name. For example, a second camera denial stores 2. Denied
     * permissions other than storage and camera are not counted. An empty result, where len is 0,
     * records nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return
        }
        val denyList = ArrayList<String>()
        val len = grantResults.size
        for (j in 0..<len) {
            if (grantResults[j] != PackageManager.PERMISSION_GRANTED) {
                denyList.add(permissions[j])
            }
        }
        if (len != 0) {
            for (permission in denyList) {
                when (permission) {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                        var failCount: Int = PreferenceUtils.get(
                            applicationContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            0
                        ) as Int
                        failCount++
                        PreferenceUtils.put(
                            applicationContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            failCount
                        )
                    }

                    Manifest.permission.CAMERA -> {
                        var failCount: Int = PreferenceUtils.get(
                            applicationContext,
                            Manifest.permission.CAMERA,
                            0
                        ) as Int
                        failCount++
                        PreferenceUtils.put(
                            applicationContext,
                            Manifest.permission.CAMERA,
                            failCount
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs any pending network check once, then applies the window settings again. When autoSpeak
     * is on and permission is granted, it speaks the translation the same way the translation
     * speak button does. With no connection it shows the network dialog and returns.
     */
    override fun onResume() {
        super.onResume()
        if (pendingNetworkCheck) {
            handleNetworkState()
        }
        pendingNetworkCheck = false
        setupFullscreenWindow()
        if (ConfigFlags.autoSpeak && requestPermissionBlocking()) {
            if (!NetworkUtils.isConnected()) {
                showLoadingDialog()
                return
            }
            LanguageCodeUtils.prepare()
            // Resets the original's speaker icon before the translation starts speaking.
            findViewById<ImageView>(R.id.jovi_translate_orignal_speech).setImageDrawable(
                appContext!!.getDrawable(
                    2131231926
                )
            )
            try {
                val text = findViewById<EditText>(R.id.translate_result).text.toString()
                val uiSpeechLanguage = LanguageUtils.convertLanguage(appContext, (toLanguage))
                playSpeech(false, text, uiSpeechLanguage, findViewById(R.id.jovi_translate_result_speech))
            } catch (e: Exception) {
                Logger.log(TAG, "e = $e")
            }
            speechSource = 1
        }
    }

}
