/*
 * Sends the painting HTTP calls. Each endpoint method checks connectivity first and reports error
 * 12000 through the request if offline. Otherwise it reads the parameter map at data index 0, sets
 * requestId unless already present, and adds common or submit parameters through
 * AIParamsProcessor. It then enqueues a call whose response StringConverter turns into a string,
 * which ConvertCallback delivers to the same request. Styles, prompts and task queries go out
 * through GetRequestBuilder2 with the map as parameters. Submit, cancel and retry serialise the
 * map into a JSON string and post it. Every call carries the headers from buildHeaders and uses
 * the request timeout for both connect and read.
 */
package com.vivo.aisdk.aigc;

import android.text.TextUtils;

import com.vivo.aisdk.aigc.convert.StringConverter;
import com.vivo.aisdk.aigc.endpoint.AIParamsProcessor;
import com.vivo.aisdk.aigc.endpoint.ApiEndpoints;
import com.vivo.aisdk.aigc.request.GetRequestBuilder2;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.http.AIHttpClient;
import com.vivo.aisdk.http.convert.ConvertCallback;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AIPaintingService implements AIPaintingApi {
    /**
     * Created lazily on the first getInstance call.
     */
    private static AIPaintingService sInstance;
    static final String LOG_TAG = "ai painting";

    public static AIPaintingService getInstance() {
        if (sInstance == null) {
            synchronized (AIPaintingService.class) {
                if (sInstance == null) {
                    sInstance = new AIPaintingService();
                }
            }
        }
        return sInstance;
    }

    private AIPaintingService() {
    }

    @Override
    public void init() {
    }

    @Override
    public void onServiceMissing(Request request) {
        LogUtils.d("online cv ai painting not found");
        // Reports code 10000 to the request, distinct from the 12000 used when the network is
        // down.
        request.onError(10000, "cv ai painting not fund service");
    }

    @Override
    public void getStyles(Request request) {
        LogUtils.d("ai painting start");
        // The connectivity check runs before the map is read, so an offline call adds no
        // parameters and sends nothing.
        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }
        Map<String, String> params = request.getData(0, Map.class);
        // An id the caller already put under requestId is kept. Otherwise the request's own id is
        // used; for styles and prompts this is the dataId value that AIArtEngine set.
        if (!params.containsKey("requestId")) {
            params.put("requestId", request.getRequestId());
        }

        // Common parameters are added after requestId, so the sent map holds both.
        AIParamsProcessor.addCommonParams(params);
        // The URL is the base that ApiEndpoints returns for AIPAINTING_BASE plus the styles path.
        // Every method here uses the same base with a different path.
        String url = ApiEndpoints.getUrl(AIConstant.ApiType.AIPAINTING_BASE)+AIConstant.HttpConstant.AI_PAINTING_STYLES;
        // The request's api stat object is attached as the tag, and retries are enabled.
        new GetRequestBuilder2().params(params)
                .url(url)
                .retryEnable(true)
                .addLogTAG(LOG_TAG)
                .cloudVerity(true)
                .headers(buildHeaders())
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout())
                .readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new StringConverter(), request));
    }

    @Override
    public void getPrompts(Request request) {
        LogUtils.d(LOG_TAG, "online cv start");

        if (!Utils.isNetworkConnected()) {
            LogUtils.e(LOG_TAG, "network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        Map<String, String> params = request.getData(0, Map.class);
        if (!params.containsKey("requestId")) {
            params.put("requestId", request.getRequestId());
        }

        AIParamsProcessor.addCommonParams(params);
        // Same flow as getStyles except for the prompts path; only the log calls here also pass
        // LOG_TAG.
        String url = ApiEndpoints.getUrl(AIConstant.ApiType.AIPAINTING_BASE)+AIConstant.HttpConstant.AI_PAINTING_PROMPTS;
        new GetRequestBuilder2().params(params)
                .url(url)
                .retryEnable(true)
                .addLogTAG(LOG_TAG)
                .cloudVerity(true)
                .headers(buildHeaders())
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout())
                .readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new StringConverter(), request));
    }


    @Override
    public void submitTask(Request request) throws JSONException {
        LogUtils.d("online cv ai painting start");
        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        // Index 0 holds the parameter map and index 1 an optional image URL string.
        Map<String, String> params = request.getData(0, Map.class);
        String imgUrl = request.getData(1, String.class);
        if (!params.containsKey("requestId")) {
            params.put("requestId", request.getRequestId());
        }

        //图片处理
        if (imgUrl != null && !params.containsKey("initImages")) {
            // The image URL goes into initImages only when it is non-null and the caller has not
            // set that key already.
            params.put("initImages", imgUrl);
        }

        // Submit adds parameters with addSubmitParams, while every other endpoint here uses
        // addCommonParams.
        AIParamsProcessor.addSubmitParams(params);
        String url = ApiEndpoints.getUrl(AIConstant.ApiType.AIPAINTING_BASE) + AIConstant.HttpConstant.AI_PAINTING_SUBMIT_TASK;

        JSONObject jsonObject = new JSONObject();
        // Each map entry becomes a top-level JSON field. putOpt skips entries whose value is null,
        // so {requestId=r1, x=null} serialises to {"requestId":"r1"}.
        for (String key : params.keySet()) {
            jsonObject.putOpt(key, params.get(key));
        }

        // Sends the JSON text as the request body rather than as separate parameters.
        AIHttpClient.postString().url(url)
                .jsonString(jsonObject.toString())
                .retryEnable(true)
                .addLogTAG(LOG_TAG)
                .cloudVerity(true)
                .headers(buildHeaders())
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout())
                .readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new StringConverter(), request));
    }

    @Override
    public void queryTask(Request request) {
        LogUtils.d("online cv ai painting start");
        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        Map<String, String> params = request.getData(0, Map.class);
        if (!params.containsKey("requestId")) {
            params.put("requestId", request.getRequestId());
        }
        AIParamsProcessor.addCommonParams(params);

        // Task queries use the GET builder like styles and prompts, with common parameters only.
        String url = ApiEndpoints.getUrl(AIConstant.ApiType.AIPAINTING_BASE) + AIConstant.HttpConstant.AI_PAINTING_QUERY_TASK;
        new GetRequestBuilder2().params(params)
                .url(url)
                .retryEnable(true)
                .addLogTAG(LOG_TAG)
                .cloudVerity(true)
                .headers(buildHeaders())
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout())
                .readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new StringConverter(), request));
    }

    @Override
    public void cancelTask(Request request) throws JSONException {
        LogUtils.d("online cv ai painting start");
        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        Map<String, String> params = request.getData(0, Map.class);
        if (!params.containsKey("requestId")) {
            params.put("requestId", request.getRequestId());
        }
        AIParamsProcessor.addCommonParams(params);

        // Cancel builds the same kind of JSON body as submit, but without the image handling and
        // with common parameters instead of submit parameters.
        String url = ApiEndpoints.getUrl(AIConstant.ApiType.AIPAINTING_BASE) + AIConstant.HttpConstant.AI_PAINTING_CANCEL_TASK;
        JSONObject jsonObject = new JSONObject();
        for (String key : params.keySet()) {
            jsonObject.putOpt(key, params.get(key));
        }

        AIHttpClient.postString().url(url)
                .jsonString(jsonObject.toString())
                .retryEnable(true)
                .addLogTAG(LOG_TAG)
                .cloudVerity(true)
                .headers(buildHeaders())
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout())
                .readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new StringConverter(), request));
    }

    @Override
    public void retryTask(Request request) throws JSONException {
        LogUtils.d("online cv ai painting start");
        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        Map<String, String> params = request.getData(0, Map.class);
        if (!params.containsKey("requestId")) {
            params.put("requestId", request.getRequestId());
        }
        AIParamsProcessor.addCommonParams(params);

        JSONObject jsonObject = new JSONObject();
        for (String key : params.keySet()) {
            jsonObject.putOpt(key, params.get(key));
        }

        // Retry builds the JSON before the URL, while cancel does the reverse; the order does not
        // change the body or the target.
        String url = ApiEndpoints.getUrl(AIConstant.ApiType.AIPAINTING_BASE) + AIConstant.HttpConstant.AI_PAINTING_RETRY_TASK;
        AIHttpClient.postString().url(url)
                .jsonString(jsonObject.toString())
                .retryEnable(true)
                .addLogTAG(LOG_TAG)
                .cloudVerity(true)
                .headers(buildHeaders())
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout())
                .readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new StringConverter(), request));
    }

    /**
     * Builds a new header map on each call from the current AIAuthInfo values, so a later
     * setParams affects only calls made after it. A null or empty value leaves its header out, and
     * with neither value set the map is empty.
     */
    private Map<String, String> buildHeaders() {
        Map<String, String> map = new HashMap<>();
        String openId = AIAuthInfo.getInstance().getOpenId();
        String vivoToken = AIAuthInfo.getInstance().getVivoToken();

        if (!TextUtils.isEmpty(openId)) {
            map.put("X-AI-GATEWAY-OPENID", openId);
        }

        if (!TextUtils.isEmpty(vivoToken)) {
            map.put("X-AI-GATEWAY-VIVOTOKEN", vivoToken);
        }
        return map;
    }
}
