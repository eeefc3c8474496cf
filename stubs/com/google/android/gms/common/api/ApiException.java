/*
 * Unlike Play services, this class does not expose the Status itself.
 */
package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' ApiException (Play services are not part of this build): a Google
 * API call that failed with a status.
 */
public class ApiException extends Exception {

    private final Status status;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
