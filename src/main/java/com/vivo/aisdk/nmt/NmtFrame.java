/*
 * Gives one frame its translation calls. Each request method builds an ApiRequest with the
 * matching builder and ApiType, sends it through the frame's NmtRequestProcessor, and returns the
 * request id that cancelRequest takes, or null when its own argument check fails. V3 methods set
 * KEY_IS_CLOUD_VERIFY to "true" and delegate, mostly to V2, which adds data-version params and
 * then reaches the base method. The String[]-returning translate wraps the callback form, holding
 * a lock while sending and waiting, so a worker thread gets the texts back directly.
 */
package com.vivo.aisdk.nmt;

import static com.vivo.aisdk.nmt.NmtConstant.KEY_IS_CLOUD_VERIFY;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.nmt.NmtConstant.ApiType;
import com.vivo.aisdk.nmt.NmtConstant.ResultCode;
import com.vivo.aisdk.nmt.config.NmtConfigHolder;
import com.vivo.aisdk.nmt.request2.ImageTranslateBuilder;
import com.vivo.aisdk.nmt.request2.TextServiceBuilder;
import com.vivo.aisdk.nmt.request2.TextTranslateBuilder;
import com.vivo.aisdk.router.IFrame;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NmtFrame implements IFrame {
    private static final String TAG = "NmtFrame";

    /**
     * One processor per frame: every request method sends through it, and cancelRequest and
     * clearTasks reach only the requests it lists.
     */
    private NmtRequestProcessor mNmtProcessor;


    NmtFrame() {
        mNmtProcessor = new NmtRequestProcessor();

    }

    public void cancelRequest(String requestId) {
        mNmtProcessor.cancelRequest(requestId);
    }

    @Override
    public void clearTasks() {
        mNmtProcessor.cancelAll();
    }

    /**
     * Config lives in the NmtConfigHolder singleton, so it is shared by all frames; the returned
     * int is whatever its init reports.
     */
    public int initConfig(Map<String, ?> configs) {
        return NmtConfigHolder.getInstance().init(configs);
    }

    /**
     * Builds the callback for the blocking translate: it writes into result[0], the holder the
     * caller returns, and then wakes the thread waiting on lock.
     */
    private AISdkApiCallback newSyncTranslateCallback(final String[][] result, final Object lock) {
        return new AISdkApiCallback() {
        @Override
        public void onAiResult(int resultCode, String msg, int apiType, ApiStat apiStat, Object... bundle) {
            try {
                LogUtils.d("onAIResult");
                // Only result code 200 with a non-null first bundle item is parsed; any other
                // reply, or one without a "translate" array, leaves result[0] holding the input
                // texts.
                if (resultCode == 200 && bundle != null && bundle.length > 0 && bundle[0] != null) {
                    String response = (String) bundle[0];
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.optJSONArray("translate");
                    if (jsonArray != null) {
                        // For a response {"translate":["a","b"]} the holder becomes {"a","b"}; a
                        // JSON parse failure is only logged.
                        result[0] = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            result[0][i] = jsonArray.getString(i);
                        }
                    }
                }
            } catch (JSONException jsonE) {
                LogUtils.i(TAG, "json parse error " + jsonE);
            } catch (Exception e) {
                LogUtils.i(TAG, "something error " + e);
            } finally {
                // The finally block always wakes the waiter, even after a parse error. notifyAll
                // needs the lock held, and the waiter released it by waiting.
                synchronized (lock) {
                    try {
                        lock.notifyAll();
                    } catch (Exception e) {
                        LogUtils.e("notify error ! " + e);
                    }
                }
            }
        }
    };
    }

    /**
     * Passes a null Handler on to the six-argument translate.
     */
    @Deprecated
    public String translate(String[] strings, int languageCode, AISdkApiCallback callback, long timeoutInMs, Map<String, String> params) {
        return translate(strings, languageCode, callback, timeoutInMs, null, params);
    }

    /**
     * Checks that texts are present and that params carry non-empty "from" and "to". On failure it
     * reports ERROR_NMT_PARAMS_ILLEGAL (71001) to the callback, which must therefore be non-null,
     * and returns null. Valid input goes on with mode -1, outside the TranslateContract codes 0 to
     * 20.
     */
    @Deprecated
    public String translate(String[] strings, AISdkApiCallback callback, long timeoutInMs, Map<String, String> params) {
        if (strings == null || strings.length == 0 || params == null
                || TextUtils.isEmpty(params.get("from"))
                || TextUtils.isEmpty(params.get("to"))) {
            callback.onAiResult(ResultCode.ERROR_NMT_PARAMS_ILLEGAL, "params error, texts or from/to is null", ApiType.TYPE_NMT_TRANSLATE, null);
            return null;
        }
        return translate(strings, -1, callback, timeoutInMs, params);
    }

    /**
     * Synchronous translation: blocks until the callback delivers a result or the timeout (plus one second) passes.
     * Returns the input texts when no result arrives.
     */
    public String[] translate(String[] strings, int languageCode, long timeoutInMs, Map<String, String> others) {

        // The call blocks for up to timeoutInMs plus one second, which would freeze the UI thread,
        // so calls on the main looper are refused with IllegalUseException.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LogUtils.e("call in mainThread");
            throw new IllegalUseException("SHOULD NOT CALL SYNC TRANSLATE IN MAIN THREAD!!!");
        }
        // A final one-slot array lets the anonymous callback overwrite the result, since it cannot
        // assign a local variable.
        final String[][] result = {strings};
        final Object lock = new Object();

        // Sending while holding the lock keeps a callback on another thread from notifying before
        // wait starts. A callback run on this thread, such as the not-certified reply, notifies
        // first, so the call then lasts the full wait.
        synchronized (lock) {
            try {
                translate(strings, languageCode, newSyncTranslateCallback(result, lock), timeoutInMs, others);
                // With timeoutInMs 3000 the wait ends after at most 4000 ms; an interrupt is
                // logged and the current result is returned.
                lock.wait(timeoutInMs + 1000);
            } catch (InterruptedException e) {
                LogUtils.e("translate InterruptedException " + e);
            }
        }

        return result[0];
    }

    /**
     * Passes params through Utils.buildParmasWithDataVer and then into the validating translate
     * above.
     */
    public String translateV2(String[] texts, AISdkApiCallback callback, long timeoutInMs, Map<String, String> params) {
        return translate(texts, callback, timeoutInMs, Utils.buildParmasWithDataVer(params));
    }

    /**
     * Writes the cloud-verify flag into the caller's own map when one is given, so that map keeps
     * the flag afterwards; a null map is replaced by a new one.
     */
    public String translateV3(String[] texts, AISdkApiCallback callback, long timeoutInMs, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(KEY_IS_CLOUD_VERIFY, "true");
        return translateV2(texts, callback, timeoutInMs, params);
    }

    /**
     * Every text translation ends here: the builder sets apiType TYPE_NMT_TRANSLATE (2101) and
     * request mode 1, and the returned id is the key cancelRequest looks up.
     */
    @Deprecated
    public String translate(String[] texts, int languageCode, AISdkApiCallback callback, long timeoutInMs, Handler responseHandler, Map<String, String> others) {
        ApiRequest request = new TextTranslateBuilder()
                .setTexts(texts)
                .params(others)
                .setMode(languageCode)
                .callback(callback)
                .timeout(timeoutInMs)
                .setRequestMode(1)
                .responseHandler(responseHandler)
                .apiType(ApiType.TYPE_NMT_TRANSLATE)
                .build();
        mNmtProcessor.sendRequest(request);
        return request.getRequestId();
    }

    /**
     * Unlike the bitmap overload without a mode, this one does no from/to check before building
     * the TYPE_NMT_TRANSLATE_IMG (2105) request.
     */
    public String translateImg(String path, int languageCode, AISdkApiCallback callback, long timeoutInMs, Handler responseHandler, Map<String, String> others) {
        ApiRequest request = new ImageTranslateBuilder()
                .setPath(path)
                .setImageType(languageCode)
                .callback(callback)
                .timeout(timeoutInMs)
                .responseHandler(responseHandler)
                .apiType(ApiType.TYPE_NMT_TRANSLATE_IMG)
                .params(others)
                .build();

        mNmtProcessor.sendRequest(request);
        return request.getRequestId();
    }

    public String translateImg(Bitmap bitmap, int languageCode, AISdkApiCallback callback, long timeoutInMs, Handler responseHandler, Map<String, String> others) {
        ApiRequest request = new ImageTranslateBuilder().setBitmap(bitmap)
                .callback(callback)
                .timeout(timeoutInMs)
                .responseHandler(responseHandler)
                .apiType(ApiType.TYPE_NMT_TRANSLATE_IMG)
                .setImageType(languageCode)
                .params(others).build();
        mNmtProcessor.sendRequest(request);
        return request.getRequestId();
    }

    /**
     * Same checks as the text translate, applied to a bitmap: a null bitmap, a null map or an
     * empty "from" or "to" sends 71001 to the callback and returns null; otherwise mode -1 is
     * passed.
     */
    public String translateImg(Bitmap bitmap, AISdkApiCallback callback, long timeoutInMs, Handler responseHandler, Map<String, String> others) {
        if (bitmap == null || others == null
                || TextUtils.isEmpty(others.get("from"))
                || TextUtils.isEmpty(others.get("to"))) {
            callback.onAiResult(ResultCode.ERROR_NMT_PARAMS_ILLEGAL, "params error, bitmap or from/to is null", ApiType.TYPE_NMT_TRANSLATE_IMG, null);
            return null;
        }
        return translateImg(bitmap, -1, callback, timeoutInMs, responseHandler, others);
    }

    /**
     * Sets the cloud-verify flag, mutating a given map as translateV3 does, and goes straight to
     * the validating bitmap overload with no data-version step.
     */
    public String translateImgV3(Bitmap bitmap, AISdkApiCallback callback, long timeoutInMs, Handler responseHandler, Map<String, String> others) {
        if (others == null) {
            others = new HashMap<>();
        }
        others.put(KEY_IS_CLOUD_VERIFY, "true");
        return translateImg(bitmap, callback, timeoutInMs, responseHandler, others);
    }

    /**
     * Builds a TYPE_NMT_SUGGEST (2106) request around one text with no validation; the V2 and V3
     * variants end here.
     */
    @Deprecated
    public String suggest(String text, AISdkApiCallback callback, long timeoutInMs, Handler callbackHandler, Map<String, String> others) {
        ApiRequest request = new TextServiceBuilder()
                .setText(text)
                .params(others)
                .callback(callback)
                .timeout(timeoutInMs)
                .responseHandler(callbackHandler)
                .apiType(ApiType.TYPE_NMT_SUGGEST)
                .build();
        mNmtProcessor.sendRequest(request);
        return request.getRequestId();
    }

    public String suggestV2(String text, AISdkApiCallback callback, long timeoutInMs, Handler callbackHandler, Map<String, String> params) {
        return suggest(text, callback, timeoutInMs, callbackHandler, Utils.buildParmasWithDataVer(params));
    }

    public String suggestV3(String text, AISdkApiCallback callback, long timeoutInMs, Handler callbackHandler, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(KEY_IS_CLOUD_VERIFY, "true");
        return suggestV2(text, callback, timeoutInMs, callbackHandler, params);
    }

    /**
     * Same as suggest but tagged TYPE_NMT_LANG_DETECT (2107), which is the only thing that tells
     * the two requests apart.
     */
    @Deprecated
    public String langDetect(String text, AISdkApiCallback callback, long timeoutInMs, Handler callbackHandler, Map<String, String> others) {
        ApiRequest request = new TextServiceBuilder()
                .setText(text)
                .params(others)
                .callback(callback)
                .timeout(timeoutInMs)
                .responseHandler(callbackHandler)
                .apiType(ApiType.TYPE_NMT_LANG_DETECT)
                .build();
        mNmtProcessor.sendRequest(request);
        return request.getRequestId();
    }

    public String langDetectV2(String text, AISdkApiCallback callback, long timeoutInMs, Handler callbackHandler, Map<String, String> others) {
        return langDetect(text, callback, timeoutInMs, callbackHandler, Utils.buildParmasWithDataVer(others));
    }

    /**
     * Sets the cloud-verify flag in the given map or a new one, then takes the V2 path through
     * buildParmasWithDataVer.
     */
    public String langDetectV3(String text, AISdkApiCallback callback, long timeoutInMs, Handler callbackHandler, Map<String, String> others) {

        if (others == null) {
            others = new HashMap<>();
        }
        others.put(KEY_IS_CLOUD_VERIFY, "true");

        return langDetectV2(text, callback, timeoutInMs, callbackHandler, others);
    }
}
