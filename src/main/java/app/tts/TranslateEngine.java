/*
 * Routes text-translation work to either the AI SDK's online NMT service or an on-device offline
 * engine, and turns each reply into translation beans for the app's callbacks. A lazily created
 * singleton configures the NMT frame once with a base URL chosen by region. Online requests share
 * one parameter set from buildBaseParams. The detect-then-translate path runs in order:
 * detectAndTranslate, then onDetectResult, then translateDetected, then onTranslateResult, then
 * parseTranslateResult. Suggestions and plain text translation each have their own result handler.
 * The offline path maps language codes, may detect the language first, and calls itself again with
 * the detected code.
 */
package app.tts;

import app.AppTranslator;
import app.base.ResultCallback;
import app.base.TranslateCallback;
import app.report.ErrorReporter;
import app.translate.SuggestListener;
import app.util.DeviceUtils2;
import app.util.EventTracker;
import app.util.LanguageConfig;
import app.util.LogUtil2;
import app.util.MiscUtil;
import app.util.PackageUtil;
import app.util.SystemPropertyUtil;
import app.util.TranslateUtil;
import app.util2.MainUtils;
import app.util2.TraceReporter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.nmt.NmtFrame;
import com.vivo.aisdk.nmt.local.internal.CommApiCallBack;
import com.vivo.aisdk.nmt.local.internal.ResponseResult;
import com.vivo.translator.common.databean.BaseTextTranslateBean;
import com.vivo.translator.common.databean.DetectBean;
import com.vivo.translator.framework.nmtlocal.OfflineResultBean;
import com.vivo.translator.framework.nmtlocal.OfflineTranslateImpl;
import com.vivo.translator.model.bean.DetectLanguageResultBean;
import com.vivo.translator.model.bean.DictionaryInterpretationBean;
import com.vivo.translator.model.bean.DoubleExampleStatementBean;
import com.vivo.translator.model.bean.NetworkInterpretationBean;
import com.vivo.system.translators.model.bean.NewTranslateBean;
import com.vivo.translator.model.bean.OfflineTranslateBean;
import com.vivo.translator.model.bean.SuggestBean;
import com.vivo.translator.model.bean.TextTranslateSourceBean;
import com.vivo.translator.model.bean.TranslateWordBean;
import com.vivo.translator.model.bean.UsefulPhrasesBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide entry point for translation requests. Every SDK reply comes back through a lambda
 * that forwards to one of the private result handlers, which reports errors and fills in the
 * caller's callback.
 */
public class TranslateEngine {
    private final static String TAG = "TranslateEngine";

    /**
     * Holds the single instance. It is volatile so a thread that sees a non-null value from the
     * unlocked check in getInstance also sees a fully built engine.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile TranslateEngine instance;

    /**
     * Updated from the "freq" field of each successful translateText reply; it starts at 1000.
     */
    private long lastFreq = 1000L;

    /**
     * Field initializers run before the constructor body, so this frame already exists when the
     * constructor calls initConfig on it.
     */
    private final NmtFrame nmtFrame = (NmtFrame) AISdkManager.useNmt();

    /**
     * Private so construction only happens through getInstance. It configures the frame once with
     * the base URL under the "trans_base_url" key.
     */
    private TranslateEngine() {
        Map<String, String> config = new HashMap<>();
        boolean isChineseRegion = TranslateUtil.checkChinaRegion();
        String defUrl = isChineseRegion ? "https://trans-cn.example" :
                "https://trans-intl.example";
        // The system property "persist.aisdk.nmt.debugUrl" overrides the region default when it is
        // set. Otherwise the default chosen above is used.
        String debugUrl = SystemPropertyUtil.get("persist.aisdk.nmt.debugUrl", defUrl);
        config.put("trans_base_url", debugUrl);
        LogUtil2.logInfo(TAG, "wsHost address: " + debugUrl + " :inChina :" + isChineseRegion + ":TranslateEngine map: " + config);
        nmtFrame.initConfig(config);
    }

    /**
     * Sends a single-element text array with phonetics requested. It is used only by
     * translateText, whose reply is handled by onTranslateTextResult.
     */
    private void translate(String text, String fromCode, String toCode, AISdkApiCallback callback) {
        Map<String, String> params = buildBaseParams();
        params.put("from", fromCode);
        params.put("to", toCode);
        params.put("transPhonetic", "1");
        nmtFrame.translate(new String[]{text}, callback, 5000L, params);
    }

    /**
     * Creates a fresh UUID and also stores it in the shared MainUtils.lastRequestId, so each call
     * replaces the id seen by other code.
     */
    public static String generateRequestId() {
        MainUtils.lastRequestId = MiscUtil.generateUuid();
        return MainUtils.lastRequestId;
    }

    /**
     * Builds the minimal two-bean result: the source text bean, then the translated-word bean
     * carrying `result`. Fallback paths pass the original text as `result` so the UI simply echoes
     * the input.
     */
    private List<BaseTextTranslateBean> buildSourceBeans(String text, String result, String from, String to, int type) {
        List<BaseTextTranslateBean> beans = new ArrayList<BaseTextTranslateBean>();
        beans.add(new TextTranslateSourceBean(text, MiscUtil.generateUuid(),
                from, to, null, true, type));
        beans.add(new TranslateWordBean(from, result, null,
                MiscUtil.generateUuid(), to, null, null, null, type));
        return beans;
    }

    /**
     * Double-checked locking. The unlocked check avoids taking the lock once the instance exists,
     * and the second check inside the lock stops two racing threads from each building an engine.
     */
    public static TranslateEngine getInstance() {
        if (instance == null) {
            synchronized (TranslateEngine.class) {
                if (instance == null) {
                    instance = new TranslateEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Offline fallback used when the engine reply cannot be parsed. It reports the original text
     * as its own translation, adds an OfflineTranslateBean, and uses 0 as the last onResult
     * argument, which this file's offline paths use.
     */
    private void returnOfflineResult(String originText, String fromCode, String toCode, int type,
                                     TranslateCallback callback) {
        List<BaseTextTranslateBean> beans = new ArrayList<BaseTextTranslateBean>();
        beans.addAll(buildSourceBeans(originText, originText, fromCode, toCode, 0));
        beans.add(new OfflineTranslateBean(fromCode, toCode, originText, type));
        callback.onResult(new DetectBean(null, fromCode, toCode), originText, beans, 0);
    }

    /**
     * Handles the online language-detection reply. A non-200 code ends with onProgress(1, code).
     * On success, the detected language is parsed from objects[0] and handed to translateDetected,
     * which sends the actual translation request.
     */
    private void onDetectResult(TranslateCallback callback, String fromCode, String toCode,
                                String originText, String requestId, int code, String msg, int apiType, ApiStat apiStat, Object[] objects) {
        LogUtil2.logDebug(TAG, "detect language code is : " + code + ",message:" + msg
                + ",apiType:" + apiType + ",apiStat:" + apiStat + ",objects:" + objects);
        // Any non-200 code stops here, and no translation request is sent.
        if (code != 200) {
            callback.onProgress(1, code);
            LogUtil2.logError(TAG, "detect error:" + code);
            // Codes that MiscUtil treats as service errors are not reported, and every other
            // failure code is reported under 10064_4 / 10064_4_2.
            if (!MiscUtil.isServiceErrorCode(code)) {
                ErrorReporter.getInstance().setRootCode("10064_4")
                        .setSubCode("10064_4_2")
                        .report();
            }
            return;
        }

        String detectedLanguage;
        try {
            // A null or empty objects array causes an exception here, so that case takes the catch
            // branch below.
            DetectLanguageResultBean detectLanguageResultBean = new Gson()
                    .fromJson(objects[0].toString(), DetectLanguageResultBean.class);
            detectedLanguage = detectLanguageResultBean.getLanguage();
            // The callback receives the source, target and detected codes through onError before
            // translation starts.
            callback.onError(fromCode, toCode, detectedLanguage);
            translateDetected(fromCode, toCode, detectedLanguage,
                    originText, requestId, callback);
        } catch (Exception e) {
            // A parse failure is reported in the same way as a non-200 code, and it is always sent
            // to the error reporter.
            callback.onProgress(1, code);
            LogUtil2.logError(TAG, "detect Exception:" + e.getMessage());
            ErrorReporter.getInstance().setRootCode("10064_4")
                    .setSubCode("10064_4_2")
                    .report();
        }
    }

    /**
     * Parses the suggestion reply. Every exit calls listener.onSuggestions exactly once, passing
     * null on each failure or empty case and a list otherwise, so the listener can always clear
     * its pending state.
     */
    private static void onSuggestResult(SuggestListener listener, String text, String fromCode,
                                        String toCode, int code, String msg, int apiType, ApiStat apiStat,
                                        Object[] objects) {
        LogUtil2.logDebug(TAG, "suggest resultCode :" + code + ", apiType :" + apiType);
        if (code != 200) {
            LogUtil2.logError(TAG, "suggest error:" + code);
            listener.onSuggestions(text, null);
            if (!MiscUtil.isServiceErrorCode(code)) {
                ErrorReporter.getInstance().setRootCode("10064_3")
                        .report();
            }
            return;
        }

        // Guards against a missing or empty payload before any JSON parsing is attempted.
        if (objects == null || objects.length <= 0 || objects[0] == null
                || TextUtils.isEmpty(objects[0].toString())) {
            LogUtil2.logError(TAG, "no susggeset:" + objects);
            listener.onSuggestions(text, null);
            return;
        }

        String suggestCard;
        try {
            JSONObject suggestObject = new JSONObject(objects[0].toString());
            suggestCard = suggestObject.optString("sugg");
            // Android's optString turns a JSON null into the text "null", so that literal is also
            // treated as no suggestions.
            if (TextUtils.isEmpty(suggestCard) || TextUtils.equals(suggestCard, "null")) {
                LogUtil2.logError(TAG, "no susggeset!!!!");
                listener.onSuggestions(text, null);
                return;
            }
            LogUtil2.logDebug(TAG, "have susggeset:" + suggestCard);

            // The "sugg" value is itself a JSON array held as a string, so it is parsed a second
            // time.
            JSONArray jsonArray = new JSONArray(suggestCard);

            if (jsonArray.length() <= 0) {
                listener.onSuggestions(text, null);
                LogUtil2.logError(TAG, "no susggeset!!!");
                return;
            }
            List<SuggestBean> beans = new ArrayList<SuggestBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String suggest = jsonArray.getString(i);
                // Each array element is read as a string and then parsed as an object with "key"
                // and optional "explain" fields.
                JSONObject object = new JSONObject(suggest);
                String word = object.optString("key");
                String translation = "";
                // The explanation is filled only for zh-CHS to en, en to zh-CHS, auto to zh-CHS
                // and auto to zh-CHT. For example, "ja" to "en" gives each SuggestBean an empty
                // translation.
                if (("zh-CHS".equals(fromCode) && "en".equals(toCode))
                        || ("en".equals(fromCode) && "zh-CHS".equals(toCode))
                        || "auto".equals(fromCode) && "zh-CHS".equals(toCode)
                        || "auto".equals(fromCode) && "zh-CHT".equals(toCode)) {
                    translation = object.optString("explain");
                }

                SuggestBean bean = new SuggestBean(word, translation);
                beans.add(bean);
            }

            listener.onSuggestions(text, beans);
        } catch (JSONException e) {
            LogUtil2.logException(TAG, "suggest exception:", e);
            listener.onSuggestions(text, null);
        }
    }

    /**
     * Handles the reply for a detected-language translation. Errors end in onProgress(1, code). An
     * empty payload gives onResult with null beans, and a valid payload is sent to
     * parseTranslateResult.
     */
    private void onTranslateResult(TranslateCallback callback, String originText, String fromCode,
                                   String toCode, String detectLanCode, int code, String msg, int apiType, ApiStat apiStat, Object[] objects) {
        LogUtil2.logDebug(TAG, "resultCode :" + code + ", apiType :" + apiType);
        if (code != 200) {
            callback.onProgress(1, code);
            LogUtil2.logError(TAG, "translate error:" + code);
            if (!MiscUtil.isServiceErrorCode(code)) {
                ErrorReporter.getInstance().setRootCode("10064_2")
                        .setSubCode("10064_2_2")
                        .report();
            }
            EventTracker.traceEvent("1", 1, -1, code, "isAisdkNmtNetError");
            return;
        }

        // This case uses onResult with a null DetectBean and null beans, not onProgress, so the
        // caller still gets a result callback for the original text.
        if (objects == null || objects.length <= 0 || objects[0] == null
                || TextUtils.isEmpty(objects[0].toString())) {
            callback.onResult(null, originText, null, 1);
            LogUtil2.logError(TAG, "no translate:" + objects);
            EventTracker.traceEvent("1", 1, -1,-1, "objects error");
            return;
        }
        parseTranslateResult(fromCode, toCode, detectLanCode, originText, objects[0], callback);
    }

    /**
     * Handles the reply for translateText. It reports through a ResultCallback, not a
     * TranslateCallback: onStatus carries an error code, or -1 for an empty or unparsable payload.
     */
    private void onTranslateTextResult(String requestId, String fromCode, String toCode,
                                       ResultCallback callback, String srcTag,
                                       String orignText, int code, String msg, int apiType, ApiStat apiStat, Object[] objects) {
        TraceReporter.traceTransRequestLan(requestId, fromCode, toCode, code);
        if (code != 200) {
            callback.onStatus(code);
            if (!MiscUtil.isServiceErrorCode(code)) {
                String subCode = "10064_2_2";
                // Among codes that are not service errors, 71001 alone gets sub-code 10064_2_1,
                // and every other code gets 10064_2_2.
                if(code == 71001){
                    subCode = "10064_2_1";
                }
                ErrorReporter.getInstance().setRootCode("10064_2")
                        .setSubCode(subCode)
                        .report();
            }
            LogUtil2.logError(TAG, "translateText error:" + code);
            EventTracker.traceEvent(srcTag, 1,-1,code, "isAisdkNmtNetError");
            return;
        }

        if (objects == null || objects.length <= 0 || objects[0] == null
                || TextUtils.isEmpty(objects[0].toString())) {
            callback.onStatus(-1);
            EventTracker.traceEvent(srcTag, 1, -1, -1,  "objects error");
            return;
        }

        String result;
        String text = null;
        String from = null;
        String to = null;
        try {
            String trans = objects[0].toString();
            JSONObject translate = new JSONObject(trans);
            text = translate.optString("translate");
            from = translate.optString("from");
            to = translate.optString("to");
            // optLong returns 0 when "freq" is absent, so a reply without it sets lastFreq to 0.
            lastFreq = translate.optLong("freq");

            // The "translate" field holds a JSON array of segment strings. Each is trimmed and
            // joined with newlines, so ["Hi ", " there"] becomes "Hi\nthere".
            JSONArray jsonArray = new JSONArray(text);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < jsonArray.length(); i++) {
                sb.append(jsonArray.getString(i).trim());
                if (i < jsonArray.length() - 1) {
                    sb.append("\n");
                }
            }
            result = sb.toString();
            // The original and joined text are delivered through the callback's onFailure method.
            // The trace calls then record the reply as a success with status 0.
            callback.onFailure(orignText, result);
            TraceReporter.traceTransWordsResult(srcTag, orignText, from, to , code, 1);
            EventTracker.traceEvent(srcTag, 1, 0, 0, "");
        } catch (Exception e) {
            LogUtil2.logError(TAG, "translateText exception:" + e.getMessage());
            callback.onStatus(-1);
            ErrorReporter.getInstance().setRootCode("10064_2")
                    .setSubCode("10064_2_2")
                    .report();
            EventTracker.traceEvent(srcTag, 1, -1, -1, "objects error");
        }
    }

    /**
     * Turns the online translation JSON into an ordered bean list. The order is the source bean,
     * the translated-word bean, then optional dictionary, bilingual-sentence, phrase and web
     * sections. Any exception, including one from a null Gson result, falls back to echoing the
     * original text with the caller's codes.
     */
    private void parseTranslateResult(String fromCode, String toCode, String detectLanCode,
                                      String originText, Object objects, TranslateCallback callback) {
        try {
            LogUtil2.logDebug(TAG, "objects[0]----:" + objects.toString());
            NewTranslateBean newTranslateBean = new Gson().fromJson(objects.toString(), NewTranslateBean.class);
            List<BaseTextTranslateBean> beans = new ArrayList<BaseTextTranslateBean>();

            List<NewTranslateBean.PhoneticBean> phoneticBeans = new ArrayList<NewTranslateBean.PhoneticBean>();
            // Phonetic entries with empty text are dropped, and the source bean receives an empty
            // list when there are none.
            if (newTranslateBean.getPhonetic() != null && newTranslateBean.getPhonetic().size() > 0) {
                for (NewTranslateBean.PhoneticBean phoneticBean : newTranslateBean.getPhonetic()) {
                    if (!TextUtils.isEmpty(phoneticBean.getText())) {
                        phoneticBeans.add(phoneticBean);
                    }
                }
            }
            TextTranslateSourceBean translateSourceBean =
                    new TextTranslateSourceBean(originText, newTranslateBean.getTtsId(),
                            newTranslateBean.getFrom(), newTranslateBean.getTo(), phoneticBeans,
                            newTranslateBean.isLangDetectClick(), 1);
            beans.add(translateSourceBean);
            LogUtil2.logDebug(TAG, "will construct translated word bean Source=" + translateSourceBean.toString());

            NewTranslateBean.TransBasicBean transBasicBeans = newTranslateBean.getTransBasicBean();

            TranslateWordBean translateWordBean =
                    new TranslateWordBean(newTranslateBean.getFrom(),
                            newTranslateBean.getTranslation(),
                            newTranslateBean.getTspeakUrl(),
                            newTranslateBean.getTtsId(), newTranslateBean.getTo(),
                            transBasicBeans, newTranslateBean.getDataSource(),
                            newTranslateBean.getTextTranslatePronun(), 1);

            beans.add(translateWordBean);
            LogUtil2.logDebug(TAG, "will construct translated word bean Translation="
                    + translateWordBean.toString());

            List<NewTranslateBean.UsualBean> usual = newTranslateBean.getUsual();
            List<String> examType = newTranslateBean.getExamType();
            List<NewTranslateBean.WFSBean> wfs = newTranslateBean.getWfs();
            List<String> relWord = newTranslateBean.getRelWord();
            List<NewTranslateBean.WebBean> webt = newTranslateBean.getWeb();
            // The dictionary section is added only if at least one of the usual, examType, wfs,
            // relWord or web lists is non-empty.
            if ((usual != null && !usual.isEmpty())
                    || (examType != null && !examType.isEmpty())
                    || (wfs != null && !wfs.isEmpty())
                    || (relWord != null && !relWord.isEmpty())
                    || (webt != null && !webt.isEmpty())) {
                DictionaryInterpretationBean dictionaryInterpretationBean = new DictionaryInterpretationBean(usual,
                        newTranslateBean.getTo(), examType,
                        wfs, relWord, webt);
                beans.add(dictionaryInterpretationBean);
            }

            // Only sentence pairs where both sides are non-empty are kept. The section is still
            // added if filtering leaves the list empty.
            if (newTranslateBean.getBlngSents() != null && newTranslateBean.getBlngSents().size() > 0) {
                List<NewTranslateBean.BlngSentsBean> blngSentences = new ArrayList<NewTranslateBean.BlngSentsBean>();
                for (NewTranslateBean.BlngSentsBean bean : newTranslateBean.getBlngSents()) {
                    if (!TextUtils.isEmpty(bean.getSentence()) && !TextUtils.isEmpty(bean.getSentenceTranslation())) {
                        blngSentences.add(bean);
                    }
                }
                DoubleExampleStatementBean doubleExampleStatementBean =
                        new DoubleExampleStatementBean(blngSentences, originText,
                                newTranslateBean.getFrom(), newTranslateBean.getTo());
                beans.add(doubleExampleStatementBean);
            }

            // A phrase is kept only when it has text and at least one translation.
            if (newTranslateBean.getPhrs() != null && newTranslateBean.getPhrs().size() > 0) {
                List<NewTranslateBean.PhrsBean> phrases = new ArrayList<NewTranslateBean.PhrsBean>();
                for (NewTranslateBean.PhrsBean bean : newTranslateBean.getPhrs()) {
                    if (!TextUtils.isEmpty(bean.getText()) && bean.getTran() != null
                            && bean.getTran().size() > 0) {
                        phrases.add(bean);
                    }
                }
                UsefulPhrasesBean usefulPhrasesBean
                        = new UsefulPhrasesBean(phrases, newTranslateBean.getFrom(),
                        newTranslateBean.getTo(), originText);
                beans.add(usefulPhrasesBean);
            }

            // Unlike the sections above, this one is added whenever the web list is non-null, even
            // when that list is empty.
            if (newTranslateBean.getWeb() != null) {
                NetworkInterpretationBean networkInterpretationBean
                        = new NetworkInterpretationBean(newTranslateBean.getWeb(),
                        newTranslateBean.getFrom(), newTranslateBean.getTo(), originText);
                beans.add(networkInterpretationBean);
            }

            callback.onResult(new DetectBean(detectLanCode, newTranslateBean.getFrom(),
                    newTranslateBean.getTo()), originText, beans, 1);
        } catch (Exception e) {
            // The fallback still calls onResult with mode 1, so the caller shows the original text
            // instead of hanging. The parse failure is reported under 10064_2_2.
            LogUtil2.logError(TAG, "parseTransResult:" + e.getMessage());
            List<BaseTextTranslateBean> beans = buildSourceBeans(originText, originText, fromCode,
                    toCode, 1);
            callback.onResult(new DetectBean(detectLanCode, fromCode, toCode), originText, beans, 1);
            ErrorReporter.getInstance().setRootCode("10064_2")
                    .setSubCode("10064_2_2")
                    .report();
        }
    }

    /**
     * Reports offline engine failures under root 10064_17. Codes 110003, 110004 and 110009 use
     * sub-code 10064_17_100, and every other code uses 10064_17_200.
     */
    private static void reportEngineError(int errorCode) {
        if (errorCode == 110003 || errorCode == 110004 || errorCode == 110009) {
            ErrorReporter.getInstance().setRootCode("10064_17")
                    .setSubCode("10064_17_100")
                    .report();
        } else {
            ErrorReporter.getInstance().setRootCode("10064_17")
                    .setSubCode("10064_17_200")
                    .report();
        }
    }


    /**
     * Translates on the device. Empty codes, empty text or a null callback make it return without
     * calling back. When the source is "auto", it detects the language first and calls itself
     * again with the detected code. Results use 0 as the last onResult argument and errors use
     * onProgress(0, code).
     */
    public void translateOffline(String fromCode, String toCode, String originText, int type,
                                 TranslateCallback callback) {
        if (TextUtils.isEmpty(fromCode) || TextUtils.isEmpty(toCode)
                || TextUtils.isEmpty(originText)
                || callback == null) {
            return;
        }
        LogUtil2.logDebug(TAG, "translateTextOffline:" + originText + ",fromCode:" + fromCode + ",toCode:" + toCode);
        TraceReporter.setInputStartTime(System.currentTimeMillis());
        // The offline engine uses "zh" for simplified Chinese
        String offlineFromCode = fromCode;
        // Only "zh-CHS" is remapped to "zh"; for example "zh-CHT" and "en" pass through unchanged.
        if (TextUtils.equals(fromCode, "zh-CHS")) {
            offlineFromCode = "zh";
        }

        String offlineToCode = toCode;
        if (TextUtils.equals(toCode, "zh-CHS")) {
            offlineToCode = "zh";
        }

        OfflineTranslateImpl offlineTranslateImpl = OfflineTranslateImpl.Companion.getInstance();
        // The service connection is requested on every call, before detection or translation uses
        // the engine.
        offlineTranslateImpl.connectService();

        // The check uses the mapped code, but "auto" is never remapped, so it matches the caller's
        // value.
        if (TextUtils.equals(offlineFromCode, "auto")) {
            LogUtil2.logInfo(TAG, "translateTextOffline LanChineseToCodePairs.AUTO--->");
            offlineTranslateImpl.detectLanguage(originText, new CommApiCallBack<ResponseResult>() {
                @Override
                public void onCallBack(ResponseResult responseResult) {
                    // A null detection reply is only logged, and the callback gets no call in that
                    // case.
                    if (responseResult == null) {
                        LogUtil2.logError(TAG, "translateTextOffline langDetectAsync onCallBack responseResult is null");
                        return;
                    }
                    int code = responseResult.getCode();
                    String message = responseResult.getMsg();
                    String data = responseResult.getData();
                    LogUtil2.logInfo(TAG, "langDetectAsync code:" + code + "\nmessage:" + message + "\ndata:" + data);
                    if (code != 0) {
                        callback.onProgress(0, code);
                        LogUtil2.logError(TAG, "code:" + code + "\nmessage:" + message);
                        reportEngineError(code);
                        return;
                    }
                    String language;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        language = jsonObject.getString("language");
                        LogUtil2.logDebug(TAG, "langDetectAsync language:" + language);
                        // The recursive call passes the detected code as fromCode, so it goes
                        // through the zh-CHS mapping and is the code stored in the
                        // OfflineTranslateBean.
                        translateOffline(language, toCode, originText, type, callback);
                    } catch (JSONException e) {
                        LogUtil2.logError(TAG, "translateTextOffline langDetectAsync onCallBack JSONException:" + e.getMessage());
                        // If the detection data cannot be parsed, the original text is returned as
                        // its own translation.
                        returnOfflineResult(originText, fromCode, toCode, type, callback);
                    }
                }
            });
        } else {
            LogUtil2.logInfo(TAG, "translateTextOffline No AUTO--->");
            offlineTranslateImpl.translate(offlineFromCode, offlineToCode, originText, new CommApiCallBack<ResponseResult>() {
                @Override
                public void onCallBack(ResponseResult responseResult) {
                    // A null translation reply returns without logging or calling the callback.
                    if (responseResult == null) {
                        return;
                    }
                    try {
                        int code = responseResult.getCode();
                        String message = responseResult.getMsg();
                        String data = responseResult.getData();
                        LogUtil2.logDebug(TAG, "code:" + code + "\nmessage:" + message + "\ndata:" + data);
                        // Code 0 means success. The parsed from and to values go into the
                        // DetectBean, while the OfflineTranslateBean keeps the caller's unmapped
                        // codes.
                        if (code == 0) {
                            Gson gson = new Gson();
                            OfflineResultBean offlineResultBean = gson.fromJson(data, OfflineResultBean.class);
                            OfflineResultBean.Translate translate = offlineResultBean.getTranslate();
                            String from = translate.getFrom();
                            String to = translate.getTo();
                            String text = translate.getText();

                            List<BaseTextTranslateBean> beans = new ArrayList<BaseTextTranslateBean>();
                            beans.addAll(buildSourceBeans(originText, text, from, to, 0));
                            beans.add(new OfflineTranslateBean(fromCode, toCode, originText, type));
                            callback.onResult(new DetectBean(null, from, to), originText,
                                    beans, 0);
                        } else {
                            callback.onProgress(0, code);
                            LogUtil2.logError(TAG, "code:" + code + "\nmessage:" + message);
                            reportEngineError(code);
                        }
                    } catch (Exception e) {
                        LogUtil2.logError(TAG, e.getMessage());
                        // Any failure while parsing, including a null translate object, falls back
                        // to echoing the original text.
                        returnOfflineResult(originText, fromCode, toCode, type, callback);
                    }
                }
            });
        }
    }

    /**
     * Online language detection. The caller's language is sent as the "perferFrom" hint, using
     * that key spelling, and a new request id comes from buildBaseParams.
     */
    public void detectLanguage(String text, String lang, AISdkApiCallback callback) {
        Map<String, String> params = buildBaseParams();
        params.put("perferFrom", lang);
        nmtFrame.langDetect(text, callback, 5000L, null, params);
    }

    /**
     * Online translation with phonetics. The preferred source hint is attached only when it is
     * non-empty and appears in LanguageConfig's supported list.
     */
    public void translateWithPreference(String text, String fromCode, String toCode, String preferLang,
                                        AISdkApiCallback callback) {
        Map<String, String> params = buildBaseParams();
        params.put("from", fromCode);
        params.put("to", toCode);
        if (!TextUtils.isEmpty(preferLang) &&
                LanguageConfig.LanguageLists.supportedLanguages.contains(preferLang)) {
            params.put("perferFrom", preferLang);
        }
        params.put("transPhonetic", "1");
        nmtFrame.translate(new String[]{text}, callback, 5000L, params);
    }

    /**
     * Common request parameters for every online call: fixed client identifiers, device and OS
     * details, the app version and a new request id.
     */
    public Map<String, String> buildBaseParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fr", "example_translator");
        params.put("app", "com.example.translator");
        params.put("sysVer", DeviceUtils2.getOsVersion());
        params.put("model", DeviceUtils2.getMarketName());
        params.put("product", DeviceUtils2.getDeviceModel());
        params.put("appVer", PackageUtil.getVersionName(AppTranslator.application.getPackageName()));
        // Each call creates a new id and overwrites MainUtils.lastRequestId, so one request that
        // builds params twice gets two different ids.
        params.put("requestId", generateRequestId());
        return params;
    }

    /**
     * Starts the detect-then-translate chain. The requestId argument is used for tracing in
     * translateDetected, while the SDK request carries its own id from buildBaseParams.
     */
    public void detectAndTranslate(String fromCode, String toCode, String originText,
                                   String requestId, TranslateCallback callback) {
        // A text consisting of exactly one space is ignored like empty text, while longer
        // whitespace-only text is still sent.
        if (TextUtils.isEmpty(originText) || TextUtils.equals(originText, " ")
                || callback == null) {
            return;
        }
        LogUtil2.logDebug(TAG, "detect: " + originText);
        LogUtil2.logDebug(TAG, "detect language fromLan: " + fromCode + ",toLan:" + toCode
                + ",originText:" + originText);
        AISdkApiCallback aisdkCallback = (code, msg, apiType, apiStat, objects) -> onDetectResult(
                callback, fromCode, toCode, originText, requestId,
                code, msg, apiType, apiStat, objects);
        // Goes through the singleton, and the reply continues in onDetectResult with the caller's
        // codes captured by the lambda.
        TranslateEngine.getInstance().detectLanguage(originText, fromCode, aisdkCallback);
        TraceReporter.setInputStartTime(System.currentTimeMillis());
    }

    public long getRetryDelay() {
        return 100;
    }

    /**
     * Requests up to 10 online suggestions. A non-empty languageType is sent as "langType", and
     * the reply is parsed in onSuggestResult.
     */
    public void suggest(String originText, String fromCode, String toCode, String languageType,
                        SuggestListener listener) {
        LogUtil2.logDebug(TAG, "suggest text :" + originText);

        Map<String, String> params = buildBaseParams();
        params.put("maximum", String.valueOf(10));
        if(!TextUtils.isEmpty(languageType)){
            params.put("langType", languageType);
        }

        nmtFrame.suggest(originText,
                (code, msg, apiType, apiStat, objects) -> onSuggestResult(
                        listener, originText, fromCode, toCode, code, msg, apiType, apiStat, objects),
                5000L, null, params);
    }


    /**
     * Chooses the final language pair from the requested pair and the detected language, then
     * sends the request. Empty text or a null callback returns silently. The reply is handled by
     * onTranslateResult.
     */
    public void translateDetected(String fromCode, String toCode, String detectLanCode,
                                  String originText, String requestId, TranslateCallback callback) {
        if (TextUtils.isEmpty(originText) || callback == null) {
            return;
        }
        LogUtil2.logDebug(TAG, "translate: " + originText);
        TraceReporter.traceTransWordsInput(requestId, originText, fromCode, toCode, 1);
        AISdkApiCallback aisdkCallback = (code, msg, apiType, apiStat, objects) -> onTranslateResult(
                callback, originText, fromCode, toCode,
                detectLanCode, code, msg, apiType, apiStat, objects);
        LogUtil2.logDebug(TAG, "detect language code is : " + detectLanCode);

        // When the source is auto and the detected code is unsupported, no request is sent; the
        // original text is returned as the result.
        if (MainUtils.isAutoLanguage(fromCode) &&
                !LanguageConfig.LanguageLists.supportedLanguages.contains(detectLanCode)) {
            List<BaseTextTranslateBean> beans = buildSourceBeans(originText, originText, fromCode,
                    toCode, 1);
            //用于展示找不到合适的翻译结果
            callback.onResult(new DetectBean(detectLanCode, fromCode, toCode), originText,
                    beans, 1);
            LogUtil2.logDebug(TAG, "no Supported Lan Code,Original Text Return!");
            EventTracker.traceEvent("1",1,-1,-1, "not SupportedLanCodeArr error");
            return;
        }
        String theFromLanCode;
        String theToLanCode;
        // For an auto source, detected "zh-CHS" with target "zh-CHS" becomes zh-CHS to en.
        // Detected "zh-CHT" with target "ja" becomes zh-CHT to zh-CHS. Detected "fr" with target
        // "en" becomes fr to en.
        if (MainUtils.isAutoLanguage(fromCode)) {
            if (TextUtils.equals(toCode, detectLanCode)) {
                theFromLanCode = detectLanCode;
                theToLanCode = "en";
            } else if (!LanguageConfig.LanguageLists.supportedLanguages.contains(detectLanCode)) {
                LogUtil2.logDebug(TAG, "no Supported Lan Code!");
                theFromLanCode = fromCode;
                theToLanCode = toCode;
            } else {
                theFromLanCode = detectLanCode;
                theToLanCode = TextUtils.equals("zh-CHT", detectLanCode) ?
                        "zh-CHS" : toCode;
            }
        } else {
            // For an explicit source, a detected language equal to the target swaps the pair, so
            // en to zh-CHS with "zh-CHS" detected becomes zh-CHS to en. A "ja" source never swaps.
            if (!TextUtils.equals(fromCode, "ja") && TextUtils.equals(toCode, detectLanCode)) {
                theFromLanCode = toCode;
                theToLanCode = fromCode;
            } else {
                theFromLanCode = fromCode;
                theToLanCode = toCode;
            }
        }
        LogUtil2.logDebug(TAG, "fromLanCode:" + theFromLanCode + ",toLanCode:" + theToLanCode
                + ",detectLanCode:" + detectLanCode);
        // The detected code is also passed as the preferred-source hint, and it is sent only if it
        // is supported.
        TranslateEngine.getInstance().translateWithPreference(originText,
                theFromLanCode, theToLanCode, detectLanCode, aisdkCallback);
        TraceReporter.setInputStartTime(System.currentTimeMillis());
    }

    /**
     * Plain online translation reported through a ResultCallback. An empty text, source or target
     * returns without any callback. The reply is handled by onTranslateTextResult, which joins
     * multi-segment results with newlines.
     */
    public void translateText(String clientTag, String srcTag, String text, String fromCode, String toCode,
                              ResultCallback callback, String requestId) {
        LogUtil2.logDebug(TAG, "translateText:fromLanCode: " + fromCode + " toLanCode: " + toCode);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(fromCode)
                || TextUtils.isEmpty(toCode)) {
            LogUtil2.logDebug(TAG, "text or  from language or to language is null");
            return;
        }
        TraceReporter.traceTransWordsInput(requestId, text, fromCode, toCode, 1);
        AISdkApiCallback aisdkCallback = (code, msg, apiType, apiStat, objects) -> onTranslateTextResult(
                requestId, fromCode, toCode, callback, srcTag, text, code, msg, apiType, apiStat, objects);
        // Unlike translateDetected, this path does no detection, sends no preferred-language hint,
        // and never swaps the pair.
        translate(text, fromCode, toCode, aisdkCallback);
        TraceReporter.setInputStartTime(System.currentTimeMillis());
    }
}
