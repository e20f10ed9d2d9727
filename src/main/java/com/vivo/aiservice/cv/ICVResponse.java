package com.vivo.aiservice.cv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback interface that the client implements and the service invokes. Its transaction codes are
 * numbered separately from ICVRequest.
 */
public interface ICVResponse extends IInterface {
    void onJsonResult(String str, int i) throws RemoteException;

    void onServiceReady() throws RemoteException;

    void onVisionResult(VisionInfo visionInfo, String str) throws RemoteException;

    void onVisionResultV2(VisionInfoV2 visionInfoV2, String str) throws RemoteException;

    public static abstract class Stub extends Binder implements ICVResponse {
        private static final String DESCRIPTOR = "com.vivo.aiservice.cv.ICVResponse";
        /**
         * Shared by onTransact and Proxy2. Changing a value on only one side misroutes callbacks.
         */
        static final int TRANSACTION_onJsonResult = 1;
        static final int TRANSACTION_onServiceReady = 2;
        static final int TRANSACTION_onVisionResult = 3;
        static final int TRANSACTION_onVisionResultV2 = 4;

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public static ICVResponse asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof ICVResponse)) ? new Proxy2(iBinder) : (ICVResponse) queryLocalInterface;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            VisionInfoV2 visionInfoV2 = null;
            if (i != 1) {
                if (i != 2) {
                    VisionInfo visionInfo = null;
                    if (i != 3) {
                        if (i != 4) {
                            // INTERFACE_TRANSACTION answers with the descriptor. Unknown codes
                            // fall through to Binder's default handling.
                            if (i != INTERFACE_TRANSACTION) {
                                return super.onTransact(i, parcel, parcel2, i2);
                            }
                            parcel2.writeString(DESCRIPTOR);
                            return true;
                        }
                        parcel.enforceInterface(DESCRIPTOR);
                        // A 0 marker leaves the argument null. The parcelable body is read only
                        // when the marker is nonzero.
                        if (parcel.readInt() != 0) {
                            visionInfoV2 = VisionInfoV2.CREATOR.createFromParcel(parcel);
                        }
                        // The string is read after the optional parcelable, matching the write
                        // order in onVisionResultV2.
                        onVisionResultV2(visionInfoV2, parcel.readString());
                        return true;
                    }
                    parcel.enforceInterface(DESCRIPTOR);
                    if (parcel.readInt() != 0) {
                        visionInfo = VisionInfo.CREATOR.createFromParcel(parcel);
                    }
                    onVisionResult(visionInfo, parcel.readString());
                    return true;
                }
                parcel.enforceInterface(DESCRIPTOR);
                onServiceReady();
                return true;
            }
            parcel.enforceInterface(DESCRIPTOR);
            // Java evaluates arguments left to right, so the string is read before the int, as
            // Proxy2 writes them.
            onJsonResult(parcel.readString(), parcel.readInt());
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
            public void onJsonResult(String str, int i) {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeInt(i);
                    this.remote.transact(TRANSACTION_onJsonResult, obtain, null, 1);
                } catch (RemoteException e) {
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void onServiceReady() {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_onServiceReady, obtain, null, 1);
                } catch (RemoteException e) {
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void onVisionResult(VisionInfo visionInfo, String str) {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (visionInfo != null) {
                        obtain.writeInt(1);
                        visionInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeString(str);
                    this.remote.transact(TRANSACTION_onVisionResult, obtain, null, 1);
                } catch (RemoteException e) {
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void onVisionResultV2(VisionInfoV2 visionInfoV2, String str) {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (visionInfoV2 != null) {
                        obtain.writeInt(1);
                        visionInfoV2.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeString(str);
                    this.remote.transact(TRANSACTION_onVisionResultV2, obtain, null, 1);
                } catch (RemoteException e) {
                } finally {
                    obtain.recycle();
                }
            }
        }

        /**
         * Registering itself under the descriptor lets asInterface in the same process return this
         * object directly, with no marshalling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }
    }
}
