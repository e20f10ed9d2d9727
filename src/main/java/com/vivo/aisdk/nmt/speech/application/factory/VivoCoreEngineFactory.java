/*
 * Creates speech recognition and text-to-speech engines and keeps them in one process-wide map, so
 * repeated requests get the same live engine. Recognition engines are cached under the decimal
 * string of a caller-supplied id, and text-to-speech engines under their type string. Each lookup
 * runs under a lock on the map. A cached engine that reports isDestroy is dropped and replaced by
 * a new one. A type with no engine class yields null, and nothing is cached for it.
 */
package com.vivo.aisdk.nmt.speech.application.factory;

import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.AsrServiceEngineImpl;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.ServiceEngine;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.TtsServiceEngineImpl;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.VivoRecognizeEngine;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VivoCoreEngineFactory extends ServiceEngine.Factory {
    private static final String TAG ="VivoCoreEngineFactory";
    public static final  String TYPE_ENGINE_ASR_ONLINE = "type_engine_asr_online";
    private static  final  String ENGINE_VIVO_ASR_ONLINE = "com.vivo.aisdk.nmt.speech.core.vivospeech.asr.VivoRecognizeEngine";

    public static final String TYPE_ENGINE_TTS_ONLINE = "type_engine_tts_online";
    /**
     * Loaded by name with Class.forName when a text-to-speech engine is first needed, or after the
     * cached one was destroyed.
     */
    private static  final  String ENGINE_VIVO_TTS_ONLINE = "com.vivo.aisdk.nmt.speech.core.vivospeech.tts.VivoTtsEngine";

    /**
     * Static and shared by every caller. Check-then-create sequences also synchronize on it, so
     * two threads cannot both build an engine for the same key.
     */
    private static final Map<String, ServiceEngine> serviceEngineCache = new ConcurrentHashMap<>();

    public static VivoCoreEngineFactory getInstance() {
        return VivoCoreEngineFactory.Holder.INSTANCE;
    }

    @Override
    public ServiceEngine get(Class aClass) {
        return null;
    }

    public AsrServiceEngineImpl getAsrEngine(@EngineType String engineType) {
        // Uses id 0, so all callers of this overload share the engine cached under key "0".
        return getAsrEngine(engineType, 0);
    }

    public AsrServiceEngineImpl getAsrEngine(@EngineType String engineType, int id) {
        LogUtil.d(TAG, "getAsrEngine " + id);
        // The id alone becomes the cache key, e.g. id 3 gives "3". A later call with the same id
        // returns the cached engine whatever type it asks for.
        String engineId = String.valueOf(id);
        AsrServiceEngineImpl iEngine = null;
        if (!TextUtils.isEmpty(engineId)) {
            synchronized (serviceEngineCache) {
                ServiceEngine engine = serviceEngineCache.get(String.valueOf(engineId));
                if (engine != null) {
                    // A destroyed engine is not handed out. It is removed, and a fresh one is
                    // built below under the same key.
                    if (!engine.isDestroy()) {
                        return (AsrServiceEngineImpl) engine;
                    } else {
                        LogUtil.i(TAG, "engine has destroyed , remove it");
                        serviceEngineCache.remove(engineId);
                    }
                }
                iEngine = createEngine(engineType);
                if (iEngine != null) {
                    // Only a successful creation is cached, so after a null result the next call
                    // tries again.
                    serviceEngineCache.put(engineId, iEngine);
                }
            }
        }
        return iEngine;
    }

    /**
     * Only TYPE_ENGINE_ASR_ONLINE maps to a class; any other type logs and returns null. The new
     * engine is not cached here; getAsrEngine caches it under the requested id.
     */
    public AsrServiceEngineImpl createEngine(String engineType) {
        AsrServiceEngineImpl engine = null;
        try {
            Class cls = null;
            if (TYPE_ENGINE_ASR_ONLINE.equals(engineType)) {
                int id = VivoRecognizeEngine.ACTION_TTS_PAUSE;
                cls = VivoRecognizeEngine.class;
            }
            if (null == cls) {
                LogUtil.i(TAG, "can not find engine class");
            } else {
                // Needs an accessible no-argument constructor. Any failure, including a failed
                // cast, is caught below and yields null.
                engine = (AsrServiceEngineImpl) cls.newInstance();
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "make engine class error e = " + e.toString());
        }
        return engine;
    }

    public TtsServiceEngineImpl getTtsEngine(@EngineType String engineType) {
        LogUtil.d(TAG, "getTtsEngine");
        ServiceEngine engine = null;
        if (!TextUtils.isEmpty(engineType)) {
            synchronized (serviceEngineCache) {
                engine = serviceEngineCache.get(engineType);
                if (engine != null) {
                    if (!engine.isDestroy()) {
                        return (TtsServiceEngineImpl) engine;
                    } else {
                        LogUtil.i(TAG, "engine has destroyed , remove it");
                        serviceEngineCache.remove(engineType);
                        // Reset so that, if no class matches, null is returned rather than the
                        // destroyed engine.
                        engine = null;
                    }
                }
                try {
                    Class cls = null;
                    if (TYPE_ENGINE_TTS_ONLINE.equals(engineType)) {
                        cls = Class.forName(ENGINE_VIVO_TTS_ONLINE);
                    }

                    if (null == cls) {
                        LogUtil.i(TAG, "can not find engine class");
                    } else {
                        engine = (ServiceEngine) cls.newInstance();
                        serviceEngineCache.put(TYPE_ENGINE_TTS_ONLINE, engine);
                    }
                } catch (Exception e) {
                    LogUtil.i(TAG, "make engine class error e = " + e.toString());
                }
            }
        }
        // Null when the type is empty or unknown, or when the class could not be loaded or
        // instantiated.
        return (TtsServiceEngineImpl) engine;
    }
    private VivoCoreEngineFactory() {
        }

    /**
     * The instance is built on the first getInstance call, when the JVM initializes this class,
     * which makes that single creation thread-safe without locks.
     */
    static class Holder {
        private final static VivoCoreEngineFactory INSTANCE = new VivoCoreEngineFactory();

        private Holder() {
        }
    }
    /**
     * Marks engine type parameters for readers only. With source retention and no elements, it is
     * gone after compilation and restricts no values.
     */
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EngineType {
    }
}
