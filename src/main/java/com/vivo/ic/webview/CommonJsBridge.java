package com.vivo.ic.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The page's calls into the app (window.AppWebClient.invoke(method, params, callback)): share,
 * login and full-screen requests go to the screen's subclass on the main thread.
 */
public abstract class CommonJsBridge {
    /** The name the bridge has in the page's window object. */
    public static final String NAME = "AppWebClient";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void share(String params, String callback);

    public abstract void login(String params, String callback);

    public abstract void webViewFull(String params, String callback);

    @JavascriptInterface
    public void invoke(String method, String params, String callback) {
        mainHandler.post(() -> {
            if ("share".equals(method)) {
                share(params, callback);
            } else if ("login".equals(method)) {
                login(params, callback);
            } else if ("webViewFull".equals(method)) {
                webViewFull(params, callback);
            } else {
                LogUtils.d("CommonJsBridge", "unknown method " + method);
            }
        });
    }
}
