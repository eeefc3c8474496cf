/*
 * Unlike Play services, this Status has no resolution PendingIntent and no isSuccess, isCanceled
 * or getStatus, so only its code and message cross a parcel.
 */
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;
import safeparcel.ParcelWriter;
import safeparcel.ParcelableBase;

/**
 * Stand-in for Play services' Status (Play services are not part of this build): the outcome of a
 * Google API call, a status code (0 = success, 16 = canceled) and an optional message.
 */
public final class Status extends ParcelableBase {

    public static final Status RESULT_SUCCESS = new Status(0, null);
    public static final Status RESULT_CANCELED = new Status(16, null);
    public static final Status k = RESULT_SUCCESS; // also called as k by signin/*
    public static final Status o = RESULT_CANCELED; // also called as o by signin/*

    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel parcel) {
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
            return new Status(statusCode, message);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    private final int statusCode;
    private final String message;

    public Status(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int pos = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeInt(dest, 1, statusCode);
        ParcelWriter.writeString(dest, 2, message, false);
        ParcelWriter.endHeader(dest, pos);
    }
}
