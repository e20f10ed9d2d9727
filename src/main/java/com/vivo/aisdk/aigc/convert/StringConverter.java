/*
 * Returns the validated response body as its JSON text, giving callers the whole reply as a
 * String.
 */
package com.vivo.aisdk.aigc.convert;

import org.json.JSONObject;

public final class StringConverter extends BaseResponseConverter {

    @Override
    protected Object parseResult(JSONObject result) {
        return stringify(result);
    }

    protected String stringify(JSONObject result) {
        if (result == null) return "{}";
        return result.toString();
    }
}
