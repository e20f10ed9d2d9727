package com.vivo.aisdk.compatibility;

/**
 * What the system AI service's answers hold, shared by the modules: the codes that sending an
 * IPC request returns and the keys of its JSON answers.
 */
public class IPCJsonConstants {
    public static final String KEY_VERSION = "ver";
    public static final String KEY_TYPE = "type";
    public static final String KEY_DATA = "data";
    public static final String KEY_ERROR_CODE = "errorCode";

    /**
     * The meaning of an IPC call's return code (negative: failed; 2: waiting for the service;
     * 3: cancelled; 0 or 1000 and up: sent).
     */
    public static String IpcCallCode2Message(int code) {
        switch (code) {
            case 0:
            case 1:
            case 1000:
                return "success";
            case -1:
                return "params error or api not supported";
            case -2:
                return "service not connected, call bindService first";
            case -3:
                return "remote call error";
            case -4:
                return "service busy";
            case -5:
                return "service not ready";
            case -6:
                return "service version too low";
            case -7:
                return "no permission to bind service";
            case 2:
                return "request pending, service connecting";
            case 3:
                return "request cancelled";
            default:
                return code >= 1000 ? "success" : "ipc error, code = " + code;
        }
    }
}
