package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Stand-in for the Google Mobile Ads SDK's internal app open ad loader (ad services are not
 * rebuilt here; no ad ever fills), under its short names: a starts the load, which answers
 * "no fill" to the callback on the main thread.
 */
public final class bg {

    private final AppOpenAd.AppOpenAdLoadCallback callback;

    public bg(Context context, String adUnitId, AdRequest request, AppOpenAd.AppOpenAdLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Unlike the SDK, a never requests an ad; it always posts a code 3 no-fill failure.
     */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            }
        });
    }
}
