package statusbar;

import android.app.Activity;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

/**
 * The screens' set-up of the status and navigation bars, written from its caller (the pad settings
 * screen): the choices are gathered and apply() puts them on the activity's window. Colours are
 * resource ids; 0 leaves that bar's colour as the theme has it.
 */
public class StatusBarHelper {
    private final Activity activity;
    private boolean fitsSystemWindows = true;
    private int statusBarColorRes;
    private int navigationBarColorRes;

    private StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarHelper with(Activity activity) {
        return new StatusBarHelper(activity);
    }

    /** True: the content is laid out inside the bars; false: it is drawn behind them. */
    public StatusBarHelper setFitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    public StatusBarHelper setStatusBarColor(int colorRes) {
        statusBarColorRes = colorRes;
        return this;
    }

    public StatusBarHelper setNavigationBarColor(int colorRes) {
        navigationBarColorRes = colorRes;
        return this;
    }

    public void apply() {
        Window window = activity.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, fitsSystemWindows);
        if (statusBarColorRes != 0) {
            window.setStatusBarColor(ContextCompat.getColor(activity, statusBarColorRes));
        }
        if (navigationBarColorRes != 0) {
            window.setNavigationBarColor(ContextCompat.getColor(activity, navigationBarColorRes));
        }
    }
}
