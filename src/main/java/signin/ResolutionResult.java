/*
 * Parcelable result holding a version, a result code and an optional Intent, written as tagged
 * fields 1 to 3 inside a header frame that ResolutionResultCreator reads back. getStatus returns
 * Status.k for result code 0 and Status.o for any other code.
 */
package signin;

import safeparcel.ParcelWriter;
import safeparcel.ParcelableBase;
import api.Result;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class ResolutionResult extends ParcelableBase implements Result {

	private Intent data;
	private int resultCode;
	final int version;
	public static final Parcelable.Creator<ResolutionResult> CREATOR = new ResolutionResultCreator();

	ResolutionResult(int version, int resultCode, Intent data) {
		this.version = version;
		this.resultCode = resultCode;
		this.data = data;
	}

	@Override
	public final Status getStatus() {
		if (this.resultCode == 0) {
			return Status.k;
		} else {
			return Status.o;
		}
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// beginHeader returns the position that endHeader needs in order to close this object's
		// frame.
		int pos = ParcelWriter.beginHeader(dest);
		ParcelWriter.writeInt(dest, 1, this.version);
		ParcelWriter.writeInt(dest, 2, this.resultCode);
		ParcelWriter.writeParcelable(dest, 3, this.data, flags, false);
		ParcelWriter.endHeader(dest, pos);
	}

}
