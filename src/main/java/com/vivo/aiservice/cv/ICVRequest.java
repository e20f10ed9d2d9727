package com.vivo.aiservice.cv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Binder contract with the CV service. The client calls these methods through Stub.Proxy2, and
 * each method maps to a fixed transaction code that the service side must also use.
 */
public interface ICVRequest extends IInterface {
    void registerListener(ICVResponse iCVResponse) throws RemoteException;

    void unregisterListener(ICVResponse iCVResponse) throws RemoteException;

    VisionInfo processVision(VisionInfo visionInfo, String str) throws RemoteException;

    int processFile(ParcelFileDescriptor parcelFileDescriptor, int i, int i2, String str, ICVResponse iCVResponse, int i3) throws RemoteException;

    int sendRequest(String str, String str2, ICVResponse iCVResponse, int i) throws RemoteException;

    void oneWayRequest(String str, String str2) throws RemoteException;

    void requestVisionAsync(VisionInfo visionInfo, String str, ICVResponse iCVResponse) throws RemoteException;

    VisionInfoV2 processVisionV2(VisionInfoV2 visionInfoV2, String str) throws RemoteException;

    void requestVisionAsyncV2(VisionInfoV2 visionInfoV2, String str, ICVResponse iCVResponse) throws RemoteException;

    abstract class Stub extends Binder implements ICVRequest {
        private static final String DESCRIPTOR = "com.vivo.aiservice.cv.ICVRequest";

        /**
         * Returns null for a null binder. A binder from the same process that already carries an
         * ICVRequest under this descriptor is returned as is. Any other binder is wrapped in a
         * proxy that marshals each call.
         */
        public static ICVRequest asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof ICVRequest)) ? new Proxy2(iBinder) : (ICVRequest) queryLocalInterface;
        }

        /**
         * Client-side marshaller. The codes are 1 registerListener, 2 unregisterListener, 3
         * sendRequest, 4 processFile, 5 oneWayRequest, 6 requestVisionAsync, 7 processVision, 8
         * requestVisionAsyncV2 and 9 processVisionV2. They follow neither declaration order nor
         * name, so renumbering one breaks calls against the service. Arguments are written after
         * the interface token in the exact order the receiver reads them.
         */
        private static class Proxy2 implements ICVRequest {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void registerListener(ICVResponse iCVResponse) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null listener is sent as a null binder rather than being rejected here.
                    obtain.writeStrongBinder(iCVResponse != null ? iCVResponse.asBinder() : null);
                    // Flag 1 is FLAG_ONEWAY, so there is no reply parcel and the call does not
                    // wait for the service. Exceptions thrown on the remote side are never
                    // reported back.
                    this.remote.transact(1, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void unregisterListener(ICVResponse iCVResponse) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeStrongBinder(iCVResponse != null ? iCVResponse.asBinder() : null);
                    this.remote.transact(2, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public VisionInfo processVision(VisionInfo visionInfo, String str) throws RemoteException {
                VisionInfo visionInfo2;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The 1/0 marker tells the receiver whether a parcelable follows. A null
                    // argument is sent as a single 0 and arrives as null.
                    if (visionInfo != null) {
                        obtain.writeInt(1);
                        visionInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeString(str);
                    // Code 7 is a blocking call with a reply parcel. Flag 0 waits for the service
                    // to finish.
                    this.remote.transact(7, obtain, obtain2, 0);
                    // Rethrows any exception the service wrote ahead of the result. It must run
                    // before the result is read, or the exception header would be parsed as data.
                    obtain2.readException();
                    // A 0 marker means the service returned null.
                    if (obtain2.readInt() != 0) {
                        visionInfo2 = VisionInfo.CREATOR.createFromParcel(obtain2);
                    } else {
                        visionInfo2 = null;
                    }
                    return visionInfo2;
                } finally {
                    // Both parcels go back to the pool in finally, including when transact or
                    // readException throws. Neither may be used after this point.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int processFile(ParcelFileDescriptor parcelFileDescriptor, int i, int i2, String str, ICVResponse iCVResponse, int i3) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flags 0 do not include PARCELABLE_WRITE_RETURN_VALUE, so writing does not
                    // close the descriptor. The caller keeps ownership and must close it.
                    if (parcelFileDescriptor != null) {
                        obtain.writeInt(1);
                        parcelFileDescriptor.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    obtain.writeString(str);
                    obtain.writeStrongBinder(iCVResponse != null ? iCVResponse.asBinder() : null);
                    // The service reads the int arguments, the path string, the listener and the
                    // trailing int in exactly this sequence.
                    obtain.writeInt(i3);
                    // Code 4 blocks until the service replies. The int result is read only after
                    // the exception check.
                    this.remote.transact(4, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int sendRequest(String str, String str2, ICVResponse iCVResponse, int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    obtain.writeStrongBinder(iCVResponse != null ? iCVResponse.asBinder() : null);
                    obtain.writeInt(i);
                    // Code 3 blocks. The listener travels as a binder so that the service can call
                    // back later.
                    this.remote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void oneWayRequest(String str, String str2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    // Code 5 is fire-and-forget and carries no listener, so the caller gets no
                    // result or error back.
                    this.remote.transact(5, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void requestVisionAsync(VisionInfo visionInfo, String str, ICVResponse iCVResponse) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (visionInfo != null) {
                        obtain.writeInt(1);
                        visionInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeString(str);
                    obtain.writeStrongBinder(iCVResponse != null ? iCVResponse.asBinder() : null);
                    // Code 6 is one-way, so any result can only come back through the listener.
                    this.remote.transact(6, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public VisionInfoV2 processVisionV2(VisionInfoV2 visionInfoV2, String str) throws RemoteException {
                VisionInfoV2 visionInfoV22;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (visionInfoV2 != null) {
                        obtain.writeInt(1);
                        visionInfoV2.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeString(str);
                    // Code 9 is the V2 counterpart of processVision and reads its reply the same
                    // way.
                    this.remote.transact(9, obtain, obtain2, 0);
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        visionInfoV22 = VisionInfoV2.CREATOR.createFromParcel(obtain2);
                    } else {
                        visionInfoV22 = null;
                    }
                    return visionInfoV22;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void requestVisionAsyncV2(VisionInfoV2 visionInfoV2, String str, ICVResponse iCVResponse) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (visionInfoV2 != null) {
                        obtain.writeInt(1);
                        visionInfoV2.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeString(str);
                    obtain.writeStrongBinder(iCVResponse != null ? iCVResponse.asBinder() : null);
                    // Code 8 is one-way, the V2 counterpart of code 6.
                    this.remote.transact(8, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }
        }
    }
}
