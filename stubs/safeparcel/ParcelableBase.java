package safeparcel;

import android.os.Parcelable;

/**
 * Stand-in for the Play services base class of its "safe" parcelables (AbstractSafeParcelable),
 * under the name the decompiled signin/* copies use. Subclasses write their fields with
 * ParcelWriter and read them back with ParcelReader.
 */
public abstract class ParcelableBase implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
