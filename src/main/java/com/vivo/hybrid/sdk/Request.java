/*
 * Carries a request key, a client package, a timeout and a map of typed parameters, with ids
 * handed out from a static counter. Typed getters convert stored values through TypeConverter and
 * fall back to a default after logging when conversion yields null. toJsonString and
 * fromJsonString round-trip the fields under "Request_"-prefixed keys. Equality and hashing use
 * only the id, key and client package.
 */
package com.vivo.hybrid.sdk;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {
    /**
     * Same value as the literal fallback that getTimeout returns for a non-positive timeout.
     */
    private static final long DEFAULT_CALLBACK_TIMEOUT = 30000;
    static final String REQUEST_REGISTER_CLIENT = "registerClient";
    private static final String TAG = "SDK.HybridRequest";
    /**
     * Next id for generateId; it starts at 0 and is shared by every Request built with the public
     * constructor.
     */
    private static int sId = 0;
    private long mTimeout;
    /**
     * Holds Double, Integer, Long, String or Boolean values from the addParam overloads, but after
     * fromJsonString every value is a String.
     */
    private Map<String, Object> mParams;
    private int mId;
    /**
     * Stays null for requests from the public constructor until setClientPkg is called.
     */
    private String mClientPkg;
    private String mRequestKey;

    public Request(String requestKey) {
        this.mParams = new HashMap();
        this.mId = generateId();
        this.mRequestKey = requestKey;
    }

    /**
     * Used by fromJsonString so a rebuilt request keeps its serialized id instead of consuming a
     * new one from the counter.
     */
    protected Request(int id, String url, String clientPkg) {
        this.mParams = new HashMap();
        this.mId = id;
        this.mRequestKey = url;
        this.mClientPkg = clientPkg;
    }

    /**
     * Returns null for empty input, malformed JSON, a negative id, or an empty key or client
     * package; params are optional.
     */
    static Request fromJsonString(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(jsonString);

            // getInt, getString and getLong throw when their key is missing, which lands in the
            // catch and yields null.
            int id = object.getInt("Request_mId");
            String requestKey = object.getString("Request_mRequestKey");
            String clientPkg = object.getString("Request_mClientPkg");
            long timeout = object.getLong("Request_mTimeout");

            JSONObject params = object.optJSONObject("Request_mParams");
            // Only negative ids are rejected, so an id of 0 is accepted.
            if (id >= 0 && !TextUtils.isEmpty(requestKey) && !TextUtils.isEmpty(clientPkg)) {
                Request request = new Request(id, requestKey, clientPkg);
                request.setTimeout(timeout);

                if (params != null) {
                    Iterator<String> iterator = params.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // optString turns numbers and booleans into text, and empty values are
                        // dropped; the typed getters then depend on TypeConverter to turn that
                        // text back.
                        String value = params.optString(key);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            request.addParam(key, value);
                        }
                    }
                }
                return request;
            }
            return null;
        } catch (JSONException exception) {
            Log.e(TAG, "fromJsonString exception: ", exception);
            return null;
        }
    }

    /**
     * Post-increment hands out the current value and then advances it, so the first Request gets 0
     * and the second gets 1.
     */
    private static int generateId() {
        int id = sId;
        sId++;
        return id;
    }

    /**
     * A null or empty key is ignored silently; reusing a key through any overload replaces the
     * earlier value.
     */
    public void addParam(String paramKey, double paramValue) {
        if (TextUtils.isEmpty(paramKey)) {
            return;
        }
        this.mParams.put(paramKey, paramValue);
    }

    public void addParam(String paramKey, int paramValue) {
        if (TextUtils.isEmpty(paramKey)) {
            return;
        }
        this.mParams.put(paramKey, paramValue);
    }

    public void addParam(String paramKey, long paramValue) {
        if (TextUtils.isEmpty(paramKey)) {
            return;
        }
        this.mParams.put(paramKey, paramValue);
    }

    /**
     * Unlike the other overloads, this one also drops a null or empty value.
     */
    public void addParam(String paramKey, String paramValue) {
        if (TextUtils.isEmpty(paramKey) || TextUtils.isEmpty(paramValue)) {
            return;
        }

        mParams.put(paramKey, paramValue);
    }

    public void addParam(String paramKey, boolean paramValue) {
        if (TextUtils.isEmpty(paramKey)) {
            return;
        }
        this.mParams.put(paramKey, paramValue);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Request)) {
            return false;
        }

        Request req = (Request) obj;
        return mId == req.getId()
                && TextUtils.equals(mRequestKey, req.mRequestKey)
                && TextUtils.equals(mClientPkg, req.mClientPkg);
    }

    public boolean getBoolean(String paramKey) {
        // If TypeConverter yields null, the raw value and key are logged and false is returned
        // instead.
        Object paramValue = this.mParams.get(paramKey);
        Boolean result = TypeConverter.toBoolean(paramValue);
        if (result == null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("getBoolean, type missed");
            stringBuilder.append(", value = ");
            stringBuilder.append(paramValue);
            stringBuilder.append(", key = ");
            stringBuilder.append(paramKey);
            Log.e(TAG, stringBuilder.toString());
        }
        return result == null ? false : result;
    }

    protected String getClientPkg() {
        return this.mClientPkg;
    }

    public double getDouble(String paramKey) {
        Object paramValue = this.mParams.get(paramKey);
        Double result = TypeConverter.toDouble(paramValue);
        if (result == null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("getDouble, type missed");
            stringBuilder.append(", value = ");
            stringBuilder.append(paramValue);
            stringBuilder.append(", key = ");
            stringBuilder.append(paramKey);
            Log.e(TAG, stringBuilder.toString());
        }
        // The fallback of 0.0 cannot be told apart from a stored zero without the log.
        return result == null ? 0.0d : result;
    }

    int getId() {
        return this.mId;
    }

    public int getInt(String paramKey) {
        Object paramValue = this.mParams.get(paramKey);
        Integer result = TypeConverter.toInteger(paramValue);
        if (result == null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("getInt, type missed");
            stringBuilder.append(", value = ");
            stringBuilder.append(paramValue);
            stringBuilder.append(", key = ");
            stringBuilder.append(paramKey);
            Log.e(TAG, stringBuilder.toString());
        }
        return result == null ? 0 : result.intValue();
    }

    public long getLong(String paramKey) {
        Object paramValue = this.mParams.get(paramKey);
        Long result = TypeConverter.toLong(paramValue);
        if (result == null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("getLong, type missed");
            stringBuilder.append(", value = ");
            stringBuilder.append(paramValue);
            stringBuilder.append(", key = ");
            stringBuilder.append(paramKey);
            Log.e(TAG, stringBuilder.toString());
        }
        return result == null ? 0 : result.longValue();
    }

    protected String getRequestKey() {
        return this.mRequestKey;
    }

    /**
     * Unlike the other getters, this returns null on failure, so callers must check for null.
     */
    public String getString(String paramKey) {
        Object paramValue = this.mParams.get(paramKey);
        String result = TypeConverter.toStringValue(paramValue);
        if (result == null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("getString, type missed");
            stringBuilder.append(", value = ");
            stringBuilder.append(paramValue);
            stringBuilder.append(", key = ");
            stringBuilder.append(paramKey);
            Log.e(TAG, stringBuilder.toString());
        }
        return result;
    }

    long getTimeout() {
        // Any non-positive value, including the unset 0, maps to 30000; for example setTimeout(-1)
        // gives 30000 and setTimeout(5000) gives 5000.
        return (this.mTimeout <= 0) ? 30000 : this.mTimeout;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, keeping the two consistent.
        return Arrays.hashCode(new Object[]{mId, mRequestKey, mClientPkg});
    }

    void setClientPkg(String clientPkg) {
        this.mClientPkg = clientPkg;
    }

    protected void setTimeout(long timeout) {
        this.mTimeout = timeout;
    }

    /**
     * Writes the raw mTimeout, so an unset 0 survives the round trip and getTimeout still falls
     * back. JSONObject.put with a null value stores nothing, so a request without a client package
     * serializes without that key and fromJsonString then rejects it.
     */
    protected String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Request_mId", mId);
            jsonObject.put("Request_mRequestKey", mRequestKey);
            jsonObject.put("Request_mClientPkg", mClientPkg);
            jsonObject.put("Request_mTimeout", mTimeout);

            if (mParams != null && mParams.size() > 0) {
                JSONObject paramsObj = new JSONObject();
                for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (!TextUtils.isEmpty(key)) {
                        try {
                            // A NaN or infinite double makes put throw here, and only that
                            // parameter is skipped.
                            paramsObj.put(key, value);
                        } catch (JSONException e) {
                            Log.e(TAG, "toJsonString param skipped, key = " + key, e);
                        }
                    }
                }
                // An empty params object is left out; fromJsonString reads it with optJSONObject,
                // so its absence is accepted.
                if (paramsObj.length() > 0) {
                    jsonObject.put("Request_mParams", paramsObj);
                }
            }
        } catch (JSONException e) {
            // The partly filled object is still returned after the failure is logged.
            Log.e(TAG, "toJsonString exception: ", e);
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Request{mId = ");
        stringBuilder.append(mId);
        stringBuilder.append(", mRequestKey = ");
        stringBuilder.append(mRequestKey);
        stringBuilder.append(", mClientPkg = ");
        stringBuilder.append(mClientPkg);
        stringBuilder.append(", mTimeout = ");
        stringBuilder.append(mTimeout);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
