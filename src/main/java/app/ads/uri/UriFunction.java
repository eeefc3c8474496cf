/*
 * ku0 function that passes its stored Uri and a String input to AdsUriResolver.appendNas and
 * returns the result.
 */
package app.ads.uri;

import android.net.Uri;

import com.google.android.gms.internal.ads.ku0;

final class UriFunction implements ku0 {
    private final Uri uri;

    /**
     * The resolver argument is not stored; only the Uri is kept.
     */
    UriFunction(AdsUriResolver resolver, Uri uri) {
        this.uri = uri;
    }

    @Override // com.google.android.gms.internal.ads.ku0
    public final Object apply(Object obj) {
        return AdsUriResolver.appendNas(uri, (String) obj);
    }
}
