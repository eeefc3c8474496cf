package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the base of the install-referrer AIDL stub (installreferrer/*), under the name
 * that copy uses: a local binder that is its own interface.
 */
public abstract class BinderStub extends Binder implements IInterface {

    @Override
    public IBinder asBinder() {
        return this;
    }
}
