// Stands in for com.youdao.sdk.app.EncryptHelper of the third-party translate SDK (not served by
// any registry), for the one member the app's image code calls: Base64 (no line breaks) of bytes.
package com.youdao.sdk.app;

import android.util.Base64;

public final class EncryptHelper {
    private EncryptHelper() {
    }

    public static String getBase64(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
