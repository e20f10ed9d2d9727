/*
 * Defines the callback interface through which the vision service reports back to a client. A
 * client subclasses Stub, whose constructor attaches it under DESCRIPTOR, and passes it as the
 * ICVResponse argument of ICVRequest calls. Incoming transactions are decoded in onTransact and
 * dispatched to the abstract callbacks. When the callback binder belongs to another process,
 * asInterface wraps it in Proxy2, which sends each callback one-way, so the sender never waits on
 * the client.
 */
package com.vivo.aiservice.cv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICVResponse extends IInterface {
    void onJsonResult(String json, int serial) throws RemoteException;

    void onServiceReady() throws RemoteException;

    void onVisionResult(VisionInfo visionInfo, String data) throws RemoteException;

    void onVisionResultV2(VisionInfoV2 visionInfoV2, String data) throws RemoteException;

    public static abstract class Stub extends Binder implements ICVResponse {
        private static final String DESCRIPTOR = "com.vivo.aiservice.cv.ICVResponse";
        /**
         * The codes are shared by Proxy2 and onTransact. Changing one side without the other would
         * route a callback to the wrong method or drop it.
         */
        static final int TRANSACTION_onJsonResult = 1;
        static final int TRANSACTION_onServiceReady = 2;
        static final int TRANSACTION_onVisionResult = 3;
        static final int TRANSACTION_onVisionResultV2 = 4;

        @Override // android.os.IInterface
        public IBinder asBinder() {
            // A Stub is its own binder, so the object handed to ICVRequest is the same object that
            // receives the callbacks.
            return this;
        }

        public static ICVResponse asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A Stub created in this process is found here because its constructor attached it, so
            // callbacks to it are plain method calls with no Parcel.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof ICVResponse)) ? new Proxy2(iBinder) : (ICVResponse) queryLocalInterface;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            VisionInfoV2 visionInfoV2 = null;
            if (code != TRANSACTION_onJsonResult) {
                if (code != TRANSACTION_onServiceReady) {
                    VisionInfo visionInfo = null;
                    if (code != TRANSACTION_onVisionResult) {
                        if (code != TRANSACTION_onVisionResultV2) {
                            if (code != INTERFACE_TRANSACTION) {
                                return super.onTransact(code, data, reply, flags);
                            }
                            reply.writeString(DESCRIPTOR);
                            return true;
                        }
                        data.enforceInterface(DESCRIPTOR);
                        // A 0 marker means the sender passed null. The callback then gets a null
                        // visionInfoV2, and the string after it is still read.
                        if (data.readInt() != 0) {
                            visionInfoV2 = VisionInfoV2.CREATOR.createFromParcel(data);
                        }
                        onVisionResultV2(visionInfoV2, data.readString());
                        return true;
                    }
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        visionInfo = VisionInfo.CREATOR.createFromParcel(data);
                    }
                    onVisionResult(visionInfo, data.readString());
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                onServiceReady();
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // Java evaluates arguments left to right, so the string is read before the int,
            // matching Proxy2's write order.
            onJsonResult(data.readString(), data.readInt());
            return true;
        }

        private static class Proxy2 implements ICVResponse {
            private IBinder remote;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            // Callbacks are sent one-way; a failed delivery to a dead peer is ignored.
            @Override
            public void onJsonResult(String json, int serial) {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(json);
                    _data.writeInt(serial);
                    this.remote.transact(TRANSACTION_onJsonResult, _data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onServiceReady() {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This callback has no arguments, so only the token is sent.
                    this.remote.transact(TRANSACTION_onServiceReady, _data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onVisionResult(VisionInfo visionInfo, String data) {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (visionInfo != null) {
                        _data.writeInt(1);
                        visionInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(data);
                    this.remote.transact(TRANSACTION_onVisionResult, _data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onVisionResultV2(VisionInfoV2 visionInfoV2, String data) {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (visionInfoV2 != null) {
                        _data.writeInt(1);
                        visionInfoV2.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(data);
                    this.remote.transact(TRANSACTION_onVisionResultV2, _data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Attaching under DESCRIPTOR is what lets asInterface return this object directly in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }
    }
}
