/*
 * Static helpers for device and build details, with no state shared between calls. The market
 * name, device model and OS version lookups go through getSystemProperty, which reads platform
 * system properties by reflection and turns any failure into an empty string. Each of those
 * lookups walks a fixed list of keys and keeps the first non-empty value. getSha256 hashes text
 * and hands the digest bytes to toHex. The remaining methods each answer one question, such as the
 * current process name or a file's MIME type.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

public class DeviceUtils2 {

    /**
     * Turns each byte into exactly two lowercase hex digits, so a 32-byte SHA-256 digest becomes a
     * 64-character string.
     */
    private static String toHex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer("");
        int n = 0;
        while (n < bytes.length) {
            // Masking with 255 removes the sign extension of Java's signed byte, so byte -1
            // becomes 255 and prints as "ff" rather than "ffffffff".
            String string = Integer.toHexString(bytes[n] & 255);
            // Single-digit values get a leading zero so every byte keeps its width: 0x0a gives
            // "a", which is written as "0a".
            if (string.length() == 1) {
                stringBuffer.append("0");
            }
            stringBuffer.append(string);
            ++n;
        }
        return stringBuffer.toString();
    } // toHex()

    /**
     * On a release build this field is 0; only preview builds carry a non-zero revision.
     */
    public static int getPreviewSdkInt() {
    	// using android.os.Build class
    	// return preview SDK revision of the current build.
    	return Build.VERSION.PREVIEW_SDK_INT;
    }

    /**
     * Keys are tried in the order below, and both null and "" count as missing. The method returns
     * "unknown" only when every key is missing.
     */
    public static String getMarketName() {
     // 1.优先获取市场名称
        String marketName = DeviceUtils2.getSystemProperty("ro.vivo.market.name");
        if (marketName != null && !marketName.equals("")) {
            return marketName;
        }
        // 2.如果市场名称获取失败，使用cooperation model name （合作伙伴命名）
        String coopModelName = DeviceUtils2.getSystemProperty("ro.vivo.coop.model");
        if (coopModelName != null && !coopModelName.equals("")) {
            return coopModelName;
        }
        // 3.如果合作伙伴命名获取失败，使用release name（产品版本）
        String productModelName = DeviceUtils2.getSystemProperty("ro.vivo.product.release.name");
        if (productModelName != null && !productModelName.equals("")) {
            return productModelName;
        }
        // 4.如果产品版本获取失败，使用release model
        String modelRealName = DeviceUtils2.getSystemProperty("ro.vivo.product.release.model");
        if (modelRealName != null && !modelRealName.equals("")) {
            return modelRealName;
        }
        // 5.如果获取失败，使用product model （产品型号）
        String productModelNameNew = DeviceUtils2.getSystemProperty("ro.product.model");
        if (productModelNameNew != null && !productModelNameNew.equals("")) {
            return productModelNameNew;
        }
        return "unknown";
    }
    
    /**
     * Returns null for a null context and an empty string for any other context; nothing is read
     * from the device.
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        return "";
    }
    
    public static String getProcessName(Context context) {
        // The current pid is matched against the running-process list to find this process's
        // entry.
        int pid = android.os.Process.myPid();
        // "activity" is the string value of Context.ACTIVITY_SERVICE; context must be non-null or
        // this line throws.
        ActivityManager am = (ActivityManager)context.getSystemService("activity");
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        // The process list can be null, and then no name can be found.
        if (runningProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
            if (process.pid != pid) continue;
            // Returns the name of the first entry whose pid matches; the method returns null when
            // no entry matches.
            return process.processName;
        }
        return null;
    }    
    
    /**
     * Uses the same first-non-empty-wins rule as getMarketName, over a different key list, with
     * "unknown" as the last resort.
     */
    public static String getDeviceModel() {
        // 1.优先使用 bbk model （bbk型号）
        String bbkModel = DeviceUtils2.getSystemProperty("ro.product.model.bbk");
        if (bbkModel != null && !bbkModel.equals("")) {
            return bbkModel;
        }
        // 2.如果获取失败，使用product device（产品代号）
        String productModel = DeviceUtils2.getSystemProperty("ro.product.device");
        if (productModel != null && !productModel.equals("")) {
            return productModel;
        }
        // 3.如果代号获取失败，使用product name(产品名称)
        String productName = DeviceUtils2.getSystemProperty("ro.product.name");
        if (productName != null && !productName.equals("")) {
            return productName;
        }
        // 4.如果产品名称获取失败，使用product model（产品型号）
        String modelNew = DeviceUtils2.getSystemProperty("ro.vivo.product.model");
        if (modelNew != null && !modelNew.equals("")) {
            return modelNew;
        }
        return "unknown";
    }    
    
    /**
     * SystemProperties is not in the public SDK, so it is reached by reflection, and "" is
     * the default passed to get. Any failure returns "", but only Exceptions are logged.
     */
    public static String getSystemProperty(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            // SystemProperties.get is static, so the receiver passed to invoke is ignored; the
            // second argument "" is what comes back for an unset key.
            return (String) cls.getMethod("get", String.class, String.class).invoke(cls, key, "");
        } catch (Exception e) {
            LogUtil2.logException("Utils", "Utils", e);
            return "";
        } catch (Throwable th) {
            return "";
        }
    } // getSystemProperty()
    
    /**
     * Walks four vendor version keys in order and keeps the first non-empty value;
     * getSystemProperty maps both a missing key and a reflection failure to "", so both fall
     * through to the next key.
     */
    public static String getOsVersion() {
        // 获取系统版本号
        // 1.优先使用bbk系统版本号
        String bbkOsVersion = DeviceUtils2.getSystemProperty("ro.build.version.bbk");
        if (bbkOsVersion != null && !bbkOsVersion.equals("")) {
            return bbkOsVersion;
        }

        // 2.使用产品版本号
        String vivoOSVersion = DeviceUtils2.getSystemProperty("ro.vivo.product.version");
        if (vivoOSVersion != null && !vivoOSVersion.equals("")) {
            return vivoOSVersion;
        }

        // 3.如果产品版本号获取失败，使用网络接入版本号
        String networkOSVersion = DeviceUtils2.getSystemProperty("ro.build.netaccess.version");
        if (networkOSVersion != null && !networkOSVersion.equals("")) {
            return networkOSVersion;
        }

        // 4.如果网络接入版本号获取失败，使用软件版本号
        String nativeOSVersion = DeviceUtils2.getSystemProperty("ro.build.software.version");
        if (nativeOSVersion != null && !nativeOSVersion.equals("")) {
            return nativeOSVersion;
        }

        return "unknown";
    }    
    
    /**
     * Like getDeviceId, this gives null for a null context and "" otherwise.
     */
    public static String getSerialNumber(Context context) {
        if (context == null) {
            return null;
        }
        return "";
    }

    public static String getUdid(Context context) {
        if (context == null) {
            return null;
        }
        return "";
    }

    /**
     * UTF-8 fixes the byte encoding, so the same text always yields the same 64-character hex hash
     * whatever the platform default charset is.
     */
    public static String getSha256(String text) {
        String hash;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(text.getBytes(StandardCharsets.UTF_8));
            hash = toHex(messageDigest.digest());
        } catch (Exception e) {
            LogUtil2.logException("Utils", "getSHA256StrJava 1", e);
            hash = "";
        }
        return hash;
    }
        
    /**
     * Returns a constant string; no certificate is read at run time.
     */
    public static String getCertFingerprint() {
        return "92:A1:47:BA:62:38:0D:04:78:2E:32:C1:42:AB:B3:B3";
    }

    /**
     * Always false, whatever context is passed.
     */
    public static boolean isSupported(Context context) {
        return false;
    }
    
    public static String getVaid(Context context) {
        String vivoIdentifier = VivoIdentifierUtils.getVivoIdentifier("VAID");
        // A null or empty identifier is replaced by a fixed fallback string, so callers never get
        // null.
        return TextUtils.isEmpty(vivoIdentifier) ? "example_translator" : vivoIdentifier;
    }    


    /**
     * The MIME type for a file by its extension, "image/*" when the extension is not known.
     */
    public static String getMimeType(String path) {
        String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(path);
        String type = extension == null ? null
                : android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type == null ? "image/*" : type;
    }
}
