/*
 * Shows a guide bubble. setSource takes one of the companion style keys and inflates the matching
 * layout into this LinearLayout. It then picks the image drawables, text, font weight and enter
 * and exit animation resources from the device shape (a foldable's first screen or a pad), the
 * layout direction and LiveTextConfig, and marks the view as filled. setVisibility plays those
 * animations when the view crosses into or out of VISIBLE. The close button, wired by initView,
 * hides the bubble and stores a preference flag chosen by the current style, and the camera style
 * is rebuilt on each configuration change.
 */
package com.vivo.livetextsdk.widget

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.NinePatchDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.vivo.livetextsdk.R
import com.vivo.livetextsdk.manager.LiveTextConfig
import com.vivo.livetextsdk.utils.CommonUtils
import com.vivo.livetextsdk.utils.DensityUtils
import com.vivo.livetextsdk.utils.FontWeightUtil
import com.vivo.livetextsdk.utils.PrefsAssignUtils
import com.vivo.livetextsdk.utils.PrefsUtils
import com.vivo.livetextsdk.utils.ProductUtils
import com.vivo.livetextsdk.utils.ScreenUtils
import com.vivo.livetextsdk.utils.TalkBackUtils

class GuideView constructor(
    context: Context, attrs: AttributeSet? = null

) : LinearLayout(context, attrs) {

    var ivClose: ImageView? = null
    var textview: TextView? = null
    var styleSource: String? = null
    var animIn = R.anim.guide_view_in
    var animOut = R.anim.guide_view_out
    /**
     * Loaded from the default resources at construction, so setVisibility has animations even
     * before setSource runs; setSource reloads both after it may have changed animIn and animOut.
     */
    var animInGuidence: Animation? = AnimationUtils.loadAnimation(context, animIn)
    var animOutGuidence: Animation? = AnimationUtils.loadAnimation(context, animOut)
    /**
     * Set once setSource has run past its guards; it blocks later setSource calls from stacking
     * more layouts into this view.
     */
    var isAddView = false

    /**
     * Style keys compared by setSource; a key that matches none of its branches inflates nothing
     * but still reloads the animations and marks the view as filled.
     */
    companion object {
        val STYLE_PHOTO = "style_photo"
        val STYLE_INPUT = "style_input"
        val STYLE_CAMERA = "style_camera"
        val STYLE_INPUT_TEXT = "style_input_text"
        val STYLE_SCAN_TEXT = "style_scan_text"
        val STYLE_PHOTO_GUIDENCE_TEXT = "style_photo_guidece_text"
    }


    /**
     * Must run after inflation, since it looks up the close icon and description by id. The click
     * handler reads styleSource at click time, not when wired: the input style stores
     * has_show_guidence through PrefsAssignUtils, input-text stores clickInsertInDynamic there,
     * and every other style stores has_show_guidence through PrefsUtils.
     */
    private fun initView(v: View) {
        ivClose = v.findViewById(R.id.iv_close)
        textview = v.findViewById(R.id.tv_desc)
        ivClose?.setOnClickListener {
            visibility = View.INVISIBLE
            when (styleSource) {
                STYLE_INPUT -> {
                    PrefsAssignUtils.putBoolean("has_show_guidence", true)
                }

                STYLE_INPUT_TEXT -> {
                    PrefsAssignUtils.putBoolean("clickInsertInDynamic", true)
                }

                else -> {
                    PrefsUtils.putBoolean("has_show_guidence", true)
                }
            }
        }
    }

    /**
     * Only the camera style is rebuilt: the children are dropped and the layout is chosen again,
     * because updateCameraView's choice depends on screen state that a configuration change can
     * alter. isAddView is left false afterwards, so a later setSource call is not blocked.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (this.styleSource == STYLE_CAMERA) {
            removeAllViews()
            isAddView = false
            initView(updateCameraView())
            textview?.let {
                FontWeightUtil.setFontWeight(it, FontWeightUtil.HANYIVAR_VIVO_60)
                it.setTextColor(Color.parseColor("#000000"))
            }
        }
    }

    /**
     * Uses the fold/pad camera layout on a foldable's first screen or on a pad, and the regular
     * layout otherwise; under RTL the image background is swapped for a mirrored drawable. &&
     * binds before ||, so every pad takes the fold layout. View.inflate with this as root returns
     * this view itself.
     */
    private fun updateCameraView(): View {
        val v = if (ProductUtils.isFoldableProduct() && ScreenUtils.isFirstFoldScreen() || ProductUtils.isPadProduct()) {
            View.inflate(context, R.layout.live_text_fold_guide_camera, this).also {
                val iv = it.requireViewById<ImageView>(R.id.image)
                if (CommonUtils.isRtl()) {
                    iv.background = context.getDrawable(R.drawable.ic_fold_guide_rtl_jovi)
                }
            }
        } else {
            View.inflate(context, R.layout.live_text_guide_camera, this).also {
                val iv = it.requireViewById<ImageView>(R.id.image)
                if (CommonUtils.isRtl()) {
                    iv.background = context.getDrawable(R.drawable.ic_guide_rtl_jovi)
                }
            }
        }
        return v
    }

    fun setSource(source: String) {
        // Returns before inflating when accessibility is on, so no guide is shown and isAddView
        // stays false.
        if (TalkBackUtils.isAccessibilityEnable()) {
            return
        }
        if (isAddView) {
            return
        }
        // Stored before branching so that the close handler and onConfigurationChanged see the
        // chosen style.
        styleSource = source
        var v: View?
        if (source == STYLE_PHOTO) { //相册
            v = View.inflate(context, R.layout.live_text_guide_input, this)
            val iv = v.requireViewById<ImageView>(R.id.image)
            // A browser source gets its own drawable and white text; other sources get the black
            // close icon, the photo drawable and black text.
            if (LiveTextConfig.source_id == "browser") {
                iv.background = context.getDrawable(R.drawable.ic_guide_brower)
            } else {
                v.requireViewById<ImageView>(R.id.iv_close).setImageResource(R.drawable.ic_close_black)
                iv.background = context.getDrawable(R.drawable.ic_guide_photo)
            }
            // Tapping the description also hides the photo guide and stores the same flag as the
            // close icon.
            v.requireViewById<TextView>(R.id.tv_desc).setOnClickListener {
                PrefsUtils.putBoolean("has_show_guidence", true)
                visibility = View.INVISIBLE
            }
            initView(v)
            textview?.let {
                FontWeightUtil.setFontWeight(it, FontWeightUtil.HANYIVAR_VIVO_60)
                it.setTextColor(if (LiveTextConfig.source_id == "browser") Color.parseColor("#FFFFFF") else Color.parseColor("#000000"))
            }

            // A nine-patch background is set to auto-mirror so it flips under RTL; other drawable
            // types are left unchanged.
            if (iv.background is NinePatchDrawable) {
                val ninePatchDrawable = iv.background as NinePatchDrawable
                ninePatchDrawable.isAutoMirrored = true
                iv.background = ninePatchDrawable
            }
        } else if (source == STYLE_INPUT) { //文本框
            v = View.inflate(context, R.layout.live_text_guide_input, this)
            // On fold or pad screens the image side follows the layout direction: RTL uses the
            // left-center animations and LTR the right-center ones.
            if (ProductUtils.isFoldableProduct() && ScreenUtils.isFirstFoldScreen() || ProductUtils.isPadProduct()) {
                val iv = v.requireViewById<ImageView>(R.id.image)
                if (CommonUtils.isRtl()) {
                    iv.background = context.getDrawable(R.drawable.ic_guide_rtl_fold_input)
                    animIn = R.anim.guide_view_in_left_center
                    animOut = R.anim.guide_view_out_left_center
                } else {
                    iv.background = context.getDrawable(R.drawable.ic_guide_fold_input)
                    animIn = R.anim.guide_view_in_right_center
                    animOut = R.anim.guide_view_out_right_center
                }
                // The cast assumes the image's parent is a ConstraintLayout and throws otherwise;
                // the height is fixed at 44 dp, converted to pixels.
                val lp = iv?.layoutParams as ConstraintLayout.LayoutParams
                lp.height = DensityUtils.dip2px(44f)
                iv.layoutParams = lp
                v.requireViewById<ImageView>(R.id.iv_close).setPadding(DensityUtils.dip2px(14f), 0, DensityUtils.dip2px(21f), 0)
            }
            v.requireViewById<ImageView>(R.id.iv_close).setImageResource(R.drawable.ic_close_black)
            initView(v)
            textview?.let {
                it.text = context.getText(R.string.livetext_click_this_can_select_to_text)
                FontWeightUtil.setFontWeight(it, FontWeightUtil.HANYIVAR_VIVO_60)
                it.setTextColor(Color.parseColor("#000000"))
            }
        } else if (source == STYLE_CAMERA) {
            initView(updateCameraView())
            textview?.let {
                FontWeightUtil.setFontWeight(it, FontWeightUtil.HANYIVAR_VIVO_60)
                it.setTextColor(Color.parseColor("#000000"))
            }
        } else if (source == STYLE_INPUT_TEXT || source == STYLE_SCAN_TEXT) {
            // Both text styles start with the insert drawable and the center animations; only the
            // input-text style on fold or pad screens overrides them below.
            v = View.inflate(context, R.layout.live_text_guide_input, this)
            v.requireViewById<ImageView>(R.id.image).background = context.getDrawable(R.drawable.ic_guide_insert)
            animIn = R.anim.guide_view_in_center
            animOut = R.anim.guide_view_out_center
            v.requireViewById<ImageView>(R.id.iv_close).setImageResource(R.drawable.ic_close_black)
            initView(v)
            textview?.let {
                var text: CharSequence
                if (source == STYLE_INPUT_TEXT) {
                    text = context.getText(R.string.livetext_text_insert)
                    if (ProductUtils.isFoldableProduct() && ScreenUtils.isFirstFoldScreen() || ProductUtils.isPadProduct()) {
                        val iv = v.requireViewById<ImageView>(R.id.image)
                        if (CommonUtils.isRtl()) {
                            iv.background = context.getDrawable(R.drawable.ic_guide_rtl_fold_input)
                            animIn = R.anim.guide_view_in_left_center
                            animOut = R.anim.guide_view_out_left_center
                        } else {
                            iv.background = context.getDrawable(R.drawable.ic_guide_fold_input)
                            animIn = R.anim.guide_view_in_right_center
                            animOut = R.anim.guide_view_out_right_center
                        }
                        val lp = iv?.layoutParams as ConstraintLayout.LayoutParams
                        lp.height = DensityUtils.dip2px(44f)
                        iv.layoutParams = lp
                        val iv_close = v.requireViewById<ImageView>(R.id.iv_close)
                        // Only the text view's params are type-checked; the close icon's params
                        // are cast without a check, so both must be margin params here.
                        if (it.layoutParams is ViewGroup.MarginLayoutParams) {
                            (it.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
                            (iv_close.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
                        }
                    }
                } else {
                    text = context.getText(R.string.livetext_scan_insert_text)
                }
                it.text = text
                FontWeightUtil.setFontWeight(it, FontWeightUtil.HANYIVAR_VIVO_60)
                it.setTextColor(Color.parseColor("#000000"))
            }
        } else if (source == STYLE_PHOTO_GUIDENCE_TEXT) {
            v = View.inflate(context, R.layout.live_text_guide_photo, this)
            animIn = R.anim.guide_view_in_center
            animOut = R.anim.guide_view_out_center
            v.requireViewById<ImageView>(R.id.iv_close).setImageResource(R.drawable.ic_close_black)
            initView(v)
            textview?.let {
                // A Chinese-language album source gets a fixed literal; every other case uses the
                // localized string resource.
                val isLanguageChinese = LiveTextConfig.config.isLanguageChinese()
                val sourceFromAlbum = LiveTextConfig.config.isSourceFromAlbum()
                if (isLanguageChinese && sourceFromAlbum) {
                    it.text = "长按选择文字"
                } else {
                    it.text = context.getText(R.string.long_press_to_select_text)
                }

                FontWeightUtil.setFontWeight(it, FontWeightUtil.HANYIVAR_VIVO_60)
                it.setTextColor(Color.parseColor("#000000"))
            }
        }
        // Reloaded after the branches so setVisibility plays the animations chosen above; animIn
        // and animOut keep their last values across calls.
        animInGuidence = AnimationUtils.loadAnimation(context, animIn)
        animOutGuidence = AnimationUtils.loadAnimation(context, animOut)
        isAddView = true
    }

    /**
     * Acts only when crossing into or out of VISIBLE. For example, VISIBLE to GONE applies GONE,
     * clears any running animation and plays the out animation. INVISIBLE to GONE changes nothing,
     * so the view stays INVISIBLE, and VISIBLE to VISIBLE does not replay the in animation.
     */
    override fun setVisibility(visibility: Int) {
        if (this.visibility == VISIBLE && visibility != VISIBLE || this.visibility != VISIBLE && visibility == VISIBLE) {
            super.setVisibility(visibility)
            if (visibility == VISIBLE) {
                this.startAnimation(animInGuidence)
            } else {
                this.clearAnimation()
                this.startAnimation(animOutGuidence)
            }
        }

    }

}
