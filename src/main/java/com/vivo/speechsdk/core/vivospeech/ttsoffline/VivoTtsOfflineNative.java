/*
 * Static gateway to the native offline text-to-speech library. Each method passes its arguments to
 * the matching VttsJni call and returns that call's result unchanged. Engines and sessions are
 * handled as long values: createSession takes an engine pointer, while synthesis, getAudioData,
 * setParam, getParam and destroySession take a session pointer. The CODE and ResultCode constants
 * name numeric codes. isUnknownCode checks a value against the ResultCode set.
 */
package com.vivo.speechsdk.core.vivospeech.ttsoffline;

import com.vivo.speechsdk.module.ttsoffline.session.SessionInfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class VivoTtsOfflineNative {

    public static final int CODE_28672 = 0x7000;
    public static final int CODE_28673 = 0x7001;
    public static final int CODE_28674 = 0x7002;
    public static final int CODE_28675 = 0x7003;
    public static final int CODE_28676 = 0x7004;
    public static final int CODE_28677 = 0x7005;
    public static final int CODE_28679 = 0x7007;
    public static final int CODE_28680 = 0x7008;
    public static final int CODE_28681 = 0x7009;
    public static final int CODE_28682 = 0x700a;
    public static final int CODE_28683 = 0x700b;
    public static final int CODE_28700 = 0x701c;

    /**
     * Written once, by the static initializer, when the class is first loaded.
     */
    private static boolean libraryLoaded = false;

    static {
        // libvttsjni is absent; VttsJni (stubs/) stands in for it at this boundary.
        libraryLoaded = VttsJni.loadLibrary();
    }

    /**
     * Lets callers check the outcome of the load before making native calls.
     */
    public static boolean isLoaded() {
        return libraryLoaded;
    }

    public static long initEngine(String resPtr) {
        return VttsJni.initEngine(resPtr);
    }

    /**
     * Builds an engine from two resource byte arrays, where initEngine takes a resource string.
     */
    public static long initEngineQuickly(byte[] abridgedRes, byte[] otherRes) {
        return VttsJni.initEngineQuickly(abridgedRes, otherRes);
    }

    public static int destoryEngine(long enginePtr) {
        return VttsJni.destoryEngine(enginePtr);
    }

    public static int getVersion(long enginePtr) {
        return VttsJni.getVersion(enginePtr);
    }

    public static long createSession(long enginePtr) {
        return VttsJni.createSession(enginePtr);
    }

    public static int synthesis(long sessionPtr, byte[] text) {
        return VttsJni.synthesis(sessionPtr, text);
    }

    /**
     * Fills nothing on the Java side itself; the SessionInfo object is handed to VttsJni with the
     * session pointer.
     */
    public static byte[] getAudioData(long sessionPtr, SessionInfo sessionInfo) {
        return VttsJni.getAudioData(sessionPtr, sessionInfo);
    }

    public static int destroySession(long sessionPtr) {
        return VttsJni.destroySession(sessionPtr);
    }

    /**
     * Both the option id and its value are plain ints, which are passed through unchanged.
     */
    public static int setParam(long sessionPtr, int optId, int optValue) {
        return VttsJni.setParam(sessionPtr, optId, optValue);
    }

    public static int getParam(long sessionPtr, int optId) {
        return VttsJni.getParam(sessionPtr, optId);
    }

    public final static class ResultCode {
        public static final int CODE_32768 = 0x8000;
        public static final int CODE_32769 = 0x8001;
        public static final int CODE_32770 = 0x8002;
        public static final int CODE_32771 = 0x8003;
        public static final int CODE_32772 = 0x8004;
        public static final int CODE_32773 = 0x8005;
        public static final int CODE_32774 = 0x8006;
        public static final int CODE_32775 = 0x8007;
        public static final int CODE_32776 = 0x8008;
        public static final int CODE_32777 = 0x8009;
        public static final int CODE_32778 = 0x800a;
        public static final int CODE_32779 = 0x800b;
        public static final int CODE_32780 = 0x800c;
        public static final int CODE_32781 = 0x800d;
        public static final int CODE_32782 = 0x800e;
        public static final int CODE_32783 = 0x800f;
        public static final int CODE_32784 = 0x8010;
        public static final int CODE_32785 = 0x8011;

        /**
         * Returns true when the code matches none of the 18 constants 0x8000 through 0x8011. For
         * example, 0x8005 gives false, while 0x7000 and 0x8012 give true. It takes a long, so an
         * int code widens before the comparisons.
         */
        public static boolean isUnknownCode(long code) {
            return code != CODE_32768 && code != CODE_32769 && code != CODE_32770
                    && code != CODE_32771 && code != CODE_32772 && code != CODE_32773
                    && code != CODE_32774 && code != CODE_32775 && code != CODE_32776
                    && code != CODE_32777 && code != CODE_32778 && code != CODE_32779
                    && code != CODE_32780 && code != CODE_32781 && code != CODE_32782
                    && code != CODE_32783 && code != CODE_32784 && code != CODE_32785;
        }
    }

    /**
     * SOURCE retention means the marker is dropped at compile time and never appears in the class
     * file. It may be placed only on parameters and fields.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface Internal {
    }
}
