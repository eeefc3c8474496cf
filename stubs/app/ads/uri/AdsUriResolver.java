package app.ads.uri;

import android.net.Uri;

/**
 * Stand-in for an internal helper of the Google Mobile Ads SDK (ad services are not rebuilt
 * here), under the name app/ads/uri/* uses: appendNas adds a "nas" query parameter to a URI.
 */
final class AdsUriResolver {

    private AdsUriResolver() {}

    static Uri appendNas(Uri uri, String nas) {
        return uri.buildUpon().appendQueryParameter("nas", nas).build();
    }
}
