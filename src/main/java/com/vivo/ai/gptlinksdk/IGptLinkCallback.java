/*
 * Gives the binder interface a skill call reports through, with its marshalling written out by
 * hand. Stub turns incoming transactions into onResult and destroy calls, and Proxy writes those
 * calls into parcels for a binder in another process. asInterface picks between them. Both sides
 * must agree on DESCRIPTOR, the codes and the order of fields.
 */
package com.vivo.ai.gptlinksdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result channel of a skill call: onResult may come several times, the last with finished true;
 * destroy tells the caller's side that the call is gone.
 */
public interface IGptLinkCallback extends IInterface {
    String DESCRIPTOR = "com.vivo.ai.gptlinksdk.IGptLinkCallback";

    void onResult(IGptLinkRequest request, boolean finished, Bundle info) throws RemoteException;

    void destroy() throws RemoteException;

    abstract class Stub extends Binder implements IGptLinkCallback {
        /**
         * Stub and Proxy share these codes, with onResult first and destroy next. Changing them
         * breaks peers built with the old numbering.
         */
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_destroy = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * Attaching under DESCRIPTOR lets queryLocalInterface find this object within its own
         * process, so calls skip parcels there.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, else a proxy; null gives null. */
        public static IGptLinkCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IGptLinkCallback) {
                return (IGptLinkCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onResult:
                    // Rejects parcels whose interface token, written by Proxy, does not match
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // The reads mirror Proxy.onResult: the request binder, finished as an int
                    // where non-zero means true, then a marker int, with the bundle read only when
                    // the marker is non-zero.
                    IGptLinkRequest request = IGptLinkRequest.Stub.asInterface(data.readStrongBinder());
                    boolean finished = data.readInt() != 0;
                    Bundle info = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    onResult(request, finished, info);
                    return true;
                case TRANSACTION_destroy:
                    data.enforceInterface(DESCRIPTOR);
                    destroy();
                    return true;
                default:
                    // Other codes, such as the framework's interface queries, are handled by
                    // Binder.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** Both calls are one-way: the sender does not wait for the callback to run. */
        private static class Proxy implements IGptLinkCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(IGptLinkRequest request, boolean finished, Bundle info) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null request is sent as a null binder, and asInterface turns it back into
                    // null on the other side.
                    data.writeStrongBinder(request != null ? request.asBinder() : null);
                    data.writeInt(finished ? 1 : 0);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The reply parcel is null, so nothing comes back to the sender, not even
                    // exceptions thrown by the receiver's onResult.
                    remote.transact(TRANSACTION_onResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally, so the pooled parcel is returned even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_destroy, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
