/*
 * Client proxy for the ISignInService binder. Each method fills a parcel from obtainParcel in a
 * fixed argument order and sends it with its own transaction code: 12 for signIn, 7 for
 * setAccountMode and 9 for saveAccountState.
 */
package signin;

import account.AccountKey;
import ipc.ParcelHelper;
import ipc.ProxyBase;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class SignInServiceProxy extends ProxyBase implements IInterface {

	SignInServiceProxy(IBinder service) {
		super(service, "com.google.android.gms.signin.internal.ISignInService");
	}

	public final void signIn(SignInRequest request, SignInCallbacks callbacks) throws RemoteException {
		Parcel data = obtainParcel();
		ParcelHelper.writeParcelable(data, request);
		// The callbacks go across as a binder, which gives the remote side an object it can call
		// back on.
		ParcelHelper.writeBinder(data, callbacks);
		transact(12, data);
	}

	public final void setAccountMode( int mode) throws RemoteException {
		Parcel data = obtainParcel();
		data.writeInt(mode);
		transact(7, data);
	}

	public final void saveAccountState( AccountKey accountKey, int count, boolean flag) throws RemoteException {
		Parcel data = obtainParcel();
		ParcelHelper.writeBinder(data, accountKey);
		data.writeInt(count);
		// The boolean is sent as the int 1 or 0.
		data.writeInt(flag ? 1 : 0);
		transact(9, data);
	}
}
