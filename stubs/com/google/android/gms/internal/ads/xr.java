package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads SDK's internal client error reporter (ad services are not
 * rebuilt here), under its short names: c gets the reporter, b reports an error with a tag. A
 * report is only logged.
 */
public final class xr {

    private static final xr INSTANCE = new xr();

    private xr() {}

    public static xr c(Context context) {
        return INSTANCE;
    }

    public void b(Throwable error, String tag) {
        Log.w("Ads", tag, error);
    }
}
