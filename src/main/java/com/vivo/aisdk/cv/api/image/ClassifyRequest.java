/*
 * Runs image classification in up to two chained steps and hands the caller the final result.
 * doWork calls init, which compresses the input and queues one sub-request, then pops and starts
 * it for the serial type. If target classes are already known, that sub-request is the recognition
 * request. Otherwise a classify request runs first, and the shared callback turns its labels into
 * a recognition request limited to the time left. The final result goes back through
 * dispatchResult. The compressed file is removed in onFinish.
 */
package com.vivo.aisdk.cv.api.image;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.config.ConfigManager;
import com.vivo.aisdk.cv.CvConstant;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.support.ImageUtils;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.MapUtils;
import com.vivo.aisdk.support.StringUtils;
import com.vivo.aisdk.support.Utils;

import com.vivo.aisdk.cv.bean.DispatcherBean;
import com.vivo.aisdk.cv.bean.config.CategoryTags;
import com.vivo.aisdk.cv.util.CvHelper;
import com.vivo.aisdk.cv.capability.CVConfigHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compresses the image, resolves the target classes and chains the classify and
 * recognition requests.
 */
public class ClassifyRequest extends BaseImageRequest {
    protected Bitmap bitmap;
    protected String imagePath;
    /**
     * Path or URI of the compressed copy that every sub-request sends. onFinish deletes it unless
     * it is the caller's own imagePath.
     */
    private String compressedPath;
    private int rotation;
    private String roughClassify;
    private String specificClassify;
    /**
     * Category types to recognise, taken from the "classes" param or from the rough/specific
     * config. When this is null or empty, init sends the request through the classify step first.
     */
    private List<Integer> classes;
    /**
     * Timeout of the classify step alone, in milliseconds, independent of mTimeout.
     */
    private static final int REQUEST_TIMEOUT_MS = 1000;
    /**
     * Kept back from the remaining budget when the recognition step is built after classification,
     * so that step's timeout ends before the whole request's mTimeout.
     */
    private static final int TIME_MARGIN_MS = 100;
    /**
     * Taken at construction. The remaining budget after classification is measured from this
     * moment.
     */
    private long startTime;
    /**
     * A value of 1 always builds a single ImageRequestBuilder request in mode 1. Any other value
     * lets buildRequest choose from the per-class modes.
     */
    private int requestMode;

    /**
     * Capacity 5, but init adds only one request. doWork pops it and notifyRequestCancel clears
     * it.
     */
    private BlockingDeque<ApiRequest> requestQueue;
    /**
     * The sub-request that is running now, kept so that cancellation can reach it.
     */
    private ApiRequest currentRequest;

    /**
     * Shared by both steps. A TYPE_IR_IMAGE_CLASSIFY result starts the recognition step, and a
     * result of any other apiType is the final answer for the caller.
     */
    private AISdkApiCallback callback = new AISdkApiCallback() {
        @Override
        public void onAiResult(int errCode, String errMsg, int apiType, ApiStat apiStat, Object... obj) {
            if (apiType == CvConstant.ApiType.TYPE_IR_IMAGE_CLASSIFY) {
                List<Integer> classTypes = new ArrayList<>();
                // On an error code, empty payload or parse failure, classTypes stays empty.
                // buildRequest then sends category 0 in mixed mode instead of failing the request.
                if (errCode == 200 && obj != null && obj.length > 0 && obj[0] != null) {
                    try {
                        LogUtils.d(mLogTag, "onResult " + obj[0]);
                        JSONObject response = new JSONObject((String) obj[0]);
                        JSONArray rect = response.optJSONArray("data");
                        if (rect != null) {
                            for (int i = 0; i < rect.length(); i++) {
                                JSONObject detect = rect.getJSONObject(i);
                                // Each entry of "data" gives one category type, mapped from its
                                // label.
                                int classType = CvHelper.getCategoryType(detect.optString("label"));
                                classTypes.add(classType);
                            }
                        }
                    } catch (JSONException e) {
                        LogUtils.e(mLogTag, "onResult parse classify data error: " + e);
                    }

                }
                // Time left for recognition. For example, with mTimeout 3000 and 1200 ms already
                // spent, 3000 - 1200 - 100 = 1700 ms.
                long remainTimeout = (mTimeout - (System.currentTimeMillis() - startTime)) - TIME_MARGIN_MS;
                ApiRequest request = buildRequest(classTypes, remainTimeout);
                request.setRequestId(mRequestId);
                // A request cancelled or finished during classification does not launch the
                // recognition step.
                if (!checkContinue()) {
                    return;
                }
                if (apiStat != null && mApiStat != null) {
                    // Local stats come from the classify step here. Cloud stats are copied from
                    // the final step in the branch below.
                    mApiStat.setLocalStat(apiStat.getLocalStat());
                }
                currentRequest = request;
                currentRequest.start();

            } else {
                if (apiStat != null && mApiStat != null) {
                    mApiStat.setCloudStat(apiStat.getCloudStat());
                }
                // This is the final step, so its result goes to the caller, and dispatchResult
                // also finishes this request.
                dispatchResult(errCode, errMsg, apiType, obj);
            }
        }
    };

    protected ClassifyRequest(ClassifyRequestBuilder builder) {
        super(builder);
        imagePath = builder.imagePath;
        bitmap = builder.bitmap;
        requestMode = builder.requestMode;
        startTime = System.currentTimeMillis();
        requestQueue = new LinkedBlockingDeque<>(5);
    }

    @Override
    protected void doWork() {
        // init fills requestQueue, so it must run before the pop below.
        init();
        if (!checkContinue()) {
            return;
        }

        // init always queues exactly one request for this type, so the pop does not find the deque
        // empty. Other types start nothing here.
        if (mApiType == CvConstant.ApiType.TYPE_IR_SERIAL_ICPA) {
            currentRequest = requestQueue.pop();
            currentRequest.start();
        }
    }

    @Override
    protected void notifyRequestCancel() {
        // The queue is cleared first so no queued step can start. removeCallbacksAndMessages(null)
        // drops every pending message on the request handler.
        requestQueue.clear();
        mRequestHandler.removeCallbacksAndMessages(null);
        if (currentRequest != null) {
            currentRequest.setCancel();
            currentRequest = null;
        }
        notifyFinish();
    }

    @Override
    protected void onFinish() {
        LogUtils.d(mLogTag, "onFinish");
        // Cleanup runs on finish, which cancel also triggers through notifyFinish.
        deleteCompressedFile();
    }

    @Override
    protected void onTimeout() {
        LogUtils.i(mLogTag, "on serialRequest timeout!!");
    }

    /**
     * 加载分类配置
     */
    private void loadClassifyConfig() {
        //优先使用外部提供的rough和specific
        if (mParams != null) {
            roughClassify = mParams.get("roughClassify");
            specificClassify = mParams.get("specificClassify");
            // "classes" is a comma list. For example, "1,abc,3" gives [1, 3]. Entries that
            // Integer.valueOf rejects, including ones with spaces such as " 3", are skipped.
            String classesStr = mParams.get("classes");
            if (!TextUtils.isEmpty(classesStr)) {
                String[] classesArray = classesStr.split(",");
                if (classesArray.length != 0) {
                    classes = new ArrayList<>(classesArray.length);
                    for (String s : classesArray) {
                        try {
                            int curClass = Integer.valueOf(s);
                            classes.add(curClass);
                        } catch (Exception e) {
                            // skip
                        }
                    }
                }
            }
        }

        //首先优先使用顶层直接传入的分类映射关系
        if (classes != null && classes.size() != 0) {
            LogUtils.i(mLogTag, "has pre-set classes");
            return;
        }

        // With no classes and no rough or specific name, classes stays null and init routes the
        // request to the classify step.
        if (TextUtils.isEmpty(roughClassify) && TextUtils.isEmpty(specificClassify)) {
            return;
        }

        DispatcherBean configBean = CVConfigHelper.getInstance().getConfig();
        if (configBean != null) {
            CategoryTags rough = configBean.rough;
            CategoryTags specific = configBean.specific;
            if (rough == null && specific == null) {
                return;
            }
            if (!TextUtils.isEmpty(roughClassify)) {
                if (rough != null) {
                    // The current list is passed in and the return value replaces it. Specific
                    // runs after rough, so it receives rough's result.
                    classes = rough.collectCategoryTypes(roughClassify, classes);
                }
            }

            if (!TextUtils.isEmpty(specificClassify)) {
                if (specific != null) {
                    classes = specific.collectCategoryTypes(specificClassify, classes);
                }
            }
        }
    }

    private void compressImage() {
        long start = System.currentTimeMillis();
        String compressSizeStr = MapUtils
                .get(mParams, "_AISDK_INNER_compressSize", null);
        // Size defaults to 600 and quality to 80 when the inner params are missing or cannot be
        // parsed. Rotation is applied only when compressing a bitmap.
        int compressSize = 600;
        if (compressSizeStr != null) {
            compressSize = StringUtils
                    .parse2Int(compressSizeStr, 600);
        }
        String compressQualityStr = MapUtils
                .get(mParams, "_AISDK_INNER_compressQuality", null);
        int compressQuality = 80;
        if (compressQualityStr != null) {
            compressQuality = StringUtils
                    .parse2Int(compressQualityStr, 80);
        }
        LogUtils.d(mLogTag, "compressSize = " + compressSize
                + ", compressQuality = " + compressQuality);
        if (bitmap != null) {
            if (mParams != null) {
                rotation = Utils.parse2Int(mParams.get("rotation"), 0);
            }
            compressedPath = ImageUtils
                    .compress(bitmap, compressSize, compressSize, compressQuality, rotation, false);
            LogUtils.d(mLogTag, "compress Time = " + (System.currentTimeMillis() - start));
        } else {
            compressedPath = ImageUtils
                    .compress(imagePath, compressSize, compressSize, compressQuality, false);
            LogUtils.d(mLogTag, "compress Time = " + (System.currentTimeMillis() - start));
        }
        LogUtils.d(mLogTag, "compress file path = " + compressedPath);

    }

    private void deleteCompressedFile() {
        // The caller's input file is never deleted, because a compressed path equal to imagePath
        // is skipped.
        if (compressedPath != null && !compressedPath.equals(imagePath)) {
            // 文件uri只能通过contentResolver方式进行删除
            if (URLUtil.isValidUrl(compressedPath)) {
                //noinspection ConstantConditions
                if (FbeCompat.getGlobalContext() != null
                        && FbeCompat.getGlobalContext().getContentResolver() != null) {
                    ContentResolver resolver = FbeCompat.getGlobalContext()
                            .getContentResolver();
                    try {
                        // Paths that are valid URLs are deleted as content URIs through the
                        // resolver. Failures are only logged.
                        resolver.delete(Uri.parse(compressedPath), null, null);
                    } catch (Exception e) {
                        LogUtils.e(mLogTag, "Type = " + mApiType + " delete file exception = " + e);
                    }
                }
            } else {
                // A plain file path is deleted directly if the file exists.
                File file = new File(compressedPath);
                if (file.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
            }

        }
    }

    private void init() {
        if (mApiStat != null) {
            mApiStat.setImageCompressStart();
        }
        compressedPath = ImageUtils.compressImage(mParams, bitmap, imagePath, ImageUtils.PUBLIC_PATH);
        if (mApiStat != null) {
            mApiStat.setImageCompressEnd();
        }
        // Compression comes first because every sub-request built below sends compressedPath.
        loadClassifyConfig();
        if (mApiType == CvConstant.ApiType.TYPE_IR_SERIAL_ICPA) {
            // Known classes skip the classify step and go straight to recognition with the full
            // mTimeout.
            if (classes != null && classes.size() != 0) {
                //分类识别
                ApiRequest request = buildRequest(classes, mTimeout);
                request.setRequestId(mRequestId);
                requestQueue.add(request);
            } else {
                //走cv预处理
                ApiRequest request;
                // The classify step gets its own 1000 ms timeout. Its result arrives in callback,
                // which builds the recognition step.
                request = new ImageRequestBuilder2().setImagePath(compressedPath)
                        .callback(callback)
                        .apiType(CvConstant.ApiType.TYPE_IR_IMAGE_CLASSIFY)
                        .timeout(REQUEST_TIMEOUT_MS)
                        .responseHandler(null)
                        .build();
                request.setRequestId(mRequestId);
                requestQueue.add(request);
            }

        }
    }

    /**
     * Example: classes [3, 7] with modes {3: 2, 7: 1} give category "3,7". Type 3 sets productFlag
     * and type 7 sets serverFlag, so outside requestMode 1 a mixed PicAnalysisRequest is built.
     */
    private ApiRequest buildRequest(List<Integer> classify, long localTimeout) {
        boolean productFlag = false;
        boolean serverFlag = false;
        String category = "";
        // An empty list, for example after a failed classification, sends category "0" with both
        // flags set.
        if (classify.size() == 0) {
            category = category + 0;
            productFlag = true;
            serverFlag = true;
        } else {
            Map<Integer, Integer> modesMap = ConfigManager.getInstance().getRequestModesMap();
            for (Integer type : classify) {
                category = category + type + ",";
                int mode;
                // A type missing from the modes map counts as mode 0, which sets both flags.
                Integer m = modesMap.get(type);
                if (m != null) {
                    mode = m;
                } else {
                    mode = 0;
                }
                // Modes 4, 2 and 0 set productFlag, and every mode except 2 sets serverFlag. Each
                // type therefore sets at least one flag, so both flags are never false after the
                // loop.
                if (mode == 4
                        || mode == 2 || mode == 0) {
                    productFlag = true;
                }
                if (mode != 2) {
                    serverFlag = true;
                }
            }
            // Removes the trailing comma left by the loop.
            if (category.length() != 0) {
                category = category.substring(0, category.length() - 1);
            }
        }
        LogUtils.d(mLogTag, "category = " + category + ", product is "
                + productFlag + ", server is " + serverFlag + ", timeout = " + localTimeout);
        ApiRequest request;
        if (requestMode == 1) {
            request = new ImageRequestBuilder().setImagePath(compressedPath)
                    .callback(callback)
                    .setMode(requestMode)
                    .apiType(CvConstant.ApiType.TYPE_IR_PIC_ANALYSIS)
                    .timeout(localTimeout)
                    .responseHandler(mRequestHandler)
                    .setTag(category)
                    .params(mParams)
                    .build();
        } else {
            // Here exactly one flag is set. No productFlag gives mode 1 and no serverFlag gives
            // mode 2. For example, all types with mode 2 give mode 2. When both flags are set, the
            // mixed builder is used instead.
            if (!serverFlag || !productFlag) {
                request = new ImageRequestBuilder().setImagePath(compressedPath)
                        .callback(callback)
                        .setMode(!productFlag ? 1 : 2)
                        .apiType(CvConstant.ApiType.TYPE_IR_PIC_ANALYSIS)
                        .timeout(localTimeout)
                        .responseHandler(mRequestHandler)
                        .setTag(category)
                        .params(mParams)
                        .build();
            } else {
                //混合
                request = new PicAnalysisRequestBuilder().setImagePath(compressedPath)
                        .callback(callback)
                        .apiType(CvConstant.ApiType.TYPE_IR_PIC_ANALYSIS)
                        .timeout(localTimeout)
                        .responseHandler(mRequestHandler)
                        .setTag(category)
                        .params(mParams)
                        .build();
            }
        }
        return request;
    }

    private void dispatchResult(final int errCode, final String errMsg, final int apiType, final Object... data) {
        if (!checkContinue()) {
            return;
        }

        // On the same looper the result is delivered at once. Otherwise it is posted to the
        // response handler.
        if (mResponseHandler.getLooper() == mRequestHandler.getLooper()) {
            mCallback.onAiResult(errCode, errMsg, apiType, handleApiStatEnd(), data);
            notifyFinish();
        } else {
            mResponseHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the request can be cancelled or time out before the
                    // posted task runs.
                    if (!checkContinue()) {
                        return;
                    }
                    mCallback.onAiResult(errCode, errMsg, apiType, handleApiStatEnd(), data);
                    notifyFinish();
                }
            });
        }
    }

}
