package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here; no ad ever fills),
 * under the short member names the app calls: a = initialize, b = setRequestConfiguration.
 * Initializing completes at once, on the main thread.
 */
public final class MobileAds {

    private static T0.t_2 requestConfiguration;

    private MobileAds() {}

    public static void a(Context context, final Z0.c_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(new Z0.b_2());
            }
        });
    }

    public static void b(T0.t_2 configuration) {
        requestConfiguration = configuration;
    }
}
