/*
 * Holds fixed build version constants and a process-wide debug flag, which stays false until
 * setDebug changes it; the flag is a plain static field without synchronization.
 */
package com.vivo.ic.webview;

public class BuildInfo {

    private static final int VERSION_CODE = 41302;
    private static final String VERSION_NAME = "4.1.3.2";
    private static boolean sDebug = false;

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static void setDebug(boolean debug){
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
