/*
 * Defines a binder interface with a single callback(action, status, param) call, plus the Stub and
 * Proxy that carry it between processes. asInterface returns the local Stub when the binder lives
 * in the same process, otherwise a Proxy that writes the arguments into a Parcel and sends them
 * with transact. The Stub's onTransact reads them back in the same order and calls the subclass's
 * callback. The call is two-way, so the caller waits and any exception the remote side records is
 * rethrown.
 */
package com.vivo.hybrid.main.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHybridClient extends IInterface {
  void callback(java.lang.String action, int status, java.lang.String param) throws RemoteException;

  abstract public static class Stub extends Binder implements IHybridClient {
    private static final String DESCRIPTOR = "com.vivo.hybrid.main.aidl.IHybridClient";

    /**
     * Transaction code shared by Proxy and Stub; both sides must use the same value.
     */
    static final int TRANSACTION_callback = (IBinder.FIRST_CALL_TRANSACTION + 0);

    public Stub() {
      // Registering this object under the descriptor lets queryLocalInterface in asInterface find
      // it for in-process callers.
      this.attachInterface(this, DESCRIPTOR);
    }

    public static IHybridClient asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IHybridClient))) {
        return ((IHybridClient) iin);
      }
      return new Stub.Proxy(obj);
    }


    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_callback: {
          // enforceInterface throws SecurityException if the caller's token differs from this
          // descriptor; the reads must follow the Proxy's write order: string, int, string.
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          java.lang.String _arg2;
          _arg2 = data.readString();
          this.callback(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
      }
      // Unknown codes fall back to Binder's handling, which returns false for codes it does not
      // recognise.
      return super.onTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    private static class Proxy implements IHybridClient {
      private IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }


      @Override
      public void callback(java.lang.String action, int status, java.lang.String param) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(action);
          data.writeInt(status);
          data.writeString(param);
          remote.transact(Stub.TRANSACTION_callback, data, reply, 0);
          // Rethrows any exception the Stub side wrote to the reply; both parcels are recycled in
          // finally even when transact throws.
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }

  }
}
