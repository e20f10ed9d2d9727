/*
 * Static entry points around an AR manager and an OCR-translate SDK. They share one ARManager, one
 * result callback and a list of session ids held in static fields. recognizeWrap turns a pixel
 * array into a bitmap, sends it for OCR translation when the network is up, caches regions,
 * translations and line boxes in the manager under the session id, and returns a small JSON
 * summary. geneBackgroundWrap reads that cache back for the same session, has native code compute
 * a background and region colours, and passes both to the manager. Errors reach the callback
 * through ThreadUtils.post.
 */
package com.youdao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youdao.ar.online.sdk.ARError;
import com.youdao.ar.online.sdk.ARManager;
import com.youdao.ydocrvisionview.model.OCRBoundingBox;
import com.youdao.ydocrvisionview.model.OCRLine;
import com.youdao.ydocrvisionview.model.OCRRegion;
import com.youdao.ar.online.sdk.model.OCRResult;
import com.youdao.ar.online.sdk.other.GsonUtils2;
import com.youdao.ar.online.sdk.other.IdProvider;
import com.youdao.ar.online.sdk.other.ImageUtils2;
import com.youdao.ar.online.sdk.other.ThreadUtils;
import com.youdao.ar.online.sdk.utils.LanguageUtils;
import com.youdao.ar.online.sdk.utils.TimeUtils;
import com.youdao.sdk.app.Language;
import com.youdao.sdk.common.util.YdLog;
import com.youdao.sdk.ydonlinetranslate.OCRTranslateResult;
import com.youdao.sdk.ydonlinetranslate.OcrTranslate;
import com.youdao.sdk.ydonlinetranslate.OcrTranslateListener;
import com.youdao.sdk.ydonlinetranslate.OcrTranslateParameters;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;
import com.youdao.ydocrvisionview.YoudaoOCR;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ArWrapper {
    private static final String TAG = "youdao_ArWrapper";
    private static final String LOG_FUNCTION = "ar（AR）";
    /**
     * Every use of this field checks it for null, so calls made before setArManager skip the
     * manager work instead of failing.
     */
    private static ARManager arManager;
    private static final long TIMEOUT = 5000L;
    private static final String DIVIDER = "\n";
    /**
     * Holds the result of the latest recognizeWrap call. It is reset to null at the start of each
     * call and set only when a lookup result has at least one translated region.
     */
    private static String ocrStringResult;
    private static ARManager.OnARTrans onARTransCallback;
    /**
     * Session ids currently inside recognizeWrap. An id is added after the input checks pass and
     * removed just before the method returns. clear() empties the list, and getSessionList returns
     * the live list itself.
     */
    private static List<String> sessions = new ArrayList<>();

    /**
     * Converts an x/y/width/height box into edge coordinates; for example, x=10, y=20, width=30,
     * height=40 gives left 10, top 20, right 40, bottom 60. A null box gives null.
     */
    private static Rect boundingBox2rect(OCRBoundingBox orcBoundingBox) {
        if (orcBoundingBox != null) {
            Rect r = new Rect();
            r.left = orcBoundingBox.getX();
            r.top = orcBoundingBox.getY();
            r.right = r.left + orcBoundingBox.getWidth();
            r.bottom = r.top + orcBoundingBox.getHeight();
            return r;
        }
        return null;
    }

    /**
     * Boxes the colour ints into a list in the same order. A null array becomes an empty list, so
     * the manager always receives a list.
     */
    private static List<Integer> cacheColorList(int[] colors) {
        if (colors == null) {
            return new ArrayList<>();
        }
        List<Integer> colorList = new ArrayList<>(colors.length);
        for (int color : colors) {
            colorList.add(color);
        }
        return colorList;
    }

    public static void clear() {
        sessions.clear();
    }

    /**
     * Keeps only the angle, orientation and request id from the OCR result. This is the object
     * serialized into recognizeWrap's JSON return value.
     */
    private static ArInput formatToArInput(OCRResult orcResult) {
        ArInput input = new ArInput();
        input.angle = orcResult.getTextAngleFloat();
        input.orientation = orcResult.getOrientation();
        input.requestId = orcResult.getRequestId();
        return input;
    }

    /**
     * Needs an OCR cache that recognizeWrap has already stored for sessionId. Without that cache,
     * or without a manager, it returns before using the pixels. The cached rect lists are copied
     * into Vectors for the native call, which also receives the pixels, size, alpha and
     * orientation code and returns region colours.
     */
    public static void geneBackgroundWrap(Context context, int[] pixels,
                                          int bitmapWidth,
                                          int bitmapHeight,
                                          float alpha,
                                          String sessionId) {
        Log.d(TAG, "start geneBackgroundWrap, sessionId " + sessionId);
        ARManager.OcrInfoCache ocrInfoCache = arManager == null ? null : arManager.getOcrInfoCache(sessionId);
        if (ocrInfoCache == null) {
            Log.e(TAG, "geneBackgroundWrap, ocrInfoCache null");
            return;
        }
        Vector<Rect> rectContent = new Vector<>(ocrInfoCache.contentRects);
        Vector<Rect> rectVector = new Vector<>(ocrInfoCache.regionRects);
        int orientationValue = getOrientationType(ocrInfoCache.direction);
        int[] colorList = YoudaoOCR.nativeGeneBackgroundOrientation(
                context,
                rectContent,
                rectVector,
                pixels,
                bitmapWidth,
                bitmapHeight,
                alpha,
                orientationValue,
                true,
                arManager == null || arManager.getUseOpenGLToRender());


        long startTime = System.currentTimeMillis();
        // The bitmap is built from the pixel array after the native call returns. Only the
        // conversion and the hand-off to the manager are timed.
        Bitmap background = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        background.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        if (arManager != null) {
            arManager.setBackgroundBitmap(background);
        } else {
            Log.e(TAG, "arManager null");
        }
        long costTime = System.currentTimeMillis() - startTime;
        Log.i(TAG, "geneBack convert to bitmap cost " + costTime + " ms");
        Log.d(TAG, "before set regionColorCache, colorList length " + (colorList == null ? 0 : colorList.length));
        // colorList may be null. cacheColorList turns it into an empty list, so the region-colour
        // cache is still set.
        List<Integer> colors = cacheColorList(colorList);
        if (arManager != null) {
            arManager.setOcrInfoCacheRegionColor(colors);
        }
    }

    /**
     * Maps the cached direction string to the orientation code: Left gives 1, Right gives -1, Down
     * gives 2, and anything else, including null, gives 0.
     */
    private static int getOrientationType(String dir) {
        if ("Left".equals(dir)) {
            return 1;
        }
        if ("Right".equals(dir)) {
            return -1;
        }
        if ("Down".equals(dir)) {
            return 2;
        }
        return 0;
    }

    public static List<String> getSessionList() {
        return sessions;
    }

    /**
     * Parses the raw int state and forwards it with the session id to the manager. An unrecognized
     * state is logged and dropped, and any exception is reported to the callback as error -100
     * through ThreadUtils.post.
     */
    public static void onArStateChange(final int state, String sessionId) {
        try {
            ARManager.ArState arState = ARManager.ArState.parseInt(state);

            Log.d(TAG, "onArStateChange, sessionId '" + sessionId + "', arState: " + arState);
            if (arState == null) {
                Log.e(TAG, "unrecognized ar state " + state);
                return;
            }
            if (arManager != null) {
                arManager.onArStateChange(arState, sessionId);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "onArStateChange exception: " + e.getMessage());
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (onARTransCallback != null) {
                        onARTransCallback.onError(new ARError(-100, e.getMessage()));
                    }
                }
            });
        }
    }

    /**
     * Returns null at once, before recording the session, for empty pixels, a non-positive size,
     * or an unset source or target language. Otherwise the pixels become an RGB_565 bitmap, which
     * is compressed to Base64 and looked up with a timeout derived from TIMEOUT, and the listener
     * fills the manager's cache and ocrStringResult. Without a network, error -101 is posted. The
     * method returns ocrStringResult if it is non-empty, otherwise null.
     */
    @SuppressLint("CheckResult")
    public static String recognizeWrap(Context context,
                                       int[] pixels,
                                       int bitmapWidth,
                                       int bitmapHeight,
                                       String sessionId) {
        Log.d(TAG, "#############recognizeWrap start######### " + sessionId);
        Log.d(TAG, "call recognizeWrap, sessionId " + sessionId);
        if (pixels == null || pixels.length == 0 || bitmapWidth <= 0 || bitmapHeight <= 0) {
            return null;
        }
        Language langFrom = LanguageUtils.getCurrentLanguageFrom();
        Language langTo = LanguageUtils.getCurrentLanguageTo();
        if (langFrom == null || langTo == null) {
            Log.e(TAG, "please select from language or to language");
            return null;
        }
        sessions.add(sessionId);

        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

        // Reset so that JSON left by an earlier call is not returned for this one.
        ocrStringResult = null;

        // Read once before the lookup. The listener uses it only to log the length of the
        // server-rendered image.
        final boolean useServerRender = arManager != null && arManager.getUseServerRender();

        if (IdProvider.isNetworkAvailable(context)) {
            OcrTranslateParameters paraBuilder = new OcrTranslateParameters.Builder()
                    .timeout(TimeUtils.getTimeOut(TIMEOUT).intValue())
                    .from(langFrom).to(langTo)
                    .res("composite")
                    .isAR(true)
                    .build();

            Log.d(TAG, "session " + sessionId + " start ocr, from " +
                    langFrom + " to " + langTo);
            YdLog.d("##########start base64###########");
            String base64 = ImageUtils2.compressBitmapToBase64(bitmap);
            YdLog.d("##########end base64###########");

            // in photo mode, only look up when no bitmaps are waiting to be sent
            if (!ARManager.getInstance().getUsePhoto() || ARManager.getInstance().waitSendBitmaps.size() == 0) {
                OcrTranslate.getInstance(paraBuilder).executeLookup(base64, "requestid", new OcrTranslateListener() {
                    @Override
                    public void onError(final TranslateErrorCode translateErrorCode, final String s) {
                        Log.d(TAG, "ocr onError");
                        if (onARTransCallback != null) {
                            final ARError arError;
                            // A timeout maps to -102 with the standard message for that code.
                            // Every other SDK error becomes -103, carrying the SDK code and its
                            // toString text. The callback is checked again when the posted task
                            // runs, because setOnARTransCallback may have changed it by then.
                            if (translateErrorCode.getCode() == TranslateErrorCode.HTTP_REQUEST_TIME_OUT.getCode()) {
                                arError = new ARError(-102,
                                        ARError.getErrorCodeMessage(-102));
                            } else {
                                arError = new ARError(-103,
                                        "server error(" + translateErrorCode.getCode() + "): " + translateErrorCode.toString());
                            }
                            Log.e(TAG, "ocr onError " + arError.getErrorCode() + ", msg " + arError.getMessage());
                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (onARTransCallback != null) {
                                        onARTransCallback.onError(arError);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onResult(OCRTranslateResult ocrTranslateResult, String imgData, String requestId) {
                        Log.d(TAG, "ocr onResult");
                        if (ocrTranslateResult != null) {
                            Gson gson = new Gson();
                            long start = System.currentTimeMillis();
                            // The SDK's JSON is parsed with Gson into OCRResult. A null parse
                            // skips caching and leaves ocrStringResult null.
                            OCRResult orcResult = gson.fromJson(ocrTranslateResult.getJson(), new TypeToken<OCRResult>() {
                            }.getType());
                            long cost = (System.currentTimeMillis() - start);
                            Log.d(TAG, "parse ocr json cost " + cost + "ms");
                            if (orcResult != null) {
                                int resRegionNum = orcResult.getResRegions() == null ? 0 : orcResult.getResRegions().size();
                                int linesNum = orcResult.getLines() == null ? 0 : orcResult.getLines().size();

                                Log.d(TAG, "ocr result resRegions num " + resRegionNum + ", lines num " + linesNum);
                                ArInput input = formatToArInput(orcResult);

                                // The request id is posted to the callback before any caching. A
                                // null id is not forwarded.
                                returnRequestId(input.requestId);

                                // 返回给AR的数据
                                List<Rect> regionRectList = new ArrayList<>();
                                List<String> contentList = new ArrayList<>();
                                Log.d(TAG, "set ocr regions Cache");
                                // Regions with an empty translation are logged and skipped, so
                                // regionRectList and contentList stay index-aligned, with one rect
                                // per translated text. A missing region list is treated as empty.
                                for (OCRRegion orcRegion : orcResult.getResRegions() == null
                                        ? new ArrayList<OCRRegion>() : orcResult.getResRegions()) {
                                    Rect r = boundingBox2rect(orcRegion.getBoundingBox());

                                    String mean = orcRegion.getTranContent();
                                    if (TextUtils.isEmpty(mean)) {
                                        Log.d(TAG, "empty trans content in region " + r.left +
                                                "," + r.top + "," + r.right + "," + r.bottom);
                                        continue;
                                    }

                                    regionRectList.add(r);
                                    contentList.add(mean);
                                }

                                List<Rect> linesRect = new ArrayList<>();

                                for (OCRLine orcLine : orcResult.getLines() == null
                                        ? new ArrayList<OCRLine>() : orcResult.getLines()) {
                                    // Every line box is kept, whether or not its region was
                                    // translated.
                                    linesRect.add(boundingBox2rect(orcLine.getBoundingBox()));
                                }
                                if (useServerRender) {
                                    Log.d(TAG, "renderImage len " +
                                            (orcResult.getRender_image() == null ? "" :
                                                    orcResult.getRender_image()).length());
                                }

                                // The cache is tagged with this call's sessionId, which
                                // geneBackgroundWrap later passes to getOcrInfoCache to read it
                                // back.
                                if (arManager != null) {
                                    ARManager.OcrInfoCache ocrInfoCache =
                                            new ARManager.OcrInfoCache(sessionId,
                                                    input.orientation, input.angle, regionRectList, contentList,
                                                    linesRect);
                                    arManager.setOcrInfoCache(ocrInfoCache);
                                }

                                // For example, three regions where one has an empty translation
                                // leave two, so the JSON is set. If all three are empty, the cache
                                // is still stored but the method returns null.
                                if (regionRectList.size() > 0) {
                                    // only return result set.
                                    ocrStringResult = GsonUtils2.toJson2(input, ArInput.class);
                                } else {
                                    Log.d(TAG, "empty region num, skip this ocr result");
                                }
                            }
                        }
                    }
                });
            }
        } else {
            Log.e(TAG, "no network");
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (onARTransCallback != null) {
                        onARTransCallback.onError(new ARError(-101,
                                ARError.getErrorCodeMessage(-101)));
                    }
                }
            });
        }
        Log.d(TAG, "#############recognizeWrap end#########" + sessionId);
        // Runs on every path past the input checks, with or without a network, so each session id
        // added above is removed again.
        sessions.remove(sessionId);
        ARManager.checkSession();
        if (!TextUtils.isEmpty(ocrStringResult)) {
            Log.d(TAG, "ocr result not empty");
            YdLog.d("----------trans result :" + ocrStringResult);
            return ocrStringResult;
        } else {
            Log.d(TAG, "ocr result is null");
            return null;
        }
    }

    /**
     * Posts the call instead of making it directly, so the callback goes through ThreadUtils like
     * the error reports. The callback checked is whichever one is set when the task runs.
     */
    private static void returnRequestId(final String requestId) {
        Log.d(TAG, "returnRequestId, requestId '" + requestId + "'");
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (onARTransCallback != null && requestId != null) {
                    onARTransCallback.onRequestId(requestId);
                }
            }
        });
    }

    /**
     * Null is accepted, and it makes the other methods skip their manager work.
     */
    public static void setArManager(ARManager manager) {
        Log.d(TAG, "setArManager called, manager isNull: " + (manager == null));
        arManager = manager;
    }

    public static void setOnARTransCallback(ARManager.OnARTrans callback) {
        Log.d(TAG, "setOnARTransCallback");
        onARTransCallback = callback;
    }


    /**
     * Parses "x,y,width,height" into edge coordinates; for example, "10,20,30,40" gives left 10,
     * top 20, right 40, bottom 60. An empty string or a part count other than four gives null, and
     * a non-numeric part makes Integer.valueOf throw NumberFormatException.
     */
    private static Rect string2rect(String rectString) {
        if (!TextUtils.isEmpty(rectString)) {
            String[] vlist = rectString.split(",");
            if (vlist.length == 4) {
                Rect r = new Rect();
                r.left = Integer.valueOf(vlist[0]);
                r.top = Integer.valueOf(vlist[1]);
                r.right = r.left + Integer.valueOf(vlist[2]);
                r.bottom = r.top + Integer.valueOf(vlist[3]);
                return r;
            }
        }
        return null;
    }



    @SuppressLint("CheckResult")
    public static ArrayList<String> translateSentences(ArrayList<String> sentences) {
        return sentences;
    }

    /**
     * The fields that GsonUtils2.toJson2 writes into the JSON string returned by recognizeWrap.
     */
    public static class ArInput {
        public String orientation;
        public float angle;
        public String requestId;

    }
}
