package com.vivo.analytics.web;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a command that a page asks for by name. The SDK knows no page command besides the error
 * report, so a name it cannot run is reported back to the page (catchErrorByWeb), and parameters
 * that are not JSON end in catchErrorByLocal.
 */
public class CommandDispatcher {
    private static final String TAG = "CommandDispatcher";
    static final String FUN_SHOW_ERROR = "showWebErrorMsg";

    public void dispatch(Context context, String funName, String parameters,
                         BaseReportCommand.OnCommandExcuteCallback callback) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(funName)) {
            callback.catchErrorByLocal();
            return;
        }
        JSONObject json = null;
        if (!TextUtils.isEmpty(parameters)) {
            try {
                json = new JSONObject(parameters);
            } catch (JSONException e) {
                LogUtil.e(TAG, "bad parameters of " + funName, e);
                callback.catchErrorByLocal();
                return;
            }
        }
        if (FUN_SHOW_ERROR.equals(funName)) {
            callback.showWebErrorMsg(json == null ? null : json.optString("msg", null));
            return;
        }
        LogUtil.i(TAG, "unknown command " + funName);
        callback.catchErrorByWeb(json == null ? null : json.optString("callback", null));
    }
}
