// Stands in for com.youdao.sdk.app.EncryptHelper of the third-party translate SDK (not served by
// any registry), for the members the app's image code calls: Base64 (no line breaks) of bytes, and
// generateEncryptV1, which here only wraps the parameter string in Base64 (field "s", scheme "b64"
// in "et") for the local stand-in server; it encrypts nothing.
package com.youdao.sdk.app;

import android.util.Base64;

public final class EncryptHelper {
    private EncryptHelper() {
    }

    public static String getBase64(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String[] generateEncryptV1(String paramString) {
        byte[] data = paramString == null ? new byte[0] : paramString.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return new String[]{getBase64(data), "b64"};
    }
}
