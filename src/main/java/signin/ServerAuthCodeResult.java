/*
 * Parcelable result holding a list of scopes and an auth code, written as tagged fields 1 and 2
 * and read back by ServerAuthCodeResultCreator. getStatus returns Status.k whenever an auth code
 * is present and Status.o when it is null.
 */
package signin;

import safeparcel.ParcelWriter;
import safeparcel.ParcelableBase;
import api.Result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.List;

public final class ServerAuthCodeResult extends ParcelableBase implements Result {

	private final List scopes;
	private final String authCode;
	public static final Parcelable.Creator<ServerAuthCodeResult> CREATOR = new ServerAuthCodeResultCreator();

	public ServerAuthCodeResult(List scopes, String code) {
		this.scopes = scopes;
		this.authCode = code;
	}

	@Override
	public final Status getStatus() {
		return this.authCode != null ? Status.k : Status.o;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		int pos = ParcelWriter.beginHeader(dest);
		ParcelWriter.writeList(dest, 1, this.scopes, false);
		ParcelWriter.writeString(dest, 2, this.authCode, false);
		ParcelWriter.endHeader(dest, pos);
	}

}
