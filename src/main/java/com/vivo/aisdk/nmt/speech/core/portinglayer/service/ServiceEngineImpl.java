/*
 * Base engine with no-op lifecycle methods and a shared Bundle of configuration parameters.
 * Subclasses override init, destroyEngine and the status methods, and read settings through
 * getParameter and getConfigParams.
 */
package com.vivo.aisdk.nmt.speech.core.portinglayer.service;

import android.os.Bundle;
import android.text.TextUtils;

public class ServiceEngineImpl implements ServiceEngine {
    protected Bundle mParams = new Bundle();
    /**
     * Fixed at construction from this object's hashCode, so the id stays the same for the engine's
     * lifetime.
     */
    private final int mId = Math.abs(hashCode());

    @Override
    public synchronized ServiceEngine init(Bundle params, IInitializeListener listener) {
        return this;
    }

    @Override
    public synchronized void destroyEngine() {

    }

    @Override
    public boolean isDestroy() {
        return false;
    }

    @Override
    public boolean isInit() {
        return false;
    }

    /**
     * The engine's version; engines that know theirs say so.
     */
    public String getVersion() {
        return "";
    }

    @Override
    public int getId() {
        return mId;
    }

    public Bundle getConfigParams() {
        return mParams;
    }

    /**
     * Merges the given values into mParams rather than replacing them; null is ignored.
     */
    public void setConfigParams(Bundle configParams) {
        if (configParams != null) {
            this.mParams.putAll(configParams);
        }
    }

    public void setParameter(String key, String value) {
        // An empty key or value is ignored, so this method cannot clear an entry.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            mParams.putString(key, value);
        }
    }

    public String getParameter(String key) {
        if (!TextUtils.isEmpty(key)) {
            // An absent key gives "", so callers cannot tell unset from empty.
            return mParams.getString(key, "");
        }
        return "";
    }

    public void setBooleanParameter(String key, boolean b) {
        mParams.putBoolean(key, b);
    }

}
