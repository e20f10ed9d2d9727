/*
 * A TextView that toggles between a closed and an open insert state and notifies a listener
 * whenever the state actually changes. Background drawables and text size are picked once, when
 * the properties are initialized, from the device type and OS version. openButton and closeButton
 * reapply the background, corner radius, color, size and accessibility action on each switch.
 * startAnim builds a three-step scale pulse, and the AnimationSet's end callback is forwarded to
 * the lambda set via setAnimationEndListener.
 */
package com.vivo.livetextsdk.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.PathInterpolator
import android.view.animation.ScaleAnimation
import android.widget.TextView

import com.vivo.livetextsdk.R
import com.vivo.livetextsdk.manager.LiveTextConfig
import com.vivo.livetextsdk.utils.DensityUtils
import com.vivo.livetextsdk.utils.FontSizeLimitUtils
import com.vivo.livetextsdk.utils.FontWeightUtil
import com.vivo.livetextsdk.utils.ProductUtils
import com.vivo.livetextsdk.utils.ResourceUtils
import com.vivo.livetextsdk.utils.ScreenUtils
import com.vivo.livetextsdk.utils.SystemUtils
import com.vivo.livetextsdk.utils.TalkBackUtils
import com.vivo.livetextsdk.utils.ThemeCustomUtil

class InsertButton : TextView {
    /**
     * With shareInterpolator false, each child animation keeps its own PathInterpolator.
     */
    private val animationSet = AnimationSet(false)
    /**
     * The condition groups as (foldable and first fold screen) or pad, since && binds tighter than
     * ||. The same grouping is used in unInsertImgSrc, the constructor and initRadiusAndColor.
     */
    var insertImgSrc: Int =
        if (ProductUtils.isFoldableProduct() && ScreenUtils.isFirstFoldScreen() || ProductUtils.isPadProduct()) {
            if(SystemUtils.isVOS6()){
                R.drawable.ic_fold_insert_button_open_vos6
            } else if (SystemUtils.isFOS15()) {
                R.drawable.ic_fold_insert_button_open_fos15
            } else if (SystemUtils.isOriginOs5OrAbove()) {
                R.drawable.ic_fold_insert_button_open_os5
            } else {
                R.drawable.ic_fold_insert_button_open
            }
        } else {
            if(SystemUtils.isVOS6()){
                R.drawable.ic_insert_button_open_vos6
            } else if (SystemUtils.isFOS15()) {
                R.drawable.ic_insert_button_open_fos15
            } else if (SystemUtils.isOriginOs5OrAbove()) {
                R.drawable.ic_insert_button_open_os5
            } else {
                R.drawable.ic_insert_button_open
            }
        }
    var unInsertImgSrc: Int =
        if (ProductUtils.isFoldableProduct() && ScreenUtils.isFirstFoldScreen() || ProductUtils.isPadProduct()) {
            if (SystemUtils.isOriginOs5OrAbove()) {
                R.drawable.ic_fold_insert_button_close_os5
            } else {
                R.drawable.ic_fold_insert_button_close
            }
        } else {
            if (SystemUtils.isOriginOs5OrAbove()) {
                R.drawable.ic_insert_button_close_os5
            } else {
                R.drawable.ic_insert_button_close
            }
        }
    private var listener: IInsertStateChange? = null
    var isSelectImage = false
    var mTextSize = if (SystemUtils.isOriginOs6OrAbove()) {
        17f
    } else if (SystemUtils.isFOS15()) {
        13f
    } else {
        16f
    }
    /**
     * Invoked from the AnimationSet listener each time the set ends.
     */
    private var onAnimationEndListener: (() -> Unit)? = null
    /**
     * Guards startAnimBySelect so that the pulse plays only once while this stays true.
     */
    var isPlayInStatic = false
    /**
     * Set once startAnim has filled animationSet, so later plays can reuse the built set.
     */
    var isinit = false

    interface IInsertStateChange {
        fun insertStateOnChange(isInsert: Boolean)
    }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, 0)
    /**
     * Property initializers run after the super call and before this body, so closeButton already
     * sees the chosen drawables and text size.
     */
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle){
        if (TalkBackUtils.isAccessibilityEnable()) {
            TalkBackUtils.removeClickAction(this)
        }
        // On wide layouts in Chinese, the label has two lines: the insert string, then the
        // pure-text string.
        if (ProductUtils.isFoldableProduct() && ScreenUtils.isFirstFoldScreen() || ProductUtils.isPadProduct()) {
            if (LiveTextConfig.config.isLanguageChinese()) {
                setText(resources.getString(R.string.livetext_cm_insert) + "\n" + resources.getString(R.string.pure_text))
            } else {
                setText(R.string.livetext_cm_insert)
            }
        } else {
            setText(R.string.livetext_insert_text)
        }
        if(SystemUtils.isAboveOriginOs3()) {
            FontWeightUtil.setOS4FontWeight(this, 50)
        }else{
            FontWeightUtil.setFontWeight(this, FontWeightUtil.HANYIVAR_VIVO_65)
        }
        // Applies the closed look. Because isSelectImage starts false, no listener is notified
        // here.
        closeButton()
        gravity = Gravity.CENTER
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                if (onAnimationEndListener != null) {
                    onAnimationEndListener!!()
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }

    /**
     * Must run after every setBackgroundResource, because that call installs a fresh drawable
     * without the custom radius and color. It does nothing below the OS check.
     */
    private fun initRadiusAndColor() {
        if (SystemUtils.isAboveOriginOs3()) {
            // Both branches are cast to GradientDrawable, so the background resources must inflate
            // to one, or the cast throws.
            val drawable =
                if (ProductUtils.isFoldableProduct() && ScreenUtils.isFirstFoldScreen() || ProductUtils.isPadProduct()) {
                    this.background
                } else {
                    (background as GradientDrawable).apply {
                        val radius = ScreenUtils.getThemeCustomRadius(DensityUtils.dip2px(18f).toFloat());
                        cornerRadius = radius
                    }
                } as GradientDrawable
            // A return of -1 leaves the drawable's own color in place.
            ThemeCustomUtil.getSystemPrimaryColor().takeIf { it != -1 }?.also {
                drawable.setColor(it)
            }
        }
    }

    /**
     * When selected, the button exposes a labelled accessibility action with a hint. Otherwise,
     * empty strings replace that action.
     */
    private fun setContentDescription() {
        if (isSelectImage) {
            val insertResult = context.getString(R.string.livetext_insert_text)
            val insertView = this
            TalkBackUtils.replaceAccessibilityAction(
                insertView,
                insertResult,
                context.getString(R.string.livetext_btn),
                context.getString(R.string.livetext_btn_insert_hint)
            )
        } else {
            val insertView = this
            TalkBackUtils.replaceAccessibilityAction(insertView, "", "", "")
        }
    }

    /**
     * The listener is notified only on a true open-to-closed transition. Calling this while
     * already closed just reapplies the look.
     */
    fun closeButton() {
        if (isSelectImage) {
            isSelectImage = false
            if (listener != null) {
                listener!!.insertStateOnChange(false)
            }
        }
        setBackgroundResource(unInsertImgSrc)
        initRadiusAndColor()
        textSize = mTextSize
        FontSizeLimitUtils.resetFontsizeIfneeded(context, this, 3)
        setTextColor(ResourceUtils.getColor(R.color.insert_button_close))
        // Only the closed state resets the typeface here; openButton leaves it untouched.
        typeface = Typeface.DEFAULT
        setContentDescription()
    }

    fun getAnimationSet(): AnimationSet {
        return animationSet
    }

    /**
     * Requests delayed accessibility focus and notifies the listener only on a closed-to-open
     * transition.
     */
    fun openButton() {
        if (!isSelectImage) {
            TalkBackUtils.askForDelayedAccessibilityFocus(this)
            isSelectImage = true
            if (listener != null) {
                listener!!.insertStateOnChange(true)
            }
        }
        setContentDescription()
        setBackgroundResource(insertImgSrc)
        initRadiusAndColor()
        textSize = mTextSize
        FontSizeLimitUtils.resetFontsizeIfneeded(context, this, 3)
        setTextColor(ResourceUtils.getColor(R.color.insert_button_open))
    }

    fun setAnimationEndListener(listener: () -> Unit) {
        onAnimationEndListener = listener
    }

    fun setInsertStateListener(insertStateListener: IInsertStateChange?) {
        listener = insertStateListener
    }

    fun startAnim() {
        isinit = true
        animationSet.cancel()
        // The children are rebuilt on each call, so the pivots use the current width and height.
        // Before layout, both are 0 and the pivot is the corner.
        animationSet.animations.clear()
        // The set composes its children over 600 ms. Scale goes from 1 to 1.2 in 0–200 ms and is
        // held by fillAfter. Multiplying by 0.75 in 200–400 ms gives 0.9. Multiplying by 1.11 in
        // 400–600 ms gives 0.999, which ends near the original size.
        val curScaleAnima: Animation =
            ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, width / 2f, height / 2f)
        curScaleAnima.setDuration(200)
        curScaleAnima.setInterpolator(PathInterpolator(.3f, .0f, .3f, 1f))
        curScaleAnima.setStartOffset(0)
        curScaleAnima.setFillAfter(true)
        val nextScaleAnima: Animation =
            ScaleAnimation(1.0f, 0.75f, 1.0f, 0.75f, width / 2f, height / 2f)
        nextScaleAnima.setDuration(200)
        nextScaleAnima.setInterpolator(PathInterpolator(.6f, .0f, .5f, 1f))
        nextScaleAnima.setStartOffset(200)
        nextScaleAnima.setFillAfter(true)
        val backScaleAnima: Animation =
            ScaleAnimation(1.0f, 1.11f, 1.0f, 1.11f, width / 2f, height / 2f)
        backScaleAnima.setDuration(200)
        backScaleAnima.setInterpolator(PathInterpolator(.5f, .0f, .5f, 1f))
        backScaleAnima.setStartOffset(400)
        animationSet.addAnimation(curScaleAnima)
        animationSet.addAnimation(nextScaleAnima)
        animationSet.addAnimation(backScaleAnima)
        startAnimation(animationSet)
    }

    /**
     * This animation just plays once.
     */
    fun startAnimBySelect() {
        // A second call does nothing until isPlayInStatic is set back to false elsewhere.
        if (!isPlayInStatic) {
            isPlayInStatic = true
            if (!isinit) {
                startAnim()
            } else {
                startAnimation(animationSet)
            }
        }
    }

    /**
     * Cancels the running set. Its children stay in place, so startAnimBySelect can replay them.
     */
    fun stopAnim() {
        animationSet.cancel()
    }

    companion object {
        var TAG = "InsertButton"
    }
}
