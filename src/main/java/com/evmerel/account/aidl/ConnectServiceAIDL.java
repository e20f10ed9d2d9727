/*
 * Declares a binder interface with two calls: registerCallBack takes two strings and a callback
 * binder, and updateIntent takes an Intent. Proxy writes each call into a Parcel and sends it to a
 * remote binder; Stub.onTransact reads the Parcel and calls the local implementation. Both sides
 * must agree on the DESCRIPTOR token, the transaction codes and the order of arguments, because
 * the Parcel carries only values in sequence. _Parcel adds an int flag before a Parcelable so that
 * a null Intent can cross the boundary. Default gives methods that do nothing.
 */
package com.evmerel.account.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public interface ConnectServiceAIDL extends android.os.IInterface {
    /**
     * Proxy writes this token and Stub checks it before reading arguments, so both sides must use
     * the identical string or the call is rejected.
     */
    String DESCRIPTOR = "com.evmerel.account.aidl.ConnectServiceAIDL";

    /**
     * 注册回调
     *
     * @param packageType 介质
     * @param callerType  调用方类型
     * @param callback    回调接口
     */
    void registerCallBack(String packageType, String callerType, IAccountCallBack callback) throws RemoteException;

    /**
     * 更新Intent
     *
     * @param intent 新的Intent
     */
    void updateIntent(Intent intent) throws RemoteException;


    /**
     * Default implementation for ConnectServiceAIDL.
     */
    class Default implements ConnectServiceAIDL {
        /**
         * Does nothing, like updateIntent below; asBinder returns null, so this implementation is
         * never backed by a binder.
         */
        @Override
        public void registerCallBack(String packageType, String callerType, IAccountCallBack callback) {
        }

        @Override
        public void updateIntent(Intent intent) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ConnectServiceAIDL {
        /**
         * Codes count up from FIRST_CALL_TRANSACTION. Proxy and onTransact must use the same
         * numbers, so reordering them changes which method a call reaches.
         */
        static final int TRANSACTION_registerCallBack = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_updateIntent = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object as the local interface for DESCRIPTOR, which lets
            // queryLocalInterface in asInterface return it directly within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.evmerel.account.aidl.ConnectServiceAIDL interface,
         * generating a proxy if needed.
         */
        public static ConnectServiceAIDL asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from the same process yields the implementation itself, so calls skip
            // marshalling; any other binder is wrapped in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ConnectServiceAIDL))) {
                return ((ConnectServiceAIDL) iin);
            }
            return new ConnectServiceAIDL.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Only application call codes carry the interface token. System codes such as
            // INTERFACE_TRANSACTION are handled without checking it.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Reads arguments in the order Proxy wrote them: two strings, then a binder turned
                // back into a callback interface.
                case TRANSACTION_registerCallBack: {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    com.evmerel.account.aidl.IAccountCallBack _arg2;
                    _arg2 = com.evmerel.account.aidl.IAccountCallBack.Stub.asInterface(data.readStrongBinder());
                    this.registerCallBack(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateIntent: {
                    android.content.Intent _arg0;
                    // Reads the presence flag written by writeTypedObject; a flag of 0 yields a
                    // null Intent.
                    _arg0 = _Parcel.readTypedObject(data, android.content.Intent.CREATOR);
                    this.updateIntent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes this interface does not define go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements ConnectServiceAIDL {
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerCallBack(String packageType, String callerType, IAccountCallBack callback) throws RemoteException {
                // Both parcels come from a pool and are recycled in finally, even when transact or
                // readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token must be written first because onTransact checks it before reading
                    // any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageType);
                    _data.writeString(callerType);
                    _data.writeStrongInterface(callback);
                    // Flag 0 makes the call synchronous: it waits until the remote side has
                    // replied.
                    mRemote.transact(Stub.TRANSACTION_registerCallBack, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply; otherwise it
                    // reads the marker written by writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateIntent(Intent intent) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the Intent, or 0 for null, which matches readTypedObject
                    // on the receiving side.
                    _Parcel.writeTypedObject(_data, intent, 0);
                    mRemote.transact(Stub.TRANSACTION_updateIntent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    class _Parcel {
        private static <T> T readTypedObject(
                android.os.Parcel parcel,
                android.os.Parcelable.Creator<T> c) {
            // A leading 0 means null; any other value means a Parcelable follows.
            if ((parcel.readInt() != 0)) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        private static <T extends android.os.Parcelable> void writeTypedObject(
                android.os.Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }

    }

}
