/*
 * Gives the synchronous binder call that a skill provider serves, with its marshalling written out
 * by hand. The caller's Proxy writes method, arg, an optional extras bundle and the callback's
 * binder, then blocks until the provider's Stub has run call. It then turns the returned binder
 * back into an IGptLinkRequest. Within one process, asInterface returns the Stub itself and no
 * parcel is used. Field order and DESCRIPTOR must match on both sides.
 */
package com.vivo.ai.gptlinksdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder a skill provider hands out: call(method, arg, extra, callback) runs one skill.
 * arg is the JSON of the call (serviceId, operationId, version, params); the answer comes
 * through callback, and a skill that keeps running returns its request.
 */
public interface IGptLinkService extends IInterface {
    String DESCRIPTOR = "com.vivo.ai.gptlinksdk.IGptLinkService";

    IGptLinkRequest call(String method, String arg, Bundle extra, IGptLinkCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IGptLinkService {
        /**
         * This is the only call code; any other code falls through to Binder.
         */
        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, else a proxy; null gives null. */
        public static IGptLinkService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IGptLinkService) {
                return (IGptLinkService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_call) {
                data.enforceInterface(DESCRIPTOR);
                String method = data.readString();
                String arg = data.readString();
                // An int of 0 means no extras were sent, so extra stays null.
                Bundle extra = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                // A callback binder from another process becomes a Proxy here, so results travel
                // back over binder.
                IGptLinkCallback callback = IGptLinkCallback.Stub.asInterface(data.readStrongBinder());
                IGptLinkRequest result = call(method, arg, extra, callback);
                // Writing no exception first lets the caller's readException pass before it reads
                // the request binder; a null result is written as a null binder.
                reply.writeNoException();
                reply.writeStrongBinder(result != null ? result.asBinder() : null);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IGptLinkService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IGptLinkRequest call(String method, String arg, Bundle extra, IGptLinkCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(method);
                    data.writeString(arg);
                    if (extra != null) {
                        data.writeInt(1);
                        extra.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 make this a two-way call, so the caller's thread waits until the
                    // provider's call returns.
                    remote.transact(TRANSACTION_call, data, reply, 0);
                    // Rethrows an exception that the provider side wrote into the reply, before
                    // the result is read.
                    reply.readException();
                    return IGptLinkRequest.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    // Both parcels are recycled in finally, whether transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
