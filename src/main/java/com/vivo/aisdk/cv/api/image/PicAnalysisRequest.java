/*
 * Runs picture analysis through two requests at once: one to localApi, the OnlineCvApi instance,
 * and one to remoteApi, the OfflineCvManager instance, both on the same compressed file. Each
 * callback marks its side done. The first arrival caches its code, message and result; the second
 * combines with the cache through combineResults and responsePicAnalysisResult, which merge item
 * lists before one success callback. A timeout delivers any cached success or reports a timeout
 * error. sendRequests must run before dispatch because it builds both Request objects.
 */
package com.vivo.aisdk.cv.api.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.cv.CvConstant;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.PendingException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.support.ImageUtils;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.MapUtils;
import com.vivo.aisdk.support.StringUtils;
import com.vivo.aisdk.support.Utils;

import com.vivo.aisdk.cv.api.BaseCvApi;
import com.vivo.aisdk.cv.api.ExtendedCvApi;
import com.vivo.aisdk.cv.api.OnlineCvApi;
import com.vivo.aisdk.cv.api.connection.OfflineCvManager;
import com.vivo.aisdk.cv.bean.RecommendBean;
import com.vivo.aisdk.cv.model.PicRecommendResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicAnalysisRequest extends BaseImageRequest {

    protected String imagePath;
    protected Bitmap bitmap;
    protected String compressedPath;
    protected BaseCvApi localApi;
    protected ExtendedCvApi remoteApi;
    private String tag;
    private Request localRequest;
    private Request remoteRequest;
    private long startTime;
    /**
     * Set by the callbacks; together with the cached fields they decide whether an arrival is the
     * first or the second.
     */
    private boolean localDone;
    private boolean remoteDone;
    /**
     * Holds the result of whichever side answered first, stored along with its code and message; a
     * cachedCode of 200 marks a cached success.
     */
    private Object cachedResult;
    private int cachedCode;
    private String cachedMessage;
    private boolean timedOut;
    private int rotation;

    private AISdkCallback remoteCallback = new AISdkCallback<Object>() {
        @Override
        public void onError(int code, String msg) {
            onRemoteResult(code, msg, null);
        }

        @Override
        public void onSuccess(Object result) {
            onRemoteResult(200, "success", result);
        }
    };

    private AISdkCallback localCallback = new AISdkCallback<Object>() {
        @Override
        public void onError(int code, String msg) {
            // A local error also sets timedOut before the shared handling in onLocalResult.
            timedOut = true;
            onLocalResult(code, msg, null);
        }

        @Override
        public void onSuccess(Object result) {
            onLocalResult(200, "success", result);
        }
    };

    protected PicAnalysisRequest(PicAnalysisRequestBuilder builder) {
        super(builder);
        imagePath = builder.imagePath;
        bitmap = builder.bitmap;
        tag = builder.tag;
        // The field named remoteApi holds the offline manager and localApi holds the online API;
        // the rest of the class uses these names.
        remoteApi = OfflineCvManager.getInstance();
        localApi = OnlineCvApi.getInstance();
        startTime = System.currentTimeMillis();
    }

    private void deleteCompressedFile() {
        if (compressedPath != null) {
            // Skips deletion when compression returned the original path, so the caller's file is
            // kept.
            if (!compressedPath.equals(imagePath)) {
                File file = new File(compressedPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    private void logCostAndCleanup() {
        startTime = System.currentTimeMillis() - startTime;
        LogUtils.d(mLogTag, "Type = " + mApiType + " cost = " + startTime + ", mCompressImage = " + compressedPath);
        deleteCompressedFile();
    }

    @Override
    protected void doWork() {
        try {
            sendRequests();
            // Both requests are built whatever the type, but only picture analysis dispatches
            // them: local is sent first, then remote is awaited.
            if (mApiType == CvConstant.ApiType.TYPE_IR_PIC_ANALYSIS) {
                localApi.getBanner(localRequest);
                remoteApi.awaitResult(remoteRequest);
            }
        } catch (PendingException pendingException) {
            LogUtils.i(mLogTag, "pending error = " + pendingException);
        } catch (AISdkInnerException innerException) {
            LogUtils.i(mLogTag, "sdkInner error = " + innerException);
        } catch (ServerErrorException serverError) {
            LogUtils.i(mLogTag, "server error = " + serverError);
        } catch (Exception e) {
            LogUtils.e(mLogTag, "unexpected error = ", e);
        }
    }

    @Override
    protected void notifyRequestCancel() {
        // Both requests are cancelled, since either may still be running.
        if (localRequest != null) {
            localRequest.setCancel();
        }
        if (remoteRequest != null) {
            remoteRequest.setCancel();
        }
    }

    @Override
    protected void onFinish() {
        LogUtils.d(mLogTag, "onFinish");
        logCostAndCleanup();
    }

    @Override
    protected void onTimeout() {
        if (!checkContinue()) {
            return;
        }
        LogUtils.i(mLogTag, "on request timeout!! tempCode = " + cachedCode + ", tempMessage = "
                + cachedMessage);
        timedOut = true;
        // If one side already succeeded, its cached result goes through combineResults with null
        // for the missing slot; otherwise the caller gets a timeout error.
        if (cachedCode == 200) {
            combineResults(null, !localDone);
        } else {
            notifyErrorCallback(CvConstant.ResultCode.ERROR_CV_TIMEOUT, "request timeout , time = "
                    + mTimeout);
        }
    }

    /**
     * Defaults are 600 for size and 80 for quality, each overridable by its inner parameter;
     * rotation applies only to bitmap input.
     */
    private void compressSource() {
        long start = System.currentTimeMillis();
        String compressSize = MapUtils.get(mParams, "_AISDK_INNER_compressSize",
                null);
        int size = 600;
        if (compressSize != null) {
            size = StringUtils.parse2Int(compressSize, 600);
        }
        String compressPer = MapUtils.get(mParams, "_AISDK_INNER_compressQuality",
                null);
        int quality = 80;
        if (compressPer != null) {
            quality = StringUtils.parse2Int(compressPer, 80);
        }
        LogUtils.d(mLogTag, "compressSize = " + size + ", compressQuality = " + quality);
        if (bitmap != null) {
            if (mParams != null) {
                rotation = Utils.parse2Int(mParams.get("rotation"), 0);
            }
            compressedPath = ImageUtils.compress(bitmap, size, size, quality, rotation, false);
            LogUtils.d(mLogTag, "compress Time = " + (System.currentTimeMillis() - start));
        } else {
            compressedPath = ImageUtils.compress(imagePath, size, size, quality, false);
            LogUtils.d(mLogTag, "compress Time = " + (System.currentTimeMillis() - start));
        }
        LogUtils.d(mLogTag, "compress file path = " + compressedPath);
    }

    private void sendRequests() {
        if (mApiStat != null) {
            mApiStat.setImageCompressStart();
        }
        compressedPath = ImageUtils.compressImage(mParams, bitmap, imagePath);
        if (mApiStat != null) {
            mApiStat.setImageCompressEnd();
        }
        // The local call gets path, tag and params, while the remote one gets only the path.
        localRequest = new Request(localCallback, mTimeout,
                new Object[]{compressedPath, tag, mParams});
        localRequest.setRequestId(mRequestId);
        remoteRequest = new Request(remoteCallback, mTimeout, new Object[]{compressedPath});
        remoteRequest.setRequestId(mRequestId);
        if (mApiStat != null) {
            mApiStat.setLocalStart();
            localRequest.setApiStat(mApiStat);
            remoteRequest.setApiStat(mApiStat);
        }
    }

    private void onLocalResult(int code, String msg, Object result) {
        localDone = true;
        if (!timedOut || startTime >= 2000) {
            timedOut = true;
        }
        if (!checkContinue()) {
            return;
        }
        PicRecommendResult localPicRecommendResult = (PicRecommendResult) result;
        // A local result that is present but unavailable is delivered at once, without waiting for
        // the remote side.
        if (localPicRecommendResult != null && !localPicRecommendResult.isAvailable()) {
            notifyResult(localPicRecommendResult);
        } else if (remoteDone) {
            // With both sides in, one success between the two codes is enough to combine; only
            // when both failed is the local code and message reported.
            if (code == 200 || cachedCode == 200) {
                if (mApiType == CvConstant.ApiType.TYPE_IR_PIC_ANALYSIS) {
                    combineResults(localPicRecommendResult, true);
                }
            } else {
                notifyErrorCallback(code, msg);
            }
        } else {
            // First to arrive, so it is stored for the remote callback or onTimeout to combine
            // later.
            cachedResult = result;
            cachedCode = code;
            cachedMessage = msg;
        }
    }

    private void onRemoteResult(int code, String msg, Object result) {
        remoteDone = true;
        if (!checkContinue()) {
            return;
        }
        // Local already answered, so this is the second arrival and decides the outcome.
        if (localDone) {
            if (code == 200 || cachedCode == 200) {
                if (mApiType == CvConstant.ApiType.TYPE_IR_PIC_ANALYSIS) {
                    combineResults((PicRecommendResult) result, false);
                }
            } else {
                // Both failed; the error reported is the one cached from the local side.
                notifyErrorCallback(cachedCode, cachedMessage);
            }
        } else {
            // First to arrive, so it is kept for the local callback or onTimeout.
            cachedResult = result;
            cachedCode = code;
            cachedMessage = msg;
        }
    }

    private void responsePicAnalysisResult(PicRecommendResult remotePicRecommendResult,
            PicRecommendResult localPicRecommendResult) {
        LogUtils.d("responsePicAnalysisResult");
        // With no remote result, the local one is delivered as it is, even if null.
        if (remotePicRecommendResult == null) {
            notifyResult(localPicRecommendResult);
            return;
        }
        LogUtils.d("response online hasProduct = " + remotePicRecommendResult.isAvailable());
        if (remotePicRecommendResult.isAvailable()) {
            // The item filter runs only when remote is available and local contributes no items.
            if (localPicRecommendResult == null || localPicRecommendResult.isItemsEmpty()) {
                List<RecommendBean> items = remotePicRecommendResult.getItems();
                if (items != null && items.size() != 0) {
                    // Drop the first item with type id "4000"
                    List<RecommendBean> realItems = new ArrayList<>(items);
                    for (RecommendBean bean : items) {
                        LogUtils.d(mLogTag, "bean.typeId = " + bean.getTypeId());
                        if ("4000".equals(bean.getTypeId())) {
                            realItems.remove(bean);
                            break;
                        }
                    }
                    remotePicRecommendResult.setItems(realItems);
                }
            }
        }
        if (localPicRecommendResult == null) {
            notifyResult(remotePicRecommendResult);
            return;
        }
        // Merge rules: an available remote with items gets local items appended after its own,
        // e.g. remote [A, B] plus local [C] gives [A, B, C]. An available remote with no items
        // passes its log id to the local result, which is delivered instead. An unavailable remote
        // is delivered alone.
        try {
            if (remotePicRecommendResult.isAvailable()) {
                if (remotePicRecommendResult.getItems() != null) {
                    List<RecommendBean> list = remotePicRecommendResult.getItems();
                    if (localPicRecommendResult.getItems() != null) {
                        list.addAll(localPicRecommendResult.getItems());
                    }
                    remotePicRecommendResult.setItems(list);
                    notifyResult(remotePicRecommendResult);
                } else {
                    localPicRecommendResult.setLogId(remotePicRecommendResult.getLogId());
                    notifyResult(localPicRecommendResult);
                }
            } else {
                notifyResult(remotePicRecommendResult);
            }
        } catch (Exception e) {
            // Any failure while merging is reported as error 11000 with the exception message.
            LogUtils.i(mLogTag, "response picAnalysis result error " + e);
            notifyErrorCallback(11000,
                    "response picAnalysis result error," + e.getMessage());
        }
    }

    // Pairs the newly arrived result with the one cached from the other request
    private void combineResults(PicRecommendResult newerResult, boolean localFirst) {
        // With localFirst true, the cached result fills the local slot and newerResult the remote
        // slot; false swaps them. A null cache gives null for its slot.
        PicRecommendResult local, remote;
        if (localFirst) {
            local = cachedResult != null ? ((PicRecommendResult) cachedResult) : null;
            remote = newerResult;
        } else {
            remote = cachedResult != null ? ((PicRecommendResult) cachedResult) : null;
            local = newerResult;
        }
        responsePicAnalysisResult(remote, local);
    }

    private void notifyResult(PicRecommendResult picResult) {
        LogUtils.d(mLogTag, " onResponse ");
        // A non-empty tag is set as preClasses, creating an empty result if needed; a null result
        // with no tag is sent as "{}".
        if (!TextUtils.isEmpty(tag)) {
            if (picResult == null) {
                picResult = new PicRecommendResult();
            }
            picResult.setPreClasses(tag);
        }
        notifySuccessCallback(picResult != null ? picResult.toJsonString() : "{}");
    }
}
