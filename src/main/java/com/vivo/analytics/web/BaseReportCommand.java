/*
 * Base for commands sent from a web page. parse turns the parameter string into a JSONObject for
 * the subclass's doParser, then posts doExcute to the main thread, where a subclass can report
 * back through the shared OnCommandExcuteCallback.
 */
package com.vivo.analytics.web;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.analytics.NoPorGuard;

import org.json.JSONException;
import org.json.JSONObject;

import com.vivo.analytics.util.Logger;

@NoPorGuard
public abstract class BaseReportCommand {
    private static final String TAG = "BaseReportCommand";

    /**
     * 挂载的上下文
     */
    protected Context mContext;
    /**
     * Bound to the context's main looper, so doExcute runs on the main thread whatever thread
     * called parse.
     */
    private final Handler mHandler;
    private final boolean mNotCompatibility;
    final OnCommandExcuteCallback mOnCommandExcuteCallback;

    BaseReportCommand(Context context, OnCommandExcuteCallback onCommandExcuteCallback) {
        this(context, onCommandExcuteCallback, false);
    }

    BaseReportCommand(Context context, OnCommandExcuteCallback onCommandExcuteCallback,
                      boolean notCompatibility) {
        mContext = context;
        mNotCompatibility = notCompatibility;
        mHandler = new Handler(mContext.getMainLooper());
        mOnCommandExcuteCallback = onCommandExcuteCallback;
    }

    protected abstract void doParser(JSONObject jsonObject);

    protected abstract void doExcute();

    /**
     * 事件执行、转发
     */
    private void excute() {
        // Posting means doExcute runs later, after parse has returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                doExcute();
            }
        });
    }

    /**
     * 解析输入参数
     */
    public void parse(String parameters) throws JSONException {
        // Empty or null input still executes the command, only without parsing, so subclass fields
        // keep their defaults.
        if (TextUtils.isEmpty(parameters)){
            excute();
            Logger.debug(TAG, "doParse, parameters is null");
            return;
        }

        // Malformed JSON throws JSONException here, before anything is posted, so the command
        // never runs. Parsing first also sets the fields before doExcute reads them.
        doParser(new JSONObject(parameters));
        excute();
    }

    /**
     * hybrid 通讯控制回调接口
     */
    @NoPorGuard
    public interface OnCommandExcuteCallback {
        /**
         * 通知H5，报错或者是错误日志
         */
        void catchErrorByWeb(String funName);

        /**
         * 查看web发过来的报错信息
         */
        void showWebErrorMsg(String msg);

        /**
         * H5发数据错误，在客户端本地报错
         */
        void catchErrorByLocal();
    }
}
