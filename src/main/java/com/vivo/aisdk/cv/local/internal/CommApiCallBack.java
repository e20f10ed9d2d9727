/*
 * Base for callbacks that carry an id: each instance draws cbId from CommonUtils2.generateRandomId
 * when it is created.
 */
package com.vivo.aisdk.cv.local.internal;

import com.vivo.aisdk.cv.local.util.CommonUtils2;

public abstract class CommApiCallBack<T> implements ApiCallBack<T> {
    private int cbId = CommonUtils2.generateRandomId ();

    public int getCbId() {
        return cbId;
    }

}
