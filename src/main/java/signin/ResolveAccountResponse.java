/*
 * Parcelable response holding a version, a ConnectionResult and AccountData, written as tagged
 * fields 1 to 3 inside a header frame and read back by ResolveAccountResponseCreator.
 * SignInCallbacksStub decodes it for transaction code 8 and passes it to onResolveAccountResponse.
 * The getters return the stored nested objects.
 */
package signin;

import account.AccountData;
import safeparcel.ParcelWriter;
import safeparcel.ParcelableBase;
import common.ConnectionResult;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResolveAccountResponse extends ParcelableBase {
	final int version;
	private final ConnectionResult connectionResult;
	private final AccountData accountData;
	public static final Parcelable.Creator<ResolveAccountResponse> CREATOR = new ResolveAccountResponseCreator();

	ResolveAccountResponse(int version, ConnectionResult connectionResult, AccountData accountData) {
		this.version = version;
		this.connectionResult = connectionResult;
		this.accountData = accountData;
	}

	public final ConnectionResult getConnectionResult() {
		return this.connectionResult;
	}

	public final AccountData getAccountData() {
		return this.accountData;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		int pos = ParcelWriter.beginHeader(dest);
		ParcelWriter.writeInt(dest, 1, this.version);
		ParcelWriter.writeParcelable(dest, 2, this.connectionResult, flags, false);
		ParcelWriter.writeParcelable(dest, 3, this.accountData, flags, false);
		ParcelWriter.endHeader(dest, pos);
	}
}
