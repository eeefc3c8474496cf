package api;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play services' com.google.android.gms.common.api.Result, under the name the
 * decompiled signin/* copies use: the outcome of an API call.
 */
public interface Result {
    Status getStatus();
}
