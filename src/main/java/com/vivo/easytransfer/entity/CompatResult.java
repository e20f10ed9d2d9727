/*
 * Holds one compatibility verdict in mutable fields, plus an optional permissions array and a
 * free-form extra, and turns it into a JSON string. A new instance starts as supported
 * (SUPPORT_ENABLED), with code CODE_DEFAULT and data 0, which matches DATA_EMPTY. Setters
 * overwrite values one by one with no checks. toJson reads the fields at call time, so it reflects
 * whatever setters ran before it.
 */
package com.vivo.easytransfer.entity;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompatResult implements Serializable {
    public static final int CODE_DEFAULT = 0;

    public static final int CODE_ENABLED = 1;

    /**
     * Each disabling code is a negated power of two, from -1 down to -32, so all six differ from
     * one another and from CODE_DEFAULT (0) and CODE_ENABLED (1).
     */
    public static final int CODE_DISABLE_DEVICE_COMPAT_NEW = -32;

    public static final int CODE_DISABLE_DEVICE_COMPAT_OLD = -16;

    public static final int CODE_DISABLE_DATA_COMPAT_NEW = -8;

    public static final int CODE_DISABLE_DATA_COMPAT_OLD = -4;

    public static final int CODE_DISABLE_VERSION_COMPAT_NEW = -2;

    public static final int CODE_DISABLE_VERSION_COMPAT_OLD = -1;

    /**
     * 有数据可以传
     */
    public static final int DATA_CONTAINS = 1;

    /**
     * 没有可以传输的数据
     */
    public static final int DATA_EMPTY = 0;
    /**
     * 旧手机端判空信息
     */
    public static final int DATA_OTHERS = -1;
    /**
     * 不支持
     */
    public static final int SUPPORT_DISABLE = 0;
    /**
     * 支持
     */
    public static final int SUPPORT_ENABLED = 1;

    /**
     * 是否支持
     *
     * @see #SUPPORT_DISABLE
     * @see #SUPPORT_ENABLED
     */
    private int support = SUPPORT_ENABLED;

    /**
     * 是否兼容, 参考以上 code
     *
     * @see CompatResult#CODE_DISABLE_DATA_COMPAT_OLD
     * @see CompatResult#CODE_DISABLE_DATA_COMPAT_NEW
     * @see CompatResult#CODE_DISABLE_DEVICE_COMPAT_OLD
     * @see CompatResult#CODE_DISABLE_DEVICE_COMPAT_NEW
     * @see CompatResult#CODE_DISABLE_VERSION_COMPAT_OLD
     * @see CompatResult#CODE_DISABLE_VERSION_COMPAT_NEW
     */
    private int code = CODE_DEFAULT;

    /**
     * 是否为空
     *
     * @see #DATA_EMPTY
     * @see #DATA_CONTAINS
     */
    private int data;


    /**
     * The setter stores the array reference itself and the getter returns that same reference.
     * Later edits to the array by any holder therefore show up here and in toJson.
     */
    private String[] permissions;

    /**
     * 附加其他信息
     */
    private Object extra;


    public int getCode() {
        return code;
    }

    /**
     * The field has no initializer, so this returns 0 (DATA_EMPTY) until setData is called.
     */
    public int getData() {
        return data;
    }

    public Object getExtra() {
        return extra;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int getSupport() {
        return support;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(int data) {
        this.data = data;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("support", support);
            jsonObject.put("code", code);
            jsonObject.put("data", data);
            // The permissions key is written only for a non-null, non-empty array; an empty array
            // produces no key rather than [].
            if (permissions != null && permissions.length > 0) {
                JSONArray permissionsJson = new JSONArray();
                for (String permission : permissions) {
                    permissionsJson.put(permission);
                }
                jsonObject.put("permissions", permissionsJson);
            }
            // In org.json, putting a null value removes the key, so while extra is unset the
            // output has no extra entry.
            jsonObject.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
