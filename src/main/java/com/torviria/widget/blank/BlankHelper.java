/*
 * Base for blank and error page helpers. The constructor stores the context and then calls the
 * overridable createView, so subclasses build their view with the context already set. create
 * always returns a BlankButtonHelper, and the view-setting methods throw unless a subclass
 * overrides them.
 */
package com.torviria.widget.blank;

import android.content.Context;
import android.view.View;

/**
 * 空白页、异常页
 */
public class BlankHelper {

    public Context context;
    public View view;
    /**
     * Read by subclasses in updateColor; true by default.
     */
    protected boolean themeColorEnabled = true;

    public BlankHelper(Context context, int type) {
        this.context = context;
        // Runs before any subclass constructor body or field initializer, so overrides must not
        // rely on state that those set.
        this.view = createView(context, type);
    }

    public View getView() {
        return view;
    }

    public View createView(Context context, int type) {
        throw new NullPointerException();
    }

    public static BlankHelper create(Context context, int type) {
        return new BlankButtonHelper(context, type);
    }

    public void setMinHeight(int minHeight) {
        throw new NullPointerException();
    }

    public void setMinWidth(int minWidth) {
        throw new NullPointerException();
    }

    public void setMaxWidth(int maxWidth) {
        throw new NullPointerException();
    }

    public void setText(CharSequence text) {
        throw new NullPointerException();
    }

    public void updateColor(int textColor, float alpha, boolean followColor) {
    }

    /**
     * 是否使用主题色
     * @param enabled 是否使用主题色
     */
    public void setThemeColorEnabled(boolean enabled) {
        this.themeColorEnabled = enabled;
    }
}
