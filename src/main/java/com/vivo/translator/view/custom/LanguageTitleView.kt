/*
 * Builds a title bar from language_title_layout that holds back, right and second-right icon
 * buttons around a LanguageSwitchView. Callers pass language text, listeners, icons and modes, and
 * these are forwarded to the children, which are looked up by id on every call. The view field is
 * the root for most lookups, while findCachedView searches this layout and stores its hits in
 * viewCache. Right margins are set after the activity's decor view has been measured, and both tip
 * methods toggle one shared top-end badge.
 */
package com.vivo.translator.view.custom

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.theme.SymbolsUtils
import app.util.HoverUtils
import app.util.ViewUtils
import app.util.WindowUtil
import app.util2.MainUtils
import com.torviria.core.utils.ResUtils
import com.torviria.core.utils.ViewUtils as KitViewUtils
import com.torviria.vbaseres.token.SymbolType
import com.torviria.widget.vbadgedrawable.BadgeDrawable
import com.torviria.widget.vbadgedrawable.BadgeUtils
import com.vivo.system.translators.ui.custom.LanguageSwitchView
import com.vivo.translator.R
import com.vivo.widget.hover.HoverEffect
import kotlin.LazyThreadSafetyMode

@SuppressLint("WrongConstant")
class LanguageTitleView : ConstraintLayout {
    private lateinit var view: View

    /**
     * Created on first read, which the tip methods trigger. LazyThreadSafetyMode.NONE takes no
     * lock, so read this only on the UI thread. Creation looks up title_right through
     * findCachedView and casts it to ImageView, and the cast throws if that id is absent.
     */
    val badgeOnAnchorView: BadgeDrawable by lazy(LazyThreadSafetyMode.NONE) {
        BadgeDrawable.create(context).apply {
            BadgeUtils.detachBadgeDrawable(this, findCachedView(R.id.title_right) as ImageView)
        }
    }

    /**
     * Built eagerly during construction; both tip methods attach and detach this same instance.
     */
    val badgeTopEndImportant: BadgeDrawable = BadgeUtils.createBadge(context, 1).apply {
        setBadgeGravity(Gravity.TOP or Gravity.END)
    }

    /**
     * Passing this as root attaches the inflated layout and returns this view itself, so view
     * starts as the title layout. The other two constructors repeat the same steps.
     */
    constructor(context: Context) : super(context) {
        view = inflate(context, R.layout.language_title_layout, this)
        KitViewUtils.setIconPressEffect(view.findViewById<ImageView>(R.id.title_left))
        KitViewUtils.setIconPressEffect(view.findViewById<ImageView>(R.id.title_right))
        KitViewUtils.setIconPressEffect(view.findViewById<ImageView>(R.id.title_second_right))
        // symbol glyph code point, then the fallback drawable
        SymbolsUtils.fitSymbol(view.findViewById<ImageView>(R.id.title_left), 1060959,
            SymbolType.VTOOLBAR_ICON.wght, SymbolType.VTOOLBAR_ICON.size,
            view.context.getColor(R.color.selector_vtoolbar_tint_light),
            R.drawable.vtoolbar_back, 4)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        view = inflate(context, R.layout.language_title_layout, this)
        KitViewUtils.setIconPressEffect(view.findViewById<ImageView>(R.id.title_left))
        KitViewUtils.setIconPressEffect(view.findViewById<ImageView>(R.id.title_right))
        KitViewUtils.setIconPressEffect(view.findViewById<ImageView>(R.id.title_second_right))
        SymbolsUtils.fitSymbol(view.findViewById<ImageView>(R.id.title_left), 1060959,
            SymbolType.VTOOLBAR_ICON.wght, SymbolType.VTOOLBAR_ICON.size,
            view.context.getColor(R.color.selector_vtoolbar_tint_light),
            R.drawable.vtoolbar_back, 4)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        view = inflate(context, R.layout.language_title_layout, this)
        KitViewUtils.setIconPressEffect(view.findViewById<ImageView>(R.id.title_left))
        KitViewUtils.setIconPressEffect(view.findViewById<ImageView>(R.id.title_right))
        KitViewUtils.setIconPressEffect(view.findViewById<ImageView>(R.id.title_second_right))
        SymbolsUtils.fitSymbol(view.findViewById<ImageView>(R.id.title_left), 1060959,
            SymbolType.VTOOLBAR_ICON.wght, SymbolType.VTOOLBAR_ICON.size,
            view.context.getColor(R.color.selector_vtoolbar_tint_light),
            R.drawable.vtoolbar_back, 4)
    }

    fun setToLanguage(tolan: String) {
        view.findViewById<LanguageSwitchView>(R.id.language_switch).setToLanguage(tolan)
    }

    fun setOriginLanguage(fromLan: String) {
        view.findViewById<LanguageSwitchView>(R.id.language_switch).setOriginLanguage(fromLan)
        // The switch is disabled while the origin is the auto-detect label, as judged by
        // MainUtils.isAutoDetectLabel, and enabled for any other language, so every call resets
        // the enabled state.
        setEnableSwitch(!MainUtils.isAutoDetectLabel(context, fromLan))
    }

    fun postRefreshSwitch() {
        // Posting defers resetStyle until the message queue runs it on the UI thread, after the
        // work already queued.
        post{
            view.findViewById<LanguageSwitchView>(R.id.language_switch).resetStyle()
        }
    }

    fun setSwitchDrawables(fromIcon: Drawable?, toIcon: Drawable?) {
        // Both drawables must be present. If either is null, the style is reset instead: for
        // example, (icon, null) leads to postRefreshSwitch. Both paths are posted, so they run in
        // call order.
        if (fromIcon != null && toIcon != null) {
            post {
                view.findViewById<LanguageSwitchView>(R.id.language_switch)
                    .setLanguageDrawables(fromIcon, toIcon)
            }
            return
        }
        postRefreshSwitch()
    }

    fun refreshLeftIcon() {
        // Repeats the constructors' symbol fit for title_left, then resets the switch's symbol
        // colors.
        SymbolsUtils.fitSymbol(view.findViewById<ImageView>(R.id.title_left), 1060959,
            SymbolType.VTOOLBAR_ICON.wght, SymbolType.VTOOLBAR_ICON.size,
            view.context.getColor(R.color.selector_vtoolbar_tint_light),
            R.drawable.vtoolbar_back, 4)

        view.findViewById<LanguageSwitchView>(R.id.language_switch).applyDefaultSymbolColors()
    }

    fun setModeFrom(mode: Int) {
        // Mode 1 shows the back button and hides the right button and the switch's language icon;
        // any other value, such as 0, does the opposite.
        if (mode == 1) {
            showLeftButton()
            hideRightButton()
            view.findViewById<LanguageSwitchView>(R.id.language_switch)
                .setLanIvVisibility(false)
        } else {
            hideLeftButton()
            showRightButton()
            view.findViewById<LanguageSwitchView>(R.id.language_switch)
                .setLanIvVisibility(true)
        }
    }

    fun resetSwitchView() {
        view.findViewById<LanguageSwitchView>(R.id.language_switch)
            .applyFloatTitleColor()
    }

    fun reloadSwitchView() {
        view.findViewById<LanguageSwitchView>(R.id.language_switch).updateSwitchIcon()
    }

    /**
     * Unlike setModeFrom, only the language icon changes here; the title buttons keep their
     * visibility.
     */
    fun setModeFromDetail(mode: Int) {
        if (mode == 1) {
            view.findViewById<LanguageSwitchView>(R.id.language_switch)
                .setLanIvVisibility(false)
        } else {
            view.findViewById<LanguageSwitchView>(R.id.language_switch)
                .setLanIvVisibility(true)
        }
    }

    fun setOnToLanguageClick(listener: View.OnClickListener) {
        view.findViewById<LanguageSwitchView>(R.id.language_switch)
            .setOnToLanguageClick(listener)
    }

    fun setOnOriginLanguageClick(listener: View.OnClickListener) {
        view.findViewById<LanguageSwitchView>(R.id.language_switch)
            .setOnOriginLanguageClick(listener)
    }

    fun setOnTitleClickListener(listener: View.OnClickListener) {
        // The listener is set on the whole title layout, not on a child.
        this.setOnClickListener(listener)
    }

    fun setOnLanguageSwitchListener(listener: LanguageSwitchView.OnLanguageSwitchListener) {
        view.findViewById<LanguageSwitchView>(R.id.language_switch).setOnLanguageSwitchListener(listener)
    }

    fun setEnableSwitch(enable: Boolean) {
        view.findViewById<LanguageSwitchView>(R.id.language_switch).setEnableSwitch(enable)
    }

    fun setLeftButtonClickListener(listener: View.OnClickListener) {
        view.findViewById<ImageView>(R.id.title_left).setOnClickListener(listener)
    }

    fun setRightButtonClickListener(listener: View.OnClickListener) {
        view.findViewById<ImageView>(R.id.title_right).setOnClickListener(listener)
    }

    fun setRightButtonIcon(iconRes: Int) {
        // Ids of 0 or less are ignored, which leaves the current image and symbol in place.
        if (iconRes > 0) {
            view.findViewById<ImageView>(R.id.title_right).setImageResource(iconRes)
            // symbol glyph code point shown for the given icon
            var symbol = 1060881
            // Share icons keep the starting value, copy, collect and more each get their own code
            // point, and any other drawable gets the last one. For example, vtoolbar_more_normal
            // gives 1060935, with iconRes passed as the fallback drawable.
            when(iconRes) {
                R.drawable.vtoolbar_copy_normal -> {
                    symbol = 1060976
                }
                R.drawable.vtoolbar_share_normal, R.drawable.vtoolbar_share_slide -> {
                }
                R.drawable.vtoolbar_collect_normal -> {
                    symbol = 1060929
                }
                R.drawable.vtoolbar_more_normal -> {
                    symbol = 1060935
                }
                else -> {
                    symbol = 1060927
                }
            }
            // Uses the VTOOLBAR_ICON_SLIDE weight and size, unlike the VTOOLBAR_ICON values used
            // for title_left.
            SymbolsUtils.fitSymbol(
                view.findViewById<ImageView>(R.id.title_right),
                symbol,
                SymbolType.VTOOLBAR_ICON_SLIDE.wght, SymbolType.VTOOLBAR_ICON_SLIDE.size,
                view.context.getColor(R.color.selector_vtoolbar_tint_light),
                iconRes, 4
            )
        }
    }

    fun setRightContentDescription(contend: String) {
        // An empty string leaves the earlier description in place.
        if (!TextUtils.isEmpty(contend)) {
            view.findViewById<ImageView>(R.id.title_right).contentDescription = contend
        }
    }

    fun setSecondRightButtonClickListener(listener: View.OnClickListener) {
        view.findViewById<ImageView>(R.id.title_second_right).setOnClickListener(listener)
    }

    fun setSecondRightButtonIcon(iconRes: Int) {
        // Unlike the right button, no symbol is fitted here; only the image resource is set, and
        // ids of 0 or less are ignored.
        if (iconRes > 0) {
            view.findViewById<ImageView>(R.id.title_second_right).setImageResource(iconRes)
        }
    }

    fun setSecondRightContentDescription(contend: String) {
        // Same rule as setRightContentDescription: empty input changes nothing.
        if (!TextUtils.isEmpty(contend)) {
            view.findViewById<ImageView>(R.id.title_second_right).contentDescription = contend
        }
    }

    fun hideLeftButton() {
        view.findViewById<ImageView>(R.id.title_left).visibility = GONE
    }

    fun hideRightButton() {
        view.findViewById<ImageView>(R.id.title_right).visibility = GONE
    }

    fun showLeftButton() {
        view.findViewById<ImageView>(R.id.title_left).visibility = VISIBLE
    }

    fun showRightButton() {
        view.findViewById<ImageView>(R.id.title_right).visibility = VISIBLE
    }

    /**
     * Replaces the root that every findViewById-based method searches. findCachedView still
     * searches this layout, so after this call the two kinds of lookup can return different views.
     */
    fun setView(view: View) {
        this.view = view
    }

    fun getView(): View {
        return view
    }

    fun getSwitchView(): LanguageSwitchView {
        return view.findViewById(R.id.language_switch)
    }

    fun getLeftButton(): ImageView {
        return view.findViewById(R.id.title_left)
    }

    fun getRightButton(): ImageView {
        return view.findViewById(R.id.title_right)
    }

    fun getSecondRightButton(): ImageView {
        return view.findViewById(R.id.title_second_right)
    }

    fun setHoverEffect(hoverEffect: HoverEffect) {
        // Registers all three title buttons and the switch's switchButton as targets of the given
        // hover effect.
        HoverUtils.addDefaultHoverTarget(hoverEffect, view.findViewById(R.id.title_left))
        HoverUtils.addDefaultHoverTarget(hoverEffect, view.findViewById(R.id.title_right))
        HoverUtils.addDefaultHoverTarget(hoverEffect, view.findViewById(R.id.title_second_right))
        HoverUtils.addDefaultHoverTarget(hoverEffect,
            view.findViewById<LanguageSwitchView>(R.id.language_switch).switchButton
        )
    }

    /**
     * Hits are stored in viewCache and returned on later calls without a search. A miss returns
     * null and is not stored, so the next call searches again.
     */
    fun findCachedView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = findViewById(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        return cached
    }

    /**
     * The switch margin goes to ViewUtils.postMarginAdjust. The right button margin waits for the
     * decor view's post, so the measured width is set by the time adjustRightMargin reads it.
     */
    fun setTitleMargin(activity: Activity) {
        ViewUtils.postMarginAdjust(
            activity,
            findCachedView(R.id.language_switch) as LanguageSwitchView
        )
        val decorView = activity.window.decorView
        decorView.post {
            adjustRightMargin(activity, this)
        }
    }

    /**
     * Compares the decor width in pixels with minelin_max_width: for example, a width of 800
     * against a limit of 1000 takes the first branch. An unmeasured width of 0 would also land
     * there. Both branches set a horizontal margin on title_right.
     */
    private fun adjustRightMargin(activity: Activity, titleLayout: LanguageTitleView) {
        // Windows narrower than minelin_max_width always get the phone margin. Wider ones get the
        // pad margin unless the layout is a phone layout.
        if (activity.window.decorView.measuredWidth.toFloat() < ResUtils.getDimensionPixelSizeRes(
                activity,
                R.dimen.minelin_max_width
            )
        ) {
            val margin = activity.resources.getDimensionPixelOffset(R.dimen.main_title_cmp_margin)
            ViewUtils.setHorizontalMargin(
                titleLayout.findCachedView(R.id.title_right) as ImageView,
                margin
            )
        } else {
            val margin: Int = if (WindowUtil.isPhoneLayout()) {
                activity.resources.getDimensionPixelOffset(R.dimen.main_title_cmp_margin)
            } else {
                activity.resources.getDimensionPixelOffset(R.dimen.main_title_cmp_margin_pad)
            }
            ViewUtils.setHorizontalMargin(
                titleLayout.findCachedView(R.id.title_right) as ImageView,
                margin
            )
        }
    }

    /**
     * Keyed by view id and filled only by findCachedView. No method here removes entries, so a
     * cached view stays even after it leaves the hierarchy.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    fun setRightButtonTips(show: Boolean) {
        // The anchor badge is hidden while the important badge is attached and shown again when it
        // is detached. Reading badgeOnAnchorView here creates it on the first call.
        badgeOnAnchorView.setVisible(!show)
        if (show) {
            BadgeUtils.attachBadgeDrawable(badgeTopEndImportant, view.findViewById<ImageView>(R.id.title_right))
        } else {
            BadgeUtils.detachBadgeDrawable(badgeTopEndImportant, view.findViewById<ImageView>(R.id.title_right))
        }
    }

    fun setSecondRightButtonTips(show: Boolean) {
        // Toggles the same two badges as setRightButtonTips, but on title_second_right, so
        // whichever tip method runs last decides the anchor badge's visibility.
        badgeOnAnchorView.setVisible(!show)
        if (show) {
            BadgeUtils.attachBadgeDrawable(badgeTopEndImportant, view.findViewById<ImageView>(R.id.title_second_right))
        } else {
            BadgeUtils.detachBadgeDrawable(badgeTopEndImportant, view.findViewById<ImageView>(R.id.title_second_right))
        }
    }
}
