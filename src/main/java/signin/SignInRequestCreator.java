/*
 * Rebuilds a SignInRequest from tagged fields 1 and 2, skipping unknown ids. A missing version
 * stays 0 and a missing request stays null.
 */
package signin;

import account.AuthRequest;
import safeparcel.ParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

public final class SignInRequestCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
		AuthRequest request = null;
		int version = 0;
		// next is the absolute end of this object's frame; the loop and finishHeader both use it.
		int next = ParcelReader.readHeader(parcel);

		while (parcel.dataPosition() < next) {
			int elem = ParcelReader.readTag(parcel);
			int field = ParcelReader.fieldId(elem);
			switch (field) {
			case 1:
				version = ParcelReader.readInt(parcel, elem);
				break;
			case 2:
				request = (AuthRequest) ParcelReader.readParcelable(parcel, elem, AuthRequest.CREATOR);
				break;
			default:
				ParcelReader.skipUnknown(parcel, elem);
			}
		}

		ParcelReader.finishHeader(parcel, next);
		SignInRequest result = new SignInRequest(version, request);
		return result;
	}

	@Override
	public final Object[] newArray(int size) {
		return new SignInRequest[size];
	}

}
