/*
 * Only field 1 is read; other field ids are skipped. writeToParcel emits just the version, so a
 * read and re-write drops the rest.
 */
package account;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;
import safeparcel.ParcelWriter;
import safeparcel.ParcelableBase;

/**
 * Stand-in for the Play services parcelable of the account request a sign-in request carries (ResolveAccountRequest), under the name the decompiled signin/*
 * copies use. It carries only its version (field 1).
 */
public final class AuthRequest extends ParcelableBase {

    public static final Parcelable.Creator<AuthRequest> CREATOR = new Parcelable.Creator<AuthRequest>() {
        @Override
        public AuthRequest createFromParcel(Parcel parcel) {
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
            return new AuthRequest(version);
        }

        @Override
        public AuthRequest[] newArray(int size) {
            return new AuthRequest[size];
        }
    };

    final int version;

    public AuthRequest(int version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int pos = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeInt(dest, 1, version);
        ParcelWriter.endHeader(dest, pos);
    }
}
