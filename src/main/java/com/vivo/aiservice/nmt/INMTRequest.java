/*
 * Defines the binder interface for translation requests and both sides of its transport. On the
 * service side, Stub.onTransact checks the interface token and reads a marker int with an optional
 * TranslatorInfo or TranslatorInfoV2. It then calls the subclass's method and, for two-way calls,
 * writes an exception slot followed by a marker and the result. On the client side, Proxy writes
 * the same layout and reads the reply in the same order. The synchronous calls return a result;
 * the asynchronous ones are one-way and pass an INMTResponse binder along with the request.
 */
package com.vivo.aiservice.nmt;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface INMTRequest extends IInterface {
    Bundle getServiceInfo() throws RemoteException;

    void translatorAsync(TranslatorInfo input, INMTResponse callback) throws RemoteException;

    void translatorAsyncV2(TranslatorInfoV2 input, INMTResponse callback) throws RemoteException;

    TranslatorInfo translatorSyn(TranslatorInfo input) throws RemoteException;

    TranslatorInfoV2 translatorSynV2(TranslatorInfoV2 input) throws RemoteException;

    public static abstract class Stub extends Binder implements INMTRequest {
        private static final String DESCRIPTOR = "com.vivo.aiservice.nmt.INMTRequest";
        /**
         * Wire codes 1 to 5; Proxy and onTransact share these constants, so both ends stay in step
         * when a code is changed here.
         */
        static final int TRANSACTION_getServiceInfo = 1;
        static final int TRANSACTION_translatorAsync = 3;
        static final int TRANSACTION_translatorAsyncV2 = 5;
        static final int TRANSACTION_translatorSyn = 2;
        static final int TRANSACTION_translatorSynV2 = 4;

        /**
         * Registering under DESCRIPTOR lets asInterface return this object directly to callers in
         * the same process.
         */
        public Stub() {
            attachInterface(this, "com.vivo.aiservice.nmt.INMTRequest");
        }

        /**
         * A null binder gives null; a binder from another process is wrapped in Proxy so that
         * calls become transactions.
         */
        public static INMTRequest asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface("com.vivo.aiservice.nmt.INMTRequest");
            if (iin != null && (iin instanceof INMTRequest)) {
                return (INMTRequest) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            TranslatorInfoV2 asyncInfoV2;
            switch (code) {
                case TRANSACTION_getServiceInfo:
                    data.enforceInterface("com.vivo.aiservice.nmt.INMTRequest");
                    Bundle serviceInfo = getServiceInfo();
                    // writeNoException fills the exception slot that the proxy reads with
                    // readException before it reads the marker and the Bundle.
                    reply.writeNoException();
                    if (serviceInfo != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells the Bundle that it is being written
                        // as a return value.
                        serviceInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_translatorSyn:
                    data.enforceInterface("com.vivo.aiservice.nmt.INMTRequest");
                    // A 0 marker means the client sent null, and that null reaches translatorSyn
                    // as the argument.
                    TranslatorInfo synInfo = data.readInt() != 0 ? TranslatorInfo.CREATOR.createFromParcel(data) : null;
                    TranslatorInfo synResult = translatorSyn(synInfo);
                    reply.writeNoException();
                    if (synResult != null) {
                        reply.writeInt(1);
                        synResult.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_translatorAsync:
                    data.enforceInterface("com.vivo.aiservice.nmt.INMTRequest");
                    TranslatorInfo asyncInfo = data.readInt() != 0 ? TranslatorInfo.CREATOR.createFromParcel(data) : null;
                    // One-way call: no reply is written and the client does not wait for
                    // translatorAsync to finish. The callback binder is read after the request
                    // because the proxy writes it second.
                    translatorAsync(asyncInfo, INMTResponse.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_translatorSynV2:
                    data.enforceInterface("com.vivo.aiservice.nmt.INMTRequest");
                    TranslatorInfoV2 synInfoV2 = data.readInt() != 0 ? TranslatorInfoV2.CREATOR.createFromParcel(data) : null;
                    TranslatorInfoV2 synResultV2 = translatorSynV2(synInfoV2);
                    reply.writeNoException();
                    if (synResultV2 != null) {
                        reply.writeInt(1);
                        synResultV2.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_translatorAsyncV2:
                    data.enforceInterface("com.vivo.aiservice.nmt.INMTRequest");
                    if (data.readInt() != 0) {
                        asyncInfoV2 = TranslatorInfoV2.CREATOR.createFromParcel(data);
                    } else {
                        asyncInfoV2 = null;
                    }
                    translatorAsyncV2(asyncInfoV2, INMTResponse.Stub.asInterface(data.readStrongBinder()));
                    return true;
                // Answers the interface query with DESCRIPTOR; other codes fall back to Binder's
                // handling.
                case IBinder.INTERFACE_TRANSACTION /* 1598968902 */:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements INMTRequest {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Returns the same DESCRIPTOR that the stub registers and checks.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public Bundle getServiceInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token written here is what enforceInterface checks on the service side.
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getServiceInfo, _data, _reply, 0);
                    _reply.readException();
                    // The exception slot is read first, so a service-side exception is rethrown
                    // here instead of being parsed as a result.
                    return _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public TranslatorInfo translatorSyn(TranslatorInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Example: a non-null info is sent as 1 followed by its fields, and a null
                    // info as a single 0; the stub reads that marker to choose between
                    // createFromParcel and null.
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 2 blocks until the service's translatorSyn returns.
                    this.mRemote.transact(TRANSACTION_translatorSyn, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0 ? TranslatorInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    // Parcels are recycled on every path; the returned TranslatorInfo was built
                    // from the reply before this block runs.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void translatorAsync(TranslatorInfo info, INMTResponse rc) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(rc != null ? rc.asBinder() : null);
                    // FLAG_ONEWAY with a null reply parcel: the call returns once the data is
                    // sent, and exceptions thrown by the service do not reach this caller.
                    this.mRemote.transact(TRANSACTION_translatorAsync, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public TranslatorInfoV2 translatorSynV2(TranslatorInfoV2 info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Same layout as translatorSyn, but under code 4 and with TranslatorInfoV2 on
                    // both sides.
                    this.mRemote.transact(TRANSACTION_translatorSynV2, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0 ? TranslatorInfoV2.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void translatorAsyncV2(TranslatorInfoV2 info, INMTResponse rc) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The callback binder follows the request, matching the order in which the
                    // stub reads them for code 5.
                    _data.writeStrongBinder(rc != null ? rc.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_translatorAsyncV2, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
