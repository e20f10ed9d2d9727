/*
 * Shows a screenshot thumbnail that the user can tap, styling it from the global
 * AppTranslator.state value. Each constructor inflates the same layout into this layout and
 * exempts the top image from night mode. It wires a tap on the whole view to the listener and then
 * picks backgrounds and dimensions for the state it reads at that moment. Later changes to
 * AppTranslator.state do not restyle an existing instance. Callers set screenshotListener and call
 * loadScreenshot, which shows the image and records the URL that a later tap reports.
 */
package com.vivo.translator.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.AppTranslator
import com.bumptech.glide.Glide
import com.vivo.translator.R
import app.util.LogUtil
import app.util.NightModeUtil
import app.util.ResourceUtils
import app.ui.ViewHelper

/**
 * The three constructors run identical bodies, so whichever one the framework or code uses, the
 * result is the same view; a change to one body must be copied to the other two.
 */
class ScreenshotView : RelativeLayout {

    /**
     * Set from View.inflate with this as the root, so it refers to this layout itself with the
     * inflated children attached, and every findViewById below searches those children.
     */
    val view: View
    /**
     * Must be assigned before the first tap, because the click handler reads it directly and a
     * lateinit property throws when read before assignment.
     */
    lateinit var screenshotListener: ScreenshotListener
    /**
     * Holds whatever was last passed to loadScreenshot; a tap before any load reports this initial
     * value instead of a screenshot address.
     */
    var screenshotURL = ""

    /**
     * Used when the view is created from code with no XML attributes.
     */
    constructor(context: Context) : super(context) {
        view = inflate(getContext(), R.layout.view_screenshort, this)
        // The top image is passed to the night mode helper with 0 so it keeps one look whatever
        // the system theme.
        NightModeUtil.forbidViewNightMode(view.findViewById<ImageView>(R.id.iv_top), 0)
        // The listener is attached to the whole inflated view, so a tap anywhere on the thumbnail
        // reports the current screenshotURL rather than a value captured at construction.
        view.setOnClickListener {
            screenshotListener.onScreenshotSelected(screenshotURL)
        }
        // Logs the state value the following branch is chosen from, which helps trace why a given
        // style appeared.
        LogUtil.logInfo("ScreenshotView", "onSystemFilletChanged level: :" + AppTranslator.state)
        // Backgrounds and corner radii follow the system fillet level
        when (AppTranslator.state) {
            // At level 0 the container and image get the small drawables, and only the container
            // is passed to ViewHelper.applyAlpha, with the level 0 small round radius dimension.
            0 -> {
                view.findViewById<RelativeLayout>(R.id.screenshot_view)
                    .background = ResourceUtils.getDrawableById(R.drawable.icon_image_min_0)
                view.findViewById<ImageView>(R.id.screenshot_image)
                    .background = ResourceUtils.getDrawableById(R.drawable.screenshot_radius_small)
                ViewHelper.applyAlpha(view.findViewById<RelativeLayout>(R.id.screenshot_view),
                    resources.getDimension(R.dimen.translator_radius_0_small_round_radius))
            }
            // At level 2 both the container and the image get the mid drawables and each is passed
            // its own level 2 dimension.
            2 -> {
                view.findViewById<RelativeLayout>(R.id.screenshot_view)
                    .background = ResourceUtils.getDrawableById(R.drawable.icon_image_min_2)
                view.findViewById<ImageView>(R.id.screenshot_image)
                    .background = ResourceUtils.getDrawableById(R.drawable.screenshot_radius_mid)
                ViewHelper.applyAlpha(view.findViewById<RelativeLayout>(R.id.screenshot_view),
                    resources.getDimension(R.dimen.translator_radius_2_small_round_radius))
                ViewHelper.applyAlpha(view.findViewById<ImageView>(R.id.screenshot_image),
                    resources.getDimension(R.dimen.translator_radius_2_android_dp_12))
            }
            // Level 3 mirrors level 2 with the big image drawable and the level 3 dimensions.
            3 -> {
                view.findViewById<RelativeLayout>(R.id.screenshot_view)
                    .background = ResourceUtils.getDrawableById(R.drawable.icon_image_min_3)
                view.findViewById<ImageView>(R.id.screenshot_image)
                    .background = ResourceUtils.getDrawableById(R.drawable.screenshot_radius_big)
                ViewHelper.applyAlpha(view.findViewById<RelativeLayout>(R.id.screenshot_view),
                    resources.getDimension(R.dimen.translator_radius_3_small_round_radius))
                ViewHelper.applyAlpha(view.findViewById<ImageView>(R.id.screenshot_image),
                    resources.getDimension(R.dimen.translator_radius_3_android_dp_12))
            }
            else -> {
                // Every other state value, such as 1 or any negative number, lands here and uses
                // fixed numeric resource IDs for both drawables and both dimensions, so it must be
                // kept in step with those resources by hand.
                view.findViewById<RelativeLayout>(R.id.screenshot_view)
                    .background = ResourceUtils.getDrawableById(2131231699)
                view.findViewById<ImageView>(R.id.screenshot_image)
                    .background = ResourceUtils.getDrawableById(2131231384)
                ViewHelper.applyAlpha(view.findViewById<RelativeLayout>(R.id.screenshot_view),
                    resources.getDimension(2131167630))
                ViewHelper.applyAlpha(view.findViewById<ImageView>(R.id.screenshot_image),
                    resources.getDimension(2131167631))
            }
        }
    }

    /**
     * Used when the view is inflated from XML; it runs the same steps as the single-argument
     * constructor.
     */
    constructor(context: Context, attts: AttributeSet) : super(context, attts) {

        view = inflate(getContext(), R.layout.view_screenshort, this)
        NightModeUtil.forbidViewNightMode(view.findViewById<ImageView>(R.id.iv_top), 0)
        view.setOnClickListener {
            screenshotListener.onScreenshotSelected(screenshotURL)
        }
        LogUtil.logInfo("ScreenshotView", "onSystemFilletChanged level: :" + AppTranslator.state)
        // Backgrounds and corner radii follow the system fillet level
        when (AppTranslator.state) {
            0 -> {
                view.findViewById<RelativeLayout>(R.id.screenshot_view)
                    .background = ResourceUtils.getDrawableById(R.drawable.icon_image_min_0)
                view.findViewById<ImageView>(R.id.screenshot_image)
                    .background = ResourceUtils.getDrawableById(R.drawable.screenshot_radius_small)
                ViewHelper.applyAlpha(view.findViewById<RelativeLayout>(R.id.screenshot_view),
                    resources.getDimension(R.dimen.translator_radius_0_small_round_radius))
            }
            2 -> {
                view.findViewById<RelativeLayout>(R.id.screenshot_view)
                    .background = ResourceUtils.getDrawableById(R.drawable.icon_image_min_2)
                view.findViewById<ImageView>(R.id.screenshot_image)
                    .background = ResourceUtils.getDrawableById(R.drawable.screenshot_radius_mid)
                ViewHelper.applyAlpha(view.findViewById<RelativeLayout>(R.id.screenshot_view),
                    resources.getDimension(R.dimen.translator_radius_2_small_round_radius))
                ViewHelper.applyAlpha(view.findViewById<ImageView>(R.id.screenshot_image),
                    resources.getDimension(R.dimen.translator_radius_2_android_dp_12))
            }
            3 -> {
                view.findViewById<RelativeLayout>(R.id.screenshot_view)
                    .background = ResourceUtils.getDrawableById(R.drawable.icon_image_min_3)
                view.findViewById<ImageView>(R.id.screenshot_image)
                    .background = ResourceUtils.getDrawableById(R.drawable.screenshot_radius_big)
                ViewHelper.applyAlpha(view.findViewById<RelativeLayout>(R.id.screenshot_view),
                    resources.getDimension(R.dimen.translator_radius_3_small_round_radius))
                ViewHelper.applyAlpha(view.findViewById<ImageView>(R.id.screenshot_image),
                    resources.getDimension(R.dimen.translator_radius_3_android_dp_12))
            }
            else -> {
                view.findViewById<RelativeLayout>(R.id.screenshot_view)
                    .background = ResourceUtils.getDrawableById(2131231699)
                view.findViewById<ImageView>(R.id.screenshot_image)
                    .background = ResourceUtils.getDrawableById(2131231384)
                ViewHelper.applyAlpha(view.findViewById<RelativeLayout>(R.id.screenshot_view),
                    resources.getDimension(2131167630))
                ViewHelper.applyAlpha(view.findViewById<ImageView>(R.id.screenshot_image),
                    resources.getDimension(2131167631))
            }
        }
    }

    /**
     * Takes an extra default style attribute passed on to RelativeLayout, then runs the same steps
     * as the other constructors.
     */
    constructor(context: Context, attts: AttributeSet, defStyleAttr: Int) : super(
        context,
        attts,
        defStyleAttr
    ) {

        view = inflate(getContext(), R.layout.view_screenshort, this)
        // Same night mode exemption for the top image as in the other constructors.
        NightModeUtil.forbidViewNightMode(view.findViewById<ImageView>(R.id.iv_top), 0)
        view.setOnClickListener {
            screenshotListener.onScreenshotSelected(screenshotURL)
        }
        // Reads the state once here; restyling after a change would need a new instance or a
        // separate method.
        LogUtil.logInfo("ScreenshotView", "onSystemFilletChanged level: :" + AppTranslator.state)
        // Backgrounds and corner radii follow the system fillet level
        when (AppTranslator.state) {
            0 -> {
                view.findViewById<RelativeLayout>(R.id.screenshot_view)
                    .background = ResourceUtils.getDrawableById(R.drawable.icon_image_min_0)
                view.findViewById<ImageView>(R.id.screenshot_image)
                    .background = ResourceUtils.getDrawableById(R.drawable.screenshot_radius_small)
                ViewHelper.applyAlpha(view.findViewById<RelativeLayout>(R.id.screenshot_view),
                    resources.getDimension(R.dimen.translator_radius_0_small_round_radius))
            }
            2 -> {
                view.findViewById<RelativeLayout>(R.id.screenshot_view)
                    .background = ResourceUtils.getDrawableById(R.drawable.icon_image_min_2)
                view.findViewById<ImageView>(R.id.screenshot_image)
                    .background = ResourceUtils.getDrawableById(R.drawable.screenshot_radius_mid)
                ViewHelper.applyAlpha(view.findViewById<RelativeLayout>(R.id.screenshot_view),
                    resources.getDimension(R.dimen.translator_radius_2_small_round_radius))
                ViewHelper.applyAlpha(view.findViewById<ImageView>(R.id.screenshot_image),
                    resources.getDimension(R.dimen.translator_radius_2_android_dp_12))
            }
            3 -> {
                view.findViewById<RelativeLayout>(R.id.screenshot_view)
                    .background = ResourceUtils.getDrawableById(R.drawable.icon_image_min_3)
                view.findViewById<ImageView>(R.id.screenshot_image)
                    .background = ResourceUtils.getDrawableById(R.drawable.screenshot_radius_big)
                ViewHelper.applyAlpha(view.findViewById<RelativeLayout>(R.id.screenshot_view),
                    resources.getDimension(R.dimen.translator_radius_3_small_round_radius))
                ViewHelper.applyAlpha(view.findViewById<ImageView>(R.id.screenshot_image),
                    resources.getDimension(R.dimen.translator_radius_3_android_dp_12))
            }
            else -> {
                view.findViewById<RelativeLayout>(R.id.screenshot_view)
                    .background = ResourceUtils.getDrawableById(2131231699)
                view.findViewById<ImageView>(R.id.screenshot_image)
                    .background = ResourceUtils.getDrawableById(2131231384)
                ViewHelper.applyAlpha(view.findViewById<RelativeLayout>(R.id.screenshot_view),
                    resources.getDimension(2131167630))
                ViewHelper.applyAlpha(view.findViewById<ImageView>(R.id.screenshot_image),
                    resources.getDimension(2131167631))
            }
        }
    }

    /**
     * Records the address before starting the load, so a tap during loading already reports the
     * new screenshot even if the image has not appeared yet.
     */
    public fun loadScreenshot(second: String) {
        screenshotURL = second
        // Glide loads the address off the main thread and sets the result into the screenshot
        // image when ready; calling this again with another address replaces the pending request
        // for the same ImageView.
        Glide.with(getContext()).load(second).into(view.findViewById<ImageView>(R.id.screenshot_image))
    }

    /**
     * Implemented by the owner of this view to learn which screenshot the user tapped.
     */
    public interface ScreenshotListener {
        /**
         * Declared nullable, but this class only ever passes its non-null screenshotURL, so a null
         * here can only come from another caller.
         */
        public fun onScreenshotSelected(url: String?)
    }
}
