/*
 * Sends cloud CV requests for medicine recognition, banners, product-link conversion, ad resources
 * and generic resources. Each method first checks the network and, if offline, reports error 12000
 * to the request and returns without making a call. Otherwise it reads the request's first data
 * item as a Map and builds a URL from a service base plus parameters. It then enqueues an
 * asynchronous POST whose ConvertCallback converts the response with a DataTypeConverter and hands
 * it back to the same request, so results arrive later through that callback, not from the method.
 */
package com.vivo.aisdk.cv.api;

import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.cv.CvConstant;
import com.vivo.aisdk.cv.parser.DataTypeConverter;
import com.vivo.aisdk.cv.util.CvHelper;
import com.vivo.aisdk.cv.util.CvRequestParams;
import com.vivo.aisdk.http.AIHttpClient;
import com.vivo.aisdk.http.convert.ConvertCallback;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;

import java.util.HashMap;
import java.util.Map;

public class CvApiImpl implements CvServiceApi {
    @Override
    public void recMedicine(Request request) {
        LogUtils.d("online recMedicine start");
        if (!Utils.isNetworkConnected()) {
            LogUtils.w("network unavailable, plz check your network!");
            // The request receives the error itself, so callers see this failure through its
            // callbacks rather than as an exception.
            request.onError(12000, "network unavailable");
            return;
        }

        // Slot 0 may be absent; a null map is handled on the next line and is also passed to
        // getDataParseVer when the converter is built.
        Map src = request.getData(0, Map.class);
        // With no map the code becomes an empty string, so the query carries
        // "&medicineCode=&requestId=" followed by the request id.
        String resId = src == null ? "" : (String)src.get("resId");
        StringBuilder sb = new StringBuilder();
        sb.append("?");
        CvRequestParams.appendCommonParams(sb);
        // Values are appended exactly as given, with no URL encoding.
        sb.append("&medicineCode=").append(resId).append("&requestId=").append(request.getRequestId());

        String url = CvHelper.getServiceUrl(CvConstant.ApiType.TYPE_IR_GET_RES) + "/scanner/medicine" + sb.toString();

        // The apiStat tag ties the HTTP call to the request's statistics; converter type 3 is the
        // same one getBanner uses.
        AIHttpClient.post().url(url).addLogTAG("medicine").tag(request.getApiStat())
                        .enqueue(new ConvertCallback(new DataTypeConverter(3, Utils.getDataParseVer(src)), request));

    }

    @Override
    public void getBanner(Request request) {
        LogUtils.d("online recMedicine start");
        if (!Utils.isNetworkConnected()) {
            LogUtils.w("network unavailable, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        // The map only selects the parse version here, since getBanner sends no resource id.
        Map src = request.getData(0, Map.class);
        StringBuilder sb = new StringBuilder();
        sb.append("?");
        CvRequestParams.appendCommonParams(sb);
        sb.append("&requestId=").append(request.getRequestId());

        String url = CvHelper.getServiceUrl(CvConstant.ApiType.TYPE_IR_GET_RES) + "/scanner/banner" + sb.toString();
        AIHttpClient.post().url(url).addLogTAG("banner").tag(request.getApiStat())
                        .enqueue(new ConvertCallback(new DataTypeConverter(3, Utils.getDataParseVer(src)), request));

    }

    @Override
    public void getJDUrl(Request request) {
        LogUtils.d("online recMedicine start");
        if (!Utils.isNetworkConnected()) {
            LogUtils.w("network unavailable, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }
        Map src = request.getData(0, Map.class);
        // A fresh map lets the parameters below be added when the caller supplied no data.
        if (null == src) {
            src = new HashMap<>();
        }
        // Read before the common parameters and skuids are put into the same map.
        String resId = (String) src.get("resId");
        // Unlike the other methods, parameters go into the map and are sent through params(src)
        // rather than in the query string.
        CvRequestParams.putCommonParams(src);
        src.put("skuids", resId);
        src.put("requestId", request.getRequestId());

        // Built from the base URL rather than a per-API service URL.
        String url = CvHelper.getBaseUrl() + "/transUrls";
        // cloudVerity(true) is set only on this call, and converter type 1 is built here without a
        // parse version, unlike getRes.
        AIHttpClient.post().url(url).params(src).addLogTAG("getJDUrl").cloudVerity(true).tag(request.getApiStat())
                .enqueue(new ConvertCallback(new DataTypeConverter(1), request));
    }

    @Override
    public void getAdRes(Request request) {
        LogUtils.d("online recMedicine start");
        if (!Utils.isNetworkConnected()) {
            LogUtils.w("network unavailable, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        Map src = request.getData(0, Map.class);
        String resId = src == null ? "" : (String)src.get("resId");
        StringBuilder sb = new StringBuilder();
        sb.append("?");
        CvRequestParams.appendCommonParams(sb);
        // The resource id is sent under the name fileId, and the response uses converter type 2.
        sb.append("&fileId=").append(resId).append("&requestId=").append(request.getRequestId());

        String url = CvHelper.getServiceUrl(CvConstant.ApiType.TYPE_IR_GET_RES) + "/picAnalysis/file" + sb.toString();

        AIHttpClient.post().url(url).addLogTAG("getAdRes").tag(request.getApiStat())
                .enqueue(new ConvertCallback(new DataTypeConverter(2, Utils.getDataParseVer(src)), request));

    }

    @Override
    public void getRes(Request request) {
        LogUtils.d("online recMedicine start");
        if (!Utils.isNetworkConnected()) {
            LogUtils.w("network unavailable, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        Map src = request.getData(0, Map.class);
        String resId = src == null ? "" : (String)src.get("resId");
        StringBuilder sb = new StringBuilder();
        sb.append("?");
        CvRequestParams.appendCommonParams(sb);
        sb.append("&resId=").append(resId).append("&requestId=").append(request.getRequestId());

        // Follows the same steps as recMedicine, with path /getRes, the id sent as resId, and
        // converter type 1.
        String url = CvHelper.getServiceUrl(CvConstant.ApiType.TYPE_IR_GET_RES) + "/getRes" + sb.toString();
        AIHttpClient.post().url(url).addLogTAG("getRes").tag(request.getApiStat())
                .enqueue(new ConvertCallback(new DataTypeConverter(1, Utils.getDataParseVer(src)), request));
    }
}
