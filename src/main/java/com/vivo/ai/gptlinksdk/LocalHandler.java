package com.vivo.ai.gptlinksdk;

import android.os.Bundle;
import android.os.RemoteException;

/** Takes calls in this process before they go to a remote: willHandle picks the functions. */
public interface LocalHandler {
    boolean willHandle(String funcId);

    IGptLinkRequest onLocalCall(String funcId, String msg, Bundle extras, IGptLinkCallback callback)
            throws RemoteException;
}
