/*
 * Runs the pre-flight checks for a brief request; most check methods return or deliver an integer
 * code with a message, where 0 with "success" passes and every other code names one failing
 * condition. The synchronous checks cache device-wide facts in fields of one lazily created
 * instance: overseas flag, agent support, ROM version, offline switch state, supported MIME types
 * and the package whitelist. Only the first call pays for the property read, reflection, package
 * metadata or content-provider query. The model check is asynchronous: it initialises the local
 * model kit, asks it for support info, and hands the answer to one of two parsers chosen by the
 * agent package's protocol version. After the offline switch is first read from a secure setting,
 * a content observer keeps the cached value current.
 */
package app.caltatix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.FtFeature;

import com.vivo.ai.gpt.kit.core.GPTKit;
import com.vivo.ai.gpt.kit.core.init.InitListener;
import com.vivo.ai.gpt.kit.locallm.ILocalLM;
import com.vivo.ai.gpt.kit.locallm.ModelInfo;
import com.vivo.ai.gpt.kit.locallm.SupportInfo;
import com.vivo.ai.gpt.kit.locallm.bean.BaseIntentionRequestLocal;
import com.vivo.ai.gpt.kit.locallm.callback.SupportInfoCallback;
import com.vivo.aibrief.service.BriefRequest;


import app.util.LogUtil2;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Holds cached results shared by all callers of getInstance, so a value computed for one request
 * is reused for every later request in the process.
 */
public class PreCheckManager {

    private static final String TAG = "CaltaTixPreCheckManager";

    /**
     * -1 until checkOverseas first runs, then 1 if the device reports overseas and 0 otherwise.
     */
    private int overseasFlag = -1;
    /**
     * -1 until checkGptSupported first runs, then 1 if the agent is supported and 0 if not.
     */
    private int gptSupportFlag = -1;
    /**
     * -1 means not yet read; getRomVersion returns any cached value above -1, including a fallback
     * result of 0.
     */
    private float romVersion = -1;
    // -1: not read yet, 0: offline switch closed, 2: no switch on this device, else the secure setting's value
    private final AtomicInteger offlineSwitch = new AtomicInteger(-1);

    /**
     * Null until first loaded from the content provider; after that it is reused even if the query
     * produced an empty list.
     */
    private CopyOnWriteArrayList<String> supportFileTypes;
    private CopyOnWriteArrayList<String> whitelist;
    /**
     * Null means the ROM check has not run yet; the boolean result is then reused.
     */
    private Boolean romVersionSupported = null;

    /**
     * Compared against the float ROM version, e.g. 15.5 fails with code 95 and 16.0 passes.
     */
    private static final Double MIN_ROM_VERSION = 16.0;
    /**
     * Reflected static method, looked up once and reused on later reflection attempts.
     */
    private Method romVersionMethod = null;

    private PreCheckManager() {

    }

    /**
     * Builds a support-info request for the local model and reports through the callback. Code 99
     * covers a missing model handle or a failed query; other codes come from the parsers.
     */
    private void checkModelSupportInfoImpl(BriefRequest request, Context context, ResultConsumer<Integer, String> callback) {
        LogUtil2.logDebug(TAG, "<check3bModelSupportInfoImpl>");
        ILocalLM localLM = LocalGptKitManager.getInstance().getLocalLM();
        if (localLM == null) {
            callback.accept(99, "get offline gpt fail, gpt is null");
            return;
        }
        // The intent and the extra-data keys identify the business, model and ability being asked
        // about. The ability label is one of two strings chosen by skill type: 0 picks the first,
        // any other value the second.
        BaseIntentionRequestLocal intentionRequest = new BaseIntentionRequestLocal();
        intentionRequest.setFirstIntention("direct_llm");
        HashMap extraData = new HashMap<>();
        extraData.put("business", "lora_global_summary");
        extraData.put("model", "llm_common_3b");
        extraData.put("ability", request.getSkillType() == 0 ? "主题" : "概要");
        intentionRequest.setExtraData(extraData);
        // The answer arrives later through this callback, so callers must not expect a result when
        // checkModelSupportInfoImpl returns.
        localLM.getSupportInfo(intentionRequest, new SupportInfoCallback() {
            @Override
            public void onSuccess(String requestId, SupportInfo supportInfo) {
                LogUtil2.logDebug(TAG, "<check3bModelSupportInfoImpl> getSupportInfo onSuccess supportInfo: " + supportInfo + ", result: " + requestId);
                // The agent's protocol version decides which parser reads the answer, because the
                // two formats carry support data in different fields.
                boolean isNewAgent = isNewGptAgentVersion(context);
                LogUtil2.logInfo(TAG, "<check3bModelSupportInfoImpl> isNewAgent: " + isNewAgent);
                if (isNewAgent) {
                    parseNewOfflineSupportInfo(supportInfo, callback);
                } else {
                    parseOfflineSupportInfo(supportInfo, callback);
                }
            }

            @Override
            public void onFail(String requestId, int code, String msg) {
                LogUtil2.logDebug(TAG, "<check3bModelSupportInfoImpl> getSupportInfo onFail requestId: " + requestId + ", code: " + code + ", msg: " + msg);
                callback.accept(99, "offline getSupportInfo fail");
            }
        });
    }

    /**
     * Synchronized so that two first-time callers cannot both read the setting and both register
     * an observer; a second caller finds the cached value and returns at once. Stored value 2
     * marks a device with no switch, which always passes.
     */
    private synchronized ResultPair<Integer, String> readOfflineSwitch(Context context) {
        if (offlineSwitch.get() != -1) {
            if (offlineSwitch.get() == 0) {
                return new ResultPair<>(128, "offline switch is close");
            }
            return new ResultPair<>(0, "success");
        }
        // Without the feature flag there is no switch to respect, so the check passes and 2 is
        // cached.
        final boolean featureCondition = FtFeature.isFeatureSupport("vivo.software.llmswitch");
        LogUtil2.logDebug(TAG, "<checkOfflineSwitchStatus> featureCondition = " + featureCondition);
        if (!featureCondition) {
            offlineSwitch.set(2);
            return new ResultPair<>(0, "success");
        }
        // Anything other than an Integer, including an absent value, is treated as no switch.
        Object result = FileUtils2.getMetaData(context, "com.vivo.ai.gptagent", "com.vivo.ai.gptagent.offline_llm_switch", 0);
        if (!(result instanceof Integer)) {
            offlineSwitch.set(2);
            return new ResultPair<>(0, "success");
        }
        final int metaDataConditionInt = (Integer)result;
        LogUtil2.logDebug(TAG, "<checkOfflineSwitchStatus> metaDataConditionInt = " + metaDataConditionInt);
        if (metaDataConditionInt <= 0) {
            offlineSwitch.set(2);
            return new ResultPair<>(0, "success");
        }
        // A missing setting defaults to 1, so the switch counts as open.
        int value = Settings.Secure.getInt(context.getContentResolver(), "offline_large_model_service", 1);
        LogUtil2.logDebug(TAG, "<checkOfflineSwitchStatus> value = " + value);
        offlineSwitch.set(value);
        // Registered only on this path, after the first real read, so later changes in the setting
        // update offlineSwitch without another query.
        registerOfflineSwitchObserver(context);
        // Only 0 means closed; any other setting value, e.g. 1, passes.
        if (offlineSwitch.get() == 0) {
            return new ResultPair<>(128, "offline switch is close");
        }
        return new ResultPair<>(0, "success");
    }
    /**
     * The holder class is initialised on first access, and the JVM makes that class initialisation
     * happen once across threads.
     */
    public static PreCheckManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static PreCheckManager INSTANCE = new PreCheckManager();
    }

    /**
     * Reads the protocol version from the agent package's metadata. A missing key gives 0 and any
     * exception, such as the package not being installed, leaves -1, so both return false; 2 or
     * higher returns true.
     */
    public boolean isNewGptAgentVersion(Context context) {
        int version = -1;
        try {
            ApplicationInfo appInfo = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo("com.vivo.ai.gptagent", PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            version = bundle.getInt("com.vivo.ai.gptagent.llm.protocol.version", 0);
            LogUtil2.logDebug(TAG, "<isNewGptAgentVersion> version = " + version);
        } catch (Exception e) {
            LogUtil2.logException(TAG, "<isNewGptAgentVersion> failed ", e);
        }
        return version >= 2;
    }

    /**
     * Tries the cached value, then the reflected platform method, then system properties. The
     * fallback result is cached too, so a 0 from it is not retried on later calls.
     */
    private float getRomVersion() {
        try {
            if (romVersion > -1) {
                return romVersion;
            }
            if (romVersionMethod == null) {
                Class<?> differentClass = Class.forName("android.os.FtBuild");
                romVersionMethod = differentClass.getDeclaredMethod("getRomVersion");
            }
            // Static call with a null receiver; a return value that is not a Float throws, is
            // caught, and falls through to the properties path.
            romVersion = (float) romVersionMethod.invoke(null);
            return romVersion;
        } catch (Exception e) {
            LogUtil2.logError("ReflectionUtils", "getRomVersion failed: ");
        }
        romVersion = getRomVersionByProperties();
        return romVersion;
    }

    /**
     * Uses the second property only when the first is empty, then parses the token after the first
     * underscore if there is one. For example "X_15.1" gives 15.1 and "16.0" with no underscore is
     * parsed whole. Empty or unparseable values give 0.
     */
    private float getRomVersionByProperties() {
        String version = SystemProperties.get("ro.vivo.os.version", "");
        if (TextUtils.isEmpty(version)) {
            version = SystemProperties.get("ro.vivo.rom.version", "");
        }
        if (!TextUtils.isEmpty(version)) {
            String[] split = version.split("_");
            try {
                String versionStr =  split != null && split.length >= 2 ? split[1] : version;
                return Float.parseFloat(versionStr);
            } catch (Exception e) {
                LogUtil2.logError(TAG, "getRomVersionByProperties error: " + e);
            }
        }
        return 0;
    }

    /**
     * Protocol-2 parser. Codes: 0 when local business support is flagged, 105 when the device does
     * not support it, 104 when the model is downloaded but still not locally supported, 103 when
     * not downloaded. Example: local false, device true, downloaded true gives 104.
     */
    private void parseNewOfflineSupportInfo(SupportInfo supportInfo, ResultConsumer<Integer, String> callback) {
        try {
            List<ModelInfo> modelInfoList = supportInfo.getModelInfos();
            // An empty list, a null first entry, malformed extra data or any other exception all
            // report 100.
            if (modelInfoList.isEmpty()) {
                callback.accept(100, "offline getSupportInfo fail");
                return;
            }
            ModelInfo modelInfo = modelInfoList.get(0);
            if (modelInfo == null) {
                callback.accept(100, "offline getSupportInfo fail");
                return;
            }
            final String extraData = modelInfo.getExtraData();
            final JSONObject jsonObject = new JSONObject(extraData);
            // optBoolean returns false for a missing key, so an absent flag reads as not
            // supported.
            final boolean isLocalBusinessSupport = jsonObject.optBoolean("localBusinessSupport");
            LogUtil2.logInfo(TAG, "<parseNewOfflineSupportInfo> isLocalBusinessSupport: " + isLocalBusinessSupport);
            if (isLocalBusinessSupport) {
                callback.accept(0, "success");
                return;
            }
            final boolean isDeviceBusinessSupport = jsonObject.optBoolean("deviceBusinessSupport");
            LogUtil2.logInfo(TAG, "<parseNewOfflineSupportInfo> isDeviceBusinessSupport: " + isDeviceBusinessSupport);
            if (!isDeviceBusinessSupport) {
                callback.accept(105, "offline model not support");
                return;
            }
            final boolean isDownload = modelInfo.getDownloaded();
            LogUtil2.logInfo(TAG, "<parseNewOfflineSupportInfo> isDownload: " + isDownload);
            if (isDownload) {
                callback.accept(104, "offline model need update");
            } else {
                callback.accept(103, "offline model need download");
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "<parseNewOfflineSupportInfo> error: " + e);
            callback.accept(100, "offline getSupportInfo fail");
        }
    }

    /**
     * Older-protocol parser; the checks run in order and the first failure wins. No download
     * support gives 105, no model entry gives 100, not downloaded gives 101, model version below
     * 1300 gives 102. Example: version 1299 gives 102 and 1300 gives 0.
     */
    private void parseOfflineSupportInfo(SupportInfo supportInfo, ResultConsumer<Integer, String> callback) {
        if (!supportInfo.isSupportLLMDownload()) {
            callback.accept(105, "offline model not support");
            return;
        }
        List<ModelInfo> modelInfoList = supportInfo.getModelInfos();
        if (modelInfoList.isEmpty()) {
            callback.accept(100, "offline getSupportInfo fail");
            return;
        }
        ModelInfo modelInfo = modelInfoList.get(0);
        if (modelInfo == null) {
            callback.accept(100, "offline getSupportInfo fail");
            return;
        }
        final boolean isDownload = modelInfo.getDownloaded();
        LogUtil2.logInfo(TAG, "<parseOfflineSupportInfo> isDownload: " + isDownload);
        if (!isDownload) {
            callback.accept(101, "offline model not exits");
            return;
        }
        final int modelVersion = modelInfo.getModelVersion();
        LogUtil2.logDebug(TAG, "<parseOfflineSupportInfo> modelVersion: " + modelVersion);
        if (modelVersion < 1300) {
            callback.accept(102, "offline model low version");
            return;
        }
        callback.accept(0, "success");
    }

    /**
     * The observer's Handler runs on the main looper, so onChange runs on the main thread. It
     * rereads the setting with the same default of 1 and overwrites the cached switch value.
     */
    private void registerOfflineSwitchObserver(final Context context) {
        final ContentObserver contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                final int value = Settings.Secure.getInt(context.getContentResolver(), "offline_large_model_service", 1);
                offlineSwitch.set(value);
            }
        };

        // The true argument also reports changes to descendant URIs of the setting.
        context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("offline_large_model_service"), true, contentObserver);
    }

    /**
     * Engine type 1 passes at once and calls the callback synchronously. Otherwise the callback
     * fires after kit initialisation and the support query, or with 99 if initialisation fails.
     */
    public void checkModelSupportInfo(Context context, BriefRequest request, ResultConsumer<Integer, String> callback) {
        LogUtil2.logDebug(TAG, "<check3bModelSupportInfo>");
        if (request.getEngineType() == 1) {
            callback.accept(0, "success");
            return;
        }
        LocalGptKitManager.getInstance().initLocalGptKit(context, new InitListener() {
            @Override
            public void onSuccess() {
                LogUtil2.logDebug(TAG, "<check3bModelSupportInfo> onSuccess");
                checkModelSupportInfoImpl(request, context, callback);
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil2.logError(TAG, "<check3bModelSupportInfo> onError code: " + code + ", msg: " + msg);
                callback.accept(99, "offline gpt init fail");
            }
        });
    }

    /**
     * Applies only to JPEG and PNG requests; every other MIME type passes. The CV version comes
     * from the AI service package metadata and stays -1 when it is absent or the lookup throws.
     * Engine 1 needs a version above 0 and engine 0 needs 4 or more, e.g. version 3 passes online
     * but gives 94 offline.
     */
    public ResultPair<Integer, String> checkAisSupportInfo(Context context, BriefRequest request) {
        final String fileType = request.getMimeType();
        if (TextUtils.equals(fileType, "image/jpeg") || TextUtils.equals(fileType, "image/png")) {
            int ocrCode = -1;
            PackageManager packageManager = context.getPackageManager();
            try {
                final PackageInfo packageInfo = packageManager.getPackageInfo("com.vivo.aiservice", PackageManager.GET_META_DATA);
                if (packageInfo != null && packageInfo.applicationInfo != null && packageInfo.applicationInfo.metaData != null) {
                    ocrCode = packageInfo.applicationInfo.metaData.getInt("aiservice.cv.version", -1);
                }
            } catch (Exception e) {
                LogUtil2.logError(TAG, "checkAisSupportInfo: exception: " + e);
            }
            LogUtil2.logDebug(TAG, "checkAisSupportInfo ais code: " + ocrCode);
            if (request.getEngineType() == 1 && ocrCode <= 0) {
                return new ResultPair<>(93, "ais online ocr not support");
            }
            if (request.getEngineType() == 0 && ocrCode < 4) {
                return new ResultPair<>(94, "ais offline ocr not support");
            }
        }
        return new ResultPair<>(0, "success");
    }

    /**
     * The property is read once. "yes" sets 1, anything else sets 0, and a null result counts as
     * overseas.
     */
    public ResultPair<Integer, String> checkOverseas() {
        if (overseasFlag == -1) {
            final String overseasStr = SystemProperties.get("ro.vivo.product.overseas", "no");
            overseasFlag = overseasStr != null ? (overseasStr.equals("yes") ? 1 : 0) : 1;
        }
        if (overseasFlag == 1) {
            return new ResultPair<>(97, "overseas not support");
        }
        return new ResultPair<>(0, "success");
    }

    /**
     * Text requests are checked by content, and all other requests by file URI and size. Size
     * limits depend on type: Word and PowerPoint formats allow 10000000, PDF 30000000, everything
     * else 50000000. Example: a size of 12000000 gives 110 for a .docx but passes for a PDF.
     */
    public ResultPair<Integer, String> checkFileStatus(Context context, BriefRequest request) {
        LogUtil2.logDebug(TAG, "<checkFileStatus> requestId = " + request.getRequestId());
        final String fileType = request.getMimeType();
        if (TextUtils.equals(fileType, "string/plain")) {
            final String content = request.getText();
            if (TextUtils.isEmpty(content)) {
                return new ResultPair<>(120, "request text is empty");
            }
            // The minimum is measured by TextLengthCounter, while the cap below counts Java chars,
            // so the two limits use different units.
            int words = TextLengthCounter.count(request.getText());
            if (words < 60) {
                return new ResultPair<>(121, "request text is short");
            }
            // Mutates the request, keeping only the first 5000 chars. This runs only after the
            // length check has passed.
            if (content.length() > 5000) {
                request.setText(content.substring(0, 5000));
            }
        } else {
            final String filePath = request.getFileUri();
            if (TextUtils.isEmpty(filePath)) {
                return new ResultPair<>(106, "file not exists");
            }
            // An empty path, an invalid URI and a non-positive size all map to the same code 106.
            final Uri fileUri = Uri.parse(filePath);
            if (!FileUtils2.isUriValid(fileUri)) {
                return new ResultPair<>(106, "file not exists");
            }
            final long fileSize = FileUtils2.getFileSize(context, fileUri);
            if (fileSize <= 0) {
                return new ResultPair<>(106, "file not exists");
            }
            if (TextUtils.equals(fileType, "application/msword") || TextUtils.equals(fileType,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document") ||
                    TextUtils.equals(fileType, "application/vnd.ms-powerpoint") || TextUtils.equals(fileType,
                    "application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                if (fileSize > 10000000L) {
                    return new ResultPair<>(110, "file exceed limit");
                }
            } else if (TextUtils.equals(fileType, "application/pdf")) {
                if (fileSize > 30000000L) {
                    return new ResultPair<>(110, "file exceed limit");
                }
            } else {
                if (fileSize > 50000000L) {
                    return new ResultPair<>(110, "file exceed limit");
                }
            }
        }
        return new ResultPair<>(0, "success");
    }

    /**
     * The agent support query runs once and the 0/1 result is reused; anything but 1 gives 96.
     */
    public ResultPair<Integer, String> checkGptSupported(Context context) {
        if (gptSupportFlag == -1) {
            gptSupportFlag = GPTKit.INSTANCE.isSupportAgent(context) ? 1 : 0;
            LogUtil2.logDebug(TAG, "isGptSupported = " + gptSupportFlag);
        }
        if (gptSupportFlag != 1) {
            return new ResultPair<>(96, "ai server not support");
        }
        return new ResultPair<>(0, "success");
    }

    /**
     * Online requests skip the switch. A cached value is answered without taking the lock, and
     * only the first read goes through the synchronized readOfflineSwitch, which checks the cache
     * again under the lock.
     */
    public ResultPair<Integer, String> checkOfflineSwitchStatus(Context context, BriefRequest request) {
        LogUtil2.logDebug(TAG, "<checkOfflineSwitchStatus> requestId = " + request.getRequestId());
        if (request.getEngineType() == 1) {
            return new ResultPair<>(0, "success");
        }
        if (offlineSwitch.get() != -1) {
            if (offlineSwitch.get() == 0) {
                return new ResultPair<>(128, "offline switch is close");
            }
            return new ResultPair<>(0, "success");
        }
        return readOfflineSwitch(context);
    }

    /**
     * Each field must hold one of its listed values. The first field that fails returns 129 with a
     * message naming that field. Priority accepts only -1, 0 and 1.
     */
    public ResultPair<Integer, String> checkRequestBaseParams(BriefRequest request) {
        LogUtil2.logDebug(TAG, "<checkRequestBaseParams> requestId = " + request.getRequestId());
        final int type = request.getEngineType();
        if (type != 1 && type != 0) {
            return new ResultPair<>(129, "engine type error");
        }
        final int publicDataType = request.getPublicDataType();
        if (!(publicDataType == 0 || publicDataType == 1)) {
            return new ResultPair<>(129, "publicData type error");
        }
        final int priority = request.getPriority();
        if (!(priority == 1 || priority == 0 || priority ==
                -1)) {
            return new ResultPair<>(129, "priority type error");
        }
        final int skillKeyword = request.getSkillType();
        if (skillKeyword != 0 && skillKeyword != 1) {
            return new ResultPair<>(129, "skill type error");
        }
        return new ResultPair<>(0, "success");
    }

    /**
     * Returns nothing and may change the request. If the calling context's package is not on the
     * whitelist, a priority of 10 is lowered to 1; other priorities are left alone.
     */
    public void checkRequestTaskPriority(Context context, BriefRequest request) {
        LogUtil2.logDebug(TAG, "<checkRequestTaskPriority> requestId = " + request.getRequestId());
        if (whitelist == null) {
            whitelist = getWhitelist(context);
        }
        if (!whitelist.contains(context.getPackageName())) {
            if (request.getPriority() == 10) {
                request.setPriority(1);
            }
        }
    }

    /**
     * The float ROM version is widened to double for the comparison, and the boolean is cached so
     * reflection runs at most once.
     */
    public ResultPair<Integer, String> checkRomVersion() {
        if (romVersionSupported == null) {
            romVersionSupported = getRomVersion() >= MIN_ROM_VERSION;
        }
        LogUtil2.logDebug(TAG, "checkRomVersion: " + romVersionSupported);
        if (!romVersionSupported) {
            return new ResultPair<>(95, "rom version not support");
        }
        return new ResultPair<>(0, "success");
    }

    /**
     * Reads the server version from the accessory package's metadata. A missing key gives 0, and a
     * failed lookup leaves -1, so either case returns 98; 2 or more passes.
     */
    public ResultPair<Integer, String> checkServerVersion(Context context) {
        int version = -1;
        try {
            ApplicationInfo appInfo = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo("com.vivo.connbase.deviceaccessory", PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            version = bundle.getInt("com.vivo.aibrief.server.version", 0);
            LogUtil2.logDebug(TAG, "<getServerVersion> version = " + version);
        } catch (Exception e) {
            LogUtil2.logException(TAG, "<getServerVersion> failed ", e);
        }
        if (version < 2) {
            return new ResultPair<>(98, "server not install");
        }
        return new ResultPair<>(0, "success");
    }

    /**
     * Matches the exact MIME string against the provider's list. An empty list, for example after
     * a failed query, rejects every type with 109.
     */
    public ResultPair<Integer, String> checkSupportStatusByMimeType(Context context, BriefRequest request) {
        LogUtil2.logDebug(TAG, "<checkSupportStatusByMimeType> requestId = " + request.getRequestId());
        if (supportFileTypes == null) {
            supportFileTypes = getSupportFileType(context);
        }
        final String fileType = request.getMimeType();
        if (!supportFileTypes.contains(fileType)) {
            return new ResultPair<>(109, "not support type");
        }
        return new ResultPair<>(0, "success");
    }

    /**
     * Synchronized and returns the cached list if one is set. Otherwise it queries the provider's
     * "mime" column one row at a time and returns the new list without storing it;
     * checkSupportStatusByMimeType assigns the field.
     */
    public synchronized CopyOnWriteArrayList<String> getSupportFileType(Context context) {
        LogUtil2.logDebug(TAG, "<getSupportFileType> ");
        if (supportFileTypes != null) {
            return supportFileTypes;
        }
        final CopyOnWriteArrayList<String> mimeTypes = new CopyOnWriteArrayList<>();
        final Uri uri = Uri.parse("content://com.vivo.aibrief.aibriefprovider/filetypes");
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"mime"}, null, null,
                    null);
            // A null cursor or an empty result leaves the list empty. Errors partway through keep
            // the rows already added.
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime"));
                    LogUtil2.logDebug(TAG, "<getSupportFileType> mimeType = " + mimeType);
                    mimeTypes.add(mimeType);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getSupportFileType exception: " + e);
        } finally {
            // Closed in finally so the cursor is released on both the success path and the
            // exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return mimeTypes;
    }

    /**
     * Same pattern as getSupportFileType, reading package names from the provider's "whitelist"
     * column. The caller checkRequestTaskPriority stores the result.
     */
    public synchronized CopyOnWriteArrayList<String> getWhitelist(Context context) {
        LogUtil2.logDebug(TAG, "<getWhitelist>");
        if (whitelist != null) {
            return whitelist;
        }
        final CopyOnWriteArrayList<String> mimeTypes = new CopyOnWriteArrayList<>();
        final Uri uri = Uri.parse("content://com.vivo.aibrief.aibriefprovider/whitelist");
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"whitelist"}, null, null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String pkgName = cursor.getString(cursor.getColumnIndexOrThrow("whitelist"));
                    LogUtil2.logDebug(TAG, "<getWhitelist> pageName = " + pkgName);
                    mimeTypes.add(pkgName);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getWhitelist exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mimeTypes;
    }
}
