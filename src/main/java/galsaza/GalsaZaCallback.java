/*
 * Defines the callback interface a remote service calls to report on an update, plus a Binder stub
 * that turns incoming transactions into calls on that interface. Transaction codes 1 to 9 each map
 * to one method. The stub checks the interface token, reads the arguments from the parcel in the
 * order the sender wrote them, and calls the abstract method a subclass supplies. Every method
 * ends with a GalsaZaResponse that may be null, decoded through ParcelUtils from a presence flag
 * followed by its fields.
 */
package galsaza;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.vivo.aiservice.galsaza.GalsaZaResponse;

public interface GalsaZaCallback extends IInterface {
    void onCancel(String str, GalsaZaResponse galsaZaResponse);

    void onCodeResult(String str, int i, GalsaZaResponse galsaZaResponse);

    void onError(String str, GalsaZaResponse galsaZaResponse);

    void onFailure(String str, int i, String str2, GalsaZaResponse galsaZaResponse);

    void onFinished(GalsaZaResponse galsaZaResponse);

    void onProgress(String str, long j, long j2, GalsaZaResponse galsaZaResponse);

    void onResult(String str, GalsaZaResponse galsaZaResponse);

    void onStart(String str, GalsaZaResponse galsaZaResponse);

    /**
     * Unlike the other methods, the int comes before the string here, so the sender of code 7 must
     * write them in that order.
     */
    void onStatus(int i, String str, GalsaZaResponse galsaZaResponse);

    public static abstract class GalsaZaCallbackStub extends Binder implements GalsaZaCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        /**
         * Registering this object under the descriptor lets queryLocalInterface on this binder,
         * within the same process, hand back this object itself instead of a proxy.
         */
        public GalsaZaCallbackStub() {
            attachInterface(this, "com.vivo.aiservice.galsaza.IMLUpdateCallback");
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes in the user call range must start with this interface's token;
            // enforceInterface throws on a mismatch before any argument is read.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.vivo.aiservice.galsaza.IMLUpdateCallback");
            }
            // interface descriptor query
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.vivo.aiservice.galsaza.IMLUpdateCallback");
                return true;
            }
            // Arguments are read strictly in sequence, so each case must match the sender's write
            // order exactly; reading one field out of order shifts every later read. None of these
            // cases writes anything to reply.
            switch (code) {
                case 1:
                    onResult(data.readString(), ParcelUtils.readNullableParcelable(data, GalsaZaResponse.CREATOR));
                    break;
                case 2:
                    onError(data.readString(), ParcelUtils.readNullableParcelable(data, GalsaZaResponse.CREATOR));
                    break;
                case 3:
                    onProgress(data.readString(), data.readLong(), data.readLong(), ParcelUtils.readNullableParcelable(data, GalsaZaResponse.CREATOR));
                    break;
                case 4:
                    onStart(data.readString(), ParcelUtils.readNullableParcelable(data, GalsaZaResponse.CREATOR));
                    break;
                case 5:
                    onFailure(data.readString(), data.readInt(), data.readString(), ParcelUtils.readNullableParcelable(data, GalsaZaResponse.CREATOR));
                    break;
                case 6:
                    onCodeResult(data.readString(), data.readInt(), ParcelUtils.readNullableParcelable(data, GalsaZaResponse.CREATOR));
                    break;
                case 7:
                    onStatus(data.readInt(), data.readString(), ParcelUtils.readNullableParcelable(data, GalsaZaResponse.CREATOR));
                    break;
                case 8:
                    onCancel(data.readString(), ParcelUtils.readNullableParcelable(data, GalsaZaResponse.CREATOR));
                    break;
                case 9:
                    onFinished(ParcelUtils.readNullableParcelable(data, GalsaZaResponse.CREATOR));
                    break;
                default:
                    // Codes outside 1 to 9 go to Binder's own handling, which returns false for
                    // codes it does not recognise.
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }
    }

    public static class ParcelUtils {
        private static <T> T readNullableParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            // A nonzero int means the fields follow, and zero means null with nothing more read,
            // so a null response takes only the four-byte flag.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }
}
