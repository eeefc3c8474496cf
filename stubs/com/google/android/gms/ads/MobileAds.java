package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here; no ad ever fills).
 * Initializing completes at once, on the main thread.
 */
public final class MobileAds {

    private MobileAds() {}

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        // Completes without any setup; the context is not used.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {});
            }
        });
    }

    /** No ad is ever requested here, so the configuration is not kept. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
