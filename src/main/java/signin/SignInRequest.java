/*
 * Parcelable sign-in request holding a version and an AuthRequest, written as tagged fields 1 and
 * 2 inside a header frame. SignInServiceProxy.signIn sends it, and SignInRequestCreator rebuilds
 * it.
 */
package signin;

import account.AuthRequest;
import safeparcel.ParcelWriter;
import safeparcel.ParcelableBase;

import android.os.Parcel;
import android.os.Parcelable;

public final class SignInRequest extends ParcelableBase {

	final AuthRequest request;
	final int version;
	public static final Parcelable.Creator<SignInRequest> CREATOR = new SignInRequestCreator();

	SignInRequest(int version, AuthRequest request) {
		this.version = version;
		this.request = request;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		int pos = ParcelWriter.beginHeader(dest);
		ParcelWriter.writeInt(dest, 1, this.version);
		ParcelWriter.writeParcelable(dest, 2, this.request, flags, false);
		ParcelWriter.endHeader(dest, pos);
	}
}
