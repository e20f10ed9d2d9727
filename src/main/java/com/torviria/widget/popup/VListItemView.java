package com.torviria.widget.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root of one popup list row. The popup hands it a handler; when the row sees a configuration
 * change (night mode, size, locale) it posts message 100 there, so the popup re-themes itself.
 */
public class VListItemView extends LinearLayout {
    public static final int MSG_CONFIGURATION_CHANGED = 100;
    private Handler handler;

    public VListItemView(Context context) {
        this(context, null);
    }

    public VListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Handler target = handler;
        if (target != null && !target.hasMessages(MSG_CONFIGURATION_CHANGED)) {
            target.sendEmptyMessage(MSG_CONFIGURATION_CHANGED);
        }
    }
}
