package com.vivo.ic.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The web view of the help and licence pages: a WebView that reports to one WebCallBack. */
public class CommonWebView extends WebView {
    private WebCallBack webCallBack;

    public CommonWebView(Context context) {
        super(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWebCallBack(WebCallBack callBack) {
        this.webCallBack = callBack;
    }

    public WebCallBack getWebCallBack() {
        return webCallBack;
    }

    /** Goes back in the history, or tells the callback there is no earlier page. */
    @Override
    public void goBack() {
        if (canGoBack()) {
            super.goBack();
            if (webCallBack != null) {
                webCallBack.onGoBack();
            }
        } else if (webCallBack != null) {
            webCallBack.onBackToLastEmptyPage();
        }
    }
}
