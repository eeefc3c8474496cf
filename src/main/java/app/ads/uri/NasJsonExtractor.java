/*
 * Singleton ku0 function that reads the "nas" string field from a JSONObject.
 */
package app.ads.uri;

import com.google.android.gms.internal.ads.ku0;

import org.json.JSONObject;

final class NasJsonExtractor implements ku0 {
    static final NasJsonExtractor INSTANCE = new NasJsonExtractor();

    private NasJsonExtractor() {}

    @Override // com.google.android.gms.internal.ads.ku0
    public final Object apply(Object obj) {
        JSONObject jsonObject = (JSONObject) obj;
        // optString yields an empty string, not null, when "nas" is absent.
        return jsonObject.optString("nas");
    }
}
