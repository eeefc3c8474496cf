package signin;

import account.AuthRequest;
import safeparcel.ParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

public final class SignInRequestCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
		AuthRequest request = null;
		// Holds field 1, which becomes the request version; stays 0 when the field is absent.
		int auth = 0;
		int next = ParcelReader.readHeader(parcel);

		while (parcel.dataPosition() < next) {
			int unknownField = ParcelReader.readTag(parcel);
			int subField = ParcelReader.fieldId(unknownField);
			switch (subField) {
			case 1:
				auth = ParcelReader.readInt(parcel, unknownField);
				break;
			case 2:
				request = (AuthRequest) ParcelReader.readParcelable(parcel, unknownField, AuthRequest.CREATOR);
				break;
			default:
				// Unknown ids are skipped so newer parcels still load.
				ParcelReader.skipUnknown(parcel, unknownField);
			}
		}

		ParcelReader.finishHeader(parcel, next);
		SignInRequest result = new SignInRequest(auth, request);
		return result;
	}

	@Override
	public final Object[] newArray(int size) {
		return new SignInRequest[size];
	}

}
