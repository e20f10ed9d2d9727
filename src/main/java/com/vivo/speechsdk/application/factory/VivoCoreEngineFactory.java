/*
 * Builds and caches one speech engine per key as the ServiceEngine.Factory implementation. get
 * maps a requested class, by its simple name, to a vivo engine loaded by reflection, while
 * getTtsEngine maps an online or offline type string to a TTS engine. Both paths share one static
 * map and lock on it. They return a cached engine unless it reports isDestroy(), and otherwise
 * build, store and return a fresh one, logging creation failures and returning null.
 */
package com.vivo.speechsdk.application.factory;

import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.ServiceEngine;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.TtsServiceEngineImpl;
import com.vivo.speechsdk.core.vivospeech.tts.VivoTtsEngine;
import com.vivo.speechsdk.core.vivospeech.ttsoffline.VivoOfflineSynthesiseEngine;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VivoCoreEngineFactory extends ServiceEngine.Factory{

    private static final String TAG = "VivoCoreEngineFactory";
    private static final String ENGINE_VIVO_LASR = "com.vivo.speechsdk.core.vivospeech.lasr.VivoLasrEngine";
    private static final String ENGINE_VIVO_SYNTHESISE = "com.vivo.speechsdk.core.vivospeech.synthesise.VivoSynthesiseEngine";
    private static final String ENGINE_VIVO_TTS_ONLINE = "com.vivo.speechsdk.core.vivospeech.tts.VivoTtsEngine";
    private static final String ENGINE_VIVO_OFFLINE_TTS = "com.vivo.speechsdk.core.vivospeech.ttsoffline.VivoOfflineSynthesiseEngine";
    private static final String ENGINE_VIVO_NLU = "com.vivo.speechsdk.core.vivospeech.nlu.VivoNluEngine";
    private static final String ENGINE_VIVO_ASR_ONLINE = "com.vivo.speechsdk.core.vivospeech.asr.VivoRecognizeEngine";
    private static final String ENGINE_VIVO_OFFLINE_ASR = "com.vivo.speechsdk.core.vivospeech.asroffline.VivoOfflineRecognizeEngine";

    public static final String TYPE_ENGINE_TTS_ONLINE = "type_engine_tts_online";
    public static final String TYPE_ENGINE_TTS_OFFLINE = "type_engine_tts_offline";

    //存储代理engine
    private static final Map<String, ServiceEngine> serviceEngineCache = new ConcurrentHashMap<String, ServiceEngine>();

    /**
     * Private so the only instance is the one held by Holder.
     */
    private VivoCoreEngineFactory(){}

    public static VivoCoreEngineFactory getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * The nested holder is initialised on the first getInstance call, so the singleton is created
     * lazily, and JVM class initialisation makes that creation happen once even across threads.
     */
    private static class Holder{
        private static final VivoCoreEngineFactory INSTANCE = new VivoCoreEngineFactory();
    }

    @Override
    public ServiceEngine get(Class clazz) {
        LogUtil.d(TAG, "get ServiceEngine");

        if (clazz == null){
            return null;
        }

        ServiceEngine engine = null;

        // Lookup, eviction and creation all run under the map's lock so two threads asking for the
        // same name cannot both build an engine; the ConcurrentHashMap alone would not make this
        // check-then-put atomic.
        synchronized (serviceEngineCache){
            // Only the simple name is used, so classes in different packages with the same simple
            // name share one cache entry.
            String engineName = clazz.getSimpleName();

            //先尝试从缓存中获取
            engine = serviceEngineCache.get(engineName);
            if (engine != null){
                // A destroyed engine is evicted and rebuilt below, so the cache never hands out an
                // engine whose isDestroy() is true.
                if (!engine.isDestroy()){
                    return engine;
                }else {
                    LogUtil.i(TAG, "engine has destroyed , remove it");
                    serviceEngineCache.remove(engineName);
                    engine = null;
                }
            }

            //尝试创建vivo对应的类
            try {
                // Service names map to vivo implementations loaded by class name; for example a
                // class named AsrService yields a new instance of the class named by
                // ENGINE_VIVO_ASR_ONLINE, cached under "AsrService".
                if ("AsrService".equals(engineName)){
                    engine = (ServiceEngine) Class.forName(ENGINE_VIVO_ASR_ONLINE).newInstance();
                    serviceEngineCache.put("AsrService", engine);
                }else if ("SynthesizeService".equals(engineName)){
                    engine = (ServiceEngine) Class.forName(ENGINE_VIVO_SYNTHESISE).newInstance();
                    serviceEngineCache.put("SynthesizeService", engine);
                }else if ("NluService".equals(engineName)){
                    engine = (ServiceEngine) Class.forName(ENGINE_VIVO_NLU).newInstance();
                    serviceEngineCache.put("NluService", engine);
                }else if ("VivoOfflineRecognizeEngine".equals(engineName)){
                    engine = (ServiceEngine) Class.forName(ENGINE_VIVO_OFFLINE_ASR).newInstance();
                    serviceEngineCache.put(engineName, engine);
                }else if ("VivoLasrEngine".equals(engineName)){
                    engine = (ServiceEngine) Class.forName(ENGINE_VIVO_LASR).newInstance();
                    serviceEngineCache.put(engineName, engine);
                }else {
                    // Unmatched classes are instantiated from clazz itself, which therefore needs
                    // an accessible no-argument constructor.
                    engine = (ServiceEngine) clazz.newInstance();
                    serviceEngineCache.put(engineName,engine);
                    LogUtil.i(TAG, "can not find engine class");
                }
            } catch (Exception e) {
                LogUtil.i(TAG, "make engine class error e = " + e.toString());
            }
        }

        return engine;
    }

    public TtsServiceEngineImpl getTtsEngine(@EngineType String engineType) {
        LogUtil.d(TAG, "getTtsEngine");

        // A null or empty type returns null without touching the cache.
        if (TextUtils.isEmpty(engineType)) {
            return null;
        }

        ServiceEngine engine = null;
        synchronized (serviceEngineCache) {
            engine = serviceEngineCache.get(engineType);
            if (engine != null) {
                if (!engine.isDestroy()) {
                    return (TtsServiceEngineImpl) engine;
                } else {
                    LogUtil.i(TAG, "engine has destroyed , remove it");
                    serviceEngineCache.remove(engineType);
                    engine = null;
                }
            }

            try {
                if (TYPE_ENGINE_TTS_ONLINE.equals(engineType)) {
                    engine = VivoTtsEngine.class.newInstance();
                    serviceEngineCache.put(TYPE_ENGINE_TTS_ONLINE, engine);
                } else if (TYPE_ENGINE_TTS_OFFLINE.equals(engineType)) {
                    engine = VivoOfflineSynthesiseEngine.class.newInstance();
                    serviceEngineCache.put(TYPE_ENGINE_TTS_OFFLINE, engine);
                } else {
                    LogUtil.i(TAG, "can not find engine class");
                }
            } catch (Exception e) {
                LogUtil.i(TAG, "make engine class error e = " + e.toString());
            }
        }

        return (TtsServiceEngineImpl) engine;
    }

    /**
     * Source-retention marker: it documents that engineType should be one of the TYPE_ENGINE_TTS
     * constants but is dropped at compile time and adds no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface EngineType {

    }

}
