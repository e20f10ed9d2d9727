package com.vivo.aisdk.nmt.speech.core.portinglayer.request;

import android.os.Bundle;

import java.io.Serializable;
import java.util.UUID;

public class SpeechRequest implements Serializable {
    private static final long serialVersionUID = -6691027801883879179L;

    private final Bundle mBundle = new Bundle();
    private final long reqId ;
    
    /**
     * The id is fixed at construction and is always non-negative.
     */
    public SpeechRequest() {
        this.reqId = makeReqId();
    }

    /**
     * hashCode is an int widened to long, so negating it cannot overflow. Integer.MIN_VALUE
     * becomes 2147483648, giving ids from 0 to 2^31.
     */
    private long makeReqId() {
        long hashId = UUID.randomUUID().hashCode();
        return hashId >= 0 ? hashId : -hashId;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public long getReqId() {
        return reqId;
    }

    /**
     * Merges keys into the existing bundle and never clears it. A null bundle is ignored.
     */
    public void putBundle(Bundle bundle) {
        if (bundle != null) {
            mBundle.putAll(bundle);
        }
    }

    @Override
    public String toString() {
        return "SpeechRequest{" +
                "reqId=" + reqId +
                ", mBundle=" + mBundle.toString() +
                '}';
    }
}
