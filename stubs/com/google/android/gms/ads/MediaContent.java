package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here; no ad ever fills),
 * the media (image or video) of a native ad.
 */
public interface MediaContent {
}
