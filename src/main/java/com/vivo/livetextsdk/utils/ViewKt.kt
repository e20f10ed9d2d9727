/*
 * Night-mode styling helpers for views: colors come from ResourceUtils.getColor, with the night or
 * normal id picked by isNightMode. The background helpers act only on a GradientDrawable
 * background; otherwise the as? cast makes them do nothing. The two-radius version fills
 * cornerRadii as x,y pairs clockwise from top-left, so the first four values round the top
 * corners.
 */
package com.vivo.livetextsdk.utils

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView

/**
 * 设置渐变色View
 * @param nightColorId 夜间模式颜色
 * @param whiteColorId 常规模式颜色
 */
fun View.setGradientBgColor(isNightMode: Boolean, nightColorId: Int, whiteColorId: Int) {
    (background as? GradientDrawable)?.setColor(
        if (isNightMode) ResourceUtils.getColor(nightColorId)
        else ResourceUtils.getColor(whiteColorId)
    )
}

/**
 * 设置渐变色View Radius
 */
fun View.setGradientBgRadius(radius: Float) {
    (background as? GradientDrawable)?.cornerRadius = radius
}

/**
 * 设置Icon颜色
 */
fun ImageView.setTintColor(isNightMode: Boolean, nightColorId: Int, whiteColorId: Int) {
    val color = if (isNightMode) {
        ResourceUtils.getColor(nightColorId)
    } else {
        ResourceUtils.getColor(whiteColorId)
    }
    // With no drawable, setTint is skipped and setImageDrawable(null) leaves the view empty.
    val drawable = drawable
    drawable?.setTint(color)
    setImageDrawable(drawable)
}

/**
 * 设置顶部、底部 Radius
 * @param topRadius 顶部圆角
 * @param bottomRadius 底部圆角
 */
fun View.setGradientBgRadius(topRadius: Float, bottomRadius: Float) {
    (background as? GradientDrawable)?.cornerRadii = floatArrayOf(
        topRadius,
        topRadius,
        topRadius,
        topRadius,
        bottomRadius,
        bottomRadius,
        bottomRadius,
        bottomRadius
    )
}
