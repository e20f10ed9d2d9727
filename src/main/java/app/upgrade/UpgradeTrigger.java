/*
 * Debounces user requests for an upgrade check. A call starts UpgradeManager's type 2 check only
 * if more than 1000 ms have passed since the last call that started one.
 */
package app.upgrade;

import android.content.Context;

import app.util.LogUtil2;

/**
 * 本地升级的触发器，判断本地升级的时机
 */
public class UpgradeTrigger {

    /**
     * Static, so the one-second window is shared by all callers; it starts at 0, so the first call
     * always passes.
     */
    private static long lastClickTime;

    /**
     * 触发升级
     *
     * @param fragmentActivity    用于显示升级框的上下文
     */
    public static void trigger(Context fragmentActivity) {
        long currentClickTime = System.currentTimeMillis();
        LogUtil2.logDebug("Aigent", "currentClickTime - mLastClickTime = " + currentClickTime + " - " + lastClickTime);
        long limitInterval = 1000;
        if (currentClickTime - lastClickTime > limitInterval) {
            lastClickTime = currentClickTime;
            UpgradeManager.getInstance().upgrade(fragmentActivity, 2);
        }
    }

}
