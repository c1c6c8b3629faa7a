package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder
  implements IInterface
{
  public BinderStub(String paramString)
  {
    attachInterface(this, paramString);
  }

  @Override
  public final IBinder asBinder()
  {
    return this;
  }

  public boolean handleTransaction(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
  {
    return false;
  }

  /**
   * Codes above 16777215 (IBinder.LAST_CALL_TRANSACTION) that Binder does not handle still reach
   * handleTransaction.
   */
  @Override
  public final boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
    throws RemoteException
  {
    // codes above the user range are system transactions handled by Binder itself
    if (paramInt1 > 16777215) {
      if (super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2)) {
        return true;
      }
    }
    else
    {
      // A caller whose interface token differs from this stub's descriptor fails here, before
      // handleTransaction runs.
      paramParcel1.enforceInterface(getInterfaceDescriptor());
    }
    return handleTransaction(paramInt1, paramParcel1, paramParcel2, paramInt2);
  }
}
