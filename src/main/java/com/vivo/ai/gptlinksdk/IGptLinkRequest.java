package com.vivo.ai.gptlinksdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A running skill call, handed back across the link as a binder. Callers only pass it on
 * (SkillRequest, SkillCallback.onResult); it declares no calls of its own.
 */
public interface IGptLinkRequest extends IInterface {
    String DESCRIPTOR = "com.vivo.ai.gptlinksdk.IGptLinkRequest";

    abstract class Stub extends Binder implements IGptLinkRequest {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, else a proxy; null gives null. */
        public static IGptLinkRequest asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IGptLinkRequest) {
                return (IGptLinkRequest) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IGptLinkRequest {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
