/*
 * Decides whether the device can show AI captions and reports the system ROM version.
 * isCaptionSupported runs three checks in order and caches the answer in a static field for the
 * life of the process: product name or ROM level, an agent package's manifest flag, and an audio
 * feature query. The ROM version is read by reflection and parsed into a float, which isRom135 and
 * isRom14 compare against fixed thresholds.
 */
package app.util;

import android.content.Context;
import android.media.AudioFeatures;
import android.os.Build;
import android.os.FtBuild;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CaptionUtils {
    private static final Float rom135Version = 13.5F;
    private static final Float rom14Version = 14.0F;

    /**
     * null means not yet computed; once set, isCaptionSupported never recomputes it.
     */
    private static Boolean captionSupported = null;

    /**
     * On API 30 and above the version comes from a reflected static getOsVersion method. Below
     * that it comes from a system property read through reflected SystemProperties.get. Any
     * failure leaves the empty string.
     */
    public static String getRomVersion() {
        String version = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Class cls = Class.forName("android.os.FtBuild");
                Method declaredMethod = cls.getDeclaredMethod("getOsVersion");
                version = (String) declaredMethod.invoke(null);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                    | InvocationTargetException e) {
                LogUtil2.logException("CaptionUtils", "getOsVersion inR : ", e);
            }
        } else {
            try {
                Class cls = Class.forName("android.os.SystemProperties");
                Method getInt = cls.getMethod("get", String.class);
                version = (String) getInt.invoke(null, "ro.vivo.os.version");
            } catch (Exception ignore) {

            }
        }
        return version;
    }

    /**
     * Maps the version text to a number: empty text gives 0.0, text such as "13.5" gives 13.5, and
     * text that is not a float gives 11.0.
     */
    public static float getRomVersionNumber() {
        String version = getRomVersion();
        if (!TextUtils.isEmpty(version)) {
            try {
                return Float.parseFloat(version);
            } catch (NumberFormatException e) {
                return 11.0F;
            }
        }
        return 0.0F;
    }

    /**
     * Uses the same package priority as CaptionController. The flag is 0 when no agent is
     * installed and -1 when the key is missing, so only a positive value counts.
     */
    private static boolean isAgentSupport(Context context) {
        int existFlag = 0;
        if (CaptionController.isScreenAgentInstalled(context)) {
            existFlag = CaptionController.getMetaData(context, "com.vivo.screenagent", "ai_caption_on_exist");
        } else if (CaptionController.isJoviDesktopInstalled(context)) {
            existFlag = CaptionController.getMetaData(context, "com.vivo.agent", "ai_caption_on_exist");
        } else if (CaptionController.isJoviBaseInstalled(context)) {
            existFlag = CaptionController.getMetaData(context, "com.vivo.base.agent", "ai_caption_on_exist");
        }
        LogUtil2.logInfo("CaptionUtils", "isAgentSupport, existFlag: " + existFlag);
        return existFlag > 0;
    }

    private static boolean isAudioFeatureEnabled(Context context) {
        AudioFeatures mAudioFeatures = new AudioFeatures(context, null, (String) null);
        AudioFeatures.TagParameters parameterLists = new AudioFeatures.TagParameters("ai_caption_on_exist");
        parameterLists.put("state", false);
        AudioFeatures.TagParameters result = new AudioFeatures.TagParameters(
                mAudioFeatures.getAudioFeature(parameterLists.toString(), (String) null));
        // The state flag is read only when the reply's return field equals VALUE_OK; any other
        // reply means unsupported.
        if (AudioFeatures.VALUE_OK.equals(result.get("return"))) {
            return result.getBoolean("state", false);
        }
        return false;
    }

    /**
     * ROM 13.5及以上直接支持；否则取产品名中的前两位数字，不小于21时支持
     */
    private static boolean isProductNameSupported() {
        if (isRom135()) {
            return true;
        }
        try {
            char[] name = FtBuild.getProductName().toCharArray();
            char[] number = new char[2];
            int index = 0;
            for (char ch : name) {
                if (ch >= '0' && ch <= '9') {
                    number[index++] = ch;
                    if (index >= 2) {
                        break;
                    }
                }
            }
            return index > 0 && Integer.parseInt(String.valueOf(number)) >= 21;
        } catch (Exception e) {
            LogUtil2.logError("CaptionUtils", e.getMessage());
            return false;
        }
    }

    public static boolean isRom135() {
        float romVersion = getRomVersionNumber();
        LogUtil2.logInfo("CaptionUtils", "isRom13.5 romVersionDouble = " + romVersion);
        // compareTo <= 0 holds when romVersion is at least 13.5. For example, 14.0 passes both
        // isRom135 and isRom14, while a missing version (0.0) passes neither.
        return rom135Version.compareTo(romVersion) <= 0;
    }

    public static boolean isRom14() {
        float romVersion = getRomVersionNumber();
        LogUtil2.logInfo("CaptionUtils", "isRom14 romVersionDouble = " + romVersion);
        return rom14Version.compareTo(romVersion) <= 0;
    }

    public static boolean isCaptionSupported(Context context) {
        if (captionSupported != null) {
            return captionSupported;
        }
        // && short-circuits, so the agent and audio checks run only when the earlier checks pass.
        // The result is cached whether it is true or false.
        captionSupported = isProductNameSupported() && isAgentSupport(context) && isAudioFeatureEnabled(context);
        return captionSupported;
    }

}
