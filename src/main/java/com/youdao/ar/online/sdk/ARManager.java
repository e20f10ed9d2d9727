/*
 * ARManager is a process-wide singleton that takes camera or photo bitmaps and copies their pixels
 * into a reused buffer. It then queues at most one message to a background HandlerThread, which
 * calls PreviewProcess.track with a fresh session id for the latest frame. AR state reports from
 * onArStateChange are applied one at a time on a single-thread executor. Leaving TRACKING hides
 * the result. Entering TRACKING draws the OCR texts cached for that session into a text layer,
 * which goes either to PreviewProcess as pixels (OpenGL) or to TextLayerReadyEvent listeners.
 * OnARTrans callbacks are posted through ThreadUtils.post, and initAR must run before startAR
 * because it creates the handler.
 */
package com.youdao.ar.online.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;

import com.youdao.ArWrapper;
import com.youdao.ar.online.sdk.other.ImageUtils2;
import com.youdao.ar.online.sdk.other.TextSizeFitter;
import com.youdao.ar.online.sdk.other.ThreadUtils;
import com.youdao.sdk.common.util.HostUtils;
import com.youdao.sdk.common.util.YdLog;
import com.youdao.trackrender.PreviewProcess;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 对外的管理类
 */
public class ARManager {
    private static final String TAG = "youdao_ARManager";

    /**
     * The only message code used; sendMsg checks for it so that at most one track request is ever
     * queued.
     */
    private static final int MESSAGE_WHAT = 101;

    static {
        Log.i(TAG, "v1.3.6.1");
    }

    /**
     * Holds the single ARManager, created when this holder class is first initialized;
     * ARManager.getInstance delegates here.
     */
    public static class SingletonHolder {
        public static ARManager instance = new ARManager();

        public static ARManager getInstance() {
            return instance;
        }
    }

    public static ARManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private ARManager() {}

    private ArHandler mArHandler;

    /**
     * Passed to track only in non-gyroscope mode; set by startAR(Bitmap, boolean) and kept for
     * later startAR(Bitmap) calls.
     */
    private boolean mIsDeviceStable = false;

    /**
     * Raw pixels of the latest frame, written by startAR and read through array() by arResult on
     * the worker thread; reallocated only when the byte count changes, and null after releaseAR,
     * which makes arResult do nothing.
     */
    private ByteBuffer mCameraPreviewBytesBuf = null;
    private Context mContext;

    /**
     * Size of the last successfully copied frame; zero makes arResult skip tracking, and
     * createTextBitmap sizes its bitmaps from it.
     */
    private int mPreviewWidth;

    private int mPreviewHeight;

    /**
     * Last state applied by onArStateChange; used to drop repeated reports and to detect leaving
     * TRACKING.
     */
    private volatile ArState lastArState = ArState.WAITING;

    private final Object stateChangeLock = new Object();

    /**
     * Together with showARResult, makes each show or hide callback fire once per transition;
     * setting one flag clears the other.
     */
    private volatile boolean hideARResult = false;

    private volatile boolean showARResult = false;

    private volatile Bitmap backgroundBitmap;

    /**
     * Per-frame counter advanced by increaseSessionId, wrapping to 0 after Long.MAX_VALUE.
     */
    private volatile long sessionId = 0L;

    /**
     * Session whose text layer was last prepared; getAffMat asks PreviewProcess for the matrix of
     * this session.
     */
    private volatile String sessionIdInTrack = "";

    private boolean usingGyroscope = false;

    private boolean useOpenGLToRender = false;

    private boolean useServerRender = false;

    private PreviewProcess mPreviewProcess;

    private volatile Bitmap textBitmap;

    /**
     * Reused canvases: portraitTextBitmap has the short preview side as width, landscapeTextBitmap
     * has the sides swapped.
     */
    private Bitmap portraitTextBitmap;

    private Bitmap landscapeTextBitmap;

    /**
     * ARGB pixels of the finished text layer, handed to PreviewProcess.setTextLayer on the OpenGL
     * path; length is width times height of the preview.
     */
    private volatile int[] textBitmapPixels;

    /**
     * The listener lists are copy-on-write lists keyed by the exact event class.
     */
    private Map<Class<? extends ArEvent>, List<ArEventListener<? extends ArEvent>>> eventListeners = new ConcurrentHashMap<>(10);

    /**
     * Current UI callback; stopAR replaces it with the no-op instance below.
     */
    private volatile OnARTrans onARTrans;

    /**
     * No-op callback so stopAR can silence notifications while the null checks elsewhere keep
     * working.
     */
    private static final OnARTrans emptyOnArTrans = new OnARTrans() {

        @Override
        public void showARResult() {

        }

        @Override
        public void onError(ARError error) {

        }

        @Override
        public void hideARResult() {

        }

        @Override
        public void onRequestId(String ticket) {

        }
    };

    /**
     * Only swaps the callback; tracking, the handler and the callback given to ArWrapper in initAR
     * are left as they are.
     */
    public void stopAR() {
        Log.i(TAG, "call stopAR");
        onARTrans = emptyOnArTrans;
    }

    private OcrInfoCache ocrInfoCache;

    /**
     * ocr图片质量 1-100
     */
    private static int ocrImageQuality = 65;

    /**
     * Track与camera frame帧率比例
     */
    private static int trackFrameRatio = 1;

    public enum ArState {
        WAITING, // 静止状态
        RECOGNIZING, // 识别状态
        TRACKING; // tracking

        /**
         * Maps 0, 1 and 2 to the three states; any other value returns null, which callers must
         * handle.
         */
        public static ArState parseInt(int state) {
            switch (state) {
                case 0:
                    return WAITING;
                case 1:
                    return RECOGNIZING;
                case 2:
                    return TRACKING;
                default:
                    return null;
            }
        }
    }

    /**
     * Values outside 1..100 are ignored silently; for example 0 or 150 leaves the current quality,
     * 65 by default.
     */
    public static void setOcrImageQuality(int quality) {
        if (quality > 0 && quality <= 100) {
            ocrImageQuality = quality;
            Log.d(TAG, "setOcrImageQuality to " + quality);
        }
    }

    public static int getOcrImageQuality() {
        return ocrImageQuality;
    }

    /**
     * Zero or negative ratios are ignored; the value is passed to every track call in arResult.
     */
    public static void setTrackFrameRatio(int ratio) {
        if (ratio > 0) {
            trackFrameRatio = ratio;
            Log.d(TAG, "setTrackFrameRatio to " + ratio);
        }
    }

    public boolean getUseOpenGLToRender() {
        return useOpenGLToRender;
    }

    public boolean getUseServerRender() {
        return useServerRender;
    }

    public void initAR(Context context, OnARTrans trans) {
        initAR(context, false, trans);
    }

    /**
     * 初始化AR组件
     *
     */
    public void initAR(Context context, boolean usingGyroscope, OnARTrans onARTrans) {
        Log.i(TAG, "call initAR, usingGyroscope " + usingGyroscope);
        this.usingGyroscope = usingGyroscope;
        // A new PreviewProcess is created on every call, while the handler thread below is created
        // only once and reused across init and release cycles.
        mPreviewProcess = new PreviewProcess(context, usingGyroscope);
        mPreviewProcess.init();
        mContext = context;
        if (mArHandler == null) {
            HandlerThread ht = new HandlerThread("ArHandlerWorker");
            ht.start();
            Looper l = ht.getLooper();
            mArHandler = new ArHandler(l);
        }
        this.onARTrans = onARTrans;
        // Registers the singleton and the given callback with ArWrapper.
        ArWrapper.setArManager(getInstance());
        ArWrapper.setOnARTransCallback(onARTrans);
    }



    public void setUseOpenGLToRender(boolean useOpenGLToRender) {
        this.useOpenGLToRender = useOpenGLToRender;
    }

    public void setUseServerRender(boolean useServerRender) {
        this.useServerRender = useServerRender;
    }

    /**
     * 启动AR流程，不使用陀螺仪
     *
     */
    public void startAR(Bitmap bitmap, boolean isDeviceStable) {
        Log.d(TAG, "startAR without gyroscope, isDeviceStable " + isDeviceStable);
        mIsDeviceStable = isDeviceStable;
        startAR( bitmap);
    }

    /**
     * AR流程开始，复制图片像素并通知工作线程
     *
     */
    public void startAR(Bitmap bitmap) {
        // A null bitmap is ignored: no copy and no track request.
        if (bitmap == null) {
            YdLog.d("empty bitmap");
            return;
        }
        String viewType = bitmap.getWidth() > bitmap.getHeight() ? "landscape" : "portrait";
        Log.d(TAG, "startAR begins, width " + bitmap.getWidth() + ", height " + bitmap.getHeight() + ", viewType " + viewType
                + ", thread " + Thread.currentThread().getId());
        // For example, a 1280x720 ARGB_8888 frame is 3,686,400 bytes; the buffer is reallocated
        // only when this count differs from its capacity.
        int byteCount = bitmap.getByteCount();
        if (mCameraPreviewBytesBuf == null || mCameraPreviewBytesBuf.capacity() != byteCount) {
            YdLog.d("mCameraPreviewBytesBuf allocate bytes: count " + byteCount);
            mCameraPreviewBytesBuf = ByteBuffer.allocate(byteCount);
        }
        // copyPixelsToBuffer writes from the buffer's position and advances it, so without the
        // rewind the next frame would start at the end and run out of room.
        mCameraPreviewBytesBuf.rewind();
        YdLog.d("before copyPixelsToBuffer");
        try {
            bitmap.copyPixelsToBuffer(mCameraPreviewBytesBuf);
        } catch (IllegalArgumentException e) {
            YdLog.e("copyPixelsToBuffer IllegalArgumentException " + e.getMessage());
            return;
        } catch (Exception e) {
            YdLog.e("copyPixelsToBuffer error " + e.getMessage());
            return;
        }
        // Dimensions are updated only after a successful copy, so arResult never pairs a new size
        // with an old buffer length.
        mPreviewWidth = bitmap.getWidth();
        mPreviewHeight = bitmap.getHeight();
        YdLog.d("##########mPreviewWidth:" + mPreviewWidth + ", mPreviewHeight:" + mPreviewHeight);
        sendMsg();
        Log.d(TAG, "startAR ends");
    }

    private void sendMsg() {
        YdLog.e("##########sendMsg###########");
        // If a request is still queued, no second one is sent; the worker reads whatever frame is
        // in the buffer when it runs, so intermediate frames are overwritten and only the latest
        // is tracked.
        if (!mArHandler.hasMessages(MESSAGE_WHAT)) {
            mArHandler.sendEmptyMessage(MESSAGE_WHAT);
        }
    }

    /**
     * A single thread, so state changes are applied in submission order.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * 监听ar状态变化
     *
     */
    public void onArStateChange(ArState newState, String sessionId) {
        // Tasks run on a single thread, so state changes are applied one at a time in the order
        // they are reported.
        executorService.submit(new Runnable() {

            @Override
            public void run() {
                // The lock and the executor together serialize all updates of lastArState and the
                // text layer.
                synchronized (stateChangeLock) {
                    try {
                        // 处理重复的回调
                        if (lastArState == newState) {
                            // The finally block still runs, storing the same state again.
                            return;
                        }
                        Log.e(TAG, "ar state change detected, sessionId '" + sessionId + "', old state " + lastArState + ", new state " + newState);
                        // Any transition out of TRACKING, to WAITING or RECOGNIZING, hides the
                        // layer.
                        if (lastArState == ArState.TRACKING) {
                            // confirm hide regardless of whether shown
                            clearArResult();
                            notifyHideArLayout();
                        }

                        if (newState == ArState.TRACKING) {
                            // Returns a copy of the cache only if its sessionId equals the
                            // reported one; a cache from another session gives null and nothing is
                            // drawn.
                            OcrInfoCache localOcrInfoCache = getOcrInfoCache(sessionId);
                            if (localOcrInfoCache == null || localOcrInfoCache.regionRects.size() == 0) {
                                Log.e(TAG, "ocrInfoCache region empty");
                            } else {
                                int regionColorsCacheSize, regionContentsCacheSize;
                                if (localOcrInfoCache.regionColors == null) {
                                    regionColorsCacheSize = 0;
                                } else {
                                    regionColorsCacheSize = localOcrInfoCache.regionColors.size();
                                }
                                int ocrResultCacheSize = localOcrInfoCache.regionRects.size();
                                if (localOcrInfoCache.regionTexts == null) {
                                    regionContentsCacheSize = 0;
                                } else {
                                    regionContentsCacheSize = localOcrInfoCache.regionTexts.size();
                                }
                                // Rects, colors and texts must have equal counts; for example 3
                                // rects, 3 colors and 2 texts is logged and skipped, yet finally
                                // still records TRACKING, so a repeated TRACKING report will not
                                // retry.
                                if (ocrResultCacheSize != regionColorsCacheSize || ocrResultCacheSize != regionContentsCacheSize) {
                                    Log.e(TAG, "ocrResultCache size " + ocrResultCacheSize + " does not equal to regionColorCache" +
                                            " size " + regionColorsCacheSize + " or regionContentsCacheSzie size " + regionContentsCacheSize);
                                    return;
                                }
                                Log.d(TAG, "create text bitmap");
                                createTextBitmap(localOcrInfoCache.direction, localOcrInfoCache.regionRects, localOcrInfoCache.regionTexts, localOcrInfoCache.regionColors, localOcrInfoCache.scale);
                                Log.d(TAG, "create text bitmap finish");
                                // On the OpenGL path the pixel array filled by createTextBitmap is
                                // handed over with the preview size.
                                if (ARManager.this.useOpenGLToRender) {
                                    Log.d(TAG, "setTextLayer start");
                                    mPreviewProcess.setTextLayer(textBitmapPixels, mPreviewWidth, mPreviewHeight);
                                }
                                sessionIdInTrack = sessionId;
                                Log.d(TAG, "setTextLayer finish, session " + sessionId);
                                // With OpenGL the show callback is used; otherwise listeners of
                                // TextLayerReadyEvent are called synchronously on this executor
                                // thread and showARResult is not triggered here.
                                if (ARManager.this.useOpenGLToRender) {
                                    notifyShowArLayout();
                                } else {
                                    dispatchEventSync(new TextLayerReadyEvent());
                                }
                            }
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "onArStateChange exception: " + e.getMessage());
                    } finally {
                        // The new state is recorded even after an early return or an exception.
                        lastArState = newState;
                    }
                }
            }
        });
    }

    private void clearArResult() {
        Log.d(TAG, "clearArResult");
    }

    /**
     * The hidden flag is checked inside the posted task, so repeated calls post several tasks but
     * only the first one calls hideARResult.
     */
    private void notifyHideArLayout() {
        Log.d(TAG, "----hideARResult-----, already hidden=" + hideARResult);
        ThreadUtils.post(new Runnable() {

            @Override
            public void run() {
                if  (onARTrans != null){
                    if (!hideARResult) {
                        hideARResult = true;
                        showARResult = false;

                        onARTrans.hideARResult();
                    }
                }

            }
        });
    }

    /**
     * Decimal text of the current counter, the same form that increaseSessionId returns.
     */
    private String getSessionId() {
        return sessionId + "";
    }



    /**
     * Synchronized so concurrent callers each get a distinct value; for example after 41 it
     * returns "42".
     */
    private synchronized String increaseSessionId() {
        if (sessionId == Long.MAX_VALUE) {
            sessionId = 0;
        } else {
            sessionId = sessionId + 1;
        }
        return sessionId + "";
    }


    /**
     * Unlike the hide path, the flag is checked and set on the calling thread before posting, and
     * nothing is posted when onARTrans is null.
     */
    public void notifyShowArLayout() {
        Log.d(TAG, "----showARResult-----, already shown=" + showARResult);
        if  (onARTrans != null){
            if (!showARResult) {
                hideARResult = false;
                showARResult = true;
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if  (onARTrans != null){
                            onARTrans.showARResult();
                        }
                    }
                });

            }
        }


    }

    /**
     * 结束AR流程
     */
    public void releaseAR() {
        // Resets flags, session and buffers to the initial state; the handler thread and the
        // executor stay alive for the next initAR.
        Log.i(TAG, "call releaseAR, thread " + Thread.currentThread().getId());
        ArWrapper.clear();
        mCameraPreviewBytesBuf = null;
        lastArState = ArState.WAITING;
        hideARResult = false;
        showARResult = false;
        sessionIdInTrack = "";
        clearArResult();
        if (mArHandler != null) {
            // Drops any queued track request so it does not run after release.
            mArHandler.removeCallbacksAndMessages(null);
        }
        textBitmapPixels = null;
        if (mPreviewProcess != null) {
            mPreviewProcess.release();
        }
        Log.d(TAG, "call releaseAR finish");
    }

    /**
     * 设置缓存的ocr信息，必须提前设置
     *
     */
    public void setOcrInfoCache(OcrInfoCache ocrInfoCache) {
        // Uses the lock shared with getOcrInfoCache and setOcrInfoCacheRegionColor; the cache must
        // carry the session id of the frame before TRACKING is reported for it.
        synchronized (OcrInfoCache.lock) {
            this.ocrInfoCache = ocrInfoCache;
        }
    }

    public void setTextBitmap(Bitmap textBitmap) {
        this.textBitmap = textBitmap;
    }

    public Bitmap getTextBitmap() {
        return textBitmap;
    }

    /**
     * Lets callers supply the Canvas used to draw texts into the reused text bitmap.
     */
    public interface TextCanvasFactory {
        Canvas getCanvas(Bitmap bitmap);
    }

    /**
     * 设置绘制文字canvas的工厂
     *
     */
    public void setTextCanvasFactory(TextCanvasFactory textCanvasFactory) {
        Log.d(TAG, "setTextCanvasFactory");
        // A null factory is ignored and the current one is kept.
        if (textCanvasFactory != null) {
            this.textCanvasFactory = textCanvasFactory;
        }
    }

    /**
     * Default factory: a plain Canvas over the given bitmap.
     */
    private TextCanvasFactory textCanvasFactory = new TextCanvasFactory() {
        @Override
        public Canvas getCanvas(Bitmap bitmap) {
            return new Canvas(bitmap);
        }
    };

    /**
     * Draws every OCR text into a reused bitmap, rotates it by direction, then stores it as pixels
     * (OpenGL) or as textBitmap; callers have already checked that the list sizes match.
     */
    private void createTextBitmap(String direction, List<Rect> ocrResult, List<String> contentList, List<Integer> colorList, float scale) {
        // A null list leaves the previous textBitmap and pixels untouched.
        if (ocrResult == null || contentList == null || colorList == null) {
            return;
        }
        YdLog.e("----start draw bitmap----");
        boolean isPortrait = mPreviewWidth < mPreviewHeight;
        // width is the short side and height the long side; for a 1280x720 preview,
        // portraitTextBitmap is 720x1280 and landscapeTextBitmap is 1280x720.
        int width = isPortrait ? mPreviewWidth : mPreviewHeight;
        int height = isPortrait ? mPreviewHeight : mPreviewWidth;
        if (portraitTextBitmap == null || portraitTextBitmap.getWidth() != width || portraitTextBitmap.getHeight() != height) {
            portraitTextBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        if (landscapeTextBitmap == null || landscapeTextBitmap.getWidth() != height || landscapeTextBitmap.getHeight() != width) {
            landscapeTextBitmap = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
        }
        // For the 1280x720 example this holds 921,600 ints and is reused while the size stays the
        // same.
        if (textBitmapPixels == null || textBitmapPixels.length != width * height) {
            textBitmapPixels = new int[width * height];
        }
        // Left and Right mean the text is drawn on swapped sides and later turned by 270 or 90
        // degrees.
        boolean devicePortrait
                = "Right".equals(direction)
                || "Left".equals(direction);
        Bitmap canvasTextBitmap;
        // For a landscape preview with direction Right the 720x1280 canvas is used, with Up the
        // 1280x720 one; a portrait preview picks the opposite.
        if ((isPortrait && !devicePortrait)
                || (!isPortrait && devicePortrait)) {
            canvasTextBitmap = portraitTextBitmap;
            YdLog.d("using portrait for text canvas");
        } else {
            canvasTextBitmap = landscapeTextBitmap;
            YdLog.d("using landscape for text canvas");
        }
        // The bitmaps are reused, so they are cleared to transparent before drawing.
        canvasTextBitmap.eraseColor(0);

        Canvas canvas = textCanvasFactory.getCanvas(canvasTextBitmap);
        YdLog.e("isPortrait " + isPortrait + ", canvasTextBitmap width " + canvasTextBitmap.getWidth() + ", height " + canvasTextBitmap.getHeight());
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Uses the system display density so text layouts measure in device pixels.
        paint.density = Resources.getSystem().getDisplayMetrics().density;

        for (int i = 0; i < ocrResult.size(); i++) {
            Rect contentRect = ocrResult.get(i);
            String content = contentList.get(i);
            // A missing color keeps the paint's previous color, or its default for the first
            // region.
            if (i <= colorList.size() - 1) {
                paint.setColor(colorList.get(i));
            } else {
                Log.e(TAG, "colorList out of boundary");
            }

            // The text size is computed by TextSizeFitter for the rect's width and height.
            float textSize = TextSizeFitter.getInstance()
                    .findMaxTextSize(content, paint, 2, contentRect.right - contentRect.left, contentRect.bottom - contentRect.top);
            paint.setTextSize(textSize);
            canvas.save();
            // Moves the origin to the rect's top-left so the layout draws inside the region; save
            // and restore undo the translation for the next region.
            canvas.translate(contentRect.left, contentRect.top);
            TextSizeFitter.getInstance().createRoundedLayout(content, paint, contentRect.right - contentRect.left).draw(canvas);
            canvas.restore();
        }

        // Down turns by 180, Right by 90 and Left by 270; any other direction leaves the canvas as
        // drawn.
        if ("Down".equals(direction)) {
            canvasTextBitmap = ImageUtils2.rotateBitmap(180, canvasTextBitmap);
        } else if ("Right".equals(direction)) {
            canvasTextBitmap = ImageUtils2.rotateBitmap(90, canvasTextBitmap);
        } else if ("Left".equals(direction)) {
            canvasTextBitmap = ImageUtils2.rotateBitmap(270, canvasTextBitmap);
        }
        if (useOpenGLToRender) {
            // The array was sized width times height above, so the rotated bitmap must have
            // exactly that pixel count; the row stride is its own width.
            canvasTextBitmap.getPixels(textBitmapPixels, 0, canvasTextBitmap.getWidth(), 0, 0, canvasTextBitmap.getWidth(), canvasTextBitmap.getHeight());
        } else {
            // Without OpenGL the layer is exposed through getTextBitmap after ImageUtils2 applies
            // scale.
            textBitmap = ImageUtils2.rotateBitmapInPlace(scale, canvasTextBitmap);
        }
        YdLog.d("-------bitmap has created-----");
    }

    /**
     * Returns null when no cache is set or it belongs to another session; the copy shares the same
     * list objects, not new lists.
     */
    public OcrInfoCache getOcrInfoCache(String curSessionId) {
        synchronized (OcrInfoCache.lock) {
            if (ocrInfoCache != null && ocrInfoCache.sessionId != null && ocrInfoCache.sessionId.equals(curSessionId)) {
                return new OcrInfoCache(ocrInfoCache);
            } else {
                return null;
            }
        }
    }


    /**
     * Returns null before initAR; otherwise the matrix for the session whose text layer was last
     * prepared.
     */
    public Matrix getAffMat() {
        Log.d(TAG, "########getAffMat with sessionId " + sessionIdInTrack);
        Matrix affine = mPreviewProcess == null ? null: mPreviewProcess.getAffMat(sessionIdInTrack);
        Log.d(TAG, "########matrix " + affine);
        return affine;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
    }

    /**
     * 开启或者关闭模糊检测
     *
     */
    public void setBlurCheck(boolean bCheck, int threshold) {
        // Ignored silently until initAR has created a PreviewProcess, although the setting itself
        // is static.
        if (mPreviewProcess != null) {
            Log.i(TAG, "call setBlurCheck, check=" + bCheck + ", threshhold=" + threshold);
            PreviewProcess.setBlurCheck(bCheck, threshold);
        }
    }

    /**
     * 设置gyroscope模式的缩放系数
     *
     */
    public void setGyroScale(double scale) {
        if (mPreviewProcess != null) {
            Log.i(TAG, "call setGyroScale, scale=" + scale);
            // Like setBlurCheck, applied only after initAR.
            PreviewProcess.setGyroScale(scale);
        }
    }

    /**
     * Runs on the ArHandlerWorker thread; every message leads to one arResult call.
     */
    public class ArHandler extends Handler {
        public ArHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            arResult();
        }

    }

    /**
     * Photo mode: waitSendBitmaps holds at most the one bitmap left by startARPhoto until
     * checkSession sends it.
     */
    public boolean isSelectedPhoto = false;
    public List<Bitmap> waitSendBitmaps = new ArrayList<>();

    public void setUsePhoto(boolean isPhoto) {
        isSelectedPhoto = isPhoto;
    }

    public boolean getUsePhoto() {
        return isSelectedPhoto;
    }

    /**
     * Replaces any pending photo with this one, then tries to send it at once.
     */
    public void startARPhoto(Bitmap bitmap) {
        waitSendBitmaps.clear();
        waitSendBitmaps.add(0, bitmap);
        checkSession();
    }


    /**
     * Sends the pending photo only in photo mode and only when ArWrapper reports no sessions;
     * otherwise it stays queued until checkSession is called again with an empty session list.
     */
    public static void checkSession() {
        if (ARManager.getInstance().getUsePhoto() && ARManager.getInstance().waitSendBitmaps.size() > 0) {
            YdLog.d("##########waitSendBitmaps:" + ARManager.getInstance().waitSendBitmaps.size() + "   sessions" + ArWrapper.getSessionList().size());
            if (ArWrapper.getSessionList().size() == 0) {
                Bitmap bitmap = ARManager.getInstance().waitSendBitmaps.remove(0);
                ARManager.getInstance().waitSendBitmaps.clear();
                YdLog.d("##########waitSendBitmaps:" + ARManager.getInstance().waitSendBitmaps.size() + "   sessions" + ArWrapper.getSessionList().size());
                ARManager.getInstance().startAR(bitmap);
            } else {
                YdLog.d("##########waiting:");
            }
        }
    }

    private void arResult() {
        // Null before the first frame or after releaseAR, so a late message does nothing.
        if (mCameraPreviewBytesBuf == null) {
            return;
        }
        try {
            if (mPreviewWidth == 0 || mPreviewHeight == 0) {
                return;
            }
            // Each tracked frame gets a new id, which later reports and the OCR cache are matched
            // against.
            String curSessionId = increaseSessionId();
            Log.d(TAG, "track sessionId '" + curSessionId + "', trackFrameRatio = " + trackFrameRatio);
            // The gyroscope variant takes no device-stable flag; both pass the buffer's whole
            // backing array.
            if (usingGyroscope) {
                mPreviewProcess.track(mContext, mCameraPreviewBytesBuf.array(), mPreviewWidth, mPreviewHeight, true, trackFrameRatio, curSessionId);
            } else {
                mPreviewProcess.track(mContext, mCameraPreviewBytesBuf.array(), mPreviewWidth, mPreviewHeight, true, mIsDeviceStable, trackFrameRatio, curSessionId);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            Log.e(TAG, "call track exception: " + e.getMessage());
            clearArResult();
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (onARTrans != null) {
                        Log.e(TAG, "on Error " + e.getMessage());
                        onARTrans.onError(new ARError(-100, e.getMessage()));
                    }
                }
            });
        }
    }



    /**
     * regionColors is not set by the main constructor and stays null until
     * setOcrInfoCacheRegionColor; onArStateChange counts null as 0, so any non-empty rect list is
     * rejected until colors arrive.
     */
    public static class OcrInfoCache {
        public String sessionId;
        public String direction;
        public float scale;
        public List<Rect> regionRects;
        public List<String> regionTexts;
        public List<Rect> contentRects;
        public List<Integer> regionColors;

        /**
         * One static lock guards the cache reference and its regionColors for all instances.
         */
        public static Object lock = new Object();

        public OcrInfoCache(String sessionId, String direction, float scale, List<Rect> regionRects, List<String> regionTexts, List<Rect> contentRects) {
            this.sessionId = sessionId;
            this.direction = direction;
            this.scale = scale;
            this.regionRects = regionRects;
            this.regionTexts = regionTexts;
            this.contentRects = contentRects;
        }

        /**
         * Shallow copy: fields are copied, but the lists are the same objects as in the source.
         */
        public OcrInfoCache(OcrInfoCache copy) {
            this.sessionId = copy.sessionId;
            this.direction = copy.direction;
            this.scale = copy.scale;
            this.regionRects = copy.regionRects;
            this.regionTexts = copy.regionTexts;
            this.contentRects = copy.contentRects;
            this.regionColors = copy.regionColors;
        }
    }


    /**
     * Dispatched when a text layer is ready on the non-OpenGL path.
     */
    public static class TextLayerReadyEvent implements ArEvent {
    }

    public interface ArEvent {

    }

    public interface ArEventListener<T extends ArEvent> {
        void onEvent(T event);
    }

    /**
     * Creates the copy-on-write list once per class; adding the same listener twice makes it run
     * twice per event.
     */
    public <T extends ArEvent> void addEventListener(Class<T> eventKlass, ArEventListener<T> listener) {
        Log.d(TAG, "addEventListener event klass " + eventKlass);
        eventListeners.computeIfAbsent(eventKlass, klass -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /**
     * Removes every listener registered for that class, not a single one.
     */
    public <T extends ArEvent> void removeEventListener(Class<T> eventKlass) {
        Log.d(TAG, "removeEventListener event klass " + eventKlass);
        eventListeners.remove(eventKlass);
    }

    /**
     * Finds listeners by the event's exact runtime class and calls them on the caller's thread; an
     * exception in one listener is logged and the rest still run.
     */
    public <T extends ArEvent> void dispatchEventSync(T event) {
        Log.i(TAG, "dispatch event " + event);
        Class<? extends ArEvent> eventKlass = event.getClass();
        List<ArEventListener<? extends ArEvent>> listeners = eventListeners.get(eventKlass);
        if (listeners != null) {
            for (ArEventListener<?> listener : listeners) {
                try {
                    if (listener != null) {
                        ((ArEventListener<T>)(listener)).onEvent(event);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "dispatch event " + event + " error: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Ignored when no cache is set; copies taken earlier by getOcrInfoCache keep the old list.
     */
    public void setOcrInfoCacheRegionColor(List<Integer> regionColor) {
        synchronized (OcrInfoCache.lock) {
            if (ocrInfoCache != null) {
                ocrInfoCache.regionColors = regionColor;
            }
        }
    }

    /**
     * Stores the host in HostUtils as the image host.
     */
    public void setImageTransHost(String host) {
        Log.d(TAG, "setImageTransHost to " + host);
        HostUtils.getInstance().setImgHost(host);
    }

    /**
     * UI callbacks; ARManager itself calls showARResult, hideARResult and onError, always through
     * ThreadUtils.post.
     */
    public interface OnARTrans {

        void showARResult();

        void hideARResult();

        void onError(ARError error);

        void onRequestId(String requestId);

    }
}
