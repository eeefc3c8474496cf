/*
 * Rebuilds a ResolutionResult by reading tagged fields until the frame end returned by readHeader.
 * Fields may arrive in any order, unknown ids are skipped, and absent fields keep the defaults 0,
 * 0 and null.
 */
package signin;

import safeparcel.ParcelReader;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ResolutionResultCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
		Intent data = null;
		int version = 0;
		int resultCode = 0;
		// size is compared with dataPosition, so it marks the absolute end of this object's frame.
		int size = ParcelReader.readHeader(parcel);

		while (parcel.dataPosition() < size) {
			int elem = ParcelReader.readTag(parcel);
			int field = ParcelReader.fieldId(elem);
			switch (field) {
			case 1:
				version = ParcelReader.readInt(parcel, elem);
				break;
			case 2:
				resultCode = ParcelReader.readInt(parcel, elem);
				break;
			case 3:
				data = (Intent) ParcelReader.readParcelable(parcel, elem, Intent.CREATOR);
				break;
			default:
				ParcelReader.skipUnknown(parcel, elem);
			}
		}

		// The same end position is passed back after the loop.
		ParcelReader.finishHeader(parcel, size);
		ResolutionResult result = new ResolutionResult(version, resultCode, data);
		return result;
	}

	@Override
	public final Object[] newArray(int size) {
		return new ResolutionResult[size];
	}
}
