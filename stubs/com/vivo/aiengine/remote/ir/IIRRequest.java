// Stand-in for the binder interface of the system AI engine's image recognition and platform
// services (actions vivo.intent.action.AI_IR_SERVICE and AI_PLT_SERVICE), which the tree lacks.
// Only the local (same-process) binder is supported, as Robolectric hands a bound service's
// binder to the client directly.
package com.vivo.aiengine.remote.ir;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public interface IIRRequest extends IInterface {
    void attach(IIRResponse callback) throws RemoteException;

    void detach(IIRResponse callback) throws RemoteException;

    void oneWayRequest(String data, String api) throws RemoteException;

    int callbackRequest(String data, String api, IIRResponse callback, int serial) throws RemoteException;

    int fdCallback(ParcelFileDescriptor pfd, int soIndex, int flag, String api, IIRResponse callback, int serial) throws RemoteException;

    abstract class Stub extends Binder implements IIRRequest {
        private static final String DESCRIPTOR = "com.vivo.aiengine.remote.ir.IIRRequest";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIRRequest asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IIRRequest ? (IIRRequest) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
