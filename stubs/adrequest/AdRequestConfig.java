package adrequest;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the Google Mobile Ads SDK's internal view of an ad request (ad services are not
 * rebuilt here), under the name app/ads/AppOpenAdLoader uses: toRequest gives the request it
 * wraps.
 */
public final class AdRequestConfig {

    private final AdRequest request;

    public AdRequestConfig(AdRequest request) {
        this.request = request;
    }

    public AdRequest toRequest() {
        return request;
    }
}
