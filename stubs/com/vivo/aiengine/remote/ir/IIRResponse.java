// Stand-in for the callback binder interface of the system AI engine's image recognition and
// platform services, which the tree lacks. Local binder only.
package com.vivo.aiengine.remote.ir;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IIRResponse extends IInterface {
    void onJsonResult(String json, int serial) throws RemoteException;

    void onServiceReady() throws RemoteException;

    abstract class Stub extends Binder implements IIRResponse {
        private static final String DESCRIPTOR = "com.vivo.aiengine.remote.ir.IIRResponse";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIRResponse asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IIRResponse ? (IIRResponse) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
