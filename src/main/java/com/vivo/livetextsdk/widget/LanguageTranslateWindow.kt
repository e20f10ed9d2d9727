/*
 * Shows a popup card that translates a piece of recognised text between a source and a target
 * language, and lets the user copy either side, swap or pick languages, and retry after an error.
 * Text enters through setOrigin, which asks TextTranslateProcessor to detect whether it is
 * Chinese. The processor's handler then fixes the language labels and calls translate, whose
 * result or failure switches the card between its result view and its error view. The two language
 * labels are the shared state: translate, the swap button and the chooser listener all read them
 * and turn their display names into codes. The host must call setShowChooseWindow before any
 * language control is tapped; initWidthAndHeight, directly or through dissRecoverView, sizes the
 * card for phone, foldable or pad windows and is rerun when the window size or the taskbar
 * changes.
 */
package com.vivo.livetextsdk.widget

import android.content.Context
import android.content.res.Configuration
import android.database.ContentObserver
import android.graphics.Point
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.provider.Settings
import android.text.Layout
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.vivo.livetextsdk.R
import com.vivo.livetextsdk.bean.ProcessData
import com.vivo.livetextsdk.bean.TextTranslateBean
import com.vivo.livetextsdk.manager.LiveTextManager
import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.process.IOcrResultHandler
import com.vivo.livetextsdk.process.TextTranslateProcessor
import com.vivo.livetextsdk.utils.CommonUtils
import com.vivo.livetextsdk.utils.DensityUtils
import com.vivo.livetextsdk.utils.FontWeightUtil
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.NightModeUtils
import com.vivo.livetextsdk.utils.PrefsUtils
import com.vivo.livetextsdk.utils.ProductUtils
import com.vivo.livetextsdk.utils.ResourceUtils
import com.vivo.livetextsdk.utils.ScreenUtils
import com.vivo.livetextsdk.utils.SystemUtils
import com.vivo.livetextsdk.utils.TalkBackUtils
import com.vivo.livetextsdk.utils.ThemeCustomUtil
import com.vivo.livetextsdk.utils.TranslateUtils

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * A PopupWindow whose coroutine scope is delegated to MainScope. viewPosition is overwritten with
 * the app bounds' left and top on every initWidthAndHeight call. On non-pad devices,
 * isNeedAddnavHeight is recomputed by dissRecoverView before each sizing pass.
 */
class LanguageTranslateWindow(private val mContext: Context,
                                   var isNeedAddnavHeight: Boolean = false, var viewPosition: IntArray) : PopupWindow(), CoroutineScope by MainScope() {
    private lateinit var tvOriginTextView: TextView
    private lateinit var tvTargetLanguage: TextView
    private lateinit var ivCopyTranResult: ImageView
    private lateinit var tvOri: TextView
    /**
     * Runs both the Chinese detection started by setOrigin and the translation started by
     * translate. Both report back through the single handler installed at the end of init.
     */
    private var translateProcessor = TextTranslateProcessor();
    private lateinit var view: View
    private lateinit var ivCopyOri: ImageView
    private lateinit var ivSource: ImageView
    private lateinit var ivTranslate: ImageView
    private lateinit var tvTranslate: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvClose: TextView
    /**
     * Set through setRootView. processSuccess sends its trace reports only while this view is
     * attached to a window, and dissRecoverView passes it to the navigation-bar check.
     */
    private var viewRoot: View? = null
    private lateinit var windowView: WindowView
    /**
     * Fixed once in init. It picks the inflated layout, the font weights and the whole sizing
     * branch in initWidthAndHeight, so it must not change after construction.
     */
    private var isProductPad = false;
    /**
     * True while the original text is expanded to unlimited lines. The ivSource click handler
     * reads it to choose the icon and line limit, and only then flips it.
     */
    private var isSourceOpen = false;
    private var errorLinearLayout: LinearLayoutCompat? = null
    private lateinit var tvTry: TextView
    private lateinit var tvDesc: TextView
    private lateinit var translateErrorUi: ConstraintLayout
    private var scroolView: ScrollView? = null
    private lateinit var visionCardErrorImg: ImageView
    private var orientionCurrent = 0;
    /**
     * The inflated top margins of freeze_second and the scroll view. They are captured once,
     * before landscape sizing overwrites them with 25dp and 16dp, so that portrait sizing can put
     * them back.
     */
    private var defaultMarginsRecorded = false
    private var defaultFreezeTopMargin = 0
    private var defaultScrollTopMargin = 0
    /**
     * Window size in pixels from the last initWidthAndHeight. dissRecoverView and the
     * configuration listener skip resizing when both x and y still match. It starts at 0,0, so the
     * first comparison against a real window always proceeds.
     */
    var windowinfo = Point()
    /**
     * Derived from windowinfo by ScreenUtils. Only the values "WIDTH_THIRD" and "HEIGHT_THIRD"
     * change the clamping in initWidthAndHeight, and the pad multi-window check receives it too.
     */
    var windowType: String? = "";
    private var mTaskbarVisibleObserver: ContentObserver? = null
    /**
     * Every language label and arrow invokes this. A tap before setShowChooseWindow has run throws
     * UninitializedPropertyAccessException, because the property is lateinit.
     */
    private lateinit var showChoseWindow: () -> Unit;
    private lateinit var recoverListener: () -> Unit;


    /**
     * After the popup closes, the handler is cleared before cancel, so the processor has no
     * handler left to call into these views. The taskbar observer registered at the end of init is
     * unregistered here, which is why its field is nullable.
     */
    override fun dismiss() {
        super.dismiss()
        translateProcessor.setHandler(null)
        translateProcessor.cancel()
        val observer = mTaskbarVisibleObserver
        if (observer != null) {
            mContext.contentResolver.unregisterContentObserver(observer)
        }
    }

    /**
     * Runs init() during construction, so every lateinit view field is bound before any setter,
     * sizing or text call can be made.
     */
    init {
        init()
    }

    fun init() {
        // Handler() binds the callbacks to the looper of the thread that builds the popup. Each
        // taskbar change reruns dissRecoverView with the current rotation. If the setting cannot
        // be read, SettingNotFoundException is swallowed and the card keeps its current size.
        mTaskbarVisibleObserver = object : ContentObserver(Handler()) {
            override fun onChange(selfChange: Boolean) {
                super.onChange(selfChange)
                // 任务栏显示状态变化时重新计算窗口尺寸
                try {
                    dissRecoverView(ScreenUtils.getScreenConfigRotation())
                    windowView.requestLayout()
                } catch (e: Settings.SettingNotFoundException) {
                }
            }
        }

        // Both layouts must contain every ID looked up below with !!, or construction fails with a
        // NullPointerException.
        isProductPad = ProductUtils.isPadProduct()
        if (!isProductPad) {
            view =
                LayoutInflater.from(mContext).inflate(R.layout.live_text_item_translate, null)

        } else {
            view = LayoutInflater.from(mContext)
                .inflate(R.layout.live_text_item_translate_pad, null)

        }

        tvCancel = view.findViewById<TextView>(R.id.tv_cancel)!!
        errorLinearLayout = view.findViewById(R.id.ll_error)
        tvTry = view.findViewById<TextView>(R.id.tv_try)!!
        tvDesc = view.findViewById<TextView>(R.id.tv_desc)!!
        translateErrorUi = view.findViewById<ConstraintLayout>(R.id.translate_error_ui)!!
        ivCopyTranResult = view.findViewById<ImageView>(R.id.iv_copy_tran_result)!!
        ivCopyOri = view.findViewById<ImageView>(R.id.iv_copy_ori)!!

        tvClose = view.findViewById<TextView>(R.id.tv_close)!!;
        // The selector passed to getSystemColor depends only on custom night mode. A result of -1
        // leaves the layout's own colours on the close and retry controls; any other colour
        // recolours them and gives retry a gradient background with a 3dp radius.
        var annoFgColor = if (NightModeUtils.isNightModeCustom) {
            1
        } else {
            2
        }
        var fgColor = ThemeCustomUtil.getSystemColor(annoFgColor)

        if (fgColor != -1) {
            //自定义字体颜色
            tvClose.setTextColor(fgColor)
            //自定义背景颜色，渐变色
            ThemeCustomUtil.setSystemPrimaryGradientDrawable(tvTry, fgColor, DensityUtils.dip2px(3f))
            tvTry.setTextColor(fgColor)
        }

        scroolView = view.findViewById(R.id.scroolview)
        tvOri = view.findViewById<TextView>(R.id.tv_ori)!!
        visionCardErrorImg = view.findViewById<ImageView>(R.id.vision_card_error_img)!!
        windowView = view.findViewById<WindowView>(R.id.shadowLayout)!!;
        tvTranslate = view.findViewById<TextView>(R.id.tv_translate)!!;
        tvOriginTextView = view.findViewById<TextView>(R.id.original_language)!!
        tvTargetLanguage = view.findViewById<TextView>(R.id.target_language)!!
        ivTranslate = view.findViewById<ImageView>(R.id.iv_target_language)!!
        ivSource = view.findViewById<ImageView>(R.id.iv_source)!!

        // This listener and the ones on iv_original_language, ll_target, tvTargetLanguage,
        // ll_original and iv_target_language all do the same thing: open the language chooser
        // through showChoseWindow and report "change_lang" with the current pair.
        tvOriginTextView.setOnClickListener {
            showChoseWindow.invoke()
            onClickReport("change_lang")
        }

        tvCancel.setOnClickListener {
            this.dismiss()
        }
        // Retry resubmits the current original text through setOrigin. That reruns Chinese
        // detection, and the detect callbacks then call translate again.
        tvTry.setOnClickListener {
            setOrigin(tvOri.text.toString())
        }

        // A tap on the root area closes the popup. The card view gets a listener that does
        // nothing, which makes it clickable.
        view.findViewById<View>(R.id.root_view)!!.setOnClickListener {
            this.dismiss()
        }

        windowView.setOnClickListener {
        }

        // Resizes on a configuration change only when the window's pixel size differs from
        // windowinfo. For example, rotating a 1080x2400 window to 2400x1080 changes both values,
        // so the card is recomputed and relaid out; a change that keeps the size returns early.
        windowView.setConfigurationListener { configuration: Configuration ->
            Log.d("LanguageTranslateWindow", "windowView setConfigurationListener width = ${configuration.screenWidthDp} height = ${configuration.screenHeightDp}")
            val orientionCurrent = ScreenUtils.getScreenConfigRotation()
            val windowInfo1 = ScreenUtils.getWindowInfo(mContext)
            if (windowinfo.x ==
                windowInfo1.x && windowinfo.y == windowInfo1.y)
                return@setConfigurationListener
            Log.d("LanguageTranslateWindow", "windowView dissRecoverView ")
            dissRecoverView(orientionCurrent) //多任务状态变化
            windowView.requestLayout()

        }
        view.findViewById<ImageView>(R.id.iv_original_language)!!.setOnClickListener {

            showChoseWindow.invoke()
            onClickReport("change_lang")
        }
        view.findViewById<RelativeLayout>(R.id.ll_target)!!.setOnClickListener {
            showChoseWindow.invoke()
            onClickReport("change_lang")

        }


        tvTargetLanguage.setOnClickListener {
            showChoseWindow.invoke()
            onClickReport("change_lang")
        }
        view.findViewById<LinearLayoutCompat>(R.id.ll_original)!!.setOnClickListener {
            showChoseWindow.invoke()
            onClickReport("change_lang")
        }
        inNightView()
        initRadius()

        initAccessibility()

        // On systems above OriginOS 3, numeric weights are used. Older systems use named weights,
        // where pad labels get weight 75 instead of 65 and also 15sp text, the pad result and
        // original text get 55, and the error description gets 70.
        if (SystemUtils.isAboveOriginOs3()) {
            FontWeightUtil.setOS4FontWeight(tvOriginTextView, 50)
            FontWeightUtil.setOS4FontWeight(tvTargetLanguage, 50)
            FontWeightUtil.setFontWeight(view.findViewById<TextView>(R.id.tv_close), FontWeightUtil.HANYIVAR_VIVO_65)
            FontWeightUtil.setOS4FontWeight(view.findViewById<TextView>(R.id.text_translate)!!, 50)
            FontWeightUtil.setOS4FontWeight(view.findViewById<TextView>(R.id.text_ori)!!, 50)
            FontWeightUtil.setOS4FontWeight(tvTranslate, 40)
            FontWeightUtil.setOS4FontWeight(tvOri, 40)
        } else {
            //修改字重
            FontWeightUtil.setFontWeight(
                tvOriginTextView,
                if (!isProductPad) {
                    FontWeightUtil.HANYIVAR_VIVO_65
                } else {
                    FontWeightUtil.HANYIVAR_VIVO_75
                }
            )//主体字重加粗
            FontWeightUtil.setFontWeight(
                tvTargetLanguage,
                if (!isProductPad) {
                    FontWeightUtil.HANYIVAR_VIVO_65
                } else {
                    FontWeightUtil.HANYIVAR_VIVO_75
                }
            )//主体字重加粗
            FontWeightUtil.setFontWeight(
                view.findViewById<TextView>(R.id.tv_close),
                FontWeightUtil.HANYIVAR_VIVO_65
            )//主体字重加粗
            FontWeightUtil.setFontWeight(
                view.findViewById<TextView>(R.id.text_translate),
                FontWeightUtil.HANYIVAR_VIVO_60
            )//主体字重加粗
            FontWeightUtil.setFontWeight(
                view.findViewById<TextView>(R.id.text_ori),
                FontWeightUtil.HANYIVAR_VIVO_60
            )//主体字重加粗
            if (isProductPad) {
                FontWeightUtil.setFontWeight(tvTranslate, FontWeightUtil.HANYIVAR_VIVO_55)
                FontWeightUtil.setFontWeight(tvOri, FontWeightUtil.HANYIVAR_VIVO_55)
                tvOriginTextView.textSize = 15f
                tvTargetLanguage.textSize = 15f
                FontWeightUtil.setFontWeight(tvDesc, FontWeightUtil.HANYIVAR_VIVO_70)
            }
        }


        // Looks up the same view as the ivTranslate field and gives it the shared chooser
        // behaviour.
        val ivTranslate = view.findViewById<ImageView>(R.id.iv_target_language);
        ivTranslate!!.setOnClickListener {
            showChoseWindow.invoke()
            onClickReport("change_lang")
        }

        // Collapsing restores 2 lines on phones or 3 on pads and scrolls the scroll view back to
        // the top. Expanding lifts the line limit, and on pads also makes the height wrap_content
        // so the text can grow. Each branch relabels the TalkBack action for the next tap, and the
        // flag flips only after the views are updated.
        ivSource.setOnClickListener {

            Log.d("LanguageTranslateWindow", "ivSource = " + isSourceOpen)

            if (isSourceOpen) {
                ivSource.setImageResource(
                    if (!NightModeUtils.isNightModeCustom) {
                        R.drawable.ic_source_down
                    } else {
                        R.drawable.ic_source_down_night
                    }
                );
                if (!isProductPad) {

                    tvOri.maxLines = 2;
                } else {
                    tvOri.maxLines = 3;

                }
                scroolView?.scrollTo(0, 0);

                TalkBackUtils.replaceAccessibilityAction(ivSource,mContext.getString(R.string.livetext_translate_expand),mContext.getString(R.string.livetext_btn),mContext.getString(R.string.livetext_translate_expand_hint))



            } else {
                ivSource.setImageResource(
                    if (!NightModeUtils.isNightModeCustom) {
                        R.drawable.ic_source_up
                    } else {
                        R.drawable.ic_source_up_night
                    }
                )
                if (!isProductPad) {

                    tvOri.maxLines = Int.MAX_VALUE;

                } else {
                    tvOri.maxLines = Int.MAX_VALUE;

                    tvOri.layoutParams.height = LinearLayoutCompat.LayoutParams.WRAP_CONTENT;

                }
                tvOri.requestLayout()
                TalkBackUtils.replaceAccessibilityAction(ivSource,mContext.getString(R.string.livetext_translate_close_2),mContext.getString(R.string.livetext_btn),mContext.getString(R.string.livetext_translate_close_2_hint))


            }
            this.isSourceOpen = !this.isSourceOpen;

        }
        // Swaps the pair: the old target becomes the source and the old source becomes the target.
        // An auto-detect source label is replaced by English first. For example, source "Auto"
        // with target "Japanese" becomes source "Japanese" with target "English".
        view.findViewById<ImageView>(R.id.iv_direction)!!.setOnClickListener {
            var original = tvOriginTextView.text.toString()
            if (original == LiveTextManager.instance.context.getString(R.string.livetext_vision_language_auto)) {
                original = LiveTextManager.instance.context.getString(R.string.livetext_vision_language_english)
            }
            languageChanged(tvTargetLanguage.text.toString(), original)


        }
        // Both copy buttons copy the displayed text through LiveTextManager's context rather than
        // the popup's context, then report which side was copied.
        ivCopyOri.setOnClickListener {
            CommonUtils.copyMessage(LiveTextManager.instance.context, tvOri.text.toString())
            onClickReport("copy_original")
        }

        ivCopyTranResult.setOnClickListener {
            CommonUtils.copyMessage(LiveTextManager.instance.context, tvTranslate.text.toString())
            onClickReport("copy_translation")


        }

        tvClose.setOnClickListener {
            this.dismiss()
            onClickReport("close")
        }


        // Focusable lets the popup take key input such as Back. Disabling clipping lets it extend
        // past the screen bounds; initWidthAndHeight resets this flag on every pass and may turn
        // clipping back on.
        contentView = view

        isFocusable = true
        isTouchable = true

        isClippingEnabled = false

        // Detection results arrive as a language code string. Any code other than "zh-CHS" becomes
        // the source label, and the target is forced to Chinese. For "zh-CHS", the target is
        // replaced by the saved preference (default "en") only when the source label already reads
        // Chinese. A result that is not a String leaves the labels alone. translate runs in every
        // case.
        translateProcessor?.setHandler(object : IOcrResultHandler {
            override fun detectSuccess(result: Any?) {
                //翻译
                if(result is String) {
                    if(result != "zh-CHS") {
                        tvOriginTextView.text = TranslateUtils.getTargetLanguage(
                            mContext,
                            result
                        )
                        tvTargetLanguage.text =
                            LiveTextManager.instance.context.getString(R.string.livetext_vision_language_chinese);
                        if (TalkBackUtils.isAccessibilityEnable())
                        {
                            var targetView =view.findViewById<View>(R.id.ll_target)
                            var targetContentTxt =mContext.getString(R.string.livetext_translate_target)
                            setContentAndRemove(targetView!!,String.format(targetContentTxt, tvTargetLanguage.getText()))

                            var srcView =view.findViewById<View>(R.id.ll_original)
                            var targetContentTxtSrc =mContext.getString(R.string.livetext_translate_src)
                            setContentAndRemove(srcView!!,String.format(targetContentTxtSrc, tvOriginTextView.getText()))



                        }
                    } else {
                        if (mContext.getString(R.string.livetext_vision_language_chinese)== tvOriginTextView.text.toString()) {//预期是中文，目前是中文
                            tvTargetLanguage.text =TranslateUtils.getTargetLanguage(mContext,PrefsUtils.getString(SELECT_CHINESE_2_LANGUAGE,"en"))
                            if (TalkBackUtils.isAccessibilityEnable())
                            {
                                var targetView =view.findViewById<View>(R.id.ll_target)
                                var targetContentTxt =mContext.getString(R.string.livetext_translate_target)
                                setContentAndRemove(targetView!!,String.format(targetContentTxt, tvTargetLanguage.getText()))
                            }
                        }
                    }
                }

                translate()
            }

            // A TextTranslateBean restores the result view and shows its translation. Trace
            // reports go out only while the root view is attached. Any other result type counts as
            // a failed recognition. recResult is always set before report is called.
            override fun processSuccess(result: Any?) {
                //翻译成功
                if (result is TextTranslateBean) {
                    translateable()
                    tvTranslate.setText(result.translation)
                    if (viewRoot != null && viewRoot!!.isAttachedToWindow()) {
                        TraceManager.instance.getStaticResultShowImpl().report(tvOriginTextView.text.toString(),
                            tvTargetLanguage.text.toString(), tvOri.text.toString().length.toString())
                        TraceManager.instance.getLiveTextButtonClickImpl().recResult = true
                        TraceManager.instance.getLiveTextButtonClickImpl().report("translate", true)
                    }
                } else {
                    TraceManager.instance.getLiveTextButtonClickImpl().recResult = false
                    TraceManager.instance.getLiveTextButtonClickImpl().report("translate", true)
                }
            }

            // Codes 12000 through 12008 show the network error message, and every other code shows
            // the general translate-failure message. Both go through translateUIEnable, and both
            // record a failed result before reporting.
            override fun processFailed(errorCode: Int, msg: String?, result: Any?) {
                //翻译失败
                when (errorCode) {
                    12000,
                    12001,
                    12002,
                    12003,
                    12004,
                    12005,
                    12006,
                    12007,
                    12008 -> {
                        var errorMsg = mContext.getString(R.string.livetext_network_error);
                        translateUIEnable(errorMsg)
                    }


                    else -> {
                        var errorMsg = mContext.getString(R.string.livetext_translate_fail)

                        translateUIEnable(errorMsg)
                    }
                }

                TraceManager.instance.getLiveTextButtonClickImpl().recResult = false
                TraceManager.instance.getLiveTextButtonClickImpl().report("translate", true)

            }

            // Failed detection still leads to a translation with the current labels. The only
            // change is when the source reads Chinese: then the target is reset from the saved
            // preference, or English codes when none is saved.
            override fun detectFailed(errorCode: Int) {
                if (mContext.getString(R.string.livetext_vision_language_chinese)== tvOriginTextView.text.toString()) {//预期是中文，目前是中文

                    tvTargetLanguage.text =TranslateUtils.getTargetLanguage(mContext,PrefsUtils.getString(SELECT_CHINESE_2_LANGUAGE,"en"))
                    if (TalkBackUtils.isAccessibilityEnable())
                    {
                        var targetContentTxt =mContext.getString(R.string.livetext_translate_target)
                        setContentAndRemove(view.findViewById(R.id.ll_target)!!,String.format(targetContentTxt, tvTargetLanguage.getText()))
                    }
                }
                translate()
            }
        });
        // Watches only the system setting "pref_task_bar_show_for_others", without descendants.
        // dismiss unregisters this observer.
        mContext.contentResolver.registerContentObserver(Settings.System.getUriFor("pref_task_bar_show_for_others"), false, mTaskbarVisibleObserver!!)

    }

    /**
     * Applies only in custom night mode; day mode keeps the layout's colours. The cast requires
     * windowView to be a ShadowLayout at runtime.
     */
    private fun inNightView() {
        if (NightModeUtils.isNightModeCustom) {
            NightModeUtils.setNightMode(view, 0)
            (windowView as ShadowLayout).setMBackGroundColor(mContext.getColor(R.color.night_mode_bg))


            view.findViewById<ImageView>(R.id.iv_direction)!!
                .setImageResource(R.drawable.ic_rp_exchange_black_night)
            view.findViewById<ImageView>(R.id.iv_original_language)!!
                .setImageResource(R.drawable.ic_next_down_night)
            view.findViewById<ImageView>(R.id.iv_target_language)!!
                .setImageResource(R.drawable.ic_next_down_night)
            ivCopyOri.setImageResource(R.drawable.ic_copy_translate_night)
            ivSource.setImageResource(R.drawable.ic_source_down_night)

            ivCopyTranResult.setImageResource(R.drawable.ic_copy_translate_night)
            view.findViewById<TextView>(R.id.text_ori)!!.setTextColor(mContext.getColor(R.color.night_textcolor_title_item))
            view.findViewById<TextView>(R.id.text_translate)!!.setTextColor(mContext.getColor(R.color.night_textcolor_title_item))
            tvOri.setTextColor(mContext.getColor(R.color.night_textcolor_ner_item))
            tvTranslate.setTextColor(mContext.getColor(R.color.night_textcolor_ner_item))
            view.findViewById<View>(R.id.line)!!.setBackgroundColor(mContext.getColor(R.color.night_view_line_bg))
            tvOriginTextView.setTextColor(mContext.getColor(R.color.night_title))
            tvTargetLanguage.setTextColor(mContext.getColor(R.color.night_title))
            tvCancel.setTextColor(mContext.getColor(R.color.night_title))


        }
    }

    /**
     * Stored for the attachment check in processSuccess and for the navigation-bar check in
     * dissRecoverView.
     */
    fun setRootView(root: View) {
        this.viewRoot = root
    }
    /**
     * Stores the callback that all language controls invoke. It must be set before the popup is
     * shown.
     */
    fun setShowChooseWindow(window: () -> Unit) {
        this.showChoseWindow = window
    }

    fun setRecoverListener(listener: () -> Unit) {
        this.recoverListener = listener
    }

    /**
     * Only the first call records. A missing view or non-margin layout params records 0.
     */
    private fun recordDefaultMargins() {
        if (defaultMarginsRecorded) return
        defaultFreezeTopMargin = (view.findViewById<View>(R.id.freeze_second)?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        defaultScrollTopMargin = (scroolView?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        defaultMarginsRecorded = true
    }

    /**
     * Does nothing until recordDefaultMargins has run. It only writes the params; the
     * requestLayout that follows dissRecoverView in the observer and in the configuration listener
     * applies them.
     */
    private fun restoreDefaultMargins() {
        if (!defaultMarginsRecorded) return
        (view.findViewById<View>(R.id.freeze_second)?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = defaultFreezeTopMargin
        (scroolView?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = defaultScrollTopMargin
    }


    /**
     * toTv becomes the source label and orginTv the target. When the pair is already in that
     * order, nothing happens and no translation is sent. Translation also runs only while the
     * source label is non-empty.
     */
    private fun languageChanged(toTv: String, orginTv: String) {
        if (tvOriginTextView.text == toTv && tvTargetLanguage.text == orginTv) {
            return;
        }
        tvOriginTextView.text = toTv;
        tvTargetLanguage.text = orginTv;
        if (TalkBackUtils.isAccessibilityEnable())
        {
            var srcView =view.findViewById<View>(R.id.ll_original)
            var targetContentTxtSrc =mContext.getString(R.string.livetext_translate_src)
            setContentAndRemove(srcView!!,String.format(targetContentTxtSrc, tvOriginTextView.getText()))

              var targetView =view.findViewById<View>(R.id.ll_target)
            var targetContentTxt =mContext.getString(R.string.livetext_translate_target)
            setContentAndRemove(targetView!!,String.format(targetContentTxt, tvTargetLanguage.getText()))
        }

        if (tvOriginTextView.text.isNotEmpty()) {
            translate()
        }
    }

    /**
     * Every click report carries the current source and target label texts alongside the event
     * name.
     */
    private fun onClickReport(event: String) {
        TraceManager.instance.getStaticResultClickImpl()
            .report(event, tvOriginTextView.text.toString(), tvTargetLanguage.text.toString())

    }

    /**
     * Turns the label pair into a direction and into the "from" and "to" codes through
     * TranslateUtils, attaches them to the params of a ProcessData that carries the original text,
     * and hands it to the processor. Results come back through the handler installed in init.
     * targetLg holds the source code despite its name.
     */
    private fun translate() {

        val fromLanguage = TranslateUtils.getTranslateDirection(
            LiveTextManager.instance.context,
            tvOriginTextView.text.toString(), tvTargetLanguage.text.toString()
        );

        Log.d("LanguageTranslateWindow" ,tvOri.text.toString())

        val processData = ProcessData(
            null, null, tvOri.text.toString(), fromLanguage
        );

        val targetLg = TranslateUtils.convertLanguage(LiveTextManager.instance.context,tvOriginTextView.text.toString())
        val outLg = TranslateUtils.convertLanguage(LiveTextManager.instance.context,tvTargetLanguage.text.toString())
        val mapPramas = processData.params ?: HashMap()
        mapPramas.put("from", targetLg)
        mapPramas.put("to", outLg)
        processData.params = mapPramas
        translateProcessor?.process(processData);


    }

    /**
     * Both getters return the displayed language names, not language codes.
     */
    fun getOriginTextviewString(): String {
        return tvOriginTextView.text.toString();
    }

    fun getTargetTextviewString(): String {
        return tvTargetLanguage.text.toString();
    }

    /**
     * The ellipsis check is posted so that it runs after the text has been laid out. The expand
     * arrow is shown only when the last visible line is ellipsized, so text that fits keeps the
     * arrow hidden. isChinese starts detection, and its callback, success or failure, triggers
     * translate.
     */
    fun setOrigin(text: String) {
        tvOri.setText(text)
        tvOri.post(object : Runnable {
            override fun run() {
                var layout: Layout = tvOri.layout
                if (layout.getEllipsisCount(layout.lineCount - 1) > 0) {
                    ivSource.visibility = View.VISIBLE
                } else {
                    ivSource.visibility = View.GONE
                }
            }
        });
        translateProcessor.isChinese(text);
    }


    /**
     * Receives the pair chosen in LanguageChoosePopWindow. When the chosen source is Chinese, the
     * target's code is saved under SELECT_CHINESE_2_LANGUAGE, and the detect callbacks reuse it
     * for later Chinese text. The TalkBack descriptions are then refreshed and a new translation
     * is sent.
     */
    inner class LanguageSelectListener : LanguageChoosePopWindow.SelectListener {
        override fun onSelect(originLan: String, targetLan: String) {
            tvOriginTextView.text = originLan;
            tvTargetLanguage.text = targetLan;
            if (mContext.getString(R.string.livetext_vision_language_chinese)== tvOriginTextView.text.toString()){//预期是中文，目前是中文
                PrefsUtils.putString(SELECT_CHINESE_2_LANGUAGE, TranslateUtils.convertLanguage(mContext,tvTargetLanguage.text.toString()))
            }
            if (TalkBackUtils.isAccessibilityEnable())
            {
                var srcView =view.findViewById<View>(R.id.ll_original)
                var targetContentTxtSrc =mContext.getString(R.string.livetext_translate_src)
                setContentAndRemove(srcView!!,String.format(targetContentTxtSrc, tvOriginTextView.getText()))

                var targetView =view.findViewById<View>(R.id.ll_target)
                var targetContentTxt =mContext.getString(R.string.livetext_translate_target)
                setContentAndRemove(targetView!!,String.format(targetContentTxt, tvTargetLanguage.getText()))

            }
            translate()
        }

        override fun onDismissNotify() {

        }

        /**
         * Forwards the chooser's recovery request into the same resize path used by the observer
         * and the configuration listener.
         */
        override fun recoverView(orientionCurrent: Int) {
               dissRecoverView(orientionCurrent)
        }

    }

    /**
     * Returns without work while the window's pixel size matches the last sizing. On phones, the
     * bottom margin includes the navigation bar only when ScreenUtils reports it shown and the app
     * is not in free-form mode. Passing -1 to setAnimationStyle selects PopupWindow's default
     * animation.
     */
    public fun dissRecoverView(orientionCurrent: Int) {
           var windowInfo1 = ScreenUtils.getWindowInfo(mContext)

          if (windowinfo.x ==
              windowInfo1.x && windowinfo.y == windowInfo1.y)
               return
           if (!isProductPad) {
               isNeedAddnavHeight =
                   if (ScreenUtils.isShowPopWindowNavNotPad(orientionCurrent, mContext,
                           viewRoot) && !LiveTextManager.instance.isInFreeFormMode) {
                       true
               } else {
                   false
               }
           }
           initWidthAndHeight(orientionCurrent)
           setAnimationStyle(-1)
       }

       /**
        * The orientation parameter chooses the phone branch, while the field is refreshed from
        * ScreenUtils. Portrait phones get 324x421dp with the inflated margins restored. Landscape
        * phones get 324x320dp with margins of 25dp and 16dp. Pads get 306x420dp. At three pixels
        * per dp, a 972px-wide card in a 900px-wide window falls back to MATCH_PARENT.
        */
       fun initWidthAndHeight(orientionCurrent: Int) {
        this.orientionCurrent = ScreenUtils.getScreenConfigRotation()
        windowinfo = ScreenUtils.getWindowInfo(mContext);
        windowType = ScreenUtils.getWindowType(windowinfo, mContext)
        var rect = ScreenUtils.getAppBoundPosition(mContext)
        viewPosition = intArrayOf(rect.left, rect.top)
         var layoutParmas = windowView.layoutParams;
         this.isClippingEnabled = false
           // The phone card always keeps 18dp below it, plus the navigation bar height when
           // isNeedAddnavHeight is true.
           if (!isProductPad) {
               if (layoutParmas is ViewGroup.MarginLayoutParams) {
                   if (isNeedAddnavHeight) {
                       layoutParmas.bottomMargin =
                           DensityUtils.dip2px(18f) + ScreenUtils.getBottomStatsHeight(mContext);
                   } else {
                       layoutParmas.bottomMargin = DensityUtils.dip2px(18f);
                   }
               }
           }
           if (!isProductPad) {
               recordDefaultMargins()
               if (orientionCurrent == Configuration.ORIENTATION_LANDSCAPE) {
                   // Evaluates true only on a foldable product for which
                   // ScreenUtils.isFirstFoldScreen() is true. Such devices keep the full 421dp
                   // height even in landscape.
                   if (ProductUtils.isFoldableProduct() && (!ProductUtils.isFoldableProduct() || ScreenUtils.isFirstFoldScreen())) {
                       windowView.layoutParams.width = DensityUtils.dip2px(324f)
                       windowView.layoutParams.height = DensityUtils.dip2px(421f)
                   } else {
                       windowView.layoutParams.width = DensityUtils.dip2px(324f)
                       windowView.layoutParams.height = DensityUtils.dip2px(320f)
                       var layoutParmas = view.findViewById<ConstraintLayout>(R.id.freeze_second)
                       (layoutParmas!!.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                           DensityUtils.dip2px(25f)
                       (scroolView?.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                           DensityUtils.dip2px(16f)
                   }
               } else {
                   windowView.layoutParams.width = DensityUtils.dip2px(324f)
                   windowView.layoutParams.height = DensityUtils.dip2px(421f)
                   restoreDefaultMargins()

               }
           } else {
               windowView.layoutParams.width = DensityUtils.dip2px(306f)
               windowView.layoutParams.height = DensityUtils.dip2px(420f)
           }


        (windowView as ShadowLayout).isLeftShow = true
        (windowView as ShadowLayout).isRightShow = true

           // In a "WIDTH_THIRD" window that is narrower than the card, the side shadows are
           // hidden. Clipping is turned on only when the window sits at "WINDOW_RIGHT" on a small
           // screen.
           if (windowView.layoutParams.width > windowinfo.x) {
               windowView.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
               if ("WIDTH_THIRD" == windowType) {
                   if (ScreenUtils.getPositionWindowFromLand(viewPosition) == "WINDOW_RIGHT" && ScreenUtils.isSmallScreen()) {
                       this.isClippingEnabled = true
                   }
                   (windowView as ShadowLayout).isLeftShow = false
                   (windowView as ShadowLayout).isRightShow = false

               }
           }
           // The error block is re-centred on every pass. It loses centring only when a phone card
           // in a "HEIGHT_THIRD" window has to be shortened while the error block is visible.
           val params = errorLinearLayout?.getLayoutParams()
           if (params is FrameLayout.LayoutParams) {
               params.gravity = Gravity.CENTER
           }
           if (!isProductPad) {
               // A phone card taller than the window is cut to the window height minus 18dp. For
               // example, at three pixels per dp, 1263px in a 1000px window becomes 946px.
               if (windowView.layoutParams.height > windowinfo.y) {
                   windowView.layoutParams.height =
                       windowinfo.y - DensityUtils.dip2px(18f)
                   if ("HEIGHT_THIRD" == windowType && errorLinearLayout?.visibility == View.VISIBLE) {
                       (errorLinearLayout?.getLayoutParams() as FrameLayout.LayoutParams).gravity = Gravity.NO_GRAVITY;
                   }

               }
           } else {
               // On pads, a window at the top in multi-window mode gets height minus 64dp and an
               // 18dp bottom margin. Setting topToTop to -1, which ConstraintLayout treats as
               // unset, leaves the card anchored by its bottom. Otherwise the card is tied to the
               // top of root_view, with 36dp removed only when it is too tall.
               var rect = ScreenUtils.getAppBoundPosition(mContext)
               var viewPosition = intArrayOf(rect.left, rect.top)
               val layoutParams = windowView.getLayoutParams()
               val paramsPad = layoutParams as ConstraintLayout.LayoutParams
               if (ScreenUtils.isInPadPortatitTopInMultWindow(windowType, viewPosition,
                       windowinfo)) {
                   windowView.layoutParams.height = (windowinfo.y- DensityUtils.dip2px(18f)-DensityUtils.dip2px(46f))
                    paramsPad.topToTop = (-1)
                   (windowView.getLayoutParams() as ViewGroup.MarginLayoutParams).bottomMargin = (DensityUtils.dip2px(18f))

               } else if (windowView.layoutParams.height > windowinfo.y) {
                   windowView.layoutParams.height = windowinfo.y - DensityUtils.dip2px(18f) * 2;
                   paramsPad.topToTop = (R.id.root_view)
                   (windowView.getLayoutParams() as ViewGroup.MarginLayoutParams).bottomMargin = (0)


               } else {
                   paramsPad.topToTop = (R.id.root_view)
                   (windowView.getLayoutParams() as ViewGroup.MarginLayoutParams).bottomMargin = (0)
                   (windowView.getLayoutParams() as ViewGroup.MarginLayoutParams).bottomMargin =
                       (0)

               }

           }


           // The popup itself always fills the window; the visible card size lives only in
           // windowView's layout params.
           this.width = WindowManager.LayoutParams.MATCH_PARENT
           this.height = WindowManager.LayoutParams.MATCH_PARENT
        Log.d("LanguageTranslateWindow", "initWidthAndHeight width = ${windowView.layoutParams.width} isclicp = ${this.isClippingEnabled}" +
                "windowView.layoutParams.height = ${windowView.layoutParams.height}rect = $rect" +
                "windowtype = ${windowType}windowy = ${windowinfo.y}")
           }
        /**
         * On systems above OriginOS 3, the ShadowLayout corner radius is replaced by the theme's
         * radius, computed from the current value.
         */
        fun initRadius() {
            if (SystemUtils.isAboveOriginOs3()) {
                (windowView as ShadowLayout).mCornerRadius = (ScreenUtils.getThemeCustomRadius(
                    (windowView as ShadowLayout).mCornerRadius.toFloat()
                )).toInt()
            }
        }
      /**
       * Runs only when TalkBack is on. The individual labels and arrows are hidden from
       * accessibility, and the ll_original and ll_target containers are described with formatted
       * strings instead, without click actions. These descriptions use the labels as they are now;
       * the detect callbacks, languageChanged and onSelect rewrite them when the pair changes.
       */
      fun initAccessibility() {
        if (TalkBackUtils.isAccessibilityEnable())
        {
            var ivSwitch =view.findViewById<ImageView>(R.id.iv_direction)
            var targetContentTxt =mContext.getString(R.string.livetext_translate_change)
            var clickContentTxt =mContext.getString(R.string.livetext_btn)

            var targetContentClickTxt =mContext.getString(R.string.livetext_translate_change_hint)
            TalkBackUtils.replaceAccessibilityAction(ivSwitch,
                targetContentTxt,clickContentTxt,targetContentClickTxt)

                TalkBackUtils.replaceAccessibilityAction(ivCopyTranResult,
                mContext.getString(R.string.livetext_cm_copy),mContext.getString(R.string.livetext_btn),mContext.getString(R.string.livetext_btn_click_copy_hint))
            TalkBackUtils.replaceAccessibilityAction(ivCopyOri,
                mContext.getString(R.string.livetext_cm_copy),mContext.getString(R.string.livetext_btn),mContext.getString(R.string.livetext_btn_click_copy_hint))
            tvOriginTextView.importantForAccessibility =  View.IMPORTANT_FOR_ACCESSIBILITY_NO
            view.findViewById<ImageView>(R.id.iv_original_language)!!.importantForAccessibility =  View.IMPORTANT_FOR_ACCESSIBILITY_NO
            tvTargetLanguage.importantForAccessibility =  View.IMPORTANT_FOR_ACCESSIBILITY_NO
            view.findViewById<ImageView>(R.id.iv_target_language)!!.importantForAccessibility =  View.IMPORTANT_FOR_ACCESSIBILITY_NO
            var srcView =view.findViewById<View>(R.id.ll_original)
            var targetContentTxtSrc =mContext.getString(R.string.livetext_translate_src)
            setContentAndRemove(srcView!!,String.format(targetContentTxtSrc, tvOriginTextView.getText()))

            var targetView =view.findViewById<View>(R.id.ll_target)
            var targetContentTxt2 =mContext.getString(R.string.livetext_translate_target)
            setContentAndRemove(targetView!!,String.format(targetContentTxt2, tvTargetLanguage.getText()))

            setContentAndRemove(tvClose,mContext.getString(R.string.livetext_translate_close))
            view.findViewById<ImageView>(R.id.iv_target_language)!!.importantForAccessibility =  View.IMPORTANT_FOR_ACCESSIBILITY_NO
            view.findViewById<View>(R.id.view_accessibilty)!!.visibility = (View.VISIBLE)
            TalkBackUtils.replaceAccessibilityAction(ivSource,
                mContext.getString(R.string.livetext_translate_expand),mContext.getString(R.string.livetext_btn),mContext.getString(R.string.livetext_translate_expand_hint))


        }

    }
    /**
     * Sets the spoken description first and then strips the view's click action through
     * TalkBackUtils, so the view is read as text.
     */
    fun setContentAndRemove(view:View,string:String) {
        view.contentDescription = string;
        TalkBackUtils.removeClickAction(view);

    }

    /**
     * Restores the result state by hiding the error view, showing the scroll view and close
     * button, choosing day or night icons, and making the language controls clickable again. It
     * undoes what translateUIEnable changes. The black_1 label colour is restored only in day
     * mode.
     */
    public fun translateable() {
        translateErrorUi.visibility = View.GONE;
        scroolView?.visibility = View.VISIBLE;
        tvClose.visibility = View.VISIBLE;
        var isDarkModel = NightModeUtils.isNightModeCustom
        view.findViewById<ImageView>(R.id.iv_direction)!!
            .setImageResource(if (!isDarkModel) R.drawable.ic_rp_exchange_black else R.drawable.ic_rp_exchange_black_night)
        view.findViewById<ImageView>(R.id.iv_original_language)!!
            .setImageResource(if (!isDarkModel) R.drawable.ic_next_down else R.drawable.ic_next_down_night)
        view.findViewById<ImageView>(R.id.iv_target_language)!!
            .setImageResource(if (!isDarkModel) R.drawable.ic_next_down else R.drawable.ic_next_down_night)

        if (!isDarkModel) {
            tvOriginTextView.setTextColor(mContext.getColor(R.color.black_1))
            tvTargetLanguage.setTextColor(mContext.getColor(R.color.black_1))

        }
        tvOriginTextView.isClickable = true;
        tvTargetLanguage.isClickable = true;
        view.findViewById<ImageView>(R.id.iv_target_language)!!.isClickable = true;
        view.findViewById<ImageView>(R.id.iv_original_language)!!.isClickable = true;
        view.findViewById<ImageView>(R.id.iv_direction)!!.isClickable = true;


    }


    /**
     * Replaces the result with the error view and the given message. The offline image is started
     * only if its drawable is Animatable. Greyed icons and disabled language controls leave retry
     * and cancel as the only actions. Landscape phones get tighter retry, description and cancel
     * margins.
     */
    public fun translateUIEnable(content: String) {
        scroolView?.visibility = View.GONE;
        tvClose.visibility = View.GONE;
        tvDesc.setText(content)
        translateErrorUi.visibility = View.VISIBLE






            ResourceUtils.setImage(visionCardErrorImg,R.drawable.rp_card_offline);
            val drawable: Drawable? = visionCardErrorImg.drawable
            if (drawable != null && drawable is Animatable) {

                val animatable = drawable as Animatable
               animatable.start()


        }
        view.findViewById<ImageView>(R.id.iv_target_language)!!
            .setImageResource(R.drawable.ic_next_down_enable)
        view.findViewById<ImageView>(R.id.iv_original_language)!!
            .setImageResource(R.drawable.ic_next_down_enable)
        view.findViewById<ImageView>(R.id.iv_direction)!!
            .setImageResource(R.drawable.ic_rp_exchange_black_enable)
        if (mContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !isProductPad) {


            val params = tvTry.layoutParams as ViewGroup.MarginLayoutParams

            params.bottomMargin = DensityUtils.dip2px(23f);

            val params2 = tvDesc.layoutParams as ViewGroup.MarginLayoutParams
            params2.topMargin = DensityUtils.dip2px(6f);

            val params3 = tvCancel.layoutParams as ViewGroup.MarginLayoutParams
            params3.bottomMargin = DensityUtils.dip2px(23f);


        }

        if (!NightModeUtils.isNightModeCustom) {
            tvOriginTextView.setTextColor(mContext.getColor(R.color.black_2))
            tvTargetLanguage.setTextColor(mContext.getColor(R.color.black_2))
        }

        tvOriginTextView.isClickable = false;
        tvTargetLanguage.isClickable = false;
        view.findViewById<ImageView>(R.id.iv_target_language)!!.isClickable = false;
        view.findViewById<ImageView>(R.id.iv_original_language)!!.isClickable = false;
        view.findViewById<ImageView>(R.id.iv_direction)!!.isClickable = false;

        FontWeightUtil.setFontWeight(tvTry, FontWeightUtil.HANYIVAR_VIVO_70)
        FontWeightUtil.setFontWeight(tvCancel, FontWeightUtil.HANYIVAR_VIVO_60)

    }

    /**
     * SELECT_CHINESE_2_LANGUAGE is the preference key for the target code last chosen for Chinese
     * source text. It is written in onSelect and read by both detect callbacks.
     */
    companion object {
        private const val SELECT_CHINESE_2_LANGUAGE ="SELECT_CHINESE_2_LANGUAGE"
        private const val TAG = "LanguageTranslateWindow";
    }

}
