/*
 * Keeps one shared manager that passes bitmap translation requests to a TouchTranslateManager
 * engine and turns the engine's asynchronous SDK results into TranslateCallback calls.
 * translateImage stores the caller's request id in the public requestId field and first cancels a
 * different id still held there. PictureTranslateCallback reads and clears that same field, so
 * only a result whose id contains the current one is delivered. The constructor also registers the
 * instance as the AR SDK's listener, whose callbacks here only log, and starts a worker thread
 * whose handler tears down the thread and AR manager when it receives the cancel message code.
 */
package translate;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.nmt.bean.ImgTranResult;
import com.vivo.camerascan.translate.info.ImgWordInfo;
import com.youdao.ar.online.sdk.ARError;
import com.youdao.ar.online.sdk.ARManager;

import app.AppTranslator;
import app.common.AppGlobal;
import app.translator.util.AppLogger;
import app.translator.util.ImgWordJsonParser;
import app.translator.util.NmtManager;
import app.translator.util.ShareUtils;
import app.translator.util.PictureTools;
import app.translator.util.TouchTranslateManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class TranslateManager implements ARManager.OnARTrans {

    /**
     * Volatile so a thread that sees a non-null reference in the unlocked check also sees the
     * constructor's writes.
     */
    private static volatile TranslateManager instance;

    private ARManager arManager;
    private HandlerThread workThread = null;
    private TouchTranslateManager engine;

    /**
     * Id of the request in flight; empty means none. translateImage writes it and
     * PictureTranslateCallback clears it when the matching result arrives, so both sides share it
     * without any locking.
     */
    public String requestId = "";

    /**
     * Message code that the worker handler treats as a shutdown; every other code is ignored.
     */
    private final int cancelMessageWhat = 1002;

    private Handler workHandler = null;

    /**
     * Runs only from getInstance inside the class lock, so the engine, AR setup and worker thread
     * are created once.
     */
    private TranslateManager() {
        engine = new TouchTranslateManager();
        initArManager();
        initWorkThread();
    }


    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from building two managers.
     */
    public static TranslateManager getInstance() {
        if (instance == null) {
            synchronized (TranslateManager.class) {
                if (instance == null) {
                    instance = new TranslateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registration with the AR SDK is skipped while AppGlobal.application is null, but the
     * blur-check and host settings are still applied. The host comes from a system property with a
     * built-in default, and inChina is read only for the log line.
     */
    private void initArManager() {
        arManager = ARManager.getInstance();
        if (AppGlobal.application != null) {
            arManager.initAR(AppGlobal.application, this);
        }
        arManager.setBlurCheck(false, 10);
        boolean inChina = AppTranslator.getInstance().enabled;
        String arHost = PictureTools.SystemPropertyReader.INSTANCE.getSystemProperty("com.vivo.translator.ar.host", "https://translate-ar-proxy.example");
        arManager.setImageTransHost(arHost);
        AppLogger.debug("TranslateManage","arHost:" + arHost + ",inChina:" + inChina);
    }

    private void initWorkThread() {
        workThread = new HandlerThread("JoviTranslate");
        workThread.start();
        // The handler is bound to the worker thread's looper, so handleMessage runs on that thread
        // rather than on the sender's.
        workHandler = new Handler(workThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case cancelMessageWhat: {
                        // Pending messages are dropped before the looper quits; afterwards
                        // workThread and arManager are null and nothing in this class creates them
                        // again.
                        removeCallbacksAndMessages(null);
                        if (workThread != null) {
                            workThread.quit();
                        }
                        workThread = null;
                        arManager = null;
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };
    }

    /**
     * A null or empty id is ignored. This does not clear the stored requestId, so a later
     * translateImage with another id cancels it again.
     */
    public void cancelTranslate(String requestId) {
        if (!TextUtils.isEmpty(requestId)) {
            AppLogger.info("TranslateManage", "cancelTranslate requestId:" + requestId);
            engine.cancelTranslate(requestId);
        }
    }

    public void translateImage(Bitmap sourceImg, String srcLang, String destLang, TranslateCallback callback, int languagePairIndex, String translateType, String requestId, String scene) {
        // A new id supersedes the stored one: with "a" stored and "b" arriving, "a" is cancelled
        // first, while repeating "a" cancels nothing. This runs before the bitmap check, so an
        // invalid bitmap still cancels "a" but leaves "a" stored.
        if (!TextUtils.isEmpty(this.requestId) && !this.requestId.equals(requestId)) {
            AppLogger.info("TranslateManage", "handleImgTranslate cancelTranslate requestId:" + this.requestId);
            engine.cancelTranslate(this.requestId);
        }

        if (sourceImg == null || sourceImg.isRecycled()) {
            AppLogger.errorMessage("TranslateManage", "Bitmap Is null");
            if(callback != null) {
                // A missing or recycled bitmap is reported as an empty result with needSaveToDb
                // false, and the engine is never called.
                callback.onTranslateResult(null, null, null, false);
            }
            return;
        }

        this.requestId = requestId;
        AppLogger.info("TranslateManage", "handleImgTranslate current requestId:" + requestId);
        AppLogger.info("TranslateManage", "handleImgTranslate current translateMode:" + translateType);

        // The engine gets its own immutable copy, so the caller may recycle or change sourceImg
        // after this returns.
        Bitmap translateImage = sourceImg.copy(sourceImg.getConfig(), false);
        engine.translateImage(translateImage, srcLang, destLang, requestId, translateType, scene, new PictureTranslateCallback(callback, this));
    }


    @Override
    public void showARResult() {
        AppLogger.info("TranslateManage", "====showARResult ");
    }

    @Override
    public void hideARResult() {
        AppLogger.info("TranslateManage", "====hideARResult ");
    }

    @Override
    public void onError(ARError arError) {
        if (arError != null) {
            AppLogger.info("TranslateManage", "====onError :" + arError.getErrorCode() + " message : " + arError.getMessage());
        }
        AppLogger.info("TranslateManage", "====onError :" + (arError != null ? arError.getErrorCode() : -3));
    }

    @Override
    public void onRequestId(String requestId) {
        AppLogger.info("TranslateManage", "====onRequestId :" + requestId);
    }

    /**
     * Implemented by the caller. The manager calls onTranslateResult only for the bad-bitmap case;
     * engine results arrive through onImageResult.
     */
    public interface TranslateCallback {
        void onTranslateResult(Bitmap resultImg, List<String> originTextList, List<String> targetTextList, boolean needSaveToDb);
        void onImageResult(String requestId, int resultCode, Bitmap result ,boolean isAr, ImgWordInfo wordInfo, boolean hasResult);
    }

    public static class PictureTranslateCallback implements AISdkApiCallback {

        /**
         * Holds the manager weakly so a pending SDK result does not keep it reachable; once the
         * reference is cleared, results are logged and dropped.
         */
        private WeakReference managerRef = null;

        private TranslateCallback callback;

        /**
         * Set at construction and used only to log how long the translation took.
         */
        private long startTime;

        public PictureTranslateCallback(TranslateCallback listener, TranslateManager manager) {
            managerRef = new WeakReference(manager);
            callback = listener;
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onAiResult(int resultCode, String message, int resultType, ApiStat apiStat, Object... results) {
            AppLogger.info("TranslateManage", "resultType " + resultType  + ", resultCode=  " + resultCode + " message=" + message);
            if (results != null) {
                for (Object o : results) {
                    AppLogger.debug("TranslateManage", "onAIResult " + o);
                }
            }

            TranslateManager manager = (TranslateManager) managerRef.get();
            if (manager == null) {
                AppLogger.info("TranslateManage", "-PictureTranslateCallback obj == null");
                return;
            }
            // A successful result whose first element is a String is taken as a path to
            // word-layout JSON. It is parsed and delivered with an empty request id, no bitmap and
            // hasResult true, skipping the request-id check below.
            if (resultCode == 200 && results != null && results[0] instanceof String) {
                String filePath = (String) results[0];
                AppLogger.info("TranslateManage", "-PictureTranslateCallback obj:" + filePath);
                // An empty path falls through, and since the code below needs an ImgTranResult,
                // such a result then produces no callback.
                if (!TextUtils.isEmpty(filePath)) {
                    ImgWordInfo wordInfo = ImgWordJsonParser.INSTANCE.parse(filePath);
                    callback.onImageResult("", resultCode, null, false, wordInfo, true);
                    return;
                }
            }

            int scene = NmtManager.codeFor(resultType);
            AppLogger.info("TranslateManage", "img trans use time: " + (System.currentTimeMillis() - startTime) + " ms");
            // A 200 result reaches the callback only when the mapped scene is 17 and the first
            // element is an ImgTranResult; any other 200 result is silently dropped.
            if (resultCode == 200) {
                if (scene == 17 && results != null && results[0] instanceof ImgTranResult) {
                    ImgTranResult imgTranResult = (ImgTranResult) results[0];
                    // Stale results are dropped: with "abc" current, a result id "abc-2" matches
                    // while "xyz" does not. Because every string contains "", an empty current id
                    // lets any result through.
                    if (imgTranResult.requestId.contains(manager.requestId)) {
                        // Clearing the id marks the request finished, so the next translateImage
                        // has nothing to cancel.
                        manager.requestId = "";
                        String wordInfoJson = imgTranResult.textJson;
                        ImgWordInfo wordInfo = ImgWordJsonParser.INSTANCE.parse(wordInfoJson);
                        // hasResult is true only when the result's code is "0"; the translated
                        // image and parsed word info are passed either way.
                        callback.onImageResult(imgTranResult.requestId, resultCode, imgTranResult.getTranslatedImg(), false, wordInfo, imgTranResult.code.equals("0"));
                    }
                }
            } else {
                ShareUtils.isKnownErrorCode(resultCode);
                // Any non-200 code is reported as a failure with an empty id, without the
                // request-id check, and requestId is left unchanged.
                callback.onImageResult("", resultCode, null, false, null, false);
            }
        }

    }
}
