/*
 * Callback base that stamps each instance with an id from IdUtils.randomId() when it is
 * constructed.
 */
package com.vivo.aisdk.nmt.local.internal;

import com.vivo.aisdk.nmt.local.utils.IdUtils;

/**
 * 通用callBack
 */
public abstract class CommApiCallBack<T> implements ApiCallBack<T> {

    private int cbId;

    public CommApiCallBack() {
        cbId = IdUtils.randomId();
    }

    public int getCbId() {
        return cbId;
    }


}
