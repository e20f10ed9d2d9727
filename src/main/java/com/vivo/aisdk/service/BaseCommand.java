package com.vivo.aisdk.service;

/**
 * A request kept until the service is ready: sending it again runs the same IPC operation with
 * the request and api it was made with (null arguments mean those).
 */
public class BaseCommand<T> implements IOperation {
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

    @Override
    public int ipcOperation(Object params, String api) {
        return mOperation.ipcOperation(params != null ? params : mParams, api != null ? api : mApi);
    }
}
