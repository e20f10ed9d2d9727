/*
 * Singleton factory that creates ServiceEngine instances by reflection and caches them under the
 * simple class name of the requested service. Only the names AsrService and SynthesizeService map
 * to implementation classes. A cached engine is reused until it reports itself destroyed, and then
 * it is replaced.
 */
package com.vivo.speechsdk.application.factory;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.ServiceEngine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description : 工厂类
 */

public class IflyCoreEngineFactory extends ServiceEngine.Factory {

    private static final String TAG = "IflyCoreEngineFactory";

    private static final String ENGINE_IFLY_ASR = "com.vivo.speechsdk.core.iflyspeech.recognize.IflyRecognizeEngine";
    private static final String ENGINE_IFLY_SYNTHESISE = "com.vivo.speechsdk.core.iflyspeech.synthesize.IflySynthesizeEngine";

    /**
     * Static and keyed by simple class name, so every caller of the singleton shares the same
     * cache.
     */
    private static final Map<String, ServiceEngine> serviceEngineCache = new ConcurrentHashMap<>();

    private IflyCoreEngineFactory() {
    }

    public static IflyCoreEngineFactory getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class Holder {
        private static final IflyCoreEngineFactory INSTANCE = new IflyCoreEngineFactory();
    }

    @Override
    public ServiceEngine get(Class serviceClass) {
        ServiceEngine serviceInstance = null;

        if (serviceClass != null) {
            // Locking the whole lookup-then-create sequence stops two threads from each building
            // an engine for the same name, which the ConcurrentHashMap alone would not prevent.
            synchronized (serviceEngineCache) {
                // Because only the simple name is used, any class named AsrService, in any
                // package, selects the recognize engine.
                String serviceName = serviceClass.getSimpleName();
                serviceInstance = serviceEngineCache.get(serviceName);
                if (serviceInstance != null) {// 返回缓存的service
                    if (!serviceInstance.isDestroy()) {
                        return serviceInstance;
                    } else {
                        LogUtil.i(TAG, "serviceInstance，remove object");
                        serviceEngineCache.remove(serviceName);
                        serviceInstance = null;
                    }
                }
                try {
                    if ("AsrService".equals(serviceName)) {
                        serviceInstance = (ServiceEngine) Class.forName(ENGINE_IFLY_ASR).newInstance();
                        serviceEngineCache.put("AsrService", serviceInstance);
                    } else if ("SynthesizeService".equals(serviceName)) {
                        serviceInstance = (ServiceEngine) Class.forName(ENGINE_IFLY_SYNTHESISE).newInstance();
                        serviceEngineCache.put("SynthesizeService", serviceInstance);
                    }
                } catch (Exception e) {
                    // A failed creation caches nothing, so the next call tries again.
                    LogUtil.i(TAG, "create engine failed for " + serviceName + ": " + e);
                }
            }
        }
        // Null for a null class, an unmapped name or a failed creation.
        return serviceInstance;
    }
}
