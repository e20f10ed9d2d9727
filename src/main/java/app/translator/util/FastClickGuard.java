/*
 * Reports a tap as too fast when it comes under 800 ms after the last accepted one; a single
 * static timestamp serves all callers.
 */
package app.translator.util;

public abstract class FastClickGuard {
    private static long lastClickTime;

    public static boolean isFastClick() {
        long currentClickTime = System.currentTimeMillis();
        long deltaTime = currentClickTime - lastClickTime;
        if (0 < deltaTime && deltaTime < 800) {
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }
}
