/*
 * Receiving side of the callback that the service calls back into. The stub registers itself under
 * a descriptor so that local lookups find it. `onTransact` unmarshals each incoming call and
 * dispatches it: code 1 reads an optional `AIBriefResult` and calls `onResult`, and code 2 reads
 * message, code and sub-code and calls `onError`. Subclasses supply those two methods.
 */
package caltatix.service.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.vivo.aibrief.service.AIBriefResult;

public interface IBriefCallback extends IInterface {
    void onResult(AIBriefResult result) ;

    void onError(String errorMessage, int errorCode, String subCode);


    abstract class BriefCallbackStub extends Binder implements IBriefCallback {
        public BriefCallbackStub() {
            // Attaching the descriptor lets `queryLocalInterface` on this binder return this
            // object when caller and callee share a process.
            this.attachInterface(this, "com.vivo.aibrief.service.IBriefCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry an interface token, so system codes such as
            // `INTERFACE_TRANSACTION` skip the check.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.vivo.aibrief.service.IBriefCallback");
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.vivo.aibrief.service.IBriefCallback");
                    return true;
                }
                case 1: {
                    AIBriefResult result = ParcelReader.readParcelable(data, AIBriefResult.CREATOR);
                    onResult(result);
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    // Fields must be read in the order the sender wrote them: string, int, string.
                    String message = data.readString();
                    int code1 = data.readInt();
                    String subCode = data.readString();
                    onError(message, code1, subCode);
                    reply.writeNoException();
                    return true;
                }
            }
            // Any unknown code falls through to `Binder`'s default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    class ParcelReader {
        private static <T> T readParcelable(Parcel src, Parcelable.Creator<T> creator) {
            // A 0 presence flag means the sender wrote null, so nothing is read and null is passed
            // to `onResult`.
            if (src.readInt() != 0) {
                return creator.createFromParcel(src);
            }
            return null;
        }
    }

}
