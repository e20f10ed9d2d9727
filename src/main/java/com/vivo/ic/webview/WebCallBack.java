package com.vivo.ic.webview;

import android.webkit.WebView;

/** What a page in a CommonWebView tells its screen: loading, errors, titles and navigation. */
public interface WebCallBack {
    void onPageStarted(String url);

    void onPageFinished(String url);

    /** The page failed to load; the argument is the error code. */
    void onReceiverdError(String errorCode);

    void onReceivedTitle(String title);

    void onProgressChanged(int progress);

    void onGoBack();

    void onBackToLastEmptyPage();

    boolean onVideoStart(String url);

    /** True when the screen opens the url itself instead of the page. */
    boolean shouldHandleUrl(String url);

    boolean shouldOverrideUrlLoading(WebView view, String url);
}
