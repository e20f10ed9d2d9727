/*
 * Registry that loads speech modules by name through reflection and hands out their factories and
 * services. register derives a class name from the module name, instantiates it and stores it in a
 * static map, initializing it at once unless its ModuleAnno marks it lazy; getModule initializes a
 * lazy module on first lookup. Both pass the SpeechContext2 given to setSpeechContext, so that
 * should be set before modules are registered or looked up. getService goes through getFactory and
 * getModule, and each step logs and returns null when the module or factory is missing.
 */
package com.vivo.speechsdk.common.module;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.core.ServiceFactory;
import com.vivo.speechsdk.core.SpeechContext2;
import com.vivo.speechsdk.core.SpeechFactory;
import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleManager {
    private static final String TAG = "ModuleManager";

    public static final String MODULE_VOLUME = "Volume";
    public static final String MODULE_LASR = "LASR";

    public static final String MODULE_ASR_OFFLINE = "ASROffline";
    public static final String MODULE_ASR_ONLINE = "ASROnline";

    public static final String MODULE_YM = "Ym";

    public static final String MODULE_VAD = "Vad";
    public static final String MODULE_OPUS = "Opus";
    public static final String MODULE_SPEEX = "Speex";

    public static final String MODULE_SEC = "Security";

    public static final String MODULE_NET = "Net";

    public static final String MODULE_NLU = "Nlu";
    public static final String MODULE_TTS_ONLINE = "TTSOnline";
    public static final String MODULE_TTS_OFFLINE = "TTSOffline";
    public static final String MODULE_MIXER = "ASRMixer";
    public static final String MODULE_TTS_MIXER = "TTSMixer";

    public static final String MODULE_TRACKER = "Tracker";
    public static final String MODULE_SESSION = "Session";

    public static final String MODULE_RECORD = "Record";
    public static final String MODULE_PLAYER = "Player";

    public static final String MODULE_ASRIPC = "ASRIpc";
    public static final String MODULE_TTS_IPC = "TTSIpc";

    private static final String MODULE = "Module";

    private static volatile ModuleManager sInstance;

    private static final String MODULE_PKG = "com.vivo.speechsdk.module.";

    /**
     * Keyed by the name given to register, for example "Vad"; unRegister removes the entry.
     */
    private static final Map<String, ModuleInfo> MODULES = new ConcurrentHashMap<>();

    private SpeechContext2 mSpeechContext ;

    /**
     * Takes the class lock on every call, so the null check and creation happen together.
     */
    public static ModuleManager getInstance() {
        synchronized (ModuleManager.class) {
            if (sInstance == null) {
                sInstance = new ModuleManager();
            }
            return sInstance;
        }
    }

    /**
     * Lazy and singleton stay at their ModuleInfo defaults (both true) when the class has no
     * ModuleAnno; returns null only for a null module.
     */
    private ModuleInfo getModuleInfo(IModule module) {
        if (module != null) {
            ModuleInfo moduleInfo = new ModuleInfo();
            moduleInfo.mModule = module;
            Class<?> cls = module.getClass();
            if (cls.isAnnotationPresent(ModuleAnno.class)) {
                ModuleAnno moduleAnno = cls.getAnnotation(ModuleAnno.class);
                moduleInfo.mLazyLoad = moduleAnno.lazyLoad();
                moduleInfo.mSingleTon = moduleAnno.singleTon();
            }
            return moduleInfo;
        }
        return null;
    }

    /**
     * The cast to T is unchecked, so asking for the wrong factory type fails with
     * ClassCastException where the caller assigns the result.
     */
    public <T extends SpeechFactory> T getFactory(@ModuleName String module) {
        IModule module1 = getModule(module);
        if (module1 != null) {
            return (T) module1.getFactory();
        }else {
            LogUtil.i(TAG, "factory " + module + " not found " );
            return null;
        }
    }

    public IModule getModule(@ModuleName String name) {
        ModuleInfo info = MODULES.get(name);
        if (info != null) {
            // If lazy init fails, mIsLoad stays false, so each later lookup retries init, and the
            // module is returned either way; an eager module whose init failed is not retried
            // here.
            if (!info.mIsLoad && info.mLazyLoad) {
                info.load(mSpeechContext);
            }
            return info.mModule;
        }
        else {
            LogUtil.i(TAG, "module " + name + " not found " );
        }
        return null;
    }

    public <T> T getService(@ModuleName String module, Bundle args) {
        return getService(module, args, null);
    }

    public SpeechContext2 getSpeechContext() {
        return mSpeechContext;
    }

    public void register(@ModuleName String name) {
        if (!MODULES.containsKey(name)) {
            // 模块类名: com.vivo.speechsdk.module.<小写名>.<名>Module
            String clsName = MODULE_PKG + name.toLowerCase() + "." + name + "Module";
            try {
                // newInstance needs a public no-argument constructor; a class that is not an
                // IModule fails the cast and lands in the generic catch.
                IModule module = (IModule) Class.forName(clsName).newInstance();
                ModuleInfo info = getModuleInfo(module);
                if (info != null) {
                    MODULES.put(name, info);
                    LogUtil.i(TAG, "register module | " + name);
                    if (!info.mLazyLoad) {
                        // Uses whatever context is set at this moment, which is null if
                        // setSpeechContext has not been called yet.
                        info.load(mSpeechContext);
                    }
                }
            } catch (ClassNotFoundException e) {
                LogUtil.w(TAG, "module not found | " + clsName);
            } catch (Exception e) {
                LogUtil.e(TAG, "module load failed | " + clsName);
            }
        }
    }

    public void setSpeechContext(SpeechContext2 sc) {
        mSpeechContext = sc;
    }

    public void unRegister(@ModuleName String name) {
        // Removed before release, so lookups no longer find it; release runs whether or not init
        // succeeded.
        ModuleInfo info = MODULES.remove(name);
        if (info != null) {
            LogUtil.i(TAG, "unRegister module | " + name);
            info.mModule.release();
        }
    }

    public Looper workLooper() {
        // Needs setSpeechContext first, as mSpeechContext is used without a null check.
        return mSpeechContext.getLooper();
    }

    public <T> T getService(@ModuleName String module, Bundle args, Looper looper) {
        // The factory must be a ServiceFactory, otherwise the cast fails here; the looper is
        // passed through unchanged, and the two-argument overload passes null.
        ServiceFactory factory = getFactory(module);
        if (factory != null) {
            return (T) factory.createService(args, looper);
        }else {
            LogUtil.i(TAG, "service " + module + " not found " );
            return null;
        }
    }

    /**
     * Source retention only marks parameters and fields for tools; nothing of it is present at run
     * time.
     */
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ModuleName {

    }

    private static class ModuleInfo {
        public IModule mModule ;
        public boolean mLazyLoad = true;
        public boolean mSingleTon = true;
        public boolean mIsLoad = false;

        /**
         * register and getModule act on mIsLoad; the init code is returned unchanged for any other
         * caller.
         */
        public int load(SpeechContext2 sc) {
            int ret = mModule.init(sc);
            // 返回 0 表示初始化成功
            mIsLoad = ret == 0;
            if (!mIsLoad) {
                LogUtil.e(TAG, "module init failed | " + ret);
            }
            return ret;
        }
    }
}
