// Stands in for com.youdao.sdk.ydonlinetranslate.OcrTranslateParameters of the third-party
// translate SDK (not served by any registry): languages, time-out and options of a picture
// translation, written as the request's form fields.
package com.youdao.sdk.ydonlinetranslate;

import android.content.Context;
import android.net.Uri;

import com.youdao.sdk.app.Language;

import java.util.LinkedHashMap;
import java.util.Map;

public class OcrTranslateParameters {
    private final Language from;
    private final Language to;
    private final String res;
    private final boolean isAR;
    private final int timeout;

    private OcrTranslateParameters(Builder builder) {
        from = builder.from;
        to = builder.to;
        res = builder.res;
        isAR = builder.isAR;
        timeout = builder.timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public Language getFrom() {
        return from;
    }

    public Language getTo() {
        return to;
    }

    /** The form fields of a request for this picture (base64 in "q"). */
    public Map<String, String> params(Context context, String imgData) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("q", imgData == null ? "" : imgData);
        params.put("from", from == null ? Language.AUTO.getCode() : from.getCode());
        params.put("to", to == null ? Language.AUTO.getCode() : to.getCode());
        if (res != null) {
            params.put("render", res);
        }
        params.put("type", isAR ? "ar" : "ocr");
        params.put("pkg", context == null ? "" : context.getPackageName());
        return params;
    }

    /** The same fields as one form-encoded string. */
    public String paramString(Context context, String imgData) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> e : params(context, imgData).entrySet()) {
            if (out.length() > 0) {
                out.append('&');
            }
            out.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
        }
        return out.toString();
    }

    public static class Builder {
        private Language from = Language.AUTO;
        private Language to = Language.AUTO;
        private String res;
        private boolean isAR;
        private int timeout = 5000;

        public Builder from(Language from) {
            this.from = from;
            return this;
        }

        public Builder to(Language to) {
            this.to = to;
            return this;
        }

        public Builder res(String res) {
            this.res = res;
            return this;
        }

        public Builder isAR(boolean isAR) {
            this.isAR = isAR;
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public OcrTranslateParameters build() {
            return new OcrTranslateParameters(this);
        }
    }
}
