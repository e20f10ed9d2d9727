/*
 * Defines a Binder callback through which translation results reach a client, either as a
 * TranslatorInfo or a TranslatorInfoV2. A sender gets an implementation from Stub.asInterface and
 * calls a method on it. When the receiver lives in another process, the Proxy flattens the
 * argument into a Parcel and sends a one-way transaction. Stub.onTransact on the receiving side
 * rebuilds the argument and calls the matching method of the concrete Stub subclass. Both ends
 * must agree on the descriptor string and on the two transaction codes.
 */
package com.vivo.aiservice.nmt;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INMTResponse extends IInterface {

    public static abstract class Stub extends Binder implements INMTResponse {
        /**
         * Every proxy call writes this as the interface token, and onTransact checks it with
         * enforceInterface, so a parcel meant for a different interface is rejected before any
         * argument is read.
         */
        private static final String DESCRIPTOR = "com.vivo.aiservice.nmt.INMTResponse";
        /**
         * These codes pair each method with its case in onTransact; changing one side without the
         * other routes a call to the wrong method.
         */
        static final int TRANSACTION_onNmtResult = 1;
        static final int TRANSACTION_onNmtResultV2 = 2;

        private static class Proxy implements INMTResponse {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.vivo.aiservice.nmt.INMTResponse";
            }

            public void onNmtResult(TranslatorInfo translatorInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    // A leading int marks presence: 1 means a TranslatorInfo follows and 0 means
                    // null, which the receiver turns back into a null argument.
                    if (translatorInfo != null) {
                        _data.writeInt(1);
                        translatorInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // With FLAG_ONEWAY and a null reply parcel, the call does not wait for the
                    // receiver to finish and nothing is read back.
                    this.mRemote.transact(TRANSACTION_onNmtResult, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onNmtResultV2(TranslatorInfoV2 translatorInfoV2) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    if (translatorInfoV2 != null) {
                        _data.writeInt(1);
                        translatorInfoV2.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_onNmtResultV2, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under the descriptor so that asInterface in the same process
            // finds it through queryLocalInterface and calls it directly, without a Parcel.
            attachInterface(this, DESCRIPTOR);
        }

        public static INMTResponse asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Having no local object for this descriptor means the binder belongs to another
            // process, so calls go through a Proxy.
            if (iin == null || !(iin instanceof INMTResponse)) {
                return new Proxy(obj);
            }
            return (INMTResponse) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onNmtResult:
                    TranslatorInfo translatorInfo;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        translatorInfo = TranslatorInfo.CREATOR.createFromParcel(data);
                    } else {
                        translatorInfo = null;
                    }
                    onNmtResult(translatorInfo);
                    return true;
                case TRANSACTION_onNmtResultV2:
                    TranslatorInfoV2 translatorInfoV2;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        translatorInfoV2 = TranslatorInfoV2.CREATOR.createFromParcel(data);
                    } else {
                        translatorInfoV2 = null;
                    }
                    onNmtResultV2(translatorInfoV2);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onNmtResult(TranslatorInfo translatorInfo) throws RemoteException;

    void onNmtResultV2(TranslatorInfoV2 translatorInfoV2) throws RemoteException;
}
