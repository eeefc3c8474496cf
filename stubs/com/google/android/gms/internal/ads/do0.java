package com.google.android.gms.internal.ads;

/**
 * Stand-in for an internal interface of the Google Mobile Ads SDK (ad services are not rebuilt
 * here), under its short name: a step that works on an input and an output buffer (oo0).
 */
interface do0 {
    void a(byte[] input, byte[] output);
}
