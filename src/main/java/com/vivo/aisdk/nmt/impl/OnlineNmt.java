/*
 * Sends online translation work over HTTP: text translation, image translation, language
 * detection, suggestions and language listing. Each method first reports error 12000 to the
 * request when there is no network. It then reads positional values out of request.getData() and
 * builds a parameter map, reusing a caller-supplied map when one is given. It adds requestId and
 * common parameters and enqueues an asynchronous call through AIHttpClient. Results reach the
 * request through a ConvertCallback that wraps a converter chosen per API. A map value
 * "_AISDK_INNER_isCloudVerify" equal to the String "true" switches the base URL and the client's
 * cloud verification flag.
 */
package com.vivo.aisdk.nmt.impl;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.http.AIHttpClient;
import com.vivo.aisdk.http.builder.GetRequestBuilder;
import com.vivo.aisdk.http.builder.PostMultiPartRequestBuilder;
import com.vivo.aisdk.http.builder.PostParamsRequestBuilder;
import com.vivo.aisdk.http.convert.ConvertCallback;
import com.vivo.aisdk.nmt.NmtConstant;
import com.vivo.aisdk.nmt.config.NmtHttpParams;
import com.vivo.aisdk.nmt.config.NmtLangCodes;
import com.vivo.aisdk.nmt.converter.ImgTranConverter;
import com.vivo.aisdk.nmt.converter.LanguageConverter;
import com.vivo.aisdk.nmt.converter.TranslateConverter;
import com.vivo.aisdk.nmt.request.OnlineNmtApi;
import com.vivo.aisdk.support.HttpParamsUtils;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OnlineNmt implements OnlineNmtApi {
    private static OnlineNmt instance = null;

    private OnlineNmt() {

    }

    /**
     * Double-checked creation of the single instance; the constructor is private, so this is the
     * only way to get one.
     */
    public static OnlineNmt getInstance() {
        if (instance == null) {
            synchronized (OnlineNmt.class) {
                if (instance == null) {
                    instance = new OnlineNmt();
                }
            }
        }
        return instance;
    }

    /**
     * Reads text, from and to (by the local language pair) out of the request data.
     */
    private String[] getLocalTranslateParams(Request request) {
        // Slots are text, from and to; each stays null when its input is missing or of the wrong
        // type, e.g. {"hi", "3"} gives {"hi", null, null}.
        String[] params = new String[3];
        Object[] data = request.getData();
        if (data != null && data.length > 1) {
            Object text = data[0];
            if (text != null && text instanceof String) {
                params[0] = (String) text;
            }
            Object langIndex = data[1];
            if (langIndex != null && langIndex instanceof Integer) {
                // The Integer goes through the local pair table, not the cloud table that
                // translate uses.
                String[] langPair = getLocalLangPair(((Integer) langIndex).intValue());
                if (langPair != null && langPair.length == 2) {
                    params[1] = langPair[0];
                    params[2] = langPair[1];
                }
            }
        }
        return params;
    }

    /**
     * Empty; this class keeps no state besides the singleton.
     */
    @Override
    public void release() {

    }

    @Override
    public void translate(Request request) {
        LogUtils.d("onlineNmt translate");
        // Checked before the data is read, so a device without network gets 12000 even for a
        // malformed request.
        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }
        Object[] data = request.getData();
        String translateContent = null;
        String from = null;
        String to = null;
        Map<String, Object> externMap = null;

        // Positions are 0 text String, 1 cloud language pair Integer and 2 extra params Map; each
        // is ignored when absent or of another type.
        if (data != null) {
            if (data.length > 0) {
                if (data[0] != null && data[0] instanceof String) {
                    translateContent = (String) data[0];
                }

            }
            if (data.length > 1) {
                if (data[1] != null && (data[1] instanceof Integer)) {
                    String[] langPair = getCloudLangPair((int) data[1]);
                    if (langPair != null && langPair.length == 2) {
                        from = langPair[0];
                        to = langPair[1];
                    }
                }
            }
            if (data.length > 2) {
                if (data[2] != null && data[2] instanceof Map) {
                    // The caller's map is used as is, so the keys added below are written into
                    // that map.
                    externMap = (Map<String, Object>) data[2];
                }
            }
        }
        if (externMap == null) {
            externMap = new ArrayMap<>();
        }
        // Only the String "true" enables verification; a Boolean true is not equal to it.
        boolean isCloudVerify = "true".equals(externMap.get("_AISDK_INNER_isCloudVerify"));

        // A requestId already in the caller's map is kept instead of the request's own id.
        if (!externMap.containsKey("requestId")) {
            externMap.put("requestId", request.getRequestId());
        }
        // set from&to
        if (!externMap.containsKey("from") && !externMap.containsKey("to")) {
            // from and to come from the pair only when the map has neither key. If it has just one
            // of them, nothing is added and no error is raised; for example, a map holding only
            // "from" skips this block.
            if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
                request.onError(NmtConstant.ResultCode.ERROR_NMT_PARAMS_ILLEGAL, "params error, from/to is null");
                return;
            }
            externMap.put("from", from);
            externMap.put("to", to);
        }
        // set translate content
        if (TextUtils.isEmpty(translateContent)) {
            // Empty or missing text fails after from and to have already been written into the
            // map.
            request.onError(NmtConstant.ResultCode.ERROR_NMT_PARAMS_ILLEGAL, "params error, text is null");
            return;
        }
        // The text is encoded before it is added; only this method checks it for emptiness first,
        // detectLanguage and suggest do not.
        externMap.put("text", HttpParamsUtils.encodeContent(translateContent));

        // add common params
        NmtHttpParams.addCommonParams(externMap);

        // The base URL depends on the verify flag, and the request's timeout is used for both
        // connect and read.
        String mainUrl = NmtLangCodes.getBaseUrlForDebug(isCloudVerify) + "/translation/query";
        // getDataParseVer reads the finished map, after every param has been added.
        AIHttpClient.post()
                .url(mainUrl)
                .cloudVerity(isCloudVerify)
                .params(externMap)
                .addLogTAG("translate")
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout()) // timeout
                .readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new TranslateConverter(Utils.getDataParseVer(externMap)), request));
    }

    /**
     * Argument of the request
     * 0: language type, 2 lists all languages
     *
     * @param request
     */
    @Override
    public void queryAvailableLanguage(Request request) {
        LogUtils.d("onlineNmt queryAvailableLanguage");
        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }
        Object[] data = request.getData();
        String onlyInstalled = "1";
        // All languages ("online" = "0") are asked for only when data holds exactly one value and
        // that value is the Integer 2; anything else, including {2, x}, keeps "1".
        if (data != null && data.length == 1) {
            Object param = data[0];
            if (param instanceof Integer) {
                if ((int) param == 2) {
                    onlyInstalled = "0";
                }
            }
        }
        // A fresh map is used, so no caller parameters or verify flag apply and the plain base URL
        // is used.
        Map<String, Object> params = new HashMap<>();
        NmtHttpParams.addCommonParams(params);
        params.put("online", onlyInstalled);
        AIHttpClient.get()
                .url(NmtLangCodes.getBaseUrl() + "/translation/lang/list")
                .params(params)
                .tag(request.getApiStat())
                .addLogTAG("queryAvailableLanguage")
                .connectTimeout(request.getTimeout()) // timeout
                .readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new LanguageConverter(), request));
    }

    private String[] getLocalLangPair(int code) {
        String langPairName = NmtLangCodes.getLangPairName(code);
        if (!"unknown".equals(langPairName)) {
            // A name such as "xx2yy" splits into {"xx", "yy"}; a name with no "2" or with several
            // gives another length, and null is returned.
            String[] sp = langPairName.split("2");
            if (sp.length == 2) {
                return sp;
            }
        }
        return null;
    }

    /**
     * <li>0: the file path
     * <li>1: translation language pair
     * <li>2: request args
     *
     * @param request
     */
    @Override
    public void translateImage(Request request) {
        LogUtils.d("online nmt translateImg start");
        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }
        // Prepare parameters
        Object[] data = request.getData();

        String filePath = null;
        Map<String, Object> params = null;

        String from = null;
        String to = null;
        // 0: the file path
        if (data != null) {
            if (data.length > 0) {
                Object fp = data[0];
                if (fp != null && fp instanceof String) {
                    filePath = (String) fp;
                }
            }
            // 1: translation language pair
            if (data.length > 1) {
                Object langIndex = data[1];
                if (langIndex != null && langIndex instanceof Integer) {
                    String[] langPair = getCloudLangPair((int) langIndex);
                    if (langPair != null && langPair.length == 2) {
                        from = langPair[0];
                        to = langPair[1];
                    }
                }
            }
            // 2: request args
            if (data.length > 2) {
                Object param = data[2];
                if (param != null && param instanceof Map) {
                    params = (Map<String, Object>) param;
                }
            }
        }
        // A null path and a path to a missing file are rejected separately, with the same result
        // code.
        if (filePath == null) {
            request.onError(NmtConstant.ResultCode.ERROR_NMT_PARAMS_ILLEGAL, "params error, online filePath is null");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            request.onError(NmtConstant.ResultCode.ERROR_NMT_PARAMS_ILLEGAL, "params error, online file not exists");
            return;
        }
        if (params == null) {
            params = new ArrayMap<>();
        }
        // Boxed here but never null, since equals returns a primitive; it is unboxed when passed
        // to cloudVerity and getBaseUrlForDebug.
        Boolean isCloudVerify = "true".equals(params.get("_AISDK_INNER_isCloudVerify"));

        if (!params.containsKey("requestId")) {
            params.put("requestId", request.getRequestId());
        }
        // add common params
        NmtHttpParams.addCommonParams(params);
        // set from&to
        if (!params.containsKey("from") && !params.containsKey("to")) {
            // Common params are added before this check, unlike in translate, so a from/to error
            // leaves the caller's map already holding them.
            if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
                request.onError(NmtConstant.ResultCode.ERROR_NMT_PARAMS_ILLEGAL, "params error, from/to is null");
                return;
            }
            params.put("from", from);
            params.put("to", to);
        }

        // The file and params travel in one multipart body built by
        // NmtHttpParams.buildMultiParams.
        String imgTranUrl = NmtLangCodes.getBaseUrlForDebug(isCloudVerify) + "/fy/v2/img";
        AIHttpClient.postMultiPart()
                .multiParams(NmtHttpParams.buildMultiParams(params, file))
                .url(imgTranUrl)
                .cloudVerity(isCloudVerify)
                .addLogTAG("translateImg")
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout()) // timeout
                .readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new ImgTranConverter(), request));
    }

    @Override
    public void detectLanguage(Request request) {
        LogUtils.d("onlineNmt suggest");
        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }
        Object[] data = request.getData();
        String suggestText = null;
        Map<String, Object> externMap = null;
        // Positions are 0 text String and 1 extra params Map; no language pair is read.
        if (data != null) {
            if (data.length > 0) {
                if (data[0] != null && data[0] instanceof String) {
                    suggestText = (String) data[0];
                }
            }

            if (data.length > 1) {
                if (data[1] != null && data[1] instanceof Map) {
                    externMap = (Map<String, Object>) data[1];
                }
            }
        }
        if (externMap == null) {
            externMap = new HashMap<>();
        }

        boolean isCloudVerify = "true".equals(externMap.get("_AISDK_INNER_isCloudVerify"));

        if (!externMap.containsKey("requestId")) {
            externMap.put("requestId", request.getRequestId());
        }

        // Here the text goes to encodeContent without the emptiness check translate makes.
        externMap.put("text", HttpParamsUtils.encodeContent(suggestText));

        NmtHttpParams.addCommonParams(externMap);

        // Same parameter handling and converter as translate, but a different endpoint and log
        // tag.
        String baseUrl = NmtLangCodes.getBaseUrlForDebug(isCloudVerify) + "/fy/detector";
        AIHttpClient.post()
                .url(baseUrl)
                .cloudVerity(isCloudVerify)
                .params(externMap)
                .addLogTAG("langDetect")
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout()) // timeout
                .readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new TranslateConverter(Utils.getDataParseVer(externMap)), request));
    }

    /**
     * @param langIndex cloud language pair index
     */
    private String[] getCloudLangPair(int langIndex) {
        // Same split rule as getLocalLangPair, but reads the cloud table, which translate and
        // translateImage use.
        String langPairName = NmtLangCodes.getCloudLangPairName(langIndex);
        if (!"unknown".equals(langPairName)) {
            String[] sp = langPairName.split("2");
            if (sp.length == 2) {
                return sp;
            }
        }
        return null;
    }

    @Override
    public void suggest(Request request) {
        LogUtils.d("onlineNmt suggest");
        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }
        // Reads data the same way as detectLanguage; only the endpoint and log tag differ.
        Object[] data = request.getData();
        String suggestText = null;
        Map<String, Object> externMap = null;
        if (data != null) {
            if (data.length > 0) {
                if (data[0] != null && data[0] instanceof String) {
                    suggestText = (String) data[0];
                }
            }

            if (data.length > 1) {
                if (data[1] != null && data[1] instanceof Map) {
                    externMap = (Map<String, Object>) data[1];
                }
            }
        }
        if (externMap == null) {
            externMap = new HashMap<>();
        }

        boolean isCloudVerify = "true".equals(externMap.get("_AISDK_INNER_isCloudVerify"));

        if (!externMap.containsKey("requestId")) {
            externMap.put("requestId", request.getRequestId());
        }

        externMap.put("text", HttpParamsUtils.encodeContent(suggestText));

        NmtHttpParams.addCommonParams(externMap);

        String suggestUrl = NmtLangCodes.getBaseUrlForDebug(isCloudVerify) + "/fy/suggest";
        AIHttpClient.post()
                .url(suggestUrl)
                .cloudVerity(isCloudVerify)
                .params(externMap)
                .addLogTAG("suggest")
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout()) // timeout
                .readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new TranslateConverter(Utils.getDataParseVer(externMap)), request));
    }
}
