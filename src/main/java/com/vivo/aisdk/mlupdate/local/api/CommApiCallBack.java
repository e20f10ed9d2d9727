package com.vivo.aisdk.mlupdate.local.api;

/**
 * Receiver of an update check's answer. OfflineModelManager, its only caller, overrides nothing.
 */
public interface CommApiCallBack<T> {
}
