/*
 * Provides the client side of an update service reached over Binder. checkUpdate asks for a
 * response and blocks, while requestUpdate, unsubscribe, cancelUpdate and subscribe send a request
 * plus a callback without waiting. asInterface chooses between an object living in the same
 * process and GalsaZaServerProxy, which writes each call into a Parcel under the DESCRIPTOR token
 * and passes it to the remote binder. ParcelHelper frames a possibly null request or response with
 * a presence flag so both sides read the same layout.
 */
package galsaza;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.vivo.aiservice.galsaza.GalsaZaRequest;
import com.vivo.aiservice.galsaza.GalsaZaResponse;

public interface GalsaZaServer extends IInterface {
    /**
     * Written as the interface token at the start of every parcel the proxy sends, and used as the
     * lookup key for queryLocalInterface in asInterface.
     */
    public static final String DESCRIPTOR = "com.vivo.aiservice.galsaza.IMLUpdateServer";

    GalsaZaResponse checkUpdate(GalsaZaRequest galsaZaRequest) throws RemoteException;

    void cancelUpdate(GalsaZaRequest galsaZaRequest, GalsaZaCallback galsaZaCallback) throws RemoteException;

    void requestUpdate(GalsaZaRequest galsaZaRequest, GalsaZaCallback galsaZaCallback) throws RemoteException;

    void subscribe(GalsaZaRequest galsaZaRequest, GalsaZaCallback galsaZaCallback) throws RemoteException;

    void unsubscribe(GalsaZaRequest galsaZaRequest, GalsaZaCallback galsaZaCallback) throws RemoteException;

    public static abstract class GalsaZaServerStub extends Binder implements GalsaZaServer {
        /**
         * Returns null for a null binder. A local object registered under DESCRIPTOR is returned
         * directly, so calls skip parceling. Anything else is wrapped in a new proxy on every
         * call, so two calls give two distinct proxies over the same binder.
         */
        public static GalsaZaServer asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(GalsaZaServer.DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof GalsaZaServer)) {
                return (GalsaZaServer) queryLocalInterface;
            }
            return new GalsaZaServerProxy(iBinder);
        }

        private static class GalsaZaServerProxy implements GalsaZaServer {
            /**
             * The binder every transaction goes to; asBinder hands out this binder rather than the
             * proxy.
             */
            private IBinder remote;

            GalsaZaServerProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // galsaza.GalsaZaServer
            public void requestUpdate(GalsaZaRequest galsaZaRequest, GalsaZaCallback galsaZaCallback) throws RemoteException {
                // The four one-way calls share one layout: interface token, request flag and
                // fields, then the callback as a strong binder. Only the code differs: 1
                // requestUpdate, 2 unsubscribe, 3 cancelUpdate, 4 subscribe.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(GalsaZaServer.DESCRIPTOR);
                    ParcelHelper.writeNullableParcelable(data, galsaZaRequest, 0);
                    data.writeStrongInterface(galsaZaCallback);
                    // FLAG_ONEWAY: the call returns without waiting, no reply parcel is
                    // used, and exceptions thrown by the server do not reach this caller.
                    this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the pooled parcel even when transact throws.
                    data.recycle();
                }
            }

            @Override // galsaza.GalsaZaServer
            public void unsubscribe(GalsaZaRequest galsaZaRequest, GalsaZaCallback galsaZaCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(GalsaZaServer.DESCRIPTOR);
                    ParcelHelper.writeNullableParcelable(data, galsaZaRequest, 0);
                    data.writeStrongInterface(galsaZaCallback);
                    this.remote.transact(2, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // galsaza.GalsaZaServer
            public void cancelUpdate(GalsaZaRequest galsaZaRequest, GalsaZaCallback galsaZaCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(GalsaZaServer.DESCRIPTOR);
                    ParcelHelper.writeNullableParcelable(data, galsaZaRequest, 0);
                    data.writeStrongInterface(galsaZaCallback);
                    this.remote.transact(3, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // galsaza.GalsaZaServer
            public void subscribe(GalsaZaRequest galsaZaRequest, GalsaZaCallback galsaZaCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(GalsaZaServer.DESCRIPTOR);
                    ParcelHelper.writeNullableParcelable(data, galsaZaRequest, 0);
                    data.writeStrongInterface(galsaZaCallback);
                    this.remote.transact(4, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // galsaza.GalsaZaServer
            public GalsaZaResponse checkUpdate(GalsaZaRequest galsaZaRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(GalsaZaServer.DESCRIPTOR);
                    ParcelHelper.writeNullableParcelable(data, galsaZaRequest, 0);
                    // Flags 0 makes this a blocking call: the thread waits until the remote side
                    // has filled reply.
                    this.remote.transact(5, data, reply, 0);
                    // Rethrows any exception the remote side wrote into reply before a result is
                    // read; on success the reply carries the response as a presence flag plus
                    // fields.
                    reply.readException();
                    return ParcelHelper.readNullableParcelable(reply, GalsaZaResponse.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public static class ParcelHelper {
        private static <T> T readNullableParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        private static <T extends Parcelable> void writeNullableParcelable(Parcel parcel, T value, int flags) {
            // Writes 1 followed by the fields for a present value, or only 0 for null.
            // readNullableParcelable expects exactly this framing, so a different flag on either
            // side would misread every following field.
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, flags);
                return;
            }
            parcel.writeInt(0);
        }
    }
}
