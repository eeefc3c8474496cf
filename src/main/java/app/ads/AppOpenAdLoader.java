/*
 * Runs an app-open ad load as a Runnable: run() turns the stored AdRequestConfig into a request
 * with toRequest() and passes it, with the context, ad unit id and callback, to bg, then calls
 * a(). An IllegalStateException raised during this is caught and passed to xr.c(context).b with
 * the label "AppOpenAd.load".
 */
package app.ads;

import adrequest.AdRequestConfig;

import android.content.Context;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.internal.ads.bg;
import com.google.android.gms.internal.ads.xr;

final class AppOpenAdLoader implements Runnable {
    private final Context context;
    private final String adUnitId;
    private final AdRequestConfig config;
    private final AppOpenAd.AppOpenAdLoadCallback callback;

    AppOpenAdLoader(Context context, String adUnitId, AdRequestConfig config,
                     AppOpenAd.AppOpenAdLoadCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            new bg(context, adUnitId, config.toRequest(), callback).a();
        } catch (IllegalStateException e) {
            xr.c(context).b(e, "AppOpenAd.load");
        }
    }
}
