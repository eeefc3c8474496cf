/*
 * Rebuilds a ServerAuthCodeResult from tagged fields 1 and 2 inside a header frame, skipping
 * unknown ids. There is no version field, and either value stays null when its field is absent.
 */
package signin;

import safeparcel.ParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ServerAuthCodeResultCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
		ArrayList scopes = null;
		String authCode = null;
		int size = ParcelReader.readHeader(parcel);

		while (parcel.dataPosition() < size) {
			int elem = ParcelReader.readTag(parcel);
			int field = ParcelReader.fieldId(elem);
			switch (field) {
			case 1:
				scopes = ParcelReader.readList(parcel, elem);
				break;
			case 2:
				authCode = ParcelReader.readString(parcel, elem);
				break;
			default:
				ParcelReader.skipUnknown(parcel, elem);
			}
		}

		ParcelReader.finishHeader(parcel, size);
		ServerAuthCodeResult result = new ServerAuthCodeResult(scopes, authCode);
		return result;
	}

	@Override
	public final Object[] newArray(int size) {
		return new ServerAuthCodeResult[size];
	}

}
