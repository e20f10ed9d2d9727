/*
 * A LinearLayout that forwards configuration changes and detachment from its window to optional
 * listeners and logs each event. Key and touch dispatch pass straight to the superclass unchanged.
 * Each listener slot holds one listener and starts as null. Setting a new listener replaces the
 * old one, and setting null turns off that callback.
 */
package com.vivo.livetextsdk.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.vivo.livetextsdk.utils.Log;

public class WindowView extends LinearLayout {

    private static final String TAG = "WindowView";

    public WindowView(Context context) {
        super(context);
    }

    public WindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Called after the superclass handles a configuration change. It is skipped while null.
     */
    private WindowView.ConfigurationListener mConfigurationListener = null;

    public interface ConfigurationListener {
        void onConfigurationChanged(Configuration newConfig);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The superclass handles the change first, so the listener sees the view already updated
        // for newConfig.
        super.onConfigurationChanged(newConfig);
        Log.debug(TAG, "onConfigurationChanged.newConfig = " + newConfig);
        if (null != mConfigurationListener) {
            mConfigurationListener.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Notified after the view leaves its window. It is skipped while null.
     */
    private WindowView.WindowChangedListener mWindowChangedListener = null;

    public interface WindowChangedListener {
        void onDetachedFromWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The superclass detach runs first, so the listener is notified only after the view is
        // already detached.
        super.onDetachedFromWindow();
        Log.debug(TAG, "onDetachedFromWindow");
        if (null != mWindowChangedListener) {
            mWindowChangedListener.onDetachedFromWindow();
        }
    }

    /**
     * Replaces any earlier listener, and passing null stops the forwarding.
     */
    public void setConfigurationListener(ConfigurationListener configurationListener) {
        mConfigurationListener = configurationListener;
    }

    public void setWindowChangedListener(WindowView.WindowChangedListener windodwChangedLinstener) {
        mWindowChangedListener = windodwChangedLinstener;
    }
}
