// Stands in for the content catcher app's (com.vivo.contentcatcher, action
// com.vivo.content.catcher.server.START) AIDL server interface, written as the AIDL compiler
// would: a full or pure screenshot of a display into the request's bitmapSavePath, answered
// through the callback, and the component of the activity in front.
package catcher;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IContentCatcherServer extends IInterface {
    String DESCRIPTOR = "catcher.IContentCatcherServer";

    void fullScreenShot(Bundle request, IContentCatcherCallback callback) throws RemoteException;

    void pureScreenShot(Bundle request, IContentCatcherCallback callback) throws RemoteException;

    ComponentName getCurrentResumeComponentName() throws RemoteException;

    abstract class Stub extends Binder implements IContentCatcherServer {
        static final int TRANSACTION_fullScreenShot = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_pureScreenShot = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getCurrentResumeComponentName = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IContentCatcherServer asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IContentCatcherServer) return (IContentCatcherServer) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_fullScreenShot:
                case TRANSACTION_pureScreenShot: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    IContentCatcherCallback callback = IContentCatcherCallback.Stub.asInterface(data.readStrongBinder());
                    if (code == TRANSACTION_fullScreenShot) {
                        fullScreenShot(request, callback);
                    } else {
                        pureScreenShot(request, callback);
                    }
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentResumeComponentName: {
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName name = getCurrentResumeComponentName();
                    reply.writeNoException();
                    if (name != null) {
                        reply.writeInt(1);
                        name.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IContentCatcherServer {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void shot(int code, Bundle request, IContentCatcherCallback callback) throws RemoteException {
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
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void fullScreenShot(Bundle request, IContentCatcherCallback callback) throws RemoteException {
                shot(TRANSACTION_fullScreenShot, request, callback);
            }

            @Override
            public void pureScreenShot(Bundle request, IContentCatcherCallback callback) throws RemoteException {
                shot(TRANSACTION_pureScreenShot, request, callback);
            }

            @Override
            public ComponentName getCurrentResumeComponentName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCurrentResumeComponentName, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
