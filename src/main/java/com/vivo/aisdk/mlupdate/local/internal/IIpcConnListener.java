package com.vivo.aisdk.mlupdate.local.internal;

/**
 * Listener registered while the model-update service is being bound. OfflineModelManager, its only
 * caller, overrides nothing.
 */
public interface IIpcConnListener {
}
