/*
 * A web command that reads a "msg" string from the page's parameters and, once posted to the main
 * thread, passes it to the callback's showWebErrorMsg.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.util.JsonUtil;

import org.json.JSONObject;

public class WebFunCommand extends BaseReportCommand {

    private static final String KEY_MSG = "msg";
    private String message;

    private WebFunCommand(Context context, OnCommandExcuteCallback onCommandExcuteCallback) {
        super(context, onCommandExcuteCallback);
    }

    @Override
    public void doExcute() {
        if(mOnCommandExcuteCallback != null) {
            mOnCommandExcuteCallback.showWebErrorMsg(message);
        }
    }

    @Override
    public void doParser(JSONObject parameters) {
        // A missing key leaves message null, with null as the fallback, and that null is then
        // handed on as is.
        this.message = JsonUtil.optString(KEY_MSG, parameters, null);
    }


}
