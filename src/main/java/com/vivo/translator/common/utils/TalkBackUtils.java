/*
 * Sets how views are announced by screen readers such as TalkBack. Some cases set view properties
 * directly; others install an AccessibilityDelegateCompat that edits the node info each time it is
 * built. A view holds only one delegate, so each delegate-based call replaces whatever delegate an
 * earlier call put on the same view. For example, applying ROLE_NAME and then ROLE_DES leaves only
 * the role description and drops the class name override.
 */
package com.vivo.translator.common.utils;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.vivo.translator.utils.LogUtils;

public class TalkBackUtils {

    public enum TalkBackType {
        STATE,
        CONTENT,
        ROLE_NAME,
        ROLE_DES,
        ACTION_CLICK,
        ACTION_LONG_CLICK,
        ACTION_FOCUS
    }

    /**
     * Installs one delegate that sets the description and role text each time the node info is
     * built. A non-empty click label also gives the click action that spoken label. That call sits
     * inside the callback, so it runs again on every node build, not once.
     */
    public static void setAccessibilityInfo(View view, String description, String roleDescription,
            String clickLabel) {
        ViewCompat.setAccessibilityDelegate(
                view,
                new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(
                            View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setContentDescription(description);
                        info.setRoleDescription(roleDescription);
                        if (!TextUtils.isEmpty(clickLabel)) {
                            ViewCompat.replaceAccessibilityAction(
                                    view,
                                    AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                                    clickLabel,
                                    null);
                        }
                    }
                });
    }

    public static void applyTalkBack(View view, TalkBackType type, String label) {
        LogUtils.debug("TalkBackUtils", "fitTalkBack type:" + type + ",label:" + label);
        // A null type or view is ignored. A null label is passed on as is, and the action cases
        // treat it as empty.
        if (type == null || view == null) {
            return;
        }
        switch (type) {
            case CONTENT:
                view.setContentDescription(label);
                break;
            case STATE:
                // State descriptions need API 30 (R), so on older releases this case does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    view.setStateDescription(label);
                }
                break;
            case ROLE_NAME:
                // Overrides the class name reported for the node. The delegate keeps the label it
                // captured, so a later call is needed to change it.
                ViewCompat.setAccessibilityDelegate(
                        view,
                        new AccessibilityDelegateCompat() {
                            @Override
                            public void onInitializeAccessibilityNodeInfo(
                                    View host, AccessibilityNodeInfoCompat info) {
                                super.onInitializeAccessibilityNodeInfo(host, info);
                                info.setClassName(label);
                            }
                        });
                break;
            case ROLE_DES:
                ViewCompat.setAccessibilityDelegate(
                        view,
                        new AccessibilityDelegateCompat() {
                            @Override
                            public void onInitializeAccessibilityNodeInfo(
                                    View host, AccessibilityNodeInfoCompat info) {
                                super.onInitializeAccessibilityNodeInfo(host, info);
                                info.setRoleDescription(label);
                            }
                        });
                break;
            case ACTION_CLICK:
                // With no label, the node is reported as not clickable while still offering the
                // plain click action. With a label, the click action is registered again under
                // that label with a null command, and the view's delegate is left in place.
                if (TextUtils.isEmpty(label)) {
                    ViewCompat.setAccessibilityDelegate(
                            view,
                            new AccessibilityDelegateCompat() {
                                @Override
                                public void onInitializeAccessibilityNodeInfo(
                                        View host, AccessibilityNodeInfoCompat info) {
                                    super.onInitializeAccessibilityNodeInfo(host, info);
                                    info.setClickable(false);
                                    info.addAction(
                                        AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                                }
                            });
                } else {
                    ViewCompat.replaceAccessibilityAction(
                            view,
                            AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                            label,
                            null);
                }
                break;
            case ACTION_LONG_CLICK:
                // Same pattern as the click case, applied to long-click: an empty label marks the
                // node not long-clickable but keeps the action, and a label renames the action.
                if (TextUtils.isEmpty(label)) {
                    ViewCompat.setAccessibilityDelegate(
                            view,
                            new AccessibilityDelegateCompat() {
                                @Override
                                public void onInitializeAccessibilityNodeInfo(
                                        View host, AccessibilityNodeInfoCompat info) {
                                    super.onInitializeAccessibilityNodeInfo(host, info);
                                    info.setLongClickable(false);
                                    info.addAction(
                                        AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK);
                                }
                            });
                } else {
                    ViewCompat.replaceAccessibilityAction(
                            view,
                            AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK,
                            label,
                            null);
                }
                break;
            case ACTION_FOCUS:
                // Same pattern for focus: an empty label reports the node as not focusable while
                // still listing the focus action, and a label renames that action.
                if (TextUtils.isEmpty(label)) {
                    ViewCompat.setAccessibilityDelegate(
                            view,
                            new AccessibilityDelegateCompat() {
                                @Override
                                public void onInitializeAccessibilityNodeInfo(
                                        View host, AccessibilityNodeInfoCompat info) {
                                    super.onInitializeAccessibilityNodeInfo(host, info);
                                    info.setFocusable(false);
                                    info.addAction(
                                        AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_FOCUS);
                                }
                            });
                } else {
                    ViewCompat.replaceAccessibilityAction(
                            view,
                            AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_FOCUS,
                            label,
                            null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the work to the view's queue with a 100 ms delay, so it runs later on the UI thread
     * and not during the caller's own layout pass. On API 28 and up it first sets a single-space
     * pane title. It then sends a hover-enter event and requests focus, and sets the description
     * only after that, so the new text is already in place for later announcements. A null view
     * returns before anything is posted.
     */
    public static final void requestFocusAndDescribe(View view, String description) {
        if(view == null) {
            return;
        }
        LogUtils.debug("TalkBackUtils", "requestFocus v");
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    view.setAccessibilityPaneTitle(" ");
                }
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                view.requestFocus();
                view.setContentDescription(description);
            }
        }, 100);
    }
}
