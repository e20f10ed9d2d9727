package com.vivo.aisdk.service;

/**
 * A connection that can send one IPC request; returns the IPC call code (see IPCJsonConstants).
 */
public interface IOperation {
    int ipcOperation(Object params, String api);
}
