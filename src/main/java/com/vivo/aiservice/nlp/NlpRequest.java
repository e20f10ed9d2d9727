/*
 * Defines a binder interface for sending NLP requests to another process, along with the
 * client-side code that marshals each call. Stub.asInterface turns an IBinder into a usable
 * NlpRequest: it returns the local object when the binder lives in this process and otherwise
 * wraps the binder in Proxy2. Each Proxy2 method writes the interface token and its arguments into
 * a pooled Parcel and sends them with a fixed transaction code. For two-way calls it then reads
 * back an exception slot and the result, in the same order the service wrote them. Callbacks
 * travel as the binders of NlpResponse objects.
 */
package com.vivo.aiservice.nlp;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface NlpRequest extends IInterface {
    Bundle processSync(Bundle input) throws RemoteException;

    void processAsync(Bundle input, NlpResponse callback, int id) throws RemoteException;

    int initSession(String sessionId, String pkgName, NlpResponse callback, int option) throws RemoteException;

    int queryCandidates(String input, String bizCode, String areaCode, String bundleId, String from, String to, List<String> out) throws RemoteException;

    void registerCallback(NlpResponse callback) throws RemoteException;

    void unregisterCallback(NlpResponse callback) throws RemoteException;

    public static abstract class Stub extends Binder implements NlpRequest {
        /**
         * Returns null for a null binder. queryLocalInterface yields the implementation itself
         * only when it was registered in this process under the same descriptor, so in-process
         * calls skip marshalling. Any other binder is wrapped in a proxy whose calls become
         * transactions.
         */
        public static NlpRequest asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface("com.vivo.aiservice.nlp.INLPRequestNew");
            if (iin != null && iin instanceof NlpRequest) {
                return (NlpRequest) iin;
            }
            return new Proxy2(obj);
        }

        private static class Proxy2 implements NlpRequest {
            /**
             * Binder of the service; every call is sent through it, and asBinder hands it back
             * when the proxy itself has to be written into a parcel.
             */
            private IBinder remote;

            Proxy2(IBinder whom) {
                this.remote = whom;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public Bundle processSync(Bundle nlpInputBundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first so the receiving side can check that the parcel targets
                    // this interface before it reads any argument.
                    _data.writeInterfaceToken("com.vivo.aiservice.nlp.INLPRequestNew");
                    // A leading 1 or 0 tells the receiver whether a Bundle follows, so a null
                    // input is carried as a lone 0.
                    if (nlpInputBundle != null) {
                        _data.writeInt(1);
                        nlpInputBundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 4 selects processSync on the service; the call blocks until the reply
                    // parcel has been filled.
                    this.remote.transact(4, _data, _reply, 0);
                    // readException rethrows any exception the service reported before the result
                    // is touched. After it, a reply starting with 1 carries a Bundle and 0 means
                    // null.
                    _reply.readException();
                    return _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void processAsync(Bundle nlpInputBundle, NlpResponse callback, int option) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.aiservice.nlp.INLPRequestNew");
                    if (nlpInputBundle != null) {
                        _data.writeInt(1);
                        nlpInputBundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null callback is written as a null binder rather than being skipped, so
                    // the int that follows stays in its expected position.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(option);
                    // FLAG_ONEWAY with no reply parcel makes this return without waiting for the
                    // service, so neither a result nor a service-side exception reaches the
                    // caller.
                    this.remote.transact(5, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public int initSession(String sessionId, String pkgName, NlpResponse callback, int option) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.aiservice.nlp.INLPRequestNew");
                    _data.writeString(sessionId);
                    _data.writeString(pkgName);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(option);
                    // Code 3; the int read after the exception slot is the service's return value
                    // for the session request.
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int queryCandidates(String input, String bizCode, String areaCode, String bundleId, String from, String to, List<String> outCandidates) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.aiservice.nlp.INLPRequestNew");
                    _data.writeString(input);
                    _data.writeString(bizCode);
                    _data.writeString(areaCode);
                    _data.writeString(bundleId);
                    _data.writeString(from);
                    _data.writeString(to);
                    this.remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                    // The status int must be read before the list because the service writes them
                    // in that order; readStringList then fills outCandidates in place, so the
                    // caller sees the candidates in the list it passed.
                    int _result = _reply.readInt();
                    _reply.readStringList(outCandidates);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(NlpResponse callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.aiservice.nlp.INLPRequestNew");
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Codes 1 and 2 register and unregister the callback; both are one-way, so the
                    // call returns before the service has acted on it.
                    this.remote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(NlpResponse callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.aiservice.nlp.INLPRequestNew");
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(2, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
