/*
 * createFromParcel keeps field 1 and skips every other field id, so any other fields in the parcel
 * are lost and never written back.
 */
package account;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;
import safeparcel.ParcelWriter;
import safeparcel.ParcelableBase;

/**
 * Stand-in for the Play services parcelable of the account part of a resolve-account response, under the name the decompiled signin/*
 * copies use. It carries only its version (field 1).
 */
public final class AccountData extends ParcelableBase {

    public static final Parcelable.Creator<AccountData> CREATOR = new Parcelable.Creator<AccountData>() {
        @Override
        public AccountData createFromParcel(Parcel parcel) {
            int version = 0;
            int end = ParcelReader.readHeader(parcel);
            while (parcel.dataPosition() < end) {
                int tag = ParcelReader.readTag(parcel);
                if (ParcelReader.fieldId(tag) == 1) {
                    version = ParcelReader.readInt(parcel, tag);
                } else {
                    ParcelReader.skipUnknown(parcel, tag);
                }
            }
            ParcelReader.finishHeader(parcel, end);
            return new AccountData(version);
        }

        @Override
        public AccountData[] newArray(int size) {
            return new AccountData[size];
        }
    };

    final int version;

    public AccountData(int version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int pos = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeInt(dest, 1, version);
        ParcelWriter.endHeader(dest, pos);
    }
}
