/*
 * Provides one shared ListPopupStyle that keeps every default of its parent unchanged.
 */
package popup;

import android.annotation.SuppressLint;

@SuppressLint("RestrictedApi")
public class DefaultListPopupStyle extends ListPopupStyle {
    private static volatile DefaultListPopupStyle instance = null;
    private DefaultListPopupStyle(){}

    /**
     * Locks on the class object, creates the instance only on the first call, and returns that
     * same object on every later call.
     */
    public static DefaultListPopupStyle getInstance() {
        synchronized (DefaultListPopupStyle.class) {
            if (instance == null) {
                synchronized (DefaultListPopupStyle.class) {
                    instance = new DefaultListPopupStyle();
                }
            }
        }
        return instance;
    }
}
