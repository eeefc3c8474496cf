/*
 * Binder interface for asking a remote service for install referrer data returned in a Bundle.
 * Stub.asInterface returns null for a null binder, and returns the local object when the binder
 * was attached in this process under the descriptor and implements this interface. Otherwise it
 * wraps the binder in a Proxy, which writes the argument Bundle, sends it through transact and
 * reads the reply Bundle.
 */
package installreferrer;

import binder.BinderParcels;
import binder.BinderProxy;
import binder.BinderStub;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InstallReferrerService extends IInterface {
    abstract class Stub extends BinderStub implements InstallReferrerService {
        public static InstallReferrerService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns an object only when the binder was attached locally
            // under this exact descriptor string.
            IInterface iface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            if (iface instanceof InstallReferrerService) {
                return (InstallReferrerService) iface;
            }
            return new Proxy(binder);
        }

        public static class Proxy extends BinderProxy implements InstallReferrerService {
            Proxy(IBinder remote) {
                super(remote);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle referrer) throws RemoteException {
                Parcel data = obtainParcel();
                BinderParcels.writeParcelable(data, referrer);
                Parcel reply = transact(data);
                Bundle result = BinderParcels.readParcelable(reply, Bundle.CREATOR);
                // The reply is recycled only after the result has been read from it.
                reply.recycle();
                return result;
            }
        }
    }

    Bundle getInstallReferrer(Bundle param) throws RemoteException;
}
