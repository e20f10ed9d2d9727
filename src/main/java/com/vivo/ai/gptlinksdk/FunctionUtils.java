package com.vivo.ai.gptlinksdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads a function's protocol as the locator sends it ("raw_protocol"). */
public final class FunctionUtils {
    private FunctionUtils() {
    }

    /**
     * The protocol is a JSON array of parameter entries ({"jsonField": name, "componentType": type},
     * the form skill providers register), or an object holding that array under "params".
     * Returns "name:type" per entry, or null when the text is not such a protocol.
     */
    public static String[] getNameTypes(String rawProtocol) {
        try {
            String text = rawProtocol.trim();
            JSONArray params = text.startsWith("[") ? new JSONArray(text)
                    : new JSONObject(text).optJSONArray("params");
            if (params == null) {
                return null;
            }
            String[] nameTypes = new String[params.length()];
            for (int i = 0; i < params.length(); i++) {
                JSONObject param = params.getJSONObject(i);
                nameTypes[i] = param.getString("jsonField") + ":" + param.optString("componentType", "");
            }
            return nameTypes;
        } catch (JSONException e) {
            LogUtils.e("FunctionUtils", "bad protocol: " + rawProtocol, e);
            return null;
        }
    }
}
