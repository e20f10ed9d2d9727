/*
 * Bridges a vivo v5 WebView to the analytics code. setWebview enables JavaScript and exposes this
 * object to page scripts as "reportCommand", whose invokeLocal and processEvent calls go to
 * CommandDispatcher and EventProcessor. As the command callback, it calls named page functions
 * back and shows debug toasts. Methods that read the view's context need a non-null view set
 * first.
 */
package com.vivo.analytics.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.util.LogSwitch;
import com.vivo.analytics.util.LogUtil;
import com.vivo.v5.webkit.WebView;

import com.vivo.analytics.util.Logger;

@NoPorGuard
public class V5WebJSManager implements BaseReportCommand.OnCommandExcuteCallback, JSInterface {

    private static final String TAG = "V5WebJSManager";
    private static final String COMMAND = "reportCommand";
    private WebView mWebview;

    public void setWebview(WebView v) {
        mWebview = v;
        // A null view only clears the reference, and nothing is registered.
        if(mWebview != null) {
            mWebview.getSettings().setJavaScriptEnabled(true);
            mWebview.addJavascriptInterface(this, COMMAND);
        }
    }
    
    @Override
    public void catchErrorByWeb(String funName) {
        Logger.debug(TAG, "catchErrorByWeb");
        if (TextUtils.isEmpty(funName) || mWebview == null) return;
        if (!isFunctionName(funName)) return;
        // Only names that passed isFunctionName reach this point, so the page gets a bare call
        // such as javascript:app.onError().
        mWebview.loadUrl("javascript:" + funName + "()");

    }

    /**
     * Accepts dot-separated identifier paths. The -1 limit keeps trailing empty pieces, so "",
     * "a." and "a..b" fail on an empty part. "app.onError" passes, while "alert(1)" fails because
     * '(' is not an identifier character.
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
        // The toast appears only while debug logging is switched on.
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
        // A new dispatcher is made for each call, and this manager is passed as its callback
        // argument.
        new CommandDispatcher().dispatch(mWebview.getContext(), funName, parameters, this);
    }

    @JavascriptInterface
    @Override
    public String processEvent(String eventId,int online,boolean immediately,boolean isEncrypt,String content) {
        return EventProcessor.process(mWebview.getContext(), eventId, online, immediately, isEncrypt, content);
    }

}
