/*
 * Builds and splits function ids of the form serviceId/operationId, and holds one resolved
 * function as an id, a name and a RemoteInfo. getFunctionId reads the service part from JSON,
 * using pkgName when serviceId is empty, and joins it to operationId with "/". fromFunctionId
 * splits such an id back apart. An instance is filled through its setters; its call forwards to
 * the RemoteInfo under mName.
 */
package com.vivo.ai.gptlinksdk;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FuncAddr {

    public static final String KEY_OPERATION_ID = "operationId";
    public static final String KEY_PKG_NAME = "pkgName";
    public static final String KEY_SERVICE_ID = "serviceId";

    private static final String SEP = "/";

    /**
     * String.split drops trailing empty parts, so "op" gives {"", "op"}, "svc/op" gives {"svc",
     * "op"}, "svc/" gives {"", "svc"} and "svc/op/2" gives three elements.
     */
    public static String[] fromFunctionId(String functionId) {
        // in case there is only operationId without serviceId
        String[] serviceIdOperationId = functionId.split(SEP);
        return serviceIdOperationId.length == 1
                ? new String[] {"", serviceIdOperationId[0]}
                : serviceIdOperationId;
    }

    /**
     * optString yields "" for missing keys, so {"pkgName":"p","operationId":"o"} gives "p/o",
     * {"operationId":"o"} gives "o", and an object with neither part gives "".
     */
    public static String getFunctionId(JSONObject json) {
        String serviceId = json.optString(KEY_SERVICE_ID);
        if (TextUtils.isEmpty(serviceId)) {
            serviceId = json.optString(KEY_PKG_NAME);
        }
        String operationId = json.optString(KEY_OPERATION_ID);
        if (TextUtils.isEmpty(serviceId)) {
            return operationId;
        }
        if (TextUtils.isEmpty(operationId)) {
            return serviceId;
        }
        return toFunctionId(serviceId, operationId);
    }

    public static String getFunctionId(String json) throws JSONException {
        return getFunctionId(new JSONObject(json));
    }

    public static String toFunctionId(String serviceId, String operationId) {
        return serviceId +SEP+ operationId;
    }

    /**
     * Appends a third segment, so ("s", "o", 2) gives "s/o/2".
     */
    public static String toFunctionId(String serviceId, String operationId, int res) {
        return serviceId +SEP+ operationId + SEP + res;
    }

    private String mId;

    private String mName;

    private RemoteInfo mRemoteInfo;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public RemoteInfo getRemoteInfo() {
        return mRemoteInfo;
    }


    public void setId(String id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setRemoteInfo(RemoteInfo remoteInfo) {
        mRemoteInfo = remoteInfo;
    }

    /**
     * Returns null without any remote call when no RemoteInfo has been set, and sends mName, not
     * mId, as the function name.
     */
    public IGptLinkRequest call(String parameters, Bundle extras, IGptLinkCallback callback)
            throws RemoteException, InterruptedException {
        if (mRemoteInfo == null) {
            return null;
        }
        return mRemoteInfo.call(mName, parameters, extras, callback);
    }
}
