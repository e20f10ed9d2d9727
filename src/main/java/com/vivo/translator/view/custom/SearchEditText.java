/*
 * An edit text that listens for menu item clicks without consuming them and logs when the paste
 * item of its text context menu is chosen. Each context menu action is first carried out by the
 * superclass, and its result is returned unchanged.
 */
package com.vivo.translator.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;

import com.vivo.translator.utils.LogUtils;

public class SearchEditText extends AppCompatEditText implements MenuItem.OnMenuItemClickListener {
    public SearchEditText(Context context) {
        super(context);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false leaves the click for other handlers.
        return false;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // super runs first, so the paste has already taken place when the log line is written.
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id) {
            case android.R.id.paste:
                LogUtils.log("", "onTextContextMenuItem paste click");
                break;

        }
        return consumed;
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
