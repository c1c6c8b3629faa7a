/*
 * Binder base that attaches itself under a descriptor and answers transactions by passing them to
 * handleTransaction, which subclasses override and which returns false by default.
 */
package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder
  implements IInterface
{
  public BinderStub(String descriptor)
  {
    attachInterface(this, descriptor);
  }

  @Override
  public final IBinder asBinder()
  {
    return this;
  }

  public boolean handleTransaction(int code, Parcel data, Parcel reply, int flags)
  {
    return false;
  }

  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    // codes above the user range are system transactions handled by Binder itself
    if (code > IBinder.LAST_CALL_TRANSACTION) {
      // A system code that Binder did not handle still falls through to handleTransaction.
      if (super.onTransact(code, data, reply, flags)) {
        return true;
      }
    }
    else
    {
      // Rejects parcels whose interface token differs from the descriptor and reads past the
      // token, so handleTransaction starts reading right at the arguments.
      data.enforceInterface(getInterfaceDescriptor());
    }
    return handleTransaction(code, data, reply, flags);
  }
}
