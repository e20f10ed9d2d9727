/*
 * Client side of a Binder interface for asking a remote service for a brief. `asInterface` turns
 * an `IBinder` into an `IAIBriefService`: it returns the in-process object when the binder has
 * one, and otherwise a proxy that marshals each call into a `Parcel`. Both proxy methods write the
 * same layout: interface token, a presence flag followed by the request, then the callback binder.
 * They differ only in transaction code, 2 for `requestBrief` and 1 for `submitBrief`.
 */
package caltatix.service.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.vivo.aibrief.service.BriefRequest;

public interface IAIBriefService extends IInterface {
    void requestBrief(BriefRequest request, IBriefCallback callback) throws RemoteException;
    void submitBrief(BriefRequest request, IBriefCallback callback) throws RemoteException;

    abstract class CaltaTixServiceStub extends Binder implements IAIBriefService {
        public static IAIBriefService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls can go straight
            // to the object without marshalling.
            IInterface local = binder.queryLocalInterface("com.vivo.aibrief.service.IAIBriefAPI");
            if (local != null && local instanceof IAIBriefService) {
                return (IAIBriefService) local;
            }
            // A remote or foreign binder gets a proxy that turns each method call into a
            // transaction.
            return new CaltaTixServiceProxy(binder);
        }

        private static class CaltaTixServiceProxy implements IAIBriefService {
            private IBinder remote;
            CaltaTixServiceProxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void requestBrief(BriefRequest request, IBriefCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The receiving side checks this token before reading the rest, so it must
                    // match the descriptor it enforces.
                    _data.writeInterfaceToken("com.vivo.aibrief.service.IAIBriefAPI");
                    ParcelWriter.writeParcelable(_data, request, 0);
                    _data.writeStrongInterface(callback);
                    // Flags 0 make this a two-way call, which blocks until the remote side writes
                    // a reply.
                    remote.transact(2, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply, so remote
                    // failures surface as exceptions here.
                    _reply.readException();
                } finally {
                    // Runs in `finally`, so both pooled parcels are returned even when `transact`
                    // or `readException` throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void submitBrief(BriefRequest request, IBriefCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.aibrief.service.IAIBriefAPI");
                    ParcelWriter.writeParcelable(_data, request, 0);
                    _data.writeStrongInterface(callback);
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    class ParcelWriter {
        private static <T extends Parcelable> void writeParcelable(Parcel dest, T value, int flags) {
            // A leading int of 1 or 0 tells the reader whether an object follows, so a null
            // request is sent as just the 0.
            if (value != null) {
                dest.writeInt(1);
                value.writeToParcel(dest,flags);
            } else {
                dest.writeInt(0);
            }
        }
    }
}
