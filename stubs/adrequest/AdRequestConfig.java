package adrequest;

/**
 * Stand-in for the Google Mobile Ads SDK's internal view of an ad request (ad services are not
 * rebuilt here), under the name app/ads/AppOpenAdLoader uses: toRequest gives the request it
 * wraps.
 */
public final class AdRequestConfig {

    private final T0.g_2 request;

    public AdRequestConfig(T0.g_2 request) {
        this.request = request;
    }

    public T0.g_2 toRequest() {
        return request;
    }
}
