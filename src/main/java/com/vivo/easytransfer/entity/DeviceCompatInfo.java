/*
 * Describes the local device for a compatibility check and serialises part of it to JSON.
 * deviceType defaults to PHONE, and systemVersion to the platform SDK level read when the object
 * is created.
 */
package com.vivo.easytransfer.entity;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCompatInfo {

    public static final int PHONE = 0;

    public static final int TABLET = 1;

    public static final int FOLDABLE = 2;

    /**
     * 设备类型
     *
     * @see DeviceCompatInfo#PHONE
     * @see DeviceCompatInfo#TABLET
     * @see DeviceCompatInfo#FOLDABLE
     */
    public int deviceType = PHONE;

    /**
     * 新老模式版本
     */
    public final int modeVersion = 40000;

    /**
     * 系统版本
     */
    public int systemVersion = Build.VERSION.SDK_INT;

    /**
     * Writes only deviceType and systemVersion; modeVersion is not put in the output.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("systemVersion", systemVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
