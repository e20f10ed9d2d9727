/*
 * Defines a two-method binder interface: registerClient hands over a package name, an
 * IHybridClient and an int type, and execute sends an action with its params. asInterface returns
 * the local Stub in-process and a Proxy otherwise. Each Proxy method writes its arguments in the
 * order the Stub's onTransact reads them. registerClient blocks for a reply, while execute is sent
 * with FLAG_ONEWAY, so its caller does not wait and gets back neither a result nor a remote
 * exception.
 */
package com.vivo.hybrid.main.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHybridServer extends IInterface {
  void registerClient(String packageName, IHybridClient cb, int type) throws RemoteException;

  void execute(String action, String params) throws RemoteException;

  abstract class Stub extends Binder implements IHybridServer {
    private static final String DESCRIPTOR = "com.vivo.hybrid.main.aidl.IHybridServer";

    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION, 0 for registerClient and 1 for execute;
     * changing them on one side only would send calls to the wrong method.
     */
    static final int TRANSACTION_registerClient = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_execute = (IBinder.FIRST_CALL_TRANSACTION + 1);

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static IHybridServer asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IHybridServer))) {
        return ((IHybridServer) iin);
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
        case TRANSACTION_registerClient: {
          data.enforceInterface(DESCRIPTOR);
          String _arg0;
          _arg0 = data.readString();
          IHybridClient _arg1;
          // The client arrives as a binder and is wrapped by IHybridClient.Stub.asInterface, so
          // the server receives a local object, a Proxy, or null when the caller sent no client.
          _arg1 = IHybridClient.Stub.asInterface(data.readStrongBinder());
          int _arg2;
          _arg2 = data.readInt();
          this.registerClient(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_execute: {
          data.enforceInterface(DESCRIPTOR);
          String _arg0;
          _arg0 = data.readString();
          String _arg1;
          _arg1 = data.readString();
          // No reply is written because execute arrives as a one-way call with no reply parcel to
          // fill.
          this.execute(_arg0, _arg1);
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    private static class Proxy implements IHybridServer {
      private IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }


      @Override
      public void registerClient(String packageName, IHybridClient cb, int type) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(packageName);
          // A null client is written as a null binder, which the Stub's asInterface turns back
          // into null.
          data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
          data.writeInt(type);
          remote.transact(Stub.TRANSACTION_registerClient, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void execute(String action, String params) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(action);
          data.writeString(params);
          // With FLAG_ONEWAY the call returns without waiting for the remote side; no reply parcel
          // is obtained, so remote exceptions are never reported back.
          remote.transact(Stub.TRANSACTION_execute, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }
    }
  }
}
