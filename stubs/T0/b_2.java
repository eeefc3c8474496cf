package T0;

/**
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here; no ad ever fills),
 * under the short name the app uses: AdError, an error code and message.
 */
public class b_2 {

    final int code;
    final String message;

    public b_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
