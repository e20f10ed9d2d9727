/*
 * Changes what a screen reader announces for views and which actions it offers, but only while a
 * screen reader is detected from the secure accessibility settings. Every public method first
 * calls isTalkBackOpen2, which rereads those settings on each call and caches nothing. Most
 * setters then install an AccessibilityDelegateCompat whose onInitializeAccessibilityNodeInfo
 * rewrites the node each time the framework builds it. A view holds one delegate, so a later
 * setter call on the same view replaces the delegate an earlier call installed. The focus helpers
 * post their work to the view's queue to run 100 ms later.
 */
package app.util;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import app.AppTranslator;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public class AccessibilityUtil {
    /**
     * 设置 contentDescription（accessibilityLabel）和 text（hint）
     * @param v 目标view（一般为aciton view，如button/textView）
     * @param accessibilityLabel 无障碍标签，第一段播报，一般用于配置控件类型（button/checkbox/checked等）
     * @param hint 无障碍提示，第二段播报，一般用于播报文本/操作提示（点击跳转什么的）
     */
    public static void setAccessibilityText(View v, String accessibilityLabel, String hint, String clickAction) {
        // With no screen reader detected the view is left as it is, and nothing here reapplies the
        // setup if a reader is switched on afterwards.
        if (isTalkBackOpen2() && v != null) {
            ViewCompat.setAccessibilityDelegate(v, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // The label is applied even when null or empty, unlike the hint, so it always
                    // overrides the description that the default initialisation filled in.
                    info.setContentDescription(accessibilityLabel);
                    if (!TextUtils.isEmpty(hint)) {
                        info.setHintText(hint);
                    }

                    if (!TextUtils.isEmpty(clickAction)) {
                        // Registers a click action labelled with clickAction on the view itself.
                        // Because this runs inside node initialisation, it is repeated each time
                        // the node is rebuilt.
                        ViewCompat.replaceAccessibilityAction(v, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, clickAction, null);
                    } else {
                        // Without a click label the node is reported as not clickable and loses
                        // its click action, so the reader offers no activation even if the view
                        // has a click listener.
                        info.setClickable(false);
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    }
                }
            });

        }
    }

    /**
     * 设置 contentDescription（accessibilityLabel）、className、text（hint）、clickLabel（点击）、longClickLabel（长按）
     *
     * @param v                父view，用于设置 clickAction 等
     * @param roleDescription  未使用
     * @param contentDescription  无障碍标签，第一段播报，一般用于配置控件类型（button/checkbox/checked等）
     * @param className        控件类名
     * @param text             无障碍提示，第二段播报，一般用于播报文本/操作提示（点击跳转什么的）
     * @param clickLabel       点击指导语
     * @param longClickLabel   长按指导语
     */
    public static void setAccessibilityTextAndAction(View v, String roleDescription, String contentDescription, String className, String text, String clickLabel, String longClickLabel) {
        if (isTalkBackOpen2() && v != null) {
            ViewCompat.setAccessibilityDelegate(v, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // Unlike setAccessibilityText, each field here is only overwritten when its
                    // argument is non-empty, so empty arguments keep what the default
                    // initialisation produced.
                    if (!TextUtils.isEmpty(contentDescription)) {
                        info.setContentDescription(contentDescription);
                    }
                    if (!TextUtils.isEmpty(className)) {
                        // The class name sets the role the reader announces; passing Button's
                        // class name, for example, makes the view speak as a button.
                        info.setClassName(className);
                    }
                    if (!TextUtils.isEmpty(text)) {
                        info.setHintText(text);
                    }

                    if (!TextUtils.isEmpty(clickLabel)) {
                        ViewCompat.replaceAccessibilityAction(v,
                                AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, clickLabel, null);
                    } else {
                        // 未配置 clickLabel 时移除点击操作
                        info.setClickable(false);
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    }
                    // Long-click follows the same rule as click: a label adds a relabelled action,
                    // and an empty one removes long-click from the node.
                    if (!TextUtils.isEmpty(longClickLabel)) {
                        ViewCompat.replaceAccessibilityAction(v,
                                AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK, longClickLabel, null);
                    } else {
                        info.setLongClickable(false);
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK);
                    }
                }
            });
        }
    }

    /**
     * 设置 CheckBox 的无障碍
     */
    public static void setCheckBoxAccessibility(CheckBox checkBox, String unCheckedStr, String checkedStr) {
        if (isTalkBackOpen2() && checkBox != null) {
            ViewCompat.setAccessibilityDelegate(checkBox, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // Clearing checkable and, where isAtLeastR holds, the state description stops
                    // the reader from adding its own checked or unchecked announcement, so only
                    // the strings given here are spoken.
                    info.setCheckable(false);
                    if (VersionUtils.isAtLeastR()) {
                        info.setStateDescription("");
                    }
                    // checkBox需要设置点击操作
                    info.setClassName(Button.class.getName());
                    // The checked state is read each time the node is built, so after a toggle the
                    // next announcement switches between checkedStr and unCheckedStr.
                    info.setContentDescription(checkBox.isChecked() ? checkedStr : unCheckedStr);
                    // The click action carries the same string as the description.
                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, checkBox.isChecked() ? checkedStr : unCheckedStr));
                }
            });
        } else {
            LogUtil2.logDebug("TalkBackUtils", "changeAccessibilityAction !isTalkBackOpen() || v == null ");
        }
    }

    /**
     * 根据 VRecyclerView 当前能否滚动，添加向前/向后滚动的无障碍操作
     * @param recyclerView 目标列表view
     */
    public static void setScrollAccessibility(RecyclerView recyclerView) {
        if (isTalkBackOpen2() && recyclerView != null) {
            ViewCompat.setAccessibilityDelegate(recyclerView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // A negative direction asks whether the list can move toward its start, and
                    // both axes are tested so vertical and horizontal layouts are covered. A
                    // vertical list resting at its top gets only the forward action.
                    if (recyclerView.canScrollVertically(-1) || recyclerView.canScrollHorizontally(-1)) {
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                        info.setScrollable(true);
                    }
                    if (recyclerView.canScrollVertically(1) || recyclerView.canScrollHorizontally(1)) {
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                        info.setScrollable(true);
                    }
                }
            });
        }
    }

    /**
     * 通过type对view配置对应无障碍属性
     *
     * @param type 无障碍属性类型（1001-1007）
     * @param view 需要配置无障碍属性的view
     * @param hint 进行无障碍播报的anction文案
     */
    public static void setAccessibilityByType(View view, int type, String hint) {
        // type selects a single property to set; values outside 1001 to 1007 match no case and
        // change nothing.
        if (isTalkBackOpen2() && view != null) {
            try {
                switch (type) {
                    case 1001:
                        // The state description is only set where isAtLeastR holds; on older
                        // versions type 1001 does nothing.
                        if (VersionUtils.isAtLeastR()) {
                            view.setStateDescription(hint);
                        }
                        break;
                    case 1002:
                        // Types 1001 and 1002 write straight to the view and do not replace its
                        // delegate.
                        view.setContentDescription(hint);
                        break;
                    case 1003:
                        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
                            @Override
                            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                                super.onInitializeAccessibilityNodeInfo(host, info);
                                // The hint is used as a class name here, which changes the role
                                // the reader announces.
                                info.setClassName(hint);
                            }
                        });
                        break;
                    case 1004:
                        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
                            @Override
                            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                                super.onInitializeAccessibilityNodeInfo(host, info);
                                info.setHintText(hint);
                            }
                        });
                        break;
                    case 1005:
                        // For 1005 to 1007 an empty hint installs a delegate that strips the
                        // action, while a non-empty hint only relabels the action through
                        // replaceAccessibilityAction and installs no delegate of its own.
                        if (TextUtils.isEmpty(hint)) {
                            ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
                                @Override
                                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                                    super.onInitializeAccessibilityNodeInfo(host, info);
                                    info.setClickable(false);
                                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                                }
                            });
                        } else {
                            ViewCompat.replaceAccessibilityAction(view, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                                    hint, null);
                        }
                        break;
                    case 1006:
                        if (TextUtils.isEmpty(hint)) {
                            ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
                                @Override
                                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                                    super.onInitializeAccessibilityNodeInfo(host, info);
                                    info.setLongClickable(false);
                                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK);
                                }
                            });
                        } else {
                            ViewCompat.replaceAccessibilityAction(view, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK,
                                    hint, null);
                        }
                        break;
                    case 1007:
                        if (TextUtils.isEmpty(hint)) {
                            ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
                                @Override
                                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                                    super.onInitializeAccessibilityNodeInfo(host, info);
                                    // Type 1007 with no hint marks the node not focusable and
                                    // removes its focus action.
                                    info.setFocusable(false);
                                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_FOCUS);
                                }
                            });
                        } else {
                            ViewCompat.replaceAccessibilityAction(view, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_FOCUS,
                                    hint, null);
                        }
                        break;
                }
            } catch (NoSuchFieldError e) {
                // A NoSuchFieldError from any case is logged and swallowed, so the call still
                // returns normally.
                LogUtil2.logError("TalkBackUtils", "NoSuchFieldError " + e);
            }
        }
    }

    /**
     * 检查已启用的无障碍服务中是否包含 talkback
     */
    private static boolean isTalkBackServiceEnabled() {
        // 1.AccessibilityService.Enabled列表
        try {
            // Needs AppTranslator.application to be set; if it is not, the exception is caught
            // below and the check reports false.
            ContentResolver contentResolver = AppTranslator.application.getContentResolver();
            String accessibilityService = Settings.Secure.getString(
                    contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            LogUtil2.logDebug("TalkBackUtils", "accessibilityService:" + accessibilityService);
            // The setting holds all enabled services in one string; null or empty means none are
            // enabled.
            if (TextUtils.isEmpty(accessibilityService)) {
                return false;
            }
            // A substring test against a fixed screen-reader package name, so any enabled service
            // from that package counts.
            return accessibilityService.contains("com.google.android.marvin.talkback");
        } catch (Exception e) {
            LogUtil2.logError("TalkBackUtils", "Error:" + e.getMessage());
        }

        return false;
    }

    /**
     * talkback 服务或第三方读屏服务任一开启即视为 talkback 开启
     */
    public static boolean isTalkBackOpen2() {
        // The second check runs only when the first returns false; neither result is stored.
        return isTalkBackServiceEnabled()
                || isScreenReaderEnabled()
        ;
    }

    /**
     * SCREEN_READER 的服务二次确定
     * ENABLED的服务 + 也是屏幕阅读的package
     */
    private static boolean isScreenReaderEnabled() {
        try {
            ContentResolver resolver = AppTranslator.application.getContentResolver();
            String accessibilityService = Settings.Secure.getString(
                    resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            // A separate secure setting lists screen-reader packages separated by colons; if it or
            // the enabled-services string is empty, no reader is assumed.
            String screenReaderPackages = Settings.Secure
                    .getString(resolver, "third_srceen_read_packages");
            LogUtil2.logDebug("TalkBackUtils", "accessibilityService=" + accessibilityService
                    + ";screenReadPkgs=" + screenReaderPackages);
            if (TextUtils.isEmpty(screenReaderPackages)
                    || TextUtils.isEmpty(accessibilityService)) {
                return false;
            }
            // Each listed package is matched as a substring of the enabled-services string, and
            // the first hit returns true; with a list a:b and only b enabled, the loop returns
            // true on its second entry.
            String[] screenReader = screenReaderPackages.split(":");
            for (String reader : screenReader) {
                if (accessibilityService.contains(reader)) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil2.logError("TalkBackUtils", "Error:" + e.getMessage());
        }

        return false;
    }





    private static void sendFocusEvent(final View v) {
        // Only a hover-enter event is sent; input focus is not requested.
        v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }

    public static final void requestFocusDelayed(final View v) {
        if (isTalkBackOpen2() && v != null) {
            LogUtil2.logDebug("TalkBackUtils", "requestFocus v");
            // The event is posted to the view's queue and runs 100 ms later.
            v.postDelayed(() -> sendFocusEvent(v), 100);
        }
    }

    public static final void requestAccessibilityFocus(View v, String streamValuesStr) {
        if (isTalkBackOpen2() && v != null) {
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // setAccessibilityPaneTitle exists only from P onward, hence the version
                        // check before giving the view a one-space pane title.
                        v.setAccessibilityPaneTitle(" ");
                    }
                    // Inside the same delayed runnable, the hover event is sent first, then input
                    // focus is requested, and only then does the view take streamValuesStr as its
                    // content description.
                    v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                    v.requestFocus();
                    v.setContentDescription(streamValuesStr);
                }
            }, 100);
        }
    }
}
