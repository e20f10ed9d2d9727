/*
 * Runs one offline image-analysis request for the API type in mApiType, from the builder's inputs
 * to a success or error notification. doWork first calls buildRequest, which chooses the argument
 * array and callback for the type. For some types it also crops, compresses to a file or copies
 * image bytes into a MemoryFile. doWork then checks checkContinue and passes the Request to the
 * matching ExtendedCvApi method. The callback sends results through handleResponse or
 * notifyErrorCallback. On finish, handleComplete clears request and bitmap, and a pool thread runs
 * releaseFile to delete any produced file and close the memory file.
 */
package com.vivo.aisdk.cv.api.image;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.config.ConfigManager;
import com.vivo.aisdk.cv.CvConstant;
import com.vivo.aisdk.cv.api.ExtendedCvApi;
import com.vivo.aisdk.cv.api.connection.OfflineCvManager;
import com.vivo.aisdk.cv.bean.VisionBean;
import com.vivo.aisdk.cv.capability.CVConfigHelper;
import com.vivo.aisdk.cv.threadpool.DefaultThreadCachePool2;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.PendingException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.support.FileUtils;
import com.vivo.aisdk.support.ImageUtils;
import com.vivo.aisdk.support.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageApiTask extends BaseImageRequest {

  /**
   * Upper bound for both width and height when a bitmap is resized and rotated before JPEG
   * encoding into the memory file.
   */
  private static final int MAX_SIZE = 600;
  /**
   * Height-to-width ratio above which preprocessImage crops the image; a 1000 wide by 2000 high
   * image has ratio 2.0 and gets cropped, while 1000 by 1400 (ratio 1.4) is left alone.
   */
  private static final float MAX_ASPECT_RATIO = 1.5f;
  protected String sourcePath; //实际原图路径
  protected String filePath; //可能是sourcePath，也可能是压缩后的path
  protected Bitmap bitmap;
  /**
   * Takes priority over bitmap in writeBitmapToMemoryFile and is written unchanged, with no resize
   * or rotation.
   */
  private byte[] imageData;
  /**
   * Sent as the only request argument for the view and algorithm types.
   */
  protected String imageParam;
  private int rotation;
  private int width;
  private int height;
  /**
   * Copied from builder.compress; for the classify group it selects the memory-file path over
   * preprocessing and compression, and it also gates closing memoryFile in releaseFile.
   */
  private boolean useMemoryFile;
  protected ExtendedCvApi executor;
  private String imageId;
  /**
   * A duplicate of the memory file's descriptor that is sent to the service; releaseFile closes
   * only memoryFile.
   */
  private ParcelFileDescriptor memoryFileDescriptor;
  private MemoryFile memoryFile;
  /**
   * Set when this task decoded or cropped the bitmap itself, so preprocessImage and compressToFile
   * may recycle it; a caller-supplied bitmap starts unowned.
   */
  private boolean ownsBitmap; //是否拥有bitmap
  /**
   * Taken at construction, so the cost logged in logCompletion includes any time spent queued
   * before doWork.
   */
  private long startTime;
  /**
   * Set once compressToFile has written a new file, so releaseFile deletes it even if the
   * resulting path equals sourcePath.
   */
  private boolean compressed;

  /**
   * Copies the builder's inputs as they are; the executor is always the OfflineCvManager
   * singleton.
   */
  protected ImageApiTask(ImageRequestBuilder2 builder) {
    super(builder);
    this.sourcePath = builder.imagePath;
    this.bitmap = builder.image;
    this.imageData = builder.data;
    this.imageParam = builder.yuvPath;
    this.rotation = builder.rotation;
    this.width = builder.width;
    this.height = builder.height;
    this.useMemoryFile = builder.compress; //外面压缩，存到memoryFile
    this.executor = OfflineCvManager.getInstance();
    this.startTime = System.currentTimeMillis();
  }

  /**
   * Returns false for any argument.
   */
  private boolean checkData(Object data) {
    return false;
  }

  /**
   * Built by buildRequest and cleared in handleComplete; notifyRequestCancel and cancelRequest do
   * nothing while it is null.
   */
  private Request request;

  /**
   * Fills request according to mApiType; if the type matches no case, request keeps its previous
   * value, which is null on a fresh task.
   */
  private void buildRequest() {
    Object[] objects;

    switch (mApiType) {
      // These four types and the two model types below get no callback and a zero timeout; their
      // completion comes from notifyFinish in doWork's finally, since isImageApi lists exactly
      // these four.
      case CvConstant.ApiType.TYPE_IR_VIEW_ITEM_DETAILS:
      case CvConstant.ApiType.TYPE_IR_VIEW_SEARCH_LIST:
        objects = new Object[]{imageParam};
        request = new Request(null, 0L, objects);
        break;
      case CvConstant.ApiType.TYPE_IR_LOAD_MDL:
      case CvConstant.ApiType.TYPE_IR_CLEAR_MDL:
        request = new Request(null, 0L);
        break;
      case CvConstant.ApiType.TYPE_IR_IPC_MOSAIC:
        buildParamsRequest();
        break;
      case CvConstant.ApiType.TYPE_IR_LOAD_ALGORITHM:
      case CvConstant.ApiType.TYPE_IR_QUERY_ALGORITHM_INFO: {
        objects = new Object[]{imageParam};
        request = new Request(new AISdkCallback<Object>() {
          @Override
          public void onError(int code, String msg) {
            notifyErrorCallback(code, msg);
          }

          @Override
          public void onSuccess(Object result) {
            handleResponse(result);
          }
        }, mTimeout, objects);
        break;
      }

      // The bitmap is passed together with mMultiParams without a null check here.
      case CvConstant.ApiType.TYPE_IR_DOC_DETECT:
      case CvConstant.ApiType.TYPE_IR_DOC_RECTIFY:
      case CvConstant.ApiType.TYPE_IR_DOC_DETECT_RECTIFY:
      case CvConstant.ApiType.TYPE_IR_OCR_DETECT:
      case CvConstant.ApiType.TYPE_IR_OCR_RECTIFY:
      case CvConstant.ApiType.TYPE_IR_QR_CODE_RECTIFY:
      case CvConstant.ApiType.TYPE_IR_VFACE_DETECT:
      case CvConstant.ApiType.TYPE_IR_VSR_DETECT:
      case CvConstant.ApiType.TYPE_IR_VSR_GET_LABELS:
      case CvConstant.ApiType.TYPE_IR_IMAGE_CAPTION_PROCESS:
      case CvConstant.ApiType.TYPE_IR_MATTING_SODPROCESS: {
        objects = new Object[]{bitmap, mMultiParams};
        request = new Request(new AISdkCallback<Object>() {
          @Override
          public void onError(int code, String msg) {
            notifyErrorCallback(code, msg);
          }

          @Override
          public void onSuccess(Object result) {
            handleResponse(result);
          }
        }, mTimeout, objects);
        break;
      }

      case CvConstant.ApiType.TYPE_IR_MDL:
      case CvConstant.ApiType.TYPE_IR_IMAGE_CLASSIFY:
      case CvConstant.ApiType.TYPE_IR_IS_DOCUMENT:
      case CvConstant.ApiType.TYPE_IR_MULTI_MDL_CLASSIFY: {
        // The compress marks bracket the whole image preparation, including the memory-file write
        // or file compression.
        if (mApiStat != null) {
          mApiStat.setImageCompressStart();
        }
        if (useMemoryFile) {
          //如果外面传compress=true，说明外面已经压缩过传进来的bitmap或data，要么存文件要么存memoryfile
          writeBitmapToMemoryFile(); //转移到内存
          // The width and height come from the builder, not from the image that was actually
          // written.
          objects = new Object[]{memoryFileDescriptor, width, height};
        } else {
          // Only changes anything for TYPE_IR_IS_DOCUMENT, where a tall image is cropped before
          // compression.
          preprocessImage();
          // A CV version of 2 or higher receives the compressed bitmap plus mParams directly;
          // lower versions get a single path string.
          if (CVConfigHelper.getInstance().getCvVersion() >= 2) {
            objects = new Object[]{ImageUtils.compressBitmap(mParams, bitmap, sourcePath), mParams};
          } else {
            compressToFile();//服务版本低，压缩到文件然后通过path传进去
            String path = filePath;
            // A plain filesystem path is checked against the app's private directories, which the
            // older interface cannot accept, and that case is reported as a params error.
            if (!URLUtil.isValidUrl(path)) {
              if (FileUtils.isPrivatePath(
                  FbeCompat.getGlobalContext(), path)) { //小于新接口版本的话，不能传私有目录的路径
                notifyErrorCallback(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error,service version not support privatePath");
              }
            } else {
              // A URL path needs read permission granted to the service package; services below
              // version 210900 get the URI turned back into a filesystem path, so 210800 receives
              // a path and 210900 keeps the URI.
              FbeCompat.getGlobalContext().grantUriPermission("com.vivo.aiservice",
                  Uri.parse(filePath), Intent.FLAG_GRANT_READ_URI_PERMISSION);
              if (CVConfigHelper.getInstance().getServiceVersion() < 210900) {
                Uri uri = Uri.parse(filePath);
                path = FileUtils.getPathFromUri(
                    SdkGlobalHolder.getInstance().getContext(), uri);
              }
            }
            objects = new Object[]{path};
          }
        }
        if (mApiStat != null) {
          mApiStat.setImageCompressEnd();
        }
        request = new Request(new AISdkCallback<Object>() {
          @Override
          public void onError(int code, String msg) {
            //文档分类出错时按非文档返回
            if (mApiType == CvConstant.ApiType.TYPE_IR_IS_DOCUMENT) {
              // parseDocumentResult(null) yields {"isDocument":"no"}, so a failed document
              // classification reaches the caller as a success with "no".
              String result = parseDocumentResult(null);
              notifySuccessCallback(result);
            } else {
              notifyErrorCallback(code, msg);
            }
          }

          @Override
          public void onSuccess(Object result) {
            handleResponse(result);
          }
        }, mTimeout, objects);
        break;
      }

    }

    // Tags the request with the task id and starts local timing only once a request exists.
    if (request != null) {
      request.setRequestId(mRequestId);
      if (mApiStat != null) {
        mApiStat.setLocalStart();
        request.setApiStat(mApiStat);
      }
    }
  }



  /**
   * Mosaic prefers the in-memory bitmap and otherwise sends sourcePath in the same first slot, so
   * the receiver must accept either type there.
   */
  private void buildParamsRequest() {
    Object[] objects;
    if (bitmap == null) {
      objects = new Object[]{sourcePath, mMultiParams};
    } else {
      objects = new Object[]{bitmap, mMultiParams};
    }
    request = new Request(new AISdkCallback<Object>() {
      @Override
      public void onError(int code, String msg) {
        notifyErrorCallback(code, msg);
      }

      @Override
      public void onSuccess(Object result) {
        handleResponse(result);
      }
    }, mTimeout, objects);
  }

  /**
   * Raw imageData is written as given; otherwise the bitmap is resized to at most 600 by 600,
   * rotated, and encoded as JPEG at quality 100.
   */
  private void writeBitmapToMemoryFile() {
    boolean success = false;
    if (imageData != null) {
      success = writeToMemoryFile(imageData);
    } else if (bitmap != null) {
      Bitmap bmp = ImageUtils.resizeAndRotate(bitmap, MAX_SIZE, MAX_SIZE, rotation);
      if (bmp != null && !bmp.isRecycled()) {
        ByteArrayOutputStream outputStream = null;
        try {
          outputStream = new ByteArrayOutputStream();
          bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
          success = writeToMemoryFile(outputStream.toByteArray());
        } catch (Exception e) {
          LogUtils.e("write2MemoryFile exception," + e);
        } finally {
          if (outputStream != null) {
            try {
              outputStream.close();
            } catch (Exception e) {
              LogUtils.e("write2MemoryFile exception," + e);
            }
          }

          // The resized copy is recycled in finally whether or not encoding or writing succeeded.
          if (!bmp.isRecycled()) {
            bmp.recycle();
          }
        }
      }
    }

    // Also covers the case where imageData and bitmap are both null, which reports error 11000.
    if (!success) {
      LogUtils.i(mLogTag, "Something error! plz check sdk inside!");
      notifyErrorCallback(11000, "sdk error，write2MemoryFile error");
    }
  }

  /**
   * 长图预处理：超过最大宽高比时不缩放，直接裁剪中心区域
   */
  private void preprocessImage() {
    // When sourcePath is non-empty, a tall image is always decoded from the file, even if a bitmap
    // was also supplied, so the file takes precedence.
    if (mApiType == CvConstant.ApiType.TYPE_IR_IS_DOCUMENT) {
      long start = System.currentTimeMillis();
      float ratio = 0f;
      if (bitmap != null) {
        if (bitmap.isRecycled()) {
          return;
        }
        ratio = bitmap.getHeight() * 1.0f / bitmap.getWidth();
        //使用bitmap的话，需要在onFinish中手动recycle
      } else {
        if (TextUtils.isEmpty(sourcePath) || !new File(sourcePath).exists()) {
          return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions, so the ratio is known without decoding the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, options);
        ratio = options.outHeight * 1.0f / options.outWidth;
      }
      LogUtils.d(mLogTag, "preprocess image, ratio = " + ratio);
      if (ratio > MAX_ASPECT_RATIO) {
        if (!TextUtils.isEmpty(sourcePath)) {
          bitmap = BitmapFactory.decodeFile(sourcePath);
          if (bitmap == null) {
            return;
          }
          ownsBitmap = true;
        }
        // For 1080 by 2400 the ratio is 2.22; cropHeight = 1080 × 1.5 = 1620 and top = (2400 −
        // 1620) / 2 = 390, which keeps rows 390 to 2009.
        float cropHeight = bitmap.getWidth() * MAX_ASPECT_RATIO;
        int top = (int) ((bitmap.getHeight() - cropHeight) / 2f);
        Bitmap crop = Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), (int) cropHeight);

        // The previous bitmap is recycled only if this task owns it and the crop is a different
        // object; a caller's bitmap is never recycled here, but the crop becomes owned.
        if (ownsBitmap && crop != null && crop != bitmap && !bitmap.isRecycled()) {
          bitmap.recycle();
        }
        bitmap = crop;
        ownsBitmap = true;
      }
      LogUtils.d(mLogTag, "preprocess cost = " + (System.currentTimeMillis() - start));
    }
  }

  /**
   * With a bitmap, compressImage writes to the public location and the result is marked
   * compressed; without one, filePath is the caller's original file and is never deleted later.
   */
  private void compressToFile() {
    long start = System.currentTimeMillis();
    if (bitmap != null) {
      filePath = ImageUtils.compressImage(mParams, bitmap, null, ImageUtils.PUBLIC_PATH);
      compressed = true;
      if (ownsBitmap && !bitmap.isRecycled()) {
        bitmap.recycle();
      }
    } else {
      filePath = sourcePath;
    }
    LogUtils.d(mLogTag, "compress file path = " + filePath + " cost = " + (System.currentTimeMillis() - start));
  }

  /**
   * Reports the total time since construction, then runs the completion chain.
   */
  private void logCompletion() {
    long cost = System.currentTimeMillis() - startTime;
    LogUtils.d(mLogTag, "Type = " + mApiType + " compress file path = " + filePath + " cost = " + cost);
    handleComplete();
  }

  /**
   * Deletes only files this task produced, through the ContentResolver for URL paths and through
   * File otherwise; catching Throwable keeps cleanup on the pool thread from throwing out.
   */
  private void releaseFile() {
    try {
      if (filePath != null) {
        //filePath = sourcePath时就是没压缩过
        //filePath != sourcePath时就是压缩过
        if (!filePath.equals(sourcePath) || compressed) {
          if (URLUtil.isValidUrl(filePath)) {
            if (FbeCompat.getGlobalContext() != null
                && FbeCompat.getGlobalContext().getContentResolver() != null) {
              ContentResolver resolver = FbeCompat.getGlobalContext().getContentResolver();
              try {
                resolver.delete(Uri.parse(filePath), null, null);
              } catch (Exception e) {
                LogUtils.e(mLogTag, "Type = " + mApiType + " delete file exception = " + e);
              }
            }
          } else {
            File file = new File(filePath);
            if (file.exists()) {
              file.delete();
            }
          }
        }
      }

      if (useMemoryFile && memoryFile != null) {
        memoryFile.close();
      }
    } catch (Throwable e) {
      LogUtils.e(mLogTag, "releaseFile exception = " + e);
    }
  }

  /**
   * True only for the four types whose requests carry no callback.
   */
  private boolean isImageApi() {
    boolean isApi = false;
    switch (mApiType) {
      case CvConstant.ApiType.TYPE_IR_VIEW_ITEM_DETAILS:
      case CvConstant.ApiType.TYPE_IR_VIEW_SEARCH_LIST:
      case CvConstant.ApiType.TYPE_IR_LOAD_MDL:
      case CvConstant.ApiType.TYPE_IR_CLEAR_MDL:
        isApi = true;
        break;
    }
    return isApi;
  }

  @Override
  protected void doWork() {
    try {
      buildRequest();
      // Checked after buildRequest, because that step can already have reported an error or spent
      // time on compression.
      if (!checkContinue()) {
        return;
      }
      switch (mApiType) {
        // The type-to-method pairing here must match the argument shape that buildRequest produced
        // for each type.
        case CvConstant.ApiType.TYPE_IR_VIEW_ITEM_DETAILS:
          executor.resumePending(request);
          break;
        case CvConstant.ApiType.TYPE_IR_VIEW_SEARCH_LIST:
          executor.cancelPending(request);
          break;
        case CvConstant.ApiType.TYPE_IR_LOAD_MDL:
          executor.getRes(request);
          break;
        case CvConstant.ApiType.TYPE_IR_CLEAR_MDL:
          executor.clearModel(request);
          break;
        case CvConstant.ApiType.TYPE_IR_OCR_DETECT:
          executor.ocrDetect(request);
          break;
        case CvConstant.ApiType.TYPE_IR_DOC_DETECT:
          executor.detectDocument(request);
          break;
        case CvConstant.ApiType.TYPE_IR_DOC_RECTIFY:
          executor.rectifyDocument(request);
          break;
        case CvConstant.ApiType.TYPE_IR_DOC_DETECT_RECTIFY:
          executor.detectAndRectifyDocument(request);
          break;
        case CvConstant.ApiType.TYPE_IR_MULTI_MDL_CLASSIFY:
          executor.multiModelClassify(request);
          break;
        case CvConstant.ApiType.TYPE_IR_LOAD_ALGORITHM:
          executor.loadAlgorithm(request);
          break;
        case CvConstant.ApiType.TYPE_IR_OCR_RECTIFY:
          executor.ocrRectify(request);
          break;
        case CvConstant.ApiType.TYPE_IR_QR_CODE_RECTIFY:
          executor.rectifyQrCode(request);
          break;
        case CvConstant.ApiType.TYPE_IR_IPC_MOSAIC:
          executor.mosaic(request);
          break;
        case CvConstant.ApiType.TYPE_IR_VFACE_DETECT:
          executor.detectFace(request);
          break;
        case CvConstant.ApiType.TYPE_IR_VSR_DETECT:
          executor.detectSuperResolution(request);
          break;
        case CvConstant.ApiType.TYPE_IR_VSR_GET_LABELS:
          executor.getVsrLabels(request);
          break;
        case CvConstant.ApiType.TYPE_IR_IMAGE_CAPTION_PROCESS:
          executor.captionImage(request);
          break;
        case CvConstant.ApiType.TYPE_IR_MATTING_SODPROCESS:
          executor.matting(request);
          break;
        // Both types share classifyImage and differ only in how handleResponse and the error
        // callback treat the result.
        case CvConstant.ApiType.TYPE_IR_IMAGE_CLASSIFY:
        case CvConstant.ApiType.TYPE_IR_IS_DOCUMENT: //文档分类
          executor.classifyImage(request);
          break;

        case CvConstant.ApiType.TYPE_IR_MDL: //getAdRes
          executor.getAdRes(request);
          break;

        case CvConstant.ApiType.TYPE_IR_QUERY_ALGORITHM_INFO:
          executor.getAlgorithmInfo(request);
          break;
      }
    } catch (PendingException e) {
      LogUtils.i(mLogTag, "pending error = " + e);
    } catch (AISdkInnerException e) {
      LogUtils.i(mLogTag, "sdkInner error = " + e);
    } catch (ServerErrorException e) {
      LogUtils.i(mLogTag, "server error = " + e);
    } catch (Exception e) {
      LogUtils.i(mLogTag, "unexpected error = " + e);
    } finally {
      if (isImageApi()) {
        notifyFinish();
      }
    }
  }

  @Override
  protected void notifyRequestCancel() {
    if (request != null) {
      request.setCancel();
    }
  }

  @Override
  protected void onFinish() {
    LogUtils.i(mLogTag, "onFinish, apiType == " + mApiType + " requestId = " + mRequestId);
    logCompletion();
  }

  @Override
  protected void onTimeout() {
    if (!checkContinue()) {
      return;
    }
    LogUtils.i(mLogTag, "on offline request timeout");
    notifyErrorCallback(CvConstant.ResultCode.ERROR_CV_TIMEOUT, "request timeout , time = " + mTimeout);
  }

  /**
   * Recycles only when the base class's recycleImage flag is set, then drops the reference so it
   * is not used again.
   */
  protected void recycleBitmap() {
    try {
      if (recycleImage && bitmap != null) {
        LogUtils.i(mLogTag, "recycledImage success, requestId = " + mRequestId);
        bitmap.recycle();
        bitmap = null;
      }
    } catch (Throwable e) {
      LogUtils.e(mLogTag, "recycledImage error: " + e);
    }
  }

  /**
   * checkContinue makes late callbacks after finish or cancel no-ops; any response that is not a
   * String leaves responseString null.
   */
  private void handleResponse(Object response) {
    if (!checkContinue()) {
      return;
    }
    String responseString = null;
    if (response instanceof String) {
      responseString = (String) response;
    }

    switch (mApiType) {
      case CvConstant.ApiType.TYPE_IR_MDL: { //adRes
        // Adds imgId to the JSON; a response of {"a":1} with imageId "x" becomes
        // {"a":1,"imgId":"x"}. If parsing fails, jsonObject stays null and the raw string is sent.
        if (imageId != null) {
          JSONObject jsonObject = null;
          try {
            if (responseString == null) {
              jsonObject = new JSONObject();
            } else {
              jsonObject = new JSONObject(responseString);
            }
            jsonObject.put("imgId", imageId);
          } catch (JSONException e) {
            LogUtils.e(mLogTag, "onResponse parse error: " + e);
          }
          notifySuccessCallback(jsonObject != null ? jsonObject.toString() : responseString);
        } else {
          if (responseString == null) {
            responseString = "{}";
          }
          notifySuccessCallback(responseString);
        }
        break;
      }
      case CvConstant.ApiType.TYPE_IR_MULTI_MDL_CLASSIFY:
      case CvConstant.ApiType.TYPE_IR_LOAD_ALGORITHM:
      case CvConstant.ApiType.TYPE_IR_QUERY_ALGORITHM_INFO: {
        // A null or non-String result becomes an empty JSON object.
        if (responseString == null) {
          responseString = "{}";
        }
        notifySuccessCallback(responseString);
        break;
      }
      case CvConstant.ApiType.TYPE_IR_IMAGE_CLASSIFY: {
        // Classification defaults to an empty JSON array rather than an object.
        if (responseString == null) {
          responseString = "[]";
        }
        //执行正常的回调逻辑。
        notifySuccessCallback(responseString);
        break;
      }

      case CvConstant.ApiType.TYPE_IR_DOC_RECTIFY:
      case CvConstant.ApiType.TYPE_IR_DOC_DETECT_RECTIFY:
        // Only a Bitmap result produces a callback; any other result ends here with no
        // notification.
        if (response instanceof Bitmap) {
          notifySuccessCallback((Bitmap) response);
        }
        break;
      case CvConstant.ApiType.TYPE_IR_MATTING_SODPROCESS: {
        if (response instanceof VisionBean) {
          notifyVisionResult((VisionBean) response);
        } else {
          LogUtils.e(mLogTag, "onResponse parse error: pair == null");
        }

        break;
      }

      case CvConstant.ApiType.TYPE_IR_DOC_DETECT:
      case CvConstant.ApiType.TYPE_IR_OCR_DETECT:
      case CvConstant.ApiType.TYPE_IR_OCR_RECTIFY:
      case CvConstant.ApiType.TYPE_IR_QR_CODE_RECTIFY:
      case CvConstant.ApiType.TYPE_IR_IPC_MOSAIC:
      case CvConstant.ApiType.TYPE_IR_VSR_DETECT:
      case CvConstant.ApiType.TYPE_IR_VSR_GET_LABELS:
      case CvConstant.ApiType.TYPE_IR_IMAGE_CAPTION_PROCESS: {
        // Passes the string through, null included.
        notifySuccessCallback(responseString);
        break;
      }
      case CvConstant.ApiType.TYPE_IR_VFACE_DETECT: {
        if (responseString == null) {
          responseString = "[]";
        }
        //执行正常的回调逻辑。
        notifySuccessCallback(responseString);
        break;
      }
      case CvConstant.ApiType.TYPE_IR_IS_DOCUMENT: { //文档分类
        responseString = parseDocumentResult(responseString);
        notifySuccessCallback(responseString);
        break;
      }

      default:
        break;
    }

  }

  /**
   * Expects non-null data; the MemoryFile is sized to the data exactly, its hidden
   * getFileDescriptor is reached by reflection, and dup gives a separately closable descriptor to
   * send.
   */
  private boolean writeToMemoryFile(byte[] imageData) {
    LogUtils.d(mLogTag, "yuv size = " + imageData.length);
    try {
      memoryFile = new MemoryFile("aiSdk-mf", imageData.length);
      memoryFile.writeBytes(imageData, 0, 0, imageData.length);
      Method method = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
      FileDescriptor fileDescriptor = (FileDescriptor) method.invoke(memoryFile);
      memoryFileDescriptor = ParcelFileDescriptor.dup(fileDescriptor);
      return true;
    } catch (IOException e) {
      LogUtils.e(mLogTag, "doWrite2MemoryFile IOException: " + e);
    } catch (NoSuchMethodException e) {
      LogUtils.e(mLogTag, "doWrite2MemoryFile class not Found: " + e);
    } catch (IllegalAccessException e) {
      LogUtils.e(mLogTag, "doWrite2MemoryFile IllegalAccessException: " + e);
    } catch (InvocationTargetException e) {
      LogUtils.e(mLogTag, "doWrite2MemoryFile InvocationTargetException: " + e);
    } catch (Exception e) {
      LogUtils.e(mLogTag, "doWrite2MemoryFile error: " + e);
    }
    return false;
  }

  /**
   * Gives "yes" only for an array with exactly one item whose label equals the literal and whose
   * confidence is at least the configured threshold; with threshold 0.8, a single matching item at
   * 0.9 gives yes and two items give no.
   */
  private String parseDocumentResult(String result) {

    boolean isDocument = false;
    JSONObject jsonObject = new JSONObject();
    try {
      if (result != null) {
        JSONArray jsonArray = new JSONArray(result);
        if (jsonArray.length() == 1) {
          JSONObject item = jsonArray.getJSONObject(0);
          String label = item.optString("label");
          // A missing confidence gives NaN, and NaN fails the comparison, so the answer is "no".
          double confidence = item.optDouble("confidence");
          if ("文档".equals(label) && confidence >= ConfigManager.getInstance().getDocumentConfidence()) {
            isDocument = true;
          }
        }
      }

      jsonObject.put("isDocument", isDocument ? "yes" : "no");
    } catch (Exception e) {
      LogUtils.e(mLogTag, "onResponse parse imageClassify error!");
    }

    return jsonObject.toString();
  }

  /**
   * Passes the request id to OfflineCvManager.setAppKey only when one was set.
   */
  protected void cancelRequest() {
    if (request != null && !TextUtils.isEmpty(request.getRequestId())) {
      OfflineCvManager.getInstance().setAppKey(request.getRequestId());
    }
  }

  //完成后收到的通知
  protected void handleComplete() {
    LogUtils.i(mLogTag, "handleComplete start " + mApiType + " requestId = " + mRequestId);
    // cancelRequest must run before request is nulled and recycleBitmap before bitmap is nulled,
    // since both read those fields.
    cancelRequest();
    recycleBitmap();
    request = null;
    bitmap = null;
    LogUtils.i(mLogTag, "handleComplete end " + mApiType + " requestId = " + mRequestId);
    // Same produced-file and memory-file conditions as releaseFile. Deletion runs on a pool
    // thread, and locking on the class keeps releases from concurrent tasks one at a time.
    if ((filePath != null && (!filePath.equals(sourcePath) || compressed))
        || (useMemoryFile && memoryFile != null)) {
      DefaultThreadCachePool2.getInstance().execute(new Runnable() {
        @Override
        public void run() {
          synchronized (ImageApiTask.class) {
            releaseFile();
          }
        }
      });
    }
  }

  /**
   * Delivers inline when already on the request thread's looper, and otherwise posts to
   * mResponseHandler and checks checkContinue again, since the task may finish before the post
   * runs.
   */
  protected void notifyVisionResult(VisionBean bean) {
    LogUtils.d(mLogTag, "notifySuccessCallback api = " + mApiType);
    if (!checkContinue()) {
      return;
    }

    if (mResponseHandler.getLooper() == ApiRequest.mRequestThread.getLooper()) {
      mCallback.onAiResult(200, "success", mApiType, handleApiStatEnd(), bean);
      notifyFinish();
    } else {
      LogUtils.d(mLogTag, "notifySuccessCallback api = " + mApiType);
      mResponseHandler.post(new Runnable() {
        @Override
        public void run() {
          if (!checkContinue()) {
            return;
          }
          mCallback.onAiResult(200, "success", mApiType, handleApiStatEnd(), bean);
          notifyFinish();
        }
      });
    }
  }
}
