/*
 * Gives popup views a rounded, shadowed, blurred background where the system supports it. Each
 * entry point first clears opaque backgrounds and sets day-mode line and text colours. It then
 * clips the view to an outline built from its measured size and the CardView's corner radius, adds
 * elevation and a shadow, and asks DeviceUtils2.applyBlur for the effect. The blur's result
 * arrives in a callback: setBlurErrect puts back the saved backgrounds and colours on failure,
 * while setBlurErrectVivoDoc hands its views to applyBlurFallback, which paints fixed day or night
 * colours.
 */
package com.vivo.livetextsdk.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.torviria.core.utils.DeviceUtils2
import com.vivo.livetextsdk.R
import com.vivo.livetextsdk.widget.WindowView
import kotlin.jvm.internal.Ref
import app.resources.DrawableLoader
import zalrinix.BlurParams
import zalrinix.CornerRadii

/**
 * Both methods change the view only when the OS check and the blur support check pass. If an exception occurs, it is
 * logged, and any steps already applied stay in place.
 */
object BlurUtils {
    private const val TAG = "BlurUtils"

    /**
     * 模糊
     *
     * @param contentView 模糊区域
     * @param context     上下文
     */
    @JvmStatic
    fun setBlurErrect(contentView: View, context: Context) {
        try {
            if (SystemUtils.isOriginOs5OrAbove() && DeviceUtils2.isBlurSupported(context)) {
                val viewLineBg: Drawable?
                val tvContentTextColor: ColorStateList?
                var blurParams: BlurParams

                // The layout must contain R.id.cardview, because its radius is read without a null
                // check. If the card is missing, the call throws and is caught below before any
                // view has changed.
                val cardView = contentView.findViewById<CardView>(R.id.cardview)
                // The original backgrounds are kept here so the failure callback can put them
                // back.
                val bg = contentView.background
                val menuView = contentView.findViewById<View>(R.id.menu_root)
                val menuViewBg: Drawable? = menuView?.background

                val radius = cardView.radius
                blurParams = BlurParams()
                // The same radius on all four corners makes the blurred area match the card's
                // rounded shape.
                blurParams.cornerRadii = CornerRadii(radius, radius, radius, radius)
                //模糊的动画需要这里去掉
                contentView?.findViewById<View>(R.id.menu_root)?.setBackground(null)
                //<editor-fold desc="修复所有以弹窗shadow">
                Log.d(TAG,
                    "setBlurErrect width = ${contentView.measuredWidth}" +
                            " height = ${contentView.measuredHeight}")
                // The outline uses the size measured at call time, so the view should already be
                // measured. A view that hasn't been measured yet gives a 0 by 0 outline.
                contentView.outlineProvider =
                    CustomOutlineProvider(contentView.measuredWidth, contentView.measuredHeight, radius)

                contentView.clipToOutline = true
                contentView.elevation = DensityUtils.dip2px(12f).toFloat()
                // outlineSpotShadowColor exists only from API 28, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    contentView.outlineSpotShadowColor = Color.parseColor("#50000000")
                }
                //</editor-fold>

                //<editor-fold desc="非夜间模式下设置分割线背景/字体颜色">
                val lineView = contentView.findViewById<View>(R.id.line)
                val tvContent = contentView.findViewById<TextView>(R.id.tv_content)
                // These are saved before the day-mode colours below replace them, so a failed blur
                // can restore them.
                viewLineBg = lineView?.background
                tvContentTextColor = tvContent?.textColors
                if (!NightModeUtils.isNightModeCustom) {
                    lineView?.setBackgroundColor(Color.parseColor("#26000000"))
                    tvContent?.setTextColor(Color.parseColor("#78000000"))
                }
                //</editor-fold>

                ShadowUtils.addShadow(contentView, context)
                // The callback reports whether the blur was applied. On success every change above
                // stays in place; on failure the saved backgrounds are put back. Line and text
                // colours are restored only in day mode, because only day mode changed them.
                DeviceUtils2.applyBlur(contentView, 3, blurParams, true) { isSuccess ->
                    Log.d(TAG, "setBlurErrect isSuccess = $isSuccess")
                    if (!isSuccess) { //模糊失败
                        contentView.setBackground(bg)
                        contentView.findViewById<View>(R.id.menu_root)?.setBackground(menuViewBg)
                        if (!NightModeUtils.isNightModeCustom) {
                            lineView?.setBackground(viewLineBg)
                            lineView?.setBackground(viewLineBg)
                            tvContent?.setTextColor(tvContentTextColor)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "setBlurErrect error: ${e.message}")
        }
    }

    /**
     * 模糊vivodoc版本
     *
     * @param contentView 模糊区域
     * @param context     上下文
     */
    @JvmStatic
    fun setBlurErrectVivoDoc(contentView: View, context: Context) {
        try {
            if (SystemUtils.isOriginOs5OrAbove() && DeviceUtils2.isBlurSupported(context)) {
                // The icon resource id is held here so that applyBlurFallback receives the same id
                // and loads a fresh copy of the icon.
                val resAiId = Ref.IntRef()
                resAiId.element = R.drawable.live_text_ai

                var blurParams: BlurParams
                // Every id looked up here is used without a null check. If one is missing from the
                // layout, the call throws, and the exception is caught below.
                val cardView = contentView.findViewById<CardView>(R.id.cardview)
                val menuRoot = contentView.findViewById<WindowView>(R.id.menu_root)
                val menuRootFir = contentView.findViewById<WindowView>(R.id.menu_root_fir)
                val menuRootSec = contentView.findViewById<WindowView>(R.id.menu_root_sec)

                val viewLineLeft = contentView.findViewById<View>(R.id.view_line_left)
                val windowView = contentView.findViewById<View>(R.id.ll_center_help_reader)
                val viewLineRight = contentView.findViewById<View>(R.id.view_line_right)
                val tvCenterContent = contentView.findViewById<TextView>(R.id.tv_center_content)
                val radius = cardView.radius
                blurParams = BlurParams()
                blurParams.cornerRadii = CornerRadii(radius, radius, radius, radius)
                // These backgrounds are cleared, not saved. On failure, applyBlurFallback paints
                // fixed colours instead of restoring the originals.
                cardView.setBackground(null)
                menuRoot.setBackground(null)
                menuRootFir.setBackground(null)
                menuRootSec.setBackground(null)
                if (!NightModeUtils.isNightModeCustom) {
                    //设置白天字体and边框颜色
                    viewLineLeft.setBackgroundColor(Color.parseColor("#26000000"))
                    viewLineRight.setBackgroundColor(Color.parseColor("#26000000"))
                    tvCenterContent.setTextColor(Color.parseColor("#4D000000"))

                    //设置白天字体图标色
                    val drawableLeft = DrawableLoader.getDrawable(context, resAiId.element)?.apply {
                        setColorFilter(Color.parseColor("#4D000000"), PorterDuff.Mode.SRC_IN)
                    }

                    tvCenterContent.setCompoundDrawablesWithIntrinsicBounds(
                        drawableLeft,
                        null,
                        null,
                        null)
                }
                viewLineLeft.getBackground()

                Log.d(TAG,
                    "setBlurErrectVivoDoc width = ${contentView.measuredWidth}" +
                            " height = ${contentView.measuredHeight}")
                contentView.outlineProvider =
                    CustomOutlineProvider(contentView.measuredWidth, contentView.measuredHeight, radius)

                contentView.clipToOutline = true
                contentView.elevation = DensityUtils.dip2px(12f).toFloat()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    contentView.outlineSpotShadowColor = Color.parseColor("#50000000")
                }

                ShadowUtils.addShadow(contentView, context)

                DeviceUtils2.applyBlur(contentView, 3, blurParams, true) { isSuccess ->
                    applyBlurFallback(viewLineLeft, viewLineRight, tvCenterContent, context, resAiId,
                        cardView, menuRoot, menuRootFir, menuRootSec, windowView, isSuccess)
                }
            } else {
                // Reached only when the OS check or the blur support check fails; the view hasn't
                // been changed.
                Log.e(TAG, "setBlurErrectVivoDoc not support")
            }
        } catch (e: Exception) {
            Log.e(TAG, "setBlurErrectVivoDoc error: ${e.message}")
        }
    }

    /** The vivodoc blur's result: on failure the views get the flat fallback colours. */
    @JvmStatic
    fun applyBlurFallback(
        viewLineLeft: View, viewLineRight: View, tvCenterContent: TextView, context: Context, resAiId: Ref.IntRef,
        cardView: CardView, menuRoot: WindowView, menuRootFir: WindowView, menuRootSec: WindowView,
        windowView: View, isSuccess: Boolean
    ) {
        // 应用vivodoc版本模糊效果失败，则应用兜底颜色
        Log.d(TAG, "setBlurErrect isSuccess = $isSuccess")
        // On success nothing happens here, and the cleared backgrounds and day colours set before
        // the blur stay as they are.
        if (!isSuccess) {//模糊失败
            // colorBg holds a colour resource id that is resolved with getColor below, while
            // colorBgBlur is already an ARGB value. Day mode uses white panels and light grey
            // dividers; night mode uses the night popup colour and translucent white.
            var colorBg = R.color.white
            var colorBgBlur = Color.parseColor("#ffF5F5F5")
            if (NightModeUtils.isNightModeCustom) {
                colorBg = R.color.night_popwindow_bg_color
                colorBgBlur = Color.parseColor("#26FFFFFF")
            }

            viewLineLeft.setBackgroundColor(colorBgBlur)
            viewLineRight.setBackgroundColor(colorBgBlur)
            if (!NightModeUtils.isNightModeCustom) {
                tvCenterContent.setTextColor(Color.parseColor("#4D000000"))
            }
            // The icon is loaded again without a colour filter, so after a failure it shows its
            // own colours in both modes.
            tvCenterContent.setCompoundDrawablesWithIntrinsicBounds(
                DrawableLoader.getDrawable(context, resAiId.element),
                null,
                null,
                null)
            // All five containers get the same panel colour. This replaces the null backgrounds
            // set before the blur, and windowView, which wasn't cleared, is painted too.
            cardView.setBackgroundColor(context.resources.getColor(colorBg))
            menuRoot.setBackgroundColor(context.resources.getColor(colorBg))
            menuRootFir.setBackgroundColor(context.resources.getColor(colorBg))
            menuRootSec.setBackgroundColor(context.resources.getColor(colorBg))
            windowView.setBackgroundColor(context.resources.getColor(colorBg))
        }
    }
}
