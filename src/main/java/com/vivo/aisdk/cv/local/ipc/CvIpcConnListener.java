/*
 * Callbacks for connection changes that receive the service component's package and class names;
 * after unbindService the class name is empty.
 */
package com.vivo.aisdk.cv.local.ipc;

/**
 * 处理建立连接时的监听器
 *
 */
public interface CvIpcConnListener {
    void onServiceConnected(String compName, String serviceName);
    void onServiceDisconnected(String compName, String serviceName);
}
