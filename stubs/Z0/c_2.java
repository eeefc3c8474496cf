package Z0;

/**
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here; no ad ever fills),
 * under the short names the app uses: OnInitializationCompleteListener, a =
 * onInitializationComplete.
 */
public interface c_2 {
    void a(b_2 status);
}
