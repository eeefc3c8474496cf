package account;

import android.os.IInterface;

/**
 * Stand-in for the Play services account accessor binder interface (IAccountAccessor), under the
 * name the decompiled signin/* copies use; only passed on as a binder.
 */
public interface AccountKey extends IInterface {
}
