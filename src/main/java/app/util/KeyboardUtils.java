/*
 * Hides or shows the soft keyboard for an edit text through the application's InputMethodManager.
 * A null view is logged and ignored.
 */
package app.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.torviria.widget.edittext.VEditText;

import app.AppTranslator;

public class KeyboardUtils {
    /**
     * Hiding goes by the view's window token rather than the view itself, with flags 0.
     */
    public static void hideSoftInput(VEditText focusView) {
        LogUtil2.logDebug("KeyboardUtils", "hideSoftInputFromWindow");
        if (focusView == null) {
            LogUtil2.logError("KeyboardUtils", "hideSoftInputFromWindow focusView is null");
            return;
        }
        ((InputMethodManager) AppTranslator.application.getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                focusView.getWindowToken(), 0);
    }
    /**
     * Showing passes the view itself to InputMethodManager, with flags 0.
     */
    public static void showSoftInput2(VEditText focusView) {
        LogUtil2.logDebug("KeyboardUtils", "showSoftInput");
        if (focusView == null) {
            LogUtil2.logError("KeyboardUtils", "showSoftInput focusView is null");
            return;
        }
        ((InputMethodManager) AppTranslator.application.getSystemService(
                Context.INPUT_METHOD_SERVICE)).showSoftInput(
                focusView, 0);
    }
}
