package com.google.android.gms.internal.ads;

/**
 * Stand-in for an internal interface of the Google Mobile Ads SDK (ad services are not rebuilt
 * here), under its short name: a function from one value to another (app/ads/uri/*).
 */
public interface ku0 {
    Object apply(Object input);
}
