package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here; no ad ever fills):
 * the events of an ad loaded by an AdLoader.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {}

    public void onAdImpression() {}
}
