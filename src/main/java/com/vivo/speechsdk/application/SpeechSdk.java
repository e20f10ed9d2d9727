/*
 * Initializes a speech SDK once per process and reports the outcome to a listener. init checks
 * only for a null application and null params on the caller thread. On a shared executor it then
 * validates SdkParams, sets up the log, preference, network and tracking helpers, and loads
 * optional speech modules by class name through reflection. It finishes by configuring the
 * WebSocket client and the file store mode, setting the initialized flag and calling
 * onInitSuccess. SdkParams, built through its nested Builder, carries device and app identity and
 * tuning values, and makeContext copies them into the SpeechContext that each module's init
 * receives. destroy clears the flag so init can run again, and setNetEnable switches on tracking
 * and the network receiver once init has completed.
 */
package com.vivo.speechsdk.application;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.thread.DefaultThreadCachePool;
import com.vivo.aisdk.nmt.speech.base.utils.BbklogReceiver;
import com.vivo.speechsdk.base.utils.FileUtils;
import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.speechsdk.base.utils.NetworkUtil;
import com.vivo.aisdk.nmt.speech.base.utils.SharedPrefsUtil;
import com.vivo.aisdk.nmt.speech.core.internal.datatrack.DataTracker;
import com.vivo.aisdk.nmt.speech.core.internal.exception.SpeechException;
import com.vivo.speechsdk.core.internal.store.FileStoreManager;
import com.vivo.speechsdk.core.portinglayer.context.SpeechContext;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.IInitializeListener;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.OkHttpWsUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SpeechSdk {

    /**
     * Bit flag tested against the engineMode value of SdkParams. isVaild rejects a mode without
     * this bit, and the init run loads modules only when it is set.
     */
    public static final int ENGINE_VIVO_SDK = 1;

    public static final String TAG = "SpeechSdk";

    /**
     * Fully qualified class names probed by checkModule and loaded by initModule. A module whose
     * class is not on the classpath is skipped quietly, not reported as an error.
     */
    private static final String MODULE_VIVO_ASR = "com.vivo.speechsdk.core.vivospeech.asr.VivoAsrSpeechCore";

    private static final String MODULE_VIVO_TTS = "com.vivo.speechsdk.core.vivospeech.tts.VivoTtsSpeechCore";

    private static final String MODULE_VIVO_SYNTHESISE = "com.vivo.speechsdk." +
            "core.vivospeech.synthesise.VivoSynthesiseSpeechCore";

    private static final String MODULE_VIVO_NLU = "com.vivo.speechsdk.core.vivospeech.nlu.VivoNluSpeechCore";

    /**
     * Used both as a path segment under external storage before Android Q and as the exact
     * manufacturer string that isVivoPhone compares against.
     */
    private static final String FOLDER_VIVO = "vivo";

    private static final String FOLDER_DATA = "data";

    private static final String FOLDER_SPEECHSDK = "speechsdk";

    private static final String MODULE_PACKAGE = "com.vivo.speechsdk.core";

    private static final String FOLDER_BBKLOG = "bbklog";

    /**
     * Assigned only after the module stage of an init run that passed validation, so setNetEnable
     * can reach the application later; it stays null until then.
     */
    private static Application mApplication;

    /**
     * Shared cached pool that runs the init body and the setNetEnable work off the caller thread.
     */
    private static volatile ThreadPoolExecutor sExecutor = DefaultThreadCachePool.getInstance();

    /**
     * Replaced on every init call, including calls that return early, so failures from a run still
     * pending are reported to the most recent listener. The success callback instead uses the
     * listener captured by that run.
     */
    private static IInitializeListener mInitializeListener;

    /**
     * Set to true only at the very end of a background init run and cleared by destroy. init reads
     * it to ignore repeat calls.
     */
    private static AtomicBoolean mHasInit = new AtomicBoolean(false);

    /**
     * With no listener set, the failure is dropped here and only the logs show it.
     */
    private static void callOnInitFailed(int code, String msg) {
        if (mInitializeListener != null) {
            mInitializeListener.onInitFailed(code, msg);
        }
    }

    /**
     * Class.forName with one argument also runs the class's static initializer when the class is
     * found. ClassNotFoundException is swallowed, so absence just yields false.
     */
    private static boolean checkModule(String module) {
        Class moduleClz = null;
        try {
            moduleClz = Class.forName(module);
        } catch (ClassNotFoundException ignore) {

        }

        return moduleClz != null;
    }

    /**
     * 反初始化
     */
    public static void destroy() {
        // Only the flag and the network helper are reset. The listener, the application and the
        // other helpers keep their state, and a later init repeats the whole setup.
        LogUtil.i(TAG, "destroy");
        mHasInit.set(false);
        NetworkUtil.getInstance().destroy();
    }

    /**
     * Picks the directory where modules write files and always returns it with a trailing
     * separator. From Android Q on, a non-debug run on a device that passes isVivoPhone tries
     * data/bbklog/speechsdk, creating it and changing its permissions. If creating it or changing
     * permissions fails, the app-specific external files dir speechsdk is used. Debug runs and
     * other devices on Q use that app dir directly, and older versions build a path under external
     * storage.
     */
    private static String getBaseFileDir(SdkParams params, Context applicationContext) {
        StringBuilder debugDumpPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean changeToBbkPath = false;
            if (!params.isDebugEnable() && isVivoPhone()) {
                // Paths.get joins the three segments with the platform separator and adds no
                // leading one.
                debugDumpPath = new StringBuilder(Paths.get(FOLDER_DATA, FOLDER_BBKLOG, FOLDER_SPEECHSDK).toString());
                File folder = new File(debugDumpPath.toString());
                boolean exists = folder.exists();
                boolean mkdir;
                // A folder that already exists counts as created, so only the permission step can
                // still send it to the fallback.
                if (exists) {
                    mkdir = true;
                } else {
                    mkdir = folder.mkdirs();
                    LogUtil.d(TAG, "create folder : " + mkdir);
                }
                try {
                    if (mkdir) {
                        FileUtils.changeFolderPermission(folder);
                    } else {
                        LogUtil.w(TAG, "folder create failed | " + folder.getAbsolutePath());
                    }
                    // Reached only when changeFolderPermission did not throw. An exception leaves
                    // changeToBbkPath false and selects the fallback below.
                    changeToBbkPath = mkdir;
                } catch (Exception e) {
                    LogUtil.e(TAG, "folder change permission failed | " + folder.getAbsolutePath());
                }

                if (!changeToBbkPath) {
                    debugDumpPath = new StringBuilder(applicationContext.getExternalFilesDir(FOLDER_SPEECHSDK)
                            .getAbsolutePath());
                    LogUtil.d(TAG, "change folder To: " + debugDumpPath.toString());
                }
            } else {
                debugDumpPath = new StringBuilder(applicationContext.getExternalFilesDir(FOLDER_SPEECHSDK)
                        .getAbsolutePath());
            }
        } else {
            // Before Q the path ends in the package name, so each app gets its own folder, e.g.
            // <storage>/FOLDER_VIVO/FOLDER_SPEECHSDK/<pkg>/ after the final separator is appended.
            debugDumpPath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
            debugDumpPath.append(File.separator).append(FOLDER_VIVO)
                    .append(File.separator).append(FOLDER_SPEECHSDK)
                    .append(File.separator).append(params.getPkg());
        }

        debugDumpPath.append(File.separator);
        LogUtil.d(TAG, " debug dump path | " + debugDumpPath.toString());
        return debugDumpPath.toString();
    }

    /**
     * Order of preference is the caller's id, then the id saved in preferences, then a new random
     * UUID with its dashes removed (32 hex characters). The result is always written back, so a
     * generated id is reused on later runs and a caller-supplied id replaces the stored one.
     * SharedPrefsUtil must already be initialized, which the init run does before it calls
     * makeContext.
     */
    private static String getUserId(String userId) {
        String cacheUserId = userId;
        if (TextUtils.isEmpty(cacheUserId)) {
            cacheUserId = SharedPrefsUtil.getInstance().getUserId();
        }

        if (TextUtils.isEmpty(cacheUserId)) {
            cacheUserId = UUID.randomUUID().toString().replace("-", "");
        }

        SharedPrefsUtil.getInstance().setUserId(cacheUserId);
        LogUtil.i(TAG, "userId | " + cacheUserId);
        return cacheUserId;
    }

    public static boolean hasInit() {
        // Reflects only completed init runs. It stays false while a run is still queued and after
        // a run stopped at a validation failure.
        LogUtil.d(TAG, "hasInit =" + mHasInit.get());
        return mHasInit.get();
    }

    /**
     * Sdk初始化
     */
    public static void init(final Application application, final SdkParams params, final IInitializeListener initializeListener) {
        LogUtil.i(TAG, "SpeechSdk init Version =1.1.3.1");
        // Only a null application and null params are checked on the caller thread. Every later
        // check happens on sExecutor, so most failure callbacks and the success callback arrive on
        // a pool thread.
        mInitializeListener = initializeListener;
        if (application == null) {
            callOnInitFailed(20111, "初始化参数，缺少application");
            return;
        }

        if (params == null) {
            callOnInitFailed(20112, "初始化参数，缺少params");
            return;
        }

        // The listener has already been replaced before this check, yet the ignored call gets no
        // callback of its own.
        if (mHasInit.get()) {
            // 重复init，直接返回
            return;
        }
        //初始化在子线程
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "run start SpeechSdk init " +
                        "params =" +
                        params.toString());

                // Checked here rather than before queuing, so a missing context is reported
                // asynchronously like the other validation failures.
                if (application.getApplicationContext() == null) {
                    callOnInitFailed(20101, "初始化参数，缺少context");
                    return;
                }

                // isVaild returns the first failed check as an exception object instead of
                // throwing it; null means every check passed.
                SpeechException initException = params.isVaild();
                //参数不合法
                if (initException != null) {
                    callOnInitFailed(initException.getCode(), initException.getMsg());
                    return;
                }

                BbklogReceiver.getInstance().init(application.getApplicationContext());
                if (params.isNetEnable() /* 日志埋点开关*/) {
                    // Tracking is set up with fixed id and version strings. setNetEnable repeats
                    // the same call when tracking is switched on after init.
                    DataTracker.getInstance().init(
                            application,
                            String.valueOf(1131),
                            "1.1.3.1"
                    );
                }

                // Preferences must be ready before makeContext, because getUserId reads and writes
                // the stored user id.
                SharedPrefsUtil.getInstance().init(application.getApplicationContext());
                NetworkUtil.getInstance().init(application.getApplicationContext());

                //设置log级别
                LogUtil.setLogValue(params.getLogLevel());

                // Example with only the ASR and TTS classes present. If ASR fails, the flag is
                // false and the block is left at once. If ASR succeeds, the or-assignment keeps
                // the flag true even when TTS returns false, so that failure does not leave the
                // block, although initModule has already reported it. If none of the four classes
                // exists, the flag stays false and -1 is reported before the run still goes on.
                boolean moduleInitSuccess;
                // 模块初始化失败时只跳过成功日志，后续初始化照常进行
                moduleInit:
                {
                    // When the engine bit is clear the whole module stage is skipped and the
                    // success log still runs, though isVaild has already rejected that case.
                    if ((params.getEngineMode() & ENGINE_VIVO_SDK) != 0) {
                        // Built once and shared by every module's init call, so all modules see
                        // the same user id and base file dir.
                        SpeechContext speechContext = makeContext(params, application.getApplicationContext());
                        moduleInitSuccess = false;
                        //asr
                        if (checkModule(MODULE_VIVO_ASR)) {
                            if (!(moduleInitSuccess = initModule(MODULE_VIVO_ASR, speechContext))) {
                                break moduleInit;
                            }
                        }

                        //tts
                        if (checkModule(MODULE_VIVO_TTS)) {
                            if (!(moduleInitSuccess |= initModule(MODULE_VIVO_TTS,
                                    speechContext))) {
                                break moduleInit;
                            }
                        }

                        //合成
                        if (checkModule(MODULE_VIVO_SYNTHESISE)) {
                            if (!(moduleInitSuccess |= initModule(MODULE_VIVO_SYNTHESISE,
                                    speechContext))) {
                                break moduleInit;
                            }
                        }

                        // nlu
                        if (checkModule(MODULE_VIVO_NLU)) {
                            if (!(moduleInitSuccess |= initModule(MODULE_VIVO_NLU, speechContext))) {
                                break moduleInit;
                            }
                        }

                        if (!moduleInitSuccess) {
                            callOnInitFailed(-1, "not init any vivo module");
                            break moduleInit;
                        }
                    }

                    LogUtil.d(TAG, "all module init success ");
                }
                // Everything from here on runs whether or not a module failed, so onInitSuccess
                // can follow an onInitFailed from the same run.
                mApplication = application;
                if (params.isNetEnable()) {
                    NetworkUtil.getInstance().registerReceiver();
                }

                // Zero values for the timeout and interval are replaced by defaults inside
                // initNetWork.
                initNetWork(params.getConnTimeOut(), params.getIntervalTime());
                initStoreManager(params.isDebugEnable());
                // The flag is set before the success callback, so hasInit already returns true
                // inside onInitSuccess.
                mHasInit.set(true);
                LogUtil.i(TAG, "SpeechSdk init Success " + mHasInit.get());
                if (initializeListener != null) {
                    initializeListener.onInitSuccess();
                }
            }
        });
    }

    /**
     * Loads the class and calls its public init(SpeechContext) through reflection, expecting an
     * int result where 0 means success. A missing class, or any other reflective failure such as
     * an exception thrown inside init or a null result, is reported with code 20006. A nonzero
     * result is reported with that result as the code. The listener is notified before false is
     * returned.
     */
    private static boolean initModule(String moduleName, SpeechContext speechContext) {
        Class asrModule;
        int invoke;
        try {
            asrModule = Class.forName(moduleName);
            LogUtil.d(TAG, " start init module | " + moduleName);
            Method method = asrModule.getMethod("init", SpeechContext.class);
            invoke = (int) method.invoke(asrModule, speechContext);
        } catch (ClassNotFoundException classNotFoundException) {
            callOnInitFailed(20006, "module not found | " + moduleName);
            return false;
        } catch (Exception e) {
            callOnInitFailed(20006, "module init failed | " + e.getMessage());
            LogUtil.e(TAG, "module init failed | " + moduleName);
            LogUtil.e(TAG, "module init failed ", e);
            return false;
        }
        if (invoke != 0) {
            callOnInitFailed(invoke, "module init failed | " + invoke + " " + moduleName);
            return false;
        } else {
            LogUtil.d(TAG, "module init success | " + moduleName);
            return true;
        }
    }

    /**
     * Zero means unset for both inputs: connTimeOut 0 becomes 5000 and intervalTime 0 becomes
     * 70000, while the read and write timeouts are fixed at 60000. For example, connTimeOut 3000
     * and intervalTime 0 give 3000 and 70000.
     */
    private static void initNetWork(long connTimeOut, long intervalTime) {
        final long connTimeout;
        final long readTimeout = 60000L;
        final long writeTimeout = 60000L;
        long heartInterval;
        connTimeout = connTimeOut == 0 ? 5000L : connTimeOut;
        heartInterval = intervalTime == 0 ? 70000L : intervalTime;
        OkHttpWsUtils.getInstance().init(connTimeout, readTimeout, writeTimeout, heartInterval);
    }

    /**
     * From Q on, the store's debug mode follows debugEnable; below Q it is always on, matching the
     * public external storage path that getBaseFileDir uses there.
     */
    private static void initStoreManager(boolean isDebug) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (isDebug) {
                FileStoreManager.setDebug(true);
            } else {
                FileStoreManager.setDebug(false);
            }
        } else {
            FileStoreManager.setDebug(true);
        }
    }

    /**
     * The manufacturer is compared to FOLDER_VIVO as the raw string, so its case must match; the
     * lowercasing only affects the log line.
     */
    private static boolean isVivoPhone() {
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer)) {
            LogUtil.i("manufacturer", "manufacturer: " + manufacturer.toLowerCase());
            return FOLDER_VIVO.equals(manufacturer);
        }
        return false;
    }

    /**
     * Copies the params into a fresh SpeechContext for the module init calls. The user id goes
     * through getUserId, so it may be loaded or generated, and getBaseFileDir runs here, which may
     * create folders on disk.
     */
    private static SpeechContext makeContext(SdkParams params, Context applicationContext) {
        SpeechContext context = new SpeechContext();
        context.setAppVer(params.getAppVer());
        context.setAndroidVer(params.getAnVer());
        context.setBizName(params.getBusinessName());
        // IMEI is used whenever it is set; VAID when IMEI is empty or the literal "null", which the
        // check counts as missing.
        context.setVaid(TextUtils.isEmpty(params.getImei()) || "null".equals(params.getImei()) ?
                params.getVaid() : params.getImei());
        context.setModel(params.getModel());
        context.setPkg(params.getPkg());
        context.setUserId(getUserId(params.getUserId()));
        context.setVadMode(params.getVadMode());
        context.setProduct(params.getProduct());
        context.setSysVer(params.getSysVer());
        context.setContext(applicationContext);
        context.setConnTimeOut(params.getConnTimeOut());
        context.setIntervalTime(params.getIntervalTime());
        context.setDebugEnable(params.debugEnable);
        context.setConnPoolKeepTime(params.getConnPoolKeepTime());
        context.setBaseFileDir(getBaseFileDir(params, applicationContext));
        return context;
    }

    /**
     * Only enabling has an effect, and only after a completed init; false, or a call before init,
     * does nothing here. The work runs on sExecutor and is skipped while mApplication is null.
     */
    public static void setNetEnable(final boolean netEnable) {
        LogUtil.d(TAG, "setNetEnable netEnable: " + netEnable + " isInit: " + mHasInit.get());
        if (netEnable && mHasInit.get()) {
            sExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    if (mApplication != null) {
                        DataTracker.getInstance().init(
                                mApplication,
                                String.valueOf(1131),
                                "1.1.3.1"
                        );
                        NetworkUtil.getInstance().registerReceiver();
                    }
                }
            });
        }
    }


    /**
     * Parameters copied once from a Builder and exposed only through getters, so a built instance
     * is not changed by the code here.
     */
    public static final class SdkParams {

        /**
         * Becomes the device id when imei is empty or the string null. In that case it is required
         * only from Android Q on.
         */
        private String vaid;

        private String imei;

        private String model;

        private String sysVer;

        private String appVer;

        private String product;

        private String anVer;

        /**
         * Gates the tracking setup and the network receiver registration during init.
         */
        private boolean netEnable = false;

        private boolean debugEnable = false;

        private String pkg = "";

        //引擎指定，使用哪一个引擎执行语音识别任务
        private int engineMode = 0;

        //业务名称
        private String businessName;

        //识别模式
        private String vadMode;

        /**
         * Optional; when empty, getUserId falls back to the stored id or a generated one.
         */
        private String userId;

        //连接池保持时间
        private long connPoolKeepTime;

        //连接超时时间
        private long connTimeOut;

        /**
         * Passed to the context as given; initNetWork replaces zero with its default.
         */
        private long intervalTime;

        //log等级
        private int logLevel;

        public String getAnVer() {
            return anVer;
        }

        public String getAppVer() {
            return appVer;
        }

        public String getBusinessName() {
            return businessName;
        }

        public long getConnPoolKeepTime() {
            return connPoolKeepTime;
        }

        public long getConnTimeOut() {
            return connTimeOut;
        }

        public int getEngineMode() {
            return engineMode;
        }

        public String getImei() {
            return imei;
        }

        public long getIntervalTime() {
            return intervalTime;
        }

        public int getLogLevel() {
            return logLevel;
        }

        public String getModel() {
            return model;
        }

        public String getPkg() {
            return pkg;
        }

        public String getProduct() {
            return product;
        }

        public String getSysVer() {
            return sysVer;
        }

        public String getUserId() {
            return userId;
        }

        public String getVadMode() {
            return vadMode;
        }

        public String getVaid() {
            return vaid;
        }

        public boolean isDebugEnable() {
            return debugEnable;
        }

        public boolean isNetEnable() {
            return netEnable;
        }

        /**
         * Copies the builder's settings field by field; a later change to the builder does not
         * affect this instance.
         */
        public SdkParams(SdkParams.Builder builder) {
            this.vaid = builder.vaid;
            this.imei = builder.imei;
            this.model = builder.model;
            this.sysVer = builder.sysVer;
            this.appVer = builder.appVer;
            this.product = builder.product;
            this.anVer = builder.anVer;
            this.netEnable = builder.netEnable;
            this.pkg = builder.pkg;
            this.engineMode = builder.engineMode;
            this.businessName = builder.businessName;
            this.userId = builder.userId;
            this.connPoolKeepTime = builder.connPoolKeepTime;
            this.connTimeOut = builder.connTimeOut;
            this.intervalTime = builder.intervalTime;
            this.logLevel = builder.logLevel;
            this.debugEnable = builder.debugEnable;
            this.vadMode = builder.vadMode;
        }

        /**
         * Checks run in a fixed order and only the first failure is returned. The string null
         * counts as missing, like an empty value. Before Q a missing imei fails with 20102, and
         * from Q on it is accepted when vaid is present. For example, imei "null" with vaid "abc"
         * on Q passes the first stage. The engine mode must contain ENGINE_VIVO_SDK, and pkg must
         * be non-empty with an allowed prefix.
         */
        public SpeechException isVaild() {
            if (TextUtils.isEmpty(imei) || imei.equals("null")) {
                //IMEI 为空时，Android Q 及以上可以取VAID
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (TextUtils.isEmpty(imei)
                            || "null".equals(imei)
                    ) {
                        return new SpeechException(20102, "初始化参数，缺少IMEI");
                    }
                } else {
                    if (TextUtils.isEmpty(vaid)
                            || "null".equals(vaid)
                    ) {
                        return new SpeechException(20113, "初始化参数，缺少VAID");
                    }
                }
            }

            if (TextUtils.isEmpty(model)
                    || "null".equals(model)
            ) {
                return new SpeechException(20103, "初始化参数，缺少MODEL");
            }

            if (TextUtils.isEmpty(sysVer)
                    || "null".equals(sysVer)
            ) {
                return new SpeechException(20104, "初始化参数，缺少手机系统版本号");
            }

            if (TextUtils.isEmpty(appVer)
                    || "null".equals(appVer)
            ) {
                return new SpeechException(20105, "初始化参数，缺少应用版本号");
            }

            if (TextUtils.isEmpty(product)
                    || "null".equals(product)
            ) {
                return new SpeechException(20106, "初始化参数，缺少机型名");
            }

            if (TextUtils.isEmpty(anVer)
                    || "null".equals(anVer)
            ) {
                return new SpeechException(20107, "初始化参数，缺少Android版本号");
            }

            if ((engineMode & ENGINE_VIVO_SDK) == 0) {
                return new SpeechException(20108, "初始化参数，引擎模式不合法");
            }

            if (TextUtils.isEmpty(pkg)) {
                return new SpeechException(20109, "初始化参数，应用包名不能为空");
            }

            if (!checkPackage(pkg)) {
                return new SpeechException(20110, "初始化参数，包名不合法");
            }

            return null;
        }

        /**
         * Side effect: the global log tag is set to the package name before the check. Only three
         * fixed prefixes pass, so a name such as com.example.app fails with 20110.
         */
        private boolean checkPackage(String packageName) {
            LogUtil.setTag(packageName);
            LogUtil.d(TAG, "pkg: " + packageName);
            return packageName.startsWith("com.android.")
                    || packageName.startsWith("com.vivo.")
                    || packageName.startsWith("com.evmerel.");
        }

        /**
         * Leaves out vaid, imei, userId and intervalTime. This string is written to the log at the
         * start of each init run.
         */
        @Override
        public String toString() {
            return "SdkParams{" +
                    ", model='" + model + '\'' +
                    ", sysVer='" + sysVer + '\'' +
                    ", appVer='" + appVer + '\'' +
                    ", product='" + product + '\'' +
                    ", anVer='" + anVer + '\'' +
                    ", netEnable=" + netEnable +
                    ", debugEnable=" + debugEnable +
                    ", pkg='" + pkg + '\'' +
                    ", engineMode=" + engineMode +
                    ", businessName='" + businessName + '\'' +
                    ", vadMode='" + vadMode + '\'' +
                    ", connPoolKeepTime=" + connPoolKeepTime +
                    ", connTimeOut=" + connTimeOut +
                    ", logLevel=" + logLevel +
                    '}';
        }

        /**
         * Defaults are flags off, an empty pkg and businessName, engineMode 0 and vadMode agent,
         * with numeric settings left at 0. Validation fails unless withEngineMode sets
         * ENGINE_VIVO_SDK and withPkg gives an allowed package.
         */
        public static final class Builder {

            private String vaid;

            private String imei;

            private String model;

            private String sysVer;

            private String appVer;

            private String product;

            private String anVer;

            private boolean netEnable = false;

            private boolean debugEnable = false;

            private String pkg = "";

            private int engineMode = 0;

            private String businessName = "";

            private String vadMode = "agent";

            private long connPoolKeepTime;

            private long connTimeOut;

            private long intervalTime;

            private int logLevel;

            private String userId;

            /**
             * Further settings by key (connection reuse, silence count, ...), kept with the builder.
             */
            private final java.util.Map<String, Object> extras = new java.util.HashMap<>();

            /**
             * Stores the value under the key in extras; a repeated key replaces the earlier value.
             */
            public Builder add(String key, Object value) {
                extras.put(key, value);
                return this;
            }

            /**
             * Does no validation; problems surface only when the init run calls isVaild.
             */
            public SdkParams build() {
                return new SdkParams(this);
            }

            /**
             * Android 版本
             */
            public Builder withAnVer(String anVer) {
                this.anVer = anVer;
                return this;
            }

            /**
             * 应用版本名称
             */
            public Builder withAppVer(String appVer) {
                this.appVer = appVer;
                return this;
            }

            @Deprecated
            public Builder withBusinessName(String businessName) {
                this.businessName = businessName;
                return this;
            }

            public Builder withConnPoolKeepTime(long connPoolKeepTime) {
                this.connPoolKeepTime = connPoolKeepTime;
                return this;
            }

            public Builder withConnTimeOut(long connTimeOut) {
                this.connTimeOut = connTimeOut;
                return this;
            }

            /**
             * 是否开启debug，默认false
             */
            public Builder withDebugEnable(boolean debugEnable) {
                this.debugEnable = debugEnable;
                return this;
            }

            /**
             * 引擎模式
             */
            public Builder withEngineMode(int engineMode) {
                this.engineMode = engineMode;
                return this;
            }

            /**
             * An empty value or the string null makes vaid the device id instead, and then fails
             * validation before Q.
             */
            public Builder withImei(String imei) {
                this.imei = imei;
                return this;
            }

            public Builder withIntervalTime(long intervalTime) {
                this.intervalTime = intervalTime;
                return this;
            }

            /**
             * Stored as logLevel and applied through LogUtil.setLogValue during the init run.
             */
            public Builder withLogValue(int logValue) {
                this.logLevel = logValue;
                return this;
            }

            public Builder withModel(String model) {
                this.model = model;
                return this;
            }

            /**
             * 是否需要进行网络埋点，默认false
             */
            public Builder withNetEnable(boolean netEnable) {
                this.netEnable = netEnable;
                return this;
            }

            /**
             * 应用包名
             */
            public Builder withPkg(String pkg) {
                this.pkg = pkg;
                return this;
            }

            /**
             * 机型名
             */
            public Builder withProduct(String product) {
                this.product = product;
                return this;
            }

            /**
             * 手机系统版本
             */
            public Builder withSysVer(String sysVer) {
                this.sysVer = sysVer;
                return this;
            }

            public Builder withUserId(String userId) {
                this.userId = userId;
                return this;
            }

            /**
             * Replaces the default agent mode that is copied into the context.
             */
            public Builder withVadMode(String vadMode) {
                this.vadMode = vadMode;
                return this;
            }

            public Builder withVaid(String vaid) {
                this.vaid = vaid;
                return this;
            }
        }
    }
}
