/*
 * Collects TalkBack helpers that act on Android views through their accessibility delegates, plus
 * a check of whether TalkBack is among the enabled accessibility services. The check first asks
 * the system AccessibilityManager, then parses the secure "enabled_accessibility_services" setting
 * into component names. Most other methods install an accessibility delegate that rewrites the
 * node info each time a service asks for it. A view holds only one delegate, so when two of these
 * methods are called on the same view only the last one takes effect. Focus helpers post a
 * hover-enter event on the view's message queue instead of sending it at once. Every method
 * accepts a null view and then does nothing.
 */
package com.vivo.livetextsdk.utils

import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import android.text.TextUtils.SimpleStringSplitter
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Checkable
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import com.vivo.livetextsdk.manager.LiveTextManager
import java.util.Collections

/**
 * talkBack工具类
 *
 */
object TalkBackUtils {

    /**
     * Tag passed to every Log call in this object.
     */
    private const val TAG = "TalkBackUtils"
    private const val ENABLED_ACCESSIBILITY_SERVICES_SEPARATOR = ':'
    /**
     * These three strings are only exposed through the read-only getters below; nothing in this
     * object uses them itself.
     */
    private const val DIVIDER_ACCESSIBILITY_CHAR = ","
    private const val EMPTY_ACCESSIBILITY_CHAR = ""
    private const val NULL_ACCESSIBILITY_CHAR = "null"

    /**
     * One splitter shared by all calls. getEnabledServicesFromSettings resets it with setString
     * before each parse, so no state carries over from the previous call.
     */
    private val STRING_COLON_SPLITTER = SimpleStringSplitter(
        ENABLED_ACCESSIBILITY_SERVICES_SEPARATOR
    )

    /**
     * TalkBack counts as enabled only when this package and class pair appears in the
     * enabled-services setting.
     */
    private const val PACKAGE_NAME_TALK_BACK_SERVICE = "com.google.android.marvin.talkback"
    private const val SERVICE_NAME_TALK_BACK_SERVICE = "com.google.android.marvin.talkback.TalkBackService"

    /**
     * 获取字符分隔符
     */
    val dividerAccessibilityChar:String
        get() = DIVIDER_ACCESSIBILITY_CHAR

    /**
     * 获取空字符分隔符
     */
    val emptyAccessibilityChar:String
        get() = EMPTY_ACCESSIBILITY_CHAR

    /**
     * 获取 null 字符分隔符
     */
    val nullAccessibilityChar:String
        get() = NULL_ACCESSIBILITY_CHAR

    /**
     * 当前辅助功能是否开启
     */
    fun isAccessibilityEnable(): Boolean {
        // The context comes from the LiveTextManager singleton, so that manager must already hold
        // a context before this is called.
        val systemService: Any? = LiveTextManager.instance.context.getSystemService(Context.ACCESSIBILITY_SERVICE)
        // If the system service is missing, is not an AccessibilityManager, or reports
        // accessibility off, TalkBack is treated as off without reading the settings.
        if (systemService is AccessibilityManager && systemService.isEnabled) {
            val enabledServices = getEnabledServicesFromSettings()
            // Compares whole ComponentName values, so both the package and the class must match.
            // Another enabled service alone yields false.
            return enabledServices?.contains(
                ComponentName(
                    PACKAGE_NAME_TALK_BACK_SERVICE,
                    SERVICE_NAME_TALK_BACK_SERVICE
                )
            ) ?: false
        }
        Log.d(TAG, "isAccessibilityEnable: ACCESSIBILITY_SERVICE is unable ")
        return false
    }

    /**
     * 获取enabled fromSetting
     */
    private fun getEnabledServicesFromSettings(): Set<ComponentName> {
        // The value is a colon-separated list of flattened component names, for example
        // "a.b/.Svc:com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService".
        val enabledServicesSetting: String? =
            Settings.Secure.getString(LiveTextManager.instance.context.contentResolver, "enabled_accessibility_services")
        // A missing setting gives an empty set, which isAccessibilityEnable reads as TalkBack off.
        if (enabledServicesSetting == null) {
            return Collections.emptySet()
        }
        // A HashSet merges duplicate entries in the setting into one.
        val enabledServices: MutableSet<ComponentName> = HashSet<ComponentName>()
        val colonSplitter: SimpleStringSplitter = STRING_COLON_SPLITTER
        colonSplitter.setString(enabledServicesSetting)
        while (colonSplitter.hasNext()) {
            val componentNameString: String = colonSplitter.next()
            // Entries that cannot be parsed, such as empty segments from "a::b" or text without a
            // slash, come back null and are skipped.
            val enabledService: ComponentName? = ComponentName.unflattenFromString(componentNameString)
            if (enabledService != null) {
                enabledServices.add(enabledService)
            }
        }
        return enabledServices
    }

    /**
     * 切换焦点
     * @param view
     */
    fun askForDelayedAccessibilityFocus(view: View?){
        // The hover-enter event is sent after a 100 ms delay on the view's handler, not during
        // this call.
        view?.postDelayed({
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)

        },100)
    }

    /**
     * 立即切换focus
     * @param view
     */
    fun askForAccessibilityFocus(view: View?){
        // Same as the delayed variant, but the event is posted to run on the next turn of the
        // view's message queue.
        view?.post { view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER) }
    }

    /**
     * 广播信息
     * @param view 广播view
     * @param text 广播内容
     */
    fun announceForAccessibility(view: View?, text:String?){
        Log.d(TAG, "announceForAccessibility, view = $view, text = $text")
        // Passes a null text straight through to the view.
        view?.announceForAccessibility(text)
    }

    /**
     * 设置contentDescription
     * @param view 本身view
     * @param contentDescription contentDescription内容
     */
    fun setContentDescription(view: View?, contentDescription: String?){
        Log.d(TAG, "setContentDescription, view = $view, contentDescription = $contentDescription")
        // Setting null clears the view's description.
        view?.contentDescription = contentDescription
    }

    /**
     * 设置获取焦点
     * @param view 本身view
     */
    fun setFocusable(view: View?){
        Log.d(TAG, "setFocusable, view = $view")
        // Both flags are set so the view can take focus even while in touch mode.
        view?.focusable = View.FOCUSABLE
        view?.isFocusableInTouchMode = true
    }

    /**
     * 设置节点为可用（enabled）状态
     * @param view 本身view
     */
    fun setNodeInfoUnable(view: View?){
        // The node is always reported as enabled, whatever state the view itself is in.
        view?.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // Runs after super, so it overrides the enabled state super copied from the view.
                info.isEnabled = true
            }
        }
    }

    /**
     * 设置系统播报去除list广播
     * 针对viewPage专项屏蔽，因为viewPage需要触发getClassName才能播报
     * @param view 本身view
     */
    fun setRemoveListBroadcast(view: View?){
        view?.let {
            // Uses the compat delegate so the class name can be set on an
            // AccessibilityNodeInfoCompat.
            ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    // Services see the node as a plain View instead of its real class.
                    info.className = View::class.java.name
                }
            })
        }
    }

    /**
     * 设置系统播报去除第几项概述
     *
     * @param view 本身view
     */
    fun setRemoveNumberOfBroadcast(view: View?){
        // A bare delegate replaces any custom delegate set earlier, so the view falls back to
        // default node info.
        view?.accessibilityDelegate = View.AccessibilityDelegate()
    }

    /**
     * 替换点击事件
     * @param view 需要替换的view
     * @param contentDescription 名称
     * @param roleDescription 角色描述
     * @param hintText hint文案
     */
    fun replaceAccessibilityAction(view: View?, contentDescription: String?, roleDescription: String?, hintText:String?){
        Log.d(TAG, "replaceAccessibilityAction, view = $view, contentDescription = $contentDescription ,roleDescription= $roleDescription,hintText = $hintText")
        view?.let {
            // The strings are captured here and read on every node query. Passing null for any of
            // them clears that field on the node.
            ViewCompat.setAccessibilityDelegate(it, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(view: View?, info: AccessibilityNodeInfoCompat?) {
                    super.onInitializeAccessibilityNodeInfo(view, info)
                    // Clickability and the click action are both removed, so services neither
                    // announce nor offer a click.
                    info?.isClickable = false
                    info?.removeAction(AccessibilityActionCompat.ACTION_CLICK)
                    info?.contentDescription = contentDescription
                    info?.roleDescription = roleDescription
                    info?.hintText = hintText
                }
            })
        }
    }

    /**
     * 删除长按事件
     * @param view 需要替换的view
     */
    fun removeLongClickAction(view: View?){
        // The long-click action is removed and long-clickable is cleared on every node query,
        // overriding what the view reports.
        view?.accessibilityDelegate = object : View.AccessibilityDelegate(){
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK)
                info.isLongClickable = false
            }
        }
    }

    /**
     * 删除点击事件
     * @param view 需要替换的view
     */
    fun removeClickAction(view: View?){
        // Like removeLongClickAction, but for the plain click action and the clickable flag.
        view?.accessibilityDelegate = object : View.AccessibilityDelegate(){
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
                info.isClickable = false
            }
        }
    }

    /**
     * 添加长按事件
     * @param view 需要的view
     */
    fun addLongClickAction(view: View?){
        // The node advertises long-click even when the view has no long-click listener.
        view?.accessibilityDelegate = object : View.AccessibilityDelegate(){
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK)
                info.isLongClickable = true
            }
        }
    }

    /**
     * 添加click事件
     * @param view 需要的view
     */
    fun addClickAction(view: View?){
        // The node advertises click even when the view has no click listener.
        view?.accessibilityDelegate = object : View.AccessibilityDelegate(){
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
                info.isClickable = true
            }
        }
    }

    /**
     * 设置checkable
     * @param view 本身view
     * @param boolean 是否可check
     */
    fun setCheckable(view: View?, boolean:Boolean){
        // Only the checkable flag changes; clickability and actions stay as super reported them.
        view?.accessibilityDelegate = object : View.AccessibilityDelegate(){
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isCheckable = boolean
            }
        }
    }

    /**
     * 添加可check动作
     * @param view 本身view
     */
    fun addCheckAction(view: View?){
        // The node is marked clickable and checkable and offered a click action, whatever the
        // view's real state.
        view?.accessibilityDelegate = object : View.AccessibilityDelegate(){
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
                info.isClickable = true
                info.isCheckable = true
            }
        }
    }

    /**
     * 添加特定checkable
     * @param view 本身
     * @param checkable 特定
     * @param originConDes 默认content
     * @param posDes 有content
     * @param negDes 无content
     */
    fun addAccessibilityWithCheckable(
        view: View?, checkable: Checkable?, originConDes: String?,
        posDes: String, negDes: String
    ){
        // Needs both arguments, because the delegate reads checkable.isChecked on every node
        // query.
        if (view == null || checkable == null) {
            return
        }
        view.accessibilityDelegate = object : View.AccessibilityDelegate(){
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // Checked state is read when the node is built, so the text follows the current
                // state. Checked gives posDes with no click; unchecked gives negDes with click.
                var description = posDes
                if (checkable.isChecked) {
                    info.isClickable = false
                    info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
                }else{
                    description = negDes
                    info.isClickable = true
                    info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
                }
                if (originConDes == null) {
                    info.contentDescription = description
                } else {
                    // Example: originConDes "Title", checked, posDes "On" gives "Title。On". A null
                    // originConDes gives just "On".
                    info.contentDescription = "$originConDes。$description"
                }
            }
        }
    }

    /**
     * 添加可check动作
     * @param view 本身view
     */
    fun addAccessibilityForCheckable(view: View?){
        // The checked state is read from the host view itself, not from a separate Checkable.
        view?.accessibilityDelegate = object : View.AccessibilityDelegate(){
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // A host that is not a Checkable always ends in the else branch: not clickable and
                // not checkable.
                val isCheckable = host is Checkable
                var checked = false
                if (isCheckable) {
                    val checkable = host as Checkable?
                    checked = checkable?.isChecked == true
                }
                // Only an unchecked Checkable exposes a click. Once checked, the node reports
                // neither click nor checkable.
                if (isCheckable && !checked) {
                    info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
                    info.isClickable = true
                    info.isCheckable = true
                } else {
                    info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
                    info.isClickable = false
                    info.isCheckable = false
                }
            }
        }
    }

    /**
     * 替换点击动作的播报文案
     * @param view 需要替换的view
     */
    fun replaceForClickAction(
        view: View?, replaceText: String?,
        listener: AccessibilityViewCommand?
    ) {
        if (view == null) {
            return
        }

        // Only the action id matters for the lookup, so the empty label is ignored. Services then
        // read replaceText as the click label, and listener handles the click. A null listener is
        // passed through as is.
        ViewCompat.replaceAccessibilityAction(
            view,
            AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, ""),
            replaceText, listener
        )
    }

    /**
     * 激活焦点
     * @param view views
     * @param contentStr 播报文字
     */
    fun activeGetFocus(view: View?, contentStr:String?){
        // The description is set first so that it is in place before the delayed focus event goes
        // out.
        setContentDescription(view, contentStr)
        activeGetFocus(view)
    }

    /**
     * 获取焦点
     * @param view
     */
    fun activeGetFocus(view: View?){
        Log.d(TAG, "activeGetFocus, view = $view")
        // Makes the view focusable before the event, unlike askForDelayedAccessibilityFocus, which
        // only sends the event.
        setFocusable(view)
        // Same 100 ms delayed hover-enter as askForDelayedAccessibilityFocus.
        view?.postDelayed({
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)

        },100)
    }
}
