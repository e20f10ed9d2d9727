/*
 * Shared base for the image requests. At construction it builds a tracking record and reads an
 * inner flag that decides whether the caller's bitmap may be recycled. It also gathers inner
 * parameters for tracking. Subclasses do the actual work. This class stamps the error code
 * whenever an error is reported, and on finish it stamps the end time and hands the record to
 * DataTrackerHelper.
 */
package com.vivo.aisdk.cv.api.image;

import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ApiRequestBuilder;
import com.vivo.aisdk.datatrack.DataTrackParams;
import com.vivo.aisdk.datatrack.DataTrackerHelper;
import com.vivo.aisdk.support.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseImageRequest extends ApiRequest<Object> {

    /**
     * Static, so one monitor is shared by every instance of every subclass; ImageRequest guards
     * its bitmap and request fields with it.
     */
    protected static final Object lock = new Object();
    protected DataTrackParams.ApiRequestTrackEventParams trackParams;
    protected boolean recycleImage = false;

    protected BaseImageRequest(ApiRequestBuilder builder) {
        super(builder);
        // Built after super(builder), which is where mRequestId and mApiType come from; the start
        // time is the construction time, not the moment doWork runs.
        trackParams = new DataTrackParams.ApiRequestTrackEventParams();
        trackParams.setReqId(mRequestId);
        trackParams.setApiType(mApiType);
        trackParams.setStartTime(System.currentTimeMillis());
        // Read once here, after the parameter maps are in place, so the flag stays fixed for the
        // request's life.
        recycleImage = shouldRecycleImage();
    }

    protected boolean shouldRecycleImage(){
        try {
            // The multi-param map wins: if it holds a String under the key, mParams is never
            // consulted, so "false" there hides a "true" in mParams. Any value other than exactly
            // "true" counts as false.
            if (mMultiParams != null && mMultiParams.get("_AISDK_INNER_recycleImage") instanceof String) {
                String image = (String) mMultiParams.get("_AISDK_INNER_recycleImage");
                if ("true".equals(image)) {
                    return true;
                }
            } else if (mParams != null && mParams.get("_AISDK_INNER_recycleImage") != null) {
                String image = mParams.get("_AISDK_INNER_recycleImage");
                if ("true".equals(image)) {
                    return true;
                }
            }
        } catch (Throwable throwable){
            // Any failure reading the maps is logged and treated as no recycling.
            LogUtils.e(mLogTag, "recycledImage " + throwable);
        }
        return false;
    }

    /**
     * Collects every "_AISDK_INNER_" entry plus rotation and imgFormat from both maps. The
     * multi-param map is read second, so its String values overwrite same-key entries from
     * mParams; e.g. rotation "90" in mParams and "180" in mMultiParams yields "180". Non-String
     * multi-param values are skipped.
     */
    protected Map<String, String> collectTrackParams() {
        Map<String, String> trackInnerParams = new HashMap<>();
        if (mParams != null && !mParams.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = mParams.entrySet().iterator();
            Map.Entry<String, String> entry;
            String key;
            while (iterator.hasNext()) {
                entry = iterator.next();
                key = entry.getKey();
                if (key != null && key.startsWith("_AISDK_INNER_")) {
                    trackInnerParams.put(key , entry.getValue());
                }
            }
            String rotation = mParams.get("rotation");
            if (rotation != null) {
                trackInnerParams.put("rotation" , rotation);
            }
            String imgFormat = mParams.get("imgFormat");
            if (imgFormat != null) {
                trackInnerParams.put("imgFormat" , imgFormat);
            }
        }
        if (mMultiParams != null && !mMultiParams.isEmpty()) {
            Iterator<Map.Entry<String, Object>> iterator = mMultiParams.entrySet().iterator();
            Map.Entry<String, Object> entry;
            String key;
            Object value;
            while (iterator.hasNext()) {
                entry = iterator.next();
                key = entry.getKey();
                if (key != null && key.startsWith("_AISDK_INNER_")) {
                    value = entry.getValue();
                    if (value instanceof String) {
                        trackInnerParams.put(key, (String) value);
                    }
                }
            }
            Object rotation = mMultiParams.get("rotation");
            if (rotation instanceof String) {
                trackInnerParams.put("rotation" , (String) rotation);
            }
            Object imgFormat = mMultiParams.get("imgFormat");
            if (imgFormat instanceof String) {
                trackInnerParams.put("imgFormat" , (String) imgFormat);
            }
        }
        return trackInnerParams;
    }

    @Override
    protected void notifyErrorCallback(int code, String message) {
        super.notifyErrorCallback(code, message);
        // Only the code is recorded here; the record itself is sent later in notifyFinish.
        trackParams.setErrorCode(code);
    }

    @Override
    protected void notifyFinish() {
        super.notifyFinish();
        trackParams.setEndTime(System.currentTimeMillis());
        // Sent on finish with the start time, end time and any error code gathered earlier.
        DataTrackerHelper.trackApiRequestEvent(trackParams.getMapParams());
    }
}
