// Stand-in for the binder interface of the system AI engine's offline translation service
// (action vivo.intent.action.AI_NMT_SERVICE, older engine protocol), which the tree lacks.
// Only the local (same-process) binder is supported, as Robolectric hands a bound service's
// binder to the client directly.
package com.vivo.aiengine.remote.nmt;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INmtRequest extends IInterface {
    void attach(INmtResponse callback) throws RemoteException;

    void detach(INmtResponse callback) throws RemoteException;

    void oneWayRequest(String text, String api) throws RemoteException;

    int callbackRequest(String text, int langIndex, String api, INmtResponse callback, int serial) throws RemoteException;

    abstract class Stub extends Binder implements INmtRequest {
        private static final String DESCRIPTOR = "com.vivo.aiengine.remote.nmt.INmtRequest";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INmtRequest asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof INmtRequest ? (INmtRequest) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
