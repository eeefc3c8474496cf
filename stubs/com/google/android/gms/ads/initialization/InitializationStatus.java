package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here; no ad ever fills):
 * the state of the SDK once initialized.
 */
public interface InitializationStatus {
}
