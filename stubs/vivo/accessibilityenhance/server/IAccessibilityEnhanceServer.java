// Stands in for the accessibility enhance app's (com.vivo.accessibilityenhance, action
// vivo.accessibility.enhance.server) AIDL server interface, written as the AIDL compiler would:
// one request Bundle whose "actionType" names the work, answered through the callback.
package vivo.accessibilityenhance.server;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAccessibilityEnhanceServer extends IInterface {
    String DESCRIPTOR = "vivo.accessibilityenhance.server.IAccessibilityEnhanceServer";

    void enhanceAccessibility(Bundle request, IAccessibilityEnhanceCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IAccessibilityEnhanceServer {
        static final int TRANSACTION_enhanceAccessibility = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccessibilityEnhanceServer asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAccessibilityEnhanceServer) return (IAccessibilityEnhanceServer) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_enhanceAccessibility) {
                data.enforceInterface(DESCRIPTOR);
                Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                enhanceAccessibility(request, IAccessibilityEnhanceCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAccessibilityEnhanceServer {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void enhanceAccessibility(Bundle request, IAccessibilityEnhanceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_enhanceAccessibility, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
