package com.vivo.aisdk.base.request;

/**
 * The caller's handle on a request it made: its id, and cancel.
 */
public class ClientRequest {
    private final ApiRequest mRequest;

    public ClientRequest(ApiRequest request) {
        mRequest = request;
    }

    public String getRequestId() {
        return mRequest == null ? null : mRequest.getRequestId();
    }

    public int getApiType() {
        return mRequest == null ? -1 : mRequest.getApiType();
    }

    /**
     * Cancels the request: its callback is not called any more.
     */
    public void cancel() {
        if (mRequest != null) {
            mRequest.setCancel();
        }
    }

    public boolean isCancel() {
        return mRequest == null || mRequest.isCancel();
    }
}
