package app.ads;

import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the Google Mobile Ads SDK's AppOpenAd (ad services are not rebuilt here; no ad
 * ever fills), under the name app/ads/AppOpenAdLoader uses; only its load callback, with a =
 * onAdFailedToLoad and b = onAdLoaded.
 */
public final class ThemedActivity {

    private ThemedActivity() {}

    public abstract static class AdLoadCallback {

        public void a(LoadAdError error) {}

        public void b(Object ad) {}
    }
}
