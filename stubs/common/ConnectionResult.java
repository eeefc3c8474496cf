/*
 * Unlike Play services, this ConnectionResult has no getters, no resolution PendingIntent and no
 * SUCCESS constant, so its code and message can only travel through a parcel.
 */
package common;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;
import safeparcel.ParcelWriter;
import safeparcel.ParcelableBase;

/**
 * Stand-in for Play services' com.google.android.gms.common.ConnectionResult, under the name the
 * decompiled signin/* copies use: the outcome of connecting to a Play service, a status code
 * (0 = SUCCESS) and an optional message.
 */
public final class ConnectionResult extends ParcelableBase {

    public static final Parcelable.Creator<ConnectionResult> CREATOR = new Parcelable.Creator<ConnectionResult>() {
        @Override
        public ConnectionResult createFromParcel(Parcel parcel) {
            int statusCode = 0;
            String message = null;
            int end = ParcelReader.readHeader(parcel);
            while (parcel.dataPosition() < end) {
                int tag = ParcelReader.readTag(parcel);
                switch (ParcelReader.fieldId(tag)) {
                    case 1:
                        statusCode = ParcelReader.readInt(parcel, tag);
                        break;
                    case 2:
                        message = ParcelReader.readString(parcel, tag);
                        break;
                    default:
                        ParcelReader.skipUnknown(parcel, tag);
                }
            }
            ParcelReader.finishHeader(parcel, end);
            return new ConnectionResult(statusCode, message);
        }

        @Override
        public ConnectionResult[] newArray(int size) {
            return new ConnectionResult[size];
        }
    };

    private final int statusCode;
    private final String message;

    public ConnectionResult(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int pos = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeInt(dest, 1, statusCode);
        ParcelWriter.writeString(dest, 2, message, false);
        ParcelWriter.endHeader(dest, pos);
    }
}
