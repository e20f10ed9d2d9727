/*
 * Receives package and service names when NmtIpcConnection's service binding connects or drops.
 */
package com.vivo.aisdk.nmt.local.ipc;

public interface NmtIpcConnListener {

    public void onServiceConnected(String packageName, String serviceName);

    public void onServiceDisconnected(String packageName, String serviceName);
}
