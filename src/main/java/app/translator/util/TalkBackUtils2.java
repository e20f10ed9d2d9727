/*
 * Adjusts how Android accessibility services describe views. Each setter first asks
 * isAccessibilityActive whether the enabled-accessibility-services secure setting names the
 * TalkBack package or any package listed in the third_srceen_read_packages setting, and does
 * nothing when neither holds. Most setters install an AccessibilityDelegateCompat whose
 * onInitializeAccessibilityNodeInfo rewrites the class name, description, hint or actions each
 * time a node is built for the view. A view holds one delegate, so the last delegate-installing
 * call on a view wins and earlier ones are discarded. The class keeps no state; every member is
 * static.
 */
package app.translator.util;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import app.common.AppGlobal;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public abstract class TalkBackUtils2 {

    /**
     * Makes readers report v as a button by giving its node Button's class name; the super call
     * first fills the node with its default text and actions, so only the class name changes.
     */
    public static void setButtonRole(View v) {
        if (!isAccessibilityActive()) {
            return;
        }

        // Setting the delegate replaces any delegate installed on v before, including one from the
        // other methods here.
        ViewCompat.setAccessibilityDelegate(v, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });
    }

    /**
     * Applies one change picked by action, with text as its value; any action outside 1001 to 1007
     * changes nothing. For 1005 to 1007 an empty or null text strips the click, long-click or
     * focus action, and otherwise relabels it. Example: action 1005 with text "Play" replaces
     * ACTION_CLICK with the label Play.
     */
    public static void setAccessibilityProperty(View v, int action, String text) {
        if (!isAccessibilityActive()) {
            return;
        }
        if(v == null){
            return;
        }
        try {
            switch (action) {
                case 1001:
                    // The state description is set only where AccessibilityUtils reports support,
                    // so elsewhere action 1001 has no effect.
                    if (AccessibilityUtils.isStateDescriptionSupported()) {
                        v.setStateDescription(text);
                    }
                    break;
                case 1002:
                    v.setContentDescription(text);
                    break;
                case 1003:
                    // Here text is a class name, so passing Button.class.getName() gives the same
                    // node as setButtonRole.
                    ViewCompat.setAccessibilityDelegate(v, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            info.setClassName(text);
                        }
                    });
                    break;
                case 1004:
                    ViewCompat.setAccessibilityDelegate(v, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            info.setHintText(text);
                        }
                    });
                    break;
                case 1005:
                    // An empty text installs a delegate that marks the node not clickable and
                    // removes ACTION_CLICK from it each time the node is built.
                    if (TextUtils.isEmpty(text)) {
                        ViewCompat.setAccessibilityDelegate(v, new AccessibilityDelegateCompat() {
                            @Override
                            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                                super.onInitializeAccessibilityNodeInfo(host, info);
                                info.setClickable(false);
                                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            }
                        });
                        return;
                    }
                    ViewCompat.replaceAccessibilityAction(v, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, text, null);
                    break;
                case 1006:
                    // Same handling as 1005, applied to long click.
                    if (TextUtils.isEmpty(text)) {
                        ViewCompat.setAccessibilityDelegate(v, new AccessibilityDelegateCompat() {
                            @Override
                            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                                super.onInitializeAccessibilityNodeInfo(host, info);
                                info.setLongClickable(false);
                                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK);
                            }
                        });
                        return;
                    }

                    ViewCompat.replaceAccessibilityAction(v, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK, text, null);
                    break;
                case 1007:
                    // Same handling as 1005, applied to focus; the node is marked not focusable.
                    if (TextUtils.isEmpty(text)) {
                        ViewCompat.setAccessibilityDelegate(v, new AccessibilityDelegateCompat() {
                            @Override
                            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                                super.onInitializeAccessibilityNodeInfo(host, info);
                                info.setFocusable(false);
                                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_FOCUS);
                            }
                        });
                        return;
                    }

                    ViewCompat.replaceAccessibilityAction(v, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_FOCUS, text, null);
                    break;
                default:
                    break;
            }
        } catch (NoSuchFieldError e) {

            // Only NoSuchFieldError is caught; it is logged and the call ends with no change,
            // while other throwables reach the caller.
            LogUtils2.errorMessage("TalkBackUtils", "NoSuchFieldError " + e);

            return;
        }
    }

    /**
     * Installs a single delegate that always sets the description to labelfor, even when it is
     * empty, adds labeldby as hint only when it is non-empty, and relabels the click action with
     * click or, for an empty click, marks the node not clickable and drops ACTION_CLICK.
     */
    public static void setAccessibilityLabels(View v, String labelfor, String labeldby, String click) {
        if (!isAccessibilityActive()) {
            return;
        }
        if (v == null) {
            return;
        }
        ViewCompat.setAccessibilityDelegate(v, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setContentDescription(labelfor);
                if (!TextUtils.isEmpty(labeldby)) {
                    info.setHintText(labeldby);
                }
                if (!TextUtils.isEmpty(click)) {
                    ViewCompat.replaceAccessibilityAction(v, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, click, null);
                } else {
                    info.setClickable(false);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                }
            }
        });
    }

    /**
     * Each non-empty string overrides one node field: labelfor the description, labelfor1 the
     * class name, labeldby the hint; an empty one leaves the value set by super. click and
     * longclick each relabel their action when non-empty and otherwise remove it and clear the
     * matching clickable flag.
     */
    public static void setAccessibilityDetails(View v, String text, String labelfor, String labelfor1, String labeldby, String click, String longclick) {
        if (!isAccessibilityActive()) {
            return;
        }
        if (v == null) {
            return;
        }
        ViewCompat.setAccessibilityDelegate(v, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (!TextUtils.isEmpty(labelfor)) {
                    info.setContentDescription(labelfor);
                }
                if (!TextUtils.isEmpty(labelfor1)) {
                    info.setClassName(labelfor1);
                }
                if (!TextUtils.isEmpty(labeldby)) {
                    info.setHintText(labeldby);
                }
                if (!TextUtils.isEmpty(click)) {
                    ViewCompat.replaceAccessibilityAction(v, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, click, null);
                } else {
                    info.setClickable(false);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                }

                if (!TextUtils.isEmpty(longclick)) {
                    ViewCompat.replaceAccessibilityAction(v, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK, longclick, null);
                } else {
                    info.setLongClickable(false);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK);
                }

            }
        });
    }


    /**
     * True when the enabled-services setting contains the TalkBack package as a substring; an
     * empty or missing setting, or any exception while reading it, yields false.
     */
    private static boolean isTalkBackEnabled() {
        try {
            final String service = "com.google.android.marvin.talkback";

            ContentResolver resolver = AppGlobal.application.getContentResolver();

            String settingValue = Settings.Secure.getString(resolver, "enabled_accessibility_services");
            LogUtils2.debug("TalkBackUtils", "accessibilityService:" + settingValue);
            if (TextUtils.isEmpty(settingValue)) {
                return false;
            }

            // A substring test, so an entry like the package followed by a slash and a service
            // class name matches.
            return settingValue.contains(service);
        } catch (Exception e) {
            LogUtils2.errorMessage("TalkBackUtils", "Error:" + e.getMessage());
        }

        return false;
    }

    /**
     * Sends a hover-enter event from v; requestFocusDelayed uses it to bring a reader's attention
     * to v.
     */
    private static void sendAccessibilityEvent(View v) {
        v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }

    /**
     * Settings are read on every call, not cached, so the answer follows a reader being switched
     * on or off; a call costs one settings read when TalkBack matches and three when it does not.
     */
    public static boolean isAccessibilityActive() {

        return isTalkBackEnabled() || isScreenReaderActive();
    }

    /**
     * The reader check happens at call time; the hover event is sent 100 ms later through
     * v.postDelayed, on v's UI thread, whether or not a reader is still active then.
     */
    public static final void requestFocusDelayed(View v) {
        if (!isAccessibilityActive()) {
            return;
        }
        if (v == null) {
            return;
        }

        LogUtils2.debug("TalkBackUtils", "requestFocus v");
        v.postDelayed(() -> TalkBackUtils2.sendAccessibilityEvent(v), 100L);
    }


    //判断无障碍开启
    private static boolean isScreenReaderActive() {
        // True only when third_srceen_read_packages is non-empty and one of its colon-separated
        // names occurs in the enabled-services value. Example: packages "a.reader:b.reader" and
        // services "x/x.S:b.reader/b.reader.S" give true on the second name. An empty list, empty
        // services or any exception gives false.
        try {
            ContentResolver resolver = AppGlobal.application.getContentResolver();
            //查看辅助功能是否开启
            String settingValue = Settings.Secure.getString(resolver, "enabled_accessibility_services");
            String screenReadPkgs = Settings.Secure.getString(resolver, "third_srceen_read_packages");
            LogUtils2.debug("TalkBackUtils", "accessibilityService=" + settingValue + ";screenReadPkgs=" + screenReadPkgs);
            if (!TextUtils.isEmpty(screenReadPkgs)) {
                if (TextUtils.isEmpty(settingValue)) {
                    return false;
                }
                String[] pkgSplit = screenReadPkgs.split(":");
                for (String pkg : pkgSplit) {
                    if (settingValue.contains(pkg)) {
                        return true;
                    }
                }
                return false;
            }
        } catch (Exception e) {
            LogUtils2.errorMessage("TalkBackUtils", "Error:" + e.getMessage());
        }
        return false;
    }
}
