/*
 * A bottom-anchored popup lets the user pick a source and a target translation language from two
 * scroll pickers, with swap, confirm and cancel controls. Construction inflates a phone or pad
 * layout, sizes the card for the current window, builds the language arrays and fills both
 * pickers, then applies night mode, theme color and TalkBack labels. Whenever the source is not
 * Chinese, the target picker is locked to Chinese alone; choosing Chinese as source unlocks a
 * target list that excludes Chinese. Window-size changes and a taskbar setting observer rerun the
 * sizing through recoverView, and dismiss animates the card out before the real dismissal notifies
 * the listener.
 */
package com.vivo.livetextsdk.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.database.ContentObserver
import android.graphics.Color
import android.graphics.Point
import android.os.Handler
import android.provider.Settings
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.vivo.livetextsdk.R
import com.vivo.livetextsdk.manager.LiveTextConfig
import com.vivo.livetextsdk.manager.LiveTextManager
import com.vivo.livetextsdk.utils.DensityUtils
import com.vivo.livetextsdk.utils.FontSizeLimitUtils
import com.vivo.livetextsdk.utils.FontWeightUtil
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.NightModeUtils
import com.vivo.livetextsdk.utils.ProductUtils
import com.vivo.livetextsdk.utils.ScreenUtils
import com.vivo.livetextsdk.utils.SystemUtils
import com.vivo.livetextsdk.utils.TalkBackUtils
import com.vivo.livetextsdk.utils.ThemeCustomUtil
import com.vivo.livetextsdk.utils.TranslateUtils

/**
 * newVal and targetLan are the languages preselected when the popup opens; viewPosition is
 * replaced by the app's bound position every time the card is sized.
 */
class LanguageChoosePopWindow(
    private val mContext: Context,
    private val isAR: Boolean = false,
    val newVal: String,
    val targetLan: String,
    var isNeedAddnavHeight: Boolean,
    var viewPosition: IntArray
) : PopupWindow() {

    companion object {
        private const val TAG = "LanguageChoosePopWindow"
    }

    /**
     * Source choices, with the auto entry first.
     */
    private lateinit var mOrigTransLangArray: Array<String>
    /**
     * Target choices when the source is Chinese: the source list minus the auto entry and minus
     * Chinese.
     */
    private lateinit var mTargetTransLangArray: Array<String>
    /**
     * Single-entry target range used whenever the source is anything other than Chinese.
     */
    private lateinit var mChineseLang: Array<String>
    private lateinit var mWindowRootView: View
    /**
     * Card view that holds the pickers; it is also cast to ShadowLayout for shadows, colors and
     * radius.
     */
    private lateinit var windowView: WindowView
    /**
     * Dimmed backdrop that fades out on dismiss.
     */
    private lateinit var bgview: View
    private lateinit var mOriginLanPicker: ScrollNumberPicker
    private lateinit var mTargetLanPicker: ScrollNumberPicker
    private lateinit var mExchangeView: ImageView
    private lateinit var mConfirmView: TextView
    private lateinit var mCancelView: TextView
    private var mSelectListener: SelectListener? = null
    /**
     * Set only in showAtLocation, so it is null if the card is resized before the popup is shown.
     */
    private var parentView: View? = null
    var windowinfo: Point = Point()
    private var ori: Int = 0
    var windowType: String? = ""
    private var mTaskbarVisibleObserver: ContentObserver? = null
    /**
     * Guards dismiss so the exit animation and observer removal run once, even when back, cancel
     * and an outside tap all fire.
     */
    private var isDismiss = false
    private var isProductPad = false;
    private var mVerLineView: View? = null

    /**
     * Callbacks to the host: the confirmed pair of picker texts, the end of the real dismissal,
     * and a window-size change with the new rotation.
     */
    interface SelectListener {
        fun onSelect(originLan: String, targetLan: String)

        fun onDismissNotify()

        fun recoverView(rotation: Int)
    }

    /**
     * This block follows the property declarations, so their initializers, such as isProductPad =
     * false, have already run when init() assigns them; moved above them, the initializers would
     * overwrite what init() sets.
     */
    init {
        init()
    }

    private fun inNightView(view: View) {
        // Only the custom night mode flag switches the card background, swap icon and cancel text
        // color; day colors come from the layout and setWhiteStyle.
        if (NightModeUtils.isNightModeCustom) {
            NightModeUtils.setNightMode(view, 0)
            (windowView as ShadowLayout).setMBackGroundColor(mContext.getColor(R.color.night_mode_bg))
            mExchangeView.setImageResource(R.drawable.ic_rp_exchange_black_night)
            mCancelView.setTextColor(mContext.getColor(R.color.night_popwindow_text_color_os4))
        }
    }

    private fun initLangList() {
        val desLanArray = mContext.getText(R.string.livetext_vision_language_auto)
        // The localized auto label always takes slot 0, which is why the target array drops the
        // first entry.
        var list: MutableList<String> = mutableListOf(desLanArray.toString())
        for (entry in LiveTextConfig.supportLanguage.entries) {
            list.add(TranslateUtils.getTargetLanguage(mContext, entry.key))
        }
        // The loop above adds nothing for an empty map, so the list holds only the auto entry at
        // this point and is replaced outright.
        if (LiveTextConfig.supportLanguage.size == 0) {
            // No configured languages: fall back to auto, Chinese and English
            list = mutableListOf(
                mContext.getText(R.string.livetext_vision_language_auto).toString(),
                mContext.getText(R.string.livetext_vision_language_chinese).toString(),
                mContext.getText(R.string.livetext_vision_language_english).toString()
            )
        }

        // Example: with auto, Chinese and English in the list, the source array holds all three
        // and the target array holds English only.
        mOrigTransLangArray = list.toTypedArray<String>()
        mTargetTransLangArray = list.subList(1, list.size).filter {
            it != mContext.getText(R.string.livetext_vision_language_chinese).toString()
        }.toTypedArray()
        mChineseLang = arrayOf(mContext.getText(R.string.livetext_vision_language_chinese).toString());
    }

    private fun initView(view: View) {
        // contentView is already set here because init() calls setContentView before initView, and
        // a back press dismisses through the animated dismiss.
        contentView.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK){
                dismiss()
                true
            } else false
        }
        mWindowRootView = view.findViewById<View>(R.id.pop_root)!!
        mOriginLanPicker = view.findViewById<ScrollNumberPicker>(R.id.origin_list)!!
        mTargetLanPicker = view.findViewById<ScrollNumberPicker>(R.id.target_list)!!
        mExchangeView = view.findViewById<ImageView>(R.id.iv_exchange)!!
        mCancelView = view.findViewById<TextView>(R.id.language_cancel)!!
        mConfirmView = view.findViewById<TextView>(R.id.language_confirm)!!
        // On a foldable's first screen the confirm button is widened to 220dp.
        val isFoldAndNotinner = ProductUtils.isFoldableProduct() && ScreenUtils.isFirstFoldScreen()
        if (isFoldAndNotinner) {
            mConfirmView.layoutParams.width = DensityUtils.dip2px(220F)
        }
        // Both pickers stop at their ends instead of wrapping around.
        mOriginLanPicker.setWrapWheel(false)
        mTargetLanPicker.setWrapWheel(false)
        if (SystemUtils.isAboveOriginOs3()) {
            FontWeightUtil.setOS4FontWeight(mCancelView, 50)
        } else {
            FontWeightUtil.setFontWeight(mCancelView, FontWeightUtil.FONT_FAMILY_FZS)
        }
        if (SystemUtils.isAboveOriginOs3()) {
            FontWeightUtil.setOS4FontWeight(mConfirmView, 60)
        } else {
            FontWeightUtil.setFontWeight(mConfirmView, FontWeightUtil.HANYIVAR_VIVO_70)
        }
        // A new source rebuilds the target range through updateList, so the target fling is
        // stopped first to keep it from settling on an index of the old range.
        mOriginLanPicker.setOnSelectChangedListener(object : ScrollNumberPicker.OnChangedListener {
            override fun onChanged(oldVal: String, newVal: String) {
                mTargetLanPicker!!.stopFling()
                updateList(newVal, false)
            }
        })

        mTargetLanPicker.setOnSelectChangedListener(object : ScrollNumberPicker.OnChangedListener {
            override fun onChanged(oldVal: String, newVal: String) {
                mOriginLanPicker!!.stopFling()
            }
        })
        mCancelView.setOnClickListener { v: View? -> dismiss() }
        // The host receives the displayed picker texts, not keys, and dismissal follows whether or
        // not a listener is set.
        mConfirmView.setOnClickListener { v: View? ->
            if (mSelectListener != null) {
                mSelectListener!!.onSelect(mOriginLanPicker.getSelectItemText(), mTargetLanPicker.getSelectItemText())
            }
            dismiss()
        }
        // Swaps source and target. Auto cannot be a target, so it turns into English first: with
        // source auto and target Chinese, the new source is Chinese and the new target English,
        // picked from the unlocked non-Chinese list.
        mExchangeView.setOnClickListener { v: View? ->
            var originLan = mOriginLanPicker!!.selectItemText
            val targetLan = mTargetLanPicker!!.selectItemText
            if (originLan == mContext.getText(R.string.livetext_vision_language_auto)) {
                originLan = mContext.getText(R.string.livetext_vision_language_english).toString()
            }
            // The source description takes the incoming source, which is the old target.
            val originStr = mContext.getString(R.string.livetext_translate_select_ori)
            mOriginLanPicker!!.contentDescription =
                String.format(originStr, targetLan)
            // A Chinese new target is the locked single-entry case, so it gets the alternate
            // target wording.
            if (originLan == mContext.getText(R.string.livetext_vision_language_chinese)) {
                val targetStr = mContext.getString(R.string.livetext_translate_select_target_2)
                mTargetLanPicker!!.contentDescription =
                    String.format(targetStr, originLan)
            } else {
                val targetStr = mContext.getString(R.string.livetext_translate_select_target)
                mTargetLanPicker!!.contentDescription =
                    String.format(targetStr, originLan)
            }
            Log.d(TAG, "exchange want change to $targetLan --> $originLan")
            initList(targetLan, originLan)
        }
        // Making the card clickable lets taps inside it stop there instead of reaching the outer
        // view's listener below, which would close the popup.
        mWindowRootView.setOnClickListener { v: View? -> Log.d(TAG, "click") }
        // Any tap on the full-screen content outside the card hides the backdrop and closes the
        // popup.
        view.setOnClickListener {
            bgview.visibility = View.GONE
            dismiss()
        }
        setWhiteStyle()
    }

    /**
     * Sizes and positions the card inside a popup that fills the window. It only sets or clamps
     * sizes from the current values, so recoverView resets the card to its default size before
     * calling it again.
     */
    private fun initWidthAndHeight() {
        ori = ScreenUtils.getScreenConfigRotation()
        windowinfo = ScreenUtils.getWindowInfo(mContext)
        windowType = ScreenUtils.getWindowType(windowinfo, mContext)
        // The array passed to the constructor is discarded and replaced with the app bounds' left
        // and top.
        viewPosition = IntArray(2)
        val rect = ScreenUtils.getAppBoundPosition(mContext)
        viewPosition[0] = rect.left
        viewPosition[1] = rect.top
        var params = windowView.layoutParams
        // Clipping is off by default and turned on again further down only for a right-hand window
        // on a small screen.
        isClippingEnabled = false
        // Phone layouts keep an 18dp gap above the bottom edge, plus the navigation bar height
        // when the host says one is showing.
        if (!isProductPad) {
            if (params is ViewGroup.MarginLayoutParams) {
                if (isNeedAddnavHeight) {
                    params.bottomMargin =
                        DensityUtils.dip2px(18F) + ScreenUtils.getBottomStatsHeight(mContext)
                } else {
                    params.bottomMargin = DensityUtils.dip2px(18F)
                }
            }
        }
        if (!isProductPad) {
            // Phone landscape, or a foldable that is not on its first screen, gets a fixed 324 by
            // 320dp card with tighter margins around the pickers and buttons.
            if (ori == Configuration.ORIENTATION_LANDSCAPE && (!ProductUtils.isFoldableProduct() || ProductUtils.isFoldableProduct() && !(ScreenUtils.isFirstFoldScreen()))) {
                windowView.layoutParams.width = DensityUtils.dip2px(324F)
                windowView.layoutParams.height = DensityUtils.dip2px(320F)
                if (windowView.layoutParams is MarginLayoutParams) {
                    val windowparams = windowView.layoutParams as MarginLayoutParams
                    windowparams.bottomMargin = DensityUtils.dip2px(18F)
                    val windowparams2 = windowView.layoutParams as MarginLayoutParams;
                    windowparams2.topMargin = DensityUtils.dip2px(22F)
                }
                (mCancelView.layoutParams as MarginLayoutParams).bottomMargin =
                    DensityUtils.dip2px(23F)
                (mCancelView.layoutParams as MarginLayoutParams).topMargin = DensityUtils.dip2px(21F)
                (mConfirmView.layoutParams as MarginLayoutParams).bottomMargin =
                    DensityUtils.dip2px(21F)
                (mOriginLanPicker.layoutParams as MarginLayoutParams).topMargin =
                    DensityUtils.dip2px(24F)
                (mOriginLanPicker.layoutParams as MarginLayoutParams).bottomMargin =
                    DensityUtils.dip2px(23F)
                (mTargetLanPicker.layoutParams as MarginLayoutParams).topMargin =
                    DensityUtils.dip2px(24F)
                (mTargetLanPicker.layoutParams as MarginLayoutParams).bottomMargin =
                    DensityUtils.dip2px(23F)
                windowView.requestLayout()
            }
            // The popup itself always fills the window; the card's own layout params decide where
            // it sits.
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            windowView.layoutParams.width = DensityUtils.dip2px(306F)
            windowView.layoutParams.height = DensityUtils.dip2px(420F)
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        (windowView as ShadowLayout).setLeftShow(true)
        (windowView as ShadowLayout).setRightShow(true)
        // A card wider than the window is stretched to the window width instead, and for a
        // WIDTH_THIRD window the side shadows are hidden so they are not cut off.
        if (windowView.layoutParams.width > windowinfo.x) {
            windowView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            if (ScreenUtils.getPositionWindowFromLand(viewPosition) == "WINDOW_RIGHT" && ScreenUtils.isSmallScreen()) {
                isClippingEnabled = true
            }
            if ("WIDTH_THIRD" == windowType) {
                (windowView as ShadowLayout).setLeftShow(false)
                (windowView as ShadowLayout).setRightShow(false)
            }
        }
        (mConfirmView.layoutParams as MarginLayoutParams).bottomMargin = 30
        if (!isProductPad) {
            // Clamp: with a window height of 800px at 3px per dp, 18dp is 54px, so a 320dp (960px)
            // card is cut to 746px. HEIGHT_THIRD windows also shrink the picker margins so the
            // content still fits.
            if ((windowView.layoutParams).height > windowinfo.y - DensityUtils.dip2px(18F)) {
                windowView.layoutParams.height = windowinfo.y - DensityUtils.dip2px(18F)
                if (windowType == "HEIGHT_THIRD") {
                    (mOriginLanPicker.layoutParams as MarginLayoutParams).bottomMargin =
                        DensityUtils.dip2px(4F)
                    (mOriginLanPicker.layoutParams as MarginLayoutParams).topMargin =
                        DensityUtils.dip2px(20F)
                    (mTargetLanPicker.layoutParams as MarginLayoutParams).bottomMargin =
                        DensityUtils.dip2px(4F)
                    (mTargetLanPicker.layoutParams as MarginLayoutParams).topMargin =
                        DensityUtils.dip2px(20F)
                    // This repeats the enclosing HEIGHT_THIRD test, so it is always true here; the
                    // confirm margin becomes 10dp instead of the 30px set above.
                    if (windowType == "HEIGHT_THIRD") {
                        (mConfirmView.layoutParams as MarginLayoutParams).bottomMargin =
                            DensityUtils.dip2px(10F)
                    }
                    mOriginLanPicker.requestLayout()
                }
            }
        } else {
            // Pad layout: the card is placed through ConstraintLayout constraints instead of
            // margins alone.
            val mlayoutParams = windowView.getLayoutParams() as ConstraintLayout.LayoutParams
            if (ScreenUtils.isInPadPortatitTopInMultWindow(windowType, viewPosition, windowinfo)) {
                // -1 is ConstraintLayout's unset value, so the card is held only at the bottom,
                // 18dp up, and its height leaves 18dp plus 44dp of the window free.
                mlayoutParams.topToTop = -1
                (windowView.getLayoutParams() as MarginLayoutParams).bottomMargin =
                    DensityUtils.dip2px(18F)
                windowView.layoutParams.height =
                    windowinfo.y - DensityUtils.dip2px(18F) - DensityUtils.dip2px(44f)
            } else {
                // Otherwise the card is pinned to the top of root_view, and a card taller than the
                // window is cut to the window height minus 36dp.
                if (windowView.layoutParams.height > windowinfo.y) {
                    mlayoutParams.topToTop = R.id.root_view
                    windowView.layoutParams.height =
                        windowinfo.y - DensityUtils.dip2px(18F) * 2
                    (windowView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
                } else {
                    mlayoutParams.topToTop = R.id.root_view
                    (windowView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
                }
            }
            windowView.requestLayout()
        }
        Log.d(
            TAG,
            ("initWidthAndHeight width = " + windowView.layoutParams.width + " isclicp = " +
                    isClippingEnabled + "windowView.layoutParams.height = " +
                    windowView.layoutParams.height + "rect = " + rect + " windowtype = " + windowType + "windowy = " + windowinfo.y)
        )
    }

    /**
     * Reruns layout only when the window size differs from the size stored by the last
     * initWidthAndHeight, which also stores the new size for the next comparison.
     */
    private fun recoverView(rotation: Int) {
        val recoverWindowinfo = ScreenUtils.getWindowInfo(mContext)
        if (windowinfo.x == recoverWindowinfo.x && windowinfo.y == recoverWindowinfo.y) {
            return
        }
        if (mSelectListener != null) {
            // The host is told before the popup recalculates its own layout.
            mSelectListener!!.recoverView(rotation)
        }
        if (!isProductPad) {
            // The navigation bar gap is recomputed for the new rotation, using the parent view
            // passed to showAtLocation; it is dropped in free-form mode.
            isNeedAddnavHeight = ScreenUtils.isShowPopWindowNavNotPad(
                rotation, mContext, parentView
            ) && !LiveTextManager.instance.isInFreeFormMode
        }
        // Resets to the default phone card size so the clamps in initWidthAndHeight start from the
        // full size; on pads that function then sets 306 by 420dp again.
        windowView.layoutParams.height = DensityUtils.dip2px(436F)
        windowView.layoutParams.width = DensityUtils.dip2px(324F)
        initWidthAndHeight()
    }

    /**
     * Refills both pickers for a given source and keeps the Chinese rule. init is true only on
     * first fill, when the constructor's targetLan is restored; on later source changes the target
     * falls back to the first entry of its new range.
     */
    private fun updateList(origin: String, init: Boolean) {
        mOriginLanPicker!!.setRange(mOrigTransLangArray, 5)
        Log.d(TAG, "updateList origin:$origin")
        // A source other than Chinese, auto included, forces and disables the Chinese-only target,
        // and its description uses the alternate wording.
        if (origin != mContext.getText(R.string.livetext_vision_language_chinese)) {
            mTargetLanPicker.setRange(mChineseLang, 5)
            mTargetLanPicker.setEnabled(false)
            mTargetLanPicker.setScrollItemPositionByRange(mChineseLang[0])
            val targetStr = mContext.getString(R.string.livetext_translate_select_target_2)
            mTargetLanPicker.setContentDescription(String.format(targetStr, mChineseLang[0]))
        } else {
            mTargetLanPicker.setEnabled(true)
            mTargetLanPicker.setRange(mTargetTransLangArray, 5)
            mTargetLanPicker.setScrollItemPositionByRange(mTargetTransLangArray[0])
            val targetStr = mContext.getString(R.string.livetext_translate_select_target)
            mTargetLanPicker.setContentDescription(String.format(targetStr, mTargetTransLangArray[0]))
        }
        // The source is positioned after the target range is settled, and only on init does the
        // constructor's target replace the default selection.
        mOriginLanPicker.setScrollItemPositionByRange(origin)
        if (init) {
            mTargetLanPicker!!.setScrollItemPositionByRange(this.targetLan)
        }
        mTargetLanPicker!!.requestLayout()
    }

    /**
     * Runs the exit animation first and dismisses only when it ends, which in turn calls
     * onDismissNotify through the dismiss listener set in init().
     */
    override fun dismiss() {
        if (isDismiss) {
            return
        }
        isDismiss = true
        val alphaAnimation: Animation = AlphaAnimation(0.4f, 0.0f)
        alphaAnimation.duration = 300
        alphaAnimation.fillBefore = true
        alphaAnimation.interpolator = PathInterpolator(0.33f, 0.00f, 0.67f, 1.00f)
        val mlayoutParams = windowView.layoutParams
        var animY = 0
        // On phones the card slides down by its height plus its bottom margin, which is just
        // enough to clear the bottom edge; on pads it slides by the full screen height.
        if (!isProductPad) {
            animY = windowView.height
            if (mlayoutParams is ViewGroup.MarginLayoutParams) {
                animY += mlayoutParams.bottomMargin
            }
        } else {
            animY = ScreenUtils.getScreenHeight()
        }
        val translateAnimation: Animation =
            TranslateAnimation(0f, 0f, 0f, animY.toFloat())
        translateAnimation.duration = 300
        // fillAfter keeps the card off-screen between the end of the slide and the real dismissal,
        // so it does not flash back.
        translateAnimation.fillAfter = true
        bgview.startAnimation(alphaAnimation)
        mWindowRootView.startAnimation(translateAnimation)
        // The taskbar observer is removed when the exit animation starts, so a setting change
        // during the animation no longer triggers relayout.
        mTaskbarVisibleObserver?.let {
            mContext.contentResolver.unregisterContentObserver(it)
        }
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // super is needed here because calling this class's dismiss would return at once
                // on the isDismiss guard.
                super@LanguageChoosePopWindow.dismiss()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    /**
     * The order of the steps matters: the content view must be set before initView reads
     * contentView, views must exist before sizing, the language arrays must be built before
     * updateList, and accessibility labels read the picker selections that updateList makes.
     */
    fun init() {
        // The no-argument Handler binds to the current thread's looper, so construction has to
        // happen on a thread that has one, normally the main thread.
        mTaskbarVisibleObserver = object : ContentObserver(Handler()) {
            override fun onChange(selfChange: Boolean) {
                super.onChange(selfChange)
                try {
                    // A change to the watched taskbar setting is treated like a window resize; a
                    // missing setting is ignored.
                    recoverView(ScreenUtils.getScreenConfigRotation())
                    windowView.requestLayout()
                    Log.d(TAG, "recoverView")
                } catch (e: Settings.SettingNotFoundException) {
                }
            }
        }
        mContext.contentResolver.registerContentObserver(
            Settings.System.getUriFor(
                "pref_task_bar_show_for_others"
            ), false, mTaskbarVisibleObserver as ContentObserver
        )
        isProductPad = ProductUtils.isPadProduct()
        val inflater = LayoutInflater.from(mContext)
        // Pads use their own layout, which the pad branch of initWidthAndHeight expects to be
        // ConstraintLayout-based.
        val layoutId = if (!isProductPad) R.layout.live_text_language_choose_popwindow else R.layout.live_text_language_choose_popwindow_pad
        val view = inflater.inflate(layoutId, null)
        bgview = view.findViewById<View>(R.id.view)!!
        windowView = view.findViewById<WindowView>(R.id.pop_root)!!
        setContentView(view)
        initView(view)
        // Cleared before sizing because initWidthAndHeight may switch clipping back on.
        isClippingEnabled = false
        initWidthAndHeight()
        isFocusable = true
        isTouchable = true
        initLangList()
        setOnDismissListener {
            if (mSelectListener != null) {
                mSelectListener!!.onDismissNotify()
            }
        }
        updateList(newVal, true)
        // Configuration changes reported by the card rerun layout with the current rotation;
        // recoverView returns early if the window size has not changed.
        windowView.setConfigurationListener {
            Log.d(
                TAG, "windowView setConfigurationListener"
            )
            val rotation = ScreenUtils.getScreenConfigRotation()
            recoverView(rotation)
        }
        initRadius()
        inNightView(view)
        initAccessibility(view)
        val systemPrimaryColor = ThemeCustomUtil.getSystemPrimaryColor()
        // A system primary color of -1 leaves the confirm button's default styling alone.
        if (systemPrimaryColor != -1) {
            ThemeCustomUtil.setSystemPrimaryGradientDrawable(
                mConfirmView, systemPrimaryColor,
                DensityUtils.dip2px(3F)
            )
            mConfirmView.setTextColor(systemPrimaryColor)
        }
    }

    /**
     * Does nothing unless TalkBack is enabled; it then labels each control and shows the extra
     * accessibility view.
     */
    fun initAccessibility(view: View) {
        if (TalkBackUtils.isAccessibilityEnable()) {
            TalkBackUtils.replaceAccessibilityAction(
                mExchangeView,
                mContext.getString(R.string.livetext_translate_change),
                mContext.getString(R.string.livetext_btn),
                mContext.getString(R.string.livetext_translate_change_hint)
            )
            TalkBackUtils.setFocusable(mOriginLanPicker)
            TalkBackUtils.setFocusable(mTargetLanPicker)
            // The labels use whatever the pickers currently show, so this must run after
            // updateList.
            val origin = String.format(
                mContext.getString(R.string.livetext_translate_select_ori),
                mOriginLanPicker.selectItemText
            )
            mOriginLanPicker!!.contentDescription = origin
            // A disabled target picker is the locked Chinese case and gets the alternate wording,
            // matching updateList.
            val target = String.format(
                mContext.getString(
                    if (mTargetLanPicker.isEnabled) R.string.livetext_translate_select_target
                    else R.string.livetext_translate_select_target_2
                ),
                mTargetLanPicker.selectItemText
            )
            mTargetLanPicker!!.contentDescription = target
            setContentAndRemove(
                mConfirmView,
                mContext.getString(R.string.livetext_translate_confirm)
            )
            setContentAndRemove(
                mCancelView,
                mContext.getString(R.string.livetext_translate_cancel)
            )
            // The accessibility view exists in the layout but stays hidden unless TalkBack is on.
            view!!.findViewById<View>(R.id.view_accessibilty)!!
                .setVisibility(View.VISIBLE)
        }
    }

    /**
     * Sets an explicit source and target pair, as the swap button needs, and applies the same
     * Chinese rule as updateList. Unlike updateList it keeps the given target instead of
     * preselecting the first entry.
     */
    fun initList(originLan: String, targetLan: String) {
        mOriginLanPicker.setRange(mOrigTransLangArray, 5)
        mOriginLanPicker.setScrollItemPositionByRange(originLan)
        if (originLan != mContext.getText(R.string.livetext_vision_language_chinese)) {
            mTargetLanPicker.setRange(mChineseLang, 5)
            mTargetLanPicker.setEnabled(false)
        } else {
            mTargetLanPicker.setEnabled(true)
            mTargetLanPicker.setRange(mTargetTransLangArray, 5)
        }
        FontSizeLimitUtils.getTextSizeForLevel(mContext, mOriginLanPicker.itemTextSize, 5)
        FontSizeLimitUtils.getTextSizeForLevel(mContext, mTargetLanPicker.itemTextSize, 5)
        // If the requested target is not in the target range, the outcome depends on how
        // ScrollNumberPicker handles a missing item.
        mTargetLanPicker.setScrollItemPositionByRange(targetLan)
        mTargetLanPicker.requestLayout()
    }

    /**
     * Only on OriginOS versions above 3 is the card's corner radius replaced by the theme's value
     * derived from the current radius.
     */
    fun initRadius() {
        if (SystemUtils.isAboveOriginOs3()) {
            (mWindowRootView as ShadowLayout).setMCornerRadius(
                ScreenUtils.getThemeCustomRadius((mWindowRootView as ShadowLayout).getMCornerRadius().toFloat()).toInt()
            )
        }
    }

    /**
     * Gives the view a spoken label and removes its announced click action.
     */
    fun setContentAndRemove(view: View, string: String) {
        view.contentDescription = string
        TalkBackUtils.removeClickAction(view)
    }

    @SuppressLint("WrongConstant")
    fun setWhiteStyle() {
        val nightMode = NightModeUtils.isNightModeCustom
        mOriginLanPicker!!.setItemTextColor(
            if (!nightMode) Color.BLACK else mContext.getColor(R.color.night_textcolor_ner_item))
        mOriginLanPicker!!.setSelectedItemTextColor(
            if (!nightMode) Color.BLACK else mContext.getColor(R.color.night_title))
        mTargetLanPicker!!.setItemTextColor(
            if (!nightMode) Color.BLACK else mContext.getColor(R.color.night_textcolor_ner_item))
        mTargetLanPicker!!.setSelectedItemTextColor(
            if (!nightMode) Color.BLACK else mContext.getColor(R.color.night_title))
        mExchangeView.setImageDrawable(mContext.getDrawable(if (!nightMode) R.drawable.ic_rp_exchange_black else R.drawable.ic_rp_exchange_black_night))
        FontSizeLimitUtils.resetFontsizeIfneeded(
            mContext, mCancelView, 5
        )
        FontSizeLimitUtils.resetFontsizeIfneeded(
            mContext, mConfirmView, 5
        )
    }

    fun setOnSelectListener(listener: SelectListener) {
        mSelectListener = listener
    }

    @SuppressLint("ResourceType")
    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        parentView = parent
        val animIn: Animation = AnimationUtils.loadAnimation(mContext, R.anim.livetext_cm_pop_window_in)
        mWindowRootView!!.startAnimation(animIn)
    }
}
