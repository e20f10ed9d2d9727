// Stands in for the account app's AIDL com.evmerel.account.aidl.CommandCallBack (that app's
// interface, not in the tree): the account service answers a command with the caller's package
// and a result bundle. Same-process binders only (the stand-in account service is local).
package com.evmerel.account.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface CommandCallBack extends IInterface {
    void onResult(String packageName, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements CommandCallBack {
        private static final String DESCRIPTOR = "com.evmerel.account.aidl.CommandCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static CommandCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof CommandCallBack ? (CommandCallBack) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
