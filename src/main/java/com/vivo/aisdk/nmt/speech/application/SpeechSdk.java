/*
 * Initializes the speech SDK. init checks its two required arguments on the caller's thread, then
 * runs the remaining work on a shared thread pool and reports the outcome through the listener.
 * That background task validates SdkParams and sets up logging, preferences and network helpers.
 * It may initialize the ASR core by reflection, then stores the application, the cloud-verity flag
 * and connection timeouts, and marks the SDK as initialized. The other static methods read that
 * stored state; setNetEnable acts only after a successful init. SdkParams and its Builder carry
 * the device, app and credential values that init consumes.
 */
package com.vivo.aisdk.nmt.speech.application;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.SpeechBuildConfig;
import com.vivo.aisdk.nmt.speech.base.thread.DefaultThreadCachePool;
import com.vivo.aisdk.nmt.speech.base.utils.BbklogReceiver;
import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.base.utils.NetworkUtil;
import com.vivo.aisdk.nmt.speech.base.utils.SharedPrefsUtil;
import com.vivo.aisdk.nmt.speech.core.internal.exception.SpeechCoreErrorCode;
import com.vivo.aisdk.nmt.speech.core.internal.exception.SpeechException;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.IInitializeListener;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.VivoAsrSpeechCore;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.OkHttpWsUtils;

import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * sdk唯一初始化入口
 */
public final class SpeechSdk {

    public static final String TAG = "SpeechSdk";

    /**
     * 核心模块
     */
    public static final int ENGINE_VIVO_SDK = 1 << 0;


    /**
     * Fully qualified name that checkCoreModule probes to decide whether the ASR core class can be
     * loaded.
     */
    private static final String MODULE_VIVO_ASR = "com.vivo.aisdk.nmt.speech.core.vivospeech.asr.VivoAsrSpeechCore";

    /**
     * Written only near the end of a successful init, so getApplication returns null before that
     * and after any failed init.
     */
    private static Application mApplication;

    /**
     * Shared by the init task and the receiver registration queued by setNetEnable.
     */
    private static volatile ThreadPoolExecutor executor = DefaultThreadCachePool.getInstance();

    /**
     * Set true only as the last step of a successful init. init returns early once it is true, and
     * setNetEnable requires it.
     */
    private static AtomicBoolean mHasInit = new AtomicBoolean(false);

    /**
     * Keeps its default of true until an init run reaches the point where it copies the value from
     * SdkParams.
     */
    private static AtomicBoolean isCloudyVerity = new AtomicBoolean(true);


    public static Application getApplication() {
        return mApplication;
    }

    /**
     * Logs the flag at debug level on every call before returning it.
     */
    public static boolean hasInit() {
        LogUtil.d(TAG, "hasInit =" + mHasInit.get());
        return mHasInit.get();
    }

    /**
     * A null application or null params fails at once on the calling thread, each with its own
     * error code. Everything else is queued, so init returns before validation finishes and later
     * listener callbacks come from a pool thread.
     */
    public static void init(final Application application, final SdkParams params, final IInitializeListener listener) {
        // 初始化日志
        LogUtil.i("SpeechSdk", "SpeechSdk init Version =" + SpeechBuildConfig.VERSION_NAME);
        if (application == null) {
            if (listener != null) {
                listener.onInitFailed(SpeechCoreErrorCode.ERROR_SDK_INIT_NO_APPLICATION, "init params，loss application");
            }
            return;
        }

        if (params == null) {
            if (listener != null) {
                listener.onInitFailed(SpeechCoreErrorCode.ERROR_SDK_INTI_NO_PARAMS, "loss init params");
            }
            return;
        }

        // After a completed init, repeated calls return here without calling the listener at all.
        if (mHasInit.get()) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("SpeechSdk", "run start SpeechSdk init params =" + params.toString());
                // This check runs on the pool thread, so this failure, like every later one,
                // reaches the listener asynchronously.
                if (application.getApplicationContext() == null) {
                    if (listener != null) {
                        listener.onInitFailed(SpeechCoreErrorCode.ERROR_SDK_INIT_NO_CONTEXT, "init params，loss context");
                    }
                    return;
                }

                // isVaild returns an exception for the first failed check, or null when all pass;
                // its code and message go straight to the listener.
                SpeechException speechException = params.isVaild();
                if (speechException != null) {
                    if(listener != null) {
                        listener.onInitFailed(speechException.getCode(), speechException.getMsg());
                    }
                    return;
                }

                //区分日志
                BbklogReceiver.getInstance().init(application.getApplicationContext());
                // These helpers are set up before the engine check, so they are initialized even
                // when the ASR step later fails.
                SharedPrefsUtil.getInstance().init(application.getApplicationContext());
                NetworkUtil.getInstance().init(application.getApplicationContext());

                // The level from params takes effect only from here on; lines logged earlier in
                // this task used the previous level.
                LogUtil.setLogValue(params.getLogLevel());
                // Example: engineMode 3 has bit 0 set and takes this path. engineMode 0, the
                // Builder default, skips all core setup, and init can still succeed without it.
                if ((params.getEngineMode() & ENGINE_VIVO_SDK) != 0) {
                    //初始化vivo模块
                    LogUtil.d(TAG, "start vivo sdk core init");

                    // The -1 start value doubles as the marker that no core module was
                    // initialized.
                    int vivoSdkCoreInitSuccess = -1; //0表示成功
                    // checkCoreModule returns true when the class cannot be loaded, so this branch
                    // runs only when the ASR core class is present. Otherwise the value stays -1
                    // and the check further down fails init.
                    if (!checkCoreModule(MODULE_VIVO_ASR)) {
                        // 包含ASR
                        if (!TextUtils.isEmpty(params.getImei()) && !params.getImei().equals("null")) {
                            try {
                                // The method is looked up by its exact parameter types: a Context,
                                // eleven Strings and a long. Any mismatch throws
                                // NoSuchMethodException and lands in the catch below.
                                Method asrInitMethod = VivoAsrSpeechCore.class.getMethod("init", new Class[]{Context.class,
                                        String.class, String.class, String.class, String.class, String.class,
                                        String.class, String.class, String.class, String.class, String.class, String.class, long.class});
                                // The result is unboxed to int. An exception thrown inside the
                                // core's init arrives wrapped in InvocationTargetException and,
                                // like any reflective error, is reported as code -1 and stops
                                // init.
                                vivoSdkCoreInitSuccess = (int) asrInitMethod.invoke(VivoAsrSpeechCore.class, application.getApplicationContext(), params.getImei(), params.getModel()
                                        , params.getSysVer(), params.getAppVer(), params.getProduct(), params.getAnVer(), params.getPkg(), params.getBusinessName(), params.getAppId(), params.getApiKey(), params.getUserId(), params.getConnPoolKeepTime());
                            } catch (Exception e) {
                                LogUtil.e(TAG, "asr module init exception e =" + e.toString());
                                if (listener != null) {
                                    listener.onInitFailed(-1, "VivoAsrSpeechCore init failed");
                                }
                                return;
                            }
                        } else {
                            try {
                                Method asrInitMethod = VivoAsrSpeechCore.class.getMethod("init", new Class[]{Context.class,
                                        String.class, String.class, String.class, String.class, String.class,
                                        String.class, String.class, String.class, String.class, String.class, String.class, long.class});
                                vivoSdkCoreInitSuccess = (int) asrInitMethod.invoke(VivoAsrSpeechCore.class, application.getApplicationContext(), params.getVaid(), params.getModel()
                                        , params.getSysVer(), params.getAppVer(), params.getProduct(), params.getAnVer(), params.getPkg(), params.getBusinessName(), params.getAppId(), params.getApiKey(), params.getUserId(), params.getConnPoolKeepTime());
                            } catch (Exception e) {
                                LogUtil.e(TAG, "asr module init exception e =" + e.toString());
                                if (listener != null) {
                                    listener.onInitFailed(-1, "VivoAsrSpeechCore init failed");
                                }
                                return;
                            }
                        }


                        // Any non-zero code from the core, including -1, is forwarded to the
                        // listener unchanged as the failure code.
                        if (vivoSdkCoreInitSuccess != 0) {
                            if (listener != null) {
                                listener.onInitFailed(vivoSdkCoreInitSuccess, "ASR module init failed");
                            }
                            return;
                        }
                    }

                    // Reached with -1 only when the ASR class was not found, because every other
                    // path has either returned or left 0.
                    if (vivoSdkCoreInitSuccess == -1) {
                        if (listener != null) {
                            listener.onInitFailed(vivoSdkCoreInitSuccess, "not init any vivo module");
                        }
                        return;
                    }
                    LogUtil.d(TAG, "vivo sdk core init Success");
                }

                // The application and the cloud-verity flag are stored only after validation and
                // any core step have passed.
                mApplication = application;
                isCloudyVerity.set(params.isCloudVerity);
                // Covers a netEnable value given at init time; setNetEnable handles switching it
                // on later.
                if (params.isNetEnable()) {
                    NetworkUtil.getInstance().registerReceiver();
                }

                if ((params.getEngineMode() & ENGINE_VIVO_SDK) != 0) {
                    long connTimeOut = params.getConnTimeOut();
                    // A timeout of 0, which the Builder leaves when withConnTimeOut is never
                    // called, becomes 5000 ms. The other two arguments are fixed at 60*1000 =
                    // 60000.
                    if (connTimeOut == 0) {
                        connTimeOut = 5000;
                    }
                    //初始化vivo模块网络模块
                    OkHttpWsUtils.getInstance().init(connTimeOut, 60*1000, 60*1000
                    );

                }
                // Set after all setup and before the success callback, so hasInit already reports
                // true while onInitSuccess runs.
                mHasInit.set(true);
                LogUtil.i(TAG, "SpeechSdk init Success " + mHasInit.get());
                if (listener != null) {
                    listener.onInitSuccess();
                }
            }
        });
    }

    /**
     * Returns true when Class.forName throws ClassNotFoundException and false when the class
     * loads. Loading the class also runs its static initialization.
     */
    private static boolean checkCoreModule(String moduleClassPath) {
        Class moduleClass = null;
        try {
            moduleClass = Class.forName(moduleClassPath);
        } catch (ClassNotFoundException e) {
            LogUtil.d(TAG, "not found module=" + moduleClassPath);
        }
        boolean notFoundModule = moduleClass == null;
        return notFoundModule;
    }


    /**
     * Returns the stored flag boxed as a Boolean.
     */
    public static Boolean isCloudyVerity() {
        return isCloudyVerity.get();
    }

    /**
     * Only a true value after init has any effect, which is to queue receiver registration on the
     * executor. Passing false unregisters nothing here.
     */
    public static void setNetEnable(final boolean netEnable){
        LogUtil.d(TAG, "setNetEnable netEnable: " + netEnable + " isInit: " + mHasInit.get());
        if (netEnable && mHasInit.get()) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    // mApplication is written before mHasInit is set, so this normally holds once
                    // the outer hasInit test has passed.
                    if (null != mApplication) {
                        NetworkUtil.getInstance().registerReceiver();
                    }
                }
            });
        }
    }

    /**
     * Has no setters, so its values are fixed at construction. isVaild treats both an empty string
     * and the literal text "null" as a missing value.
     */
    public final static class SdkParams {

        private String vaid;
        private String imei;
        /**
         * 手机型号
         */
        private String model;
        /**
         * 系统版本号
         */
        private String sysVer;
        /**
         * 应用版本号
         */
        private String appVer;
        /**
         * 机型代码
         */
        private String product;
        /**
         * Android 系统版本号
         */
        private String anVer;
        /**
         * 是否需要注册网络监听
         */
        private boolean netEnable;

        private String pkg;

        /**
         * Bit mask that init tests against bit 0 to decide whether to set up the ASR core and its
         * network timeouts.
         */
        private int engineMode;

        private String businessName;

        private String appId;
        private String apiKey;

        /**
         * Copied into SpeechSdk's shared flag when an init run reaches that step.
         */
        private boolean isCloudVerity;

        /**
         * 用户id
         */
        private String userId;

        /**
         * 长连接保持时间
         */
        private long connPoolKeepTime;

        /**
         * 连接超时时间(ms)，为0时使用5000
         */
        private long connTimeOut;

        /**
         * sdk log level
         */
        private int logLevel;

        /**
         * The TTS id and key are stored and exposed by getters, but init does not read them.
         */
        private String ttsAppId;

        private String ttsApiKey;


        /**
         * Builder.build passes the arguments by position, and many of them are Strings in a row,
         * so a reordering here still compiles but swaps values.
         */
        public SdkParams(String vaid, String imei, String model, String sysVer,
                         String appVer, String product, String anVer,
                         boolean netEnable, String pkg, int engineMode,
                         String businessName, String appId, String apiKey, String userId, long connPoolKeepTime, long connTimeOut,
                         int logLevel, String ttsAppId, String ttsApiKey, boolean isCloudVerity ) {
            this.vaid = vaid;
            this.imei = imei;
            this.model = model;
            this.sysVer = sysVer;
            this.appVer = appVer;
            this.product = product;
            this.anVer = anVer;
            this.netEnable = netEnable;
            this.pkg = pkg;
            this.engineMode = engineMode;
            this.businessName = businessName;
            this.appId = appId;
            this.apiKey = apiKey;
            this.userId = userId;
            this.connPoolKeepTime = connPoolKeepTime;
            this.connTimeOut = connTimeOut;
            this.logLevel = logLevel;
            this.ttsAppId = ttsAppId;
            this.ttsApiKey = ttsApiKey;
            this.isCloudVerity = isCloudVerity;
        }

        public final String getVaid() {
            return vaid;
        }

        public final String getImei() {
            return imei;
        }

        public final String getModel() {
            return model;
        }

        public final String getSysVer() {
            return sysVer;
        }

        public final String getAppVer() {
            return appVer;
        }

        public final String getProduct() {
            return product;
        }

        public final String getAnVer() {
            return anVer;
        }

        public final boolean isNetEnable() {
            return netEnable;
        }

        public final String getPkg() {
            return pkg;
        }

        public final int getEngineMode() {
            return engineMode;
        }

        public final String getBusinessName() {
            return businessName;
        }

        public final String getAppId() {
            return appId;
        }

        public final boolean isCloudVerity() {
            return isCloudVerity;
        }

        public final String getApiKey() {
            return apiKey;
        }

        public final String getUserId() {
            return userId;
        }

        public final long getConnPoolKeepTime() {
            return connPoolKeepTime;
        }

        public final long getConnTimeOut() {
            return connTimeOut;
        }

        public final int getLogLevel() {
            return logLevel;
        }

        public final String getTtsAppId() {
            return ttsAppId;
        }

        public final String getTtsApiKey() {
            return ttsApiKey;
        }

        /**
         * Checks run in a fixed order and the first failure is returned, so a caller learns of one
         * missing field at a time. When imei is empty or "null", Android below 10 (API 29, Q)
         * fails with the IMEI error, while Q and above require a usable VAID instead. Example:
         * imei null on API 30 with vaid "abc" passes this step.
         */
        public final SpeechException isVaild() {
            if (TextUtils.isEmpty(imei) || imei.equals("null")) {
                int sdk = Build.VERSION.SDK_INT;
                if (sdk < Build.VERSION_CODES.Q) { // Q+ (10.0以上) 可以不需要IMEI
                    if (TextUtils.isEmpty(imei) || imei.equals("null")) {
                        return new SpeechException(SpeechCoreErrorCode.ERROR_SDK_INIT_NO_IMEI, "初始化参数，缺少IMEI");
                    }
                } else {
                    if (TextUtils.isEmpty(vaid) || vaid.equals("null")) {
                        return new SpeechException(SpeechCoreErrorCode.ERROR_SDK_INIT_NO_VAID, "初始化参数，缺少VAID");
                    }
                }
            }
            // model, sysVer, appVer, product and anVer each count as missing when empty or equal
            // to the text "null", checked in that order.
            if (TextUtils.isEmpty(model) || model.equals("null")) {
                return new SpeechException(SpeechCoreErrorCode.ERROR_SDK_INIT_NO_MODEL, "初始化参数，缺少MODEL");
            } else if (TextUtils.isEmpty(sysVer) || sysVer.equals("null")) {
                return new SpeechException(SpeechCoreErrorCode.ERROR_SDK_INIT_NO_SYSVER, "初始化参数，缺少手机系统版本号");
            } else if (TextUtils.isEmpty(appVer) || appVer.equals("null")) {
                return new SpeechException(SpeechCoreErrorCode.ERROR_SDK_INIT_NO_APPVER, "初始化参数，缺少应用版本号");
            } else if (TextUtils.isEmpty(product) || product.equals("null")) {
                return new SpeechException(SpeechCoreErrorCode.ERROR_SDK_INIT_NO_PRODUCT, "初始化参数，缺少机型名");
            } else if (TextUtils.isEmpty(anVer) || anVer.equals("null")) {
                return new SpeechException(SpeechCoreErrorCode.ERROR_SDK_INIT_NO_ANDROID_VERSION, "初始化参数，缺少Android版本号");
            } else if (TextUtils.isEmpty(pkg)) {
                return new SpeechException(SpeechCoreErrorCode.ERROR_SDK_INIT_INVAILD_PACKAGE_NAME, "初始化参数，应用包名不能为空");
            }

            // Above, pkg is only checked for emptiness, not for the literal "null". Here it must
            // start with com.android., com.vivo. or com.evmerel.
            if (!checkPackage(pkg)) {
                return new SpeechException(SpeechCoreErrorCode.ERROR_SDK_INIT_PKG_INVALID, "初始化参数，包名不合法");
            }
            return null;
        }

        /**
         * Passes pkg to LogUtil.setTag before testing it, whether or not the name is accepted.
         * Example: "com.android.settings" passes, while "com.example.app" and "com.android"
         * without the trailing dot fail.
         */
        private boolean checkPackage(String pkg) {
            LogUtil.setTag(pkg);
            LogUtil.d(TAG, "pkg: " + pkg);
            return pkg.startsWith("com.android.") || pkg.startsWith("com.vivo.") || pkg.startsWith("com.evmerel.");
        }

        @Override
        public final String toString() {
            // Leaves out imei, apiKey and both TTS values; init logs this string at the start of
            // its task.
            return "SdkParams{" +
                    "vaid='" + vaid + '\'' +
                    ", model='" + model + '\'' +
                    ", sysVer='" + sysVer + '\'' +
                    ", appVer='" + appVer + '\'' +
                    ", product='" + product + '\'' +
                    ", anVer='" + anVer + '\'' +
                    ", netEnable=" + netEnable +
                    ", pkg='" + pkg + '\'' +
                    ", engineMode=" + engineMode +
                    ", businessName='" + businessName + '\'' +
                    ", appId='" + appId + '\'' +
                    ", cloudVerity='" + isCloudVerity + '\'' +
                    ", userId='" + userId + '\'' +
                    ", connPoolKeepTime=" + connPoolKeepTime +
                    ", connTimeOut=" + connTimeOut +
                    ", logLevel=" + logLevel +
                    '}';
        }

        /**
         * Defaults are netEnable false, pkg and businessName empty, engineMode 0 and cloud verity
         * true; the other fields stay null or 0. An unset pkg therefore fails isVaild at the
         * package check, and engineMode 0 skips the ASR core.
         */
        public static final class Builder {
            private String vaid;
            private String imei;
            /**
             * 手机型号
             */
            private String model;
            /**
             * 系统版本号
             */
            private String sysVer;
            /**
             * 应用版本号
             */
            private String appVer;
            /**
             * 机型代码
             */
            private String product;
            /**
             * Android 系统版本号
             */
            private String anVer;

            private boolean netEnable = false;

            private String pkg = "";

            private int engineMode = 0;

            private String businessName = "";

            private String appId;
            private String apiKey;
            private boolean isCloudVerity = true;

            private String userId;

            private long connPoolKeepTime;

            private long connTimeOut;

            private int logLevel;

            //tts配置
            private String ttsAppid;
            private String ttsApiKey;

            /**
             * Creates a new SdkParams from the current values on each call. Nothing is validated
             * here; validation happens later, inside init's background task.
             */
            public final SdkParams build() {
                return new SdkParams(vaid, imei, model, sysVer, appVer, product,
                        anVer, netEnable, pkg, engineMode, businessName, appId, apiKey, userId, connPoolKeepTime, connTimeOut, logLevel, ttsAppid, ttsApiKey, isCloudVerity);
            }

            public final Builder withVaid(String vaid) {
                this.vaid = vaid;
                return this;
            }


            public final Builder withImei(String imei) {
                this.imei = imei;
                return this;
            }


            public final Builder withModel(String model) {
                this.model = model;
                return this;
            }


            public final Builder withSysVer(String sysVer) {
                this.sysVer = sysVer;
                return this;
            }


            public final Builder withAppVer(String appVer) {
                this.appVer = appVer;
                return this;
            }


            public final Builder withProduct(String product) {
                this.product = product;
                return this;
            }


            public final Builder withAnVer(String anVer) {
                this.anVer = anVer;
                return this;
            }


            public final Builder withNetEnable(boolean netEnable) {
                this.netEnable = netEnable;
                return this;
            }


            public final Builder withPkg(String pkg) {
                this.pkg = pkg;
                return this;
            }


            public final Builder withEngineMode(int engineMode) {
                this.engineMode = engineMode;
                return this;
            }


            public final Builder withBusinessName(String businessName) {
                this.businessName = businessName;
                return this;
            }


            /**
             * Fills appId, the value init hands to the ASR core alongside apiKey and userId.
             */
            public final Builder withAsrAppId(String appId) {
                this.appId = appId;
                return this;
            }


            public final Builder withAsrApiKey(String apiKey) {
                this.apiKey = apiKey;
                return this;
            }

            public final Builder withCloudVerity(boolean isCloudVerity) {
                this.isCloudVerity = isCloudVerity;
                return this;
            }


            public final Builder withUserId(String userId) {
                this.userId = userId;
                return this;
            }


            /**
             * Passed unchanged to the ASR core init as its final long argument; no default or unit
             * conversion is applied.
             */
            public final Builder withConnPoolKeepTime(long keepTime) {
                this.connPoolKeepTime = keepTime;
                return this;
            }


            /**
             * Leaving this at 0, the default, makes init use 5000.
             */
            public final Builder withConnTimeOut(long connTimeOut) {
                this.connTimeOut = connTimeOut;
                return this;
            }


            /**
             * Sets logLevel, which init passes to LogUtil.setLogValue once validation has passed.
             */
            public final Builder withLogValue(int level) {
                this.logLevel = level;
                return this;
            }


            /**
             * Stored in SdkParams as ttsAppId, where only getTtsAppId reads it.
             */
            public final Builder withTtsAppid(String ttsAppid) {
                this.ttsAppid = ttsAppid;
                return this;
            }


            public final Builder withTtsApiKey(String ttsApiKey) {
                this.ttsApiKey = ttsApiKey;
                return this;
            }
        }
    }
}
