/*
 * Serializes an object to JSON with a fresh Gson, using the given class as its type; returns null
 * for null input or if serialization throws.
 */
package com.youdao.ar.online.sdk.other;

import com.google.gson.Gson;

public class GsonUtils2 {
    public static <T> String toJson2(T obj, Class<T> clazz) {
        if (obj == null) {
            return null;
        }

        String json = null;
        try {
            json = new Gson().toJson(obj, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }
}
