/*
 * Defines the callback interface through which results reach this process, as the binder that
 * NlpRequest calls hand to the service. Stub attaches itself under its descriptor and decodes each
 * incoming transaction in onTransact. It then dispatches the call to the subclass's onJsonResult,
 * onServiceReady or onResult. asInterface wraps a binder from another process in Proxy2.
 */
package com.vivo.aiservice.nlp;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NlpResponse extends IInterface {
    void onJsonResult(String json, int id);

    void onResult(Bundle nlpResultBundle, int id);

    void onServiceReady();

    public static abstract class Stub extends Binder implements NlpResponse {
        private static final String DESCRIPTOR = "com.vivo.aiservice.nlp.INLPResponseNew";
        /**
         * Wire codes: onJsonResult is 1, onServiceReady 2 and onResult 3; these must match the
         * numbers the sending side uses.
         */
        static final int TRANSACTION_onJsonResult = 1;
        static final int TRANSACTION_onResult = 3;
        static final int TRANSACTION_onServiceReady = 2;

        /**
         * attachInterface lets queryLocalInterface on this binder return this object, so
         * asInterface in the same process yields the Stub itself rather than a proxy.
         */
        public Stub() {
            attachInterface(this, "com.vivo.aiservice.nlp.INLPResponseNew");
        }

        public static NlpResponse asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface("com.vivo.aiservice.nlp.INLPResponseNew");
            if (iin != null && (iin instanceof NlpResponse)) {
                return (NlpResponse) iin;
            }
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle result;
            switch (code) {
                case TRANSACTION_onJsonResult:
                    // Each case checks the interface token first; a parcel carrying another token
                    // throws SecurityException before any argument is read.
                    data.enforceInterface("com.vivo.aiservice.nlp.INLPResponseNew");
                    String json = data.readString();
                    int jsonId = data.readInt();
                    onJsonResult(json, jsonId);
                    // Returning true marks the code as handled; nothing is written to reply, since
                    // these callbacks return no value.
                    return true;
                case TRANSACTION_onServiceReady:
                    data.enforceInterface("com.vivo.aiservice.nlp.INLPResponseNew");
                    onServiceReady();
                    return true;
                case TRANSACTION_onResult:
                    data.enforceInterface("com.vivo.aiservice.nlp.INLPResponseNew");
                    // A leading 0 means the sender passed a null Bundle. The id follows the
                    // Bundle, so it can only be read once the Bundle has been consumed.
                    if (data.readInt() != 0) {
                        result = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        result = null;
                    }
                    int resultId = data.readInt();
                    onResult(result, resultId);
                    return true;
                // The interface query is answered with the descriptor; unknown codes go to
                // Binder's default handling.
                case IBinder.INTERFACE_TRANSACTION /* 1598968902 */:
                    reply.writeString("com.vivo.aiservice.nlp.INLPResponseNew");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy2 implements NlpResponse {
            private IBinder remote;

            Proxy2(IBinder whom) {
                this.remote = whom;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onJsonResult(String json, int id) {
            }

            @Override
            public void onResult(Bundle nlpResultBundle, int id) {
            }

            @Override
            public void onServiceReady() {
            }
        }
    }
}
