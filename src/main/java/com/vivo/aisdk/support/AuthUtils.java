/*
 * Builds signed tokens through the native library "aisdk", which the static initializer loads
 * once, recording whether the load succeeded in isInit. verifySdk must succeed, with the native
 * check returning 1, before getFileToken, getContentToken or getToken return anything but null;
 * that success is kept in sHasPermission for the rest of the process. The file and content tokens
 * join the IMEI parameters, the VAID and a lowercase MD5 hex digest with underscores, then pass
 * the string to nativeEncrypt. The HMAC and Base64 helpers return a single-line Base64 string.
 */
package com.vivo.aisdk.support;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthUtils {
    private static final String DEFAULT_ENCODING = "UTF-8";
    private static final int SUCCESS = 1;
    private static final String TAG = "AuthUtils";
    /**
     * Set to true only by a successful verifySdk; the shown code never clears it.
     */
    private static final AtomicBoolean sHasPermission;
    /**
     * Stays false when the library could not be loaded. In that case every token method returns
     * null and verifySdk returns 10101.
     */
    private static boolean isInit = false;

    static {
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        sHasPermission = atomicBoolean;
        try {
            // The UnsatisfiedLinkError is caught so that a missing library leaves the class usable
            // instead of failing class initialization.
            System.loadLibrary("aisdk");
            isInit = true;
        } catch (UnsatisfiedLinkError e) {
            LogUtils.e("load auth so error ", e.getMessage());
            isInit = false;
        }
    }

    private static native int nativeVerify(Object obj);

    private static native String nativeEncrypt(String str);

    /**
     * Each digest byte is masked to 0..255 and written as two hex digits. For example, byte -1
     * becomes "ff" and byte 10 becomes "a", which is padded to "0a", giving 32 characters in all.
     * On an exception it returns whatever was built so far, which is usually an empty string.
     */
    private static String md5(byte[] clearText) {
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(clearText);
            byte[] bytes = messageDigest.digest();
            for (byte b : bytes) {
                int dig = b & 255;
                String hex = Integer.toHexString(dig);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "MD5 error " + e.getMessage());
        }
        return sb.toString();
    }

    private static String md5(File file) {
        StringBuilder sb = new StringBuilder();
        MessageDigest messageDigest = null;
        FileInputStream fis = null;
        try {
            try {
                fis = new FileInputStream(file);
                // Maps the whole file read-only by its current length and hashes the mapping
                // directly. The stream is closed in the finally block whether hashing succeeded or
                // not.
                MappedByteBuffer buffer = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0L, file.length());
                messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(buffer);
                byte[] bytes = messageDigest.digest();
                for (byte b : bytes) {
                    int dig = b & 255;
                    String hex = Integer.toHexString(dig);
                    if (hex.length() == 1) {
                        hex = "0" + hex;
                    }
                    sb.append(hex);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "MD5 error " + e.getMessage());
            }
            return sb.toString();
        } finally {
            IOUtils.closeQuietly(fis);
        }
    }

    /**
     * Returns null when either input is empty or when the MAC cannot be created or computed. The
     * key and value are encoded as UTF-8.
     */
    private static byte[] hmacSha(String key, String value, String algorithm) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            byte[] data = key.getBytes(DEFAULT_ENCODING);
            SecretKeySpec secretKey = new SecretKeySpec(data, algorithm);
            Mac mac = Mac.getInstance(algorithm);
            mac.init(secretKey);
            byte[] text = value.getBytes(DEFAULT_ENCODING);
            return mac.doFinal(text);
        } catch (Exception e) {
            LogUtils.e(TAG, algorithm + " cipher error");
            return null;
        }
    }

    /**
     * Unlike hmacSha, this falls back to returning the input value unchanged on empty input or
     * failure, so callers cannot tell a failure from success by a null result.
     */
    private static String hmacSha256(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return value;
        }
        byte[] hmacSha = hmacSha(key, value, "HmacSHA256");
        if (hmacSha == null) {
            return value;
        }
        String base64Password = base64ToString(hmacSha);
        return base64Password;
    }

    private static String hmacSha1(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return value;
        }
        byte[] hmacSha = hmacSha(key, value, "HmacSHA1");
        if (hmacSha == null) {
            return value;
        }
        String base64Password = base64ToString(hmacSha);
        return base64Password;
    }

    private static String base64ToString(byte[] dataBuf) {
        if (dataBuf == null) {
            return null;
        }
        try {
            // Base64 flag 0 is DEFAULT, which inserts line breaks; removing "\n" afterwards leaves
            // a single-line string.
            byte[] binaryData = Base64.encode(dataBuf, 0);
            String data = new String(binaryData, DEFAULT_ENCODING);
            String data2 = data.replaceAll("\n", "");
            return data2;
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "base64ToString error " + e.getMessage());
            return null;
        }
    }

    public static String getFileToken(File file) {
        if (!isInit) {
            return null;
        }
        synchronized (sHasPermission) {
            if (!sHasPermission.get()) {
                return null;
            }
        }
        // The value has the form "<imei params>_<vaid>_<32-char md5>"; if hashing fails, the last
        // part is empty.
        String value = HttpParamsUtils.getImeiParams() + "_" + HttpParamsUtils.getVaid() + "_" + md5(file);
        String encryptStr = nativeEncrypt(value);
        return encryptStr;
    }

    public static String getContentToken(byte[] content) {
        if (!isInit) {
            return null;
        }
        synchronized (sHasPermission) {
            if (!sHasPermission.get()) {
                return null;
            }
        }
        String value = HttpParamsUtils.getImeiParams() + "_" + HttpParamsUtils.getVaid() + "_" + md5(content);
        String encryptStr = nativeEncrypt(value);
        return encryptStr;
    }

    public static String getToken(String value) {
        if (!isInit) {
            return null;
        }
        synchronized (sHasPermission) {
            if (!sHasPermission.get()) {
                return null;
            }
        }
        // The permission check comes before the empty-value check, so both unverified callers and
        // empty input get null.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String encryptStr = nativeEncrypt(value);
        return encryptStr;
    }

    /**
     * Result codes are 1 for success, 10101 when the library is not loaded, 10103 when the native
     * check returned anything else, and 10102 when it threw.
     */
    public static int verifySdk(Context context) {
        if (!isInit) {
            return 10101;
        }
        try {
            int ret = nativeVerify(context);
            if (ret == 1) {
                synchronized (sHasPermission) {
                    sHasPermission.set(true);
                }
                return 1;
            }
            LogUtils.e(TAG, "nativeVerify retCode = " + ret);
            return 10103;
        } catch (Exception e) {
            LogUtils.e(TAG, "nativeVerify Exception :" + e.toString());
            return 10102;
        }
    }
}
