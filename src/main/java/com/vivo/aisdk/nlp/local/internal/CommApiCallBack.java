package com.vivo.aisdk.nlp.local.internal;

/**
 * Callback of an on-device NLP request: gets its one response.
 */
public abstract class CommApiCallBack<T> {
    public abstract void onCallBack(T response);
}
