/*
 * Binder IPC contract with a single call, isEnabled. The stub checks the interface token on every
 * incoming user call code. It answers the interface-descriptor query with that same token. For
 * code 2 it writes a no-exception header followed by the boolean as an int, 1 or 0. All other
 * codes fall through to Binder's default handling.
 */
package brivotix.ipc;

public interface ConventientToolService extends android.os.IInterface
{
  /** Local-side IPC stub for ConventientToolService. */
  static abstract class Stub extends android.os.Binder implements ConventientToolService
  {
    /** Construct the stub and attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, "com.vivo.sidedockplugin.IConventientToolService");
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      // The token is only enforced in the user call range, so system transactions such as the
      // descriptor query are answered without it.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION)
      {
        data.enforceInterface("com.vivo.sidedockplugin.IConventientToolService");
      }
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString("com.vivo.sidedockplugin.IConventientToolService");
          return true;
        }
        case 2: // isEnabled
        {
          boolean result = this.isEnabled();
          reply.writeNoException();
          reply.writeInt(result ? 1 : 0);
          break;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }
  }
  public boolean isEnabled();
}
