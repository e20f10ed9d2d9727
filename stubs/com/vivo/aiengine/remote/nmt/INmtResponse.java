// Stand-in for the callback binder interface of the system AI engine's offline translation
// service (older engine protocol), which the tree lacks. Local binder only.
package com.vivo.aiengine.remote.nmt;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INmtResponse extends IInterface {
    void onJsonResult(String result, int serial) throws RemoteException;

    void onServiceReady() throws RemoteException;

    abstract class Stub extends Binder implements INmtResponse {
        private static final String DESCRIPTOR = "com.vivo.aiengine.remote.nmt.INmtResponse";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INmtResponse asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof INmtResponse ? (INmtResponse) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
