/*
 * Shows a guide tip in a GuidePopupWindow anchored to a caller's view, choosing text, arrow side
 * and offset from a style key passed to performViewGenerate. That call builds a new window, stores
 * the key in styleSource, and queues the actual show on the anchor view. The close button and the
 * window's dismiss listener then use styleSource to record in preferences that the guide was
 * closed. dismiss() sets mIsDissmissByMyself so the dismiss listener can tell a programmatic close
 * from any other, and performViewGenerate clears that flag again at its end.
 */
package com.vivo.livetextsdk.manager

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import com.vivo.livetextsdk.R
import com.vivo.livetextsdk.utils.CommonUtils
import com.vivo.livetextsdk.utils.DensityUtils
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.PrefsAssignUtils
import com.vivo.livetextsdk.utils.PrefsUtils
import com.vivo.livetextsdk.utils.ProductUtils
import com.vivo.livetextsdk.utils.ScreenUtils
import com.vivo.livetextsdk.utils.SystemUtils
import com.vivo.livetextsdk.utils.TalkBackUtils
import com.vivo.livetextsdk.widget.PhotoSelectPhotoView
import popup.GuidePopupWindow
import popup.GuideWrap

class GuideViewWrapper {

    /**
     * Style keys accepted as the source argument of performViewGenerate; they are compared by
     * string content, and an unmatched key builds a window that no branch configures or shows.
     */
    companion object {
        val STYLE_PHOTO = "style_photo"
        val STYLE_INPUT = "style_input"
        val STYLE_CAMERA = "style_camera"
        val STYLE_INPUT_TEXT = "style_input_text"
        val STYLE_SCAN_TEXT = "style_scan_text"
        val STYLE_PHOTO_GUIDENCE_TEXT = "style_photo_guidece_text"
        val STYLE_SIDEBAR_GUIDENCE_PIC = "style_sidebar_guidence_pic"

        val TAG = "GuideViewManager"
    }

    /**
     * Content wrapper returned by setTipsText or setHelpText; its close view gets the close
     * handler only after the style branch has run.
     */
    var mVTipspopupWrap: GuideWrap? = null
    var animIn = R.anim.guide_view_in
    var animOut = R.anim.guide_view_out
    var textview: TextView? = null
    var animInGuidence: Animation? = null
    var animOutGuidence: Animation? = null
    var mVTipsPopupWindow: GuidePopupWindow? = null
    /**
     * Invoked on every dismissal of the current window, before the preference handling in the
     * dismiss listener.
     */
    var dismissListener: (() -> Unit)? = null
    /**
     * Style key of the most recently built window; performClickCloseImage picks which preference
     * to write from it.
     */
    var styleSource: String? = null
    /**
     * True only between a dismiss() call and the next performViewGenerate; while it is false, a
     * dismissal on SystemUtils.isFOS15() devices is handled like a close tap.
     */
    var mIsDissmissByMyself = false
    private fun getShowHeight(context: Context): Int {
        return ScreenUtils.getCurrentScreenHeight(ScreenUtils.getScreenConfigRotation()) - ScreenUtils.getBottomStatsHeight(
            context)
    }

    /**
     * STYLE_INPUT sets has_show_guidence through PrefsAssignUtils, STYLE_INPUT_TEXT sets
     * clickInsertInDynamic through PrefsAssignUtils, and any other value, null included, sets
     * has_show_guidence through PrefsUtils; for example, STYLE_CAMERA takes the PrefsUtils path.
     */
    private fun performClickCloseImage() {
        Log.d(TAG, "clickCloseImage")
        if (STYLE_INPUT == styleSource) {
            PrefsAssignUtils.putBoolean("has_show_guidence", true)
        } else if (STYLE_INPUT_TEXT != styleSource) {
            PrefsUtils.putBoolean("has_show_guidence", true)
        } else {
            PrefsAssignUtils.putBoolean("clickInsertInDynamic", true)
        }
    }

    private fun repair(posYPrv: Int, context: Context, widget: Int, viewHeight: Int): Int {
        var posY = posYPrv
        val height = getShowHeight(context)
        posY %= viewHeight
        var disTop = posY
        if (disTop <= 0) {
            disTop += viewHeight
        }
        val least = disTop + widget - height
        if (least > 0) {
            posY -= least
        }
        Log.d(TAG,
            "repair bottom = " + posYPrv + " widget = " + widget + " screenHeight =" + height + " disTop = " + disTop + " least = " + least + " viewHeight = " + viewHeight)
        return posY
    }

    /**
     * Marks the close as programmatic, so the dismiss listener skips the preference write, and
     * does nothing else when no window has been built yet.
     */
    fun dismiss() {
        Log.debug(TAG, "dismiss")
        mIsDissmissByMyself = true
        if (mVTipsPopupWindow != null) {
            mVTipsPopupWindow!!.dismiss()
        }
    }

    fun performViewGenerate(source: String, context: Context, view: View?) {
        // With accessibility enabled, no tip is shown and any current one is closed through
        // dismiss().
        if (TalkBackUtils.isAccessibilityEnable()) {
            dismiss()
            return
        }

        // A tip already on screen is left as it is, and styleSource and the listeners keep the
        // values from the earlier call.
        if (mVTipsPopupWindow?.isShowing == true) {
            return
        }
        // Each call that passes the guards replaces the stored window, and the listeners below
        // read whichever window the field holds.
        mVTipsPopupWindow = GuidePopupWindow(context)
        mVTipsPopupWindow?.setAutoDismiss(false)
        Log.d(TAG, "showWindow source = $source")
        styleSource = source
        if (source ==STYLE_PHOTO) {
            LiveTextConfig.config.let {
                // An album source in Chinese uses an inline string, while every other case uses
                // the livetext_click_to_extract_text resource.
                if (it.isSourceFromAlbum() && it.isLanguageChinese()) {
                    mVTipspopupWrap = mVTipsPopupWindow?.setTipsText("\u70b9\u51fb\u63d0\u53d6\u6587\u5b57")
                } else {
                    mVTipspopupWrap = mVTipsPopupWindow?.setTipsText(context.getString(R.string.livetext_click_to_extract_text))
                }
                mVTipsPopupWindow?.setArrowGravity(Gravity.END or Gravity.BOTTOM)
                // Tapping the tip body also marks the guide as shown, writing the preference
                // directly instead of going through performClickCloseImage.
                mVTipspopupWrap?.getTipsView()?.setOnClickListener { view1: View? ->
                    PrefsUtils.putBoolean("has_show_guidence", true)
                    mVTipsPopupWindow?.dismiss()
                }
                mVTipsPopupWindow?.setOutsideTouchable(false)
                // Showing is deferred to the anchor view's message queue, so a null view leaves
                // the window configured but unshown; exceptions from showAnchored are logged and
                // swallowed.
                view?.post {
                    try {
                        // The arrow sits at bottom-end with a y offset of minus 4dp in pixels, for
                        // example -12 at a density of 3.
                        mVTipsPopupWindow?.showAnchored(view, 0, DensityUtils.dip2px(4f) * -1)
                    } catch (e: java.lang.Exception) {
                        Log.e(TAG, "performViewGenerate e=$e")
                    }
                }
            }
        } else if (source == STYLE_INPUT) {
            if (mVTipsPopupWindow != null) {
                mVTipsPopupWindow?.setArrowGravity(Gravity.END or Gravity.BOTTOM)
                mVTipspopupWrap = mVTipsPopupWindow?.setHelpText(context.getString(R.string.livetext_click_this_can_select_to_text))
                // Outside taps and focus are turned off unless CommonUtils.isExport() is true and
                // SystemUtils.isVOS6() is false.
                if (!CommonUtils.isExport() || SystemUtils.isVOS6()) {
                    mVTipsPopupWindow?.setOutsideTouchable(false)
                    mVTipsPopupWindow?.setFocusable(false)
                }
                view?.post {
                    try {
                        mVTipsPopupWindow?.showAnchored(view, 0, DensityUtils.dip2px(4f) * -1)
                    } catch (e: java.lang.Exception) {
                        Log.e(TAG, "performViewGenerate e=$e")
                    }
                }
            }
        } else if (source == STYLE_CAMERA) {
            if (mVTipsPopupWindow != null){
                // This reads as (foldable and first fold screen) or pad, because && binds tighter
                // than ||; in that case the arrow points END and the minus 4dp offset moves to the
                // x axis.
                if (ProductUtils.isFoldableProduct() && ScreenUtils.isFirstFoldScreen() || ProductUtils.isPadProduct()) {
                    mVTipsPopupWindow?.setArrowGravity(Gravity.END)
                        view?.post {
                            try {
                                mVTipsPopupWindow?.showAnchored(view, (DensityUtils.dip2px(4f) * -1), 0)
                            } catch (e: java.lang.Exception) {
                                Log.e(TAG, "performViewGenerate e=$e")
                            }
                        }
                } else {
                    mVTipsPopupWindow?.setArrowGravity(Gravity.END or Gravity.BOTTOM)
                    view?.post {
                        try {
                            mVTipsPopupWindow?.showAnchored(view, 0, DensityUtils.dip2px(4f) * -1)
                        } catch (e: java.lang.Exception) {
                            Log.e(TAG, "performViewGenerate e=$e")
                        }
                    }

                }
                // The text is set after the show is queued, and when this method runs on the
                // view's thread the posted block still runs later, so the text is in place before
                // showing.
                mVTipspopupWrap = mVTipsPopupWindow?.setTipsText(context.getString(R.string.livetext_click_to_extract_text))
            }
        } else if (source == STYLE_INPUT_TEXT) {
            if (mVTipsPopupWindow != null) {
                // The same layout test is repeated inside the posted block below to choose the
                // offset axis, so the arrow side and the offset stay consistent.
                if (ProductUtils.isFoldableProduct() && ScreenUtils.isFirstFoldScreen() || ProductUtils.isPadProduct()) {
                    mVTipsPopupWindow?.setArrowGravity(Gravity.END)
                } else {
                    mVTipsPopupWindow?.setArrowGravity(Gravity.BOTTOM)
                }
                mVTipspopupWrap = mVTipsPopupWindow?.setHelpText(context.getString(R.string.livetext_text_insert))
                if (!CommonUtils.isExport() || SystemUtils.isVOS6()) {
                    mVTipsPopupWindow?.setOutsideTouchable(false)
                    mVTipsPopupWindow?.setFocusable(false)
                }

                view?.post {
                    try {
                        if (ProductUtils.isFoldableProduct() && ScreenUtils.isFirstFoldScreen() || ProductUtils.isPadProduct()) {
                            mVTipsPopupWindow?.showAnchored(view, (DensityUtils.dip2px(4f) * -1), 0)
                        } else {
                            mVTipsPopupWindow?.showAnchored(view, 0, (DensityUtils.dip2px(4f) * -1))
                        }
                    } catch (e: java.lang.Exception) {
                        Log.e(TAG, "performViewGenerate e=$e")
                    }
                }
            }
        } else if (source == STYLE_SCAN_TEXT) {
            if (mVTipsPopupWindow != null) {
                mVTipsPopupWindow?.setArrowGravity(Gravity.BOTTOM)
                mVTipspopupWrap = mVTipsPopupWindow?.setHelpText(context.getString(R.string.livetext_scan_insert_text))
                if (!CommonUtils.isExport() || SystemUtils.isVOS6()) {
                    mVTipsPopupWindow?.setOutsideTouchable(false)
                    mVTipsPopupWindow?.setFocusable(false)
                }
                view?.post {
                    try {
                        val locaion = IntArray(2)
                        view.getLocationOnScreen(locaion)
                        // The y offset is minus 4dp twice plus half the view height; with 4dp =
                        // 12px and a 100px view, -12 - 12 + 50 = 26.
                        mVTipsPopupWindow?.showAnchored(view, 0, (DensityUtils.dip2px(4f) * -1) - DensityUtils.dip2px(4f) + view.height / 2)
                    } catch (e: java.lang.Exception) {
                        Log.e(TAG, "performViewGenerate e=$e")
                    }
                }
            }
        } else if (source == STYLE_PHOTO_GUIDENCE_TEXT) {
            LiveTextConfig.config.let {
                // This uses the same album and Chinese-language check as STYLE_PHOTO, but selects
                // the long-press hint.
                if (it.isLanguageChinese() && it.isSourceFromAlbum()) {
                    mVTipspopupWrap = mVTipsPopupWindow?.setHelpText("\u957f\u6309\u9009\u62e9\u6587\u5b57")
                } else {
                    mVTipspopupWrap = mVTipsPopupWindow?.setHelpText(context.getString(R.string.long_press_to_select_text))
                }
                mVTipsPopupWindow?.setArrowGravity(Gravity.BOTTOM)
            }
        } else if (source == STYLE_SIDEBAR_GUIDENCE_PIC) {
            // Only a PhotoSelectPhotoView anchor gets a show call; for any other view type the tip
            // is configured but never shown.
            mVTipspopupWrap = mVTipsPopupWindow?.setTipsText(context.getString(R.string.livetext_select_pic))
            (view as? PhotoSelectPhotoView)?.let { cameraSelectImageVIew ->
                cameraSelectImageVIew.post {
                    try {
                        // Anchor the tip at the largest picture's edge, on the side of the view it leans to
                        val rect = cameraSelectImageVIew.mMaxPicRect
                        // For example, with a 1000px tall view, y starts at 500; a rect spanning
                        // 100..400 gives y = 400 with TOP, a rect spanning 100..700 keeps 500 with
                        // BOTTOM, and a rect starting at 600 gives y = 600 with BOTTOM.
                        var y = cameraSelectImageVIew.height / 2
                        var gravity = Gravity.BOTTOM
                        if (rect.top < y) {
                            if (rect.bottom <= y) {
                                y = rect.bottom
                                gravity = Gravity.TOP
                            }
                        } else {
                            y = rect.top
                        }
                        // With an 800px wide view the midline is 400; a rect whose left is 450
                        // adds END, one whose right is 350 adds START, and a rect straddling 400
                        // keeps only the vertical gravity.
                        if (rect.left > cameraSelectImageVIew.width / 2) {
                            mVTipsPopupWindow?.setArrowGravity(gravity or Gravity.END)
                        } else if (rect.right < cameraSelectImageVIew.width / 2) {
                            mVTipsPopupWindow?.setArrowGravity(gravity or Gravity.START)
                        } else {
                            mVTipsPopupWindow?.setArrowGravity(gravity)
                        }
                        // The x offset places the anchor at the rect centre relative to the view
                        // centre; a rect centre of 600 in an 800px view gives 600 - 400 = 200.
                        mVTipsPopupWindow?.showAnchored(cameraSelectImageVIew, rect.centerX() - cameraSelectImageVIew.width / 2, y)
                    } catch (e: java.lang.Exception) {
                        Log.e(TAG, "performViewGenerate e=$e")
                    }
                }
            }
        }
        // The close tap dismisses through the window, not dismiss(), so mIsDissmissByMyself stays
        // false, and then it records the close for the current styleSource.
        mVTipspopupWrap?.getCloseView()?.setOnClickListener { view12: View? ->
            mVTipsPopupWindow?.dismiss()
            performClickCloseImage()
        }
        mVTipsPopupWindow?.setOnDismissListener {
            if (dismissListener != null) {
                dismissListener?.invoke()
            }
            // A dismissal that dismiss() did not start is recorded like a close tap, but only when
            // SystemUtils.isFOS15() is true.
            if (!mIsDissmissByMyself && SystemUtils.isFOS15()) {
                performClickCloseImage()
            }
        }
        // The flag is reset here, so only a dismiss() made after this call suppresses the
        // preference write for this window.
        mIsDissmissByMyself = false
    }
}
