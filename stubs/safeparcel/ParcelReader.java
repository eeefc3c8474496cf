/*
 * Unlike Play services, whose reader throws its own ParseException (a RuntimeException), malformed
 * input here throws BadParcelableException, so a catch written for one does not see the other.
 */
package safeparcel;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Stand-in for the Play services safe-parcel reader, under the names the decompiled signin/*
 * copies use; it reads what ParcelWriter writes (see there for the layout).
 */
public final class ParcelReader {

    private ParcelReader() {}

    /** Reads an object header; returns the position where the object ends. */
    public static int readHeader(Parcel parcel) {
        int tag = readTag(parcel);
        int size = size(parcel, tag);
        if (fieldId(tag) != ParcelWriter.OBJECT_HEADER) {
            throw new BadParcelableException("Expected an object header, got field " + fieldId(tag));
        }
        int end = parcel.dataPosition() + size;
        if (end < parcel.dataPosition() || end > parcel.dataSize()) {
            throw new BadParcelableException("Object size " + size + " runs past the parcel");
        }
        return end;
    }

    public static int readTag(Parcel parcel) {
        return parcel.readInt();
    }

    public static int fieldId(int tag) {
        return tag & 0xFFFF;
    }

    public static int readInt(Parcel parcel, int tag) {
        int size = size(parcel, tag);
        if (size != 4) {
            throw new BadParcelableException("Field " + fieldId(tag) + " holds " + size + " bytes, not an int");
        }
        return parcel.readInt();
    }

    public static String readString(Parcel parcel, int tag) {
        int size = size(parcel, tag);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        String value = parcel.readString();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static ArrayList<String> readList(Parcel parcel, int tag) {
        int size = size(parcel, tag);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        ArrayList<String> value = parcel.createStringArrayList();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static Parcelable readParcelable(Parcel parcel, int tag, Parcelable.Creator<?> creator) {
        int size = size(parcel, tag);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        Parcelable value = (Parcelable) creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    public static void skipUnknown(Parcel parcel, int tag) {
        int size = size(parcel, tag);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static void finishHeader(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("Object ends at " + end + " but reading stopped at " + parcel.dataPosition());
        }
    }

    private static int size(Parcel parcel, int tag) {
        return (tag & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : tag >>> 16;
    }
}
