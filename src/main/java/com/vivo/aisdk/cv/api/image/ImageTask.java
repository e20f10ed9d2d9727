/*
 * Runs one online image-recognition call. It compresses the caller's Bitmap or image file, packs
 * the compressed path, size info and parameters into a Request whose layout depends on mApiType,
 * and sends it through the OnlineCvApi singleton. doWork sets the order: createRequest, which
 * compresses first, then a checkContinue() gate, bitmap recycling, and finally the per-type cvApi
 * call. Results come back through the Request callback into handleResult. onFinish logs the
 * elapsed time and then deletes the compressed file and drops the bitmap and request under the
 * shared BaseImageRequest.lock.
 */
package com.vivo.aisdk.cv.api.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.config.ConfigManager;
import com.vivo.aisdk.cv.CvConstant;
import com.vivo.aisdk.cv.api.CvCallApi;
import com.vivo.aisdk.cv.api.OnlineCvApi;
import com.vivo.aisdk.cv.bean.ImageRecognitionConfig;
import com.vivo.aisdk.cv.bean.config.PreClassInfo;
import com.vivo.aisdk.cv.model.PicRecommendResult;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.PendingException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.model.CompressPicInfo;
import com.vivo.aisdk.support.ImageUtils;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：图像识别请求任务
 */
public class ImageTask extends BaseImageRequest {
    protected Bitmap bitmap;
    protected String imagePath;
    /**
     * Set to an empty string for types that skip compression, and to "INVALID_PARAMS" when the
     * Bitmap was already recycled.
     */
    protected String compressedPath;
    private String yuvPath;
    protected CvCallApi cvApi;
    /**
     * Set from the "rotation" entry of mParams only in the Bitmap branch of compressImage;
     * otherwise it stays 0.
     */
    private int rotation;
    private Request request;
    /**
     * Holds the construction time until logCost overwrites it with the elapsed milliseconds, so
     * the logged cost includes time spent before doWork.
     */
    private long startTime;
    /**
     * Stays null when compression is skipped or the Bitmap was already recycled.
     */
    private CompressPicInfo compressInfo;

    /**
     * Only the path, the Bitmap and the YUV path are copied from the builder; rotation is not
     * taken from it.
     */
    protected ImageTask(ImageTaskBuilder builder) {
        super(builder);
        imagePath = builder.imagePath;
        bitmap = builder.bitmap;
        yuvPath = builder.yuvPath;
        cvApi = OnlineCvApi.getInstance();
        startTime = System.currentTimeMillis();

    }

    /**
     * Compresses first because most input layouts need compressedPath or compressInfo. The Request
     * is kept in the field so notifyRequestCancel can reach it.
     */
    private void createRequest() {
        if (mApiStat != null) {
            mApiStat.setImageCompressStart();
        }

        compressImage();

        if (mApiStat != null) {
            mApiStat.setImageCompressEnd();
        }

        // Stays null for TYPE_IR_LOAD_CONFIG and for any type not listed below.
        Object[] inputData = null;

        switch (mApiType) {
            case CvConstant.ApiType.TYPE_IR_OCR_RECOMMEND:
            case CvConstant.ApiType.TYPE_IR_OCR_RECOMMEND_VN2:
            case CvConstant.ApiType.TYPE_IR_IOT_ANALYSIS:
            case CvConstant.ApiType.TYPE_IR_OCR_CA:
            case CvConstant.ApiType.TYPE_IR_SMART_PET:
            case CvConstant.ApiType.TYPE_IR_GARBAGE_RECOGNITION:
            case CvConstant.ApiType.TYPE_IR_FILE_OCR:
            case CvConstant.ApiType.TYPE_IR_STORE_PPT:
            case CvConstant.ApiType.TYPE_IR_PIC_ANALYSIS_V2:
            case CvConstant.ApiType.TYPE_OS_IR_GOODS:
                inputData = new Object[]{compressedPath, mParams};
                break;

            case CvConstant.ApiType.TYPE_IR_QUESTION_CAL:
                // Only this type also sends compressInfo, which carries both the original size and
                // the compressed size.
                inputData = new Object[]{compressedPath, compressInfo, mParams};
                break;

            case CvConstant.ApiType.TYPE_IR_WORD2FILE:
                // The YUV path goes out as given, because compressImage skips this type.
                inputData = new Object[]{yuvPath, mParams};
                break;

            case CvConstant.ApiType.TYPE_IR_GET_AD_RES:
            case CvConstant.ApiType.TYPE_IR_TRANSFORM2FILE:
            case CvConstant.ApiType.TYPE_IR_PIC_ANALYSIS_ID:
                inputData = new Object[]{mParams};
                break;

            case CvConstant.ApiType.TYPE_IR_TRANSFORM2FILE_V2:
                inputData = new Object[]{mMultiParams};
                break;

            default:
                break;
        }

        // Both callbacks first ask checkContinue(), so a result or error that arrives after it
        // returns false is dropped without notifying the caller.
        request = new Request(new AISdkCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (!checkContinue()) {
                    return;
                }
                handleResult(result);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (!checkContinue()) {
                    return;
                }
                notifyErrorCallback(errorCode, errorMsg);
            }
        }, mTimeout, inputData);
        request.setRequestId(mRequestId);
        if (mApiStat != null) {
            request.setApiStat(mApiStat);
        }
    }

    /**
     * The Bitmap takes priority over imagePath when both are set. Decoding with inJustDecodeBounds
     * reads only the width and height, without allocating pixels.
     */
    private void compressImage() {
        int width, height;
        int ow, oh;
        //99,1013,1032,1022,1023,1024 不做图片压缩，不处理bitmap和image
        switch (mApiType) {
            case CvConstant.ApiType.TYPE_IR_LOAD_CONFIG:
            case CvConstant.ApiType.TYPE_IR_GET_AD_RES:
            case CvConstant.ApiType.TYPE_IR_PIC_ANALYSIS_ID:
            case CvConstant.ApiType.TYPE_IR_WORD2FILE:
            case CvConstant.ApiType.TYPE_IR_TRANSFORM2FILE:
            case CvConstant.ApiType.TYPE_IR_TRANSFORM2FILE_V2:
                // Returns before compressInfo is built, so it stays null for these types.
                compressedPath = "";
                return;
            default:
                break;
        }
        if (bitmap != null) {
            if (bitmap.isRecycled()) {
                // A recycled Bitmap cannot be read, so this marker becomes the path and no size is
                // computed.
                compressedPath = "INVALID_PARAMS";
                return;
            }
            height = bitmap.getHeight();
            width = bitmap.getWidth();
            if (mParams != null) {
                String temp = mParams.get("rotation");
                rotation = Utils.parse2Int(temp, 0);
            }
            compressedPath = ImageUtils.compressImage(mParams, bitmap, null);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(compressedPath, options);
            // 角度为0或180时取压缩后的宽高，角度为90或270时宽高需要反转
            if (rotation % 180 == 0) {
                oh = options.outHeight;
                ow = options.outWidth;
            } else {
                oh = options.outWidth;
                ow = options.outHeight;
            }
        } else {
            // For file input, the original bounds are read from imagePath before compression, and
            // no rotation swap is applied.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            height = options.outHeight;
            width = options.outWidth;
            compressedPath = ImageUtils.compressImage(mParams, null, imagePath);
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(compressedPath, options);
            int h = options.outHeight;
            int w = options.outWidth;
            oh = h;
            ow = w;
        }
        // The arguments are the original width and height, then the compressed width and height.
        compressInfo = new CompressPicInfo(width, height, ow, oh);

        LogUtils.d(mLogTag, "compress file path = " + compressedPath + ", compressPicInfo = " + compressInfo);
    }

    private void deleteCompressedFile() {
        // The equality check keeps the caller's own image file from being deleted when
        // compressedPath matches imagePath; a failure is only logged.
        if (compressedPath != null && !compressedPath.equals(imagePath)) {
            try {
                File file = new File(compressedPath);
                if (file.exists()) {
                    file.delete();
                    LogUtils.d(mLogTag, "delete compress image path = " + compressedPath);
                }
            } catch (Exception e) {
                LogUtils.i(mLogTag, "delete compress image fail! " + e);
            }
        }
    }

    private void logCost() {
        // After this line, startTime holds a duration rather than a timestamp.
        startTime = System.currentTimeMillis() - startTime;
        LogUtils.d(mLogTag, "Type = " + mApiType + " cost = " + startTime + ", mCompressImage = " + compressedPath);
        // Because release is called here, onFinish is what triggers deleting the compressed file.
        release();
    }

    /**
     * The three caught exception types are only logged; this method sends no error callback for
     * them.
     */
    @Override
    protected void doWork() {
        try {
            createRequest();
            // Runs after compression, which may take time, so that a request no longer wanted is
            // not sent.
            if (!checkContinue()) {
                return;
            }
            // The Bitmap is already written to the compressed file, so it can be recycled before
            // the network call.
            recycleBitmap();
            switch (mApiType) {
                case CvConstant.ApiType.TYPE_IR_LOAD_CONFIG:
                    cvApi.loadConfig(request);
                    break;
                case CvConstant.ApiType.TYPE_IR_OCR_RECOMMEND:
                    cvApi.ocrRecommend(request);
                    break;
                case CvConstant.ApiType.TYPE_IR_PIC_ANALYSIS_ID:
                    cvApi.onResume(request);
                    break;
                case CvConstant.ApiType.TYPE_OS_IR_GOODS:
                    cvApi.onTick(request);
                    break;
                case CvConstant.ApiType.TYPE_IR_GET_AD_RES:
                    cvApi.onShutdown(request);
                    break;
                case CvConstant.ApiType.TYPE_IR_OCR_RECOMMEND_VN2:
                    cvApi.onHeartbeat(request);
                    break;
                case CvConstant.ApiType.TYPE_IR_IOT_ANALYSIS:
                    cvApi.iotAnalysis(request);
                    break;
                case CvConstant.ApiType.TYPE_IR_OCR_CA:
                    cvApi.onCleanup(request);
                    break;
                case CvConstant.ApiType.TYPE_IR_QUESTION_CAL:
                    cvApi.questionCal(request);
                    break;
                case CvConstant.ApiType.TYPE_IR_SMART_PET:
                    cvApi.onResumeEvent(request);
                    break;
                case CvConstant.ApiType.TYPE_IR_GARBAGE_RECOGNITION:
                    cvApi.garbageRecognition(request);
                    break;
                case CvConstant.ApiType.TYPE_IR_FILE_OCR:
                    cvApi.onSyncState(request);
                    break;
                case CvConstant.ApiType.TYPE_IR_WORD2FILE:
                    cvApi.getLegacy(request);
                    break;
                case CvConstant.ApiType.TYPE_IR_TRANSFORM2FILE:
                    cvApi.onRetry(request);
                    break;
                case CvConstant.ApiType.TYPE_IR_TRANSFORM2FILE_V2:
                    cvApi.transform2FileV2(request);
                    break;
                case CvConstant.ApiType.TYPE_IR_STORE_PPT:
                    cvApi.uploadPptImg(request);
                    break;
                case CvConstant.ApiType.TYPE_IR_PIC_ANALYSIS_V2:
                    cvApi.picAnalysisV2(request);
                    break;
                default:
                    break;
            }
        } catch (PendingException e) {
            LogUtils.i(mLogTag, "pending error = " + e);
        } catch (AISdkInnerException e) {
            LogUtils.i(mLogTag, "sdkInner error = " + e);
        } catch (ServerErrorException e) {
            LogUtils.i(mLogTag, "server error = " + e);
        }
    }

    @Override
    protected void notifyRequestCancel() {
        // request is null before createRequest runs and after release.
        if (request != null) {
            request.setCancel();
        }
    }

    @Override
    protected void onFinish() {
        LogUtils.i(mLogTag, "onFinish, apiType == " + mApiType + " requestId = " + mRequestId);
        logCost();
    }

    @Override
    protected void onTimeout() {
        if (!checkContinue()) {
            return;
        }
        LogUtils.i(mLogTag, "on online request timeout");
        notifyErrorCallback(CvConstant.ResultCode.ERROR_CV_TIMEOUT, "request timeout , time = " + mTimeout);
    }

    /**
     * bitmap is cleared even when recycleImage kept it from being recycled; that only drops this
     * task's reference.
     */
    protected void release() {
        LogUtils.i(mLogTag, "handleComplete start " + mApiType + " requestId = " + mRequestId);
        deleteCompressedFile();
        recycleBitmap();
        synchronized (BaseImageRequest.lock) {
            request = null;
            bitmap = null;
        }
        LogUtils.i(mLogTag, "handleComplete end " + mApiType + " requestId = " + mRequestId);
    }

    /**
     * A null result is reported as "{}". The casts assume TYPE_IR_SMART_PET returns a
     * PicRecommendResult and the file types return a byte array. TYPE_IR_LOAD_CONFIG falls through
     * to the block below, and any other type gets no success callback.
     */
    private void handleResult(Object result) {
        if (result == null) {
            notifySuccessCallback("{}");
            return;
        }
        switch (mApiType) {
            case CvConstant.ApiType.TYPE_IR_OCR_RECOMMEND:
            case CvConstant.ApiType.TYPE_IR_GET_AD_RES:
            case CvConstant.ApiType.TYPE_IR_IOT_ANALYSIS:
            case CvConstant.ApiType.TYPE_IR_OCR_CA:
            case CvConstant.ApiType.TYPE_IR_QUESTION_CAL:
            case CvConstant.ApiType.TYPE_IR_GARBAGE_RECOGNITION:
            case CvConstant.ApiType.TYPE_IR_FILE_OCR:
            case CvConstant.ApiType.TYPE_IR_STORE_PPT:
            case CvConstant.ApiType.TYPE_IR_PIC_ANALYSIS_V2:
            case CvConstant.ApiType.TYPE_IR_PIC_ANALYSIS_ID:
            case CvConstant.ApiType.TYPE_OS_IR_GOODS:
                String str = result.toString();
                notifySuccessCallback(str);
                break;
            case CvConstant.ApiType.TYPE_IR_OCR_RECOMMEND_VN2:
                notifySuccessCallbackNoRequestId(result.toString());
                break;
            case CvConstant.ApiType.TYPE_IR_SMART_PET:
                notifySuccessCallback(((PicRecommendResult) result).toJsonString());
                break;
            case CvConstant.ApiType.TYPE_IR_WORD2FILE:
            case CvConstant.ApiType.TYPE_IR_TRANSFORM2FILE:
            case CvConstant.ApiType.TYPE_IR_TRANSFORM2FILE_V2:
                notifySuccessCallback((byte[]) result);
                break;

            default:
                break;
        }
        // The caller gets "{}" even when the result is not an ImageRecognitionConfig.
        if (mApiType == CvConstant.ApiType.TYPE_IR_LOAD_CONFIG) {
            if (result instanceof ImageRecognitionConfig) {
                ImageRecognitionConfig config = (ImageRecognitionConfig) result;
                List<PreClassInfo> configs = config.getConfigs();

                // Set when either the confidence or the class modes change, and only then is the
                // sync time updated.
                boolean shouldNotifyServer = false;
                double documentConfidence = config.getDocumentConfidence();
                // A confidence of exactly 0 leaves the stored value untouched.
                if (documentConfidence != 0) {
                    shouldNotifyServer = true;
                    ConfigManager.getInstance().updateDocumentConfidence(config.getDocumentConfidence());
                }

                if (configs != null && configs.size() != 0) {
                    shouldNotifyServer = true;
                    Map<Integer, Integer> requestModesMap = new HashMap<Integer, Integer>();
                    // For duplicate pre-class ids the later entry wins: (1, 2) followed by (1, 3)
                    // stores mode 3 for class 1.
                    for (PreClassInfo preClassConfig : configs) {
                        requestModesMap.put(preClassConfig.getPreClass(), preClassConfig.getRequestMode());
                    }
                    ConfigManager.getInstance().updateRequestModesMap(requestModesMap);
                }
                // Upload mode and NLP order are written for every config result, but they never
                // mark it for syncing.
                ConfigManager.getInstance().updateUploadMode(config.getUploadMode());
                ConfigManager.getInstance().updateNlpOrder(config.getNlpOrder());
                if (shouldNotifyServer) {
                    ConfigManager.getInstance().updateIRConfigSyncTime();
                }
            }
            notifySuccessCallback("{}");
        }
    }

    protected void recycleBitmap() {
        try {
            synchronized (BaseImageRequest.lock) {
                // Uses the same lock that release holds while clearing bitmap. Setting bitmap to
                // null makes later calls no-ops, and any Throwable is logged rather than thrown.
                if (this.recycleImage && bitmap != null) {
                    LogUtils.i(mLogTag, "recycledImage success, requestId = " + mRequestId);
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        } catch (Throwable e) {
            LogUtils.e(mLogTag, "recycledImage error: " + e);
        }
    }
}
