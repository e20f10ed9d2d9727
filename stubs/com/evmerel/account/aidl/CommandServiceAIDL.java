// Stands in for the account app's AIDL com.evmerel.account.aidl.CommandServiceAIDL (that app's
// interface, not in the tree): the command service takes the caller's result callback and its
// commands. Same-process binders only (the stand-in account service is local).
package com.evmerel.account.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface CommandServiceAIDL extends IInterface {
    void registerCommandCallBack(String caller, CommandCallBack callback) throws RemoteException;

    void doCommand(String packageName, Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements CommandServiceAIDL {
        private static final String DESCRIPTOR = "com.evmerel.account.aidl.CommandServiceAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static CommandServiceAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof CommandServiceAIDL ? (CommandServiceAIDL) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
