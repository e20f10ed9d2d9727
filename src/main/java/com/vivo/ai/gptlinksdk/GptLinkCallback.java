package com.vivo.ai.gptlinksdk;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Wraps the caller's callback for one remote call: when the result is finished, a remote opened
 * for this call alone (needClose) is unbound and the manager is told the call is complete.
 */
public class GptLinkCallback extends IGptLinkCallback.Stub {
    private static final String TAG = "GptLinkCallback";
    private final GPTLinkManager mManager;
    private final String mFuncId;
    private final IGptLinkCallback mCallback;
    private final RemoteInfo mRemote;
    private final boolean mNeedClose;
    private final String mCallsite;

    public GptLinkCallback(GPTLinkManager manager, String funcId, IGptLinkCallback callback, RemoteInfo remote,
            boolean needClose, String callsite) {
        mManager = manager;
        mFuncId = funcId;
        mCallback = callback;
        mRemote = remote;
        mNeedClose = needClose;
        mCallsite = callsite;
    }

    @Override
    public void onResult(IGptLinkRequest request, boolean finished, Bundle info) throws RemoteException {
        try {
            if (mCallback != null) {
                mCallback.onResult(request, finished, info);
            }
        } finally {
            if (finished) {
                LogUtils.d(TAG, mCallsite + " call " + mFuncId + " finished");
                if (mNeedClose && mRemote != null) {
                    mRemote.unbindService();
                }
                mManager.onCallbackComplete(this);
            }
        }
    }

    @Override
    public void destroy() throws RemoteException {
        if (mCallback != null) {
            mCallback.destroy();
        }
    }
}
