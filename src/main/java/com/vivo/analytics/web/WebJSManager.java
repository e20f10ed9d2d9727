/*
 * Exposes this object to pages in an Android framework WebView under the JavaScript name
 * "reportCommand". invokeLocal hands page commands to CommandDispatcher, and processEvent hands
 * custom events to EventProcessor, returning its string to the script. As the commands' callback,
 * it calls page functions back by name and shows debug toasts while logging is enabled.
 */
package com.vivo.analytics.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.util.LogSwitch;
import com.vivo.analytics.util.LogUtil;

import com.vivo.analytics.util.Logger;

@NoPorGuard
public class WebJSManager implements BaseReportCommand.OnCommandExcuteCallback, JSInterface {

    private static final String TAG = "WebJSManager";
    private static final String COMMAND = "reportCommand";
    private WebView mWebview;
    private com.vivo.v5.webkit.WebView v5WebView;

    public void setWebview(WebView v) {
        mWebview = v;
        // JavaScript must be on for the page to reach the registered object. With a null view
        // nothing is registered.
        if(mWebview != null) {
            WebSettings settings = mWebview.getSettings();
            settings.setJavaScriptEnabled(true);
            mWebview.addJavascriptInterface(this, COMMAND);
        }
    }
    
    @Override
    public void catchErrorByWeb(String funName) {
        Logger.debug(TAG, "catchErrorByWeb");
        if (TextUtils.isEmpty(funName) || mWebview == null) return;
        // The name must pass isFunctionName before it is built into a javascript: URL and run in
        // the page.
        if (!isFunctionName(funName)) return;
        mWebview.loadUrl("javascript:" + funName + "()");

    }

    /**
     * Each dot-separated piece must be a non-empty Java identifier with no ignorable characters.
     * Splitting with -1 keeps trailing blanks, so "cb." is refused while "page.cb" is accepted.
     */
    private static boolean isFunctionName(String name) {
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) return false;
            for (int i = 1; i < part.length(); i++) {
                char c = part.charAt(i);
                if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) return false;
            }
        }
        return true;
    }

    @Override
    public void showWebErrorMsg(String msg) {
        Logger.debug(TAG, "showWebErrorMsg");
        // Both toast methods do nothing unless LogSwitch.enabled is set, and they need a non-null
        // view for its context.
        if (!LogSwitch.enabled) return;
        Toast.makeText(mWebview.getContext(), "catch error by web!!" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void catchErrorByLocal() {
        Logger.debug(TAG, "catchErrorByLocal()");
        if (!LogSwitch.enabled) return;
        Toast.makeText(mWebview.getContext(), "catch error by local !!!", Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    @Override
    public void invokeLocal(String funName, String parameters) {
        LogUtil.i(TAG, "invokeLocal() enter," + "---funName: "+funName);
        // The dispatcher is created per call, with this manager as the callback argument.
        new CommandDispatcher().dispatch(mWebview.getContext(), funName, parameters, this);
    }

    /**
     * 处理自定义埋点
     */
    @JavascriptInterface
    @Override
    public String processEvent(String eventName,int isRealTime,boolean discardImmediate,boolean needEncrypt,String data) {
        // The flags and payload go to EventProcessor unchanged, and its result string is returned
        // to the calling script.
        return EventProcessor.process(mWebview.getContext(), eventName, isRealTime, discardImmediate, needEncrypt, data);
    }

}
