/*
 * Sends computer-vision requests to a remote HTTP service. Most public operations follow the same
 * steps: check connectivity, read positional arguments from the Request, check that the input file
 * exists, fill a parameter map with requestId and common fields, and enqueue an asynchronous
 * multipart POST. A ConvertCallback then turns the response into the request's result through an
 * endpoint-specific converter. Problems found before sending are reported through request.onError,
 * or onFailure in getCall, and the method returns without touching the network. ocrRecommend and
 * picAnalysisV2 send their request only after a location lookup calls back, while getCall returns
 * the OkHttp Call of a streamed request. The single instance comes from getInstance.
 */
package com.vivo.aisdk.cv.api;

import android.graphics.BitmapFactory;
import android.location.Location;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.vivo.aisdk.aigc.endpoint.AIParamsProcessor;
import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.cv.CvConstant;
import com.vivo.aisdk.cv.util.CvRequestParams;
import com.vivo.aisdk.cv.net.OnlineCvNet;
import com.vivo.aisdk.cv.parser.BytesConverter;
import com.vivo.aisdk.cv.parser.DataResultParser;
import com.vivo.aisdk.cv.parser.ExpAreaConverter;
import com.vivo.aisdk.cv.parser.GarbageConverter;
import com.vivo.aisdk.cv.parser.IotConverter;
import com.vivo.aisdk.cv.parser.OcrDataConverter;
import com.vivo.aisdk.cv.parser.PassThroughConverter;
import com.vivo.aisdk.cv.parser.QuestionAnalysisParser;
import com.vivo.aisdk.cv.parser.VersionConfigConverter;
import com.vivo.aisdk.cv.parser.VerticalsConverter;
import com.vivo.aisdk.http.AIHttpClient;
import com.vivo.aisdk.http.builder.GetRequestBuilder;
import com.vivo.aisdk.http.builder.PostMultiPartRequestBuilder;
import com.vivo.aisdk.http.convert.ConvertCallback;
import com.vivo.aisdk.locate.LocateTask;
import com.vivo.aisdk.model.CompressPicInfo;
import com.vivo.aisdk.support.FileUtils;
import com.vivo.aisdk.support.HttpParamsUtils;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.MapUtils;
import com.vivo.aisdk.support.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Holds no per-request fields, so each call builds its own builder. Keys are put straight into
 * whatever map request.getData returns.
 */
public class OnlineCvApi implements CvCallApi{
    /**
     * Null until the first getInstance call, then assigned once inside the class lock.
     */
    private static OnlineCvApi instance;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private OnlineCvApi() {
    }

    @Override
    public void init2() {

    }

    /**
     * Data slots: 0 is the image path (required, must exist), 1 is an optional CompressPicInfo,
     * and 2 is an optional parameter map. The compression flag and info go to ExpAreaConverter for
     * response handling.
     */
    @Override
    public void questionCal(final Request request) {
        LogUtils.d("online cv questionCal start");

        // Checked before any argument so an offline device fails at once with code 12000 and no
        // file access.
        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        String filePath = request.getData(0, String.class);
        if (filePath == null) {
            request.onError(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, online filePath is null");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            request.onError(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, online file not exists");
            return;
        }

        CompressPicInfo compressPicInfo = request.getData(1, CompressPicInfo.class);

        // A missing map is replaced by an empty one so the puts below always have a target.
        Map params = request.getData(2, Map.class);
        if (params == null) {
            params = new ArrayMap<>();
        }

        // The flag defaults to true, so an absent key keeps it on; parse2Bool also receives true
        // as its fallback.
        String neededStr = MapUtils.get(params, "_AISDK_INNER_compressIsNeed", null);
        boolean isNeeded = true;
        if (neededStr != null) {
            isNeeded = Utils.parse2Bool(neededStr, true);
        }

        // A requestId the caller supplied is kept; the request's own id fills it only when the key
        // is absent.
        if (!params.containsKey("requestId")) {
            params.put("requestId", request.getRequestId());
        }

        CvRequestParams.addCommonParams(params);

        String url = OnlineCvNet.getSchemeAndHostUrl()
                + "/v3/question/ocrCalc";

        PostMultiPartRequestBuilder builder = AIHttpClient.postMultiPart()
                .multiParams(CvRequestParams.getRequestParams(params, file))
                .url(url)
                .tag(request.getApiStat())
                .addLogTAG("questionCal")
                .cloudVerity(true)
                .connectTimeout(request.getTimeout());

        // Read timeout and connect timeout share the single value from request.getTimeout().
        builder.readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new ExpAreaConverter(isNeeded, compressPicInfo), request));
    }

    /**
     * Data slots: 0 is the image path and 1 is an optional map. The upload waits for a location
     * callback so the coordinates can be included.
     */
    @Override
    public void ocrRecommend(final Request request) {
        LogUtils.d("online cv ocrRecommend start");

        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        String filePath = request.getData(0, String.class);
        if (filePath == null) {
            request.onError(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, online filePath is null");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            request.onError(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, online file not exists");
            return;
        }

        Map params = request.getData(1, Map.class);
        if (params == null) {
            params = new ArrayMap<>();
        }
        if (!params.containsKey("requestId")) {
            params.put("requestId", request.getRequestId());
        }
        // Unlike requestId, classes and appstoreVersion are overwritten even if the caller set
        // them.
        params.put("classes", String.valueOf(8));
        params.put("appstoreVersion", HttpParamsUtils.getAppStoreVersionCode());

        CvRequestParams.addCommonParams(params);

        // The anonymous listener below can only capture an effectively final local, and params was
        // reassigned above, so a final alias is needed.
        final Map finalParams = params;

        // With inJustDecodeBounds set, decodeFile only fills outWidth/outHeight from the file
        // header and does not allocate pixels.
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, option);
        final int picWidth = option.outWidth;
        final int picHeight = option.outHeight;
        // Long side over short side, so orientation doesn't matter: 1080x1920 gives 1920/1080 ≈
        // 1.7777778, sent as "ratio:1.7777778".
        final float ratio = Math.max(picWidth, picHeight) * 1f / Math.min(picWidth, picHeight);
        params.put("extend", "ratio:" + ratio); // 扩展参数
        LocateTask locateTask = new LocateTask();
        // The HTTP call is built inside onLocate, so nothing is sent until LocateTask calls back.
        locateTask.startLocate(new LocateTask.ILocateListener() {
            @Override
            public void onLocate(Location location) {
                // With a null location the upload still happens, just without lng/lat.
                if (location != null) {
                    // Coordinates are stored as decimal strings through string concatenation.
                    finalParams.put("lng", location.getLongitude() + "");
                    finalParams.put("lat", location.getLatitude() + "");
                }

                String url = OnlineCvNet.getSchemeAndHostUrl()
                        + "/v3/picAnalysis/ocr.do";

                PostMultiPartRequestBuilder builder = AIHttpClient.postMultiPart()
                        .multiParams(CvRequestParams.getRequestParams(finalParams, file))
                        .url(url)
                        .addLogTAG("ocrRecommend")
                        .tag(request.getApiStat())
                        .cloudVerity(true)
                        .connectTimeout(request.getTimeout());

                builder.readTimeout(request.getTimeout())
                        .enqueue(new ConvertCallback(new OcrDataConverter(), request));
            }
        });
    }

    /**
     * Same slot layout as ocrRecommend (0 path, 1 optional map), posted to question.do with no
     * location step; QuestionAnalysisParser handles the response.
     */
    @Override
    public void getJDUrl(Request request) {
        LogUtils.d("online cv questionAnalysis start");

        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        String filePath = request.getData(0, String.class);
        if (filePath == null) {
            request.onError(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, online filePath is null");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            request.onError(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, online file not exists");
            return;
        }

        Map params = request.getData(1, Map.class);
        if (params == null) {
            params = new ArrayMap<>();
        }
        if (!params.containsKey("requestId")) {
            params.put("requestId", request.getRequestId());
        }

        CvRequestParams.addCommonParams(params);

        String url = OnlineCvNet.getSchemeAndHostUrl()
                + "/v3/picAnalysis/question.do";

        PostMultiPartRequestBuilder builder = AIHttpClient.postMultiPart()
                .multiParams(CvRequestParams.getRequestParams(params, file))
                .url(url)
                .cloudVerity(true)
                .addLogTAG("questionAnalysis")
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout());

        builder.readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new QuestionAnalysisParser(), request));
    }

    /**
     * Posts the image to the iot endpoint; slot 0 is the path and slot 1 is an optional map.
     */
    @Override
    public void iotAnalysis(Request request) {
        LogUtils.d("online cv iotAnalysis start");

        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        String filePath = request.getData(0, String.class);
        if (filePath == null) {
            request.onError(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, online filePath is null");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            request.onError(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, online file not exists");
            return;
        }

        Map params = request.getData(1, Map.class);
        if (params == null) {
            params = new HashMap<>();
        }
        // type defaults to "3" only when the caller left it unset.
        if (!params.containsKey("type")) {
            params.put("type", "3");
        }
        if (!params.containsKey("requestId")) {
            params.put("requestId", request.getRequestId());
        }

        CvRequestParams.addCommonParams(params);

        String url = OnlineCvNet.getSchemeAndHostUrl()
                + "/v3/img/iot";

        PostMultiPartRequestBuilder builder = AIHttpClient.postMultiPart()
                .multiParams(CvRequestParams.getRequestParams(params, file))
                .url(url)
                .cloudVerity(true)
                .addLogTAG("iot-analysis")
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout());

        // IotConverter gets request.getRequestId(), not the requestId value in the map, which the
        // caller may have set differently.
        builder.readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new IotConverter(request.getRequestId()), request));
    }

    /**
     * Same flow as getJDUrl against the gc endpoint, with GarbageConverter parsing the reply.
     */
    @Override
    public void garbageRecognition(Request request) {
        LogUtils.d("online cv garbageRecognition start");

        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        String filePath = request.getData(0, String.class);
        if (filePath == null) {
            request.onError(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, online filePath is null");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            request.onError(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, online file not exists");
            return;
        }

        Map params = request.getData(1, Map.class);
        if (params == null) {
            params = new ArrayMap<>();
        }
        if (!params.containsKey("requestId")) {
            params.put("requestId", request.getRequestId());
        }

        CvRequestParams.addCommonParams(params);

        String url = OnlineCvNet.getSchemeAndHostUrl()
                + "/v3/img/gc";

        PostMultiPartRequestBuilder builder = AIHttpClient.postMultiPart()
                .multiParams(CvRequestParams.getRequestParams(params, file))
                .url(url)
                .cloudVerity(true)
                .tag(request.getApiStat())
                .addLogTAG("garbageRecognition")
                .connectTimeout(request.getTimeout());

        builder.readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new GarbageConverter(), request));
    }

    /**
     * A GET with no file. All parameters go in the query string of the URL.
     */
    @Override
    public void loadConfig(final Request request) {
        LogUtils.d("online cv loadConfig start");

        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        // getCommonParams writes the common fields into the builder, then requestId is appended as
        // one more "&key=value" pair.
        StringBuilder stringBuilder = new StringBuilder();
        CvRequestParams.getCommonParams(stringBuilder);
        stringBuilder.append("&").append("requestId").append("=").append(request.getRequestId());

        // Uses the getSchemeAndHostUrl overload that takes an argument, and a path without the /v3
        // prefix the other endpoints use.
        String url = OnlineCvNet.getSchemeAndHostUrl(99)
                + "/picAnalysis/getConfigParams"
                + stringBuilder.toString();

        GetRequestBuilder builder = AIHttpClient.get()
                .url(url)
                .addLogTAG("loadConfig")
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout());

        builder.readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new VersionConfigConverter(), request));
    }

    @Override
    public void getBanner(Request request) {

    }

    /**
     * Slot 0 holds the parameter map itself and is required; there is no file.
     */
    @Override
    public void transform2FileV2(final Request request) {
        LogUtils.d("online cv transform2FileV2 start");

        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        Map params = request.getData(0, Map.class);
        if (params == null) {
            request.onError(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, online params is null");
            return;
        }

        if (!params.containsKey("requestId")) {
            params.put("requestId", request.getRequestId());
        }

        // Uses addCommonParamsV2 rather than addCommonParams.
        CvRequestParams.addCommonParamsV2(params);

        String url = OnlineCvNet.getSchemeAndHostUrl()
                + "/word2File";

        // The map is posted as is, without getRequestParams, because no file part is attached.
        PostMultiPartRequestBuilder builder = AIHttpClient.postMultiPart()
                .multiParams(params)
                .url(url)
                .cloudVerity(true)
                .addLogTAG("trans2FileV2")
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout());

        // BytesConverter handles the reply, so the result is handed back as bytes rather than
        // parsed text.
        builder.readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new BytesConverter(), request));
    }

    /**
     * Posts the image to ocrContent.do, and PassThroughConverter forwards the reply; slot layout
     * is 0 path, 1 optional map.
     */
    @Override
    public void recMedicine(Request request) {
        LogUtils.d("online cv ocr start");

        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        String filePath = request.getData(0, String.class);
        if (filePath == null) {
            request.onError(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, online filePath is null");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            request.onError(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, online file not exists");
            return;
        }

        Map params = request.getData(1, Map.class);
        if (params == null) {
            params = new ArrayMap<>();
        }
        if (!params.containsKey("requestId")) {
            params.put("requestId", request.getRequestId());
        }

        CvRequestParams.addCommonParams(params);

        String url = OnlineCvNet.getSchemeAndHostUrl()
                + "/v3/picAnalysis/ocrContent.do";

        PostMultiPartRequestBuilder builder = AIHttpClient.postMultiPart()
                .multiParams(CvRequestParams.getRequestParams(params, file))
                .url(url)
                .addLogTAG("ocr")
                .cloudVerity(true)
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout());

        builder.readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new PassThroughConverter(), request));
    }

    /**
     * Slot 0 is the image path and slot 1 an optional map. Unlike the other uploads, no requestId
     * is added to the map here.
     */
    @Override
    public void uploadPptImg(Request request) {
        LogUtils.d("online cv uploadPptImg start");

        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        String filePath = request.getData(0, String.class);
        if (filePath == null) {
            request.onError(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, online filePath is null");
            return;
        }
        File file = new File(filePath);

        // The image-type check runs before the existence check, so a path that fails it gets the
        // image error message.
        if (!FileUtils.isImageFile(file)) {
            LogUtils.d("file not exist or is not an image, return");
            request.onError(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, online file file not exist or is not an image");
            return;
        }
        LogUtils.d("file = " + file);
        if (!file.exists()) {
            request.onError(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, online file not exists");
            return;
        }

        Map params = request.getData(1, Map.class);
        if (params == null) {
            params = new HashMap();
        }

        CvRequestParams.addCommonParams(params);

        String url = OnlineCvNet.getSchemeAndHostUrl()
                + "/v3/pptImage";

        PostMultiPartRequestBuilder builder = AIHttpClient.postMultiPart()
                .multiParams(CvRequestParams.getRequestParams(params, file))
                .url(url)
                .cloudVerity(true)
                .addLogTAG("uploadPptImg")
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout());

        builder.readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new DataResultParser(), request));
    }

    /**
     * Double-checked creation: the outer check skips the lock once an instance exists. The inner
     * check stops two threads that both saw null from each creating one.
     */
    public static OnlineCvApi getInstance() {
        if (null == instance) {
            synchronized (OnlineCvApi.class) {
                if (null == instance) {
                    instance = new OnlineCvApi();
                }
            }
        }
        return instance;
    }

    /**
     * Slots are reversed compared with the other methods: 0 is the non-file map and 1 the file
     * path. Errors go through onFailure with two null extra arguments, and null is returned so the
     * caller gets no Call.
     */
    @Override
    public Call getCall(Request request) {
        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onFailure(12000, "network unavailable", null, null);
            return null;
        }

        String filePath;
        Map<String, Object> params;

        Map inputParams = request.getData(0, Map.class); // 非文件参数
        if (null == inputParams) {
            inputParams = new HashMap();
        }
        // Only a non-empty String counts as an image id; any other type, or an empty string, means
        // a file is required.
        boolean hasImageId = false;
        Object imageIdObj = inputParams.get("imageId");
        if (imageIdObj instanceof String) {
            hasImageId = !TextUtils.isEmpty((String) imageIdObj);
        }
        // Runs after imageId was read, so the choice between id and file is based on the caller's
        // original value.
        AIParamsProcessor.processParams(inputParams);
        if (hasImageId) {
            // 有imageId, 认为不需要file
            params = CvRequestParams.getStreamRequestParams(inputParams, null);
        } else {
            filePath = request.getData(1, String.class);
            if (TextUtils.isEmpty(filePath)) {
                request.onFailure(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL
                        , "params error, online file is null or empty", null, null);
                return null;
            }
            File file = new File(filePath);
            if (!file.exists()) {
                request.onFailure(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, online file not exists", null, null);
                return null;
            }
            params = CvRequestParams.getStreamRequestParams(inputParams, file);
        }

        String url = OnlineCvNet.getSchemeAndHostUrl() + "/v3/question/parse/stream";

        // Retries are enabled here, and below a write timeout is also set, unlike the other
        // uploads.
        PostMultiPartRequestBuilder builder = AIHttpClient.postMultiPart()
                .multiParams(params)
                .url(url)
                .cloudVerity(true)
                .retryEnable(Boolean.TRUE)
                .connectTimeout(request.getTimeout());

        // enqueueEventRequest returns the Call, which lets the caller cancel the streamed request.
        return builder.readTimeout(request.getTimeout())
                .writeTimeout(request.getTimeout())
                .tag(request.getApiStat())
                .addLogTAG("searchSubject")
                .enqueueEventRequest(request);

    }

    /**
     * Same location-then-upload flow as ocrRecommend, posted to general.do with
     * VerticalsConverter. Slot 1's map is read before the path is checked but is only used after
     * the checks.
     */
    @Override
    public void picAnalysisV2(Request request) {
        LogUtils.d("online cv picAnalysisV2 start");

        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        String filePath = request.getData(0, String.class);
        Map params = request.getData(1, Map.class);
        if (filePath == null) {
            request.onError(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, online filePath is null");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            request.onError(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, online file not exists");
            return;
        }

        if (params == null) {
            params = new ArrayMap<>();
        }

        if (!params.containsKey("requestId")) {
            params.put("requestId", request.getRequestId());
        }

        // appstoreVersion is always overwritten, while requestId is only filled when missing.
        params.put("appstoreVersion", HttpParamsUtils.getAppStoreVersionCode());

        CvRequestParams.addCommonParams(params);

        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, option);
        final int picWidth = option.outWidth;
        final int picHeight = option.outHeight;
        // Same aspect-ratio rule as ocrRecommend: long side divided by short side.
        final float ratio = Math.max(picWidth, picHeight) * 1f / Math.min(picWidth, picHeight);
        params.put("extend", "ratio:" + ratio); // 扩展参数

        final Map finalParams = params;
        LocateTask locateTask = new LocateTask();
        locateTask.startLocate(new LocateTask.ILocateListener() {
            @Override
            public void onLocate(Location location) {
                // Without a location fix the request is still sent, just without coordinates.
                if (location != null) {
                    finalParams.put("lng", location.getLongitude() + "");
                    finalParams.put("lat", location.getLatitude() + "");
                }

                String url = OnlineCvNet.getSchemeAndHostUrl()
                        + "/v3/picAnalysis/general.do";

                PostMultiPartRequestBuilder builder = AIHttpClient.postMultiPart()
                        .multiParams(CvRequestParams.getRequestParams(finalParams, file))
                        .url(url)
                        .addLogTAG("picAnalysisV2")
                        .tag(request.getApiStat())
                        .cloudVerity(true)
                        .connectTimeout(request.getTimeout());

                builder.readTimeout(request.getTimeout())
                        .enqueue(new ConvertCallback(new VerticalsConverter(), request));
            }
        });

    }

    /**
     * This and the other CvCallApi hooks below have empty bodies in this class, so calling them
     * has no effect.
     */
    @Override
    public void onResume(Request request) {

    }

    @Override
    public void onTick(Request request) {

    }

    @Override
    public void onFlush(Request request) {

    }

    @Override
    public void onShutdown(Request request) {

    }

    @Override
    public void onHeartbeat(Request request) {

    }

    @Override
    public void onCleanup(Request request) {

    }

    @Override
    public void onResumeEvent(Request request) {

    }

    @Override
    public void onSyncState(Request request) {

    }

    @Override
    public void getLegacy(Request request) {

    }

    @Override
    public void onRetry(Request request) {

    }

    @Override
    public void registerCallback(AISdkCallback aiSdkCallback, String legacyModelUrl, String legacyMd5, String legacyVersionCode) {

    }
}
