/*
 * Resource lookups through the application context, plus accessibility delegates that make any
 * view read out as a button.
 */
package app.translator.util;

import android.view.View;
import android.widget.Button;

import app.common.AppGlobal;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public abstract class ResourceUtils2 {
    public static int getColor3(int resId) {
        try {
            // Any exception, such as an unknown id, yields 0, which is fully transparent black.
            return AppGlobal.application.getResources().getColor(resId);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Each time the node info is built, the view is reported as a Button with actionLabel as its
     * text. The click action's spoken label is replaced with successMessage; the action itself is
     * not changed, so clicks still reach the view's own listener.
     */
    public static void setButtonAccessibility(final View view, final String actionLabel, final String successMessage) {
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override // androidx.core.view.AccessibilityDelegateCompat
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat accessNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, accessNodeInfo);
                accessNodeInfo.setClassName(Button.class.getName());
                accessNodeInfo.setText(actionLabel);
                ViewCompat.replaceAccessibilityAction(view, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, successMessage, null);
            }
        });
    }

    /**
     * Same as setButtonAccessibility, and also relabels the long-click action with escapeAction.
     */
    public static void setButtonAccessibilityWithActions(final View view, final String text, final String successAction, final String escapeAction) {
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override // androidx.core.view.AccessibilityDelegateCompat
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat accessNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, accessNodeInfo);
                accessNodeInfo.setClassName(Button.class.getName());
                accessNodeInfo.setText(text);
                ViewCompat.replaceAccessibilityAction(view, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, successAction, null);
                ViewCompat.replaceAccessibilityAction(view, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK, escapeAction, null);
            }
        });
    }

    public static String getString3(int resId) {
        // Unlike getColor3, an unknown id throws here.
        return AppGlobal.application.getResources().getString(resId);
    }
}
