package safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Stand-in for the Play services safe-parcel writer, under the names the decompiled signin/*
 * copies use. Each field is an int tag and its payload: the field id sits in the low 16 bits of
 * the tag and the payload size in the high 16 bits; a payload of unknown size is tagged with
 * 0xFFFF there and its size follows as an int, patched in once the payload is written. An object
 * is such a field under the id OBJECT_HEADER that holds all its fields. ParcelReader reads it.
 */
public final class ParcelWriter {

    static final int OBJECT_HEADER = 0x4F45;

    private ParcelWriter() {}

    /** Opens an object; returns the position to hand to endHeader. */
    public static int beginHeader(Parcel dest) {
        return begin(dest, OBJECT_HEADER);
    }

    public static void endHeader(Parcel dest, int start) {
        finish(dest, start);
    }

    public static void writeInt(Parcel dest, int id, int value) {
        dest.writeInt(id | (4 << 16));
        dest.writeInt(value);
    }

    /** A null string is left out, or written as an empty field when writeNull is set. */
    public static void writeString(Parcel dest, int id, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                dest.writeInt(id);
            }
            return;
        }
        int start = begin(dest, id);
        dest.writeString(value);
        finish(dest, start);
    }

    /**
     * Unlike the Play services writeList, which uses Parcel.writeList and tags each element with
     * its type, this method writes only strings with Parcel.writeStringList, matching
     * ParcelReader.readList and the Play services writeStringList.
     */
    public static void writeList(Parcel dest, int id, List<String> value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                dest.writeInt(id);
            }
            return;
        }
        int start = begin(dest, id);
        dest.writeStringList(value);
        finish(dest, start);
    }

    public static void writeParcelable(Parcel dest, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                dest.writeInt(id);
            }
            return;
        }
        int start = begin(dest, id);
        value.writeToParcel(dest, flags);
        finish(dest, start);
    }

    private static int begin(Parcel dest, int id) {
        dest.writeInt(id | 0xFFFF0000);
        dest.writeInt(0);
        return dest.dataPosition();
    }

    private static void finish(Parcel dest, int start) {
        int end = dest.dataPosition();
        dest.setDataPosition(start - 4);
        dest.writeInt(end - start);
        dest.setDataPosition(end);
    }
}
