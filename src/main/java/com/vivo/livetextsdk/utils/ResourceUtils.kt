/*
 * Resolves strings, colors, dimensions and drawables through the context held by
 * LiveTextManager.instance, and binds them to views so that an empty value or INVALID_RES_ID hides
 * the view rather than showing blank content. The text helpers build a formatted string, and
 * stressTextViewText marks parts of it with color, style and click spans. A shared
 * AvoidSlideMovementMethod makes those spans answer only taps that did not slide. Every resource
 * call needs LiveTextManager.instance.context to be set first, and the touch slop is read from
 * that context once, on first use of the movement method.
 */
package com.vivo.livetextsdk.utils

import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.vivo.livetextsdk.manager.LiveTextManager
import kotlin.math.abs

/**
 * util for resource
 *
 */
object ResourceUtils {

    private const val TAG: String = "ResourceUtils"

    /**
     * Sentinel value that setText and setImage treat as "no resource", hiding the view.
     */
    const val INVALID_RES_ID = -1

    /**
     * True if any argument is null or empty; a call with no arguments gives false.
     */
    private fun objectIllegal(vararg varargs: String): Boolean {
        return varargs.any { TextUtils.isEmpty(it) }
    }

    /**
     * Pairs the text that stressTextViewText substitutes into a format string and then searches
     * for with the span that handles taps on it.
     */
    class TextViewClickablePair(resString: String, clickableSpan: ClickableSpan) {
        var mResString = resString
        var mClickableSpan = clickableSpan
    }

    /**
     * Forwards an event to LinkMovementMethod only when it is an up event near the down point, so
     * a slide across a span does not trigger its click.
     */
    private class AvoidSlideMovementMethod : LinkMovementMethod() {

        /**
         * Last down and up coordinates, truncated to whole pixels; the single shared instance
         * keeps them for every TextView that uses it.
         */
        var down = IntArray(2)
        var up = IntArray(2)

        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
            val action = event.action

            if (MotionEvent.ACTION_DOWN == action) {
                down[0] = event.x.toInt()
                down[1] = event.y.toInt()
                // The down event is consumed and never passed on to the parent method.
                return true
            }

            if (MotionEvent.ACTION_UP == action) {
                up[0] = event.x.toInt()
                up[1] = event.y.toInt()
                // Both axes must move less than the slop; with a slop of 8, moving from (10,10) to
                // (17,3) still counts as a tap.
                if (abs(up[0] - down[0]) < TOUCH_SLOP && abs(up[1] - down[1]) < TOUCH_SLOP) {
                    return super.onTouchEvent(widget, buffer, event)
                }
            }

            return true
        }

        companion object {

            private var sInstance: AvoidSlideMovementMethod? = null

            /**
             * Read once, when the companion is first used, from the context that LiveTextManager
             * holds.
             */
            val TOUCH_SLOP: Int =
                ViewConfiguration.get(LiveTextManager.instance.context).scaledTouchSlop

            val instance: AvoidSlideMovementMethod
                get() {
                    if (sInstance == null) {
                        sInstance = AvoidSlideMovementMethod()
                    }
                    return sInstance!!
                }
        }

    }

    fun getColor(resId: Int): Int = ContextCompat.getColor(LiveTextManager.instance.context, resId)

    fun getDimen(resId: Int): Int = LiveTextManager.instance.context.resources.getDimensionPixelSize(resId)

    @JvmStatic
    fun getString(resId: Int): String = LiveTextManager.instance.context.resources.getString(resId)

    fun getString(resId: Int, vararg formatArgs: Any): String {
        return LiveTextManager.instance.context.resources.getString(resId, *formatArgs)
    }

    @JvmStatic
    fun getDrawable(resId: Int): Drawable {
        return LiveTextManager.instance.context.resources.getDrawable(resId, null)
    }

    /**
     * Only ever hides the parent and never makes it visible again; an empty list also hides it,
     * because all() is true for no elements.
     */
    fun setParentViewVisible(parentView: View, childViewLists: List<View>) {
        if (childViewLists.all { it.visibility == View.GONE }) {
            parentView.visibility = View.GONE
        }
    }

    /**
     * A null or empty string hides the view; otherwise the text is set and the view is shown.
     */
    fun setText(view: TextView?, res: String?) {
        view?.run {
            if (TextUtils.isEmpty(res)) {
                visibility = View.GONE
            } else {
                text = res
                visibility = View.VISIBLE
            }
        }
    }

    fun setText(view: TextView?, resId: Int) {
        if (INVALID_RES_ID != resId) {
            setText(view, getString(resId))
        } else {
            view?.run { visibility = View.GONE }
            Log.d(TAG, "text id is invalid")
        }
    }

    fun setRatingBarScores(ratingBar: RatingBar, scores: Float) {
        // Shown only when 0 < scores <= 5; 0, negative values and values above 5 hide the bar.
        if (!(scores <= 0) && !(scores > 5)) {
            ratingBar.rating = scores
            ratingBar.visibility = View.VISIBLE
        } else {
            ratingBar.visibility = View.GONE
        }
    }

    fun setImage(view: ImageView?, resId: Int) {
        if (INVALID_RES_ID != resId) {
            view?.setImageResource(resId)
        } else {
            view?.run { visibility = View.GONE }
            Log.d(TAG, "setImage id is invalid")
        }
    }

    @JvmStatic
    fun stressTextViewText(
        textView: TextView,
        completeTextResId: Int,
        stressString: Int,
        vararg textViewClickablePair: TextViewClickablePair
    ) {
        stressTextViewText(textView, getString(completeTextResId), stressString, *textViewClickablePair)
    }

    /**
     * stressString is read as a color resource id. Each pair's text fills the format arguments in
     * order, so "Read %1$s and %2$s" with "Terms" and "Privacy" gives "Read Terms and Privacy".
     */
    @JvmStatic
    fun stressTextViewText(
        textView: TextView, completeTextString: String, stressString: Int,
        vararg textViewClickablePair: TextViewClickablePair
    ) {
        val color = LiveTextManager.instance.context.getColor(stressString)
        val textViewStringArray: Array<String> = textViewClickablePair.map { it.mResString }.toTypedArray()
        val completeString =
            String.format(completeTextString, *textViewStringArray)
        val spannableString = SpannableString(completeString)

        var index = 0
        var length = completeString.length
        // Each pair is spanned at the first occurrence of its text; "Terms" above covers 5 to 10.
        // When the text is not found, the range of the previous pair is used again, or the whole
        // string for the first pair.
        for (resInfo in textViewClickablePair) {
            val info = resInfo.mResString
            if (completeString.contains(info)) {
                index = completeString.indexOf(info)
                length = index + info.length
            }
            spannableString.setSpan(
                ForegroundColorSpan(color),
                index,
                length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                StyleSpan(Typeface.NORMAL),
                index,
                length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                resInfo.mClickableSpan,
                index,
                length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        // A transparent highlight stops a tapped span from showing the selection color.
        textView.highlightColor = Color.TRANSPARENT
        textView.movementMethod = AvoidSlideMovementMethod.instance
        textView.text = spannableString
    }

    /**
     * Empty entries are dropped before joining, so ["a", "", "b"] with divider "," gives "a,b"; a
     * null list, or one holding only empty strings, gives "".
     */
    fun getStringWithDivider(stringList: List<String>?, dividerResId: Int): String {
        var result = ""
        if (stringList != null) {
            val filterReasonList = stringList.filter {
                !TextUtils.isEmpty(it)
            }

            val size = filterReasonList.size
            val divider = getString(dividerResId)
            if (size > 0) {
                val stringBuilder = StringBuilder(size * 16)
                for (i in 0 until size) {
                    if (!TextUtils.isEmpty(filterReasonList[i])) {
                        stringBuilder.append(filterReasonList[i])
                    }
                    if (i < size - 1) {
                        stringBuilder.append(divider)
                    }
                }
                result = stringBuilder.toString()
            }
        }
        return result
    }

    fun getStringWithSuffix(suffixResId: Int, textWithoutSuffix: String?): String {
        return if (TextUtils.isEmpty(textWithoutSuffix)) "" else "$textWithoutSuffix${getString(suffixResId)}"
    }

    fun getStringWithPrefix(prefixResId: Int, textWithoutPrefix: String?): String {
        return if (TextUtils.isEmpty(textWithoutPrefix)) "" else "${getString(prefixResId)}$textWithoutPrefix"
    }

    fun getStringWithPrefixSuffix(
        prefixResId: Int,
        suffixResId: Int,
        textWithoutPrefixSuffix: String?
    ): String {
        return if (TextUtils.isEmpty(textWithoutPrefixSuffix)) "" else
            "${getString(prefixResId)}$textWithoutPrefixSuffix${getString(suffixResId)}"
    }

    /**
     * Any empty argument makes the result "", rather than a string with an empty placeholder.
     */
    fun getStringWithParam(strResId: Int, vararg strings: String): String {
        return if (objectIllegal(*strings)) "" else
            LiveTextManager.instance.context.resources.getString(strResId, *strings)
    }

    /**
     * The screen size in pixels is used as the size for both specs, and widthSpec and heightSpec
     * supply only the mode.
     */
    fun measure(view: View?, widthSpec: Int, heightSpec: Int) {
        val resources: Resources = LiveTextManager.instance.context.resources
        val displayMetrics = resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels
        view?.measure(
            View.MeasureSpec.makeMeasureSpec(screenWidth, widthSpec),
            View.MeasureSpec.makeMeasureSpec(screenHeight, heightSpec)
        )
    }
}
