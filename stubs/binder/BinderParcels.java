package binder;

import android.os.Parcel;
import android.os.Parcelable;

import ipc.ParcelHelper;

/**
 * Stand-in for the install-referrer AIDL codecs (installreferrer/*), under the name that copy
 * uses; the same encoding as ipc.ParcelHelper.
 */
public final class BinderParcels {

    private BinderParcels() {}

    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return ParcelHelper.readParcelable(parcel, creator);
    }

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        ParcelHelper.writeParcelable(parcel, value);
    }
}
