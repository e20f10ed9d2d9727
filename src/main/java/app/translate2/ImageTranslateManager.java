/*
 * Runs two image translation paths from one process-wide instance. Live AR frames go to ARManager,
 * whose show, hide and error events are forwarded to the listener given with the latest frame;
 * whole images go to TranslationManager, whose results return through TranslateCallback. The id of
 * the one tracked image request lives in requestId. A new request under a different id cancels the
 * old one, and an ImgTranResult is delivered only if its id contains the tracked id. release stops
 * AR, cancels the tracked request, quits the worker thread and clears the singleton so getInstance
 * builds a new manager.
 */
package app.translate2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.nmt.bean.ImgTranResult;
import com.vivo.camerascan.translate.R;
import com.vivo.camerascan.translate.info.ImgWordInfo;
import com.youdao.ar.online.sdk.ARError;
import com.youdao.ar.online.sdk.ARManager;
import com.youdao.ar.online.sdk.utils.LanguageUtils;
import com.youdao.sdk.app.Language;

import java.lang.ref.WeakReference;
import java.util.List;

import app.translator.util.NmtManager;
import app.AppTranslator;
import app.ai.TranslationManager;
import app.util.LogUtil2;
import app.util.MiscUtil;
import app.util.SystemPropertyUtil;
import app.report.ErrorReporter;
import app.translator.util.ImgWordJsonParser;

public class ImageTranslateManager implements ARManager.OnARTrans {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance; release
     * sets it back to null.
     */
    private static volatile ImageTranslateManager sInstance;
    /**
     * Id of the image request currently awaited; translateImage sets it, and TranslateCallback
     * clears it when the matching ImgTranResult arrives.
     */
    public String requestId = "";

    /**
     * The only message code the worker handler acts on.
     */
    private final int RELEASE = 0x3EA;
    private ARManager mArManager;
    private ArResultListener mListener;
    private HandlerThread mHandlerThread = null;
    private Handler mWorkHandler = null;
    private TranslationManager translator;

    /**
     * Building an instance starts ARManager with this as its callback receiver and starts a new
     * worker thread, so each instance made after release owns a fresh thread.
     */
    private ImageTranslateManager() {
        translator = new TranslationManager();
        initAr();
        initWorker();
    }

    public static ImageTranslateManager getInstance() {
        if (sInstance == null) {
            synchronized (ImageTranslateManager.class) {
                if (sInstance == null) {
                    sInstance = new ImageTranslateManager();
                }
            }
        }
        return sInstance;
    }

    private void initAr() {
        mArManager = ARManager.getInstance();
        mArManager.initAR(AppTranslator.application, this);
        mArManager.setBlurCheck(false, 10);

        boolean inChina = AppTranslator.getInstance().enabled;
        String defaultHost = "https://ar-proxy.example";  // ar翻译host

        // A value set for the system property replaces the default host; without it the default is
        // used.
        String ArHost = SystemPropertyUtil.get("com.vivo.translator.ar.host", defaultHost);
        mArManager.setImageTransHost(ArHost);
        LogUtil2.logDebug("TranslateManage", "arHost:" + ArHost + ",inChina:" + inChina);
    }

    /**
     * Each started frame replaces mListener, so AR events reach the listener of the latest frame.
     * Any Exception or Error from startAR is logged and swallowed, and the new listener stays in
     * place.
     */
    private void startArFrame(Bitmap bitmap, ArResultListener listener) {
        try {
            if (bitmap != null && mArManager != null && !bitmap.isRecycled()) {
                mListener = listener;
                mArManager.startAR(bitmap, true);
            }
        } catch (Exception e) {
            LogUtil2.logException("TranslateManage", "handleAROneFrameTranslate-NullPointerException ", e);
        } catch (Throwable e) {
            LogUtil2.logException("TranslateManage", "startAR Throwable ", e);
        }
    }

    private void initWorker() {
        mHandlerThread = new HandlerThread("JoviTranslate");
        mHandlerThread.start();
        // This handler runs on the worker thread and only processes RELEASE, so mArManager is
        // cleared there, after release has returned.
        mWorkHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == RELEASE) {
                    removeCallbacksAndMessages(null);
                    if (mHandlerThread != null) {
                        mHandlerThread.quit();
                    }
                    mHandlerThread = null;
                    mArManager = null;
                }
            }
        };
    }

    public void setTranslateDirection(String from, String to) {
        LogUtil2.logInfo("TranslateManage", "setTranslateDirection from:" + from + "  to:" + to);

        LanguageUtils.saveCurrentLanguageFrom(toLanguage(AppTranslator.application, from));
        LanguageUtils.saveCurrentLanguageTo(toLanguage(AppTranslator.application, to));
    }

    /**
     * Matches lang against localized string resources, so lang must equal the resource text
     * exactly. A null or unmatched value falls back to CHINESE; for example, the text of
     * translate_text_en maps to ENGLISH.
     */
    private Language toLanguage(Context context, String lang) {
        Language language = Language.CHINESE;
        if (context.getString(R.string.translate_text_zh_CHS).equals(lang)) {
            language = Language.CHINESE;
        } else if (context.getString(R.string.translate_text_en).equals(lang)) {
            language = Language.ENGLISH;
        } else if (context.getString(R.string.translate_text_ko).equals(lang)) {
            language = Language.KOREAN;
        } else if (context.getString(R.string.translate_text_ja).equals(lang)) {
            language = Language.JAPANESE;
        } else if (context.getString(R.string.translate_text_ru).equals(lang)) {
            language = Language.RUSSIAN;
        } else if (context.getString(R.string.translate_text_fr).equals(lang)) {
            language = Language.FRENCH;
        } else if (context.getString(R.string.translate_text_es).equals(lang)) {
            language = Language.SPANISH;
        } else if (context.getString(R.string.translate_text_th).equals(lang)) {
            language = Language.THAI;
        } else if (context.getString(R.string.translate_text_id).equals(lang)) {
            language = Language.INDONESIAN;
        } else if (context.getString(R.string.translate_text_hi).equals(lang)) {
            language = Language.INDO;
        } else if (context.getString(R.string.translate_text_auto).equals(lang)) {
            language = Language.AUTO;
        } else if (context.getString(R.string.translate_text_vi).equals(lang)) {
            language = Language.VIETNAMESE;
        } else if (context.getString(R.string.translate_text_de).equals(lang)) {
            language = Language.GERMAN;
        } else if (context.getString(R.string.translate_text_ar).equals(lang)) {
            language = Language.ARABIC;
        } else if (context.getString(R.string.translate_text_it).equals(lang)) {
            language = Language.ITALIAN;
        } else if (context.getString(R.string.translate_text_pt).equals(lang)) {
            language = Language.PORTUGUESE;
        } else if (context.getString(R.string.translate_text_zh_CHT).equals(lang)) {
            language = Language.TraditionalChinese;
        }
        return language;
    }

    /**
     * A null or empty id is ignored; the requestId field is left unchanged either way.
     */
    public void cancelTranslate(String requestId) {
        if (!TextUtils.isEmpty(requestId)) {
            LogUtil2.logInfo("TranslateManage", "cancelTranslate requestId:" + requestId);
            translator.cancelTranslation(requestId);
        }
    }

    public ARManager getArManager() {
        return mArManager;
    }

    /**
     * Invalid input returns silently without storing the listener, so the previous listener keeps
     * receiving AR events.
     */
    public void translateFrame(Bitmap bitmap, ArResultListener listener) {
        if (bitmap == null || mArManager == null || bitmap.isRecycled()) {
            return;
        }
        startArFrame(bitmap, listener);
    }

    public void setDebugEnabled(boolean enable) {

    }

    public void setSoundEnabled(boolean enable) {

    }

    /**
     * AR is released first and the listener cleared, so AR events arriving afterwards reach no
     * one; then the tracked request is cancelled and the worker is told to shut down.
     */
    public void release() {
        releaseAr();
        mListener = null;
        try {
            if (!TextUtils.isEmpty(requestId)) {
                translator.cancelTranslation(requestId);
            }
            if (mWorkHandler != null) {
                // Shutdown is asynchronous: mArManager stays set until the worker handles RELEASE,
                // so getArManager may still return it briefly.
                mWorkHandler.sendEmptyMessage(RELEASE);
            }
            sInstance = null;
        } catch (Exception e) {
            LogUtil2.logDebug("TranslateManage", "release CameraAiSdkManager Exception");
        }
    }

    public void releaseAr() {
        // A local copy guards against the worker thread setting mArManager to null between the
        // check and the call.
        ARManager arManager = mArManager;
        if (arManager != null) {
            arManager.releaseAR();
        }
    }

    @Override
    public void hideARResult() {
        LogUtil2.logInfo("TranslateManage", "====hideARResult ");
        if (mListener != null) {
            mListener.onArHidden();
        }
    }

    @Override
    public void showARResult() {
        LogUtil2.logInfo("TranslateManage", "====showARResult ");
        if (mListener != null) {
            mListener.onArShown();
        }
    }

    @Override
    public void onError(ARError error) {
        // When the SDK passes no error object the listener receives -3. Every error is reported
        // under the same code, whether or not a listener is set.
        int errorCode = -3;
        if (error != null) {
            LogUtil2.logInfo("TranslateManage", "====onError :" + error.getErrorCode() + " message : " + error.getMessage());
            errorCode = error.getErrorCode();
        }
        LogUtil2.logInfo("TranslateManage", "====onError :" + errorCode);
        if (mListener != null) {
            mListener.onArError(errorCode);
        }
        ErrorReporter.getInstance().withCode("10064_6").report();
    }

    /**
     * Only logs; the parameter shadows the field, so the tracked requestId is not changed here.
     */
    @Override
    public void onRequestId(String requestId) {
        LogUtil2.logInfo("TranslateManage", "====onRequestId :" + requestId);
    }

    /**
     * Cancels the tracked request if its id differs, then rejects a null or recycled bitmap with a
     * failed onImageResult. Otherwise it tracks id and sends an immutable copy of the bitmap, so
     * the caller may recycle its own. On rejection the old request is already cancelled, but
     * requestId still holds its id.
     */
    public void translateImage(Bitmap bitmap, String languageFrom, String languageTo, ImageResultCallback callback,
                               final int retry_count, final String translateMode, final String id, final String tag) {
        // Resubmitting under the same id does not cancel the request that is already running.
        if (!TextUtils.isEmpty(requestId) && !requestId.equals(id)) {
            LogUtil2.logInfo("TranslateManage", "handleImgTranslate cancelTranslate requestId:" + requestId);
            translator.cancelTranslation(requestId);
        }
        if (bitmap == null || bitmap.isRecycled()) {
            LogUtil2.logError("TranslateManage", "Bitmap Is null");
            if (callback != null) {
                callback.onImageResult(null, null, null, false);
            }
            return;
        }
        requestId = id;
        LogUtil2.logInfo("TranslateManage", "handleImgTranslate current requestId:" + requestId);
        LogUtil2.logInfo("TranslateManage", "handleImgTranslate current translateMode:" + translateMode);
        translator.translateImage(bitmap.copy(bitmap.getConfig(), false), languageFrom, languageTo, id, translateMode, tag, new TranslateCallback(callback, this));
    }

    public interface ArResultListener {
        void onArHidden();

        void onArShown();

        void onArError(int errorCode);
    }

    /**
     * Here onImageResult is called only for a rejected bitmap; all translation outcomes arrive
     * through onWordResult.
     */
    public interface ImageResultCallback {
        void onWordResult(String requestId, int retryCount, Bitmap bitmap, boolean showModel, ImgWordInfo wordInfo, boolean success);

        void onImageResult(Bitmap bitmap, List<String> t, List<String> o, boolean translated);
    }

    /**
     * Holds the manager weakly so a pending SDK call does not keep a released manager alive;
     * startTime is taken at construction to log the total request time.
     */
    public static class TranslateCallback implements AISdkApiCallback {
        private ImageResultCallback callback;
        private WeakReference<ImageTranslateManager> managerRef = null;
        private long startTime;

        public TranslateCallback(ImageResultCallback callback, ImageTranslateManager managerInstance) {
            managerRef = new WeakReference<>(managerInstance);
            this.callback = callback;
            this.startTime = System.currentTimeMillis();
        }

        @Override
        public void onAiResult(int resultCode, String errorMessage, int requestType,
                               ApiStat apiStat, Object... results) {
            LogUtil2.logInfo("TranslateManage", "onAiResult---> resultType " + requestType + ", resultCode=  " + resultCode + " message=" + errorMessage);
            if (results != null) {
                for (Object o : results) {
                    LogUtil2.logDebug("TranslateManage", "onAIResult " + o);
                }
            }

            // If the manager has been collected the result is dropped and the callback hears
            // nothing, not even a failure.
            ImageTranslateManager manager = managerRef.get();
            if (manager == null) {
                LogUtil2.logInfo("TranslateManage", "-PictureTranslateCallback obj == null");
                return;
            }

            // A non-empty JSON string result is delivered at once with an empty request id,
            // without checking or clearing the tracked requestId; an empty string falls through to
            // the checks below.
            if (resultCode == 200 && results != null && results[0] instanceof String) {
                String textJson = (String) results[0];
                LogUtil2.logInfo("TranslateManage", "-PictureTranslateCallback obj:" + textJson);
                if (!TextUtils.isEmpty(textJson)) {
                    ImgWordInfo wordInfo = ImgWordJsonParser.INSTANCE.parse(textJson);
                    callback.onWordResult("", resultCode, null, false, wordInfo, true);
                    return;
                }
            }
            int resultType = NmtManager.codeFor(requestType);
            LogUtil2.logInfo("TranslateManage", "img trans use time: " + (System.currentTimeMillis() - startTime) + " ms");
            // A 200 result other than a matching ImgTranResult is dropped without any callback.
            if (resultCode == 200) {
                if (resultType == 17 && results != null && results[0] instanceof ImgTranResult) {
                    ImgTranResult result = (ImgTranResult) results[0];
                    // Containment, not equality: with tracked id "abc", a result id "abc_2"
                    // matches, while a result from a cancelled request under another id is
                    // ignored. Clearing requestId marks the request as finished.
                    if (result.requestId.contains(manager.requestId)) {
                        manager.requestId = "";
                        String textJson = result.textJson;
                        ImgWordInfo wordInfo = ImgWordJsonParser.INSTANCE.parse(textJson);

                        // Success means the result's code field equals "0"; the translated image
                        // comes from the result itself.
                        callback.onWordResult(result.requestId, resultCode, result.getTranslatedImg(), false, wordInfo, result.code.equals("0"));
                    }
                }
            } else {
                // Codes that MiscUtil treats as service errors are not reported; every non-200
                // code still ends in a failed onWordResult with null data.
                if (!MiscUtil.isServiceErrorCode(resultCode)) {
                    ErrorReporter.getInstance().withCode("10064_5").withDetail("10064_5_2").report();
                }
                callback.onWordResult("", resultCode, null, false, null, false);
            }
        }
    }
}
