/*
 * Its fields are final. Each constructor fills one ad field and sets the other to null, so a
 * reader tells the two kinds apart by which one is non-null. createdAt is whatever time the caller
 * passes.
 */
package model;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * A loaded ad waiting to be shown, either a native ad or a house ad, with its load time.
 */
public class CachedAd {

    public final NativeAd nativeAd;

    public final BannerAd bannerAd;

    public final long createdAt;

    public CachedAd(NativeAd nativeAd, long createdAt) {
        this.nativeAd = nativeAd;
        this.bannerAd = null;
        this.createdAt = createdAt;
    }

    public CachedAd(BannerAd bannerAd, long createdAt) {
        this.nativeAd = null;
        this.bannerAd = bannerAd;
        this.createdAt = createdAt;
    }
}
