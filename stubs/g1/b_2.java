package g1;

/**
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here; no ad ever fills),
 * under the short names the app uses: InterstitialAdLoadCallback, a = onAdFailedToLoad, b =
 * onAdLoaded.
 */
public abstract class b_2 {

    public void a(T0.m_2 error) {}

    public void b(Object ad) {}
}
