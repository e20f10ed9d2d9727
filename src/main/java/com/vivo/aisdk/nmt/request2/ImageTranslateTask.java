/*
 * Runs one online image translation: doWork compresses the chosen bitmap or path into a file,
 * wraps that file path with the image type and params in a Request, and hands it to the online
 * translator. The Request's callback routes success through handleResponse. That method deletes
 * the compressed file, rewrites the result's text JSON using the original and compressed sizes,
 * then delivers the result on the response handler's thread. onFinish runs cleanup, which deletes
 * the temp file again and recycles the bitmap under the shared lock.
 */
package com.vivo.aisdk.nmt.request2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.PendingException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.model.CompressPicInfo;
import com.vivo.aisdk.nmt.NmtConstant;
import com.vivo.aisdk.nmt.bean.ImgTranResult;
import com.vivo.aisdk.nmt.bean.ImgTranTextResult;
import com.vivo.aisdk.nmt.impl.OnlineNmt;
import com.vivo.aisdk.nmt.request.OnlineNmtApi;
import com.vivo.aisdk.support.FileUtils;
import com.vivo.aisdk.support.ImageUtils;
import com.vivo.aisdk.support.LogUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageTranslateTask extends TranslateTask {
    private int imageType;
    private String path;
    private Bitmap bitmap;
    /**
     * Output of compressImage: the path returned by ImageUtils.compressImage, or the marker string
     * "INVALID_PARAMS" when no image source could be read.
     */
    private String compressedPath;
    private Request request;
    /**
     * Holds the wall-clock start set in prepareRequest; recordCost later overwrites it with the
     * elapsed milliseconds.
     */
    private long startTime;

    private OnlineNmtApi translator;

    /**
     * Original and compressed dimensions, filled by compressImage and later passed into
     * ImgTranTextResult to build the text JSON.
     */
    private CompressPicInfo compressInfo;

    /**
     * Only one of path and bitmap is copied, following the builder's usePath; the other stays
     * null, and compressImage picks its branch by testing path for null.
     */
    protected ImageTranslateTask(ImageTranslateBuilder builder) {
        super(builder);
        imageType = builder.imageType;
        if(builder.usePath) {
            path = builder.path;
        } else {
            bitmap = builder.bitmap;
        }
        translator = OnlineNmt.getInstance();
    }

    /**
     * Compression is bracketed by mApiStat markers when stats are present. The Request is created
     * only for TYPE_NMT_TRANSLATE_IMG, so for any other type request stays null.
     */
    private void prepareRequest() {
        startTime = System.currentTimeMillis();
        if (mApiStat != null) {
            mApiStat.setImageCompressStart();
        }
        compressImage();
        if (mApiStat != null) {
            mApiStat.setImageCompressEnd();
        }
        if (mApiType == NmtConstant.ApiType.TYPE_NMT_TRANSLATE_IMG) {
            // The request carries compressed path, image type and params as a positional array,
            // and both callbacks report back into this task.
            request = new Request(new AISdkCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    handleResponse(result);
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    notifyErrorCallback(errCode, errMsg);
                }
            }, mTimeout, new Object[]{compressedPath, imageType, mParams});
            request.setRequestId(mRequestId);
            if (mApiStat != null) {
                request.setApiStat(mApiStat);
            }
        }
    }

    private void compressImage() {
        long start = System.currentTimeMillis();
        compressInfo = new CompressPicInfo();
        //bitmap
        if(path == null) {
            if (bitmap == null || bitmap.isRecycled()) {
                compressedPath = "INVALID_PARAMS";
                return;
            } else {
                compressInfo.oriH = bitmap.getHeight();
                compressInfo.oriW = bitmap.getWidth();
                compressedPath = ImageUtils.compressImage(mParams, bitmap, null);
            }
        } else { //path
            String pathNew = path;
            // A path that FileUtils reports as needing MediaStore is swapped for the content URI
            // it resolves to; an empty result is treated like missing input.
            if (FileUtils.isNeedMediaStore(FbeCompat.getGlobalContext(), pathNew)) {
                pathNew = FileUtils.getImageContentUri(FbeCompat.getGlobalContext(), pathNew);
            }
            if (TextUtils.isEmpty(pathNew)) {
                compressedPath = "INVALID_PARAMS";
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds reads only width and height into options without allocating
            // pixels, so the original size is recorded before compression.
            options.inJustDecodeBounds = true;
            FileUtils.getBitmapFromPathOrUrl(FbeCompat.getGlobalContext(), pathNew, options);
            compressInfo.oriH = options.outHeight;
            compressInfo.oriW = options.outWidth;
            compressedPath = ImageUtils.compressImage(mParams, null, pathNew);
        }

        // Fresh options probe the compressed file the same way; if decoding fails, BitmapFactory
        // leaves outWidth and outHeight at -1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(compressedPath, options);
        compressInfo.compressH = options.outHeight;
        compressInfo.compressW = options.outWidth;
        LogUtils.d(mLogTag, "compress Time = " + (System.currentTimeMillis() - start)
                + ", compressPicInfo = " + compressInfo);
    }

    /**
     * After this runs, startTime holds a duration rather than a timestamp, so it is meant to run
     * once per task.
     */
    private void recordCost() {
        startTime = System.currentTimeMillis() - startTime;
        LogUtils.d(mLogTag, "Type = " + mApiType + " cost = " + startTime + ", mCompressImage = " + compressedPath);
        cleanup();
    }

    /**
     * The file is skipped when compressedPath equals the caller's own path, so the caller's source
     * is not deleted; the "INVALID_PARAMS" marker simply fails the exists() check.
     */
    private void deleteTempFile() {
        // 删除中间临时图片
        if (compressedPath != null && !compressedPath.equals(path)) {
            File temFile = new File(compressedPath);
            if (temFile.exists()) {
                temFile.delete();
            }
        }
    }

    /**
     * The image is compressed before the continue check, and the bitmap is recycled, if enabled,
     * only after compression has read it and before the network call. Exceptions from any step are
     * logged and swallowed, so no error callback is sent from here.
     */
    @Override
    protected void doWork() {
        try {
            prepareRequest();
            if (!checkContinue()) {
                return;
            }
            recycleBitmap();
            if (mApiType == NmtConstant.ApiType.TYPE_NMT_TRANSLATE_IMG) {
                translator.translateImage(request);
            }
        } catch (PendingException pendingException) {
            LogUtils.i(mLogTag, "pending error = " + pendingException);
        } catch (AISdkInnerException sdkException) {
            LogUtils.i(mLogTag, "sdkInner error = " + sdkException);
        } catch (ServerErrorException sdkException){
            LogUtils.i(mLogTag, "server error = " + sdkException);
        } catch (Exception e) {
            LogUtils.i(mLogTag, "unexpected error = " + e);
        }
    }

    /**
     * Skipped when checkContinue() is false, so a finished or cancelled task reports no timeout
     * error.
     */
    @Override
    protected void onTimeout() {
        if (!checkContinue()) {
            return;
        }
        LogUtils.i(mLogTag, "onTimeout");
        notifyErrorCallback(NmtConstant.ResultCode.ERROR_NMT_TIMEOUT, "request timeout, time = " + mTimeout);
    }

    @Override
    protected void notifyRequestCancel() {
        if (request != null) {
            request.setCancel();
        }
    }

    @Override
    protected void onFinish() {
        recordCost();
        LogUtils.i(mLogTag, "onFinish, apiType == " + mApiType + " requestId = " + mRequestId);
    }

    /**
     * When the response handler shares the request thread's looper, the result is delivered
     * inline. Otherwise it is posted, and checkContinue() is rechecked inside the Runnable because
     * the task may end between posting and running.
     */
    private void notifyResult(Object result) {
        if (!checkContinue()) {
            return;
        }
        // 未发生线程切换
        if (mResponseHandler.getLooper() == mRequestThread.getLooper()) {
            mCallback.onAiResult(200, "success",
                    mApiType, handleApiStatEnd(), result);
            notifyFinish();
            return;
        }
        mResponseHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkContinue()) {
                    return;
                }
                mCallback.onAiResult(200, "success",
                        mApiType, handleApiStatEnd(), result);
                // 通知完成
                notifyFinish();
            }
        });
    }

    /**
     * 处理网络请求结果
     * @param result 网络请求的原始结果
     */
    private void handleResponse(Object result) {
        LogUtils.d("onResponse " + result);
        if (mApiType == NmtConstant.ApiType.TYPE_NMT_TRANSLATE_IMG) {
            // The temp file is removed as soon as a response arrives, before the result type is
            // checked. Any result that is not an ImgTranResult becomes an HTTP-service error.
            deleteTempFile();
            if(result instanceof ImgTranResult) {
                fillTextJson((ImgTranResult)result);
                notifyResult(result);
            } else {
                LogUtils.i("result not ImgTranResult notify error!");
                notifyErrorCallback(NmtConstant.ResultCode.ERROR_NMT_HTTP_SERVICE_ERROR, "result not ImgTranResult notify error");
            }
        }
    }

    /**
     * Reached from recordCost on finish. The file is deleted first, then request and bitmap are
     * cleared under the static lock shared by every TranslateTask instance.
     */
    protected void cleanup() {
        //先删除文件，再置空
        LogUtils.i(mLogTag, "handleComplete start " + mApiType + " requestId = " + mRequestId);
        deleteTempFile();
        recycleBitmap();
        synchronized (lock) {
            request = null;
            bitmap = null;
        }
        LogUtils.i(mLogTag, "handleComplete end " + mApiType + " requestId = " + mRequestId);
    }

    /**
     * A non-empty textJson is parsed and replaced by ImgTranTextResult's output built with
     * compressInfo. On a JSON parse error the original string is kept and only logged.
     */
    private void fillTextJson(ImgTranResult result) {
        String textJson = result.textJson;
        if(!TextUtils.isEmpty(textJson)) {
            try {
                JSONObject jsonObject = new JSONObject(textJson);
                ImgTranTextResult textResult = new ImgTranTextResult(jsonObject, compressInfo);
                result.textJson = textResult.toJSONString();
            } catch (JSONException e) {
                LogUtils.e(mLogTag, "convert to json error " + e.getMessage());
            }
        }
    }

    /**
     * 回收Iamge对象，防止Bitmap占用过大
     */
    protected void recycleBitmap() {
        // Recycles only when recycleImage was enabled by params. Nulling bitmap makes later calls,
        // such as the one from cleanup, do nothing, and any Throwable is logged instead of
        // reaching the caller.
        try {
            synchronized (lock) {
                if (recycleImage && bitmap != null) {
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
