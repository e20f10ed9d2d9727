// Stands in for the VAS framework's binder interface vasaidl.VasAidlInterface (another app's
// service, not in the tree): the bound service hands out one binder per named sub-service.
package vasaidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VasAidlInterface extends IInterface {

    String DESCRIPTOR = "vasaidl.VasAidlInterface";

    IBinder getServiceBinder(String name) throws RemoteException;

    abstract class VasAidlStub extends Binder implements VasAidlInterface {
        static final int TRANSACTION_GET_SERVICE_BINDER = 1;

        public VasAidlStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static VasAidlInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof VasAidlInterface) {
                return (VasAidlInterface) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_GET_SERVICE_BINDER) {
                data.enforceInterface(DESCRIPTOR);
                IBinder result = getServiceBinder(data.readString());
                reply.writeNoException();
                reply.writeStrongBinder(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements VasAidlInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder getServiceBinder(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    remote.transact(TRANSACTION_GET_SERVICE_BINDER, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
