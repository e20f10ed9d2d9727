/*
 * Defines the client side of a Binder interface for a computer-vision service. Callers turn a raw
 * IBinder into an ICVRequest with Stub.asInterface. Each call on the returned proxy writes the
 * interface token and then its arguments into a Parcel, and sends it under its own transaction
 * code. processVision, processVisionV2, processFile and sendRequest block for a reply and read an
 * exception header before the result. The listener calls and the async calls are sent one-way and
 * return at once. Results of async calls can come back only through the ICVResponse passed in,
 * whose binder travels in the same Parcel.
 */
package com.vivo.aiservice.cv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Each method has a fixed transaction code that the receiving side must share: registerListener 1,
 * unregisterListener 2, sendRequest 3, processFile 4, oneWayRequest 5, requestVisionAsync 6,
 * processVision 7, requestVisionAsyncV2 8, processVisionV2 9.
 */
public interface ICVRequest extends IInterface {
    void registerListener(ICVResponse iCVResponse) throws RemoteException;

    void unregisterListener(ICVResponse iCVResponse) throws RemoteException;

    VisionInfo processVision(VisionInfo visionInfo, String data) throws RemoteException;

    int processFile(ParcelFileDescriptor parcelFileDescriptor, int data0, int data1, String optType, ICVResponse iCVResponse, int serial) throws RemoteException;

    int sendRequest(String data, String optType, ICVResponse iCVResponse, int serial) throws RemoteException;

    void oneWayRequest(String data, String optType) throws RemoteException;

    void requestVisionAsync(VisionInfo visionInfo, String data, ICVResponse iCVResponse) throws RemoteException;

    VisionInfoV2 processVisionV2(VisionInfoV2 visionInfoV2, String data) throws RemoteException;

    void requestVisionAsyncV2(VisionInfoV2 visionInfoV2, String data, ICVResponse iCVResponse) throws RemoteException;

    abstract class Stub extends Binder implements ICVRequest {
        /**
         * Interface token written first in every request Parcel, so the receiver can check which
         * interface a call targets before reading its arguments.
         */
        private static final String DESCRIPTOR = "com.vivo.aiservice.cv.ICVRequest";

        public static ICVRequest asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A binder that lives in this process and was attached under DESCRIPTOR returns the
            // object itself, so calls are direct method calls. Any other binder, including a local
            // object that is not an ICVRequest, is wrapped in a Proxy2 that marshals each call. A
            // null binder gives null.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof ICVRequest)) ? new Proxy2(iBinder) : (ICVRequest) queryLocalInterface;
        }

        /**
         * Holds only the remote binder. Each method obtains its Parcels, writes the token and
         * arguments in a fixed order, transacts, and recycles the Parcels in finally, so they go
         * back to the pool even when transact throws.
         */
        private static class Proxy2 implements ICVRequest {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void registerListener(ICVResponse iCVResponse) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null listener is still written as a null binder rather than skipped, so
                    // the slot stays in the Parcel and the receiver's read order stays aligned.
                    _data.writeStrongBinder(iCVResponse != null ? iCVResponse.asBinder() : null);
                    // FLAG_ONEWAY with a null reply Parcel means the call returns without waiting
                    // for the service. A failure inside the service never reaches the caller; only
                    // a failure to deliver can raise RemoteException.
                    this.remote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unregisterListener(ICVResponse iCVResponse) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder(iCVResponse != null ? iCVResponse.asBinder() : null);
                    this.remote.transact(2, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public VisionInfo processVision(VisionInfo visionInfo, String data) throws RemoteException {
                VisionInfo result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A nullable Parcelable is preceded by a 1/0 presence marker. For example,
                    // processVision(null, "x") sends the token, then 0, then "x", with no
                    // VisionInfo body.
                    if (visionInfo != null) {
                        _data.writeInt(1);
                        visionInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(data);
                    // Synchronous call that blocks until the service replies. readException must
                    // come first because the reply starts with the exception header, and it
                    // rethrows a remote failure here.
                    this.remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                    // The reply uses the same marker: 0 means the service returned null, and any
                    // other value means a VisionInfo body follows.
                    if (_reply.readInt() != 0) {
                        result = VisionInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        result = null;
                    }
                    return result;
                } finally {
                    // Both Parcels are recycled whether transact or readException succeeded or
                    // threw. By then the result has already been built from the reply.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int processFile(ParcelFileDescriptor parcelFileDescriptor, int data0, int data1, String optType, ICVResponse iCVResponse, int serial) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (parcelFileDescriptor != null) {
                        _data.writeInt(1);
                        // The descriptor is sent through the binder, so the service receives its
                        // own handle to the same open file. With flags 0 the caller's descriptor
                        // stays open and remains the caller's to close.
                        parcelFileDescriptor.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(data0);
                    _data.writeInt(data1);
                    _data.writeString(optType);
                    _data.writeStrongBinder(iCVResponse != null ? iCVResponse.asBinder() : null);
                    // The service reads the int arguments, the optType string, the listener and the
                    // trailing int in exactly this sequence.
                    _data.writeInt(serial);
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    // The int result is read only after readException, so a remote failure
                    // surfaces as an exception instead of a value.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int sendRequest(String data, String optType, ICVResponse iCVResponse, int serial) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(data);
                    _data.writeString(optType);
                    _data.writeStrongBinder(iCVResponse != null ? iCVResponse.asBinder() : null);
                    // Same layout as processFile without the descriptor and the two ints: token,
                    // data, optType, listener binder, serial.
                    _data.writeInt(serial);
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void oneWayRequest(String data, String optType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(data);
                    _data.writeString(optType);
                    // This call has no listener and no reply, so the caller learns nothing about
                    // the outcome.
                    this.remote.transact(5, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void requestVisionAsync(VisionInfo visionInfo, String data, ICVResponse iCVResponse) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (visionInfo != null) {
                        _data.writeInt(1);
                        visionInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(data);
                    _data.writeStrongBinder(iCVResponse != null ? iCVResponse.asBinder() : null);
                    // Nothing comes back from this call. A result can arrive only through the
                    // listener passed in, so a null listener leaves the caller with no way to
                    // receive one.
                    this.remote.transact(6, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped binder, so passing this proxy into another call forwards the
                // original remote object.
                return this.remote;
            }

            @Override
            public VisionInfoV2 processVisionV2(VisionInfoV2 visionInfoV2, String data) throws RemoteException {
                VisionInfoV2 result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (visionInfoV2 != null) {
                        _data.writeInt(1);
                        visionInfoV2.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(data);
                    // Same layout and null handling as processVision, but under code 9 and
                    // carrying VisionInfoV2 both ways.
                    this.remote.transact(9, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result = VisionInfoV2.CREATOR.createFromParcel(_reply);
                    } else {
                        result = null;
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestVisionAsyncV2(VisionInfoV2 visionInfoV2, String data, ICVResponse iCVResponse) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (visionInfoV2 != null) {
                        _data.writeInt(1);
                        visionInfoV2.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(data);
                    _data.writeStrongBinder(iCVResponse != null ? iCVResponse.asBinder() : null);
                    // One-way twin of processVisionV2 under code 8. The result can arrive only
                    // through the listener.
                    this.remote.transact(8, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
