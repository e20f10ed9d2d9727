/*
 * Switches the current top activity's window between two values of a foldTaskBarMode field, which
 * it looks up by reflection on WindowManager.LayoutParams. hideFoldTaskBar writes 1 and
 * resetFoldTaskBar writes 0. Both first return early on a non-foldable device or when no top
 * activity is held, then set the field on the window's attributes and apply them again. Any
 * reflection failure, such as the field being absent on this platform build, is logged and
 * swallowed, so callers get no signal of success.
 */
package app.util;

import android.app.Activity;
import android.view.WindowManager;

import app.AppTranslator;

import java.lang.reflect.Field;

public class FoldTaskBarUtils {

    public static void hideFoldTaskBar() {
        LogUtil2.logDebug("GlobalFoldTaskBarUtils", "hideGlobalFoldTaskBar...");
        if (!WindowUtil.isFoldableDevice()) {
            LogUtil2.logInfo("GlobalFoldTaskBarUtils", "hideGlobalFoldTaskBar, not foldable device, return");
            return;
        }
        // The holder itself may be unset before any activity has been recorded; the result of its
        // get() is checked separately below.
        if (AppTranslator.topActivity == null) {
            LogUtil2.logError("GlobalFoldTaskBarUtils", "currentTopActivity is null, return");
            return;
        }
        Activity activity = AppTranslator.topActivity.get();
        if (activity == null) {
            LogUtil2.logError("GlobalFoldTaskBarUtils", "activity is null, return");
            return;
        }
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        try {
            // getField finds only public fields, inherited ones included; when the field is
            // absent, the NoSuchFieldException lands in the catch.
            Field field = WindowManager.LayoutParams.class.getField("foldTaskBarMode");
            field.setAccessible(true);
            field.set(attributes, 1);
            // Changing the attributes object alone has no effect on screen; setAttributes pushes
            // it back to the window.
            activity.getWindow().setAttributes(attributes);
        } catch (Exception e) {
            LogUtil2.logError("GlobalFoldTaskBarUtils", e.toString());
        }
    }

    public static void resetFoldTaskBar() {
        LogUtil2.logDebug("GlobalFoldTaskBarUtils", "resetGlobalFoldTaskBar...");
        if (!WindowUtil.isFoldableDevice()) {
            LogUtil2.logInfo("GlobalFoldTaskBarUtils", "hideGlobalFoldTaskBar, not foldable device , return");
            return;
        }
        if (AppTranslator.topActivity == null) {
            LogUtil2.logError("GlobalFoldTaskBarUtils", "currentTopActivity is null, return");
            return;
        }
        Activity activity = AppTranslator.topActivity.get();
        if (activity == null) {
            LogUtil2.logError("GlobalFoldTaskBarUtils", "activity is null, return");
            return;
        }
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        try {
            Field field = WindowManager.LayoutParams.class.getField("foldTaskBarMode");
            field.setAccessible(true);
            // Follows the same path as hideFoldTaskBar and differs only in writing the value 0.
            field.set(attributes, 0);
            activity.getWindow().setAttributes(attributes);
        } catch (Exception e) {
            LogUtil2.logError("GlobalFoldTaskBarUtils", e.toString());
        }
    }
}
