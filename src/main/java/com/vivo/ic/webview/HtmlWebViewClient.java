package com.vivo.ic.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

/**
 * The web view client of the help and licence pages: it installs the screen's JS bridge, sets
 * the page's cookie from the screen's account and device values, and reports loading, errors
 * and links to the web view's WebCallBack. The screen supplies the values; a signed-out device
 * gives empty ones.
 */
public abstract class HtmlWebViewClient extends WebViewClient {
    private final Context context;
    private final CommonWebView bridgeView;
    private final CommonWebView webView;
    private String cookieHost;

    public HtmlWebViewClient(Context context, CommonWebView bridgeView, CommonWebView webView) {
        this.context = context;
        this.bridgeView = bridgeView;
        this.webView = webView;
        CommonJsBridge bridge = buildJsInterface();
        if (bridge != null && bridgeView != null) {
            bridgeView.addJavascriptInterface(bridge, CommonJsBridge.NAME);
        }
    }

    protected abstract CommonJsBridge buildJsInterface();

    public abstract String getUserName();

    public abstract String getToken();

    public abstract String getVaid();

    public abstract String getUfsid();

    public abstract String getOpenId();

    public abstract String getImei();

    public abstract String getElapsedtime();

    public abstract String getValueForCookies(HashMap<String, String> urlParams);

    public abstract boolean isLogin();

    protected Context getContext() {
        return context;
    }

    private WebCallBack callBack() {
        return webView == null ? null : webView.getWebCallBack();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        setCookies(url);
        WebCallBack callBack = callBack();
        if (callBack != null) {
            callBack.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebCallBack callBack = callBack();
        if (callBack != null) {
            callBack.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        WebCallBack callBack = callBack();
        // Only the page itself counts; a failed picture or script leaves the page shown.
        if (callBack != null && (request == null || request.isForMainFrame())) {
            callBack.onReceiverdError(error == null ? "" : String.valueOf(error.getErrorCode()));
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebCallBack callBack = callBack();
        if (callBack != null && (callBack.shouldHandleUrl(url) || callBack.shouldOverrideUrlLoading(view, url))) {
            return true;
        }
        return false;
    }

    /**
     * The page's cookie: the login state and the screen's value for the url's parameters,
     * set only for the host of the first page loaded.
     */
    private void setCookies(String url) {
        if (url == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        String host = uri.getHost();
        if (host == null) {
            return;
        }
        if (cookieHost == null) {
            cookieHost = host;
        } else if (!cookieHost.equalsIgnoreCase(host)) {
            return;
        }
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(url, "login=" + isLogin());
        String value = getValueForCookies(params);
        if (value != null) {
            cookies.setCookie(url, "cf=" + value);
        }
    }
}
