/*
 * Rebuilds a ResolveAccountResponse from tagged fields, decoding each nested object with its own
 * CREATOR. Fields may come in any order and unknown ids are skipped. A field that is absent leaves
 * version at 0 or the object null.
 */
package signin;

import account.AccountData;
import safeparcel.ParcelReader;
import common.ConnectionResult;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResolveAccountResponseCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
		AccountData accountData = null;
		ConnectionResult connectionResult = null;
		int version = 0;
		// The loop stops at this object's frame end, not at the end of the parcel, so data written
		// after it stays unread for the caller.
		int size = ParcelReader.readHeader(parcel);

		while (parcel.dataPosition() < size) {
			int elem = ParcelReader.readTag(parcel);
			int field = ParcelReader.fieldId(elem);
			switch (field) {
			case 1:
				version = ParcelReader.readInt(parcel, elem);
				break;
			case 2:
				connectionResult = (ConnectionResult) ParcelReader.readParcelable(parcel, elem, ConnectionResult.CREATOR);
				break;
			case 3:
				accountData = (AccountData) ParcelReader.readParcelable(parcel, elem, AccountData.CREATOR);
				break;
			default:
				ParcelReader.skipUnknown(parcel, elem);
			}
		}

		ParcelReader.finishHeader(parcel, size);
		ResolveAccountResponse result = new ResolveAccountResponse(version, connectionResult, accountData);
		return result;
	}

	@Override
	public final Object[] newArray(int size) {
		return new ResolveAccountResponse[size];
	}

}
