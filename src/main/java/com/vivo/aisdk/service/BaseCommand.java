package com.vivo.aisdk.service;

/**
 * A request kept until the service is ready: sending it again runs the same IPC operation.
 */
public class BaseCommand<T> {
    private final IOperation mOperation;
    private final T mParams;
    private final String mApi;

    public BaseCommand(IOperation operation, T params, String api) {
        mOperation = operation;
        mParams = params;
        mApi = api;
    }

    public T getParams() {
        return mParams;
    }

    public String getApi() {
        return mApi;
    }

    public int execute() {
        return mOperation.ipcOperation(mParams, mApi);
    }
}
