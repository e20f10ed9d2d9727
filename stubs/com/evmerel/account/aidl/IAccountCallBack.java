// Stands in for the account app's AIDL com.evmerel.account.aidl.IAccountCallBack (that app's
// interface, not in the tree): the callback the account service calls with account results, as a
// Binder interface with its Stub and Proxy.
package com.evmerel.account.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAccountCallBack extends IInterface {
    void onAccountInfoResult(String openId, String name, String token, boolean isLogin) throws RemoteException;

    void onAccountVerifyResult(int resultCode, String openId, String name) throws RemoteException;

    void onAccountTrustVerifyResult(int resultCode, String openId, String name, String ticket) throws RemoteException;

    void onAccountsChange(int resultCode, String openId, String name) throws RemoteException;

    abstract class Stub extends Binder implements IAccountCallBack {
        private static final String DESCRIPTOR = "com.evmerel.account.aidl.IAccountCallBack";
        static final int TRANSACTION_INFO = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_VERIFY = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_TRUST = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_CHANGE = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccountCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAccountCallBack) {
                return (IAccountCallBack) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_INFO || code > TRANSACTION_CHANGE) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_INFO:
                    onAccountInfoResult(data.readString(), data.readString(), data.readString(), data.readInt() != 0);
                    break;
                case TRANSACTION_VERIFY:
                    onAccountVerifyResult(data.readInt(), data.readString(), data.readString());
                    break;
                case TRANSACTION_TRUST:
                    onAccountTrustVerifyResult(data.readInt(), data.readString(), data.readString(), data.readString());
                    break;
                default:
                    onAccountsChange(data.readInt(), data.readString(), data.readString());
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static final class Proxy implements IAccountCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onAccountInfoResult(String openId, String name, String token, boolean isLogin) throws RemoteException {
                Parcel data = start();
                data.writeString(openId);
                data.writeString(name);
                data.writeString(token);
                data.writeInt(isLogin ? 1 : 0);
                call(TRANSACTION_INFO, data);
            }

            @Override
            public void onAccountVerifyResult(int resultCode, String openId, String name) throws RemoteException {
                Parcel data = start();
                data.writeInt(resultCode);
                data.writeString(openId);
                data.writeString(name);
                call(TRANSACTION_VERIFY, data);
            }

            @Override
            public void onAccountTrustVerifyResult(int resultCode, String openId, String name, String ticket) throws RemoteException {
                Parcel data = start();
                data.writeInt(resultCode);
                data.writeString(openId);
                data.writeString(name);
                data.writeString(ticket);
                call(TRANSACTION_TRUST, data);
            }

            @Override
            public void onAccountsChange(int resultCode, String openId, String name) throws RemoteException {
                Parcel data = start();
                data.writeInt(resultCode);
                data.writeString(openId);
                data.writeString(name);
                call(TRANSACTION_CHANGE, data);
            }
        }
    }
}
