package adrequest;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the Google Mobile Ads SDK's internal view of an ad request (ad services are not
 * rebuilt here), under the name app/ads/AppOpenAdLoader uses: toRequest gives the request it
 * wraps. Nothing here makes one.
 */
public abstract class AdRequestConfig {

    public abstract AdRequest toRequest();
}
